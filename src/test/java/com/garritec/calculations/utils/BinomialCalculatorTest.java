/*
 * Checks BinomialCalculator on two-step trees small enough to work by hand, with and without the
 * early-exercise rule. It also checks that bad input is refused, and that the database wrapper
 * turns an impossible tree into the N/A value. The calculator keeps the trees of its last accepted
 * run, and the getters and print methods read those trees.
 */
package com.garritec.calculations.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class BinomialCalculatorTest {

    @Test
    public void europeanCallOnATwoStepTreeWithTrees() {
        BinomialCalculator calculator = new BinomialCalculator();
        // u = e^0.2, d = 1/u, p = (e^0.05 - d) / (u - d) = 0.577495, discounted by e^0.05 a step:
        // p * p * 49.182470 / e^0.1
        assertEquals(14.841392, calculator.calculate(0d, 100d, 0.05, 100d, 2, 0.2, true, null), 1e-6);
        // The top node after two up moves is 100 * e^0.4 = 149.182470, and the root is the
        // starting price of 100.
        assertEquals(149.182470, calculator.getStockTree()[2][2], 1e-6);
        assertEquals(100, calculator.getStockTree()[0][0], 0);
        // Cell [0][1] is not part of the tree and stays null. The printout has one row per level,
        // and its first row shows two null cells before the top payoff of 49.18.
        assertNull(calculator.getBinomialTree()[0][1]);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        calculator.printBinomialTree(new PrintStream(out));
        assertEquals(3, out.toString().split("\n").length);
        assertTrue(out.toString().startsWith("null\tnull\t49.18"));

        // With zero steps no stock tree is kept, and printing reports that instead of failing.
        calculator.calculate(0d, 90d, 0.05, 100d, 0, 0.2, false, null);
        assertNull(calculator.getStockTree());
        out.reset();
        calculator.printStockTree(new PrintStream(out));
        assertEquals("Stock price tree not available.\n", out.toString());
    }

    @Test
    public void earlyExerciseRaisesTheValueOfAHighDividendCall() {
        BinomialCalculator calculator = new BinomialCalculator();
        // Same call with a 10 % yield as the first argument, valued first with no exercise rule
        // and then with one.
        double european = calculator.calculate(0.10, 100d, 0.05, 100d, 2, 0.2, false, null);
        AmericanEarlyExercise american = new AmericanEarlyExercise();
        assertEquals(6.929923, calculator.calculate(0.10, 100d, 0.05, 100d, 2, 0.2, false, american), 1e-6);
        assertEquals(4.818380, european, 1e-6);
        // the nodes of year 1 may not be exercised yet, and at year 2 holding is worth nothing more
        american.setYears(2);
        assertEquals(european, calculator.calculate(0.10, 100d, 0.05, 100d, 2, 0.2, false, american), 0);
        try {
            // A negative count is refused, and the earlier value of 2 is kept.
            american.setYears(-1);
            fail("negative years");
        } catch (IllegalArgumentException e) {
            assertEquals(2, american.getYears());
        }
    }

    @Test
    public void rejectedInputsLeaveTheLastCalculation() {
        BinomialCalculator calculator = new BinomialCalculator();
        calculator.calculate(0d, 100d, 0.05, 100d, 2, 0.2, true, null);
        // The same array object must survive every rejected call, which shows that inputs are
        // checked before any state changes.
        Double[][] trees = calculator.getStockTree();
        // Each row breaks one input: a null first argument, a negative price, a NaN rate and a
        // negative volatility.
        for (Double[] bad : new Double[][] {{null, 100d, 0.05, 0.2}, {0d, -1d, 0.05, 0.2}, {0d, 100d, Double.NaN, 0.2},
                {0d, 100d, 0.05, -0.2}}) {
            try {
                calculator.calculate(bad[0], bad[1], bad[2], 100d, 2, bad[3], true, null);
                fail("accepted " + java.util.Arrays.toString(bad));
            } catch (IllegalArgumentException e) {
                assertTrue(trees == calculator.getStockTree());
            }
        }
    }

    @Test
    public void anImpossibleProbabilityIsNaNAndNAForTheDatabase() {
        // e^(0 - 0.5) is below d = e^-0.1, so q < 0
        assertTrue(Double.isNaN(new BinomialCalculator().calculate(0.5, 100d, 0d, 100d, 2, 0.1, true, null)));
        // The wrapper maps the NaN result to the database N/A value and passes a valid result
        // through unchanged.
        assertEquals(CalcEngineConstants.DB_DOUBLE_NA, BinomialCalculatorForGarritecDB.calculate(0.5, 100d, 0d, 100d, 2, 0.1), 0);
        assertEquals(14.841392, BinomialCalculatorForGarritecDB.calculate(0d, 100d, 0.05, 100d, 2, 0.2), 1e-6);
    }
}
