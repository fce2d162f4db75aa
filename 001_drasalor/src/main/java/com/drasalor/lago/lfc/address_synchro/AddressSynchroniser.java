package com.drasalor.lago.lfc.address_synchro;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.misc.KeyMapper;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.article.PhysicalArticleEraser;
import com.drasalor.lago.lfc.article.copy.ArticleArrayCopier;
import com.drasalor.lago.lfc.article.copy.ArticleChangeLog;
import com.drasalor.lago.lfc.article.copy.ArticleCopySettings;
import com.drasalor.lago.lfc.compression.DocumentCompressor;
import com.drasalor.lago.lfc.copy.CopyMode;
import com.drasalor.lago.lfc.copy.MenuFieldMapper;
import com.drasalor.lago.lfc.copy.mapping.CopyMap;
import com.drasalor.lago.lfc.element.PhysicalElementEraser;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.property.generic.GenericPropertyScopeCopier;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.tools.ArticleInfoAccessor;
import com.drasalor.lago.lfc.tools.CatalogInfoAccessor;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.GkoData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.LfsloginData;
import com.drasalor.lago.model.datasets.PflKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.ThnData;
import com.drasalor.lago.model.enums.BlobTypeEnum;
import com.drasalor.lago.model.enums.GenericPropertyMasterEnum;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;
import com.drasalor.lago.model.enums.ThumbtypEnum;
import com.drasalor.lago.resources.enums.AddressSynchroResId;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Synchronises the elements, articles and article assignments of a project with the layout derived
 * from its base project. Each call to synchronise reloads the config and resets the statistics.
 */
public class AddressSynchroniser
{
	private IMasterDataAccessor masterDataAccessor;
	private AddressSynchroConfig addressSynchroConfig;
	private CatalogInfoAccessor catalogInfoAccessor;
	private LfsloginData lfsLogin;
	private SQLAccess sqlAcc;
	private boolean doEleProperties;
	private int proIns;
	private int proDel;
	private int proUpd;
	private int aezIns;
	private int aezDel;
	private final Locale locale;

	public AddressSynchroniser(IMasterDataAccessor _masterDataAccessor,
		LfsloginData _lfsLogin, SQLAccess _sqlAcc, Locale _locale)
	{
		if (_masterDataAccessor == null)
			throw new IllegalArgumentException(
				"MasterDataAccessor must not be null");
		if (_lfsLogin == null)
			throw new IllegalArgumentException("LfsLoginData must not be null");
		if (_sqlAcc == null)
			throw new IllegalArgumentException("Database cursor must not be null");
		if (_locale == null)
			throw new IllegalArgumentException("Locale must not be null");
		masterDataAccessor = _masterDataAccessor;
		lfsLogin = _lfsLogin;

		catalogInfoAccessor = new CatalogInfoAccessor(_sqlAcc);
		sqlAcc = _sqlAcc;
		locale = _locale;
		doEleProperties = false;
	}

	/**
	 * Adds missing articles to the new project
	 * 
	 * @param oldMarketAddressModel
	 * @param newMarketAddressModel
	 * @return number of added articles
	 * @throws ComoException
	 */
	private int addArticles(MarketAddressModel oldMarketAddressModel,
		MarketAddressModel newMarketAddressModel) throws ComoException
	{
		int copyCount = 0;
		// Articles in new project present but missing in old project
		List<ArtKeyObj> missArtList = newMarketAddressModel.getMissingArticles(oldMarketAddressModel);
		if (!missArtList.isEmpty())
		{
			/*
			 * Copy missing articles
			 */
			ArticleInfoAccessor articleInfoAccessor = new ArticleInfoAccessor(
				sqlAcc, catalogInfoAccessor);
			CopyMap<ArtKeyObj> artCopyMap = new CopyMap<ArtKeyObj>();
			ArticleCopySettings articleCopySettings = new ArticleCopySettings(CopyMode.DUPLICATE);
			// Article links and image assignments are not copied with the duplicated articles.
			articleCopySettings.copyArticleLinks = false;
			articleCopySettings.copyImageAssignments = false;
			for (ArtKeyObj destArtKey : missArtList)
				// Map source article to destination article
				artCopyMap.add(
					newMarketAddressModel.getSourceArtKey(destArtKey.getArtkeyi()),
					destArtKey);

			ArticleArrayCopier articleArrayCopier = new ArticleArrayCopier(
				sqlAcc, masterDataAccessor, catalogInfoAccessor, articleInfoAccessor,
				null);

			ArticleChangeLog articleChangeLog = articleArrayCopier.copy(
				articleCopySettings, artCopyMap);
			// The count comes from the new article keys in the change log.
			copyCount = articleChangeLog.getNewArtKeys().size();
		}
		return copyCount;
	}

