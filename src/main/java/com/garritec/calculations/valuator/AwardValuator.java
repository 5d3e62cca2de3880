/*
 * Values a batch of equity awards and returns them grouped for the response. A subclass's getData
 * loads the awards. valuate then sorts them by cusip and folds them into unique option and stock
 * valuation keys. It runs market-data tasks in thread pools, computes one per-unit value per key
 * from the cache managers, and scales every award's quantities by its key's split ratio and value.
 * The fields below carry state between these steps, so the steps must run in the order valuate
 * calls them; getResponse runs valuate first and then groups the awards by company id or
 * exec-yearly id.
 */
package com.garritec.calculations.valuator;

import com.garritec.calculations.CalculationRequest;
import com.garritec.calculations.CalculationResponse;
import com.garritec.calculations.KeyType;
import com.garritec.calculations.RequestType;
import com.garritec.calculations.bo.AwardFeature;
import com.garritec.calculations.bo.AwardType;
import com.garritec.calculations.bo.CommonAward;
import com.garritec.calculations.bo.CommonAwardCalc;
import com.garritec.calculations.bo.EquityAward;
import com.garritec.calculations.bo.OptionAwardDateTerm;
import com.garritec.calculations.cache.AdjStockPriceCacheManager;
import com.garritec.calculations.cache.DividendGrantCacheManager;
import com.garritec.calculations.cache.GrantDatePriceCacheManager;
import com.garritec.calculations.cache.InterestRateCacheManager;
import com.garritec.calculations.cache.SplitRatioCacheManager;
import com.garritec.calculations.cache.VolatilityCacheManager;
import com.garritec.calculations.calculator.AdjStockPriceCalculator;
import com.garritec.calculations.calculator.DividendGrantCalculator;
import com.garritec.calculations.calculator.GrantDatePriceCalculator;
import com.garritec.calculations.calculator.InterestRateCalculator;
import com.garritec.calculations.calculator.SplitRatioCalculator;
import com.garritec.calculations.calculator.VolatilityCalculator;
import com.garritec.calculations.exception.CalculationException;
import com.garritec.calculations.exception.UnknownDividendYieldBasisException;
import com.garritec.calculations.exception.UnknownInterestRateBasisException;
import com.garritec.calculations.exception.UnknownTermBasisException;
import com.garritec.calculations.exception.UnknownValuationMethodologyException;
import com.garritec.calculations.utils.BinomialCalculatorForGarritecDB;
import com.garritec.calculations.utils.CalcEngineConstants;
import com.garritec.calculations.utils.CalcEngineProperties;
import com.garritec.calculations.utils.CalcUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.jcs.access.exception.CacheException;
import org.apache.log4j.Logger;

/**
 * Subclasses supply only getData; all other steps share the maps below, which getUniqueAwards
 * rebuilds on each valuate call.
 */
public abstract class AwardValuator {
    private static Logger logger = Logger.getLogger(AwardValuator.class);
    private final CalculationRequest requestParams;
    private final RequestType requestType;
    /**
     * Set by a subclass through setAwardList; valuate and both grouping methods sort it in place,
     * so its order changes between calls.
     */
    private List<EquityAward> awardList;

    /**
     * For each cusip, the distinct grant dates of its option and SAR awards; each date becomes
     * grant date price, dividend, adjusted price and volatility tasks. The stock map does the same
     * for stock and unit awards.
     */
    private HashMap<String, Set<Date>> cusipOptionGrantDateMap;
    private HashMap<String, Set<Date>> cusipStockGrantDateMap;
    /**
     * For each cusip, the distinct split-adjust dates; each one gets a split ratio task, and the
     * same cusip and date later key the split ratio cache lookup.
     */
    private HashMap<String, Set<Date>> cusipOptionSplitDateMap;
    private HashMap<String, Set<Date>> cusipStockSplitDateMap;
    /**
     * Distinct grant date and term pairs, filled only under the TERM interest rate basis; each
     * pair becomes one interest rate task.
     */
    private Set<OptionAwardDateTerm> optionAwardDateTerms;
    /**
     * Maps a key copy holding only valuation inputs to its result holder, so awards with equal
     * inputs are computed once. valuateAwards hands the same CommonAwardCalc instance to every
     * award that matches the key.
     */
    private HashMap<CommonAward, CommonAwardCalc> uniqueOptionAwards;
    private HashMap<CommonAward, CommonAwardCalc> uniqueStockAwards;

    public AwardValuator(RequestType requestType,
			CalculationRequest requestParams) {
		this.requestType = requestType;
    	this.requestParams = requestParams;
	}
    /**
     * @return the requestParams
     */
    public CalculationRequest getRequestParams() {
        return requestParams;
    }
    /**
     * @return the requestType
     */
    public RequestType getRequestType() {
        return requestType;
    }
    /**
     * A null request type yields null here, and the switch on this result in getResponse then
     * throws NullPointerException.
     */
    public KeyType getKeyType(){
    	if(requestType == null) return null;
    	return requestType.getKeyType();
    }
    protected void setAwardList(List<EquityAward> awardList) {
        this.awardList = awardList;
    }

    protected List<EquityAward> getAwardList() {
        return awardList;
    }

