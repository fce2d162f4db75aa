/*
 * Base class for an export: it holds one export configuration and works out when the current
 * export runs and from which point in time changed data counts. It caches both times in fields.
 * The export time comes from the database once; the last-export time comes from the latest
 * transfer job or from a fixed window before the export time. getDifferentialExportRefDate reads
 * the cached field directly, so it stays null until getTimeOfLastExport or setTimeOfLastExport has
 * filled it. Subclasses supply every data load. The master-data accessors here delegate to
 * getMasterData(), keyed by the config's catalog type.
 */
package com.drasalor.lago.lfc.export.filter;

import com.drasalor.common.nullable.NonNull;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.ILogger;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.common.tools.types.PageRange;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.articletype.ArticleTypeHierarchyAccessor;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.catalogtype.utils.CatalogTypeHierarchyAccessor;
import com.drasalor.lago.lfc.channel.ChannelAccessor;
import com.drasalor.lago.lfc.elementtype.ElementTypeHierarchyAccessor;
import com.drasalor.lago.lfc.export.delta.DeltaKeys;
import com.drasalor.lago.lfc.export.xml2.common.XmlDAOMgr;
import com.drasalor.lago.lfc.export.xml2.config.Xml2ExportConfig;
import com.drasalor.lago.lfc.fields.IFields;
import com.drasalor.lago.lfc.layout.pagelayout.model.MDocument;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.mediatype.MediaType;
import com.drasalor.lago.lfc.menu.IMenuAccessor;
import com.drasalor.lago.lfc.propertytype.PropertyTypeAccessor;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyTypeAccessor;
import com.drasalor.lago.lfc.transfer.jobs.ITransferJobsHandler;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.ChaKeyObj;
import com.drasalor.lago.model.datasets.ChzData;
import com.drasalor.lago.model.datasets.CozData;
import com.drasalor.lago.model.datasets.CozKeyObj;
import com.drasalor.lago.model.datasets.CwoData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.FazData;
import com.drasalor.lago.model.datasets.FczData;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.FtzData;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.IcfData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KazData;
import com.drasalor.lago.model.datasets.KkzData;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.LanData;
import com.drasalor.lago.model.datasets.LcaData;
import com.drasalor.lago.model.datasets.LgoData;
import com.drasalor.lago.model.datasets.LnkData;
import com.drasalor.lago.model.datasets.LsoData;
import com.drasalor.lago.model.datasets.LvaData;
import com.drasalor.lago.model.datasets.OhzData;
import com.drasalor.lago.model.datasets.PagKeyObj;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.PpzData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PszData;
import com.drasalor.lago.model.datasets.RakData;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.datasets.RfaKeyObj;
import com.drasalor.lago.model.datasets.ShoData;
import com.drasalor.lago.model.datasets.StlData;
import com.drasalor.lago.model.datasets.UnjData;
import com.drasalor.lago.model.datasets.UnjKeyObj;
import com.drasalor.lago.model.datasets.UntKeyObj;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.enums.ComponentTypeEnum;
import com.drasalor.lago.model.enums.DifferentialExportTypeEnum;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.LsoObjectTypesEnum;
import com.drasalor.lago.model.structs.TypedKey;

import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * Subclasses provide the transfer-job handler, the database clock, the master data and all list,
 * map and array loaders; the time logic and the accessor delegation live here.
 */
public abstract class AbstractExportFilter {
	
	/**
	 * Source of the catalog, catalog type, page range, config key, current transfer jobs and
	 * differential export type; it is fixed for the life of the filter.
	 */
	private final Xml2ExportConfig config;

	/**
	 * Filled on the first getTimeOfExport call and reused afterwards; it is never reset here.
	 */
	private Date timeOfExport;
	
	/**
	 * Filled lazily by getTimeOfLastExport or directly by setTimeOfLastExport;
	 * getDifferentialExportRefDate returns it as it stands.
	 */
	private Date timeOfLastExport;

	/**
	 * Only stored and returned here; it is null until setXMLDaoMgr is called.
	 */
	private XmlDAOMgr xmlDaoMgr;
	
	public AbstractExportFilter(Xml2ExportConfig config) {
		this.config = config;
	}
	
