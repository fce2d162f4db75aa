/*
 * Empty observer type that adds no callbacks beyond ModuleContentViewObserver.
 */
package com.drasalor.paladino.core.modules.monitor.views.memory;

import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleContentViewObserver;

public interface MonitorChartContentViewObserver extends ModuleContentViewObserver {
	
}
