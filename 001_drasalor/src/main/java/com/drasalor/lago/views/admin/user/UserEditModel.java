/*
 * Builds the property-editor model for editing one user in the admin view and writes the edits
 * back on save. The constructor fills property groups from the UserModel and from handler lookups:
 * general fields, work hours, roles, a rights overview for those roles, project types, workgroups
 * and, when the clusters feature is visible, clusters. It also attaches validators. saveChanges
 * reads the values back from the same property data, writes them into the same UserModel instance
 * and passes that to the user handler, turning handler errors into user-facing messages. The
 * general group must exist before enableAuthorityTypeDependentFields runs, because that method
 * reads authorityTypeData and the password properties.
 */
package com.drasalor.lago.views.admin.user;

import com.drasalor.common.resource.CMResourceFormat;
import com.drasalor.common.tools.collections.Lists;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.catalogtype.model.ProjectTypeModel;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.interaction.impl.IHierarchicalModel;
import com.drasalor.lago.lfc.interaction.impl.IKeyModel;
import com.drasalor.lago.lfc.interaction.impl.INamedModel;
import com.drasalor.lago.lfc.interaction.impl.validation.MandatoryValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.NumericInputValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.input.InputValidationResult;
import com.drasalor.lago.lfc.interaction.propertyeditor.IAssignmentPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelPropertyConfigItem;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidationResult;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidator;
import com.drasalor.lago.lfc.passwordpolicy.PasswordPolicyTools;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.role.handler.IRoleHandler;
import com.drasalor.lago.lfc.role.model.RoleModel;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.lfc.user.handler.IUserHandler;
import com.drasalor.lago.lfc.user.handler.UserHandler;
import com.drasalor.lago.lfc.user.model.UserModel;
import com.drasalor.lago.lfc.workgroup.model.WorkgroupModel;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.enums.BnuSysEnum;
import com.drasalor.lago.model.enums.UserAuthorityType;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.PasswordPolicyToolsResId;
import com.drasalor.lago.views.admin.AdminEditModel;
import com.drasalor.lago.views.admin.FolderModel;
import com.drasalor.lago.views.admin.RightModel;
import com.drasalor.lago.views.admin.role.RoleField;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * resourceMgr, locale and propertyFactory are used here without being declared, so they come from
 * AdminEditModel.
 */
public class UserEditModel extends AdminEditModel {

	/**
	 * Used as the prefix of the general group id and returned by getModelConfigurationId.
	 */
	public static final IConfigurableUiItem MODEL_ID = UserModuleViewConfigItem.SUBGROUP_USERS_BRIDGE;

	private final IUserHandler userHandler;

	/**
	 * Mutated in place by saveChanges before being handed to the handler. Its id selects new-user
	 * behaviour: a positive id makes the user name read-only, and any non-zero id gets placeholder
	 * passwords.
	 */
	private final UserModel user;

	private ITablePropertyData<RoleModel> roleAssignments;

	private ITablePropertyData<ProjectTypeModel> projectTypeAssignments;

	private ITablePropertyData<WorkgroupModel> workgroupAssignments;

	private IPopupPropertyData<UserAuthorityType> authorityTypeData;

	/**
	 * Assigned only when the clusters feature is visible and null otherwise, which is why
	 * saveChanges reads it only under the same feature check.
	 */
	private ITablePropertyData<ClusterData> clusters;

	/**
	 * Shown instead of the stored password. saveChanges compares the field values against it so an
	 * untouched placeholder never overwrites the user's password.
	 */
	private static final String FAKE_XXXXXXXXXXX = "XXXXXXXXXXX";

	/**
	 * Stays true when clusters are disabled, so the empty-cluster check in saveChanges cannot
	 * fire. Otherwise the constructor asks the handler.
	 */
	private boolean maySaveWithoutClusters = true;

	/**
	 * Adapts a cluster row to INamedModel for the table. The integer key becomes a string, for
	 * example 42 becomes "42", matching the string keys set as the table value; saveChanges turns
	 * them back with Integer.valueOf.
	 */
	private final class ClusterData implements INamedModel {

		private final String key;
		private final String name;

		public ClusterData(final int keyAsInteger, final String name) {
			this.key = String.valueOf(keyAsInteger);
			this.name = name;
		}

