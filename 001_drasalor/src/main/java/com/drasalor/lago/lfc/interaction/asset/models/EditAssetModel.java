/*
 * Backs a property-editor dialog that edits one or more existing asset records, or copies them
 * first when the interaction type is COPY. The constructor loads the asset rows and their file
 * detail records, clones the rows, and builds the extra property datas. addCustomDatas places
 * those datas in groups, and initializeDatas fills each property from the first asset, or puts it
 * in the don't-care state when the assets disagree; applyEditingRights then makes fields read-only
 * by rights and by the locked flag. saveChanges writes dialog values into the asset and file rows,
 * then stores clusters, keywords and workflow changes. The images list and assetFiles map are
 * shared state: every init method reads the first asset and its file record from them, and saving
 * updates assetFiles when a file record is split off or copies are made.
 */
package com.drasalor.lago.lfc.interaction.asset.models;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.Checksum;
import com.drasalor.common.tools.misc.NumberFormatter;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.common.tools.types.CMBoolean;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.common.tools.units.UnitConverter;
import com.drasalor.lago.lfc.image.AssetAttributesTool;
import com.drasalor.lago.lfc.interaction.asset.AssetImportPropertyId;
import com.drasalor.lago.lfc.interaction.asset.IAssetImportModelDataProvider;
import com.drasalor.lago.lfc.interaction.impl.util.DialogUtils;
import com.drasalor.lago.lfc.interaction.impl.util.DontCareStateHelper;
import com.drasalor.lago.lfc.interaction.impl.validation.MandatoryValidator;
import com.drasalor.lago.lfc.interaction.preferences.PreferencesPageEnum;
import com.drasalor.lago.lfc.interaction.preferences.PreferencesPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IAssignmentPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataLoaderPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataSetFieldId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertyValueTypeEnum;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.genericproperties.ids.AssetPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.InteractionType;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.UserfieldsTool2;
import com.drasalor.lago.lfc.interaction.workflow.EditWobModel;
import com.drasalor.lago.lfc.interaction.workflow.EditWobPropertyId;
import com.drasalor.lago.lfc.media.AssetCopier;
import com.drasalor.lago.lfc.mediaassignment.MediaWorkgroupAssignmentTools;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.rights.ImageRightsChecker;
import com.drasalor.lago.lfc.tools.DataSetHelper;
import com.drasalor.lago.model.datasets.BftKeyObj;
import com.drasalor.lago.model.datasets.BidData;
import com.drasalor.lago.model.datasets.BidKeyObj;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.LanData;
import com.drasalor.lago.model.datasets.LanKeyObj;
import com.drasalor.lago.model.datasets.SlwKeyObj;
import com.drasalor.lago.model.structs.TypedKey;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.MediaDialogResId;
import com.drasalor.webservices.common.lfc.media.MediaFieldsPacker;
import com.drasalor.webservices.common.lfc.media.MediaMetaDataTableDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * The model for editing assets
 */
public class EditAssetModel extends CommonAssetModel
{

    /**
     * Group id for the meta data table group, which addCustomDatas creates only when exactly one
     * asset is edited.
     */
    public static final String META_DATA_GROUP_ID = "MetaDataGroupId";

    /**
     * Group id for the keywords group that addCustomDatas creates to hold keywordsData.
     */
    public static final String KEYWORDS_GROUP_ID = "KeywordsGroupId";

    /** the images to which changes are applied */
    private final List<BldData> images;

    /** Contains the file detail data for the images by bldkeyi */
    private final Map<BldKeyObj, BidData> assetFiles;

    /** true if the images are locked by the user */
    private final ITypedPropertyData<Boolean> lockedFlagData;

    /** the color depth of the image data */
    private final ITypedPropertyData<String> colorDepthData;

    /** the resolution of the image data */
    private final ITypedPropertyData<String> resolutionData;

    /** the dimensions of the image data */
    private final ITypedPropertyData<String> dimensionData;

    /** The filename */
    private final ITypedPropertyData<String> fileNameData;

    /** The filesize, meaningful only for single asset editing and/or information purposes */
    private final ITypedPropertyData<String> fileSizeData;

    /** The format (png, tif, jpg, psd...) meaningful only for single asset editing and/or information purposes */
    private final ITypedPropertyData<String> formatData;

    /** When was this image created? */
    private final ITypedPropertyData<Date> createdDateData;

    /** Who created this image? */
    private final ITypedPropertyData<String> createdByData;

    /** When was this image modified? */
    private final ITypedPropertyData<Date> changedDateData;

    /** Who modified this image? */
    private final ITypedPropertyData<String> changedByData;

    /** Key auto-generated attribute. */
    private final ITypedPropertyData<String> keyData;

    /** The keywords as a keyword tree data property */
    private final IAssignmentPropertyData<StructuredDataTO> keywordsData;

    /** The object that constructs and displays a tree table of keywords */
    private final KeywordsTreeBuilder keywordsTreeBuilder;

    /** current user, needed to decide whether the locked flag may be changed */
    private final String user;

    /** The language that the user has chosen */
    private final LanKeyObj userLaguage;

    /**
     * The type of all images. <code>null</code> if the images have different types.
     */
    private final BtyKeyObj assetType;

    /**
     * The assignment of asset type to catalog types
     */
    private final ListMap<BtyKeyObj, KtyKeyObj> catalogTypeAssignments;

    /**
     * The type of interaction, e.g. copying or editing the assets
     */
    private InteractionType interactionType;

    /**
     * Client handed to AssetCopier when copyAssetsIntoCluster duplicates an asset's files.
     */
    private LFSClient lfsClient;

    /**
     * Source of database cursors for the meta data table loader and for the cursor opened in
     * copyAssetsIntoCluster.
     */
    private CMCursorFactory cursorFactory;

