/*
 * Builds each award valuator directly with a request of chosen bases and ids, reads the result
 * through getResponse, and checks single awards by id. It checks their terms, rates and values.
 * The awards helper merges the response's per-id groups into one map, so an award can be found by
 * its id whatever group holds it. The tests cover fixed and FAS bases, safe-harbor and FAS terms,
 * repriced and elected awards, and compensation-component filters. They also cover key types a
 * valuator does not read, and the main methods with the lines they log.
 */
package com.garritec.calculations.valuator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.garritec.calculations.CalculationRequest;
import com.garritec.calculations.DividendYieldBasis;
import com.garritec.calculations.InterestRateBasis;
import com.garritec.calculations.RequestType;
import com.garritec.calculations.TermBasis;
import com.garritec.calculations.ValuationMethodology;
import com.garritec.calculations.VolatilityBasis;
import com.garritec.calculations.bo.CommonAwardCalc;
import com.garritec.calculations.bo.CompensationComponent;
import com.garritec.calculations.bo.EquityAward;
import com.garritec.calculations.exception.CalculationException;
import com.garritec.calculations.utils.CalcEngineConstants;

import java.io.StringWriter;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Test;

/**
 * The valuators against the stand-in database, in this JVM. Expected values are worked out from the
 * sample data: Black-Scholes with the exact normal distribution, and the binomial tree by hand.
 */
public class AwardValuatorTest {

    private static final double NA = CalcEngineConstants.DB_DOUBLE_NA;

    /**
     * Puts the ids and four bases into the request, passes null as the second constructor
     * argument, and sets the methodology afterwards.
     */
    private static CalculationRequest request(TermBasis term, VolatilityBasis volatility, InterestRateBasis rate,
            DividendYieldBasis dividend, ValuationMethodology methodology, Long... ids) {
        CalculationRequest request = new CalculationRequest(new HashSet<Long>(Arrays.asList(ids)), null, term,
                volatility, rate, dividend);
        request.setValuationMethodology(methodology);
        return request;
    }

    /**
     * putAll lets a later group replace an earlier one with the same award id, so this helper
     * relies on award ids being unique across groups.
     */
    private static Map<Long, EquityAward> awards(AwardValuator valuator) throws Exception {
        Map<Long, EquityAward> awards = new HashMap<Long, EquityAward>();
        for (Map<Long, EquityAward> group : valuator.getResponse().getAwardsById().values()) {
            awards.putAll(group);
        }
        return awards;
    }

    private static CommonAwardCalc calc(EquityAward award) {
        return award.getCommonAward().getCommonAwardCalc();
    }

    @Test
    public void fixedBasesValuedOnTheBinomialTree() throws Exception {
        // All four bases are fixed and valued on the binomial tree, so no market figure enters the
        // value.
        CalculationRequest request = request(TermBasis.FIXED, VolatilityBasis.FIXED, InterestRateBasis.FIXED,
                DividendYieldBasis.FIXED, ValuationMethodology.BINOMIAL, 117L);
        request.setFixedTerm(5d);
        request.setFixedInterestRate(0.05);
        request.setFixedDividendYield(0.01);
        request.setFixedVolatility(0.3);
        Map<Long, EquityAward> awards = awards(
                new ProxyOptionGrantValuator(RequestType.VALUATE_PROXY_OPTION_GRANT_BY_COMPANY_IDS, request));
        // five yearly steps, S = K = 38.5, r = 5 %, q = 1 %, vol 0.3
        assertEquals(12.791140, calc(awards.get(5001L)).getCalcAwardValue(), 1e-5);
        // Rate and yield read back in percent: 0.05 becomes 5.0 and 0.01 becomes 1.0.
        assertEquals(5.0, calc(awards.get(5001L)).getCalcInterestRate(), 0);
        assertEquals(1.0, calc(awards.get(5001L)).getCalcDividendYield(), 0);
    }

