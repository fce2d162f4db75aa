/*
 * Looks up master-data and project rows in the database by their external id strings or numeric
 * keys, so callers can turn references into loaded data sets. Each lookup opens its own cursor
 * from the shared cursor factory in a try-with-resources block. It fills a fresh data set with
 * only the fields that form the query condition and hands it to DataSetTools. Lookups scoped to a
 * project variant first resolve a KavData from a project id and a variant type id, then use that
 * row's key to narrow the second query. Methods with an assertIfNotFound flag return null when the
 * flag is false and throw when it is true; the cache and the variants resolver are only held and
 * exposed here.
 */
package com.drasalor.lago.link.common.model;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.common.exceptions.ResourceNotFoundException;
import com.drasalor.lago.link.common.model.resolvers.VariantsDependencyResolver;
import com.drasalor.lago.link.common.tools.LogTools;
import com.drasalor.lago.model.datasets.AbpData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyData;
import com.drasalor.lago.model.datasets.BidData;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.EtyData;
import com.drasalor.lago.model.datasets.JseData;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.LanData;
import com.drasalor.lago.model.datasets.MpgData;
import com.drasalor.lago.model.datasets.PavData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.RasData;
import com.drasalor.lago.model.datasets.SaiData;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.UntData;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.lago.model.datasets.ZplData;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.util.Assert;

/**
 * Holds no mutable state after construction. Every method borrows and closes a cursor of its own,
 * so no cursor lives across calls and one instance can serve many lookups in turn.
 */
public class ModelDependencyResolver {

	/**
	 * Stored only to be handed out through getMasterDataCache; no lookup in this class reads it.
	 */
	private final MasterDataCache masterDataCache;
	private final CMDataSourceAwareCursorFactory cursorFactory;

	private final VariantsDependencyResolver variantsResolver;

	/**
	 * Both collaborators are stored as given, with no null checks. The variants resolver is
	 * created here from the same cursor factory, so its lookups run against the same data source
	 * as the ones in this class.
	 */
	public ModelDependencyResolver(final MasterDataCache masterDataCache, final CMDataSourceAwareCursorFactory cursorFactory) {
		this.masterDataCache = masterDataCache;
		this.cursorFactory = cursorFactory;
		this.variantsResolver = new VariantsDependencyResolver(this.cursorFactory);
	}

	/**
	 * Returns the Kvtinac id string of the KvtData row tied to the given KavData key. When no such
	 * row exists, it fails through SafeGuard.notNull instead of returning null.
	 */
	public String getProjectVariantId(final KavKeyObj kavKey) throws ComoException {
		KvtData kvtData = this.getProjectVariantType(kavKey);
		SafeGuard.notNull(kvtData);
		return kvtData.getKvtinac();
	}

	/**
	 * The condition is a KavData that carries only the key. Passing it together with an empty
	 * KvtData makes DataSetTools find the KvtData row by the variant key instead of by KvtData's
	 * own fields. Returns null when nothing matches.
	 */
	public KvtData getProjectVariantType(final KavKeyObj kavKey) throws ComoException {
		try (SQLAccess sqlAccess = this.getCursorFactory().getCursor()) {
			KavData conditionKavData = new KavData();
			conditionKavData.setKavkeyi(kavKey.getKavkeyi());
			return DataSetTools.getRow(sqlAccess, KvtData.class, conditionKavData, new KvtData());
		}
	}

	/**
	 * Reads the KatData row by its numeric key and returns its Katinac id. A missing row fails in
	 * SafeGuard.notNull rather than yielding null.
	 */
	public String getProjectId(final KatKeyObj katKey) throws ComoException {
		try (SQLAccess sqlAccess = this.getCursorFactory().getCursor()) {
			KatData conditionKatData = new KatData();
			conditionKatData.setKatkeyi(katKey.getKatkeyi());
			KatData katData = DataSetTools.getRow(sqlAccess, KatData.class, conditionKatData);
			SafeGuard.notNull(katData);
			return katData.getKatinac();
		}
	}

