/*
 * Holds a date-range search condition as up to two operator/date criteria on a start column and
 * two on an end column, and turns it into SearchItemData entries for SQL generation. Criteria
 * arrive either one at a time through addCriteria(isFrom, ...) or as one semantic operator through
 * addCriteria(operator, dateA, dateB), which spreads it over the slots. Each change refreshes
 * orderedDateList, the sorted set dates that calcSignature uses to name dates by rank instead of
 * value, so a signature describes only the shape of the condition. getRange2RangeSemanticOperator
 * maps such a signature back to a semantic operator through a static lookup filled on first use
 * from sample conditions. writeCriteria appends the criteria ANDed to whatever the list already
 * holds, with bracketed IS NULL variants for the empty operators.
 */
package com.drasalor.lago.lfc.search;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.tools.SqlGenerator;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.extenders.SearchItemDataExt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * hashCode and toString both come from the date-free signature, so two ranges with the same
 * operators and the same relative date order hash alike whatever their dates are.
 */
public class ContainerDaterange implements Cloneable
{
	/**
	 * Field given to the bracket entries with codes 8 and 9, which addIsNullCriteria names OPEN
	 * and CLOSE.
	 */
	private static final String								dummyField		= "1";
	private static final String								from			= "From";
	/**
	 * Padded with spaces to the length of from, so start and end parts of a signature line up.
	 */
	private static final String								to				= "To  ";
	private static final String								dateNo			= "date-";
	/**
	 * Signature to semantic operator map shared by all instances; getRange2RangeSemanticOperator
	 * fills it on its first call.
	 */
	private static final HashMap<String, SearchItemOperator>	signature2SemanticOperatorLookUp = new HashMap<String, SearchItemOperator>();
	/**
	 * Chooses value type 8 instead of 6 for the date entries written to the list.
	 */
	public final boolean									usesTime;
	// data
	private Date											dateFr1, dateFr2;
	private SearchItemOperator								operatorFr1, operatorFr2;
	private Date											dateTo1, dateTo2;
	private SearchItemOperator								operatorTo1, operatorTo2;
	/**
	 * All non-null slot dates sorted ascending, duplicates kept; it must be rebuilt by
	 * updateOrderedDateList after any slot change, or calcSignature fails on a date it cannot
	 * find.
	 */
	private final List<Date>								orderedDateList;

	public ContainerDaterange(final boolean usesTime)
	{
		this.usesTime = usesTime;
		// Capacity four, one per date slot.
		this.orderedDateList = new ArrayList<Date>(4);
		this.clear();
	}

	public final void clear()
	{
		this.dateFr1 = this.dateFr2 = this.dateTo1 = this.dateTo2 = null;
		this.operatorFr1 = this.operatorFr2 = this.operatorTo1 = this.operatorTo2 = null;
		this.orderedDateList.clear();
	}

	@Override
	public ContainerDaterange clone()
	{
		final ContainerDaterange cd = new ContainerDaterange(this.usesTime);
		cd.dateFr1 = this.dateFr1;
		cd.dateFr2 = this.dateFr2;
		cd.operatorFr1 = this.operatorFr1;
		cd.operatorFr2 = this.operatorFr2;
		cd.dateTo1 = this.dateTo1;
		cd.dateTo2 = this.dateTo2;
		cd.operatorTo1 = this.operatorTo1;
		cd.operatorTo2 = this.operatorTo2;
		// The constructor has cleared the new object; the copied slots hold the same Date objects,
		// and the ranking list is rebuilt from them instead of shared.
		cd.updateOrderedDateList();
		return cd;
	}

	@Override
	public String toString()
	{
		return calcSignature();
	}

	@Override
	public final int hashCode()
	{
		return calcSignature().hashCode();
	}

