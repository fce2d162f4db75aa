/*
 * A data holder that carries one project variant in API responses, with id, database key, type,
 * time plan, project, lock state, name, start date, user field maps and the list of assigned
 * variant types. ProjectVariantApiModelConverter.toApiModels fills it and always sets the variant
 * id and database key. The remaining fields are set only in DETAILS result mode, so in other modes
 * they stay null even where the schema marks them as required.
 */
package com.drasalor.lago.link.v3.model.projectvariant;

import com.drasalor.lago.link.common.model.BaseApiModel;
import com.drasalor.lago.link.v3.model.projectvarianttype.ProjectVariantTypeApiModel;

import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.media.Schema.RequiredMode;

import java.util.List;
import java.util.Map;

/**
 * Used only for read results, while create and update requests arrive as
 * ProjectVariantCreateApiModel and ProjectVariantUpdateApiModel. The converter turns those into
 * KavData instead of into this class.
 */
@Schema(description = "This model is used when info is retrieved from API calls. Not used for create and update.")
public class ProjectVariantApiModel extends BaseApiModel {

	/**
	 * The converter fills this in every result mode from the resolved variant data, not from the
	 * KavData row.
	 */
	@Schema(description = "project variant id", requiredMode = RequiredMode.REQUIRED)
	private String projectVariantId;

	/**
	 * Copied from the KavData key (kavkeyi) in every result mode, so it and the id are the only
	 * fields present outside DETAILS mode.
	 */
	@Schema(description = "project variant dabase key", requiredMode = RequiredMode.REQUIRED)
	private Integer projectVariantDbKey;

	/**
	 * Set only in DETAILS mode, from the same variant data container that supplies the type name.
	 */
	@Schema(description = "project variant type id", requiredMode = RequiredMode.REQUIRED)
	private String projectVariantTypeId;

	@Schema(description = "project variant type name", requiredMode = RequiredMode.REQUIRED)
	private String projectVariantTypeName;
	
	/**
	 * Stays null when the variant's kavzplkeyi is 0 or less, or when no time plan row is found for
	 * it. The same applies to projectVariantTimeplanDbKey.
	 */
	@Schema(description = "project variant time plan id", requiredMode = RequiredMode.REQUIRED)
	private String projectVariantTimeplanId;
	
	@Schema(description = "project id", requiredMode = RequiredMode.REQUIRED)
	private String projectId;

	/**
	 * Holds the short kavspes column widened to Integer, so values fit the short range. On update
	 * the converter narrows it back with shortValue().
	 */
	@Schema(description = "project variant lock state (see KatSpesEnum)", ref = "#/components/schemas/KatspesEnum", requiredMode = RequiredMode.REQUIRED)
	private Integer projectVariantLockState;

	/**
	 * Taken directly from the KavData column kavkvtkeyi, not looked up separately.
	 */
	@Schema(description = "project variant type dabase key", requiredMode = RequiredMode.REQUIRED)
	private Integer projectVariantTypeDbKey;

	@Schema(description = "project variant time plan database key", requiredMode = RequiredMode.REQUIRED)
	private Integer projectVariantTimeplanDbKey;

	/**
	 * In DETAILS mode the converter loads the project row once and reuses it for every variant in
	 * the same call. This key and projectId therefore come from that single row.
	 */
	@Schema(description = "project database key", requiredMode = RequiredMode.REQUIRED)
	private Integer projectDbKey;

	@Schema(description = "project variant name", requiredMode = RequiredMode.REQUIRED)
	private String projectVariantName;

	/**
	 * Formatted by CommonTools.stringFromLocalDateTime using the database time zone from
	 * MasterDataCache.
	 */
	@Schema(description = "project variant start date", requiredMode = RequiredMode.REQUIRED)
	private String projectVariantStartDate;

	/**
	 * In DETAILS mode the converter gives this field an empty map first and fills it afterwards
	 * through UserFieldsGetter. For that reason the setter must keep the reference it is given.
	 */
	@Schema(description = "project variant user fields (name/value)", requiredMode = RequiredMode.NOT_REQUIRED, example = "{\"userFieldName1\":\"\",\"userFieldName2\":\"\"}")
	private Map<String, String> projectVariantUserFields;
	
	/**
	 * Filled in the same pass as projectVariantUserFields, from the same getter, into a separate
	 * map.
	 */
	@Schema(description = "db values for the menu user fields", requiredMode = RequiredMode.NOT_REQUIRED, example = "{\"userFieldName1\":\"\",\"userFieldName2\":\"\"}")
	private Map<String, String> menuUserFieldsDBValues;

	/**
	 * Stays null rather than empty when a variant has no assigned types or none of its assigned
	 * type rows could be loaded. The list order follows the kkznums ordering of the assignment
	 * query.
	 */
	@Schema(description = "assigned project variant types (KKZ)", requiredMode = RequiredMode.NOT_REQUIRED)
	private List<ProjectVariantTypeApiModel> assignedProjectVariantTypes;

	/**
	 * @return the projectVariantId
	 */
	public String getProjectVariantId() {
		return projectVariantId;
	}

	/**
	 * @param projectVariantId the projectVariantId to set
	 */
	public void setProjectVariantId(final String projectVariantId) {
		this.projectVariantId = projectVariantId;
	}

	/**
	 * @return the projectVariantDbKey
	 */
	public Integer getProjectVariantDbKey() {
		return projectVariantDbKey;
	}

