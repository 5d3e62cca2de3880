/*
 * Clears the volatility, grant-date price and interest-rate caches, runs the survey and pronto
 * warm-ups, then reads the caches directly to see which keys were filled. The cache managers are
 * singletons shared by the whole JVM, so clearing them first is what gives the opening null check
 * its meaning.
 */
package com.garritec.calculations.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.garritec.calculations.VolatilityBasis;
import com.garritec.calculations.cache.GrantDatePriceCacheManager;
import com.garritec.calculations.cache.InterestRateCacheManager;
import com.garritec.calculations.cache.VolatilityCacheManager;

import java.sql.Date;

import org.junit.Test;

public class CacheUtilTest {

    @Test
    public void warmUpFillsTheMarketDataCachesForSurveyAndProntoAwards() throws Exception {
        VolatilityCacheManager volatility = VolatilityCacheManager.getInstance();
        volatility.clear();
        GrantDatePriceCacheManager.getInstance().clear();
        InterestRateCacheManager.getInstance().clear();
        Date surveyGrant = Date.valueOf("2007-03-01");
        // Before the warm-up this key is absent, so a later hit can only come from the warm-up.
        assertNull(volatility.get("SRV003738", surveyGrant, VolatilityBasis.DAILY_3YR));

        // The two warm-ups run one after the other, and only the pronto one fills the PRN keys
        // checked below.
        CacheUtil.cacheSPBACalcs();
        CacheUtil.cacheProntoCalcs();

        // All four of these volatility bases are expected for the survey ticker at its grant date.
        for (VolatilityBasis basis : new VolatilityBasis[] {VolatilityBasis.DAILY_3YR, VolatilityBasis.DAILY_5YR,
                VolatilityBasis.WEEKLY_3YR, VolatilityBasis.MONTHLY_3YR}) {
            assertNotNull(basis.name(), volatility.get("SRV003738", surveyGrant, basis));
        }
        assertEquals(52.78, GrantDatePriceCacheManager.getInstance().get("SRV003738", surveyGrant, "match_on_or_before"), 0);
        // 2007's rate for 10 years: 3 + 0.05 * 10 + 0.1 * 7
        assertEquals(4.2, InterestRateCacheManager.getInstance().get(surveyGrant, 10d), 1e-9);
        // pronto yearly id 500 (fiscal year ending 2008-06-30): a pronto award and a Form 4 grant
        assertNotNull(volatility.get("PRN003738", Date.valueOf("2007-09-04"), VolatilityBasis.MONTHLY_3YR));
        assertNotNull(volatility.get("PRN003738", Date.valueOf("2007-10-01"), VolatilityBasis.WEEKLY_3YR));
        // 502 has no compensation data, so its Form 4 grant is not warmed
        assertNull(volatility.get("PRN003738", Date.valueOf("2008-02-01"), VolatilityBasis.DAILY_3YR));
    }
}
