/*
 * Switches article variant rows in art between the Active and MarkedForDeletion values of artdels.
 * It reads the current rows, keeps only those in the opposite state, clones them with the new
 * status and hands the original and edited arrays to one ArticleArrayUpdater. Public entry points
 * accept a single key, a key list, or an article key plus catalog; the last form first queries the
 * variant keys through kav. Erase and unerase open and commit a transaction only when the shared
 * SQLAccess is not already in one. Unerasing can also write a timestamp into the dlad column of
 * several dependent tables, controlled by a central config flag.
 */
package com.drasalor.lago.lfc.article;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.enums.ArticleDeletionStatusEnum;
import com.drasalor.lago.model.enums.CatchwordAssignmentTypeEnum;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Use this class to logically erase or unerase articles or article variants (=articles!).
 * 
 * The article data sets are written through an ArticleArrayUpdater.
 *
 */
public class LogicalArticleEraser {
	
	/**
	 * Each SQL text block below is formatted once at class load so that this marker sits where the
	 * key filter goes. At run time String.replace swaps it for a generated IN clause.
	 */
	private static final String IN_CLAUSE_PLACEHOLDER = "%INCLAUSE%";

	/**
	 * Column names of aez shared by several detail updates. The variant column is also placed in
	 * subselect lists so that the matched variant key flows into the outer comparison.
	 */
	private static final String AEZ_ART_KEY_FIELD_NAME = "aezartkeyi";
	private static final String AEZ_KAV_KEY_FIELD_NAME = "aezkavkeyi";
	
	private static final String JUNITSQL_DEFAULT_DATE_PARAM = ":1d=DEFAULT";
	private static final String JUNITSQL_ARTICLE_IN_CLAUSE_PARAM = IN_CLAUSE_PLACEHOLDER + "=((artkeyi,artkavkeyi) IN ((1,2)))";
	private static final String JUNITSQL_PRS_IN_CLAUSE_PARAM = IN_CLAUSE_PLACEHOLDER + "=((prsartkeyi,prskavkeyi) IN ((1,2)))";
	private static final String JUNITSQL_PFL_IN_CLAUSE_PARAM = IN_CLAUSE_PLACEHOLDER + "=((pflobjkeyi,pflvarkeyi) IN ((1,2)))";
	private static final String JUNITSQL_AFL_IN_CLAUSE_PARAM = IN_CLAUSE_PLACEHOLDER + "=((aflartkeyi,aflkavkeyi) IN ((1,2)))";
	private static final String JUNITSQL_AEZ_IN_CLAUSE_PARAM = IN_CLAUSE_PLACEHOLDER + "=((aezartkeyi,aezkavkeyi) IN ((1,2)))";
	/**
	 * @SQL SELECT	artkavkeyi
			  FROM 	art
			 WHERE 	artkeyi = :1
			   AND 	artkavkeyi IN(
			   					SELECT 	kavkeyi
			   					  FROM 	kav
			   					 WHERE 	kavkatkeyi = :2)
	 */
	@JUnitSQL(params = {":1d=1", ":2i=2"})
	private static final String SELECT_ARTICLE_VARIANTS_OF_PROJECT_SQL =
			"SELECT artkavkeyi FROM art WHERE artkeyi = :1 AND artkavkeyi IN( SELECT kavkeyi FROM kav WHERE kavkatkeyi = :2)\n";

	@JUnitSQL(params = {":1d=1", JUNITSQL_ARTICLE_IN_CLAUSE_PARAM})
	private static final String UPDATE_ARTICLE_DELETION_STATUS_SQL =
			"""
			UPDATE art
			   SET artdels = :1
			 WHERE %s
			""".formatted(IN_CLAUSE_PLACEHOLDER);
	
	/**
	 * Sets prsdlad on prs rows whose article and variant key pair is in the batch.
	 */
	@JUnitSQL(params = {JUNITSQL_DEFAULT_DATE_PARAM, JUNITSQL_PRS_IN_CLAUSE_PARAM})
	private static final String UPDATE_PRS_DETAILS_SQL =
			"""
			UPDATE prs
			   SET prsdlad = :1
			 WHERE %s
			""".formatted(IN_CLAUSE_PLACEHOLDER);

