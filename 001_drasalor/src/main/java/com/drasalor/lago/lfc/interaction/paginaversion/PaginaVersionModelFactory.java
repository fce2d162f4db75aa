/*
 * Builds the property-editor models that a dialog uses to create or edit a pagina version
 * (PavData) in a catalog. A static factory first reads a Context snapshot through the data
 * provider: the version, its catalog, the catalog's versions, its available kavs and its folio
 * assignments. It then wraps the snapshot in the create or the edit subclass. The CommonModel
 * constructor builds a name field, a global flag and a variant-selection table, and wires them to
 * each other. init() then fills their values through the subclass hooks and adds the channel
 * popup. saveChanges writes the version and then replaces its variant assignments with KpzData
 * rows that link each selected kav key to the version key.
 */
package com.drasalor.lago.lfc.interaction.paginaversion;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.interaction.catalogvarianttypeselection.VariantSelectionTreeBuilder;
import com.drasalor.lago.lfc.interaction.catalogvarianttypeselection.VariantSelectionTreeListener;
import com.drasalor.lago.lfc.interaction.impl.util.PropertyOptionComparator;
import com.drasalor.lago.lfc.interaction.impl.validation.MandatoryValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.MaxLengthValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.NameUniquenessValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.ValidationResult;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.ChaData;
import com.drasalor.lago.model.datasets.ChaKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KpzData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PavData;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.enums.FolioFlags;
import com.drasalor.lago.resources.enums.CatVarResId;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.FolioResId;
import com.drasalor.lago.resources.enums.TypesResId;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

public class PaginaVersionModelFactory {

	private PaginaVersionModelFactory() {
	}

	/**
	 * Loads the version by key, builds an edit-mode Context around it and returns an
	 * EditPaginaVersionModel; field values are filled only when init() runs.
	 */
	public static IRemotelyAccessedPEModel createForEditMode(Locale locale, IPaginaVersionDataProvider dataProvider,
			PavKeyObj pavKey, VariantSelectionTreeBuilder treeBuilder) {

		// When pavKey is null or nothing loads, no model is built and null is returned, as when
		// the rights are missing.
		PavData pavData = null;
		if (pavKey != null) {
			pavData = dataProvider.load(pavKey);
		}
		Context context = null;

		if (dataProvider == null || pavData == null) {
			Logger.APPLICATION.error("Context cannot be created: dataProvider or pavData is null");
			return null;
		} else {
			context = Context.createForEditMode(dataProvider, pavData);
		}

		return new EditPaginaVersionModel(locale, dataProvider, context, treeBuilder);
	}

	/**
	 * New mode has no stored version; the Context carries a fresh PavData that holds only the
	 * catalog key.
	 */
	public static IRemotelyAccessedPEModel createForNewMode(Locale locale, IPaginaVersionDataProvider dataProvider,
			KatKeyObj catalog, VariantSelectionTreeBuilder treeBuilder) {
		Context context = Context.createForNewMode(dataProvider, catalog);
		return new CreatePaginaVersionModel(locale, dataProvider, context, treeBuilder);
	}

	/**
	 * The constructor creates and links the fields, init() fills them, and each subclass supplies
	 * saveChanges; the name, flag and tree hooks decide how create and edit differ.
	 */
	static public abstract class CommonModel extends DefaultPEModel implements IRemotelyAccessedPEModel {
		protected final IPaginaVersionDataProvider dataProvider;
		protected final ITypedPropertyData<String> nameData;
		protected ITablePropertyData<StructuredDataTO> assignedKavsData;
		protected IPopupPropertyData<ChaKeyObj> assignedChannelData;
		protected final IPropertyDataFactory propertyDataFactory;
		protected final ResourceMgr resourceMgr;
		protected final Context context;
		public final static String TREE_ASSIGNMENT = "TREE_ASSIGNMENT";
		protected final static String SEPARATOR = "_";
		protected ITypedPropertyData<Boolean> isGlobalData;
		protected VariantSelectionTreeBuilder treeBuilder;
		/**
		 * Starts empty and is replaced in the constructor with the catalog's available kavs;
		 * getAssignedValues scans it to find which tree rows are assigned.
		 */
		protected KavData[] allKavs = new KavData[0];