	/**
	 * The step order is required: getData fills awardList, getUniqueAwards builds the maps the
	 * calculators iterate, and the valuation steps read values produced under the keys those tasks
	 * were built with. Each step's elapsed milliseconds go into the summary log line at the end.
	 */
	public void valuate() throws CalculationException {
		long time1 = System.currentTimeMillis();
		logger.info("getData begin");
		getData();
		logger.info("number of awards to valuate = " + awardList.size());
		// Sorts by cusip in descending order, because o2 is compared with o1, so awards with the
		// same cusip sit next to each other. getUniqueAwards depends on this to start new date
		// sets only when the cusip changes; for example, B, A, B becomes B, B, A.
		Collections.sort(awardList,new Comparator<EquityAward>() {
			@Override
			public int compare(EquityAward o1, EquityAward o2) {
				return o2.getCommonAward().getUseForCalcCusip().compareTo(o1.getCommonAward().getUseForCalcCusip());
			}
		});
		for(EquityAward award : awardList)  logger.trace(award);
		long time2 = System.currentTimeMillis();
		logger.info("getUniqueAwards begin");
		getUniqueAwards();
		long time3 = System.currentTimeMillis();
		logger.info("calculateOptionGrantDateDependentFields begin");
		calculateOptionGrantDateDependentFields();
		long time4 = System.currentTimeMillis();
		logger.info("calculateStockGrantDateDependentFields begin");
		calculateStockGrantDateDependentFields();
		long time5 = System.currentTimeMillis();
		logger.info("valuateUniqueOptionAwards begin");
		valuateUniqueOptionAwards();
		long time6 = System.currentTimeMillis();
		logger.info("valuateUniqueStockAwards begin");
		valuateUniqueStockAwards();
		long time7 = System.currentTimeMillis();
		logger.info("valuateAwards begin");
		valuateAwards();
		long time8 = System.currentTimeMillis();
		logger.info("valuateAwards completed");
		
		logger.info("num awards = " + awardList.size() + ", time = " + (time8 - time1) + " millis" 
		+ ", num unique option awards = " + uniqueOptionAwards.size()
		+ ", num unique stock awards = " + uniqueStockAwards.size()
		+ ", time getData = " + (time2 - time1) 
		+ ", getUniqueAwards = " + (time3 - time2) 
		+ ", calculateOptionGrantDateDependentFields = " + (time4 - time3) 
		+ ", calculateStockGrantDateDependentFields = " + (time5 - time4) 
		+ ", valuateUniqueOptionAwards = " + (time6 - time5)
		+ ", valuateUniqueStockAwards = " + (time7 - time6)
		+ ", valuateAwards = " + (time8 - time7) 
		);
		
	}

	/**
	 * Must load the awards and call setAwardList; valuate reads awardList.size() right after this
	 * returns, so an unset list fails there with NullPointerException.
	 */
	abstract void getData() throws CalculationException;
	