	/**
	 * Limits pfl to rows whose pfltyps is the Price owner value. pflobjkeyi and pflvarkeyi are
	 * then matched against the article and variant keys.
	 */
	@JUnitSQL(params = {JUNITSQL_DEFAULT_DATE_PARAM, JUNITSQL_PFL_IN_CLAUSE_PARAM})
	private static final String UPDATE_PFL_PRICE_DETAILS_SQL =
			"""
			UPDATE pfl
			   SET pfldlad = :1
			 WHERE pfltyps = %s
			   AND %s
			""".formatted(
					GenericPropertyOwnerEnum.Price.value,
					IN_CLAUSE_PLACEHOLDER);

	/**
	 * Sets afldlad on afl rows matched directly by article and variant key.
	 */
	@JUnitSQL(params = {JUNITSQL_DEFAULT_DATE_PARAM, JUNITSQL_AFL_IN_CLAUSE_PARAM})
	private static final String UPDATE_AFL_DETAILS_SQL =
			"""
			UPDATE afl
			   SET afldlad = :1
			 WHERE %s
			""".formatted(IN_CLAUSE_PLACEHOLDER);

	/**
	 * pro rows are reached through aez. Each pro key linked to an article in the batch is paired
	 * with that article's variant key, and that pair is compared with (prokeyi, prokavkeyi).
	 */
	@JUnitSQL(params = {JUNITSQL_DEFAULT_DATE_PARAM, JUNITSQL_AEZ_IN_CLAUSE_PARAM})
	private static final String UPDATE_PRO_DETAILS_SQL =
			"""
			UPDATE pro
			   SET prodlad = :1
			 WHERE ( prokeyi, prokavkeyi ) IN (
			           SELECT aezprokeyi, %s
			             FROM aez
			            WHERE %s
			       )
			""".formatted(
					AEZ_KAV_KEY_FIELD_NAME,
					IN_CLAUSE_PLACEHOLDER);
	
	/**
	 * Reaches kom rows of the pro keys linked through aez. It takes rows whose variant key either
	 * equals the article's aez variant key or is 0, so rows with variant key 0 are stamped as
	 * well.
	 */
	@JUnitSQL(params = {JUNITSQL_DEFAULT_DATE_PARAM, JUNITSQL_AEZ_IN_CLAUSE_PARAM})
	private static final String UPDATE_KOM_DETAILS_SQL =
			"""
			UPDATE kom
			   SET komdlad = :1
			 WHERE ( komkeyi, komkavkeyi ) IN (
			           SELECT komkeyi, komkavkeyi
			             FROM kom, aez
			            WHERE komprokeyi = aezprokeyi
			              AND ( komkavkeyi = %s
			                    OR komkavkeyi = 0 )
			              AND %s
			       )
			""".formatted(
					AEZ_KAV_KEY_FIELD_NAME,
					IN_CLAUSE_PLACEHOLDER);
	
	/**
	 * Same aez path as the pro update, applied to pfl rows whose pfltyps is the Element owner
	 * value.
	 */
	@JUnitSQL(params = {JUNITSQL_DEFAULT_DATE_PARAM, JUNITSQL_AEZ_IN_CLAUSE_PARAM})
	private static final String UPDATE_PFL_ELEMENT_DETAILS_SQL =
			"""
			UPDATE pfl
			   SET pfldlad = :1
			 WHERE pfltyps = %s
			   AND ( pflobjkeyi, pflvarkeyi ) IN (
			           SELECT aezprokeyi, %s
			             FROM aez
			            WHERE %s
			       )
			""".formatted(
					GenericPropertyOwnerEnum.Element.value,
					AEZ_KAV_KEY_FIELD_NAME,
					IN_CLAUSE_PLACEHOLDER);
	
