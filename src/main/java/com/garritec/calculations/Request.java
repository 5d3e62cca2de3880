package com.garritec.calculations;

import java.io.Serializable;

/**
 * This interface must be implemented by all <code>Request</code>.
 */
public interface Request extends Serializable{
}
