/*
 * Message fragments for the user-rights log, each starting with a newline so that appended
 * messages land on separate lines. Constants whose names end in an underscore end with a colon and
 * space, so a value can be appended after them.
 */
package com.drasalor.lago.lfc.rights.misc;

/**
 * Constant for message to be logged for user rights.
 */
public class RightsLoggingRes {
    // access denied message
    public static final String no_access_to_kav_ = "\nno access to kav: ";
    public static final String kat_or_kvt_notfound_ = "\nkat or kvt not found: ";
    public static final String validator_userrights_passed_ = "\nUser rights passed validator : ";
    public static final String validator_userrights_not_passed_ = "\nUser rights NOT passed validator : ";
    public static final String affected_wobs_ = "\naffected objects: ";
    public static final String denied_on_wob_ = "\naccess denied on object: ";
    public static final String denied_on_mastercatalog_ = "\naccess denied on master catalog: ";

    // status rights logging
    public static final String fullRightsStatusKey = "\nfullRightsStatusKey";

    /**
     * Status-rights messages; no_status_rights is a complete message and takes no value.
     */
    public static final String unknown_status_ = "\nunknown status: ";
    public static final String user_status_role_mismatch_ = "\nuser and status role mismatch: ";
    public static final String no_status_rights = "\nno status rights";
    public static final String calculating_statusrights_ = "\ncalculating rights of status: ";

    /**
     * Complete messages for rights added or removed implicitly while status rights are computed;
     * none expects an appended value.
     */
    public static final String add_pure_userrights = "\nadding pure user rights to status rights.";
    public static final String implicit_pagin_in_handling = "\nimplicit removal of rights due to no page_in_handling flag.";
    public static final String implicit_lockartele = "\nimplicit removal of rights due to lock_art_and_ele flag.";
    public static final String implicit_ele_layout = "\nimplicit add of sta_ele_layout due to ele_layout flag.";
    public static final String implicit_last_changes = "\nimplicit add of rights due to user & status have the last_changes flag.";

    public static final String nix = "";
}
