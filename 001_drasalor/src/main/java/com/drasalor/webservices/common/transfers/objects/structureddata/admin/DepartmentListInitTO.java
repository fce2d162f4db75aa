package com.drasalor.webservices.common.transfers.objects.structureddata.admin;

/**
 * Department list on application service
 */
public class DepartmentListInitTO {

    /**
     * Both keys stay 0 unless the caller sets them before sending.
     */
    public int ktyKey = 0; // kty key
    public int depKey = 0; // department key

}
