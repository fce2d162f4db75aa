/*
 * Builds and runs a step-by-step editor for an XML export configuration inside a module view, with
 * all data coming from an EditXmlExportConfigModel. The constructor registers the view as a model
 * listener and renders the first page. updateViewContent lays out the current step's label, groups
 * and rows, and getPropertyData turns each property id into a label, button, table or the model's
 * own data. NEXT and BACK move the model and rebuild the page, SAVE flushes and saves, and CANCEL
 * may offer to save before reloading the selection. On the field step, the table, its loader and
 * the category and database-field popups are fields shared by the selection, insert, delete and
 * all-fields handlers, which write field lists back to the step and reload the table rows.
 */
package com.drasalor.lago.views.admin.impexp.administration.xmlexport;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.impconfig.EditImportField;
import com.drasalor.lago.lfc.interaction.moduleview.CustomModuleView;
import com.drasalor.lago.lfc.interaction.moduleview.ISaveResultAdapter;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSettings;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.ILabelPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModelListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ModelChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultTypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.IFrameworkObject;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFComponent;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFLayoutContainer;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFPanel;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidationResult;
import com.drasalor.lago.lfc.interaction.transferconfigurations.common.ExportConfigFieldsStepPropertyId;
import com.drasalor.lago.lfc.interaction.transferconfigurations.common.ExportConfigFilePropertyId;
import com.drasalor.lago.lfc.interaction.transferconfigurations.fields.CapableTransferField;
import com.drasalor.lago.lfc.interaction.transferconfigurations.imp.ImportConfigPropertyId;
import com.drasalor.lago.lfc.interaction.transferconfigurations.xmlexp.EditXmlExportConfigModel;
import com.drasalor.lago.lfc.interaction.transferconfigurations.xmlexp.EditXmlExportConfigModelStepEnum;
import com.drasalor.lago.lfc.interaction.transferconfigurations.xmlexp.XmlExportConfigPropertyId;
import com.drasalor.lago.lfc.interaction.wizard.WizardModel;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.enums.UnkCategoryEnum;
import com.drasalor.lago.resources.enum2resource.EditXmlExportConfigModelStepEnum2Resource;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.resources.enums.EditImpExpConfigCommonResId;
import com.drasalor.lago.views.admin.IHasDataSetChildNodes;
import com.drasalor.lago.views.admin.impexp.administration.ImportExportSettingsEditViewAction;
import com.drasalor.lago.views.admin.impexp.administration.ImportExportSettingsEditViewTools;
import com.drasalor.lago.views.admin.impexp.administration.ImportExportSettingsViewConfigItem;
import com.drasalor.lago.views.admin.impexp.administration.stdimport.CapableTransferFieldDataLoader;
import com.drasalor.lago.views.admin.impexp.administration.stdimport.CapableTransferFieldTableColumn;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.lago.views.common.runtimefields.RuntimeFields;
import com.drasalor.webservices.common.transfers.ITransferObject;
import com.drasalor.webservices.common.transfers.objects.TransferConfigTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * Wizard implementation for editing the selected XML-Export config into a TransferConfigTO object.
 */
@SuppressWarnings("deprecation")
public class XmlExportSettingsEditView extends CustomModuleView implements IHasDataSetChildNodes, IPEModelListener {

	/**
	 * Its id is passed to the super constructor to identify this view's UI configuration.
	 */
	private static final IConfigurableUiItem UI_CONFIG = ImportExportSettingsViewConfigItem.VIEW_IMPORT_EXPORT_SETTINGS;

	/**
	 * Used for the VAADIN_NEW session flag during layout and for reloadSelection on CANCEL.
	 */
	private AbstractNavigationHelper navigationHelper;
	/**
	 * Supplies steps, groups, rows, property data, validation and saving; this view is registered
	 * on it as a listener.
	 */
	private final EditXmlExportConfigModel wizardModel;
	/**
	 * Indices of steps seen as dirty; a non-empty set makes isDirty true. Only a successful
	 * doSaveChanges clears it, so a step stays recorded even after the model itself reports clean.
	 */
	private Set<Integer> dirtySteps = new HashSet<>();

	/** Prefix to ID of the contents box in the designed page */
	public static final String STD_IMPORT_SETTINGS_BOX_ID = "StdImportSettingsBoxPage_";
	/** Prefix to ID of the step label in the page */
	public final static String STEP_LABEL_ID_PREFIX = "StepLabel_";
	/** Suffix to IDs of labels in the page */
	public final static String STEP_LABEL_ID_SUFFIX = "Label";
	/* popup field for category property data */
	private IPopupPropertyData<Integer> categoryPropertyData;
	/* popup field for database field property data */
	private IPopupPropertyData<CapableTransferField> databaseFieldPopupData;
	/* icon for insert button */
	private IPropertiesGroupAction insertAction;
	/* icon for delete button */
	private IPropertiesGroupAction deleteAction;
	/* table field property data .*/
	private ITablePropertyData<StructuredDataTO> fieldTablePropertyData;
	/* loader for the 'fieldTable'. */
	private CapableTransferFieldDataLoader fieldsDataloader;
	/* default field-table-property data.*/
	private IPropertyData<List<CapableTransferField>> defaultFieldTablePropertyData;
	/* addAllFields icon for 'all fields' button*/
	private IPropertiesGroupAction allFieldAction;
	/* Set of CapableField Columns. Being used as a basis to create a field-table-property data.*/
	private static final Set<CapableTransferFieldTableColumn> supportedColumns = Set.of(
			CapableTransferFieldTableColumn.CETEGORY,
			CapableTransferFieldTableColumn.DATABASE_FIELD);
	

