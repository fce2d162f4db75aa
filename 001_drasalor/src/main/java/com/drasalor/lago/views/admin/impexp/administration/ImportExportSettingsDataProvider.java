/*
 * Backs the import/export settings view with database access through one cursor factory and one
 * master accessor. createDataLoader builds an ImportExportSettingsLoader for a key and job type,
 * and createMasterDataLoader wraps a loader like that with the cursor factory and the accessor's
 * locale, so callers create the inner loader first and then pass it in. Deletion and the unit type
 * lookup each open their own cursor in try-with-resources, so no cursor is held between calls.
 */
package com.drasalor.lago.views.admin.impexp.administration;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.interaction.utils.dao.LFCUncheckedDataSetLoader;
import com.drasalor.lago.lfc.transfer.config.TransferConfigEraser;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.UntData;
import com.drasalor.lago.model.datasets.UntKeyObj;
import com.drasalor.lago.model.enums.TransferServerJobTypeEnum;
import com.drasalor.lago.model.enums.UntTypeEnum;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory;
import com.drasalor.webservices.common.transfers.objects.TransferConfigTO;

import java.util.List;
import java.util.Locale;

public class ImportExportSettingsDataProvider extends LFCUncheckedDataSetLoader
    implements IImportExportSettingsDataProvider {

    /**
     * Captured once at construction and passed to every master loader created afterwards.
     */
    private Locale locale;
    private ImportExportSettingsLoader dataLoader;
    private IMasterAccessor masterAccessor;

    public ImportExportSettingsDataProvider(CMCursorFactory cursorFactory, IMasterAccessor masterAccessor) {
        super(cursorFactory);
        this.locale = masterAccessor.getLocale();
        this.masterAccessor = masterAccessor;

    }

    @Override
    public IDataLoader<TransferConfigTO> createDataLoader(KtyKeyObj ktyKey,
            TransferServerJobTypeEnum transferServerJobType) {
             // Each call replaces the stored loader with a new one, so the field holds only the
             // most recently created loader.
             dataLoader = new ImportExportSettingsLoader(cursorFactory,ktyKey, masterAccessor, transferServerJobType);
             return dataLoader;
    }

    @Override
    public IBasicDataLoader<TransferConfigTO> createMasterDataLoader(
        IDataLoader<TransferConfigTO> dataLoader) {
        StructuredDataLoaderFactory factory = new StructuredDataLoaderFactory(null, false);
        return factory.createStandardDataLoaderLoaderForPaladino(dataLoader, cursorFactory, locale);
    }

    @Override
    public void deleteTransferConfigs(List<UntKeyObj> untKeys) throws ComoException {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            // The list is copied into an array for the eraser; an empty list passes an empty
            // array, and the cursor is closed even if the deletion throws.
            TransferConfigEraser.delete(sqlAccess, untKeys.stream().toArray(UntKeyObj[]::new));
        }
    }

    @Override
    public UntTypeEnum getUntType(UntKeyObj untKey) {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            // The row is fetched by the unit key and cast to UntData, and its untarts value is
            // then mapped to the enum.
            UntData untData = (UntData) DataSetTools.getRow(sqlAccess, untKey);
            return UntTypeEnum.getEnum(untData.getUntarts());
        } catch (ComoException exception) {
            throw new RuntimeException("Unable to determine job type.", exception);
        }
    }
}