	/**
	 * Same lookup pattern as getProjectVariantType: the KavData key condition plus an empty
	 * KatData instance select the KatData row for that variant. There is no null check, so a
	 * missing row comes back as null.
	 */
	public KatData getProject(final KavKeyObj kavKey) throws ComoException {
		try (SQLAccess sqlAccess = this.getCursorFactory().getCursor()) {
			KavData conditionKavData = new KavData();
			conditionKavData.setKavkeyi(kavKey.getKavkeyi());
			return DataSetTools.getRow(sqlAccess, KatData.class, conditionKavData, new KatData());
		}
	}

	/**
	 * Needs both ids because the KavData row is matched through a KvtData condition on Kvtinac and
	 * a KatData condition on Katinac together. The same variant type id under another project
	 * gives a different row. With assertIfNotFound true, a miss throws the
	 * IllegalArgumentException of Spring's Assert; with false, null is returned.
	 */
	public KavData getProjectVariantById(final String id, final String projectId, boolean assertIfNotFound) throws ComoException {
		try (SQLAccess sqlAccess = this.getCursorFactory().getCursor()) {
			KvtData conditionKvtData = new KvtData();
			conditionKvtData.setKvtinac(id);
			KatData conditionKatData = new KatData();
			conditionKatData.setKatinac(projectId);
			KavData foundData = DataSetTools.getRow(sqlAccess, KavData.class, conditionKvtData, new KavData(), conditionKatData);
			if (assertIfNotFound) {
				Assert.notNull(foundData, LogTools.message("The project variant with id %ID% not found.", id));
			}
			return foundData;
		}
	}

	/**
	 * Shape shared by most *ById methods below: one condition data set with its id field set, one
	 * getRow call, then the optional Spring Assert that turns a null result into an
	 * IllegalArgumentException carrying the formatted message.
	 */
	public KvtData getProjectVariantTypeById(final String id, boolean assertIfNotFound) throws ComoException {
		try (SQLAccess sqlAccess = this.getCursorFactory().getCursor()) {
			KvtData conditionData = new KvtData();
			conditionData.setKvtinac(id);
			KvtData foundData = DataSetTools.getRow(sqlAccess, KvtData.class, conditionData);
			if (assertIfNotFound) {
				Assert.notNull(foundData, LogTools.message("The project variant type with id %ID% not found.", id));
			}
			return foundData;
		}
	}

	public KatData getProjectById(final String id, boolean assertIfNotFound) throws ComoException {
		try (SQLAccess sqlAccess = this.getCursorFactory().getCursor()) {
			KatData conditionData = new KatData();
			conditionData.setKatinac(id);
			KatData foundData = DataSetTools.getRow(sqlAccess, KatData.class, conditionData);
			if (assertIfNotFound) {
				Assert.notNull(foundData, LogTools.message("The project with id %ID% not found.", id));
			}
			return foundData;
		}
	}

	/**
	 * Matches on Untinac. With the flag false, a miss returns null, so callers must check the
	 * result themselves.
	 */
	public UntData getImportConfigurationById(final String id, boolean assertIfNotFound) throws ComoException {
		try (SQLAccess sqlAccess = this.getCursorFactory().getCursor()) {
			UntData conditionData = new UntData();
			conditionData.setUntinac(id);
			UntData foundData = DataSetTools.getRow(sqlAccess, UntData.class, conditionData);
			if (assertIfNotFound) {
				Assert.notNull(foundData, LogTools.message("The import confoguration with id %ID% not found.", id));
			}
			return foundData;
		}
	}

	/**
	 * Loads all assets in a single query. Each id adds its own BldData condition to one
	 * DataSetSelector, and the rows come back from one getRows call.
	 */
	public Map<String, BldData> getAssetsById(final List<String> ids, boolean assertIfNotFound) throws ComoException {
		try (SQLAccess sqlAccess = this.getCursorFactory().getCursor()) {
			Map<String, BldData> retMap = new HashMap<>();
			DataSetSelector selector = new DataSetSelector();
			for (String id : ids) {
				BldData conditionData = new BldData();
				conditionData.setBldinac(id);
				selector.add(conditionData);
			}
			List<BldData> datas = DataSetTools.getRows(sqlAccess, BldData.class, selector);
			if (assertIfNotFound) {
				// The check compares only the number of requested ids with the number of returned
				// rows. When the flag is false, ids with no row simply have no entry in the map.
				SafeGuard.isTrue(ids.size() == datas.size(), "Not all assets were found");
			}
			// Keys the result by the Bldinac of each returned row, not by position in the input
			// list, so callers look up results by id.
			datas.forEach(data -> retMap.put(data.getBldinac(), data));
			return retMap;
		}
	}

