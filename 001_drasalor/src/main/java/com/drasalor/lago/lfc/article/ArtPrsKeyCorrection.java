/*
 * Merges article keys (art) and price numbers (prs) that a uniqueness rule over chosen fields
 * marks as the same, and rewrites the dependent table rows in one transaction per merge.
 * repairArtKeys reads key data per catalog and lets KeyCorrectionHelper turn it into rekeying
 * entries, each moving an old key to an existing or newly allocated key. For each target group it
 * works out a price renumbering and hands every old/new pair to mapArticle. repairPrsKeys finds
 * articles whose prices repeat a number or a field combination and renumbers them in repairArtPrs.
 * Both paths end by rewriting placeholder marks in component blobs through mapComponent, and both
 * share the counters, prsEqual and the price maps held in fields, which cleanStatistics resets at
 * the start of each public repair.
 */
package com.drasalor.lago.lfc.article;

import com.drasalor.common.tools.database.KeyMgr;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.imptools.AbstractImportLogger;
import com.drasalor.common.tools.misc.KeyCorrectionHelper;
import com.drasalor.common.tools.misc.KeyCorrectionHelper.RekeyingInfo;
import com.drasalor.common.tools.misc.KeyMapper;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.CMHash;
import com.drasalor.common.tools.types.CMHashable;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.common.tools.types.LBArray;
import com.drasalor.lago.lfc.blob.IxBlobFactory;
import com.drasalor.lago.lfc.blob.IxLayObj;
import com.drasalor.lago.lfc.blob.MarkMapperUtils;
import com.drasalor.lago.lfc.blob.inxp.ix.IxPlatformObject;
import com.drasalor.lago.lfc.blob.jni.BlobFactory;
import com.drasalor.lago.lfc.blob.story.mark.ArtPrsMarkMapper;
import com.drasalor.lago.model.enums.ComponentTypeEnum;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Reparatur auf fehlerhafte art/prs mappings.
 * <p>
 * Die Aufgabe dieser Klasse ist es, die fehlerhaften, mehrfachen Zuordnungen in art-Tupeln oder prs-Tupeln zu beseitigen.
 * Sind zwei oder mehr Artikel in der Datenbank bezüglich ihrer Schlüsselfelder gleich, dann werden diese Artikel
 * vereinigt, indem das art-Tupel auf einen der zweiten Schlüssel gemappt wird und ggf. Folgeinformationen gelöscht
 * werden. Eine Gleichheit von Artikelvarianten ist dann gegeben, wenn bestimmte Felder gemeinsam einen Wert haben. Dies
 * sind im Wesentlichen die Gabel-Felder für Artikel in der Datenbank.
 */
public class ArtPrsKeyCorrection {

	/** Platzhalter zur Ersetzung in SQL-Strings durch die Gabel-Feldliste */
	private static final String FIELDTAG = "%F%";
	/** Platzhalter zur Ersetzung in SQL-Strings durch prsequal */
	private static final String EQUALTAG = "%E%";
	
	/** art-Zeilen-Selektion für Repair */
	private static String selArtKeysKat =
		"SELECT /*+ Ordered */ DISTINCT artkeyi, kavkatkeyi, " + FIELDTAG + 
			" FROM art, kav"+
			" WHERE artktykeyi = :1" +
			" AND kavkeyi = artkavkeyi";
	
	/** prs-Selektion nach Zugehörigkeit zu Preisgruppe */
	private static String selPrsKeys =
		"SELECT /*+ INDEX(prs pk_prs) */ DISTINCT prsartkeyi, prsnums, " + FIELDTAG +
			" FROM prs" +
			" WHERE prsartkeyi IN ( SELECT artkeyi FROM art WHERE artktykeyi = :1 )" +
			" ORDER BY prsartkeyi";

	/** prs-Selektion nach Artikel */
	private static String selPrsKeysArt =
		"SELECT /*+ INDEX(prs pk_prs) */ DISTINCT prsnums, " + FIELDTAG +
			" FROM prs" +
			" WHERE prsartkeyi = :1";

	/** prs-Selektion nach Artikel und Gruppe */
	private static String selPrsKeysKat =
		"SELECT /*+ Ordered INDEX(prs pk_prs) */ DISTINCT prsnums, kavkatkeyi, " + FIELDTAG +
			" FROM prs, kav"+
			" WHERE prsartkeyi = :1"+
			" AND kavkeyi = prskavkeyi"+
			" ORDER BY prsnums, kavkatkeyi";

	/** Komponenten-Auswahl für art mit Preis */
	private static String selKomArt =	
	  	"SELECT /*+ INDEX(kom kom_i2) */ DISTINCT komkeyi, komkavkeyi"+
	  		" FROM kom"+
	  		" WHERE komprokeyi IN ("+
	  		" SELECT /*+ INDEX(aez aezartkeyi_FK) */ DISTINCT aezprokeyi"+
	  			" FROM aez"+
	  			" WHERE aezartkeyi = :1";

	/** Komponenten-Auswahl für art mit prs */
	private static String selKomPrs =	
	  	"SELECT /*+ Ordered INDEX(kom kom_i2) */ DISTINCT prokatkeyi, komkeyi, komkavkeyi" +	
	  		" FROM pro, kom" +
	  		" WHERE komprokeyi = prokeyi" +
	  		" AND ( prokeyi, prokavkeyi ) IN ( SELECT /*+ Ordered INDEX(prs pk_prs) INDEX(aez aezartkeyi_FK) */ aezprokeyi, aezkavkeyi FROM prs p1, aez WHERE prsartkeyi = :1 AND aezartkeyi = prsartkeyi AND aezkavkeyi = prskavkeyi )";
	
	/** WHERE-Zusatz für Komponenten-Auswahl */
	private static String whereKomTyps =
		" AND komtyps IN ( " + ComponentTypeEnum.TYPE_TEXT.value + ", " + ComponentTypeEnum.TYPE_LAO.value + ", " + ComponentTypeEnum.TYPE_LOGO.value+" )"; 
		
	/** Where-Zusatz für kat-kav-Mapping */
	private static String selKavKat =
		" ( SELECT /*+ INDEX(kav kav_i2) */ kavkeyi FROM kav WHERE kavkatkeyi IN ";
	
	/** artkavkeyi-Abfrage für delete */
	private static String selArtKavDel =
		"SELECT /*+ Ordered INDEX(a1 pk_art) */ a1.artkavkeyi FROM art a1, art a2 WHERE a1.artkeyi = :1 AND a2.artkeyi = :2"+
			" AND a2.artkavkeyi = a1.artkavkeyi";

	/** pro-Abfrage, prsnum in art */
	private static String selProPrs =
		"SELECT /*+ INDEX(pro proartkeyi_FK) */ DISTINCT proprsnums FROM pro WHERE proartkeyi = :1 AND proprsnums IS NOT NULL AND proprsnums <> 0";
	
	/** art-delete */
	private static String delArtKav =
		"DELETE FROM art WHERE artkeyi = :1 AND artkavkeyi IN ";

	/** prs-delete */
	private static String delPrsKav =
		"DELETE /*+ INDEX(p1 pk_prs) */ FROM prs p1 WHERE prsartkeyi = :1 AND prskavkeyi IN ";
	
	/** prs-delete where-Zusatz */
	private static String delPrsKav2 =
		" AND EXISTS ( SELECT /*+ INDEX(p2 pk_prs) */ 1 FROM prs p2 WHERE p2.prsartkeyi = :2 AND p2.prskavkeyi = p1.prskavkeyi AND ";
	
	/** afl-delete */
	private static String delAflKav =
		"DELETE /*+ INDEX(afl pk_afl) */ FROM afl WHERE aflartkeyi = :1 AND aflkavkeyi IN";

	/** goz-delete */
	private static String delGozKav =
		"DELETE /*+ INDEX(goz pk_goz) */ FROM goz WHERE gozobjkeyi = :1 AND goztyps = 210 AND gozvarkeyi IN ";

	/** art-update */
	private static String updArt =
		"UPDATE /*+ INDEX(art pk_art) */ art SET artkeyi = :2 WHERE artkeyi = :1";

	/** prs-update */
	private static String updPrsArt =
		"UPDATE /*+ INDEX(prs pk_prs) */ prs SET prsartkeyi = :2 WHERE prsartkeyi = :1";
	
	/** afl-update */
	private static String updAfl =
		"UPDATE /*+ INDEX(afl pk_afl) */ afl SET aflartkeyi = :2 WHERE aflartkeyi = :1";

	/** goz-update */
	private static String updGoz =
		"UPDATE /*+ INDEX(goz pk_goz) */ goz SET gozobjkeyi = :2 WHERE gozobjkeyi = :1 AND goztyps = 210";
	
	/** prs-update prsnum + art */
	private static String updPrsArtNum =
		"UPDATE /*+ INDEX(prs pk_prs) */ prs SET prsartkeyi = :3, prsnums = :4 WHERE prsartkeyi = :1 AND prsnums = :2";

	/** prs-update prsnum */
	private static String updPrs =
		"UPDATE /*+ INDEX(prs pk_prs) */ prs SET prsnums = :3 WHERE prsartkeyi = :1 AND prsnums = :2";

	/** prs-delete inkonsistent */
	private static String delPrs =
		"DELETE /*+ INDEX(p1 pk_prs) */ FROM prs p1 WHERE prsartkeyi = :1 AND EXISTS ( SELECT /*+ INDEX(p2 pk_prs) */ 1 FROM prs p2" +
			" WHERE p2.prsartkeyi = p1.prsartkeyi AND p2.prskavkeyi = p1.prskavkeyi AND p2.prsnums < p1.prsnums AND " +
			EQUALTAG +  " )";