	/**
	 * @param projectVariantDbKey the projectVariantDbKey to set
	 */
	public void setProjectVariantDbKey(final Integer projectVariantDbKey) {
		this.projectVariantDbKey = projectVariantDbKey;
	}

	/**
	 * @return the projectVariantTypeId
	 */
	public String getProjectVariantTypeId() {
		return projectVariantTypeId;
	}

	/**
	 * @param projectVariantTypeId the projectVariantTypeId to set
	 */
	public void setProjectVariantTypeId(final String projectVariantTypeId) {
		this.projectVariantTypeId = projectVariantTypeId;
	}

	/**
	 * @return the projectVariantTimePlanId
	 */
	public String getProjectVariantTimeplanId() {
		return projectVariantTimeplanId;
	}

	/**
	 * @param projectVariantTimePlanId the projectVariantTimePlanId to set
	 */
	public void setProjectVariantTimeplanId(final String projectVariantTimePlanId) {
		this.projectVariantTimeplanId = projectVariantTimePlanId;
	}

	/**
	 * @return the projectId
	 */
	public String getProjectId() {
		return projectId;
	}

	/**
	 * @param projectId the projectId to set
	 */
	public void setProjectId(final String projectId) {
		this.projectId = projectId;
	}

	/**
	 * @return the projectVariantLockState
	 */
	public Integer getProjectVariantLockState() {
		return projectVariantLockState;
	}

	/**
	 * @param projectVariantLockState the projectVariantLockState to set
	 */
	public void setProjectVariantLockState(final Integer projectVariantLockState) {
		this.projectVariantLockState = projectVariantLockState;
	}

	/**
	 * @return the projectVariantTypeDbKey
	 */
	public Integer getProjectVariantTypeDbKey() {
		return projectVariantTypeDbKey;
	}

	/**
	 * @param projectVariantTypeDbKey the projectVariantTypeDbKey to set
	 */
	public void setProjectVariantTypeDbKey(final Integer projectVariantTypeDbKey) {
		this.projectVariantTypeDbKey = projectVariantTypeDbKey;
	}

	/**
	 * @return the projectVariantTimeplanDbKey
	 */
	public Integer getProjectVariantTimeplanDbKey() {
		return projectVariantTimeplanDbKey;
	}

	/**
	 * @param projectVariantTimeplanDbKey the projectVariantTimeplanDbKey to set
	 */
	public void setProjectVariantTimeplanDbKey(final Integer projectVariantTimeplanDbKey) {
		this.projectVariantTimeplanDbKey = projectVariantTimeplanDbKey;
	}

	/**
	 * @return the projectDbKey
	 */
	public Integer getProjectDbKey() {
		return projectDbKey;
	}

	/**
	 * @param projectDbKey the projectDbKey to set
	 */
	public void setProjectDbKey(final Integer projectDbKey) {
		this.projectDbKey = projectDbKey;
	}

	/**
	 * @return the projectVariantName
	 */
	public String getProjectVariantName() {
		return projectVariantName;
	}

	/**
	 * @param projectVariantName the projectVariantName to set
	 */
	public void setProjectVariantName(final String projectVariantName) {
		this.projectVariantName = projectVariantName;
	}

	/**
	 * @return the projectVariantStartDate
	 */
	public String getProjectVariantStartDate() {
		return projectVariantStartDate;
	}

	/**
	 * @param projectVariantStartDate the projectVariantStartDate to set
	 */
	public void setProjectVariantStartDate(final String projectVariantStartDate) {
		this.projectVariantStartDate = projectVariantStartDate;
	}

	/**
	 * @return the projectVariantUserFields
	 */
	public Map<String, String> getProjectVariantUserFields() {
		return projectVariantUserFields;
	}

	/**
	 * @param projectVariantUserFields the projectVariantUserFields to set
	 */
	public void setProjectVariantUserFields(final Map<String, String> projectVariantUserFields) {
		// Stores the given map itself without copying it, so entries the caller adds later show up
		// in this model.
		this.projectVariantUserFields = projectVariantUserFields;
	}

	/**
	 * @return the menuUserFieldsDBValues
	 */
	public Map<String, String> getMenuUserFieldsDBValues() {
		return menuUserFieldsDBValues;
	}

	/**
	 * @param menuUserFieldsDBValues the menuUserFieldsDBValues to set
	 */
	public void setMenuUserFieldsDBValues(final Map<String, String> menuUserFieldsDBValues) {
		// Stores the reference as is, as projectVariantUserFields does, so later additions by the
		// caller are visible here.
		this.menuUserFieldsDBValues = menuUserFieldsDBValues;
	}

	/**
	 * @return the projectVariantTypeName
	 */
	public String getProjectVariantTypeName() {
		return projectVariantTypeName;
	}

	/**
	 * @param projectVariantTypeName the projectVariantTypeName to set
	 */
	public void setProjectVariantTypeName(final String projectVariantTypeName) {
		this.projectVariantTypeName = projectVariantTypeName;
	}

	/**
	 * @return the assignedProjectVariantTypes
	 */
	public List<ProjectVariantTypeApiModel> getAssignedProjectVariantTypes() {
		return assignedProjectVariantTypes;
	}

	/**
	 * @param assignedProjectVariantTypesIds the assignedProjectVariantTypes to set
	 */
	public void setAssignedProjectVariantTypes(final List<ProjectVariantTypeApiModel> assignedProjectVariantTypesIds) {
		// The parameter holds full type models despite its name, and the list is stored without
		// copying.
		this.assignedProjectVariantTypes = assignedProjectVariantTypesIds;
	}

}
