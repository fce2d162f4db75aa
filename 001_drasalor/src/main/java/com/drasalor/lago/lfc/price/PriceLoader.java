package com.drasalor.lago.lfc.price;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PrsKeyObj;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is responsible for loading prices
 */
public final class PriceLoader {

	private SQLAccess acc;

	/**
	 * Constructor of the prices loader.
	 * 
	 * @param acc database access object
	 */
	public PriceLoader(SQLAccess acc) {
		this.acc = acc;
	}

	/**
	 * Returns all price data sets associated to the given articles.
	 * 
	 * @param articleKeys the articles of which the prices should be loaded.
	 */
	public PrsData[] getAll(List<ArtKeyObj> articleKeys) throws ComoException {
		List<PrsData> prices = Collections.emptyList();

		for (String inART : SqlTools.getInClauses(articleKeys, new SqlTools.DataSetKeyDescriptor(ArtKeyObj.class))) {
			Query<PrsData> query = new Query<PrsData>(
					"SELECT %A FROM prs WHERE ( prsartkeyi, prskavkeyi ) IN " + inART
							+ " ORDER BY prsartkeyi, prskavkeyi, prsnums",
					PrsData.class, this.acc);

			if (prices.isEmpty()) {
				prices = query.list();
			} else {
				prices.addAll(query.list());
			}
		}

		return prices.toArray(new PrsData[prices.size()]);
	}

	/**
	 * Returns all the price variants for this price key: All with the same
	 * prsartkeyi and the same prsnums.
	 * 
	 * @param prsKey price key object to search the other price variants for
	 * @return array of price variants data sets
	 */
	public PrsData[] getAllPriceVariants(PrsKeyObj prsKey) throws ComoException {
		if (prsKey == null)
			return new PrsData[0];

		String command = "SELECT %A FROM %T WHERE prsartkeyi = :1 AND prsnums = :2";
		this.acc.compile((DataHandler.parseSQL(new PrsData(), command, null, null, false)));
		this.acc.bind(0, prsKey.getPrsartkeyi());
		this.acc.bind(1, prsKey.getPrsnums());
		this.acc.execute();
		List<PrsData> prices = new ArrayList<PrsData>();

		while (this.acc.fetch()) {
			PrsData price = new PrsData();
			DataHandler.getRow(price, this.acc, 0);
			prices.add(price);
		}

		this.acc.endSelect();
		return prices.toArray(new PrsData[prices.size()]);
	}

	/**
	 * Returns all the price variants for an article and some given variants.
	 * 
	 * @param articleKey    the article key of the article for which the price
	 *                      variants are requested
	 * @param variants      article variants the article prices of which are
	 *                      requested
	 * @param sortFieldName the field to sort by; if it starts with "art" the art
	 *                      dataset is joined
	 * @param descending    if set the sorting is set to descending order
	 * @return array of all price variants
	 */
	public PrsData[] getAllInVariants(int articleKey, KavKeyObj[] variants, String sortFieldName, boolean descending)
			throws ComoException {
		if (articleKey == 0)
			return new PrsData[0];
		boolean sortByArtField = false;

		if (sortFieldName.startsWith("art"))
			sortByArtField = true;

		// prepare the keys of the given variants as in clause
		InClauseCreator inClauseCreator = new InClauseCreator("prskavkeyi");

		for (int i = 0; i < variants.length; i++)
			inClauseCreator.addkey(variants[i].getKavkeyi());

		String inClause = inClauseCreator.getClause();
		String command;

		if (!sortByArtField) {
			command = "SELECT %A FROM %T WHERE prsartkeyi = :1 AND " + inClause + "ORDER BY " + sortFieldName
					+ (descending ? " DESC" : "");
		} else {
			command = "SELECT %A, " + sortFieldName + " FROM %T, art ";
			command += " WHERE prsartkeyi = :1 AND  prsartkeyi = artkeyi" + " AND prskavkeyi = artkavkeyi AND "
					+ inClause + " ORDER BY " + sortFieldName + (descending ? " DESC" : "");
		}

		this.acc.compile((DataHandler.parseSQL(new PrsData(), command, null, null, false)));
		this.acc.bind(0, articleKey);
		this.acc.execute();
		List<PrsData> prices = new ArrayList<PrsData>();

		while (this.acc.fetch()) {
			PrsData price = new PrsData();
			DataHandler.getRow(price, this.acc, 0);
			prices.add(price);
		}

		this.acc.endSelect();
		return prices.toArray(new PrsData[prices.size()]);
	}

