/*
 * Builds property-editor models for three cases: editing an existing catalog (KatData), creating a
 * new one, or copying one, each backed by an IEditCatalogDataProvider. The static factory methods
 * load the needed KatData records and wrap them in a Context, together with the other catalogs of
 * the same type and all workgroups. They then hand that Context to one of three CommonModel
 * subclasses. CommonModel's constructor creates, validates and groups the shared properties,
 * init() fills option lists and values through abstract hooks, and saveChanges() turns the edited
 * values back into a KatData via getDialogValues() before calling the provider. The Context's
 * catalog is the state all models read from, and only the create model's cluster listener replaces
 * it.
 */
package com.drasalor.lago.lfc.interaction.catalog;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.catalog.CatalogCopySettings;
import com.drasalor.lago.lfc.catalog.CatalogUtils;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.interaction.catalogvariant.CatalogVariantPropertyId;
import com.drasalor.lago.lfc.interaction.catalogvariant.IEditCatalogVariantModelDataProvider;
import com.drasalor.lago.lfc.interaction.catalogvarianttypeselection.VariantCreationPanelBuilder;
import com.drasalor.lago.lfc.interaction.catalogvarianttypeselection.VariantSelectionTreeBuilder;
import com.drasalor.lago.lfc.interaction.catalogvarianttypeselection.VariantTypeSearchPanelBuilder;
import com.drasalor.lago.lfc.interaction.impl.util.PropertyOptionComparator;
import com.drasalor.lago.lfc.interaction.impl.validation.DateValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.MandatoryValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.MaxLengthValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.MinLengthValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.NameUniquenessValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.ValidationResult;
import com.drasalor.lago.lfc.interaction.propertyeditor.IAssignmentPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IListPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.genericproperties.GenericPropertiesTool;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.UserfieldsTool2;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidationResult;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.MandatoryConstrain;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.ValueConstrainUtil;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.tools.DataSetHelper;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.userconfig.ProjectsUserConfig;
import com.drasalor.lago.model.datasets.AbpData;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.AgrData;
import com.drasalor.lago.model.datasets.AgrKeyObj;
import com.drasalor.lago.model.datasets.ChaData;
import com.drasalor.lago.model.datasets.ChaKeyObj;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KkzKeyObj;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.SaiData;
import com.drasalor.lago.model.datasets.SaiKeyObj;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.enums.CatalogTargetMedia;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;
import com.drasalor.lago.model.enums.KatspesEnum;
import com.drasalor.lago.model.structs.TypedKey;
import com.drasalor.lago.resources.enum2resource.CatalogTargetMedia2Resource;
import com.drasalor.lago.resources.enum2resource.KatspesEnum2Resource;
import com.drasalor.lago.resources.enums.CatalogsResId;
import com.drasalor.lago.resources.enums.CatchwordListResId;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.ValidatorsResId;
import com.drasalor.webservices.common.transfers.objects.structureddata.CatalogTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

public class CatalogEditorModelFactory {
	private CatalogEditorModelFactory() {

	}

	/**
	 * Returns null when nothing could be loaded, so callers must check the result before using it.
	 * When several keys are given, only the first loaded record becomes the edited catalog.
	 */
	public static IRemotelyAccessedPEModel createForEditMode(Locale locale, IEditCatalogDataProvider dataProvider, KatKeyObj[] catalogs, String bnuName) {
		KatData[] katDatas = dataProvider.loadAll(catalogs, KatData.class);
		if (katDatas == null || katDatas.length <= 0) {
			return null;
		}

		Context context = Context.createForEditMode(dataProvider, katDatas, bnuName);

		return new EditCatalogModel(locale, dataProvider, context);
	}

	public static IRemotelyAccessedPEModel createForNewMode(IEditCatalogDataProvider dataProvider, IEditCatalogVariantModelDataProvider catVarDataProvider,
			VariantSelectionTreeBuilder treeBuilder, ProjectsUserConfig config,
			CatalogTableInitializationTO catalogTableInitializationTO) {

		// A key of 0 in the initialization transfer object means no preselection and becomes null.
		// For example, a cluster key of 0 lets Context.createForNewMode fall back to the first
		// accessible cluster when the cluster feature is on.
		KtyKeyObj catalogType = catalogTableInitializationTO.getCatalogTypeKey() != 0
				? new KtyKeyObj(catalogTableInitializationTO.getCatalogTypeKey()) : null;
		CltKeyObj cluster = catalogTableInitializationTO.getClusterKey() != 0 ? new CltKeyObj(catalogTableInitializationTO.getClusterKey()) : null;
		SaiKeyObj season = catalogTableInitializationTO.getSaiKey() != 0 ? new SaiKeyObj(catalogTableInitializationTO.getSaiKey()) : null;

		Context context = Context.createForNewMode(dataProvider, catalogType, cluster, season, dataProvider.getUserName());
		return new CreateCatalogModel(treeBuilder.getLocale(), dataProvider, context, catVarDataProvider, treeBuilder, config,
				catalogTableInitializationTO);
	}

	/**
	 * The single source catalog is set up exactly as in edit mode; the differences (copy postfix,
	 * empty import name, copy options) come from CopyCatalogModel.
	 */
	public static IRemotelyAccessedPEModel createForCopyMode(Locale locale, IEditCatalogDataProvider dataProvider, KatKeyObj catalog, String bnuName) {
		KatData katData = dataProvider.load(catalog);
		Context context = Context.createForEditMode(dataProvider, new KatData[] { katData }, bnuName);
		return new CopyCatalogModel(locale, dataProvider, context);
	}

	/**
	 * Shared state for one editor model: the catalog being edited or created, the other catalogs
	 * of its type (used for import-name uniqueness, assignment options and copy targets) and all
	 * workgroups. The catalog field is reassigned to a new KatData built from the old one when the
	 * cluster changes.
	 */
	private static class Context {
		public Context(KatData[] catalogs, KatData[] allCatalogsOfType, AgrData[] allWorkGroups, String bnuName) {
			// Only the first record is kept; the new and copy paths always pass a one-element
			// array.
			this.catalog = catalogs[0];
			this.allCatalogsOfType = allCatalogsOfType;
			this.allWorkGroups = allWorkGroups;
			this.username = bnuName;
		}

		private final AgrData[] allWorkGroups;
		KatData catalog;
		KatData[] allCatalogsOfType;
		String username;

		CltKeyObj[] getClusterFilter() {
			return getClusterFilter(catalog);
		}

		/**
		 * Used when the user picks another cluster in create mode. It builds a new KatData from
		 * the current one and sets its cluster key, 0 when the cluster is null, so
		 * getClusterFilter and the option loaders called afterwards see the new cluster.
		 */
		void resetContext(IEditCatalogDataProvider dataProvider, CltKeyObj cluster) {
			catalog = new KatData(catalog);
			catalog.setKatcltkeyi(cluster != null ? cluster.getCltkeyi() : 0);
			getVariantTypes(dataProvider, getCatalogType(), getClusterFilter(), username);
		}

		/**
		 * The catalog type of the first record decides which catalogs are loaded into
		 * allCatalogsOfType.
		 */
		static Context createForEditMode(IEditCatalogDataProvider dataProvider, KatData[] catalogs, String bnuName) {
			KtyKeyObj catalogType = new KtyKeyObj(catalogs[0].getKatktykeyi());
			return new Context(catalogs, getAllCatalogs(dataProvider, catalogType), dataProvider.getAllWorkgroups(), bnuName);
		}

		/**
		 * Builds an unsaved KatData whose key stays 0, so isNew() is true, carrying the catalog
		 * type and any preselected cluster and season.
		 */
		static Context createForNewMode(IEditCatalogDataProvider dataProvider, KtyKeyObj catalogType, CltKeyObj clusterPreselection,
				SaiKeyObj seasonPreSelection, String bnuName) {
			KatData katData = new KatData();
			katData.setKatktykeyi(catalogType.getKtykeyi());
			if (clusterPreselection != null) {
				katData.setKatcltkeyi(clusterPreselection.getCltkeyi());

			} else {
				// Without a preselected cluster and with the cluster feature on, the first loaded
				// cluster accessible for this type is taken. If none is accessible, the cluster
				// key stays 0.
				if (isClusterFeatureOn(dataProvider)) {
					CltKeyObj[] clusters = dataProvider.getRightsChecker().getAccessibleClusters(catalogType);
					CltData[] allClustersOfCatalogType = dataProvider.loadAll(clusters, CltData.class);
					if (allClustersOfCatalogType != null && allClustersOfCatalogType.length > 0) {
						katData.setKatcltkeyi(allClustersOfCatalogType[0].getCltkeyi());
					}
				}
			}

			if (seasonPreSelection != null) {
				katData.setKatsaikeyi(seasonPreSelection.getSaikeyi());
			}

			return new Context(new KatData[] { katData }, getAllCatalogs(dataProvider, catalogType), dataProvider.getAllWorkgroups(), bnuName);
		}

		/**
		 * Asks the provider for the variant types available to the named user for the catalog
		 * type, narrowed by the cluster filter, and indexes them by key through DataSetHelper.
		 */
		private static Map<KvtKeyObj, KvtData> getVariantTypes(IEditCatalogDataProvider dataProvider, KtyKeyObj catalogType, CltKeyObj[] clusterFilter,
				String name) {
			KvtData[] kvtDatas = dataProvider.getAllAvailableKvtForUser(name, catalogType, clusterFilter);

			return DataSetHelper.getKeyMap(kvtDatas);
		}

		/**
		 * Turns the catalog's cluster key into the array form the provider calls take. For
		 * example, key 5 gives a one-element array holding cluster 5, while 0 or a negative key
		 * gives null.
		 */
		private static CltKeyObj[] getClusterFilter(KatData katData) {
			return katData.getKatcltkeyi() > 0 ? new CltKeyObj[] { new CltKeyObj(katData.getKatcltkeyi()) } : null;
		}

		/**
		 * Passes null for the two other filters of getCatalogsForType, then loads the full records
		 * for the returned keys.
		 */
		private static KatData[] getAllCatalogs(IEditCatalogDataProvider dataProvider, KtyKeyObj catalogType) {
			KatKeyObj[] katKeyObjs = dataProvider.getCatalogsForType(catalogType, null, null);
			return dataProvider.loadAll(katKeyObjs, KatData.class);
		}

		/**
		 * The cluster feature counts as on whenever the rights checker returns any array of
		 * accessible clusters, even an empty one; only null means off.
		 */
		protected static boolean isClusterFeatureOn(IEditCatalogDataProvider dataProvider) {
			return dataProvider.getRightsChecker().getAccessibleClusters() != null;
		}

		/**
		 * Built fresh from the catalog's type key on each call, so it follows the catalog after
		 * resetContext replaces it.
		 */
		KtyKeyObj getCatalogType() {
			return new KtyKeyObj(catalog.getKatktykeyi());
		}
	}

	/**
	 * Base for the three editor modes. The constructor creates the shared properties, attaches
	 * their validators and places them in the general and userfields groups. init() fills options
	 * and values through the abstract init hooks and ends with the model clean. getDialogValues()
	 * reads the values back into a clone of the context catalog. Subclasses place their own
	 * properties in addCustomProperties() and initialise them in initCustomProperties(), both
	 * called from init().
	 */
	public static abstract class CommonModel extends DefaultPEModel implements IRemotelyAccessedPEModel {
		/**
		 * Id of the group holding the variant-type selection. The constructor adds this group only
		 * for new catalogs, and CreateCatalogModel fills it.
		 */
		protected static final String KVT_ASSIGNMENT = "KVT_ASSIGNMENT";
		protected final ITypedPropertyData<String> nameData;
		protected final ITypedPropertyData<String> importNameData;
		protected final ITypedPropertyData<String> projectDescriptionData;
		protected final IPopupPropertyData<SaiKeyObj> seasonData;
		protected final IPopupPropertyData<KatspesEnum> statusData;
		protected final ITypedPropertyData<Boolean> locedkData;
		protected final ITypedPropertyData<Boolean> importLockData;
		protected final ITypedPropertyData<Boolean> lockableByWorkflowData;
		protected final IPopupPropertyData<VgbKeyObj> defaultTemplateData;
		protected final IPopupPropertyData<CatalogTargetMedia> targetMediaData;
		final ITypedPropertyData<Date> validFromData;
		final ITypedPropertyData<Date> validToData;
		/**
		 * A single validator instance is shared by validFromData and validToData, so a change to
		 * either date re-checks the other.
		 */
		private final DateValidator fromTOValidator;
		protected final IPopupPropertyData<AbpKeyObj> mainWorkplanData;
		protected final IListPropertyData<KatKeyObj> assignedCatalogsData;
		protected final IListPropertyData<AgrKeyObj> assignedWorkgroupsData;
		protected final IListPropertyData<ChaKeyObj> assignedChannelsData;

		protected final PropertyOptionComparator propertyOptionComparator;
		// tools
		protected final IPropertyDataFactory propertyDataFactory = IF.getPropertyDataFactory();
		protected final ResourceMgr resourceMgr;

