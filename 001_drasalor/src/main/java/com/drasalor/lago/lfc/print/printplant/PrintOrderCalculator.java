/*
 * Plans print-plant page assignments for one kdr or for every kdr of a kat, either storing the
 * result or only collecting consistency errors. loadKatBasics comes first: it resets the per-kat
 * state, checks that level-1 dve rows exist, may create color dve rows, and loads document page
 * counts and equivalences. Next the pav paginas are read into paginaHash. Then a vdz query feeds
 * fetchVdzData, which hands each row and its document pages to the matching PrintPlantData.
 * calculate ends in calcAndSave, which writes vdz and kdr rows. check runs the same path with
 * checkOnly set. fetchPaginas and fetchVdzData read from the SQLAccess cursor, so the caller must
 * compile, bind and execute the query before calling them.
 */
package com.drasalor.lago.lfc.print.printplant;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.misc.KeyMapper;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.CMHash;
import com.drasalor.common.tools.types.CMHashable;
import com.drasalor.common.tools.types.ConditionEnum;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.kaufland.document.KLPriceChangeEquiSource;
import com.drasalor.lago.lfc.centralconfig.CentralConfigDefs;
import com.drasalor.lago.lfc.centralconfig.CustomerName;
import com.drasalor.lago.lfc.channel.ChannelLoader;
import com.drasalor.lago.lfc.compression.ColorVariantCalculator;
import com.drasalor.lago.lfc.compression.IEquivalenceSource;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.print.resource.PrintPlantResource;
import com.drasalor.lago.model.datasets.ChaData;
import com.drasalor.lago.model.datasets.ChzData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DveData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KdrData;
import com.drasalor.lago.model.datasets.KdrKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PagData;
import com.drasalor.lago.model.datasets.VdzData;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.ResourceBundle;

/**
 * Each public entry point refills the shared fields below, so one call's results are replaced by
 * the next call on the same instance.
 */
public class PrintOrderCalculator {
	
	private SQLAccess sqlAcc;
	/**
	 * When present, loadKatBasics only finds a kat whose default pav belongs to this channel.
	 * fetchPaginas also skips pag rows whose document is not assigned to it.
	 */
	private final Optional<ChaData> targetChannel;
	private final IMasterDataAccessor masterDataAccessor;
	/**
	 * When true, precondition failures are added to errors instead of thrown. Level-2 creation,
	 * equivalence loading, page assignment and saving are skipped.
	 */
	private boolean checkOnly;
	/**
	 * Set from a nonzero katlf1i. fetchVdzData then pairs each front page with a page taken from
	 * the back of the pagina.
	 */
	private boolean halfFormat;
	private String katName;
	/**
	 * Is zeroed when the kat has more than one pav. A nonzero value makes kdr-level calls load
	 * kat-wide paginas, and it also replaces a zero pav key in vdz rows.
	 */
	private int defPavKey;
	/**
	 * Keyed by kdr key: fetchVdzData looks entries up with vdzkdrkeyi.
	 */
	private CMHash<PrintPlantData> printPlantHash;
	/**
	 * Keyed by dok key: loadEquivalence compares hashCode with dvedokkeyi, and fetchVdzData looks
	 * entries up by dok key.
	 */
	private CMHash<DokEquivalence> eqivalenceHash;
	private CMHash<KLPaginaVariant> paginaHash;
	/**
	 * Maps each dok key of the kat to its page count, doksnli - doksnei + 1.
	 */
	private KeyMapper dokPageMap;
	
	/**
	 * Row buffers reused for every select. kdrData also holds the kdr loaded by the kdr-level
	 * entry points.
	 */
	private KdrData kdrData;
	private VdzData vdzData;

	private ResourceBundle errorResource;
	private List<String> errors;

	/**
	 * One pav whose list holds each dok key once per page it covers, so a list index is a page
	 * position. Example: dok 7 with 2 pages, then dok 9 with 1 page, gives [7,7,9], so numPages is
	 * 3 and getDokKey(2) is 9.
	 */
	private static class KLPaginaVariant implements CMHashable {
		private int pavKey;
		private String pavBez;
		private IntArray dokKeyArr;
		
		private KLPaginaVariant(int pavKey, String pavBez) {
			this.pavKey = pavKey;
			this.pavBez = pavBez;
			this.dokKeyArr = new IntArray();
		}

		public int getCMHash() {
			return pavKey;
		}
		
