/*
 * Final public-field record of a prefetch job: a status key, a destination with a placeholder
 * flag, an hour and minute kept as unchecked ints, and one boolean per hook kind.
 */
package com.drasalor.webservices.common.transfers.objects.admin;

public final class AdminPrefetchJobTO
{
    public int key = 0;
    public int statuskey = 0;
    public String destination = "";
    public boolean isPlaceholderDestination = false;
    public int time_hour = 0;
    public int time_minute = 0;
    public boolean hookDoc = false;
    public boolean hookVgb = false;
    public boolean hookProof = false;
    public boolean hookHires = false;
    public boolean hookPreview = false;
    public boolean hookAux = false;
    public boolean hookFpo = false;
    public boolean hookDocPreview = false;
    public boolean hookSnapshot = false;
}
