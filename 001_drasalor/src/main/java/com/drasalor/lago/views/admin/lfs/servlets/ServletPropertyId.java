/*
 * Lists the property ids of the servlet editor, each tied to an LFSAdministrationResId text id
 * that the editor model turns into a localized default name. getPropertyId returns the constant's
 * name, so renaming a constant changes the id string that IPropertyId users receive.
 */
package com.drasalor.lago.views.admin.lfs.servlets;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.resources.enums.LFSAdministrationResId;
import com.drasalor.lago.resources.util.BlockTextId;

public enum ServletPropertyId implements IPropertyId {

    NAME(LFSAdministrationResId.ID_name),
    LOG_FOLDER(LFSAdministrationResId.ID_logFolder),
    LOG_LEVEL(LFSAdministrationResId.ID_logLevel),
    URL(LFSAdministrationResId.ID_url),
    LINK_URL(LFSAdministrationResId.ID_linkUrl),
    USER(LFSAdministrationResId.ID_userEnc),
    PASSWORD(LFSAdministrationResId.ID_passwordEnc),
    MAINTAINANCE_PASSWORD(LFSAdministrationResId.ID_maintainancePasswordEnc),
    PASSWORD_CONFIRMATION(LFSAdministrationResId.ID_passwordConfirmation),
    MAINTAINANCE_PASSWORD_CONFIRMATION(LFSAdministrationResId.ID_maintainancePasswordConfirmation),
    NUMBER_REQUEST_PROCCESSORS(LFSAdministrationResId.ID_numberRequestProccessors),
    BLOCKING_TOLERANCE(LFSAdministrationResId.ID_blockingTolerance),
    ACC_NO_TRIES(LFSAdministrationResId.ID_accNoTries),
    ACC_SLEEP_TIME(LFSAdministrationResId.ID_accSleepTime),
    ACC_LIFE_TIME_FILE_COPY(LFSAdministrationResId.ID_accLifeTimeFileCopy),
    DISPATCHER_SERVLET_KEY(LFSAdministrationResId.ID_dispatcherServletKey),
    LOG_FILES_LIFETIME(LFSAdministrationResId.ID_logFilesLifeTime),
    JOB_PROCESSORS(LFSAdministrationResId.ID_jobProcessors),
    FETCH_TIMEOUT(LFSAdministrationResId.ID_fetchTimeout);

    /**
     * Resolved to text through ResourceMgr.getText by getDefaultNameForProperty in
     * ServletEditorModelFactory.
     */
    private final BlockTextId textId;

    private ServletPropertyId(final BlockTextId textId) {
        this.textId = textId;
    }

    public BlockTextId getTextId() {
        return textId;
    }

    @Override
    public String getPropertyId() {
        return name();
    }

}