	/**
	 * Finds sho rows through psz rows. Those psz rows must share a pro key with aez and carry the
	 * same variant key as the aez row.
	 */
	@JUnitSQL(params = {JUNITSQL_DEFAULT_DATE_PARAM, JUNITSQL_AEZ_IN_CLAUSE_PARAM})
	private static final String UPDATE_SHO_DETAILS_SQL =
			"""
			UPDATE sho
			   SET shodlad = :1 
			 WHERE ( shokeyi, shovarkeyi ) IN (
			           SELECT pszshokeyi, pszkavkeyi
			             FROM psz, aez
			            WHERE pszprokeyi = aezprokeyi
			              AND pszkavkeyi = %s
			              AND %s
			       )
			""".formatted(
					AEZ_KAV_KEY_FIELD_NAME,
					IN_CLAUSE_PLACEHOLDER);

	/**
	 * The indexed format reuses the aez variant column twice. It filters coz and also joins kav,
	 * so the outer match uses kav's kavkvtkeyi rather than the variant key itself. Only coz rows
	 * of the ELEMENT assignment type qualify.
	 */
	@JUnitSQL(params = {JUNITSQL_DEFAULT_DATE_PARAM, JUNITSQL_AEZ_IN_CLAUSE_PARAM})
	private static final String UPDATE_CWO_DETAILS_SQL =
			"""
			UPDATE cwo
			   SET cwodlad = :1 
			 WHERE ( cwokeyi, cwokvtkeyi ) IN (
			           SELECT cozcwokeyi, kavkvtkeyi
			             FROM coz, aez, kav
			            WHERE cozobjkeyi = aezprokeyi
			              AND cozkavkeyi = %1$s
			              AND coztyps = %2$s
			              AND %3$s
			              AND %1$s = kavkeyi
			       )
			""".formatted(
					AEZ_KAV_KEY_FIELD_NAME,
					CatchwordAssignmentTypeEnum.ELEMENT.value,
					IN_CLAUSE_PLACEHOLDER);
	
	/**
	 * Built once in the constructor and refilled through setArticles before every update call, so
	 * each batch overwrites the previous batch's arrays.
	 */
	private final ArticleArrayUpdater articleArrayUpdater;
	private final SQLAccess sqlAcc;
	private final IMasterDataAccessor masterDataCache;

	
	/**
	 * All work runs on the given SQLAccess, including transaction control. A caller that already
	 * holds a transaction on it keeps ownership of commit and rollback.
	 */
	public LogicalArticleEraser(SQLAccess sqlAcc, IMasterDataAccessor masterDataCache) {
		this.sqlAcc = sqlAcc;
		this.masterDataCache = masterDataCache;
		
		articleArrayUpdater = new ArticleArrayUpdater(sqlAcc, masterDataCache, false, false, false);
	}
	
	/**
	 * Get all variant keys of the given article within the given catalog
	 * 
	 * @param articleKey
	 * @param catalogKey
	 * @return
	 */
	private IntArray getAllVariants(int articleKey, KatKeyObj catalogKey) throws ComoException {
		
		IntArray variants = new IntArray();
		
		// Returns the artkavkeyi values of the art rows for this article whose variant key belongs
		// to a kav row of the given catalog. An empty result leaves the array empty.
		sqlAcc.compile(SELECT_ARTICLE_VARIANTS_OF_PROJECT_SQL);
		sqlAcc.bind(0, articleKey);
		sqlAcc.bind(1, catalogKey.getKatkeyi());
		sqlAcc.execute();
		
		while (sqlAcc.fetch()) {
			int variantKey = sqlAcc.getLongValue(0);
			variants.add(variantKey);
		}
		
		return variants;
	}

	
	/**
	 * Only the two handled statuses trigger work. Any other enum value returns without touching
	 * the database.
	 */
	private void setArticleVariantStatus(List<ArtKeyObj> articleKeys, ArticleDeletionStatusEnum artDelStatus) throws ComoException {
		
		if (artDelStatus == ArticleDeletionStatusEnum.MarkedForDeletion) {
			eraseVariants(articleKeys);
		}
		else if (artDelStatus == ArticleDeletionStatusEnum.Active) {
			uneraseVariants(articleKeys);
		}
	}
	
	/**
	 * Marks the given article variant for deletion (artdels on the ART dataset).
	 * 
	 * @param articleKey
	 * @throws ComoException 
	 */
	public void eraseVariant(ArtKeyObj articleKey) throws ComoException {
		// Wraps the key in an immutable one-element list. List.of rejects a null key with a
		// NullPointerException before any SQL runs.
		setArticleVariantStatus(List.of(articleKey), ArticleDeletionStatusEnum.MarkedForDeletion);
	}
	