		int getPavkey() {
			return pavKey;
		}
		
		private String getName() {
			return pavBez;
		}
		
		private void addDocument(int dokKey, int pages) {
			for(int idx=0; idx < pages; ++idx) {
				dokKeyArr.add(dokKey);
			}
		}
		
		private int numPages() {
			return dokKeyArr.size();
		}
		
		private int getDokKey(int page) {
			return dokKeyArr.get(page);
		}
	}

	/**
	 * Columns are the pag fields and then pavbezc, which fetchPaginas reads at index numFields.
	 * Ordering by pav and page gives fetchPaginas each pav as one ascending run.
	 */
	@JUnitSQL(params={"%I=pag.*", "%T=pag", ":1i=12"})
	private static final String SQL_LOADKDRPAGINAS = "SELECT /*+ Ordered INDEX(pag pagpavkeyi_FK) */ %I, pavbezc"
			+ " FROM pav, %T"
			+ " WHERE pavkeyi IN"
			+ " ("
			+ " SELECT /*+ Ordered INDEX(vdz vdzkdrkeyi_FK) */ kpzpavkeyi"
			+ " FROM vdz, kav, kpz"
			+ " WHERE vdzkdrkeyi = :1 AND kavkeyi = vdzkavkeyi AND kavkeyi = kpzkavkeyi"
			+ " )"
			+ " AND"
			+ " pagpavkeyi = pavkeyi"
			+ " ORDER BY pagpavkeyi, pagpags";

	/**
	 * The LEFT JOIN keeps vdz rows without a kpz row. For them fetchVdzData substitutes defPavKey
	 * when the pav key reads as 0. The column order matches fetchVdzData's reads at 0, 1 and 2.
	 */
	@JUnitSQL(params={"%I=vdz.*", "%T=vdz", ":1i=12"})
	private static final String SQL_CHECK_CORRDOC = "SELECT /*+ Ordered INDEX(vdz vdzkdrkeyi_FK) */ kpzpavkeyi, kvtbezc, %I"
			+ " FROM %T JOIN kav ON kavkeyi = vdzkavkeyi"
				+ " JOIN kvt ON kvtkeyi = kavkvtkeyi"
				+ " LEFT JOIN kpz ON vdzkavkeyi = kpzkavkeyi"
			+ " WHERE vdzkdrkeyi = :1"
			+ " ORDER BY vdzkdrkeyi";

	/**
	 * Ordering by vdzkdrkeyi lets fetchVdzData reuse the last PrintPlantData while consecutive
	 * rows share a kdr.
	 */
	@JUnitSQL(params={"%I=vdz.*", "%T=vdz", ":1i=12"})
	private static final String SQL_CHECK_PROJECT = "SELECT /*+ Ordered INDEX(kdr kdrkatkeyi_FK) INDEX(vdz vdzkdrkeyi_FK) */"
			+ " kpzpavkeyi, kvtbezc, %I"
			+ " FROM %T"
				+ " JOIN kdr ON vdzkdrkeyi = kdrkeyi"
				+ " JOIN kav ON vdzkavkeyi = kavkeyi"
				+ " JOIN kvt ON kavkvtkeyi = kvtkeyi"
				+ " LEFT JOIN kpz ON kpzkavkeyi = kavkeyi"
			+ " WHERE kdrkatkeyi = :1"
			+ " ORDER BY vdzkdrkeyi";
	
	public PrintOrderCalculator(SQLAccess sqlAccess, IMasterDataAccessor masterDataAccessor){
		if (sqlAccess == null) {
			throw new IllegalArgumentException("sqlAcc must not be null");
		}
		sqlAcc = sqlAccess;
		this.masterDataAccessor = masterDataAccessor;
		// Must follow the sqlAcc assignment, because loadTargetChannel loads through sqlAcc and
		// dereferences masterDataAccessor.
		targetChannel = loadTargetChannel();
		checkOnly = false;
		halfFormat = false;
		katName = null;
		defPavKey = 0;
		printPlantHash = new CMHash<PrintPlantData>();
		eqivalenceHash = new CMHash<DokEquivalence>();
		paginaHash = new CMHash<KLPaginaVariant>();
		dokPageMap = new KeyMapper();
		kdrData = new KdrData();
		vdzData = new VdzData();
		errorResource = PrintPlantResource.create(Locale.getDefault());
		errors = new ArrayList<>();
	}