	/**
	 * Delete articles in old project missing in new project
	 * 
	 * @param oldMarketAddressModel
	 * @param newMarketAddressModel
	 * @return number of deleted articles
	 * @throws ComoException
	 */
	private int delArticles(MarketAddressModel oldMarketAddressModel,
		MarketAddressModel newMarketAddressModel) throws ComoException
	{
		// Articles in old project present but missed in new project
		List<ArtKeyObj> delArtList = oldMarketAddressModel.getMissingArticles(newMarketAddressModel);
		if (!delArtList.isEmpty())
		{
			PhysicalArticleEraser articleEraser = new PhysicalArticleEraser(sqlAcc);
			articleEraser.eraseVariant(delArtList);
		}
		// Returns the number of articles requested for erasure.
		return delArtList.size();
	}

	/**
	 * Creates a new element and assigns it to the project
	 * 
	 * @param srcProKey
	 *           source element variant to copy
	 * @param destKavArr
	 *           variants to assign
	 * @param katKey
	 * @param pageFrom
	 * @param pageTo
	 * @param fromBase
	 *           true: element is from base project
	 * @throws ComoException
	 */
	private void createElement(ProKeyObj srcProKey, IntArray destKavArr,
		int katKey, int pageFrom, int pageTo, boolean fromBase) throws ComoException
	{
		ProData proData = new ProData();
		KeyMapper komKeyMapper = new KeyMapper();
		boolean hasComps = false;
		boolean inTransact = false;
		// Determine source element
		proData.setProkeyi(srcProKey.getProkeyi());
		proData.setProkavkeyi(srcProKey.getProkavkeyi());
		if (!DataHandler.selRow(proData, sqlAcc))
		{
			// Source element not found
			throw new IllegalArgumentException("Unknown element key");
		}
		if (fromBase)
		{
			// Preset new pro
			proData.setProkeyi(0);
			proData.setProkatkeyi(katKey);
			proData.setProrafkeyi(0);
			proData.setProkopi(srcProKey.getProkeyi());
			proData.setProsnei(pageFrom);
			proData.setProsnli(pageTo);
			proData.setProdels((short) 0);
			proData.setPropfgs((short) 0);
			proData.setProtyps((short) 0);
		}
		// These values apply to copies from both the base project and another project.
		proData.setProvnrs((short) 1);
		proData.setProunjkeyi(0);
		proData.setProimpc("");
		try
		{
			// Create the new element
			if (!sqlAcc.isInTransaction())
			{
				sqlAcc.beginWork();
				inTransact = true;
			}
			// The new project gets pro rows (one for each variant)
			for (int idx = 0; idx < destKavArr.size(); idx++)
			{
				proData.setProkavkeyi(destKavArr.get(idx));
				// New key only for the first row; further variants share it
				DataHandler.insRow(proData, sqlAcc, fromBase && idx == 0);
				++proIns;
			}
			// Copy element properties
			if (doEleProperties)
			{
				PflKeyObj srcPflKeyObj = new PflKeyObj(srcProKey.getProkeyi(),
					GenericPropertyOwnerEnum.Element.value, srcProKey.getProkavkeyi(),
					0, 0);
				// The target uses the key of the inserted rows. Its variant is set per destination
				// variant in the loop below.
				PflKeyObj targetPflKeyObj = new PflKeyObj(proData.getProkeyi(),
					GenericPropertyOwnerEnum.Element.value, 0, 0, 0);
				GenericPropertyScopeCopier genericPropertyScopeCopier = new GenericPropertyScopeCopier(
					sqlAcc, masterDataAccessor, catalogInfoAccessor,
					new MenuFieldMapper(sqlAcc, masterDataAccessor));
				for (int vIdx = 0; vIdx < destKavArr.size(); vIdx++)
				{
					targetPflKeyObj.setPflvarkeyi(destKavArr.get(vIdx));
					genericPropertyScopeCopier.copy(srcPflKeyObj, targetPflKeyObj,
						addressSynchroConfig.getEtyKey());
				}
			}

			String sqlWhere;
			if (fromBase)
				// Element comes from base project: include base variant rows
				sqlWhere = "WHERE komprokeyi = :1 AND ( komkavkeyi = 0 OR komkavkeyi = :2 )";
			else
				// Element comes from other project
				sqlWhere = "WHERE komprokeyi = :1 AND komkavkeyi = :2";
			// Copy KOM rows
			Query<KomData> proKomQuery = new Query<KomData>("SELECT %A FROM %T "
				+ sqlWhere, KomData.class, sqlAcc);
			proKomQuery.bind(0, srcProKey.getProkeyi()).bind(1,
				srcProKey.getProkavkeyi());
			List<KomData> komList = proKomQuery.list();
			for (int kIdx = 0; kIdx < komList.size(); kIdx++)
			{
				hasComps = true;
				KomData komData = komList.get(kIdx);
				int oldKomKey = komData.getKomkeyi();
				if (fromBase)
				{
					// Preset new kom
					komData.setKomkeyi(0);
					komData.setKomkopi(oldKomKey);
					// The source variant is saved in komkaci here, before the loop below
					// overwrites komkavkeyi with each destination variant.
					komData.setKomkaci(komData.getKomkavkeyi());
					komData.setKomdokkeyi(0);
					komData.setKomplas((short) 0);
				}
				komData.setKomunjkeyi(0);
				komData.setKomimpc("");
				komData.setKomvnrs((short) 1);
				if (komData.getKomkavkeyi() != 0)
				{
					for (int vIdx = 0; vIdx < destKavArr.size(); vIdx++)
					{
						// Insert row for all variants
						komData.setKomkavkeyi(destKavArr.get(vIdx));
						// With fromBase the key was reset to 0, so only the first variant asks for
						// a new key. Later variants reuse the key the row then holds. Without
						// fromBase the source component key is kept and only the variant changes.
						DataHandler.insRow(komData, sqlAcc, komData.getKomkeyi() == 0);
					}
				} else
					// Base variant
					DataHandler.insRow(komData, sqlAcc, fromBase);
				// Only changed keys are mapped, so in the non-base case the map stays empty. BLO
				// and THN rows then keep their original object key.
				if (oldKomKey != komData.getKomkeyi())
					// Remember new component key
					komKeyMapper.add(oldKomKey, komData.getKomkeyi());
			}

			/*
			 * Copy BLO and THN rows
			 */
			if (hasComps)
			{
				// Read all blob rows (for all variants)
				Query<BloData> proBloQuery = new Query<BloData>(
					"SELECT %A FROM %T WHERE ( bloobjkeyi, blotyps, blokavkeyi ) IN ( SELECT komkeyi, "
						+ BlobTypeEnum.BLOB_KOMKOM.value
						+ ", komkavkeyi FROM kom " + sqlWhere + " )",
					BloData.class, sqlAcc);
				proBloQuery.bind(0, srcProKey.getProkeyi()).bind(1,
					srcProKey.getProkavkeyi());
				List<BloData> bloList = proBloQuery.list();
				for (int bIdx = 0; bIdx < bloList.size(); bIdx++)
				{
					BloData bloData = bloList.get(bIdx);
					Integer destKom = komKeyMapper.map(bloData.getBloobjkeyi());
					if (destKom != null)
						bloData.setBloobjkeyi(destKom);
					// Rows of variant 0 are inserted once. Rows of a real variant are inserted
					// once per destination variant, so two target variants give two rows.
					if (bloData.getBlokavkeyi() != 0)
					{
						for (int vIdx = 0; vIdx < destKavArr.size(); vIdx++)
						{
							bloData.setBlokavkeyi(destKavArr.get(vIdx));
							DataHandler.insRow(bloData, sqlAcc, false);
						}
					} else
						DataHandler.insRow(bloData, sqlAcc, false);
				}

				// Read all thumbnail rows (for all variants)
				Query<ThnData> proThnQuery = new Query<ThnData>(
					"SELECT %A FROM %T WHERE ( thnobjkeyi, thntyps, thnkavkeyi ) IN ( SELECT komkeyi, "
						+ ThumbtypEnum.THN_KOM.value + ", komkavkeyi FROM kom " + sqlWhere
						+ " )", ThnData.class, sqlAcc);
				proThnQuery.bind(0, srcProKey.getProkeyi()).bind(1,
					srcProKey.getProkavkeyi());
				List<ThnData> thnList = proThnQuery.list();
				for (int bIdx = 0; bIdx < thnList.size(); bIdx++)
				{
					ThnData thnData = thnList.get(bIdx);
					Integer destKom = komKeyMapper.map(thnData.getThnobjkeyi());
					if (destKom != null)
						thnData.setThnobjkeyi(destKom);
					if (thnData.getThnkavkeyi() != 0)
					{
						for (int vIdx = 0; vIdx < destKavArr.size(); vIdx++)
						{
							thnData.setThnkavkeyi(destKavArr.get(vIdx));
							DataHandler.insRow(thnData, sqlAcc, false);
						}
					} else
						DataHandler.insRow(thnData, sqlAcc, false);
				}
			}

			/*
			 * Copy GKO when element is from project
			 */
			if (hasComps && !fromBase)
			{
				// Copy linking rows (for all variants)
				Query<GkoData> proGkoQuery = new Query<GkoData>(
					"SELECT %A FROM %T WHERE gkokomkeyi IN ( SELECT komkeyi FROM kom WHERE komprokeyi = :1 ) "
						+ "AND gkokavkeyi = :2", GkoData.class, sqlAcc);
				proGkoQuery.bind(0, srcProKey.getProkeyi()).bind(1,
					srcProKey.getProkavkeyi());
				List<GkoData> gkoList = proGkoQuery.list();
				for (int gIdx = 0; gIdx < gkoList.size(); gIdx++)
				{
					GkoData gkoData = gkoList.get(gIdx);
					for (int vIdx = 0; vIdx < destKavArr.size(); vIdx++)
					{
						gkoData.setGkokavkeyi(destKavArr.get(vIdx));
						DataHandler.insRow(gkoData, sqlAcc, false);
					}
				}
			}
			// Commit and rollback are left to the caller when the method joined a transaction that
			// was already open. Only a transaction begun here is committed here, or rolled back in
			// the finally block if any insert or copy throws.
			if (inTransact)
			{
				sqlAcc.commit();
				inTransact = false;
			}
		} finally
		{
			if (inTransact)
				sqlAcc.rollBack();
		}
	}

