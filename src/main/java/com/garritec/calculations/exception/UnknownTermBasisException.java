/*
 * Adds a CalculationException subtype for one failure case, catchable on its own; all four
 * constructors hand their message and cause straight to the parent constructor, and the class
 * keeps no state.
 */
package com.garritec.calculations.exception;

public class UnknownTermBasisException extends CalculationException {

    private static final long serialVersionUID = -8571742118831072430L;

    public UnknownTermBasisException() {
        super();
    }

    public UnknownTermBasisException(String message,
                                     Throwable cause) {
        super(message, cause);
    }

    public UnknownTermBasisException(String message) {
        super(message);
    }

    public UnknownTermBasisException(Throwable cause) {
        super(cause);
    }

}
