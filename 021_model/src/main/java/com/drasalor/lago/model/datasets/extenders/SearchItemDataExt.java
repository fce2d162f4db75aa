package com.drasalor.lago.model.datasets.extenders;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.model.datasets.DateData;
import com.drasalor.lago.model.datasets.DatetimeData;
import com.drasalor.lago.model.datasets.DoubleData;
import com.drasalor.lago.model.datasets.LongData;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.ShortData;
import com.drasalor.lago.model.datasets.StringData;
import com.drasalor.lago.model.datasets.TimeData;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Wraps a SearchItemData to add the ignore-case flag helpers and equality. The static create
 * methods build items directly, without a wrapper.
 */
public class SearchItemDataExt {
	private final SearchItemData dataSet;
	
	/**
	 * Hilfswert für den Operator "NOT EXISTS"
	 */
	public static final short NOT_EXISTS = 500;
	
	public SearchItemDataExt(SearchItemData dataSet) {
		this.dataSet = dataSet;
	}
	
	/**
	 * sets the ignore case flag (bit 0)
	 */
	public void setIgnoreCaseFlag(){
		// Bit 0 of flags is the ignore-case bit. Other bits are kept, so setting it twice changes
		// nothing more.
		dataSet.setFlags(dataSet.getFlags() | 1);
	}
	
	/**
	 * removes ignore case flag
	 */
	public void removeIgnoreCaseFlag() {
		// Clears only bit 0, e.g. flags 5 become 4.
		dataSet.setFlags(dataSet.getFlags() & ~1);		
	}
	/**
	 * checks if the ignore case flag is set
	 * @return true: wenn ignore case flag gesetzt ist
	 */
	public boolean isIgnoreCaseFlag(){
		return (dataSet.getFlags() & 1) != 0;
	}
	
	/**
	 * returns the operator text representation
	 * @param theOperator
	 * @return
	 */
	static public String getDbOperatorRepresentation(short theOperator) {
		// If SafeGuard.fail returns for an unknown code, the empty string is what the caller gets.
		String dbText = "";
		switch (theOperator) {
		case 1:
			dbText = "=";
			break;
		case 2:
			dbText = "LIKE";
			break;
		case 3:
			dbText = ">";
			break;
		case 4:
			dbText = "<";
			break;
		case 5:
			dbText = ">=";
			break;
		case 6:
			dbText = "<=";
			break;
		case 7:
			dbText = "NOT LIKE";
			break;
		case 8:
			dbText = "(";
			break;
		case 9:
			dbText = ")";
			break;
		case 10:
			dbText = "<>";
			break;
		case 11:
			dbText = "IS NULL";
			break;
		case 12:
			dbText = "IS NOT NULL";
			break;
		// Codes 18 and 19 render the same parentheses as 8 and 9.
		case 18:
			dbText = "(";
			break;
		case 19:
			dbText = ")";
			break;
		case 50:
			dbText = "AND";
			break;
		case 51:
			dbText = "OR";
			break;
		//Arithmetic Operators
		case 100:
			dbText = "+";
			break;
		case 101:
			dbText = "-";
			break;
		case 102:
			dbText = "*";
			break;
		case 103:
			dbText = "/";
			break;
		// NOT_EXISTS (500) lies outside the comparison (1 to 12), grouping (18, 19), logical (50,
		// 51) and arithmetic (100 to 103) codes, so it cannot clash with them.
		case NOT_EXISTS:
			dbText = "NOT EXISTS";
			break;
		default:
			SafeGuard.fail("Unknown operator.");
			break;
		}
		return dbText;
	}

