/*
 * Builds a property-editor model for editing one article type. It has a general group with
 * mandatory name and import key fields, and a workgroup table. The table's selected rows are the
 * assigned workgroups, and its Visible and Editable cells are yes/no popups. The constructor loads
 * the available workgroups through the handler and seeds one popup pair per assigned workgroup
 * from the article type's hidden and read-only arrays. Further popups are created lazily, when the
 * table asks for a cell editor or when the selection grows. saveChanges copies the edited values
 * back into the article type, derives the hidden and read-only arrays from the popups, and saves
 * through the handler.
 */
package com.drasalor.lago.views.admin.articletype;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.articletype.handler.IArticleTypeHandler;
import com.drasalor.lago.lfc.articletype.model.ArticleTypeBasicsRowModel;
import com.drasalor.lago.lfc.interaction.impl.validation.MandatoryValidator;
import com.drasalor.lago.lfc.interaction.propertyeditor.ControlType;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataRequester;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ModelChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.StructuredRowDataAccessor;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.AgrData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.enums.ComponentTypeEnum;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.resources.enums.AutoJobsResId;
import com.drasalor.lago.views.admin.AdminEditModel;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Edit model for {@link ArticleTypeBasicsRowModel}.
 */
public class ArticleTypeEditModel extends AdminEditModel implements IPropertyDataRequester {

  private final IArticleTypeHandler articleTypeHandler;
  private final ArticleTypeBasicsRowModel articleType;
  IPopupPropertyData<ComponentTypeEnum> componentTypeProp;
  private final BnuKeyObj userKey;
  /**
   * Workgroup rows by key, which is the workgroup id as a string; getPropertyData reads a row's
   * initial Visible and Editable marks from here.
   */
  private Map<String, StructuredDataTO> structuredDataTOs;
  private ITablePropertyData<StructuredDataTO> workgroupAssignments;
  /**
   * Visible popup per workgroup key, holding "true" or "false"; it is filled for assigned
   * workgroups in the constructor and lazily afterwards, and saveChanges treats a key with no
   * entry as not visible.
   */
  private final Map<String,IPopupPropertyData<String>> visibleWorkgroups = new HashMap<>();
  /**
   * Editable popup per workgroup key, kept alongside visibleWorkgroups; a key with no entry counts
   * as read-only on save.
   */
  private final Map<String,IPopupPropertyData<String>> editableWorkgroups = new HashMap<>();
  /**
   * Localized yes/no texts, used as popup option labels, as the initial cell marks in
   * convertToStructuredData and as the cell text returned by getHotData.
   */
  private final String onDisplayValue;
  private final String offDisplayValue;
  private final IPropertyDataFactory factory;

  /**
   *
   * @param articleType
   *          {@link ArticleTypeBasicsRowModel}
   * @param articleTypeHandler
   *          {@link IArticleTypeHandler}
   * @param locale
   *          {@link Locale}
   * @param userName
   *          Users name.
   */
  public ArticleTypeEditModel(final ArticleTypeBasicsRowModel articleType,
                              final IArticleTypeHandler articleTypeHandler,
                              final Locale locale,
                              final String userName) {
    super(locale);

    this.articleType=articleType;
    this.articleTypeHandler=articleTypeHandler;
    this.userKey = new BnuKeyObj(userName);

    // These texts and the factory must be set before the groups are built, because the workgroup
    // rows and popups created there read them.
    this.onDisplayValue = resourceMgr.getText(AutoJobsResId.MSC_YES);
    this.offDisplayValue = resourceMgr.getText(AutoJobsResId.MSC_NO);
    this.factory = IF.getPropertyDataFactory();

    createGeneralGroup();
    createWorkgroupGroup();
    // Called after both groups exist, for every ArticleTypeField constant, including the workgroup
    // entries.
    createAndAttachFieldLengthValidators(Arrays.asList(ArticleTypeField.values()));
  }

  private void createGeneralGroup() {
    final PropertiesGroup generalGroup = BridgePropertiesGroup.generalPropertiesGroup(locale);
    addPropertiesGroup(generalGroup);
    final String generalGroupId = generalGroup.getObjectId();

    // NAME
    final IPropertyData<String> nameProp = createStringPropertyData(ArticleTypeField.NAME);
    nameProp.addValidator(new MandatoryValidator<>(locale));
    addToGroup(generalGroupId, nameProp);
    nameProp.setValue(this.articleType.getName());

    // IMPORT_KEY
    final IPropertyData<String> importKeyProp = createStringPropertyData(ArticleTypeField.IMPORT_KEY);
    importKeyProp.addValidator(new MandatoryValidator<>(locale));
    addToGroup(generalGroupId, importKeyProp);
    importKeyProp.setValue(this.articleType.getImportKey());
  }

