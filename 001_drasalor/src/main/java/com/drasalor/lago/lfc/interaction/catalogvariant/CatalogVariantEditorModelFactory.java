/*
 * Builds property-editor models for creating, copying, editing and deleting catalog variants. Each
 * static factory checks its arguments and loads the data sets it needs through an
 * IEditCatalogVariantModelDataProvider. These go into a context: an EditContext for existing
 * variants, a CreationContext for a new or copied one. The context is handed to a model class. The
 * CommonModel constructor builds the groups, order number fields and shop field, and the
 * advertising circle maps. Its init() then fills values through hooks that each subclass
 * implements. saveChanges writes the dialog values back through the same provider. The deletion
 * dialog model lets the user pick one variant that takes over the variant types of the variants
 * being deleted.
 */
package com.drasalor.lago.lfc.interaction.catalogvariant;

import com.drasalor.common.tools.collections.Lists;
import com.drasalor.common.tools.collections.Predicate;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.catvartypesassignment.VariantSelectionFilter;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.interaction.catalogvarianttypeselection.KeyValidator;
import com.drasalor.lago.lfc.interaction.catalogvarianttypeselection.VariantCreationPanelBuilder;
import com.drasalor.lago.lfc.interaction.catalogvarianttypeselection.VariantSelectionTreeBuilder;
import com.drasalor.lago.lfc.interaction.catalogvarianttypeselection.VariantSelectionTreeListener;
import com.drasalor.lago.lfc.interaction.catalogvarianttypeselection.VariantTypeSearchPanelBuilder;
import com.drasalor.lago.lfc.interaction.impl.util.DontCareStateHelper;
import com.drasalor.lago.lfc.interaction.impl.util.PropertyOptionComparator;
import com.drasalor.lago.lfc.interaction.impl.validation.MandatoryValidator;
import com.drasalor.lago.lfc.interaction.propertyeditor.IAssignmentPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.ILabelPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IListPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.genericproperties.GenericPropertiesTool;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.StructuredRowDataAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.ICatalogVariantTypeResolver;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.UserfieldsTool2;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.tools.DataSetHelper;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.model.datasets.AdcData;
import com.drasalor.lago.model.datasets.AdcKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KkzData;
import com.drasalor.lago.model.datasets.KkzKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.StoData;
import com.drasalor.lago.model.datasets.StoKeyObj;
import com.drasalor.lago.model.enums.ComponentTranslationStatusEnum;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.structs.TypedKey;
import com.drasalor.lago.resources.enum2resource.ComponentTranslationStausEnum2Resource;
import com.drasalor.lago.resources.enums.CatVarResId;
import com.drasalor.lago.resources.enums.CatalogsResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.StoreResId;
import com.drasalor.lago.resources.enums.TasksResId;
import com.drasalor.lago.resources.enums.VariantsResId;
import com.drasalor.webservices.common.errors.ErrorsFactory;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Only static factory methods and nested types live here; callers never construct the models
 * directly because all model constructors are private or package-private.
 */
public class CatalogVariantEditorModelFactory {

	/**
	 * Adds one query for the create and copy models, answered from the CreationContext's array of
	 * variant types that are still free for the catalog.
	 */
	public interface ICreateCatalogVariantModel extends IRemotelyAccessedPEModel {
		boolean areVariantsAvailable();
	}

	/**
	 * Returns null instead of a model when the key array is empty, because fromExistingVariant
	 * then collects no variant type keys. With several keys the model edits all of them at once.
	 * The locale drives every resource text and the collator used for sorting options.
	 */
	public static IRemotelyAccessedPEModel createForEditMode(Locale locale, IEditCatalogVariantModelDataProvider dataProvider,
			VariantSelectionTreeBuilder treeBuilder, KavKeyObj... variants) {
		if (variants == null) {
			throw new IllegalArgumentException("The parameter variant may not be NULL");
		}
		if (dataProvider == null) {
			throw new IllegalArgumentException("The parameter dataProvider may not be NULL");
		}
		if (locale == null) {
			throw new IllegalArgumentException("The parameter locale may not be NULL");
		}

		EditContext context = EditContext.fromExistingVariant(dataProvider, variants);
		if (context != null) {
			return new EditCatalogVariantModel(locale, dataProvider, context, treeBuilder);
		}
		return null;
	}

	/**
	 * The catalog key is loaded unconditionally in CreationContext.fromCatalog, so it must be
	 * given even though only dataProvider and locale are checked here. The optional variant acts
	 * as a template: its data is cloned, and the clone gets this catalog's key and the current
	 * date.
	 */
	public static ICreateCatalogVariantModel createForNewMode(Locale locale, IEditCatalogVariantModelDataProvider dataProvider,
			KatKeyObj catalog, KavKeyObj variant, VariantSelectionTreeBuilder treeBuilder) {
		if (dataProvider == null) {
			throw new IllegalArgumentException("The parameter dataProvider may not be NULL");
		}
		if (locale == null) {
			throw new IllegalArgumentException("The parameter locale may not be NULL");
		}
		KavData template = null;
		if (variant != null) {
			template = (KavData) dataProvider.load(variant);
		}
		return new CreateCatalogVariantModel(locale, dataProvider, CreationContext.fromCatalog(dataProvider, catalog, template),
				treeBuilder);
	}

	/**
	 * Unlike new mode, the target catalog is not passed in; fromVariantTemplate takes it from the
	 * loaded template variant, so the copy lands in the same catalog as the source.
	 */
	public static ICreateCatalogVariantModel createForCopyMode(Locale locale, IEditCatalogVariantModelDataProvider dataProvider,
			KavKeyObj variant, VariantSelectionTreeBuilder treeBuilder) {
		if (variant == null) {
			throw new IllegalArgumentException("The parameter variant may not be NULL");
		}
		if (dataProvider == null) {
			throw new IllegalArgumentException("The parameter dataProvider may not be NULL");
		}
		if (locale == null) {
			throw new IllegalArgumentException("The parameter locale may not be NULL");
		}
		return new CopyCatalogVariantModel(locale, dataProvider, CreationContext.fromVariantTemplate(dataProvider, variant),
				treeBuilder);
	}

	/**
	 * The catalog shown in the dialog is the one of the first loaded variant. An empty key array
	 * makes fromExistingVariant return null, which ends in the IllegalArgumentException below
	 * rather than a model.
	 */
	public static VariantDeletionDialogModel createForDeleteVariantsDialog(Locale locale,
			IEditCatalogVariantModelDataProvider dataProvider, VariantSelectionTreeBuilder treeBuilder, KavKeyObj... variants) {
		if (variants == null) {
			throw new IllegalArgumentException("The parameter variant may not be NULL");
		}
		if (dataProvider == null) {
			throw new IllegalArgumentException("The parameter dataProvider may not be NULL");
		}
		if (locale == null) {
			throw new IllegalArgumentException("The parameter locale may not be NULL");
		}
		EditContext context = EditContext.fromExistingVariant(dataProvider, variants);
		if (context == null) {
			throw new IllegalArgumentException("The parameter context may not be NULL");
		}
		// Arrays.asList wraps the varargs array itself, so the dialog works on a fixed-size list
		// view of the caller's keys.
		return new VariantDeletionDialogModel(dataProvider, treeBuilder, locale, context.catalog.createKeyObj(),
				Arrays.asList(variants));
	}

	/**
	 * Holds the state that CommonModel reads. This covers the catalog type key, the catalog data
	 * and the variants being shown. It also holds the new-mode flag, which decides the group
	 * layout in addPropertiesGroups and what isNew reports.
	 */
	private static class Context {
		protected final KtyKeyObj catalogType;
		/**
		 * In edit mode these are the loaded variants; in create and copy mode it is a one-element
		 * array holding the template clone. Many methods read variants[0], so the array is
		 * expected to be non-empty.
		 */
		protected KavData[] variants;
		protected KatData catData;
		protected boolean isNewMode;

		Context(KtyKeyObj catalogType, KatData catalog, boolean isNewMode, KavData... variants) {
			this.catalogType = catalogType;
			this.variants = variants;
			this.catData = catalog;
			this.isNewMode = isNewMode;
		}
	}

	/**
	 * Keeps the catalog a second time in the final field catalog, which the factory and
	 * EditCatalogVariantModel use to build the catalog key.
	 */
	private static class EditContext extends Context {

		/**
		 * Loaded from one type key per variant. Edit mode's initShopProperty uses them to label
		 * each variant with its type name.
		 */
		protected KvtData[] variantTypes;
		protected final KatData catalog;

		EditContext(KtyKeyObj catalogType, KatData catalog,
				KvtData[] variantTypes, KavData[] variants) {

			super(catalogType, catalog, false, variants);

			this.catalog = catalog;
			this.variantTypes = variantTypes;
		}

		/**
		 * Loads the variants, then their types in one call. The catalog comes from the first
		 * variant and the catalog type from the first loaded type, so all keys are expected to
		 * belong to one catalog. For keys {K1, K2} it loads both variants, both types and the
		 * catalog of K1. It returns null when no variant was loaded.
		 */
		static EditContext fromExistingVariant(IEditCatalogVariantModelDataProvider dataProvider, KavKeyObj... variantKeys) {
			KavData[] variants = dataProvider.loadAll(variantKeys, KavData.class);
			List<KvtKeyObj> kvtkeys = new ArrayList<KvtKeyObj>();
			for (KavData kavdata : variants) {
				kvtkeys.add(new KvtKeyObj(kavdata.getKavkvtkeyi()));
			}
			if (!kvtkeys.isEmpty()) {
				KvtData[] variantTypes = dataProvider.loadAll(kvtkeys.toArray(new KvtKeyObj[kvtkeys.size()]), KvtData.class);
				KatData catalog = (KatData) dataProvider.load(new KatKeyObj(variants[0].getKavkatkeyi()));
				KtyKeyObj catalogType = new KtyKeyObj(variantTypes[0].getKvtktykeyi());
				return new EditContext(catalogType, catalog, variantTypes, variants);
			}
			return null;
		}
	}

