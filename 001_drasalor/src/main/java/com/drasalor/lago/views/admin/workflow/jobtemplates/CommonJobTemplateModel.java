/*
 * Backs a property-editor form for one job template. The constructor checks its arguments, creates
 * every property item and arranges them into a general group, five recipient assignment groups, a
 * scheduling group and an info group. init() then loads option lists and values from the
 * AdminTemplateJobTO and the data provider. The user, workgroup and role recipient lists each
 * carry a per-row auto-complete popup, kept in a map keyed by row key, served to the tables by
 * getPropertyData and getHotData, and set to false by listeners when a row is unassigned.
 * Subclasses fill their own items in initializePropertyDatas, copy edits back with
 * writePropertyValuesTo and persist in doSave, which saveChanges reaches only when at least one
 * recipient is assigned.
 */
package com.drasalor.lago.views.admin.workflow.jobtemplates;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.interaction.impl.validation.MandatoryValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.MaxLengthValidator;
import com.drasalor.lago.lfc.interaction.propertyeditor.ControlType;
import com.drasalor.lago.lfc.interaction.propertyeditor.IAssignmentPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataRequester;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ModelChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.StructuredRowDataAccessor;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.lfc.workflow2.util.FieldsNameTool;
import com.drasalor.lago.lfc.workflow2.util.enums.RecipientFields;
import com.drasalor.lago.model.datasets.AgrData;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.RolData;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.enums.JobConditionEnum;
import com.drasalor.lago.resources.enums.AutoJobsResId;
import com.drasalor.lago.resources.enums.WorkflowAdministrationResId;
import com.drasalor.lago.views.admin.workflow.WorkflowAdminException;
import com.drasalor.webservices.common.errors.ErrorsFactory;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.transfers.objects.admin.AdminTemplateJobTO;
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
import java.util.stream.Stream;

/**
 * Abstract: subclasses supply initializePropertyDatas and doSave. The user, workgroup and role
 * assignment items get this object as their model in the constructor. The getPropertyData,
 * getHotData and hasEditedPropertyData overrides below answer per-row, per-column requests for
 * those tables.
 */
abstract class CommonJobTemplateModel extends DefaultPEModel implements IJobTemplateEditorModel, IPropertyDataRequester {

  /**
   * Returned by getModelConfigurationId.
   */
  public static final IConfigurableUiItem MODEL_ID = CommonJobTemplateModelConfigItem.SUBGROUP_JOB_TEMPLATES_BRIDGE;

  /**
   * Percent width given to each auto-complete popup shown inside a recipient table row.
   */
  private static final int DROP_DOWN_WIDTH_IN_TABLE = 90;
  private static final IPropertyDataFactory FACTORY = IF.getPropertyDataFactory();

  /**
   * Supplies the user, workgroup, role and successor-status lists read in init; subclasses may
   * also use it.
   */
  protected final IJobTemplateEditorDataProvider dataProvider;

  private final ResourceMgr resourceMgr;

  private final ITypedPropertyData<String> name;

  /**
   * Visibility rules tie three items together: jobForGroupsInsteadTheirUsers shows only while
   * jobForEachReceiver is true, and jobForEachOnlyOnce shows only while
   * jobForGroupsInsteadTheirUsers is true.
   */
  private final ITypedPropertyData<Boolean> jobForEachReceiver;
  private final ITypedPropertyData<Boolean> jobForGroupsInsteadTheirUsers;
  private final ITypedPropertyData<Boolean> jobForEachOnlyOnce;
  private final ITypedPropertyData<Boolean> jobAfterDocCreate;
  private final ITypedPropertyData<Boolean> jobEditableByAllReceivers;
  private final ITypedPropertyData<Boolean> sendEmail;
  private final ITypedPropertyData<Boolean> createForEquivalentVariants;
  private final ITypedPropertyData<Boolean> autoComplete;
  protected final IPopupPropertyData<JobConditionEnum> condition;

  private final IAssignmentPropertyData<StructuredDataTO> jobRecipientsUsers;
  /**
   * One popup per user row, keyed by the user name that is also the row key. It is filled in
   * initRecipientsUsersGroup and read by the receiver listener, getPropertyData, getHotData and
   * writePropertyValuesTo.
   */
  private final Map<String,IPopupPropertyData<String>> autoCompleteRecipientsUsers = new HashMap<>();
  private final IAssignmentPropertyData<StructuredDataTO> jobRecipientsWorkgroups;
  /**
   * Keyed by the workgroup number written as a decimal string, matching the row keys of
   * jobRecipientsWorkgroups.
   */
  private final Map<String,IPopupPropertyData<String>> autoCompleteRecipientsWorkgroups = new HashMap<>();
  private final IAssignmentPropertyData<StructuredDataTO> jobRecipientsRoles;
  /**
   * Keyed by the role number written as a decimal string, matching the row keys of
   * jobRecipientsRoles.
   */
  private final Map<String,IPopupPropertyData<String>> autoCompleteRecipientsRoles = new HashMap<>();
  /**
   * Rows of this item and the next are RecipientFields entries keyed by their database field name.
   * They have no auto-complete popups and no change listener.
   */
  private final IAssignmentPropertyData<StructuredDataTO> jobRecipientsUsersInFields;
  private final IAssignmentPropertyData<StructuredDataTO> jobRecipientsWorkgroupsInFields;

  private final ITypedPropertyData<Boolean> startImmediately;
  private final ITypedPropertyData<Integer> startWhenXDaysLeft;
  private final IPopupPropertyData<StaKeyObj> finishUntilStatus;
  protected final ITypedPropertyData<Integer> duration;

  private final ITypedPropertyData<String> description;  
  private final ITypedPropertyData<String> comment;
  private final ITypedPropertyData<Boolean> forwardComment;
  
  /**
   * Source of every initial value in init. Subclasses also read it.
   */
  protected final AdminTemplateJobTO jobTemplate;
  
