/*
 * Fetches a split ratio for a cusip as of a grant date through market_data.split_ratio, caching it
 * in SplitRatioCacheManager by cusip and date. A cached value ends run() early with only a trace
 * log. Missing inputs are cached as 1.0, and database errors are logged without caching anything.
 */
package com.garritec.calculations.calculator;

import com.garritec.calculations.cache.SplitRatioCacheManager;
import com.garritec.calculations.utils.CalcEngineConstants;
import com.garritec.calculations.utils.DBConnectionManager;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.util.Date;

import org.apache.log4j.Logger;

public class SplitRatioCalculator implements Runnable
{
	private static Logger logger = Logger.getLogger(SplitRatioCalculator.class);
	
	private String cusip;
	private Date grantDate;
	
	private Double splitRatio;
	
	public SplitRatioCalculator(String cusip, Date grantDate)
	{
		this.cusip = cusip;
		this.grantDate = grantDate;
		logger.debug(this);
	}
	
	@Override
	public void run()
	{
		splitRatio = SplitRatioCacheManager.getInstance().get(cusip, grantDate);
		if(splitRatio!=null)
		{
			// Logged at trace rather than debug, so cache hits stay out of debug output.
			logger.trace(this+" splitRatio exists in cache");
			return;
		}
		
		Connection conn = DBConnectionManager.getInsightDBConn();
		CallableStatement cs = null;
		try
		{
			if(CalcEngineConstants.isNA(cusip) || CalcEngineConstants.isNA(grantDate))
			{
				// Caches 1.0 rather than DB_DOUBLE_NA, so a ratio read later for NA inputs is a
				// plain number, not the NA marker.
				SplitRatioCacheManager.getInstance().put(cusip, grantDate, 1.0);
				return;
			}
			cs = conn.prepareCall("{? = call  market_data.split_ratio(?, ?)}");
			cs.registerOutParameter(1, java.sql.Types.DOUBLE);
			cs.setString(2, cusip);	//Cusip
			cs.setDate(3, new java.sql.Date(grantDate.getTime()));//Grant Date
			cs.execute();
			// SQL NULL reads as 0.0 here and is cached.
			splitRatio = cs.getDouble(1);
			SplitRatioCacheManager.getInstance().put(cusip, grantDate, splitRatio);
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
		return "cusip = " + cusip + "; grantDate = " + grantDate + "; splitRatio = " + splitRatio;
	}
}