    @Test
    public void fasBasesTakeThePracticesAndOptionOverridesWhereTheyExist() throws Exception {
        // FAS bases for the survey awards of both companies, valued by Black-Scholes.
        Map<Long, EquityAward> survey = awards(new SurveyPlanBasedAwardValuator(
                RequestType.VALUATE_SURVEY_PLAN_BASED_AWARD_BY_COMPANY_IDS,
                request(TermBasis.FAS_TERM, VolatilityBasis.FAS_VOLATILITY, InterestRateBasis.FAS,
                        DividendYieldBasis.FAS_DIVIDEND_YIELD, ValuationMethodology.BLACK_SCHOLES, 3738L, 117L)));
        // practices 8 to 11: term 6, volatility 30 %, dividend yield 1.5 %, rate 4.25 %; S 52.78, K 50
        assertEquals(17.737897, calc(survey.get(1001L)).getCalcAwardValue(), 1e-4);
        // its survey answers 'N' to the term practice
        assertEquals(NA, calc(survey.get(1003L)).getCalcAwardValue(), 0);
        // no practices at all: no term
        assertEquals(NA, survey.get(1006L).getCommonAward().getUseForCalcTerm(), 0);

        // The same FAS bases on the binomial tree for proxy awards, where each fiscal year's
        // option overrides supply life, volatility, dividend and rate.
        Map<Long, EquityAward> proxy = awards(new ProxyPlanBasedAwardValuator(
                RequestType.VALUATE_PROXY_PLAN_BASED_AWARD_BY_COMPANY_IDS,
                request(TermBasis.FAS_TERM, VolatilityBasis.FAS_VOLATILITY, InterestRateBasis.FAS,
                        DividendYieldBasis.FAS_DIVIDEND_YIELD, ValuationMethodology.BINOMIAL, 117L)));
        // proxy_opt_over of fiscal year 1: life 5.5, volatility 28 %, dividend 1.2 %, rate 4.1 %
        assertEquals(5.5, proxy.get(4001L).getCommonAward().getUseForCalcTerm(), 0);
        // The volatility override reads back as the fraction 0.28, while the rate stays in percent
        // at 4.1.
        assertEquals(0.28, calc(proxy.get(4001L)).getCalcVolatililty(), 0);
        assertEquals(4.1, calc(proxy.get(4001L)).getCalcInterestRate(), 0);
        // fiscal year 2 has no proxy_opt_over row, so neither a term nor a binomial value
        assertEquals(NA, proxy.get(4005L).getCommonAward().getUseForCalcTerm(), 0);
        // With no term the binomial value is also N/A.
        assertEquals(NA, calc(proxy.get(4005L)).getCalcAwardValue(), 0);
    }

    @Test
    public void anOptionGrantWithNoExpiryHasNoSafeHarborTermOrValue() throws Exception {
        Map<Long, EquityAward> awards = awards(new ProxyOptionGrantValuator(
                RequestType.VALUATE_PROXY_OPTION_GRANT_BY_COMPANY_IDS,
                request(TermBasis.SAFEHARBOR_TERM, VolatilityBasis.DAILY_1YR, InterestRateBasis.TERM,
                        DividendYieldBasis.ANNUAL_DIVIDEND_BY_GRANT_DATE_PRICE, ValuationMethodology.BLACK_SCHOLES,
                        3738L, 117L)));
        // Both companies go in one request. 5005 is N/A while 5001 still gets a term and a
        // positive value, so one missing expiry does not stop the others.
        assertEquals(NA, awards.get(5005L).getCommonAward().getUseForCalcTerm(), 0);
        assertEquals(NA, awards.get(5005L).getAwardValue(), 0);
        // cliff vesting over 3 years of a 10 year term: (10 + 3) / 2
        assertEquals(6.5, awards.get(5001L).getCommonAward().getUseForCalcTerm(), 0);
        assertTrue(awards.get(5001L).getAwardValue() > 0);
    }

