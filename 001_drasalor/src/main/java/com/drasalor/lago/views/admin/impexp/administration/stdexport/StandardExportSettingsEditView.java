/*
 * Runs a multi-step editor for an export configuration on top of EditExportConfigModel. The
 * constructor registers the view as model listener and builds the page of the model's current
 * step. The toolbar actions NEXT, BACK and SAVE move between steps or save, and each one clears
 * and rebuilds the page afterwards. While the fields step is built, the controls for the table,
 * the popups and the text field number are stored in fields. The row actions read those fields and
 * send changed CapableTransferField lists back to the model through writeFields. Dirty state is
 * kept per step index in dirtySteps, and only a save that completes without error clears it.
 */
package com.drasalor.lago.views.admin.impexp.administration.stdexport;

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
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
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
import com.drasalor.lago.lfc.interaction.transferconfigurations.exp.EditExportConfigModel;
import com.drasalor.lago.lfc.interaction.transferconfigurations.exp.EditExportConfigModelStepEnum;
import com.drasalor.lago.lfc.interaction.transferconfigurations.fields.CapableTransferField;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.enums.UnkCategoryEnum;
import com.drasalor.lago.resources.enum2resource.EditExportConfigModelStepEnum2Resource;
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
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.transfers.ITransferObject;
import com.drasalor.webservices.common.transfers.objects.ExportTransferConfigTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * Wizard view for editing a standard export configuration, one page per step of the
 * EditExportConfigModel. The fields page edits the exported fields in a table: insert the chosen
 * database field, apply category, field, property types and text field number to the selected row,
 * delete selected rows, add all fields or remove all of them.
 */
public class StandardExportSettingsEditView extends CustomModuleView implements IHasDataSetChildNodes, IPEModelListener {

	/**
	 * Source of the view id passed to the super constructor.
	 */
	private static final IConfigurableUiItem UI_CONFIG = ImportExportSettingsViewConfigItem.VIEW_IMPORT_EXPORT_SETTINGS;

	/**
	 * The step value is appended, so step value 2 gives the panel id StdExportSettingsBoxPage_2.
	 */
	public static final String STD_EXPORT_SETTINGS_BOX_ID = "StdExportSettingsBoxPage_";
	/**
	 * The prefix is combined with the step value to form the page label id; the suffix decides in
	 * mayCreateLabel which ids are shown as labels.
	 */
	public static final String STEP_LABEL_ID_PREFIX = "StepLabel_";
	public static final String STEP_LABEL_ID_SUFFIX = "Label";

	/**
	 * Columns given to every CapableTransferFieldDataLoader this view creates, both when the table
	 * is first built and after each write.
	 */
	private static final Set<CapableTransferFieldTableColumn> SUPPORTED_COLUMNS = Set.of(
			CapableTransferFieldTableColumn.CETEGORY,
			CapableTransferFieldTableColumn.DATABASE_FIELD,
			CapableTransferFieldTableColumn.FIELD_NUMBER);

	private final AbstractNavigationHelper navigationHelper;
	private final EditExportConfigModel wizardModel;
	/**
	 * Step indexes, as returned by getPreviousStepIdx, that had changes since the last save.
	 */
	private final Set<Integer> dirtySteps = new HashSet<>();

	/**
	 * These controls are filled only while the fields step page is built, so they stay null until
	 * then. The table actions that read them are buttons on that same page.
	 */
	private IPopupPropertyData<Integer> categoryPropertyData;
	private IPopupPropertyData<CapableTransferField> databaseFieldPopupData;
	private ITypedPropertyData<Integer> textFieldNumberData;
	private ITablePropertyData<StructuredDataTO> fieldTablePropertyData;
	/**
	 * The model's own table property, which holds the field list and its validation result.
	 * fieldTablePropertyData is only the displayed copy of it.
	 */
	private IPropertyData<List<CapableTransferField>> defaultFieldTablePropertyData;
	/**
	 * Replaced after every write, because it is built from the model's current field list.
	 */
	private CapableTransferFieldDataLoader fieldsDataloader;