  private final FieldsNameTool fieldNameTool;

  /**
   * Localized "yes" text. It marks auto-complete rows in the table column and labels the popup
   * option whose stored value is the string "true".
   */
  private final String autoCompleteDisplayValue;
  private final String autoCompleteOffDisplayValue;
  
  protected CommonJobTemplateModel(AdminTemplateJobTO jobTemplate,
                                   IJobTemplateEditorDataProvider dataProvider,
                                   Locale locale) {

    super();

    // Arguments are checked before any field is set, so a null argument stops construction with
    // IllegalArgumentException before any lookup or factory call.
    if (dataProvider == null) {
      throw new IllegalArgumentException("The parameter dataProvider may not be NULL");
    }
    if (locale == null) {
      throw new IllegalArgumentException("The parameter locale may not be NULL");
    }
    if (jobTemplate == null) {
      throw new IllegalArgumentException("jobTemplate may not be NULL");
    }
    this.jobTemplate = jobTemplate;
    this.dataProvider = dataProvider;
    // Texts, validators and the field-name tool all follow the given locale.
    resourceMgr = ResourceMgr.getInstance(locale);
    fieldNameTool = FieldsNameTool.getInstance(locale); 
    autoCompleteDisplayValue = resourceMgr.getText(AutoJobsResId.MSC_YES);
    autoCompleteOffDisplayValue = resourceMgr.getText(AutoJobsResId.MSC_NO);
    
    name = FACTORY.createTextData(JobTemplatePropertyId.NAME);
    jobAfterDocCreate = FACTORY.createBooleanData(JobTemplatePropertyId.JOBS_AFTER_DOC_CREATION);
    jobEditableByAllReceivers = FACTORY.createBooleanData(JobTemplatePropertyId.JOBS_EDITABLE_BY_ALL_RECIEVERS);
    jobForEachOnlyOnce = FACTORY.createBooleanData(JobTemplatePropertyId.JOBS_FOR_EACH_ONLY_ONCE);
    jobForEachReceiver = FACTORY.createBooleanData(JobTemplatePropertyId.JOBS_FOR_EACH_RECIEVER);
    jobForGroupsInsteadTheirUsers = FACTORY.createBooleanData(JobTemplatePropertyId.JOBS_FOR_GROUPS_INSTEAD_THEIR_USERS);
    sendEmail = FACTORY.createBooleanData(JobTemplatePropertyId.SEND_MAIL);
    createForEquivalentVariants = FACTORY.createBooleanData(JobTemplatePropertyId.CREATE_FOR_EQUIVALENT_VARINATS);
    autoComplete = FACTORY.createBooleanData(JobTemplatePropertyId.AUTO_COMPLETE);
    condition = FACTORY.createPopupPropertyData(JobTemplatePropertyId.CONDITION, JobConditionEnum.class);
    
    // Only the three name-based recipient lists get in-place editing and a receiver listener; the
    // auto-complete popups belong to these three.
    jobRecipientsUsers = createRecipientsUserAndGroupsAssignmentData(JobTemplatePropertyId.RECIPIENTS_USERS);
    jobRecipientsUsers.setInplaceEditEnable(true);
    // setModel and the listener are applied only when the assignment item is also an
    // IPropertyData.
    if (jobRecipientsUsers instanceof IPropertyData) {
      jobRecipientsUsers.setModel(this);
      jobRecipientsUsers.addPropertyChangeListener(this::jobRecipientsUsersReceiverListener);
    }
    jobRecipientsWorkgroups = createRecipientsUserAndGroupsAssignmentData(JobTemplatePropertyId.RECIPIENTS_WORKGROUPS);
    jobRecipientsWorkgroups.setInplaceEditEnable(true);
    if (jobRecipientsWorkgroups instanceof IPropertyData) {
      jobRecipientsWorkgroups.setModel(this);
      jobRecipientsWorkgroups.addPropertyChangeListener(this::jobRecipientsWorkgroupsReceiverListener);
    }
    jobRecipientsRoles = createRecipientsUserAndGroupsAssignmentData(JobTemplatePropertyId.RECIPIENTS_ROLES);
    jobRecipientsRoles.setInplaceEditEnable(true);
    if (jobRecipientsRoles instanceof IPropertyData) {
      jobRecipientsRoles.setModel(this);
      jobRecipientsRoles.addPropertyChangeListener(this::jobRecipientsRolesReceiverListener);
    }
    // The field-based lists use the column set from getRecipientsColumns, not the user-and-groups
    // set.
    jobRecipientsUsersInFields = createRecipientsAssignmentData(JobTemplatePropertyId.RECIPIENTS_USERS_IN_FIELDS);
    jobRecipientsWorkgroupsInFields = createRecipientsAssignmentData(JobTemplatePropertyId.RECIPIENTS_WORKGROUPS_IN_FIELDS);

    startImmediately = FACTORY.createBooleanData(JobTemplatePropertyId.START_IMMEDIATELY);
    startWhenXDaysLeft = FACTORY.createIntegerData(JobTemplatePropertyId.START_WHEN_X_DAYS_LEFT);
    finishUntilStatus = FACTORY.createPopupPropertyData(JobTemplatePropertyId.FINISH_UNTIL_STATUS, StaKeyObj.class);
    duration = FACTORY.createIntegerData(JobTemplatePropertyId.DURATION);

    description = FACTORY.createMultilineTextData(JobTemplatePropertyId.DESCRIPTION);
    comment = FACTORY.createMultilineTextData(JobTemplatePropertyId.COMMENT);
    forwardComment = FACTORY.createBooleanData(JobTemplatePropertyId.FORWARD_COMMENT);

    // Must run last, because it adds the items created above into groups and registers the
    // visibility listeners.
    createModelStructure();
  }

