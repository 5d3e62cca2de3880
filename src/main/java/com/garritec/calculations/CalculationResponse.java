/*
 * Serializable result of a valuation run that stores and returns a two-level map of equity awards,
 * keyed by Long at both levels; it does no processing of its own.
 */
package com.garritec.calculations;

import com.garritec.calculations.bo.EquityAward;

import java.util.Map;

public class CalculationResponse implements Response {

    private static final long                               serialVersionUID    = 7280247272470728623L;

    private Map<Long, Map<Long, EquityAward>>   awardsById;

    public CalculationResponse() {}

    public CalculationResponse(Map<Long, Map<Long, EquityAward>> awardsById) {
        this.awardsById = awardsById;
    }

    /**
     * @param awardsById the awardsById to set
     */
    public void setAwardsById(Map<Long, Map<Long, EquityAward>> awardsById) {
        this.awardsById = awardsById;
    }

    /**
     * @return the awardsById
     */
    public Map<Long, Map<Long, EquityAward>> getAwardsById() {
        return awardsById;
    }


}