	/** aez-update */
	private static String updAez =
		"UPDATE /*+ INDEX(aez aezartkeyi_FK) */ aez SET aezartkeyi = :2 WHERE aezartkeyi = :1";

	/** aez-delete wg. art */
	private static String delAezKav =
		"DELETE /*+ INDEX(a1 aezartkeyi_FK) */ FROM aez a1 WHERE aezartkeyi = :1 AND aezkavkeyi IN ";
	
	/** aez-delete wg. art, where-Zusatz */
	private static String whereDupliAez =
		" AND EXISTS ( SELECT /*+ INDEX(a2 pk_aez) */ 1 FROM aez a2 WHERE a2.aezartkeyi = :2 AND a2.aezprokeyi = a1.aezprokeyi AND a2.aezkavkeyi = a1.aezkavkeyi )";

	/** pro-update prsnum + art */
	private static String updProArtPrs =
		"UPDATE /*+ INDEX(pro proartkeyi_FK) */ pro SET proartkeyi = :3, proprsnums = :4 WHERE proartkeyi = :1 AND proprsnums = :2";

	/** pro-update prsnum */
	private static String updProPrs =
		"UPDATE /*+ INDEX(pro proartkeyi_FK) */ pro SET proprsnums = :3 WHERE proartkeyi = :1 AND proprsnums = :2";

	/** pro-update art */
	private static String updPro =
		"UPDATE /*+ INDEX(pro proartkeyi_FK) */ pro SET proartkeyi = :2 WHERE proartkeyi = :1";

	/** kom-update versnr */
	private static String updKomVers =
		"UPDATE kom SET komvnrs = komvnrs + 1 WHERE komkeyi = :1 AND komkavkeyi = :2";
	
	/** kaz-delete wg. art und prokavkeyi */
	private static String delKazKav =
		"DELETE /*+ INDEX(k1 pk_kaz) */ FROM kaz k1 WHERE kazkomkeyi IN ( SELECT /*+ Ordered INDEX(pro prokavkeyi_FK) INDEX(kom kom_i2) */ komkeyi FROM pro, kom WHERE komprokeyi = prokeyi" +
			" AND prokavkeyi IN ";

	/** kaz-delete wg. art und prokavkeyi, where-Zusatz */
	private static String delKazKav2 =
		" ) AND kazartkeyi = :1 AND EXISTS ( SELECT /*+ INDEX(k2 pk_kaz) */ 1 FROM kaz k2 WHERE k2.kazartkeyi = :2 AND k2.kazkomkeyi = k1.kazkomkeyi AND k2.kazkavkeyi = k1.kazkavkeyi )";

	/** kaz-update art */
	private static String updKaz =
		"UPDATE /*+ INDEX(kaz kazartkeyi_FK) */ kaz SET kazartkeyi = :2 WHERE kazartkeyi = :1";

	/** kaz-update where-Zusatz */
	private static String whereKazKat =
		" AND kazkomkeyi IN ( SELECT /*+ Ordered INDEX(pro pro_i2) INDEX(kom kom_i2) */ komkeyi FROM pro, kom WHERE komprokeyi = prokeyi AND prokatkeyi IN ";

	/** boz-insert wg. art */
	private static String insBoz =
		"INSERT INTO boz ( bozbldkeyi, bozobjkeyi, boztyps, boznums, bozctys ) " +
			"SELECT b2.bozbldkeyi, :2, b2.boztyps, b2.boznums, b2.bozctys FROM boz b2 WHERE bozobjkeyi = :1 AND boztyps = 2 AND NOT EXISTS " +
			"( SELECT 1 FROM boz b3 WHERE b3.bozbldkeyi = b2.bozbldkeyi AND b3.bozobjkeyi = :2 AND b3.boztyps = b2.boztyps )";

	/** boz-insert wg. art, Lago 3 */
	private static String insBoz3 =
		"INSERT INTO boz ( bozbldkeyi, bozobjkeyi, boztyps, boznums ) " +
			"SELECT b2.bozbldkeyi, :2, b2.boztyps, b2.boznums FROM boz b2 WHERE bozobjkeyi = :1 AND boztyps = 2 AND NOT EXISTS " +
			"( SELECT 1 FROM boz b3 WHERE b3.bozbldkeyi = b2.bozbldkeyi AND b3.bozobjkeyi = :2 AND b3.boztyps = b2.boztyps )";

	/** boz-delete wg. art */
	private static String delBoz =
		"DELETE FROM boz WHERE bozobjkeyi = :1 AND boztyps = 2 AND NOT EXISTS( SELECT /*+ INDEX(art pk_art) */ 1 FROM art WHERE artkeyi = boz.bozobjkeyi )";
	
	/** blo-select */
	private static String selBlo =
		"SELECT bloblob FROM blo WHERE bloobjkeyi = :1 AND blotyps = 2 AND blokavkeyi = :2";

	/** blo-update */
	private static String updBlo =
		"UPDATE blo SET bloblob = :3 WHERE bloobjkeyi = :1 AND blotyps = 2 AND blokavkeyi = :2";

	/*
	 * Member-Variablen
	 */
	
	/** Datenbankzugriff */
	private SQLAccess sqlAcc;
	
	/** ktykeyi */
	private int ktyKey;
	
	/** Logging-Objekt */
	private AbstractImportLogger logger;
	
	/** Schalter, ob Komponentenfehler toleriert werden sollen */
	private boolean ignoreCompErrors;
	
	/** Schalter, ob Lago 3-Datenbankobjekte betroffen sind */
	private boolean isLago3;
	
	/** Schalter zur Aussetzung des Commit (only for test purpose) */
	private boolean testOnly;
	
	/** Tupelzähler art */
	private int artMapCount;

	/** Tupelzähler art */
	private int artDelCount;

	/** Tupelzähler aez */
	private int aezMapCount;

	/** Tupelzähler aez */
	private int aezDelCount;

	/** Tupelzähler prs */
	private int prsMapCount;

	/** Tupelzähler prs */
	private int prsDelCount;
	
	/** Tupelzähler für boz-insert */
	private int bozInsCount;

	/** Komponentenzähler */
	private int komCount;

	/** Zähler fehlgeschlagener Transaktionen */
	private int errCount;
	
	/** Zähler fehlgeschlagener Komponenten-Korrekturen */
	private int komErrCount;
	
	/** prs-equal-Bedingung */
	private String prsEqual;
	
	/** prs-Mapping */
	private LBArray priceMap;
	
	/** neue prs-Keys-Map */
	private LBArray newPrsMap;
	
	/** neue prs-Keys-Arr */
	private IntArray newPrsArr;
	
	/** gemeinsame Blob-Factory */
	private IxBlobFactory blobFactory;
	
	/** Preisgruppen-Information */
	private CMHash<ArtPrsKeysHashable> artPrsHash;
	
	/** Leeres Array */
	private IntArray emptyArr;
	
	/**
	 * Preisnummern mit Schlüsselstrings zu artkeyi, CMHashable
	 */
	private static class ArtPrsKeysHashable implements CMHashable {
		/**
		 * Hash key of the entry in artPrsHash, returned by getCMHash.
		 */
		private int artKey;
		/**
		 * Pairs of price number and key-field string filled by addPriceMap. One number can appear
		 * several times when its variants carry different field values, because the select is
		 * DISTINCT over number and fields together.
		 */
		private LBArray prsArr;
		private ArtPrsKeysHashable(int artKey) {
			this.artKey = artKey;
			this.prsArr = new LBArray();
		}
		private void addPrs(int prsNum, String prsKey) {
			prsArr.add(prsNum, prsKey);
		}
		private final LBArray getPriceArr() {
			return prsArr;
		}
		@Override
		public int getCMHash() {
			return artKey;
		}
	}
	
	/**
	 * Struktur für spezifische mapper für art- und prs-Schlüssel in einer Katalog-Gruppe eines artkey
	 */
	private static class KatPrsKeyInfo implements CMHashable {
		/**
		 * Catalog key, and the hash key of the entry in the katPrsHash of repairArtPrs.
		 */
		private int katKey;
		private int artKey;
		/**
		 * komKeys and komKavKeys are parallel lists: entry i of both names one component variant
		 * whose blob is remapped for this catalog.
		 */
		private IntArray komKeys;
		private IntArray komKavKeys;
		private ArtPrsKeyMapper artPrsKeyMapper;
		private KatPrsKeyInfo(int katKey, int artKey) {
			this.katKey = katKey;
			this.artKey = artKey;
			this.komKeys = new IntArray();
			this.komKavKeys = new IntArray();
			// Starts with the article mapped onto itself, so the mapper has an article entry
			// before the catalog-specific price renumberings are added through addPriceMap.
			this.artPrsKeyMapper = new ArtPrsKeyMapper();
			this.artPrsKeyMapper.addArticleMap(artKey, artKey);
		}
		private void addComponent(int komKey, int komKavKey) {
			komKeys.add(komKey);
			komKavKeys.add(komKavKey);
		}
		/**
		 * Records a renumbering that holds only for this catalog; repairArtPrs combines it with
		 * the catalog-wide base mapping before remapping components.
		 */
		private void addPriceMap(short prsNum, short mapPrsNum) {
			artPrsKeyMapper.addPriceMap(artKey, prsNum, mapPrsNum);
		}
		@Override
		public int getCMHash() {
			return katKey;
		}
	}
	
