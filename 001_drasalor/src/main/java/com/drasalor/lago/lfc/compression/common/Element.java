/*
 * Groups the product rows of one element key across its variants, finds which variants carry equal
 * content, and removes or synchronizes the redundant variant rows. setRows must run first: it
 * gathers the element's ProData rows and builds one Article per distinct article key linked
 * through AezData rows. GetEquList then adds, for each row, the set of variant keys whose content
 * matches it, and lets each Article do the same. compress reads those sets back from the EquList.
 * It treats the first key of a set as the variant to keep, and drives deletions and
 * synchronization through the data modifier.
 */
package com.drasalor.lago.lfc.compression.common;

import com.drasalor.common.tools.datahandler.FieldComparator;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.compression.EquList;
import com.drasalor.lago.lfc.compression.ICompressorDataModifier;
import com.drasalor.lago.lfc.pickup.handlers.ILoggingHandler;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.enums.ProFlags;

import java.util.ArrayList;
import java.util.Set;

/**
 * Holds one element's variant rows and its articles; the ignore set passed to the constructor is
 * kept by reference and applied to every ProData comparison.
 */
public class Element {

	/* -------------------------------------------------------------------- */
	/*                     members                                          */
	/* -------------------------------------------------------------------- */

	// Fields to ignore on compare
	private Set<Integer> ignoreProFields;

	// Element key
	private int proKey;

	// Element has variants ?
	private short provafs;

	// Collection of all variant rows
	private ArrayList<ProData> proDataArray;

	// Collection of all other rows
	private ArrayList<Article> articles;

	/* -------------------------------------------------------------------- */
	/*                     static methods                                   */
	/* -------------------------------------------------------------------- */

	// Comparator
	public static boolean CompareContent(ProData proData1, ProData proData2, Set<Integer> ignoreProFields) {

		// Compares two rows field by field by index and returns false at the first differing
		// field; indexes in ignoreProFields and in the fixed case list below never count as
		// differences.
		boolean bEquel = true;

		// The loop condition ends the scan as soon as one field differs, and the field count is
		// taken from the first row only.
		for (int nInx = 0; bEquel && nInx < proData1.numFields(); nInx++) {

			if (ignoreProFields.contains(nInx))
				continue;

			switch (nInx) {

			case 0:
			case 1:
			case 2:
			case 4:
			case 12:
			case 14:
			case 18:
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
			case 25:
			case 26:
			case 38:
			case 41:
			case 42:
			case 43:
			case 44:
			case 46:
			case 47:
			case 49:
			case 50:
			case 52:
			case 53:
			case 54:
			case 56:
			case 58:
			case 59:
			case 62:
				// Ignore columns
				break;

			// For the flag field, the four named bits are cleared from both values before
			// comparing, so rows whose flags differ only in those bits count as equal.
			case 48:
				// Compare all flags except copied by cat approval,
				// layout type muster, manual split and element layout applied
				{
					int nProFlg1 = proData1.getProflgi();

					nProFlg1 &= ~ProFlags.PRO_FLG_COPIED_BY_CAT_APPROVAL
							.value;

					nProFlg1 &= ~ProFlags.PRO_FLG_LAYOUT_TYPE_MUSTER
							.value;

					nProFlg1 &= ~ProFlags.PRO_FLG_MANUAL_SPLIT.value;

					nProFlg1 &= ~ProFlags.PRO_FLG_ELEMENT_LAYOUT_APPLIED
							.value;

					int nProFlg2 = proData2.getProflgi();

					nProFlg2 &= ~ProFlags.PRO_FLG_COPIED_BY_CAT_APPROVAL
							.value;

					nProFlg2 &= ~ProFlags.PRO_FLG_LAYOUT_TYPE_MUSTER
							.value;

					nProFlg2 &= ~ProFlags.PRO_FLG_MANUAL_SPLIT.value;

					nProFlg2 &= ~ProFlags.PRO_FLG_ELEMENT_LAYOUT_APPLIED
							.value;

					bEquel = (nProFlg1 == nProFlg2);
				}
				break;

			// All other indexes are compared by FieldComparator.
			default:
				bEquel = FieldComparator.equalsField(proData1, proData2,
						nInx);
			}
		}

		return bEquel;
	}

