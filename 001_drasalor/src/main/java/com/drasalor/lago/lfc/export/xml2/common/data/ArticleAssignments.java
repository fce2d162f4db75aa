/*
 * Indexes every article-assignment record from the export's common keys so later export code can
 * find assignments from either side: by element or article, with or without the variant key, as
 * assignment keys or as full data rows. init fills all eight indexes in one pass and must run
 * before any getter. The single-key getters hand back the stored lists directly. The array, list
 * and key-to-data getters build new lists, either by concatenating lists or by resolving each
 * assignment key through assignmentLookUp.
 */
package com.drasalor.lago.lfc.export.xml2.common.data;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.export.xml2.XmlExportCommon;
import com.drasalor.lago.lfc.export.xml2.common.ICommonData;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AezKeyObj;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArticleAssignments implements ICommonData {
	/**
	 * The element key here pairs the assignment's element number with its variant key, so the same
	 * element in two variants gets separate lists.
	 */
	private ListMap<ProKeyObj, AezKeyObj> elementLookUp;
	private ListMap<ArtKeyObj, AezKeyObj> articleLookUp;
	/**
	 * Keyed by the bare element number, so it merges the assignments of all variants of an
	 * element.
	 */
	private ListMap<Integer, AezKeyObj> baseElementLookUp;
	private ListMap<Integer, AezData> baseElementDataLookUp;
	private ListMap<ProKeyObj, AezData> elementKeyLookUp;
	private ListMap<Integer, AezKeyObj> baseArticleLookUp;
	private ListMap<Integer, AezData> baseArticleDataLookUp;
	private Map<AezKeyObj, AezData> assignmentLookUp;
	
	@Override
	public void init(XmlExportCommon common) throws ComoException {
		elementLookUp = new ListMap<ProKeyObj,AezKeyObj>();
		articleLookUp = new ListMap<ArtKeyObj,AezKeyObj>();
		baseElementLookUp = new ListMap<Integer,AezKeyObj>();
		baseElementDataLookUp = new ListMap<Integer,AezData>();
		elementKeyLookUp = new ListMap<ProKeyObj,AezData>();
		baseArticleLookUp = new ListMap<Integer,AezKeyObj>();
		baseArticleDataLookUp = new ListMap<Integer,AezData>();
		assignmentLookUp = new HashMap<AezKeyObj, AezData>();
		
		// Each record is added once to each index in iteration order. A repeated assignment key
		// appends twice to the lists but keeps only the last row in assignmentLookUp.
		for (AezData aezData : common.getKeys().getArticleAssignmentDatas().values()) {
			AezKeyObj aezKey = aezData.createKeyObj();
			// Both derived keys take the variant key from the assignment: e.g. an assignment of
			// element 10 and article 20 in variant 3 lands under element (10,3) and article
			// (20,3).
			ProKeyObj elementKey = new ProKeyObj(aezKey.getAezprokeyi(), aezKey.getAezkavkeyi());
			ArtKeyObj articleKey = new ArtKeyObj(aezKey.getAezartkeyi(), aezKey.getAezkavkeyi());
			
			elementLookUp.add(elementKey, aezKey);
			articleLookUp.add(articleKey, aezKey);

			baseElementLookUp.add(elementKey.getProkeyi(), aezKey);
			baseElementDataLookUp.add(elementKey.getProkeyi(), aezData);
			elementKeyLookUp.add(elementKey, aezData);

			baseArticleLookUp.add(articleKey.getArtkeyi(), aezKey);
			baseArticleDataLookUp.add(articleKey.getArtkeyi(), aezData);
			
			assignmentLookUp.put(aezKey, aezData);
		}
	}
	
	public List<AezKeyObj> getAssignedArticles(int elementKey) {
		return baseElementLookUp.get(elementKey);
	}
	
	/**
	 * Concatenates the per-key lists in array order; a key given twice contributes its assignments
	 * twice.
	 */
	public List<AezKeyObj> getAssignedArticles(ProKeyObj[] elementKeys) {
		List<AezKeyObj> articles = new ArrayList<AezKeyObj>();
		for (ProKeyObj elementKey : elementKeys) {
			articles.addAll(elementLookUp.get(elementKey));
		}
		return articles;
	}

	public List<AezKeyObj> getAssignedArticles(ProKeyObj elementKey) {
		return elementLookUp.get(elementKey);
	}

	public List<AezKeyObj> getAssignedArticles(List<ProKeyObj> elementKeys) {
		List<AezKeyObj> articles = new ArrayList<AezKeyObj>();
		for (ProKeyObj elementKey : elementKeys) {
			articles.addAll(elementLookUp.get(elementKey));
		}
		return articles;
	}
	
	/**
	 * Resolves each assignment key of each element to its full row, keeping the element order of
	 * the array.
	 */
	public List<AezData> getAssignedArticlesData(ProKeyObj[] elementKeys) {
		List<AezData> articles = new ArrayList<AezData>();
		for (ProKeyObj elementKey : elementKeys) {
			List<AezKeyObj> aezKeys = elementLookUp.get(elementKey);
			for (AezKeyObj aezKey : aezKeys) {
				articles.add(assignmentLookUp.get(aezKey));
			}
		}
		return articles;
	}
	
	public List<AezKeyObj> getAssignedElements(ArtKeyObj articleKey) {
		return articleLookUp.get(articleKey);
	}

	public List<AezData> getAssignedElementsData(ArtKeyObj articleKey) {
		List<AezData> result = new ArrayList<AezData>();
		List<AezKeyObj> aezKeys = articleLookUp.get(articleKey);
		for (AezKeyObj aezKey : aezKeys) {
			result.add(assignmentLookUp.get(aezKey));
		}
		return result;
	}
	
	public List<AezKeyObj> getAssignedElements(int articleKey) {
		return baseArticleLookUp.get(articleKey);
	}

	/**
	 * Unlike getAssignedElementsData(ArtKeyObj), this reads the prebuilt per-article data index
	 * instead of resolving keys one by one, and it ignores the variant.
	 */
	public List<AezData> getAssignedElementsData(int articleKey) {
		return baseArticleDataLookUp.get(articleKey);
	}

	public List<AezData> getAssignedArticlesData(int elementKey) {
		return baseElementDataLookUp.get(elementKey);
	}
	
	public AezData getAssignmentData(AezKeyObj aezKey) {
		return assignmentLookUp.get(aezKey);
	}
	
	public List<AezData> getArticleAssignmentDatas(ProKeyObj proKey) {
		return elementKeyLookUp.get(proKey);
	}
};
