package com.drasalor.lago.managers;

import com.drasalor.common.tools.config.IConfigSection;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.document.pdfexport.IPdfExportDataProvider;
import com.drasalor.lago.lfc.placeholder.IPlaceholderEvaluator;
import com.drasalor.lago.lfc.placeholder.context.Context;
import com.drasalor.lago.lfc.placeholder.context.DefaultContextRevisor;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.placeholder.evaluator.DefaultErrorHandler;
import com.drasalor.lago.lfc.placeholder.evaluator.PlaceholderEvaluator;
import com.drasalor.lago.lfc.token.DefaultTokenErrorHandler;
import com.drasalor.lago.lfc.token.TokenContext;
import com.drasalor.lago.lfc.token.TokenParser;
import com.drasalor.lago.lfc.tools.format.DefaultFormatter;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvaData;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KdcData;
import com.drasalor.lago.model.datasets.KdcKeyObj;
import com.drasalor.lago.model.datasets.LfsloginData;
import com.drasalor.lago.model.datasets.PavData;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.datasets.SdsData;
import com.drasalor.lago.model.datasets.SdsKeyObj;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * This DataProvider is used for exporting PDFs stored in the database. The file names are calculated from the filename
 * placeholders stored in the system config. File locations are stored in the local cache root.
 * 
 * 
 */
public class PdfExportDataProvider implements IPdfExportDataProvider {

	final String sid;
	final File cacheRoot;
	final LfsloginData lfsLogin;
	final CorrDocumentMgr corrDocMgr;
	final DocumentVariantMgr docVariantMgr;
	final DAOMgr daoMgr;
	// For the parser:
	final Calendar calendar;
	/**
	 * Both templates are read from the central config on first use and then kept for the life of
	 * this instance.
	 */
	String corrDocNameTemplate = null;
	String certifNameTemplate = null;
	IPlaceholderDataProvider parserData;
	TokenParser parser;
	Locale locale; // locale used for the export

	/**
	 * Creates a new PdfExportDataProvider.
	 * 
	 * @param sid
	 *            The sid to connect to
	 * @param cacheRoot
	 *            The directory where the files will be stored
	 * @param lfsLogin
	 *            The lfs login
	 * @param locale
	 * 		  the locale to be used for the export          
	 */
	public PdfExportDataProvider(final String sid, final File cacheRoot, final LfsloginData lfsLogin, final Locale locale) {

		this.sid = sid;
		this.cacheRoot = cacheRoot;
		this.lfsLogin = lfsLogin;
		this.corrDocMgr = new CorrDocumentMgr(sid);
		this.docVariantMgr = new DocumentVariantMgr(sid);
		this.daoMgr = new DAOMgr(sid);
		this.calendar = Calendar.getInstance();
		this.locale = locale;
	
		// Needs sid to be assigned first. The parser must exist before any file-name method runs.
		initTokenParser();
	}

	/**
	 * Returns the file cache root for this application.
	 *
	 * @return The directory
	 * @throws ComoException
	 *             The exception if an error occurs
	 */
	@Override
	public File getCacheRoot() throws ComoException {
		return this.cacheRoot;
	}

	/**
	 * Returns the LFS LOGIN.
	 *
	 * @return The login
	 * @throws ComoException
	 *             The exception if an error occurs
	 */
	@Override
	public LfsloginData getLfsLoginData() throws ComoException {
		return this.lfsLogin;
	}

	/**
	 * Return filename for certificate
	 *
	 * @param certificateKey
	 *            The certificate key
	 * @return The filename
	 * @throws ComoException
	 *             The exception if an error occurs
	 */
	@Override
	public String getCertificateFileName(final SdsKeyObj certificateKey) throws ComoException {

		// Follows the chain certificate, KavData, KatData to reach the PavKeyObj the name template
		// needs.
		final SdsData sdsData = (SdsData) daoMgr.load(certificateKey);
		final KavData kavData = (KavData) daoMgr.load(new KavKeyObj(sdsData.getSdsvarkeyi()));
		final KatData katData = (KatData) daoMgr.load(new KatKeyObj(kavData.getKavkatkeyi()));
		final PavKeyObj pavKey = new PavKeyObj(katData.getKatpavkeyi());
		// Create a temporary context
		final Context context = new Context(new DefaultContextRevisor(), this.parserData, this.calendar.getTime(), this.locale);
		// Context objects are loaded through parserData, the same provider the parser was built
		// with.
		context.setSds((SdsData) parserData.load(certificateKey));
		context.setPav((PavData) parserData.load(pavKey));
		// Certificate names are evaluated with the File context type.
		context.setContextType(Context.Type.File);
		// The first call reads the templates from the config. Later calls reuse them.
		loadNameTemplates();
		// Ask the parser for the filename
		return parser.parse(context, certifNameTemplate);
	}

	/**
	 * Return filename for corr doc
	 *
	 * @param corrDocKey
	 *            The corr doc key
	 * @return The filename
	 * @throws ComoException
	 *             The exception if an error occurs
	 */
	@Override
	public String getCorrDocFileName(final KdcKeyObj corrDocKey) throws ComoException {

		// Same chain as for certificates: correction document, KavData, KatData, then the
		// PavKeyObj.
		final KdcData kdcData = (KdcData) daoMgr.load(corrDocKey);
		final KavData kavData = (KavData) daoMgr.load(new KavKeyObj(kdcData.getKdcvarkeyi()));
		final KatData katData = (KatData) daoMgr.load(new KatKeyObj(kavData.getKavkatkeyi()));
		final PavKeyObj pavKey = new PavKeyObj(katData.getKatpavkeyi());
		// Create a temporary context
		final Context context = new Context(new DefaultContextRevisor(), this.parserData, this.calendar.getTime(), this.locale);
		context.setKdc((KdcData) parserData.load(corrDocKey));
		context.setPav((PavData) parserData.load(pavKey));
		loadNameTemplates();
		// Ask the parser for the filename
		return parser.parse(context, corrDocNameTemplate);
	}

