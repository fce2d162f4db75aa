/*
 * Holds a version-1 search definition as a list of criteria and converts it to and from a
 * '^'-separated string, each criterion encoded by DefinitionPartSearchV1Part. The serialized
 * string is cached in data: getData builds it only when data is null, and addCriteria clears it so
 * the next getData rebuilds it. The destination type selects the table that each parsed criterion
 * uses to decode its field.
 */
package com.drasalor.lago.lfc.hierarchy.threading;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.search.EnumTables;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * search V1 definition part
 * 
 * 
 * 
 */
class DefinitionPartSearchV1 extends DefinitionPart {

	final static int SEARCHVERSION_1 = 1;

	private final EnumTables destinationTable;
	/**
	 * The list constructor stores the caller's list itself, and getCriterias hands it out
	 * directly; only addCriteria resets the cached string.
	 */
	private List<DefinitionPartSearchV1Part> criterias = new ArrayList<DefinitionPartSearchV1Part>();

	DefinitionPartSearchV1(HirDestinationTypeEnum destinationType) {
		super(HirDataThreadAndSearchType.HIRDATATYPE_SEARCH, SEARCHVERSION_1);
		this.destinationTable = getDestinationTable(destinationType);
		// A null data makes the first getData serialize the criteria list.
		this.data = null;
	}

	DefinitionPartSearchV1(HirDestinationTypeEnum destinationType,
			List<DefinitionPartSearchV1Part> criterias) {
		super(HirDataThreadAndSearchType.HIRDATATYPE_SEARCH, SEARCHVERSION_1);
		this.destinationTable = getDestinationTable(destinationType);
		this.criterias = criterias;
	}

	DefinitionPartSearchV1(HirDestinationTypeEnum destinationType, String data)
			throws ComoException {
		super(HirDataThreadAndSearchType.HIRDATATYPE_SEARCH, SEARCHVERSION_1);
		this.destinationTable = getDestinationTable(destinationType);
		// setData fills criterias but never assigns data, so getData re-serializes the parsed
		// criteria.
		setData(data);
	}

	/**
	 * Article folders map to art, product folders and shop auto assignment to pro, document
	 * folders to dok; a null or any other type gives null.
	 */
	private static EnumTables getDestinationTable(
			HirDestinationTypeEnum destinationTable) {
		if (null == destinationTable) {
			return null;
		} else {
			switch (destinationTable) {
			case DEST_ARTICLEFOLDER:
				return EnumTables.art;
			case DEST_PRODUCTFOLDER:
			case DEST_SHOP_AUTO_ASSIGNMENT:
				return EnumTables.pro;
			case DEST_DOCUMENTFOLDER:
				return EnumTables.dok;
			default:
				return null;
			}
		}
	}

	boolean isEmpty() {
		return (0 == this.criterias.size());
	}

	/**
	 * return the serialized search criterias, separated by '^'
	 */
	@Override
	String getData() throws ComoException {
		if (null == this.data) {
			StringBuilder buf = new StringBuilder();

			// Two criteria serializing to "a" and "b" give "a^b"; an empty list gives "", which is
			// then cached.
			for (int i = 0; i < this.criterias.size(); i++) {
				if (i != 0) {
					buf.append('^');
				}

				DefinitionPartSearchV1Part searchItem = this.criterias.get(i);
				buf.append(searchItem.serialize());
			}
			this.data = buf.toString();
		}
		return this.data;
	}

	/**
	 * reads the '^' separated search criterias
	 */
	@Override
	void setData(String hirdef_SearchClauses) throws ComoException {
		// Null or empty input leaves the current criteria unchanged.
		if ((null == hirdef_SearchClauses)
				|| (0 == hirdef_SearchClauses.length())) {
			return;
		}

		// Appends to the existing criteria rather than replacing them. For "x^y": begin 0, end 1
		// gives "x"; begin 2, no '^' so end 3 gives "y"; 3 > 3 is false and the loop stops. For
		// "x^" the second pass yields "", which the part constructor rejects because it has no
		// '~'.
		int end = -1;
		do {
			int begin = end + 1;
			end = hirdef_SearchClauses.indexOf('^', begin);
			if (-1 == end) {
				end = hirdef_SearchClauses.length();
			}
			
			final DefinitionPartSearchV1Part searchItem = new DefinitionPartSearchV1Part(hirdef_SearchClauses.substring(
					begin, end),this.destinationTable);

			this.criterias.add(searchItem);
		} while (hirdef_SearchClauses.length() > end);
		return;
	}

	public void addCriteria(DefinitionPartSearchV1Part part) {
		// Drops the cached string so getData includes the new part.
		this.data = null;
		this.criterias.add(part);
	}
	
	public List<DefinitionPartSearchV1Part> getCriterias(){
		return this.criterias;
	}

	@Override
	public String toString() {
		return this.criterias.toString();
	}

}
