/*
 * Assembles the price (prs) query through PriceFilterSQLStatement: three fixed key columns, one
 * auxiliary display column, the ORDER BY entries, then WHERE conditions for article keys and
 * search items. getResultFieldTypes lists the column types expected for a given additional field.
 */
package com.drasalor.lago.lfc.filter;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.Types;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.enums.SortItemDataFlags;

public class PriceFilterSQL
{
    private final boolean isOracle;
	private final String upperFunc;
    
    public PriceFilterSQL(boolean isOracle, String upperFunc)
    {
        this.isOracle = isOracle;
		this.upperFunc = upperFunc;
    }
	
	public String getSQLString(final ArtKeyObj[] artkeys, final SortItemData additionalField, final SearchItemData[] searchItems, final SortItemData[] sortItems) throws ComoException
	{
		final PriceFilterSQLStatement generator = new PriceFilterSQLStatement(isOracle, upperFunc);
		
		// keys
		generator.addField("prsartkeyi");
		generator.addField("prskavkeyi");
		generator.addField("prsnums");
		
		//
		// field to be displayed
		//
		String fieldName;
		// A null additionalField counts as field code 0.
		short fieldAdd = 0;
		if (null != additionalField)
			fieldAdd = additionalField.getField();

		// Codes 0 and 3 both add prsnums again under an alias, and code 1 adds prsartkeyi under an
		// alias. Any other code uses getFieldName, so for example 2 gives kvtbezc. The display
		// column is thus always the fourth column.
		if (fieldAdd == 3) // prsnums as field chosen -> additional prsnums field
			fieldName = "prsnums AS prsnums_auxilary";
		else if (fieldAdd == 0) // no field chosen -> additional prsnums field
			fieldName = "prsnums AS prsnums_auxilary";
		else if (fieldAdd == 1) // prsartkeyi as field chosen -> additional prsartkeyi field
			fieldName = "prsartkeyi AS prsartkeyi_auxilary";
		else
			fieldName = PriceFilterSQLStatement.getFieldName(fieldAdd);
		
		generator.addField(fieldName);
		
		//
		// order by
		//
		boolean isPrsnumsOrdered = false;
		if (null != sortItems)
		{
			// The numeric flag is read only from the first sort item and then applies to every
			// sort item. When set, each field gets two ORDER BY entries: the int conversion of the
			// field first, then the raw field.
			boolean useToNumber = (null != sortItems  &&  0 < sortItems.length ? SortItemDataFlags.SORT_NUMERIC.isSet(sortItems[0].getFlags()) : false);
			for (int i=0; i<sortItems.length; i++)
			{
				short sortKey = sortItems[i].getField();
				
				// Sort key 0 is mapped to 3 (prsnums), in the same way field choice 0 falls back
				// to prsnums above.
				if (0 == sortKey)
					sortKey = 3;
				if (3 == sortKey)
					isPrsnumsOrdered = true;
				
				fieldName = PriceFilterSQLStatement.getFieldName(sortKey);
				if (useToNumber)
				{
					generator.addOrderBy(ArticleFilterSQL.fieldToIntFunction(fieldName));
					generator.addOrderBy(fieldName);
				}
				else
					generator.addOrderBy(fieldName);
			}
		}
		// order by prsnums if not already part of the sort items
		if (!isPrsnumsOrdered)
			generator.addOrderBy("prsnums");
	
		//
		// where clause
		//
		generator.appendArticleClause(artkeys);
		generator.appendWhereClause(searchItems);
		
		return generator.getSql();
	}

	public static Types.DbType[] getResultFieldTypes(SortItemData additionalField)
	{
		// additionalField must not be null here, since it is dereferenced at once.
		final short fieldAdd = additionalField.getField();

		// prsartkeyi, prskavkeyi, prsnums, auxiliaryfield, ...:
		final Types.DbType[] types = new Types.DbType[]{Types.DbType.LONG, Types.DbType.LONG, Types.DbType.LONG, null, Types.DbType.SHORT };
		
		// Codes 0 and 3 return four types with a null fourth entry; unknown codes return only the
		// three key types. Field 16, for example, gives [LONG, LONG, LONG, WSTRING, SHORT].
		switch (fieldAdd)
		{
			case 0:
			case 3: // only prsnums as additional field -> result has 4 not 5 columns
				return new Types.DbType[]{types[0], types[1], types[2], types[3] };
		
			case 1:
                types[3] = Types.DbType.LONG; // prsartkeyi
				break;
				
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
				types[3] = Types.DbType.WSTRING;
				break;
				
			case 2:
			case 16:
			case 17:
			case 18:
				types[3] = Types.DbType.WSTRING; // kvtbezc / artbezc / artanrc / artbnrc
                break;
                
            case 15:
                types[3] = Types.DbType.DATETIME;
                break;

			default:
				return new Types.DbType[]{types[0], types[1], types[2] };
		}

		return types;
	}
}
