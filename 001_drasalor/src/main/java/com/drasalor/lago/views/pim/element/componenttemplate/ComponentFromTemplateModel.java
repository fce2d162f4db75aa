/*
 * Builds the property-editor model for creating components from templates: a group with popups for
 * document template, component type and project variant type, a filtered table of component
 * templates and a preview of the selected row. init fills the raw-text data first and then the
 * group. Listeners on the popups reload or refilter the table rows read from the shared
 * tableContainer field, and the table listener rebuilds the preview.
 * showCreateComponentTemplateDialog opens a second dialog whose group is kept in
 * dialogCreateComponentGroup, and its OK handler runs the cluster and template checks before
 * creating components through the data provider. setElementData has to be called before that
 * dialog opens, because creation reads the element's keys.
 */
package com.drasalor.lago.views.pim.element.componenttemplate;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.cluster.ClusterHelper;
import com.drasalor.lago.lfc.component.template.ComponentTemplateGlobalLocal;
import com.drasalor.lago.lfc.component.template.ComponentTranslationStatusEnumText;
import com.drasalor.lago.lfc.interaction.assembly.AssemblyInteractionModelTools;
import com.drasalor.lago.lfc.interaction.assembly.tablehierarchy.TableHierarchyContainer;
import com.drasalor.lago.lfc.interaction.impl.validation.MandatoryValidator;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.ILabelPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IListPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPreviewPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.IFrameworkObject;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KypData;
import com.drasalor.lago.model.datasets.KypKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RakData;
import com.drasalor.lago.model.datasets.ThiData;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.lago.model.enums.ComponentTargetMediaEnum;
import com.drasalor.lago.model.enums.ComponentTemplateStdKeysEnum;
import com.drasalor.lago.model.enums.ComponentTranslationStatusEnum;
import com.drasalor.lago.model.enums.MaintenanceStatusEnum;
import com.drasalor.lago.model.structs.TypedKey;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.enums.AssemblyBridgeResId;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.CompTemplatesViewResId;
import com.drasalor.lago.resources.enums.CreateComponentResId;
import com.drasalor.lago.resources.enums.DialogResId;
import com.drasalor.lago.resources.enums.PluginResId;
import com.drasalor.lago.resources.enums.TasksResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.popup.IPopupWindowView;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;

/**
 * Implements the remotely accessed PE model on top of DefaultPEModel, so the inherited group
 * helpers (addPropertiesGroup, addToGroup, removeFromGroup, getPropertyData) hold every property
 * this class creates.
 */
public class ComponentFromTemplateModel extends DefaultPEModel implements IRemotelyAccessedPEModel {

	/**
	 * Extra pixels subtracted with the label width when adjustItemSize derives an item's width.
	 */
	private static final int ADDITIONAL_SPACES = 5;
	/**
	 * Label width given to dialog items that have a default name, and also subtracted from the
	 * group width. In the 900-pixel dialog each item gets 900 - 155 - 5 = 740 pixels.
	 */
	private static final int DEFAULT_LABEL_WIDTH = 155;
	private static final int DEFAULT_HEIGHT = 32;
	/**
	 * Row keys that contain this table name are skipped by populateComponentTemplatePreview, so
	 * selecting such a row shows no preview.
	 */
	private static final String COMPONENT_HIERARCHY_SHORTCUT = ThiData.TABLEINFO.getTable();
	/**
	 * Separator for a row's additional information. filterComponentTemplates expects exactly three
	 * parts: component type, a 0/1 flag and a project variant type key.
	 */
	private static final String SEPARATOR_CHARS = "_";
	public static final ConfigurableUiItem MODEL_ID = ConfigurableUiItem.SUBGROUP_PIM_ELEMENT_COMPONENT_BRIDGE;
	/**
	 * Key of the raw-text template, set only when showRawText is true. It is the fallback key when
	 * a selected row key cannot be decoded.
	 */
	private KypKeyObj rawTextKypKey;
	/**
	 * Kept as the concrete LFC class, because the constructor casts the interface argument to it.
	 */
	private final ComponentFromTemplateDataProviderLFC dataProvider;
	/** The property data factory */
	private static IPropertyDataFactory factory = IF.getPropertyDataFactory();

	/**
	 * Locale used for resource texts, translation-state texts and validator messages.
	 */
	private final Locale locale;
	private final AbstractSimpleDialog simpleDialog;

	private final ResourceMgr resourceManager;
	private ProData elementData;
	private final KatKeyObj projectKey;
	private final KtyKeyObj projectTypeKey;
	/**
	 * Holds the container of the currently selected document template. The type, variant and table
	 * code read rows from it, so it has to be replaced before refiltering.
	 */
	private TableHierarchyContainer tableContainer;
	private final boolean showRawText;
	/**
	 * Raw-text row, which filterComponentTemplates puts at the head of the list for the types that
	 * allow it. It stays null when showRawText is false.
	 */
	private StructuredDataTO rawText;
	private KypData rawTextComponentTemplateData;
	/**
	 * Group of the most recent create-component dialog. The dialog button listener and
	 * createComponents read their values from it.
	 */
	private PropertiesGroup dialogCreateComponentGroup;
	private final List<IPropertyOption<ComponentTranslationStatusEnum>> translationStateOptions;
	private final List<IPropertyOption<ComponentTargetMediaEnum>> targetMediumOptions;
	/**
	 * Maintenance-status options, built by initDialogStatus on its first call and reused by later
	 * dialogs.
	 */
	private List<IPropertyOption<MaintenanceStatusEnum>> dialoStatusOptions;
	/**
	 * Project variants loaded for the element by initDialogProjectVariantsList. The "all variants"
	 * button sets the list to them.
	 */
	private List<KavData> projectVariantsData = new ArrayList<>();
	private final ProKeyObj preselectedProKey;

	public ComponentFromTemplateModel(
		IComponentFromTemplateDataProviderLFC dataProvider,
		Locale locale,
		AbstractSimpleDialog simpleDialog,
		KatKeyObj projectKey,
		KtyKeyObj projectTypeKey,
		boolean showRawText,
		ProKeyObj preselectedProKey
	) {
		// Only these three arguments are checked. The project key, project type key and
		// preselected element key may be null and are passed to the data provider as they are.
		SafeGuard.notNull(dataProvider, "Data provider has to be not null.");
		SafeGuard.notNull(locale, "Locale has to be not null.");
		SafeGuard.notNull(simpleDialog, "SimpleDialog has to be not null.");

		this.dataProvider = (ComponentFromTemplateDataProviderLFC) dataProvider;
		this.locale = locale;
		this.simpleDialog = simpleDialog;
		// Resource manager for this locale. Every localized label and message in the model comes
		// from it.
		resourceManager = ResourceMgr.getInstance(this.locale);
		this.projectKey = projectKey;
		this.projectTypeKey = projectTypeKey;
		this.preselectedProKey = preselectedProKey;
		this.showRawText = showRawText;

		final ComponentTranslationStatusEnumText translationStateTexts = new ComponentTranslationStatusEnumText(
			this.locale
		);
		// Translation-state options are built once, sorted by their localized text, and shared by
		// every dialog's translation-status popup.
		translationStateOptions = Arrays
			.asList(ComponentTranslationStatusEnum.values())
			.stream()
			.map(
				translationState ->
					new PropertyOption<ComponentTranslationStatusEnum>(
						translationStateTexts.getTranslationStatus(translationState),
						translationState
					)
			)
			.sorted((t1, t2) -> t1.getText().compareTo(t2.getText()))
			.collect(Collectors.toList());

		// Target-medium options are built the same way, with texts from the data provider.
		// initDialogTargetMedia narrows them to the catalog's medium.
		targetMediumOptions =
			Arrays
				.stream(ComponentTargetMediaEnum.values())
				.map(enumValue -> createTargetMediumOption(enumValue))
				.sorted((tar1, tar2) -> tar1.getText().compareTo(tar2.getText()))
				.collect(Collectors.toList());

		// Registers every property id of ComponentFromTemplatePropertyId with
		// addIdForSuppressModelChange, dialog ids included.
		Arrays
			.stream(ComponentFromTemplatePropertyId.values())
			.forEach(propertyId -> addIdForSuppressModelChange(propertyId));
	}

	@Override
	public IPEModel.PEModelMode getMode() {
		// isNewMode always returns true, so the model always reports DIRTY_WHEN_INITIALIZED and
		// the second return is never reached.
		if (isNewMode()) {
			return IPEModel.PEModelMode.DIRTY_WHEN_INITIALIZED;
		}

		return IPEModel.PEModelMode.DIRTY_WHEN_CHANGED;
	}

	public boolean isNewMode() {
		return true;
	}

	@Override
	public void init() {
		// The cascading-update bracket groups every property added during initialization into one
		// update for model listeners.
		modelListenerSupprt.startCascadingUpdate();
		// Raw text must come first: building the table's initial rows reads rawText, and a preview
		// falls back to rawTextKypKey.
		initializeRawText();
		initializeComponentTemplateGroup();
		modelListenerSupprt.stopCascadingUpdate();
	}

	private void initializeRawText() {
		// With showRawText false, the three raw-text fields stay null, so no raw-text row is
		// offered and undecodable keys give no preview.
		if (showRawText) {
			rawTextKypKey = dataProvider.createRawTextKypKeyObj();
			rawText = dataProvider.createRawText();
			rawTextComponentTemplateData = dataProvider.createRawTextComponentTemplateData();
		}
	}

