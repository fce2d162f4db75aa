/*
 * Holds the article-related search criteria of a shared SearchConfig, exposing typed getters and
 * setters over its criteria list, addressed by field and index. Setters write through the
 * inherited helpers. addCriteria later reads the same criteria back and appends SearchItemData
 * entries for article type, name, info, article and order numbers, the valid-date range and the
 * ten user fields. clear drops only article criteria and leaves the other criteria in the shared
 * config untouched.
 */
package com.drasalor.lago.lfc.search;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;

import java.util.List;

public class ContainerArticle extends CriteriaContainer {
	/**
	 * The ten user-defined string fields; addCriteria appends criteria for each of them, in this
	 * order, after the fixed fields.
	 */
	public static final EnumFields[] userFields = {
		EnumFields.ART_ARTVF1,
		EnumFields.ART_ARTVF2,
		EnumFields.ART_ARTVF3,
		EnumFields.ART_ARTVF4,
		EnumFields.ART_ARTVF5,
		EnumFields.ART_ARTVF6,
		EnumFields.ART_ARTVF7,
		EnumFields.ART_ARTVF8,
		EnumFields.ART_ARTVF9,
		EnumFields.ART_ARTVF10
	};
	private boolean excludeNullValues = false;
	
	public ContainerArticle(SearchConfig searchConfig) {
		super(searchConfig);
	}
	
	
	public int countCriteria() {
		int count = super.countCriteriaHelper('a');
		return count;
	}
	
	
	public void clear() {
		// Walks the list from the end so that removing entry i does not shift entries that have
		// not been checked yet.
		for (int i = searchConfig.criterias.size()-1; i >= 0; i--) {
			SearchCriteria searchCriteria = searchConfig.criterias.get(i);
			if (SearchConfig.isArticleCriteria(searchCriteria))
				searchConfig.criterias.remove(i);
		}
	}
	

	public AtyKeyObj getArtType() {
		// Only index 0 holds the article type; its stored int value is wrapped into the key.
		SearchCriteria criteria = getCriteria(EnumFields.ART_ARTATYKEY, 0);
		if (null == criteria)
			return null;
		else
			return new AtyKeyObj(criteria.intValue());
	}
	public void setAtyKey(AtyKeyObj atykey) {
		// A null key, or one whose int value is zero or negative, removes the criterion instead of
		// storing it.
		if (null != atykey && 0 < atykey.getAtykeyi()) {
			setCriteria(EnumFields.ART_ARTATYKEY, 0, atykey.getAtykeyi());
		} else {
			removeCriteria(EnumFields.ART_ARTATYKEY, 0);
		}
	}
	
	public String getArtNo() {
		return getCriteriaAsString(EnumFields.ART_ARTANR, 0);
	}
	public void setArtNo(String artNo) {
		setCriteria(EnumFields.ART_ARTANR, 0, artNo);
	}
	
	public String getOrderNo() {
		return getCriteriaAsString(EnumFields.ART_ARTBNR, 0);
	}
	public void setOrderNo(String orderNo) {
		setCriteria(EnumFields.ART_ARTBNR, 0, orderNo);
	}
	
	public String getInfo() {
		return getCriteriaAsString(EnumFields.ART_ARTINFO, 0);
	}
	public void setInfo(String info) {
		setCriteria(EnumFields.ART_ARTINFO, 0, info);
	}
	
	public String getName() {
		return getCriteriaAsString(EnumFields.ART_ARTBEZ, 0);
	}
	public void setName(String name) {
		setCriteria(EnumFields.ART_ARTBEZ, 0, name);
	}
	
	
	/**
	 * The same flags go to every int and string helper, but the valid-date range is written
	 * without them.
	 */
	public void addCriteria(List<SearchItemData> list, short flags) throws ComoException {
		addCriteriaForIntFields(list, EnumFields.ART_ARTATYKEY, flags);
		addCriteriaForStringFields(list, EnumFields.ART_ARTBEZ, flags);
		addCriteriaForStringFields(list, EnumFields.ART_ARTINFO, flags);
		addCriteriaForStringFields(list, EnumFields.ART_ARTANR, flags);
		addCriteriaForStringFields(list, EnumFields.ART_ARTBNR, flags);
		addCriteriaValidDate(list);

		for (EnumFields userField : ContainerArticle.userFields)
			addCriteriaForStringFields(list, userField, flags);
	}
	
	
	public void setValidDateRange(ContainerDaterange validRange) {
		setCriteria(EnumFields.ART_valid_From, EnumFields.ART_valid_To, validRange);
	}
	
	public ContainerDaterange getValidDateRange() {
		return getCriteriaAsDateRange(EnumFields.ART_valid_From, EnumFields.ART_valid_To);
	}
	
	void addCriteriaValidDate(List<SearchItemData> list) {
		// article field indices of valid-from and valid-to
		String vfrd = ArtData.getArtFieldName(25);
		String vtod = ArtData.getArtFieldName(26);

		ContainerDaterange daterange = getValidDateRange();
		// With no stored range, nothing is appended for the valid dates.
		if (null != daterange)
			daterange.writeCriteria(list, EnumTables.art.tablename, vfrd, vtod, false);
	}


	public void setExcludeNullValues(boolean exclude) {
		this.excludeNullValues = exclude;
	}
}