	private String calcSignature()
	{
		// An empty container gives the empty string, which hashCode and toString then also use.
		if (this.isEmpty())
			return "";
		final String[] partSigs = new String[4];
		partSigs[0] = calcSignature(from, operatorFr1, dateFr1);
		partSigs[1] = calcSignature(from, operatorFr2, dateFr2);
		partSigs[2] = calcSignature(to,   operatorTo1, dateTo1);
		partSigs[3] = calcSignature(to,   operatorTo2, dateTo2);
		// Sorting makes the result independent of which slot holds a part; empty parts sort first
		// because every non-empty part starts with a space.
		Arrays.sort(partSigs);
		String result = StringTools.stringArrayToString(partSigs);
		int beginIndex = 0;
		// The empty parts sit in front after joining and leave leading ',' characters; at most
		// four are skipped.
		for (int i = 0; i < 4 && ',' == result.charAt(i); ++i)
			++beginIndex;
		result = result.substring(beginIndex);
		return result;
	}

	private String calcSignature(final String field, final SearchItemOperator operator, final Date date)
	{
		// An unset slot yields an empty part.
		if (null == operator)
			return "";
		final StringBuilder buf = new StringBuilder(48);
		buf.append(' ');
		buf.append(field);
		buf.append(' ');
		buf.append(operator.toString());
		buf.append(' ');
		// The date is written as its 1-based rank in orderedDateList, not its value, and equal
		// dates share the rank of the first match. Example: validOn puts dateA in both the start
		// and end slot, so both parts read date-1.
		if (null != date)
		{
			if (this.orderedDateList.contains(date))
			{
				buf.append(dateNo);
				buf.append(this.orderedDateList.indexOf(date) + 1);
			} else
				SafeGuard.fail("orderedDateList not up-to-date");
		}
		// Pads each part to at least 15 characters; longer parts are left as they are.
		while (buf.length() < 15)
			buf.append(' ');
		return buf.toString();
	}

	private void updateOrderedDateList()
	{
		// Rebuilt from scratch, so replaced or cleared dates drop out.
		this.orderedDateList.clear();
		if (null != this.dateFr1)
			this.orderedDateList.add(this.dateFr1);
		if (null != this.dateFr2)
			this.orderedDateList.add(this.dateFr2);
		if (null != this.dateTo1)
			this.orderedDateList.add(this.dateTo1);
		if (null != this.dateTo2)
			this.orderedDateList.add(this.dateTo2);
		// Chronological order gives date-1 to the earliest date.
		Collections.sort(this.orderedDateList);
	}

	private static void initSignature2operatorLookup(final int operatorsBegin, final int operatorsEnd)
	{
		// Two fixed sample dates with the first earlier, so in every sample signature dateA ranks
		// date-1 and a distinct dateB date-2.
		final Date dateA = CMDate.stringLocaleIndependentToDate("2006-02-20");
		final Date dateB = CMDate.stringLocaleIndependentToDate("2009-12-31");
		// Both bounds are inclusive; values with no operator are skipped by the null check.
		for (int i = operatorsBegin; i <= operatorsEnd; ++i)
		{
			final SearchItemOperator op = SearchItemOperator.getEnum(i);
			if (op != null)
			{
				try
				{
					// Each sample gets a fresh container, since addCriteria(operator, ...) leaves
					// slots it does not touch as they were.
					final ContainerDaterange cdr = new ContainerDaterange(false);
					cdr.addCriteria(op, dateA, dateB);
					final String signature = cdr.calcSignature();
					if (null != signature && 0 < signature.length())
					{
						// When two operators give the same signature, the one tried later (larger
						// i) overwrites the earlier entry.
						signature2SemanticOperatorLookUp.put(signature, op);
					}
				} catch (final ComoRuntimeException ex)
				{
					// operators that cannot be mapped are skipped
				}
			}
		}
	}

