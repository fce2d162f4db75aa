/*
 * Lists the role and status rights that may be assigned, split into those set and not set on a
 * role, a status or a full rights object, and maps each right to a display group. A lazy init
 * reads central configuration once per instance and builds a set of rights to hide. Each public
 * list method calls init before getRights, which walks the assignable user or status rights, skips
 * hidden ones and keeps those whose flag state matches the request. Group lookup is static and
 * ignores configuration: getRightsGroup tests fixed EnumSets in a fixed order and falls back to
 * GROUPOTHER, and the id and localized-name helpers build on it.
 */
package com.drasalor.lago.lfc.rights;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.centralconfig.CentralConfigDefs;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.rights.model.Rights;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;
import com.drasalor.lago.model.datasets.RolData;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.resources.enum2resource.RightsResHelper;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Each instance keeps its hidden-rights set after the first successful init, so configuration
 * changes made later are not seen by that same instance.
 */
public class RightsAdministration{

    /**
     * Fixed to true and passed as the argument of Rights.getAssignableStatusRights whenever status
     * rights are listed; its effect lies inside that method.
     */
    private static final boolean STATUSRIGHTS_EXCLUDE_ROLERIGHTS = true;
    private final CMCursorFactory cursorFactory;
    /**
     * Set only as the last step of init, so if reading the configuration throws, the next call
     * starts the whole read again.
     */
    private boolean isInitialized;
    /**
     * Null until init has run; getRights reads it when filtering, which is why every public list
     * method calls init first.
     */
    private Set<RightsFlagEnum> invalidRights;

    public RightsAdministration(CMCursorFactory cursorFactory) {
        this.cursorFactory = cursorFactory;
        this.isInitialized = false;
        this.invalidRights = null;
    }

    /**
     * Two rights are always hidden; the rest depend on configuration. For example, with
     * ActivateOMN false, EnableSectionDocuments true, RestrictablePlaceholderUpdate false and
     * another customer, the set holds 2 + 2 + 2 + 1 = 7 rights.
     */
    private void init() throws ComoException {
        if (isInitialized) {
            return;
        }
        // The accessor is built from this instance's cursor factory, so the configuration read is
        // the one that factory's data source provides.
        final IAccessor cca = LFCMasterDataAccessorFactory.getInstance().createAccessor(cursorFactory).getGlobalCentralConfigAccessor();
        final String customer = cca.getCustomer();
        // Defaults to false when the key is absent, so a missing entry hides both export rights
        // below.
        final boolean isOmn = cca.getBooleanValue("DTS", "Admin", "ActivateOMN", false);

        // A fresh set is built here; this line is reached only while the instance is not yet
        // initialized.
        invalidRights = new HashSet<>();
        invalidRights.add(RightsFlagEnum.CMKAT_EXND_MOVE_TO_NEXT_STATUS);
        invalidRights.add(RightsFlagEnum.CMKAT_EXND_RAWPROOF);

        if(!isOmn){
            invalidRights.add(RightsFlagEnum.CMKAT_EXND2_EXPORT_LAYOUT_DOCUMENT);
            invalidRights.add(RightsFlagEnum.CMKAT_EXND2_EXPORT_MEDIA_STRUCTURE);
        }

        // Same pattern as above: a missing or false entry hides the right, and only a true value
        // keeps it listed.
        final boolean enableSectionDocuments = cca.getBooleanValue("LAGO", "Document", "EnableSectionDocuments", false);
        if (! enableSectionDocuments) {
            invalidRights.add(RightsFlagEnum.CMKAT_EXND2_OPEN_SECTION_DOCUMENT);
        }

        final boolean restrictablePlcUpdate = cca.getBooleanValue("LAGO", "Placeholder", "RestrictablePlaceholderUpdate", false);
        if (! restrictablePlcUpdate) {
            invalidRights.add(RightsFlagEnum.CMKAT_EXND2_LIMITED_PLACEHOLDER_UPDATE);
            invalidRights.add(RightsFlagEnum.CMKAT_EXND2_LIMITED_PLACEHOLDER_UPDATE2);
        }

        // Only a customer value equal to this constant keeps the promo-send right listed; any
        // other value hides it.
        if (! customer.equals(CentralConfigDefs.DC_VAL_CUSTOMER_MENADRS)) {
            invalidRights.add(RightsFlagEnum.CMKAT_EXND3_PROMO_SEND_PROJECT);
        }

        isInitialized = true;
    }