		@Override
		public String getKey() {
			return key;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public void setName(String name) {
			// Cluster rows are display-only here, so renaming through the table is refused.
			throw new UnsupportedOperationException("The changing of cluster name is not supported here.");
		}
	}

	/**
	 * Created lazily on the first call of createRightAssignmentsPropertyData and reused after
	 * that.
	 */
	private IAssignmentPropertyData<IHierarchicalModel> right2Role;

	private IRoleHandler roleHandler;

	/**
	 * roleHandler is assigned before any group is built because the rights overview group calls it
	 * during construction.
	 */
	public UserEditModel(UserModel user, IUserHandler userHandler, Locale locale, IRoleHandler roleHandler) {
		super(locale);

		this.user = user;
		this.userHandler = userHandler;
		this.roleHandler = roleHandler;

		createGeneralGroup();
		createWorktimeGroup();

		createRolesGroup();
		createUserrightToRoleGroup();

		createProjectTypesGroup();
		createWorkgroupGroup();

		// Both the cluster group and the handler's permission to save without clusters are set up
		// only for the visible feature.
		if (isClustersEnabled()) {
			createClustersGroup();
			this.maySaveWithoutClusters = this.userHandler.maySaveWithoutClusters(user.getName());
		}

		// USER_NAME is left out because UserNameValidator already checks its length, with its own
		// messages.
		List<UserField> fieldsToCheck = Lists.newArrayList(UserField.values());
		fieldsToCheck.remove(UserField.USER_NAME);
		createAndAttachFieldLengthValidators(fieldsToCheck);

		// Runs once with the loaded authority type so the password fields start in the right
		// read-only state; later changes are handled by the listener on authorityTypeData.
		enableAuthorityTypeDependentFields();
	}

	private boolean isClustersEnabled() {
		return LagoFeature.CLUSTERS.isVisible();
	}

	private void createGeneralGroup() {
		PropertiesGroup generalGroup = new BridgePropertiesGroup(
				IConfigurationModel.createId(MODEL_ID.getId(), "ID_GENERAL_FIELDS_GROUP"),
				resourceMgr.getText(CommonStringsResId.CommonStrings_general), null);
		addPropertiesGroup(generalGroup);

		IConfigurableUiItem uiItem = new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION,
				IConfigurationModel.createId("ID_GENERAL_FIELDS_GROUP"), CommonResourcesResId.ShowGroup, null);
		generalGroup.setUiConfigId(uiItem);

		final String generalGroupId = generalGroup.getObjectId();

		final ITypedPropertyData<String> userName = createStringPropertyData(UserField.USER_NAME);
		userName.addValidator(new UserNameValidator());
		addToGroup(generalGroupId, userName);
		userName.setValue(user.getUserName());
		// An existing user (positive id) keeps the loaded name, and a new user sees a prompt and
		// can type one.
		userName.setReadOnly(user.getId() > 0);
		userName.setShowPrompt(user.getId() <= 0);

		final IPropertyData<String> passwordProp = createPasswordPropertyData(UserField.PASSWORD);
		passwordProp.setNeverLightWay(true);
		addToGroup(generalGroupId, passwordProp);
		// Any non-zero id shows the placeholder. A user with id 0 starts with empty password
		// fields, which the equality validator accepts.
		if (user.getId() != 0) {
			// The password contains 11 'X'. It is not the real password, but just the placeholder
			// for presentation.
			passwordProp.setValue(FAKE_XXXXXXXXXXX);
		}

		final IPropertyData<String> passwordRepeatProp = createPasswordPropertyData(UserField.PASSWORD_REPEAT);
		passwordRepeatProp.setNeverLightWay(true);
		addToGroup(generalGroupId, passwordRepeatProp);
		if (user.getId() != 0) {
			// The password contains 11 'X'. It is not the real password, but just the placeholder
			// for presentation.
			passwordRepeatProp.setValue(FAKE_XXXXXXXXXXX);
		}

		// Any change to the password clears the repeat field, so the repeat no longer matches
		// until the user retypes it.
		passwordProp.addPropertyChangeListener(event -> {
			if (event.isValueChanged()) {
				passwordRepeatProp.setValue("");
			}
		});

		String msg = resourceMgr.getText(AdminViewResId.User_PasswordRepeatWrong);
		// Attached to the repeat field only, but the validator reads both properties each time it
		// runs.
		StringEqualityValidator equalityValidator = new StringEqualityValidator(passwordProp, passwordRepeatProp, msg);
		passwordRepeatProp.addValidator(equalityValidator);

