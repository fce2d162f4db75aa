/*
 * Carries four public fields with no initializers, so each starts at 0 or false.
 */
package com.drasalor.webservices.common.transfers.objects.structureddata.admin;

public class GenericPropertyListInitTO {

    public int kty;
    public int objType;
    public int objKey;
    public boolean showUnassigned;
}
