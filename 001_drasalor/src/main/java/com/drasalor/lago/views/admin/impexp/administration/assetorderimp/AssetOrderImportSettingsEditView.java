/*
 * Renders one step of an asset-order import configuration wizard model as a panel of property
 * groups, and lets the user edit the step's field table. updateViewContent resolves every property
 * id of the current step through getPropertyData, which swaps in labels, buttons, a table and
 * combo boxes, and lays them out in groups and rows. The constructor builds the first step; NEXT,
 * BACK, SAVE and a user-defined separator choice each rebuild it, with clearViewContent called
 * first on those later rebuilds. The field-table handlers share the popup, table and data-loader
 * fields: each writes a new list into the model's FieldTable property, then rebuilds the loader
 * and reloads the table rows. Every model change reruns checkActionState, which sets toolbar and
 * in-page button states from the model and from the dirty and invalid step sets.
 */
package com.drasalor.lago.views.admin.impexp.administration.assetorderimp;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.impconfig.EditImportField;
import com.drasalor.lago.lfc.interaction.moduleview.CustomModuleView;
import com.drasalor.lago.lfc.interaction.moduleview.ISaveResultAdapter;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSettings;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.ILabelPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IListPropertyData;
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
import com.drasalor.lago.lfc.interaction.transferconfigurations.common.FormatsStepModelPropertyId;
import com.drasalor.lago.lfc.interaction.transferconfigurations.common.FromatsStepModel;
import com.drasalor.lago.lfc.interaction.transferconfigurations.common.ImportConfigFileStepModelPropertyId;
import com.drasalor.lago.lfc.interaction.transferconfigurations.fields.CapableTransferField;
import com.drasalor.lago.lfc.interaction.transferconfigurations.imageorderimp.ImageImportConfigModelStepEnum;
import com.drasalor.lago.lfc.interaction.transferconfigurations.imageorderimp.ImageOrderImportConfigModel;
import com.drasalor.lago.lfc.interaction.transferconfigurations.imageorderimp.ImageOrderImportConfigPropertyId;
import com.drasalor.lago.lfc.interaction.wizard.WizardModel;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.enums.UnkCategoryEnum;
import com.drasalor.lago.resources.enum2resource.EditAssetOrderConfigModelStepEnum2Resource;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.resources.enums.EditImpExpConfigCommonResId;
import com.drasalor.lago.resources.enums.EditImportConfigResId;
import com.drasalor.lago.resources.enums.TypesResId;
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
import com.drasalor.webservices.common.transfers.objects.TransferConfigTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.apache.commons.lang3.StringUtils;

/**
 * Registers itself as a listener on its own wizard model in the constructor, so that modelChanged
 * reruns checkActionState on each model change.
 */
public class AssetOrderImportSettingsEditView extends CustomModuleView implements IHasDataSetChildNodes, IPEModelListener {

	/**
	 * Its id is passed to the superclass constructor as this view's identifier.
	 */
	private static final IConfigurableUiItem UI_CONFIG = ImportExportSettingsViewConfigItem.VIEW_IMPORT_EXPORT_SETTINGS;

	/** navigationHelper */
	private AbstractNavigationHelper navigationHelper;

	/**
	 * The single model that every step reads from and writes to; it is set once from the
	 * constructor argument.
	 */
	private final ImageOrderImportConfigModel wizardModel;

	/** The dirty steps. */
	private Set<Integer> dirtySteps = new HashSet<>();

	/** The invalid steps. */
	private Set<Integer> invalidSteps = new HashSet<>();

	/**
	 * The step value is appended to this prefix to give each step's content panel its own id, for
	 * example the prefix followed by 2 for step 2.
	 */
	public static final String STD_IMPORT_SETTINGS_BOX_ID = "StdExportSettingsBoxPage_"; //$NON-NLS-1$
	public static final String STEP_LABEL_ID_PREFIX = "StepLabel_"; //$NON-NLS-1$
	/**
	 * mayCreateLabel turns ids ending in this suffix into plain labels, except
	 * AllFieldsButtonLabel and CleanupButtonLabel.
	 */
	public static final String STEP_LABEL_ID_SUFFIX = "Label"; //$NON-NLS-1$

	/**
	 * Set when the Categories property is resolved and null before then, which is why
	 * checkActionState tests it for null. Its value is compared with UNKKTG_UNDEFINED to decide
	 * whether a category is chosen.
	 */
	private IPopupPropertyData<Integer> categoryPropertyData;

	/**
	 * The model's database-field popup. Its selected value is the source field for the insert and
	 * apply actions, and its options are the list that the all-fields action writes into the
	 * table.
	 */
	private IPopupPropertyData<CapableTransferField> databaseFieldPopupData;

	private IPropertiesGroupAction insertAction;

	private IPropertiesGroupAction deleteAction;

	/**
	 * The table widget built for FieldTable. Its value is the list of selected row keys, which the
	 * delete, apply and getSelectedFields code matches against the loader's row keys.
	 */
	private ITablePropertyData<StructuredDataTO> fieldTablePropertyData;

	/**
	 * Converts the current field list into table rows and supplies the field list that insert,
	 * delete and getSelectedFields read. Each handler replaces it after changing the model, so it
	 * always reflects the latest write.
	 */
	private CapableTransferFieldDataLoader fieldsDataloader;

	/**
	 * The model's own FieldTable property. The handlers read the field list back from it after
	 * writing it through setPropertyDataValue, and the table's validator returns its validation
	 * result.
	 */
	private IPropertyData<List<CapableTransferField>> defaultFieldTablePropertyData;

	private IPropertiesGroupAction allFieldAction;

	private IPropertiesGroupAction cleanUpFieldAction;

	private IPropertiesGroupAction applyAction;

	/**
	 * A read-only list built by this view, not taken from the model. onFieldTablePropertySelect
	 * sets its value to the options whose type key matches the selected field.
	 */
	private IListPropertyData<CapableTransferField> typePropertyData;