	/**
	 * constructor
	 * 
	 * @param locale
	 * @param configurationAccessor
	 * @param navigationHelper for save and cancel action
	 * @param wizardModel       - wizard model, that provides data model for that view
	 */
	public XmlExportSettingsEditView(final Locale locale, ModelConfigurationAccessor configurationAccessor,
			AbstractNavigationHelper navigationHelper, EditXmlExportConfigModel wizardModel) {
		// Copy is switched off in the settings, and TaskSaveResultAdapter turns a save result into
		// row keys.
		super(locale, UI_CONFIG.getId(), configurationAccessor, new TaskSaveResultAdapter(),
				StandardModuleViewSettings.newSettings().setSupportsCopyAction(false), true);

		this.navigationHelper = navigationHelper;
		// Dereferenced at once, so a null helper throws NullPointerException here.
		this.navigationHelper.showBridgeByInit(false);
		this.wizardModel = wizardModel;

		// Registered before the first render so that later model changes reach modelChanged and
		// refresh the toolbar state.
		this.wizardModel.addModelListener(this);

		// In DIRTY_WHEN_INITIALIZED mode the starting step counts as dirty at once, so SAVE can be
		// enabled (if everything is valid) before any edit.
		if (IPEModel.PEModelMode.DIRTY_WHEN_INITIALIZED.equals(this.wizardModel.getMode())) {
			this.dirtySteps.add(this.wizardModel.getPreviousStepIdx());
		}

		// Renders the first page, so the fields above must already be set.
		updateViewContent();
	}

	/**
	 * Composes step label text
	 *
	 * @param step step ordinal
	 * @return label text
	 */
	private String getStepLabelText(EditXmlExportConfigModelStepEnum step) {
		// The step value is zero-based; for a step with value 1 and a step count of 4 the text is
		// "2/4 " followed by the step's resource text.
		StringBuilder b = new StringBuilder();
		b.append(step.value + 1).append("/").append(wizardModel.getStepCount()).append(" ")
				.append(EditXmlExportConfigModelStepEnum2Resource.getText(step, locale));
		return b.toString();
	}

	/**
	 * Check that label should be created for ID
	 *
	 * @param groupId property group ID
	 * @param id      property ID to check
	 * @return true if label may be created
	 */
	private static boolean mayCreateLabel(IPropertyId groupId, IPropertyId id) {
		// Gives a plain label for the group's own id or for any id ending in "Label", except
		// AllFieldsButtonLabel, which must reach getExportConfigFieldsStepPropertyData to be built
		// as a button.
		return groupId.equals(id) || (id.getPropertyId().endsWith(STEP_LABEL_ID_SUFFIX)
				&& !ExportConfigFieldsStepPropertyId.AllFieldsButtonLabel.equals(id));
	}

	/**
	 * get Export File Settings Data
	 * 
	 * @param wizardModel : wizard Model
	 * @param groupId     : group id
	 * @param id          : property Id
	 * @return corresponding IFrameworkObject
	 */
	private IFrameworkObject getExportConfigFilePropertyData(WizardModel wizardModel, IPropertyId groupId,
			ExportConfigFilePropertyId id) {
		// Fetched first so that every id without a matching case returns the model's own data
		// unchanged.
		IPropertyData<?> propertyData = wizardModel.getPropertyData(id);
		switch (id) {
		case ExportFileTokenButton:
			// Each token button is built by the shared tools helper from a triplet: the button id,
			// the editor it belongs to and that editor's token popup.
			return ImportExportSettingsEditViewTools.createPlaceholderButton(wizardModel,
					ExportConfigFilePropertyId.ExportFileTokenButton,
					ExportConfigFilePropertyId.ExportFileEditor,
					ExportConfigFilePropertyId.ExportFileTokenPopup);
		case LogFileTokenButton:
			return ImportExportSettingsEditViewTools.createPlaceholderButton(wizardModel,
					ExportConfigFilePropertyId.LogFileTokenButton,
					ExportConfigFilePropertyId.LogFileEditor,
					ExportConfigFilePropertyId.LogFileTokenPopup);
		case ReportFileTokenButton:
			return ImportExportSettingsEditViewTools.createPlaceholderButton(wizardModel,
					ExportConfigFilePropertyId.ReportFileTokenButton,
					ExportConfigFilePropertyId.ReportFileEditor,
					ExportConfigFilePropertyId.ReportFileTokenPopup);
		case PostProcessorCmdLineTokenButton:
			return ImportExportSettingsEditViewTools.createPlaceholderButton(wizardModel,
					ExportConfigFilePropertyId.PostProcessorCmdLineTokenButton,
					ExportConfigFilePropertyId.PostProcessorCmdLineEditor,
					ExportConfigFilePropertyId.PostProcessorCmdLineTokenPopup);
		// Ids with no case fall out of the switch and reach the return below.
		default:
		}
		return propertyData;
	}