		// context
		protected final Locale locale;
		protected final IEditCatalogDataProvider dataProvider;
		protected final Context context;
		protected final RightsChecker rightsChecker;
		/**
		 * Kept so that CopyCatalogModel can remove the current userfield and generic properties
		 * from their group before createUserfields() builds a new set for another catalog.
		 */
		protected List<IPropertyData<?>> userfields;
		protected List<IPropertyData<?>> genericPropertyDatas;
		/**
		 * Read once from the global central configuration in the constructor. It decides whether
		 * the three lock fields are shown and which property the subclasses anchor their extra
		 * fields to.
		 */
		protected final boolean projectLockFeatureOn;
		/**
		 * Null when the cluster feature is off; each use is either guarded by a null check or only
		 * reachable after it was set.
		 */
		protected final IPopupPropertyData<CltKeyObj> clusterData;

		/**
		 * Runs before any subclass field is initialised, so the mayKeepImportNameUnchanged() call
		 * made here must not depend on subclass state. The subclasses answer it with constants.
		 */
		CommonModel(Locale locale, IEditCatalogDataProvider dataProvider, Context context) {
			this.locale = locale;
			this.dataProvider = dataProvider;
			this.context = context;
			resourceMgr = ResourceMgr.getInstance(locale);
			propertyOptionComparator = new PropertyOptionComparator(new CMComparator(Collator.getInstance(locale)));
			rightsChecker = dataProvider.getRightsChecker();

			// general properties
			nameData = propertyDataFactory.createTextData(CatalogPropertyId.Name);
			importNameData = propertyDataFactory.createTextData(CatalogPropertyId.ImportName);
			seasonData = propertyDataFactory.createPopupPropertyData(CatalogPropertyId.SeasonKey, SaiKeyObj.class);
			statusData = propertyDataFactory.createPopupPropertyData(CatalogPropertyId.StatusKey, KatspesEnum.class);
			defaultTemplateData = propertyDataFactory.createPopupPropertyData(CatalogPropertyId.DefTemplateKey, VgbKeyObj.class);
			targetMediaData = propertyDataFactory.createPopupPropertyData(CatalogPropertyId.TargetMedia, CatalogTargetMedia.class);
			validFromData = propertyDataFactory.createDateData(CatalogPropertyId.ValidFrom);
			validToData = propertyDataFactory.createDateData(CatalogPropertyId.ValidTo);
			fromTOValidator = createFromTOValidator();
			mainWorkplanData = propertyDataFactory.createPopupPropertyData(CatalogPropertyId.MainWorkPlanKey, AbpKeyObj.class);
			assignedCatalogsData = propertyDataFactory.createListPropertyData(CatalogPropertyId.AssignedCatalogKeys, KatKeyObj.class);
			assignedWorkgroupsData = propertyDataFactory.createListPropertyData(CatalogPropertyId.AssignedWorkgroupKeys, AgrKeyObj.class);
			assignedChannelsData = propertyDataFactory.createListPropertyData(CatalogPropertyId.AssignedChannelKeys, ChaKeyObj.class);

			projectDescriptionData = propertyDataFactory.createTextData(CatalogPropertyId.ProjectDescription);
			locedkData = propertyDataFactory.createBooleanData(CatalogPropertyId.Locked);
			importLockData = propertyDataFactory.createBooleanData(CatalogPropertyId.ImportLock);
			lockableByWorkflowData = propertyDataFactory.createBooleanData(CatalogPropertyId.LockableByWorkflow);

			// add validators
			nameData.addValidator(new MandatoryValidator<String>(locale));
			// Names need at least 3 characters; the upper limits for name and import name come
			// from KatData.getKatFieldLength.
			nameData.addValidator(MinLengthValidator.createValidator(locale, 3));
			nameData.addValidator(MaxLengthValidator.createValidator(locale, KatData.getKatFieldLength(8)));

			importNameData.addValidator(MaxLengthValidator.createValidator(locale, KatData.getKatFieldLength(22)));

			NameUniquenessValidator uniqueImportNameValidator;

			// Import names must be unique within the catalog type; only the non-empty import names
			// of allCatalogsOfType take part.
			String[] importsNames = getUsedImportNames();
			// In edit mode the used names are passed through asFilteredSet together with the
			// catalog's own current import name, so the catalog may keep that name. Create and
			// copy mode check against the plain list.
			if (mayKeepImportNameUnchanged()) {
				uniqueImportNameValidator = NameUniquenessValidator.createValidator(locale,
						NameUniquenessValidator.asFilteredSet(importsNames, this.context.catalog.getKatinac()));
			} else {
				uniqueImportNameValidator = NameUniquenessValidator.createValidator(locale, importsNames);
			}
			importNameData.addValidator(uniqueImportNameValidator);

			// add common properties to property groups
			this.addPropertiesGroup(BridgePropertiesGroup.generalPropertiesGroup(locale));
			this.addToGroup("ID_GENERAL_FIELDS_GROUP", nameData);
			this.addToGroup("ID_GENERAL_FIELDS_GROUP", importNameData);
			this.addToGroup("ID_GENERAL_FIELDS_GROUP", seasonData);
			this.addToGroup("ID_GENERAL_FIELDS_GROUP", statusData);

			// A ComoException from the configuration read is rethrown as ComoRuntimeException, so
			// construction fails rather than running with an unknown flag.
			try {
				projectLockFeatureOn = dataProvider.getMasterDataAccessor().getGlobalCentralConfigAccessor().getBooleanValue(
						"LAGO", "Features", "ProjectLocks", false);
			} catch (ComoException e) {
				throw new ComoRuntimeException(e);
			}

			if (projectLockFeatureOn) {
				this.addToGroup("ID_GENERAL_FIELDS_GROUP", locedkData);
				this.addToGroup("ID_GENERAL_FIELDS_GROUP", importLockData);
				this.addToGroup("ID_GENERAL_FIELDS_GROUP", lockableByWorkflowData);
			}

			// The listener is attached even when the lock fields are hidden, because their values
			// are still written back by getDialogValues().
			lockableByWorkflowData.addPropertyChangeListener(createLockableByWorkflowChangeListener());

			this.addToGroup("ID_GENERAL_FIELDS_GROUP", defaultTemplateData);
			this.addToGroup("ID_GENERAL_FIELDS_GROUP", targetMediaData);
			this.addToGroup("ID_GENERAL_FIELDS_GROUP", validFromData);
			this.addToGroup("ID_GENERAL_FIELDS_GROUP", validToData);
			this.addToGroup("ID_GENERAL_FIELDS_GROUP", assignedCatalogsData);
			this.addToGroup("ID_GENERAL_FIELDS_GROUP", assignedWorkgroupsData);

			// Channel assignment is only offered when the CHANNELS feature is visible; init() uses
			// the same check before loading channel options.
			if (LagoFeature.CHANNELS.isVisible()) {
				this.addToGroup("ID_GENERAL_FIELDS_GROUP", assignedChannelsData);
			}

			this.addToGroup("ID_GENERAL_FIELDS_GROUP", projectDescriptionData);

			// Only new catalogs get the variant-type group. CreateCatalogModel's
			// addCustomProperties fills it, and the edit and copy models never look it up.
			if (isNew()) {
				PropertiesGroup group = new BridgePropertiesGroup(KVT_ASSIGNMENT, resourceMgr.getText(CatalogsResId.TreeName_SelectionForKvt));
				this.addPropertiesGroup(group);
			}
			this.addPropertiesGroup(BridgePropertiesGroup.userfieldsPropertiesGroup(locale));
			// clusterData is created here, but only the subclasses' addCustomProperties() put it
			// into a group.
			if (Context.isClusterFeatureOn(dataProvider)) {
				clusterData = propertyDataFactory.createPopupPropertyData(CatalogPropertyId.Cluster, CltKeyObj.class);
			} else {
				clusterData = null;
			}

			// Assigns labels only to the properties already grouped at this point. Userfields are
			// created after this loop and subclass properties later, so they keep the names their
			// own code sets.
			for (IPropertyId propertyId : this.getAllProperties()) {
				IPropertyData<?> propertyData = this.getPropertyData(propertyId);
				propertyData.setDefaultName(getDefaultDataName(propertyId));
			}

			createUserfields(this.context.catalog);
		}

		/**
		 * Rejects the pair when the from date lies after the to date; a pair with either date left
		 * empty passes.
		 */
		private DateValidator createFromTOValidator() {
			return new DateValidator(locale) {
				private boolean inRevalidate = false;

				@Override
				public IValidationResult validate(IPropertyData<Date> data) {

					// Validating one date also revalidates the other, so both fields show the same
					// result. inRevalidate is set around that call so that, if revalidate() comes
					// back into this validator for the other field, it does not bounce back again.
					if (data == validFromData && inRevalidate == false) {
						inRevalidate = true;
						validToData.revalidate();
					} else if (data == validToData && inRevalidate == false) {
						inRevalidate = true;
						validFromData.revalidate();
					}

					inRevalidate = false;

					// Compares millisecond values, so equal dates are valid, while a from date one
					// day after the to date yields the FromDateBeforeToDate message.
					if (validFromData.getValue() != null && validToData.getValue() != null
							&& validFromData.getValue().getTime() > validToData.getValue().getTime()) {
						return ValidationResult.invalid(resourceMgr.getText(ValidatorsResId.FromDateBeforeToDate));
					}

					return ValidationResult.valid(null);
				}
			};
		}

		/**
		 * The key is captured once when the model is built. For a new catalog it therefore stays
		 * 0, and the listener never queries the provider.
		 */
		private IPropertyChangeListener createLockableByWorkflowChangeListener() {
			final KatKeyObj catalogKey = context.catalog.createKeyObj();

			return event -> {

				// don't submit anything
				if (!event.isValueChanged()) {
					return;
				}

				// Only switching the option on for a saved catalog has an effect: the import lock
				// is then taken from what the provider reports for this catalog. Switching it off
				// leaves the import lock unchanged.
				if (Boolean.TRUE.equals(lockableByWorkflowData.getValue()) && catalogKey.getKatkeyi() != 0) {
					importLockData.setValue(Boolean.valueOf(dataProvider.isImportLockByWorkflow(catalogKey)));
				}
			};
		}

		/**
		 * Creates the userfield properties for the given catalog and the generic properties of its
		 * catalog type, and adds both to the userfields group. It stores them in userfields and
		 * genericPropertyDatas; CopyCatalogModel calls it again with another catalog after
		 * removing the old ones.
		 */
		protected void createUserfields(KatData catalog) {
			IPlaceholderDataProvider placeholderDataProvider = dataProvider.getPlaceholderDataProvider();
			UserfieldsTool2<KatData> userfieldsTool = UserfieldsTool2.createForGlobalObjects(dataProvider.getMasterDataAccessor(),
					dataProvider.getUserFieldsDefinitionsProvider(context.getCatalogType()), propertyDataFactory, locale, placeholderDataProvider);
			userfields = userfieldsTool.createUserfields(CatalogPropertyId.USERFIELDS, Arrays.asList(catalog));
			for (IPropertyData<?> userfieldProperty : userfields) {
				this.addToGroup("ID_USERFIELDS_FIELDS_GROUP", userfieldProperty);
			}
			GenericPropertiesTool genPropTool = new GenericPropertiesTool(dataProvider.getGenericPropertiesDataProvider(), propertyDataFactory,
					dataProvider.getMasterDataAccessor(), locale);
			KtyKeyObj ktyKey = new KtyKeyObj(catalog.getKatktykeyi());
			// The catalog is addressed by a TypedKey holding its own key and the Catalog owner
			// type; for a new catalog that key is 0.
			genericPropertyDatas = genPropTool.createGenericProperties(ktyKey.getKtykeyi(), null, 0, GenericPropertyOwnerEnum.Catalog,
					new TypedKey[] { new TypedKey(catalog.getKatkeyi(), 0, GenericPropertyOwnerEnum.Catalog.value) }, null);
			for (IPropertyData<?> genProp : genericPropertyDatas) {
				this.addToGroup("ID_USERFIELDS_FIELDS_GROUP", genProp);
			}
		}

		/**
		 * A catalog counts as new while its key is 0; the create factory builds such a record,
		 * while edit and copy load saved ones.
		 */
		protected boolean isNew() {
			return context.catalog.getKatkeyi() == 0;
		}

		@Override
		public void init() {

			initAssignedCatalogsData();
			initAssignedWorkgroupsData();

			if (LagoFeature.CHANNELS.isVisible()) {
				initAssignedChannelsData();
			}

			initDefaultTemplateData();
			initImportNameData();
			initMainWorkplanData();
			initNameData();
			initSeasonData();
			initStatusData();
			initLockDatas();
			initTargetMediaData();
			initValidFromData();
			initValidToData();

			initProjectDescriptionData();
			addCustomProperties();
			initCustomProperties();
			dirty = false;
		}

		/**
		 * Fills the cluster popup with the accessible clusters, sets the current cluster as its
		 * value and makes it read-only.
		 */
		protected void initClusterData() {
			if (clusterData != null) {
				clusterData.access(() -> {
					clusterData.setDefaultName(resourceMgr.getText(CommonStringsResId.CommonStrings_clusters));

					// options
					List<IPropertyOption<CltKeyObj>> options = getClusterOptions();
					clusterData.setPropertyOptions(options);

					// value
					CltKeyObj value = new CltKeyObj(context.catalog.getKatcltkeyi());
					clusterData.setValue(value);
					clusterData.setReadOnly(true);
				});
			}
		}

