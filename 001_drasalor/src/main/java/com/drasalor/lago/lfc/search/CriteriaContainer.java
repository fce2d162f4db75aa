/*
 * Holds the shared SearchConfig and reads, writes and removes the SearchCriteria in its criterias
 * list. Each entry is addressed by field plus a zero-based position among the entries with that
 * field. Typed getters and setters build on that lookup, and a date range is spread over the first
 * two entries of two fields. The addCriteriaFor* methods turn all entries of one field into a flat
 * SearchItemData sequence: values that share an operator are joined by OR inside markers, and the
 * groups are joined by AND. Writes go straight to the config's list, so anyone holding the same
 * SearchConfig sees them.
 */
package com.drasalor.lago.lfc.search;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.CMPrice;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.extenders.SearchItemDataExt;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Base class of search configurations. Used at multiple levels of object search framework.
 */

class CriteriaContainer {
	
	/**
	 * Kept by reference, so every read and write in this class goes to searchConfig.criterias, and
	 * that list's order defines each field's positional index.
	 */
	protected final SearchConfig searchConfig;
	
	CriteriaContainer(SearchConfig searchConfig) {
		this.searchConfig=searchConfig;
	}
	
	public SearchConfig getSearchConfig() { return searchConfig; }



	/**
	 * Each letter selects one SearchConfig.is*Criteria predicate, and any other letter yields 0
	 * rather than an error. A criterion that matches several predicates is counted under each
	 * letter it matches.
	 */
	protected int countCriteriaHelper(char countId) {
		int count=0;
		for (int i=0; i<searchConfig.criterias.size(); i++) {
			SearchCriteria searchCriteria = searchConfig.criterias.get(i);
			switch(countId) {
			case 'e':
				if(SearchConfig.isElementCriteria(searchCriteria))
					count++;
				break;
			case 'a':
				if(SearchConfig.isArticleCriteria(searchCriteria))
					count++;
				break;
			case 'd':
				if(SearchConfig.isDocumentCriteria(searchCriteria))
											count++;
				break;
			case 'i':
				if(SearchConfig.isImageCriteria(searchCriteria))
											count++;
				break;
			case 'c':
				if(SearchConfig.isCatalogCriteria(searchCriteria))
											count++;
				break;
			case 'k':
				if(SearchConfig.isFulltextCriteria(searchCriteria))
											count++;
				break;																				
			case 'o':
				if(SearchConfig.isComponentCriteria(searchCriteria))
											count++;
				break;
			case 'p':
				if(SearchConfig.isPropertyCriteria(searchCriteria))
											count++;
				break;				
			case 's':
				if(SearchConfig.isPriceCriteria(searchCriteria))
											count++;
				break;

			}
		}	
		return count;
	}
	
	/**
	 * Returns null, not an empty list, when the field has none, unlike getListOfCriteria, so
	 * callers must check for null.
	 */
	List<SearchCriteria> getCriterias(EnumFields field) {
		List<SearchCriteria> list=new ArrayList<>();
		for (int i=0; i<searchConfig.criterias.size(); i++) {
			SearchCriteria criteria= searchConfig.criterias.get(i);
			if (field.equals(criteria.field)) list.add(criteria);
		}
		if (list.isEmpty()) return null; else return list;
	}
	
	/**
	 * Entries are appended after the existing ones, so each takes the next free position for its
	 * field.
	 */
	void addCriteriaList(List<SearchCriteria> list) {
		if (null!=list && !list.isEmpty()) searchConfig.criterias.addAll(list);
	}
	
	public void addCriteria(SearchCriteria criteria) {
		if (null!=criteria) searchConfig.criterias.add(criteria);
	}
	
