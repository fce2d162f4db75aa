/*
 * Builds a property-editor model for image assets (BldData rows). The constructor creates typed
 * property datas for the type, flags, enforced name, info and validity dates, attaches validators,
 * and registers them in a general group, then adds the workflow and userfield groups. init() must
 * run after construction: it initializes the wrapped EditWobModel, moves its properties into the
 * workflow group, then calls the subclass hooks addCustomDatas and initializeDatas in that order.
 * Lookups, submit-on-change lists and listeners go to the EditWobModel for ids it owns and to the
 * base model otherwise. Helpers build sorted option lists, write edited values back into a BldData
 * row, and add userfield and generic property datas to the userfield group.
 */
package com.drasalor.lago.lfc.interaction.asset.models;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.centralconfig.CentralConfigDefs;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.image.ImageFilenameFormat;
import com.drasalor.lago.lfc.interaction.asset.AssetImportPropertyId;
import com.drasalor.lago.lfc.interaction.asset.IAssetImportModelDataProvider;
import com.drasalor.lago.lfc.interaction.impl.util.DialogUtils;
import com.drasalor.lago.lfc.interaction.impl.util.PropertyOptionComparator;
import com.drasalor.lago.lfc.interaction.impl.validation.MandatoryValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.MaxLengthValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.StringCharsValidator;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataSetFieldId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IListPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModelListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.genericproperties.GenericPropertiesTool;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.UserfieldsTool2;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IConstrainValidator;
import com.drasalor.lago.lfc.interaction.workflow.EditWobModel;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.tools.DataSetHelper;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Abstract base for asset editing models; saveChanges here only throws, so a concrete subclass has
 * to override it, and subclasses also supply the datas added by addCustomDatas and their values
 * via initializeDatas.
 */
public abstract class CommonAssetModel extends DefaultPEModel implements IRemotelyAccessedPEModel
{
	/**
	 * Returned by getModelConfigurationId as this model's UI configuration key.
	 */
	public static final ConfigurableUiItem	MODEL_ID									= ConfigurableUiItem.SUBGROUP_DAM_ASSETS_BRIDGE;
	
	protected final EditWobModel			editWobModel;
	protected final Locale					locale;
	protected final IAssetImportModelDataProvider dataProvider;
	protected final PropertyOptionComparator propertyOptionsComparator;
	
	// General data:
	protected IListPropertyData<CltKeyObj>	clusterData									= null;
	protected final IPopupPropertyData<BtyKeyObj>	btyData;
	
	protected final ITypedPropertyData<Boolean>	layoutFlagData;						// 0 or 1
	protected final ITypedPropertyData<Boolean>	tempFlagData;							// 0 or 1
	protected final ITypedPropertyData<Boolean>	colorCorFlagData;						// 0 or 1
	protected final ITypedPropertyData<Boolean>	blackAndWhiteFlagData;				// 0 or 1
	protected final ITypedPropertyData<Boolean>	notValidFlagData;					// 0 or 1
	protected final ITypedPropertyData<Boolean>	visibleForAllData;					// 0 or 1
	protected final ITypedPropertyData<String>	infoData;
	protected final ITypedPropertyData<String>	enforcedNameData;
	protected final ITypedPropertyData<Date>	validFromData;
	protected final ITypedPropertyData<Date>	validUntilData;
	
	/**
	 * Supplies localized texts for default property names and for the "None" cluster option.
	 */
	protected final ResourceMgr				resourceMgr;
	
	/**
	 * One factory shared by all instances; it is also handed to UserfieldsTool2 and
	 * GenericPropertiesTool so their datas are built the same way.
	 */
	public static final IPropertyDataFactory		FACTORY										= IF
			.getPropertyDataFactory();
	/**
	 * Null when the config entry is missing, empty or not a number; it decides whether the
	 * enforced name gets a character validator.
	 */
	protected final ImageFilenameFormat			exportFileNameFormat;
	/**
	 * Read once in the constructor from global central config; a failed read aborts construction.
	 */
	protected final String					illegalCharactersForFileNames;
	/**
	 * Starts false and is only read here, through hasVisualChanges().
	 */
	protected boolean						hasVisualChanges							= false;
	
