package com.drasalor.lago.lfc.catchword;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.filter.ArticleFilter;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.lfc.hierarchy.threading.ContainerLoaderFolder;
import com.drasalor.lago.lfc.hierarchy.threading.CriteriaContainerLoaderDataProviderLFC;
import com.drasalor.lago.lfc.search.ISearchConfigDataProvider;
import com.drasalor.lago.model.datasets.CwoData;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.LongData;
import com.drasalor.lago.model.datasets.PruData;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.extenders.SearchItemDataExt;
import com.drasalor.lago.model.enums.CatchwordAssignmentFlagEnum;
import com.drasalor.lago.model.enums.CatchwordAssignmentTypeEnum;
import com.drasalor.lago.model.enums.CatchwordFlagEnum;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;
import com.drasalor.lago.model.enums.KatspesEnum;
import com.drasalor.lago.model.enums.RuleTypeEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

public class AutoCatchwordAssignments {
	/**
	 * The article search SQL replaces this marker; in the delete statement it sits inside NOT
	 * IN(...), in the insert statement it is the whole SELECT part.
	 */
	private static final String ART_SEL_SQL_PLCH = "%ARTICLES%";
	private static final String CWOKEYS_SQL_PLCH = "%CWOKEYS%";
	private static final String SEL_COUNT_SQL = "SELECT COUNT(1) FROM (";
	private static final String CLOSING_BRACKET = ")";
	private static final String CWOKEY_PLCH = "%CWOKEY_BIND_VAR%";
	private static final String DATE_PLCH = "%DATE_STR%";
	private static final String ART_SEL_SQL_FOR_DEL_BEGINNING = "SELECT DISTINCT artkeyi ";
	/**
	 * Column order matches the INSERT list: cozcwokeyi is bound to :1, then type ARTICLE, flag
	 * AUTOMATIC, the date, the article key, and 0 as the variant key.
	 */
	private static final String ART_SEL_SQL_FOR_INS_BEGINNING = "SELECT DISTINCT :1, " + CatchwordAssignmentTypeEnum.ARTICLE.value + ", " + CatchwordAssignmentFlagEnum.AUTOMATIC.value + ", " + DATE_PLCH + ", " + "artkeyi, 0 ";
	/**
	 * Removes only AUTOMATIC article assignments on articles whose catalog has katspes
	 * CAT_LOCK_INWORK; manual assignments and articles in other catalogs are never touched.
	 */
	private static final String ART_SQL_DELETE_ASSIGNMENTS =
			"DELETE FROM coz WHERE %CWOKEYS% AND coztyps = " + CatchwordAssignmentTypeEnum.ARTICLE.value + " AND cozflgi = " + CatchwordAssignmentFlagEnum.AUTOMATIC.value +
			" AND EXISTS (SELECT 1 FROM art art1, kav, kat WHERE art1.artkeyi = cozobjkeyi AND art1.artkavkeyi = kavkeyi AND katkeyi = kavkatkeyi AND katspes = " +
			KatspesEnum.CAT_LOCK_INWORK.value + " AND art1.artkeyi NOT IN(" + ART_SEL_SQL_PLCH + "))";
	/**
	 * The search SQL is followed directly by " AND NOT EXISTS", so it must end in an open WHERE
	 * clause; the NOT EXISTS skips articles that already have this catchword with variant 0.
	 */
	private static final String ART_SQL_INSERT_ASSIGNMENTS =
			"INSERT INTO coz (cozcwokeyi, coztyps, cozflgi, cozdlad, cozobjkeyi, cozkavkeyi)" +
			ART_SEL_SQL_PLCH + " AND NOT EXISTS (SELECT 1 FROM coz coz1 WHERE coz1.cozcwokeyi = " + CWOKEY_PLCH + " AND coz1.coztyps = " + CatchwordAssignmentTypeEnum.ARTICLE.value
			+ " AND coz1.cozobjkeyi = artkeyi AND coz1.cozkavkeyi = 0)";

	private AutoCatchwordAssignments() {
	}
	