    /**
     * Constructor
     * 
     * @param dataProvider The provider that provides the model with data.
     * @param editWobModel The model that handles processing of the assets within their workflow.
     * @param locale The locale within which language to use
     * @param user The name of the logged-in user
     * @param imageKeys The keys of the images to edit. <b>May not be NULL and must contain at least one image!</b>
     * @param interactionType The type of interaction for the asset import dialog.
     *        Depending on this the model may preset some values
     * @param lfsClient The client used for copying asset files
     * @param cursorFactory The factory for database cursors
     */
    @SuppressWarnings("boxing")
    public EditAssetModel(IAssetImportModelDataProvider dataProvider,
        EditWobModel editWobModel, Locale locale, String user, List<BldKeyObj> imageKeys,
        InteractionType interactionType, LFSClient lfsClient, CMCursorFactory cursorFactory)
    {
        // Java requires the super call first, so the base model receives dataProvider,
        // editWobModel and locale before the null checks below run.
        super(dataProvider, editWobModel, locale);

        this.interactionType = interactionType;
        this.user = user;
        this.lfsClient = lfsClient;
        this.cursorFactory = cursorFactory;

        // Both checks run before imageKeys or user is used. An empty list passes here, but
        // getTemplate calls get(0), which then throws IndexOutOfBoundsException, so at least one
        // key is a precondition.
        if (imageKeys == null)
        {
            throw new IllegalArgumentException("The parameter imageKeys may not be NULL");
        }
        if (user == null)
        {
            throw new IllegalArgumentException("The parameter user may not be NULL");
        }

        // The array is sized to the key count, so List.toArray fills it in place. The same filled
        // array is reused for getBidForBld, so both lookups use the same keys in the same order.
        BldKeyObj[] bldKeys = new BldKeyObj[imageKeys.size()];
        @SuppressWarnings("null")
        List<BldData> imageList = Arrays.asList(this.dataProvider.loadAll(imageKeys.toArray(bldKeys),
            BldData.class));
        // The images field holds clones of the loaded records, so dialog edits apply to the clones
        // and not to the instances the provider returned. Wrapping in ArrayList makes the list
        // mutable, since toList() gives an unmodifiable one.
        this.images = new ArrayList<BldData>(imageList.stream().map(BldData::clone).toList());

        // File detail records keyed by asset key. Every init method and storeColorCorFlag look up
        // an asset's file record here, and saveChanges writes each looked-up record back with
        // updateRow.
        this.assetFiles = this.dataProvider.getBidForBld(bldKeys);

        List<LanData> languages = Arrays.asList(this.dataProvider.getAllLanguages());
        // The language matching the locale. The keywords tree and the keyword lookup in
        // initKeywordsData both use it.
        this.userLaguage = DialogUtils.resolveUserLanguage(this.locale, languages);

        // Each extra property data is created with its id and a localized default display name.
        // addCustomDatas groups these datas and initializeDatas fills them.
        this.lockedFlagData = FACTORY.createBooleanData(AssetImportPropertyId.LOCKEDFLAG);
        this.lockedFlagData.setDefaultName(this.resourceMgr
            .getText(CommonStringsResId.CommonStrings_lockedByUser));

        this.keyData = FACTORY.createTextData(AssetImportPropertyId.KEY);
        this.keyData.setDefaultName(this.resourceMgr.getText(CommonStringsResId.CommonStrings_key));

        this.colorDepthData = FACTORY.createTextData(AssetImportPropertyId.COLOR_DEPTH);
        this.colorDepthData.setDefaultName(this.resourceMgr.getText(CommonStringsResId.CommonStrings_colorDepth));

        this.resolutionData = FACTORY.createTextData(AssetImportPropertyId.RESOLUTION);
        this.resolutionData.setDefaultName(this.resourceMgr.getText(CommonStringsResId.CommonStrings_resolution));

        this.dimensionData = FACTORY.createTextData(AssetImportPropertyId.DIMENSION);
        this.dimensionData.setDefaultName(this.resourceMgr.getText(CommonStringsResId.CommonStrings_Dimension));

        this.fileNameData = FACTORY.createTextData(AssetImportPropertyId.FILE_NAME);
        this.fileNameData.setDefaultName(this.resourceMgr.getText(CommonStringsResId.CommonStrings_filename));

        this.fileSizeData = FACTORY.createTextData(AssetImportPropertyId.FILE_SIZE);
        this.fileSizeData.setDefaultName(this.resourceMgr.getText(CommonStringsResId.CommonStrings_filesize));

        this.formatData = FACTORY.createTextData(AssetImportPropertyId.FORMAT);
        this.formatData.setDefaultName(this.resourceMgr.getText(CommonStringsResId.CommonStrings_format));

        this.createdDateData = FACTORY.createDateData(AssetImportPropertyId.CREATED_DATE);
        this.createdDateData.setDefaultName(this.resourceMgr.getText(CommonStringsResId.CommonStrings_createdOn));

        this.createdByData = FACTORY.createTextData(AssetImportPropertyId.CREATED_BY);
        this.createdByData.setDefaultName(this.resourceMgr.getText(CommonStringsResId.CommonStrings_createdBy));

        this.changedDateData = FACTORY.createDateData(AssetImportPropertyId.CHANGED_DATE);
        this.changedDateData.setDefaultName(this.resourceMgr.getText(CommonStringsResId.CommonStrings_modifiedOn));

        this.changedByData = FACTORY.createTextData(AssetImportPropertyId.CHANGED_BY);
        this.changedByData.setDefaultName(this.resourceMgr.getText(CommonStringsResId.CommonStrings_modifiedBy));

        // The builder owns keywordsData. saveChanges reads the assignment from the builder's
        // getAssignedKeywords, not from the data value.
        this.keywordsTreeBuilder = new KeywordsTreeBuilder(locale, this.userLaguage, dataProvider);

        this.keywordsData = this.keywordsTreeBuilder.getKeywordsData();

        // clusterData comes from the base model and may be null; all cluster handling in this
        // class checks for that first.
        if (this.clusterData != null)
        {
            // A user who may not see all clusters may not allow to change the set of clusters to nothing.
            // Because if he does that the media is entirely removed from his view.
            boolean userIsGlobal = this.dataProvider.getRightsChecker().maySeeAllClusters();
            // Only users without global cluster visibility get the mandatory validator, so they
            // cannot save an empty cluster selection.
            if (!userIsGlobal)
            {
                MandatoryValidator<List<CltKeyObj>> mandatoryValidator = new MandatoryValidator<List<CltKeyObj>>(this.locale, null);
                this.clusterData.addValidator(mandatoryValidator);
            }
            initClusterData();
        }

        // When all assets share one type, assetType is taken from the first asset. When the types
        // differ it stays null, and initBtyData shows that as don't-care; keyword and userfield
        // handling then follows that state of btyData.
        boolean dontCareState = DontCareStateHelper.checkDontCareState(this.images,
                DontCareStateHelper.DataSetFieldValueProvider.create(AssetImportPropertyId.TYPE));
        if (dontCareState)
        {
            this.assetType = null;
        }
        else
        {
            this.assetType = new BtyKeyObj(this.getTemplate().getBldbtykeyi());
        }

        // Holds each distinct asset type once; for example, five assets of two types give two
        // entries.
        HashSet<BtyKeyObj> mediaTypes = new HashSet<BtyKeyObj>();
        for (BldData image : this.images)
        {
            mediaTypes.add(new BtyKeyObj(image.getBldbtykeyi()));
        }

        this.catalogTypeAssignments = this.dataProvider.getCatalogTypeAssignments();
        // Each distinct type is looked up in the catalog type assignments. A true result is
        // handled as the types disagreeing, and workflow properties are then not initialized.
        // Otherwise the shared list filters the offered workplans.
        @SuppressWarnings("null")
        boolean differentCatalogTypeAssignments = DontCareStateHelper.checkDontCareState(mediaTypes,
            this.catalogTypeAssignments::get);
        if (differentCatalogTypeAssignments)
        {
            this.editWobModel.dontInitializeProperties();
        }
        else
        {
            // mediaTypes cannot be empty here because images has at least one entry. A type with
            // no assignment gives a null list, and null rather than an empty set is then passed as
            // the filter.
            List<KtyKeyObj> refCatalogTypes = this.catalogTypeAssignments.get(mediaTypes.iterator().next());
            this.editWobModel.setCatalogTypeFilterForWorkplans(refCatalogTypes == null ? null : new HashSet<KtyKeyObj>(refCatalogTypes));
        }

        this.lockedFlagData.addPropertyChangeListener(event -> {
            if (!event.isValueChanged())
            {
                return;
            }
        });
    }