	/**
	 * Erzeuge ArtPrsKeyCorrection
	 * @param sqlAcc Datenbankzugriff, darf nicht <code>null</code> sein
	 * @param ktyKey ktykeyi
	 * @throws IllegalArgumentException wegen sqlAccess == null oder ktyKey == 0
	 */
	public ArtPrsKeyCorrection(SQLAccess sqlAcc, int ktyKey) {
		// Both checks run before any field is set.
		if ( sqlAcc == null ) throw new IllegalArgumentException("SQLAccess must not be null");
		if ( ktyKey == 0 ) throw new IllegalArgumentException("ktykeyi must not be 0");
		this.sqlAcc = sqlAcc;
		this.ktyKey = ktyKey;
		this.logger = null;
		this.ignoreCompErrors = false;
		this.isLago3 = false;
		this.testOnly = false;
		this.prsEqual = null;
		this.artPrsHash = new CMHash<ArtPrsKeysHashable>();
		this.priceMap = new LBArray();
		// newPrsMap and newPrsArr are not reset by cleanStatistics, so price numbers handed out by
		// findPrsNum stay reserved for the whole lifetime of the instance, across runs.
		this.newPrsMap = new LBArray();
		this.newPrsMap.setSortMode(3);
		this.newPrsArr = new IntArray();
		this.newPrsArr.setSortFlag(true);
		// Stays null unless setPlatform is called; getBlobFactory then has to detect the platform
		// from each blob's content.
		this.blobFactory = null;
		// Shared empty list that mapArticle uses when the mapper reports no renumbered prices, so
		// the later size and find calls need no null check.
		this.emptyArr = new IntArray();
	}

	/**
	 * Löschen der Bearbeitungsstatistik
	 */
	private void cleanStatistics() {
		// Called first in both public repairs; only counters and per-run price data are reset
		// here.
		artMapCount = 0;
		artDelCount = 0;
		aezMapCount = 0;
		aezDelCount = 0;
		prsMapCount = 0;
		prsDelCount = 0;
		bozInsCount = 0;
		komCount = 0;
		errCount = 0;
		komErrCount = 0;
		// Cleared so that a run without price fields builds no price condition into the delete
		// statements; repairArtKeys sets it again only when price fields exist.
		prsEqual = null;
		priceMap.clear();
		artPrsHash.clear();
	}

	/**
	 * generiere where-Bedingung für prs-equal
	 * @param prefix Präfix vor den Feldern
	 * @param fields Namen der Felder
	 * @return where-Bedingung
	 */
	private static String getSqlEqual(String prefix, String[] fields) {
		// Builds a null-tolerant equality between the same fields of the aliases prefix+"1" and
		// prefix+"2". Example with prefix "p" and fields {a, b}: "( p1.a = p2.a OR ( p1.a IS NULL
		// AND p2.a IS NULL ) ) AND ( p1.b = p2.b OR ( p1.b IS NULL AND p2.b IS NULL ) )". These
		// aliases match p1 and p2 in the prs delete statements that receive the result. An empty
		// array yields "(  )".
		StringBuilder buffer = new StringBuilder("( ");
		for(int idx=0; idx<fields.length; idx++) {
			// Every field after the first closes the previous group and opens the next one, so the
			// groups are joined with AND.
			if ( idx > 0 ) buffer.append(" ) AND ( ");
			buffer.append(prefix);
			buffer.append("1.");
			buffer.append(fields[idx]);
			buffer.append(" = ");
			buffer.append(prefix);
			buffer.append("2.");
			buffer.append(fields[idx]);
			buffer.append(" OR ( ");
			buffer.append(prefix);
			buffer.append("1.");
			buffer.append(fields[idx]);
			buffer.append(" IS NULL AND ");			
			buffer.append(prefix);
			buffer.append("2.");
			buffer.append(fields[idx]);
			buffer.append(" IS NULL )");			
		}
		buffer.append(" )");
		return buffer.toString();
	}
	
	/**
	 * Feld-Informationen der Gabelfelder ausgeben
	 * @param sqlAcc Datenbankzugriff mit durchgeführtem Select
	 * @param pos ab diesem Positionszähler
	 * @return Information
	 * @throws ComoException
	 */
	private static String fetchKeyFields(SQLAccess sqlAcc, int pos) throws ComoException {
		// Builds the comparable key string of the current row from column pos up to the last
		// column. Equal strings mean equal key fields, which is how all callers compare rows.
		int count = sqlAcc.getColumnCount();
		// With exactly one key column the raw value is returned, e.g. "X". With several columns
		// each is written as name=value, so columns A and B give "A=1, B=2".
		if ( pos + 1 == count ) return sqlAcc.getStringValue(pos);
		StringBuilder buffer = new StringBuilder();
		for(int idx=pos; idx<count; idx++) {
			if ( idx > pos ) buffer.append(", ");
			buffer.append(sqlAcc.getColumnName(idx));
			buffer.append("=");
			buffer.append(sqlAcc.getStringValue(idx));
		}
		return buffer.toString();
	}

	/**
	 * Prüfen, ob ein Feld aus einer Gabelfeldliste leer ist
	 * @param sqlAcc Datenbankzugriff mit durchgeführtem Select
	 * @param pos ab diesem Positionszähler
	 * @return Gabelfelder nicht gefüllt
	 * @throws ComoException
	 */
	private static boolean isKeyFieldEmpty(SQLAccess sqlAcc, int pos) throws ComoException {
		// Returns true as soon as any key column from pos on reads as an empty string; callers
		// pass this flag to KeyCorrectionHelper together with the key string.
		int count = sqlAcc.getColumnCount();
		for(int idx=pos; idx<count; idx++) {
			if ( sqlAcc.getStringValue(idx).isEmpty() ) return true;
		}
		return false;
	}
	
	/**
	 * Information ausgeben
	 * @param message
	 * @param objectName
	 */
	private void logMessage(String message, String objectName) {
		// The log helpers do nothing without a logger and swallow any exception from it, so
		// logging cannot abort a repair.
		if ( logger != null ) {
			try {
				logger.logMessage(message, objectName);
			}
			catch(Exception e) {}
		}
	}

	/**
	 * Fehler ausgeben
	 * @param message
	 * @param objectName
	 */
	private void logError(String message, String objectName) {
		if ( logger != null ) {
			try {
				logger.logError(message, objectName);
			}
			catch(Exception e) {}
		}
	}

	/**
	 * Infos ausgeben
	 * @param message
	 * @param objectName
	 */
	private void logInfo(String message, String objectName) {
		if ( logger != null ) {
			try {
				logger.logInfo(message, objectName);
			}
			catch(Exception e) {}
		}
	}
	
	/**
	 * Findet eine prsnum-Nummer
	 * @param keyString String mit allen Eigenschaften des Preises
	 * @param startNum Nummer, ab der gesucht werden soll
	 * @param usedArr Array der verwendeten prsnum-Nummern
	 * @return Neue prsnum-Nummer
	 */
	private short findPrsNum(String keyString, int startNum, IntArray usedArr) {
		// Chooses a price number for a field combination in three steps. First it reuses the
		// number given earlier to the same key string, unless usedArr holds it. Else it takes the
		// key string itself as a number if it parses, is not negative after the short cast and is
		// free in usedArr and newPrsArr. Else it counts up from startNum to the first number found
		// in neither array. Example: startNum 200, usedArr {200, 201}, newPrsArr {202} and key
		// string "A=1, B=2" give 203.
		int tprsNum = 0;
		int found = newPrsMap.findName(keyString);
		if ( found >= 0 ) {
			tprsNum = newPrsMap.getKey(found);
			if ( usedArr.find(tprsNum) >= 0 ) tprsNum = 0;
		}
		if ( tprsNum == 0 ) {
			try {
				// Multi-field key strings such as "A=1, B=2" throw here and fall through to
				// counting; a single-field value "7" can become price number 7.
				tprsNum = (short)Integer.parseInt(keyString);
				if ( tprsNum > Short.MAX_VALUE || tprsNum < 0 || usedArr.find(tprsNum) >= 0 || newPrsArr.find(tprsNum) >= 0 ) tprsNum = 0;
			}
			catch(Exception e) {
				tprsNum = 0;
			}
		}
		if ( tprsNum == 0 ) {
			tprsNum = startNum;
			while ( usedArr.find(tprsNum) >= 0 || newPrsArr.find(tprsNum) >= 0 ) tprsNum++;
		}
		// Only a key string seen for the first time is recorded. A known string whose number was
		// rejected above keeps its first number in newPrsMap, even though a different number is
		// returned.
		if ( found < 0 ) {
			newPrsMap.add(tprsNum, keyString);
			newPrsArr.add(tprsNum);
		}
		return (short)tprsNum;
	}
	
	/**
	 * Löscht die benötigten Preis-Maps
	 */
	private void clearPriceMap() {
		// Prepares priceMap and artPrsHash for the next target article of repairArtKeys; the sort
		// mode is set again after clearing.
		priceMap.clear();
		priceMap.setSortMode(3);
		artPrsHash.clear();
	}
	
