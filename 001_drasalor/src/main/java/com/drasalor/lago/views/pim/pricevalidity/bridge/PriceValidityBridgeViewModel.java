/*
 * Backs a property editor that edits a batch of price validities together, or creates new ones.
 * The constructor stores its collaborators and builds one user field tool per article type of the
 * data model. init() builds four groups and the general, user field and generic price properties.
 * Each property's starting value is recorded in a snapshot map, and the dirty checks and save
 * steps compare against these snapshots. saveChanges writes only the changed field values and
 * sends them in one update, then rewrites project variant type or store assignments. Which of the
 * two is written depends on assignmentTablePropertyId. init() must run before saveChanges or
 * isModelDirty, because the property fields stay null until then.
 */
package com.drasalor.lago.views.pim.pricevalidity.bridge;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.CMPrice;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.interaction.impl.util.DontCareStateHelper;
import com.drasalor.lago.lfc.interaction.impl.util.DontCareStateHelper.DataSetFieldValueProvider;
import com.drasalor.lago.lfc.interaction.impl.util.DontCareStateHelper.IDontCareStateValueProvider;
import com.drasalor.lago.lfc.interaction.impl.util.DontCareStateHelper.MostCommonUsedFieldValueProvider;
import com.drasalor.lago.lfc.interaction.impl.validation.DateValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.PriceValueValidator;
import com.drasalor.lago.lfc.interaction.price.LFCPricePropertyId;
import com.drasalor.lago.lfc.interaction.price.PriceValidityUserFieldsDefinitionDataProvider;
import com.drasalor.lago.lfc.interaction.price.validity.EditPriceValidityPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.IModelConfiguration;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.PropertiesGroupConfig;
import com.drasalor.lago.lfc.interaction.propertyeditor.genericproperties.GenericPropertiesTool;
import com.drasalor.lago.lfc.interaction.propertyeditor.genericproperties.IGenericPropertiesDataProvider;
import com.drasalor.lago.lfc.interaction.propertyeditor.genericproperties.ids.GenericPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.IUserFieldsDefinitionProvider;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.UserfieldsTool2;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.IFieldRightsChecker;
import com.drasalor.lago.lfc.rights.PriceValidityRightsChecker;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.tools.format.FieldType;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.UicConfigModel;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.PrvData;
import com.drasalor.lago.model.datasets.PrvKeyObj;
import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.lago.model.datasets.PtyKeyObj;
import com.drasalor.lago.model.datasets.PvfData;
import com.drasalor.lago.model.datasets.StoData;
import com.drasalor.lago.model.datasets.StoKeyObj;
import com.drasalor.lago.resources.enums.CatalogsResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.PriceListResId;
import com.drasalor.lago.resources.enums.PriceValidityListResId;
import com.drasalor.lago.resources.enums.StoreResId;
import com.drasalor.lago.views.admin.projectvarianttypes.ProjectVariantTypeDefs;
import com.drasalor.lago.views.pim.pricevalidity.enums.PrvTableColumnEnum;
import com.drasalor.lago.views.pim.pricevalidity.interfaces.IPriceValidityViewDataProvider;
import com.drasalor.lago.views.pim.pricevalidity.model.PriceValidityModel;
import com.drasalor.lago.views.pim.pricevalidity.model.data.PriceValidity;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.store.StoreUtils;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.joda.time.Instant;

/**
 * Property editor model for editing several price validities at once.<br>
 */
public class PriceValidityBridgeViewModel extends DefaultPEModel implements IRemotelyAccessedPEModel {

	// fields
	private static final int TABLE_HEIGHT = 364;
	/**
	 * Returned by getModelConfigurationId, so the UI configuration is looked up under this item.
	 */
	private static final ConfigurableUiItem MODEL_ID = ConfigurableUiItem.SUBGROUP_PIM_PRICE_VALIDITIES_BRIDGE;
	
	/**
	 * Supplies the placeholder and generic property data providers used while building user field
	 * and generic properties.
	 */
	private final IPriceValidityViewDataProvider viewDataProvider;
	/**
	 * Held as given, not copied; saveChanges changes its elements in place and getPriceValidities
	 * hands out this same list.
	 */
	private final List<PriceValidity> priceValidities;
	/**
	 * Built once in the constructor from priceValidities and used by the init methods for the
	 * don't-care checks and shown values.
	 */
	private final List<PrvData> prvDataList;

	// property factory
	private static final IPropertyDataFactory FACTORY = IF.getPropertyDataFactory();
	
	//group
	public final static String ID_GROUP_PROJECT_VARIANT_TYPE_ASSIGNMENTS = "ID_GROUP_PROJECT_VARIANT_TYPE_ASSIGNMENTS";
	/**
	 * Group ids are the keys getGroup uses when the assignment code looks up the two tables.
	 */
	public final static String ID_GROUP_STORE_ASSIGNMENTS = "ID_GROUP_STORE_ASSIGNMENTS";

	// general properties
	private IPropertyData<String> priceValue;
	/**
	 * The general properties are null until initProperties runs from init().
	 */
	private IPropertyData<Date> validFrom;
	private IPropertyData<Date> validTo;
	private IPropertyData<String> changedAt;
	private IPropertyData<String> changedFrom;
	private IPropertyData<Short> priceNumber;

	// data, managers
	private final ResourceMgr resourceMgr;
	/**
	 * Reads article types, available variant types and stores, and performs create, update, delete
	 * and assign calls on save.
	 */
	private PriceValidityModel dataModel;

	/**
	 * A LinkedHashMap keeps creation order, so init adds generic properties to the user fields
	 * group in the order getGenericProperties sorted them.
	 */
	private final Map<IPropertyId, IPropertyData<?>> genericFieldsMap;
	/**
	 * Also a LinkedHashMap, so user fields are added in the order the per article type tools
	 * returned them.
	 */
	private final Map<IPropertyId, IPropertyData<?>> userFieldsMap;

	/**
	 * Snapshot of the general field values as strings, written by the init methods. The price is
	 * kept as its localized text, the number as a decimal string and the dates as milliseconds.
	 */
	private final Map<IPropertyId, String> generalFieldsValueMap;
	/**
	 * Snapshot of each generic property's starting value, keyed by property id; storeGenericFields
	 * skips properties whose value still equals it.
	 */
	private final Map<IPropertyId, Object> genericFieldsValueaMap;
	/**
	 * Snapshot of each user field's starting value; areUserFieldsDirty compares the current values
	 * against it.
	 */
	private final Map<IPropertyId, Object> userFieldsValueMap;
	

	//K: AtyKeyObj and V: fields for articletype
	private final Map<AtyKeyObj, List<IPropertyData<?>>> articleTypeUserFields;

	/**
	 * Its name is shown as last changer for new validities and written as last changer on every
	 * save of general fields.
	 */
	private final LagoUser lagoUser;

