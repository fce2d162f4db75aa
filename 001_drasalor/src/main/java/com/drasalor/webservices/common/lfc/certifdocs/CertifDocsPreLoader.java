package com.drasalor.webservices.common.lfc.certifdocs;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.Types;
import com.drasalor.lago.lfc.filter.CertifiedDocFilterSQL;
import com.drasalor.lago.lfc.filter.WhereClauseGenerator;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.common.LoaderTools;
import com.drasalor.webservices.common.lfc.filtersort.entry.Entry;
import com.drasalor.webservices.common.lfc.filtersort.entry.comparators.EntryNullComparator;
import com.drasalor.webservices.common.lfc.filtersort.entry.comparators.EntryStandardComparator;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTools;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.IEntryField;
import com.drasalor.webservices.common.lfc.filtersort.sort.StartSort;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Runs the certified document query and writes sorted entries into the temp directory, which
 * CertifDocsLoader then reads page by page.
 */
public class CertifDocsPreLoader {
	private final SQLAccess sqlAccess;
	private final IMasterAccessor masterAccessor;


	/**
	 * Constructor
	 * @param sqlAccess
	 * @param masterAccessor
	 */
	public CertifDocsPreLoader(SQLAccess sqlAccess, IMasterAccessor masterAccessor)
	{
		this.sqlAccess = sqlAccess;
		this.masterAccessor = masterAccessor;
	}

	/**
	 * preload certifDocs that corresponding to the searched document
	 *
	 * @param requestUID
	 * @param dokKeys
	 * @param sortCertifDocsFieldId
	 * @param descending
	 * @return The number of preloaded certifdocs for this document
	 * @throws ComoException
	 */
	public int preloadCertifDocsForDocuments(int requestUID, DokKeyObj[] dokKeys, short sortCertifDocsFieldId, boolean descending) throws ComoException {
		String path = null;
		int totalCertifDocs = 0;

		path = getPreloadDirectoryImpl(requestUID);
		// Same as calling this.fetchCertifDocs.
		totalCertifDocs = CertifDocsPreLoader.this.fetchCertifDocs(path, dokKeys, sortCertifDocsFieldId, descending);

		return totalCertifDocs;
	}


    /**
     * Create the temp directory for the preloaded certifdocs
     * @param requestUID
     * @return
     */
    private String getPreloadDirectoryImpl(int requestUID) throws ComoException {
    	String path = null;
    	try{
			// The directory name must match dir_all_certifdocs, because CertifDocsLoader builds
			// its paged file names from the same constant.
			path = LoaderTools.createTempDirectory(masterAccessor.getUserTempDirectory(), requestUID, CertifDocsLoader.dir_all_certifdocs);
    	}
    	catch(Exception e){
    		// Any failure is wrapped in a ComoException, logged, and rethrown.
    		ComoException ex = new ComoException("Not possible to create a temp directory", ErrorType.UNDEFINED, e);
    		Logger.APPLICATION.error(ex);
    		throw ex;
    	}
        return path;
    }

	/**
     * Select the certifDocs of the given documents and write them sorted to dirName.
     * @return number of fetched certifDocs
     */
    private int fetchCertifDocs(String dirName, DokKeyObj[] dokKeys, short sortCertifDocsFieldId, boolean descending) throws ComoException {
        int count = 0;

        String SQLCmd = null;
        Types.DbType[] returnDbTypes = null;
        CertifiedDocFilterSQL sqlCreator = null;
        SortItemData additionalField = null;
        SearchItemData[] searchItems = null;

        // The SQL dialect follows the connected database, and so does its upper-case function.
        sqlCreator = new CertifiedDocFilterSQL(WhereClauseGenerator.isOracle(sqlAccess), sqlAccess.getDb().getUpperFunc());
        /* create additional field array */
        additionalField = new SortItemData();
    	additionalField.setField(sortCertifDocsFieldId);

    	/* create SQL Command */
        SQLCmd = sqlCreator.getSQLString(dokKeys, additionalField, searchItems, null);

        /* create resultTypes array */
        returnDbTypes = CertifiedDocFilterSQL.getResultFieldTypes(additionalField);
    	// Result column 0 is the primary key, which is read separately as the entry key. The
    	// remaining types describe the entry fields, which start at column 1.
    	returnDbTypes = removeCertifDocsPrimaryKeyTypes(returnDbTypes);

    	count = fetchCertifDocsImpl(SQLCmd, returnDbTypes, dirName,sortCertifDocsFieldId, descending);

        return count;
    }

