package com.drasalor.lago.lfc.export.standard.filter;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.common.tools.misc.CollectionTools;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.CMPrice;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.common.tools.types.PageRange;
import com.drasalor.lago.lfc.articleassignment.ArticleAssignmentLoader;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.articletype.ArticleTypeHierarchyAccessor;
import com.drasalor.lago.lfc.blob.IxLayObj;
import com.drasalor.lago.lfc.blob.IxStory;
import com.drasalor.lago.lfc.blob.IxTabObjInfo;
import com.drasalor.lago.lfc.blob.story.placeholder.PlchFieldEnum;
import com.drasalor.lago.lfc.catalogvariant.CatalogVariantLoader;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.component.ComponentUserFields;
import com.drasalor.lago.lfc.compression.dve.EquivalenceListProvider;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.document.DocumentLoader;
import com.drasalor.lago.lfc.element.ElementLoader;
import com.drasalor.lago.lfc.element.group.EleGroupLoader;
import com.drasalor.lago.lfc.element.squinch.SquinchSettings;
import com.drasalor.lago.lfc.element.squinch.SquinchUtils;
import com.drasalor.lago.lfc.elementtype.ElementType;
import com.drasalor.lago.lfc.elementtype.ElementTypeHierarchyAccessor;
import com.drasalor.lago.lfc.export.dataprovider.SingleDataLoader;
import com.drasalor.lago.lfc.export.delta.DeltaKeyCollector;
import com.drasalor.lago.lfc.export.delta.DeltaKeyConfig;
import com.drasalor.lago.lfc.export.delta.DeltaKeys;
import com.drasalor.lago.lfc.export.event.Envelope;
import com.drasalor.lago.lfc.export.event.MessageType;
import com.drasalor.lago.lfc.export.event.ProgressStep;
import com.drasalor.lago.lfc.export.filter.AbstractExportFilter;
import com.drasalor.lago.lfc.export.filter.ExportFilterImpl;
import com.drasalor.lago.lfc.export.standard.ArtTableKomRef;
import com.drasalor.lago.lfc.export.standard.ArticleAssetAssignment;
import com.drasalor.lago.lfc.export.standard.KomTextHelper;
import com.drasalor.lago.lfc.export.standard.StdExportEventHandler;
import com.drasalor.lago.lfc.export.standard.StdExportListener;
import com.drasalor.lago.lfc.export.standard.config.StandardExportConfig;
import com.drasalor.lago.lfc.export.standard.writer.LineWriter;
import com.drasalor.lago.lfc.export.tools.TokenFormatter;
import com.drasalor.lago.lfc.export.xml2.common.LruCacheAdvanced;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.lfc.impconfig.TransferBaseConfig;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.menu.MenuTools;
import com.drasalor.lago.lfc.placeholder.IPlaceholderEvaluator;
import com.drasalor.lago.lfc.placeholder.context.Context;
import com.drasalor.lago.lfc.placeholder.context.DefaultContextRevisor;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.placeholder.dataprovider.PlaceholderDataProviderCursorFactory;
import com.drasalor.lago.lfc.placeholder.evaluator.DefaultErrorHandler;
import com.drasalor.lago.lfc.placeholder.evaluator.PlaceholderEvaluator;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.lfc.propertytype.PropertyTypeAccessor;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyType;
import com.drasalor.lago.lfc.scripting.CompiledScript;
import com.drasalor.lago.lfc.scripting.ScriptEvaluateHelperLFC;
import com.drasalor.lago.lfc.token.DefaultTokenErrorHandler;
import com.drasalor.lago.lfc.token.TokenContext;
import com.drasalor.lago.lfc.token.TokenParser;
import com.drasalor.lago.lfc.tools.format.DefaultFormatter;
import com.drasalor.lago.lfc.tools.format.FieldFormatter;
import com.drasalor.lago.lfc.tools.format.FieldType;
import com.drasalor.lago.lfc.tools.format.IFormatter;
import com.drasalor.lago.lfc.transfer.config.UcnLoader;
import com.drasalor.lago.lfc.transfer.jobs.TransferJobsHandler;
import com.drasalor.lago.lfc.userassignments.UserAssignmentsLoader;
import com.drasalor.lago.lfc.workflow2.util.WorkflowObjectLoader;
import com.drasalor.lago.model.datasets.AbpData;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AezKeyObj;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.BidData;
import com.drasalor.lago.model.datasets.BidKeyObj;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.BozData;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvaData;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.EtyData;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.FazAtyFtyKeyObj;
import com.drasalor.lago.model.datasets.FazData;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KkzData;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.KypData;
import com.drasalor.lago.model.datasets.KypKeyObj;
import com.drasalor.lago.model.datasets.ObzData;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.PpzData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PrsKeyObj;
import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.lago.model.datasets.PtyKeyObj;
import com.drasalor.lago.model.datasets.RafData;
import com.drasalor.lago.model.datasets.RafKeyObj;
import com.drasalor.lago.model.datasets.RakData;
import com.drasalor.lago.model.datasets.RakKeyObj;
import com.drasalor.lago.model.datasets.SaiData;
import com.drasalor.lago.model.datasets.SaiKeyObj;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.StrData;
import com.drasalor.lago.model.datasets.StrKeyObj;
import com.drasalor.lago.model.datasets.UnjData;
import com.drasalor.lago.model.datasets.UnjKeyObj;
import com.drasalor.lago.model.datasets.UntKeyObj;
import com.drasalor.lago.model.datasets.UozData;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.ZplData;
import com.drasalor.lago.model.datasets.ZplKeyObj;
import com.drasalor.lago.model.datasets.extenders.KkzDataExt;
import com.drasalor.lago.model.enums.BlobTypeEnum;
import com.drasalor.lago.model.enums.ComponentPlacementStatusEnum;
import com.drasalor.lago.model.enums.ComponentTypeEnum;
import com.drasalor.lago.model.enums.DifferentialExportTypeEnum;
import com.drasalor.lago.model.enums.ElementKindEnum;
import com.drasalor.lago.model.enums.FieldScopeEnum;
import com.drasalor.lago.model.enums.FolioFlags;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.KatspesEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.PosNumberTypeEnum;
import com.drasalor.lago.model.enums.UntTypeEnum;
import com.drasalor.lago.model.structs.TypedKey;
import com.drasalor.webservices.common.lfc.imageassignments.ImageAssignmentLoader;

