/*
 * Public-field record of a department with a parent key, three color components and workgroup
 * keys. toDate and fromDate start as null, not as empty strings.
 */
package com.drasalor.webservices.common.transfers.objects.admin;

public class AdminDepartmentTO {
    public int key = 0;
    public int parentKey = 0;

    public String name = "";
    public int kty = 0;
    public String importkey = "";

    public int colorred = 0;
    public int colorgreen = 0;
    public int colorblue = 0;
    
    public String toDate;
    public String fromDate;
    
    public int[] assignedworkgroupkeys = null;
    
    public int tristateRightsSufficient = -1;
}