		CommonModel(IPaginaVersionDataProvider dataProvider, Locale locale, Context context,
				VariantSelectionTreeBuilder treeBuilder) {
			propertyDataFactory = IF.getPropertyDataFactory();
			this.dataProvider = dataProvider;
			this.context = context;
			resourceMgr = ResourceMgr.getInstance(locale);
			this.treeBuilder = treeBuilder;

			nameData = propertyDataFactory.createTextData(PaginaVersionPropertyId.PaginaVersionName);
			nameData.addValidator(new MandatoryValidator<>(locale));
			// The length limit comes from PavData's own field-length table, so it follows the
			// stored column and not a constant here.
			nameData.addValidator(MaxLengthValidator.createValidator(locale,
					PavData.getPavFieldLength(2)));

			// mayKeepNameUnchanged is called here, inside the super constructor, before subclass
			// fields are assigned, so overrides must not read them; both shown overrides return
			// constants.
			String[] usedPavNames = getUsedPaginaVersionsNames();

			NameUniquenessValidator uniqunessValidator;

			// In edit mode the used names are filtered by the version's current name, so saving
			// without renaming passes. For example, with catalog versions Spring and Summer,
			// editing Spring keeps Spring valid but rejects Summer.
			if (mayKeepNameUnchanged()) {
				uniqunessValidator = NameUniquenessValidator.createValidator(locale, NameUniquenessValidator
						.asFilteredSet(usedPavNames, this.context.getPavData().getPavbezc()));
			} else {
				uniqunessValidator = NameUniquenessValidator.createValidator(locale, usedPavNames);
			}
			nameData.addValidator(uniqunessValidator);

			addPropertiesGroup(BridgePropertiesGroup.generalPropertiesGroup(locale));

			addToGroup("ID_GENERAL_FIELDS_GROUP", nameData);

			// The variant table lives in its own group so the global-flag listener can add it to
			// or remove it from the dialog.
			BridgePropertiesGroup group = new BridgePropertiesGroup(TREE_ASSIGNMENT,
					resourceMgr.getText(CatVarResId.TreeName_SelectionForKav));
			addPropertiesGroup(group);

			isGlobalData = propertyDataFactory.createBooleanData(PaginaVersionPropertyId.GlobalFlag);

			allKavs = dataProvider.getAllAvailableKavs(context.getCatData());
			List<StructuredDataTO> rowDatas = this.treeBuilder
					.buildVariantSelectionTreeData(context.getCatData().createKeyObj(), null);

			int variantsHeight = 310;
			assignedKavsData = propertyDataFactory.createTablePropertyData(
					PaginaVersionPropertyId.VariantTypesAssignment, treeBuilder.getTableInfoTO(),
					resourceMgr.getText(CommonStringsResId.AbstractMediaPropertyDataController_emptyMenu));
			assignedKavsData.setRowData(rowDatas);
			assignedKavsData.setMultiselectionSupported(true);
			assignedKavsData.setHeight(variantsHeight);
			// The root row key VARIANTSTYPES starts expanded; getSelectedKavDatas treats the same
			// key as select-everything.
			assignedKavsData.setExpandedRows(Arrays.asList("VARIANTSTYPES"));
			assignedKavsData.addPropertyChangeListener(
					new VariantSelectionTreeListener(assignedKavsData, treeBuilder.getItemsMarkingMap()));
			// The flag's validator reads the table selection, so every table change must
			// revalidate the flag.
			assignedKavsData.addPropertyChangeListener(event -> {
				isGlobalData.revalidate();
			});

			// Events without a value change are ignored. Otherwise the table is always taken out
			// first, and it is put back and refilled only when the flag is false, so a true value
			// hides the tree.
			isGlobalData.addPropertyChangeListener(event -> {
				if (!event.isValueChanged()) {
					return;
				}
				if (!group.getChildren().isEmpty() && assignedKavsData != null) {
					removeFromGroup(TREE_ASSIGNMENT, assignedKavsData);
				}
				if (Boolean.FALSE.equals(isGlobalData.getValue())) {
					addToGroup(TREE_ASSIGNMENT, assignedKavsData);
					initAssignmentTree();
				}
			});

			addToGroup("ID_GENERAL_FIELDS_GROUP", isGlobalData, nameData.getId());

			// Valid when the flag is true or at least one table row is selected. For example, flag
			// false with an empty selection is invalid, so a non-global version needs a variant.
			isGlobalData.addValidator((data) -> {
				boolean valid = ((data.getValue() != null && data.getValue()) || (assignedKavsData.getValue() != null
						&& !assignedKavsData.getValue().isEmpty()));
				return valid ? ValidationResult.valid() : ValidationResult.invalid();
			});

			// Sets display names for the properties that exist at this point; the channel popup is
			// created later in init and gets its name separately.
			getAllProperties().stream().map(this::getPropertyData).filter(Objects::nonNull)
					.forEach(propertyData -> propertyData.setDefaultName(getDefaultDataName(propertyData.getId())));
		}

