/*
 * Factory that binds one locale and cursor factory to the timeplan view's loaders, its template
 * for new records and its edit data provider. Each create method returns a new object.
 */
package com.drasalor.lago.views.admin.workflow.timeplan;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.lago.model.datasets.ZplData;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.Locale;

public class TimeplansViewDataProviderLFC implements ITimeplansViewDataProvider {

	private final CMCursorFactory cursorFactory;
	private final Locale locale;

	public TimeplansViewDataProviderLFC(Locale locale, CMCursorFactory cursorFactory) {
		this.locale = locale;
		this.cursorFactory = cursorFactory;
	}

	@Override
	public IBasicDataLoader<StructuredDataTO> createMasterDataLoader(
			IDataLoader<StructuredDataTO> dataLoadert) {
		// Wraps the row loader in the standard master loader and passes on the same cursor factory
		// and locale.
		return new StructuredDataLoaderFactory(null, false)
				.createStandardDataLoaderLoaderForPaladino(dataLoadert, cursorFactory, locale);
	}

	@Override
	public ZplData createEmptyTimeplanData(TimeplansViewContext context) {
		// The new record has only its workplan key set, so TimeplansEditModel loads that
		// workplan's status durations for it.
		ZplData zplData = new ZplData();
		zplData.setZplabpkeyi(context.workplanKey.getAbpkeyi());
		return zplData;
	}

	@Override
	public TimeplansDataLoader createDataLoader(TimeplansViewContext context) {
		return new TimeplansDataLoader(cursorFactory, locale, context.workplanKey);
	}

	@Override
	public IEditTimeplansDataProvider createEditTimeplansDataProvider() {
		return new EditTimeplansDataProviderLFC(cursorFactory, locale);
	}

}
