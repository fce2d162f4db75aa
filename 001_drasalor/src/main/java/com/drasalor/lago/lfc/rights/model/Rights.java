/*
 * Holds a set of permission flags as four 32-bit int words and offers ready-made sets built from
 * RightsFlagEnum constants. Each enum constant carries one mask per word, so building a set ORs
 * those masks together, and testing a flag hands all four words back to the enum. Sets can also be
 * read from a status or role record, or merged from several roles, and the two static filters pick
 * enum constants by their status-right and user-right markers. Two sets are equal only when all
 * four words match, and toString lists the set flags by their serialized numbers.
 */
package com.drasalor.lago.lfc.rights.model;

import com.drasalor.lago.model.datasets.RolData;
import com.drasalor.lago.model.datasets.StaData;

import java.util.ArrayList;
import java.util.List;

public class Rights {

	/**
	 * Walks the enum constants in declaration order and keeps those marked as status rights; when
	 * excludeRoleRights is true it also drops any marked as user rights. A constant marked both
	 * ways is therefore kept when the argument is false and dropped when it is true. The result is
	 * a new array in enum order, empty if nothing matches.
	 */
	public static RightsFlagEnum[] getAssignableStatusRights(boolean excludeRoleRights) {
		RightsFlagEnum[] allRights = RightsFlagEnum.values();
		List<RightsFlagEnum> assignableStatusRights = new ArrayList<>();
		for (int i = 0; i < allRights.length; i++) {
			if (allRights[i].isStatusRight) {
				if (! excludeRoleRights || ! allRights[i].isUserRight) {
					assignableStatusRights.add(allRights[i]);
				}
			}
		}
		return assignableStatusRights.toArray(new RightsFlagEnum[assignableStatusRights.size()]);
	}

	/**
	 * Same walk, keeping every constant marked as a user right whatever its status marker; order
	 * follows the enum declaration.
	 */
	public static RightsFlagEnum[] getAssignableUserRights() {
		RightsFlagEnum[] allRights = RightsFlagEnum.values();
		List<RightsFlagEnum> assignableUserRights = new ArrayList<>();
		for (int i = 0; i < allRights.length; i++) {
			if (allRights[i].isUserRight) {
				assignableUserRights.add(allRights[i]);
			}
		}
		return assignableUserRights.toArray(new RightsFlagEnum[assignableUserRights.size()]);
	}

	
	/**
	 * Uses the raw-word constructor with every word zero, so no flag tests true; it equals a set
	 * built from an empty flag list.
	 */
	public static final Rights noRights = new Rights(0,0,0,0);
	