	/**
	 * existingVariants maps each variant already in the catalog to its type. availableVariants
	 * lists the accessible types of the catalog type that no existing variant uses yet.
	 * existingProjectVariants holds the full data of the existing variants; the save methods
	 * compare against it by type key to turn a creation into a rename.
	 */
	private static class CreationContext extends Context {

		private final Map<KavKeyObj, KvtData> existingVariants;
		private final KvtData[] availableVariants;
		final KavData[] existingProjectVariants;

		CreationContext(KtyKeyObj catalogType, KatData catalog, KavData[] existingVarKeys,
				KavData variant, Map<KavKeyObj, KvtData> existingVariants,
				KvtData[] availableVariants) {
			super(catalogType, catalog, true, variant);
			this.existingVariants = existingVariants;
			this.availableVariants = availableVariants;
			this.existingProjectVariants = existingVarKeys;

		}

		/**
		 * Throws instead of returning null for a missing template, because the catalog is derived
		 * from the template's catalog key.
		 */
		static CreationContext fromVariantTemplate(IEditCatalogVariantModelDataProvider dataProvider, KavKeyObj template) {
			if (template == null) {
				throw new IllegalArgumentException("The parameter template may not be NULL");
			}
			KavData templateData = (KavData) dataProvider.load(template);
			return fromCatalog(dataProvider, new KatKeyObj(templateData.getKavkatkeyi()), templateData);
		}

		/**
		 * Filters the catalog type's variant types twice. A type survives only if no existing
		 * variant uses it and the rights checker grants access to it. Example: the catalog type
		 * has types A, B and C, an existing variant uses B, and the user may not access C;
		 * availableVariants is then [A].
		 */
		static CreationContext fromCatalog(IEditCatalogVariantModelDataProvider dataProvider, KatKeyObj catalog, KavData template) {

			// Cloning keeps the loaded template data set unchanged when the catalog key and date
			// are overwritten below.
			KavData variant = template != null ? template.clone() : new KavData();

			KatData katData = (KatData) dataProvider.load(catalog);
			variant.setKavkatkeyi(catalog.getKatkeyi());
			variant.setKavdstd(new Date());
			KtyKeyObj catalogType = new KtyKeyObj(katData.getKatktykeyi());

			Map<KavKeyObj, KvtData> existingVariants = getExsistingCatalogVariants(dataProvider, catalog);

			RightsChecker rightsChecker = dataProvider.getRightsChecker();
			// Restricts the loaded types to the clusters the rights checker reports as accessible
			// for this catalog type.
			KvtData[] allVariantTypes = dataProvider.getCatalogTypeVariants(catalogType,
					rightsChecker.getAccessibleClusters(catalogType));
			List<KvtData> availableVariants = new ArrayList<KvtData>();
			Collection<KvtData> existingVariantsList = existingVariants.values();
			for (KvtData catalogVarType : allVariantTypes) {
				// Uses KvtData.equals on the loaded data sets, not a key comparison.
				if (!existingVariantsList.contains(catalogVarType)) {
					if (rightsChecker.mayAccessCatalogVariantType(catalogVarType.createKeyObj())) {
						availableVariants.add(catalogVarType);
					}
				}
			}
			Set<KavKeyObj> keys = existingVariants.keySet();
			// The existing variants are loaded in the iteration order of a HashMap key set, so
			// existingProjectVariants has no defined order.
			return new CreationContext(catalogType, katData,
					dataProvider.loadAll(keys.toArray(new KavKeyObj[keys.size()]), KavData.class), variant, existingVariants,
					availableVariants.toArray(new KvtData[availableVariants.size()]));
		}

		/**
		 * Maps each variant of the catalog to its type data. The types are fetched in one call and
		 * then looked up through a key map, so the order of loadAll's result does not matter. The
		 * SafeGuard fails when loadAll returns a different number of types than keys it was given.
		 * The notNull guard fails when a variant's type key finds no loaded type.
		 */
		static Map<KavKeyObj, KvtData> getExsistingCatalogVariants(IEditCatalogVariantModelDataProvider dataProvider,
				KatKeyObj catalog) {
			KavData[] kavDatas = dataProvider.getCatalogVariants(catalog);
			KvtKeyObj[] kvtKeys = new KvtKeyObj[kavDatas.length];
			for (int i = 0; i < kvtKeys.length; i++) {
				kvtKeys[i] = new KvtKeyObj(kavDatas[i].getKavkvtkeyi());
			}

			KvtData[] variantTypes = dataProvider.loadAll(kvtKeys, KvtData.class);
			SafeGuard.isTrue(kavDatas.length == variantTypes.length, "Variants and their types don't match!");
			// The map is keyed by DataSetKey, so the lookup with a fresh KvtKeyObj depends on key
			// equality, not identity.
			Map<DataSetKey, KvtData> keyMap = DataSetHelper.getKeyMap(variantTypes);
			Map<KavKeyObj, KvtData> retval = new HashMap<KavKeyObj, KvtData>();
			for (KavData kavData : kavDatas) {
				KvtData variantType = keyMap.get(new KvtKeyObj(kavData.getKavkvtkeyi()));
				SafeGuard.notNull(variantType);
				retval.put(kavData.createKeyObj(), variantType);
			}
			return retval;
		}
	}

	/**
	 * Shared base for the three editor models. Its constructor runs before any subclass field is
	 * assigned, yet it calls addShopPropertyData. Subclasses therefore declare shopData without an
	 * initializer: a Java field initializer would run after the super constructor and wipe the
	 * value set there. All other values are filled later by init(), which the property editor
	 * calls after construction.
	 */
	private static abstract class CommonModel extends DefaultPEModel implements IRemotelyAccessedPEModel {

		/**
		 * Id of the group holding the variant type selection. In new mode addPropertiesGroups
		 * creates it; in edit mode buildTreeForKkz does.
		 */
		protected static final String KVT_ASSIGNMENT = "KVT_ASSIGNMENT";
		/**
		 * SEPARATOR and KVT are used by initAssignnmentTree to parse tree row keys. A key such as
		 * "kvt_12" splits at "_". It counts as a variant type row because its first piece starts
		 * with "kvt", and its last piece, 12, is the type key.
		 */
		protected static final String SEPARATOR = "_";

		protected static final String ADC = "adc";
		protected static final String KVT = "kvt";

		protected final ITypedPropertyData<String> orderNoPrefixData;
		protected final ITypedPropertyData<String> orderNoSuffixData;
		protected final PropertyOptionComparator propertyOptionComparator;
		protected final IPropertyDataFactory propertyDataFactory = IF.getPropertyDataFactory();
		protected final ResourceMgr resourceMgr;
		private final Context context;
		protected IEditCatalogVariantModelDataProvider dataProvider;
		protected final Locale locale;
		/**
		 * Replaced by the provider's map in loadAdvertisingCircles; each circle data set maps to a
		 * HirKeyObj.
		 */
		protected Map<AdcData, HirKeyObj> advertisingCircles = new HashMap<>();
		/**
		 * Every (circle, type) pair the provider returned for the master's circles, including
		 * types that are not in allVariantTypesForMaster.
		 */
		protected ListMap<AdcKeyObj, KvtKeyObj> varTypesToAdcForMaster = new ListMap<>();
		/**
		 * Variant types of the catalog type, limited to the catalog's own cluster when it has one,
		 * keyed by type key.
		 */
		protected Map<KvtKeyObj, KvtData> allVariantTypesForMaster = new HashMap<>();
		/**
		 * Keyed by the type key stored on each circle; when two circles carry the same type key,
		 * the later one in iteration order wins.
		 */
		protected Map<KvtKeyObj, AdcData> defaultCatVarTypeForAdc = new HashMap<>();
		/**
		 * Subset of varTypesToAdcForMaster holding only pairs whose type is in
		 * allVariantTypesForMaster and has no variant in the catalog.
		 */
		protected ListMap<AdcKeyObj, KvtKeyObj> unAssignedVarTypesToAdcForMaster = new ListMap<>();

		/**
		 * Replaced in the constructor by the provider's type-to-variants map for the catalog.
		 * unAssignedKvts then receives the types whose variant list is empty.
		 */
		protected ListMap<KvtKeyObj, KavKeyObj> assignedKvtToKavs = new ListMap<>();
		protected List<KvtKeyObj> unAssignedKvts = new ArrayList<>();

