/*
 * Collects the attribute rows of one article and one property type key and finds which variants
 * carry equal attribute content. Article.setRows creates one Attribute for each distinct property
 * type key of its article and calls setRows. GetEquList then compares every loaded row with every
 * other and passes each resulting group of variant keys to the shared EquList.
 */
package com.drasalor.lago.lfc.compression.common;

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
	 * Compare the content of two attribute rows.
	 * 
	 * @param aflData1
	 * @param aflData2
	 * @return
	 */
	public static boolean CompareContent(AflData aflData1, AflData aflData2) {
		boolean bEquel = true;
		// Because bEquel is in the loop condition, the scan stops at the first differing compared
		// field.
		for (int nInx = 0; bEquel && nInx < aflData1.numFields(); nInx++) {
			// The listed indexes are skipped, so rows differing only there still count as equal.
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
			}
		}
		return bEquel;
	}

	private int artKey;
	private int ftyKey;
    private ArrayList<AflData> aflDataArray;

    public Attribute( int artKey, int ftyKey) {
        this.artKey = artKey;
        this.ftyKey = ftyKey;
        this.aflDataArray = new ArrayList<AflData> ();
    }

	public void clear() {
    }

    public void GetEquList( EquList equList, ILoggingHandler loggingHandler)
    {
		StringBuilder traceStringBuf = null;

		// compare each aflData with all others and store the result in equList
        for ( int nInx = 0; nInx < aflDataArray.size(); ++nInx)
        {
            AflData aflData1 = aflDataArray.get(nInx);
            // collect all kavKeys with same contant
            IntArray array = new IntArray();
            for ( int nIny = 0; nIny < aflDataArray.size(); ++nIny)
            {
                AflData aflData2 = aflDataArray.get(nIny);
                // A row always matches itself, so each group holds at least its own variant key.
                // For example, rows for variants 7, 8 and 9 where 7 and 9 match give the groups
                // [7,9], [8] and [7,9].
                if ( nInx == nIny || CompareContent( aflData1, aflData2))
                    array.addUni( aflData2.getAflkavkeyi());
            }

            // store the occurrences in equList
            if ( array.size() != 0)
            {
                if (loggingHandler != null) {
					traceStringBuf = new StringBuilder("\nAFL " );
					traceStringBuf.append(": ");
					traceStringBuf.append(Integer.toString(ftyKey));
					traceStringBuf.append(" ");
					for ( int nInz = 0; nInz < array.size(); ++nInz) {
						traceStringBuf.append(Integer.toString(array.get(nInz)));
						if (nInz+1 < array.size())
							traceStringBuf.append(",");
					}
					loggingHandler.log(traceStringBuf.toString());
                }

                equList.add( array);
            }
        }
    }

	/**
	 * Load Data for attribute.
	 * 
	 * @param proKey
	 * @param aezDataArray
	 * @param aflDataArray
	 * @throws ComoException
	 */
	public void setRows(int proKey, AezData[] aezDataArray, AflData[] aflDataArray) throws ComoException {
		// Fill AflData list
		for (int nInx = 0; aezDataArray != null && nInx < aezDataArray.length; nInx++) {
			// Rows are only taken for variants that an Aez row links to this product and article.
			// An Afl row is added once for each such Aez row with its variant key.
			if (aezDataArray[nInx].getAezprokeyi() == proKey && aezDataArray[nInx].getAezartkeyi() == artKey) {
				for (int nIny = 0; aflDataArray != null && nIny < aflDataArray.length; nIny++) {
					if (aflDataArray[nIny].getAflartkeyi() == artKey
							&& aflDataArray[nIny].getAflkavkeyi() == aezDataArray[nInx].getAezkavkeyi()
							&& aflDataArray[nIny].getAflftykeyi() == ftyKey)
						this.aflDataArray.add(aflDataArray[nIny]);
				}
			}
		}
	}
}
