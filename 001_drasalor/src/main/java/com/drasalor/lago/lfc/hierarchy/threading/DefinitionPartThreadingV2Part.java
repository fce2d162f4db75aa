package com.drasalor.lago.lfc.hierarchy.threading;

import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.search.EnumFields;
import com.drasalor.lago.lfc.search.EnumFieldsWrapper;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;

/**
 * an element of a threading criteria. A threading criteria consists of a field and a start and last substring.
 */
class DefinitionPartThreadingV2Part {

	/**
	 * the field to use
	 */
	private final EnumFieldsWrapper field; // nFieldName
	/**
	 * the start offset of the substring
	 */
	private int subStrFirst; // nSubStringBegin
	/**
	 * the last position of the substring
	 */
	private int subStrLast;

	/**
	 * The field wrapper is shared with rDef, not copied.
	 */
	DefinitionPartThreadingV2Part(DefinitionPartThreadingV2Part rDef) {
		field = rDef.field;
		subStrFirst = rDef.subStrFirst;
		subStrLast  = rDef.subStrLast;
	}

	DefinitionPartThreadingV2Part(HirDestinationTypeEnum destinationType, String definitionString) {
		// Parses "<encodedField>,<first>,<last>[,<typeKey>]", for example "ab,0,3,7".
		int begin, end = -1, tmpSubStrFirst, tmpSubStrThird, tmpSubStrSecond ;

		// Runs once; each break jumps to the error path below, which sets the range to 0,0.
		do { // don't loop
			{
				// begin criteria.
				begin = end + 1;
				end = definitionString.indexOf(',', begin);
				// Without any comma, the next search from index 0 also finds none and ends in the
				// error path.
				if (-1 == end) {
					// error. only field name allowed, substring is mandatory
					field = null;
				} else {
					final String token = definitionString.substring(begin, end);

					// An empty token gives a null field but the range is still read; toString
					// writes a null field as an empty token.
					if (!StringTools.isEmpty(token)) {
						// has anything
						field = new EnumFieldsWrapper(EnumFields.getEnumByEncodedString(destinationType, token));
					} else {
						field = null;
					}
				}
			}
			begin = end + 1;
			end = definitionString.indexOf(',', begin);
			if (-1 == end) {
				//error. only field name allowed, substring is mandatory
				break;
			}
			tmpSubStrFirst = DefinitionPart.atoi(definitionString.substring(begin, end));
			begin = end + 1;
			end = definitionString.indexOf(',', begin);
			if (-1 == end) {
				end = definitionString.length();
			}
			// An empty last-position token is an error.
			if (begin == end) {
				//error.
				break;
			}
			tmpSubStrSecond = DefinitionPart.atoi(definitionString.substring(begin, end));
			// no error occurred... so set sub string criteria
			subStrFirst = tmpSubStrFirst;
			subStrLast  = tmpSubStrSecond;
			begin = end + 1;
			end = definitionString.length();
			// Without a fourth token the field keeps no type key.
			if (begin >= end) {
				//done.
				return;
			}
			tmpSubStrThird = DefinitionPart.atoi(definitionString.substring(begin, end));
			// A type key is dropped when the field is null.
			if (null != field) {
				field.setTypeKey(tmpSubStrThird);
			}
			return;
		} while (false);

		// When we get here we had an error. set empty substring criteria.
		subStrFirst = 0;
		subStrLast  = 0;
	}

	/**
	 * @param fieldName    EnumFieldsWrapper the field name to be compared
	 * @param nSubStrFirst int the substring starting at
	 * @param nSubStrLast int the substring ending at - included
	 */
	public DefinitionPartThreadingV2Part(EnumFieldsWrapper fieldName, int nSubStrFirst, int nSubStrLast) {
		field = fieldName;
		subStrFirst = nSubStrFirst;
		subStrLast = nSubStrLast;
	}

	boolean isRangeDefined() {
		// 0,0 is the marker for "no range", which is also what a parse error leaves.
		return (0 != subStrFirst) || (0 != subStrLast);
	}

	/**
	 * the field to use.
	 *
	 * @return the field to use.
	 */
	public EnumFieldsWrapper getField() {
		return field;
	}

	/**
	 * gets the sub string start index.
	 *
	 * @return nSubStrFirst
	 */
	public int getSubStrFirst() {
		return subStrFirst;
	}

	/**
	 * Returns the end index.
	 *
	 * @return nSubStrLast
	 */
	public int getSubStrLast() {
		return subStrLast;
	}

	/**
	 * @return the string representation of the object
	 */

	@Override
	public String toString() {
		String str = "";

		// A null field or encoding is written as an empty token, matching the empty-token case of
		// the parser.
		if (null != field && null != field.getField() && null != field.getField().encodedString) {
			str += field.getField().encodedString + ",";
		} else {
			str += "," ;
		}
		str += Integer.toString(subStrFirst) + "," + Integer.toString(subStrLast);
		if (null != field) {
			String property ="," + field.getTypeKey();
			str += field.hasTypeKey() ? property : "" ;
		}
		return str;
	}

	@Override
	public boolean equals(Object x) {
		// Requires the exact class, so a subclass instance is never equal.
		if ((null == x) || (x.getClass() != DefinitionPartThreadingV2Part.class)) {
			return false;
		}
		final DefinitionPartThreadingV2Part ref = (DefinitionPartThreadingV2Part) x;
		return subStrFirst == ref.subStrFirst &&
				subStrLast == ref.subStrLast &&
				(
						(null == field && null == ref.field)   ||  // both are null
						(null != field && field.equals(ref.field))
				)
				;
	}

	@Override
	public final int hashCode() {
		// Only the field is hashed, so parts differing only in their range share a hash code.
		return null == field ? 0 : field.hashCode();
	}
}
