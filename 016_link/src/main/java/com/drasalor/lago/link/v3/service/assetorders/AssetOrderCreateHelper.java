/*
 * Turns a list of API order models into image orders, one result per model in input order.
 * createOrders first collects the distinct photo studio, supplier and delivery type IDs of all
 * models and loads each kind with one AssetOrderLoaders query, then calls createSingle for each
 * model. createSingle fills one IorData through a fixed chain of checks (photo studio, supplier,
 * context, user fields, asset type, workflow status) and returns an error container at the first
 * failure, before any image or order row is written. Only after all checks pass does it create the
 * dummy image, insert the order and optionally send mail. An error container only ends its own
 * model, but a thrown ComoException ends the whole batch.
 */
package com.drasalor.lago.link.v3.service.assetorders;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.lago.lfc.image.DummyImageCreator;
import com.drasalor.lago.lfc.imageorder.IImageOrderMailDataProvider;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.media.MediaFileNameUniqueness;
import com.drasalor.lago.lfc.mediatype.MediaType;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.workplan.model.WfStatus;
import com.drasalor.lago.lfc.workplan.model.WfWorkplan;
import com.drasalor.lago.link.common.tools.CommonTools;
import com.drasalor.lago.link.v3.model.article.ArticleIdApiModel;
import com.drasalor.lago.link.v3.model.assetorders.AssetOrderApiModelDependencyResolver;
import com.drasalor.lago.link.v3.model.assetorders.AssetOrderContextApiModel;
import com.drasalor.lago.link.v3.model.assetorders.AssetOrderCreateApiModel;
import com.drasalor.lago.link.v3.model.element.ElementIdApiModel;
import com.drasalor.lago.managers.ImageOrderMgr;
import com.drasalor.lago.managers.MediaMgr;
import com.drasalor.lago.model.datasets.AdrData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.IorData;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.PotData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.enums.BoztypEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;

/**
 * Handles all data loading (provided through the API) and processing related to creation of asset orders.
 */
public class AssetOrderCreateHelper {

    private final SQLAccess sqlAccess;
    private final List<AssetOrderCreateApiModel> models;
    private final IMasterDataAccessor masterDataAccessor;
    private final LFSClient lfsClient;
    private final AssetOrderApiModelDependencyResolver dependencyResolver;
    /**
     * Built once in the constructor from the current user name, so every image and order this
     * helper creates carries the same user.
     */
    private final BnuKeyObj currentUserKey;
    private final ResourceMgr resourceMgr;

    /**
     * Create a new helper object.
     *
     * @param sqlAccess        SQL Access object
     * @param masterDataAccessor MasterDataAccessor object
     * @param dependencyResolver DependencyResolver object configured with the same model as the model passed into this object.
     * @param lfsClient        LfsClient instance
     * @param models           List of creation objects as submitted by the API.
     */
    public AssetOrderCreateHelper(final SQLAccess sqlAccess, final IMasterDataAccessor masterDataAccessor, final AssetOrderApiModelDependencyResolver dependencyResolver, final LFSClient lfsClient, final List<AssetOrderCreateApiModel> models) {
        this.models = models;
        this.sqlAccess = sqlAccess;
        this.lfsClient = lfsClient;
        this.masterDataAccessor = masterDataAccessor;
        this.dependencyResolver = dependencyResolver;

        currentUserKey = new BnuKeyObj(CommonTools.getCurrentUserName());

        // Uses the JVM default locale, not a per-request one; it is handed to the mail data
        // provider.
        resourceMgr = ResourceMgr.getInstance(Locale.getDefault());
    }

    /**
     * Scans all workplans for the first whose ABP inac equals workplanId, then scans that
     * workplan's statuses for the first whose inac equals statusId; returns null when either is
     * missing, so the caller cannot tell which one was missing.
     */
    private WfStatus findStatus(final String workplanId, final String statusId) throws ComoException {
        WfWorkplan foundWorkplan = Stream.of(masterDataAccessor.getWorkplanModel().getAllWorkplans()).filter(workplan -> workplan.createAbpData().getAbpinac().equals(workplanId)).findFirst().orElse(null);
        if (foundWorkplan == null) {
            return null;
        }

        return foundWorkplan.getStatuses().stream().filter(status -> status.createStaData().getStainac().equals(statusId)).findFirst().orElse(null);
    }