	/**
	 * get XML Export Settings Data
	 * 
	 * @param wizardModel : wizard Model
	 * @param groupId     : group id
	 * @param id          : property Id
	 * @return corresponding IFrameworkObject
	 */
	private IFrameworkObject getXmlExportConfigPropertyData(WizardModel wizardModel, IPropertyId groupId,
			XmlExportConfigPropertyId id) {
		// Same pattern as for file settings: only the two asset-prefix buttons are replaced and
		// all other ids return the model data.
		IPropertyData<?> propertyData = wizardModel.getPropertyData(id);
		switch (id) {
		case AssetPrefixOfExportFormatsButton:
			// Pairs the button with its editor and token popup, as for the file-setting buttons.
			return ImportExportSettingsEditViewTools.createPlaceholderButton(wizardModel,
					XmlExportConfigPropertyId.AssetPrefixOfExportFormatsButton,
					XmlExportConfigPropertyId.AssetPrefixOfExportFormatsEditor,
					XmlExportConfigPropertyId.AssetPrefixOfExportFormatsTokenPopup);
		case AssetPrefixOfOriginalsAndPreviewsButton:
			return ImportExportSettingsEditViewTools.createPlaceholderButton(wizardModel,
					XmlExportConfigPropertyId.AssetPrefixOfOriginalsAndPreviewsButton,
					XmlExportConfigPropertyId.AssetPrefixOfOriginalsAndPreviewsEditor,
					XmlExportConfigPropertyId.AssetPrefixOfOriginalsAndPreviewsTokenPopup);
		default:
		}
		return propertyData;
	}

	/**
	 * get Export Configure Field Step Data
	 * 
	 * @param wizardModel :wizard Model
	 * @param groupId     :group id
	 * @param id          :property Id
	 * @return corresponding IFrameworkObject
	 */
	private IFrameworkObject getExportConfigFieldsStepPropertyData(WizardModel wizardModel, IPropertyId groupId,
			ExportConfigFieldsStepPropertyId id) {
		// Besides building controls, this method stores the shared field-step objects that the
		// event handlers later use, so those handlers depend on this step having been rendered
		// first.
		IPropertyData<?> propertyData = wizardModel.getPropertyData(id);
		switch (id) {
		case AllFieldsButtonLabel:
			// Replaces the model data with a text button whose caption is the data's default name;
			// a click adds every option of the database-field popup.
			allFieldAction = FACTORY.createAction(id.getPropertyId(), "defaultTextButton",
					resourceMgr.getText(EditImpExpConfigCommonResId.AllFieldsButtonTooltip),
					propertyData.getDefaultName());
			allFieldAction.setWidth(110);
			allFieldAction.addListener(e -> onAllFieldAction());
			return allFieldAction;
		case FieldTable:
			// The model's data stays the source of the field list and of validation, while the
			// table shown is a separate table property data filled by the loader.
			defaultFieldTablePropertyData = (DefaultTypedPropertyData) propertyData;
			List<CapableTransferField> capableTransferFields = defaultFieldTablePropertyData.getValue();
			// This loader is limited to the category and database-field columns; loaders rebuilt
			// later by the delete and add handlers get no column set.
			this.fieldsDataloader = new CapableTransferFieldDataLoader(capableTransferFields, locale, supportedColumns);
			// "No fields!" is the text given to the table for the case when it has no rows.
			fieldTablePropertyData = IF.getPropertyDataFactory().createTablePropertyData(id,
					this.fieldsDataloader.getStructuredDataInfo().asTO(), "No fields!");
			fieldTablePropertyData.setShowStatusBar(false);
			// The validator delegates to the model's field-table data, so the table shows whatever
			// result the model computes.
			fieldTablePropertyData.addValidator(data -> defaultFieldTablePropertyData.getValidationResult());
			// Rows are loaded with the FIELD_NUMBER column id passed to the loader.
			fieldTablePropertyData.setRowData(
					this.fieldsDataloader.loadRowDatas(CapableTransferFieldTableColumn.FIELD_NUMBER.getId()));
			fieldTablePropertyData.setWidth(850);
			fieldTablePropertyData.setAutoSizeHeight(true);
			// The table's value is the list of selected row keys, so each change feeds the current
			// selection to the selection handler.
			fieldTablePropertyData.addPropertyChangeListener(e -> {
				onFieldTablePropertySelect((List<String>) e.getSource().getValue());
			});
			return fieldTablePropertyData;
		case DatabaseFieldPopup:
			// Stored for the selection and all-fields handlers and made editable; unlike the other
			// cases it breaks out and returns the model's own object.
			databaseFieldPopupData = (IPopupPropertyData<CapableTransferField>) propertyData;
			propertyData.setReadOnly(false);
			break;
		case CategoryPopup:
			// Stored so the selection handler can set the category of the chosen row.
			categoryPropertyData = (IPopupPropertyData<Integer>) propertyData;
			return categoryPropertyData;
		case InsertButtonLabel:
			// An icon-only 28 by 28 button with empty tooltip and caption; it adds the popup's
			// selected field.
			insertAction = FACTORY.createAction(id.getPropertyId(), "insertRowAction",
					"", "");
			insertAction.setWidth(28);
			insertAction.setHeight(28);
			insertAction.addListener(e -> onInsertAction());
			return insertAction;
		case DeleteButtonLabel:
			// Built like the insert button; a click drops the selected rows.
			deleteAction = FACTORY.createAction(id.getPropertyId(), "deleteRowAction",
					"", "");
			deleteAction.setWidth(28);
			deleteAction.setHeight(28);
			deleteAction.addListener(e -> onDeleteAction());
			return deleteAction;
		default:
		}
		return propertyData;

	}

