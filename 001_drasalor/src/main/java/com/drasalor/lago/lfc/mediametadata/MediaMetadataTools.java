/*
 * Reads and writes rows of the mmd table through one SQLAccess supplied at construction. Inserts
 * go through DataHandler. Deletes and queries compile an SQL string and execute it on that shared
 * object. The query methods then fetch the result row by row into a single reused MmdData, store a
 * clone of each row and return the clones as an array. The search method also joins bld so that
 * only media not marked deleted are returned.
 */
package com.drasalor.lago.lfc.mediametadata;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.lfc.tools.SqlGenerator;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.MmdData;
import com.drasalor.lago.model.datasets.SearchItemData;

import java.util.ArrayList;

/**
 * A part of the data handling module for the table MMD.
 *
 */
public class MediaMetadataTools {
	
	/**
	 * Every method uses this database access; the constructor sets it and nothing changes it
	 * afterwards.
	 */
	private SQLAccess	sqlAcc	= null;
    
	/************************************************************************/
    /***            Constructor                                       ***/
    /************************************************************************/
    public MediaMetadataTools(SQLAccess sqlAcc) {
		this.sqlAcc = sqlAcc;
	}


    /************************************************************************/
    /***            Methods                                               ***/
    /************************************************************************/
    public void insert(MmdData data) throws ComoException {
        // Passes false as the third argument of DataHandler.insRow; what that flag controls is
        // decided inside DataHandler.
        DataHandler.insRow(data, sqlAcc, false);
    }

    /**
     * Removes every metadata row whose mmdbldkeyi equals the integer key of the given media. The
     * key value is concatenated straight into the statement text.
     */
    public void deleteByMedia(BldKeyObj mediaKey) throws ComoException {
		sqlAcc.compile("DELETE FROM mmd WHERE mmdbldkeyi = " + mediaKey.getBldkeyi());
		sqlAcc.execute();
    }


    /**
     * Returns all metadata rows of one media in the order the database delivers them, or an empty
     * array when there are none.
     */
    public MmdData[] getByMedia(BldKeyObj mediaKey) throws ComoException {
		sqlAcc.compile("SELECT * FROM mmd WHERE mmdbldkeyi = " + mediaKey.getBldkeyi());
		sqlAcc.execute();

		ArrayList result = new ArrayList();
		// One MmdData instance is refilled by every fetch, so each row is cloned before it is
		// stored. Adding data itself would leave the list holding the same object many times, all
		// showing the last row.
		MmdData data = new MmdData();
		while (DataHandler.fetchRow(data, sqlAcc, null)) {
			result.add(data.clone());
		}

		// The array passed to toArray is already sized and of type MmdData[], which is what lets
		// the raw ArrayList result be cast to MmdData[].
		return (MmdData[])result.toArray(new MmdData[result.size()]);
    }


    /**
     * Returns metadata of media not marked deleted, optionally narrowed by search criteria and by
     * import types. criteria must not be null, because its length is read unchecked; btykeys may
     * be null, which skips the type filter.
     */
    public MmdData[] find(BtyKeyObj[] btykeys, SearchItemData[] criteria) throws ComoException {
        // SQL-Statement
		SqlGenerator.TableDefinition[] tabledefs = {
			new SqlGenerator.TableDefinition("mmd", null, null, null)
		};
        // The generator gets the mmd table definition and the name of the database's upper
        // function, taken from the connection.
        SqlGenerator gen = new SqlGenerator("mmd", tabledefs, sqlAcc.getDb().getUpperFunc());
        
        // where clause
        int i;
        for (i = 0; i < criteria.length; i++) {
            gen.add(criteria[i]);
        }
		
        // Builds a comma-separated column list from MmdData's field names. A comma goes before
        // every name but the first, so three fields a, b and c give "a,b,c".
        String fields = new String();
		for (i = 0; i < MmdData.numMmdFields(); i++) {
			if (i > 0) {
				fields += ",";
			}
			fields += MmdData.getMmdFieldName(i);
		}
		
        String sel = "SELECT " + fields;
        String from = " FROM mmd, bld";
        // A blddels of 0 or NULL counts as not deleted, and each metadata row is joined to its
        // media row by the media key.
        String where = " WHERE (blddels = 0 OR blddels IS NULL) AND bldkeyi = mmdbldkeyi";
        // criteria
        if (criteria.length > 0) {
            where += " AND " + gen.getWhereClause();
        }
        // importtypes
        if (null != btykeys) {
            // Only a null btykeys skips this filter; an empty array still adds a clause built from
            // no keys.
            InClauseCreator icgen = new InClauseCreator("bldbtykeyi");
            for (i = 0; i < btykeys.length; i++) {
                icgen.addkey(btykeys[i].getBtykeyi());
            }
            where += " AND " + icgen.getClause();
        }
        
        String cmd = sel + from + where;
		sqlAcc.compile(cmd);
		sqlAcc.execute();

		// Uses the same reuse-and-clone pattern as getByMedia.
		ArrayList result = new ArrayList();
		MmdData data = new MmdData();
		while (DataHandler.fetchRow(data, sqlAcc, null)) {
			result.add(data.clone());
		}

		return (MmdData[])result.toArray(new MmdData[result.size()]);
    }
}