	/**
	 * An empty config value gives Optional.empty(). Otherwise the ChaData rows whose chabezc
	 * equals the value are loaded, and anything but exactly one match throws ComoRuntimeException.
	 */
	private Optional<ChaData> loadTargetChannel() {
		try {
			String targetChannelSetting = masterDataAccessor.getGlobalCentralConfigAccessor().getValue("LAGO",
					"PrintingPlantPlanning", "TargetChannelUsed");
			if(!StringTools.isEmpty(targetChannelSetting)) {
				var chaData = new ChaData();
				chaData.setChabezc(targetChannelSetting, ConditionEnum.Equal);
				List<ChaData> chaDatas = new DataSetLoader(sqlAcc).loadConditional(chaData, new int[] { 2 });
				if(chaDatas.size() != 1){
					throw new ComoRuntimeException(" Ambiguous target channel setting: " + targetChannelSetting);
				}
				return Optional.of(chaDatas.get(0));
			}
		} catch (ComoException e) {
			throw new ComoRuntimeException("Unable to load target channels from central configuration.", e);
		}
		return Optional.empty();
	}
	
	/**
	 * Rows arrive ordered by dok key, so a new DokEquivalence starts whenever the key changes.
	 * Example: rows (dok 5, level 1), (dok 5, level 2), (dok 8, level 1) give two entries. Level-1
	 * rows fill the black map and level-2 rows fill the color map.
	 */
	private void loadEquivalence(int katKey) throws ComoException {
		DveData dveData = new DveData();
		DokEquivalence dokEquivalence = null;
		
		eqivalenceHash.clear();		
		try {
			sqlAcc.compile(DataHandler.parseSQL(dveData, "SELECT %A"
					+ " FROM %T"
					+ " WHERE dvekavkeyi IN ("
					+ " SELECT /*+ INDEX(kav kav_i2) */"
					+ " kavkeyi FROM kav WHERE kavkatkeyi = :1"
					+ " )"
					+ " AND dvelvls IN ( 1, 2 )"
					+ " ORDER BY dvedokkeyi", null, null, false));
			sqlAcc.bind(0, katKey);
			sqlAcc.execute();
			while(DataHandler.fetchRow(dveData, sqlAcc, null)) {			
				if((dokEquivalence == null) || (dokEquivalence.hashCode() != dveData.getDvedokkeyi())) {
					dokEquivalence = new DokEquivalence(dveData.getDvedokkeyi());
					eqivalenceHash.add(dokEquivalence);
				}
				if(dveData.getDvelvls() == 1) {
					dokEquivalence.addBlackMap(dveData.getDvekvekeyi(), dveData.getDvekavkeyi());
				}
				else {
					dokEquivalence.addColorMap(dveData.getDvekvekeyi(), dveData.getDvekavkeyi());
				}
			}
		}
		finally {
			sqlAcc.endSelect();
		}
	}

	/**
	 * Example: doksnei 3 and doksnli 6 give 4 pages for that dok.
	 */
	private void loadDokPages(int katKey) throws ComoException {
		int dokKey, pages;
		
		dokPageMap.clear();
		try {
			sqlAcc.compile("SELECT /*+ INDEX(dok dok_i2) */"
					+ " DISTINCT dokkeyi, doksnli - doksnei + 1"
					+ " FROM dok WHERE dokkatkeyi = :1");
			sqlAcc.bind(0, katKey);
			sqlAcc.execute();
			while(sqlAcc.fetch()) {
				dokKey = sqlAcc.getLongValue(0);
				pages = sqlAcc.getLongValue(1);
				dokPageMap.add(dokKey, pages);
			}
		}
		finally {
			sqlAcc.endSelect();
		}
	}

