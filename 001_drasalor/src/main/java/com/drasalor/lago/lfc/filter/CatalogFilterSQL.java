package com.drasalor.lago.lfc.filter;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.Types;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SortItemData;

/**
 * Builds the catalog filter SQL with one additional display column; getResultFieldTypes describes
 * the column types of that query.
 */
public class CatalogFilterSQL
{
	private final boolean isOracle;
	private final String upperFunc;
	
	public CatalogFilterSQL( final boolean isOracle, final String upperFunc )
	{
		this.isOracle = isOracle;
		this.upperFunc = upperFunc;
	}
	
	/**
	 * Create the filter sql string.
	 * 
	 * @param additionalField the field we want to show, or null (field parameter of the SortItem)
	 * @param searchItems the filter
	 * @param orderField the sort field or null (field parameter of the SortItem)
	 * @return filter sql
	 * @throws ComoException
	 */
	public String getSQLString( final SortItemData additionalField, final SearchItemData[] searchItems, final SortItemData orderField ) throws ComoException 
	{
		CatalogFilterSQLStatement generator = new CatalogFilterSQLStatement(isOracle, upperFunc);
		generator.addField("katkeyi" );
		
		short fieldAdd = 0;
		short fieldOrd = 0;
		
		if (null != additionalField) {
			fieldAdd = additionalField.getField();
		}
		if (null != orderField) {
			fieldOrd = orderField.getField();
		}
		
		// fix, if only spesFlag is given as order field
		if( 0 == fieldOrd && 12 == fieldAdd )
			fieldOrd = fieldAdd;
		String fieldName;
		// katkeyi and katbezc are already in the select list, so the copies for keys 1 and 8 carry
		// their own alias.
		if (fieldAdd==1)
		{
			fieldName = "katkeyi AS katkeyi_auxilary";
		} 
		else {
			if (fieldAdd==8)
			{
				fieldName = "katbezc AS katbezc_auxilary";
			} else {
				fieldName = generator.getFieldName( fieldAdd );
			}
		}
		
		// Column order is katkeyi, then the additional field, then katbezc; getResultFieldTypes
		// relies on indices 0 and 2 for the fixed columns.
		generator.addField(fieldName);
		generator.addField( "katbezc" );

		if( fieldOrd == 12 
				&& isOracle )
			generator.addOrderBy( new AbstractFilterSQLStatement.FieldSqlInfo( "kat", "decode( katspes, 3,-1, NULL,0, katspes )", false, "katspesisnotlockplanning" ) );

		String orderFieldName = generator.getFieldName(fieldOrd);	
		
		generator.addOrderBy(orderFieldName);
		
		if (fieldOrd!=0 && fieldOrd!=1 && fieldOrd!=8) {
			generator.addOrderBy( "katbezc" );
		}
		
		generator.appendWhereClause(searchItems);
		return( generator.getSql() );
	}
	
	/**
	 * Get field types for sql result field types.
	 * @param additionalField the additional shown field (field parameter of the SortItem)
	 * @return the result field types
	 */
	public static Types.DbType [] getResultFieldTypes( final SortItemData additionalField )
	{
		// additionalField must not be null here, unlike in getSQLString.
		short fieldAdd = additionalField.getField();
		
		boolean unionHelper = 12 == fieldAdd;
		// Key 12 expects a fourth LONG column; every other key yields three or fewer.
		Types.DbType[] types = new Types.DbType[unionHelper? 4: 3];
		
		types[0] = Types.DbType.LONG;
		types[2] = Types.DbType.WSTRING;
		
		switch( fieldAdd )
		{
			case 1:
			case 14:
			case 15:
				types[1] = Types.DbType.LONG; 
				break;
			case 2:
			case 3: 
			case 4:
			case 5:
			case 6:
			case 7:
			case 8: 
			case 11:
			case 13: 
			case 16:
			case 17:
			case 18:
			case 19:
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
			case 25:
			case 26:
				types[1] = Types.DbType.WSTRING;
				break;
			case 12:
				// No break: key 12 continues into case 9 and also gets SHORT in column 1.
				types[3] = Types.DbType.LONG;
			case 9:
				types[1] = Types.DbType.SHORT;
				break;
			case 10:
			case 29:
				types[1] = Types.DbType.DATETIME;
				break;
			case 27:
			case 30:
				types[1] = Types.DbType.DATE;
				break;
			default:
				// smth wrong
				return( new Types.DbType[]{ types[0], types[2] } );
		}
		
		return types;
	}
}