	/**
	 * Prints one line per operator: its name padded to 24 columns, its signature, and from column
	 * 73 the WHERE clause SqlGenerator builds from writeCriteria's entries for a table and columns
	 * named by the art, From and To labels.
	 */
	public static void main(final String[] args)
	{
		final String art = "art";
		final Date dateA = CMDate.stringLocaleIndependentToDate("2006-02-20");
		final Date dateB = CMDate.stringLocaleIndependentToDate("2009-12-31");
		for (int i = 0; i < SearchItemOperator.values().length; ++i)
		{
			final SearchItemOperator op = SearchItemOperator.values()[i];
			final ContainerDaterange cdr = new ContainerDaterange(false);
			cdr.addCriteria(op, dateA, dateB);
			final String signature = cdr.calcSignature();
			final StringBuilder buf = new StringBuilder();
			buf.append(op.name());
			while (buf.length() < 24)
				buf.append(' ');
			buf.append("= " + signature);
			while (buf.length() < 73)
				buf.append(' ');
			buf.append("SQL: ");
			final List<SearchItemData> list = new ArrayList<SearchItemData>();
			cdr.writeCriteria(list, art, from, to, false);
			final SqlGenerator gen = new SqlGenerator(art, new SqlGenerator.TableDefinition[] { new SqlGenerator.TableDefinition(art, art, null, null) }, "UPPER");
			for (int j = 0; j < list.size(); ++j)
				gen.add(list.get(j));
			buf.append(gen.getWhereClause());
			System.out.println(buf);
		}
	}

	// --------------------------------------
	// add criterion
	// --------------------------------------
	public final void addCriteria(final boolean isFrom, final SearchItemOperator operator, final Date date)
	{
		// Adds one criterion to the first free slot of the start (isFrom) or end side; a side
		// takes at most two, and a third fails through SafeGuard.fail. The side's slots are copied
		// to temporaries, changed and written back, so both sides share one code path.
		SafeGuard.notNull(operator);
		SearchItemOperator opTmp1, opTmp2;
		Date dateTmp1, dateTmp2;
		if (isFrom)
		{
			opTmp1 = this.operatorFr1;
			opTmp2 = this.operatorFr2;
			dateTmp1 = this.dateFr1;
			dateTmp2 = this.dateFr2;
		} else
		{
			opTmp1 = this.operatorTo1;
			opTmp2 = this.operatorTo2;
			dateTmp1 = this.dateTo1;
			dateTmp2 = this.dateTo2;
		}
		// assign operator1 operator2
		if (null == opTmp1)
		{
			opTmp1 = operator;
			dateTmp1 = date;
		} else if (null == opTmp2)
		{
			opTmp2 = operator;
			dateTmp2 = date;
			// When the second slot fills, the pair is put in canonical order, so the same two
			// criteria end up in the same slots in whichever order they arrive. Example: empty
			// then lessEqual are swapped, leaving lessEqual in slot 1.
			if (exchangeCriterias(opTmp1, opTmp2))
			{
				opTmp2 = opTmp1;
				opTmp1 = operator;
				dateTmp2 = dateTmp1;
				dateTmp1 = date;
			}
		} else
			SafeGuard.fail("Cannot handle more than 2 criteria to a daterange field.");
		// assign temps to class instance fields
		if (isFrom)
		{
			this.operatorFr1 = opTmp1;
			this.operatorFr2 = opTmp2;
			this.dateFr1 = dateTmp1;
			this.dateFr2 = dateTmp2;
		} else
		{
			this.operatorTo1 = opTmp1;
			this.operatorTo2 = opTmp2;
			this.dateTo1 = dateTmp1;
			this.dateTo2 = dateTmp2;
		}
		// Keeps the ranking in step with the new date.
		updateOrderedDateList();
	}

	/**
	 * Returns true when op2 should take slot 1: comparison operators (less, lessEqual, greater,
	 * greaterEqual, equal) go before all others, and within the same kind the lower value goes
	 * first. Equal operators or a null op2 never swap.
	 */
	private final static boolean exchangeCriterias(final SearchItemOperator op1, final SearchItemOperator op2)
	{
		if (null == op2 || op1 == op2)
			return false;
		if (null == op1)
			return true;
		boolean op1IsCpp = false;
		boolean op2IsCpp = false;
		switch (op1)
		{
		case less:
		case lessEqual:
		case greater:
		case greaterEqual:
		case equal:
			op1IsCpp = true;
		}
		switch (op2)
		{
		case less:
		case lessEqual:
		case greater:
		case greaterEqual:
		case equal:
			op2IsCpp = true;
		}
		if (op2IsCpp && false == op1IsCpp)
			return true;
		if (op1IsCpp && false == op2IsCpp)
			return false;
		// both ops are of the same kind
		return op1.value > op2.value;
	}