  private void createWorkgroupGroup(){
    final List<AgrData> allWorkgroups;
    // The constructor cannot throw the checked ComoException, so a failure to load workgroups is
    // rethrown unchecked and aborts construction.
    try {
      allWorkgroups = articleTypeHandler.getAvailableWorkgroups(userKey);
    } catch (ComoException e) {
       throw new ComoRuntimeException("Error during workgroups group creating", e);
    }
    // Hidden and read-only ids become sets for the lookups below; a workgroup in hidden gets an
    // empty Visible mark and one in readOnly an empty Editable mark.
    final Set<Integer> hidden = Arrays.stream(articleType.getHiddenWorkgroups()).boxed().collect(Collectors.toSet());
    final Set<Integer> readOnly = Arrays.stream(articleType.getReadOnlyWorkgroups()).boxed().collect(Collectors.toSet());
    final List<StructuredDataTO> structuredDataTOList = allWorkgroups.stream().map(argData -> convertToStructuredData(argData, hidden, readOnly)).toList();
    // Collectors.toMap throws on duplicate keys, so each available workgroup id must appear only
    // once.
    this.structuredDataTOs = structuredDataTOList.stream().collect(Collectors.toMap(StructuredDataTO::getKey,data->data));
    this.workgroupAssignments = createWorkgroupsTable(ArticleTypeField.WORKGROUP_ASSIGNMENT);
    this.workgroupAssignments.setInplaceEditEnable(true);
    this.workgroupAssignments.setRowData(structuredDataTOList);
    // The table value is the list of selected row keys, so selecting exactly the assigned ids
    // marks those workgroups in the table.
    List<String> assignedWorkgroups = Arrays.stream(articleType.getWorkgroups()).mapToObj(String::valueOf).toList();
    this.workgroupAssignments.setValue(assignedWorkgroups);
    // Only when this check passes is this model set as the table's cell requester and the
    // selection listener attached.
    if (this.workgroupAssignments instanceof IPropertyData) {
      this.workgroupAssignments.setModel(this);
      this.workgroupAssignments.addPropertyChangeListener(this::workgroupsListener);
    }

    // Creates popups for every assigned workgroup so that saveChanges sees them even if the user
    // never opens those cells; for example, id 7 in hidden but not in readOnly gets Visible
    // "false" and Editable "true".
    for(String assignedWorkgroup : assignedWorkgroups){
      int assignedWorkgroupId = Integer.parseInt(assignedWorkgroup);
      if(hidden.contains(assignedWorkgroupId)){
        this.visibleWorkgroups.put(assignedWorkgroup, createVisiblePropertyData(assignedWorkgroup,false));
      } else {
        this.visibleWorkgroups.put(assignedWorkgroup, createVisiblePropertyData(assignedWorkgroup,true));
      }
      if(readOnly.contains(assignedWorkgroupId)){
        this.editableWorkgroups.put(assignedWorkgroup, createEditablePropertyData(false));
      } else {
        this.editableWorkgroups.put(assignedWorkgroup, createEditablePropertyData(true));
      }
    }

    // The workgroup table sits in its own group, titled with the WORKGROUP_ASSIGNMENT text.
    PropertiesGroup group = new BridgePropertiesGroup("workgroups", resourceMgr.getText(
            ArticleTypeField.WORKGROUP_ASSIGNMENT.getResId()));
    group.addPropertyData(this.workgroupAssignments);
    addPropertiesGroup(group);
  }

  /**
   * Returns "true" when key is in assignments, otherwise "false".
   */
  private static String getStringValue(Set<String> assignments, String key)
  {
    return getStringValue(assignments.contains(key));
  }

  private static String getStringValue(boolean assigned)
  {
    // Produces the option values "true" and "false" that the popups store.
    return assigned ? Boolean.TRUE.toString() : Boolean.FALSE.toString();
  }