	/**
	 * See DOCUMENTATION in method {@link AutoCatchwordAssignments#assignAll}.
	 * @param sqlAcc
	 * @param dataProvider Used to retrieve information about properties, property options and languages
	 * @param catchwordKeys
	 * @param rules Map containing the catchword key as key
	 * @param runPreview If <b>true</b> the method does not save any changes to the DB, but just returns
	 * the number of catchword to article assignments that would be applied if the method is run with preview=<b>false</b>.
	 * @return Number of catchword to article assignments that would be applied.
	 * @throws ComoException
	 * @see AutoCatchwordAssignments#assignAll
	 */
	public static int assignToArticles(SQLAccess sqlAcc, ISearchConfigDataProvider dataProvider
			, List<Integer> catchwordKeys, Map<Integer, PruData> rules, boolean runPreview) throws ComoException {
		// Filled only for keys whose map value is null; all their automatic assignments are
		// removed in one statement after the loop.
		List<Integer> catchwordKeysWithoutRules = new ArrayList<>();
		int previewCount = 0;
		// For each catcheword:
		for(Integer catchwordKey : catchwordKeys) {
			// Retrieve rules for catchword
			PruData rule = rules.get(catchwordKey);
			
			if(rule == null) {
				// Collect the key to delete its existing assignments together with all
				// other catchwords without rules later.
				catchwordKeysWithoutRules.add(catchwordKey);
				continue;
			}
			// An empty result skips both delete and insert, so existing automatic assignments of
			// this catchword stay, although its RULES_NOT_APPLIED flag is still cleared below.
			List<SearchItemData> wordSearchItems = convertRuleToSearchItems(sqlAcc, dataProvider, rule);
			
			// If there are search items that means that there are search word rules that are valid
			if(!wordSearchItems.isEmpty()) {
				// Build the search SQL for article keys
				String artSearchSql = Matcher.quoteReplacement(ArticleFilter.generateArtKeysSql(sqlAcc, Arrays.asList("artkeyi"), null, null,
						false, wordSearchItems.toArray(new SearchItemData[wordSearchItems.size()]), null));
				// Swaps the select list for "SELECT DISTINCT artkeyi"; this relies on the first
				// "FROM" in the generated SQL being the outer query's.
				String delArtSearchSql = ART_SEL_SQL_FOR_DEL_BEGINNING + artSearchSql.substring(artSearchSql.indexOf("FROM"));
				
				if(runPreview) {
					// Counts every distinct matching in-work article, whether or not it already
					// has the assignment.
					String countArtCozSql = SEL_COUNT_SQL + delArtSearchSql + CLOSING_BRACKET;
					sqlAcc.compile(countArtCozSql);
					sqlAcc.execute();
					
					if(sqlAcc.fetch()){
						previewCount += sqlAcc.getLongValue(0);
					}
					// Preview writes nothing: no delete, no insert and no flag update.
					continue;
				}
				
				// First delete AUTOMATIC assignments where ARTKEY NOT IN (article key search)
				sqlAcc.compile(ART_SQL_DELETE_ASSIGNMENTS
						.replace(CWOKEYS_SQL_PLCH, "cozcwokeyi = " + catchwordKey)
						.replace(ART_SEL_SQL_PLCH, delArtSearchSql));
				sqlAcc.execute();
				
				// Then assign catchword to each article returned by the search SQL
				String insArtSearchSql = ART_SEL_SQL_FOR_INS_BEGINNING + artSearchSql.substring(artSearchSql.indexOf("FROM"));
				
				String insCmd = ART_SQL_INSERT_ASSIGNMENTS.replace(ART_SEL_SQL_PLCH, insArtSearchSql)
						.replace(CWOKEY_PLCH, Integer.toString(catchwordKey));
				// The timestamp is taken from the database, not from this machine.
				Date currentDate = sqlAcc.getCurrentDate();
				
				String dateStr = CMDate.datetimeToLocaleIndependentString(currentDate);
				// The mask expects year-month-day with a 24-hour time followed by a literal Z.
				dateStr = "TO_DATE('" + dateStr + "', 'YYYY-MM-DD HH24:MI:SS\"Z\"')";
				insCmd = StringTools.searchAndReplace(insCmd, DATE_PLCH, dateStr);
				
				sqlAcc.compile(insCmd);
				// The key comes from the rule's prubezc; assignAll keys the map by that same
				// parsed value, so it equals catchwordKey there.
				sqlAcc.bind(0, Integer.parseInt(rule.getPrubezc())); // bind catchword key to sql
				sqlAcc.execute();
			}
		}
		if(!runPreview && catchwordKeysWithoutRules.size() > 0) {
			// Delete all AUTOMATIC assignments from all catchwords that don't have any rules.
			InClauseCreator inClause = new InClauseCreator("cozcwokeyi");
			// distinct() is needed because the key list can hold the same catchword more than
			// once, once per project type.
			catchwordKeysWithoutRules.stream().distinct().forEach(key -> inClause.addkey(key));
			// With "0" the NOT IN list holds only a constant, so every automatic assignment on
			// in-work articles is removed for these keys, except on an article with key 0.
			sqlAcc.compile(ART_SQL_DELETE_ASSIGNMENTS.replace(CWOKEYS_SQL_PLCH, inClause.getClause()).replace(ART_SEL_SQL_PLCH, "0"));
			sqlAcc.execute();
			
			// The RulesNotApplied flag is cleared for all variants of the corresponding keys
			// in a separate step below.
		}
		
		if(!runPreview) {
			CwoData condCwo = new CwoData();
			DataSetLoader loader = new DataSetLoader(sqlAcc);
			
			// Load all variants of the given catchword keys.
			List<CwoData> allVariants = new ArrayList<>();
			// condCwo is reused; only its key changes per iteration, and every variant of the key
			// is loaded.
			for(Integer cwokeyi : catchwordKeys) {
				condCwo.setCwokeyi(cwokeyi);
				allVariants.addAll(loader.loadConditional(condCwo, new int[]{0}));
			}
			
			List<CwoData> runUpdate = new ArrayList<>();
			
			for(CwoData cwo : allVariants) {
				if(FlagTools.isFlag(cwo.getCwoflgi(), CatchwordFlagEnum.RULES_NOT_APPLIED.value)) {
					// Remove RulesNotApplied flag
					cwo.setCwoflgi(FlagTools.removeFlag(cwo.getCwoflgi(), CatchwordFlagEnum.RULES_NOT_APPLIED.value));
					runUpdate.add(cwo);
				}
			}
			
			// Only rows whose flag actually changed are saved.
			for(CwoData cwo : runUpdate) {
				DataHandler.saveRow(cwo, sqlAcc);
			}
		}
		
		// Always 0 when runPreview is false.
		return previewCount;
	}
	