	public void uneraseVariant(ArtKeyObj articleKey) throws ComoException  {
		setArticleVariantStatus(List.of(articleKey), ArticleDeletionStatusEnum.Active);
	}
	
	public void eraseVariants(List<ArtKeyObj> articleKeys) throws ComoException {

		// A null or empty list returns before the transaction check, so no transaction is ever
		// opened for nothing.
		if ((articleKeys == null) || articleKeys.isEmpty()) {
			return;
		}
		
		// Captured before beginWork, so only the call that opened the transaction later commits or
		// rolls it back. Nested calls just join the caller's work.
		boolean ownTransaction = !sqlAcc.isInTransaction();
		
		try {
			
			beginTransactionIfRequired(ownTransaction);
		
			eraseVariantBatches(articleKeys);
			
			commitTransactionIfRequired(ownTransaction);
			
		} catch (Exception e) {
			
			// On any exception the own transaction is rolled back first. A failure of the rollback
			// itself is attached as suppressed to the original exception, which is then rethrown.
			rollbackTransactionIfRequired(ownTransaction, e);
			throwAsComoException(e);
		}
	}

	private void beginTransactionIfRequired(boolean ownTransaction) throws ComoException {
		if (ownTransaction) {
			sqlAcc.beginWork();
		}
	}

	private void commitTransactionIfRequired(boolean ownTransaction) throws ComoException {
		if (ownTransaction) {
			sqlAcc.commit();
		}
	}

	private void eraseVariantBatches(List<ArtKeyObj> articleKeys) throws ComoException {
		
		// Keys are processed through DataSetTools.split with size 1000. Each resulting list is
		// read and updated on its own but inside the same transaction.
		List<List<ArtKeyObj>> articleKeyBatches = DataSetTools.split(articleKeys, 1000);
		
		for (List<ArtKeyObj> articleKeyBatch : articleKeyBatches) {
			eraseVariantBatch(articleKeyBatch);
		}
	}
	
	private void eraseVariantBatch(List<ArtKeyObj> articleKeyBatch) throws ComoException {
		
		// Keys that have no row, or whose row is not Active, drop out here. Erasing an already
		// marked variant is therefore a no-op.
		List<ArtData> activeArticles = getArticlesByDeletionStatus(articleKeyBatch, ArticleDeletionStatusEnum.Active);
		
		if (activeArticles.isEmpty()) {
			return;
		}
		
		// Both arrays come from the same list in the same order, so index i of the edited array
		// always belongs to index i of the original array.
		ArtData[] originalDataSets = activeArticles.toArray(ArtData[]::new);
		ArtData[] editedDataSets = createMarkedForDeletionDataSets(activeArticles);
		
		articleArrayUpdater.setArticles(originalDataSets, editedDataSets);
		articleArrayUpdater.update();
	}

	private ArtData[] createMarkedForDeletionDataSets(List<ArtData> activeArticles) {
		return activeArticles.stream()
				.map(this::createMarkedForDeletionDataSet)
				.toArray(ArtData[]::new);
	}

	private ArtData createMarkedForDeletionDataSet(ArtData artData) {
		// Cloned so that the original array still holds the row as read, while only the copy
		// carries the changed artdels value.
		ArtData editedData = artData.clone();
		editedData.setArtdels(ArticleDeletionStatusEnum.MarkedForDeletion.value);
		return editedData;
	}

	private void rollbackTransactionIfRequired(boolean ownTransaction, Exception exception) {
		if (ownTransaction) {
			try {
				sqlAcc.rollBack();
			}
			catch (Exception rollBackException) {
				exception.addSuppressed(rollBackException);
			}
		}
	}

	private static void throwAsComoException(Exception exception) throws ComoException {
		// A ComoException is rethrown unchanged. Any other exception is wrapped with
		// ErrorType.UNDEFINED and keeps the original as its cause.
		if (exception instanceof ComoException comoException) {
			throw comoException;
		}
		throw new ComoException(ErrorType.UNDEFINED, exception);
	}

