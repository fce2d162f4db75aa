/*
 * Declares the reads a schedule calculation depends on: calculator settings, status durations of a
 * timeplan and the statuses of a workplan, on top of unchecked data set loading. The
 * implementation caches the settings after the first call.
 */
package com.drasalor.lago.lfc.interaction.workflow;

import com.drasalor.lago.lfc.interaction.utils.dao.IUncheckedDataSetLoader;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StdData;
import com.drasalor.lago.model.datasets.ZplKeyObj;

import java.util.Collection;

public interface IScheduleCalculatorDataProvider extends IUncheckedDataSetLoader {

	ScheduleCalculatorSettings getScheduleCalculatorSettings();

	Collection<StdData> getStatusDurations(ZplKeyObj timeplan);

	Collection<StaData> getStatuses(AbpKeyObj actualWorkplanKey);

}