	/**
	 * Translates one semantic operator into slot assignments, using dateA and, for ranges, dateB.
	 * Slots a case does not touch keep their previous values, and updateOrderedDateList runs after
	 * the switch.
	 */
	public final void addCriteria(final SearchItemOperator operator, final Date dateA, Date dateB)
	{
		switch (operator)
		{
		// start criterion
		case less:
		case lessEqual:
		case greater:
		case equalNot:
			this.operatorFr1 = operator;
			this.dateFr1 = dateA;
			break;
		// Both operators land on the same slot and so share one signature.
		case greaterEqual:
		case validStartAfter:
			this.operatorFr1 = SearchItemOperator.greaterEqual;
			this.dateFr1 = dateA;
			break;
		case equal:
		case validStartOn:
			this.operatorFr1 = SearchItemOperator.equal;
			this.dateFr1 = dateA;
			break;
		case validFromOrToNotSet:
			this.operatorFr1 = SearchItemOperator.validFromOrToNotSet;
			// no other criteria can be set!
			break;
		case validFromAndToNotSet:
			// Marks both sides empty; writeCriteria then writes an IS NULL group for each column.
			this.operatorFr1 = SearchItemOperator.empty;
			this.operatorTo1 = SearchItemOperator.empty;
			break;
			// derived start criterion
		case validOn:
			// Falls through to validAllDaysBetween as a one-day range.
			dateB = dateA;
		case validAllDaysBetween:
			// Start on or before dateA and end on or after dateB; the empty second end operator
			// lets a null end match as well.
			this.operatorFr1 = SearchItemOperator.lessEqual;
			this.dateFr1 = dateA;
			this.operatorTo1 = SearchItemOperator.greaterEqual;
			this.dateTo1 = dateB;
			this.operatorTo2 = SearchItemOperator.empty;
			break;
		case validAtLeast1DayBetween:
			// Overlap test: the range starts by dateB and ends no earlier than dateA, or has no
			// end.
			this.operatorFr1 = SearchItemOperator.lessEqual;
			this.dateFr1 = dateB;
			this.operatorTo1 = SearchItemOperator.greaterEqual;
			this.dateTo1 = dateA;
			this.operatorTo2 = SearchItemOperator.empty;
			break;
		case validAtLeast1DayAfter:
			this.operatorTo1 = SearchItemOperator.greaterEqual;
			this.dateTo1 = dateA;
			this.operatorTo2 = SearchItemOperator.empty;
			break;
		case validAtLeast1DayBefore:
			this.operatorFr1 = SearchItemOperator.lessEqual;
			this.dateFr1 = dateA;
			break;
		case validStartOnAndEndOn:
			this.operatorFr1 = SearchItemOperator.equal;
			this.dateFr1 = dateA;
			this.operatorTo1 = SearchItemOperator.equal;
			this.dateTo1 = dateB;
			break;
		case between:
		case validStartBetween:
			this.operatorFr1 = SearchItemOperator.greaterEqual;
			this.dateFr1 = dateA;
			this.operatorFr2 = SearchItemOperator.lessEqual;
			this.dateFr2 = dateB;
			break;
		case validStartBefore:
			this.operatorFr1 = SearchItemOperator.lessEqual;
			this.dateFr1 = dateA;
			break;
		case validStartNotSet:
		case empty:
			this.operatorFr1 = SearchItemOperator.empty;
			break;
			// end criterion
		case validEndBetween:
			this.operatorTo1 = SearchItemOperator.greaterEqual;
			this.dateTo1 = dateA;
			this.operatorTo2 = SearchItemOperator.lessEqual;
			this.dateTo2 = dateB;
			break;
		case validEndAfter:
			this.operatorTo1 = SearchItemOperator.greaterEqual;
			this.dateTo1 = dateA;
			this.operatorTo2 = SearchItemOperator.empty;
			break;
		case validEndBefore:
			this.operatorTo1 = SearchItemOperator.lessEqual;
			this.dateTo1 = dateA;
			// emptyNot adds a not-null test on the end column, so a null end does not match.
			this.operatorTo2 = SearchItemOperator.emptyNot;
			break;
		case validEndOn:
			this.operatorTo1 = SearchItemOperator.equal;
			this.dateTo1 = dateA;
			break;
		case validEndNotSet:
			this.operatorTo1 = SearchItemOperator.empty;
			break;
			// others
		case emptyNot:
		case exists:
		case and:
		case or:
			// Stored as is in the start slot; for exists writeCriteria writes nothing.
			this.operatorFr1 = operator;
			break;
		default:
			SafeGuard.fail("Unhandled Operator:" + operator);
			break;
		}
		updateOrderedDateList();
	}

