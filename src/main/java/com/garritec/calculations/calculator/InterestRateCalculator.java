/*
 * Fetches an interest rate for a grant date and term by calling the database function rfr, with
 * InterestRateCacheManager keyed on the date and the rounded term. run() returns a cached value
 * when there is one. Otherwise it caches DB_DOUBLE_NA for NA inputs or a term outside 1 to 30, and
 * stores the function's result in every other case.
 */
package com.garritec.calculations.calculator;

import com.garritec.calculations.cache.InterestRateCacheManager;
import com.garritec.calculations.utils.CalcEngineConstants;
import com.garritec.calculations.utils.DBConnectionManager;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.util.Date;

import org.apache.log4j.Logger;

public class InterestRateCalculator implements Runnable
{
	
	private static Logger logger = Logger.getLogger(InterestRateCalculator.class);
	
	private Date grantDate;
	private Double term;
	private Double interestRate;
	
	public InterestRateCalculator(Date grantDate, Double term)
	{
		this.grantDate = grantDate;
		// Math.round returns a long and adding 0.0 makes it a double again, so 4.6 becomes 5.0 and
		// 2.5 becomes 3.0; nearby terms thus share one cache entry. A null term throws here on
		// unboxing.
		this.term = Math.round(term)+0.0;   //round off the term
		logger.debug(this);
	}
	
	@Override
	public void run()
	{
		interestRate = InterestRateCacheManager.getInstance().get(grantDate, term);
		if(interestRate!=null)
		{
			logger.debug(this+" interestRate exists in cache");
			return;
		}
		
		Connection conn = DBConnectionManager.getInsightDBConn();
		CallableStatement cs = null;
		try
		{
			// The bounds apply to the rounded term: 0.4 becomes 0.0 and is cached as NA, while
			// 30.4 becomes 30.0 and is queried.
			if(CalcEngineConstants.isNA(term) || term<1.0 || term>30.0 || CalcEngineConstants.isNA(grantDate))
			{
				InterestRateCacheManager.getInstance().put(grantDate, term, CalcEngineConstants.DB_DOUBLE_NA);
				return;
			}
			cs = conn.prepareCall("{? = call rfr(?, ?)}");
			cs.registerOutParameter(1, java.sql.Types.DOUBLE);
			cs.setDouble(2, term);	//Term
			cs.setDate(3, new java.sql.Date(grantDate.getTime()));//Grant Date
			cs.execute();
			interestRate = cs.getDouble(1);
			InterestRateCacheManager.getInstance().put(grantDate, term, interestRate);
			logger.debug(this);
		}
		catch(Exception e)
		{
			logger.error("Error occured for : " + this);
			logger.error(e);
		}
		finally
		{
			DBConnectionManager.close(cs);
			DBConnectionManager.close(conn);
		}
	}
	
	@Override
	public String toString()
	{
		return "grantDate = " + grantDate + ", term = " + term + ", interestRate = " + interestRate;
	}
}