		@Override
		public void init() {
			initNameData();
			initIsGlobalData();
			addCustomProperties();
			initCustomProperties();
			buildChannelAssignment(context.pavData);
		}

		/**
		 * Runs only when the CHANNELS feature is visible; otherwise assignedChannelData stays null
		 * and initAssignedChannelData does nothing.
		 */
		protected void buildChannelAssignment(PavData pavData) {
			if (LagoFeature.CHANNELS.isVisible()) {
				assignedChannelData = propertyDataFactory
						.createPopupPropertyData(PaginaVersionPropertyId.ASSIGNED_CHANNEL_KEY, ChaKeyObj.class);

				assignedChannelData.setDefaultName(getDefaultDataName(assignedChannelData.getId()));

				initAssignedChannelData(pavData);

				// Writes the chosen channel key straight into the context's PavData;
				// getDialogValues clones that object, which is how the channel reaches
				// saveChanges. A null value is ignored.
				assignedChannelData.addPropertyChangeListener(event -> {
					if (event != null && event.isValueChanged()) {
						if (assignedChannelData.getValue() != null) {
							pavData.setPavchakeyi(assignedChannelData.getValue().getChakeyi());
						}
					}
				});
				addToGroup("ID_GENERAL_FIELDS_GROUP", assignedChannelData);
			}
		}

		protected void initAssignedChannelData(PavData pavData) {
			if (assignedChannelData != null) {
				assignedChannelData.setPropertyOptions(loadAvailableChannelsOptions());

				// A stored key above zero selects that channel; zero or no version falls back to
				// an empty key, the same key the None option carries.
				ChaKeyObj chaKey = pavData != null && pavData.getPavchakeyi() > 0
						? new ChaKeyObj(pavData.getPavchakeyi())
						: new ChaKeyObj();

				assignedChannelData.setValue(chaKey);
			}
		}

		protected List<IPropertyOption<ChaKeyObj>> loadAvailableChannelsOptions() {

			ArrayList<IPropertyOption<ChaKeyObj>> retval = new ArrayList<IPropertyOption<ChaKeyObj>>();

			// Channels are looked up by the catalog's kty key, which is not the catalog key
			// itself.
			List<ChaData> channels = dataProvider.getAllChannels(new KtyKeyObj(context.getCatData().getKatktykeyi()));
			for (ChaData chaData : channels) {
				retval.add(new PropertyOption(chaData.getChabezc(), chaData.createKeyObj()));
			}

			Collections.sort(retval, new PropertyOptionComparator(
					new CMComparator(Collator.getInstance(resourceMgr.getLocale()))));

			// None is inserted after sorting, so it stays first whatever the collator order.
			retval.add(0, new PropertyOption(resourceMgr.getText(CommonResourcesResId.None), new ChaKeyObj()));

			return retval;
		}

		protected abstract void initNameData();

		protected abstract void initAssignmentTree();

		protected abstract void initIsGlobalData();

		protected abstract boolean mayKeepNameUnchanged();

		abstract void addCustomProperties();

		abstract void initCustomProperties();

		@Override
		public List<IPropertyId> getAllProperties() {
			// Returns a new list filled from the parent's, so callers can change it without
			// touching the parent's list.
			List<IPropertyId> retval = new ArrayList<>();
			retval.addAll(super.getAllProperties());
			return retval;
		}

		protected String[] getUsedPaginaVersionsNames() {

			PavData[] otherPavs = context.getOtherPavs();
			List<String> pavNames = new ArrayList<>();
			for (int i = 0; i < otherPavs.length; i++) {
				pavNames.add(otherPavs[i].getPavbezc());
			}
			return pavNames.toArray(new String[pavNames.size()]);
		}