	public StandardExportSettingsEditView(IMasterAccessor masterAccessor, ModelConfigurationAccessor configurationAccessor,
			AbstractNavigationHelper navigationHelper, EditExportConfigModel wizardModel) {
		super(masterAccessor.getLocale(), UI_CONFIG.getId(), configurationAccessor, new TaskSaveResultAdapter(),
				StandardModuleViewSettings.newSettings().setSupportsCopyAction(false), true);
		this.navigationHelper = navigationHelper;
		this.navigationHelper.showBridgeByInit(false);
		this.wizardModel = wizardModel;
		// Registering the listener makes every model change refresh the toolbar through
		// modelChanged.
		this.wizardModel.addModelListener(this);
		// A model that starts dirty makes its first page dirty, so it can be saved at once.
		if (IPEModel.PEModelMode.DIRTY_WHEN_INITIALIZED.equals(this.wizardModel.getMode())) {
			this.dirtySteps.add(this.wizardModel.getPreviousStepIdx());
		}
		// Builds the first page only after the model and the listener are in place, so
		// checkActionState can read the model.
		updateViewContent();
	}

	/**
	 * "n/count name" of the step, n counted from 1.
	 */
	private String getStepLabelText(EditExportConfigModelStepEnum step) {
		// Example: step value 0 with a step count of 5 gives "1/5 " followed by the step's
		// localized name.
		return (step.value + 1) + "/" + this.wizardModel.getStepCount() + " "
				+ EditExportConfigModelStepEnum2Resource.getText(step, this.locale);
	}

	/**
	 * The group's own id and ids ending in "Label" are shown as labels, except the field table
	 * buttons.
	 */
	private static boolean mayCreateLabel(IPropertyId groupId, IPropertyId id) {
		// Leaving out the five button ids lets them reach getExportConfigFieldsStepPropertyData,
		// where they become actions instead of plain labels.
		return groupId.equals(id) || (id.getPropertyId().endsWith(STEP_LABEL_ID_SUFFIX)
				&& !ExportConfigFieldsStepPropertyId.AllFieldsButtonLabel.equals(id)
				&& !ExportConfigFieldsStepPropertyId.CleanupButtonLabel.equals(id)
				&& !ExportConfigFieldsStepPropertyId.ApplyButtonLabel.equals(id)
				&& !ExportConfigFieldsStepPropertyId.InsertButtonLabel.equals(id)
				&& !ExportConfigFieldsStepPropertyId.DeleteButtonLabel.equals(id));
	}

	@SuppressWarnings("rawtypes")
	private IFrameworkObject getPropertyData(IPropertyId groupId, IPropertyId id) {
		IPropertyData propertyData = this.wizardModel.getPropertyData(id);
		if (propertyData != null && mayCreateLabel(groupId, id)) {
			return FACTORY.createLabelData(id, propertyData.getDefaultName());
		}
		if (id instanceof ExportConfigFilePropertyId fileId) {
			return getExportConfigFilePropertyData(fileId, propertyData);
		}
		if (id instanceof ExportConfigFieldsStepPropertyId fieldsId) {
			return getExportConfigFieldsStepPropertyData(fieldsId, propertyData);
		}
		return propertyData;
	}

	/**
	 * Each token button becomes a placeholder button linking its editor to its token popup.
	 */
	private IFrameworkObject getExportConfigFilePropertyData(ExportConfigFilePropertyId id, IPropertyData<?> propertyData) {
		switch (id) {
		case ExportFileTokenButton:
			return ImportExportSettingsEditViewTools.createPlaceholderButton(this.wizardModel, id,
					ExportConfigFilePropertyId.ExportFileEditor, ExportConfigFilePropertyId.ExportFileTokenPopup);
		case LogFileTokenButton:
			return ImportExportSettingsEditViewTools.createPlaceholderButton(this.wizardModel, id,
					ExportConfigFilePropertyId.LogFileEditor, ExportConfigFilePropertyId.LogFileTokenPopup);
		case ReportFileTokenButton:
			return ImportExportSettingsEditViewTools.createPlaceholderButton(this.wizardModel, id,
					ExportConfigFilePropertyId.ReportFileEditor, ExportConfigFilePropertyId.ReportFileTokenPopup);
		case PostProcessorCmdLineTokenButton:
			return ImportExportSettingsEditViewTools.createPlaceholderButton(this.wizardModel, id,
					ExportConfigFilePropertyId.PostProcessorCmdLineEditor,
					ExportConfigFilePropertyId.PostProcessorCmdLineTokenPopup);
		// Editors, popups and any other file ids keep the model's data unchanged.
		default:
			return propertyData;
		}
	}