	private final IMasterAccessor masterAccessor;
	private final KtyKeyObj ktyKey;

	/**
	 * One tool per article type key of the data model, created in the constructor;
	 * getUserfieldsProperties and storeUserfields look tools up by the same keys.
	 */
	private final Map<AtyKeyObj, UserfieldsTool2<PrvData>> userFieldTools;

	// kvt's and stores
	private final IPropertyId projectVariantTypesPropertyId = DefaultPropertyId.valueOf("ProjectVariantTypes");
	/**
	 * Property id of the store table; the assignment code fetches the table from its group with
	 * this id.
	 */
	private final IPropertyId storeAssignmentsPropertyId = DefaultPropertyId.valueOf("Stores");
	/**
	 * Registered on both assignment tables, so a change in either table reaches
	 * assignmentPropertyChanged.
	 */
	private final IPropertyChangeListener assignmentPropertyChangedListener = this::assignmentPropertyChanged;
	/**
	 * Id of the table whose selection is saved. It stays null when neither table starts with a
	 * selection and the user changes no editable table, and then no assignment is stored.
	 */
	private IPropertyId assignmentTablePropertyId;

	/**
	 * Creates a new model for the given price validities.<br>
	 * If all price validities are new, they are created when
	 * {@code saveChanges} is invoked.
	 *
	 * @param masterAccessor   The master accessor.
	 * @param lagoUser         The current lago user.
	 * @param ktyKey           The key object of the catalog type.
	 * @param viewDataProvider The view data provider.
	 * @param dataModel        The data model.
	 * @param priceValidities  The price validities to edit.
	 */
	public PriceValidityBridgeViewModel(IMasterAccessor masterAccessor, LagoUser lagoUser,
			KtyKeyObj ktyKey, IPriceValidityViewDataProvider viewDataProvider, PriceValidityModel dataModel,
			List<PriceValidity> priceValidities) {
		// Every argument is checked before it is stored, so the rest of the class uses the fields
		// without null checks.
		super();
		
		SafeGuard.notNull(ktyKey);
		this.ktyKey = ktyKey;
		
		SafeGuard.notNull(masterAccessor);
		this.masterAccessor = masterAccessor;
		
		SafeGuard.notNull(lagoUser);
		this.lagoUser = lagoUser;
		
		SafeGuard.notNull(viewDataProvider);
		this.viewDataProvider = viewDataProvider;
		
		SafeGuard.notNull(dataModel);
		this.dataModel = dataModel;
		
		SafeGuard.notNull(priceValidities);
		// Kept by reference; the same objects are later updated and returned from saveChanges.
		this.priceValidities = priceValidities;

		genericFieldsMap = new LinkedHashMap<>();
		userFieldsMap = new LinkedHashMap<>();
		userFieldsValueMap = new HashMap<>();
		genericFieldsValueaMap = new HashMap<>();
		generalFieldsValueMap = new HashMap<>();
		// Stream.toList gives an unmodifiable list.
		prvDataList = priceValidities.stream().map(PriceValidity::getPrvData).toList();
		
		
		resourceMgr = ResourceMgr.getInstance(masterAccessor.getLocale());
		userFieldTools = new HashMap<>();
		articleTypeUserFields = new HashMap<>();

		Locale locale = this.masterAccessor.getLocale();
		IMasterDataAccessor masterDataAccessor = masterAccessor.getMasterDataAccessor();
		RightsChecker rightsChecker = this.masterAccessor.getRightsChecker();
		// A single rights checker for price validities is shared by all user field tools created
		// below.
		IFieldRightsChecker<PrvKeyObj> prvRightsChecker = new PriceValidityRightsChecker(rightsChecker);

		IPlaceholderDataProvider placeholderDataProvider = viewDataProvider.getPlaceholderDataProvider();
		
		// Each tool gets its own definition provider bound to the catalog type and this article
		// type, so user field definitions can differ per article type.
		for (AtyKeyObj articleTypeKey : dataModel.getArticleTypeKeys()) {
			IUserFieldsDefinitionProvider userFieldDefinitionDataProvider = new PriceValidityUserFieldsDefinitionDataProvider(masterDataAccessor, locale, this.ktyKey, articleTypeKey);
			UserfieldsTool2<PrvData> userFieldsTool = UserfieldsTool2.createForPriceValidities(this.masterAccessor, userFieldDefinitionDataProvider, placeholderDataProvider, prvRightsChecker);
			userFieldTools.put(articleTypeKey, userFieldsTool);
		}
	}

	

	/**
	 * Initializes the properties.
	 */
	private void initProperties() {
		// The general fields are built before the user and generic fields. Each initializer also
		// stores its snapshot entry, so no edit can happen between creation and snapshot.
		initPriceValue();
		initPriceNumber();
		initValidFrom();
		initValidTo();
		initChangedAt();
		initChangedFrom();
		initFields();
		
	}
	


	/**
	 * Inits the property for {@link PrvData#getPrvprsc()}.
	 */
	private void initPriceValue() {
		Locale locale = masterAccessor.getLocale();

		priceValue = FACTORY.createTextData(LFCPricePropertyId.PriceValue, true);
		priceValue.setDefaultName(resourceMgr.getText(PriceListResId.ColumnPrice));

		// When the validities' prices are in don't-care state, the shown value comes from the
		// most-common-value provider instead of the first validity.
		boolean dontCareState = DontCareStateHelper.checkDontCareState(prvDataList,PrvData::getPrvprsc);
		priceValue.setCurrentlyDontCare(dontCareState);

		if (dontCareState) {
			DataSetFieldValueProvider<PrvData> dataSetFieldValueProvider = new DataSetFieldValueProvider<>(EditPriceValidityPropertyId.PRV_PRICE);
			IDontCareStateValueProvider<PrvData> mostCommonUserFiedlValueProvider = new MostCommonUsedFieldValueProvider<>(dataSetFieldValueProvider);
			DontCareStateHelper.setValueForDontCareProperty(priceValue, prvDataList, mostCommonUserFiedlValueProvider, true, FieldType.MONEY);
		} else {
			// In create mode a non-don't-care price is left unset, so its value is null and the
			// snapshot below records "".
			if (!isCreateNewPriceValidities()) {
				PriceValidity priceValidity = priceValidities.get(0);
				PrvData prvData = priceValidity.getPrvData();
				String dbPrice = prvData.getPrvprsc();
				// The stored price string is converted to the locale's form. Because the snapshot
				// holds this localized text, the dirty check compares against what the user sees.
				String localizedPrice = CMPrice.convertToRealPrice(dbPrice, locale);
				priceValue.setValue(localizedPrice);
			}
		}

		// A null value is recorded as "", matching the dirty check, which also turns a null price
		// into "" before comparing.
		generalFieldsValueMap.put(priceValue.getId(), priceValue.getValue() == null ? "" : priceValue.getValue());

		PriceValueValidator priceValidator = new PriceValueValidator(locale, resourceMgr);
		priceValue.addValidator(priceValidator);
	}

