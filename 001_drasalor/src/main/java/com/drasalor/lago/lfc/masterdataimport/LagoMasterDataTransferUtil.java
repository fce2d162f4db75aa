package com.drasalor.lago.lfc.masterdataimport;

import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.lago.lfc.masterdataimport.schema.CMXMLAssignment;
import com.drasalor.lago.lfc.masterdataimport.schema.CMXMLAssignments;
import com.drasalor.lago.lfc.masterdataimport.schema.CMXMLDepartment;
import com.drasalor.lago.lfc.masterdataimport.schema.CMXMLFieldScope;
import com.drasalor.lago.lfc.masterdataimport.schema.CMXMLFieldSettingName;
import com.drasalor.lago.lfc.masterdataimport.schema.CMXMLFieldType;
import com.drasalor.lago.lfc.masterdataimport.schema.CMXMLVariantType;
import com.drasalor.lago.lfc.masterdataimport.schema.LagoMasterDataTransfer;
import com.drasalor.lago.model.enums.FieldScopeEnum;
import com.drasalor.lago.model.enums.LagoFieldFlags;

/**
 * Provides utility methods.
 */
public class LagoMasterDataTransferUtil {
	/**
	 * Creates an instance.
	 * 
	 * @return an instance
	 */
	public static LagoMasterDataTransfer newInstance() {
		// The transfer is created with no central configuration or catalog type; callers add the
		// sections they need.
		LagoMasterDataTransfer xTransfer = new LagoMasterDataTransfer();

		return xTransfer;
	}

	/**
	 * Adds a new variant group assignment to the variant type.
	 * 
	 * @param xVariantType
	 *            the variant type
	 * @param xVariantGroupAssignmentName
	 *            the variant group assignment name
	 * @return the assignment
	 */
	public static CMXMLAssignment addVariantGroupAssignment(CMXMLVariantType xVariantType,
			String xVariantGroupAssignmentName) {
		CMXMLAssignment xVariantGroupAssignment = new CMXMLAssignment();

		xVariantGroupAssignment.setName(xVariantGroupAssignmentName);
		// This returns the same instance that was appended, so later changes to it also show in
		// the variant type.
		addVariantGroupAssignment(xVariantType, xVariantGroupAssignment);

		return xVariantGroupAssignment;
	}

	/**
	 * Gets a variant group assignment from the variant type.
	 * 
	 * @param xVariantType
	 *            the variant type
	 * @param xVariantGroupAssignmentName
	 *            the variant group assignment name
	 * @return the assignment or <code>null</code> if no such is found
	 */
	public static CMXMLAssignment getVariantGroupAssignment(CMXMLVariantType xVariantType,
			String xVariantGroupAssignmentName) {
		// A variant type that has no assignment container yet yields null without a search. The
		// name must not be null, because equals is called on it.
		CMXMLAssignments xVariantGroupAssignments = xVariantType.getVariantGroupAssignments();

		if (xVariantGroupAssignments != null) {
			for (CMXMLAssignment xVariantGroupAssignment : xVariantGroupAssignments.getAssignment()) {
				if (xVariantGroupAssignmentName.equals(xVariantGroupAssignment.getName())) {
					// If names repeat, the first match in list order wins.
					return xVariantGroupAssignment;
				}
			}
		}

		return null;
	}

	/**
	 * Appends the assignment and creates the container on first use. Names are not checked for
	 * duplicates, so adding a name twice gives two entries and the lookup then finds only the
	 * first one.
	 */
	public static void addVariantGroupAssignment(CMXMLVariantType xVariantType,
			CMXMLAssignment xVariantGroupAssignment) {
		CMXMLAssignments xVariantGroupAssignments = xVariantType.getVariantGroupAssignments();

		if (xVariantGroupAssignments == null) {
			xVariantGroupAssignments = new CMXMLAssignments();
			xVariantType.setVariantGroupAssignments(xVariantGroupAssignments);
		}

		xVariantGroupAssignments.getAssignment().add(xVariantGroupAssignment);
	}

	/**
	 * Adds a child to a department.
	 * 
	 * @param xParent
	 *            the parent
	 * @param xChild
	 *            the child
	 */
	public static void addChild(CMXMLDepartment xParent, CMXMLDepartment xChild) {
		CMXMLDepartment.Children xChildren = xParent.getChildren();

		// Children are created lazily. The child is appended even if it is already present under
		// this or another parent.
		if (xChildren == null) {
			xChildren = new CMXMLDepartment.Children();
			xParent.setChildren(xChildren);
		}

		xChildren.getDepartment().add(xChild);
	}