    @Test
    public void aForm4GrantWithNoOptionOverridesHasNoFasTermOrValue() throws Exception {
        Map<Long, EquityAward> awards = awards(new Form4TranValuator(
                RequestType.VALUATE_FORM4_TRANSACTION_BY_COMPANY_IDS,
                request(TermBasis.FAS_TERM, VolatilityBasis.DAILY_1YR, InterestRateBasis.TERM,
                        DividendYieldBasis.ANNUAL_DIVIDEND_BY_GRANT_DATE_PRICE, ValuationMethodology.BLACK_SCHOLES,
                        3738L, -3738L)));
        // 3007's company has no option-override row, so its FAS term, and with it the value, come
        // back N/A.
        assertEquals(NA, awards.get(3007L).getCommonAward().getUseForCalcTerm(), 0);
        assertEquals(NA, awards.get(3007L).getAwardValue(), 0);
        // -3738's proxy_opt_over life
        assertEquals(6.5, awards.get(3001L).getCommonAward().getUseForCalcTerm(), 0);
        assertTrue(awards.get(3001L).getAwardValue() > 0);
    }

    @Test
    public void eachProntoAwardIsReadOnceWithItsOwnFeature() throws Exception {
        ProntoExecLtiCompValuator valuator = new ProntoExecLtiCompValuator(
                RequestType.VALUATE_PRONTO_EXEC_LTI_COMP_COMPANY_IDS,
                request(TermBasis.FULL_TERM, VolatilityBasis.DAILY_1YR, InterestRateBasis.TERM,
                        DividendYieldBasis.ANNUAL_DIVIDEND_BY_GRANT_DATE_PRICE, ValuationMethodology.BLACK_SCHOLES, -3738L));
        Map<Long, EquityAward> awards = awards(valuator);
        // Exactly four list entries for the four pronto awards of -3738, so no award is added
        // twice.
        assertEquals(4, valuator.getAwardList().size());
        // 2004 was elected; 2003 has no feature and is valued
        assertEquals(NA, awards.get(2004L).getAwardValue(), 0);
        assertTrue(awards.get(2003L).getAwardValue() > 0);
    }

    @Test
    public void repricedAwardsAreNotValuedAndElectedAwardsGetNoAwardValue() throws Exception {
        Map<Long, EquityAward> awards = awards(new ProxyPlanBasedAwardValuator(
                RequestType.VALUATE_PROXY_PLAN_BASED_AWARD_BY_COMPANY_IDS,
                request(TermBasis.FULL_TERM, VolatilityBasis.DAILY_1YR, InterestRateBasis.TERM,
                        DividendYieldBasis.ANNUAL_DIVIDEND_BY_GRANT_DATE_PRICE, ValuationMethodology.BLACK_SCHOLES, 117L)));
        // 4003 is repriced: its volatility is still worked out, but its x factor and value are
        // left N/A.
        EquityAward repriced = awards.get(4003L);
        assertTrue(calc(repriced).getCalcVolatililty() > 0);
        assertEquals(NA, calc(repriced).getCalcXFactor(), 0);
        assertEquals(NA, repriced.getAwardValue(), 0);
        EquityAward elected = awards.get(4004L);
        // 800 units reported before the split, at the split-adjusted close of 29.955
        assertEquals(29.955, calc(elected).getCalcGrantPrice(), 1e-9);
        // The 800 reported units double to 1600 under the split, yet the election still leaves the
        // value N/A.
        assertEquals(1600, elected.getCalcAmount(), 0);
        assertEquals(NA, elected.getAwardValue(), 0);
        // 4005 is neither repriced nor elected, and it is valued.
        assertTrue(awards.get(4005L).getAwardValue() > 0);
    }