	/**
	 * The controls of the fields page; the view keeps them because the table actions read them.
	 */
	@SuppressWarnings("unchecked")
	private IFrameworkObject getExportConfigFieldsStepPropertyData(ExportConfigFieldsStepPropertyId id,
			IPropertyData<?> propertyData) {
		switch (id) {
		case FieldTable:
			// The model holds the field list as a typed value. The view wraps it in a separate
			// table property whose rows come from the loader.
			this.defaultFieldTablePropertyData = (DefaultTypedPropertyData<List<CapableTransferField>>) propertyData;
			this.fieldsDataloader = new CapableTransferFieldDataLoader(this.defaultFieldTablePropertyData.getValue(),
					this.locale, SUPPORTED_COLUMNS);
			this.fieldTablePropertyData = FACTORY.createTablePropertyData(id,
					this.fieldsDataloader.getStructuredDataInfo().asTO(), "No fields!");
			this.fieldTablePropertyData.setShowStatusBar(false);
			// The table reports the validation result of the model's property, so errors the model
			// finds in the field list appear on the table.
			this.fieldTablePropertyData.addValidator(data -> this.defaultFieldTablePropertyData.getValidationResult());
			this.fieldTablePropertyData.setRowData(
					this.fieldsDataloader.loadRowDatas(CapableTransferFieldTableColumn.FIELD_NUMBER.getId()));
			this.fieldTablePropertyData.setWidth(850);
			this.fieldTablePropertyData.setAutoSizeHeight(true);
			// Every selection change refills the editors beside the table; the event value is the
			// list of selected row keys.
			this.fieldTablePropertyData.addPropertyChangeListener(
					e -> onFieldTablePropertySelect((List<String>) e.getSource().getValue()));
			return this.fieldTablePropertyData;
		case CategoryPopup:
			// Kept so that selecting a row can write that row's category.
			this.categoryPropertyData = (IPopupPropertyData<Integer>) propertyData;
			return this.categoryPropertyData;
		case DatabaseFieldPopup:
			// Kept so the insert, apply and add-all actions can read the chosen field and its
			// options.
			this.databaseFieldPopupData = (IPopupPropertyData<CapableTransferField>) propertyData;
			return propertyData;
		// A new integer editor that is not backed by the model. getTextFieldNumber is the only
		// place its value is read, and a row selection sets it.
		case TextFieldEditorItem:
			this.textFieldNumberData = FACTORY.createIntegerData(id);
			this.textFieldNumberData.setDefaultName(this.resourceMgr.getText(EditImpExpConfigCommonResId.FieldTableTextFieldNumberColumn));
			return this.textFieldNumberData;
		case ApplyButtonLabel:
			// The apply button has an empty tooltip. The text buttons use the model's default name
			// as their label.
			return createTextAction(id, "", propertyData.getDefaultName(), this::onApplyAction);
		case AllFieldsButtonLabel:
			return createTextAction(id, this.resourceMgr.getText(EditImpExpConfigCommonResId.AllFieldsButtonTooltip),
					propertyData.getDefaultName(), this::onAllFieldAction);
		case CleanupButtonLabel:
			return createTextAction(id, this.resourceMgr.getText(EditImpExpConfigCommonResId.CleanupButtonTooltip),
					propertyData.getDefaultName(), this::onCleanupAction);
		case InsertButtonLabel:
			// Insert and delete are icon-only buttons, 28 by 28, identified by the icon ids given
			// here.
			return createIconAction(id, "insertRowAction", this::onInsertAction);
		case DeleteButtonLabel:
			return createIconAction(id, "deleteRowAction", this::onDeleteAction);
		default:
			return propertyData;
		}
	}

