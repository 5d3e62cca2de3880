/*
 * Wraps BinomialCalculator for database callers with no trees and no early exercise. A NaN result
 * becomes the DB_DOUBLE_NA sentinel, while invalid inputs still throw IllegalArgumentException.
 */
package com.garritec.calculations.utils;

public class BinomialCalculatorForGarritecDB {
	
	private static double NA = CalcEngineConstants.DB_DOUBLE_NA;

	public static double calculate(Double dividendYield, Double exercisePrice, Double riskFreeRate, Double stockPrice, Integer term, Double volatility) throws IllegalArgumentException
	{
		BinomialCalculator b = new BinomialCalculator();
		try
		{
			double result = b.calculate(dividendYield, exercisePrice, riskFreeRate, stockPrice, term, volatility, false, null);
			if (Double.isNaN(result))
				result=NA;
			return result;
		}
		catch (IllegalArgumentException e)
		{
			throw e;
		}
		
	}
}
