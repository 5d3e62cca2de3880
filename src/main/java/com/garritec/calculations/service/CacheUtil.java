/*
 * Runs valuations ahead of time so the caches fill, as the code's own markers say. Each method
 * reads one set of ids from the database, closes the result set, statement and connection, then
 * builds a single CalculationRequest holding those ids. The valuators receive that request object
 * itself, and between valuate calls only the basis settings on it are changed, never passed again.
 * There are four passes per method; no return value of valuate is read here, and only elapsed time
 * is logged.
 */
package com.garritec.calculations.service;

import com.garritec.calculations.CalculationRequest;
import com.garritec.calculations.DividendYieldBasis;
import com.garritec.calculations.InterestRateBasis;
import com.garritec.calculations.RequestType;
import com.garritec.calculations.TermBasis;
import com.garritec.calculations.ValuationMethodology;
import com.garritec.calculations.VolatilityBasis;
import com.garritec.calculations.exception.CalculationException;
import com.garritec.calculations.utils.CalcEngineConstants;
import com.garritec.calculations.utils.DBConnectionManager;
import com.garritec.calculations.valuator.Form4TranValuator;
import com.garritec.calculations.valuator.ProntoExecLtiCompValuator;
import com.garritec.calculations.valuator.SurveyPlanBasedAwardValuator;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

public class CacheUtil {

    private static Logger         logger                  = Logger.getLogger(CacheUtil.class);

    private static final String   LS                      = CalcEngineConstants.LS;

    /**
     * Company ids from survey_year rows whose review_complete_date is set; distinct keeps the
     * query from returning the same company twice.
     */
    private static final String   SELECT_SURVEY_COMPANIES = " select distinct company_id "
                                                          + LS
                                                          + "   from survey_year sy "
                                                          + LS
                                                          + "  where sy.review_complete_date is not null ";

    /**
     * Yearly ids that have a calc row flagged has_compensation_data = 'Y' and whose fiscal year
     * covers a fixed date written into the query. The window runs from twelve months before the
     * fiscal year end up to the end, inclusive; for example, a year ending six months after that
     * date starts six months before it and so qualifies.
     */
    private static final String   SELECT_PMY_IDS          = " select distinct pmy.pronto_mgmt_yearly_id "
                                                          + LS
                                                          + "   from pronto_mgmt_yearly pmy, pronto_mgmt_yearly_calc pmyc, pronto_fiscal_year pfy "
                                                          + LS
                                                          + "  where pmyc.pronto_mgmt_yearly_id = pmy.pronto_mgmt_yearly_id "
                                                          + LS
                                                          + "    and pmyc.has_compensation_data = 'Y' "
                                                          + LS
                                                          + "    and pfy.pronto_fiscal_year_id = pmy.pronto_fiscal_year_id "
                                                          + LS
                                                          + "    and to_date('20080101', 'YYYYMMDD') between add_months(pfy.pronto_fye, -12) and pfy.pronto_fye ";

    /**
     * Collects survey company ids, then runs the survey plan based award valuator over them once
     * for each of four basis combinations.
     */
    public static void cacheSPBACalcs() throws CalculationException {
        Connection conn = DBConnectionManager.getInsightDBConn();
        Statement surveyStmt = null;
        ResultSet surveyRs = null;

        // The HashSet drops repeated ids; JDBC getLong returns 0 for a SQL NULL, so a null
        // company_id would enter the set as 0.
        Set<Long> ids = new HashSet<Long>();

        try {
            surveyStmt = conn.createStatement();
            surveyRs = surveyStmt.executeQuery(SELECT_SURVEY_COMPANIES);

            while (surveyRs.next())
                ids.add(surveyRs.getLong(1));
        } catch (SQLException e) {
            // The SQLException is only printed, so the method goes on and valuates whatever ids
            // were read before the failure, possibly none.
            e.printStackTrace();
        } finally {
            // Closed in reverse order of opening, and before any valuation starts, so the
            // connection is not held during the passes.
            DBConnectionManager.close(surveyRs);
            DBConnectionManager.close(surveyStmt);
            DBConnectionManager.close(conn);
        }

        // The same request object serves every pass; its ids stay fixed while only the basis
        // settings change.
        CalculationRequest params = new CalculationRequest();
        params.setIds(ids);
        RequestType rt = RequestType.VALUATE_SURVEY_PLAN_BASED_AWARD_BY_COMPANY_IDS;
        // Built before any basis is set; it receives params itself, and the settings below are
        // applied to that object afterwards.
        SurveyPlanBasedAwardValuator spbaValuator = new SurveyPlanBasedAwardValuator(rt, params);

        // Timing starts after the id query, so the logged figure covers only the valuation passes.
        long beginTime = System.currentTimeMillis();

        // Pre-populate caches : BEGIN
        params.setInterestRateBasis(InterestRateBasis.TERM);
        // Pass one uses term rate, full term, dividend over grant-date price and daily three-year
        // volatility. The next three passes share FAS rate, FAS term and dividend over one-year
        // average price, and differ only in volatility: daily five-year, weekly three-year,
        // monthly three-year.
        params.setTermBasis(TermBasis.FULL_TERM);
        params.setDividendYieldBasis(DividendYieldBasis.ANNUAL_DIVIDEND_BY_GRANT_DATE_PRICE);
        params.setVolatilityBasis(VolatilityBasis.DAILY_3YR);
        params.setValuationMethodology(ValuationMethodology.BLACK_SCHOLES);
        // Each valuate call runs under whatever settings params holds at that moment, so moving a
        // setter below its valuate would shift that setting into the next pass.
        spbaValuator.valuate();

        params.setInterestRateBasis(InterestRateBasis.FAS);
        params.setTermBasis(TermBasis.FAS_TERM);
        params.setDividendYieldBasis(DividendYieldBasis.ANNUAL_DIVIDEND_BY_AVG_1YR_PRICE);
        params.setVolatilityBasis(VolatilityBasis.DAILY_5YR);
        // The methodology is set again although unchanged; all four passes use Black-Scholes.
        params.setValuationMethodology(ValuationMethodology.BLACK_SCHOLES);
        spbaValuator.valuate();

        params.setInterestRateBasis(InterestRateBasis.FAS);
        params.setTermBasis(TermBasis.FAS_TERM);
        params.setDividendYieldBasis(DividendYieldBasis.ANNUAL_DIVIDEND_BY_AVG_1YR_PRICE);
        params.setVolatilityBasis(VolatilityBasis.WEEKLY_3YR);
        params.setValuationMethodology(ValuationMethodology.BLACK_SCHOLES);
        spbaValuator.valuate();

        params.setInterestRateBasis(InterestRateBasis.FAS);
        params.setTermBasis(TermBasis.FAS_TERM);
        params.setDividendYieldBasis(DividendYieldBasis.ANNUAL_DIVIDEND_BY_AVG_1YR_PRICE);
        params.setVolatilityBasis(VolatilityBasis.MONTHLY_3YR);
        params.setValuationMethodology(ValuationMethodology.BLACK_SCHOLES);
        spbaValuator.valuate();
        // Pre-populate caches : END

        long endTime = System.currentTimeMillis();

        // Elapsed milliseconds are endTime minus beginTime; for example, 1000 and 46000 would log
        // 45000.
        logger.info("completed populating survey cache : " + (endTime - beginTime) + " in millis");

    }

