/*
 * Volatility bases, each with a numeric id, a span in years, a sampling period, and a description.
 * Nine constants cover daily, weekly and monthly sampling over 1, 3 and 5 years, while
 * FAS_VOLATILITY and FIXED carry 0 years and period "NULL". getVolatilityBasis turns a (years,
 * period) pair back into a constant, and toString prints all four attributes.
 */
package com.garritec.calculations;

/**
 * Enum for Volatility Basis.
 */
public enum VolatilityBasis {
                        DAILY_1YR       ( 1, 1, "DAILY",   "DAILY_1YR" ),
                        DAILY_3YR       ( 2, 3, "DAILY",   "DAILY_3YR" ),
                        DAILY_5YR       ( 3, 5, "DAILY",   "DAILY_5YR" ),
                        WEEKLY_1YR      ( 4, 1, "WEEKLY",  "WEEKLY_1YR" ),
                        WEEKLY_3YR      ( 5, 3, "WEEKLY",  "WEEKLY_3YR" ),
                        WEEKLY_5YR      ( 6, 5, "WEEKLY",  "WEEKLY_5YR" ),
                        MONTHLY_1YR     ( 7, 1, "MONTHLY", "MONTHLY_1YR"),
                        MONTHLY_3YR     ( 8, 3, "MONTHLY", "MONTHLY_3YR"),
                        MONTHLY_5YR     ( 9, 5, "MONTHLY", "MONTHLY_5YR"),
                        FAS_VOLATILITY  (10, 0, "NULL",    "AS PER FAS"),
                        FIXED           (99, 0, "NULL",    "FIXED %" );

    private final Integer id;
    /**
     * Length of the history window: 1, 3 or 5 for the sampled bases and 0 for the FAS and fixed
     * bases.
     */
    private final Integer years;
    private final String    period;
    private final String    desc;

    private VolatilityBasis(int id, int years, String period, String desc) {
        this.id      = id;
        this.years   = years;
        this.period  = period;
        this.desc    = desc;
    }

    public Integer getId() {
        return id;
    }

    public Integer getYears() {
        return years;
    }

    public String getPeriod() {
        return period;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Returns null when either argument is null or no constant matches. The period is compared
     * case-insensitively, so (3, "weekly") gives WEEKLY_3YR. Each sampled pair is unique, but (0,
     * "NULL") matches FAS_VOLATILITY first because the scan stops at the earliest declared match.
     */
    public static VolatilityBasis getVolatilityBasis(Integer years, String period) {
        VolatilityBasis         rVolatilityBasis  = null;

        if((years == null) || (period == null)) {
            return rVolatilityBasis;
        }

        VolatilityBasis[]        volatilityBasis  = VolatilityBasis.values();

        for(VolatilityBasis currentVolatilityBasis : volatilityBasis) {
            if(years.equals(currentVolatilityBasis.getYears()) &&
                    period.equalsIgnoreCase(currentVolatilityBasis.getPeriod())) {

                rVolatilityBasis = currentVolatilityBasis;
                break;
            }
        }

        return rVolatilityBasis;
    }

    @Override
    public String toString() {
        // Lists every attribute, e.g. "id = 2; years = 3; period = DAILY; desc = DAILY_3YR".
        return "id = " + id + "; years = " + years + "; period = " + period +  "; desc = " + desc;
    }
}
