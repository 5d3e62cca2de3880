-- Stand-in for the Oracle insight database: its schema and a small set of sample data, loaded into
-- H2 (Oracle mode) by InsightDbDriver. Only the tables and columns that the engine reads are here.

create schema market_data;

-- the stand-in's own market data, read by the functions of MarketData
create table market_data.price (cusip varchar2(9), price_date date, close_price number, primary key (cusip, price_date));
create table market_data.split (cusip varchar2(9), split_date date, ratio number);
create table market_data.dividend (cusip varchar2(9), ex_date date, amount number);
create table market_data.treasury_rate (rate_date date, term number, rate number, primary key (rate_date, term));

create alias market_data.split_ratio for 'insightdb.MarketData.splitRatio';
create alias market_data.price_adj for 'insightdb.MarketData.priceAdj';
create alias market_data.price_adj_avg for 'insightdb.MarketData.priceAdjAvg';
create alias market_data.price_adj_avg_trade_days for 'insightdb.MarketData.priceAdjAvgTradeDays';
create alias market_data.dividend_adj for 'insightdb.MarketData.dividendAdj';
create alias market_data.dividend_adj_monthly for 'insightdb.MarketData.dividendAdjMonthly';
create alias rfr for 'insightdb.MarketData.rfr';
create alias volatility_daily for 'insightdb.MarketData.volatilityDaily';
create alias volatility_weekly for 'insightdb.MarketData.volatilityWeekly';
create alias volatility_monthly for 'insightdb.MarketData.volatilityMonthly';

create table master_company (company_id number primary key, cusip varchar2(9));

-- survey
create table survey_year (survey_year_id number primary key, company_id number, review_complete_date date);
create table survey_mgmt_yearly (survey_mgmt_yearly_id number primary key, survey_year_id number);
create table survey_plan_based_award (survey_plan_based_award_id number primary key, survey_mgmt_yearly_id number,
    award_type_id number, grant_date date, term number, exercise_price number, stock_price number, amount number,
    threshold number, target number, maximum number, grant_date_present_value number, vesting_period number,
    award_vesting_schedule_id number);
create table survey_plan_based_award_calc (survey_plan_based_award_id number primary key, compensation_component_id number);
-- practice_value holds a number, or 'N' where the company has no such practice
create table survey_company_practice (survey_year_id number, survey_practice_id number, practice_value varchar2(20),
    primary key (survey_year_id, survey_practice_id));

-- pronto
create table pronto_fiscal_year (pronto_fiscal_year_id number primary key, pronto_fye date);
create table pronto_mgmt_yearly (pronto_mgmt_yearly_id number primary key, management_id number, pronto_fiscal_year_id number);
create table pronto_mgmt_yearly_calc (pronto_mgmt_yearly_id number primary key, has_compensation_data varchar2(1));
create table plan_award_feature_code (plan_award_feature_id number primary key, plan_award_feature_desc varchar2(30));
create table pronto_exec_lti_comp (pronto_exec_lti_comp_id number primary key, management_id number, company_id number,
    award_type number, grant_date date, effective_date date, term number, exercise_price number, stock_price number,
    amount number, threshold number, target number, maximum number, grant_date_present_value number, volatility number,
    dividend_yield number, risk_free_rate number, stock_price_override number, performance_period number,
    vesting_period number, vesting_schedule number, expiration_date date, award_feature number);
create table pronto_exec_lti_comp_calc (pronto_exec_lti_comp_id number primary key, compensation_component_id number, term number);

-- form 4
create table master_management (management_id number primary key, executive_id number, company_id number);
create table executive_cik (individual_cik number primary key, executive_id number);
create table master_company_cik (cik number primary key, company_id number);
create table form4_issuer (form4_id number primary key, cik number);
create table form4_owner (form4_id number primary key, cik number);
create table form4_security_type_code (form4_security_type_id number primary key, award_type_id number);
create table form4_tran (form4_tran_id number primary key, form4_id number, form4_security_type_id number, tran_dt date,
    expiration_dt date, conv_or_ex_prc number, tran_price_per_share number, tran_code varchar2(1), tran_shares number,
    underlying_security_shares number, volatility_override number, dividend_yield_override number,
    stock_price_override number, cusip_override varchar2(9), vesting_period number, vesting_schedule varchar2(20),
    is_exercised varchar2(1));
