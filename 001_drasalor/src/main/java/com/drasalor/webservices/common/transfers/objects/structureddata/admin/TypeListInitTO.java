package com.drasalor.webservices.common.transfers.objects.structureddata.admin;

public class TypeListInitTO {

    public int kty = 0; // kty key
    public int typeKey = 0; // type key

    /**
     * Explicit no-argument constructor; callers assign kty and typeKey afterwards.
     */
    public TypeListInitTO() {
        // key is zero
    }
}
