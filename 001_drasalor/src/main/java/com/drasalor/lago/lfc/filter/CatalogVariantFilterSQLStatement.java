/*
 * Assembles catalog variant queries with kav as the base table. The other TableInfo entries hold
 * join conditions for kat, kvt, kpz, pav, zpl and pfl, plus a second kav and kvt reached through
 * kav.kavkavkeyi. getFieldName turns a field key into a column name, and the two append methods
 * add IN restrictions on catalog and cluster keys.
 */
package com.drasalor.lago.lfc.filter;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.extenders.CatVarSortItemDataExt;
import com.drasalor.lago.model.enums.LagoDbObjType;

import java.util.Set;

// spotless: off
final  class CatalogVariantFilterSQLStatement extends AbstractFilterSQLStatement {

    static private AbstractFilterSQLStatement.TableInfo kav = new TableInfo( null,
            "kav", null, false, null );
    static private AbstractFilterSQLStatement.TableInfo kat = new TableInfo( null,
            "kat", "kavkatkeyi = kat.katkeyi", false, null );
    static private AbstractFilterSQLStatement.TableInfo kvt = new TableInfo( null,
            "kvt", "kavkvtkeyi = kvt.kvtkeyi", false, null );
    static private AbstractFilterSQLStatement.TableInfo kpz = new TableInfo( null,
            "kpz", "kavkeyi = kpz.kpzkavkeyi", false, null );
    /**
     * pav is reached through kpz. The entry lists both tables, linking kav to kpz by kpzkavkeyi
     * and kpz to pav by kpzpavkeyi.
     */
    static private AbstractFilterSQLStatement.TableInfo pav = new TableInfo( null,
            "pav, kpz", "kavkeyi = kpzkavkeyi AND kpzpavkeyi = pav.pavkeyi", true, null );
    static private AbstractFilterSQLStatement.TableInfo zpl = new TableInfo( null,
            "zpl", "kavzplkeyi = zpl.zplkeyi", true, null );
    /**
     * The pfl condition uses kat.katkeyi, so it relies on kat being in the same query. It only
     * matches pfl rows whose pfltyps equals the catalog object type value.
     */
    static private AbstractFilterSQLStatement.TableInfo pfl = new TableInfo( null,
            "pfl", "pfl.pflobjkeyi = kat.katkeyi AND pfl.pfltyps = " 
                    + LagoDbObjType.DBOBJTYPE_KAT.value, true, null );

    /**
     * copiedkav is a second reference to table kav under its own alias. It holds the kav row whose
     * kavkeyi equals the current row's kavkavkeyi.
     */
    static private AbstractFilterSQLStatement.TableInfo copiedkav = new TableInfo(
            "copiedkav", "kav", "kav.kavkavkeyi = copiedkav.kavkeyi",
            true, null );

    /**
     * copiedkvt names copiedkav as its last argument, and its condition reads
     * copiedkav.kavkvtkeyi. It therefore gives the kvt row of the referenced variant, not of the
     * current one.
     */
    static private AbstractFilterSQLStatement.TableInfo copiedkvt = new TableInfo(
            "copiedkvt", "kvt", "copiedkav.kavkvtkeyi = copiedkvt.kvtkeyi",
            true, "copiedkav" );

    //@formatter:off
	static private AbstractFilterSQLStatement.TableInfo [] tableInfo = {
			kav, kat, kvt, kpz, pav, zpl, pfl, copiedkav, copiedkvt
	};
    //@formatter:on

    @Override
    protected TableInfo[] getTableInfo()
    {
        return tableInfo;
    }

    CatalogVariantFilterSQLStatement( boolean isOracle, String upperFunc )
    {
        super( isOracle, kav, upperFunc );
    }

    public final void appendCatalogsClause( KatKeyObj[] catalogKeys )
    {
        // A null array adds no catalog restriction. Otherwise each key's katkeyi goes into one IN
        // clause on kav.kavkatkeyi; e.g. keys 4 and 9 limit variants to catalogs 4 and 9.
        if( null != catalogKeys ) {
            InClauseCreator gen = new InClauseCreator( true, "kav.kavkatkeyi" );

            // Add catalog IDs
            //@formatter:off
            for( KatKeyObj catalogKey : catalogKeys ) {
                gen.addkey( catalogKey.getKatkeyi() );
            }
            super.appendWhereClause( gen.getClause() );
            //@formatter:on
        }
    }

    public final void appendClusterClause( CltKeyObj[] clukeys )
            throws ComoException
    {
        if( null != clukeys ) {
            // The kvt join is added first, since the cluster condition is on kvtcltkeyi rather
            // than on a kav column.
            addJoinTable( kvt, false );
            InClauseCreator gen = new InClauseCreator( true, "kvtcltkeyi" );

            // Add cluster IDs
            for( CltKeyObj clukey : clukeys ) {
                gen.addkey( clukey.getCltkeyi() );
            }
            super.appendWhereClause( gen.getClause() );
        }
    }

    /**
     * Keys here take their column name from CatVarSortItemDataExt: 1, 6 to 20, and 22 to 31. Keys
     * 2 to 5 and 21 are resolved directly in getFieldName.
     */
    static private final Set< Short > SORTFIELDKEYS = Set.of( (short) 1,
                                                              (short) 7,
                                                              (short) 8,
                                                              (short) 9,
                                                              (short) 10,
                                                              (short) 11,
                                                              (short) 12,
                                                              (short) 13,
                                                              (short) 14,
                                                              (short) 15,
                                                              (short) 16,
                                                              (short) 17,
                                                              (short) 22,
                                                              (short) 23,
                                                              (short) 24,
                                                              (short) 25,
                                                              (short) 26,
                                                              (short) 27,
                                                              (short) 28,
                                                              (short) 29,
                                                              (short) 30,
                                                              (short) 31,
                                                              (short) 18,
                                                              (short) 19,
                                                              (short) 20,
                                                              (short) 6 );


    String getFieldName( short fieldKey )
    {
        String s = null;
        // Key 0 returns null, and keys 2 to 5 and 21 map to fixed columns. Other keys are looked
        // up only if they are in SORTFIELDKEYS; any other key, e.g. 32, returns null without
        // logging.
        switch( fieldKey ) {
            case  0:
                break;                                               // No field is added

            case  2:
                s = "katbezc";
                break;

            case  3:
                s = "kvtbezc";
                break;

            // Key 4 names a column of the copiedkvt alias, which is the kvt row reached through
            // copiedkav.
            case  4:
                s = "copiedkvt.kvtbezc";
                break;

            case  5:
                s = "zplbezc";
                break;
            
            case  21:
                s = "pavbezc";
                break;

            default: 
                if( SORTFIELDKEYS.contains( fieldKey ) ) {
                    s = CatVarSortItemDataExt.getSortFieldName( fieldKey );
                }
                break; 
        }
        
        return s;
    }
}
// spotless: on