	public void addCriteria(EnumFields field, int aux, SearchItemOperator operator, FieldTypesEnum valType, String value) {
		SearchCriteria tmp=new SearchCriteria(field);
		tmp.aux = aux;
		if (null!=operator) tmp.operator=operator;
		tmp.setValue(null==valType?FieldTypesEnum.FIELDTYPE_CHAR:valType, value);
		addCriteria(tmp);
	}
	public void addCriteria(EnumFields field, int value) {
		SearchCriteria tmp=new SearchCriteria(field);
		tmp.setValue(value);
		addCriteria(tmp);
	}
	public void addCriteria(EnumFields field, String value) {
		SearchCriteria tmp=new SearchCriteria(field);
		tmp.setValue(value);
		addCriteria(tmp);
	}
	
	/**
	 * The i-- after remove is needed because remove shifts later entries left. With [A, A, B] and
	 * field A, removing index 0 moves the second A to index 0, which is then rechecked instead of
	 * skipped.
	 */
	boolean removeCriterias(EnumFields field) {
		boolean changed=false;
		for (int i=0; i<searchConfig.criterias.size(); i++) {
			SearchCriteria tmp=searchConfig.criterias.get(i);
			if (field.equals(tmp.field)) {
				searchConfig.criterias.remove(i);
				i--;
				changed=true;
			}			
		}
		return changed;
	}

	
	/**
	 * Only entries with this field are counted, and the pre-increment makes the first match
	 * position 0. With [A, B, A], getCriteria(A, 1) returns the third element; with fewer than
	 * index+1 matches it returns null.
	 */
	public SearchCriteria getCriteria(EnumFields field, int index) {
		int findex=-1;
		for (int i=0; i<searchConfig.criterias.size(); i++) {
			SearchCriteria criteria= searchConfig.criterias.get(i);
			if (field.equals(criteria.field)) {
				if (index==(++findex)) return criteria;
			}
		}
		return null;
	}

	
	public List<SearchCriteria> getListOfCriteria(EnumFields field, SearchItemOperator searchItemOperator)
	{
		List<SearchCriteria> result=new ArrayList<>();
		for (int i=0; i<searchConfig.criterias.size(); i++) {
			SearchCriteria criteria= searchConfig.criterias.get(i);
			if (field.equals(criteria.field)&&searchItemOperator.equals(criteria.operator)) result.add(criteria);
		}
		return result;
	}

	
	public List<SearchCriteria> getListOfCriteria(EnumFields field)
	{
		List<SearchCriteria> result=new ArrayList<>();
		for (int i=0; i<searchConfig.criterias.size(); i++) {
			SearchCriteria criteria= searchConfig.criterias.get(i);
			if (field.equals(criteria.field)) result.add(criteria);
		}
		return result;
	}

	
	/**
	 * Replaces the index-th entry of criteria.field and returns false, or appends and returns true
	 * when there are not that many. Appending ignores the requested index: with two A entries,
	 * setCriteria(newA, 5) adds a third A at position 2.
	 */
	public boolean setCriteria(SearchCriteria criteria, int index) {
		int findex=-1;
		for (int i=0; i<searchConfig.criterias.size(); i++) {
			SearchCriteria tmp= searchConfig.criterias.get(i);
			if (criteria.field.equals(tmp.field)) {
				if (index== (++findex)) {
					searchConfig.criterias.set(i, criteria);
					// replaced
					return false;
				}
			}
		}
		// added as new
		searchConfig.criterias.add(criteria);
		return true;
	}

	/**
	 * Returns false when fewer than index+1 matches exist. After a removal, later entries of the
	 * same field move down one position.
	 */
	public boolean removeCriteria(EnumFields field, int index) {
		int findex=-1;
		for (int i=0; i<searchConfig.criterias.size(); i++) {
			SearchCriteria tmp= searchConfig.criterias.get(i);
			if (field.equals(tmp.field)) {
				if (index== (++findex)) {
					searchConfig.criterias.remove(i);
					// removed
					return true;
				}
			}
		}
		// not found
		return false;		
	}
	
