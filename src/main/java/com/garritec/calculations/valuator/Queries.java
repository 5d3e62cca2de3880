/*
 * Holds the Oracle SQL text that the valuators run to load award rows from survey, Pronto, Form 4
 * and proxy tables, each query selecting its columns in a fixed order that callers read back by
 * position. Most base queries end inside their WHERE clause, so callers append further "and"
 * conditions such as id or compensation component filters, as SurveyPlanBasedAwardValuator.getData
 * does with SELECT_SURVEY_AWARD_DATA. The wrapper pairs are used by placing a base query between a
 * SELECT_..._WRAPPER and its WHERE_..._WRAPPER, which turns it into an inline view and keeps rows
 * in a twelve-month window ending at a fiscal year date. SELECT_POO is the only query with bind
 * parameters.
 */
package com.garritec.calculations.valuator;

import com.garritec.calculations.utils.CalcEngineConstants;

public class Queries {
	/**
	 * Separates query lines; the valuators use the same constant between the base text and the
	 * clauses they append.
	 */
	static final String LS = CalcEngineConstants.LS;

	/**
	 * Loads survey plan-based awards of types 1 to 4, one row per survey_plan_based_award_calc
	 * row, so an award with several calc rows appears several times. The four
	 * survey_company_practice aliases are outer-joined on the survey year with practice ids 8 to
	 * 11, so a missing practice row gives null in its fas_ column, while a stored 'N' becomes
	 * CalcEngineConstants.DB_DOUBLE_NA through decode. The 22 columns are read by position in
	 * SurveyPlanBasedAwardValuator.getData, so adding or reordering columns needs the same change
	 * there. The text ends with LS so appended conditions start on a new line.
	 */
	public static final String SELECT_SURVEY_AWARD_DATA =
" select	" + LS +
"		spba.survey_plan_based_award_id, " + LS +
"		smy.survey_mgmt_yearly_id,		" + LS +
"		mc.company_id,					" + LS +
"		mc.cusip,						" + LS +
"		sy.survey_year_id,				" + LS +
"		spba.award_type_id,				" + LS +
"		spbac.compensation_component_id,		" + LS +
"		spba.grant_date,				" + LS +
"		spba.term,						" + LS +
"		spba.exercise_price,			" + LS +
"		spba.stock_price,				" + LS +
"		spba.amount,					" + LS +
"		spba.threshold,					" + LS +
"		spba.target,					" + LS +
"		spba.maximum,					" + LS +
"		spba.grant_date_present_value,	" + LS +
"		spba.vesting_period,			" + LS +
"		spba.award_vesting_schedule_id,	" + LS +
"		decode(scp1.practice_value, 'N', " + CalcEngineConstants.DB_DOUBLE_NA + ", scp1.practice_value) fas_term,		" + LS +
"		decode(scp2.practice_value, 'N', " + CalcEngineConstants.DB_DOUBLE_NA + ", scp2.practice_value) fas_volatility,	" + LS +
"		decode(scp3.practice_value, 'N', " + CalcEngineConstants.DB_DOUBLE_NA + ", scp3.practice_value) fas_dividend_yield, " + LS +
"		decode(scp4.practice_value, 'N', " + CalcEngineConstants.DB_DOUBLE_NA + ", scp4.practice_value) fas_rfr	" + LS +
"   from survey_mgmt_yearly smy,		" + LS +
"  		 survey_plan_based_award spba,	" + LS +
"  		 survey_plan_based_award_calc spbac, " + LS +
"  		 survey_year sy,				" + LS +
"  		 master_company mc,				" + LS +
"		 survey_company_practice scp1,	" + LS +
"		 survey_company_practice scp2,	" + LS +
"		 survey_company_practice scp3,	" + LS +
"		 survey_company_practice scp4	" + LS +
" where spba.survey_mgmt_yearly_id = smy.survey_mgmt_yearly_id			" + LS +
"   and spbac.survey_plan_based_award_id = spba.survey_plan_based_award_id " + LS +
"   and sy.survey_year_id = smy.survey_year_id	" + LS +
"   and mc.company_id = sy.company_id			" + LS +
"   and spba.award_type_id in (1, 2, 3, 4)		" + LS +
"   and scp1.survey_year_id (+) = sy.survey_year_id 	" + LS +
"   and scp1.survey_practice_id (+) = 8	" + LS +
"   and scp2.survey_year_id (+) = sy.survey_year_id 	" + LS +
"   and scp2.survey_practice_id (+) = 9	" + LS +
"   and scp3.survey_year_id (+) = sy.survey_year_id  	" + LS +
"   and scp3.survey_practice_id (+) = 10	" + LS +
"   and scp4.survey_year_id (+) = sy.survey_year_id 	" + LS +
"   and scp4.survey_practice_id (+) = 11	" + LS 
;