	/**
	 * Built through the varargs constructor, so the listed flags are ORed into the four words and
	 * the order of the list carries no meaning.
	 */
	public static final Rights allRights = new Rights(
			RightsFlagEnum.CMKAT_DATENWWS,
			RightsFlagEnum.CMKAT_ADMIN_USER,
			RightsFlagEnum.CMKAT_ADMIN_STAMM,
			RightsFlagEnum.CMKAT_PRODUCTS1,
			RightsFlagEnum.CMKAT_PRODUCTS2,
			RightsFlagEnum.CMKAT_EXND2_ELE_DELETE,
			RightsFlagEnum.CMKAT_EXND3_ELE_DELETE_LOGIC,
			RightsFlagEnum.CMKAT_ARTIKEL1,
			RightsFlagEnum.CMKAT_ARTIKEL2,
			RightsFlagEnum.CMKAT_EXND2_ART_DELETE,
			RightsFlagEnum.CMKAT_EXND3_ART_DELETE_LOGIC,
			RightsFlagEnum.CMKAT_VORGABEN, RightsFlagEnum.CMKAT_LAYOUT,
			RightsFlagEnum.CMKAT_TEXTE, RightsFlagEnum.CMKAT_BILDADMIN,
			RightsFlagEnum.CMKAT_BILDER, RightsFlagEnum.CMKAT_KORREKTUR,
			RightsFlagEnum.CMKAT_CATALOG, RightsFlagEnum.CMKAT_WORKFLOW,
			RightsFlagEnum.CMKAT_DOC, RightsFlagEnum.CMKAT_EKFORMAT,
			RightsFlagEnum.CMKAT_LOGOS, RightsFlagEnum.CMKAT_ALL_DOK,
			RightsFlagEnum.CMKAT_TEXTER_LAYOUT, RightsFlagEnum.CMKAT_EXPORT,
			RightsFlagEnum.CMKAT_PAGE_IN_HANDLING,
			RightsFlagEnum.CMKAT_ELELAYOUT,
			RightsFlagEnum.CMKAT_CORR_SUPERVISOR,
			RightsFlagEnum.CMKAT_PICTCONTENT,
			RightsFlagEnum.CMKAT_QUALITY_CHECK,
			RightsFlagEnum.CMKAT_EXND_IMG_IMPORT,
			RightsFlagEnum.CMKAT_EXND_IMG_EXPORT,
			RightsFlagEnum.CMKAT_EXND_IMG_DELETION,
			RightsFlagEnum.CMKAT_EXND_EDIT_PREVIEWS,
			RightsFlagEnum.CMKAT_EXND_EDIT_IMGDATA_PRIV,
			RightsFlagEnum.CMKAT_EXND_BULK_IMGIMPORT,
			RightsFlagEnum.CMKAT_EXND_COPY_IMG,
			RightsFlagEnum.CMKAT_EXND_PROT_IMGTYPES,
			RightsFlagEnum.CMKAT_EXND_IMG_UPDATE,
			RightsFlagEnum.CMKAT_EXND_WORKFLOW_PRIV,
			RightsFlagEnum.CMKAT_EXND_OPEN_CORRECTION_DOC,
			RightsFlagEnum.CMKAT_EXND_CONFIGURE_REPORTS,
			RightsFlagEnum.CMKAT_EXND_RAWPROOF,
			RightsFlagEnum.CMKAT_EXND_IMG_ORDER,
			RightsFlagEnum.CMKAT_EXND_IMG_ASSIGNMENTS,
			RightsFlagEnum.CMKAT_EXND_LAYOUT_PLANNING,
			RightsFlagEnum.CMKAT_EXND_MOVE_TO_NEXT_STATUS,
			RightsFlagEnum.CMKAT_EXND_EDIT_INTERNET_TEXT,
			RightsFlagEnum.CMKAT_EXND_EDIT_INTERNET_IMG,
			RightsFlagEnum.CMKAT_EXND_EDIT_SHOPSTRUCTURE,
			RightsFlagEnum.CMKAT_EXND3_CREATE_SHOPSTRUCTURE,
			RightsFlagEnum.CMKAT_EXND3_DELETE_SHOPSTRUCTURE,
			RightsFlagEnum.CMKAT_EXND_EDIT_SHOPASSIGNMENTS,
			RightsFlagEnum.CMKAT_EXND_SEE_ALL_JOBS,
			RightsFlagEnum.CMKAT_EXND_EDIT_ALL_JOBS,
			RightsFlagEnum.CMKAT_EXND_DOWNLOAD_ORIG_IMGS,
			RightsFlagEnum.CMKAT_EXND_INDEX_ADMIN,
			RightsFlagEnum.CMKAT_EXND2_OPEN_CORRDOC_ALL_LAYVARS,
			RightsFlagEnum.CMKAT_EXND2_ELE_IMPORT_LOCK,
			RightsFlagEnum.CMKAT_EXND2_MANAGE_MENU_DETAILS,
			RightsFlagEnum.CMKAT_EXND2_FORBID_IMAGECHANGES,
			RightsFlagEnum.CMKAT_EXND2_SEE_ALL_IMAGES,
			RightsFlagEnum.CMKAT_EXND2_OPEN_CORRDOC_ALL_LAYVARS,
			RightsFlagEnum.CMKAT_EXND2_ACKNOWLEDGE_CHANGES,
			RightsFlagEnum.CMKAT_EXND2_LIMITED_PLACEHOLDER_UPDATE,
			RightsFlagEnum.CMKAT_EXND2_NO_PLACEHOLDER_UPDATE,
			RightsFlagEnum.CMKAT_EXND2_LIMITED_PLACEHOLDER_UPDATE2,
			RightsFlagEnum.CMKAT_EXND2_EDIT_VARIANTTYPES,
			RightsFlagEnum.CMKAT_EXND2_DOC_EDITUSERFIELDS1,
			RightsFlagEnum.CMKAT_EXND2_DOC_EDITUSERFIELDS2,
			RightsFlagEnum.CMKAT_EXND2_DOC_DELETE,
			RightsFlagEnum.CMKAT_EXND2_EDIT_KOM_CORRECTION,
			RightsFlagEnum.CMKAT_EXND3_ADMINISTRATE_DICTIONARIES,
			RightsFlagEnum.CMKAT_EXND3_PRICE1,
			RightsFlagEnum.CMKAT_EXND3_PRICE2,
			RightsFlagEnum.CMKAT_EXND3_ARTICLE_PROPERTY1,
			RightsFlagEnum.CMKAT_EXND3_ARTICLE_PROPERTY2,
			RightsFlagEnum.CMKAT_EXND3_ASSET_HIERARCHY_ASSIGNMENT,
			RightsFlagEnum.CMKAT_EXND3_APPLY_PLACEMENT_RULES_ON_OPEN,
			RightsFlagEnum.CMKAT_EXND3_ADJUST_ELEMENT_PAGE_RANGE,
			RightsFlagEnum.CMKAT_EXND3_COMPRESSDOC_ON_SAVE,
			RightsFlagEnum.CMKAT_EXND3_PLH_LIMUPD_DEL_MISSING,
			RightsFlagEnum.CMKAT_EXND3_MARK_ELEMENTS_LAYOUT_SAVED,
			RightsFlagEnum.CMKAT_EXND3_PROJECT_IMPORT_LOCK,
			RightsFlagEnum.CMKAT_EXND3_BROWSE_ARCHIVED_PROJECTS,
			RightsFlagEnum.CMKAT_EXND3_PROMO_SEND_PROJECT,
			RightsFlagEnum.CMKAT_EXND3_CREATE_PLANNING_EPROOF,
			RightsFlagEnum.CMKAT_EXND3_CREATE_PLANNING_CREATECERTDOC
	);
	
