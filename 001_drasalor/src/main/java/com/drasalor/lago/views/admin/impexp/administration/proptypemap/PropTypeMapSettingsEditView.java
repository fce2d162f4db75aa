/*
 * Builds and drives a multi-step editing view for a property-type-map import configuration held in
 * an EditPropTypeMapConfigModel wizard model. updateViewContent lays out the step whose index
 * getPreviousStepIdx returns, turning each step group and row into layout groups; getPropertyData
 * and its helpers decide, per property id, whether the model's data, a label, a placeholder button
 * or a locally built control is shown. While the page is built, references to the database-field
 * popup, category popup, field-number popup, field table and apply action are stored in fields.
 * The selection listeners and checkActionState read those fields later. Toolbar actions move the
 * wizard, save or cancel, and each page change clears the content area before rebuilding it.
 */
package com.drasalor.lago.views.admin.impexp.administration.proptypemap;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.impconfig.EditImportField;
import com.drasalor.lago.lfc.interaction.moduleview.CustomModuleView;
import com.drasalor.lago.lfc.interaction.moduleview.ISaveResultAdapter;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSettings;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.ILabelPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModelListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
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
import com.drasalor.lago.lfc.interaction.transferconfigurations.common.FormatsStepModelPropertyId;
import com.drasalor.lago.lfc.interaction.transferconfigurations.common.FromatsStepModel;
import com.drasalor.lago.lfc.interaction.transferconfigurations.common.ImportConfigFileStepModelPropertyId;
import com.drasalor.lago.lfc.interaction.transferconfigurations.fields.CapableTransferField;
import com.drasalor.lago.lfc.interaction.transferconfigurations.proptypemap.EditPropTypeMapConfigModel;
import com.drasalor.lago.lfc.interaction.transferconfigurations.proptypemap.EditPropTypeMapModelStepEnum;
import com.drasalor.lago.lfc.interaction.transferconfigurations.proptypemap.PropTypeMapConfigPropertyId;
import com.drasalor.lago.lfc.interaction.wizard.WizardModel;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.enums.UnkCategoryEnum;
import com.drasalor.lago.resources.enum2resource.EditPropTypeMapModelStepEnum2Resource;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.resources.enums.EditImportConfigResId;
import com.drasalor.lago.views.admin.IHasDataSetChildNodes;
import com.drasalor.lago.views.admin.impexp.administration.ImportExportSettingsEditViewAction;
import com.drasalor.lago.views.admin.impexp.administration.ImportExportSettingsEditViewTools;
import com.drasalor.lago.views.admin.impexp.administration.ImportExportSettingsViewConfigItem;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.lago.views.common.runtimefields.RuntimeFields;
import com.drasalor.webservices.common.transfers.ITransferObject;
import com.drasalor.webservices.common.transfers.objects.TransferConfigTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.apache.commons.lang3.StringUtils;

/**
 * Also listens to its own wizard model, so every model change re-evaluates which toolbar actions
 * and the apply button are enabled.
 */
public class PropTypeMapSettingsEditView extends CustomModuleView implements IHasDataSetChildNodes, IPEModelListener {
	
	private final static IConfigurableUiItem UI_CONFIG = ImportExportSettingsViewConfigItem.VIEW_IMPORT_EXPORT_SETTINGS;
	private AbstractNavigationHelper navigationHelper;
	private final EditPropTypeMapConfigModel wizardModel;
	/**
	 * Step indexes seen dirty. isDirty adds the current index whenever the model reports dirty,
	 * and only a successful doSaveChanges clears the set, so dirtiness survives moving to another
	 * page.
	 */
	private Set<Integer> 		dirtySteps = new HashSet<>();
	
	/**
	 * Component id pieces. The suffixes are matched with contains or endsWith in
	 * getPropertiesGroupId, mayCreateLabel and getImportConfigPropertyData, so renaming one
	 * changes which properties get special handling.
	 */
	public static final String STD_IMPORT_SETTINGS_BOX_ID = "StdImportSettingsBoxPage_";
	public static final String STEP_LABEL_ID_PREFIX = "StepLabel_";
	public static final String STEP_LABEL_ID_SUFFIX = "Label";
	public static final String STEP_ROW_ID_PREFIX = "StdImportTableRow_";
	public static final String STEP_HEADER_ID_PREFIX = "StdImportTableHeader_";
	public static final String STEP_SKIP_EPMTY_KEYS_ID_SUFFIX = "SkipEmptyKeysCheckbox";
	public static final String STEP_INSERT_ID_SUFFIX = "InsertCheckbox";
	public static final String STEP_UPDATE_ID_SUFFIX = "UpdateCheckbox";
	public static final String STEP_DELETE_ID_SUFFIX = "DeletePopup";
	public static final String STEP_DELETE_LOGICAL_ID_SUFFIX = "DeleteLogicalCheckbox";
	
