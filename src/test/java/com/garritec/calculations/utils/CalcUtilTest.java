/*
 * Covers CalcUtil's numeric helpers and market-data lookups, in which the N/A constant marks a
 * missing value. The normal distribution returns N/A as it is. Addition ignores it when only one
 * side is missing, while products, quotients and the Black-Scholes functions return N/A. It also
 * checks the SQL in-clause builder, which splits long id lists into batches.
 */
package com.garritec.calculations.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.sql.Date;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import org.junit.Test;

public class CalcUtilTest {

    private static final double NA = CalcEngineConstants.DB_DOUBLE_NA;

    @Test
    public void normalDistribution() {
        assertEquals(0.5, CalcUtil.normalDist(0), 1e-6);
        assertEquals(0.9750021, CalcUtil.normalDist(1.96), 1e-6);
        assertEquals(0.1586553, CalcUtil.normalDist(-1), 1e-6);
        // N/A comes back as it is, rather than being used as a number.
        assertEquals(NA, CalcUtil.normalDist(NA), 0);
    }

    @Test
    public void blackScholesXFactorAndValue() {
        // S = K = 100, r = 5 %, no dividend, vol 0.2, 1 year
        double x = CalcUtil.getXFactor(100, 100, NA, 5, 1, 0.2);
        // x = (ln(S/K) + (r + vol² / 2) T) / (vol √T) = (0 + 0.05 + 0.02) / 0.2 = 0.35, with the
        // rate passed in percent.
        assertEquals(0.35, x, 1e-12);
        assertEquals(10.450584, CalcUtil.blackScholesValue(100, 100, NA, 5, 1, 0.2, x), 1e-4);
        // with a 2 % dividend yield: x = (0.05 - 0.02 + 0.02) / 0.2
        assertEquals(0.25, CalcUtil.getXFactor(100, 100, 2, 5, 1, 0.2), 1e-12);
        // A zero term, a zero volatility or an N/A price leaves the factor undefined, so it is
        // N/A, and an N/A factor makes the value N/A.
        assertEquals(NA, CalcUtil.getXFactor(100, 100, 0, 5, 0, 0.2), 0);
        assertEquals(NA, CalcUtil.getXFactor(100, 100, 0, 5, 1, 0), 0);
        assertEquals(NA, CalcUtil.getXFactor(NA, 100, 0, 5, 1, 0.2), 0);
        assertEquals(NA, CalcUtil.blackScholesValue(100, 100, 0, 5, 1, 0.2, NA), 0);
    }

    @Test
    public void arithmeticTreatsNAAsMissing() {
        assertEquals(0.3, CalcUtil.addTwoDoubleFields(0.1, 0.2), 0);
        // When one side is N/A the other is returned; only two N/A sides give N/A.
        assertEquals(2, CalcUtil.addTwoDoubleFields(NA, 2), 0);
        assertEquals(2, CalcUtil.addTwoDoubleFields(2, NA), 0);
        assertEquals(NA, CalcUtil.addTwoDoubleFields(NA, NA), 0);
        assertEquals(NA, CalcUtil.multiplyFields(NA, 2), 0);
        assertEquals(0.246914, CalcUtil.multiplyFields(0.1234565, 2), 0);
        // Results come back at six decimal places, as 1 / 3 = 0.333333 shows, and a zero divisor
        // gives N/A rather than infinity.
        assertEquals(0.333333, CalcUtil.divideFields(1, 3), 0);
        assertEquals(NA, CalcUtil.divideFields(1, 0), 0);
        assertEquals(NA, CalcUtil.divideFields(NA, 3), 0);
    }

    @Test
    public void inClauseIsBatchedByThousand() {
        // An empty set gives null, not an empty clause.
        assertNull(CalcUtil.generateInQuery("id", Collections.<Long>emptySet()));
        assertEquals("(id in (1, 2))", CalcUtil.generateInQuery("id", new LinkedHashSet<Long>(java.util.Arrays.asList(1L, 2L))));
        // 1001 ids make one batch of 1000 and a second of one id, joined by a line separator and
        // "or", so two "in" terms appear.
        Set<Long> ids = new LinkedHashSet<Long>();
        for (long id = 1; id <= 1001; id++) {
            ids.add(id);
        }
        String clause = CalcUtil.generateInQuery("id", ids);
        assertEquals(2, clause.split(" in ").length - 1);
        assertEquals(true, clause.endsWith(CalcEngineConstants.LS + " or id in (1001))"));
    }

    @Test
    public void marketDataLookups() throws Exception {
        // split-adjusted closes of PRX000117, which split 2 for 1 on 2007-06-15: 46.72 / 2, 46.02 / 2, 22.76
        assertEquals((23.36 + 23.01 + 22.76) / 3,
                CalcUtil.getPriceAdjAvgTradeDays("PRX000117", Date.valueOf("2007-06-15"), 3), 1e-9);
        // the one dividend of 0.25 paid in the month to 2007-09-30
        assertEquals(0.25, CalcUtil.getDividendAdjMonthly("PRX000117", Date.valueOf("2007-09-30")), 1e-9);
        // The one-year average is only checked to lie within a range, not against an exact figure.
        double yearAverage = CalcUtil.getPriceAdjAvg("SRV003738", Date.valueOf("2007-03-01"), 1);
        assertEquals(true, yearAverage > 41.1 && yearAverage < 60.71);
        // An N/A ticker, an N/A date or an N/A day count each gives N/A.
        assertEquals(NA, CalcUtil.getPriceAdjAvg("N/A", Date.valueOf("2007-03-01"), 1), 0);
        assertEquals(NA, CalcUtil.getDividendAdjMonthly("PRX000117", CalcEngineConstants.DB_DATE_NA), 0);
        assertEquals(NA, CalcUtil.getPriceAdjAvgTradeDays("PRX000117", Date.valueOf("2007-06-15"), CalcEngineConstants.DB_NUMBER_NA), 0);
    }
}