	/**
	 * Converts a Lago field flag to an internal field setting name.
	 * 
	 * @param flag
	 *            the flag
	 * @return the setting name
	 */
	public static CMXMLFieldSettingName fromLagoFieldFlags(LagoFieldFlags flag) {
		// A null flag makes the switch throw NullPointerException, not the
		// IllegalArgumentException below. Flags without a setting name reach the default branch.
		switch (flag) {
		case CATEGORY_1:
			// The only pair whose names differ. fromCMXMLFieldSettingName maps PRIVILEGED back to
			// CATEGORY_1, so keep both methods in step.
			return CMXMLFieldSettingName.PRIVILEGED;
		case EDITABLE:
			return CMXMLFieldSettingName.EDITABLE;
		case EDITABLE_IN_TRANSLATION_WORKFLOW:
			return CMXMLFieldSettingName.EDITABLE_IN_TRANSLATION_WORKFLOW;
		case EXPORT_FOR_LAGO_MOBILE:
			return CMXMLFieldSettingName.EXPORT_FOR_LAGO_MOBILE;
		case FULL_TEXT_ARCHIVEABLE:
			return CMXMLFieldSettingName.FULL_TEXT_ARCHIVEABLE;
		case INDEXABLE_FOR_FULL_TEXT_SEARCH:
			return CMXMLFieldSettingName.INDEXABLE_FOR_FULL_TEXT_SEARCH;
		case MANUALLY_ENTERED_MENU_VALUES:
			return CMXMLFieldSettingName.MANUALLY_ENTERED_MENU_VALUES;
		case MULTIPLE_MENU_VALUES:
			return CMXMLFieldSettingName.MULTIPLE_MENU_VALUES;
		case NOTEMPTY:
			return CMXMLFieldSettingName.NOT_EMPTY;
		case NOTPLACEHOLDER:
			return CMXMLFieldSettingName.NOT_PLACEHOLDER;
		case RESTRICTED_UPDATE:
			return CMXMLFieldSettingName.RESTRICTED_UPDATE;
		case RESTRICTED_UPDATE2:
			return CMXMLFieldSettingName.RESTRICTED_UPDATE_2;
		case TEXT_CHUNK:
			return CMXMLFieldSettingName.TEXT_CHUNK;
		default:
			throw new IllegalArgumentException(String.format("Unknown flag: %s", flag));
		}
	}

	/**
	 * Converts an internal field setting name to a Lago field flag.
	 * 
	 * @param name
	 *            the setting name
	 * @return the flag
	 */
	public static LagoFieldFlags fromCMXMLFieldSettingName(CMXMLFieldSettingName name) {
		// Unlike the opposite direction, null is rejected explicitly with
		// IllegalArgumentException.
		if (name == null) {
			throw new IllegalArgumentException("Setting name missing.");
		}

		switch (name) {
		case PRIVILEGED:
			return LagoFieldFlags.CATEGORY_1;
		case EDITABLE:
			return LagoFieldFlags.EDITABLE;
		case EDITABLE_IN_TRANSLATION_WORKFLOW:
			return LagoFieldFlags.EDITABLE_IN_TRANSLATION_WORKFLOW;
		case EXPORT_FOR_LAGO_MOBILE:
			return LagoFieldFlags.EXPORT_FOR_LAGO_MOBILE;
		case FULL_TEXT_ARCHIVEABLE:
			return LagoFieldFlags.FULL_TEXT_ARCHIVEABLE;
		case INDEXABLE_FOR_FULL_TEXT_SEARCH:
			return LagoFieldFlags.INDEXABLE_FOR_FULL_TEXT_SEARCH;
		case MANUALLY_ENTERED_MENU_VALUES:
			return LagoFieldFlags.MANUALLY_ENTERED_MENU_VALUES;
		case MULTIPLE_MENU_VALUES:
			return LagoFieldFlags.MULTIPLE_MENU_VALUES;
		case NOT_EMPTY:
			return LagoFieldFlags.NOTEMPTY;
		case NOT_PLACEHOLDER:
			return LagoFieldFlags.NOTPLACEHOLDER;
		case RESTRICTED_UPDATE:
			return LagoFieldFlags.RESTRICTED_UPDATE;
		case RESTRICTED_UPDATE_2:
			return LagoFieldFlags.RESTRICTED_UPDATE2;
		case TEXT_CHUNK:
			return LagoFieldFlags.TEXT_CHUNK;
		default:
			throw new IllegalArgumentException(String.format("Unknown setting name: %s", name));
		}
	}

