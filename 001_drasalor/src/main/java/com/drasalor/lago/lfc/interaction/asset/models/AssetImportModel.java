/*
 * Backs an asset import dialog on top of the common import behaviour. It reports itself dirty
 * whenever a value changes. On save it hands back the codec string built from the dialog values
 * and persists nothing itself.
 */
package com.drasalor.lago.lfc.interaction.asset.models;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.interaction.asset.IAssetImportModelDataProvider;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.workflow.EditWobModel;
import com.drasalor.lago.lfc.media.MediaImportDataCodec;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.model.datasets.BldData;

import java.util.Locale;
import java.util.Optional;

public class AssetImportModel extends CommonAssetImportModel {

    public static final ConfigurableUiItem MODEL_ID = ConfigurableUiItem.SUBGROUP_DAM_IMPORT_JOBS_BRIDGE;

    /**
     * Constructor.
     */
    public AssetImportModel(IAssetImportModelDataProvider dataProvider, EditWobModel editWobModel, Locale locale, MediaImportDataCodec codec, Optional<BldData> existingAsset) throws ComoException {
        super(dataProvider, editWobModel, locale, codec, existingAsset);
    }

    @Override
    public Object saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException {
        // The progress monitor and answer are ignored; the result is the serialized codec string
        // from getDialogValues, which also writes the edited values into the current codec.
        return getDialogValues();
    }

    @Override
    public IPEModel.PEModelMode getMode() {
        return IPEModel.PEModelMode.DIRTY_WHEN_CHANGED;
    }

    @Override
    public ConfigurableUiItem getModelConfigurationId() {
        return MODEL_ID;
    }

    public void setCodec(MediaImportDataCodec codec) {
        // Swapping the codec also copies its values back into the dialog fields through
        // resetCodec, which reads btyData and the other property data directly, so those must
        // already exist.
        super.resetCodec(codec);
    }

}
