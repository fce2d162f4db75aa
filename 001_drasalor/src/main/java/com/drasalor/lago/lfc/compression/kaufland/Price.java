/*
 * Holds the PrsData rows of one article and one price number inside one element, one row per
 * variant linked to it, and turns them into groups of variant keys for an EquList. setRows must
 * run first: it finds the rows through the element's AezData links. GetEquList then emits groups
 * for step 0 or step 1, and in step 1 CompareContent decides which rows count as equal. clear
 * empties the rows for reuse.
 */
package com.drasalor.lago.lfc.compression.kaufland;

import com.drasalor.common.tools.datahandler.FieldComparator;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.compression.EquList;
import com.drasalor.lago.lfc.pickup.handlers.ILoggingHandler;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.PrsData;

import java.util.ArrayList;

public class Price {

	private int artKey;
	private int prsNum;
	/**
	 * Filled only by setRows, in AezData order.
	 */
	private ArrayList<PrsData> prsDataArray;

	/**
	 * compares two PrsData rows, skipping the excluded fields
	 * 
	 * @param prsData1 first row
	 * @param prsData2 second row
	 * @return true if the compared fields are equal
	 */
	public static boolean CompareContent(PrsData prsData1, PrsData prsData2) {

		boolean bEquel = true;

		// Stops at the first unequal field; prsData1's field count bounds the loop.
		for (int nInx = 0; bEquel && nInx < prsData1.numFields(); nInx++) {

			// fields not to compare
			switch (nInx) {

				// Fields 0 to 3, 25 and 26 are never compared, and unlike Element there is no
				// ignore set given by the caller.
				case 0:
				case 1:
				case 2:
				case 3:
				case 25:
				case 26:
					break;
				default:
					bEquel = FieldComparator.equalsField(prsData1, prsData2, nInx);
					break;
			}
		}

		return bEquel;
	}

	public Price(int artKey, int prsNum) {
		this.artKey = artKey;
		this.prsNum = prsNum;
		this.prsDataArray = new ArrayList<PrsData>();
	}

	public void clear() {
		this.prsDataArray.clear();
	}

	/**
	 * Steps other than 0 and 1 emit nothing, and unlike Element there is no variant gate.
	 */
	public void GetEquList(int nStep, EquList equList, ILoggingHandler loggingHandler) {

		// trace chains
		StringBuilder traceStringBuf;

		switch (nStep) {

			case 0: {

				// Step 0 builds one group with the variant key of every price row.
				IntArray array = new IntArray();

				for (int nInx = 0; nInx < prsDataArray.size(); nInx++) {
					PrsData prsData = prsDataArray.get(nInx);
					array.addUni(prsData.getPrskavkeyi());
				}

				if (array.size() != 0) {

					// trace chains
					if (loggingHandler != null) {

						// The trace line is a new line reading "PRS : <prsNum> <keys>".
						traceStringBuf = new StringBuilder("\nPRS ");
						traceStringBuf.append(": ");
						traceStringBuf.append(Integer.toString(this.prsNum));
						traceStringBuf.append(" ");

						for (int nInz = 0; nInz < array.size(); nInz++) {
							traceStringBuf.append(Integer.toString(array.get(nInz)));
							if (nInz + 1 < array.size())
								traceStringBuf.append(",");
						}

						loggingHandler.log(traceStringBuf.toString());
					}

					equList.add(array);
				}
				break;
			}
			case 1:

				// Step 1 builds one group per row from its own variant key and those of all rows
				// whose compared fields are equal. For example, rows with kav 5 and 7 and equal
				// content, plus a differing kav 9, give [5,7], [5,7] and [9].
				for (int nInx = 0; nInx < prsDataArray.size(); nInx++) {

					PrsData prsData1 = prsDataArray.get(nInx);

					IntArray array = new IntArray();

					for (int nIny = 0; nIny < prsDataArray.size(); nIny++) {

						PrsData prsData2 = prsDataArray.get(nIny);

						// The row's own index is always included, so no group is empty.
						if (nInx == nIny || CompareContent(prsData1, prsData2)) {
							array.addUni(prsData2.getPrskavkeyi());
						}
					}

					if (array.size() != 0) {

						// trace chains
						if (loggingHandler != null) {

							traceStringBuf = new StringBuilder("\nPRS ");
							traceStringBuf.append(": ");
							traceStringBuf.append(Integer.toString(this.prsNum));
							traceStringBuf.append(" ");

							for (int nInz = 0; nInz < array.size(); nInz++) {
								traceStringBuf.append(Integer.toString(array.get(nInz)));
								if (nInz + 1 < array.size())
									traceStringBuf.append(",");
							}

							loggingHandler.log(traceStringBuf.toString());
						}

						equList.add(array);
					}
				}
				break;
		}
	}

	public void setRows(
			final int proKey,
			AezData[] aezDataArray,
			PrsData[] prsDataArray) throws ComoException {

		// collect the prices of the article's variants in this element
		for (int nInx = 0; aezDataArray != null && nInx < aezDataArray.length; nInx++) {
			if (aezDataArray[nInx].getAezprokeyi() == proKey && aezDataArray[nInx].getAezartkeyi() == this.artKey) {
				for (int nIny = 0; prsDataArray != null && nIny < prsDataArray.length; nIny++) {
					if (prsDataArray[nIny].getPrsartkeyi() == this.artKey &&
							prsDataArray[nIny].getPrskavkeyi() == aezDataArray[nInx].getAezkavkeyi() &&
							prsDataArray[nIny].getPrsnums() == this.prsNum) {
						this.prsDataArray.add(prsDataArray[nIny]);
					}
				}
			}
		}
	}
}