		final IPropertyData<String> fullNameProp = createStringPropertyData(UserField.FULL_NAME);
		addToGroup(generalGroupId, fullNameProp);
		fullNameProp.setValue(user.getFullName());

		final IPropertyData<String> phoneProp = createStringPropertyData(UserField.PHONE);
		addToGroup(generalGroupId, phoneProp);
		phoneProp.setValue(user.getPhone());

		final IPropertyData<String> addressProp = createStringPropertyData(UserField.ADDRESS);
		addToGroup(generalGroupId, addressProp);
		addressProp.setValue(user.getAddress());

		final IPropertyData<String> emailProp = createStringPropertyData(UserField.EMAIL);
		addToGroup(generalGroupId, emailProp);
		emailProp.setValue(user.getEmail());

		final IPropertyData<String> notesProp = createStringPropertyData(UserField.INFO);
		addToGroup(generalGroupId, notesProp);
		notesProp.setValue(user.getInfo());

		final IPropertyData<Boolean> lockedProp = createBooleanPropertyData(UserField.LOCKED);
		addToGroup(generalGroupId, lockedProp);
		// The stored flag is numeric: any non-zero value shows as locked, and saveChanges writes 1
		// or 0 back.
		lockedProp.setValue(user.getLocked() != 0);

		// custom UserField.SYSTEM_USER
		final IPropertyData<Boolean> systemUserProp = createBooleanPropertyData(UserField.SYSTEM_USER);
		addToGroup(generalGroupId, systemUserProp);
		systemUserProp.setValue(user.getSystemUser() == BnuSysEnum.SYSTEM);

		// custom UserField.AUTHORITY_TYPE
		authorityTypeData = propertyFactory.createPopupPropertyData(UserField.AUTHORITY_TYPE, UserAuthorityType.class);
		authorityTypeData.setDefaultName(resourceMgr.getText(UserField.AUTHORITY_TYPE.getResId()));

		List<PropertyOption<UserAuthorityType>> authorityTypeOptions = new ArrayList<>();
		// LAGO and LDAP are always offered. An existing user whose type is neither gets that type
		// appended, for example options LAGO, LDAP, X, so the loaded value stays selectable.
		List<UserAuthorityType> supportedTypes = Arrays.asList(UserAuthorityType.LAGO, UserAuthorityType.LDAP);

		createAuthorityOptions(authorityTypeOptions, supportedTypes);

		if (user.getId() > 0 && !supportedTypes.contains(user.getUserAuthorityType())) {
			createAuthorityOptions(authorityTypeOptions, Arrays.asList(user.getUserAuthorityType()));
		}

		// Registered before the initial setValue while the password properties are already in the
		// group, so a notification from that call finds them.
		authorityTypeData.addPropertyChangeListener(event -> enableAuthorityTypeDependentFields());


		authorityTypeData.setPropertyOptions(authorityTypeOptions);
		authorityTypeData.setValue(user.getUserAuthorityType());
		addToGroup(generalGroupId, authorityTypeData);
	}

	private void enableAuthorityTypeDependentFields() {
		// LDAP makes both password fields read-only. Any other value, including null, makes them
		// editable again.
		if (UserAuthorityType.LDAP.equals(authorityTypeData.getValue())) {
			getPropertyData(UserField.PASSWORD).setReadOnly(true);
			getPropertyData(UserField.PASSWORD_REPEAT).setReadOnly(true);
		}
		else {
			getPropertyData(UserField.PASSWORD).setReadOnly(false);
			getPropertyData(UserField.PASSWORD_REPEAT).setReadOnly(false);
		}
	}

	private void createAuthorityOptions(List<PropertyOption<UserAuthorityType>> authorityTypeOptions,
			List<UserAuthorityType> supportedTypes) {
		for (UserAuthorityType userAuthorityType : supportedTypes) {
			// Each option pairs the type's method field with the type itself.
			authorityTypeOptions.add(new PropertyOption<>(userAuthorityType.method, userAuthorityType));
		}
	}

