/*
 * Declares a module content view, observed by MonitorChartContentViewObserver, that receives a
 * list of WebServiceInfoModel entries through setContent.
 */
package com.drasalor.paladino.core.modules.monitor.views.memory;

import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleContentView;
import com.drasalor.webservices.common.transfers.objects.rest.WebServiceInfoModel;

import java.util.List;

public interface MonitorChartContentView extends ModuleContentView<MonitorChartContentViewObserver> {
	
	void setContent(List<WebServiceInfoModel> webServiceInfoModel);

}
