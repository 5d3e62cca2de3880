/*
 * Extends AbstractEquityAward with an award id, an exec-yearly id, three dates and the isFmv
 * string. Setters that take an isNull flag store a sentinel in place of the given value:
 * DB_DATE_NA for the dates and "N/A" for isFmv. getId and getExecYearlyId expose the subclass ids
 * through the base type. setTerm sends the term on to the common award. equals, hashCode and
 * toString each start from or end with the base version and add all six subclass fields.
 */
package com.garritec.calculations.bo;

import com.garritec.calculations.utils.CalcEngineConstants;

import java.util.Date;

public class ProxyPlanBasedAward extends AbstractEquityAward {

    private static final long   serialVersionUID      = -7253958319877781789L;

    /**
     * Returned both by getId, as the award's identity, and by getProxyPlanBasedAwardId.
     */
    private Long                proxyPlanBasedAwardId;

    private Date                expirationDate;

    /**
     * A string, not a boolean; it holds "N/A" after setIsFmv is called with isNull true.
     */
    private String              isFmv;

    private Date                sharesDt;

    private Date                splitAdjDateTagged;

    private Long                execYearlyId;

    @Override
    public Long getId() {
        return proxyPlanBasedAwardId;
    }

    @Override
    public Long getExecYearlyId() {
        return execYearlyId;
    }

    public void setExecYearlyId(Long execYearlyId) {
        this.execYearlyId = execYearlyId;
    }

    public Long getProxyPlanBasedAwardId() {
        return proxyPlanBasedAwardId;
    }

    public void setProxyPlanBasedAwardId(Long proxyPlanBasedAwardId) {
        this.proxyPlanBasedAwardId = proxyPlanBasedAwardId;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    /**
     * When isNull is true the passed date is ignored and DB_DATE_NA is stored, so a database null
     * is kept as a sentinel date. A null date passed with isNull false is stored as null.
     */
    public void setExpirationDate(Date expirationDate,boolean isNull) {
      this.expirationDate = isNull ? CalcEngineConstants.DB_DATE_NA : expirationDate;
    }

    public String getIsFmv() {
        return isFmv;
    }

    /**
     * A flagged null becomes the text "N/A" here, not a date sentinel, because the field is a
     * String.
     */
    public void setIsFmv(String isFmv,boolean isNull) {
	this.isFmv = isNull ? "N/A" : isFmv;
    }

    public Date getSharesDt() {
        return sharesDt;
    }

    /**
     * Same isNull rule as setExpirationDate.
     */
    public void setSharesDt(Date sharesDt,boolean isNull) {
	this.sharesDt = isNull ? CalcEngineConstants.DB_DATE_NA : sharesDt;
    }

    public Date getSplitAdjDateTagged() {
        return splitAdjDateTagged;
    }

    /**
     * Same isNull rule as setExpirationDate.
     */
    public void setSplitAdjDateTagged(Date splitAdjDateTagged,boolean isNull) {
	this.splitAdjDateTagged = isNull ? CalcEngineConstants.DB_DATE_NA : splitAdjDateTagged;
    }

    @Override
    public void setTerm(Double term, boolean isNull) {
	 // A null-flagged term is forwarded as DB_DOUBLE_NA with isNull false. The
	 // common award therefore always receives a number.
	 getCommonAward().setTerm(isNull ? CalcEngineConstants.DB_DOUBLE_NA :
	 term, false);	
    }
  
    
    @Override
   	public int hashCode() {
   		final int prime = 31;
   		int result = super.hashCode();
   		result = prime
   				* result
   				+ ((proxyPlanBasedAwardId == null) ? 0
   						: proxyPlanBasedAwardId.hashCode());
   		result = prime
   				* result
   				+ ((execYearlyId == null) ? 0
   						: execYearlyId.hashCode());
   		result = prime
				* result
				+ ((expirationDate == null) ? 0 : expirationDate.hashCode());
   		result = prime
				* result
				+ ((isFmv == null) ? 0 : isFmv.hashCode());
   		result = prime
				* result
				+ ((sharesDt == null) ? 0 : sharesDt.hashCode());
   		result = prime
				* result
				+ ((splitAdjDateTagged == null) ? 0 : splitAdjDateTagged.hashCode());
   		
   		return result;
   	}
       
       @Override
   	public boolean equals(Object rhs) {
   		if (this == rhs)
   			return true;
   		if (!super.equals(rhs))
   			return false;
   		if (getClass() != rhs.getClass())
   			return false;
   		
   		ProxyPlanBasedAward that = (ProxyPlanBasedAward) rhs;

   		if (this.proxyPlanBasedAwardId == null) {
   			if (that.proxyPlanBasedAwardId != null)
   				return false;
   		} else if (!this.proxyPlanBasedAwardId.equals(that.proxyPlanBasedAwardId))
   			return false;
   		
   		if (this.execYearlyId == null) {
   			if (that.execYearlyId != null)
   				return false;
   		} else if (!this.execYearlyId.equals(that.execYearlyId))
   			return false;

   		if (this.expirationDate == null) {
   			if (that.expirationDate != null)
   				return false;
   		} else if (!this.expirationDate.equals(that.expirationDate))
   			return false;	   		

   		if (this.isFmv == null) {
   			if (that.isFmv != null)
   				return false;
   		} else if (!this.isFmv.equals(that.isFmv))
   			return false;
   		
   		
   		if (this.sharesDt == null) {
   			if (that.sharesDt != null)
   				return false;
   		} else if (!this.sharesDt.equals(that.sharesDt))
   			return false;
   		
   		if (this.splitAdjDateTagged == null) {
   			if (that.splitAdjDateTagged != null)
   				return false;
   		} else if (!this.splitAdjDateTagged.equals(that.splitAdjDateTagged))
   			return false;
   		
   		return true;
   	}
       
       @Override
   	public String toString() {
   		StringBuilder sb = new StringBuilder();
           sb.append("ProxyPlanBasedAward proxyPlanBasedAwardId: ").append(proxyPlanBasedAwardId).append(LS);
           sb.append(">").append(" expirationDate = ").append(expirationDate).append(LS);
           sb.append(">").append(" isFmv = ").append(isFmv).append(LS);
           sb.append(">").append(" sharesDt = ").append(sharesDt).append(LS);
           sb.append(">").append(" splitAdjDateTagged = ").append(splitAdjDateTagged).append(LS);
           sb.append(">").append(" execYearlyId: ").append(execYearlyId).append(LS);
           sb.append(super.toString());

   		return sb.toString();
   	}

}