	public Date getTimeOfExport() throws ComoException {
		// The database date is fetched at most once per filter, so every later caller in the same
		// export gets the same timestamp, even if the export runs for a long time.
		if (timeOfExport == null) {
			timeOfExport = getCurrentDatabaseDate();
		}
		
		return timeOfExport;
	}
	
	public Date getTimeOfLastExport() throws ComoException {
		if (timeOfLastExport == null) {
			// The listed types take their base time from the last transfer job; every other type
			// counts back from the export time in the default branch.
			switch (config.getDifferentialExportType()) {
			case FULL:
			case SINCE_LAST_EXPORT:
			case SINCE_LAST_EXPORT_PLUS_5_MIN:
			case SINCE_LAST_EXPORT_PLUS_10_MIN:
			case SINCE_LAST_EXPORT_PLUS_20_MIN:
			case SINCE_LAST_EXPORT_PLUS_30_MIN:
				// This may be null when no earlier job exists for this config, catalog and page
				// range.
				UnjData lastTransferJob = getLastTransferJob();
				if (lastTransferJob != null) {
					// The job's unjstad value is passed through addOffset, which shifts it only
					// for the PLUS types; FULL and SINCE_LAST_EXPORT keep the job's value
					// unchanged.
					timeOfLastExport = addOffset(lastTransferJob.getUnjstad(), config.getDifferentialExportType());
				} else {
					// With no earlier job, the fallback is CMDate's default date rather than null,
					// so later code always gets a date.
					timeOfLastExport = CMDate.getDefaultDate();
				}
				break;
			// Counts a fixed window back from the export time in the JVM's default time zone; for
			// example, an export time of 14:00 with TWO_HOURS gives 12:00.
			default:
				Calendar cal = Calendar.getInstance();
				// Calls getTimeOfExport, so the database date is fetched here if nothing has
				// fetched it yet.
				cal.setTime(getTimeOfExport());
				
				switch (config.getDifferentialExportType()) {
				case ONE_HOUR:
					cal.add(Calendar.HOUR_OF_DAY, -1);
					break;
				
				case TWO_HOURS:
					cal.add(Calendar.HOUR_OF_DAY, -2);
					break;
					
				case FOUR_HOURS:
					cal.add(Calendar.HOUR_OF_DAY, -4);
					break;

				case ONE_DAY:
					// Calendar.add carries the change into the month and year, so going back a day
					// from the first of a month lands on the last day of the previous month.
					cal.add(Calendar.DAY_OF_MONTH, -1);
					break;
					
				case TWO_DAYS:
					cal.add(Calendar.DAY_OF_MONTH, -2);
					break;
					
				case ONE_WEEK:
					cal.add(Calendar.WEEK_OF_YEAR, -1);
					break;
					
				case TWO_WEEKS:
					cal.add(Calendar.WEEK_OF_YEAR, -2);
					break;
					
				case ONE_MONTH:
					// Calendar.add clamps the day of the month, so going back a month from the
					// 31st into a 30-day month gives the 30th.
					cal.add(Calendar.MONTH, -1);
					break;
					
				// An unmatched type throws before the field is assigned, so timeOfLastExport stays
				// null and the next call runs the whole switch again.
				default:
					throw new IllegalArgumentException("Unknown type: " + config.getDifferentialExportType());
				}
				
				timeOfLastExport = cal.getTime();
				break;
			}
		}
		
		return timeOfLastExport;
	}
	
	/**
	 * Adds the given DifferentialExportTypeEnum's time offset to the given date.
	 * Offset is only added for SINCE_LAST_EXPORT_PLUS_* enums; all others are ignored.
	 * If the given enum is null, the given date is simply returned as-is.
	 * 
	 * If a null date is passed here, an error will be thrown.
	 * 
	 * @param dateOfLastExport Date object to add offset to
	 * @param differentialExportType DifferentialExportTypeEnum defining the offset. Values without an offset are ignored.
	 * @return The given date with an added offset (if enum provided had one). Unchanged input date otherwise.
	 */
	public static Date addOffset(@NonNull Date dateOfLastExport, DifferentialExportTypeEnum differentialExportType) {
		// Works on a Calendar copy, so the Date passed in is not changed.
		Calendar cal = Calendar.getInstance();
		cal.setTime(dateOfLastExport);
		
		// Add offset (if present):
		EnumSet<DifferentialExportTypeEnum> minuteSubtractEnum = 
			EnumSet.of(
				DifferentialExportTypeEnum.SINCE_LAST_EXPORT_PLUS_5_MIN,
				DifferentialExportTypeEnum.SINCE_LAST_EXPORT_PLUS_10_MIN,
				DifferentialExportTypeEnum.SINCE_LAST_EXPORT_PLUS_20_MIN,
				DifferentialExportTypeEnum.SINCE_LAST_EXPORT_PLUS_30_MIN);
		// The set holds only the four PLUS constants, so any other type, or null, leaves the
		// calendar unchanged.
		if (null != differentialExportType && minuteSubtractEnum.contains(differentialExportType)) {
			// The enum's value field is used as a number of minutes; for example, a job time of
			// 10:00 and a value of 10 gives 10:10.
			cal.add(Calendar.MINUTE, differentialExportType.value);
		}
		// Calendar.getTime returns a new Date even when no offset was added.
		return cal.getTime();
	}
	