	/**
	 * Unlike getAssetsById, this runs one query per file name. Each query matches the file name on
	 * a BidData condition and selects the BldData row through an empty BldData instance.
	 */
	public Map<String, BldData> getAssetsByFileName(final List<String> fileNames, boolean assertIfNotFound) throws ComoException {
		try (SQLAccess sqlAccess = this.getCursorFactory().getCursor()) {
			Map<String, BldData> retMap = new HashMap<>();
			for (String fileName : fileNames) {
				BidData conditionBidData = new BidData();
				conditionBidData.setBidfnmc(fileName);
				BldData bldData = DataSetTools.getRow(sqlAccess, BldData.class, conditionBidData, new BldData());
				// With the flag set, the first missing file name throws, and the hits gathered so
				// far are discarded rather than returned.
				if (assertIfNotFound) {
					Assert.notNull(bldData, "Not all assets were found");
				}
				// Keys by the requested file name, so the map holds only names that resolved. An
				// empty input list yields an empty map.
				if (bldData != null) {
					retMap.put(fileName, bldData);
				}
			}
			return retMap;
		}
	}

	/**
	 * Single-asset form of getAssetsById. The result is the row itself, not a map, and it is null
	 * on a miss unless the flag is set.
	 */
	public BldData getAssetById(final String id, boolean assertIfNotFound) throws ComoException {
		try (SQLAccess sqlAccess = this.getCursorFactory().getCursor()) {
			BldData conditionData = new BldData();
			conditionData.setBldinac(id);
			BldData foundData = DataSetTools.getRow(sqlAccess, BldData.class, conditionData);
			if (assertIfNotFound) {
				Assert.notNull(foundData, LogTools.message("The asset with id %ID% not found.", id));
			}
			return foundData;
		}
	}

	public SaiData getSeasonById(final String id, boolean assertIfNotFound) throws ComoException {
		try (SQLAccess sqlAccess = this.getCursorFactory().getCursor()) {
			SaiData conditionData = new SaiData();
			conditionData.setSaiinac(id);
			SaiData foundData = DataSetTools.getRow(sqlAccess, SaiData.class, conditionData);
			if (assertIfNotFound) {
				Assert.notNull(foundData, LogTools.message("The season with id %ID% not found.", id));
			}
			return foundData;
		}
	}

	public VgbData getDocumentTemplateById(final String id, boolean assertIfNotFound) throws ComoException {
		try (SQLAccess sqlAccess = this.getCursorFactory().getCursor()) {
			VgbData conditionData = new VgbData();
			conditionData.setVgbinac(id);
			VgbData foundData = DataSetTools.getRow(sqlAccess, VgbData.class, conditionData);
			if (assertIfNotFound) {
				Assert.notNull(foundData, LogTools.message("The document template with id %ID% not found.", id));
			}
			return foundData;
		}
	}

	public MpgData getMasterPageById(final String id, boolean assertIfNotFound) throws ComoException {
		try (SQLAccess sqlAccess = this.getCursorFactory().getCursor()) {
			MpgData conditionData = new MpgData();
			conditionData.setMpginac(id);
			MpgData foundData = DataSetTools.getRow(sqlAccess, MpgData.class, conditionData);
			if (assertIfNotFound) {
				Assert.notNull(foundData, LogTools.message("The master page with id %ID% not found.", id));
			}
			return foundData;
		}
	}

