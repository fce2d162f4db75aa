/*
 * Public-field record of a user account with contact data, a password hash, seven workload values,
 * and role, kty and cluster assignments.
 */
package com.drasalor.webservices.common.transfers.objects.admin;

import com.drasalor.lago.model.enums.UserAuthorityType;

public class AdminLagoUserTO {
    public String name = "";

    public boolean mayeditktyandcluassignments = false;

    public int usertype = 0;
    public String lastlogin = "";
    public String lastloginencoded = "";
    public String passwordhash = "";
    public String fullname = "";
    public String phone = "";
    public String address = "";
    public String email = "";
    public String info = "";
    public String settings = "";

    public short authority = UserAuthorityType.LAGO.value;

    /**
     * workload1 to workload5 default to 8, workload6 and workload7 default to 0, and
     * workloadoverall defaults to 100.
     */
    public int workload1 = 8;
    public int workload2 = 8;
    public int workload3 = 8;
    public int workload4 = 8;
    public int workload5 = 8;
    public int workload6 = 0;
    public int workload7 = 0;

    public int workloadoverall = 100;

    /**
     * Roles and clusters exist both as strings and as int arrays, and nothing here keeps the two
     * forms in step.
     */
    public String assignedrolesStr = "";
    public String assignedclusterStr = "";
    public int[] assignedroles = null;
    public int[] assignedktys = null;
    public int[] assignedcluster = null;
}
