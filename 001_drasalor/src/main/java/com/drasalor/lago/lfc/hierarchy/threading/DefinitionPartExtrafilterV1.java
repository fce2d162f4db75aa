package com.drasalor.lago.lfc.hierarchy.threading;

/**
 * extrafilter V1
 * 
 * 
 * 
 */
class DefinitionPartExtrafilterV1 extends DefinitionPart {

	static final int EXTRAFILTERVERSION = 1;

	/**
	 * creates a new extrafilter with the given value
	 * 
	 * @param extrafilterName
	 *            the extrafilter name
	 */
	DefinitionPartExtrafilterV1(String extrafilterName) {
		super(HirDataThreadAndSearchType.HIRDATATYPE_EXTRAFILTER,
				EXTRAFILTERVERSION);
		// An empty name is stored as null, so isEmpty and getData treat null and "" the same way.
		if ((null == extrafilterName) || (0 == extrafilterName.length())) {
			this.data = null;
		} else {
			this.data = extrafilterName;
		}
	}

	boolean isEmpty() {
		return (null == this.data) || (0 == this.data.length());
	}

	/**
	 * return the extrafilter name
	 */
	@Override
	String getData() {
		// Never returns null; an unset filter reads as "".
		if (null == this.data) {
			return "";
		} else {
			return this.data;
		}
	}

	/**
	 * sets the extrafilter
	 */
	@Override
	void setData(String extrafilterName) {
		if ((null == extrafilterName) || (0 >= extrafilterName.length())) {
			this.data = null;
		} else {
			this.data = extrafilterName;
		}
	}

	@Override
	public String toString() {
		// Unlike getData, this shows "null" for an unset filter.
		return "DefExtr_"+this.data;
	}

}