create table form4_tran_calc (form4_tran_id number primary key, compensation_component_id number);

-- proxy
create table proxy_company (company_id number, fy_id number, tp varchar2(1), cusip varchar2(9), shares_dt_fy date,
    split_adjust_date_tagged date, primary key (company_id, fy_id, tp));
create table proxy_opt_over (company_id number, fy_id number, tp varchar2(1), fy date, bs_opt_expt_life number,
    bs_opt_volatility number, bs_opt_div_yld number, bs_opt_int_rate number, primary key (company_id, fy_id, tp));
create table proxy_plan_based_award (plan_based_award_id number primary key, mgmt_yearly_exec_id number,
    company_id number, fy_id number, tp varchar2(1), cusip varchar2(9), award_type_id number, award_feature varchar2(30),
    grant_date date, expiration_date date, term number, is_fmv varchar2(1), exercise_price number, stock_price number,
    amount number, threshold number, target number, maximum number, grant_date_present_value number,
    volatility_override number, dividend_yield_override number, vesting_period number, vesting_schedule varchar2(20));
create table proxy_plan_based_award_calc (plan_based_award_id number primary key, compensation_component_id number);
create table proxy_option_grant (option_grant_id number primary key, mgmt_yearly_exec_id number, company_id number,
    fy_id number, tp varchar2(1), cusip varchar2(9), award_type_id number, award_feature_id number, date_exp date,
    fmv varchar2(1), ep_tagged number, price_grant_tagged number, options_tagged number, npv number,
    volatility_tagged number, dividend_yield_tagged number, vest_period number, vest_sched varchar2(20));
create table proxy_option_grant_calc (company_id number, fy_id number, tp varchar2(1), option_grant_id number primary key,
    compensation_component_id number, date_grant date);

-- ---------------------------------------------------------------------------------------------
-- sample data

insert into master_company values (117, 'PRX000117'), (3738, 'SRV003738'), (-3738, 'PRN003738');

-- weekday closes from 2000 to 2009: the base price moves by a formula. PRX000117 split 2 for 1 on
-- 2007-06-15, so its closes before that day are twice the base.
insert into market_data.price
select c.cusip, d.trade_day,
       round((c.base + 6 * sin(d.n / 37.0 + c.phase) + 3 * sin(d.n / 5.3) + mod(d.n * 37, 19) / 9.0)
             * case when c.cusip = 'PRX000117' and d.trade_day < date '2007-06-15' then 2 else 1 end, 2)
  from (select 'PRX000117' cusip, 30 base, 0 phase from dual
        union all select 'SRV003738', 50, 1 from dual
        union all select 'PRN003738', 40, 2 from dual) c,
       (select x n, dateadd(day, x, date '2000-01-01') trade_day from system_range(0, 3652)) d
 where iso_day_of_week(d.trade_day) < 6;

insert into market_data.split values ('PRX000117', date '2007-06-15', 2);

-- quarterly dividends; PRN003738 pays none
insert into market_data.dividend
select c.cusip, add_months(date '2000-03-15', 3 * x), c.amount
  from (select 'PRX000117' cusip, 0.5 amount from dual union all select 'SRV003738', 0.3 from dual) c,
       system_range(0, 39)
 where c.cusip <> 'PRX000117' or add_months(date '2000-03-15', 3 * x) < date '2007-06-15';
insert into market_data.dividend
select 'PRX000117', add_months(date '2007-09-15', 3 * x), 0.25 from system_range(0, 9);

-- treasury rates for terms 1 to 30 years, on the first day of each year
insert into market_data.treasury_rate
select add_months(date '2000-01-01', 12 * y.x), t.x, round(3 + 0.05 * t.x + 0.1 * y.x, 2)
  from system_range(0, 9) y, system_range(1, 30) t;

