/*
 * Early-exercise rule for the binomial lattice. Nodes before a configurable year count keep their
 * rolled-back value; later nodes take the larger of that value and the call's intrinsic value.
 */
package com.garritec.calculations.utils;

public class AmericanEarlyExercise implements EarlyExercise {

	private int exerciseAfterYears = 0;
	
	/* (non-Javadoc)
	 * @see com.garritec.calculations.utils.EarlyExercise#getYears()
	 */
	@Override
	public int getYears() {
		
		return exerciseAfterYears;
		
	}
	
	/* (non-Javadoc)
	 * @see com.garritec.calculations.utils.EarlyExercise#setYears(int)
	 */
	@Override
	public void setYears(int years) throws IllegalArgumentException {
		// Zero is the default and allows exercise at every node; a negative count is rejected and
		// the previous setting is kept.
		if (years < 0) {
			throw new IllegalArgumentException("years is negative");
		}
		exerciseAfterYears = years;
	}

	/* (non-Javadoc)
	 * @see com.garritec.calculations.utils.EarlyExercise#value(double, double, double, double, double, double, double, int, double)
	 */
	@Override
	public double value(double optionPriceNow, double stockPriceNow,
			double yearsNow, double dividendYield, double exercisePrice,
			double riskFreeRate, double stockPrice, int term, double volatility) {
		
		if (yearsNow < exerciseAfterYears) {
			return optionPriceNow;
		}
		else
		{
			// Example: stock 120 and exercise 100 at an allowed year, with a continuation value of
			// 15, give 20.
			return Math.max(stockPriceNow-exercisePrice, optionPriceNow);
		}
		
	}

}
