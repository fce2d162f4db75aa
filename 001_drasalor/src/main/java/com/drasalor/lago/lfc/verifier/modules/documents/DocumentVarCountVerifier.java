package com.drasalor.lago.lfc.verifier.modules.documents;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.Ranges;
import com.drasalor.lago.lfc.verifier.Verification;
import com.drasalor.lago.lfc.verifier.VerificationCategoryEnum;
import com.drasalor.lago.lfc.verifier.VerificationContext;
import com.drasalor.lago.lfc.verifier.VerificationResult;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DveData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;

import java.util.ArrayList;
import java.util.List;

/**
 * Die Klasse ermittelt innerhalb der Dokumente in den gesetzten Seitenbereichen die gleichen Varianten je Level.
 * <p>
 * Die Prüfung wird je Dokument innerhalb der Seitenbereiche ausgeführt.<br/>
 * 1. Es werden die für das Dokument vorhandenen Level ermittelt<br/>
 * 2. Je Level werden die Varianten auf gleiche Varianten untersucht<br/>
 * 3. Je Variante wird eine Meldung mit den gleichen Varianten ausgegeben
 */
public class DocumentVarCountVerifier extends Verification {

	/**
	 * SELECT %A FROM dok WHERE dokkatkeyi = :1
	 */
	private static final String SQL_DOK_SEL_KAT = "SELECT %A FROM dok WHERE dokkatkeyi = :1 ";

	/**
	 * SELECT %A FROM dok WHERE dokkatkeyi = :1 AND doksnei <= :2 AND doksnli >= :3
	 */
	private static final String SQL_DOK_SEL_KAT_RANGE = "SELECT %A FROM dok "
			+ "WHERE dokkatkeyi = :1 AND doksnei <= :2 AND doksnli >= :3 ";

	/**
	 * AND dokkavkeyi IN
	 */
	private static final String SQL_KAV_IN = "AND dokkavkeyi IN ";

	/**
	 * SELECT %A FROM dve WHERE dvedokkeyi = :1
	 */
	private static final String SQL_DVE_SEL = "SELECT %A FROM dve WHERE dvedokkeyi = :1 ";

	/**
	 * SELECT %A FROM dok WHERE dokkeyi = :1
	 */
	private static final String SQL_DOK_SEL = "SELECT %A FROM dok WHERE dokkeyi = :1 ";

	/**
	 * Der verificationContext mit dessen Hilfe notwendige Informationen übermittelt werden.
	 */
	protected final VerificationContext verificationContext;

	/**
	 * Konstruktor
	 * 
	 * @param sqlAcc
	 *            SQLAccess
	 * @param context
	 *            VerificationContext
	 * @throws ComoException
	 */
	public DocumentVarCountVerifier(final SQLAccess sqlAcc, final VerificationContext context) throws ComoException {
		super(sqlAcc, context);
		this.verificationContext = context;
	}