  /**
   * Handles only changes whose source is the workgroup table itself; any other source is ignored.
   */
  private void workgroupsListener(PEPropertyChangeEvent event) {
    if (this.workgroupAssignments == event.getSource()) {
      Set<String> values = new HashSet<>(this.workgroupAssignments.getValue());
      // Each newly selected workgroup gets Visible and Editable popups set to "true", since value
      // always comes from values. Existing entries keep their state, including those of rows that
      // were deselected and then selected again.
      for (String value : values) {
        this.visibleWorkgroups
            .computeIfAbsent(value, k -> {
              IPopupPropertyData<String> result = createVisiblePropertyData(value, true);
              result.setValue(getStringValue(values, value));
              return result;
            });
        this.editableWorkgroups
            .computeIfAbsent(value, k -> {
              IPopupPropertyData<String> result = createEditablePropertyData(true);
              result.setValue(getStringValue(values, value));
              return result;
            });
      }
      // Sends the rows again so the table redraws its Visible and Editable cells.
      this.workgroupAssignments.setRowDataToUpdate(workgroupAssignments.getRowData());
    }
  }


  /** {@inheritDoc} */
  @Override
  public Object saveChanges(final ICMProgressMonitor progressMonitor, final IPEModel.AnswerOption answer) throws ComoException
  {
    // update the article type definition
    this.articleType.setName(getStringValue(ArticleTypeField.NAME));
    articleType.setImportKey(getStringValue(ArticleTypeField.IMPORT_KEY));

    // All row keys are collected only when at least one workgroup is assigned; with none assigned,
    // both sets stay empty and the hidden and read-only arrays come out empty.
    Set<Integer> allWorkgroups = this.workgroupAssignments.getValue() != null && !this.workgroupAssignments.getValue().isEmpty() ?
            this.workgroupAssignments.getRowData().stream().map(StructuredDataTO::getKey).map(Integer::parseInt).collect(Collectors.toSet()) :
            Collections.emptySet();
    Set<Integer> workgroups = this.workgroupAssignments.getValue() != null && !this.workgroupAssignments.getValue().isEmpty() ?
            this.workgroupAssignments.getValue().stream().map(Integer::valueOf).collect(Collectors.toSet()) :
            Collections.emptySet();
    this.articleType.setWorkgroups(workgroups.stream().mapToInt(Integer::valueOf).toArray());
    // A workgroup counts as visible only if its popup holds "true"; the hidden ones are the
    // assigned rows outside that set. Example: rows 1, 2 and 3, assigned {1, 2}, popups {1: true,
    // 2: false} give hidden [2], and row 3 is never listed because it is not assigned.
    Set<Integer> visibleWorkgroupSet = this.visibleWorkgroups.entrySet().stream().filter(entry -> Boolean.TRUE.toString().equals(entry.getValue().getValue())).map(Map.Entry::getKey).map(Integer::valueOf).collect(Collectors.toSet());
    int[] hiddenWorkgroups = allWorkgroups.stream().filter(key -> !visibleWorkgroupSet.contains(key) && workgroups.contains(key)).mapToInt(Integer::valueOf).toArray();
    articleType.setHiddenWorkgroups(hiddenWorkgroups);
    // Read-only workgroups are derived the same way, from the Editable popups.
    Set<Integer> editableWorkgroupSet = this.editableWorkgroups.entrySet().stream().filter(entry -> Boolean.TRUE.toString().equals(entry.getValue().getValue())).map(Map.Entry::getKey).map(Integer::valueOf).collect(Collectors.toSet());
    int[] readOnlyWorkgroups = allWorkgroups.stream().filter(key -> !editableWorkgroupSet.contains(key) && workgroups.contains(key)).mapToInt(Integer::valueOf).toArray();
    articleType.setReadOnlyWorkgroups(readOnlyWorkgroups);

    try
    {
      // The saved key is returned as a one-element list of AtyKeyObj, the shape
      // ArticleTypeSaveResultAdapter matches in order to refresh its tree.
      return List.of(new AtyKeyObj(this.articleTypeHandler.save(this.articleType)));
    }
    catch (final ComoException e)
    {
      // Known database errors become user-facing messages with the name or import key filled in;
      // any other failure is wrapped unchecked.
      if (e.hasCauseOfType(ErrorType.DATABASE_UNIQUENESS_VIOLATION))
      {
        final String msg = resourceMgr.getText(AdminViewResId.ArticleType_NameConflict);
        final String userMsg = CMMessageFormat.format(msg, this.articleType.getName());
        throw new ComoException(userMsg, ErrorType.DATABASE_UNIQUENESS_VIOLATION, e);
      }
      else if (e.hasCauseOfType(ErrorType.DB_VALUE_NOT_ALLOWED))
      {
        final String msg = resourceMgr.getText(AdminViewResId.NameNotAllowed);
        final String userMsg = CMMessageFormat.format(msg, this.articleType.getName());
        throw new ComoException(userMsg, ErrorType.DB_VALUE_NOT_ALLOWED, e);
      }
      else if(e.hasCauseOfType(ErrorType.ART_TYPE_IMPORTKEY_NOT_UNIQUE)){
        // An import key conflict gets its own message but is reported under the
        // DB_VALUE_NOT_ALLOWED type.
        final String msg = resourceMgr.getText(AdminViewResId.ArticleType_ImportKeyInUse);
        final String userMsg = CMMessageFormat.format(msg, this.articleType.getImportKey());
        throw new ComoException(userMsg, ErrorType.DB_VALUE_NOT_ALLOWED, e);

      }
      else
      {
        throw new ComoRuntimeException(e);
      }
    }
  }

