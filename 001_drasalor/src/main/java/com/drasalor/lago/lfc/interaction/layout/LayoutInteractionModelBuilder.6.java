package com.drasalor.lago.lfc.interaction.layout;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.interaction.document.CompressionStatisticsModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IListPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.prelayout.AbstractPrelayoutSettings;
import com.drasalor.lago.lfc.prelayout.IPrelayoutDriver;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.views.config.toolbar.WhiteboardLayoutToolbarConfigItem;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutTableConfigurationTO;
import com.drasalor.webservices.common.transfers.objects.layout.RasterfieldDetailsModeConfigurationTO;
import com.drasalor.webservices.common.transfers.objects.layout.VariantChooserRowTO;
import com.drasalor.webservices.common.transfers.objects.special.StringArrayTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Sets up the property groups, actions and data entries of the prelayout interaction model.
 */
public class LayoutInteractionModelBuilder implements IPrelayoutDriver {

  /**
   * Action ids reuse the whiteboard toolbar item ids, so the save request lists below match the
   * toolbar's own actions.
   */
  public static final String ACTION_REFRESH_ALL = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_REFRESH_ALL.getId();
  public static final String ACTION_REMOVE_DOCUMENT = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_REMOVE_DOCUMENT
      .getId();
  public static final String ACTION_OPTION_PRINT = WhiteboardLayoutToolbarConfigItem.ACTION_OPTION_WHITEBOARD_PRINT
      .getId();
  public static final String ACTION_OPTION_PRINT_PREVIEW = WhiteboardLayoutToolbarConfigItem.ACTION_OPTION_WHITEBOARD_PRINT_PREVIEW
      .getId();

  public static final String ACTION_CREATE_DOC_PREVIEW_JOB = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_CREATE_DOC_PREVIEW_JOB
      .getId();
  public static final String ACTION_SYNC_LAYOUT_IF_SAME_ARTICLE = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_SYNC_LAYOUT_IF_SAME_ARTICLE
      .getId();
  public static final String ACTION_SET_MY_JOBS_DONE = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_SET_MY_JOBS_DONE
      .getId();
  public static final String ACTION_SET_MY_JOBS_DONE_ALL_VARIANTS = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_SET_MY_JOBS_DONE_ALL_VARIANTS
      .getId();
  public static final String ACTION_SPLIT_ELEMENT = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_SPLIT_ELEMENT
      .getId();
  public static final String ACTION_COMPRESS_DOCUMENTS = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_COMPRESS_DOCUMENTS
      .getId();

  private final IPropertyDataFactory propDataFactory;

  private final IWhiteboardPrelayoutInteractionModel interactionModel;

  public final AbstractPrelayoutSettings settings;

