/*
 * Server-side implementation of the auto job settings view's data provider, built from a locale, a
 * cursor factory, a rights checker and a master data accessor. The loader and edit-provider
 * factory methods return a new object on each call, passing along whichever of these fields that
 * object needs. deleteSettings and existsDocPreviewSetting each open their own database cursor and
 * close it when done. getNotAvailableJobSettings gathers three feature flags and one central
 * config switch into a NotAvailableAutoJobSettings object.
 */
package com.drasalor.lago.views.admin.autojobsettings;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.automatjobsettings.AutoJobSettingsHandler;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.interaction.autojobsettings.IEditAutoJobSettingsDataProvider;
import com.drasalor.lago.lfc.interaction.autojobsettings.LFCEditAutoJobSettingsDataProvider;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.JseKeyObj;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.Locale;

public class AutoJobSettingsViewModelDataProviderLFC implements IAutoJobSettingsViewModelDataProvider {
    private final CMCursorFactory cursorFactory;
    private final IMasterDataAccessor masterAccessor;
    private final Locale locale;
    private final RightsChecker rightsChecker;

    public AutoJobSettingsViewModelDataProviderLFC(Locale locale, CMCursorFactory cursorFactory, RightsChecker rightsChecker, IMasterDataAccessor masterAccessor) {
        this.locale = locale;
        this.cursorFactory = cursorFactory;
        this.rightsChecker = rightsChecker;
        this.masterAccessor = masterAccessor;
    }

    @Override
    public IBasicDataLoader<StructuredDataTO> createMasterDataLoader(IDataLoader<StructuredDataTO> dataLoader) {
        // Wraps the caller's loader in the standard structured data loader, reading through this
        // provider's cursor factory and locale.
        return new StructuredDataLoaderFactory(null, false).createStandardDataLoaderLoaderForPaladino(dataLoader, cursorFactory, locale);
    }

    @Override
    public AutoJobSettingsDataLoader createDataLoader() {
        // Each call returns a fresh loader, so no loader state is shared between calls.
        return new AutoJobSettingsDataLoader(
                cursorFactory,
                rightsChecker,
                locale
        );
    }

    @Override
    public IEditAutoJobSettingsDataProvider createEditAutoJobSettingsDataProvider() {
        return new LFCEditAutoJobSettingsDataProvider(
                cursorFactory,
                masterAccessor,
                rightsChecker,
                locale
        );
    }

    @Override
    public void deleteSettings(JseKeyObj[] settingKeys) throws ComoException {
        // Try-with-resources closes the cursor even when the delete fails; a ComoException from
        // the handler reaches the caller unchanged, as the interface declares.
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            AutoJobSettingsHandler.deleteSettings(sqlAccess, settingKeys);
        }
    }

    @Override
    public NotAvailableAutoJobSettings getNotAvailableJobSettings() {
        try {
            // Fetched first because reading it may throw ComoException, which the catch below
            // wraps.
            final IAccessor configAccessor = masterAccessor.getGlobalCentralConfigAccessor();
            final NotAvailableAutoJobSettings settings = new NotAvailableAutoJobSettings();

            settings.setOMN(LagoFeature.OMN.isVisible());
            settings.setMobile(LagoFeature.LAGO_MOBILE.isVisible());
            settings.setTransferJobsOnStatus(LagoFeature.TRANSFER_JOBS_ON_STATUS.isVisible());
            // If the central config has no "LAGO"/"Offline"/"Enabled" entry, the default of false
            // is used.
            settings.setOffline(configAccessor.getBooleanValue("LAGO", "Offline", "Enabled", false));

            return settings;
        } catch (ComoException e) {
            // Rethrown unchecked because the interface method declares no checked exception.
            throw new RuntimeException(e);
        }
    }

    @Override
    public boolean existsDocPreviewSetting() {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            // Uses its own short-lived cursor, closed on return; a database failure surfaces as a
            // RuntimeException.
            return AutoJobSettingsHandler.existsDocPreviewSetting(sqlAccess);
        } catch (ComoException e) {
            throw new RuntimeException(e);
        }
    }
}
