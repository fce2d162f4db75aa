/*
 * Keeps an ordered list of threading criteria for one destination type and turns it into a string
 * and back. getData writes the internal version "1", then for each criterion a comma, the length
 * of its text, a comma and the text. setData clears the list, checks the version and reads each
 * length-prefixed entry back, building each criterion from its text and the destination type.
 */
package com.drasalor.lago.lfc.hierarchy.threading;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;

import java.util.ArrayList;
import java.util.List;

class DefinitionPartThreadingV2 extends DefinitionPart {
	static final int THREADVERSION_2 = 2;

	static final String HIRDATATYPE_THREAD_INTERNAL_VERSION = "1";

	/**
	 * the single parts of this threading.
	 *
	 * NOTE: The order of the criterias IS important!
	 */
	private final List<DefinitionPartThreadingV2Part> criterias = new ArrayList<>();
	/**
	 * the destination type.
	 */
	final HirDestinationTypeEnum destinationType;

	/**
	 * the default constructor.
	 */
	public DefinitionPartThreadingV2(HirDestinationTypeEnum destinationType) {
		super(HirDataThreadAndSearchType.HIRDATATYPE_THREAD, THREADVERSION_2);
		this.destinationType = destinationType;
	}

	DefinitionPartThreadingV2(HirDestinationTypeEnum destinationType, String data) throws ComoException {
		this(destinationType);
		setData(data);
	}

	public boolean add(DefinitionPartThreadingV2Part rDef) {
		// Stores a new copy made from the given criterion, not the instance itself.
		return criterias.add(new DefinitionPartThreadingV2Part(rDef));
	}

	public boolean isEmpty() {
		return (0 == criterias.size());
	}

	public int size() {
		return criterias.size();
	}

	public DefinitionPartThreadingV2Part get(int i) {
		return criterias.get(i);
	}

	/**
	 * serialize to string.
	 */
	@Override
	String getData() {
		String aTmp;
		StringBuilder buf = new StringBuilder();
		buf.append(HIRDATATYPE_THREAD_INTERNAL_VERSION);
		for (int i = 0; i < criterias.size(); i++) {
			aTmp = criterias.get(i).toString();
			if (0 != buf.length()) {
				buf.append(',');
				buf.append(aTmp.length());
				buf.append(',');
				buf.append(aTmp);
			}
		}
		return buf.toString();
	}

	/**
	 * de-serialize from string.
	 *
	 * @param rStr the serialized criterias, starting with the internal version
	 */
	@Override
	void setData(String rStr) {
		String aValue;
		// Clearing first means a null or empty input also yields an empty list.
		criterias.clear();
		int begin, end = -1, nLen;
		if ((null == rStr) || (0 == rStr.length())) {
			return;
		}
		begin = end + 1;
		end = rStr.indexOf(',', begin);
		if (-1 == end) {
			// only single entry
			end = rStr.length();
		}
		// Any other version leaves the list empty.
		if (false == HIRDATATYPE_THREAD_INTERNAL_VERSION.equals(rStr.substring(begin, end))) {
			// version mismatch... can't handle
			return;
		}
		while (end < rStr.length()) {
			begin = end + 1;
			end = rStr.indexOf(',', begin);
			if (-1 == end) {
				end = rStr.length();
			}
			// The length prefix lets an entry hold commas: for "1,5,A,2,3" the length 5 takes
			// "A,2,3" whole and ends at the string's end, which stops the loop.
			nLen = atoi(rStr.substring(begin, end));
			begin = end + 1;
			end = begin + nLen;
			aValue = rStr.substring(begin, end);
			// Zero-length entries are skipped.
			if (0 != aValue.length()) {
				add(new DefinitionPartThreadingV2Part(destinationType, aValue));
			}
		}
	}

	@Override
	public String toString() {
		return criterias.toString();
	}
}