	/**
	 * Get property object for corresponding ID. Depending on the ID type
	 * IFrameworkObject of certain type may be created
	 * 
	 * @param wizardModel : wizard model
	 * @param groupId     : group ID
	 * @param id          : property ID
	 * @return IPropertyData - created object
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private IFrameworkObject getPropertyData(EditXmlExportConfigModel wizardModel, IPropertyId groupId,
			IPropertyId id) {
		// The label check runs first, so group and label ids become plain labels even if they
		// match a typed branch below; an id with null data skips the label and goes to the
		// dispatch.
		IPropertyData propertyData = wizardModel.getPropertyData(id);
		if (propertyData != null && mayCreateLabel(groupId, id)) {
			return FACTORY.createLabelData(id, propertyData.getDefaultName());
		}

		else if (id instanceof ExportConfigFilePropertyId) {
			return getExportConfigFilePropertyData(wizardModel, groupId, (ExportConfigFilePropertyId) id);
		} else if (id instanceof XmlExportConfigPropertyId) {
			return getXmlExportConfigPropertyData(wizardModel, groupId, (XmlExportConfigPropertyId) id);
		} else if (id instanceof ExportConfigFieldsStepPropertyId) {
			return getExportConfigFieldsStepPropertyData(wizardModel, groupId, (ExportConfigFieldsStepPropertyId) id);
		}
		// Ids of other types get the model's data as is, possibly null; the caller skips null
		// results.
		return propertyData;
	}

	private String getPropertiesGroupId(EditXmlExportConfigModelStepEnum step, List<IPropertyId> rowPropertyIds) {
		// Joins the row's ids with "_": ids "A" and "B" give "A_B".
		String rowPropertiesGroupId = rowPropertyIds.stream().map(IPropertyId::getPropertyId)
				.collect(Collectors.joining("_"));
		String prefix = "";
		return prefix + rowPropertiesGroupId;
	}

	/**
	 * Update properties values for current step
	 */
	private void updateViewContent() {
		// The index reported by getPreviousStepIdx is the step that gets rendered.
		final EditXmlExportConfigModelStepEnum step = EditXmlExportConfigModelStepEnum
				.valueOf(wizardModel.getPreviousStepIdx());

		// Panel id is the prefix plus the step value, e.g. "StdImportSettingsBoxPage_2" for value
		// 2.
		IFPanel contentBox = FACTORY_LAYOUT.createVPanel(STD_IMPORT_SETTINGS_BOX_ID + step.value);
		contentBox.setPercentWidth(100);
		contentBox.setPercentHeight(100);

		// step label
		ListMap<IPropertyId, IPropertyId> groups = wizardModel.getStepGroupProperties(step.value);
		// The page label id is "StepLabel_" plus the step value, which ends in neither the group
		// id nor "Label".
		ILabelPropertyData pageLabel = FACTORY.createLabelData(
				DefaultPropertyId.valueOf(STEP_LABEL_ID_PREFIX + step.value), getStepLabelText(step));
		pageLabel.setWidth(400);
		contentBox.addChild(pageLabel);
		// Shared by all groups of the step: once a property is placed, alone or inside a row,
		// later occurrences are skipped so nothing is rendered twice.
		HashSet<Object> handledIds = new HashSet<>();
		// Keyed by property id; when a property has an entry, it and its row siblings go into one
		// nested row group.
		Map<IPropertyId, List<IPropertyId>> rows = ImportExportSettingsEditViewTools
				.getStepGroupRows(wizardModel.getStepGroupRows(step.value));
		// Each group starts with a minimum width of 400, raised by any wider child or row.
		for (IPropertyId groupId : wizardModel.getStepGroups(step.value)) {
			int maxWidth = 400;
			PropertiesGroup group = PropertiesGroup.createLayoutGroup(groupId.getPropertyId());
			List<IPropertyId> propertyIds = groups.get(groupId);
			group.setHorizontalVertical(true);
			boolean hasGroupPropertyData = false;
			for (IPropertyId propertyId : propertyIds) {
				int currentWidth = 0;
				if (!handledIds.contains(propertyId)) {
					IFrameworkObject propertyData = getPropertyData(wizardModel, groupId, propertyId);
					if (propertyData != null) {
						// A missing or non-Boolean session value counts as false; the flag is read
						// again for each property.
						boolean isVaadinNew = navigationHelper.getSessionVariable(
								RuntimeFields.VAADIN_NEW) instanceof Boolean vaadinNewFlag ? vaadinNewFlag : false;
						// With the flag set, editable data with a non-blank default name and no
						// label width gets a 330 label width; labels are left alone.
						if (isVaadinNew && //
								(propertyData instanceof IPropertyData<?> peData
								&& !(propertyData instanceof ILabelPropertyData)
								&& !IFComponent.isValueSet(peData.getLabelWidth())
								&& !IFComponent.isValueSet(peData.getLabelPercentWidth())
								&& StringUtils.isNotBlank(peData.getDefaultName()))) {
							peData.setLabelWidth(330);
						}
						hasGroupPropertyData = true;
						List<IPropertyId> rowPropertyIds = rows.get(propertyId);
						// CategoriesGroupLabel never opens a row group, even when the rows map has
						// an entry for it.
						if (rowPropertyIds != null && !ImportConfigPropertyId.CategoriesGroupLabel.equals(propertyId)) {
							String propertiesGroupId = getPropertiesGroupId(step, rowPropertyIds);
							PropertiesGroup rowGroup = PropertiesGroup.createLayoutGroup(propertiesGroupId);
							// The row group is given false where the outer group is given true.
							rowGroup.setHorizontalVertical(false);
							group.addChild(rowGroup);
							for (IPropertyId rowPropertyId : rowPropertyIds) {
								// Row members placed earlier are skipped, which also stops a later
								// property from repeating this row.
								if (!handledIds.contains(rowPropertyId)) {
									// The property that opened the row was fetched above, so only
									// the other members are fetched here.
									if (!rowPropertyId.equals(propertyId)) {
										propertyData = getPropertyData(wizardModel, groupId, rowPropertyId);
										if ((isVaadinNew && (propertyData instanceof IPropertyData<?> rowPeData)
												&& !(propertyData instanceof ILabelPropertyData)
												&& !IFComponent.isValueSet(rowPeData.getLabelWidth())
												&& !IFComponent.isValueSet(rowPeData.getLabelPercentWidth())
												&& StringUtils.isNotBlank(rowPeData.getDefaultName()))) {
											// Step 4 uses 160-wide labels for row members; other
											// steps use 330.
											boolean isUseShort = step == EditXmlExportConfigModelStepEnum.STEP_4;
											rowPeData.setLabelWidth(isUseShort ? 160 : 330);
										}
									}
									// Row members without a width get 160, narrower than the 300
									// used for single properties.
									if (propertyData instanceof IPropertyData<?> rowPeData
											&& !IFComponent.isValueSet(rowPeData.getWidth())) {
										rowPeData.setWidth(160);
									}
									rowGroup.addChild(propertyData);
									handledIds.add(rowPropertyId);
								}
							}
							// A row wider than the current maximum raises the group's width.
							currentWidth = rowGroup.getCalculatedChildrenWidth();
							if (currentWidth > maxWidth) {
								maxWidth = currentWidth;
							}
						} else {
							// Properties outside rows get a default width of 300 when none is set.
							if (propertyData instanceof IPropertyData<?> peData
									&& !IFComponent.isValueSet(peData.getWidth())) {
								peData.setWidth(300);
							}
							group.addChild(propertyData);
							handledIds.add(propertyId);
							// Only IFComponent children report a width, so other objects do not
							// affect the group width.
							if (propertyData instanceof IFComponent ifComponent) {
								currentWidth = ifComponent.getCalculatedWidth();
								if (currentWidth > maxWidth) {
									maxWidth = currentWidth;
								}
							}
						}
					}
				}
			}
			// Groups with nothing placed are not added; others are widened to at least maxWidth,
			// which is at least 400.
			if (hasGroupPropertyData) {
				if (maxWidth > 0 && group.getWidth() < maxWidth) {
					group.setWidth(maxWidth);
				}
				contentBox.addChild(group);
			}
		}
		// Every component child, the page label included, is set to the widest child's width, so
		// with a 400 label and groups of 400 and 850 all three become 850.
		final List<IFComponent> allChildren = contentBox.getChildren().stream().filter(IFComponent.class::isInstance)
				.map(IFComponent.class::cast).toList();
		final Optional<Integer> maxWidth = contentBox.getWidestChildWidth();
		if (maxWidth.isPresent()) {
			allChildren.forEach(child -> child.setWidth(maxWidth.get().intValue()));
		}
		// handleGroupAction clears the content area before each rebuild, so only one page panel is
		// present at a time.
		getContentAreaLayout().addChild(contentBox);
		// Refreshes NEXT, BACK and SAVE for the newly shown step.
		if (mayCheckActionState()) {
			checkActionState();
		}
	}

