package com.drasalor.paladino.ui.modules.monitor;

import com.drasalor.paladino.core.modules.monitor.views.memory.MonitorChartContentView;
import com.drasalor.paladino.core.modules.monitor.views.memory.MonitorChartContentViewObserver;
import com.drasalor.webservices.common.transfers.objects.rest.WebServiceInfoModel;
import com.vaadin.flow.component.html.Span;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.component.progressbar.ProgressBar;

import java.util.List;

/**
 * Memory chart of the web service instances: per instance its URL and version, and a bar of the memory it uses
 * out of the most it may take.
 */
public class MonitorChartContentViewImpl extends VerticalLayout implements MonitorChartContentView {

	private static final long serialVersionUID = 1L;

	private static final long MB = 1024L * 1024L;

	@Override
	public void setObserver(final MonitorChartContentViewObserver observer) {
		// nothing to do
	}

	@Override
	public void setContent(final List<WebServiceInfoModel> webServiceInfoModels) {
		removeAll();
		for (final WebServiceInfoModel info : webServiceInfoModels) {
			add(new Span(info.getUrl() + " (" + info.getVersion() + "): " + info.getUsedMemory() / MB + " MB / " + info.getMaxMemory() / MB + " MB"),
					new ProgressBar(0, info.getMaxMemory(), info.getUsedMemory()));
		}
	}

}