  /**
   * Builds an assignment item whose structure has one STRING column per entry of
   * getRecipientsUserAndGroupsColumns, labelled from the column label. RecipientsColumn.ID serves
   * as the key column for rows.
   */
  private IAssignmentPropertyData<StructuredDataTO> createRecipientsUserAndGroupsAssignmentData(JobTemplatePropertyId id) {
    StructuredDataInfo dataInfo = new StructuredDataInfo(resourceMgr.getLocale(), new ArrayList<>(), false, true);
    for (RecipientsColumn column : RecipientsColumn.getRecipientsUserAndGroupsColumns()) {
      dataInfo.addColumn(column.getId(), FieldTypeEnum.STRING, column.label);
    }
    StructuredDataInfoTO structuredDataInfoTO = dataInfo.asTO();
    return FACTORY.createAssignmentData(id, 
                                        structuredDataInfoTO,
                                        new StructuredRowDataAccessor(structuredDataInfoTO),
                                        "", 
                                        RecipientsColumn.ID.getId());
  }

  /**
   * Same construction as createRecipientsUserAndGroupsAssignmentData, but with the column set from
   * getRecipientsColumns. It is used for the two field-based lists.
   */
  private IAssignmentPropertyData<StructuredDataTO> createRecipientsAssignmentData(JobTemplatePropertyId id) {
    StructuredDataInfo dataInfo = new StructuredDataInfo(resourceMgr.getLocale(), new ArrayList<>(), false, true);
    for (RecipientsColumn column : RecipientsColumn.getRecipientsColumns()) {
      dataInfo.addColumn(column.getId(), FieldTypeEnum.STRING, column.label);
    }
    StructuredDataInfoTO structuredDataInfoTO = dataInfo.asTO();
    return FACTORY.createAssignmentData(id,
                                        structuredDataInfoTO,
                                        new StructuredRowDataAccessor(structuredDataInfoTO),
                                        "",
                                        RecipientsColumn.ID.getId());
  }

  /**
   * Offers one option per JobConditionEnum constant, in declaration order, each labelled by
   * getTextForJobCondition.
   */
  private void initConditionOptions() {
    condition.setPropertyOptions(Stream.of(JobConditionEnum.values())
        .map(v -> new PropertyOption<>(getTextForJobCondition(v), v))
        .toList());
  }

  /**
   * Maps each condition to its localized label.
   */
  private String getTextForJobCondition(JobConditionEnum condition) {
    switch (condition) {
    case NONE:
      return resourceMgr.getText(WorkflowAdministrationResId.Condition_NONE);
    case DOCUMENT_CHANGE:
      return resourceMgr.getText(WorkflowAdministrationResId.Condition_DOCUMENT_CHANGE);
    // A constant without a case here makes initConditionOptions, and so init, throw
    // WorkflowAdminException. Each new constant needs its own case.
    default:
      throw new WorkflowAdminException("Unknown enum constant " + condition);
    }
  }

  /**
   * Called from init after all recipient rows are loaded and before the visibility toggles run.
   */
  protected abstract void initializePropertyDatas();

  /**
   * Groups are added in this order: general, users, workgroups, roles, users in fields, workgroups
   * in fields, scheduling, info.
   */
  private void createModelStructure() {
    createGeneralPropertiesGroup();
    createAndAddJobRecipientsGroupWithAssignmentData(CommonJobTemplateModelConfigItem.BRIDGE_GROUP_JOB_TEMPLATES_RECIPIENTS_USERS,
                                                     jobRecipientsUsers);
    createAndAddJobRecipientsGroupWithAssignmentData(CommonJobTemplateModelConfigItem.BRIDGE_GROUP_JOB_TEMPLATES_RECIPIENTS_WORKGROUPS,
                                                     jobRecipientsWorkgroups);
    createAndAddJobRecipientsGroupWithAssignmentData(CommonJobTemplateModelConfigItem.BRIDGE_GROUP_JOB_TEMPLATES_RECIPIENTS_ROLES,
                                                     jobRecipientsRoles);
    createAndAddJobRecipientsGroupWithAssignmentData(CommonJobTemplateModelConfigItem.BRIDGE_GROUP_JOB_TEMPLATES_RECIPIENTS_USERS_IN_FIELDS,
                                                     jobRecipientsUsersInFields);
    createAndAddJobRecipientsGroupWithAssignmentData(CommonJobTemplateModelConfigItem.BRIDGE_GROUP_JOB_TEMPLATES_RECIPIENTS_WORKGROUPS_IN_FIELDS,
                                                     jobRecipientsWorkgroupsInFields);

    createSchedulingGroup();
    createInfoGroup();
  }

  private void createGeneralPropertiesGroup() {
    BridgePropertiesGroup generalPropertiesGroup = new BridgePropertiesGroup(CommonJobTemplateModelConfigItem.BRIDGE_GROUP_JOB_TEMPLATES_BASIC_FIELDS.getId(),
                                                                             resourceMgr.getText(CommonJobTemplateModelConfigItem.BRIDGE_GROUP_JOB_TEMPLATES_BASIC_FIELDS.getBlockTextId()));
    generalPropertiesGroup.addPropertyData(name);
    generalPropertiesGroup.addPropertyData(jobForEachReceiver);
    // The listener shows or hides jobForGroupsInsteadTheirUsers whenever this box changes.
    jobForEachReceiver.addPropertyChangeListener(this::jobForEachReceiverListener);
    generalPropertiesGroup.addPropertyData(jobForGroupsInsteadTheirUsers);
    jobForGroupsInsteadTheirUsers.addPropertyChangeListener(this::jobForGroupsInsteadTheirUsersListener);
    generalPropertiesGroup.addPropertyData(jobForEachOnlyOnce);
    generalPropertiesGroup.addPropertyData(jobAfterDocCreate);
    generalPropertiesGroup.addPropertyData(jobEditableByAllReceivers);
    generalPropertiesGroup.addPropertyData(sendEmail);
    generalPropertiesGroup.addPropertyData(createForEquivalentVariants);
    generalPropertiesGroup.addPropertyData(autoComplete);
    generalPropertiesGroup.addPropertyData(condition);

    // Sets default names and max-length validators on the items before the group is added to the
    // model.
    configureAllPropertiesOfGroup(generalPropertiesGroup);
    addPropertiesGroup(generalPropertiesGroup);
  }
  