		/**
		 * The order below matters. The context is stored first because addPropertiesGroups calls
		 * isNew(). The groups must exist before the shop and order number fields are added to
		 * ID_GENERAL_FIELDS_GROUP. unAssignedKvts must be filled before loadAdvertisingCircles
		 * reads it.
		 */
		CommonModel(Locale locale, IEditCatalogVariantModelDataProvider dataProvider, Context context) {
			this.locale = locale;
			this.context = context;
			if (context == null) {
				throw new IllegalArgumentException("The parameter context may not be NULL");
			}

			this.dataProvider = dataProvider;

			resourceMgr = ResourceMgr.getInstance(locale);

			propertyOptionComparator = new PropertyOptionComparator(new CMComparator(Collator.getInstance(locale)));

			orderNoPrefixData = propertyDataFactory.createTextData(CatalogVariantPropertyId.OrderNoPrefix);
			orderNoPrefixData.setDefaultName(getDefaultDataName(CatalogVariantPropertyId.OrderNoPrefix));

			orderNoSuffixData = propertyDataFactory.createTextData(CatalogVariantPropertyId.OrderNoSuffix);
			orderNoSuffixData.setDefaultName(getDefaultDataName(CatalogVariantPropertyId.OrderNoSuffix));

			addPropertiesGroups(locale);

			addShopPropertyData();

			addToGroup("ID_GENERAL_FIELDS_GROUP", orderNoPrefixData);
			addToGroup("ID_GENERAL_FIELDS_GROUP", orderNoSuffixData);

			// userfields of different types
			addPropertiesGroup(BridgePropertiesGroup.userfieldsPropertiesGroup(locale));

			assignedKvtToKavs = dataProvider.getCatalogVariantTypesToVariantsAssignments(this.context.catData);

			Set<KvtKeyObj> strengKvtList = new HashSet<>();
			for (KvtKeyObj kvtkey : assignedKvtToKavs.keySet()) {
				List<KavKeyObj> variants = assignedKvtToKavs.get(kvtkey);
				if (variants.isEmpty()) {
					strengKvtList.add(kvtkey);
				}
			}
			if (!strengKvtList.isEmpty()) {
				unAssignedKvts.addAll(Arrays.asList(strengKvtList.toArray(new KvtKeyObj[strengKvtList.size()])));
			}

			// A catalog with a non-zero cluster key uses its cluster as the master; otherwise the
			// catalog type is the master. With katcltkeyi 7 the circles come from MASTER_CLUSTER
			// 7. With 0 they come from MASTER_CATTYPE and the catalog type key.
			HirMasterTypeEnum masterType = HirMasterTypeEnum.MASTER_CATTYPE;
			int masterKey = this.context.catalogType.getKtykeyi();
			if (this.context.catData.getKatcltkeyi() != 0) {
				masterType = HirMasterTypeEnum.MASTER_CLUSTER;
				masterKey = this.context.catData.getKatcltkeyi();
			}
			loadAdvertisingCircles(dataProvider, masterType, masterKey);
		}

		/**
		 * Fills the four circle-related maps. Circle keys and default types come from the master's
		 * circles. Types come from the catalog type, with a single cluster filter when the catalog
		 * has a cluster and none (null) otherwise. Finally every circle-to-type pair is recorded,
		 * and only the pairs whose type is known and has no variant are marked as unassigned.
		 */
		private void loadAdvertisingCircles(IEditCatalogVariantModelDataProvider dataProvider, HirMasterTypeEnum masterType,
				int masterKey) {
			this.advertisingCircles = dataProvider.getAllAdvertisingCircleOfMaster(masterKey, masterType);
			Set<AdcKeyObj> allAdcKeys = new HashSet<AdcKeyObj>();
			for (AdcData data : advertisingCircles.keySet()) {
				allAdcKeys.add(data.createKeyObj());
				this.defaultCatVarTypeForAdc.put(new KvtKeyObj(data.getAdckvtkeyi()), data);
			}

			KvtData[] kvtDatas = dataProvider.getCatalogTypeVariants(this.context.catalogType,
					this.context.catData.getKatcltkeyi() != 0
							? new CltKeyObj[] { new CltKeyObj(this.context.catData.getKatcltkeyi()) } : null);
			for (KvtData data : kvtDatas) {
				this.allVariantTypesForMaster.put(data.createKeyObj(), data);
			}
			ListMap<AdcKeyObj, KvtKeyObj> avzAssignements = dataProvider
					.getAvzs(Arrays.asList(allAdcKeys.toArray(new AdcKeyObj[allAdcKeys.size()])));
			for (AdcKeyObj key : avzAssignements.keySet()) {
				for (KvtKeyObj kvt : avzAssignements.get(key)) {
					varTypesToAdcForMaster.add(key, kvt);
					List<KvtKeyObj> list = Arrays
							.asList(allVariantTypesForMaster.keySet().toArray(new KvtKeyObj[allVariantTypesForMaster.keySet().size()]));
					if (list.contains(kvt)) {
						if (unAssignedKvts.contains(kvt)) {
							unAssignedVarTypesToAdcForMaster.add(key, kvt);
						}
					}
				}
			}
		}

		/**
		 * In new mode the selection group is added first and the general group is added with the
		 * selection group's object id. In edit mode only the general group is added here.
		 */
		private void addPropertiesGroups(Locale locale) {
			if (isNew()) {
				PropertiesGroup group = new BridgePropertiesGroup(KVT_ASSIGNMENT, resourceMgr.getText(CatVarResId.SelectionForKav_Creation));
				addPropertiesGroup(group);
				addPropertiesGroup(BridgePropertiesGroup.generalPropertiesGroup(locale), null, group.getObjectId());
			} else {
				addPropertiesGroup(BridgePropertiesGroup.generalPropertiesGroup(locale));
			}
		}

		/**
		 * Returns the localized label for the four fields that need one and an empty string for
		 * any other id.
		 */
		protected String getDefaultDataName(CatalogVariantPropertyId id) {
			switch (id) {

			case Variant:
				return resourceMgr.getText(CatVarResId.GeneralTab_variant);
			case CopyShops:
				return resourceMgr.getText(CatVarResId.GeneralTab_copyShops);
			case OrderNoPrefix:
				return resourceMgr.getText(CatVarResId.GeneralTab_orderNoPrefix);
			case OrderNoSuffix:
				return resourceMgr.getText(CatVarResId.GeneralTab_orderNoSuffix);
			default:
				return "";
			}
		}

		/**
		 * Called first in init(). At that point shopData already exists, because
		 * addShopPropertyData ran in the constructor.
		 */
		abstract void initShopProperty();

		/**
		 * Called in init() after the userfields are created. The create and copy models build
		 * their type selection panels here.
		 */
		abstract void addCustomProperties();

		/**
		 * Called right after addCustomProperties, so it may assume every property that hook
		 * created already exists.
		 */
		abstract void initCustomProperties();

		/**
		 * Runs inside the CommonModel constructor, before the subclass constructor body, and must
		 * only create and add the shop field.
		 */
		abstract void addShopPropertyData();

		/**
		 * When DontCareStateHelper reports a don't-care state for the variants' getKavbprc values,
		 * the field is marked don't-care. Otherwise it shows the first variant's value. In create
		 * and copy mode the single variant is the template clone, so the field starts with the
		 * template's prefix.
		 */
		protected void initOrderNoPrefix() {
			boolean dontCareState = DontCareStateHelper.checkDontCareState(Arrays.asList(context.variants), KavData::getKavbprc);
			if (dontCareState) {
				orderNoPrefixData.setCurrentlyDontCare(dontCareState);
			} else {
				orderNoPrefixData.setValue(context.variants[0].getKavbprc());
			}
		}

		/**
		 * Same rule as initOrderNoPrefix, applied to the getKavbpoc suffix values.
		 */
		protected void initOrderNoSuffix() {
			boolean dontCareState = DontCareStateHelper.checkDontCareState(Arrays.asList(context.variants), KavData::getKavbpoc);
			if (dontCareState) {
				orderNoSuffixData.setCurrentlyDontCare(dontCareState);
			} else {
				orderNoSuffixData.setValue(context.variants[0].getKavbpoc());
			}
		}

		/**
		 * Subclass hooks run in a fixed order: shop field, order numbers, userfields and generic
		 * fields, then custom properties are added and initialised. The dirty flag is cleared
		 * last, after every initial value has been written.
		 */
		@Override
		public void init() {

			initShopProperty();
			initOrderNoPrefix();
			initOrderNoSuffix();

			createUserfields();

			addCustomProperties();
			initCustomProperties();
			dirty = false;
		}

		/**
		 * Creates one set of userfield properties for all variants in the context. It then adds
		 * the generic properties for the catalog type, keyed by one TypedKey per variant. Both go
		 * into ID_USERFIELDS_FIELDS_GROUP. VariantTypeResolver gives the tool each variant's type
		 * key.
		 */
		private void createUserfields() {
			IPlaceholderDataProvider placeholderDataProvider = this.dataProvider.getPlaceholderDataProvider();
			UserfieldsTool2<KavData> userfieldsTool = UserfieldsTool2.createForLocalObjects(
					dataProvider.getMasterDataAccessor(), dataProvider.getUserFieldsDefinitionsProvider(context.catalogType),
					propertyDataFactory, locale, new VariantTypeResolver(), placeholderDataProvider);

			List<KavData> initialObjects = new ArrayList<>();
			if (context.variants.length > 0) {
				for (int i = 0; i < this.context.variants.length; i++) {
					initialObjects.add(this.context.variants[i]);
				}
			}

			List<IPropertyData<?>> userfields = userfieldsTool.createUserfields(CatalogVariantPropertyId.USERFIELDS, initialObjects);
			for (IPropertyData<?> userfieldProperty : userfields) {
				addToGroup("ID_USERFIELDS_FIELDS_GROUP", userfieldProperty);
			}

			// generic_fields

			GenericPropertiesTool genPropTool = new GenericPropertiesTool(dataProvider, propertyDataFactory,
					dataProvider.getMasterDataAccessor(), locale);
			TypedKey[] keys = null;
			if (context.variants != null) {
				keys = new TypedKey[context.variants.length];
				for (int i = 0; i < context.variants.length; i++) {
					// Each key is built from the variant key, 0 and the CatalogVariant owner
					// value.
					keys[i] = new TypedKey(context.variants[i].getKavkeyi(), 0, GenericPropertyOwnerEnum.CatalogVariant.value);
				}
			}
			List<IPropertyData<?>> genProps = genPropTool.createGenericProperties(context.catalogType.getKtykeyi(), null, 0,
					GenericPropertyOwnerEnum.CatalogVariant, keys, null);

			for (IPropertyData<?> genProp : genProps) {
				addToGroup("ID_USERFIELDS_FIELDS_GROUP", genProp);
			}
		}

