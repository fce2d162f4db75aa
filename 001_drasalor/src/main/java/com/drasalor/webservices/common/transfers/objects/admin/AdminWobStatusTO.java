/*
 * Public-field record of a status with its workplan key, status number, flags, three color
 * components, and assigned role and right keys, with the arrays starting null.
 */
package com.drasalor.webservices.common.transfers.objects.admin;

public class AdminWobStatusTO {
    public int key = 0;
    public String name = "";
    public int workplankey = 0;
    public boolean ismilestone = false;
    public boolean isrolebased = false;

    // number of status (status number)
    public int nums = 0;

    public int colorred = 0;
    public int colorgreen = 0;
    public int colorblue = 0;

    public int[] assignedroles = null;
    public int[] assignedrights = null;
}