	/**
	 * A hand-written flag list, not derived from the isUserRight markers that
	 * getAssignableUserRights reads, so the two can differ.
	 */
	public static final Rights pureUserRights = new Rights(
			RightsFlagEnum.CMKAT_DATENWWS,
			RightsFlagEnum.CMKAT_ADMIN_USER,
			RightsFlagEnum.CMKAT_ADMIN_STAMM,
			RightsFlagEnum.CMKAT_VORGABEN,
			RightsFlagEnum.CMKAT_BILDADMIN,
			RightsFlagEnum.CMKAT_BILDER, RightsFlagEnum.CMKAT_CATALOG,
			RightsFlagEnum.CMKAT_WORKFLOW,
			RightsFlagEnum.CMKAT_ALL_DOK,
			RightsFlagEnum.CMKAT_DOC,
			RightsFlagEnum.CMKAT_EXND2_DOC_EDITUSERFIELDS1,
			RightsFlagEnum.CMKAT_EXND2_DOC_EDITUSERFIELDS2,
			RightsFlagEnum.CMKAT_EXND2_DOC_DELETE,
			RightsFlagEnum.CMKAT_LOGOS,
			RightsFlagEnum.CMKAT_EXPORT,
			RightsFlagEnum.CMKAT_EXND_IMG_IMPORT,
			RightsFlagEnum.CMKAT_EXND_IMG_EXPORT,
			RightsFlagEnum.CMKAT_EXND_IMG_DELETION,
			RightsFlagEnum.CMKAT_EXND_EDIT_PREVIEWS,
			RightsFlagEnum.CMKAT_EXND_EDIT_IMGDATA_PRIV,
			RightsFlagEnum.CMKAT_EXND_BULK_IMGIMPORT,
			RightsFlagEnum.CMKAT_EXND_COPY_IMG,
			RightsFlagEnum.CMKAT_EXND_PROT_IMGTYPES,
			RightsFlagEnum.CMKAT_EXND_IMG_UPDATE,
			RightsFlagEnum.CMKAT_EXND_WORKFLOW_PRIV,
			RightsFlagEnum.CMKAT_EXND_IMG_ORDER,
			RightsFlagEnum.CMKAT_EXND_IMG_ASSIGNMENTS,
			RightsFlagEnum.CMKAT_EXND_LAYOUT_PLANNING,
			RightsFlagEnum.CMKAT_EXND_MOVE_TO_NEXT_STATUS,
			RightsFlagEnum.CMKAT_EXND_EDIT_SHOPSTRUCTURE,
			RightsFlagEnum.CMKAT_EXND3_CREATE_SHOPSTRUCTURE,
			RightsFlagEnum.CMKAT_EXND3_DELETE_SHOPSTRUCTURE,
			RightsFlagEnum.CMKAT_EXND_EDIT_SHOPASSIGNMENTS,
			RightsFlagEnum.CMKAT_EXND_SEE_ALL_JOBS,
			RightsFlagEnum.CMKAT_EXND_EDIT_ALL_JOBS,
			RightsFlagEnum.CMKAT_EXND_DOWNLOAD_ORIG_IMGS,
			RightsFlagEnum.CMKAT_EXND_INDEX_ADMIN,
			RightsFlagEnum.CMKAT_EXND2_EDIT_VARIANTTYPES,
			RightsFlagEnum.CMKAT_EXND3_ADMINISTRATE_DICTIONARIES
	);
	
