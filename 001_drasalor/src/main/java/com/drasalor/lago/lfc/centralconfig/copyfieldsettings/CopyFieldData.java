/*
 * Turns eight comma-separated field-name lists, one for each combination of object kind (article,
 * element, document, document page) and trigger (object id changed, catalog changed), into arrays
 * of field indexes. Each name is resolved through the matching dataset's find method, and any
 * index found in that kind's exclusion table is dropped. A null list, the keep-all marker, or a
 * list whose names are all unknown or excluded ends as an empty array. CopyFieldDataLoader
 * supplies the strings from the database or a config section, and CopyFieldSettings reads the
 * arrays through the package-private getters.
 */
package com.drasalor.lago.lfc.centralconfig.copyfieldsettings;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.ProData;

import java.util.StringTokenizer;

public class CopyFieldData
{
    /**
     * One shared zero-length array is used for every empty result, so callers always get an array,
     * never null.
     */
    private static final int noFields[] = new int[0];
    
	private int[] fieldsArtIdChanged = noFields; // change of the article reference
	private int[] fieldsArtCatalogChanged = noFields; // change of catalog
	private int[] fieldsProIdChanged = noFields; 
	private int[] fieldsProCatalogChanged = noFields; 
	private int[] fieldsDocIdChanged = noFields;
	private int[] fieldsDocCatalogChanged = noFields;
	private int[] fieldsDpgIdChanged = noFields;
	private int[] fieldsDpgCatalogChanged = noFields;
    
	/**
	 * Indexes dropped even when a list names them; mayAddField checks membership by a linear scan,
	 * so the order inside this table and the tables below has no effect.
	 */
	private static final int[] unsupportedArtFieldIdxs = new int[] { 
	    0, 1, 4, 7, 11, 24
	};

    private static final int[] unsupportedProFieldIdxs = new int[] { 
	    0, 2, 1, 3, 8, 11, 12, 14, 15, 16, 17, 18, 19, 20, 40, 42, 44, 45, 46, 47, 48
	};

    private static final int[] unsupportedDocFieldIdxs = new int[] { 
	    0, 2, 1, 3, 4, 5, 7, 8, 9, 25, 26, 29, 30, 31
	};

    private static final int[] unsupportedDpgFieldIdxs = new int[] { 
	    0, 1, 2, 5, 18, 19
	};

    /**
     * The eight lists are parsed independently, so an unknown name in one list leaves the others
     * unaffected.
     */
    public CopyFieldData(
    		String artIdChanged, 
    		String artCatalogChanged,
    		String proIdChanged, 
    		String proCatalogChanged,
    		String docIdChanged, 
    		String docCatalogChanged,
    		String dpgIdChanged, 
    		String dpgCatalogChanged
    		)
    {
		this.fieldsArtIdChanged = parseArtFields(artIdChanged);
		this.fieldsArtCatalogChanged = parseArtFields(artCatalogChanged);
		this.fieldsProIdChanged = parseProFields(proIdChanged);
		this.fieldsProCatalogChanged = parseProFields(proCatalogChanged);
		this.fieldsDocIdChanged = parseDocFields(docIdChanged);
		this.fieldsDocCatalogChanged = parseDocFields(docCatalogChanged);
		this.fieldsDpgIdChanged = parseDpgFields(dpgIdChanged);
		this.fieldsDpgCatalogChanged = parseDpgFields(dpgCatalogChanged);
    }

    /**
     * The scan stops at the first match; index 7 against the article table {0,1,4,7,11,24} returns
     * false after four comparisons, while index 5 returns true after all six.
     */
    private boolean mayAddField(int fieldIdx, int unsupportedFieldIdxs[])
    {
    	boolean mayAdd = true;
        for(int i=0; mayAdd && i < unsupportedFieldIdxs.length; i++) {
            if(unsupportedFieldIdxs[i] == fieldIdx)
                mayAdd = false;
        }
        return mayAdd;
    }

    /**
     * For the list "A, B", both names are resolved by ArtData.findArtField; an unknown name throws
     * IllegalArgumentException, which is logged together with the whole list, and that name is
     * skipped while the remaining names are still processed.
     */
    private int[] parseArtFields(String fieldList)
    {
    	int retFields[] = noFields;
    	String fieldNames[] = parseImpl(fieldList);
        int idx=0;
        // fieldNames is null for a null list or the keep-all marker, so the shared empty default
        // is kept.
        if(fieldNames != null) {
            IntArray array = new IntArray();
            for(int i=0; i < fieldNames.length; i++) {
                try {
                    idx = ArtData.findArtField(fieldNames[i]);
                    if(mayAddField(idx, unsupportedArtFieldIdxs))
                        array.add(idx);
                }
                catch(IllegalArgumentException e) {
                    Logger.APPLICATION.log("CentralConfig CopyFieldData unsupportedArtField "+fieldList);
                }
            }
            // If no name survived, the shared empty array is kept instead of a new zero-length
            // one.
            if(array.size() > 0)
                retFields = array.getArray();
        }
    	return retFields;
    }
            
