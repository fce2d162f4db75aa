/*
 * Loads the rows that make up one or more layout documents and returns them as one flat list of
 * DataSet objects. A public load call either groups document keys by cluster through ClusterHelper
 * or is told the cluster directly. Each group then runs through loadDefault or loadClustered,
 * which issue the same sequence of per-table queries; the cluster variants add a join that keeps
 * only rows of the given cluster key. Both paths split the keys into IN-clause chunks, bundle each
 * chunk's lists into a CompleteParam and hand it to complete, which queries the per-document
 * tables and concatenates everything. The boolean flags, set at construction or through the
 * setters before a load call, decide which optional tables are queried.
 */
package com.drasalor.lago.lfc.layout.load;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.centralconfig.CentralConfigDefs;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.cluster.ClusterHelper;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.layout.departments.DepartmentAssignmentHandler;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.tools.DataSetHelper;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.AkzData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.BloKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.DdaData;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.DvaData;
import com.drasalor.lago.model.datasets.DveData;
import com.drasalor.lago.model.datasets.DvfData;
import com.drasalor.lago.model.datasets.GkoData;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KorData;
import com.drasalor.lago.model.datasets.OdzData;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.PpzData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.datasets.TczData;
import com.drasalor.lago.model.datasets.ThnData;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.lago.model.enums.BlobTypeEnum;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.ObjectDepartmentAssignmentEnum;
import com.drasalor.lago.model.enums.ThumbtypEnum;
import com.drasalor.lago.model.structs.TypedKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds no per-call state besides the flags: every load call builds its own queries and lists, so
 * a setter change takes effect on the next call.
 */
public class LayoutLoader
{
	/**
	 * Database access passed to every Query and to the DepartmentAssignmentHandler created in
	 * complete.
	 */
	private final SQLAccess sqlAcc;
	/**
	 * Used only by the list-based load, to split document keys into groups by cluster key.
	 */
	private final ClusterHelper clusterHelper;
	/**
	 * Gates the query in complete for kor rows attached to the documents' dva rows.
	 */
	private boolean loadCorrectionMarks;
	/**
	 * When set, complete also loads ppz rows for the loaded pro rows and fetches any pro rows they
	 * point to that are not yet loaded.
	 */
	private boolean loadForPageSwapping;
	/**
	 * Gates the afl query on both paths; newLoader takes its value from central configuration, not
	 * from a parameter.
	 */
	private boolean loadArticleProperties;
	/**
	 * When false, the aez, art, prs, odz and akz queries are all skipped and those lists stay
	 * empty.
	 */
	private boolean loadArticles;
	/**
	 * Thumbnails are queried only when the whole document is loaded, that is with element key 0.
	 */
	private boolean loadThumbnails;
	/**
	 * Consulted only by loadDefault, and only when element key is 0.
	 */
	private boolean loadZOrder;
	/**
	 * Has effect only while loadArticles is true, because the odz query sits inside that branch.
	 */
	private boolean loadDepartments;

	public static LayoutLoader newApplianceLoader(SQLAccess sqlAcc) throws ComoException
	{
		// Fixed choices: no correction marks, no page swapping, no thumbnails, z-order on; article
		// properties still come from central configuration.
		return LayoutLoader.newLoader(sqlAcc, false, false, false, true);
	}