	String getCriteriaAsString(EnumFields field, int index) {
		SearchCriteria criteria = getCriteria(field, index);
		if (null==criteria) return null;
		return criteria.stringValue();
	}
	


	Integer getCriteriaAsInteger(EnumFields field, int index)
	{
		SearchCriteria criteria = getCriteria(field, index);
		if (null==criteria) return null;
		return criteria.intValue();
	}
	
	Date getCriteriaAsDate(EnumFields field, int index) {
		SearchCriteria criteria = getCriteria(field, index);
		if (null==criteria) return null;
		return criteria.dateValue();
	}
	
	
	/**
	 * Positions 0 and 1 of fieldA are added with the flag true and those of fieldB with false;
	 * further entries are ignored. Missing positions are skipped, so the range may be empty.
	 */
	ContainerDaterange getCriteriaAsDateRange(EnumFields fieldA, EnumFields fieldB) {
		SafeGuard.notSame(fieldA, fieldB, "getCriteriaAsDateRange(): contract violated");
		SearchCriteria criteriaA1 = getCriteria(fieldA, 0);
		SearchCriteria criteriaA2 = getCriteria(fieldA, 1);
		SearchCriteria criteriaB1 = getCriteria(fieldB, 0);
		SearchCriteria criteriaB2 = getCriteria(fieldB, 1);

		ContainerDaterange validRange = new ContainerDaterange(false);
		if (null!=criteriaA1) {
			validRange.addCriteria(true, criteriaA1.operator, criteriaA1.dateValue());
		} 
		if (null!=criteriaA2) {
			validRange.addCriteria(true, criteriaA2.operator, criteriaA2.dateValue());
		} 
		if (null!=criteriaB1) {
			validRange.addCriteria(false, criteriaB1.operator, criteriaB1.dateValue());
		} 
		if (null!=criteriaB2) {
			validRange.addCriteria(false, criteriaB2.operator, criteriaB2.dateValue());
		} 
		return validRange;

	}
	
	
	/**
	 * A null or empty string deletes the entry at this position instead of storing an empty value.
	 */
	void setCriteria(EnumFields field, int index, String string) {
		if (null==string || "".equals(string)) {
			removeCriteria(field, index);
		} else {
			SearchCriteria criteria=new SearchCriteria(field);
			criteria.setValue(string);
			setCriteria(criteria,index);
		}
	}
	
	boolean setCriteria(EnumFields field, int index, int integer) {
		SearchCriteria criteria = new SearchCriteria(field);
		criteria.setValue(integer);
		return setCriteria(criteria, index);
	}
	
	boolean setCriteria(EnumFields field, int index, Date date) {
		SearchCriteria criteria = new SearchCriteria(field);		
		criteria.setValue(FieldTypesEnum.FIELDTYPE_DATE, date);
		return setCriteria(criteria, index);		
	}
	
	
	
	/**
	 * Slots (true, 0) and (true, 1) go to fieldA positions 0 and 1, and the false slots go to
	 * fieldB. A slot with a null operator is skipped and leaves the existing entry at that
	 * position as it is. A null or empty range changes nothing.
	 */
	public void setCriteria(EnumFields fieldA, EnumFields fieldB, ContainerDaterange daterange) {
		if (null==daterange||daterange.isEmpty()) return;
		
		SearchCriteria criteria;
		// A
		criteria = new SearchCriteria(fieldA);
		criteria.operator=daterange.getCriteriaOperator(true, 0);
		if (null!=criteria.operator) {
			criteria.setValue(FieldTypesEnum.FIELDTYPE_DATE, daterange.getCriteriaDate(true, 0));
			setCriteria(criteria, 0);
		} 

		// If fieldA has no entry yet because slot 0 was skipped, setCriteria(criteria, 1) appends,
		// so this entry lands at position 0.
		criteria = new SearchCriteria(fieldA);
		criteria.operator=daterange.getCriteriaOperator(true, 1);
		if (null!=criteria.operator) {
			criteria.setValue(FieldTypesEnum.FIELDTYPE_DATE, daterange.getCriteriaDate(true, 1));
			setCriteria(criteria, 1);
		} 

		// B
		criteria = new SearchCriteria(fieldB);
		criteria.operator=daterange.getCriteriaOperator(false, 0);
		if (null!=criteria.operator) {
			criteria.setValue(FieldTypesEnum.FIELDTYPE_DATE, daterange.getCriteriaDate(false, 0));
			setCriteria(criteria, 0);
		}

		criteria = new SearchCriteria(fieldB);
		criteria.operator=daterange.getCriteriaOperator(false, 1);
		if (null!=criteria.operator) {
			criteria.setValue(FieldTypesEnum.FIELDTYPE_DATE, daterange.getCriteriaDate(false, 1));
			setCriteria(criteria, 1);
		}
	}




	

