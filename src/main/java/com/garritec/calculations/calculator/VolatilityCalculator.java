/*
 * Fetches a volatility for a cusip, grant date and VolatilityBasis by choosing one of three
 * database functions from the basis, with results cached in VolatilityCacheManager under all three
 * values. run() returns a cached value if one is present and caches DB_DOUBLE_NA when an input is
 * NA. Otherwise it prepares the daily, weekly or monthly call, binds the same three inputs and
 * caches the returned value. Any exception, including an unrecognised basis, is logged and leaves
 * the cache without an entry.
 */
package com.garritec.calculations.calculator;

import com.garritec.calculations.VolatilityBasis;
import com.garritec.calculations.cache.VolatilityCacheManager;
import com.garritec.calculations.exception.UnknownVolatilityBasisException;
import com.garritec.calculations.utils.CalcEngineConstants;
import com.garritec.calculations.utils.DBConnectionManager;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.util.Date;

import org.apache.log4j.Logger;

public class VolatilityCalculator implements Runnable
{

	private static Logger logger = Logger.getLogger(VolatilityCalculator.class);
	
	private String cusip;
	private Date grantDate;
	private VolatilityBasis volatilityBasis;
	
	private Double volatility;
	
	public VolatilityCalculator(String cusip, Date grantDate, VolatilityBasis volatilityBasis)
	{
		this.cusip = cusip;
		this.grantDate = grantDate;
		this.volatilityBasis = volatilityBasis;
		logger.debug(this);
	}
	
	@Override
	public void run()
	{
		volatility = VolatilityCacheManager.getInstance().get(cusip, grantDate, volatilityBasis);
		if(volatility!=null)
		{
			logger.debug(this+" volatility exists in cache");
			return;
		}
		
		Connection conn = DBConnectionManager.getInsightDBConn();
		CallableStatement cs = null;
		try
		{
			// volatilityBasis.getYears() is evaluated here, so a null basis throws inside the try
			// and is only logged.
			if(CalcEngineConstants.isNA(cusip) || CalcEngineConstants.isNA(grantDate) || CalcEngineConstants.isNA(volatilityBasis.getYears()))
			{
				VolatilityCacheManager.getInstance().put(cusip, grantDate, volatilityBasis, CalcEngineConstants.DB_DOUBLE_NA);
				return;
			}
			
			// Each group of three constants shares one function; within a function they differ
			// only by the years value bound as the fourth argument after the switch.
			switch(volatilityBasis)
			{
				case DAILY_1YR:
				case DAILY_3YR:
				case DAILY_5YR:
					cs = conn.prepareCall("{? = call volatility_daily(?, ?, ?, 'force')}");
					cs.registerOutParameter(1, java.sql.Types.DOUBLE);
					break;
				case WEEKLY_1YR:
				case WEEKLY_3YR:
				case WEEKLY_5YR:
					// The weekly function's fifth argument is registered as an out parameter but
					// never read back.
					cs = conn.prepareCall("{? = call volatility_weekly(?, ?, ?, 'force', ?)}");
					cs.registerOutParameter(1, java.sql.Types.DOUBLE);
					cs.registerOutParameter(5, java.sql.Types.DOUBLE);
					break;
				case MONTHLY_1YR:
				case MONTHLY_3YR:
				case MONTHLY_5YR:
					cs = conn.prepareCall("{? = call volatility_monthly(?, ?, ?, 'force')}");
					cs.registerOutParameter(1, java.sql.Types.DOUBLE);
					break;
				default:
					// Thrown inside the try, so it is caught and logged below rather than reaching
					// the caller, and nothing is cached.
					throw new UnknownVolatilityBasisException("Unknown input volatility basis : " + volatilityBasis);
			}
			
			cs.setString(2, cusip);
			cs.setDate(3, new java.sql.Date(grantDate.getTime()));
			cs.setInt(4, volatilityBasis.getYears());
			
			cs.execute();
			volatility = cs.getDouble(1);
			VolatilityCacheManager.getInstance().put(cusip, grantDate, volatilityBasis, volatility);			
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
		return "cusip = " + cusip + "; grantDate = " + grantDate + "; volatilityBasis = " + volatilityBasis + "; volatility = " + volatility;
	}
}