	// --------------------------------------
	// hasCriteria
	// --------------------------------------
	public final boolean isEmpty()
	{
		// Only the operators count; an empty container has no operator in any slot.
		return null == this.operatorFr1 && null == this.operatorFr2 && null == this.operatorTo1 && null == this.operatorTo2;
	}

	// --------------------------------------
	// getCriteria
	// --------------------------------------
	/**
	 * @param index
	 *            value in range {0, 1}
	 */
	public final SearchItemOperator getCriteriaOperator(final boolean isFrom, final int index)
	{
		// Index 0 is slot 1 and index 1 is slot 2 of the chosen side; any other index fails and
		// returns null.
		switch (index)
		{
		case 0:
			return isFrom ? this.operatorFr1 : this.operatorTo1;
		case 1:
			return isFrom ? this.operatorFr2 : this.operatorTo2;
		}
		SafeGuard.fail("Illegal criteria index: " + index);
		return null;
	}

	/**
	 * @param index
	 *            value in range {0, 1}
	 */
	public final Date getCriteriaDate(final boolean isFrom, final int index)
	{
		switch (index)
		{
		case 0:
			return isFrom ? this.dateFr1 : this.dateTo1;
		case 1:
			return isFrom ? this.dateFr2 : this.dateTo2;
		}
		SafeGuard.fail("Illegal criteria index: " + index);
		return null;
	}

	/**
	 * @return the range operator matching the current criteria; null if none matches
	 */
	public final SearchItemOperator getRange2RangeSemanticOperator()
	{
		// Works as a reverse of addCriteria(operator, dateA, dateB) only when dateA is not after
		// dateB, because the samples that fill the lookup use an earlier dateA and ranks follow
		// date order.
		final String signature = calcSignature();
		final int semanticOperatorsBegin = 32;
		final int semanticOperatorsEnd = 60;
		// The static map is filled on the first call with operator values 32 to 60; a signature
		// without an entry gives null.
		if (signature2SemanticOperatorLookUp.isEmpty())
			initSignature2operatorLookup(semanticOperatorsBegin, semanticOperatorsEnd);
		return signature2SemanticOperatorLookUp.get(signature);
	}

	// --------------------------------------
	// get min/max date
	// --------------------------------------
	/**
	 * 
	 * @param maxDate
	 *            select min date (false) or max date (true)
	 * @return min/max date; null
	 */
	public final Date getMinMaxDate(final boolean maxDate)
	{
		// Reads the ends of the sorted ranking, so the result spans both sides; null when no date
		// is set.
		if (this.orderedDateList.isEmpty())
			return null;
		if (maxDate)
			return this.orderedDateList.get(this.orderedDateList.size() - 1);
		return this.orderedDateList.get(0);
	}

