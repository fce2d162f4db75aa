/*
 * Holds the ART rows of one article for one project, together with one Price per distinct price
 * number and one Attribute per distinct feature type. Together they turn these rows into
 * variant-key groups for an EquList. setRows must run first to fill the lists from the full row
 * arrays. GetEquList then adds the article's own groups for the chosen step and passes the same
 * step, list and logger on to each Price and Attribute. Step 0 forms a single group from all
 * variant keys, while step 1 forms one group per row of content-equal rows.
 */
package com.drasalor.lago.lfc.compression.kaufland;

import com.drasalor.common.tools.datahandler.FieldComparator;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.compression.EquList;
import com.drasalor.lago.lfc.pickup.handlers.ILoggingHandler;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.PrsData;

import java.util.ArrayList;

public class Article {

    /**
     * ART rows whose variant key appears in an AEZ row of this project and article; filled only by
     * setRows.
     */
    private ArrayList<ArtData> artDataArray;
    private ArrayList<Price> prices;
    private ArrayList<Attribute> attributes;

    private int artKey;

    public Article(int artKey) {
        this.artKey = artKey;
        artDataArray = new ArrayList<ArtData>();
        prices = new ArrayList<Price>();
        attributes = new ArrayList<Attribute>();
    }

    /**
     * free memory
     */
    public void clear() {
        artDataArray.clear();
        prices.clear();
        attributes.clear();
    }

    /**
     * Artikel-Stamm (ART)
     * 
     * @param atyKeys Article types to be ignored
     */
    public void GetEquList(int step, AtyKeyObj[] atyKeys, EquList equList, ILoggingHandler loggingHandler) {

    	// When atyKeys has entries, this flag is reassigned for every ART row, so after the loop
    	// it holds the result for the last row only. That value also decides below whether prices
    	// and attributes are visited.
    	boolean ignoredArticle = false;
    	
        switch (step) {
        case 0:
            {
                IntArray array = new IntArray();

                for (int nInx = 0; nInx < artDataArray.size(); nInx++) {
                    ArtData artData = artDataArray.get(nInx);
                    
					// Optional filter on Article Type
					if (atyKeys != null)
					{
						AtyKeyObj atyKey1 = new AtyKeyObj(artData.getArtatykeyi());
						for (AtyKeyObj atyKey2 : atyKeys)
						{
							// The assignment records each comparison, so the flag ends as true on
							// a match and otherwise as the result of the last comparison.
							if (ignoredArticle = atyKey1.equals(atyKey2))
								break;
						}
					}
					
					if (!ignoredArticle)
						array.addUni(artData.getArtkavkeyi());
                }

                // Only non-empty groups are added
                if (array.size() != 0) {
                    if (loggingHandler != null)
                    {
						// Trace line of the form "\nART : 17 3,5,8", giving the article key
						// followed by the group's variant keys separated by commas.
						String traceString = new String("\nART ");
						traceString += ": ";
						traceString += Integer.toString(artKey);
						traceString += " ";

						for (int nInz = 0; nInz < array.size(); nInz++) {
							traceString += Integer.toString(array.get(nInz));
							if (nInz+1 < array.size())
								traceString += ",";
						}
						loggingHandler.log(traceString);
                    }
					
					equList.add(array);
                }
            }
            break;

	        case 1:
            {
                // Compares each row with all rows, including itself, so several rows with equal
                // content produce the same group once per row.
                for (int nInx = 0; nInx < artDataArray.size(); nInx++) {
                    ArtData artData1 = artDataArray.get(nInx);
                    
                    IntArray array = new IntArray();

                    for (int nIny = 0; nIny < artDataArray.size(); nIny++) {
                		ArtData artData2 = artDataArray.get(nIny);
                    
                        if (Article.CompareContent(artData1, artData2) == true) {
                            array.addUni(artData2.getArtkavkeyi());
                        }
                    }

                    // Only non-empty groups are added
                    if (array.size() != 0) {
                        if (loggingHandler != null)
                        {
							String traceString = new String("\nART ");
							traceString += ": ";
							traceString += Integer.toString(artKey);
							traceString += " ";

							for (int nInz = 0; nInz < array.size(); nInz++) {
								traceString += Integer.toString(array.get(nInz));
								if (nInz+1 < array.size())
									traceString += ",";
							}
							loggingHandler.log(traceString);
                        }
						equList.add(array);
                    }
                }
            }
            break;
        }

        // The flag is never set in step 1, so there prices and attributes are always visited. In
        // step 0, a last row of an ignored type skips them all.
        for (int nInx = 0; ignoredArticle == false && nInx < prices.size(); nInx++) {
            Price price = prices.get(nInx);
            price.GetEquList(step, equList, loggingHandler);
        }

        for (int nInx = 0; ignoredArticle == false && nInx < attributes.size(); nInx++) {
            Attribute attribute = attributes.get(nInx);
            attribute.GetEquList(step, equList, loggingHandler);
        }
    }

