/*
 * Holds a search value and operator and recomputes the isComplete flag whenever either changes: it
 * becomes true when the value is null or empty and the operator is null, e.g. value "" with no
 * operator gives true, value "x" gives false.
 */
package com.drasalor.lago.lfc.interaction.searchfolder;

import com.drasalor.lago.lfc.search.SearchItemOperator;

public class SearchOperatorValueHelper {

	private String value;
	private SearchItemOperator operator;
	private boolean isComplete = true;

	public SearchOperatorValueHelper(String value, SearchItemOperator operator) {
		super();
		this.value = value;
		this.operator = operator;
		this.isComplete = (this.value == null || this.value.isEmpty()) && this.operator == null;
	}

	public boolean isComplete() {
		return this.isComplete;
	}

	/**
	 * An explicit flag set here lasts only until the next setValue or setOperator, which recompute
	 * it.
	 */
	public void setComplete(boolean isComplete) {
		this.isComplete = isComplete;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
		this.isComplete = (this.value == null || this.value.isEmpty()) && this.operator == null;
	}

	public SearchItemOperator getOperator() {
		return operator;
	}

	public void setOperator(SearchItemOperator operator) {
		this.operator = operator;
		this.isComplete = (this.value == null || this.value.isEmpty()) && this.operator == null;

	}

}