    /**
     * Applies the rights for control of editing to the {@link #lockedFlagData}, the visible-for-all flag
     * and the other fields
     */
    private void applyEditingRights()
    {
        ImageRightsChecker imageRightsChecker = this.dataProvider.getRightsChecker().createImageRightsChecker();
        boolean mayEdit = imageRightsChecker.mayEditImageData();

        // Disable editing also if user is not allowed to edit the current type of image
        List<BtyKeyObj> editableAssetTypes = Arrays.asList(imageRightsChecker.getEditableImageTypes());
        // Editing needs the general edit right and needs every asset's type to be in the editable
        // list. For example, if one of three assets has a type missing from the list, all fields
        // become read-only.
        mayEdit &= this.images.stream().allMatch(bld -> editableAssetTypes.contains(new BtyKeyObj(bld.getBldbtykeyi())));

        // A null locked value, such as from the don't-care state, counts as locked, so fields are
        // read-only whenever the flag is unknown or set.
        boolean locked = this.lockedFlagData.getValue() == null || this.lockedFlagData.getValue().booleanValue();
        // Workflow properties, which EditWobPropertyId recognizes, and the locked flag itself are
        // left out of this loop; the locked flag gets its own rule below.
        for (IPropertyId propertyId : getAllProperties())
        {
            if (EditWobPropertyId.getEnum(propertyId.getPropertyId()) == null
                && !this.lockedFlagData.getId().getPropertyId().equals(propertyId.getPropertyId()))
            {
                getPropertyData(propertyId).setReadOnly(locked || !mayEdit);
            }
        }

        // This runs after the loop because the loop can set these properties back to editable.
        // Swapping the order would let always-read-only fields become editable.
        for(IPropertyId propertyId : alwaysReadOnlyDataIds)
        {
            IPropertyData<?> peData = getPropertyData(propertyId);
            if(peData != null)
            {
                peData.setReadOnly(true);
            }
        }
        // The locked flag's state depends only on mayChangeLockedFlag, not on its current value,
        // so a user allowed to change it can also unlock the assets again.
        this.lockedFlagData.setReadOnly(!mayChangeLockedFlag());
        // The property may be absent, hence the null check. It stays editable if the user may
        // either see hidden assets or administer them.
        IPropertyData<?> visibleForAllFlagPe = getPropertyData(AssetImportPropertyId.VISIBLEFORALLFLAG);
        if (visibleForAllFlagPe != null)
        {
            visibleForAllFlagPe.setReadOnly(!imageRightsChecker.maySeeHiddenImages()
                                            && !imageRightsChecker.mayAdminImages());
        }
    }

    @Override
    public void init()
    {
        // Rights are applied after the base initialization, so they act on the property datas as
        // they stand after it.
        super.init();
        applyEditingRights();
        // Registered last, so values set before this point do not mark visual changes; only later
        // changes do.
        addHasVisualChangesListener();
    }

    private void addHasVisualChangesListener()
    {
        // The listener ignores the event's details, so any change event on the four properties
        // sets hasVisualChanges.
        IPropertyChangeListener lstnr = event -> hasVisualChanges = true;

        this.lockedFlagData.addPropertyChangeListener(lstnr);
        this.notValidFlagData.addPropertyChangeListener(lstnr);
        this.validFromData.addPropertyChangeListener(lstnr);
        this.validUntilData.addPropertyChangeListener(lstnr);
    }

    @Override
    protected void addCustomDatas()
    {
        // From the third call on, each call's last argument is the id of the data added on the
        // line before, forming a chain. Keep that chain consistent when adding, removing or
        // reordering a field.
        addToGroup("ID_GENERAL_FIELDS_GROUP", this.lockedFlagData, AssetImportPropertyId.TEMPFLAG);
        addToGroup("ID_GENERAL_FIELDS_GROUP", this.keyData, AssetImportPropertyId.TYPE);
        addToGroup("ID_GENERAL_FIELDS_GROUP", this.colorDepthData, AssetImportPropertyId.KEY);
        addToGroup("ID_GENERAL_FIELDS_GROUP", this.resolutionData, AssetImportPropertyId.COLOR_DEPTH);
        addToGroup("ID_GENERAL_FIELDS_GROUP", this.dimensionData, AssetImportPropertyId.RESOLUTION);
        addToGroup("ID_GENERAL_FIELDS_GROUP", this.createdDateData, AssetImportPropertyId.DIMENSION);
        addToGroup("ID_GENERAL_FIELDS_GROUP", this.createdByData, AssetImportPropertyId.CREATED_DATE);
        addToGroup("ID_GENERAL_FIELDS_GROUP", this.changedDateData, AssetImportPropertyId.CREATED_BY);
        addToGroup("ID_GENERAL_FIELDS_GROUP", this.changedByData, AssetImportPropertyId.CHANGED_DATE);
        addToGroup("ID_GENERAL_FIELDS_GROUP", this.fileNameData, AssetImportPropertyId.CHANGED_BY);
        addToGroup("ID_GENERAL_FIELDS_GROUP", this.fileSizeData, AssetImportPropertyId.FILE_NAME);
        addToGroup("ID_GENERAL_FIELDS_GROUP", this.formatData, AssetImportPropertyId.FILE_SIZE);

        // The keywords group always exists; initKeywordsData makes its data read-only when the
        // assets have different types.
        addPropertiesGroup(new BridgePropertiesGroup(KEYWORDS_GROUP_ID,
            this.resourceMgr.getText(CommonStringsResId.CommonStrings_keywords)));
        addToGroup(KEYWORDS_GROUP_ID, this.keywordsData);

        // The meta data table shows one asset's data, so it is offered only when exactly one asset
        // is edited. Its loader is keyed by that asset's key.
        if (this.images.size() == 1)
        {
            addPropertiesGroup(new BridgePropertiesGroup(META_DATA_GROUP_ID, this.resourceMgr
                .getText(MediaDialogResId.GroupMetaData)));
            MediaMetaDataTableDataLoader mmdtdl = new MediaMetaDataTableDataLoader(this.locale, this.cursorFactory,
                    getTemplate().createKeyObj());
            IBasicDataLoader<StructuredDataTO> dl =
                new StructuredDataLoaderFactory(null, false).createDataLoaderLoaderForPaladino(mmdtdl, this.cursorFactory, this.locale);

            IDataLoaderPropertyData<StructuredDataTO> metaDataTableData =
                FACTORY.createStructuredSelectForDataLoader(AssetImportPropertyId.META_DATA_TABLE,
                    this.resourceMgr.getText(MediaDialogResId.NoMetaDataText), dl);
            // The table is display-only: it allows no selection, drag, drop or user selection, and
            // it has full width and automatic height.
            metaDataTableData.setPercentWidth(100);
            metaDataTableData.setAutoSizeHeight(true);
            metaDataTableData.setSelectionMode(IStructuredSelectPropertyData.SelectionMode.NONE);
            metaDataTableData.setDragAllowed(false);
            metaDataTableData.setDropAllowed(false);
            metaDataTableData.setUserSelectionSupported(false);
            addToGroup(META_DATA_GROUP_ID, metaDataTableData);
        }
    }

