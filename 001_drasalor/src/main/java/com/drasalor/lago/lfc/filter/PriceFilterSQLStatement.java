/*
 * Describes the tables of the price query for AbstractFilterSQLStatement: prs is the main table,
 * joined to art and kav, to kvt and kat through kav, and to kty through art. It also adds key
 * restrictions as IN clauses and maps numeric field codes to column names.
 */
package com.drasalor.lago.lfc.filter;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.extenders.PrsSortItemDataExt;

public class PriceFilterSQLStatement extends AbstractFilterSQLStatement
{
	/**
	 * The static TableInfo fields below are initialized when the class loads, before any instance
	 * builds this array, so the forward references hold non-null values.
	 */
	private final TableInfo[] tableInfo = {prs, art, kav, kvt, kat, kty};
	private static final TableInfo prs = new TableInfo(null, "prs", null, false, null);
	private static final TableInfo art = new TableInfo(null, "art", "prs.prsartkeyi = art.artkeyi AND prs.prskavkeyi = art.artkavkeyi", false, null);
	private static final TableInfo kav = new TableInfo(null, "kav", "prs.prskavkeyi = kav.kavkeyi", false, null);
	private static final TableInfo kvt = new TableInfo(null, "kvt", "kav.kavkvtkeyi = kvt.kvtkeyi", false, "kav");
	private static final TableInfo kat = new TableInfo(null, "kat", "kav.kavkatkeyi = kat.katkeyi", false, "kav");
	private static final TableInfo kty = new TableInfo(null, "kty", "art.artktykeyi = kty.ktykeyi", false, null);

    PriceFilterSQLStatement(boolean isOracle, String upperFunc)
    {
        super(isOracle, prs, upperFunc);
    }
    
    @Override
	protected TableInfo[] getTableInfo()
    {
        return tableInfo;
    }
	
	/**
	 * Restricts prices to the given variant keys; only a null array is skipped here.
	 */
	public final void appendVariantClause(final KavKeyObj[] kavkeys)
    {
        if (null != kavkeys)
        {
            final InClauseCreator gen = new InClauseCreator(true, "prskavkeyi");
            for (int i=0; i<kavkeys.length; i++)
            {
                gen.addkey( kavkeys[i].getKavkeyi() );
            }

            super.appendWhereClause(gen.getClause());
        }
    }
	
	public final void appendArticleClause(final ArtKeyObj[] artkeys)
    {
        if (null != artkeys && 0 < artkeys.length)
        {
            // A tuple IN on (prsartkeyi, prskavkeyi) pairs, so an article matches only together
            // with its own variant key. Null or empty arrays add no condition.
            final InClauseCreator gen = new InClauseCreator(true, "(prsartkeyi, prskavkeyi)");
            for (int i=0; i<artkeys.length; i++)
            {
                gen.addkey( artkeys[i].getArtkeyi(), artkeys[i].getArtkavkeyi() );
            }
            super.appendWhereClause(gen.getClause());
        }
    }
	
	/**
	 * Code 0 and unknown codes return null, and unknown codes are also logged. Codes 2 and 16 to
	 * 18 map to fixed columns; for example, 17 gives artanrc. The remaining listed codes are
	 * delegated to PrsSortItemDataExt.
	 */
	public static String getFieldName(final short fieldKey)
	{
		String fieldName;
		switch (fieldKey)
		{
			case 0:
				fieldName = null;
				break;
			case 1:
			case 3:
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
			case 15:
			case 19:
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
			case 25:
			case 26:
			case 27:
			case 28:
				fieldName = PrsSortItemDataExt.GetSortFieldName(fieldKey);
				break;
			
			case 2:
				fieldName = "kvtbezc";
				break;
			
			case 16:
				fieldName = "artbezc";
				break;
			
			case 17:
				fieldName = "artanrc";
				break;
			
			case 18:
				fieldName = "artbnrc";
				break;
				
			default :
				final String message = "Unknown field: " + fieldKey + " in " + PriceFilterSQLStatement.class.getSimpleName();
				Logger.APPLICATION.log(message);
				fieldName = null;
		}
		
		return fieldName;
	}
}
