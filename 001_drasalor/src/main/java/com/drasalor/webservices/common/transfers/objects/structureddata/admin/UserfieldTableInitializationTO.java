/*
 * Carries a table name and two int settings; tableName starts empty, not null.
 */
package com.drasalor.webservices.common.transfers.objects.structureddata.admin;

public class UserfieldTableInitializationTO {

    public String tableName = "";
    public int masterObj = 0;
    public int catalogType = 0;

}