	// Constructor
	public Element(int proKey, Set<Integer> ignoreProFields) {

		this.proKey = proKey;
		proDataArray = new ArrayList<>();
		articles = new ArrayList<>();
		this.ignoreProFields = ignoreProFields;
		// provafs starts nonzero so that the first matching row in setRows sets it; if no row
		// matches, the element counts as a variant element.
		provafs = 1;
	}

	// Clear content
	public void clear() {

		// Drops rows and articles but keeps proKey, the ignore set and provafs.
		articles.clear();
		proDataArray.clear();
	}

	/* -------------------------------------------------------------------- */
	/*                     public methods                                   */
	/* -------------------------------------------------------------------- */

	// Calculate equivalence list
	public void GetEquList(EquList equList, boolean allElements,
			ILoggingHandler loggingHandler) {

		// Non-variant elements contribute sets only when allElements is set, and the article pass
		// below is skipped along with them.
		if (provafs != 0 || allElements) {

			// Build equivalence sets from local rows
			StringBuilder traceStringBuf = null;

			for (int nInx = 0; nInx < proDataArray.size(); nInx++) {

				ProData proData1 = proDataArray.get(nInx);
				IntArray array = new IntArray();

				// Each row is paired with every row including itself, so its own variant key is
				// always offered, and keys enter in proDataArray order. Example: rows with variant
				// keys 5, 7, 9 where 5 and 9 match give the sets 5,9 then 7 then 5,9; both
				// matching rows get the same first key, which compress treats as the one to keep.
				for (int nIny = 0; nIny < proDataArray.size(); nIny++) {

					ProData proData2 = proDataArray.get(nIny);

					if (nInx == nIny
							|| Element.CompareContent(proData1, proData2,
									ignoreProFields)) {

						array.addUni(proData2.getProkavkeyi());
					}
				}

				if (array.size() != 0) {

					if (loggingHandler != null) {

						// A trace line reads like "PRO : 12 5,9" for element key 12.
						traceStringBuf = new StringBuilder("\nPRO ");
						traceStringBuf.append(": ");
						traceStringBuf.append(Integer.toString(proKey));
						traceStringBuf.append(" ");

						for (int nInz = 0; nInz < array.size(); nInz++) {

							traceStringBuf.append(Integer.toString(array
									.get(nInz)));

							if (nInz + 1 < array.size())
								traceStringBuf.append(",");
						}

						loggingHandler.log(traceStringBuf.toString());
					}

					// Every row adds its own set, so matching rows add equal sets more than once.
					equList.add(array);
				}
			}

			// Do for all subobjects
			for (int nInx = 0; nInx < articles.size(); nInx++) {

				Article article = articles.get(nInx);
				// Articles add their sets to the same EquList after the element's own rows.
				article.GetEquList(equList, loggingHandler);
			}
		}
	}

	// Element Key
	public int getProKey() throws ComoException {

		return proKey;
	}

	// Is variant element ?
	public boolean isVariant() throws ComoException {

		return (provafs != 0);
	}

	// Fill structure
	public void setRows(ProData[] proDataArray, AezData[] aezDataArray,
			ArtData[] artDataArray, PrsData[] prsDataArray,
			AflData[] aflDataArray) throws ComoException {

		// Search for local element rows
		for (int nInx = 0; proDataArray != null && nInx < proDataArray.length; nInx++) {

			if (proDataArray[nInx].getProkeyi() == proKey) {

				this.proDataArray.add(proDataArray[nInx]);

				// The guard makes 0 sticky: once any matching row has provafs 0, later rows cannot
				// set it back to nonzero.
				if (provafs != 0)
					provafs = proDataArray[nInx].getProvafs();
			}
		}

		// Collect all articles
		IntArray artKeyArray = new IntArray();

		// Each distinct article key linked to this element gets one Article; artKeyArray skips
		// later AezData rows with the same key.
		for (int nInx = 0; aezDataArray != null && nInx < aezDataArray.length; nInx++) {

			int artKey = aezDataArray[nInx].getAezartkeyi();
			// This local shadows the field, so the field is read as this.proKey below.
			int proKey = aezDataArray[nInx].getAezprokeyi();

			if (proKey == this.proKey && !(artKeyArray.contains(artKey))) {

				Article article = new Article(artKey);
				articles.add(article);

				// The Article is given the full row arrays and filters them itself by element and
				// article key.
				article.setRows(this.proKey, aezDataArray, artDataArray,
						prsDataArray, aflDataArray);

				artKeyArray.add(artKey);
			}
		}
	}

