package com.drasalor.lago.lfc.hierarchy.threading;

import com.drasalor.common.tools.exceptions.ComoException;

/**
 * basis part of each hir def version
 * 
 * <p>
 * 
 * a part stores the definition of one type and version as string
 * 
 */
class DefinitionPart {

	/**
	 * Type and version together identify a part; equals compares only these two, never the data.
	 */
	final HirDataThreadAndSearchType type;
	final int version;

	protected String data;

	/**
	 * checks if the value has an int representation. if true, the value is read
	 * and returned in int representation same handling as C
	 * 
	 * @param hirdef_extrafilter the value to convert into int
	 * @return the value in int representation if value has int representation,
	 *         otherwise 0
	 */
	static final int atoi(String hirdef_extrafilter) {
		// Text that is not a whole int, including null, empty or out of int range, yields 0. A
		// real "0" therefore cannot be told apart from bad input.
		try {
			return Integer.parseInt(hirdef_extrafilter);
		} catch (NumberFormatException exc) {
			return 0;
		}
	}

	/**
	 * checks if the value has a double representation. if true, the value is
	 * read and returned in double representation same handling as C
	 * 
	 * @param value the value to convert into double
	 * @return the value in double representation if value has double
	 *         representation, otherwise 0
	 */
	static final double atof(String value) {
		// Unparsable text yields 0. A null argument makes parseDouble throw NullPointerException,
		// which is not caught here.
		try {
			return Double.parseDouble(value);
		} catch (NumberFormatException exc) {
			return 0;
		}
	}

	DefinitionPart(HirDataThreadAndSearchType type, int version) {
		this.type = type;
		this.version = version;
	}

	@Override
	public boolean equals(Object obj) {
		// Types are compared by identity or equals; a null type only equals another null type.
		if (obj instanceof DefinitionPart) {
			final DefinitionPart ref = (DefinitionPart) obj;
			return this.version == ref.version
					&& (this.type == ref.type || null != this.type
							&& this.type
									.equals(ref.type));
		}
		return false;
	}

	@Override
	public final int hashCode() {
		return type.ordinal() & (version << 16);
	}

	String getData() throws ComoException {
		return this.data;
	}

	void setData(String data) throws ComoException {
		this.data = data;
	}

}
