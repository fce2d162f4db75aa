package com.drasalor.lago.lfc.link;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.LnkData;
import com.drasalor.lago.model.enums.LinkMasterTypeEnum;
import com.drasalor.lago.model.enums.LinkTypeEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class for reestablishing links (copy source selection, paste into target selection)
 */
public final class LinkReestablisher {
	/**
	 * Every method compiles, binds, executes and fetches on this one shared access, so fetch
	 * always reads the statement compiled last.
	 */
	private SQLAccess acc;

	/**
	 * Instantiates a new link reestablisher.
	 * 
	 * @param acc
	 *            the JDBC or SQL access object
	 */
	public LinkReestablisher(SQLAccess acc) {
		this.acc = acc;
	}

	/**
	 * Loads all the links for a specific catalog & product or article. Only links without a kav key are considered
	 * 
	 * @param masterType
	 *            the type of the object to which these links have been created (e.g. catalog)
	 * @param masterKey
	 *            the database key of the master object
	 * @param linkType
	 *            the type of the links (ARTICLES or PRODUCTS)
	 * @param objectKey
	 *            the article or product key
	 * @return all the links for a specific dataset
	 * @throws ComoException
	 *             if something went wrong
	 */
	private LnkData[] loadLinks(LinkMasterTypeEnum masterType, int masterKey, LinkTypeEnum linkType, int objectKey)
	        throws ComoException {
		List links = new ArrayList();
		// The object key is bound to both :4 and :5, so links are found whether the object is
		// their source (sob) or destination (dob) end. Only links whose kav key is 0 or null are
		// returned.
		String cmd = DataHandler
		        .parseSQL(
		                new LnkData(),
		                "SELECT %A FROM lnk WHERE lnkmaskeyi = :1 " + "AND lnkmtys = :2 " + "AND lnktyps = :3 "
		                        + "AND ( lnkkavkeyi = 0 OR lnkkavkeyi IS NULL ) " + "AND ( lnksobkeyi = :4 OR lnkdobkeyi = :5 )",
		                null, null, false);
		acc.compile(cmd);
		acc.bind(0, masterKey);
		acc.bind(1, masterType.value);
		acc.bind(2, linkType.value);
		acc.bind(3, objectKey);
		acc.bind(4, objectKey);
		acc.execute();
		while (acc.fetch()) {
			LnkData row = new LnkData();
			DataHandler.getRow(row, acc, 0);
			links.add(row);
		}
		return (LnkData[]) links.toArray(new LnkData[links.size()]);
	}

	/**
	 * Fetch the current dataset and go through the data. Please notice that the dataset must be executed before (not the job of this
	 * method). The dataset must have the key first and the kopi second (IMPORTANT)
	 * 
	 * @param map
	 *            the resulting map container containing the kopi->(pro/art)keys mapping
	 * @throws ComoException
	 *             if something went wrong
	 */
	private void fetchTargetSourceMapping(Map map) throws ComoException {
		// Reads the statement the caller last executed; column 0 must be the target key and column
		// 1 the kopi, matching the SELECT order in both callers.
		while (this.acc.fetch()) {
			int curTargetKey = acc.getLongValue(0);
			// Kept as an Integer so that get() with a link key finds the same entry.
			Integer curSourceKey = acc.getLongValue(1);
			IntArray targetProKeys = (IntArray) map.get(curSourceKey);
			if (targetProKeys == null) {
				targetProKeys = new IntArray();
				map.put(curSourceKey, targetProKeys);
			}
			// One kopi can collect several target keys; reestablishImpl treats such an entry as
			// ambiguous and skips the links that need it.
			targetProKeys.addUni(curTargetKey);
		}
	}
	
