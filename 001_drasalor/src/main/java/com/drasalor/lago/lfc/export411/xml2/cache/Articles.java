package com.drasalor.lago.lfc.export411.xml2.cache;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.export411.xml2.filter.filter411.differential.DifferentialKeys;
import com.drasalor.lago.lfc.export411.xml2.util.XmlExportWorker;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsData;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Per-worker set of exported article keys, plus a runtime memo of change checks so each article is
 * inspected once.
 */
public class Articles implements ICacheObject {
	
	private final Set<ArtKeyObj> articleKeys;
	private final Set<ArtKeyObj> changed; //cache whether modifications have already been detected (successes)
	private final Set<ArtKeyObj> unchanged; //(failures)
	
	/**
	 * Starts from the differential or full key set, then adds articles whose assignments were
	 * deleted while the article itself was not. Cached per worker afterwards.
	 */
	public static Articles getArticles(XmlExportWorker worker) throws ComoException {
		Articles articles = worker.<Articles>getObject(Articles.class);
		if (articles == null) {
			DifferentialKeys keys = DifferentialKeysBag.getKeys(worker);
			if (keys != null) {
				articles = new Articles(keys.getArticles());
			} else {
				articles = new Articles(worker.getFilter().getArticles());
			}
			DeletedLookUp delLookUp = DeletedLookUp.getInstance(worker);
			//lookup deleted assignments
			ListMap<ProKeyObj, AezData> aezDelLookUp = delLookUp.getArticleAssignments(worker);
			//lookup deleted articles
			ListMap<Integer, ArtData> artDelLookUp = delLookUp.getDeletedArticles(worker);
			//reconstruct missing articles
			for (Map.Entry<ProKeyObj, ListMap<ProKeyObj, AezData>.ListMapEntry> entry : aezDelLookUp.entrySet()) {
				ProKeyObj proKey = entry.getKey();
				for (AezData aezData : aezDelLookUp.get(proKey)) {
					// The test uses the base key, so a deleted article in any catalog variant
					// skips the assignment.
					if (artDelLookUp.containsKey(aezData.getAezartkeyi())) {
						//a deleted assignment of a deleted article
						continue;
					}
					ArtKeyObj artKey = new ArtKeyObj(aezData.getAezartkeyi(), aezData.getAezkavkeyi());
					articles.articleKeys.add(artKey);
				}
			}
			worker.putObject(articles);
		}
		return articles;
	}
	
	private Articles(List<ArtKeyObj> articleKeys) {
		this.articleKeys = new HashSet<>(articleKeys);
		this.changed = new HashSet<>(); //for runtime only
		this.unchanged = new HashSet<>(); //for runtime only
	}
	
	/**
	 * First, method checks the modification date of the article itself.
	 * Further, checks for changes on articles prices and properties.
	 * @param article
	 * @param timeOfLastExport
	 * @param worker
	 * @param preloadHint A performance hint in order to eliminate subsequent object mapper requests.
	 * @return
	 * @throws ComoException
	 */
	public boolean hasChanged(ArtData article, Date timeOfLastExport, XmlExportWorker worker, List<ArtData> preloadHint /*allow null*/) throws ComoException {
		ArtKeyObj articleKey = article.createKeyObj();
		// A newer article date or a change found earlier returns true without any further lookups.
		// Only older, not yet confirmed articles go on to the price and property checks.
		if (! article.getArtdlad().after(timeOfLastExport) && !changed.contains(articleKey)) {
			// In an article export without a page range, keys outside the exported set count as
			// unchanged.
			if (worker.getConfig().isArticles() && worker.getConfig().getPageRange() == null
				&& !this.articleKeys.contains(articleKey))
			{
				return false;
			}
			//if an article appears twice (Alternative/Upsell, Similar/Appropriate), it only needs checking on the first time
			if (unchanged.contains(articleKey)) {
				return false;
			}
			//check for prices
			for (PrsData price : worker.getFilter().getPrices(articleKey)) {
				if (price.getPrsdlad().after(timeOfLastExport)) {
					changed.add(articleKey);
					return true;
				}
			}
			//checks for article properties (AFL-Data)
			for (AflData property : worker.getFilter().getArticleProperties(articleKey.getArtkeyi()
						,preloadHint!=null ? preloadHint.stream().map(art->art.getArtkeyi()).collect(Collectors.toList()) : null))
			{
				if (property.getAfldlad().after(timeOfLastExport)) {
					changed.add(articleKey);
					return true;
				}
			}
			// Remembered so a second appearance of the same key returns false immediately.
			unchanged.add(articleKey);
			return false;
		}
		return true;
	}
	
	public boolean isExported(ArtKeyObj artKey) {
		return this.articleKeys.contains(artKey);
	}
	
	public Set<ArtKeyObj> getArticles() {
		return this.articleKeys;
	}

}