	/**
	 * If no kat row matches, which includes a kat outside the target channel, the reset values
	 * stay: no name, defPavKey 0, no half format, and ktyKey 0 so no level-2 creation.
	 */
	private void loadKatBasics(KatKeyObj katKey, boolean calcLevel2) throws ComoException {		
		int lvl1Count = 0;
		int lvl2Count = 0;
		int ktyKey = 0;
		int pavCount = 0;
		boolean doLevel2 = false;
		
		halfFormat = false;
		katName = null;
		defPavKey = 0;
		printPlantHash.clear();
		try {
			if (targetChannel.isPresent()) {
				sqlAcc.compile("SELECT katlf1i, katbezc, katktykeyi, katpavkeyi FROM kat " +
						"INNER JOIN pav ON pavkeyi = katpavkeyi " + "WHERE katkeyi = :1 AND " +
						"pavchakeyi = :2");
				sqlAcc.bind(0, katKey.getKatkeyi());
				sqlAcc.bind(1, targetChannel.get().getChakeyi());
			} else {
				sqlAcc.compile("SELECT katlf1i, katbezc, katktykeyi, katpavkeyi FROM kat WHERE katkeyi = :1");
				sqlAcc.bind(0, katKey.getKatkeyi());
			}
			sqlAcc.execute();
			if(sqlAcc.fetch()) {
				if(sqlAcc.getLongValue(0) != 0) {
					halfFormat = true;
				}
				this.katName = sqlAcc.getStringValue(1);
				ktyKey = sqlAcc.getLongValue(2);
				this.defPavKey = sqlAcc.getLongValue(3);
			}
			// The first select is ended before the next compile on the same cursor. The finally
			// block ends the last one.
			sqlAcc.endSelect();
			sqlAcc.compile("SELECT count(pavkeyi) FROM pav WHERE pavkatkeyi = :1");
			sqlAcc.bind(0, katKey.getKatkeyi());
			sqlAcc.execute();
			if(sqlAcc.fetch()) {
				pavCount = sqlAcc.getLongValue(0);
			}
			sqlAcc.endSelect();
			if(pavCount > 1) {
				this.defPavKey = 0;
			}
			sqlAcc.compile("SELECT dvelvls, count(dvekvekeyi)"
					+ " FROM dve WHERE dvekavkeyi IN"
					+ " ("
					+ " SELECT /*+ INDEX(kav kav_i2) */ kavkeyi"
					+ " FROM kav WHERE kavkatkeyi = :1"
					+ " )"
					+ " AND dvelvls IN ( 1, 2 )"
					+ " GROUP BY dvelvls");
			sqlAcc.bind(0, katKey.getKatkeyi());
			sqlAcc.execute();
			while(sqlAcc.fetch()) {
				int level = sqlAcc.getLongValue(0);
				if(level == 1) {
					lvl1Count = sqlAcc.getLongValue(1);
					continue;
				}
				if(level == 2) {
					lvl2Count = sqlAcc.getLongValue(1);
				}
			}
			// A kat without level-1 dve rows cannot be planned. Outside check mode this aborts
			// before any pages are loaded.
			if(lvl1Count == 0) {
				String errMsg = errorResource.getString("NEED_COMPRESSION");
				errMsg = errMsg + " (" + this.katName + ")";
				if(!this.checkOnly)
					throw new ComoException(errMsg, ErrorType.PRECONDITION_FAILED);
				this.errors.add(errMsg);				
			}
		}
		finally {
			sqlAcc.endSelect();
		}
		// Level-2 rows are created only outside check mode and with a nonzero ktyKey. That happens
		// when none exist yet, when the caller asks, or when
		// ColorVariantCalculator.needCalculation reports it.
		if(!this.checkOnly && ktyKey != 0) {
			if(lvl2Count == 0) {
				doLevel2 = true;
			}
			else if(calcLevel2) {
				doLevel2 = true;
			}
			if(!doLevel2) {
				doLevel2 = ColorVariantCalculator.needCalculation(sqlAcc, katKey);
			}
		}
		// Runs before color variant creation, because that loop takes its dok keys from
		// dokPageMap.
		loadDokPages(katKey.getKatkeyi());
		if(doLevel2) {
			ColorVariantCalculator colorVariantCalculator = new ColorVariantCalculator(sqlAcc);
			IEquivalenceSource equivalenceSource = null;
			// Only the customer matching this config constant gets an extra equivalence source.
			// The others pass null.
			if (CustomerName.get(sqlAcc).equals(CentralConfigDefs.DC_VAL_CUSTOMER_KAUFLAND)) {
				equivalenceSource = new KLPriceChangeEquiSource(sqlAcc,new KtyKeyObj(ktyKey));
			}
			IntArray dokKeys = dokPageMap.getFromKeys();
			colorVariantCalculator.setAdditionalEquiSource(equivalenceSource);
			for(int idx=0; idx < dokKeys.size(); ++idx) {
				colorVariantCalculator.createColorDves(dokKeys.get(idx));
			}
		}
		if(!this.checkOnly) {
			// Runs after level-2 creation so that the color maps include the rows just created.
			loadEquivalence(katKey.getKatkeyi());
		}
	}
	
	
	/**
	 * Each pav must start at page 1, and each mapped dok must start right after the last page of
	 * the previous dok. curPage holds that last page, computed as pagpags + pages - 1. Example:
	 * dok 7 with 2 pages at pagpags 1 gives curPage 2, so the next row must have pagpags 3.
	 * errPavs keeps one message per pav in check mode.
	 */
	private void fetchPaginas() throws ComoException {
		PagData pagData = new PagData();
		KLPaginaVariant paginaVariant = null;
		Integer mapKey;
		int curPage = 0;
		int pavKey;
		String pavBez;
		String errMsg;
		IntArray errPavs = new IntArray();
		List<ChzData> channelAssignmentsForDoc;
		
		paginaHash.clear();
		errPavs.setSortFlag(true);
		try {
			while(DataHandler.fetchRow(pagData, sqlAcc, null)) {
				if (targetChannel.isPresent()) {
					// Loads channel assignments once per row for that row's dok and kav.
					channelAssignmentsForDoc = new ChannelLoader(sqlAcc.getDb().getCursor()).loadChannelToDocumentAssignments(
							List.of(new DokKeyObj(pagData.getPagdokkeyi(), pagData.getPagkavkeyi())));
					if (channelAssignmentsForDoc.stream().noneMatch((chz) -> chz.getChzchakeyi() == targetChannel.get().getChakeyi())) {
						continue;
					}
				}
				mapKey = this.dokPageMap.map(pagData.getPagdokkeyi());
				if(paginaVariant == null || paginaVariant.getPavkey() != pagData.getPagpavkeyi()) {
					curPage = pagData.getPagpags();
					// pavbezc is the column that follows the pag fields.
					pavBez = sqlAcc.getStringValue(pagData.numFields());
					pavKey = pagData.getPagpavkeyi();
					paginaVariant = new KLPaginaVariant(pavKey, pavBez);
					paginaHash.add(paginaVariant);
					if(curPage != 1) {
						errMsg = errorResource.getString("PAGINA_INCONSIST");
						errPavs.addUni(paginaVariant.getPavkey());
						errMsg = errMsg + " (" + pavBez + "): start " + curPage;
						if(!this.checkOnly)
							throw new ComoException(errMsg, ErrorType.PRECONDITION_FAILED);
						this.errors.add(errMsg);
					}
				}
				else if(mapKey != null) {
					// FIXME: warum curPage und nicht pagData.getPagpags() ? wir haben fetchRow
					if((curPage + 1) != pagData.getPagpags()) {
						// jeder fehler benötigt dann ein curPage?
						if(errPavs.find(paginaVariant.getPavkey()) < 0) {
							errMsg = errorResource.getString("PAGINA_INCONSIST");
							errPavs.addUni(paginaVariant.getPavkey());
							errMsg = errMsg + " (" + paginaVariant.getName() + "): ";
							errMsg = errMsg + curPage + " -> " + pagData.getPagpags();
							if(!this.checkOnly)
								throw new ComoException(errMsg, ErrorType.PRECONDITION_FAILED);
							this.errors.add(errMsg);
						}
					}
				}
				else if(errPavs.find(paginaVariant.getPavkey()) < 0) {
					errMsg = errorResource.getString("PAGINA_INCONSIST");
					errPavs.addUni(paginaVariant.getPavkey());
					errMsg = errMsg + " (" + paginaVariant.getName() + "): dokkeyi = " + pagData.getPagdokkeyi();
					if(!this.checkOnly)
						throw new ComoException(errMsg, ErrorType.PRECONDITION_FAILED);
					this.errors.add(errMsg);
				}
				// Only mapped docs add pages. An unmapped first dok leaves curPage at its pagpags.
				if(mapKey != null) {
					curPage = pagData.getPagpags() + ((int)mapKey - 1);
					paginaVariant.addDocument(pagData.getPagdokkeyi(), (int)mapKey);
				}
			}
		}
		finally {
			sqlAcc.endSelect();
		}

	}

