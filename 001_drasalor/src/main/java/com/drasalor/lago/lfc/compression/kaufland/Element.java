/*
 * Collects what one element owns, namely its ProData variant rows, one Component per distinct
 * KomData key and one Article per distinct AezData article key, and turns them into groups of
 * variant keys in an EquList. setRows must run first: it fills these lists, sets provafs and
 * copies the reference pages of the element's variants. GetEquList then adds this element's groups
 * for the given step and passes the same step on to each component and article. Step 0 gives one
 * group with all variant keys; step 1 gives one group per row with the rows it may join. clear
 * empties the lists so the object can be filled again.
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
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.RakKeyObj;
import com.drasalor.lago.model.enums.ProFlags;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class Element {

	private int proKey;
	private ArrayList<ProData> proDataArray;
	private ArrayList<Component> components;
	private ArrayList<Article> articles;
	/**
	 * Indexes that CompareContent skips on top of its fixed list; the caller's set is held by
	 * reference, not copied.
	 */
	private Set<Integer> ignoreProFields;
	/**
	 * Starts at 1 and takes each loaded row's provafs until a row has 0, after which it stays 0; 0
	 * makes isVariant false and makes GetEquList skip the element unless allElements is set.
	 */
	private short provafs;

	/**
	 * compares two ProData rows, skipping the ignored and the fixed excluded fields
	 * 
	 * @param proData1 first row
	 * @param proData2 second row
	 * @param ignoreProFields field indexes not to compare
	 * @return true if the compared fields are equal
	 */
	public static boolean CompareContent(ProData proData1, ProData proData2, Set<Integer> ignoreProFields) {

		boolean bEquel = true;

		// The loop ends at the first unequal field, and proData1's field count alone bounds it.
		for (int nInx = 0; bEquel && nInx < proData1.numFields(); nInx++) {

			if (!ignoreProFields.contains(nInx)) {

				// fields not to compare
				switch (nInx) {

					// These indexes are never compared, so rows that differ only in them count as
					// equal.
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
						break;
					case 48: // proflgi
						{

							// no compare of some flags
							int nProFlg1 = proData1.getProflgi();
							// Four flag bits are cleared in both values before comparing, so two
							// rows whose flags differ only in PRO_FLG_MANUAL_SPLIT compare equal.
							nProFlg1 &= ~ProFlags.PRO_FLG_COPIED_BY_CAT_APPROVAL.value;
							nProFlg1 &= ~ProFlags.PRO_FLG_LAYOUT_TYPE_MUSTER.value;
							nProFlg1 &= ~ProFlags.PRO_FLG_MANUAL_SPLIT.value;
							nProFlg1 &= ~ProFlags.PRO_FLG_ELEMENT_LAYOUT_APPLIED.value;

							int nProFlg2 = proData2.getProflgi();
							nProFlg2 &= ~ProFlags.PRO_FLG_COPIED_BY_CAT_APPROVAL.value;
							nProFlg2 &= ~ProFlags.PRO_FLG_LAYOUT_TYPE_MUSTER.value;
							nProFlg2 &= ~ProFlags.PRO_FLG_MANUAL_SPLIT.value;
							nProFlg2 &= ~ProFlags.PRO_FLG_ELEMENT_LAYOUT_APPLIED.value;

							bEquel = (nProFlg1 == nProFlg2);
						}
						break;
					default:
						bEquel = FieldComparator.equalsField(proData1, proData2, nInx);
						break;
				}
			}
		}

		return bEquel;
	}

	// reference pages per element variant
	private final Map<ProKeyObj, Set<String>> refPages = new HashMap<>();

	public Element(int proKey, Set<Integer> ignoreProFields) {
		this.proKey = proKey;
		proDataArray = new ArrayList<>();
		components = new ArrayList<>();
		articles = new ArrayList<>();
		this.ignoreProFields = ignoreProFields;
		provafs = 1;
	}

	/**
	 * proKey, ignoreProFields and provafs are kept, so an element that once loaded a row with
	 * provafs 0 stays a non-variant after clear.
	 */
	public void clear() {
		components.clear();
		articles.clear();
		proDataArray.clear();
		refPages.clear();
	}

	public void GetEquList(
			int step,
			AtyKeyObj[] atyKeys,
			RakKeyObj[] rakKeys,
			EquList equList,
			boolean allElements,
			ILoggingHandler loggingHandler) {

		// When skipped, nothing is emitted for the components and articles either.
		if (provafs != 0 || allElements) {

			StringBuilder traceStringBuf = null;

			switch (step) {

				case 0: {

					// Step 0 builds one group from the variant key of every ProData row.
					IntArray array = new IntArray();

					for (int nInx = 0; nInx < proDataArray.size(); nInx++) {
						ProData proData = proDataArray.get(nInx);
						array.addUni(proData.getProkavkeyi());
					}

					// An element without rows adds no group.
					if (array.size() != 0) {

						// trace chains
						if (loggingHandler != null) {

							// The trace line is a new line reading "PRO : <proKey> <keys>", for
							// example PRO : 12 3,5,7.
							traceStringBuf = new StringBuilder("\nPRO ");
							traceStringBuf.append(": ");
							traceStringBuf.append(Integer.toString(this.proKey));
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

					// Step 1 builds one group per row, made of its own variant key plus those of
					// the rows it may be grouped with.
					for (int nInx = 0; nInx < proDataArray.size(); nInx++) {

						ProData proData1 = proDataArray.get(nInx);

						IntArray array = new IntArray();

						for (int nIny = 0; nIny < proDataArray.size(); nIny++) {

							ProData proData2 = proDataArray.get(nIny);

							// The same row, or a row with equal content, takes the else branch and
							// is always added; reference pages matter only when the contents
							// differ.
							if (nInx != nIny && !CompareContent(proData1, proData2, ignoreProFields)) {

								// check if reference pages defined
								ProKeyObj proKey1 = new ProKeyObj(proData1.getProkeyi(), proData1.getProkavkeyi());
								Set<String> refPage1 = refPages.get(proKey1);

								ProKeyObj proKey2 = new ProKeyObj(proData2.getProkeyi(), proData2.getProkavkeyi());
								Set<String> refPage2 = refPages.get(proKey2);

								// A row with differing content is still added when at least one of
								// the two variants has reference pages and the sets are not equal.
								// For example, refPage1 {A} with refPage2 null is added, while
								// both null is left out.
								if (refPage1 != null) {
									if (!refPage1.equals(refPage2)) {
										array.addUni(proData2.getProkavkeyi());
									}
								} else if (refPage2 != null) {
									if (!refPage2.equals(refPage1)) {
										array.addUni(proData2.getProkavkeyi());
									}
								}

							} else {
								array.addUni(proData2.getProkavkeyi());
							}
						}

						if (array.size() != 0) {

							// trace chains
							if (loggingHandler != null) {

								traceStringBuf = new StringBuilder("\nPRO ");
								traceStringBuf.append(": ");
								traceStringBuf.append(Integer.toString(this.proKey));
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

			// Every component gets rakKeys and every article gets atyKeys, with the same step, so
			// their groups follow this element's groups in the same equList.
			for (int nInx = 0; nInx < components.size(); nInx++) {
				Component component = components.get(nInx);
				component.GetEquList(step, rakKeys, equList, loggingHandler);
			}

			for (int nInx = 0; nInx < articles.size(); nInx++) {
				Article article = articles.get(nInx);
				article.GetEquList(step, atyKeys, equList, loggingHandler);
			}
		}
	}

	public int getProKey() throws ComoException {
		return proKey;
	}

	/**
	 * True until a row with provafs 0 has been loaded, and also true before any setRows call.
	 */
	public boolean isVariant() throws ComoException {
		return (provafs != 0);
	}

	public void setRows(
			ProData[] proDataArray,
			KomData[] komDataArray,
			AezData[] aezDataArray,
			ArtData[] artDataArray,
			PrsData[] prsDataArray,
			AflData[] aflDataArray,
			Map<ProKeyObj, Set<String>> refPages) throws ComoException {

		// A null array counts as empty; only rows whose prokeyi equals this element's key are
		// kept, in input order.
		for (int nInx = 0; proDataArray != null && nInx < proDataArray.length; nInx++) {
			if (proDataArray[nInx].getProkeyi() == this.proKey) {
				this.proDataArray.add(proDataArray[nInx]);

				// provafs stays 0 once a row has provafs 0
				if (provafs != 0) {
					provafs = proDataArray[nInx].getProvafs();
				}

				// set refpages
				ProKeyObj proKey = new ProKeyObj(proDataArray[nInx].getProkeyi(), proDataArray[nInx].getProkavkeyi());
				// refPages must be non-null once any row matches, since get is called on it.
				Set<String> refPage = refPages.get(proKey);
				if (refPage != null) {
					this.refPages.put(proKey, refPage);
				}

			}
		}
		// Holds the komKeys already turned into components in this call, so each komKey yields one
		// Component; a second setRows call without clear would add them again.
		IntArray komKeyArray = new IntArray();
		for (int nInx = 0; komDataArray != null && nInx < komDataArray.length; nInx++) {

			int proKey = komDataArray[nInx].getKomprokeyi();
			int kavKey = komDataArray[nInx].getKomkavkeyi();
			int komKey = komDataArray[nInx].getKomkeyi();

			// Rows with kavKey 0 never create a component. Rows (pro 8, kav 0, kom 4) and (pro 8,
			// kav 2, kom 4) give one Component 4.
			if (proKey == this.proKey && kavKey != 0 && !komKeyArray.contains(komKey)) {

				Component component = new Component(komKey);
				this.components.add(component);

				// The component gets the whole KomData array, not only the matching rows.
				component.setRows(komDataArray);

				komKeyArray.add(komKey);
			}
		}

		IntArray artKeyArray = new IntArray();

		for (int nInx = 0; aezDataArray != null && nInx < aezDataArray.length; nInx++) {

			int artKey = aezDataArray[nInx].getAezartkeyi();
			int proKey = aezDataArray[nInx].getAezprokeyi();

			// Unlike components, articles need no non-zero variant key, only this element's key
			// and an article key not seen before.
			if (proKey == this.proKey && !artKeyArray.contains(artKey)) {

				Article article = new Article(artKey);
				this.articles.add(article);

				// The article gets the full arrays plus this element's key so it can pick its own
				// rows.
				article.setRows(this.proKey, aezDataArray, artDataArray, prsDataArray, aflDataArray);

				artKeyArray.add(artKey);
			}
		}
	}
}