		/**
		 * The model's property ids are first mapped to each data's own id, because the tool
		 * filters on those. The matching data are then saved for all passed variants, keyed by
		 * their primary keys with type DBOBJTYPE_KAV. Every variant in the list receives the same
		 * generic values.
		 */
		protected void saveGenericFields(List<KavData> variants) {
			GenericPropertiesTool genPropTool = new GenericPropertiesTool(dataProvider, propertyDataFactory,
					dataProvider.getMasterDataAccessor(), locale);

			List<IPropertyId> allPropIdList = getAllProperties();
			List<IPropertyId> originalAllPropIdList = new ArrayList<IPropertyId>();
			for (IPropertyId id : allPropIdList) {
				IPropertyData<?> data = getPropertyData(id);
				IPropertyId originalId = data.getId();
				originalAllPropIdList.add(originalId);
			}
			List<IPropertyId> allGenPropIdList = genPropTool.filterGenericPropertyIds(originalAllPropIdList);
			ArrayList<IPropertyData<?>> allGenPropList = new ArrayList<IPropertyData<?>>();
			for (IPropertyId id : allGenPropIdList) {
				allGenPropList.add(getPropertyData(id));
			}
			TypedKey[] typedKeys = TypedKey.createTypedKeys(DataSetHelper.getPrimaryKeyArr(variants, KavKeyObj.class),
					LagoDbObjType.DBOBJTYPE_KAV);
			genPropTool.saveGenericProperties(allGenPropList, GenericPropertyOwnerEnum.CatalogVariant, typedKeys, null);
		}

		/**
		 * Works on a clone, so the context's data set stays untouched, and nothing is persisted
		 * here. A null prefix or suffix value leaves the clone's own value. Userfields are written
		 * into the clone one property id at a time, and ids without property data are skipped.
		 */
		protected KavData getDialogValues(KavData data) {

			KavData kavData = data.clone();
			String orderNoPrefixValue = orderNoPrefixData.getValue();
			if (orderNoPrefixValue != null) {
				kavData.setKavbprc(orderNoPrefixValue);
			}

			String orderNoSuffixValue = orderNoSuffixData.getValue();
			if (orderNoSuffixValue != null) {
				kavData.setKavbpoc(orderNoSuffixValue);
			}

			UserfieldsTool2<KavData> userfieldsTool = UserfieldsTool2.createForLocalObjects(
					dataProvider.getMasterDataAccessor(), dataProvider.getUserFieldsDefinitionsProvider(context.catalogType),
					propertyDataFactory, locale, new VariantTypeResolver(), dataProvider.getPlaceholderDataProvider());

			// save userfields on empty or non-empty variant
			for (CatalogVariantPropertyId propertyId : CatalogVariantPropertyId.USERFIELDS) {
				IPropertyData<?> userfieldData = getPropertyData(propertyId);
				if (userfieldData != null) {
					userfieldsTool.saveUserFieldProperty(userfieldData, List.of(kavData));
				}
			}

			return kavData;
		}

		/**
		 * By default a change triggers no extra submission; the create model overrides this for
		 * the CopyDoc box.
		 */
		@Override
		public List<IPropertyId> getPropertiesToSubmitOnChange(IPropertyId changedProperty) {
			return Collections.emptyList();
		}

		/**
		 * Returns a new list so callers may change it without touching the base model's list.
		 */
		@Override
		public List<IPropertyId> getAllProperties() {
			List<IPropertyId> retval = new ArrayList<>();
			retval.addAll(super.getAllProperties());
			return retval;
		}

		/**
		 * True for more than one variant. The edit model then makes the name read-only, skips the
		 * type tree and saves each variant on its own.
		 */
		public boolean editedMultipleData() {
			return this.context.variants.length > 1 ? true : false;

		}

		public boolean isNew() {
			return this.context.isNewMode;
		}

		protected void buildVariantTypesSearchPanel(PropertiesGroup group) {
			VariantTypeSearchPanelBuilder.buildVariantSearchPanel(group, locale, this.context.catalogType, this.dataProvider);
		}
	}

	/**
	 * Edits one or several existing variants. In single mode the name can be changed, and when the
	 * pre-compression feature is visible a type assignment tree is also shown. In multi mode the
	 * name is shown read-only and each variant is updated separately. Store assignments are shown
	 * and saved in both modes.
	 */
	public static class EditCatalogVariantModel extends CommonModel {

		public static final ConfigurableUiItem MODEL_ID = EditCatalogVariantModelConfigItem.MODEL_ID;

		private final ITypedPropertyData<String> nameData;

		/**
		 * Created in addShopPropertyData during the super constructor; it has no initializer, so
		 * that value survives.
		 */
		IListPropertyData<KavKeyObj> shopData;
		private final EditContext context;
		private IEditCatalogVariantModelDataProvider editDataProvider;
		private IAssignmentPropertyData<StructuredDataTO> assignedKvtsData;
		private final VariantSelectionTreeBuilder treeBuilder;
		/**
		 * Every KkzData record of the catalog, loaded once at construction. initAssignnmentTree
		 * and saveForVariantPreCompression read it, and it is not reloaded after saving.
		 */
		private final List<KkzData> allKkzForCat;

		/**
		 * The super constructor runs first and calls addShopPropertyData. nameData is created only
		 * afterwards and is placed into the general group later by addCustomProperties in init.
		 */
		private EditCatalogVariantModel(Locale locale, IEditCatalogVariantModelDataProvider dataProvider, EditContext context,
				VariantSelectionTreeBuilder treeBuilder) {
			super(locale, dataProvider, context);
			this.context = context;
			editDataProvider = dataProvider;

			this.treeBuilder = treeBuilder;

			nameData = propertyDataFactory.createTextData(CatalogVariantPropertyId.Variant);
			nameData.setDefaultName(resourceMgr.getText(CatVarResId.GeneralTab_variant));

			allKkzForCat = this.dataProvider.getAllKkzForCatalog(this.context.catalog.createKeyObj());

		}

		/**
		 * Builds the type selection group with a search panel and an assignment table fed by
		 * treeBuilder. Rows come from the catalog's cluster when its cluster key is positive,
		 * otherwise from the catalog type. initAssignnmentTree reads these rows, so it must run
		 * after this method.
		 */
		void buildTreeForKkz() {

			PropertiesGroup group = new BridgePropertiesGroup(KVT_ASSIGNMENT, resourceMgr.getText(CatalogsResId.TreeName_SelectionForKvt));
			addPropertiesGroup(group);

			buildVariantTypesSearchPanel(group);

			StructuredDataInfoTO tableInfoTO = treeBuilder.getTableInfoTO();
			assignedKvtsData = propertyDataFactory.createAssignmentData(CatalogVariantPropertyId.CatalogVariantTypes, tableInfoTO,
					new StructuredRowDataAccessor(tableInfoTO),
					resourceMgr.getText(CommonStringsResId.AbstractMediaPropertyDataController_emptyMenu),
					VariantSelectionTreeBuilder.VariantSelectionTreeColumns.Name.id);

			// Default filter for variant type selection dialog
			Predicate<KvtKeyObj> filter = new VariantSelectionFilter(dataProvider.getMasterDataAccessor(),
					this.context.catalogType, dataProvider.getCurrentDbDate(), null, new ArrayList<>());
			List<StructuredDataTO> rowDatas = null;
			if (this.context.catData.getKatcltkeyi() > 0) {
				rowDatas = treeBuilder.buildVariantTypeSelectionTreeData(new CltKeyObj(this.context.catData.getKatcltkeyi()), filter);
			} else {
				rowDatas = treeBuilder.buildVariantTypeSelectionTreeData(this.context.catalogType, filter);
			}
			assignedKvtsData.setRowData(rowDatas);
			assignedKvtsData.setMultiselectionSupported(true);
			assignedKvtsData.setShowStatusBar(false);
			addToGroup(KVT_ASSIGNMENT, assignedKvtsData);
		}

		/**
		 * In multi mode each variant gets the dialog values and keeps its own name, and its result
		 * is its original key. In single mode the name is taken from nameData, and the result is
		 * the key of the data the provider returns. Store assignments are written last, for every
		 * variant with the same store list, so a failing update leaves stores unchanged.
		 */
		@Override
		public List<String> saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException {
			List<String> results = new ArrayList<>();
			if (editedMultipleData()) {
				for (KavData kavdata : this.context.variants) {
					KavData updatedKavData = getDialogValues(kavdata);
					editDataProvider.updateCatalogVariant(updatedKavData);

					// Generic fields are saved for the clone passed to the provider, not for the
					// provider's return value.
					saveGenericFields(Arrays.asList(updatedKavData));

					results.add(String.valueOf(kavdata.getKavkeyi()));
				}
			} else {
				KavData editedVariant = getDialogValues(this.context.variants[0]);
				editedVariant.setKavbezc(nameData.getValue());
				KavData updatedKavData = editDataProvider.updateCatalogVariant(editedVariant);
				results.add(String.valueOf(updatedKavData.getKavkeyi()));
				saveGenericFields(Arrays.asList(updatedKavData));

				// save variant types assignment to saved variant
				if (LagoFeature.VARIANT_PRE_COMPRESSION.isVisible()) {
					// Only single mode reaches here, because buildTreeForKkz runs only for one
					// variant and creates assignedKvtsData.
					saveForVariantPreCompression(updatedKavData);
				}
			}
			// Store assignments of the edited variants
			if (assignedStoresData != null) {
				Set<String> assignedRows = assignedStoresData.getAssignedRows();
				// Row keys are the stores' stokeyi values as strings, as set in
				// initStoreAssignmentGroup, and StoKeyObj::toStoKeyObj turns them back into keys.
				List<StoKeyObj> stores = assignedRows.stream().map(StoKeyObj::toStoKeyObj).toList();
				for (KavData kavData : context.variants) {
					dataProvider.assignStores(kavData.createKeyObj(),stores,true);
				}
			}
			return results;
		}

