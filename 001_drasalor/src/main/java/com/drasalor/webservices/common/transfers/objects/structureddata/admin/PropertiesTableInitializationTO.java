/*
 * Groups three public int settings, each starting at 0 until a caller sets it.
 */
package com.drasalor.webservices.common.transfers.objects.structureddata.admin;

public class PropertiesTableInitializationTO {

    public int fty = 0;
    public int category = 0;
    public int catalogType = 0;

}