	// Compress table
	public void compress(ICompressorDataModifier dataModifier,
			ILoggingHandler loggingHandler, EquList equList, int defKavKey,
			boolean allElements) throws ComoException {

		// Variant elements lose only the local components of redundant variant rows; non-variant
		// elements are handled in the else branch, and only when allElements is false.
		if (isVariant()) {

			// Delete local rows
			for (int nInx = 0; nInx < proDataArray.size(); nInx++) {

				ProData proData = proDataArray.get(nInx);

				IntArray array = equList.find(proData.getProkavkeyi());

				// A row is redundant when no set holds its variant key and it isn't defKavKey, or
				// when its set starts with another key. Example with defKavKey 1: key 9 in set 5,9
				// is deleted, key 5 is kept, key 1 with no set is kept, key 3 with no set is
				// deleted.
				if (array == null && defKavKey != proData.getProkavkeyi()
						|| null != array
						&& array.get(0) != proData.getProkavkeyi()) {

					ProKeyObj proKey = new ProKeyObj(proData.getProkeyi(),
							proData.getProkavkeyi());

					dataModifier.deleteLocalComponents(proKey);

					if (loggingHandler != null) {

						String traceString = new String(
								"\nDelete local components ");

						traceString += " element: ";
						traceString += Integer.toString(proKey.getProkeyi());
						traceString += " variant: ";
						traceString += Integer.toString(proKey.getProkavkeyi());

						loggingHandler.log(traceString);
					}
				}
			}

		} else if (!allElements) {

			// Delete whole element
			for (int nInx = 0; nInx < proDataArray.size(); nInx++) {

				ProData proData = proDataArray.get(nInx);
				IntArray findArray = equList.find(proData.getProkavkeyi());

				if (findArray == null && defKavKey != proData.getProkavkeyi()
						|| null != findArray
						&& findArray.get(0) != proData.getProkavkeyi()) {

					ProKeyObj proKey = new ProKeyObj(proData.getProkeyi(),
							proData.getProkavkeyi());

					// Do for all subobjects
					for (int nIny = 0; nIny < articles.size(); nIny++) {

						Article article = articles.get(nIny);
						// Articles are compressed, with true as the last argument, before
						// deleteElement runs for this row.
						article.compress(dataModifier, loggingHandler,
								equList, true);
					}

					dataModifier.deleteElement(proKey);

					if (loggingHandler != null) {

						String traceString = new String("\nDelete element ");

						traceString += " element: ";
						traceString += Integer.toString(proKey.getProkeyi());
						traceString += " variant: ";
						traceString += Integer.toString(proKey.getProkavkeyi());

						loggingHandler.log(traceString);
					}

				} else if (proData.getProkavkeyi() == defKavKey) {

					// A kept default-variant row has its element synchronized to the first key of
					// every set in the EquList that does not start with defKavKey, with one
					// synchronizeElement call per set.
					ArrayList<IntArray> arrayList = equList.get();

					// Synchronize the element to the other variants
					for (int nIny = 0; nIny < arrayList.size(); nIny++) {

						IntArray array = arrayList.get(nIny);

						if (array.get(0) != defKavKey) {

							ProKeyObj proKey = new ProKeyObj(proData.getProkeyi(),
									proData.getProkavkeyi());

							KavKeyObj targetVariants[] = { new KavKeyObj(
									array.get(0)) };

							dataModifier.synchronizeElement(proKey,
									targetVariants);

							if (loggingHandler != null) {

								String traceString = new String(
										"\nSynchronize element ");

								traceString += " element: ";
								traceString += Integer.toString(proKey
										.getProkeyi());
								traceString += " variant: ";
								traceString += Integer.toString(proKey
										.getProkavkeyi());
								traceString += " variants: ";
								traceString += Integer.toString(array.get(0));

								loggingHandler.log(traceString);
							}
						}
					}
				}
			}
		}
	}
}
