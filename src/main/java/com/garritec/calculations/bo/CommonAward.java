/*
 * Holds an award's grant data and its pricing inputs, keeping each input in three tiers: a base
 * value, an override and a value fixed for calculation. Setters take an isNull flag and store an
 * NA value in place of the argument when it is true, and most of them also raise a matching
 * is...Set flag. Each getUseForCalc getter takes the calculation tier if its flag is up, else the
 * override, else the base, else NA. equals, hashCode and toString work on these resolved values.
 * getSABTerm derives a term from the raw term, vesting period and vesting schedule id, and every
 * award is given a CommonAwardCalc built with a reference to itself.
 */
package com.garritec.calculations.bo;

import com.garritec.calculations.VestingSchedule;
import com.garritec.calculations.utils.CalcEngineConstants;
import com.garritec.calculations.utils.CalcUtil;

import java.io.Serializable;
import java.util.Date;

/**
 * POJO class for representing an common Award.
 *
 *
 */
public class CommonAward implements Serializable {
	/**
	 * Serial version id
	 */
	private static final long			serialVersionUID			= -2295763210648103506L;
	/**
	 * Line separator placed between the fields that toString prints.
	 */
	static final String					LS							= CalcEngineConstants.LS;

	/**
	 * grantDate has no set flag; it is also what getSplitAdjDate returns when no split-adjusted
	 * date has been set, or when the stored one tests as NA.
	 */
	private Date						grantDate;
	private Date						splitAdjDate;
	private Integer						awardTypeId;
	private Integer						compensationComponentId;
	private String						awardFeature;

	private Long						companyId;

	/**
	 * Base tier of the pricing inputs. These fields have no getters of their own and are read only
	 * through the matching getUseForCalc getter, and only once their is...Set flag is true.
	 */
	private String						cusip;
	private Double						exercisePrice;
	private Double						grantPrice;
	private Double						term;
	private Double						interestRate;
	private Double						dividendYield;
	private Double						volatility;

	/**
	 * These sit outside the three-tier resolution and are read through plain getters. Two of the
	 * four setters convert a percentage to a fraction; the other two store the value as given.
	 */
	private Double						fasTerm;
	private Double						fasInterestRate;
	private Double						fasDividendYield;
	private Double						fasVolatility;

	/**
	 * Override tier, which wins over the base tier but loses to the useForCalc tier.
	 */
	private String						overrideCusip;
	private Double						overrideExercisePrice;
	private Double						overrideGrantPrice;
	private Double						overrideTerm;
	private Double						overrideInterestRate;
	private Double						overrideDividendYield;
	private Double						overrideVolatility;

	/**
	 * getSABTerm unboxes vestingPeriod, so it must be set before that call. A vestingScheduleId
	 * stored through isNull is the NA schedule id, which selects getSABTerm's NA branches.
	 */
	private Integer						vestingPeriod;
	private Integer						vestingScheduleId;

	/**
	 * Top tier, filled by the twelve-argument constructor or the setUseForCalc setters. Once its
	 * flag is up, the getter returns the field as it is, even when it is null.
	 */
	private String						useForCalcCusip;
	private Double						useForCalcExercisePrice;
	private Double						useForCalcGrantPrice;
	private Double						useForCalcTerm;
	private Double						useForCalcInterestRate;
	private Double						useForCalcDividendYield;
	private Double						useForCalcVolatility;
	// NA checks for Nullable values
	private boolean						isCusipSet					= false;
	/**
	 * No method ever lowers any of these flags, so once a tier has been set it stays in force for
	 * the life of the object.
	 */
	private boolean						isExercisePriceSet			= false;
	private boolean						isGrantPriceSet				= false;
	private boolean						isTermSet					= false;
	private boolean						isInterestRateSet			= false;
	private boolean						isDividendYieldSet			= false;
	private boolean						isVolatilitySet				= false;
	private boolean						isOverrideCusipSet			= false;
	private boolean						isOverrideExercisePriceSet	= false;
	private boolean						isOverrideGrantPriceSet		= false;
	private boolean						isOverrideTermSet			= false;
	private boolean						isOverrideInterestRateSet	= false;
	private boolean						isOverrideDividendYieldSet	= false;
	private boolean						isOverrideVolatilitySet		= false;
	/**
	 * Raised by setSplitAdjDate and by the twelve-argument constructor; until then getSplitAdjDate
	 * returns grantDate.
	 */
	private boolean						isSplitAdjDateSet			= false;

