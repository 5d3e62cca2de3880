/*
 * Fixed list of award types, each with a numeric id and display text; ids 0 to 5 follow
 * declaration order, then OTHER is 88 and NA is 99.
 */
package com.garritec.calculations.bo;

public enum AwardType
{
	CASH(0, "Cash"),
	STOCK(1, "Stock"),
	UNITS(2, "Units"),
	OPTIONS(3, "Options"),
	SARS(4, "SARs"),
	PERCENT_SAL(5, "%Sal"),
	OTHER(88, "Other"),
	NA(99, "N/A");

	private final Integer	id;
	private final String	desc;

	AwardType(final Integer id, final String desc)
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
