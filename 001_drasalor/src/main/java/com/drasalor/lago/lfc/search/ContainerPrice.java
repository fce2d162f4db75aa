package com.drasalor.lago.lfc.search;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.SearchItemData;

import java.util.List;

/**
 * Container for the criteria on prices (table prs).
 */
public class ContainerPrice extends CriteriaContainer {

	/**
	 * Twenty user fields, appended to the search list in this order by addCriteria.
	 */
	private static final EnumFields[] userFields = {
		EnumFields.PRS_PRSVF1, EnumFields.PRS_PRSVF2, EnumFields.PRS_PRSVF3, EnumFields.PRS_PRSVF4,
		EnumFields.PRS_PRSVF5, EnumFields.PRS_PRSVF6, EnumFields.PRS_PRSVF7, EnumFields.PRS_PRSVF8,
		EnumFields.PRS_PRSVF9, EnumFields.PRS_PRSVF10, EnumFields.PRS_PRSVF11, EnumFields.PRS_PRSVF12,
		EnumFields.PRS_PRSVF13, EnumFields.PRS_PRSVF14, EnumFields.PRS_PRSVF15, EnumFields.PRS_PRSVF16,
		EnumFields.PRS_PRSVF17, EnumFields.PRS_PRSVF18, EnumFields.PRS_PRSVF19, EnumFields.PRS_PRSVF20
	};

	public ContainerPrice(SearchConfig searchConfig) {
		super(searchConfig);
	}

	/**
	 * Criteria are appended in a fixed order: price number, price value, then the user fields.
	 */
	public void addCriteria(List<SearchItemData> list, short flags) throws ComoException {
		addCriteriaForIntFields(list, EnumFields.PRS_PRSNUM, flags);
		addCriteriaForMoneyFields(list, EnumFields.PRS_PRSPRS, flags);
		for (EnumFields field : userFields) {
			addCriteriaForStringFields(list, field, flags);
		}
	}
}
