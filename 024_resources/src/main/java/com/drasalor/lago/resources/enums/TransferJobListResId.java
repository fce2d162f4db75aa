/*
 * Gives each column label of the transfer job list a numeric resource id in block 0x12C. Each
 * constant's text number sits in its @CMText annotation. getId finds that annotation by reflection
 * on the constant's field and packs block and text number into one int. The static block hands the
 * enum class to the CMResourceMgr singleton at class initialization.
 */
package com.drasalor.lago.resources.enums;

import java.lang.reflect.Field;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/TransferJobListRes.xml", id = 0x12c)
public enum TransferJobListResId implements BlockTextId {
    /**
     * Numbers run 1 to 42 in declaration order, but getId reads them from the annotations.
     * Reordering constants therefore changes ordinals, not ids. Only numbers up to 0xFFFF survive
     * the mask in getId.
     */
    @CMText(id = 1)
    Column_catalogId,
    @CMText(id = 2)
    Column_userName,
    @CMText(id = 3)
    Column_startDateStr,
    @CMText(id = 4)
    Column_catalogTypeId,
    @CMText(id = 5)
    Column_transferConfigurationName,
    @CMText(id = 6)
    Column_numErrors,
    @CMText(id = 7)
    Column_jobProgress,
    @CMText(id = 8)
    Column_fromDayOfWeek,
    @CMText(id = 9)
    Column_transferTaskType,
    @CMText(id = 10)
    Column_variantName,
    @CMText(id = 11)
    Column_jobTypeStr,
    @CMText(id = 12)
    Column_configurationId,
    @CMText(id = 13)
    Column_jobStatusStr,
    @CMText(id = 14)
    Column_transferTaskId,
    @CMText(id = 15)
    Column_logFile,
    @CMText(id = 16)
    Column_fromToTimeOfDay,
    @CMText(id = 17)
    Column_updatedRows,
    @CMText(id = 18)
    Column_transferJobId,
    @CMText(id = 19)
    Column_endDateStr,
    @CMText(id = 20)
    Column_duration,
    @CMText(id = 21)
    Column_masterId,
    @CMText(id = 22)
    Column_catalogName,
    @CMText(id = 23)
    Column_cancelFlagStr,
    @CMText(id = 24)
    Column_serverName,
    @CMText(id = 25)
    Column_toDayOfWeek,
    @CMText(id = 26)
    Column_numWarnings,
    @CMText(id = 27)
    Column_toTimeOfDayMin,
    @CMText(id = 28)
    Column_configurationName,
    @CMText(id = 29)
    Column_deletedRows,
    @CMText(id = 30)
    Column_fromTimeOfDayMin,
    @CMText(id = 31)
    Column_catalogTypeName,
    @CMText(id = 32)
    Column_originalFile,
    @CMText(id = 33)
    Column_daysOfWeek,
    @CMText(id = 34)
    Column_pageTo,
    @CMText(id = 35)
    Column_user,
    @CMText(id = 36)
    Column_insertedRows,
    @CMText(id = 37)
    Column_errorMessage,
    @CMText(id = 38)
    Column_pageFrom,
    @CMText(id = 39)
    Column_repetitionInterval,
    @CMText(id = 40)
    Column_transferConfigId,
    @CMText(id = 41)
    Column_configName,
    @CMText(id = 42)
    Column_active;

    static {
        CMResourceMgr.getInstance().init(TransferJobListResId.class);
    }

    /**
     * Returns 0x012C0000 combined with the constant's text number, e.g. Column_active (text 42,
     * 0x2A) gives 0x012C002A.
     */
    @Override
    public int getId() {
        int textId = 0;
        try {
            final Field declaredField = getClass().getField(this.name());
            final CMText textAnnotation = declaredField.getAnnotation(CMText.class);
            textId = textAnnotation.id();
        } catch (final NoSuchFieldException | SecurityException e) {
            // A reflection failure is logged, not rethrown, and textId stays 0, so the call still
            // returns the bare prefix 0x012C0000.
            Logger.APPLICATION.log(e);
        }
        // The mask keeps the text number in the low 16 bits so it cannot spill into the prefix.
        // The prefix matches the @CMResource id 0x12c shifted left by 16.
        return 0x012C0000 | (0xFFFF & textId);
    }
}