	/**
	 * Ids forced read-only when init copies the workflow properties; the LinkedHashSet keeps
	 * insertion order and ignores duplicate adds.
	 */
	protected final Set<IPropertyId>		alwaysReadOnlyDataIds						= new LinkedHashSet<IPropertyId>();
	
	protected CommonAssetModel(IAssetImportModelDataProvider dataProvider,
			EditWobModel newEditWobModel, Locale locale)
	{
		// dataProvider must be set first, because getImageExportFileNameFormat and the config
		// reads below use it while the object is still being built.
		this.dataProvider = dataProvider;
		this.locale = locale;
		this.resourceMgr = ResourceMgr.getInstance(this.locale);
		
		this.alwaysReadOnlyDataIds.add(AssetImportPropertyId.TYPE);
		this.alwaysReadOnlyDataIds.add(AssetImportPropertyId.KEY);
		this.alwaysReadOnlyDataIds.add(AssetImportPropertyId.COLOR_DEPTH);
		this.alwaysReadOnlyDataIds.add(AssetImportPropertyId.RESOLUTION);
		this.alwaysReadOnlyDataIds.add(AssetImportPropertyId.DIMENSION);
		this.alwaysReadOnlyDataIds.add(AssetImportPropertyId.FILE_NAME);
		this.alwaysReadOnlyDataIds.add(AssetImportPropertyId.FILE_SIZE);
		this.alwaysReadOnlyDataIds.add(AssetImportPropertyId.FORMAT);
		this.alwaysReadOnlyDataIds.add(AssetImportPropertyId.CREATED_DATE);
		this.alwaysReadOnlyDataIds.add(AssetImportPropertyId.CREATED_BY);
		this.alwaysReadOnlyDataIds.add(AssetImportPropertyId.CHANGED_DATE);
		this.alwaysReadOnlyDataIds.add(AssetImportPropertyId.CHANGED_BY);
		
		// Uses a Collator for this locale, so cluster options sort by that language's rules rather
		// than by raw character codes.
		this.propertyOptionsComparator = new PropertyOptionComparator(new CMComparator(Collator.getInstance(this.locale)));
		
		btyData = FACTORY.createPopupPropertyData(AssetImportPropertyId.TYPE,
				BtyKeyObj.class);
		
		layoutFlagData = FACTORY.createBooleanData(AssetImportPropertyId.LAYOUTFLAG);
		
		colorCorFlagData = FACTORY
				.createBooleanData(AssetImportPropertyId.COLORCORFLAG);
		
		blackAndWhiteFlagData = FACTORY
				.createBooleanData(AssetImportPropertyId.BLACKANDWHITEFLAG);
		
		notValidFlagData = FACTORY.createBooleanData(AssetImportPropertyId.NOTVALIDFLAG);
		
		visibleForAllData = FACTORY
				.createBooleanData(AssetImportPropertyId.VISIBLEFORALLFLAG);
		
		tempFlagData = FACTORY.createBooleanData(AssetImportPropertyId.TEMPFLAG);
		
		infoData = FACTORY.createTextData(AssetImportPropertyId.INFO);
		
		enforcedNameData = FACTORY
				.createTextData(AssetImportPropertyId.ENFORCEDNAME);
		
		// Length limit comes from the BldData field definition, so a name longer than the stored
		// column fails validation before saving.
		enforcedNameData.addValidator(MaxLengthValidator.createValidator(this.locale,
				BldData.getBldFieldLength(4)));
		
		validFromData = FACTORY.createDateData(AssetImportPropertyId.VALIDFROM);
		validUntilData = FACTORY.createDateData(AssetImportPropertyId.VALIDUNTIL);
		
		// check, whether we have to show the cluster:
		boolean isClusterFeatureOn = dataProvider.getEditWobDataProvider().getCentralConfigAccessor().getBooleanValue(CentralConfigDefs.DC_TAG_ADMIN_USE_CLUSTER);
		// When the cluster feature is off, clusterData stays null, and every use of it has to
		// check for null, as initPropertyDatas does.
		if (isClusterFeatureOn)
		{
			this.clusterData = FACTORY.createListPropertyData(
					AssetImportPropertyId.CLUSTERS, CltKeyObj.class);
		}
		// Calls an overridable method during construction; any override runs before the subclass
		// constructor body, so it can rely only on fields set above.
		this.exportFileNameFormat = getImageExportFileNameFormat();
		try
		{
			this.illegalCharactersForFileNames = dataProvider.getMasterDataAccessor()
					.getGlobalCentralConfigAccessor()
					.getValue("LAGO", "Assets", "ForbiddenCharsInFileName");
		}
		catch (Exception e)
		{
			// The error is logged and rethrown unchecked, so a config read failure stops model
			// creation rather than leaving the forbidden character list unset.
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException("Cannot read CC enty!", e);
		}
		// Only these two formats add the character check; with any other format, or none, the
		// enforced name is checked for length only.
		if (ImageFilenameFormat.BLDNAME == this.exportFileNameFormat
				|| ImageFilenameFormat.KEYCHECKSUM_BLDNAME == this.exportFileNameFormat)
		{
			// enforced name must not contain bad chars
			if (null != this.illegalCharactersForFileNames
					&& !this.illegalCharactersForFileNames.isEmpty())
			{
				enforcedNameData.addValidator(StringCharsValidator.createValidator(locale,
						illegalCharactersForFileNames.toCharArray()));
			}
		}
		
		// Assigned before initPropertyDatas, because that method calls getPropertyData, which asks
		// editWobModel for its property list.
		this.editWobModel = newEditWobModel;
		
		initPropertyDatas(); // must call
	}
	