	/**
	 * Liefert ein Array von DokData. Beschränkt auf das Katalog. Die Seitenbereiche und Auflagen aus dem
	 * verificationContext werden berücksichtigt.
	 * 
	 * @return DokData
	 * @throws ComoException
	 */
	private DokData[] getDocumentArray() throws ComoException {
		DokData[] result = null;
		// Fails before any query is built when the context has no catalog key; the catalog key is
		// bound as :1 in every variant of the statement.
		final KatKeyObj catalogKey = this.verificationContext.katkey();
		final KavKeyObj[] kavKeys = this.verificationContext.kavkeys;
		String[] keys = null;
		SafeGuard.notNull(catalogKey, "Catalog key missing");

		// The range statement has two extra placeholders. Choosing it here means every execution
		// path below must bind :2 and :3 exactly when isPageRangeSet() is true.
		String command = DocumentVarCountVerifier.SQL_DOK_SEL_KAT;
		if (this.verificationContext.isPageRangeSet()) {
			command = DocumentVarCountVerifier.SQL_DOK_SEL_KAT_RANGE;
		}

		// Bildet die IN-Klauseln
		if (kavKeys.length != 0) {
			// Each returned string is a complete IN list. One query runs per string, and the
			// results are concatenated, so the result order follows the key chunks.
			keys = SqlTools.getInClauses(kavKeys, new SqlTools.DataSetKeyDescriptor(KavKeyObj.class));

		}

		// Verarbeitung der IN-Klauseln
		if (keys != null) {
			final List<DokData> dokDataArr = new ArrayList<DokData>();

			if (this.verificationContext.isPageRangeSet()) {
				// Auflage + Seitenbereich
				// dokDataArr enthält die gefundenen Dokumente aller Seitenbereiche
				final int rangeCount = this.verificationContext.pageRanges.size();
				// A document that overlaps several page ranges is returned once per range. run()
				// later keeps only the first occurrence of each dokkeyi.
				for (int rangeIndex = 0; rangeIndex < rangeCount; rangeIndex++) {

					final Ranges.Range range = this.verificationContext.pageRanges.get(rangeIndex);
					final int startPage = range.from();
					final int endPage = range.to();

					final int keyCount = keys.length;
					// Both the catalog condition and the range condition repeat for every IN
					// chunk. Only the variant list differs between iterations.
					for (int index = 0; index < keyCount; index++) {

						// Befehl anlegen
						String execCommand = command;
						execCommand = execCommand + DocumentVarCountVerifier.SQL_KAV_IN;
						execCommand = execCommand + keys[index];

						// Query mit Bindings
						final Query query = new Query(execCommand, DokData.class, this.sqlAcc);
						query.bind(0, catalogKey.getKatkeyi());
						// The range end binds to "doksnei <= :2" and the range start to "doksnli
						// >= :3", so any document overlapping the range is selected. For example,
						// range 5-8 matches a document on pages 7-10.
						query.bind(1, endPage);
						query.bind(2, startPage);
						final List<DokData> list = query.list();

						// Liste mit den gefundenen Dokumenten
						dokDataArr.addAll(list);
					}
				}
			} else {
				// Nur Auflage
				final int keyCount = keys.length;
				for (int index = 0; index < keyCount; index++) {

					// Befehl anlegen
					String execCommand = command;
					execCommand = execCommand + DocumentVarCountVerifier.SQL_KAV_IN;
					execCommand = execCommand + keys[index];

					// Query mit Bindings
					final Query query = new Query(execCommand, DokData.class, this.sqlAcc);
					query.bind(0, catalogKey.getKatkeyi());
					final List<DokData> list = query.list();

					// Liste mit den gefundenen Dokumenten
					dokDataArr.addAll(list);
				}
			}

			if (dokDataArr.size() >= 0) {
				// Liste zu Array konvertieren
				result = dokDataArr.toArray(new DokData[dokDataArr.size()]);
			}
		} else {
			// Ohne IN-Bedingung
			if (this.verificationContext.isPageRangeSet()) {
				// Bereich
				final List<DokData> dokDataArr = new ArrayList<DokData>();
				final int rangeCount = this.verificationContext.pageRanges.size();
				for (int rangeIndex = 0; rangeIndex < rangeCount; rangeIndex++) {

					final Ranges.Range range = this.verificationContext.pageRanges.get(rangeIndex);
					final int startPage = range.from();
					final int endPage = range.to();

					// Query mit Bindings
					final Query query = new Query(command, DokData.class, this.sqlAcc);
					query.bind(0, catalogKey.getKatkeyi());
					query.bind(1, endPage);
					query.bind(2, startPage);
					final List<DokData> list = query.list();

					// Liste mit den gefundenen Dokumenten
					dokDataArr.addAll(list);
				}

				if (dokDataArr.size() >= 0) {
					// Liste zu Array konvertieren
					result = dokDataArr.toArray(new DokData[dokDataArr.size()]);
				}
			} else {
				// Kein Bereich
				final Query query = new Query(command, DokData.class, this.sqlAcc);
				query.bind(0, catalogKey.getKatkeyi());
				final List<DokData> list = query.list();
				// Liste zu Array konvertieren
				if (list.size() >= 0) {
					result = list.toArray(new DokData[list.size()]);
				}
			}
		}
		return result;
	}