	/**
	 * A combo box built by this view. fillFieldNumberPropertyData gives it the options -1 and 1 to
	 * DEFAULT_FIELD_INDEX_COUNT.
	 */
	private IPopupPropertyData<Integer> fieldNumberPropertyData;

	/**
	 * The upper bound of the field-number options. With 30, the combo offers -1 followed by 1 to
	 * 30, which is 31 entries.
	 */
	private static final int DEFAULT_FIELD_INDEX_COUNT = 30;

	/**
	 * Passed to the loader when the table is first built and in the clean-up and all-fields
	 * handlers. The insert, apply and delete handlers build the loader without it.
	 */
	private static final Set<CapableTransferFieldTableColumn> supportedColumns = Set.of(CapableTransferFieldTableColumn.CETEGORY,
			CapableTransferFieldTableColumn.DATABASE_FIELD, CapableTransferFieldTableColumn.FIELD_NUMBER);

	/**
	 * Wires the navigation helper and the model, records the first step as dirty when the model
	 * starts in DIRTY_WHEN_INITIALIZED mode, and renders the first step.
	 */
	@SuppressWarnings("unchecked")
	public AssetOrderImportSettingsEditView(IMasterAccessor masterAccessor,
			ModelConfigurationAccessor configurationAccessor, AbstractNavigationHelper navigationHelper,
			ImageOrderImportConfigModel wizardModelImgOrderImp) {
		// The copy action is turned off. TaskSaveResultAdapter turns a save result into the row
		// keys handed back to the superclass.
		super(masterAccessor.getLocale(), UI_CONFIG.getId(), configurationAccessor, new TaskSaveResultAdapter(),
				StandardModuleViewSettings.newSettings().setSupportsCopyAction(false), true);
		this.navigationHelper = navigationHelper;
		this.navigationHelper.showBridgeByInit(false);
		wizardModel = wizardModelImgOrderImp;
		// The listener is registered before the first render, so changes made while building the
		// content already reach modelChanged.
		wizardModel.addModelListener(this);
		// In this mode the first step counts as dirty before any edit, so SAVE can be enabled as
		// soon as the model is valid.
		if (IPEModel.PEModelMode.DIRTY_WHEN_INITIALIZED.equals(wizardModel.getMode())) {
			dirtySteps.add(wizardModel.getPreviousStepIdx());
		}
		updateViewContent();
	}

	/**
	 * Rebuilds the option list on every call, so options never pile up. The value becomes the
	 * field's index, or 1 when no field is given; a field with index 7, for example, selects
	 * option 7.
	 */
	private void fillFieldNumberPropertyData(IPopupPropertyData<Integer> fieldNumberPropertyData,
			CapableTransferField field) {

		List<IPropertyOption<Integer>> optionsList = IntStream.range(1, (DEFAULT_FIELD_INDEX_COUNT + 1))
				.mapToObj(i -> (IPropertyOption<Integer>) new PropertyOption<Integer>(Integer.toString(i), i)) // $NON-NLS-1$
				.collect(Collectors.toList());

		// -1 is inserted at position 0 so that it comes before 1 to 30 in the list.
		optionsList.add(0, new PropertyOption<Integer>(Integer.toString(-1), -1)); // $NON-NLS-1$
		fieldNumberPropertyData.setPropertyOptions(optionsList);
		fieldNumberPropertyData.setValue(field != null ? field.getFieldIndex() : 1, false);
	}

	/**
	 * Joins the row's property ids with "_", so ids A and B give "A_B". createRow looks for the
	 * ApplyButtonLabel id inside this joined id.
	 */
	private String getPropertiesGroupId(ImageImportConfigModelStepEnum step, List<IPropertyId> rowPropertyIds) {
		String rowPropertiesGroupId = rowPropertyIds.stream().map(IPropertyId::getPropertyId)
				.collect(Collectors.joining("_")); //$NON-NLS-1$
		return rowPropertiesGroupId;
	}

	@SuppressWarnings("unchecked")
	private void updateViewContent() {
		ImageImportConfigModelStepEnum step = getStep();

		IFPanel contentBox = createContentBox(step);

		ILabelPropertyData pageLabel = createPageLabel(step, contentBox);
		pageLabel.setWidth(400);
		contentBox.addChild(pageLabel);

		// groups maps each group id to its property ids, and rows maps a property id to the ids
		// that share its row. Both come from the same step, because getStep is also derived from
		// getPreviousStepIdx.
		ListMap<IPropertyId, IPropertyId> groups = wizardModel.getStepGroupProperties(wizardModel.getPreviousStepIdx());

		Map<IPropertyId, List<IPropertyId>> rows = ImportExportSettingsEditViewTools
				.getStepGroupRows(wizardModel.getStepGroupRows(step.value));

		createContentBoxChildrenGroups(step, contentBox, groups, rows);

		getContentAreaLayout().addChild(contentBox);

		// checkActionState tests mayCheckActionState again itself, so this guard only saves the
		// call.
		if (mayCheckActionState()) {
			checkActionState();
		}
	}

	private ImageImportConfigModelStepEnum getStep() {
		// The model's previous-step index serves as the current step throughout this view; valueOf
		// maps it to the step enum.
		ImageImportConfigModelStepEnum step = ImageImportConfigModelStepEnum.valueOf(wizardModel.getPreviousStepIdx());
		return step;
	}

	private ILabelPropertyData createPageLabel(ImageImportConfigModelStepEnum step, IFPanel contentBox) {
		// The label id is the step-label prefix followed by the step value. Its text comes from
		// getStepLabelText.
		return FACTORY.createLabelData(DefaultPropertyId.valueOf(STEP_LABEL_ID_PREFIX + step.value),
				getStepLabelText(step));
	}

