package com.garritec.calculations;

import java.io.Serializable;

/**
 * Interface to be implemented for the response.
 */
public interface Response extends Serializable{

}