	/**
	 * Fügt prsnums und Gabelfeldinformation der Preise zu diesem artkeyi der Map hinzu
	 * @param artKey artkeyi
	 * @param prsFieldList Feldliste für prs
	 * @param katKeys betroffene artkatkeyi-Liste oder <code>null</code>
	 * @throws ComoException
	 */
	private void addPriceMap(int artKey, String prsFieldList, int[] katKeys) throws ComoException {
		// Records every price number of artKey with its key string under a new artPrsHash entry.
		// repairArtKeys calls it first for the target article and then for each old article of the
		// group. With katKeys the select runs once per IN-list from SqlTools.getInClauses and sees
		// only price variants whose kav belongs to those catalogs; without katKeys it runs once
		// over all prices of the article.
		int katCount = 1;
		String[] inKatClause = null;
		ArtPrsKeysHashable artPrsKeys = new ArtPrsKeysHashable(artKey);
		artPrsHash.add(artPrsKeys);
		if ( katKeys != null && katKeys.length != 0 ) {
			inKatClause = SqlTools.getInClauses(katKeys);
			katCount = inKatClause.length;
		}
		try {
			for(int idx=0; idx<katCount; idx++) {
				String cmd = selPrsKeysArt;
				// ORDER BY is appended only together with the catalog filter, because it has to
				// follow that condition.
				if ( inKatClause != null ) cmd += " AND prskavkeyi IN " + selKavKat + inKatClause[idx] + " ) ORDER BY prsnums";
				cmd = cmd.replace(FIELDTAG, prsFieldList);
				sqlAcc.compile(cmd);
				sqlAcc.bind(0, artKey);
				sqlAcc.execute();
				while ( sqlAcc.fetch() ) {
					short prsNum = sqlAcc.getShortValue(0);
					String keyString = fetchKeyFields(sqlAcc, 1);
					artPrsKeys.addPrs(prsNum, keyString);
				}
			}
		}
		finally {
			// Runs even when fetch or a key-field read throws, so the open select is always ended.
			sqlAcc.endSelect();
		}
	}
	
	/**
	 * Bereitet das Mapping der Preise auf
	 */
	private void processPriceMap() {
		// Decides the target number for each price field combination of the group collected in
		// artPrsHash. The prices of the lowest article key are taken first, the other entries
		// follow in hash iteration order. A key string not yet mapped keeps its own number while
		// that number is free; otherwise it is queued for a new number. Example: article 10 has
		// price 1 "A", article 20 has price 1 "B" and price 2 "A": "A" gets 1, "B" is queued
		// because 1 is taken, and "A" under number 2 needs nothing.
		int minArtKey = Integer.MAX_VALUE;
		IntArray prsNumArr = new IntArray();
		IntArray usedPNums = new IntArray();
		Set<String> keyFldSet = new HashSet<String>();
		
		// Preismapping bestimmen
		Iterator<ArtPrsKeysHashable> artPrsIter = artPrsHash.getIterator();
		prsNumArr.setSortFlag(true);
		usedPNums.setSortFlag(true);
		while ( artPrsIter.hasNext() ) {
			ArtPrsKeysHashable artPrsKeys = artPrsIter.next();
			int artKey = artPrsKeys.getCMHash();
			// This first pass only finds the smallest article key.
			if ( artKey < minArtKey ) minArtKey = artKey;
		}
		ArtPrsKeysHashable artPrsKeys = artPrsHash.find(minArtKey);
		// Restarts the iterator so the loop below can walk all other entries once the minimum
		// entry has been handled.
		artPrsIter = artPrsHash.getIterator();
		while ( artPrsKeys != null ) {
			LBArray priceArr = artPrsKeys.getPriceArr();
			for(int idx=0; idx<priceArr.size(); idx++) {
				short prsNum = (short)priceArr.getKey(idx);
				String keyString = priceArr.getName(idx);
				if ( priceMap.findName(keyString) < 0 ) {
					if ( usedPNums.find(prsNum) < 0 ) {
						priceMap.add(prsNum, keyString);
						usedPNums.add(prsNum);
					}
					else {
						if ( !keyFldSet.contains(keyString) ) keyFldSet.add(keyString); // prsnum bereits vergeben, neue Nummer nötig
					}
				}
				// prsNumArr collects every number any article of the group uses, including numbers
				// whose key string was already mapped, so newly chosen numbers avoid all of them.
				prsNumArr.addUni(prsNum);
			}
			artPrsKeys = null;
			// Moves to the next entry that is not the minimum one; when none is left, artPrsKeys
			// stays null and the outer loop ends.
			while ( artPrsIter.hasNext() ) {
				artPrsKeys = artPrsIter.next();
				if ( artPrsKeys.getCMHash() != minArtKey ) break;
			}
		}
		// Queued key strings get numbers from 200 upwards through findPrsNum. Each chosen number
		// is added to prsNumArr and startPNum moves past it, so two queued strings never receive
		// the same number; in the example above "B" gets 200 if nothing else claims it.
		if ( !keyFldSet.isEmpty() ) {
			Iterator<String> keyFldIter = keyFldSet.iterator();
			int startPNum = 200;
			while ( keyFldIter.hasNext() ) {
				String keyString = keyFldIter.next();
				short prsNum = findPrsNum(keyString, startPNum, prsNumArr);
				startPNum = prsNum + 1;
				priceMap.add(prsNum, keyString);
				prsNumArr.add(prsNum);
			}
		}
	}
	
	/**
	 * Gibt den Mapper für artkeyi
	 * @param artKey artkeyi
	 * @param mapArtKey zugehöriger neuer Schlüssel
	 * @return Mapper-Objekt
	 */
	private ArtPrsKeyMapper getKeyMapper(int artKey, int mapArtKey) {
		// Builds the mapper that mapArticle works with: the article mapping old to new key plus
		// one price entry for each number whose key string priceMap assigns to another number.
		// Each number is judged by its first key string in the list only. Without an artPrsHash
		// entry, for example when no price fields are set, only the article mapping is returned.
		ArtPrsKeyMapper artPrsKeyMapper = new ArtPrsKeyMapper();
		ArtPrsKeysHashable artPrsKeys = artPrsHash.find(artKey);
		artPrsKeyMapper.addArticleMap(artKey, mapArtKey);
		if ( artPrsKeys != null ) {
			IntArray prsNumArr = new IntArray();
			LBArray priceArr = artPrsKeys.getPriceArr();
			prsNumArr.setSortFlag(true);
			for(int idx=0; idx<priceArr.size(); idx++) {
				short prsNum = (short)priceArr.getKey(idx);
				if ( prsNumArr.find(prsNum) < 0 ) {
					prsNumArr.add(prsNum);
					String keyString = priceArr.getName(idx);
					int found = priceMap.findName(keyString);
					if ( found >= 0 ) {
						short mapPrsNum = (short)priceMap.getKey(found);
						// Unchanged numbers get no entry, so getMappedPrices in mapArticle lists
						// only numbers that actually move.
						if ( mapPrsNum != prsNum ) artPrsKeyMapper.addPriceMap(artKey, prsNum, mapPrsNum);
					}
				}
			}
		}
		return artPrsKeyMapper;
	}
	
	/**
	 * Ermittle blob-Factory
	 * @param binData Binärdaten
	 * @return Blob-Factory
	 * @throws ComoException
	 */
	private IxBlobFactory getBlobFactory(byte[] binData) throws ComoException {
		// Returns the factory fixed by setPlatform. Otherwise it loads the blob into an
		// IxPlatformObject and uses BlobFactory only when isInDesign accepts the content; any
		// other content or a failed inspection throws BLOBFACTORY_INIT_FAILED. The detected
		// factory is not stored in the field, so the check repeats for each blob.
		IxBlobFactory bf = blobFactory;
		if ( bf == null ) {
			IxPlatformObject platformObj = new IxPlatformObject();
			try {
				platformObj.setContent(binData);
				if ( platformObj.isInDesign() ) bf = BlobFactory.getInstance();
			}
			catch(Exception e) {
				throw new ComoException("Creation of blob factory failed.", ErrorType.BLOBFACTORY_INIT_FAILED, e);
			}
			if ( bf == null ) throw new ComoException("Could not determine platform type for blob.", ErrorType.BLOBFACTORY_INIT_FAILED);
		}
		return bf;
	}
	
	/**
	 * Mappe Blob
	 * @param komKey komkeyi
	 * @param kavKey komkavkeyi
	 * @param markMapper MarkMapper
	 * @return <code>true</code>, wenn Mapping vorgenommen wurde
	 * @throws ComoException
	 */
	private boolean mapComponent(int komKey, int kavKey, ArtPrsMarkMapper markMapper) throws ComoException {
		// Rewrites the placeholder marks in the type 2 blob of one component variant through
		// markMapper. Returns true only when at least one mark was mapped and the blob was written
		// back; a missing or empty blob, or one without mapped marks, stays as it is and gives
		// false. Writing back also raises the version counter komvnrs by one.
		byte[] binData = null;
		boolean success = false;
		
		try {
			sqlAcc.compile(selBlo);
			sqlAcc.bind(0, komKey);
			sqlAcc.bind(1, kavKey);
			sqlAcc.execute();
			if ( sqlAcc.fetch() ) binData = sqlAcc.getBlobValue(0);
		}
		finally {
			// The select is ended before the updates below reuse the same sqlAcc.
			sqlAcc.endSelect();
		}
		if ( binData != null && binData.length > 0 ) {
			try {
				IxBlobFactory bf = getBlobFactory(binData);
				if ( bf == null ) throw new ComoException("No blob factory available.", ErrorType.BLOBFACTORY_INIT_FAILED);
				IxLayObj layObj = bf.createLayoutObject();
				layObj.setContent(binData);
				int count = MarkMapperUtils.mapMarks(layObj, markMapper);
				if ( count > 0 ) {
					binData = layObj.getContent();
					sqlAcc.compile(updBlo);
					sqlAcc.bind(0, komKey);
					sqlAcc.bind(1, kavKey);
					sqlAcc.bind(2, binData);
					sqlAcc.execute();
					sqlAcc.compile(updKomVers);
					sqlAcc.bind(0, komKey);
					sqlAcc.bind(1, kavKey);
					sqlAcc.execute();
					success = true;
				}
			}
			catch(Exception e) {
				// Any failure in loading, mapping or writing the blob is logged with both keys.
				// With ignoreCompErrors it is only counted in komErrCount and false is returned;
				// otherwise it is rethrown, so mapArticle and repairArtPrs roll back a transaction
				// they opened.
				String msg = "Error in handling component blob (komkeyi="+komKey+", komkavkeyi="+kavKey+") :"+e.toString();
				logError(msg, "mapComponent");
				if ( !ignoreCompErrors ) {
					throw new ComoException("Component place holder mapping failed", ErrorType.OPERATION_UNEXPECTED_ERROR, e); 
				}
				komErrCount++;
			}
		}
		return success;
	}
	