		/**
		 * Collects the checked rows that parse to KvtKeyObj, removes duplicates through their int
		 * keys, filters them and always adds the variant's own type. Example: variant V of type T1
		 * with records (V,T1), (V,T3) and (W,T2), and T2 checked. The list becomes [T2, T1].
		 * (V,T3) and (W,T2) are deleted, and records (V,T2) and (V,T1) are handed to
		 * setAssignedCatVarTypesToVariant.
		 */
		private void saveForVariantPreCompression(KavData updatedKavData) {
			Set<Integer> intAssignedKeys = new HashSet<>();
			for (String key : this.assignedKvtsData.getAssignedRows()) {
				DataSetKey dataSetKey = VariantSelectionTreeBuilder.createDataSetKey(key);
				if (dataSetKey instanceof KvtKeyObj) {
					KvtKeyObj kvtKey = (KvtKeyObj) dataSetKey;
					intAssignedKeys.add(Integer.valueOf(kvtKey.getKvtkeyi()));
				}
			}
			Set<KvtKeyObj> kvtKeys = new HashSet<>();
			for (Integer kvtkeyi : intAssignedKeys) {
				kvtKeys.add(new KvtKeyObj(kvtkeyi.intValue()));
			}

			Predicate<KvtKeyObj> filter = new VariantSelectionFilter(dataProvider.getMasterDataAccessor(), this.context.catalogType,
					dataProvider.getCurrentDbDate(), new ArrayList<>(), new ArrayList<>());
			List<KvtKeyObj> variantTypesToAssign = Lists.filter(new ArrayList<>(kvtKeys), filter);

			KvtKeyObj updatedKvtKey = new KvtKeyObj(updatedKavData.getKavkvtkeyi());
			if (!variantTypesToAssign.contains(updatedKvtKey)) {
				variantTypesToAssign.add(updatedKvtKey);
			}

			Set<KkzKeyObj> kkzToDelete = new HashSet<>();
			for (KkzData kkzData : allKkzForCat) {
				filterKkzToDelete(updatedKavData, variantTypesToAssign, kkzToDelete, kkzData);
			}

			if (!kkzToDelete.isEmpty()) {
				this.editDataProvider.deleteKKZs(kkzToDelete.stream().toArray(KkzKeyObj[]::new));
			}

			List<KkzData> kkzToCreate = new ArrayList<>();
			for (KvtKeyObj kvtkey : variantTypesToAssign) {
				KkzData kkzdata = new KkzData();
				kkzdata.setKkzkavkeyi(updatedKavData.getKavkeyi());
				kkzdata.setKkzkvtkeyi(kvtkey.getKvtkeyi());
				kkzToCreate.add(kkzdata);
			}
			this.editDataProvider.setAssignedCatVarTypesToVariant(kkzToCreate.stream().toArray(KkzData[]::new));
		}

		/**
		 * For the saved variant, a record is removed when its type is no longer in the list. For
		 * any other variant, a record is removed when its type is now in the list. Among the
		 * catalog's loaded records, each listed type thus ends up assigned only to this variant.
		 */
		private void filterKkzToDelete(KavData kavData, List<KvtKeyObj> variantTypesToAssign, Set<KkzKeyObj> kkzToDelete,
				KkzData kkzData) {
			KavKeyObj variant = new KavKeyObj(kkzData.getKkzkavkeyi());
			KvtKeyObj variantType = new KvtKeyObj(kkzData.getKkzkvtkeyi());
			if (variant.getKavkeyi() == kavData.getKavkeyi()) {
				if (!variantTypesToAssign.contains(variantType)) {
					kkzToDelete.add(kkzData.createKeyObj());
				}
			} else {
				if (variantTypesToAssign.contains(variantType)) {
					kkzToDelete.add(kkzData.createKeyObj());
				}
			}
		}

		/**
		 * Joins the names with ", ", so variants named A and B show "A, B". The field is read-only
		 * for several variants, and saveChanges ignores it in that case.
		 */
		private void initNameProperty() {

			String value = Arrays.stream(context.variants).map(KavData::getKavbezc).collect(Collectors.joining(", "));
			nameData.setValue(value);
			nameData.setReadOnly(context.variants.length > 1);
		}

		/**
		 * Builds one option per variant, labelled with the name of the type whose key matches the
		 * variant's type key. contains skips an option already added. Variants V1 of type T1 and
		 * V2 of type T2 give the options T1's name for V1 and T2's name for V2. All options become
		 * the value.
		 */
		@Override
		void initShopProperty() {

			List<PropertyOption<KavKeyObj>> options = new ArrayList<>();
			for (KvtData kvtdata : this.context.variantTypes) {
				for (KavData kavdata : this.context.variants) {
					PropertyOption<KavKeyObj> prop = new PropertyOption<KavKeyObj>(kvtdata.getKvtbezc(), kavdata.createKeyObj());
					if (kvtdata.getKvtkeyi() == kavdata.getKavkvtkeyi() && !options.contains(prop)) {
						options.add(prop);
					}
				}
			}
			shopData.setPropertyOptions(options);

			List<KavKeyObj> value = new ArrayList<>();
			for (IPropertyOption<KavKeyObj> option : options) {
				value.add(option.getData());
			}
			// the variant types of the edited variants cannot be changed here
			shopData.setReadOnly(true);
			shopData.setValue(value);
		}

		@Override
		void addCustomProperties() {
			// Index 0 places the name ahead of the shop and order number fields, which the
			// constructor added earlier.
			PropertiesGroup generalPropertiesGroup = getGroup("ID_GENERAL_FIELDS_GROUP");
			generalPropertiesGroup.addChildAt(nameData, 0);
		}

		@Override
		void initCustomProperties() {
			initNameProperty();
		}

		/**
		 * The type tree is built only when the feature is visible and a single variant is edited.
		 * Then come the store group and the rights check. If the user may not edit any one of the
		 * variants, every registered property becomes read-only, including the trees. The dirty
		 * flag is cleared after these steps.
		 */
		@Override
		public void init() {
			super.init();
			if (LagoFeature.VARIANT_PRE_COMPRESSION.isVisible()) {
				if (!editedMultipleData()) {
					buildTreeForKkz();
					initAssignnmentTree();
				}
			}
			initStoreAssignmentGroup();
			RightsChecker rightsChecker = this.editDataProvider.getRightsChecker();
			for (int i = 0; i < this.context.variants.length; i++) {
				if (!rightsChecker.mayEditCatalogVariant(this.context.variants[i].createKeyObj())) {
					List<IPropertyId> propertyIds = this.getAllProperties();
					for (IPropertyId propertyId : propertyIds) {
						IPropertyData<?> propertyData = this.getPropertyData(propertyId);
						if (propertyData != null) {
							propertyData.setReadOnly(true);
						}
					}
				}
			}

			dirty = false;

		}

		/**
		 * Stays null until initStoreAssignmentGroup runs in init; saveChanges checks for that.
		 */
		private IAssignmentPropertyData<StructuredDataTO> assignedStoresData;
		private static final String STO_ASSIGNMENT_GROUP = "STO_ASSIGNMENT";

