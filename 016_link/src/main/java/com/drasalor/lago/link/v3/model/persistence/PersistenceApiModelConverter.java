/*
 * Maps between the persistence API models and the PstData row type in both directions, as a static
 * utility whose private constructor prevents instances. toApiModel reads a row out for responses,
 * and createPersistenceData builds a new row from a create request.
 */
package com.drasalor.lago.link.v3.model.persistence;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.common.tools.CommonTools;
import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.model.datasets.PstData;

import java.util.Date;

public class PersistenceApiModelConverter {

    private PersistenceApiModelConverter() {
        super();
    }
    
    /**
     * Both timestamps are formatted with masterDataCache's database time zone, so masterDataCache
     * must be non-null. A null or non-DETAILS resultMode leaves details unset, because equals on
     * the enum constant returns false for null.
     */
    public static PersistenceApiModel toApiModel(final PstData pstData, final MasterDataCache masterDataCache, final ResultModeEnum resultMode) {
        SafeGuard.notNull(pstData);
        PersistenceApiModel retModel = new PersistenceApiModel();
        retModel.setPersistenceId(String.valueOf(pstData.getPstkeyi()));
        retModel.setPersistenceResourceId(pstData.getPstridc());
        if (ResultModeEnum.DETAILS.equals(resultMode)) {
            retModel.setPersistenceDetails(pstData.getPstdtsc());
        }
        retModel.setPersistenceCreationTimeStamp(CommonTools.stringFromLocalDateTime(pstData.getPsterfd(), masterDataCache.databaseTimeZone()));
        retModel.setPersistenceLastModificationTimeStamp(
                CommonTools.stringFromLocalDateTime(pstData.getPstdlad(), masterDataCache.databaseTimeZone()));
        return retModel;
    }

    /**
     * Sets no key on the returned row. Each timestamp falls back to the current time whenever
     * dateTimeFromString yields null.
     */
    public static PstData createPersistenceData(PersistenceCreateApiModel model) {
        PstData retData = new PstData();

        Date updateDate = CommonTools.dateTimeFromString(model.getPersistenceLastModificationTimeStamp());
        if (updateDate == null) {
            updateDate = new Date();//if no date is entered use now
        }
        retData.setPstdlad(updateDate);
        
        // Read after the modification date, so when both are missing the creation date comes from
        // a second clock read and may be a few milliseconds later.
        Date creationDate = CommonTools.dateTimeFromString(model.getPersistenceCreationTimeStamp());
        if (creationDate == null) {
            creationDate = new Date();//if no date is entered use now
        }
        retData.setPsterfd(creationDate);

        retData.setPstridc(model.getPersistenceResourceId());
        // Null details are stored as "" so this field of the new row is never null, while the
        // resource id is copied as given, null included.
        retData.setPstdtsc(model.getPersistenceDetails() != null ? model.getPersistenceDetails() : "");

        return retData;
    }

}