	/**
	 * fetchPaginas consumes this executed select and ends it.
	 */
	private void loadKatPaginas(int katKey) throws ComoException {
		PagData pagData = new PagData();

		sqlAcc.compile(DataHandler.parseSQL(pagData, "SELECT /*+ INDEX(pav pav_i2) INDEX(pag pagpavkeyi_FK) */ %I, pavbezc"
			+ " FROM pav, %T"
			+ " WHERE pavkatkeyi = :1 AND pagpavkeyi = pavkeyi"
			+ " ORDER BY pagpavkeyi, pagpags", null, null, false));
		sqlAcc.bind(0, katKey);
		sqlAcc.execute();
		fetchPaginas();
	}
	
	private void loadKdrPaginas(int kdrKey) throws ComoException {
		PagData pagData = new PagData();

		sqlAcc.compile(DataHandler.parseSQL(pagData, SQL_LOADKDRPAGINAS, null, null, false));
		sqlAcc.bind(0, kdrKey);
		sqlAcc.execute();
		fetchPaginas();
	}

	/**
	 * Creates one PrintPlantData per kdr of the kat, each built from the shared kdrData buffer.
	 */
	private void loadKdrData(int katKey) throws ComoException {
		PrintPlantData printPlantData = null;

		try {
			sqlAcc.compile(DataHandler.parseSQL(kdrData, "SELECT /*+ INDEX(kdr kdrkatkeyi_FK) */ %I FROM %T WHERE kdrkatkeyi = :1", null, null, false));
			sqlAcc.bind(0, katKey);
			sqlAcc.execute();
			while(DataHandler.fetchRow(kdrData, sqlAcc, null)) {
				printPlantData = new PrintPlantData(kdrData, this.halfFormat);
				printPlantHash.add(printPlantData);
			}
		}
		finally {
			sqlAcc.endSelect();
		}
	}

