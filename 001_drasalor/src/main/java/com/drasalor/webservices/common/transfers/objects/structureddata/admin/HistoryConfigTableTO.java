/*
 * Holds one public int, kty, which starts at 0.
 */
package com.drasalor.webservices.common.transfers.objects.structureddata.admin;

public class HistoryConfigTableTO {

    public int kty = 0;
}