	private IPropertiesGroupAction createTextAction(IPropertyId id, String tooltip, String label, Runnable handler) {
		IPropertiesGroupAction action = FACTORY.createAction(id.getPropertyId(), "defaultTextButton", tooltip, label);
		action.setWidth(110);
		// The listener ignores the event and just runs the handler.
		action.addListener(e -> handler.run());
		return action;
	}

	private IPropertiesGroupAction createIconAction(IPropertyId id, String iconId, Runnable handler) {
		IPropertiesGroupAction action = FACTORY.createAction(id.getPropertyId(), iconId, "", "");
		action.setWidth(28);
		action.setHeight(28);
		action.addListener(e -> handler.run());
		return action;
	}

	/**
	 * Builds the page of the current step: the step label, then one layout group per step group,
	 * with the ids of a row side by side in a sub-group.
	 */
	private void updateViewContent() {
		// The page shown is the step whose index getPreviousStepIdx returns; isDirty records the
		// same index.
		EditExportConfigModelStepEnum step = EditExportConfigModelStepEnum.valueOf(this.wizardModel.getPreviousStepIdx());
		IFPanel contentBox = FACTORY_LAYOUT.createVPanel(STD_EXPORT_SETTINGS_BOX_ID + step.value);
		contentBox.setPercentWidth(100);
		contentBox.setPercentHeight(100);
		ILabelPropertyData pageLabel = FACTORY.createLabelData(DefaultPropertyId.valueOf(STEP_LABEL_ID_PREFIX + step.value),
				getStepLabelText(step));
		pageLabel.setWidth(400);
		contentBox.addChild(pageLabel);

		// Any session value that is not a Boolean counts as false. Only when this is true are
		// label widths set.
		boolean isVaadinNew = this.navigationHelper.getSessionVariable(RuntimeFields.VAADIN_NEW) instanceof Boolean val ? val : false;
		ListMap<IPropertyId, IPropertyId> groups = this.wizardModel.getStepGroupProperties(step.value);
		// Maps the leading id of each row to all ids of that row. Ids with no entry are placed
		// alone.
		Map<IPropertyId, List<IPropertyId>> rows = ImportExportSettingsEditViewTools
				.getStepGroupRows(this.wizardModel.getStepGroupRows(step.value));
		// An id listed in several groups or rows is shown once, at its first position.
		Set<IPropertyId> handledIds = new HashSet<>();
		for (IPropertyId groupId : this.wizardModel.getStepGroups(step.value)) {
			// Each group starts at 400 wide and grows to fit its widest row or item.
			int maxWidth = 400;
			PropertiesGroup group = PropertiesGroup.createLayoutGroup(groupId.getPropertyId());
			group.setHorizontalVertical(true);
			for (IPropertyId propertyId : groups.get(groupId)) {
				if (handledIds.contains(propertyId)) {
					continue;
				}
				IFrameworkObject propertyData = getPropertyData(groupId, propertyId);
				// The model has no data for this id, so it is skipped. It is not marked as
				// handled, so a later group can still try it.
				if (propertyData == null) {
					continue;
				}
				// The leading id gets a label width of 330 before any row handling.
				setLabelWidth(propertyData, isVaadinNew, 330);
				List<IPropertyId> rowPropertyIds = rows.get(propertyId);
				int currentWidth = 0;
				if (rowPropertyIds != null) {
					PropertiesGroup rowGroup = PropertiesGroup.createLayoutGroup(
							rowPropertyIds.stream().map(IPropertyId::getPropertyId).collect(Collectors.joining("_")));
					rowGroup.setHorizontalVertical(false);
					group.addChild(rowGroup);
					for (IPropertyId rowPropertyId : rowPropertyIds) {
						if (handledIds.contains(rowPropertyId)) {
							continue;
						}
						// the leading id reuses its data, so its handler is created only once
						IFrameworkObject rowData = rowPropertyId.equals(propertyId) ? propertyData
								: getPropertyData(groupId, rowPropertyId);
						if (rowData == null) {
							continue;
						}
						if (!rowPropertyId.equals(propertyId)) {
							// On step 4, the other ids in a row get 160-wide labels; on other
							// steps they get 330. The leading id keeps the 330 set earlier.
							setLabelWidth(rowData, isVaadinNew, step == EditExportConfigModelStepEnum.STEP_4 ? 160 : 330);
						}
						setWidth(rowData, 160);
						rowGroup.addChild(rowData);
						handledIds.add(rowPropertyId);
					}
					// The row's width is whatever the row group calculates for its children.
					currentWidth = rowGroup.getCalculatedChildrenWidth();
				} else {
					// A lone item gets 300 unless the model already set a width.
					setWidth(propertyData, 300);
					group.addChild(propertyData);
					handledIds.add(propertyId);
					if (propertyData instanceof IFComponent component) {
						currentWidth = component.getCalculatedWidth();
					}
				}
				// Example: items 250 and 520 wide give the group a width of 520; if every item is
				// under 400, the group stays at 400.
				maxWidth = Math.max(maxWidth, currentWidth);
			}
			// Only widens the group and never makes it narrower than its own width.
			if (group.getWidth() < maxWidth) {
				group.setWidth(maxWidth);
			}
			contentBox.addChild(group);
		}
		// All groups get the width of the widest one, so they line up.
		List<IFComponent> allChildren = contentBox.getChildren().stream().filter(IFComponent.class::isInstance)
				.map(IFComponent.class::cast).toList();
		Optional<Integer> widest = contentBox.getWidestChildWidth();
		if (widest.isPresent()) {
			allChildren.forEach(child -> child.setWidth(widest.get().intValue()));
		}
		// Appends to the layout. Callers that rebuild a page clear the layout first, so only one
		// page panel is in it.
		getContentAreaLayout().addChild(contentBox);
		// Refreshes the NEXT, BACK and SAVE states for the step just shown.
		if (mayCheckActionState()) {
			checkActionState();
		}
	}

