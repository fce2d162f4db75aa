/*
 * Defines what the auto job settings view needs from its data source: loader factories, an
 * edit-provider factory, deletion, the feature-dependent availability flags and a check for an
 * existing document preview setting.
 */
package com.drasalor.lago.views.admin.autojobsettings;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.interaction.autojobsettings.IEditAutoJobSettingsDataProvider;
import com.drasalor.lago.model.datasets.JseKeyObj;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

public interface IAutoJobSettingsViewModelDataProvider {
    IBasicDataLoader<StructuredDataTO> createMasterDataLoader(IDataLoader<StructuredDataTO> dataLoader);

    AutoJobSettingsDataLoader createDataLoader();

    IEditAutoJobSettingsDataProvider createEditAutoJobSettingsDataProvider();

    /**
     * The only method here that declares a checked exception; the other methods declare none.
     */
    void deleteSettings(JseKeyObj[] settingKeys) throws ComoException;

    NotAvailableAutoJobSettings getNotAvailableJobSettings();


    /**
     * Reports whether a document preview setting is already stored.
     */
    boolean existsDocPreviewSetting();
}
