/*
 * Models a long-term incentive compensation record as an equity award, adding its own id, an
 * executive yearly id, an award feature, an expiration date and a performance period to the
 * inherited state. Setters that take an isNull flag store a CalcEngineConstants N/A marker instead
 * of the passed value. setTerm writes through to the shared CommonAward rather than to a field
 * here. hashCode and equals extend the superclass versions with the two ids only.
 */
package com.garritec.calculations.bo;

import com.garritec.calculations.utils.CalcEngineConstants;

import java.util.Date;

public class ProntoExecLtiComp extends AbstractEquityAward {
    private static final long serialVersionUID = 8402007061004793524L;

    private Long prontoExecLtiCompId;
    
    private Long execYearlyId;

    private Integer awardFeature;

    /**
     * Not used by equals, hashCode or toString, so two records that differ only in this date
     * compare equal.
     */
    private Date expirationDt;

    private Integer performancePeriod;

    /**
     * @return the prontoExecLtiCompId
     */
    @Override
    public Long getId() {
        return this.prontoExecLtiCompId;
    }
    
    /**
     * @return the execYearlyId
     */
    @Override
    public Long getExecYearlyId() {
        return execYearlyId;
    }

    /**
     * @param execYearlyId the execYearlyId to set
     */
    public void setExecYearlyId(Long execYearlyId) {
        this.execYearlyId = execYearlyId;
    }

    /**
     * Gets the prontoExecLtiCompId field.
     * 
     * @return the prontoExecLtiCompId.
     */
    public Long getProntoExecLtiCompId() {
        return this.prontoExecLtiCompId;
    }

    /**
     * Sets the prontoExecLtiCompId field.
     * 
     * @param prontoExecLtiCompId the prontoExecLtiCompId to
     *      set.
     */
    public void setProntoExecLtiCompId(final Long prontoExecLtiCompId) {
        this.prontoExecLtiCompId = prontoExecLtiCompId;
    }

    /**
     * Gets the expirationDt field.
     * 
     * @return the expirationDt.
     */
    public Date getExpirationDt() {
        return this.expirationDt;
    }

    /**
     * Sets the expirationDt field.
     * 
     * @param expirationDt the expirationDt to set.
     */
    public void setExpirationDt(final Date expirationDt, final boolean isNull) {
        // When isNull is true the argument is ignored and DB_DATE_NA is kept, a marker that
        // CalcEngineConstants.isNA can later recognise.
        this.expirationDt = isNull ? CalcEngineConstants.DB_DATE_NA : expirationDt;
    }

    /**
     * Gets the awardFeature field.
     * 
     * @return the awardFeature.
     */
    public Integer getAwardFeature() {
        return this.awardFeature;
    }

    /**
     * Sets the awardFeature field.
     * 
     * @param awardFeature
     *            the awardFeature to set.
     */
    public void setAwardFeature(final Integer awardFeature, final boolean isNull) {
        // Integer fields follow the same pattern: isNull stores DB_INTEGER_NA, while a null
        // argument passed with isNull false is kept as null.
        this.awardFeature = isNull ? CalcEngineConstants.DB_INTEGER_NA : awardFeature;
    }

    /**
     * Gets the performancePeriod field.
     * 
     * @return the performancePeriod.
     */
    public Integer getPerformancePeriod() {
        return this.performancePeriod;
    }

    /**
     * Sets the performancePeriod field.
     * 
     * @param performancePeriod
     *            the performancePeriod to set.
     */
    public void setPerformancePeriod(final Integer performancePeriod, final boolean isNull) {
        this.performancePeriod = isNull ? CalcEngineConstants.DB_INTEGER_NA : performancePeriod;
    }

    @Override
    public void setTerm(Double term, boolean isNull) {
        // The N/A substitution happens here, so false is always passed on to CommonAward.setTerm.
        // With isNull false, term is unboxed by doubleValue(), so a null term throws
        // NullPointerException.
        getCommonAward().setTerm(isNull ? CalcEngineConstants.DB_DOUBLE_NA : term.doubleValue(), false);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // Starts from super.hashCode() and mixes in exactly the two fields that equals compares,
        // so objects that are equal also hash equal.
        int result = super.hashCode();
        result = prime * result + ((this.prontoExecLtiCompId == null) ? 0 : this.prontoExecLtiCompId.hashCode());
        result = prime * result + ((this.execYearlyId == null) ? 0 : this.execYearlyId.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object rhs) {
        if (this == rhs) {
            return true;
        }
        // Superclass equality is checked first, so the inherited state must match before the ids
        // are compared.
        if (!super.equals(rhs)) {
            return false;
        }
        if (!(rhs instanceof ProntoExecLtiComp)) {
            return false;
        }
        final ProntoExecLtiComp that = (ProntoExecLtiComp) rhs;

        if (this.prontoExecLtiCompId == null) {
            if (that.prontoExecLtiCompId != null) {
                return false;
            }
        } else if (!this.prontoExecLtiCompId.equals(that.prontoExecLtiCompId)) {
            return false;
        }

        if (this.execYearlyId == null) {
            if (that.execYearlyId != null) {
                return false;
            }
        } else if (!this.execYearlyId.equals(that.execYearlyId)) {
            return false;
        }
        return true;
    }
    
    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer();
        // Lists the four own fields, then appends the superclass text; expirationDt is left out.
        sb.append("ProntoExecLtiComp : ").append(LS)
                .append("> prontoExecLtiCompId: ").append(this.prontoExecLtiCompId).append(LS)
                .append("> awardFeature: ").append(this.awardFeature).append(LS)
                .append("> performancePeriod: ").append(this.performancePeriod).append(LS)
                .append("> execYearlyId: ").append(this.execYearlyId).append(LS)
                .append(super.toString());
        return sb.toString();
    }

}