	/**
	 * The handler overload is chosen by whether the config has a page range, so a page-range
	 * export and a whole-catalog export read their last jobs separately; the result can be null.
	 */
	public UnjData getLastTransferJob() throws ComoException {
		UntKeyObj configKey = config.getConfigKey();
		KatKeyObj catalogKey = config.getCatalog();
		PageRange pageRange = config.getPageRange();
		
		UnjData lastTransferJob;
		// A page-range lookup also passes the range, so a job recorded for one range is not taken
		// as the last job for a different range.
		if (pageRange != null) {
			lastTransferJob = getTransferJobsHandler().getLastTransferJob(configKey, catalogKey, pageRange, config.getCurrentTransferJobs());
		} else {
			lastTransferJob = getTransferJobsHandler().getLastTransferJob(configKey, catalogKey, config.getCurrentTransferJobs());
		}
		
		return lastTransferJob;
	}
	
	/**
	 * Uses the same page-range split as getLastTransferJob, so the job recorded here goes to the
	 * catalog-and-range or catalog-only entry that matches this config.
	 */
	public void setLastTransferJob(UnjKeyObj unjKey) throws ComoException {
		if (getConfig().getPageRange() != null) {
			getTransferJobsHandler().setLastTransferJob(getConfig().getCatalog(), getConfig().getPageRange(), unjKey);
		} else {
			getTransferJobsHandler().setLastTransferJob(getConfig().getCatalog(), unjKey);
		}
	}
	
	/**
	 * Replaces the cached value, so getTimeOfLastExport returns it without a lookup; passing null
	 * makes the next getTimeOfLastExport call compute it again.
	 */
	public void setTimeOfLastExport(Date timeOfLastExport) {
		this.timeOfLastExport = timeOfLastExport;
	}
	
	// return null for a full export
	public Date getDifferentialExportRefDate() {
		Date differentialExportRefDate = null;
		
		// Only a differential export returns a date, and it is the raw cached field, not a
		// getTimeOfLastExport call.
		if (config.isDifferentialExport()) {
			differentialExportRefDate = timeOfLastExport;
		}
		
		return differentialExportRefDate;
	}
	
	public Xml2ExportConfig getConfig() {
		return config;
	}
	
	/**
	 * Used by getLastTransferJob and setLastTransferJob for every transfer-job read and write.
	 */
	public abstract ITransferJobsHandler getTransferJobsHandler();
	
	public abstract String getCustomer() throws ComoException;
	
	public abstract Map<String, String> getTextExportFormatMappings() throws ComoException;
	
	/**
	 * Called only through getTimeOfExport, which caches the result.
	 */
	public abstract Date getCurrentDatabaseDate() throws ComoException;
	
	public abstract List<KazData> getComponentArticleAssignments() throws ComoException;
	/**
	 * Both overloads load components, one for a single product key and one for a list of keys,
	 * with the same fetchKom4Bld flag.
	 */
	public abstract List<KomData> getComponents(ProKeyObj proKey, boolean fetchKom4Bld) throws ComoException;
	public abstract List<KomData> getComponents(List<ProKeyObj> proKeyObjs, boolean fetchKom4Bld) throws ComoException;
	
	public abstract List<AflData> getArticleProperties(Integer customerId, Set<Integer> importedLanguageIds, Set<ChaKeyObj> authorizedChannels, ArticleType articleType, boolean includeEmptyValues) throws ComoException;
	