	/**
	 * Loads Pronto LTI awards; the calc table's term is aliased term_override so it stays distinct
	 * from pelc.term. The feature code table is outer-joined, so an award whose award_feature has
	 * no code row is still returned with a null plan_award_feature_desc. It selects management_id
	 * and effective_date, which WHERE_PMY_PELC_WRAPPER refers to when this query is wrapped.
	 */
	public static final String SELECT_PRONTO_AWARD_DATA =
" select pelc.pronto_exec_lti_comp_id,	" + LS +
"		pelc.management_id,				" + LS +
"		mc.company_id,	" + LS +
"		mc.cusip,	" + LS +
"		pelc.award_type,				" + LS +
"		pelcc.compensation_component_id,		" + LS +
"		pelc.grant_date,				" + LS +
"		pelc.effective_date,			" + LS +
"		pelc.term,						" + LS +
"		pelcc.term term_override," + LS + 
"		pelc.exercise_price,			" + LS +
"		pelc.stock_price,				" + LS +
"		pelc.amount,					" + LS +
"		pelc.threshold,					" + LS +
"		pelc.target,					" + LS +
"		pelc.maximum,					" + LS +
"		pelc.grant_date_present_value,	" + LS +
"		pelc.volatility,				" + LS +
"		pelc.dividend_yield,			" + LS +
"		pelc.risk_free_rate,			" + LS +
"		pelc.stock_price_override,		" + LS +
"		fc.plan_award_feature_desc,		" + LS +
"		pelc.performance_period,		" + LS +
"		pelc.vesting_period,			" + LS +
"		pelc.vesting_schedule,			" + LS +
"		pelc.expiration_date			" + LS +	
"   from pronto_exec_lti_comp pelc,		" + LS +
"  		 pronto_exec_lti_comp_calc pelcc, " + LS +
"  		 master_company mc,				" + LS +
"  		 plan_award_feature_code fc		" + LS +	
" where pelcc.pronto_exec_lti_comp_id = pelc.pronto_exec_lti_comp_id	" + LS +
"   and mc.company_id = pelc.company_id	" + LS +
"   and fc.plan_award_feature_id (+) = pelc.award_feature	" + LS +
"   and pelc.award_type in (1, 2, 3, 4)	" 
;

	/**
	 * Opening half of a wrapper: the text ends with an open parenthesis, so an inner query such as
	 * SELECT_PRONTO_AWARD_DATA with its filters goes next and WHERE_PMY_PELC_WRAPPER closes it as
	 * the inline view management_pelc. The outer select puts pronto_mgmt_yearly_id before all
	 * inner columns, shifting their positions by one.
	 */
	public static final String SELECT_PMY_PELC_WRAPPER =
" select pmy.pronto_mgmt_yearly_id,		" + LS + 
"		 management_pelc.*				" + LS +
"   from pronto_mgmt_yearly pmy,		" + LS +
"  		 pronto_fiscal_year pfy,		" + LS +
"		 (";

/**
 * Closes the inline view and keeps a row only when its effective_date lies between twelve months
 * before the Pronto fiscal year end and that end date, inclusive, so an award attaches to every
 * yearly record of the same management_id whose year covers it.
 */
public static final String WHERE_PMY_PELC_WRAPPER =
	") management_pelc							" + LS +
" where management_pelc.management_id = pmy.management_id								" + LS +	
"   and pfy.pronto_fiscal_year_id = pmy.pronto_fiscal_year_id				" + LS +
"   and management_pelc.effective_date between add_months(pfy.pronto_fye, -12) and pfy.pronto_fye "
;

