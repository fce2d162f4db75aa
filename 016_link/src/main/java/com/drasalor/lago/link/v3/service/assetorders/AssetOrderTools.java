/*
 * Static helpers shared by asset order create and update. Marker result types tell callers whether
 * an order was created, updated or rejected. Other helpers parse dates strictly and copy photo
 * studio, supplier and user field values from API models onto an IorData row. The setters return
 * an ErrorResultContainer on the first problem, or null on success, and callers stop at the first
 * non-null. The mail helpers chain together: createMailDataProvider feeds createMailer, whose
 * mailer is then passed to sendEmail.
 */
package com.drasalor.lago.link.v3.service.assetorders;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.lago.lfc.imageorder.IImageOrderMailDataProvider;
import com.drasalor.lago.lfc.imageorder.ImageOrderEmailTemplates;
import com.drasalor.lago.lfc.imageorder.ImageOrderMailDataProviderLFC;
import com.drasalor.lago.lfc.imageorder.ImageOrderMailer;
import com.drasalor.lago.lfc.interaction.assetorder.AssetOrderUserfieldsDefinitionProvider;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.IUserFieldsDefinitionProvider;
import com.drasalor.lago.lfc.placeholder.dataprovider.PlaceholderDataProviderCursorFactory;
import com.drasalor.lago.lfc.placeholder.evaluator.DefaultErrorHandler;
import com.drasalor.lago.lfc.placeholder.evaluator.PlaceholderEvaluator;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.tools.format.DefaultFormatter;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.common.model.ModelTools;
import com.drasalor.lago.link.v3.model.assetorders.AssetOrderPhotoStudioApiModel;
import com.drasalor.lago.link.v3.model.assetorders.AssetOrderSupplierApiModel;
import com.drasalor.lago.link.v3.tools.UserFieldsSetter;
import com.drasalor.lago.model.datasets.AdrData;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.IorData;
import com.drasalor.lago.model.datasets.PotData;
import com.drasalor.lago.resources.enums.ImageOrderResId;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;

public class AssetOrderTools {

    /**
     * Has no methods: callers tell outcomes apart with instanceof checks on the record types
     * below.
     */
    public interface IOrderResultContainer {

    }

    public record CreatedResultContainer(IorData order) implements IOrderResultContainer {
    }

    public record UpdatedResultContainer() implements IOrderResultContainer {
    }

    public record ErrorResultContainer(String errorMessage) implements IOrderResultContainer {
    }

