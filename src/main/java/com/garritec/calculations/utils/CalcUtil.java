/*
 * Static helpers for the option valuation code: Black-Scholes pieces, sentinel-aware decimal
 * arithmetic, stored-function calls for adjusted prices and dividends, and builders for SQL IN
 * clauses. The numeric helpers treat CalcEngineConstants.DB_DOUBLE_NA as a missing value and
 * return it when a needed input is missing. getXFactor computes the x factor, which
 * blackScholesValue takes along with the same inputs to produce a call value. generateInQuery
 * splits ids through createBatches and joins each batch with createCSS.
 */
package com.garritec.calculations.utils;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class CalcUtil {
	
	private static Logger logger = Logger.getLogger(CalcUtil.class);
	
		/**
		 * Decimal places kept by multiplyFields and divideFields.
		 */
		private final static int SCALE = 6 ;
		
		private CalcUtil(){}
		
		// polynomial approximation of the standard normal cumulative distribution
		public static double normalDist(double input){
			double x = CalcEngineConstants.DB_DOUBLE_NA;
			if(input != CalcEngineConstants.DB_DOUBLE_NA){
				double b0 = 0.2316419;
				double b1 = 0.3193815;
				double b2 = 1.781478;
				double b3 = 1.330274;
				double y = 1/(1+b0*Math.abs(input));
				
				double z = 0.3989423 * Math.exp(-(Math.pow(input,2))/2);
				
				x = 1 - (z * ((b3*Math.pow(y,5)) - (1.821256*Math.pow(y,4)) + (b2*Math.pow(y,3)) - (0.3565638*Math.pow(y,2))
						+ (b1*y)));
				
				// The approximation is computed for |input|, and the symmetry N(-t) = 1 - N(t)
				// gives the negative side.
				if(input < 0)
					x = 1 - x;
				
				
			}
			
			return x;
			
		}
		
		public static double getXFactor(final double stockPrice, final double exercisePrice, double dividendYield,
				final double interestRate, final double term, final double volatility){
			final String METHOD_NAME = "getXFactor : ";
			double xFactor = CalcEngineConstants.DB_DOUBLE_NA;
			 
			// A zero exercise price, volatility or term would make the log or the denominator
			// undefined, so those cases also return NA.
			if(stockPrice != CalcEngineConstants.DB_DOUBLE_NA && 
					exercisePrice != CalcEngineConstants.DB_DOUBLE_NA && 
					interestRate != CalcEngineConstants.DB_DOUBLE_NA &&
					term != CalcEngineConstants.DB_DOUBLE_NA && 
					volatility != CalcEngineConstants.DB_DOUBLE_NA && exercisePrice != 0 && volatility != 0 &&
					term != 0){
				dividendYield = dividendYield == CalcEngineConstants.DB_DOUBLE_NA ? 0 : dividendYield;
				// Rates are divided by 100, so interestRate and dividendYield are in percent while
				// volatility is a fraction. Example: stock 100, exercise 100, rate 5, yield 0,
				// volatility 0.2 and term 1 give (0 + 0.07) / 0.2 = 0.35.
				xFactor = (Math.log(stockPrice/exercisePrice) + ((interestRate/100 - dividendYield/100 + (volatility * volatility)/2)*term))
					/(volatility*Math.sqrt(term));
			}
			
			logger.debug(METHOD_NAME+"stockPrice = " + stockPrice + ", exercisePrice = " + exercisePrice + ", dividendYield = " + dividendYield
					+ ", interestRate = " + interestRate + ", term = " + term + ", volatility = " + volatility + ", xFactor = " + xFactor);
			
			return xFactor;
		}
		
		public static double blackScholesValue(final double stockPrice, final double exercisePrice, double dividendYield,
				final double interestRate, final double term, final double volatility, final double xFactor){
			final String METHOD_NAME = "blackScholesValue : ";
			double bsValue = CalcEngineConstants.DB_DOUBLE_NA;
			if(stockPrice != CalcEngineConstants.DB_DOUBLE_NA && exercisePrice != CalcEngineConstants.DB_DOUBLE_NA && 
					interestRate != CalcEngineConstants.DB_DOUBLE_NA &&	term != CalcEngineConstants.DB_DOUBLE_NA &&
					volatility != CalcEngineConstants.DB_DOUBLE_NA && xFactor != CalcEngineConstants.DB_DOUBLE_NA){
				
				// A missing dividend yield counts as zero here, as it does in getXFactor.
				dividendYield = dividendYield == CalcEngineConstants.DB_DOUBLE_NA ? 0 : dividendYield;
				// Continuing the getXFactor example, yFactor = 0.35 - 0.2 = 0.15.
				final double yFactor = xFactor - (volatility * Math.sqrt(term));
				final double part1 = stockPrice * Math.exp(-(dividendYield/100) * term) * normalDist(xFactor);
				final double part2 = exercisePrice * Math.exp(-(interestRate/100) * term) * normalDist(yFactor);
				// For that example, 100·N(0.35) - 100·e^-0.05·N(0.15) ≈ 63.68 - 53.23 ≈ 10.45.
				bsValue = part1 - part2;
			}
			logger.debug(METHOD_NAME+"stockPrice = " + stockPrice + ", exercisePrice = " + exercisePrice + ", dividendYield = " + dividendYield
					+ ", interestRate = " + interestRate + ", term = " + term + ", volatility = " + volatility + ", xFactor = " + xFactor
					+ ", bsValue = " + bsValue);
			
			return bsValue;
		}
	
		public static double getPriceAdjAvg(final String cusip, final Date grantDate, final int numYears) throws SQLException{
			double priceAdjAvg = CalcEngineConstants.DB_DOUBLE_NA;
			
			// Skips the database and returns NA when cusip is the literal "N/A", the grant date
			// formats as the NA date, or numYears equals the NA number.
			if(!"N/A".equals(cusip) && !CalcEngineConstants.isNA(grantDate) && numYears != CalcEngineConstants.DB_NUMBER_NA){
				final Connection conn = DBConnectionManager.getInsightDBConn();
				CallableStatement cs = null;
				try{
					// JDBC escape syntax for a function call: parameter 1 is the returned DOUBLE
					// and parameters 2 to 4 are the inputs; getDouble yields 0 if the function
					// returns SQL NULL.
					cs = conn.prepareCall("{? = call  market_data.price_adj_avg(?,?,?)}");
					cs.registerOutParameter(1, Types.DOUBLE);
					cs.setString(2, cusip);
					cs.setDate(3, new java.sql.Date(grantDate.getTime()));
					cs.setInt(4, numYears);
					cs.execute();
					priceAdjAvg = cs.getDouble(1);
					
					
				}finally{
					// Only the statement is closed here, and an exception while closing is
					// swallowed so that it cannot replace the result or the original exception.
					try{
						if(cs != null)
							cs.close();
					}catch(SQLException sqe){
						
					}
					
				}
				
			}
			
			return priceAdjAvg;
			
		}
	
		public static double getPriceAdjAvgTradeDays(final String cusip, final Date grantDate, final int numDays) throws SQLException{
			double priceAdjAvgTradeDays = CalcEngineConstants.DB_DOUBLE_NA;
			if(!"N/A".equals(cusip) && !CalcEngineConstants.isNA(grantDate) && numDays != CalcEngineConstants.DB_NUMBER_NA){
				final Connection conn = DBConnectionManager.getInsightDBConn();
				CallableStatement cs = null;
				try{
					// Same call pattern as getPriceAdjAvg, but the window is numDays, passed to
					// the trade-days function.
					cs = conn.prepareCall("{? = call  market_data.price_adj_avg_trade_days(?,?,?)}");
					cs.registerOutParameter(1, Types.DOUBLE);
					cs.setString(2, cusip);
					cs.setDate(3, new java.sql.Date(grantDate.getTime()));
					cs.setInt(4, numDays);
					cs.execute();
					priceAdjAvgTradeDays = cs.getDouble(1);
					
					
				}finally{
					try{
						if(cs != null)
							cs.close();
					}catch(SQLException sqe){
						
					}
					
				}
				
			}
			return priceAdjAvgTradeDays;
			
		}
		
		public static double getDividendAdjMonthly(final String cusip, final Date endDate) throws SQLException{
			double dividendAdj = CalcEngineConstants.DB_DOUBLE_NA;
			if(!"N/A".equals(cusip) && !CalcEngineConstants.isNA(endDate)){
				final Connection conn = DBConnectionManager.getInsightDBConn();
				CallableStatement cs = null;
				try{
					// Takes no window argument, only the cusip and the end date.
					cs = conn.prepareCall("{? = call  market_data.dividend_adj_monthly(?,?)}");
					cs.registerOutParameter(1, Types.DOUBLE);
					cs.setString(2, cusip);
					cs.setDate(3, new java.sql.Date(endDate.getTime()));
					cs.execute();
					dividendAdj = cs.getDouble(1);
					
					
				}finally{
					try{
						if(cs != null)
							cs.close();
					}catch(SQLException sqe){
						
					}
					
				}
				
			}
			
			return dividendAdj;
		}
		
		public static double addTwoDoubleFields(final double d1, final double d2){
			// If only one side is NA the other is returned unchanged, and both NA give NA. Going
			// through the decimal strings avoids binary error: 0.1 + 0.2 gives 0.3 rather than
			// 0.30000000000000004.
			if(d1 == CalcEngineConstants.DB_DOUBLE_NA && d2 == CalcEngineConstants.DB_DOUBLE_NA)
				return CalcEngineConstants.DB_DOUBLE_NA;
			if(d1 == CalcEngineConstants.DB_DOUBLE_NA)
				return d2;
			if(d2 == CalcEngineConstants.DB_DOUBLE_NA)
				return d1;
			final BigDecimal b1 = new BigDecimal(d1+"");
			final BigDecimal b2 = new BigDecimal(d2+"");
			return b1.add(b2).doubleValue();
		}
		
		public static double multiplyFields(final double d1, final double d2){
			// Both factors are rounded to six places before multiplying, so 1.0000004 * 2 gives
			// 2.0. A NaN or infinite input makes BigDecimal throw NumberFormatException here,
			// before the NA check below.
			final BigDecimal b1 = new BigDecimal(d1+"").setScale(SCALE, BigDecimal.ROUND_HALF_UP) ;
			final BigDecimal b2 = new BigDecimal(d2+"").setScale(SCALE, BigDecimal.ROUND_HALF_UP) ;
			
			if(d1 == CalcEngineConstants.DB_DOUBLE_NA || d2 == CalcEngineConstants.DB_DOUBLE_NA)
				return CalcEngineConstants.DB_DOUBLE_NA;
			
			return b1.multiply(b2).doubleValue(); 
		}
		
		public static double divideFields(final double d1, final double d2) {
			 final BigDecimal b1 = new BigDecimal(d1+"");
			 final BigDecimal b2 = new BigDecimal(d2+"");
			 
			 // A zero divisor returns NA instead of letting divide throw ArithmeticException.
			 if(d1 == CalcEngineConstants.DB_DOUBLE_NA || d2 == CalcEngineConstants.DB_DOUBLE_NA || d2 == 0)
				 return CalcEngineConstants.DB_DOUBLE_NA;
			 
			 // The quotient is rounded half up to six places; for example, 1 / 3 gives 0.333333.
			 return b1.divide(b2,SCALE,BigDecimal.ROUND_HALF_UP).doubleValue();
			 
		}
		
		
		public static final String trimString(final String s) {
			return (s == null) ? null : s.trim();
		}
		
		/**
		 * Null or empty ids give null rather than an empty clause. Example: ids {1, 2} on field id
		 * give (id in (1, 2)); 2500 ids give IN lists of 1000, 1000 and 500 joined by a line
		 * separator and "or", all inside one pair of parentheses. The order follows the set's
		 * iteration order.
		 */
		public static <N extends Number> String generateInQuery(final String fieldName, final Set<N> ids) {
			if (ids == null || ids.isEmpty()) {
				return null;
			}
			final StringBuffer query = new StringBuffer();
			query.append("(");
			final List<List<N>> batches = createBatches(ids , 1000);
			for (int i = 0; i < batches.size(); i++) {
				if (i != 0) {
					query.append(CalcEngineConstants.LS + " or ");
				}
				final List<N> batch = batches.get(i);
				query.append(fieldName + " in ");
				query.append("(");
				query.append(createCSS(batch));
				query.append(")");
			}
			query.append(")");
			return query.toString();
		}
		
		private static <N extends Number> List<List<N>> createBatches(final Collection<N> collection, final int batchSize) {
			if (batchSize < 1) {
				throw new IllegalArgumentException("Batch size cannot be zero or less");
			}
			final List<N> objects = new ArrayList<N>(collection);
			// Rounds up so that a partial last batch is kept: 2500 items with batch size 1000 give
			// 3 batches.
			final int noOfBatches = (int) Math.ceil((double) objects.size() / batchSize);
			final List<List<N>> batches = new ArrayList<List<N>>(noOfBatches);
			int index = 0;
			for (int i = 0; i < noOfBatches; i++) {
				final List<N> list = new ArrayList<N>(batchSize);
				for (int j = 0; j < batchSize; j++, index++) {
					// Ends the last batch early when the items run out.
					if(index >= objects.size())
						break;
					list.add(objects.get(index));
				}
				batches.add(list);
			}
			return batches;
		}
		
		public static <N extends Number> String createCSS(final List<N> items) {
			// Null or empty input gives an empty string; otherwise items are joined with a comma
			// and a space, using each item's string form.
			if (items == null || items.isEmpty()) {
				return "";
			}
			final StringBuffer css = new StringBuffer();
			int idx = 0;
			for (final N num : items) {
				if (idx > 0) {
					css.append(", ");
				}
				css.append(num);
				idx++;
			}
			return css.toString();
		}
}
