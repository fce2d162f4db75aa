/*
 * Shows a property-editor dialog for creating components from a list of assets at the master
 * element, which is the first of the selected elements. After OK, it creates those components in a
 * progress task. run() first checks the user's create right. It then drops assets that are not
 * usable at the database's current date. With the cluster feature on, it rejects elements that sit
 * in different clusters, and assets whose clusters do not meet the elements' clusters. Next it
 * builds the editors, wires one shared change listener that enables or disables OK, and opens the
 * dialog. On OK, addKomponent runs ComponentCreator2 once per remaining asset. The component
 * template options depend on the selected document template and are rebuilt whenever that choice
 * changes.
 */
package com.drasalor.lago.views.pim.element;

import com.drasalor.common.tools.collections.Predicate;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.category.CategoryLoader;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.cluster.ClusterHelper;
import com.drasalor.lago.lfc.cluster.UserClusterHelper;
import com.drasalor.lago.lfc.component.CatComponentTypeFlagHelper;
import com.drasalor.lago.lfc.component.create.ComponentCreator2;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.element.ElementLoader;
import com.drasalor.lago.lfc.interaction.catalogvarianttypeselection.CatVarTypeSelectionPropertyId;
import com.drasalor.lago.lfc.interaction.impl.validation.MandatoryValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.MaxLengthValidator;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.ILabelPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IListPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidationResult;
import com.drasalor.lago.lfc.media.MediaTools;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.ComponentRightsChecker;
import com.drasalor.lago.managers.ClusterAssignmentMgr;
import com.drasalor.lago.managers.DocumentTemplateMgr;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KypData;
import com.drasalor.lago.model.datasets.KypKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RakData;
import com.drasalor.lago.model.datasets.RakKeyObj;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.enums.ComponentBriefingStatusEnum;
import com.drasalor.lago.model.enums.ComponentTargetMediaEnum;
import com.drasalor.lago.model.enums.ComponentTranslationStatusEnum;
import com.drasalor.lago.model.enums.ComponentTypeEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.MaintenanceStatusEnum;
import com.drasalor.lago.resources.enum2resource.MaintenanceStatusEnumText;
import com.drasalor.lago.resources.enums.ComponentPickupResId;
import com.drasalor.lago.resources.enums.CreateComponentResId;
import com.drasalor.lago.resources.enums.DialogResId;
import com.drasalor.lago.resources.enums.EnumsResourcesResId;
import com.drasalor.lago.resources.enums.OperationsResId;
import com.drasalor.lago.resources.enums.PluginResId;
import com.drasalor.lago.views.popup.IPopupWindowView;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.components.ComponentTableRowFieldsEnum;
import com.drasalor.webservices.common.lfc.components.ComponentsLoader;
import com.drasalor.webservices.common.transfers.objects.ComponentTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * Each instance is bound to one selection of catalog, elements and assets given at construction.
 * run() reads these fields again inside the dialog callbacks, so they must stay as given.
 */
public class CreateAssetComponentsDialog {

	/**
	 * Also serves as the id of the layout group that run() builds, so the dialog's properties
	 * group is identified by this string.
	 */
	public static final String CREATE_ASSET_COMPONENTS_DIALOG_ID = "CreateAssetComponentsDialog";

	protected static final IPropertyDataFactory FACTORY = IF.getPropertyDataFactory();

	private static final int MAIN_GROUP_WIDTH = 800;
	public static final int MAIN_GROUP_HEIGHT = 620;

	private static final int LABEL_WIDTH = 200;

	/**
	 * Half of 1180, so every popup and text editor is 590 wide beside a label 200 wide.
	 */
	private static final int CONTROL_WIDTH = 1180 / 2;
	private static final int CONTROL_HEIGHT = 32;

	private static final int VARIANT_TREE_HEIGHT = 250;

	/**
	 * Sentinel returned by determineCluster when the elements do not share one cluster. run()
	 * detects it with equals, so this key value must not be a real cluster key.
	 */
	private static final CltKeyObj DIFFERENT_CLUSTERS = new CltKeyObj(-1);

	private final String sessionId;
	private final IMasterAccessor masterAccessor;
	private final CMCursorFactory cursorFactory;
	private final ElementViewModel elementViewModel;
	private final AbstractSimpleDialog simpleDialog;
	private final ResourceMgr resourceMgr;
	private final KtyKeyObj catalogTypeKey;
	private final KatKeyObj catalogKey;
	private final ProKeyObj[] elementKeys;
	private final List<BldKeyObj> assetKeys;
	private final String componentName;

	private List<KomKeyObj> createdCmps = null;

	/**
	 * elementKeys must hold at least one key, because run, addKomponent and initDocumentTemplate
	 * all read elementKeys[0] as the master element.
	 */
	public CreateAssetComponentsDialog(String sessionId, IMasterAccessor masterAccessor, CMCursorFactory cursorFactory,
			ElementViewModel elementViewModel, AbstractSimpleDialog simpleDialog, ResourceMgr resourceMgr,
			KtyKeyObj catalogTypeKey, KatKeyObj catalogKey, ProKeyObj[] elementKeys, List<BldKeyObj> assetKeys,
			String componentName) {
		super();
		this.sessionId = sessionId;
		this.masterAccessor = masterAccessor;
		this.cursorFactory = cursorFactory;
		this.elementViewModel = elementViewModel;
		this.simpleDialog = simpleDialog;
		this.resourceMgr = resourceMgr;
		this.catalogTypeKey = catalogTypeKey;
		this.catalogKey = catalogKey;
		this.elementKeys = elementKeys;
		this.assetKeys = assetKeys;
		this.componentName = componentName;
	}

