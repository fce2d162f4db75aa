package com.drasalor.lago.managers.workgroups;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.managers.UserMgr;
import com.drasalor.lago.managers.WorkgroupMgr;
import com.drasalor.lago.model.datasets.AgrData;
import com.drasalor.lago.model.datasets.AgrKeyObj;
import com.drasalor.lago.model.datasets.BazData;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.resources.enums.ErrorTypeResId;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Caches assignments for workgroups and 
 * allows getting the users of a group.
 * 
 *
 */
public class GroupCacher {

  private WorkgroupMgr workgroupMgr;
  private UserMgr userMgr;
  private final AgrKeyObj[] workgroups;
  private BazData[] assignments;
  private BnuData[] allUser = null;
  private String errorTxt = null;

  /**
   * Constructor.
   * 
   * @param workgroups
   *          workgroups, the workgroups to cache
   * @param sid
   *          sid, the session
   * @throws ComoException
   *           in case of access error to database
   */
  public GroupCacher(AgrKeyObj[] workgroups, String sid) throws ComoException {
    // Assignments and all users are loaded once, here. Later lookups read only these arrays, so
    // changes made after construction are not seen.
    this.workgroups = workgroups;
    workgroupMgr = new WorkgroupMgr(sid);
    userMgr = new UserMgr(sid);
    assignments = loadAssignments();
    allUser = loadUser();
  }

  /**
   * Constructor.
   * 
   * @param workgroupsData
   *          workgroupsData, the workgroups to
   *          cache
   * @param sid
   *          sid, the session
   * @throws ComoException
   *           in case of access error to database
   */
  public GroupCacher(AgrData[] workgroupsData, String sid) throws ComoException {
    // Converts each AgrData to its key, keeping the order.
    this(getKeys(workgroupsData), sid);
  }

  /**
   * Return the {@link BnuData}s of all users of a workgoup.
   * 
   * @param group
   *          group, the workgroup
   * @return {@link BnuData} BnuData[], the users of the workgroup
   */
  public BnuData[] getUsersOfWorkGroup(AgrKeyObj group) {
    // Assigned users missing from the user list are skipped, and their names are added to the
    // error text instead of failing the call.
    BnuData[] retval = null;
    BnuKeyObj[] userKeys = getUserKeysOfWorkGroup(group);
    List<BnuData> temp = new ArrayList<BnuData>();
    // The result follows the order of the cached assignments.
    for (int i = 0; i < userKeys.length; i++) {
      BnuKeyObj bnuKeyObj = userKeys[i];
      BnuData bnuData = getUserDetails(bnuKeyObj);
      if (bnuData != null) {
        temp.add(bnuData);
      }
    }
    retval = temp.toArray(new BnuData[temp.size()]);
    return retval;
  }

  private BnuData getUserDetails(BnuKeyObj bnuKeyObj) {
    BnuData retval = null;
    // Users are matched by bnunamc and the first match wins. equals is called on each cached
    // user's name.
    for (int i = 0; i < allUser.length; i++) {
      BnuData bnuData = allUser[i];
      if (bnuData.getBnunamc().equals(bnuKeyObj.getBnunamc())) {
        retval = bnuData;
        break;
      }
    }
    // Error text builds up over the life of this instance. The first missing user adds the
    // localized prefix plus a space, and later ones are joined by ", ". For example, prefix "P"
    // with users a and b gives "P a, b".
    if (retval == null) {
      if (StringTools.isEmpty(errorTxt)) {
        errorTxt = ResourceMgr.getInstance(Locale.getDefault()).getText(
            ErrorTypeResId.USERS_NOT_EXISTING) + " ";
      } else {
        errorTxt += ", ";
      }
      errorTxt += bnuKeyObj.getBnunamc();
      Logger.APPLICATION.error("User not found: " + bnuKeyObj.getBnunamc());
    }
    return retval;
  }

  /**
   * Retruns the {@link BnuKeyObj}s of all user members of the given workgroup.
   * 
   * @param group
   *          the workgroup
   * @return BnuKeyObj[], the user members
   */
  public BnuKeyObj[] getUserKeysOfWorkGroup(AgrKeyObj group) {
    BnuKeyObj[] retval = null;
    // Fails through SafeGuard for groups not passed to the constructor, because their assignments
    // were never loaded.
    assertInCache(group);
    List<BnuKeyObj> temp = new ArrayList<BnuKeyObj>();
    for (int i = 0; i < assignments.length; i++) {
      BazData bazData = assignments[i];
      // Assignments are matched to the group by agrkeyi.
      if (bazData.getBazagrkeyi() == group.getAgrkeyi()) {
        temp.add(new BnuKeyObj(bazData.getBazbnunamc()));
      }
    }
    retval = temp.toArray(new BnuKeyObj[temp.size()]);
    return retval;
  }

  private void assertInCache(AgrKeyObj group) {
    boolean foundWorkgroup = false;
    for (int i = 0; i < workgroups.length; i++) {
      AgrKeyObj agrKeyObj = workgroups[i];
      if (agrKeyObj.getAgrkeyi() == group.getAgrkeyi()) {
        foundWorkgroup = true;
        break;
      }
    }
    SafeGuard.isTrue(foundWorkgroup, "The workgroup " + group.getAgrkeyi() + " is not in Cache!");
  }

  private final BazData[] loadAssignments() throws ComoException {
    BazData[] allAssignments = workgroupMgr.getAssignmentsOfWorkgroups(workgroups);
    return allAssignments;
  }

  private BnuData[] loadUser() throws ComoException {
    return userMgr.getAllUsers();
  }

  private static AgrKeyObj[] getKeys(AgrData[] agrDatas) {
    AgrKeyObj[] retval = new AgrKeyObj[agrDatas.length];
    for (int i = 0; i < retval.length; i++) {
      retval[i] = agrDatas[i].createKeyObj();
    }
    return retval;
  }

  /**
   * Null until a missing user has been met, and never reset afterwards.
   */
  public String getError() {
    return errorTxt;
  }
}
