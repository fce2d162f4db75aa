/*
 * Builds property-editor models for asset (Bld) work: importing a new or existing asset, editing
 * or copying a list of assets, reopening a failed import job, and a dummy view. Each public method
 * first creates an EditWobModel from the data provider's workflow data provider, in new, edit or
 * dummy form, and always with CommonAssetModel.FACTORY. It then wraps that model in an asset model
 * together with the data provider and locale. The import paths also fill a MediaImportDataCodec
 * with the asset settings, either decoded from a job's stored bytes or set from defaults plus an
 * existing BldData row.
 */
package com.drasalor.lago.lfc.interaction.asset;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.lago.lfc.interaction.asset.models.AssetImportModel;
import com.drasalor.lago.lfc.interaction.asset.models.CommonAssetModel;
import com.drasalor.lago.lfc.interaction.asset.models.DummyAssetModel;
import com.drasalor.lago.lfc.interaction.asset.models.EditAssetModel;
import com.drasalor.lago.lfc.interaction.asset.models.FailedJobAssetImportModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.InteractionType;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.interaction.workflow.EditWobModel;
import com.drasalor.lago.lfc.media.MediaImportDataCodec;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.TsjData;
import com.drasalor.lago.model.datasets.TsjKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.WorkflowObjType;
import com.drasalor.lago.model.structs.TypedKey;
import com.drasalor.lago.views.LAGOViewsEnum;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

public class AssetImportModelFactory {

    public static final String PARAMETER_TSJ_KEY = "tsjKey";

    private AssetImportModelFactory() {
        // nothing
    }

    /**
     * The data provider must return a TsjData for this key, or the cast throws ClassCastException.
     * The job's member bytes are decoded as UTF-8 and fed to the codec as a string, and the
     * workflow model starts in new mode, so no existing asset key is attached.
     */
    public static IRemotelyAccessedPEModel createForFailedTsj(IAssetImportModelDataProvider dataProvider,
                                                              Locale locale, TsjKeyObj jobKey) throws ComoException {
        TsjData jobData = (TsjData) dataProvider.load(jobKey);
        MediaImportDataCodec codec = new MediaImportDataCodec();
        codec.setString(new String(jobData.getTsjmemb(), StandardCharsets.UTF_8));
        return new FailedJobAssetImportModel(dataProvider, createWobModelForNewMode(dataProvider, locale), locale, codec,
            jobData);
    }

    public static IRemotelyAccessedPEModel createForImport(IAssetImportModelDataProvider dataProvider, Locale locale,
                                                           String userName, Optional<BldData> existingAsset) throws ComoException {
        MediaImportDataCodec codec = new MediaImportDataCodec();
        // Every flag starts cleared, with an empty file name and the calling user, so a brand-new
        // import has defined values before any existing asset overrides them.
        codec.layoutFlag = false;
        codec.tempFlag = false;
        codec.colorCorFlag = false;
        codec.blackAndWhiteFlag = false;
        codec.notValid = false;
        codec.hiddenFlag = false;
        codec.user = userName;
        codec.file = "";

        if (existingAsset.isPresent()) {

            // The existing row's values replace the defaults: info text, validity dates, flags,
            // the ten user fields, and the not-valid and locked states.
            final BldData bldData = existingAsset.get();
            codec.info = bldData.getBldinfc();
            codec.validFrom = bldData.getBldvfrd();
            codec.validUntil = bldData.getBldused();
            codec.info = bldData.getBldinfc();

            // flags
            codec.layoutFlag = bldData.getBldflas() == 1;
            // Like the layout flag above, each int column counts as true only when it equals 1, so
            // a stored 0 or 2 both give false.
            codec.tempFlag = bldData.getBldtmps() == 1;
            codec.hiddenFlag = bldData.getBldhids() == 1;

            // fields
            codec.field1 = bldData.getBldvf1c();
            codec.field2 = bldData.getBldvf2c();
            codec.field3 = bldData.getBldvf3c();
            codec.field4 = bldData.getBldvf4c();
            codec.field5 = bldData.getBldvf5c();

            codec.field6 = bldData.getBldvf6c();
            codec.field7 = bldData.getBldvf7c();
            codec.field8 = bldData.getBldvf8c();
            codec.field9 = bldData.getBldvf9c();
            codec.field10 = bldData.getBldvf10c();

            codec.validFrom = bldData.getBldvfrd();
            codec.validUntil = bldData.getBldused();
            // The not-valid and locked states follow the same equals-1 rule.
            codec.notValid = (bldData.getBldnvls() == 1);
            codec.locked = (bldData.getBldspes() == 1);

        }

        EditWobModel wobModel;
        // For an existing asset, the workflow model opens in edit mode over one typed key built
        // from the asset's key, with the two extra key parts set to 0 and type DBOBJTYPE_BLD.
        // Without an asset it starts in new mode.
        if (existingAsset.isPresent()) {
            wobModel = createWobModelForEditMode(dataProvider, locale,
                List.of(new TypedKey(existingAsset.get().getBldkeyi(), 0, 0, LagoDbObjType.DBOBJTYPE_BLD)));
        } else {
            wobModel = createWobModelForNewMode(dataProvider, locale);
        }
        return new AssetImportModel(dataProvider, wobModel, locale, codec, existingAsset);
    }