	private void initializeComponentTemplateGroup() {
		final String localizedBridgeName = resourceManager.getText(
			ActionsResId.OpenComponentTemplatesAction_text
		);

		final String bridgeGroupId = ComponentFromTemplatePropertyId.GROUPID_COMPONENT_TEMPLATES.getPropertyId();
		// The group fills the full width and height and lays out its items with spacing. It is
		// registered before any property is added to it by object id.
		final BridgePropertiesGroup componentTemplateGroup = new BridgePropertiesGroup(
			bridgeGroupId,
			localizedBridgeName,
			null
		);

		componentTemplateGroup.setHorizontalVertical(true);
		componentTemplateGroup.setPercentWidth(100);
		componentTemplateGroup.setPercentHeight(100);
		componentTemplateGroup.setLayoutGroup(true);
		componentTemplateGroup.setUseSpacingBetweenItems(true);
		componentTemplateGroup.setVisible(true);

		addPropertiesGroup(componentTemplateGroup);

		// Asks the data provider for the default document template of the preselected element
		// within the project. It may be null, and then the first sorted template is used.
		final VgbData documentTemplateData = dataProvider.getDocumentTemplate(preselectedProKey, projectKey);

		final IPopupPropertyData<VgbData> documentTemplate = initDocumentTemplate(
			resourceManager,
			projectTypeKey,
			dataProvider,
			documentTemplateData
		);
		addToGroup(componentTemplateGroup.getObjectId(), documentTemplate);

		final IPopupPropertyData<ComponentTypeFilterEnum> type = initType();
		// Each addToGroup call names the property added just before it, which keeps the order
		// document template, type, variant and table.
		addToGroup(
			componentTemplateGroup.getObjectId(),
			type,
			ComponentFromTemplatePropertyId.DOCUMENT_TEMPLATE
		);

		// The variant popup must exist before the table is built, because the table's initial
		// filter calls getSelectedProjectVariantTypeKey, which fails when that property is
		// missing.
		final IPopupPropertyData<KvtData> variant = initVariants(
			resourceManager,
			projectTypeKey,
			dataProvider
		);
		addToGroup(
			componentTemplateGroup.getObjectId(),
			variant,
			ComponentFromTemplatePropertyId.TYPE
		);

		// The table is built only for the value the popup ended up with, which is the default
		// template or the first option.
		final VgbData docTemplateSelection = documentTemplate.getValue();

		final TableHierarchyContainer hierarchyTableContainer =
			docTemplateSelection != null
				? dataProvider.getComponentTemplates(docTemplateSelection)
				: null;
		// When no document template is selected or no container comes back, no table property is
		// added and tableContainer keeps its previous value (null on the first init).
		if (hierarchyTableContainer != null) {
			tableContainer = hierarchyTableContainer;
			// The table shows as a tree without column headers.
			final StructuredDataInfoTO structuredDataInfo = getStructuredDataInfoFromTableContainer(
				hierarchyTableContainer,
				true,
				false
			);

			final String localizedEmptyText = resourceManager.getText(
				AssemblyBridgeResId.Text_NoComponentTemplatesFound
			);

			final ITablePropertyData<StructuredDataTO> componentTemplatesTable = initComponentTemplatesTable(
				hierarchyTableContainer,
				structuredDataInfo,
				ComponentFromTemplatePropertyId.TABLE,
				localizedEmptyText,
				componentTemplateGroup
			);

			addToGroup(
				componentTemplateGroup.getObjectId(),
				componentTemplatesTable,
				ComponentFromTemplatePropertyId.PROJECT_VARIANT_TYPES
			);
		}
	}

	/**
	 * Creates the document-template popup, fills it with the templates of the project type and
	 * preselects one. Its listener reloads the template table whenever the selection changes.
	 */
	private IPopupPropertyData<VgbData> initDocumentTemplate(
		ResourceMgr resourceManager,
		KtyKeyObj projectTypeKey,
		ComponentFromTemplateDataProviderLFC dataProvider,
		VgbData defaultDocTemplate
	) {
		final IPopupPropertyData<VgbData> documentTemplate = factory.createPopupPropertyData(
			ComponentFromTemplatePropertyId.DOCUMENT_TEMPLATE,
			VgbData.class
		);

		final String localizedDocumentTemplateDefaultName = resourceManager.getText(
			CompTemplatesViewResId.CompTemplatesView_docTempalteLabel
		);

		documentTemplate.setDefaultName(localizedDocumentTemplateDefaultName);

		final List<VgbData> documentTemplates = dataProvider.getDocumentTemplates(projectTypeKey);

		// Options are sorted by template name. An empty result gives an empty option list, and the
		// popup then keeps the default template passed in, which may be null.
		final List<IPropertyOption<VgbData>> documentTemplateOptions = documentTemplates.isEmpty()
			? Collections.emptyList()
			: documentTemplates
				.stream()
				.map(template -> new PropertyOption<>(template.getVgbbezc(), template))
				.sorted((vgb1, vgb2) -> vgb1.getText().compareTo(vgb2.getText()))
				.collect(Collectors.toList());

		documentTemplate.setPropertyOptions(documentTemplateOptions);

		// A non-null default wins. Otherwise the first option by name is chosen, as long as its
		// data is not null. For example, with no default and templates "B", "A", the choice is
		// "A".
		final VgbData preselectedDocumentTemplate = defaultDocTemplate == null
			&& !documentTemplateOptions.isEmpty()
			&& documentTemplateOptions.get(0).getData() != null
			? documentTemplateOptions.get(0).getData()
			: defaultDocTemplate;

		// The second argument of setValue is passed as true for every initial value set in this
		// model.
		documentTemplate.setValue(preselectedDocumentTemplate, true);

		// Reacts only to events whose source is a popup holding a VgbData, so clearing the
		// selection changes nothing.
		documentTemplate.addPropertyChangeListener(event -> {
			if (
				event != null &&
				event.getSource() != null && event.getSource() instanceof IPopupPropertyData &&
				event.getSource().getValue() != null && event.getSource().getValue() instanceof VgbData
			) {
				final VgbData currentDocumentTemplate = (VgbData) event.getSource().getValue();
				// This listener and init write the tableContainer field. The type and variant
				// listeners read their rows from that field.
				tableContainer = dataProvider.getComponentTemplates(currentDocumentTemplate);

				// A null container from the data provider stops the update here, before the table
				// is touched.
				SafeGuard.notNull(tableContainer, "tableContainer has to be not null.");

				final ITablePropertyData<StructuredDataTO> componentTemplatesTable = getPropertyComponentTable();
				// Adds the actions of the newly loaded container to the existing table.
				tableContainer.getActions().forEach(componentTemplatesTable::addAction);

				// Rows are filtered with the current type and variant selections, so changing the
				// document template keeps both filters in effect.
				final ComponentTypeFilterEnum selectedComponentType = getSelectedComponentType();
				final Integer selectedProjectVariantTypeKey = getSelectedProjectVariantTypeKey();
				List<StructuredDataTO> tableRows = dataProvider.getRowsFromTableContainer(
					tableContainer
				);
				tableRows =
					filterComponentTemplates(
						selectedComponentType,
						selectedProjectVariantTypeKey,
						tableRows
					);

				componentTemplatesTable.setRowData(tableRows);
				// The preview belonged to a row of the previous template's table, so it is removed
				// inside its own cascading update.
				modelListenerSupprt.startCascadingUpdate();
				removeFromGroup(
					ComponentFromTemplatePropertyId.GROUPID_COMPONENT_TEMPLATES.getPropertyId(),
					ComponentFromTemplatePropertyId.PREVIEW_COMPONENT_TEMPLATE.getPropertyId()
				);
				modelListenerSupprt.stopCascadingUpdate();
			}
		});

		return documentTemplate;
	}

	/**
	 * Creates the single-selection, drag-only table of component templates, fills it with filtered
	 * rows and adds a listener that rebuilds the preview on selection changes.
	 */
	private ITablePropertyData<StructuredDataTO> initComponentTemplatesTable(
		TableHierarchyContainer tableContainer,
		StructuredDataInfoTO structuredDataInfo,
		IPropertyId tablePropertyId,
		String localizedEmptyText,
		BridgePropertiesGroup componentTemplateGroup
	) {
		final ITablePropertyData<StructuredDataTO> componentTemplatesTable = factory.createTablePropertyData(
			tablePropertyId,
			structuredDataInfo,
			localizedEmptyText
		);

		// The data id combines a fixed prefix with the table's property id, for example
		// "GROUPID_RESULT_KYP_" followed by the TABLE id.
		final String dataId = "GROUPID_RESULT_KYP_" + tablePropertyId.getPropertyId();
		componentTemplatesTable.getStructuredDataInfo().setDataId(dataId);

		componentTemplatesTable.setMultiselectionSupported(false);
		componentTemplatesTable.setDragAllowed(true);
		componentTemplatesTable.setDropAllowed(false);

		// Row actions come from the container. The document-template listener adds the actions of
		// each newly loaded container in the same way.
		tableContainer
			.getActions()
			.forEach(action -> componentTemplatesTable.addAction(action));

		List<StructuredDataTO> tableRows = dataProvider.getRowsFromTableContainer(tableContainer);
		// At this point the type popup holds ALL and the variant popup holds its first option, as
		// set while the group was built.
		final ComponentTypeFilterEnum selectedComponentType = getSelectedComponentType();
		final Integer selectedProjectVariantTypeKey = getSelectedProjectVariantTypeKey();

		tableRows =
			filterComponentTemplates(selectedComponentType, selectedProjectVariantTypeKey, tableRows);

		componentTemplatesTable.setRowData(tableRows);

		// The whole listener body runs in a cascading update, so removing and re-adding the
		// preview reaches model listeners as one change.
		componentTemplatesTable.addPropertyChangeListener(event -> {
			modelListenerSupprt.startCascadingUpdate();
			// The preview is rebuilt only when the source is a table whose row data is a list with
			// a StructuredDataTO as its first element.
			if (
				event != null &&
				event.getSource() instanceof ITablePropertyData &&
				((ITablePropertyData<?>) event.getSource()).getRowData() instanceof List &&
				((ITablePropertyData<?>) event.getSource()).getRowData().get(
					0
				) instanceof StructuredDataTO
			) {
				@SuppressWarnings("unchecked")
				final ITablePropertyData<StructuredDataTO> table = (ITablePropertyData<StructuredDataTO>) event.getSource();
				populateComponentTemplatePreview(table, componentTemplateGroup);
			}
			modelListenerSupprt.stopCascadingUpdate();
		});
		return componentTemplatesTable;
	}

