/*
 * Adapts a MasterDataLookUp to the ICatalogTypeDataProvider interface, so
 * CatalogTypesHierarchyBuilder reads catalog types, their field definitions and their property
 * types from the cached lookup. Every method reads either the lookup's ktyLookUp map, keyed by the
 * int from getKtykeyi(), or its ftyMasterLookUp map, keyed by FtyKeyObj. It copies the matching
 * entries into a new array, and keys that are not found are skipped rather than reported.
 */
package com.drasalor.lago.lfc.masterdatacache3;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.catalogtype.utils.ICatalogTypeDataProvider;
import com.drasalor.lago.lfc.masterdatacache3.MasterDataLookUp.ProjectType;
import com.drasalor.lago.lfc.masterdatacache3.MasterDataLookUp.Type;
import com.drasalor.lago.model.datasets.FdfData;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.ArrayList;
import java.util.List;

class CatalogTypeDataProvider implements ICatalogTypeDataProvider {
	
	/**
	 * Shared with the caller and never written here, so each result reflects whatever the lookup
	 * holds at call time.
	 */
	private final MasterDataLookUp lookUp;
	
	public CatalogTypeDataProvider(MasterDataLookUp lookUp) {
		this.lookUp = lookUp;
	}

	public KtyKeyObj[] getAllCtyKeys() throws ComoException {
		List<KtyKeyObj> list = new ArrayList<>();
		for(ProjectType master : this.lookUp.ktyLookUp.values()) {
			list.add(master.data.createKeyObj());
		}
		return list.toArray(new KtyKeyObj[list.size()]);
	}

	public KtyData[] getCtys(KtyKeyObj[] ktykeys) throws ComoException {
		List<KtyData> list = new ArrayList<>();
		for(KtyKeyObj ktyKey : ktykeys) {
			// Keys absent from the lookup are dropped, so the result can be shorter than the input
			// array.
			ProjectType master = this.lookUp.ktyLookUp.get(ktyKey.getKtykeyi());
			if(master != null) {
				list.add(master.data);
			}
		}
		return list.toArray(new KtyData[list.size()]);
	}

	public FdfData[] getCatalogTypesFieldDefs() throws ComoException {
		List<FdfData> list = new ArrayList<>();
		for(ProjectType master : this.lookUp.ktyLookUp.values()) {
			list.addAll(master.fields);
		}
		return list.toArray(new FdfData[list.size()]);
	}

	public FtyData[] getFtysForAllCatTypes() throws ComoException {
		List<FtyData> list = new ArrayList<>();
		for(ProjectType master : this.lookUp.ktyLookUp.values()) {
			for(Type<FtyData> fty : master.ftyLookUp.values()) {
				list.add(fty.data);
			}
		}
		return list.toArray(new FtyData[list.size()]);
	}

	public FtyData[] getFtysForCatType(KtyKeyObj ktyKey) throws ComoException {
		List<FtyData> list = new ArrayList<>();
		ProjectType master = this.lookUp.ktyLookUp.get(ktyKey.getKtykeyi());
		if(master != null) {
			for(Type<FtyData> fty : master.ftyLookUp.values()) {
				list.add(fty.data);
			}
		}
		return list.toArray(new FtyData[list.size()]);
	}

	@Override
	public FdfData[] getFdfsForFtys(FtyKeyObj[] ftyKeys) throws ComoException {
		List<FdfData> list = new ArrayList<>();
		for(FtyKeyObj ftyKey : ftyKeys) {
			// Two steps: ftyMasterLookUp finds the catalog type that owns this property type, then
			// that type's own ftyLookUp yields the entry whose fields are added.
			ProjectType master = this.lookUp.ftyMasterLookUp.get(ftyKey);
			if(master != null) {
				Type<FtyData> fty = master.ftyLookUp.get(ftyKey);
				if(fty != null) {
					list.addAll(fty.fields);
				}
			}
		}
		return list.toArray(new FdfData[list.size()]);
	}

	public FdfData[] getCatalogTypeFieldDefs(KtyKeyObj ktyKey) throws ComoException {
		ProjectType master = this.lookUp.ktyLookUp.get(ktyKey.getKtykeyi());
		 // The other methods return an empty array when nothing matches, but an unknown key yields
		 // null here.
		 return master != null ? master.fields.toArray(new FdfData[master.fields.size()]) : null;
	}

}
