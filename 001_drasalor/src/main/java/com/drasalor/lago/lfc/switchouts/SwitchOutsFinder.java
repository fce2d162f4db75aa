package com.drasalor.lago.lfc.switchouts;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.PageRange;
import com.drasalor.lago.lfc.compression2.EquList;
import com.drasalor.lago.lfc.compression2.model.CompressorDocument;
import com.drasalor.lago.lfc.compression2.model.CompressorDocumentBuilder;
import com.drasalor.lago.lfc.compression2.model.CompressorDocumentBuilderFactory;
import com.drasalor.lago.lfc.compression2.model.CompressorDocumentData;
import com.drasalor.lago.lfc.compression2.model.CompressorStep;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DveData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.RakKeyObj;
import com.drasalor.lago.model.enums.DveLevelEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Detects switch outs by running the compressor on base and switch out variant rows, element by
 * element and category by category.
 */
public class SwitchOutsFinder {

	private final SwitchOutsDataProvider dataProvider;

	public SwitchOutsFinder(final SwitchOutsDataProvider dataProvider) {
		super();
		this.dataProvider = dataProvider;
	}

	/**
	 * Find all switch outs for the requested page range, and automatically detect
	 * corresponding variants.
	 * 
	 * @param dveDataList
	 * @param pageRange
	 * @return
	 * @throws ComoException
	 */
	public List<SwitchOuts> getSwitchOuts(List<DveData> dveDataList, final PageRange pageRange) throws ComoException {

		{
			// Collects the variants of LEVEL_1 rows whose two variant keys are equal.
			Set<KavKeyObj> contentHeads = new HashSet<KavKeyObj>();
			for (DveData dveData : dveDataList) {
				if (dveData.getDvelvls() == DveLevelEnum.LEVEL_1.value
						&& dveData.getDvekavkeyi() == dveData.getDvekvekeyi()) {
					contentHeads.add(new KavKeyObj(dveData.getDvekavkeyi()));
				}
			}

			List<SwitchOuts> switchOuts = new ArrayList<SwitchOuts>();
			for (DveData dveData : dveDataList) {
				// A LEVEL_0 row with differing keys pairs a base variant with the variant in
				// dvekvekeyi. The pair is examined only if that variant was collected above,
				// giving one SwitchOuts per pair.
				if (dveData.getDvelvls() == DveLevelEnum.LEVEL_0.value
						&& dveData.getDvekavkeyi() != dveData.getDvekvekeyi()) {
					KavKeyObj eqKav = new KavKeyObj(dveData.getDvekvekeyi());
					if (contentHeads.contains(eqKav)) {
						KavKeyObj baseVariantKey = new KavKeyObj(dveData.getDvekavkeyi());

						switchOuts.add(getSwitchOuts(baseVariantKey, eqKav, pageRange));
					}
				}
			}
			return switchOuts;
		}

	}

