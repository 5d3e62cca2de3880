/*
 * Defines a distinct subtype of CalculationException so callers can catch this case apart from the
 * base type; each of the four constructors passes its arguments unchanged to the matching parent
 * constructor.
 */
package com.garritec.calculations.exception;

public class TermNotSetException extends CalculationException {

    private static final long serialVersionUID = -6725503500846607925L;

    public TermNotSetException() {
        super();
    }

    public TermNotSetException(String message,
                               Throwable cause) {
        super(message, cause);
    }

    public TermNotSetException(String message) {
        super(message);
    }

    public TermNotSetException(Throwable cause) {
        super(cause);
    }

}