	/**
	 * Raised by the twelve-argument constructor and by the setUseForCalc setters. While one is up,
	 * the matching getter ignores the override and base tiers.
	 */
	private boolean						isCalcCusipSet				= false;
	private boolean						isCalcExercisePriceSet		= false;
	private boolean						isCalcGrantPriceSet			= false;
	private boolean						isCalcTermSet				= false;
	private boolean						isCalcInterestRateSet		= false;
	private boolean						isCalcDividendYieldSet		= false;
	private boolean						isCalcVolatilitySet			= false;

	/**
	 * Companion calculation object, built with a reference back to this award; setCommonAwardCalc
	 * can replace it.
	 */
	private CommonAwardCalc				commonAwardCalc;

	/**
	 * Leaves every flag down, so each numeric getUseForCalc getter returns DB_DOUBLE_NA and
	 * getUseForCalcCusip returns "N/A" until some tier is filled. getSplitAdjDate returns
	 * grantDate, which is still null here.
	 */
	public CommonAward() {
		this.commonAwardCalc = new CommonAwardCalc(this);
	}

	/**
	 * Fills only the useForCalc tier and raises all of its flags, so later base or override
	 * setters never change what the calculation getters return. It also raises the split date
	 * flag, so splitGd is returned unless it tests as NA.
	 */
	public CommonAward(String calcCusip, Date gd, Date splitGd, Integer awardTypeId, Integer ccId, String feature,
			Double calcExcercisePrice, Double calcGrantPrice, Double calcTerm, Double calcInterestRate,
			Double calcDividendYield, Double calcVolatility) {
		this.useForCalcCusip = calcCusip;
		this.grantDate = gd;
		this.splitAdjDate = splitGd;
		this.awardTypeId = awardTypeId;
		this.compensationComponentId = ccId;
		this.awardFeature = feature;
		this.useForCalcExercisePrice = calcExcercisePrice;
		this.useForCalcGrantPrice = calcGrantPrice;
		this.useForCalcTerm = calcTerm;
		this.useForCalcInterestRate = calcInterestRate;
		this.useForCalcDividendYield = calcDividendYield;
		this.useForCalcVolatility = calcVolatility;
		this.isSplitAdjDateSet = true;
		this.isCalcCusipSet = true;
		this.isCalcExercisePriceSet = true;
		this.isCalcGrantPriceSet = true;
		this.isCalcTermSet = true;
		this.isCalcInterestRateSet = true;
		this.isCalcDividendYieldSet = true;
		this.isCalcVolatilitySet = true;
		// Built last, so the helper receives an award whose fields are already assigned.
		this.commonAwardCalc = new CommonAwardCalc(this);
	}

	/**
	 * @return Date
	 */
	public Date getGrantDate() {
		return this.grantDate;
	}

	/**
	 * With isNull true this stores DB_DATE_NA, not the argument.
	 */
	public void setGrantDate(Date grantDate, boolean isNull) {
		this.grantDate = isNull ? CalcEngineConstants.DB_DATE_NA : grantDate;
	}

	/**
	 * @return the splitAdjDate
	 */
	public Date getSplitAdjDate() {
		// Falls back to grantDate in two cases: the date was never set, or the stored date tests
		// as NA.
		if (this.isSplitAdjDateSet) {
			if (CalcEngineConstants.isNA(this.splitAdjDate)) {
				return this.grantDate;
			}
			return this.splitAdjDate;
		}
		return this.grantDate;
	}

	/**
	 * @param splitAdjDate
	 *            the splitAdjDate to set
	 */
	public void setSplitAdjDate(Date splitAdjDate, boolean isNull) {
		this.splitAdjDate = isNull ? CalcEngineConstants.DB_DATE_NA : splitAdjDate;
		this.isSplitAdjDateSet = true;
	}

	/**
	 * @return the awardTypeId
	 */
	public Integer getAwardTypeId() {
		return this.awardTypeId;
	}

	/**
	 * @param awardTypeId
	 *            the awardTypeId to set
	 */
	public void setAwardTypeId(Integer awardTypeId, boolean isNull) {
		// With isNull true this stores the integer NA value; awardTypeId has no set flag and no
		// fallback.
		this.awardTypeId = isNull ? CalcEngineConstants.DB_INTEGER_NA : awardTypeId;
	}

	/**
	 * @return the compensationComponentId
	 */
	public Integer getCompensationComponentId() {
		return this.compensationComponentId;
	}

