/*
 * Holds the keys that identify one item reported by a not-empty check, plus the names and page
 * range that fill loads for display. The fromAFL, fromPRS, fromART, fromPRO and fromDOK methods
 * each turn a list of key objects into items, copying only the keys that key type carries. fill
 * then loads the missing values for a whole list at once. equals, hashCode and toString read the
 * fields directly.
 */
package com.drasalor.lago.lfc.copy.validation.notempty;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.PageRange;
import com.drasalor.lago.lfc.dao.IDataSetLoader;
import com.drasalor.lago.model.datasets.AflKeyObj;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsKeyObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmptyItem {

	/**
	 * None of the from methods sets this; fill takes it from the loaded variant when it is still
	 * 0.
	 */
	private int projectKey;
	
	/**
	 * The name and range fields are transient, so Java serialization drops them and a deserialized
	 * item needs fill again.
	 */
	private transient String projectName;

	private int variantKey;
	
	private transient String variantName;
	
	private int documentKey;
	
	/**
	 * Shared by elements and documents: an element's range is loaded before a document's, as
	 * traced at 413.
	 */
	private transient PageRange pageRange;
	
	private int elementKey;

	private transient String elementName;
	
	private int articleKey;
	
	private transient String articleName;
	
	private transient String articleNumber;
	
	private int propertyTypeKey;
	
	private transient String propertyTypeName;

	/**
	 * Only fromPRS sets this; other items keep 0.
	 */
	private short priceNumber;

	/**
	 * Builds one item per key, in input order; an empty list gives an empty list, and a null list
	 * throws NullPointerException at all.size().
	 */
	public static List<EmptyItem> fromAFL(List<AflKeyObj> all) {
		List<EmptyItem> result = new ArrayList<EmptyItem>(all.size());
		for (AflKeyObj key : all) {
			EmptyItem item = new EmptyItem();
			item.variantKey = key.getAflkavkeyi();
			item.articleKey = key.getAflartkeyi();
			item.propertyTypeKey = key.getAflftykeyi();
			result.add(item);
		}
		return result;
	}

	public static List<EmptyItem> fromPRS(List<PrsKeyObj> all) {
		List<EmptyItem> result = new ArrayList<EmptyItem>(all.size());
		for (PrsKeyObj key : all) {
			EmptyItem item = new EmptyItem();
			item.variantKey = key.getPrskavkeyi();
			item.articleKey = key.getPrsartkeyi();
			item.priceNumber = key.getPrsnums();
			result.add(item);
		}
		return result;
	}
	
	public static List<EmptyItem> fromART(List<ArtKeyObj> all) {
		List<EmptyItem> result = new ArrayList<EmptyItem>(all.size());
		for (ArtKeyObj key : all) {
			EmptyItem item = new EmptyItem();
			item.variantKey = key.getArtkavkeyi();
			item.articleKey = key.getArtkeyi();
			result.add(item);
		}
		return result;
	}

	public static List<EmptyItem> fromPRO(List<ProKeyObj> all) {
		List<EmptyItem> result = new ArrayList<EmptyItem>(all.size());
		for (ProKeyObj key : all) {
			EmptyItem item = new EmptyItem();
			item.variantKey = key.getProkavkeyi();
			item.elementKey = key.getProkeyi();
			result.add(item);
		}
		return result;
	}

	public static List<EmptyItem> fromDOK(List<DokKeyObj> all) {
		List<EmptyItem> result = new ArrayList<EmptyItem>(all.size());
		for (DokKeyObj key : all) {
			EmptyItem item = new EmptyItem();
			item.variantKey = key.getDokkavkeyi();
			item.documentKey = key.getDokkeyi();
			result.add(item);
		}
		return result;
	}

	/**
	 * Loads the missing names and page ranges of the given items.
	 */
	public static void fill(List<EmptyItem> items, IDataSetLoader loader) throws ComoException {
		// First pass: collect each needed key once. Keys that are equal under their own equals
		// share one entry, whose value stays null until loaded.
		Map<DataSetKey, DataSet> lookUp = new HashMap<DataSetKey, DataSet>();
		for (EmptyItem item : items) {
			// A key of 0 means "not set", and a name that is already present is never loaded
			// again.
			if (item.propertyTypeKey != 0 && item.propertyTypeName == null) {
				lookUp.put(new FtyKeyObj(item.propertyTypeKey), null);
			}
			if (item.articleKey != 0 && item.articleName == null) {
				lookUp.put(new ArtKeyObj(item.articleKey, item.variantKey), null);
			}
			if (item.elementKey != 0 && (item.elementName == null || item.pageRange == null)) {
				lookUp.put(new ProKeyObj(item.elementKey, item.variantKey), null);
			}
			// Documents only supply a page range, so a document whose range is already set adds no
			// key.
			if (item.documentKey != 0 && (item.pageRange == null)) {
				lookUp.put(new DokKeyObj(item.documentKey, item.variantKey), null);
			}
			if (item.variantKey != 0 && item.variantName == null) {
				lookUp.put(new KavKeyObj(item.variantKey), null);
			}
			if (item.projectKey != 0 && item.projectName == null) {
				lookUp.put(new KatKeyObj(item.projectKey), null);
			}
		}
		// When every needed value is already set, the loader is not called at all.
		if (lookUp.size() > 0) {
			// Loaded sets are stored under dataSet.createKeyObj(); a lookup later succeeds only if
			// that key equals the one put here, and keys with no loaded set keep null, leaving
			// their fields unset.
			for (DataSet dataSet : loader.loadAll(lookUp.keySet().toArray(new DataSetKey[lookUp.size()]))) {
				lookUp.put(dataSet.createKeyObj(), dataSet);
			}
			// Second pass repeats the first pass's conditions in the same order, so only fields
			// still missing are written.
			for (EmptyItem item : items) {
				if (item.propertyTypeKey != 0 && item.propertyTypeName == null) {
					FtyData ftyData = (FtyData)lookUp.get(new FtyKeyObj(item.propertyTypeKey));
					if (ftyData != null) {
						item.propertyTypeName = ftyData.getFtybezc();
					}
				}
				if (item.articleKey != 0 && item.articleName == null) {
					ArtData artData = (ArtData) lookUp.get(new ArtKeyObj(item.articleKey, item.variantKey));
					if (artData != null) {
						item.articleName = artData.getArtbezc();
						item.articleNumber = artData.getArtanrc();
					}
				}
				// Writes both name and range even if only one was missing, which can replace a
				// range set before fill.
				if (item.elementKey != 0 && (item.elementName == null || item.pageRange == null)) {
					ProData proData = (ProData) lookUp.get(new ProKeyObj(item.elementKey, item.variantKey));
					if (proData != null) {
						item.elementName = proData.getProbezc();
						// Element and document ranges are both built from two numbers of the
						// loaded row, passed to PageRange in the order shown.
						item.pageRange = new PageRange(proData.getProsnei(), proData.getProsnli());
					}
				}
				// For an item with both an element and a document key, a found element has already
				// set pageRange at 410, so this branch is skipped and the element's range is kept.
				if (item.documentKey != 0 && (item.pageRange == null)) {
					DokData dokData = (DokData) lookUp.get(new DokKeyObj(item.documentKey, item.variantKey));
					if (dokData != null) {
						item.pageRange = new PageRange(dokData.getDoksnei(), dokData.getDoksnli());
					}
				}
				if (item.variantKey != 0 && item.variantName == null) {
					KavData kavData = (KavData) lookUp.get(new KavKeyObj(item.variantKey));
					if (kavData != null) {
						item.variantName = kavData.getKavbezc();
						// An explicitly set project key wins; a key derived here was not in the
						// first pass, so the project branch below has no prefetched set for it.
						if (item.projectKey == 0) {
							item.projectKey = kavData.getKavkatkeyi();
						}
					}
				}
				if (item.projectKey != 0 && item.projectName == null) {
					KatKeyObj katKey = new KatKeyObj(item.projectKey);
					KatData katData = (KatData)lookUp.get(katKey);
					// Falls back to loading one project at a time; a found project is cached in
					// lookUp so later items with the same key reuse it, while a missing one is
					// requested again for each item.
					if (katData == null) {
						katData = (KatData)loader.load(katKey);
						if (katData != null) {
							lookUp.put(katKey, katData);
						}
					}
					if (katData != null) {
						item.projectName = katData.getKatbezc();
					}
				}
			}
		}
	}

	public String getProjectName() {
		return projectName;
	}

	/**
	 * Setting a name before fill makes fill skip loading it.
	 */
	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public int getProjectKey() {
		return projectKey;
	}

	/**
	 * A non-zero key set here stops fill from taking the project from the variant.
	 */
	public void setProjectKey(int projectKey) {
		this.projectKey = projectKey;
	}

	public String getVariantName() {
		return variantName;
	}

	public void setVariantName(String variantName) {
		this.variantName = variantName;
	}

	public int getVariantKey() {
		return variantKey;
	}

	public void setVariantKey(int variantKey) {
		this.variantKey = variantKey;
	}

	public PageRange getPageRange() {
		return pageRange;
	}

	public void setPageRange(PageRange pageRange) {
		this.pageRange = pageRange;
	}

	public int getDocumentKey() {
		return documentKey;
	}

	public void setDocumentKey(int documentKey) {
		this.documentKey = documentKey;
	}

	public String getElementName() {
		return elementName;
	}

	public void setElementName(String elementName) {
		this.elementName = elementName;
	}

	public int getElementKey() {
		return elementKey;
	}

	public void setElementKey(int elementKey) {
		this.elementKey = elementKey;
	}

	public String getArticleName() {
		return articleName;
	}

	public void setArticleName(String articleName) {
		this.articleName = articleName;
	}

	public String getArticleNumber() {
		return articleNumber;
	}

	public void setArticleNumber(String articleNumber) {
		this.articleNumber = articleNumber;
	}

	public int getArticleKey() {
		return articleKey;
	}

	public void setArticleKey(int articleKey) {
		this.articleKey = articleKey;
	}

	public String getPropertyTypeName() {
		return propertyTypeName;
	}

	public void setPropertyTypeName(String propertyTypeName) {
		this.propertyTypeName = propertyTypeName;
	}

	public int getPropertyTypeKey() {
		return propertyTypeKey;
	}

	public void setPropertyTypeKey(int propertyTypeKey) {
		this.propertyTypeKey = propertyTypeKey;
	}

	public short getPriceNumber() {
		return priceNumber;
	}

	public void setPriceNumber(short priceNumber) {
		this.priceNumber = priceNumber;
	}

	/**
	 * Uses the same six keys as equals; projectKey and all transient fields are left out, so equal
	 * items hash alike.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + articleKey;
		result = prime * result + documentKey;
		result = prime * result + elementKey;
		result = prime * result + priceNumber;
		result = prime * result + propertyTypeKey;
		result = prime * result + variantKey;
		return result;
	}

	/**
	 * Two items that differ only in project key, names or page range are equal, so a set keeps
	 * just one of them.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		EmptyItem other = (EmptyItem) obj;
		if (articleKey != other.articleKey)
			return false;
		if (documentKey != other.documentKey)
			return false;
		if (elementKey != other.elementKey)
			return false;
		if (priceNumber != other.priceNumber)
			return false;
		if (propertyTypeKey != other.propertyTypeKey)
			return false;
		if (variantKey != other.variantKey)
			return false;
		return true;
	}

	/**
	 * The single pageRange fills both the dok and pro slots of the text, and the afl slot shows
	 * the property type key and name.
	 */
	@Override
	public String toString() {
		return String.format("[kat.%d (%s) kav.%d (%s) dok.%d (%s) pro.%d (%s) art.%d (%s/%s) prs.%d afl.%d (%s)]", 
			projectKey, projectName, variantKey, variantName, documentKey, pageRange,
			elementKey, pageRange, articleKey, articleName, articleNumber, priceNumber,
			propertyTypeKey, propertyTypeName
		);
	}

}