	/**
	 * Upper bound of the field-number popup, which offers 1 to 300 plus a leading -1.
	 */
	private static final int DEFAULT_FIELD_INDEX_COUNT = 300;

	/**
	 * These stay null until updateViewContent builds the matching property through
	 * getImportConfigPropertyData. Listeners and checkActionState rely on them afterwards.
	 */
	private IPopupPropertyData<CapableTransferField> databaseFieldPopupData;
	
	private IPopupPropertyData<Integer> categoryPropertyData;
		
	private IPopupPropertyData<Integer> fieldNumberPropertyData;
	
	private ITablePropertyData<StructuredDataTO> fieldTablePropertyData;
	
	/**
	 * Source of the table rows and of the fields returned by getSelectedFields. It is rebuilt from
	 * the model's field list after each apply.
	 */
	private CapableTransferFieldDataLoader fieldsDataloader;
	
    private IPropertyData<List<CapableTransferField>> defaultFieldTablePropertyData;
	
	private IPropertiesGroupAction applyAction;
	
	/**
	 * Order matters here: the model listener and the initial dirty step are registered before
	 * updateViewContent builds the first page. In DIRTY_WHEN_INITIALIZED mode the view reports
	 * dirty, and may enable SAVE, before any edit is made.
	 */
	public PropTypeMapSettingsEditView(Locale locale, ModelConfigurationAccessor configurationAccessor,
			AbstractNavigationHelper navigationHelper, EditPropTypeMapConfigModel wizardModel) {

		super(locale, UI_CONFIG.getId(), configurationAccessor, new TaskSaveResultAdapter(),
				StandardModuleViewSettings.newSettings().setSupportsCopyAction(false), true);
		
		this.navigationHelper = navigationHelper;
		this.navigationHelper.showBridgeByInit(false);
		
		this.wizardModel = wizardModel;
		this.wizardModel.addModelListener(this);
		
		if (IPEModel.PEModelMode.DIRTY_WHEN_INITIALIZED.equals(this.wizardModel.getMode())) {
			this.dirtySteps.add(this.wizardModel.getPreviousStepIdx());
		}
		
		updateViewContent();
	}

	/**
	 * step.value is zero-based and is shown one-based, so a step with value 1 in a four-step model
	 * yields "2/4 " followed by the step's localized text.
	 */
	private String getStepLabelText(EditPropTypeMapModelStepEnum step) {
		StringBuilder builder = new StringBuilder();
		builder.append(step.value + 1)
			   .append("/")
			   .append(wizardModel.getStepCount())
			   .append(" ")
			   .append(EditPropTypeMapModelStepEnum2Resource.getText(step, locale));
		return builder.toString();
	}			
	
	/**
	 * Only the log-file and report-file token buttons are replaced by placeholder buttons tied to
	 * their editor and token popup. Every other id returns the model's property data unchanged,
	 * including null.
	 */
	private IFrameworkObject getImportConfigFileStepModelPropertyData(WizardModel wizardModel,
			IPropertyId groupId, ImportConfigFileStepModelPropertyId id) {
		IPropertyData propertyData = wizardModel.getPropertyData(id);
		switch (id) {
		case LogFileTokenButton:
			return ImportExportSettingsEditViewTools.createPlaceholderButton(
						wizardModel, ImportConfigFileStepModelPropertyId.LogFileTokenButton, 
						ImportConfigFileStepModelPropertyId.LogFileEditor, ImportConfigFileStepModelPropertyId.LogFileTokenPopup);
		case ReportFileTokenButton:
			return ImportExportSettingsEditViewTools.createPlaceholderButton(wizardModel, 
						ImportConfigFileStepModelPropertyId.ReportFileTokenButton,
						ImportConfigFileStepModelPropertyId.ReportFileEditor, ImportConfigFileStepModelPropertyId.ReportFileTokenPopup);
		default:
			break;
		}												
		return propertyData;
	}
	
