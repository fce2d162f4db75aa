/*
 * Turns an IorData order record into the response models of this package. The detailed toApiModel
 * always copies the order id and key. In DETAILS mode it also copies status, date and user name,
 * resolves the photo studio, supplier, project and asset records through the dependency resolver,
 * and fills user fields 25 to 34. The two private helpers each attach one nested model to the
 * result and return early when the order has no positive key for it. The single-argument
 * toApiModel builds only the id model.
 */
package com.drasalor.lago.link.v3.model.assetorders;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.lago.lfc.interaction.assetorder.AssetOrderUserfieldsDefinitionProvider;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.IUserFieldsDefinitionProvider;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.common.tools.CommonTools;
import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.link.v3.tools.UserFieldsGetter;
import com.drasalor.lago.model.datasets.AdrData;
import com.drasalor.lago.model.datasets.AdrKeyObj;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.IorData;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.PotData;
import com.drasalor.lago.model.datasets.PotKeyObj;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;

/**
 * Static-only utility; the private constructor prevents instances.
 */
public class AssetOrderApiModelConverter {

    private AssetOrderApiModelConverter() {
    }


    /**
     * Unmarshall an order api model out of a iorData object.
     *
     * @param resultMode result mode
     * @param iorData - order with all related data
     * @return order api model
     */
    public static AssetOrderApiModel toApiModel(final IorData iorData, final MasterDataCache masterDataCache,
                                                final AssetOrderApiModelDependencyResolver dependencyResolver,
                                                final ResultModeEnum resultMode) {
        // This check runs before the try block, so a failure here is not wrapped in the
        // ComoRuntimeException below.
        SafeGuard.notNull(iorData);
        AssetOrderApiModel retModel = new AssetOrderApiModel();

        // order details
        retModel.setOrderId(iorData.getIorinac());
        retModel.setOrderDbKey(iorData.getIorkeyi());
        // Any exception in the detailed part, including the ComoException the helpers declare, is
        // rethrown as ComoRuntimeException with ErrorType.UNDEFINED, so callers need not handle
        // checked exceptions.
        try {
            // Constant-first equals keeps a null resultMode from throwing. Any mode other than
            // DETAILS, including null, yields a model holding only the order id and db key.
            if (ResultModeEnum.DETAILS.equals(resultMode)) {
                retModel.setOrderStatus((int) iorData.getIorstas());
                retModel.setOrderDate(CommonTools.stringFromLocalDate(iorData.getIordord()));
                retModel.setUserName(iorData.getIorbnunamc());

                setPhotoStudioDetails(iorData, dependencyResolver, retModel);

                setSupplierDetails(iorData, dependencyResolver, retModel);

                // project details if present
                if (iorData.getIorkatkeyi() > 0) {
                    KatData katData = dependencyResolver.getDataOrDefault(new KatKeyObj(iorData.getIorkatkeyi()),
                            KatData.class);
                    // A missing project record leaves projectName null while projectDbKey is still
                    // set. For example, key 7 with no record gives projectDbKey 7 and no name.
                    if (katData != null) {
                        retModel.setProjectName(katData.getKatbezc());
                    }
                    retModel.setProjectDbKey(iorData.getIorkatkeyi());
                }

                // set article name and db key
                retModel.setArticleDbKey(iorData.getIorartkeyi());
                // Unlike project and asset, there is no lookup or positive-key check here: names
                // and keys come straight from the order, so a key of 0 is passed through as 0.
                retModel.setArticleName(iorData.getIoratxc());

                // set element name and db key
                retModel.setElementDbKey(iorData.getIorprokeyi());
                retModel.setElementName(iorData.getIoretxc());

                // set asset name and db key if present
                if (iorData.getIorbldkeyi() > 0) {
                    BldData bldData = dependencyResolver.getDataOrDefault(new BldKeyObj(iorData.getIorbldkeyi()),
                            BldData.class);
                    if (bldData != null) {
                        retModel.setAssetName(bldData.getBldbezc());
                    }
                    retModel.setAssetDbKey(iorData.getIorbldkeyi());
                }

                // The maps are attached empty and then filled through the same instances handed to
                // UserFieldsGetter, so the model sees whatever the getter writes.
                Map<String, String> dbValues = new HashMap<>();
                Map<String, String> values = new HashMap<>();
                retModel.setUserFields(values);
                retModel.setMenuUserFieldsDBValues(dbValues);

                // Field definitions use the JVM default locale, not one taken from the request.
                IUserFieldsDefinitionProvider ud =
                        new AssetOrderUserfieldsDefinitionProvider(Locale.getDefault(), masterDataCache.masterDataAccessor());
                UserFieldsGetter userFieldsGetter = new UserFieldsGetter(iorData, ud, masterDataCache, values, dbValues);
                // fill the asset order user fields 25 to 34
                Stream.of(25, 26, 27, 28,
                        29, 30, 31, 32, 33,
                        34)
                        .forEach(userFieldsGetter::setUserField);
            }
        } catch (Exception e) {
            throw new ComoRuntimeException("Can't convert to asset  order api model", ErrorType.UNDEFINED, e);
        }
        return retModel;
    }