    /**
     *
     * @param sqlCmd
     * @param returnDbTypes
     * @param dirName
     * @param sortCertifDocsFieldId
     * @param descending
     * @return
     * @throws ComoException
     */
    private int fetchCertifDocsImpl(String sqlCmd, Types.DbType[] returnDbTypes,
    		String dirName, int sortCertifDocsFieldId, boolean descending) throws ComoException {

    	CertifDocsEntryCreator cerifDocsEntryCreator = null;
        StartSort startSort = null;
        List<Entry> entries = null;
        Entry entry = null;
        int count = 0;
        int key = 0;
        IEntryField<?>[] fields = null;
        // useDBSort returns false, so the in-memory comparator branch is the one taken.
        boolean isDBSort = useDBSort(sortCertifDocsFieldId);
        Comparator<Entry> comparator = null;

        cerifDocsEntryCreator = new CertifDocsEntryCreator(returnDbTypes);

        // 5000 only presizes the list. More rows simply grow it.
        entries = new ArrayList<Entry>(5000);

        // choose between sort by db or sort in memory by the Entry field values
        if(!isDBSort){
        	comparator = new EntryStandardComparator(descending, masterAccessor.getLocale());
        }
        else{
        	// The null comparator keeps rows in the order the query returned them.
        	comparator = new EntryNullComparator();
        }

		// create StartSort object with the comparator(last parameter) to use
		startSort = new StartSort(dirName, false, cerifDocsEntryCreator, comparator);

	    sqlAccess.compile(sqlCmd);
	    sqlAccess.execute();

	    try{
	        while (sqlAccess.fetch()){
	        	// The count is the number of rows read, and it is returned to the caller as the
	        	// document total.
	        	count++;

	            key = sqlAccess.getLongValue(0);
	            fields = FieldTools.fetchEntryFields(returnDbTypes, sqlAccess, 1);

	            entry = cerifDocsEntryCreator.createInstance(key, fields);

	            entries.add(entry);
	        }

	        // An empty result adds nothing, but sort() below still runs.
	        if(entries.size() >0){
	        	startSort.addEntries(entries.toArray(new Entry[entries.size()]));
	    	}

	    	// sort the last elements, write to disk
	    	startSort.sort();
	   	}
	    catch(Exception e){
	    	// Any exception is wrapped in a ComoException, logged, and rethrown.
	    	ComoException ex = new ComoException("Not possible to load certified documents", ErrorType.UNDEFINED, e);
	    	Logger.APPLICATION.error(ex);
	    	throw ex;
	    }
	    finally{
	    	// The select is ended in finally, so it is closed on failure as well.
	    	sqlAccess.endSelect();
	    }

    	return count;
    }

    /**
     * @param sortFieldId
     * @return true if the sort have to be handled via DB
     */
    private boolean useDBSort(int sortFieldId){
    	boolean dbSort = false;

    	return dbSort;
    }


	/**
	 * remove Types of primaryKey to get the resultTypes of additionalField
	 * @param types
	 * @return
	 */
	private Types.DbType[] removeCertifDocsPrimaryKeyTypes(Types.DbType[] types){
		// Requires at least one type. For example, 3 types give 2: the key type is dropped and the
		// rest keep their order.
		Types.DbType[] ret = new Types.DbType[types.length-1];
		System.arraycopy(types, 1, ret, 0, types.length-1);
		return ret;
	}
}
