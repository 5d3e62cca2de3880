/*
 * Fetches a dividend figure for one cusip, grant date and dividend yield basis through the
 * database function market_data.dividend_adj, behind DividendGrantCacheManager. run() returns
 * early on a cached value. Otherwise it opens a connection and either caches DB_DOUBLE_NA for
 * inputs flagged as NA or calls the function and caches its result. Exceptions are logged with the
 * task's state and leave nothing cached, so a later run for the same key queries again.
 */
package com.garritec.calculations.calculator;

import com.garritec.calculations.DividendYieldBasis;
import com.garritec.calculations.cache.DividendGrantCacheManager;
import com.garritec.calculations.utils.CalcEngineConstants;
import com.garritec.calculations.utils.DBConnectionManager;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.util.Date;

import org.apache.log4j.Logger;

public class DividendGrantCalculator implements Runnable
{

	private static Logger logger = Logger.getLogger(DividendGrantCalculator.class);
	
	private String cusip;
	private Date grantDate;
	private DividendYieldBasis dividendYieldBasis;
	
	private Double dividend;
	
	public DividendGrantCalculator(String cusip, Date grantDate, DividendYieldBasis dividendYieldBasis)
	{
		this.cusip = cusip;
		this.grantDate = grantDate;
		this.dividendYieldBasis = dividendYieldBasis;
		logger.debug(this);
	}
	
	@Override
	public void run()
	{
		dividend = DividendGrantCacheManager.getInstance().get(cusip, grantDate, dividendYieldBasis);
		if(dividend!=null)
		{
			logger.debug(this+" dividend exists in cache");
			return;
		}
		
		// The connection is opened before the NA check, so even NA inputs open and close one.
		Connection conn = DBConnectionManager.getInsightDBConn();
		CallableStatement cs = null;
		try
		{
			// The basis number itself is also NA-checked here; a null dividendYieldBasis throws at
			// this point and is caught and logged below.
			if(CalcEngineConstants.isNA(cusip) || CalcEngineConstants.isNA(grantDate) || CalcEngineConstants.isNA(dividendYieldBasis.getNum()))
			{
				DividendGrantCacheManager.getInstance().put(cusip, grantDate, dividendYieldBasis, CalcEngineConstants.DB_DOUBLE_NA);
				return;
			}
			
			cs = conn.prepareCall("{? = call  market_data.dividend_adj(?, ?, ?)}");
			cs.registerOutParameter(1, java.sql.Types.DOUBLE);
			cs.setString(2, cusip);	//Cusip
			cs.setDate(3, new java.sql.Date(grantDate.getTime()));//Grant Date
			cs.setInt(4, dividendYieldBasis.getNum());//Dividend Yield basis
			cs.execute();
			// SQL NULL from the function reads as 0.0 and is cached as such.
			dividend = cs.getDouble(1);
			DividendGrantCacheManager.getInstance().put(cusip, grantDate, dividendYieldBasis, dividend);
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
		return "cusip = " + cusip + "; grantDate = " + grantDate + "; dividendYieldBasis = " + dividendYieldBasis + "; dividend = " + dividend;
	}
}