	/**
	 * Bearbeitet einen Artikel und seine Komponenten
	 * @param oldArtKey artkeyi, bislang zugeordnet
	 * @param newArtKey artkeyi, soll zugeordnet werden
	 * @param isNew Gruppen-Artikel neu?
	 * @param katKeys betroffene artkatkeyi-Liste oder <code>null</code>
	 * @throws ComoException
	 */
	private void mapArticle(int oldArtKey, int newArtKey, boolean isNew, int[] katKeys) throws ComoException {
		// Moves everything that belongs to oldArtKey over to newArtKey. All reads happen first;
		// then one transaction deletes old rows the target already covers, updates the remaining
		// rows table by table, transfers image assignments and rewrites component blobs. With
		// katKeys each step is limited to variants of those catalogs, one pass per IN-list. The
		// totals of the instance grow only after every step has run.
		int katCount = 1;
		int localArtMapCount = 0;
		int localArtDelCount = 0;
		int localAezDelCount = 0;
		int localAezMapCount = 0;
		int localBozInsCount = 0;
		int localKomCount = 0;
		IntArray komArr = new IntArray();
		IntArray komKavArr = new IntArray();
		IntArray proPrsArr = new IntArray();
		String[] inKatClause = null;
		String[] kavDelClause = null;
		List<String> inKavClause = null;
		boolean success = false;
		// A transaction is opened and ended here only if the caller has none; inside a caller's
		// transaction, commit and rollback stay with the caller.
		boolean transact = !sqlAcc.isInTransaction();
		ArtPrsKeyMapper artPrsKeyMapper = getKeyMapper(oldArtKey, newArtKey);
		// Price numbers of the old article that get a new number in the merge; null means there
		// are none.
		IntArray mapPrsArr = artPrsKeyMapper.getMappedPrices(oldArtKey);
		if ( mapPrsArr != null ) {
			mapPrsArr.setSortFlag(true);
		}
		else {
			mapPrsArr = emptyArr;
		}
		
		// betroffene Katalogmenge ermitteln
		if ( katKeys != null && katKeys.length != 0 ) {
			inKatClause = SqlTools.getInClauses(katKeys);
			katCount = inKatClause.length;
			inKavClause = new ArrayList<String>();
			for(int idx=0; idx<katCount; idx++) {
				String cmd =  selKavKat + inKatClause[idx] + " )";
				inKavClause.add(cmd);
			}
		}
		
		// Menge der überflüssigen artkavkeyi-Schlüssel ermitteln
		if ( !isNew ) {
			IntArray kavDelArr = new IntArray();
			sqlAcc.compile(selArtKavDel);
			sqlAcc.bind(0, oldArtKey);
			sqlAcc.bind(1, newArtKey);
			try {
				sqlAcc.execute();
				while ( sqlAcc.fetch() ) {
					int tKey = sqlAcc.getLongValue(0);
					kavDelArr.add(tKey);
				}
			}
			finally {
				sqlAcc.endSelect();
			}
			if ( kavDelArr.size() > 0 ) kavDelClause =  SqlTools.getInClauses(kavDelArr);
		}
		
		// Komponenten zum Artikel ermitteln
		for(int idx=0; idx<katCount; idx++) {
			String cmd = selKomArt;
			if ( inKavClause != null ) cmd += " AND aezkavkeyi IN" + inKavClause.get(idx);
			// The closing parenthesis ends the aez subquery that selKomArt leaves open, with or
			// without the catalog filter.
			cmd += " )" + whereKomTyps;
			sqlAcc.compile(cmd);
			sqlAcc.bind(0, oldArtKey);
			try {
				sqlAcc.execute();
				while ( sqlAcc.fetch() ) {
					int tKey = sqlAcc.getLongValue(0);
					int tKey2 = sqlAcc.getLongValue(1);
					komArr.add(tKey);
					komKavArr.add(tKey2);
				}
			}
			finally {
				sqlAcc.endSelect();
			}
		}
		
		// Menge aller prsnums, die mit dem Artikel verwendet werden
		if ( mapPrsArr.size() > 0 ) {
			for(int idx=0; idx<katCount; idx++) {
				String cmd = selProPrs;
				if ( inKavClause != null ) cmd += " AND prokavkeyi IN" + inKavClause.get(idx);
				sqlAcc.compile(cmd);
				sqlAcc.bind(0, oldArtKey);
				try {
					sqlAcc.execute();
					while ( sqlAcc.fetch() ) {
						short prsNum = sqlAcc.getShortValue(0);
						if ( mapPrsArr.find(prsNum) >= 0 ) proPrsArr.add(prsNum);
					}
				}
				finally {
					sqlAcc.endSelect();
				}
			}
		}
		
		if ( transact ) sqlAcc.beginWork();
		try {
			
			// Überflüssige alte Artikel löschen
			if ( kavDelClause != null ) {
				for(int idx=0; idx<kavDelClause.length; idx++) {
					// Löschen des eigentlichen art-Sätzchens
					String cmd = delArtKav + kavDelClause[idx];
					sqlAcc.compile(cmd);
					sqlAcc.bind(0, oldArtKey);
					sqlAcc.execute();
					int rowCount = sqlAcc.getCount();
					if ( rowCount > 0 ) localArtDelCount += rowCount;
					
					// Löschen von Unterelementen
					cmd = delPrsKav + kavDelClause[idx];
					// With price fields only those old prices are deleted that have a price with
					// equal fields on the same kav of the new article; without price fields every
					// old price on these kav keys is deleted.
					if ( prsEqual != null ) cmd += delPrsKav2 + prsEqual + " )";
					sqlAcc.compile(cmd);
					sqlAcc.bind(0, oldArtKey);
					if ( prsEqual != null ) sqlAcc.bind(1, newArtKey);
					sqlAcc.execute();

					cmd = delAflKav + kavDelClause[idx];
					sqlAcc.compile(cmd);
					sqlAcc.bind(0, oldArtKey);
					sqlAcc.execute();

					// goz rows are touched only when isLago3 is false; the update pass below
					// follows the same rule.
					if ( !isLago3 ) {
						cmd = delGozKav + kavDelClause[idx];
						sqlAcc.compile(cmd);
						sqlAcc.bind(0, oldArtKey);
						sqlAcc.execute();
					}

					// aez rows are deleted only where the new article already holds the same
					// element on the same kav; the same test on component and kav applies to kaz
					// below. All other rows are moved by the updates.
					cmd = delAezKav + kavDelClause[idx] + whereDupliAez;
					sqlAcc.compile(cmd);
					sqlAcc.bind(0, oldArtKey);
					sqlAcc.bind(1, newArtKey);
					sqlAcc.execute();
					rowCount = sqlAcc.getCount();
					if ( rowCount > 0 ) localAezDelCount += rowCount;

					cmd = delKazKav + kavDelClause[idx] + delKazKav2;
					sqlAcc.compile(cmd);
					sqlAcc.bind(0, oldArtKey);
					sqlAcc.bind(1, newArtKey);
					sqlAcc.execute();
				}
			}
	
			// art, afl, goz, prs, aez, pro, kaz updaten
			for(int idx=0; idx<katCount; idx++) {
				String cmd = updArt;
				if ( inKavClause != null ) cmd = cmd + " AND artkavkeyi IN" + inKavClause.get(idx);
				sqlAcc.compile(cmd);
				sqlAcc.bind(0, oldArtKey);
				sqlAcc.bind(1, newArtKey);
				sqlAcc.execute();
				int rowCount = sqlAcc.getCount();
				if (rowCount > 0) localArtMapCount += rowCount;

				cmd = updAfl;
				if ( inKavClause != null ) cmd = cmd + " AND aflkavkeyi IN" + inKavClause.get(idx);
				sqlAcc.compile(cmd);
				sqlAcc.bind(0, oldArtKey);
				sqlAcc.bind(1, newArtKey);
				sqlAcc.execute();

				if ( !isLago3 ) {
					cmd = updGoz;
					if ( inKavClause != null ) cmd = cmd + " AND gozvarkeyi IN" + inKavClause.get(idx);
					sqlAcc.compile(cmd);
					sqlAcc.bind(0, oldArtKey);
					sqlAcc.bind(1, newArtKey);
					sqlAcc.execute();
				}

				// Renumbered prices are moved together with their new number before updPrsArt
				// moves the rest; in the other order the general update would already have moved
				// every row and this update would match nothing. Example: old prices 1 and 3 with
				// mapping 3 to 200: first (old, 3) becomes (new, 200), then (old, 1) becomes (new,
				// 1).
				for(int pIdx=0; pIdx<mapPrsArr.size(); pIdx++) {
					short prsNum = (short)mapPrsArr.get(pIdx);
					short mapPrsNum = artPrsKeyMapper.mapPrsNum(oldArtKey, prsNum);
					cmd = updPrsArtNum;
					if ( inKavClause != null ) cmd = cmd + " AND prskavkeyi IN" + inKavClause.get(idx);
					sqlAcc.compile(cmd);
					sqlAcc.bind(0, oldArtKey);
					sqlAcc.bind(1, prsNum);
					sqlAcc.bind(2, newArtKey);
					sqlAcc.bind(3, mapPrsNum);
					sqlAcc.execute();
				}

				cmd = updPrsArt;
				if ( inKavClause != null ) cmd = cmd + " AND prskavkeyi IN" + inKavClause.get(idx);
				sqlAcc.compile(cmd);
				sqlAcc.bind(0, oldArtKey);
				sqlAcc.bind(1, newArtKey);
				sqlAcc.execute();

				cmd = updAez;
				if ( inKavClause != null ) cmd = cmd + " AND aezkavkeyi IN" + inKavClause.get(idx);
				sqlAcc.compile(cmd);
				sqlAcc.bind(0, oldArtKey);
				sqlAcc.bind(1, newArtKey);
				sqlAcc.execute();
				rowCount = sqlAcc.getCount();
				if ( rowCount > 0 ) localAezMapCount += rowCount;
					
				// Same order for pro: rows with a renumbered proprsnums first, then updPro moves
				// all remaining rows of the old article.
				for(int pIdx=0; pIdx<proPrsArr.size(); pIdx++) {
					short prsNum = (short)proPrsArr.get(pIdx);
					short mapPrsNum = artPrsKeyMapper.mapPrsNum(oldArtKey, prsNum);
					cmd = updProArtPrs;
					if ( inKavClause != null ) cmd = cmd + " AND prokavkeyi IN" + inKavClause.get(idx);
					sqlAcc.compile(cmd);
					sqlAcc.bind(0, oldArtKey);
					sqlAcc.bind(1, prsNum);
					sqlAcc.bind(2, newArtKey);
					sqlAcc.bind(3, mapPrsNum);
					sqlAcc.execute();
				}

				cmd = updPro;
				if ( inKavClause != null ) cmd = cmd + " AND prokavkeyi IN" + inKavClause.get(idx);
				sqlAcc.compile(cmd);
				sqlAcc.bind(0, oldArtKey);
				sqlAcc.bind(1, newArtKey);
				sqlAcc.execute();

				cmd = updKaz;
				// The catalog filter for kaz goes through the components that belong to pro rows
				// of those catalogs.
				if ( inKatClause != null ) cmd = cmd + whereKazKat + inKatClause[idx] + " )";
				sqlAcc.compile(cmd);
				sqlAcc.bind(0, oldArtKey);
				sqlAcc.bind(1, newArtKey);
				sqlAcc.execute();
			}
	
			// Bilder übertragen
			String cmd;
			// Image assignments of type 2 are copied to the new key unless the same picture is
			// already assigned to it; the Lago 3 statement has no bozctys column.
			if ( isLago3 ) {
				cmd = insBoz3;
			}
			else {
				cmd = insBoz;
			}
			sqlAcc.compile(cmd);
			sqlAcc.bind(0, oldArtKey);
			sqlAcc.bind(1, newArtKey);
			sqlAcc.execute();
			int rowCount = sqlAcc.getCount();
			if ( rowCount > 0 ) localBozInsCount += rowCount;
			
			// Old image assignments are removed only when no art row with the old key is left, so
			// a move limited to some catalogs keeps them.
			cmd = delBoz;
			sqlAcc.compile(cmd);
			sqlAcc.bind(0, oldArtKey);
			sqlAcc.execute();
			
			// Komponenten-Korrekturen durchführen
			ArtPrsMarkMapper markMapper = new ArtPrsMarkMapper(artPrsKeyMapper);
			for(int idx=0; idx<komArr.size(); idx++ ) {
				if ( mapComponent(komArr.get(idx), komKavArr.get(idx), markMapper) ) {
					localKomCount++;
				}
			}
			
			// Reached only when every step ran without exception; a failing article leaves the
			// totals unchanged.
			artMapCount += localArtMapCount;
			artDelCount += localArtDelCount;
			aezDelCount += localAezDelCount;
			aezMapCount += localAezMapCount;
			bozInsCount += localBozInsCount;
			komCount += localKomCount;
			// testOnly leaves success false, so a transaction opened here is rolled back after all
			// statements have run.
			success = !testOnly;
		}
		finally {
			if ( transact ) {
				if ( success ) sqlAcc.commit(); else sqlAcc.rollBack();
			}
		}
	}

