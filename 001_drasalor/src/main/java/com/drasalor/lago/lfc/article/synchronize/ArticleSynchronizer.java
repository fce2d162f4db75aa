/*
 * Keeps articles consistent across catalog variants. It first sorts every pair of a source article
 * and a target variant into existing and missing, using chunked queries on the art table. Existing
 * target articles are updated. When that happens, prices and properties may also be synchronized,
 * using the helper synchronizers of this package. Missing ones are then copied from their source
 * article, and all changes are merged into one SynchronizeChangeLog. An optional RajaElementSync
 * can restrict which article fields are updated and can switch property synchronization off.
 */
package com.drasalor.lago.lfc.article.synchronize;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.article.ArticleList;
import com.drasalor.lago.lfc.article.copy.ArticleArrayCopier;
import com.drasalor.lago.lfc.article.copy.ArticleChangeLog;
import com.drasalor.lago.lfc.article.copy.ArticleCopySettings;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.copy.BidirectionalMap;
import com.drasalor.lago.lfc.copy.CopyMode;
import com.drasalor.lago.lfc.copy.IBidirectionalMap;
import com.drasalor.lago.lfc.copy.mapping.CopyMap;
import com.drasalor.lago.lfc.document.synchronize.SynchronizeChangeLog;
import com.drasalor.lago.lfc.element.synchronize.RajaElementSync;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.tools.ArticleInfoAccessor;
import com.drasalor.lago.lfc.tools.CatalogInfoAccessor;
import com.drasalor.lago.lfc.tools.DocTemplateInfoAccessor;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.SynchronizeData;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Description: Synchronizes articles from a source catalog to other catalogs.
 * <ul>
 * <li>Missing articles are copied from the source catalog to the target catalog</li>
 * <li>Existing articles will be updated</li>
 * </ul>
 * 
 */
public class ArticleSynchronizer {
	private final SQLAccess acc;

	private final IMasterDataAccessor runtimeData;

	private final CatalogInfoAccessor variantInfo;

	private final ArticleInfoAccessor articleInfo;

	private final DocTemplateInfoAccessor docTemplateInfo;

	/** !null if settings should be applied from raja synchronization */
	private RajaElementSync rajaElementSync;

	/**
	 * ArticleSynchronizer.
	 * 
	 * @param acc
	 *            SQLAccess
	 * @param runtimeData
	 *            IMasterDataAccessor
	 * @param variantInfo
	 *            CatalogInfoAccessor
	 * @param docTemplateInfo
	 *            DocTemplateInfoAccessor
	 */
	public ArticleSynchronizer(SQLAccess acc, IMasterDataAccessor runtimeData, CatalogInfoAccessor variantInfo,
			DocTemplateInfoAccessor docTemplateInfo) {
		// articleInfo is always built here from acc and the catalog accessor, even when the other
		// accessors are supplied.
		this.acc = acc;
		this.runtimeData = runtimeData;
		this.variantInfo = variantInfo;
		this.articleInfo = new ArticleInfoAccessor(acc, variantInfo);
		this.docTemplateInfo = docTemplateInfo;
	}

	/**
	 * Alternate Constructor!
	 * <ul>
	 * <li><code>ArticleSynchronizer</code> creates its own Accessors internally
	 * </ul>.
	 * 
	 * @param acc
	 *            SQLAccess
	 */
	public ArticleSynchronizer(SQLAccess acc) {
		this.acc = acc;
		// Every accessor is created from acc, including a master data accessor from the shared
		// factory.
		this.runtimeData = LFCMasterDataAccessorFactory.getInstance().createAccessor(acc);
		this.variantInfo = new CatalogInfoAccessor(acc);
		this.articleInfo = new ArticleInfoAccessor(acc, variantInfo);
		this.docTemplateInfo = new DocTemplateInfoAccessor(acc);
	}

	/**
	 * Fills the two output collections so that each source article and target variant pair lands
	 * in exactly one of them; for example, 2 source articles and 3 target variants give 6 pairs.
	 */
	private void loadArticleMappings(ArticleList sourceArticles, KavKeyObj[] targetVariants,
			CopyMap<ArtKeyObj> missingArticles, Map<ArtKeyObj, ArtKeyObj> existingArticles) throws ComoException {
		IntArray variantKeys = new IntArray();

		int i;
		for (i = 0; i < targetVariants.length; i++) {
			variantKeys.addUni(targetVariants[i].getKavkeyi());
		}

		for (i = 0; i < sourceArticles.size(); i++) {
			variantKeys.addUni(sourceArticles.get(i).getArtkavkeyi());
		}

		// The variant keys include the source variants as well, so the same chunks serve both
		// sides.
		String[] variantInClauses = SqlTools.getInClauses(variantKeys);
		String[] articleInClauses = SqlTools.getInClauses(sourceArticles.getArticleBaseKeys(),
				new SqlTools.IntegerDescriptor());

		// Runs directly on acc rather than on a separate cursor, and only finds out which article
		// and variant keys already exist.
		String baseCmd = "SELECT artkeyi,artkavkeyi FROM art WHERE artkeyi IN $ARTKEYS$ AND artkavkeyi IN $KAVKEYS$";

		Set<ArtKeyObj> existingArtKeys = new HashSet<ArtKeyObj>();
		for (i = 0; i < variantInClauses.length; i++) {
			String variantCmd = StringTools.searchAndReplace(baseCmd, "$KAVKEYS$", variantInClauses[i]);
			for (int j = 0; j < articleInClauses.length; j++) {
				String cmd = StringTools.searchAndReplace(variantCmd, "$ARTKEYS$", articleInClauses[j]);
				acc.compile(cmd);
				acc.execute();
				while (acc.fetch()) {
					existingArtKeys.add(new ArtKeyObj(acc.getLongValue(0), acc.getLongValue(1)));
				}
			}
		}

		ArtKeyObj curSourceArtKey, curTargetArtKey;
		for (i = 0; i < sourceArticles.size(); i++) {
			curSourceArtKey = sourceArticles.get(i);
			for (int j = 0; j < targetVariants.length; j++) {
				// A target article keeps the source article key and takes the target variant key.
				curTargetArtKey = new ArtKeyObj(curSourceArtKey.getArtkeyi(), targetVariants[j].getKavkeyi());

				if (existingArtKeys.contains(curTargetArtKey)) {
					// Existing articles are stored as target to source, while missing ones are
					// added as a source and target pair.
					existingArticles.put(curTargetArtKey, curSourceArtKey);
				} else {
					missingArticles.add(curSourceArtKey, curTargetArtKey);
				}
			}
		}
	}