    @Override
    protected void initializeDatas()
    {
        // initBtyData must run first because initKeywordsData reads btyData's don't-care state.
        initBtyData();
        // initClusterData is also called from the constructor; running it here sets the cluster
        // options and value again from the loaded assets.
        if (this.clusterData != null)
        {
            initClusterData();
        }
        // Each generic initData call copies one field from the first asset, or sets don't-care
        // when the assets differ. initKeyData and initLockedFlagData set KEY and LOCKEDFLAG again
        // further down, and their values are the ones left in place.
        initData(AssetImportPropertyId.KEY);
        initData(AssetImportPropertyId.CREATED_DATE);
        initData(AssetImportPropertyId.CREATED_BY);
        initData(AssetImportPropertyId.CHANGED_DATE);
        initData(AssetImportPropertyId.CHANGED_BY);
        initData(AssetImportPropertyId.LAYOUTFLAG);
        initData(AssetImportPropertyId.TEMPFLAG);
        initData(AssetImportPropertyId.BLACKANDWHITEFLAG);
        initData(AssetImportPropertyId.NOTVALIDFLAG);
        initData(AssetImportPropertyId.LOCKEDFLAG);
        initData(AssetImportPropertyId.ENFORCEDNAME);
        initData(AssetImportPropertyId.VALIDFROM);
        initData(AssetImportPropertyId.VALIDUNTIL);
        initData(AssetImportPropertyId.INFO);

        initVisibleForAllData();
        initFileSizeData();
        initResolutionData();
        initKeyData();
        initLockedFlagData();
        initColorDepthData();
        initDimensionData();

        initKeywordsData();

        initColorCorFlag();
        initFileName();
        initFormat();

        // Userfields and asset properties are initialized from all edited assets, not only the
        // first one.
        IPlaceholderDataProvider placeHolderDataProvider = this.dataProvider.getPlaceholderDataProvider();
        initializeUserfields(placeHolderDataProvider, this.images, false);
        initializePropertyFields(this.images.stream().map(BldData::createKeyObj).toList(), false);
    }

    @Override
    public List<IPropertyId> getPropertiesToSubmitOnChange(IPropertyId changedProperty)
    {
        // The base list is extended in place, so it must be mutable. A keyword change is submitted
        // together with the keyword property itself.
        List<IPropertyId> retval = super.getPropertiesToSubmitOnChange(changedProperty);
        if (AssetImportPropertyId.KEYWORDS.getPropertyId().equals(changedProperty.getPropertyId()))
        {
            retval.add(changedProperty);
        }
        return retval;
    }

    public List<BldKeyObj> getAssetKeys()
    {
        // Keys of the edited assets; in COPY mode these are the originals, not the copies that
        // saveChanges returns.
        return this.images.stream().map(BldData::createKeyObj).toList();
    }

    /**
     * getter for interaction type
     * 
     * @return the type of interaction
     */
    public InteractionType getInteractionType()
    {
        return this.interactionType;
    }

    /** Handles the Initialization of the keywordsData property. */
    private void initKeywordsData()
    {
        // Keywords depend on the asset type, so with mixed types the keyword tree stays read-only
        // and is not loaded.
        if (this.btyData.isCurrentlyDontCare())
        {
            this.keywordsData.setReadOnly(true);
            return;
        }

        // The tree is built for the shared type, then marked with the keywords of the first asset
        // only, in the user's language.
        this.keywordsTreeBuilder.initForAssetType(this.assetType);
        SlwKeyObj[] keywords = this.dataProvider.getKeywords(getTemplate().createKeyObj(), this.userLaguage);
        this.keywordsTreeBuilder.setAssignedKeywords(Arrays.asList(keywords));
    }

    /**
     * Initialize {@link AssetImportPropertyId#COLORCORFLAG}
     */
    private void initColorCorFlag()
    {
        AssetImportPropertyId id = AssetImportPropertyId.COLORCORFLAG;
        ITypedPropertyData propertyData = (ITypedPropertyData) getPropertyData(id);

        boolean dontCare = DontCareStateHelper.checkDontCareState(this.images, DontCareStateHelper.DataSetFieldValueProvider.create(id));
        if (dontCare)
        {
            propertyData.setCurrentlyDontCare(true);
        }
        else
        {
            // The flag comes from the first asset's file record. Any non-zero bidcors counts as
            // true, so 1 or 2 give true and 0 gives false.
            BldData firstBldData = this.images.get(0);
            BidData firstBidData = this.assetFiles.get(firstBldData.createKeyObj());
            propertyData.setValue(firstBidData.getBidcors() != 0);
        }
    }