	/**
	 * Adds or deletes variants to/from existing elements
	 * 
	 * @param oldMarketAddressModel
	 * @param newMarketAddressModel
	 * @param matchMap
	 *           matched elements: key to new market address -> value: key to
	 *           old address
	 * @throws ComoException
	 */
	private void matchElements(MarketAddressModel oldMarketAddressModel,
		MarketAddressModel newMarketAddressModel, Map<Integer, Integer> matchMap)
		throws ComoException
	{
		/**
		 * Found duplicate and variants missed in new project
		 */
		List<ProKeyObj> proDelList = new ArrayList<ProKeyObj>();

		// Update found elements and add/delete variants
		for (Map.Entry<Integer, Integer> entry : matchMap.entrySet())
		{
			Integer newProKey = entry.getKey();
			Integer oldProKey = entry.getValue();
			if (newMarketAddressModel.getElePageFrom(newProKey.intValue()) != oldMarketAddressModel.getElePageFrom(oldProKey.intValue())
				|| newMarketAddressModel.getElePageTo(newProKey.intValue()) != oldMarketAddressModel.getElePageTo(oldProKey.intValue()))
			{
				// Update start and end page
				sqlAcc.compile("UPDATE pro SET prosnei = :2, prosnli = :3 WHERE prokeyi = :1");
				sqlAcc.bind(0, oldProKey.intValue());
				sqlAcc.bind(1,
					newMarketAddressModel.getElePageFrom(newProKey.intValue()));
				sqlAcc.bind(2,
					newMarketAddressModel.getElePageTo(newProKey.intValue()));
				sqlAcc.execute();
				// A negative count is read as unknown and counted as one updated row.
				if (sqlAcc.getCount() >= 0)
					proUpd += sqlAcc.getCount();
				else
					++proUpd;
				// Newly positioned?
				sqlAcc.compile("UPDATE kom SET komdokkeyi = 0 "
					+ " WHERE komprokeyi = :1 AND komplas = 1");
				sqlAcc.bind(0, oldProKey.intValue());
				sqlAcc.execute();
			}
			// Variants new in project
			IntArray newKavKeys = newMarketAddressModel.getEleKavKeys(newProKey);
			// Variants present in old element
			IntArray oldKavKeys = oldMarketAddressModel.getEleKavKeys(oldProKey);
			// Add missing variants to old element
			IntArray missKavs = oldMarketAddressModel.getMissingVariants(
				oldProKey, newKavKeys);
			if (!missKavs.isEmpty())
			{
				// Add new variants to old element
				createElement(new ProKeyObj(oldProKey.intValue(), oldKavKeys.get(0)),
					missKavs, 0, 0, 0, false);
			}
			// Delete obsolete variants
			IntArray delKavs = newMarketAddressModel.getMissingVariants(
				newProKey, oldKavKeys);
			for (int vIdx = 0; vIdx < delKavs.size(); vIdx++)
				proDelList.add(new ProKeyObj(oldProKey.intValue(), delKavs.get(vIdx)));
		}
		// Add duplicates
		proDelList.addAll(oldMarketAddressModel.getDupliProList());
		if (!proDelList.isEmpty())
		{
			// Delete duplicates and obsolete variants
			PhysicalElementEraser elementEraser = new PhysicalElementEraser(
				sqlAcc);
			proDel += elementEraser.erase(proDelList, false).size();
		}
	}

