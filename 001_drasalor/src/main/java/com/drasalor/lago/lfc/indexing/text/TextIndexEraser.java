/*
 * Deletes entries from the full-text index. It can remove ioz mappings by object type narrowed by
 * key columns, single or multiple mapping rows by key, all mappings of one language, or mappings
 * whose object is gone or no longer has a dels flag of 0. It can also drop isw words that no
 * mapping references, or truncate both tables. Each method runs on the caller's SQLAccess without
 * starting or committing a transaction. Every method except performFullErasing returns the row
 * count SQLAccess reports after execution. Removing mappings leaves their words in isw until
 * performWordlistCleanup runs.
 */
package com.drasalor.lago.lfc.indexing.text;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.IozData;
import com.drasalor.lago.model.datasets.IozKeyObj;
import com.drasalor.lago.model.datasets.IswData;
import com.drasalor.lago.model.datasets.LanKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;

import java.util.Collection;

public class TextIndexEraser
{
    /**
     * The widest per-type delete: it removes all ioz rows of this type, whatever their keys.
     */
    public int performErasing( LagoDbObjType objType, SQLAccess sqlAcc )
        throws ComoException
    {
        int wordCount;
        String sql = "DELETE FROM %T WHERE ioztyps = :1";
        sql = DataHandler.parseSQL( new IozData(), sql, null, null, false );
        sqlAcc.compile( sql );
        sqlAcc.bind( 0, objType.value );
        sqlAcc.execute();
        wordCount = sqlAcc.getCount();
        return wordCount;
    }
    
    /**
     * Each further overload adds one key column, matching one-, two- and three-part object keys,
     * and objType is always bound as the last parameter.
     */
    public int performErasing( LagoDbObjType objType, int objKey, SQLAccess sqlAcc )
        throws ComoException
    {
        int wordCount;
        String sql = "DELETE FROM %T WHERE iozobjkeyi = :1 AND ioztyps = :2";
        sql = DataHandler.parseSQL( new IozData(), sql, null, null, false );
        sqlAcc.compile( sql );
        sqlAcc.bind( 0, objKey );
        sqlAcc.bind( 1, objType.value );
        sqlAcc.execute();
        wordCount = sqlAcc.getCount();
        return wordCount;
    }
    
    public int performErasing( LagoDbObjType objType, int objKey, int varKey, SQLAccess sqlAcc )
        throws ComoException
    {
        int wordCount;
        String sql = "DELETE FROM %T WHERE iozobjkeyi = :1 AND iozvarkeyi = :2 AND ioztyps = :3";
        sql = DataHandler.parseSQL( new IozData(), sql, null, null, false );
        sqlAcc.compile( sql );
        sqlAcc.bind( 0, objKey );
        sqlAcc.bind( 1, varKey );
        sqlAcc.bind( 2, objType.value );
        sqlAcc.execute();
        wordCount = sqlAcc.getCount();
        return wordCount;
    }
    
    public int performErasing( LagoDbObjType objType, int objKey, int varKey, int objKey2, SQLAccess sqlAcc )
        throws ComoException
    {
        int wordCount;
        String sql =
            "DELETE FROM %T WHERE iozobjkeyi = :1 AND iozvarkeyi = :2 AND iozobjkey2i = :3 AND ioztyps = :4";
        sql = DataHandler.parseSQL( new IozData(), sql, null, null, false );
        sqlAcc.compile( sql );
        sqlAcc.bind( 0, objKey );
        sqlAcc.bind( 1, varKey );
        sqlAcc.bind( 2, objKey2 );
        sqlAcc.bind( 3, objType.value );
        sqlAcc.execute();
        wordCount = sqlAcc.getCount();
        return wordCount;
    }
    
    public int performErasing( IozKeyObj iozKey, SQLAccess sqlAcc )
        throws ComoException
    {
        int wordCount;
        DataHandler.delRow( iozKey, sqlAcc );
        wordCount = sqlAcc.getCount();
        return wordCount;
    }
    
    /**
     * Deletes row by row and sums the per-row counts, so an empty collection returns 0 without
     * touching the database.
     */
    public int performErasing( Collection<IozKeyObj> iozKeys, SQLAccess sqlAcc )
        throws ComoException
    {
        int wordCount = 0;
        for( IozKeyObj iozKey : iozKeys )
        {
            DataHandler.delRow( iozKey, sqlAcc );
            wordCount += sqlAcc.getCount();
        }
        return wordCount;
    }
    
    public int performWordlistCleanup( SQLAccess sqlAcc )
        throws ComoException
    {
        // Removes words that have no remaining ioz mapping, in every language; run it after
        // mapping deletions to drop the words they left behind.
        String sql = "DELETE FROM isw w WHERE NOT EXISTS "
            + "( SELECT ioziswkeyi FROM ioz z WHERE w.iswkeyi = z.ioziswkeyi )";
        sqlAcc.compile( sql );
        sqlAcc.execute();
        return sqlAcc.getCount();
    }
    