	/**
	 * Walks the sorted awards once. It collects per-cusip date sets, applies the request's term,
	 * rate, yield and volatility overrides to option awards, and registers one key copy per
	 * distinct input combination. Award types other than stock, units, options and SARs are
	 * skipped entirely.
	 */
	void getUniqueAwards() throws CalculationException {
		// "-x" marks that no cusip has been seen yet, so the first award reuses the sets created
		// just below instead of replacing them.
		String prevCusip = "-x";
		optionAwardDateTerms = new HashSet<OptionAwardDateTerm>();
		Set<Date> cusipOptionGrantDates = new HashSet<Date>();
		Set<Date> cusipOptionSplitDates = new HashSet<Date>();
		Set<Date> cusipStockGrantDates = new HashSet<Date>();
		Set<Date> cusipStockSplitDates = new HashSet<Date>();
		cusipOptionGrantDateMap = new HashMap<String, Set<Date>>();
		cusipOptionSplitDateMap = new HashMap<String, Set<Date>>();
		cusipStockGrantDateMap = new HashMap<String, Set<Date>>();
		cusipStockSplitDateMap = new HashMap<String, Set<Date>>();
		uniqueOptionAwards = new HashMap<CommonAward, CommonAwardCalc>();
		uniqueStockAwards  = new HashMap<CommonAward, CommonAwardCalc>();
		for(EquityAward award : awardList){
			CommonAward commonAward = award.getCommonAward();

			if(commonAward.getAwardTypeId() == AwardType.STOCK.getId()
					|| commonAward.getAwardTypeId() == AwardType.UNITS.getId()){
				// On a cusip change, new sets are started; the old ones stay stored under the
				// previous cusip. For example, with cusips B, B, A, B's set ends with two grant
				// dates and A starts empty.
				if(! commonAward.getUseForCalcCusip().equals(prevCusip)
						&& ! prevCusip.equals("-x")){
					cusipStockGrantDates = new HashSet<Date>();
					cusipStockSplitDates = new HashSet<Date>();
					logger.info("created new cusipOptionGrantDates set for cusip = " + commonAward.getUseForCalcCusip());
				}
				prevCusip = commonAward.getUseForCalcCusip();

				cusipStockGrantDates.add(commonAward.getGrantDate());
				cusipStockSplitDates.add(commonAward.getSplitAdjDate());

				logger.debug("stock add to map : " + commonAward.getUseForCalcCusip() + " : " + commonAward.getGrantDate() + " : " + commonAward.getSplitAdjDate());
				// Re-putting the same set reference on every award keeps the map entry pointing at
				// the set as it grows.
				cusipStockGrantDateMap.put(commonAward.getUseForCalcCusip(), cusipStockGrantDates);
				cusipStockSplitDateMap.put(commonAward.getUseForCalcCusip(), cusipStockSplitDates);

				// Awards whose copies are equal under CommonAward's equals and hashCode collapse
				// to one map entry; the copy carries only cusip, dates, type, component, feature
				// and the useForCalc inputs.
				CommonAward ca = new CommonAward(commonAward.getUseForCalcCusip()
						, commonAward.getGrantDate()
						, commonAward.getSplitAdjDate()
						, commonAward.getAwardTypeId()
						, commonAward.getCompensationComponentId()
						, commonAward.getAwardFeature()
						, commonAward.getUseForCalcExercisePrice()
						, commonAward.getUseForCalcGrantPrice()
						, commonAward.getUseForCalcTerm()
						, commonAward.getUseForCalcInterestRate()
						, commonAward.getUseForCalcDividendYield()
						, commonAward.getUseForCalcVolatility()
				);
				// A repeated key gets a fresh empty holder, which loses nothing because no values
				// are computed before valuateUniqueOptionAwards.
				uniqueStockAwards.put(ca,new CommonAwardCalc());
				logger.debug("added to uniqueStockAwards : id = " + award.getId() + ", hashcode = " + ca.hashCode());
				logger.debug("added to uniqueStockAwards : id = " + award.getId() + ", " + ca);

			} else if(commonAward.getAwardTypeId() == AwardType.OPTIONS.getId()
					|| commonAward.getAwardTypeId() == AwardType.SARS.getId()){
				if(! commonAward.getUseForCalcCusip().equals(prevCusip)
						&& ! prevCusip.equals("-x")){
					cusipOptionGrantDates = new HashSet<Date>();
					cusipOptionSplitDates = new HashSet<Date>();
					logger.info("created new cusipOptionGrantDates set for cusip = " + commonAward.getUseForCalcCusip());
				}
				prevCusip = commonAward.getUseForCalcCusip();

				cusipOptionGrantDates.add(commonAward.getGrantDate());
				cusipOptionSplitDates.add(commonAward.getSplitAdjDate());

				logger.debug("option add to map : " + commonAward.getUseForCalcCusip() + " : " + commonAward.getGrantDate() + " : " + commonAward.getSplitAdjDate());
				cusipOptionGrantDateMap.put(commonAward.getUseForCalcCusip(), cusipOptionGrantDates);
				cusipOptionSplitDateMap.put(commonAward.getUseForCalcCusip(), cusipOptionSplitDates);

				// Overwrites useForCalcTerm on the original award. FULL_TERM keeps the term
				// already loaded, and this must run before the interest rate step, which reads the
				// effective term.
				switch(requestParams.getTermBasis()){
				case FIXED:
					commonAward.setUseForCalcTerm(requestParams.getFixedTerm());
					break;
				case FAS_TERM:
					commonAward.setUseForCalcTerm(commonAward.getFasTerm());
					break;
				case SAFEHARBOR_TERM:
					commonAward.setUseForCalcTerm(commonAward.getSABTerm());
					break;
				case FULL_TERM:
					break;
				default : throw new UnknownTermBasisException("Unknown input term basis : " + requestParams.getTermBasis());
				}

				// TERM records the grant date and effective term so a rate can be fetched later.
				// FIXED stores the request rate times 100, for example 0.025 becomes 2.5, as a
				// percentage.
				switch(requestParams.getInterestRateBasis()){
				case TERM :
					logger.debug("add to optionAwardDateTerms id = " + award.getId() + ", grantDate = " + commonAward.getGrantDate() + ", term = " + commonAward.getUseForCalcTerm());
					optionAwardDateTerms.add(new OptionAwardDateTerm(commonAward.getGrantDate(),commonAward.getUseForCalcTerm()));
					break;
				case FAS:
					commonAward.setUseForCalcInterestRate(commonAward.getFasInterestRate());
					break;
				case FIXED:
					commonAward.setUseForCalcInterestRate(CalcUtil.multiplyFields(requestParams.getFixedInterestRate(), 100d));
					break;
				default : throw new UnknownTermBasisException("Unknown input interest rate basis : " + requestParams.getInterestRateBasis());
				}

				// Bases other than these two keep the loaded yield; if that is NA,
				// valuateUniqueOptionAwards derives the yield from dividend and price.
				switch(requestParams.getDividendYieldBasis()){
				case FAS_DIVIDEND_YIELD : commonAward.setUseForCalcDividendYield(commonAward.getFasDividendYield()); break;
				case FIXED : commonAward.setUseForCalcDividendYield(requestParams.getFixedDividendYield()); break;
				default: break;
				}

				// Historical bases keep the loaded volatility; if that is NA, the value is looked
				// up from the volatility cache during valuation.
				switch(requestParams.getVolatilityBasis()){
				case FAS_VOLATILITY : commonAward.setUseForCalcVolatility(commonAward.getFasVolatility());break;
				case FIXED : commonAward.setUseForCalcVolatility(requestParams.getFixedVolatility()); break;
				default: break;
				}
				// Built after the overrides so the key carries the effective term, rate, yield and
				// volatility. valuateAwards looks the map up with the original award object, which
				// holds these same overridden values.
				CommonAward ca = new CommonAward(commonAward.getUseForCalcCusip()
						, commonAward.getGrantDate()
						, commonAward.getSplitAdjDate()
						, commonAward.getAwardTypeId()
						, commonAward.getCompensationComponentId()
						, commonAward.getAwardFeature()
						, commonAward.getUseForCalcExercisePrice()
						, commonAward.getUseForCalcGrantPrice()
						, commonAward.getUseForCalcTerm()
						, commonAward.getUseForCalcInterestRate()
						, commonAward.getUseForCalcDividendYield()
						, commonAward.getUseForCalcVolatility()
				);
				uniqueOptionAwards.put(ca,new CommonAwardCalc());
				logger.debug("added to uniqueOptionAwards : id = " + award.getId() + ", hashcode = " + ca.hashCode());
				logger.debug("added to uniqueOptionAwards : id = " + award.getId() + ", " + ca);
			}
		}
	}

