/*
 * Creates the loaders and the edit provider for the statuses view, each one built fresh per call
 * from the locale and cursor factory given at construction. Only the data loader and the empty
 * status depend on the workplan key in the view context.
 */
package com.drasalor.lago.views.admin.workflow.status;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.Locale;

public class StatusViewDataProviderLFC implements IStatusesViewDataProvider {

    private final CMCursorFactory cursorFactory;

    private final Locale locale;

    public StatusViewDataProviderLFC(Locale locale, CMCursorFactory cursorFactory) {
        super();
        this.locale = locale;
        this.cursorFactory = cursorFactory;
    }

    @Override
    public IBasicDataLoader<StructuredDataTO> createMasterDataLoader(IDataLoader<StructuredDataTO> dataLoader) {
        // Wraps the given loader in a standard loader from StructuredDataLoaderFactory, using this
        // provider's cursor factory and locale.
        return new StructuredDataLoaderFactory(null, false).createStandardDataLoaderLoaderForPaladino(dataLoader, cursorFactory, locale);
    }

    @Override
    public StaData createEmptyStatusData(StatusesViewContext context) {
        StaData staData = new StaData();
        // A new status belongs to the workplan in the context: its abpkeyi is copied into
        // staabpkeyi, so context.workplanKey must be set.
        staData.setStaabpkeyi(context.workplanKey.getAbpkeyi());
        staData.setStacoli(0x00FFFFFF); // white
        return staData;
    }

    @Override
    public StatusesDataLoader createDataLoader(StatusesViewContext context) {
        return new StatusesDataLoader(cursorFactory, locale, context.workplanKey);
    }

    @Override
    public IEditStatusesDataProvider createEditStatusDataProvider() {
        return new EditStatusesDataProviderLFC(cursorFactory, locale);
    }
}