	public static LayoutLoader newLoader(SQLAccess sqlAcc, boolean loadCorrectionMarks, boolean loadForPageSwapping, boolean loadThumbnails, boolean loadZOrder) throws ComoException
	{
		// Both settings below are read from the global central configuration before the loader is
		// built.
		final IAccessor config = LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAcc).getGlobalCentralConfigAccessor();
		// The cluster flag goes into the ClusterHelper, which the list-based load uses to group
		// documents.
		final boolean bClusterEnabled = config.getBooleanValue(CentralConfigDefs.DC_TAG_ADMIN_USE_CLUSTER);
		// Read under LAGO / Prelayout / LoadPropertiesOnDocumentLoad with true passed as the last
		// argument.
		boolean loadArticleProperties = config.getBooleanValue("LAGO", "Prelayout", "LoadPropertiesOnDocumentLoad", true);
		final ClusterHelper helper = new ClusterHelper(new DataSetLoader(sqlAcc), bClusterEnabled);
		return new LayoutLoader(sqlAcc, helper, loadCorrectionMarks, loadForPageSwapping, loadArticleProperties, loadThumbnails, loadZOrder);
	}

	/**
	 * loadArticles and loadDepartments are not parameters; both start true and change only through
	 * their setters.
	 */
	public LayoutLoader(SQLAccess sqlAcc, ClusterHelper clusterHelper, boolean loadCorrectionMarks, boolean loadForPageSwapping, boolean loadArticleProperties, boolean loadThumbnails, boolean loadZOrder)
	{
		this.sqlAcc = sqlAcc;
		this.clusterHelper = clusterHelper;
		this.loadCorrectionMarks = loadCorrectionMarks;
		this.loadForPageSwapping = loadForPageSwapping;
		this.loadArticleProperties = loadArticleProperties;
		this.loadArticles = true;
		this.loadThumbnails = loadThumbnails;
		this.loadZOrder = loadZOrder;
		this.loadDepartments = true;
	}

	public boolean isLoadZOrder()
	{
		return loadZOrder;
	}

	public void setLoadZOrder(boolean loadZOrder)
	{
		this.loadZOrder = loadZOrder;
	}

	public boolean isLoadArticleProperties()
	{
		return this.loadArticleProperties;
	}

	public void setLoadArticleProperties(boolean loadArticleProperties)
	{
		this.loadArticleProperties = loadArticleProperties;
	}

	public boolean isLoadArticles()
	{
		return loadArticles;
	}

	public void setLoadArticles(boolean loadArticles)
	{
		this.loadArticles = loadArticles;
	}

	public boolean isLoadCorrectionMarks()
	{
		return loadCorrectionMarks;
	}

	public void setLoadCorrectionMarks(boolean loadCorrectionMarks)
	{
		this.loadCorrectionMarks = loadCorrectionMarks;
	}

	public boolean isLoadForPageSwapping()
	{
		return loadForPageSwapping;
	}

	public void setLoadForPageSwapping(boolean loadForPageSwapping)
	{
		this.loadForPageSwapping = loadForPageSwapping;
	}

	public boolean isLoadThumbnails()
	{
		return loadThumbnails;
	}

	public void setLoadThumbnails(boolean loadThumbnails)
	{
		this.loadThumbnails = loadThumbnails;
	}

	public boolean isLoadDepartments()
	{
		return loadDepartments;
	}

	public void setLoadDepartments(boolean loadDepartments)
	{
		this.loadDepartments = loadDepartments;
	}

	public List<DataSet> load(DokKeyObj documentKey) throws ComoException
	{
		// Wraps the key in a list and passes a new ProKeyObj as element key; when its prokeyi is 0
		// every element of the document is loaded.
		return load(List.of(documentKey), new ProKeyObj());
	}

	public List<DataSet> load(Integer[] dokBaseKeys, CltKeyObj clusterKey) throws ComoException
	{
		// A null cluster key or one with cltkeyi 0 selects the default statements, any other key
		// the cluster statements bound to it. No cluster lookup happens here, so all keys are
		// taken to share that one cluster, and element key is always 0.
		return clusterKey != null && clusterKey.getCltkeyi() != 0 ? this.loadClustered(dokBaseKeys, clusterKey.getCltkeyi(), 0) : this.loadDefault(dokBaseKeys, 0);
	}

	public List<DataSet> load(List<DokKeyObj> documentKeys, ProKeyObj elementKey) throws ComoException
	{
		List<DataSet> result = new ArrayList<>();
		// Maps each cluster key to the base keys of the documents that belong to it.
		final ListMap<CltKeyObj, Integer> clusterKeys = this.clusterHelper.getClusterOfDocument(documentKeys);
		for (Map.Entry<CltKeyObj, ListMap<CltKeyObj, Integer>.ListMapEntry> entry : clusterKeys.entrySet())
		{
			// Cluster key 0 marks the group of documents handled without a cluster filter.
			if (entry.getKey().getCltkeyi() == 0)
			{
				// The same element key is used for every group; groups are appended in the map's
				// iteration order.
				result.addAll(loadDefault(entry.getValue().getView().toArray(Integer[]::new), elementKey.getProkeyi()));
			}
			else
			{
				result.addAll(loadClustered(entry.getValue().getView().toArray(Integer[]::new), entry.getKey().getCltkeyi(), elementKey.getProkeyi()));
			}
		}
		return result;
	}

	/**
	 * For each chunk the dok rows are read first; a chunk that finds no document is skipped with
	 * no further queries. Each chunk gets its own complete call and its rows are appended in chunk
	 * order.
	 */
	private List<DataSet> loadDefault(final Integer[] documentKeys, final int elementKey) throws ComoException
	{
		List<DataSet> result = new ArrayList<>();
		// Each returned string is an IN list that replaces DOK_KEYS_PARAM in every statement run
		// for that chunk.
		final String[] inClauses = SqlTools.getInClauses(documentKeys);
		for (String inClause : inClauses)
		{
			final Query<DokData> dokQuery = new Query<>(SELECT_DOK_DEFAULT.replace(DOK_KEYS_PARAM, inClause), DokData.class, this.sqlAcc);
			final List<DokData> documents = dokQuery.list();
			if (!documents.isEmpty())
			{
				List<GkoData> zOrders = Collections.emptyList();
				List<ThnData> thumbnails = Collections.emptyList();
				final List<ProData> elements;
				final List<KomData> components;
				final List<PflData> proProperties;
				// Element key 0 loads every pro row of the chunk's documents, together with their
				// kom, pfl and optional gko and thn rows.
				if (elementKey == 0)
				{
					final Query<ProData> proQuery = new Query<>(SELECT_PRO_DEFAULT.replace(DOK_KEYS_PARAM, inClause), ProData.class, this.sqlAcc);
					elements = proQuery.list();
					final Query<KomData> komQuery = new Query<>(SELECT_KOM_DEFAULT.replace(DOK_KEYS_PARAM, inClause), KomData.class, this.sqlAcc);
					components = komQuery.list();
					final Query<PflData> pflQuery = new Query<>(SELECT_PFL_DEFAULT.replace(DOK_KEYS_PARAM, inClause), PflData.class, this.sqlAcc);
					proProperties = pflQuery.list();
					if (loadZOrder)
					{
						final Query<GkoData> gkoQuery = new Query<>(SELECT_GKO_DEFAULT.replace(DOK_KEYS_PARAM, inClause), GkoData.class, this.sqlAcc);
						zOrders = gkoQuery.list();
					}
					if (this.loadThumbnails)
					{
						final Query<ThnData> thnQuery = new Query<>(SELECT_THN_DEFAULT.replace(DOK_KEYS_PARAM, inClause), ThnData.class, this.sqlAcc);
						// Index 0 fills :1 in the statement; the cluster thumbnail query shows
						// index 1 filling :2.
						thnQuery.bind(0, ThumbtypEnum.THN_KOM.value);
						thumbnails = thnQuery.list();
					}
				}
				else
				{
					// With a single element key, pro, kom and pfl rows are looked up by that key
					// alone, and z-order rows and thumbnails stay empty whatever the flags say.
					elements = getElements(elementKey);
					components = getComponents(elementKey);
					proProperties = getElementProperties(elementKey);
				}
				List<AezData> elementArticleAssignments = Collections.emptyList();
				List<ArtData> articles = Collections.emptyList();
				List<PrsData> prices = Collections.emptyList();
				// Must start as a mutable list: complete appends department rows for the rfa
				// objects to it even when the odz query did not run.
				List<OdzData> additionalDepartments = new ArrayList<>();
				if (this.loadArticles)
				{
					final Query<AezData> aezQuery = new Query<>(SELECT_AEZ_DEFAULT.replace(DOK_KEYS_PARAM, inClause), AezData.class, this.sqlAcc);
					elementArticleAssignments = aezQuery.list();
					final Query<ArtData> artQuery = new Query<>(SELECT_ART_DEFAULT.replace(DOK_KEYS_PARAM, inClause), ArtData.class, this.sqlAcc);
					articles = artQuery.list();
					final Query<PrsData> prsQuery = new Query<>(SELECT_PRS_DEFAULT.replace(DOK_KEYS_PARAM, inClause), PrsData.class, this.sqlAcc);
					prices = prsQuery.list();
					if (loadDepartments)
					{
						final Query<OdzData> odzQuery = new Query<>(SELECT_ODZ_DEFAULT.replace(DOK_KEYS_PARAM, inClause), OdzData.class, this.sqlAcc);
						// Limits odz rows to those whose odztyps equals the article object type.
						odzQuery.bind(0, ObjectDepartmentAssignmentEnum.DBOBJTYPE_ART.value);
						additionalDepartments = odzQuery.list();
					}
				}
				// Copy-text rows are queried on every chunk regardless of flags, bound to the kom
				// object type.
				final Query<TczData> tczQuery = new Query<>(SELECT_TCZ_DEFAULT.replace(DOK_KEYS_PARAM, inClause), TczData.class, this.sqlAcc);
				tczQuery.bind(0, LagoDbObjType.DBOBJTYPE_KOM.value);
				final List<TczData> copyTexts = tczQuery.list();
				List<AflData> artProperties = Collections.emptyList();
				if (this.loadArticleProperties)
				{
					final Query<AflData> aflQuery = new Query<>(SELECT_AFL_DEFAULT.replace(DOK_KEYS_PARAM, inClause), AflData.class, this.sqlAcc);
					artProperties = aflQuery.list();
				}
				List<AkzData> articleAssignments = Collections.emptyList();
				if (this.loadArticles)
				{
					final Query<AkzData> akzQuery = new Query<>(SELECT_AKZ_DEFAULT.replace(DOK_KEYS_PARAM, inClause), AkzData.class, this.sqlAcc);
					articleAssignments = akzQuery.list();
				}
				// complete may add pro rows to elements and always adds to additionalDepartments
				// before building the chunk's result.
				result.addAll(complete(new CompleteParam(documents, elements, proProperties, components, zOrders, thumbnails, elementArticleAssignments, articles, prices, additionalDepartments, copyTexts, artProperties, articleAssignments)));
			}
		}
		return result;
	}

	/**
	 * Follows the same sequence as loadDefault, but each statement also joins pro to kav and kvt
	 * and keeps rows whose kvtcltkeyi equals clusterKey. The dok rows are filtered the same way,
	 * so a chunk whose documents lie outside the cluster yields no dok rows and is skipped.
	 */
	private List<DataSet> loadClustered(Integer[] documentKeys, final int clusterKey, final int elementKey) throws ComoException
	{
		List<DataSet> result = new ArrayList<>();
		final String[] inClauses = SqlTools.getInClauses(documentKeys);
		for (String inClause : inClauses)
		{
			final Query<DokData> dokQuery = new Query<>(SELECT_DOK_CLUSTER.replace(DOK_KEYS_PARAM, inClause), DokData.class, this.sqlAcc);
			// Binds the cluster key to :1 of SELECT_DOK_CLUSTER.
			dokQuery.bind(0, clusterKey);
			final List<DokData> documents = dokQuery.list();
			if (!documents.isEmpty())
			{
				// Element rows come from loadClusteredPro, which applies the same element-key
				// switch as the default path.
				final List<ProData> elements = loadClusteredPro(elementKey, clusterKey, inClause);
				List<GkoData> zOrders = Collections.emptyList();
				List<ThnData> thumbnails = Collections.emptyList();
				final List<KomData> components;
				final List<PflData> proProperties;
				if (elementKey == 0)
				{
					final Query<KomData> komQuery = new Query<>(SELECT_KOM_CLUSTER.replace(DOK_KEYS_PARAM, inClause), KomData.class, this.sqlAcc);
					komQuery.bind(0, clusterKey);
					components = komQuery.list();
					final Query<PflData> pflQuery = new Query<>(SELECT_PFL_CLUSTER.replace(DOK_KEYS_PARAM, inClause), PflData.class, this.sqlAcc);
					pflQuery.bind(0, clusterKey);
					proProperties = pflQuery.list();
					final Query<GkoData> gkoQuery = new Query<>(SELECT_GKO_CLUSTER.replace(DOK_KEYS_PARAM, inClause), GkoData.class, this.sqlAcc);
					gkoQuery.bind(0, clusterKey);
					zOrders = gkoQuery.list();
					if (this.loadThumbnails)
					{
						final Query<ThnData> thnQuery = new Query<>(SELECT_THN_CLUSTER.replace(DOK_KEYS_PARAM, inClause), ThnData.class, this.sqlAcc);
						thnQuery.bind(0, clusterKey);
						// The thumbnail type fills :2; the cluster key keeps :1.
						thnQuery.bind(1, ThumbtypEnum.THN_KOM.value);
						thumbnails = thnQuery.list();
					}
				}
				else
				{
					// For a single element, kom and pfl rows come from the unfiltered lookups by
					// element key.
					components = getComponents(elementKey);
					proProperties = getElementProperties(elementKey);
				}
				List<AezData> elementArticleAssignments = Collections.emptyList();
				List<ArtData> articles = Collections.emptyList();
				List<PrsData> prices = Collections.emptyList();
				List<OdzData> additionalDepartments = new ArrayList<>();
				if (this.loadArticles)
				{
					final Query<AezData> aezQuery = new Query<>(SELECT_AEZ_CLUSTER.replace(DOK_KEYS_PARAM, inClause), AezData.class, this.sqlAcc);
					aezQuery.bind(0, clusterKey);
					elementArticleAssignments = aezQuery.list();
					final Query<ArtData> artQuery = new Query<>(SELECT_ART_CLUSTER.replace(DOK_KEYS_PARAM, inClause), ArtData.class, this.sqlAcc);
					artQuery.bind(0, clusterKey);
					articles = artQuery.list();
					final Query<PrsData> prsQuery = new Query<>(SELECT_PRS_CLUSTER.replace(DOK_KEYS_PARAM, inClause), PrsData.class, this.sqlAcc);
					prsQuery.bind(0, clusterKey);
					prices = prsQuery.list();
					if (loadDepartments)
					{
						final Query<OdzData> odzQuery = new Query<>(SELECT_ODZ_CLUSTER.replace(DOK_KEYS_PARAM, inClause), OdzData.class, this.sqlAcc);
						// odztyps is :1 and the cluster key :2 in SELECT_ODZ_CLUSTER, so the bind
						// order here must match.
						odzQuery.bind(0, ObjectDepartmentAssignmentEnum.DBOBJTYPE_ART.value);
						odzQuery.bind(1, clusterKey);
						additionalDepartments = odzQuery.list();
					}
				}
				final Query<TczData> tczQuery = new Query<>(SELECT_TCZ_CLUSTER.replace(DOK_KEYS_PARAM, inClause), TczData.class, this.sqlAcc);
				// As for odz, the object type fills :1 and the cluster key :2.
				tczQuery.bind(0, LagoDbObjType.DBOBJTYPE_KOM.value);
				tczQuery.bind(1, clusterKey);
				final List<TczData> copyTexts = tczQuery.list();
				List<AflData> artProperties = Collections.emptyList();
				if (this.loadArticleProperties)
				{
					final Query<AflData> aflQuery = new Query<>(SELECT_AFL_CLUSTER.replace(DOK_KEYS_PARAM, inClause), AflData.class, this.sqlAcc);
					aflQuery.bind(0, clusterKey);
					artProperties = aflQuery.list();
				}
				List<AkzData> articleAssignments = Collections.emptyList();
				if (this.loadArticles)
				{
					final Query<AkzData> akzQuery = new Query<>(SELECT_AKZ_CLUSTER.replace(DOK_KEYS_PARAM, inClause), AkzData.class, this.sqlAcc);
					akzQuery.bind(0, clusterKey);
					articleAssignments = akzQuery.list();
				}
				result.addAll(complete(new CompleteParam(documents, elements, proProperties, components, zOrders, thumbnails, elementArticleAssignments, articles, prices, additionalDepartments, copyTexts, artProperties, articleAssignments)));
			}
		}
		return result;
	}

	/**
	 * A non-zero element key returns the pro rows with that prokeyi, without any cluster filter; 0
	 * returns every pro row of the chunk's documents that lies in the cluster.
	 */
	private List<ProData> loadClusteredPro(final int elementKey, final int clusterKey, String inClause) throws ComoException
	{
		if (elementKey != 0)
		{
			return getElements(elementKey);
		}
		final Query<ProData> proQuery = new Query<>(SELECT_PRO_CLUSTER.replace(DOK_KEYS_PARAM, inClause), ProData.class, this.sqlAcc);
		proQuery.bind(0, clusterKey);
		return proQuery.list();
	}

	// Placeholder in the statements below, replaced by an IN clause of document keys
	private static final String DOK_KEYS_PARAM = "<DOKKEYS>";

	/**
	 * Each statement joins against doks, the DISTINCT (doksnei, doksnli, dokkatkeyi) triples of
	 * the chunk's documents. A pro row matches when prokatkeyi equals dokkatkeyi and its range
	 * prosnei..prosnli overlaps doksnei..doksnli: for a document at 10..20, a row at 18..25
	 * matches (25 >= 10 and 18 <= 20), one at 21..30 does not (21 > 20). Rows with non-zero
	 * prodels are excluded. The annotation pairs each placeholder with a sample value.
	 */
	@JUnitSQL(params =
	{ "%A=*" , DOK_KEYS_PARAM + "=(1,2,3,4)" })
	private final static String SELECT_PRO_DEFAULT = ""
		+ "SELECT %A FROM pro, ( SELECT DISTINCT doksnei, doksnli, dokkatkeyi FROM dok WHERE dokkeyi IN " + DOK_KEYS_PARAM + " ) doks\n"
		+ "WHERE prokatkeyi = dokkatkeyi AND prosnli >= doksnei AND prosnei <= doksnli AND prodels = 0";

	/**
	 * Adds the chain pro to kav to kvt, keeping rows whose kvtcltkeyi equals the bound :1.
	 */
	@JUnitSQL(params =
	{ "%A=*" , DOK_KEYS_PARAM + "=(1,2,3,4)", ":1i=1" })
	private final static String SELECT_PRO_CLUSTER = ""
		+ "SELECT %A FROM pro, kav, kvt, ( SELECT DISTINCT doksnei, doksnli, dokkatkeyi FROM dok WHERE dokkeyi IN " + DOK_KEYS_PARAM + " ) doks "
		+ "WHERE prokatkeyi = dokkatkeyi AND prosnli >= doksnei AND prosnei <= doksnli AND prodels = 0 "
		+ "AND prokavkeyi = kavkeyi AND kavkvtkeyi = kvtkeyi AND kvtcltkeyi = :1";

	/**
	 * A kom row is kept when its komkavkeyi is null, 0 or equal to its pro row's prokavkeyi.
	 */
	@JUnitSQL(params =
	{ "%A=*" , DOK_KEYS_PARAM + "=(1,2,3,4)" })
	private static final String SELECT_KOM_DEFAULT = ""
		+ "SELECT %A FROM kom, pro, ( SELECT DISTINCT doksnei, doksnli, dokkatkeyi FROM dok WHERE dokkeyi IN " + DOK_KEYS_PARAM + " ) doks\n"
		+ "WHERE komprokeyi = prokeyi AND ( komkavkeyi IS NULL OR komkavkeyi = 0 OR komkavkeyi = prokavkeyi )\n"
		+ "AND prokatkeyi = dokkatkeyi AND prosnli >= doksnei AND prosnei <= doksnli AND prodels = 0";

	@JUnitSQL(params =
	{ "%A=*" , DOK_KEYS_PARAM + "=(1,2,3,4)", ":1i=1" })
	private static final String SELECT_KOM_CLUSTER = ""
		+ "SELECT %A FROM kom, pro, kav, kvt, ( SELECT DISTINCT doksnei, doksnli, dokkatkeyi FROM dok WHERE dokkeyi IN " + DOK_KEYS_PARAM + " ) doks "
		+ "WHERE komprokeyi = prokeyi AND prokatkeyi = dokkatkeyi AND prosnli >= doksnei AND prosnei <= doksnli AND prodels = 0 "
		+ "AND prokavkeyi = kavkeyi AND kavkvtkeyi = kvtkeyi AND kvtcltkeyi = :1";

	/**
	 * pfltyps is fixed to the Element owner value when the class is initialised, and pflvarkeyi
	 * must equal prokavkeyi.
	 */
	@JUnitSQL(params =
	{ "%A=*" , DOK_KEYS_PARAM + "=(1,2,3,4)" })
	private static final String SELECT_PFL_DEFAULT = ""
		+ "SELECT %A FROM pfl, pro, ( SELECT DISTINCT doksnei, doksnli, dokkatkeyi FROM dok WHERE dokkeyi IN " + DOK_KEYS_PARAM + " ) doks "
		+ "WHERE pflobjkeyi = prokeyi AND pflvarkeyi = prokavkeyi AND pfltyps = " + GenericPropertyOwnerEnum.Element.value + " "
		+ "AND prokatkeyi = dokkatkeyi AND prosnli >= doksnei AND prosnei <= doksnli AND prodels = 0";

	@JUnitSQL(params =
	{ "%A=*" , DOK_KEYS_PARAM + "=(1,2,3,4)", ":1i=1" })
	private static final String SELECT_PFL_CLUSTER = ""
		+ "SELECT %A FROM pfl, pro, kav, kvt, ( SELECT DISTINCT doksnei, doksnli, dokkatkeyi FROM dok WHERE dokkeyi IN " + DOK_KEYS_PARAM + " ) doks "
		+ "WHERE pflobjkeyi = prokeyi AND pflvarkeyi = prokavkeyi AND pfltyps = " + GenericPropertyOwnerEnum.Element.value + " "
		+ "AND prokatkeyi = dokkatkeyi AND prosnli >= doksnei AND prosnei <= doksnli AND prodels = 0 "
		+ "AND prokavkeyi = kavkeyi AND kavkvtkeyi = kvtkeyi AND kvtcltkeyi = :1";

	/**
	 * gko rows must share the pro row's kav key, and their kom row's komkavkeyi must match it or
	 * be 0.
	 */
	@JUnitSQL(params =
	{ "%A=*" , DOK_KEYS_PARAM + "=(1,2,3,4)" })
	private static final String SELECT_GKO_DEFAULT = ""
		+ "SELECT %A FROM gko, kom, pro, ( SELECT DISTINCT doksnei, doksnli, dokkatkeyi FROM dok WHERE dokkeyi IN " + DOK_KEYS_PARAM + " ) doks "
		+ "WHERE gkokomkeyi = komkeyi AND gkokavkeyi = prokavkeyi AND komprokeyi = prokeyi AND ( komkavkeyi = prokavkeyi OR komkavkeyi = 0 ) "
		+ "AND prokatkeyi = dokkatkeyi AND prosnli >= doksnei AND prosnei <= doksnli AND prodels = 0";

	@JUnitSQL(params =
	{ "%A=*" , DOK_KEYS_PARAM + "=(1,2,3,4)", ":1i=1" })
	private static final String SELECT_GKO_CLUSTER = ""
		+ "SELECT %A FROM gko, kom, pro, kav, kvt, ( SELECT DISTINCT doksnei, doksnli, dokkatkeyi FROM dok WHERE dokkeyi IN " + DOK_KEYS_PARAM + " ) doks "
		+ "WHERE gkokomkeyi = komkeyi AND komprokeyi = prokeyi AND prokatkeyi = dokkatkeyi AND prosnli >= doksnei AND prosnei <= doksnli AND prodels = 0 "
		+ "AND prokavkeyi = kavkeyi AND kavkvtkeyi = kvtkeyi AND kvtcltkeyi = :1";

	/**
	 * The subquery yields (komkeyi, komkavkeyi, :1) tuples, so the bound thumbnail type is
	 * compared with thntyps through the tuple IN.
	 */
	@JUnitSQL(params =
	{ "%A=*" , DOK_KEYS_PARAM + "=(1,2,3,4)", ":1i=5" })
	private static final String SELECT_THN_DEFAULT = ""
		+ "SELECT %A FROM thn WHERE (thnobjkeyi, thnkavkeyi, thntyps) IN (SELECT DISTINCT komkeyi, komkavkeyi, :1 FROM "
		+ "pro, kom, ( SELECT DISTINCT doksnei, doksnli, dokkatkeyi FROM dok WHERE dokkeyi IN " + DOK_KEYS_PARAM + " ) doks "
		+ "WHERE komprokeyi = prokeyi AND (komkavkeyi = prokavkeyi OR komkavkeyi = 0 OR komkavkeyi IS NULL) "
		+ "AND prokatkeyi = dokkatkeyi AND prosnli >= doksnei AND prosnei <= doksnli AND prodels = 0)";

	/**
	 * Uses a plain join instead of the tuple IN: :1 is the cluster key and :2 the thumbnail type.
	 */
	@JUnitSQL(params =
	{ "%A=*" , DOK_KEYS_PARAM + "=(1,2,3,4)", ":1i=1", ":2i=5" })
	private static final String SELECT_THN_CLUSTER = ""
		+ "SELECT %A FROM thn, kom, pro, kav, kvt, ( SELECT DISTINCT doksnei, doksnli, dokkatkeyi FROM dok WHERE dokkeyi IN " + DOK_KEYS_PARAM + " ) doks "
		+ "WHERE thnobjkeyi = komkeyi AND komprokeyi = prokeyi AND prokatkeyi = dokkatkeyi AND prosnli >= doksnei AND prosnei <= doksnli AND prodels = 0 "
		+ "AND prokavkeyi = kavkeyi AND kavkvtkeyi = kvtkeyi AND kvtcltkeyi = :1 AND thntyps = :2";

	/**
	 * aez rows are tied to pro rows of the same kav key; the art, prs, odz, afl and akz statements
	 * below all reach their tables through this join.
	 */
	@JUnitSQL(params =
	{ "%A=*" , DOK_KEYS_PARAM + "=(1,2,3,4)" })
	private static final String SELECT_AEZ_DEFAULT = ""
		+ "SELECT %A FROM aez, pro, ( SELECT DISTINCT doksnei, doksnli, dokkatkeyi FROM dok WHERE dokkeyi IN " + DOK_KEYS_PARAM + " ) doks "
		+ "WHERE aezprokeyi = prokeyi AND aezkavkeyi = prokavkeyi "
		+ "AND prokatkeyi = dokkatkeyi AND prosnli >= doksnei AND prosnei <= doksnli AND prodels = 0 ";

	@JUnitSQL(params =
	{ "%A=*" , DOK_KEYS_PARAM + "=(1,2,3,4)", ":1i=1" })
	private static final String SELECT_AEZ_CLUSTER = ""
		+ "SELECT %A FROM aez, pro, kav, kvt, ( SELECT DISTINCT doksnei, doksnli, dokkatkeyi FROM dok WHERE dokkeyi IN " + DOK_KEYS_PARAM + " ) doks "
		+ "WHERE aezprokeyi = prokeyi AND aezkavkeyi = prokavkeyi "
		+ "AND prokatkeyi = dokkatkeyi AND prosnli >= doksnei AND prosnei <= doksnli AND prodels = 0 "
		+ "AND prokavkeyi = kavkeyi AND kavkvtkeyi = kvtkeyi AND kvtcltkeyi = :1";

	/**
	 * art rows are matched on both aezartkeyi and aezkavkeyi.
	 */
	@JUnitSQL(params =
	{ "%A=*" , DOK_KEYS_PARAM + "=(1,2,3,4)" })
	private static final String SELECT_ART_DEFAULT = ""
		+ "SELECT %A FROM art, aez, pro, ( SELECT DISTINCT doksnei, doksnli, dokkatkeyi FROM dok WHERE dokkeyi IN " + DOK_KEYS_PARAM + " ) doks "
		+ "WHERE artkeyi = aezartkeyi AND artkavkeyi = aezkavkeyi "
		+ "AND aezprokeyi = prokeyi AND aezkavkeyi = prokavkeyi "
		+ "AND prokatkeyi = dokkatkeyi AND prosnli >= doksnei AND prosnei <= doksnli AND prodels = 0";

	@JUnitSQL(params =
	{ "%A=*" , DOK_KEYS_PARAM + "=(1,2,3,4)", ":1i=1" })
	private static final String SELECT_ART_CLUSTER = ""
		+ "SELECT %A FROM art, aez, pro, kav, kvt, ( SELECT DISTINCT doksnei, doksnli, dokkatkeyi FROM dok WHERE dokkeyi IN " + DOK_KEYS_PARAM + " ) doks "
		+ "WHERE artkeyi = aezartkeyi AND artkavkeyi = aezkavkeyi "
		+ "AND aezprokeyi = prokeyi AND aezkavkeyi = prokavkeyi "
		+ "AND prokatkeyi = dokkatkeyi AND prosnli >= doksnei AND prosnei <= doksnli AND prodels = 0 "
		+ "AND prokavkeyi = kavkeyi AND kavkvtkeyi = kvtkeyi AND kvtcltkeyi = :1";

	/**
	 * prs rows are matched through the aez row's art key and kav key.
	 */
	@JUnitSQL(params =
	{ "%A=*" , DOK_KEYS_PARAM + "=(1,2,3,4)" })
	private static final String SELECT_PRS_DEFAULT = ""
		+ "SELECT %A FROM prs, aez, pro, ( SELECT DISTINCT doksnei, doksnli, dokkatkeyi FROM dok WHERE dokkeyi IN " + DOK_KEYS_PARAM + " ) doks "
		+ "WHERE prsartkeyi = aezartkeyi AND prskavkeyi = aezkavkeyi "
		+ "AND aezprokeyi = prokeyi AND aezkavkeyi = prokavkeyi "
		+ "AND prokatkeyi = dokkatkeyi AND prosnli >= doksnei AND prosnei <= doksnli AND prodels = 0";

	@JUnitSQL(params =
	{ "%A=*" , DOK_KEYS_PARAM + "=(1,2,3,4)", ":1i=1" })
	private static final String SELECT_PRS_CLUSTER = ""
		+ "SELECT %A FROM prs, aez, pro, kav, kvt, ( SELECT DISTINCT doksnei, doksnli, dokkatkeyi FROM dok WHERE dokkeyi IN " + DOK_KEYS_PARAM + " ) doks "
		+ "WHERE prsartkeyi = aezartkeyi AND prskavkeyi = aezkavkeyi "
		+ "AND aezprokeyi = prokeyi AND aezkavkeyi = prokavkeyi "
		+ "AND prokatkeyi = dokkatkeyi AND prosnli >= doksnei AND prosnei <= doksnli AND prodels = 0 "
		+ "AND prokavkeyi = kavkeyi AND kavkvtkeyi = kvtkeyi AND kvtcltkeyi = :1";

	/**
	 * odz rows are matched on object key aezartkeyi, variant key aezkavkeyi and odztyps equal to
	 * :1.
	 */
	@JUnitSQL(params =
	{ "%A=*" , DOK_KEYS_PARAM + "=(1,2,3,4)", ":1i=1" })
	private static final String SELECT_ODZ_DEFAULT = ""
		+ "SELECT %A FROM odz, aez, pro, ( SELECT DISTINCT doksnei, doksnli, dokkatkeyi FROM dok WHERE dokkeyi IN " + DOK_KEYS_PARAM + " ) doks "
		+ "WHERE aezprokeyi = prokeyi AND aezkavkeyi = prokavkeyi "
		+ "AND prokatkeyi = dokkatkeyi AND prosnli >= doksnei AND prosnei <= doksnli AND prodels = 0 "
		+ "AND odzobjkeyi = aezartkeyi AND odzvarkeyi = aezkavkeyi AND odztyps = :1 ";

	@JUnitSQL(params =
	{ "%A=*" , DOK_KEYS_PARAM + "=(1,2,3,4)", ":1i=1", ":2i=1" })
	private static final String SELECT_ODZ_CLUSTER = ""
		+ "SELECT %A FROM odz, aez, pro, kav, kvt, ( SELECT DISTINCT doksnei, doksnli, dokkatkeyi FROM dok WHERE dokkeyi IN " + DOK_KEYS_PARAM + " ) doks "
		+ "WHERE aezprokeyi = prokeyi AND aezkavkeyi = prokavkeyi "
		+ "AND prokatkeyi = dokkatkeyi AND prosnli >= doksnei AND prosnei <= doksnli AND prodels = 0 "
		+ "AND odzobjkeyi = aezartkeyi AND odzvarkeyi = aezkavkeyi AND odztyps = :1 "
		+ "AND prokavkeyi = kavkeyi AND kavkvtkeyi = kvtkeyi AND kvtcltkeyi = :2";

	/**
	 * tcz rows are matched on tczcobkeyi against komkeyi and tczvarkeyi against prokavkeyi, with
	 * tcztyps equal to :1.
	 */
	@JUnitSQL(params =
	{ "%A=*" , DOK_KEYS_PARAM + "=(1,2,3,4)", ":1i=1" })
	private final static String SELECT_TCZ_DEFAULT = ""
		+ "SELECT %A FROM tcz, kom, pro, ( SELECT DISTINCT doksnei, doksnli, dokkatkeyi FROM dok WHERE dokkeyi IN " + DOK_KEYS_PARAM + " ) doks "
		+ "WHERE tczcobkeyi = komkeyi AND tczvarkeyi = prokavkeyi "
		+ "AND komprokeyi = prokeyi AND ( komkavkeyi = prokavkeyi OR komkavkeyi = 0 ) "
		+ "AND tcztyps = :1 "
		+ "AND prokatkeyi = dokkatkeyi AND prosnli >= doksnei AND prosnei <= doksnli AND prodels = 0 ";

	@JUnitSQL(params =
	{ "%A=*" , DOK_KEYS_PARAM + "=(1,2,3,4)", ":1i=1", ":2i=1" })
	private final static String SELECT_TCZ_CLUSTER = ""
		+ "SELECT %A FROM tcz, kom, pro, kav, kvt, ( SELECT DISTINCT doksnei, doksnli, dokkatkeyi FROM dok WHERE dokkeyi IN " + DOK_KEYS_PARAM + " ) doks "
		+ "WHERE tczcobkeyi = komkeyi AND tczvarkeyi = prokavkeyi "
		+ "AND komprokeyi = prokeyi AND ( komkavkeyi = prokavkeyi OR komkavkeyi = 0 ) "
		+ "AND tcztyps = :1 "
		+ "AND prokatkeyi = dokkatkeyi AND prosnli >= doksnei AND prosnei <= doksnli AND prodels = 0 "
		+ "AND prokavkeyi = kavkeyi AND kavkvtkeyi = kvtkeyi AND kvtcltkeyi = :2";

	/**
	 * afl rows are matched on aflartkeyi and aflkavkeyi against the aez row.
	 */
	@JUnitSQL(params =
	{ "%A=*" , DOK_KEYS_PARAM + "=(1,2,3,4)" })
	private static final String SELECT_AFL_DEFAULT = ""
		+ "SELECT %A FROM afl, aez, pro, ( SELECT DISTINCT doksnei, doksnli, dokkatkeyi FROM dok WHERE dokkeyi IN " + DOK_KEYS_PARAM + " ) doks "
		+ "WHERE aflartkeyi = aezartkeyi AND aflkavkeyi = aezkavkeyi "
		+ "AND aezprokeyi = prokeyi AND aezkavkeyi = prokavkeyi "
		+ "AND prokatkeyi = dokkatkeyi AND prosnli >= doksnei AND prosnei <= doksnli AND prodels = 0 ";

	@JUnitSQL(params =
	{ "%A=*" , DOK_KEYS_PARAM + "=(1,2,3,4)", ":1i=1" })
	private static final String SELECT_AFL_CLUSTER = ""
		+ "SELECT %A FROM afl, aez, pro, kav, kvt, ( SELECT DISTINCT doksnei, doksnli, dokkatkeyi FROM dok WHERE dokkeyi IN " + DOK_KEYS_PARAM + " ) doks "
		+ "WHERE aflartkeyi = aezartkeyi AND aflkavkeyi = aezkavkeyi "
		+ "AND aezprokeyi = prokeyi AND aezkavkeyi = prokavkeyi "
		+ "AND prokatkeyi = dokkatkeyi AND prosnli >= doksnei AND prosnei <= doksnli AND prodels = 0 "
		+ "AND prokavkeyi = kavkeyi AND kavkvtkeyi = kvtkeyi AND kvtcltkeyi = :1";

	/**
	 * akz rows are matched on akzartkeyi and akzkavkeyi against the aez row.
	 */
	@JUnitSQL(params =
	{ "%A=*" , DOK_KEYS_PARAM + "=(1,2,3,4)" })
	private static final String SELECT_AKZ_DEFAULT = ""
		+ "SELECT %A FROM akz, aez, pro, ( SELECT DISTINCT doksnei, doksnli, dokkatkeyi FROM dok WHERE dokkeyi IN " + DOK_KEYS_PARAM + " ) doks "
		+ "WHERE akzartkeyi = aezartkeyi AND akzkavkeyi = aezkavkeyi "
		+ "AND aezprokeyi = prokeyi AND aezkavkeyi = prokavkeyi "
		+ "AND prokatkeyi = dokkatkeyi AND prosnli >= doksnei AND prosnei <= doksnli AND prodels = 0 ";

	@JUnitSQL(params =
	{ "%A=*" , DOK_KEYS_PARAM + "=(1,2,3,4)", ":1i=1" })
	private static final String SELECT_AKZ_CLUSTER = ""
		+ "SELECT %A FROM akz, aez, pro, kav, kvt, ( SELECT DISTINCT doksnei, doksnli, dokkatkeyi FROM dok WHERE dokkeyi IN " + DOK_KEYS_PARAM + " ) doks "
		+ "WHERE akzartkeyi = aezartkeyi AND akzkavkeyi = aezkavkeyi "
		+ "AND aezprokeyi = prokeyi AND aezkavkeyi = prokavkeyi "
		+ "AND prokatkeyi = dokkatkeyi AND prosnli >= doksnei AND prosnei <= doksnli AND prodels = 0 "
		+ "AND prokavkeyi = kavkeyi AND kavkvtkeyi = kvtkeyi AND kvtcltkeyi = :1";

	/**
	 * The only statement without a doks join: it reads the dok rows of the chunk directly.
	 */
	@JUnitSQL(params =
	{ "%A=*" , DOK_KEYS_PARAM + "=(1,2,3,4)" })
	private static final String SELECT_DOK_DEFAULT = ""
		+ "SELECT %A FROM dok WHERE dokkeyi IN " + DOK_KEYS_PARAM + "";

	/**
	 * Keeps only documents whose own dokkavkeyi leads through kav and kvt to the bound cluster
	 * key.
	 */
	@JUnitSQL(params =
	{ "%A=*" , DOK_KEYS_PARAM + "=(1,2,3,4)", ":1i=1" })
	private final static String SELECT_DOK_CLUSTER = ""
		+ "SELECT %A FROM dok, kav, kvt\n"
		+ "WHERE dokkeyi IN " + DOK_KEYS_PARAM + " "
		+ "AND dokkavkeyi = kavkeyi AND kavkvtkeyi = kvtkeyi AND kvtcltkeyi = :1";

	private <V extends DataSet> List<V> select(String sql, String[] inClauses, Class<V> clazz) throws ComoException
	{
		// Same as the four-argument form with nothing after the IN list.
		return select(sql, inClauses, "", clazz);
	}

	/**
	 * Runs one statement per IN clause, built as sqlBefore + inClause + sqlAfter, so sqlBefore
	 * must end where an IN list is expected. The first non-empty result becomes the accumulator
	 * and later chunks are appended to it; with no chunks an immutable empty list is returned.
	 */
	private <V extends DataSet> List<V> select(final String sqlBefore, final String[] inClauses, final String sqlAfter, Class<V> clazz) throws ComoException
	{
		List<V> result = Collections.emptyList();
		for (String inClause : inClauses)
		{
			final Query<V> query = new Query<>(sqlBefore + inClause + sqlAfter, clazz, this.sqlAcc);
			// Replacing an empty accumulator means an empty first chunk does not leave the result
			// stuck on that list.
			if (result.isEmpty())
			{
				result = query.list();
			}
			else
			{
				result.addAll(query.list());
			}
		}
		return result;
	}

	private List<ProData> getElements(final int elementKey) throws ComoException
	{
		// Matches on prokeyi alone, so rows of every kav key of that element are returned.
		final Query<ProData> query = new Query<>("SELECT %A FROM pro WHERE prokeyi = :1", ProData.class, this.sqlAcc);
		query.bind(0, elementKey);
		return query.list();
	}

	private List<PflData> getElementProperties(final int elementKey) throws ComoException
	{
		// Unlike the SELECT_PFL statements there is no pflvarkeyi filter; only the object key and
		// the Element owner type are checked.
		final Query<PflData> query = new Query<>("SELECT %A FROM pfl WHERE pflobjkeyi = :1 AND pfltyps = " + GenericPropertyOwnerEnum.Element.value, PflData.class, this.sqlAcc);
		query.bind(0, elementKey);
		return query.list();
	}

	private List<KomData> getComponents(final int elementKey) throws ComoException
	{
		// Matches on komprokeyi alone, with no komkavkeyi condition.
		final Query<KomData> query = new Query<>("SELECT %A FROM kom WHERE komprokeyi = :1", KomData.class, this.sqlAcc);
		query.bind(0, elementKey);
		return query.list();
	}

	/**
	 * Carries the thirteen lists one chunk produces into complete; complete may append to elements
	 * and always appends to additionalDepartments.
	 */
	private static record CompleteParam(List<DokData> documents, List<ProData> elements, List<PflData> proProperties,
		List<KomData> components, List<GkoData> zOrders, List<ThnData> thumbnails,
		List<AezData> elementArticleAssignments, List<ArtData> articles, List<PrsData> prices,
		List<OdzData> additionalDepartments, List<TczData> copyTexts, List<AflData> artProperties,
		List<AkzData> articleAssignments)
	{
	}

	/**
	 * Takes one chunk's lists, queries the tables keyed by those documents, templates and blobs,
	 * and returns every row in one list. Work done here is per chunk, so rows shared by documents
	 * of different chunks are fetched once per chunk.
	 */
	private List<DataSet> complete(CompleteParam param) throws ComoException
	{
		final List<BloKeyObj> blobKeys = new ArrayList<>();
		// Builds IN clauses from the documents' primary keys as (dokkeyi, dokkavkeyi) tuples, the
		// form the statements below compare against.
		String[] dokInClauses = SqlTools.getInClauses(DataSetHelper.getPrimaryKeyList(param.documents), new SqlTools.DataSetKeyDescriptor(DokKeyObj.class));
		final List<DpgData> pages = select("SELECT %A FROM dpg WHERE ( dpgdokkeyi, dpgkavkeyi ) IN ", dokInClauses, DpgData.class);
		final List<DvaData> layoutDocs = select("SELECT %A FROM dva, dok WHERE dvakeyi = dokdvakeyi AND ( dokkeyi, dokkavkeyi ) IN ", dokInClauses, DvaData.class);
		final List<DvfData> docVarFiles = select("SELECT %A FROM dvf, dok WHERE dvfdvakeyi = dokdvakeyi AND dvfkavkeyi = dokkavkeyi AND ( dokkeyi, dokkavkeyi ) IN ", dokInClauses, DvfData.class);
		final List<RfaData> adjustments = select("SELECT %A FROM rfa WHERE ( rfadokkeyi, rfakavkeyi ) IN ", dokInClauses, RfaData.class);
		// dve rows are looked up by dokkeyi alone, so a separate list of base keys is built.
		final IntArray documentBaseKeys = new IntArray();
		for (DokData dokData : param.documents)
		{
			documentBaseKeys.addUni(dokData.getDokkeyi());
		}
		// Only dve rows with dvelvls 0 or 1 are returned.
		final List<DveData> equivalences = select("SELECT %A FROM dve WHERE dvelvls IN ( 0, 1 ) AND dvedokkeyi IN ", SqlTools.getInClauses(documentBaseKeys), DveData.class);
		final IntArray templateKeys = new IntArray();
		for (DvaData dvaRow : layoutDocs)
		{
			// Each distinct dvavgbkeyi is queued once for the vgb query and once as a blob key, so
			// documents sharing a template add one key.
			if (!templateKeys.contains(dvaRow.getDvavgbkeyi()))
			{
				templateKeys.add(dvaRow.getDvavgbkeyi());
				blobKeys.add(new BloKeyObj(dvaRow.getDvavgbkeyi(), BlobTypeEnum.BLOB_VGBVGB.value, 0));
			}
		}
		final List<VgbData> templates = select("SELECT %A FROM vgb WHERE vgbkeyi IN ", SqlTools.getInClauses(templateKeys), VgbData.class);
		List<KorData> corrections = Collections.emptyList();
		if (this.loadCorrectionMarks)
		{
			// Only kor rows of the dva object type with korsdskeyi 0 or null are loaded.
			corrections = select("SELECT %A FROM kor, dok WHERE korobjkeyi = dokdvakeyi AND kortyps = " + LagoDbObjType.DBOBJTYPE_DVA.value + " AND (korsdskeyi = 0 OR korsdskeyi IS NULL) AND ( dokkeyi, dokkavkeyi ) IN ", dokInClauses, KorData.class);
		}
		List<PpzData> elementAssignmens = Collections.emptyList();
		if (this.loadForPageSwapping)
		{
			// The ppz query and the missing-key check both use the pro rows loaded so far.
			final List<ProKeyObj> elementKeys = DataSetHelper.getPrimaryKeyList(param.elements);
			String[] proInClauses = SqlTools.getInClauses(elementKeys, new SqlTools.DataSetKeyDescriptor(ProKeyObj.class));
			elementAssignmens = select("SELECT %A FROM ppz WHERE ( ppzprokeyi, ppzkavkeyi ) IN ", proInClauses, PpzData.class);
			final Set<ProKeyObj> lookUp = new HashSet<>(elementKeys);
			final Set<ProKeyObj> missing = new HashSet<>();
			for (PpzData ppzRow : elementAssignmens)
			{
				// A referenced element is identified by ppzsubkeyi with the ppz row's own kav key:
				// a row with sub key 7 and kav key 1, when only (5, 1) was loaded, adds (7, 1) to
				// missing.
				final ProKeyObj key = new ProKeyObj(ppzRow.getPpzsubkeyi(), ppzRow.getPpzkavkeyi());
				if (!lookUp.contains(key))
					missing.add(key);
			}
			if (!missing.isEmpty())
			{
				// One extra pass only: ppz rows of the elements fetched here are not followed
				// further.
				proInClauses = SqlTools.getInClauses(missing, new SqlTools.DataSetKeyDescriptor(ProKeyObj.class));
				param.elements.addAll(select("SELECT %A FROM pro WHERE ( prokeyi, prokavkeyi ) IN ", proInClauses, ProData.class));
			}
		}
		// Blob keys come only from the templates, so only template blobs are loaded.
		String[] bloInClauses = SqlTools.getInClauses(blobKeys, new SqlTools.DataSetKeyDescriptor(BloKeyObj.class));
		final List<BloData> blobs = select("SELECT %A FROM blo WHERE ( bloobjkeyi, blotyps, blokavkeyi ) IN ", bloInClauses, BloData.class);
		final List<DdaData> departmentAnnotations = select("SELECT %A FROM dda WHERE ( ddadokkeyi, ddakavkeyi ) IN ", dokInClauses, DdaData.class);
		// Each rfa row's key object becomes a TypedKey for the department lookup.
		final List<TypedKey> referenceObjectsKeys = adjustments.stream().map(rfa -> TypedKey.createKey(rfa.createKeyObj())).toList();
		final DepartmentAssignmentHandler depAssignmentHandler = new DepartmentAssignmentHandler(this.sqlAcc);
		// Appends to the list the load path built, which is why that list starts as a mutable
		// ArrayList.
		param.additionalDepartments.addAll(depAssignmentHandler.getAdditionalDepartments(referenceObjectsKeys));
		// The summed size is only an initial capacity; the list grows if more rows are added.
		final List<DataSet> result = new ArrayList<>(param.documents.size() + pages.size() + layoutDocs.size() + docVarFiles.size() + templates.size() + adjustments.size() + equivalences.size() + param.elements.size() + param.proProperties.size() + param.components.size() + param.zOrders.size() + param.thumbnails.size() + corrections.size() + elementAssignmens.size() + blobs.size() + param.copyTexts.size() + departmentAnnotations.size() + param.additionalDepartments.size() + param.elementArticleAssignments.size() + param.articles.size() + param.artProperties.size() + param.articleAssignments.size());
		// Documents come first, then the tables in the order below; that order is the order of
		// rows in the returned list.
		result.addAll(param.documents);
		result.addAll(pages);
		result.addAll(layoutDocs);
		result.addAll(docVarFiles);
		result.addAll(templates);
		result.addAll(adjustments);
		result.addAll(equivalences);
		result.addAll(param.elements);
		result.addAll(param.proProperties);
		result.addAll(param.components);
		result.addAll(param.zOrders);
		result.addAll(param.thumbnails);
		result.addAll(corrections);
		result.addAll(elementAssignmens);
		result.addAll(blobs);
		result.addAll(param.copyTexts);
		result.addAll(departmentAnnotations);
		result.addAll(param.additionalDepartments);
		result.addAll(param.elementArticleAssignments);
		result.addAll(param.articles);
		result.addAll(param.prices);
		result.addAll(param.artProperties);
		result.addAll(param.articleAssignments);
		return result;
	}
}
