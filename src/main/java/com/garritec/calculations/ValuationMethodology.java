package com.garritec.calculations;

/**
 * Enum for Valuation Methodology.
 */
public enum ValuationMethodology {
                        BLACK_SCHOLES,
                        BINOMIAL;
}
