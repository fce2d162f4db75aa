/*
 * Gives the asset import log view a filtered row loader and a delete operation, both working
 * through the cursor factory supplied at construction. deleteLogs opens its own cursor in
 * try-with-resources, so the cursor is closed when the call ends, including on failure.
 */
package com.drasalor.lago.views.monitor.logging;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.AilKeyObj;
import com.drasalor.lago.model.enums.AilActEnum;
import com.drasalor.lago.model.enums.AilMtyEnum;
import com.drasalor.lago.views.common.TimeFrameEnum;
import com.drasalor.lago.views.monitor.MonitorException;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.List;
import java.util.Locale;

public class AssetImportLogsViewDataProviderLFC implements IAssetImportLogsViewDataProvider {

    private final CMCursorFactory cursorFactory;
    private final Locale locale;
    
    public AssetImportLogsViewDataProviderLFC(Locale locale, CMCursorFactory cursorFactory) {
        this.locale = locale;
        this.cursorFactory = cursorFactory;        
    }
    
    @Override
    public IBasicDataLoader<StructuredDataTO> createMasterDataLoader(AilActEnum action, AilMtyEnum messageType, TimeFrameEnum timeFrame) {
        AssetImportLogsDataLoader dataLoader =  new AssetImportLogsDataLoader(cursorFactory, locale, action, messageType, timeFrame);
        return new StructuredDataLoaderFactory(null, false).createStandardDataLoaderLoaderForPaladino(dataLoader, cursorFactory, locale);
    }

    @Override
    public void deleteLogs(List<AilKeyObj> keys) throws ComoException {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {

            // Deletes the rows for all given keys in one call on a single cursor.
            DataSetTools.delRows(sqlAccess, keys);
        } catch (ComoException e) {
            // A database failure is rethrown as MonitorException, wrapping the original exception.
            throw new MonitorException(e);
        } 
    }
}