    /**
     * Builds the supplier sub-model from the address record behind the order's supplier key; the
     * briefing, supply date and email flag come from the order itself.
     */
    private static  void setSupplierDetails(final IorData iorData, final AssetOrderApiModelDependencyResolver dependencyResolver,
            AssetOrderApiModel retModel)
            throws ComoException {
        // A key of zero or below means no supplier, and the model's supplier stays null.
        if (iorData.getIoradrkeyi() <= 0) {
            return;
        }
        AdrData supplierData = dependencyResolver.getDataOrDefault(new AdrKeyObj(iorData.getIoradrkeyi()), AdrData.class);
        // A null lookup result also leaves the supplier null, without any error.
        if (supplierData != null) {
            AssetOrderSupplierApiModel supplierModel = new AssetOrderSupplierApiModel();
            supplierModel.setSupplierId(supplierData.getAdrinac());
            supplierModel.setSupplierBriefing(iorData.getIorobrc());
            supplierModel.setSupplyDate(CommonTools.stringFromLocalDate(iorData.getIordldd()));
            // This reads the same send-flags value as the photo studio, testing it with 2 where
            // the photo studio helper uses 1.
            supplierModel.setSendEmail(FlagTools.isFlag(iorData.getIorsnds(), 2));
            retModel.setSupplier(supplierModel);
        }
    }

    /**
     * Builds the photo studio sub-model from the address record behind the photo studio key,
     * adding the delivery type looked up by the order's delivery type key.
     */
    private static void setPhotoStudioDetails(final IorData iorData, final AssetOrderApiModelDependencyResolver dependencyResolver,
            AssetOrderApiModel retModel)
            throws ComoException {
        // A key of zero or below leaves photoStudio null and skips both lookups.
        if (iorData.getIorpadkeyi() <= 0) {
            return;
        }
        // photo studio details
        AdrData photoStudioData =
                dependencyResolver.getDataOrDefault(new AdrKeyObj(iorData.getIorpadkeyi()), AdrData.class);
        if (photoStudioData != null) {
            PotData deliveryTypeData =
                    dependencyResolver.getDataOrDefault(new PotKeyObj(iorData.getIorpotkeyi()), PotData.class);
            AssetOrderPhotoStudioApiModel photoStudioModel = new AssetOrderPhotoStudioApiModel();
            photoStudioModel.setPhotoStudioId(photoStudioData.getAdrinac());
            photoStudioModel.setDeliveryTypeId(deliveryTypeData.getPotinac());
            photoStudioModel.setPhotoBriefing(iorData.getIorpbrc());
            photoStudioModel.setDeliveryDate(CommonTools.stringFromLocalDate(iorData.getIortdud()));
            photoStudioModel.setSendEmail(FlagTools.isFlag(iorData.getIorsnds(), 1));
            retModel.setPhotoStudio(photoStudioModel);
        }
    }

    /**
     * Lightweight form for responses that need only the id: it uses no resolver, cache or result
     * mode, and copies only the order id.
     */
    public static AssetOrderIdApiModel toApiModel(IorData iorData) {
        AssetOrderIdApiModel retModel = new AssetOrderIdApiModel();
        retModel.setOrderId(iorData.getIorinac());
        return retModel;
    }
}
