/*
 * Provides element checks: elements that are not placed, elements with more than one article, and
 * multi-article elements whose article prices repeat or differ. eleNotPlaced and eleMultiArt build
 * SQL containing a %KAVS% placeholder and pass it to getElements_Requestor, which fills in the
 * context's variant keys and maps each row to an ELEMENT result. The four price checks all go
 * through eleMultiArtCheckForSamePrices, which reruns eleMultiArt and then loads articles and
 * prices in batches. All queries run one after another on the shared sqlAcc, and each select is
 * ended with endSelect before the next compile.
 */
package com.drasalor.lago.lfc.verifier.modules.elements;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.verifier.Verification;
import com.drasalor.lago.lfc.verifier.VerificationCategoryEnum;
import com.drasalor.lago.lfc.verifier.VerificationContext;
import com.drasalor.lago.lfc.verifier.VerificationResult;
import com.drasalor.lago.model.datasets.AezKeyObj;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsKeyObj;
import com.drasalor.lago.model.enums.ElementDeletionStatusEnum;
import com.drasalor.lago.model.enums.ElementKindEnum;
import com.drasalor.lago.model.enums.ElementPlacementStatusEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

abstract class ElementsVerifierImpl extends Verification {
	private final VerificationContext verificationContext;
	
	protected ElementsVerifierImpl(SQLAccess sqlAcc, VerificationContext context) throws ComoException {
		super(sqlAcc, context);
		this.verificationContext = context;
	}

	/**
	 * Reports elements whose propfgs is not Placed, leaving out page-kind elements and elements
	 * marked for deletion. An element must overlap some dok row of the same variant, meaning the
	 * range doksnei..doksnli intersects prosnei..prosnli. Without a page range in the context,
	 * workPageCheck stays empty and all pages are checked.
	 */
	protected VerificationResult[] eleNotPlaced() throws ComoException {
		String workPageCheck = "";
		if (verificationContext.isPageRangeSet()) {
			workPageCheck = verificationContext.createWorkpageRangesClause("prosnei", "prosnli");
			workPageCheck = " AND " + workPageCheck;
		}

		String commandString = " SELECT prokeyi, prokavkeyi, prosnei, prosnli, probezc  FROM pro, dok WHERE NOT ( pro.propfgs = " + ElementPlacementStatusEnum.Placed.value + " ) "
				+ workPageCheck + " AND prokavkeyi IN %KAVS% AND doksnei <= prosnli AND doksnli >= prosnei  AND prokavkeyi = dokkavkeyi  AND NOT ( protyps = " + ElementKindEnum.KIND_PAGE.value
				+ " )  AND NOT ( prodels = " + ElementDeletionStatusEnum.MarkedForDeletion.value + " ) ";

		return getElements_Requestor(commandString, ElementsVerifierRes.MESSAGE_ELE_NOT_PLACED.getLocalizedString(context.locale()));
	}

	protected VerificationResult[] eleMultiArt() throws ComoException {
		String workPageCheck = "";
		if (verificationContext.isPageRangeSet()) {
			workPageCheck = verificationContext.createWorkpageRangesClause("prosnei", "prosnli");
			workPageCheck = " AND " + workPageCheck;
		}

		// The inner query pairs each aez row with its element in the same variant. The middle
		// query counts these pairs per element and variant, and the outer query keeps counts above
		// 1. The column order matches what getElements_Requestor reads.
		String command = " SELECT aezprokeyi, aezkavkeyi, prosnei, prosnli, probezc  FROM (SELECT aezprokeyi, aezkavkeyi, prosnei, prosnli, COUNT(aezprokeyi) AS cnt , probezc FROM (SELECT aezprokeyi, prokavkeyi, aezkavkeyi, prosnei, prosnli, probezc  FROM aez, pro where prokavkeyi IN %KAVS% "
				+ workPageCheck + " AND aezprokeyi = prokeyi AND aezkavkeyi = prokavkeyi) tmp1 GROUP BY aezprokeyi, aezkavkeyi, prosnei, prosnli, probezc) tmp2 WHERE cnt > 1 ";

		return getElements_Requestor(command, ElementsVerifierRes.MESSAGE_ELE_MULTI_ART.getLocalizedString(context.locale()));
	}

	protected VerificationResult[] eleMultiArtVKPriceSame() throws ComoException {
		return eleMultiArtCheckForSamePrices(true, true);
	}

	protected VerificationResult[] eleMultiArtVKPriceDif() throws ComoException {
		return eleMultiArtCheckForSamePrices(false, true);
	}

	protected VerificationResult[] eleMultiArtNormPriceSame() throws ComoException {
		return eleMultiArtCheckForSamePrices(true, false);
	}

	protected VerificationResult[] eleMultiArtNormPriceDif() throws ComoException {
		return eleMultiArtCheckForSamePrices(false, false);
	}