	/**
	 * Submits one task per required cusip and date, or per grant date and term, to six fixed
	 * pools. It then shuts every pool down and waits on each in turn. Any exception, including the
	 * unknown-basis ones thrown here, is rethrown wrapped in CalculationException.
	 */
	void calculateOptionGrantDateDependentFields() throws CalculationException {
		try {
			// Pool sizes come from CalcEngineProperties; the pools are created per call and shut
			// down below.
			ExecutorService esVolatilityCalculator = Executors.newFixedThreadPool(CalcEngineProperties.VOLATILITY_THREADS);
			ExecutorService esDividendGrantCalculator = Executors.newFixedThreadPool(CalcEngineProperties.DIVIDEND_GRANT_THREADS);
			ExecutorService esGrantDatePriceCalculator = Executors.newFixedThreadPool(CalcEngineProperties.GRANT_DATE_PRICE_THREADS);
			ExecutorService esAdjStockPriceCalculator = Executors.newFixedThreadPool(CalcEngineProperties.ADJ_STOCK_PRICE_THREADS);
			ExecutorService esSplitRatioCalculator = Executors.newFixedThreadPool(CalcEngineProperties.SPLIT_RATIO_THREADS);
			ExecutorService esInterestRateCalculator = Executors.newFixedThreadPool(CalcEngineProperties.INTEREST_RATE_THREADS);

			int countCusipOptionGrantDates = 0;

			// Only the nine historical volatility bases need a task per cusip and grant date; FAS
			// and FIXED values were already set on the awards in getUniqueAwards.
			switch(requestParams.getVolatilityBasis()){
			case FAS_VOLATILITY:
			case FIXED:
				break;
			case DAILY_1YR:
			case DAILY_3YR:
			case DAILY_5YR:
			case WEEKLY_1YR:
			case WEEKLY_3YR:
			case WEEKLY_5YR:
			case MONTHLY_1YR:
			case MONTHLY_3YR:
			case MONTHLY_5YR:
				for(String cusip : cusipOptionGrantDateMap.keySet()) {
					for(Date ogDate : cusipOptionGrantDateMap.get(cusip)) {
						logger.debug("calculate volatility  for cusip = " + cusip + ", ogDate = " + ogDate);
						esVolatilityCalculator.submit(new VolatilityCalculator(cusip, ogDate,requestParams.getVolatilityBasis()));
					}
				}
				break;
			default : throw new UnknownDividendYieldBasisException("Unknown input dividend yield basis : " + requestParams.getDividendYieldBasis());
			}

			// A grant date price task runs for every option cusip and date under every basis. The
			// mode string matches the one used for the cache lookup in valuateUniqueOptionAwards.
			for(String cusip : cusipOptionGrantDateMap.keySet()) {
				for(Date ogDate : cusipOptionGrantDateMap.get(cusip)){
					logger.info("option calc grant date price for cusip = " + cusip + ", ogDate = " + ogDate);
					esGrantDatePriceCalculator.submit(new GrantDatePriceCalculator(cusip, ogDate, "match_on_or_before"));
					countCusipOptionGrantDates ++;
				}
			}

			logger.info("option size of map = " + cusipOptionGrantDateMap.size() + "; countCusipOptionGrantDates : " + countCusipOptionGrantDates);

			// The grant-date-price basis needs only the annual dividend. The one-year-average
			// basis also needs the adjusted stock price, which later becomes the yield's
			// denominator.
			switch(requestParams.getDividendYieldBasis()){
			case FAS_DIVIDEND_YIELD : case FIXED : break;
			case ANNUAL_DIVIDEND_BY_GRANT_DATE_PRICE : 
				for(String cusip : cusipOptionGrantDateMap.keySet()) {
					for(Date ogDate : cusipOptionGrantDateMap.get(cusip)){
						logger.debug("calculate dividend grant for cusip = " + cusip + ", ogDate = " + ogDate);
						esDividendGrantCalculator.submit(new DividendGrantCalculator(cusip, ogDate, requestParams.getDividendYieldBasis()));
					}
				}
				break;
			case ANNUAL_DIVIDEND_BY_AVG_1YR_PRICE : 
				for(String cusip : cusipOptionGrantDateMap.keySet()) {
					for(Date ogDate : cusipOptionGrantDateMap.get(cusip)){
						logger.debug("calculate dividend grant for cusip = " + cusip + ", ogDate = " + ogDate);
						esDividendGrantCalculator.submit(new DividendGrantCalculator(cusip, ogDate, requestParams.getDividendYieldBasis()));
					}
				}
				for(String cusip : cusipOptionGrantDateMap.keySet()) {
					for(Date ogDate : cusipOptionGrantDateMap.get(cusip)){
						logger.debug("calculate stock price for cusip = " + cusip + ", ogDate = " + ogDate);
						esAdjStockPriceCalculator.submit(new AdjStockPriceCalculator(cusip, ogDate, requestParams.getDividendYieldBasis()));
					}
				}				
				break;
			default : throw new UnknownDividendYieldBasisException("Unknown input dividend yield basis : " + requestParams.getDividendYieldBasis());
			}
			
			// One split ratio task per distinct split-adjust date; valuation throws for an award
			// whose ratio is absent from the cache.
			for(String cusip : cusipOptionSplitDateMap.keySet()) {
				for(Date splitDate : cusipOptionSplitDateMap.get(cusip)){
					logger.debug("option calculate split ratio for cusip = " + cusip + ", splitDate = " + splitDate);
					esSplitRatioCalculator.submit(new SplitRatioCalculator(cusip, splitDate));
				}
			}

			// Only TERM needs rate tasks, one per distinct grant date and term pair collected in
			// getUniqueAwards.
			switch(requestParams.getInterestRateBasis()){
			case FAS: case FIXED: break;
			case TERM:
				for(OptionAwardDateTerm optionAwardDateTerm : optionAwardDateTerms){
					logger.debug("calculate interestRate for grantDate = " + optionAwardDateTerm.getGrantDate() + ", term = " + optionAwardDateTerm.getTerm());
					esInterestRateCalculator.submit(new InterestRateCalculator(optionAwardDateTerm.getGrantDate(),optionAwardDateTerm.getTerm()));
				} 
				break;
			default : throw new UnknownInterestRateBasisException("Unknown input interest rate basis : " + requestParams.getInterestRateBasis());
			}

			logger.info("Options checking thread status - issuing shutdown");

			// shutdown stops new submissions but lets queued tasks finish. The awaitTermination
			// calls that follow block, so the valuation steps start only after the tasks end or
			// the waits expire. Waits run one after another, up to 3600 seconds each, or six hours
			// at most across the six pools.
			esSplitRatioCalculator.shutdown();
			esInterestRateCalculator.shutdown();
			esDividendGrantCalculator.shutdown();
			esGrantDatePriceCalculator.shutdown();
			esAdjStockPriceCalculator.shutdown();
			esVolatilityCalculator.shutdown();

			esInterestRateCalculator.awaitTermination(3600l, TimeUnit.SECONDS);
			logger.info("esInterestRateCalculator completed");
			esSplitRatioCalculator.awaitTermination(3600l, TimeUnit.SECONDS);
			logger.info("esOptionSplitRatioCalculator completed");
			esDividendGrantCalculator.awaitTermination(3600l, TimeUnit.SECONDS);
			logger.info("esDividendGrantCalculator completed");
			esGrantDatePriceCalculator.awaitTermination(3600l, TimeUnit.SECONDS);
			logger.info("esOptionGrantDatePriceCalculator completed");
			esAdjStockPriceCalculator.awaitTermination(3600l, TimeUnit.SECONDS);
			logger.info("esAdjustedStockPriceCalculator completed");			
			esVolatilityCalculator.awaitTermination(3600l, TimeUnit.SECONDS);
			logger.info("esVolatilityCalculator completed");			


		} catch (Exception e) {
			e.printStackTrace();
			logger.error(e);
			throw new CalculationException(e);
		}
	}
	/**
	 * Stock and unit awards need only grant date prices and split ratios, so two pools follow the
	 * same submit, shutdown and wait pattern as the option step.
	 */
	void calculateStockGrantDateDependentFields() throws CalculationException {
		try {
			ExecutorService esGrantDatePriceCalculator = Executors.newFixedThreadPool(CalcEngineProperties.GRANT_DATE_PRICE_THREADS);
			ExecutorService esSplitRatioCalculator = Executors.newFixedThreadPool(CalcEngineProperties.SPLIT_RATIO_THREADS);
			int countCusipStockGrantDates = 0;

			for(String cusip : cusipStockGrantDateMap.keySet()) {
				for(Date sgDate : cusipStockGrantDateMap.get(cusip)){
					logger.info("stock calc grant date price for cusip = " + cusip + ", sgDate = " + sgDate);
					esGrantDatePriceCalculator.submit(new GrantDatePriceCalculator(cusip, sgDate, "match_on_or_before"));
					countCusipStockGrantDates ++;
				}
			}
			logger.info("stock size of map = " + cusipStockGrantDateMap.size() + "; countCusipStockGrantDates : " + countCusipStockGrantDates );

			for(String cusip : cusipStockSplitDateMap.keySet()) {
				for(Date splitDate : cusipStockSplitDateMap.get(cusip)){
					logger.debug("stock calculate split ratio for cusip = " + cusip + ", splitDate = " + splitDate);
					esSplitRatioCalculator.submit(new SplitRatioCalculator(cusip, splitDate));
				}
			}
			logger.info("Options checking thread status - issuing shutdown");
			esSplitRatioCalculator.shutdown();
			esGrantDatePriceCalculator.shutdown();
			esSplitRatioCalculator.awaitTermination(3600l, TimeUnit.SECONDS);
			logger.info("esStockSplitRatioCalculator completed");			
			esGrantDatePriceCalculator.awaitTermination(3600l, TimeUnit.SECONDS);
			logger.info("esStockGrantDatePriceCalculator completed");

		} catch (Exception e) {
			logger.error(e);
			throw new CalculationException(e);
		}
	}
	/**
	 * Computes each unique option key's inputs in a fixed order: split ratio, prices, dividend,
	 * interest rate, yield, volatility, then the value. Later steps read the earlier results, for
	 * example the grant price used as the yield's denominator.
	 */
	void valuateUniqueOptionAwards() throws CalculationException {
		GrantDatePriceCacheManager grantDatePriceManager = GrantDatePriceCacheManager.getInstance(); 
		SplitRatioCacheManager splitRatioCacheManager = SplitRatioCacheManager.getInstance();
		InterestRateCacheManager interestRateCacheManager = InterestRateCacheManager.getInstance();
		DividendGrantCacheManager dividendGrantCacheManager = DividendGrantCacheManager.getInstance();
		AdjStockPriceCacheManager adjStockPriceCacheManager = AdjStockPriceCacheManager.getInstance();
		VolatilityCacheManager volatilityCacheManager = VolatilityCacheManager.getInstance();	
		for(CommonAward optionAward : uniqueOptionAwards.keySet()){
			try{
			logger.debug("valuateUniqueOptions begin calc : " + optionAward.hashCode());
			CommonAwardCalc optionAwardCalc = uniqueOptionAwards.get(optionAward);
			String cusip = optionAward.getUseForCalcCusip();
			Date grantDate = optionAward.getGrantDate();
			Double term = optionAward.getUseForCalcTerm();
			// A missing ratio throws CacheException. The per-key catch below logs it and moves on,
			// leaving this holder with no calculated fields set.
			Double splitRatio = splitRatioCacheManager.get(cusip,optionAward.getSplitAdjDate());
			if(splitRatio == null){
				logger.error("Error retrieving splitRatio from cache for cusip = " + cusip + ", grantDate = " + grantDate);
				throw new CacheException(" Could not find splitRatio in cache for cusip = " + cusip + " grantDate = " + grantDate);
			}
			optionAwardCalc.setCalcSplitRatio(splitRatio);

			Double grantPrice;
			// An NA grant price is replaced by the cached market price for the grant date. A
			// loaded price is split-adjusted instead, for example 50 with ratio 2 gives 25.
			if(CalcEngineConstants.isNA(optionAward.getUseForCalcGrantPrice())){
				grantPrice = grantDatePriceManager.get(cusip,grantDate, "match_on_or_before");
			}else{
				grantPrice = CalcUtil.divideFields(optionAward.getUseForCalcGrantPrice(), splitRatio);
			}
			optionAwardCalc.setCalcGrantPrice(grantPrice);

			// The exercise price is always split-adjusted, for example 40 with ratio 2 gives 20.
			Double exercisePrice = CalcUtil.divideFields(optionAward.getUseForCalcExercisePrice(), splitRatio);
			optionAwardCalc.setCalcExercisePrice(exercisePrice);

			// Stays NA under the FAS and FIXED bases, which take the yield directly rather than
			// deriving it.
			Double dividendGrant = CalcEngineConstants.DB_DOUBLE_NA;
			switch(requestParams.getDividendYieldBasis()){
			case FAS_DIVIDEND_YIELD : case FIXED : break;
			case ANNUAL_DIVIDEND_BY_AVG_1YR_PRICE : 
			case ANNUAL_DIVIDEND_BY_GRANT_DATE_PRICE : 
				dividendGrant = dividendGrantCacheManager.get(cusip, grantDate, requestParams.getDividendYieldBasis()); 
				break;
			default : throw new UnknownDividendYieldBasisException("Unknown input dividend yield basis : " + requestParams.getDividendYieldBasis());
			}
			optionAwardCalc.setCalcDividendGrant(dividendGrant);

			Double interestRate;
			// Under TERM, the cache is consulted only when no rate was loaded, keyed by grant date
			// and effective term as submitted in calculateOptionGrantDateDependentFields.
			switch(requestParams.getInterestRateBasis()){
			
			case FAS:  case FIXED : 
				interestRate = optionAward.getUseForCalcInterestRate(); 
				break;
			case TERM :
				interestRate = optionAward.getUseForCalcInterestRate();
				logger.debug("checking for grantDate = " + optionAward.getGrantDate() + ", term = " + optionAward.getUseForCalcTerm());
				if(CalcEngineConstants.isNA(interestRate)){
					interestRate = interestRateCacheManager.get(optionAward.getGrantDate(),optionAward.getUseForCalcTerm());
				}
				
				break;
			default : throw new UnknownInterestRateBasisException("Unknown input interest rate basis : " + requestParams.getInterestRateBasis());
			}
			optionAwardCalc.setCalcInterestRate(interestRate);

			Double dividendYield;
			// Under the derived bases, yield is the dividend over a price, a fraction; for
			// example, 0.5 over 25 gives 0.02.
			switch(requestParams.getDividendYieldBasis()){
			case FAS_DIVIDEND_YIELD : case FIXED : dividendYield = optionAward.getUseForCalcDividendYield(); break;
			case ANNUAL_DIVIDEND_BY_GRANT_DATE_PRICE : 
				dividendYield = optionAward.getUseForCalcDividendYield();
				if(CalcEngineConstants.isNA(optionAward.getUseForCalcDividendYield())){
					dividendYield = CalcUtil.divideFields(dividendGrant, grantPrice);
				}
				break;
			case ANNUAL_DIVIDEND_BY_AVG_1YR_PRICE : 
				dividendYield = optionAward.getUseForCalcDividendYield();
				if(CalcEngineConstants.isNA(optionAward.getUseForCalcDividendYield())){
					double adjStockPrice = adjStockPriceCacheManager.get(cusip,grantDate,requestParams.getDividendYieldBasis());
					dividendYield = CalcUtil.divideFields(dividendGrant, adjStockPrice);
				}
				break;
			default : throw new UnknownDividendYieldBasisException("Unknown input dividend yield basis : " + requestParams.getDividendYieldBasis());
			}
			// Scales every basis's yield by 100, so the example 0.02 becomes 2.0. FAS and FIXED
			// yields are also multiplied here.
			dividendYield = CalcUtil.multiplyFields(dividendYield, 100d);
			optionAwardCalc.setCalcDividendYield(dividendYield);

			Double volatility;
			// Historical bases fall back to the cache only when no volatility was loaded, keyed by
			// cusip, grant date and the basis.
			switch(requestParams.getVolatilityBasis()){
			case FAS_VOLATILITY: case FIXED :  
				volatility = optionAward.getUseForCalcVolatility(); 
				break;
			case DAILY_1YR:
			case DAILY_3YR:
			case DAILY_5YR:
			case WEEKLY_1YR:
			case WEEKLY_3YR:
			case WEEKLY_5YR:
			case MONTHLY_1YR:
			case MONTHLY_3YR:
			case MONTHLY_5YR:

				volatility = optionAward.getUseForCalcVolatility();
				if(CalcEngineConstants.isNA(volatility)){
					volatility = volatilityCacheManager.get(cusip,grantDate,requestParams.getVolatilityBasis());
				}
				break;

			default : throw new UnknownDividendYieldBasisException("Unknown input dividend yield basis : " + requestParams.getDividendYieldBasis());
			}
			optionAwardCalc.setCalcVolatililty(volatility);

			// repriced awards are not valued
			if(!AwardFeature.REPRICED.getDesc().equalsIgnoreCase(optionAward.getAwardFeature())){
				// The x factor is computed from the same six inputs and passed into Black-Scholes;
				// it is stored under the binomial method as well.
				double xFactor = CalcUtil.getXFactor(grantPrice,exercisePrice,dividendYield,interestRate,term,volatility);
				optionAwardCalc.setCalcXFactor(xFactor);
				double optionValue = CalcEngineConstants.DB_DOUBLE_NA;
				switch(requestParams.getValuationMethodology()){
				case BLACK_SCHOLES:
					optionValue = CalcUtil.blackScholesValue(grantPrice,exercisePrice,dividendYield,interestRate,term,volatility,xFactor);
					break;
				case BINOMIAL:
					// The binomial value is computed only when all five non-yield inputs are
					// present; otherwise optionValue stays NA.
					if(!CalcEngineConstants.isNA(grantPrice)
							&& !CalcEngineConstants.isNA(exercisePrice)
							&& !CalcEngineConstants.isNA(interestRate)
							&& !CalcEngineConstants.isNA(term)
							&& !CalcEngineConstants.isNA(volatility)
					){
						// An NA dividend yield is passed as zero. Both percentages
						// go in as fractions, and the term is truncated to whole units, for
						// example 6.75 becomes 6.
						double binDivYield = CalcEngineConstants.isNA(dividendYield) ? 0.0 : dividendYield.doubleValue();
						optionValue = BinomialCalculatorForGarritecDB.calculate(binDivYield/100,exercisePrice,interestRate/100,
								grantPrice,term.intValue(),volatility);
					}

					break;

				default : throw new UnknownValuationMethodologyException("Unknown input valuation methodology : " + requestParams.getValuationMethodology());
				}

				// ELECTED awards keep all computed inputs but receive no award value here.
				if(! AwardFeature.ELECTED.getDesc().equalsIgnoreCase(optionAward.getAwardFeature())){
					optionAwardCalc.setCalcAwardValue(optionValue);
				}
			}
			logger.debug("valuateUniqueOptionAwards after calc : " + optionAward);
			logger.debug("valuateUniqueOptionAwards after calc : " + optionAwardCalc);
			}
			catch(Exception e){
				e.printStackTrace();
				logger.error("Error occured but continuing...");
				logger.error(e);
			}
		}
	}
	/**
	 * Stock and unit keys need only a split ratio and grant price. The per-unit value is the grant
	 * price itself, for example 25 per share.
	 */
	void valuateUniqueStockAwards() throws CalculationException {
		GrantDatePriceCacheManager grantDatePriceManager = GrantDatePriceCacheManager.getInstance(); 
		SplitRatioCacheManager splitRatioCacheManager = SplitRatioCacheManager.getInstance();
		for(CommonAward stockAward : uniqueStockAwards.keySet()){
			try{
			logger.debug("valuateUniqueStocks begin calc : " + stockAward.hashCode());
			logger.debug(stockAward);
			CommonAwardCalc stockAwardCalc = uniqueStockAwards.get(stockAward);
			String cusip = stockAward.getUseForCalcCusip();
			Date grantDate = stockAward.getGrantDate();
			Double splitRatio = splitRatioCacheManager.get(cusip,stockAward.getSplitAdjDate());
			if(splitRatio == null){
				logger.error("Error retrieving splitRatio from cache for cusip = " + cusip + ", splitDate = " + stockAward.getSplitAdjDate());
				throw new CacheException(" Could not find splitRatio in cache for cusip = " + cusip + " splitDate = " + stockAward.getSplitAdjDate());
			}
			stockAwardCalc.setCalcSplitRatio(splitRatio);

			Double grantPrice;
			if(CalcEngineConstants.isNA(stockAward.getUseForCalcGrantPrice())){
				grantPrice = grantDatePriceManager.get(cusip,grantDate, "match_on_or_before");
			}else{
				grantPrice = CalcUtil.divideFields(stockAward.getUseForCalcGrantPrice(), splitRatio);
			}
			stockAwardCalc.setCalcGrantPrice(grantPrice);

			Double exercisePrice = CalcUtil.divideFields(stockAward.getUseForCalcExercisePrice(), splitRatio);
			stockAwardCalc.setCalcExercisePrice(exercisePrice);

			// ELECTED stock awards get prices but no award value, matching the option rule.
			if(! AwardFeature.ELECTED.getDesc().equalsIgnoreCase(stockAward.getAwardFeature())){
				stockAwardCalc.setCalcAwardValue(grantPrice);
			}

			logger.debug(stockAwardCalc);
			logger.debug("valuateUniqueStockAwards end calc : " + stockAward);
			}
			catch(Exception e){
				e.printStackTrace();
				logger.error("Error occured but continuing...");
				logger.error(e);
			}
		}
	}
	/**
	 * Attaches each award's shared result holder and turns its per-unit value into award-level
	 * values. A missing key for an option or stock award throws and stops the loop, so later
	 * awards stay unvalued.
	 */
	void valuateAwards() throws CalculationException {
		double oneAwardValue = CalcEngineConstants.DB_DOUBLE_NA;
		CommonAwardCalc commonAwardCalc = null;
		// One empty holder is shared by every award of another type.
		CommonAwardCalc naCommonAwardCalc = new CommonAwardCalc(); 
		for(EquityAward award : awardList){
			CommonAward commonAward = award.getCommonAward();
			if(commonAward.getAwardTypeId() == AwardType.OPTIONS.getId()
					|| commonAward.getAwardTypeId() == AwardType.SARS.getId()){
				// Looks the map up with the original award object, so this succeeds only if it
				// equals the key copy built in getUniqueAwards.
				commonAwardCalc = uniqueOptionAwards.get(commonAward);
				if(commonAwardCalc == null){
					logger.info("optionAward : id = " + award.getId() + ", hashcode = " + commonAward.hashCode() + " " + (commonAward));
					logger.error("Could not locate commonAwardCalc");
					throw new CalculationException("Could not locate commonAwardCalc");
				}else{
					logger.trace("Located commonAwardCalc");
				}
			}else if(commonAward.getAwardTypeId() == AwardType.STOCK.getId()
					|| commonAward.getAwardTypeId() == AwardType.UNITS.getId()){
				commonAwardCalc = uniqueStockAwards.get(commonAward);
				if(commonAwardCalc == null){
					logger.info("stockAward : id = " + award.getId() + ", hashcode = " + commonAward.hashCode() + " " + (commonAward));
					logger.error("Could not locate commonAwardCalc");
					throw new CalculationException("Could not locate commonAwardCalc");
				}else{
					logger.trace("Located commonAwardCalc");
				}				

			}else{
				logger.debug("not valued award : id = " + award.getId() + ", hashcode = " + commonAward.hashCode() + " " + (commonAward));
				commonAwardCalc = naCommonAwardCalc;
			}
			commonAward.setCommonAwardCalc(commonAwardCalc);
			oneAwardValue = commonAwardCalc.getCalcAwardValue();
			double splitRatio = commonAwardCalc.getCalcSplitRatio();
			// Quantities are multiplied by the split ratio while prices were divided by it, so
			// totals stay consistent. For example, 1000 shares at 40 with ratio 2 become 2000
			// shares at 20, and both come to 40000.
			award.setCalcAmount(CalcUtil.multiplyFields(award.getAmount(), splitRatio));
			award.setCalcThreshold(CalcUtil.multiplyFields(award.getThreshold(), splitRatio));
			award.setCalcTarget(CalcUtil.multiplyFields(award.getTarget(), splitRatio));
			award.setCalcMaximum(CalcUtil.multiplyFields(award.getMaximum(), splitRatio));

			// Each value is the split-adjusted quantity times the per-unit value, for example 2000
			// × 3.5 = 7000.
			award.setAmountValue(CalcUtil.multiplyFields(award.getCalcAmount(), oneAwardValue));
			award.setThresholdValue(CalcUtil.multiplyFields(award.getCalcThreshold(), oneAwardValue));
			award.setTargetValue(CalcUtil.multiplyFields(award.getCalcTarget(), oneAwardValue));
			award.setMaximumValue(CalcUtil.multiplyFields(award.getCalcMaximum(), oneAwardValue));
			
			// the target value is preferred, the amount value is the fallback
			if(award.getCalcTarget() > 0){
				award.setAwardValue(award.getTargetValue());
			}else if(award.getCalcAmount() > 0){
				award.setAwardValue(award.getAmountValue());
			}
			// When neither the target nor the amount is positive, the award value is not set here
			// and keeps whatever it held.
			logger.debug("id = " + award.getId() + ", value = " + award.getAwardValue());
		}

	}