  /**
   * Builds the initial groups, actions and properties of the interaction model. Groups are added
   * before any property is added to them by name.
   */
  public void buildInitialStructure() throws ComoException {

    PropertiesGroup miscellaneousGroup = new PropertiesGroup("MiscellaneousGroup");
    miscellaneousGroup.addAction(propDataFactory.createAction("CancelDialog", "", ""));
    interactionModel.addPropertiesGroup(miscellaneousGroup);

    interactionModel.addPropertiesGroup(new PropertiesGroup("SpreadGroup"));
    interactionModel.addPropertiesGroup(new PropertiesGroup("ViewSettingGroup"));

    interactionModel.addPropertiesGroup(new PropertiesGroup("CanvasViewGroup"));
    interactionModel.addPropertiesGroup(new PropertiesGroup("AdditionalViewsGroup"));
    // These three groups are added under "AdditionalViewsGroup" by name, so they must come after
    // that group is added.
    interactionModel.addPropertiesGroup(new PropertiesGroup("VariantsViewGroup"), "AdditionalViewsGroup", null);
    interactionModel.addPropertiesGroup(new PropertiesGroup("PlanningViewGroup"), "AdditionalViewsGroup", null);
    interactionModel.addPropertiesGroup(new PropertiesGroup("AssemblyViewGroup"), "AdditionalViewsGroup", null);

    miscellaneousGroup.addAction(propDataFactory.createAction("PollDocPreviewJobAction", "", ""));

    miscellaneousGroup.addAction(propDataFactory.createAction("ResetPollDocPreviewJobAction", "", ""));
    buildCommonActions();

    // The visibility actions are built into the group before the group is added to the model.
    PropertiesGroup visibilityGroup = new PropertiesGroup("VisibilityActionGroup");
    buildVisibilityActions(visibilityGroup);
    interactionModel.addPropertiesGroup(visibilityGroup);

    IPropertyData<?> property = propDataFactory.createObjectData(LayoutInteractionPropertyId.ID_SELECTION);
    StringArrayTO stringArray = new StringArrayTO();
    // The selection starts as an empty array rather than null.
    stringArray.setValues(new String[0]);
    ((ITypedPropertyData<StringArrayTO>) property).setValue(stringArray);
    // Only the selection and the layout command notify the model listener. The other entries here
    // are added without a listener.
    property.addPropertyChangeListener(interactionModel.getModelListener());
    interactionModel.addToGroup(null, property);

    property = propDataFactory.createObjectData(LayoutInteractionPropertyId.ID_LAYOUT_COMMAND);
    property.addPropertyChangeListener(interactionModel.getModelListener());
    interactionModel.addToGroup(null, property);

    property = propDataFactory.createObjectData(LayoutInteractionPropertyId.ID_LAYOUT_PRINT_OUTPUT_URL);
    interactionModel.addToGroup(null, property);

    property = propDataFactory.createTextData(LayoutInteractionPropertyId.ID_LAYOUT_WEB_TEXT_URL);
    interactionModel.addToGroup(null, property);

    property = propDataFactory.createObjectData(LayoutInteractionPropertyId.ID_PROGRAM_NAVIGATION_PARAMS);
    interactionModel.addToGroup(null, property);

    // The layout starts out not dirty.
    property = propDataFactory.createBooleanData(LayoutInteractionPropertyId.ID_LAYOUT_DIRTY);
    ((ITypedPropertyData<Boolean>) property).setValue(Boolean.FALSE);
    interactionModel.addToGroup(null, property);

    // The model starts out marked as not rebuilt.
    property = propDataFactory.createBooleanData(LayoutInteractionPropertyId.ID_MODEL_REBUILDED);
    ((ITypedPropertyData<Boolean>) property).setValue(Boolean.FALSE);
    interactionModel.addToGroup("MiscellaneousGroup", property);

    // The open-jobs flag starts false. Its dialog text is registered under the property's id
    // string.
    property = propDataFactory.createBooleanData(LayoutInteractionPropertyId.ID_USER_HAS_OPEN_JOBS);
    ((ITypedPropertyData<Boolean>) property).setValue(Boolean.FALSE);
    interactionModel.addToGroup("MiscellaneousGroup", property);
    interactionModel.setTextResource(LayoutInteractionPropertyId.ID_USER_HAS_OPEN_JOBS.getPropertyId(),
        interactionModel.getLayoutDataProvider().getResourceText(PreLayoutViewResId.Dialog_userHasOpenJobs));

    // The table and details configurations read the interaction model's settings, while the
    // mandatory save list further down checks the settings field.
    AbstractPrelayoutSettings prelayoutSettings = interactionModel.getPrelayoutSettings();

    LayoutTableConfigurationTO tableConfigurationTO = new LayoutTableConfigurationTO();
    tableConfigurationTO.setAlphaValue(prelayoutSettings.getRasterFieldTableAlphaValue());
    tableConfigurationTO.setBackgroundColor(prelayoutSettings.getRasterFieldTableBackgroundColor());
    tableConfigurationTO.setFontName(prelayoutSettings.getRasterFieldTableFontName());
    tableConfigurationTO.setFontSize(prelayoutSettings.getRasterFieldTableFontSize());
    tableConfigurationTO.setMaxHeightFactor(prelayoutSettings.getRasterFieldTableHeight());
    tableConfigurationTO.setMaxWidthFactor(prelayoutSettings.getRasterFieldTableWidth());
    tableConfigurationTO.setTextColor(prelayoutSettings.getRasterFieldTableFontForegroundColor());
    property = propDataFactory.createObjectData(LayoutInteractionPropertyId.ID_RASTER_FIELD_TABLE_CONFIGURATION);
    ((ITypedPropertyData<LayoutTableConfigurationTO>) property).setValue(tableConfigurationTO);
    interactionModel.addToGroup("ViewSettingGroup", property);

    RasterfieldDetailsModeConfigurationTO rasterfieldDetailsModeConfigurationTO = new RasterfieldDetailsModeConfigurationTO();
    rasterfieldDetailsModeConfigurationTO.setFontName(prelayoutSettings.getRasterfieldDetailsFontName());
    rasterfieldDetailsModeConfigurationTO
        .setDefaultTextSize(prelayoutSettings.getRasterfieldDetailsDefaultTextSize());
    rasterfieldDetailsModeConfigurationTO
        .setAssetCaptionSize(prelayoutSettings.getRasterfieldDetailsAssetCaptionSize());
    property = propDataFactory.createObjectData(LayoutInteractionPropertyId.ID_RASTER_FIELD_DETAILS_MODE_CONFIGURATION);
    ((ITypedPropertyData<RasterfieldDetailsModeConfigurationTO>) property)
        .setValue(rasterfieldDetailsModeConfigurationTO);
    interactionModel.addToGroup("ViewSettingGroup", property);

    IPopupPropertyData<String> currentAdditionalView = propDataFactory
        .createPopupPropertyData(LayoutInteractionPropertyId.ID_CURRENT_SECONDARY_VIEW, String.class);
    List<PropertyOption<String>> optionsAdditionalView = new ArrayList<>();
    // Option values are group names and must match the names used above. Only the variants and
    // planning views are offered, not the assembly view.
    optionsAdditionalView.add(new PropertyOption<String>(interactionModel.getLayoutDataProvider()
        .getResourceText(PreLayoutViewResId.VariantsView), "VariantsViewGroup"));
    optionsAdditionalView.add(new PropertyOption<String>(interactionModel.getLayoutDataProvider()
        .getResourceText(PreLayoutViewResId.PlanningView), "PlanningViewGroup"));
    currentAdditionalView.setPropertyOptions(optionsAdditionalView);
    // The variants view is selected by default.
    currentAdditionalView.setValue("VariantsViewGroup");
    currentAdditionalView.addPropertyChangeListener(new IPropertyChangeListener() {

      @Override
      public void propertyChanged(PEPropertyChangeEvent pEevt) {

      }

    });
    interactionModel.addToGroup("ViewSettingGroup", currentAdditionalView);

    StructuredDataInfoTO structuredData = new StructuredDataInfoTO();
    List<String> columnIDs = new ArrayList<>();
    List<String> columnNames = new ArrayList<>();
    List<Integer> columnWidths = new ArrayList<>();
    int curColumnWidth;

    // The variants table has a single "name" column, 130 wide.
    columnIDs.add("name");
    columnNames.add("name");
    curColumnWidth = 130;
    columnWidths.add(curColumnWidth);

    structuredData.setColumnIds(columnIDs.toArray(new String[0]));
    structuredData.setDefaultColumnNames(columnNames.toArray(new String[0]));
    // The array is sized from the column ids, so columnWidths needs at least as many entries, or
    // get(i) throws IndexOutOfBoundsException.
    int[] colWidths = new int[columnIDs.size()];
    for (int i = 0; i < colWidths.length; i++) {
      colWidths[i] = columnWidths.get(i).intValue();
    }
    structuredData.setColumnWidths(colWidths);
    // Rows are shown as a tree without column headers.
    structuredData.setTreeStructure(true);
    structuredData.setShowHeaders(false);

    @SuppressWarnings({ "unchecked", "rawtypes" })
    ITablePropertyData<VariantChooserRowTO> resultTable = propDataFactory.createTablePropertyData(
        LayoutInteractionPropertyId.ID_VARIANTS_DATA, structuredData,
        interactionModel.getLayoutDataProvider()
            .getResourceText(CommonStringsResId.AbstractMediaPropertyDataController_emptyMenu));
    resultTable.setRowDataAccessor(new IStructuredSelectPropertyData.IRowDataAccessor<VariantChooserRowTO>() {

      @Override
      public void setText(String columnId, VariantChooserRowTO rowData, String text) {
        // Only the "name" column is editable; any other column id is rejected with an
        // IllegalArgumentException.
        if ("name".equals(columnId)) {
          rowData.setName(text);
        } else {
          throw new IllegalArgumentException("Unknown column " + columnId);
        }
      }

      @Override
      public void setHasChildren(VariantChooserRowTO rowData, boolean hasChildren) {
      }

      @Override
      public boolean mayHaveChildren(VariantChooserRowTO rowData) {
        return rowData.isMayHaveChildren();
      }

      // A row counts as having children whenever it may have them. The value passed to
      // setHasChildren is ignored.
      @Override
      public boolean hasChildren(VariantChooserRowTO rowData) {
        return mayHaveChildren(rowData);
      }

      @Override
      public String getText(String columnId, VariantChooserRowTO rowData) {
        if ("name".equals(columnId)) {
          return rowData.getName();
        }
        // Reading an unknown column yields an empty string rather than an exception.
        return "";
      }

      @Override
      public String getRowKey(VariantChooserRowTO rowData) {
        return rowData.getRowKey();
      }

      @Override
      public String getParentRowKey(VariantChooserRowTO rowData) {
        return rowData.getParentRowKey();
      }
    });
    interactionModel.addToGroup("VariantsViewGroup", resultTable);

    // Adds the prelayout tree and the compression statistics entries at the top level, outside any
    // named group.
    buildPrelayoutTreeData();

    List<String> optionIDs = new ArrayList<>();

    // Actions listed here may ask to save first. Each id serves as both label and value, and
    // setting the whole list as the value selects every option initially.
    property = propDataFactory.createListPropertyData(LayoutInteractionPropertyId.ID_SAVE_REQUEST_OPTIONAL,
        String.class);
    optionIDs.add(ACTION_REMOVE_DOCUMENT);
    optionIDs.add(ACTION_SET_MY_JOBS_DONE);
    optionIDs.add(ACTION_SET_MY_JOBS_DONE_ALL_VARIANTS);
    optionIDs.add(ACTION_REFRESH_ALL);
    optionIDs.add(ACTION_COMPRESS_DOCUMENTS);

    List<IPropertyOption<String>> optionsOptional = new ArrayList<>();

    for (String item : optionIDs) {
      optionsOptional.add(new PropertyOption<String>(item, item));
    }
    ((IListPropertyData<String>) property).setPropertyOptions(optionsOptional);
    ((IListPropertyData<String>) property).setValue(optionIDs);
    interactionModel.addToGroup("ViewSettingGroup", property);

    // A fresh list keeps the mandatory ids apart from the list already passed as the optional
    // property's value.
    optionIDs = new ArrayList<>();

    // Actions listed here require a save first.
    property = propDataFactory.createListPropertyData(LayoutInteractionPropertyId.ID_SAVE_REQUEST_MANDATORY,
        String.class);
    optionIDs.add(ACTION_SYNC_LAYOUT_IF_SAME_ARTICLE);
    optionIDs.add(ACTION_SPLIT_ELEMENT);
    optionIDs.add(ACTION_OPTION_PRINT);
    optionIDs.add(ACTION_OPTION_PRINT_PREVIEW);
    // Document preview job creation only needs a save first when the settings ask for a refresh
    // before preview generation.
    if (settings.isRefrshBeforePreviewGeneration()) {
      optionIDs.add(ACTION_CREATE_DOC_PREVIEW_JOB);
    }

    optionsOptional = new ArrayList<>();

    for (String item : optionIDs) {
      optionsOptional.add(new PropertyOption<String>(item, item));
    }
    ((IListPropertyData<String>) property).setPropertyOptions(optionsOptional);
    ((IListPropertyData<String>) property).setValue(optionIDs);
    interactionModel.addToGroup("ViewSettingGroup", property);
  }

