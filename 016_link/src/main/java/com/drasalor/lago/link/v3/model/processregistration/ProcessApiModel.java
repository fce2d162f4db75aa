package com.drasalor.lago.link.v3.model.processregistration;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * One process as returned by the API. Every setter stores its argument as given, with no check,
 * trimming or copy, so the rules noted at the fields are kept by callers, not here. Int fields
 * read 0 and String fields read null until they are set.
 */
@Schema
public class ProcessApiModel extends BaseApiModel {
    /**
     * As a primitive int, an unset id reads as 0 and cannot be told apart from a real id of 0.
     */
    private int processId;                        // Die ID des Vorgangs
    private int applicationId;                    // Die ID der Applikation, von die der Vorgang aufgerufen wurde
    /**
     * The fixed length of 10 characters is not enforced here. Shorter, longer or null values are
     * kept unchanged.
     */
    private String applicationVersion;            // Die Version der Applikation, von der der Vorgang aufgerufen wurde (10 Zeichen festep. Länge)
    private String info;                          // Die Info zur Applikation, von der der Vorgang aufgerufen wurde
    private String displayName;                   // Anzeigename des Vorgangs
    private String serviceName;                   // Service-Name des Vorgangs (0) (Wert sollte WSDL-konform sein (http://www.w3.org/TR/REC-xml-names/))
    private String serviceURL;                    // Url des Einstiegspunkts bei Service-Vorgängen (0).
    /**
     * Kept as one int exactly as received. This class does not read or combine any single bit.
     */
    private int flags;                            // Verschiedene Ein- und Ausgangsflags.
    /**
     * Both timestamps stay Strings. Nothing here parses them, checks their format or converts them
     * to UTC.
     */
    private String processCreationDate;           // Erstell-Zeitstempel des Vorgangs als UTC timtestamp
    private String processLastModificationDate;   // Letzter Änderungs-Zeitstempel des Vorgangs als UTC timtestamp
    /**
     * lf1i to lf5i read 0 when unset, and vf1c to vf5c read null. The same ten fields, with the
     * same names and types, also appear in the registration and update models.
     */
    private int lf1i;                             // Javascript-Hilfsmerker.
    private int lf2i;                             // Javascript-Hilfsmerker.
    private int lf3i;                             // Javascript-Hilfsmerker.
    private int lf4i;                             // Javascript-Hilfsmerker.
    private int lf5i;                             // Javascript-Hilfsmerker.
    private String vf1c;                          // Javascript-Hilfsmerker.
    private String vf2c;                          // Javascript-Hilfsmerker.
    private String vf3c;                          // Javascript-Hilfsmerker.
    private String vf4c;                          // Javascript-Hilfsmerker.
    private String vf5c;                          // Javascript-Hilfsmerker.

    /**
     * Returns the processId.
     *
     * @return  processId.
     */
    public int getProcessId() {
        return processId;
    }

    /**
     * sets the processId.
     *
     * @param   processId   the processId.
     */
    public void setProcessId(final int processId) {
        this.processId = processId;
    }

    /**
     * Returns the applicationId.
     *
     * @return  applicationId.
     */
    public int getApplicationId() {
        return applicationId;
    }

    /**
     * sets the applicationId.
     *
     * @param   applicationId   the applicationId.
     */
    public void setApplicationId(final int applicationId) {
        this.applicationId = applicationId;
    }

    /**
     * Returns the applicationVersion.
     *
     * @return  applicationVersion.
     */
    public String getApplicationVersion() {
        return applicationVersion;
    }

    /**
     * sets the applicationVersion.
     *
     * @param   applicationVersion   the applicationVersion.
     */
    public void setApplicationVersion(final String applicationVersion) {
        // Stored unchanged. A value that is not 10 characters long is neither padded nor cut.
        this.applicationVersion = applicationVersion;
    }

    /**
     * Returns the info.
     *
     * @return  info.
     */
    public String getInfo() {
        return info;
    }

    /**
     * sets the info.
     *
     * @param   info   the info.
     */
    public void setInfo(final String info) {
        this.info = info;
    }

    /**
     * Returns the displayName.
     *
     * @return  displayName.
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * sets the displayName.
     *
     * @param   displayName   the displayName.
     */
    public void setDisplayName(final String displayName) {
        this.displayName = displayName;
    }

    /**
     * Returns the serviceName.
     *
     * @return  serviceName.
     */
    public String getServiceName() {
        return serviceName;
    }

    /**
     * sets the serviceName.
     *
     * @param   serviceName   the serviceName.
     */
    public void setServiceName(final String serviceName) {
        // No WSDL or XML-name check happens here. Any String, including null, is accepted.
        this.serviceName = serviceName;
    }

    /**
     * Returns the serviceURL.
     *
     * @return  serviceURL.
     */
    public String getServiceURL() {
        return serviceURL;
    }

