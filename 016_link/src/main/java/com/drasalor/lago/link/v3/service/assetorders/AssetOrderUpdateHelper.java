/*
 * Applies an update request to one existing order row. It collects the referenced photo studio,
 * delivery type and supplier ids, loads each kind with one AssetOrderLoaders call, copies the
 * values onto the row, sends any requested mails, records mail flags, and writes the row with
 * ImageOrderMgr.updOrder. A validation error returns an ErrorResultContainer before any mail or
 * write happens. The current user and resource manager are fixed at construction, so an instance
 * belongs to a single request.
 */
package com.drasalor.lago.link.v3.service.assetorders;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.lago.lfc.imageorder.IImageOrderMailDataProvider;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.link.common.tools.CommonTools;
import com.drasalor.lago.link.v3.model.assetorders.AssetOrderApiModelDependencyResolver;
import com.drasalor.lago.link.v3.model.assetorders.AssetOrderUpdateApiModel;
import com.drasalor.lago.link.v3.service.assetorders.AssetOrderTools.IOrderResultContainer;
import com.drasalor.lago.managers.ImageOrderMgr;
import com.drasalor.lago.model.datasets.AdrData;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.IorData;
import com.drasalor.lago.model.datasets.PotData;

import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class AssetOrderUpdateHelper {

    private final SQLAccess sqlAccess;
    private final LFSClient lfsClient;
    private final AssetOrderApiModelDependencyResolver dependencyResolver;
    private final BnuKeyObj currentUserKey;

    private final ResourceMgr resourceMgr;

    public AssetOrderUpdateHelper(final SQLAccess sqlAccess, final AssetOrderApiModelDependencyResolver dependencyResolver, final LFSClient lfsClient) {
        this.sqlAccess = sqlAccess;
        this.dependencyResolver = dependencyResolver;
        // The user key is built from the current user's name once and passed to the mail data
        // provider as the acting user.
        this.currentUserKey = new BnuKeyObj(CommonTools.getCurrentUserName());
        this.lfsClient = lfsClient;
        this.resourceMgr = ResourceMgr.getInstance(Locale.getDefault());
    }

    public IOrderResultContainer updateOrder(IorData orderDataToUpdate, final AssetOrderUpdateApiModel model) throws ComoException {

        // The photo studio section is dereferenced without a null check, so it is required. The
        // supplier section is optional, and when it is absent the supplier set stays empty.
        Set<String> photoStudioIds = new HashSet<>();
        photoStudioIds.add(model.getPhotoStudio().getPhotoStudioId());

        Set<String> deliveryTypeIds = new HashSet<>();
        deliveryTypeIds.add(model.getPhotoStudio().getDeliveryTypeId());

        Set<String> supplierIds = new HashSet<>();
        if (model.getSupplier() != null) {
            supplierIds.add(model.getSupplier().getSupplierId());
        }

        Map<String, AdrData> photoStudios = AssetOrderLoaders.loadPhotoStudios(this.sqlAccess, photoStudioIds);

        Map<String, AdrData> suppliers = AssetOrderLoaders.loadSuppliers(this.sqlAccess, supplierIds);

        Map<String, PotData> deliveryTypes = AssetOrderLoaders.loadDeliveryTypes(this.sqlAccess, deliveryTypeIds);

        return updateSingle(orderDataToUpdate, model, photoStudios, suppliers, deliveryTypes);
    }

    private IOrderResultContainer updateSingle(IorData orderDataToUpdate, AssetOrderUpdateApiModel model, Map<String, AdrData> photoStudios,
                                               Map<String, AdrData> suppliers, Map<String, PotData> deliveryTypes) throws ComoException {

        IOrderResultContainer error = AssetOrderTools.setPhotoStudioData(orderDataToUpdate, model.getPhotoStudio(), photoStudios, deliveryTypes);
        if (error != null) {
            return error;
        }

        error = AssetOrderTools.setSupplierData(orderDataToUpdate, model.getSupplier(), suppliers);
        if (error != null) {
            return error;
        }

        // User fields are set only after both the photo studio and supplier data were accepted.
        AssetOrderTools.setUserFields(this.dependencyResolver.getMasterDataCache(), orderDataToUpdate, model.getUserFields());

        IImageOrderMailDataProvider mailDataProvider = AssetOrderTools.createMailDataProvider(this.sqlAccess, this.currentUserKey, this.lfsClient,
                this.resourceMgr, orderDataToUpdate, this.getVariantForResendingMail(orderDataToUpdate));

        // Mails go out before the row is written, so a failure in updOrder happens after mails
        // were already sent.
        if (AssetOrderTools.sendEmail(AssetOrderTools.createMailer(this.sqlAccess, mailDataProvider), model.getPhotoStudio(), model.getSupplier())) {
            // flag 1: mail sent to photo studio, flag 2: mail sent to supplier
            if (model.getPhotoStudio().isSendEmail()) {
                // These checks repeat the conditions in sendEmail, so a flag is set only for a
                // party that was mailed. Each flag is applied to the current iorsnds value, which
                // keeps flags set earlier.
                orderDataToUpdate.setIorsnds(FlagTools.setFlag(orderDataToUpdate.getIorsnds(), 1));
            }
            if (model.getSupplier() != null && model.getSupplier().isSendEmail()) {
                orderDataToUpdate.setIorsnds(FlagTools.setFlag(orderDataToUpdate.getIorsnds(), 2));
            }
        }

        // Reached only when validation succeeded, and the row is written whether or not a mail was
        // sent.
        ImageOrderMgr.updOrder(this.sqlAccess, orderDataToUpdate);

        return new AssetOrderTools.UpdatedResultContainer();
    }


    /**
     * Picks the variant key for the mail. The article key takes precedence over the product key,
     * and 0 is returned when neither is set or no row is found. Because the query is sorted
     * ascending, the first fetched row holds the lowest variant key. The select is always ended on
     * the shared cursor before it is used again.
     */
    private int getVariantForResendingMail(IorData iorData) throws ComoException {
        int varKey = 0;
        String cmd = null;

        if (iorData.getIorartkeyi() != 0) {
            cmd = "SELECT artkavkeyi FROM art WHERE artkeyi = " + iorData.getIorartkeyi() + " ORDER BY artkavkeyi";
        } else if (iorData.getIorprokeyi() != 0) {
            cmd = "SELECT prokavkeyi FROM pro WHERE prokeyi = " + iorData.getIorprokeyi() + " ORDER BY prokavkeyi";
        }
        if (cmd != null) {
            sqlAccess.compile(cmd);
            sqlAccess.execute();
            if (sqlAccess.fetch()) {
                varKey = sqlAccess.getLongValue(0);
            }
            sqlAccess.endSelect();
        }
        return varKey;
    }
}