	private void createWorktimeGroup() {
		final String worktimeGroupId = UserModuleViewConfigItem.BRIDGE_GROUP_USERS_WORKTIME.getId();

		PropertiesGroup group = new BridgePropertiesGroup(worktimeGroupId,
				resourceMgr.getText(UserModuleViewConfigItem.BRIDGE_GROUP_USERS_WORKTIME.getBlockTextId()));
		addPropertiesGroup(group);

		List<UserField> weekDays = Arrays.asList(UserField.MONDAY, UserField.TUESDAY, UserField.WEDNESDAY, UserField.THURSDAY,
				UserField.FRIDAY, UserField.SATURDAY, UserField.SUNDAY);

		// Each weekday gets an integer field limited to 0 to 24 and parsed with the editor's
		// locale.
		for (UserField propId : weekDays) {
			final IPropertyData<Integer> propData = createIntegerPropertyData(propId);
			propData.addValidator(new NumericInputValidator<Integer>(locale, 0, 24));
			addToGroup(worktimeGroupId, propData);
		}

		// The values are set after all seven fields exist. saveChanges reads them back with
		// getShortValue.
		getPropertyData(UserField.MONDAY).setValue(Integer.valueOf(user.getWorkHoursMonday()));
		getPropertyData(UserField.TUESDAY).setValue(Integer.valueOf(user.getWorkHoursTuesday()));
		getPropertyData(UserField.WEDNESDAY).setValue(Integer.valueOf(user.getWorkHoursWednesday()));
		getPropertyData(UserField.THURSDAY).setValue(Integer.valueOf(user.getWorkHoursThursday()));
		getPropertyData(UserField.FRIDAY).setValue(Integer.valueOf(user.getWorkHoursFriday()));
		getPropertyData(UserField.SATURDAY).setValue(Integer.valueOf(user.getWorkHoursSaturday()));
		getPropertyData(UserField.SUNDAY).setValue(Integer.valueOf(user.getWorkHoursSunday()));
	}

	private void createRolesGroup() {
		final String rolesGroupId = UserModuleViewConfigItem.BRIDGE_GROUP_USERS_ROLES.getId();

		PropertiesGroup group = new BridgePropertiesGroup(rolesGroupId,
				resourceMgr.getText(UserModuleViewConfigItem.BRIDGE_GROUP_USERS_ROLES.getBlockTextId()));
		addPropertiesGroup(group);

		roleAssignments = createTablePropertyDataForINamedModel(UserField.ROLE_ASSIGNMENTS);
		// Marks the role table as mandatory input.
		roleAssignments.addValidator(new MandatoryValidator<>(locale));

		// The checked handler exception is logged and rethrown unchecked, so construction fails
		// instead of showing an incomplete table. The other groups use the same pattern.
		try {
			roleAssignments.setRowData(userHandler.getAvailableRoles());
		}
		catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}

		// The keys come from a HashSet, so their order is not defined.
		List<String> assignedRoleKeys = getAssignedRoleIds().stream().toList();