	/**
	 * Loads Form 4 transactions for executives: the owner cik is matched through executive_cik to
	 * master_management, the issuer cik through master_company_cik to the company, and
	 * mm.company_id must equal that issuer company. Only codes A and J on award types 1 to 4 are
	 * kept, and nvl makes a null is_exercised count as 'N', so only unexercised rows pass. The
	 * price column is the conversion or exercise price, falling back to the per-share transaction
	 * price when that is null.
	 */
	public static final String SELECT_FORM4_TRAN_DATA =
" select mm.management_id,				" + LS +
"		 t.form4_tran_id,				" + LS +
"		i.form4_id,						" + LS +
"		mc.company_id,					" + LS +
"		mc.cusip,						" + LS +
"		s.award_type_id,				" + LS +
"		tc.compensation_component_id,			" + LS +
"		t.tran_dt,						" + LS +
"		t.expiration_dt,				" + LS +
"		nvl(t.conv_or_ex_prc, t.tran_price_per_share),		" + LS +
"		t.tran_code,					" + LS +
"		t.tran_shares,					" + LS +
"		t.underlying_security_shares,	" + LS +
"		t.volatility_override,			" + LS +
"		t.dividend_yield_override,		" + LS +
"		t.stock_price_override,			" + LS +
"		t.cusip_override,				" + LS +
"		t.vesting_period,				" + LS +
"		t.vesting_schedule				" + LS +
"   from form4_tran t,					" + LS +
" 		 form4_tran_calc tc,			" + LS + 
"		 form4_issuer i,				" + LS + 
"		 form4_owner o,					" + LS + 
"		 executive_cik ec,				" + LS + 
"		 master_company mc,				" + LS + 
"		 master_company_cik mcc,		" + LS +
"		 master_management mm,			" + LS +
"		 form4_security_type_code s		" + LS +		
" where tc.form4_tran_id = t.form4_tran_id		" + LS +
"   and i.form4_id = t.form4_id					" + LS +
"   and o.form4_id = t.form4_id					" + LS +
"   and ec.individual_cik = o.cik				" + LS +
"   and mm.executive_id = ec.executive_id		" + LS +
"   and mm.company_id = mc.company_id			" + LS +
"   and mcc.cik = i.cik							" + LS +
"   and mc.company_id = mcc.company_id			" + LS +
"   and s.form4_security_type_id = t.form4_security_type_id			" + LS +
"   and s.award_type_id in (1, 2, 3, 4)							" + LS +
"   and t.tran_code in ('A', 'J')								" + LS +
"   and nvl(t.is_exercised, 'N') = 'N'							" + LS
;

	/**
	 * Opening half for wrapping a Form 4 query as management_form4 with the proxy
	 * mgmt_yearly_exec_id placed first; pair it with WHERE_PM_FORM4_WRAPPER.
	 */
	public static final String SELECT_PM_FORM4_WRAPPER =
" select pm.mgmt_yearly_exec_id,	" + LS + 
"		 management_form4.*			" + LS +
"   from proxy_management pm, (	"
;

	/**
	 * Keeps transactions dated within the twelve months up to and including the proxy record's fy
	 * date for the same management_id.
	 */
	public static final String WHERE_PM_FORM4_WRAPPER =
" 					  ) 					management_form4  		" + LS + 
" where management_form4.management_id = pm.management_id			" + LS +	
"   and management_form4.tran_dt between add_months(pm.fy, -12) and pm.fy "
;

	/**
	 * Pronto counterpart of SELECT_PM_FORM4_WRAPPER, prefixing pronto_mgmt_yearly_id; pair it with
	 * WHERE_PMY_FORM4_WRAPPER.
	 */
	public static final String SELECT_PMY_FORM4_WRAPPER =
" select pmy.pronto_mgmt_yearly_id,		" + LS + 
"		 management_form4.*				" + LS +
"   from pronto_mgmt_yearly pmy,		" + LS +
"  		 pronto_fiscal_year pfy,		" + LS +	
"		 ("											 
;

	/**
	 * Applies the same twelve-month window as WHERE_PMY_PELC_WRAPPER, but on the transaction date
	 * tran_dt.
	 */
	public static final String WHERE_PMY_FORM4_WRAPPER =
" 					  ) 					management_form4  						" + LS + 
" where management_form4.management_id = pmy.management_id							" + LS +	
"   and pfy.pronto_fiscal_year_id = pmy.pronto_fiscal_year_id						" + LS +
"   and management_form4.tran_dt between add_months(pronto_fye, -12) and pronto_fye	"
;

	/**
	 * Loads proxy plan-based awards with company fiscal data and optional override assumptions:
	 * proxy_opt_over is outer-joined on company_id, fy_id and tp, so its four bs_opt columns are
	 * null when no override row exists. pc.cusip and ppba.cusip are selected as two columns with
	 * the same name, so readers must take them by position.
	 */
	public static final String SELECT_PPBA_DATA =
" select ppba.plan_based_award_id,								" + LS +
"		ppba.mgmt_yearly_exec_id,								" + LS +
"		pc.company_id,											" + LS + 
"		pc.cusip,												" + LS + 
"		ppba.cusip,												" + LS +	
"		ppba.award_type_id,										" + LS +
"		ppbac.compensation_component_id,								" + LS +
"		ppba.award_feature,										" + LS +
"		ppba.grant_date,										" + LS +
"		pc.shares_dt_fy,										" + LS +
"		pc.split_adjust_date_tagged,							" + LS +
"		ppba.expiration_date,									" + LS +	
"		ppba.term,												" + LS +
"		ppba.is_fmv,											" + LS +
"		ppba.exercise_price,									" + LS +
"		ppba.stock_price,										" + LS +
"		ppba.amount,											" + LS +
"		ppba.threshold,											" + LS +
"		ppba.target,											" + LS +
"		ppba.maximum,											" + LS +
"		ppba.grant_date_present_value,							" + LS +
"		ppba.volatility_override,								" + LS +
"		ppba.dividend_yield_override,							" + LS +
"		ppba.vesting_period,									" + LS +
"		ppba.vesting_schedule,									" + LS +
"		poo.bs_opt_expt_life,									" + LS +
"		poo.bs_opt_volatility,									" + LS +
"		poo.bs_opt_div_yld,										" + LS +
"		poo.bs_opt_int_rate										" + LS +
"   from proxy_plan_based_award ppba,								" + LS +
"  		 proxy_plan_based_award_calc ppbac,								" + LS +
"  		 proxy_company pc,										" + LS + 	 
"		 proxy_opt_over poo										" + LS +
" where ppbac.plan_based_award_id = ppba.plan_based_award_id			" + LS +
"   and pc.company_id = ppba.company_id							" + LS +
"   and pc.fy_id = ppba.fy_id									" + LS +
"   and pc.tp = ppba.tp											" + LS +
"   and poo.company_id (+) = pc.company_id						" + LS +
"   and poo.fy_id (+) = pc.fy_id    							" + LS +
"   and poo.tp (+) = pc.tp										" + LS +
"   and ppba.award_type_id in (1, 2, 3, 4)						" 
;

