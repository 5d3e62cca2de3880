/*
 * Loads proxy plan-based awards for valuation. getData builds one SQL query from a base select, an
 * id IN filter and an optional compensation component filter. It maps each row by position into a
 * ProxyPlanBasedAward and its CommonAward, including the threshold, target and maximum amounts and
 * a term column. It then derives the split-adjust date, the grant price handling and, when needed,
 * the term, and stores the list with setAwardList. main runs valuate for one company id and logs
 * each award's term, computed interest rate and the elapsed time.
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
import com.garritec.calculations.bo.ProxyPlanBasedAward;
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

public class ProxyPlanBasedAwardValuator extends AwardValuator{

	private static Logger logger = Logger.getLogger(ProxyPlanBasedAwardValuator.class);
	
	/**
	 * Line separator inserted between the id filter and the component filter in the built query.
	 */
	static final String LS = CalcEngineConstants.LS;

	public ProxyPlanBasedAwardValuator(RequestType requestType, CalculationRequest calculationRequest) {
		super(requestType, calculationRequest);
	}

	/**
	 * Runs one query and maps each row to an award. Any exception is logged and rethrown as a
	 * CalculationException, and then the award list is not replaced.
	 */
	@Override
	public void getData() throws CalculationException {
		
		// The connection is opened before the try block so the finally block can close it together
		// with the statement and result set on every exit.
		Connection conn = DBConnectionManager.getInsightDBConn();
		Statement ppbaStmt = null;
		ResultSet ppbaRs = null;
		try {
			// The leading and joins this filter onto conditions already in the base select.
			String idFilterClause = "    and ";
			// The key type picks which column the id IN filter applies to. Any other key type
			// throws, and the catch below logs and rethrows it.
			switch (getKeyType()) {
				case COMPANY_ID :
					idFilterClause += CalcUtil.generateInQuery("pc.company_id", getRequestParams().getIds());
					break;
				case MGMT_YEARLY_EXEC_ID:
					idFilterClause += CalcUtil.generateInQuery("ppba.mgmt_yearly_exec_id", getRequestParams().getIds());
					break;
				default: throw new RuntimeException("Unknown request key type : " + getKeyType());
			}
			String compensationComponentFilter = "";
			// The component filter applies only for a non-empty component set. With none, awards
			// of all components for the ids are loaded.
			if(getRequestParams().getCompensationComponents() != null
					&& !getRequestParams().getCompensationComponents().isEmpty()) { 
				compensationComponentFilter = "    and " + 
						CalcUtil.generateInQuery("ppbac.compensation_component_id", getRequestParams().getCompensationComponentIds());
			}
			
			// Query layout: base select, id filter, line separator, then the component filter or
			// an empty string.
			String ppbaQuery = Queries.SELECT_PPBA_DATA + idFilterClause + LS + compensationComponentFilter;
			logger.info(ppbaQuery);

			List<EquityAward> ppbaList = new ArrayList<EquityAward>();
			
			ppbaStmt = conn.createStatement();
			ppbaRs = ppbaStmt.executeQuery(ppbaQuery);
			while (ppbaRs.next()) {
				// Reads go by 1-based position in the select's column order. Any change to the
				// query's columns must keep this sequence aligned, or every later field gets the
				// wrong column.
				int i = 1;
				ProxyPlanBasedAward ppba = new ProxyPlanBasedAward();
				CommonAward commonAward = ppba.getCommonAward();
				
				ppba.setProxyPlanBasedAwardId(ppbaRs.getLong(i++));
				ppba.setExecYearlyId(ppbaRs.getLong(i++));
				commonAward.setCompanyId(ppbaRs.getLong(i++));
				// Each wasNull call refers to the column read just before it in the same argument
				// list, because Java evaluates arguments left to right.
				commonAward.setCusip(ppbaRs.getString(i++), ppbaRs.wasNull());
				commonAward.setOverrideCusip(ppbaRs.getString(i++), ppbaRs.wasNull());
				commonAward.setAwardTypeId(ppbaRs.getInt(i++), ppbaRs.wasNull());
				commonAward.setCompensationComponentId(ppbaRs.getInt(i++), ppbaRs.wasNull());
				commonAward.setAwardFeature(ppbaRs.getString(i++), ppbaRs.wasNull());
				commonAward.setGrantDate(ppbaRs.getDate(i++), ppbaRs.wasNull());
				ppba.setSharesDt(ppbaRs.getDate(i++), ppbaRs.wasNull());
				ppba.setSplitAdjDateTagged(ppbaRs.getDate(i++), ppbaRs.wasNull());
				ppba.setExpirationDate(ppbaRs.getDate(i++), ppbaRs.wasNull());
				// Unlike the option grant mapping, this one reads a term column for each award.
				ppba.setTerm(ppbaRs.getDouble(i++), ppbaRs.wasNull());
				ppba.setIsFmv(ppbaRs.getString(i++), ppbaRs.wasNull());
				commonAward.setExercisePrice(ppbaRs.getDouble(i++), ppbaRs.wasNull());
				commonAward.setGrantPrice(ppbaRs.getDouble(i++), ppbaRs.wasNull());
				ppba.setAmount(ppbaRs.getDouble(i++), ppbaRs.wasNull());
				// Threshold, target and maximum come from three consecutive columns, in that
				// order.
				ppba.setThreshold(ppbaRs.getDouble(i++), ppbaRs.wasNull());
				ppba.setTarget(ppbaRs.getDouble(i++), ppbaRs.wasNull());
				ppba.setMaximum(ppbaRs.getDouble(i++), ppbaRs.wasNull());
				ppba.setGrantDatePresentValue(ppbaRs.getDouble(i++), ppbaRs.wasNull());
				commonAward.setOverrideVolatility(ppbaRs.getDouble(i++), ppbaRs.wasNull());
				commonAward.setOverrideDividendYield(ppbaRs.getDouble(i++), ppbaRs.wasNull());
				commonAward.setVestingPeriod(ppbaRs.getInt(i++), ppbaRs.wasNull());
				// The vesting schedule text is converted to an id, and wasNull still describes the
				// raw column.
				commonAward.setVestingScheduleId(VestingSchedule.getVestingScheduleId(ppbaRs.getString(i++)), ppbaRs.wasNull());
				commonAward.setFasTerm(ppbaRs.getDouble(i++), ppbaRs.wasNull());
				commonAward.setFasVolatility(ppbaRs.getDouble(i++), ppbaRs.wasNull());
				commonAward.setFasDividendYield(ppbaRs.getDouble(i++), ppbaRs.wasNull());
				commonAward.setFasInterestRate(ppbaRs.getDouble(i++), ppbaRs.wasNull());
				
				// The split-adjust date is one day after the tagged split-adjust date, or one day
				// after the shares date when no tagged date is known, or the NA date when neither
				// is known. For example, a shares date of 2012-12-31 gives 2013-01-01.
				GregorianCalendar cal = new GregorianCalendar();
				if(ppba.getSplitAdjDateTagged() != null
						&& !CalcEngineConstants.isNA(ppba.getSplitAdjDateTagged())) {
					cal.setTime(ppba.getSplitAdjDateTagged());
					cal.add(GregorianCalendar.DATE, 1);
				} else if(ppba.getSharesDt() != null
						&& !CalcEngineConstants.isNA(ppba.getSharesDt())) {
					cal.setTime(ppba.getSharesDt());
					cal.add(GregorianCalendar.DATE, 1);
				} else {
					cal.setTime(CalcEngineConstants.DB_DATE_NA);
				}
				
				commonAward.setSplitAdjDate(cal.getTime(), false);
				
				// With an FMV flag of Y, the exercise price used for calc becomes the grant price
				// override. A null or NA flag sets the grant price used for calc to NA, and other
				// values keep the prices read from the row.
				if("Y".equals(ppba.getIsFmv())) { 
					commonAward.setOverrideGrantPrice(commonAward.getUseForCalcExercisePrice(), false);
				} else if(ppba.getIsFmv() == null || CalcEngineConstants.isNA(ppba.getIsFmv())){
					commonAward.setUseForCalcGrantPrice(CalcEngineConstants.DB_DOUBLE_NA);
				}
				
				// The term is computed only when the term used for calc is NA and the expiration
				// and grant dates are both known.
				if(CalcEngineConstants.isNA(commonAward.getUseForCalcTerm()) 
						&& !CalcEngineConstants.isNA(ppba.getExpirationDate())
						&& !CalcEngineConstants.isNA(commonAward.getGrantDate())){
					
					double difference = ppba.getExpirationDate().getTime() - commonAward.getGrantDate().getTime();
					// The day count is milliseconds over 86,400,000, and years are days over 365,
					// rounded to the nearest whole number. For example, 1826 days is 5.003 years,
					// giving a term of 5, while 4.5 years rounds up to 5.
					double daysDiff = ( difference / (1000 * 60 * 60 * 24) );
					double yearsDiff = (daysDiff / 365d);
					
					commonAward.setTerm(Math.round(yearsDiff), false);
				}
				
				ppbaList.add(ppba);
			}
			
			// With no matching rows, an empty list is stored.
			setAwardList(ppbaList);
			
		} catch (Exception e) {
			// SQL failures and the unknown key type exception both end here and are rethrown
			// wrapped.
			logger.error(e);
			throw new CalculationException(e);
		} finally {
			DBConnectionManager.close(ppbaRs);
			DBConnectionManager.close(ppbaStmt);
			DBConnectionManager.close(conn);
		}
	}
	
	
	
	/**
	 * Manual run that builds a Black-Scholes request with term-based interest rate, full term,
	 * dividend yield from annual dividend over grant date price and one-year weekly volatility,
	 * then valuates it and logs results and timing.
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

		RequestType rt = RequestType.VALUATE_PROXY_PLAN_BASED_AWARD_BY_COMPANY_IDS;
		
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
		
		// Emptying the set leaves company 117 as the only id requested.
		ids.removeAll(ids);
		ids.add(117l);

		ProxyPlanBasedAwardValuator ppbaValuator1 = new ProxyPlanBasedAwardValuator(rt, params);
		// Only the valuate call is timed.
		long beginTime1 = System.currentTimeMillis();
		ppbaValuator1.valuate();
		long endTime1 = System.currentTimeMillis();
		
		
		for(EquityAward ea : ppbaValuator1.getAwardList()){
			logger.info("id = " + ea.getId() + "; SAB term = " + ea.getCommonAward().getUseForCalcTerm() + "; int rate = " + ea.getCommonAward().getCommonAwardCalc().getCalcInterestRate());
		}
		
		

		logger.info("first time : " + (endTime1 - beginTime1) + " in millis");
	}
	
	
}