	/**
	 * Bearbeitet einen Artikel und seine inkonsistenten Preise
	 * @param artKey artkeyi, bei dem die Katalogpreise inkonsistent sind
	 * @param fieldList Feldliste
	 * @throws ComoException
	 */
	private void repairArtPrs(int artKey, String fieldList) throws ComoException {
		// Cleans up the prices of one article in one transaction. It deletes duplicate price rows,
		// renumbers in prs and pro the price numbers that KeyCorrectionHelper reassigns, and
		// remaps component blobs per catalog with the combined price mapping. Price data, used
		// numbers and components are all read before the transaction starts.
		boolean success = false;
		boolean transact = !sqlAcc.isInTransaction();
		String keyString = "";
		int localPrsMapCount = 0;
		int localKomCount = 0;
		int localPrsDelCount = 0;
		short newPrsNum = 0;
		short tmpPrsNum = 0;
		IntArray proPrsArr = new IntArray();
		IntArray usedArr = new IntArray();
		int startPNum = 200;
		ArtPrsKeyMapper baseMapper = new ArtPrsKeyMapper(); // Basismapping für Preisgruppe
		ArtPrsKeyMapper prsMapper = new ArtPrsKeyMapper(); // aktuelles Gruppenmapping
		ArtPrsMarkMapper markMapper = new ArtPrsMarkMapper(prsMapper);
		CMHash<KatPrsKeyInfo> katPrsHash = new CMHash<KatPrsKeyInfo>();
		KeyCorrectionHelper keyCorrectionHelper = new KeyCorrectionHelper();
		KeyMapper newKeyMap = new KeyMapper();
		IntArray tmpPrsArr = new IntArray();
		
		usedArr.setSortFlag(true);
		tmpPrsArr.setSortFlag(true);
		
		// Artikel auf sich selbst abbilden
		baseMapper.addArticleMap(artKey, artKey);
		
		// Preise ermitteln, die mit dem Artikel verwendet werden
		String cmd = selPrsKeysKat.replace(FIELDTAG, fieldList);
		logMessage("Load price information for artkeyi="+artKey, null);
		sqlAcc.compile(cmd);
		sqlAcc.bind(0, artKey);
		try {
			sqlAcc.execute();
			while ( sqlAcc.fetch() ) {
				short prsNum = sqlAcc.getShortValue(0);
				// Each price row is passed with its catalog as group, so KeyCorrectionHelper can
				// return renumberings that hold only for some catalogs.
				int katKey = sqlAcc.getLongValue(1);
				keyString = fetchKeyFields(sqlAcc, 2);
				boolean fieldEmpty = isKeyFieldEmpty(sqlAcc, 2);
				// usedArr starts with every number the article uses, so numbers from findPrsNum
				// avoid them.
				usedArr.addUni(prsNum);
				keyCorrectionHelper.addKeyData(prsNum, katKey, keyString, fieldEmpty);
			}
		}
		finally {
			sqlAcc.endSelect();
		}	
		List<RekeyingInfo> rekeyingList = keyCorrectionHelper.process();

		// Menge der verwendeten prsnum mit Positionen
		cmd = selProPrs;
		sqlAcc.compile(cmd);
		sqlAcc.bind(0, artKey);
		try {
			sqlAcc.execute();
			while ( sqlAcc.fetch() ) {
				short prsNum = sqlAcc.getShortValue(0);
				proPrsArr.add(prsNum);
			}
		}
		finally {
			sqlAcc.endSelect();
		}	
		
		// Komponenten zum Artikel laden
		cmd = selKomPrs + whereKomTyps;
		sqlAcc.compile(cmd);
		sqlAcc.bind(0, artKey);
		try {
			sqlAcc.execute();
			while ( sqlAcc.fetch() ) {
				int katKey = sqlAcc.getLongValue(0);
				int tKey1 = sqlAcc.getLongValue(1);
				int tKey2 = sqlAcc.getLongValue(2);
				KatPrsKeyInfo katPrsKeyInfo = katPrsHash.find(katKey);
				if ( katPrsKeyInfo == null ) {
					katPrsKeyInfo = new KatPrsKeyInfo(katKey, artKey);
					katPrsHash.add(katPrsKeyInfo);
				}
				katPrsKeyInfo.addComponent(tKey1, tKey2);
			}
		}
		finally {
			sqlAcc.endSelect();
		}
		
		if ( transact ) sqlAcc.beginWork();
		try {
			// Überflüssigen Preis löschen
			cmd = delPrs.replace(EQUALTAG, prsEqual);
			sqlAcc.compile(cmd);
			sqlAcc.bind(0, artKey);
			sqlAcc.execute();
			int rowCount = sqlAcc.getCount();
			if ( rowCount > 0 ) localPrsDelCount += rowCount;
			
			short prsNum = -1;
			for(int idx=0; idx<rekeyingList.size(); idx++) {
				RekeyingInfo rekeyingInfo = rekeyingList.get(idx);
				short oldPrsNum = (short)rekeyingInfo.getOldKey();
				int[] katKeys = rekeyingInfo.getGroupKeys(); // null bedeutet: alle
				// The target number is worked out only when the new key differs from the previous
				// entry's; following entries with the same new key reuse newPrsNum and tmpPrsNum.
				if ( prsNum != (short)rekeyingInfo.getNewKey() ) {
					String msgPart = " to prsnums="; 
					// mappe prsnum in eine Gruppe
					prsNum = (short)rekeyingInfo.getNewKey();
					keyString = rekeyingInfo.getKeyString();
					// A new key gets a free number from findPrsNum, starting at 200. newKeyMap and
					// usedArr remember it, so later entries with the same key get that number and
					// other keys a different one; prs rows take the final number at once.
					if ( rekeyingInfo.isNewKey() ) {
						Integer mappedKey;
						if ( (mappedKey = newKeyMap.map(prsNum)) == null ) {
							newPrsNum = findPrsNum(keyString, startPNum, usedArr);
							usedArr.add(newPrsNum);
							newKeyMap.add(prsNum, newPrsNum);
							startPNum = newPrsNum + 1;
							msgPart = " to new prsnums=";
						}
						else {
							newPrsNum = mappedKey.shortValue();
						}
						tmpPrsNum = newPrsNum;
					}
					else {
						// An existing number is first written as its negative and kept in
						// tmpPrsArr for the final pass below.
						newPrsNum = prsNum;
						tmpPrsNum = (short)(-newPrsNum);
						tmpPrsArr.addUni(newPrsNum);
					}
					logInfo("Start key mapping for unique fields "+keyString+msgPart+newPrsNum, null);
				}
				
				String[] inKavClause;
				int katCount;
				// With catalogs the renumbering is recorded only in the KatPrsKeyInfo of catalogs
				// that have components; without catalogs it goes into baseMapper, which applies to
				// every catalog.
				if ( katKeys != null && katKeys.length != 0 ) {
					for(int kIdx=0; kIdx<katKeys.length; kIdx++) {
						KatPrsKeyInfo katPrsKeyInfo = katPrsHash.find(katKeys[kIdx]);
						if ( katPrsKeyInfo != null ) {
							katPrsKeyInfo.addPriceMap(oldPrsNum, newPrsNum);
						}
					}
					inKavClause = SqlTools.getInClauses(katKeys);
					katCount = inKavClause.length;
					for(int kIdx=0; kIdx<katCount; kIdx++) {
						// Wraps each IN-list in the kav subquery, so the updates below filter
						// prskavkeyi and prokavkeyi by catalog.
						inKavClause[kIdx] = selKavKat + inKavClause[kIdx] + " )";
					}
				}
				else {
					inKavClause = null;
					katCount = 1;
					baseMapper.addPriceMap(artKey, oldPrsNum, newPrsNum);
				}
				
				// Preisnummer vorab auf -x setzen, wenn sie nicht mit gleicher Nummer aber geänderten Eigenschaften wieder auftaucht
				for(int kIdx=0; kIdx<katCount; kIdx++) {
					cmd = updPrs;
					if ( inKavClause != null ) cmd += " AND prskavkeyi IN" + inKavClause[kIdx];
					sqlAcc.compile(cmd);
					sqlAcc.bind(0, artKey);
					sqlAcc.bind(1, oldPrsNum);
					sqlAcc.bind(2, tmpPrsNum);
					sqlAcc.execute();
					rowCount = sqlAcc.getCount();
					if ( rowCount > 0 ) localPrsMapCount += rowCount;
					// pro rows go straight to the final number, never to the negative one, and
					// only for numbers that selProPrs found.
					if ( proPrsArr.contains(oldPrsNum) ) {
						cmd = updProPrs;
						if ( inKavClause != null ) cmd += " AND prokavkeyi IN" + inKavClause[kIdx];
						sqlAcc.compile(cmd);
						sqlAcc.bind(0, artKey);
						sqlAcc.bind(1, oldPrsNum);
						sqlAcc.bind(2, newPrsNum);
						sqlAcc.execute();
					}
				}
			}
			// Turns each negative interim number back into its positive value. Example: old number
			// 5 mapped onto existing 3 first becomes -3, so an entry that still renames old number
			// 3 does not catch those rows; here all rows with -3 become 3.
			for(int idx=0; idx<tmpPrsArr.size(); idx++) {
				tmpPrsNum = (short)tmpPrsArr.get(idx);
				sqlAcc.compile(updPrs);
				sqlAcc.bind(0, artKey);
				sqlAcc.bind(1, -tmpPrsNum);
				sqlAcc.bind(2, tmpPrsNum);
				sqlAcc.execute();
			}
			
			// Komponenten-Korrekturen durchführen
			Iterator<KatPrsKeyInfo> katPrsIter = katPrsHash.getIterator();
			// For each catalog, prsMapper receives baseMapper and the catalog's own mapping;
			// markMapper wraps prsMapper, so it applies the combination. Clearing prsMapper at the
			// end keeps one catalog's mapping out of the next.
			while ( katPrsIter.hasNext() ) {
				KatPrsKeyInfo katPrsKeyInfo = katPrsIter.next();
				// ein eventuelles Mapping in allgemeines Mapping einbringen
				if ( baseMapper.hasPrsMapping(artKey) ) prsMapper.addMapper(baseMapper);
				// das Mapping für den Katalog einbringen
				if ( katPrsKeyInfo.artPrsKeyMapper.hasPrsMapping(artKey) ) prsMapper.addMapper(katPrsKeyInfo.artPrsKeyMapper);
				// Komponenten mappen
				if ( prsMapper.hasPrsMapping(artKey) ) {
					for(int idx=0; idx<katPrsKeyInfo.komKeys.size(); idx++) {
						if ( mapComponent(katPrsKeyInfo.komKeys.get(idx), katPrsKeyInfo.komKavKeys.get(idx), markMapper) ) {
							localKomCount++;
						}
					}
				}
				prsMapper.clear();
			}
			
			prsMapCount += localPrsMapCount;
			prsDelCount += localPrsDelCount;
			komCount += localKomCount;
			// As in mapArticle, testOnly turns a transaction opened here into a rollback.
			success = !testOnly;
		}
		finally {
			if ( transact ) {
				if ( success ) sqlAcc.commit(); else sqlAcc.rollBack();
			}
		}
	}
	