	/**
	 * The five separator and quote popups get a listener that rebuilds the whole page once the
	 * user-defined character option is chosen. Other values and ids leave the layout as it is.
	 */
	private IFrameworkObject getFormatsStepModelPropertyData(WizardModel wizardModel,
			IPropertyId groupId, FormatsStepModelPropertyId id) {
		IPropertyData propertyData = wizardModel.getPropertyData(id);
		switch (id) {
		case 
				ColumnSeparatorPopup, 
				StringQuotePopup, 
				AssignmentPopup, 
				DelimiterPopup, 
				ValueDelimiterPopup:
			// a user defined character needs an additional input field, so the view is rebuilt
			propertyData.addPropertyChangeListener(event -> {
				if (FromatsStepModel.USER_DEFINED_CHAR.equals(propertyData.getValue())) {
					clearViewContent();
					updateViewContent();
				}	        	
	        });
			break;
		default:
			break;
		}								
		return propertyData;
	}			
	
	/**
	 * Joins the row's property ids with "_". On STEP_2 only, a row whose joined id contains an
	 * insert, update, delete or logical-delete suffix is prefixed with STEP_ROW_ID_PREFIX. For
	 * example, ids "X_InsertCheckbox" and "Y" on STEP_2 give
	 * "StdImportTableRow_X_InsertCheckbox_Y", while the same ids on another step give
	 * "X_InsertCheckbox_Y".
	 */
	private String getPropertiesGroupId (
			EditPropTypeMapModelStepEnum step, List<IPropertyId> rowPropertyIds) {
		final String rowPropertiesGroupId = rowPropertyIds.stream()
				.map(IPropertyId::getPropertyId)
				.collect(Collectors.joining("_"));
		String prefix = "";
		if (step == EditPropTypeMapModelStepEnum.STEP_2 && 
				(rowPropertiesGroupId.contains(STEP_INSERT_ID_SUFFIX)
				|| rowPropertiesGroupId.contains(STEP_UPDATE_ID_SUFFIX)
				|| rowPropertiesGroupId.contains(STEP_DELETE_ID_SUFFIX)
				|| rowPropertiesGroupId.contains(STEP_DELETE_LOGICAL_ID_SUFFIX))) {
			prefix = STEP_ROW_ID_PREFIX;				
		}
		return prefix + rowPropertiesGroupId;
	}
	