	/**
	 * Applies only to the new UI and only to non-label property data that has a name and no label
	 * width or percent width yet, so a width set by the model wins.
	 */
	private static void setLabelWidth(IFrameworkObject data, boolean isVaadinNew, int width) {
		if (isVaadinNew && data instanceof IPropertyData<?> peData && !(data instanceof ILabelPropertyData)
				&& !IFComponent.isValueSet(peData.getLabelWidth()) && !IFComponent.isValueSet(peData.getLabelPercentWidth())
				&& StringUtils.isNotBlank(peData.getDefaultName())) {
			peData.setLabelWidth(width);
		}
	}

	/**
	 * Keeps any width already set, so the 160 and 300 passed in act only as defaults.
	 */
	private static void setWidth(IFrameworkObject data, int width) {
		if (data instanceof IPropertyData<?> peData && !IFComponent.isValueSet(peData.getWidth())) {
			peData.setWidth(width);
		}
	}

	private void clearViewContent() {
		IFLayoutContainer layout = getContentAreaLayout();
		layout.getChildren().forEach(layout::removeChild);
	}

	/**
	 * The selected row fills category, database field and text field number, and the model shows
	 * the row's property types.
	 */
	private void onFieldTablePropertySelect(List<String> rowKeys) {
		List<CapableTransferField> fields = getSelectedFields(rowKeys);
		if (!fields.isEmpty()) {
			// With several rows selected, only the first in table order fills the editors.
			CapableTransferField field = fields.get(0);
			this.categoryPropertyData.setValue(Integer.valueOf(field.getCategory().value));
			// The row's field is added to the popup options before it is selected, so the popup
			// can show it even if the popup did not offer it.
			List<IPropertyOption<CapableTransferField>> options = new ArrayList<>(this.databaseFieldPopupData.getPropertyOptions());
			options.add(new PropertyOption<>(field.getDisplayName(), field));
			this.databaseFieldPopupData.setPropertyOptions(options);
			this.databaseFieldPopupData.setValue(field);
			// Null when the fields page has no text field editor; the number is then left unset.
			if (this.textFieldNumberData != null) {
				this.textFieldNumberData.setValue(field.getFieldIndex());
			}
			// Reports the field's position in the loader's table. indexOf compares with equals.
			this.wizardModel.getStep().setPropertyDataValue(ExportConfigFieldsStepPropertyId.SelectedFieldInTable,
					this.fieldsDataloader.getFieldTable().indexOf(field));
		} else {
			// With nothing selected, the category resets to undefined and the index to -1. The
			// database field and the number keep their values.
			this.categoryPropertyData.setValue(Integer.valueOf(UnkCategoryEnum.UNKKTG_UNDEFINED.value));
			this.wizardModel.getStep().setPropertyDataValue(ExportConfigFieldsStepPropertyId.SelectedFieldInTable, -1);
		}
	}

