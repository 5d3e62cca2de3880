/*
 * Tests the figures that CommonAward derives rather than stores: the safe-harbor term chosen by
 * vesting schedule, and the order in which calculated, override and base values are preferred. It
 * also checks the scaling of FAS percentages to fractions. Each setter takes a value and a flag,
 * and the tests pass true where the value is to be treated as not available. They expect the
 * shared N/A constant back wherever a result cannot be formed.
 */
package com.garritec.calculations.bo;

import static org.junit.Assert.assertEquals;

import com.garritec.calculations.VestingSchedule;
import com.garritec.calculations.utils.CalcEngineConstants;

import org.junit.Test;

public class CommonAwardTest {

    private static final double NA = CalcEngineConstants.DB_DOUBLE_NA;

    /**
     * Builds an award from only term, vesting period and schedule id; a null period or schedule is
     * passed with its flag on, so it counts as absent.
     */
    private static double sabTerm(double term, Integer vestingPeriod, Integer vestingScheduleId) {
        CommonAward award = new CommonAward();
        award.setTerm(term, false);
        award.setVestingPeriod(vestingPeriod, vestingPeriod == null);
        award.setVestingScheduleId(vestingScheduleId, vestingScheduleId == null);
        return award.getSABTerm();
    }

    @Test
    public void safeHarborTermForEachVestingSchedule() {
        // cliff: (term + period) / 2
        assertEquals(7, sabTerm(10, 4, VestingSchedule.CLIFF.getId()), 0);
        // graded: (term + 1) / 2 + (period - 1) / 4
        assertEquals(6.25, sabTerm(10, 4, VestingSchedule.GRADED.getId()), 0);
        // retirement: the period is taken as 7
        assertEquals(8.5, sabTerm(10, 4, VestingSchedule.RETIREMENT.getId()), 0);
        // unknown schedule with no vesting period: cliff formula
        assertEquals(5, sabTerm(10, 0, VestingSchedule.NA.getId()), 0);
        // unknown schedule or period: graded over 3 years
        assertEquals(6, sabTerm(10, null, VestingSchedule.NA.getId()), 0);
        assertEquals(6, sabTerm(10, null, null), 0);
        // An id outside the named schedules, with a known period of 5, is worked as graded over
        // that period: (10 + 1) / 2 + (5 - 1) / 4 = 6.5.
        assertEquals(6.5, sabTerm(10, 5, 7), 0);
        // A term of 0 gives 0 rather than the cliff figure (0 + 4) / 2, and a negative term gives
        // N/A.
        assertEquals(0, sabTerm(0, 4, VestingSchedule.CLIFF.getId()), 0);
        assertEquals(NA, sabTerm(-1, 4, VestingSchedule.CLIFF.getId()), 0);
        // A term flagged as not available makes the whole result N/A, even though the vesting
        // period is valid.
        CommonAward naTerm = new CommonAward();
        naTerm.setTerm(10, true);
        naTerm.setVestingPeriod(4, false);
        assertEquals(NA, naTerm.getSABTerm(), 0);
    }

    @Test
    public void calcValueWinsOverOverrideAndOverrideOverBaseEvenWhenNA() {
        CommonAward award = new CommonAward();
        assertEquals(NA, award.getUseForCalcExercisePrice(), 0);
        assertEquals("N/A", award.getUseForCalcCusip());
        award.setExercisePrice(10d, false);
        award.setCusip("BASE", false);
        assertEquals(10, award.getUseForCalcExercisePrice(), 0);
        // An override set with its flag on replaces the base price of 10 with N/A instead of
        // falling back to the base.
        award.setOverrideExercisePrice(null, true);
        assertEquals(NA, award.getUseForCalcExercisePrice(), 0);
        award.setOverrideExercisePrice(12d, false);
        assertEquals(12, award.getUseForCalcExercisePrice(), 0);
        // Once a calculated price is set, it outranks the override of 12.
        award.setUseForCalcExercisePrice(14d);
        assertEquals(14, award.getUseForCalcExercisePrice(), 0);
        // an N/A override cusip is ignored
        award.setOverrideCusip("N/A", false);
        assertEquals("BASE", award.getUseForCalcCusip());
        award.setOverrideCusip("OVER", false);
        assertEquals("OVER", award.getUseForCalcCusip());
    }

    @Test
    public void fasFiguresArriveInPercentAndAbsentOnesAreNA() {
        CommonAward award = new CommonAward();
        award.setFasVolatility(30d, false);
        award.setFasDividendYield(1.5, false);
        award.setFasTerm(0d, true);
        // Only unflagged inputs are scaled from percent, so 30 reads back as 0.3 and 1.5 as 0.015,
        // while the flagged term reads back as N/A rather than 0.
        assertEquals(0.3, award.getFasVolatility(), 0);
        assertEquals(0.015, award.getFasDividendYield(), 0);
        assertEquals(NA, award.getFasTerm(), 0);
    }
}