	public void uneraseVariants(List<ArtKeyObj> articleKeys) throws ComoException {

		if ((articleKeys == null) || articleKeys.isEmpty()) {
			return;
		}
		
		boolean ownTransaction = !sqlAcc.isInTransaction();

		try {
			
			beginTransactionIfRequired(ownTransaction);
		
			uneraseVariantBatches(articleKeys);
			
			commitTransactionIfRequired(ownTransaction);
			
		} catch (Exception e) {
			
			rollbackTransactionIfRequired(ownTransaction, e);	
			throwAsComoException(e);
		}
	}

	private void uneraseVariantBatches(List<ArtKeyObj> articleKeys) throws ComoException {
		
		// The config flag and the database timestamp are read once per call. Every batch, and
		// every detail table, therefore gets the identical timestamp.
		boolean updateDetails = isUpdateDetailsEnabled();	
		// Get current date and time
		Date timestamp = sqlAcc.getCurrentDate();
		
		List<List<ArtKeyObj>> articleKeyBatches = DataSetTools.split(articleKeys, 1000);
		
		for (List<ArtKeyObj> articleKeyBatch : articleKeyBatches) {
			uneraseVariantBatch(articleKeyBatch, updateDetails, timestamp);
		}
	}
	
	private void uneraseVariantBatch(List<ArtKeyObj> articleKeyBatch, boolean updateDetails, Date timestamp) throws ComoException {
		
		// Only rows currently MarkedForDeletion are reactivated. Active rows and keys without a
		// row are skipped.
		List<ArtData> logicallyDeletedArticles = getArticlesByDeletionStatus(articleKeyBatch, ArticleDeletionStatusEnum.MarkedForDeletion);
		
		if (logicallyDeletedArticles.isEmpty()) {
			return;
		}
		
		ArtData[] originalDataSets = logicallyDeletedArticles.toArray(ArtData[]::new);
		ArtData[] editedDataSets = createActivatedDataSets(logicallyDeletedArticles);
		
		// Detail keys are taken from the rows actually reactivated, not from the input batch.
		// Skipped keys never stamp dependent tables.
		List<ArtKeyObj> affectedArtKeys = logicallyDeletedArticles.stream()
				.map(ArtData::createKeyObj)
				.toList();
		
		articleArrayUpdater.setArticles(originalDataSets, editedDataSets);
		articleArrayUpdater.update();
		
		// Runs after the art update of the same batch and in the same transaction. A failure in
		// any detail update rolls back the art change too when this call owns the transaction.
		updateDetailsIfRequired(affectedArtKeys, updateDetails, timestamp);
	}

	private ArtData[] createActivatedDataSets(List<ArtData> logicallyDeletedArticles) {
		return logicallyDeletedArticles.stream()
				.map(this::createActivatedDataSet)
				.toArray(ArtData[]::new);
	}

	private ArtData createActivatedDataSet(ArtData artData) {
		ArtData editedData = artData.clone();
		editedData.setArtdels(ArticleDeletionStatusEnum.Active.value);
		return editedData;
	}

	private void updateDetailsIfRequired(List<ArtKeyObj> affectedArtKeys, boolean updateDetails, Date timestamp)
			throws ComoException {
		
		if (updateDetails) {
			updateDetails(affectedArtKeys, timestamp);
		}
	}

	/**
	 * Each step compiles and executes one UPDATE with the same key list. The first three match
	 * their tables directly by key; the rest go through aez.
	 */
	private void updateDetails(List<ArtKeyObj> artKeys, Date timestamp) throws ComoException {

		updatePriceDetails(artKeys, timestamp);
		
		updatePricePropertyDetails(artKeys, timestamp);

		updateArticlePropertyDetails(artKeys, timestamp);
		
		updateElementDetails(artKeys, timestamp);
		updateComponentDetails(artKeys, timestamp);
		updateElementPropertyDetails(artKeys, timestamp);
		updateShopDetails(artKeys, timestamp);
		updateCatchwordDetails(artKeys, timestamp);
	}
	
