/*
 * Holds the KOM rows for one component key and turns each row into its own single-key variant
 * group for an EquList, logging each group when a logger is given. setRows must run before
 * GetEquList to fill the row list. Only step 0 applies the rack filter, skipping rows whose rack
 * key is in the given array.
 */
package com.drasalor.lago.lfc.compression.kaufland;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.compression.EquList;
import com.drasalor.lago.lfc.pickup.handlers.ILoggingHandler;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.RakKeyObj;

import java.util.ArrayList;

public class Component {

    /**
     * Rows whose component key equals komKey; filled only by setRows.
     */
    private ArrayList<KomData> komDataArray;

    private int komKey;

    public Component(int komKey) {
        this.komKey = komKey;
        komDataArray = new ArrayList<KomData>();
    }

    /**
     * free memory
     */
    public void clear() {
        komDataArray.clear();
    }

    /**
     * Komponenten-Stamm (KOM)
     * 
     * @param rakKeys rack keys whose components are ignored in step 0
     */
    public void GetEquList(int step, RakKeyObj[] rakKeys, EquList equList, ILoggingHandler loggingHandler) {
    	StringBuilder traceStringBuf = null;
    	
        switch (step) {
        case 0:
            // Each row gives its own group holding one variant key, so for step 0 the number of
            // groups equals the number of rows not on a listed rack.
            for (int nInx = 0; nInx < komDataArray.size(); nInx++) {
	            IntArray array = new IntArray();
	
	            KomData komData = komDataArray.get(nInx);
	
	            // Optional filter on rack keys
	            boolean found = false;
	
	            // A null rakKeys keeps found false, so no row is filtered out.
	            if (rakKeys != null) {
	                RakKeyObj rakKey1 = new RakKeyObj(komData.getKomrakkeyi());

	                for (RakKeyObj rakKey2: rakKeys) {
						if (found = rakKey1.equals(rakKey2))
						{
							break;
						}
	                }
	            }
	
	            if (!found)
	            {
			        array.addUni(komData.getKomkavkeyi());
	
	                if (loggingHandler != null)
	                {
						// Trace line of the form "\nKOM : 40 9", giving the component key and the
						// row's variant key.
						traceStringBuf = new StringBuilder("\nKOM ");
						traceStringBuf.append(": ");
						traceStringBuf.append(Integer.toString(komKey));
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
            // Step 1 uses no rack filter, so every row yields one group.
            for (int nInx = 0; nInx < komDataArray.size(); nInx++) {
    	        IntArray array = new IntArray();
    	
     	          KomData komData = komDataArray.get(nInx);
    	        array.addUni(komData.getKomkavkeyi());
    	
                if (loggingHandler != null)
                {
					traceStringBuf = new StringBuilder("\nKOM ");
					traceStringBuf.append(": ");
					traceStringBuf.append(Integer.toString(komKey));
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
	        break;
	  	}
    }

    /**
     * Keeps only rows with this component key, and a null array adds nothing.
     */
    public void setRows(KomData[] komDataArray) throws ComoException {
        for (int komInx = 0; komDataArray != null && komInx < komDataArray.length; komInx++) {
            KomData komData = komDataArray[komInx];

            if (komData.getKomkeyi() != komKey)
                continue;

            this.komDataArray.add(komData);
        }
    }

    public static boolean CompareContent(KomData komData1, KomData komData2) {

        boolean bEquel = false;

        return bEquel;
    }
}
