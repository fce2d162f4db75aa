/*
 * Computes the access rights each status grants, given the statuses, the status-role assignments
 * and the roles. investigate is the entry point. It indexes statuses and roles by key, groups each
 * status's assigned roles, and marks a workplan role based once any of its statuses has an
 * assignment. It then builds one StatusData per status. Each instance fixes its role-independent
 * rights and per-role rights at construction. getRights combines them for a user's roles.
 */
package com.drasalor.lago.lfc.rights.internal;

import com.drasalor.lago.lfc.rights.model.MutableRights;
import com.drasalor.lago.lfc.rights.model.Rights;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.RolData;
import com.drasalor.lago.model.datasets.RolKeyObj;
import com.drasalor.lago.model.datasets.SrzData;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StaKeyObj;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StatusData {

  // ---------------------------------------------------------------------------
  // STATIC
  // ---------------------------------------------------------------------------

  static StatusData[] investigate(StaData[] stas, SrzData[] srzs, RolData[] rols) {

    // Statuses are indexed by key; a duplicate key keeps the last entry in the array.
    Map<StaKeyObj, StaData> stamap = HashMap.newHashMap(stas.length);
    for (int i = 0; i < stas.length; i++) {
      stamap.put(stas[i].createKeyObj(), stas[i]);
    }

    Map<RolKeyObj, RolData> rolmap = HashMap.newHashMap(rols.length);
    for (int i = 0; i < rols.length; i++) {
      rolmap.put(rols[i].createKeyObj(), rols[i]);
    }

    // Collect the roles assigned to each status and the workplans that use roles
    Map<StaKeyObj, List<RolData>> srzmap = new HashMap<>();
    // A workplan enters this set as soon as one of its statuses has an assignment, which makes
    // every status of that workplan role based.
    Set<AbpKeyObj> rolebasedWorkplans = new HashSet<>();
    for (int i = 0; i < srzs.length; i++) {

      // Each assignment must reference a status present in stas, since its workplan key is read
      // from the looked-up status.
      StaKeyObj stakey = new StaKeyObj(srzs[i].getSrzstakeys());
      RolKeyObj rolkey = new RolKeyObj(srzs[i].getSrzrolkeyi());

      StaData stadata = stamap.get(stakey);
      RolData roldata = rolmap.get(rolkey);

      AbpKeyObj abpkey = new AbpKeyObj(stadata.getStaabpkeyi());

      List<RolData> rollist = srzmap.get(stakey);

      // Lists are created lazily, so statuses without assignments have no entry in srzmap.
      if (null == rollist) {
        rollist = new ArrayList<>();
        srzmap.put(stakey, rollist);
      }

      rollist.add(roldata);
      rolebasedWorkplans.add(abpkey);

    }

    // Create a status item for each status
    List<StatusData> result = new ArrayList<>(stas.length);

    for (int i = 0; i < stas.length; i++) {

      StaKeyObj stakey = new StaKeyObj(stas[i].getStakeys());
      AbpKeyObj abpkey = new AbpKeyObj(stas[i].getStaabpkeyi());

      boolean isrolebased = rolebasedWorkplans.contains(abpkey);
      // Example: workplan W has status S1 with role R1 and status S2 with no assignment; both get
      // isrolebased true, S1 gets [R1] and S2 gets null, so S2 has an empty role map and no user
      // may access it.
      List<RolData> rollist = isrolebased ? srzmap.get(stakey) : null;

      StatusData statusdata = new StatusData(stas[i], isrolebased, rollist);

      result.add(statusdata);
    }

    return result.toArray(new StatusData[result.size()]);
  }

  // ---------------------------------------------------------------------------
  final StaKeyObj key;
  final String statusname;
  final boolean isRolebased;
  private final Map<RolKeyObj, Rights> roleRightsMap;
  private final Rights roleIndependantStatusRights;

  // ---------------------------------------------------------------------------
  private StatusData(StaData sta, boolean isRolebased, List<RolData> roles) {

    this.key = sta.createKeyObj();
    this.statusname = sta.getStabezc();
    this.isRolebased = isRolebased;

    // The expected role count sizes the map; null roles give an empty map.
    roleRightsMap = HashMap.newHashMap(null == roles ? 0 : roles.size());

    MutableRights statusRights = new MutableRights(sta);

    if (!this.isRolebased) {

      statusRights.add(Rights.defaultStatusRights);
      // Without CMKAT_PAGE_IN_HANDLING on the status itself, the page-in-handling rights that the
      // defaults may have added are stripped again.
      if (!statusRights.isRightsFlagSet(RightsFlagEnum.CMKAT_PAGE_IN_HANDLING)) {
        statusRights.remove(Rights.pageInHandlingStatusRights);
      }

      roleIndependantStatusRights = new Rights(statusRights);

    } else {

      // A status with assigned roles always grants the page-in-handling flag
      if (null != roles && !roles.isEmpty()) {
        // An empty or null role list leaves the flag as the status data set it.
        statusRights.add(RightsFlagEnum.CMKAT_PAGE_IN_HANDLING);
      }

      MutableRights roleIndependantStatusRights = new MutableRights(statusRights);
      // Only flags in the shared role-independent mask survive; everything else must come from the
      // user's roles in getRights.
      roleIndependantStatusRights.intersection(Rights.roleIndependantStatusRights);
      this.roleIndependantStatusRights = new Rights(roleIndependantStatusRights);

    }

    // A role listed twice for this status overwrites its own entry with equal rights.
    if (null != roles) {
      for (int i = 0; i < roles.size(); i++) {
        RolData roldata = roles.get(i);
        roleRightsMap.put(roldata.createKeyObj(), new Rights(roldata));
      }
    }

  }

  // ---------------------------------------------------------------------------
  private boolean mayAccess(RolKeyObj[] roles2respect) {

    if (isRolebased) {

      List<RolKeyObj> userRoles = new ArrayList<>();
      if (null != roles2respect) {
        userRoles.addAll(Arrays.asList(roles2respect));
      }

      // Access for a role based status needs at least one user role assigned to this status; null
      // or empty input always yields false.
      userRoles.retainAll(roleRightsMap.keySet());

      return !userRoles.isEmpty();

    } else {
      return true;
    }

  }

  // ---------------------------------------------------------------------------
  /**
   * Accumulates the rights of the specified roles. If no roles are specified, no roles from the
   * database will be added
   *
   * @param roles2respect the roles of the user, may be null
   * @param strictRoleCheck whether only roles assigned to this status are respected
   * @return The accumulated rights
   */
  Rights getRights(RolKeyObj[] roles2respect, boolean strictRoleCheck) {

    if (!mayAccess(roles2respect)) {
      // A fresh Rights copy is returned, so callers cannot alter the shared noRights instance.
      return new Rights(Rights.noRights);
    }

    // Non rolebased status does not care about roles!
    if (isRolebased) {

      // The base rights are copied so that adding role rights never changes the cached
      // role-independent rights.
      MutableRights rights = new MutableRights(roleIndependantStatusRights);

      List<RolKeyObj> userRoles = new ArrayList<>();
      if (null != roles2respect) {
        userRoles.addAll(Arrays.asList(roles2respect));
      }
      if (strictRoleCheck) {
        userRoles.retainAll(roleRightsMap.keySet());
      }

      // Each matching role's rights are added onto the base, so the result is the role-independent
      // rights plus the rights of every assigned user role.
      for (RolKeyObj rolKeyObj : userRoles) {
        if (roleRightsMap.containsKey(rolKeyObj)) {
          rights.add(roleRightsMap.get(rolKeyObj));
        }
      }

      return new Rights(rights);

    } else {

      // The cached instance is returned as is, so every caller shares the same object.
      return roleIndependantStatusRights;
    }

  }

  public Rights getRoleIndependantStatusRights() {
    return roleIndependantStatusRights;
  }

  // ---------------------------------------------------------------------------
  // Override
  // ---------------------------------------------------------------------------

  @Override
  public int hashCode() {
    // The hash depends only on the status key.
    return key.hashCode();
  }

  @Override
  public final boolean equals(Object o) {
    if (o == this) {
      return true;
    } else if (o instanceof StatusData ref) {
      // Keys are compared by reference, so two instances are equal only if they hold the same key
      // object.
      if (ref.key == key) {
        return true;
      }
    }
    return false;
  }

  @Override
  public String toString() {
    return "Status '" + statusname + "'[" + key.getStakeys() + ",rolebased=" + isRolebased + "]";
  }
}
