/*
 * Extends AbstractEquityAward with an award id, a survey-year id and an exec-yearly id. getId and
 * getExecYearlyId expose the first and last of these through the base type. setTerm passes the
 * term on to the common award. equals, hashCode and toString add the three ids to the base
 * versions.
 */
package com.garritec.calculations.bo;

import com.garritec.calculations.utils.CalcEngineConstants;

public class SurveyPlanBasedAward extends AbstractEquityAward {

    private static final long serialVersionUID = 7757905866389716549L;

    /**
     * Returned both by getId, as the award's identity, and by getSurveyPlanBasedAwardId.
     */
    private Long              surveyPlanBasedAwardId;

    private Long              surveyYearId;

    private Long              execYearlyId;

    @Override
    public Long getId() {
        return surveyPlanBasedAwardId;
    }

    @Override
    public Long getExecYearlyId() {
        return execYearlyId;
    }

    public void setExecYearlyId(Long execYearlyId) {
        this.execYearlyId = execYearlyId;
    }

    public Long getSurveyPlanBasedAwardId() {
        return surveyPlanBasedAwardId;
    }

    public void setSurveyPlanBasedAwardId(Long surveyPlanBasedAwardId) {
        this.surveyPlanBasedAwardId = surveyPlanBasedAwardId;
    }

    public Long getSurveyYearId() {
        return surveyYearId;
    }

    public void setSurveyYearId(Long surveyYearId) {
        this.surveyYearId = surveyYearId;
    }

    @Override
    public void setTerm(Double term, boolean isNull) {
	 // Same null handling as ProxyPlanBasedAward.setTerm: a null-flagged term becomes
	 // DB_DOUBLE_NA and is forwarded with isNull false.
	 getCommonAward().setTerm(isNull ? CalcEngineConstants.DB_DOUBLE_NA :
	 term, false);	
    }
   
	    @Override
		public int hashCode() {
			final int prime = 31;
			int result = super.hashCode();
			result = prime
					* result
					+ ((surveyPlanBasedAwardId == null) ? 0 : surveyPlanBasedAwardId.hashCode());
			result = prime
					* result
					+ ((execYearlyId == null) ? 0 : execYearlyId.hashCode());
			result = prime
					* result
					+ ((surveyYearId == null) ? 0 : surveyYearId.hashCode());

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
			if (!(rhs instanceof SurveyPlanBasedAward))
				return false;
			SurveyPlanBasedAward that = (SurveyPlanBasedAward) rhs;

			if (this.execYearlyId == null) {
				if (that.execYearlyId != null)
					return false;
			} else if (!this.execYearlyId.equals(that.execYearlyId))
				return false;
			
			if (this.surveyPlanBasedAwardId == null) {
				if (that.surveyPlanBasedAwardId != null)
					return false;
			} else if (!this.surveyPlanBasedAwardId
					.equals(that.surveyPlanBasedAwardId))
				return false;
			
			if (this.surveyYearId == null) {
				if (that.surveyYearId != null)
					return false;
			} else if (!this.surveyYearId.equals(that.surveyYearId))
				return false;

			return true;
		}

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();

			sb.append("SurveyPlanBasedAward surveyPlanBasedAwardId: ").append(
					surveyPlanBasedAwardId).append(LS);
			sb.append(">").append(" surveyYearId: ").append(surveyYearId)
					.append(LS);
			sb.append(">").append(" execYearlyId: ").append(execYearlyId)
			.append(LS);
			sb.append(super.toString());

			return sb.toString();
		}
   

}
