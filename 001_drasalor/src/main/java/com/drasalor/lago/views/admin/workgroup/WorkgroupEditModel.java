/*
 * Builds a property-editor model for one workgroup and writes the edits back through the workgroup
 * handler. The constructor fills three property groups in a fixed order (general fields, user
 * assignments, UI set assignments) from the given model and handler. It then attaches length
 * validators for every WorkgroupField. saveChanges reads the edited values into a copy of the
 * model and asks the handler to save it. Only after that call returns does it update the held
 * model.
 */
package com.drasalor.lago.views.admin.workgroup;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.common.tools.misc.OS;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.interaction.impl.IHierarchicalModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IAssignmentPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPreviewPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.lfs.LFSUtil;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.lfc.user.model.UserModel;
import com.drasalor.lago.lfc.workgroup.handler.IWorkgroupHandler;
import com.drasalor.lago.lfc.workgroup.model.WorkgroupConverter;
import com.drasalor.lago.lfc.workgroup.model.WorkgroupModel;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.views.admin.AdminEditModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class WorkgroupEditModel extends AdminEditModel {

  public static final IConfigurableUiItem MODEL_ID = WorkgroupModuleViewConfigItem.SUBGROUP_WORKGROUPS_BRIDGE;

  private final IWorkgroupHandler workgroupHandler;

  private final WorkgroupModel workgroup;

  private IPreviewPropertyData previewData;
  private IPropertyData<String> workgroupName;
  private ITablePropertyData<UserModel> userAssignments;
  private IAssignmentPropertyData<IHierarchicalModel> uiSetsAssignments;
  private IPropertyData<Boolean> mainWorkgroup;
  /**
   * Stays null when the cluster feature is inactive; saveChanges checks this to decide whether to
   * write a cluster key.
   */
  private IPopupPropertyData<Integer> cluster;

  public WorkgroupEditModel(WorkgroupModel workgroup, IWorkgroupHandler workgroupHandler, Locale locale) {
    super(locale);
    
    this.workgroup = workgroup;
    this.workgroupHandler = workgroupHandler;
                
    createGeneralGroup();
    createUsersGroup(locale);
    createUISetsGroup(locale);
    createAndAttachFieldLengthValidators(Arrays.asList(WorkgroupField.values()));
  }

  private void createGeneralGroup() {
    final BridgePropertiesGroup generalGroup = new BridgePropertiesGroup(
            WorkgroupModuleViewConfigItem.BRIDGE_GROUP_WORKGROUPS_GENERAL_FIELDS.getId(),
            resourceMgr.getText(CommonStringsResId.CommonStrings_general));
    addPropertiesGroup(generalGroup);
    String generalGroupId = generalGroup.getObjectId();
    
    // A preview field appears only for a workgroup with a positive id for which the handler
    // reports an icon, so a workgroup without such an id gets no icon row.
    if (workgroup.getId() > 0 && workgroupHandler.hasIcon(workgroup.getId())) {
      // The preview URL is built with the Windows path convention from the workgroup id and the
      // custom-logo file type name, with an empty last argument.
      String url = LFSUtil.constructURL(OS.WINDOWS, workgroup.getId(), FileTypes.TYPE_CUSLOG.name, "");
      previewData = propertyFactory.createPreviewPropertyData(WorkgroupField.ICON);
      previewData.setPreviewURL(url);
      addToGroup(generalGroupId,previewData);
    }

    workgroupName = createStringPropertyData(WorkgroupField.WORKGROUP_NAME);
    addToGroup(generalGroupId, workgroupName);
    workgroupName.setValue(workgroup.getName());
    
    mainWorkgroup = createBooleanPropertyData(WorkgroupField.WORKGROUP_MAINWORKGROUP);
    addToGroup(generalGroupId, mainWorkgroup);
    mainWorkgroup.setValue(workgroup.isMainWorkgroup());
    
    if(this.workgroupHandler.isClusterFeatureActive()) {
    	try {
				cluster = createClusterDropdown();
				addToGroup(generalGroupId, cluster);
			} catch (ComoException e) {
				// The constructor declares no checked exceptions, so a failure while loading
				// clusters is rethrown unchecked and aborts building the model.
				throw new RuntimeException("Error during creating the 'cluster' control", e);
			}
    }
  }
  
  private IPopupPropertyData<Integer> createClusterDropdown() throws ComoException {
  	IPopupPropertyData<Integer> popup = this.propertyFactory.createPopupPropertyData(WorkgroupField.CLUSTER, Integer.class);
  	popup.setDefaultName(this.resourceMgr.getText(WorkgroupField.CLUSTER.getResId()));
  	List<PropertyOption<Integer>> options = new ArrayList<>();
  	PropertyOption<Integer> noneListEntry = this.noneListEntry();
		// The "None" entry (value 0) is offered only when the current user is not assigned to
		// clusters; a user who is assigned must choose a real cluster.
		if(!this.workgroupHandler.isUserAssignedToClusters()) {
  		options.add(noneListEntry);
  	}
  				
		List<CltData> availableClusters = this.workgroupHandler.getAvailableClusters();
		for(CltData cltData : availableClusters) {
			PropertyOption<Integer> option = new PropertyOption<>(cltData.getCltbezc(), cltData.getCltkeyi());
			options.add(option);
		}
  	popup.setPropertyOptions(options);

  	// A stored key above 0 is preselected. Otherwise 0 is preselected, but only when the "None"
  	// entry exists. For example, key 0 with a cluster-assigned user leaves nothing preselected.
  	if(this.workgroup.getClusterKey() > 0) {
    	this.setPropertyOptionIntValueOrZero(popup, this.workgroup.getClusterKey());
  	} else if(!workgroupHandler.isUserAssignedToClusters()) {
  		this.setPropertyOptionValue(popup, 0);
  	}

  	return popup;
  }
  
  private PropertyOption<Integer> noneListEntry() {
    // Value 0 matches the case createClusterDropdown treats as having no cluster, since it only
    // preselects stored keys above 0.
    return new PropertyOption<Integer>(this.resourceMgr.getText(CommonResourcesResId.None), 0);
  }
  
  private void createUISetsGroup(Locale locale) {
    ResourceMgr resMgr = ResourceMgr.getInstance(locale);
    String uiSetsGroupId = WorkgroupModuleViewConfigItem.BRIDGE_GROUP_WORKGROUPS_UISETS.getId();
    PropertiesGroup group = new BridgePropertiesGroup(uiSetsGroupId, resMgr.getText(WorkgroupModuleViewConfigItem.BRIDGE_GROUP_WORKGROUPS_UISETS.getBlockTextId()));
    addPropertiesGroup(group);
    
    uiSetsAssignments = createAssignmentPropertyDataForIHierarchicalModel(WorkgroupField.UISETS_ASSIGNMENTS);
    List<IHierarchicalModel> availableUiConfigs = workgroupHandler.getAvailableUiConfigs(locale);
    uiSetsAssignments.setRowData(availableUiConfigs);
    
    // Keys of the UI configs the handler offers; assigned ids not among them are dropped below.
    Set<String> availableUiSetKeys = new HashSet<>();
    for (IHierarchicalModel model : availableUiConfigs) {
      availableUiSetKeys.add(model.getKey());
    }
    Set<String> assignedUiSetKeys = getAssignedUiSetIds();
    
    // Only show the assigned uiSets which are actually available.
    assignedUiSetKeys.retainAll(availableUiSetKeys);
    
    // Assigned rows are matched by string key. For example, stored UI sets {3, 7} with only "3"
    // available mark just row "3".
    uiSetsAssignments.setAssignedRows(assignedUiSetKeys);
    addToGroup(uiSetsGroupId, uiSetsAssignments);
  }

  private void createUsersGroup(Locale locale) {
    ResourceMgr resMgr = ResourceMgr.getInstance(locale);
    String usersGroupId = WorkgroupModuleViewConfigItem.BRIDGE_GROUP_WORKGROUPS_USERS.getId();
    PropertiesGroup group = new BridgePropertiesGroup(usersGroupId, resMgr.getText(WorkgroupModuleViewConfigItem.BRIDGE_GROUP_WORKGROUPS_USERS.getBlockTextId()));
    addPropertiesGroup(group);

    userAssignments = createTablePropertyDataForINamedModel(WorkgroupField.USER_ASSIGNMENTS);
    List<UserModel> availableUsers = null;
    try {
      availableUsers = workgroupHandler.getAvailableUsers();
      // Rows are ordered by user name using StringTools.compare.
      availableUsers.sort(new Comparator<UserModel>() {

        @Override
        public int compare(UserModel o1, UserModel o2) {
          return StringTools.compare(o1.getName(), o2.getName());
        }
        
      });
      userAssignments.setRowData(availableUsers);
    } catch (ComoException e) {
      Logger.APPLICATION.error(e);
      // As with clusters, the checked exception is logged and rethrown unchecked, so the
      // constructor fails rather than showing an empty user table.
      throw new RuntimeException(e);
    }
    
    Set<String> availableUserKeys = new HashSet<>();
    for (UserModel model : availableUsers) {
      availableUserKeys.add(model.getKey());
    }
    // Copied into a list because setValue takes a list of keys. retainAll then removes assigned
    // users who are not in the available list, so a stored user missing from getAvailableUsers is
    // not shown as selected.
    List<String> assignedUserKeys = new ArrayList<>(getAssignedUserIds());
    
    // Only show the assigned users which are actually available.
    assignedUserKeys.retainAll(availableUserKeys);

    userAssignments.setValue(assignedUserKeys);
    addToGroup(usersGroupId, userAssignments);
  }
  
  /**
   * Copies the model's user ids into a new set, so duplicates collapse and the filtering in
   * createUsersGroup does not touch the model's own collection.
   */
  private Set<String> getAssignedUserIds() {
    Collection<String> assignedUserIds = workgroup.getUsers();
    Set<String> assignedUserKeys = new HashSet<>();
    assignedUserKeys.addAll(assignedUserIds);
    return assignedUserKeys;
  }
  
  /**
   * Integer ids become string keys so they can be compared with IHierarchicalModel keys. The new
   * set keeps the later retainAll away from the model's collection.
   */
  private Set<String> getAssignedUiSetIds() {
    Collection<Integer> assignedUiSetIds = workgroup.getUiSets();
    Set<String> assignedUiSetKeys = new HashSet<>();
    for (Integer assignedUiSetId : assignedUiSetIds) {
      assignedUiSetKeys.add(assignedUiSetId.toString());
    }
    return assignedUiSetKeys;
  }
  
  @Override
  public Object saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answerOption) throws ComoException {
    List<String> assignedUserIdsAsStrings = (userAssignments.getValue() != null && !userAssignments.getValue().isEmpty()) ? userAssignments.getValue() : Collections.emptyList();
    List<String> assignedUserIds = new ArrayList<>();
    for (String userId : assignedUserIdsAsStrings) {
      assignedUserIds.add(userId);
    }
    Set<String> assignedUiSetIdsAsStrings = uiSetsAssignments.getAssignedRows();
    List<Integer> assignedUiSetIds = new ArrayList<>();
    for (String uiSetId : assignedUiSetIdsAsStrings) {
      assignedUiSetIds.add(Integer.parseInt(uiSetId));
    }
    
    // Create a copy of the model since we don't know whether the 'save' operation will succeed.
    WorkgroupModel modifiedWorkgroup = WorkgroupConverter.createCopy(workgroup);
    
    modifiedWorkgroup.setName(getStringValue(WorkgroupField.WORKGROUP_NAME));
    modifiedWorkgroup.setMainWorkgroup(getBooleanValue(WorkgroupField.WORKGROUP_MAINWORKGROUP));
    modifiedWorkgroup.setUsers(assignedUserIds);
    modifiedWorkgroup.setUiSets(assignedUiSetIds);
    // Without the dropdown, the copy keeps whatever cluster key it took from the original.
    if(this.cluster != null) {
    	modifiedWorkgroup.setClusterKey(getIntValue(WorkgroupField.CLUSTER));
    }
    
    // Save the modified model in the back-end.
    WorkgroupModel savedWorkgroup = null;
    try {
      savedWorkgroup = workgroupHandler.saveWorkgroup(modifiedWorkgroup);
    } catch (ComoException e) {
      // A uniqueness violation becomes a checked ComoException whose localized message names the
      // conflicting workgroup, so the caller can show it. Any other failure is rethrown unchecked.
      if(e.hasCauseOfType(ErrorType.DATABASE_UNIQUENESS_VIOLATION)){
       
        ResourceMgr rsrcMgr = ResourceMgr.getInstance(locale);
        String msg = rsrcMgr.getText(AdminViewResId.Workgroup_NameConflict);
        String userMsg = CMMessageFormat.format(msg,new Object[]{modifiedWorkgroup.getName()});
        throw new ComoException(userMsg, ErrorType.DATABASE_UNIQUENESS_VIOLATION, e);
      } else {
       throw new RuntimeException(e);
      }      
    }
    
    // Everything went fine - update the state of the original model.
    this.workgroup.setName(getStringValue(WorkgroupField.WORKGROUP_NAME));
    // These setters run only when saveWorkgroup did not throw, so a failed save leaves the held
    // model as it was.
    this.workgroup.setMainWorkgroup(getBooleanValue(WorkgroupField.WORKGROUP_MAINWORKGROUP));
    this.workgroup.setUsers(assignedUserIds);
    this.workgroup.setUiSets(assignedUiSetIds);

    // The id comes from the model returned by saveWorkgroup, not from the held model.
    return String.valueOf(savedWorkgroup.getId());
  }

  @Override
  public IConfigurableUiItem getModelConfigurationId() {
    return MODEL_ID;
  }

}