	/**
	 * Returns all certificates of a particular document layout variant.
	 *
	 * @param dvaKey
	 *            The document layout variant key
	 * @param catalogVarKey
	 *            The catalog variant key
	 * @return The certificates of the catalog variant
	 * @throws ComoException
	 *             The exception if an error occurs
	 */
	@Override
	public SdsData[] getCertificates(final DvaKeyObj dvaKey, final KavKeyObj catalogVarKey) throws ComoException {

		SafeGuard.notNull(dvaKey, "Missing document layout variant.");
		SafeGuard.notNull(catalogVarKey, "Missing catalog variant key.");

		final SdsData[] allCertifs = corrDocMgr.getCertificates(dvaKey);
		final List<SdsData> variantCertifs = new ArrayList<SdsData>();
		// Keeps only certificates whose variant key equals the catalog variant key. An empty input
		// gives an empty array.
		for (final SdsData certificate : allCertifs) {
			if (certificate.getSdsvarkeyi() == catalogVarKey.getKavkeyi()) {
				variantCertifs.add(certificate);

			}
		}
		return variantCertifs.toArray(new SdsData[variantCertifs.size()]);
	}

	/**
	 * Returns all corrections documents that are certified for a particular document layout variant.
	 *
	 * @param docVariantKey
	 *            The document layout variant key
	 * @param catalogVarKey
	 *            The catalog variant key
	 * @return The corresponding corrections documents
	 * @throws ComoException
	 *             The exception if an error occurs
	 */
	@Override
	public KdcData[] getCertifiedCorrDocuments(final DvaKeyObj docVariantKey, final KavKeyObj catalogVarKey)
			throws ComoException {

		SafeGuard.notNull(docVariantKey, "Missing document layout variant.");
		SafeGuard.notNull(catalogVarKey, "Missing catalog variant key.");

		return corrDocMgr.getCertifiedCorrDocuments(docVariantKey, catalogVarKey);

	}

	/**
	 * Returns all corrections documents of a particular document layout variant.
	 *
	 * @param docVariantKey
	 *            The document layout variant key
	 * @param catalogVarKey
	 *            The catalog variant key
	 * @return The corresponding corrections documents
	 * @throws ComoException
	 *             The exception if an error occurs
	 */
	@Override
	public KdcData[] getCorrDocuments(final DvaKeyObj docVariantKey, final KavKeyObj catalogVarKey) throws ComoException {

		SafeGuard.notNull(docVariantKey, "Missing document layout variant.");
		SafeGuard.notNull(catalogVarKey, "Missing catalog variant key.");

		return corrDocMgr.getCorrDocuments(docVariantKey, catalogVarKey);

	}

	/**
	 * Returns all document layout variants of a particular document.
	 *
	 * @param docKey
	 *            The document key
	 * @return The document layout variants
	 * @throws ComoException
	 *             The exception if an error occurs
	 */
	@Override
	public DvaData[] getDocVariants(final DokKeyObj docKey) throws ComoException {

		SafeGuard.notNull(docKey, "Missing document key.");
		return docVariantMgr.getDocumentVariants(docKey);
	}

	/**
	 * Returns a particular document.
	 *
	 * @param docKey
	 *            The document key
	 * @return The document
	 * @throws ComoException
	 *             The exception if an error occurs
	 */
	@Override
	public DokData getDocument(final DokKeyObj docKey) throws ComoException {

		SafeGuard.notNull(docKey, "Missing document key.");
		return (DokData) daoMgr.load(docKey);
	}

	/**
	 * Load name templates from config
	 *
	 * @throws ComoException
	 *             The exception if an error occurs
	 */
	private void loadNameTemplates() throws ComoException {

		// Runs only while a template is still null. After the first pass both are non-null, so
		// this instance does not pick up later config changes.
		if (corrDocNameTemplate == null || certifNameTemplate == null) {
			final CentralConfigMgr configMgr = new CentralConfigMgr(sid);
			// A missing root, LAGO or Corrections section leaves section null, and the later reads
			// are skipped.
			IConfigSection section = configMgr.createRootConfig();
			if (section != null) {
				section = section.getSection("LAGO");
			}
			if (section != null) {
				section = section.getSection("Corrections");
			}
			// Read config values
			if (section != null) {
				corrDocNameTemplate = section.getValue("SaveAsPlaceholder");
			}
			if (section != null) {
				certifNameTemplate = section.getValue("SaveAsCertifPlaceholder");
			}
			// Check if available
			if (corrDocNameTemplate == null) {
				// A missing value becomes an empty template, which also stops later calls from
				// reading the config again.
				corrDocNameTemplate = "";
			}
			if (certifNameTemplate == null) {
				certifNameTemplate = "";
			}
		}
	}

	/**
	 * Inits the token parser.
	 */
	private void initTokenParser() {

		// No locale is passed here. It reaches the parser only through each Context.
		parserData = new PlaceholderDataProvider(sid);
		// Unresolved placeholders get an empty replacement instead of
		// MgrPlaceholders.getDefaultReplacement().
		IPlaceholderEvaluator eval = PlaceholderEvaluator.newEvaluator(
			new DefaultErrorHandler(),
			"", // empty default replacement value
			false);
		parser = new TokenParser(parserData, new DefaultFormatter(), eval, new DefaultTokenErrorHandler());
		// Every name parsed by this provider uses the DOCUMENT token context.
		parser.setTokenContext(TokenContext.DOCUMENT);

	}
}