		protected PavData getDialogValues() {

			// Name and flag are applied to a clone, so the context's version keeps its loaded name
			// and flag until the save succeeds.
			PavData retval = context.getPavData().clone();
			retval.setPavbezc(nameData.getValue());
			// Replaces the whole flag value: 0 when global and PAVFLAG_NONGLOBAL otherwise, and a
			// null flag counts as non-global.
			retval.setPavflgi(
					Boolean.TRUE.equals(isGlobalData.getValue()) ? 0 : FolioFlags.PAVFLAG_NONGLOBAL.value);
			return retval;
		}

		protected String getDefaultDataName(IPropertyId id) {
			// valueOf throws IllegalArgumentException for any id string that is not a constant
			// name. VariantTypesAssignment falls to the default branch and gets an empty name.
			PaginaVersionPropertyId propertyId = PaginaVersionPropertyId.valueOf(id.getPropertyId());
			switch (propertyId) {
			case PaginaVersionName:
				return resourceMgr.getText(CommonResourcesResId.TextForName);
			case GlobalFlag:
				return resourceMgr.getText(FolioResId.ManageFolioVerions_globalOption);
			case ASSIGNED_CHANNEL_KEY:
				return resourceMgr.getText(TypesResId.ChannelAssignment);
			case null:
				return "";
			default:
				return "";
			}
		}

		@Override
		public List<IPropertyId> getPropertiesToSubmitOnChange(IPropertyId changedProperty) {
			if (PaginaVersionPropertyId.PaginaVersionName.getPropertyId().equals(changedProperty.getPropertyId())) {
				return Arrays.asList(changedProperty);
			}
			return Collections.emptyList();
		}

		/**
		 * Turns the table's selected keys into kav keys. A row is taken when its key contains a
		 * selected string. If that row is the VARIANTSTYPES root, all rows are added.
		 * treeBuilder.getAssigned then maps the rows to integer kav keys, and an empty selection
		 * or result gives an empty set.
		 */
		protected Set<KavKeyObj> getSelectedKavDatas() {
			Set<KavKeyObj> kavList = new HashSet<>();
			List<String> selection = assignedKavsData.getValue();
			if (selection == null || selection.isEmpty()) {
				return kavList;
			}
			List<StructuredDataTO> selRowData = new ArrayList<>();
			for (StructuredDataTO r : assignedKavsData.getRowData()) {
				for (String s : selection) {
					if (r.getKey().contains(s)) {
						if (r.getKey().equals("VARIANTSTYPES")) {
							selRowData.addAll(assignedKavsData.getRowData());
							// The break stops only the inner loop; the outer loop goes on, and
							// duplicate rows are harmless because the result is a set.
							break;
						} else {
							selRowData.add(r);
						}
					}
				}
			}
			Set<Integer> keys = treeBuilder.getAssigned(selRowData);
			if (keys == null || keys.isEmpty()) {
				return kavList;
			}
			kavList.addAll(keys.stream().map(KavKeyObj::new).toList());

			return kavList;
		}
	}

	/**
	 * Creates the version first and then, only when it is non-global and has a selection, stores
	 * its variant links; a global version gets no variant update.
	 */
	static private class CreatePaginaVersionModel extends CommonModel {
		private IPaginaVersionDataProvider createDataProvider;
		private Context createContext;

		CreatePaginaVersionModel(Locale locale, IPaginaVersionDataProvider dataProvider, Context context,
				VariantSelectionTreeBuilder treeBuilder) {
			super(dataProvider, locale, context, treeBuilder);
			this.createDataProvider = dataProvider;
			this.createContext = context;

		}

		@Override
		public Integer saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer)
				throws ComoException {
			// The provider returns the stored version, whose key the KpzData rows need; the dialog
			// copy has no key yet.
			PavData pavData = createDataProvider.createPaginaVersion(getDialogValues());
			if (this.assignedKavsData != null && Boolean.FALSE.equals(isGlobalData.getValue())) {
				Set<KavKeyObj> kavkeysList = getSelectedKavDatas();
				if (!kavkeysList.isEmpty()) {
					KpzData[] kpzData = kavkeysList.stream().map(kavKey -> new KpzData.Builder()
							.setKpzkavkeyi(kavKey.getKavkeyi()).setKpzpavkeyi(pavData.getPavkeyi()).build())
							.toArray(KpzData[]::new);
					createDataProvider.updateVariants(pavData.createKeyObj(), kpzData);
				}
			}
			return pavData.getPavkeyi();
		}

