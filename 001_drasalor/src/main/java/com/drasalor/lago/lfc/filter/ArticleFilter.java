package com.drasalor.lago.lfc.filter;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.rights.ArticleRightsChecker;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.LongData;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SearchfilterData;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.datasets.extenders.SearchItemDataExt;
import com.drasalor.lago.model.enums.KatspesEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * This class provides filtering over articles.
 */
public class ArticleFilter extends ArticleFilterSQL
{
	private final SQLAccess acc;
	/**
	 * A value of zero or below means no limit, since the read loop only stops early when the limit
	 * is above zero.
	 */
	private int limit; // result limit; usage is optional
	/**
	 * The replacements below only happen where the generated SQL contains this exact text,
	 * trailing space included.
	 */
	private static final String AFLFLDC_EMPTY_CONDITION = "aflfldc IS NULL ";
	private static final String AFLFLDC_NOT_EMPTY_CONDITION = "aflfldc IS NOT NULL ";

	public ArticleFilter(SQLAccess sqlAcc)
	{
		super(WhereClauseGenerator.isOracle(sqlAcc), sqlAcc.getDb().getUpperFunc());
		acc = sqlAcc;
	}

	public void setResultLengthLimit(int limit)
	{
		this.limit = limit;
	}

	/**
	 * This method returns the keys of articles in the given catalog
	 * that are filtered by the given property field values.
	 *
	 * @param katkey         An existing catalog key
	 * @param kavkeys        Set of variant ids -- null for get all
	 * @param searchItems    Array containing the properties which have to be filtered
	 *                       and the associated filter values.
	 *                       It is not necessary to fill the struct fields of SearchItemData
	 *                       for the type of the specific property.
	 * @return container of objects, containing all matching article keys
	 *         and version number
	 */
	public SearchfilterData[] getArtKeys(KatKeyObj katkey,
	                                     KavKeyObj[] kavkeys,
	                                     boolean hideDeletedArticles,
	                                     SearchItemData[] searchItems,
	                                     SortItemData[] orderField)
			throws ComoException
	{
		// The column order matters: the loop reads the article key at index 0, the variant key at
		// 1 and the version at 2.
		acc.compile(generateArtKeysSql(acc, Arrays.asList("artkeyi", "artkavkeyi", "artvnrs"), katkey, kavkeys,
				hideDeletedArticles, searchItems, orderField));

		acc.execute();

		// read rows
		ArrayList<SearchfilterData> arrList = new ArrayList<>();
		Set<ArtKeyObj> distinctArts = new HashSet<>();
		int numRow = 0;
		while (acc.fetch())
		{
			// This counts every fetched row, duplicates included, so the limit caps rows read, not
			// distinct results. Because duplicates skip the limit check, the loop can only stop on
			// a row it has just added.
			++numRow;
			SearchfilterData data = new SearchfilterData();
			data.setKey(acc.getLongValue(0));
			data.setKey2(0); // 'katkeyi' is not part of the result set
			data.setKey3(0); // 'kvtcltkeyi' is not part of the result set
			data.setKavkey(acc.getLongValue(1));
			data.setVersion(acc.getShortValue(2));
			// Answer each article key only once.
			if (!distinctArts.add(new ArtKeyObj(data.getKey(), data.getKavkey())))
				continue;
			arrList.add(data);
			if ((limit > 0) && (numRow >= limit))
			{
				// The select is ended here because the loop exits before fetch has run out of
				// rows.
				acc.endSelect();
				break;
			}
		}

		// return result
		SearchfilterData[] resultData = new SearchfilterData[arrList.size()];
		return arrList.toArray(resultData);
	}

	/**
	 * This method generates the SQL query the getArtKeys method executes.
	 */
	public static String generateArtKeysSql(SQLAccess acc, List<String> fieldNames,
	                                        KatKeyObj katkey, KavKeyObj[] kavkeys,
	                                        boolean hideDeletedArticles, SearchItemData[] searchItems,
	                                        SortItemData[] orderField) throws ComoException
	{
		// This method is static, so it builds its own generator from the connection instead of
		// using the instance settings.
		ArticleFilterSQLStatement generator = new ArticleFilterSQLStatement(
				WhereClauseGenerator.isOracle(acc), acc.getDb().getUpperFunc());
		for(String fieldName: fieldNames)
			generator.addField(fieldName);
		createSQL(generator, katkey, kavkeys, hideDeletedArticles, searchItems, orderField);
		String sql = generator.getSql();

		// Treat empty property values like missing ones
		if (sql.contains(AFLFLDC_EMPTY_CONDITION))
			sql = StringTools.searchAndReplace(sql,
					AFLFLDC_EMPTY_CONDITION,
					"( " + AFLFLDC_EMPTY_CONDITION + " OR LENGTH(aflfldc) = 0 ) ");
		if (sql.contains(AFLFLDC_NOT_EMPTY_CONDITION))
			sql = StringTools.searchAndReplace(sql,
					AFLFLDC_NOT_EMPTY_CONDITION,
					"( " + AFLFLDC_NOT_EMPTY_CONDITION + " AND LENGTH(aflfldc) > 0 ) ");

		return sql;
	}