	/**
	 * Clear page contents
	 */
	private void clearViewContent() {
		IFLayoutContainer layout = getContentAreaLayout();
		// Removes every child, leaving the content area empty for the next rebuild.
		layout.getChildren().forEach(layout::removeChild);
	}

	@Override
	public void createFileActionSet() {
		// create import actions
		fileActionSet = new PropertiesGroupActionSet("FILE_ACTION_SET",
				resourceMgr.getText(DialogsResId.DataActionSetLabel));
		IPropertyDataFactory factory = IF.getPropertyDataFactory();

		for (ImportExportSettingsEditViewAction action : ImportExportSettingsEditViewAction.values()) {
			String txt = resourceMgr.getText(action.defaultTooltip);
			IPropertiesGroupAction peAction = factory.createAction(action.id, action.iconId, txt);
			fileActionSet.addAction(peAction);

		}
		addToToolbar(fileActionSet);
	}

	/**
	 * check the toolbar action status
	 */
	@Override
	protected void checkActionState() {
		// Skips the update when the base view does not allow it, which keeps constructor and
		// modelChanged calls harmless.
		if (!mayCheckActionState()) {
			return;
		}
		// Only the first toolbar action set is examined; actions whose id maps to no enum value,
		// and CANCEL, are left unchanged.
		if (!getToolBarActionSets().isEmpty()) {
			final PropertiesGroupActionSet actionGroupSet = getToolBarActionSets().get(0);
			final List<IPropertiesGroupAction> allGroupActions = actionGroupSet.getActions();
			for (IPropertiesGroupAction groupAction : allGroupActions) {
				ImportExportSettingsEditViewAction action = ImportExportSettingsEditViewAction.getEnum(groupAction.getObjectId());
				if (action != null) {
					switch (action) {
					case NEXT:
						// NEXT and BACK follow the model's own navigation checks.
						groupAction.setEnabled(wizardModel != null && wizardModel.mayNext());
						break;
					case BACK:
						groupAction.setEnabled(wizardModel != null && wizardModel.mayPrev());
						break;
					case SAVE:
						// SAVE needs both dirty and valid; calling isDirty may also record the
						// current step as dirty.
						groupAction.setEnabled(this.isDirty() && isValid());
						break;
					default:
						break;
					}
				}
			}
		}
	}