	/**
	 * Loads proxy option grants of award types 3 and 4 only, joining the calc table on all four
	 * key columns and taking the grant date from it. Unlike the Pronto query,
	 * plan_award_feature_code is an inner join here, so a grant whose award_feature_id has no code
	 * row is not returned.
	 */
	public static final String SELECT_POG_DATA =
" select pog.option_grant_id,						" + LS +
"		pog.mgmt_yearly_exec_id,					" + LS +
"		pc.company_id,								" + LS +
"		pc.cusip,									" + LS +
"		pog.cusip,									" + LS +	
"		pog.award_type_id,							" + LS +
"		pogc.compensation_component_id,					" + LS +
"		fc.plan_award_feature_desc,					" + LS +
"		pogc.date_grant,								" + LS +
"		pc.shares_dt_fy,							" + LS +
"		pc.split_adjust_date_tagged,				" + LS +
"		pog.date_exp,								" + LS +
"		pog.fmv,									" + LS +
"		pog.ep_tagged,								" + LS +
"		pog.price_grant_tagged,						" + LS +
"		pog.options_tagged,							" + LS +
"		pog.npv,									" + LS +
"		pog.volatility_tagged,						" + LS +
"		pog.dividend_yield_tagged,					" + LS +
"		pog.vest_period,							" + LS +
"		pog.vest_sched,								" + LS +
"		poo.bs_opt_expt_life,						" + LS +
"		poo.bs_opt_volatility,						" + LS +
"		poo.bs_opt_div_yld,							" + LS +
"		poo.bs_opt_int_rate							" + LS + 
"   from proxy_option_grant pog,					" + LS +
"  		 proxy_option_grant_calc pogc,						" + LS +
"  		 proxy_company pc,							" + LS +
"		 proxy_opt_over poo,						" + LS +
"  		 plan_award_feature_code fc					" + LS +
" where pogc.company_id = pog.company_id	" + LS +
"   and pogc.fy_id = pog.fy_id				" + LS +
"   and pogc.tp = pog.tp					" + LS +
"   and pogc.option_grant_id = pog.option_grant_id	" + LS +
"   and pc.company_id = pog.company_id		" + LS +
"   and pc.fy_id = pog.fy_id				" + LS +
"   and pc.tp = pog.tp						" + LS +
"   and poo.company_id (+) = pc.company_id	" + LS +
"   and poo.fy_id (+) = pc.fy_id    		" + LS +
"   and poo.tp (+) = pc.tp					" + LS +
"   and fc.plan_award_feature_id = pog.award_feature_id		" + LS +
"   and pog.award_type_id in (3, 4)						" 
;
	
	/**
	 * Fetches override assumptions for one company and date; the bind parameters in order are the
	 * company id, then the same date twice. The subquery picks the earliest fy among tp 'N' rows
	 * where either fy_id is 1 and the date is after fy, or the date lies in the 365 days up to fy;
	 * the outer query returns the row with that company, fy and tp. If no row qualifies, nothing
	 * is returned.
	 */
	public static final String SELECT_POO =
" select bs_opt_expt_life, " + LS +	
"		 bs_opt_volatility, " + LS +			
"		 bs_opt_div_yld,	" + LS +			
"		 bs_opt_int_rate 							" + LS +	
"   from proxy_opt_over								" + LS +
"  where (company_id, fy, tp) = (select company_id, min(fy), 'N'" + LS +
"  								    from proxy_opt_over			" + LS + 
"								   where company_id = ?			" + LS + 			
"								     and ((fy_id = 1 and ? > fy) or ? between (fy - 365) and fy) " + LS +		
"								     and tp = 'N'						" + LS +		
"									group by company_id)"
;
}