	/**
	 * Builds one tuple per key in the form the JUnitSQL samples show, such as
	 * (prsartkeyi,prskavkeyi) IN ((1,2)). Its length is bounded by the batch size of 1000 keys.
	 */
	private String createArticleInClause(List<ArtKeyObj> articleKeys, String keyFieldName, String variantFieldName) {
		
		InClauseCreator inClauseCreator = new InClauseCreator("(" + keyFieldName + "," + variantFieldName + ")");
		
		articleKeys.forEach(artData -> inClauseCreator.addkey(artData.getArtkeyi(), artData.getArtkavkeyi()));
		
		return inClauseCreator.getClause();
	}
	

	/**
	 * Returns every variant key found for the catalog, including variants whose status did not
	 * change because they were already in the target state.
	 */
	private List<ArtKeyObj> updateAllVariants(int articleKey, KatKeyObj catalogKey, ArticleDeletionStatusEnum artDelStatus) throws ComoException {
		IntArray variants = getAllVariants(articleKey, catalogKey);
		
		List<ArtKeyObj> result = new ArrayList<>();

		for (int i=0; i<variants.size(); i++) {
			ArtKeyObj artKey = new ArtKeyObj(articleKey, variants.get(i));
			result.add(artKey);
		}
		
		setArticleVariantStatus(result, artDelStatus);
		return result;
	}
	
	/**
	 * Each article first goes through updateAllVariants, which already applies the erase. The
	 * collected keys then pass through eraseVariants once more, where rows already marked are
	 * filtered out. Without an outer transaction each article is committed separately.
	 */
	public List<ArtKeyObj> eraseAllVariants(IntArray articleKeys, KatKeyObj catalogKey) throws ComoException {
		
		List<ArtKeyObj> result = new ArrayList<>();
		
		for(int articleKey : articleKeys) {
			List<ArtKeyObj> updKeys = this.doEraseAllVariants(articleKey, catalogKey);
			result.addAll(updKeys);
		}
		
		eraseVariants(result);
		
		return result;
	}
	
	/**
	 * Marks all variants of the article within the catalog for deletion
	 * 
	 * @param articleKey
	 * @param catalogKey
	 * @throws ComoException 
	 * @return List of all affected ArtKeyObj
	 */
	public List<ArtKeyObj> eraseAllVariants(int articleKey, KatKeyObj catalogKey) throws ComoException {
		return this.doEraseAllVariants(articleKey, catalogKey);
	}

	private List<ArtKeyObj> doEraseAllVariants(int articleKey, KatKeyObj catalogKey) throws ComoException {
		return updateAllVariants(articleKey, catalogKey, ArticleDeletionStatusEnum.MarkedForDeletion);
	}
	
	/**
	 * Unerases all variants of the article within the catalog
	 * 
	 * @param articleKey
	 * @param catalogKey
	 * @throws ComoException 
	 * @return List of all affected ArtKeyObj
	 */
	public List<ArtKeyObj> uneraseAllVariants(int articleKey, KatKeyObj catalogKey) throws ComoException {
		// Same flow as erasing. With the config flag set, the reactivated variants also get their
		// detail tables stamped.
		return updateAllVariants(articleKey, catalogKey, ArticleDeletionStatusEnum.Active);
	}
	
	private void updatePriceDetails(List<ArtKeyObj> articleKeys, Date timestamp) throws ComoException {
				
		String inClause = createArticleInClause(articleKeys, "prsartkeyi", "prskavkeyi");
		// The filter is text-substituted into the SQL, while the timestamp stays a bound
		// parameter.
		String sqlCmd = UPDATE_PRS_DETAILS_SQL.replace(IN_CLAUSE_PLACEHOLDER, inClause);
			
		executeWithTimestamp(sqlCmd, timestamp);
	}

	private void updatePricePropertyDetails(List<ArtKeyObj> articleKeys, Date timestamp) throws ComoException {
					
		String inClause = createArticleInClause(articleKeys, "pflobjkeyi", "pflvarkeyi");
		String sqlCmd = UPDATE_PFL_PRICE_DETAILS_SQL.replace(IN_CLAUSE_PLACEHOLDER, inClause);
				
		executeWithTimestamp(sqlCmd, timestamp);
	}
	