    /**
     * Follows the same pattern as the survey method, but reads yearly ids and runs two valuators
     * per pass, giving eight valuate calls in total.
     */
    public static void cacheProntoCalcs() throws CalculationException {
        Connection conn = DBConnectionManager.getInsightDBConn();
        Statement pmyStmt = null;
        ResultSet pmyRs = null;

        Set<Long> ids = new HashSet<Long>();

        try {
            pmyStmt = conn.createStatement();
            pmyRs = pmyStmt.executeQuery(SELECT_PMY_IDS);

            while (pmyRs.next())
                ids.add(pmyRs.getLong(1));
        } catch (SQLException e) {
            // As in the survey method, the error is only printed and the passes still run on the
            // ids gathered so far.
            e.printStackTrace();
        } finally {
            DBConnectionManager.close(pmyRs);
            DBConnectionManager.close(pmyStmt);
            DBConnectionManager.close(conn);
        }

        CalculationRequest params = new CalculationRequest();
        params.setIds(ids);
        // Both request types are the by-pmy-ids forms, matching that ids holds yearly ids rather
        // than company ids.
        RequestType pelcRt = RequestType.VALUATE_PRONTO_EXEC_LTI_COMP_BY_PMY_IDS;
        RequestType f4Rt = RequestType.VALUATE_FORM4_TRANSACTION_BY_PMY_IDS;
        ProntoExecLtiCompValuator pelcValuator = new ProntoExecLtiCompValuator(pelcRt, params);
        // Both valuators are given the same params object, so within a pass they run under
        // identical settings.
        Form4TranValuator f4tValuator = new Form4TranValuator(f4Rt, params);

        long beginTime = System.currentTimeMillis();

        // Pre-populate caches : BEGIN
        params.setInterestRateBasis(InterestRateBasis.TERM);
        params.setTermBasis(TermBasis.FULL_TERM);
        params.setDividendYieldBasis(DividendYieldBasis.ANNUAL_DIVIDEND_BY_GRANT_DATE_PRICE);
        params.setVolatilityBasis(VolatilityBasis.DAILY_3YR);
        params.setValuationMethodology(ValuationMethodology.BLACK_SCHOLES);
        // Inside each pass the exec LTI comp valuator runs before the Form4 valuator; an exception
        // from either stops every later call.
        pelcValuator.valuate();
        f4tValuator.valuate();

        params.setInterestRateBasis(InterestRateBasis.FAS);
        params.setTermBasis(TermBasis.FAS_TERM);
        params.setDividendYieldBasis(DividendYieldBasis.ANNUAL_DIVIDEND_BY_AVG_1YR_PRICE);
        params.setVolatilityBasis(VolatilityBasis.DAILY_5YR);
        params.setValuationMethodology(ValuationMethodology.BLACK_SCHOLES);
        pelcValuator.valuate();
        f4tValuator.valuate();

        params.setInterestRateBasis(InterestRateBasis.FAS);
        params.setTermBasis(TermBasis.FAS_TERM);
        params.setDividendYieldBasis(DividendYieldBasis.ANNUAL_DIVIDEND_BY_AVG_1YR_PRICE);
        params.setVolatilityBasis(VolatilityBasis.WEEKLY_3YR);
        params.setValuationMethodology(ValuationMethodology.BLACK_SCHOLES);
        pelcValuator.valuate();
        f4tValuator.valuate();

        params.setInterestRateBasis(InterestRateBasis.FAS);
        params.setTermBasis(TermBasis.FAS_TERM);
        params.setDividendYieldBasis(DividendYieldBasis.ANNUAL_DIVIDEND_BY_AVG_1YR_PRICE);
        params.setVolatilityBasis(VolatilityBasis.MONTHLY_3YR);
        params.setValuationMethodology(ValuationMethodology.BLACK_SCHOLES);
        pelcValuator.valuate();
        f4tValuator.valuate();
        // Pre-populate caches : END

        long endTime = System.currentTimeMillis();

        // The logged time spans all eight valuate calls.
        logger.info("completed populating survey cache : " + (endTime - beginTime) + " in millis");

    }

}