	private void createContentBoxChildrenGroups(ImageImportConfigModelStepEnum step, IFPanel contentBox,
			ListMap<IPropertyId, IPropertyId> groups, Map<IPropertyId, List<IPropertyId>> rows) {
		// Groups are added in the order the model returns them. The page label was already added,
		// so it stays on top.
		for (IPropertyId groupId : wizardModel.getStepGroups(step.value)) {
			PropertiesGroup group = new PropertiesGroup(groupId.getPropertyId());
			List<IPropertyId> propertyIds = groups.get(groupId);

			group.setLayoutGroup(true);

			group.setHorizontalVertical(true);

			int maxWidth = createAndAddPropertiesToGroup(step, rows, groupId, group, propertyIds);

			// A group's width is only ever widened to fit its widest content, never narrowed.
			if (maxWidth > 0 && group.getWidth() < maxWidth) {
				group.setWidth(maxWidth);
			}
			contentBox.addChild(group);
		}

		// After all groups are added, every component child, the page label included, is given the
		// widest child's width so that they line up.
		List<IFComponent> allChildren = contentBox.getChildren().stream().filter(IFComponent.class::isInstance)
				.map(IFComponent.class::cast).toList();

		Optional<Integer> maxWidth = contentBox.getWidestChildWidth();

		if (maxWidth.isPresent()) {
			allChildren.forEach(child -> child.setWidth(maxWidth.get()));
		}
	}

	/**
	 * Adds each property of one group either alone or as part of a row group, and returns the
	 * widest width seen. The result starts at 400, so it is never below 400.
	 */
	private int createAndAddPropertiesToGroup(ImageImportConfigModelStepEnum step,
			Map<IPropertyId, List<IPropertyId>> rows, IPropertyId groupId, PropertiesGroup group,
			List<IPropertyId> propertyIds) {

		// Holds the ids already placed. When row A→[A,B] is built at A, B is marked handled, so
		// when the loop reaches B it is skipped rather than added twice.
		HashSet<IPropertyId> handledIds = new HashSet<>();

		int maxWidth = 400;
		for (IPropertyId propertyId : propertyIds) {
			if (!handledIds.contains(propertyId)) {
				int currentWidth = 0;
				IFrameworkObject propertyData = getPropertyData(wizardModel, groupId, propertyId);

				// When no property data is resolved, nothing is shown for that id and the id is
				// not marked handled.
				if (propertyData != null) {

					// The session flag is read for each property. It controls only the default
					// label width of 330, which is applied just to non-label data that has a
					// non-blank name and no fixed or percent label width.
					boolean isVaadinNew = Boolean.TRUE.equals(navigationHelper.getSessionVariable(RuntimeFields.VAADIN_NEW));
					if (isVaadinNew && propertyData instanceof IPropertyData<?>) {
						@SuppressWarnings("unchecked")
						IPropertyData<String> peData = (IPropertyData<String>) propertyData;
						//Set a default label width where none is configured:
						if (!(propertyData instanceof ILabelPropertyData) && !IFComponent.isValueSet(peData.getLabelWidth())
								&& !IFComponent.isValueSet(peData.getLabelPercentWidth())
								&& StringUtils.isNotBlank(peData.getDefaultName())) {
							peData.setLabelWidth(330);
						}
					}

					// A non-null entry means this property starts a row. Its row members are
					// placed together in a row group instead of being added one by one.
					List<IPropertyId> rowPropertyIds = rows.get(propertyId);

					if (rowPropertyIds != null) {
						PropertiesGroup rowGroup = createRow(step, group, rowPropertyIds);
						group.addChild(rowGroup);

						currentWidth = addRowGroupChildren(handledIds, groupId, propertyId, propertyData, rowPropertyIds,
								rowGroup); // Sets the correct widths in PropertiesGroup !

						if (currentWidth > maxWidth) {
							maxWidth = currentWidth;
						}
						// The row group's children were already added and marked handled, so the
						// single-property add below is skipped.
						continue;
					} else if (propertyData instanceof IPropertyData<?>) {
						IPropertyData<?> peData = (IPropertyData<?>) propertyData;
						if (!IFComponent.isValueSet(peData.getWidth())) {
							// A standalone field with no width set gets 300. Fields inside rows
							// get 160 in addRowGroupChildren instead.
							peData.setWidth(300);
						}

					}
					group.addChild(propertyData);
					handledIds.add(propertyId);

					// Only IFComponent children count toward the returned width; other framework
					// objects are added but do not widen the group.
					if (propertyData instanceof IFComponent) {
						IFComponent ifComponent = (IFComponent) propertyData;
						currentWidth = ifComponent.getCalculatedWidth();
						if (currentWidth > maxWidth) {
							maxWidth = currentWidth;
						}
					}
				}
			}
		}
		return maxWidth;
	}

	/**
	 * Reuses the data already resolved for the id that starts the row and resolves each other
	 * member. It applies the same label-width rule as the caller and a default width of 160, then
	 * returns the row group's calculated children width.
	 */
	private int addRowGroupChildren(Set<IPropertyId> handledIds, IPropertyId groupId, IPropertyId propertyId,
			IFrameworkObject propertyData, List<IPropertyId> rowPropertyIds, PropertiesGroup rowGroup) {
		for (IPropertyId rowPropertyId : rowPropertyIds) {
			if (!handledIds.contains(rowPropertyId)) {
				if (!rowPropertyId.equals(propertyId)) {
					propertyData = getPropertyData(wizardModel, groupId, rowPropertyId);
				}
				if (propertyData instanceof IPropertyData<?>) {
					@SuppressWarnings("unchecked")
					IPropertyData<String> peData = (IPropertyData<String>) propertyData;
					//Set a default label width where none is configured:
					if (!(propertyData instanceof ILabelPropertyData) && !IFComponent.isValueSet(peData.getLabelWidth())
							&& !IFComponent.isValueSet(peData.getLabelPercentWidth())
							&& StringUtils.isNotBlank(peData.getDefaultName())) {
						peData.setLabelWidth(330);
					}
				}
				if (propertyData instanceof IPropertyData<?>) {
					IPropertyData<?> peData = (IPropertyData<?>) propertyData;
					if (!IFComponent.isValueSet(peData.getWidth())) {
						peData.setWidth(160);
					}
				}
				rowGroup.addChild(propertyData);
				handledIds.add(rowPropertyId);
			}
		}
		int currentWidth = rowGroup.getCalculatedChildrenWidth();
		return currentWidth;
	}