	/**
	 * @param compensationComponentId
	 *            the compensationComponentId to set
	 */
	public void setCompensationComponentId(int compensationComponentId, boolean isNull) {
		// The parameter is a primitive int that is boxed on assignment, so callers cannot pass
		// null here as they can to the other Integer setters.
		this.compensationComponentId = isNull ? CalcEngineConstants.DB_INTEGER_NA : compensationComponentId;
	}

	/**
	 * @return the awardFeature
	 */
	public String getAwardFeature() {
		return this.awardFeature;
	}

	/**
	 * @param awardFeature
	 *            the awardFeature to set
	 */
	public void setAwardFeature(String awardFeature, boolean isNull) {
		// The NA marker for this field is the literal string "N/A", the same text
		// getUseForCalcCusip returns when no tier is set.
		this.awardFeature = isNull ? "N/A" : awardFeature;
	}

	/**
	 * @return the companyId
	 */
	public Long getCompanyId() {
		return this.companyId;
	}

	/**
	 * @param companyId
	 *            the companyId to set
	 */
	public void setCompanyId(Long companyId) {
		this.companyId = companyId;
	}

	/**
	 * @return the vestingPeriod
	 */
	public Integer getVestingPeriod() {
		return this.vestingPeriod;
	}

	/**
	 * @param vestingPeriod
	 *            the vestingPeriod to set
	 */
	public void setVestingPeriod(Integer vestingPeriod, boolean isNull) {
		// isNull stores the integer NA value. Note that getSABTerm converts this field to a double
		// and tests that double for NA.
		this.vestingPeriod = isNull ? CalcEngineConstants.DB_INTEGER_NA : vestingPeriod;
	}

	/**
	 * @return the vestingScheduleId
	 */
	public Integer getVestingScheduleId() {
		return this.vestingScheduleId;
	}

	/**
	 * @param vestingScheduleId
	 *            the vestingScheduleId to set
	 */
	public void setVestingScheduleId(Integer vestingScheduleId, boolean isNull) {
		// The NA schedule id stored here is the id that getSABTerm's NA branches compare against.
		this.vestingScheduleId = (isNull) ? VestingSchedule.NA.getId() : vestingScheduleId;
	}

	/**
	 * @param cusip
	 *            the cusip to set
	 */
	public void setCusip(String cusip, boolean isNull) {
		// The flag is raised even when isNull is true, so the stored "N/A" becomes the base-tier
		// result.
		this.cusip = isNull ? "N/A" : cusip;
		this.isCusipSet = true;
	}

	/**
	 * @param exercisePrice
	 *            the exercisePrice to set
	 */
	public void setExercisePrice(Double exercisePrice, boolean isNull) {
		// Raising the flag even on isNull makes the stored NA the base-tier answer for
		// getUseForCalcExercisePrice.
		this.exercisePrice = isNull ? CalcEngineConstants.DB_DOUBLE_NA : exercisePrice;
		this.isExercisePriceSet = true;
	}

	/**
	 * @param grantPrice
	 *            the grantPrice to set
	 */
	public void setGrantPrice(Double grantPrice, boolean isNull) {
		this.grantPrice = isNull ? CalcEngineConstants.DB_DOUBLE_NA : grantPrice;
		this.isGrantPriceSet = true;
	}

	/**
	 * @param term
	 *            the term to set
	 */
	public void setTerm(double term, boolean isNull) {
		// getSABTerm reads this raw field directly, not getUseForCalcTerm, so overrides and
		// calculation values never affect the SAB term. The parameter is a primitive double.
		this.term = isNull ? CalcEngineConstants.DB_DOUBLE_NA : term;
		this.isTermSet = true;
	}

	/**
	 * @param interestRate
	 *            the interestRate to set
	 */
	public void setInterestRate(Double interestRate, boolean isNull) {
		this.interestRate = isNull ? CalcEngineConstants.DB_DOUBLE_NA : interestRate;
		this.isInterestRateSet = true;
	}

	/**
	 * @param dividendYield
	 *            the dividendYield to set
	 */
	public void setDividendYield(Double dividendYield, boolean isNull) {
		this.dividendYield = isNull ? CalcEngineConstants.DB_DOUBLE_NA : dividendYield;
		this.isDividendYieldSet = true;
	}

	/**
	 * @param volatility
	 *            the volatility to set
	 */
	public void setVolatility(Double volatility, boolean isNull) {
		this.volatility = isNull ? CalcEngineConstants.DB_DOUBLE_NA : volatility;
		this.isVolatilitySet = true;
	}

