/*
 * Imports a corrected PDF whose target is encoded in its file name. The name is split into catalog
 * identifier, catalog variant name, working page, layout variant name and an optional last token.
 * Each part is resolved in turn against the kav/kvt/kat, dok and dva tables through the shared
 * SQLAccess. Configuration is reread on every importPDF call before parsing, because parse and the
 * catalog lookup depend on the delimiter and catalog field it sets. When only the layout variant
 * is missing and creation is enabled, one is created. The import itself is then handed to
 * CorrDocumentImport.
 */
package com.drasalor.lago.lfc.export.corrdoc;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.document.layoutvariants.DocumentVariantCreator;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvaData;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KavKeyObj;

import java.io.File;

/**
 * Handles the import of corrected PDF files in LAGO's proofing process.
 */
public class CorrDocFileImport {

	/**
	 * Every lookup below runs its compile, bind, execute and fetch steps one after another on this
	 * single connection.
	 */
	private final SQLAccess sqlAcc;
	/**
	 * These four values are set by readConfig, which importPDF calls before parse, so parsing, the
	 * catalog query and assembleDocName all use the current settings.
	 */
	private boolean isAllowCreateDVA;
	private String delimiter;
	private String certificateToken;
	private String katField;

	private static final String DEFAULT_DELIMITER = "_";
	private static final String DEFAULT_CERTIFICATE_TOKEN = "C";

	public CorrDocFileImport(final SQLAccess sqlAcc) {
		this.sqlAcc = sqlAcc;
	}

	/**
	 * Read config data from LBMs central config module.
	 *
	 * @throws ComoException
	 */
	private void readConfig() throws ComoException {
		final IAccessor ccAcc = LFCMasterDataAccessorFactory.getInstance()
				.createAccessor(sqlAcc).getGlobalCentralConfigAccessor();

		isAllowCreateDVA = ccAcc.getBooleanValue("LAGO", "CorrDocImport",
				"CreateLayoutVariantsEnabled", false);
		// katField is put straight into the catalog SQL text; getKatField returns a name from
		// KatData, either the configured field or the fallback.
		katField = getKatField(ccAcc.getValue("LAGO", "CorrDocImport",
				"KatField"));

		delimiter = ccAcc
				.getValue("LAGO", "CorrDocImport", "Delimiter");
		// A missing or empty setting falls back to "_", so parse always has something to split on.
		if (delimiter == null || delimiter.isEmpty()) {
			delimiter = DEFAULT_DELIMITER;
		}

		certificateToken = ccAcc.getValue("LAGO", "CorrDocImport",
				"CertificateToken");
		if (certificateToken == null || certificateToken.isEmpty()) {
			certificateToken = DEFAULT_CERTIFICATE_TOKEN;
		}
	}

	/**
	 * Looks up the lowercased configured name. A null or empty value skips the lookup, and an
	 * unknown name is logged; both cases return the field KatData gives for index 8.
	 */
	private static String getKatField(final String value) {
		if (value != null && value.length() > 0) {
			try {
				final int id = KatData.findKatField(value.toLowerCase());
				return KatData.getKatFieldName(id);
			} catch (final IllegalArgumentException e) {
				Logger.APPLICATION.log("Field '" + value
						+ "' is no valid catalog field name, "
						+ "falling back to catalog name: "
						+ e.getLocalizedMessage());
			}
		}
		// fallback
		return KatData.getKatFieldName(8);
	}

	/**
	 * Import a corrected PDF into LAGO.
	 *
	 * @param file
	 * @param lfsClient
	 * @param user
	 * @return results of import, with the key of the new CorrDoc if successful;
	 *         error descriptor otherwise
	 * @throws ComoException
	 */
	public CorrDocImportResult importPDF(final File file,
			final LFSClient lfsClient, final BnuKeyObj user)
			throws ComoException {
		readConfig();

		final ParseResult pr = parse(file.getName());
		DvaKeyObj layoutKey = null;
		// A variant is created only when the name resolved down to the document but no dva row has
		// that variant name. Its key goes into the parse result so that isGood passes.
		if (mayCreateDVA(pr)) {
			final DvaData dva = createLayoutVariant(pr.documentKey,
					pr.layoutVariantName);
			pr.layoutVariantKey = dva.createKeyObj();
			layoutKey = pr.layoutVariantKey;
		}
		// isGood needs the catalog variant, document and layout variant keys; anything less falls
		// through to the error path.
		if (pr.isGood()) {
			final CorrDocumentImport imp = new CorrDocumentImport(lfsClient,
					sqlAcc, user);
			final CorrDocImportResult result = imp.importPDF(file,
					pr.documentKey, pr.layoutVariantKey,
					assembleDocName(pr), pr.isCertificate);
			result.setNewLayoutVariant(layoutKey);
			return result;
		}
		// Removes a variant created in this call when the import cannot proceed, so no new dva row
		// is left behind.
		if (layoutKey != null) {
			DataHandler.delRow(layoutKey, sqlAcc);
		}
		final CorrDocImportResult error = new CorrDocImportResult();
		// With creation disabled, a name that resolved down to the document but had no variant
		// gives LAYOUT_VARIANT_MISSING. Any other gap, such as too few tokens or an unknown
		// catalog, gives PARSING_FAILED.
		if (pr.isMissingDVA()) {
			error.setError(CorrDocImportError.LAYOUT_VARIANT_MISSING);
		} else {
			error.setError(CorrDocImportError.PARSING_FAILED);
		}
		return error;
	}

