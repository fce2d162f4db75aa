/*
 * Static helpers that query, filter, merge and describe arrays of AfnData recipient records. Each
 * record is classified by its fields: a non-empty name string together with a JobRecipientEnum
 * code (Username, UsernameByField or GroupnameByField), a working group key, a role key and a flag
 * word. The query, find and get methods only read the arrays. The add and remove methods build and
 * return new arrays, except when nothing is to be added or removed, in which case they return the
 * input unchanged. getDescriptiveText sorts the given array in place and then drives an
 * IRecipientsDescriptiveTextFormatter through fixed sections, calling start, describe and end for
 * each section before it reads the text.
 */
package com.drasalor.lago.lfc.workflow2.util;

import com.drasalor.common.nullable.NonNull;
import com.drasalor.common.tools.dataset.DataSetComparator;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.lago.lfc.workplan.model.WfRecipientType;
import com.drasalor.lago.model.datasets.AfnData;
import com.drasalor.lago.model.datasets.AgrKeyObj;
import com.drasalor.lago.model.datasets.RolKeyObj;
import com.drasalor.lago.model.enums.JobRecipientEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Recipients {

    /**
     * Private so the class is used only through its static methods.
     */
    private Recipients() {

    }

    /**
     * Returns true once any record's role key equals roleKey, without checking its kind code. An
     * empty array gives false, and a null array throws.
     */
    public static boolean isRole(AfnData[] recipients, int roleKey) {
        for (AfnData recipient : recipients) {
            if (recipient.getAfnrolkeyi() == roleKey) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches on the working group key alone, in the same way isRole matches on the role key.
     */
    public static boolean isWorkingGroup(AfnData[] recipients, int workingGroupKey) {
        for (AfnData recipient : recipients) {
            if (recipient.getAfnagrkeyi() == workingGroupKey) {
                return true;
            }
        }
        return false;
    }

    /**
     * A record counts only if its name is non-empty, its kind code is Username and its name equals
     * the given text exactly. Searching for "" therefore never matches, and a record with a null
     * name string throws at length().
     */
    public static boolean isUsername(AfnData[] recipients, String username) {
        for (AfnData recipient : recipients) {
            if ((recipient.getAfnbnunamc().length() > 0)
                    && (recipient.getAfnpros() == JobRecipientEnum.Username.value)
                    && (recipient.getAfnbnunamc().equals(username))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same test as isUsername, but the record's name must be tagged UsernameByField, so here it
     * holds a field name rather than a user name.
     */
    public static boolean isUsernameField(AfnData[] recipients, String fieldname) {
        for (AfnData recipient : recipients) {
            if ((recipient.getAfnbnunamc().length() > 0)
                    && (recipient.getAfnpros() == JobRecipientEnum.UsernameByField.value)
                    && (recipient.getAfnbnunamc().equals(fieldname))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same test as isUsername, but for records tagged GroupnameByField.
     */
    public static boolean isWorkingGroupField(AfnData[] recipients, String fieldname) {
        for (AfnData recipient : recipients) {
            if ((recipient.getAfnbnunamc().length() > 0)
                    && (recipient.getAfnpros() == JobRecipientEnum.GroupnameByField.value)
                    && (recipient.getAfnbnunamc().equals(fieldname))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Per-record form of the isUsername test without the name comparison: non-empty name and the
     * Username kind code.
     */
    public static boolean isUserRecipient(AfnData recipient) {
        if ((recipient.getAfnbnunamc().length() > 0)
                && (recipient.getAfnpros() == JobRecipientEnum.Username.value)) {
            return true;
        }
        return false;
    }

    /**
     * Per-record test for the UsernameByField kind with a non-empty name.
     */
    public static boolean isUserInFieldsRecipient(AfnData recipient) {
        if ((recipient.getAfnbnunamc().length() > 0)
                && (recipient.getAfnpros() == JobRecipientEnum.UsernameByField.value)) {
            return true;
        }
        return false;
    }

    /**
     * Per-record test for the GroupnameByField kind with a non-empty name.
     */
    public static boolean isWorkingGroupInFieldsRecipient(AfnData recipient) {
        if ((recipient.getAfnbnunamc().length() > 0)
                && (recipient.getAfnpros() == JobRecipientEnum.GroupnameByField.value)) {
            return true;
        }
        return false;
    }

    /**
     * Only strictly positive group keys count here, whereas getWorkingGroups keeps any non-zero
     * key.
     */
    public static boolean isWorkgroupRecipient(AfnData recipient) {
        if ((recipient.getAfnagrkeyi() > 0)) {
            return true;
        }
        return false;
    }

    /**
     * Only strictly positive role keys count, matching the role section of getDescriptiveText.
     */
    public static boolean isRoleRecipient(AfnData recipient) {
        if ((recipient.getAfnrolkeyi() > 0)) {
            return true;
        }
        return false;
    }

    /**
     * Looks for curRecipient in recipients, first by reference and then by comparing group key,
     * name, role key, kind code and flags. All five must agree, so records that differ only in
     * flags are treated as different recipients.
     */
    public static boolean isRecipient(AfnData[] recipients, AfnData curRecipient) {
        if (recipients.length == 0) {
            return false;
        }
        for (AfnData recipient : recipients) {
            // The reference check is a shortcut for the common case where the same instance is
            // present, before any field is read.
            if (recipient == curRecipient) {
                return true;
            }
            if ((recipient.getAfnagrkeyi() == curRecipient.getAfnagrkeyi())
                    && (recipient.getAfnbnunamc().equals(curRecipient.getAfnbnunamc()))
                    && (recipient.getAfnrolkeyi() == curRecipient.getAfnrolkeyi())
                    && (recipient.getAfnpros() == curRecipient.getAfnpros())
                    && (recipient.getAfnflgi() == curRecipient.getAfnflgi())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Treats null as an empty array, so null equals both null and a zero-length array. Otherwise
     * the lengths must match and each element of either array must occur in the other by
     * isRecipient. Order is ignored, so [a, b] equals [b, a].
     */
    public static boolean isEqual(AfnData[] op1, AfnData[] op2) {
        if (op1 == op2) {
            return true;
        }
        // Reached only when op1 is null and op2 is not, because the identity check above already
        // caught the case where both are null.
        if (op1 == null) {
            return (op2.length == 0);
        }
        if (op2 == null) {
            return (op1.length == 0);
        }
        if (op1.length != op2.length) {
            return false;
        }

        // Position i is used only to step through both arrays together. Each step checks
        // membership in both directions.
        for (int i = 0; i < op1.length; i++) {
            if (!(isRecipient(op1, op2[i]) && isRecipient(op2, op1[i]))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Collects the names of Username records in array order, keeping duplicates. Arrays.stream
     * needs a non-null array, and when nothing matches the result is an empty array rather than
     * null.
     */
    @NonNull
    public static String[] getUserNames(AfnData[] recipients) {
        return Arrays.stream(recipients)
                .filter(afnData -> (afnData.getAfnbnunamc().length() > 0) && (afnData.getAfnpros() == JobRecipientEnum.Username.value))
                .map(AfnData::getAfnbnunamc)
                .toArray(String[]::new);
    }

    /**
     * Same as getUserNames, but also requires that FlagTools.isFlag reports bit value 4 set in the
     * record's flag word.
     */
    @NonNull
    public static String[] getAutoCompleteUserNames(AfnData[] recipients) {
        return Arrays.stream(recipients)
                .filter(afnData -> (afnData.getAfnbnunamc().length() > 0)
                        && (afnData.getAfnpros() == JobRecipientEnum.Username.value)
                        && FlagTools.isFlag(afnData.getAfnflgi(), 4))
                .map(AfnData::getAfnbnunamc)
                .toArray(String[]::new);
    }

    /**
     * Loop form of the same filter for UsernameByField records. The null check inside the loop
     * condition makes a null array give an empty result instead of throwing.
     */
    public static String[] getUserNamesByField(AfnData[] recipients) {
        List<String> list = new ArrayList<>();

        for (int i = 0; ((recipients != null) && (i < recipients.length)); i++) {
            if ((recipients[i].getAfnbnunamc().length() > 0)
                    && (recipients[i].getAfnpros() == JobRecipientEnum.UsernameByField.value)) {
                list.add(recipients[i].getAfnbnunamc());
            }
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Wraps each non-zero group key in a new AgrKeyObj. Negative keys are kept here, although
     * isWorkgroupRecipient would reject them.
     */
    public static AgrKeyObj[] getWorkingGroups(AfnData[] recipients) {
        return Arrays.stream(recipients)
                .filter(afnData -> afnData.getAfnagrkeyi() != 0)
                .map(afnData -> new AgrKeyObj(afnData.getAfnagrkeyi()))
                .toArray(AgrKeyObj[]::new);
    }

    /**
     * Adds the same flag-4 test used by getAutoCompleteUserNames to the getWorkingGroups filter.
     */
    public static AgrKeyObj[] getAutoCompleteWorkingGroups(AfnData[] recipients) {
        return Arrays.stream(recipients)
                .filter(afnData -> (afnData.getAfnagrkeyi() != 0) && FlagTools.isFlag(afnData.getAfnflgi(), 4))
                .map(afnData -> new AgrKeyObj(afnData.getAfnagrkeyi()))
                .toArray(AgrKeyObj[]::new);
    }

    /**
     * Returns the field names stored in GroupnameByField records. A null array gives an empty
     * array.
     */
    public static String[] getWorkingGroupsByField(AfnData[] recipients) {
        List<String> list = new ArrayList<>();

        for (int i = 0; ((recipients != null) && (i < recipients.length)); i++) {
            if ((recipients[i].getAfnbnunamc().length() > 0)
                    && (recipients[i].getAfnpros() == JobRecipientEnum.GroupnameByField.value)) {
                list.add(recipients[i].getAfnbnunamc());
            }
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Wraps each non-zero role key in a RolKeyObj, in array order.
     */
    public static RolKeyObj[] getRoles(AfnData[] recipients) {
        return Arrays.stream(recipients)
                .filter(afnData -> afnData.getAfnrolkeyi() != 0)
                .map(afnData -> new RolKeyObj(afnData.getAfnrolkeyi()))
                .toArray(RolKeyObj[]::new);
    }

    /**
     * Keeps only non-zero role keys whose records have flag value 4 set.
     */
    public static RolKeyObj[] getAutoCompleteRoles(AfnData[] recipients) {
        return Arrays.stream(recipients)
                .filter(afnData -> (afnData.getAfnrolkeyi() != 0) && FlagTools.isFlag(afnData.getAfnflgi(), 4))
                .map(afnData -> new RolKeyObj(afnData.getAfnrolkeyi()))
                .toArray(RolKeyObj[]::new);
    }

    /**
     * Returns a new array with the new Username records first, then all existing recipients. For
     * example, recipients [alice] with userNames ["bob", "alice"] yields [bob, alice], because the
     * new alice is dropped as already present.
     */
    public static AfnData[] addUserNames(AfnData[] recipients, String[] userNames) {
        // Returns the same array instance, which may be null, when there is nothing to add, so
        // callers cannot rely on getting a copy.
        if (userNames == null || userNames.length == 0) {
            return recipients;
        }
        AfnData tempData = null;
        List<AfnData> tempList = new ArrayList<AfnData>();

        // Each name becomes a fresh record carrying only the name and the Username kind code.
        // Duplicates within userNames are not merged with each other.
        for (String userName : userNames) {
            tempData = new AfnData();
            tempData.setAfnbnunamc(userName);
            tempData.setAfnpros(JobRecipientEnum.Username.value);
            tempList.add(tempData);
        }
        // With a null or empty recipients array nothing is filtered, and the result holds just the
        // new records.
        if ((recipients != null) && (recipients.length > 0)) {
            // Walks backwards so that remove(i) does not shift the indices still to be visited.
            // Duplicates are checked only against the existing array.
            for (int i = tempList.size() - 1; i >= 0; i--) {
                tempData = tempList.get(i);
                if (isUsername(recipients, tempData.getAfnbnunamc())) {
                    tempList.remove(i);
                }
            }
            // Existing recipients are appended unchanged and in their original order after the
            // surviving new ones.
            for (AfnData recipient : recipients) {
                tempList.add(recipient);
            }
        }
        return tempList.toArray(new AfnData[tempList.size()]);
    }

    /**
     * Same merge as addUserNames, except the new records are tagged UsernameByField and duplicates
     * are detected with isUsernameField.
     */
    public static AfnData[] addUserNamesByField(AfnData[] recipients, String[] userNames) {
        if (userNames == null || userNames.length == 0) {
            return recipients;
        }
        AfnData tempData = null;
        List<AfnData> tempList = new ArrayList<>();

        for (String userName : userNames) {
            tempData = new AfnData();
            tempData.setAfnbnunamc(userName);
            tempData.setAfnpros(JobRecipientEnum.UsernameByField.value);
            tempList.add(tempData);
        }
        if ((recipients != null) && (recipients.length > 0)) {
            for (int i = tempList.size() - 1; i >= 0; i--) {
                tempData = tempList.get(i);
                if (isUsernameField(recipients, tempData.getAfnbnunamc())) {
                    tempList.remove(i);
                }
            }
            for (AfnData recipient : recipients) {
                tempList.add(recipient);
            }
        }
        return tempList.toArray(new AfnData[tempList.size()]);
    }

    /**
     * Same merge keyed on working group: each new record carries only the group key, and a key is
     * skipped if any existing record already has it, whatever that record's kind.
     */
    public static AfnData[] addWorkingGroups(AfnData[] recipients, AgrKeyObj[] workGroupKeys) {
        if (workGroupKeys == null || workGroupKeys.length == 0) {
            return recipients;
        }
        AfnData tempData = null;
        List<AfnData> tempList = new ArrayList<>();

        for (AgrKeyObj workGroupKey : workGroupKeys) {
            // Only the group key is set on the new record. Its name, role and flags are left as
            // the AfnData constructor makes them.
            tempData = new AfnData();
            tempData.setAfnagrkeyi(workGroupKey.getAgrkeyi());
            tempList.add(tempData);
        }
        if ((recipients != null) && (recipients.length > 0)) {
            for (int i = tempList.size() - 1; i >= 0; i--) {
                tempData = tempList.get(i);
                if (isWorkingGroup(recipients, tempData.getAfnagrkeyi())) {
                    tempList.remove(i);
                }
            }
            for (AfnData recipient : recipients) {
                tempList.add(recipient);
            }
        }
        return tempList.toArray(new AfnData[tempList.size()]);
    }

    /**
     * Same merge for GroupnameByField records, with duplicates detected by isWorkingGroupField.
     * The userNames parameter holds field names.
     */
    public static AfnData[] addWorkingGroupsByField(AfnData[] recipients, String[] userNames) {
        if (userNames == null || userNames.length == 0) {
            return recipients;
        }
        AfnData tempData = null;
        List<AfnData> tempList = new ArrayList<AfnData>();

        for (String userName : userNames) {
            tempData = new AfnData();
            tempData.setAfnbnunamc(userName);
            tempData.setAfnpros(JobRecipientEnum.GroupnameByField.value);
            tempList.add(tempData);
        }
        if ((recipients != null) && (recipients.length > 0)) {
            for (int i = tempList.size() - 1; i >= 0; i--) {
                tempData = tempList.get(i);
                if (isWorkingGroupField(recipients, tempData.getAfnbnunamc())) {
                    tempList.remove(i);
                }
            }
            for (AfnData recipient : recipients) {
                tempList.add(recipient);
            }
        }
        return tempList.toArray(new AfnData[tempList.size()]);
    }

    /**
     * Same merge keyed on role: each new record carries only the role key, and a key already
     * present via isRole is skipped.
     */
    public static AfnData[] addRoles(AfnData[] recipients, RolKeyObj[] roleKeys) {
        if (roleKeys == null || roleKeys.length == 0) {
            return recipients;
        }
        AfnData tempData = null;
        List<AfnData> tempList = new ArrayList<AfnData>();

        for (RolKeyObj roleKey : roleKeys) {
            tempData = new AfnData();
            tempData.setAfnrolkeyi(roleKey.getRolkeyi());
            tempList.add(tempData);
        }
        if ((recipients != null) && (recipients.length > 0)) {
            for (int i = tempList.size() - 1; i >= 0; i--) {
                tempData = tempList.get(i);
                if (isRole(recipients, tempData.getAfnrolkeyi())) {
                    tempList.remove(i);
                }
            }
            for (AfnData recipient : recipients) {
                tempList.add(recipient);
            }
        }
        return tempList.toArray(new AfnData[tempList.size()]);
    }

    /**
     * Drops every Username record whose name appears in userNames and keeps all other records in
     * order. A record whose name matches but has another kind code stays.
     */
    public static AfnData[] removeUserNames(AfnData[] recipients, String[] userNames) {
        if (userNames == null || userNames.length == 0) {
            return recipients;
        }
        AfnData afnData = null;
        // Copies into an ArrayList because the list from Arrays.asList cannot shrink. This also
        // means recipients must be non-null whenever userNames is non-empty.
        List<AfnData> list = new ArrayList<AfnData>(Arrays.asList(recipients));

        // Backward iteration keeps the index valid after a removal, and break stops checking
        // further names for a record already removed.
        for (int i = list.size() - 1; i >= 0; i--) {
            afnData = list.get(i);
            if (afnData.getAfnpros() == JobRecipientEnum.Username.value) {
                for (String userName : userNames) {
                    if (userName.equals(afnData.getAfnbnunamc())) {
                        list.remove(i);
                        break;
                    }
                }
            }
        }
        return list.toArray(new AfnData[list.size()]);
    }

    public static AfnData[] removeUserNamesByField(AfnData[] recipients, String[] userNames) {
        if (userNames == null || userNames.length == 0) {
            return recipients;
        }
        AfnData afnData = null;
        List<AfnData> list = new ArrayList<AfnData>(Arrays.asList(recipients));

        for (int i = list.size() - 1; i >= 0; i--) {
            afnData = list.get(i);
            if (afnData.getAfnpros() == JobRecipientEnum.UsernameByField.value) {
                for (String userName : userNames) {
                    if (userName.equals(afnData.getAfnbnunamc())) {
                        list.remove(i);
                        break;
                    }
                }
            }
        }
        return list.toArray(new AfnData[list.size()]);
    }

    /**
     * Removes any record whose group key equals one of the given keys, with no kind-code check.
     * Passing key 0 would therefore remove every record without a group key.
     */
    public static AfnData[] removeWorkingGroups(AfnData[] recipients, AgrKeyObj[] workGroupKeys) {
        if (workGroupKeys == null || workGroupKeys.length == 0) {
            return recipients;
        }
        AfnData afnData = null;
        List<AfnData> list = new ArrayList<AfnData>(Arrays.asList(recipients));

        for (int i = list.size() - 1; i >= 0; i--) {
            afnData = list.get(i);
            // Stops at the first matching key so that list.remove(i) runs at most once per record.
            for (AgrKeyObj workGroupKey : workGroupKeys) {
                if (afnData.getAfnagrkeyi() == workGroupKey.getAgrkeyi()) {
                    list.remove(i);
                    break;
                }
            }
        }
        return list.toArray(new AfnData[list.size()]);
    }

    /**
     * Removes GroupnameByField records whose stored field name is listed. The parameter is named
     * userNames but holds group field names.
     */
    public static AfnData[] removeWorkingGroupsByField(AfnData[] recipients, String[] userNames) {
        if (userNames == null || userNames.length == 0) {
            return recipients;
        }
        AfnData afnData = null;
        List<AfnData> list = new ArrayList<AfnData>(Arrays.asList(recipients));

        for (int i = list.size() - 1; i >= 0; i--) {
            afnData = list.get(i);
            if (afnData.getAfnpros() == JobRecipientEnum.GroupnameByField.value) {
                for (String userName : userNames) {
                    if (userName.equals(afnData.getAfnbnunamc())) {
                        list.remove(i);
                        break;
                    }
                }
            }
        }
        return list.toArray(new AfnData[list.size()]);
    }

    /**
     * Removes any record whose role key matches one of the given keys, without checking its kind
     * code, using the same backward walk.
     */
    public static AfnData[] removeRoles(AfnData[] recipients, RolKeyObj[] roleKeys) {
        if (roleKeys == null || roleKeys.length == 0) {
            return recipients;
        }
        AfnData afnData = null;
        List<AfnData> list = new ArrayList<AfnData>(Arrays.asList(recipients));

        for (int i = list.size() - 1; i >= 0; i--) {
            afnData = list.get(i);
            for (RolKeyObj roleKey : roleKeys) {
                if (afnData.getAfnrolkeyi() == roleKey.getRolkeyi()) {
                    list.remove(i);
                    break;
                }
            }
        }
        return list.toArray(new AfnData[list.size()]);
    }

    /**
     * Returns the index of the first Username record with this exact name, or -1. A null array
     * also gives -1.
     */
    public static int findUserName(AfnData[] recipients, String userName) {
        for (int i = 0; ((recipients != null) && (i < recipients.length)); i++) {
            if ((recipients[i].getAfnbnunamc().length() > 0)
                    && (recipients[i].getAfnpros() == JobRecipientEnum.Username.value)
                    && (recipients[i].getAfnbnunamc().equals(userName))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Index of the first UsernameByField record with this field name, or -1.
     */
    public static int findUserNameByField(AfnData[] recipients, String userNameField) {
        for (int i = 0; ((recipients != null) && (i < recipients.length)); i++) {
            if ((recipients[i].getAfnbnunamc().length() > 0)
                    && (recipients[i].getAfnpros() == JobRecipientEnum.UsernameByField.value)
                    && (recipients[i].getAfnbnunamc().equals(userNameField))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Index of the first record with the given group key, or -1. workingGroupKey must be non-null
     * whenever the array has elements.
     */
    public static int findWorkingGroup(AfnData[] recipients, AgrKeyObj workingGroupKey) {
        for (int i = 0; ((recipients != null) && (i < recipients.length)); i++) {
            if (recipients[i].getAfnagrkeyi() == workingGroupKey.getAgrkeyi()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Index of the first GroupnameByField record with the given field name, or -1.
     */
    public static int findWorkingGroupByField(AfnData[] recipients, String userNameField) {
        for (int i = 0; ((recipients != null) && (i < recipients.length)); i++) {
            if ((recipients[i].getAfnbnunamc().length() > 0)
                    && (recipients[i].getAfnpros() == JobRecipientEnum.GroupnameByField.value)
                    && (recipients[i].getAfnbnunamc().equals(userNameField))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Index of the first record with the given role key, or -1. A non-null roleKey is needed once
     * any element is examined.
     */
    public static int findRole(AfnData[] recipients, RolKeyObj roleKey) {
        for (int i = 0; ((recipients != null) && (i < recipients.length)); i++) {
            if (recipients[i].getAfnrolkeyi() == roleKey.getRolkeyi()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Convenience overload that wraps the data provider in a
     * DefaultRecipientsDescriptiveTextFormatter and delegates to the formatter overload.
     */
    public static String getDescriptiveText(IDescriptiveTextDataProvider dataProvider, AfnData[] recipients) throws ComoException {
        return getDescriptiveText(new DefaultRecipientsDescriptiveTextFormatter(dataProvider), recipients);
    }

    /**
     * Emits up to five sections in fixed order: users, working groups, roles, users by field and
     * groups by field. A record meeting several section tests, such as a positive group key and a
     * Username name, is described in each of them.
     */
    public static String getDescriptiveText(IRecipientsDescriptiveTextFormatter formatter, AfnData[] recipients) throws ComoException {
        // Sorts the caller's array in place with a comparator built from the first element and the
        // argument 3. The array is therefore reordered after this call, and the guard avoids
        // reading element 0 of an empty array.
        if (recipients.length > 0) {
            Arrays.sort(recipients, DataSetComparator.createComparator(recipients[0], 3));
        }

        // Stays null until the first match of the current pass, so recipientsStart fires once per
        // non-empty section and never for an empty one.
        WfRecipientType currentRecipientType = null;

        // User
        for (int i = 0; i < recipients.length; i++) {
            if ((recipients[i].getAfnbnunamc().length() > 0) && recipients[i].getAfnpros() == JobRecipientEnum.Username.value) {
                if (currentRecipientType == null) {
                    currentRecipientType = WfRecipientType.USER;
                    formatter.recipientsStart(currentRecipientType);
                }
                formatter.describeRecipient(currentRecipientType, recipients[i]);
            }
        }
        // Closes the section only if it was opened. Resetting the type afterwards lets the next
        // pass open its own section.
        notifyAboutRecipientsEnd(formatter, currentRecipientType);
        currentRecipientType = null;

        // Workgroup
        for (int i = 0; i < recipients.length; i++) {
            // Uses the same strictly-positive test as isWorkgroupRecipient, so records with a zero
            // or negative group key are left out of this section.
            if ((recipients[i].getAfnagrkeyi() > 0)) {
                if (currentRecipientType == null) {
                    currentRecipientType = WfRecipientType.WORKGROUP;
                    formatter.recipientsStart(currentRecipientType);
                }
                formatter.describeRecipient(currentRecipientType, recipients[i]);
            }
        }
        notifyAboutRecipientsEnd(formatter, currentRecipientType);
        currentRecipientType = null;

        // Role
        for (int i = 0; i < recipients.length; i++) {
            // The role pass applies the positive-key rule of isRoleRecipient.
            if ((recipients[i].getAfnrolkeyi() > 0)) {
                if (currentRecipientType == null) {
                    currentRecipientType = WfRecipientType.ROLE;
                    formatter.recipientsStart(currentRecipientType);
                }
                formatter.describeRecipient(currentRecipientType, recipients[i]);
            }
        }
        notifyAboutRecipientsEnd(formatter, currentRecipientType);
        currentRecipientType = null;

        // User by field
        for (int i = 0; i < recipients.length; i++) {
            if ((recipients[i].getAfnbnunamc().length() > 0) && (recipients[i].getAfnpros() == JobRecipientEnum.UsernameByField.value)) {
                if (currentRecipientType == null) {
                    currentRecipientType = WfRecipientType.USER_BY_FIELD;
                    formatter.recipientsStart(currentRecipientType);
                }
                formatter.describeRecipient(currentRecipientType, recipients[i]);
            }
        }
        notifyAboutRecipientsEnd(formatter, currentRecipientType);
        currentRecipientType = null;

        // Group by field
        for (int i = 0; i < recipients.length; i++) {
            // Uses the same non-empty-name and GroupnameByField test as
            // isWorkingGroupInFieldsRecipient.
            if (recipients[i].getAfnbnunamc().length() > 0 && recipients[i].getAfnpros() == JobRecipientEnum.GroupnameByField.value) {
                if (currentRecipientType == null) {
                    currentRecipientType = WfRecipientType.WORKGROUP_BY_FIELD;
                    formatter.recipientsStart(currentRecipientType);
                }
                formatter.describeRecipient(currentRecipientType, recipients[i]);
            }
        }
        notifyAboutRecipientsEnd(formatter, currentRecipientType);
        currentRecipientType = null;

        // The formatter has collected all section output, so the result comes entirely from it.
        // With an empty array no section is opened and this returns whatever the formatter holds
        // unprompted.
        return formatter.getText();
    }

    /**
     * Keeps each recipientsEnd call paired with an earlier recipientsStart by doing nothing for a
     * section that never began.
     */
    private static void notifyAboutRecipientsEnd(IRecipientsDescriptiveTextFormatter formatter, WfRecipientType currentRecipientType) {
        if (currentRecipientType != null) {
            formatter.recipientsEnd(currentRecipientType);
        }
    }
}