    /**
     * Intialize {@link AssetImportPropertyId#FILE_NAME}
     */
    private void initFileName()
    {
        AssetImportPropertyId id = AssetImportPropertyId.FILE_NAME;
        ITypedPropertyData propertyData = (ITypedPropertyData) getPropertyData(id);

        boolean dontCare = DontCareStateHelper.checkDontCareState(this.images, DontCareStateHelper.DataSetFieldValueProvider.create(id));
        if (dontCare)
        {
            propertyData.setCurrentlyDontCare(true);
        }
        else
        {
            // Taken from the first asset's file record; when assets differ, the don't-care branch
            // above applies instead.
            BldData firstBldData = this.images.get(0);
            BidData firstBidData = this.assetFiles.get(firstBldData.createKeyObj());

            propertyData.setValue(firstBidData.getBidfnmc());
        }
    }

    /**
     * Intialize {@link AssetImportPropertyId#FORMAT}
     */
    private void initFormat()
    {
        AssetImportPropertyId id = AssetImportPropertyId.FORMAT;
        ITypedPropertyData propertyData = (ITypedPropertyData) getPropertyData(id);

        boolean dontCare = DontCareStateHelper.checkDontCareState(this.images, DontCareStateHelper.DataSetFieldValueProvider.create(id));
        if (dontCare)
        {
            propertyData.setCurrentlyDontCare(true);
        }
        else
        {
            // Same pattern as the file name: the first asset's file record supplies the format
            // text.
            BldData firstBldData = this.images.get(0);
            BidData firstBidData = this.assetFiles.get(firstBldData.createKeyObj());

            propertyData.setValue(firstBidData.getBidftyc());
        }
    }

    /**
     * Tell if the user may change flag "locked by own user".
     *
     * @return <ul>
     *         <li><code>true</code> if changing the flag is allowed</li>
     *         <li><code>false</code> if the flag may not be changed.</li>
     *         </ul>
     */
    private boolean mayChangeLockedFlag()
    {
        ImageRightsChecker imageRightsChecker = this.dataProvider.getRightsChecker().createImageRightsChecker();
        // Both flags start true and each asset can only clear them. One asset created by another
        // user, or one asset the user may not edit, decides the result.
        boolean isCreator = true;
        boolean mayEdit = true;
        for (BldData image : this.images)
        {
            if (!image.getBlderbc().equals(this.user))
            {
                isCreator = false;
            }
            if (!imageRightsChecker.mayEdit(image.createKeyObj()))
            {
                mayEdit = false;
            }
        }

        // Example: the user created two of three assets and may edit all three. isCreator is
        // false, so the flag can be changed only with the privileged edit right.
        return mayEdit && (isCreator || imageRightsChecker.mayEditImageDataPriv());
    }

    /**
     * Handles the initialization of the dimension data
     */
    @SuppressWarnings("boxing")
    private void initDimensionData()
    {
        // Assets are compared by a "width height" string built from their file records, such as
        // "800 600", so they count as equal only when both numbers match.
        boolean dontCare = DontCareStateHelper.checkDontCareState(this.images, bldData -> {
            BidData bidData = this.assetFiles.get(bldData.createKeyObj());
            return bidData.getBidbrei() + " " + bidData.getBidhoei();
        });
        if (dontCare)
        {
            this.dimensionData.setCurrentlyDontCare(true);
        }
        else
        {
            BldData bldData = getTemplate();
            BidData bidData = this.assetFiles.get(bldData.createKeyObj());

            // The extent unit comes from the lists preference page and defaults to millimeters
            // when unset. The dimension is formatted in that unit and the locale.
            UnitConverter.ExtentUnit extentUnit = UnitConverter.ExtentUnit.getForId((int) this.dataProvider.getPreferencesHolder().getLongValue(PreferencesPageEnum.Pref_Lists.getId(), PreferencesPropertyId.extentUnit.name(), UnitConverter.ExtentUnit.MILLIMETER.getId()));
            String value = MediaFieldsPacker.getDimensionValue(extentUnit, bidData, this.locale);
            this.dimensionData.setValue(value);
        }
    }

    /**
     * Handles the initialization of the key data
     */
    private void initKeyData()
    {
        boolean dontCare = DontCareStateHelper.checkDontCareState(this.images, DontCareStateHelper.DataSetFieldValueProvider.create(AssetImportPropertyId.KEY));
        if (dontCare)
        {
            this.keyData.setCurrentlyDontCare(true);
        }
        else
        {
            // Shows a checksum of the first asset's numeric key rather than the key itself.
            this.keyData.setValue(Checksum.calc(getTemplate().getBldkeyi()));
        }
    }

    /**
     * Handles the initialization of the locked flag data
     */
    private void initLockedFlagData()
    {
        boolean dontCare = DontCareStateHelper.checkDontCareState(this.images, DontCareStateHelper.DataSetFieldValueProvider.create(AssetImportPropertyId.LOCKEDFLAG));

        if (dontCare)
        {
            this.lockedFlagData.setCurrentlyDontCare(true);
        }
        else
        {
            // The stored numeric flag is converted to Boolean here; storeDialogValues writes it
            // back through saveData.
            this.lockedFlagData.setValue(CMBoolean.intToBool(getTemplate().getBldspes()));
        }
    }

    /**
     * Handles the initialization of the color depth data
     */
    @SuppressWarnings("boxing")
    private void initColorDepthData()
    {
        boolean dontCare = DontCareStateHelper.checkDontCareState(this.images, DontCareStateHelper.DataSetFieldValueProvider.create(AssetImportPropertyId.COLOR_DEPTH));
        if (dontCare)
        {
            this.colorDepthData.setCurrentlyDontCare(true);
        }
        else
        {
            BldData bldData = getTemplate();
            BidData bidData = this.assetFiles.get(bldData.createKeyObj());

            // Example: a depth of 24 gives "24" followed by a space and the localized bit text.
            this.colorDepthData.setValue(bidData.getBiddeps() + " " +
                this.resourceMgr.getText(CommonStringsResId.CommonStrings_bit));
        }
    }

    /**
     * Handles the initialization of the resolution data
     */
    @SuppressWarnings("boxing")
    private void initResolutionData()
    {
        boolean dontCare = DontCareStateHelper.checkDontCareState(this.images, DontCareStateHelper.DataSetFieldValueProvider.create(AssetImportPropertyId.RESOLUTION));
        if (dontCare)
        {
            this.resolutionData.setCurrentlyDontCare(true);
        }
        else
        {
            BldData bldData = getTemplate();
            BidData bidData = this.assetFiles.get(bldData.createKeyObj());

            // Example: a resolution of 300 gives "300" followed by a space and the localized dpi
            // text.
            this.resolutionData.setValue(bidData.getBidaufi() + " " +
                this.resourceMgr.getText(CommonStringsResId.CommonStrings_dpi));
        }
    }