	/**
	 * FIELDTYPE_UNUSED is reported as FIELDTYPE_CHAR, just as getUserfield reads UNUSED values as
	 * strings. Returns null when the field is absent or has no type.
	 */
	public final FieldTypesEnum getUserfieldType(EnumFields field) {
		var criteria = getCriteria(field, 0);
		if (null == criteria)
			return null;
		var valueType = criteria.getValueType();
		if (valueType == null)
			return null;
		return switch(valueType) {
			case FIELDTYPE_UNUSED -> FieldTypesEnum.FIELDTYPE_CHAR;
			default -> valueType;
		};
	}



	/**
	 * Formats every entry with this field and operator, in list order. Unlike getUserfield, which
	 * returns null for unlisted types, any other value type here throws
	 * UnsupportedOperationException.
	 */
	public final List<String> getUserFieldList(EnumFields field, SearchItemOperator searchItemOperator) {
		return getListOfCriteria(field, searchItemOperator).stream()
				.map(criteria -> {
					var valueType = criteria.getValueType();
					return switch(valueType) {
						case FIELDTYPE_UNUSED, FIELDTYPE_CHAR -> criteria.stringValue();
						case FIELDTYPE_INTEGER -> Integer.toString(criteria.intValue());
						case FIELDTYPE_FLOAT -> Double.toString(criteria.doubleValue());
						case FIELDTYPE_DATE -> CMDate.dateToLocaleIndependentString(criteria.dateValue());
						case FIELDTYPE_DATETIME -> CMDate.datetimeToLocaleIndependentString(criteria.dateValue());
						case FIELDTYPE_MONEY -> criteria.stringValue();
						default -> throw new UnsupportedOperationException("Unsupported value type " + valueType);
					};
				}).toList();
	}


	public final SearchItemOperator getUserfieldOperator(EnumFields field) {
		var criteria = getCriteria(field, 0);
		if (null == criteria)
			return null;
		return criteria.operator;
	}

	/**
	 * Only equalNot, greater and less get their own codes, and every other operator, including
	 * lessEqual and greaterEqual, yields 1. The three codes match what getStringOperator gives for
	 * values without wildcards.
	 */
	protected short convertFieldOperator(SearchItemOperator op) {
		short operator	= 1;
		if(op.equals(SearchItemOperator.equalNot))
			operator	= 10;
		else
		if(op.equals(SearchItemOperator.greater))
			operator	= 3;
		else
		if(op.equals(SearchItemOperator.less))
			operator	= 4;
		return operator;

	}