	/**
	 * Compress documents which have no KOM anymore or not visible
	 * 
	 * @param dokKeys
	 * @throws ComoException
	 */
	private void compressDocuments(IntArray dokKeys) throws ComoException
	{
		List<DokKeyObj> dokKeyList = new ArrayList<DokKeyObj>();
		// The keys may be split into several IN lists, so one query runs per list. Each document
		// yields one key object, holding its smallest variant.
		String[] dokInList = SqlTools.getInClauses(dokKeys);
		try
		{
			for (int idx = 0; idx < dokInList.length; idx++)
			{
				sqlAcc.compile("SELECT dokkeyi, min( dokkavkeyi ) FROM dok WHERE dokkeyi IN "
					+ dokInList[idx] + " GROUP BY dokkeyi");
				sqlAcc.execute();
				while (sqlAcc.fetch())
				{
					DokKeyObj dokKeyObj = new DokKeyObj();
					DataHandler.getRow(dokKeyObj, sqlAcc, 0);
					dokKeyList.add(dokKeyObj);
				}
			}
		} finally
		{
			// Runs even if compile or fetch throws, so the cursor is always released.
			sqlAcc.endSelect();
		}
		DocumentCompressor compressor = new DocumentCompressor(sqlAcc,
			lfsLogin, "<AddressSynchro>");
		compressor.compress(dokKeyList.toArray(new DokKeyObj[dokKeyList.size()]),
			true);
	}

