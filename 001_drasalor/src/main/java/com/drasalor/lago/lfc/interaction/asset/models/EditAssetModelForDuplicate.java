/*
 * Builds a property-editor model that shows one or more assets side by side and saves the edits,
 * either back onto the same records or, in COPY mode, onto freshly copied assets. The constructor
 * loads the asset records and their file records, works out the user's edit right, and creates the
 * read-only technical properties. addCustomDatas places extra properties into groups.
 * initializeDatas fills each property from the first asset, or marks it don't-care when the assets
 * disagree, and then applies the preset values from propertyIdValueMap. init sets the read-only
 * flags, and the locked-flag listener recalculates them. saveChanges copies the dialog values onto
 * the data sets, writes or copies each asset, and then updates clusters, keywords and work plans
 * for the resulting keys.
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
import com.drasalor.lago.lfc.interaction.asset.AssetImportPropertyId;
import com.drasalor.lago.lfc.interaction.asset.IAssetImportModelDataProvider;
import com.drasalor.lago.lfc.interaction.impl.util.DialogUtils;
import com.drasalor.lago.lfc.interaction.impl.util.DontCareStateHelper;
import com.drasalor.lago.lfc.interaction.propertyeditor.IAssignmentPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataLoaderPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataSetFieldId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertyValueTypeEnum;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.genericproperties.GenericPropertiesTool;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.InteractionType;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.UserfieldsTool2;
import com.drasalor.lago.lfc.interaction.workflow.EditWobModel;
import com.drasalor.lago.lfc.interaction.workflow.EditWobPropertyId;
import com.drasalor.lago.lfc.media.AssetCopier;
import com.drasalor.lago.lfc.media.MediaFieldsHelper;
import com.drasalor.lago.lfc.mediaassignment.MediaWorkgroupAssignmentTools;
import com.drasalor.lago.lfc.mediatype.MediaType;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.rights.ImageRightsChecker;
import com.drasalor.lago.lfc.tools.DataSetHelper;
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
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.structs.TypedKey;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.MediaDialogResId;
import com.drasalor.webservices.common.lfc.media.MediaMetaDataTableDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class EditAssetModelForDuplicate extends CommonAssetModel 
{
  /**
   * Group ids for the two extra groups registered in addCustomDatas; the meta data group only
   * exists when exactly one asset is edited.
   */
  public static final String META_DATA_GROUP_ID = "MetaDataGroupId";
  public static final String KEYWORDS_GROUP_ID = "KeywordsGroupId";

  /**
   * The list of images to be edited
   */
  private final List<BldData> images;

  /**
   * The assigned image files of the images to be edited
   */
  private final Map<BldKeyObj, BidData> assetFiles;

  /**
   * Its change listener, registered at the end of the constructor, recalculates every read-only
   * flag through applyEditingRights.
   */
  private final ITypedPropertyData<Boolean> lockedFlagData;

  /**
   * These technical properties are filled from the file record of the template asset and are put
   * on alwaysReadOnlyDataIds in the constructor, so the dialog never lets them be edited.
   */
  private final ITypedPropertyData<String> colorDepthData;
  private final ITypedPropertyData<String> resolutionData;
  private final ITypedPropertyData<String> dimensionData;
  private final ITypedPropertyData<String> fileNameData;
  private final ITypedPropertyData<String> fileSizeData;
  private final ITypedPropertyData<String> formatData;
  private final ITypedPropertyData<Date> createdDateData;
  private final ITypedPropertyData<String> createdByData;
  private final ITypedPropertyData<Date> changedDateData;
  private final ITypedPropertyData<String> changedByData;
  private final ITypedPropertyData<String> keyData;

  /**
   * Obtained from keywordsTreeBuilder, which also holds the assigned keywords that saveChanges
   * reads back.
   */
  private final IAssignmentPropertyData<StructuredDataTO> keywordsData;
  private final KeywordsTreeBuilder keywordsTreeBuilder;

  /**
   * Only created in addCustomDatas when a single asset is edited; with several assets it stays
   * null.
   */
  private IDataLoaderPropertyData<StructuredDataTO> metaDataTableData;

  /**
   * Compared against each asset's creator field in mayChangeLockedFlag, and written into every
   * asset as the modifier in saveChanges.
   */
  private final String user;
  /**
   * Resolved once from the locale and the language list; used to build the keyword tree and to
   * load keywords.
   */
  private final LanKeyObj userLaguage;
  /**
   * Computed once in the constructor from rights and asset types; it does not change when the
   * locked flag changes, only the combination with that flag does.
   */
  private final boolean mayEdit;
  /**
   * Null when the selected assets have different types; initBtyData and the don't-care checks on
   * btyData depend on this.
   */
  private final BtyKeyObj assetType;
  private final ListMap<BtyKeyObj, KtyKeyObj> catalogTypeAssignments;
  /**
   * Handed to AssetCopier so that files are duplicated together with the records in COPY mode.
   */
  private LFSClient lfsClient;
  /**
   * Supplies the SQL access for the copy and the cursor for the meta data table loader.
   */
  private CMCursorFactory cursorFactory;
  /**
   * COPY changes both the cluster options in initClusterData and the save path in saveChanges; any
   * other value updates the existing rows.
   */
  private InteractionType interactionType;
  /**
   * Preset values applied at the very end of initializeDatas, so they override what the init
   * methods computed from the assets.
   */
  private Map<IPropertyId, Object> propertyIdValueMap;



  /**
   * The constructor of the model
   * @param dataProvider the data accessor for data related operations
   * @param editWobModel the model for handling the work plans associated with the images
   * @param locale the current locale
   * @param user the user who submits the modifications
   * @param imageKeys the primary keys of the images to be editied
   * @throws ComoException
   */
  public EditAssetModelForDuplicate( IAssetImportModelDataProvider dataProvider , EditWobModel editWobModel ,
      Locale locale , String user , List<BldKeyObj> imageKeys, 
      InteractionType interactionType,Map<IPropertyId, Object> propertyIdValueMap, LFSClient lfsClient,CMCursorFactory cursorFactory) throws ComoException
  {
    // The base model must be built first, because the following code uses dataProvider, locale,
    // resourceMgr and FACTORY.
    super(dataProvider,editWobModel,locale);
    this.interactionType=interactionType;
    this.user = user;
    this.propertyIdValueMap=propertyIdValueMap;
    this.lfsClient=lfsClient;
    this.cursorFactory=cursorFactory;
    // The plain field assignments above run before these null checks; the checks guard the lookups
    // that follow.
    if (imageKeys == null)
    {
      throw new IllegalArgumentException("The parameter imageKeys may not be NULL");
    }
    if (user == null)
    {
      throw new IllegalArgumentException("The parameter user may not be NULL");
    }

    // toArray fills this exactly sized array with the keys, so bldKeys holds the same keys and can
    // be reused for the file record lookup below.
    BldKeyObj[] bldKeys = new BldKeyObj[imageKeys.size()];
    // The order of images comes from loadAll, and images.get(0) is the template for all initial
    // values.
    this.images = Arrays.asList(this.dataProvider.loadAll(imageKeys.toArray(bldKeys),BldData.class));
    // Maps each asset key to its file record; the init methods and storeDialogValues look up the
    // template's or each asset's record here.
    this.assetFiles = this.dataProvider.getBidForBld(bldKeys);
    List<LanData> languages = Arrays.asList(this.dataProvider.getAllLanguages());
    this.userLaguage = DialogUtils.resolveUserLanguage(this.locale, languages);
    // Must run after images is set, because the rights check iterates over the loaded assets.
    this.mayEdit = mayEdit();

    this.lockedFlagData = FACTORY.createBooleanData(AssetImportPropertyId.LOCKEDFLAG);
    this.lockedFlagData.setDefaultName(this.resourceMgr.getText(CommonStringsResId.CommonStrings_lockedByUser));

    this.keyData = FACTORY.createTextData(AssetImportPropertyId.KEY);
    this.keyData.setDefaultName(this.resourceMgr.getText(CommonStringsResId.CommonStrings_key));
    
    
    colorDepthData = FACTORY.createTextData(AssetImportPropertyId.COLOR_DEPTH);
    colorDepthData.setDefaultName(resourceMgr.getText(CommonStringsResId.CommonStrings_colorDepth));
    resolutionData = FACTORY.createTextData(AssetImportPropertyId.RESOLUTION);
    resolutionData.setDefaultName(resourceMgr.getText(CommonStringsResId.CommonStrings_resolution));
    dimensionData = FACTORY.createTextData(AssetImportPropertyId.DIMENSION);
    dimensionData.setDefaultName(resourceMgr.getText(CommonStringsResId.CommonStrings_Dimension));
    fileNameData = FACTORY.createTextData(AssetImportPropertyId.FILE_NAME);
    fileNameData.setDefaultName(resourceMgr.getText(CommonStringsResId.CommonStrings_filename));
    fileSizeData = FACTORY.createTextData(AssetImportPropertyId.FILE_SIZE);
    fileSizeData.setDefaultName(resourceMgr.getText(CommonStringsResId.CommonStrings_filesize));
    formatData = FACTORY.createTextData(AssetImportPropertyId.FORMAT);
    formatData.setDefaultName(resourceMgr.getText(CommonStringsResId.CommonStrings_format));
    createdDateData = FACTORY.createDateData(AssetImportPropertyId.CREATED_DATE);
    createdDateData.setDefaultName(resourceMgr.getText(CommonStringsResId.CommonStrings_createdOn));
    createdByData = FACTORY.createTextData(AssetImportPropertyId.CREATED_BY);
    createdByData.setDefaultName(resourceMgr.getText(CommonStringsResId.CommonStrings_createdBy));
    changedDateData = FACTORY.createDateData(AssetImportPropertyId.CHANGED_DATE);
    changedDateData.setDefaultName(resourceMgr.getText(CommonStringsResId.CommonStrings_modifiedOn));
    changedByData = FACTORY.createTextData(AssetImportPropertyId.CHANGED_BY);
    changedByData.setDefaultName(resourceMgr.getText(CommonStringsResId.CommonStrings_modifiedBy));
    this.keywordsTreeBuilder = new KeywordsTreeBuilder(locale, userLaguage, dataProvider);
    this.keywordsData = keywordsTreeBuilder.getKeywordsData();

    // When the assets differ in their type field, for example one of type 3 and one of type 5, the
    // type is don't-care and assetType stays null.
    boolean dontCareState = DontCareStateHelper.checkDontCareState(images,
        DontCareStateHelper.DataSetFieldValueProvider.create(AssetImportPropertyId.TYPE));
    if (dontCareState)
    {
      this.assetType = null;
    }
    else
    {
      this.assetType = new BtyKeyObj(this.getTemplate().getBldbtykeyi());
    }

    // Collects the distinct types so that the catalog type assignments can be compared once per
    // type and not once per asset.
    Set<BtyKeyObj> mediaTypes = new HashSet<>();

    for (BldData image : images)
    {
      mediaTypes.add(new BtyKeyObj(image.getBldbtykeyi()));
    }

    this.catalogTypeAssignments = this.dataProvider.getCatalogTypeAssignments();
    // Don't-care here means that at least two of the types map to different catalog type lists, so
    // no single filter fits every asset.
    boolean differentCatalogTypeAssignments = DontCareStateHelper.checkDontCareState(mediaTypes, catalogTypeAssignments::get);
    if (differentCatalogTypeAssignments)
    {
      // The catalog type filter for the workplan selection can not be initialized
      this.editWobModel.dontInitializeProperties();
    }
    else
    {
      // All types share the same list at this point, so the first element of the set is
      // representative; a missing list becomes a null filter.
      List<KtyKeyObj> refCatalogTypes = catalogTypeAssignments.get(mediaTypes.iterator().next());
      this.editWobModel.setCatalogTypeFilterForWorkplans(refCatalogTypes != null ? new HashSet<>(refCatalogTypes) : null);
    }

    // Make specific properties always read-only
    alwaysReadOnlyDataIds.add(AssetImportPropertyId.TYPE);
    // Ids on alwaysReadOnlyDataIds are forced read-only in the second pass of applyEditingRights,
    // which overrides the lock-dependent first pass.
    alwaysReadOnlyDataIds.add(AssetImportPropertyId.KEY);

    alwaysReadOnlyDataIds.add(AssetImportPropertyId.COLOR_DEPTH);
    alwaysReadOnlyDataIds.add(AssetImportPropertyId.RESOLUTION);
    alwaysReadOnlyDataIds.add(AssetImportPropertyId.DIMENSION);
    alwaysReadOnlyDataIds.add(AssetImportPropertyId.FILE_NAME);
    alwaysReadOnlyDataIds.add(AssetImportPropertyId.FILE_SIZE);
    alwaysReadOnlyDataIds.add(AssetImportPropertyId.FORMAT);
    alwaysReadOnlyDataIds.add(AssetImportPropertyId.CREATED_DATE);
    alwaysReadOnlyDataIds.add(AssetImportPropertyId.CREATED_BY);
    alwaysReadOnlyDataIds.add(AssetImportPropertyId.CHANGED_DATE);
    alwaysReadOnlyDataIds.add(AssetImportPropertyId.CHANGED_BY);

    // Events that do not carry a real value change are ignored, so the flags are recalculated only
    // when the lock actually flips.
    this.lockedFlagData.addPropertyChangeListener(event ->
    {
      if (!event.isValueChanged())
      {
        return;
      }

      applyEditingRights();
    });
  }

  /**
   * Sets read-only flags in three passes, and each pass overrides the one before, so the order
   * matters: a general lock/right pass, then the always-read-only ids, then the locked and
   * visible-for-all flags.
   */
  private void applyEditingRights()
  {
    ImageRightsChecker imageRightsChecker = dataProvider.getRightsChecker().createImageRightsChecker();
    // A null value, as in the don't-care case, counts as locked, so mixed lock states leave the
    // fields read-only.
    boolean locked = lockedFlagData.getValue() != null ? lockedFlagData.getValue() : true;

    for (IPropertyId propertyId : getAllProperties())
    {
      // Work plan properties are skipped here; their editability is left to the work plan model.
      if (EditWobPropertyId.getEnum(propertyId.getPropertyId()) != null)
      {
        continue;
      }

      // By default all data where the edit rights are depending on the locked flag
      this.getPropertyData(propertyId).setReadOnly(locked || !mayEdit);
    }

    // Switch all data which are always read-only
    for (IPropertyId propertyId : this.alwaysReadOnlyDataIds)
    {
      // Ids without registered property data are skipped, because not every listed id needs to
      // have data in this model.
      IPropertyData<?> peData = this.getPropertyData(propertyId);
      if (peData != null)
      {
        peData.setReadOnly(true);
      }
    }

    // Switch locked flag and hidden flag separately (as they are also editable even if locked and if not mayEdit)
    this.getPropertyData(AssetImportPropertyId.LOCKEDFLAG).setReadOnly(!mayChangeLockedFlag());
    this.getPropertyData(AssetImportPropertyId.VISIBLEFORALLFLAG).setReadOnly(!imageRightsChecker.maySeeHiddenImages() && !imageRightsChecker.mayAdminImages());
  }

  /**
   * Grants editing only if three checks pass in order: the general right to edit image data, the
   * right to use protected types if any selected asset has one, and the per-asset edit right for
   * all keys.
   */
  private boolean mayEdit() throws ComoException
  {
    ImageRightsChecker imageRightsChecker = this.dataProvider.getRightsChecker().createImageRightsChecker();
    // If editing of image data is generally denied for the user no images can be edited
    if (!imageRightsChecker.mayEditImageData())
    {
      return false;
    }

    // If protected images are included, the user needs the right to edit them
    Set<Object> mediaTypeKeys = new HashSet<>();
    // The set holds Object so that contains() can be used with the key object returned by
    // createKeyObj, matching by equals.
    for (BldData image : this.images)
    {
      mediaTypeKeys.add(new BtyKeyObj(image.getBldbtykeyi()));
    }

    for (MediaType mediaType : dataProvider.getMediaTypes())
    {
      if (mediaTypeKeys.contains(mediaType.getMediaTypeData().createKeyObj()))
      {
        // A positive value of this type field marks the type as protected; the first protected
        // type found decides, because the right checked is the same for every protected type.
        if (mediaType.getMediaTypeData().getBtyprts() > 0)
        {
          if (!imageRightsChecker.mayUseProtectedImageType())
          {
            return false;
          }

          break;
        }
      }
    }

    // Last check: the rights checker decides on the complete key array at once.
    BldKeyObj[] imageKeys = DataSetHelper.getPrimaryKeyArr(images, BldKeyObj.class);
    return imageRightsChecker.mayEdit(imageKeys);
  }

  /**
   * The read-only flags are applied after the base initialization, so they win over whatever state
   * it left on the properties.
   */
  @Override
  public void init()
  {
    super.init();
    applyEditingRights();
  }

  @Override
  protected void addCustomDatas()
  {
    // The third argument names an existing property, and each later call passes the id of the
    // property added just before it, which chains the general fields into a fixed order.
    addToGroup("ID_GENERAL_FIELDS_GROUP", lockedFlagData, AssetImportPropertyId.TEMPFLAG);

    addToGroup("ID_GENERAL_FIELDS_GROUP", keyData, AssetImportPropertyId.TYPE);
   
    addToGroup("ID_GENERAL_FIELDS_GROUP", colorDepthData, AssetImportPropertyId.KEY);
    addToGroup("ID_GENERAL_FIELDS_GROUP", resolutionData,AssetImportPropertyId.COLOR_DEPTH );
    addToGroup("ID_GENERAL_FIELDS_GROUP", dimensionData, AssetImportPropertyId.RESOLUTION);
    addToGroup("ID_GENERAL_FIELDS_GROUP", createdDateData,AssetImportPropertyId.DIMENSION );
    addToGroup("ID_GENERAL_FIELDS_GROUP", createdByData, AssetImportPropertyId.CREATED_DATE);
    addToGroup("ID_GENERAL_FIELDS_GROUP", changedDateData, AssetImportPropertyId.CREATED_BY);
    addToGroup("ID_GENERAL_FIELDS_GROUP", changedByData, AssetImportPropertyId.CHANGED_DATE);
    addToGroup("ID_GENERAL_FIELDS_GROUP", fileNameData, AssetImportPropertyId.CHANGED_BY);
    addToGroup("ID_GENERAL_FIELDS_GROUP", fileSizeData, AssetImportPropertyId.FILE_NAME);
    addToGroup("ID_GENERAL_FIELDS_GROUP", formatData, AssetImportPropertyId.FILE_SIZE);

    BridgePropertiesGroup keywordsGroup = new BridgePropertiesGroup(
        KEYWORDS_GROUP_ID,
        resourceMgr.getText(CommonStringsResId.CommonStrings_keywords));
    addPropertiesGroup(keywordsGroup);
    addToGroup(KEYWORDS_GROUP_ID, keywordsData);

    // The meta data table is only shown when a single image is edited
    if (images.size() == 1)
    {
      // Created here and not in the constructor because the table loads data for the template
      // asset and only makes sense for a single asset.
      BridgePropertiesGroup group = new BridgePropertiesGroup(
          META_DATA_GROUP_ID,
          resourceMgr.getText(MediaDialogResId.GroupMetaData));
      addPropertiesGroup(group);

      MediaMetaDataTableDataLoader mmdtdl =
          new MediaMetaDataTableDataLoader(
              this.locale,
              this.cursorFactory,
              this.getTemplate().createKeyObj());
      // Wraps the meta data loader in a structured data loader, which is the form
      // createStructuredSelectForDataLoader accepts.
      IBasicDataLoader<StructuredDataTO> dl =
          new StructuredDataLoaderFactory(null, false).
          createDataLoaderLoaderForPaladino(mmdtdl, this.cursorFactory, this.locale);

      // Configured as a display-only table: no selection, no drag and drop, no user selection
      // support, full width and automatic height.
      metaDataTableData = FACTORY.createStructuredSelectForDataLoader(
          AssetImportPropertyId.META_DATA_TABLE, this.resourceMgr.getText(MediaDialogResId.NoMetaDataText), dl);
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
    // Must run first, because the keyword and user field steps below check whether btyData is
    // don't-care.
    initBtyData();
    // clusterData may be absent in the base model; then cluster handling is skipped here and in
    // saveChanges.
    if (clusterData != null)
    {
      initClusterData();
    }
    // initData works only for properties backed by a database field; it throws for ids whose field
    // index is negative.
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

    // The dialog shows "visible for all" as the inverse of the stored hidden flag.
    initVisibleForAllData();

    // These init methods format values from the file records or derive display strings, which the
    // generic initData cannot do.
    this.initFileSizeData();
    this.initResolutionData();
    this.initKeyData();
    this.initLockedFlagData();
    this.initColorDepthData();
    this.initDimensionData();
    this.initKeywordsData();
    this.initColorCorFlag();
    this.initFileName();
    this.initFormat();

    IPlaceholderDataProvider placeHolderDataProvider = this.dataProvider.getPlaceholderDataProvider();

    // User field definitions depend on the asset type, so they are only offered when all assets
    // share one type.
    if (!this.btyData.isCurrentlyDontCare())
    {
      UserfieldsTool2<BldData> userfieldsTool = UserfieldsTool2.<BldData>createForGlobalObjects(
          dataProvider.getMasterDataAccessor(),
          dataProvider.getUserFieldsDefinitionsProvider(btyData.getValue()),
          FACTORY,
          this.locale,
          placeHolderDataProvider);

      // The tool receives all assets, so it can work out per field whether the values agree.
      List<IPropertyData<?>> userfields = userfieldsTool.createUserfields(AssetImportPropertyId.USERFIELDS, images);
      for (IPropertyData<?> userfieldProperty : userfields)
      {
        this.addToGroup("ID_USERFIELDS_FIELDS_GROUP", userfieldProperty);
      }
    }
    //////////////////////
    // generic properties:

    // The image keys of this.images get used as parameters within GenericPropertiesTool.createAssetProperties
    // So the corresponding list of object keys has to be created
    List<BldKeyObj> objectKeys = images.stream()
        .map(BldData::createKeyObj)
        .toList();
    // and the tool for getting the generic property data for the selected "objects" (ie mediafiles) is instantiated
    GenericPropertiesTool genPropTool = new GenericPropertiesTool(
        this.dataProvider.getGenericPropertiesDataProvider(),
        FACTORY,
        this.dataProvider.getMasterDataAccessor(),
        this.locale);

    // Now the generic property data is got from its data provider
    List<IPropertyData<?>> assetProps = genPropTool.createAssetProperties(objectKeys, true);

    // which is then stored in a group with the same name as for the user fields:
    for (IPropertyData<?> genProp : assetProps)
    {
      this.alwaysReadOnlyDataIds.add(genProp.getId()); // make the generic props always read only
      this.addToGroup("ID_USERFIELDS_FIELDS_GROUP", genProp);
    }
    ////////////////////////////////

    
    for(IPropertyId key:propertyIdValueMap.keySet()) {
    	IPropertyData pedate=this.getPropertyData(key);
		pedate.setValue(propertyIdValueMap.get(key));
    }
    

  }

  @Override
  public List<IPropertyId> getPropertiesToSubmitOnChange(IPropertyId changedProperty)
  {
    // Extends the base list: a change to the keywords property also submits that property itself.
    List<IPropertyId> retval = super.getPropertiesToSubmitOnChange(changedProperty);
    if (AssetImportPropertyId.KEYWORDS.getPropertyId().equals(changedProperty.getPropertyId()))
    {
      retval.add(changedProperty);
    }

    return retval;
  }

  private void initKeywordsData()
  {
    // With mixed asset types no keyword tree can be built, so the property becomes read-only and
    // keeps no values.
    if (btyData.isCurrentlyDontCare())
    {
      keywordsData.setReadOnly(true);
      return;
    }
    // assetType is non-null here, because btyData is only don't-care when assetType is null.
    keywordsTreeBuilder.initForAssetType(assetType);
    // Keywords are loaded for the template asset only, in the resolved user language.
    SlwKeyObj[] keywords = dataProvider.getKeywords(getTemplate().createKeyObj(), userLaguage);
    keywordsTreeBuilder.setAssignedKeywords(Arrays.asList(keywords));
  }

  private void initColorCorFlag()
  {
    AssetImportPropertyId id = AssetImportPropertyId.COLORCORFLAG;
    ITypedPropertyData propertyData = (ITypedPropertyData)getPropertyData(id);

    // The don't-care check compares the asset records by this field, while the shown value is
    // taken from the template's file record.
    boolean dontCare = DontCareStateHelper.checkDontCareState(this.images,
        DontCareStateHelper.DataSetFieldValueProvider.create(id));

    if (dontCare)
    {
      propertyData.setCurrentlyDontCare(true);
    }
    else
    {
      BldData firstBldData = this.images.get(0);
      BidData firstBidData = assetFiles.get(firstBldData.createKeyObj());
      // Any nonzero stored value shows as true; storeDialogValues writes it back as 1 or 0.
      propertyData.setValue(firstBidData.getBidcors() != 0);
    }
  }
   
  private void initFileName()
  {
    AssetImportPropertyId id = AssetImportPropertyId.FILE_NAME;
    ITypedPropertyData propertyData = (ITypedPropertyData)getPropertyData(id);

    // Same pattern as initColorCorFlag: agreement is checked on the asset records, and the value
    // comes from the template's file record.
    boolean dontCare = DontCareStateHelper.checkDontCareState(this.images,
        DontCareStateHelper.DataSetFieldValueProvider.create(id));

    if (dontCare)
    {
      propertyData.setCurrentlyDontCare(true);
    }
    else
    {
      BldData firstBldData = this.images.get(0);
      BidData firstBidData = assetFiles.get(firstBldData.createKeyObj());
      propertyData.setValue(firstBidData.getBidfnmc());
    }
  }
  
  private void initFormat()
  {
    AssetImportPropertyId id = AssetImportPropertyId.FORMAT;
    ITypedPropertyData propertyData = (ITypedPropertyData)getPropertyData(id);

    boolean dontCare = DontCareStateHelper.checkDontCareState(this.images,
        DontCareStateHelper.DataSetFieldValueProvider.create(id));

    if (dontCare)
    {
      propertyData.setCurrentlyDontCare(true);
    }
    else
    {
      BldData firstBldData = this.images.get(0);
      BidData firstBidData = assetFiles.get(firstBldData.createKeyObj());
      propertyData.setValue(firstBidData.getBidftyc());
    }
  }


  /**
   * Returns true only if the user may edit every asset and either created all of them or holds the
   * privileged edit right; for example, three assets with two created by the user and no privilege
   * give false.
   */
  private boolean mayChangeLockedFlag()
  {
    ImageRightsChecker imageRightsChecker = this.dataProvider.getRightsChecker().createImageRightsChecker();

    boolean isCreator = true;
    boolean mayEdit = true;

    // The loop does not stop early; both flags are reduced over all assets, so one failing asset
    // clears the flag.
    for (BldData image : images)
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

    return mayEdit && (isCreator || imageRightsChecker.mayEditImageDataPriv());
  }

  private void initDimensionData()
  {
    // Assets are compared by a width-and-height string built from their file records, so "800 600"
    // and "800 600" agree while "800 600" and "1024 768" make the field don't-care.
    boolean dontCare = DontCareStateHelper.checkDontCareState(this.images,
        (image) ->
    {
      BidData imageBidData = assetFiles.get(image.createKeyObj());
      return imageBidData.getBidbrei() + " " + imageBidData.getBidhoei();
    });
    if (dontCare)
    {
      dimensionData.setCurrentlyDontCare(true);
    }
    else
    {
      BldData bldData = getTemplate();
      BidData bidData = assetFiles.get(bldData.createKeyObj());
      String pixel = this.resourceMgr.getText(CommonStringsResId.CommonStrings_pixel);
      // For 800 by 600 this yields "800 x 600 " plus the localized pixel word, followed by the
      // extent in millimetres in parentheses from two further file record fields.
      String value = bidData.getBidbrei() + " x " + bidData.getBidhoei() + " " + pixel;
      MediaFieldsHelper helper = new MediaFieldsHelper(this.locale);
      String extent = helper.createExtentString(UnitConverter.ExtentUnit.MILLIMETER, bidData.getBidphwf(), bidData.getBidphhf());
      value = value + " (" + extent + ")";
      dimensionData.setValue(value);
    }
  }

  private void initKeyData()
  {
    boolean dontCare = DontCareStateHelper.checkDontCareState(this.images,
        DontCareStateHelper.DataSetFieldValueProvider.create(AssetImportPropertyId.KEY));

    if (dontCare)
    {
      this.keyData.setCurrentlyDontCare(true);
    }
    else
    {
      // Shows the checksum of the template's key and not the raw key, the same form that initData
      // uses for KEY.
      this.keyData.setValue(Checksum.calc(this.getTemplate().getBldkeyi()));
    }
  }

  private void initLockedFlagData()
  {
    boolean dontCare = DontCareStateHelper.checkDontCareState(images,
        DontCareStateHelper.DataSetFieldValueProvider.create(AssetImportPropertyId.LOCKEDFLAG));

    if (dontCare)
    {
      lockedFlagData.setCurrentlyDontCare(true);
    }
    else
    {
      // The stored integer is converted to the boolean shown in the locked flag checkbox.
      lockedFlagData.setValue(CMBoolean.intToBool(getTemplate().getBldspes()));
    }
  }

  private void initColorDepthData()
  {
    boolean dontCare = DontCareStateHelper.checkDontCareState(this.images,
        DontCareStateHelper.DataSetFieldValueProvider.create(AssetImportPropertyId.COLOR_DEPTH));
    if (dontCare)
    {
      this.colorDepthData.setCurrentlyDontCare(true);
    }
    else
    {
      BldData bldData = getTemplate();
      BidData bidData = assetFiles.get(bldData.createKeyObj());
      // The stored bit depth followed by the localized bit unit, for example 24 and the unit text.
      this.colorDepthData.setValue(
          bidData.getBiddeps() + " " + this.resourceMgr.getText(CommonStringsResId.CommonStrings_bit));
    }
  }

  private void initResolutionData()
  {
    boolean dontCare = DontCareStateHelper.checkDontCareState(this.images,
        DontCareStateHelper.DataSetFieldValueProvider.create(AssetImportPropertyId.RESOLUTION));
    if (dontCare)
    {
      this.resolutionData.setCurrentlyDontCare(true);
    }
    else
    {
      BldData bldData = getTemplate();
      BidData bidData = assetFiles.get(bldData.createKeyObj());
      // The stored resolution followed by the localized dpi text.
      this.resolutionData.setValue(
          bidData.getBidaufi() + " " + this.resourceMgr.getText(CommonStringsResId.CommonStrings_dpi));
    }
  }

  private void initFileSizeData()
  {
    boolean dontCare = DontCareStateHelper.checkDontCareState(this.images,
        DontCareStateHelper.DataSetFieldValueProvider.create(AssetImportPropertyId.FILE_SIZE));

    if (dontCare)
    {
      this.fileSizeData.setCurrentlyDontCare(true);
    }
    else
    {
      BldData bldData = getTemplate();
      BidData bidData = assetFiles.get(bldData.createKeyObj());
      // The stored byte count is formatted by the locale-aware size formatter.
      this.fileSizeData.setValue(
          NumberFormatter.formatBytesSize(bidData.getBidfszi(), this.locale));
    }
  }

  private void initVisibleForAllData()
  {
    boolean dontCare = DontCareStateHelper.checkDontCareState(this.images,
        DontCareStateHelper.DataSetFieldValueProvider.create(AssetImportPropertyId.VISIBLEFORALLFLAG));

    if (dontCare)
    {
      this.visibleForAllData.setCurrentlyDontCare(true);
    }
    else
    {
      // Only the value 1 counts as hidden; 0 or any other value shows the asset as visible for
      // all.
      boolean hidden = getTemplate().getBldhids() == 1;
      this.visibleForAllData.setValue(!hidden);
    }
  }

  /**
   * Generic loader for properties mapped to a database field of the asset record: don't-care if
   * the assets differ, otherwise the template's value is converted according to the property's
   * value type.
   */
  private void initData(IDataSetFieldId id)
  {
    // A negative field index marks a property that has no database column, and it is rejected
    // here.
    if (id.getFieldIndex() < 0)
    {
      // Do not handle fields which are not stored within the database
      throw new IllegalArgumentException();
    }

    ITypedPropertyData propertyData = (ITypedPropertyData)getPropertyData(id);
    PropertyValueTypeEnum propertyValueType = propertyData.getPropertyValueType();

    boolean dontCare = DontCareStateHelper.checkDontCareState(this.images,
        DontCareStateHelper.DataSetFieldValueProvider.create(id));

    if (dontCare)
    {
      propertyData.setCurrentlyDontCare(true);
    }
    else
    {
      Object value = null;

      // All assets agree on this field at this point, so the template's value stands for all of
      // them.
      BldData firstData = this.images.get(0);
      if (AssetImportPropertyId.KEY.equals(id))
      {
        // The key is shown as a checksum of its numeric value and not as the raw number.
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
            // Boolean flags are stored as shorts: 0 gives false and any other value gives true.
            short flag = firstData.getShortField(id.getFieldIndex());
            value = flag == 0 ? Boolean.FALSE : Boolean.TRUE;
            break;
          case DATE:
          case DATE_TIME:
            value = firstData.getDateTimeField(id.getFieldIndex());
            break;
          case DOUBLE:
            value = firstData.getDoubleField(id.getFieldIndex());
            break;
          case LONG:
            value = firstData.getNumericField(id.getFieldIndex());
            break;
          // Other value types leave value null, and null is then set on the property.
          default:
            break;
        }
      }

      propertyData.setValue(value);
    }
  }

  /**
   * The type is always read-only; options and value are only set when all assets share one type.
   */
  private void initBtyData()
  {
    if (this.assetType == null)
    {
      this.btyData.setCurrentlyDontCare(true);
    }
    else
    {
      btyData.setPropertyOptions(getBtyOptions());
      btyData.setValue(this.assetType);
    }

    btyData.setReadOnly(true);
  }


  private void initClusterData()
  {
    // Loads the cluster list of each asset and marks the property don't-care if the lists differ
    // between the assets.
    List<BldKeyObj> imageKeys = DataSetHelper.getPrimaryKeyList(this.images);
    ListMap<BldKeyObj, CltKeyObj> clustersOfImages = dataProvider.getClustersOfImages(imageKeys);

    boolean dontCareState = DontCareStateHelper.checkDontCareState(imageKeys,
        imageKey -> clustersOfImages.get(imageKey));

    // In COPY mode the options come from getUserAndImageClusterOptions with true, and any existing
    // selection is reduced to the clusters the user can access before it is set again.
    if(interactionType.equals(InteractionType.COPY)) {
    	List<CltKeyObj> userClusters = Arrays.asList(this.dataProvider.getRightsChecker().getAccessibleClusters());

    	List<CltKeyObj> selection = clusterData.getValue();
    	clusterData.setPropertyOptions(getUserAndImageClusterOptions(images,true));
    	if (selection != null)
    		{
    		 selection.retainAll(userClusters);
    		 clusterData.setValue(selection);
    		}
    }else {
    			// Other interaction types build the options with false and keep the current
    			// selection.
    			clusterData.setPropertyOptions(getUserAndImageClusterOptions(images,false));     
    }
    // In the uniform case the value set here is the template's cluster list, which replaces the
    // selection set in the COPY branch above.
    if (dontCareState)
    {
      clusterData.setCurrentlyDontCare(dontCareState);
    }
    else
    {
      clusterData.setValue(clustersOfImages.get(getTemplate().createKeyObj()));
    }

    // The asset becomes not valid as soon as no cluster is selected: an empty or null selection
    // sets the not-valid flag to true, and one or more clusters set it to false.
    clusterData.addPropertyChangeListener((event) ->
    {
      boolean valid = clusterData.getValue() != null && !clusterData.getValue().isEmpty();
      this.notValidFlagData.setValue(!valid);
    });
  }

  /**
   * Gets the first image of the list. This image is used for initialization of the properties.
   * @return a representative image
   */
  protected BldData getTemplate()
  {
    return this.images.get(0);
  }

  /**
   * Stores the modifications (which are performed on the dialog) to the data set objects.
   * @param images the images to be stored
   * @throws ComoException
   */
  private void storeDialogValues(List<BldData> images) throws ComoException
  {

    // Writes the dialog values into the data sets in memory only; saveChanges writes the rows to
    // the database or copies the assets.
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
      
      BidData bidData = this.assetFiles.get(template.createKeyObj());
      // If the color correction flag has been changed set the color correction flag of its image file
      Boolean colorCorrFlag = (Boolean)this.getPropertyData(AssetImportPropertyId.COLORCORFLAG).getValue();
      // When the flag differs, the files and thumbnail are split off into a new file record first;
      // the new record is put into assetFiles and linked to the asset, so the later updateRow
      // writes the change to that record.
      if ((bidData.getBidcors() != 0) != colorCorrFlag)
      {
        // Split the files and thumbnail off the image
        // before the changes are stored
        BidKeyObj bidKey = dataProvider.splitOffFilesAndThumbnail(template.createKeyObj());
        bidData = dataProvider.load(bidKey);
        this.assetFiles.put(template.createKeyObj(), bidData);
        template.setBldbidkeyi(bidKey.getBidkeyi());
      }
      // Written as 1 or 0 in every case, also when the flag did not change.
      bidData.setBidcors(colorCorrFlag ? (short)1 : (short)0);

      // If the flag "Visible for all" is set, put the corresponding
      // value into the hidden flag of the image
      if (!this.visibleForAllData.isCurrentlyDontCare())
      {
        // The inverse of initVisibleForAllData: visible gives 0, hidden gives 1.
        short hiddenFlag = (short)(this.visibleForAllData.getValue() ? 0 : 1);
        template.setBldhids(hiddenFlag);
      }
    }

    // User fields and generic properties depend on the asset type, so they are only saved when all
    // assets share one type, matching initializeDatas.
    if (!btyData.isCurrentlyDontCare())
    {
      UserfieldsTool2<BldData> userfieldsTool = UserfieldsTool2.<BldData>createForGlobalObjects(
          dataProvider.getMasterDataAccessor(), dataProvider.getUserFieldsDefinitionsProvider(btyData.getValue()),
          FACTORY,
          this.locale, this.dataProvider.getPlaceholderDataProvider());
      // Each user field id is tried, and ids without registered property data are skipped.
      for (AssetImportPropertyId propertyId : AssetImportPropertyId.USERFIELDS)
      {
        IPropertyData<?> userfieldData = this.getPropertyData(propertyId);
        if (userfieldData != null)
        {
          userfieldsTool.saveUserFieldProperty(userfieldData, this.images);
        }
      }

      //////////////////////
      // generic properties:

      // The tool for editing the generic property data for the selected "objects" (ie mediafiles) is instantiated:
      GenericPropertiesTool genPropTool = new GenericPropertiesTool(
          this.dataProvider.getGenericPropertiesDataProvider(),
          FACTORY,
          this.dataProvider.getMasterDataAccessor(),
          this.locale);

      // and now the IDs of the generic properties which have to store their values are extracted
      List<IPropertyId> allPropIdList = getAllProperties();
      // and the IDs have to be converted back to the "normal" ones used by the meta data table to store the values into:
      ArrayList<IPropertyId> originalAllPropIdList =
          new ArrayList<IPropertyId>();

      // Maps every registered id back to the id of its property data, which is the form
      // filterGenericPropertyIds recognizes.
      for (IPropertyId id : allPropIdList)
      {
        IPropertyData data = getPropertyData(id);
        IPropertyId originalId = data.getId();
        originalAllPropIdList.add(originalId);
      }
      // and these orig IDs are filtered out of ALL ("normal" and generic) PropIDs
      List<IPropertyId> allGenPropIdList =
          genPropTool.filterGenericPropertyIds(originalAllPropIdList);

      // for these generic props the property data (values) have to be retrieved from the UI
      ArrayList<IPropertyData<?>> allGenPropList =
          new ArrayList<IPropertyData<?>>();

      for (IPropertyId id : allGenPropIdList)
      {
        allGenPropList.add(getPropertyData(id));
      }

      // Now the keys of the selected images have to be prepared
      TypedKey[] objectKeys = new TypedKey[this.images.size()];
      // Each asset gets a typed key with its key value, 0 as the second value, and the asset
      // object type.
      for (int bldIdx = 0; bldIdx < objectKeys.length; ++bldIdx)
      {
        objectKeys[bldIdx] = new TypedKey(this.images.get(bldIdx).getBldkeyi(),
            0,
            LagoDbObjType.DBOBJTYPE_BLD);
      }

      // and finally the data can be stored
      genPropTool.saveGenericProperties(allGenPropList /*list of PropData which contain the values*/,
          GenericPropertyOwnerEnum.Asset,
          objectKeys,
          null);
      ////////////////////////////////
    }
  }

  @Override
  public List<BldKeyObj> saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException
  {
    // Starts with the keys of the edited assets; in COPY mode these are replaced by the keys of
    // the copies when any copy was made.
    List<BldKeyObj> imageKeys = DataSetHelper.getPrimaryKeyList(this.images);
    // Store the values which are entered within dialog
    this.storeDialogValues(this.images);

    // One database timestamp is used for all assets, so they share the same change date.
    Date modificationDate = dataProvider.getCurrentDbDate();
    ArrayList<BldKeyObj> copiedAssetKeys = new ArrayList<>();

    for (BldData image : this.images)
    {
      // Change date and modifier are set in memory on every asset; only the update path below
      // writes the asset row.
      image.setBlddlad(modificationDate);
      image.setBldnlbc(this.user);
      // In COPY mode each asset is copied by its key and the original's row is not updated here;
      // other modes update the asset row and its file record.
      if(interactionType.equals(InteractionType.COPY)) {
    	  BldData copied=copyAssetsIntoCluster(dataProvider,Collections.singletonList(image.createKeyObj()));
    	  // A copy that yields null is skipped, so copiedAssetKeys can have fewer entries than
    	  // images.
    	  if(copied!=null) {
    		  copiedAssetKeys.add(copied.createKeyObj());
    	  }
          }else {
        	  this.dataProvider.updateRow(image);
              this.dataProvider.updateRow(this.assetFiles.get(image.createKeyObj()));
          }
    }

    if(!copiedAssetKeys.isEmpty()) {
    	imageKeys=copiedAssetKeys;
    }
    
    // The cluster assignment is only rewritten when the user changed it, and in COPY mode it
    // applies to the copies.
    if (clusterData != null && clusterData.isChanged())
    {
      dataProvider.setClustersOfAssets(imageKeys, clusterData.getValue());
    }

    // Keywords are skipped when mixed types left them don't-care, or when they were not changed.
    if (!keywordsData.isCurrentlyDontCare() && keywordsData.isChanged())
    {
      List<SlwKeyObj> value = keywordsTreeBuilder.getAssignedKeywords();
      if (value == null)
      {
        value = Collections.emptyList();
      }
      
      // Only one asset receives the keywords: the first copy in COPY mode, otherwise the template.
      dataProvider.setKeyWords(!copiedAssetKeys.isEmpty() ? copiedAssetKeys.get(0):getTemplate().createKeyObj(),value.toArray(new SlwKeyObj[0]));
  
    }

    ////////////////
    // generic props:
    // Note, that the persistance of the generic props is done by the already used generic prop tool
    // which is used in the above called storeDialogValues() method
    ////////////////


    // Pass the keys of the changed images to the work plan model
    List<TypedKey> typedKeys = getTypeKeys();
    editWobModel.saveChanges(typedKeys);

    // The returned keys are the copies' keys when copies were made, otherwise the edited assets'
    // keys.
    return imageKeys;
  }

  /**
   * Gets the typed keys (values of field key and tpky) from a list of changed images
   * @return the created list of typed keys
   */
  protected List<TypedKey> getTypeKeys()
  {
    ArrayList<TypedKey> typedKeys = new ArrayList<>();
    for (BldData bldData : this.images)
    {
      // One image-typed key per edited asset, in the order of images.
      typedKeys.add(TypedKey.createImageKey(bldData.createKeyObj()));
    }

    return typedKeys;
  }


	// Copies the first asset, assigns the copy to the clusters of the original and reduces the cluster assignments of the original
	 private BldData copyAssetsIntoCluster(IAssetImportModelDataProvider dataProvider, List<BldKeyObj> imageKeys) throws ComoException {

        // Both start with the same key: mediaKey is later switched to the copy, while mediaKeyOrg
        // keeps the original for the cluster reduction.
        BldKeyObj mediaKey = imageKeys.get(0);
        BldKeyObj mediaKeyOrg = imageKeys.get(0);
        
        // The cluster list is read before the copy, and it is what the copy is assigned to
        // afterwards.
        ListMap<BldKeyObj, CltKeyObj> clusterKeysMap = dataProvider.getClustersOfImages(imageKeys);
        List<CltKeyObj> clusterKeysList = new ArrayList<>();
        clusterKeysList=clusterKeysMap.get(mediaKey);
        CltKeyObj[] clusterKeys=clusterKeysList.toArray(new CltKeyObj[clusterKeysList.size()]);
		BldData resultBldData = null;
		// Copies one asset and moves clusters onto the copy. The copy comes from the first key in
		// imageKeys, which holds the image the caller is looping over. The copy gets all clusters
		// of the original. The clusters selected in the dialog are then removed from the original,
		// but only when the original keeps more than one cluster.
		try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
			// Loads the current database row of the original by its key value.
			BldData orgData=DataSetTools.<BldData>getRow(sqlAccess, BldData.class, new AbstractDataSet[]{
					new BldKeyObj(mediaKey.getBldkeyi()), new BldData()});
			
			// The clone supplies the asset type passed to the copier below.
			resultBldData=orgData.clone();
			
            MediaWorkgroupAssignmentTools mwTools =
                new MediaWorkgroupAssignmentTools(sqlAccess);
            // The original's cluster assignments, read through the same SQL access; their number
            // decides below whether the original can lose clusters.
            CltKeyObj[] assetClusters = mwTools.getMediaClusterAssignments(mediaKey);
            Set<CltKeyObj> assetClustersSet = null;
            
            AssetCopier assetCopier=new AssetCopier(sqlAccess,lfsClient);

            resultBldData = assetCopier.copy(
                    mediaKey,
                    true, // boolean copyRecords - if true all related db records are cloned(including the userfields)
                    true, // boolean copyFiles - if true all related files are cloned
                    true, // boolean copySystemControlFields - if true all system control fields like key/id, changeDate are copied from source to target
                    true, // boolean copyUserFields - if true all userfields are copied
                    false, // boolean resetValidUntil - if true the field valid until is reseted to New Date(0)
                    true, // boolean retainMediaMetadata - if true the metadata will adopted
                    new BtyKeyObj(resultBldData.getBldbtykeyi())); // BtyKeyObj btyKeyi - the target asset type

                // From here on mediaKey refers to the new copy.
                mediaKey = resultBldData.createKeyObj();

            mwTools = new MediaWorkgroupAssignmentTools(sqlAccess);
    
            // The copy receives every cluster the original had before the copy.
            mwTools.setMediaClusterAssignments(clusterKeys, mediaKey);
         
            assetClustersSet=Arrays.stream(assetClusters).collect(Collectors.toSet());
            ArrayList<CltKeyObj> clustersToRemove = new ArrayList<>();
            // The clusters to remove from the original are the current dialog selection.
            clustersToRemove.addAll(clusterData.getValue());     
            // Reduction needs the original to have more than one cluster; for example, an original
            // in a single cluster keeps it and only the message is logged.
            if(assetClustersSet.size()>1) {
            	 mwTools.reduceMediaClusterAssignments(mediaKeyOrg, clustersToRemove);    	 
            }else {
            	Logger.APPLICATION.log("canNotReduceMediaClusterAssignments");
            }

		} catch (Exception e) {
			// Exceptions from any step are logged and not rethrown; the method then returns
			// whatever resultBldData held at that point.
			Logger.APPLICATION.log(e);
		} 
		// Logged after the try block, so it appears on every path, including after a caught
		// exception.
		Logger.APPLICATION.log("newClusterVariantIsGenerated");
	  return resultBldData;
		

	}


}
