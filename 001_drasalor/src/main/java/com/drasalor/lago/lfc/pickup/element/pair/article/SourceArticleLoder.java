/*
 * Finds, for one source element, every article assigned to it together with matching articles in
 * the target catalog, and groups these pairs by source article key. loadImpl first checks that the
 * target catalog exists, then builds one SQL query from the settings and element keys and runs it
 * on the held SQLAccess. Each row is filtered by the configured source catalogs and target
 * variants before grouping. The probe key objects are mutated on each lookup, so one instance
 * should not serve overlapping loads.
 */
package com.drasalor.lago.lfc.pickup.element.pair.article;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.pickup.config.CatalogFilterMode;
import com.drasalor.lago.lfc.pickup.config.ExternalKeyDef;
import com.drasalor.lago.lfc.pickup.element.DataSettings;
import com.drasalor.lago.lfc.pickup.element.voter.article.SourceArticles;
import com.drasalor.lago.lfc.pickup.tools.FieldComparisonSql;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.LinkedHashMap;
import java.util.Map;

public class SourceArticleLoder implements IArticlePairLoader {

	private final DataSetLoader daoMgr;
	private final SQLAccess acc;
	private final ExternalKeyDef articleKey;
	private final DataSettings dataSettings;
	private final CatalogFilterMode catalogFilter;

	/**
	 * Reused probe keys for the contains checks. Each check overwrites their number, so their
	 * content is only meaningful during that check.
	 */
	private final KatKeyObj tempCatKey;
	private final KavKeyObj tempVariantKey;

	public SourceArticleLoder(final SQLAccess sqlAccess, final ExternalKeyDef articleKey,
			final DataSettings dataSettings, final CatalogFilterMode catalogFilter) {
		this.acc = sqlAccess;
		this.articleKey = articleKey;
		this.dataSettings = dataSettings;
		this.catalogFilter = catalogFilter;

		this.tempCatKey = new KatKeyObj(0);
		this.tempVariantKey = new KavKeyObj(0);

		this.daoMgr = new DataSetLoader(this.acc);
	}

	@Override
	public SourceArticles[] load(final ProKeyObj sourceElement) throws ComoException {
		return loadImpl(sourceElement);
	}

	@Override
	public void close() {
	}

	/**
	 * Loads the pairs of source articles of the given element and matching
	 * target articles, grouped by source article key.
	 */
	public SourceArticles[] loadImpl(final ProKeyObj sourceElement) throws ComoException {

		final Map<Integer, SourceArticles> map = new LinkedHashMap<Integer, SourceArticles>();
		// Loading the target catalog only confirms that it exists; a missing catalog aborts with
		// CATALOG_NOT_FOUND before any query runs.
		final KatData catalog = (KatData) this.daoMgr.load(this.dataSettings.getTargetCatalog());

		if (catalog == null) {
			throw new ComoException("Target catalog not found" + this.dataSettings.getTargetCatalog().toString(),
					ErrorType.CATALOG_NOT_FOUND);
		}

		final String cmd = generateQuery(sourceElement);
		System.out.println("the query: " + cmd);

		this.acc.compile(cmd);

		this.acc.execute();

		// Columns 0 to 4 follow the select list: source article key and variant, target article
		// key and variant, then the catalog key of the source variant.
		while (this.acc.fetch()) {
			final ArtKeyObj sourceArticleKey = new ArtKeyObj(this.acc.getLongValue(0), this.acc.getLongValue(1));
			final ArtKeyObj targetArticleKey = new ArtKeyObj(this.acc.getLongValue(2), this.acc.getLongValue(3));

			final int sourceCatalogKey = this.acc.getLongValue(4);

			// Catalog and variant restrictions are applied here per row, not in the SQL, so
			// unlisted source catalogs and target variants are skipped.
			if (!isSourceCatalog(sourceCatalogKey)) {
				continue;
			}

			if (!isTargetVariant(targetArticleKey.getArtkavkeyi())) {
				continue;
			}

			// group the target articles by the base source article

			final Integer baseScrArt = sourceArticleKey.getArtkeyi();
			SourceArticles sourceArticles;
			// Rows with the same source artkeyi but different variants land in one group. The
			// LinkedHashMap keeps first-seen order, which follows the query's ORDER BY on source
			// article key.
			if (map.containsKey(baseScrArt)) {
				sourceArticles = map.get(baseScrArt);
				sourceArticles.add(sourceArticleKey, targetArticleKey);
			} else {
				sourceArticles = new SourceArticles();
				sourceArticles.add(sourceArticleKey, targetArticleKey);
			}
			map.put(baseScrArt, sourceArticles);
		}
		return map.values().toArray(new SourceArticles[map.size()]);
	}

