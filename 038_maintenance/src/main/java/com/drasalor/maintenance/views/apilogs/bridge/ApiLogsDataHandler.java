/*
 * Reads API log data from the database for the detail view. Each call opens its own cursor in
 * try-with-resources, so the cursor is closed on return or on error. A ComoException is rethrown
 * wrapped in an NxException.
 */
package com.drasalor.maintenance.views.apilogs.bridge;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.AldData;
import com.drasalor.lago.model.datasets.AlgData;
import com.drasalor.lago.model.datasets.AlgKeyObj;
import com.drasalor.maintenance.common.LagoGlobalContext;
import com.drasalor.netix.component.common.core.NxException;

import java.util.List;

/**
 * Data handler for API Logs.
 */
public class ApiLogsDataHandler implements IApiLogsDataHandler {

    @Override
    public AlgData loadLog(final AlgKeyObj algKey) {
        try (SQLAccess sqlAccess = LagoGlobalContext.getCursorFactory().getCursor()) {
            return (AlgData) DataSetTools.getRow(sqlAccess, algKey);
        } catch (ComoException e) {
            throw new NxException(e);
        }
    }


    @Override
    public RequestBodyData getRequestDataKey(final AlgKeyObj logKey) {
        try (SQLAccess sqlAccess = LagoGlobalContext.getCursorFactory().getCursor()) {
            AldData conditionData = new AldData();
            // Rows are matched on the log's ALG key, so only request-body rows of that log are
            // selected.
            conditionData.setAldalgkeyi(logKey.getAlgkeyi());

            DataSetSelector selector = new DataSetSelector(conditionData);

            List<AldData> aldDatas = DataSetTools.getRows(sqlAccess, AldData.class, selector, new int[]{0, 4});
            // No matching row gives null, which the edit controller shows as no download; with
            // several rows only the first is used.
            if (aldDatas != null && !aldDatas.isEmpty()) {
                AldData aldData = aldDatas.get(0);
                return new RequestBodyData(aldData.createKeyObj(), aldData.getAldsizi());
            }

            return null;
        } catch (ComoException e) {
            throw new NxException(e);
        }
    }

}
