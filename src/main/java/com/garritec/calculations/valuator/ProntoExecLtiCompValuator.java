/*
 * Loads executive long-term incentive awards for a valuation request from the database. getData
 * builds one SQL query, filtered by company ids or yearly ids and optionally by compensation
 * component. It reads each row into a ProntoExecLtiComp and its CommonAward: term, prices,
 * thresholds, present value and market inputs all come from the row. A prepared override query
 * then fills the FAS assumptions for each row, and the list goes to the base class through
 * setAwardList. main runs a sample valuation for one company id and logs each award's SAB term and
 * the elapsed time.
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
import com.garritec.calculations.bo.ProntoExecLtiComp;
import com.garritec.calculations.exception.CalculationException;
import com.garritec.calculations.utils.CalcEngineConstants;
import com.garritec.calculations.utils.CalcUtil;
import com.garritec.calculations.utils.DBConnectionManager;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class ProntoExecLtiCompValuator extends AwardValuator {

	private static Logger logger = Logger.getLogger(ProntoExecLtiCompValuator.class);
	static final String LS = CalcEngineConstants.LS;

	public ProntoExecLtiCompValuator(RequestType requestType, CalculationRequest params) {
		super(requestType, params);
	}

	/**
	 * Any exception is logged and rethrown as a CalculationException. The award list is set only
	 * after every row loads, so a failure leaves it as it was.
	 */
	@Override
	public void getData() throws CalculationException {
		// This call sits outside the try, so an exception from it is not turned into a
		// CalculationException. After the try starts, the finally block closes the connection.
		Connection conn = DBConnectionManager.getInsightDBConn();
		Statement pelcStmt = null;
		ResultSet pelcRs = null;
		PreparedStatement pooPs = null;
		ResultSet pooRs = null;

		String idFilterClause = null;
		String compensationComponentFilter = null;
		String pelcQuery = null;
		try {
			// The filter begins with "    and " so that it joins the conditions already in the
			// query it is appended to.
			idFilterClause = "    and ";
			switch (getKeyType()) {
				case COMPANY_ID:
					idFilterClause = idFilterClause + CalcUtil.generateInQuery("mc.company_id", getRequestParams().getIds());
					break;
				case PRONTO_MGMT_YEARLY_ID:
					idFilterClause = idFilterClause + CalcUtil.generateInQuery("pmy.pronto_mgmt_yearly_id", getRequestParams().getIds());
					break;
				// Only company ids and yearly ids are handled. This exception is caught below,
				// logged and rethrown.
				default:
					throw new RuntimeException("Unknown request key type : " + getKeyType());
			}

			compensationComponentFilter = "";
			// When the component collection is null or empty, the filter stays empty and all
			// components are loaded. The IN list itself is built from getCompensationComponentIds
			// on the pelcc alias.
			if (getRequestParams().getCompensationComponents() != null && !getRequestParams().getCompensationComponents().isEmpty()) {
				compensationComponentFilter = "    and " + CalcUtil.generateInQuery("pelcc.compensation_component_id",
						getRequestParams().getCompensationComponentIds());
			}

			pelcQuery = Queries.SELECT_PRONTO_AWARD_DATA + compensationComponentFilter;
			// Yearly ids wrap the base query in the PELC wrapper select and where, with the pmy id
			// filter placed last. Company ids append the mc.company_id filter directly after the
			// base query.
			switch (getKeyType()) {
				case PRONTO_MGMT_YEARLY_ID:
					pelcQuery = Queries.SELECT_PMY_PELC_WRAPPER + LS + pelcQuery + Queries.WHERE_PMY_PELC_WRAPPER + LS + idFilterClause;
					break;
				default:
					pelcQuery = pelcQuery + LS + idFilterClause;
					break;
			}

			logger.info(pelcQuery);

			// The override statement is prepared once, outside the row loop. Each row only rebinds
			// the parameters and runs the statement again.
			pooPs = conn.prepareStatement(Queries.SELECT_POO);
			logger.info(Queries.SELECT_POO);

			List<EquityAward> pelcList = new ArrayList<EquityAward>();

			pelcStmt = conn.createStatement();
			pelcRs = pelcStmt.executeQuery(pelcQuery);

			int i;
			// The index restarts at 1 for each row, and the reads must follow the select list
			// order. With yearly ids a leading yearly id column comes first and shifts the rest by
			// one.
			while (pelcRs.next()) {
				i = 1;
				ProntoExecLtiComp pelc = new ProntoExecLtiComp();
				CommonAward commonAward = pelc.getCommonAward();
				switch (getKeyType()) {
					case PRONTO_MGMT_YEARLY_ID:
						pelc.setExecYearlyId(pelcRs.getLong(i++));
						break;
					default:
				}
				pelc.setProntoExecLtiCompId(pelcRs.getLong(i++));
				// This skips the column that follows the award id without reading it.
				i++;
				commonAward.setCompanyId(pelcRs.getLong(i++));
				// Each wasNull call reports on the getter just before it. Moving a read between a
				// getter and its wasNull would give a wrong null flag.
				commonAward.setCusip(pelcRs.getString(i++), pelcRs.wasNull());
				commonAward.setAwardTypeId(pelcRs.getInt(i++), pelcRs.wasNull());
				commonAward.setCompensationComponentId(pelcRs.getInt(i++), pelcRs.wasNull());
				commonAward.setGrantDate(pelcRs.getDate(i++), pelcRs.wasNull());
				commonAward.setSplitAdjDate(pelcRs.getDate(i++), pelcRs.wasNull());
				// Unlike the Form 4 loader, these rows supply their own term, override term,
				// volatility, dividend yield and interest rate.
				commonAward.setTerm(pelcRs.getDouble(i++), pelcRs.wasNull());
				commonAward.setOverrideTerm(pelcRs.getDouble(i++), pelcRs.wasNull());
				commonAward.setExercisePrice(pelcRs.getDouble(i++), pelcRs.wasNull());
				commonAward.setGrantPrice(pelcRs.getDouble(i++), pelcRs.wasNull());
				pelc.setAmount(pelcRs.getDouble(i++), pelcRs.wasNull());
				pelc.setThreshold(pelcRs.getDouble(i++), pelcRs.wasNull());
				pelc.setTarget(pelcRs.getDouble(i++), pelcRs.wasNull());
				pelc.setMaximum(pelcRs.getDouble(i++), pelcRs.wasNull());
				pelc.setGrantDatePresentValue(pelcRs.getDouble(i++), pelcRs.wasNull());
				commonAward.setVolatility(pelcRs.getDouble(i++), pelcRs.wasNull());
				commonAward.setDividendYield(pelcRs.getDouble(i++), pelcRs.wasNull());
				commonAward.setInterestRate(pelcRs.getDouble(i++), pelcRs.wasNull());
				commonAward.setOverrideGrantPrice(pelcRs.getDouble(i++), pelcRs.wasNull());
				commonAward.setAwardFeature(pelcRs.getString(i++), pelcRs.wasNull());
				pelc.setPerformancePeriod(pelcRs.getInt(i++), pelcRs.wasNull());
				commonAward.setVestingPeriod(pelcRs.getInt(i++), pelcRs.wasNull());
				// Here the vesting schedule id is read directly as an int and is not mapped from
				// text.
				commonAward.setVestingScheduleId(pelcRs.getInt(i++), pelcRs.wasNull());
				pelc.setExpirationDt(pelcRs.getDate(i++), pelcRs.wasNull());
				// Every row gets the NA constant here, whatever the row holds.
				commonAward.setUseForCalcGrantPrice(CalcEngineConstants.DB_DOUBLE_NA);

				i = 1;
				// Parameters are the company id, then the grant date twice. A null grant date is
				// held as DB_DATE_NA, which matches no override row.
				pooPs.setLong(i++, commonAward.getCompanyId());
				pooPs.setDate(i++, new Date(commonAward.getGrantDate().getTime()));
				pooPs.setDate(i++, new Date(commonAward.getGrantDate().getTime()));
				pooRs = pooPs.executeQuery();
				// The FAS values are NA unless a row matches. If several rows match, the last
				// row's values are kept.
				commonAward.setFasTerm(null, true);
				commonAward.setFasVolatility(null, true);
				commonAward.setFasDividendYield(null, true);
				commonAward.setFasInterestRate(null, true);
				while (pooRs.next()) {
					i = 1;
					commonAward.setFasTerm(pooRs.getDouble(i++), pooRs.wasNull());
					commonAward.setFasVolatility(pooRs.getDouble(i++), pooRs.wasNull());
					commonAward.setFasDividendYield(pooRs.getDouble(i++), pooRs.wasNull());
					commonAward.setFasInterestRate(pooRs.getDouble(i++), pooRs.wasNull());
				}

				pelcList.add(pelc);
			}
			setAwardList(pelcList);

			logger.info("number of pelc to valuate : " + pelcList.size());
		} catch (Exception e) {
			logger.error(e);
			throw new CalculationException(e);
		} finally {
			// Result sets close before their statements, and the connection closes last.
			DBConnectionManager.close(pooRs);
			DBConnectionManager.close(pooPs);
			DBConnectionManager.close(pelcRs);
			DBConnectionManager.close(pelcStmt);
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
		RequestType rt = RequestType.VALUATE_PRONTO_EXEC_LTI_COMP_COMPANY_IDS;

		ids.add(1L);
		ids.add(2L);
		ids.add(3L);
		ids.add(4L);
		// removeAll with the set itself clears it, leaving -3738 as the only id once the next line
		// runs.
		ids.removeAll(ids);
		ids.add(-3738L);

		ProntoExecLtiCompValuator pelcValuator1 = new ProntoExecLtiCompValuator(rt, params);

		long beginTime1 = System.currentTimeMillis();
		// Only the valuate call falls inside the measured time.
		pelcValuator1.valuate();
		long endTime1 = System.currentTimeMillis();

		for (EquityAward ea : pelcValuator1.getAwardList()) {
			logger.info("id = " + ea.getId() + "; SAB term = " + ea.getCommonAward().getSABTerm());
		}

		logger.info("first time : " + (endTime1 - beginTime1) + " in millis");

	}
}
