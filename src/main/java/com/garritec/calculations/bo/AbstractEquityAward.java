/*
 * Holds one equity award's inputs (amount, threshold, target, maximum, grant-date present value),
 * the calculated counterparts of the first four, and five value outputs, plus a CommonAward that
 * the constructor creates. Every Double field starts at CalcEngineConstants.DB_DOUBLE_NA, so an
 * unset field reads as that sentinel rather than null. Input setters take an isNull flag that maps
 * a missing value to the sentinel, while calc and value setters store whatever they receive.
 * Equality and hashing look only at commonAward and the five inputs, and toString prints every
 * field.
 */
package com.garritec.calculations.bo;

import com.garritec.calculations.utils.CalcEngineConstants;

public abstract class AbstractEquityAward implements EquityAward {
	/**
	 * Appended between the sections of the toString output.
	 */
	static final String	LS	= CalcEngineConstants.LS;

	/**
	 * Replaced wholesale by setCommonAward, which accepts null; equals and hashCode handle a null
	 * value but toString does not.
	 */
	private CommonAward commonAward;
	private Double amount;
	private Double threshold;
	private Double target;
	private Double maximum;
	private Double grantDatePresentValue;

	/**
	 * Calculated counterparts of the four inputs; this class never derives them and only stores
	 * what their setters receive.
	 */
	private Double calcAmount;
	private Double calcThreshold;
	private Double calcTarget;
	private Double calcMaximum;

	/**
	 * Value outputs, including the overall awardValue; like the calc fields, they change only
	 * through their setters.
	 */
	private Double amountValue;
	private Double thresholdValue;
	private Double targetValue;
	private Double maximumValue;
	private Double awardValue;

	/**
	 * Gives all fourteen Double fields the sentinel; it is protected so a subclass can call it
	 * again to reset an award, which leaves commonAward untouched.
	 */
	protected void initializeToNA()
	{
		this.amount = CalcEngineConstants.DB_DOUBLE_NA;
		this.threshold = CalcEngineConstants.DB_DOUBLE_NA;
		this.target = CalcEngineConstants.DB_DOUBLE_NA;
		this.maximum = CalcEngineConstants.DB_DOUBLE_NA;
		this.grantDatePresentValue = CalcEngineConstants.DB_DOUBLE_NA;

		this.calcAmount = CalcEngineConstants.DB_DOUBLE_NA;
		this.calcThreshold = CalcEngineConstants.DB_DOUBLE_NA;
		this.calcTarget = CalcEngineConstants.DB_DOUBLE_NA;
		this.calcMaximum = CalcEngineConstants.DB_DOUBLE_NA;

		this.amountValue = CalcEngineConstants.DB_DOUBLE_NA;
		this.thresholdValue = CalcEngineConstants.DB_DOUBLE_NA;
		this.targetValue = CalcEngineConstants.DB_DOUBLE_NA;
		this.maximumValue = CalcEngineConstants.DB_DOUBLE_NA;
		this.awardValue = CalcEngineConstants.DB_DOUBLE_NA;
	}

	/**
	 * Fields get the sentinel before commonAward is created, so a new award has no null field
	 * until a caller passes null to setCommonAward or to a calc or value setter.
	 */
	public AbstractEquityAward()
	{
		this.initializeToNA();
		this.commonAward = new CommonAward();
	}

	/**
	 * This method is package-private and abstract, so every concrete subclass must be in
	 * com.garritec.calculations.bo.
	 */
	abstract void setTerm(Double term, boolean isNull);

	@Override
	public CommonAward getCommonAward()
	{
		return this.commonAward;
	}

	@Override
	public void setCommonAward(final CommonAward commonAward)
	{
		this.commonAward = commonAward;
	}

	/**
	 * @return the amount
	 */
    @Override
	public Double getAmount()
	{
		return amount;
	}

	/**
	 * @param amount
	 *            the amount to set
	 */
    @Override
	public void setAmount(final Double amount, final boolean isNull)
	{
		// When isNull is true the argument is ignored and may be null; DB_DOUBLE_NA
		// (-999,999,999.0) is stored instead. When isNull is false the argument must be non-null,
		// or doubleValue() throws NullPointerException. The other input setters below follow the
		// same rule.
		this.amount = isNull ? CalcEngineConstants.DB_DOUBLE_NA : amount.doubleValue();
	}