	private PropertiesGroup createRow(ImageImportConfigModelStepEnum step, PropertiesGroup group,
			List<IPropertyId> rowPropertyIds) {
		// Built from the joined ids, so the contains check below matches any row that holds the
		// Apply button id.
		String propertiesGroupId = getPropertiesGroupId(step, rowPropertyIds);

		PropertiesGroup rowGroup = new PropertiesGroup(propertiesGroupId);
		rowGroup.setLayoutGroup(true);
		// The row with the Apply button keeps its default orientation and only loses item spacing;
		// every other row is set with setHorizontalVertical(false).
		if (rowGroup.getObjectId().contains(ImageOrderImportConfigPropertyId.ApplyButtonLabel.getPropertyId())) {
			rowGroup.setUseSpacingBetweenItems(false);

		} else {
			rowGroup.setHorizontalVertical(false);
		}
		return rowGroup;
	}

	private IFPanel createContentBox(ImageImportConfigModelStepEnum step) {
		IFPanel contentBox = FACTORY_LAYOUT.createVPanel(STD_IMPORT_SETTINGS_BOX_ID + step.value);
		// The step panel fills the content area both across and down.
		contentBox.setPercentWidth(100);
		contentBox.setPercentHeight(100);
		return contentBox;
	}

	private String getStepLabelText(ImageImportConfigModelStepEnum step) {
		StringBuilder builder = new StringBuilder();
		// step.value is zero-based, so adding 1 makes the label one-based: step value 0 of 4 steps
		// reads "1/4" followed by the step text.
		builder.append(step.value + 1).append("/").append(wizardModel.getStepCount()).append(" ") //$NON-NLS-1$ //$NON-NLS-2$
				.append(EditAssetOrderConfigModelStepEnum2Resource.getText(step, locale));
		return builder.toString();
	}

	/**
	 * Gets the IFrameworkObject to show inside the content box of the view.
	 * It takes in mind the fact the associated wizard model is part of a wizard.
	 *
	 * @param wizardModel the wizardModel
	 * @param groupId the group id
	 * @param id the IPropertyId to return the IFrameworkObject from
	 * @return the property data
	 */
	private IFrameworkObject getPropertyData(ImageOrderImportConfigModel wizardModel, IPropertyId groupId,
			IPropertyId id) { // NOSONAR method complexity
		// The label check comes before the type checks. An id that equals its group id, or that
		// ends in "Label" apart from the two excluded button ids, becomes plain text whenever the
		// model has data for it, and the typed handlers below never see it.
		IPropertyData<?> propertyData = wizardModel.getPropertyData(id);
		if ((propertyData != null) && mayCreateLabel(groupId, id)) {
			return FACTORY.createLabelData(id, propertyData.getDefaultName());
		}
		if (id instanceof ImageOrderImportConfigPropertyId) {
			return getImageOrderImportConfigPropertyData(wizardModel, groupId, (ImageOrderImportConfigPropertyId) id);
		} else if (id instanceof ImportConfigFileStepModelPropertyId) {
			return getImportConfigFileStepModelPropertyData(wizardModel, groupId,
					(ImportConfigFileStepModelPropertyId) id);
		} else if (id instanceof FormatsStepModelPropertyId) {
			return getFormatsStepModelPropertyData(wizardModel, groupId, (FormatsStepModelPropertyId) id);
		}

		// Ids of any other type return the model's data unchanged.
		return propertyData;
	}