	/**
	 * Add elements found in new project but unmapped -> missing in old project
	 * 
	 * @param newMarketAddressModel
	 * @param matchMap
	 * @param katKey
	 * @throws ComoException
	 */
	private void addElements(MarketAddressModel newMarketAddressModel,
		Map<Integer, Integer> matchMap, int katKey) throws ComoException
	{
		IntArray missElements = newMarketAddressModel.getUnmappedElements(matchMap);
		for (int idx = 0; idx < missElements.size(); idx++)
		{
			int dummyPro = missElements.get(idx);
			// Every unmapped element is copied from the same source element of the new model, each
			// with its own variants and page range.
			createElement(newMarketAddressModel.getSrcProKeyObj(),
				newMarketAddressModel.getEleKavKeys(dummyPro), katKey,
				newMarketAddressModel.getElePageFrom(dummyPro),
				newMarketAddressModel.getElePageTo(dummyPro), true);
		}
	}

	/**
	 * Unpublicize project objects, delete AEZ and compress
	 * 
	 * @param katKey
	 * @param dokKeys
	 * @throws ComoException
	 */
	private void prepareProject(int katKey, IntArray dokKeys)
		throws ComoException
	{
		/*
		 * Unpublicize elements
		 */
		sqlAcc.compile("UPDATE /*+ INDEX(pro pro_i2) */ pro SET prodels = 0 "
			+ "WHERE prokatkeyi = :1 AND proetykeyi = :2 AND prodels <> 0");
		sqlAcc.bind(0, katKey);
		sqlAcc.bind(1, addressSynchroConfig.getEtyKey());
		sqlAcc.execute();

		/*
		 * Unpublicize article variants
		 */
		sqlAcc.compile("UPDATE art SET artdels = 0 "
			+ "WHERE artkavkeyi IN ( SELECT /*+ INDEX(kav kav_i2) */ kavkeyi FROM kav "
			+ "WHERE kavkatkeyi = :1 ) AND artatykeyi = :2 AND artdels <> 0");
		sqlAcc.bind(0, katKey);
		sqlAcc.bind(1, addressSynchroConfig.getAtyKey());
		sqlAcc.execute();

		/*
		 * Delete all AEZ assignments to articles
		 */
		sqlAcc.compile("DELETE FROM aez WHERE ( aezartkeyi, aezkavkeyi ) "
			+ "IN ( SELECT /*+ Ordered INDEX(kav kav_i2) INDEX(art artkavkeyi_FK) */ artkeyi, "
			+ "artkavkeyi FROM kav, art WHERE kavkatkeyi = :1 AND artkavkeyi = kavkeyi AND artatykeyi = :2 )");
		sqlAcc.bind(0, katKey);
		sqlAcc.bind(1, addressSynchroConfig.getAtyKey());
		sqlAcc.execute();
		// aezDel keeps its reset value of 0 when the count is unknown.
		if (sqlAcc.getCount() >= 0)
			aezDel = sqlAcc.getCount();

		// This rereads the count of the same DELETE. A negative (unknown) count also triggers
		// compression; zero deleted rows skips it.
		if (sqlAcc.getCount() != 0)
			compressDocuments(dokKeys);
	}