		/**
		 * Lists the clusters the rights checker grants for the catalog type, sorted by name. None
		 * (key 0) is inserted at the front after sorting, so it always leads the list, even when
		 * no cluster is accessible.
		 */
		protected List<IPropertyOption<CltKeyObj>> getClusterOptions() {
			ArrayList<IPropertyOption<CltKeyObj>> retval = new ArrayList<IPropertyOption<CltKeyObj>>();
			CltKeyObj[] clusters = dataProvider.getRightsChecker().getAccessibleClusters(context.getCatalogType());
			if (clusters != null && clusters.length > 0) {
				CltData[] cluDatas = dataProvider.loadAll(clusters, CltData.class);
				for (CltData cluData : cluDatas) {
					retval.add(new PropertyOption<CltKeyObj>(cluData.getCltbezc(), cluData.createKeyObj()));
				}
				Collections.sort(retval, propertyOptionComparator);
			}
			PropertyOption<CltKeyObj> noClusterOp = new PropertyOption<CltKeyObj>(resourceMgr.getText(CommonResourcesResId.None), new CltKeyObj(0));
			retval.add(0, noClusterOp);

			return retval;
		}

		protected abstract void initNameData();

		protected abstract void initImportNameData();

		protected abstract void initAssignedCatalogsData();

		protected abstract void initAssignedWorkgroupsData();

		protected abstract void initAssignedChannelsData();

		/**
		 * Decides whether the main workplan can be changed; the edit model locks it once the
		 * catalog has documents.
		 */
		protected abstract boolean isMainWorkplanDataReadOnly();

		protected abstract boolean mayKeepCatalogNameUnchanged();

		/**
		 * Called from the constructor, before subclass fields exist. Returning true lets the
		 * catalog keep its own current import name in the uniqueness check.
		 */
		protected abstract boolean mayKeepImportNameUnchanged();

		protected abstract void initProjectDescriptionData();

		/**
		 * Called from init() after the common fields are filled, to place subclass properties in
		 * the groups.
		 */
		abstract void addCustomProperties();

		/**
		 * Called last in init(); subclasses fill their own properties here and may change
		 * read-only state over all properties.
		 */
		abstract void initCustomProperties();

		/**
		 * Works on a clone of the context catalog, so the loaded record is not changed here.
		 * Fields not shown in the editor keep their loaded values.
		 */
		protected KatData getDialogValues() {
			KatData retval = context.catalog.clone();

			retval.setKatsaikeyi(seasonData.getValue().getSaikeyi());
			retval.setKatbezc(nameData.getValue());
			// An empty import name is stored as the empty string rather than null.
			retval.setKatinac(importNameData.getValue() != null ? importNameData.getValue() : "");
			retval.setKatinfc(projectDescriptionData.getValue());
			retval.setKatvgbkeyi(defaultTemplateData.getValue().getVgbkeyi());
			retval.setKatabpkeyi(mainWorkplanData.getValue().getAbpkeyi());
			retval.setKatspes(statusData.getValue().value);

			Date validFrom = validFromData.getValue();
			// An empty date field is stored as CMDate's default date, which initValidFromData and
			// initValidToData turn back into an empty field.
			retval.setKatvfrd(validFrom != null ? validFrom : CMDate.getDefaultDate());
			Date validTo = validToData.getValue();
			retval.setKatvtod(validTo != null ? validTo : CMDate.getDefaultDate());

			// target media flags: 1 = print, 2 = internet
			retval.setKatflgi(FlagTools.removeFlag(retval.getKatflgi(), 1));
			retval.setKatflgi(FlagTools.removeFlag(retval.getKatflgi(), 2));
			// Both media flags are cleared first, so the new choice replaces the old one.
			// PRINT_INTERNET passes 3, the two flags together, and NOT_SPECIFIED passes 0.
			int flag = 0;
			CatalogTargetMedia targetMedia = targetMediaData.getValue();
			switch (targetMedia) {
			case PRINT:
				flag = 1;
				break;
			case INTERNET:
				flag = 2;
				break;
			case PRINT_INTERNET:
				flag = 3;
				break;
			case NOT_SPECIFIED:
			default:
				flag = 0;
				break;
			}
			retval.setKatflgi(FlagTools.setFlag(retval.getKatflgi(), flag));
			flag = retval.getKatflgi();

			// Flags 8, 32 and 16 follow the locked, import-lock and lockable-by-workflow
			// checkboxes. Each is set or cleared according to its checkbox, and initLockDatas()
			// reads the same three flags back.
			if (Boolean.TRUE.equals(locedkData.getValue())) {
				flag = FlagTools.setFlag(flag, 8);
			} else {
				flag = FlagTools.removeFlag(flag, 8);
			}

			if (Boolean.TRUE.equals(importLockData.getValue())) {
				flag = FlagTools.setFlag(flag, 32);
			} else {
				flag = FlagTools.removeFlag(flag, 32);
			}

			if (Boolean.TRUE.equals(lockableByWorkflowData.getValue())) {
				flag = FlagTools.setFlag(flag, 16);
			} else {
				flag = FlagTools.removeFlag(flag, 16);
			}
			retval.setKatflgi(flag);

			/*
			 * set userfields
			 */
			UserfieldsTool2<KatData> userfieldsTool = UserfieldsTool2.createForGlobalObjects(dataProvider.getMasterDataAccessor(),
					dataProvider.getUserFieldsDefinitionsProvider(context.getCatalogType()), propertyDataFactory, locale,
					dataProvider.getPlaceholderDataProvider());

			// Walks every possible userfield id and skips those without a property, since only
			// defined userfields were created. Each value found is written into the cloned record.
			for (CatalogPropertyId propertyId : CatalogPropertyId.USERFIELDS) {
				IPropertyData<?> userfieldData = this.getPropertyData(propertyId);
				if (userfieldData != null) {
					userfieldsTool.saveUserFieldProperty(userfieldData, Arrays.asList(retval));
				}
			}

			return retval;
		}

		/**
		 * Writes the generic property values under the given catalog's key. CreateCatalogModel
		 * calls it after createCatalog, and EditCatalogModel calls it from its getDialogValues().
		 */
		protected void saveCatalogGenericFields(KatData retval) {
			GenericPropertiesTool genPropTool = new GenericPropertiesTool(dataProvider.getGenericPropertiesDataProvider(), propertyDataFactory,
					dataProvider.getMasterDataAccessor(), locale);
			genPropTool.saveGenericProperties(genericPropertyDatas, GenericPropertyOwnerEnum.Catalog,
					new TypedKey[] { new TypedKey(retval.getKatkeyi(), 0, GenericPropertyOwnerEnum.Catalog.value) }, null);
		}

		/**
		 * Collects the non-empty import names of all catalogs of this type, the current one
		 * included. For example, names A, empty and B give the array A, B.
		 */
		protected String[] getUsedImportNames() {

			List<String> importNames = new ArrayList<String>();

			for (int i = 0; i < context.allCatalogsOfType.length; i++) {
				String name = context.allCatalogsOfType[i].getKatinac();

				if (name != null && !name.equals("")) {
					importNames.add(context.allCatalogsOfType[i].getKatinac());
				}
			}

			return importNames.toArray(new String[importNames.size()]);
		}

		/**
		 * Prefers the catalog's own template. A catalog without one gets the first option, which
		 * getTemplateOptions() always makes the None entry.
		 */
		private VgbKeyObj getContextTemplateKey(List<IPropertyOption<VgbKeyObj>> options) {
			VgbKeyObj value = null;
			if (context.catalog.getKatvgbkeyi() > 0) {
				value = new VgbKeyObj(context.catalog.getKatvgbkeyi());
			} else if (options.isEmpty() == false) {
				value = options.get(0).getData();
			}
			return value;
		}

		/**
		 * Options are set before the value because the default value is picked from them.
		 */
		protected void initDefaultTemplateData() {
			defaultTemplateData.access(() -> {
				List<IPropertyOption<VgbKeyObj>> options = getTemplateOptions();
				defaultTemplateData.setPropertyOptions(options);
				VgbKeyObj value = getContextTemplateKey(options);
				defaultTemplateData.setValue(value);
			});
		}

		/**
		 * Uses the catalog's season when it has one. Otherwise it takes the first option after
		 * sorting, which may be None or a season depending on where the comparator places the None
		 * label.
		 */
		private SaiKeyObj getContextSeasonKey(List<IPropertyOption<SaiKeyObj>> options) {
			SaiKeyObj value = null;
			if (context.catalog.getKatsaikeyi() > 0) {
				value = new SaiKeyObj(context.catalog.getKatsaikeyi());
			} else if (options.isEmpty() == false) {
				value = options.get(0).getData();
			}
			return value;
		}

		void initSeasonData() {
			seasonData.access(() -> {
				List<IPropertyOption<SaiKeyObj>> options = getSeasonOptions();
				seasonData.setPropertyOptions(options);
				SaiKeyObj value = getContextSeasonKey(options);
				seasonData.setValue(value);
			});
		}

		void initStatusData() {
			statusData.access(() -> {
				List<IPropertyOption<KatspesEnum>> options = getStatusOptions();
				statusData.setPropertyOptions(options);

				// The value comes straight from the stored status and is not checked against the
				// offered options.
				statusData.setValue(KatspesEnum.getEnum(context.catalog.getKatspes()));
			});
		}

		/**
		 * Reads flags 8, 32 and 16 into the three lock checkboxes; getDialogValues() writes them
		 * back using the same numbers.
		 */
		void initLockDatas() {
			locedkData.setValue(Boolean.valueOf(FlagTools.isFlag(context.catalog.getKatflgi(), 8)));
			importLockData.setValue(Boolean.valueOf(FlagTools.isFlag(context.catalog.getKatflgi(), 32)));
			lockableByWorkflowData.setValue(Boolean.valueOf(FlagTools.isFlag(context.catalog.getKatflgi(), 16)));
		}

		/**
		 * Saved catalogs derive the medium from their flags through CatalogUtils; new ones start
		 * with PRINT.
		 */
		private CatalogTargetMedia getCatalogTargetMediaFromFlags() {
			CatalogTargetMedia value;
			if (context.catalog.getKatkeyi() != 0) {
				value = CatalogUtils.getCatalogTargetMedia(context.catalog);
			} else {
				value = CatalogTargetMedia.PRINT;
			}
			return value;
		}

		void initTargetMediaData() {
			targetMediaData.access(() -> {
				List<IPropertyOption<CatalogTargetMedia>> options = getTargetMediaOptions();
				targetMediaData.setPropertyOptions(options);

				CatalogTargetMedia value = getCatalogTargetMediaFromFlags();
				targetMediaData.setValue(value);
			});
		}

		/**
		 * Uses the catalog's workplan when its key is not 0. Otherwise it takes the first option,
		 * which is the first workplan by name because getMainWorkplanOptions() appends None at the
		 * end. With no workplans at all, that first option is None.
		 */
		private AbpKeyObj getWorkingPlan(List<IPropertyOption<AbpKeyObj>> options) {
			AbpKeyObj value = null;
			if (context.catalog.getKatabpkeyi() != 0) {
				value = new AbpKeyObj(context.catalog.getKatabpkeyi());
			} else if (!options.isEmpty()) {
				value = options.get(0).getData();
			}

			return value;
		}

		protected void initMainWorkplanData() {

			mainWorkplanData.access(() -> {
				List<IPropertyOption<AbpKeyObj>> options = getMainWorkplanOptions();
				mainWorkplanData.setPropertyOptions(options);

				AbpKeyObj value = getWorkingPlan(options);
				mainWorkplanData.setValue(value);
				// Read-only state is set after the value, so the edit model still shows the stored
				// workplan while locking it.
				mainWorkplanData.setReadOnly(isMainWorkplanDataReadOnly());
			});
		}

		/**
		 * CMDate's default date stands for an unset date and is shown as an empty field.
		 */
		void initValidFromData() {
			Date value = context.catalog.getKatvfrd();
			if (CMDate.isDefaultDate(value)) {
				value = null;
			}

			validFromData.setValue(value);

			validFromData.addValidator(fromTOValidator);
		}

		void initValidToData() {
			Date value = context.catalog.getKatvtod();
			if (CMDate.isDefaultDate(value)) {
				value = null;
			}

			validToData.setValue(value);
			validToData.addValidator(fromTOValidator);
		}

		private List<IPropertyOption<AbpKeyObj>> getMainWorkplanOptions() {
			List<IPropertyOption<AbpKeyObj>> options = new ArrayList<IPropertyOption<AbpKeyObj>>();

			// Master workplans are filtered by the catalog's cluster. None (key 0) is appended
			// after sorting, so it ends up last.
			AbpData[] abpDatas = dataProvider.getMasterWorkplans(context.getClusterFilter());

			for (AbpData abpData : abpDatas) {
				options.add(new PropertyOption<AbpKeyObj>(abpData.getAbpbezc(), abpData.createKeyObj()));
			}
			Collections.sort(options, propertyOptionComparator);
			options.add(new PropertyOption<AbpKeyObj>(resourceMgr.getText(CommonResourcesResId.CommonTexts_None), new AbpKeyObj(0)));
			return options;
		}