	/**
	 * A row whose kdr has no PrintPlantData is skipped. Without an equivalence for the dok, the
	 * variant's own kav key is used for both the color and the black document.
	 */
	private void fetchVdzData() throws ComoException {
		PrintPlantData printPlantData = null;
		int pages, count, pavKey, kavKey, colorKav, blackKav, idx, dokKey;
		String kvtBez, errMsg;
		KLPaginaVariant paginaVariant;
		DokEquivalence dokEquivalence;
		DokKeyObj colorDok = new DokKeyObj();
		DokKeyObj blackDok = new DokKeyObj();
		
		try {
			while(sqlAcc.fetch()) {
				pavKey = sqlAcc.getLongValue(0);
				if(pavKey == 0) {
					pavKey = this.defPavKey;
				}
				kvtBez = sqlAcc.getStringValue(1);
				DataHandler.getRow(this.vdzData, sqlAcc, 2);
				if((printPlantData == null) || (printPlantData.hashCode() != this.vdzData.getVdzkdrkeyi())) {
					printPlantData = printPlantHash.find(this.vdzData.getVdzkdrkeyi());
				}
				if(printPlantData != null) {
					printPlantData.addVdzData(this.vdzData, kvtBez);
					kavKey = vdzData.getVdzkavkeyi();
					paginaVariant = paginaHash.find(pavKey);
					if(paginaVariant == null) {
						errMsg = errorResource.getString("CATVAR_NO_PAGINA");
						errMsg = errMsg + " (" + kvtBez + ")";
						if(this.checkOnly) {
							errors.add(errMsg);
						}
						else {
							throw new ComoException(errMsg, ErrorType.PRECONDITION_FAILED);
						}
					}
					else if(!this.checkOnly) {
						pages = paginaVariant.numPages();
						if(this.halfFormat) {
							// Integer division: with 8 pages, idx 0 to 3 pair with pages 7 to 4.
							// With 5 pages only the pairs 0/4 and 1/3 are set.
							count = pages / 2;
						}
						else {
							count = pages;
						}
						for(idx=0; idx < count; ++idx) {
							dokKey = paginaVariant.getDokKey(idx);
							dokEquivalence = eqivalenceHash.find(dokKey);
							if(dokEquivalence != null) {
								colorKav = dokEquivalence.mapColorVariant(kavKey);
								blackKav = dokEquivalence.mapBlackVariant(kavKey);
							}
							else {
								colorKav = kavKey;
								blackKav = kavKey;
							}
							colorDok.setDokkeyi(dokKey);
							colorDok.setDokkavkeyi(colorKav);
							blackDok.setDokkeyi(dokKey);
							blackDok.setDokkavkeyi(blackKav);
							printPlantData.addVariantPage(kavKey, idx, colorDok, blackDok);
							if(this.halfFormat) {
								// in half format the second page is taken from the back of the pagina
								dokKey = paginaVariant.getDokKey(pages - idx - 1);
								dokEquivalence = eqivalenceHash.find(dokKey);
								if(dokEquivalence != null) {
									colorKav = dokEquivalence.mapColorVariant(kavKey);
									blackKav = dokEquivalence.mapBlackVariant(kavKey);
								}
								else {
									colorKav = kavKey;
									blackKav = kavKey;
								}
								colorDok.setDokkeyi(dokKey);
								colorDok.setDokkavkeyi(colorKav);
								blackDok.setDokkeyi(dokKey);
								blackDok.setDokkavkeyi(blackKav);
								printPlantData.setVariantPage2(kavKey, idx, colorDok, blackDok);
							}
						}
					}
				}
			}
		}
		finally {
			sqlAcc.endSelect();
		}
	}