	/**
	 * Delete unmapped elements found in old project -> not present in new project
	 * 
	 * @param oldMarketAddressModel
	 * @param matchMap
	 * @throws ComoException
	 */
	private void deleteElements(MarketAddressModel oldMarketAddressModel,
		Map<Integer, Integer> matchMap) throws ComoException
	{
		IntArray delElements = oldMarketAddressModel.getUnmappedElements(matchMap);
		PhysicalElementEraser elementEraser = new PhysicalElementEraser(sqlAcc);
		// Runs after addElements; the unmapped elements of the old model are erased, and the
		// erased count is added to proDel.
		proDel += elementEraser.erase(delElements).size();
	}

	/**
	 * Synchronize elements new project
	 * 
	 * @param oldMarketAddressModel
	 * @param newMarketAddressModel
	 * @param katKey
	 * @throws ComoException
	 */
	private void synchElements(MarketAddressModel oldMarketAddressModel,
		MarketAddressModel newMarketAddressModel, int katKey)
		throws ComoException
	{
		// Identify matching elements
		Map<Integer, Integer> matchMap = newMarketAddressModel.calcMatchingElements(oldMarketAddressModel);

		if (!matchMap.isEmpty())
			matchElements(oldMarketAddressModel, newMarketAddressModel, matchMap);

		addElements(newMarketAddressModel, matchMap, katKey);

		deleteElements(oldMarketAddressModel, matchMap);

		// All AEZ rows of the project were deleted in prepareProject. This rebuilds them from the
		// final pro and art rows, stamped with the database date.
		Date curDate = sqlAcc.getCurrentDate();
		// Assign all project articles to the project elements of their variant
		sqlAcc.compile("INSERT INTO aez ( aezprokeyi, aezkavkeyi, aezartkeyi, aezdlad ) "
			+ "SELECT /*+ Ordered INDEX(pro pro_i2) INDEX(art artkavkeyi_FK) */ prokeyi, prokavkeyi, "
			+ "artkeyi, :4 FROM pro, art WHERE prokatkeyi = :1 AND proetykeyi = :2 AND "
			+ "artkavkeyi = prokavkeyi AND artatykeyi = :3");
		sqlAcc.bind(0, katKey);
		sqlAcc.bind(1, addressSynchroConfig.getEtyKey());
		sqlAcc.bind(2, addressSynchroConfig.getAtyKey());
		sqlAcc.bind(3, curDate);
		sqlAcc.execute();
		// A zero or unknown count leaves aezIns at 0.
		if (sqlAcc.getCount() > 0)
			aezIns = sqlAcc.getCount();
	}