	/**
	 * Find all switch outs for the requested page range between base variant
	 * and switch out variant.
	 * 
	 * @param baseVariantKey
	 * @param switchOutVariantKey
	 * @param pageRange
	 * @return
	 * @throws ComoException
	 */
	public SwitchOuts getSwitchOuts(final KavKeyObj baseVariantKey, final KavKeyObj switchOutVariantKey,
			final PageRange pageRange)
			throws ComoException {
		List<SwitchOut> switchOuts = new ArrayList<SwitchOut>();

		Set<AtyKeyObj> ignoreAtyKeys = null;
		// A null result leaves the ignore set null, and null is passed on to the comparison.
		AtyKeyObj[] atyKeys = dataProvider.getIgnoreAtyKeys();
		if (atyKeys != null) {
			ignoreAtyKeys = new HashSet<AtyKeyObj>(Arrays.asList(atyKeys));
		}
		Set<RakKeyObj> ignoreRakKeys = null;
		RakKeyObj[] rakKeys = dataProvider.getIgnoreRakKeys();
		if (rakKeys != null) {
			ignoreRakKeys = new HashSet<RakKeyObj>(Arrays.asList(rakKeys));
		}

		// get product elements that belong to two variants
		// and are within the requested range
		// elements can also bleed into the requested range from outside
		// but their offset or position in range does not matter

		Set<Integer> elementBaseKeys = new HashSet<Integer>();

		// Empty during the ELEMENT pass. It is filled only after elements have been loaded.
		Set<ProKeyObj> proKeyArr = new HashSet<ProKeyObj>(); // prokeyi-kavkeyi pairs

		SwitchOut.Category category = SwitchOut.Category.ELEMENT;

		DokData[] dokDataArr = new DokData[] { new DokData(), new DokData() };
		dokDataArr[0].setDokkavkeyi(baseVariantKey.getKavkeyi());
		dokDataArr[1].setDokkavkeyi(switchOutVariantKey.getKavkeyi());
		// Categories not loaded yet contribute no rows. Arrays already loaded stay filled, so each
		// later pass compares the earlier categories' data as well.
		ProData[] proDataArr = new ProData[0];
		ArtData[] artDataArr = new ArtData[0];
		AezData[] aezDataArr = new AezData[0];
		PrsData[] prsDataArr = new PrsData[0];
		AflData[] aflDataArr = new AflData[0];
		KomData[] komDataArr = new KomData[0];
		CompressorDocument zDoc = null;
		// Taken from the last element loaded. It stays 0 when no element is found.
		int nKatKey = 0;
		// compare category by category, starting with the elements
		do {

			// load data from database for category
			SwitchOut.Category nextCategory;
			// Pass order is ELEMENT, ARTICLE, PRICE, PROPERTY, COMPONENT, which differs from the
			// enum's declaration order.
			switch (category) {
				case ELEMENT:
					proDataArr = dataProvider.getElements(baseVariantKey, switchOutVariantKey, pageRange);
					for (ProData proData : proDataArr) {
						elementBaseKeys.add(proData.getProkeyi());
						nKatKey = proData.getProkatkeyi();
					}
					nextCategory = SwitchOut.Category.ARTICLE;
					break;
				case ARTICLE:
					aezDataArr = dataProvider.getArticleAssignments(proKeyArr);
					artDataArr = dataProvider.getArticles(proKeyArr);
					nextCategory = SwitchOut.Category.PRICE;
					break;
				case PRICE:
					prsDataArr = dataProvider.getPrices(proKeyArr);
					nextCategory = SwitchOut.Category.PROPERTY;
					break;
				case PROPERTY:
					aflDataArr = dataProvider.getProperties(proKeyArr);
					nextCategory = SwitchOut.Category.COMPONENT;
					break;
				case COMPONENT:
					komDataArr = dataProvider.getLocalComponents(proKeyArr);
					nextCategory = null;
					break;
				default:
					throw new IllegalArgumentException("Unknown category: " + category);
			}
			// Built once, after the element load so the catalog key is known, and reused for every
			// category.
			if (zDoc == null) {
				CompressorDocumentBuilderFactory factory = new CompressorDocumentBuilderFactory(dataProvider);
				CompressorDocumentBuilder builder = factory.newCompressorDocumentBuilder();
				zDoc = builder.newDocument(0, nKatKey, pageRange.getFirstPage(), pageRange.getLastPage());
			}
			// find level compression as base line, and compare each element individually,
			// using comparison at same level
			doSwitchOutLevel(switchOuts, zDoc, ignoreAtyKeys, ignoreRakKeys, dokDataArr, proDataArr, komDataArr,
					aezDataArr, artDataArr, prsDataArr, aflDataArr, elementBaseKeys, category);
			category = nextCategory;
			// for the next category, assemble the still compressible data set
			proKeyArr.clear();
			// Only elements without a switch out so far are reloaded for the next category. Both
			// variant rows of such an element give two key pairs.
			for (ProData proData : proDataArr) {
				if (elementBaseKeys.contains(proData.getProkeyi())) {
					proKeyArr.add(proData.createKeyObj());
				}
			}
			// as long as elements without switch out remain, compare
			// next category
		} while ((elementBaseKeys.size() > 0) && (category != null));
		return new SwitchOuts(baseVariantKey, switchOutVariantKey, pageRange, switchOuts);

	}

