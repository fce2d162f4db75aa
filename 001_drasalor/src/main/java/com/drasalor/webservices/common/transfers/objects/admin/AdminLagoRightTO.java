/*
 * Public-field record of one right: name, unique id, description and group id.
 */
package com.drasalor.webservices.common.transfers.objects.admin;

public class AdminLagoRightTO {

    public String name = "";
    public int uniqueId = 0;
    public String description = "";
    public int groupId = 0;
}