	/**
	 * With delimiter "_", "0104_ABCXYZ01_3_WEMA01_C.pdf" becomes "0104_ABCXYZ01_3_C.pdf". The
	 * layout variant name is left out, and the certificate suffix is always the default token "C".
	 */
	private String assembleDocName(final ParseResult pr) {
		return pr.catalogIdentifier + delimiter
				+ pr.catalogVariantName + delimiter + pr.workingPageFrom
				+ (pr.isCertificate ? delimiter + DEFAULT_CERTIFICATE_TOKEN : "")
				+ ".pdf";
	}

	private boolean mayCreateDVA(final ParseResult pr) {
		return pr.layoutVariantKey == null
				&& isAllowCreateDVA
				&& pr.layoutVariantName != null
				&& pr.documentKey != null;
	}

	/**
	 * Returns the document's template key (dokvgbkeyi), or 0 when no dok row matches both key
	 * parts.
	 */
	private int getTemplateKey(final DokKeyObj documentKey)
			throws ComoException {
		sqlAcc.compile("SELECT dokvgbkeyi FROM dok "
				+ "WHERE dokkeyi = :1 AND dokkavkeyi = :2");
		sqlAcc.bind(0, documentKey.getDokkeyi());
		sqlAcc.bind(1, documentKey.getDokkavkeyi());
		sqlAcc.execute();
		if (sqlAcc.fetch()) {
			final int vgb = sqlAcc.getLongValue(0);
			sqlAcc.endSelect();
			return vgb;
		}
		return 0;
	}

	/**
	 * The new variant takes its name from the file name and its template from the document, and is
	 * bound to the document's catalog variant. The returned data supplies the key used afterwards.
	 */
	private DvaData createLayoutVariant(final DokKeyObj documentKey,
			final String layoutVariantName) throws ComoException {
		final DvaData docVariant = new DvaData();
		docVariant.setDvadokkeyi(documentKey.getDokkeyi());
		docVariant.setDvabezc(layoutVariantName);
		docVariant.setDvavgbkeyi(getTemplateKey(documentKey));
		return DocumentVariantCreator.addDocumentVariant(sqlAcc, docVariant,
				true, new KavKeyObj[] { new KavKeyObj(
						documentKey.getDokkavkeyi()) });
	}

	/** Tokens of a file name with some simple logic. */
	private static class ParseResult {
		/** "0104" in "0104_ABCXYZ01_3_WEMA01_C.pdf" */
		public String catalogIdentifier;
		/** "ABCXYZ01" in "0104_ABCXYZ01_3_WEMA01_C.pdf" */
		public String catalogVariantName;
		/** "3" in "0104_ABCXYZ01_3_WEMA01_C.pdf" */
		public String workingPageFrom;
		/** "WEMA01" in "0104_ABCXYZ01_3_WEMA01_C.pdf" */
		public String layoutVariantName;
		/** "C" in "0104_ABCXYZ01_3_WEMA01_C.pdf" */
		public String lastToken;

		// -- derived/fetched data -----

		public KavKeyObj catalogVariantKey;
		/**
		 * Derived fields are filled in order by parse. Each lookup runs only if the key before it
		 * was found, so a null here means this step or an earlier one failed.
		 */
		public DokKeyObj documentKey;
		public DvaKeyObj layoutVariantKey;
		public boolean isCertificate;

		public ParseResult() {
			// empty
		}

		/**
		 * @return true when all the relevant keys could be obtained; otherwise
		 *         false
		 */
		public boolean isGood() {
			return catalogVariantKey != null && documentKey != null
					&& layoutVariantKey != null;
		}

		/**
		 * @return true when the only missing part is the DVA, making it
		 *         eligible for auto-create.
		 */
		public boolean isMissingDVA() {
			// Differs from isGood only in requiring a non-empty variant name with no variant key
			// found.
			return catalogVariantKey != null && documentKey != null
					&& layoutVariantName != null
					&& layoutVariantName.length() > 0
					&& layoutVariantKey == null;
		}
	}