	/**
	 * Inits the property for {@link PrvData#getPrvnums()}.
	 */
	private void initPriceNumber() {
		priceNumber = FACTORY.createShortData(LFCPricePropertyId.PriceNumber);
		priceNumber.setDefaultName(resourceMgr.getText(PriceListResId.ColumnPriceNumber));

		boolean dontCareState = DontCareStateHelper.checkDontCareState(prvDataList, PrvData::getPrvnums);
		priceNumber.setCurrentlyDontCare(dontCareState);

		if (!isCreateNewPriceValidities() &&  !priceNumber.isCurrentlyDontCare()) {
			// All numbers are equal in this branch, so the first one stands for all; an empty list
			// would give 0.
			short prsNumber = prvDataList.stream().map(PrvData::getPrvnums).findFirst().orElse((short) 0);
			priceNumber.setValue(prsNumber);
		} else {
			// Both create mode and a don't-care number show 0, so the snapshot below is "0" in
			// both cases.
			priceNumber.setValue((short) 0);
		}

		// Stored as a decimal string, for example "5". isBridgeGroupGeneralFieldsDirty parses it
		// back with Short.valueOf to compare.
		generalFieldsValueMap.put(priceNumber.getId(), String.valueOf(priceNumber.getValue() == null ? "" : priceNumber.getValue()));
	}

	/**
	 * Inits the property for {@link PrvData#getPrvvfrd()}.
	 */
	private void initValidFrom() {
		validFrom = FACTORY.createDateTimeData(EditPriceValidityPropertyId.PRV_VALID_FROM);
		validFrom.setDefaultName(resourceMgr.getText(PriceValidityListResId.ColumnValidFrom));

		boolean dontCareState = DontCareStateHelper.checkDontCareState(prvDataList, PrvData::getPrvvfrd);
		validFrom.setCurrentlyDontCare(dontCareState);

		if (dontCareState) {
			DataSetFieldValueProvider<PrvData> dataSetFieldValueProvider = new DataSetFieldValueProvider<>(EditPriceValidityPropertyId.PRV_VALID_FROM);
			MostCommonUsedFieldValueProvider<PrvData> mostCommonUserFiedlValueProvider = new MostCommonUsedFieldValueProvider<>(dataSetFieldValueProvider);
			DontCareStateHelper.setValueForDontCareProperty(validFrom, prvDataList, mostCommonUserFiedlValueProvider, true);
		} else {
			if (isCreateNewPriceValidities()) {
				// In create mode every new validity also gets the default date written now, so the
				// shown date and the data agree before saving.
				priceValidities.forEach(priceValidity -> priceValidity.setDateValue(PrvTableColumnEnum.PRV_VALID_FROM, CMDate.getDefaultDate()));
				validFrom.setValue(CMDate.getDefaultDate());
				
			} else {
				// Dates match in this branch, so the first validity's date stands for all.
				validFrom.setValue(priceValidities.get(0).getPrvData().getPrvvfrd());
			}
		}

		// The date is stored as milliseconds text, for example "1700000000000", which is the form
		// the dirty check builds from the current value.
		generalFieldsValueMap.put(validFrom.getId(), String.valueOf(validFrom.getValue() == null ? "" : validFrom.getValue().getTime()));
		validFrom.addValidator(new DateValidator(masterAccessor.getLocale()));
	}

	private void initValidTo() {
		validTo = FACTORY.createDateTimeData(EditPriceValidityPropertyId.PRV_VALID_TO);
		validTo.setDefaultName(resourceMgr.getText(PriceValidityListResId.ColumnValidTo));

		boolean dontCareState = DontCareStateHelper.checkDontCareState(prvDataList, PrvData::getPrvvtod);
		validTo.setCurrentlyDontCare(dontCareState);

		if (dontCareState) {
			DataSetFieldValueProvider<PrvData> dataSetFieldValueProvider = new DataSetFieldValueProvider<>(EditPriceValidityPropertyId.PRV_VALID_TO);
			MostCommonUsedFieldValueProvider<PrvData> mostCommonUserFiedlValueProvider = new MostCommonUsedFieldValueProvider<>(dataSetFieldValueProvider);
			DontCareStateHelper.setValueForDontCareProperty(validTo, prvDataList,mostCommonUserFiedlValueProvider, true);
		} else {
			if (isCreateNewPriceValidities()) {
				// Same as valid-from: new validities get the default date, and it is shown as
				// well.
				priceValidities.forEach(priceValidity -> priceValidity.setDateValue(PrvTableColumnEnum.PRV_VALID_TO, CMDate.getDefaultDate()));
				validTo.setValue(CMDate.getDefaultDate());
			} else {
				validTo.setValue(priceValidities.get(0).getPrvData().getPrvvtod());
			}
		}

		// Snapshot in milliseconds text, compared by the dirty check and storeGeneralFields.
		generalFieldsValueMap.put(validTo.getId(), String.valueOf(validTo.getValue() == null ? "" : validTo.getValue().getTime()));
		validTo.addValidator(new DateValidator(masterAccessor.getLocale()));
	}

	private void initChangedAt() {
		changedAt = FACTORY.createTextData(EditPriceValidityPropertyId.PRV_CHANGED_AT);
		changedAt.setDefaultName(resourceMgr.getText(PriceValidityListResId.ColumnModificationDate));

		boolean dontCareState = DontCareStateHelper.checkDontCareState(prvDataList, PrvData::getPrvdlad);

		changedAt.setCurrentlyDontCare(dontCareState);
		// Read-only, and left out of the snapshot and the dirty check; storeGeneralFields
		// overwrites it with the save time.
		changedAt.setReadOnly(true);

		if (dontCareState) {
			DataSetFieldValueProvider<PrvData> dataSetFieldValueProvider = new DataSetFieldValueProvider<>(EditPriceValidityPropertyId.PRV_CHANGED_AT);
			MostCommonUsedFieldValueProvider<PrvData> mostCommonUserFiedlValueProvider = new MostCommonUsedFieldValueProvider<>(dataSetFieldValueProvider);
			DontCareStateHelper.setValueForDontCareProperty(changedAt, prvDataList, mostCommonUserFiedlValueProvider, true);
		} else {
			// Read through the table column accessor of the first validity, which gives the
			// display text rather than the raw date.
			changedAt.setValue(priceValidities.get(0).getValue(PrvTableColumnEnum.PRV_CHANGED_AT));
		}
	}