	private int findBaseProject(int ktyKey) throws ComoException
	{
		int baseKatKey = 0;
		StringBuilder cmdBuilder = new StringBuilder(
			"SELECT katkeyi FROM kat WHERE katktykeyi = :1 AND ");
		ResourceMgr resMgr = ResourceMgr.getInstance(locale);
		// The base project is selected by a configured field being equal to a configured text
		// value.
		cmdBuilder.append(addressSynchroConfig.getBaseKatField());
		cmdBuilder.append(" = '");
		cmdBuilder.append(addressSynchroConfig.getBaseKatValue());
		cmdBuilder.append("'");
		try
		{
			sqlAcc.compile(cmdBuilder.toString());
			sqlAcc.bind(0, ktyKey);
			sqlAcc.execute();
			while (sqlAcc.fetch())
			{
				// A second matching row fails the run, so exactly one base project must exist. A
				// key of 0 also counts as not found below.
				if (baseKatKey != 0)
					throw new ComoException(
						resMgr.getText(AddressSynchroResId.ErrDuplicateBaseProject),
						ErrorType.PRECONDITION_FAILED);
				baseKatKey = sqlAcc.getLongValue(0);
			}
		} finally
		{
			sqlAcc.endSelect();
		}
		if (baseKatKey == 0)
			throw new ComoException(
				resMgr.getText(AddressSynchroResId.ErrMissingBaseProject),
				ErrorType.PRECONDITION_FAILED);
		return baseKatKey;
	}

	private void checkEleProperties() throws ComoException
	{
		doEleProperties = false;
		try
		{
			sqlAcc.compile("SELECT pozptykeyi FROM poz WHERE pozobjkeyi = :1 AND pozmtys = "
				+ GenericPropertyMasterEnum.ElementType.value);
			sqlAcc.bind(0, addressSynchroConfig.getEtyKey());
			sqlAcc.execute();
			// Element properties are copied only when at least one property is assigned to the
			// configured element type.
			if (sqlAcc.fetch())
				doEleProperties = true;
		} finally
		{
			sqlAcc.endSelect();
		}
	}