	/**
	 * The rows of the table whose row key is selected, in table order.
	 */
	private List<CapableTransferField> getSelectedFields(List<String> rowKeys) {
		// A null selection gives an empty list, so apply and delete then do nothing.
		if (rowKeys == null) {
			return Collections.emptyList();
		}
		// Matches rows by the key from getRowKey. The result follows table order, not the order of
		// selection.
		return this.fieldsDataloader.getFieldTable().stream()
				.filter(field -> rowKeys.contains(CapableTransferFieldDataLoader.getRowKey(field))).collect(Collectors.toList());
	}

	private int getTextFieldNumber() {
		Integer number = this.textFieldNumberData != null ? this.textFieldNumberData.getValue() : null;
		// A missing or empty editor gives 0.
		return number != null ? number.intValue() : 0;
	}

	private static CapableTransferField newField(CapableTransferField source, int rowIndex, int fieldIndex) {
		// Copies category, name, display name and property type keys, and takes the row index and
		// field index given.
		return new CapableTransferField(source.getCategory(),
				new EditImportField(source.getCategory(), source.getName(), rowIndex, fieldIndex),
				source.getDisplayName(), source.getPropertyTypeKeys());
	}

	/**
	 * The same field with field index -2, which removes it from the configuration.
	 */
	private static CapableTransferField dropField(CapableTransferField field) {
		return newField(field, field.getRowIndex(), -2);
	}

	private void onInsertAction() {
		// Nothing happens until a database field is chosen. The field keeps its own row index and
		// takes the entered number, so an entry of 3 gives field index 3.
		CapableTransferField selectedField = this.databaseFieldPopupData.getValue();
		if (selectedField != null) {
			writeFields(List.of(newField(selectedField, selectedField.getRowIndex(), getTextFieldNumber())));
		}
	}

	/**
	 * Replaces the first selected row by the chosen database field with the entered text field
	 * number; the model adds the chosen property types.
	 */
	private void onApplyAction() {
		List<CapableTransferField> selectedFields = getSelectedFields(this.fieldTablePropertyData.getValue());
		if (selectedFields.isEmpty()) {
			return;
		}
		CapableTransferField field = selectedFields.get(0);
		// With no database field chosen, the row's own field is reused, so apply only changes its
		// text field number.
		CapableTransferField source = this.databaseFieldPopupData.getValue() != null ? this.databaseFieldPopupData.getValue() : field;
		// Example: a selected row at row index 4 with number 7 sends the old field at row 4 with
		// index -2, then the new field at row 4 with index 7.
		writeFields(List.of(dropField(field), newField(source, field.getRowIndex(), getTextFieldNumber())));
	}

	private void onDeleteAction() {
		List<CapableTransferField> selectedFields = getSelectedFields(this.fieldTablePropertyData.getValue());
		if (!selectedFields.isEmpty()) {
			// Every selected row is sent with index -2 in one write.
			writeFields(selectedFields.stream().map(StandardExportSettingsEditView::dropField).collect(Collectors.toList()));
		}
	}

