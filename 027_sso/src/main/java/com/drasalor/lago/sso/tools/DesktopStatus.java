package com.drasalor.lago.sso.tools;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Login state of desktop clients: the encrypted SSO token stored per client uuid, polled by the
 * client through the status endpoint. Kept in memory only.
 */
public final class DesktopStatus {

    private static final Map<String, String> STATUS_BY_UUID = new ConcurrentHashMap<>();

    private DesktopStatus() {
    }

    public static void setStatus(String uuid, String status) {
        STATUS_BY_UUID.put(uuid, status);
    }

    /**
     * The stored status, null while the client has not logged in.
     */
    public static String getStatus(String uuid) {
        return STATUS_BY_UUID.get(uuid);
    }
}
