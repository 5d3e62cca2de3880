/*
 * Wraps the JCS region "InterestRate" as a lazily created singleton of Double values. Entries are
 * keyed by grant date and rounded term, with no cusip. Callers use getInstance, then put, get and
 * clear.
 */
package com.garritec.calculations.cache;

import java.util.Date;

import org.apache.jcs.JCS;
import org.apache.jcs.access.exception.CacheException;
import org.apache.log4j.Logger;

public class InterestRateCacheManager {

    private static Logger                    logger                         = Logger.getLogger(InterestRateCacheManager.class);
    private static InterestRateCacheManager  instance;
    private static final String              interestRateCacheRegionName    = "InterestRate";
    private static JCS                       interestRateCache;

    /**
     * A failure to get the region prints the stack trace and exits the JVM with status 1.
     */
    private InterestRateCacheManager () {
        try {
            interestRateCache = JCS.getInstance(interestRateCacheRegionName);
        }
        catch (Exception e) {
            e.printStackTrace();
            System.exit(1);
        }
    }

    public static InterestRateCacheManager getInstance() {
    	synchronized (InterestRateCacheManager.class) {
    		if (instance == null) {
    			instance = new InterestRateCacheManager();
    		}
    	}
        return instance;
    }

    /**
     * The expression is evaluated left to right as string concatenation, so "0.0" is appended as
     * text. For example, term 2.6 rounds to 3 and gives the key "<date>|30.0". Terms 2.5 and 3.4
     * share that same key. A null term throws NullPointerException when unboxed.
     */
    public void put(Date grantDate, Double term, Double interestRate) throws CacheException {
        interestRateCache.put(grantDate + "|" + Math.round(term) + 0.0, interestRate);
    }

    /**
     * Applies the same rounding and text as put, so a lookup with any term that rounds to the
     * stored one hits.
     */
    public Double get(Date grantDate, Double term) {
        return (Double)interestRateCache.get(grantDate + "|" + Math.round(term) + 0.0);
    }

    public void clear() {
        try {
            // A CacheException is logged as a warning only.
            interestRateCache.clear();
        }
        catch (CacheException e) {
            logger.warn("Could not clear interest rate cache, but continuing...");
        }
    }

}
