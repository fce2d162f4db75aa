/*
 * Loads the workgroup rows from the database through a cursor taken from the injected factory,
 * sorted by one column, and maps each row to an API model using the caller's result mode. Database
 * errors surface as the link layer's exception.
 */
package com.drasalor.lago.link.v3.service.workgroup;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.common.exceptions.LinkException;
import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.link.v3.model.workgroup.WorkgroupApiModel;
import com.drasalor.lago.link.v3.model.workgroup.WorkgroupApiModelConverter;
import com.drasalor.lago.model.datasets.AgrData;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WorkgroupServiceV3 implements IWorkgroupServiceV3 {

    @Autowired
    public CMDataSourceAwareCursorFactory cursors;

    @Autowired
    public MasterDataCache masterDataCache;

    @Override
    public List<WorkgroupApiModel> getAllWorkgroups(final ResultModeEnum resultMode) {
        // Try-with-resources closes the cursor both on the normal return and on the exception
        // path, including when the conversion fails.
        try (SQLAccess sqlAccess = cursors.getCursor()) {
            DataSetSelector selector = new DataSetSelector();
            // Only an ordering is added to the selector, on the column at index 3 of the data set,
            // so the row list and the API list built from it keep that order.
            selector.addDataSetsOrdering(new AgrData(), new int[] { 3 });

            List<AgrData> foundWorkgroups = DataSetTools.getRows(sqlAccess, AgrData.class, selector);

            return foundWorkgroups.stream()
                    .map(role -> WorkgroupApiModelConverter.toApiModel(role, resultMode))
                    .collect(Collectors.toList());

        } catch (ComoException e) {
            // Only ComoException is wrapped. The lambda cannot throw that checked exception, so it
            // comes from the cursor or the row read, while runtime exceptions from the converter
            // pass through unwrapped.
            throw new LinkException("Error during loading all workgroups", e);
        }
    }

}