    /**
     * Linear scan of all media types for the first whose inac equals assetTypeId, or null if none
     * matches.
     */
    private MediaType findAssetType(final String assetTypeId) throws ComoException {
        return Stream.of(masterDataAccessor.getMediaTypes().getAll()).filter(assetType -> assetType.getMediaTypeData().getBtyinac().equals(assetTypeId)).findFirst().orElse(null);
    }

    /**
     * Generate ImageOrders from the list of items passed to this object.
     *
     * @return List of {@link com.drasalor.lago.link.v3.service.assetorders.AssetOrderTools.IOrderResultContainer} generated for each ImageOrder. Only created orders get an ImageOrder ID, failed ones get status and message fields generated.
     * @throws ComoException Redirected exception.
     */
    public List<AssetOrderTools.IOrderResultContainer> createOrders() throws ComoException {
        List<AssetOrderTools.IOrderResultContainer> results = new ArrayList<>();

        // Every model must have a photo studio, since getPhotoStudio() is dereferenced here
        // without a null check. Collecting into sets removes duplicates, so ten models that share
        // one studio lead to a single lookup.
        Set<String> photoStudioIds = models.stream().map(model -> model.getPhotoStudio().getPhotoStudioId()).collect(Collectors.toSet());
        // The supplier is optional, so models without one are filtered out instead of adding a
        // null ID.
        Set<String> supplierIds = models.stream().filter(model -> model.getSupplier() != null).map(model -> model.getSupplier().getSupplierId()).collect(Collectors.toSet());
        Set<String> deliveryTypeIds = models.stream().map(model -> model.getPhotoStudio().getDeliveryTypeId()).collect(Collectors.toSet());

        // The global config flag defaults to false when it is not set.
        boolean makeFileNameUnique = masterDataAccessor.getGlobalCentralConfigAccessor().getBooleanValue("LAGO", "Assets", "UniqueFileNames", false);

        // Loading once before the loop avoids one query per model; an ID with no matching row is
        // simply absent from its map, and the per-model setters receive these maps.
        Map<String, AdrData> photoStudios = AssetOrderLoaders.loadPhotoStudios(sqlAccess, photoStudioIds);
        Map<String, AdrData> suppliers = AssetOrderLoaders.loadSuppliers(sqlAccess, supplierIds);
        Map<String, PotData> deliveryTypes = AssetOrderLoaders.loadDeliveryTypes(sqlAccess, deliveryTypeIds);

        // Main processing loop. One model per each ImageOrder
        for (AssetOrderCreateApiModel model : models) {
            // Each model adds exactly one entry, so results line up index by index with models.
            results.add(createSingle(model, photoStudios, suppliers, deliveryTypes, makeFileNameUnique));
        }

        return results;
    }