  private void createSchedulingGroup() {
    BridgePropertiesGroup schedulingGroup = new BridgePropertiesGroup(CommonJobTemplateModelConfigItem.BRIDGE_GROUP_JOB_TEMPLATES_SCHEDULING.getId(),
                                                                      resourceMgr.getText(CommonJobTemplateModelConfigItem.BRIDGE_GROUP_JOB_TEMPLATES_SCHEDULING.getBlockTextId()));

    schedulingGroup.addPropertyData(startImmediately);
    startImmediately.addPropertyChangeListener(this::startImmediatelyListener);
    schedulingGroup.addPropertyData(startWhenXDaysLeft);
    schedulingGroup.addPropertyData(finishUntilStatus);
    schedulingGroup.addPropertyData(duration);

    configureAllPropertiesOfGroup(schedulingGroup);
    addPropertiesGroup(schedulingGroup);
  }
  
  private void createInfoGroup() {
    BridgePropertiesGroup infoGroup = new BridgePropertiesGroup(CommonJobTemplateModelConfigItem.BRIDGE_GROUP_JOB_TEMPLATES_INFO.getId(),
                                                                resourceMgr.getText(CommonJobTemplateModelConfigItem.BRIDGE_GROUP_JOB_TEMPLATES_INFO.getBlockTextId()));
    infoGroup.addPropertyData(description);
    infoGroup.addPropertyData(comment);
    infoGroup.addPropertyData(forwardComment);

    configureAllPropertiesOfGroup(infoGroup);
    addPropertiesGroup(infoGroup);
  }
  
  /**
   * Skips configureAllPropertiesOfGroup, so recipient items get no default name or max-length
   * validator here.
   */
  private void createAndAddJobRecipientsGroupWithAssignmentData(IConfigurableUiItem groupId, 
                                                                IAssignmentPropertyData<StructuredDataTO> recipientsAssignmentData) {
    BridgePropertiesGroup group = new BridgePropertiesGroup(groupId.getId(), resourceMgr.getText(groupId.getBlockTextId()));
    group.addPropertyData(recipientsAssignmentData);
    addPropertiesGroup(group);
  }

  /**
   * Runs on each change of the user assignment. A popup showing "true" is kept true only if its
   * user is still assigned; otherwise it becomes "false". For example, with u1 and u2 both set to
   * auto-complete, removing u2 from the assignment turns u2's popup to "false". Newly assigned
   * rows are not switched on.
   */
  private void jobRecipientsUsersReceiverListener(PEPropertyChangeEvent event) {
    if (jobRecipientsUsers == event.getSource()) {
      HashSet<String> values = new HashSet<>(jobRecipientsUsers.getValue());
      for (Map.Entry<String, IPopupPropertyData<String>> entry : autoCompleteRecipientsUsers.entrySet()) {
        // Popups already showing "false" are left untouched.
        if (entry.getValue().getValue().contains(Boolean.TRUE.toString())) {
          entry.getValue().setValue(values.contains(entry.getKey()) ? Boolean.TRUE.toString() : Boolean.FALSE.toString());
        }
      }
    }
  }

  /**
   * Same rule as the user listener, applied to workgroup rows keyed by number strings.
   */
  private void jobRecipientsWorkgroupsReceiverListener(PEPropertyChangeEvent event) {
    if (jobRecipientsWorkgroups == event.getSource()) {
      HashSet<String> values = new HashSet<>(jobRecipientsWorkgroups.getValue());
      for (Map.Entry<String, IPopupPropertyData<String>> entry : autoCompleteRecipientsWorkgroups.entrySet()) {
        if (entry.getValue().getValue().contains(Boolean.TRUE.toString())) {
          entry.getValue().setValue(values.contains(entry.getKey()) ? Boolean.TRUE.toString() : Boolean.FALSE.toString());
        }
      }
    }
  }

  /**
   * Same rule as the user listener, applied to role rows keyed by number strings.
   */
  private void jobRecipientsRolesReceiverListener(PEPropertyChangeEvent event) {
    if (jobRecipientsRoles == event.getSource()) {
      HashSet<String> values = new HashSet<>(jobRecipientsRoles.getValue());
      for (Map.Entry<String, IPopupPropertyData<String>> entry : autoCompleteRecipientsRoles.entrySet()) {
        if (entry.getValue().getValue().contains(Boolean.TRUE.toString())) {
          entry.getValue().setValue(values.contains(entry.getKey()) ? Boolean.TRUE.toString() : Boolean.FALSE.toString());
        }
      }
    }
  }

  private void jobForEachReceiverListener(PEPropertyChangeEvent event) {
    // Events that carry no value change are ignored, so re-setting the same value does not touch
    // visibility.
    if (!event.isValueChanged()) {
      return;
    }
    toggleJobsForGroupsInsteadOfTheirUsersVisibility();
  }

  private void toggleJobsForGroupsInsteadOfTheirUsersVisibility() {
    // Reads the current value of jobForEachReceiver, so it gives the right result whether it is
    // called from the listener or from init.
    jobForGroupsInsteadTheirUsers.setVisible(jobForEachReceiver.getValue());
  }

  private void startImmediatelyListener(PEPropertyChangeEvent event) {
    if (!event.isValueChanged()) {
      return;
    }
    toggleStartWhenXDaysLeftVisibility();
  }

  private void toggleStartWhenXDaysLeftVisibility() {
    // Inverse rule: the day count is shown only when the job does not start immediately.
    startWhenXDaysLeft.setVisible(!startImmediately.getValue());
  }