	private void initChangedFrom() {
		changedFrom = FACTORY.createTextData(EditPriceValidityPropertyId.PRV_CHANGED_FROM);
		changedFrom.setDefaultName(resourceMgr.getText(PriceValidityListResId.ColumnNameOfLastUser));

		boolean dontCareState = DontCareStateHelper.checkDontCareState(prvDataList, PrvData::getPrvnlbc);

		changedFrom.setCurrentlyDontCare(dontCareState);
		changedFrom.setReadOnly(true);

		if (dontCareState) {
			DataSetFieldValueProvider<PrvData> dataSetFieldValueProvider = new DataSetFieldValueProvider<>( EditPriceValidityPropertyId.PRV_CHANGED_FROM);
			MostCommonUsedFieldValueProvider<PrvData> mostCommonUserFiedlValueProvider = new MostCommonUsedFieldValueProvider<>(dataSetFieldValueProvider);
			DontCareStateHelper.setValueForDontCareProperty(changedFrom, prvDataList,mostCommonUserFiedlValueProvider, true);
		} else {
			if (isCreateNewPriceValidities()) {
				// New validities have no last changer yet, so the current user's name is shown.
				changedFrom.setValue(lagoUser.getName());
			} else {
				PrvData refPrvDataSet = prvDataList.get(0);
				changedFrom.setValue(refPrvDataSet.getPrvnlbc());
			}
		}
	}

	private void initFields() {
		// Snapshots are taken from the freshly created properties before any editing, then both
		// maps are filled by property id. A later property with an equal id replaces an earlier
		// one.
		List<IPropertyData<?>> userfieldProperties = getUserfieldsProperties();
		setupUserFieldPropertiesData(userfieldProperties);
	
		List<IPropertyData<?>> genericPricePropertyDataList = getGenericProperties();
		setupGenericPropertiesData(genericPricePropertyDataList);
		userfieldProperties.forEach(propData -> userFieldsMap.put(propData.getId(), propData));
		genericPricePropertyDataList.forEach(propData -> genericFieldsMap.put(propData.getId(), propData));
	}
	
	private void setupGenericPropertiesData(List<IPropertyData<?>>  propDataList) {
		// Clearing first makes a repeated call replace the snapshot instead of mixing in old
		// entries.
		genericFieldsValueaMap.clear();
		propDataList.forEach(genProperty -> genericFieldsValueaMap.put(genProperty.getId(), genProperty.getValue()));
	}
	
	private void setupUserFieldPropertiesData(List<IPropertyData<?>> propDataList) {
		userFieldsValueMap.clear();
		// Records each user field's starting value under its property id; null values are kept as
		// null.
		propDataList.forEach(property -> userFieldsValueMap.put(property.getId(), property.getValue()));
	}

	/*
	 * Generic prices properties
	 */
	private List<IPropertyData<?>> getGenericProperties() {
		// Returning early also protects the iterator().next() call below, which would fail on an
		// empty list.
		if (priceValidities.isEmpty()) {
			return List.of();
		}
		
		List<IPropertyData<?>> genPropDataList = new ArrayList<>();
		IGenericPropertiesDataProvider genPropsDataProvider = viewDataProvider.getGenericPropertiesDataProvider();
		IMasterDataAccessor masterDataAccessor = masterAccessor.getMasterDataAccessor();
		IPropertyDataFactory propertyDataFactory = IF.getPropertyDataFactory();
		Locale locale = masterAccessor.getLocale();
		GenericPropertiesTool genPropTool = new GenericPropertiesTool(genPropsDataProvider, propertyDataFactory,	masterDataAccessor, locale);

		Set<AtyKeyObj> articleTypes = dataModel.getArticleTypeKeys();
		// Collects generic price property keys over all article types. A type that fails to load
		// is logged and skipped, and the keys are de-duplicated and sorted by ptykeyi to give a
		// stable order.
		List<PtyKeyObj> ptyKeys = articleTypes.stream().flatMap(atyKey -> {
			try {
				ArticleType articleType = masterDataAccessor.getArticleType(atyKey);
				PtyKeyObj[] genericPriceProperties = articleType.getGenericPricePropertyTypeKeys().toArray(PtyKeyObj[]::new);
				return List.of(genericPriceProperties).stream();
			} catch (ComoException ce) {
				Logger.APPLICATION.error(ce);
				return Stream.empty();
			}
		}).distinct().sorted(Comparator.comparingInt(PtyKeyObj::getPtykeyi)).toList();

	
		// Property values are taken from the data sets only for existing validities; new ones
		// start without them.
		boolean initCreatedPropertyData = !isCreateNewPriceValidities();
		// The property definitions are read from the first validity and are used for the whole
		// batch.
		PriceValidity ref = priceValidities.iterator().next();
		// Maps each definition by its own key so the loop can find it for each ptyKey.
		Map<PtyKeyObj, PtyData> genPropDataMap = ptyKeys.stream().map(ref::getGenericPricePropertyDefinitionDataSet).collect(Collectors.toMap(PtyData::createKeyObj, Function.identity()));
	
		for (PtyKeyObj ptyKey : ptyKeys) {
			// One assignment data set per validity, in list order, so the tool can see whether the
			// values agree.
			List<PvfData> pvfDataSets = priceValidities.stream().map(priceValidity -> priceValidity.getGenericPricePropertyAssignment(ptyKey)).toList();
			
			// When the tool returns an empty Optional, that generic property is left out of the
			// editor.
			Optional<IPropertyData<?>> optPropertyData = genPropTool.createPriceValidityPropertyData(genPropDataMap.get(ptyKey), pvfDataSets ,initCreatedPropertyData);
	
			if(optPropertyData.isPresent()) {
				IPropertyData<?> propertyData = optPropertyData.get();
				genPropDataList.add(propertyData);
			}
		}
		return genPropDataList;
	}

	/*
	 * User fields.
	 */
	private List<IPropertyData<?>> getUserfieldsProperties() {
		List<IPropertyData<?>> propertyDataList = new ArrayList<>();
		List<PrvData> prvDataSetList = priceValidities.stream().map(PriceValidity::getPrvData).toList();

		// Each article type's tool creates its properties over all edited data sets. The per type
		// list is kept for storeUserfields, which narrows the data sets by article type.
		for (AtyKeyObj articleTypeKey : dataModel.getArticleTypeKeys()) {
			UserfieldsTool2<PrvData> userFieldsTool = userFieldTools.get(articleTypeKey);
			List<IPropertyData<?>> userFields = userFieldsTool.createUserfields(EditPriceValidityPropertyId.USERFIELDS,	prvDataSetList);
			propertyDataList.addAll(userFields);
			articleTypeUserFields.put(articleTypeKey, userFields);
		}
		return propertyDataList;
	}

	/**
	 * @return True, if all price validities are new (their key is 0).
	 */
	private boolean isCreateNewPriceValidities() {
		// allMatch is true on an empty stream, so an empty batch counts as create mode. One
		// existing validity, key not 0, makes the whole batch edit mode.
		return priceValidities.stream().allMatch(priceValidity -> priceValidity.getKey().getPrvkeyi() == 0);
	}
	