	/**
	 * Converts an Lago field scope to an internal field scope.
	 * 
	 * @param scope
	 *            the scope
	 * @return the scope
	 */
	public static CMXMLFieldScope fromFieldScopeEnum(FieldScopeEnum scope) {
		// A null scope throws NullPointerException here. The reverse method, however, turns a null
		// scope into SCOPE_VARIANT.
		switch (scope) {
		case SCOPE_CATALOG:
			return CMXMLFieldScope.CATALOG;
		case SCOPE_CLUSTER:
			return CMXMLFieldScope.CLUSTER;
		case SCOPE_CLUSTERSEASON:
			return CMXMLFieldScope.CLUSTER_SEASON;
		case SCOPE_GLOBAL:
			return CMXMLFieldScope.GLOBAL;
		case SCOPE_SEASON:
			return CMXMLFieldScope.SEASON;
		case SCOPE_VARIANT:
			return CMXMLFieldScope.VARIANT;
		case SCOPE_VARTYPE:
			return CMXMLFieldScope.VARIANT_TYPE;
		case SCOPE_VARTYPESEASON:
			return CMXMLFieldScope.VARIANT_TYPE_SEASON;
		default:
			throw new IllegalArgumentException(String.format("Unknown scope: %s", scope));
		}
	}

	/**
	 * Converts an internal field scope to an Lago field scope.
	 * 
	 * @param scope
	 *            the scope
	 * @return the scope
	 */
	public static FieldScopeEnum fromCMXMLFieldScope(CMXMLFieldScope scope) {
		// A missing scope means variant scope. So a null scope comes back from the round trip as
		// VARIANT, not null.
		if (scope == null) {
			return FieldScopeEnum.SCOPE_VARIANT;
		}

		switch (scope) {
		case CATALOG:
			return FieldScopeEnum.SCOPE_CATALOG;
		case CLUSTER:
			return FieldScopeEnum.SCOPE_CLUSTER;
		case CLUSTER_SEASON:
			return FieldScopeEnum.SCOPE_CLUSTERSEASON;
		case GLOBAL:
			return FieldScopeEnum.SCOPE_GLOBAL;
		case SEASON:
			return FieldScopeEnum.SCOPE_SEASON;
		case VARIANT:
			return FieldScopeEnum.SCOPE_VARIANT;
		case VARIANT_TYPE:
			return FieldScopeEnum.SCOPE_VARTYPE;
		case VARIANT_TYPE_SEASON:
			return FieldScopeEnum.SCOPE_VARTYPESEASON;
		default:
			throw new IllegalArgumentException(String.format("Unknown scope: %s", scope));
		}
	}

	/**
	 * Converts a Lago field type to an internal field type.
	 * 
	 * @param type
	 *            the type
	 * @return the type
	 */
	public static CMXMLFieldType fromFieldTypesEnum(FieldTypesEnum type) {
		// A null type throws NullPointerException from the switch.
		switch (type) {
		case FIELDTYPE_CHAR:
			return CMXMLFieldType.CHARACTER;
		case FIELDTYPE_DATE:
			return CMXMLFieldType.DATE;
		case FIELDTYPE_DATETIME:
			return CMXMLFieldType.DATE_TIME;
		case FIELDTYPE_FLOAT:
			return CMXMLFieldType.FLOAT;
		case FIELDTYPE_INTEGER:
			return CMXMLFieldType.INTEGER;
		case FIELDTYPE_MONEY:
			return CMXMLFieldType.MONEY;
		case FIELDTYPE_UNUSED:
			return CMXMLFieldType.UNUSED;
		default:
			throw new IllegalArgumentException(String.format("Unknown type: %s", type));
		}
	}

	/**
	 * Converts an internal field type to a Lago field type.
	 * 
	 * @param type
	 *            the type
	 * @return the type
	 */
	public static FieldTypesEnum fromCMXMLFieldType(CMXMLFieldType type) {
		// A missing type is read as unused. The round trip therefore turns null into UNUSED.
		if (type == null) {
			return FieldTypesEnum.FIELDTYPE_UNUSED;
		}

		switch (type) {
		case CHARACTER:
			return FieldTypesEnum.FIELDTYPE_CHAR;
		case DATE:
			return FieldTypesEnum.FIELDTYPE_DATE;
		case DATE_TIME:
			return FieldTypesEnum.FIELDTYPE_DATETIME;
		case FLOAT:
			return FieldTypesEnum.FIELDTYPE_FLOAT;
		case INTEGER:
			return FieldTypesEnum.FIELDTYPE_INTEGER;
		case MONEY:
			return FieldTypesEnum.FIELDTYPE_MONEY;
		case UNUSED:
			return FieldTypesEnum.FIELDTYPE_UNUSED;
		default:
			throw new IllegalArgumentException(String.format("Unknown type: %s", type));
		}
	}

	/**
	 * Holds only static helpers and is not meant to be instantiated.
	 */
	private LagoMasterDataTransferUtil() {

	}
}
