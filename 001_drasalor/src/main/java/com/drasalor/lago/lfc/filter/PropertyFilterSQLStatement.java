/*
 * Describes the property tables for the shared filter statement builder and adds property-specific
 * conditions and select columns. afl is the base table given to the superclass; every other table
 * entry carries its join condition, and kvt, kat and kty also name the table whose column that
 * condition uses. The append methods each turn one kind of input into a condition string and hand
 * it to the inherited appendWhereClause. getFieldNames maps a field code to the extra columns that
 * PropertyFilterSQL selects and whose types it reports.
 */
package com.drasalor.lago.lfc.filter;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.extenders.PropSortItemDataExt;

class PropertyFilterSQLStatement extends AbstractFilterSQLStatement
{
    @Override
    protected TableInfo[] getTableInfo()
    {
        return tableInfo;
    }
    /**
     * kav comes before kvt and kat, and fty before kty, so each table is listed after the table
     * its join condition refers to.
     */
    private final TableInfo[] tableInfo =
    {
        afl, art, art, fty, kav, kvt, kat, kty
    };
    private static final TableInfo afl = new TableInfo(null, "afl", null, false, null);
    /**
     * Joins on both the article key and the variant key, so a property row matches the article row
     * of its own variant.
     */
    private static final TableInfo art = new TableInfo(null, "art", "afl.aflartkeyi = art.artkeyi AND afl.aflkavkeyi = art.artkavkeyi", false, null);
    private static final TableInfo fty = new TableInfo(null, "fty", "afl.aflftykeyi = fty.ftykeyi", false, null);
    private static final TableInfo kav = new TableInfo(null, "kav", "afl.aflkavkeyi = kav.kavkeyi", false, null);
    private static final TableInfo kvt = new TableInfo(null, "kvt", "kav.kavkvtkeyi = kvt.kvtkeyi", false, "kav");
    private static final TableInfo kat = new TableInfo(null, "kat", "kav.kavkatkeyi = kat.katkeyi", false, "kav");
    private static final TableInfo kty = new TableInfo(null, "kty", "fty.ftyktykeyi = kty.ktykeyi", false, "fty");

    PropertyFilterSQLStatement(boolean isOracle, String upperFunc)
    {
        super(isOracle, afl, upperFunc);
    }

    /**
     * A null array adds no condition; otherwise each variant key is added to an IN list on
     * aflkavkeyi.
     */
    public final void appendVariantClause(KavKeyObj[] kavkeys)
    {
        if(null != kavkeys)
        {
            InClauseCreator gen = new InClauseCreator(true, "aflkavkeyi");
            for (int i=0; i < kavkeys.length; i++)
            {
                gen.addkey(kavkeys[i].getKavkeyi());
            }
            super.appendWhereClause(gen.getClause());
        }
    }

    public final void appendArticleClause(ArtKeyObj[] artkeys) throws ComoException
    {
        if(null != artkeys)
        {
            // Each ArtKeyObj adds its article key and variant key as one pair, so a row matches
            // only when both columns match the same pair.
            InClauseCreator gen = new InClauseCreator(true, "(aflartkeyi, aflkavkeyi)");
            for (int i=0; i < artkeys.length; i++)
            {
                gen.addkey(artkeys[i].getArtkeyi(), artkeys[i].getArtkavkeyi());
            }
            super.appendWhereClause(gen.getClause());
        }
    }

    public final void appendCategoryClause(HirKeyObj category) throws ComoException
    {
        if(null != category)
        {
            // A null category and a key of -1 both add no condition.
            if (-1 != category.getHirkeyi())
            {
                // A positive key selects that category, otherwise properties without any category.
                StringBuilder buf = new StringBuilder();
                // For key 42 the condition is EXISTS(SELECT 1 FROM ohz WHERE ohzobjkeyi =
                // aflftykeyi AND ohzvarkeyi = 0 AND ohztyps = 7 AND ohzhirkeyi = 42); the key is
                // appended directly as a number. A key of 0 or another negative key other than -1
                // selects property types with no such ohz row at all.
                if(0 < category.getHirkeyi())
                {
                    buf.append(" EXISTS(");
                    buf.append("SELECT 1 FROM ohz ");
                    buf.append("WHERE ohzobjkeyi = aflftykeyi AND ");
                    buf.append("ohzvarkeyi = 0 AND ");
                    buf.append("ohztyps = 7 ");
                    buf.append("AND ohzhirkeyi = " + category.getHirkeyi() + ")");    
                }
                else
                {
                    buf.append(" NOT EXISTS(");
                    buf.append("SELECT 1 FROM ohz ");
                    buf.append("WHERE ohzobjkeyi = aflftykeyi AND ");
                    buf.append("ohzvarkeyi = 0 AND ");
                    buf.append("ohztyps = 7 )");
                }
                super.appendWhereClause(buf.toString());
            }
        }
    }

    /**
     * Maps a field code to extra select columns: 0 gives an empty array, 1 gives ftybezc,
     * aflartkeyi, aflnums, 13 gives its sort field and aflartkeyi, and 15 gives aflartkeyi,
     * kvtbezc, aflnums.
     */
    static String[] getFieldNames(short fieldKey)
    {
        String fieldName = null;
        String fieldNames[] = null;

        switch (fieldKey)
        {
            case 0:
            {
                fieldName = null;
            }
            break;
            case 2:
            case 3:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 14:
            case 17:
            {
                // These codes take their column name from PropSortItemDataExt; if that name is
                // null, the method returns an empty array.
                fieldName = PropSortItemDataExt.getSortFieldName(fieldKey);
            }
            break;
            case 1:
            {
                fieldName = "ftybezc";
            }
            break;
            case 4:
            {
                fieldName = "kvtbezc";
            }
            break;
            case 5:
            {
                fieldName = "artbezc";
            }
            break;
            case 6:
            {
                fieldName = "artanrc";
            }
            break;
            case 7:
            {
                fieldName = "artbnrc";
            }
            break;
            case 13:
            {
                // Returns early with only two columns, so code 13 selects no aflnums column.
                String fieldName1 = PropSortItemDataExt.getSortFieldName(fieldKey);
                return new String[]
                        {
                            fieldName1, PropertyFilterSQL.aflartkeyi
                        };
            }
            case 15:
            {
                fieldNames = new String[]
                        {
                            PropertyFilterSQL.aflartkeyi, "kvtbezc", "aflnums"
                        };
            }
            break;
            default:
            {
                // An unknown code is only logged; both names stay null, so the caller gets an
                // empty array and selects no extra columns.
                final String message = "Unknown field: " + fieldKey + " in PropertyFilterSQLStatement";
                Logger.APPLICATION.log(message);
            }
        }

        // A single field name is always followed by aflartkeyi and aflnums, so its extra columns
        // match the tie-break order used in getSQLString.
        if (null == fieldName && null == fieldNames)
        {
            return new String[0];
        }
        else if (null == fieldNames)
        {
            return new String[]
                    {
                        fieldName, PropertyFilterSQL.aflartkeyi, "aflnums"
                    };
        }
        else
        {
            return fieldNames;
        }
    }
}