    /**
     * Handles the initialization of the file size data
     */
    @SuppressWarnings("boxing")
    private void initFileSizeData()
    {
        boolean dontCare = DontCareStateHelper.checkDontCareState(this.images, DontCareStateHelper.DataSetFieldValueProvider.create(AssetImportPropertyId.FILE_SIZE));
        if (dontCare)
        {
            this.fileSizeData.setCurrentlyDontCare(true);
        }
        else
        {
            BldData bldData = getTemplate();
            BidData bidData = this.assetFiles.get(bldData.createKeyObj());
            // The byte count is formatted for display by the locale-aware formatter.
            // storeDialogValues does not write this text back.
            this.fileSizeData.setValue(NumberFormatter.formatBytesSize(bidData.getBidfszi(), this.locale));
        }
    }

    /**
     * Handles the initialization of the visible for all data.
     */
    private void initVisibleForAllData()
    {
        boolean dontCare = DontCareStateHelper.checkDontCareState(this.images, DontCareStateHelper.DataSetFieldValueProvider.create(AssetImportPropertyId.VISIBLEFORALLFLAG));

        if (dontCare)
        {
            this.visibleForAllData.setCurrentlyDontCare(true);
        }
        else
        {
            // Only a value of exactly 1 counts as hidden, so 0 or any other value shows as visible
            // for all. storeDialogValues writes the inverse back as 0 or 1.
            boolean hidden = getTemplate().getBldhids() == 1;
            this.visibleForAllData.setValue(!hidden);
        }
    }

    /**
     * Initializes the data of the given dataset field from the first image
     */
    private void initData(IDataSetFieldId id)
    {
        // Only ids with a field index of zero or more are valid; a negative index throws at once.
        if (id.getFieldIndex() < 0)
        {
            throw new IllegalArgumentException();
        }

        // The property's value type decides which typed getter reads the field.
        ITypedPropertyData propertyData = (ITypedPropertyData) getPropertyData(id);
        PropertyValueTypeEnum propertyValueType = propertyData.getPropertyValueType();

        boolean dontCare = DontCareStateHelper.checkDontCareState(this.images, DontCareStateHelper.DataSetFieldValueProvider.create(id));
        if (dontCare)
        {
            propertyData.setCurrentlyDontCare(true);
        }
        else
        {
            Object value = null;
            BldData firstData = this.images.get(0);
            if (AssetImportPropertyId.KEY.equals(id))
            {
                // KEY is read as a number and shown as a checksum, matching what initKeyData sets.
                int key = firstData.getLongField(id.getFieldIndex());
                value = Checksum.calc(key);
            }
            else
            {
                switch (propertyValueType)
                {
                    case STRING:
                        value = firstData.getStringField(id.getFieldIndex());
                        break;
                    case BOOLEAN:
                        // Any non-zero short counts as true, so 2 gives TRUE and 0 gives FALSE.
                        short flag = firstData.getShortField(id.getFieldIndex());
                        value = flag == 0 ? Boolean.FALSE : Boolean.TRUE;
                        break;
                    case DATE:
                    case DATE_TIME:
                        value =  firstData.getDateTimeField(id.getFieldIndex());
                        break;
                    case DOUBLE:
                        value = firstData.getDoubleField(id.getFieldIndex());
                        break;
                    case LONG:
                        value = firstData.getNumericField(id.getFieldIndex());
                        break;

                    // Value types not listed leave value null, and setValue is still called with
                    // null.
                    default:
                        break;
                }
            }

            propertyData.setValue(value);
        }
    }

    /**
     * Initialize the image type data.
     */
    private void initBtyData()
    {
        // assetType is null exactly when the constructor found differing asset types.
        if (this.assetType == null)
        {
            this.btyData.setCurrentlyDontCare(true);
        }
        else
        {
            this.btyData.setPropertyOptions(getBtyOptions());
            this.btyData.setValue(this.assetType);
        }

        // The type is never editable in this dialog, whether or not it is don't-care.
        this.btyData.setReadOnly(true);
    }

    /**
     * Initialize the values for the cluster field.
     */
    private void initClusterData()
    {
        // Clusters of all assets are loaded in one call. The shown value always comes from the
        // first asset, and don't-care is added afterwards when the assets' cluster lists differ.
        List<BldKeyObj> imageKeys = DataSetHelper.getPrimaryKeyList(this.images);
        ListMap<BldKeyObj, CltKeyObj> clustersOfImages = this.dataProvider.getClustersOfImages(imageKeys);
        boolean dontCareState = DontCareStateHelper.checkDontCareState(imageKeys, clustersOfImages::get);
        List<CltKeyObj> assetClusters = clustersOfImages.get(getTemplate().createKeyObj());

        // In COPY mode, a non-global user is limited to clusters they can access. If the asset has
        // no clusters, all accessible clusters are preset; otherwise the intersection is used, so
        // asset clusters A,B and user clusters B,C give B.
        if (this.interactionType.equals(InteractionType.COPY))
        {
            boolean userIsGlobal = this.dataProvider.getRightsChecker().maySeeAllClusters();
            List<CltKeyObj> userClusters = Arrays.asList(this.dataProvider.getRightsChecker().getAccessibleClusters());

            this.clusterData.setPropertyOptions(getUserAndImageClusterOptions(this.images, true));
            // For the copy we only allow to set the options to the ones we have.
            if (userIsGlobal)
            {
                this.clusterData.setValue(assetClusters);
            }
            else
            {
                if (assetClusters == null || assetClusters.isEmpty())
                {
                    this.clusterData.setValue(userClusters);
                }
                else
                {
                    // retainAll runs on a copy, so assetClusters itself is not modified.
                    ArrayList<CltKeyObj> tempList = new ArrayList<CltKeyObj>(assetClusters);
                    tempList.retainAll(userClusters);
                    this.clusterData.setValue(tempList);
                }
            }
        }
        else
        {
            this.clusterData.setPropertyOptions(getUserAndImageClusterOptions(this.images, false));
            this.clusterData.setValue(assetClusters);
        }

        // Set only when the assets' cluster lists differ; the value above still comes from the
        // first asset.
        if (dontCareState)
        {
            this.clusterData.setCurrentlyDontCare(dontCareState);
        }
    }

    /**
     * @return the first bldData of the images
     * 
     */
    protected BldData getTemplate()
    {
        // Every init method treats this first asset as the reference; it throws
        // IndexOutOfBoundsException if the list is empty.
        return this.images.get(0);
    }