	/**
	 * checkForSamePrices chooses the duplicate test over the difference test, and retailPrice true
	 * reads prsprsc while false reads prsvf1c. Returns null when eleMultiArt finds nothing;
	 * otherwise returns an array, which may be empty.
	 */
	private VerificationResult[] eleMultiArtCheckForSamePrices(boolean checkForSamePrices, boolean retailPrice) throws ComoException {

		List<VerificationResult> result = new ArrayList<VerificationResult>();

		VerificationResult[] eleVerifierResults = eleMultiArt();

		if (eleVerifierResults.length == 0) {
			return null;
		}
		List<ProKeyObj> chummyProKeys = new ArrayList<ProKeyObj>();
		for (VerificationResult vR : eleVerifierResults) {
			// The cast holds because getElements_Requestor builds every object key as a ProKeyObj.
			chummyProKeys.add((ProKeyObj) vR.getObjectKey());
		}

		// The keys are split into one or more IN clauses, each run as its own query, with the
		// results merged into listOfAez and artKeys. artKeys is a set, so an article shared by two
		// elements has its prices loaded once.
		String[] inClauses = SqlTools.getInClauses(chummyProKeys, new SqlTools.DataSetKeyDescriptor(ProKeyObj.class));

		String command = " SELECT aezartkeyi, aezkavkeyi, aezprokeyi FROM aez  WHERE (aezprokeyi, aezkavkeyi) IN %INCLAUSE% ";

		List<AezKeyObj> listOfAez = new ArrayList<AezKeyObj>();
		Set<ArtKeyObj> artKeys = new HashSet<ArtKeyObj>();

		for (String inClause : inClauses) {
			String commandForClause = StringTools.searchAndReplace(command, "%INCLAUSE%", inClause);
			sqlAcc.compile(commandForClause);
			sqlAcc.execute();
			while (sqlAcc.fetch()) {
				int aezartkeyi = sqlAcc.getLongValue(0);
				int aezkavkeyi = sqlAcc.getLongValue(1);
				int aezprokeyi = sqlAcc.getLongValue(2);
				listOfAez.add(new AezKeyObj(aezprokeyi, aezkavkeyi, aezartkeyi));
				artKeys.add(new ArtKeyObj(aezartkeyi, aezkavkeyi));
			}
			sqlAcc.endSelect();
		}

		inClauses = SqlTools.getInClauses(artKeys, new SqlTools.DataSetKeyDescriptor(ArtKeyObj.class));

		if (retailPrice) {
			command = " SELECT prsartkeyi, prskavkeyi, prsnums, prsprsc FROM prs  WHERE (prsartkeyi, prskavkeyi) IN %INCLAUSE% ";
		} else {
			command = " SELECT prsartkeyi, prskavkeyi, prsnums, prsvf1c FROM prs  WHERE (prsartkeyi, prskavkeyi) IN %INCLAUSE% ";
		}

		Map<PrsKeyObj, String> map_PrsKeys_PriceValues = new HashMap<PrsKeyObj, String>();
		for (String inClause : inClauses) {
			String commandForClause = StringTools.searchAndReplace(command, "%INCLAUSE%", inClause);
			sqlAcc.compile(commandForClause);
			sqlAcc.execute();
			while (sqlAcc.fetch()) {
				int prsartkeyi = sqlAcc.getLongValue(0);
				int prskavkeyi = sqlAcc.getLongValue(1);
				short prsnums = sqlAcc.getShortValue(2);
				String thePrice = sqlAcc.getStringValue(3); // str amount value
				// Null or empty prices are dropped. An article without a price therefore adds
				// nothing, and an element none of whose articles has a price gives no result.
				if (thePrice != null && thePrice.length() > 0) {
					map_PrsKeys_PriceValues.put(new PrsKeyObj(prsartkeyi, prskavkeyi, prsnums), thePrice);
				}
			}
			sqlAcc.endSelect();
		}

		Map<ProKeyObj, List<String>> map_ProKeys_prsprsc = new HashMap<ProKeyObj, List<String>>();

		// For each aez row every price key is scanned, and each prsnums of the matching article
		// adds one price to the element's list. An element with article A (1.99 at prsnums 1 and
		// 2) and article B (2.50) collects 1.99, 1.99 and 2.50, in map iteration order.
		for (AezKeyObj aez : listOfAez) {
			ArtKeyObj theArticle = new ArtKeyObj(aez.getAezartkeyi(), aez.getAezkavkeyi());
			Set<PrsKeyObj> keySet = map_PrsKeys_PriceValues.keySet();
			for (PrsKeyObj prsKey : keySet) {
				// do the match -- key match
				if (prsKey.getPrsartkeyi() == theArticle.getArtkeyi() && prsKey.getPrskavkeyi() == theArticle.getArtkavkeyi()) {
					ProKeyObj currProKey = new ProKeyObj(aez.getAezprokeyi(), aez.getAezkavkeyi());
					List<String> listPrsPrscForPro = map_ProKeys_prsprsc.get(currProKey);
					if (listPrsPrscForPro == null) {
						listPrsPrscForPro = new ArrayList<String>();
					}
					listPrsPrscForPro.add(map_PrsKeys_PriceValues.get(prsKey)); // adding the price value
					map_ProKeys_prsprsc.put(currProKey, listPrsPrscForPro);
				}
			}

		}

		Set<ProKeyObj> proKeys = map_ProKeys_prsprsc.keySet();
		DataSetLoader loader = new DataSetLoader(sqlAcc);
		for (ProKeyObj key : proKeys) {
			List<String> prices = map_ProKeys_prsprsc.get(key);
			if (checkForSamePrices) {
				// For that example list containsDuplicates is true, so the element is reported
				// with the list appended, e.g. ": [1.99, 1.99, 2.50]". The name and pages come
				// from the loaded ProData.
				if (containsDuplicates(prices)) {
					String message;
					if (retailPrice) {
						message = ElementsVerifierRes.MESSAGE_ELE_MULTI_ART_VK_PRICE_SAME.getLocalizedString(context.locale());
					} else {
						message = ElementsVerifierRes.MESSAGE_ELE_MULTI_ART_NORM_PRICE_SAME.getLocalizedString(context.locale());
					}
					message += ": " + prices.toString();
					KavKeyObj[] kavKeys = { new KavKeyObj(key.getProkavkeyi()) };

					ProData proData = (ProData) loader.load(key);

					VerificationResult vR = new VerificationResult(VerificationCategoryEnum.ELEMENT, key, proData.getProbezc(), kavKeys, proData.getProsnei(), proData.getProsnli(), message);

					result.add(vR);
				}
			} else {
				// The same example list also has a differing entry, so one element can be reported
				// by both the same-price check and the different-price check.
				if (containsDifferentPrices(prices)) {
					String message;
					if (retailPrice) {
						message = ElementsVerifierRes.MESSAGE_ELE_MULTI_ART_VK_PRICE_DIF.getLocalizedString(context.locale());
					} else {
						message = ElementsVerifierRes.MESSAGE_ELE_MULTI_ART_NORM_PRICE_DIF.getLocalizedString(context.locale());
					}
					message += ": " + prices.toString();
					KavKeyObj[] kavKeys = { new KavKeyObj(key.getProkavkeyi()) };
					ProData proData = (ProData) loader.load(key);

					VerificationResult vR = new VerificationResult(VerificationCategoryEnum.ELEMENT, key, proData.getProbezc(), kavKeys, proData.getProsnei(), proData.getProsnli(), message);

					result.add(vR);
				}
			}
		}

		return result.toArray(new VerificationResult[result.size()]);
	}

