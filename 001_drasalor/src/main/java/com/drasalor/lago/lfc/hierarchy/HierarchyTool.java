package com.drasalor.lago.lfc.hierarchy;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.webservices.common.transfers.objects.HierarchyTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The hierarchy tool provides the following functionality: <br />
 * - Receiving HierarchyTO objects and converting them to HirData objects<br />
 * - Stores the HirData objects to the LAGO4 DB via DataHandler<br />
 * - Collects the keys of the changed hierarchies
 */

public class HierarchyTool {

	private DataSetLoader loader;
	/**
	 * Accumulates across calls to saveHierarchies. The same list instance is returned each time.
	 */
	private List<HirKeyObj> changedHierarchies = new ArrayList<HirKeyObj>();
	private SQLAccess sqlAcc;

	public HierarchyTool(final SQLAccess sqlAcc) {
		this.loader = new DataSetLoader(sqlAcc);
		this.sqlAcc = sqlAcc;
	}

	public List<HirKeyObj> getChangedHierarchies() {
		return this.changedHierarchies;
	}

	public List<HirKeyObj> saveHierarchies(final List<HierarchyTO> hierarchyTOs) throws ComoException {
		final Map<HirData, HirData> old_new_HirDatas = new HashMap<HirData, HirData>();
		final List<HirData> newHirDatas = new ArrayList<HirData>();

		// Load the existing hierarchies
		final List<HirKeyObj> existingHierarchies = new ArrayList<HirKeyObj>();
		for (final HierarchyTO hierarchyTO : hierarchyTOs) {
			// Only existing hierarchies, those with a nonzero key, are loaded. Key 0 marks a new
			// one.
			if (hierarchyTO.getHirKey() != 0) {
				final HirKeyObj existingHir = new HirKeyObj(hierarchyTO.getHirKey(), hierarchyTO.getVarKey());
				existingHierarchies.add(existingHir);
			}
		}

		final DataSet[] existingHirData = this.loader.loadSorted(existingHierarchies.toArray(new HirKeyObj[existingHierarchies.size()]));
		final List<HirData> existingHierarchyData = new ArrayList<HirData>();
		for (final DataSet d : existingHirData) {
			// The loader may return other DataSet types; only HirData rows are kept.
			if (d instanceof HirData) {
				existingHierarchyData.add((HirData) d);
			}
		}

		for (final HierarchyTO hierarchyTO : hierarchyTOs) {
			// Search if the HierarchyTO has to be added or create(ed)
			HirData hirData = null;
			if (hierarchyTO.getHirKey() != 0) {
				// Search through the existing hierarchy data
				for (final HirData loaded : existingHierarchyData) {
					// A hierarchy is identified by key and variant together.
					if (loaded.getHirkeyi() == hierarchyTO.getHirKey() && loaded.getHirvarkeyi() == hierarchyTO.getVarKey()) {
						// Found the HIR
						hirData = loaded;
						break; // We found the right HIR, the search can stop
					}
				}
			} else {
				// No HIRKEY means a brand new HIR
				hirData = new HirData();
			}

			if (hirData == null) {
				// No loaded HirData matched the HirTo
				continue;
			}

			// Create a working copy of the HirData
			final HirData changedHirData = convertHirTO2HirData(hirData.clone(), hierarchyTO);

			if (changedHirData == null) {
				// No HirTo and value could be matched
				continue;
			}

			// Add the HirDatas to the list or rebuild each other to an update list
			if (hierarchyTO.getHirKey() == 0) {
				newHirDatas.add(changedHirData);
			} else {

				old_new_HirDatas.put(hirData, changedHirData);
			}
		}

		// 1st: Insert new
		int hirbaseKey = 0;
		// New rows are inserted before updates are saved.
		for (final HirData newHierarchy : newHirDatas) {
			// After the first insert, every further new row in this call is given that same
			// hirkeyi.
			if (hirbaseKey != 0) {
				// Reuse the key of the first inserted hierarchy
				newHierarchy.setHirkeyi(hirbaseKey);
			}
			DataHandler.saveRow(newHierarchy, this.sqlAcc);
			hirbaseKey = newHierarchy.getHirkeyi();

			// Add inserted to changedRows
			newHierarchy.setHirkeyi(hirbaseKey);
			this.changedHierarchies.add(newHierarchy.createKeyObj());
		}

		// 2nd: Update changed
		if (old_new_HirDatas.size() > 0) {
			// Updates run in HashMap order, not in the order of the input list.
			for (final HirData originalHierarchy : old_new_HirDatas.keySet()) {
				final HirData editedHierarchy = old_new_HirDatas.get(originalHierarchy);

				DataHandler.saveRow(editedHierarchy, this.sqlAcc);

				// Add updated to changedRows

				this.changedHierarchies.add(originalHierarchy.createKeyObj());
			}
		}

		return this.changedHierarchies;
	}

	private static HirData convertHirTO2HirData(final HirData hirData, final HierarchyTO hirTO) throws ComoException {
		hirData.setHirkeyi(hirTO.getHirKey());
		hirData.setHirvarkeyi(hirTO.getVarKey());

		// copy values that can be changed in the HierarchyEditor
		hirData.setHirbezc(hirTO.getName());
		// The casts to short drop the high bits of values outside the short range.
		hirData.setHirdtys((short) hirTO.getDestinationType());
		// level, bwkey and sort is not used and do not care
		hirData.setHirhirkeyi(hirTO.getParentKey());
		hirData.setHirmaskeyi(hirTO.getMasterKey());
		hirData.setHirmtys((short) hirTO.getMasterType());

		return hirData;
	}

}
