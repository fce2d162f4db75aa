/*
 * Loads the global image asset hierarchy from the database and returns it as a tree of API models.
 * getCompleteAssetHierarchy selects the matching HirData rows through a cursor that is closed when
 * the call ends, and buildTree then links these rows into parent and child nodes.
 */
package com.drasalor.lago.link.v3.service.assethierarchy;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.common.exceptions.LinkException;
import com.drasalor.lago.link.configuration.configs.LinkConfigSystem;
import com.drasalor.lago.link.v3.model.assethierarchy.AssetHierarchyApiModel;
import com.drasalor.lago.link.v3.model.assethierarchy.AssetHierarchyApiModelConverter;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AssetHierarchyServiceV3 implements IAssetHierarchyServiceV3 {
	@Autowired public CMDataSourceAwareCursorFactory cursors;
	@Autowired public MasterDataCache masterDataCache;
	@Autowired public LinkConfigSystem linkConfiguration;

	@Override
	public List<AssetHierarchyApiModel> getCompleteAssetHierarchy() {
		// The cursor is closed automatically when the method returns or throws.
		try (SQLAccess sqlAccess = cursors.getCursor()) {
			HirData conditionHirData = new HirData();
			conditionHirData.setHirmtys(HirMasterTypeEnum.MASTER_GLOBAL.value);

			conditionHirData.setHirdtys(HirDestinationTypeEnum.DEST_IMAGE_HIERARCHY.value);
			DataSetSelector selector = new DataSetSelector(conditionHirData);
			// Because buildTree keeps the order of its input, this ordering also sets the order of
			// the roots and of each children list.
			selector.addDataSetsOrdering(new HirData(), new int[] {3});
			List<HirData> hirs = DataSetTools.getRows(sqlAccess, HirData.class, selector);
			return buildTree(hirs);
		} catch (ComoException e) {
			throw new LinkException("Error loading the asset hierarchy", e);
		}
	}

	/**
	 * Works in two passes, so a child can be attached even if it comes before its parent in the
	 * list. Example: row 1 with parent 0 and row 2 with parent 1 give roots [1], and node 1 gets
	 * the children [2].
	 */
	private List<AssetHierarchyApiModel> buildTree(List<HirData> allHirs) {
		Map<HirKeyObj, AssetHierarchyApiModel> modelMap = new HashMap<>();
		List<AssetHierarchyApiModel> roots = new ArrayList<>();

		for (HirData hirData : allHirs) {
			modelMap.put(hirData.createKeyObj(), AssetHierarchyApiModelConverter.toApiModel(hirData));
		}

		for (HirData hirData : allHirs) {
			AssetHierarchyApiModel currentModel = modelMap.get(hirData.createKeyObj());
			// A parent key of 0 marks a root row.
			if (hirData.getHirhirkeyi() != 0) {
				// The parent is looked up using the row's own variant key, so a parent is found
				// only within the same variant.
				AssetHierarchyApiModel parentModel = modelMap.get(new HirKeyObj(hirData.getHirhirkeyi(), hirData.getHirvarkeyi()));
				// The children list is created only when needed, so leaf nodes keep a null
				// children list.
				if (parentModel.getAssetHierachyChildren() == null) {
					parentModel.setAssetHierachyChildren(new ArrayList<>());
				}
				parentModel.getAssetHierachyChildren().add(currentModel);
			}else{
				roots.add(currentModel);
			}
		}

		return roots;
	}

}
