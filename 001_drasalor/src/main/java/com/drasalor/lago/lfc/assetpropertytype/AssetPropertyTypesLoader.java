/*
 * Reads property types and their asset type assignments from the database. getAssetPropertyTypes
 * loads all BftData rows and all BfzData rows in two queries. It then groups the asset type keys
 * by property type key in memory and pairs each property type with its group.
 */
package com.drasalor.lago.lfc.assetpropertytype;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.BftData;
import com.drasalor.lago.model.datasets.BftKeyObj;
import com.drasalor.lago.model.datasets.BfzData;
import com.drasalor.lago.model.datasets.BtyKeyObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AssetPropertyTypesLoader {
	private SQLAccess sqlAcc;
	
	public AssetPropertyTypesLoader(SQLAccess sqlAcc) {
		this.sqlAcc = sqlAcc;
	}
	
	public List<AssetPropertyType> getAssetPropertyTypes() throws ComoException {
		Map<Integer,List<BtyKeyObj>> lookUp = new HashMap<>();
		List<AssetPropertyType> retTypes = new ArrayList<>();
		List<BftData> bftDataList = DataSetTools.getRows(sqlAcc, BftData.class);
		DataSetSelector selector  = new DataSetSelector();
		selector.add(new BfzData());
		// Rows are ordered by BfzData field index 2, and each group keeps the asset types in the
		// order the rows arrive.
		selector.addDataSetsOrdering(new BfzData(), 2);
		List<BfzData> bfzDataList =  DataSetTools.getRows(sqlAcc, BfzData.class,selector);
		for(BfzData bfzData : bfzDataList) {
			int bftKey = bfzData.getBfzbftkeyi();
			BtyKeyObj assetTypeKey = new BtyKeyObj(bfzData.getBfzbtykeyi());
			
			List<BtyKeyObj> list = lookUp.get(bftKey);
			if (list == null) {
				list = new ArrayList<>();
				lookUp.put(bftKey, list);
			}
			
			// Duplicate pairs are kept once: rows (5,7), (5,7) and (5,9) give property type 5 the
			// list [7, 9].
			if (!list.contains(assetTypeKey)) {
				list.add(assetTypeKey);
			}
		}
		for (BftData bftData : bftDataList) {
			List<BtyKeyObj> assetTypes = lookUp.get(bftData.getBftkeyi());
			// A property type with no BfzData rows gets its own empty list, so
			// getAssignedAssetTypes never returns null for it.
			assetTypes = assetTypes != null ? assetTypes :  new ArrayList<BtyKeyObj>();
		    retTypes.add(new AssetPropertyType(bftData,assetTypes));
		}
		return retTypes;
	}

	/**
	 * Returns asset type keys, not property types: the distinct asset types linked to the given
	 * property type key, in the order the query returns them.
	 */
	public List<BtyKeyObj> getAssignedAssetPropertyTypes(BftKeyObj key) throws ComoException {
		List<BtyKeyObj> retTypes = new ArrayList<>();
		
		BfzData conditionBfzData = new BfzData();
		conditionBfzData.setBfzbftkeyi(key.getBftkeyi());
		List<BfzData> bfzDataList = DataSetTools.getRows(sqlAcc, BfzData.class,conditionBfzData);
		for(BfzData bfzData : bfzDataList) {
			BtyKeyObj assetTypeKey = new BtyKeyObj(bfzData.getBfzbtykeyi());
			if(!retTypes.contains(assetTypeKey)) {
				retTypes.add(assetTypeKey);
			}
		}
		return retTypes;
	}
}