	public abstract List<AtyKeyObj> getArticleTypes() throws ComoException;
	public abstract List<EtyKeyObj> getProductTypes() throws ComoException;
	
	public abstract List<PrsData> getPrices(Integer customerKey, Optional<Date> priceDate) throws ComoException;
	public abstract ListMap<Integer, PrsData> getPrices(Set<Integer> articleKeys) throws ComoException;
	
	public abstract List<PavKeyObj> getFolioVersions() throws ComoException;
	public abstract List<PagKeyObj> getPaginations() throws ComoException;
	
	public abstract List<PpzData> getGroupProductAssignments() throws ComoException;
	public abstract List<IcfData> getConfiguration() throws ComoException;
	
	/**
	 * Every hierarchy, property-type, channel, menu and field accessor below reads from this.
	 */
	protected abstract IMasterDataAccessor getMasterData();
	
	public ArticleTypeHierarchyAccessor getArticleHierarchy() throws ComoException {
		// Article, element, property, generic property and channel accessors are all keyed by the
		// config's catalog type; the catalog hierarchy in getCatalogHierarchy is not.
		return getMasterData().getArticleTypes(getConfig().getCatalogType());
	}
	
	public CatalogTypeHierarchyAccessor getCatalogHierarchy() throws ComoException {
		return getMasterData().getCatalogTypes();
	}
	
	public ElementTypeHierarchyAccessor getProductHierarchy() throws ComoException {
		return getMasterData().getElementTypes(getConfig().getCatalogType());
	}
	
	public PropertyTypeAccessor getPropertyTypes() throws ComoException {
		return getMasterData().getPropertyTypes(getConfig().getCatalogType());
	}
	
	public abstract List<FazData> getPropertyTypeAssignments(List<FtyData> properties) throws ComoException;
	
	public GenericPropertyTypeAccessor getGenericPropertyTypes() throws ComoException {
		return getMasterData().getGenericPropertyTypes(getConfig().getCatalogType());
	}
	
	public ChannelAccessor getChannels() throws ComoException {
		return getMasterData().getChannels(getConfig().getCatalogType());
	}
	
	public abstract List<LcaData> getReferenceCategories() throws ComoException;
	public abstract List<LnkData> getReferences() throws ComoException;
	
	public abstract List<CwoData> getCatchwordNodes() throws ComoException;
	public abstract Map<CozKeyObj, CozData> getCatchwordItems() throws ComoException;
	public abstract Collection<CozData> getCatchwordItemsByCwoKey(Integer cwoKey) throws ComoException;
	public abstract List<HirData> getHierarchyNodes(int masterId, HirMasterTypeEnum masterType, HirDestinationTypeEnum destinationType) throws ComoException;
	public abstract List<ShoData> getShopHierarchyNodes(boolean allCatalogs) throws ComoException;
	public abstract List<OhzData> getHierarchyItems(int masterId, HirMasterTypeEnum masterType, HirDestinationTypeEnum destinationType) throws ComoException;
	public abstract List<PszData> getShopHierarchyItems(boolean allCatalogs) throws ComoException;
	
	public abstract List<WobData> getWorkflowObjects(DataSetKey[] keys, LagoDbObjType type) throws ComoException;
	
	/**
	 * Both delta-key loaders take the reference date as a parameter rather than reading the cached
	 * field, so the caller chooses which date applies.
	 */
	public abstract DeltaKeys getDeltaKeys(Date differentialExportRefDate, ILogger logger) throws ComoException;
	public abstract DeltaKeys getShopDeltaKeys(Date differentialExportRefDate, ILogger logger) throws ComoException;
	
	public abstract VgbKeyObj getDocumentTemplate(KavKeyObj catalogVersionKey, int outputMediumTypeId, int dvoKey) throws ComoException;
	
	public abstract StlData[] getDocumentStyles(VgbKeyObj templateKey, KvtKeyObj styleKey) throws ComoException;
	
	public abstract MediaType[] getMediaTypes() throws ComoException;
	
	public IFields getPageFields() throws ComoException {
		// The CatalogType is looked up again on every call; getRasterFields below does the same
		// lookup and returns the raster fields instead.
		CatalogType catalogType = getMasterData().getCatalogType(config.getCatalogType());
		return catalogType.getPageFields();
	}
	
	public abstract MDocument getPageLayoutModel(DokKeyObj documentKey) throws ComoException;
	
