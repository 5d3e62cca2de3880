/*
 * Enumerates compensation categories, each pairing a fixed Integer id with a display label read
 * through getId and getDesc.
 */
package com.garritec.calculations.bo;

public enum CompensationComponent {
    SALARY(1, "Salary"),

    BONUS(2, "Bonus"),

    ANNUAL_CASH(3, "Annual Cash"),

    LONG_TERM_CASH(4, "Long Term Cash"),

    TIME_VESTED_OPTIONS(5, "Time Vested Options"),

    PERFORMANCE_BASED_OPTIONS(6, "Performance Based Options"),

    ANNUAL_IP_OPTIONS(7, "Annual IP Options"),

    LONG_TERM_IP_OPTIONS(8, "Long Term IP Options"),

    TIME_VESTED_STOCK(9, "Time Vested Stock"),

    PERFORMANCE_BASED_STOCK(10, "Performance Based Stock"),

    ANNUAL_IP_STOCK(11, "Annual IP Stock"),

    LONG_TERM_IP_STOCK(12, "Long Term IP Stock"),

    /**
     * Ids run 1 to 12 and then jump to 88 and 99, so they are not contiguous and do not follow
     * ordinal().
     */
    OTHER(88, "Other"),

    NA(99, "N/A");

    private final Integer id;
    private final String desc;

    private CompensationComponent(final Integer id, final String desc) {
        this.id = id;
        this.desc = desc;
    }

    public Integer getId() {
        return this.id;
    }

    public String getDesc() {
        return this.desc;
    }
}