	/**
	 * Sorts awards by company id in descending order, then cuts the list into runs of equal ids,
	 * each stored as a map from award id to award. For example, ids 7, 3, 7 sort to 7, 7, 3 and
	 * give 7 mapped to two awards and 3 mapped to one. A repeated award id within a run keeps only
	 * the last award.
	 */
	protected Map<Long,Map<Long,EquityAward>> getAwardsByCompanyId() throws CalculationException{
		Map<Long,Map<Long,EquityAward>> awardsById = new HashMap<Long,Map<Long,EquityAward>>();
		Collections.sort(getAwardList(),new Comparator<EquityAward>() {
			@Override
			public int compare(EquityAward o1, EquityAward o2) {
				return o2.getCommonAward().getCompanyId().compareTo(o1.getCommonAward().getCompanyId());
			}
		});
		Map<Long,EquityAward> awards = new HashMap<Long,EquityAward>();
		Long prevCompanyId = null;
		Iterator<EquityAward> it = getAwardList().iterator () ;
		while(it.hasNext()){
			EquityAward ea = it.next();
			Long currentCompanyId = ea.getCommonAward().getCompanyId();
			// A change of id stores the finished run under the previous id; the null check skips
			// this on the first award.
			if(!currentCompanyId.equals(prevCompanyId)
					&& prevCompanyId != null){
				awardsById.put(prevCompanyId, awards);
				awards = new HashMap<Long,EquityAward>();
			}
			awards.put(ea.getId(), ea);
			// The last award closes the final run, which no id change would flush; an empty list
			// never enters the loop and returns an empty map.
			if(!it.hasNext()){
				awardsById.put(currentCompanyId, awards);
			}
			prevCompanyId = currentCompanyId;
		}
		
		return awardsById;
	}
	