	/**
	 * Creates the project-variant-type popup for the project type. Its listener refilters the
	 * table by the newly chosen variant type.
	 */
	private IPopupPropertyData<KvtData> initVariants(
		ResourceMgr resourceManager,
		KtyKeyObj projectTypeKey,
		ComponentFromTemplateDataProviderLFC dataProvider
	) {
		final IPopupPropertyData<KvtData> variant = factory.createPopupPropertyData(
			ComponentFromTemplatePropertyId.PROJECT_VARIANT_TYPES,
			KvtData.class
		);

		final String localizedVariantDefaultName = resourceManager.getText(
			CompTemplatesViewResId.CompTemplatesView_catVariantTypeLabel
		);

		variant.setDefaultName(localizedVariantDefaultName);

		final List<KvtData> projectVariantTypes = dataProvider.getProjectVariantTypes(projectTypeKey);

		// Options keep the order returned by the data provider and are not sorted, unlike the
		// other popups.
		final List<IPropertyOption<KvtData>> projectVariantTypeOptions = projectVariantTypes
			.stream()
			.map(kvtData -> new PropertyOption<KvtData>(kvtData.getKvtbezc(), kvtData))
			.collect(Collectors.toList());

		variant.setPropertyOptions(projectVariantTypeOptions);

		// The first variant type is preselected, so getSelectedProjectVariantTypeKey finds a
		// KvtData value as soon as the popup is in the model.
		final KvtData preselectedProjectVariantType = projectVariantTypeOptions.get(0).getData();

		variant.setValue(preselectedProjectVariantType, true);

		variant.addPropertyChangeListener(event -> {
			if (
				event != null &&
				event.getSource() instanceof IPropertyData<?> &&
				event.getSource().getValue() instanceof KvtData
			) {
				// The key is taken from the event's new value and not read back from the model, so
				// it reflects the selection that fired the event.
				final Integer selectedProjectVariantsTypeKey = ((KvtData) event
						.getSource()
						.getValue()).getKvtkeyi();

				final ITablePropertyData<StructuredDataTO> componentTemplatesTable = getPropertyComponentTable();
				// Rows come from the container most recently loaded for the document template, and
				// the type filter currently selected still applies.
				List<StructuredDataTO> tableRows = dataProvider.getRowsFromTableContainer(
					tableContainer
				);
				final ComponentTypeFilterEnum selectedComponentType = getSelectedComponentType();
				tableRows =
					filterComponentTemplates(
						selectedComponentType,
						selectedProjectVariantsTypeKey,
						tableRows
					);
				componentTemplatesTable.setRowData(tableRows);
			}
		});

		return variant;
	}

	/**
	 * Creates the component-type filter popup with one option per ComponentTypeFilterEnum value
	 * and refilters the table when the type changes.
	 */
	private IPopupPropertyData<ComponentTypeFilterEnum> initType() {
		final IPopupPropertyData<ComponentTypeFilterEnum> type = factory.createPopupPropertyData(
			ComponentFromTemplatePropertyId.TYPE,
			ComponentTypeFilterEnum.class
		);
		final String localizedTypeDefaultName = resourceManager.getText(
			CompTemplatesViewResId.CompTemplatesView_componentTypeLabel
		);
		type.setDefaultName(localizedTypeDefaultName);

		// Texts come from each value's localizedTranslation resource id, and the options are
		// sorted ignoring case, unlike the other popups.
		final List<IPropertyOption<ComponentTypeFilterEnum>> typeOptions = Stream
			.of(ComponentTypeFilterEnum.values())
			.map(componentType ->
				new PropertyOption<>(
					resourceManager.getText(componentType.localizedTranslation),
					componentType
				)
			)
			.sorted((type1, type2) -> type1.getText().compareToIgnoreCase(type2.getText()))
			.collect(Collectors.toList());

		type.setPropertyOptions(typeOptions);
		// ALL is preselected, which makes filterComponentTemplates skip the type step on the first
		// fill.
		type.setValue(ComponentTypeFilterEnum.ALL, true);

		type.addPropertyChangeListener(event -> {
			if (
				event != null &&
				event.getSource() != null && event.getSource() instanceof IPopupPropertyData<?> &&
				event.getSource().getValue() instanceof ComponentTypeFilterEnum
			) {
				final ComponentTypeFilterEnum selectedType = (ComponentTypeFilterEnum) event
					.getSource()
					.getValue();
				List<StructuredDataTO> tableRows = dataProvider.getRowsFromTableContainer(
					tableContainer
				);
				// The variant key is read from the model, so changing the type keeps the current
				// variant filter.
				final Integer selectedProkectVariantTypeKey = getSelectedProjectVariantTypeKey();
				tableRows =
					filterComponentTemplates(
						selectedType,
						selectedProkectVariantTypeKey,
						tableRows
					);
				final ITablePropertyData<StructuredDataTO> componentTemplatesTable = getPropertyComponentTable();
				componentTemplatesTable.setRowData(tableRows);
			}
		});
		return type;
	}

	/**
	 * Shows, replaces or removes the preview for the table's first selected row key. The raw-text
	 * key is used when the key cannot be decoded, and no preview is shown when neither gives a
	 * key.
	 */
	public void populateComponentTemplatePreview(
		ITablePropertyData<StructuredDataTO> table,
		BridgePropertiesGroup componentTemplateGroup
	) {
		final List<String> selectedTableRow = table.getValue();
		final boolean isPreviewPresent =
			componentTemplateGroup
				.getProperty(ComponentFromTemplatePropertyId.PREVIEW_COMPONENT_TEMPLATE)
				.isPresent();

		// A row qualifies only if its key is not blank and does not contain the ThiData table
		// name. Any other selection, an empty one included, goes to the else branch and removes an
		// existing preview.
		if (
			selectedTableRow != null &&
			!selectedTableRow.isEmpty() &&
			!StringUtils.isBlank(selectedTableRow.get(0)) &&
			!selectedTableRow.get(0).contains(COMPONENT_HIERARCHY_SHORTCUT)
		) {
			// The key is decoded twice, once to test for null and once to use it. An undecodable
			// key falls back to rawTextKypKey, which is null unless showRawText is set.
			final KypKeyObj kypKey =
				AssemblyInteractionModelTools.decodeComponentTemplateKey(
					selectedTableRow.get(0)
				) != null
					? AssemblyInteractionModelTools.decodeComponentTemplateKey(
						selectedTableRow.get(0)
					)
					: rawTextKypKey;
			if (kypKey != null) {
				// The properties map stays empty here, so contentToPreview produces an empty drag
				// text.
				final Map<String, String> properties = new HashMap<>();

				final String localizedPrevieTitle = resourceManager.getText(
					AssemblyBridgeResId.Title_Preview
				);

				final String previewUrl = dataProvider.getPreviewUrl(kypKey);

				final TypedKey typedKypKey = TypedKey.createKey(kypKey);

				final IPreviewPropertyData previewData = contentToPreview(
					localizedPrevieTitle,
					previewUrl,
					properties,
					ComponentFromTemplatePropertyId.PREVIEW_COMPONENT_TEMPLATE,
					typedKypKey,
					true
				);

				// An existing preview is removed and the new one is added after the table. Without
				// an existing preview, the new one is appended to the end of the group.
				if (isPreviewPresent) {
					removeFromGroup(
						componentTemplateGroup.getObjectId(),
						ComponentFromTemplatePropertyId.PREVIEW_COMPONENT_TEMPLATE.getPropertyId()
					);
					addToGroup(
						componentTemplateGroup.getObjectId(),
						previewData,
						ComponentFromTemplatePropertyId.TABLE
					);
				} else {
					addToGroup(componentTemplateGroup.getObjectId(), previewData);
				}
			}
		} else if (isPreviewPresent) {
			removeFromGroup(
				componentTemplateGroup.getObjectId(),
				ComponentFromTemplatePropertyId.PREVIEW_COMPONENT_TEMPLATE.getPropertyId()
			);
		}
	}

	/**
	 * Builds the table description from the container's columns: ids and titles in container
	 * order, so index i of both arrays describes the same column.
	 */
	private static StructuredDataInfoTO getStructuredDataInfoFromTableContainer(
		TableHierarchyContainer tableContainer,
		boolean isTreeStructure,
		boolean isShowHeaders
	) {
		final StructuredDataInfoTO info = new StructuredDataInfoTO();
		info.setColumnIds(tableContainer.getColumns().stream().map(header -> header.getId()).toArray(String[]::new));
		info.setDefaultColumnNames(tableContainer.getColumns().stream().map(header -> header.getTitle()).toArray(String[]::new));
		info.setTreeStructure(isTreeStructure);
		info.setShowHeaders(isShowHeaders);
		return info;
	}

	@Override
	public List<IPropertyId> getPropertiesToSubmitOnChange(final IPropertyId changedProperty) {
		// No property triggers a submit of other properties when it changes.
		return Collections.emptyList();
	}

	@Override
	public List<IPropertyId> getAllProperties() {
		// Returns a new list, so callers can change it without touching the superclass's list.
		return new ArrayList<IPropertyId>(super.getAllProperties());
	}

	@Override
	public List<?> saveChanges(final ICMProgressMonitor progressMonitor, final IPEModel.AnswerOption answer)
		throws ComoException {
		// Saving persists nothing and returns an empty list. Components are created only through
		// the OK handlers of the creation dialogs.
		return new ArrayList<>();
	}

