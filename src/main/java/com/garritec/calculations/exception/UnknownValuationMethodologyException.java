/*
 * Represents one calculation failure as its own CalculationException subtype so it can be caught
 * separately; each constructor forwards its arguments unchanged to the parent constructor, so
 * message and cause behave as in the base type.
 */
package com.garritec.calculations.exception;

public class UnknownValuationMethodologyException extends CalculationException {

    private static final long serialVersionUID = -7878276973198908145L;

    public UnknownValuationMethodologyException() {
        super();
    }

    public UnknownValuationMethodologyException(String message,
                                                Throwable cause) {
        super(message, cause);
    }

    public UnknownValuationMethodologyException(String message) {
        super(message);
    }

    public UnknownValuationMethodologyException(Throwable cause) {
        super(cause);
    }

}