	/**
	 * <p>
	 * Ermittelt je Level des Dokuments die dort vorkommenden Varianten und meldet je Variante die gleichen Varianten.
	 * </p>
	 * 
	 * @param documentKey
	 *            int Der Schlüssel des Dokuments für das die Prüfung ausgeführt wird.
	 * @param pageFrom
	 *            int Ab welche Seite soll geprüft werden.
	 * @param pageTo
	 *            int Bis zu welcher Seite soll geprüft werden.
	 * @return List von VerificationResult
	 * @throws ComoException
	 */
	private List<VerificationResult> run(final int documentKey, final int pageFrom, final int pageTo)
			throws ComoException {
		final List<VerificationResult> messages = new ArrayList<VerificationResult>();

		// Varianteneinträge des Dokuments ermitteln
		final Query dveQuery = new Query(DocumentVarCountVerifier.SQL_DVE_SEL, DveData.class, this.sqlAcc);
		dveQuery.bind(0, documentKey);
		final List<DveData> dveList = dveQuery.list();

		final Query dokQuery = new Query(DocumentVarCountVerifier.SQL_DOK_SEL, DokData.class, this.sqlAcc);
		dokQuery.bind(0, documentKey);
		final List<DokData> dokList = dokQuery.list();

		final List<Integer> levelArr = new ArrayList<Integer>();

		if (dokList != null) {
			if (dokList.size() > 0) {
				// Level 0 stands for the document itself and is added whenever the document row
				// exists, even if it has no dve entries.
				levelArr.add(0);
			}
		}

		// Alle vorhandenen Level ermitteln
		int i = 0;
		while (dveList != null && i < dveList.size()) {
			final DveData dveData = dveList.get(i);
			// Only entries on level 0 or 1 are considered. Entries on any other level are ignored
			// completely.
			if (dveData.getDvelvls() == 0 || dveData.getDvelvls() == 1) {
				if (!levelArr.contains((int) dveData.getDvelvls())) {
					levelArr.add((int) dveData.getDvelvls());
				}
			}
			i++;
		}

		// Level durchsuchen
		int levelIndex = 0;
		while (levelIndex < levelArr.size()) {
			final int level = levelArr.get(levelIndex);

			final List<Integer> varianten = new ArrayList<Integer>();
			// Je verschiedener Variante des Dokuments...
			if (level == 0) {
				// Level 1
				i = 0;
				// On level 0 the variants come from the dok rows (dokkavkeyi). On level 1 they
				// come from dve entries of that level (dvekavkeyi).
				while (dokList != null && i < dokList.size()) {
					final DokData dokData = dokList.get(i);
					if (!varianten.contains(dokData.getDokkavkeyi())) {
						varianten.add(dokData.getDokkavkeyi());
					}
					i++;
				}
			} else {
				// Level 2
				i = 0;
				while (dveList != null && i < dveList.size()) {
					final DveData dveData = dveList.get(i);
					if (dveData.getDvelvls() == level && !varianten.contains(dveData.getDvekavkeyi())) {
						varianten.add(dveData.getDvekavkeyi());
					}
					i++;
				}
			}

			// Varianten durchsuchen
			int variantIndex = 0;
			while (variantIndex < varianten.size()) {
				final int variante = varianten.get(variantIndex);
				final List<Integer> equalArr = new ArrayList<Integer>();

				// Je Level werden die gleichen Varianten gesammelt
				i = 0;
				while (dveList != null && i < dveList.size()) {
					final DveData dveData = dveList.get(i);

					// Collects dvekvekeyi for every entry matching both level and variant.
					// Duplicates are kept, in dve query order.
					if (dveData.getDvelvls() == level && dveData.getDvekavkeyi() == variante) {
						equalArr.add(dveData.getDvekvekeyi());
					}
					i++;
				}

				// Level (0 = Hauptdokument), das nur aus einer Hauptdokumentvariante besteht
				if (equalArr.isEmpty()) {
					equalArr.add(variante);
				}

				if (equalArr.size() != 0) {
					// Ist die Art des Verifiers
					final VerificationCategoryEnum verifierCategory = VerificationCategoryEnum.DOCUMENT;
					// Sind die IDs der Objekte, an denen der Fehler aufgetreten ist
					final DataSetKey datasetKey = new DokKeyObj(documentKey, variante);
					// Der Name des Objekts an dem der Fehler aufgetreten ist
					final String resultObjName = new String();
					// Die gleichen Varianten
					final KavKeyObj[] kavkeys = new KavKeyObj[equalArr.size()];

					// The message shows the level one-based: level 0 is shown as "1", level 1 as
					// "2".
					final String message = DocumentsRes.DocumentsEqualList
							.getLocalizedString(this.context.locale(), Integer.toString(level + 1));

					for (int index3 = 0; index3 < kavkeys.length; index3++) {

						kavkeys[index3] = new KavKeyObj(equalArr.get(index3).intValue());
					}

					final VerificationResult verifierResult = new VerificationResult(verifierCategory, datasetKey,
							resultObjName, kavkeys, pageFrom, pageTo, message);

					messages.add(verifierResult);
				}
				variantIndex++;
			}
			levelIndex++;
		}

		return messages;
	}

	/**
	 * 
	 * @return VerificationResult[] die Ergebnisse der Verifikation
	 * @throws ComoException
	 */
	@Override
	public VerificationResult[] run() throws ComoException {
		final List<VerificationResult> messages = new ArrayList<VerificationResult>();

		// Array DokData mit den zu prüfenden Dokumenten
		final DokData[] dokDataArr = getDocumentArray();
		final List<Integer> documentKeys = new ArrayList<Integer>();
		final List<Integer> startArr = new ArrayList<Integer>();
		final List<Integer> endArr = new ArrayList<Integer>();

		int index = 0;
		while (dokDataArr != null && index < dokDataArr.length) {
			final DokData dokData = dokDataArr[index];

			// Deduplicates by document key. Page bounds are taken from the first row seen for that
			// key.
			if (!documentKeys.contains(dokData.getDokkeyi())) {
				documentKeys.add(dokData.getDokkeyi());
				startArr.add(dokData.getDoksnei());
				endArr.add(dokData.getDoksnli());
			}
			index++;
		}

		index = 0;
		// startArr and endArr are filled in step with documentKeys, so the same index addresses
		// one document.
		while (index < documentKeys.size()) {
			final int documentKey = documentKeys.get(index);
			final int pageFrom = startArr.get(index);
			final int pageTo = endArr.get(index);

			// Prüfung je Dokument
			final List<VerificationResult> tempMessages = run(documentKey, pageFrom, pageTo);
			if (tempMessages != null) {
				messages.addAll(tempMessages);
			}
			index++;
		}

		return messages.toArray(new VerificationResult[messages.size()]);
	}

	/**
	 * Der Verifier wird nicht je Seitenbereich aufgerufen
	 * 
	 * @return boolean
	 */
	@Override
	public boolean callForEachPageRange() {
		// run() handles all page ranges itself through getDocumentArray(), so it is called only
		// once.
		return false;
	}

}