	public RasData getPageLayoutById(final String id, boolean assertIfNotFound) throws ComoException {
		try (SQLAccess sqlAccess = this.getCursorFactory().getCursor()) {
			RasData conditionData = new RasData();
			conditionData.setRasinac(id);
			RasData foundData = DataSetTools.getRow(sqlAccess, RasData.class, conditionData);
			if (assertIfNotFound) {
				Assert.notNull(foundData, LogTools.message("The page layout with id %ID% not found.", id));
			}
			return foundData;
		}
	}

	public CltData getClusterById(final String id, boolean assertIfNotFound) throws ComoException {
		try (SQLAccess sqlAccess = this.getCursorFactory().getCursor()) {
			CltData conditionData = new CltData();
			conditionData.setCltinac(id);
			CltData foundData = DataSetTools.getRow(sqlAccess, CltData.class, conditionData);
			if (assertIfNotFound) {
				Assert.notNull(foundData, LogTools.message("The cluster with id %ID% not found.", id));
			}
			return foundData;
		}
	}

	public AbpData getWorkflowById(final String id, boolean assertIfNotFound) throws ComoException {
		try (SQLAccess sqlAccess = this.getCursorFactory().getCursor()) {
			AbpData conditionData = new AbpData();
			conditionData.setAbpinac(id);
			AbpData foundData = DataSetTools.getRow(sqlAccess, AbpData.class, conditionData);
			if (assertIfNotFound) {
				Assert.notNull(foundData, LogTools.message("The workflow with id %ID% not found.", id));
			}
			return foundData;
		}
	}

	/**
	 * A status id is resolved within its workflow. The AbpData condition on Abpinac and the
	 * StaData condition on Stainac are passed together, so the same status id under two workflows
	 * gives two distinct rows. The message uses String.format because it names both ids.
	 */
	public StaData getStatusById(final String workflowId, final String statusId, boolean assertIfNotFound) throws ComoException {
		try (SQLAccess sqlAccess = this.getCursorFactory().getCursor()) {
			AbpData conditionAbpData = new AbpData();
			conditionAbpData.setAbpinac(workflowId);
			StaData conditionStaData = new StaData();
			conditionStaData.setStainac(statusId);
			StaData foundData = DataSetTools.getRow(sqlAccess, StaData.class, conditionAbpData, conditionStaData, new StaData());
			if (assertIfNotFound) {
				Assert.notNull(foundData, String.format("The status (workflowId: %s, statusId: %s) not found.", workflowId, statusId));
			}
			return foundData;
		}
	}

	/**
	 * Matches the id against the Pavimpc field, not against an inac field as the other id lookups
	 * do.
	 */
	public PavData getFolioVersionById(final String id, boolean assertIfNotFound) throws ComoException {
		try (SQLAccess sqlAccess = this.getCursorFactory().getCursor()) {
			PavData conditionData = new PavData();
			conditionData.setPavimpc(id);
			PavData foundData = DataSetTools.getRow(sqlAccess, PavData.class, conditionData);
			if (assertIfNotFound) {
				Assert.notNull(foundData, LogTools.message("The folio version with id %ID% not found.", id));
			}
			return foundData;
		}
	}

	public JseData getAutomatJobSettingsById(final String id, boolean assertIfNotFound) throws ComoException {
		try (SQLAccess sqlAccess = this.getCursorFactory().getCursor()) {
			JseData conditionData = new JseData();
			conditionData.setJseinac(id);
			JseData foundData = DataSetTools.getRow(sqlAccess, JseData.class, conditionData);
			if (assertIfNotFound) {
				Assert.notNull(foundData, LogTools.message("The automat job settings with id %ID% not found.", id));
			}
			return foundData;
		}
	}

	public KtyData getProjectTypeById(final String id, boolean assertIfNotFound) throws ComoException {
		try (SQLAccess sqlAccess = this.getCursorFactory().getCursor()) {
			KtyData conditionData = new KtyData();
			conditionData.setKtyinac(id);
			KtyData foundData = DataSetTools.getRow(sqlAccess, KtyData.class, conditionData);
			if (assertIfNotFound) {
				Assert.notNull(foundData, LogTools.message("The project type with id %ID% not found.", id));
			}
			return foundData;
		}
	}