import java.awt.Point;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public class StandardExportFilter {
	private SQLAccess sqlAcc;
	private Date diff = null;
	private List<KavKeyObj> kavKeys = null;
	private StandardExportConfig config;
	private final DataSetLoader daoLoader;
	private ArticleTypeHierarchyAccessor articleHierarchy;
	private ElementTypeHierarchyAccessor elementTypeHierarchy;
	private final Map<KtyKeyObj, ArticleTypeHierarchyAccessor> mapKtyKeyAtyHierarchyAcc = new HashMap<>();
	private final Map<AtyKeyObj, ArticleType> mapAtyKeyObjArticleType = new HashMap<>();
	private ElementType[] rootEntries = null;
	private final Map<EtyKeyObj, ElementType> mapEtyKeyObjElementType = new HashMap<>();
	/**
	 * Insertion-ordered map, not access-ordered: once it grows past 100,000 entries, the entry
	 * loaded earliest is dropped, even if it is read often. load(), getAsset() and getBidData()
	 * all go through this map, so it holds at most 100,000 data sets per filter instance.
	 */
	private final Map<DataSetKey, AbstractDataSet> cache = new LinkedHashMap<DataSetKey, AbstractDataSet>() {
		private static final long serialVersionUID = 1L;

		@Override
		protected boolean removeEldestEntry(Map.Entry<DataSetKey, AbstractDataSet> eldest) {
			// Called after every insertion; returning true removes the eldest entry, so the size
			// settles at 100,000.
			return size() > 100_000;
		}
	};

	private IAccessor centralConfigAcc;

	private PropertyTypeAccessor propertyTypeHierarchy;

	private UcnLoader ucnLoader;

	private long scriptingDur;
	private boolean rateAllArticles;
	private String itemSeparator;
	private String dbItemSeparator;
	private StdExportListener stdExportListener;
	private StdExportEventHandler event;
	private int disconnectionCnt;

	/**
	 * Limit for disconnectionCnt, which is only ever incremented and lives as long as this filter.
	 * Five reconnect retries in total are therefore allowed across all attribute queries of one
	 * export, not five per query.
	 */
	private static final int MAX_DISCONNECT_RETRY = 5;

	/**
	 * Sample values for the three $...$ placeholders, which getPaginaAsString replaces by plain
	 * text substitution before compiling.
	 */
	@JUnitSQL(params = { "$dokkeysStr$=42", "$dokkavkeysStr$=1",
			"$exportDefaultFolioStr$=AND pag.pagpavkeyi <> kat.katpavkeyi" })
	private static final String QUERY_PAGINA = "SELECT DISTINCT\n" +
			"dok.dokkeyi, dok.dokkavkeyi, pav.pavbezc, pag.pagpags, pag.pagprec, pag.pagposc, pav.pavflgi, pav.pavkeyi, kpz.kpzkavkeyi\n" +
			"                FROM dok\n" +
			"                JOIN pag ON dok.dokkeyi = pag.pagdokkeyi\n" +
			"                JOIN pav ON pag.pagpavkeyi = pav.pavkeyi\n" +
			"                JOIN kav ON dok.dokkavkeyi = kav.kavkeyi\n" +
			"                JOIN kat ON dok.dokkatkeyi = kat.katkeyi\n" +
			"                LEFT JOIN kpz ON kpz.kpzpavkeyi = pav.pavkeyi\n" +
			"                WHERE dok.dokkeyi IN ($dokkeysStr$)\n" +
			"                  AND dok.dokkavkeyi IN ($dokkavkeysStr$)\n" +
			"                  AND (\n" +
			"                        dok.dokkavkeyi = kav.kavkeyi\n" +
			"                     OR pav.pavkeyi IN (\n" +
			"                            SELECT katpavkeyi\n" +
			"                            FROM kat\n" +
			"                            WHERE kat.katkeyi = dok.dokkatkeyi\n" +
			"                        )\n" +
			"                     OR pav.pavkatkeyi = dok.dokkatkeyi\n" +
			"                  )\n" +
			"                  $exportDefaultFolioStr$\n"
			+
			"                ORDER BY dok.dokkeyi, dok.dokkavkeyi";

	/**
	 * Positions inside each folio line returned by getPaginaAsString.
	 * getComponentPaginaForProAndDok relies on position 1 being the page number.
	 */
	public static final int PAGSTRPOS_PAVBEZC = 0;
	public static final int PAGSTRPOS_PAGPAGS = 1;
	public static final int PAGSTRPOS_PAGPREC = 2;
	public static final int PAGSTRPOS_PAGPOSC = 3;

	public long getScriptingDur() {
		return scriptingDur;
	}

	public StandardExportFilter(SQLAccess sqlAcc, StandardExportConfig config, Date userDiffDate)
			throws ComoException {
		this.sqlAcc = sqlAcc;
		this.config = config;
		daoLoader = new DataSetLoader(sqlAcc);
		centralConfigAcc = LFCMasterDataAccessorFactory.getInstance()
				.createAccessor(this.sqlAcc)
				.getGlobalCentralConfigAccessor();
		// Defaults to true when the central configuration has no entry. It decides how
		// getArticlesPerPage counts.
		rateAllArticles = centralConfigAcc.getBooleanValue("LAGO",
				"Squinch", "RateAllArticles", true);
		// Runs with no catalog, so a since-last-export type looks up the last export of this
		// configuration without a catalog key. config must already be assigned at this point
		// because createDiffDate reads it.
		createDiffDate(null, userDiffDate);
	}

	public String getCustomer() throws ComoException {
		String customer = centralConfigAcc.getCustomer();
		return customer == null ? "" : customer;
	}

	/**
	 * Resolves tokens in a transfer path against the configured catalog, variant type, variant and
	 * export configuration, in document token context.
	 */
	public String resolvePlaceholders(StandardExportConfig config, String theTransferPath)
			throws ComoException {
		String transferPath = theTransferPath;

		// Backslashes become forward slashes before the path is parsed as tokens.
		transferPath = StringTools.searchAndReplace(transferPath, "\\", "/");
		IPlaceholderEvaluator evaluator = PlaceholderEvaluator.newEvaluator(
				new DefaultErrorHandler(), "-", true);
		IPlaceholderDataProvider prov = new PlaceholderDataProviderCursorFactory(sqlAcc);
		Context context = new Context(new DefaultContextRevisor(), prov, new Date(),
				config.getLocale());
		context.setContextType(Context.Type.File);
		TokenParser parser = new TokenParser(prov, new TokenFormatter(), evaluator,
				new DefaultTokenErrorHandler());
		parser.setTokenContext(TokenContext.DOCUMENT);
		DataSetLoader loader = new DataSetLoader(sqlAcc);
		KatKeyObj katKey = config.getCatalog();
		if (katKey != null) {
			KatData katData = (KatData)loader.load(katKey);
			context.setKat(katData);
		}
		KvtKeyObj kvtKey = config.getCatalogVariantType();
		if (kvtKey != null) {
			KvtData kvtData = (KvtData)loader.load(kvtKey);
			if (kvtData != null) {
				context.setKvt(kvtData);
			}
		}
		// The fake document spans the configured page range, or the whole int range when none is
		// set, so page-dependent tokens in the path can be resolved. It is set only when both
		// catalog and variant type are configured.
		if ((katKey != null) && (kvtKey != null)) {
			CatalogVariantLoader kavLoader = new CatalogVariantLoader(sqlAcc);
			KavData kavData = kavLoader.getVariant(katKey, kvtKey);
			if (kavData != null) {
				context.setKav(kavData);
			}
			DokData fakeDok = new DokData();
			if (config.getPageRange() != null) {
				fakeDok.setDoksnei(config.getPageRange().getFirstPage());
				fakeDok.setDoksnli(config.getPageRange().getLastPage());
			} else {
				fakeDok.setDoksnei(Integer.MIN_VALUE);
				fakeDok.setDoksnli(Integer.MAX_VALUE);
			}
			context.setDok(fakeDok);
		}
		context.setUnt(this.config.getUnt());
		transferPath = parser.parse(context, transferPath);
		return transferPath;
	}

	/**
	 * An empty configuration value turns the special component pagination off, signalled by null.
	 */
	public RakData getComponentCategory() throws ComoException {
		String categoryName = this.centralConfigAcc.getValue("LAGO", "StandardExport",
				"CompCategoryForSpecialPagination");
		if (categoryName.isEmpty()) {
			return null;
		}
		return getComponentCategoryByName(this.sqlAcc, categoryName);
	}

	/**
	 * An explicit userDiffDate always wins over the configured differential type. The computed
	 * date is stored in diff and also returned.
	 */
	public Date createDiffDate(KatKeyObj katKey, Date userDiffDate) throws ComoException {
		if (userDiffDate != null) {
			diff = userDiffDate;
		} else {
			// Enum values not listed here leave diff as it was, which is null unless an earlier
			// call set it.
			switch (config.getDifferentialExportType()) {
				case SINCE_LAST_EXPORT:
				case SINCE_LAST_EXPORT_PLUS_5_MIN:
				case SINCE_LAST_EXPORT_PLUS_10_MIN:
				case SINCE_LAST_EXPORT_PLUS_20_MIN:
				case SINCE_LAST_EXPORT_PLUS_30_MIN:
					diff = getDateOfLastExport(katKey, config.getDifferentialExportType());
					break;
				case ONE_HOUR:
				case TWO_HOURS:
				case FOUR_HOURS:
				case ONE_DAY:
				case TWO_DAYS:
				case ONE_WEEK:
				case TWO_WEEKS:
				case ONE_MONTH:
					// The enum value is taken as hours and turned into milliseconds. Example: a
					// value of 24 gives 24 * 3,600,000 = 86,400,000 ms. The long arithmetic keeps
					// larger values from overflowing int. The cut-off is measured from database
					// time, not the local clock.
					long temp = config.getDifferentialExportType().value;
					temp = temp * 60L * 60L * 1000L;
					diff = new Date(getCurrentDatabaseDate().getTime() - temp);
					break;
			}
		}
		return diff;
	}

	public Date getDateOfLastExport(KatKeyObj katKey, DifferentialExportTypeEnum differentialExportType)
			throws ComoException {
		Date dateLastExp = ExportFilterImpl.getDateOfLastExport(sqlAcc, config.getConfigKey(),
				katKey);
		return AbstractExportFilter.addOffset(dateLastExp, differentialExportType);
	}

	public List<AezKeyObj> getArticleAssignments(boolean doDiff, ProKeyObj[] proKeys)
			throws ComoException {
		boolean skipArticleGroupAssignments = centralConfigAcc.getBooleanValue("LAGO",
				"StandardExport", "SkipArticleGroupAssignments", false);
		List<AezKeyObj> result;
		if ((proKeys != null) && (proKeys.length > 0)) {
			// Small key sets go into one call. From 500 keys on, the keys are sent in chunks of
			// 499. Example: 1,200 keys give chunks of 499, 499 and 202. Results are merged in a
			// HashSet, so duplicates across chunks collapse and order is lost.
			if (proKeys.length < 500) {
				result = ExportFilterImpl.getArticleAssignmentsOptimized(this.sqlAcc,
						getVariantKeys(), skipArticleGroupAssignments, false, proKeys,
						this.config.getPageRange());
			} else {
				Set<AezKeyObj> result1 = new HashSet<>();
				int BIGSTEP = 499;
				for (int i = 0; i < proKeys.length; i += BIGSTEP) {
					List<ProKeyObj> subList = new ArrayList<>();
					for (int j = 0; j < BIGSTEP; j++) {
						if (i + j < proKeys.length) {
							subList.add(proKeys[(i + j)]);
						}
					}
					List<AezKeyObj> currAez = ExportFilterImpl.getArticleAssignmentsOptimized(
							this.sqlAcc, getVariantKeys(), skipArticleGroupAssignments, false,
							subList.toArray(new ProKeyObj[0]), this.config.getPageRange());
					result1.addAll(currAez);
				}
				result = new ArrayList<>(result1);
			}
		} else {
			result = ExportFilterImpl.getArticleAssignments(this.sqlAcc, getVariantKeys(),
					skipArticleGroupAssignments, false, this.config.getPageRange());
		}
		handleIncompleteRelations(doDiff, proKeys, result);
		return result;
	}

	/**
	 * When incomplete element-article relations are allowed, this adds an assignment with 0 for
	 * the missing side. Elements without any article get (pro, kav, 0), and articles without any
	 * element get (0, kav, art). The zero keys are filtered out of the existing sets so these
	 * placeholder rows never count as present. result is modified in place and must accept addAll.
	 */
	private void handleIncompleteRelations(boolean doDiff, ProKeyObj[] proKeys,
			List<AezKeyObj> result) throws ComoException {
		Set<Integer> existingProKeys = result.stream().map(AezKeyObj::getAezprokeyi)
				.filter(pk -> pk != 0).collect(Collectors.toSet());
		Set<Integer> existingArtKeys = result.stream().map(AezKeyObj::getAezartkeyi)
				.filter(ak -> ak != 0).collect(Collectors.toSet());

		if (config.isAllowIncompleteEleArtRelations()) {
			List<AezKeyObj> toAdd = new ArrayList<>();

			if (proKeys != null) {
				Arrays.stream(proKeys)
						.filter(proKey -> !existingProKeys.contains(proKey.getProkeyi()))
						.forEach(proKey -> {
							toAdd.add(
									new AezKeyObj(proKey.getProkeyi(), proKey.getProkavkeyi(), 0));
							// Recorded immediately so a key repeated in proKeys or in the delta
							// keys is added only once.
							existingProKeys.add(proKey.getProkeyi());
						});
			}

			DeltaKeys deltaKeys = getArticles(doDiff);
			if (deltaKeys != null) {
				deltaKeys.getArticleKeys(false).stream()
						.filter(artKey -> !existingArtKeys.contains(artKey.getArtkeyi()))
						.forEach(artKey -> {
							toAdd.add(new AezKeyObj(0, artKey.getArtkavkeyi(), artKey.getArtkeyi()));
							existingArtKeys.add(artKey.getArtkeyi());
						});

			}

			if (!toAdd.isEmpty()) {
				result.addAll(toAdd);
			}
		}
	}

	/**
	 * Drops both cached delta key sets so the next getKeys call collects them again, for example
	 * after the diff date or the catalog changed.
	 */
	public void reset() {
		keysDiff = null;
		keysFull = null;
	}

	private DeltaKeys keysDiff;
	private DeltaKeys keysFull;

	/**
	 * One cached key set per mode. keysDiff is built with the diff date valid at its first use;
	 * later createDiffDate calls do not change it until reset() is called.
	 */
	private DeltaKeys getKeys(boolean doDiff) throws ComoException {
		final DeltaKeys keys;
		if (doDiff) {
			if (keysDiff == null) {
				keysDiff = newKeys(diff);
			}
			keys = keysDiff;
		} else {
			if (keysFull == null) {
				keysFull = newKeys(null);
			}
			keys = keysFull;
		}

		return keys;

	}

	/**
	 * The local config here is the delta-key configuration; this.config is the export
	 * configuration. The last constructor argument requests a full key set when the export is not
	 * differential.
	 */
	private DeltaKeys newKeys(Date timeOfLastExport) throws ComoException {
		DeltaKeyConfig config = new DeltaKeyConfig(this.config.getCatalogType(), this.config.getCatalog(),
				getVariantKeys(), sqlAcc.getCurrentDate(), !this.config.isDifferentialExport());
		config.setTimeOfLastExport(timeOfLastExport);
		// isArticleSearchFolder also stores the search folder in the delta config. Articles are
		// not collected here when an article search folder is used, because getArticles replaces
		// them with the folder content.
		config.setExportArticles(!isArticleSearchFolder(config)
				&& (this.config.isDoArticle() || this.config.isDoArtAssign()));
		config.setExportElements(this.config.isDoElement());
		config.setExportDocuments(this.config.isDoDocument() || this.config.isDoPagina());
		config.setPageRange(this.config.getPageRange());
		config.setStdExportContext(true);
		DeltaKeyCollector collector = new DeltaKeyCollector(sqlAcc, new LruCacheAdvanced<>(100_000), false);
		return collector.getDeltaKeys(config);
	}

	/**
	 * For an article search folder, the article keys of the cached DeltaKeys are overwritten with
	 * the folder content, filtered by diff whatever doDiff is. Later getKeys callers see the
	 * replaced list.
	 */
	public DeltaKeys getArticles(boolean doDiff) throws ComoException {
		DeltaKeys keys = getKeys(doDiff);
		if (isArticleSearchFolder(null)) {
			List<ArtKeyObj> artKeys = ExportFilterImpl.getArticleFolderContent(sqlAcc, config.getSearchfolder(),
					config.getCatalog(), KkzDataExt.getKavKeyList(config.getCatalogVariants()), diff);
			keys.setArticleKeys(artKeys);
			return keys;
		} else {
			return keys;
		}

	}

	/**
	 * True only for a search folder with a non-zero key whose destination type is an article
	 * folder. A given deltaKeyConfig receives the folder data as a side effect.
	 */
	private boolean isArticleSearchFolder(DeltaKeyConfig deltaKeyConfig) throws ComoException {
		HirKeyObj searchFolder = config.getSearchfolder();
		HirData searchFolderData = (HirData) daoLoader.load(searchFolder);
		// if there is a searchfolder
		if ((null != searchFolder)
				&& (searchFolder.getHirkeyi() != 0)
				&& (searchFolderData.getHirdtys() == HirDestinationTypeEnum.DEST_ARTICLEFOLDER.value)) {
			if (null != deltaKeyConfig) {
				deltaKeyConfig.setSearchFolder(searchFolderData);
			}
			return true;
		}
		return false;
	}

	/**
	 * A product search folder bypasses the delta keys and is always filtered by diff. Otherwise
	 * the cached element keys for the given mode are copied into a new list.
	 */
	public List<ProKeyObj> getProducts(boolean doDiff) throws ComoException {
		HirKeyObj searchFolder = config.getSearchfolder();
		HirData searchFolderData = (HirData) daoLoader.load(searchFolder);
		// if there is a searchfolder
		if ((null != searchFolder)
				&& (searchFolder.getHirkeyi() != 0)
				&& (searchFolderData.getHirdtys() == HirDestinationTypeEnum.DEST_PRODUCTFOLDER.value)) {
			return ExportFilterImpl.getElementFolderContent(sqlAcc, searchFolder, config.getCatalog(),
					KkzDataExt.getKavKeyList(config.getCatalogVariants()), diff);
		} else {
			return new ArrayList<>(getKeys(doDiff).getElementKeys(false));
		}
	}

	/**
	 * The end-of-text mark is appended to every result; a component without a story yields just
	 * the mark, and a null mark counts as empty.
	 */
	public String exportCoreText(KomData komData) throws ComoException {
		String endOfTextMark = config.getUnt().getUnteotc();
		if (endOfTextMark == null) {
			endOfTextMark = "";
		}
		String emptyText = endOfTextMark;
		KomTextHelper textHelper = new KomTextHelper(sqlAcc);
		IxStory ixStory = textHelper.getStory(komData, 0);
		if (ixStory == null) {
			return emptyText;
		}
		String coreText = textHelper.getCoreText(ixStory, 0);
		if (coreText != null) {
			return coreText + endOfTextMark;
		}
		return ixStory.getText() + endOfTextMark;
	}

	/**
	 * The diff date limits components only when doDiff is set.
	 */
	public List<KomData> getComponents(boolean doDiff, ProKeyObj proKey,
			boolean isExportPrint, boolean isExportInternet, boolean isExportBriefing,
			boolean isExportTexts, boolean isExportPicts, boolean isExportLogos,
			boolean allVariants) throws ComoException {
		List<ProKeyObj> proKeyList = new ArrayList<>();
		proKeyList.add(proKey);
		return ExportFilterImpl.getComponents(sqlAcc, proKeyList, isExportPrint, isExportInternet,
				isExportBriefing, isExportTexts, isExportPicts, isExportLogos, allVariants,
				doDiff ? diff : null);
	}

	/**
	 * Differential document keys are used only when elements are not exported. When elements are
	 * exported, the full document key set is returned even for a differential export.
	 */
	public List<DokKeyObj> getDocuments() throws ComoException {
		return new ArrayList<>(
				getKeys(!config.isDoElement() && config.isDifferentialExport()).getDocumentKeys(false));
	}

	/**
	 * Selects documents whose page span overlaps pageFrom..pageTo. Example: a range of 10-20
	 * matches a document covering 18-25. The variant keys are split into several IN clauses, one
	 * query each, and the rows are appended.
	 */
	public DokData[] getDocumentsByPageRange(int pageFrom, int pageTo) throws ComoException {
		List<DokData> dokDatas = Collections.emptyList();
		for (String inKAV : SqlTools.getInClauses(getVariantKeys(),
				new SqlTools.DataSetKeyDescriptor(KavKeyObj.class))) {
			Query<DokData> query = new Query<>("SELECT %A FROM dok " +
					"WHERE doksnli >= :1 AND doksnei <= :2 AND dokkavkeyi IN " + inKAV,
					DokData.class, sqlAcc);
			query.bind(0, pageFrom);
			query.bind(1, pageTo);
			if (dokDatas.isEmpty()) {
				dokDatas = query.list();
			} else {
				dokDatas.addAll(query.list());
			}
		}
		return dokDatas.toArray(new DokData[dokDatas.size()]);
	}

	/**
	 * Computed once and then kept until setKavKeys replaces it. Explicitly configured variants
	 * win. Without them, the single variant of the configured variant type in the configured
	 * catalog is used when the type key is not 0; otherwise the list is empty. Arrays.asList gives
	 * a fixed-size list.
	 */
	public List<KavKeyObj> getVariantKeys() throws ComoException {

		if (null == kavKeys) {
			KavKeyObj[] variantKeys = KkzDataExt.getKavKeyList(config.getCatalogVariants())
					.toArray(new KavKeyObj[config.getCatalogVariants().size()]);
			if (variantKeys.length == 0) {
				// only if singleVariant is needed
				KvtKeyObj typeKey = config.getCatalogVariantType();
				if (typeKey.getKvtkeyi() != 0) {
					CatalogVariantLoader loader = new CatalogVariantLoader(sqlAcc);
					KavData kavData = loader.getVariant(config.getCatalog(), typeKey);
					if (kavData != null) {
						variantKeys = new KavKeyObj[] { kavData.createKeyObj() };
					}
				}
			}

			kavKeys = Arrays.asList(variantKeys);
		}
		return kavKeys;
	}

	/**
	 * One price query per article, restricted to that article's own variant.
	 */
	public Map<ArtKeyObj, List<PrsData>> getPriceData(ArtKeyObj[] artKeys) throws ComoException {

		Map<ArtKeyObj, List<PrsData>> prsMap = new HashMap<>();
		for (int i = 0; i < artKeys.length; i++) {
			List<KavKeyObj> artKavKeys = new ArrayList<>();
			artKavKeys.add(new KavKeyObj(artKeys[i].getArtkavkeyi()));
			List<PrsData> prsData = ExportFilterImpl.getPrices(this.sqlAcc, artKeys[i].getArtkeyi(),
					artKavKeys, Optional.empty());
			prsMap.put(artKeys[i], prsData);
		}
		return prsMap;
	}

	public Map<DokKeyObj, List<List<String>>> getPagina(DokKeyObj[] dokKeys, boolean exportDefaultPagina,
			StdExportListener listener) throws ComoException {
		return StandardExportFilter.getPaginaAsString(sqlAcc, dokKeys, exportDefaultPagina, listener);
	}

	public List<List<String>> getComponentPaginaForProAndDok(ProKeyObj proKey, DokKeyObj dokKey, RakData compCategory,
			List<List<String>> paginas) throws ComoException {
		return StandardExportFilter.getComponentPaginaForProAndDok(this.sqlAcc, proKey, dokKey, compCategory,
				paginas);
	}

	public UnjKeyObj addHistoryEntry(String export_file, String log_file, Date start, Date end,
			int errors, int warnings) throws ComoException {
		UnjData unjData = new UnjData();
		unjData.setUnjuntkeyi(config.getConfigKey().getUntkeyi());
		unjData.setUnjstad(start);
		unjData.setUnjendd(end);
		unjData.setUnjimpc(export_file);
		unjData.setUnjlogc(log_file);
		unjData.setUnjerri(errors);
		unjData.setUnjwari(warnings);
		unjData.setUnjarts(UntTypeEnum.STDEXPORT.value);
		TransferJobsHandler handler = new TransferJobsHandler(sqlAcc);
		handler.create(unjData);
		return unjData.createKeyObj();
	}

	public Date getCurrentDatabaseDate() throws ComoException {
		return ExportFilterImpl.getCurrentDatabaseDate(sqlAcc);
	}

	/**
	 * Errors are logged and give null instead of being thrown.
	 */
	public String getElementTypeName(int etykeyi) {
		EtyData ety = null;
		try {
			DataSetLoader loader = new DataSetLoader(sqlAcc);
			ety = (EtyData)loader.load(new EtyKeyObj(etykeyi));
		} catch (Exception e) {
			Logger.APPLICATION.error(e.getMessage());
		}
		return ety != null ? ety.getEtybezc() : null;
	}

	public String getAtyBezc(int atykeyi) throws ComoException {
		return getArticleTypeName(sqlAcc, atykeyi);
	}

	public List<KatKeyObj> getCatalogsInWorkForKty(int ktykeyi) throws ComoException {
		return getCatalogsInWorkForKty(sqlAcc, ktykeyi);
	}

	public List<KavKeyObj> getVariantsForKty(int ktykeyi) throws ComoException {
		return StandardExportFilter.getVariantsForKty(sqlAcc, ktykeyi);
	}

	public List<KavKeyObj> getVariantsForKat(int katkeyi) throws ComoException {
		return getVariantsForKat(sqlAcc, katkeyi);
	}

	public KavKeyObj getKavKeyForKvtAndKat(KvtKeyObj kvtKey, KatKeyObj katKey) throws ComoException {
		return StandardExportFilter.getKavKeyForKvtAndKat(sqlAcc, kvtKey, katKey);
	}

	public List<String> getKvtNamesForKavs(List<KavKeyObj> listOfKavKeys) throws ComoException {
		return getKvtNamesForKavs(sqlAcc, listOfKavKeys);
	}

	public List<KavKeyObj> getVariantsForKats(List<KatKeyObj> listOfKatKeys) throws ComoException {
		return getVariantsForKats(sqlAcc, listOfKatKeys);
	}

	public List<PpzData> getGroupProductAssignments(List<KavKeyObj> kavKeys) throws ComoException {
		return ExportFilterImpl.getGroupProductAssignments(sqlAcc, kavKeys);
	}

	public List<KavKeyObj> getKavKeys() {
		return kavKeys;
	}

	public void setKavKeys(List<KavKeyObj> kavKeys) {
		this.kavKeys = kavKeys;
	}

	/**
	 * Returns an empty string when the document has no workflow data or the name cannot be found.
	 */
	public String getAbpNameForDok(DokKeyObj dokKey) throws ComoException {
		WobData wob = StandardExportFilter.getWobForDok(sqlAcc, dokKey);
		if ((wob != null) && (wob.getWobabpkeyi() != 0)) {
			AbpData abp = getAbpData(wob.getWobabpkeyi());
			if (abp != null) {
				return abp.getAbpbezc();
			}
		}
		return "";
	}

	public String getStaNameForDok(DokKeyObj dokKey) throws ComoException {
		WobData wob = StandardExportFilter.getWobForDok(sqlAcc, dokKey);
		if ((wob != null) && (wob.getWobabpkeyi() != 0)) {
			StaData sta = getStaData(wob.getWobstakeys());
			if (sta != null) {
				return sta.getStabezc();
			}
		}
		return "";
	}

	public AbpData getAbpData(int abpkeyi) throws ComoException {
		return (AbpData)daoLoader.load(new AbpKeyObj(abpkeyi));
	}

	public StaData getStaData(short stakeys) throws ComoException {
		return (StaData)daoLoader.load(new StaKeyObj(stakeys));
	}

	public KavData getKavData(KavKeyObj kavKey) throws ComoException {
		return (KavData)daoLoader.load(kavKey);
	}

	public ProData[] vsdAssignPositionNumberOfGroup(ProData proData)
			throws ComoException {
		return StandardExportFilter.vsdAssignPositionNumberOfGroup(sqlAcc, proData);
	}

	/**
	 * One attribute row as read from the database, before formatting.
	 */
	class Attrib {
		String value;
		int ftykeyi;
		int ktykeyi;
		private String aflinfc;
		private String ftyBezc;
		public int atykeyi;

		public Attrib(String theValue, int aflftykeyi, int ktykeyi, String aflinfc,
				String ftybezc, int atykeyi) {
			this.value = theValue;
			this.ftykeyi = aflftykeyi;
			this.ktykeyi = ktykeyi;
			this.aflinfc = aflinfc;
			ftyBezc = ftybezc;
			this.atykeyi = atykeyi;
		}
	}

	/**
	 * Turns one raw attribute value into the written form. The steps run in this order: multi-item
	 * menu values become display values, the field formatter runs, an optional script replaces the
	 * formatted value, money separators are corrected, then value and info field are quoted. The
	 * result is ftybezc + assignment + value, with the info field appended after the value
	 * delimiter when it is not empty. Without a field definition the raw value is returned
	 * unformatted.
	 */
	private String normalize(ArtKeyObj currArtkey, Attrib val, IFormatter formatter,
			boolean scriptingEnabled, IPlaceholderDataProvider placeholderDataProvider, String infoField,
			String ftybezc) throws ComoException {
		String theValue = val.value;
		int aflftykeyi = val.ftykeyi;
		int ktykeyi = val.ktykeyi;
		int atykeyi = val.atykeyi;

		String aflinfc = infoField;

		PropertyType propertyType =
				getPropertyType(new KtyKeyObj(ktykeyi), new FtyKeyObj(aflftykeyi));
		ILagoField lagofield = propertyType.getField(3);
		if (lagofield != null) {
			if (!theValue.isEmpty() && MenuTools.isMultiItemMenu(lagofield)) {
				theValue = MenuTools.getMultiMenuItemDisplayValue(theValue, getItemSeparator(),
						getDbItemSeparator());
			} else if ((!theValue.isEmpty()) && theValue.contains(getDbItemSeparator())) {
				FazAtyFtyKeyObj fazKey = new FazAtyFtyKeyObj(atykeyi, aflftykeyi);
				FazData fazData = (FazData)daoLoader.load(fazKey);
				if ((fazData != null) && (MenuTools.isMultiItemMenu(fazData.getFazflgi()))) {
					theValue = MenuTools.getMultiMenuItemDisplayValue(theValue, getItemSeparator(),
							getDbItemSeparator());
				}
			}
			AflData aflDataTemp = new AflData();
			aflDataTemp.setAflartkeyi(currArtkey.getArtkeyi());
			aflDataTemp.setAflkavkeyi(currArtkey.getArtkavkeyi());
			aflDataTemp.setAflftykeyi(aflftykeyi);
			aflDataTemp.setAflfldc(theValue);
			theValue = FieldFormatter.format(formatter, aflDataTemp, 3, lagofield);

			// The time is added to scriptingDur whenever scripting is enabled, even when the field
			// has no script.
			if (scriptingEnabled) {
				long start = System.currentTimeMillis();
				CompiledScript script = lagofield.getCompiledScript();
				if ((script != null) && (script.getCodeArray() != null)) {
					AflData aflData = new AflData();
					aflData.setAflartkeyi(currArtkey.getArtkeyi());
					aflData.setAflkavkeyi(currArtkey.getArtkavkeyi());
					aflData.setAflftykeyi(aflftykeyi);
					theValue = ScriptEvaluateHelperLFC.getScriptResultUnsafe(script,
							Arrays.asList(aflData), placeholderDataProvider, config.getLocale());
					FieldType fieldType = FieldType.valueOf(lagofield.getType());
					theValue = formatter.formatString(theValue, fieldType);
				}
				scriptingDur += System.currentTimeMillis() - start;
			}

			if (lagofield.getType().equals(FieldTypesEnum.FIELDTYPE_MONEY)) {
				theValue = correctMillinialSep(theValue);
			}

			String stringQuote = config.getStringQuote();
			String assignmentOp = config.getAssignment();
			String valueDelimiterOp = config.getValueDelimiter();

			// attributes (value)
			theValue = LineWriter.quoteStrings(new StringBuilder(theValue), stringQuote)
					.toString();
			String attribute = ftybezc + assignmentOp + theValue;

			// field (value)
			aflinfc = LineWriter.quoteStrings(new StringBuilder(aflinfc), stringQuote).toString();
			if (aflinfc != null && !aflinfc.isEmpty()) {
				attribute = attribute + valueDelimiterOp + aflinfc;
			}

			return attribute;

		}
		return theValue;
	}

	public Map<ArtKeyObj, Map<Integer, AttributeRecord>> getArticleAttributes(ArtKeyObj[] artKeys,
			IPlaceholderDataProvider placeholderDataProvider, DefaultFormatter formatter,
			boolean scriptingEnabled) throws ComoException {
		Map<ArtKeyObj, Map<Integer, AttributeRecord>> artAttrMap;
		if ((artKeys == null) || (artKeys.length == 0)) {
			artAttrMap = new HashMap<>();
		} else {
			artAttrMap = getArticleAttributesAsString(sqlAcc, artKeys, placeholderDataProvider,
					formatter, scriptingEnabled);
		}
		return artAttrMap;
	}

	/**
	 * Loads and formats all attribute rows of the given articles. The result maps each article to
	 * its attributes keyed by field type key. Each AttributeRecord holds the raw value and the
	 * formatted "name=value" text.
	 */
	public Map<ArtKeyObj, Map<Integer, AttributeRecord>> getArticleAttributesAsString(
			SQLAccess sqlAcc, ArtKeyObj[] artKeys,
			IPlaceholderDataProvider placeholderDataProvider, DefaultFormatter formatter,
			boolean scriptingEnabled) throws ComoException {
		Map<ArtKeyObj, Map<Integer, AttributeRecord>> artAttrMap = new HashMap<>();
		ListMap<ArtKeyObj, Attrib> artAttrList = new ListMap<>();

		List<Integer> artKeysList = new ArrayList<>();
		List<Integer> kavKeysList = new ArrayList<>();

		for (int i = 0; i < artKeys.length; i++) {
			// Cancellation is checked every 100 keys. A cancelled export gets back the map built
			// so far, which at this point is still empty.
			if ((i % 100 == 0) && (exportCanceled())) {
				return artAttrMap;
			}
			// Article keys and variant keys are de-duplicated into two separate lists, and the
			// query matches any combination of them. With input (1,A) and (2,B), rows for (1,B)
			// are fetched too when they exist, so the result can hold pairs that are not among
			// artKeys.
			if (!artKeysList.contains(artKeys[i].getArtkeyi())) {
				artKeysList.add(artKeys[i].getArtkeyi());
			}
			if (!kavKeysList.contains(artKeys[i].getArtkavkeyi())) {
				kavKeysList.add(artKeys[i].getArtkavkeyi());
			}
		}

		runAflQueryAndFetch(sqlAcc, artAttrMap, artAttrList, artKeysList, kavKeysList);

		if (exportCanceled()) {
			return artAttrMap;
		}

		buildAflString(placeholderDataProvider, formatter, scriptingEnabled, artAttrMap, artAttrList);

		return artAttrMap;
	}

	/**
	 * Article keys go into the IN list in chunks of 1,000; all variant keys are repeated in every
	 * chunk. Example: 2,500 articles give three queries with 1,000, 1,000 and 500 keys.
	 * Cancellation is checked every 1,000 rows, and the select is ended before returning.
	 */
	private void runAflQueryAndFetch(SQLAccess sqlAcc, Map<ArtKeyObj, Map<Integer, AttributeRecord>> artAttrMap,
			ListMap<ArtKeyObj, Attrib> artAttrList, List<Integer> artKeysList, List<Integer> kavKeysList)
			throws ComoException {
		int BIGSTEP = 1000;
		for (int i = 0; i < artKeysList.size(); i += BIGSTEP) {
			StringBuilder artKeysString = new StringBuilder();
			for (int j = 0; j < BIGSTEP; j++) {
				if (i + j < artKeysList.size()) {
					artKeysString.append(artKeysList.get(i + j)).append(",");
				}
			}
			// Drops the trailing comma left by the append loop.
			if (!artKeysString.isEmpty() && artKeysString.charAt(artKeysString.length() - 1) == ',') {
				artKeysString = new StringBuilder(artKeysString.substring(0, artKeysString.length() - 1));
			}

			StringBuilder kavKeysString = new StringBuilder();
			for (Integer k : kavKeysList) {
				kavKeysString.append(k).append(",");
			}
			if (!kavKeysString.isEmpty() && kavKeysString.charAt(kavKeysString.length() - 1) == ',') {
				kavKeysString = new StringBuilder(kavKeysString.substring(0, kavKeysString.length() - 1));
			}
			String query = "SELECT aflartkeyi, aflkavkeyi, ftybezc, aflfldc, aflinfc, aflftykeyi, ftyktykeyi, artatykeyi"
					+
					" FROM afl, fty, art WHERE afl.aflkavkeyi IN ( " + kavKeysString.toString() + " )" +
					" AND afl.aflartkeyi IN ( " + artKeysString.toString() + " )" +
					" AND ftykeyi = aflftykeyi AND aflartkeyi = artkeyi AND aflkavkeyi = artkavkeyi";
			sqlAcc.compile(query);
			sqlAcc.execute();
			int k = 0;
			while (sqlAcc.fetch()) {
				k++;
				if ((k % 1000 == 0) && (exportCanceled())) {
					sqlAcc.endSelect();
					return;
				}

				fetchAflRows(sqlAcc, artAttrMap, artAttrList);
			}
		}
	}

	/**
	 * Reads one attribute row. On a database disconnect it waits 5 seconds and re-reads the same
	 * row once. After MAX_DISCONNECT_RETRY disconnects it ends the select and rethrows. Other
	 * errors are only logged and the select is ended, so the caller's fetch loop continues on a
	 * closed select.
	 */
	private void fetchAflRows(SQLAccess sqlAcc, Map<ArtKeyObj, Map<Integer, AttributeRecord>> artAttrMap,
			ListMap<ArtKeyObj, Attrib> artAttrList) throws ComoException {
		try {
			fetchAflRow(artAttrList, sqlAcc);
		} catch (ComoException e) {
			if (e.hasCauseOfType(ErrorType.DATABASE_DISCONNECTED)) {
				String info = " (Info: Already fetched " + artAttrMap.keySet().size() + " items.)";
				if (disconnectionCnt >= MAX_DISCONNECT_RETRY) {
					log("DB connection disconnected. Giving up." + info, MessageType.ERROR, e);
					sqlAcc.endSelect();
					throw e;
				}
				log("DB connection disconnected. Retry data fetching." + info, MessageType.ERROR, e);
				try {
					Thread.sleep(5_000);
				} catch (InterruptedException e1) {
					log("Error", MessageType.ERROR, e1);
				}
				++disconnectionCnt;
				fetchAflRow(artAttrList, sqlAcc);
			} else {
				log("Error", MessageType.ERROR, e);
				sqlAcc.endSelect();
			}
		}
	}

	/**
	 * A later row with the same field type key overwrites the earlier one in the article's map.
	 */
	private void buildAflString(IPlaceholderDataProvider placeholderDataProvider, DefaultFormatter formatter,
			boolean scriptingEnabled, Map<ArtKeyObj, Map<Integer, AttributeRecord>> artAttrMap,
			ListMap<ArtKeyObj, Attrib> artAttrList) throws ComoException {
		for (ArtKeyObj artKey : artAttrList.keySet()) {
			Map<Integer, AttributeRecord> ftyMap = new HashMap<>();
			List<Attrib> attribs = artAttrList.get(artKey);
			for (Attrib attr : attribs) {
				String normalized = normalize(artKey, attr, formatter, scriptingEnabled, placeholderDataProvider,
						attr.aflinfc, attr.ftyBezc);
				ftyMap.put(attr.ftykeyi, new AttributeRecord(attr.value, normalized));
			}
			artAttrMap.put(artKey, ftyMap);
		}
	}

	/**
	 * Column positions follow the SELECT in runAflQueryAndFetch.
	 */
	private void fetchAflRow(ListMap<ArtKeyObj, Attrib> artAttrList, SQLAccess sqlAcc)
			throws ComoException {
		ArtKeyObj currArtkey = new ArtKeyObj(sqlAcc.getLongValue(0), sqlAcc.getLongValue(1));
		String ftybezc = sqlAcc.getStringValue(2);
		String theValue = sqlAcc.getStringValue(3);
		String aflinfc = sqlAcc.getStringValue(4);
		int aflftykeyi = sqlAcc.getLongValue(5);
		int ktykeyi = sqlAcc.getLongValue(6);
		int atykeyi = sqlAcc.getLongValue(7);

		artAttrList.put(currArtkey, new Attrib(theValue, aflftykeyi, ktykeyi, aflinfc, ftybezc, atykeyi));
	}

	/**
	 * Without a listener an export can never be cancelled.
	 */
	private boolean exportCanceled() {
		if (stdExportListener != null) {
			return stdExportListener.isExportCancelled();
		}
		return false;
	}

	/**
	 * Read once from the central configuration and then kept for this filter.
	 */
	private String getItemSeparator() throws ComoException {
		if (itemSeparator == null) {
			itemSeparator = MenuTools.getItemSeparator(centralConfigAcc);
		}
		return itemSeparator;
	}

	private String getDbItemSeparator() throws ComoException {
		if (dbItemSeparator == null) {
			dbItemSeparator = MenuTools.getDbItemSeparator(centralConfigAcc);
		}
		return dbItemSeparator;
	}

	/**
	 * Builds folio lines per document. Each inner list holds the values at the PAGSTRPOS_*
	 * positions. Documents are processed in chunks of 200. Document keys and variant keys are
	 * de-duplicated separately, so the IN lists can match combinations outside allDokKeys. A
	 * cancel, checked every 1,000 rows, returns the lines gathered so far; empty input gives an
	 * empty map.
	 */
	public static Map<DokKeyObj, List<List<String>>> getPaginaAsString(SQLAccess sqlAcc, DokKeyObj[] allDokKeys,
			boolean exportDefaultFolio, StdExportListener listener) throws ComoException {
		Map<DokKeyObj, List<List<String>>> pagMap = new HashMap<>();
		int BIGSTEP = 200;
		for (int i = 0; i < allDokKeys.length; i += BIGSTEP) {
			List<DokKeyObj> dokKeys = new ArrayList<>();
			for (int j = 0; j < BIGSTEP; j++) {
				if (i + j < allDokKeys.length) {
					dokKeys.add(allDokKeys[(i + j)]);
				}
			}
			StringBuilder dokkeysStr = new StringBuilder();
			StringBuilder dokkavkeysStr = new StringBuilder();

			List<Integer> dokKeysList = new ArrayList<>();
			List<Integer> dokKavKeysList = new ArrayList<>();
			for (int k = 0; k < dokKeys.size(); k++) {
				if (!dokKeysList.contains(dokKeys.get(k).getDokkeyi())) {
					dokKeysList.add(dokKeys.get(k).getDokkeyi());
				}
				if (!dokKavKeysList.contains(dokKeys.get(k).getDokkavkeyi())) {
					dokKavKeysList.add(dokKeys.get(k).getDokkavkeyi());
				}
			}

			if (!dokKeysList.isEmpty()) {
				for (Integer k : dokKeysList) {
					dokkeysStr.append(k).append(",");
				}
				if (!dokkeysStr.isEmpty() && dokkeysStr.charAt(dokkeysStr.length() - 1) == ',') {
					dokkeysStr = new StringBuilder(dokkeysStr.substring(0, dokkeysStr.length() - 1));
				}
				for (Integer k : dokKavKeysList) {
					dokkavkeysStr.append(k).append(",");
				}
				if (!dokkavkeysStr.isEmpty() && dokkavkeysStr.charAt(dokkavkeysStr.length() - 1) == ',') {
					dokkavkeysStr = new StringBuilder(dokkavkeysStr.substring(0, dokkavkeysStr.length() - 1));
				}

				String exportDefaultFolioStr = " AND pag.pagpavkeyi <> kat.katpavkeyi";
				String query = QUERY_PAGINA;
				query = StringTools.searchAndReplace(query, "$dokkeysStr$", dokkeysStr.toString());
				query = StringTools.searchAndReplace(query, "$dokkavkeysStr$", dokkavkeysStr.toString());
				// The default-folio exclusion is inserted only when default folios are not wanted.
				query = StringTools.searchAndReplace(query, "$exportDefaultFolioStr$",
						!exportDefaultFolio ? exportDefaultFolioStr : "");
				sqlAcc.compile(query);
				sqlAcc.execute();
				DokKeyObj currDokkey = null;
				int k = 0;
				while (sqlAcc.fetch()) {
					k++;
					if ((k % 1000 == 0) && (listener != null) && (listener.isExportCancelled())) {
						sqlAcc.endSelect();
						return pagMap;
					}
					List<String> pagina = new ArrayList<>();
					currDokkey = new DokKeyObj(
							Integer.parseInt(sqlAcc.getStringValue(0)),
							Integer.parseInt(sqlAcc.getStringValue(1)));
					pagina.add(sqlAcc.getStringValue(2));
					pagina.add(sqlAcc.getStringValue(3));
					pagina.add(sqlAcc.getStringValue(4));
					pagina.add(sqlAcc.getStringValue(5));
					int folioFlags = sqlAcc.getLongValue(6);
					int kpzkavkeyi = sqlAcc.getLongValue(7);
					List<List<String>> paginaForDok = pagMap.get(currDokkey);
					if (paginaForDok == null) {
						paginaForDok = new ArrayList<>();
					}
					// A row is kept only when its folio flags are global or the value read from
					// column 7 is positive. A document whose rows all fail this test gets no map
					// entry.
					if (FolioFlags.isGlobal(folioFlags) || (kpzkavkeyi > 0)) {
						paginaForDok.add(pagina);
						pagMap.put(currDokkey, paginaForDok);
					}
				}
				sqlAcc.endSelect();
			}
		}
		return pagMap;
	}

	/**
	 * Reads only the first row. The fetch result is not checked.
	 */
	public static String getArticleTypeName(SQLAccess sqlAcc, int atykeyi) throws ComoException {
		String name = null;

		String command = "SELECT DISTINCT atybezc FROM aty " +
				"WHERE atykeyi = " + atykeyi + " ";

		sqlAcc.compile(command);
		sqlAcc.execute();
		sqlAcc.fetch();

		name = sqlAcc.getStringValue(0);

		sqlAcc.endSelect();

		return name;
	}

	/**
	 * Only catalogs in the in-work lock state, ordered by catalog key.
	 */
	public static List<KatKeyObj> getCatalogsInWorkForKty(SQLAccess sqlAcc, int ktykeyi)
			throws ComoException {

		List<KatKeyObj> catalogs = new ArrayList<>();

		String command = "SELECT %A  FROM kty,  kat WHERE ktykeyi = " + ktykeyi +
				" AND katktykeyi = ktykeyi AND kat.katspes = " + KatspesEnum.CAT_LOCK_INWORK.value
				+ " ORDER BY katkeyi";
		command = DataHandler.parseSQL(new KatData(), command, null, null, false);

		sqlAcc.compile(command);
		sqlAcc.execute();

		while (sqlAcc.fetch()) {
			KatKeyObj katKeyObj = new KatKeyObj(
					sqlAcc.getLongValue(0));
			catalogs.add(katKeyObj);
		}

		sqlAcc.endSelect();

		return catalogs;
	}

	public static List<KavKeyObj> getVariantsForKty(SQLAccess sqlAcc, int ktykeyi)
			throws ComoException {

		List<KavKeyObj> variants = new ArrayList<>();

		String command = "SELECT %A FROM kav WHERE kavkvtkeyi IN " +
				"(SELECT kvtkeyi FROM kvt WHERE kvtktykeyi = " + ktykeyi + " )";
		command = DataHandler.parseSQL(new KavData(), command, null, null, false);

		sqlAcc.compile(command);
		sqlAcc.execute();

		while (sqlAcc.fetch()) {
			variants.add(new KavKeyObj(sqlAcc.getLongValue(0)));
		}

		sqlAcc.endSelect();

		return variants;
	}

	public static List<KavKeyObj> getVariantsForKat(SQLAccess sqlAcc, int katkeyi)
			throws ComoException {

		List<KavKeyObj> variants = new ArrayList<>();

		String command = "SELECT %A FROM kav " +
				"WHERE kavkatkeyi = " + katkeyi + " ";
		command = DataHandler.parseSQL(new KavData(), command, null, null, false);

		sqlAcc.compile(command);
		sqlAcc.execute();

		while (sqlAcc.fetch()) {
			variants.add(new KavKeyObj(sqlAcc.getLongValue(0)));
		}

		sqlAcc.endSelect();

		return variants;
	}

	/**
	 * Variant keys are queried in chunks of 250. Names are collected per chunk, so a name can
	 * appear more than once. Null or empty input gives an empty list without a query.
	 */
	public static List<String> getKvtNamesForKavs(SQLAccess sqlAcc, List<KavKeyObj> listOfKavKeys)
			throws ComoException {

		List<String> kvtNames = new ArrayList<>();

		if ((listOfKavKeys == null) || (listOfKavKeys.isEmpty())) {
			return kvtNames;
		}

		List<List<KavKeyObj>> subLists = CollectionTools.subLists(listOfKavKeys, 250);

		for (List<KavKeyObj> s : subLists) {

			StringBuilder strListOfKavKeys = new StringBuilder("(");
			for (KavKeyObj k : s) {
				strListOfKavKeys.append(k.getKavkeyi()).append(",");
			}
			// The builder always holds at least "(" here; the last character removed is the
			// trailing comma.
			if (!strListOfKavKeys.isEmpty()) {
				strListOfKavKeys =
						new StringBuilder(strListOfKavKeys.substring(0, strListOfKavKeys.length() - 1));
			}
			strListOfKavKeys.append(")");

			String command =
					"SELECT kvtbezc FROM kvt " +
							"WHERE kvtkeyi IN (SELECT kavkvtkeyi " +
							" FROM kav WHERE kavkeyi IN " + strListOfKavKeys.toString() + " )";

			sqlAcc.compile(command);
			sqlAcc.execute();

			while (sqlAcc.fetch()) {
				kvtNames.add(sqlAcc.getStringValue(0));
			}

			sqlAcc.endSelect();
		}
		return kvtNames;
	}

	/**
	 * Expects at least one catalog key; the IN list is built directly from them.
	 */
	public static List<KavKeyObj> getVariantsForKats(SQLAccess sqlAcc, List<KatKeyObj> listOfKatKeys)
			throws ComoException {

		List<KavKeyObj> kavKeys = new ArrayList<>();

		StringBuilder strListOfKatKeys = new StringBuilder("(");
		for (KatKeyObj k : listOfKatKeys) {
			strListOfKatKeys.append(k.getKatkeyi()).append(",");
		}
		if (!strListOfKatKeys.isEmpty()) {
			strListOfKatKeys =
					new StringBuilder(strListOfKatKeys.substring(0, strListOfKatKeys.length() - 1));
		}
		strListOfKatKeys.append(")");

		String command = "SELECT kavkeyi FROM kav WHERE kavkatkeyi IN " + strListOfKatKeys.toString();

		sqlAcc.compile(command);
		sqlAcc.execute();

		while (sqlAcc.fetch()) {
			kavKeys.add(new KavKeyObj(sqlAcc.getLongValue(0)));
		}

		sqlAcc.endSelect();

		return kavKeys;
	}

	/**
	 * Reads the first matching row only.
	 */
	public static KavKeyObj getKavKeyForKvtAndKat(SQLAccess sqlAcc, KvtKeyObj kvtKey,
			KatKeyObj katKey) throws ComoException {

		KavKeyObj kavKeyObj = null;

		String command = "SELECT %A FROM kav WHERE kavkvtkeyi = " + kvtKey.getKvtkeyi() +
				" AND kavkatkeyi = " + katKey.getKatkeyi();
		command = DataHandler.parseSQL(new KavData(), command, null, null, false);

		sqlAcc.compile(command);
		sqlAcc.execute();
		sqlAcc.fetch();

		kavKeyObj = new KavKeyObj(sqlAcc.getLongValue(0));

		sqlAcc.endSelect();

		return kavKeyObj;
	}

	public static WobData getWobForDok(SQLAccess sqlAcc, DokKeyObj dokKey) throws ComoException {
		return WorkflowObjectLoader.getWorkflowDataOfDocument(dokKey, sqlAcc);
	}

	/**
	 * Returns {element, group}. The group slot stays null when the element belongs to no group, or
	 * when the first group found uses no position numbering. Otherwise the group's numbering type
	 * and number are copied onto proData, which is modified in place.
	 */
	public static ProData[] vsdAssignPositionNumberOfGroup(SQLAccess sqlAcc, ProData proData)
			throws ComoException {
		List<ProData> theGroupElements = new ArrayList<>();
		ProData[] updProGrpPro = new ProData[] { proData, null };

		String command = DataHandler.parseSQL(new ProData(), "SELECT %A FROM PRO where (prokeyi, prokavkeyi) IN ( SELECT ppzprokeyi, ppzkavkeyi FROM ppz WHERE ppzsubkeyi = :1 and ppzkavkeyi = :2)",
				null, null, false);
		sqlAcc.compile(command);
		sqlAcc.bind(0, proData.getProkeyi());
		sqlAcc.bind(1, proData.getProkavkeyi());
		sqlAcc.execute();
		while (sqlAcc.fetch()) {
			ProData groupElement = new ProData();
			DataHandler.getRow(groupElement, sqlAcc, 0);
			theGroupElements.add(groupElement);
		}
		sqlAcc.endSelect();
		if (theGroupElements.isEmpty()) {
			return updProGrpPro;
		}
		ProData theGroup = theGroupElements.get(0);
		if (theGroup.getProptys() == PosNumberTypeEnum.None.value) {
			return updProGrpPro;
		}
		proData.setProptys(theGroup.getProptys());
		proData.setPropnrs(theGroup.getPropnrs());

		updProGrpPro[0] = proData;
		updProGrpPro[1] = theGroup;

		return updProGrpPro;
	}

	/**
	 * Returns the folio lines of a document with page numbers moved to the first placed component
	 * of the given category, skipping copy-text text components. Returns null when the element or
	 * document cannot be loaded, when no such component exists, or when any page number is not an
	 * integer. The other three columns are copied unchanged.
	 */
	public static List<List<String>> getComponentPaginaForProAndDok(SQLAccess sqlAcc, ProKeyObj proKey,
			DokKeyObj dokKey, RakData compCategory, List<List<String>> paginas)
			throws ComoException {
		DataSetLoader loader = new DataSetLoader(sqlAcc);
		ProData proData = (ProData)loader.load(proKey);
		DokData dokData = (DokData)loader.load(dokKey);
		if ((proData == null) || (dokData == null)) {
			return null;
		}
		String flagFieldNameForCopyText =
				KomData.getKomFieldName(ComponentUserFields.COPY_TEXT.fieldIndex);
		int flagFieldValueForCopyText = ComponentUserFields.COPY_TEXT.fieldValue;

		String query = DataHandler.parseSQL(new KomData(), "SELECT %A FROM kom WHERE komprokeyi = :1 AND ( komkavkeyi = :2 OR komkavkeyi = 0 ) AND komsnrs >= :3 AND komrakkeyi = :4 AND komplas = :5 AND NOT ( komtyps = :6 AND " +
				flagFieldNameForCopyText + " = :7 ) ORDER BY komsnrs", null, null, false);
		sqlAcc.compile(query);
		sqlAcc.bind(0, proKey.getProkeyi());
		sqlAcc.bind(1, proKey.getProkavkeyi());
		sqlAcc.bind(2, dokData.getDoksnei() - proData.getProsnei());
		sqlAcc.bind(3, compCategory.getRakkeyi());
		sqlAcc.bind(4, ComponentPlacementStatusEnum.Placed.value);
		sqlAcc.bind(5, ComponentTypeEnum.TYPE_TEXT.value);
		sqlAcc.bind(6, flagFieldValueForCopyText);

		sqlAcc.execute();
		KomData theComponent = new KomData();
		if (sqlAcc.fetch()) {
			DataHandler.getRow(theComponent, sqlAcc, 0);
		}
		sqlAcc.endSelect();
		// A freshly created KomData has key 0, so 0 here means the query returned no row.
		if (theComponent.getKomkeyi() == 0) {
			return null;
		}
		// Shifts every folio page by where the category component sits relative to the document
		// start. Example: element starts on page 10, document on page 12, component at komsnrs 3.
		// The query bound is 12 - 10 = 2, so 3 qualifies; the offset is 10 - 12 + 3 = 1, and a
		// pagpags of "5" becomes "6".
		int offset = proData.getProsnei()
				- dokData.getDoksnei()
				+ theComponent.getKomsnrs();

		List<List<String>> returnList = new ArrayList<>();
		for (List<String> pagLine : paginas) {
			List<String> changedPagLine = new ArrayList<>();
			changedPagLine.add(0, pagLine.get(0));
			String oldPagpags = pagLine.get(1);
			try {
				int newPag = Integer.parseInt(oldPagpags) + offset;
				changedPagLine.add(1, "" + newPag);
			} catch (Exception e) {
				Logger.APPLICATION.error(e.getMessage());
				return null;
			}
			changedPagLine.add(2, pagLine.get(2));
			changedPagLine.add(3, pagLine.get(3));
			returnList.add(changedPagLine);
		}
		return returnList;
	}

	/**
	 * When several categories share the name, the one with the highest key is returned; null when
	 * none matches.
	 */
	public static RakData getComponentCategoryByName(SQLAccess sqlAcc, String categoryName)
			throws ComoException {
		String query = DataHandler.parseSQL(new RakData(),
				"SELECT %A FROM rak WHERE rakbezc = :1 ORDER BY rakkeyi DESC", null,
				null, false);
		sqlAcc.compile(query);
		sqlAcc.bind(0, categoryName);
		sqlAcc.execute();
		RakData rakData = new RakData();
		if (sqlAcc.fetch()) {
			DataHandler.getRow(rakData, sqlAcc, 0);
		} else {
			rakData = null;
		}
		sqlAcc.endSelect();
		return rakData;
	}

	public RakData loadRakData(RakKeyObj rakKey) throws ComoException {
		return (RakData)daoLoader.load(rakKey);
	}

	public DokData[] getDocumentsForElement(ProData proData) throws ComoException {
		return getDocumentsForElement(proData, sqlAcc);
	}

	/**
	 * Documents of the element's variant whose page span overlaps the element's span.
	 */
	public static DokData[] getDocumentsForElement(ProData proData, SQLAccess sqlAcc)
			throws ComoException {
		String query = DataHandler.parseSQL(new DokData(), "SELECT %A FROM dok WHERE dokkavkeyi = :1 AND doksnei <= :2 AND doksnli >= :3  ", null,
				null, false);
		sqlAcc.compile(query);
		sqlAcc.bind(0, proData.getProkavkeyi());
		sqlAcc.bind(1, proData.getProsnli());
		sqlAcc.bind(2, proData.getProsnei());

		sqlAcc.execute();

		List<DokData> documents = new ArrayList<>();
		while (sqlAcc.fetch()) {
			DokData dok = new DokData();
			DataHandler.getRow(dok, sqlAcc, 0);
			documents.add(dok);
		}
		return documents.toArray(new DokData[documents.size()]);
	}

	public ProData[] getElementsOfDocumentSortedByPronums(DokData dok) throws ComoException {
		return getElementsOfDocumentSortedByPronums(dok, sqlAcc);
	}

	/**
	 * Elements of the document's variant that overlap its pages, without page elements, ordered by
	 * pronums.
	 */
	public static ProData[] getElementsOfDocumentSortedByPronums(DokData dok,
			SQLAccess sqlAcc)
			throws ComoException {
		String query = DataHandler.parseSQL(new ProData(),
				"SELECT %A FROM pro WHERE prokavkeyi = :1 AND prosnei <= :2 AND prosnli >= :3 " +
						"  AND protyps <> :4 ORDER BY pronums ",
				null, null, false);
		sqlAcc.compile(query);
		sqlAcc.bind(0, dok.getDokkavkeyi());
		sqlAcc.bind(1, dok.getDoksnli());
		sqlAcc.bind(2, dok.getDoksnei());
		sqlAcc.bind(3, ElementKindEnum.KIND_PAGE.value);

		sqlAcc.execute();

		List<ProData> elements = new ArrayList<>();
		while (sqlAcc.fetch()) {
			ProData pro = new ProData();
			DataHandler.getRow(pro, sqlAcc, 0);
			elements.add(pro);
		}
		return elements.toArray(new ProData[elements.size()]);
	}

	public List<KavKeyObj> getAllVariantsForKats(List<KatKeyObj> listOfKatKeys, UntKeyObj untKey)
			throws ComoException {
		return getAllVariantsForKats(sqlAcc, listOfKatKeys, untKey);
	}

	public boolean isExportCompCategory(RakKeyObj rakKey, UntKeyObj untKey) throws ComoException {
		if (ucnLoader == null) {
			ucnLoader = new UcnLoader(sqlAcc);
		}
		return ucnLoader.isExportCompCategory(rakKey, untKey);
	}

	/**
	 * Variants of the given catalogs, optionally limited to variant types chosen by a configured
	 * user field name and value. The catalog keys are split into several statements by
	 * InClauseCreator.
	 */
	public static List<KavKeyObj> getAllVariantsForKats(SQLAccess sqlAcc, List<KatKeyObj> listOfKatKeys, UntKeyObj untKey)
			throws ComoException {

		String kvtClause = null;
		List<KvtKeyObj> ucnKvtList = getUcnKvtList(sqlAcc, untKey);
		if ((ucnKvtList != null) && (!ucnKvtList.isEmpty())) {
			InClauseCreator inclauseCreator = new InClauseCreator("kavkvtkeyi");
			for (KvtKeyObj kvt : ucnKvtList) {
				inclauseCreator.addkey(kvt.getKvtkeyi());
			}
			kvtClause = inclauseCreator.getClause();
		}

		String query =
				"SELECT kavkeyi FROM kav " +
						" WHERE kavkatkeyi IN $KATKEYS$ " +
						(kvtClause != null ? ("AND " + kvtClause) : "") +
						" ORDER BY kavkatkeyi ";

		int[] keys = new int[listOfKatKeys.size()];
		for (int i = 0; i < keys.length; i++) {
			keys[i] = listOfKatKeys.get(i).getKatkeyi();
		}

		List<String> statements = InClauseCreator.createStatementsForInClause(keys, query, "$KATKEYS$");
		List<KavKeyObj> variants = new ArrayList<>();

		for (String s : statements) {
			sqlAcc.compile(s);
			sqlAcc.execute();

			while (sqlAcc.fetch()) {
				KavKeyObj kav = new KavKeyObj();
				int kavkeyi = sqlAcc.getLongValue(0);
				kav.setKavkeyi(kavkeyi);
				variants.add(kav);
			}
		}

		return variants;
	}

	/**
	 * Returns null when the name or value is not configured, or the name is not a kvt field; null
	 * means no variant type filter. The name is checked through findKvtField before it is
	 * concatenated into the SQL.
	 */
	private static List<KvtKeyObj> getUcnKvtList(SQLAccess sqlAcc, UntKeyObj untKey)
			throws ComoException {
		List<KvtKeyObj> result = null;

		UcnLoader ucnLoader = new UcnLoader(sqlAcc);
		String kvtUserFieldName =
				ucnLoader.getUcnData(untKey, "", "VariantTypeFilterUserFieldName");
		String kvtUserFieldValue =
				ucnLoader.getUcnData(untKey, "", "VariantTypeFilterUserFieldValue");

		if ((kvtUserFieldName != null) && (kvtUserFieldValue != null)) {

			try {
				KvtData.findKvtField(kvtUserFieldName);
			} catch (IllegalArgumentException e) {
				Logger.APPLICATION.error(
						kvtUserFieldName + " seems not to be a valid kvt userfield: " +
								e.getLocalizedMessage(),
						e);
				return null;
			}

			result = new ArrayList<>();
			String c = "SELECT kvtkeyi FROM kvt, unt WHERE " +
					kvtUserFieldName + " =:1 AND untkeyi = :2 AND untktykeyi = kvtktykeyi";
			sqlAcc.compile(c);
			sqlAcc.bind(0, kvtUserFieldValue);
			sqlAcc.bind(1, untKey.getUntkeyi());
			sqlAcc.execute();

			while (sqlAcc.fetch()) {
				result.add(new KvtKeyObj(sqlAcc.getLongValue(0)));
			}
		}
		return result;
	}

	/**
	 * Comma-separated catalog keys without parentheses; an empty list gives an empty string.
	 */
	private static String getCatalogClause(List<KatKeyObj> katKeys) {
		StringBuilder buf = new StringBuilder();
		int n = katKeys.size();
		for (int i = 0; i < n; i++) {
			if (i > 0) {
				buf.append(',');
			}
			buf.append(katKeys.get(i).getKatkeyi());
		}
		return buf.toString();
	}

	public List<KavKeyObj> getVariantsForKats(List<KatKeyObj> listOfKatKeys, KvtKeyObj kvtKey)
			throws ComoException {
		return getVariantsForKats(sqlAcc, listOfKatKeys, kvtKey);
	}

	public static List<KavKeyObj> getVariantsForKats(SQLAccess sqlAcc,
			List<KatKeyObj> listOfKatKeys, KvtKeyObj kvtKey) throws ComoException {

		String query = "SELECT kavkeyi FROM kav WHERE kavkatkeyi IN ( $KATKEYS$ ) " +
				" AND kavkvtkeyi = :1 " +
				" ORDER BY kavkatkeyi ";
		query = StringTools.searchAndReplace(query, "$KATKEYS$", getCatalogClause(listOfKatKeys));

		sqlAcc.compile(query);
		sqlAcc.bind(0, kvtKey.getKvtkeyi());
		sqlAcc.execute();

		List<KavKeyObj> variants = new ArrayList<>();
		while (sqlAcc.fetch()) {
			KavKeyObj kav = new KavKeyObj();
			int kavkeyi = sqlAcc.getLongValue(0);
			kav.setKavkeyi(kavkeyi);
			variants.add(kav);
		}

		return variants;
	}

	/**
	 * Any error is logged and gives null settings.
	 */
	public SquinchSettings getSquinchSettings() {
		SquinchSettings settings = null;
		try {
			IAccessor centralConfigAcc = LFCMasterDataAccessorFactory
					.getInstance()
					.createAccessor(sqlAcc)
					.getGlobalCentralConfigAccessor();

			settings = SquinchUtils.loadSettings(centralConfigAcc);

		} catch (Exception e) {
			Logger.APPLICATION.error(e.getMessage());
		}
		return settings;
	}

	/**
	 * Only element and document keys have workflow data; other keys give null.
	 */
	public WobData getWobData(DataSetKey key) throws ComoException {
		WobData wobData = null;
		if (key instanceof ProKeyObj) {
			wobData = WorkflowObjectLoader.getWorkflowDataOfElement((ProKeyObj)key, sqlAcc);
		} else if (key instanceof DokKeyObj) {
			wobData = WorkflowObjectLoader.getWorkflowDataOfDocument((DokKeyObj)key, sqlAcc);
		}
		return wobData;
	}

	public AbpData getAbpData(WobData wobData) throws ComoException {
		if (wobData != null) {
			return (AbpData)daoLoader.load(new AbpKeyObj(wobData.getWobabpkeyi()));
		}
		return null;
	}

	public StaData getStaData(WobData wobData) throws ComoException {
		StaKeyObj staKey = new StaKeyObj(wobData.getWobstakeys());
		StaData staData = (StaData)daoLoader.load(staKey);
		return staData;
	}

	public ZplData getZplData(WobData wobData) throws ComoException {
		ZplKeyObj zplKey = new ZplKeyObj(wobData.getWobzplkeyi());
		ZplData zplData = (ZplData)daoLoader.load(zplKey);
		return zplData;
	}

	/**
	 * Keys other than element or document keys give an empty array without a query.
	 */
	public ObzData[] getObzDatas(DataSetKey key) throws ComoException {
		UserAssignmentsLoader loader = new UserAssignmentsLoader(sqlAcc);
		TypedKey typedKey = null;
		if (key instanceof ProKeyObj) {
			typedKey = TypedKey.createTypedKey(key, LagoDbObjType.DBOBJTYPE_PRO);
		} else if (key instanceof DokKeyObj) {
			typedKey = TypedKey.createTypedKey(key, LagoDbObjType.DBOBJTYPE_DOK);
		} else {
			return new ObzData[0];
		}
		return loader.getUserAssignments(new TypedKey[] { typedKey });
	}

	public VgbData getDefaultTemplate(KatData catalog) throws ComoException {
		VgbKeyObj vgbKey = new VgbKeyObj(catalog.getKatvgbkeyi());
		VgbData template = (VgbData)daoLoader.load(vgbKey);
		return template;
	}

	public VgbData getTemplateOfDocument(DokData dokData) throws ComoException {
		DvaKeyObj dvaKey = new DvaKeyObj(dokData.getDokdvakeyi());
		DvaData dvaData = (DvaData)daoLoader.load(dvaKey);
		if (dvaData != null) {
			VgbKeyObj vgbKey = new VgbKeyObj(dvaData.getDvavgbkeyi());
			return (VgbData)daoLoader.load(vgbKey);
		}
		return null;
	}

	public SaiData getSeasonData(SaiKeyObj saiKeyObj) throws ComoException {
		return (SaiData)daoLoader.load(saiKeyObj);
	}

	public StrData loadSectionData(StrKeyObj strKey) throws ComoException {
		return (StrData)daoLoader.load(strKey);
	}

	public RafData loadRafData(RafKeyObj rafKey) throws ComoException {
		return (RafData)daoLoader.load(rafKey);
	}

	public KvtData getVariantType(KvtKeyObj kvtKeyObj) throws ComoException {
		return (KvtData)daoLoader.load(kvtKeyObj);
	}

	/**
	 * Built once from the first KtyKeyObj passed in. Later calls with another catalog type still
	 * get this accessor, and so does the per-kty map filled in handleCurrency.
	 */
	private ArticleTypeHierarchyAccessor getArticleHierarchy(KtyKeyObj ktyKeyObj) throws ComoException {
		if (articleHierarchy == null) {
			articleHierarchy = LFCMasterDataAccessorFactory.getInstance()
					.createAccessor(sqlAcc)
					.getArticleTypes(ktyKeyObj);
		}
		return articleHierarchy;
	}

	public ArticleType getArticleType(AtyData atyData) throws ComoException {
		return getArticleHierarchy(new KtyKeyObj(atyData.getAtyktykeyi())).getArticleType(atyData.createKeyObj());
	}

	/**
	 * Same rule as the article hierarchy: the first KtyKeyObj decides the cached accessor for the
	 * rest of this filter's life.
	 */
	public PropertyTypeAccessor getPropertyTypeHierarchy(KtyKeyObj ktyKeyObj) throws ComoException {
		if (propertyTypeHierarchy == null) {
			propertyTypeHierarchy = LFCMasterDataAccessorFactory.getInstance()
					.createAccessor(sqlAcc)
					.getPropertyTypes(ktyKeyObj);
		}
		return propertyTypeHierarchy;
	}

	public PropertyType getPropertyType(KtyKeyObj ktyKey, FtyKeyObj ftyKey) throws ComoException {
		return getPropertyTypeHierarchy(ktyKey).getPropertyType(ftyKey);
	}

	private GenericPropertyType getGenericPropertyType(KtyKeyObj ktyKeyObj, PtyKeyObj ptyKeyObj)
			throws ComoException {
		return LFCMasterDataAccessorFactory.getInstance()
				.createAccessor(sqlAcc)
				.getGenericPropertyTypes(ktyKeyObj)
				.getPropertyType(ptyKeyObj);
	}

	/**
	 * Cached from the first KtyKeyObj; later keys are ignored.
	 */
	public ElementTypeHierarchyAccessor getElementTypeHierarchy(KtyKeyObj ktyKeyObj) throws ComoException {
		if (elementTypeHierarchy == null) {
			elementTypeHierarchy = LFCMasterDataAccessorFactory.getInstance()
					.createAccessor(sqlAcc)
					.getElementTypes(ktyKeyObj);
		}

		return elementTypeHierarchy;
	}

	public ElementType getElementType(EtyData etyData) throws ComoException {
		return getElementTypeHierarchy(new KtyKeyObj(etyData.getEtyktykeyi())).getElementType(etyData.createKeyObj());
	}

	/**
	 * Converts a stored money value into display form. Without article data only the separators
	 * are corrected. For price field index 4, a value already containing '.' or ',' only gets its
	 * separators corrected; otherwise it is converted by CMPrice first. For article or price
	 * fields of money type, both separators are stripped before conversion. Non-money fields,
	 * out-of-range indexes and empty values are returned unchanged.
	 */
	public String handleCurrency(Object lagoType, String theValue, int currFieldIdx, ArtData artData)
			throws ComoException {
		String value = theValue;
		if (artData == null) {
			return correctMillinialSep(value);
		}
		if (lagoType.equals(PrsData.class) && (currFieldIdx == 4)) {
			if ((value.contains(",")) || (value.contains("."))) {
				return correctMillinialSep(value);
			} else {
				value = CMPrice.convertToRealPrice(value);
				return correctMillinialSep(value);
			}
		}
		AtyKeyObj atyKeyObj = new AtyKeyObj(artData.getArtatykeyi());
		ArticleTypeHierarchyAccessor accessor = mapKtyKeyAtyHierarchyAcc
				.get(new KtyKeyObj(artData.getArtktykeyi()));
		if (accessor == null) {
			accessor = getArticleHierarchy(new KtyKeyObj(artData.getArtktykeyi()));
			mapKtyKeyAtyHierarchyAcc.put(new KtyKeyObj(artData.getArtktykeyi()), accessor);
		}
		// Article types are cached per type key for the life of this filter.
		ArticleType articleType = mapAtyKeyObjArticleType.computeIfAbsent(atyKeyObj, accessor::getArticleType);
		ILagoField[] fields = null;
		if (lagoType.equals(PrsData.class)) {

			fields = articleType.getPriceFields();
		} else if (lagoType.equals(ArtData.class)) {
			fields = articleType.getFields();
		}
		if ((fields == null) || (currFieldIdx >= fields.length) || (fields[currFieldIdx] == null)) {
			return value;
		} else if (!(fields[currFieldIdx].getType().value == FieldTypesEnum.FIELDTYPE_MONEY.value)
				|| (value == null) || (value.isEmpty())) {
			return value;
		} else {
			value = StringTools.remove(value, '.');
			value = StringTools.remove(value, ',');
			value = CMPrice.convertToRealPrice(value);
			value = correctMillinialSep(value);
			return value;
		}
	}

	/**
	 * Treats the third character from the end as the decimal separator, so exactly two decimals
	 * are assumed. The other of '.' and ',' is taken as the thousands separator. Example: with
	 * configured thousands "'" and decimal ".", "1,234.50" becomes "1'234.50". Values shorter than
	 * 3 characters are returned as they are.
	 */
	private String correctMillinialSep(String formattedPrice) {
		String corrected = formattedPrice;
		if (corrected.length() < 3) {
			return formattedPrice;
		}
		String deciSep = "" + formattedPrice.charAt(formattedPrice.length() - 3);
		String millenialSep;
		if (deciSep.equals(".")) {
			millenialSep = ",";
		} else {
			millenialSep = ".";
		}
		String millConf = config.getMillennialSeparator();
		String deciConf = config.getDecimalSeparator();
		if (!millConf.equals(millenialSep)) {
			corrected = StringTools.searchAndReplace(corrected, millenialSep, "\u0000");
		}

		if (!deciConf.equals(deciSep)) {
			corrected = StringTools.searchAndReplace(corrected, deciSep, deciConf);
		}
		corrected = StringTools.searchAndReplace(corrected, "\u0000", millConf);
		return corrected;
	}

	/**
	 * Like handleCurrency for element fields, but without separator correction. An element type
	 * that cannot be found leaves the value unchanged, and that miss is cached as null.
	 */
	public String handleElementCurrency(ProData element, int fieldIdx, String theVal, KtyKeyObj ktyKey) throws ComoException {
		String value = theVal;
		EtyKeyObj etyKey = new EtyKeyObj(element.getProetykeyi());
		ElementType elementType = mapEtyKeyObjElementType.get(etyKey);
		if (elementType == null) {
			// rootEntries is loaded only for the first ktyKey seen. Element types of every later
			// element are looked up in that tree.
			if (rootEntries == null) {
				rootEntries = LFCMasterDataAccessorFactory.getInstance()
						.createAccessor(sqlAcc)
						.getElementTypes(ktyKey)
						.getRootEntries();
			}
			ElementTypeHierarchyAccessor accessor = new ElementTypeHierarchyAccessor(rootEntries);
			elementType = accessor.getElementType(new EtyKeyObj(element.getProetykeyi()));
			mapEtyKeyObjElementType.put(etyKey, elementType);
		}
		if (elementType == null) {
			return value;
		}
		ILagoField[] fields = elementType.getFields();
		if ((fields != null)
				&& (fields[fieldIdx] != null)
				&& (fields[fieldIdx].getType().value == FieldTypesEnum.FIELDTYPE_MONEY.value)) {
			if ((value != null) && (!value.isEmpty())) {

				value = StringTools.remove(value, '.');
				value = StringTools.remove(value, ',');
				value = CMPrice.convertToRealPrice(value);
			}
		}

		return value;
	}

	public KypData getKypData(KypKeyObj kypKeyObj) throws ComoException {
		return (KypData)daoLoader.load(kypKeyObj);
	}

	public VgbData getVgbData(VgbKeyObj vgbKeyObj) throws ComoException {
		return (VgbData)daoLoader.load(vgbKeyObj);
	}

	public List<KkzData> getAssignedVariantTypes(KavKeyObj kavKey)
			throws ComoException {
		String command = "SELECT kkzkvtkeyi, kkznums FROM kkz WHERE kkzkavkeyi = :1";

		sqlAcc.compile(command);
		sqlAcc.bind(0, kavKey.getKavkeyi());
		sqlAcc.execute();

		List<KkzData> result = new ArrayList<>();

		while (sqlAcc.fetch()) {
			int kkzkvtkeyi = sqlAcc.getLongValue(0);
			int kkznums = sqlAcc.getLongValue(1);
			KkzData kkzData = new KkzData();
			kkzData.setKkzkavkeyi(kavKey.getKavkeyi());
			kkzData.setKkzkvtkeyi(kkzkvtkeyi);
			// kkznums is narrowed to short to match KkzData.
			kkzData.setKkznums((short)kkznums);
			result.add(kkzData);
		}

		sqlAcc.endSelect();

		return result;
	}

	public List<KatKeyObj> getCatalogFolderContent(HirKeyObj searchfolderKey, KtyKeyObj ktyKey,
			KatKeyObj[] katKeys) throws ComoException {
		return ExportFilterImpl.getCatalogFolderContent(sqlAcc, searchfolderKey, ktyKey,
				Arrays.asList(katKeys));
	}

	/**
	 * Adds a catalog link to the history entry only when none exists. Insert errors are logged and
	 * the loop continues with the next catalog.
	 */
	public void addProjectHistoryLink(UnjKeyObj unjKey, List<KatKeyObj> exportedProjects)
			throws ComoException {
		for (KatKeyObj k : exportedProjects) {
			UozData uozData = new UozData();
			uozData.setUozunjkeyi(unjKey.getUnjkeyi());
			uozData.setUozobjkeyi(k.getKatkeyi());
			uozData.setUoztyps(LagoDbObjType.DBOBJTYPE_KAT.value);
			UozData existing = (UozData)daoLoader.load(uozData.createKeyObj());
			try {
				if (existing == null) {
					DataHandler.insRow(uozData, sqlAcc, false);
				}
			} catch (ComoException e) {
				log("", MessageType.ERROR, e);
			}
		}
	}

	public List<KkzData> getKKzData(KavKeyObj kavKey) throws ComoException {
		return ExportFilterImpl.getKkzDatas(sqlAcc, kavKey);
	}

	/**
	 * Only the first configured field whose name starts with "prsATTRIB" supplies the property
	 * type filter. Without such a filter no query runs and no price gets an entry. Each price row
	 * is queried separately. Its properties are ordered by property type key and joined with the
	 * configured delimiter.
	 */
	public Map<PrsKeyObj, String> getPrsAttributes(Map<ArtKeyObj, List<PrsData>> prsMap,
			IPlaceholderDataProvider placeholderDataProvider, DefaultFormatter formatter, boolean scriptingEnabled)
			throws ComoException {
		List<PtyKeyObj> filterPty = new ArrayList<>();
		for (Integer fieldIdx : config.getFieldsMap().keySet()) {
			TransferBaseConfig.TransferField field = config.getFieldsMap()
					.get(fieldIdx);

			if (!field.getFullName().startsWith("prsATTRIB")) {
				continue;
			}
			List<Integer> prsPtyKeys = field.getPropertyTypeKeys();
			if (prsPtyKeys != null) {
				for (Integer p : prsPtyKeys) {
					filterPty.add(new PtyKeyObj(p));
				}
			}
			break;
		}

		Map<PrsKeyObj, String> result = new HashMap<>();
		for (Map.Entry<ArtKeyObj, List<PrsData>> artEntry : prsMap.entrySet()) {
			for (PrsData p : artEntry.getValue()) {
				PrsKeyObj prsKey = p.createKeyObj();
				Map<PrsKeyObj, Map<Integer, AttributeRecord>> tempResult = getGenericAttributesAsString(sqlAcc, prsKey,
						null, placeholderDataProvider, formatter, scriptingEnabled, filterPty);
				Map<Integer, AttributeRecord> propertiesForPrice = tempResult.get(prsKey);
				if (propertiesForPrice != null) {
					String allProperties = propertiesForPrice
							.entrySet().stream()
							.sorted(Map.Entry.comparingByKey())
							.map(e -> e.getValue().propertyNameAndValue)
							.collect(Collectors.joining(config.getDelimiter()));
					result.put(prsKey, allProperties);
				}
			}
		}

		return result;
	}

	/**
	 * Only the first "kavATTRIB" field supplies the filter. kkzData selects the properties stored
	 * on a variant-type assignment instead of those of the variant itself.
	 */
	public Map<KavKeyObj, String> getKavAttributes(KavKeyObj kavKey, KkzData kkzData,
			IPlaceholderDataProvider placeholderDataProvider, DefaultFormatter formatter, boolean scriptingEnabled)
			throws ComoException {
		List<PtyKeyObj> filterPty = new ArrayList<>();
		for (Integer fieldIdx : config.getFieldsMap().keySet()) {
			TransferBaseConfig.TransferField field = config.getFieldsMap()
					.get(fieldIdx);

			if (!field.getFullName().startsWith("kavATTRIB")) {
				continue;
			}
			List<Integer> ptyKeys = field.getPropertyTypeKeys();
			if (ptyKeys != null) {
				for (Integer p : ptyKeys) {
					filterPty.add(new PtyKeyObj(p));
				}
			}
			break;
		}

		return getKavAttributesAsString(kavKey, kkzData, placeholderDataProvider, formatter, scriptingEnabled,
				filterPty);
	}

	private Map<KavKeyObj, String> getKavAttributesAsString(KavKeyObj kavKey, KkzData kkzData,
			IPlaceholderDataProvider placeholderDataProvider, DefaultFormatter formatter, boolean scriptingEnabled,
			List<PtyKeyObj> filterPty) throws ComoException {
		Map<KavKeyObj, Map<Integer, AttributeRecord>> attrMap = getGenericAttributesAsString(sqlAcc,
				kavKey,
				kkzData, placeholderDataProvider, formatter, scriptingEnabled, filterPty);

		Map<KavKeyObj, String> result = new HashMap<>();
		Map<Integer, AttributeRecord> val = attrMap.get(kavKey);
		if (val != null) {
			String allProperties = val
					.entrySet().stream()
					.sorted(Map.Entry.comparingByKey())
					.map(e -> e.getValue().propertyNameAndValue)
					.collect(Collectors.joining(config.getDelimiter()));
			result.put(kavKey, allProperties);
		}

		return result;
	}

	/**
	 * Only the first "kvtATTRIB" field supplies the filter; the output is ordered and joined like
	 * getPrsAttributes.
	 */
	public Map<KvtKeyObj, String> getKvtAttributes(KvtKeyObj kvtKey,
			IPlaceholderDataProvider placeholderDataProvider, DefaultFormatter formatter, boolean scriptingEnabled)
			throws ComoException {
		List<PtyKeyObj> filterPty = new ArrayList<>();
		for (Integer fieldIdx : config.getFieldsMap().keySet()) {
			TransferBaseConfig.TransferField field = config.getFieldsMap()
					.get(fieldIdx);

			if (!field.getFullName().startsWith("kvtATTRIB")) {
				continue;
			}
			List<Integer> ptyKeys = field.getPropertyTypeKeys();
			if (ptyKeys != null) {
				for (Integer p : ptyKeys) {
					filterPty.add(new PtyKeyObj(p));
				}
			}
			break;
		}

		Map<KvtKeyObj, Map<Integer, AttributeRecord>> attrMap = getGenericAttributesAsString(sqlAcc, kvtKey, null,
				placeholderDataProvider, formatter, scriptingEnabled, filterPty);

		Map<KvtKeyObj, String> result = new HashMap<>();
		Map<Integer, AttributeRecord> val = attrMap.get(kvtKey);
		if (val != null) {
			String allProperties = val
					.entrySet().stream()
					.sorted(Map.Entry.comparingByKey())
					.map(e -> e.getValue().propertyNameAndValue)
					.collect(Collectors.joining(config.getDelimiter()));
			result.put(kvtKey, allProperties);
		}

		return result;
	}

	/**
	 * Unlike the price, variant and variant type methods, the filters of all "proATTRIB" fields
	 * are merged. Elements without properties are mapped to null.
	 */
	public Map<ProKeyObj, Map<Integer, AttributeRecord>> getEleAttributes(ProKeyObj[] proKeys,
			IPlaceholderDataProvider placeholderDataProvider, DefaultFormatter formatter,
			boolean scriptingEnabled) throws ComoException {
		List<PtyKeyObj> filterPty = new ArrayList<>();
		for (Integer fieldIdx : config.getFieldsMap().keySet()) {
			TransferBaseConfig.TransferField field = config.getFieldsMap()
					.get(fieldIdx);

			if (field.getFullName().startsWith("proATTRIB")) {
				List<Integer> ptyKeys = field.getPropertyTypeKeys();
				if (ptyKeys != null) {
					for (Integer p : ptyKeys) {
						filterPty.add(new PtyKeyObj(p));
					}
				}
			}
		}

		Map<ProKeyObj, Map<Integer, AttributeRecord>> attr = new HashMap<>();
		for (ProKeyObj p : proKeys) {
			Map<ProKeyObj, Map<Integer, AttributeRecord>> genericAttr = getGenericAttributesAsString(sqlAcc, p, null,
					placeholderDataProvider, formatter, scriptingEnabled, filterPty);
			Map<Integer, AttributeRecord> val = genericAttr.get(p);
			attr.put(p, val);
		}

		return attr;
	}

	/**
	 * propertyValue is the formatted, quoted value; propertyNameAndValue is the property name, the
	 * assignment operator and that value.
	 */
	public record AttributeRecord(String propertyValue, String propertyNameAndValue) {}

	/**
	 * Supports only variant type, variant, price and element keys. Without filter property types
	 * no query runs and the map stays empty. Example filter: keys 3 and 7 become "(3,7)".
	 */
	private <T extends DataSetKey> Map<T, Map<Integer, AttributeRecord>> getGenericAttributesAsString(SQLAccess sqlAccess, T keyObj,
			KkzData kkzData, IPlaceholderDataProvider placeholderDataProvider, DefaultFormatter formatter,
			boolean scriptingEnabled, List<PtyKeyObj> filterPtyKeys) throws ComoException {
		if (!(keyObj instanceof KvtKeyObj) && !(keyObj instanceof KavKeyObj) && !(keyObj instanceof PrsKeyObj)
				&& !(keyObj instanceof ProKeyObj)) {
			throw new IllegalArgumentException("getGenericAttributesAsString only implemented for kav, kvt, prs, pro!");
		}

		Map<T, Map<Integer, AttributeRecord>> attrMap = new HashMap<>();

		StringBuilder filterPtyStr = null;

		if ((filterPtyKeys != null) && (!filterPtyKeys.isEmpty())) {
			// Try-with-resources closes the extra cursor even when formatting throws.
			try (SQLAccess fetchSqlAcc = sqlAccess.getDb().getCursor()) { // separate cursor for the attribute query
				filterPtyStr = new StringBuilder("(");
				for (PtyKeyObj f : filterPtyKeys) {
					filterPtyStr.append(f.getPtykeyi()).append(",");
				}
				// Drops the trailing comma; the list is non-empty here, so at least one key
				// precedes it.
				filterPtyStr = new StringBuilder(filterPtyStr.substring(0, filterPtyStr.length() - 1));
				filterPtyStr.append(")");

				setupQuery(keyObj, kkzData, fetchSqlAcc, filterPtyStr.toString());
				fetchSqlAcc.execute();

				fetchAllData(keyObj, placeholderDataProvider, formatter, scriptingEnabled, attrMap, fetchSqlAcc);
			}
		}
		return attrMap;
	}

	private <T extends DataSetKey> void setupQuery(T keyObj, KkzData kkzData, SQLAccess sqlAcc, String filterPtyStr)
			throws ComoException {
		if ((keyObj instanceof KavKeyObj) || (keyObj instanceof PrsKeyObj) || (keyObj instanceof ProKeyObj)) {
			setupQueryForSecondaryKey(keyObj, kkzData, sqlAcc, filterPtyStr);
		} else if (keyObj instanceof KvtKeyObj) {
			KvtKeyObj kvtKey = (KvtKeyObj)keyObj;
			String query = "SELECT pflobjkeyi, ptybezc, pflfldc, pflptykeyi, ptyktykeyi FROM pfl, pty WHERE pfl.pflvarkeyi = :1 AND pfl.pflobjkeyi = :2 "
					+
					"AND ptykeyi = pflptykeyi AND pfltyps = :3 " +
					((filterPtyStr != null) ? "AND pflptykeyi IN $PTYKEYS$ " : "")
					+ "ORDER BY ptynums, ptybezc";
			if (filterPtyStr != null) {
				query = StringTools.searchAndReplace(query, "$PTYKEYS$", filterPtyStr);
			}
			sqlAcc.compile(query);
			sqlAcc.bind(0, 0);
			sqlAcc.bind(1, kvtKey.getKvtkeyi());
			sqlAcc.bind(2, LagoDbObjType.DBOBJTYPE_KVT.value);
		} else {
			throw new IllegalArgumentException("getGenericAttributesAsString not implemented for " + keyObj.getClass().getName());
		}
	}

	/**
	 * Binding per key type: variant rows use 0 as pflvarkeyi and either the variant type (with
	 * kkzData) or 0 (without) as pflosckeyi. Price rows use the article key, the variant and the
	 * price number. Element rows use the variant and the element key.
	 */
	private <T extends DataSetKey> void setupQueryForSecondaryKey(T keyObj, KkzData kkzData, SQLAccess sqlAcc,
			String filterPtyStr)
			throws ComoException {
		String query = "SELECT pflobjkeyi, ptybezc, pflfldc, pflptykeyi, ptyktykeyi FROM pfl, pty WHERE pfl.pflvarkeyi = :1 AND pfl.pflobjkeyi = :2 "
				+
				"AND ptykeyi = pflptykeyi AND ( pfltyps = :3 AND pflosckeyi = :4 ) " +
				((filterPtyStr != null) ? "AND pflptykeyi IN $PTYKEYS$ " : "")
				+ "ORDER BY ptynums, ptybezc";
		if (filterPtyStr != null) {
			query = StringTools.searchAndReplace(query, "$PTYKEYS$", filterPtyStr);
		}
		sqlAcc.compile(query);
		if (keyObj instanceof KavKeyObj) {
			KavKeyObj kavKey = (KavKeyObj)keyObj;
			sqlAcc.bind(0, 0);
			sqlAcc.bind(1, kavKey.getKavkeyi());
			if (kkzData == null) {
				sqlAcc.bind(2, LagoDbObjType.DBOBJTYPE_KAV.value);
				sqlAcc.bind(3, 0);
			} else {
				sqlAcc.bind(2, LagoDbObjType.DBOBJTYPE_KKZ.value);
				sqlAcc.bind(3, kkzData.getKkzkvtkeyi());
			}
		} else if (keyObj instanceof PrsKeyObj) {
			PrsKeyObj prsKey = (PrsKeyObj)keyObj;
			sqlAcc.bind(0, prsKey.getPrsartkeyi());
			sqlAcc.bind(1, prsKey.getPrskavkeyi());
			sqlAcc.bind(2, LagoDbObjType.DBOBJTYPE_PRS.value);
			sqlAcc.bind(3, prsKey.getPrsnums());
		} else if (keyObj instanceof ProKeyObj) {
			ProKeyObj proKey = (ProKeyObj)keyObj;
			sqlAcc.bind(0, proKey.getProkavkeyi());
			sqlAcc.bind(1, proKey.getProkeyi());
			sqlAcc.bind(2, LagoDbObjType.DBOBJTYPE_PRO.value);
			sqlAcc.bind(3, 0);
		}
	}

	/**
	 * Variant type and variant keys are rebuilt from the row; price and element keys are passed
	 * through unchanged. Cancellation is checked every 100 rows.
	 */
	private <T extends DataSetKey> void fetchAllData(T keyObj, IPlaceholderDataProvider placeholderDataProvider,
			DefaultFormatter formatter, boolean scriptingEnabled,
			Map<T, Map<Integer, AttributeRecord>> attrMap, SQLAccess sqlAcc) throws ComoException {
		int k = 0;
		while (sqlAcc.fetch()) {
			k++;
			if ((k % 100 == 0) && (exportCanceled())) {
				sqlAcc.endSelect();
				return;
			}

			T currDataSetKey;
			if (keyObj instanceof KvtKeyObj) {
				currDataSetKey = (T)new KvtKeyObj(Integer.parseInt(sqlAcc.getStringValue(0)));
			} else if (keyObj instanceof KavKeyObj) {
				currDataSetKey = (T)new KavKeyObj(Integer.parseInt(sqlAcc.getStringValue(0)));
			} else if (keyObj instanceof PrsKeyObj) {
				currDataSetKey = keyObj;
			} else if (keyObj instanceof ProKeyObj) {
				currDataSetKey = keyObj;
			} else {
				return;
			}

			fetchRow(placeholderDataProvider, formatter, scriptingEnabled, attrMap, sqlAcc, currDataSetKey);
		}
	}

	private <T extends DataSetKey> void fetchRow(IPlaceholderDataProvider placeholderDataProvider,
			DefaultFormatter formatter, boolean scriptingEnabled,
			Map<T, Map<Integer, AttributeRecord>> attrMap,
			SQLAccess sqlAcc, T currDataSetKey) throws ComoException {
		String theValue = sqlAcc.getStringValue(2);
		int pflptykeyi = Integer.parseInt(sqlAcc.getStringValue(3));
		int ktykeyi = Integer.parseInt(sqlAcc.getStringValue(4));

		GenericPropertyType propertyType =
				getGenericPropertyType(new KtyKeyObj(ktykeyi), new PtyKeyObj(pflptykeyi));

		PflData pflData = new PflData();
		if (currDataSetKey instanceof KvtKeyObj) {
			KvtKeyObj kvtKey = (KvtKeyObj)currDataSetKey;
			pflData.setPflobjkeyi(kvtKey.getKvtkeyi());
		} else if (currDataSetKey instanceof KavKeyObj) {
			KavKeyObj kavKey = (KavKeyObj)currDataSetKey;
			pflData.setPflobjkeyi(kavKey.getKavkeyi());
		} else if (currDataSetKey instanceof ProKeyObj) {
			ProKeyObj proKey = (ProKeyObj)currDataSetKey;
			pflData.setPflobjkeyi(proKey.getProkeyi());
			pflData.setPflvarkeyi(proKey.getProkavkeyi());
		}
		pflData.setPflptykeyi(pflptykeyi);
		pflData.setPflfldc(theValue);

		theValue =
				handleValue(placeholderDataProvider, formatter, scriptingEnabled, theValue, propertyType, pflData,
						currDataSetKey);

		String attributeNameAndValue = sqlAcc.getStringValue(1) + config.getAssignment() + theValue;
		// Column 3 is read again as a number for the map key; later rows with the same property
		// type replace earlier ones.
		int ptyKey = sqlAcc.getLongValue(3);
		attrMap.computeIfAbsent(currDataSetKey, k -> new HashMap<>()).put(ptyKey, new AttributeRecord(theValue, attributeNameAndValue));
	}

	private <T extends DataSetKey> String handleValue(IPlaceholderDataProvider placeholderDataProvider,
			DefaultFormatter formatter, boolean scriptingEnabled, String theValue,
			GenericPropertyType propertyType, PflData pflData, T currDataSetKey) throws ComoException {
		boolean appliedScript = false;
		ILagoField lagofield = propertyType.getField(5);

		if ((lagofield != null) && (scriptingEnabled)) {
			CompiledScript script = lagofield.getCompiledScript();

			if ((script != null) && (script.getCodeArray() != null)) {
				ProData proData = null;
				if (currDataSetKey instanceof ProKeyObj) {
					ProKeyObj proKey = (ProKeyObj)currDataSetKey;
					proData = (ProData)load(proKey);
				}
				theValue = ScriptEvaluateHelperLFC.getScriptResultUnsafe(
						script, Arrays.asList(new DataSet[] { pflData, proData }), placeholderDataProvider, config.getLocale());
				FieldType fieldType = FieldType.valueOf(lagofield.getType());
				theValue = formatter.formatString(theValue, fieldType);
				appliedScript = true;
			}
		}

		if (!appliedScript) {
			FieldTypesEnum type = FieldTypesEnum.getEnum(propertyType.getPropertyTypeData().getPtytyps());

			if (lagofield == null) {
				lagofield = getDefaultLagoField(type, propertyType);
			}

			theValue = FieldFormatter.format(formatter, pflData, 5, lagofield);
		}

		theValue =
				LineWriter.quoteStrings(new StringBuilder(theValue), config.getStringQuote()).toString();

		if (lagofield.getType().equals(FieldTypesEnum.FIELDTYPE_MONEY)) {
			theValue = correctMillinialSep(theValue);
		}

		if (!theValue.isEmpty() && MenuTools.isMultiItemMenu(lagofield)) {
			theValue = MenuTools.getMultiMenuItemDisplayValue(theValue, getItemSeparator(),
					getDbItemSeparator());
		}
		return theValue;
	}

	/**
	 * Minimal field taken from the property type data: no script, pattern, parse expression or
	 * scope, length 0, default menu item 0.
	 */
	private ILagoField getDefaultLagoField(FieldTypesEnum type, GenericPropertyType propertyType) {
		return new ILagoField() {
			@Override
			public FieldTypesEnum getType() {
				return type;
			}

			@Override
			public String getPattern() {
				return null;
			}

			@Override
			public String getName() {
				return propertyType.getPropertyTypeData().getPtybezc();
			}

			@Override
			public CompiledScript getCompiledScript() {
				return null;
			}

			@Override
			public int getMenuKey() {
				return propertyType.getPropertyTypeData().getPtymnukeys();
			}

			@Override
			public int getDefaultMenuItemKey() {
				return 0;
			}

			@Override
			public short getLength() {
				return 0;
			}

			@Override
			public int getFlags() {
				return propertyType.getPropertyTypeData().getPtyflgi();
			}

			@Override
			public FieldScopeEnum getScope() {
				return null;
			}

			@Override
			public String getParseExp() {
				return null;
			}

			@Override
			public int getKey() {
				return propertyType.getPropertyTypeData().getPtykeyi();
			}

			@Override
			public String getDBFieldName() {
				return PtyData.getPtyFieldName(8);
			}
		};
	}

	/**
	 * Splits the element's value evenly over its articles. Example: 0.6 on an element with 3
	 * assigned articles gives 0.2. Groups count the articles of their children plus their own; 0
	 * is returned when there are none.
	 */
	public double calcArtRAAF(ProData proData) throws ComoException {
		double result = proData.getProraaf();
		if (proData.getProtyps() == ElementKindEnum.KIND_GROUP.value) {
			List<ArtKeyObj> artsOfGroup = loadArticlesAssignedToGroup(proData);
			if (!artsOfGroup.isEmpty()) {
				return result / artsOfGroup.size();
			}
		} else {
			List<AezData> aezDatas = loadArticleAssignments(proData.createKeyObj());
			if (!aezDatas.isEmpty()) {
				return result / aezDatas.size();
			}
		}
		return 0;
	}

	/**
	 * Child assignments are added as found and may repeat; the group's own assignments are added
	 * only if not already present.
	 */
	private List<ArtKeyObj> loadArticlesAssignedToGroup(ProData proData) throws ComoException {
		if (proData.getProtyps() != ElementKindEnum.KIND_GROUP.value) {
			throw new IllegalArgumentException("loadArticleAssignedToGroup needs to be called with group element.");
		}
		EleGroupLoader ppzLoader = new EleGroupLoader(sqlAcc);
		PpzData[] ppzData = ppzLoader.getChildren(new ProKeyObj[] { proData.createKeyObj() });
		List<ArtKeyObj> result = new ArrayList<>();
		for (PpzData ppz : ppzData) {
			List<AezData> aezDatas = loadArticleAssignments(new ProKeyObj(ppz.getPpzsubkeyi(), ppz.getPpzkavkeyi()));
			for (AezData aez : aezDatas) {
				result.add(new ArtKeyObj(aez.getAezartkeyi(), aez.getAezkavkeyi()));
			}
		}
		// articles assigned to the group element itself
		List<AezData> aezDatas = loadArticleAssignments(proData.createKeyObj());
		for (AezData aez : aezDatas) {
			ArtKeyObj artKeyObj = new ArtKeyObj(aez.getAezartkeyi(), aez.getAezkavkeyi());
			if (!result.contains(artKeyObj)) {
				result.add(artKeyObj);
			}
		}
		return result;
	}

	private List<AezData> loadArticleAssignments(ProKeyObj proKey) throws ComoException {
		ArticleAssignmentLoader aezLoader = new ArticleAssignmentLoader(sqlAcc);
		return aezLoader.getAssignments(proKey);
	}

	/**
	 * Orders variants by catalog key, then by variant key.
	 */
	public List<KavKeyObj> sort(Set<KavKeyObj> kavKeys) throws ComoException {
		List<KavKeyObj> kavKeyList = new ArrayList<>();
		for (KavKeyObj k : kavKeys) {
			kavKeyList.add(k);
		}
		SingleDataLoader loader = new SingleDataLoader(sqlAcc);
		List<DataSet> result = loader.loadAll(kavKeyList);
		List<KavData> sortMe = new ArrayList<>();
		for (DataSet r : result) {
			sortMe.add((KavData)r);
		}
		Collections.sort(sortMe, (arg0, arg1) -> {
			if (arg0.getKavkatkeyi() == arg1.getKavkatkeyi()) {
				return arg0.getKavkeyi() - arg1.getKavkeyi();
			} else {
				return arg0.getKavkatkeyi() - arg1.getKavkatkeyi();
			}
		});
		List<KavKeyObj> resultList = new ArrayList<>();
		for (KavData k : sortMe) {
			resultList.add(k.createKeyObj());
		}
		return resultList;
	}

	public List<KkzData> getKKzData(KvtKeyObj kvtKeyObj,
			KatKeyObj catalogKey) throws ComoException {
		String c = "SELECT kkzkavkeyi, kkzkvtkeyi, kkznums FROM kkz WHERE kkzkavkeyi IN ( "
				+ " SELECT kavkeyi FROM kav WHERE kavkatkeyi = :1 )" +
				" AND kkzkvtkeyi = :2 ";
		sqlAcc.compile(c);
		sqlAcc.bind(0, catalogKey.getKatkeyi());
		sqlAcc.bind(1, kvtKeyObj.getKvtkeyi());

		sqlAcc.execute();
		List<KkzData> result = new ArrayList<>();
		while (sqlAcc.fetch()) {
			KkzData kkzData = new KkzData();
			kkzData.setKkzkavkeyi(sqlAcc.getLongValue(0));
			kkzData.setKkzkvtkeyi(sqlAcc.getLongValue(1));
			kkzData.setKkznums((short)sqlAcc.getLongValue(2));
			result.add(kkzData);
		}
		sqlAcc.endSelect();
		return result;
	}

	/**
	 * Without a document key, the first document of the page range is used. Returns null when
	 * there is no document or no page element.
	 */
	public ProData getPageElement(KatKeyObj catalog, PageRange pageRange, DokKeyObj theDokKey)
			throws ComoException {
		DokKeyObj dokKey = theDokKey;
		DocumentLoader docLoader = new DocumentLoader(sqlAcc);
		if (dokKey == null) {
			DokKeyObj[] dokKeys =
					docLoader.getDocuments(catalog, pageRange.getFirstPage(), pageRange.getLastPage());

			if ((dokKeys != null) && (dokKeys.length > 0)) {
				dokKey = dokKeys[0];
			}
		}
		if (dokKey != null) {
			ElementLoader eleLoader = new ElementLoader(sqlAcc);
			ProKeyObj pageEleKey = eleLoader.getPageElement(dokKey);
			if (pageEleKey != null) {
				return (ProData)daoLoader.load(pageEleKey);
			}
		}
		return null;
	}

	/**
	 * With rateAllArticles, all article assignments in the page range are counted. Otherwise it
	 * counts article links of placed components on documents overlapping the range. A cancel,
	 * checked every 1,000 rows, returns 0.
	 */
	public Integer getArticlesPerPage(PageRange pageRange, KavKeyObj variant) throws ComoException {
		if (rateAllArticles) {
			ArticleAssignmentLoader aezLoader = new ArticleAssignmentLoader(sqlAcc);
			return aezLoader.getArticleAssignments(pageRange, variant, true).size();
		} else {
			String sql = "SELECT artkeyi, artkavkeyi FROM art, kaz, kom WHERE artkeyi = kazartkeyi AND kazkomkeyi = komkeyi AND kazkavkeyi = komkavkeyi AND " +
					"( komkavkeyi = artkavkeyi OR komkavkeyi = 0 ) AND komplas = 1 AND komdokkeyi IN ( SELECT dokkeyi FROM dok WHERE doksnei <= :1 AND doksnli >= :2 AND dokkavkeyi = :3 )";
			sqlAcc.compile(sql);
			sqlAcc.bind(0, pageRange.getLastPage());
			sqlAcc.bind(1, pageRange.getFirstPage());
			sqlAcc.bind(2, variant.getKavkeyi());
			sqlAcc.execute();
			List<ArtKeyObj> result = new ArrayList<>();
			int k = 0;
			while (sqlAcc.fetch()) {
				k++;
				if ((k % 1000 == 0) && (exportCanceled())) {
					sqlAcc.endSelect();
					return 0;
				}

				result.add(new ArtKeyObj(sqlAcc.getLongValue(0), sqlAcc.getLongValue(1)));
			}
			return result.size();
		}
	}

	/**
	 * Requires a listener set through setCancelListener, which gets progress every 10 articles.
	 * Example: article 20 of 200 reports "20 / 200 articles (10%)."
	 */
	public ListMap<ArtKeyObj, ArtTableKomRef> getArticleComponentTableReferences(ArtKeyObj[] artKeys)
			throws ComoException {
		ListMap<ArtKeyObj, ArtTableKomRef> result = new ListMap<>();
		for (int i = 0; i < artKeys.length; i++) {
			if (i % 10 == 0) {
				String msg = "Loading component references for " + i + " / " + artKeys.length + " articles (" +
						NumberFormat.getInstance(Locale.ENGLISH).format(i / (double)artKeys.length * 100)
						+ "%).";
				stdExportListener.logProgress(msg, ProgressStep.EXPORT_COMPONENTS);
			}

			ArtKeyObj a = artKeys[i];
			List<KomBlob> refKom = getReferencedComp(a);
			for (KomBlob k : refKom) {
				List<ArtTableKomRef> refs = getArtTableReference(a, k, false);
				if (refs != null) {
					result.addAll(a, refs);
				}
			}

		}
		return result;
	}

	/**
	 * The union also matches components stored with variant 0. The blob columns follow all KomData
	 * columns, so they are read from numKomFields() onward.
	 */
	private List<KomBlob> getReferencedComp(ArtKeyObj artKey) throws ComoException {
		List<KomBlob> result = new ArrayList<>();

		String cmd = "SELECT %A, bloobjkeyi, blotyps, blokavkeyi, bloblob FROM kom, blo " +
				"WHERE ( komprokeyi, komkavkeyi ) IN ( " +
				"SELECT aezprokeyi, aezkavkeyi FROM aez WHERE aezartkeyi = :1 AND aezkavkeyi = :2 " +
				"UNION " +
				"SELECT aezprokeyi, 0 FROM aez WHERE aezartkeyi = :1 AND aezkavkeyi = :2) " +
				"AND komtyps IN (:3, :4) AND komplas = :5 AND blotyps = :6 AND bloobjkeyi = komkeyi AND blokavkeyi = komkavkeyi";

		cmd = DataHandler.parseSQL(new KomData(), cmd);
		sqlAcc.compile(cmd);
		sqlAcc.bind(0, artKey.getArtkeyi());
		sqlAcc.bind(1, artKey.getArtkavkeyi());
		sqlAcc.bind(2, ComponentTypeEnum.TYPE_TEXT.value);
		sqlAcc.bind(3, ComponentTypeEnum.TYPE_LAO.value);
		sqlAcc.bind(4, ComponentPlacementStatusEnum.Placed.value);
		sqlAcc.bind(5, BlobTypeEnum.BLOB_KOMKOM.value);
		sqlAcc.execute();
		while (sqlAcc.fetch()) {
			KomData komData = new KomData();
			DataHandler.getRow(komData, sqlAcc, 0);

			int bloobjkeyi = sqlAcc.getLongValue(KomData.numKomFields());
			short blotyps = sqlAcc.getShortValue(KomData.numKomFields() + 1);
			int blokavkeyi = sqlAcc.getLongValue(KomData.numKomFields() + 2);
			byte[] bloblob = sqlAcc.getBlobValue(KomData.numKomFields() + 3);

			BloData bloData = new BloData();
			bloData.setBloobjkeyi(bloobjkeyi);
			bloData.setBlotyps(blotyps);
			bloData.setBlokavkeyi(blokavkeyi);
			bloData.setBloblob(bloblob);

			result.add(new KomBlob(komData, bloData));
		}
		return result;
	}

	/**
	 * Rows and columns are one-based. Field type cells count only in the row of the article's
	 * first cell. Price cells are looked up for price numbers 0 to 19 with variant 0. Article
	 * placeholder cells are added only where no field or price cell already sits and the field
	 * name contains "ART". Several names in one cell are joined by the column separator. The
	 * result is sorted by row, then column; any error is logged and gives null.
	 */
	private List<ArtTableKomRef> getArtTableReference(ArtKeyObj a, KomBlob k,
			boolean addFieldNamePlaceholders) {
		KomTextHelper textHelper = new KomTextHelper(sqlAcc);
		BloData bloData = k.bloData;

		int row = 0;
		List<ArtTableKomRef> result = new ArrayList<>();
		try {
			IxLayObj layObj = textHelper.getLayObj(bloData);

			IxTabObjInfo tabInfo = new IxTabObjInfo();
			tabInfo.addReferencedData(layObj, Arrays.asList(PlchFieldEnum.values()),
					addFieldNamePlaceholders);

			ListMap<Integer, Point> articles = tabInfo.getArticles();
			List<Point> artCells = articles.get(a.getArtkeyi());
			List<IxTabObjInfo.Point_PlaceholderMark> prsCells = new ArrayList<>();

			List<IxTabObjInfo.Point_PlchFieldEnum> allCells = tabInfo.getPointWithPlaceholder(a.getArtkeyi());
			for (short prsNo = 0; prsNo < 20; prsNo++) {
				List<IxTabObjInfo.Point_PlaceholderMark> prsNoRef = tabInfo.getPriceCellList(new PrsKeyObj(a.getArtkeyi(), 0, prsNo));
				if ((prsNoRef != null) && (!prsNoRef.isEmpty())) {
					prsCells.addAll(prsNoRef);
				}
			}
			ListMap<FtyKeyObj, Point> ftyCells = tabInfo.getFieldTypeCellList();

			ListMap<ArtTableKomRef, String> artKomRefValues = new ListMap<>();

			// only field type cells in the row of the first article cell are taken
			if (artCells.isEmpty()) {
				return null;
			}
			Point p = artCells.get(0);
			row = p.y + 1;

			for (FtyKeyObj ftyKey : ftyCells.keySet()) {
				FtyData ftyData = (FtyData)load(ftyKey);
				if (ftyData != null) {
					List<Point> points = ftyCells.get(ftyKey);
					for (Point p1 : points) {
						int ftyRow = p1.y + 1;
						int ftyCol = p1.x + 1;

						if (row == ftyRow) {
							artKomRefValues.put(new ArtTableKomRef(a, k.komData.createKeyObj(), row, ftyCol, null),
									ftyData.getFtybezc());
						}
					}
				}
			}

			for (IxTabObjInfo.Point_PlaceholderMark prsRef : prsCells) {
				String fieldName = resolvePrsNumsFieldName(a, prsRef);

				artKomRefValues.put(new ArtTableKomRef(a, k.komData.createKeyObj(), prsRef.p.y + 1, prsRef.p.x + 1, null),
						fieldName);
			}

			for (IxTabObjInfo.Point_PlchFieldEnum o : allCells) {
				Point op = o.p;
				PlchFieldEnum type = o.field;

				if ((op == null) || (type == null)) {
					continue;
				}

				ArtTableKomRef key = new ArtTableKomRef(a, k.komData.createKeyObj(), op.y + 1, op.x + 1, null);

				if ((!artKomRefValues.containsKey(key)) && (type.name().contains("ART"))) {
					String fieldName = resolveArticleFieldName(a, type);

					artKomRefValues.put(key, fieldName);
				}
			}

			for (ArtTableKomRef key : artKomRefValues.keySet()) {
				List<String> values = artKomRefValues.get(key);

				StringBuilder placeholders = new StringBuilder();
				if (values != null) {
					for (int i = 0; i < values.size(); i++) {
						placeholders.append(values.get(i));
						if (i < values.size() - 1) {
							placeholders.append(config.getColumnSeparator());
						}
					}
				}

				ArtTableKomRef value =
						new ArtTableKomRef(key.getArtKey(), key.getKomKey(), key.getRow(), key.getCol(), placeholders.toString());

				result.add(value);
			}

		} catch (Exception e) {
			log("", MessageType.ERROR, e);
			return null;
		}

		result.sort((o1, o2) -> {
			int sort = o1.getRow() - o2.getRow();
			if (sort == 0) {
				sort = o1.getCol() - o2.getCol();
			}
			return sort;
		});

		return result;
	}

	/**
	 * Maps the three article placeholders to fixed field slots; unknown placeholders, or slots
	 * without a field, fall back to the enum name.
	 */
	private String resolveArticleFieldName(ArtKeyObj a, PlchFieldEnum type) throws ComoException {
		ArtData artData = (ArtData)load(a);
		ArticleType aty = getArticleHierarchy(config.getCatalogType()).getArticleType(new AtyKeyObj(artData.getArtatykeyi()));
		if (aty != null) {
			ILagoField[] artFields = aty.getFields();
			int idx = -1;
			if (type.equals(PlchFieldEnum.FLDK_ARTANR)) {
				idx = 9;
			} else if (type.equals(PlchFieldEnum.FLDK_ARTBEZ)) {
				idx = 7;
			} else if (type.equals(PlchFieldEnum.FLDK_ARTBNR)) {
				idx = 10;
			}
			if ((idx > -1) && (artFields != null)) {
				if (artFields[idx] != null) {
					return artFields[idx].getName();
				}
			}
		}
		return type.name();
	}

	/**
	 * FLDK_USER0 to FLDK_USER19 map to price field slots 5 to 24, that is the user number plus 5.
	 * "-" is returned when no field name is found.
	 */
	private String resolvePrsNumsFieldName(ArtKeyObj a, IxTabObjInfo.Point_PlaceholderMark prsRef)
			throws ComoException {
		ArtData artData = (ArtData)load(a);
		ArticleType aty = getArticleHierarchy(config.getCatalogType()).getArticleType(new AtyKeyObj(artData.getArtatykeyi()));

		if (aty != null) {
			ILagoField[] prsFields = aty.getPriceFields();

			int currFld = -1;

			if (prsRef.mark.getField().equals(PlchFieldEnum.FLDK_USER0)) {
				currFld = 5;
			} else if (prsRef.mark.getField().equals(PlchFieldEnum.FLDK_USER1)) {
				currFld = 6;
			} else if (prsRef.mark.getField().equals(PlchFieldEnum.FLDK_USER2)) {
				currFld = 7;
			} else if (prsRef.mark.getField().equals(PlchFieldEnum.FLDK_USER3)) {
				currFld = 8;
			} else if (prsRef.mark.getField().equals(PlchFieldEnum.FLDK_USER4)) {
				currFld = 9;
			} else if (prsRef.mark.getField().equals(PlchFieldEnum.FLDK_USER5)) {
				currFld = 10;
			} else if (prsRef.mark.getField().equals(PlchFieldEnum.FLDK_USER6)) {
				currFld = 11;
			} else if (prsRef.mark.getField().equals(PlchFieldEnum.FLDK_USER7)) {
				currFld = 12;
			} else if (prsRef.mark.getField().equals(PlchFieldEnum.FLDK_USER8)) {
				currFld = 13;
			} else if (prsRef.mark.getField().equals(PlchFieldEnum.FLDK_USER9)) {
				currFld = 14;
			} else if (prsRef.mark.getField().equals(PlchFieldEnum.FLDK_USER10)) {
				currFld = 15;
			} else if (prsRef.mark.getField().equals(PlchFieldEnum.FLDK_USER11)) {
				currFld = 16;
			} else if (prsRef.mark.getField().equals(PlchFieldEnum.FLDK_USER12)) {
				currFld = 17;
			} else if (prsRef.mark.getField().equals(PlchFieldEnum.FLDK_USER13)) {
				currFld = 18;
			} else if (prsRef.mark.getField().equals(PlchFieldEnum.FLDK_USER14)) {
				currFld = 19;
			} else if (prsRef.mark.getField().equals(PlchFieldEnum.FLDK_USER15)) {
				currFld = 20;
			} else if (prsRef.mark.getField().equals(PlchFieldEnum.FLDK_USER16)) {
				currFld = 21;
			} else if (prsRef.mark.getField().equals(PlchFieldEnum.FLDK_USER17)) {
				currFld = 22;
			} else if (prsRef.mark.getField().equals(PlchFieldEnum.FLDK_USER18)) {
				currFld = 23;
			} else if (prsRef.mark.getField().equals(PlchFieldEnum.FLDK_USER19)) {
				currFld = 24;
			}

			if ((currFld >= 0) && (prsFields != null)) {
				if (prsFields[currFld] != null) {
					return prsFields[currFld].getName();
				}
			}
		}
		return "-";
	}

	/**
	 * Single entry point to the bounded cache. computeIfAbsent stores nothing when the loader
	 * returns null, so a key with no row is read from the database again on every call. The
	 * checked ComoException cannot leave the lambda, so it is wrapped in ComoRuntimeException and
	 * callers see an unchecked exception.
	 */
	public AbstractDataSet load(DataSetKey a) {
		return cache.computeIfAbsent(a, k -> {
			try {
				return daoLoader.load(k);
			} catch (ComoException e) {
				throw new ComoRuntimeException(e);
			}
		});
	}

	/**
	 * Per article, tag image assignments come first, capped at MAX_CNT and then sorted by image
	 * name, with the image key as tie-breaker. The cap is applied before sorting, so it keeps the
	 * first ones in loader order. Direct image assignments then fill up to MAX_CNT, skipping
	 * images already listed for the same article.
	 */
	public List<ArticleAssetAssignment> loadAssets(ArtKeyObj[] artKeys, final int MAX_CNT) throws ComoException {
		List<ArticleAssetAssignment> result = new ArrayList<>();

		for (ArtKeyObj a : artKeys) {
			List<ArticleAssetAssignment> forCurrArt = new ArrayList<>();
			int addedForArt = 0;

			BldKeyObj[] fromGoz = ImageAssignmentLoader.getTagImageAssignments(sqlAcc, new ArtKeyObj[] { a });
			for (BldKeyObj g : fromGoz) {
				BldData bldData = getAsset(new BldKeyObj(g.getBldkeyi()));
				BidData bidData = getBidData(new BidKeyObj(bldData.getBldbidkeyi()));
				ArticleAssetAssignment assetAssignment = new ArticleAssetAssignment(a, null, bldData, bidData);
				forCurrArt.add(assetAssignment);
				if (++addedForArt >= MAX_CNT) {
					break;
				}
			}

			Collections.sort(forCurrArt, (arg0, arg1) -> {
				if (arg0.image.getBldbezc().equals(arg1.image.getBldbezc())) {
					return arg0.image.getBldkeyi() - arg1.image.getBldkeyi();
				} else {
					Comparator<String> comp = new CMComparator(config.getLocale());
					return comp.compare(arg0.image.getBldbezc(), arg1.image.getBldbezc());
				}
			});

			result.addAll(forCurrArt);

			if (addedForArt < MAX_CNT) {
				List<BozData> bozData = ImageAssignmentLoader.getBozData(sqlAcc, a.getArtkeyi(),
						MAX_CNT);
				for (BozData b : bozData) {
					BldData bldData = getAsset(new BldKeyObj(b.getBozbldkeyi()));
					BidData bidData = getBidData(new BidKeyObj(bldData.getBldbidkeyi()));
					if (alreadyContained(result, bldData.getBldkeyi(), a.getArtkeyi())) {
						continue;
					}
					ArticleAssetAssignment assetAssignment = new ArticleAssetAssignment(a, b, bldData, bidData);
					result.add(assetAssignment);
					if (++addedForArt >= MAX_CNT) {
						break;
					}
				}
			}
		}

		return result;
	}

	/**
	 * Linear scan over the whole result list.
	 */
	private static boolean alreadyContained(List<ArticleAssetAssignment> result, int bldkeyi,
			int artkeyi) {
		for (ArticleAssetAssignment r : result) {
			if (r.artKey.getArtkeyi() == artkeyi && r.image.getBldkeyi() == bldkeyi) {
				return true;
			}
		}
		return false;
	}

	private BldData getAsset(BldKeyObj bldKey) {
		return (BldData)load(bldKey);
	}

	private BidData getBidData(BidKeyObj bidKey) {
		return (BidData)load(bidKey);
	}

	/**
	 * Pairs a component with its blob. Equality also requires the same outer filter instance.
	 */
	private class KomBlob {
		private KomData komData;
		private BloData bloData;

		public KomBlob(KomData komData, BloData bloData) {
			super();
			this.komData = komData;
			this.bloData = bloData;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + getOuterType().hashCode();
			result = prime * result + ((bloData == null) ? 0 : bloData.createKeyObj().hashCode());
			result = prime * result + ((komData == null) ? 0 : komData.createKeyObj().hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}
			KomBlob other = (KomBlob)obj;
			if (!getOuterType().equals(other.getOuterType())) {
				return false;
			}
			if (bloData == null) {
				if (other.bloData != null) {
					return false;
				}
			} else if (!bloData.equals(other.bloData)) {
				return false;
			}
			if (komData == null) {
				if (other.komData != null) {
					return false;
				}
			} else if (!komData.createKeyObj().equals(other.komData.createKeyObj())) {
				return false;
			}
			return true;
		}

		private StandardExportFilter getOuterType() {
			return StandardExportFilter.this;
		}
	}

	public void setCancelListener(StdExportListener listener) {
		this.stdExportListener = listener;
	}

	/**
	 * With an event handler only the exception message is appended to the message, without a stack
	 * trace; otherwise the error is logged together with the throwable.
	 */
	private void log(String message, MessageType type, Throwable t) {
		if (event != null) {
			event.send(new Envelope(type, message + (t != null ? t.getMessage() : "")));
		} else {
			Logger.APPLICATION.error(message, t);
		}
	}

	public void setEventHandler(StdExportEventHandler event) {
		this.event = event;
	}

	/**
	 * Collects the equivalent variants of the document for modes 0, 1 and 2; the set drops
	 * duplicates before they are loaded.
	 */
	public List<KavData> getCompressedDocVars(DokKeyObj dokKey) throws ComoException {
		EquivalenceListProvider profDrDve = new EquivalenceListProvider(sqlAcc);
		Set<KavKeyObj> uncompressed = new HashSet<>();
		uncompressed.addAll(profDrDve.getEquiVariant(dokKey.getDokkeyi(),
				new KavKeyObj(dokKey.getDokkavkeyi()),
				0));
		uncompressed.addAll(profDrDve.getEquiVariant(dokKey.getDokkeyi(),
				new KavKeyObj(dokKey.getDokkavkeyi()),
				1));
		uncompressed.addAll(profDrDve.getEquiVariant(dokKey.getDokkeyi(),
				new KavKeyObj(dokKey.getDokkavkeyi()),
				2));

		return daoLoader.load(uncompressed);
	}
}