		/**
		 * The four media appear in this fixed order rather than sorted by label.
		 */
		private List<IPropertyOption<CatalogTargetMedia>> getTargetMediaOptions() {
			List<IPropertyOption<CatalogTargetMedia>> options = new ArrayList<>();
			List<CatalogTargetMedia> order = Arrays.asList(CatalogTargetMedia.NOT_SPECIFIED, CatalogTargetMedia.PRINT, CatalogTargetMedia.INTERNET,
					CatalogTargetMedia.PRINT_INTERNET);
			CatalogTargetMedia2Resource resource = new CatalogTargetMedia2Resource(locale);
			for (CatalogTargetMedia catalogTargetMedia : order) {
				options.add(new PropertyOption<>(resource.getText(catalogTargetMedia), catalogTargetMedia));
			}
			return options;
		}

		private List<IPropertyOption<KatspesEnum>> getStatusOptions() {

			List<IPropertyOption<KatspesEnum>> options = new ArrayList<IPropertyOption<KatspesEnum>>();
			// The four ordinary states are always offered in this order. ARCHIVED is added last,
			// but only for saved catalogs and only when the project-archive feature is visible.
			List<KatspesEnum> order = new ArrayList<>(Arrays.asList(KatspesEnum.CAT_LOCK_PLANNING, KatspesEnum.CAT_LOCK_INWORK,
					KatspesEnum.CAT_LOCK_DONE, KatspesEnum.CAT_LOCK_CLOSED));

			if (LagoFeature.PROJECT_ARCHIVE.isVisible() && !isNew()) {
				order.add(KatspesEnum.CAT_LOCK_ARCHIVED);
			}

			KatspesEnum2Resource enum2Resource = new KatspesEnum2Resource(locale);
			for (KatspesEnum status : order) {
				options.add(new PropertyOption<KatspesEnum>(enum2Resource.getText(status), status));
			}

			return options;
		}

		private List<IPropertyOption<SaiKeyObj>> getSeasonOptions() {

			List<IPropertyOption<SaiKeyObj>> retval = new ArrayList<IPropertyOption<SaiKeyObj>>();

			// Seasons are filtered by catalog type and cluster. None is added before sorting, so
			// the locale comparator orders it among the season names.
			SaiData[] saiDatas = dataProvider.getSeasons(context.getCatalogType(), context.getClusterFilter());

			retval.add(0, new PropertyOption<SaiKeyObj>(resourceMgr.getText(CommonResourcesResId.CommonTexts_None), new SaiKeyObj(0)));
			for (SaiData saiData : saiDatas) {
				retval.add(new PropertyOption<SaiKeyObj>(saiData.getSaibezc(), saiData.createKeyObj()));
			}

			Collections.sort(retval, propertyOptionComparator);

			return retval;
		}

		private List<IPropertyOption<VgbKeyObj>> getTemplateOptions() {
			List<IPropertyOption<VgbKeyObj>> retval = new ArrayList<IPropertyOption<VgbKeyObj>>();

			// preSelection stays at key 0 when the catalog has no template, so in that case no
			// status-1 template matches it.
			VgbData[] vgbDatas = dataProvider.getDocumentTemplates(context.getCatalogType(), context.getClusterFilter());
			VgbKeyObj preSelection = new VgbKeyObj(0);
			if (context.catalog.getKatvgbkeyi() > 0) {
				preSelection = new VgbKeyObj(context.catalog.getKatvgbkeyi());
			}
			for (VgbData vgbData : vgbDatas) {
				if (vgbData.getVgbspes() != 1) {
					retval.add(new PropertyOption<VgbKeyObj>(vgbData.getVgbbezc(), vgbData.createKeyObj()));
				} else {
					// templates with status 1 are only offered when already selected
					if (vgbData.createKeyObj().equals(preSelection)) {
						retval.add(new PropertyOption<VgbKeyObj>(vgbData.getVgbbezc(), vgbData.createKeyObj()));
					}
				}
			}

			Collections.sort(retval, propertyOptionComparator);

			// None goes in at index 0 after sorting, so it always stays first.
			retval.add(0, new PropertyOption<VgbKeyObj>(resourceMgr.getText(CommonResourcesResId.CommonTexts_None), new VgbKeyObj(0)));

			return retval;
		}

		/**
		 * Offers all catalogs of the type when the catalog has no cluster. Otherwise it offers
		 * only those in the same cluster or with no cluster; for example, with cluster 5, catalogs
		 * in clusters 5, 7 and 0 yield the first and the last.
		 */
		protected List<IPropertyOption<KatKeyObj>> getAssignedCatalogsOptions() {
			List<IPropertyOption<KatKeyObj>> retval = new ArrayList<IPropertyOption<KatKeyObj>>();

			KatData[] filteredCatalogs = null;
			int clusterKey = context.catalog.getKatcltkeyi();
			if (clusterKey == 0) {
				filteredCatalogs = context.allCatalogsOfType;
			} else {
				List<KatData> temp = new ArrayList<KatData>();
				for (KatData katData : context.allCatalogsOfType) {
					if (katData.getKatcltkeyi() == clusterKey || katData.getKatcltkeyi() == 0) {
						temp.add(katData);
					}
				}
				filteredCatalogs = temp.toArray(new KatData[temp.size()]);
			}

			for (KatData katData : filteredCatalogs) {
				retval.add(new PropertyOption<KatKeyObj>(katData.getKatbezc(), katData.createKeyObj()));
			}

			Collections.sort(retval, propertyOptionComparator);

			return retval;
		}

		/**
		 * Keeps workgroups that have no cluster or belong to the catalog's cluster. With cluster
		 * key 0, that means only the workgroups without a cluster.
		 */
		protected List<IPropertyOption<AgrKeyObj>> getAssignedWorkgroupsOptions() {
			List<IPropertyOption<AgrKeyObj>> retval = new ArrayList<>();

			int clusterKey = context.catalog.getKatcltkeyi();
			for (AgrData agrData : context.allWorkGroups) {
				if (agrData.getAgrcltkeyi() == 0 || agrData.getAgrcltkeyi() == clusterKey) {
					retval.add(new PropertyOption<>(agrData.getAgrbezc(), agrData.createKeyObj()));
				}
			}

			Collections.sort(retval, propertyOptionComparator);
			return retval;
		}

		/**
		 * Channels are loaded by catalog type only, with no cluster filter.
		 */
		protected List<IPropertyOption<ChaKeyObj>> getAssignedChannelsOptions() {
			List<IPropertyOption<ChaKeyObj>> retval = new ArrayList<IPropertyOption<ChaKeyObj>>();
			List<ChaData> channels = dataProvider.getAllChannels(context.getCatalogType());

			for (ChaData chaData : channels) {
				retval.add(new PropertyOption<>(chaData.getChabezc(), chaData.createKeyObj()));
			}

			Collections.sort(retval, propertyOptionComparator);
			return retval;
		}

		/**
		 * Returns an empty list instead of null, so the save code can call equals, isEmpty and
		 * toArray directly.
		 */
		protected List<KatKeyObj> getAssignedCatalogsValue() {
			List<KatKeyObj> value = assignedCatalogsData.getValue();
			return value != null ? value : Collections.<KatKeyObj>emptyList();
		}

		protected List<AgrKeyObj> getAssignedWorkgroupsValue() {
			List<AgrKeyObj> value = assignedWorkgroupsData.getValue();
			return value != null ? value : Collections.<AgrKeyObj>emptyList();
		}

		/**
		 * Maps a property id to its label. Ids that are not CatalogPropertyId values, or have no
		 * case below, get an empty name.
		 */
		protected String getDefaultDataName(IPropertyId id) {
			CatalogPropertyId propertyId = CatalogPropertyId.getEnum(id.getPropertyId());
			if (propertyId == null) {
				return "";
			}

			switch (propertyId) {

			case AssignedCatalogKeys:
				return resourceMgr.getText(CatalogsResId.AssignedCatalogs);
			case AssignedChannelKeys:
				return resourceMgr.getText(CatchwordListResId.CatchwordListTableConfigurator_channelAssignment);
			case DefTemplateKey:
				return resourceMgr.getText(CatalogsResId.DefTemplate);
			case ImportName:
				return resourceMgr.getText(CatalogsResId.ImportKey);
			case MainWorkPlanKey:
				return resourceMgr.getText(CatalogsResId.WorkingPlan);
			case Name:
				return resourceMgr.getText(CatalogsResId.CatalogName);
			case SeasonKey:
				return resourceMgr.getText(CatalogsResId.Season);
			case StatusKey:
				return resourceMgr.getText(CatalogsResId.Status);
			case Locked:
				return resourceMgr.getText(CatalogsResId.Locked);
			case ImportLock:
				return resourceMgr.getText(CatalogsResId.ImportLock);
			case LockableByWorkflow:
				return resourceMgr.getText(CatalogsResId.LockableByWorflow);
			case TargetMedia:
				return resourceMgr.getText(CatalogsResId.CatComponentType);
			case ValidFrom:
				return resourceMgr.getText(CatalogsResId.CatalogValidDate);
			case ValidTo:
				return resourceMgr.getText(CatalogsResId.CatalogValidTo);
			case AssignedWorkgroupKeys:
				return resourceMgr.getText(CatalogsResId.AssignedWorkgroups);
			case LABEL_Separator:
				return resourceMgr.getText(CatalogsResId.LabelSeparatorForUserfieldsCatVar);
			case ProjectDescription:
				return resourceMgr.getText(CatalogsResId.ProjectDescription);
			default:
				return "";
			}
		}

		/**
		 * Only a change to the name or the import name is submitted right away, and only that one
		 * property. Subclasses add their own ids and fall back to this method.
		 */
		@Override
		public List<IPropertyId> getPropertiesToSubmitOnChange(IPropertyId changedProperty) {
			if (CatalogPropertyId.Name.getPropertyId().equals(changedProperty.getPropertyId())
					|| CatalogPropertyId.ImportName.getPropertyId().equals(changedProperty.getPropertyId())) {
				return Arrays.asList(changedProperty);
			}

			return Collections.emptyList();
		}

		/**
		 * Returns a fresh ArrayList, so callers can change the result without affecting the list
		 * the superclass returned.
		 */
		@Override
		public List<IPropertyId> getAllProperties() {
			List<IPropertyId> retval = new ArrayList<IPropertyId>();

			retval.addAll(super.getAllProperties());

			return retval;
		}

		@Override
		public String getPreSaveMessage() {
			return null;
		}
	}

	/**
	 * Edits a saved catalog. Values come from the loaded KatData and the provider, and the
	 * variants are shown read-only. saveChanges updates the record and rewrites assignments only
	 * when they differ from what was loaded.
	 */
	public static class EditCatalogModel extends CommonModel {

		private final IPopupPropertyData<KavKeyObj> defaultVariantData;
		private final IListPropertyData<KavKeyObj> variantsData;
		/**
		 * Lists loaded in init and kept to detect whether the user changed the assignments;
		 * List.equals compares them element by element in order.
		 */
		private List<KatKeyObj> assignedCatalogsInitialValue;
		private List<AgrKeyObj> assignedWorkgroupsInitialValue;
		private IEditCatalogDataProvider editDataProvider;
		/**
		 * Cached by getVariantsOptions() on first use and shared by the variants and default
		 * variant fields.
		 */
		private List<IPropertyOption<KavKeyObj>> variantsOptions;

		/**
		 * The two variant properties are created after the CommonModel constructor has run, so
		 * they get their labels here instead of from getDefaultDataName().
		 */
		EditCatalogModel(Locale locale, IEditCatalogDataProvider dataProvider, Context context) {
			super(locale, dataProvider, context);

			this.editDataProvider = dataProvider;

			defaultVariantData = propertyDataFactory.createPopupPropertyData(CatalogPropertyId.DefaultCatalogVariant, KavKeyObj.class);
			variantsData = propertyDataFactory.createListPropertyData(CatalogPropertyId.CatalogVariants, KavKeyObj.class);

			defaultVariantData.setDefaultName(resourceMgr.getText(CatalogsResId.StdVariant));
			variantsData.setDefaultName(resourceMgr.getText(CatalogsResId.Variants));
		}

		@Override
		public Object saveChanges(ICMProgressMonitor progressMonitor, AnswerOption answer) throws ComoException {
			// general catalog data

			KatData updatedCatalog = getDialogValues();

			// Archiving is checked before the record is stored. If the provider reports that the
			// catalog cannot be archived, the method returns the key without updating the catalog
			// or its assignments.
			if (statusData.getValue() == KatspesEnum.CAT_LOCK_ARCHIVED) {

				if (!editDataProvider.isValidStateArchived(updatedCatalog.createKeyObj())) {
					return updatedCatalog.getKatkeyi();
				}
				editDataProvider.archiveProject(updatedCatalog.createKeyObj());
			}

			// The catalog record itself is always updated; the assignment calls below only run
			// when something changed.
			editDataProvider.updateKatalog(updatedCatalog, false);

			// update catalog assignments
			List<KatKeyObj> editedCatalogAssignments = getAssignedCatalogsValue();

			// A change of order alone also counts as a change, since both sides are compared as
			// ordered lists.
			if (editedCatalogAssignments.equals(assignedCatalogsInitialValue) == false) {
				editDataProvider.setCatalogAssignments(updatedCatalog.createKeyObj(),
						editedCatalogAssignments.toArray(new KatKeyObj[editedCatalogAssignments.size()]));
			}

			List<AgrKeyObj> editedWorkgroupAssignments = getAssignedWorkgroupsValue();

			if (editedWorkgroupAssignments.equals(assignedWorkgroupsInitialValue) == false) {
				editDataProvider.setWorkgroupAssignments(updatedCatalog.createKeyObj(),
						editedWorkgroupAssignments.toArray(new AgrKeyObj[editedWorkgroupAssignments.size()]));
			}

			// Channels rely on the property's own change tracking instead of a stored initial
			// value.
			if (assignedChannelsData.isChanged()) {
				editDataProvider.setChannelAssignments(updatedCatalog.createKeyObj(), assignedChannelsData.getValue());
			}

			return updatedCatalog.getKatkeyi();
		}