	public AtyData getArticleTypeById(final String id, boolean assertIfNotFound) throws ComoException {
		try (SQLAccess sqlAccess = this.getCursorFactory().getCursor()) {
			AtyData conditionData = new AtyData();
			conditionData.setAtyinac(id);
			AtyData foundData = DataSetTools.getRow(sqlAccess, AtyData.class, conditionData);
			if (assertIfNotFound) {
				Assert.notNull(foundData, LogTools.message("The article type with id %ID% not found.", id));
			}
			return foundData;
		}
	}

	public EtyData getElementTypeById(final String id, boolean assertIfNotFound) throws ComoException {
		try (SQLAccess sqlAccess = this.getCursorFactory().getCursor()) {
			EtyData conditionData = new EtyData();
			conditionData.setEtyinac(id);
			EtyData foundData = DataSetTools.getRow(sqlAccess, EtyData.class, conditionData);
			if (assertIfNotFound) {
				Assert.notNull(foundData, LogTools.message("The element type with id %ID% not found.", id));
			}
			return foundData;
		}
	}

	/**
	 * Two-step lookup. A missing project variant throws ResourceNotFoundException whatever
	 * assertIfNotFound says; the flag governs only the article step.
	 */
	public ArtData getArticleById(final String id, final String projectId, final String variantId, boolean assertIfNotFound) throws ComoException {
		try (SQLAccess sqlAccess = this.getCursorFactory().getCursor()) {
			KvtData conditionKvtData = new KvtData();
			conditionKvtData.setKvtinac(variantId);
			KatData conditionKatData = new KatData();
			conditionKatData.setKatinac(projectId);
			KavData foundKavData = DataSetTools.getRow(sqlAccess, KavData.class, conditionKvtData, new KavData(), conditionKatData);
			if (foundKavData == null) {
				throw new ResourceNotFoundException(String.format("No project variant found (projectId: %s, variantId: %s)", projectId, variantId));
			}
			// The article is matched on both its id and the found variant's Kavkeyi, so an article
			// with the same id in another variant is not returned.
			ArtData conditionArtData = new ArtData();
			conditionArtData.setArtinac(id);
			conditionArtData.setArtkavkeyi(foundKavData.getKavkeyi());
			ArtData foundArt = DataSetTools.getRow(sqlAccess, ArtData.class, conditionArtData);
			if (assertIfNotFound) {
				Assert.notNull(foundArt, LogTools.message("The article with id %ID% not found.", id));
			}
			return foundArt;
		}
	}

	/**
	 * Maps a numeric ProData key back to its Proinac id. Returns null instead of throwing when no
	 * row has that key.
	 */
	public String getElementIdByKey(final int proKey) throws ComoException {
		try (SQLAccess sqlAccess = this.getCursorFactory().getCursor()) {
			ProData conditionProData = new ProData();
			conditionProData.setProkeyi(proKey);
			ProData foundPro = DataSetTools.getRow(sqlAccess, ProData.class, conditionProData);
			if (foundPro == null) {
				return null;
			} else {
				return foundPro.getProinac();
			}
		}
	}

	/**
	 * Same two-step scheme as the project-and-variant getArticleById. The variant is resolved
	 * first and must exist; then the ProData row is matched on Proinac and the variant's Kavkeyi.
	 */
	public ProData getElementById(final String id, final String projectId, final String variantId, boolean assertIfNotFound) throws ComoException {
		try (SQLAccess sqlAccess = this.getCursorFactory().getCursor()) {
			KvtData conditionKvtData = new KvtData();
			conditionKvtData.setKvtinac(variantId);
			KatData conditionKatData = new KatData();
			conditionKatData.setKatinac(projectId);
			KavData foundKavData = DataSetTools.getRow(sqlAccess, KavData.class, conditionKvtData, new KavData(), conditionKatData);
			if (foundKavData == null) {
				throw new ResourceNotFoundException(String.format("No project variant found (projectId: %s, variantId: %s)", projectId, variantId));
			}
			ProData conditionProData = new ProData();
			conditionProData.setProinac(id);
			conditionProData.setProkavkeyi(foundKavData.getKavkeyi());
			ProData foundPro = DataSetTools.getRow(sqlAccess, ProData.class, conditionProData);
			if (assertIfNotFound) {
				Assert.notNull(foundPro, LogTools.message("The element with id %ID% not found.", id));
			}
			return foundPro;
		}
	}