	/**
	 * Same grouping as getAwardsByCompanyId, keyed on the exec-yearly id, with the same descending
	 * sort and final-run flush.
	 */
	protected Map<Long,Map<Long,EquityAward>> getAwardsByExecYearlyId() throws CalculationException{
		Map<Long,Map<Long,EquityAward>> awardsById = new HashMap<Long,Map<Long,EquityAward>>();
		Collections.sort(getAwardList(),new Comparator<EquityAward>() {
			@Override
			public int compare(EquityAward o1, EquityAward o2) {
				return o2.getExecYearlyId().compareTo(o1.getExecYearlyId());
			}
		});
		Map<Long,EquityAward> awards = new HashMap<Long,EquityAward>();
		Long prevExecYearlyId = null;
		Iterator<EquityAward> it = getAwardList().iterator () ;
		while(it.hasNext()){
			EquityAward ea = it.next();
			Long currentExecYearlyId = ea.getExecYearlyId();
			if(!currentExecYearlyId.equals(prevExecYearlyId)
					&& prevExecYearlyId != null){
				awardsById.put(prevExecYearlyId, awards);
				awards = new HashMap<Long,EquityAward>();
			}
			awards.put(ea.getId(), ea);
			if(!it.hasNext()){
				awardsById.put(currentExecYearlyId, awards);
			}
			prevExecYearlyId = currentExecYearlyId;
		}
		
		return awardsById;
	}
	/**
	 * Runs a full valuation on every call and then groups the awards by the request's key type.
	 */
	public CalculationResponse getResponse() throws CalculationException {
		valuate();
		Map<Long, Map<Long, EquityAward>> awardsById;
		// A null key type makes this switch throw NullPointerException; a type not listed throws
		// RuntimeException.
		switch(getKeyType()){
		case COMPANY_ID:
			awardsById = getAwardsByCompanyId();
			break;
		case MGMT_YEARLY_EXEC_ID:
		case SURVEY_MGMT_YEARLY_ID:
		case PRONTO_MGMT_YEARLY_ID:
			awardsById = getAwardsByExecYearlyId();
			break;
		default: throw new RuntimeException("Unknown request key type : " + getKeyType());
		}
		CalculationResponse response = new CalculationResponse();
		response.setAwardsById(awardsById);
		return response;
	}
}