		/**
		 * Shows all available stores sorted by name in a one-column table keyed by stokeyi. Only
		 * stores assigned to every variant in the returned map start as assigned. Example: V1 has
		 * {S1, S2} and V2 has {S2, S3}. retainAll removes S1 and returns true, so the flag turns
		 * false; S2 stays assigned and the discrepancy label is added.
		 */
		private void initStoreAssignmentGroup() {
			PropertiesGroup group = new BridgePropertiesGroup(STO_ASSIGNMENT_GROUP, resourceMgr.getText(StoreResId.StoreAssignments));
			addPropertiesGroup(group);
			StructuredDataInfoTO tableInfoTO = new StructuredDataInfoTO();
			tableInfoTO.setShowHeaders(false);
			String NAME_COL = "name";
			tableInfoTO.setColumnIds(new String[] { NAME_COL });
			tableInfoTO.setDefaultColumnNames(new String[] { NAME_COL });
			// Create the actual assignment property data
			assignedStoresData = propertyDataFactory.createAssignmentData(CatalogVariantPropertyId.STORE_ASSIGNMENTS, tableInfoTO,
					new StructuredRowDataAccessor(tableInfoTO),
					resourceMgr.getText(CommonStringsResId.AbstractMediaPropertyDataController_emptyMenu), NAME_COL);
			List<StoData> availableStores = dataProvider.getAvailableStores(this.context.catalogType,
					Optional.ofNullable(new CltKeyObj(this.context.catData.getKatcltkeyi())));
			availableStores.sort(Comparator.comparing(StoData::getStobezc));
			List<StructuredDataTO> rowDatas = new ArrayList<>();
			availableStores.forEach((StoData stoData) -> {
				StructuredDataTO structDataTO = new StructuredDataTO();
				List<String> colData = new ArrayList<>();
				colData.add(stoData.getStobezc());

				structDataTO.setColumnData(colData.toArray(String[]::new));
				structDataTO.setKey("" + stoData.getStokeyi());
				structDataTO.setMayHaveChildren(false);
				structDataTO.setHasChildren(false);
				rowDatas.add(structDataTO);
			});
			ListMap<KavKeyObj, StoData> assignedStores = dataProvider
					.getAssignedStores(Arrays.stream(this.context.variants).map(KavData::createKeyObj).toList());

			// Get the stores which have current selected variants
			HashSet<StoData> storesAssignedToAllKavs = new HashSet<>();
			boolean start = true;
			boolean isStoreAssignmentsSymmetrical = true;
			// only add the store, which are assigned to all the selected variants
			for (KavKeyObj kavKey : assignedStores.keySet()) {
				List<StoData> valuesForKav = assignedStores.get(kavKey);
				if (start) {
					storesAssignedToAllKavs.addAll(valuesForKav);
					start = false;
					continue;
				}
				// The flag stays true only when retainAll removed nothing and this variant has no
				// store outside the running intersection, meaning its set equals the intersection
				// so far.
				isStoreAssignmentsSymmetrical &= (!storesAssignedToAllKavs.retainAll(valuesForKav))
						&& storesAssignedToAllKavs.containsAll(valuesForKav);
			}
			// If there was some discrepancy between the stores for the selected
			// variants, set label accordingly
			if (!isStoreAssignmentsSymmetrical) {
				ILabelPropertyData assignedStoreLabelData = propertyDataFactory.createLabelData(CatalogVariantPropertyId.STORE_ASSIGNMENTS_LABEL, "");
				assignedStoreLabelData.setValue(resourceMgr.getText(CatVarResId.SelectedVariantsHaveDifferentAssignments));
				addToGroup(STO_ASSIGNMENT_GROUP, assignedStoreLabelData);
			}

			// Keys use the same string form as the row keys built above, so the assigned set
			// matches rows by text.
			Set<String> rowKeys = storesAssignedToAllKavs.stream().map(sto -> "" + sto.getStokeyi()).collect(Collectors.toSet());
			assignedStoresData.setRowData(rowDatas);
			assignedStoresData.setAssignedRows(rowKeys);
			assignedStoresData.setMultiselectionSupported(true);
			assignedStoresData.setShowStatusBar(false);
			assignedStoresData.setUserSelectionSupported(true);
			addToGroup(STO_ASSIGNMENT_GROUP, assignedStoresData);
		}

		@Override
		void addShopPropertyData() {
			this.shopData = this.propertyDataFactory.createListPropertyData(CatalogVariantPropertyId.CopyShops);
			this.shopData.setDefaultName(getDefaultDataName(CatalogVariantPropertyId.CopyShops));

			addToGroup("ID_GENERAL_FIELDS_GROUP", shopData);
		}

		/**
		 * Marks each type row that has a record pairing its type key with the single edited
		 * variant. Example: row key "kvt_12" with a record of type 12 and this variant's key is
		 * marked. Rows whose first piece does not start with "kvt" are skipped, and only the list
		 * returned by getRowData is scanned.
		 */
		void initAssignnmentTree() {
			Set<String> values = new HashSet<>();
			for (StructuredDataTO to : this.assignedKvtsData.getRowData()) {
				String key = to.getKey();
				String[] strkeys = key.split(SEPARATOR);
				if (strkeys[0].startsWith(KVT)) {
					int kvtkey = Integer.parseInt(strkeys[strkeys.length - 1]);
					for (KkzData kkz : this.allKkzForCat) {
						if (kkz.getKkzkvtkeyi() == kvtkey) {
							if (kkz.getKkzkavkeyi() == this.context.variants[0].getKavkeyi()) {
								values.add(key);
								break;
							}
						}
					}
				}
			}
			this.assignedKvtsData.setValue(Arrays.asList(values.toArray(new String[values.size()])));
		}

		@Override
		public ConfigurableUiItem getModelConfigurationId() {
			return MODEL_ID;
		}

	}

	/**
	 * Creates new variants in a catalog from the creation panel's settings. A setting whose type
	 * already has a variant in the catalog renames that variant instead. The shop popup picks one
	 * existing variant whose key goes to the provider with the two document-copy flags.
	 */
	private static class CreateCatalogVariantModel extends CommonModel implements ICreateCatalogVariantModel {

		protected IPopupPropertyData<KavKeyObj> shopData;
		private final CreationContext context;
		/**
		 * Created after the super constructor; its panel is added to the KVT_ASSIGNMENT group only
		 * in addNewProperties during init.
		 */
		protected VariantCreationPanelBuilder variantCreationPanelBuilder;
		private ITypedPropertyData<Boolean> createCopyDocsStandardVariant;
		private ITypedPropertyData<Boolean> createCopyDocsLayoutApp;
		private IEditCatalogVariantModelDataProvider createDataProvider;

		CreateCatalogVariantModel(Locale locale, IEditCatalogVariantModelDataProvider dataProvider, CreationContext context,
				VariantSelectionTreeBuilder treeBuilder) {
			super(locale, dataProvider, context);
			this.context = context;
			this.createDataProvider = dataProvider;

			variantCreationPanelBuilder = new VariantCreationPanelBuilder(locale, treeBuilder, this.propertyDataFactory, false);

		}

		/**
		 * Options are the existing variants, labelled by type name and sorted with the locale's
		 * collator. When the template has a positive key, the existing variant with the template's
		 * type is selected, and the last match wins. Otherwise the first sorted option is
		 * preselected; an empty catalog leaves the popup unset.
		 */
		@Override
		void initShopProperty() {

			List<PropertyOption<KavKeyObj>> options = this.context.existingVariants.entrySet().stream()
					.map(entry -> new PropertyOption<>(entry.getValue().getKvtbezc(), entry.getKey()))
					.collect(Collectors.toList());
			Collections.sort(options, this.propertyOptionComparator);
			this.shopData.setPropertyOptions(options);
			if (this.context.variants[0].getKavkeyi() > 0) {
				// Variant copy
				for (PropertyOption<KavKeyObj> propertyOption : options) {
					KavKeyObj variant = propertyOption.getData();
					KvtData variantType = this.context.existingVariants.get(variant);
					if (variantType.getKvtkeyi() == this.context.variants[0].getKavkvtkeyi()) {
						shopData.setValue(variant);
					}
				}
			} else {
				// Catalog variant creation
				if (!options.isEmpty()) {
					shopData.setValue(options.get(0).getData());
				}
			}
		}

		/**
		 * Uses the KVT_ASSIGNMENT group that addPropertiesGroups created because the model is in
		 * new mode. The type tree is reset with a filter that excludes every type an existing
		 * variant already uses, and it is limited to the catalog's cluster when its key is
		 * positive.
		 */
		protected void addNewProperties() {
			buildVariantTypesSearchPanel(getGroup(KVT_ASSIGNMENT));
			this.variantCreationPanelBuilder.buildPanel(getGroup(KVT_ASSIGNMENT), null);
			List<KvtKeyObj> notShownTypes = new ArrayList<>();
			// Variant types already present in this catalog won't be added
			for (KvtData kvt : this.context.existingVariants.values()) {
				notShownTypes.add(kvt.createKeyObj());
			}
			Predicate<KvtKeyObj> filter = new VariantSelectionFilter(dataProvider.getMasterDataAccessor(), this.context.catalogType,
					dataProvider.getCurrentDbDate(), null, notShownTypes);

			this.variantCreationPanelBuilder.resetVariantTypeTree(this.context.catalogType,
					this.context.catData.getKatcltkeyi() > 0 ? new CltKeyObj(this.context.catData.getKatcltkeyi()) : null, filter);
		}

		/**
		 * The layout-app box depends on the standard box through CopyDocsStdVariantChangeListener.
		 * addNewProperties then builds the type selection panels.
		 */
		@Override
		void addCustomProperties() {
			this.createCopyDocsStandardVariant = this.propertyDataFactory.createBooleanData(CatalogVariantPropertyId.CopyDoc);
			this.createCopyDocsStandardVariant
					.setDefaultName(this.resourceMgr.getText(CatVarResId.DocumentTab_chcekBox_copyDoc_New));

			this.createCopyDocsLayoutApp = this.propertyDataFactory.createBooleanData(CatalogVariantPropertyId.CopyDocXpress_New);
			this.createCopyDocsLayoutApp
					.setDefaultName(this.resourceMgr.getText(CatVarResId.DocumentTab_chcekBox_copyDoc_New_Xpress));

			createCopyDocsStandardVariant.addPropertyChangeListener(new CopyDocsStdVariantChangeListener());

			addToGroup("ID_GENERAL_FIELDS_GROUP", this.createCopyDocsLayoutApp);
			addToGroup("ID_GENERAL_FIELDS_GROUP", this.createCopyDocsStandardVariant);

			addNewProperties();
		}

		@Override
		void initCustomProperties() {
			this.createCopyDocsStandardVariant.setValue(Boolean.FALSE);
			this.createCopyDocsLayoutApp.setValue(Boolean.FALSE);

		}

		@Override
		public boolean areVariantsAvailable() {
			return this.context.availableVariants.length > 0;
		}