	/**
	 * Builds the groups in display order, creates all properties with their snapshots, fills the
	 * groups and sets up the two assignment tables.
	 */
	@Override
	public void init() {
		//groups creation
		PropertiesGroup bridgeGroupGeneralFields = new BridgePropertiesGroup("ID_GENERAL_FIELDS_GROUP", resourceMgr.getText(CommonStringsResId.CommonStrings_general), null);
		PropertiesGroup bridgeGroupFields = new BridgePropertiesGroup("ID_USERFIELDS_FIELDS_GROUP", resourceMgr.getText(CommonStringsResId.CommonStrings_userfields), null);
		
		PropertiesGroup bridgeGroupKvts = new BridgePropertiesGroup(ID_GROUP_PROJECT_VARIANT_TYPE_ASSIGNMENTS,  resourceMgr.getText(CatalogsResId.TreeName_SelectionForKvt), null);
		PropertiesGroup bridgeGroupStores = new BridgePropertiesGroup(ID_GROUP_STORE_ASSIGNMENTS,  resourceMgr.getText(StoreResId.StoreAssignments), null);

		// The order of these calls sets the order of the groups.
		addPropertiesGroup(bridgeGroupGeneralFields);
		addPropertiesGroup(bridgeGroupFields);
		addPropertiesGroup(bridgeGroupKvts);
		addPropertiesGroup(bridgeGroupStores);

		// Runs after the groups exist, so the general properties can be added right after they are
		// created.
		initProperties();
		bridgeGroupGeneralFields.addPropertyData(priceValue);
		bridgeGroupGeneralFields.addPropertyData(priceNumber);
		bridgeGroupGeneralFields.addPropertyData(validFrom);
		bridgeGroupGeneralFields.addPropertyData(validTo);
		bridgeGroupGeneralFields.addPropertyData(changedAt);
		bridgeGroupGeneralFields.addPropertyData(changedFrom);

		// User fields go first and generic fields after them, both into the user fields group.
		userFieldsMap.forEach((key, value) -> addToGroup(bridgeGroupFields.getId(), value));
		genericFieldsMap.forEach((key, value) -> addToGroup(bridgeGroupFields.getId(), value));

		List<KvtData> kvtDataList = dataModel.getAvailableProjectVariantTypeDataSets();
		ITablePropertyData<StructuredDataTO> kvtTablePropertyData = createProjectVariantTypesTablePropertyData(kvtDataList);
		// A table that starts with a selection becomes the assignment table. Stores are checked
		// second, so if both tables start with selections the store table wins.
		if (!kvtTablePropertyData.getValue().isEmpty()) {
			assignmentTablePropertyId = kvtTablePropertyData.getId();
		}
		bridgeGroupKvts.addPropertyData(kvtTablePropertyData);
		

		List<StoData> stoDataList = dataModel.getAvailableStoreDataSets();
		ITablePropertyData<StructuredDataTO> stoTablePropertyData = createStoreAssignmentsTablePropertyData(stoDataList);
		if (!stoTablePropertyData.getValue().isEmpty()) {
			assignmentTablePropertyId  = stoTablePropertyData.getId();
		}

		bridgeGroupStores.addPropertyData(stoTablePropertyData);

	}

	/**
	 * Order matters. General fields go first, because storeGeneralFields also creates new
	 * validities through dataModel.create. User and generic values are then set on the same
	 * objects, and assignments are written last.
	 */
	@Override
	public Object saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException {
		boolean fieldsStored = false;
		// Each store step runs only when its own dirty check reports a change.
		if (isBridgeGroupGeneralFieldsDirty()) {
			storeGeneralFields();
			fieldsStored = true;
		}
		
		if (areUserFieldsDirty()) {
			storeUserfields();
			fieldsStored = true;
		}
		

		if (areGenericFieldsDirty()) {
			storeGenericFields();
			fieldsStored = true;
		}

		// The field values of all three steps are written in one update.
		if (fieldsStored) {
			// One update for all validities covers whatever the three field steps changed.
			dataModel.update(priceValidities);
		}

		if (areAssignmentsDirty()) {
			storeAssignments();
		}
		
		// Keys are returned as decimal strings; validities with keys 12 and 40 give ["12", "40"].
		return priceValidities.stream().map(PriceValidity::getKey).map(prvKey -> String.valueOf(prvKey.getPrvkeyi())).toList();
	}
	
	private void storeGeneralFields() {
		// One timestamp is taken for the whole batch, so every validity gets the same change time.
		Date timestamp = Instant.now().toDate();
		// Each flag is worked out once against the snapshot and applies to all validities. An
		// existing validity keeps its own value for an unchanged field, so differing don't-care
		// values survive. Example: snapshot "12,50" and current "12,50" gives false, so each
		// existing price stays as it is.
		boolean priceChanged = !(priceValue.getValue() == null ? "" : priceValue.getValue()).equals(generalFieldsValueMap.get(priceValue.getId()));
		boolean priceNumberChanged = !String.valueOf(priceNumber.getValue() == null ? 0 : priceNumber.getValue()).equals(generalFieldsValueMap.get(priceNumber.getId()));
		boolean validFromChanged = !String.valueOf(validFrom.getValue() == null ? CMDate.getDefaultDate().getTime() : validFrom.getValue().getTime()).equals(generalFieldsValueMap.get(validFrom.getId()));
		boolean validToChanged = !String.valueOf(validTo.getValue() == null ? CMDate.getDefaultDate().getTime() : validTo.getValue().getTime()).equals(generalFieldsValueMap.get(validTo.getId()));
		for (PriceValidity priceValidity : priceValidities) {	
			boolean isNew = priceValidity.isNew();
			// New validities always get all four general values written, whether they changed or
			// not.
			if (isNew || priceChanged) {
				priceValidity.setStringValue(PrvTableColumnEnum.PRV_PRICE, priceValue.getValue());
			}
			if (isNew || priceNumberChanged) {
				// A cleared price number is written as 0.
				priceValidity.setShortValue(PrvTableColumnEnum.PRV_PRICE_NUMBER, priceNumber.getValue() == null ? (short) 0 : priceNumber.getValue().shortValue());
			}
			if (isNew || validFromChanged) {
				priceValidity.setDateValue(PrvTableColumnEnum.PRV_VALID_FROM, validFrom.getValue());
			}
			if (isNew || validToChanged) {
				priceValidity.setDateValue(PrvTableColumnEnum.PRV_VALID_TO, validTo.getValue());
			}
			// The change time and changer name are set on every validity, whether or not its own
			// fields changed.
			priceValidity.setDateValue(PrvTableColumnEnum.PRV_CHANGED_AT, timestamp);
			priceValidity.setStringValue(PrvTableColumnEnum.PRV_CHANGED_FROM, lagoUser.getName());
			
			// The create call result replaces the validity's data set; a null result leaves the
			// validity as it was.
			if (priceValidity.isNew()) {
				PrvData createdPrvDataSet = dataModel.create(priceValidity);
				if (createdPrvDataSet != null) {
					priceValidity.setPrvData(createdPrvDataSet);	
				}
			}
		}
	}
	
