/*
 * Contract for adjusting a lattice node's value for early exercise with a year threshold;
 * BinomialCalculator calls value for each non-terminal node.
 */
package com.garritec.calculations.utils;

public interface EarlyExercise {

	int getYears();
	void setYears(int years) throws IllegalArgumentException;

	double value(final double optionPriceNow,
			final double stockPriceNow, final double yearsNow,
			final double dividendYield, final double exercisePrice,
			final double riskFreeRate, final double stockPrice,
			final int term, final double volatility);

}
