/*
 * Collects picture assignments for elements and articles from the export's asset keys. It keeps
 * one set of all distinct picture keys, plus per-object lists of picture keys for elements and for
 * articles. init fills all three in one pass, over element keys first and then article keys.
 */
package com.drasalor.lago.lfc.export.xml2.common.data;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.export.xml2.XmlExportCommon;
import com.drasalor.lago.lfc.export.xml2.common.ICommonData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BozKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PictAssignments implements ICommonData {
	private Set<BldKeyObj> pictAssignments;
	/**
	 * Keyed by the bare element number, so the variant part of a ProKeyObj passed to the getter
	 * plays no part in the lookup.
	 */
	private ListMap<Integer, BldKeyObj> elementAssignments;
	private ListMap<Integer, BldKeyObj> articleAssignments;

	@Override
	public void init(XmlExportCommon common) throws ComoException {
		pictAssignments = new HashSet<BldKeyObj>();
		elementAssignments = new ListMap<Integer,BldKeyObj>();
		articleAssignments = new ListMap<Integer,BldKeyObj>();
		
		for (BozKeyObj bozKey : common.getKeys().getElementAssetKeys()) {
			BldKeyObj bldKey = new BldKeyObj(bozKey.getBozbldkeyi());
			elementAssignments.add(bozKey.getBozobjkeyi(), bldKey);
			pictAssignments.add(bldKey);
		}

		for (BozKeyObj bozKey : common.getKeys().getArticleAssetKeys()) {
			BldKeyObj bldKey = new BldKeyObj(bozKey.getBozbldkeyi());
			articleAssignments.add(bozKey.getBozobjkeyi(), bldKey);
			pictAssignments.add(bldKey);
		}
	}
	
	/**
	 * Returns the set field itself, not a copy.
	 */
	public Collection<BldKeyObj> getPictAssignments() {
		return pictAssignments;
	}

	public List<BldKeyObj> getPictAssignments(ProKeyObj elementKey) {
		return elementAssignments.get(elementKey.getProkeyi());
	}
	
	public List<BldKeyObj> getPictAssignments(ArtKeyObj articleKey) {
		return articleAssignments.get(articleKey.getArtkeyi());
	}

}