		@Override
		protected void initNameData() {
			nameData.setValue(context.catalog.getKatbezc());
		}

		@Override
		protected void initImportNameData() {
			importNameData.setValue(context.catalog.getKatinac());
		}

		/**
		 * Shows every variant of the catalog as selected and locks the list, so it is for display
		 * only.
		 */
		private void initVariantsData() {
			variantsData.access(() -> {
				List<IPropertyOption<KavKeyObj>> options = getVariantsOptions();
				variantsData.setPropertyOptions(options);

				List<KavKeyObj> value = new ArrayList<>();
				for (IPropertyOption<KavKeyObj> option : options) {
					value.add(option.getData());
				}
				variantsData.setValue(value);

				variantsData.setReadOnly(true);
			});
		}

		/**
		 * Offers the same cached variant options and preselects the catalog's stored default
		 * variant key.
		 */
		private void initDefaultVariantData() {
			variantsData.access(() -> {
				List<IPropertyOption<KavKeyObj>> options = getVariantsOptions();
				defaultVariantData.setPropertyOptions(options);

				defaultVariantData.setValue(new KavKeyObj(context.catalog.getKatkavkeyi()));
			});
		}

		/**
		 * Loads the catalog's variants once, filtered by its cluster, and sorts them by name.
		 * Later calls return the cached list, so picking up new variants needs a new model.
		 */
		List<IPropertyOption<KavKeyObj>> getVariantsOptions() {
			if (variantsOptions == null) {
				variantsOptions = new ArrayList<IPropertyOption<KavKeyObj>>();

				KavData[] catalogVariants = editDataProvider.getCatalogVariants(context.catalog.createKeyObj(), context.getClusterFilter());
				for (KavData kavData : catalogVariants) {
					variantsOptions.add(new PropertyOption<KavKeyObj>(kavData.getKavbezc(), kavData.createKeyObj()));
				}

				Collections.sort(variantsOptions, propertyOptionComparator);
			}
			return variantsOptions;
		}

		@Override
		protected void initAssignedCatalogsData() {

			assignedCatalogsData.access(() -> {

				assignedCatalogsData.setPropertyOptions(getAssignedCatalogsOptions());

				// The loaded keys are kept as the initial value and also set as the property
				// value, so an untouched list compares equal on save.
				KatKeyObj[] assignedCatalogs = editDataProvider.getAssignedCatalogs(context.catalog.createKeyObj(), context.getClusterFilter());
				assignedCatalogsInitialValue = Arrays.asList(assignedCatalogs);
				assignedCatalogsData.setValue(assignedCatalogsInitialValue);
			});
		}

		@Override
		protected void initAssignedWorkgroupsData() {
			assignedWorkgroupsData.access(() -> {

				assignedWorkgroupsData.setPropertyOptions(getAssignedWorkgroupsOptions());
				AgrKeyObj[] assignedWorkgroups = editDataProvider.getAssignedWorkgroups(context.catalog.createKeyObj());
				assignedWorkgroupsInitialValue = Arrays.asList(assignedWorkgroups);
				assignedWorkgroupsData.setValue(assignedWorkgroupsInitialValue);

			});
		}

		@Override
		protected void initAssignedChannelsData() {
			assignedChannelsData.access(() -> {

				assignedChannelsData.setPropertyOptions(getAssignedChannelsOptions());
				List<ChaKeyObj> assignedChannels = editDataProvider.getAssignedChannels(context.catalog.createKeyObj());
				assignedChannelsData.setValue(assignedChannels);
			});
		}

		@Override
		protected boolean isMainWorkplanDataReadOnly() {
			// The main workplan is locked once the catalog has documents.
			return editDataProvider.hasDocuments(context.catalog.createKeyObj());
		}

		@Override
		protected void initProjectDescriptionData() {
			projectDescriptionData.setValue(context.catalog.getKatinfc());
		}

		@Override
		void addCustomProperties() {
			if (clusterData != null) {
				// The cluster and variant fields are anchored to the last status or lock field
				// present: LockableByWorkflow when the lock fields are shown, otherwise StatusKey.
				// The default variant is anchored to the variants list.
				this.addToGroup("ID_GENERAL_FIELDS_GROUP", clusterData, projectLockFeatureOn ? CatalogPropertyId.LockableByWorkflow : CatalogPropertyId.StatusKey);
			}

			this.addToGroup("ID_GENERAL_FIELDS_GROUP", variantsData, projectLockFeatureOn ? CatalogPropertyId.LockableByWorkflow : CatalogPropertyId.StatusKey);
			this.addToGroup("ID_GENERAL_FIELDS_GROUP", defaultVariantData, variantsData.getId());
		}

		@Override
		void initCustomProperties() {
			initVariantsData();
			initDefaultVariantData();

			if (clusterData != null) {
				initClusterData();
			}

			// Without edit rights, or for an archived catalog, every field not already read-only
			// is locked. A closed catalog keeps only the status editable, so its status can still
			// be changed. For example, with edit rights on a closed catalog, the name is locked
			// while the status stays editable.
			KatspesEnum catalogState = KatspesEnum.getEnum(context.catalog.getKatspes());
			boolean mayEdit = rightsChecker.mayEditCatalog(context.catalog.createKeyObj());

			for (IPropertyId propertyId : getAllProperties()) {
				IPropertyData<?> propertyData = this.getPropertyData(propertyId);

				if (propertyData.isReadOnly()) {
					continue;
				}

				boolean readOnly = !mayEdit || (catalogState == KatspesEnum.CAT_LOCK_ARCHIVED)
						|| (catalogState == KatspesEnum.CAT_LOCK_CLOSED && !propertyId.equals(CatalogPropertyId.StatusKey));
				propertyData.setReadOnly(readOnly);
			}
		}

		@Override
		protected boolean mayKeepImportNameUnchanged() {
			return true;
		}

		@Override
		protected boolean mayKeepCatalogNameUnchanged() {
			return true;
		}

		@Override
		protected KatData getDialogValues() {
			KatData retval = super.getDialogValues();

			saveCatalogGenericFields(retval);

			retval.setKatkavkeyi(defaultVariantData.getValue().getKavkeyi());

			return retval;
		}

		@Override
		public ConfigurableUiItem getModelConfigurationId() {
			return ConfigurableUiItem.SUBGROUP_PIM_PROJECTS_BRIDGE;
		}
	}

	/**
	 * Creates a new catalog. Besides the common fields, it offers variant-type selection in the
	 * KVT_ASSIGNMENT group, a default variant type and the mandatory variant userfields. On save
	 * it creates the catalog with its variants, then the assignments and variant-type links, and
	 * records the new key among the recently opened projects.
	 */
	private static class CreateCatalogModel extends CommonModel {
		/**
		 * Holds only the mandatory generic properties of catalog variants;
		 * saveCatalogVariantGenericFields() writes them for the created variants.
		 */
		private final List<IPropertyData<?>> genericPropertiesOfVariantDatas = new ArrayList<>();
		private final IPopupPropertyData<KvtKeyObj> defaultVariantTypeData;
		private final IEditCatalogVariantModelDataProvider catVarDataProvider;
		public static final String ID_USERFIELDS_FIELDS_VARIANT_GROUP = "UserfieldsForVariants";
		private IEditCatalogDataProvider createCataProvider;
		/**
		 * Default variant type of the catalog type, or null when the type defines none. It is
		 * preferred as the initial value when it is among the offered variant types.
		 */
		private final KvtKeyObj defaultVariantTypeOfCatalogType;
		private final VariantCreationPanelBuilder variantCreationPanelBuilder;
		private final ProjectsUserConfig config;
		private final CatalogTableInitializationTO catalogTableInitializationTO;

		CreateCatalogModel(Locale locale, IEditCatalogDataProvider dataProvider, Context context,
				IEditCatalogVariantModelDataProvider catVarDataProvider, VariantSelectionTreeBuilder treeBuilder, ProjectsUserConfig config,
				CatalogTableInitializationTO catalogTableInitializationTO) {
			super(locale, dataProvider, context);
			this.createCataProvider = dataProvider;
			this.catVarDataProvider = catVarDataProvider;

			defaultVariantTypeData = propertyDataFactory.createPopupPropertyData(CatalogPropertyId.DefaultCatalogVariantType, KvtKeyObj.class);
			defaultVariantTypeData.addValidator(new MandatoryValidator<KvtKeyObj>(locale));

			this.config = config;
			this.catalogTableInitializationTO = catalogTableInitializationTO;

			variantCreationPanelBuilder = new VariantCreationPanelBuilder(locale, treeBuilder, propertyDataFactory, true);

			defaultVariantTypeData.setDefaultName(resourceMgr.getText(CatalogsResId.StdVariant));

			// Loads the catalog type record once to read its default variant type; a key of 0 or
			// less means none.
			KtyData catalogType = this.dataProvider.load(context.getCatalogType());
			defaultVariantTypeOfCatalogType = catalogType.getKtykvtkeyi() > 0 ? new KvtKeyObj(catalogType.getKtykvtkeyi()) : null;

			createCatVarUserfields();
		}

		/**
		 * Keeps the recently opened project keys in the user config and mirrors them as a
		 * comma-separated string into the initialization transfer object. A key that is already
		 * present returns early, leaving the order and the string unchanged. With ten keys stored,
		 * adding an eleventh drops the oldest, so the string again holds ten keys.
		 */
		private void addToLastOpenedProjects(int lastOpenedProjectId) {

			LinkedList<Integer> lastOpenedProjects = config.getLastOpenedProjects();

			if (lastOpenedProjects.contains(lastOpenedProjectId)) {
				return;
			}
			lastOpenedProjects.addLast(lastOpenedProjectId);

			// keep at most 10 entries
			if (lastOpenedProjects.size() > 10) {
				lastOpenedProjects.removeFirst();
			}

			final String lastOpenProjectsAsString = lastOpenedProjects.stream().map(Object::toString).collect(Collectors.joining(","));

			catalogTableInitializationTO.setLastOpenedCatalogs(lastOpenProjectsAsString);
		}

		@Override
		public Object saveChanges(ICMProgressMonitor progressMonitor, AnswerOption answer) throws ComoException {
			// general catalog data
			KatData newCatalog = getDialogValues();

			// variants
			ListMap<KavData, KvtKeyObj> variantCreationSettings = variantCreationPanelBuilder.evaluateVariantCreationSettings();
			// The creation panel yields each variant template with the variant types to assign to
			// it. The templates are filled with the variant userfields and then cloned before
			// createCatalog.
			List<KavData> variantsToBeCreated = new ArrayList<>(variantCreationSettings.keySet());

			fillVariantsUserfields(variantsToBeCreated);

			KavData[] variantDatas = new KavData[variantsToBeCreated.size()];
			for (int i = 0; i < variantDatas.length; ++i) {
				variantDatas[i] = variantsToBeCreated.get(i).clone();
			}

			// The provider creates the catalog and its variants together and returns the new key,
			// which the assignment calls below need. Unlike edit mode, empty assignment lists are
			// simply skipped.
			KatKeyObj createdCatalogKey = createCataProvider.createCatalog(newCatalog, variantDatas, defaultVariantTypeData.getValue());

			saveCatalogGenericFields(newCatalog);
			saveCatalogVariantGenericFields(variantDatas);

			// Catalog assignments
			List<KatKeyObj> editedCatalogAssignments = getAssignedCatalogsValue();
			if (editedCatalogAssignments.isEmpty() == false) {
				createCataProvider.setCatalogAssignments(createdCatalogKey,
						editedCatalogAssignments.toArray(new KatKeyObj[editedCatalogAssignments.size()]));
			}

			// Workgroup assignments
			List<AgrKeyObj> editedWorkgroupsAssignments = getAssignedWorkgroupsValue();
			if (editedWorkgroupsAssignments.isEmpty() == false) {
				createCataProvider.setWorkgroupAssignments(createdCatalogKey,
						editedWorkgroupsAssignments.toArray(new AgrKeyObj[editedWorkgroupsAssignments.size()]));
			}

			// Variant-type links need the variants as created, so they are added only after the
			// catalog exists.
			createKKZEntries(createdCatalogKey, variantCreationSettings);

			if (assignedChannelsData.isChanged()) {
				createCataProvider.setChannelAssignments(createdCatalogKey, assignedChannelsData.getValue());
			}
			addToLastOpenedProjects(createdCatalogKey.getKatkeyi());
			return createdCatalogKey.getKatkeyi();
		}

		/**
		 * True when any variant template has at least one variant type to assign; otherwise
		 * createKKZEntries makes no provider calls.
		 */
		private boolean iscreateKKZEntries(ListMap<KavData, KvtKeyObj> variantCreationSettings) {
			boolean createKKZs = false;
			for (KavData kavData : variantCreationSettings.keySet()) {
				List<KvtKeyObj> assignedVariantTypes = variantCreationSettings.get(kavData);
				if (assignedVariantTypes != null && !assignedVariantTypes.isEmpty()) {
					createKKZs = true;
					break;
				}
			}
			return createKKZs;
		}