	/**
	 * Builds one vertical panel for the current step: a step label, then one group per step group.
	 * handledIds ensures a property listed both in a row and in its group's list is added only
	 * once, at the place it is met first. Each group starts at a width of 400 and is widened to
	 * its widest row or component.
	 */
	private void updateViewContent() {
		EditPropTypeMapModelStepEnum step = EditPropTypeMapModelStepEnum.valueOf(wizardModel.getPreviousStepIdx());
		IFPanel contentBox = FACTORY_LAYOUT.createVPanel(STD_IMPORT_SETTINGS_BOX_ID + step.value);
		contentBox.setPercentWidth(100);
		contentBox.setPercentHeight(100);
		ListMap<IPropertyId, IPropertyId> groups = wizardModel.getStepGroupProperties(step.value);
		ILabelPropertyData pageLabel = FACTORY.createLabelData(DefaultPropertyId.valueOf(STEP_LABEL_ID_PREFIX + step.value), getStepLabelText(step));
		pageLabel.setWidth(400);
		contentBox.addChild(pageLabel);
		HashSet<Object> handledIds = new HashSet<>();
		
		Map<IPropertyId, List<IPropertyId>> rows = ImportExportSettingsEditViewTools.getStepGroupRows(wizardModel.getStepGroupRows(step.value));
		
		for (IPropertyId groupId : wizardModel.getStepGroups(step.value)) {
			int maxWidth = 400;
			PropertiesGroup group = PropertiesGroup.createLayoutGroup(groupId.getPropertyId());
						
			List<IPropertyId> propertyIds = groups.get(groupId);
			
			group.setHorizontalVertical(true);
			for (IPropertyId propertyId : propertyIds ) {
				int currentWidth = 0;
				if (!handledIds.contains(propertyId)) {
					IFrameworkObject propertyData = getPropertyData(wizardModel, groupId, propertyId);
					if (propertyData != null) {
						// The session flag is read as a Boolean, and anything else, including
						// absent, counts as false. When it is set, a non-label property with a
						// blank label width and percent width but a non-blank default name gets a
						// 330-pixel label here, and later row members get 160.
						boolean isVaadinNew = navigationHelper.getSessionVariable(RuntimeFields.VAADIN_NEW) instanceof Boolean val ? val : false;

						if (isVaadinNew && propertyData instanceof IPropertyData<?> peData && !(propertyData instanceof ILabelPropertyData) && !IFComponent.isValueSet(peData.getLabelWidth()) && !IFComponent.isValueSet(peData.getLabelPercentWidth())
								&& StringUtils.isNotBlank(peData.getDefaultName())) {
							peData.setLabelWidth(330);
						}

						// A non-null entry means this property is listed in rows as the key of a
						// row, so it and its row members are placed side by side in a horizontal
						// sub-group.
						List<IPropertyId> rowPropertyIds = rows.get(propertyId);
						if (rowPropertyIds != null) {
							// properties of one row are laid out horizontally in their own group
							String propertiesGroupId = getPropertiesGroupId(step, rowPropertyIds);
							PropertiesGroup rowGroup = PropertiesGroup.createLayoutGroup(propertiesGroupId);
							rowGroup.setHorizontalVertical(false);
							
							group.addChild(rowGroup);
							
							for (IPropertyId rowPropertyId : rowPropertyIds) {
								if (!handledIds.contains(rowPropertyId)) {
									
									// The row key's own data was already fetched above and keeps
									// its 330 label width. Only the other row members are fetched
									// here and get the narrower label.
									if (!rowPropertyId.equals(propertyId)) {
										propertyData = getPropertyData(wizardModel, groupId, rowPropertyId);
										if (isVaadinNew && propertyData instanceof IPropertyData<?> peData1 && !(propertyData instanceof ILabelPropertyData) && !IFComponent.isValueSet(peData1.getLabelWidth()) && !IFComponent.isValueSet(peData1.getLabelPercentWidth())
												&& StringUtils.isNotBlank(peData1.getDefaultName())) {
											peData1.setLabelWidth(160);
										}
									}
									// Row members without an explicit width get 160, and
									// standalone properties get 300 (see the else branch).
									if (propertyData instanceof IPropertyData<?> peData1 && !IFComponent.isValueSet(peData1.getWidth())) {
										peData1.setWidth(160);
									}
									
									rowGroup.addChild(propertyData);
									handledIds.add(rowPropertyId);																		
								}
							}
							// Row width is the sum of its children's calculated widths. A row
							// wider than 400 widens the whole group, so neighbouring rows line up
							// with it.
							currentWidth = rowGroup.getCalculatedChildrenWidth();
							if (currentWidth > maxWidth) {
								maxWidth = currentWidth;
							}
						} else {		
							if (propertyData instanceof IPropertyData<?> peData1 && !IFComponent.isValueSet(peData1.getWidth())) {
								peData1.setWidth(300);
							}
							group.addChild(propertyData);
							handledIds.add(propertyId);
							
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
			
			// Groups are only widened here, never narrowed below the width they already report.
			if (maxWidth > 0 &&  group.getWidth() < maxWidth) {
				group.setWidth(maxWidth);
			}
			contentBox.addChild(group);
		}
		// After all groups are added, every component child of the panel, including the step
		// label, gets the widest child's width, so the page shows one aligned column. If no widest
		// width is present, widths stay as computed.
		List<IFComponent> allChildren = contentBox.getChildren().stream()
			.filter(IFComponent.class::isInstance).map(IFComponent.class::cast).toList();
		
		Optional<Integer> maxWidth = contentBox.getWidestChildWidth();
		
		if (maxWidth.isPresent()) {	
			allChildren.forEach(child -> 
				child.setWidth(maxWidth.get()));
		}
		
		// The panel is appended, not swapped in, so every caller that rebuilds must call
		// clearViewContent first or the pages stack up.
		getContentAreaLayout().addChild(contentBox);
		
		if (mayCheckActionState()) {
			checkActionState();
		}		
	}
	
	/**
	 * The new field keeps the original's row index and display name. Category and name come from
	 * the chosen database field, and the field index is the chosen number.
	 */
	private static CapableTransferField applyToField(CapableTransferField field, CapableTransferField selectedField, int selectedFieldIndex) {
		   return new CapableTransferField(
					selectedField.getCategory(), 
					new EditImportField(selectedField.getCategory(), selectedField.getName(), field.getRowIndex(), selectedFieldIndex), field.getDisplayName()
				);	   
	}
	
	/**
	 * Requires a chosen field number and at least one selected row: newFields.get(0) fails on an
	 * empty selection, and checkActionState enables the apply action only when getSelectedFields
	 * is non-empty. The rewritten fields are written to the model's FieldTable. The table rows are
	 * then reloaded from the model's field-table data, passing the field-number column id, and the
	 * first rewritten field is reselected by its row key.
	 */
	private void onApplyButtonAction() {
		CapableTransferField selectedField = databaseFieldPopupData.getValue();
		int selectedFieldIndex = fieldNumberPropertyData.getValue();
		List<CapableTransferField> selectedFields = getSelectedFields();
		
		List<CapableTransferField> newFields = selectedFields.stream()
			   .map(field -> applyToField(field, selectedField, selectedFieldIndex))
			   .toList();
		
		wizardModel.getStep().setPropertyDataValue(PropTypeMapConfigPropertyId.FieldTable, newFields);	
				
		List<CapableTransferField> capableTransferFields = defaultFieldTablePropertyData.getValue();
		
		this.fieldsDataloader = new CapableTransferFieldDataLoader(capableTransferFields, locale);
		
		fieldTablePropertyData.setRowData(fieldsDataloader.loadRowDatas(CapableTransferFieldTableColumn.FIELD_NUMBER.getId()));
		
		List<String> newRowKeys = List.of(CapableTransferFieldDataLoader.getRowKey(newFields.get(0)));
		fieldTablePropertyData.setValue(newRowKeys);		
	}
	
	/**
	 * Keeps the loader's field order, not the order of the selected keys. Expects the table value
	 * to be non-null.
	 */
	public List<CapableTransferField> getSelectedFields() {
		List<String> rowKeys = fieldTablePropertyData.getValue();
		List<CapableTransferField> fields = fieldsDataloader.getFieldTable();
		return fields.stream().filter(field -> 
				rowKeys.contains(CapableTransferFieldDataLoader.getRowKey(field))).toList();
	}
	
	/**
	 * Changing the category refills the field-number options and resets the choice to 1.
	 */
	private void onCategoryPropertySelect() {
		fillFieldNumberPropertyData(fieldNumberPropertyData, null);	
	}
	
	/**
	 * Matches the model's fields against the selected row keys through the loader's
	 * transfer-object keys. The first match drives the popups: its category is selected, it is
	 * added as an option to the database-field popup so it can be shown as its value, and its
	 * field index is chosen. With no match, the category falls back to undefined and the field
	 * number to 1.
	 */
	private void onFieldTablePropertySelect(List<String> rowKeys) {		
		List<CapableTransferField> capableTransferFields = defaultFieldTablePropertyData.getValue();		
		List<CapableTransferField> fields = capableTransferFields.stream()
			.filter(field -> rowKeys.contains(fieldsDataloader.convert2TO(field).getKey())).toList();
			
		if (!fields.isEmpty()) {
			categoryPropertyData.setValue((int) fields.get(0).getCategory().value);
			List<IPropertyOption<CapableTransferField>> propertyOptions = databaseFieldPopupData.getPropertyOptions();
			propertyOptions.add(new PropertyOption(fields.get(0).getDisplayName(), fields.get(0)));
			databaseFieldPopupData.setPropertyOptions(propertyOptions);
			databaseFieldPopupData.setValue(fields.get(0));			
			fillFieldNumberPropertyData(fieldNumberPropertyData, fields.get(0));
		} else {
			categoryPropertyData.setValue((int) UnkCategoryEnum.UNKKTG_UNDEFINED.value);
			fillFieldNumberPropertyData(fieldNumberPropertyData, null);
		}					
	}
	
	/**
	 * When the model has data for the id, the category and database-field popups are stored and
	 * returned. The apply label becomes a 110-pixel action button, and the field table becomes a
	 * table property filled by the loader. When the model has no data, FieldNumberPopup becomes a
	 * local combo box without options until a selection fills it. Ids ending in the
	 * skip-empty-keys suffix become read-only checkboxes. Any other missing id returns null, which
	 * updateViewContent skips.
	 */
	@SuppressWarnings("unchecked")
	private IFrameworkObject getImportConfigPropertyData(EditPropTypeMapConfigModel wizardModel,
			IPropertyId groupId, PropTypeMapConfigPropertyId id) {
		IPropertyData propertyData = wizardModel.getPropertyData(id);
		if (propertyData != null) {
			switch (id) {
				case DatabaseFieldPopup:
					databaseFieldPopupData = (IPopupPropertyData<CapableTransferField>) propertyData;
					propertyData.setReadOnly(false);
					break;
				case ApplyButtonLabel:
					applyAction = FACTORY.createAction(id.getPropertyId(), 
							"defaultTextButton",
							"", propertyData.getDefaultName());	
					applyAction.setWidth(110);
					applyAction.addListener(	event -> {
						onApplyButtonAction();	
					} );					
					return applyAction;
				case FieldTable:
					defaultFieldTablePropertyData = (DefaultTypedPropertyData<List<CapableTransferField>>) propertyData;
					List<CapableTransferField> capableTransferFields = defaultFieldTablePropertyData.getValue();
					
					fieldsDataloader = new CapableTransferFieldDataLoader(capableTransferFields, locale);
					fieldTablePropertyData = FACTORY.createTablePropertyData(id, fieldsDataloader.getStructuredDataInfo().asTO(), "No fields!");
					fieldTablePropertyData.setShowStatusBar(false);
					// The table's validity simply mirrors the validation result of the model's
					// FieldTable property.
					fieldTablePropertyData.addValidator(e -> this.defaultFieldTablePropertyData.getValidationResult()); 
					fieldTablePropertyData.setRowData(fieldsDataloader.loadRowDatas(CapableTransferFieldTableColumn.FIELD_NUMBER.getId()));
					fieldTablePropertyData.setWidth(850);
					fieldTablePropertyData.setAutoSizeHeight(true);
					// Every change of the table's selected row keys refreshes the category,
					// database-field and field-number popups.
					fieldTablePropertyData.addPropertyChangeListener(event -> 
								onFieldTablePropertySelect((List<String>)event.getSource().getValue()));
					return fieldTablePropertyData;
				case CategoryPopup:		
					categoryPropertyData = (IPopupPropertyData<Integer>) propertyData;		
					categoryPropertyData.addPropertyChangeListener(event -> onCategoryPropertySelect());
					return categoryPropertyData;
				default:
					break;
				}
			} else {
				switch (id) {
					case FieldNumberPopup:
						fieldNumberPropertyData = 
							FACTORY.createComboBoxPropertyData(id, Integer.class,
									FACTORY.getDefaultIntegerComboBoxValueConverter());									
						fieldNumberPropertyData.setDefaultName(resourceMgr.getText(EditImportConfigResId.FieldTableTextFieldNumberColumn));
						fieldNumberPropertyData.setLabelWidth(95);
						return fieldNumberPropertyData;
					default:
						if (id.getPropertyId().endsWith(STEP_SKIP_EPMTY_KEYS_ID_SUFFIX)) {
							propertyData = FACTORY.createBooleanData(id);
							propertyData.setReadOnly(true);
						}
						break;
				}
			}
		return propertyData;
	}	
	
	/**
	 * A group's own id is rendered as its heading, and any id ending in "Label" is rendered as a
	 * plain label.
	 */
	private static boolean mayCreateLabel(IPropertyId groupId, IPropertyId id) {
		return groupId.equals(id) || (id.getPropertyId().endsWith(STEP_LABEL_ID_SUFFIX));
	}
	
	/**
	 * The label check runs first and only when the model has data for the id. Otherwise the id's
	 * enum type picks the handler, and ids of any other type return the model's data unchanged.
	 */
	private IFrameworkObject getPropertyData(EditPropTypeMapConfigModel wizardModel, IPropertyId groupId,
			IPropertyId id) {
		IPropertyData propertyData = wizardModel.getPropertyData(id);	
		if (propertyData != null && mayCreateLabel(groupId, id)) {
	       return FACTORY.createLabelData(id, propertyData.getDefaultName());
		}
		if (id instanceof PropTypeMapConfigPropertyId propertyId) {
			return getImportConfigPropertyData(wizardModel, groupId, propertyId);
		}
		else if (id instanceof ImportConfigFileStepModelPropertyId propertyId) {
			return getImportConfigFileStepModelPropertyData(wizardModel, groupId, propertyId);
		}
		else if (id instanceof FormatsStepModelPropertyId propertyId) {
			return getFormatsStepModelPropertyData(wizardModel, groupId, propertyId);
		}
		
		return propertyData;
	}
			
	/**
	 * Produces 301 options: -1 first, then 1 to 300. The field parameter only chooses the selected
	 * value: its field index, or 1 when it is null.
	 */
	private void fillFieldNumberPropertyData(IPopupPropertyData<Integer> fieldNumberPropertyData, CapableTransferField field) {
		List<IPropertyOption<Integer>> optionsList = IntStream.range(1, DEFAULT_FIELD_INDEX_COUNT + 1).mapToObj(i -> 
			new PropertyOption<Integer>(Integer.toString(i), i)).collect(Collectors.toList());
		optionsList.add(0, new PropertyOption(Integer.toString(-1), -1));
		fieldNumberPropertyData.setPropertyOptions(optionsList);
		fieldNumberPropertyData.setValue(field != null ? field.getFieldIndex() : 1, false);
	}
	
	/**
	 * Empties the content area so the following updateViewContent starts from a blank layout.
	 */
	private void clearViewContent() {
		IFLayoutContainer layout = getContentAreaLayout();
		layout.getChildren().forEach(layout::removeChild);
	}

	/**
	 * Editing runs through wizardModel, so the base view's model factory methods here all return
	 * null.
	 */
	@Override
	protected IRemotelyAccessedPEModel createEditingModel(List<String> editedMasterObjects) {
		return null;
	}
	
	/**
	 * Adds one toolbar action per ImportExportSettingsEditViewAction constant, using its id, icon
	 * and localized tooltip. checkActionState and handleGroupAction map the actions back through
	 * the same enum.
	 */
	@Override
	public void createFileActionSet() {
		fileActionSet = new PropertiesGroupActionSet("FILE_ACTION_SET",
				resourceMgr.getText(DialogsResId.DataActionSetLabel));
		for (ImportExportSettingsEditViewAction action : ImportExportSettingsEditViewAction.values()) {
			String txt = resourceMgr.getText(action.defaultTooltip);
			IPropertiesGroupAction peAction = FACTORY.createAction(action.id, action.iconId, txt);
			fileActionSet.addAction(peAction);
		}
		addToToolbar(fileActionSet);
	}

	/**
	 * Only the first toolbar action set is inspected. NEXT and BACK follow the model's mayNext and
	 * mayPrev, and SAVE needs isDirty and isValid, where isDirty may itself record the current
	 * step. The apply button needs a non-empty table selection, a chosen database field, and
	 * selected keys that match at least one loaded field.
	 */
	@Override
	protected void checkActionState() {
		if (!mayCheckActionState())
			return;
		if (!getToolBarActionSets().isEmpty()) {
			PropertiesGroupActionSet actionGroupSet = getToolBarActionSets().get(0);			
			List<IPropertiesGroupAction> allGroupActions = actionGroupSet.getActions();
			for (IPropertiesGroupAction groupAction : allGroupActions) {
				ImportExportSettingsEditViewAction action = ImportExportSettingsEditViewAction.getEnum(groupAction.getObjectId());
				if (action != null) {
					switch (action) {
					case NEXT:
						groupAction.setEnabled(wizardModel != null && wizardModel.mayNext());
						break;
					case BACK:
						groupAction.setEnabled(wizardModel != null && wizardModel.mayPrev());
						break;
					case SAVE:
						groupAction.setEnabled(isDirty() && isValid());
						break;
					default:
						break;
					}
				}
			}
			
			if (applyAction != null) {
				boolean enabled = fieldTablePropertyData != null && fieldTablePropertyData.getValue() != null &&
						 ! fieldTablePropertyData.getValue().isEmpty() 
						 && databaseFieldPopupData != null && databaseFieldPopupData.getValue() != null;
				
				if (!enabled) {				
					applyAction.setEnabled(false);
					return;
				} 
				
				List<CapableTransferField> selectedFields = getSelectedFields();
				applyAction.setEnabled(!selectedFields.isEmpty());
			}					
		}
	}
	
	@Override
	public IConfigurableUiItem getToolbarConfigurationId() {
		return ImportExportSettingsViewConfigItem.SUBGROUP_IMPORT_EXPORT_SETTINGS_TOOLBAR;
	}

	/**
	 * NEXT and BACK run a non-strict validate(false), move the page, call
	 * addPropertiesChangeListener on the model again, and rebuild. SAVE rebuilds even when saving
	 * failed, because doSaveChanges reports errors itself. CANCEL offers to save only when the
	 * view is dirty and valid, then reloads the navigation selection. Any exception shows an
	 * update-failed dialog.
	 */
	@Override
	public void handleGroupAction(String groupId, String actionId, String additionalActionId) throws ComoException {
		ImportExportSettingsEditViewAction action = ImportExportSettingsEditViewAction.getEnum(actionId);
		if (action == null)
			return;
		switch (action) {
		case NEXT:
			wizardModel.getImportConfig().validate(false);
			wizardModel.nextPage();
			wizardModel.addPropertiesChangeListener();
			clearViewContent();
			updateViewContent();	
			break;
		case BACK:
			wizardModel.getImportConfig().validate(false);
			wizardModel.prevPage();
			wizardModel.addPropertiesChangeListener();
			clearViewContent();
			updateViewContent();			
			break;
		case SAVE:
			doSaveChanges();
			clearViewContent();
			updateViewContent();				
			break;
		case CANCEL:
			try {
                if (isDirty() && isValid()) {
                	runWithConfirmMsg(ResourceMgr.getInstance(locale).getText(CommonResourcesResId.SaveQuestion), 
                			() -> doSaveChanges());               
                } 
                navigationHelper.reloadSelection();               
            } catch (Exception e) {
            	AbstractSimpleDialog.getInstance().showErrorDialog(ResourceMgr.getInstance(locale).getText(CommonResourcesResId.View_update_failed), e);                               
            }
			break;
		default:
			break;
	}
			
	}

	@Override
	public IRemotelyAccessedPEModel createEditingModelForNewMode(String additionalActionId, List<String> masterSelection) {
		return null;
	}

	@Override
	public IRemotelyAccessedPEModel createEditingModelForCopyMode(List<String> masterSelection) {
		return null;
	}

	@Override
	public void delete(List<String> masterSelection) throws ComoException {
	}

	/**
	 * Turns a saved TransferConfigTO into a one-element list holding its id as text. Any other
	 * save result gives an empty list.
	 */
	private static final class TaskSaveResultAdapter implements ISaveResultAdapter<String> {
		@Override
		public List<String> adaptResult(Object saveResult) {
			ArrayList<String> saved = new ArrayList<>();
			if (saveResult instanceof TransferConfigTO savedConfig) {
				saved.add("" + savedConfig.getUntId());
			}
			return saved;
		}

		@Override
		public List<ITransferObject> getAdditionalInfos(List<String> rowKeys) {
			return Collections.emptyList();
		}
	}

	/**
	 * Has a side effect: when the model is dirty, the current step index is recorded, so the view
	 * stays dirty after navigating away until a save succeeds.
	 */
	@Override
	public boolean isDirty() {
		if (wizardModel != null && wizardModel.isDirty())
			dirtySteps.add(wizardModel.getPreviousStepIdx());
		return dirtySteps != null && !dirtySteps.isEmpty();
	}

	/**
	 * True only when no property of the model reports an INVALID validation state. Other states do
	 * not block saving.
	 */
	private boolean isValid() {
		return wizardModel != null &&
				wizardModel.getAllProperties()
					.stream()
					.map(wizardModel::getPropertyData)
					.map(IPropertyData::getValidationResult)
					.noneMatch(result -> result.getState() == IValidationResult.State.INVALID);
	}
	
	/**
	 * Runs a strict validate(true), flushes the step's data values, then saves. Dirty steps are
	 * cleared only when no ComoException occurs; on failure an error dialog is shown and the view
	 * stays dirty.
	 */
	private void doSaveChanges() {
		try {
			wizardModel.getImportConfig().validate(true);
			wizardModel.getStep().flushDataValues();
			wizardModel.saveChanges(null, null);
			dirtySteps.clear();
		} catch (ComoException e) {
			AbstractSimpleDialog.getInstance().showErrorDialog(resourceMgr.getText(CommonResourcesResId.FailedSaving), e);
		}
	}

	/**
	 * Any change in the wizard model triggers checkActionState, which refreshes NEXT, BACK, SAVE
	 * and the apply button.
	 */
	@Override
	public void modelChanged(ModelChangeEvent event) {
		if (mayCheckActionState()) {
			checkActionState();
		}
	}
}