  private void jobForGroupsInsteadTheirUsersListener(PEPropertyChangeEvent event) {
    if (!event.isValueChanged()) {
      return;
    }
    toggleJobForEachOnlyOnceVisibility();
  }

  private void toggleJobForEachOnlyOnceVisibility() {
    // Depends on the value of jobForGroupsInsteadTheirUsers, not on whether that box is currently
    // shown.
    jobForEachOnlyOnce.setVisible(jobForGroupsInsteadTheirUsers.getValue());
  }

  /**
   * Loads option lists first so that the popup values set next have options. It then copies scalar
   * values, builds the recipient rows, lets the subclass add its part, and finally applies the
   * visibility rules.
   */
  @Override
  public void init() {
    initConditionOptions();
    initFinishUntilStatusOptions();

    name.setValue(jobTemplate.name);
    // The name becomes mandatory; a max-length validator may also have been added during
    // construction.
    name.addValidator(new MandatoryValidator<>(resourceMgr.getLocale()));
    jobAfterDocCreate.setValue(jobTemplate.jobAfterDocCreate);
    jobEditableByAllReceivers.setValue(jobTemplate.jobEditableByAllReceivers);
    jobForEachOnlyOnce.setValue(jobTemplate.jobForEachOnlyOnce);
    jobForEachReceiver.setValue(jobTemplate.jobForEachReceiver);
    jobForGroupsInsteadTheirUsers.setValue(jobTemplate.jobForGroupsInsteadTheirUsers);
    sendEmail.setValue(jobTemplate.sendEmail);
    forwardComment.setValue(jobTemplate.forwardComment);
    createForEquivalentVariants.setValue(jobTemplate.createForEquivalentVariants);
    autoComplete.setValue(jobTemplate.autoComplete);
    description.setValue(jobTemplate.description);
    comment.setValue(jobTemplate.comment);
    // The stored condition number is narrowed to short before the enum lookup.
    condition.setValue(JobConditionEnum.getEnum((short) jobTemplate.conditionSelected));
    startImmediately.setValue(jobTemplate.startImmediately);
    startWhenXDaysLeft.setValue(Integer.valueOf(jobTemplate.startWhenXDaysLeft));
    // A key of 0 selects the "none" entry added in initFinishUntilStatusOptions.
    finishUntilStatus.setValue(new StaKeyObj((short) jobTemplate.finishToStatuskey));
    duration.setValue(Integer.valueOf(jobTemplate.durationMinutes));

    initRecipientsUsersGroup();
    initRecipientsWorkgroupGroup();
    initRecipientsRolesGroup();
    initRecipientsUsersInFieldsGroup();
    initRecipientsWorkgroupsInFieldsGroup();
    initializePropertyDatas();
    // The toggles run explicitly because the listeners return early when setValue reports no
    // change. Without these calls, visibility could stay at its default after loading.
    toggleJobsForGroupsInsteadOfTheirUsersVisibility();
    toggleJobForEachOnlyOnceVisibility();
    toggleStartWhenXDaysLeftVisibility();
  }
  
  private void initFinishUntilStatusOptions() {
    // Options are the successors of the template's own status, labelled with their description
    // text.
    List<StaData> successorStatuses = dataProvider.getSuccessorStatuses(new StaKeyObj((short) jobTemplate.statuskey));
    ArrayList<PropertyOption<StaKeyObj>> optionsList = successorStatuses.stream()
        .map(s -> new PropertyOption<>(s.getStabezc(), s.createKeyObj()))
        .collect(Collectors.toCollection(ArrayList::new));
    // A "none" option with status key 0 is placed first, ahead of the successor statuses.
    optionsList.add(0,
                    new PropertyOption<>(resourceMgr.getText(WorkflowAdministrationResId.FinishUntilStatusNone),
                                         new StaKeyObj((short) 0)));
    finishUntilStatus.setPropertyOptions(optionsList);
  }

  /**
   * Builds a fresh two-entry list on each call: the yes text maps to "true", the no text maps to
   * "false". Each popup gets its own list.
   */
  private List<PropertyOption<String>> createAutoCompleteOptions() {
    ArrayList<PropertyOption<String>> retval = new ArrayList<>();
    retval.add(new PropertyOption<String>(autoCompleteDisplayValue, Boolean.TRUE.toString()));
    retval.add(new PropertyOption<String>(autoCompleteOffDisplayValue, Boolean.FALSE.toString()));
    return retval;
  }

  /**
   * Makes one row per user, keyed by user name, and one popup per row. It then marks the
   * template's stored users as assigned.
   */
  private void initRecipientsUsersGroup() {
    List<BnuKeyObj> allUsers = dataProvider.getAllUsers();
    // A null auto-complete array counts as empty, so every popup then starts at "false".
    Set<String> autoCompleteAssignments = (jobTemplate.autoCompleteRecipientsUsers != null ? 
                                           Arrays.stream(jobTemplate.autoCompleteRecipientsUsers).collect(Collectors.toSet()) : 
                                           new HashSet<>());
    List<StructuredDataTO> structuredDataTOs = allUsers.stream().map(bnuData -> convertToStructuredData(bnuData, autoCompleteAssignments)).toList();
    structuredDataTOs.forEach(
      structuredDataTO -> {
        IPopupPropertyData<String> propertyData = FACTORY.createPopupPropertyData(JobTemplatePropertyId.AUTO_COMPLETE_RECIPIENTS_USERS, String.class);
        propertyData.setPropertyOptions(createAutoCompleteOptions());
        propertyData.setControlType(ControlType.POPUP);
        propertyData.setPercentWidth(DROP_DOWN_WIDTH_IN_TABLE);
        // Column 1 holds the yes text or "" from convertToStructuredData. For example, with
        // auto-complete users {u1}, row u1 gets [u1, yes] and its popup starts at "true", while
        // row u2 gets [u2, ""] and starts at "false".
        boolean autoCompleteValue = !structuredDataTO.getColumnData()[1].isEmpty();
        propertyData.setValue(autoCompleteValue ? Boolean.TRUE.toString() : Boolean.FALSE.toString());
        // Each popup change is forwarded as a model change event, so listeners on the model see
        // edits made inside the table.
        propertyData.addPropertyChangeListener(event -> modelListenerSupprt.fireModelChangedEvent(ModelChangeEvent.createPropertyChangeEvent(this, event)));
        autoCompleteRecipientsUsers.put(structuredDataTO.getKey(), propertyData);
      }
    );
    jobRecipientsUsers.setRowData(structuredDataTOs);
    jobRecipientsUsers.setAssignedRows(new HashSet<>(Arrays.asList(jobTemplate.recipientsUsers)));
  }