	/**
	 * @return the threshold
	 */
    @Override
	public Double getThreshold()
	{
		return threshold;
	}

	/**
	 * @param threshold
	 *            the threshold to set
	 */
    @Override
	public void setThreshold(final Double threshold, final boolean isNull)
	{
		this.threshold = isNull ? CalcEngineConstants.DB_DOUBLE_NA : threshold.doubleValue();
	}

	/**
	 * @return the target
	 */
    @Override
	public Double getTarget()
	{
		return target;
	}

	/**
	 * @param target
	 *            the target to set
	 */
    @Override
	public void setTarget(final Double target, final boolean isNull)
	{
		this.target = isNull ? CalcEngineConstants.DB_DOUBLE_NA : target.doubleValue();
	}

	/**
	 * @return the maximum
	 */
    @Override
	public Double getMaximum()
	{
		return maximum;
	}

	/**
	 * @param maximum
	 *            maximum to set
	 */
    @Override
	public void setMaximum(final Double maximum, final boolean isNull)
	{
		this.maximum = isNull ? CalcEngineConstants.DB_DOUBLE_NA : maximum.doubleValue();
	}

	/**
	 * @return the grantDatePresentValue
	 */
    @Override
	public Double getGrantDatePresentValue()
	{
		return grantDatePresentValue;
	}

	/**
	 * @param grantDatePresentValue
	 *            the grantDatePresentValue to set
	 */
    @Override
	public void setGrantDatePresentValue(final Double grantDatePresentValue, final boolean isNull)
	{
		this.grantDatePresentValue = isNull ? CalcEngineConstants.DB_DOUBLE_NA : grantDatePresentValue.doubleValue();
	}

    @Override
	public Double getCalcAmount()
	{
		return calcAmount;
	}
    /**
     * Unlike the input setters, this and the other calc and value setters below have no isNull
     * flag and store the argument as given: setCalcAmount(null) leaves calcAmount null instead of
     * the sentinel, and toString then prints "null".
     */
    @Override
	public void setCalcAmount(final Double calcAmount)
	{
		this.calcAmount = calcAmount;
	}
    @Override
	public Double getCalcThreshold()
	{
		return calcThreshold;
	}
    @Override
	public void setCalcThreshold(final Double calcThreshold)
	{
		this.calcThreshold = calcThreshold;
	}
    @Override
	public Double getCalcTarget()
	{
		return calcTarget;
	}
    @Override
	public void setCalcTarget(final Double calcTarget)
	{
		this.calcTarget = calcTarget;
	}
    @Override
	public Double getCalcMaximum()
	{
		return calcMaximum;
	}
    @Override
	public void setCalcMaximum(final Double calcMaximum)
	{
		this.calcMaximum = calcMaximum;
	}
    @Override
	public Double getAmountValue()
	{
		return amountValue;
	}
    @Override
	public void setAmountValue(final Double amountValue)
	{
		this.amountValue = amountValue;
	}
    @Override
	public Double getThresholdValue()
	{
		return thresholdValue;
	}
    @Override
	public void setThresholdValue(final Double thresholdValue)
	{
		this.thresholdValue = thresholdValue;
	}
    @Override
	public Double getTargetValue()
	{
		return targetValue;
	}
    @Override
	public void setTargetValue(final Double targetValue)
	{
		this.targetValue = targetValue;
	}
    @Override
	public Double getMaximumValue()
	{
		return maximumValue;
	}
    @Override
	public void setMaximumValue(final Double maximumValue)
	{
		this.maximumValue = maximumValue;
	}

    @Override
	public Double getAwardValue()
	{
		return this.awardValue;
	}

    @Override
	public void setAwardValue(final Double awardValue)
	{
		this.awardValue = awardValue;
	}

