/*
 * Maps each administration-screen text constant to one int resource id by joining a fixed block
 * number with the per-constant number in its @CMText annotation. getId reads that annotation by
 * reflection on the constant's own public field, so an id depends on the annotation and not on
 * declaration order. When the enum class is first initialized, its static block passes the class
 * to the shared CMResourceMgr instance. The @CMResource annotation names the XML resource path and
 * the same block number that getId hard-codes.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * getId does not read this annotation; it uses its own literal 732, so editing the number here
 * leaves the returned ids unchanged.
 */
@CMResource(path = "/com/drasalor/lago/resources/xml/LFSAdministrationRes.xml", id = 732)
public enum LFSAdministrationResId implements BlockTextId {
    @CMText(id = 1) 
    ACTION_START_HOUSEKEEPING_TOOLTIP, 
    @CMText(id = 2) 
    MEDIUM, 
    @CMText(id = 3)
    ID_logLevel, 
    @CMText(id = 4) 
    ACTION_CREATE_MISSING_FPOS, 
    @CMText(id = 5) 
    JOB_PREFETCH_TYPE, 
    @CMText(id = 6)
    ID_fileTypeKey, 
    @CMText(id = 7) 
    LFS_SERVLET, 
    @CMText(id = 8) 
    ID_user, 
    @CMText(id = 9)
    JOB_PREFETCH_ALL, 
    @CMText(id = 10) 
    ACTION_TASKS_LABEL, 
    @CMText(id = 11) 
    QUESTION_CREATE_MISSING_FILE_TYPES, 
    @CMText(id = 12) 
    ACTION_SAVE_LFS_JOB_TOOLTIP, 
    @CMText(id = 13) 
    ACTION_UPDATE_MASTER_FLAGS_TOOLTIP, 
    @CMText(id = 14) 
    ID_jobStatus, 
    @CMText(id = 15) 
    NoServlets, 
    @CMText(id = 16) 
    LFS_VOLUME, 
    @CMText(id = 17) 
    ID_jobType, 
    @CMText(id = 18) 
    ID_url, 
    @CMText(id = 19) 
    ID_jobTypeKey, 
    @CMText(id = 20) 
    LOW, 
    @CMText(id = 21) 
    NOTASSIGNED_FILETYPES, 
    @CMText(id = 22) 
    MSG_REREAD_MASTERDATA_STARTED, 
    @CMText(id = 23) 
    ID_maintainancePasswordConfirmation, 
    @CMText(id = 24) 
    ID_passwordConfirmation, 
    @CMText(id = 25)
    COLUMN_jobType, 
    @CMText(id = 26) 
    COLUMN_errorText, 
    @CMText(id = 27) 
    ID_name, 
    @CMText(id = 28) 
    QUESTION_REMOVE_LFS_LOCKS, 
    @CMText(id = 29) 
    TAB_NUMBER_PROCESSORS,
    @CMText(id = 30) 
    COLUMN_servletName, 
    @CMText(id = 31) 
    ACTION_REREAD_MASTERDATA_LABEL, 
    @CMText(id = 32) 
    JOB_REMASTER,
    @CMText(id = 33) 
    OFF, 
    @CMText(id = 34) 
    ACTION_CREATE_MISSING_FPOS_TOOLTIP, 
    @CMText(id = 35) 
    DELETE_SERVLET_QUESTION, 
    @CMText(id = 36) 
    JOB_DELETE,
    @CMText(id = 37) 
    MSG_HOUSEKEEPING_STARTED, 
    @CMText(id = 38) 
    ID_servletKey,
    @CMText(id = 39) 
    ID_dueDate, 
    @CMText(id = 40) 
    ID_accNoTries, 
    @CMText(id = 41) 
    ACTION_UNLOCK_LABEL,
    @CMText(id = 42) 
    COLUMN_jobStatus, 
    @CMText(id = 43) 
    ID_numberRequestProccessors, 
    @CMText(id = 44) 
    COLUMN_executionDate,
    @CMText(id = 45) 
    COLUMN_fileType, 
    @CMText(id = 46) 
    ID_dispatcherServletKey, 
    @CMText(id = 47) 
    MESSAGE_ASSIGN_FILE_TYPE_TO_VOLUME, 
    @CMText(id = 48)
    COLUMN_info, 
    @CMText(id = 49) 
    ID_blockingTolerance, 
    @CMText(id = 50) 
    ID_info, 
    @CMText(id = 51) 
    ACTION_TASKS_TOOLTIP,
    @CMText(id = 52) 
    COLUMN_user, 
    @CMText(id = 53) 
    ID_repetionInterval, 
    @CMText(id = 54) 
    ACTIONSET_ADMINISTRATION_LABEL,
    @CMText(id = 55) 
    ID_passwordEnc, 
    @CMText(id = 56) 
    DELETE_VOLUME_QUESTION, 
    @CMText(id = 57) 
    ACTION_UNLOCK_TOOLTIP, 
    @CMText(id = 58) 
    JOB_PREFETCH,
    @CMText(id = 59) 
    ACTION_START_HOUSEKEEPING, 
    @CMText(id = 60) 
    AllVolumes, 
    @CMText(id = 61) 
    ACTION_CREATE_MISSING_FPOS_LABEL,
    @CMText(id = 62) 
    QUESTION_DELETE_LFS_JOBS, 
    @CMText(id = 63) 
    ACTION_UPDATE_MASTER_FLAGS_LABEL, 
    @CMText(id = 64) 
    ID_logFolder,
    @CMText(id = 65) 
    ACTION_START_HOUSEKEEPING_LABEL, 
    @CMText(id = 66) 
    ID_userEnc, 
    @CMText(id = 67) 
    ACTION_REREAD_MASTERDATA, 
    @CMText(id = 68) 
    AllServlets,
    @CMText(id = 69) 
    TITLE_JOB_FILTER, 
    @CMText(id = 70) 
    ACTION_START_JOBSEARCH_LABEL, 
    @CMText(id = 71)
    COLUMN_jobId, 
    @CMText(id = 72) 
    ASSIGNED_FILETYPES, 
    @CMText(id = 73)
    ACTION_REREAD_MASTERDATA_TOOLTIP, 
    @CMText(id = 74) 
    ACTION_START_JOBSEARCH_TOOLTIP, 
    @CMText(id = 75) 
    TITLE_LOCKS_TABLE,
    @CMText(id = 76) 
    COLUMN_userName, 
    @CMText(id = 77)
    ID_masterServletKey, 
    @CMText(id = 78) 
    ID_logFilesLifeTime, 
    @CMText(id = 79) 
    HIGH,
    @CMText(id = 80) 
    ID_accSleepTime, 
    @CMText(id = 81) 
    ID_accLifeTimeFileCopy, 
    @CMText(id = 82) 
    TAB_GENERAL_SETTINGS, 
    @CMText(id = 83)
    ACTION_UPDATE_MASTERFLAGS, 
    @CMText(id = 84) 
    TAB_FILE_ACCESS, 
    @CMText(id = 85) 
    INFOTEXT_FILETYPES, 
    @CMText(id = 86)
    COLUMN_dueDate, 
    @CMText(id = 87) 
    ID_path, 
    @CMText(id = 88) 
    JOB_DB_REFRESH, 
    @CMText(id = 89)
    JOB_MASTER, 
    @CMText(id = 90) 
    COLUMN_fileId, 
    @CMText(id = 91) 
    ID_fileId, 
    @CMText(id = 92)
    COLUMN_repetionInterval, 
    @CMText(id = 93) 
    ID_maintainancePasswordEnc, 
    @CMText(id = 94)
    ID_startDate, 
    @CMText(id = 95) 
    ID_jobProcessors, 
    @CMText(id = 96) 
    ID_fetchTimeout, 
    @CMText(id = 97)
    Validator_passwordConfirmationMismatchError, 
    @CMText(id = 98) 
    TASK_CREATE_MISSING_FPOS, 
    @CMText(id = 99)
    TASK_UPDATE_MASTER_FLAGS, 
    @CMText(id = 100) 
    ID_linkUrl, 
    @CMText(id = 101) 
    UpdateLFSConfiguration;

    @Override
    public int getId() {
        // Stays 0 if the field lookup fails, so the result then carries only the block part,
        // 47,972,352.
        int lo = 0;
        try {
            // Enum constants are public static fields named by name(), so getField finds each one,
            // and the @CMText read is the one on that field.
            CMText ta = this.getClass().getField(this.name()).getAnnotation(CMText.class);
            lo = ta.id();
        } catch (NoSuchFieldException | SecurityException e) {
            // The exception goes to Logger.APPLICATION and is not rethrown, so getId still returns
            // a value.
            Logger.APPLICATION.log(e);
        }
        // Shift binds tighter than OR, so this is (732 << 16) | (lo & 65535), with the block in
        // the high 16 bits and the text id in the low 16. For COLUMN_jobType, 732 × 65536 =
        // 47,972,352, and adding 25 gives 47,972,377. The mask keeps only the low 16 bits, so a
        // text id of 65,537 would give the same result as 1.
        return 732 << 16 | (lo & 65535);
    }

    static {
        // Runs once at class initialization, after every constant above has been created.
        CMResourceMgr.getInstance().init(LFSAdministrationResId.class);
    }
}