	/**
	 * @return the fasTerm
	 */
	public Double getFasTerm() {
		return this.fasTerm;
	}

	/**
	 * @param fasTerm
	 *            the fasTerm to set
	 */
	public void setFasTerm(Double fasTerm, boolean isNull) {
		// Stored as given; no percentage conversion.
		this.fasTerm = isNull ? CalcEngineConstants.DB_DOUBLE_NA : fasTerm;
	}

	/**
	 * @return the fasDividendYield
	 */
	public Double getFasDividendYield() {
		return this.fasDividendYield;
	}

	/**
	 * @param fasDividendYield
	 *            the fasDividendYield to set
	 */
	public void setFasDividendYield(Double fasDividendYield, boolean isNull) {
		// The value is given as a percentage and stored as a fraction
		this.fasDividendYield = isNull ? CalcEngineConstants.DB_DOUBLE_NA : CalcUtil.divideFields(fasDividendYield, 100D);
	}

	/**
	 * @return the fasInterestRate
	 */
	public Double getFasInterestRate() {
		return this.fasInterestRate;
	}

	/**
	 * @param fasInterestRate
	 *            the fasInterestRate to set
	 */
	public void setFasInterestRate(Double fasInterestRate, boolean isNull) {
		// Stored as given, with no division by 100, unlike fasDividendYield and fasVolatility.
		this.fasInterestRate = isNull ? CalcEngineConstants.DB_DOUBLE_NA : fasInterestRate;
	}

	/**
	 * @return the fasVolatility
	 */
	public Double getFasVolatility() {
		return this.fasVolatility;
	}

	/**
	 * @param fasVolatility
	 *            the fasVolatility to set
	 */
	public void setFasVolatility(Double fasVolatility, boolean isNull) {
		// The value is given as a percentage and stored as a fraction
		this.fasVolatility = isNull ? CalcEngineConstants.DB_DOUBLE_NA : CalcUtil.divideFields(fasVolatility, 100D);
	}

	public void setOverrideCusip(String overrideCusip, boolean isNull) {
		// A null or NA override is ignored and the flag stays down, so resolution falls through to
		// the base cusip. The numeric override setters below behave differently: they store NA and
		// raise their flag, which hides any base value.
		if (!isNull && !CalcEngineConstants.isNA(overrideCusip)) {
			this.overrideCusip = overrideCusip;
			this.isOverrideCusipSet = true;
		}
	}

	public void setOverrideExercisePrice(Double overrideExercisePrice, boolean isNull) {
		// With isNull true this stores NA and still raises the flag, so getUseForCalcExercisePrice
		// returns NA even if a base exercise price was set. Each of the override setters below
		// follows the same pattern.
		this.overrideExercisePrice = isNull ? CalcEngineConstants.DB_DOUBLE_NA : overrideExercisePrice;
		this.isOverrideExercisePriceSet = true;
	}

	public void setOverrideGrantPrice(Double overrideGrantPrice, boolean isNull) {
		this.overrideGrantPrice = isNull ? CalcEngineConstants.DB_DOUBLE_NA : overrideGrantPrice;
		this.isOverrideGrantPriceSet = true;
	}

	public void setOverrideTerm(Double overrideTerm, boolean isNull) {
		this.overrideTerm = isNull ? CalcEngineConstants.DB_DOUBLE_NA : overrideTerm;
		this.isOverrideTermSet = true;
	}

	public void setOverrideInterestRate(Double overrideInterestRate, boolean isNull) {
		this.overrideInterestRate = isNull ? CalcEngineConstants.DB_DOUBLE_NA : overrideInterestRate;
		this.isOverrideInterestRateSet = true;
	}

	public void setOverrideDividendYield(Double overrideDividendYield, boolean isNull) {
		this.overrideDividendYield = isNull ? CalcEngineConstants.DB_DOUBLE_NA : overrideDividendYield;
		this.isOverrideDividendYieldSet = true;
	}

	public void setOverrideVolatility(Double overrideVolatility, boolean isNull) {
		this.overrideVolatility = isNull ? CalcEngineConstants.DB_DOUBLE_NA : overrideVolatility;
		this.isOverrideVolatilitySet = true;
	}

	/**
	 * @return the useForCalcCusip
	 */
	public String getUseForCalcCusip() {
		// Precedence is calculation, then override, then base. Example: after setCusip("A", false)
		// and setOverrideCusip("B", false) this returns "B", and a later setUseForCalcCusip("C")
		// makes it "C".
		if (this.isCalcCusipSet) {
			return this.useForCalcCusip;
		} else if (this.isOverrideCusipSet) {
			return this.overrideCusip;
		} else if (this.isCusipSet) {
			return this.cusip;
		} else {
			return "N/A";
		}
	}