	public IFields getRasterFields() throws ComoException {
		CatalogType catalogType = getMasterData().getCatalogType(config.getCatalogType());
		return catalogType.getRasterFields();
	}
	
	public abstract ProData[] getElementsOfDocument(DokKeyObj documentKey) throws ComoException;
	
	public abstract List<PflData> getDepartmentProperties() throws ComoException;
	public abstract List<PflData> getAssetProperties(BldKeyObj assetKey) throws ComoException;
	public abstract List<PflData> getProjectProperties() throws ComoException;
	public abstract List<PflData> getProjectVariantProperties() throws ComoException;
	public abstract List<PflData> getPriceProperties(int priceKey) throws ComoException;
	/**
	 * Each property loader for prices and elements has a single-key form that returns a List and a
	 * bulk form that returns a ListMap grouped by key.
	 */
	public abstract ListMap<Integer, PflData> getPriceProperties(Set<Integer> priceKeys) throws ComoException;
	public abstract List<PflData> getElementProperties(int elementKey) throws ComoException;
	public abstract ListMap<ProKeyObj, PflData> getElementProperties(List<ProKeyObj> elementKeys) throws ComoException;
	
	public IMenuAccessor getMenuAccessor() throws ComoException {
		return getMasterData().getMenuAccessor();
	}
	
	public abstract List<KkzData> getProjectVariantTypeAssignments() throws ComoException;
	public abstract List<PflData> getProjectVariantTypeAssignmentProperties() throws ComoException;
	public abstract RfaData getAdjustment(RfaKeyObj adjustmentKey) throws ComoException;
	public abstract DpgData getDocumentPage(DpgKeyObj pageKey) throws ComoException;
	
	public abstract ProData getElement(ProKeyObj elementKey) throws ComoException;
	
	public abstract List<ChzData> getChannelAssignments(List<TypedKey> uniqueNodIds) throws ComoException;

	public abstract List<LgoData> getLogos() throws ComoException;
	public abstract List<LvaData> getLogoVariants() throws ComoException;
	public abstract List<RakData> getCategories() throws ComoException;
	public abstract List<LanData> getLanguages() throws ComoException;

	public abstract List<LsoData> getTranslations(LsoObjectTypesEnum objectType) throws ComoException;

	public abstract Map<Integer, Set<KazData>> getArticleComponentAssignments(List<ProKeyObj> elementKeys) throws ComoException;
	public abstract List<CozData> getArticleCatchwordItems(Set<Integer> articleKeys) throws ComoException;
	
	/**
	 * The manager is only held for other code to fetch through getXMLDaoMgr; nothing in this class
	 * uses it.
	 */
	public void setXMLDaoMgr(XmlDAOMgr xmlDaoMgr) { this.xmlDaoMgr = xmlDaoMgr;	}
	public XmlDAOMgr getXMLDaoMgr() { return xmlDaoMgr;	}
	
	/**
	 * getBlobs filters by the given component types, while getProductBlobs takes only element
	 * keys.
	 */
	abstract public List<BloData> getBlobs(List<ProKeyObj> elmKeys, ComponentTypeEnum[] componentTypes) throws ComoException;
	abstract public List<BloData> getProductBlobs(List<ProKeyObj> elmKeys) throws ComoException;

	abstract public ListMap<FtyKeyObj, FtzData> loadFtz(Set<FtyKeyObj> ftyKeys) throws ComoException;
	
	/**
	 * Takes an export date along with the article key, so the result depends on the time asked
	 * for.
	 */
	abstract public AtyKeyObj loadPreviousArtTypeFromHistory(ArtKeyObj artKey, Date exportDate) throws ComoException;

	abstract public List<AezData> getArticleAssignmets(List<ArtKeyObj> artKeyObjs) throws ComoException;
	
	/**
	 * This overload loads properties for many article keys at once, keyed by article, and takes an
	 * export date; the other getArticleProperties takes customer, language, channel and
	 * article-type filters.
	 */
	abstract public ListMap<ArtKeyObj, AflData> getArticleProperties(List<ArtKeyObj> artKeys, Date exportDate) throws ComoException;
	
	abstract public ListMap<AtyKeyObj, FczData> getFieldTypeChannelAssignments(Set<AtyKeyObj> atyKeys) throws ComoException; 
}
