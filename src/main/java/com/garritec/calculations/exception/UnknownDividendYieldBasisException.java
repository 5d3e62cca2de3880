/*
 * Gives one calculation failure its own subtype of CalculationException, so handlers can tell it
 * from other failures; every constructor forwards its message and cause to the parent constructor
 * with the same parameters.
 */
package com.garritec.calculations.exception;

public class UnknownDividendYieldBasisException extends CalculationException {

    private static final long serialVersionUID = -2898416334371794498L;

    public UnknownDividendYieldBasisException() {
        super();
    }

    public UnknownDividendYieldBasisException(String message,
                                              Throwable cause) {
        super(message, cause);
    }

    public UnknownDividendYieldBasisException(String message) {
        super(message);
    }

    public UnknownDividendYieldBasisException(Throwable cause) {
        super(cause);
    }

}