	/**
	 * Asks for confirmation when the template's document template differs from the element's. Only
	 * OK creates the components, and Cancel leaves everything as it is.
	 */
	private void showDifferentDocumentTemplateConfirmDialog(boolean isDistinctTemplate, KypData componentTemplate) {
		if (isDistinctTemplate) {
			final PropertiesGroup group = new PropertiesGroup("confirmDialog");
			// define the size of dialog
			group.setWidth(300);
			group.setLayoutGroup(true);
			group.setHorizontalVertical(true);
			group.setUseSpacingBetweenItems(true);

			final String localizedDialogMessage = resourceManager.getText(
				CreateComponentResId.DiffrentTemplate
			);

			final ILabelPropertyData dialogTitle = factory.createLabelData(
				ComponentFromTemplatePropertyId.DIALOG_TITLE,
				localizedDialogMessage
			);
			group.addChild(dialogTitle);

			final String localizedLago = resourceManager.getText(DialogResId.Lago);

			simpleDialog.showCustomDialog(
				localizedLago,
				group,
				AbstractSimpleDialog.OK_CANCEL,
				type -> {
					// A ComoException from creation is passed to logAndThrowRTException with its
					// message.
					if (IPEDialog.ButtonId.OK.equals(type)) {
						try {
							createComponents(componentTemplate);
						} catch (ComoException e) {
							logAndThrowRTException(e.getMessage(), e);
						}
						return;
					}
				}
			);
		}
	}

	/**
	 * Reads the values of the create-component dialog and creates components from the single given
	 * template. It returns an empty list when no dialog group exists or the group holds no
	 * properties.
	 */
	private List<KomKeyObj> createComponents(final KypData componentTemplate) throws ComoException {
		final List<KomKeyObj> createdComponents = new ArrayList<>();
		if (
			dialogCreateComponentGroup != null && !dialogCreateComponentGroup.getProperties().isEmpty()
		) {
			final Optional<IPropertyData> optionalName = dialogCreateComponentGroup.getProperty(
				ComponentFromTemplatePropertyId.DIALOG_NAME
			);

			// Each dialog value is read through getProperty, and a missing property yields null
			// for that value.
			final IPropertyData<String> componentName = optionalName.isPresent()
				? optionalName.get()
				: null;

			final String name = componentName != null ? componentName.getValue() : null;

			final Optional<IPropertyData> optionalProjectVariants = dialogCreateComponentGroup.getProperty(
				ComponentFromTemplatePropertyId.DIALOG_PROJECT_VARIANTS
			);
			final IListPropertyData<KavData> componentProjectVariants = optionalProjectVariants.isPresent()
				? (IListPropertyData<KavData>) optionalProjectVariants.get()
				: null;

			// retrieveProjectVariants turns a selection that contains the "Global" pseudo-variant
			// into a single variant with key 0. Without the list property, no variants are passed.
			final List<KavData> selectedProjectVariants = componentProjectVariants != null
				? retrieveProjectVariants(componentProjectVariants.getValue())
				: new ArrayList<>();

			final Optional<IPropertyData> optionalCategory = dialogCreateComponentGroup.getProperty(
				ComponentFromTemplatePropertyId.DIALOG_CATEGORY
			);
			final IPropertyData<RakData> componentCategory = optionalCategory.isPresent()
				? optionalCategory.get()
				: null;

			final RakData category = componentCategory != null
				? componentCategory.getValue()
				: null;

			final Optional<IPropertyData> optionalTargetMedia = dialogCreateComponentGroup.getProperty(
				ComponentFromTemplatePropertyId.DIALOG_TARGET_MEDIUM
			);
			final IPropertyData<ComponentTargetMediaEnum> componentMedia = optionalTargetMedia.isPresent()
				? optionalTargetMedia.get()
				: null;

			// Both flags stay false when there is no target-medium property. Otherwise PRINT sets
			// print only, INTERNET sets internet only, and PRINT_AND_INTERNET sets both.
			boolean isPrint = false;
			boolean isInternet = false;
			if (componentMedia != null) {
				final ComponentTargetMediaEnum targetMedia = componentMedia.getValue();
				switch (targetMedia) {
					case PRINT:
						isPrint = true;
						break;
					case INTERNET:
						isInternet = true;
						break;
					case PRINT_AND_INTERNET:
						isPrint = true;
						isInternet = true;
						break;
					// Any other value, null included, is reported through logAndThrowRTException
					// with an IllegalArgumentException.
					default:
						final IllegalArgumentException e = new IllegalArgumentException(
							"targetMedia has to be not null."
						);
						logAndThrowRTException(e.getMessage(), e);
						break;
				}
			}

				final Optional<IPropertyData> optionalTranslationStatus = dialogCreateComponentGroup
					.getProperty(
						ComponentFromTemplatePropertyId.DIALOG_TRANSLATION_STATUS
					);
				final IPropertyData<ComponentTranslationStatusEnum> componentTranslationStatus = optionalTranslationStatus
					.isPresent()
						? optionalTranslationStatus.get()
						: null;

				final ComponentTranslationStatusEnum translationStatus = componentTranslationStatus.getValue();

				final Optional<IPropertyData> optionalMaintenanceStatus = dialogCreateComponentGroup
					.getProperty(
						ComponentFromTemplatePropertyId.DIALOG_STATUS
					);
				final IPropertyData<MaintenanceStatusEnum> componentStatus = optionalMaintenanceStatus
					.isPresent()
						? optionalMaintenanceStatus.get()
						: null;

				final MaintenanceStatusEnum status = componentStatus != null
					? componentStatus.getValue()
					: null;

				// The single template is wrapped in an array because createComponentData accepts
				// several templates.
				final KypData[] componentTemplates = new KypData[] { componentTemplate };
				final List<KomKeyObj> returnedComponentData = createComponentData(
					name,
					componentTemplates,
					selectedProjectVariants,
					category,
					isPrint,
					isInternet,
					translationStatus,
					status
				);
				createdComponents.addAll(returnedComponentData);
		}
		return createdComponents;
	}

	/**
	 * Creates one batch of components per template: raw-text templates use the stored raw-text
	 * template data and no content article, and templates with a positive key use the element's
	 * article. It returns every key reported by the data provider.
	 */
	public List<KomKeyObj> createComponentData(
		String name,
		final KypData[] componentTemplates,
		final List<KavData> selectedProjectVariants,
		final RakData category,
		boolean isPrint,
		boolean isInternet,
		ComponentTranslationStatusEnum translationStatus,
		MaintenanceStatusEnum status
	) {
		// A null or empty template array is rejected before anything is created.
		SafeGuard.notNull(componentTemplates, "componentTemplates has to be not null.");
		SafeGuard.notEmptyArray(componentTemplates, "componetnTemplates has to be not empty array.");

		final List<KomKeyObj> createdComponentKeys = new ArrayList<>();
		final String lagoUserName = dataProvider.getMasterAccessor().getUserName();
		// elementData supplies the master element key, and later the article key, so it must be
		// set through setElementData beforehand.
		final int masterElementKey = elementData.getProkeyi();
		// The selected variants become key objects. The "Global" case arrives here as a single
		// KavData(0) from retrieveProjectVariants.
		final KavKeyObj[] projectVariantKeys = selectedProjectVariants
			.stream()
			.map(KavData::createKeyObj)
			.collect(Collectors.toList())
			.toArray(new KavKeyObj[] {});

		// Raw-text templates are recognized only when showRawText is on. Otherwise this list is
		// empty and no raw-text component is created.
		final List<KypData> rawKeys = showRawText
			? Arrays
				.stream(componentTemplates)
				.filter(component -> component.getKypkeyi() == ComponentTemplateStdKeysEnum.RAWTEXT.value)
				.collect(Collectors.toList())
			: Collections.emptyList();
		if (!rawKeys.isEmpty()) {
			// The stored raw-text template data is used instead of the template from the array.
			// Only one raw-text component is created, however many raw-text entries match.
			final KypData kypData = rawTextComponentTemplateData;
			final KomData componentData = fromKyp(
				kypData,
				isPrint,
				isInternet,
				translationStatus,
				status,
				category
			);

			// The dialog name replaces the template name that fromKyp copied into the component.
			componentData.setKombezc(name);

			final List<KomKeyObj> savedComponentKeys = dataProvider.addComponent(
				masterElementKey,
				kypData.createKeyObj(),
				null,
				projectVariantKeys,
				componentData,
				lagoUserName
			);

			createdComponentKeys.addAll(savedComponentKeys);
		}

		// Templates with a key of 0 or below are skipped in this loop.
		final List<KypData> templatesWithoutRawText = Arrays
			.stream(componentTemplates)
			.filter(component -> component.getKypkeyi() > 0)
			.collect(Collectors.toList());

		for (final KypData kypData : templatesWithoutRawText) {
			final KomData componentData = fromKyp(
				kypData,
				isPrint,
				isInternet,
				translationStatus,
				status,
				category
			);

			// A category with a non-zero key overrides the category fromKyp derived. For example,
			// with kyprakkeyi 4, rakrakkeyi 0 and rakkeyi 9, fromKyp sets 9, and this line sets 9
			// as well.
			if (category.getRakkeyi() != 0) {
				componentData.setKomrakkeyi(category.getRakkeyi());
			}

			componentData.setKombezc(name);

			// The content article key is built from the element's article and variant keys.
			final ArtKeyObj contentArticleKey = new ArtKeyObj(
				elementData.getProartkeyi(),
				elementData.getProkavkeyi()
			);

			final List<KomKeyObj> savedComponentKeys = dataProvider.addComponent(
				masterElementKey,
				kypData.createKeyObj(),
				contentArticleKey,
				projectVariantKeys,
				componentData,
				lagoUserName
			);

			createdComponentKeys.addAll(savedComponentKeys);
		}
		return createdComponentKeys;
	}

	@Override
	public ConfigurableUiItem getModelConfigurationId() {
		return MODEL_ID;
	}