	private void storeGenericFields() {
		for (Map.Entry<IPropertyId, IPropertyData<?>> entry : genericFieldsMap.entrySet()) {
			// The cast holds because every key in genericFieldsMap came from the generic
			// properties tool.
			GenericPropertyId genericPropertyId = GenericPropertyId.class.cast(entry.getKey());
			PtyKeyObj ptyKey = new PtyKeyObj(genericPropertyId.getPtykeyi());
			IPropertyData<?> propData = entry.getValue();
			// Unchanged fields are skipped, so differing (don't-care) values stay as they are.
			if (Objects.equals(propData.getValue(), genericFieldsValueaMap.get(entry.getKey()))) {
				continue;
			}
			// A changed value is written to every edited validity. A null value is stored as "".
			String value = (propData.getValue() == null) ? "" : propData.getValue().toString();
			priceValidities.forEach(priceValidity -> priceValidity.updateGenericProperty(ptyKey, value));
		}
	}
	
	private void storeUserfields() {
		for (Map.Entry<AtyKeyObj, UserfieldsTool2<PrvData>> entry : userFieldTools.entrySet()) {
			AtyKeyObj atyKey = entry.getKey();
			UserfieldsTool2<PrvData> userfieldsTool = entry.getValue();
			// Only validities of this article type receive this type's user field values.
			List<PrvData> priceValidityDataSets = priceValidities.stream().filter(priceValidity -> priceValidity.getArticleType().equals(atyKey)).map(PriceValidity::getPrvData).toList();
			List<IPropertyData<?>> properties = articleTypeUserFields.get(atyKey);	
			// The tool decides per property how the value is saved to the given data sets.
			properties.forEach(property ->  userfieldsTool.saveUserFieldProperty(property, priceValidityDataSets));
		}
	}

	private void storeAssignments() {
		// With no active assignment table, nothing is written.
		if(assignmentTablePropertyId == null) {
			return;
		}
		
		if (isVariantTypeAssignment()) {
			performVariantTypeAssignment();
		} else {
			performStoreAssignment();
		}
	}

	private void performVariantTypeAssignment() {
		PropertiesGroup kvtPropertiesGroup = getGroup(ID_GROUP_PROJECT_VARIANT_TYPE_ASSIGNMENTS); 
		@SuppressWarnings("unchecked") ITablePropertyData<StructuredDataTO> kvtTableProperty = (ITablePropertyData<StructuredDataTO>)kvtPropertiesGroup.getPropertyData(projectVariantTypesPropertyId);
		List<String> currSelectedKvtValues = kvtTableProperty.getValue();
		// An empty selection writes nothing, so existing assignments stay.
		if (currSelectedKvtValues.isEmpty()) {
			return;
		}
		
		// Row keys are decimal kvt keys, so Integer.valueOf turns them back into key objects; a
		// non-numeric value would throw NumberFormatException.
		Set<KvtKeyObj> kvtKeysToStore = currSelectedKvtValues.stream().mapToInt(Integer::valueOf).mapToObj(KvtKeyObj::new).sorted(Comparator.comparingInt(KvtKeyObj::getKvtkeyi)).collect(Collectors.toSet());
		Set<PrvKeyObj> prvKeys = priceValidities.stream().map(PriceValidity::getKey).collect(Collectors.toSet());
		
		// All assignments of the edited validities are deleted first. The new set is written to
		// each validity only when the delete reports success.
		if (dataModel.deleteAssignments(prvKeys)) {
			for (PriceValidity priceValidity : priceValidities) {
				dataModel.assignToVariantTypes(kvtKeysToStore, priceValidity.getKey(), null);
			}
		}
	}
	
	private void performStoreAssignment() {
		PropertiesGroup storePropertiesGroup = getGroup(ID_GROUP_STORE_ASSIGNMENTS); 
		@SuppressWarnings("unchecked") ITablePropertyData<StructuredDataTO> stoTableProperty = (ITablePropertyData<StructuredDataTO>)storePropertiesGroup.getPropertyData(storeAssignmentsPropertyId);
		List<String> currSelectedStoreValues = stoTableProperty.getValue();
		// As with variant types, an empty selection leaves the store assignments unchanged.
		if (currSelectedStoreValues.isEmpty()) {
			return;
		}
		
		// Store row keys are decimal stokeyi values and are parsed back the same way.
		Set<StoKeyObj> stoKeysToStore = currSelectedStoreValues.stream().mapToInt(Integer::valueOf).mapToObj(StoKeyObj::new).sorted(Comparator.comparingInt(StoKeyObj::getStokeyi)).collect(Collectors.toSet());
		Set<PrvKeyObj> prvKeys = priceValidities.stream().map(PriceValidity::getKey).collect(Collectors.toSet());
		
		// Existing assignments are removed first; the selected stores are assigned only if that
		// succeeds.
		if (dataModel.deleteAssignments(prvKeys)) {
			for (PriceValidity priceValidity : priceValidities) {
				dataModel.assignToStores(stoKeysToStore, priceValidity.getKey(), null);
			}
		}
	}
	
	@Override
	public IConfigurableUiItem getModelConfigurationId() {
		return MODEL_ID;	
	}

	@Override
	public List<IPropertyId> getPropertiesToSubmitOnChange(IPropertyId changedProperty) {
		// this will do nothing
		return List.of();
	}
	
	@Override
	public List<IPropertyId> getAllProperties() {
		// Returns a new ArrayList, so callers can change it without touching the parent's
		// collection.
		return new ArrayList<IPropertyId>(super.getAllProperties());
	}
	

// kvts and stores

