package com.garritec.calculations.exception;

/**
 * Checked base of the engine's exceptions. It is serializable, so it reaches RMI callers as it is.
 */
public class CalculationException extends Exception {

    private static final long serialVersionUID = 3084962212571436312L;

    public CalculationException() {
        super();
    }

    public CalculationException(String message,
                                Throwable cause) {
        super(message, cause);
    }

    public CalculationException(String message) {
        super(message);
    }

    public CalculationException(Throwable cause) {
        super(cause);
    }

}
