/*
 * Builds a popup that collects the options for generating documents for a set of PIM elements,
 * restores those options from user settings, and on OK saves them and starts document generation.
 * showDialog lays out the controls, fills the sort-field choices and the stored values, and then
 * opens the popup. Change listeners keep dependent fields in step: the template choice reloads
 * page layouts and master pages, the apply-page-layout flag unlocks the force-element-layout flag,
 * and the sort list and the page-break checkbox mirror each other. The property data fields are
 * created in showDialog and used by every other method, so showDialog must run first. Each
 * database step opens its own cursor from the factory and closes it with try-with-resources.
 */
package com.drasalor.lago.views.pim.element.documentsgeneration;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.cluster.UserClusterHelper;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.document.pagegeneration2.dataprovider.IPageGenerationDataProvider;
import com.drasalor.lago.lfc.document.pagegeneration2.dataprovider.PageGenerationDataProvider;
import com.drasalor.lago.lfc.document.pagegeneration2.generator.Generator;
import com.drasalor.lago.lfc.document.pagegeneration2.sort.ISortDataProvider;
import com.drasalor.lago.lfc.document.pagegeneration2.sort.SortDataProvider;
import com.drasalor.lago.lfc.document.pagegeneration2.sort.fields.ArticlePropertySortField;
import com.drasalor.lago.lfc.document.pagegeneration2.sort.fields.ArticleSortField;
import com.drasalor.lago.lfc.document.pagegeneration2.sort.fields.ElementSortField;
import com.drasalor.lago.lfc.document.pagegeneration2.sort.fields.ListingSortField;
import com.drasalor.lago.lfc.document.pagegeneration2.sort.fields.PriceSortField;
import com.drasalor.lago.lfc.document.pagegeneration2.sort.fields.SortField;
import com.drasalor.lago.lfc.document.pagegeneration2.sort.fields.SortFieldTools;
import com.drasalor.lago.lfc.document.template.DocumentTemplateLoader;
import com.drasalor.lago.lfc.elementtype.ElementType;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.interaction.impl.validation.MandatoryValidator;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.DialogConfigurator;
import com.drasalor.lago.lfc.interaction.propertyeditor.ControlType;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IListPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFHBox;
import com.drasalor.lago.lfc.pagelayout.PageLayoutLoader;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.workplan.WorkplanLoader;
import com.drasalor.lago.model.datasets.AbpData;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.MpgData;
import com.drasalor.lago.model.datasets.MpgKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RasData;
import com.drasalor.lago.model.datasets.RasKeyObj;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.enums.WorkflowObjType;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.enums.BooleanDialogResId;
import com.drasalor.lago.resources.enums.DialogResId;
import com.drasalor.lago.resources.enums.DynamicPageGenerationResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.popup.IPopupWindowView;
import com.drasalor.lago.views.util.IUserSettingsAccessor;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.stream.Stream;

/**
 * Holds the state of one dialog opening: the ktyKey and element keys given at construction, plus
 * the property data that showDialog creates. The OK button is enabled only while checkButtonState
 * finds all of its required fields set.
 */
public class DocumentsGenerationDialog {

	/**
	 * Shared factory for the property data controls. sortFieldsData is created through
	 * IF.getPropertyDataFactory() directly, which is the same call this constant is initialized
	 * from.
	 */
	protected static final IPropertyDataFactory FACTORY = IF.getPropertyDataFactory();

	/**
	 * The open popup, set only once showDialog displays it. checkButtonState skips the OK-button
	 * update while this is still null, which is the case during initialization.
	 */
	private IPopupWindowView<?> dialog;

	/**
	 * Backing data of the dialog's controls, all created in showDialog. Every other method reads
	 * or writes them, so none of them may run before showDialog has built them.
	 */
	private IPropertyData<Integer> firstPageData;
	private IPopupPropertyData<Integer> pageAllocationData;
	private IPopupPropertyData<AbpKeyObj> workflowData;
	private IPopupPropertyData<VgbKeyObj> templateData;
	private IPopupPropertyData<RasKeyObj> pageLayoutData;
	private IPopupPropertyData<MpgKeyObj> masterPageData;
	private IPropertyData<Boolean> applyPageLayoutData;
	private IPropertyData<Boolean> enforceApplyElementLayoutData;
	private IPropertyData<Boolean> regenerateDocumentsData;
	private IPropertyData<Boolean> pageBreakData;
	/**
	 * Assigned sort fields, in order. Its options and its value share the same SortField
	 * instances, so a flag set on an option's data shows up in the assigned list and in
	 * SortFieldPropertyOption.getText.
	 */
	private IListPropertyData<SortField> sortFieldsData;

	/**
	 * User-setting keys under which saveUserSettings stores each choice and the init methods read
	 * it back on the next opening. Key-based choices are stored as their integer key, with 0
	 * meaning nothing stored.
	 */
	private static final String DOCUMENTS_GENERATION_FIRST_PAGE = "documentsGenerationFirstPage";
	private static final String DOCUMENTS_GENERATION_PAGE_ALLOCATION = "documentsGenerationPageAllocation";
	private static final String DOCUMENTS_GENERATION_WORKFLOW = "documentsGenerationWorkflow";
	private static final String DOCUMENTS_GENERATION_TEMPLATE = "documentsGenerationTemplate";
	private static final String DOCUMENTS_GENERATION_PAGE_LAYOUT = "documentsGenerationPageLayout";
	private static final String DOCUMENTS_GENERATION_MASTER_PAGE = "documentsGenerationMasterPage";
	private static final String DOCUMENTS_GENERATION_APPLY_PAGE_LAYOUT = "documentsGenerationApplyPageLayout";
	private static final String DOCUMENTS_GENERATION_ENFORCE_ELEMENT_LAYOUT = "documentsGenerationEnforceElementLayout";
	private static final String DOCUMENTS_GENERATION_REGENERATE_DOCUMENTS = "documentsGenerationRegenerateDocuments";
	private static final String DOCUMENTS_GENERATION_SORT_FIELDS = "documentsGenerationSortFields";

