/*
 * Declares a separate CalculationException subtype that callers can catch on its own; the
 * no-argument, message, cause and message-plus-cause constructors each delegate directly to the
 * matching parent constructor without adding state.
 */
package com.garritec.calculations.exception;

public class UnknownInterestRateBasisException extends CalculationException {

    private static final long serialVersionUID = -7079771566309237936L;

    public UnknownInterestRateBasisException() {
        super();
    }

    public UnknownInterestRateBasisException(String message,
                                             Throwable cause) {
        super(message, cause);
    }

    public UnknownInterestRateBasisException(String message) {
        super(message);
    }

    public UnknownInterestRateBasisException(Throwable cause) {
        super(cause);
    }

}
