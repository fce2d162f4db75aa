package com.drasalor.lago.link.v3.model.processregistration;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.registrationprocess.ProcessRegistrationData;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.common.tools.CommonTools;

/**
 * Static mapping from a process registration row (EPR) to ProcessApiModel. The private constructor
 * prevents instances.
 */
public class ProcessApiModelConverter {

    private ProcessApiModelConverter() {
    }

    /**
     * Copies every EPR field. The two timestamps are written as UTC instants, reading the stored
     * wall clock in the database time zone (see CommonTools.stringFromLocalDateTime); null stays
     * null.
     */
    public static ProcessApiModel toApiModel(final ProcessRegistrationData data, final MasterDataCache masterDataCache) {
        SafeGuard.notNull(data);

        ProcessApiModel retModel = new ProcessApiModel();
        retModel.setProcessId(data.getEprkeyi());
        retModel.setApplicationId(data.getEpraidi());
        retModel.setApplicationVersion(data.getEprverc());
        retModel.setInfo(data.getEprinfc());
        retModel.setDisplayName(data.getEprbezc());
        retModel.setServiceName(data.getEprsvnc());
        retModel.setServiceURL(data.getEprurlc());
        retModel.setFlags(data.getEprrfgs());
        retModel.setProcessCreationDate(CommonTools.stringFromLocalDateTime(data.getEprlgdd(), masterDataCache.databaseTimeZone()));
        retModel.setProcessLastModificationDate(CommonTools.stringFromLocalDateTime(data.getEprupdd(), masterDataCache.databaseTimeZone()));
        retModel.setLf1i(data.getEprlf1i());
        retModel.setLf2i(data.getEprlf2i());
        retModel.setLf3i(data.getEprlf3i());
        retModel.setLf4i(data.getEprlf4i());
        retModel.setLf5i(data.getEprlf5i());
        retModel.setVf1c(data.getEprvf1c());
        retModel.setVf2c(data.getEprvf2c());
        retModel.setVf3c(data.getEprvf3c());
        retModel.setVf4c(data.getEprvf4c());
        retModel.setVf5c(data.getEprvf5c());
        return retModel;
    }
}
