/*
 * Loads survey plan-based awards for valuation by building one query from
 * Queries.SELECT_SURVEY_AWARD_DATA plus conditions on the requested ids and compensation
 * components, then mapping each result row into a SurveyPlanBasedAward. The loaded awards are
 * handed to the AwardValuator base class through setAwardList. main is a manual run that builds a
 * request for one company id, calls valuate and logs each award's SAB term and the elapsed time.
 */
package com.garritec.calculations.valuator;

import com.garritec.calculations.CalculationRequest;
import com.garritec.calculations.DividendYieldBasis;
import com.garritec.calculations.InterestRateBasis;
import com.garritec.calculations.RequestType;
import com.garritec.calculations.TermBasis;
import com.garritec.calculations.ValuationMethodology;
import com.garritec.calculations.VolatilityBasis;
import com.garritec.calculations.bo.CommonAward;
import com.garritec.calculations.bo.EquityAward;
import com.garritec.calculations.bo.SurveyPlanBasedAward;
import com.garritec.calculations.exception.CalculationException;
import com.garritec.calculations.utils.CalcEngineConstants;
import com.garritec.calculations.utils.CalcUtil;
import com.garritec.calculations.utils.DBConnectionManager;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class SurveyPlanBasedAwardValuator extends AwardValuator {
	private static Logger logger = Logger.getLogger(SurveyPlanBasedAwardValuator.class);
	static final String LS = CalcEngineConstants.LS;
	
	public SurveyPlanBasedAwardValuator(RequestType requestType, CalculationRequest params) {
		super(requestType, params);
	}

	/**
	 * Retrieves valuation data from the insight database
	 */
	public void getData() throws CalculationException {
		// The connection is opened before the try, so a failure here is thrown as is, not logged
		// or wrapped in CalculationException.
		Connection conn = DBConnectionManager.getInsightDBConn();
		Statement spbaStmt = null;
		ResultSet spbaRs = null;

		try {
			// Starts with "and" because the base query already has a WHERE clause and ends with
			// LS; the key type decides whether ids match company ids or survey yearly ids.
			String idFilterClause = "    and ";
			switch (getKeyType()) {
				case COMPANY_ID:
					idFilterClause += CalcUtil.generateInQuery("mc.company_id", getRequestParams().getIds());
					break;
				case SURVEY_MGMT_YEARLY_ID:
					idFilterClause += CalcUtil.generateInQuery("smy.survey_mgmt_yearly_id", getRequestParams().getIds());
					break;
					
				default:
					// This is caught by the catch below, logged and rethrown to the caller as a
					// CalculationException.
					throw new RuntimeException("Unknown request key type : " + getKeyType());
			}
			
			// filter based on requested compensation components
			String compensationComponentFilter = "";
			// Only when components were requested is a second condition added; otherwise the
			// string stays empty and every component for the matched ids is loaded.
			if (getRequestParams().getCompensationComponents() != null && !getRequestParams().getCompensationComponents().isEmpty()) {
				compensationComponentFilter = "    and " + CalcUtil.generateInQuery("spbac.compensation_component_id", getRequestParams().getCompensationComponentIds());
			} 
			
			// For COMPANY_ID this is the base query, an "and" IN condition on mc.company_id, LS,
			// then the component condition or nothing.
			String spbaQuery = Queries.SELECT_SURVEY_AWARD_DATA +  idFilterClause + LS + compensationComponentFilter;  
			
			logger.info(spbaQuery);
			List<EquityAward> spbaList = new ArrayList<EquityAward>();
			spbaStmt = conn.createStatement();
			spbaRs = spbaStmt.executeQuery(spbaQuery);
			// Each row becomes one award; the counter i runs from 1 to 22 in the exact SELECT
			// order of the base query.
			while(spbaRs.next()) {
				int i = 1;
				SurveyPlanBasedAward spba = new SurveyPlanBasedAward();
				CommonAward commonAward = spba.getCommonAward();
				spba.setSurveyPlanBasedAwardId(spbaRs.getLong(i++));
				// The second column is survey_mgmt_yearly_id, stored as the exec yearly id.
				spba.setExecYearlyId(spbaRs.getLong(i++));
				commonAward.setCompanyId(spbaRs.getLong(i++));
				// wasNull() reports on the getter called just before it, and Java evaluates
				// arguments left to right, so each value and its null flag come from the same
				// column.
				commonAward.setCusip(spbaRs.getString(i++), spbaRs.wasNull());
				spba.setSurveyYearId(spbaRs.getLong(i++));
				commonAward.setAwardTypeId(spbaRs.getInt(i++), spbaRs.wasNull());
				commonAward.setCompensationComponentId(spbaRs.getInt(i++), spbaRs.wasNull());
				commonAward.setGrantDate(spbaRs.getDate(i++), spbaRs.wasNull());
				commonAward.setTerm(spbaRs.getDouble(i++), spbaRs.wasNull());
				commonAward.setExercisePrice(spbaRs.getDouble(i++), spbaRs.wasNull());
				// The query's stock_price is stored as the grant price.
				commonAward.setGrantPrice(spbaRs.getDouble(i++), spbaRs.wasNull());
				spba.setAmount(spbaRs.getDouble(i++), spbaRs.wasNull());
				spba.setThreshold(spbaRs.getDouble(i++), spbaRs.wasNull());
				spba.setTarget(spbaRs.getDouble(i++), spbaRs.wasNull());
				spba.setMaximum(spbaRs.getDouble(i++), spbaRs.wasNull());
				spba.setGrantDatePresentValue(spbaRs.getDouble(i++), spbaRs.wasNull());
				commonAward.setVestingPeriod(spbaRs.getInt(i++), spbaRs.wasNull());
				commonAward.setVestingScheduleId(spbaRs.getInt(i++), spbaRs.wasNull());
				// These four practice columns arrive null when the practice row is absent and as
				// DB_DOUBLE_NA when it holds 'N', so both cases reach the setters differently.
				commonAward.setFasTerm(spbaRs.getDouble(i++), spbaRs.wasNull());
				commonAward.setFasVolatility(spbaRs.getDouble(i++), spbaRs.wasNull());
				commonAward.setFasDividendYield(spbaRs.getDouble(i++), spbaRs.wasNull());
				commonAward.setFasInterestRate(spbaRs.getDouble(i++), spbaRs.wasNull());
				// Set to DB_DOUBLE_NA for every survey award rather than read from the row.
				commonAward.setUseForCalcGrantPrice(CalcEngineConstants.DB_DOUBLE_NA);
				spbaList.add(spba);
			}
			// With no matching rows, an empty list is set.
			setAwardList(spbaList);
			logger.info("number of spba to valuate : " + spbaList.size());
		} catch (Exception e) {
			logger.error(e);
			throw new CalculationException(e);
		} finally {
			// Closed in reverse order of opening; spbaRs and spbaStmt are still null when the
			// failure came before they were created.
			DBConnectionManager.close(spbaRs);
			DBConnectionManager.close(spbaStmt);
			DBConnectionManager.close(conn);
		}
	}

	public static void main(String[] args) throws CalculationException {
		CalculationRequest params = new CalculationRequest();		
		Set<Long> ids = new HashSet<Long>();
		params.setIds(ids);
		params.setInterestRateBasis(InterestRateBasis.TERM);
		params.setTermBasis(TermBasis.SAFEHARBOR_TERM);
		params.setDividendYieldBasis(DividendYieldBasis.ANNUAL_DIVIDEND_BY_GRANT_DATE_PRICE);
		params.setVolatilityBasis(VolatilityBasis.DAILY_3YR);
		params.setValuationMethodology(ValuationMethodology.BLACK_SCHOLES);
		RequestType rt = RequestType.VALUATE_SURVEY_PLAN_BASED_AWARD_BY_COMPANY_IDS; 
		
		ids.add(1L);
		ids.add(2L);
		ids.add(3L);
		ids.add(4L);
		ids.add(13L);
		ids.add(15L);
		ids.add(17L);
		ids.add(18L);
		ids.add(23L);
		ids.add(26L);
		ids.add(28L);
		ids.add(30L);
		ids.add(34L);
		ids.add(40L);
		ids.add(41L);
		ids.add(44L);

		// removeAll(ids) empties the set, so only company 3738 is requested.
		ids.removeAll(ids);
		ids.add(3738L);
		
		SurveyPlanBasedAwardValuator spbaValuator = new SurveyPlanBasedAwardValuator(rt, params);

		long beginTime1 = System.currentTimeMillis();
		// The timing covers only the valuate call.
		spbaValuator.valuate();
		long endTime1 = System.currentTimeMillis();
		for (EquityAward ea: spbaValuator.getAwardList()) {
			logger.info("id = " + ea.getId() + "; SAB term = " + ea.getCommonAward().getSABTerm());
		}
		logger.info("first time : " + (endTime1 - beginTime1) + " in millis");
		
	}
}