	/**
	 * Setze die Platform
	 */
	public void setPlatform() {
		// Fixes the blob factory for this instance, so getBlobFactory no longer inspects the blob
		// content.
		this.blobFactory = BlobFactory.getInstance();
	}
	
	/**
	 * Setzt, ob Lago 3-Datenbankobjekte betroffen sind.
	 * @param isLago3 Lago3?
	 */
	public void setLago3(boolean isLago3) {
		// With Lago 3 set, goz rows are skipped and boz rows are copied without bozctys.
		this.isLago3 = isLago3;
	}
	
	/**
	 * Setzt, ob commit ausgesetzt werden soll (nur für Test)
	 * @param testOnly commit aussetzen?
	 */
	public void setTestOnly(boolean testOnly) {
		// Suppresses only commits of transactions this class opens itself.
		this.testOnly = testOnly;
	}

	/**
	 * Führt die Korrekturen für Artikel und Preise durch
	 * @param artFields Artikelschlüsselfelder
	 * @param prsFields Preisschlüsselfelder
	 * @param logger Import-Logger
	 * @param ignoreCompErrors Fehler von Komponenten ignorieren?
	 * @throws ComoException
	 */
	public void repairArtKeys(String[] artFields, String[] prsFields, AbstractImportLogger logger, boolean ignoreCompErrors) throws ComoException {
		// Logger and ignoreCompErrors stay set on the instance after this call returns.
		this.logger = logger;
		this.ignoreCompErrors = ignoreCompErrors;
		cleanStatistics();
		// Without given fields the unique rule stored for the kty is read; with no rule there is
		// nothing to repair and the method returns after a message. An empty array passed in by
		// the caller is rejected instead.
		if ( artFields == null ) {
			artFields = ArtPrsKeyChecker.getUniqueFields(sqlAcc, ktyKey, "art");
			if ( artFields.length == 0 ) {
				logMessage("No unique rule for articles defined.", null);
				return;
			}
		}
		if ( artFields.length == 0 ) throw new IllegalArgumentException("Article key fields must not be empty");

		// Variants of one article with different key fields in the same catalog stop the whole
		// repair before anything is changed.
		if ( ArtPrsKeyChecker.checkArtKatDupli(sqlAcc, ktyKey, artFields, null, false) > 0 ) {
			logError("Article variants with different unique fields in the same catalog found, no repair possible", null);
			return;
		}
		
		if ( prsFields == null ) {
			prsFields = ArtPrsKeyChecker.getUniqueFields(sqlAcc, ktyKey, "prs");
		}
		// Price fields are optional. With none, prsEqual and prsFieldList stay null, no price
		// renumbering is computed, and mapArticle deletes the old prices on shared kav keys
		// without comparing fields.
		if ( prsFields.length == 0 ) prsFields = null;
		int mapCount = 0;
		int newKeyCount = 0;
		String prsFieldList = null;
		String fieldList = ArtPrsKeyChecker.getSqlList(null, artFields);
		KeyMapper newKeyMap = new KeyMapper();
		KeyMgr keyMgr = null;
		KeyCorrectionHelper keyCorrectionHelper = new KeyCorrectionHelper();
		
		if ( prsFields != null ) {
			prsEqual = getSqlEqual("p", prsFields);
			prsFieldList = ArtPrsKeyChecker.getSqlList(null, prsFields);
		}
		
		logMessage("Load article key data", null);
		// Each row gives an article, one of its catalogs and its key string; KeyCorrectionHelper
		// turns this into rekeying entries from old to new key, limited to catalog groups where
		// needed.
		String cmd = selArtKeysKat.replace(FIELDTAG, fieldList);
		sqlAcc.compile(cmd);
		sqlAcc.bind(0, ktyKey);
		try {
			sqlAcc.execute();
			while ( sqlAcc.fetch() ) {
				int artKey = sqlAcc.getLongValue(0);
				int katKey = sqlAcc.getLongValue(1);
				String keyString = fetchKeyFields(sqlAcc, 2);
				boolean fieldEmpty = isKeyFieldEmpty(sqlAcc, 2);
				keyCorrectionHelper.addKeyData(artKey, katKey, keyString, fieldEmpty);
			}
		}
		finally {
			sqlAcc.endSelect();
		}
		String keyString = "";
		List<RekeyingInfo> rekeyingList = keyCorrectionHelper.process();
		int artKey = 0;
		for(int idx=0; idx<rekeyingList.size(); idx++) {
			RekeyingInfo rekeyingInfo = rekeyingList.get(idx);
			int[] katKeys = rekeyingInfo.getGroupKeys(); // null bedeutet: alle
			int oldKey = rekeyingInfo.getOldKey();
			// artKey holds the current target, and this block runs when the target changes. For an
			// existing target the price map is built once for the group: the target's own prices,
			// then those of each following entry with the same new key, stopping at the first
			// entry with another key.
			if ( artKey != rekeyingInfo.getNewKey() ) {
				keyString = rekeyingInfo.getKeyString();
				artKey = rekeyingInfo.getNewKey();
				if ( prsFieldList != null && !rekeyingInfo.isNewKey() ) {
					clearPriceMap();
					addPriceMap(artKey, prsFieldList, null);
					for(int kIdx=idx; kIdx<rekeyingList.size(); kIdx++) {
						RekeyingInfo tRekeyingInfo = rekeyingList.get(kIdx);
						if ( artKey != tRekeyingInfo.getNewKey() ) break;
						addPriceMap(tRekeyingInfo.getOldKey(), prsFieldList, tRekeyingInfo.getGroupKeys());
					}
					processPriceMap();
				}
			}
			String msgPart = " to artkeyi=";
			// For a new key, the helper's key is replaced by one allocated from KeyMgr. Because
			// artKey then holds the allocated key, the next entry re-enters the block above, and
			// newKeyMap hands back the same allocated key to every entry with the same helper key.
			if ( rekeyingInfo.isNewKey() ) {
				Integer mappedKey;
				if ( (mappedKey = newKeyMap.map(artKey)) == null ) {
					int newKey;
					// On first use the key management is fetched. If newKey reports it as not
					// initialised, initKeys runs; in any case of a ComoException newKey is called
					// once more, and an error from that call is passed on.
					if ( keyMgr == null ) {
						keyMgr = sqlAcc.getDb().getKeyMgr();
						if ( keyMgr == null ) throw new ComoException("The key management has not been initialized", ErrorType.DATABASE_KEYMGT_NOT_INITIALIZED);
						try {
							newKey = keyMgr.newKey(sqlAcc, "art", "artkeyi");
						}
						catch(ComoException e) {
							if ( e.getErrorType() == ErrorType.DATABASE_KEYMGT_NOT_INITIALIZED ) {
								keyMgr.initKeys(sqlAcc, "art", "artkeyi");
							}
							newKey = keyMgr.newKey(sqlAcc, "art", "artkeyi");
						}
					}
					else {
						newKey = keyMgr.newKey(sqlAcc, "art", "artkeyi");
					}
					newKeyMap.add(artKey, newKey);
					artKey = newKey;
					msgPart = " to new artkeyi=";
				}
				else {
					artKey = mappedKey.intValue();
				}
			}
			// An error ends only this entry: mapArticle has already rolled back a transaction it
			// opened, errCount grows and the next entry is processed.
			try {
				String msg = "Start key mapping for unique fields "+keyString+" from artkeyi="+oldKey+msgPart+artKey;
				logInfo(msg, null);
				mapArticle(oldKey, artKey, rekeyingInfo.isNewKey(), katKeys);
				if ( rekeyingInfo.isNewKey() ) {
					newKeyCount++;
				}
				else {
					mapCount++;
				}
			}
			catch(Exception e) {
				String msg = "Error in mapping artkeyi "+oldKey+" to ";
				if ( rekeyingInfo.isNewKey() ) msg += "new key ";
				msg += artKey +" :"+ e.toString();
				errCount++;
				logError(msg, "mapArticle");
			}
		}
		
		// Summary of the run; lines for delete, image and error counters appear only when those
		// counters are above zero.
		logMessage(String.valueOf(mapCount)+" articles remapped to an existing article key", null);
		logMessage(String.valueOf(newKeyCount)+" articles remapped to a new article key", null);
		String msg = "Article mapping statistics:\n    "+artMapCount+" article rows and details updated.";
		if ( artDelCount > 0 ) msg += "\n    "+artDelCount+" article rows and details deleted.";
		msg += "\n    "+aezMapCount+" article to element assignments updated.";
		if ( aezDelCount > 0 ) msg += "\n    "+aezDelCount+" article to element assignments deleted.";
		if ( bozInsCount > 0 ) msg += "\n    "+bozInsCount+" image to article assignments transferred.";
		msg += "\n    "+komCount+" components with placeholders updated.";
		if ( errCount > 0 ) msg += "\n    "+errCount+" article keys not mapped because of errors.";
		if ( komErrCount > 0 ) msg += "\n    "+komErrCount+" component errors ignored.";
		logMessage(msg, null);
	}
	
