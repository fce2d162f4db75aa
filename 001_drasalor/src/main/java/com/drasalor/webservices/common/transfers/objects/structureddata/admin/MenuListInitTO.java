package com.drasalor.webservices.common.transfers.objects.structureddata.admin;

/**
 * Menu list on application service
 */
public class MenuListInitTO {

    /**
     * Stays 0 unless the caller assigns a table key first.
     */
    public int kty = 0; // kty key
}