	private final CMCursorFactory cursorFactory;
	private final IMasterAccessor masterAccessor;
	private IUserSettingsAccessor userSettingsAccessor;
	private final Locale locale;
	private final ResourceMgr resourceMgr;
	private final KtyKeyObj ktyKey;
	/**
	 * Keys of the elements to generate documents for. initSortFields reads only the first key, so
	 * the list must hold at least one.
	 */
	private final List<ProKeyObj> proKeys;
	/**
	 * Suffix appended to the label of an assigned sort field that starts a new page. It is read
	 * once from the resources in the constructor.
	 */
	private final String pageBreakText;

	public DocumentsGenerationDialog(CMCursorFactory cursorFactory, IMasterAccessor masterAccessor,
			IUserSettingsAccessor userSettingsAccessor, Locale locale, KtyKeyObj ktyKey, List<ProKeyObj> proKeys) {
		this.cursorFactory = cursorFactory;
		this.masterAccessor = masterAccessor;
		this.userSettingsAccessor = userSettingsAccessor;
		this.locale = locale;
		this.ktyKey = ktyKey;
		this.proKeys = proKeys;
		// Texts come from the master accessor's locale, while the locale passed to the constructor
		// goes to the validators and the generator.
		this.resourceMgr = ResourceMgr.getInstance(masterAccessor.getLocale());
		this.pageBreakText = getText(DynamicPageGenerationResId.TextPageBreak);
	}

