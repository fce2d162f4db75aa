/*
 * Converts workgroup models to and from AgrData datasets by copying the id, name, cluster key and
 * flag field by field. The list variants map each element in iteration order. Copies and
 * duplicates are made by a round trip through AgrData, which carries only those four fields. The
 * user and UI-set collections are then copied separately into new lists.
 */
package com.drasalor.lago.lfc.workgroup.model;

import com.drasalor.lago.model.datasets.AgrData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class WorkgroupConverter {
	private WorkgroupConverter() {}
	public static AgrData modelToDataSet(final WorkgroupModel model) {
		final AgrData res = new AgrData();
		res.setAgrkeyi(model.getId());
		res.setAgrbezc(model.getName());
		res.setAgrcltkeyi(model.getClusterKey());
		res.setAgrflgi(model.getFlag());
		return res;
	}
	public static List<AgrData> modelsToDataSets(final Collection<WorkgroupModel> models) {
		final List<AgrData> res = new ArrayList<AgrData>();
		for(final WorkgroupModel model : models) {
			res.add(modelToDataSet(model));
		}
		return res;
	}
	public static WorkgroupModel dataSetToModel(final AgrData dataSet) {
		final WorkgroupModel res = new WorkgroupModel();
		res.setId(dataSet.getAgrkeyi());
		res.setName(dataSet.getAgrbezc());
		res.setClusterKey(dataSet.getAgrcltkeyi());
		res.setFlag(dataSet.getAgrflgi());
		return res;
	}
	public static List<WorkgroupModel> dataSetsToModels(final Collection<AgrData> dataSets) {
		final List<WorkgroupModel> res = new ArrayList<WorkgroupModel>();
		for(final AgrData dataSet : dataSets) {
			res.add(dataSetToModel(dataSet));
		}
		return res;
	}
	/**
	 * The AgrData round trip drops users and UI sets, so both are copied into new ArrayLists; the
	 * copy's lists can then change without touching orig's, and a null collection in orig makes
	 * the ArrayList constructor throw.
	 */
	public static WorkgroupModel createCopy(final WorkgroupModel orig) {
		final AgrData agrData = modelToDataSet(orig);
		final WorkgroupModel copy = dataSetToModel(agrData);
		final Collection<String> users = orig.getUsers();
		copy.setUsers(new ArrayList<String>(users));
		final Collection<Integer> uiSets = orig.getUiSets();
		copy.setUiSets(new ArrayList<Integer>(uiSets));
		return copy;
	}
	public static WorkgroupModel createDuplicate(final WorkgroupModel orig) {
		final WorkgroupModel duplicate = createCopy(orig);
		// Besides the id set to 0 and the name cleared, the duplicate keeps orig's cluster key,
		// flag, users and UI sets as independent copies.
		duplicate.setId(0);
		duplicate.setName("");
		return duplicate;
	}
	/**
	 * Converting a freshly constructed AgrData yields a model whose four fields hold whatever
	 * values AgrData starts with.
	 */
	public static WorkgroupModel createEmptyWorkgroup() {
		final AgrData agrData = new AgrData();
		final WorkgroupModel workgroup = dataSetToModel(agrData);
		return workgroup;
	}
}
