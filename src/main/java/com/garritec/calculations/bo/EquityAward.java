/*
 * Declares the contract for a serializable equity award: an id, an executive yearly id, a shared
 * CommonAward, and three sets of Double fields. The raw amount, threshold, target, maximum and
 * grant-date present value are set with an isNull flag, while the calc* and *Value figures and the
 * award value take the value alone.
 */
package com.garritec.calculations.bo;

import java.io.Serializable;

public interface EquityAward extends Serializable {

    Long getId();
    
    Long getExecYearlyId();
    
	CommonAward getCommonAward();

    void setCommonAward(final CommonAward commonAward);

    Double getAmount();

	/**
	 * The isNull flag lets an implementation store a not-available marker in place of the passed
	 * value; the interface does not fix which marker.
	 */
	void setAmount(final Double amount, final boolean isNull);

	Double getThreshold();

	void setThreshold(final Double threshold, final boolean isNull);

	Double getTarget();

	void setTarget(final Double target, final boolean isNull);

	Double getMaximum();

	void setMaximum(final Double maximum, final boolean isNull);

    Double getGrantDatePresentValue();

    void setGrantDatePresentValue(final Double grantDatePresentValue, final boolean isNull);
    
    Double getCalcAmount();
    
    void setCalcAmount(final Double calcAmount);
    
    Double getCalcThreshold();
    
    void setCalcThreshold(final Double calcThreshold);
    
    Double getCalcTarget();
    
    void setCalcTarget(final Double calcTarget);
    
    Double getCalcMaximum();
    
    void setCalcMaximum(final Double calcMaximum);

    Double getAmountValue();
    
    void setAmountValue(final Double amountValue);
    
    Double getThresholdValue();
    
    void setThresholdValue(final Double thresholdValue);
    
    Double getTargetValue();
    
    void setTargetValue(final Double targetValue);
    
    Double getMaximumValue();
    
    void setMaximumValue(final Double maximumValue);
    
    Double getAwardValue();
    
    void setAwardValue(final Double awardValue);
}