	/**
	 * Each PrintPlantData is calculated and then its vdz rows and kdr row are updated. A
	 * transaction is opened only if none is running; it commits on success and rolls back if an
	 * update throws. With no outer transaction, each kdr commits separately, so a later failure
	 * leaves earlier kdrs saved. kdrdord gets the database date, which calculate later reads for
	 * its two-hour check.
	 */
	private void calcAndSave() throws ComoException {		
		Iterator<PrintPlantData> printPlantIter = printPlantHash.getIterator();
		PrintPlantData printPlantData;
		VdzData[] vdzArr;
		KdrData curKdrData;
		boolean transact, commit;

		while(printPlantIter.hasNext()) {
			printPlantData = printPlantIter.next();
			printPlantData.calculate();
			vdzArr = printPlantData.getVdzArray();
			curKdrData = printPlantData.getKdrData();
			curKdrData.setKdrdord(sqlAcc.getCurrentDate());
			transact = false;
			if(!sqlAcc.isInTransaction()) {
				sqlAcc.beginWork();
				transact = true;
			}
			commit = false;
			try {
				for(int idx=0; idx < vdzArr.length; ++idx) {
					DataHandler.updRow(vdzArr[idx], sqlAcc);
				}
				DataHandler.updRow(curKdrData, sqlAcc);
				commit = true;
			}
			finally {
				if(transact) {
					if(commit) {
						sqlAcc.commit();
					}
					else {
						sqlAcc.rollBack();
					}
				}
			}
		}
	}
	
	/**
	 * Returns the collected messages, or null when there are none. Paginas are loaded kat-wide
	 * when the kat has a single pav; otherwise only the pav entries reached from this kdr's vdz
	 * rows are loaded.
	 */
	public String[] check(KdrKeyObj kdrKeyObj) throws ComoException {
		PrintPlantData printPlantData;
		int kdrKey = kdrKeyObj.getKdrkeyi();
		int katKey;

		this.checkOnly = true;
		this.errors.clear();
		this.kdrData.setKdrkeyi(kdrKey);
		DataHandler.selRow(this.kdrData, sqlAcc);
		katKey = this.kdrData.getKdrkatkeyi(); 
		loadKatBasics(new KatKeyObj(katKey), false);
		if(this.defPavKey != 0) {
			loadKatPaginas(katKey);
		}
		else {
			loadKdrPaginas(kdrKey); // need KDRKEYI
		}
		// Must follow loadKatBasics, which clears printPlantHash and sets halfFormat.
		printPlantData = new PrintPlantData(kdrData, this.halfFormat);
		printPlantHash.add(printPlantData);
		sqlAcc.compile(DataHandler.parseSQL(this.vdzData, SQL_CHECK_CORRDOC, null, null, false));
		sqlAcc.bind(0, kdrKey);
		sqlAcc.execute();
		fetchVdzData();
		if(!this.errors.isEmpty()) {
			return this.errors.toArray(new String[this.errors.size()]);
		}
		return null;
	}
	
	/**
	 * Checks all kdr rows of the kat against the kat-wide paginas and returns the messages, or
	 * null.
	 */
	public String[] check(KatKeyObj katKeyObj) throws ComoException {
		int katKey = katKeyObj.getKatkeyi();
		this.checkOnly = true;
		this.errors.clear();
		loadKatBasics(katKeyObj, false);
		loadKatPaginas(katKey);
		loadKdrData(katKey);
		sqlAcc.compile(DataHandler.parseSQL(this.vdzData, SQL_CHECK_PROJECT, null, null, false));
		sqlAcc.bind(0, katKey);
		sqlAcc.execute();
		fetchVdzData();
		if(!this.errors.isEmpty()) {
			return this.errors.toArray(new String[this.errors.size()]);
		}
		return null;
	}