	/**
	 * Builds the layout in three rows: a top row with the left column of selection fields, a
	 * spacer and the right column of checkboxes; then the sortable sort-field list; then a row
	 * with the page-break checkbox. afterOkFunc may be null; when given, it runs after OK once
	 * generation returns.
	 */
	public void showDialog(Runnable afterOkFunc) {
		final int labelWith = 200;
		final int controlWith = 234;

		PropertiesGroup mainGroup = PropertiesGroup.createLayoutGroup("DocumentsGeneratorDialogContainer", true);
		mainGroup.setPercentWidth(100);
		mainGroup.setPercentHeight(100);

		PropertiesGroup leftSideGroup = PropertiesGroup.createLayoutGroup("LeftSideContainer", true);
		PropertiesGroup rightSideGroup = PropertiesGroup.createLayoutGroup("RightSideContainer", true);

		PropertiesGroup centerSideGroup = PropertiesGroup.createLayoutGroup("CenterSideContainer", true);

		leftSideGroup.setHeight(200);
		rightSideGroup.setHeight(30);
		centerSideGroup.setWidth(50);

		IFHBox mainSplitPanel = IF.getLayoutComponentFactory().createHBox("mainSplitPanel");
		mainSplitPanel.setPercentWidth(100);
		mainSplitPanel.setHeight(210);

		mainSplitPanel.addChild(leftSideGroup);
		mainSplitPanel.addChild(centerSideGroup);
		mainSplitPanel.addChild(rightSideGroup);

		// data for LEFT side panel
		firstPageData = FACTORY.createIntegerData(DocumentsGenerationPropertyId.FIRST_PAGE);
		firstPageData.setDefaultName(getText(DynamicPageGenerationResId.LabelPage));
		firstPageData.setHeight(32);
		firstPageData.setLabelWidth(labelWith);
		firstPageData.setWidth(controlWith);
		// Listeners that call checkButtonState keep the OK button in step with the fields that
		// checkButtonState tests.
		firstPageData.addPropertyChangeListener(e -> checkButtonState());
		leftSideGroup.addPropertyData(firstPageData);

		pageAllocationData = FACTORY.createPopupPropertyData(DocumentsGenerationPropertyId.PAGE_ALLOCATION,
				Integer.class);
		pageAllocationData.setDefaultName(getText(DynamicPageGenerationResId.LabelPages));
		pageAllocationData.setLabelWidth(labelWith);
		pageAllocationData.setWidth(controlWith);
		leftSideGroup.addPropertyData(pageAllocationData);

		workflowData = FACTORY.createPopupPropertyData(DocumentsGenerationPropertyId.WORKFLOW, AbpKeyObj.class);
		workflowData.addValidator(new MandatoryValidator<>(locale));
		workflowData.setDefaultName(getText(DynamicPageGenerationResId.LabelWorkplan));
		workflowData.setLabelWidth(labelWith);
		workflowData.setWidth(controlWith);
		workflowData.addPropertyChangeListener(e -> checkButtonState());
		leftSideGroup.addPropertyData(workflowData);

		templateData = FACTORY.createPopupPropertyData(DocumentsGenerationPropertyId.TEMPLATE, VgbKeyObj.class);
		templateData.addValidator(new MandatoryValidator<>(locale));
		templateData.setDefaultName(getText(DynamicPageGenerationResId.LabelTemplate));
		templateData.setLabelWidth(labelWith);
		templateData.setWidth(controlWith);
		// A new template means new page layouts and master pages. Both lists are reloaded and
		// their stored choices reapplied, and the setValue calls there fire those fields' own
		// listeners, which recheck the OK button.
		templateData.addPropertyChangeListener(e -> {
			initPageLayoutData();
			initMasterPageData();
		});
		leftSideGroup.addPropertyData(templateData);

		pageLayoutData = FACTORY.createPopupPropertyData(DocumentsGenerationPropertyId.PAGE_LAYOUT, RasKeyObj.class);
		pageLayoutData.addValidator(new MandatoryValidator<>(locale));
		pageLayoutData.setDefaultName(getText(DynamicPageGenerationResId.LabelPageLayout));
		pageLayoutData.setLabelWidth(labelWith);
		pageLayoutData.setWidth(controlWith);
		pageLayoutData.addPropertyChangeListener(e -> checkButtonState());
		leftSideGroup.addPropertyData(pageLayoutData);

		masterPageData = FACTORY.createPopupPropertyData(DocumentsGenerationPropertyId.MASTER_PAGE, MpgKeyObj.class);
		masterPageData.addValidator(new MandatoryValidator<>(locale));
		masterPageData.setDefaultName(getText(DynamicPageGenerationResId.LabelMasterPage));
		masterPageData.setLabelWidth(labelWith);
		masterPageData.setWidth(controlWith);
		masterPageData.addPropertyChangeListener(e -> checkButtonState());
		leftSideGroup.addPropertyData(masterPageData);

		// data for RIGHT side panel
		applyPageLayoutData = FACTORY.createBooleanData(DocumentsGenerationPropertyId.APPLY_PAGE_LAYOUT);
		applyPageLayoutData.setDefaultName(getText(DynamicPageGenerationResId.LabelPageLayoutApply));
		// Toggling this flag locks or unlocks the force-element-layout checkbox.
		applyPageLayoutData.addPropertyChangeListener(e -> applyPageLayoutClicked());
		rightSideGroup.addPropertyData(applyPageLayoutData);

		enforceApplyElementLayoutData = FACTORY.createBooleanData(DocumentsGenerationPropertyId.FORCE_ELEMENT_LAYOUT);
		enforceApplyElementLayoutData.setDefaultName(getText(BooleanDialogResId.ApplyLayoutForceElementLayout_text));
		// Starts read-only. initValues then calls applyPageLayoutClicked, which sets the state
		// that matches the loaded apply value.
		enforceApplyElementLayoutData.setReadOnly(true);
		rightSideGroup.addPropertyData(enforceApplyElementLayoutData);

		regenerateDocumentsData = FACTORY.createBooleanData(DocumentsGenerationPropertyId.REGENERATE_DOCUMENTS);
		regenerateDocumentsData.setDefaultName(getText(DynamicPageGenerationResId.RegenerateDocuments));
		rightSideGroup.addPropertyData(regenerateDocumentsData);

		// data for BOTTOM panel - SORT FIELDS
		sortFieldsData = IF.getPropertyDataFactory().createListPropertyData(DocumentsGenerationPropertyId.SORT_FIELDS);
		// Sortable assignment control. Its options are the available fields, and its value is the
		// ordered list of fields chosen for sorting.
		sortFieldsData.setControlType(ControlType.ASSIGNMENT_SORTABLE);
		sortFieldsData.setEnabled(true);
		sortFieldsData.setVisible(true);
		// Set to an empty list rather than null, so that SortFieldPropertyOption.isAssigned can
		// call contains before any field is assigned.
		sortFieldsData.setValue(Collections.emptyList());
		sortFieldsData.setPercentHeight(100);
		sortFieldsData.setDragAllowed(true);
		sortFieldsData.setDropAllowed(true);
		// Selecting entries updates the page-break checkbox through sortFieldClicked.
		sortFieldsData.addPropertyChangeListener(sortFieldClickedListener);

		// data for BOTTOM panel - PAGE BREAK
		PropertiesGroup emptyPageBreakGroup = PropertiesGroup.createLayoutGroup("EmptyPageBreakContainer", true);
		// Empty spacer that pushes the page-break checkbox to the right within its row.
		emptyPageBreakGroup.setWidth(494);
		pageBreakData = FACTORY.createBooleanData(DocumentsGenerationPropertyId.PAGE_BREAK);
		pageBreakData.setDefaultName(getText(DynamicPageGenerationResId.LabelPageBreak));
		// Checking or clearing the box applies its state to the selected sort fields through
		// pageBreakClicked.
		pageBreakData.addPropertyChangeListener(pageBreakClickedListener);

		IFHBox pageBreakSplitPanel = IF.getLayoutComponentFactory().createHBox("pageBreakSplitPanel");
		pageBreakSplitPanel.setPercentWidth(100);
		pageBreakSplitPanel.setHeight(40);
		pageBreakSplitPanel.addChild(emptyPageBreakGroup);
		pageBreakSplitPanel.addChild(pageBreakData);

		// container
		mainGroup.addChild(mainSplitPanel);
		mainGroup.addChild(sortFieldsData);
		mainGroup.addChild(pageBreakSplitPanel);

		// inits
		initSortFields();
		initValues();

		DialogConfigurator configurator = new DialogConfigurator();
		configurator.setMinWidth(970);
		configurator.setMinHeight(560);
		configurator.setPlaceContentDirect(true);

		String title = ResourceMgr.getInstance(masterAccessor.getLocale()).getText(ActionsResId.DocumentsGeneration);

		// Each button press goes to buttonClicked, where only OK does any work.
		dialog = AbstractSimpleDialog.getInstance().showCustomDialog("documentsGenerationDialog", title, mainGroup,
				AbstractSimpleDialog.OK_CANCEL, buttonId -> buttonClicked(buttonId, afterOkFunc), null, configurator);

		// The popup reference is set from here on, so the final checkButtonState call gives the OK
		// button its first real state.
		dialog.setDraggable(true);
		dialog.setResizable(false);

		// set buttons' state
		checkButtonState();
	}

	/**
	 * Copies the checkbox state onto every selected sort field, with a null checkbox value
	 * counting as unchecked. Selected items are matched to options with contains, which uses
	 * equals. The flag is then set on the option's own SortField, which is the instance shared by
	 * the assigned list and the option label.
	 */
	private void pageBreakClicked() {
		boolean pageBreak = pageBreakData.getValue() != null && pageBreakData.getValue();

		List<SortField> selectedItems = sortFieldsData.getSelectedItems();
		List<IPropertyOption<SortField>> selectedOptions = sortFieldsData.getPropertyOptions().stream()
				.filter(opt -> selectedItems.contains(opt.getData())).toList();
		selectedOptions.forEach(opt -> opt.getData().setPageBreak(pageBreak));

		sortFieldsData.removePropertyChangeListener(sortFieldClickedListener);
		// Detach the list listener while pushing the changed flags back, otherwise
		// sortFieldClicked would run and set pageBreakData again. A new
		// list with the same items is set so the assigned entries re-read their labels from
		// SortFieldPropertyOption.getText, which now include or drop the page-break suffix.
		sortFieldsData.setValue(new ArrayList<>(sortFieldsData.getValue()));
		sortFieldsData.addPropertyChangeListener(sortFieldClickedListener);
	}