	private IFrameworkObject getFormatsStepModelPropertyData(WizardModel wizardModel, IPropertyId groupId,
			FormatsStepModelPropertyId id) {
		IPropertyData<?> propertyData = wizardModel.getPropertyData(id);
		// Each of the five separator popups gets a listener that clears and rebuilds the whole
		// view when its value becomes USER_DEFINED_CHAR. The layout is therefore rebuilt from the
		// model after that choice.
		switch (id) {
		case ColumnSeparatorPopup:
		case StringQuotePopup:
		case AssignmentPopup:
		case DelimiterPopup:
		case ValueDelimiterPopup:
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

	private IFrameworkObject getImportConfigFileStepModelPropertyData(WizardModel wizardModel, IPropertyId groupId,
			ImportConfigFileStepModelPropertyId id) {
		IPropertyData<?> propertyData = wizardModel.getPropertyData(id);

		// The two token buttons are replaced by placeholder buttons, each tied to its editor and
		// popup ids. The three editors have their error display position set to byParent1 when
		// they exist.
		switch (id) {
		case LogFileTokenButton:
			return ImportExportSettingsEditViewTools.createPlaceholderButton(wizardModel,
					ImportConfigFileStepModelPropertyId.LogFileTokenButton,
					ImportConfigFileStepModelPropertyId.LogFileEditor,
					ImportConfigFileStepModelPropertyId.LogFileTokenPopup);
		case ReportFileTokenButton:
			return ImportExportSettingsEditViewTools.createPlaceholderButton(wizardModel,
					ImportConfigFileStepModelPropertyId.ReportFileTokenButton,
					ImportConfigFileStepModelPropertyId.ReportFileEditor,
					ImportConfigFileStepModelPropertyId.ReportFileTokenPopup);
		case ConfigNameEditor:
		case ImportFileEditor:
		case LogFileEditor:
			if (propertyData != null) {
				propertyData.setErrorDisplayPosition(IPropertyData.ErrorDisplayPosition.byParent1);
			}
			break;
		default:
			break;
		}

		return propertyData;
	}

	private IFrameworkObject getImageOrderImportConfigPropertyData(WizardModel wizardModel, IPropertyId groupId,
			ImageOrderImportConfigPropertyId id) {
		IPropertyData<?> propertyData = wizardModel.getPropertyData(id);
		// Button cases build actions and keep them in fields so that checkActionState can enable
		// or disable them later. The table, type and field-number cases build new widgets, and the
		// popup cases keep the model's data.
		switch (id) {
		case AllFieldsButtonLabel:
			allFieldAction = FACTORY.createAction(id.getPropertyId(), "defaultTextButton", //$NON-NLS-1$
							resourceMgr.getText(EditImpExpConfigCommonResId.AllFieldsButtonTooltip),
							propertyData.getDefaultName());
			// Each button is given a fixed width of 110 before its click handler is attached.
			allFieldAction.setWidth(110);

			allFieldAction.addListener(event -> onAllFieldAction());
			return allFieldAction;

		case CleanupButtonLabel:
			cleanUpFieldAction = FACTORY.createAction(id.getPropertyId(), "defaultTextButton", //$NON-NLS-1$
					resourceMgr.getText(EditImpExpConfigCommonResId.CleanupButtonTooltip), propertyData.getDefaultName());
			cleanUpFieldAction.setWidth(110);
			cleanUpFieldAction.addListener(event -> onCleanUpFieldAction());
			return cleanUpFieldAction;

		case ApplyButtonLabel:
			applyAction = FACTORY.createAction(id.getPropertyId(), "defaultTextButton", "", propertyData.getDefaultName());
			applyAction.setWidth(110);
			applyAction.addListener(event -> onApplyButtonAction());
			return applyAction;

		case FieldTable:
			// The model property's value is the field list, and the table rows are derived from it
			// through a loader that shows only the supported columns.
			defaultFieldTablePropertyData = (DefaultTypedPropertyData<List<CapableTransferField>>) propertyData;
			List<CapableTransferField> capableTransferFields = defaultFieldTablePropertyData.getValue();
			fieldsDataloader = new CapableTransferFieldDataLoader(capableTransferFields, locale, supportedColumns);

			fieldTablePropertyData = IF.getPropertyDataFactory().createTablePropertyData(id,
					fieldsDataloader.getStructuredDataInfo().asTO(), "No fields!");

			fieldTablePropertyData.setShowStatusBar(false);
			// The table's validity comes from the model property, so the table shows the model's
			// validation result.
			fieldTablePropertyData.addValidator(data -> defaultFieldTablePropertyData.getValidationResult());

			fieldTablePropertyData.setRowData(
					fieldsDataloader.loadRowDatas(CapableTransferFieldTableColumn.FIELD_NUMBER.getId()));
			fieldTablePropertyData.setWidth(850);
			fieldTablePropertyData.setAutoSizeHeight(true);
			// A selection change passes the selected row keys to onFieldTablePropertySelect, which
			// fills the editors from the first matching field.
			fieldTablePropertyData.addPropertyChangeListener(
					event -> onFieldTablePropertySelect((List<String>) event.getSource().getValue()));
			return fieldTablePropertyData;
		case DatabaseFieldPopup:
			// The popup keeps the model's data with a 140 label width and is made editable; the
			// case breaks, so that same object is returned at the end.
			databaseFieldPopupData = (IPopupPropertyData<CapableTransferField>) propertyData;
			databaseFieldPopupData.setLabelWidth(140);
			propertyData.setReadOnly(false);

			break;
		case Categories:
			categoryPropertyData = (IPopupPropertyData<Integer>) propertyData;
			categoryPropertyData.setLabelWidth(80);
			return categoryPropertyData;
		case InsertButtonLabel:

			// Insert and delete are 28 by 28 icon actions with empty tooltip and text.
			insertAction = FACTORY.createAction(id.getPropertyId(), "insertRowAction", "", "");
			insertAction.setWidth(28);
			insertAction.setHeight(28);
			insertAction.addListener(event -> onInsertAction());
			return insertAction;
		case DeleteButtonLabel:
			deleteAction = FACTORY.createAction(id.getPropertyId(), "deleteRowAction", "", "");
			deleteAction.setWidth(28);
			deleteAction.setHeight(28);
			deleteAction.addListener(event -> onDeleteAction());
			return deleteAction;
		case PropertyTypeCombobox:
			typePropertyData = FACTORY
					.createListPropertyData(ImageOrderImportConfigPropertyId.PropertyTypeCombobox,
							CapableTransferField.class);
			typePropertyData.setDefaultName(resourceMgr.getText(TypesResId.PropertyType));
			typePropertyData.setLabelWidth(110);
			typePropertyData.setWidth(160);
			typePropertyData.setReadOnly(true);

			return typePropertyData;
		case TextFieldEditorItem:

			fieldNumberPropertyData = FACTORY.createComboBoxPropertyData(id, Integer.class,
					FACTORY.getDefaultIntegerComboBoxValueConverter());
			fieldNumberPropertyData.setDefaultName(ResourceMgr.getInstance(locale)
					.getText(EditImportConfigResId.FieldTableTextFieldNumberColumn));
			fieldNumberPropertyData.setLabelWidth(95);
			// A null field gives the default options and selects 1.
			fillFieldNumberPropertyData(fieldNumberPropertyData, null);
			return fieldNumberPropertyData;
		default:
			break;
		}

		return propertyData;
	}

	/**
	 * Does nothing without a database-field selection. Otherwise it copies the loader's list and
	 * appends a field made from the popup selection's category, name and row index plus the chosen
	 * field number, which is 0 when none is chosen. For example, popup field X at row 4 with
	 * number 3 gives a new entry with index 3.
	 */
	private void onInsertAction() {
		CapableTransferField selectedField = databaseFieldPopupData.getValue();
		if (selectedField == null) {
			return;
		}

		List<CapableTransferField> newFields = new ArrayList<>(fieldsDataloader.getFieldTable());
		newFields.add(new CapableTransferField(selectedField.getCategory(),
				new EditImportField(selectedField.getCategory(), selectedField.getName(), selectedField.getRowIndex(),
						fieldNumberPropertyData.getValue() != null ? fieldNumberPropertyData.getValue() : 0),
				selectedField.getDisplayName()));
		wizardModel.getStep().setPropertyDataValue(ImageOrderImportConfigPropertyId.FieldTable, newFields);

		List<CapableTransferField> capableTransferFields = defaultFieldTablePropertyData.getValue();
		// The loader is rebuilt from the value the model property holds after the write, not from
		// the local newFields list.
		fieldsDataloader = new CapableTransferFieldDataLoader(capableTransferFields, locale);

		fieldTablePropertyData
				.setRowData(fieldsDataloader.loadRowDatas(CapableTransferFieldTableColumn.FIELD_NUMBER.getId()));

	}

	/**
	 * Matches fields by converting each one to its row TO key. The first match fills the category,
	 * database-field, type and field-number editors. No match resets the category to
	 * UNKKTG_UNDEFINED, clears the types and selects field number 1.
	 */
	private void onFieldTablePropertySelect(List<String> rowKeys) {
		List<CapableTransferField> capableTransferFields = defaultFieldTablePropertyData.getValue();

		List<CapableTransferField> fields = capableTransferFields.stream()
				.filter(field -> rowKeys.contains(fieldsDataloader.convert2TO(field).getKey()))
				.collect(Collectors.toList());

		if (!fields.isEmpty()) {
			categoryPropertyData.setValue((int) fields.get(0).getCategory().value);
			List<IPropertyOption<CapableTransferField>> propertyOptions = databaseFieldPopupData.getPropertyOptions();
			// The selected field is appended to the popup's options before it is selected, so the
			// value is among the options.
			propertyOptions.add(new PropertyOption<CapableTransferField>(fields.get(0).getDisplayName(), fields.get(0)));
			databaseFieldPopupData.setPropertyOptions(propertyOptions);
			databaseFieldPopupData.setValue(fields.get(0));

			List<IPropertyOption<CapableTransferField>> options = typePropertyData.getPropertyOptions();
			// Keeps only the type options whose key is among the selected field's property type
			// keys.
			List<CapableTransferField> typedFields = options.stream()
					.filter(op -> fields.get(0).getPropertyTypeKeys().contains(op.getData().getPropertyTypeKey()))
					.map(op -> op.getData()).collect(Collectors.toList());
			typePropertyData.setValue(typedFields);
			fillFieldNumberPropertyData(fieldNumberPropertyData, fields.get(0));
		} else {
			categoryPropertyData.setValue((int) UnkCategoryEnum.UNKKTG_UNDEFINED.value);
			typePropertyData.setValue(Collections.emptyList());
			fillFieldNumberPropertyData(fieldNumberPropertyData, null);
		}
	}

	/**
	 * Rewrites each selected row with applyToField, using the popup's field and the combo's
	 * number. Only these rewritten fields are passed to the model, and the table is then reloaded
	 * from what the model property holds.
	 */
	private void onApplyButtonAction() {
		CapableTransferField selectedField = databaseFieldPopupData.getValue();
		int selectedFieldIndex = fieldNumberPropertyData.getValue();
		List<CapableTransferField> selectedFields = getSelectedFields();
		List<CapableTransferField> newFields = selectedFields.stream()
				.map(field -> applyToField(field, selectedField, selectedFieldIndex)).collect(Collectors.toList());
		wizardModel.getStep().setPropertyDataValue(ImageOrderImportConfigPropertyId.FieldTable, newFields);

		List<CapableTransferField> capableTransferFields = defaultFieldTablePropertyData.getValue();
		fieldsDataloader = new CapableTransferFieldDataLoader(capableTransferFields, locale);

		fieldTablePropertyData
				.setRowData(fieldsDataloader.loadRowDatas(CapableTransferFieldTableColumn.FIELD_NUMBER.getId()));
		// The first rewritten field's row key becomes the new selection, and revalidate reruns the
		// validator, which reads the model property's result.
		List<String> newRowKeys = List.of(CapableTransferFieldDataLoader.getRowKey(newFields.get(0)));
		fieldTablePropertyData.setValue(newRowKeys);
		fieldTablePropertyData.revalidate();
	}

	/**
	 * Returns the fields of the currently selected table rows.
	 *
	 * @return the selected fields
	 */
	public List<CapableTransferField> getSelectedFields() {
		List<String> rowKeys = fieldTablePropertyData.getValue();
		List<CapableTransferField> fields = fieldsDataloader.getFieldTable();
		// Matches on the static getRowKey, while onFieldTablePropertySelect matches on convert2TO
		// keys.
		List<CapableTransferField> selectedFields = fields.stream()
				.filter(field -> rowKeys.contains(CapableTransferFieldDataLoader.getRowKey(field)))
				.collect(Collectors.toList());
		return selectedFields;
	}

	/**
	 * Returns a copy of the field with the same category, name, row index and display name but
	 * field index -2. onDeleteAction passes these copies to the model.
	 */
	private static CapableTransferField dropField(CapableTransferField field) {
		return new CapableTransferField(field.getCategory(), new EditImportField(field.getCategory(), field.getName(),
				field.getRowIndex(), -2),
				field.getDisplayName());
	}

	/**
	 * Writes the current field list back to FieldTable, reloads the table with the supported
	 * columns, and then restores the category value read before the write.
	 */
	private void onCleanUpFieldAction() {
		Integer category = categoryPropertyData.getValue();
		List<CapableTransferField> fields = defaultFieldTablePropertyData.getValue();

		fields.stream().map(field -> field.getFieldIndex() == -1 ? applyToField(field, field, -2)
				: applyToField(field, field, field.getFieldIndex())).collect(Collectors.toList());
		wizardModel.getStep().setPropertyDataValue(ImageOrderImportConfigPropertyId.FieldTable, fields);

		List<CapableTransferField> capableTransferFields = defaultFieldTablePropertyData.getValue();
		fieldsDataloader = new CapableTransferFieldDataLoader(capableTransferFields, locale, supportedColumns);

		fieldTablePropertyData
				.setRowData(fieldsDataloader.loadRowDatas(CapableTransferFieldTableColumn.FIELD_NUMBER.getId()));

		categoryPropertyData.setValue(category);

	}

	/**
	 * Takes category and name from selectedField but row index and display name from field. For
	 * example, field at row 5 named "Foo", with selected category C, name N and index 2, gives
	 * category C, name N, row 5, index 2, display name "Foo".
	 */
	private static CapableTransferField applyToField(CapableTransferField field,
			CapableTransferField selectedField, int selectedFieldIndex) {
		CapableTransferField capableTransferField = new CapableTransferField(selectedField.getCategory(),
				new EditImportField(selectedField.getCategory(), selectedField.getName(), field.getRowIndex(),
						selectedFieldIndex),
				field.getDisplayName());
		return capableTransferField;
	}

	/**
	 * Splits the table rows into kept and selected fields and returns early when nothing is
	 * selected. It sends the dropped copies of the selected fields to the model, rebuilds the
	 * loader from the kept list, and then moves the selection.
	 */
	private void onDeleteAction() {
		List<String> rowKeys = fieldTablePropertyData.getValue();
		List<CapableTransferField> fields = fieldsDataloader.getFieldTable();
		List<CapableTransferField> newFields = fields.stream()
				.filter(field -> !rowKeys.contains(CapableTransferFieldDataLoader.getRowKey(field)))
				.collect(Collectors.toList());

		List<CapableTransferField> selectedFields = fields.stream()
				.filter(field -> rowKeys.contains(CapableTransferFieldDataLoader.getRowKey(field)))
				.collect(Collectors.toList());

		if (selectedFields.isEmpty()) {
			return;
		}

		List<CapableTransferField> dropFields = selectedFields.stream()
				.map(AssetOrderImportSettingsEditView::dropField)
				.collect(Collectors.toList());

		// The check above leaves at least one selected field, so there is always a last selected
		// field. Its position in the unfiltered list decides which row gets selected after the
		// reload.
		int indexOf = fields.indexOf(selectedFields.get(selectedFields.size() - 1));

		// The model receives only the dropped copies, while the table is rebuilt locally from
		// newFields, which holds just the unselected fields.
		wizardModel.getStep().setPropertyDataValue(ImageOrderImportConfigPropertyId.FieldTable, dropFields);
		fieldsDataloader = new CapableTransferFieldDataLoader(newFields, locale);

		fieldTablePropertyData
				.setRowData(fieldsDataloader.loadRowDatas(CapableTransferFieldTableColumn.FIELD_NUMBER.getId()));

		// The new selection is the row after the last selected one, or else the row before it.
		// With rows a, b, c, d: deleting b selects c, and deleting d, the last row, selects c.
		if (indexOf != -1) {
			List<String> newRowKeys = new ArrayList<>();
			if (indexOf + 1 < fields.size()) {
				newRowKeys.add(CapableTransferFieldDataLoader.getRowKey(fields.get(indexOf + 1)));
			} else if (indexOf - 1 >= 0 && (fields.size() - 1) > 0) {
				newRowKeys.add(CapableTransferFieldDataLoader.getRowKey(fields.get(indexOf - 1)));
			}
			fieldTablePropertyData.setValue(newRowKeys);
		}
	}

	/**
	 * Replaces the table with every option currently in the database-field popup, reloads the
	 * table with the supported columns, and restores the category read before the write.
	 */
	private void onAllFieldAction() {
		Integer category = categoryPropertyData.getValue();
		List<
				CapableTransferField> fields = databaseFieldPopupData
						.getPropertyOptions().stream()
						.map(
								IPropertyOption::getData)
						.collect(Collectors.toList());
		wizardModel.getStep().setPropertyDataValue(ImageOrderImportConfigPropertyId.FieldTable, fields);

		List<CapableTransferField> capableTransferFields = defaultFieldTablePropertyData.getValue();
		fieldsDataloader = new
				CapableTransferFieldDataLoader(capableTransferFields, locale, supportedColumns);

		fieldTablePropertyData.setRowData(fieldsDataloader
				.loadRowDatas(
						CapableTransferFieldTableColumn.FIELD_NUMBER.getId()));

		categoryPropertyData.setValue(category);
	}

	private static boolean mayCreateLabel(IPropertyId groupId, IPropertyId id) {
		// && binds tighter than ||, so an id equal to its group id always qualifies. Any other id
		// must end in "Label" and not be one of the two excluded buttons.
		return groupId.equals(id)
				|| id.getPropertyId().endsWith(STEP_LABEL_ID_SUFFIX)
						&& !ImageOrderImportConfigPropertyId.AllFieldsButtonLabel.equals(id)
						&& !ImageOrderImportConfigPropertyId.CleanupButtonLabel.equals(id);
	}

	/**
	 * Clear view content.
	 */
	private void clearViewContent() {
		// Empties the content area so that the next updateViewContent starts with no panel.
		IFLayoutContainer layout = getContentAreaLayout();
		layout.getChildren().forEach(layout::removeChild);
	}

	/**
	 * Creates the file action set.
	 */
	@Override
	public void createFileActionSet() {
		// Adds one toolbar action per ImportExportSettingsEditViewAction constant, each with its
		// resource tooltip. checkActionState reads only the first toolbar set.
		fileActionSet = new PropertiesGroupActionSet("FILE_ACTION_SET", //$NON-NLS-1$
				resourceMgr.getText(DialogsResId.DataActionSetLabel));
		IPropertyDataFactory factory = IF.getPropertyDataFactory();
		for (ImportExportSettingsEditViewAction action : ImportExportSettingsEditViewAction.values()) {
			String txt = resourceMgr.getText(action.defaultTooltip);

			IPropertiesGroupAction peAction = factory.createAction(action.id, action.iconId, txt);
			fileActionSet.addAction(peAction);
		}

		addToToolbar(fileActionSet);
	}

	@Override
	protected void checkActionState() {
		if (!mayCheckActionState()) {
			return;
		}
		if (!getToolBarActionSets().isEmpty()) {
			PropertiesGroupActionSet actionGroupSet = getToolBarActionSets().get(0);
			List<IPropertiesGroupAction> allGroupActions = actionGroupSet.getActions();
			for (IPropertiesGroupAction groupAction : allGroupActions) {
				ImportExportSettingsEditViewAction action = ImportExportSettingsEditViewAction
						.getEnum(groupAction.getObjectId());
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
			// All-fields and clean-up need a category other than UNKKTG_UNDEFINED.
			if (allFieldAction != null) {
				allFieldAction.setEnabled(categoryPropertyData != null
						&& categoryPropertyData.getValue() != UnkCategoryEnum.UNKKTG_UNDEFINED.value);
			}
			if (cleanUpFieldAction != null) {
				cleanUpFieldAction.setEnabled(categoryPropertyData != null
						&& categoryPropertyData.getValue() != UnkCategoryEnum.UNKKTG_UNDEFINED.value);
			}
			// Apply needs a non-empty table selection and a database-field value.
			boolean applyButtonEnabled = fieldTablePropertyData != null && fieldTablePropertyData.getValue() != null
					&& !fieldTablePropertyData.getValue().isEmpty() && databaseFieldPopupData != null
					&& databaseFieldPopupData.getValue() != null;
			if (insertAction != null) {
				boolean categoryFilled = categoryPropertyData != null
						&& categoryPropertyData.getValue() != UnkCategoryEnum.UNKKTG_UNDEFINED.value;
				boolean textFieldNumberFilled = fieldNumberPropertyData != null
						&& fieldNumberPropertyData.getValue() != null;
				// Insert also needs apply to be disabled, so insert and apply are never enabled at
				// the same time.
				insertAction.setEnabled(textFieldNumberFilled && categoryFilled && !applyButtonEnabled);
			}
			if (deleteAction != null) {
				deleteAction.setEnabled(fieldTablePropertyData != null && fieldTablePropertyData.getValue() != null
						&& !fieldTablePropertyData.getValue().isEmpty());
			}

			if (applyAction != null) {
				applyAction.setEnabled(applyButtonEnabled);
			}
		}
	}

	@Override
	public IConfigurableUiItem getToolbarConfigurationId() {
		return ImportExportSettingsViewConfigItem.SUBGROUP_IMPORT_EXPORT_SETTINGS_TOOLBAR;
	}

	@Override
	public void handleGroupAction(String groupId, String actionId, String additionalActionId) throws ComoException {
		// Unknown action ids are ignored.
		ImportExportSettingsEditViewAction action = ImportExportSettingsEditViewAction.getEnum(actionId);
		if (action == null) {
			return;
		}
		switch (action) {
		case NEXT:
			// NEXT and BACK move the model, call addPropertiesChangeListener on it again, and
			// rebuild the view for the new step.
			wizardModel.nextPage();
			wizardModel.addPropertiesChangeListener();
			clearViewContent();
			updateViewContent();
			break;
		case BACK:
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
				// Cancel offers to save only when there are valid pending changes. The navigation
				// selection is reloaded in either case, and any exception is shown in an error
				// dialog.
				if (isDirty() && isValid()) {
					runWithConfirmMsg(ResourceMgr.getInstance(locale).getText(CommonResourcesResId.SaveQuestion),
							this::doSaveChanges);
				}
				navigationHelper.reloadSelection();
			} catch (Exception e) {
				AbstractSimpleDialog.getInstance().showErrorDialog(
						ResourceMgr.getInstance(locale).getText(CommonResourcesResId.View_update_failed), e);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Judges only the current step and updates its entry. The result is false while any step is
	 * still recorded as invalid.
	 */
	private boolean isValid() {
		if (wizardModel.isModelValid()) {
			invalidSteps.remove(wizardModel.getPreviousStepIdx());
		} else {
			invalidSteps.add(wizardModel.getPreviousStepIdx());
		}
		return invalidSteps.isEmpty();
	}

	private void doSaveChanges() {
		try {
			// The step's data values are flushed before saveChanges runs.
			wizardModel.getStep().flushDataValues();
			wizardModel.saveChanges(null, null);
			// On success, both step sets and the model's dirty flag are reset, which disables
			// SAVE. A ComoException leaves them unchanged and shows the failure dialog.
			dirtySteps.clear();
			invalidSteps.clear();
			wizardModel.setDirty(false);

		} catch (ComoException e) {
			AbstractSimpleDialog.getInstance().showErrorDialog(
					ResourceMgr.getInstance(locale).getText(CommonResourcesResId.FailedSaving), e);
		}
	}

	/**
	 * Passed to the superclass constructor as the save-result adapter.
	 */
	private static final class TaskSaveResultAdapter implements ISaveResultAdapter<String> {

		@Override
		public List<String> adaptResult(Object saveResult) {
			List<String> saved = new ArrayList<>();
			if (saveResult instanceof TransferConfigTO) {
				TransferConfigTO savedConfig = (TransferConfigTO) saveResult;
				saved.add(savedConfig.getUntId() + "");
			}
			return saved;
		}

		@Override
		public List<ITransferObject> getAdditionalInfos(List<String> rowKeys) {
			return Collections.emptyList();
		}
	}

	@Override
	public void modelChanged(ModelChangeEvent event) {
		if (mayCheckActionState()) {
			checkActionState();
		}
	}

	@Override
	public boolean isDirty() {
		if ((wizardModel != null) && wizardModel.isDirty()) {
			dirtySteps.add(wizardModel.getPreviousStepIdx());
		}
		return (dirtySteps != null) && !dirtySteps.isEmpty();
	}

}
