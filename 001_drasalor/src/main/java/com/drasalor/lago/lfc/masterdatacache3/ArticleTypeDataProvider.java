/*
 * Answers article type queries from an already built MasterDataLookUp held in memory, never
 * loading data itself. Single-key queries find the ProjectType owning a key through
 * atyMasterLookUp or ftyMasterLookUp and then read its atyLookUp or ftyLookUp; catalog type
 * queries find the ProjectType in ktyLookUp by the integer getKtykeyi() and flatten its entries
 * into an array. An unknown key yields null for a single result and an empty array for array
 * results.
 */
package com.drasalor.lago.lfc.masterdatacache3;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.articletype.IArticleTypeDataProvider;
import com.drasalor.lago.model.datasets.AtyData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.FazData;
import com.drasalor.lago.model.datasets.FdfData;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PozData;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

class ArticleTypeDataProvider implements IArticleTypeDataProvider {
	private final MasterDataLookUp lookUp;
	
	ArticleTypeDataProvider(MasterDataLookUp lookUp) {
		this.lookUp = lookUp;
	}

	@Override
	public AtyData getArticleType(AtyKeyObj atyKey) throws ComoException {
		
		// Two steps: the owning ProjectType first, then the article type inside it; a miss at
		// either step returns null.
		MasterDataLookUp.ProjectType master = this.lookUp.atyMasterLookUp.get(atyKey);
		
		if(master != null) {
			MasterDataLookUp.Type<AtyData> aty = master.atyLookUp.get(atyKey);
			if(aty != null) return aty.data;
		}
		
		return null;
	}

	@Override
	public AtyData[] getArticleTypes(KtyKeyObj ktyKey) throws ComoException {
		
		// ktyLookUp is keyed by the integer value of the key, not by the KtyKeyObj itself.
		MasterDataLookUp.ProjectType master = this.lookUp.ktyLookUp.get(ktyKey.getKtykeyi());	
		List<AtyData> atyDataList = new ArrayList<AtyData>();
		
		if(master != null) {
			
			for(MasterDataLookUp.Type<AtyData> aty : master.atyLookUp.values()) {
				atyDataList.add(aty.data);
			}
		}

		return atyDataList.toArray(new AtyData[atyDataList.size()]);
	}

	@Override
	public FdfData[] getArticleTypesFieldDefs(KtyKeyObj ktyKey) throws ComoException {
		MasterDataLookUp.ProjectType master = this.lookUp.ktyLookUp.get(ktyKey.getKtykeyi());
		List<FdfData> fdfDataList = new ArrayList<FdfData>();
		
		if(master != null) {
			for(MasterDataLookUp.Type<AtyData> aty : master.atyLookUp.values()) {
				// Field definitions of every article type of the catalog type are concatenated in
				// lookUp iteration order; nothing is deduplicated across types.
				fdfDataList.addAll(aty.fields);
			}
		}
		
		return fdfDataList.toArray(new FdfData[fdfDataList.size()]);
	}

	@Override
	public FazData[] getArtPropAssignments(KtyKeyObj ktyKey) throws ComoException {
		MasterDataLookUp.ProjectType master = this.lookUp.ktyLookUp.get(ktyKey.getKtykeyi());	
		FazData[] fazDataArr = new FazData[0];
		
		if(master != null)
		{
			// Assignments come from a Set, so equal entries appear once and the array order
			// follows the set's iteration.
			Set<FazData> list = master.fazLookUp.valueSet();		
			fazDataArr = list.toArray(new FazData[list.size()]);		
		}
		
		return fazDataArr;
	}
	
	
	@Override
	public FtyData[] getFtys(KtyKeyObj ktyKey) throws ComoException {
		MasterDataLookUp.ProjectType master = this.lookUp.ktyLookUp.get(ktyKey.getKtykeyi());
		List<FtyData> fdfDataList = new ArrayList<FtyData>();
		
		if(master != null) {
			
			for(MasterDataLookUp.Type<FtyData> fty : master.ftyLookUp.values()) {
				fdfDataList.add(fty.data);
			}
		}

		return fdfDataList.toArray(new FtyData[fdfDataList.size()]);
	}
	
	
	@Override
	public FdfData[] getFdfsForFtys(FtyKeyObj[] ftyKeyList) throws ComoException {
		List<FdfData> fdfDataList = new ArrayList<FdfData>();
		
		// Keys whose ProjectType or property type is unknown are skipped silently; for example
		// with three keys of which one is unknown, only the fields of the other two are returned,
		// in key order.
		for(FtyKeyObj ftyKey : ftyKeyList) {
			MasterDataLookUp.ProjectType master = this.lookUp.ftyMasterLookUp.get(ftyKey);
			
			if(master != null) {
				MasterDataLookUp.Type<FtyData> fty =  master.ftyLookUp.get(ftyKey);
				if(fty != null) {
					fdfDataList.addAll(fty.fields);
				}
			}
		}

		return fdfDataList.toArray(new FdfData[fdfDataList.size()]);
	}

	@Override
	public PozData[] getGenPricePropAssignments(KtyKeyObj ktyKey) throws ComoException {
		MasterDataLookUp.ProjectType master = this.lookUp.ktyLookUp.get(ktyKey.getKtykeyi());
		List<PozData> pozDataList = new ArrayList<PozData>();
		
		if(master != null) {
			for(MasterDataLookUp.Type<AtyData> aty : master.atyLookUp.values()) {
				pozDataList.addAll(aty.properties);
			}
		}

		return pozDataList.toArray(new PozData[pozDataList.size()]);
	}
}