    @Test
    public void aCompensationComponentFilterKeepsOnlyItsAwards() throws Exception {
        // Safe-harbor term, monthly five-year volatility, term rate, and dividend over the
        // one-year average price.
        CalculationRequest request = request(TermBasis.SAFEHARBOR_TERM, VolatilityBasis.MONTHLY_5YR,
                InterestRateBasis.TERM, DividendYieldBasis.ANNUAL_DIVIDEND_BY_AVG_1YR_PRICE,
                ValuationMethodology.BLACK_SCHOLES, 3738L);
        // The time-vested options filter leaves 1001 as the only survey award.
        request.setCompensationComponents(Collections.singleton(CompensationComponent.TIME_VESTED_OPTIONS));
        Map<Long, EquityAward> awards = awards(
                new SurveyPlanBasedAwardValuator(RequestType.VALUATE_SURVEY_PLAN_BASED_AWARD_BY_COMPANY_IDS, request));
        assertEquals(Collections.singleton(1001L), awards.keySet());
        // graded vesting over 4 years of a 10 year term: (10 + 1) / 2 + (4 - 1) / 4
        assertEquals(6.25, awards.get(1001L).getCommonAward().getUseForCalcTerm(), 0);
        assertTrue(awards.get(1001L).getAwardValue() > 0);

        // The same request, filter kept, is pointed at company 117 for option grants.
        request.setIds(Collections.singleton(117L));
        // 5002 is a performance based option; 5003's feature has no code
        assertEquals(new HashSet<Long>(Arrays.asList(5001L, 5004L)), awards(
                new ProxyOptionGrantValuator(RequestType.VALUATE_PROXY_OPTION_GRANT_BY_COMPANY_IDS, request)).keySet());
    }

    @Test
    public void aKeyTypeThatAValuatorDoesNotReadFailsItsValuation() {
        CalculationRequest request = request(TermBasis.FULL_TERM, VolatilityBasis.DAILY_1YR, InterestRateBasis.TERM,
                DividendYieldBasis.ANNUAL_DIVIDEND_BY_GRANT_DATE_PRICE, ValuationMethodology.BLACK_SCHOLES, 117L);
        // Each valuator gets a key type that belongs to another kind of award: a survey key for
        // the four other valuators, and an option-grant key for the survey one.
        RequestType survey = RequestType.VALUATE_SURVEY_PLAN_BASED_AWARD_BY_SMY_IDS;
        for (AwardValuator valuator : new AwardValuator[] {new Form4TranValuator(survey, request),
                new ProntoExecLtiCompValuator(survey, request), new ProxyOptionGrantValuator(survey, request),
                new ProxyPlanBasedAwardValuator(survey, request),
                new SurveyPlanBasedAwardValuator(RequestType.VALUATE_PROXY_OPTION_GRANT_BY_MYE_IDS, request)}) {
            try {
                // valuate must throw a CalculationException about an unknown key type rather than
                // return an empty result.
                valuator.valuate();
                fail(valuator.getClass().getSimpleName() + " valued a key type it does not read");
            } catch (CalculationException e) {
                assertTrue(e.getMessage().contains("Unknown request key type"));
            }
        }
    }

    @Test
    public void manualRunsLogEachAwardsTermAndTheirTime() throws Exception {
        StringWriter out = new StringWriter();
        WriterAppender appender = new WriterAppender(new SimpleLayout(), out);
        // A writer appender on the root logger captures what the main methods log, and removing it
        // in finally keeps it out of later tests.
        Logger.getRootLogger().addAppender(appender);
        try {
            // Each main method runs its own sample valuation and logs a line for each award.
            SurveyPlanBasedAwardValuator.main(new String[0]);
            Form4TranValuator.main(new String[0]);
            ProntoExecLtiCompValuator.main(new String[0]);
            ProxyOptionGrantValuator.main(new String[0]);
            ProxyPlanBasedAwardValuator.main(new String[0]);
        } finally {
            Logger.getRootLogger().removeAppender(appender);
        }
        String log = out.toString();
        // safe harbor terms: graded 10 over 4 years; cliff 10 over 4; graded 10 over 3
        assertTrue(log.contains("id = 1001; SAB term = 6.25"));
        // Cliff vesting: (10 + 4) / 2 = 7.0.
        assertTrue(log.contains("id = 3001; SAB term = 7.0"));
        // Graded vesting over 3 years: (10 + 1) / 2 + (3 - 1) / 4 = 6.0.
        assertTrue(log.contains("id = 2001; SAB term = 6.0"));
        // full terms of 10 years, at the 2007 treasury rate for 10 years
        assertTrue(log.contains("id = 5001; SAB term = 10.0; int rate = 4.2"));
        assertTrue(log.contains("id = 4001; SAB term = 10.0; int rate = 4.2"));
        // Exactly one "first time : " line for each of the five main methods.
        assertEquals(5, log.split("first time : ").length - 1);
    }
}