	/**
	 * Variant-scoped like the four-argument overload, but the caller already holds the KavData
	 * key. The first query is therefore skipped, and a missing variant is not reported separately;
	 * it just yields no article.
	 */
	public ArtData getArticleById(final String id, final KavKeyObj kavKey, boolean assertIfNotFound) throws ComoException {
		try (SQLAccess sqlAccess = this.getCursorFactory().getCursor()) {
			ArtData conditionData = new ArtData();
			conditionData.setArtinac(id);
			conditionData.setArtkavkeyi(kavKey.getKavkeyi());
			ArtData foundData = DataSetTools.getRow(sqlAccess, ArtData.class, conditionData);
			if (assertIfNotFound) {
				Assert.notNull(foundData, LogTools.message("The article with id %ID% not found.", id));
			}
			return foundData;
		}
	}

	/**
	 * Scoped only by the KatData key, not by a variant, so it can match the id in any variant of
	 * that project. Returns null without asserting when nothing matches.
	 */
	public ProData findFirstElementById(final String id, final KatKeyObj katKey) throws ComoException {
		try (SQLAccess sqlAccess = this.getCursorFactory().getCursor()) {
			ProData conditionData = new ProData();
			conditionData.setProinac(id);
			conditionData.setProkatkeyi(katKey.getKatkeyi());
			return DataSetTools.getRow(sqlAccess, ProData.class, conditionData);
		}
	}

	/**
	 * Document counterpart of findFirstElementById: matches Dokinac within the KatData key and
	 * returns null when nothing matches.
	 */
	public DokData findFirstDocumentById(final String id, final KatKeyObj katKey) throws ComoException {
		try (SQLAccess sqlAccess = this.getCursorFactory().getCursor()) {
			DokData conditionData = new DokData();
			conditionData.setDokinac(id);
			conditionData.setDokkatkeyi(katKey.getKatkeyi());
			return DataSetTools.getRow(sqlAccess, DokData.class, conditionData);
		}
	}

	/**
	 * Has no scope at all and matches Artinac across every project and variant. When several rows
	 * share the id, the row chosen is whichever one DataSetTools.getRow returns.
	 */
	public ArtData findFirstArticleById(final String id) throws ComoException {
		try (SQLAccess sqlAccess = this.getCursorFactory().getCursor()) {
			ArtData conditionArtData = new ArtData();
			conditionArtData.setArtinac(id);
			return DataSetTools.getRow(sqlAccess, ArtData.class, conditionArtData);
		}
	}

	/**
	 * Looks up by the numeric Artkeyi alone and returns null when no row has that key.
	 */
	public ArtData findFirstArticleByKey(final int artKey) throws ComoException {
		try (SQLAccess sqlAccess = this.getCursorFactory().getCursor()) {
			ArtData conditionArtData = new ArtData();
			conditionArtData.setArtkeyi(artKey);
			return DataSetTools.getRow(sqlAccess, ArtData.class, conditionArtData);
		}
	}

	/**
	 * A price is scoped to one article. The condition takes both parts of the ArtKeyObj, Artkeyi
	 * and Artkavkeyi, plus the Prsinac id, so the same price id under another article is not
	 * matched.
	 */
	public PrsData getPriceById(final String id, final ArtKeyObj artKey, boolean assertIfNotFound) throws ComoException {
		try (SQLAccess sqlAccess = this.getCursorFactory().getCursor()) {
			PrsData conditionData = new PrsData();
			conditionData.setPrsartkeyi(artKey.getArtkeyi());
			conditionData.setPrskavkeyi(artKey.getArtkavkeyi());
			conditionData.setPrsinac(id);
			PrsData foundData = DataSetTools.getRow(sqlAccess, PrsData.class, conditionData);
			if (assertIfNotFound) {
				Assert.notNull(foundData, LogTools.message("The price with id %ID% not found.", id));
			}
			return foundData;
		}
	}

