/*
 * Public-field record for one cluster, with its kty, ktyname and two default keys.
 */
package com.drasalor.webservices.common.transfers.objects.admin;

public class AdminClusterTO {
    public int key = 0;
    public int kty = 0;
    public String name = "";

    public String ktyname = "";
    public int defaultkvt = 0;
    public int defaultvgb = 0;
}