	/**
	 * An empty source catalog list accepts every catalog; otherwise the key is matched through the
	 * shared probe.
	 */
	private boolean isSourceCatalog(final int catalogKey) {

		if (this.dataSettings.getSourceCatalogs().isEmpty()) {
			return true;
		}
		this.tempCatKey.setKatkeyi(catalogKey);
		return this.dataSettings.getSourceCatalogs().contains(this.tempCatKey);

	}

	/**
	 * Same rule as isSourceCatalog, applied to the target article's variant.
	 */
	private boolean isTargetVariant(final int variantKey) {
		if (this.dataSettings.getTargetVariants().isEmpty()) {
			return true;
		}
		this.tempVariantKey.setKavkeyi(variantKey);
		return this.dataSettings.getTargetVariants().contains(this.tempVariantKey);
	}

	private String generateQuery(final ProKeyObj sourceElement) throws ComoException {

		String cmd = null;

		// Source articles are those assigned through aez to the element. Target articles must sit
		// in a target-catalog variant sharing the source variant's kavkvtkeyi, must not already be
		// assigned to an undeleted element in the target catalog, and must pass the article-key
		// comparison. Deleted articles on either side are excluded.
		cmd = "SELECT $FIELDS$ FROM art src_art, aez src_aez, kav src_kav, kav dest_kav, art dest_art WHERE src_art.artkeyi = src_aez.aezartkeyi AND src_art.artkavkeyi = src_aez.aezkavkeyi AND  $AEZ_ELEMENT$ AND src_kav.kavkvtkeyi = dest_kav.kavkvtkeyi AND dest_kav.kavkeyi = dest_art.artkavkeyi AND dest_art.artkavkeyi IN (SELECT kavkeyi FROM kav WHERE kavkatkeyi = $TARGETCATALOG$ $SRCKAVKEYI$ ) AND (dest_art.artkeyi, dest_art.artkavkeyi) NOT IN (SELECT aezartkeyi, aezkavkeyi FROM aez dest_aez, pro dest_pro WHERE dest_aez.aezprokeyi = dest_pro.prokeyi AND dest_aez.aezkavkeyi = dest_pro.prokavkeyi AND dest_aez.aezkavkeyi IN(SELECT kavkeyi FROM kav WHERE kavkatkeyi = $TARGETCATALOG$)  AND (dest_pro.prodels = 0 or dest_pro.prodels is null) ) AND $ARTICLEKEY$  AND  (dest_art.artdels = 0 or dest_art.artdels IS NULL )  AND   (src_art.artdels = 0 or src_art.artdels IS NULL )  ORDER BY src_art.artkeyi, src_art.artkavkeyi ";

		final String strFields = "DISTINCT src_art.artkeyi, src_art.artkavkeyi, dest_art.artkeyi, dest_art.artkavkeyi, src_kav.kavkatkeyi ";
		final String strTargetCatalog = Integer.toString(this.dataSettings.getTargetCatalog().getKatkeyi());
		final String strArticleKey = FieldComparisonSql.generateComparisonExpression("src_art", "dest_art",
				this.articleKey);

		// Element keys are concatenated into the SQL as numbers; for example, element 12 in
		// variant 7 gives src_aez.aezprokeyi = 12 AND src_aez.aezkavkeyi = 7.
		final String strAezElement = "src_aez.aezprokeyi = " + sourceElement.getProkeyi() + " AND src_aez.aezkavkeyi = "
				+ sourceElement.getProkavkeyi();

		// Appended inside the first target-catalog subquery, this narrows target variants to those
		// with the same kavkvtkeyi as the element's own variant.
		final String strSrcCatalogVariant = "AND kavkvtkeyi = src_kav.kavkvtkeyi and src_kav.kavkeyi = "
				+ sourceElement.getProkavkeyi();

		cmd = StringTools.searchAndReplace(cmd, "$FIELDS$", strFields);
		cmd = StringTools.searchAndReplace(cmd, "$TARGETCATALOG$", strTargetCatalog);
		cmd = StringTools.searchAndReplace(cmd, "$ARTICLEKEY$", strArticleKey);
		cmd = StringTools.searchAndReplace(cmd, "$AEZ_ELEMENT$", strAezElement);
		cmd = StringTools.searchAndReplace(cmd, "$SRCKAVKEYI$", strSrcCatalogVariant);
		return cmd;
	}
}
