/*
 * Collects the price rows of one article and price number across the variants linked to an
 * element, and reports which variant keys carry equal prices. setRows fills the rows from AezData
 * links and PrsData rows. GetEquList then compares every pair of rows with CompareContent and adds
 * one set of matching variant keys per row to the shared EquList.
 */
package com.drasalor.lago.lfc.compression.common;

import com.drasalor.common.tools.datahandler.FieldComparator;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.compression.EquList;
import com.drasalor.lago.lfc.pickup.handlers.ILoggingHandler;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.PrsData;

import java.util.ArrayList;

public class Price {

	/* -------------------------------------------------------------------- */
	/*                     members                                          */
	/* -------------------------------------------------------------------- */

	// Article key
	private int artKey;

	// Price number
	private int prsNum;

	// Collection of all price rows
	private ArrayList<PrsData> prsDataArray;

	/* -------------------------------------------------------------------- */
	/*                     static methods                                   */
	/* -------------------------------------------------------------------- */

	// Comparator
	public static boolean CompareContent(PrsData prsData1, PrsData prsData2) {

		// Field indexes 0 to 3, 25 and 26 never count as differences; scanning stops at the first
		// differing field, with the field count taken from the first row.
		boolean bEquel = true;

		for (int nInx = 0; bEquel && nInx < prsData1.numFields(); nInx++) {

			switch (nInx) {

			case 0:
			case 1:
			case 2:
			case 3:
			case 25:
			case 26:
				// Ignore fields
				break;

			default:
				bEquel = FieldComparator.equalsField(prsData1, prsData2, nInx);
			}
		}

		return bEquel;
	}

	// Constructor
	public Price(int artKey, int prsNum) {

		this.artKey = artKey;
		this.prsNum = prsNum;
		prsDataArray = new ArrayList<>();
	}

	// Clear content
	public void clear() {

		prsDataArray.clear();
	}

	/* -------------------------------------------------------------------- */
	/*                     public methods                                   */
	/* -------------------------------------------------------------------- */

	public void GetEquList(EquList equList, ILoggingHandler loggingHandler) {

		// Calculate equivalence list
		StringBuilder traceStringBuf = null;

		// Each row is paired with all rows including itself, so a row's set starts with the first
		// matching row in list order; rows with keys 2 and 4 and equal prices both yield 2,4.
		for (int nInx = 0; nInx < prsDataArray.size(); nInx++) {

			PrsData prsData1 = prsDataArray.get(nInx);
			IntArray array = new IntArray();

			for (int nIny = 0; nIny < prsDataArray.size(); nIny++) {

				PrsData prsData2 = prsDataArray.get(nIny);

				if (nInx == nIny
						|| Price.CompareContent(prsData1, prsData2)) {

					array.addUni(prsData2.getPrskavkeyi());
				}
			}

			if (array.size() != 0) {

				if (loggingHandler != null) {

					// A trace line reads like "PRS : 3 2,4" for price number 3.
					traceStringBuf = new StringBuilder("\nPRS ");
					traceStringBuf.append(": ");
					traceStringBuf.append(Integer.toString(prsNum));
					traceStringBuf.append(" ");

					for (int nInz = 0; nInz < array.size(); nInz++) {

						traceStringBuf
								.append(Integer.toString(array.get(nInz)));

						if (nInz + 1 < array.size())
							traceStringBuf.append(",");
					}

					loggingHandler.log(traceStringBuf.toString());
				}

				equList.add(array);
			}
		}
	}

	// Fill structure
	public void setRows(int proKey, AezData[] aezDataArray,
			PrsData[] prsDataArray) throws ComoException {

		// Collect price rows of the linked variants
		for (int nInx = 0; aezDataArray != null && nInx < aezDataArray.length; nInx++) {

			// For each AezData row linking this element and article, price rows are taken when
			// their article key, variant key and price number all match that link.
			if (aezDataArray[nInx].getAezprokeyi() == proKey
					&& aezDataArray[nInx].getAezartkeyi() == artKey) {

				for (int nIny = 0; nIny < prsDataArray.length; nIny++) {

					if (prsDataArray[nIny].getPrsartkeyi() == artKey
							&& prsDataArray[nIny].getPrskavkeyi() == aezDataArray[nInx]
									.getAezkavkeyi()
							&& prsDataArray[nIny].getPrsnums() == prsNum) {

						this.prsDataArray.add(prsDataArray[nIny]);
					}
				}
			}
		}
	}
}
