/*
 * Stores and reads PstData rows keyed by a resource id. getAll and deleteAll both select rows with
 * a Like condition on that id. create works as an upsert: it first searches for a row with exactly
 * the new resource id, then saves. Each method opens its own cursor and wraps ComoException in
 * LinkException.
 */
package com.drasalor.lago.link.v3.service.persistence;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.ConditionEnum;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.common.exceptions.LinkException;
import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.link.v3.model.persistence.PersistenceApiModel;
import com.drasalor.lago.link.v3.model.persistence.PersistenceApiModelConverter;
import com.drasalor.lago.link.v3.model.persistence.PersistenceCreateApiModel;
import com.drasalor.lago.model.datasets.PstData;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PersistenceServiceV3 implements IPersistenceServiceV3 {

    @Autowired
    public CMDataSourceAwareCursorFactory cursors;
    @Autowired
    public MasterDataCache masterDataCache;

    @Override
    public List<PersistenceApiModel> getAll(String resourceIdPrefix, ResultModeEnum resultMode) {

        try (SQLAccess sqlAccess = cursors.getCursor()) {
            PstData conditionalPstData = new PstData();
            // The argument goes into a Like condition rather than equality, so it is matched as a
            // pattern against the stored resource ids.
            conditionalPstData.setPstridc(resourceIdPrefix, ConditionEnum.Like);
            DataSetSelector selector = new DataSetSelector(new PstData[]{conditionalPstData});
            // Requests ordering on PstData field index 0, so the returned list follows that field.
            selector.addDataSetsOrdering(new PstData(), new int[]{0});

            List<PstData> foundDatas = DataSetTools.getRows(sqlAccess, PstData.class, selector, new int[0]);
            // Each row is converted on its own using the cache and result mode; when no rows
            // match, the list is empty.
            return foundDatas.stream().map(data -> PersistenceApiModelConverter.toApiModel(data, masterDataCache, resultMode)).collect(Collectors.toList());
        } catch (ComoException e) {
            throw new LinkException("Error during loading persistence objects", e);
        }
    }

    @Override
    public void create(PersistenceCreateApiModel model) {
        try (SQLAccess sqlAccess = cursors.getCursor()) {
            PstData createData = PersistenceApiModelConverter.createPersistenceData(model);

            PstData conditionalPstData = new PstData();
            // No condition is given here, unlike getAll and deleteAll, so only rows with exactly
            // this resource id are found.
            conditionalPstData.setPstridc(model.getPersistenceResourceId());

            List<PstData> foundDatas = DataSetTools.getRows(sqlAccess, PstData.class, new AbstractDataSet[]{conditionalPstData});
            // The null check and size test handle an empty search. If several rows match, only the
            // first row's key is copied.
            if (foundDatas != null && foundDatas.size() > 0) {
                // Reuse the key of an existing entry with the same resource id so that saveRow updates it.
                createData.setPstkeyi(foundDatas.get(0).getPstkeyi());
            }
            // When no row matched, createData keeps whatever key the converter gave it.
            DataHandler.saveRow(createData, sqlAccess);
        } catch (ComoException e) {
            throw new LinkException("Error during create persistence object", e);
        }
    }

    @Override
    public void deleteAll(String resourceIdPrefix) {
        try (SQLAccess sqlAccess = cursors.getCursor()) {
            PstData conditionalPstData = new PstData();
            conditionalPstData.setPstridc(resourceIdPrefix, ConditionEnum.Like);
            // This uses the same Like condition as getAll, so it removes the rows getAll would
            // list for the same argument.
            DataSetTools.delRows(sqlAccess, PstData.class, new AbstractDataSet[]{conditionalPstData});
        } catch (ComoException e) {
            throw new LinkException("Error during deleting persistence objects", e);
        }
    }
}