    /**
     * Mixes commonAward and the five input fields with the usual multiply-by-31 pattern, using 0
     * for a null field: starting at 1, each step computes result = 31 * result + fieldHash. The
     * calc and value fields are left out, matching equals, so writing outputs does not change the
     * hash of an award held in a hash-based collection, while changing an input or commonAward
     * does.
     */
    @Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((this.commonAward == null) ? 0 : this.commonAward.hashCode());
		result = prime * result + ((this.grantDatePresentValue == null) ? 0 : this.grantDatePresentValue.hashCode());
		result = prime * result + ((this.amount == null) ? 0 : this.amount.hashCode());
		result = prime * result + ((this.threshold == null) ? 0 : this.threshold.hashCode());
		result = prime * result + ((this.target == null) ? 0 : this.target.hashCode());
		result = prime * result + ((this.maximum == null) ? 0 : this.maximum.hashCode());

		return result;
	}

    @Override
	public boolean equals(final Object rhs)
	{
		if (this == rhs)
		{
			return true;
		}
		if (rhs == null)
		{
			return false;
		}
		// Accepts any AbstractEquityAward subclass, so awards of two different concrete classes
		// compare equal when commonAward and the five inputs match.
		if (!(rhs instanceof AbstractEquityAward))
		{
			return false;
		}
		final AbstractEquityAward that = (AbstractEquityAward) rhs;
		// Each block below compares one field null-safely, and two nulls count as equal.
		// Double.equals compares bit patterns, so NaN equals NaN while 0.0 and -0.0 differ.
		if (this.commonAward == null)
		{
			if (that.commonAward != null)
			{
				return false;
			}
		}
		else if (!this.commonAward.equals(that.commonAward))
		{
			return false;
		}
		if (this.amount == null)
		{
			if (that.amount != null)
			{
				return false;
			}
		}
		else if (!this.amount.equals(that.amount))
		{
			return false;
		}
		if (this.grantDatePresentValue == null)
		{
			if (that.grantDatePresentValue != null)
			{
				return false;
			}
		}
		else if (!this.grantDatePresentValue.equals(that.grantDatePresentValue))
		{
			return false;
		}
		if (this.maximum == null)
		{
			if (that.maximum != null)
			{
				return false;
			}
		}
		else if (!this.maximum.equals(that.maximum))
		{
			return false;
		}
		if (this.target == null)
		{
			if (that.target != null)
			{
				return false;
			}
		}
		else if (!this.target.equals(that.target))
		{
			return false;
		}
		if (this.threshold == null)
		{
			if (that.threshold != null)
			{
				return false;
			}
		}
		else if (!this.threshold.equals(that.threshold))
		{
			return false;
		}
		return true;
	}

    /**
     * Builds the dump in groups: id, the common award and its calc, then the grant-date present
     * value, the inputs, the calc fields and the value fields, with each group except the last
     * ending in LS.
     */
    @Override
	public String toString()
	{
		final StringBuilder sb = new StringBuilder();
		sb.append("equityAward id = ").append(this.getId()).append(LS);
		// Requires commonAward and its getCommonAwardCalc() result to be non-null; if either is
		// null, this line throws NullPointerException.
		sb.append(this.commonAward.toString()).append(LS).append(this.commonAward.getCommonAwardCalc().toString()).append(LS);
		sb.append("> grantDatePresentValue: ").append(grantDatePresentValue).append(LS);
		sb.append("> amount: ").append(this.amount).append(", threshold: ").append(this.threshold);
		sb.append(", target: ").append(this.target)
				.append(", maximum: ").append(this.maximum).append(LS);
		sb.append("> calcAmount: ").append(this.calcAmount).append(", calcThreshold: ").append(this.calcThreshold);
		sb.append(", calcTarget: ").append(this.calcTarget)
				.append(", calcMaximum: ").append(this.calcMaximum).append(LS);
		sb.append("> amountValue: ").append(this.amountValue).append(", thresholdValue: ").append(this.thresholdValue);
		sb.append(", targetValue: ").append(this.targetValue)
				.append(", maximumValue: ").append(this.maximumValue)
				.append(", awardValue: ").append(this.awardValue);

		return sb.toString();
	}

}