	/**
	 * Re-Establishes all links of a product from source to a target (which are inside a given target catalog). This method takes care
	 * about containing the new links in the target catalog (so for all the links of type PRODUCT inside the source catalog the
	 * destination is re-pointed to a product with the same prokopi-like number inside the target catalog). All product links (that
	 * means the complete tree structure under the source product) must have a target (so a product with the same kopi-code inside the
	 * target catalog) in the target catalog to be processed. Products in target catalog having the same (prokopi) number are NOT
	 * suitable for reestablishing the link structure (only 1:1 relationship)
	 * 
	 * @param sourceCatKey
	 *            the source catalog key
	 * @param sourceProKey
	 *            the source pro key
	 * @param targetCatKey
	 *            the target catalog key
	 * @param targetProKey
	 *            the target pro key
	 * @return the created links
	 * @throws ComoException
	 *             if something went wrong
	 */
	public LnkData[] reestablishElementLinks(KatKeyObj sourceCatKey, int sourceProKey, KatKeyObj targetCatKey, int targetProKey)
	        throws ComoException {
		// Same product or same catalog gives an empty array and inserts nothing.
		if (sourceProKey == targetProKey) {
			return new LnkData[0];
		}
		if (sourceCatKey.equals(targetCatKey)) {
			return new LnkData[0];
		}

		// Collects both ends of every link touching the source product; target products must carry
		// these source keys as their prokopi.
		LnkData[] sourceLinks = loadLinks(LinkMasterTypeEnum.CATALOG, sourceCatKey.getKatkeyi(), LinkTypeEnum.PRODUCTS, sourceProKey);
		IntArray referredProKeys = new IntArray();
		int i;
		for (i = 0; i < sourceLinks.length; i++) {
			referredProKeys.addUni(sourceLinks[i].getLnksobkeyi());
			referredProKeys.addUni(sourceLinks[i].getLnkdobkeyi());
		}

		// Example: source links 10->20 and target products 110 (prokopi 10) and 120 (prokopi 20)
		// give the map {10:[110], 20:[120]}. Deleted products (prodels not 0) never match.
		String baseCmd = "SELECT prokeyi,prokopi FROM pro WHERE prokatkeyi = :1 AND prodels = 0 AND prokopi IN %IN% ";
		Map elementMap = new HashMap();
		String[] inClauses = SqlTools.getInClauses(referredProKeys);
		// The key list may be split over several IN clauses; every query adds to the same map.
		for (i = 0; i < inClauses.length; i++) {
			String cmd = StringTools.searchAndReplace(baseCmd, "%IN%", inClauses[i]);
			acc.compile(cmd);
			acc.bind(0, targetCatKey.getKatkeyi());
			acc.execute();
			fetchTargetSourceMapping(elementMap);
		}

		return reestablishImpl(sourceProKey, targetProKey, sourceLinks, targetCatKey.getKatkeyi(), elementMap);
	}

	/**
	 * Re-Establishes all links of an article from source to a target (which are inside a given target catalog). This method takes care
	 * about containing the new links in the target catalog (so for all the links of type ARTICLE inside the source catalog the
	 * destination is re-pointed to an article with the same artkopi-like number inside the target catalog). All article links (that
	 * means the complete tree structure under the source article) must have a target (so a article with the same kopi-code inside the
	 * target catalog) in the target catalog to be processed. Articles in target catalog having the same (artkopi) number are NOT
	 * suitable for reestablishing the link structure (only 1:1 relationship)
	 * 
	 * @param sourceCatKey
	 *            the source catalog key
	 * @param sourceArtKey
	 *            the source art key
	 * @param targetCatKey
	 *            the target catalog key
	 * @param targetArtKey
	 *            the target art key
	 * @return the created links
	 * @throws ComoException
	 *             if something went wrong
	 */
	public LnkData[] reestablishArticleLinks(KatKeyObj sourceCatKey, int sourceArtKey, KatKeyObj targetCatKey, int targetArtKey)
	        throws ComoException {
		// Any call within one catalog returns an empty array, whatever the article keys.
		if (sourceArtKey == targetArtKey && sourceCatKey.equals(targetCatKey)) {
			return new LnkData[0];
		}
		if (sourceCatKey.equals(targetCatKey)) {
			return new LnkData[0];
		}

		LnkData[] sourceLinks = loadLinks(LinkMasterTypeEnum.CATALOG, sourceCatKey.getKatkeyi(), LinkTypeEnum.ARTICLES, sourceArtKey);
		IntArray referredArtKeys = new IntArray();
		int i;
		for (i = 0; i < sourceLinks.length; i++) {
			referredArtKeys.addUni(sourceLinks[i].getLnksobkeyi());
			referredArtKeys.addUni(sourceLinks[i].getLnkdobkeyi());
		}

		// Articles belong to the target catalog through their kav; artkopi is matched against
		// source article keys.
		String baseCmd = "SELECT artkeyi,artkopi " + "FROM art "
		        + "WHERE artkavkeyi IN( SELECT kavkeyi FROM kav WHERE kavkatkeyi = :1) " + "AND artdels = 0 " + "AND artkopi IN %IN% ";
		Map articleMap = new HashMap();
		String[] inClauses = SqlTools.getInClauses(referredArtKeys);
		for (i = 0; i < inClauses.length; i++) {
			String cmd = StringTools.searchAndReplace(baseCmd, "%IN%", inClauses[i]);
			acc.compile(cmd);
			acc.bind(0, targetCatKey.getKatkeyi());
			acc.execute();
			fetchTargetSourceMapping(articleMap);
		}

		return reestablishImpl(sourceArtKey, targetArtKey, sourceLinks, targetCatKey.getKatkeyi(), articleMap);
	}