	/**
	 * helper to create a new SearchItemData
	 * @param table
	 * @param field
	 * @param operator
	 * @param operand
	 * @param flags
	 * @return
	 */
	public static SearchItemData create(String table,
			 String field,
			 short operator,
			 AbstractDataSet operand,
			 int flags) {
		SearchItemData item = null;
		
		item = new SearchItemData();
		
		item.setTable(table);
		item.setField(field);
		
		item.setOperator(operator);
		// The operand is stored as passed, of any data set type. A null operand leaves the item
		// without one.
		item.setOperand(operand);
		
		item.setFlags(flags);		
		
		return item;
	}
	/**
	 * helper to create a new SearchItemData
	 * @param table
	 * @param field
	 * @param operator
	 * @param operand
	 * @param flags
	 * @return
	 */
	public static SearchItemData create(String table,
			 String field,
			 short operator,
			 String operand,
			 int flags) {
		SearchItemData item = null;
		
		item = new SearchItemData();
		
		item.setTable(table);
		item.setField(field);
		
		item.setOperator(operator);
		// IS NULL (11) and IS NOT NULL (12) take no operand
		if (11 != operator && 12 != operator) {
			StringData operandData = new StringData();
			operandData.setValue(operand);
			item.setOperand(operandData);
		} else {
			// For 11 and 12 the operand text must be exactly "NULL". No operand data set is
			// attached then.
			SafeGuard.isTrue("NULL".equals(operand), "called 'IS(NOT)' operator not with 'NULL'");
		}
		item.setFlags(flags);		
		
		return item;
	}
	
	/**
	 * helper to create a new SearchItemData for a workflow field;
	 * the table is replaced by the workflow table alias matching the field name.
	 *	  
	 * @param table
	 * @param field
	 * @param operator
	 * @param operand
	 * @param flags
	 * @return
	 */
	public static SearchItemData createWithFieldName(String table,
			 String field,
			 short operator,
			 String operand,
			 short flags, String fieldName) {
		// Built through the String overload first, so the IS NULL and IS NOT NULL rule applies
		// before the table is replaced.
		SearchItemData item = create(table,field,operator,operand,flags);
		// The table is replaced only when fieldName is one of the workflow field names. Otherwise
		// the given table stays.
		item.setTable(getTableNameForWorkflow(table, fieldName));
		return item;
	}
	
	
	/**
	 * helper to create a new SearchItemData with OpertorSupport
	 * @param table
	 * @param field
	 * @param operator
	 * @param operand
	 * @param isIgnorecase
	 * @return
	 */
	public static SearchItemData createWithOpertorSupport(String table,
															 String field,
															 short operator,
															 String operand,
															 boolean isIgnorecase) {
		SearchItemData item = null;
		
		item = new SearchItemData();
		
		item.setTable(table);
		item.setField(field);
		
		item.setOperator(operator);
		// Flags become exactly 1 here. Without ignore case they keep the value a new
		// SearchItemData starts with.
		if(isIgnorecase)
			item.setFlags(1);
		if (11 != operator && 12 != operator) {
			StringData operandData = new StringData();
			operandData.setValue(operand);
			item.setOperand(operandData);
		} else {
			SafeGuard.isTrue(null == operand, "called 'IS(NOT)' operator not with 'NULL'");
		}
		return item;
	}	
	
	/**
	 * helper to create a new SearchItemData
	 * @param table
	 * @param field
	 * @param operator
	 * @param operand
	 * @param flags
	 * @return
	 */
	public static SearchItemData create(String table,
								 String field,
								 short operator,
								 short operand,
								 int flags) {
		SearchItemData item = null;
		
		item = new SearchItemData();
		
		item.setTable(table);
		item.setField(field);
		
		item.setOperator(operator);
		// A short operand is wrapped as ShortData.
		ShortData operandData = new ShortData();
		operandData.setValue(operand);
		item.setOperand(operandData);
		
		item.setFlags(flags);
		
		return item;
	}
	
