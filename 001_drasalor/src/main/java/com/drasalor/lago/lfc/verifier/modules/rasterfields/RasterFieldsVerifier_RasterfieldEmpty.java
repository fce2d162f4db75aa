package com.drasalor.lago.lfc.verifier.modules.rasterfields;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.document.page.PageLoader;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.verifier.Verification;
import com.drasalor.lago.lfc.verifier.VerificationCategoryEnum;
import com.drasalor.lago.lfc.verifier.VerificationContext;
import com.drasalor.lago.lfc.verifier.VerificationResult;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.RasData;
import com.drasalor.lago.model.datasets.RasKeyObj;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.datasets.RfpData;
import com.drasalor.lago.model.enums.ElementDeletionStatusEnum;
import com.drasalor.lago.model.enums.PageLayoutTypeEnum;
import com.drasalor.lago.model.enums.RfaFlags;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The verifier checks page layouts for the correct use of the rasterfields. There are two cases which can be checked:
 * <ul>
 * <li>First case: There is at least one rasterfield of the page layout of a document page which is not used by any
 * pro-element on that page</li>
 * <li>Second case: There is at least one page which uses a rasterfield more than once</li>
 * </ul>
 *
 *
 */
public class RasterFieldsVerifier_RasterfieldEmpty extends Verification {

	/**
	 * The rasterfield numbers reported are unused or multiply used fields, per page, against the
	 * page's layout after document-specific field changes.
	 */
	private final VerificationContext verificationContext;
	Set<ProData> theElements;
	/**
	 * Rasterfield number which is special for the page-element
	 */
	int pageElementRasterFieldNumber = 0;