	@Override
	public IConfigurableUiItem getToolbarConfigurationId() {
		return ImportExportSettingsViewConfigItem.SUBGROUP_IMPORT_EXPORT_SETTINGS_TOOLBAR;
	}

	@Override
	public void handleGroupAction(String groupId, String actionId, String additionalActionId) throws ComoException {
		// Action ids unknown to the enum are ignored.
		ImportExportSettingsEditViewAction action = ImportExportSettingsEditViewAction.getEnum(actionId);
		if (action == null) {
			return;
		}

		switch (action) {
		case NEXT:
			// After the page move the model's addPropertiesChangeListener is called, then the old
			// page is cleared and the new step rendered.
			wizardModel.nextPage();
			wizardModel.addPropertiesChangeListener();
			clearViewContent();
			updateViewContent();
			break;
		case BACK:
			// Same sequence as NEXT, moving back one page.
			wizardModel.prevPage();
			wizardModel.addPropertiesChangeListener();
			clearViewContent();
			updateViewContent();
			break;
		case SAVE:
			// The page is rebuilt even when saving fails, since doSaveChanges reports the error in
			// a dialog and returns normally.
			doSaveChanges();
			clearViewContent();
			updateViewContent();
			break;
		case CANCEL:

			{
				try {
					// The save prompt appears only when there is something valid to save;
					// reloadSelection follows the prompt call whether or not a save was offered.
					if (isDirty() && isValid()) {
						runWithConfirmMsg(
								ResourceMgr.getInstance(locale).getText(CommonResourcesResId.SaveQuestion),
								this::doSaveChanges);
					}
					navigationHelper.reloadSelection();
				} catch (Exception e) {
					// Any exception from the prompt, the save or the reload is shown in an error
					// dialog instead of propagating.
					AbstractSimpleDialog.getInstance().showErrorDialog(
							ResourceMgr.getInstance(locale).getText(CommonResourcesResId.View_update_failed), e);
				}
				break;
			}
		default:
		}
	}

	/**
	 * All step properties are valid
	 *
	 * @return true if valid
	 */
	private boolean isValid() {
		// A null model counts as invalid; otherwise every property in getAllProperties must have a
		// non-INVALID result, so other states do not block SAVE.
		return this.wizardModel != null
				&& this.wizardModel.getAllProperties().stream().map(this.wizardModel::getPropertyData)
						.map(IPropertyData::getValidationResult)
						.noneMatch(result -> result.getState() == IValidationResult.State.INVALID);
	}

	/**
	 * Memorize current state and save entered properties
	 */
	private void doSaveChanges() {
		try {
			// The step's values are flushed before saveChanges so that the save sees the current
			// entries.
			wizardModel.getStep().flushDataValues();
			wizardModel.saveChanges(null, null);
			// Cleared only after a successful save; on ComoException the steps stay dirty and an
			// error dialog is shown.
			dirtySteps.clear();
		} catch (ComoException e) {
			AbstractSimpleDialog.getInstance().showErrorDialog(
					ResourceMgr.getInstance(locale).getText(CommonResourcesResId.FailedSaving), e);
		}

	}

