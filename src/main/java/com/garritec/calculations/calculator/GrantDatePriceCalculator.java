/*
 * Looks up a grant date price for a cusip and date via market_data.price_adj, keyed in
 * GrantDatePriceCacheManager by cusip, date and the match string. run() serves a cached value if
 * one is present. Otherwise it caches DB_DOUBLE_NA for an NA cusip or date, or calls the function
 * and caches what it returns. Errors are only logged, and nothing is cached for them.
 */
package com.garritec.calculations.calculator;

import com.garritec.calculations.cache.GrantDatePriceCacheManager;
import com.garritec.calculations.utils.CalcEngineConstants;
import com.garritec.calculations.utils.DBConnectionManager;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.util.Date;

import org.apache.log4j.Logger;

public class GrantDatePriceCalculator implements Runnable
{

	private static Logger logger = Logger.getLogger(GrantDatePriceCalculator.class);
	
	private String cusip;
	private Date grantDate;
	/**
	 * Passed unchanged as the function's fourth argument and part of the cache key; unlike the
	 * cusip and date it is not NA-checked before the call.
	 */
	private String match;
	
	private Double grantDatePrice;
	
	public GrantDatePriceCalculator(String cusip, Date grantDate, String match)
	{
		this.cusip = cusip;
		this.grantDate = grantDate;
		this.match = match;
		logger.debug(this);
	}
	
	@Override
	public void run()
	{
		grantDatePrice = GrantDatePriceCacheManager.getInstance().get(cusip, grantDate, match);
		if(grantDatePrice!=null)
		{
			logger.debug(this+" grantDatePrice exists in cache");
			return;
		}
		
		Connection conn = DBConnectionManager.getInsightDBConn();
		CallableStatement cs = null;
		try
		{
			if(CalcEngineConstants.isNA(cusip) || CalcEngineConstants.isNA(grantDate))
			{
				GrantDatePriceCacheManager.getInstance().put(cusip, grantDate, match, CalcEngineConstants.DB_DOUBLE_NA);
				return;
			}
			cs = conn.prepareCall("{? = call  market_data.price_adj(?, ?, ?)}");
			cs.registerOutParameter(1, java.sql.Types.DOUBLE);
			cs.setString(2, cusip);	//Cusip
			cs.setDate(3, new java.sql.Date(grantDate.getTime()));//Grant Date
			cs.setString(4, match);
			cs.execute();
			// getDouble gives 0.0 for SQL NULL, and that value is cached under the same key.
			grantDatePrice = cs.getDouble(1);
			GrantDatePriceCacheManager.getInstance().put(cusip, grantDate, match, grantDatePrice);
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
		return "cusip = " + cusip + "; grantDate = " + grantDate + "; match = " + match + "; grantDatePrice = " + grantDatePrice;
	}

}