	// returns true if the list has at least one entry that is different
	private boolean containsDifferentPrices(List<String> prices) {
		for (String s : prices) {
			if (!s.equals(prices.get(0))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns results in fetch order. Columns 0 to 4 must be the element key, variant key, first
	 * page, last page and name, in that order.
	 */
	private VerificationResult[] getElements_Requestor(String commandString, String message) throws ComoException {

		List<VerificationResult> result = new ArrayList<VerificationResult>();

		// Builds the variant list: with keys 3 and 5 the string grows to "(3,5,", the last
		// character is cut and ")" is appended, giving "(3,5)".
		String str_ListOfKavKeys = "(";
		for (KavKeyObj k : verificationContext.kavkeys) {
			str_ListOfKavKeys += k.getKavkeyi() + (",");
		}
		if (str_ListOfKavKeys.length() > 0) {
			str_ListOfKavKeys = str_ListOfKavKeys.substring(0, str_ListOfKavKeys.length() - 1);
		}

		str_ListOfKavKeys += ")";

		commandString = StringTools.searchAndReplace(commandString, "%KAVS%", str_ListOfKavKeys);

		sqlAcc.compile(commandString);

		sqlAcc.execute();

		while (sqlAcc.fetch()) {
			String objName = null;
			int prokeyi = sqlAcc.getLongValue(0);
			int kavkeyi = sqlAcc.getLongValue(1);
			int prosnei = sqlAcc.getLongValue(2);
			int prosnli = sqlAcc.getLongValue(3);
			objName = sqlAcc.getStringValue(4);

			VerificationResult verifierResult = new VerificationResult(VerificationCategoryEnum.ELEMENT, new ProKeyObj(prokeyi, kavkeyi), objName, new KavKeyObj[] { new KavKeyObj(kavkeyi) }, prosnei,
					prosnli, message);
			result.add(verifierResult);
		}
		sqlAcc.endSelect();

		return result.toArray(new VerificationResult[result.size()]);
	}

	/**
	 * True when at least two prices are equal, because the set then holds fewer entries than the
	 * list: [1.99, 1.99, 2.50] gives a set of two against three entries.
	 */
	private boolean containsDuplicates(List<String> prices) {
		Set<String> set = new HashSet<String>();
		set.addAll(prices);
		if (set.size() < prices.size()) {
			return true;
		}
		return false;
	}

}