	/**
	 * This method returns a set of property field values of articles.
	 * table.field -> fieldTable, fieldFunction, fieldName
	 *
	 * @param katkey       An existing catalog key
	 * @param kavkeys      Set of variant ids -- null for get all
	 * @param fieldTable   Name of the table from which the field has to be returned
	 * @param fieldFunction Optional name of function to be applied on the field
	 * @param fieldName    Name of the field which has to be returned
	 * @param searchItems  Array containing the properties which have to be filtered
	 *                     and the associated filter values. It is not
	 *                     necessary to fill the struct fields of SearchItemData
	 *                     for the type of the specific property.
	 * @return List of field values
	 */
	public DataSet[] getArtSingleField(String fieldTable, String fieldFunction, String fieldName,
	                                   KatKeyObj katkey, KavKeyObj[] kavkeys,
	                                   SearchItemData[] searchItems,
	                                   SortItemData[] orderField)
			throws ComoException
	{

		ArticleFilterSQLStatement generator = new ArticleFilterSQLStatement(
				WhereClauseGenerator.isOracle(acc),  acc.getDb().getUpperFunc());

		// With a function, the field is added with its table and function. Without one, fieldTable
		// is not used.
		if(null!=fieldFunction && !fieldFunction.isEmpty()) {
			generator.addField(new AbstractFilterSQLStatement.FieldSqlInfo(fieldTable,fieldFunction,false,fieldName));
		} else {
			generator.addField(fieldName);
		}

		// Deleted articles are never hidden in this selection.
		createSQL(generator, katkey, kavkeys, false, searchItems, orderField);

		String sql = generator.getSql();
		acc.compile(sql);
		acc.execute();

		// read all rows
		List<DataSet> list = new ArrayList<>();
		while (acc.fetch())
		{
			DataSet data = AbstractFilterSQLStatement.fetchFieldAsDataSet(acc, 0);
			list.add(data);
		}

		DataSet[] resultData = list.toArray(new DataSet[list.size()]);
		return resultData;
	}

	public static ArtKeyObj[] toArtKeys(SearchfilterData[] rawData)
	{
		// A null input gives an empty array. Every element is expected to be non-null.
		int length = (null == rawData ? 0 : rawData.length);
		ArtKeyObj[] keys = new ArtKeyObj[length];

		for (int i = 0; i < length && rawData != null; i++)
		{
			SearchfilterData searchfilterdata = rawData[i];
			ArtKeyObj artkey = new ArtKeyObj();
			artkey.setArtkeyi(searchfilterdata.getKey());
			artkey.setArtkavkeyi(searchfilterdata.getKavkey());
			keys[i] = artkey;
		}
		return keys;
	}

	/**
	 * @param rawData result of {@link ArticleFilter#getArtKeys(KatKeyObj, KavKeyObj[], boolean, SearchItemData[], SortItemData[])}
	 *
	 */
	public static ArtKeyObj[] getArtKeysOneKeyPerVariant(SearchfilterData[] rawData)
	{
		// Unlike toArtKeys, a null input throws here.
		Objects.requireNonNull(rawData);
		// The map is keyed by article key alone, so only the first variant seen for each article
		// is kept. The result follows HashMap order, not input order.
		HashMap<Integer, ArtKeyObj> shortedArtkey = new HashMap<>();
		for (int i = 0; i < rawData.length; i++)
		{
			SearchfilterData searchfilterdata = rawData[i];
			ArtKeyObj artkey = new ArtKeyObj();
			artkey.setArtkeyi(searchfilterdata.getKey());
			artkey.setArtkavkeyi(searchfilterdata.getKavkey());
			if(!shortedArtkey.containsKey(artkey.getArtkeyi()))
			{
				shortedArtkey.put(artkey.getArtkeyi(), artkey);
			}
		}
		return shortedArtkey.values().toArray(new ArtKeyObj[shortedArtkey.values().size()]);
	}

