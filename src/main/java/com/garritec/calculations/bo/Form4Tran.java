package com.garritec.calculations.bo;

import com.garritec.calculations.utils.CalcEngineConstants;

import java.util.Date;

/**
 * <p>
 * Defines ownership changes made by an insider.
 * </p>
 */
public class Form4Tran extends AbstractEquityAward {

	private static final long serialVersionUID = -5320152703287077540L;

    /**
	 * The id of this transaction.
	 */
	private Long form4TranId;
	
	/** The id of the Form 4 this transaction belongs to. */
	private Long form4Id;
	
	/** The id of the executive yearly record. */
	private Long execYearlyId;

    /** The transaction code. */
	private String tranCode;
	
	/** The expiration date of this ownership. */
	private Date expirationDt;
	
    /**
     * The number of shares to be received that correspond to the shares of
     * common stock underlying the derivative security.
     */
    private Double underlyingSecurityShares;
	
	/**
	 * Retrieves the form4TranId.
	 *
	 * @return the form4TranId
	 */
    @Override
    public Long getId() {
		return form4TranId;
	}

    /**
     * Gets the exec yearly id.
     *
     * @return the execYearlyId
     */
    @Override
    public Long getExecYearlyId() {
        return execYearlyId;
    }

    /**
     * Sets the exec yearly id.
     *
     * @param execYearlyId the execYearlyId to set
     */
    public void setExecYearlyId(final Long execYearlyId) {
        this.execYearlyId = execYearlyId;
    }

    /**
     * @return the form4TranId
     */
    public Long getForm4TranId() {
        return form4TranId;
    }

    /**
     * @param form4TranId the form4TranId to set
     */
    public void setForm4TranId(final Long form4TranId) {
        this.form4TranId = form4TranId;
    }

    /**
     * @return the form4Id
     */
    public Long getForm4Id() {
        return form4Id;
    }

    /**
     * @param form4Id the form4Id to set
     */
    public void setForm4Id(final Long form4Id) {
        this.form4Id = form4Id;
    }

    /**
     * @return the tranCode
     */
    public String getTranCode() {
        return tranCode;
    }

    /**
     * @param tranCode the tranCode to set
     * @param isNull 
     */
    public void setTranCode(final String tranCode, final boolean isNull) {
        // When isNull is true, the literal "N/A" is stored instead of the argument. tranCode also
        // takes part in equals and hashCode, so two N/A records match on this text.
        this.tranCode = isNull ? "N/A" : tranCode;
    }

    /**
     * @return the expirationDt
     */
    public Date getExpirationDt() {
        return expirationDt;
    }

    /**
     * @param expirationDt the expirationDt to set
     * @param isNull 
     */
    public void setExpirationDt(final Date expirationDt, final boolean isNull) {
        this.expirationDt = isNull ? CalcEngineConstants.DB_DATE_NA : expirationDt;
    }

    /**
     * Sets the underlying security shares.
     *
     * @param underlyingSecurityShares the new underlying security shares
     * @param isNull 
     */
    public void setUnderlyingSecurityShares(final Double underlyingSecurityShares, final boolean isNull) {
        // The N/A marker for shares is the integer N/A constant widened to double, not a double
        // constant.
        this.underlyingSecurityShares = isNull ? CalcEngineConstants.DB_INTEGER_NA.doubleValue() : underlyingSecurityShares;
    }

    /**
     * Determines the term of the Form4Tran in whole years from the grant date
     * to the expiration date; the given term is ignored.
     *
     * @param term the term for the Form4Tran
     * @param isNull 
     */
    @Override
    public void setTerm(Double term, boolean isNull) {
        // Reads expirationDt and the award's grant date, so setExpirationDt and the grant date
        // must be set before this call, and getCommonAward() must not be null. If either date is
        // the N/A marker, the term becomes Math.round(-1E09F), which is the int -1000000000.
        if (CalcEngineConstants.isNA(this.expirationDt) || CalcEngineConstants.isNA(getCommonAward().getGrantDate())) {
            // N/A marker, rounded as a float
            getCommonAward().setTerm(Math.round(-1E09F), false);
        } else {
            // Whole years from the millisecond gap, using 86,400,000 ms per day and 365-day years,
            // rounded half up. Example: 3,652 days gives 10.005, stored as 10; 548 days gives
            // 1.501, stored as 2.
            getCommonAward().setTerm(Math.round((this.expirationDt.getTime() - getCommonAward().getGrantDate().getTime()) / (24d * 60 * 60 * 1000) / 365d), false);
        }
    }

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
    public int hashCode() {
		// Hashes the same four fields that equals compares. expirationDt and
		// underlyingSecurityShares are in neither, and a field added to one must be added to the
		// other.
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + ((this.form4TranId == null) ? 0 : this.form4TranId.hashCode());
		result = prime * result + ((this.execYearlyId == null) ? 0 : this.execYearlyId.hashCode());
        result = prime * result + ((this.form4Id == null) ? 0 : this.form4Id.hashCode());
        result = prime * result + ((this.tranCode == null) ? 0 : this.tranCode.hashCode());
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
        // Superclass fields are compared first. The instanceof test below also lets subclasses of
        // Form4Tran through.
        if (!super.equals(rhs)) {
            return false;
        }
        if (!(rhs instanceof Form4Tran)) {
            return false;
        }

        final Form4Tran that = (Form4Tran) rhs;

        if (this.form4TranId == null) {
            if (that.form4TranId != null) {
                return false;
            }
        } else if (!this.form4TranId.equals(that.form4TranId)) {
            return false;
        }

        if (this.execYearlyId == null) {
            if (that.execYearlyId != null) {
                return false;
            }
        } else if (!this.execYearlyId.equals(that.execYearlyId)) {
            return false;
        }

        if (this.form4Id == null) {
            if (that.form4Id != null) {
                return false;
            }
        } else if (!this.form4Id.equals(that.form4Id)) {
            return false;
        }

        if (this.tranCode == null) {
            if (that.tranCode != null) {
                return false;
            }
        } else if (!this.tranCode.equals(that.tranCode)) {
            return false;
        }
        
        return true;
    }

	
    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer();

        sb.append("FormTran : ").append(LS)
                .append("> form4TranId = ").append(form4TranId).append(LS)
                .append("> form4Id = ").append(form4Id).append(LS)
                .append("> tranCode = ").append(tranCode).append(LS)
                .append("> expirationDt = ").append(expirationDt).append(LS)
                .append("> underlyingSecurityShares = ").append(underlyingSecurityShares).append(LS)
                .append("> execYearlyId = ").append(this.execYearlyId).append(LS)
        .append(super.toString());

        return sb.toString();
    }
}
