/*
 * Defines the four term bases a calculation request can choose. Each constant holds a constant
 * display text, stored once by the private constructor and returned by getDesc.
 */
package com.garritec.calculations;

/**
 * Enum for Term Basis.
 */
public enum TermBasis {
                        FULL_TERM       ( "FULL TERM" ),
                        FAS_TERM        ( "AS PER FAS" ),
                        SAFEHARBOR_TERM ( "SAFE HARBOR TERM" ),
                        FIXED           ( "FIXED" );

    private final String    desc;

    private TermBasis(String desc) {
        this.desc    = desc;
    }

    public String getDesc() {
        return desc;
    }

}