    public void performFullErasing( SQLAccess sqlAcc )
        throws ComoException
    {
        // The same template is parsed once per dataset, truncating ioz before isw; unlike the
        // other methods, no count is returned.
        String sql = "TRUNCATE TABLE %T";
        sqlAcc.compile( DataHandler.parseSQL( new IozData(), sql, null, null, false ) );
        sqlAcc.execute();
        sqlAcc.compile( DataHandler.parseSQL( new IswData(), sql, null, null, false ) );
        sqlAcc.execute();
    }
    
    public int performLanguageErasing( LanKeyObj lanKey, SQLAccess sqlAcc )
        throws ComoException
    {
        int wordCount;
        // Only mappings are removed, and the language's isw rows stay until
        // performWordlistCleanup. Each template is parsed separately before the subquery replaces
        // #IN_CLAUSE#, so each %T expands to its own table.
        String sql = "DELETE FROM %T WHERE ioziswkeyi IN ( #IN_CLAUSE# )";
        sql = DataHandler.parseSQL( new IozData(), sql, null, null, false );
        String inClause = "SELECT iswkeyi FROM %T WHERE iswlankeyi = :1";
        inClause = DataHandler.parseSQL( new IswData(), inClause, null, null, false );
        sql = sql.replace( "#IN_CLAUSE#", inClause );
        sqlAcc.compile( sql );
        sqlAcc.bind( 0, lanKey.getLankeyi() );
        sqlAcc.execute();
        wordCount = sqlAcc.getCount();
        return wordCount;
    }
    
    /**
     * Deletes mappings of objType whose key tuple matches no live object. Types without a case
     * throw IllegalArgumentException before any SQL is compiled.
     */
    public int performInconsistentObjectErasing( LagoDbObjType objType, SQLAccess sqlAcc )
        throws ComoException
    {
        int wordCount;
        final String sql;
        switch( objType )
        {
            case DBOBJTYPE_ART:
                sql =
                    "DELETE FROM ioz WHERE (iozobjkeyi,iozvarkeyi) NOT IN ( SELECT artkeyi, artkavkeyi FROM art WHERE artdels = 0 ) AND ioztyps = :1";
                break;
            // AFL and PRS mappings also count as orphaned when their parent art row is deleted,
            // because the subquery joins art with artdels = 0.
            case DBOBJTYPE_AFL:
                sql =
                    "DELETE FROM ioz WHERE (iozobjkeyi,iozvarkeyi,iozobjkey2i) NOT IN ( SELECT aflartkeyi, aflkavkeyi, aflftykeyi FROM afl, art WHERE aflartkeyi = artkeyi AND aflkavkeyi = artkavkeyi AND artdels = 0 ) AND ioztyps = :1";
                break;
            case DBOBJTYPE_PRS:
                sql =
                    "DELETE FROM ioz WHERE (iozobjkeyi,iozvarkeyi,iozobjkey2i) NOT IN ( SELECT prsartkeyi, prskavkeyi, prsnums FROM prs, art WHERE prsartkeyi = artkeyi AND prskavkeyi = artkavkeyi AND artdels = 0 ) AND ioztyps = :1";
                break;
            case DBOBJTYPE_PRO:
                sql =
                    "DELETE FROM ioz WHERE (iozobjkeyi,iozvarkeyi) NOT IN ( SELECT prokeyi, prokavkeyi FROM pro WHERE prodels = 0 ) AND ioztyps = :1";
                break;
            case DBOBJTYPE_KOM:
                // A component mapping stays when the component's pro row is live and either shares
                // the component's variant key, or the component's variant key is 0.
                sql =
                    "DELETE FROM ioz WHERE (iozobjkeyi,iozvarkeyi) NOT IN ( SELECT komkeyi, komkavkeyi FROM kom "
                        + "WHERE (komprokeyi, komkavkeyi) IN ( SELECT prokeyi, prokavkeyi FROM pro WHERE prodels = 0 ) "
                        + "OR (komprokeyi, komkavkeyi) IN ( SELECT prokeyi, 0 AS prokavkeyi FROM pro WHERE prodels = 0 ) ) "
                        + "AND ioztyps = :1";
                break;
            case DBOBJTYPE_BLD:
                // BLD and KAV only check that a row with the object key exists; no deletion flag
                // or variant is considered.
                sql =
                    "DELETE FROM ioz target WHERE NOT EXISTS ( SELECT bldkeyi FROM bld source WHERE source.bldkeyi = target.iozobjkeyi ) AND ioztyps = :1";
                break;
            case DBOBJTYPE_KAV:
                sql =
                    "DELETE FROM ioz target WHERE NOT EXISTS ( SELECT kavkeyi FROM kav source WHERE source.kavkeyi = target.iozobjkeyi ) AND ioztyps = :1";
                break;
            default:
                throw new IllegalArgumentException( "Unsupported object type: " + objType );
        }
        sqlAcc.compile( sql );
        sqlAcc.bind( 0, objType.value );
        sqlAcc.execute();
        wordCount = sqlAcc.getCount();
        return wordCount;
    }
}