	/**
	 * Kept in a field so that pageBreakClicked can remove and re-add this same instance around its
	 * programmatic setValue.
	 */
	private final IPropertyChangeListener sortFieldClickedListener = e -> sortFieldClicked();

	/**
	 * Kept in a field so that sortFieldClicked can remove and re-add this exact instance while it
	 * shows the selection's page-break state, without changing the selected fields.
	 */
	private final IPropertyChangeListener pageBreakClickedListener = e -> pageBreakClicked();

	/**
	 * Shows the page-break state of the current selection: the box is checked only when every
	 * selected field has the flag set. Example: with three fields selected and two of them marked,
	 * the flags differ, so the box is cleared. With nothing selected, the box is also cleared.
	 */
	private void sortFieldClicked() {
		List<SortField> selectedItems = sortFieldsData.getSelectedItems();

		boolean pageBreakValue;

		if (selectedItems == null || selectedItems.isEmpty()) {
			pageBreakValue = false;
		} else {
			boolean first = selectedItems.getFirst().isPageBreak();

			boolean allMatch = selectedItems.stream().allMatch(sf -> sf.isPageBreak() == first);

			pageBreakValue = allMatch && first;
		}

		// The checkbox listener is detached while the value is set, so mirroring the selection
		// does not write the flag back onto the selected fields.
		pageBreakData.removePropertyChangeListener(pageBreakClickedListener);
		pageBreakData.setValue(pageBreakValue);
		pageBreakData.addPropertyChangeListener(pageBreakClickedListener);
		checkButtonState();
	}

	/**
	 * Ties the force-element-layout flag to apply-page-layout. When apply is off or null, the
	 * force flag is cleared and made read-only. When apply is on, the force flag becomes editable
	 * and keeps its current value.
	 */
	private void applyPageLayoutClicked() {
		boolean applyPageLayout = applyPageLayoutData.getValue() != null && applyPageLayoutData.getValue();
		if (!applyPageLayout) {
			enforceApplyElementLayoutData.setValue(false);
		}
		enforceApplyElementLayoutData.setReadOnly(!applyPageLayout);
	}