	/**
	 * helper to create a new SearchItemData
	 * @param table
	 * @param field
	 * @param operator
	 * @param operand
	 * @param flags
	 * @return
	 */
	public static SearchItemData create(String table,
			 String field,
			 short operator,
			 int operand,
			 int flags) {
		SearchItemData item = null;
		
		item = new SearchItemData();
		
		item.setTable(table);
		item.setField(field);
		
		item.setOperator(operator);
		
		// An int operand is stored as LongData.
		LongData operandData = new LongData();
		operandData.setValue(operand);
		item.setOperand(operandData);
		
		item.setFlags(flags);
		
		return item;
	}
	
	/**
	 * helper to create a new SearchItemData for a workflow field;
	 * the table is replaced by the workflow table alias matching the field name.
	 *  
	 * @param table
	 * @param field
	 * @param operator
	 * @param operand
	 * @param flags
	 * @return
	 */
	public static SearchItemData createWithFieldName(String table,
			 String field,
			 short operator,
			 int operand,
			 int flags, String fieldName) {
		// Goes through the int overload, so the operand is LongData.
		SearchItemData item = create(table,field,operator,operand,flags);
		item.setTable(getTableNameForWorkflow(table, fieldName));
		return item;
	}
	
	
	/**
	 * returns the workflow table alias for the given field name, otherwise the given table
	 * @param table
	 * @param fieldName
	 * @return
	 */
	private static String getTableNameForWorkflow(String table, String fieldName) {
		String tableAlias=table;
		// Names ending in _FOR_PRO map to prowob, _FOR_DOK to dokwob and _FOR_BLD to bldwob. Only
		// the listed names match, compared exactly and case-sensitively. An empty fieldName keeps
		// the table.
		if (!StringTools.isEmpty(fieldName) && (fieldName.equals("ABPKEY_FOR_PRO") || fieldName.equals("STAKEY_FOR_PRO") || fieldName.equals("STABEZC_FOR_PRO") || fieldName.equals("ZPLKEY_FOR_PRO"))) {
			tableAlias = "prowob";
		}else if(!StringTools.isEmpty(fieldName) && (fieldName.equals("ABPKEY_FOR_DOK") || fieldName.equals("STAKEY_FOR_DOK") || fieldName.equals("STABEZC_FOR_DOK") || fieldName.equals("ZPLKEY_FOR_DOK") || fieldName.equals("ABPBEZC_FOR_DOK"))){
			tableAlias = "dokwob";
		}
		else if(!StringTools.isEmpty(fieldName) && (fieldName.equals("ABPKEY_FOR_BLD") || fieldName.equals("STAKEY_FOR_BLD") || fieldName.equals("STABEZC_FOR_BLD") || fieldName.equals("ZPLKEY_FOR_BLD") || fieldName.equals("WOBDFSD_FOR_BLD") || fieldName.equals("WOBDSTD_FOR_BLD"))){
			tableAlias = "bldwob";
		}
		return tableAlias;
	}

	/**
	 * helper to create a new SearchItemData
	 * @param table
	 * @param field
	 * @param operator
	 * @param operand
	 * @param flags
	 * @return
	 */
	public static SearchItemData create(String table,
			 String field,
			 short operator,
			 double operand,
			 int flags) {
		SearchItemData item = null;
		
		item = new SearchItemData();
		
		item.setTable(table);
		item.setField(field);
		
		item.setOperator(operator);
		
		// A double operand is stored as DoubleData.
		DoubleData operandData = new DoubleData();
		operandData.setValue(operand);
		item.setOperand(operandData);
		
		item.setFlags(flags);
		
		return item;
	}	