  /**
   * Builds a user row. The key and column 0 are both the user name, and column 1 is the yes text
   * only when that name is in the auto-complete set.
   */
  private StructuredDataTO convertToStructuredData(BnuKeyObj bnuKey, 
                                                   Set<String> autoCompleteAssignments) {
    StructuredDataTO retval = new StructuredDataTO();
    retval.setKey(bnuKey.getBnunamc());
    retval.setColumnData(new String[] {bnuKey.getBnunamc(), autoCompleteAssignments.contains(bnuKey.getBnunamc()) ? autoCompleteDisplayValue : ""});
    return retval;
  }

  private void initRecipientsWorkgroupGroup() {
    List<AgrData> allWorkgroups = dataProvider.getAllWorkgroups();
    // Workgroup numbers are boxed so they can be compared with getAgrkeyi in
    // convertToStructuredData.
    Set<Integer> autoCompleteAssignments = (jobTemplate.autoCompleteRecipientsGroups != null ? 
                                            Arrays.stream(jobTemplate.autoCompleteRecipientsGroups).boxed().collect(Collectors.toSet()) :
                                            new HashSet<>());
    List<StructuredDataTO> structuredDataTOs = allWorkgroups.stream().map(argData -> convertToStructuredData(argData, autoCompleteAssignments)).toList();
    structuredDataTOs.forEach(
      structuredDataTO -> {
        IPopupPropertyData<String> propertyData = FACTORY.createPopupPropertyData(JobTemplatePropertyId.AUTO_COMPLETE_RECIPIENTS_WORKGROUPS, String.class);
        propertyData.setPropertyOptions(createAutoCompleteOptions());
        propertyData.setControlType(ControlType.POPUP);
        propertyData.setPercentWidth(DROP_DOWN_WIDTH_IN_TABLE);
        boolean autoCompleteValue = !structuredDataTO.getColumnData()[1].isEmpty();
        propertyData.setValue(autoCompleteValue ? Boolean.TRUE.toString() : Boolean.FALSE.toString());
        propertyData.addPropertyChangeListener(event -> modelListenerSupprt.fireModelChangedEvent(ModelChangeEvent.createPropertyChangeEvent(this, event)));
        autoCompleteRecipientsWorkgroups.put(structuredDataTO.getKey(), propertyData);
      }
    );
    jobRecipientsWorkgroups.setRowData(structuredDataTOs);
    // Stored workgroup numbers become strings so they match the row keys written by
    // String.valueOf.
    jobRecipientsWorkgroups.setAssignedRows(intArrayToSetOfStrings(jobTemplate.recipientsGroups));
  }

  /**
   * Builds a workgroup row. The key is the number as a string, column 0 the workgroup's
   * description, and column 1 the yes text when the number is in the auto-complete set.
   */
  private StructuredDataTO convertToStructuredData(AgrData workgroup, 
                                                   Set<Integer> autoCompleteAssignments) {
    StructuredDataTO retval = new StructuredDataTO();
    retval.setKey(String.valueOf(workgroup.getAgrkeyi()));
    retval.setColumnData(new String[] {workgroup.getAgrbezc(), autoCompleteAssignments.contains(workgroup.getAgrkeyi()) ? autoCompleteDisplayValue : ""});
    return retval;
  }

  /**
   * Same steps as the workgroup group, using roles and role numbers.
   */
  private void initRecipientsRolesGroup() {
    List<RolData> allRoles = dataProvider.getAllRoles();
    Set<Integer> autoCompleteAssignments = (jobTemplate.autoCompleteRecipientsRoles != null ? 
                                            Arrays.stream(jobTemplate.autoCompleteRecipientsRoles).boxed().collect(Collectors.toSet()) :
                                            new HashSet<>());
    List<StructuredDataTO> structuredDataTOs = allRoles.stream().map(rolData -> convertToStructuredData(rolData, autoCompleteAssignments)).toList();
    structuredDataTOs.forEach(
      structuredDataTO -> {
        IPopupPropertyData<String> propertyData = FACTORY.createPopupPropertyData(JobTemplatePropertyId.AUTO_COMPLETE_RECIPIENTS_ROLES, String.class);
        propertyData.setPropertyOptions(createAutoCompleteOptions());
        propertyData.setControlType(ControlType.POPUP);
        propertyData.setPercentWidth(DROP_DOWN_WIDTH_IN_TABLE);
        boolean autoCompleteValue = !structuredDataTO.getColumnData()[1].isEmpty();
        propertyData.setValue(autoCompleteValue ? Boolean.TRUE.toString() : Boolean.FALSE.toString());
        propertyData.addPropertyChangeListener(event -> modelListenerSupprt.fireModelChangedEvent(ModelChangeEvent.createPropertyChangeEvent(this, event)));
        autoCompleteRecipientsRoles.put(structuredDataTO.getKey(), propertyData);
      }
    );
    jobRecipientsRoles.setRowData(structuredDataTOs);
    jobRecipientsRoles.setAssignedRows(intArrayToSetOfStrings(jobTemplate.recipientsRoles));
  }