	/**
	 * Restores the stored choices, passing 1 as the default for the first page and false for the
	 * three flags. One cursor serves the workflow and template loads, and any ComoException they
	 * raise is rethrown unchecked.
	 */
	private void initValues() {
		firstPageData.setValue(userSettingsAccessor.getValue(DOCUMENTS_GENERATION_FIRST_PAGE, 1));

		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			initPageAllocationData();
			initWorflowData(sqlAcc);
			// Setting the template value fires its listener, which loads the page layouts and
			// master pages for that template.
			initTemplateData(sqlAcc);
			applyPageLayoutData
					.setValue(userSettingsAccessor.getValue(DOCUMENTS_GENERATION_APPLY_PAGE_LAYOUT, Boolean.FALSE));
			// Called directly so that the read-only state of the force flag matches the loaded
			// value even if setValue raised no change event.
			applyPageLayoutClicked();
			enforceApplyElementLayoutData.setValue(
					userSettingsAccessor.getValue(DOCUMENTS_GENERATION_ENFORCE_ELEMENT_LAYOUT, Boolean.FALSE));
			regenerateDocumentsData
					.setValue(userSettingsAccessor.getValue(DOCUMENTS_GENERATION_REGENERATE_DOCUMENTS, Boolean.FALSE));
		} catch (ComoException e) {
			throw new ComoRuntimeException("Unexpected error while initializing document generation.", e);
		}
	}

	/**
	 * Offers two allocations: the literal 1, and an "all" entry whose value is -1. The stored
	 * value is selected, with 1 as the default.
	 */
	private void initPageAllocationData() {
		List<PropertyOption<Integer>> pageAllocationOptions = List.of(
				new PropertyOption<Integer>("1", 1),
				new PropertyOption<Integer>(getText(DynamicPageGenerationResId.PageAllocationAll), -1));
		pageAllocationData.setPropertyOptions(pageAllocationOptions);
		pageAllocationData.setValue(userSettingsAccessor.getValue(DOCUMENTS_GENERATION_PAGE_ALLOCATION, 1));
	}

	/**
	 * Lists the workplans of the user's accessible clusters for WorkflowObjType.DBOBJTYPE_DOK,
	 * sorts them by name, and selects the stored one.
	 */
	private void initWorflowData(SQLAccess sqlAccess) throws ComoException {

		CltKeyObj[] clusterFilter = masterAccessor.getRightsChecker().getAccessibleClusters();
		WorkplanLoader loader = new WorkplanLoader(sqlAccess);
		AbpData[] workplans = loader.loadWorkplans(false, true, false,
				new WorkflowObjType[] { WorkflowObjType.DBOBJTYPE_DOK }, true, clusterFilter);
		List<AbpData> sortedWorkplans = Stream.of(workplans).sorted(Comparator.comparing(AbpData::getAbpbezc))
				.toList();

		List<PropertyOption<AbpKeyObj>> workplansOptions = sortedWorkplans.stream()
				.map(abpData -> new PropertyOption<>(abpData.getAbpbezc(), abpData.createKeyObj())).toList();

		workflowData.setPropertyOptions(workplansOptions);

		// A stored key of 0 means nothing was stored and never matches. If the stored key is not
		// in the list, the first workplan by name is chosen, and with no workplans the value is
		// null. Example: stored 42 with options keyed 7 and 42 selects 42, while stored 99 selects
		// the first option.
		int predefinedKey = userSettingsAccessor.getValue(DOCUMENTS_GENERATION_WORKFLOW, 0);
		AbpKeyObj chosen = workplansOptions.stream().map(PropertyOption::getData)
				.filter(k -> predefinedKey != 0 && k.getAbpkeyi() == predefinedKey).findFirst().orElseGet(
						() -> workplansOptions.isEmpty() ? null : workplansOptions.getFirst().getData());

		workflowData.setValue(chosen);
	}

	/**
	 * Loads the templates for ktyKey within the user's cluster limitation and keeps only those
	 * whose getVgbspes() is 0. It then sorts them by name and selects the stored one, using the
	 * same fallback rules as the workflow.
	 */
	private void initTemplateData(SQLAccess sqlAccess) throws ComoException {
		UserClusterHelper clusterHelper = new UserClusterHelper(new DataSetLoader(sqlAccess),
				masterAccessor.getRightsChecker(), LagoFeature.CLUSTERS.isVisible());
		VgbData[] templates = new DocumentTemplateLoader(sqlAccess).loadAllForCatalogType(ktyKey,
				clusterHelper.getUserClusterLimitation(ktyKey));

		List<VgbData> sortedTemplates = Stream.of(templates)
				.filter((vgbData) -> vgbData.getVgbspes() == 0)
				.sorted(Comparator.comparing(VgbData::getVgbbezc))
				.toList();

		List<PropertyOption<VgbKeyObj>> templatesOptions = sortedTemplates.stream()
				.map(vgbData -> new PropertyOption<>(vgbData.getVgbbezc(), vgbData.createKeyObj())).toList();

		templateData.setPropertyOptions(templatesOptions);

		int predefinedKey = userSettingsAccessor.getValue(DOCUMENTS_GENERATION_TEMPLATE, 0);
		VgbKeyObj chosen = templatesOptions.stream().map(PropertyOption::getData)
				.filter(k -> predefinedKey != 0 && k.getVgbkeyi() == predefinedKey).findFirst().orElseGet(
						() -> templatesOptions.isEmpty() ? null : templatesOptions.getFirst().getData());

		templateData.setValue(chosen);
	}

	/**
	 * Reloads the page layouts of the current template. The list and value are cleared first, so
	 * no template, a key not above 0, or a template without layouts all leave the field empty, and
	 * checkButtonState then keeps OK disabled. Because it also runs from the template listener, it
	 * opens its own cursor.
	 */
	private void initPageLayoutData() {
		pageLayoutData.setPropertyOptions(Collections.emptyList());
		pageLayoutData.setValue(null);

		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			if (templateData.getValue() != null && templateData.getValue().getVgbkeyi() > 0) {
				RasData[] pageLayouts = PageLayoutLoader.loadPageLayouts(sqlAccess, templateData.getValue());
				if (pageLayouts != null && pageLayouts.length > 0) {
					List<PropertyOption<RasKeyObj>> pageLayoutsOptions = Stream.of(pageLayouts)
							.map(rasData -> new PropertyOption<>(rasData.getRasbezc(), rasData.createKeyObj()))
							.toList();

					pageLayoutData.setPropertyOptions(pageLayoutsOptions);

					// The stored layout key is reapplied if this template offers it; otherwise the
					// first layout in load order is selected.
					int predefinedKey = userSettingsAccessor.getValue(DOCUMENTS_GENERATION_PAGE_LAYOUT, 0);
					RasKeyObj chosen = pageLayoutsOptions.stream().map(PropertyOption::getData)
							.filter(k -> predefinedKey != 0 && k.getRaskeyi() == predefinedKey).findFirst()
							.orElseGet(() -> pageLayoutsOptions.isEmpty() ? null : pageLayoutsOptions.getFirst()
									.getData());

					pageLayoutData.setValue(chosen);
				}
			}
		} catch (ComoException e) {
			throw new ComoRuntimeException("Unexpected error while initializing page layouts.", e);
		}
	}

	/**
	 * Reloads the master pages of the current template, ordered by the first column, with the same
	 * clearing first as the page layouts.
	 */
	private void initMasterPageData() {
		masterPageData.setPropertyOptions(Collections.emptyList());
		masterPageData.setValue(null);

		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			if (templateData.getValue() != null && templateData.getValue().getVgbkeyi() > 0) {
				List<MpgData> masterPages = DataSetUtils.select(MpgData.class)
						.bind(new MpgData.Builder().setMpgvgbkeyi(templateData.getValue().getVgbkeyi()).build())
						.orderBy(MpgData.class, 1).execute(sqlAccess);

				List<PropertyOption<MpgKeyObj>> masterPagesOptions = new ArrayList<>(masterPages.stream()
						.map(mpgData -> new PropertyOption<>(mpgData.getMpgbezc(), mpgData.createKeyObj())).toList());

				// The none entry at index 0, with key 0, is also the fallback: with no stored key,
				// or a stored key this template lacks, none is selected. Example: a stored 0 never
				// matches, so MpgKeyObj(0) is chosen, and generateDocuments later passes null for
				// it.
				masterPagesOptions.add(0, new PropertyOption<>(getText(DynamicPageGenerationResId.MasterPageNone),
						new MpgKeyObj(0)));

				masterPageData.setPropertyOptions(masterPagesOptions);

				int predefinedKey = userSettingsAccessor.getValue(DOCUMENTS_GENERATION_MASTER_PAGE, 0);
				MpgKeyObj chosen = masterPagesOptions.stream().map(PropertyOption::getData)
						.filter(k -> predefinedKey != 0 && k.getMpgkeyi() == predefinedKey).findFirst()
						.orElseGet(() -> masterPagesOptions.isEmpty() ? null : masterPagesOptions.getFirst().getData());

				masterPageData.setValue(chosen);
			}
		} catch (ComoException e) {
			throw new ComoRuntimeException("Unexpected error while initializing master pages.", e);
		}
	}

	/**
	 * Enables OK only when all of these hold: the first page is set and not negative (0 passes), a
	 * page allocation, workflow and template are chosen, and the template offered at least one
	 * page layout, which is selected. Does nothing before the popup exists.
	 */
	private void checkButtonState() {
		boolean allMandatoryFieldsSet = firstPageData.getValue() != null && firstPageData.getValue() >= 0
				&& pageAllocationData.getValue() != null && workflowData.getValue() != null
				&& templateData.getValue() != null && pageLayoutData.getPropertyOptions() != null
				&& !pageLayoutData.getPropertyOptions().isEmpty() && pageLayoutData.getValue() != null;
		if (dialog != null) {
			dialog.setEnabled(IPEDialog.ButtonId.OK, allMandatoryFieldsSet);
		}
	}

	/**
	 * Only OK does anything. Settings are saved before generation, so they persist even if
	 * generation throws. afterOkFunc runs only if generateDocuments returns, which includes the
	 * case where a known generation error was shown as a message.
	 */
	private void buttonClicked(IPEDialog.ButtonId buttonId, Runnable afterOkFunc) {
		if (IPEDialog.ButtonId.OK.equals(buttonId)) {
			saveUserSettings();
			generateDocuments();
			if (afterOkFunc != null) {
				afterOkFunc.run();
			}
		}
	}

	/**
	 * Stores each choice under its key: selections as their integer key, or 0 when empty, and
	 * flags with null stored as false.
	 */
	private void saveUserSettings() {
		userSettingsAccessor.setValue(DOCUMENTS_GENERATION_FIRST_PAGE, firstPageData.getValue());
		userSettingsAccessor.setValue(DOCUMENTS_GENERATION_PAGE_ALLOCATION, pageAllocationData.getValue());
		userSettingsAccessor.setValue(DOCUMENTS_GENERATION_WORKFLOW,
				workflowData.getValue() != null ? workflowData.getValue().getAbpkeyi() : 0);
		userSettingsAccessor.setValue(DOCUMENTS_GENERATION_TEMPLATE,
				templateData.getValue() != null ? templateData.getValue().getVgbkeyi() : 0);
		userSettingsAccessor.setValue(DOCUMENTS_GENERATION_PAGE_LAYOUT,
				pageLayoutData.getValue() != null ? pageLayoutData.getValue().getRaskeyi() : 0);
		userSettingsAccessor.setValue(DOCUMENTS_GENERATION_MASTER_PAGE,
				masterPageData.getValue() != null ? masterPageData.getValue().getMpgkeyi() : 0);
		userSettingsAccessor.setValue(DOCUMENTS_GENERATION_APPLY_PAGE_LAYOUT,
				applyPageLayoutData.getValue() != null && applyPageLayoutData.getValue());
		userSettingsAccessor.setValue(DOCUMENTS_GENERATION_ENFORCE_ELEMENT_LAYOUT,
				enforceApplyElementLayoutData.getValue() != null && enforceApplyElementLayoutData.getValue());
		userSettingsAccessor.setValue(DOCUMENTS_GENERATION_REGENERATE_DOCUMENTS,
				regenerateDocumentsData.getValue() != null && regenerateDocumentsData.getValue());

		// A null or empty sort list is stored as an empty string, which initSortFields treats as
		// nothing stored.
		String serializedSortFields = Optional.ofNullable(sortFieldsData.getValue()).filter(list -> !list.isEmpty())
				.map(SortFieldTools::serialize).orElse("");
		userSettingsAccessor.setValue(DOCUMENTS_GENERATION_SORT_FIELDS, serializedSortFields);
	}

	/**
	 * Builds a generator over one cursor and passes it every dialog value plus the element keys as
	 * an array. Three known ComoException causes are shown to the user as a message, and any other
	 * cause is rethrown unchecked.
	 */
	private void generateDocuments() {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {

			IPageGenerationDataProvider pageGenerationDp = new PageGenerationDataProvider(sqlAccess);
			ISortDataProvider sortDp = new SortDataProvider(sqlAccess);
			Generator generator = new Generator(masterAccessor.getMasterDataAccessor(), sqlAccess,
					masterAccessor.getLFSClient(), pageGenerationDp, sortDp, locale);

			// Both the none entry (key 0) and an empty selection reach the generator as null.
			MpgKeyObj masterPage = null;

			if (masterPageData.getValue() != null && masterPageData.getValue().getMpgkeyi() > 0) {
				masterPage = masterPageData.getValue();
			}

			// Null flag values are passed as false, and the two literal false arguments are fixed
			// for this dialog.
			generator.generateDocs(masterAccessor.getUserName(), "PIM", sortFieldsData.getValue(),
					proKeys.toArray(new ProKeyObj[0]), pageLayoutData.getValue(), templateData.getValue(),
					workflowData.getValue(), masterPage, pageAllocationData.getValue(), firstPageData.getValue(),
					applyPageLayoutData.getValue() != null && applyPageLayoutData.getValue(),
					enforceApplyElementLayoutData.getValue() != null && enforceApplyElementLayoutData.getValue(), false,
					regenerateDocumentsData.getValue() != null && regenerateDocumentsData.getValue(), false);
		} catch (ComoException e) {
			String text = null;
			if (e.hasCauseOfType(ErrorType.GENERATE_DOCS_ELECAT_DIFFER)) {
				text = getText(DynamicPageGenerationResId.DifferentCatalogs);
			} else if (e.hasCauseOfType(ErrorType.GENERATE_DOCS_EXIST_DOCS)) {
				text = getText(DynamicPageGenerationResId.DocumentExist);
			} else if (e.hasCauseOfType(ErrorType.DOC_PAGE_RANGE_EXISTS)) {
				text = getText(DynamicPageGenerationResId.PageRangeExists);
			}

			// A null text means no known cause matched, so the error is treated as unexpected.
			if (text == null) {
				throw new ComoRuntimeException("Unexpected error while generating documents.", e);
			} else {
				AbstractSimpleDialog simpleDialog = AbstractSimpleDialog.getInstance();
				simpleDialog.showMessage(getText(DialogResId.Lago), text, null);
			}
		}
	}

	private String getText(BlockTextId blockTextId) {
		return resourceMgr.getText(blockTextId);
	}

	/**
	 * INIT & VALIDATION OF ASSIGNED SORT FIELDS
	 */

	private void initSortFields() {
		// Builds the available sort fields in a fixed order: article fields, element fields,
		// price, listing and article properties. They are taken from the first element and its
		// first linked article. The stored assignment is then restored.
		List<PropertyOption<SortField>> allSortFieldsOptions = new ArrayList<>();

		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			ProData element = (ProData) DataSetTools.getRow(sqlAccess, proKeys.get(0));

			ArtData assignedArticle = getAssignedArticle(sqlAccess, proKeys.get(0));

			allSortFieldsOptions.addAll(getArticleSortFieldOptions(assignedArticle));
			allSortFieldsOptions.addAll(getElementSortFieldOptions(element));
			allSortFieldsOptions.addAll(getPriceSortFieldOptions());
			allSortFieldsOptions.addAll(getListingSortFieldOptions());
			allSortFieldsOptions.addAll(getArticlePropertySortFieldOptions());

			sortFieldsData.setPropertyOptions(allSortFieldsOptions);

			String serializedSortFields = userSettingsAccessor
					.getValue(DOCUMENTS_GENERATION_SORT_FIELDS, "");

			// Stored text that is empty or does not begin with a JSON array bracket is ignored,
			// leaving nothing assigned.
			if (serializedSortFields.isEmpty() || !serializedSortFields.startsWith("[")) {
				return;
			}

			ArrayNode arrayNode = SortFieldTools.toJsonArray(serializedSortFields);
			if (arrayNode != null) {
				List<SortField> assignedSortFields = new ArrayList<>();

				for (JsonNode node : arrayNode) {
					SortField tempSortField = SortFieldTools.deserializeSortField(node);
					if (tempSortField == null) {
						continue;
					}
					// Each stored field is mapped to the option that equals it. The option's own
					// instance is assigned, carrying the stored page-break flag, so the option and
					// the list share one object. Entries that fail to parse or have no matching
					// option are skipped.
					IPropertyOption<SortField> foundOption = allSortFieldsOptions.stream()
							.filter(opt -> opt.getData().equals(tempSortField)).findFirst().orElse(null);
					if (foundOption != null) {
						foundOption.getData().setPageBreak(tempSortField.isPageBreak());
						assignedSortFields.add(foundOption.getData());
					}
				}
				// If no stored entry survives, the value stays as the empty list set in
				// showDialog.
				if (!assignedSortFields.isEmpty()) {
					sortFieldsData.setValue(assignedSortFields);
				}
			}
		} catch (ComoException e) {
			throw new ComoRuntimeException("Unexpected error while initializing page layouts.", e);
		}
	}

	/**
	 * A single price sort field, with no extension in its label.
	 */
	private List<PropertyOption<SortField>> getPriceSortFieldOptions() {
		List<PropertyOption<SortField>> retSortFieldOptions = new ArrayList<>();
		addSortFieldOption(getText(DynamicPageGenerationResId.PrsFieldPrice), null,
				new PriceSortField(PriceSortField.Fields.PRICE, false), retSortFieldOptions);
		return retSortFieldOptions;
	}

	/**
	 * Valid-from and valid-to listing fields, both with plain labels.
	 */
	private List<PropertyOption<SortField>> getListingSortFieldOptions() {
		List<PropertyOption<SortField>> retSortFieldOptions = new ArrayList<>();
		addSortFieldOption(getText(DynamicPageGenerationResId.LisFieldValidFrom), null,
				new ListingSortField(ListingSortField.Fields.VALID_FROM, false), retSortFieldOptions);
		addSortFieldOption(getText(DynamicPageGenerationResId.LisFieldValidTo), null,
				new ListingSortField(ListingSortField.Fields.VALID_TO, false), retSortFieldOptions);
		return retSortFieldOptions;
	}

	/**
	 * One option per property type of ktyKey, with the sort field keyed by the property type's
	 * data key.
	 */
	private List<PropertyOption<SortField>> getArticlePropertySortFieldOptions() throws ComoException {
		List<PropertyOption<SortField>> retSortFieldOptions = new ArrayList<>();

		PropertyType[] propertyTypes = masterAccessor.getMasterDataAccessor()
				.getPropertyTypes(ktyKey).getProperties();
		for (PropertyType propertyType : propertyTypes) {
			//PRINT FIELD NAME AND FIELD TYPE NAME SEPARATED BY "(FIELD_TYPE)" TEXT
			addSortFieldOption(
					propertyType.getPropertyTypeData().getFtybezc(),
					getText(DynamicPageGenerationResId.FtyFieldArticeProperty),
					new ArticlePropertySortField(propertyType.getPropertyTypeDataKey(), false),
					retSortFieldOptions);
		}
		return retSortFieldOptions;
	}

	/**
	 * Offers the article type itself plus the fields found at the fixed indexes below. A missing
	 * article or article type yields no options. Null field slots are skipped, so a field only
	 * appears if the type defines it.
	 */
	private List<PropertyOption<SortField>> getArticleSortFieldOptions(ArtData article) throws ComoException {
		List<PropertyOption<SortField>> retSortFieldOptions = new ArrayList<>();

		if (article == null) {
			return retSortFieldOptions;
		}

		ArticleType articleType = masterAccessor.getMasterDataAccessor()
				.getArticleType(new AtyKeyObj(article.getArtatykeyi()));
		if (articleType == null) {
			return retSortFieldOptions;
		}

		ILagoField[] fields = articleType.getFields();

		addSortFieldOption(articleType.getArticleTypeData().getAtybezc(),
				getText(DynamicPageGenerationResId.ArtFieldType),
				new ArticleSortField(ArticleSortField.Fields.TYPE, false),
				retSortFieldOptions);

		for (int i = 0; i < fields.length; i++) {
			if (fields[i] == null) {
				continue;
			}
			// fixed positions of the article type's fields; 13-22 are the user fields
			if (i == 7) {
				addSortFieldOption(getText(DynamicPageGenerationResId.ArtFieldName),
						null,
						new ArticleSortField(ArticleSortField.Fields.NAME, false),
						retSortFieldOptions);
			} else if (i == 9) {
				addSortFieldOption(getText(DynamicPageGenerationResId.ArtFieldArtNumber),
						null,
						new ArticleSortField(ArticleSortField.Fields.ART_NUMBER, false),
						retSortFieldOptions);
			} else if (i == 10) {
				addSortFieldOption(getText(DynamicPageGenerationResId.ArtFieldOrderNumber),
						null,
						new ArticleSortField(ArticleSortField.Fields.ORDER_NUMBER, false),
						retSortFieldOptions);
			} else if (i == 13 || i == 14 || i == 15 || i == 16 || i == 17
					|| i == 18 || i == 19 || i == 20 || i == 21 || i == 22) {

				// User fields are numbered from 1, so index 13 gives suffix 1 and index 22 gives
				// 10. The enum constant is looked up by the field's database column name, and the
				// label is the field's own name.
				String extraName = getText(DynamicPageGenerationResId.ArtUserField) + String.valueOf(i - 13 + 1);
				ArticleSortField.Fields fieldEnum = ArticleSortField.Fields.getByDbFieldName(fields[i].getDBFieldName());
				addSortFieldOption(
						fields[i].getName(),
						extraName,
						new ArticleSortField(fieldEnum, false),
						retSortFieldOptions);
			}
		}

		return retSortFieldOptions;
	}

	/**
	 * Applies the same scheme to the type of the given element, looked up among the element types
	 * of ktyKey. A missing element or element type yields no options.
	 */
	private List<PropertyOption<SortField>> getElementSortFieldOptions(ProData element) throws ComoException {
		List<PropertyOption<SortField>> retSortFieldOptions = new ArrayList<>();

		if (element == null) {
			return retSortFieldOptions;
		}

		ElementType elementType = masterAccessor.getMasterDataAccessor()
				.getElementTypes(ktyKey)
				.getElementType(new EtyKeyObj(element.getProetykeyi()));

		if (elementType == null) {
			return retSortFieldOptions;
		}

		ILagoField[] fields = elementType.getFields();

		addSortFieldOption(
				elementType.getElementTypeData().getEtybezc(),
				getText(DynamicPageGenerationResId.ProFieldType),
				new ElementSortField(ElementSortField.Fields.TYPE, false),
				retSortFieldOptions);

		for (int i = 0; i < fields.length; i++) {
			if (fields[i] == null) {
				continue;
			}
			// fixed positions of the element type's fields; 27-36 are the user fields
			if (i == 11) {
				addSortFieldOption(getText(DynamicPageGenerationResId.ProFieldName), null,
						new ElementSortField(ElementSortField.Fields.NAME, false),
						retSortFieldOptions);
			} else if (i == 27 || i == 28 || i == 29 || i == 30 || i == 31
					|| i == 32 || i == 33 || i == 34 || i == 35 || i == 36) {

				// Index 27 gives user field 1, and index 36 gives 10.
				String extraName = getText(DynamicPageGenerationResId.ProUserField) + String.valueOf(i - 27 + 1);
				ElementSortField.Fields fieldEnum = ElementSortField.Fields.getByDbFieldName(fields[i].getDBFieldName());
				addSortFieldOption(
						fields[i].getName(),
						extraName,
						new ElementSortField(fieldEnum, false),
						retSortFieldOptions);
			}
		}

		return retSortFieldOptions;
	}

	/**
	 * Finds the article linked to an element. An AezData condition carries the element key and its
	 * getProkavkeyi value, and ArtData rows are read together with that condition. Returns the
	 * first row found, or null.
	 */
	private ArtData getAssignedArticle(SQLAccess sqlAccess, ProKeyObj proKey) throws ComoException {
		AezData conditionAezData = new AezData();
		conditionAezData.setAezprokeyi(proKey.getProkeyi());
		conditionAezData.setAezkavkeyi(proKey.getProkavkeyi());

		List<ArtData> foundArtDatas = DataSetTools.getRows(sqlAccess, ArtData.class,
				new AbstractDataSet[] { new ArtData(), conditionAezData });

		if (!foundArtDatas.isEmpty()) {
			return foundArtDatas.get(0);
		}
		return null;
	}

	/**
	 * Adds an option labelled with the name alone or, when an extended name is given, with the
	 * extended name in parentheses after it; for example, "Name" and "Type" give "Name (Type)".
	 * Options are SortFieldPropertyOption, so their label can show the page-break suffix.
	 */
	private void addSortFieldOption(
			String name, String extendedName,
			SortField sortField,
			List<PropertyOption<SortField>> fieldsArr) {

		String finalName = name;
		if (extendedName != null) {
			finalName += " (" + extendedName + ")";
		}

		fieldsArr.add(new SortFieldPropertyOption(finalName, sortField));
	}

	/**
	 * Option whose label reflects the page-break state of its SortField while that field is
	 * assigned.
	 */
	private final class SortFieldPropertyOption extends PropertyOption<SortField> {
		public SortFieldPropertyOption(String text, SortField data) {
			super(text, data);
		}

		@Override
		public String getText() {
			// Example: an assigned field labelled "Price" with its flag set shows "Price", a space
			// and pageBreakText. The same field in the available list shows "Price" alone.
			if (getData().isPageBreak() && isAssigned()) {
				return super.getText() + " " + pageBreakText;
			} else {
				return super.getText();
			}
		}

		private boolean isAssigned() {
			// Guards calls made before showDialog has created the list data.
			if (sortFieldsData == null) {
				return false;
			}
			// contains relies on SortField.equals, so any equal field in the assigned list counts
			// as assigned.
			return sortFieldsData.getValue().contains(getData());
		}
	}

}
