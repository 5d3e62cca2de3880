/*
 * Defines the three interest-rate bases a calculation request can carry. Each one holds a fixed
 * display text, set by the private constructor and returned unchanged by getDesc.
 */
package com.garritec.calculations;

/**
 * Enum for Interest Rate Basis.
 */
public enum InterestRateBasis {
                        TERM            ( "AS PER TERM" ),
                        FAS             ( "AS PER FAS" ),
                        FIXED           ( "FIXED %" );

    private final String    desc;

    private InterestRateBasis(String desc) {
        this.desc    = desc;
    }

    public String getDesc() {
        return desc;
    }

}