	/**
	 * Copies in DUPLICATE mode without allocating new keys, so each copy receives the target key
	 * from the map; elements, image assignments and article links are not copied.
	 */
	private void copyArticles(CopyMap<ArtKeyObj> articles, SynchronizeChangeLog changes, SynchronizeData settings)
			throws ComoException {
		if (articles.isEmpty()) {
			return;
		}

		ArticleArrayCopier copier = new ArticleArrayCopier(acc, runtimeData, variantInfo, articleInfo, docTemplateInfo);

		ArticleCopySettings copySettings = new ArticleCopySettings(CopyMode.DUPLICATE);
		copySettings.allocateNewArticleKeys = false;
		copySettings.copyElements = false;
		copySettings.copyImageAssignments = false;
		copySettings.copyArticleLinks = false;

		// Whether to reset prices and whether to create a default price come from the global
		// central configuration, while copying prices follows the addMissingPrices setting.
		IAccessor cc = LFCMasterDataAccessorFactory.getInstance().createAccessor(acc).getGlobalCentralConfigAccessor();
		copySettings.resetPrices = cc.getBooleanValue("LAGO", "Articles", "ResetPriceOnSynch", false);
		copySettings.setCreateDefaultPrice(cc.getBooleanValue("LAGO", "Articles", "CreatePriceWithArticle", true));
		copySettings.copyPrices = settings.getAddMissingPrices() != 0;

		ArticleChangeLog articleChanges = copier.copy(copySettings, articles);

		// Only the keys of newly created articles are taken over from the copy log.
		Iterator<ArtKeyObj> i = articleChanges.getNewArtKeys().keySet().iterator();
		while (i.hasNext()) {
			changes.getNewArtKeys().add(i.next());
		}
	}

	/**
	 * Returns an empty log when there are no source articles or no targets. Updates run before
	 * copies, so articles copied in this call are not updated again.
	 */
	public SynchronizeChangeLog synchronize(ArticleList sourceArticles, KavKeyObj[] targetVariants,
			SynchronizeData settings) throws ComoException {
		SynchronizeChangeLog changes = new SynchronizeChangeLog();

		if (sourceArticles.isEmpty() || targetVariants.length == 0) {
			return changes;
		}

		CopyMap<ArtKeyObj> missingArticles = new CopyMap<ArtKeyObj>();
		IBidirectionalMap existingArticles = new BidirectionalMap();

		loadArticleMappings(sourceArticles, targetVariants, missingArticles, existingArticles);

		// Price and property synchronization run only in this branch, so they need the update flag
		// and at least one existing target article.
		if (settings.getUpdateExistingArticles() != 0 && existingArticles.isEmpty() == false) {

			ArticleVariantUpdater updater = new ArticleVariantUpdater(acc, runtimeData, variantInfo);
			
			// The Raja field list replaces the updater's fields only when it is non-empty.
			if(rajaElementSync != null && !rajaElementSync.getSettings().getUpdArticleFields().isEmpty()) {
				updater.setUpdatableFields(rajaElementSync.getSettings().getUpdArticleFields());
			}
			
			changes.add(updater.update(existingArticles));

			// Runs when existing prices are to be updated or missing prices added.
			if (settings.getUpdateExistingPrices() != 0 || settings.getAddMissingPrices() != 0) {
				ArticlePriceSynchronizer priceSynchronizer = new ArticlePriceSynchronizer(acc, runtimeData,
						variantInfo, articleInfo);
				changes.add(priceSynchronizer.synchronize(sourceArticles, targetVariants, settings));
			}

			// Property synchronization is skipped only when Raja settings are present and disable
			// it; without them it always runs here.
			if(rajaElementSync != null && !rajaElementSync.getSettings().isUpdateArticleProperties()) {
				// don't do property synchronisation
			} else {
				ArticlePropertySynchronizer propertySynchronizer = new ArticlePropertySynchronizer(acc, runtimeData,
						variantInfo, articleInfo);
				changes.add(propertySynchronizer.synchronize(sourceArticles, targetVariants, settings));
			}
		}

		// Missing articles are copied whether or not updates were enabled.
		if (settings.getAddMissingArticles() != 0) {
			copyArticles(missingArticles, changes, settings);
		}

		return changes;
	}

	/**
	 * Must be set before synchronize to take effect; null restores the default field list and
	 * property synchronization.
	 */
	public void setRajaSettings(RajaElementSync rajaElementSync) {
		this.rajaElementSync = rajaElementSync;
		
	}
}