	/**
	 * Returns the first price stage (lowest price number) of the given articles.
	 * 
	 * @param artKeys the article keys object to search for
	 * @return array of price data
	 */
	public PrsData[] getFirstPrices(ArtKeyObj[] artKeys) throws ComoException {
		if (artKeys == null || artKeys.length == 0)
			return new PrsData[0];

		final String PRICE_KEYS = "%PRICE_KEYS%";
		final InClauseCreator inClause = new InClauseCreator(true, "(prs.prsartkeyi, prs.prskavkeyi)");
		String cmd = "SELECT %A FROM %T WHERE " + PRICE_KEYS + " AND prs.prsnums = "
				+ "(SELECT min(s_prs.prsnums) FROM prs s_prs WHERE s_prs.prsartkeyi = prs.prsartkeyi AND "
				+ "s_prs.prskavkeyi = prs.prskavkeyi)";

		for (int i = 0; i < artKeys.length; i++)
			inClause.addkey(artKeys[i].getArtkeyi(), artKeys[i].getArtkavkeyi());

		this.acc.compile((DataHandler.parseSQL(new PrsData(), cmd.replace(PRICE_KEYS, inClause.getClause()), null,
				null, false)));
		this.acc.execute();
		List<PrsData> prices = new ArrayList<PrsData>();

		while (this.acc.fetch()) {
			PrsData price = new PrsData();
			DataHandler.getRow(price, this.acc, 0);
			prices.add(price);
		}

		this.acc.endSelect();
		return prices.toArray(new PrsData[prices.size()]);
	}

	/**
	 * Returns all prices of an element.
	 * 
	 * @param elementKey the key of the element the prices should be loaded of
	 */
	public List<PrsData> getPricesOfElement(int elementKey) throws ComoException {
		Query<PrsData> query = new Query<PrsData>(
				"SELECT %A FROM prs, aez WHERE prsartkeyi = aezartkeyi AND prskavkeyi = aezkavkeyi AND aezprokeyi = :1",
				PrsData.class, this.acc);
		query.bind(0, elementKey);
		return query.list();
	}

	/**
	 * Returns all price variant keys of an article and a given price number
	 * within the variants of the given catalog.
	 * 
	 * @param articleKey  the key of the article for which the price variants are
	 *                    requested
	 * @param priceNumber number identifying the price for which all available
	 *                    variants should be loaded
	 * @param catalogKey  the catalog whose variants are considered
	 */
	public List<PrsKeyObj> getAllVariantKeys(int articleKey, short priceNumber, KatKeyObj catalogKey)
			throws ComoException {
		Query<PrsKeyObj> query = new Query<PrsKeyObj>(
				"SELECT %A " + "FROM prs "
						+ "WHERE prsartkeyi = :1 " + "AND prsnums = :2 "
						+ "AND prskavkeyi IN ( SELECT kavkeyi FROM kav WHERE kavkatkeyi = :3 )",
				PrsKeyObj.class, this.acc);
		query.bind(0, articleKey);
		query.bind(1, priceNumber);
		query.bind(2, catalogKey.getKatkeyi());
		return query.list();
	}
	
	@JUnitSQL(params = {":1i=12", ":2i=1", "%KAVKEYS%ia=1,2,3"})
	private static final String SELECT_PRICE_COUNT				= "SELECT prsprsc, count(prsprsc) FROM prs WHERE prsartkeyi = :1 AND prsnums = :2 AND prsprsc IS NOT NULL AND LENGTH(prsprsc) > 0 AND prskavkeyi IN %KAVKEYS% GROUP BY prsprsc";
		
	public Map<String, Integer> getAvailablePriceValues(int articleKey, short priceNum, Collection<KavKeyObj> kavKeys ) throws ComoException {

		String[] kavInClauses = SqlTools.getInClauses(kavKeys.toArray(KavKeyObj[]::new), new SqlTools.DataSetKeyDescriptor(KavKeyObj.class));

		Map<String, Integer> prices = new HashMap<>();
				
		for (String kavInClause : kavInClauses) {
			String command = SELECT_PRICE_COUNT.replace( "%KAVKEYS%", kavInClause);
			this.acc.compile(command);
			this.acc.bind(0, articleKey);
			this.acc.bind(1, priceNum);
			this.acc.execute();

			while (this.acc.fetch() ) {
				String price = this.acc.getStringValue(0);
				int count = this.acc.getLongValue(1);
				
				// sum up the counts over all in clause chunks
				prices.merge(price, count, Integer::sum);
			}
				
			this.acc.endSelect();
		}

		return prices;
	}
	
}
