/*
 * Defines a CalculationException subtype that a handler can catch apart from other calculation
 * failures; its four constructors pass message and cause straight to the matching parent
 * constructor and add no fields.
 */
package com.garritec.calculations.exception;

public class UnknownVolatilityBasisException extends CalculationException {

    private static final long serialVersionUID = -7501519354606576749L;

    public UnknownVolatilityBasisException() {
        super();
    }

    public UnknownVolatilityBasisException(String message,
                                           Throwable cause) {
        super(message, cause);
    }

    public UnknownVolatilityBasisException(String message) {
        super(message);
    }

    public UnknownVolatilityBasisException(Throwable cause) {
        super(cause);
    }

}
