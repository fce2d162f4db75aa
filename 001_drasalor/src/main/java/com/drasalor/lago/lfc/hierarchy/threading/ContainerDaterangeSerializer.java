/*
 * ContainerDaterangeSerializer turns a ContainerDaterange into search-definition text and
 * criteria, and turns the text back into a range. For a userfield, a range is stored as a single
 * V3 part holding one operator and up to two locale-independent date strings, and ranges that
 * cannot be put that way raise NotExpressable. writeRange2RangeCriterias instead sends each of up
 * to four criteria to either a V1 part (comparison with a date) or a V3 part (operator only).
 */
package com.drasalor.lago.lfc.hierarchy.threading;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.search.ContainerDaterange;
import com.drasalor.lago.lfc.search.EnumFields;
import com.drasalor.lago.lfc.search.SearchItemOperator;

import java.text.ParsePosition;
import java.util.Date;

public class ContainerDaterangeSerializer {

	/**
	 * Null or empty input yields an empty range that keeps only the usesTime setting. Otherwise
	 * one V3 part is parsed from position 0; if parsing returns null the range stays empty.
	 */
	public static ContainerDaterange deserializeForUserfield(boolean usesTime, String serializedString)
	{
		ContainerDaterange daterange= new ContainerDaterange(usesTime);

		if ( null==serializedString || 0==serializedString.length() )
			return daterange;

		DefinitionPartSearchV3Part			partV3= DefinitionPartSearchV3Part.deserialize(serializedString, new ParsePosition(0));
		if ( null!=partV3 )
			daterange.addCriteria(partV3.operator, CMDate.stringLocaleIndependentToDate(partV3.value1), CMDate.stringLocaleIndependentToDate(partV3.value2) );

		return daterange;
	}

	/**
	 * Returns "" for a null or empty range. Otherwise it writes one V3 part for the given field
	 * using the dates from getMinMaxDate(false) and getMinMaxDate(true).
	 */
	public static String serializeForUserfield(EnumFields field, ContainerDaterange daterange) throws ComoException
	{
		if ( null==daterange || daterange.isEmpty() )
			return "";

		Date												dateA= daterange.getMinMaxDate(false);
		Date												dateB= daterange.getMinMaxDate(true);
		SearchItemOperator									operator;
		SearchItemOperator									tmp;

		// The validStartBetween range-to-range semantic is written as a plain between operator,
		// with no further checks on the criteria.
		if ( SearchItemOperator.validStartBetween.equals(daterange.getRange2RangeSemanticOperator()) )
			operator= SearchItemOperator.between;
		else
		{
			operator= daterange.getCriteriaOperator(true, 0);
			// if we have two criterias for validFrom, we cant write an clean operator into userfield
			tmp= daterange.getCriteriaOperator(true, 1);
			if ( null!=tmp )
				throw ErrorMessages.NotExpressable.createException();

			// if we have criteria for validTo, we cant write an clean operator into userfield
			tmp= daterange.getCriteriaOperator(false, 0);
			if ( null!=tmp )
				throw ErrorMessages.NotExpressable.createException();
			tmp= daterange.getCriteriaOperator(false, 1);
			if ( null!=tmp )
				throw ErrorMessages.NotExpressable.createException();
		}

		DefinitionPartSearchV3Part					partV3;

		partV3= new DefinitionPartSearchV3Part(field);
		partV3.operator= operator;
		if ( null!=dateA )
			partV3.value1= CMDate.dateToLocaleIndependentString(dateA);
		// The second value is written only when it differs from the first, so a range whose two
		// dates are the same serializes with value1 alone.
		if ( null!=dateB && 0!=dateB.compareTo(dateA) )
			partV3.value2= CMDate.dateToLocaleIndependentString(dateB);

		StringBuilder										buf= new StringBuilder();

		partV3.serialize(buf);

		return buf.toString();
	}

	/**
	 * Writes the two validFrom criteria against colFrom and the two validTo criteria against
	 * colTo. A slot with no operator is skipped inside writeRange2RangeCriteria.
	 */
	public static void writeRange2RangeCriterias(DefinitionPartSearchV1 definitionSearchV1, DefinitionPartSearchV3 definitionSearchV3, EnumFields colFrom, EnumFields colTo, ContainerDaterange daterange) throws ComoException
	{
		if ( daterange.isEmpty() )
			return;

		writeRange2RangeCriteria(definitionSearchV1, definitionSearchV3, colFrom, daterange.getCriteriaOperator(true, 0), daterange.getCriteriaDate(true, 0), daterange.usesTime);
		writeRange2RangeCriteria(definitionSearchV1, definitionSearchV3, colFrom, daterange.getCriteriaOperator(true, 1), daterange.getCriteriaDate(true, 1), daterange.usesTime);
		writeRange2RangeCriteria(definitionSearchV1, definitionSearchV3, colTo, daterange.getCriteriaOperator(false, 0), daterange.getCriteriaDate(false, 0), daterange.usesTime);
		writeRange2RangeCriteria(definitionSearchV1, definitionSearchV3, colTo, daterange.getCriteriaOperator(false, 1), daterange.getCriteriaDate(false, 1), daterange.usesTime);
	}

	private static void writeRange2RangeCriteria(DefinitionPartSearchV1 definitionSearchV1, DefinitionPartSearchV3 definitionSearchV3, EnumFields field, SearchItemOperator operator, Date date, boolean usesTime) throws ComoException
	{
		if ( null==operator )
			return;

		// Comparison operators carry the date and go into the V1 definition; presence and negation
		// operators carry no values and go into V3; any other operator, such as between, raises
		// NotExpressable.
		switch ( operator )
		{
			case less:
			case lessEqual:
			case greater:
			case greaterEqual:
			case equal:
			{
				DefinitionPartSearchV1Part		partV1;

				partV1= new DefinitionPartSearchV1Part(field, date, usesTime, operator);
				definitionSearchV1.addCriteria(partV1);

				break;
			}

			case equalNot:
			case exists:
			case existsNot:
			case empty:
			case emptyNot:
			case validFromOrToNotSet:
			{
				DefinitionPartSearchV3Part		partV3;

				partV3= new DefinitionPartSearchV3Part(field);
				partV3.operator= operator;
				partV3.value1= null;
				partV3.value2= null;
				definitionSearchV3.addCriteria(partV3);

				break;
			}

			default:
				throw ErrorMessages.NotExpressable.createException();
		}
	}

}