		/**
		 * Matches each created variant to the templates by variant type key and links it to the
		 * types of the matching templates. For example, a template of type 4 with types 9 and 11,
		 * plus a created variant with key 100 of type 4, give the pairs (100, 9) and (100, 11).
		 * All pairs go to the provider in one call.
		 */
		private void createKKZEntries(KatKeyObj createdCatalogKey, ListMap<KavData, KvtKeyObj> variantCreationSettings) {

			if (iscreateKKZEntries(variantCreationSettings)) {
				KavData[] kavdatas = createCataProvider.getCatalogVariants(createdCatalogKey, null);
				List<KkzKeyObj> kkzKeys = new ArrayList<>();

				for (KavData kavData : kavdatas) {
					for (KavData kavTemplate : variantCreationSettings.keySet()) {
						if (kavTemplate.getKavkvtkeyi() != kavData.getKavkvtkeyi()) {
							continue;
						}

						KavKeyObj createdVariantKey = kavData.createKeyObj();
						List<KvtKeyObj> variantTypesToBeAssigned = variantCreationSettings.get(kavTemplate);
						for (KvtKeyObj variantTypeAssignment : variantTypesToBeAssigned) {
							kkzKeys.add(new KkzKeyObj(createdVariantKey.getKavkeyi(), variantTypeAssignment.getKvtkeyi()));
						}
					}
				}
				createCataProvider.addAllAssignedCatVarTypesToVariant(kkzKeys.toArray(new KkzKeyObj[kkzKeys.size()]));
			}
		}

		@Override
		protected void initNameData() {
			nameData.setValue(context.catalog.getKatbezc());
		}

		@Override
		protected void initImportNameData() {
			importNameData.setValue(context.catalog.getKatinac());
		}

		/**
		 * Builds one option per template from the current panel settings, labelled with the
		 * template name and keyed by its variant type, and sorts them with a new locale
		 * comparator.
		 */
		private List<PropertyOption<KvtKeyObj>> getVariantTypeOptions() {
			List<PropertyOption<KvtKeyObj>> optionsList = new ArrayList<>();
			ListMap<KavData, KvtKeyObj> variantCreationSettings = variantCreationPanelBuilder.evaluateVariantCreationSettings();
			for (KavData kavTemplate : variantCreationSettings.keySet()) {
				KvtKeyObj variantType = new KvtKeyObj(kavTemplate.getKavkvtkeyi());
				optionsList.add(new PropertyOption<>(kavTemplate.getKavbezc(), variantType));
			}
			Collections.sort(optionsList, new PropertyOptionComparator(new CMComparator(locale)));
			return optionsList;
		}
		
		/**
		 * Uses the catalog type's default variant type if the current options contain it,
		 * otherwise the first option in sorted order, and null when there are no options. For
		 * example, with default type 4 and options for types 2 and 7 only, the first of those two
		 * by label is chosen.
		 */
		private KvtKeyObj getDefaultVariantTypeOfCatalogType(List<PropertyOption<KvtKeyObj>> optionsList) {
			KvtKeyObj initValue = (defaultVariantTypeOfCatalogType != null
					&& optionsList.stream().anyMatch(o -> defaultVariantTypeOfCatalogType.equals(o.getData())))
							? defaultVariantTypeOfCatalogType
					: null;
			if (initValue == null && !optionsList.isEmpty()) {
				initValue = optionsList.get(0).getData();
			}
			return initValue;
		}

		/**
		 * Called on init, when the variant selection changes and after a cluster change, so the
		 * choice matches the current templates.
		 */
		private void initDefaultVariantTypeData() {
			defaultVariantTypeData.access(() -> {
				List<PropertyOption<KvtKeyObj>> optionsList = getVariantTypeOptions();
				
				KvtKeyObj value = getDefaultVariantTypeOfCatalogType(optionsList);

				defaultVariantTypeData.setPropertyOptions(optionsList);
				
				defaultVariantTypeData.setValue(value);
			});
		}

		/**
		 * Fills the KVT_ASSIGNMENT group, which the constructor added because this model's catalog
		 * is new.
		 */
		private void buildVariantTypesSearchPanel() {

			VariantTypeSearchPanelBuilder.buildVariantSearchPanel(getGroup(KVT_ASSIGNMENT), locale, context.getCatalogType(), createCataProvider);
		}

		/**
		 * Creates the variant userfields with no records behind them, resolving each variant's
		 * type from its kavkvtkeyi, and shows only the mandatory ones. The mandatory generic
		 * variant properties of the catalog type join the same group. That group is added at most
		 * once, and not at all when both lists are empty.
		 */
		private void createCatVarUserfields() {
			UserfieldsTool2<KavData> userfieldsToolKav = UserfieldsTool2.createForLocalObjects(createCataProvider.getMasterDataAccessor(),
					catVarDataProvider.getUserFieldsDefinitionsProvider(context.getCatalogType()), propertyDataFactory, locale,
					dataSet -> new KvtKeyObj(dataSet.getKavkvtkeyi()), createCataProvider.getPlaceholderDataProvider());
			List<IPropertyData<?>> kavUserfields = userfieldsToolKav.createUserfields(CatalogVariantPropertyId.USERFIELDS, Collections.emptyList());

			List<IPropertyData<?>> mandatoryUserfields = new ArrayList<>();
			for (IPropertyData<?> userfieldProperty : kavUserfields) {
				if (isMandatory(userfieldProperty)) {
					mandatoryUserfields.add(userfieldProperty);
				}
			}
			PropertiesGroup variantsUserfieldsGroup = new BridgePropertiesGroup(ID_USERFIELDS_FIELDS_VARIANT_GROUP,
					resourceMgr.getText(CommonStringsResId.CommonStrings_ProjectVariantsUserfields));

			if (!mandatoryUserfields.isEmpty()) {
				this.addPropertiesGroup(variantsUserfieldsGroup);

				for (IPropertyData<?> userfieldProperty : mandatoryUserfields) {
					this.addToGroup(ID_USERFIELDS_FIELDS_VARIANT_GROUP, userfieldProperty);
				}
			}

			GenericPropertiesTool genPropToolVar = new GenericPropertiesTool(createCataProvider.getGenericPropertiesDataProvider(), propertyDataFactory,
					createCataProvider.getMasterDataAccessor(), locale);
			List<IPropertyData<?>> genVarfields = genPropToolVar.createGenericProperties(context.getCatalogType().getKtykeyi(), null, 0,
					GenericPropertyOwnerEnum.CatalogVariant, new TypedKey[0], null);
			for (IPropertyData<?> userfieldProperty : genVarfields) {
				if (isMandatory(userfieldProperty)) {
					genericPropertiesOfVariantDatas.add(userfieldProperty);
				}
			}
			if (!genericPropertiesOfVariantDatas.isEmpty()) {
				if (!this.hasGroup(ID_USERFIELDS_FIELDS_VARIANT_GROUP)) {
					this.addPropertiesGroup(variantsUserfieldsGroup);
				}
				for (IPropertyData<?> userfieldProperty : genericPropertiesOfVariantDatas) {
					this.addToGroup(ID_USERFIELDS_FIELDS_VARIANT_GROUP, userfieldProperty);
				}
			}

		}

		/**
		 * Writes the shared generic property values for all given variants in one call, with one
		 * TypedKey per variant key.
		 */
		protected void saveCatalogVariantGenericFields(KavData[] retvals) {
			GenericPropertiesTool genPropToolVar = new GenericPropertiesTool(createCataProvider.getGenericPropertiesDataProvider(), propertyDataFactory,
					createCataProvider.getMasterDataAccessor(), locale);
			TypedKey[] objectKeys = new TypedKey[retvals.length];
			for (int i = 0; i < retvals.length; i++) {
				objectKeys[i] = new TypedKey(retvals[i].getKavkeyi(), 0, GenericPropertyOwnerEnum.CatalogVariant.value);
			}
			genPropToolVar.saveGenericProperties(genericPropertiesOfVariantDatas, GenericPropertyOwnerEnum.CatalogVariant, objectKeys, null);
		}

		/**
		 * Writes each shown variant userfield value into every template, so all created variants
		 * get the same values.
		 */
		private void fillVariantsUserfields(List<KavData> variants) {
			UserfieldsTool2<KavData> userfieldsToolKav = UserfieldsTool2.createForLocalObjects(createCataProvider.getMasterDataAccessor(),
					catVarDataProvider.getUserFieldsDefinitionsProvider(context.getCatalogType()), propertyDataFactory, locale,
					dataSet -> new KvtKeyObj(dataSet.getKavkvtkeyi()), createCataProvider.getPlaceholderDataProvider());

			for (CatalogVariantPropertyId propertyId : CatalogVariantPropertyId.USERFIELDS) {
				IPropertyData<?> userfieldData = this.getPropertyData(propertyId);
				if (userfieldData != null) {
					userfieldsToolKav.saveUserFieldProperty(userfieldData, variants);
				}

			}
		}

		/**
		 * A property counts as mandatory when it carries a MandatoryConstrain.
		 */
		static boolean isMandatory(IPropertyData<?> propertyData) {
			return ValueConstrainUtil.getConstrain(propertyData, MandatoryConstrain.class) != null;
		}

		@Override
		protected void initAssignedCatalogsData() {

			assignedCatalogsData.access(() -> {

				assignedCatalogsData.setPropertyOptions(getAssignedCatalogsOptions());

				KatKeyObj[] assignedCatalogs = createCataProvider.getAssignedCatalogs(context.catalog.createKeyObj(), context.getClusterFilter());
				assignedCatalogsData.setValue(Arrays.asList(assignedCatalogs));
			});
		}

		@Override
		protected void initAssignedWorkgroupsData() {
			assignedWorkgroupsData.access(() -> {

				assignedWorkgroupsData.setPropertyOptions(getAssignedWorkgroupsOptions());
				// A new catalog starts with no workgroup assignments.
				assignedWorkgroupsData.setValue(Collections.emptyList());

			});
		}

		@Override
		protected void initAssignedChannelsData() {
			assignedChannelsData.access(() -> {

				assignedChannelsData.setPropertyOptions(getAssignedChannelsOptions());
				assignedChannelsData.setValue(Collections.<ChaKeyObj> emptyList());

			});
		}

		@Override
		protected boolean isMainWorkplanDataReadOnly() {
			return false;
		}

		@Override
		protected void initProjectDescriptionData() {
			projectDescriptionData.setValue(context.catalog.getKatinfc());
		}

		@Override
		void addCustomProperties() {
			if (clusterData != null) {
				this.addToGroup("ID_GENERAL_FIELDS_GROUP", clusterData, projectLockFeatureOn ? CatalogPropertyId.LockableByWorkflow : CatalogPropertyId.StatusKey);
			}

			// The search panel is built into KVT_ASSIGNMENT before the creation panel. The
			// listener refreshes the default variant type whenever the variant selection really
			// changes.
			buildVariantTypesSearchPanel();

			IPropertyChangeListener variantsSelectionChanged = event -> {

				// don't submit anything
				if (!event.isValueChanged()) {
					return;
				}

				initDefaultVariantTypeData();
			};

			variantCreationPanelBuilder.buildPanel(getGroup(KVT_ASSIGNMENT), variantsSelectionChanged);

			// The variant-type tree starts filtered by the catalog's cluster, or with null when
			// the catalog has none.
			variantCreationPanelBuilder.resetVariantTypeTree(context.getCatalogType(),
					context.catalog.getKatcltkeyi() > 0 ? new CltKeyObj(context.catalog.getKatcltkeyi()) : null, null);

			// The same listener is also attached to the variant-type assignment property, when the
			// group holds one of that type.
			Optional<IPropertyData> variantsSelect = getGroup(KVT_ASSIGNMENT).getProperty(CatalogVariantPropertyId.CatalogVariantTypes);
			if (variantsSelect.isPresent()) {
				IPropertyData property = variantsSelect.get();
				if (property instanceof IAssignmentPropertyData<?>) {
					IAssignmentPropertyData<StructuredDataTO> variantsAssignment = (IAssignmentPropertyData<StructuredDataTO>) property;
					variantsAssignment.addPropertyChangeListener(variantsSelectionChanged);
				}
			}
			this.addToGroup(KVT_ASSIGNMENT, defaultVariantTypeData);
		}

		@Override
		void initCustomProperties() {
			// The cluster listener is registered only after initClusterData() has set the initial
			// value, so setting that value does not trigger a reload.
			initDefaultVariantTypeData();

			if (clusterData != null) {
				initClusterData();
				clusterData.addPropertyChangeListener(new ClusterChangeListener(createCataProvider));
			}
		}

		@Override
		protected boolean mayKeepCatalogNameUnchanged() {
			return false;
		}

		@Override
		protected boolean mayKeepImportNameUnchanged() {
			return false;
		}

		@Override
		public List<IPropertyId> getPropertiesToSubmitOnChange(IPropertyId changedProperty) {
			// A cluster change is submitted at once, because ClusterChangeListener reloads the
			// cluster-dependent lists.
			if (CatalogPropertyId.Cluster.id.equals(changedProperty.getPropertyId())) {
				return Arrays.asList(changedProperty);
			}

			return super.getPropertiesToSubmitOnChange(changedProperty);
		}