    /**
     * sets the serviceURL.
     *
     * @param   serviceURL   the serviceURL.
     */
    public void setServiceURL(final String serviceURL) {
        this.serviceURL = serviceURL;
    }

    /**
     * Returns the lf1i.
     *
     * @return  lf1i.
     */
    public int getLf1i() {
        return lf1i;
    }

    /**
     * sets the lf1i.
     *
     * @param   lf1i   the lf1i.
     */
    public void setLf1i(final int lf1i) {
        this.lf1i = lf1i;
    }

    /**
     * Returns the lf2i.
     *
     * @return  lf2i.
     */
    public int getLf2i() {
        return lf2i;
    }

    /**
     * sets the lf2i.
     *
     * @param   lf2i   the lf2i.
     */
    public void setLf2i(final int lf2i) {
        this.lf2i = lf2i;
    }

    /**
     * Returns the lf3i.
     *
     * @return  lf3i.
     */
    public int getLf3i() {
        return lf3i;
    }

    /**
     * sets the lf3i.
     *
     * @param   lf3i   the lf3i.
     */
    public void setLf3i(final int lf3i) {
        this.lf3i = lf3i;
    }

    /**
     * Returns the lf4i.
     *
     * @return  lf4i.
     */
    public int getLf4i() {
        return lf4i;
    }

    /**
     * sets the lf4i.
     *
     * @param   lf4i   the lf4i.
     */
    public void setLf4i(final int lf4i) {
        this.lf4i = lf4i;
    }

    /**
     * Returns the lf5i.
     *
     * @return  lf5i.
     */
    public int getLf5i() {
        return lf5i;
    }

    /**
     * sets the lf5i.
     *
     * @param   lf5i   the lf5i.
     */
    public void setLf5i(final int lf5i) {
        this.lf5i = lf5i;
    }

    /**
     * Returns the vf1c.
     *
     * @return  vf1c.
     */
    public String getVf1c() {
        return vf1c;
    }

    /**
     * sets the vf1c.
     *
     * @param   vf1c   the vf1c.
     */
    public void setVf1c(final String vf1c) {
        this.vf1c = vf1c;
    }

    /**
     * Returns the vf2c.
     *
     * @return  vf2c.
     */
    public String getVf2c() {
        return vf2c;
    }

    /**
     * sets the vf2c.
     *
     * @param   vf2c   the vf2c.
     */
    public void setVf2c(final String vf2c) {
        this.vf2c = vf2c;
    }

    /**
     * Returns the vf3c.
     *
     * @return  vf3c.
     */
    public String getVf3c() {
        return vf3c;
    }

    /**
     * sets the vf3c.
     *
     * @param   vf3c   the vf3c.
     */
    public void setVf3c(final String vf3c) {
        this.vf3c = vf3c;
    }

    /**
     * Returns the vf4c.
     *
     * @return  vf4c.
     */
    public String getVf4c() {
        return vf4c;
    }

    /**
     * sets the vf4c.
     *
     * @param   vf4c   the vf4c.
     */
    public void setVf4c(final String vf4c) {
        this.vf4c = vf4c;
    }

    /**
     * Returns the vf5c.
     *
     * @return  vf5c.
     */
    public String getVf5c() {
        return vf5c;
    }

    /**
     * sets the vf5c.
     *
     * @param   vf5c   the vf5c.
     */
    public void setVf5c(final String vf5c) {
        this.vf5c = vf5c;
    }


    /**
     * Returns the processCreationDate.
     *
     * @return  processCreationDate.
     */
    public String getProcessCreationDate() {
        // Returns null until a value has been set.
        return processCreationDate;
    }

    /**
     * sets the processCreationDate.
     *
     * @param   processCreationDate   the processCreationDate.
     */
    public void setProcessCreationDate(final String processCreationDate) {
        // Stored verbatim, like the last modification date. No parsing or time-zone conversion
        // takes place.
        this.processCreationDate = processCreationDate;
    }

    /**
     * Returns the processLastModificationDate.
     *
     * @return  processLastModificationDate.
     */
    public String getProcessLastModificationDate() {
        return processLastModificationDate;
    }

    /**
     * sets the processLastModificationDate.
     *
     * @param   processLastModificationDate   the processLastModificationDate.
     */
    public void setProcessLastModificationDate(final String processLastModificationDate) {
        this.processLastModificationDate = processLastModificationDate;
    }

    /**
     * Returns the flags.
     *
     * @return  flags.
     */
    public int getFlags() {
        return flags;
    }

    /**
     * sets the flags.
     *
     * @param   flags   the flags.
     */
    public void setFlags(final int flags) {
        // Replaces all flags at once. There is no way here to set or clear a single bit.
        this.flags = flags;
    }


}