  /**
   * Adds the three-column prelayout tree plus the compression statistics flag and model at the top
   * level.
   */
  public void buildPrelayoutTreeData() {
    StructuredDataInfoTO structuredData = new StructuredDataInfoTO();
    List<String> columnIDs = new ArrayList<>();
    List<String> columnNames = new ArrayList<>();
    List<Integer> columnWidths = new ArrayList<>();

    String idFirstColumn = "name";
    // The second column id depends on whether the planning view is available, giving
    // "visibilityState_disbandVariants" or plain "visibilityState".
    String idSecondColumn = "visibilityState" + (isPlanningViewAvailable() ? "_disbandVariants" : "");
    String idThirdColumn = "editState";

    columnIDs.addAll(Arrays.asList(new String[]{ idFirstColumn, idSecondColumn, idThirdColumn }));
    columnNames.addAll(Arrays.asList(new String[]{ idFirstColumn, idSecondColumn, idThirdColumn }));
    // Widths are matched to column ids by index, so all three lists must keep the same length and
    // order. Only the name column gets a nonzero width (100).
    columnWidths.addAll(Arrays.asList(new Integer[]{ 100, 0, 0 }));

    structuredData.setColumnIds(columnIDs.toArray(new String[0]));
    structuredData.setDefaultColumnNames(columnNames.toArray(new String[0]));

    // Each Integer is unboxed, so a null width would throw a NullPointerException.
    structuredData.setColumnWidths(columnWidths.stream().mapToInt(i -> i).toArray());
    structuredData.setTreeStructure(true);
    structuredData.setShowHeaders(false);
    @SuppressWarnings({ "unchecked", "rawtypes" })
    ITablePropertyData<VariantChooserRowTO> tablePropertyData = propDataFactory.createTablePropertyData(
        LayoutInteractionPropertyId.ID_PRELAYOUT_TREE, structuredData, "");
    tablePropertyData.setRowDataAccessor(new VariantChooserRowDataAccessor());
    interactionModel.addToGroup(null, tablePropertyData);

    ITypedPropertyData<Boolean> showCompressionStatisticsPropertyData = propDataFactory
        .createBooleanData(LayoutInteractionPropertyId.ID_SHOW_COMPRESSION_STATISTICS);
    // Compression statistics start hidden. The statistics property itself is added without a
    // value.
    showCompressionStatisticsPropertyData.setValue(Boolean.FALSE);
    interactionModel.addToGroup(null, showCompressionStatisticsPropertyData);

    ITypedPropertyData<CompressionStatisticsModel> compressionStatistics = propDataFactory
        .createObjectData(LayoutInteractionPropertyId.ID_COMPRESSION_STATISTICS);
    interactionModel.addToGroup(null, compressionStatistics);
  }

}
