/*
 * Holds the AFL rows of one article and one feature type for one project, and turns them into
 * variant-key groups for an EquList, logging each group when a logger is given. setRows fills the
 * row list from the full arrays and must run before GetEquList. In step 0 all rows form one group,
 * while in step 1 each row forms a group with every row of equal content.
 */
package com.drasalor.lago.lfc.compression.kaufland;

import com.drasalor.common.tools.datahandler.FieldComparator;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.compression.EquList;
import com.drasalor.lago.lfc.pickup.handlers.ILoggingHandler;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AflData;

import java.util.ArrayList;

public class Attribute {

    /**
     * AFL rows matching the project, article, variant and feature type, as selected by setRows.
     */
    private ArrayList<AflData> aflDataArray;

    private int artKey;
    private int ftyKey;

    public Attribute(int artKey, int ftyKey) {
        this.artKey = artKey;
        this.ftyKey = ftyKey;
        aflDataArray = new ArrayList<AflData>();
    }

    public void clear() {
    }

    /**
     * Artikel-Attribute (AFL)
     */
    public void GetEquList(int step, EquList equList, ILoggingHandler loggingHandler) {
    	// Created anew for each logged group, so lines never run together. It stays null when no
    	// logger is passed.
    	StringBuilder traceStringBuf = null;
    	
        switch (step) {
        case 0:
            {
                // Step 0 collects the variant keys of every row into a single group, which is
                // added only when at least one row exists.
                IntArray array = new IntArray();
    
                for (int nInx = 0; nInx < aflDataArray.size(); nInx++) {
                    AflData aflData = aflDataArray.get(nInx);
    
                    array.addUni(aflData.getAflkavkeyi());
                }
    
                if (array.size() != 0) {
                    if (loggingHandler != null)
                    {
						traceStringBuf = new StringBuilder("\nAFL ");
						traceStringBuf.append(": ");
						traceStringBuf.append(Integer.toString(ftyKey));
						traceStringBuf.append(" ");

						for (int nInz = 0; nInz < array.size(); nInz++) {
							traceStringBuf.append(Integer.toString(array.get(nInz)));
							if (nInz+1 < array.size())
								traceStringBuf.append(",");
						}
						
	                    loggingHandler.log(traceStringBuf.toString());
                    }
					equList.add(array);
                }
            }
        break;
            case 1:
            {
                for (int nInx = 0; nInx < aflDataArray.size(); nInx++) {
                    AflData aflData1 = aflDataArray.get(nInx);
    
                    IntArray array = new IntArray();
                    
                    for (int nIny = 0; nIny < aflDataArray.size(); nIny++) {
                        AflData aflData2 = aflDataArray.get(nIny);
    
                        // The index check always puts the row's own key in its group, so in step 1
                        // no group is empty. For three rows where only rows 0 and 2 are equal, the
                        // groups are {k0,k2}, {k1} and {k0,k2}.
                        if (nInx == nIny || Attribute.CompareContent(aflData1, aflData2) == true)
                            array.addUni(aflData2.getAflkavkeyi());
                    }
    
                    if (array.size() != 0) {
                        if (loggingHandler != null)
                        {
							traceStringBuf = new StringBuilder("\nAFL ");
							traceStringBuf.append(": ");
							traceStringBuf.append(Integer.toString(ftyKey));
							traceStringBuf.append(" ");
	
							for (int nInz = 0; nInz < array.size(); nInz++) {
								traceStringBuf.append(Integer.toString(array.get(nInz)));
								if (nInz+1 < array.size())
									traceStringBuf.append(",");
							}
	                        loggingHandler.log(traceStringBuf.toString());
                        }
    					equList.add(array);
                    }
                }
            }
            break;
        }
    }

    /**
     * For each AEZ row of this project and article, adds the AFL rows of the same article, the
     * same variant key and this feature type. An AFL row matched by several AEZ rows is added once
     * per match.
     */
    public void setRows(int proKey, AezData[] aezDataArray, AflData[] aflDataArray) throws ComoException {
        for (int nInx = 0; aezDataArray != null && nInx < aezDataArray.length; nInx++) {
            if (aezDataArray[nInx].getAezprokeyi() != proKey)
                continue;

            if (aezDataArray[nInx].getAezartkeyi() != artKey)
                continue;

            for (int nIny = 0; aflDataArray != null && nIny < aflDataArray.length; nIny++) {
                if (aflDataArray[nIny].getAflartkeyi() != artKey)
                    continue;
                
                if (aflDataArray[nIny].getAflkavkeyi() != aezDataArray[nInx].getAezkavkeyi())
                    continue;

                if (aflDataArray[nIny].getAflftykeyi() != ftyKey)
                continue;

                this.aflDataArray.add(aflDataArray[nIny]);
            }
        }
    }

    /**
     * Same scheme as Article.CompareContent but with its own set of skipped field indices: every
     * other field must match, and the check stops at the first mismatch.
     */
    public static boolean CompareContent(AflData aflData1, AflData aflData2) {

        boolean bEquel = true;

        for (int nInx = 0; bEquel == true && nInx < aflData1.numFields(); nInx++) {
            switch (nInx) {
            // fields excluded from the comparison
            case 0:
            case 1:
            case 2:
            case 4:
            case 6:
            case 12:
            break;

        default:
            bEquel = FieldComparator.equalsField(aflData1, aflData2, nInx);
        break;
            }
        }

        return bEquel;
    }
}