  private void initRecipientsUsersInFieldsGroup() {
    // Every RecipientFields entry except rfadep becomes a user-in-field row.
    jobRecipientsUsersInFields.setRowData(Stream.of(RecipientFields.values()).filter(rf -> rf != RecipientFields.rfadep).map(this::convertToStructuredData).toList());
    jobRecipientsUsersInFields.setAssignedRows(new HashSet<>(Arrays.asList(jobTemplate.recipientsUserInFields)));
  }

  private void initRecipientsWorkgroupsInFieldsGroup() {
    // Unlike the user-in-field list, every RecipientFields entry is offered here.
    jobRecipientsWorkgroupsInFields.setRowData(Stream.of(RecipientFields.values()).map(this::convertToStructuredData).toList());
    jobRecipientsWorkgroupsInFields.setAssignedRows(new HashSet<>(Arrays.asList(jobTemplate.recipientsGroupInFields)));

  }

  /**
   * For example, {3, 12} gives {"3", "12"}; duplicate numbers collapse into one entry.
   */
  private Set<String> intArrayToSetOfStrings(int[] keyArray) {
    return Arrays.stream(keyArray).mapToObj(String::valueOf).collect(Collectors.toSet());
  }

  /**
   * Builds a role row. The key is the role number as a string, column 0 the role's description,
   * and column 1 the yes text when the number is in the auto-complete set.
   */
  private StructuredDataTO convertToStructuredData(RolData role,
                                                   Set<Integer> autoCompleteAssignments) {
    StructuredDataTO retval = new StructuredDataTO();
    retval.setKey(String.valueOf(role.getRolkeyi()));
    retval.setColumnData(new String[] {role.getRolbezc(), autoCompleteAssignments.contains(role.getRolkeyi()) ? autoCompleteDisplayValue : ""});
    return retval;
  }

  /**
   * Field rows have a single column holding the localized field name; the key is the database
   * field name that is stored in the template.
   */
  private StructuredDataTO convertToStructuredData(RecipientFields recipientField) {
    StructuredDataTO retval = new StructuredDataTO();
    retval.setKey(recipientField.dbFieldName());
    retval.setColumnData(new String[] {fieldNameTool.getFieldName(recipientField)});
    return retval;
  }

  /**
   * Applied to the general, scheduling and info groups.
   */
  private void configureAllPropertiesOfGroup(PropertiesGroup group) {
    setNameOfAllPropertiesOfGroup(group);
    setMaxLengthValidatorsOnAllPropertiesOfGroupIfNeeded(group);
  }

  private void setNameOfAllPropertiesOfGroup(PropertiesGroup group) {
    group.getProperties().forEach(propertyData -> propertyData.setDefaultName(getDefaultNameForProperty(propertyData)));
  }

  private void setMaxLengthValidatorsOnAllPropertiesOfGroupIfNeeded(PropertiesGroup group) {
    for (IPropertyData<?> propertyData : group.getProperties()) {
      // Every item in a configured group must carry a JobTemplatePropertyId, or the cast fails. A
      // length of -1 means no limit, and no validator is added.
      int maximalFieldLength = ((JobTemplatePropertyId)propertyData.getId()).getMaximalFieldLength();
      if (maximalFieldLength != -1) {
        propertyData.addValidator(MaxLengthValidator.createValidator(resourceMgr.getLocale(), maximalFieldLength));
      }
    }
  }
  


  /**
   * The label comes from the text id attached to the item's JobTemplatePropertyId.
   */
  private String getDefaultNameForProperty(IPropertyData<?> propertyData) {
    return resourceMgr.getText(((JobTemplatePropertyId) propertyData.getId()).getTextId());
  }

  /*
   * Actualizes the givin TO with data from this Model.
   */
  protected void writePropertyValuesTo(AdminTemplateJobTO templateTO) {
    templateTO.name = name.getValue();
    templateTO.description = description.getValue();
    templateTO.comment = comment.getValue();

    // Stores the numeric value of the selected condition.
    templateTO.conditionSelected = condition.getValue().value;

    templateTO.createForEquivalentVariants = createForEquivalentVariants.getValue();
    templateTO.autoComplete = autoComplete.getValue();
    templateTO.durationMinutes = duration.getValue();
    // Stores the chosen status key; the "none" option yields 0.
    templateTO.finishToStatuskey = finishUntilStatus.getValue().getStakeys();
    templateTO.forwardComment = forwardComment.getValue();
    templateTO.jobAfterDocCreate = jobAfterDocCreate.getValue();
    templateTO.jobEditableByAllReceivers = jobEditableByAllReceivers.getValue();
    templateTO.jobForEachOnlyOnce = jobForEachOnlyOnce.getValue();
    templateTO.jobForEachReceiver = jobForEachReceiver.getValue();
    templateTO.jobForGroupsInsteadTheirUsers = jobForGroupsInsteadTheirUsers.getValue();

    // Role keys are parsed back from strings to numbers.
    templateTO.recipientsRoles = getAssignedKeysAsIntegerArray(jobRecipientsRoles);
    // Keeps only the popups whose value equals "true" and parses their keys back to role numbers.
    // The receiver listener sets a popup to false when its row is unassigned.
    templateTO.autoCompleteRecipientsRoles = autoCompleteRecipientsRoles.entrySet().stream()
                                                                        .filter(entry -> entry.getValue().getValue().equals(Boolean.TRUE.toString()))
                                                                        .mapToInt(entry -> Integer.valueOf(entry.getKey()))
                                                                        .toArray();

    // Workgroup keys are parsed back from strings to numbers.
    templateTO.recipientsGroups = getAssignedKeysAsIntegerArray(jobRecipientsWorkgroups);
    // Same filtering as for roles, applied to workgroup popups.
    templateTO.autoCompleteRecipientsGroups = autoCompleteRecipientsWorkgroups.entrySet().stream()
                                                                              .filter(entry -> entry.getValue().getValue().equals(Boolean.TRUE.toString()))
                                                                              .mapToInt(entry -> Integer.valueOf(entry.getKey()))
                                                                              .toArray();

    templateTO.recipientsUsers = getAssignedKeysAsStringArray(jobRecipientsUsers);
    // User keys are already names, so they are copied as strings.
    templateTO.autoCompleteRecipientsUsers = autoCompleteRecipientsUsers.entrySet().stream()
                                                                        .filter(entry -> entry.getValue().getValue().equals(Boolean.TRUE.toString()))
                                                                        .map(entry -> entry.getKey())
                                                                        .toArray(String[]::new);

    // Stores the database field names of the selected fields.
    templateTO.recipientsUserInFields = getAssignedKeysAsStringArray(jobRecipientsUsersInFields);
    templateTO.recipientsGroupInFields = getAssignedKeysAsStringArray(jobRecipientsWorkgroupsInFields);
    templateTO.sendEmail = sendEmail.getValue();
    templateTO.startImmediately = startImmediately.getValue();
    templateTO.startWhenXDaysLeft = startWhenXDaysLeft.getValue();
  }