    private AssetOrderTools.IOrderResultContainer createSingle(AssetOrderCreateApiModel model, Map<String, AdrData> photoStudios, Map<String, AdrData> suppliers, Map<String, PotData> deliveryTypes, final boolean makeFileNameUnique) throws ComoException {
        // The uniqueness step runs only when the config flag is set and replaces the plain name;
        // the resulting name is what the dummy image gets.
        String uniqueName = MediaMgr.makeFilename(model.getAssetName());
        // Acts as an out-parameter: setContextData stores the article or element variant key here
        // and the mail data provider reads it later. It starts at 0, which is also the value left
        // when the model has no context.
        AtomicInteger resultVariantKey = new AtomicInteger(0);

        if (makeFileNameUnique) {
            MediaFileNameUniqueness uniqueness = new MediaFileNameUniqueness(sqlAccess);
            uniqueName = uniqueness.makeUnique(uniqueName + ".tif");
        }

        IorData iorData = new IorData();
        AssetOrderTools.IOrderResultContainer error;

        // Each check can fill fields of iorData or return an error; an early return drops the
        // partly filled iorData and writes nothing.
        error = AssetOrderTools.setPhotoStudioData(iorData, model.getPhotoStudio(), photoStudios, deliveryTypes);
        if (error != null) {
            return error;
        }

        error = AssetOrderTools.setSupplierData(iorData, model.getSupplier(), suppliers);
        if (error != null) {
            return error;
        }

        error = setContextData(dependencyResolver, iorData, model, resultVariantKey);
        if (error != null) {
            return error;
        }

        AssetOrderTools.setUserFields(dependencyResolver.getMasterDataCache(), iorData, model.getUserFields());

        // The asset type and status checks run after the context checks but still before the dummy
        // image is created, so a bad type or workflow leaves no orphan image.
        MediaType foundAssetType = findAssetType(model.getAssetTypeId());
        if (foundAssetType == null) {
            return new AssetOrderTools.ErrorResultContainer(String.format("Asset type [%s] not found", model.getAssetTypeId()));
        }

        WfStatus foundStatus = findStatus(model.getWorkflowId(), model.getStatusId());
        if (foundStatus == null) {
            return new AssetOrderTools.ErrorResultContainer(String.format("Workflow [%s] or status [%s] not found", model.getWorkflowId(), model.getStatusId()));
        }

        DummyImageCreator dummyImageCreator = new DummyImageCreator(sqlAccess);
        // The new image gets the unique name, the found media type and the found workflow status;
        // its key links the order to it below.
        BldKeyObj newImageKey = dummyImageCreator.create(currentUserKey.getBnunamc(), lfsClient.getServletUrl(), lfsClient.getLfsUser(), lfsClient.getLfsPassword(), uniqueName, foundAssetType.getMediaTypeDataKey(), foundStatus.getKey());

        iorData.setIordord(sqlAccess.getCurrentDate());
        iorData.setIorstas((short) 0);
        iorData.setIorbldkeyi(newImageKey.getBldkeyi());
        iorData.setIorbnunamc(currentUserKey.getBnunamc());

        // A caller-supplied order ID is used only when it is non-blank; null, "" or "  " all fall
        // back to a random UUID string.
        if (StringUtils.isNotBlank(model.getOrderId())) {
            iorData.setIorinac(model.getOrderId());
        } else {
            iorData.setIorinac(UUID.randomUUID().toString());
        }

        // The order is inserted before the mail provider is built, so the provider sees the
        // complete iorData.
        ImageOrderMgr.addOrder(sqlAccess, iorData);

        // Determine if any emails should be sent (and make appropriate changes to the model).
        IImageOrderMailDataProvider mailDataProvider = AssetOrderTools.createMailDataProvider(sqlAccess, currentUserKey, lfsClient, resourceMgr, iorData, resultVariantKey.get());

        // Mail flags are set only when sendEmail reports true: flag 1 if the photo studio asked
        // for mail and flag 2 if a supplier exists and asked for it. The order is then written a
        // second time to store the flags.
        if (AssetOrderTools.sendEmail(AssetOrderTools.createMailer(sqlAccess, mailDataProvider), model.getPhotoStudio(), model.getSupplier())) {
            if (model.getPhotoStudio().isSendEmail()) {
                iorData.setIorsnds(FlagTools.setFlag(iorData.getIorsnds(), 1));
            }
            if (model.getSupplier() != null && model.getSupplier().isSendEmail()) {
                iorData.setIorsnds(FlagTools.setFlag(iorData.getIorsnds(), 2));
            }

            ImageOrderMgr.updOrder(sqlAccess, iorData);
        }

        return new AssetOrderTools.CreatedResultContainer(iorData);
    }

    /**
     * Set context-related fields of the ImageOrder data object.
     *
     * @param orderData     ImageOrder data object to be modified.
     * @param model         ImageOrder model passed into the API.
     * @return If an error occurs, an error result container.
     * @throws ComoException Redirected exception.
     */
    public AssetOrderTools.ErrorResultContainer setContextData(final AssetOrderApiModelDependencyResolver dependencyResolver, IorData orderData, AssetOrderCreateApiModel model, AtomicInteger resultVariantKey) throws ComoException {
        // With no context object the method returns at once and leaves the context fields and the
        // variant key untouched.
        if (model.getContext() == null) {
            return null;
        }

        AssetOrderContextApiModel context = model.getContext();

        // Article and element contexts exclude each other; a model that sets both gets an error
        // rather than having one of them picked.
        if (context.getArticleId() != null && context.getElementId() != null) {
            return new AssetOrderTools.ErrorResultContainer("It is not possible to set the context for article and element at the same time.");
        }

        if (context.getArticleId() != null) {
            return handleArticleContext(dependencyResolver, orderData, context, resultVariantKey);
        } else if (context.getElementId() != null) {
            return handleElementContext(dependencyResolver, orderData, context, resultVariantKey);
        } else {
            // No context
            orderData.setIorartkeyi(0);
            orderData.setIorprokeyi(0);
            orderData.setIorotys((short) 0);

            resultVariantKey.set(0);
            return null;
        }
    }

