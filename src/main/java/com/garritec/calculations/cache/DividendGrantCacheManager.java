/*
 * Wraps the JCS region "DividendGrant" as a lazily created singleton holding Double values. The
 * key is the trimmed cusip, the grant date, and the dividend yield basis's number and period,
 * joined by "|". Callers obtain the instance with getInstance, then use put, get and clear.
 */
package com.garritec.calculations.cache;

import com.garritec.calculations.DividendYieldBasis;

import java.util.Date;

import org.apache.jcs.JCS;
import org.apache.jcs.access.exception.CacheException;
import org.apache.log4j.Logger;

public class DividendGrantCacheManager {

    private static Logger                    logger                         = Logger.getLogger(DividendGrantCacheManager.class);
    private static DividendGrantCacheManager instance;
    private static final String              dividendGrantCacheRegionName   = "DividendGrant";
    private static JCS                       dividendGrantCache;

    /**
     * A failure to get the region prints the stack trace and ends the JVM with status 1.
     */
    private DividendGrantCacheManager () {
        try {
            dividendGrantCache = JCS.getInstance(dividendGrantCacheRegionName);
        }
        catch (Exception e) {
            e.printStackTrace();
            System.exit(1);
        }
    }

    /**
     * Creation happens under the class lock, so concurrent first calls build only one instance.
     */
    public static DividendGrantCacheManager getInstance() {
    	synchronized (DividendGrantCacheManager.class) {
    		if (instance == null) {
    			instance = new DividendGrantCacheManager();
    		}
    	}
        return instance;
    }

    public void put(String cusip, Date grantDate, DividendYieldBasis dividendYieldBasis, Double dividendGrant) throws CacheException {
        // Leading and trailing spaces in cusip do not affect the key. The date is rendered with
        // Date.toString, so two Dates differing only in milliseconds share a key. A null cusip or
        // basis throws NullPointerException.
        dividendGrantCache.put(cusip.trim() + "|" + grantDate + "|" + dividendYieldBasis.getNum() + "|" + dividendYieldBasis.getPeriod(), dividendGrant);
    }

    /**
     * Uses the same key layout as put and returns null on a miss.
     */
    public Double get(String cusip, Date grantDate, DividendYieldBasis dividendYieldBasis) {
        return (Double)dividendGrantCache.get(cusip.trim() + "|" + grantDate + "|" + dividendYieldBasis.getNum() + "|" + dividendYieldBasis.getPeriod());
    }

    public void clear() {
        try {
            // A CacheException is logged and swallowed, so clear never throws.
            dividendGrantCache.clear();
        }
        catch (CacheException e) {
            logger.warn("Could not clear dividend grant cache, but continuing...");
        }
    }

}