	/**
	 * Derived rather than listed: every status right not also marked as a user right, as
	 * getAssignableStatusRights(true) returns them. It depends only on the enum, so its place
	 * among the static initializers does not matter.
	 */
	public static final Rights roleIndependantStatusRights = new Rights(getAssignableStatusRights(true));

	/**
	 * Eight flags; lockArtAndEleStatusRights holds all eight of them plus four delete flags, and
	 * lastChangesStatusRights holds all eight as well.
	 */
	public static final Rights defaultStatusRights = new Rights(
			RightsFlagEnum.CMKAT_PRODUCTS1,
			RightsFlagEnum.CMKAT_PRODUCTS2,
			RightsFlagEnum.CMKAT_ARTIKEL1,
			RightsFlagEnum.CMKAT_ARTIKEL2,
			RightsFlagEnum.CMKAT_EXND3_ARTICLE_PROPERTY1,
			RightsFlagEnum.CMKAT_EXND3_ARTICLE_PROPERTY2,
			RightsFlagEnum.CMKAT_EXND3_PRICE1,
			RightsFlagEnum.CMKAT_EXND3_PRICE2
	);

	/**
	 * Nine flags, every one of which is also in lastChangesStatusRights.
	 */
	public static final Rights pageInHandlingStatusRights = new Rights(
			RightsFlagEnum.CMKAT_LAYOUT,
			RightsFlagEnum.CMKAT_STAELELAYOUT,
			RightsFlagEnum.CMKAT_TEXTER_LAYOUT,
			RightsFlagEnum.CMKAT_TEXTE,
			RightsFlagEnum.CMKAT_KORREKTUR, 
			RightsFlagEnum.CMKAT_PICTCONTENT,
			RightsFlagEnum.CMKAT_EXND_OPEN_CORRECTION_DOC,
			RightsFlagEnum.CMKAT_EXND_RAWPROOF,
			RightsFlagEnum.CMKAT_EXND2_OPEN_CORRDOC_ALL_LAYVARS
	);

	/**
	 * The eight flags of defaultStatusRights plus the two element-delete and two article-delete
	 * flags, twelve in all.
	 */
	public static final Rights lockArtAndEleStatusRights = new Rights(
			RightsFlagEnum.CMKAT_ARTIKEL1,
			RightsFlagEnum.CMKAT_ARTIKEL2,
			RightsFlagEnum.CMKAT_EXND2_ELE_DELETE,
			RightsFlagEnum.CMKAT_EXND3_ELE_DELETE_LOGIC,
			RightsFlagEnum.CMKAT_PRODUCTS1,
			RightsFlagEnum.CMKAT_PRODUCTS2,
			RightsFlagEnum.CMKAT_EXND2_ART_DELETE,
			RightsFlagEnum.CMKAT_EXND3_ART_DELETE_LOGIC,
			RightsFlagEnum.CMKAT_EXND3_ARTICLE_PROPERTY1,
			RightsFlagEnum.CMKAT_EXND3_ARTICLE_PROPERTY2,
			RightsFlagEnum.CMKAT_EXND3_PRICE1,
			RightsFlagEnum.CMKAT_EXND3_PRICE2
	);
	