    /**
     * Built once from every RightsFlagEnum value and shared by all instances; the two getAll
     * methods pass it with assigned set to true, so they list the assignable rights this object
     * reports as set, minus hidden ones.
     */
    private static final Rights allRightsBits = new Rights(RightsFlagEnum.values());
    /**
     * Passes userrights true, so the candidates come from Rights.getAssignableUserRights; the
     * status variant below passes false.
     */
    public final RightsFlagEnum[] getAllRoleRights() throws ComoException {
        init();
        return getRights(true, allRightsBits, true, true);
    }

    public final RightsFlagEnum[] getAllStatusRights() throws ComoException {
        init();
        return getRights(true, allRightsBits, false, true);
    }

    /**
     * The Rights object is built from the role data, so the result holds the non-hidden assignable
     * user rights whose flag is set on that role.
     */
    public final RightsFlagEnum[] getAssignedRights(RolData role) throws ComoException {
        init();
        Rights currentRights = new Rights(role);
        return getRights(true, currentRights, true, true);
    }

    /**
     * Same as the role overload, but the candidates are the assignable status rights and the flags
     * come from the status data.
     */
    public final RightsFlagEnum[] getAssignedRights(StaData status) throws ComoException {
        init();
        Rights currentRights = new Rights(status);
        return getRights(true, currentRights, false, true);
    }

    /**
     * Complement of getAssignedRights for the same role: together the two results hold each
     * non-hidden assignable user right exactly once.
     */
    public final RightsFlagEnum[] getUnassignedRights(RolData role) throws ComoException {
        init();
        Rights currentRights = new Rights(role);
        return getRights(false, currentRights, true, true);
    }

    /**
     * Complement of getAssignedRights for the same status, drawn from the assignable status
     * rights.
     */
    public final RightsFlagEnum[] getUnassignedRights(StaData status) throws ComoException {
        init();
        Rights currentRights = new Rights(status);
        return getRights(false, currentRights, false, true);
    }

    /**
     * assigned picks which flag state to keep, userrights picks the user or status candidate list,
     * and filterRightsForConfig turns on hiding via invalidRights. Example: candidates [A, B, C],
     * B hidden, A set, C not set: assigned true gives [A], assigned false gives [C]. Output order
     * follows the candidate array, and the result is an empty array when nothing matches.
     */
    private final RightsFlagEnum[] getRights(boolean assigned, Rights rights, boolean userrights, boolean filterRightsForConfig) {
        List<RightsFlagEnum> rightsList = new ArrayList<>();

        final RightsFlagEnum allRights[];
        if (userrights) {
            allRights = Rights.getAssignableUserRights();
        } else {
            allRights = Rights.getAssignableStatusRights(STATUSRIGHTS_EXCLUDE_ROLERIGHTS);
        }
        for (int i = 0; i < allRights.length; i++) {
            // Hidden rights are skipped before the flag check, so they appear in neither the
            // assigned nor the unassigned list.
            if (filterRightsForConfig && invalidRights.contains(allRights[i])) {
                continue;
            }
            if (rights.isRightsFlagSet(allRights[i])) {
                if (assigned) {
                    rightsList.add(allRights[i]);
                }
            } else {
                if (!assigned) {
                    rightsList.add(allRights[i]);
                }
            }
        }

        // The pre-sized array gets filled directly, so the returned array's length equals the
        // number of kept rights.
        return rightsList.toArray(new RightsFlagEnum[rightsList.size()]);
    }