-- survey: 3738's 2008 survey holds all four practices (8 term, 9 volatility, 10 dividend yield,
-- 11 interest rate), its 2007 survey answers 'N' to the term practice and holds no others;
-- 117's survey review is not complete.
insert into survey_year values (10, 3738, date '2008-03-01'), (11, 3738, date '2007-03-01'), (12, 117, null);
insert into survey_company_practice values (10, 8, '6'), (10, 9, '30'), (10, 10, '1.5'), (10, 11, '4.25'), (11, 8, 'N');
insert into survey_mgmt_yearly values (100, 10), (101, 11), (102, 12);
-- vesting schedule ids: 0 cliff, 1 graded, 99 unknown
insert into survey_plan_based_award values
    (1001, 100, 3, date '2007-03-01', 10, 50, null, 10000, null, null, null, 95000, 4, 1),
    (1002, 100, 1, date '2007-03-01', null, null, null, 2000, null, null, null, 100000, null, null),
    (1003, 101, 4, date '2006-02-15', 7, 45, null, 3000, null, null, null, 30000, 3, 0),
    (1004, 101, 2, date '2006-02-15', null, null, null, 1000, null, 1500, 2000, 70000, null, null),
    (1005, 101, 5, date '2006-02-15', null, null, null, 50, null, null, null, null, null, null),
    (1006, 102, 3, date '2007-05-01', 10, 60, null, 500, null, null, null, null, null, 99);
insert into survey_plan_based_award_calc values (1001, 5), (1002, 9), (1003, 6), (1004, 10), (1005, 1), (1006, 5);

-- pronto: fiscal year 1 (ends 2008-06-30) holds 2008-01-01, fiscal year 2 does not
insert into pronto_fiscal_year values (1, date '2008-06-30'), (2, date '2009-06-30');
insert into pronto_mgmt_yearly values (500, 900, 1), (501, 900, 2), (502, 901, 1);
insert into pronto_mgmt_yearly_calc values (500, 'Y'), (501, 'Y'), (502, 'N');
-- pronto award 2004 was elected, 2003 has no feature
insert into plan_award_feature_code values (1, 'Standard'), (2, 'Elected');
insert into pronto_exec_lti_comp values
    (2001, 900, -3738, 3, date '2007-09-04', date '2007-09-04', 10, 42, null, 5000, null, null, null, 60000,
     null, null, null, null, null, 3, 1, date '2017-09-04', 1),
    (2002, 900, -3738, 1, date '2007-09-04', date '2007-09-04', null, null, null, 1000, null, null, null, 40000,
     null, null, null, null, 3, null, null, null, 1),
    (2003, 901, -3738, 4, date '2007-11-01', date '2007-11-01', 8, 40, null, 2500, null, null, null, 20000,
     0.35, 0.01, 4.0, null, null, 2, 0, date '2015-11-01', null),
    (2004, 900, -3738, 3, date '2008-08-01', date '2008-08-01', 10, 41, null, 4000, null, null, null, 50000,
     null, null, null, null, null, null, 99, date '2018-08-01', 2);
insert into pronto_exec_lti_comp_calc values (2001, 5, 10), (2002, 10, null), (2003, 6, 6), (2004, 5, 10);

-- form 4: owners 8001 and 8002 are executives 70 and 71 of -3738 (managements 900 and 901);
-- executive 70 is also management 902 of 3738, whose Form 4 grant 3007 has no proxy_opt_over row
insert into master_management values (900, 70, -3738), (901, 71, -3738), (902, 70, 3738);
insert into executive_cik values (8001, 70), (8002, 71);
insert into master_company_cik values (7001, -3738), (7002, 3738);
insert into form4_issuer values (300, 7001), (301, 7001), (302, 7002);
insert into form4_owner values (300, 8001), (301, 8002), (302, 8001);
insert into form4_security_type_code values (1, 3), (2, 1), (3, 4), (4, 5);
insert into form4_tran values
    (3001, 300, 1, date '2007-10-01', date '2017-10-01', 43, null, 'A', 4000, 4000, null, null, null, null, 4, 'Cliff', null),
    (3002, 300, 2, date '2007-10-01', null, null, 0, 'A', 800, null, null, null, null, null, null, null, 'N'),
    (3003, 301, 3, date '2008-02-01', date '2015-02-01', null, 38, 'J', 1200, 1200, 0.4, 0.0, 39, null, 3, 'Graded', null),
    (3004, 300, 1, date '2007-12-03', date '2017-12-03', 40, null, 'M', 900, 900, null, null, null, null, null, null, null),
    (3005, 301, 1, date '2007-12-03', date '2017-12-03', 40, null, 'A', 700, 700, null, null, null, null, null, null, 'Y'),
    (3006, 300, 4, date '2007-12-03', null, null, null, 'A', 100, null, null, null, null, null, null, null, null),
    (3007, 302, 1, date '2007-10-01', date '2017-10-01', 50, null, 'A', 1000, 1000, null, null, null, null, 4, 'Cliff', null);
