/*
 * Loads the listings of a set of article variants and attaches their listing property data.
 * getArticleListings puts an IN clause of (article key, variant key) pairs into a SQL template. It
 * lets DataHandler.parseSQL resolve the %A column placeholder against a LisData, then maps each
 * fetched row by position into an ArticleListing. When rows are found,
 * initArticleListingPropertyTypes adds the project type's listing property types to every listing
 * and fills them with LprData loaded through a second cursor. Both steps take their cursor
 * factory, locale and master data from the shared ArticleListingsContext.
 */
package com.drasalor.lago.lfc.article.listings.dataprovider;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.article.listings.interfaces.IArticleListingsDataProvider;
import com.drasalor.lago.lfc.article.listings.model.data.ArticleListing;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.lfc.listing.property.ListingPropertyLoader;
import com.drasalor.lago.lfc.listing.propertytype.ListingPropertyType;
import com.drasalor.lago.lfc.listing.propertytype.ListingPropertyTypesAccessor;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.LisData;
import com.drasalor.lago.model.datasets.LisKeyObj;
import com.drasalor.lago.model.datasets.LprData;
import com.drasalor.lago.model.datasets.LptKeyObj;
import com.drasalor.lago.views.pim.article.listings.ArticleListingsContext;
import com.drasalor.lago.views.pim.article.listings.enums.LisTableColumnEnum;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

public class ArticleListingsDataProvider implements IArticleListingsDataProvider {

