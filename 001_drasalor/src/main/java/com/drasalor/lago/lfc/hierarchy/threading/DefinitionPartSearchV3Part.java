package com.drasalor.lago.lfc.hierarchy.threading;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.lago.lfc.search.EnumFields;
import com.drasalor.lago.lfc.search.EnumTables;
import com.drasalor.lago.lfc.search.SearchCriteria;
import com.drasalor.lago.lfc.search.SearchItemOperator;

import java.text.ParsePosition;

/**
 * one criteria of a complex search...
 */
class DefinitionPartSearchV3Part {
	
	final EnumFields field;
	int objecttype = -2; // -2: undefined (-1: don't care)
	SearchItemOperator operator = SearchItemOperator.equal;// default: "="
	/**
	 * datatype or null: "don't care".
	 */
	FieldTypesEnum datatype = null; // null: don't care
	/**
	 * the first value.
	 */
	String value1 = null;
	/**
	 * the second value for array.
	 */
	String value2 = null;
	
	DefinitionPartSearchV3Part(EnumFields field) {
		SafeGuard.notNull(field);
		this.field = field;
	}
	
	/**
	 * When aux is below 0, objecttype stays -2, so serialize writes no 't' section.
	 */
	DefinitionPartSearchV3Part(SearchCriteria x) {
		this(x.field);
		// do NOT respect encod < 0: EG "last modified": all objects, independent from the object type.
		if (-1 < x.aux) {
			objecttype = x.aux;
		}
		operator = x.operator;
		datatype = x.getValueType();
		if (x.hasValue()) {
			value1 = x.serializedValue();
		}
		value2 = null;
	}
	
	/**
	 * Returns -1 when every char from nPos to the end is a digit, or when nPos is at the end.
	 */
	private static int indexOfNonDigit(String rStr, int nPos) {
		for (int i = nPos; i < rStr.length(); ++i) {
			char c = rStr.charAt(i);
			if (false == Character.isDigit(c)) {
				// found!
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * deserialization from string.
	 */
	static DefinitionPartSearchV3Part deserialize(String rStr, ParsePosition pos) {
		EnumFields field;
		int nPosBegin = pos.getIndex();
		// The table number is everything from the start up to the first 'f'.
		int nPos2 = rStr.indexOf('f', nPosBegin);
		if (-1 == nPos2) {
			field = null;
		} else {
			{
				String sToken = rStr.substring(nPosBegin, nPos2);
				EnumTables theTable = EnumTables.getEnum(Integer.parseInt(sToken));
				nPosBegin = nPos2 + 1; // skip 'field start char' '[stringlen]field' '[field]'
				nPos2 = indexOfNonDigit(rStr, nPosBegin);
				if (-1 == nPos2) {
					field = null;
				} else {
					sToken = rStr.substring(nPosBegin, nPos2);
					field = EnumFields.getEnumByEncodedV3Field(theTable, Integer.parseInt(sToken));
				}
			}
		}
		// On failure pos is still moved forward by one, so a caller looping on pos does not retry
		// the same index.
		if (null == field) {
			// error deserializing!
			pos.setIndex(nPosBegin + 1);
			return null;
		}
		DefinitionPartSearchV3Part p = new DefinitionPartSearchV3Part(field);
		// The optional t, o and d sections are only recognised in this order, which is the order
		// serialize writes them.
		if ('t' == rStr.charAt(nPos2)) {
			{
				nPosBegin = nPos2 + 1; // skip 't'
				nPos2 = indexOfNonDigit(rStr, nPosBegin);
				String sToken = rStr.substring(nPosBegin, nPos2);
				p.objecttype = Integer.parseInt(sToken);
			}
		}
		// serialize leaves out the "equal" operator, so a missing 'o' section must restore it
		// here.
		if ('o' == rStr.charAt(nPos2)) {
			{
				nPosBegin = nPos2 + 1; // skip 'o'
				nPos2 = indexOfNonDigit(rStr, nPosBegin);
				String sToken = rStr.substring(nPosBegin, nPos2);
				p.operator = SearchItemOperator.getEnum(Integer.parseInt(sToken));
			}
		} else {
			// default.
			p.operator = SearchItemOperator.equal;
		}
		if ('d' == rStr.charAt(nPos2)) {
			{
				nPosBegin = nPos2 + 1; // skip 'd'
				nPos2 = indexOfNonDigit(rStr, nPosBegin);
				String sToken = rStr.substring(nPosBegin, nPos2);
				p.datatype = FieldTypesEnum.getEnum(Short.parseShort(sToken));
			}
		}
		SafeGuard.isTrue('=' == rStr.charAt(nPos2), "No '=' char found");
		nPosBegin = nPos2 + 1; // skip =
		if (';' != rStr.charAt(nPosBegin)) {
			{
				nPos2 = rStr.indexOf(':', nPosBegin);
				String sToken = rStr.substring(nPosBegin, nPos2);
				nPosBegin = nPos2 + 1; // skip [val]:
				// Values are read by their length prefix, not by a delimiter, so they may contain
				// ';', ',' or ':'. "3:a;b" yields "a;b".
				nPos2 = nPosBegin + Integer.parseInt(sToken);
				p.value1  = rStr.substring(nPosBegin, nPos2);
				nPosBegin = nPos2;
				// A second value exists only when value1 is not directly followed by ';'.
				if (';' != rStr.charAt(nPosBegin)) {
					{
						nPosBegin++; // skip the ',' array marker
						nPos2  = rStr.indexOf(':', nPosBegin);
						sToken = rStr.substring(nPosBegin, nPos2);
						nPosBegin = nPos2 + 1; // skip [val]:
						nPos2 = nPosBegin + Integer.parseInt(sToken);
						p.value2      = rStr.substring(nPosBegin, nPos2);
						nPosBegin = nPos2;
					}
				}
			}
		}
		SafeGuard.isTrue(';' == rStr.charAt(nPosBegin), "Not closing with ';'");
		pos.setIndex(nPosBegin + 1); // update ParsePosition: skip ';'
		return p;
	}
	
	/**
	 * serialize to string.
	 *
	 * @param buf where to append the serialized field.
	 */
	void serialize(StringBuilder buf) {
		// The sections must stay in the order deserialize reads them: table, f, t, o, d, '='.
		buf.append(field.table.encoding);
		buf.append('f');
		buf.append(field.encodedV3);
		// do NOT respect encod < 0: EG "last modified": all objects, independent from the object type.
		if (-1 < objecttype) {
			buf.append('t');
			buf.append(objecttype);
		}
		// The "equal" operator is never written; deserialize falls back to it.
		if (null != operator && SearchItemOperator.equal != operator) {
			buf.append('o');
			buf.append(operator.value);
		}
		if (null != datatype) {
			buf.append('d');
			buf.append(datatype.value);
		}
		buf.append('=');
		// value2 is only written when value1 is present. An empty value1 is written as "0:".
		if (null != value1) {
			buf.append(value1.length());
			buf.append(':');
			buf.append(value1);
			if (null != value2) {
				buf.append(',');
				buf.append(value2.length());
				buf.append(':');
				buf.append(value2);
			}
		}
		buf.append(';');
	}
	
	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder("DefV3_");
		serialize(buf);
		return buf.toString();
	}
	
}