	/**
	 * Builds a preview property with a title, URL, property map and object key. The valid flag
	 * decides both validity and whether the preview can be dragged.
	 */
	private IPreviewPropertyData contentToPreview(
		String name,
		String previewUrl,
		Map<String, String> properties,
		IPropertyId propId,
		TypedKey objectKey,
		boolean valid
	) {
		final IPreviewPropertyData resultPreview = factory.createPreviewPropertyData(propId);

		resultPreview.setDefaultName(name);
		resultPreview.setPreviewURL(previewUrl);

		resultPreview.setProperties(properties);
		resultPreview.setDragAllowed(true);

		// Drag text is each property value followed by a space, in the map's iteration order. The
		// empty map used by populateComponentTemplatePreview gives "".
		final StringBuilder dragText = new StringBuilder();
		for (final Map.Entry<String, String> entry : properties.entrySet()) {
			dragText.append((entry.getValue()) + " ");
		}

		resultPreview.setDragText(dragText.toString());
		resultPreview.setObjectKey(objectKey);
		// This second setDragAllowed call overrides the earlier true, so dragging is allowed only
		// when valid is true.
		resultPreview.setDragAllowed(valid);
		resultPreview.setValid(valid);

		return resultPreview;
	}

	/**
	 * Filters template rows by component type and project variant type, then puts the raw-text row
	 * at the head when the type allows it. It works on its own list, so the argument stays
	 * unchanged.
	 */
	private List<StructuredDataTO> filterComponentTemplates(
		final ComponentTypeFilterEnum selectedComponentType,
			final Integer selectedProjectVariantTypeKey,
		final List<StructuredDataTO> componentTemplatesToFilter
	) {
		// work on a copy, so the given list is never changed (null is treated as empty)
		List<StructuredDataTO> componentTemplatesDefensiveCopy = new ArrayList<>(componentTemplatesToFilter != null ? componentTemplatesToFilter : Collections.emptyList());
		// Each filter below keeps rows with blank additional information, and otherwise only rows
		// whose information splits into exactly three numeric parts by "_".
		final boolean hasTemplates = !componentTemplatesDefensiveCopy.isEmpty();
		// TEXT_COPY needs the first part to equal the type's componentType.value and the second
		// part to be 0. If that value were 2, "2_0_5" would pass and "2_1_5" would not.
		if (
			(selectedComponentType == ComponentTypeFilterEnum.TEXT_COPY) &&
			hasTemplates
		) {
			componentTemplatesDefensiveCopy =
				componentTemplatesDefensiveCopy
					.stream()
					.filter(row ->
						(StringUtils.isBlank(row.getAdditionalInformation())) ||
						((StringUtils.split(row.getAdditionalInformation(), SEPARATOR_CHARS).length ==
							3) &&
							(Integer.parseInt(
								StringUtils.split(
									row.getAdditionalInformation(),
									SEPARATOR_CHARS
								)[0]
							) ==
								selectedComponentType.componentType.value) &&
							(Integer.parseInt(
								StringUtils.split(
									row.getAdditionalInformation(),
									SEPARATOR_CHARS
								)[1]
							) ==
								0))
					)
					.collect(Collectors.toList());
		} else if (
			(selectedComponentType == ComponentTypeFilterEnum.TEXT_BOX) &&
			hasTemplates
		) {
			componentTemplatesDefensiveCopy =
				componentTemplatesDefensiveCopy
					.stream()
					.filter(row ->
						(StringUtils.isBlank(row.getAdditionalInformation())) ||
						((StringUtils.split(row.getAdditionalInformation(), SEPARATOR_CHARS).length ==
							3) &&
							(Integer.parseInt(
								StringUtils.split(
									row.getAdditionalInformation(),
									SEPARATOR_CHARS
								)[0]
							) ==
								selectedComponentType.componentType.value) &&
							(Integer.parseInt(
								StringUtils.split(
									row.getAdditionalInformation(),
									SEPARATOR_CHARS
								)[1]
							) ==
								1))
					)
					.collect(Collectors.toList());
		} else if (
			(selectedComponentType != ComponentTypeFilterEnum.ALL) &&
			hasTemplates
		) {
			componentTemplatesDefensiveCopy =
				componentTemplatesDefensiveCopy
					.stream()
					.filter(row ->
						(StringUtils.isBlank(row.getAdditionalInformation())) ||
						((StringUtils.split(row.getAdditionalInformation(), SEPARATOR_CHARS).length ==
							3) &&
							(Integer.parseInt(
								StringUtils.split(
									row.getAdditionalInformation(),
									SEPARATOR_CHARS
								)[0]
							) ==
								selectedComponentType.componentType.value))
					)
					.collect(Collectors.toList());
		}
		// A variant key above 0 keeps rows whose third part is that key or 0. With key 5, "2_0_5"
		// and "2_0_0" pass and "2_0_7" does not. A key of 0 skips this step.
		if (
				(selectedProjectVariantTypeKey > 0) &&
			hasTemplates
		) {
			componentTemplatesDefensiveCopy =
				componentTemplatesDefensiveCopy
					.stream()
					.filter(row ->
						(StringUtils.isBlank(row.getAdditionalInformation())) ||
						((StringUtils.split(row.getAdditionalInformation(), SEPARATOR_CHARS).length ==
							3) &&
							((Integer.parseInt(
								StringUtils.split(
									row.getAdditionalInformation(),
									SEPARATOR_CHARS
								)[2]
							) ==
								selectedProjectVariantTypeKey
									) ||
								(Integer.parseInt(
									StringUtils.split(
										row.getAdditionalInformation(),
										SEPARATOR_CHARS
									)[2]
								) ==
									0)))
					)
					.collect(Collectors.toList());
		}

		// Raw text is added only when it exists, is enabled, and the type is not TEXT_COPY_BOX,
		// IMAGE or LAYOUT_OBJECT. It is added after filtering, so the filters never remove it.
		final boolean hasRawText =
			rawText != null &&
			showRawText &&
			(
			selectedComponentType != ComponentTypeFilterEnum.TEXT_COPY_BOX &&
				selectedComponentType != ComponentTypeFilterEnum.IMAGE &&
				selectedComponentType != ComponentTypeFilterEnum.LAYOUT_OBJECT
			);
		if (hasRawText) {
			final int headPosition = 0;
			componentTemplatesDefensiveCopy.add(headPosition, rawText);
		}
		return componentTemplatesDefensiveCopy;
	}

	// returns the key (KVTKEY) of the selected project variant type
	private Integer getSelectedProjectVariantTypeKey() {
		// Holds the variant popup only if it exists and currently has a KvtData value. Otherwise
		// the variable is null and the SafeGuard below fails.
		final IPopupPropertyData<KvtData> variants =
			this.getPropertyData(
					ComponentFromTemplatePropertyId.PROJECT_VARIANT_TYPES
				) instanceof IPopupPropertyData<?> &&
				this
					.getPropertyData(ComponentFromTemplatePropertyId.PROJECT_VARIANT_TYPES)
					.getValue() instanceof KvtData
				? (IPopupPropertyData<KvtData>) this.getPropertyData(
						ComponentFromTemplatePropertyId.PROJECT_VARIANT_TYPES
					)
				: null;
		SafeGuard.notNull(variants, "variants has to be not null.");

		// The int key is boxed for the return. Callers compare it with 0 to decide whether to
		// filter by variant.
		final int kvtKey = variants.getValue().getKvtkeyi();

		return kvtKey;
	}

	/**
	 * Returns the current type filter, or null when the type property is missing or holds no
	 * ComponentTypeFilterEnum.
	 */
	private ComponentTypeFilterEnum getSelectedComponentType() {
		final IPopupPropertyData<ComponentTypeFilterEnum> types =
			this.getPropertyData(
					ComponentFromTemplatePropertyId.TYPE
				) instanceof IPopupPropertyData<?> &&
				this
					.getPropertyData(ComponentFromTemplatePropertyId.TYPE)
					.getValue() instanceof ComponentTypeFilterEnum
				? (IPopupPropertyData<ComponentTypeFilterEnum>) this.getPropertyData(
						ComponentFromTemplatePropertyId.TYPE
					)
				: null;
		return types != null ? types.getValue() : null;
	}

