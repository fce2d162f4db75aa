/*
 * Pairs a kty value with a type value, both 0 by default.
 */
package com.drasalor.webservices.common.transfers.objects.structureddata.admin;

public class RulesListInitTO {

    public int kty = 0;
    public int type = 0;
}