	private ITablePropertyData<StructuredDataTO> createProjectVariantTypesTablePropertyData(List<KvtData> kvtDataList) {
		Locale locale = masterAccessor.getLocale();
		
		StructuredDataInfo dataInfo = new StructuredDataInfo(locale, new ArrayList<>(), false, true);
		List<ProjectVariantTypeDefs> projectVariantTypeColumns = List.of(
				ProjectVariantTypeDefs.NAME, 
				ProjectVariantTypeDefs.IMPORT_KEY,
				ProjectVariantTypeDefs.MASTER,
				ProjectVariantTypeDefs.LANGUAGE,
				ProjectVariantTypeDefs.CLUSTER);

		// Five string columns are added in this order; the row data below must use the same order.
		projectVariantTypeColumns.forEach(column -> dataInfo.addColumn(column.getId(), FieldTypeEnum.STRING, column.getDefaultText()));
		StructuredDataInfoTO info = dataInfo.asTO();

		ITablePropertyData<StructuredDataTO> tableProperty =IF.getPropertyDataFactory().createTablePropertyData(projectVariantTypesPropertyId, info, "");
	
		// Read-only when any validity is already assigned to stores, which keeps variant type and
		// store assignments from being edited together.
		tableProperty.setReadOnly(priceValidities.stream().anyMatch(PriceValidity::isAssignedToStores));
		tableProperty.setOneLevelDeep(true);
		tableProperty.setMultiselectionSupported(true);
		tableProperty.setHeight(TABLE_HEIGHT);
		
		List<StructuredDataTO> rowData = new ArrayList<>();
		for(KvtData kvtData : kvtDataList) {

			StructuredDataTO rowTO = new StructuredDataTO();
			// The row key is the kvt key as decimal text, the same form the selection uses and the
			// save code parses.
			rowTO.setKey(""+kvtData.getKvtkeyi());
			rowTO.setColumnData(new String[] {
					kvtData.getKvtbezc(), 
					kvtData.getKvtimpc(), 
					String.valueOf(kvtData.getKvtkvtkeyi()), 
					String.valueOf(kvtData.getKvtlankeyi()), 
					String.valueOf(kvtData.getKvtcltkeyi())});

			rowData.add(rowTO);
		}

		tableProperty.setRowData(rowData);
		// The selection is the union of all variant types any edited validity is assigned to.
		List<KvtKeyObj> kvtKeys = filterSelectedKvtKeys(kvtDataList);
		List<String> selection = kvtKeys.stream().map(kvtKey -> String.valueOf(kvtKey.getKvtkeyi())).toList();

		tableProperty.setValue(selection, true);
		// Listens for selection changes so the other table can be cleared.
		tableProperty.addPropertyChangeListener(assignmentPropertyChangedListener);
		return tableProperty;
	}
	

	private ITablePropertyData<StructuredDataTO> createStoreAssignmentsTablePropertyData(List<StoData> stoDataList) {
		StructuredDataInfoTO info = new StructuredDataInfoTO();
		// The store table has a single name column.
		info.setColumnIds(new String[] { "Name"});
		info.setDefaultColumnNames(new String[] { resourceMgr.getText(StoreResId.Name) });

		// create table for stores
		ITablePropertyData<StructuredDataTO> tableProperty =IF.getPropertyDataFactory().createTablePropertyData(storeAssignmentsPropertyId, info, "");

		// Mirror of the variant type table: read-only when any validity is already assigned to
		// variant types.
		tableProperty.setReadOnly(priceValidities.stream().anyMatch(PriceValidity::isAssignedToProjectVariantTypes));
		tableProperty.setOneLevelDeep(true);
		tableProperty.setMultiselectionSupported(true);
		tableProperty.setHeight(TABLE_HEIGHT);
		
		Locale locale = masterAccessor.getLocale();
		Map<Integer, String> clusterNames = dataModel.getClusterNames();
		// Store rows, including cluster names, are built by the shared store utility from the data
		// sets.
		List<StructuredDataTO> storeData = StoreUtils.convert(locale, stoDataList, clusterNames);
		tableProperty.setRowData(storeData);

		// Preselects the union of stores assigned to any edited validity.
		List<StoKeyObj> assignedStoreKeys =  filterSelectedStoKeys(stoDataList);
		List<String> selection = assignedStoreKeys.stream().map(stoKey -> String.valueOf(stoKey.getStokeyi())).toList();

		tableProperty.setValue(selection, true);
		tableProperty.addPropertyChangeListener(assignmentPropertyChangedListener);

		return tableProperty;
	}

	private List<KvtKeyObj> filterSelectedKvtKeys(List<KvtData> kvtDataList) {
		// Checks every validity against every available variant type. Example: validity A assigned
		// to 3, validity B to 3 and 7, gives keys [3, 7] sorted by kvtkeyi.
		Set<KvtData> assignedKvtData = new HashSet<>();
		for (PriceValidity priceValidity : priceValidities) {
			for (KvtData kvtData : kvtDataList) {
				if (priceValidity.isAssignedTo(kvtData.createKeyObj())) {
					assignedKvtData.add(kvtData);
				}
			}
		}
		return assignedKvtData.stream().sorted(Comparator.comparingInt(KvtData::getKvtkeyi)).map(KvtData::createKeyObj).toList();
	}

	
	private List<StoKeyObj> filterSelectedStoKeys(List<StoData> stoDataList) {
		// Same union and sort as for variant types, using stores and stokeyi.
		Set<StoData> assignedStoData = new HashSet<>();
		for (PriceValidity priceValidity : priceValidities) {
			for (StoData stoData : stoDataList) {
				if (priceValidity.isAssignedTo(stoData.createKeyObj())) {
					assignedStoData.add(stoData);
				}
			}
		}
		return assignedStoData.stream().sorted(Comparator.comparingInt(StoData::getStokeyi)).map(StoData::createKeyObj).toList();
	}




	private void assignmentPropertyChanged(PEPropertyChangeEvent event){
		// Events without a value change are ignored, so the selection stays as it is.
		if(!event.isValueChanged()) {
			return;
		}

		@SuppressWarnings("unchecked")
		ITablePropertyData<StructuredDataTO> propertyData = (ITablePropertyData<StructuredDataTO>) event.getSource();
		// Only an editable table can become the active assignment table.
		if (!propertyData.isReadOnly()) {
			assignmentTablePropertyId = propertyData.getId();
		}
		
		ITablePropertyData<StructuredDataTO> tableProperty;
		
		// The table that is not active has its selection cleared. This keeps just one kind of
		// assignment selected before saving.
		if(isVariantTypeAssignment()) {
			PropertiesGroup stoPropertiesGroup = getGroup(ID_GROUP_STORE_ASSIGNMENTS); 
			tableProperty = (ITablePropertyData<StructuredDataTO>)stoPropertiesGroup.getPropertyData(storeAssignmentsPropertyId);
		}else {
			PropertiesGroup stoPropertiesGroup = getGroup(ID_GROUP_PROJECT_VARIANT_TYPE_ASSIGNMENTS); 
			tableProperty = (ITablePropertyData<StructuredDataTO>)stoPropertiesGroup.getPropertyData(projectVariantTypesPropertyId);
		}
	
		resetSelection(tableProperty);
	}
	
	private boolean isVariantTypeAssignment() {
		// A null id gives false, so the store branch is taken elsewhere whenever no table is
		// active.
		return projectVariantTypesPropertyId.equals(assignmentTablePropertyId);
	}

	/**
	 * Resets (de-selects) the selection in the table property.
	 * 
	 * @param tableProperty The table property.
	 */
	private void resetSelection(ITablePropertyData<StructuredDataTO> tableProperty) {
		// Read-only tables and empty selections are left alone; a null table is skipped.
		if (tableProperty != null && !tableProperty.isReadOnly()) {
			List<String> selectedValues = tableProperty.getValue();
			if (!selectedValues.isEmpty()) {
				tableProperty.setValue(List.of(), true);
			}
		}
		
		// The groups are refreshed even when nothing was cleared.
		refreshBridgeGroupAssignments();
	}
	
