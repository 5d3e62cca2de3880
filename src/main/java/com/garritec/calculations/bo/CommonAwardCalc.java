package com.garritec.calculations.bo;

import com.garritec.calculations.utils.CalcEngineConstants;

import java.io.Serializable;

/**
 * Holds the calculated inputs and resulting value for one award, next to the CommonAward they
 * belong to. Every numeric field starts at DB_DOUBLE_NA, not null, so a getter returns that marker
 * until a setter stores a real value.
 */
public class CommonAwardCalc implements Serializable {
	/**
	 * Changing this id makes instances serialized under the old id fail to deserialize.
	 */
	private static final long serialVersionUID = -4214543803245853432L;
    static final String LS = CalcEngineConstants.LS;

	private Double calcSplitRatio;
	private Double calcGrantPrice;
	private Double calcExercisePrice;
	private Double calcInterestRate;
	private Double calcDividendGrant;
	private Double calcDividendYield;
	private Double calcVolatililty;
	private Double calcXFactor;
	private Double calcAwardValue;
	private CommonAward commonAward;

	/**
	 * Initialize the members to n/a
	 */
	protected void initializeToNA() {
		// Only the Double fields are reset here. commonAward is not touched, so calling this again
		// later keeps the linked award.
		this.calcSplitRatio = CalcEngineConstants.DB_DOUBLE_NA;
		this.calcGrantPrice = CalcEngineConstants.DB_DOUBLE_NA;
		this.calcExercisePrice = CalcEngineConstants.DB_DOUBLE_NA;
		this.calcInterestRate = CalcEngineConstants.DB_DOUBLE_NA;
		this.calcDividendGrant = CalcEngineConstants.DB_DOUBLE_NA;
		this.calcDividendYield = CalcEngineConstants.DB_DOUBLE_NA;
		this.calcVolatililty = CalcEngineConstants.DB_DOUBLE_NA;
		this.calcXFactor = CalcEngineConstants.DB_DOUBLE_NA;
		this.calcAwardValue = CalcEngineConstants.DB_DOUBLE_NA;
	}

    /**
     * With this constructor, commonAward stays null until setCommonAward is called.
     */
    public CommonAwardCalc() {
        this.initializeToNA();
    }
    
    /**
     * @param commonAward
     */
    public CommonAwardCalc(CommonAward commonAward) {
        // The markers are set first and the award is stored last. The award is not read here, so a
        // null award is accepted as is.
        this.initializeToNA();
        this.commonAward = commonAward;
    }
    
	/**
	 * @return the calcSplitRatio
	 */
	public Double getCalcSplitRatio() {
		return this.calcSplitRatio;
	}

	/**
	 * @param calcSplitRatio
	 *            the calcSplitRatio to set
	 */
	public void setCalcSplitRatio(Double calcSplitRatio) {
		this.calcSplitRatio = calcSplitRatio;
	}

	/**
	 * @return the calcGrantPrice
	 */
	public Double getCalcGrantPrice() {
		return this.calcGrantPrice;
	}

	/**
	 * @param calcGrantPrice
	 *            the calcGrantPrice to set
	 */
	public void setCalcGrantPrice(Double calcGrantPrice) {
		this.calcGrantPrice = calcGrantPrice;
	}

	/**
	 * @return the calcExercisePrice
	 */
	public Double getCalcExercisePrice() {
		return this.calcExercisePrice;
	}

	/**
	 * @param calcExercisePrice
	 *            the calcExercisePrice to set
	 */
	public void setCalcExercisePrice(Double calcExercisePrice) {
		this.calcExercisePrice = calcExercisePrice;
	}

	/**
	 * @return the calcInterestRate
	 */
	public Double getCalcInterestRate() {
		return this.calcInterestRate;
	}

	/**
	 * @param calcInterestRate
	 *            the calcInterestRate to set
	 */
	public void setCalcInterestRate(Double calcInterestRate) {
		this.calcInterestRate = calcInterestRate;
	}

	/**
	 * @return the calcDividendGrant
	 */
	public Double getCalcDividendGrant() {
		return this.calcDividendGrant;
	}

	/**
	 * @param calcDividendGrant
	 *            the calcDividendGrant to set
	 */
	public void setCalcDividendGrant(Double calcDividendGrant) {
		this.calcDividendGrant = calcDividendGrant;
	}

	/**
	 * @return the calcDividendYield
	 */
	public Double getCalcDividendYield() {
		return this.calcDividendYield;
	}

	/**
	 * @param calcDividendYield
	 *            the calcDividendYield to set
	 */
	public void setCalcDividendYield(Double calcDividendYield) {
		this.calcDividendYield = calcDividendYield;
	}

	/**
	 * @return the calcVolatililty
	 */
	public Double getCalcVolatililty() {
		return this.calcVolatililty;
	}

	/**
	 * @param calcVolatililty
	 *            the calcVolatililty to set
	 */
	public void setCalcVolatililty(Double calcVolatililty) {
		this.calcVolatililty = calcVolatililty;
	}

	/**
	 * @return the calcXFactor
	 */
	public Double getCalcXFactor() {
		return this.calcXFactor;
	}

	/**
	 * @param calcXFactor
	 *            the calcXFactor to set
	 */
	public void setCalcXFactor(Double calcXFactor) {
		this.calcXFactor = calcXFactor;
	}

	/**
	 * @return the calcAwardValue
	 */
	public Double getCalcAwardValue() {
		return this.calcAwardValue;
	}

	/**
	 * @param calcAwardValue
	 *            the calcAwardValue to set
	 */
	public void setCalcAwardValue(Double calcAwardValue) {
		this.calcAwardValue = calcAwardValue;
	}

    /**
     * @return the commonAward
     */
    public CommonAward getCommonAward() {
        return commonAward;
    }

    /**
     * @param commonAward the commonAward to set
     */
    public void setCommonAward(CommonAward commonAward) {
        this.commonAward = commonAward;
    }

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// commonAward is left out of this text, so only the calculated numbers appear. A field
		// that was never set prints the DB_DOUBLE_NA value rather than null.
		final StringBuffer sb = new StringBuffer();

		sb.append("commonAwardCalc : ").append(LS)
		      .append(">++++ calcSplitRatio = ").append(calcSplitRatio).append(LS)
		      .append(">++++ calcGrantPrice = ").append(calcGrantPrice).append(LS)
		      .append(">++++ calcExercisePrice = ").append(calcExercisePrice).append(LS)
		      .append(">++++ calcInterestRate = ").append(calcInterestRate).append(LS)
		      .append(">++++ calcDividendGrant = ").append(calcDividendGrant).append(LS)
		      .append(">++++ calcDividendYield = ").append(calcDividendYield).append(LS)
		      .append(">++++ calcVolatililty = ").append(calcVolatililty).append(LS)
		      .append(">++++ calcXFactor = ").append(calcXFactor).append(LS)
		      .append(">++++ calcAwardValue = ").append(calcAwardValue);

		return sb.toString();
	}

}