	/**
	 * Adds every field the database field popup offers.
	 */
	private void onAllFieldAction() {
		writeFields(this.databaseFieldPopupData.getPropertyOptions().stream().map(IPropertyOption::getData)
				.map(field -> newField(field, field.getRowIndex(), 0)).collect(Collectors.toList()));
	}

	/**
	 * Removes all fields of the table.
	 */
	private void onCleanupAction() {
		writeFields(this.fieldsDataloader.getFieldTable().stream().map(StandardExportSettingsEditView::dropField)
				.collect(Collectors.toList()));
	}

	/**
	 * Hands the changed fields to the model (no selected row, so each of them is written), rebuilds
	 * the table from the model and shows a validation message if there is one.
	 */
	private void writeFields(List<CapableTransferField> fields) {
		// Clears the selected row before sending the list to the model.
		this.wizardModel.getStep().setPropertyDataValue(ExportConfigFieldsStepPropertyId.SelectedFieldInTable, null);
		this.wizardModel.getStep().setPropertyDataValue(ExportConfigFieldsStepPropertyId.FieldTable, fields);
		// Rebuilt after the model has applied the list, because the old loader still holds the
		// previous table.
		this.fieldsDataloader = new CapableTransferFieldDataLoader(this.defaultFieldTablePropertyData.getValue(), this.locale,
				SUPPORTED_COLUMNS);
		this.fieldTablePropertyData.setRowData(this.fieldsDataloader.loadRowDatas(CapableTransferFieldTableColumn.FIELD_NUMBER.getId()));
		// The message comes from the model's table property after this write, so each failed
		// change shows a dialog right away.
		String message = this.defaultFieldTablePropertyData.getValidationResult().getMessage();
		if (!StringTools.isEmpty(message)) {
			AbstractSimpleDialog.getInstance().showErrorDialog(message, null);
		}
	}

	@Override
	public void createFileActionSet() {
		this.fileActionSet = new PropertiesGroupActionSet("FILE_ACTION_SET", this.resourceMgr.getText(DialogsResId.DataActionSetLabel));
		IPropertyDataFactory factory = IF.getPropertyDataFactory();
		// Adds one toolbar action per ImportExportSettingsEditViewAction value, in enum order,
		// with a localized tooltip.
		for (ImportExportSettingsEditViewAction action : ImportExportSettingsEditViewAction.values()) {
			this.fileActionSet.addAction(factory.createAction(action.id, action.iconId, this.resourceMgr.getText(action.defaultTooltip)));
		}
		addToToolbar(this.fileActionSet);
	}

