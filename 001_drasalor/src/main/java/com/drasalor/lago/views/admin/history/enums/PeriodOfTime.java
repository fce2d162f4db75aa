/*
 * Lists the period-of-time filter choices, each with a numeric value and a display text id.
 */
package com.drasalor.lago.views.admin.history.enums;

import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.util.BlockTextId;

public enum PeriodOfTime
{
	//FOR PERIOD OF TIME FILTER
	ALL(5, CommonResourcesResId.AllChanges ),
	ONE_HOUR(0, CommonResourcesResId.SinceOneHour ),
	ONE_DAY(1, CommonResourcesResId.SinceLast24Hours ),
	ONE_WEEK(2,CommonResourcesResId.SinceLast7Days ),
	ONE_MONTH(3,CommonResourcesResId.SinceLast30Days ),
	HALF_A_YEAR(4, CommonResourcesResId.SinceLast180Days ),
	CHOOSE_DATE(6, CommonResourcesResId.OrChooseDate );

	/**
	 * The value does not follow declaration order: ALL is declared first but has 5, and ONE_HOUR
	 * has ordinal 1 but value 0, so value and ordinal() must not be interchanged.
	 */
	public final int value;
	protected final BlockTextId textId;

	PeriodOfTime(final int value, final BlockTextId textId)
	{
		this.value = value;
		this.textId = textId;
	}

	public BlockTextId getTextId()
	{
		return this.textId;
	}
}