  /**
   * Row columns in order: workgroup name, Visible mark and Editable mark. A mark is the yes text,
   * or empty when the id is hidden or read-only, and getPropertyData tests these marks for
   * emptiness.
   */
  private StructuredDataTO convertToStructuredData(final AgrData workgroup, final Set<Integer> hidden, final Set<Integer> readOnly)
  {
    final StructuredDataTO retval = new StructuredDataTO();
    retval.setKey(String.valueOf(workgroup.getAgrkeyi()));
    retval.setColumnData(new String[] { workgroup.getAgrbezc(), hidden.contains(workgroup.getAgrkeyi())?"": onDisplayValue, readOnly.contains(workgroup.getAgrkeyi())?"": onDisplayValue });
    return retval;
  }

  /**
   * Two options, yes mapped to "true" and no mapped to "false", built as a fresh list for each
   * popup.
   */
  private List<PropertyOption<String>> createOptions()
  {
    final List<PropertyOption<String>> retval = new ArrayList<>();
    retval.add(new PropertyOption<>(this.onDisplayValue, Boolean.TRUE.toString()));
    retval.add(new PropertyOption<>(this.offDisplayValue, Boolean.FALSE.toString()));
    return retval;
  }

  private ITablePropertyData<StructuredDataTO> createWorkgroupsTable(final ArticleTypeField id)
  {
    // One STRING column per WorkgroupAssignmentsColumn constant, in enum order.
    final StructuredDataInfo dataInfo = new StructuredDataInfo(resourceMgr.getLocale(), new ArrayList(), false, true);

    for (final WorkgroupAssignmentsColumn column : WorkgroupAssignmentsColumn.values())
    {
      dataInfo.addColumn(column.getId(), FieldTypeEnum.STRING, column.label);
    }
    final StructuredDataInfoTO structuredDataInfoTO = dataInfo.asTO();
    final ITablePropertyData<StructuredDataTO> workgroups = this.factory.createTablePropertyData(id, new StructuredRowDataAccessor(structuredDataInfoTO), structuredDataInfoTO, "");
    // Multiselection lets the table value hold several assigned row keys at once.
    workgroups.setMultiselectionSupported(true);
    workgroups.setDefaultName(null);
    return workgroups;
  }

  /**
   * rowKey ties the popup to its row, so that choosing no can also clear that row's Editable
   * popup.
   */
  private IPopupPropertyData<String> createVisiblePropertyData(String rowKey, boolean visibleValue)
  {
    final IPopupPropertyData<String> visiblePropertyData = this.factory.createPopupPropertyData(ArticleTypeField.WORKGROUP_VISIBLE_ASSIGNMENT, String.class);
    visiblePropertyData.setPropertyOptions(createOptions());
    visiblePropertyData.setControlType(ControlType.POPUP);
    visiblePropertyData.setShowPrompt(false);
    visiblePropertyData.setValue(getStringValue(visibleValue));
    visiblePropertyData.addPropertyChangeListener(event ->
    {
      // Every change is forwarded as a model change event on this model.
      final ModelChangeEvent changeEvenet = ModelChangeEvent.createPropertyChangeEvent(this, event);
      modelListenerSupprt.fireModelChangedEvent(changeEvenet);
      final IPropertyData<?> sourcePropertyData = event.getSource();
      // Choosing not visible forces Editable to "false", so a hidden workgroup is never saved as
      // editable; choosing visible leaves Editable unchanged.
      if (sourcePropertyData.getValue().equals(Boolean.FALSE.toString()))
      {
        final IPopupPropertyData<String> editablePropertyData = this.editableWorkgroups.get(rowKey);
        if (editablePropertyData != null)
        {
          editablePropertyData.setValue(Boolean.FALSE.toString());
        }
        this.workgroupAssignments.setRowDataToUpdate(workgroupAssignments.getRowData());
      }
    });
    return visiblePropertyData;
  }