		/**
		 * Each setting is cloned. A clone whose type key matches an existing variant renames that
		 * variant; the others get the dialog values, the catalog key and the database date.
		 * Example: existing E of type T1 and settings for T1 named "N" and for T2. E is renamed
		 * "N" and a T2 variant is created. Result keys list created variants first, then updated
		 * ones.
		 */
		@Override
		public List<String> saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException {
			List<String> results = new ArrayList<>();
			ListMap<KavData, KvtKeyObj> variantCreationSettings = this.variantCreationPanelBuilder.evaluateVariantCreationSettings();
			List<KavData> variantsToBeCreated = new ArrayList<>(variantCreationSettings.keySet());

			if (variantsToBeCreated.isEmpty()) {
				// An empty creation panel aborts with a localized error before anything is
				// written.
				throw ErrorsFactory.createException(this.resourceMgr.getText(TasksResId.NoVariantType_Available_VariantCreation));
			}

			KavData[] variantDatas = new KavData[variantsToBeCreated.size()];
			for (int i = 0; i < variantDatas.length; i++) {
				variantDatas[i] = variantsToBeCreated.get(i).clone();
			}

			List<KavData> variantsToCreate = new ArrayList<>();
			List<KavData> variantsToUpdate = new ArrayList<>();

			for (KavData kavdata : variantDatas) {
				boolean found = false;
				for (KavData existKav : this.context.existingProjectVariants) {
					if (kavdata.getKavkvtkeyi() == existKav.getKavkvtkeyi()) {
						// variant-exist, just update name
						existKav.setKavbezc(kavdata.getKavbezc());
						variantsToUpdate.add(existKav);
						found = true;
						break;
					}
				}
				if (!found) {
					variantsToCreate.add(kavdata);
				}
			}

			// Default filter for variant creation panel
			Predicate<KvtKeyObj> filter = new VariantSelectionFilter(this.createDataProvider.getMasterDataAccessor(),
					this.context.catalogType, this.dataProvider.getCurrentDbDate(), new ArrayList<>(), new ArrayList<>());
			List<KavData> createdOrUpdatedVariants = new ArrayList<>();
			for (KavData kavdata : variantsToCreate) {
				// Dialog values are applied to each panel data set, so prefix, suffix and
				// userfields are the same for every created variant.
				KavData templateKav = super.getDialogValues(kavdata);
				templateKav.setKavkatkeyi(this.context.catData.getKatkeyi());
				templateKav.setKavdstd(this.createDataProvider.getCurrentDbDate());
				KvtKeyObj variantType = new KvtKeyObj(kavdata.getKavkvtkeyi());
				// A type the filter rejects is skipped without an error and adds no result key.
				if (!filter.apply(variantType)) {
					continue;
				}
				KavData createdVariant = this.createDataProvider.addCatalogVariant(templateKav, variantType, this.shopData.getValue(),
						this.createCopyDocsStandardVariant.getValue().booleanValue(), this.createCopyDocsLayoutApp.getValue().booleanValue());
				saveGenericFields(Arrays.asList(createdVariant));

				results.add(String.valueOf(createdVariant.createKeyObj().getKavkeyi()));
				createdOrUpdatedVariants.add(createdVariant);
			}

			for (KavData up : variantsToUpdate) {
				results.add(String.valueOf(up.getKavkeyi()));
				this.dataProvider.updateCatalogVariant(up);
			}

			createdOrUpdatedVariants.addAll(variantsToUpdate);
			// Runs after all creations and renames, with the full settings map, so assignments
			// cover created and updated variants alike.
			this.dataProvider.createVariantTypeAssignments(createdOrUpdatedVariants, variantCreationSettings);

			return results;
		}

		@Override
		public List<IPropertyId> getPropertiesToSubmitOnChange(IPropertyId changedProperty) {
			// A change to the CopyDoc box is submitted at once as the only property; other changes
			// fall back to the default of none.
			if (changedProperty.getPropertyId().equals(CatalogVariantPropertyId.CopyDoc.getPropertyId())) {
				return Arrays.asList(changedProperty);
			}
			return super.getPropertiesToSubmitOnChange(changedProperty);
		}

		@Override
		public IPEModel.PEModelMode getMode() {
			return IPEModel.PEModelMode.DIRTY_WHEN_INITIALIZED;
		}

		/**
		 * Updates the layout app check panel when the standard variant check panel is
		 * clicked.
		 */
		private class CopyDocsStdVariantChangeListener implements IPropertyChangeListener {
			@Override
			public void propertyChanged(PEPropertyChangeEvent event) {
				// Unchecking makes the layout-app box read-only and clears it; checking makes it
				// editable and keeps its current value.
				Boolean copyDocs = createCopyDocsStandardVariant.getValue();
				createCopyDocsLayoutApp.setReadOnly(!copyDocs);
				if (Boolean.FALSE.equals(copyDocs)) {
					createCopyDocsLayoutApp.setValue(Boolean.FALSE);
				}
			}
		}

		@Override
		void addShopPropertyData() {
			// A popup gives a single variant key, which saveChanges passes to the provider.
			this.shopData = this.propertyDataFactory.createPopupPropertyData(CatalogVariantPropertyId.CopyShops, KavKeyObj.class);
			this.shopData.setDefaultName(getDefaultDataName(CatalogVariantPropertyId.CopyShops));

			addToGroup("ID_GENERAL_FIELDS_GROUP", shopData);
		}

	}

	/**
	 * Replaces the create model's document boxes with a copy settings group: a translation state
	 * popup and one layout-app copy box. The parent's two boolean fields are never created for
	 * this model, and its own saveChanges does not read them. Shop handling and the creation panel
	 * are inherited.
	 */
	private static class CopyCatalogVariantModel extends CreateCatalogVariantModel {

		private static final String ID_COPY_SETTINGS_GROUP = "ID_COPY_SETTINGS_GROUP";
		/**
		 * Option value for the "same state as source" entry; saveChanges turns it into a null
		 * translation status.
		 */
		private static final Integer SAME_TRANSLATION_STATE_OPTION = -1;

		/**
		 * Holds the same CreationContext that the parent stores in its private field.
		 */
		private final CreationContext context;
		private IPopupPropertyData<Integer> translationStatusData;
		private ITypedPropertyData<Boolean> copyDocsLayoutApp;

		private IEditCatalogVariantModelDataProvider copyDataProvider;

		CopyCatalogVariantModel(Locale locale, IEditCatalogVariantModelDataProvider dataProvider, CreationContext context,
				VariantSelectionTreeBuilder treeBuilder) {
			super(locale, dataProvider, context, treeBuilder);
			this.context = context;
			this.copyDataProvider = dataProvider;

		}

		@Override
		void addCustomProperties() {
			this.translationStatusData = this.propertyDataFactory.createPopupPropertyData(CatalogVariantPropertyId.TranslationState,
					Integer.class);
			this.translationStatusData.setDefaultName(this.resourceMgr.getText(CatVarResId.GeneralTab_translatiionState));

			this.copyDocsLayoutApp = this.propertyDataFactory.createBooleanData(CatalogVariantPropertyId.CopyDocXpress_New);
			this.copyDocsLayoutApp.setDefaultName(this.resourceMgr.getText(CatVarResId.DocumentTab_chcekBox_copyDoc));

			PropertiesGroup copyGrouop = new BridgePropertiesGroup(ID_COPY_SETTINGS_GROUP,
					this.resourceMgr.getText(CommonStringsResId.CommonStrings_copySettings));
			this.addPropertiesGroup(copyGrouop);

			addToGroup(ID_COPY_SETTINGS_GROUP, this.translationStatusData);
			addToGroup(ID_COPY_SETTINGS_GROUP, this.copyDocsLayoutApp);

			addNewProperties();
		}

		/**
		 * The "same as source" entry is listed first, followed by one localized option per
		 * ComponentTranslationStatusEnum value. NoTranslation is preselected.
		 */
		@Override
		void initCustomProperties() {

			this.copyDocsLayoutApp.setValue(Boolean.FALSE);

			List<PropertyOption<Integer>> options = new ArrayList<>();
			options.add(new PropertyOption<>(this.resourceMgr.getText(CatVarResId.GeneralTab_sameTransStateAsSource),
					SAME_TRANSLATION_STATE_OPTION));
			ComponentTranslationStausEnum2Resource enum2Res = new ComponentTranslationStausEnum2Resource(this.locale);
			for (ComponentTranslationStatusEnum translationStatus : ComponentTranslationStatusEnum.values()) {
				options.add(new PropertyOption<>(enum2Res.getTranslationStatus(translationStatus), Integer.valueOf(translationStatus.value)));
			}
			this.translationStatusData.setPropertyOptions(options);
			this.translationStatusData.setValue(Integer.valueOf(ComponentTranslationStatusEnum.NoTranslation.value));
		}

		@Override
		public boolean areVariantsAvailable() {
			return this.context.availableVariants.length > 0;
		}

