/*
 * Lists the selectable monitoring periods, each with a label text id and its length in hours.
 * getLabelText localises the label through ResourceMgr, and getFromLabel reverses this by
 * comparing a shown label against each period's localised text.
 */
package com.drasalor.lago.views.monitor.database.enums;

import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.resources.enums.MonitorViewResId;
import com.drasalor.lago.resources.util.BlockTextId;

import java.util.Locale;

public enum PeriodType
{
	HOURLY(MonitorViewResId.Label_hourlyPeriod, 1),
	DAILY(MonitorViewResId.Label_dailyPeriod, 24),
	WEEKLY(MonitorViewResId.Label_weeklyPeriod, 168); // 7D * 24h
	
	private final BlockTextId label;
	private final int hoursOfPeriode;
	
	private PeriodType(final  BlockTextId  label, final int hoursOfPeriode) 
	{
		this.label = label;
		this.hoursOfPeriode = hoursOfPeriode;
	}
	
	public BlockTextId getLabel()
	{
		return label;
	}
	
	public String getLabelText(Locale locale)
	{
		ResourceMgr  resMgr = ResourceMgr.getInstance(locale);
		return resMgr.getText(label);
	}
	
	/**
	 * The comparison ignores case and the first match wins; if no text matches, the result is
	 * null, so the locale must be the one used to show the label.
	 */
	public static PeriodType getFromLabel(String label, Locale locale)
	{
		for (PeriodType value : PeriodType.values())
		{
			if (value.getLabelText(locale).equalsIgnoreCase(label))
			{
				return value;
			}
		}
		return null;
	}
	
	public int getHoursOfPeriode()
	{
		return hoursOfPeriode;
	}
}