	/**
	 * Applies the automatic catchword assignments.<br />
	 * If the flag {@link CatchwordFlagEnum#RULES_NOT_APPLIED} is set for a catchword variant this variant is updated
	 * and the flag is cleared.
	 * @param sqlAcc
	 * @param dataProvider
	 * @param projectTypeKeys Can be <b>null</b>. If null, all catchwords will be used. If <b>not</b> null
	 * only keys stored in this List will be used.
	 * @param assignmentTypes
	 * @throws ComoException
	 */
	public static void assignAll(SQLAccess sqlAcc, ISearchConfigDataProvider dataProvider
			, List<KtyKeyObj> projectTypeKeys, List<CatchwordAssignmentTypeEnum> assignmentTypes) throws ComoException {
		/*
		 * DOCUMENTATION
		 * This method finds all catchword keys that are supposed to be applied to articles
		 * and executes the auto-assignment process as needed. In addition it also removes all
		 * assignments for articles that should not longer have the assignment since it is no longer valid.
		 * 
		 * The basic input data is retrieved from the project settings rules. More precisely from the rules
		 * of type {@link RuleTypeEnum#TYPE_CATCHWORD_ARTICLE_ASSIGNMENT}.
		 * 
		 * The project settings rules store mainly two information:
		 * 1. Property (currently project type)
		 * 2. Search words to be matched
		 * 
		 * These two values are retrieved from the rules in order to build the SEARCH ITEMS
		 * used to find the matching articles.
		 */
		// Init loader
		CatchwordLoader loader = new CatchwordLoader(sqlAcc);
		
		List<Integer> intCwoKeys;
		
		// Null means all catchwords; the non-null branch can produce duplicate keys.
		if(projectTypeKeys == null) {
			// Retrieve all keys
			intCwoKeys = loader.getCatchwordPrimaryKeys(null);
		}
		else {
			intCwoKeys = new ArrayList<>();
			
			for(KtyKeyObj prjTypeKey : projectTypeKeys) {
				// Retrieve catchword keys as integers,
				// so we don't have to bother dealing with CwoKeyObj objects.
				intCwoKeys.addAll(loader.getCatchwordPrimaryKeys(prjTypeKey));
			}
		}
		
		Map<Integer, PruData> rules = new HashMap<>();
		// prubezc must parse as an integer, or Integer.parseInt throws; with two rules for one
		// key, the last one loaded wins.
		List<PruData> loadedRules = CatchwordAssignmentRuleLoader.load(sqlAcc, intCwoKeys, RuleTypeEnum.TYPE_CATCHWORD_ARTICLE_ASSIGNMENT);
		
		// Fill map with enabled rules (values can be null)
		loadedRules.stream().forEach(rule -> rules.put(Integer.parseInt(rule.getPrubezc()), rule));
		
		// Put null as value for all disabled rules
		intCwoKeys.stream().distinct().forEach(key -> rules.putIfAbsent(key, null));

		// Only ARTICLE is processed; other assignment types are ignored.
		for(CatchwordAssignmentTypeEnum assignmentType : assignmentTypes) {
			if(assignmentType.equals(CatchwordAssignmentTypeEnum.ARTICLE)) {
				assignToArticles(sqlAcc, dataProvider, intCwoKeys, rules, false);
			}
		}
	}
	