	/**
	 * If no kdr of the kat has kdrdord, the max is null and no level-2 recalculation is requested.
	 */
	public void calculate(KdrKeyObj kdrKeyObj) throws ComoException {
		PrintPlantData printPlantData;
		int kdrKey = kdrKeyObj.getKdrkeyi();
		int katKey;
		boolean calcLevel2 = false;
		
		this.checkOnly = false;
		this.kdrData.setKdrkeyi(kdrKey);
		DataHandler.selRow(this.kdrData, sqlAcc);
		katKey = this.kdrData.getKdrkatkeyi(); 
		Date refDate = sqlAcc.getCurrentDate();
		Date kdrDate;
		// recalculate the color variants if the last print order is older than two hours
		try {
			sqlAcc.compile("SELECT max( kdrdord ) FROM kdr WHERE kdrkatkeyi = :1");
			sqlAcc.bind(0, katKey);
			sqlAcc.execute();
			if(sqlAcc.fetch()) {
				kdrDate = sqlAcc.getDateValue(0);
				sqlAcc.endSelect();
				// 2 * 60 * 60 * 1000 is 7,200,000 ms, which is two hours.
				if(kdrDate != null && (refDate.getTime() - kdrDate.getTime()) > 2 * 60 * 60 * 1000) {
					calcLevel2 = true;
				}
			}
		}
		finally {
			sqlAcc.endSelect();
		}
		loadKatBasics(new KatKeyObj(katKey), calcLevel2);
		if(this.defPavKey != 0) {
			loadKatPaginas(katKey);
		}
		else {
			loadKdrPaginas(kdrKey);
		}
		printPlantData = new PrintPlantData(kdrData, this.halfFormat);
		printPlantHash.add(printPlantData);
		// These inner joins drop vdz rows without a kpz row, unlike SQL_CHECK_CORRDOC.
		sqlAcc.compile(DataHandler.parseSQL(this.vdzData, 
			"SELECT /*+ Ordered INDEX(vdz vdzkdrkeyi_FK) */"
			+ " kpzpavkeyi, kvtbezc, %I"
			+ " FROM %T, kav, kvt, kpz"
			+ " WHERE vdzkdrkeyi = :1"
				+ " AND kavkeyi = vdzkavkeyi"
				+ " AND kavkeyi = kpzkavkeyi"
				+ " AND kvtkeyi = kavkvtkeyi"
			+ " ORDER BY vdzkdrkeyi", null, null, false));
		sqlAcc.bind(0, kdrKey);
		sqlAcc.execute();
		fetchVdzData();
		calcAndSave();
	}

	/**
	 * Always requests level-2 recalculation. loadKatBasics still gates it on check mode and a
	 * nonzero ktyKey.
	 */
	public void calculate(KatKeyObj katKeyObj) throws ComoException {		
		int katKey = katKeyObj.getKatkeyi();
		this.checkOnly = false;
		loadKatBasics(katKeyObj, true);
		loadKatPaginas(katKey);
		loadKdrData(katKey);
		sqlAcc.compile(DataHandler.parseSQL(this.vdzData,
			"SELECT /*+ Ordered INDEX(kdr kdrkatkeyi_FK) INDEX(vdz vdzkdrkeyi_FK) */"
			+ " kpzpavkeyi, kvtbezc, %I FROM kdr, %T, kav, kvt, kpz"
			+ " WHERE kdrkatkeyi = :1"
				+ " AND vdzkdrkeyi = kdrkeyi"
				+ " AND kavkeyi = vdzkavkeyi"
				+ " AND kavkeyi = kpzkavkeyi"
				+ " AND kvtkeyi = kavkvtkeyi"
			+ " ORDER BY vdzkdrkeyi", null, null, false));
		sqlAcc.bind(0, katKey);
		sqlAcc.execute();
		fetchVdzData();
		calcAndSave();
	}

	public static boolean needCalculation(SQLAccess sqlAcc, KatKeyObj katKeyObj) throws ComoException {
		return ColorVariantCalculator.needCalculation(sqlAcc, katKeyObj);
	}
}
