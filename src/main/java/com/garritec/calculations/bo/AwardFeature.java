/*
 * Fixed list of award features, each with a numeric id and display text; ids 0 to 5 follow
 * declaration order and NA jumps to 99.
 */
package com.garritec.calculations.bo;

public enum AwardFeature
{
	STANDARD(0, "Standard"),
	RELOAD(1, "Reload"),
	REPRICED(2, "Repriced"),
	TRACKING_STOCK(3, "Tracking Stock"),
	ELECTED(4, "Elected"),
	PAYOUT(5, "Payout"),
	NA(99, "N/A");

	private final Integer	id;
	private final String	desc;

	AwardFeature(final Integer id, final String desc)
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