	/**
	 * Reestablish links
	 * 
	 * @param sourceKey
	 *            the source key (could be a sobkeyi or a dobkeyi)
	 * @param targetKey
	 *            the target key (of course can also be a dobkeyi or a sobkeyi (depending on the fact if source key was a sobkeyi or
	 *            dobkeyi)
	 * @param rSourceRows
	 *            the source rows of dataset LnkData
	 * @param targetMasterKey
	 *            the target master key
	 * @param sourceTargetMapping
	 *            the source target mapping
	 * @return the link data[]
	 * @throws ComoException
	 *             in case anything goes wrong
	 */
	private LnkData[] reestablishImpl(int sourceKey, int targetKey, LnkData[] rSourceRows, int targetMasterKey,
	        Map sourceTargetMapping) throws ComoException {
		List newLinks = new ArrayList();
		for (int i = 0; i < rSourceRows.length; i++) {
			LnkData sourceLink = rSourceRows[i];
			// copy everything into new object here
			LnkData targetLink = new LnkData(sourceLink);
			boolean add = false;
			// Outgoing link: the source end becomes targetKey directly and only the destination is
			// looked up, e.g. 10->20 with {20:[120]} and targetKey 110 gives 110->120.
			if (sourceLink.getLnksobkeyi() == sourceKey) {
				IntArray destinationCandidates = (IntArray) sourceTargetMapping.get(sourceLink.getLnkdobkeyi());
				// Exactly one candidate is required; a missing or repeated kopi drops the link
				// without error.
				if (destinationCandidates != null && destinationCandidates.size() == 1) {
					add = true;
					targetLink.setLnksobkeyi(targetKey);
					targetLink.setLnkdobkeyi(destinationCandidates.get(0));
				}
			} else if (targetLink.getLnkdobkeyi() == sourceKey) {
				IntArray sourceCandidates = (IntArray) sourceTargetMapping.get(sourceLink.getLnksobkeyi());
				if (sourceCandidates != null && sourceCandidates.size() == 1) {
					add = true;
					targetLink.setLnkdobkeyi(targetKey);
					targetLink.setLnksobkeyi(sourceCandidates.get(0));
				}
			}
			// Skips a link whose two mapped ends are the same object.
			if (add && targetLink.getLnkdobkeyi() != targetLink.getLnksobkeyi()) {
				// The copy still holds the source row's key and master, so both are replaced
				// before inserting.
				targetLink.setLnkkeyi(0);
				targetLink.setLnkmaskeyi(targetMasterKey);
				DataHandler.insRow(targetLink, acc, true);
				newLinks.add(targetLink);
			}
		}
		// Holds only the inserted links; empty when no link could be mapped.
		return (LnkData[]) newLinks.toArray(new LnkData[newLinks.size()]);
	}

}
