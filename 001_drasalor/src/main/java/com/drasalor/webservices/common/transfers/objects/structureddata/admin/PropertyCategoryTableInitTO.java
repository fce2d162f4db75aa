/*
 * Holds two public int fields, kty and hirParent, both starting at 0.
 */
package com.drasalor.webservices.common.transfers.objects.structureddata.admin;

public class PropertyCategoryTableInitTO {

    public int kty = 0;
    public int hirParent = 0;

}