		roleAssignments.setValue(assignedRoleKeys);
		addToGroup(rolesGroupId, roleAssignments);
	}

	private void createUserrightToRoleGroup() {
		final String right2RoleGroupId = UserModuleViewConfigItem.BRIDGE_GROUP_USERS_RIGHTS_OVERVIEW.getId();

		PropertiesGroup group = new BridgePropertiesGroup(right2RoleGroupId, resourceMgr
				.getText(UserModuleViewConfigItem.BRIDGE_GROUP_USERS_RIGHTS_OVERVIEW.getBlockTextId()));
		addPropertiesGroup(group);

		// The overview is built from the roles stored on the user model, not from the current
		// selection in the role table.
		setRightsForRoles();

		addToGroup(UserModuleViewConfigItem.BRIDGE_GROUP_USERS_RIGHTS_OVERVIEW.getId(), right2Role);

	}

	private void setRightsForRoles() {
		try {
			createRightAssignmentsPropertyData(getAssignedRoleIds());
		}
		catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
	}

	/**
	 * The collection holds the role key strings from getAssignedRoleIds. The null check means
	 * repeated calls only replace rows, tooltips and visibility on the same property data.
	 */
	private void createRightAssignmentsPropertyData(Collection<String> roleNames) throws ComoException {

		if (right2Role == null) {
			right2Role = createAssignmentPropertyDataForWith2Columns(RoleField.RIGHT_ASSIGNMENTS);

			right2Role.setShowHeaderBar(false);
			right2Role.setOneLevelDeep(true);
			addIdForSuppressModelChange(RoleField.RIGHT_ASSIGNMENTS);
			right2Role.setSelectionMode(IStructuredSelectPropertyData.SelectionMode.MULTIPLE);
		}

		List<IHierarchicalModel> availableRights = roleHandler.getAvailableRights(locale, new ArrayList<>(roleNames), true);

		right2Role.setRowData(availableRights);
		// Rights show their description as a tooltip and folders their name. Any other row, or a
		// null row, gets no tooltip.
		right2Role.setCellToolTipProvider((columnId, rowObject) -> {
			if (rowObject != null) {
				if (rowObject instanceof RightModel rightModel) {
					return rightModel.getDescription();
				}
				else if (rowObject instanceof FolderModel folderModel) {
					return folderModel.getName();
				}
			}
			return null;
		});

		// Only right and folder rows are made visible, with rights listed first and then folders.
		// Rows of any other type stay hidden.
		List<String> allKeys = new ArrayList<>(availableRights.stream().filter(RightModel.class::isInstance)
				.map(IKeyModel::getKey).toList());
		allKeys.addAll(availableRights.stream().filter(FolderModel.class::isInstance).map(IKeyModel::getKey).toList());

		right2Role.setRowsVisible(allKeys);
	}

	private void createClustersGroup() {
		IConfigurableUiItem item = UserModuleViewConfigItem.BRIDGE_GROUP_USERS_CLUSTERS;

		PropertiesGroup group = new BridgePropertiesGroup(item.getId(), resourceMgr.getText(item.getBlockTextId()));
		addPropertiesGroup(group);

		clusters = createAssignmentPropertyDataForINamedModel(UserField.CLUSTER_ASSIGNMENTS);
		try {
			List<CltData> allClusters = userHandler.getAvailableClusters();
			// Clusters are sorted by name ignoring case, so "beta" comes before "Gamma".
			List<ClusterData> availableClusters = allClusters.stream()
					.map(data -> new ClusterData(data.getCltkeyi(), data.getCltbezc()))
					.sorted((o1, o2) -> o1.getName().compareToIgnoreCase(o2.getName()))
					.toList();
			clusters.setRowData(availableClusters);

			// The user's integer cluster ids are turned into strings so they match the ClusterData
			// keys.
			List<String> assignedClusterKeys = user.getClusters().stream().map(String::valueOf).toList();
			clusters.setValue(assignedClusterKeys);
		}
		catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
		addToGroup(item.getId(), clusters);
	}

	/**
	 * Converts the user's role ids to strings. The set drops duplicates and is empty when the user
	 * has no roles.
	 */
	private Set<String> getAssignedRoleIds() {

		// first set the selected ids
		Collection<Integer> assignedRoleIds = user.getRoles();
		Set<String> assignedRoleKeys = new HashSet<>();

		for (Integer assignedRoleId : assignedRoleIds) {
			assignedRoleKeys.add(assignedRoleId.toString());
		}
		return assignedRoleKeys;
	}

	private void createProjectTypesGroup() {
		final String projectTypeGroupId = UserModuleViewConfigItem.BRIDGE_GROUP_USERS_PROJECTTYPES.getId();

		PropertiesGroup group = new BridgePropertiesGroup(projectTypeGroupId,
				resourceMgr.getText(UserModuleViewConfigItem.BRIDGE_GROUP_USERS_PROJECTTYPES.getBlockTextId()));
		addPropertiesGroup(group);

		projectTypeAssignments = createTablePropertyDataForINamedModel(UserField.PROJECTTYPE_ASSIGNMENTS);

		List<ProjectTypeModel> projectTypes = new ArrayList<>();
		try {
			projectTypes = userHandler.getAvailableProjectTypesAsModel();
			projectTypeAssignments.setRowData(projectTypes);
		}
		catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}

		List<String> assignedProjectTypeKeys = getAssignedProjectTypeIds();

		projectTypeAssignments.setValue(assignedProjectTypeKeys);
		addToGroup(projectTypeGroupId, projectTypeAssignments);
	}

	private List<String> getAssignedProjectTypeIds() {
		Collection<Integer> assignedProjectTypeIds = user.getProjectTypes();
		// Returns an empty list when the user has no project types, otherwise each id as a string.
		return !assignedProjectTypeIds.isEmpty() ? assignedProjectTypeIds.stream().map(String::valueOf).toList()
				: Collections.emptyList();
	}

	private void createWorkgroupGroup() {
		final String workgroupGroupId = UserModuleViewConfigItem.BRIDGE_GROUP_USERS_WORKGROUPS.getId();

		PropertiesGroup group = new BridgePropertiesGroup(workgroupGroupId,
				resourceMgr.getText(UserModuleViewConfigItem.BRIDGE_GROUP_USERS_WORKGROUPS.getBlockTextId()));
		addPropertiesGroup(group);

		workgroupAssignments = createTablePropertyDataForINamedModel(UserField.WORKGROUP_ASSIGNMENTS);

		List<WorkgroupModel> workgroups = new ArrayList<>();
		try {
			workgroups = userHandler.getAllWorkgroups();
			workgroupAssignments.setRowData(workgroups);
		}
		catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}

		workgroupAssignments.setValue(getAssignedWorkgroups());
		addToGroup(workgroupGroupId, workgroupAssignments);
	}

	private List<String> getAssignedWorkgroups() {
		Collection<Integer> getAssignedWorkgroupIds = user.getWorkgroups();
		// Same conversion as for project types, applied to the user's workgroup ids.
		return !getAssignedWorkgroupIds.isEmpty() ? getAssignedWorkgroupIds.stream().map(String::valueOf).toList()
				: Collections.emptyList();
	}

	@Override
	public Object saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException {

		List<KtyData> availableOriginalprojectTypes = userHandler.getAvailableProjectTypes();
		// The selected keys are collected into a set, which drops duplicates. A null or empty
		// selection gives an empty set.
		Set<String> assignedProjectTypeIdsAsStrings = projectTypeAssignments.getValue() != null
				&& !projectTypeAssignments.getValue().isEmpty()
						? projectTypeAssignments.getValue().stream().collect(Collectors.toSet())
						: Collections.emptySet();

		if (userHandler.isProjectTypeLeft(availableOriginalprojectTypes, assignedProjectTypeIdsAsStrings, user.getName())) {
			// A null or false checkbox gives 0, and only true gives 1.
			short lockedValue = 0;
			Boolean isLocked = getBooleanValue(UserField.LOCKED);
			if (isLocked != null && isLocked) {
				lockedValue = 1;
			}

			BnuSysEnum systemUserValue = BnuSysEnum.USUAL;
			Boolean isSystemUser = getBooleanValue(UserField.SYSTEM_USER);
			if (isSystemUser != null && isSystemUser) {
				systemUserValue = BnuSysEnum.SYSTEM;
			}

			String temporraryUserName = getStringValue(UserField.USER_NAME);
			String password = getStringValue(UserField.PASSWORD);
			String repeatPassword = getStringValue(UserField.PASSWORD_REPEAT);

			boolean isLdap = UserAuthorityType.LDAP.equals(authorityTypeData.getValue());
			// The policy check is skipped for LDAP and applies the repeat value. It only throws if
			// the password was changed or the user is new (id 0), so an existing user with an
			// untouched placeholder passes even if the placeholder fails policy.
			if (!isLdap && !PasswordPolicyTools.isUserPasswordOK(temporraryUserName, repeatPassword,
					userHandler.getGlobalCentralConfigAccessor()) && (passwordChanged() || user.getId() == 0)) {

				String msg = ResourceMgr.getInstance(locale).getText(PasswordPolicyToolsResId.PasswordPolicyViolation);
				throw new ComoException(msg, ErrorType.PASSWORD_NOT_ALLOWED);
			}

			// From here on the shared user model holds the edited values, even if a later cluster
			// check or the save throws.
			user.setUserName(temporraryUserName);
			// The placeholder means the field was not edited, so the model's stored password stays
			// as it was.
			if (!FAKE_XXXXXXXXXXX.equals(password)) {
				user.setPassword(password);
			}
			if (!FAKE_XXXXXXXXXXX.equals(repeatPassword)) {
				user.setUserPassword(repeatPassword);
			}
			user.setFullName(getStringValue(UserField.FULL_NAME));
			user.setPhone(getStringValue(UserField.PHONE));
			user.setAddress(getStringValue(UserField.ADDRESS));
			user.setEmail(getStringValue(UserField.EMAIL));
			user.setInfo(getStringValue(UserField.INFO));
			user.setLocked(lockedValue);
			user.setSystemUser(systemUserValue);
			user.setWorkHoursMonday(getShortValue(UserField.MONDAY));
			user.setWorkHoursTuesday(getShortValue(UserField.TUESDAY));
			user.setWorkHoursWednesday(getShortValue(UserField.WEDNESDAY));
			user.setWorkHoursThursday(getShortValue(UserField.THURSDAY));
			user.setWorkHoursFriday(getShortValue(UserField.FRIDAY));
			user.setWorkHoursSaturday(getShortValue(UserField.SATURDAY));
			user.setWorkHoursSunday(getShortValue(UserField.SUNDAY));
			user.setUserAuthorityType(authorityTypeData.getValue());

			// The keys are the numeric strings the tables were filled with, so they can be parsed
			// back to ids.
			List<String> assignedRoleIdsAsStrings = roleAssignments.getValue() != null && !roleAssignments.getValue().isEmpty()
					? roleAssignments.getValue()
					: Collections.emptyList();
			List<Integer> assignedRoleIds = new ArrayList<>();
			for (String r : assignedRoleIdsAsStrings) {
				assignedRoleIds.add(Integer.valueOf(Integer.parseInt(r)));
			}
			user.setRoles(assignedRoleIds);

			List<Integer> assignedProjectTypeIds = new ArrayList<>();
			for (String r : assignedProjectTypeIdsAsStrings) {
				assignedProjectTypeIds.add(Integer.valueOf(Integer.parseInt(r)));
			}
			user.setProjectTypes(assignedProjectTypeIds);

			List<String> assignedWorkgroupsAsString = workgroupAssignments.getValue() != null
					&& !workgroupAssignments.getValue().isEmpty()
							? workgroupAssignments.getValue()
							: Collections.emptyList();
			List<Integer> assignedWorkgroupIds = new ArrayList<>();
			for (String r : assignedWorkgroupsAsString) {
				assignedWorkgroupIds.add(Integer.valueOf(Integer.parseInt(r)));
			}
			user.setWorkgroups(assignedWorkgroupIds);

			// Guarded like the constructor, because clusters is null when the feature is off.
			if (isClustersEnabled()) {
				List<Integer> cltKeys = clusters.getValue() != null && !clusters.getValue().isEmpty()
						? clusters.getValue().stream().map(Integer::valueOf).toList()
						: Collections.emptyList();
				user.setClusters(cltKeys);

				// Checked after setClusters: the save is refused only when the handler disallowed
				// saving without clusters and none are selected.
				if (!maySaveWithoutClusters && cltKeys.isEmpty()) {
					String msg = resourceMgr.getText(AdminViewResId.User_CreateWithoutClusterNotPossible);
					throw new ComoException(msg, ErrorType.SAVING_USER_WITHOUT_CLUSTER_ASSIGNMENTS);
				}
			}

			UserModel savedUser = null;
			try {
				// passwordChanged tells the handler whether the password field was edited.
				savedUser = userHandler.save(user, true, passwordChanged());
			}
			catch (ComoException e) {
				// Handler errors are mapped by cause. A uniqueness violation becomes a
				// name-conflict message with the user name, and a disallowed value becomes a
				// name-not-allowed message. A missing permission becomes the last-admin project
				// type message, rethrown as DB_VALUE_NOT_ALLOWED. Anything else is wrapped
				// unchecked.
				if (e.hasCauseOfType(ErrorType.DATABASE_UNIQUENESS_VIOLATION)) {
					String msg = resourceMgr.getText(AdminViewResId.User_NameConflict);
					String userMsg = CMMessageFormat.format(msg, new Object[] { user.getUserName() });

					throw new ComoException(userMsg, ErrorType.DATABASE_UNIQUENESS_VIOLATION, e);
				}
				else if (e.hasCauseOfType(ErrorType.DB_VALUE_NOT_ALLOWED)) {
					String msg = resourceMgr.getText(AdminViewResId.NameNotAllowed);
					String userMsg = CMMessageFormat.format(msg, new Object[] { user.getUserName() });

					throw new ComoException(userMsg, ErrorType.DB_VALUE_NOT_ALLOWED, e);
				}
				else if (e.hasCauseOfType(ErrorType.NO_PERMISSION)) {
					String msg = resourceMgr.getText(AdminViewResId.User_AssignProjTypeToLastAdminUserForbidden);

					throw new ComoException(msg, ErrorType.DB_VALUE_NOT_ALLOWED, e);
				}
				throw new ComoRuntimeException(e);
			}
			return String.valueOf(savedUser.getId());
		}

		// Reached only when the handler rejected the selected project types.
		String msg = resourceMgr.getText(AdminViewResId.ProjectType_Assignment_Conflict);
		throw new ComoException(msg, ErrorType.SAVING_USER_WITHOUT_PROJECTTYPE_ASSIGNMENTS);
	}

	/**
	 * Compares the two given properties and ignores the data argument. Empty and empty is valid,
	 * empty and "a" is invalid, "a" and "a" is valid, and "a" and "b" is invalid.
	 */
	private class StringEqualityValidator implements IValidator<String> {

		private final IPropertyData<String> prop1;

		private final IPropertyData<String> prop2;

		private final String errorMsg;

		public StringEqualityValidator(IPropertyData<String> prop1, IPropertyData<String> prop2, String errorMsg) {
			this.prop1 = prop1;
			this.prop2 = prop2;
			this.errorMsg = errorMsg;
		}

		@Override
		public IValidationResult validate(IPropertyData<String> data) {
			final String value1 = prop1.getValue();
			final String value2 = prop2.getValue();

			IValidationResult.State validState;
			if (StringTools.isEmpty(value1)) {
				// passwords are not set
				validState = StringTools.isEmpty(value2) ? IValidationResult.State.VALID
						: IValidationResult.State.INVALID;
			}
			else {
				// passwords set -> check for equality
				validState = value1.equals(value2) ? IValidationResult.State.VALID : IValidationResult.State.INVALID;
			}
			final String msg;
			if (validState == IValidationResult.State.VALID) {
				msg = null;
			}
			else {
				msg = errorMsg;
			}
			// The message is null when valid and the stored error text otherwise.
			return new InputValidationResult(validState, msg, "");
		}
	}

	/**
	 * Checks run in order and the first failure is returned: minimum length, then the maximum from
	 * UserField.USER_NAME (skipped when that maximum is null), then UserHandler.isValidUserName.
	 * With a maximum of 8, "abcdefghi" fails with the too-long text bound to "8".
	 */
	private class UserNameValidator implements IValidator<String> {

		private static final Integer USER_NAME_MIN_LEN = 1;

		@Override
		public IValidationResult validate(IPropertyData<String> data) {

			final String temporaryUserName = data.getValue();

			// Check the minimal length
			if (StringTools.isEmpty(temporaryUserName) || temporaryUserName.length() < USER_NAME_MIN_LEN.intValue()) {
				String msg = ResourceMgr.getInstance(locale).getText(AdminViewResId.User_UserNameTooShort);
				String errMsg = CMResourceFormat.bind(msg, new Object[] { String.valueOf(USER_NAME_MIN_LEN) });
				return new InputValidationResult(IValidationResult.State.INVALID, errMsg, "");
			}

			// Check the maximal length
			Integer maxLength = UserField.USER_NAME.getMaxLength();
			if (maxLength != null && temporaryUserName.length() > maxLength.intValue()) {
				String msg = ResourceMgr.getInstance(locale).getText(AdminViewResId.User_UserNameTooLong);
				String errMsg = CMResourceFormat.bind(msg, new Object[] { String.valueOf(maxLength) });
				return new InputValidationResult(IValidationResult.State.INVALID, errMsg, "");
			}

			// Check for valid chars
			if (!UserHandler.isValidUserName(temporaryUserName)) {
				String errMsg = resourceMgr.getText(AdminViewResId.User_UserNameInvalidChars);
				return new InputValidationResult(IValidationResult.State.INVALID, errMsg, "");
			}

			return new InputValidationResult(IValidationResult.State.VALID, null, "");
		}
	}

	/**
	 * Relies on the property's own change tracking. Both the password policy check and the handler
	 * save use this result.
	 */
	private boolean passwordChanged() {
		return getPropertyData(UserField.PASSWORD).isChanged();
	}

	@Override
	public IConfigurableUiItem getModelConfigurationId() {
		return MODEL_ID;
	}
}