	private void refreshBridgeGroupAssignments() {
		PropertiesGroup bridgeGroupKvtAssignments = getGroup(ID_GROUP_PROJECT_VARIANT_TYPE_ASSIGNMENTS); 
		PropertiesGroup bridgeGroupStoreAssignments = getGroup(ID_GROUP_STORE_ASSIGNMENTS); 
		List<IPropertyData> props1 = bridgeGroupKvtAssignments.getProperties();
		List<IPropertyData> props2 = bridgeGroupStoreAssignments.getProperties();
		// Removes every child and adds the same objects back in the same order; group contents do
		// not change.
		props1.forEach(bridgeGroupKvtAssignments::removeChild);
		props2.forEach(bridgeGroupStoreAssignments::removeChild);
		props1.forEach(bridgeGroupKvtAssignments::addChild);
		props2.forEach(bridgeGroupStoreAssignments::addChild);
	}

	public boolean isModelDirty() {
		// The checks short-circuit in this order, so later ones are skipped once one reports a
		// change.
		return isBridgeGroupGeneralFieldsDirty() || areGenericFieldsDirty() || areUserFieldsDirty() || areAssignmentsDirty();
	}

	/**
	 * Checks if {@link  BridgePropertiesGroup} group properties are dirty.
	 * @return if {@link #priceValue}, {@link #priceNumber}, {@link #validFrom} or {@link #validTo} is dirty
	 */
	private boolean isBridgeGroupGeneralFieldsDirty() {
		String currPriceValue = priceValue.getValue() == null ? "" : priceValue.getValue();
		// A cleared price number counts as 0, matching the "0" recorded for new or don't-care
		// numbers.
		Short currPriceVNumber = priceNumber.getValue() == null ? 0 :  priceNumber.getValue();
		// A null date is compared as the default date's milliseconds.
		String currValidFrom = validFrom.getValue() == null ? String.valueOf(CMDate.getDefaultDate().getTime()) : String.valueOf(validFrom.getValue().getTime());
		String currValidTo = validTo.getValue() == null ? String.valueOf(CMDate.getDefaultDate().getTime()) : String.valueOf(validTo.getValue().getTime());
		
		// The stored number string is parsed with Short.valueOf; "5" against a current 5 is not
		// dirty.
		return !currPriceValue.equals(generalFieldsValueMap.get(priceValue.getId()))
				|| !currPriceVNumber.equals(Short.valueOf(generalFieldsValueMap.get(priceNumber.getId())))
				|| !currValidFrom.equals(generalFieldsValueMap.get(validFrom.getId()))
				|| !currValidTo.equals(generalFieldsValueMap.get(validTo.getId()));
	}
	
	private boolean areGenericFieldsDirty() {
		return areFieldsDirty(genericFieldsMap, genericFieldsValueaMap);
	} 

	private boolean areUserFieldsDirty() {
		return areFieldsDirty(userFieldsMap, userFieldsValueMap);
	}
	
	private boolean areFieldsDirty(Map<IPropertyId, IPropertyData<?>> propMap, Map<IPropertyId, Object> valueMap) {
		// Null maps count as not dirty.
		if(propMap == null || valueMap == null) {
			return false;
		}

		for (Map.Entry<IPropertyId, IPropertyData<?>> entry : propMap.entrySet()) {
			Object oldValue = valueMap.get(entry.getKey());
			Object newValue =  entry.getValue().getValue();

			// A null-aware inequality. Old null and new null is not dirty, while old "a" and new
			// null is dirty; the loop stops at the first change.
			if ( (!(oldValue == null) && !oldValue.equals(newValue)) ||	
				 (!(newValue == null) && !newValue.equals(oldValue))) {
				
				return true;
			}
		}
		
		return false;
	}
	
	private boolean areAssignmentsDirty() {

		// Without an active assignment table, assignments never count as dirty.
		if (assignmentTablePropertyId == null) {
			return false;
		}
		
		if (isVariantTypeAssignment()) {
			PropertiesGroup kvtPropertiesGroup = getGroup(ID_GROUP_PROJECT_VARIANT_TYPE_ASSIGNMENTS);
			if (kvtPropertiesGroup == null) {
				return false;
			}
			ITablePropertyData<StructuredDataTO> tableProperty = (ITablePropertyData<StructuredDataTO>) kvtPropertiesGroup.getPropertyData(projectVariantTypesPropertyId);
			
			if (tableProperty == null) {
				return false;
			}
			
			List<String> selectedVariantTypeIds = tableProperty.getValue();
			// Selected row keys are parsed into key objects so they can be compared as a set with
			// each validity's assignments.
			Set<KvtKeyObj> selectedVariantTypeKeys = selectedVariantTypeIds.stream().mapToInt(Integer::valueOf).mapToObj(KvtKeyObj::new).collect(Collectors.toSet());
			// Dirty when any validity's assigned set differs from the selection. Example:
			// selection {3, 7} and a validity assigned only {3} gives true.
			return priceValidities.stream().anyMatch(priceValidity -> !priceValidity.getAssignedVariantTypeKeys().equals(selectedVariantTypeKeys));
		}
		
		PropertiesGroup stoPropertiesGroup= getGroup(ID_GROUP_STORE_ASSIGNMENTS);
		if (stoPropertiesGroup == null) {
			return false;
		}
		ITablePropertyData<StructuredDataTO> tableProperty = (ITablePropertyData<StructuredDataTO>) stoPropertiesGroup.getPropertyData(storeAssignmentsPropertyId);

		if (tableProperty == null) {
			return false;
		}
		
		List<String> selectedStoreIds = tableProperty.getValue();
		// Same set comparison for stores.
		Set<StoKeyObj> selectedStoreKeys = selectedStoreIds.stream().mapToInt(Integer::valueOf).mapToObj(StoKeyObj::new).collect(Collectors.toSet());
		
		return priceValidities.stream().anyMatch(priceValidity -> !priceValidity.getAssignedStoreKeys().equals(selectedStoreKeys));
	}


	@Override
	public void configure(IModelConfiguration configuration, UicConfigModel uicModel, boolean allowOverrideChildrenProperties) {
		// Each group configuration is read and set back before the parent's configure runs.
		List<String> allPropertyGroups = configuration.getAllGroups();
		for(String groupId: allPropertyGroups) {
			PropertiesGroupConfig groupConfig = configuration.getGroupConfiguration(groupId);
			configuration.setGroupConfiguration(groupConfig);
		}
		
		 super.configure(configuration, uicModel, allowOverrideChildrenProperties);
	}
	

	/**
	 * Returns the live list held by the model, not a copy.
	 */
	public List<PriceValidity> getPriceValidities(){
		return priceValidities;
	}

}
