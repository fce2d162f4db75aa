/*
 * Backs the converter's data needs: property type assignments come from the master data accessor
 * held by MasterDataCache, and property values and clusters are read and written through cursors
 * from the CMDataSourceAwareCursorFactory. Each database method opens its own cursor in a
 * try-with-resources block, so the cursor is closed when the call returns or fails. The interface
 * methods wrap any Throwable, checked or not, in a RuntimeException with a short message and the
 * original as its cause.
 */
package com.drasalor.lago.link.v2.model.asset;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.assetpropertytype.AssetPropertyType;
import com.drasalor.lago.lfc.image.AssetAttributesTool;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.common.tools.LogTools;
import com.drasalor.lago.model.datasets.BflData;
import com.drasalor.lago.model.datasets.BftData;
import com.drasalor.lago.model.datasets.BftKeyObj;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.CltData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.util.Assert;

public class AssetApiModelDependencyResolver implements AssetApiModelConverter.IAssetApiModelDependencyResolver {
    
    private final MasterDataCache masterDataCache;
    private final CMDataSourceAwareCursorFactory cursorFactory;
    private final Map<BtyKeyObj,List<BftData>> assignedTypes = new HashMap<>();
    
    public AssetApiModelDependencyResolver(final MasterDataCache masterDataCache, final CMDataSourceAwareCursorFactory cursorFactory){
        this.masterDataCache = masterDataCache;
        this.cursorFactory = cursorFactory;
    }

    @Override
    public List<AssetPropertyType> assignedAssetPropertyTypes(final BtyKeyObj assetTypeKey) {
        
        try{
            // No cursor is involved; the answer comes from master data.
            return masterDataCache.masterDataAccessor().getAssetPropertyTypes().getAssignedAssetPropertyTypes(assetTypeKey); 
        }
        catch(Throwable e){
            throw new RuntimeException("Can't load assigned asset property types", e);
        }
    }

    @Override
    public String getAssetProperty(final BldKeyObj assetKey, final BftKeyObj typeKey) {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            AssetAttributesTool tools = new AssetAttributesTool(sqlAccess);
            return tools.getAssetAttribute(assetKey, typeKey, null, true);
        } catch (Throwable e) {
            throw new RuntimeException("Can't load asset property", e);
        }
    }
    
    @Override
    public List<BflData> getAssetProperties(final List<BldKeyObj> assetKeys){
        // All rows come back from one AssetAttributesTool call on a single cursor.
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            AssetAttributesTool tools = new AssetAttributesTool(sqlAccess);
            return tools.getAssetAttributes(assetKeys);
        } catch (Throwable e) {
            throw new RuntimeException("Can't load asset property", e);
        }
    }

    @Override
    public void setAssetProperty(BldKeyObj assetKey, BftKeyObj typeKey, String value) {
        // A fresh cursor per call, so writing several attributes in updateAssetAttributes opens
        // and closes one cursor for each.
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            AssetAttributesTool tools = new AssetAttributesTool(sqlAccess);
            tools.setAssetAttribute(assetKey, typeKey, value, "", null);
        } catch (Throwable e) {
            throw new RuntimeException("Can't update asset property", e);
        }
    }
    
    /**
     * Finds the cluster whose cltinac equals id, using a condition row passed to
     * DataSetTools.getRow. Unlike the interface methods, failures here are not wrapped, and
     * ComoException can reach the caller.
     */
    public CltData getClusterById(final String id, boolean assertIfNotFound) throws ComoException{

        try (SQLAccess sqlAccess=cursorFactory.getCursor()) {
            CltData conditionData = new CltData();
            conditionData.setCltinac(id);
            
            CltData foundData = DataSetTools.getRow(sqlAccess, CltData.class, new AbstractDataSet[]{conditionData});
            // With assertIfNotFound set, a missing cluster makes Spring's Assert.notNull throw
            // IllegalArgumentException with a message built by LogTools.message from the template
            // and id. Without it, null is returned.
            if (assertIfNotFound) {
                Assert.notNull(foundData,LogTools.message("The cluster with id %ID% not found.", id));
            }
    
            return foundData;
        }
    } 

}