	/**
	 * @param useForCalcCusip
	 *            the useForCalcCusip to set
	 */
	public void setUseForCalcCusip(String useForCalcCusip) {
		this.useForCalcCusip = useForCalcCusip;
		this.isCalcCusipSet = true;
	}

	/**
	 * @return the useForCalcExercisePrice
	 */
	public Double getUseForCalcExercisePrice() {
		// Same precedence as the cusip getter; when no tier has been set, it returns DB_DOUBLE_NA
		// rather than null.
		if (this.isCalcExercisePriceSet) {
			return this.useForCalcExercisePrice;
		} else if (this.isOverrideExercisePriceSet) {
			return this.overrideExercisePrice;
		} else if (this.isExercisePriceSet) {
			return this.exercisePrice;
		} else {
			return CalcEngineConstants.DB_DOUBLE_NA;
		}
	}

	/**
	 * @param useForCalcExercisePrice
	 *            the useForCalcExercisePrice to set
	 */
	public void setUseForCalcExercisePrice(Double useForCalcExercisePrice) {

		// A null argument still raises the flag, so the getter then returns null instead of
		// falling back to the override or base tier.
		this.useForCalcExercisePrice = useForCalcExercisePrice;
		this.isCalcExercisePriceSet = true;
	}

	/**
	 * @return the useForCalcGrantPrice
	 */
	public Double getUseForCalcGrantPrice() {
		if (this.isCalcGrantPriceSet) {
			return this.useForCalcGrantPrice;
		} else if (this.isOverrideGrantPriceSet) {
			return this.overrideGrantPrice;
		} else if (this.isGrantPriceSet) {
			return this.grantPrice;
		} else {
			return CalcEngineConstants.DB_DOUBLE_NA;
		}
	}

	/**
	 * @param useForCalcGrantPrice
	 *            the useForCalcGrantPrice to set
	 */
	public void setUseForCalcGrantPrice(Double useForCalcGrantPrice) {
		this.useForCalcGrantPrice = useForCalcGrantPrice;
		this.isCalcGrantPriceSet = true;
	}

	/**
	 * @return the useForCalcTerm
	 */
	public Double getUseForCalcTerm() {
		// This resolved term feeds equals, hashCode and toString, but not getSABTerm.
		if (this.isCalcTermSet) {
			return this.useForCalcTerm;
		} else if (this.isOverrideTermSet) {
			return this.overrideTerm;
		} else if (this.isTermSet) {
			return this.term;
		} else {
			return CalcEngineConstants.DB_DOUBLE_NA;
		}
	}

	/**
	 * @param useForCalcTerm
	 *            the useForCalcTerm to set
	 */
	public void setUseForCalcTerm(Double useForCalcTerm) {
		this.useForCalcTerm = useForCalcTerm;
		this.isCalcTermSet = true;
	}

	/**
	 * @return the useForCalcInterestRate
	 */
	public Double getUseForCalcInterestRate() {
		if (this.isCalcInterestRateSet) {
			return this.useForCalcInterestRate;
		} else if (this.isOverrideInterestRateSet) {
			return this.overrideInterestRate;
		} else if (this.isInterestRateSet) {
			return this.interestRate;
		} else {
			return CalcEngineConstants.DB_DOUBLE_NA;
		}
	}

	/**
	 * @param useForCalcInterestRate
	 *            the useForCalcInterestRate to set
	 */
	public void setUseForCalcInterestRate(Double useForCalcInterestRate) {
		this.useForCalcInterestRate = useForCalcInterestRate;
		this.isCalcInterestRateSet = true;
	}

	/**
	 * @return the useForCalcDividendYield
	 */
	public Double getUseForCalcDividendYield() {
		if (this.isCalcDividendYieldSet) {
			return this.useForCalcDividendYield;
		} else if (this.isOverrideDividendYieldSet) {
			return this.overrideDividendYield;
		} else if (this.isDividendYieldSet) {
			return this.dividendYield;
		} else {
			return CalcEngineConstants.DB_DOUBLE_NA;
		}
	}

	/**
	 * @param useForCalcDividendYield
	 *            the useForCalcDividendYield to set
	 */
	public void setUseForCalcDividendYield(Double useForCalcDividendYield) {
		this.useForCalcDividendYield = useForCalcDividendYield;
		this.isCalcDividendYieldSet = true;
	}