	/**
	 * 
	 * @param katKeyObj
	 *           project to synchronise
	 * @return synchronisation statistics
	 * @throws ComoException
	 */
	public AddressSynchroniseStatistics synchronise(KatKeyObj katKeyObj)
		throws ComoException
	{
		ResourceMgr resMgr = ResourceMgr.getInstance(locale);
		// The catalog is registered first so that getCatalogType and later accessor lookups can
		// resolve it.
		catalogInfoAccessor.add(new KatKeyObj[] { katKeyObj });
		// Read address synchro config
		addressSynchroConfig = AddressSynchroConfig.readAddressSynchroConfig(
			sqlAcc, masterDataAccessor, locale);
		// Must follow reading the config, which supplies the element type key. The private methods
		// rely on the config set in this call.
		checkEleProperties();
		KtyKeyObj ktyKeyObj = catalogInfoAccessor.getCatalogType(katKeyObj);
		AddressBaseCatalogInfo addressBaseCatalogInfo = AddressBaseCatalogInfo.loadAddressBaseCatalogInfo(sqlAcc, findBaseProject(ktyKeyObj.getKtykeyi()), katKeyObj.getKatkeyi(),
				addressSynchroConfig, locale);
		// Load catalog setup for process
		AddressCatalogInfo addressCatalogInfo = AddressCatalogInfo.loadAddressCatalogInfo(sqlAcc, katKeyObj.getKatkeyi(), addressSynchroConfig, locale);
		// Load existing market address data model
		MarketAddressModel oldMarketAddressModel = MarketAddressModel.loadMarketAddressModel(
			sqlAcc, katKeyObj.getKatkeyi(), addressSynchroConfig);
		// Create new market address model from base article layout
		MarketAddressModel newMarketAddressModel = MarketAddressModel.createMarketAddressModel(
			sqlAcc, katKeyObj.getKatkeyi(), addressBaseCatalogInfo, addressCatalogInfo);
		// Issue error if articles are missing in base article layout
		IntArray missArr = newMarketAddressModel.getKvtArtMiss();
		if (!missArr.isEmpty())
		{
			Map<Integer, String> kvtBezMap = new HashMap<Integer, String>();
			sqlAcc.compile("SELECT kvtkeyi, kvtbezc FROM kvt WHERE kvtktykeyi = :1");
			sqlAcc.bind(0, ktyKeyObj.getKtykeyi());
			try
			{
				sqlAcc.execute();
				while (sqlAcc.fetch())
					kvtBezMap.put(
						Integer.valueOf(sqlAcc.getLongValue(0)), sqlAcc.getStringValue(1));
			} finally
			{
				sqlAcc.endSelect();
			}
			StringBuilder stringBuilder = new StringBuilder(resMgr.getText(AddressSynchroResId.ErrMissingBaseArticle));
			for (int idx = 0; idx < missArr.size(); idx++)
			{
				if (idx > 0)
					stringBuilder.append(", ");
				// A key without a kvt row appends the text "null".
				stringBuilder.append(kvtBezMap.get(Integer.valueOf(missArr.get(idx))));
			}
			throw new ComoException(stringBuilder.toString(),
				ErrorType.PRECONDITION_FAILED);
		}
		AddressSynchroniseStatistics statistics = new AddressSynchroniseStatistics();
		// The counters are instance fields filled by the private methods. They are reset per run
		// so repeated calls do not add up.
		proIns = proDel = proUpd = aezIns = aezDel = 0;
		// Unpublicize project objects, delete AEZ and compress
		prepareProject(katKeyObj.getKatkeyi(), addressCatalogInfo.getDokKeys());
		// Add articles missing in old project
		statistics.setArtCopied(addArticles(oldMarketAddressModel,
			newMarketAddressModel));
		// Delete articles found in old project but not in new project
		statistics.setArtDeleted(delArticles(oldMarketAddressModel,
			newMarketAddressModel));
		// Synchronize elements
		synchElements(oldMarketAddressModel, newMarketAddressModel,
			katKeyObj.getKatkeyi());

		// Documents are compressed again after the elements and components have changed.
		compressDocuments(addressCatalogInfo.getDokKeys());
		statistics.setProCopied(proIns);
		statistics.setProDeleted(proDel);
		statistics.setProUpdated(proUpd);
		statistics.setAezCreated(aezIns);
		statistics.setAezDeleted(aezDel);
		return statistics;
	}
}