  /**
   * Parses each assigned row key with Integer.valueOf; for example, {"3", "12"} gives [3, 12] in
   * set iteration order. A key that is not a number throws NumberFormatException.
   */
  private int[] getAssignedKeysAsIntegerArray(IAssignmentPropertyData<StructuredDataTO> assignmentData) {
    return assignmentData.getAssignedRows().stream().mapToInt(Integer::valueOf).toArray();
  }

  /**
   * The element order follows the set's iteration and carries no meaning.
   */
  private String[] getAssignedKeysAsStringArray(IAssignmentPropertyData<StructuredDataTO> assignmentData) {
    Set<String> assignedRows = assignmentData.getAssignedRows();

    return assignedRows.toArray(new String[assignedRows.size()]);
  }

  @Override
  public AufKeyObj saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException {
    // Rejects the save with a localized error when all five recipient lists are empty; otherwise
    // the subclass persists.
    if (!hasAtLeastOneRecipientAssigned()) {
      throw ErrorsFactory.createException(resourceMgr.getText(WorkflowAdministrationResId.Recipients_mandatory));
    }
    return doSave();
  }

  /**
   * Subclass-specific persistence; it runs only after the recipient check has passed.
   */
  protected abstract AufKeyObj doSave() throws ComoException;

  /**
   * True as soon as any one of the five lists, checked in this order, has a value.
   */
  private boolean hasAtLeastOneRecipientAssigned() {
    return !jobRecipientsRoles.getValue().isEmpty()
        || !jobRecipientsUsers.getValue().isEmpty()
        || !jobRecipientsWorkgroups.getValue().isEmpty()
        || !jobRecipientsUsersInFields.getValue().isEmpty()
        || !jobRecipientsWorkgroupsInFields.getValue().isEmpty();
  }
  
  @Override
  public List<IPropertyId> getPropertiesToSubmitOnChange(IPropertyId changedProperty) {
    // No property change triggers an extra submit for this model.
    return Collections.emptyList();
  }

  @Override
  public List<IPropertyId> getAllProperties() {
    // Returns a new list holding the superclass's property ids, so changes to it do not affect the
    // superclass.
    List<IPropertyId> retval = new ArrayList<>();
    retval.addAll(super.getAllProperties());
    return retval;
  }

  @Override
  public IPropertyData<?> getPropertyData(String structuredPropertyDataId, String rowKey, String columnId, int idx) {
    IPopupPropertyData<String> propertyData = null;
    if (RecipientsColumn.AUTO_DEL.getId().equals(columnId)) {
      if (structuredPropertyDataId.equals(jobRecipientsUsers.getId().getPropertyId())
          && jobRecipientsUsers.getValue().contains(rowKey)) {
        propertyData = autoCompleteRecipientsUsers.get(rowKey);
      } else if (structuredPropertyDataId.equals(jobRecipientsWorkgroups.getId().getPropertyId())
                 && jobRecipientsWorkgroups.getValue().contains(rowKey)) {
        propertyData = autoCompleteRecipientsWorkgroups.get(rowKey);
      } else if (structuredPropertyDataId.equals(jobRecipientsRoles.getId().getPropertyId())
                 && jobRecipientsRoles.getValue().contains(rowKey)) {
        propertyData = autoCompleteRecipientsRoles.get(rowKey);
      }
    }

    return propertyData;
  }

  @Override
  public String getHotData(String structuredPropertyDataId, String rowKey, String columnId, int idx) {
    String result = null;
    if (RecipientsColumn.AUTO_DEL.getId().equals(columnId)) {
      IPopupPropertyData<String> propertyData = null;
      result = "";
      if (structuredPropertyDataId.equals(jobRecipientsUsers.getId().getPropertyId())) {
        propertyData = autoCompleteRecipientsUsers.get(rowKey);
      } else if (structuredPropertyDataId.equals(jobRecipientsWorkgroups.getId().getPropertyId())) {
        propertyData = autoCompleteRecipientsWorkgroups.get(rowKey);
      } else if (structuredPropertyDataId.equals(jobRecipientsRoles.getId().getPropertyId())) {
        propertyData = autoCompleteRecipientsRoles.get(rowKey);
      }
      if (propertyData != null
          && propertyData.getValue().contains(Boolean.TRUE.toString())) {
        result = autoCompleteDisplayValue;
      }
    }
    return result;
  }

  @Override
  public boolean hasEditedPropertyData(String structuredPropertyDataId, String columnId, int idx) {
    // Reports AUTO_DEL as the edited column for any structure id passed in.
    return RecipientsColumn.AUTO_DEL.getId().equals(columnId);
  }

  @Override
  public IConfigurableUiItem getModelConfigurationId() {
    return MODEL_ID;
  }

}