	private void updateArticlePropertyDetails(List<ArtKeyObj> articleKeys, Date timestamp) throws ComoException {
				
		String inClause = createArticleInClause(articleKeys, "aflartkeyi", "aflkavkeyi");
		String sqlCmd = UPDATE_AFL_DETAILS_SQL.replace(IN_CLAUSE_PLACEHOLDER, inClause);
			
		executeWithTimestamp(sqlCmd, timestamp);
	}
	
	private void updateElementDetails(List<ArtKeyObj> articleKeys, Date timestamp) throws ComoException {
				
		String inClause = createArticleInClause(articleKeys, AEZ_ART_KEY_FIELD_NAME, AEZ_KAV_KEY_FIELD_NAME);
		String sqlCmd = UPDATE_PRO_DETAILS_SQL.replace(IN_CLAUSE_PLACEHOLDER, inClause);
				
		executeWithTimestamp(sqlCmd, timestamp);
	}

	private void updateComponentDetails(List<ArtKeyObj> articleKeys, Date timestamp) throws ComoException {
				
		String inClause = createArticleInClause(articleKeys, AEZ_ART_KEY_FIELD_NAME, AEZ_KAV_KEY_FIELD_NAME);
		String sqlCmd = UPDATE_KOM_DETAILS_SQL.replace(IN_CLAUSE_PLACEHOLDER, inClause);
			
		executeWithTimestamp(sqlCmd, timestamp);
	}
	
	private void updateElementPropertyDetails(List<ArtKeyObj> articleKeys, Date timestamp) throws ComoException {
				
		String inClause = createArticleInClause(articleKeys, AEZ_ART_KEY_FIELD_NAME, AEZ_KAV_KEY_FIELD_NAME);
		String sqlCmd = UPDATE_PFL_ELEMENT_DETAILS_SQL.replace(IN_CLAUSE_PLACEHOLDER, inClause);
			
		executeWithTimestamp(sqlCmd, timestamp);
	}
	
	private void updateShopDetails(List<ArtKeyObj> articleKeys, Date timestamp) throws ComoException {
				
		String inClause = createArticleInClause(articleKeys, AEZ_ART_KEY_FIELD_NAME, AEZ_KAV_KEY_FIELD_NAME);
		String sqlCmd = UPDATE_SHO_DETAILS_SQL.replace(IN_CLAUSE_PLACEHOLDER, inClause);
				
		executeWithTimestamp(sqlCmd, timestamp);
	}
	
	private void updateCatchwordDetails(List<ArtKeyObj> articleKeys, Date timestamp) throws ComoException {
				
		String inClause = createArticleInClause(articleKeys, AEZ_ART_KEY_FIELD_NAME, AEZ_KAV_KEY_FIELD_NAME);
		String sqlCmd = UPDATE_CWO_DETAILS_SQL.replace(IN_CLAUSE_PLACEHOLDER, inClause);
				
		executeWithTimestamp(sqlCmd, timestamp);
	}

	private void executeWithTimestamp(String sqlCmd, Date timestamp) throws ComoException {
		sqlAcc.compile(sqlCmd);
		
		// Bind index 0 feeds the :1 placeholder, the only bound parameter in every detail update.
		sqlAcc.bind(0, timestamp);
		
		sqlAcc.execute();
	}
	
	
	private boolean isUpdateDetailsEnabled() throws ComoException {
		
		IAccessor centralCfg = masterDataCache.getGlobalCentralConfigAccessor();
		// Missing configuration reads as false, so detail stamping stays off unless the
		// LAGO/Articles/UneraseUpdateDetails value is set.
		return centralCfg.getBooleanValue("LAGO", "Articles", "UneraseUpdateDetails", false);
	}
	
	private List<ArtData> getArticlesByDeletionStatus(List<ArtKeyObj> articleKeys, ArticleDeletionStatusEnum deletionStatus) throws ComoException {
		
		// Loads the art rows for the keys through DataSetTools.getRows and keeps those whose
		// artdels equals the requested status value.
		List<ArtData> artDataList = DataSetTools.getRows(sqlAcc, articleKeys);
		return artDataList.stream()
				.filter(artData -> (artData.getArtdels() == deletionStatus.value))
				.toList();
	}
		
}