		@Override
		protected void initNameData() {
			// Takes the name of the fresh PavData in the context, so the field starts with that
			// object's default name.
			nameData.setValue(createContext.pavData.getPavbezc());
		}

		@Override
		protected boolean mayKeepNameUnchanged() {
			return false;
		}

		@Override
		void addCustomProperties() {

		}

		@Override
		void initCustomProperties() {
		}

		@Override
		protected void initAssignmentTree() {
		}

		@Override
		protected void initIsGlobalData() {
			// A new version starts non-global, so the table is shown; initAssignmentTree is empty
			// here, so nothing is preselected.
			isGlobalData.setValue(false);
		}

	}

	/**
	 * Edit mode fills the fields from the stored version. The constructor sets every property
	 * read-only when the user may not edit the catalog's folio versions.
	 */
	static private class EditPaginaVersionModel extends CommonModel {

		private IPaginaVersionDataProvider editDataProvider;
		private Context editContext;

		EditPaginaVersionModel(Locale locale, IPaginaVersionDataProvider dataProvider, Context context,
				VariantSelectionTreeBuilder treeBuilder) {
			super(dataProvider, locale, context, treeBuilder);
			this.editDataProvider = dataProvider;
			this.editContext = context;

			for (IPropertyId id : getAllProperties()) {
				boolean mayEdit = editDataProvider.getDocumentRightsChecker()
						.mayEditFolioVersions(editContext.getCatData().createKeyObj());
				IPropertyData<?> propData = getPropertyData(id);
				propData.setReadOnly(!mayEdit);
			}
		}

		@Override
		public Integer saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer)
				throws ComoException {
			// The version row is updated before its variant links, and both use the same key.
			PavData pavData = super.getDialogValues();
			editDataProvider.updatePaginaVersion(pavData);

			// When the flag is false and the tree has assigned rows, the selection replaces the
			// links, and an empty selection writes nothing. In every other case, for example flag
			// true, an empty array clears all links.
			if (assignedKavsData != null && (!isGlobalData.getValue()
					&& !treeBuilder.getAssigned(this.assignedKavsData.getRowData()).isEmpty())) {
				Set<KavKeyObj> kavkeysList = getSelectedKavDatas();
				if (!kavkeysList.isEmpty()) {
					KpzData[] kpzData = kavkeysList.stream()
							.map(kavKey -> new KpzData.Builder().setKpzkavkeyi(kavKey.getKavkeyi())
									.setKpzpavkeyi(pavData.getPavkeyi()).build())
							.toArray(KpzData[]::new);
					editDataProvider.updateVariants(pavData.createKeyObj(), kpzData);
				}
			} else {// deletion scenario
				editDataProvider.updateVariants(pavData.createKeyObj(), new KpzData[0]);
			}

			return pavData.getPavkeyi();
		}

		@Override
		protected void initNameData() {
			nameData.setValue(editContext.pavData.getPavbezc());
		}

		/**
		 * Collects the tree row keys of kavs already linked to this version. The first
		 * underscore-separated part must start with kvt and the last part is parsed as the kav
		 * key; for example, kvt_3_17 gives 17. The key is kept when the filter lists this version
		 * among that kav's folios.
		 */
		private Set<String> getAssignedValues() {

			Set<String> values = new HashSet<>();

			PaginaVersionVariantFilter filter = new PaginaVersionVariantFilter(editContext.pavData,
					editContext.kpzData);
			for (StructuredDataTO to : assignedKavsData.getRowData()) {
				String key = to.getKey();
				String[] strkeys = key.split(SEPARATOR);

				if (strkeys[0].startsWith("kvt")) {
					// parseInt throws NumberFormatException when the last segment is not a number.
					int kavkey = Integer.parseInt(strkeys[strkeys.length - 1]);
					for (KavData kav : allKavs) {
						List<Integer> folios = filter.getFolios(kav.createKeyObj());
						if (folios != null && folios.contains(editContext.pavData.getPavkeyi())
								&& kav.getKavkeyi() == kavkey) {
							values.add(key);
							break;
						}
					}
				}
			}

			return values;
		}

		@Override
		protected void initAssignmentTree() {
			if (assignedKavsData != null) {
				Set<String> values = getAssignedValues();
				// The same set is used both as the selection and as the visible rows, so assigned
				// rows show up already selected.
				assignedKavsData.setValue(Arrays.asList(values.toArray(String[]::new)));
				assignedKavsData.setRowsVisible(Arrays.asList(values.toArray(String[]::new)));
			}
		}

		@Override
		protected boolean mayKeepNameUnchanged() {
			return true;
		}

		@Override
		void addCustomProperties() {

		}

		@Override
		void initCustomProperties() {
		}

		@Override
		protected void initIsGlobalData() {
			isGlobalData.setValue(FolioFlags.isGlobal(editContext.pavData.getPavflgi()));
		}

		/**
		 * The configuration ids are set only for edit mode; the create model keeps
		 * DefaultPEModel's.
		 */
		@Override
		public IConfigurableUiItem getModelConfigurationId() {
			return ConfigurableUiItem.SUBGROUP_PIM_PAGINA_BRIDGE;
		}

		@Override
		public IConfigurableUiItem getToolbarConfigurationId() {
			return ConfigurableUiItem.SUBGROUP_PIM_PAGINA_TOOLBAR;
		}

	}

	/**
	 * A snapshot read once when a model is created. Only pavData is changed later, by the channel
	 * listener; the arrays are kept as the provider returned them.
	 */
	public static class Context {
		private PavData pavData;
		private KatData catData;
		private PavData[] otherPavs;
		private KavData[] variants;
		private final KpzData[] kpzData;

		public Context(PavData pavData, KatData catData, PavData[] otherPavs, KavData[] variants, KpzData[] kpzData) {
			this.pavData = pavData;
			this.catData = catData;
			this.otherPavs = otherPavs;
			this.variants = variants;
			this.kpzData = kpzData;
		}

		public static Context createForEditMode(IPaginaVersionDataProvider dataProvider, PavData pavData) {
			// The catalog is loaded from the version's own catalog key, so edit mode needs no
			// catalog argument.
			KatData katData = dataProvider.load(new KatKeyObj(pavData.getPavkatkeyi()));
			return new Context(pavData, katData, getAllPavsForCatalog(dataProvider, katData.createKeyObj()),
					getAllAvailableKavsForCatalog(dataProvider, katData.createKeyObj()),
					getAssignedFolios(dataProvider, katData.createKeyObj()));
		}

		static Context createForNewMode(IPaginaVersionDataProvider dataProvider, KatKeyObj katKey) {

			// Only the catalog key is set; the version key stays at its default until
			// createPaginaVersion returns the stored row.
			PavData pavData = new PavData();
			pavData.setPavkatkeyi(katKey.getKatkeyi());

			KatData katData = dataProvider.load(katKey);

			return new Context(pavData, katData, getAllPavsForCatalog(dataProvider, katKey),
					getAllAvailableKavsForCatalog(dataProvider, katData.createKeyObj()),
					getAssignedFolios(dataProvider, katData.createKeyObj()));
		}

		private static PavData[] getAllPavsForCatalog(IPaginaVersionDataProvider dataProvider, KatKeyObj katKey) {
			return dataProvider.getAllPaginaVersionsForCatalog(katKey);
		}

		private static KavData[] getAllAvailableKavsForCatalog(IPaginaVersionDataProvider dataProvider,
				KatKeyObj katKey) {
			KatData kat = dataProvider.load(katKey);
			return dataProvider.getAllAvailableKavs(kat);
		}

		private static KpzData[] getAssignedFolios(IPaginaVersionDataProvider dataProvider, KatKeyObj katKey) {
			return dataProvider.getFolioAssignments(katKey);
		}

		public KatData getCatData() {
			return catData;
		}

		public PavData getPavData() {
			return pavData;
		}

		public KavData[] getVariants() {
			return variants;
		}

		public PavData[] getOtherPavs() {
			return otherPavs;
		}

		public KpzData[] getKpzData() {
			return kpzData;
		}
	}
}
