/*
 * Turns a ClassFieldTestRule into a SearchItemData by taking the column name from the subclass
 * hook and copying the rule's value to compare. The rule operator becomes a short code, and the
 * item is created with an empty first argument and flag 0. The reverse conversion is not
 * supported.
 */
package com.drasalor.lago.lfc.rules.parser;

import com.drasalor.common.rules.ClassFieldTestRule;
import com.drasalor.common.rules.OperatorEnum;
import com.drasalor.common.rules.RuleParser;
import com.drasalor.common.rules.RuleParserException;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.extenders.SearchItemDataExt;

public abstract class SearchItemDataParser implements RuleParser<ClassFieldTestRule, SearchItemData> {
	@Override
	public SearchItemData convertRule(final ClassFieldTestRule rule) throws RuleParserException {
		String fieldName = rule.getFieldName();
		String proFieldName = getFieldNameInDB(fieldName);
		String searchString = rule.getValueToCompare();
		OperatorEnum op = rule.getOperator();
		// Operators other than EQUALS (code 1) and NOT_EQUALS (code 10) keep code 0.
		short operator = 0;
		if (op == OperatorEnum.EQUALS) {
			operator = 1;
		} else if (op == OperatorEnum.NOT_EQUALS) {
			operator = 10;
		}
		short flag = 0;
		SearchItemData searchItem = SearchItemDataExt.create("", proFieldName, operator, searchString, flag);
		return searchItem;
	}

	/**
	 * Called once per convertRule with the rule's raw field name; the returned string goes
	 * unchanged into the search item.
	 */
	protected abstract String getFieldNameInDB(String fieldName);

	@Override
	public ClassFieldTestRule parseObject(SearchItemData representation) throws RuleParserException {
		// Always throws UnsupportedOperationException, which is unchecked, rather than the
		// declared RuleParserException.
		throw new UnsupportedOperationException("Not yet implemented!");
	}

}