    /**
     * Stores the values from the dialog into all of the images
     */
    @SuppressWarnings({ "boolean" })
    private void storeDialogValues(List<BldData> images)
        throws ComoException
    {
        // The loop runs over the list passed in, which in COPY mode holds the copies, so the
        // originals are left unchanged.
        for (BldData template : images)
        {
            saveData(AssetImportPropertyId.LAYOUTFLAG, template);
            saveData(AssetImportPropertyId.TEMPFLAG, template);
            saveData(AssetImportPropertyId.BLACKANDWHITEFLAG, template);
            saveData(AssetImportPropertyId.NOTVALIDFLAG, template);
            saveData(AssetImportPropertyId.LOCKEDFLAG, template);
            saveData(AssetImportPropertyId.ENFORCEDNAME, template);
            saveData(AssetImportPropertyId.VALIDFROM, template);
            saveData(AssetImportPropertyId.VALIDUNTIL, template);
            saveData(AssetImportPropertyId.INFO, template);

            storeColorCorFlag(template);

            if (!this.visibleForAllData.isCurrentlyDontCare())
            {
                // The inverse of initVisibleForAllData: visible true stores 0 and false stores 1.
                // A don't-care field leaves each asset's flag untouched.
                short hiddenFlag = (short) (this.visibleForAllData.getValue() ? 0 : 1);
                template.setBldhids(hiddenFlag);
            }
        }
        // Userfield definitions depend on the asset type, so userfields and asset properties are
        // saved only when all assets share one type.
        if (!this.btyData.isCurrentlyDontCare())
        {
            UserfieldsTool2<BldData> userfieldsTool = UserfieldsTool2.<BldData> createForGlobalObjects(this.dataProvider.getMasterDataAccessor(),
                this.dataProvider.getUserFieldsDefinitionsProvider(this.btyData.getValue()), FACTORY, this.locale, this.dataProvider.getPlaceholderDataProvider());
            for (AssetImportPropertyId propertyId : AssetImportPropertyId.USERFIELDS)
            {
                IPropertyData<?> userfieldData = getPropertyData(propertyId);
                if (userfieldData != null)
                {
                    userfieldsTool.saveUserFieldProperty(userfieldData, images);
                }
            }
            storeAssetProperties(images);
        }
    }

    private void storeColorCorFlag(BldData template)
        throws ComoException
    {
        // Nothing happens unless the user changed the flag.
        IPropertyData<?> propertyData = getPropertyData(AssetImportPropertyId.COLORCORFLAG);
        if (propertyData.isChanged())
        {
            Boolean colorCorrFlag = (Boolean) propertyData.getValue();
            BidData bidData = this.assetFiles.get(template.createKeyObj());
            // If the file record's flag already matches, it is simply set again. If it differs,
            // the provider splits the files off into a new record, which is loaded, cloned and put
            // into assetFiles, and the asset is pointed at its key, so saveChanges writes the flag
            // to the new record.
            if((bidData.getBidcors() != 0) != colorCorrFlag )
            {
                BidKeyObj bidKey = this.dataProvider.splitOffFilesAndThumbnail(template.createKeyObj());
                bidData = (BidData) this.dataProvider.load(bidKey);
                // If the split-off record cannot be loaded, the method returns without setting the
                // flag.
                if(bidData == null)
                {
                    return;
                }
                bidData = bidData.clone();
                this.assetFiles.put(template.createKeyObj(), bidData);

                template.setBldbidkeyi(bidKey.getBidkeyi());
            }

            bidData.setBidcors(colorCorrFlag ? (short)1 : (short)0);
        }

    }

    private void storeAssetProperties(List<BldData> images)
        throws ComoException
    {
        // Each listed id is replaced by the id its property data carries before filtering, so the
        // filter sees those ids.
        List<IPropertyId> allPropIdList = getAllProperties();
        List<IPropertyId> originalAllPropIdList = new ArrayList<IPropertyId>();
        for (IPropertyId id : allPropIdList)
        {
            IPropertyId originalId = getPropertyData(id).getId();
            originalAllPropIdList.add(originalId);
        }
        List<AssetPropertyId> allAssetPropertyIds = AssetAttributesTool.filterAssetPropertyIds(originalAllPropIdList);
        List<IPropertyData<?>> allAssetPropertyDatas = new ArrayList<IPropertyData<?>>();
        for (AssetPropertyId id : allAssetPropertyIds)
        {
            IPropertyData<?> propData = getPropertyData(id);
            // Only changed properties are kept; if none changed, the provider call below is
            // skipped.
            if (propData.isChanged())
            {
                allAssetPropertyDatas.add(propData);
            }
        }
        if(!allAssetPropertyDatas.isEmpty())
        {
            Map<BftKeyObj, String> propTypeToValue = new HashMap<BftKeyObj, String>();
            for (IPropertyData<?> propData : allAssetPropertyDatas)
            {
                IPropertyId id = propData.getId();
                if (id instanceof AssetPropertyId)
                {
                    AssetPropertyId assetProp = (AssetPropertyId) id;
                    // Values are stored as strings keyed by the property's Bft key, and null
                    // becomes an empty string; a changed value of 42, for example, becomes "42".
                    // Two properties with the same key leave the later value.
                    propTypeToValue.put(new BftKeyObj(assetProp.getBftkeyi()),
                        propData.getValue() == null ? "" : propData.getValue().toString());
                }
            }
            this.dataProvider.storeAssetProperties(images, propTypeToValue);
        }
    }

