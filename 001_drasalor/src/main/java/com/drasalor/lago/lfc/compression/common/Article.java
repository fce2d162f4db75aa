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
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.PrsData;

import java.util.ArrayList;

/**
 * Collects the variant rows of one article within one product, together with its prices and
 * attributes, to group variants with equal content.
 */
public class Article {

	/**
	 * Compare the content of two article rows.
	 * 
	 * @param artData1
	 * @param artData2
	 * @return
	 */
	public static boolean CompareContent(ArtData artData1, ArtData artData2) {
		boolean bEquel = true;
		// Stops at the first differing field. The field count comes from artData1, so both rows
		// must share one layout.
		for (int nInx = 0; bEquel && nInx < artData1.numFields(); nInx++) {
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
				// The indexes listed above are skipped, so rows that differ only there count as
				// equal.
				bEquel = FieldComparator.equalsField(artData1, artData2, nInx);
			}
		}
		return bEquel;
	}

	private int artKey;
	private ArrayList<ArtData> artDataArray;
	private ArrayList<Price> prices;
	private ArrayList<Attribute> attributes;

	public Article(int artKey) {
		this.artKey = artKey;
		artDataArray = new ArrayList<ArtData>();
		prices = new ArrayList<Price>();
		attributes = new ArrayList<Attribute>();
	}

	public void clear() {
		artDataArray.clear();
		prices.clear();
		attributes.clear();
	}

	/**
	 * Collect the variants of this article with equal content into equList.
	 * 
	 * @param equList
	 * @param loggingHandler
	 */
	public void GetEquList(EquList equList, ILoggingHandler loggingHandler) {
		StringBuilder traceStringBuf = null;
		// compare each artData with all others and store the result in equList
		for (int nInx = 0; nInx < artDataArray.size(); ++nInx) {
			ArtData artData1 = artDataArray.get(nInx);
			// collect all kavKeys with same contant
			IntArray array = new IntArray();
			for (int nIny = 0; nIny < artDataArray.size(); ++nIny) {
				ArtData artData2 = artDataArray.get(nIny);
				// The row's own key is always added, so each group holds at least one variant.
				if (nInx == nIny || CompareContent(artData1, artData2))
					array.addUni(artData2.getArtkavkeyi());
			}

			// store the occurrences in equList
			if (array.size() != 0) {
				if (loggingHandler != null) {
					traceStringBuf = new StringBuilder("\nART " );
					traceStringBuf.append(": ");
					traceStringBuf.append(Integer.toString(artKey));
					traceStringBuf.append(" ");
					for (int nInz = 0; nInz < array.size(); ++nInz) {
						traceStringBuf.append(Integer.toString(array.get(nInz)));
						if (nInz+1 < array.size())
							traceStringBuf.append(",");
					}
					loggingHandler.log(traceStringBuf.toString());
				}

				// One group is added per row, so n rows with equal content yield n groups with the
				// same keys.
				equList.add(array);
			}
		}

		// process sub classes
		for (int nInx = 0; nInx < prices.size(); nInx++) {
			Price price = prices.get(nInx);
			price.GetEquList(equList, loggingHandler);
		}
		for (int nInx = 0; nInx < attributes.size(); nInx++) {
			Attribute attribute = attributes.get(nInx);
			attribute.GetEquList(equList, loggingHandler);
		}
	}

	/**
	 * Load Data for article and all underlying into subclasses.
	 * 
	 * @param proKey
	 * @param aezDataArray
	 * @param artDataArray
	 * @param prsDataArray
	 * @param aflDataArray
	 * @throws ComoException
	 */
	public void setRows(int proKey, AezData[] aezDataArray, ArtData[] artDataArray, PrsData[] prsDataArray,
			AflData[] aflDataArray) throws ComoException {

		// Fill ArtData Table
		for (int nInx = 0; aezDataArray != null && nInx < aezDataArray.length; nInx++) {
			// Only rows whose variant appears in an AEZ row for this product and article are
			// taken. A variant listed in several such AEZ rows is added once per listing.
			if (aezDataArray[nInx].getAezprokeyi() == proKey && aezDataArray[nInx].getAezartkeyi() == artKey) {
				for (int nIny = 0; artDataArray != null && nIny < artDataArray.length; nIny++) {
					if (artDataArray[nIny].getArtkeyi() == artKey
							&& artDataArray[nIny].getArtkavkeyi() == aezDataArray[nInx].getAezkavkeyi())
						this.artDataArray.add(artDataArray[nIny]);
				}
			}
		}

		// collect and fill all prices for article
		IntArray prsNumArray = new IntArray();
		for (int nInx = 0; prsDataArray != null && nInx < prsDataArray.length; nInx++) {
			// Shadows the field; inside the branch it equals this.artKey.
			int artKey = prsDataArray[nInx].getPrsartkeyi();
			if (artKey == this.artKey) {
				int prsNum = prsDataArray[nInx].getPrsnums();
				// One Price is created per distinct price number, and Price.setRows scans the full
				// arrays itself.
				if (!prsNumArray.contains(prsNum)) {
					Price price = new Price(artKey, prsNum);
					prices.add(price);
					price.setRows(proKey, aezDataArray, prsDataArray);
					prsNumArray.add(prsNum);
				}
			}
		}

		// collect and fill all attributes for article
		IntArray ftyKeyArray = new IntArray();
		for (int nInx = 0; aflDataArray != null && nInx < aflDataArray.length; nInx++) {
			int artKey = aflDataArray[nInx].getAflartkeyi();
			if (artKey == this.artKey) {
				int ftyKey = aflDataArray[nInx].getAflftykeyi();
				// One Attribute is created per distinct ftyKey, and Attribute.setRows scans the
				// full arrays itself.
				if (!ftyKeyArray.contains(ftyKey)) {
					Attribute attribute = new Attribute(artKey, ftyKey);
					attributes.add(attribute);
					attribute.setRows(proKey, aezDataArray, aflDataArray);
					ftyKeyArray.add(ftyKey);
				}
			}
		}

	}

	public void compress(ICompressorDataModifier dataModifier, ILoggingHandler loggingHandler, EquList equList, boolean deleteArtcile) throws ComoException {
		// Reduce artical entries
		if ( deleteArtcile ) {
			for ( int nInx = 0; nInx < artDataArray.size(); nInx++)
			{
				ArtData artData = artDataArray.get(nInx);
				IntArray array = equList.find( artData.getArtkavkeyi());
				// The first key of the variant's group is kept, and every other variant in that
				// group has its article row deleted. A variant in no group is kept. artDataArray
				// itself is not changed.
				if ( array != null && artData.getArtkavkeyi() != array.get(0))
				{
					ArtKeyObj artKey = new ArtKeyObj( artData.getArtkeyi(), artData.getArtkavkeyi());
					dataModifier.deleteArticle(artKey);
					if (loggingHandler != null) {
						String traceString = new String("\nDelete article ");
						traceString += " article: ";
						traceString += Integer.toString(artKey.getArtkeyi());
						traceString += " variant: ";
						traceString += Integer.toString(artKey.getArtkavkeyi());
						loggingHandler.log(traceString);
					}
				}
			}
		}

	}
}