		@Override
		public PEModelMode getMode() {
			return PEModelMode.DIRTY_WHEN_INITIALIZED;
		}

		/**
		 * Reacts to a new cluster. It first rebuilds the context catalog and the variant-type
		 * tree, then reloads the default variant type, templates, main workplans, assigned
		 * catalogs and workgroups, and seasons, which all depend on the cluster.
		 */
		private final class ClusterChangeListener implements IPropertyChangeListener {
			private final IEditCatalogDataProvider editDataProvider1;

			private ClusterChangeListener(IEditCatalogDataProvider dataProvider) {
				this.editDataProvider1 = dataProvider;
			}

			@Override
			public void propertyChanged(PEPropertyChangeEvent event) {

				// don't submit anything
				if (!event.isValueChanged()) {
					return;
				}

				// resetContext must run first, because the init methods below read the cluster
				// through context.getClusterFilter().
				context.resetContext(editDataProvider1, clusterData.getValue());

				variantCreationPanelBuilder.resetVariantTypeTree(context.getCatalogType(), clusterData.getValue(), null);

				initDefaultVariantTypeData();
				initDefaultTemplateData();
				initMainWorkplanData();
				initAssignedCatalogsData();
				initAssignedWorkgroupsData();
				initSeasonData();
			}
		}
	}

	/**
	 * Copies a catalog. The common fields start from the source catalog with a postfixed name and
	 * an empty import name, and extra copy options control what is copied. saveChanges passes
	 * everything to the provider as CatalogCopySettings. Choosing a target catalog instead loads
	 * that catalog's values and locks the fields that are not copy options.
	 */
	private static class CopyCatalogModel extends CommonModel {
		private final IPopupPropertyData<KvtKeyObj> defaultVariantTypeData;
		private final IListPropertyData<KvtKeyObj> variantTypesData;
		private final ITypedPropertyData<Boolean> copyComponentsData;
		private final ITypedPropertyData<Boolean> copyDocumentsData;
		private final ITypedPropertyData<Boolean> copyArticlesData;
		private final ITypedPropertyData<Boolean> copyOnlyDocStuffData;
		private final IListPropertyData<Integer> clearElementFields;
		private final IListPropertyData<Integer> clearDocumentFields;
		private final IListPropertyData<Integer> clearPageFields;
		private final ITypedPropertyData<Boolean> createAddVariantsData;
		private final ITypedPropertyData<String> additionalVariantsData;
		private final IPopupPropertyData<AbpKeyObj> workingPlanData;
		private final ITypedPropertyData<Boolean> resetStatusData;
		/**
		 * Initial values of the copy options, applied by initCopyPreferenceFields().
		 */
		private static final boolean COPY_COMPONENTS = true;
		private static final boolean COPY_DOCUMENTS = false;
		private static final boolean COPY_ARTICLES = true;
		private static final boolean COPY_ONLY_DOC_STUFF = false;
		private static final boolean CREATE_ADD_VARIANTS = false;
		private static final boolean RESET_STATUS = true;
		/**
		 * Key -1 marks the keep option in the workplan and target lists. saveChanges turns the
		 * workplan one into null and leaves the target unset for the catalog one.
		 */
		private static final AbpKeyObj KEEP_ABP_OPTION = new AbpKeyObj(-1);
		private static final KatKeyObj KEEP_KAT_OPTION = new KatKeyObj(-1);
		private final IPopupPropertyData<KatKeyObj> projectListData;
		private final IEditCatalogDataProvider copyDataProvider;
		/**
		 * Fields locked when a target catalog was chosen, and unlocked again when the keep option
		 * is picked back.
		 */
		private List<IPropertyData<?>> editablePropertyDatas = new ArrayList<>();

		CopyCatalogModel(Locale locale, IEditCatalogDataProvider dataProvider, Context context) {
			super(locale, dataProvider, context);
			this.copyDataProvider = dataProvider;

			defaultVariantTypeData = propertyDataFactory.createPopupPropertyData(CatalogPropertyId.DefaultCatalogVariantType, KvtKeyObj.class);
			variantTypesData = propertyDataFactory.createListPropertyData(CatalogPropertyId.CatalogVariantTypes, KvtKeyObj.class);

			copyArticlesData = propertyDataFactory.createBooleanData(CatalogPropertyId.CopyArticles);
			copyComponentsData = propertyDataFactory.createBooleanData(CatalogPropertyId.CopyComponents);
			copyDocumentsData = propertyDataFactory.createBooleanData(CatalogPropertyId.CopyDocuments);
			copyOnlyDocStuffData = propertyDataFactory.createBooleanData(CatalogPropertyId.CopyOnlyDocStuff);
			clearElementFields = propertyDataFactory.createListPropertyData(CatalogPropertyId.ClearElementFields, Integer.class);
			clearDocumentFields = propertyDataFactory.createListPropertyData(CatalogPropertyId.ClearDocumentFields, Integer.class);
			clearPageFields = propertyDataFactory.createListPropertyData(CatalogPropertyId.ClearPageFields, Integer.class);
			createAddVariantsData = propertyDataFactory.createBooleanData(CatalogPropertyId.CreateAddVariants);
			additionalVariantsData = propertyDataFactory.createTextData(CatalogPropertyId.AdditionalVariants);
			workingPlanData = propertyDataFactory.createPopupPropertyData(CatalogPropertyId.WorkingPlan, AbpKeyObj.class);
			resetStatusData = propertyDataFactory.createBooleanData(CatalogPropertyId.ResetStatus);

			projectListData = propertyDataFactory.createPopupPropertyData(CatalogPropertyId.TargetCatalog, KatKeyObj.class);

			additionalVariantsData.setDefaultName(resourceMgr.getText(CatalogsResId.VariantSep));
			clearDocumentFields.setDefaultName(resourceMgr.getText(CatalogsResId.ClearDocumentFields));
			clearElementFields.setDefaultName(resourceMgr.getText(CatalogsResId.ClearElementFields));
			clearPageFields.setDefaultName(resourceMgr.getText(CatalogsResId.ClearPageFields));
			copyArticlesData.setDefaultName(resourceMgr.getText(CatalogsResId.CopyArticles));
			copyComponentsData.setDefaultName(resourceMgr.getText(CatalogsResId.CopyComponents));
			copyDocumentsData.setDefaultName(resourceMgr.getText(CatalogsResId.CopyDocuments));
			copyOnlyDocStuffData.setDefaultName(resourceMgr.getText(CatalogsResId.CopyOnlyDocStuff));
			createAddVariantsData.setDefaultName(resourceMgr.getText(CatalogsResId.CreateAddVariants));
			workingPlanData.setDefaultName(resourceMgr.getText(CatalogsResId.WorkingPlan));
			resetStatusData.setDefaultName(resourceMgr.getText(CatalogsResId.ResetStatus));
			defaultVariantTypeData.setDefaultName(resourceMgr.getText(CatalogsResId.StdVariant));
			variantTypesData.setDefaultName(resourceMgr.getText(CatalogsResId.Variants));
			projectListData.setDefaultName(resourceMgr.getText(CatalogsResId.Target_Project));

			// The additional variants text is editable only while creating additional variants is
			// checked.
			createAddVariantsData.addPropertyChangeListener(
					e -> additionalVariantsData.setReadOnly(createAddVariantsData.getValue().booleanValue() == false));

			// The lock flags are shown but cannot be changed in copy mode.
			locedkData.setReadOnly(true);
			importLockData.setReadOnly(true);
			lockableByWorkflowData.setReadOnly(true);
		}

		@Override
		public void init() {
			// The model is marked dirty after init, so the copy can be saved without any edit.
			super.init();
			dirty = true;
		}

		@Override
		public Object saveChanges(ICMProgressMonitor progressMonitor, AnswerOption answer) throws ComoException {
			CatalogCopySettings settings = new CatalogCopySettings();

			// general catalog data
			settings.sourceCatalog = getDialogValues();
			// A target is only set when one was picked and the answer is missing or YES; any other
			// answer copies without a target.
			if (!KEEP_KAT_OPTION.equals(projectListData.getValue()) && (answer == null || answer == AnswerOption.YES)) {
				settings.targetCatalog = projectListData.getValue();
			}

			List<KvtKeyObj> varaintTypes = variantTypesData.getValue();
			settings.variants = varaintTypes.toArray(new KvtKeyObj[varaintTypes.size()]);

			settings.defaultVariant = defaultVariantTypeData.getValue();

			List<KatKeyObj> assignedCatalogs = getAssignedCatalogsValue();
			settings.assignedCatalogs = assignedCatalogs.toArray(new KatKeyObj[assignedCatalogs.size()]);

			// Names are split on commas only when the option is checked; otherwise an empty array
			// is sent.
			String[] additionalLayoutVariants = new String[0];
			if (Boolean.TRUE.equals(createAddVariantsData.getValue())) {
				String commaSeparatedNames = additionalVariantsData.getValue();
				additionalLayoutVariants = StringTools.stringToArray(commaSeparatedNames, ",");
			}
			settings.additionalLayoutVariants = additionalLayoutVariants;

			AbpKeyObj workingPlan = workingPlanData.getValue();
			settings.workingPlan = workingPlan.equals(KEEP_ABP_OPTION) ? null : workingPlan;
			settings.resetDocumentStatus = resetStatusData.getValue().booleanValue();

			settings.copyComponents = copyComponentsData.getValue().booleanValue();
			// The documents checkbox sets both copyMasterPageComponents and copyDocumentFiles.
			settings.copyMasterPageComponents = copyDocumentsData.getValue().booleanValue();
			settings.copyDocumentFiles = copyDocumentsData.getValue().booleanValue();
			settings.copyArticles = copyArticlesData.getValue().booleanValue();
			settings.copyOnlyDocStuff = copyOnlyDocStuffData.getValue().booleanValue();

			// base indices of the element, document and page userfields
			settings.elementFieldsToClear = getUserFieldToClearValue(clearElementFields.getValue(), 27);
			// Offsets become absolute field indices by adding the base. For example, document
			// field 3 has offset 2 and becomes 14 + 2 = 16.
			settings.documentFieldsToClear = getUserFieldToClearValue(clearDocumentFields.getValue(), 14);
			settings.pageFieldsToClear = getUserFieldToClearValue(clearPageFields.getValue(), 21);

			List<AgrKeyObj> assignedWorkgroups = getAssignedWorkgroupsValue();
			settings.assignedWorkgroups = assignedWorkgroups.toArray(new AgrKeyObj[assignedWorkgroups.size()]);

			KatKeyObj copyCatalog = copyDataProvider.copyCatalog(settings, progressMonitor);

			// Channels are written to the copy whenever the feature is visible, even if they are
			// unchanged.
			if (LagoFeature.CHANNELS.isVisible()) {
				dataProvider.setChannelAssignments(copyCatalog, assignedChannelsData.getValue());
			}

			return copyCatalog.getKatkeyi();
		}

		@Override
		protected void initNameData() {
			// The copy starts with the source name plus the localised copy postfix;
			// changeProjectList restores this name when the keep option is chosen again.
			String katbezc = context.catalog.getKatbezc();
			katbezc += resourceMgr.getText(CatalogsResId.Copy_postfix);

			nameData.setValue(katbezc);
		}

		@Override
		protected void initImportNameData() {
			// The import name starts empty because the copy may not keep the source's import name
			// in the uniqueness check. If it is left empty, getDialogValues stores an empty
			// string.
			importNameData.setValue(null);
		}
		
		private List<KvtKeyObj> getInitVariantTypes(List<IPropertyOption<KvtKeyObj>> variantTypesOptions) {
			List<KvtKeyObj> value = new ArrayList<>();
			for (IPropertyOption<KvtKeyObj> option : variantTypesOptions) {
				value.add(option.getData());
			}
			return value;
		}

		private void initVariantTypesData() {
			variantTypesData.access(() -> {

				List<IPropertyOption<KvtKeyObj>> variantTypesOptions = getVariantTypesOptions();
				variantTypesData.setPropertyOptions(variantTypesOptions);

				List<KvtKeyObj> value = getInitVariantTypes(variantTypesOptions);
				variantTypesData.setValue(value);

				variantTypesData.setReadOnly(true);
			});
		}

		/**
		 * The default variant type is the type of the source catalog's default variant, loaded
		 * through its katkavkeyi.
		 */
		private void initDefaultVariantTypeData() {
			defaultVariantTypeData.access(() -> {
				List<IPropertyOption<KvtKeyObj>> variantsOptions = getVariantTypesOptions();
				defaultVariantTypeData.setPropertyOptions(variantsOptions);

				KavKeyObj templateKav = new KavKeyObj(context.catalog.getKatkavkeyi());
				KavData kavData = copyDataProvider.load(templateKav);
				defaultVariantTypeData.setValue(new KvtKeyObj(kavData.getKavkvtkeyi()));
			});
		}

		private void initProjectListData() {

			projectListData.access(() -> {
				List<IPropertyOption<KatKeyObj>> options = getCatalogsOptions();
				projectListData.setPropertyOptions(options);
				projectListData.setValue(KEEP_KAT_OPTION);
			});
		}