	/**
	 * Appends rights items to searchItemList in place, so the list must be mutable. If
	 * getRightsClause returns null, the list is left unchanged.
	 */
	public static void addRightsSearchItem(List<SearchItemData> searchItemList, KatKeyObj katKey,
	                                       RightsChecker rightsChecker)
	{
		ArticleRightsChecker arc = rightsChecker.createArticleRightsChecker();
		// Rights for articles
		KatKeyObj[] accessibleKats = null;
		// A user who may see all catalogs keeps accessibleKats null, so no catalog restriction is
		// added.
		if (!rightsChecker.maySeeAllCatalogs())
		{
			KatKeyObj contextKatKey = katKey;
			accessibleKats = rightsChecker.getAccessibleKats();
			// Without a catalog argument, the catalog comes from the search items. When several
			// items match, the last one wins.
			if (null == contextKatKey)
				for (SearchItemData searchItem : searchItemList)
				{
					if (searchItem.getField().endsWith("katkeyi") && searchItem.getOperand() instanceof LongData)
					{
						contextKatKey = new KatKeyObj(((LongData) searchItem.getOperand()).getValue());
					}
				}
			// If the context catalog is accessible, the catalog restriction is dropped. Otherwise
			// the restriction is narrowed to the single key -1 instead of the full list. When no
			// context catalog is found, the full accessible list is kept.
			if (null != contextKatKey)
			{
				for (KatKeyObj currentKatKey : accessibleKats)
				{
					if (contextKatKey.equals(currentKatKey))
					{
						accessibleKats = null;
						break;
					}
				}
				if (null != accessibleKats)
				{
					accessibleKats = new KatKeyObj[] { new KatKeyObj(-1) };
				}
			}
		}
		// Generate SI
		String rightsClause = getRightsClause(
				rightsChecker.maySeeAllClusters() ? null : rightsChecker.getAccessibleClusters(),
				accessibleKats,
				!rightsChecker.mayAdministrateProjects(),
				!rightsChecker.mayAdministrateProjects(),
				!rightsChecker.maySeeArchivedCatalogs(), !rightsChecker.maySeeDoneCatalogs(),
				arc.getVisibleArticleTypes(true)
		);
		if (null != rightsClause)
		{
			// This joining item is only added when other items already exist, so it never comes
			// first in the list.
			SearchItemData AND = SearchItemDataExt.create((short) 50);
			if (!searchItemList.isEmpty())
				searchItemList.add(AND);

			searchItemList.add(SearchItemDataExt.create("kat", rightsClause));

			// Dummy item so that the kvt table gets joined
			searchItemList.add(SearchItemDataExt.create("kvt", "/* join-dummy */"));
		}
	}

	/**
	 * Returns null when no condition applies. Otherwise the conditions are joined with " AND " in
	 * this order: clusters, catalogs, catalog states, article types.
	 */
	public static String getRightsClause(CltKeyObj[] clusterFilter, KatKeyObj[] catalogFilter,
	                                     boolean hidePreplanningCatalogs, boolean hideCatalogsClosed,
	                                     boolean hideCatalogsArchived, boolean hideCatalogsDone,
	                                     AtyKeyObj[] atyFilter)
	{

		StringBuilder buf = new StringBuilder();
		// A null filter means no restriction on this column.
		if (null != clusterFilter)
		{
			InClauseCreator gen = new InClauseCreator("kvtcltkeyi");
			for (int i = 0; i < clusterFilter.length; i++)
			{
				gen.addkey(clusterFilter[i].getCltkeyi());
			}
			buf.append(gen.getClause());
		}

		if (null != catalogFilter)
		{
			InClauseCreator gen = new InClauseCreator("katkeyi");
			for (int i = 0; i < catalogFilter.length; i++)
			{
				gen.addkey(catalogFilter[i].getKatkeyi());
			}

			if (0 < buf.length())
				buf.append(" AND ");

			buf.append(gen.getClause());
		}

		// The allowed katspes list always contains CAT_LOCK_INWORK. Each hide flag that is set
		// leaves its own state out of the list.
		if (hidePreplanningCatalogs ||
				hideCatalogsClosed ||
				hideCatalogsDone ||
				hideCatalogsArchived)
		{
			InClauseCreator gen = new InClauseCreator("katspes");

			gen.addkey(KatspesEnum.CAT_LOCK_INWORK.value);
			if (!hidePreplanningCatalogs)
				gen.addkey(KatspesEnum.CAT_LOCK_PLANNING.value);
			if (!hideCatalogsClosed)
				gen.addkey(KatspesEnum.CAT_LOCK_CLOSED.value);
			if (!hideCatalogsArchived)
				gen.addkey(KatspesEnum.CAT_LOCK_ARCHIVED.value);
			if (!hideCatalogsDone)
				gen.addkey(KatspesEnum.CAT_LOCK_DONE.value);

			if (0 < buf.length())
				buf.append(" AND ");

			buf.append(gen.getClause());
		}

		// A null type filter means no type restriction. An empty one means no type is visible.
		if (null != atyFilter && 0 < atyFilter.length)
		{
			InClauseCreator gen = new InClauseCreator("artatykeyi");
			for (int i = 0; i < atyFilter.length; i++)
			{
				gen.addkey(atyFilter[i].getAtykeyi());
			}

			if (0 < buf.length())
				buf.append(" AND ");

			buf.append(gen.getClause());
		}
		else if (null != atyFilter && 0 == atyFilter.length)
		{
			if (0 < buf.length())
				buf.append(" AND ");

			// This condition is never true, so an empty type list matches no rows.
			buf.append("5=12");
		}

		if (0 == buf.length())
		{
			return null;
		}
		return buf.toString();
	}
}

/* vim: set ts=2 tw=0 sw=0 noet: */
