/*
 * Dividend-yield bases, each with a numeric id, a count, a period unit and a description.
 * getDividendYieldBasis turns a (count, period) pair back into a constant, and toString prints all
 * four attributes.
 */
package com.garritec.calculations;

/**
 * Enum for Dividend Yield Basis.
 */
public enum DividendYieldBasis {
                        ANNUAL_DIVIDEND_BY_GRANT_DATE_PRICE  ( 1, 1, "YEARS", "Dividend grant / price on grant date" ),
                        ANNUAL_DIVIDEND_BY_AVG_1YR_PRICE     ( 2, 1, "YEARS", "Dividend grant / average one year" ),
                        FAS_DIVIDEND_YIELD                   ( 3, 0, "NULL",  "AS PER FAS" ),
                        FIXED                                (99, 0, "NULL",  "FIXED %" );

    private final Integer id;
    /**
     * Count of period units, 1 year for the two annual bases and 0 for the FAS and fixed bases,
     * whose period is the text "NULL".
     */
    private final Integer num;
    private final String    period;
    private final String    desc;


    private DividendYieldBasis(int id, int num, String period, String desc) {
        this.id      = id;
        this.num     = num;
        this.period  = period;
        this.desc    = desc;
    }

    public Integer getId() {
        return id;
    }

    public Integer getNum() {
        return num;
    }

    public String getPeriod() {
        return period;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Returns null if either argument is null or nothing matches. The period is compared
     * case-insensitively, and the first constant in declaration order wins. So (1, "years") always
     * gives ANNUAL_DIVIDEND_BY_GRANT_DATE_PRICE, and (0, "null") gives FAS_DIVIDEND_YIELD.
     */
    public static DividendYieldBasis getDividendYieldBasis(Integer num, String period) {
        DividendYieldBasis         rDividendYieldBasis = null;

        if((num == null) || (period == null)) {
            return rDividendYieldBasis;
        }

        DividendYieldBasis[]        dividendYieldBasis  = DividendYieldBasis.values();

        for(DividendYieldBasis currentDividendYieldBasis : dividendYieldBasis) {
            if(num.equals(currentDividendYieldBasis.getNum()) &&
                    period.equalsIgnoreCase(currentDividendYieldBasis.getPeriod())) {

                rDividendYieldBasis = currentDividendYieldBasis;
                break;
            }
        }

        return rDividendYieldBasis;
    }


    @Override
    public String toString() {
        return "id = " + id + "; num = " + num + "; period = " + period +  "; desc = " + desc;
    }

}