	/**
	 * Generic row read for any DataSetKey. The result type V is chosen by the caller, and no null
	 * check is made here.
	 */
	public <T extends DataSetKey, V extends DataSet> V getData(T key) throws ComoException {
		try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
			return DataSetTools.getRow(sqlAccess, key);
		}
	}

	/**
	 * Batch form of getData: every key goes through one getRows call on a single cursor.
	 */
	public <T extends DataSetKey, V extends DataSet> List<V> getDatas(List<T> keys) throws ComoException {
		try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
			return DataSetTools.getRows(sqlAccess, keys);
		}
	}

	/**
	 * Falls back to a new instance of the given class when no row exists, so callers never receive
	 * null.
	 */
	public <T extends DataSetKey, V extends DataSet> V getDataOrDefault(T key, Class<V> defaultDataClass) throws ComoException {
		try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
			V retData = DataSetTools.getRow(sqlAccess, key);
			if (retData == null) {
				try {
					// Class.newInstance needs an accessible no-argument constructor. Any failure,
					// including an exception thrown by that constructor, is wrapped in a
					// ComoException with ErrorType.UNDEFINED. The default instance is built in
					// memory only, and nothing is written back.
					retData = defaultDataClass.newInstance();
				} catch (Throwable e) {
					throw new ComoException(ErrorType.UNDEFINED, e);
				}
			}
			return retData;
		}
	}

	public LanData getLanguageById(final String id, boolean assertIfNotFound) throws ComoException {
		try (SQLAccess sqlAccess = this.getCursorFactory().getCursor()) {
			LanData conditionalData = new LanData();
			conditionalData.setLaninac(id);
			LanData foundData = DataSetTools.getRow(sqlAccess, LanData.class, conditionalData);
			if (assertIfNotFound) {
				Assert.notNull(foundData, LogTools.message("The language with id %ID% not found.", id));
			}
			return foundData;
		}
	}

	public MasterDataCache getMasterDataCache() {
		return this.masterDataCache;
	}

	/**
	 * Every lookup here obtains its cursor through this getter, except getData, getDatas and
	 * getDataOrDefault, which read the field directly. Both paths reach the same factory.
	 */
	public CMDataSourceAwareCursorFactory getCursorFactory() {
		return this.cursorFactory;
	}

	/**
	 * Reads the current date through the SQLAccess cursor rather than from the JVM clock.
	 */
	public Date getCurrentDate() throws ComoException {
		try (SQLAccess sqlAccess = this.getCursorFactory().getCursor()) {
			return sqlAccess.getCurrentDate();
		}
	}

	public DepData getDepartmentById(final String id, boolean assertIfNotFound) throws ComoException {
		try (SQLAccess sqlAccess = this.getCursorFactory().getCursor()) {
			DepData conditionalData = new DepData();
			conditionalData.setDepinac(id);
			DepData foundData = DataSetTools.getRow(sqlAccess, DepData.class, conditionalData);
			if (assertIfNotFound) {
				Assert.notNull(foundData, LogTools.message("The department with id %ID% not found.", id));
			}
			return foundData;
		}
	}

	/**
	 * Matches on Zplinac and follows the same flag rule as the other id lookups: null on a miss
	 * unless the flag is set.
	 */
	public ZplData getTimeplanById(final String id, boolean assertIfNotFound) throws ComoException {
		try (SQLAccess sqlAccess = this.getCursorFactory().getCursor()) {
			ZplData conditionalData = new ZplData();
			conditionalData.setZplinac(id);
			ZplData foundData = DataSetTools.getRow(sqlAccess, ZplData.class, conditionalData);
			if (assertIfNotFound) {
				Assert.notNull(foundData, LogTools.message("The time plan with id %ID% not found.", id));
			}
			return foundData;
		}
	}

	/**
	 * Returns the resolver built in the constructor, which shares this instance's cursor factory.
	 */
	public VariantsDependencyResolver getVariantsResolver() {
		return this.variantsResolver;
	}
}