    /**
     * Accepts only yyyy-MM-dd. A null input, text with T, Z or a colon, or any date the
     * non-lenient parser rejects yields null, because the thrown exception is caught right here.
     * For example, "2024-05-07" parses to midnight of that day in the default time zone, while
     * "2024-05-07T10:00" and "2024-02-30" give null.
     */
    public static java.util.Date getDate(String date) {
        try {
            if (date == null) {
                return null;
            }
            if (date.contains("T") || date.contains("Z") || date.contains(":")) {
                throw new IllegalArgumentException("Invalid date format: time component detected.");
            }
            // A new formatter is made on each call, so no SimpleDateFormat instance is shared
            // between threads.
            SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd");
            isoFormat.setLenient(false);
            return isoFormat.parse(date);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * @return true if an email was sent
     */
    public static boolean sendEmail(ImageOrderMailer mailer, AssetOrderPhotoStudioApiModel photoStudioModel, AssetOrderSupplierApiModel supplierModel)
            throws ComoException {
        // The two parties are checked independently, and both may be mailed in one call. A null
        // model means no mail for that party. The result is true when at least one mail went out.
        boolean emailSent = false;
        if (photoStudioModel != null && photoStudioModel.isSendEmail()) {
            mailer.sendStudioMail(true, photoStudioModel.isCcToOrderer());
            emailSent = true;
        }
        if (supplierModel != null && supplierModel.isSendEmail()) {
            mailer.sendSupplierMail(true, supplierModel.isCcToOrderer());
            emailSent = true;
        }
        return emailSent;
    }

    /**
     * @return Mail Data provider - required for the mailer
     */
    public static IImageOrderMailDataProvider createMailDataProvider(final SQLAccess sqlAccess, final BnuKeyObj currentUserKey,
                                                                     final LFSClient lfsClient,
                                                                     final ResourceMgr resourceMgr, IorData iorData, int variantKey) throws ComoException {
        // Templates are read through the LFS client and the default subject from the resource
        // manager. The single order is wrapped in a one-element array.
        return new ImageOrderMailDataProviderLFC(sqlAccess, currentUserKey, ImageOrderEmailTemplates.readFromLFS(lfsClient),
                new IorData[]{iorData}, resourceMgr.getText(ImageOrderResId.DefaultMailSubject), "", variantKey);
    }

    public static ImageOrderMailer createMailer(final SQLAccess sqlAccess, IImageOrderMailDataProvider mailDataProvider) {
        // The mailer resolves placeholders with data from the same cursor and formats text in the
        // JVM default locale.
        return new ImageOrderMailer(mailDataProvider, new PlaceholderDataProviderCursorFactory(sqlAccess), new DefaultFormatter(),
                PlaceholderEvaluator.newEvaluator(new DefaultErrorHandler(), "", false), Locale.getDefault());
    }

    /**
     * Sets photo studio related data on the IorData
     *
     * @return An {@link ErrorResultContainer} if any error occurs while setting to data, else null
     */
    public static ErrorResultContainer setPhotoStudioData(IorData orderData, AssetOrderPhotoStudioApiModel model, Map<String, AdrData> photoStudios,
                                                          Map<String, PotData> deliveryTypes) {

        // The model is dereferenced at once, so unlike setSupplierData it must not be null. All
        // lookups happen first, and the checks then run in the order studio, delivery type, date,
        // so only the first problem is reported.
        String photoStudioId = model.getPhotoStudioId();
        String deliveryTypeId = model.getDeliveryTypeId();
        String deliveryDateAsString = model.getDeliveryDate();

        AdrData studio = photoStudios.get(photoStudioId);
        PotData deliveryType = deliveryTypes.get(deliveryTypeId);
        Date deliveryDate = getDate(deliveryDateAsString);

        if (studio == null) {
            return new ErrorResultContainer(String.format("Photo studio [%s] not found", photoStudioId));
        }

        if (deliveryType == null) {
            return new ErrorResultContainer(String.format("Delivery type [%s] not found", deliveryTypeId));
        }

        if (deliveryDate == null) {
            return new ErrorResultContainer(String.format("Delivery date [%s] is not valid", deliveryDateAsString));
        }

        // Fields are written only after all three checks pass, so an error leaves orderData
        // unchanged by this method.
        orderData.setIorpadkeyi(studio.getAdrkeyi());
        orderData.setIorpotkeyi(deliveryType.getPotkeyi());
        orderData.setIortdud(deliveryDate);
        ModelTools.setIfNotNull(orderData::setIorpbrc, model.getPhotoBriefing());

        return null;
    }

    public static ErrorResultContainer setSupplierData(IorData orderData, AssetOrderSupplierApiModel model, Map<String, AdrData> suppliers) {

        // A missing supplier section is valid and leaves the order's supplier fields as they were.
        if (model == null) {
            return null;
        }

        String supplierId = model.getSupplierId();
        String supplyDateAsString = model.getSupplyDate();

        AdrData supplier = suppliers.get(supplierId);
        Date supplyDate = getDate(supplyDateAsString);

        if (supplier == null) {
            return new ErrorResultContainer(String.format("Supplier [%s] not found", supplierId));
        }

        // As with the photo studio, nothing is written to orderData unless both the supplier and
        // the date are valid.
        if (supplyDate == null) {
            return new ErrorResultContainer(String.format("Supply date [%s] is not valid", supplyDateAsString));
        }

        orderData.setIoradrkeyi(supplier.getAdrkeyi());
        orderData.setIordldd(supplyDate);
        ModelTools.setIfNotNull(orderData::setIorobrc, model.getSupplierBriefing());

        return null;
    }

    public static void setUserFields(final MasterDataCache masterDataCache, IorData orderData, Map<String, String> userFields) {
        IUserFieldsDefinitionProvider dp = new AssetOrderUserfieldsDefinitionProvider(Locale.getDefault(), masterDataCache.masterDataAccessor());
        UserFieldsSetter userFieldsSetter = new UserFieldsSetter(orderData, dp, masterDataCache, userFields);
        // The ten user field numbers 25 through 34 are applied one by one from the given map by
        // UserFieldsSetter.
        Stream.of(25, 26, 27, 28, 29, 30, 31, 32, 33, 34).forEach(userFieldsSetter::setUserField);
    }

}