	/**
	 * Columns are read back by position, so this select list order must match the fetch loop. It
	 * holds seven article and variant columns, then whatever %A expands to (read as seven listing
	 * values), then the two assignment keys and the store and variant type names: eighteen
	 * positions in all. The inner joins on lis, lvz and lpr drop articles lacking any of them. The
	 * left joins keep rows whose assignment matches no store or variant type row. DISTINCT removes
	 * duplicate rows the joins can produce.
	 */
	private static final String LOAD_ARTICLE_LISTINGS_SQL_TEMPLATE = "SELECT DISTINCT lszartkeyi, lszkvtkeyi, artkavkeyi, artanrc, artbezc, artatykeyi, kavbezc,  %A, lvzstokeyi, lvzkvtkeyi, stobezc, kvtbezc " + 
			 "FROM art " +
			 "JOIN kav ON artkavkeyi = kavkeyi " +
			 "JOIN lsz ON artkeyi = lszartkeyi AND kavkvtkeyi = lszkvtkeyi " + 
			 "JOIN lis ON lszliskeyi = liskeyi " +
			 "JOIN lvz ON lvzliskeyi = liskeyi " +
			 "JOIN lpr ON lprliskeyi = liskeyi " +
			 "LEFT JOIN kvt ON lvzkvtkeyi = kvtkeyi " +
			 "LEFT JOIN sto ON lvzstokeyi = stokeyi " +
			 "WHERE %IN_CLAUSE_ARTICLE_VARIANT_KEYS% " +
			 "ORDER BY lszartkeyi, artkavkeyi";

	
	private final ArticleListingsContext contextArgs;
	
	
	public ArticleListingsDataProvider(ArticleListingsContext contextArgs) {
		SafeGuard.notNull(contextArgs);
		this.contextArgs = contextArgs;
	}

	
	@Override
	public List<ArticleListing> getArticleListings(KtyKeyObj ktyKey, List<ArtKeyObj> articleKeys) throws ComoException {
		
		List<ArticleListing> resultList = new ArrayList<>();
		// Null or empty input returns an empty list without opening a cursor; ktyKey is not
		// checked here and is only used once rows were found.
		if(articleKeys == null || articleKeys.isEmpty()) return resultList;
				
		CMCursorFactory cursorFactory = contextArgs.getCursorFactory();
		try(SQLAccess sqlAccess = cursorFactory.getCursor()) {
			
			String query = getDbQuery(articleKeys);
			String parsedSql = DataHandler.parseSQL(new LisData(), query);
			sqlAccess.compile(parsedSql);
			sqlAccess.execute();
			
			Locale locale = contextArgs.getLocale();
			while(sqlAccess.fetch()) {
				ArticleListing articleListing = new ArticleListing(locale);
				// idx walks the select list; a listing with several store or variant type
				// assignments yields one ArticleListing per assignment row, so listing keys can
				// repeat in the result.
				int idx = 0;
				articleListing.setLongValue(LisTableColumnEnum.LSZ_ARTICLE_KEY, sqlAccess.getLongValue(idx++));
				articleListing.setLongValue(LisTableColumnEnum.LSZ_PROJECT_VARIANT_TYPE_KEY, sqlAccess.getLongValue(idx++));
				articleListing.setLongValue(LisTableColumnEnum.ART_ARTICLE_VARIANT_KEY, sqlAccess.getLongValue(idx++));
				articleListing.setStringValue(LisTableColumnEnum.ART_ARTICLE_NUMBER, sqlAccess.getStringValue(idx++));
				articleListing.setStringValue(LisTableColumnEnum.ART_ARTICLE_NAME, sqlAccess.getStringValue(idx++));
				articleListing.setLongValue(LisTableColumnEnum.ART_ARTICLE_TYPE_KEY, sqlAccess.getLongValue(idx++));
				articleListing.setStringValue(LisTableColumnEnum.KAV_VARIANT_NAME, sqlAccess.getStringValue(idx++));
				articleListing.setLongValue(LisTableColumnEnum.LIS_LISTING_KEY, sqlAccess.getLongValue(idx++));
				articleListing.setDateValue(LisTableColumnEnum.LIS_LISTING_VALID_FROM, sqlAccess.getDateValue(idx++));
				articleListing.setDateValue(LisTableColumnEnum.LIS_LISTING_VALID_TO, sqlAccess.getDateValue(idx++));
				articleListing.setDateValue(LisTableColumnEnum.LIS_LISTING_CHANGED_AT, sqlAccess.getDateValue(idx++));
				articleListing.setStringValue(LisTableColumnEnum.LIS_LISTING_CHANGED_FROM, sqlAccess.getStringValue(idx++));
				articleListing.setStringValue(LisTableColumnEnum.LIS_LISTING_IMPORT_NAME, sqlAccess.getStringValue(idx++));
				articleListing.setDateValue(LisTableColumnEnum.LIS_LISTING_LAST_PUSH_UPDATE, sqlAccess.getDateValue(idx++));
				articleListing.setLongValue(LisTableColumnEnum.LVZ_STORE_ASSIGNMENT_KEY, sqlAccess.getLongValue(idx++));
				articleListing.setLongValue(LisTableColumnEnum.LVZ_PROJECT_VARIANT_TYPE_ASSIGNMENT_KEY, sqlAccess.getLongValue(idx++));
				articleListing.setStringValue(LisTableColumnEnum.STO_STORE_NAME, sqlAccess.getStringValue(idx++));
				// Position 17 is the last column, so idx is not incremented.
				articleListing.setStringValue(LisTableColumnEnum.KVT_PROJECT_VARIANT_TYPE_NAME, sqlAccess.getStringValue(idx));
				resultList.add(articleListing);
			}
			sqlAccess.endSelect();
			
			if(!resultList.isEmpty()) {
				// Called while this cursor is still open, so the property step obtains a second
				// cursor alongside it.
				initArticleListingPropertyTypes(resultList, ktyKey);
			}
		}
		
		return resultList;
	}

	
	/**
	 * Gives every listing every property type of the given project type. Each type gets that
	 * listing's LprData, or a new empty LprData when none was loaded.
	 */
	private void initArticleListingPropertyTypes(List<ArticleListing> articleListings, KtyKeyObj ktyKey) throws ComoException {
		
		// Listings repeated per assignment collapse to one key each, so properties are loaded once
		// per listing.
		List<LisKeyObj> lisKeys = articleListings.stream()
				.map(ArticleListing::getKey)
				.distinct()
				.toList();
		
		IMasterAccessor masterAccessor = contextArgs.getMasterAccessor();
		IMasterDataAccessor masterDataAccessor = masterAccessor.getMasterDataAccessor();
		// Property types come from master data for the given project type, not from the rows just
		// read.
		ListingPropertyTypesAccessor listingPropertyTypeAccessor = masterDataAccessor.getListingPropertyTypes(ktyKey);
		List<ListingPropertyType> listingPropertyTypes = listingPropertyTypeAccessor.getPropertyTypes();
		
		articleListings.forEach(al -> al.addPropertyTypes(listingPropertyTypes));
		
		CMCursorFactory cursorFactory = contextArgs.getCursorFactory();
		Map<LisKeyObj, LprData> properties = new LinkedHashMap<>();
		try(SQLAccess sqlAccess = cursorFactory.getCursor()) {
			
			List<LprData> lprDataSetList = new ListingPropertyLoader(sqlAccess).getProperties(lisKeys);
			// Maps each LprData to its listing key; Collectors.toMap throws IllegalStateException
			// if the loader returns two LprData for the same listing.
			properties.putAll(lprDataSetList.stream().collect(Collectors.toMap(lpr -> new LisKeyObj(lpr.getLprliskeyi()), Function.identity())));
		}

		articleListings.forEach(al -> listingPropertyTypes.forEach(lpt -> {
			// Listings without loaded properties get a fresh LprData per type, while a listing
			// with loaded properties shares the same LprData instance across all its types.
			al.addPropertyTypeValue(new LptKeyObj(lpt.getKey()), properties.get(al.getKey()) == null ? new LprData() : properties.get(al.getKey()));
		}));		
	}

	
	private String getDbQuery(List<ArtKeyObj> articleKeys) {
		String inClause = createInClause(articleKeys);
		// Only the IN clause placeholder is replaced here; %A is left for DataHandler.parseSQL.
		return StringTools.searchAndReplace(LOAD_ARTICLE_LISTINGS_SQL_TEMPLATE, "%IN_CLAUSE_ARTICLE_VARIANT_KEYS%", inClause);
	}

	private String createInClause(List<ArtKeyObj> articleKeys) {
		// Field pair matching the (article key, variant key) values added below
		String fieldNames = "(" + ArtData.getArtFieldName(0) + "," +
		                          ArtData.getArtFieldName(1) + ")";
		InClauseCreator inClauseCreator = new InClauseCreator(fieldNames);
		// One pair per ArtKeyObj: keys (5,1) and (5,2) add two pairs for the same article, so each
		// variant is matched separately.
		articleKeys.forEach(ak -> inClauseCreator.addkey(ak.getArtkeyi(), ak.getArtkavkeyi()));
		return inClauseCreator.getClause();
	}
}