	/**
	 * Returns the value of the first criteria for {@code field}.
	 *
	 * <p>Only the first criteria is considered
	*/
	public final String getUserfield(EnumFields field) {
		var criteria = getCriteria(field, 0);
		if (null == criteria)
			return null;
		var valueType = criteria.getValueType();
		if (valueType == null)
			return null;
		// Numbers go through Integer.toString and Double.toString, so 5 becomes "5" and 2.5
		// becomes "2.5". Types not listed give null rather than an exception.
		return switch(valueType) {
				case FIELDTYPE_UNUSED, FIELDTYPE_CHAR -> criteria.stringValue();
				case FIELDTYPE_INTEGER -> Integer.toString(criteria.intValue());
				case FIELDTYPE_FLOAT -> Double.toString(criteria.doubleValue());
				case FIELDTYPE_DATE -> CMDate.dateToLocaleIndependentString(criteria.dateValue());
				case FIELDTYPE_DATETIME -> CMDate.datetimeToLocaleIndependentString(criteria.dateValue());
				case FIELDTYPE_MONEY -> criteria.stringValue();
				default -> null;
			};
	}


	
	/**
	 * Puts the given string value into the first criteria for {@code field}.
	 * 
	 * <p>If {@code value} is null or empty, the first criteria is deleted. Other criteria remain unchanged.
	 * 
	 */
	public final void setUserfield(EnumFields field, FieldTypesEnum datatype, String value)
	{
		// The index is fixed at 0, so this replaces the first entry or, when none exists, appends
		// one. A null datatype stores the value as FIELDTYPE_CHAR.
		final int index =0;
		if (null==value || "".equals(value)) {
			removeCriteria(field, index);
			return;
		}

		SearchCriteria criteria=new SearchCriteria(field);
		criteria.setValue(null == datatype ? FieldTypesEnum.FIELDTYPE_CHAR : datatype, value);
		setCriteria(criteria, index);
	}

	/**
	 * A value containing '%' or '_' takes the wildcard path, which gives 7 for equalNot and 2 for
	 * every other operator. Otherwise less, greater, lessEqual, greaterEqual and equalNot each get
	 * their own code and all others get 1. For example, "ab%" with equalNot gives 7, and "ab" with
	 * equalNot gives 10.
	 */
	short getStringOperator(String value, SearchItemOperator operatorParam) {
		short operator;
		if(value.indexOf('%')==-1&&value.indexOf('_')==-1) {
			  //vergleichsoperator
			  switch(operatorParam) {
				case less: 
					operator=4;
					break;
				case greater:
					operator=3;
					break;
				case lessEqual:
					operator=6;
					break;
				case greaterEqual:
					operator=5;
					break;	
				case equalNot: 
					operator=10;
					break;
				default: 
					operator=1;
					break;
			  }
		} else
			if(operatorParam.equals(SearchItemOperator.equalNot))
				operator=7;
			else
				operator=2;
		return operator;
	}