	@Override
	public IRemotelyAccessedPEModel createEditingModelForNewMode(String additionalActionId,
			List<String> masterSelection) {
		// Creating new models is not supported by this view and yields null.
		return null;
	}

	@Override
	public IRemotelyAccessedPEModel createEditingModelForCopyMode(List<String> masterSelection) {
		// Copying is not supported; the settings in the constructor also switch the copy action
		// off.
		return null;
	}

	@Override
	public void delete(List<String> masterSelection) throws ComoException {
		// Not applicable

	}

	@Override
	protected IRemotelyAccessedPEModel createEditingModel(List<String> editedMasterObjects) {
		// No editing model is built from a master selection here; the wizard model passed in is
		// used instead.
		return null;
	}

	/**
	 * Save result adapter for this page
	 * 
	 */
	private static final class TaskSaveResultAdapter implements ISaveResultAdapter<String> {

		@Override
		public List<String> adaptResult(Object saveResult) {
			// A TransferConfigTO result yields a one-element list with its untId as text; any
			// other result yields an empty list.
			List<String> saved = new ArrayList<>();
			if (saveResult instanceof TransferConfigTO savedConfig) {
				saved.add("" + savedConfig.getUntId());
			}
			return saved;
		}

		@Override
		public List<ITransferObject> getAdditionalInfos(List<String> rowKeys) {
			// No additional transfer objects are provided for any row key.
			return Collections.emptyList();
		}

	}

	@Override
	public boolean isDirty() {
		// Has a side effect: whenever the model is dirty, the current step index is recorded, and
		// it stays recorded until a successful save.
		if (wizardModel != null && wizardModel.isDirty()) {
			dirtySteps.add(wizardModel.getPreviousStepIdx());
		}
		return dirtySteps != null && !dirtySteps.isEmpty();
	}

	@Override
	public void modelChanged(ModelChangeEvent event) {
		// Any model change refreshes the toolbar enablement.
		if (mayCheckActionState()) {
			checkActionState();
		}
	}

	/**
	 * onFieldTablePropertySelect : loads all selected field and update the data
	 * categoryPropertyData
	 * 
	 * @param rowKeys : list of rowkey
	 */
	private void onFieldTablePropertySelect(List<String> rowKeys) {
		// Selected row keys are matched to the model's fields through the loader's key conversion;
		// the first match drives both popups.
		List<CapableTransferField> capableTransferFields = defaultFieldTablePropertyData.getValue();
		final List<CapableTransferField> fields = capableTransferFields.stream()
				.filter(field -> rowKeys.contains(fieldsDataloader.convert2TO(field).getKey())).collect(Collectors.toList());

		if (!fields.isEmpty()) {
			// The database-field popup gets the field appended as a new option before it is
			// selected, so its option list grows with each selection; an empty selection sets the
			// undefined category and leaves that popup unchanged.
			this.categoryPropertyData.setValue((int) fields.get(0).getCategory().value);
			List<IPropertyOption<CapableTransferField>> propertyOptions = databaseFieldPopupData.getPropertyOptions();
			propertyOptions
					.add(new PropertyOption<CapableTransferField>(fields.get(0).getDisplayName(), fields.get(0)));
			databaseFieldPopupData.setPropertyOptions(propertyOptions);
			databaseFieldPopupData.setValue(fields.get(0));
		} else {
			this.categoryPropertyData.setValue((int) UnkCategoryEnum.UNKKTG_UNDEFINED.value);
		}
	}

	/**
	 * Handle insert action. If valid field was selected it is added to 'Field
	 * Table'.
	 */
	private void onInsertAction() {
		// A null popup value adds nothing, but the validation message is still checked.
		CapableTransferField selectedField = databaseFieldPopupData.getValue();
		if (selectedField != null) {
			addFields(Arrays.asList(selectedField));
		}
		// Check validation
		checkValidation();
	}

	/**
	 * Shows the validation message of the field table in an error dialog, if
	 * there is one.
	 */
	private void checkValidation() {
		// The dialog appears only when the model's field-table data has a non-empty validation
		// message.
		String message = defaultFieldTablePropertyData.getValidationResult().getMessage();
		if (!StringTools.isEmpty(message)) {
			AbstractSimpleDialog.getInstance().showErrorDialog(message, null);
		}
	}

	/**
	 * Make a new CapableTransferField with the new ImportField. The new ImportField
	 * gets the state -2 (deleted)
	 *
	 * @param field
	 * @return a new CapableTransferField
	 */
	private static CapableTransferField dropField(final CapableTransferField field) {
		// Copies category, name, row index, display name and type keys and sets the import state
		// to -2.
		return new CapableTransferField(field.getCategory(),
				new EditImportField(field.getCategory(), field.getName(), field.getRowIndex(), -2),
				field.getDisplayName(), field.getPropertyTypeKeys());
	}