	/**
	 * Opens the create-component dialog for a dragged template key, or for the table selection
	 * when the key is null. It fills the dialog with defaults derived from the template and the
	 * element and keeps the group for the OK handler.
	 */
	public void showCreateComponentTemplateDialog(
		final KypKeyObj draggedComponentTemplate
	) {
		VgbData documentTemplateData = null;
		KypData componentTemplate = null;
		SafeGuard.notNull(elementData, "elementData has to be not null, if the dialog shall be opened by drag & drop.");
		// The data provider needs the element key before it loads templates and variants for this
		// dialog.
		dataProvider.setProKey(elementData.createKeyObj());
		try {
			// A dragged key is loaded through the data provider. Otherwise
			// getSelectedComponentTemplate returns the selected template, raw text, or an empty
			// KypData, but never null.
			componentTemplate = draggedComponentTemplate == null
				? getSelectedComponentTemplate()
				: (KypData) dataProvider.load(draggedComponentTemplate);
			// When loading a dragged raw-text key yields nothing and raw text is enabled, the
			// stored raw-text template data is used.
			if (
				componentTemplate == null &&
					draggedComponentTemplate.getKypkeyi() == ComponentTemplateStdKeysEnum.RAWTEXT.value &&
					showRawText
			) {
				componentTemplate = rawTextComponentTemplateData;
			}
			// The document template shown in the dialog is the one currently selected in the
			// model's popup.
			documentTemplateData =
				(VgbData) (
					(IPopupPropertyData<?>) this.getPropertyData(
						ComponentFromTemplatePropertyId.DOCUMENT_TEMPLATE
					)
				)
					.getValue();
		} catch (final RuntimeException e) {
			// A runtime failure ends the method without a dialog only when the document template
			// or the component template is still null. Otherwise the dialog opens with what was
			// read.
			if (documentTemplateData == null || componentTemplate == null) {
				return;
			}
		}

		// Create group for combining all data in dialog-window
		final PropertiesGroup group = createGroupForDialog();

		// Global or local localization of the template decides which variants the dialog
		// preselects.
		final com.drasalor.lago.lfc.component.template.ComponentTemplateGlobalLocal.ComponentLocalizationType resolvedLocalization = dataProvider.getComponentLocalizationType(
			componentTemplate
		);

		// Dialog variant list
		final IListPropertyData<KavData> projectVariantsList = initDialogProjectVariantsList(
			resolvedLocalization
		);
		group.addChild(projectVariantsList);

		// Dialog button retrieve all variants from element
		final IPropertiesGroupAction buttonProjectVariantsOfElement = initDialogProjectVariantsButton();
		// Each addChild call names the child added before it, so the dialog lists its items in the
		// order they are created here.
		group.addChild(buttonProjectVariantsOfElement, projectVariantsList.getObjectId());

		// Dialog text input field
		final IPropertyData<String> name = initDialogName(
			new KypData[] { componentTemplate }
		);
		group.addChild(name, buttonProjectVariantsOfElement.getObjectId());

		// Dialog show selected document template
		final IPopupPropertyData<VgbData> dialogDocumentTemplate = initDialogDocumentTemplate(
			documentTemplateData
		);
		group.addChild(dialogDocumentTemplate, name.getObjectId());

		// Dialog show selected component template
		final IPopupPropertyData<KypData> dialogComponentTemplate = initDialogComponentTemplate(
			componentTemplate
		);
		group.addChild(dialogComponentTemplate, dialogDocumentTemplate.getObjectId());

		// Dialog category list
		final IPopupPropertyData<RakData> dialogCategories = initDialogCategories(
			componentTemplate
		);
		group.addChild(dialogCategories, dialogComponentTemplate.getObjectId());

		// Dialog maintenance status
		final IPopupPropertyData<MaintenanceStatusEnum> dialogStatus = initDialogStatus();
		group.addChild(dialogStatus, dialogCategories.getObjectId());

		// Dialog target media list
		final IPopupPropertyData<ComponentTargetMediaEnum> dialogTargetMedia = initDialogTargetMedia();
		group.addChild(dialogTargetMedia, dialogStatus.getObjectId());

		// Dialog translation status list
		final IPopupPropertyData<ComponentTranslationStatusEnum> dialogTranslationStatus = initDialogTranslationStatus();
		group.addChild(dialogTranslationStatus, dialogTargetMedia.getObjectId());

		// Adjust width and height for every individual item in the group
		adjustItemSize(group, null);

		// Stored before the dialog is shown, because the variants button and createComponents read
		// the dialog values through this field.
		dialogCreateComponentGroup = group;

		// Copied to a final local so the OK callback can use it.
		final KypData finalizedTemplate = componentTemplate;
		final String localizedDiaglogTitle = resourceManager.getText(
			TasksResId.CreateComponent_Title
		);
		final IPopupWindowView dialog = simpleDialog.showCustomDialog(
			localizedDiaglogTitle,
			group,
			AbstractSimpleDialog.OK_CANCEL,
			type -> {
				if (IPEDialog.ButtonId.OK.equals(type)) {
					try {
						checkAndCreateComponents(finalizedTemplate);
					} catch (final ComoException e1) {
						logAndThrowRTException(e1.getMessage(), e1);
					}
				}
			}
		);
		// The dialog keeps its fixed layout size and cannot be resized.
		dialog.setResizable(false);
	}

	/**
	 * Runs the checks that must pass before components are created, showing a message and stopping
	 * at the first that fails. Then it either asks for confirmation about a different document
	 * template or creates the components directly.
	 */
	private void checkAndCreateComponents(KypData finalizedTemplate) throws ComoException {
		final ClusterHelper clusterHelper = dataProvider.createClusterHelper();
		final boolean isClusterFeatureOn = dataProvider.createClusterHelper().isClusterFeatureOn();
		// determines the cluster of Elements(s) for components to-be-created
		final CltKeyObj clusterOfElements = dataProvider.determineCluster(
			Collections.singletonList(elementData)
		);
		final boolean isAllowed = dataProvider.isElementsAllowed(
			new ProData[] { elementData }
		);
		SafeGuard.notNull(
			finalizedTemplate,
			"finalizedTemplate has to be not null."
		);

		final DataSetKey[] dataSetKeys = new DataSetKey[] { finalizedTemplate.createKeyObj() };
		// A mixed set of data-set key types is checked first, ahead of the element and cluster
		// checks.
		final boolean isDifferentDataSetKeyType = dataProvider.determineType(dataSetKeys);
		if (isDifferentDataSetKeyType) {
			showDialog(TasksResId.CreateComponent_Warning);
			return;
		}

		if (!isAllowed) {
			showDialog(TasksResId.CreateComponent_Warning_CatalogTyp);
			return;
		}

		// The multi-cluster check applies only when the cluster feature is on.
		if (
			isClusterFeatureOn &&
			(clusterOfElements != null) &&
			clusterOfElements.equals(ComponentFromTemplateDataProviderLFC.DIFFERENT_CLUSTERS)
		) {
			showDialog(PluginResId.Cmp_Error_ElementsInMultiClusters);
			return;
		}
		// Only templates with a positive key are checked against the element's cluster. The
		// template may be in the same cluster or in the GLOBAL cluster.
		if ((finalizedTemplate.getKypkeyi() > 0) && isClusterFeatureOn) {
			final CltKeyObj clusterOfComponentTemplate = clusterHelper.getClusterOfComponentTemplate(
				finalizedTemplate.createKeyObj()
			);
			final boolean isSameCluster = ClusterHelper.isSameCluster(
				clusterOfComponentTemplate,
				clusterOfElements
			);
			final boolean isGlobalCluster = ClusterHelper.isGLOBALcluster(
				clusterOfComponentTemplate
			);
			if (!isSameCluster && !isGlobalCluster) {
				showDialog(PluginResId.CreateCmp_Error_KypDifferentCluster);
				return;
			}
		}
		// A ComoException from the check is passed to logAndThrowRTException, and false is
		// returned if that call does not throw.
		final Predicate<KypData> hasDistinctTemplate = templateData -> {
			try {
				return dataProvider.checkDistinctDocumentTemplate(elementData, templateData);
			} catch (ComoException e) {
				logAndThrowRTException(e.getMessage(), e);
				return false;
			}
		};
		final boolean isDistinctTemplate = Arrays
			.stream(new KypData[] { finalizedTemplate })
			.anyMatch(hasDistinctTemplate);
		// A differing document template moves creation into the confirmation dialog's OK handler,
		// so nothing is created here.
		if (isDistinctTemplate) {
			showDifferentDocumentTemplateConfirmDialog(isDistinctTemplate, finalizedTemplate);
			return;
		}
		createComponents(finalizedTemplate);
	}

	/**
	 * Builds the mandatory variant list: a "Global" pseudo-variant first, then the element's
	 * variants with a positive key, without duplicates and sorted by name. GLOBAL templates
	 * preselect the pseudo-variant, others preselect all loaded variants.
	 */
	private IListPropertyData<KavData> initDialogProjectVariantsList(final com.drasalor.lago.lfc.component.template.ComponentTemplateGlobalLocal.ComponentLocalizationType resolvedLocalization) {
		final IListPropertyData<KavData> projectVariantsList = factory.createListPropertyData(
			ComponentFromTemplatePropertyId.DIALOG_PROJECT_VARIANTS,
			KavData.class
		);
		final String localizedListName = resourceManager.getText(
			CreateComponentResId.LIST_CatalogVariants
		);
		projectVariantsList.setDefaultName(localizedListName);
		projectVariantsList.addValidator(new MandatoryValidator<>(locale));
		final List<IPropertyOption<KavData>> projectVariantOptions = new ArrayList<>();

		// add the "Global" option
		final KavData globalProjectVariant = new KavData();
		final String translatedGlobal = resourceManager.getText(CommonResourcesResId.Global);
		globalProjectVariant.setKavbezc(translatedGlobal);

		final IPropertyOption<KavData> globalOption = new PropertyOption<>(
			translatedGlobal,
			globalProjectVariant
		);
		projectVariantOptions.add(globalOption);

		// ... and the locally configured variants
		final KavKeyObj[] permittedVariantKeys = dataProvider.getElementVariants(elementData.getProkeyi());

		SafeGuard.notEmptyArray(
			permittedVariantKeys,
			"permittedVariantKeys may not be an empty array"
		);
		// Keys of 0 or below are dropped, and collecting into a set removes keys that are equal
		// under KavKeyObj equality.
		Set<KavKeyObj> removedDuplicateVariants = Arrays
			.asList(permittedVariantKeys)
			.stream()
			.filter(variant -> variant.getKavkeyi() > 0)
			.collect(Collectors.toSet());
		// Stored in the field so the "all variants" button can later select the same list.
		projectVariantsData = dataProvider.load(removedDuplicateVariants);

		SafeGuard.notEmptyCollection(
			projectVariantsData,
			"projectVariantsData has to be not empty"
		);
		projectVariantsData.sort((variant1, variant2) -> variant1.getKavbezc().compareTo(variant2.getKavbezc()));

		// Only variants with a key become options, while the preselection for local templates uses
		// the full loaded list.
		final List<IPropertyOption<KavData>> localProjectVariantsOptions = projectVariantsData
			.stream()
			.filter(DataSet::hasKey)
			.map(kavData -> new PropertyOption<>(kavData.getKavbezc(), kavData))
			.collect(Collectors.toList());

		projectVariantOptions.addAll(localProjectVariantsOptions);
		projectVariantsList.setPropertyOptions(projectVariantOptions);

		final List<KavData> globalProjectData = Collections.singletonList(globalProjectVariant);
		projectVariantsList.setValue(
			resolvedLocalization ==
				ComponentTemplateGlobalLocal.ComponentLocalizationType.GLOBAL
					? globalProjectData
					: projectVariantsData
		);
		return projectVariantsList;
	}

