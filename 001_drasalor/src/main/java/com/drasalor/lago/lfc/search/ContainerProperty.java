package com.drasalor.lago.lfc.search;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.SearchItemData;

import java.util.List;

/**
 * Container for the criteria on article properties (table afl).
 */
public class ContainerProperty extends CriteriaContainer {

	/**
	 * Text fields of a property, appended to the search list in this order by addCriteria.
	 */
	private static final EnumFields[] textFields = {
		EnumFields.AFL_AFLFLD,
		EnumFields.AFL_AFLINFO,
		EnumFields.AFL_AFLIMP,
		EnumFields.AFL_AFLVF1,
		EnumFields.AFL_AFLVF2,
		EnumFields.AFL_AFLVF3,
		EnumFields.AFL_AFLVF4,
		EnumFields.AFL_AFLVF5
	};

	public ContainerProperty(SearchConfig searchConfig) {
		super(searchConfig);
	}

	/**
	 * Criteria are appended in a fixed order: property type, number, then the text fields.
	 */
	public void addCriteria(List<SearchItemData> list, short flags) throws ComoException {
		addCriteriaForIntFields(list, EnumFields.AFL_AFLFTYKEY, flags);
		addCriteriaForIntFields(list, EnumFields.AFL_AFLNUM, flags);
		for (EnumFields field : textFields) {
			addCriteriaForStringFields(list, field, flags);
		}
	}
}