    /**
     * Each constant carries an explicit group id from -1 to 9 that differs from its ordinal:
     * GROUPOTHER has ordinal 0 but value -1, and GROUPARTICLE has ordinal 1 but value 0.
     */
    private static enum RightsGroupEnum {
        GROUPOTHER(-1),
        GROUPARTICLE(0),
        GROUPELEMENT(1),
        GROUPDOCUMENT(2),
        GROUPJOB(3),
        GROUPIMAGE(4),
        GROUPIMPORT(5),
        GROUPCORRECTION(6),
        GROUPADMIN(7),
        GROUPACTIONS(8),
        GROUPLOCKS(9);
        final int value;
        RightsGroupEnum(final int groupId) {
            value = groupId;
        }
    }

    /**
     * Returns the explicit value, not the ordinal. For example, CMKAT_BILDER maps to GROUPIMAGE
     * and gives 4. A null right matches no EnumSet, because contains returns false for null, so it
     * gives GROUPOTHER and -1.
     */
    public static int getRightsGroupId(RightsFlagEnum right) {
        RightsGroupEnum gEnum = getRightsGroup(right);
        return gEnum.value;
    }

    /**
     * Handles nulls in order: both null gives an empty string, a null resource helper gives the
     * enum constant name, and a null right asks the helper for the name of a null group. Otherwise
     * the helper localizes the group found by getRightsGroup.
     */
    public static String getRightsGroupName(RightsResHelper rightsRes, RightsFlagEnum right) {
        if (null == right && null == rightsRes) {
            return "";
        }
        if (null == rightsRes) {
            return right.name();
        }
        if (null == right) {
            return rightsRes.getLocalizedName(null);
        }

        RightsGroupEnum gEnum = getRightsGroup(right);

        return rightsRes.getLocalizedName(gEnum);
    }