	/**
	 * Example: "0104_ABCXYZ01_3_WEMA01_C.pdf" loses ".pdf" and splits into five tokens. Page "3"
	 * and variant "WEMA01" are looked up, and "C" marks a certificate.
	 */
	private ParseResult parse(final String filename) throws ComoException {
		String[] tokens;
		final int lastDot = filename.lastIndexOf('.');
		// Testing lastDot > 0 keeps a name starting with a dot, such as ".LFS1234", whole instead
		// of cutting it to an empty string.
		if (lastDot > 0) {
			// String.split treats the delimiter as a regular expression.
			tokens = filename.substring(0, filename.lastIndexOf('.'))
					.split(delimiter);
		} else {
			// ignore hidden file names such as ".LFS1234"
			tokens = filename.split(delimiter);
		}

		final ParseResult pr = new ParseResult();
		// With fewer than four tokens every field stays null, so the caller reports
		// PARSING_FAILED.
		if (tokens.length >= 4) {
			pr.catalogIdentifier = tokens[0];
			pr.catalogVariantName = tokens[1];
			pr.workingPageFrom = tokens[2];
			pr.layoutVariantName = tokens[3];

			// Tokens after the fifth are ignored.
			if (tokens.length > 4) {
				pr.lastToken = tokens[4];
			}

			pr.catalogVariantKey = getCatalogVariant(
					pr.catalogIdentifier, pr.catalogVariantName);
			if (pr.catalogVariantKey != null) {
				pr.documentKey = getDocumentKey(pr.catalogVariantKey,
						pr.workingPageFrom);
			}

			if (pr.documentKey != null) {
				pr.layoutVariantKey = getLayoutVariantKey(pr.documentKey,
						pr.layoutVariantName);
			}

			if (pr.lastToken != null) {
				pr.isCertificate =
						isCertificate(pr.lastToken);
			}
		}

		return pr;
	}

	private KavKeyObj getCatalogVariant(final String catalogIdentifier,
			final String catalogVariantName) throws ComoException {
		// An empty token, as produced by a leading delimiter, returns null before any query runs.
		if (catalogIdentifier.isEmpty() || catalogVariantName.isEmpty()) {
			return null;
		}
		final KavKeyObj kavKey = new KavKeyObj();
		sqlAcc.compile(DataHandler.parseSQL(kavKey, "SELECT %A FROM kav "
				+ "JOIN kvt ON kavkvtkeyi = kvtkeyi "
				+ "WHERE kvtbezc = :1 AND kavkatkeyi IN "
				+ "( SELECT katkeyi FROM kat "
				+ "WHERE " + katField + " = :2 ) ", null, null, false));
		sqlAcc.bind(0, catalogVariantName);
		sqlAcc.bind(1, catalogIdentifier);
		sqlAcc.execute();
		int rows = 0;
		// Exactly one matching row is required. The loop reads at most two rows and stops when a
		// third arrives, so an ambiguous match yields rows == 2 and null.
		while (sqlAcc.fetch()) {
			if (rows > 1) {
				sqlAcc.endSelect();
				break;
			}
			DataHandler.getRow(kavKey, sqlAcc, 0);
			rows++;
		}
		if (rows == 1) {
			return kavKey;
		}
		return null;
	}

	private DokKeyObj getDocumentKey(final KavKeyObj catalogVariantKey,
			final String workingPageFrom) throws ComoException {
		// The page is matched against doksnei as an integer, so "3" and "03" both find page 3. A
		// non-numeric value such as "3a" is traced and returns null.
		if (workingPageFrom.isEmpty()) {
			return null;
		}
		int page;
		try {
			page = Integer.parseInt(workingPageFrom);
		} catch (final java.lang.NumberFormatException e) {
			Logger.APPLICATION.trace("Unable to parse working page: "
					+ e.getLocalizedMessage());
			return null;
		}

		final DokKeyObj dokKey = new DokKeyObj();
		sqlAcc.compile(DataHandler.parseSQL(dokKey, "SELECT %A FROM dok "
				+ "WHERE dokkavkeyi = :1 AND doksnei = :2", null, null, false));
		sqlAcc.bind(0, catalogVariantKey.getKavkeyi());
		sqlAcc.bind(1, page);
		sqlAcc.execute();
		if (sqlAcc.fetch()) {
			DataHandler.getRow(dokKey, sqlAcc, 0);
			sqlAcc.endSelect();
			return dokKey;
		}
		return null;
	}

	/**
	 * Takes the first dva row of the document with exactly this name; an empty name returns null
	 * without a query.
	 */
	private DvaKeyObj getLayoutVariantKey(final DokKeyObj documentKey,
			final String layoutVariantName) throws ComoException {
		if (layoutVariantName.isEmpty()) {
			return null;
		}
		final DvaKeyObj dvaKey = new DvaKeyObj();
		sqlAcc.compile(DataHandler.parseSQL(dvaKey, "SELECT %A FROM dva "
				+ "WHERE dvadokkeyi = :1 AND dvabezc = :2", null, null, false));
		sqlAcc.bind(0, documentKey.getDokkeyi());
		sqlAcc.bind(1, layoutVariantName);
		sqlAcc.execute();
		if (sqlAcc.fetch()) {
			DataHandler.getRow(dvaKey, sqlAcc, 0);
			sqlAcc.endSelect();
			return dvaKey;
		}
		return null;
	}

	/**
	 * A prefix test: with the default token, both "C" and "CERT" mark a certificate.
	 */
	private boolean isCertificate(final String lastToken) {
		return lastToken.startsWith(certificateToken);
	}

}