	/**
	 * helper to create a new SearchItemData
	 * @param table
	 * @param field
	 * @param operator
	 * @param operand
	 * @param type 6: date, 7: time, 8: datetime
	 * @param flags
	 * @return
	 */
	public static SearchItemData create(String table,
			 String field,
			 short operator,
			 Date operand,
			 int type,
			 int flags) {
		SearchItemData item = null;
		
		item = new SearchItemData();
		
		item.setTable(table);
		item.setField(field);
		
		item.setOperator(operator);

		AbstractDataSet data = null;
		
		// A null date becomes new Date(0), the epoch instant. Types 6 to 8 therefore always get an
		// operand value.
		if (null == operand) {
			operand = new Date(0);
		}
		
		// Any type other than 6, 7 or 8 leaves data null, so the item ends up with no operand.
		switch (type) {
		case 6:
			data = new DateData();
			((DateData)data).setValue(operand);
			break;
		case 7:
			data = new TimeData();
			((TimeData)data).setValue(operand);
			break;
		case 8:
			data = new DatetimeData();
			((DatetimeData)data).setValue(operand);
			break;
		}
		item.setOperand(data);
		
		item.setFlags(flags);
		
		return item;
	}
	
	/**
	 * helper to create a new SearchItemData
	 * @param operator
	 * @return
	 */
	public static SearchItemData create(short operator) {
		// Operator-only item with an empty table, usable for AND, OR or parentheses.
		return SearchItemDataExt.create("", operator);
	}	
	
	/**
	 * helper to create a new SearchItemData
	 * @param table
	 * @param operator
	 * @return
	 */
	public static SearchItemData create(String table, short operator) {
		SearchItemData item = null;
		
		item = new SearchItemData();
		
		item.setTable(table);
		item.setField("");
		
		item.setOperator(operator);
		// Field is empty and the operand is explicitly null; only table and operator carry
		// meaning.
		item.setOperand(null);
		
		return item;		
	}
	
	/**
	 * helper to create a new SearchItemData
	 * @param embeddedSQL
	 * @return
	 */
	public static SearchItemData create(String embeddedSQL) {
		SearchItemData item = new SearchItemData();
		
		// The "EmbeddedSQL" marker goes in the table and the SQL text in the field. Operator,
		// operand and flags are left unset.
		item.setTable("EmbeddedSQL");
		item.setField(embeddedSQL);
		
		return item;
	}
	
	/**
	 * helper to create a new SearchItemData
	 * @param table
	 * @param embeddedSQL
	 * @return
	 */
	public static SearchItemData create(String table, String embeddedSQL) {
		SearchItemData item = new SearchItemData();
		
		item.setTable(table);
		// In this layout the marker is in the field and the SQL text is the operand. Readers have
		// to recognise both layouts.
		item.setField("EmbeddedSQL");
		StringData operandData = new StringData();
		operandData.setValue(embeddedSQL);
		item.setOperand(operandData);
		
		return item;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((dataSet.getField() == null) ? 0 : dataSet.getField().hashCode());
		result = prime * result + dataSet.getFlags();
		result = prime * result + ((dataSet.getOperand() == null) ? 0 : operandValues(dataSet).hashCode());
		result = prime * result + dataSet.getOperator();
		result = prime * result
				+ ((dataSet.getTable() == null) ? 0 : dataSet.getTable().hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SearchItemDataExt other = (SearchItemDataExt) obj;
		if (dataSet.getField() == null) {
			if (other.dataSet.getField() != null)
				return false;
		} else if (!dataSet.getField().equals(other.dataSet.getField()))
			return false;
		if (dataSet.getFlags() != other.dataSet.getFlags())
			return false;
		if (dataSet.getOperand() == null) {
			if (other.dataSet.getOperand() != null)
				return false;
		} else if (other.dataSet.getOperand() == null
				|| !operandValues(dataSet).equals(operandValues(other.dataSet)))
			return false;
		if (dataSet.getOperator() != other.dataSet.getOperator())
			return false;
		if (dataSet.getTable() == null) {
			if (other.dataSet.getTable() != null)
				return false;
		} else if (!dataSet.getTable().equals(other.dataSet.getTable()))
			return false;
		return true;
	}

	/** The operand's field values: separate operand objects with the same values count as equal. */
	private static List<String> operandValues(SearchItemData item) {
		AbstractDataSet operand = item.getOperand();
		return Arrays.stream(operand.getFieldList()).mapToObj(operand::getString).toList();
	}
}