    /**
     * Same steps as parseArtFields, but names are resolved through ProData and filtered with the
     * element table.
     */
    private int[] parseProFields(String fieldList)
    {
        int retFields[] = noFields;
        String fieldNames[] = parseImpl(fieldList);
        int idx=0;
        if(fieldNames != null) {
            IntArray array = new IntArray();
            for(int i=0; i < fieldNames.length; i++) {
                try {
                    idx = ProData.findProField(fieldNames[i]);
                    if(mayAddField(idx, unsupportedProFieldIdxs))
                        array.add(idx);
                }
                catch(IllegalArgumentException e) {
                    Logger.APPLICATION.log("CentralConfig CopyFieldData unsupportedProField "+fieldList);
                }
            }
            if(array.size() > 0)
                retFields = array.getArray();
        }
        return retFields;
    }
            
    /**
     * Same steps, but names are resolved through DokData and filtered with the document table.
     */
    private int[] parseDocFields(String fieldList)
    {
        int retFields[] = noFields;
        String fieldNames[] = parseImpl(fieldList);
        int idx=0;
        if(fieldNames != null) {
            IntArray array = new IntArray();
            for(int i=0; i < fieldNames.length; i++) {
                try {
                    idx = DokData.findDokField(fieldNames[i]);
                    if(mayAddField(idx, unsupportedDocFieldIdxs))
                        array.add(idx);
                }
                catch(IllegalArgumentException e) {
                    Logger.APPLICATION.log("CentralConfig CopyFieldData unsupportedDocField "+fieldList);
                }
            }
            if(array.size() > 0)
                retFields = array.getArray();

        }
        return retFields;
    }
            
    /**
     * Same steps, but names are resolved through DpgData and filtered with the document page
     * table.
     */
    private int[] parseDpgFields(String fieldList)
    {
        int retFields[] = noFields;
        String fieldNames[] = parseImpl(fieldList);
        int idx=0;
        if(fieldNames != null) {
            IntArray array = new IntArray();
            for(int i=0; i < fieldNames.length; i++) {
                try {
                    idx = DpgData.findDpgField(fieldNames[i]);
                    if(mayAddField(idx, unsupportedDpgFieldIdxs))
                        array.add(idx);
                }
                catch(IllegalArgumentException e) {
                    Logger.APPLICATION.log("CentralConfig CopyFieldData unsupportedDpgField "+fieldList);
                }
            }
            if(array.size() > 0)
                retFields = array.getArray();
        }
        return retFields;
    }
            
    // splits a comma separated field list; null means keep all fields
    private String[] parseImpl(String fieldList)
    {
        String[] retFields = null;
        int index = 0;
        if(fieldList == null) return null;
        // The marker is compared before spaces are removed, so it must match exactly, including
        // case and spacing.
        if("<Keep all fields>".equals(fieldList))
            return null;
        // Only space characters are removed, so " A , B " becomes "A,B", but tabs and other
        // whitespace are left in place.
        fieldList = fieldList.replace(" ", "");
        // StringTokenizer skips empty tokens, so "A,,B," gives two names, and an empty or
        // all-space string gives a zero-length array rather than null.
        StringTokenizer st = new StringTokenizer(fieldList,",");
        // countTokens is read before any token is taken, so it sizes the array exactly.
        retFields = new String[st.countTokens()];
        while (st.hasMoreTokens()) {
            retFields[index] = st.nextToken();
            index++;
        }
        return retFields;
    }

	
	/**
	 * These getters return the stored arrays themselves, so every caller in the package shares the
	 * same instances.
	 */
	final int[] getFieldsArtCatalogChanged()
    {
        return fieldsArtCatalogChanged;
    }

	final int[] getFieldsArtIdChanged()
    {
        return fieldsArtIdChanged;
    }

	final int[] getFieldsDocCatalogChanged()
    {
        return fieldsDocCatalogChanged;
    }

	final int[] getFieldsDocIdChanged()
    {
        return fieldsDocIdChanged;
    }
	
	final int[] getFieldsDpgCatalogChanged()
    {
        return fieldsDpgCatalogChanged;
    }

	final int[] getFieldsDpgIdChanged()
    {
        return fieldsDpgIdChanged;
    }

	final int[] getFieldsProCatalogChanged()
    {
        return fieldsProCatalogChanged;
    }

	final int[] getFieldsProIdChanged()
    {
        return fieldsProIdChanged;
    }

}
