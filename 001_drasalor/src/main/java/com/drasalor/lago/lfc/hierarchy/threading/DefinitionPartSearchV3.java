/*
 * Holds a version-3 search definition as a list of criteria and converts it to and from a string.
 * Parsing walks one ParsePosition through the text and lets DefinitionPartSearchV3Part.deserialize
 * consume one criterion per pass; serializing appends each criterion to one buffer with no
 * separator added here. The string is cached in data until addCriteria clears it, and any
 * Throwable in either direction is rethrown as a ComoException with its own error type.
 */
package com.drasalor.lago.lfc.hierarchy.threading;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;

import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.List;

/**
 * search V3 definition part
 */
class DefinitionPartSearchV3 extends DefinitionPart {

	final static int SEARCHVERSION_3 = 3;

	/**
	 * The list constructor keeps the caller's list, and getCriterias returns it directly; only
	 * addCriteria resets the cached string.
	 */
	private List<DefinitionPartSearchV3Part> criterias = new ArrayList<DefinitionPartSearchV3Part>();

	DefinitionPartSearchV3() {
		super(HirDataThreadAndSearchType.HIRDATATYPE_SEARCH, SEARCHVERSION_3);
	}

	DefinitionPartSearchV3(List<DefinitionPartSearchV3Part> criterias) {
		super(HirDataThreadAndSearchType.HIRDATATYPE_SEARCH, SEARCHVERSION_3);
		this.criterias = criterias;
	}

	DefinitionPartSearchV3(String data) throws ComoException {
		super(HirDataThreadAndSearchType.HIRDATATYPE_SEARCH, SEARCHVERSION_3);
		setData(data);
	}

	boolean isEmpty() {
		return this.criterias.isEmpty();
	}

	@Override
	String getData() throws ComoException {
		// A failure while serializing any criterion leaves data null, so the next call retries
		// from the start.
		try {
			if (null == this.data) {

				StringBuilder buf = new StringBuilder();

				for (int i = 0; i < this.criterias.size(); i++) {
					DefinitionPartSearchV3Part searchItem = this.criterias
							.get(i);
					searchItem.serialize(buf);
				}
				this.data = buf.toString();
			}

			return this.data;
		} catch (Throwable t) {
			throw new ComoException(
					"DefinitionPartSearchV3Part serialization Error",
					ErrorType.CREATE_UNEXPECTED_ERROR, t);
		}
	}

	/**
	 * replaces the criterias by the ones read from the given string
	 * 
	 * @throws ComoException
	 * @see {@link DefinitionPartSearchV3Part#deserialize(String, ParsePosition)}
	 */
	@Override
	void setData(String data) throws ComoException {
		try {
			// Unlike version 1, parsing replaces the criteria. If parsing fails partway, the list
			// holds only the criteria read so far and data keeps its old value. Null input fails
			// at data.length() and surfaces as DESERIALIZATION_ERROR.
			this.criterias.clear();

			ParsePosition pos = new ParsePosition(0);

			while (pos.getIndex() < data.length()) {
				this.criterias
						.add(DefinitionPartSearchV3Part.deserialize(data, pos));
			}

			// The input is cached as given, so getData returns it unchanged instead of
			// re-serializing.
			this.data = data;
			return;
		} catch (Throwable t) {
			throw new ComoException(
					"DefinitionPartSearchV3Part read from string Error",
					ErrorType.DESERIALIZATION_ERROR, t);
		}
	}

	public void addCriteria(DefinitionPartSearchV3Part part) {
		// Drops the cached string so the next getData rebuilds it with the new part.
		this.data = null;
		this.criterias.add(part);
	}

	public List<DefinitionPartSearchV3Part> getCriterias() {
		return this.criterias;
	}

	@Override
	public String toString() {
		return this.criterias.toString();
	}

}
