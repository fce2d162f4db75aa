package com.drasalor.maintenance.views.apilogs.bridge;

import com.drasalor.lago.model.datasets.AldKeyObj;
import com.drasalor.lago.model.datasets.AlgData;
import com.drasalor.lago.model.datasets.AlgKeyObj;

/**
 * Interface for the data handler for API Logs.
 */
interface IApiLogsDataHandler {

    /**
     * Loads an API log.
     *
     * @param logKey the key of the API log
     * @return the API log, or <code>null</code> if it does not exist
     */
    AlgData loadLog(AlgKeyObj logKey);


    /**
     * Loads the request body for the log.
     *
     * @param logKey the key to ALG data set
     * @return the request body data, or <code>null</code> if it does not exist
     */
    RequestBodyData getRequestDataKey(AlgKeyObj logKey);


    /**
     * Data structure for information about a request body data - its key and size.
     *
     * @param key      the key to ALD data set
     * @param bodySize the body size, in bytes
     */
    record RequestBodyData(AldKeyObj key, long bodySize) {
    }

}