	// --------------------------------------
	// write criteria
	// --------------------------------------
	public final void writeCriteria(final List<SearchItemData> list, final String tableName, final String colFrom, final String colTo, final boolean isUserfield)
	{
		// Nothing is appended for an empty container.
		if (this.isEmpty())
			return;
		if (SearchItemOperator.exists.equals(this.operatorFr1) || SearchItemOperator.existsNot.equals(this.operatorFr1))
			;// nothing is written for exists / existsNot
		// validFromOrToNotSet
		else if (SearchItemOperator.validFromOrToNotSet.equals(this.operatorFr1))
		{
			// An AND joins this group to entries already in the list.
			if (false == list.isEmpty())
				list.add(ContainerStatic.AND);
			// Brackets (start IS NULL) OR (end IS NULL) as one group; the dummy-field entries with
			// codes 8 and 9 are the markers addIsNullCriteria calls OPEN and CLOSE.
			list.add(SearchItemDataExt.create(tableName, dummyField, (short) 8, (AbstractDataSet) null, 0));
			addIsNullCriteria(true, list, tableName, colFrom, isUserfield);
			list.add(ContainerStatic.OR);
			addIsNullCriteria(true, list, tableName, colTo, isUserfield);
			list.add(SearchItemDataExt.create(tableName, dummyField, (short) 9, (AbstractDataSet) null, 0));
		}
		// not special => write start criterion +(!) end criterion
		else
		{
			// Start criteria come before end criteria; each entry written by addCriteriaSub2
			// brings its own AND, so all of them are joined by AND.
			addCriteriaSub1(list, tableName, colFrom, this.operatorFr1, this.dateFr1, this.operatorFr2, this.dateFr2, isUserfield);
			addCriteriaSub1(list, tableName, colTo, this.operatorTo1, this.dateTo1, this.operatorTo2, this.dateTo2, isUserfield);
		}
	}

	/**
	 * check input for empty criteria, two-criteria combinations and handle them separately
	 * 
	 * @param list
	 * @param tableName
	 * @param field
	 * @param operator1
	 * @param date1
	 * @param operator2
	 * @param date2
	 */
	private final void addCriteriaSub1(final List<SearchItemData> list, final String tableName, final String field, SearchItemOperator operator1, Date date1, SearchItemOperator operator2, Date date2,
			final boolean isUserfield)
	{
		// Checks the whole container, not this side; a side with no operators writes nothing
		// through the checks below.
		if (this.isEmpty())
			return;
		boolean addOrIsNull = false;
		// empty operators are removed and instead turn on the IS NULL alternative for the criteria
		// left on this side.
		if (SearchItemOperator.empty.equals(operator1))
		{
			addOrIsNull = true;
			operator1 = null;
		}
		if (SearchItemOperator.empty.equals(operator2))
		{
			addOrIsNull = true;
			operator2 = null;
		}
		// When empty was all this side held, a plain IS NULL group is written.
		if (addOrIsNull && null == operator1 && null == operator2)
			addCriteriaSub2(list, tableName, field, SearchItemOperator.empty, null, false, isUserfield);
		// Example: validEndAfter leaves greaterEqual and empty on the end side, giving a bracket
		// of the end IS NULL group OR end greaterEqual dateA.
		if (null != operator1)
			addCriteriaSub2(list, tableName, field, operator1, date1, addOrIsNull, isUserfield);
		if (null != operator2)
			addCriteriaSub2(list, tableName, field, operator2, date2, addOrIsNull, isUserfield);
	}

