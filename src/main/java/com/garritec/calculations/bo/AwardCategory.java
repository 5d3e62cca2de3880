/*
 * Fixed list of award categories, each carrying a numeric id and a display description. Ids run 0
 * to 7 in declaration order, then jump to 88 for OTHER and 99 for NA, so an id matches ordinal()
 * only for the first eight.
 */
package com.garritec.calculations.bo;

public enum AwardCategory
{
	OPTION_GRANT(0, "Option Grant"),
	STOCK_AWARD(1, "Stock Award"),
	STIP_CASH(2, "Short Term Incentive Plan Cash"),
	STIP_OPTIONS(3, "Short Term Incentive Plan Options"),
	STIP_STOCK(4, "Short Term Incentive Plan Stock"),
	LTIP_CASH(5, "Long Term Incentive Plan Cash"),
	LTIP_OPTIONS(6, "Long Term Incentive Plan Options"),
	LTIP_STOCK(7, "Long Term Incentive Plan Stock"),
	OTHER(88, "Other"),
	NA(99, "N/A");

	private final Integer	id;
	private final String	desc;

	AwardCategory(final Integer id, final String desc)
	{
		this.id = id;
		this.desc = desc;
	}

	public Integer getId()
	{
		return this.id;
	}

	public String getDesc()
	{
		return this.desc;
	}
}
