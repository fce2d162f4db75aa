package com.drasalor.lago.link.v3.model.processregistration;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Data for registering a new process. Unlike ProcessApiModel it has no processId, flags or
 * creation and modification timestamps, so a registration cannot supply them. Setters store values
 * as given, without validation or copying. Unset ints read 0 and unset Strings read null.
 */
@Schema
public class ProcessRegistrationApiModel extends BaseApiModel {
    /**
     * As a primitive int, an application id that is never set reads as 0, not null.
     */
    private int applicationId;                    // Die ID der Applikation, von die der Vorgang aufgerufen wurde
    /**
     * The setter does not enforce the 10-character fixed length, so other lengths pass through
     * unchanged.
     */
    private String applicationVersion;            // Die Version der Applikation, von der der Vorgang aufgerufen wurde (10 Zeichen festep. Länge)
    private String info;                          // Die Info zur Applikation, von der der Vorgang aufgerufen wurde
    private String displayName;                   // Anzeigename des Vorgangs
    /**
     * serviceName and serviceURL are plain Strings. Neither the name rule nor URL syntax is
     * checked here.
     */
    private String serviceName;                   // Service-Name des Vorgangs (0) (Wert sollte WSDL-konform sein (http://www.w3.org/TR/REC-xml-names/))
    private String serviceURL;                    // Url des Einstiegspunkts bei Service-Vorgängen (0).
    /**
     * The same ten lf/vf fields, with the same names and types, also appear in ProcessApiModel and
     * ProcessUpdateApiModel. Unset lf fields read 0 and unset vf fields read null.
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
        // Stored unchanged, with no padding to 10 characters and no trimming.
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
        // Accepts any String, including null and values that are not valid XML names.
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
        // No URL syntax check is made, and the value is kept as a plain String.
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
}