    /**
     * Each image key becomes an image TypedKey, and the workflow model opens in edit mode over all
     * of them. The resulting model is tagged InteractionType.EDIT and also receives the original
     * keys, user, file-store client and cursor factory.
     */
    public static IRemotelyAccessedPEModel createAssetForEdit(IAssetImportModelDataProvider dataProvider, Locale locale,
            String userName, List<BldKeyObj> imageKeys, LFSClient lfsClient, CMCursorFactory cursorFactory) {
        List<TypedKey> typedKeys = new ArrayList<>();
        for (BldKeyObj imageKey : imageKeys) {
            typedKeys.add(TypedKey.createImageKey(imageKey));
        }


        EditWobModel editWobModel = EditWobModel.createForEditMode(dataProvider.getEditWobDataProvider(), typedKeys,
                locale, CommonAssetModel.FACTORY, null, LAGOViewsEnum.DAM);
        return new EditAssetModel(dataProvider, editWobModel, locale, userName, imageKeys, InteractionType.EDIT, lfsClient, cursorFactory);
    }

    /**
     * Unlike createAssetForEdit, the workflow model here starts in new mode with an empty key
     * list. The image keys still reach the EditAssetModel, which is tagged InteractionType.COPY.
     */
    public static IRemotelyAccessedPEModel createAssetEditViewForCopy(IAssetImportModelDataProvider dataProvider,
            Locale locale, String userName, List<BldKeyObj> imageKeys, LFSClient lfsClient, CMCursorFactory cursorFactory) {

        List<TypedKey> typedKeys = new ArrayList<>();
        for (BldKeyObj imageKey : imageKeys) {
            typedKeys.add(TypedKey.createImageKey(imageKey));
        }

        EditWobModel createWobModel = EditWobModel.createForNewMode(dataProvider.getEditWobDataProvider(), WorkflowObjType.DBOBJTYPE_BLD,
                null, Collections.emptyList(), locale, CommonAssetModel.FACTORY, null, LAGOViewsEnum.DAM);
        return new EditAssetModel(dataProvider, createWobModel, locale, userName, imageKeys, InteractionType.COPY, lfsClient, cursorFactory);
    }


    /**
     * Uses the workflow model's dummy asset view rather than new or edit mode, with no view enum
     * passed.
     */
    public static IRemotelyAccessedPEModel createDummyView(IAssetImportModelDataProvider dataProvider, Locale locale)
            throws ComoException {
        EditWobModel dummyWobModel = EditWobModel.createDummyAssetView(dataProvider.getEditWobDataProvider(), locale,
                CommonAssetModel.FACTORY, null);
        return new DummyAssetModel(dataProvider, dummyWobModel, locale);

    }

    /**
     * Used by createForFailedTsj and by createForImport without an asset. It makes a new-mode
     * model for the asset object type, passing null and an empty list for the next two arguments,
     * and the DAM view.
     */
    private static EditWobModel createWobModelForNewMode(IAssetImportModelDataProvider dataProvider, Locale locale) {
        return EditWobModel.createForNewMode(dataProvider.getEditWobDataProvider(), WorkflowObjType.DBOBJTYPE_BLD, null,
                Collections.emptyList(), locale, CommonAssetModel.FACTORY, null, LAGOViewsEnum.DAM);
    }

    /**
     * Edit-mode counterpart, used by createForImport when an existing asset is present.
     */
    private static EditWobModel createWobModelForEditMode(IAssetImportModelDataProvider dataProvider, Locale locale,
                                                          List<TypedKey> typedKeys) {
        return EditWobModel.createForEditMode(dataProvider.getEditWobDataProvider(), typedKeys, locale,
                CommonAssetModel.FACTORY, null, LAGOViewsEnum.DAM);
    }

}