	/**
	 * Creates the maintenance-status popup with options sorted by their localized text and New
	 * preselected.
	 */
	private IPopupPropertyData<MaintenanceStatusEnum> initDialogStatus() {
		final IPopupPropertyData<MaintenanceStatusEnum> dialogStatus = factory.createPopupPropertyData(
			ComponentFromTemplatePropertyId.DIALOG_STATUS,
			MaintenanceStatusEnum.class
		);
		final String localizedDefaultName = resourceManager.getText(CreateComponentResId.POPUP_Status);
		dialogStatus.setDefaultName(localizedDefaultName);
		// On the first dialog the group field is still null, so the options are built then and
		// reused afterwards.
		if (dialogCreateComponentGroup == null || dialoStatusOptions.isEmpty()) {
			dialoStatusOptions =
				Arrays
					.stream(MaintenanceStatusEnum.values())
					.map(maintenanceStatus ->
						new PropertyOption<MaintenanceStatusEnum>(
							dataProvider.getMaintenanceStatusEnumText(maintenanceStatus),
							maintenanceStatus
						)
					)
					.sorted((e1, e2) -> e1.getText().compareTo(e2.getText()))
					.collect(Collectors.toList());
		}
		dialogStatus.setPropertyOptions(dialoStatusOptions);
		dialogStatus.setValue(MaintenanceStatusEnum.New);
		return dialogStatus;
	}

	/**
	 * Creates the button that selects every variant loaded for the element in the dialog's variant
	 * list.
	 */
	private IPropertiesGroupAction initDialogProjectVariantsButton() {
		final String buttonPropertyId = ComponentFromTemplatePropertyId.DIALOG_BUTTON_ASSIGN_ALL_ELEMENT_PROJECT_VARIANTS.getPropertyId();
		final String localizedButtonText = resourceManager.getText(
			CreateComponentResId.ALL_CatalogVariants
		);
		final IPropertiesGroupAction buttonProjectVariantsOfElement = factory.createAction(
			buttonPropertyId,
			"defaultTextButton",
			"",
			localizedButtonText
		);
		buttonProjectVariantsOfElement.setEnabled(true);
		buttonProjectVariantsOfElement.addListener(buttonClickedEvent -> {
			// Reads the list through the dialog group, so it works on the dialog shown most
			// recently.
			final IListPropertyData<KavData> projectVariants = (IListPropertyData<KavData>) dialogCreateComponentGroup.getPropertyData(
				ComponentFromTemplatePropertyId.DIALOG_PROJECT_VARIANTS
			);
			SafeGuard.notNull(
				projectVariants,
				"projectVariants has to be not null."
			);
			projectVariants.setValue(projectVariantsData);
		});
		return buttonProjectVariantsOfElement;
	}

	/**
	 * Creates the mandatory name field, prefilled with the template's name. The raw-text template
	 * takes its name from the stored raw-text template data.
	 */
	private IPropertyData<String> initDialogName(final KypData[] componentTemplates) {
		final IPropertyData<String> name = factory.createTextData(
			ComponentFromTemplatePropertyId.DIALOG_NAME
		);
		final String localizedName = resourceManager.getText(CreateComponentResId.TEXT_Name);
		name.setDefaultName(localizedName);
		final MandatoryValidator<String> mandatoryValidator = new MandatoryValidator<>(
			locale,
			null
		);
		name.addValidator(mandatoryValidator);
		final String nameOfComponentTemplate = componentTemplates[0].getKypkeyi() ==
			ComponentTemplateStdKeysEnum.RAWTEXT.value
				? rawTextComponentTemplateData.getKypbezc()
				: componentTemplates[0].getKypbezc();
		name.setValue(nameOfComponentTemplate);
		return name;
	}

	/**
	 * Shows the selected document template read-only as the only option. A null template leaves
	 * the popup without options or a value.
	 */
	private IPopupPropertyData<VgbData> initDialogDocumentTemplate(
		final VgbData documentTemplateData
	) {
		final IPopupPropertyData<VgbData> dialogDocumentTemplate = factory.createPopupPropertyData(
			ComponentFromTemplatePropertyId.DIALOG_DOCUMENT_TEMPLATE,
			VgbData.class
		);
		final String localizedDocumentTemplate = resourceManager.getText(
			CreateComponentResId.POPUP_DocumentTemplate
		);
		dialogDocumentTemplate.setDefaultName(localizedDocumentTemplate);
		dialogDocumentTemplate.setReadOnly(true);
		if (documentTemplateData != null) {
			final PropertyOption<VgbData> documentTemplateOption = new PropertyOption<>(
				documentTemplateData.getVgbbezc(),
				documentTemplateData
			);
			dialogDocumentTemplate.setPropertyOptions(
				Collections.singletonList(documentTemplateOption)
			);
			dialogDocumentTemplate.setValue(documentTemplateData);
		}
		return dialogDocumentTemplate;
	}

	/**
	 * Shows the component template read-only as its only option.
	 */
	private IPopupPropertyData<KypData> initDialogComponentTemplate(
		final KypData componentTemplate
	) {
		final IPopupPropertyData<KypData> propertyComponentTemplate = factory.createPopupPropertyData(
			ComponentFromTemplatePropertyId.DIALOG_COMPONENT_TEMPLATE,
			KypData.class
		);
		final String localizedComponentTemplate = resourceManager.getText(
			CreateComponentResId.POPUP_ComponentTemplate
		);
		propertyComponentTemplate.setDefaultName(localizedComponentTemplate);
		propertyComponentTemplate.setReadOnly(true);
		final PropertyOption<KypData> componentTemplateOption = new PropertyOption<>(
			componentTemplate.getKypbezc(),
			componentTemplate
		);
		final List<IPropertyOption<KypData>> componentTemplatesOptions = Collections.singletonList(
			componentTemplateOption
		);
		propertyComponentTemplate.setPropertyOptions(componentTemplatesOptions);
		propertyComponentTemplate.setValue(componentTemplate);
		return propertyComponentTemplate;
	}

	/**
	 * Offers the categories for the template and project type, sorted by name. The first is
	 * preselected, and with no categories the popup stays without a value.
	 */
	private IPopupPropertyData<RakData> initDialogCategories(final KypData componentTemplate) {
		final IPopupPropertyData<RakData> dialogCategories = factory.createPopupPropertyData(
			ComponentFromTemplatePropertyId.DIALOG_CATEGORY,
			RakData.class
		);
		final String localizedCategories = resourceManager.getText(
			CreateComponentResId.POPUP_Category
		);
		dialogCategories.setDefaultName(localizedCategories);

		final List<RakData> categories = dataProvider.getCategoriesForComponentTemplate(
			componentTemplate,
			projectTypeKey
		);
		final List<IPropertyOption<RakData>> categoryOptions = categories
			.stream()
			.map(category -> new PropertyOption<>(category.getRakbezc(), category))
			.sorted((c1, c2) -> c1.getText().compareTo(c2.getText()))
			.collect(Collectors.toList());
		dialogCategories.setPropertyOptions(categoryOptions);
		if (!categoryOptions.isEmpty()) {
			dialogCategories.setValue(categoryOptions.get(0).getData());
		}
		return dialogCategories;
	}

	/**
	 * Translation status is read-only in the dialog and fixed to NoTranslation, using the options
	 * built in the constructor.
	 */
	private IPopupPropertyData<ComponentTranslationStatusEnum> initDialogTranslationStatus() {
		final IPopupPropertyData<ComponentTranslationStatusEnum> dialogTranslationStatus = factory.createPopupPropertyData(
			ComponentFromTemplatePropertyId.DIALOG_TRANSLATION_STATUS,
			ComponentTranslationStatusEnum.class
		);
		final String localizedTranslationState = resourceManager.getText(
			CreateComponentResId.POPUP_TranslationStatus
		);
		dialogTranslationStatus.setDefaultName(localizedTranslationState);
		dialogTranslationStatus.setReadOnly(true);
		dialogTranslationStatus.setPropertyOptions(translationStateOptions);
		dialogTranslationStatus.setValue(ComponentTranslationStatusEnum.NoTranslation);
		return dialogTranslationStatus;
	}

	/**
	 * Limits the medium choice to the catalog's medium. A catalog without a medium or with
	 * PRINT_AND_INTERNET gets every option with INTERNET preselected. For example, a PRINT catalog
	 * offers only PRINT.
	 */
	private IPopupPropertyData<ComponentTargetMediaEnum> initDialogTargetMedia() {
		final IPopupPropertyData<ComponentTargetMediaEnum> dialogTargetMedia = factory.createPopupPropertyData(
			ComponentFromTemplatePropertyId.DIALOG_TARGET_MEDIUM,
			ComponentTargetMediaEnum.class
		);
		final String localizedTargetMedia = resourceManager.getText(
			CreateComponentResId.POPUP_InternetPrintComponent
		);
		dialogTargetMedia.setDefaultName(localizedTargetMedia);

		final List<IPropertyOption<ComponentTargetMediaEnum>> mediumOptions = targetMediumOptions;

		List<IPropertyOption<ComponentTargetMediaEnum>> availableMedia;
		ComponentTargetMediaEnum projectTargetMedia = dataProvider.getCatalogTargetMediaEnum();

		if (projectTargetMedia != null && projectTargetMedia != ComponentTargetMediaEnum.PRINT_AND_INTERNET) {
			final ComponentTargetMediaEnum targetMedia = projectTargetMedia;
			// The narrowed list is unmodifiable, while the full list is the shared
			// constructor-built list.
			availableMedia = mediumOptions
				.stream()
				.filter(medium -> medium.getData() == targetMedia)
				.collect(Collectors.toUnmodifiableList());
		} else {
			availableMedia = targetMediumOptions;
			projectTargetMedia = ComponentTargetMediaEnum.INTERNET;
		}
		SafeGuard.notNull(projectTargetMedia, "projectTargetMedia has to be not null");
		dialogTargetMedia.setPropertyOptions(availableMedia);
		dialogTargetMedia.setValue(projectTargetMedia);
		return dialogTargetMedia;
	}