	private void initPropertyDatas()
	{
		// A single validator instance is shared by the type and all six flag datas.
		MandatoryValidator mandatoryValidator = new MandatoryValidator<Object>(locale,
				null);
		btyData.addValidator(mandatoryValidator);
		
		// checkboxes can be resetted to don't care, which means that the value equals null (the same as
		// usually the "empty" state
		// that's why we create mandatory validators for them to make sure, that indeed one of two possible
		// values (TRUE / FALSE) has been choosen!
		this.layoutFlagData.addValidator(mandatoryValidator);
		this.tempFlagData.addValidator(mandatoryValidator);
		this.colorCorFlagData.addValidator(mandatoryValidator);
		this.blackAndWhiteFlagData.addValidator(mandatoryValidator);
		this.notValidFlagData.addValidator(mandatoryValidator);
		this.visibleForAllData.addValidator(mandatoryValidator);
		
		// add sub group 1: General Properties
		this.addPropertiesGroup(BridgePropertiesGroup.generalPropertiesGroup(locale));
		// CLUSTERS is added to the general group only when its data exists.
		if (null != this.clusterData) // only if needed:
			this.addToGroup("ID_GENERAL_FIELDS_GROUP", this.clusterData);
		
		this.addToGroup("ID_GENERAL_FIELDS_GROUP", enforcedNameData);
		this.addToGroup("ID_GENERAL_FIELDS_GROUP", infoData);
		
		this.addToGroup("ID_GENERAL_FIELDS_GROUP", btyData);
		
		this.addToGroup("ID_GENERAL_FIELDS_GROUP", validFromData);
		this.addToGroup("ID_GENERAL_FIELDS_GROUP", validUntilData);
		
		this.addToGroup("ID_GENERAL_FIELDS_GROUP", this.notValidFlagData);
		this.addToGroup("ID_GENERAL_FIELDS_GROUP", this.layoutFlagData);
		this.addToGroup("ID_GENERAL_FIELDS_GROUP", this.tempFlagData);
		this.addToGroup("ID_GENERAL_FIELDS_GROUP", this.colorCorFlagData);
		this.addToGroup("ID_GENERAL_FIELDS_GROUP", this.blackAndWhiteFlagData);
		
		this.addToGroup("ID_GENERAL_FIELDS_GROUP", visibleForAllData);
		
		// add sub group 2: Workflow
		this.addPropertiesGroup(BridgePropertiesGroup.workflowPropertiesGroup(locale));
		
		// add sub group 3: Userdefined fields
		this.addPropertiesGroup(BridgePropertiesGroup.userfieldsPropertiesGroup(locale));
		
		// set the default names:
		for (AssetImportPropertyId propertyId : AssetImportPropertyId.values())
		{
			// Userfields are skipped; they get their names elsewhere and standard fields take the
			// localized text from getDefaultDataName.
			if (!propertyId.isUserField())
			{
				IPropertyData<?> propertyData = getPropertyData(propertyId);
				// Ids with no registered data, for example CLUSTERS when the cluster feature is
				// off, return null and are skipped.
				if (propertyData != null)
				{
					// standard fields don't use metadata names
					propertyData.setDefaultName(getDefaultDataName(propertyId));
				}
			}
		}
	}
	
