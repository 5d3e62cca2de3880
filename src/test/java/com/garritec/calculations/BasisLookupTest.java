/*
 * Checks the static lookups that turn a number and a text, or a description, into a dividend-yield
 * basis, a volatility basis or a vesting-schedule id. Text matches in either case. A number and
 * text pair shared by several constants resolves to the one declared first. Input that matches
 * nothing gives null for the bases and the N/A id of 99 for the schedules.
 */
package com.garritec.calculations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class BasisLookupTest {

    @Test
    public void sharedKeysResolveToTheFirstDeclaredBasis() {
        assertEquals(DividendYieldBasis.ANNUAL_DIVIDEND_BY_GRANT_DATE_PRICE, DividendYieldBasis.getDividendYieldBasis(1, "years"));
        assertEquals(DividendYieldBasis.FAS_DIVIDEND_YIELD, DividendYieldBasis.getDividendYieldBasis(0, "NULL"));
        // A null number matches nothing, even with a unit text that other constants use.
        assertNull(DividendYieldBasis.getDividendYieldBasis(null, "YEARS"));
        assertEquals(VolatilityBasis.WEEKLY_3YR, VolatilityBasis.getVolatilityBasis(3, "weekly"));
        assertEquals(VolatilityBasis.FAS_VOLATILITY, VolatilityBasis.getVolatilityBasis(0, "NULL"));
        // No volatility basis is declared for two years of daily data, so the lookup returns null
        // rather than a nearby basis.
        assertNull(VolatilityBasis.getVolatilityBasis(2, "DAILY"));
    }

    @Test
    public void vestingScheduleMatchesTheDescriptionAndFallsBackToNA() {
        assertEquals(Integer.valueOf(1), VestingSchedule.getVestingScheduleId("graded"));
        assertEquals(Integer.valueOf(0), VestingSchedule.getVestingScheduleId("CLIFF"));
        // The whole text must equal a description, so a longer text that starts with one still
        // falls back to 99.
        assertEquals(Integer.valueOf(99), VestingSchedule.getVestingScheduleId("Graded vesting"));
        assertEquals(Integer.valueOf(99), VestingSchedule.getVestingScheduleId(null));
    }
}