	private IPropertyOption<ComponentTargetMediaEnum> createTargetMediumOption(
		ComponentTargetMediaEnum enumValue
	) {
		final String localizedMediumText = dataProvider.getTargetMediaEnumText(enumValue);
		return new PropertyOption<ComponentTargetMediaEnum>(localizedMediumText, enumValue);
	}

	/**
	 * Returns the template for the table's first selected key. An undecodable key means raw text,
	 * and the raw-text key returns the stored raw-text template data. A null result becomes an
	 * empty KypData.
	 */
	private KypData getSelectedComponentTemplate() {
		KypData kypData = null;
		final ITablePropertyData<StructuredDataTO> componentTemplatesTable = getPropertyComponentTable();
		final String componentTemplateKey =
			componentTemplatesTable != null &&
				componentTemplatesTable.getValue() != null &&
				!componentTemplatesTable.getValue().isEmpty()
				? componentTemplatesTable.getValue().get(0)
				: "";
		// isNoneBlank with one argument checks only that single key.
		final KypKeyObj kypKey =
			(
				StringUtils.isNoneBlank(componentTemplateKey) &&
				AssemblyInteractionModelTools.decodeComponentTemplateKey(componentTemplateKey) != null
			)
				? AssemblyInteractionModelTools.decodeComponentTemplateKey(componentTemplateKey)
				: rawTextKypKey;
		kypData =
			kypKey.getKypkeyi() == ComponentTemplateStdKeysEnum.RAWTEXT.value
				? rawTextComponentTemplateData
				: (KypData) dataProvider.load(kypKey);
		return kypData != null ? kypData : new KypData();
	}

	/**
	 * Shows a message dialog with the common dialog title and the localized text for the given
	 * resource id.
	 */
	private void showDialog(BlockTextId messageToShow) {
		final String localizedLago = resourceManager.getText(DialogResId.Lago);
		final String localizedMessage = resourceManager.getText(messageToShow);
		simpleDialog.showMessage(localizedLago, localizedMessage, null);
	}

	/**
	 * Builds a new component record from a template: template key and name, category, media flags,
	 * translation status and maintenance status. Template and category must not be null.
	 */
	public KomData fromKyp(
		final KypData kypData,
		boolean isPrint,
		boolean isInternet,
		ComponentTranslationStatusEnum translationStatus,
		MaintenanceStatusEnum maintenanceStatus,
		RakData rakData
	) {
		SafeGuard.notNull(kypData, "kypData has to be not null.");
		SafeGuard.notNull(rakData, "rakData has to be not null.");
		final KomData komData = new KomData();

		// set the key of the component master
		komData.setKomkypkeyi(kypData.getKypkeyi());
		komData.setKombezc(kypData.getKypbezc());
		// Templates with a category take the parent category of rakData when it is non-zero, else
		// its own key. For example, rakrakkeyi 3 and rakkeyi 8 give 3, and rakrakkeyi 0 and
		// rakkeyi 8 give 8.
		if (kypData.getKyprakkeyi() != 0) {
			komData.setKomrakkeyi(
				rakData.getRakrakkeyi() != 0 ? rakData.getRakrakkeyi() : rakData.getRakkeyi()
			);
		}

		// the print flag is stored inverted
		komData.setKompfls(isPrint ? (short) 0 : (short) 1);
		// The internet flag is stored directly: 1 for internet, 0 otherwise.
		komData.setKomifls(isInternet ? (short) 1 : (short) 0);

		// Translation status is stored as a short: NoTranslation 0, Marked 1, InTranslation 2,
		// Translated 3.
		komData.setKomflgi(setTranslationStatus(translationStatus));
		// Maintenance status is stored as the enum's value.
		komData.setKomrfgs(maintenanceStatus.value);

		return komData;
	}

	private short setTranslationStatus(ComponentTranslationStatusEnum translationStatus) {
		// A null status is only logged here and is not rejected by this check.
		if (!(translationStatus instanceof ComponentTranslationStatusEnum)) {
			final IllegalArgumentException e = new IllegalArgumentException("translationStatus has to be instance of ComponentTranslationStatusEnum and not null.");
			Logger.APPLICATION.error(e.getMessage(), e);
		}
		// Values the switch does not list, such as added enum constants, map to 0.
		short translationStatusValue = 0;
		switch (translationStatus) {
			case NoTranslation:
				translationStatusValue = 0;
				break;
			case Marked:
				translationStatusValue = 1;
				break;
			case InTranslation:
				translationStatusValue = 2;
				break;
			case Translated:
				translationStatusValue = 3;
				break;
			default:
				break;
		}
		return translationStatusValue;
	}

	/**
	 * Returns the template table and fails through SafeGuard when the TABLE property is missing or
	 * has no list of rows, as when no document template was available during init.
	 */
	private ITablePropertyData<StructuredDataTO> getPropertyComponentTable() {
		final ITablePropertyData<StructuredDataTO> componentTemplatesTable =
			this.getPropertyData(ComponentFromTemplatePropertyId.TABLE) instanceof
					ITablePropertyData<?> &&
					((ITablePropertyData<?>) this.getPropertyData(
								ComponentFromTemplatePropertyId.TABLE
				)).getRowData() instanceof List
				? (ITablePropertyData<StructuredDataTO>) this.getPropertyData(
						ComponentFromTemplatePropertyId.TABLE
					)
				: null;
		SafeGuard.notNull(componentTemplatesTable, "componentTemplateTable has never to be null.");

		return componentTemplatesTable;
	}

	/**
	 * Collapses the selection to a single variant with key 0 when it contains the pseudo-variant
	 * named with the localized "Global" text. Otherwise it returns the given list unchanged and
	 * does not copy it. The list must not be empty.
	 */
	public List<KavData> retrieveProjectVariants(
		final List<KavData> projectVariants
	) {
		SafeGuard.notEmptyCollection(projectVariants, "projectVariants has to be not null.");
		final String localizedGlobal = resourceManager.getText(CommonResourcesResId.Global);
		final boolean hasGlobal = projectVariants
			.stream()
			.anyMatch(variant -> variant.getKavbezc().equals(localizedGlobal));
		return hasGlobal ? Collections.singletonList(new KavData(0)) : projectVariants;
	}

	public ProData getElementData() {
		return elementData;
	}

	/**
	 * Must be called before showCreateComponentTemplateDialog, because that method and component
	 * creation read the element's keys.
	 */
	public void setElementData(ProData elementData) {
		this.elementData = elementData;
	}

	/**
	 * creates a new {@link PropertiesGroup} that is used for the dialog.
	 */
	private PropertiesGroup createGroupForDialog() {
		// The width of the create-component dialog. adjustItemSize derives each item's width from
		// it.
		final int DIALOG_WIDTH = 900;

		final PropertiesGroup group = new PropertiesGroup(
			ComponentFromTemplatePropertyId.DIALOG.getPropertyId()
		);
		group.setWidth(DIALOG_WIDTH);
		group.setLayoutGroup(true);
		group.setHorizontalVertical(true);
		group.setUseSpacingBetweenItems(true);

		final String localizedDialogMessage = resourceManager.getText(
			TasksResId.CreateComponent_Message
		);
		final ILabelPropertyData dialogTitle = factory.createLabelData(
			ComponentFromTemplatePropertyId.DIALOG_TITLE,
			localizedDialogMessage
		);
		// The message label is added with addPropertyData, while the dialog's items are added with
		// addChild.
		group.addPropertyData(dialogTitle);
		return group;
	}

	/**
	 * Adjusts width, height and label width of the items of the given group.
	 */
	private void adjustItemSize(
		PropertiesGroup propertiesGroup,
		Predicate<? super IFrameworkObject> filter
	) {
		if (propertiesGroup != null) {
			// Item width is the group width minus label width and spacing: 900 - 155 - 5 = 740 for
			// the create dialog.
			final int itemWidth =
				propertiesGroup.getWidth() - DEFAULT_LABEL_WIDTH - ADDITIONAL_SPACES;
			List<IPropertyData<?>> properties = getGroupProperties(propertiesGroup, filter);

			properties.forEach(item -> {
				item.setWidth(itemWidth);
				item.setHeight(DEFAULT_HEIGHT);

				// Only items with a non-blank default name have a label, so only they get a label
				// width.
				if (StringUtils.isNotBlank(item.getDefaultName())) {
					item.setLabelWidth(DEFAULT_LABEL_WIDTH);
				}
			});
		}
	}

	/**
	 * Retrieved all IPropertyDatas of a group.
	 * The properties are sorted according to their position in the group
	 * and can be filtered with a predicate.
	 *
	 * @param propertiesGroup The group of which properties shall be returned.
	 * @param filter The filter criterion as predicate.
	 */
	private List<IPropertyData<?>> getGroupProperties(
		PropertiesGroup propertiesGroup,
		Predicate<? super IFrameworkObject> filter
	) {
		final List<IPropertyData<?>> propertyDataList = new ArrayList<>();

		// Keeps only children that are property data and also pass the filter, in the group's
		// child order.
		if (filter != null) {
			propertiesGroup
				.getChildren()
				.stream()
				.filter(IPropertyData.class::isInstance)
				.filter(filter)
				.map(IPropertyData.class::cast)
				.forEach(propertyDataList::add);
		} else {
			propertiesGroup
				.getChildren()
				.stream()
				.filter(IPropertyData.class::isInstance)
				.map(IPropertyData.class::cast)
				.forEach(propertyDataList::add);
		}
		return propertyDataList;
	}
}