	/**
	 * Führt die Korrekturen für Preise durch
	 * @param prsFields Preisschlüsselfelder
	 * @param logger Import-Logger
	 * @param ignoreCompErrors Fehler von Komponenten ignorieren?
	 * @throws ComoException
	 */
	public void repairPrsKeys(String[] prsFields, AbstractImportLogger logger, boolean ignoreCompErrors) throws ComoException {
		// Starts like repairArtKeys: logger and flags are set, statistics reset, and a missing
		// field list is read from the unique rule of the kty.
		this.logger = logger;
		this.ignoreCompErrors = ignoreCompErrors;
		cleanStatistics();
		if ( prsFields == null ) {
			prsFields = ArtPrsKeyChecker.getUniqueFields(sqlAcc, ktyKey, "prs");
			if ( prsFields.length == 0 ) {
				logMessage("No unique rule for prices defined.", null);
				return;
			}
		}
		
		// Prices with different key fields in the same catalog stop the repair before anything is
		// changed.
		if ( ArtPrsKeyChecker.checkPrsKatDupli(sqlAcc, ktyKey, prsFields, null, false) > 0 ) {
			logError("Price variants with different unique fields in the same catalog found, no repair possible", null);
			return;
		}
		int curArtKey = 0;
		boolean repair = false;
		IntArray artKeys = new IntArray();
		IntArray prsNums = new IntArray();
		Set<String> keySet = new HashSet<String>();
		String fieldList = ArtPrsKeyChecker.getSqlList(null, prsFields);
		// Rows arrive ordered by article, so all prices of one article come as one run of
		// consecutive rows.
		String cmd = selPrsKeys.replace(FIELDTAG, fieldList);
		prsEqual = getSqlEqual("p", prsFields);
		prsNums.setSortFlag(true);
		logMessage("Load article keys with inconsistent prices", null);
		sqlAcc.compile(cmd);
		sqlAcc.bind(0, ktyKey);
		try {
			sqlAcc.execute();
			while ( sqlAcc.fetch() ) {
				int artKey = sqlAcc.getLongValue(0);
				int prsNum = sqlAcc.getLongValue(1);
				String keyString = fetchKeyFields(sqlAcc, 2);
				// When the article changes, the previous one is queued if it was flagged and the
				// per-article sets start empty.
				if ( curArtKey != artKey ) {
					if ( repair ) artKeys.add(curArtKey);
					repair = false;
					curArtKey = artKey;
					prsNums.clear();
					keySet.clear();
				}
				if ( !repair ) {
					// Rows are DISTINCT over number and fields, so a number seen twice carries
					// different field values, and a key string seen twice carries different
					// numbers. Example: (1, "A") with (1, "B"), or (1, "A") with (2, "A"), both
					// flag the article; once it is flagged, its remaining rows are not checked.
					if ( prsNums.find(prsNum) >= 0 || keySet.contains(keyString) ) { // mehrfache prsnums oder mehrere gleiche Preise
						repair = true;
					}
					else {
						prsNums.add(prsNum);
						keySet.add(keyString);
					}
				}
			}
			// The last article has no following change of key, so it is queued here.
			if ( repair ) artKeys.add(curArtKey);
		}
		finally {
			sqlAcc.endSelect();
		}	
		logMessage(String.valueOf(artKeys.size())+" article keys with inconsistent prices found", null);
		artKeys.sort();
		// Unlike repairArtKeys, an exception from repairArtPrs is not caught here and ends the
		// run; articles whose own transaction has already committed keep their changes.
		for(int idx=0; idx<artKeys.size(); idx++) {
			repairArtPrs(artKeys.get(idx), fieldList);
		}

		String msg = "Price mapping statistics:\n    "+prsMapCount+" price rows updated.";
		if ( prsDelCount > 0 ) msg += "\n    "+prsDelCount+" price rows deleted.";
		if ( errCount > 0 ) msg += "\n    "+errCount+" article prices not mapped because of errors.";
		if ( komErrCount > 0 ) msg += "\n    "+komErrCount+" component errors ignored.";
		logMessage(msg, null);
	}
}