	/**
	 * @return the useForCalcVolatility
	 */
	public Double getUseForCalcVolatility() {
		if (this.isCalcVolatilitySet) {
			return this.useForCalcVolatility;
		} else if (this.isOverrideVolatilitySet) {
			return this.overrideVolatility;
		} else if (this.isVolatilitySet) {
			return this.volatility;
		} else {
			return CalcEngineConstants.DB_DOUBLE_NA;
		}
	}

	/**
	 * @param useForCalcVolatility
	 *            the useForCalcVolatility to set
	 */
	public void setUseForCalcVolatility(Double useForCalcVolatility) {
		this.useForCalcVolatility = useForCalcVolatility;
		this.isCalcVolatilitySet = true;
	}

	/**
	 * @return the commonAwardCalc
	 */
	public CommonAwardCalc getCommonAwardCalc() {
		// Returns the helper built in the constructor unless setCommonAwardCalc has replaced it.
		return this.commonAwardCalc;
	}

	/**
	 * @param commonAwardCalc
	 *            the commonAwardCalc to set
	 */
	public void setCommonAwardCalc(CommonAwardCalc commonAwardCalc) {
		this.commonAwardCalc = commonAwardCalc;
	}

	/**
	 * Computes the SAB Term from the term, vesting period and vesting schedule.
	 *
	 * @return SAB Term, or the NA value when the term is negative
	 */
	public double getSABTerm() {
		// Starts as NA, which is the result for a negative term. The branches below are tried in
		// order, so the first matching schedule decides the formula.
		double SABTerm = CalcEngineConstants.DB_DOUBLE_NA;
		// Unboxes vestingPeriod here and term on the next test, so both must be non-null before
		// this method is called.
		double calcVestingPeriod = this.vestingPeriod;
		// A zero term returns 0 before any schedule is examined, whatever the vesting period is.
		if (this.term < 0) {
			return SABTerm;
		} else if (this.term == 0) {
			return 0;
		}
		// Comparing through equals() keeps a null vestingScheduleId out of the cliff and graded
		// tests. The later NA id tests unbox it, so it must be non-null to reach them.
		if (VestingSchedule.CLIFF.getId().equals(this.vestingScheduleId)) {
			// Cliff vesting averages the term and the vesting period: a term of 10 with a vesting
			// period of 4 gives (10 + 4) / 2 = 7.
			SABTerm = CalcUtil.divideFields(CalcUtil.addTwoDoubleFields(this.term, calcVestingPeriod), 2D);
		}
		// 		SAB Term = [(Term + 1) / 2] + [(vestingPeriod - 1) / 4] 
		else if (VestingSchedule.GRADED.getId().equals(this.vestingScheduleId)) {
			// Graded example: a term of 10 with a vesting period of 4 gives (10 + 1) / 2 + (4 - 1)
			// / 4 = 5.5 + 0.75 = 6.25.
			SABTerm = CalcUtil.addTwoDoubleFields(CalcUtil.divideFields(CalcUtil.addTwoDoubleFields(this.term, 1D), 2D), CalcUtil.divideFields(CalcUtil.addTwoDoubleFields(calcVestingPeriod, -1D), 4D));
		}
		else if (calcVestingPeriod == 0.0 && this.vestingScheduleId == VestingSchedule.NA.getId().intValue()) {
			SABTerm = CalcUtil.divideFields(CalcUtil.addTwoDoubleFields(this.term, calcVestingPeriod), 2D);
		}
		// Schedule 99 uses the graded formula, with a 3 year vesting period when none is given
		else if (this.vestingScheduleId == VestingSchedule.NA.getId().intValue()) {
			// An NA vesting period is replaced by VESTING_PERIOD_DEFAULT before the graded formula
			// is applied; any other period is used as given.
			calcVestingPeriod = CalcEngineConstants.isNA(calcVestingPeriod) ? CalcEngineConstants.VESTING_PERIOD_DEFAULT : calcVestingPeriod;
			SABTerm = CalcUtil.addTwoDoubleFields(CalcUtil.divideFields(CalcUtil.addTwoDoubleFields(this.term, 1D), 2D), CalcUtil.divideFields(CalcUtil.addTwoDoubleFields(calcVestingPeriod,-1D), 4D));
		}
		else if (VestingSchedule.RETIREMENT.getId().equals(this.vestingScheduleId)) {
			// The stored vesting period is ignored here: VESTING_PERIOD_RETIREMENT is averaged
			// with the term instead.
			calcVestingPeriod = CalcEngineConstants.VESTING_PERIOD_RETIREMENT;
			SABTerm = CalcUtil.divideFields(CalcUtil.addTwoDoubleFields(this.term, calcVestingPeriod), 2D);
		} else  {
			// Any other schedule id takes the graded formula, with the same default for an NA
			// vesting period as the NA-schedule branch.
			calcVestingPeriod = CalcEngineConstants.isNA(calcVestingPeriod) ? CalcEngineConstants.VESTING_PERIOD_DEFAULT : calcVestingPeriod;
			// 		SAB Term = [(Term + 1) / 2] + [(vestingPeriod - 1) / 4] 
			SABTerm = CalcUtil.addTwoDoubleFields(CalcUtil.divideFields(CalcUtil.addTwoDoubleFields(this.term, 1D), 2D), CalcUtil.divideFields(CalcUtil.addTwoDoubleFields(calcVestingPeriod,-1D), 4D));	
		}
		return SABTerm;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hashes the same twelve values that equals compares, using the resolved getters for the
		// split date and the six pricing inputs, so equal awards hash alike. Calling a setter that
		// changes any of these while the award is in a hash collection changes its hash.
		result = prime * result + ((this.grantDate == null) ? 0 : this.grantDate.hashCode());
		result = prime * result + ((this.getSplitAdjDate() == null) ? 0 : this.getSplitAdjDate().hashCode());
		result = prime * result + ((this.awardTypeId == null) ? 0 : this.awardTypeId.hashCode());
		result = prime * result + ((this.compensationComponentId == null) ? 0 : this.compensationComponentId.hashCode());
		result = prime * result + ((this.awardFeature == null) ? 0 : this.awardFeature.hashCode());
		result = prime * result + ((this.getUseForCalcCusip() == null) ? 0 : this.getUseForCalcCusip().hashCode());
		result = prime * result + ((this.getUseForCalcExercisePrice() == null) ? 0 : this.getUseForCalcExercisePrice().hashCode());
		result = prime * result + ((this.getUseForCalcGrantPrice() == null) ? 0 : this.getUseForCalcGrantPrice().hashCode());
		result = prime * result + ((this.getUseForCalcTerm() == null) ? 0 : this.getUseForCalcTerm().hashCode());
		result = prime * result + ((this.getUseForCalcInterestRate() == null) ? 0 : this.getUseForCalcInterestRate().hashCode());
		result = prime * result + ((this.getUseForCalcDividendYield() == null) ? 0 : this.getUseForCalcDividendYield().hashCode());
		result = prime * result + ((this.getUseForCalcVolatility() == null) ? 0 : this.getUseForCalcVolatility().hashCode());
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object rhs) {
		// Compares resolved values, not the stored tiers: an award with calculation price 5 equals
		// one whose override price is 5 and whose calculation price was never set, provided the
		// other fields also match. companyId, the vesting fields and the fas fields take no part
		// in the comparison.
		if (this == rhs) {
			return true;
		}
		if (rhs == null) {
			return false;
		}
		if (!(rhs instanceof CommonAward)) {
			return false;
		}
		CommonAward that = (CommonAward) rhs;

		// Each field follows the same pattern: when both values are null they match, when only one
		// is null they differ, otherwise equals decides.
		if (this.getGrantDate() == null) {
			if (that.getGrantDate() != null) {
				return false;
			}
		} else if (!this.getGrantDate().equals(that.getGrantDate())) {
			return false;
		}
		if (this.getSplitAdjDate() == null) {
			if (that.getSplitAdjDate() != null) {
				return false;
			}
		} else if (!this.getSplitAdjDate().equals(that.getSplitAdjDate())) {
			return false;
		}
		if (this.getAwardTypeId() == null) {
			if (that.getAwardTypeId() != null) {
				return false;
			}
		} else if (!this.getAwardTypeId().equals(that.getAwardTypeId())) {
			return false;
		}
		if (this.getCompensationComponentId() == null) {
			if (that.getCompensationComponentId() != null) {
				return false;
			}
		} else if (!this.getCompensationComponentId().equals(that.getCompensationComponentId())) {
			return false;
		}
		if (this.getAwardFeature() == null) {
			if (that.getAwardFeature() != null) {
				return false;
			}
		} else if (!this.getAwardFeature().equals(that.getAwardFeature())) {
			return false;
		}
		if (this.getUseForCalcCusip() == null) {
			if (that.getUseForCalcCusip() != null) {
				return false;
			}
		} else if (!this.getUseForCalcCusip().equals(that.getUseForCalcCusip())) {
			return false;
		}
		if (this.getUseForCalcExercisePrice() == null) {
			if (that.getUseForCalcExercisePrice() != null) {
				return false;
			}
		} else if (!this.getUseForCalcExercisePrice().equals(that.getUseForCalcExercisePrice())) {
			return false;
		}
		if (this.getUseForCalcGrantPrice() == null) {
			if (that.getUseForCalcGrantPrice() != null) {
				return false;
			}
		} else if (!this.getUseForCalcGrantPrice().equals(that.getUseForCalcGrantPrice())) {
			return false;
		}
		if (this.getUseForCalcTerm() == null) {
			if (that.getUseForCalcTerm() != null) {
				return false;
			}
		} else if (!this.getUseForCalcTerm().equals(that.getUseForCalcTerm())) {
			return false;
		}
		if (this.getUseForCalcInterestRate() == null) {
			if (that.getUseForCalcInterestRate() != null) {
				return false;
			}
		} else if (!this.getUseForCalcInterestRate().equals(that.getUseForCalcInterestRate())) {
			return false;
		}
		if (this.getUseForCalcDividendYield() == null) {
			if (that.getUseForCalcDividendYield() != null) {
				return false;
			}
		} else if (!this.getUseForCalcDividendYield().equals(that.getUseForCalcDividendYield())) {
			return false;
		}
		if (this.getUseForCalcVolatility() == null) {
			if (that.getUseForCalcVolatility() != null) {
				return false;
			}
		} else if (!this.getUseForCalcVolatility().equals(that.getUseForCalcVolatility())) {
			return false;
		}
		return true;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Prints every resolved value next to its base, override and calculation fields, so the
		// tier that won can be read off. It also prints the hash, which calls the resolving
		// getters again.
		return "commonAward : " + LS + "> hashcode = " + this.hashCode() + LS + "> companyId = " + this.companyId + LS + ">++++ grantDate = " + this.grantDate + LS + ">++++ getSplitAdjDate = " + this.getSplitAdjDate() + ", splitAdjDate = " + this.splitAdjDate + LS + ">++++ awardTypeId = " + this.awardTypeId + LS +
				">++++ compensationComponentId = " + this.compensationComponentId + LS + ">++++ awardFeature = " + this.awardFeature + LS + ">++++ useForCalcCusip = " + this.getUseForCalcCusip() + ", cusip = " + this.cusip + ", overrideCusip = " + this.overrideCusip + ", calcCusip = " + this.useForCalcCusip + LS + ">++++ useForCalcExercisePrice = " + this.getUseForCalcExercisePrice() + ", exercisePrice = " + this.exercisePrice + ", overrideExercisePrice = " + this.overrideExercisePrice + ", calcExercisePrice = " + this.useForCalcExercisePrice + LS + ">++++ useForCalcGrantPrice = " + this.getUseForCalcGrantPrice() + ", grantPrice = " + this.grantPrice + ", overrideGrantPrice = " + this.overrideGrantPrice + ", calcGrantPrice = " + this.useForCalcGrantPrice + LS + ">++++ useForCalcTerm = " + this.getUseForCalcTerm()
				+ ", term = " + this.term + ", overrideTerm = " + this.overrideTerm + ", calcTerm = " + this.useForCalcTerm + LS + ">++++ useForCalcInterestRate = " + this.getUseForCalcInterestRate() + ", interestRate = " + this.interestRate + ", overrideInterestRate = " + this.overrideInterestRate + ", calcInterestRate = " + this.useForCalcInterestRate + LS + ">++++ useForCalcDividendYield = " + this.getUseForCalcDividendYield() + ", dividendYield = " + this.dividendYield + ", overrideDividendYield = " + this.overrideDividendYield + ", calcDividendYield = "
				+ this.useForCalcDividendYield + LS + ">++++ useForCalcVolatility = " + this.getUseForCalcVolatility() + ", volatility = " + this.volatility + ", overrideVolatility = "+ this.overrideVolatility + ", calcVolatility = " + this.useForCalcVolatility + LS + "> fasTerm = " + this.fasTerm + ", fasInterestRate = " + this.fasInterestRate + ", fasDividendYield = " + this.fasDividendYield + ", fasVolatility = " + this.fasVolatility + LS + "> vestingPeriod = " + this.vestingPeriod + ", vestingSchedule = " + this.vestingScheduleId;
	}

}