    /**
     * Group membership is independent of the hidden-rights set: for example,
     * CMKAT_EXND_MOVE_TO_NEXT_STATUS is never listed by getRights, yet it still maps to
     * GROUPACTIONS here.
     */
    private static final EnumSet<RightsFlagEnum> ADMIN_GROUP = EnumSet.<RightsFlagEnum>of(
        RightsFlagEnum.CMKAT_CATALOG,
        RightsFlagEnum.CMKAT_WORKFLOW,
        RightsFlagEnum.CMKAT_EXND_WORKFLOW_PRIV,
        RightsFlagEnum.CMKAT_ADMIN_USER,
        RightsFlagEnum.CMKAT_ADMIN_STAMM,
        RightsFlagEnum.CMKAT_EXND2_MANAGE_MENU_DETAILS,
        RightsFlagEnum.CMKAT_EXND2_EDIT_VARIANTTYPES,
        RightsFlagEnum.CMKAT_EXND2_CAT_DELETE,
        RightsFlagEnum.CMKAT_EXND2_CONFIGURE_VIEW_ADMIN,
        RightsFlagEnum.CMKAT_EXND2_KAV_DELETE,
        RightsFlagEnum.CMKAT_EXND2_EDITMASTERDATA,
        RightsFlagEnum.CMKAT_TEXTER_LAYOUT,
        RightsFlagEnum.CMKAT_STAELELAYOUT,
        RightsFlagEnum.CMKAT_EXND2_STADURA_ISPURECALENDAYS,
        RightsFlagEnum.CMKAT_EXND3_CHECK_4_DELAY, /*Prüfe auf Zeitüberschreitung*/
        RightsFlagEnum.CMKAT_EXND3_ADMINISTRATE_DICTIONARIES,
        RightsFlagEnum.CMKAT_EXND3_ADJUST_ELEMENT_PAGE_RANGE,
        RightsFlagEnum.CMKAT_EXND3_BROWSE_ARCHIVED_PROJECTS,
        RightsFlagEnum.CMKAT_EXND3_MAINTENANCE_READ,
        RightsFlagEnum.CMKAT_EXND3_MAINTENANCE_MODIFY,
        RightsFlagEnum.CMKAT_EXND3_MAINTENANCE_UPLOAD,
        RightsFlagEnum.CMKAT_EXND3_HISTORY_VIEW,
        RightsFlagEnum.CMKAT_EXND3_HISTORY_CHECK,
        RightsFlagEnum.CMKAT_EXND3_SKIP_STATUS,
        RightsFlagEnum.CMKAT_EXND_CONFIGURE_REPORTS
    );
    private static final EnumSet<RightsFlagEnum> ARTICLE_GROUP = EnumSet.<RightsFlagEnum>of(
        RightsFlagEnum.CMKAT_ARTIKEL1,
        RightsFlagEnum.CMKAT_ARTIKEL2,
        RightsFlagEnum.CMKAT_EXND3_PRICE1,
        RightsFlagEnum.CMKAT_EXND3_PRICE2,
        RightsFlagEnum.CMKAT_EXND3_ARTICLE_PROPERTY1,
        RightsFlagEnum.CMKAT_EXND3_ARTICLE_PROPERTY2,
        RightsFlagEnum.CMKAT_EXND2_ART_DELETE,
        RightsFlagEnum.CMKAT_EXND3_ART_DELETE_LOGIC
    );
    private static final EnumSet<RightsFlagEnum> CORRECTION_GROUP = EnumSet.<RightsFlagEnum>of(
        RightsFlagEnum.CMKAT_KORREKTUR,
        RightsFlagEnum.CMKAT_EXND_OPEN_CORRECTION_DOC,
        RightsFlagEnum.CMKAT_CORR_SUPERVISOR /*Korrekturrechte*/,
        RightsFlagEnum.CMKAT_EXND2_OPEN_CORRDOC_ALL_LAYVARS,
        RightsFlagEnum.CMKAT_EXND2_EDIT_KOM_CORRECTION
    );
    /**
     * CMKAT_EXND_RAWPROOF is always hidden from the rights lists but still belongs to this group
     * for naming purposes.
     */
    private static final EnumSet<RightsFlagEnum> DOCUMENT_GROUP = EnumSet.<RightsFlagEnum>of(
        RightsFlagEnum.CMKAT_ALL_DOK,
        RightsFlagEnum.CMKAT_DOC,
        RightsFlagEnum.CMKAT_EXND2_DOC_DELETE,
        RightsFlagEnum.CMKAT_EXND2_DOC_EDITUSERFIELDS2,
        RightsFlagEnum.CMKAT_LAYOUT,

        RightsFlagEnum.CMKAT_VORGABEN,
        RightsFlagEnum.CMKAT_QUALITY_CHECK,
        RightsFlagEnum.CMKAT_EXND_LASTCHANGES,
        RightsFlagEnum.CMKAT_EXND_RAWPROOF,
        RightsFlagEnum.CMKAT_EXND_LAYOUT_PLANNING,
        RightsFlagEnum.CMKAT_EXND2_DOC_EDITUSERFIELDS1,
        RightsFlagEnum.CMKAT_EXND2_ALL_DOK_IN_CATALOGS_NOT_INWORK,
        RightsFlagEnum.CMKAT_NO_OBJ_SYNC  /*Dok.auf Freigeben setzen und letzte Änd. ausblenden*/
    );
    private static final EnumSet<RightsFlagEnum> ELEMENT_GROUP = EnumSet.<RightsFlagEnum>of(
        RightsFlagEnum.CMKAT_PRODUCTS1,
        RightsFlagEnum.CMKAT_PRODUCTS2,
        RightsFlagEnum.CMKAT_EXND2_ELE_DELETE,
        RightsFlagEnum.CMKAT_EXND3_ELE_DELETE_LOGIC,
        RightsFlagEnum.CMKAT_ELELAYOUT,
        RightsFlagEnum.CMKAT_TEXTE,
        RightsFlagEnum.CMKAT_EKFORMAT,
        RightsFlagEnum.CMKAT_PICTCONTENT,

        RightsFlagEnum.CMKAT_EXND_EDIT_INTERNET_TEXT,
        RightsFlagEnum.CMKAT_EXND_EDIT_INTERNET_IMG,
        RightsFlagEnum.CMKAT_EXND_EDIT_SHOPSTRUCTURE,
        RightsFlagEnum.CMKAT_EXND3_CREATE_SHOPSTRUCTURE,
        RightsFlagEnum.CMKAT_EXND3_DELETE_SHOPSTRUCTURE,
        RightsFlagEnum.CMKAT_EXND_EDIT_SHOPASSIGNMENTS,
        RightsFlagEnum.CMKAT_EXND_INDEX_ADMIN
    );
    private static final EnumSet<RightsFlagEnum> IMAGE_GROUP = EnumSet.<RightsFlagEnum>of(
        RightsFlagEnum.CMKAT_LOGOS,
        RightsFlagEnum.CMKAT_EXND_IMG_IMPORT,
        RightsFlagEnum.CMKAT_EXND_IMG_EXPORT,
        RightsFlagEnum.CMKAT_EXND_IMG_DELETION,
        RightsFlagEnum.CMKAT_BILDER,
        RightsFlagEnum.CMKAT_EXND_EDIT_IMGDATA_PRIV,
        RightsFlagEnum.CMKAT_EXND_BULK_IMGIMPORT,
        RightsFlagEnum.CMKAT_EXND_COPY_IMG,
        RightsFlagEnum.CMKAT_EXND_PROT_IMGTYPES,
        RightsFlagEnum.CMKAT_BILDADMIN,
        RightsFlagEnum.CMKAT_EXND_IMG_UPDATE,
        RightsFlagEnum.CMKAT_EXND_IMG_ORDER,
        RightsFlagEnum.CMKAT_EXND_IMG_ASSIGNMENTS,
        RightsFlagEnum.CMKAT_EXND_DOWNLOAD_ORIG_IMGS,
        RightsFlagEnum.CMKAT_EXND2_SEE_ALL_IMAGES,
        RightsFlagEnum.CMKAT_EXND2_EDIT_MEDIA_HIERARCHY,
        RightsFlagEnum.CMKAT_EXND3_IMAGE_KEYWORDS,
        RightsFlagEnum.CMKAT_EXND3_ASSET_HIERARCHY_ASSIGNMENT
    );
    private static final EnumSet<RightsFlagEnum> IMPORT_GROUP = EnumSet.<RightsFlagEnum>of(
        RightsFlagEnum.CMKAT_EXPORT,
        RightsFlagEnum.CMKAT_DATENWWS,
        RightsFlagEnum.CMKAT_EXND3_IMPORT_ADMIN
    );
    private static final EnumSet<RightsFlagEnum> JOB_GROUP = EnumSet.<RightsFlagEnum>of(
        RightsFlagEnum.CMKAT_EXND_SEE_ALL_JOBS,
        RightsFlagEnum.CMKAT_EXND_EDIT_ALL_JOBS,
        RightsFlagEnum.CMKAT_EXND2_SUBMIT_WOBLESSJOB,
        RightsFlagEnum.CMKAT_EXND3_SUBMIT_WOBFULLJOB
    );
    private static final EnumSet<RightsFlagEnum> ACTIONS_GROUP = EnumSet.<RightsFlagEnum>of(
        RightsFlagEnum.CMKAT_EXND_CREATECERTDOC,
        RightsFlagEnum.CMKAT_EXND_MOVE_TO_NEXT_STATUS,
        RightsFlagEnum.CMKAT_EXND2_SQUARE_ANALYSIS,
        RightsFlagEnum.CMKAT_EXND2_ACKNOWLEDGE_CHANGES,
        RightsFlagEnum.CMKAT_EXND2_SYNCHRONIZE_WITH_VARIANTS,
        RightsFlagEnum.CMKAT_EXND2_COMPRESSDOC_EVENT,
        RightsFlagEnum.CMKAT_EXND2_EXPORT_LAYOUT_DOCUMENT,
        RightsFlagEnum.CMKAT_EXND2_EXPORT_MEDIA_STRUCTURE,
        RightsFlagEnum.CMKAT_EXND2_OPEN_SECTION_DOCUMENT,
        RightsFlagEnum.CMKAT_EXND3_COMPRESSDOC_ON_SAVE,
        RightsFlagEnum.CMKAT_EXND3_MARK_ELEMENTS_LAYOUT_SAVED,
        RightsFlagEnum.CMKAT_EXND3_PROMO_SEND_PROJECT,
        RightsFlagEnum.CMKAT_EXND3_CREATE_PLANNING_EPROOF,
        RightsFlagEnum.CMKAT_EXND3_CREATE_PLANNING_CREATECERTDOC,
        RightsFlagEnum.CMKAT_EXND3_AUTOMATIC_ADVANCE,
        RightsFlagEnum.CMKAT_EXND3_CREATE_ARCHIVE_PDF
    );
    /**
     * The placeholder-update rights here are the ones init hides when
     * RestrictablePlaceholderUpdate is false; they still group as GROUPLOCKS either way.
     */
    private static final EnumSet<RightsFlagEnum> LOCKS_GROUP = EnumSet.<RightsFlagEnum>of(
        RightsFlagEnum.CMKAT_PAGE_IN_HANDLING,
        RightsFlagEnum.CMKAT_EXND_LOCKARTANDELE,
        RightsFlagEnum.CMKAT_EXND2_ELE_IMPORT_LOCK,
        RightsFlagEnum.CMKAT_EXND2_FORBID_IMAGECHANGES,
        RightsFlagEnum.CMKAT_EXND2_LIMITED_PLACEHOLDER_UPDATE,
        RightsFlagEnum.CMKAT_EXND2_NO_PLACEHOLDER_UPDATE,
        RightsFlagEnum.CMKAT_EXND2_LIMITED_PLACEHOLDER_UPDATE2,
        RightsFlagEnum.CMKAT_EXND3_PLH_LIMUPD_DEL_MISSING,
        RightsFlagEnum.CMKAT_EXND2_PREVENT_IMAGE_UPDATE_IN_DOC,
        RightsFlagEnum.CMKAT_EXND2_APPROVED_FOR_EXPORT,
        RightsFlagEnum.CMKAT_EXND3_APPLY_PLACEMENT_RULES_ON_OPEN,
        RightsFlagEnum.CMKAT_EXND3_PROJECT_IMPORT_LOCK
    );

