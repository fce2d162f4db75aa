/*
 * Holds the workgroup keys and user name keys of an assignment, plus a display string, and
 * converts between that form and ObzData rows, where a row names either a workgroup by key or a
 * user by name. The factory methods replace null inputs with empty lists, so neither list is ever
 * null. The static helpers split or render raw ObzData arrays without building an instance.
 * Equality and hash code use only the two lists; the display string is used by toString alone.
 */
package com.drasalor.lago.lfc.interaction.workflow;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.dao.IDataSetLoader;
import com.drasalor.lago.model.datasets.AgrData;
import com.drasalor.lago.model.datasets.AgrKeyObj;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.ObzData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UserAssignments {

  private final List<AgrKeyObj> workgoups;
  private final List<BnuKeyObj> users;
  private final String representation;

  /**
   * Keeps the given list objects themselves; representation may be null.
   */
  private UserAssignments(List<AgrKeyObj> workgoups, List<BnuKeyObj> users, String representation) {
    if (users == null) { throw new IllegalArgumentException("The parameter users may not be NULL!"); }
    if (workgoups == null) { throw new IllegalArgumentException("The parameter workgoups may not be NULL!"); }
    this.workgoups = workgoups;
    this.users = users;
    this.representation = representation;
  }

  /**
   * Arrays.asList yields fixed-size lists backed by the given arrays, so later writes to those
   * arrays show through and adding to the lists fails.
   */
  public static UserAssignments valueOf(AgrKeyObj[] workgroups, BnuKeyObj[] users, String representation) {
    return new UserAssignments(Arrays.asList(workgroups != null ? workgroups : new AgrKeyObj[0]), Arrays.asList(users != null ? users : new BnuKeyObj[0]), representation);
  }

  /**
   * The given lists are kept as they are, not copied, so later changes by the caller show in this
   * object.
   */
  public static UserAssignments valueOf(List<AgrKeyObj> workgoups,List<BnuKeyObj> users, String representation){
    return new UserAssignments(workgoups != null ? workgoups : new ArrayList<AgrKeyObj>(), users != null ? users : new ArrayList<BnuKeyObj>(), representation);
  }
  /**
   * A row counts as a workgroup when its key is positive, else as a user when its name is
   * non-empty; rows with neither are skipped. A row without a positive key needs a non-null name,
   * because length() is called on it.
   */
  public static UserAssignments valueOf(ObzData[] obzDatas, String representation) {
    List<AgrKeyObj> workGroups = new ArrayList<AgrKeyObj>();
    List<BnuKeyObj> users = new ArrayList<BnuKeyObj>();
    if (obzDatas != null) {
      for (ObzData obzData : obzDatas) {
        if (obzData.getObzagrkeyi() > 0) {
          workGroups.add(new AgrKeyObj(obzData.getObzagrkeyi()));
        }
        else if (obzData.getObzbnunamc().length() > 0) {
          users.add(new BnuKeyObj(obzData.getObzbnunamc()));
        }
      }
    }

    return new UserAssignments(workGroups, users, representation);
  }

  public List<AgrKeyObj> getWorkgoups() {
    return workgoups;
  }

  public List<BnuKeyObj> getUsers() {
    return users;
  }

  /**
   * Builds one row per workgroup, then one per user, each with only its key or its name set; 2
   * workgroups and 1 user give 3 rows in that order.
   */
  public List<ObzData> toObzData() {
    List<ObzData> retval = new ArrayList<ObzData>();

    for (AgrKeyObj workgroup : workgoups) {
      ObzData obzData = new ObzData();
      obzData.setObzagrkeyi(workgroup.getAgrkeyi());
      retval.add(obzData);
    }
    for (BnuKeyObj user : users) {
      ObzData obzData = new ObzData();
      obzData.setObzbnunamc(user.getBnunamc());
      retval.add(obzData);
    }

    return retval;
  }

  /**
   * Any non-zero key counts here, negative ones included; a null array gives an empty result.
   */
  public static AgrKeyObj[] getWorkgroups(final ObzData[] assignments) {
    ArrayList<AgrKeyObj> workgroupKeys = new ArrayList<AgrKeyObj>();
    for (int i = 0; null != assignments && i < assignments.length; i++) {
      if (assignments[i].getObzagrkeyi() != 0) {
        workgroupKeys.add(new AgrKeyObj(assignments[i].getObzagrkeyi()));
      }
    }
    return workgroupKeys.toArray(new AgrKeyObj[workgroupKeys.size()]);
  }

  /**
   * Takes every row with workgroup key 0 as a user, empty names included, so together with
   * getWorkgroups each row lands on exactly one side.
   */
  public static BnuKeyObj[] getUsers(final ObzData[] assignments) {
    ArrayList<BnuKeyObj> userKeys = new ArrayList<BnuKeyObj>();
    for (int i = 0; null != assignments && i < assignments.length; i++) {
      if (assignments[i].getObzagrkeyi() == 0) {
        userKeys.add(new BnuKeyObj(assignments[i].getObzbnunamc()));
      }
    }
    return userKeys.toArray(new BnuKeyObj[userKeys.size()]);
  }

  /**
   * Joins the workgroup names, as loaded and sorted by the data set loader, then the user names of
   * rows with key 0, with ';' between them; workgroups A and B and user x give "A;B;x". If loading
   * fails, the error is logged and its localized message is returned instead of the list.
   */
  public static String assignmentsAsString(final IDataSetLoader daoMgr, final ObzData[] assignments) {
    SafeGuard.notNull(daoMgr, IDataSetLoader.class.getName());
    AgrData[] workgroups = null;
    StringBuilder assignmentString = new StringBuilder();
    try {
      workgroups = daoMgr.loadSorted(getWorkgroups(assignments), AgrData.class);
    } catch (ComoException e) {
      Logger.APPLICATION.log(e);
      return e.getLocalizedMessage();
    }
    for (int i= 0; (null != workgroups && i < workgroups.length); i++) {
      if (i > 0) {
        assignmentString.append(';');
      }
      assignmentString.append(workgroups[i].getAgrbezc());
    }
    for (int j = 0; null != assignments && j < assignments.length; j++) {
      if (assignments[j].getObzagrkeyi() == 0) {
        // Checks the builder rather than the index, so no leading ';' appears when there are no
        // workgroup names.
        if (assignmentString.length() > 0) {
          assignmentString.append(';');
        }
        assignmentString.append(assignments[j].getObzbnunamc());
      }
    }
    return assignmentString.toString();
  }

  /**
   * Returns only the display string given at creation, which can be null.
   */
  @Override
  public String toString() {
    return representation;
  }

  /**
   * List hash and equality depend on order, so the same members in another order give unequal
   * assignments; representation plays no part.
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((users == null) ? 0 : users.hashCode());
    result = prime * result + ((workgoups == null) ? 0 : workgoups.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null) return false;
    if (getClass() != obj.getClass()) return false;
    UserAssignments other = (UserAssignments) obj;
    if (users == null) {
      if (other.users != null) return false;
    }
    else if (!users.equals(other.users)) return false;
    if (workgoups == null) {
      if (other.workgoups != null) return false;
    }
    else if (!workgoups.equals(other.workgoups)) return false;
    return true;
  }
}