	/**
	 * Seventeen flags: exactly the nine of pageInHandlingStatusRights together with the eight of
	 * defaultStatusRights, so it equals a set built from both lists.
	 */
	public static final Rights lastChangesStatusRights = new Rights(
			RightsFlagEnum.CMKAT_LAYOUT,
			RightsFlagEnum.CMKAT_STAELELAYOUT,
			RightsFlagEnum.CMKAT_TEXTER_LAYOUT,
			RightsFlagEnum.CMKAT_TEXTE,
			RightsFlagEnum.CMKAT_KORREKTUR, 
			RightsFlagEnum.CMKAT_PICTCONTENT,
			RightsFlagEnum.CMKAT_ARTIKEL1,
			RightsFlagEnum.CMKAT_ARTIKEL2,
			RightsFlagEnum.CMKAT_PRODUCTS1,
			RightsFlagEnum.CMKAT_PRODUCTS2,
			RightsFlagEnum.CMKAT_EXND_OPEN_CORRECTION_DOC,
			RightsFlagEnum.CMKAT_EXND_RAWPROOF,
			RightsFlagEnum.CMKAT_EXND2_OPEN_CORRDOC_ALL_LAYVARS,
			RightsFlagEnum.CMKAT_EXND3_ARTICLE_PROPERTY1,
			RightsFlagEnum.CMKAT_EXND3_ARTICLE_PROPERTY2,
			RightsFlagEnum.CMKAT_EXND3_PRICE1,
			RightsFlagEnum.CMKAT_EXND3_PRICE2
	);
		
	/** Flag field for the various bits. */
	protected int rights;
	/** Flag field for more bits (extended rights). */
	protected int extendedRights;
	/** Flag field for more bits (extended2 rights). */
	protected int extended2Rights;
	/** Flag field for more bits (extended3 rights). */
	protected int extended3Rights;

	
	/**
	 * Stores the four words unchanged, with no masking; being private, outside code must build
	 * sets from flags, another Rights, a status or roles.
	 */
	private Rights(int rights, int extendedRights, int extended2Rights, int extended3Rights) {
		this.rights = rights;
		this.extendedRights = extendedRights;
		this.extended2Rights = extended2Rights;
		this.extended3Rights = extended3Rights;
	}
	
	/**
	 * Starts from zero and ORs each flag's four masks into the matching words, so list order and
	 * duplicate flags have no effect and an empty list gives the same words as noRights. For
	 * example, a flag whose only nonzero mask is bitmask_exnd2 changes only extended2Rights. A
	 * null array throws NullPointerException in the loop.
	 */
	public Rights(RightsFlagEnum... rightsFlagEnums) {
		this.rights = 0;
		this.extendedRights = 0;
		this.extended2Rights = 0;
		this.extended3Rights = 0;
		for (RightsFlagEnum rightsFlagEnum : rightsFlagEnums) {
			this.rights |= rightsFlagEnum.bitmask_exnd0;
			this.extendedRights |= rightsFlagEnum.bitmask_exnd1;
			this.extended2Rights |= rightsFlagEnum.bitmask_exnd2;
			this.extended3Rights |= rightsFlagEnum.bitmask_exnd3;
		}
	}
	
	/**
	 * Copies the four int words, so the new object shares no state with the source; a null
	 * argument throws NullPointerException.
	 */
	public Rights(Rights rights) {
		this.rights = rights.rights;
		this.extendedRights = rights.extendedRights;
		this.extended2Rights = rights.extended2Rights;
		this.extended3Rights = rights.extended3Rights;
	}
	
	/**
	 * Maps the status record's words in this order: stareci to rights, starc2i to extendedRights,
	 * starc3i to extended2Rights, starc4i to extended3Rights. A null status throws
	 * NullPointerException.
	 */
	public Rights(StaData status) {
		this.rights = status.getStareci();
		this.extendedRights = status.getStarc2i();
		this.extended2Rights = status.getStarc3i();
		this.extended3Rights = status.getStarc4i();
	}
	
	/**
	 * Same word order as the status constructor, using rolreci, rolrc2i, rolrc3i and rolrc4i; a
	 * null role throws NullPointerException.
	 */
	public Rights(RolData role) {
		this.rights = role.getRolreci();
		this.extendedRights = role.getRolrc2i();
		this.extended2Rights = role.getRolrc3i();
		this.extended3Rights = role.getRolrc4i();
	}
	
	/**
	 * Unions the rights of all given roles: the fields start at Java's default of zero and each
	 * role's four words are ORed in, so a flag granted by any one role is set. For example, first
	 * words 0b0101 and 0b0011 give 0b0111. A null or empty array yields no rights, while a null
	 * element throws NullPointerException.
	 */
	public Rights(RolData[] roles) {
		if (null != roles) {
			for (RolData rol : roles) {
				this.rights |= rol.getRolreci();
				this.extendedRights |= rol.getRolrc2i();
				this.extended2Rights |= rol.getRolrc3i();
				this.extended3Rights |= rol.getRolrc4i();
			}
		}
	}

