/*
 * Wraps the JCS region "Volatility" as a lazily created singleton of Double values. The key is the
 * trimmed cusip, the grant date, and the volatility basis's period and years, joined by "|".
 * Callers use getInstance, then put, get and clear.
 */
package com.garritec.calculations.cache;

import com.garritec.calculations.VolatilityBasis;

import java.util.Date;

import org.apache.jcs.JCS;
import org.apache.jcs.access.exception.CacheException;
import org.apache.log4j.Logger;

public class VolatilityCacheManager {

    private static Logger                    logger                         = Logger.getLogger(VolatilityCacheManager.class);
    private static VolatilityCacheManager    instance;
    private static final String              volatilityCacheRegionName      = "Volatility";
    private static JCS                       volatilityCache;

    /**
     * A failure to get the region prints the stack trace and ends the JVM with status 1.
     */
    private VolatilityCacheManager () {
        try {
            volatilityCache = JCS.getInstance(volatilityCacheRegionName);
        }
        catch (Exception e) {
            e.printStackTrace();
            System.exit(1);
        }
    }

    /**
     * Creation is synchronized on the class, so concurrent first calls share one instance.
     */
    public static VolatilityCacheManager getInstance() {
    	synchronized (VolatilityCacheManager.class) {
    		if (instance == null) {
    			instance = new VolatilityCacheManager();
    		}
    	}
        return instance;
    }

    public void put(String cusip, Date grantDate, VolatilityBasis volatilityBasis, Double volatility) throws CacheException {
        // Two bases with equal period and years text map to the same entry. The date part is
        // Date.toString, which includes the time of day. A null cusip or basis throws
        // NullPointerException.
        volatilityCache.put(cusip.trim() + "|" + grantDate + "|" + volatilityBasis.getPeriod() + "|" + volatilityBasis.getYears(), volatility);
    }

    /**
     * Rebuilds the key exactly as put does and returns null when nothing is stored.
     */
    public Double get(String cusip, Date grantDate, VolatilityBasis volatilityBasis) {
        return (Double)volatilityCache.get(cusip.trim() + "|" + grantDate + "|" + volatilityBasis.getPeriod() + "|" + volatilityBasis.getYears());
    }

    public void clear() {
        try {
            // A CacheException is only logged, so callers are not told whether the region was
            // emptied.
            volatilityCache.clear();
        }
        catch (CacheException e) {
            logger.warn("Could not clear volatility cache, but continuing...");
        }
    }

}