insert into form4_tran_calc values (3001, 5), (3002, 9), (3003, 6), (3004, 5), (3005, 5), (3006, 1), (3007, 5);

-- proxy: 117's fiscal year 1 ends after its split, fiscal year 2 before it; only fiscal year 1 has
-- option assumptions (proxy_opt_over), and so has -3738's, beside a row of another tp that is not
-- read; 3738 has none, and its grant 5005 no expiry
insert into proxy_company values (117, 1, 'N', 'PRX000117', date '2007-12-31', null),
                                 (117, 2, 'N', 'PRX000117', date '2006-12-31', date '2007-01-31'),
                                 (3738, 1, 'N', 'SRV003738', date '2007-12-31', null);
insert into proxy_opt_over values (117, 1, 'N', date '2007-12-31', 5.5, 28, 1.2, 4.1),
                                  (-3738, 1, 'N', date '2008-06-30', 6.5, 32, 0.5, 4.6),
                                  (-3738, 1, 'R', date '2008-06-30', 9, 40, 0.9, 5.2);
insert into proxy_plan_based_award values
    (4001, 600, 117, 1, 'N', null, 3, 'Standard', date '2007-08-01', date '2017-08-01', null, 'Y', 30, null,
     6000, null, null, null, 45000, null, null, 4, 'Graded'),
    (4002, 600, 117, 1, 'N', null, 1, 'Standard', date '2007-08-01', null, null, null, null, null,
     1500, null, null, null, 22000, null, null, null, null),
    (4003, 601, 117, 2, 'N', null, 3, 'Repriced', date '2006-05-01', date '2016-05-01', null, 'Y', 60, null,
     2000, null, null, null, 30000, null, null, 3, 'Cliff'),
    (4004, 601, 117, 2, 'N', null, 2, 'Elected', date '2006-05-01', null, null, null, null, null,
     800, null, null, null, 50000, null, null, null, null),
    (4005, 601, 117, 2, 'N', 'PRX000117', 4, 'Standard', date '2006-05-01', null, 7, 'N', 56, 62,
     1000, null, null, null, 12000, 0.3, 0.01, 2, 'Retirement');
insert into proxy_plan_based_award_calc values (4001, 5), (4002, 9), (4003, 5), (4004, 10), (4005, 6);
insert into proxy_option_grant values
    (5001, 600, 117, 1, 'N', null, 3, 1, date '2017-11-15', 'Y', 38.5, null, 3000, 25000, null, null, 3, 'Cliff'),
    (5002, 602, 117, 1, 'N', null, 4, 1, date '2014-11-15', 'N', 37, 38.5, 1000, 8000, 0.25, 0.02, null, null),
    (5003, 602, 117, 1, 'N', null, 3, 9, date '2017-11-15', 'Y', 38.5, null, 500, 4000, null, null, 3, 'Cliff'),
    (5004, 601, 117, 2, 'N', null, 3, 1, date '2016-08-01', 'Y', 77.7, null, 1200, 20000, null, null, 4, 'Graded'),
    (5005, 603, 3738, 1, 'N', null, 3, 1, null, 'Y', 50, null, 1000, 9000, null, null, 3, 'Cliff');
insert into proxy_option_grant_calc values (117, 1, 'N', 5001, 5, date '2007-11-15'), (117, 1, 'N', 5002, 6, date '2007-11-15'),
                                           (117, 1, 'N', 5003, 5, date '2007-11-15'), (117, 2, 'N', 5004, 5, date '2006-08-01'),
                                           (3738, 1, 'N', 5005, 5, date '2007-11-15');