	/**
	 * Hashes only the first word, which stays consistent with equals because equal objects share
	 * that word; sets differing only in the extended words collide.
	 */
	@Override
	public int hashCode() {
		return rights;
	}
	
	/**
	 * Final and based on instanceof, so any Rights, subclass instances included, equals another
	 * exactly when all four words match, and the relation stays symmetric.
	 */
	@Override
	public final boolean equals(Object o) {
		if (o == this) return true;
		if (o instanceof Rights) {
			Rights ref = (Rights) o;
			if (
				ref.rights == this.rights
				&& ref.extendedRights == this.extendedRights
				&& ref.extended2Rights == this.extended2Rights
				&& ref.extended3Rights == this.extended3Rights
			) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Delegates to the enum, which knows which word and bits its flag occupies; every shortcut
	 * below goes through here.
	 */
	public final boolean isRightsFlagSet(RightsFlagEnum rightsFlagEnum) {
		return rightsFlagEnum.isRightsFlagSet(rights, extendedRights, extended2Rights, extended3Rights);
	}

	/**
	 * Each is* shortcut tests one fixed flag, and the method name does not always match the flag
	 * name.
	 */
	public final boolean isPRODUCTS1() {
		return isRightsFlagSet(RightsFlagEnum.CMKAT_PRODUCTS1);
	}

	public final boolean isPRODUCTS2() {
		return isRightsFlagSet(RightsFlagEnum.CMKAT_PRODUCTS2);
	}

	public final boolean isARTIKEL1() {
		return isRightsFlagSet(RightsFlagEnum.CMKAT_ARTIKEL1);
	}

	public final boolean isARTIKEL2() {
		return isRightsFlagSet(RightsFlagEnum.CMKAT_ARTIKEL2);
	}

	public final boolean isLAYOUT() {
		return isRightsFlagSet(RightsFlagEnum.CMKAT_LAYOUT);
	}

	public final boolean isTEXTE() {
		return isRightsFlagSet(RightsFlagEnum.CMKAT_TEXTE);
	}

	public final boolean isINTERNET_TEXTE() {
		return isRightsFlagSet(RightsFlagEnum.CMKAT_EXND_EDIT_INTERNET_TEXT);
	}

	public final boolean isTEXTER_LAYOUT() {
		return isRightsFlagSet(RightsFlagEnum.CMKAT_TEXTER_LAYOUT);
	}

	public final boolean isPICTCONTENT() {
		return isRightsFlagSet(RightsFlagEnum.CMKAT_PICTCONTENT);
	}

	public final boolean isLAYOUT_PLANNING() {
		return isRightsFlagSet(RightsFlagEnum.CMKAT_EXND_LAYOUT_PLANNING);
	}

	public final boolean isPROMO_SEND() {
		return isRightsFlagSet(RightsFlagEnum.CMKAT_EXND3_PROMO_SEND_PROJECT);
	}
	

	/**
	 * Prints the serialized numbers of the set flags in ascending order with a count; for example,
	 * if only the flags serializing to 3 and 17 are set, the result is "Rights - set bits: 3,17
	 * (count=2)".
	 */
	@Override
	public final String toString() {
		RightsFlagEnum[] allRights = RightsFlagEnum.values();
		// The scan for the highest serialized number starts at zero, so the next loop covers every
		// flag numbered from zero up, and flags with negative numbers never appear.
		int maxFlagbit = 0;
		for (int i = 0; i < allRights.length; i++) {
			maxFlagbit = Math.max(maxFlagbit, allRights[i].serialize());
		}
		StringBuilder buf  = new StringBuilder("Rights - set bits: ");
		int rightsFlagSetCount = 0;
		// Numbers that deserialize to null are gaps and are skipped; the work grows with the
		// highest number, not with the count of constants.
		for (int i = 0; i <= maxFlagbit; i++) {
			RightsFlagEnum right = RightsFlagEnum.deserialize(i);
			if (null != right && this.isRightsFlagSet(right)) {
				// A comma goes only before the second and later entries, so an empty set prints
				// "Rights - set bits:  (count=0)".
				if (0 < rightsFlagSetCount) {
					buf.append(',');
				}
				buf.append(right.serialize());
				rightsFlagSetCount++;
			}
		}
		buf.append(" (count=");
		buf.append(rightsFlagSetCount);
		buf.append(')');
		return buf.toString();
	}

}