	/**
	 * write a range criteria
	 * 
	 * @param list
	 * @param tableName
	 * @param field
	 * @param operator
	 * @param date
	 * @param addOrIsNull
	 *            add (or field is null) to criteria
	 */
	private final void addCriteriaSub2(final List<SearchItemData> list, final String tableName, final String field, final SearchItemOperator operator, final Date date, final boolean addOrIsNull,
			final boolean isUserfield)
	{
		// A null operator writes nothing, not even the AND.
		if (null == operator)
			return;
		// The AND is added before the operator is examined, so empty and emptyNot groups also get
		// it.
		if (false == list.isEmpty())
			list.add(ContainerStatic.AND);
		final short sqlOperator;
		// Maps the operator to the numeric code the SearchItemData entry takes; empty, emptyNot
		// and ISTODAY write their own entries and return.
		switch (operator)
		{
		case less:
			sqlOperator = 4;
			break;
		case lessEqual:
			sqlOperator = 6;
			break;
		case greater:
			sqlOperator = 3;
			break;
		case greaterEqual:
			sqlOperator = 5;
			break;
		case equal:
			sqlOperator = 1;
			break;
		case empty:
			addIsNullCriteria(true, list, tableName, field, isUserfield);
			return;
		case equalNot:
			sqlOperator = 10;
			break;
		case emptyNot:
			addIsNullCriteria(false, list, tableName, field, isUserfield);
			return;
		case ISTODAY:
			// A raw expression on the field name alone; tableName and date are not used.
			list.add(SearchItemDataExt.create(" check_today_as_date(" + field + ") = 1"));
			return;			
		default:
			SafeGuard.fail("Unexpected operator");
			return;
		}
		
			//	set format
		final int format;
		// Userfields get format 4, others 0, the same choice addIsNullCriteria makes.
		if (isUserfield)
			format = 4;
		else
			format = 0;
		
		
		// write: (field IS NULL OR ...)
		if (addOrIsNull)
		{
			list.add(SearchItemDataExt.create(tableName, dummyField, (short) 8, (AbstractDataSet) null, 0));
			addIsNullCriteria(true, list, tableName, field, isUserfield);
			list.add(ContainerStatic.OR);
		}
		
		
		// Date values use type 8 when the range uses time and 6 otherwise; addIsNullCriteria uses
		// the same pair.
		final int type = this.usesTime ? 8 : 6;
		
		// main criterion
		list.add(SearchItemDataExt.create(tableName, field, sqlOperator, date, type, format));
		// Closes the bracket opened for the IS NULL alternative.
		if (addOrIsNull)
			list.add(SearchItemDataExt.create(tableName, dummyField, (short) 9, (AbstractDataSet) null, 0));
	}

	/**
	 * 
	 * @param positive
	 *            null or !null
	 * @param list
	 * @param tableName
	 * @param field
	 */
	private final void addIsNullCriteria(final boolean positive, final List<SearchItemData> list, final String tableName, final String field, final boolean isUserfield)
	{
		// Writes a bracketed null test on field: for positive, the null entry OR a code 6
		// comparison (the code addCriteriaSub2 uses for lessEqual) with
		// CMDate.getDefaultDateRangeEnd(); otherwise the negated entry AND a code 5 comparison
		// (greaterEqual).
		int format = 0;
		if (isUserfield)
			format = 4;
		
		
		
		final SearchItemData OPEN = SearchItemDataExt.create(tableName, dummyField, (short) 8, (AbstractDataSet) null, 0);
		final SearchItemData CLOSE = SearchItemDataExt.create(tableName, dummyField, (short) 9, (AbstractDataSet) null, 0);
		list.add(OPEN);
		list.add(SearchItemDataExt.create(tableName, field, positive ? (short) 11 : (short) 12, "NULL", format));
		if (positive)
			list.add(ContainerStatic.OR);
		else
			list.add(ContainerStatic.AND);
		
		// Userfields drop the OR or AND just added, leaving only the null entry inside the
		// brackets.
		if (isUserfield)
		{
			// no need of the second part of the search
			list.remove(list.size()-1);
		}

		else 
		if (! this.usesTime) {
			// The two usesTime branches differ only in value type, 6 without time and 8 with it.
			list.add(SearchItemDataExt.create(tableName, field, positive ? (short) 6 : (short) 5,
					CMDate.getDefaultDateRangeEnd(), 6, format));
		}
		else
			if (this.usesTime) {
				list.add(SearchItemDataExt.create(tableName, field, positive ? (short) 6 : (short) 5,
						CMDate.getDefaultDateRangeEnd(), 8, format));	
			}
		
		// CLOSE comes last on every path, so each call adds one balanced group.
		list.add(CLOSE);
		
	}
}