	/**
	 * Maps each standard id to a localized label; the read-only technical ids and any id not
	 * listed fall through to an empty string.
	 */
	private String getDefaultDataName(AssetImportPropertyId id)
	{
		switch (id)
		{
		case BLACKANDWHITEFLAG:
			return resourceMgr.getText(CommonStringsResId.CommonStrings_black_and_white);
		case CLUSTERS:
			return resourceMgr.getText(CommonStringsResId.CommonStrings_clusters);
		case COLORCORFLAG:
			return resourceMgr
					.getText(CommonStringsResId.CommonStrings_colorCorrected);
		case ENFORCEDNAME:
			return resourceMgr.getText(CommonStringsResId.CommonStrings_name);
		case VISIBLEFORALLFLAG:
			return resourceMgr.getText(CommonStringsResId.CommonStrings_visibleForAll);
		case INFO:
			return resourceMgr.getText(CommonStringsResId.CommonStrings_info);
		case LAYOUTFLAG:
			return resourceMgr.getText(CommonStringsResId.CommonStrings_layout);
		case LOCKEDFLAG:
			return resourceMgr.getText(CommonStringsResId.CommonStrings_lockedByUser);
		case NOTVALIDFLAG:
			return resourceMgr.getText(CommonStringsResId.CommonStrings_dontUse);
		case TEMPFLAG:
			return resourceMgr.getText(CommonStringsResId.CommonStrings_temporary);
		case TYPE:
			return resourceMgr.getText(CommonStringsResId.CommonStrings_type);
		case VALIDFROM:
			return resourceMgr.getText(CommonStringsResId.CommonStrings_validFrom);
		case VALIDUNTIL:
			return resourceMgr.getText(CommonStringsResId.CommonStrings_validUntil);
		case KEY:
		case COLOR_DEPTH:
		case CREATED_BY:
		case CREATED_DATE:
		case CHANGED_BY:
		case CHANGED_DATE:
		case DIMENSION:
		case FILE_NAME:
		case FILE_SIZE:
		case FORMAT:
		case RESOLUTION:
		default:
			return "";
		}
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel#init()
	 */
	@Override
	public void init()
	{
		// The wrapped model is initialized first, so its property list is complete before the loop
		// below reads it.
		this.editWobModel.init();
		
		// add the workflow properties to the workflow group
		for (IPropertyId id : this.editWobModel.getAllProperties())
		{
			// Only ids in alwaysReadOnlyDataIds are forced read-only; every other workflow
			// property keeps the read-only state the wrapped model gave it.
			boolean isReadOnly = this.alwaysReadOnlyDataIds.contains(id);
			
			IPropertyData prop = this.editWobModel.getPropertyData(id);
			if (isReadOnly) // PENDING: more fine grain control
			{
				prop.setReadOnly(true);
			}
			
			this.addToGroup("ID_GROUP_WORKFLOW", prop);
		}
		
		// PENDING: in the future, we must distinguish between different asset formats!
		addCustomDatas();
		
		// Runs after addCustomDatas, so subclass initialization can fill the custom datas that
		// were just added.
		initializeDatas();
	}
	
	protected abstract void addCustomDatas();
	
	protected abstract void initializeDatas();
	
	/**
	 * Parses the numeric NamesForOPI entry into an ImageFilenameFormat. For example "3" is passed
	 * as 3 to ImageFilenameFormat.getEnum, while "", null or "abc" all yield null, meaning no name
	 * switching.
	 */
	protected ImageFilenameFormat getImageExportFileNameFormat()
	{
		String formatString = null;
		try
		{
			IAccessor configAccessor = this.dataProvider.getMasterDataAccessor()
					.getGlobalCentralConfigAccessor();
			formatString = configAccessor.getValue("LAGO", "Assets", "NamesForOPI");
		}
		catch (ComoException e)
		{
			// A config access failure is logged and rethrown unchecked, like the
			// forbidden-character read in the constructor.
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException("Cannot read CC enty!", e);
		}
		if (null != formatString && !formatString.isEmpty())
		{
			try
			{
				return ImageFilenameFormat.getEnum(Integer.parseInt(formatString));
			}
			catch (NumberFormatException e)
			{
				// ignored, means: no name switching is wanted!
				return null;
			}
		}
		else
		{
			return null;
		}
	}
	
	protected List<PropertyOption<BtyKeyObj>> getBtyOptions()
	{
		// Delegates to DialogUtils, passing the rights checker along with the media types from the
		// data provider.
		return DialogUtils.createMediaTypeOptions(locale, dataProvider.getRightsChecker(),
				dataProvider.getMediaTypes());
	}
	
	/**
	 * Builds one option per cluster the user may access, labeled by the cluster's getCltbezc text.
	 */
	protected List<PropertyOption<CltKeyObj>> getClusterOptions()
	{
		RightsChecker rightsChecker = this.dataProvider.getRightsChecker();
		CltKeyObj[] cluKeys = rightsChecker.getAccessibleClusters();
		
		// PENDING: should be changed to model-dataprovider in the future:
		CltData[] clusters = this.dataProvider.loadAll(cluKeys, CltData.class);
		// now add options with localized names:
		ArrayList<PropertyOption<CltKeyObj>> options = new ArrayList<PropertyOption<CltKeyObj>>();
		
		for (CltData cluData : clusters)
		{
			options.add(new PropertyOption<CltKeyObj>(cluData.getCltbezc(), cluData
					.createKeyObj()));
		}
		
		// sort the ones by name
		Collections.sort(options, this.propertyOptionsComparator);
		// The "None" option with key 0 is inserted after sorting, at index 0, so it always stays
		// first; it appears only for users who may see all clusters.
		if (rightsChecker.maySeeAllClusters())
		{
			options.add(0,
					new PropertyOption<CltKeyObj>(this.resourceMgr
							.getText(CommonResourcesResId.None), new CltKeyObj(0)));
		}
		
		return options;
	}
	
	/**
	 * Options cover the union of the user's accessible clusters and the clusters already assigned
	 * to the given images. Example: accessible {1, 2}, images in {2, 5} gives {1, 2, 5}; in copy
	 * mode without the see-all right the image clusters are left out, giving {1, 2}.
	 */
	protected List<PropertyOption<CltKeyObj>> getUserAndImageClusterOptions(
			List<BldData> images, boolean copyMode)
	{
		// A HashSet drops clusters that are both accessible and assigned to an image, so each
		// cluster yields one option.
		HashSet<CltKeyObj> unionKeys = new HashSet<CltKeyObj>();
		
		RightsChecker rightsChecker = this.dataProvider.getRightsChecker();
		CltKeyObj[] cluKeys = rightsChecker.getAccessibleClusters();
		unionKeys.addAll(Arrays.asList(cluKeys));
		
		List<BldKeyObj> imageKeys = DataSetHelper.getPrimaryKeyList(images);
		ListMap<BldKeyObj, CltKeyObj> clustersOfImages = this.dataProvider
				.getClustersOfImages(imageKeys);
		
		// copy the key set:
		BldKeyObj[] bldKeyArr = clustersOfImages.keySet().toArray(
				new BldKeyObj[clustersOfImages.keySet().size()]);
		
		for (BldKeyObj bldKey : bldKeyArr)
		{
			List<CltKeyObj> cluKeyList = clustersOfImages.get(bldKey);
			
			// if we are in copy mode and the lage rights flag is off, only count clusters
			// from image assets we just could have aswell (otherwise it wouldn't be copyable at all)
			if(!copyMode || rightsChecker.maySeeAllClusters())
			{
				unionKeys.addAll(cluKeyList);
			}
		}
		
		// PENDING: should be changed to model-dataprovider in the future:
		CltData[] clusters = this.dataProvider.loadAll(
				unionKeys.toArray(new CltKeyObj[unionKeys.size()]), CltData.class);
		// now add options with localized names:
		ArrayList<PropertyOption<CltKeyObj>> options = new ArrayList<PropertyOption<CltKeyObj>>();
		
		for (CltData cluData : clusters)
		{
			options.add(new PropertyOption<CltKeyObj>(cluData.getCltbezc(), cluData
					.createKeyObj()));
		}
		
		// sort the ones by name
		Collections.sort(options, this.propertyOptionsComparator);
		// As in getClusterOptions, "None" with key 0 goes first and only for users who may see all
		// clusters.
		if (rightsChecker.maySeeAllClusters())
		{
			options.add(0,
					new PropertyOption<CltKeyObj>(
							this.resourceMgr.getText(CommonResourcesResId.None),
							new CltKeyObj(0)));
		}
		
		return options;
	}
	
	/**
	 * An id counts as a workflow property when the wrapped EditWobModel lists it.
	 */
	private boolean isWobProperty(IPropertyId id)
	{
		return this.editWobModel.getAllProperties().contains(id);
	}
	
	@Override
	public List<IPropertyId> getAllProperties()
	{
		// Returns a new list, so callers can change it without touching the base model's own list.
		ArrayList<IPropertyId> retval = new ArrayList<IPropertyId>();
		retval.addAll(super.getAllProperties());
		return retval;
	}
	
	@Override
	public IPropertyData<?> getPropertyData(IPropertyId id)
	{
		// Workflow ids are answered by the wrapped model, so the data returned is the same object
		// init placed in the workflow group.
		if (isWobProperty(id))
		{
			return this.editWobModel.getPropertyData(id);
		}
		else
			return super.getPropertyData(id);
	}
	
	@Override
	public List<IPropertyId> getPropertiesToSubmitOnChange(IPropertyId changedProperty)
	{
		// Workflow ids defer to the wrapped model; a TYPE change submits only TYPE itself, and any
		// other id, for example INFO, gets an empty list.
		if (isWobProperty(changedProperty))
		{
			return this.editWobModel.getPropertiesToSubmitOnChange(changedProperty);
		}
		else if (changedProperty.equals(AssetImportPropertyId.TYPE))
			return Arrays.asList(changedProperty);
		return new ArrayList<IPropertyId>();
	}
	
	@Override
	public void addModelListener(IPEModelListener listener)
	{
		super.addModelListener(listener);
		// editWobModel is null until the constructor assigns it, so a listener added before then
		// reaches only the base model.
		if (null != this.editWobModel)
			this.editWobModel.addModelListener(listener);
	}
	
	@Override
	public void removeModelListener(IPEModelListener listener)
	{
		// Mirrors addModelListener so a listener is removed from both models.
		super.removeModelListener(listener);
		if (null != this.editWobModel)
			this.editWobModel.removeModelListener(listener);
	}
	
	public boolean isSerializeValidator(IPropertyId propertyId,
			IConstrainValidator validator)
	{
		// Every validator of every property is reported as serializable.
		return true;
	}
	
	@Override
	public Object saveChanges(ICMProgressMonitor progressMonitor,
			IPEModel.AnswerOption answer) throws ComoException
	{
		// Reaching this base version always fails at runtime.
		throw new ComoRuntimeException("Must be overridden!");
	}
	
	/**
	 * Copies one property's value into the matching field of dataSet, choosing the setter by the
	 * property's value type.
	 */
	protected void saveData(IDataSetFieldId id, BldData dataSet)
	{
		// A negative field index cannot address a dataset field and is rejected.
		if (id.getFieldIndex() < 0)
			throw new IllegalArgumentException();
		
		ITypedPropertyData propertyData = (ITypedPropertyData) getPropertyData(id);
		// make it on the fly robust: don't change the CM hidden field anymore!
		if (!propertyData.isCurrentlyDontCare())
		{
			Object value = propertyData.getValue();
			switch (propertyData.getPropertyValueType())
			{
			case STRING:
				// Nulls are replaced by a type default before storing: "" for strings,
				// CMDate.getDefaultDate() for dates, 0.0 for doubles, 0 for longs.
				if (null == value)
					value = "";
				
				dataSet.setStringField(id.getFieldIndex(), (String) value);
				break;
			case BOOLEAN:
				// Booleans are stored as short flags: true becomes 1 and false becomes 0.
				short flag = ((Boolean) value) ? (short) 1 : (short) 0;
				dataSet.setShortField(id.getFieldIndex(), flag);
				break;
			case DATE:
			case DATE_TIME:
				if (null == value)
					value = CMDate.getDefaultDate();
				
				dataSet.setDateTimeField(id.getFieldIndex(), (Date) value);
				break;
			case DOUBLE:
				if (null == value)
					value = 0d;
				
				dataSet.setDoubleField(id.getFieldIndex(), (Double) value);
				break;
			case LONG:
				if (null == value)
					value = 0;
				
				dataSet.setLongField(id.getFieldIndex(), (Integer) value);
				break;
			default:
				break;
			}
			// The possibly defaulted value is written back, so the property shows what was stored;
			// for example a null string property ends up holding "".
			propertyData.setValue(value);
		}
	}
	
	@Override
	public ConfigurableUiItem getModelConfigurationId()
	{
		return MODEL_ID;
	}
	
	/**
	 * The visual changes flag
	 * 
	 * @return <code>true</code>, if it's related UI have been changed, <code>false</code> otherwise
	 */
	public boolean hasVisualChanges()
	{
		// Reports the flag as currently set; this class itself never changes it from false.
		return hasVisualChanges;
	}
	
	protected void initializeUserfields(
			IPlaceholderDataProvider placeHolderDataProvider, List<BldData> assetData,
			boolean isReadOnly)
	{
		// Userfield definitions are looked up by the selected type value, so nothing is created
		// while the type is in the don't-care state.
		if (!btyData.isCurrentlyDontCare()) // not possible if the bty is don't care!
		{
			UserfieldsTool2<BldData> userfieldsTool = UserfieldsTool2.createForGlobalObjects(
					this.dataProvider.getMasterDataAccessor(),
					this.dataProvider.getUserFieldsDefinitionsProvider(this.btyData.getValue()),
					FACTORY,
					this.locale, placeHolderDataProvider);
			// Creates one userfield property set for all given assets under the USERFIELDS id.
			List<IPropertyData<?>> userfields = userfieldsTool.createUserfields(
					AssetImportPropertyId.USERFIELDS, assetData);
			for (IPropertyData<?> userfieldProperty : userfields)
			{
				// Read-only is only ever switched on here; when isReadOnly is false each userfield
				// keeps the state the tool gave it.
				if (isReadOnly)
				{
					userfieldProperty.setReadOnly(isReadOnly);
				}
				this.addToGroup(
						"ID_USERFIELDS_FIELDS_GROUP", userfieldProperty);
			}
		}
	}
	
	/**
	 * Adds generic asset properties for the given image keys to the same userfield group used by
	 * initializeUserfields.
	 */
	protected void initializePropertyFields(List<BldKeyObj> bldKeys, boolean isReadOnly)
	{
		GenericPropertiesTool genPropTool = new GenericPropertiesTool(
				this.dataProvider.getGenericPropertiesDataProvider(),
				FACTORY, this.dataProvider.getMasterDataAccessor(), locale);
		
		List<IPropertyData<?>> assetProps = genPropTool.createAssetProperties(bldKeys,
				true);
		for (IPropertyData<?> genProp : assetProps)
		{
			// As with userfields, read-only is only forced on, never cleared.
			if (isReadOnly)
			{
				genProp.setReadOnly(isReadOnly);
			}
			this.addToGroup("ID_USERFIELDS_FIELDS_GROUP", genProp);
		}
	}
}