    /**
     * Checks the sets in a fixed order (admin, article, correction, document, element, image,
     * import, job, actions, locks), and the first set that contains the right wins, so a right
     * placed in two sets takes the earlier group. For example, CMKAT_EXND3_PRICE1 is not in
     * ADMIN_GROUP but is in ARTICLE_GROUP, so it gives GROUPARTICLE.
     */
    public static RightsGroupEnum getRightsGroup(RightsFlagEnum right) {
        if (ADMIN_GROUP.contains(right)) {
            return RightsGroupEnum.GROUPADMIN;
        }
        if (ARTICLE_GROUP.contains(right)) {
            return RightsGroupEnum.GROUPARTICLE;
        }
        if (CORRECTION_GROUP.contains(right)) {
            return RightsGroupEnum.GROUPCORRECTION;
        }
        if (DOCUMENT_GROUP.contains(right)) {
            return RightsGroupEnum.GROUPDOCUMENT;
        }
        if (ELEMENT_GROUP.contains(right)) {
            return RightsGroupEnum.GROUPELEMENT;
        }
        if (IMAGE_GROUP.contains(right)) {
            return RightsGroupEnum.GROUPIMAGE;
        }
        if (IMPORT_GROUP.contains(right)) {
            return RightsGroupEnum.GROUPIMPORT;
        }
        if (JOB_GROUP.contains(right)) {
            return RightsGroupEnum.GROUPJOB;
        }
        if (ACTIONS_GROUP.contains(right)) {
            return RightsGroupEnum.GROUPACTIONS;
        }
        if (LOCKS_GROUP.contains(right)) {
            return RightsGroupEnum.GROUPLOCKS;
        }

        // Reached for a null right and for any right listed in none of the ten sets, which
        // getRightsGroupId then reports as -1.
        return RightsGroupEnum.GROUPOTHER;
    }
}