		/**
		 * Offers the other catalogs of the same type that are in planning status, sorted by name,
		 * with the keep option appended last; the source catalog itself is excluded.
		 */
		private List<IPropertyOption<KatKeyObj>> getCatalogsOptions() {
			List<IPropertyOption<KatKeyObj>> options = new ArrayList<>();
			KatData[] katDatas = context.allCatalogsOfType;
			for (KatData data : katDatas) {
				if (data.getKatkeyi() != context.catalog.getKatkeyi() && data.getKatspes() == KatspesEnum.CAT_LOCK_PLANNING.value) {
					options.add(new PropertyOption<KatKeyObj>(data.getKatbezc(), data.createKeyObj()));
				}
			}
			Collections.sort(options, propertyOptionComparator);
			options.add(new PropertyOption<KatKeyObj>(
					resourceMgr.getText(CommonResourcesResId.DefaultValue_TargetProject),
					KEEP_KAT_OPTION));
			return options;
		}

		/**
		 * Starts on the keep option, which saveChanges sends as a null workplan.
		 */
		private void initWorkplanData() {
			workingPlanData.access(() -> {

				List<IPropertyOption<AbpKeyObj>> options = getDeatailWorkplanOptions();
				workingPlanData.setPropertyOptions(options);

				workingPlanData.setValue(KEEP_ABP_OPTION);
			});
		}

		/**
		 * Collects the variant types of the source catalog's variants, keeps those the rights
		 * checker allows, and loads each one to get its label.
		 */
		List<IPropertyOption<KvtKeyObj>> getVariantTypesOptions() {
			List<IPropertyOption<KvtKeyObj>> retval = new ArrayList<IPropertyOption<KvtKeyObj>>();

			KavData[] kavDatas = copyDataProvider.getCatalogVariants(context.catalog.createKeyObj(), context.getClusterFilter());

			List<KvtKeyObj> accessibleKvtKeys = new ArrayList<>();
			for (KavData variant : kavDatas) {
				accessibleKvtKeys.add(new KvtKeyObj(variant.getKavkvtkeyi()));
			}

			KvtKeyObj[] kvtkeys = copyDataProvider.getRightsChecker()
					.getAccessibleKvts(accessibleKvtKeys.toArray(new KvtKeyObj[accessibleKvtKeys.size()]));
			for (KvtKeyObj key : kvtkeys) {
				KvtData variantType = copyDataProvider.load(key);
				retval.add(new PropertyOption<KvtKeyObj>(variantType.getKvtbezc(), variantType.createKeyObj()));
			}

			Collections.sort(retval, propertyOptionComparator);

			return retval;
		}

		@Override
		protected void initAssignedCatalogsData() {

			assignedCatalogsData.access(() -> {

				assignedCatalogsData.setPropertyOptions(getAssignedCatalogsOptions());

				KatKeyObj[] assignedCatalogs = copyDataProvider.getAssignedCatalogs(context.catalog.createKeyObj(), context.getClusterFilter());
				assignedCatalogsData.setValue(Arrays.asList(assignedCatalogs));
			});
		}

		@Override
		protected void initAssignedWorkgroupsData() {
			assignedWorkgroupsData.access(() -> {

				assignedWorkgroupsData.setPropertyOptions(getAssignedWorkgroupsOptions());

				AgrKeyObj[] assignedWorkgroups = copyDataProvider.getAssignedWorkgroups(context.catalog.createKeyObj());
				assignedWorkgroupsData.setValue(Arrays.asList(assignedWorkgroups));

			});
		}

		@Override
		protected void initAssignedChannelsData() {
			assignedChannelsData.access(() -> {

				assignedChannelsData.setPropertyOptions(getAssignedChannelsOptions());
				List<ChaKeyObj> assignedChannels = copyDataProvider.getAssignedChannels(context.catalog.createKeyObj());
				assignedChannelsData.setValue(assignedChannels);
			});
		}

		@Override
		protected void initProjectDescriptionData() {
			projectDescriptionData.setValue(context.catalog.getKatinfc());
		}

		/**
		 * Detail workplans filtered by cluster and sorted, with Keep appended last.
		 */
		private List<IPropertyOption<AbpKeyObj>> getDeatailWorkplanOptions() {
			List<IPropertyOption<AbpKeyObj>> options = new ArrayList<IPropertyOption<AbpKeyObj>>();

			AbpData[] abpDatas = copyDataProvider.getDetailWorkplans(context.getClusterFilter());

			for (AbpData abpData : abpDatas) {
				options.add(new PropertyOption<AbpKeyObj>(abpData.getAbpbezc(), abpData.createKeyObj()));
			}

			Collections.sort(options, propertyOptionComparator);
			options.add(new PropertyOption<AbpKeyObj>(resourceMgr.getText(CatalogsResId.Keep), KEEP_ABP_OPTION));
			return options;
		}

		/**
		 * Labels are 1-based and values 0-based. For a count of 3, the labels end in 1, 2 and 3
		 * while the values are 0, 1 and 2.
		 */
		private List<IPropertyOption<Integer>> getUserFieldsToClearOptions(String userFieldBaseName, int numberFields) {

			List<IPropertyOption<Integer>> options = new ArrayList<>();

			for (int i = 0; i < numberFields; ++i) {
				String text = userFieldBaseName + " " + (i + 1);

				options.add(new PropertyOption<Integer>(text, Integer.valueOf(i)));
			}

			return options;
		}

		/**
		 * A null or empty selection gives an empty array.
		 */
		private int[] getUserFieldToClearValue(List<Integer> fieldOffsets, int baseUserFieldIndex) {
			if (fieldOffsets == null || fieldOffsets.isEmpty()) {
				return new int[0];
			}

			int[] retval = new int[fieldOffsets.size()];

			for (int i = 0; i < retval.length; ++i) {
				retval[i] = baseUserFieldIndex + fieldOffsets.get(i);
			}

			return retval;
		}

		@Override
		protected boolean isMainWorkplanDataReadOnly() {

			return false;
		}

		@Override
		void addCustomProperties() {

			// The variant types are anchored to the last status or lock field present, and the
			// target catalog popup is anchored to the name field.
			this.addToGroup("ID_GENERAL_FIELDS_GROUP", variantTypesData, projectLockFeatureOn ? CatalogPropertyId.LockableByWorkflow : CatalogPropertyId.StatusKey);
			this.addToGroup("ID_GENERAL_FIELDS_GROUP", defaultVariantTypeData, variantTypesData.getId());
			this.addToGroup("ID_GENERAL_FIELDS_GROUP", projectListData, CatalogPropertyId.Name);

			this.addPropertiesGroup(BridgePropertiesGroup.copyOptionsPropertiesGroup(locale));
			this.addToGroup("ID_COPY_OPTIONS_GROUP", copyOnlyDocStuffData);
			this.addToGroup("ID_COPY_OPTIONS_GROUP", copyArticlesData);
			this.addToGroup("ID_COPY_OPTIONS_GROUP", copyComponentsData);
			this.addToGroup("ID_COPY_OPTIONS_GROUP", copyDocumentsData);
			this.addToGroup("ID_COPY_OPTIONS_GROUP", clearElementFields);
			this.addToGroup("ID_COPY_OPTIONS_GROUP", clearDocumentFields);
			this.addToGroup("ID_COPY_OPTIONS_GROUP", clearPageFields);
			this.addToGroup("ID_COPY_OPTIONS_GROUP", createAddVariantsData);
			this.addToGroup("ID_COPY_OPTIONS_GROUP", additionalVariantsData);
			this.addToGroup("ID_COPY_OPTIONS_GROUP", resetStatusData);
			this.addToGroup("ID_COPY_OPTIONS_GROUP", workingPlanData);
		}

		@Override
		void initCustomProperties() {
			initVariantTypesData();
			initDefaultVariantTypeData();
			initWorkplanData();
			initProjectListData();
			initCopyPreferenceFields();

			// The listener is added after initProjectListData() has set the keep value, so that
			// initial value does not trigger it.
			projectListData.addPropertyChangeListener(this::changeProjectList);
		}

		private void changeProjectList(PEPropertyChangeEvent event) {
			if (!event.isValueChanged()) {
				return;
			}

			// For a real target, its name and values replace the source's. Every editable field
			// outside the copy options group, except the target popup itself, is locked and
			// remembered.
			if (projectListData.getValue().getKatkeyi() != KEEP_KAT_OPTION.getKatkeyi()) {

				KatData data = copyDataProvider.load(projectListData.getValue());
				nameData.setValue(data.getKatbezc());
				reInitialized(data);

				for (IPropertyId property : getAllProperties()) {
					IPropertyData<?> propertyData = this.getPropertyData(property);
					boolean noCopyProperty = !getProperties("ID_COPY_OPTIONS_GROUP").contains(property) && !propertyData.equals(projectListData);
					if (propertyData.isReadOnly() == false && noCopyProperty) {
						propertyData.setReadOnly(true);
						editablePropertyDatas.add(propertyData);
					}
				}

			} else {
				// Back to keep: the postfixed source name and the source values return, and the
				// remembered fields are unlocked.
				String katbezc = context.catalog.getKatbezc();
				katbezc += resourceMgr.getText(CatalogsResId.Copy_postfix);

				nameData.setValue(katbezc);
				reInitialized(context.catalog);
				for (IPropertyData<?> propertyData : editablePropertyDatas) {
					propertyData.setReadOnly(false);
				}
			}
		}

		/**
		 * Fills the clear-field lists with 10 document, 10 element and 5 page fields and resets
		 * the copy checkboxes to their constants. reInitialized() calls it again, so switching the
		 * target also resets these options.
		 */
		protected void initCopyPreferenceFields() {

			final List<IPropertyOption<Integer>> documentFieldsOptions = getUserFieldsToClearOptions(resourceMgr.getText(CatalogsResId.DocumentField),
					10);
			clearDocumentFields.setPropertyOptions(documentFieldsOptions);

			final List<IPropertyOption<Integer>> elementFieldsOptions = getUserFieldsToClearOptions(resourceMgr.getText(CatalogsResId.ElementField),
					10);
			clearElementFields.setPropertyOptions(elementFieldsOptions);

			final List<IPropertyOption<Integer>> pageFieldsOptions = getUserFieldsToClearOptions(resourceMgr.getText(CatalogsResId.PageField),
					5);
			clearPageFields.setPropertyOptions(pageFieldsOptions);

			copyComponentsData.setValue(Boolean.valueOf(COPY_COMPONENTS));
			copyDocumentsData.setValue(Boolean.valueOf(COPY_DOCUMENTS));
			copyArticlesData.setValue(Boolean.valueOf(COPY_ARTICLES));
			copyOnlyDocStuffData.setValue(Boolean.valueOf(COPY_ONLY_DOC_STUFF));

			createAddVariantsData.setValue(Boolean.valueOf(CREATE_ADD_VARIANTS));

			resetStatusData.setValue(Boolean.valueOf(RESET_STATUS));

		}

		/**
		 * Loads the given catalog's import name, dates, description, status, target medium, season
		 * and template into the fields, showing default dates as empty. It then replaces the
		 * userfield and generic properties with new ones built for that catalog.
		 */
		private void reInitialized(KatData cat) {
			importNameData.setValue(cat.getKatinac());
			
			Date valueFRD = cat.getKatvfrd();
			if (CMDate.isDefaultDate(valueFRD)) {
				valueFRD = null;
			}
			validFromData.setValue(valueFRD);
			
			Date valueTOD = cat.getKatvtod();
			if (CMDate.isDefaultDate(valueTOD)) {
				valueTOD = null;
			}
			validToData.setValue(valueTOD);
			
			projectDescriptionData.setValue(cat.getKatinfc());
			statusData.setValue(KatspesEnum.getEnum(cat.getKatspes()));
			targetMediaData.setValue(CatalogUtils.getCatalogTargetMedia(cat));
			seasonData.setValue(new SaiKeyObj(cat.getKatsaikeyi()));
			defaultTemplateData.setValue(new VgbKeyObj(cat.getKatvgbkeyi()));

			// The old userfield and generic properties are removed from their group first, since
			// createUserfields() adds a new set and overwrites the lists that held the old ones.
			for (IPropertyData<?> userfieldProperty : userfields) {
				this.removeFromGroup("ID_USERFIELDS_FIELDS_GROUP", userfieldProperty);
			}

			for (IPropertyData<?> userfieldProperty : genericPropertyDatas) {
				this.removeFromGroup("ID_USERFIELDS_FIELDS_GROUP", userfieldProperty);
			}

			createUserfields(cat);
			initCopyPreferenceFields();
		}

		@Override
		protected boolean mayKeepCatalogNameUnchanged() {
			return false;
		}

		@Override
		protected boolean mayKeepImportNameUnchanged() {
			return false;
		}

		@Override
		public List<IPropertyId> getPropertiesToSubmitOnChange(IPropertyId changedProperty) {
			// Toggling the additional variants option is submitted right away, alongside the
			// listener that switches the text field's read-only state.
			if (CatalogPropertyId.CreateAddVariants.id.equals(changedProperty.getPropertyId())) {
				return Arrays.asList(changedProperty);
			}

			return super.getPropertiesToSubmitOnChange(changedProperty);
		}

		@Override
		public PEModelMode getMode() {
			return PEModelMode.DIRTY_WHEN_INITIALIZED;
		}
	}
}