	/**
	 * Converts the search words of the rule into search items, restricted to the rule's project type
	 * and to catalogs in work.
	 * @param sqlAcc
	 * @param dataProvider
	 * @param rule
	 * @throws ComoException
	 */
	private static List<SearchItemData> convertRuleToSearchItems(SQLAccess sqlAcc, ISearchConfigDataProvider dataProvider,
			PruData rule) throws ComoException {
		// prurulc is split into rules on ";" and each rule into sub rules on ","; sub rules are
		// joined with item 50 and rules with item 51.
		List<SearchItemData> wordSearchItems = new ArrayList<>();
		
		// Split into rules
		String[] wordRules = rule.getPrurulc().split(";");
		
		for(String wordRule : wordRules) {
			List<SearchItemData> ruleSearchItems = new ArrayList<>();
			
			// Split into sub rules
			String[] wordSubRules = wordRule.split(",");
			
			for(String wordSubRule : wordSubRules) {
				// Build the search items from a temporary article folder definition
				HirData tempHir = new HirData();
				tempHir.setHirmtys(HirMasterTypeEnum.MASTER_GLOBAL.value);
				tempHir.setHirdtys(HirDestinationTypeEnum.DEST_ARTICLEFOLDER.value);
				tempHir.setHirdefc(StringTools.dequote(wordSubRule));
				ContainerLoaderFolder container = new ContainerLoaderFolder(
						new CriteriaContainerLoaderDataProviderLFC(sqlAcc), tempHir, null);
				List<SearchItemData> subRuleSearchItems = container.getSearchItemDatas(dataProvider, null, false);
				// A null result drops that sub rule; a non-null empty list still adds an empty
				// bracket pair.
				if(subRuleSearchItems != null) {
					if(!ruleSearchItems.isEmpty()) {
						// Link to the previous sub rule
						ruleSearchItems.add(SearchItemDataExt.create((short) 50));
					}
					ruleSearchItems.add(SearchItemDataExt.create((short) 8));
					ruleSearchItems.addAll(subRuleSearchItems);
					ruleSearchItems.add(SearchItemDataExt.create((short) 9));
				}
			}
			if(!ruleSearchItems.isEmpty()) {
				if(!wordSearchItems.isEmpty()) {
					// Link to the previous rule
					wordSearchItems.add(SearchItemDataExt.create((short) 51));
				}
				wordSearchItems.add(SearchItemDataExt.create((short) 8));
				wordSearchItems.addAll(ruleSearchItems);
				wordSearchItems.add(SearchItemDataExt.create((short) 9));
			}
		}
		// Result for one rule with one sub rule yielding items X: ( kty 50 katspes 50 ( ( ( X ) )
		// ) ). The two trailing 9 items close the brackets inserted at positions 0 and 5.
		if(!wordSearchItems.isEmpty()) {
			// Add mandatory ktykeyi and katspes items
			LongData ktyKey = new LongData();
			ktyKey.setValue(rule.getPruktykeyi());
			
			// Parantheses
			wordSearchItems.add(0, SearchItemDataExt.create((short) 8));
			
			// ktykeyi
			wordSearchItems.add(1, SearchItemDataExt.create("kty", "ktykeyi", (short) 1, ktyKey, 0));
			
			// AND
			wordSearchItems.add(2, SearchItemDataExt.create((short) 50));
			
			// katspes
			wordSearchItems.add(3, SearchItemDataExt.create("kat", "katspes", (short) 1, KatspesEnum.CAT_LOCK_INWORK.value, 0));
			
			// AND
			wordSearchItems.add(4, SearchItemDataExt.create((short) 50));
			
			// Parentheses
			wordSearchItems.add(5, SearchItemDataExt.create((short) 8));
			wordSearchItems.add(SearchItemDataExt.create((short) 9));
			wordSearchItems.add(SearchItemDataExt.create((short) 9));
		}
		return wordSearchItems;
	}
}