	/**
	 * Operators are taken in first-seen order without repeats, and each operator's values form one
	 * group. For an empty list and the entries less "a", less "b", greater "m", the output is [8,
	 * a, OR, b, 9, AND, m].
	 */
	protected void addCriteriaForStringFields(List<SearchItemData> list, EnumFields field, short flags) {
		String colname=field.table.getDatasetTemplate().getFieldName(field.fieldIndex);			

		List<SearchItemOperator> operators=getListOfCriteria(field).stream().map(c -> c.operator).distinct().toList();
		if (!operators.isEmpty()) {
			// Only a non-empty list gets a leading AND, so this block can start a condition or
			// extend one.
			if (!list.isEmpty()) {
				list.add(ContainerStatic.AND);
			}
			for (SearchItemOperator operatorParam : operators) {
				// Comparing by reference is enough here, because the operators are enum constants
				// and distinct() leaves each one once, so only the first group skips the AND.
				if (operatorParam != operators.get(0))
					list.add(ContainerStatic.AND);
				List<String> values=getListOfCriteria(field, operatorParam).stream().map(SearchCriteria::stringValue).toList();
				//beginne eine Klammer wenn es muehr als 1 Element gibt
				if(values.size()>1)
					list.add(SearchItemDataExt.create((short)8));
				// firstItem suppresses the OR before the first value. A single value gets neither
				// an OR nor markers.
				boolean firstItem=true;
				for (String value : values) {
					if(values.size()>1&&!firstItem)
						list.add(ContainerStatic.OR);
					else
						firstItem=false;
					//wenn es ein wildcard ist, verwende die % und _ auch im vergleichsoperator LIKE
					short operator=getStringOperator(value, operatorParam);					
					list.add(SearchItemDataExt.createWithFieldName(field.table.tablename, colname, operator, value, flags, field.name()));
				}
				//beende wenn mehr Elemente
				if(values.size()>1)
					list.add(SearchItemDataExt.create((short)9));
			}
		}
	}

/**
 * Uses the same grouping as the string variant, but values come from intValue and every operator
 * goes through getStandardOperator, so '%' and '_' get no wildcard handling.
 */
@SuppressWarnings("boxing")
protected void addCriteriaForIntFields(List<SearchItemData> list, EnumFields field, short flags) {
	String colname=field.table.getDatasetTemplate().getFieldName(field.fieldIndex);			

	List<SearchItemOperator> operators=getListOfCriteria(field).stream().map(c -> c.operator).distinct().toList();
	if (!operators.isEmpty()) {
		if (!list.isEmpty()) {
			list.add(ContainerStatic.AND);
		}
		for (SearchItemOperator operatorParam : operators) {
			if (operatorParam != operators.get(0))
				list.add(ContainerStatic.AND);
			List<Integer> values=getListOfCriteria(field, operatorParam).stream().map(SearchCriteria::intValue).toList();
			//beginne eine Klammer wenn es muehr als 1 Element gibt
			if(values.size()>1)
				list.add(SearchItemDataExt.create((short)8));
			boolean firstItem=true;
			for (Integer value : values) {
				if(values.size()>1&&!firstItem)
					list.add(ContainerStatic.OR);
				else
					firstItem=false;
				short operator=operatorParam.getStandardOperator();					
				list.add(SearchItemDataExt.createWithFieldName(field.table.tablename, colname, operator, value.intValue(), flags, field.name()));
			}
			//beende wenn mehr Elemente
			if(values.size()>1)
				list.add(SearchItemDataExt.create((short)9));
		}
	}
}

/**
 * Each stored string is converted by CMPrice to a database price, taken as a BigDecimal and
 * truncated by intValue, so any fractional part is dropped. The column is compared through
 * CM_TONUMBER(column), and create is called without the field name that the other variants pass.
 */
@SuppressWarnings("boxing")
protected void addCriteriaForMoneyFields(List<SearchItemData> list, EnumFields field, short flags) {
	String colname=field.table.getDatasetTemplate().getFieldName(field.fieldIndex);			

	List<SearchItemOperator> operators=getListOfCriteria(field).stream().map(c -> c.operator).distinct().toList();
	if (!operators.isEmpty()) {
		if (!list.isEmpty()) {
			list.add(ContainerStatic.AND);
		}
			
		for (SearchItemOperator operatorParam : operators) {
			if (operatorParam != operators.get(0))
				list.add(ContainerStatic.AND);
			List<Integer> values=getListOfCriteria(field, operatorParam).stream().map(SearchCriteria::stringValue).map(CMPrice::convertToDBPrice).map(CMPrice::getFloatPriceRepresentation).map(BigDecimal::intValue).toList();
			//beginne eine Klammer wenn es muehr als 1 Element gibt
			if (values.size() > 1)
				list.add(SearchItemDataExt.create((short) 8));
			boolean firstItem = true;
			for (Integer value : values) {
				if (values.size() > 1 && !firstItem)
					list.add(ContainerStatic.OR);
				else
					firstItem = false;
				short operator = operatorParam.getStandardOperator();
				list.add(SearchItemDataExt.create(field.table.tablename, "CM_TONUMBER(" + colname + ")", operator, value.intValue(), flags));
			}
			//beende wenn mehr Elemente
			if (values.size() > 1)
				list.add(SearchItemDataExt.create((short) 9));
		}
	}
}
}