		/**
		 * All new variant types are copied in one copyCatalogVariant call, with the source
		 * template carrying the dialog values. Types already present only rename their variant.
		 * Type keys that pass the filter map to the names chosen for them. Example: settings for
		 * T2 "B" and T3 "C" with no existing variants give {T2: "B", T3: "C"}, and one call
		 * creates both copies.
		 */
		@Override
		public List<String> saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException {
			List<String> results = new ArrayList<>();
			ComponentTranslationStatusEnum translationStatusEnum = this.translationStatusData.getValue().intValue() == SAME_TRANSLATION_STATE_OPTION.intValue()
					? null
					: ComponentTranslationStatusEnum.getEnum(this.translationStatusData.getValue().intValue());
			ListMap<KavData, KvtKeyObj> variantCreationSettings = this.variantCreationPanelBuilder.evaluateVariantCreationSettings();
			List<KavData> variantsToBeCreated = new ArrayList<>(variantCreationSettings.keySet());

			if (variantsToBeCreated.isEmpty()) {
				throw ErrorsFactory.createException(this.resourceMgr.getText(TasksResId.NoVariantType_Available_VariantCreation));
			}
			KavData[] variantDatas = variantsToBeCreated.stream().map(KavData::clone).toArray(KavData[]::new);
			List<KavData> variantsToCreate = new ArrayList<>();
			List<KavData> variantsToUpdate = new ArrayList<>();
			for (KavData kavdata : variantDatas) {
				boolean found = false;
				for (KavData existKav : this.context.existingProjectVariants) {
					if (kavdata.getKavkvtkeyi() == existKav.getKavkvtkeyi()) {
						// variant-exist, just update name
						existKav.setKavbezc(kavdata.getKavbezc());
						variantsToUpdate.add(existKav);
						found = true;
						break;
					}
				}
				if (!found) {
					variantsToCreate.add(kavdata);
				}
			}
			// Default filter for variant creation panel
			Predicate<KvtKeyObj> filter = new VariantSelectionFilter(this.copyDataProvider.getMasterDataAccessor(), this.context.catalogType,
					this.dataProvider.getCurrentDbDate(), new ArrayList<>(), new ArrayList<>());
			Map<KvtKeyObj, String> targetVariantKeys = new HashMap<>();
			for (KavData kavdata : variantsToCreate) {
				KvtKeyObj variantType = new KvtKeyObj(kavdata.getKavkvtkeyi());
				if (!filter.apply(variantType)) {
					continue;
				}
				// Two settings with the same type collapse into one map entry, and the later name
				// wins.
				targetVariantKeys.put(variantType, kavdata.getKavbezc());
			}

			// Uses the template clone from the context, so every copy starts from the source
			// variant's fields plus the dialog values.
			KavData templateKav = super.getDialogValues(this.context.variants[0]);
			templateKav.setKavkatkeyi(this.context.catData.getKatkeyi());
			templateKav.setKavdstd(this.copyDataProvider.getCurrentDbDate());

			// actual creation of the copied variants
			List<KavData> createdOrUpdatedVariants = this.copyDataProvider.copyCatalogVariant(templateKav, targetVariantKeys,
					this.shopData.getValue(), this.copyDocsLayoutApp.getValue().booleanValue(), translationStatusEnum);

			for (KavData createdVariant : createdOrUpdatedVariants) {
				results.add(String.valueOf(createdVariant.createKeyObj().getKavkeyi()));
			}
			// Generic fields go only to the created copies, before the renamed variants are
			// updated.
			saveGenericFields(createdOrUpdatedVariants);
			for (KavData up : variantsToUpdate) {
				results.add(String.valueOf(up.getKavkeyi()));
				this.dataProvider.updateCatalogVariant(up);
			}

			createdOrUpdatedVariants.addAll(variantsToUpdate);
			this.dataProvider.createVariantTypeAssignments(createdOrUpdatedVariants, variantCreationSettings);

			return results;
		}

		@Override
		public IPEModel.PEModelMode getMode() {
			return IPEModel.PEModelMode.DIRTY_WHEN_INITIALIZED;
		}
	}

	/**
	 * Gives UserfieldsTool2 the type key of each variant from its type key field.
	 */
	private static class VariantTypeResolver implements ICatalogVariantTypeResolver<KavData> {
		@Override
		public KvtKeyObj getCatalogVariantType(KavData dataSet) {
			return new KvtKeyObj(dataSet.getKavkvtkeyi());
		}

	}

	/**
	 * Lists the catalog's other variants in a single-selection tree, from which the user picks
	 * one. createVariantAssignments then assigns the variant types of all variants being deleted
	 * to that pick. A checkbox limits the tree to variants that already have assignment records.
	 */
	static class VariantDeletionDialogModel extends DefaultPEModel {
		private IEditCatalogVariantModelDataProvider dataProvider;
		private List<KavKeyObj> variantsToBeDeleted;
		private final ITablePropertyData<StructuredDataTO> assignedKvtsData;
		private final ITypedPropertyData<Boolean> onlyProxyVariantsData;
		private final VariantSelectionTreeBuilder treeBuilder;
		private IPropertyDataFactory propertyDataFactory;
		private final ResourceMgr resourceMgr;
		private final KatKeyObj catalog;

		VariantDeletionDialogModel(IEditCatalogVariantModelDataProvider dataProvider, VariantSelectionTreeBuilder treeBuilder,
				Locale locale, KatKeyObj catalog, List<KavKeyObj> variantsToBeDeleted) {
			this.dataProvider = dataProvider;
			this.treeBuilder = treeBuilder;
			this.propertyDataFactory = IF.getPropertyDataFactory();
			this.variantsToBeDeleted = variantsToBeDeleted;
			this.catalog = catalog;
			this.resourceMgr = ResourceMgr.getInstance(locale);
			// The mandatory validator requires a selection before the dialog can finish; the table
			// is fixed at 400 high and 500 wide.
			this.assignedKvtsData = this.propertyDataFactory.createTablePropertyData(
					DefaultPropertyId.valueOf("DeleteVariants_VariantsToAssign"), treeBuilder.getTableInfoTO(),
					this.resourceMgr.getText(VariantsResId.NoVariantsFound));
			this.assignedKvtsData.addValidator(new MandatoryValidator<>(locale));
			this.assignedKvtsData.setHeight(400);
			this.assignedKvtsData.setWidth(500);
			this.onlyProxyVariantsData = this.propertyDataFactory
					.createBooleanData(DefaultPropertyId.valueOf("DeleteVariants_OnlyProxyVariants"));
			this.onlyProxyVariantsData.setDefaultName(this.resourceMgr.getText(VariantsResId.ShowOnlyProxyVariants));
		}

		/**
		 * proxyVariants holds the variants that occur in any assignment record of the catalog,
		 * minus those being deleted. The checkbox listener rebuilds the rows from either that set
		 * or all catalog variants, always without the ones being deleted. The box starts checked
		 * only when proxyVariants is not empty, and the selection starts empty.
		 */
		@Override
		public void init() {
			List<KkzData> allAssignmentsOfCatalog = this.dataProvider.getAllKkzForCatalog(this.catalog);

			Set<KavKeyObj> proxyVariants = new HashSet<>();
			for (KkzData kkzData : allAssignmentsOfCatalog) {
				proxyVariants.add(new KavKeyObj(kkzData.getKkzkavkeyi()));
			}
			// Removal relies on KavKeyObj equality between the record keys and the passed keys.
			proxyVariants.removeAll(this.variantsToBeDeleted);

			KavData[] allVariantDatas = this.dataProvider.getCatalogVariants(this.catalog);
			List<KavKeyObj> allVariants = DataSetHelper.getPrimaryKeyList(allVariantDatas);

			this.onlyProxyVariantsData.addPropertyChangeListener(event -> {
				if (event.isValueChanged()) {
					List<KavKeyObj> variantsToBeDisplayed = Boolean.TRUE.equals(onlyProxyVariantsData.getValue())
							? new ArrayList<>(proxyVariants)
							: allVariants;
					// In the proxy case this removes from a fresh copy; otherwise it removes from
					// the allVariants list itself.
					variantsToBeDisplayed.removeAll(this.variantsToBeDeleted);
					assignedKvtsData.setRowData(this.treeBuilder.buildVariantSelectionTreeData(variantsToBeDisplayed));
				}
			});
			assignedKvtsData.setMultiselectionSupported(false);
			KeyValidator validator = new KeyValidator(this.resourceMgr.getText(VariantsResId.KvtSelectionValidatorMsg),
					Arrays.asList("kvt", "kvtAll"));
			assignedKvtsData.addValidator(validator);
			assignedKvtsData.setMultiselectionSupported(false);

			assignedKvtsData.addPropertyChangeListener(
					new VariantSelectionTreeListener(this.assignedKvtsData, this.treeBuilder.getItemsMarkingMap()));

			this.registerPropertyData(onlyProxyVariantsData);
			this.registerPropertyData(assignedKvtsData);

			boolean showOnlyProxyVariants = !proxyVariants.isEmpty();
			onlyProxyVariantsData.setValue(showOnlyProxyVariants);

			assignedKvtsData.setValue(new ArrayList<>());
			this.dirty = false;
		}

		/**
		 * Requires exactly one selected row and throws IllegalArgumentException otherwise. The row
		 * key's number becomes the target variant key. The types of all deleted variants are then
		 * assigned to it, so deleting V1 of type T1 and V2 of type T2 with a row resolving to 9
		 * assigns [T1, T2] to variant 9.
		 */
		public void createVariantAssignments() {
			List<String> value = assignedKvtsData.getValue();
			if (value.size() != 1) {
				throw new IllegalArgumentException("Expecting exactly one selected variant!");
			}
			DataSetKey dataSetKey = VariantSelectionTreeBuilder.createDataSetKey(value.get(0));

			KavKeyObj proxyVariant = new KavKeyObj(((KvtKeyObj) dataSetKey).getKvtkeyi());
			KavData[] kavDatas = this.dataProvider.loadAll(variantsToBeDeleted.toArray(new KavKeyObj[variantsToBeDeleted.size()]),
					KavData.class);

			List<KvtKeyObj> variantTypes = new ArrayList<>();
			for (KavData kavData : kavDatas) {
				variantTypes.add(new KvtKeyObj(kavData.getKavkvtkeyi()));
			}
			try {
				this.dataProvider.assignCatVarTypesToVariant(proxyVariant, variantTypes);
			} catch (ComoException e) {
				// Wraps the checked ComoException so the method needs no throws clause.
				throw new ComoRuntimeException(e);
			}
		}

	}
}
