/*
 * Loads proxy plan-based awards for valuation. getData builds one SQL query from a base select, an
 * id IN filter and an optional compensation component filter. It reads each row by column position
 * into a ProxyOptionGrant and its CommonAward, then derives the split-adjust date, the grant price
 * handling and the term, and stores the whole list with setAwardList. main is a manual run that
 * builds a request for one company id, calls valuate, and logs each award's term and computed
 * interest rate along with the elapsed time.
 */
package com.garritec.calculations.valuator;

import com.garritec.calculations.CalculationRequest;
import com.garritec.calculations.DividendYieldBasis;
import com.garritec.calculations.InterestRateBasis;
import com.garritec.calculations.RequestType;
import com.garritec.calculations.TermBasis;
import com.garritec.calculations.ValuationMethodology;
import com.garritec.calculations.VestingSchedule;
import com.garritec.calculations.VolatilityBasis;
import com.garritec.calculations.bo.CommonAward;
import com.garritec.calculations.bo.CompensationComponent;
import com.garritec.calculations.bo.EquityAward;
import com.garritec.calculations.bo.ProxyOptionGrant;
import com.garritec.calculations.exception.CalculationException;
import com.garritec.calculations.utils.CalcEngineConstants;
import com.garritec.calculations.utils.CalcUtil;
import com.garritec.calculations.utils.DBConnectionManager;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class ProxyOptionGrantValuator extends AwardValuator{

	private static Logger logger = Logger.getLogger(ProxyOptionGrantValuator.class);
	
	/**
	 * Line separator placed between the id filter and the component filter, so the two conditions
	 * sit on separate lines in the logged query.
	 */
	static final String LS = CalcEngineConstants.LS;

	public ProxyOptionGrantValuator(RequestType requestType, CalculationRequest calculationRequest) {
		super(requestType, calculationRequest);
	}

	/**
	 * Runs one query and maps each row to an award. Any exception is logged and rethrown as a
	 * CalculationException, and then the award list is not replaced.
	 */
	@Override
	public void getData() throws CalculationException {
		
		// The connection is taken before the try block, so the finally block closes it, along with
		// the statement and result set, whether mapping succeeds or fails.
		Connection conn = DBConnectionManager.getInsightDBConn();
		Statement pogStmt = null;
		ResultSet pogRs = null;
		try {
			// Each filter begins with and, so it is appended to conditions already present in the
			// base query.
			String idFilterClause = "    and ";
			// The key type picks which column the id IN filter applies to. Any other key type
			// throws, and the catch below logs and rethrows it.
			switch (getKeyType()) {
				case COMPANY_ID :
					idFilterClause += CalcUtil.generateInQuery("pc.company_id", getRequestParams().getIds());
					break;
				case MGMT_YEARLY_EXEC_ID:
					idFilterClause += CalcUtil.generateInQuery("pog.mgmt_yearly_exec_id", getRequestParams().getIds());
					break;
				default: throw new RuntimeException("Unknown request key type : " + getKeyType());
			}
			String compensationComponentFilter = "";
			// The component filter is added only when the request has a non-empty component set. A
			// null or empty set returns grants of every component for the given ids.
			if(getRequestParams().getCompensationComponents() != null
					&& !getRequestParams().getCompensationComponents().isEmpty()) { 
				compensationComponentFilter = "    and " + 
						CalcUtil.generateInQuery("pogc.compensation_component_id", getRequestParams().getCompensationComponentIds());
			}
			
			// The final query is the base select, the id filter, a line separator and the
			// component filter, which may be an empty string.
			String pogQuery = Queries.SELECT_POG_DATA + idFilterClause + LS + compensationComponentFilter;
			logger.info(pogQuery);

			List<EquityAward> pogList = new ArrayList<EquityAward>();
			
			pogStmt = conn.createStatement();
			pogRs = pogStmt.executeQuery(pogQuery);
			while (pogRs.next()) {
				// Column indexes are 1-based and read in the select's column order, so each getter
				// takes the next index. Adding or reordering a query column shifts every read
				// after it.
				int i = 1;
				ProxyOptionGrant pog = new ProxyOptionGrant();
				CommonAward commonAward = pog.getCommonAward();
				
				pog.setOptionGrantId(pogRs.getLong(i++));
				pog.setExecYearlyId(pogRs.getLong(i++));
				commonAward.setCompanyId(pogRs.getLong(i++));
				// wasNull reports on the column read just before it. Java evaluates arguments left
				// to right, so each setter learns whether its own column was SQL NULL.
				commonAward.setCusip(pogRs.getString(i++), pogRs.wasNull());
				commonAward.setOverrideCusip(pogRs.getString(i++), pogRs.wasNull());
				commonAward.setAwardTypeId(pogRs.getInt(i++), pogRs.wasNull());
				commonAward.setCompensationComponentId(pogRs.getInt(i++), pogRs.wasNull());
				commonAward.setAwardFeature(pogRs.getString(i++), pogRs.wasNull());
				commonAward.setGrantDate(pogRs.getDate(i++), pogRs.wasNull());
				pog.setSharesDt(pogRs.getDate(i++), pogRs.wasNull());
				pog.setSplitAdjDateTagged(pogRs.getDate(i++), pogRs.wasNull());
				pog.setExpirationDate(pogRs.getDate(i++), pogRs.wasNull());
				pog.setIsFmv(pogRs.getString(i++), pogRs.wasNull());
				commonAward.setExercisePrice(pogRs.getDouble(i++), pogRs.wasNull());
				commonAward.setGrantPrice(pogRs.getDouble(i++), pogRs.wasNull());
				pog.setAmount(pogRs.getDouble(i++), pogRs.wasNull());
				pog.setGrantDatePresentValue(pogRs.getDouble(i++), pogRs.wasNull());
				commonAward.setOverrideVolatility(pogRs.getDouble(i++), pogRs.wasNull());
				commonAward.setOverrideDividendYield(pogRs.getDouble(i++), pogRs.wasNull());
				commonAward.setVestingPeriod(pogRs.getInt(i++), pogRs.wasNull());
				// The text column is turned into a vesting schedule id first, and wasNull still
				// reflects that raw column.
				commonAward.setVestingScheduleId(VestingSchedule.getVestingScheduleId(pogRs.getString(i++)), pogRs.wasNull());
				commonAward.setFasTerm(pogRs.getDouble(i++), pogRs.wasNull());
				commonAward.setFasVolatility(pogRs.getDouble(i++), pogRs.wasNull());
				commonAward.setFasDividendYield(pogRs.getDouble(i++), pogRs.wasNull());
				commonAward.setFasInterestRate(pogRs.getDouble(i++), pogRs.wasNull());
				
				// The split-adjust date is the day after the tagged split-adjust date, else the
				// day after the shares date, else the NA date. For example, a tagged 2010-03-31
				// gives 2010-04-01.
				GregorianCalendar cal = new GregorianCalendar();
				if(pog.getSplitAdjDateTagged() != null
						&& !CalcEngineConstants.isNA(pog.getSplitAdjDateTagged())) {
					cal.setTime(pog.getSplitAdjDateTagged());
					cal.add(GregorianCalendar.DATE, 1);
				} else if(pog.getSharesDt() != null
						&& !CalcEngineConstants.isNA(pog.getSharesDt())) {
					cal.setTime(pog.getSharesDt());
					cal.add(GregorianCalendar.DATE, 1);
				} else {
					cal.setTime(CalcEngineConstants.DB_DATE_NA);
				}
				
				commonAward.setSplitAdjDate(cal.getTime(), false);
				
				// An FMV flag of Y makes the exercise price used for calc the grant price
				// override. A null or NA flag marks the grant price used for calc as NA, and any
				// other flag leaves the prices as read.
				if("Y".equals(pog.getIsFmv())) { 
					commonAward.setOverrideGrantPrice(commonAward.getUseForCalcExercisePrice(), false);
				} else if(pog.getIsFmv() == null || CalcEngineConstants.isNA(pog.getIsFmv())){
					commonAward.setUseForCalcGrantPrice(CalcEngineConstants.DB_DOUBLE_NA);
				}
				
				// The term is NA unless it can be derived below.
				pog.setTerm(null, true);
				// The term is derived only when the term used for calc is NA and both the
				// expiration and grant dates are known.
				if(CalcEngineConstants.isNA(commonAward.getUseForCalcTerm()) 
						&& !CalcEngineConstants.isNA(pog.getExpirationDate())
						&& !CalcEngineConstants.isNA(commonAward.getGrantDate())){
					
					double difference = pog.getExpirationDate().getTime() - commonAward.getGrantDate().getTime();
					// The millisecond gap is divided by 86,400,000 to give days, then by 365 to
					// give years, and rounded to the nearest whole year. For example, 2010-01-01
					// to 2020-01-01 is 3652 days, or 10.005 years, giving a term of 10; 6.5 years
					// rounds to 7.
					double daysDiff = ( difference / (1000 * 60 * 60 * 24) );
					double yearsDiff = (daysDiff / 365d);
					
					commonAward.setTerm(Math.round(yearsDiff), false);
				}
				
				pogList.add(pog);
			}
			
			// A query with no rows stores an empty list.
			setAwardList(pogList);
			
		} catch (Exception e) {
			// Both SQL errors and the unknown key type exception are wrapped here.
			logger.error(e);
			throw new CalculationException(e);
		} finally {
			DBConnectionManager.close(pogRs);
			DBConnectionManager.close(pogStmt);
			DBConnectionManager.close(conn);
		}
		
	}
	
	
	
	/**
	 * Manual run that builds a Black-Scholes request with term-based interest rate, full term,
	 * dividend yield from annual dividend over grant date price and one-year weekly volatility,
	 * valuates it and logs the results.
	 */
	public static void main(String[] args) throws CalculationException {
		
		CalculationRequest params = new CalculationRequest();
		Set<Long> ids = new HashSet<Long>();
		Set<CompensationComponent> compensationComponents = new HashSet<CompensationComponent>();

		params.setIds(ids);
		params.setCompensationComponents(compensationComponents);
		params.setInterestRateBasis(InterestRateBasis.TERM);
		params.setTermBasis(TermBasis.FULL_TERM);
		params.setDividendYieldBasis(DividendYieldBasis.ANNUAL_DIVIDEND_BY_GRANT_DATE_PRICE);
		params.setVolatilityBasis(VolatilityBasis.WEEKLY_1YR);
		params.setValuationMethodology(ValuationMethodology.BLACK_SCHOLES);

		RequestType rt = RequestType.VALUATE_PROXY_OPTION_GRANT_BY_COMPANY_IDS;
		
		ids.add(1l);
		ids.add(2l);
		ids.add(3l);
		ids.add(4l);
		ids.add(13l);
		ids.add(15l);
		ids.add(17l);
		ids.add(18l);
		ids.add(23l);
		ids.add(26l);
		ids.add(28l);
		ids.add(30l);
		ids.add(34l);
		ids.add(40l);
		ids.add(41l);
		ids.add(44l);
		
		// Clearing the set leaves company 117 as the only id in the request.
		ids.removeAll(ids);
		ids.add(117l);

		ProxyOptionGrantValuator pogValuator1 = new ProxyOptionGrantValuator(rt, params);
		// The timing covers only the valuate call.
		long beginTime1 = System.currentTimeMillis();
		pogValuator1.valuate();
		long endTime1 = System.currentTimeMillis();
		
		
		for(EquityAward ea : pogValuator1.getAwardList()){
			logger.info("id = " + ea.getId() + "; SAB term = " + ea.getCommonAward().getUseForCalcTerm() + "; int rate = " + ea.getCommonAward().getCommonAwardCalc().getCalcInterestRate());
		}
		
		

		logger.info("first time : " + (endTime1 - beginTime1) + " in millis");
	}
	
	
}