	/**
	 * Constructor of this verifier.
	 * @param sqlAcc
	 * @param context
	 * @throws ComoException
	 */
	public RasterFieldsVerifier_RasterfieldEmpty(SQLAccess sqlAcc, VerificationContext context ) throws ComoException {
		super(sqlAcc, context);
		verificationContext = context;
		// Read the rasterfieldnumber which must be used for the page-element:
		IAccessor accessor = LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAcc).getGlobalCentralConfigAccessor();
		try {
			// If the config value cannot be read, the error is logged and the field stays 0.
			// Fields numbered 0 are then the ones skipped as page-element fields.
			pageElementRasterFieldNumber = accessor.getIntValue("LAGO", "Elements","PageElementRasterFieldNumber", 0);
		} catch (ComoException e) {
			Logger.APPLICATION.error("Unable to read central config value that defines the rasterfield number to use for the page element (Lago/Elements/PageElementRasterFieldNumber). 0 will  be used as default.",e);
		}
		Logger.APPLICATION.log("Use " + pageElementRasterFieldNumber + " as rasterfield number for page elements.");
	}

	/**
	 * Do the verification
	 * @return an Array of VerificationResult
	 *
	 */
	@Override
	public VerificationResult[] run() throws ComoException {
		List<VerificationResult> verifierResult = new ArrayList<VerificationResult>();
		List<DokData> dokDatas = new ArrayList<DokData>();
		// With no selected variants no documents are read, and the method returns an empty array.
		if(verificationContext.kavkeys.length != 0){// check the selected variants only!
			String command = "SELECT %A FROM DOK WHERE " + verificationContext.createWorkpageRangesClause("doksnei", "doksnli") + " AND dokkavkeyi IN %KAVS% ORDER BY doksnei";

			String str_ListOfKavKeys = "(";
			for (KavKeyObj k : verificationContext.kavkeys) {
				str_ListOfKavKeys += k.getKavkeyi() + ",";
			}
			if (str_ListOfKavKeys.length() > 0)
				str_ListOfKavKeys = str_ListOfKavKeys.substring(0, str_ListOfKavKeys.length() - 1);
			str_ListOfKavKeys += ")";
			command = StringTools.searchAndReplace(command, "%KAVS%", str_ListOfKavKeys);

			DokData dokData = new DokData();
			sqlAcc.compile(DataHandler.parseSQL(dokData, command, null, null, false));
			sqlAcc.execute();
			while (DataHandler.fetchRow(dokData, sqlAcc, null)) {
				// dokData is the fetch buffer that is overwritten on each row, so each stored
				// entry must be a clone.
				dokDatas.add(dokData.clone());
			}
			sqlAcc.endSelect();
		}
		if(dokDatas.isEmpty()){
			return verifierResult.toArray(new VerificationResult[verifierResult
			                                                     .size()]);
		}
		//PRO-Elements which belong to specified documents and are not deleted:
		theElements = new HashSet<ProData>();

		String doks ="";
		for(DokData dok : dokDatas)
		{
			// One overlap condition per document, joined by OR: pro start <= document end, pro end
			// >= document start, and the same variant. The final two characters, the trailing
			// "OR", are cut off. Two documents give "( … ) OR ( … ) ".
			doks+=" ( prosnei <= "+dok.getDoksnli() + " AND prosnli >= " + dok.getDoksnei()+  " AND prokavkeyi = " + dok.getDokkavkeyi() + " )";
			doks+=(" OR");
		}
		if(doks.length() > 1)
			doks = doks.substring(0, doks.length()-2);

		String command = "SELECT %A FROM pro WHERE %DOK%";
		command = StringTools.searchAndReplace(command, "%DOK%", doks);
		ProData proData  = new ProData();
		sqlAcc.compile(DataHandler.parseSQL(proData, command, null, null, false));
		sqlAcc.execute();
		while (DataHandler.fetchRow(proData, sqlAcc, null)) {
			// Only active elements are kept, cloned because proData is the reused fetch buffer.
			if(proData.getProdels() == ElementDeletionStatusEnum.Active.value)
			{
				theElements.add(proData.clone());
			}
		}

		for(DokData dok : dokDatas)
		{
			DpgData lastPage = null;
			// The rasterfields of the page layout of the previous page:
			List<RfpData> rfpsForRasPrevPage = null;
			List<DpgData> dpgDatas = Arrays.asList(PageLoader.loadDocumentPages(sqlAcc, dok.createKeyObj()));
			for(DpgData dpgData : dpgDatas)
			{

				// A page without a layout still becomes lastPage. It does not replace
				// rfpsForRasPrevPage, which keeps the fields of the last page that had a layout.
				if (dpgData.getDpgraskeyi() == 0)
				{
					/* There is no page layout specified */
					lastPage=dpgData;
					continue;
				}
				RasKeyObj rasKey = new RasKeyObj (dpgData.getDpgraskeyi() );
				DataSetLoader loader = new DataSetLoader(sqlAcc);
				RasData rasData = (RasData) loader.load(rasKey);
				// An unloadable layout is skipped without updating lastPage.
				if(null == rasData)
				{
					continue;
				}
				List<RfpData> rfpsForRas = getRfpDatasetsForPageLayout(rasData);
				List<RfaData> rasterFieldChanges = getRasterFieldChanges(dok.createKeyObj(),dpgData.getDpgsnrs());
				// The layout's own fields are adjusted by the RFA changes of this document and
				// page offset before any check.
				rfpsForRas = applyChanges(rfpsForRas, rasterFieldChanges);

				List<ProData> elementsOfPageLayoutAndDocumentPage = getElementsForPageLayoutAndDocumentPage(dpgData, rasData, theElements, dok, rfpsForRas, rfpsForRasPrevPage);
				// Set only after the element lookup, so that lookup still sees the previous page's
				// fields.
				rfpsForRasPrevPage = rfpsForRas;
				// The second page (offset 1) of a document is skipped when it has no elements,
				// shares a spread layout with the previous page, and the previous page has the
				// same layout. lastPage is then not advanced.
				if(elementsOfPageLayoutAndDocumentPage.isEmpty() && dpgData.getDpgsnrs() == 1 && rasData.getRastyps() == PageLayoutTypeEnum.RASTPAGE_TYPE_BOTH.value
						&& lastPage != null && lastPage.getDpgraskeyi() == dpgData.getDpgraskeyi() ){
					Logger.APPLICATION.info("There seems to be a problem with the page layout: " +
							"On a double page (p. "+dok.getDoksnei()+" - p. "+dok.getDoksnli()+" [ "+String.valueOf(dok.createKeyObj()) + " ]) " +
							"a double page layout is assigned to both pages and the verifier can't find any elements assigned to the last page of the double page." +
							" For those cases, the check is skipped.");
					continue;
				}
				List<Integer> emptyFields = getNotUsedRasterfieldsNumbers(rfpsForRas, elementsOfPageLayoutAndDocumentPage);
				if(emptyFields.size() > 0)
				{
					String fields = "";
					for(Integer field : emptyFields)
					{
						fields+=field + ", ";
					}
					// Strips the trailing ", ". For example, fields 3 and 5 become "3, 5".
					if(fields.length() > 2)
						fields = fields.substring(0, fields.length()-2);
					// The reported page range runs from the document start to this page. For
					// example, doksnei 12 and dpgsnrs 1 give 12–13.
					verifierResult.add(new VerificationResult(VerificationCategoryEnum.DOCUMENT,rasData.createKeyObj(),
							rasData.getRasbezc(),
							new KavKeyObj[]{new KavKeyObj(dok.getDokkavkeyi())},dok.getDoksnei(), dok.getDoksnei()+dpgData.getDpgsnrs(),
							RasterFieldsVerifierRes.MESSAGE_NOT_USED_RASTERFIELDS
							.getLocalizedString(context.locale())+" "+fields));
				}
				List<Integer> multiUsedFields = getMultiplyUsedRasterfieldsNumbers(rfpsForRas, elementsOfPageLayoutAndDocumentPage);
				if(multiUsedFields.size() > 0)
				{
					String fields = "";
					for(Integer field : multiUsedFields)
					{
						fields+=field + ", ";
					}
					if(fields.length() > 2)
						fields = fields.substring(0, fields.length()-2);
					verifierResult.add(new VerificationResult(VerificationCategoryEnum.DOCUMENT,rasData.createKeyObj(),
							rasData.getRasbezc(),
							new KavKeyObj[]{new KavKeyObj(dok.getDokkavkeyi())},dok.getDoksnei(), dok.getDoksnei()+dpgData.getDpgsnrs(),
							RasterFieldsVerifierRes.MESSAGE_RASTERFIELD_MULTIPLY_USED
							.getLocalizedString(context.locale())+" "+fields));
				}
				lastPage=dpgData;
			}
		}
		return verifierResult.toArray(new VerificationResult[verifierResult
		                                                     .size()]);
	}

	/**
	 * Apply the changes saved in rasterFieldChanges to the rasterfields defined in rfpsForRas.
	 * The list rfpsForRas itself is not changed; a new list with the changes applied is returned.
	 * Only the removed or added rasterfields must be handled by this method.
	 * @param rfpsForRas the rasterfields of a particular pagelayout
	 * @param rasterFieldChanges the rasterfield changes for a particular {@link DokKeyObj} and DPG.snrs
	 * @return a new list of the rasterfields of rfpsForRas with rasterFieldChanges applied.
	 */
	private List<RfpData> applyChanges(List<RfpData> rfpsForRas,
			List<RfaData> rasterFieldChanges) {

		List<RfpData> filtered = new ArrayList<RfpData>();

		for(RfpData rfp : rfpsForRas){
			boolean deleted = false;
			for(RfaData rfa : rasterFieldChanges){
				// A layout field is dropped only when an RFA record with the REMOVED flag matches
				// both its raf key and its number.
				if(rfp.getRfprafkeyi() == rfa.getRfarafkeyi() && rfp.getRfprfns() ==  rfa.getRfarfns() && FlagTools.isFlag(rfa.getRfaflgi(), RfaFlags.REMOVED_FIELD.value)){
					deleted = true;
					break;
				}
			}
			if(deleted == false)
			{
				filtered.add(rfp);
			}
		}
		// process only added fields
		for(RfaData rfa : rasterFieldChanges){
			// A record flagged both ADDED and REMOVED acts only as a removal. An added field
			// carries just its number and raf key.
			if(FlagTools.isFlag(rfa.getRfaflgi(), RfaFlags.ADDED_FIELD.value) && !FlagTools.isFlag(rfa.getRfaflgi(), RfaFlags.REMOVED_FIELD.value)){
				RfpData newRasterField = new RfpData();
				newRasterField.setRfprfns(rfa.getRfarfns());
				newRasterField.setRfprafkeyi(rfa.getRfarafkeyi());
				filtered.add(newRasterField);
			}
		}
		return filtered;
	}

	/**
	 * Return a list of RFA datasets for the given document and page offset
	 *
	 * @throws ComoException
	 */
	private List<RfaData>	getRasterFieldChanges(DokKeyObj dokKey, short pageOffset) throws ComoException
	{
		// pageOffset is the page's dpgsnrs, the page position relative to the document start, not
		// an absolute page number.
		String command = "SELECT %A FROM rfa WHERE rfadokkeyi=:1 AND rfakavkeyi=:2 AND rfasnrs=:3 ORDER BY rfarfns";
		RfaData rfaData = new RfaData();
		sqlAcc.compile(DataHandler.parseSQL(rfaData, command, null, null, false));
		sqlAcc.bind(0,dokKey.getDokkeyi());
		sqlAcc.bind(1,dokKey.getDokkavkeyi());
		sqlAcc.bind(2,pageOffset);
		sqlAcc.execute();
		List<RfaData> rfasForDok = new ArrayList<RfaData>();
		while (DataHandler.fetchRow(rfaData, sqlAcc, null)) {
			rfasForDok.add(rfaData.clone());
		}
		return rfasForDok;
	}

	/**
	 * Return a list of rfps for the layoutspec.
	 *
	 * @param rasData
	 * @return a list of rfps for the layoutspec.
	 * @throws ComoException
	 */
	private List<RfpData> getRfpDatasetsForPageLayout(RasData rasData)
			throws ComoException {
		// Fetch the RfpData for the PageLayout rasData
		String command = " SELECT %A FROM RFP WHERE RFPRASKEYI=:1 ORDER BY RFPRFNS";
		RfpData rfpData = new RfpData();
		sqlAcc.compile(DataHandler.parseSQL(rfpData, command, null, null, false));
		sqlAcc.bind(0, rasData.getRaskeyi());
		sqlAcc.execute();
		List<RfpData> rfpsForRas = new ArrayList<RfpData>();
		while (DataHandler.fetchRow(rfpData, sqlAcc, null)) {
			rfpsForRas.add(rfpData.clone());
		}
		return rfpsForRas;
	}

	/**
	 * Return a list of rasterfield-numbers which are not used by the elements on the page-layout and document-page
	 *
	 * @param rfpsForRas a list of rfps which are used by the page-layout-element
	 * @param elementsOfPageLayout the elements which are assigned to the rfps.
	 * @return a list of rasterfield-numbers which are not used by the elements on the page-layout and document-page
	 *
	 */
	private List<Integer> getNotUsedRasterfieldsNumbers( List<RfpData> rfpsForRas , List<ProData> elementsOfPageLayout)
	{
		List<Integer> notUsedRasterfieldNumbers = new ArrayList<Integer>();
		for(RfpData rfp : rfpsForRas)
		{
			boolean rasterfieldNumberUsed = false;
			// Ignore the rasterfield-number if it is defined as number for the page-element:
			if(rfp.getRfprfns() == pageElementRasterFieldNumber){
				continue;
			}
			for(ProData pro : elementsOfPageLayout)
			{
				// Matching is by rasterfield number only. Each unused number is listed once, even
				// if several layout fields share it.
				if(rfp.getRfprfns() == pro.getProrfns()){
					rasterfieldNumberUsed = true;
					break;
				}
			}
			if(!rasterfieldNumberUsed)
			{
				int rasterFieldNumber = rfp.getRfprfns();
				if(!notUsedRasterfieldNumbers.contains(rasterFieldNumber))
					notUsedRasterfieldNumbers.add(rasterFieldNumber);
			}
		}
		return notUsedRasterfieldNumbers;
	}

	/**
	 * Return rasterfield-numbers which are assigned to elements on the page-layout and document-page more than once.
	 * @param rfpsForRas a list of rfps which are used by the page-layout-element
	 * @param elementsOfPageLayout the elements which are assigned to the rfps.
	 * @return a list of rasterfield-numbers which are assigned to elements on the page-layout and document-page more than once.
	 */
	private List<Integer> getMultiplyUsedRasterfieldsNumbers( List<RfpData> rfpsForRas , List<ProData> elementsOfPageLayout)
	{
		List<Integer> multiUsed = new ArrayList<Integer>();
		for(RfpData rfp : rfpsForRas)
		{
			final int field = rfp.getRfprfns();
			int timesUsed = 0;
			// Ignore the rasterfield-number if it is defined as number for the page-element:
			if(field == pageElementRasterFieldNumber){
				continue;
			}
			// Counts distinct elements of this page with the same number. For example, two
			// elements on field 4 report 4 once.
			for(ProData pro : elementsOfPageLayout)
			{
				if(field == pro.getProrfns()){
					timesUsed++;
				}
			}
			if(timesUsed > 1)
			{
				if(!multiUsed.contains(field))
					multiUsed.add(field);
			}
		}
		return multiUsed;
	}

	/**
	 * Return all pro elements related to the rasData, the absolute page number dpg and the document, belonging to the dpg.
	 * @param dpg the document page
	 * @param rasData the page layout of the document page
	 * @param elements the candidate pro elements
	 * @param dokOfDpg the document the dpg belongs to
	 * @param rfpsForRas the rasterfields of the page layout of the dpg
	 * @param rfpsForLeftSideRas the rasterfields of the page layout of the previous page, or null
	 * @throws ComoException
	 */
	private List<ProData> getElementsForPageLayoutAndDocumentPage(DpgData dpg,
			RasData rasData, Set<ProData> elements, DokData dokOfDpg, List<RfpData> rfpsForRas, List<RfpData> rfpsForLeftSideRas) throws ComoException {
		Set<ProData> elementsData = new HashSet<ProData>();
		// Absolute page = document start + page offset. For example, doksnei 12 and dpgsnrs 1 give
		// page 13.
		int absoultePageOfDpg = dokOfDpg.getDoksnei() + dpg.getDpgsnrs();
		for(ProData element : elements)
		{
			// Elements of other variants are ignored, including elements of variant 0.
			if(element.getProkavkeyi() != dpg.getDpgkavkeyi())
				// Only for the specified main variant:
				continue;
			if (rasData.getRastyps() != PageLayoutTypeEnum.RASTPAGE_TYPE_BOTH.value ) {
				// For non-spread layouts, an element on a single page counts only on that page.
				if (element.getProsnei() == element.getProsnli() && element.getProsnei() == absoultePageOfDpg) {
					// Element is on the page, beloning to the given dpg
					// element starts and ends on the same page. only add if element is on right page
					elementsData.add(element);
				} else if (!(element.getProsnei() == element.getProsnli())&& element.getProsnei() == absoultePageOfDpg){
					// element starts on the right page, but does not end there
					if (rasterFieldNumberMatch(element, rfpsForRas))
						// if ras is defined for startpage, use ras of startpage
						elementsData.add(element);
				} else if (!(element.getProsnei() == element.getProsnli()) && element.getProsnei() == absoultePageOfDpg - 1 && rfpsForLeftSideRas != null) {
					// element starts on the left page, but does not end there
					// element will only be shown for that page if ras is defined for the right page
					if (!rasterFieldNumberMatch(element, rfpsForLeftSideRas))
						// if ras is not defined for startpage, use ras of page
						elementsData.add(element);
				}
			} else {
				// Use also elements from the the page belonging to the spread
				if (absoultePageOfDpg == dokOfDpg.getDoksnli()) {
					// This is the right side page of a spread
					if (element.getProsnei() == absoultePageOfDpg) {
						elementsData.add(element);
					}
				} else {
					// This is the left side page of a spread
					if (element.getProsnei() == absoultePageOfDpg && element.getProsnli() == absoultePageOfDpg + 1) {
						elementsData.add(element);
					}
				}
			}
		}
		// Built from a set, so each element appears at most once. The order is not defined.
		return new ArrayList<ProData>(elementsData);
	}


	/**
	 * checks, if the element has the same rasterfield-number as one of the rfps. Returns true, if there is one
	 * match - means: if rfp elements exist and element has rasterfield-number in any of the rfp rasterfield-numbers
	 * @param element ProData element to check
	 * @param rfps List of RFP Elements to check
	 * @return true, if rasterfield-number of element also exists in any of the rasterfield-number of the rfp elements
	 */
	private boolean rasterFieldNumberMatch(ProData element, List<RfpData> rfps) {
		// An empty field list always gives false.
		for (RfpData r : rfps) {
			if (element.getProrfns() == r.getRfprfns())
				return true;
		}
		return false;
	}

}
