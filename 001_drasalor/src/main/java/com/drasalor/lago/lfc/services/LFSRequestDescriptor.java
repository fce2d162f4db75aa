package com.drasalor.lago.lfc.services;

import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.common.tools.misc.OS;

/**
 * Data Access Object für die Daten, die im Request übermittelt werden, um
 * Dokumente vom der LFS herunterzuladen.
 */
public class LFSRequestDescriptor {

    /**
     * When set, this takes precedence over sessionId when the download URL is built. If neither is
     * set, URL building fails.
     */
    private LagoUser lagoUser = null;
    private String sessionId = null;

    /**
     * File type and key identify the document and cannot change after construction.
     */
    private final FileTypes fileType;

    private final int key;
    /**
     * Stays 0 unless setVersion is called, and then goes into the URL path as is.
     */
    private int version = 0;

    /**
     * A null or blank name leaves the name parameter out of the download URL.
     */
    private String downloadName = null;

    /**
     * When null, the URL carries no stripMacBinary parameter.
     */
    private OS clientPlatform;

    /**
     * @param fileType
     *            der Dateityp des herunterzuladenden Dokuments
     * @param key
     *            der Schlüssel des herunterzuladenden Dokuments
     */
    public LFSRequestDescriptor(final FileTypes fileType, final int key) {
        this.fileType = fileType;
        this.key = key;
    }

    public FileTypes getFileType() {
        return fileType;
    }

    /**
     * Liefert den Key des herunterzuladenden Dokuments.
     *
     * @return der Key
     */
    public int getKey() {
        return key;
    }

    /**
     * Liefert die Version des herunterzuladenden Dokuments.
     *
     * @return die Version des Dokuments
     */
    public int getVersion() {
        return version;
    }

    public void setVersion(final int version) {
        this.version = version;
    }

    /**
     * Liefert den Dateinamen, der dem Benutzer beim Download des Dokuments
     * vorgeschlagen werden soll, oder {@code null}, wenn kein solcher Wunsch
     * geäußert wurde.
     *
     * @return der Dateiname
     */
    public String getDownloadName() {
        return downloadName;
    }

    public void setDownloadName(final String downloadName) {
        this.downloadName = downloadName;
    }

    public LagoUser getLagoUser() {
        return lagoUser;
    }

    public void setLagoUser(final LagoUser lagoUser) {
        this.lagoUser = lagoUser;
    }

    /**
     * Liefert die Session-Id.
     *
     * @return die Session-Id
     */
    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(final String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Returns the desktop platform on which the document will be displayed.
     *
     * @return if not set, {@code null}
     */
    public OS getClientPlatform() {
        return clientPlatform;
    }

    public void setClientPlatform(final OS clientPlatform) {
        this.clientPlatform = clientPlatform;
    }

    /**
     * Erstellt eine LFSRequestDescriptor-Instanz, durch die das durch den
     * fileType, key identifizierte Objekt abgerufen werden kann. Die
     * LagoUser-Information wird allerdings nicht gesetzt.
     *
     * @param sessionId
     *            die SID des Anmeldeobjekts, in dessen Kontext das Dokument
     *            abgerufen werden soll
     */
    public static LFSRequestDescriptor createLFSRequestDescriptor(final String sessionId,
                                                                  final FileTypes fileType,
                                                                  final int key) {

        // Only the session id is set, so the URL gets a sid parameter and no authToken.
        final LFSRequestDescriptor result = new LFSRequestDescriptor(fileType, key);
        result.setSessionId(sessionId);

        return result;
    }

}
