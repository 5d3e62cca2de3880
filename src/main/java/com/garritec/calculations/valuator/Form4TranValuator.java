/*
 * Loads Form 4 transaction awards for a valuation request from the database. getData builds one
 * SQL query from the request's key type and optional compensation component filter, and copies
 * each row into a Form4Tran and its CommonAward. For each row it then runs a prepared override
 * query that fills the FAS term, volatility, dividend yield and interest rate. The finished list
 * goes to the base class through setAwardList. main builds a sample request for one company id,
 * times valuate, and logs each award's SAB term.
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
import com.garritec.calculations.bo.EquityAward;
import com.garritec.calculations.bo.Form4Tran;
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

public class Form4TranValuator extends AwardValuator {

	private static Logger logger = Logger.getLogger(Form4TranValuator.class);
	static final String LS = CalcEngineConstants.LS;

	public Form4TranValuator(RequestType requestType, CalculationRequest params) {
		super(requestType, params);
	}

	/**
	 * Any exception is logged and rethrown as a CalculationException. The award list is set only
	 * after every row loads, so a failure leaves it as it was.
	 */
	@Override
	public void getData() throws CalculationException {
		// The connection is obtained before the try, so an exception here is not wrapped in
		// CalculationException. Once the try starts, the finally block closes the connection.
		Connection conn = DBConnectionManager.getInsightDBConn();
		Statement f4tStmt = null;
		ResultSet f4tRs = null;
		PreparedStatement pooPs = null;
		ResultSet pooRs = null;
		String idFilterClause = null;
		String compensationComponentFilter = null;
		String f4tQuery = null;
		try {
			// Each filter starts with "    and " so that it extends the conditions of the query
			// text it is appended to.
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
			// The component filter is added only when the component collection is non-null and
			// non-empty. Otherwise the empty string leaves the query unfiltered by component. The
			// check uses getCompensationComponents, but the IN list is built from
			// getCompensationComponentIds.
			if (getRequestParams().getCompensationComponents() != null && !getRequestParams().getCompensationComponents().isEmpty()) {
				compensationComponentFilter = "    and " + CalcUtil.generateInQuery("tc.compensation_component_id",
						getRequestParams().getCompensationComponentIds());
			}

			f4tQuery = Queries.SELECT_FORM4_TRAN_DATA + compensationComponentFilter;
			// For yearly ids the base query is placed inside the wrapper select and where, and the
			// id filter on the pmy alias goes last. For company ids the filter on mc.company_id is
			// appended straight to the base query.
			switch (getKeyType()) {
				case PRONTO_MGMT_YEARLY_ID:
					f4tQuery = Queries.SELECT_PMY_FORM4_WRAPPER + LS + f4tQuery + Queries.WHERE_PMY_FORM4_WRAPPER + LS + idFilterClause;
					break;
				default:
					f4tQuery = f4tQuery + LS + idFilterClause;
					break;
			}
			logger.info(f4tQuery);

			// The override statement is prepared once and reused for every row. Only its three
			// parameters are rebound each time.
			pooPs = conn.prepareStatement(Queries.SELECT_POO);
			logger.info(Queries.SELECT_POO);

			List<EquityAward> f4tList = new ArrayList<EquityAward>();

			f4tStmt = conn.createStatement();
			f4tRs = f4tStmt.executeQuery(f4tQuery);

			int i;
			// The column index restarts at 1 on each row, and the getter order must match the
			// select list. Under the yearly-id wrapper the first column holds the yearly id, so
			// every later column shifts right by one.
			while (f4tRs.next()) {
				i = 1;
				Form4Tran f4t = new Form4Tran();
				CommonAward commonAward = f4t.getCommonAward();
				switch (getKeyType()) {
					case PRONTO_MGMT_YEARLY_ID:
						f4t.setExecYearlyId(f4tRs.getLong(i++));
						break;
					default:
				}
				// this column is not used
				i++;
				f4t.setForm4TranId(f4tRs.getLong(i++));
				f4t.setForm4Id(f4tRs.getLong(i++));
				commonAward.setCompanyId(f4tRs.getLong(i++));
				// wasNull refers only to the column read last, so each one must be called right
				// after its getter. Reordering the calls would attach a null flag to the wrong
				// field.
				commonAward.setCusip(f4tRs.getString(i++), f4tRs.wasNull());
				commonAward.setAwardTypeId(f4tRs.getInt(i++), f4tRs.wasNull());
				commonAward.setCompensationComponentId(f4tRs.getInt(i++), f4tRs.wasNull());
				commonAward.setGrantDate(f4tRs.getDate(i++), f4tRs.wasNull());
				f4t.setExpirationDt(f4tRs.getDate(i++), f4tRs.wasNull());
				commonAward.setExercisePrice(f4tRs.getDouble(i++), f4tRs.wasNull());
				f4t.setTranCode(f4tRs.getString(i++), f4tRs.wasNull());
				f4t.setAmount(f4tRs.getDouble(i++), f4tRs.wasNull());
				f4t.setUnderlyingSecurityShares(f4tRs.getDouble(i++), f4tRs.wasNull());
				commonAward.setOverrideVolatility(f4tRs.getDouble(i++), f4tRs.wasNull());
				commonAward.setOverrideDividendYield(f4tRs.getDouble(i++), f4tRs.wasNull());
				commonAward.setOverrideGrantPrice(f4tRs.getDouble(i++), f4tRs.wasNull());
				commonAward.setOverrideCusip(f4tRs.getString(i++), f4tRs.wasNull());
				commonAward.setVestingPeriod(f4tRs.getInt(i++), f4tRs.wasNull());
				// The schedule text is mapped through VestingSchedule before wasNull is called.
				// The null flag still refers to that getString.
				commonAward.setVestingScheduleId(VestingSchedule.getVestingScheduleId(f4tRs.getString(i++)), f4tRs.wasNull());
				// Rows of this type carry no term column, so the term is set to -1.0 and flagged
				// as null.
				f4t.setTerm(-1.0, true);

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

				f4tList.add(f4t);
			}

			setAwardList(f4tList);

			logger.info("number of f4t to valuate : " + f4tList.size());
		} catch (Exception e) {
			logger.error(e);
			throw new CalculationException(e);
		} finally {
			// Result sets close before their statements, and the connection closes last.
			DBConnectionManager.close(pooRs);
			DBConnectionManager.close(pooPs);
			DBConnectionManager.close(f4tRs);
			DBConnectionManager.close(f4tStmt);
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
		RequestType rt = RequestType.VALUATE_FORM4_TRANSACTION_BY_COMPANY_IDS;

		ids.add(1L);
		ids.add(2L);
		ids.add(3L);
		ids.add(4L);
		// Calling removeAll with the set itself empties it, so the request carries only the id
		// -3738.
		ids.removeAll(ids);
		ids.add(-3738L);

		Form4TranValuator f4tValuator1 = new Form4TranValuator(rt, params);

		long beginTime1 = System.currentTimeMillis();
		// The timing covers valuate alone; building the request is outside it.
		f4tValuator1.valuate();
		long endTime1 = System.currentTimeMillis();

		for (EquityAward ea : f4tValuator1.getAwardList()) {
			logger.info("id = " + ea.getId() + "; SAB term = " + ea.getCommonAward().getSABTerm());
		}

		logger.info("first time : " + (endTime1 - beginTime1) + " in millis");

	}
}