	/**
	 * handle delete action. If valid row was selected, The corresponding field is
	 * deleted from 'FieldTable', into the new one will setState = -2( deleted)
	 * according to 'DELETE' functionality
	 */
	private void onDeleteAction() {
		// Splits the loader's fields into kept rows and selected rows; with fields [a, b, c] and b
		// selected, newFields is [a, c] and the selection is [b].
		final List<String> rowKeys = fieldTablePropertyData.getValue();
		final List<CapableTransferField> fields = fieldsDataloader.getFieldTable();
		final List<CapableTransferField> newFields = fields.stream()
				.filter(field -> !rowKeys.contains(CapableTransferFieldDataLoader.getRowKey(field)))
				.collect(Collectors.toList());

		final List<CapableTransferField> selectedFields = fields.stream()
				.filter(field -> rowKeys.contains(CapableTransferFieldDataLoader.getRowKey(field))).collect(Collectors.toList());

		final List<CapableTransferField> dropFields = selectedFields.stream().map(XmlExportSettingsEditView::dropField)
				.collect(Collectors.toList());// just change import state (that will be interpreting as delete
												// import)
		// nothing selected, nothing to delete
		if (selectedFields.isEmpty()) {
			return;
		}
		// Position in the original list of the last selected field, used to choose the next
		// selection.
		final int indexOf = fields.indexOf(selectedFields.get(selectedFields.size() - 1));
		// update wizard data with corresponding changing, that can be loading new table
		// data.
		this.wizardModel.getStep().setPropertyDataValue(ExportConfigFieldsStepPropertyId.FieldTable, dropFields);

		// The loader is rebuilt from the kept fields so its field table matches the rows shown.
		this.fieldsDataloader = new CapableTransferFieldDataLoader(newFields, locale);
		this.fieldTablePropertyData
				.setRowData(this.fieldsDataloader.loadRowDatas(CapableTransferFieldTableColumn.FIELD_NUMBER.getId()));
		// The selection moves to the row after the last deleted one, or to the one before it at
		// the end of the list: deleting b of [a, b, c] selects c, deleting c selects b, and
		// deleting the single row of [a] selects nothing.
		if (indexOf != -1) {
			List<String> newRowKeys = new ArrayList<>();
			if (indexOf + 1 < fields.size()) {
				newRowKeys.add(CapableTransferFieldDataLoader.getRowKey(fields.get(indexOf + 1))); // force to set
																									// selection row to
																									// the next row
			} else if (indexOf - 1 >= 0 && fields.size() - 1 > 0) {
				newRowKeys.add(CapableTransferFieldDataLoader.getRowKey(fields.get(indexOf - 1))); // if it is the last
																									// row, then get the
																									// previous.
			}
			this.fieldTablePropertyData.setValue(newRowKeys);
		}

		// Check Validation
		checkValidation();
	}

	/**
	 * handle AllField Action: Assigns all fields to 'FieldTable'
	 */
	private void onAllFieldAction() {
		// Takes every option of the database-field popup, including those appended by the
		// selection handler.
		var selectedFields = (databaseFieldPopupData.getPropertyOptions().stream()
				.map(IPropertyOption<CapableTransferField>::getData).collect(Collectors.toList()));
		addFields(selectedFields);
	}

	/**
	 * Assign all fields to 'FieldTable'
	 *
	 * @param fieldsToAdd
	 */
	private void addFields(List<CapableTransferField> fieldsToAdd) {
		// Starts from a copy of the loader's current table, so existing rows come first and new
		// ones follow.
		final List<CapableTransferField> newFields = new ArrayList<>(fieldsDataloader.getFieldTable());
		// SelectedFieldInTable gets the count before adding, i.e. the index of the first new
		// field; with 3 existing rows it is 3.
		this.wizardModel.getStep()
				.setPropertyDataValue(ExportConfigFieldsStepPropertyId.SelectedFieldInTable, newFields.size());
		// Collects the distinct type keys of the added fields in first-seen order; keys 5, 7, 5
		// give [5, 7], and every added field gets this whole list.
		final List<Integer> propertyTypeKey = new ArrayList<Integer>();
		for (CapableTransferField field : fieldsToAdd) {
			if (!propertyTypeKey.contains(field.getPropertyTypeKey())) {
				propertyTypeKey.add(field.getPropertyTypeKey());
			}
		}
		// add the FieldTable with all field from selected table
		fieldsToAdd
				.forEach(selectedField -> newFields.add(new CapableTransferField(selectedField.getCategory(),
						new EditImportField(selectedField.getCategory(), selectedField.getName(),
								selectedField.getRowIndex(), 0),
						selectedField.getDisplayName(), propertyTypeKey)));
		// The full list goes to the model, and the loader is then rebuilt from the model's
		// field-table value rather than from newFields.
		this.wizardModel.getStep().setPropertyDataValue(ExportConfigFieldsStepPropertyId.FieldTable, newFields);
		List<CapableTransferField> capableTransferFields = defaultFieldTablePropertyData.getValue();
		this.fieldsDataloader = new CapableTransferFieldDataLoader(capableTransferFields, locale);
		this.fieldTablePropertyData
				.setRowData(this.fieldsDataloader.loadRowDatas(CapableTransferFieldTableColumn.FIELD_NUMBER.getId()));

	}
}