    // Handle article context. Retrieve article, set IOR fields and project variant key.
    private AssetOrderTools.ErrorResultContainer handleArticleContext(final AssetOrderApiModelDependencyResolver dependencyResolver, IorData orderData, AssetOrderContextApiModel context, AtomicInteger resultVariantKey) throws ComoException {
        ArticleIdApiModel articleId = context.getArticleId();

        ArtData artData = null;
        // Any exception from the lookup is swallowed, so a failing lookup is reported the same way
        // as a missing article, as an error result for this model only.
        try {
            artData = dependencyResolver.getArticleById(articleId.getArticleId(), articleId.getArticleProjectId(), articleId.getArticleProjectVariantId(), false);
        } catch (Exception ignored) {
        }

        if (artData == null) {
            return new AssetOrderTools.ErrorResultContainer(String.format("Article [ID: %s, Project ID: %s, Project Variant ID: %s] not found.", articleId.getArticleId(), articleId.getArticleProjectId(), articleId.getArticleProjectVariantId()));
        }

        // The object type marks the order as article-bound; the article key and its text are
        // copied onto the order.
        orderData.setIorotys(BoztypEnum.BOZ_ARTICLE.value);
        orderData.setIorartkeyi(artData.getArtkeyi());
        orderData.setIoratxc(artData.getArtbezc());

        // The article's variant key is what the mail data provider later receives.
        resultVariantKey.set(artData.getArtkavkeyi());

        // The project is resolved from the article's project ID; if it is missing, the article
        // fields already set are discarded along with iorData.
        return setProjectData(dependencyResolver, orderData, articleId.getArticleProjectId());
    }

    // Handle element context. Retrieve element, set IOR fields and project variant key.
    private AssetOrderTools.ErrorResultContainer handleElementContext(final AssetOrderApiModelDependencyResolver dependencyResolver, IorData orderData, AssetOrderContextApiModel context, AtomicInteger resultVariantKey) throws ComoException {
        ElementIdApiModel elementId = context.getElementId();

        ProData proData = null;
        try {
            // Same swallowing as for articles: any lookup exception becomes a "not found" error
            // for this model.
            proData = dependencyResolver.getElementById(elementId.getElementId(), elementId.getElementProjectId(), elementId.getElementProjectVariantId(), false);
        } catch (Exception ignored) {
        }

        if (proData == null) {
            return new AssetOrderTools.ErrorResultContainer(String.format("Element [ID: %s, Project ID: %s, Project Variant ID: %s] not found.", elementId.getElementId(), elementId.getElementProjectId(), elementId.getElementProjectVariantId()));
        }

        // Mirrors the article case, using the element object type, the element key, its text and
        // its variant key.
        orderData.setIorotys(BoztypEnum.BOZ_ELEMENT.value);
        orderData.setIorprokeyi(proData.getProkeyi());
        orderData.setIoretxc(proData.getProbezc());

        resultVariantKey.set(proData.getProkavkeyi());

        return setProjectData(dependencyResolver, orderData, elementId.getElementProjectId());
    }

    // Retrieve project and set IOR fields
    private AssetOrderTools.ErrorResultContainer setProjectData(final AssetOrderApiModelDependencyResolver dependencyResolver, IorData orderData, String projectId) throws ComoException {
        // This lookup is not wrapped in try/catch, so an exception here, unlike in the article and
        // element lookups, propagates and ends the whole batch.
        KatData project = dependencyResolver.getProjectById(projectId, false);
        if (project == null) {
            return new AssetOrderTools.ErrorResultContainer(String.format("Project [%s] not found", projectId));
        }

        // Both the project key and the project's type key are copied onto the order.
        orderData.setIorkatkeyi(project.getKatkeyi());
        orderData.setIorktykeyi(project.getKatktykeyi());

        return null;
    }
}