  private IPopupPropertyData<String> createEditablePropertyData(boolean editableValue)
  {
    // Built the same way as the Visible popup, but its listener only forwards a model change
    // event.
    final IPopupPropertyData<String> editablePropertyData = this.factory.createPopupPropertyData(ArticleTypeField.WORKGROUP_EDITABLE_ASSIGNMENT, String.class);
    editablePropertyData.setPropertyOptions(createOptions());
    editablePropertyData.setControlType(ControlType.POPUP);
    editablePropertyData.setShowPrompt(false);
    editablePropertyData.setValue(Boolean.FALSE.toString());
    editablePropertyData.setValue(editableValue? Boolean.TRUE.toString() : Boolean.FALSE.toString());
    editablePropertyData.addPropertyChangeListener(event ->
    {
      final ModelChangeEvent changeEvenet = ModelChangeEvent.createPropertyChangeEvent(this, event);
      modelListenerSupprt.fireModelChangedEvent(changeEvenet);
    });
    return editablePropertyData;
  }

  /** {@inheritDoc} */
  @Override
  public IPropertyData<?> getPropertyData(final String structuredPropertyDataId, final String rowKey, final String columnId,
                                          final int idx)
  {
    IPopupPropertyData<String> propertyData = null;

    // Only the lazy creators below read this row, so a rowKey with no row matters only when a
    // popup has to be created.
    final StructuredDataTO structuredDataTO = this.structuredDataTOs.get(rowKey);
    // Lazy initialization of visible and editable properties
    if (WorkgroupAssignmentsColumn.VISIBLE.getId().equals(columnId)) {
      // Reuses an existing popup; otherwise the initial value comes from the row's Visible mark,
      // which is non-empty unless the workgroup was hidden.
      propertyData = this.visibleWorkgroups.computeIfAbsent(rowKey,k->
      {
        // the first element of [] means workgroup name
        boolean visibleValue = !structuredDataTO.getColumnData()[1].isEmpty();
        return createVisiblePropertyData(rowKey,visibleValue);
      });
    }
    else if (WorkgroupAssignmentsColumn.EDITABLE.getId().equals(columnId))
    {
      // Same approach for Editable, using the mark at index 2.
      propertyData = this.editableWorkgroups.computeIfAbsent(rowKey,k->
      {
        // the first element of [] means workgroup name
        boolean editableValue = !structuredDataTO.getColumnData()[2].isEmpty();
        return createEditablePropertyData(editableValue);
      });
    }
    // Stays null for any other column, such as the name column.
    return propertyData;
  }

  /** {@inheritDoc} */
  @Override
  public String getHotData(final String structuredPropertyDataId, final String rowKey, final String columnId, final int idx)
  {
    // Stays null for columns other than Visible and Editable. Those columns get empty text while
    // no popup exists yet, and otherwise the yes or no label matching the popup's value.
    String result = null;
    IPopupPropertyData<String> propertyData = null;
    if (WorkgroupAssignmentsColumn.VISIBLE.getId().equals(columnId)) {
      result = "";
      propertyData = this.visibleWorkgroups.get(rowKey);
    }
    else if (WorkgroupAssignmentsColumn.EDITABLE.getId().equals(columnId)) {
      result = "";
      propertyData = this.editableWorkgroups.get(rowKey);
    }

    if (propertyData != null)
    {
      result = propertyData.getValue().contains(Boolean.TRUE.toString()) ? onDisplayValue : offDisplayValue;
    }
    return result;
  }

  /** {@inheritDoc} */
  @Override
  public boolean hasEditedPropertyData(final String structuredPropertyDataId, final String columnId, final int idx)
  {
    // Only the Visible and Editable columns have cell editors, which matches the columns
    // getPropertyData serves.
    return WorkgroupAssignmentsColumn.VISIBLE.getId().equals(columnId) || WorkgroupAssignmentsColumn.EDITABLE.getId().equals(columnId);
  }

  /** {@inheritDoc} */
  @Override
  public IConfigurableUiItem getModelConfigurationId() {
    return ArticleTypeModuleViewConfigItem.SUBGROUP_ARTICLETYPES_BRIDGE;
  }

}