    @Override
    public List<BldKeyObj> saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer)
        throws ComoException
    {
        List<BldData> imageDatas = this.images;
        List<BldKeyObj> imageKeys = DataSetHelper.getPrimaryKeyList(this.images);
        // One database date is fetched before any write, so every saved or copied asset gets the
        // same timestamp.
        Date modificationDate = this.dataProvider.getCurrentDbDate();

        if (this.interactionType.equals(InteractionType.COPY))
        {
            List<BldKeyObj> copiedAssetKeys = new ArrayList<BldKeyObj>();
            List<BldData> copiedAssets = new ArrayList<BldData>();
            for (BldData image : this.images)
            {
                if (this.clusterData != null)
                {
                    // A failed cluster copy returns null and is skipped, so fewer keys than assets
                    // can be returned.
                    BldData copied = copyAssetsIntoCluster(this.dataProvider, image.createKeyObj());
                    if (copied != null)
                    {
                        copiedAssetKeys.add(copied.createKeyObj());
                        copiedAssets.add(copied.clone());
                    }
                }
                else
                {
                    // Without cluster data, the provider copies each asset with all boolean
                    // options false and a null last argument.
                    BldData copied = this.dataProvider.copy(image.createKeyObj(), false, false, false, false, false,
                                                false, null);
                    copiedAssetKeys.add(copied.createKeyObj());
                    copiedAssets.add(copied.clone());
                }
            }

            // From here on the copies replace the originals as the rows to write. Their file
            // records are added to assetFiles so that later lookups by copy key find them.
            imageDatas = copiedAssets;

            imageKeys = copiedAssetKeys;
            Map<BldKeyObj, BidData> copiedFiles = this.dataProvider.getBidForBld(imageKeys.toArray(new BldKeyObj[imageKeys.size()]));
            this.assetFiles.putAll(copiedFiles);
        }

        // Dialog values go into the rows before updateRow, so the writes below include them.
        storeDialogValues(imageDatas);

        for (BldData image : imageDatas)
        {
            // Copies also get the current user and date as creator; every row gets them as last
            // modifier.
            if (this.interactionType.equals(InteractionType.COPY))
            {
                image.setBlderfd(modificationDate);
                image.setBlderbc(this.user);
            }

            image.setBlddlad(modificationDate);
            image.setBldnlbc(this.user);
            this.dataProvider.updateRow(image);
            // The asset's file record is written too, including any flag change or split-off
            // record from storeColorCorFlag.
            this.dataProvider.updateRow(this.assetFiles.get(image.createKeyObj()));
        }

        // Cluster, keyword and workflow changes go to imageKeys, so in COPY mode they apply to the
        // copies only.
        if (this.clusterData != null && this.clusterData.isChanged())
        {
            this.dataProvider.setClustersOfAssets(imageKeys, this.clusterData.getValue());
        }

        if (!this.keywordsData.isCurrentlyDontCare() && this.keywordsData.isChanged())
        {
            List<SlwKeyObj> value = this.keywordsTreeBuilder.getAssignedKeywords();

            // A null assignment is treated as none, so every asset gets an empty keyword array.
            if (value == null)
            {
                value = Collections.emptyList();
            }

            for (BldKeyObj imageKey : imageKeys)
            {
                this.dataProvider.setKeyWords(imageKey, value.toArray(new SlwKeyObj[0]));
            }
        }

        List<TypedKey> typedKeys = getTypeKeys(imageDatas);
        this.editWobModel.saveChanges(typedKeys);

        return imageKeys;
    }

    /**
     * Copies one asset using its own cursor and gives the copy the original's clusters. Depending
     * on the original's cluster count, it may also pass the dialog's clusters for reducing the
     * original's assignments. Any exception is logged and turns the result into null.
     */
    private BldData copyAssetsIntoCluster(IAssetImportModelDataProvider dataProvider, BldKeyObj bldKeyObj)
    {
        BldData resultBldData = null;
        // Try-with-resources closes the cursor on both the normal and the failure path.
        try (SQLAccess sqlAccess = this.cursorFactory.getCursor();)
        {
            BldKeyObj mediaKey = bldKeyObj;
            BldKeyObj mediaKeyOrg = mediaKey;
            boolean copyFiles = true;
            boolean copyThumbnail = true;
            boolean copyKeywords = true;
            boolean copyMetaData = true;
            boolean copyAssignments = false;
            boolean copyLtrData = true;
            List<BldKeyObj> bldKeyObjList = new ArrayList<BldKeyObj>();
            bldKeyObjList.add(bldKeyObj);
            // The copy gets exactly the original's clusters, which come from the provider. The
            // assetClusters read below through MediaWorkgroupAssignmentTools only decide whether
            // the original is reduced.
            ListMap<BldKeyObj, CltKeyObj> clusterKeysMap = dataProvider.getClustersOfImages(bldKeyObjList);
            List<CltKeyObj> clusterKeysList = clusterKeysMap.get(mediaKey);
            CltKeyObj[] clusterKeys = clusterKeysList.toArray(new CltKeyObj[clusterKeysList.size()]);

            BldData orgData = DataSetTools.getRow(sqlAccess, BldData.class, new AbstractDataSet[]
            { new BldKeyObj(mediaKey.getBldkeyi()), new BldData() });

            // This clone only supplies the type passed to the copier; the copier's result then
            // replaces it.
            resultBldData = orgData.clone();

            MediaWorkgroupAssignmentTools mwTools = new MediaWorkgroupAssignmentTools(sqlAccess);
            CltKeyObj[] assetClusters = mwTools.getMediaClusterAssignments(mediaKey);
            Set<CltKeyObj> assetClustersSet = null;
            AssetCopier assetCopier = new AssetCopier(sqlAccess, this.lfsClient);
            // Every copy flag is true except copyAssignments.
            resultBldData = assetCopier.copy(mediaKey, copyFiles, copyThumbnail, copyKeywords, copyMetaData,
                copyAssignments, copyLtrData, new BtyKeyObj(resultBldData.getBldbtykeyi()));
            // From here mediaKey names the copy, while mediaKeyOrg keeps the original for the
            // reduction below.
            mediaKey = resultBldData.createKeyObj();

            mwTools.setMediaClusterAssignments(clusterKeys, mediaKey);
            assetClustersSet = Arrays.stream(assetClusters).collect(Collectors.toSet());
            List<CltKeyObj> clustersToRemove = new ArrayList<>();
            clustersToRemove.addAll(clusterData.getValue());
            // True only when the original has exactly one cluster; the original is then left as it
            // is and the case is logged. With zero or several clusters, the dialog's clusters are
            // passed for the original, so original A,B,C with dialog B passes B.
            if(assetClustersSet.size() <= 1 && !assetClustersSet.isEmpty())
            {
                Logger.APPLICATION.log("can not reduce media cluster assignments");
            }
            else
            {
                mwTools.reduceMediaClusterAssignments(mediaKeyOrg, clustersToRemove);
            }
        }
        catch (Exception e)
        {
            Logger.APPLICATION.log(e);
            resultBldData = null;
        }
        // This log line runs after both the success and the failure path.
        Logger.APPLICATION.log("newClusterVariantIsGenerated");
        return resultBldData;
    }

    /**
     * Creates one image TypedKey per asset, in list order, for editWobModel.saveChanges.
     */
    protected List<TypedKey> getTypeKeys(List<BldData> bldDatas)
    {
        List<TypedKey> typedKeys = new ArrayList<TypedKey>();
        for (BldData bldData : bldDatas)
        {
            typedKeys.add(TypedKey.createImageKey(bldData.createKeyObj()));
        }
        return typedKeys;
    }


}