    /**
     * Copies the ART rows of this article for each AEZ row matching the project and article,
     * pairing them on the variant key. An ART row matched by several such AEZ rows is added once
     * per match. Null arrays are treated as empty.
     */
    public void setRows(int proKey, AezData[] aezDataArray, ArtData[] artDataArray, PrsData[] prsDataArray,
            AflData[] aflDataArray) throws ComoException {
        for (int nInx = 0; aezDataArray != null && nInx < aezDataArray.length; nInx++) {
            if (aezDataArray[nInx].getAezprokeyi() != proKey)
                continue;

            if (aezDataArray[nInx].getAezartkeyi() != artKey)
                continue;

            for (int nIny = 0; artDataArray != null && nIny < artDataArray.length; nIny++) {
                if (artDataArray[nIny].getArtkeyi() != artKey)
                    continue;

                if (artDataArray[nIny].getArtkavkeyi() != aezDataArray[nInx].getAezkavkeyi())
                    continue;

                this.artDataArray.add(artDataArray[nIny]);
            }
        }

        IntArray prsNumArray = new IntArray();

        for (int nInx = 0; prsDataArray != null && nInx < prsDataArray.length; nInx++) {
            int artKey = prsDataArray[nInx].getPrsartkeyi();

            if (artKey != this.artKey)
                continue;

            int prsNum = prsDataArray[nInx].getPrsnums();

            // Only the first PRS row of a price number creates a Price. That Price then gathers
            // its own rows from the full arrays, so for example numbers 1, 1, 2 give two prices.
            if (prsNumArray.contains(prsNum))
                continue;

            Price price = new Price(artKey, prsNum);
            prices.add(price);

            price.setRows(proKey, aezDataArray, prsDataArray);

            prsNumArray.add(prsNum);
        }

        IntArray ftyKeyArray = new IntArray();

        for (int nInx = 0; aflDataArray != null && nInx < aflDataArray.length; nInx++) {
            int artKey = aflDataArray[nInx].getAflartkeyi();

            if (artKey != this.artKey)
                continue;

            int ftyKey = aflDataArray[nInx].getAflftykeyi();

            if (ftyKeyArray.contains(ftyKey))
                continue;

            // The local artKey equals this.artKey here because other rows were skipped above.
            Attribute attribute = new Attribute(artKey, ftyKey);
            attributes.add(attribute);

            attribute.setRows(proKey, aezDataArray, aflDataArray);

            ftyKeyArray.add(ftyKey);
        }
    }

    /**
     * Two ART rows count as equal when every field outside the listed indices matches. Comparison
     * stops at the first difference, and the field count is taken from the first row.
     */
    public static boolean CompareContent(ArtData artData1, ArtData artData2) {

        boolean bEquel = true;

        for (int nInx = 0; bEquel == true && nInx < artData1.numFields(); nInx++) {
            switch (nInx) {
            // fields excluded from the comparison
            case 0:
            case 1:
            case 2:
            case 3:
            case 6:
            case 11:
            case 12:
            case 23:
            case 24:
            case 31:
            case 32:
            break;

        default:
            bEquel = FieldComparator.equalsField(artData1, artData2, nInx);
        break;
            }
        }

        return bEquel;
    }

}