	public void run() {
		// This cursor serves only the checks and the building of the editors. The OK task later
		// opens its own cursor inside addKomponent.
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			final DataSetLoader dsl = new DataSetLoader(sqlAccess);
			UserClusterHelper clusterHelper = new UserClusterHelper(dsl, masterAccessor.getRightsChecker(),
					masterAccessor.getRightsChecker().isClusterFeatureOn());

			ComponentRightsChecker compRightsChecker = masterAccessor.getRightsChecker().createComponentRightsChecker();
			// Nothing is shown or loaded before this right check. A refusal shows the permission
			// warning and leaves run() without a dialog.
			boolean may = compRightsChecker.mayCreateComponent(elementKeys, false);

			if (!may) {
				elementViewModel.showNoPermissionWarning();
				return;
			}

			// Usability is judged against the database's current date, not the client clock.
			// bldKeys can therefore be shorter than assetKeys.
			List<BldKeyObj> bldKeys = filterAllowedAssets(dsl, assetKeys, sqlAccess.getCurrentDate());

			if (clusterHelper.isClusterFeatureOn()) {
				// determineCluster also returns the sentinel for an empty element array, so such a
				// selection is reported as spread over several clusters.
				CltKeyObj clusterOfElements = determineCluster(clusterHelper, elementKeys);
				if (clusterOfElements != null && clusterOfElements.equals(DIFFERENT_CLUSTERS)) {
					simpleDialog.showMessage(resourceMgr.getText(DialogResId.Lago),
							resourceMgr.getText(PluginResId.Cmp_Error_ElementsInMultiClusters), null);
					return;
				}

				// The cluster match is computed from all given assets, including those that
				// filterAllowedAssets just dropped.
				if (!clustersOfBldMatchClustersOfElement(allClustersOfBlds(assetKeys),
						allClustersOfElements(clusterHelper, elementKeys))) {
					simpleDialog.showMessage(resourceMgr.getText(DialogResId.Lago),
							resourceMgr.getText(PluginResId.CreateCmp_Error_BldDifferentCluster), null);
					return;
				}
			}

			// When no asset survives the filter, the dialog is never opened. The same warning text
			// is used as for a partly filtered list.
			if (bldKeys == null || bldKeys.isEmpty()) {
				simpleDialog.showMessage(resourceMgr.getText(DialogResId.Lago),
						resourceMgr.getText(PluginResId.CreateCmp_Warningmessage_Picture), null);
				return;
			}

			final int masterElementKey = elementKeys[0].getProkeyi();
			String warningMessage = null;

			// A size difference means some assets were filtered out. For example, 5 given assets
			// with 3 usable ones put the warning under the intro text, and 3 components are then
			// created.
			if (assetKeys.size() != bldKeys.size()) {
				warningMessage = resourceMgr.getText(PluginResId.CreateCmp_Warningmessage_Picture);
			}

			final PropertiesGroup group = PropertiesGroup.createLayoutGroup(CREATE_ASSET_COMPONENTS_DIALOG_ID);
			group.setWidth(MAIN_GROUP_WIDTH);
			group.setHeight(MAIN_GROUP_HEIGHT);
			group.setHorizontalVertical(true);
			group.setUseSpacingBetweenItems(true);

			// initialize the property descriptions
			final ILabelPropertyData mainTextData = FACTORY.createLabelData(
					DefaultPropertyId.valueOf(CreateComponentResId.CreateComponentIntroText.name()), "");
			initMainText(mainTextData, warningMessage);
			group.addPropertyData(mainTextData);

			final ITypedPropertyData<Boolean> componentLocalData = FACTORY
					.createBooleanData(DefaultPropertyId.valueOf(ComponentPickupResId.LabelPickupLocal.name()));
			initComponentLocal(componentLocalData);
			group.addPropertyData(componentLocalData);

			ElementLoader elementLoader = new ElementLoader(sqlAccess, masterAccessor.getMasterDataAccessor());
			// Collects the catalog variant keys of every variant of the master element. The
			// predicate below lets the variant selection model offer only those variants.
			Set<KavKeyObj> elementVariants = Arrays.stream(elementLoader.getAllElementVariants(masterElementKey))
					.map(proKey -> new KavKeyObj(proKey.getProkavkeyi())).collect(Collectors.toSet());
			Predicate<KavKeyObj> catalogVariantFilter = kavKey -> elementVariants.contains(kavKey);
			IRemotelyAccessedPEModel model = elementViewModel.createCatVarTypesSelectionModel(catalogVariantFilter);

			// The model returns untyped property data, so pattern matching binds it to the typed
			// table and list interfaces.
			ITablePropertyData<StructuredDataTO> variantsTreeData = model
					.getPropertyData(CatVarTypeSelectionPropertyId.VarianttypeSelection) instanceof ITablePropertyData varTypeSel ? varTypeSel
							: null;
			initComponentVariants(variantsTreeData);
			group.addPropertyData(variantsTreeData);

			IListPropertyData<KavKeyObj> selectedVariantsData = model
					.getPropertyData(CatVarTypeSelectionPropertyId.SelectedVariants) instanceof IListPropertyData selVar
							? selVar
							: null;

			final String allVariantsText = resourceMgr.getText(CreateComponentResId.ALL_CatalogVariants);
			final IPropertiesGroupAction allVariantsData = FACTORY.createAction(
					CreateComponentResId.ALL_CatalogVariants.name(), "defaultTextButton", allVariantsText,
					allVariantsText);
			group.addChild(allVariantsData);

			// Replaces the tree's value with a one-element list holding the id "VARIANTSTYPES".
			// The button stays disabled until the local checkbox is ticked, as the listener
			// enables it only then.
			allVariantsData.addListener(event -> variantsTreeData.setValue(Arrays.asList(new String[] { "VARIANTSTYPES" })));
			allVariantsData.setEnabled(false);

			final ITypedPropertyData<String> componentNameData = FACTORY
					.createTextData(DefaultPropertyId.valueOf(CreateComponentResId.TEXT_Name.name()));
			initComponentName(componentNameData);
			group.addPropertyData(componentNameData);

			IPopupPropertyData<VgbData> documentTemplateData = FACTORY.createPopupPropertyData(
					DefaultPropertyId.valueOf(CreateComponentResId.POPUP_DocumentTemplate.name()), VgbData.class);
			initDocumentTemplate(documentTemplateData);
			group.addPropertyData(documentTemplateData);

			IPopupPropertyData<KypData> componentTemplateData = FACTORY.createPopupPropertyData(
					DefaultPropertyId.valueOf(CreateComponentResId.POPUP_ComponentTemplate.name()), KypData.class);
			initComponentTemplate(componentTemplateData, null);
			group.addPropertyData(componentTemplateData);

			IPopupPropertyData<RakData> componentCategoryData = FACTORY.createPopupPropertyData(
					DefaultPropertyId.valueOf(CreateComponentResId.POPUP_Category.name()), RakData.class);
			initComponentCategory(componentCategoryData);
			group.addPropertyData(componentCategoryData);

			IPopupPropertyData<MaintenanceStatusEnum> componentStatusData = FACTORY.createPopupPropertyData(
					DefaultPropertyId.valueOf(CreateComponentResId.POPUP_Status.name()), MaintenanceStatusEnum.class);
			initComponentStatus(componentStatusData);
			group.addPropertyData(componentStatusData);

			IPopupPropertyData<ComponentTargetMediaEnum> componentTargetMediaData = FACTORY.createPopupPropertyData(
					DefaultPropertyId.valueOf(CreateComponentResId.POPUP_InternetPrintComponent.name()),
					ComponentTargetMediaEnum.class);
			initComponentTargetMedia(componentTargetMediaData);
			group.addPropertyData(componentTargetMediaData);

			// The callback runs only on OK. It hands the creation to a progress dialog and leaves
			// all other buttons without action.
			IPopupWindowView popup = simpleDialog.showCustomDialog(
					resourceMgr.getText(CreateComponentResId.CreateComponentTitle), group,
					AbstractSimpleDialog.OK_CANCEL, type -> {
						if (IPEDialog.ButtonId.OK.equals(type)) {
							Runnable task = () -> {
								try {
									// The keys come from the option entries of the
									// selected-variants list, not from its value. Every entry
									// listed there is passed to the creator.
									KavKeyObj[] catalogVariantKeys = selectedVariantsData.getPropertyOptions().stream()
											.map(item -> item.getData()).toArray(KavKeyObj[]::new);

									boolean isPrint = false;
									boolean isInternet = false;

									// INTERNET sets only the internet flag and PRINT only the
									// print flag. PRINT_AND_INTERNET, or any other value, sets
									// both.
									if (ComponentTargetMediaEnum.INTERNET.equals(componentTargetMediaData.getValue())) {
										isInternet = true;
									} else if (ComponentTargetMediaEnum.PRINT.equals(componentTargetMediaData.getValue())) {
										isPrint = true;
									} else {
										isInternet = true;
										isPrint = true;
									}

									// Briefing is off and translation status is NoTranslation. A
									// null briefing status makes setBasicComponentData leave that
									// field of the new component untouched.
									boolean isBriefing = false;
									ComponentTranslationStatusEnum translationStatus = ComponentTranslationStatusEnum.NoTranslation;
									ComponentBriefingStatusEnum briefingStatus = null;
									// If the user leaves the "none" entries selected, the template
									// and category keys are built from the dummy data with key -1.
									List<KomKeyObj> created = addKomponent(bldKeys, componentNameData.getValue(),
											componentTemplateData.getValue().createKeyObj(), catalogVariantKeys,
											componentCategoryData.getValue().createKeyObj(), isPrint, isInternet,
											isBriefing, translationStatus, componentStatusData.getValue(), briefingStatus,
											masterAccessor.getUserName());

									List<ProKeyObj> selectedProKeys = elementViewModel.getSelectedProKeys();
									// The bridge view is refreshed only if at least one component
									// was created and the master element is still among the
									// selected elements.
									if (!created.isEmpty() && !selectedProKeys.isEmpty() && selectedProKeys.stream()
											.anyMatch(proKey -> proKey.getProkeyi() == masterElementKey)) {
										elementViewModel.refreshBridge();
									}

								} catch (Exception e) {
									// Any failure in the task, such as an exception from the
									// creator, is logged and rethrown as a runtime exception.
									DefaultPEModel.logAndThrowRTException(
											"Cannot create asset components from element asset assignments!", e);
								}
							};

							simpleDialog.showProgressDialog(
									resourceMgr.getText(CreateComponentResId.CreateComponentTitle),
									resourceMgr.getText(OperationsResId.CreateComponentsOp_CreateComponentsTaskName),
									null, task);
						}
					},elementViewModel.getConfigurationAccessor());

			// listener for changes of source editors.
			IPropertyChangeListener listener = event -> {

				// a listener for every editor that allows to enable/disable the ok button.
				// -> this should after changes occur immediately be sufficient to activate/disable
				// the ok button.
				if (event.getSourceId() == null) {
					// Events without a source id are ignored, so they leave the OK button state
					// unchanged.
					return;
				}

				// These values are read before the branches below update the tree and template
				// editors. The OK decision at the end uses the state from the moment of the event.
				final Boolean isLocal = componentLocalData.getValue();
				// Variants count as present only when the tree value is non-empty and the
				// selected-variants list has option entries. A null list or null tree value counts
				// as none.
				final boolean hasVarKeys = variantsTreeData.getValue() != null
						&& !variantsTreeData.getValue().isEmpty() && selectedVariantsData.getPropertyOptions() != null
						&& !selectedVariantsData.getPropertyOptions().isEmpty();
				final IValidationResult nameValidation = componentNameData.getValidationResult();
				// A missing validation result is treated as invalid, so OK stays off until the
				// name has been validated.
				final boolean inNameValid = nameValidation != null
						&& IValidationResult.State.VALID.equals(nameValidation.getState());

				if (event.getSourceId().equals(componentLocalData.getId())) {
					// The tree is editable only while the local checkbox is ticked. The "all
					// variants" button follows the same state.
					variantsTreeData.setReadOnly(!componentLocalData.getValue());
					allVariantsData.setEnabled(componentLocalData.getValue());

				} else if (event.getSourceId().equals(documentTemplateData.getId())) {
					// Switching the document template rebuilds the component template options and
					// resets that choice to "none". Choosing the dummy entry with key -1 loads no
					// templates.
					initComponentTemplate(componentTemplateData, documentTemplateData.getValue() != null
							? documentTemplateData.getValue().createKeyObj() : null);
				}

				// OK requires a valid name. With local ticked it also needs variants. For example,
				// a valid name with local off enables OK, while a valid name with local on and an
				// empty tree disables it.
				popup.setEnabled(IPEDialog.ButtonId.OK, inNameValid && (!isLocal || (isLocal && hasVarKeys)));
			};

			// register listener
			componentNameData.addPropertyChangeListener(listener);
			// All editors share this one listener, so any change recomputes the OK state from
			// every editor.
			componentLocalData.addPropertyChangeListener(listener);
			documentTemplateData.addPropertyChangeListener(listener);
			variantsTreeData.addPropertyChangeListener(listener);
			if (selectedVariantsData != null) {
				selectedVariantsData.addPropertyChangeListener(listener);
			}
			// One synthetic event with the local checkbox as its source sets the initial state:
			// the tree is read-only, the button is disabled, and OK depends on the name.
			listener.propertyChanged(new PEPropertyChangeEvent(componentLocalData, true));
		} catch (Exception e) {
			// Failures while checking or building the dialog are logged and rethrown as a runtime
			// exception, so no dialog appears.
			DefaultPEModel.logAndThrowRTException("Cannot create asset components from element assignments!", e);

		}
	}

	/*
	 * Creates one component for each given asset at the master element and returns
	 * the keys of all created components.
	 */
	public List<KomKeyObj> addKomponent(List<BldKeyObj> bldKeys, String name, KypKeyObj kypKey,
			KavKeyObj[] catalogVariantKeys, RakKeyObj categoryKey, boolean isPrint, boolean isInternet,
			boolean isBriefing, ComponentTranslationStatusEnum translationStatus,
			MaintenanceStatusEnum maintenanceStatus, ComponentBriefingStatusEnum briefingStatus, String userName)
			throws ComoException {
		// The master element is again the first of the selected elements. Every created component
		// belongs to it, whichever asset it is built from.
		final int masterElementKey = elementKeys[0].getProkeyi();
		ArrayList<KomKeyObj> createdCmps = new ArrayList<>();

		// One cursor is shared by all inserts of the loop. Each asset gets a new ComponentCreator2
		// on that cursor.
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			for (BldKeyObj bldKey : bldKeys) {
				// component to add
				final KomData cmp = new KomData();
				// A fresh KomData per asset keeps one insert's data from leaking into the next.
				// Only the asset key differs between iterations.
				setBasicComponentData(cmp, masterElementKey, name, kypKey.getKypkeyi(), categoryKey, isPrint, isInternet,
						isBriefing, translationStatus, maintenanceStatus, briefingStatus);

				final IAccessor globalConfigAccessor = masterAccessor.getMasterDataAccessor()
						.getGlobalCentralConfigAccessor();

				final ComponentCreator2 creator = new ComponentCreator2(sqlAcc, userName, masterElementKey, bldKey,
						catalogVariantKeys, cmp, globalConfigAccessor);
				// No content article is linked to the new components.
				creator.setContentArticleKey(null);
				KomData[] result = creator.insert();
				// insert() may return several records for one asset. All their keys are appended
				// in creation order, so the result can be longer than bldKeys.
				createdCmps.addAll(
						Arrays.stream(result).map(komData -> komData.createKeyObj()).collect(Collectors.toList()));
			}
		}

		return createdCmps;
	}

	// appends a numeric suffix if a picture component with this name already exists
	private String checkAndCorrectComponentName(SQLAccess sqlAcc, int masterElementKey, KavKeyObj[] elementVariantKeys,
			String name) throws ComoException {
		final ComponentsLoader loader = new ComponentsLoader(sqlAcc, masterAccessor.getLocale());
		final ComponentTO[] components = loader.getComponents(masterElementKey,
				Arrays.stream(elementVariantKeys).mapToInt(kavKey -> kavKey.getKavkeyi()).toArray(),
				ComponentTableRowFieldsEnum.values(), (short) 5, true);
		List<String> names = Arrays.stream(components)
				.filter(component -> component.getComponentType() == ComponentTypeEnum.TYPE_PICT.value)
				.map(component -> component.getName()).collect(Collectors.toList());

		if (names.contains(name)) {
			String newName = name + "_";
			int numToken = 1;
			while (names.contains(newName + numToken)) {
				numToken++;
			}

			return newName + numToken;
		}

		return name;
	}

	private void setBasicComponentData(KomData cmp, int masterElementKey, String name, int kypKey,
			RakKeyObj categoryKey, boolean isPrint, boolean isInternet, boolean isBriefing,
			ComponentTranslationStatusEnum translationStatus, MaintenanceStatusEnum maintenanceStatus,
			ComponentBriefingStatusEnum briefingStatus) {
		// Copies the user's choices into the new component record. Category and template are
		// stored as plain integer keys.
		cmp.setKomprokeyi(masterElementKey);
		cmp.setKombezc(name);
		cmp.setKomkypkeyi(kypKey);
		cmp.setKomrakkeyi(categoryKey.getRakkeyi());
		// The print flag is stored as 0 when isPrint is true and 1 otherwise, the opposite sense
		// to the internet and briefing flags below.
		cmp.setKompfls(isPrint ? (short) 0 : (short) 1);
		cmp.setKomifls(isInternet ? (short) 1 : (short) 0);
		cmp.setKombfls(isBriefing ? (short) 1 : (short) 0);
		cmp.setKomflgi(getCmpFlagFromTranslationStatus(translationStatus));
		// maintenanceStatus must not be null. The status popup starts at New, so the dialog always
		// supplies a value.
		cmp.setKomrfgs(maintenanceStatus.value);
		// Without a briefing status the record keeps whatever KomData holds by default for that
		// field.
		if (briefingStatus != null)
			cmp.setKombsts(briefingStatus.value);
	}

	private short getCmpFlagFromTranslationStatus(ComponentTranslationStatusEnum translationStatus) {
		// Compares the enum value fields: NoTranslation gives 0, Marked 1, InTranslation 2 and
		// Translated 3. Any other status also yields 0. A null status fails when its value is
		// read.
		short result = 0;
		if (translationStatus.value == ComponentTranslationStatusEnum.NoTranslation.value) {
			result = 0;
		} else if (translationStatus.value == ComponentTranslationStatusEnum.Marked.value) {
			result = 1;
		} else if (translationStatus.value == ComponentTranslationStatusEnum.InTranslation.value) {
			result = 2;
		} else if (translationStatus.value == ComponentTranslationStatusEnum.Translated.value) {
			result = 3;
		}
		return result;
	}

	private void initComponentStatus(IPopupPropertyData<MaintenanceStatusEnum> componentStatusData)
			throws ComoException {
		componentStatusData.setWidth(CONTROL_WIDTH);
		componentStatusData.setLabelWidth(LABEL_WIDTH);
		componentStatusData.setHeight(CONTROL_HEIGHT);
		componentStatusData.setDefaultName(resourceMgr.getText(CreateComponentResId.POPUP_Status));

		// Initialize Property Options --> MaintenanceStatusEnum
		MaintenanceStatusEnumText enumText = new MaintenanceStatusEnumText(masterAccessor.getLocale());
		// One option per enum constant in declaration order, each labelled with the locale's text
		// for that status.
		final MaintenanceStatusEnum[] values = MaintenanceStatusEnum.values();
		ArrayList<PropertyOption<MaintenanceStatusEnum>> compStatusOptions = new ArrayList<PropertyOption<MaintenanceStatusEnum>>();
		Arrays.stream(values).forEach(statusEnum -> {
			compStatusOptions.add(new PropertyOption<MaintenanceStatusEnum>(enumText.getMaintenanceStatus(statusEnum),
					statusEnum));
		});
		componentStatusData.setPropertyOptions(compStatusOptions);
		// New is preselected, so a status is chosen even if the user never opens the popup.
		componentStatusData.setValue(MaintenanceStatusEnum.New);
	}

	private void initComponentTargetMedia(IPopupPropertyData<ComponentTargetMediaEnum> componentTargetMediaData)
			throws ComoException {
		componentTargetMediaData.setWidth(CONTROL_WIDTH);
		componentTargetMediaData.setLabelWidth(LABEL_WIDTH);
		componentTargetMediaData.setHeight(CONTROL_HEIGHT);
		componentTargetMediaData
				.setDefaultName(resourceMgr.getText(CreateComponentResId.POPUP_InternetPrintComponent));
		// Get the Internet/Print Status
		KatData katData = masterAccessor.getMasterDataAccessor().getCatalog(catalogKey);
		// A flag of 0 or less means the catalog sets no target media. The helper is consulted only
		// for positive flags.
		final int targetMediaFlag = katData.getKatflgi();
		final ComponentTargetMediaEnum catalogTargetMedia = targetMediaFlag > 0
				? CatComponentTypeFlagHelper.getComponentTargetMediaEnum(targetMediaFlag)
				: null;
		// Initialize Property Options -->ComponentTargetMediaEnum
		PropertyOption<ComponentTargetMediaEnum> internet = new PropertyOption<ComponentTargetMediaEnum>(
				resourceMgr.getText(EnumsResourcesResId.TargetMedia_Internet), ComponentTargetMediaEnum.INTERNET);
		PropertyOption<ComponentTargetMediaEnum> print = new PropertyOption<ComponentTargetMediaEnum>(
				resourceMgr.getText(EnumsResourcesResId.TargetMedia_Print), ComponentTargetMediaEnum.PRINT);
		PropertyOption<ComponentTargetMediaEnum> internetPrint = new PropertyOption<ComponentTargetMediaEnum>(
				resourceMgr.getText(EnumsResourcesResId.TargetMedia_Print_And_Internet),
				ComponentTargetMediaEnum.PRINT_AND_INTERNET);
		List<PropertyOption<ComponentTargetMediaEnum>> compTargetMediaOptions;
		// A print-only catalog offers only print, and an internet-only catalog offers only
		// internet. Otherwise all three options are offered, with print first.
		if (ComponentTargetMediaEnum.PRINT.equals(catalogTargetMedia)) {
			compTargetMediaOptions = Arrays.asList(print);
		} else if (ComponentTargetMediaEnum.INTERNET.equals(catalogTargetMedia)) {
			compTargetMediaOptions = Arrays.asList(internet);
		} else {
			compTargetMediaOptions = Arrays.asList(print, internet, internetPrint);
		}

		componentTargetMediaData.setPropertyOptions(compTargetMediaOptions);
		// The first option becomes the default. For a catalog with flag 0, for instance, the
		// options are print, internet and both, and print is preselected.
		componentTargetMediaData.setValue(compTargetMediaOptions.get(0).getData());
	}

	private void initComponentCategory(IPopupPropertyData<RakData> componentCategoryData) throws ComoException {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			componentCategoryData.setWidth(CONTROL_WIDTH);
			componentCategoryData.setLabelWidth(LABEL_WIDTH);
			componentCategoryData.setHeight(CONTROL_HEIGHT);
			componentCategoryData.setDefaultName(resourceMgr.getText(CreateComponentResId.POPUP_Category));

			// init Property Options
			ArrayList<PropertyOption<RakData>> compCategoryOptions = new ArrayList<PropertyOption<RakData>>();

			// The dummy "none" category with key -1 is always first and preselected, so the
			// category value is never null.
			compCategoryOptions.add(
					new PropertyOption<RakData>(resourceMgr.getText(CreateComponentResId.INFO_None), new RakData(-1)));

			// Only categories for picture components of this catalog type are offered.
			RakData[] rakDatas = CategoryLoader.loadAllCategories(sqlAccess, catalogTypeKey,
					ComponentTypeEnum.TYPE_PICT, true);
			Arrays.stream(rakDatas).forEach(rakData -> {
				compCategoryOptions.add(new PropertyOption<RakData>(rakData.getRakbezc(), rakData));
			});

			componentCategoryData.setPropertyOptions(compCategoryOptions);
			componentCategoryData.setValue(compCategoryOptions.get(0).getData());
		}

	}

	private void initDocumentTemplate(IPopupPropertyData<VgbData> documentTemplateData) throws ComoException {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			documentTemplateData.setWidth(CONTROL_WIDTH);
			documentTemplateData.setLabelWidth(LABEL_WIDTH);
			documentTemplateData.setHeight(CONTROL_HEIGHT);
			documentTemplateData.setDefaultName(resourceMgr.getText(CreateComponentResId.POPUP_DocumentTemplate));

			// Document templates are those of the master element only.
			VgbData[] vgbDatas = DocumentTemplateMgr.getAll(sqlAccess, elementKeys[0]);

			// Anlegen eines Dummy-Eintrages ('<keine Vorlage>')
			ArrayList<PropertyOption<VgbData>> docTemplateOptions = new ArrayList<PropertyOption<VgbData>>();
			docTemplateOptions.add(new PropertyOption<VgbData>(
					resourceMgr.getText(CreateComponentResId.INFO_None), new VgbData(-1)));

			// PopupListBox füllen
			Arrays.stream(vgbDatas).forEach(vgbData -> {
				docTemplateOptions.add(new PropertyOption<VgbData>(vgbData.getVgbbezc(), vgbData));
			});

			documentTemplateData.setPropertyOptions(docTemplateOptions);
			// The "none" dummy with key -1 is preselected, so initially the component template
			// popup offers only "none".
			documentTemplateData.setValue(docTemplateOptions.get(0).getData());
		}
	}

	private void initComponentTemplate(IPopupPropertyData<KypData> componentTemplateData,
			VgbKeyObj documentTemplateKey) {
		componentTemplateData.setWidth(CONTROL_WIDTH);
		componentTemplateData.setLabelWidth(LABEL_WIDTH);
		componentTemplateData.setHeight(CONTROL_HEIGHT);
		componentTemplateData.setDefaultName(resourceMgr.getText(CreateComponentResId.POPUP_ComponentTemplate));

		// fill the popuplist box with all regardeless
		ArrayList<PropertyOption<KypData>> compTemplateOptions = new ArrayList<PropertyOption<KypData>>();

		// The list is rebuilt from scratch on every call, starting with the dummy template with
		// key -1. The old options are replaced, not merged.
		compTemplateOptions.add(new PropertyOption<KypData>(resourceMgr.getText(CreateComponentResId.INFO_None),
				new KypData(-1, -1)));

		// Only a real template key, greater than 0, triggers loading. The dummy key -1 and null
		// skip the database.
		if (documentTemplateKey != null && documentTemplateKey.getVgbkeyi() > 0) {
			try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
				// load the picture component templates of the document template
				KypData[] kypDatas = DocumentTemplateMgr.getComponentTemplates(sqlAccess, documentTemplateKey,
						ComponentTypeEnum.TYPE_PICT);

				// if kypdatas not null, fill the kypdata.array
				if (kypDatas != null && kypDatas.length > 0) {
					// Duplicates by name are removed before the list is filled, see
					// getUniqueCompTempl.
					getUniqueCompTempl(kypDatas).forEach(kypData -> {
						compTemplateOptions.add(new PropertyOption<KypData>(kypData.getKypbezc(), kypData));
					});
				}
			} catch (ComoException e) {
				// on load errors only the 'none' option is offered
			}
		}

		// set everything
		componentTemplateData.setPropertyOptions(compTemplateOptions);
		// Every rebuild resets the selection to "none", even if the previous template still
		// exists.
		componentTemplateData.setValue(compTemplateOptions.get(0).getData());
	}

	private void initComponentName(final ITypedPropertyData<String> componentNameData) {

		componentNameData.setWidth(CONTROL_WIDTH);
		componentNameData.setLabelWidth(LABEL_WIDTH);
		componentNameData.setHeight(CONTROL_HEIGHT);
		componentNameData.setDefaultName(resourceMgr.getText(CreateComponentResId.TEXT_Name));

		// A preset name is used only when it is not blank. Otherwise the field starts empty and
		// the mandatory validator marks it invalid.
		if (StringUtils.isNotBlank(componentName)) {
			componentNameData.setValue(componentName);
		}

		// name needs to be provided
		componentNameData.setErrorDisplayPosition(IPropertyData.ErrorDisplayPosition.byParent1);
		// The name must be present, and its length is capped at KomData.getKomFieldLength(9). The
		// listener reads the resulting validation state.
		componentNameData.addValidator(new MandatoryValidator<>(masterAccessor.getLocale()));
		componentNameData.addValidator(MaxLengthValidator.createValidator(masterAccessor.getLocale(),
				KomData.getKomFieldLength(9)));
	}

	private void initComponentVariants(ITablePropertyData<StructuredDataTO> variantsTreeData) {
		variantsTreeData.setDefaultName(resourceMgr.getText(CreateComponentResId.LIST_CatalogVariants));
		variantsTreeData.setWidth(CONTROL_WIDTH);
		variantsTreeData.setLabelWidth(LABEL_WIDTH);
		variantsTreeData.setHeight(VARIANT_TREE_HEIGHT);
		// Starts read-only and empty. Variants therefore count as missing until the local checkbox
		// is ticked and the tree is filled.
		variantsTreeData.setReadOnly(true);
		variantsTreeData.setValue(Collections.emptyList());
	}

	private void initComponentLocal(final ITypedPropertyData<Boolean> componentLocalData) {
		componentLocalData.setHeight(CONTROL_HEIGHT);
		componentLocalData.setLabelWidth(LABEL_WIDTH);
		// Local starts unticked. The listener relies on this value being non-null when it unboxes
		// it.
		componentLocalData.setValue(false);
		componentLocalData.setDefaultName(resourceMgr.getText(ComponentPickupResId.LabelPickupLocal));
	}

	private void initMainText(final ILabelPropertyData mainTextData, String warningMessage) {
		mainTextData.setWidth(MAIN_GROUP_WIDTH);
		String text = resourceMgr.getText(CreateComponentResId.CreateComponentIntroText);
		// With a single argument this is the same as a not-blank check. A warning is added as a
		// second line under the intro text.
		if (StringUtils.isNoneBlank(warningMessage)) {
			mainTextData.setValue(text + "\n" + warningMessage);
		} else
			mainTextData.setValue(text);
	}

	private List<KypData> getUniqueCompTempl(KypData[] kypDataArray) {
		List<KypData> uniqueKypData = new ArrayList<>();
		List<String> uniqueKypbezc = new ArrayList<>();

		// The first entry is always kept, whatever its Kypbfls value. The caller guarantees the
		// array is not empty, because index 0 is read unconditionally.
		String bezc_tmp = kypDataArray.length > 0 ? kypDataArray[0].getKypbezc() : "";
		uniqueKypbezc.add(bezc_tmp);
		uniqueKypData.add(kypDataArray[0]);

		// Get only unique component templates
		for (int i = 1; i < kypDataArray.length; i++) {
			bezc_tmp = kypDataArray[i].getKypbezc();

			// Later entries are kept only if their name is new and Kypbfls is 0. For example,
			// A(0), B(1), A(0), C(0) yields A and C.
			if (!uniqueKypbezc.contains(bezc_tmp) && kypDataArray[i].getKypbfls() == 0) {
				uniqueKypbezc.add(bezc_tmp);
				uniqueKypData.add(kypDataArray[i]);
			}
		}

		return uniqueKypData;
	}

	/**
	 * Checks if one of the clusters of the pictures is a cluster of the elements.
	 * Pictures without clusters always match.
	 * 
	 * @param clustersOfBlds
	 * @param clustersOfElements
	 * 
	 * @return true if the clusters match
	 */
	private boolean clustersOfBldMatchClustersOfElement(Set<CltKeyObj> clustersOfBlds,
			Set<CltKeyObj> clustersOfElements) {
		// Works on the unions of clusters, so one shared cluster is enough. For example, asset
		// clusters {C1, C2} and element clusters {C2} match, even if some asset has only C1.
		for (CltKeyObj cltKeyObj : clustersOfBlds) {
			if (clustersOfElements.contains(cltKeyObj)) {
				return true;
			}
		}

		// No overlap fails, unless the assets have no clusters at all.
		return clustersOfBlds.isEmpty();
	}

	private Set<CltKeyObj> allClustersOfBlds(List<BldKeyObj> assetKeys) throws ComoException {
		ClusterAssignmentMgr clusterAssignmentMgr = new ClusterAssignmentMgr(sessionId);
		Set<CltKeyObj> clustersOfBlds = new HashSet<>();

		// Asks the cluster assignment manager once per asset and merges all answers into one set,
		// so repeated clusters count once.
		for (BldKeyObj assetKey : assetKeys) {
			clustersOfBlds.addAll(Arrays
					.asList(clusterAssignmentMgr.getClustersOfObject(assetKey.getBldkeyi(), LagoDbObjType.DBOBJTYPE_BLD)));
		}
		return clustersOfBlds;
	}

	private Set<CltKeyObj> allClustersOfElements(UserClusterHelper clusterHelper, ProKeyObj[] elementKeys2)
			throws ComoException {
		Set<CltKeyObj> clustersOfElements = new HashSet<>();

		// Whatever the helper returns for each element goes into the set. Elements in the same
		// cluster collapse to one entry.
		for (ProKeyObj elementKey : elementKeys2) {
			CltKeyObj cluster = clusterHelper.getClusterOfElement(elementKey);
			clustersOfElements.add(cluster);
		}

		return clustersOfElements;
	}

	/**
	 * Gets the list of created components. null if nothing was created.
	 */
	public List<KomKeyObj> getCreatedComponentKeys() {
		return createdCmps;
	}

	private List<BldKeyObj> filterAllowedAssets(DataSetLoader dsl, List<BldKeyObj> assetKeys, Date now)
			throws ComoException {

		// All assets are loaded in one call. Records that are not BldData are dropped, and only
		// those usable at the given date remain.
		DataSet[] data = dsl.loadAll(assetKeys.toArray(BldKeyObj[]::new));

		// Keys are rebuilt from the loaded records, so the order follows the loaded array rather
		// than the input list.
		List<BldKeyObj> picturesAllowed = Arrays.stream(data).filter(ds -> ds instanceof BldData)
				.map(ds -> (BldData) ds).filter(bld -> MediaTools.isUseable(bld, now)).map(bld -> bld.createKeyObj())
				.collect(Collectors.toList());

		return picturesAllowed;
	}

	private CltKeyObj determineCluster(UserClusterHelper clusterHelper, ProKeyObj[] elementKeys) throws ComoException {
		// Starts as the sentinel, so an empty element array returns it unchanged.
		CltKeyObj retval = DIFFERENT_CLUSTERS;

		for (int i = 0; i < elementKeys.length; i++) {
			CltKeyObj cluster = clusterHelper.getClusterOfElement(elementKeys[i]);

			// The first element's cluster is the reference. The first later element whose cluster
			// differs, for example C2 in C1, C1, C2, makes the method return the sentinel.
			if (i == 0) {
				retval = cluster;
			} else {
				if (!ClusterHelper.isSameCluster(retval, cluster)) {
					return DIFFERENT_CLUSTERS;
				}
			}
		}

		return retval;
	}

}
