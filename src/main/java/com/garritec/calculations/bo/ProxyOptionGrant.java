package com.garritec.calculations.bo;

import com.garritec.calculations.utils.CalcEngineConstants;

import java.util.Date;

/**
 * <p>An option grant award.</p>
 */
public class ProxyOptionGrant extends AbstractEquityAward {
    private static final long serialVersionUID = -7253958319877781789L;

    /** The id of the option grant. */
    private Long optionGrantId;
    
    /** The id of the executive yearly record. */
    private Long execYearlyId;

    /** The expiration date of the option grant. */
    private Date expirationDate;

    /** Specifies if the grant price was equal to the fair value of the stock on the grant date. */
    private String isFmv;

    /** The date of the number of common shares underlying the grant. */
    private Date sharesDt;
    
    /** The split adjustment date tagged corresponding to the award. */
    private Date splitAdjDateTagged;

    /**
     * Retrieves the option grant id.
     * 
     * @return the option grant id.
     */
    @Override
    public Long getId() {
        return optionGrantId;
    }
    
    /**
     * Gets the optionGrantId.
     *
     * @return the optionGrantId
     */
    public Long getOptionGrantId() {
        return optionGrantId;
    }

    /**
     * Sets the optionGrantId.
     *
     * @param optionGrantId the optionGrantId to set
     */
    public void setOptionGrantId(Long optionGrantId) {
        this.optionGrantId = optionGrantId;
    }

    /**
     * Gets the execYearlyId.
     *
     * @return the execYearlyId
     */
    @Override
    public Long getExecYearlyId() {
        return execYearlyId;
    }

    /**
     * Sets the execYearlyId.
     *
     * @param execYearlyId the execYearlyId to set
     */
    public void setExecYearlyId(Long execYearlyId) {
        this.execYearlyId = execYearlyId;
    }

    /**
     * Gets the expirationDate.
     *
     * @return the expirationDate
     */
    public Date getExpirationDate() {
        return expirationDate;
    }

    /**
     * Sets the expirationDate.
     *
     * @param expirationDate the expirationDate to set
     */
    public void setExpirationDate(final Date expirationDate, boolean isNull) {
        // When isNull is true, DB_DATE_NA is stored. That marker, not null, then takes part in
        // equals and hashCode.
        this.expirationDate = isNull ? CalcEngineConstants.DB_DATE_NA : expirationDate;
    }

    /**
     * Gets the isFmv.
     *
     * @return the isFmv
     */
    public String getIsFmv() {
        return isFmv;
    }

    /**
     * Sets the isFmv.
     *
     * @param isFmv the isFmv to set
     */
    public void setIsFmv(final String isFmv, boolean isNull) {
        // When isNull is true, the literal "N/A" is stored. equals then compares that text like
        // any real value.
        this.isFmv = isNull ? "N/A" : isFmv;
    }

    /**
     * Gets the sharesDt.
     *
     * @return the sharesDt
     */
    public Date getSharesDt() {
        return sharesDt;
    }

    /**
     * Sets the sharesDt.
     *
     * @param sharesDt the sharesDt to set
     */
    public void setSharesDt(final Date sharesDt, boolean isNull) {
        this.sharesDt = isNull ? CalcEngineConstants.DB_DATE_NA : sharesDt;
    }

    /**
     * Gets the splitAdjDateTagged.
     *
     * @return the splitAdjDateTagged
     */
    public Date getSplitAdjDateTagged() {
        return splitAdjDateTagged;
    }

    /**
     * Sets the splitAdjDateTagged.
     *
     * @param splitAdjDateTagged the splitAdjDateTagged to set
     * @param isNull 
     */
    public void setSplitAdjDateTagged(final Date splitAdjDateTagged, boolean isNull) {
        this.splitAdjDateTagged = isNull ? CalcEngineConstants.DB_DATE_NA : splitAdjDateTagged;
    }

    @Override
    public void setTerm(Double term, boolean isNull) {
        // The term goes onto the common award, and becomes -999999999.0 when isNull is true. If
        // isNull is false, term must not be null or doubleValue() throws NullPointerException.
        // getCommonAward() must already be set.
        getCommonAward().setTerm(isNull ? CalcEngineConstants.DB_DOUBLE_NA : term.doubleValue(), false);
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        // Every field of this class feeds the hash, matching the fields equals compares, so change
        // both together. Dates hash by their millisecond value, and the setters store the given
        // Date itself, so changing it afterwards changes the hash.
        int result = super.hashCode();
        result = prime * result + ((optionGrantId == null) ? 0 : optionGrantId.hashCode());
        result = prime * result + ((execYearlyId == null) ? 0 : execYearlyId.hashCode());
        result = prime * result + ((expirationDate == null) ? 0 : expirationDate.hashCode());
        result = prime * result + ((isFmv == null) ? 0 : isFmv.hashCode());
        result = prime * result + ((sharesDt == null) ? 0 : sharesDt.hashCode());
        result = prime * result + ((splitAdjDateTagged == null) ? 0 : splitAdjDateTagged.hashCode());
        return result;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object rhs) {
        if (this == rhs) {
            return true;
        }
        if (!super.equals(rhs)) {
            return false;
        }
        // A getClass comparison, unlike instanceof in the sibling classes, means a subclass
        // instance never equals a ProxyOptionGrant. rhs.getClass() is called here, so a null rhs
        // has to be rejected by super.equals before this point.
        if (getClass() != rhs.getClass()) {
            return false;
        }
        final ProxyOptionGrant that = (ProxyOptionGrant) rhs;
        if (this.optionGrantId == null) {
            if (that.optionGrantId != null) {
                return false;
            }
        } else if (!this.optionGrantId.equals(that.optionGrantId)) {
            return false;
        }
        if (execYearlyId == null) {
            if (that.execYearlyId != null) {
                return false;
            }
        } else if (!this.execYearlyId.equals(that.execYearlyId)) {
            return false;
        }
        if (this.expirationDate == null) {
            if (that.expirationDate != null) {
                return false;
            }
        } else if (!this.expirationDate.equals(that.expirationDate)) {
            return false;
        }
        if (this.isFmv == null) {
            if (that.isFmv != null) {
                return false;
            }
        } else if (!this.isFmv.equals(that.isFmv)) {
            return false;
        }
        if (sharesDt == null) {
            if (that.sharesDt != null) {
                return false;
            }
        } else if (!this.sharesDt.equals(that.sharesDt)) {
            return false;
        }
        if (splitAdjDateTagged == null) {
            if (that.splitAdjDateTagged != null) {
                return false;
            }
        } else if (!this.splitAdjDateTagged.equals(that.splitAdjDateTagged)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer();
        // The name and id share the first line, and execYearlyId is left out. Superclass fields
        // follow at the end.
        sb.append("ProxyOptionGrant ")
                .append("optionGrantId: ").append(this.optionGrantId).append(LS)
                .append("> expirationDate = ").append(this.expirationDate).append(LS)
                .append("> isFmv = ").append(this.isFmv).append(LS)
                .append("> sharesDt = ").append(this.sharesDt).append(LS)
                .append("> splitAdjDateTagged = ").append(this.splitAdjDateTagged).append(LS)
                .append(super.toString());

        return sb.toString();
    }
}