	/**
	 * Compare each element with compressor step 0, and with step 1 if step 0
	 * finds no difference
	 * 
	 * @param switchOuts
	 * @param zDoc
	 * @param atyKeys
	 * @param rakKeys
	 * @param dokDataArr
	 * @param proDataArr
	 * @param komDataArr
	 * @param aezDataArr
	 * @param artDataArr
	 * @param prsDataArr
	 * @param aflDataArr
	 * @param elementBaseKeys
	 * @param category
	 * @throws ComoException
	 */
	private void doSwitchOutLevel(List<SwitchOut> switchOuts, final CompressorDocument zDoc, final Set<AtyKeyObj> atyKeys, final Set<RakKeyObj> rakKeys,
			final DokData[] dokDataArr,
			final ProData[] proDataArr, final KomData[] komDataArr, final AezData[] aezDataArr, final ArtData[] artDataArr, final PrsData[] prsDataArr,
			final AflData[] aflDataArr, final Set<Integer> elementBaseKeys, final SwitchOut.Category category)
			throws ComoException {
		// One data object is reused for all elements, so only the current element's rows are kept
		// in it.
		CompressorDocumentData data = new CompressorDocumentData();
		data.setRows(dokDataArr, new DveData[0], new ProData[0], null, komDataArr, aezDataArr, artDataArr,
				prsDataArr, aflDataArr, null, null, null, null);
		Iterator<Integer> iter = elementBaseKeys.iterator();
		while (iter.hasNext()) {
			int proKey = iter.next();
			/*
			 * hand over current element and its article assignments
			 * to compare base and switch out variant
			 */
			int rasterFieldNumber = 0;
			short pageOffset = 0;
			for (ProData proData : proDataArr) {
				if (proData.getProkeyi() == proKey) {
					data.addProData(proData);
					// When both variants hold the element, the values of the last matching row
					// remain.
					rasterFieldNumber = proData.getProrfns();
					// Example: prosnei 12, prosnrs 1 and start page 10 give an offset of 3.
					pageOffset = (short) ((proData.getProsnei() + proData.getProsnrs()) - zDoc.getStartPage());
				} else {
					data.removeProData(proData);
				}
			}
			// Clearing first keeps the previous element's rows out of this comparison.
			zDoc.clear();
			zDoc.setRows(data, dataProvider.getIgnoreProFields(), false, false);
			EquList equList = new EquList();
			DveLevelEnum level;
			level = DveLevelEnum.LEVEL_0;
			zDoc.getEquList(CompressorStep.COMPRESSORSTEP_0, atyKeys, rakKeys, dataProvider.getCompressEmptyVariants(),
					equList, dataProvider.getCompressAllElemenets(), null);
			// Step 0 giving at most one group means no difference at that level, so step 1 is
			// tried, passing the same EquList again.
			if (1 >= equList.get().size()) {
				level = DveLevelEnum.LEVEL_1;
				zDoc.getEquList(CompressorStep.COMPRESSORSTEP_1, atyKeys, rakKeys,
						dataProvider.getCompressEmptyVariants(),
						equList, dataProvider.getCompressAllElemenets(), null);
			}

			// More than one group means the variants differ, and level records the step that found
			// it.
			if (equList.get().size() > 1) {
				// element has switch out at given level
				switchOuts.add(
						new SwitchOut(proKey, rasterFieldNumber, pageOffset, category, level));
				// remove from further possible compression
				iter.remove();
			}
		}
	}

}