	@Override
	protected void checkActionState() {
		// the super constructor adds groups before this view's fields are set
		if (!mayCheckActionState() || this.wizardModel == null || getToolBarActionSets().isEmpty()) {
			return;
		}
		// Only the first toolbar set is scanned, and its actions are matched by object id.
		PropertiesGroupActionSet actionGroupSet = getToolBarActionSets().get(0);
		for (IPropertiesGroupAction groupAction : actionGroupSet.getActions()) {
			// Actions with no matching enum value, and CANCEL, keep their current state.
			ImportExportSettingsEditViewAction action = ImportExportSettingsEditViewAction.getEnum(groupAction.getObjectId());
			if (action != null) {
				switch (action) {
				case NEXT:
					groupAction.setEnabled(this.wizardModel.mayNext());
					break;
				case BACK:
					groupAction.setEnabled(this.wizardModel.mayPrev());
					break;
				case SAVE:
					// Save needs both dirty and valid. isDirty also records the current step as a
					// side effect.
					groupAction.setEnabled(isDirty() && isValid());
					break;
				default:
					break;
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
		ImportExportSettingsEditViewAction action = ImportExportSettingsEditViewAction.getEnum(actionId);
		// Unknown action ids are ignored.
		if (action == null) {
			return;
		}
		switch (action) {
		case NEXT:
			this.wizardModel.nextPage();
			// After changing page, change listeners are added again for the new step, and then the
			// page is rebuilt. dirtySteps keeps any earlier steps.
			this.wizardModel.addPropertiesChangeListener();
			clearViewContent();
			updateViewContent();
			break;
		case BACK:
			this.wizardModel.prevPage();
			this.wizardModel.addPropertiesChangeListener();
			clearViewContent();
			updateViewContent();
			break;
		case SAVE:
			// The page is rebuilt even when the save fails. In that case an error dialog was shown
			// and dirtySteps is kept.
			doSaveChanges();
			clearViewContent();
			updateViewContent();
			break;
		case CANCEL:
			try {
				// A save is offered only when there are valid changes. The selection is reloaded
				// whether or not the save runs.
				if (isDirty() && isValid()) {
					runWithConfirmMsg(this.resourceMgr.getText(CommonResourcesResId.SaveQuestion), this::doSaveChanges);
				}
				this.navigationHelper.reloadSelection();
			} catch (Exception e) {
				// Any exception from saving or reloading ends in this error dialog.
				AbstractSimpleDialog.getInstance().showErrorDialog(this.resourceMgr.getText(CommonResourcesResId.View_update_failed), e);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * No property of any step may be invalid.
	 */
	private boolean isValid() {
		// Checks every property the model lists, not just the current step's. Only the INVALID
		// state blocks; other states pass.
		return this.wizardModel.getAllProperties().stream().map(this.wizardModel::getPropertyData)
				.map(IPropertyData::getValidationResult)
				.noneMatch(result -> result.getState() == IValidationResult.State.INVALID);
	}

	private void doSaveChanges() {
		try {
			// The current step is flushed before saving. dirtySteps is cleared only when
			// saveChanges returns without a ComoException.
			this.wizardModel.getStep().flushDataValues();
			this.wizardModel.saveChanges(null, null);
			this.dirtySteps.clear();
		} catch (ComoException e) {
			AbstractSimpleDialog.getInstance().showErrorDialog(this.resourceMgr.getText(CommonResourcesResId.FailedSaving), e);
		}
	}

	/**
	 * A step stays dirty after leaving it until the configuration is saved.
	 */
	@Override
	public boolean isDirty() {
		// Example: after a change on step 1 and a move to step 2, the set still holds 1, so SAVE
		// stays enabled.
		if (this.wizardModel != null && this.wizardModel.isDirty()) {
			this.dirtySteps.add(this.wizardModel.getPreviousStepIdx());
		}
		return !this.dirtySteps.isEmpty();
	}

	@Override
	public void modelChanged(ModelChangeEvent event) {
		if (mayCheckActionState()) {
			checkActionState();
		}
	}

	/**
	 * Returns null; editing goes through the wizardModel passed to the constructor.
	 */
	@Override
	public IRemotelyAccessedPEModel createEditingModelForNewMode(String additionalActionId, List<String> masterSelection) {
		return null;
	}

	@Override
	public IRemotelyAccessedPEModel createEditingModelForCopyMode(List<String> masterSelection) {
		return null;
	}

	@Override
	protected IRemotelyAccessedPEModel createEditingModel(List<String> editedMasterObjects) {
		return null;
	}

	@Override
	public void delete(List<String> masterSelection) throws ComoException {
		// nothing to delete in this view
	}

	/**
	 * The saved configuration gives its key as row key.
	 */
	private static final class TaskSaveResultAdapter implements ISaveResultAdapter<String> {

		@Override
		public List<String> adaptResult(Object saveResult) {
			// Example: a saved config whose key is 15 gives ["15"]. Any other result, null
			// included, gives an empty list.
			List<String> saved = new ArrayList<>();
			if (saveResult instanceof ExportTransferConfigTO savedConfig) {
				saved.add("" + savedConfig.getUntKey());
			}
			return saved;
		}

		@Override
		public List<ITransferObject> getAdditionalInfos(List<String> rowKeys) {
			// No extra transfer objects are reported for saved rows.
			return Collections.emptyList();
		}
	}
}
