/*
 * Copies certificate and correction PDFs of documents from the file manager's cache into an export
 * directory. Each export method walks the given document keys and takes either every document
 * variant or only the one the document points to. It asks the data provider for certificates or
 * correction documents and hands them to copyDoc. copyDoc names the target after the provider's
 * name, and when several files belong to one certificate, merges each later one into the first
 * with PDFBox. The constructor must build the file manager before any export can run.
 */
package com.drasalor.lago.lfc.document.pdfexport;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.filemanager.FileMgr;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvaData;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KdcData;
import com.drasalor.lago.model.datasets.LfsloginData;
import com.drasalor.lago.model.datasets.SdsData;
import com.drasalor.lago.model.datasets.SdsKeyObj;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.webservices.clients.WebServiceClientFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.io.IOUtils;
import org.apache.pdfbox.multipdf.PDFMergerUtility;

public class PdfExporter {

	private static final String FILE_EXT = ".pdf";

	private final IPdfExportDataProvider dataProvider;

	private final FileMgr fileMgr;

	/**
	 * When true, every document variant is exported; when false, only the variant whose key equals
	 * the document's own variant key is exported.
	 */
	private final boolean isExportAllLayoutVars;

	public PdfExporter(IPdfExportDataProvider dataProvider, boolean isExportAllLayoutVars) throws ComoException {
		SafeGuard.notNull(dataProvider, "Missing data provider.");
		this.dataProvider = dataProvider;
		this.isExportAllLayoutVars = isExportAllLayoutVars;

		// The file manager logs in to the file server with the provider's login data and caches
		// files under the provider's cache root. A malformed server URL is rethrown as
		// ComoException with INVALID_URL.
		try {
			LfsloginData lfsLogin = dataProvider.getLfsLoginData();
			this.fileMgr = new FileMgr(dataProvider.getCacheRoot(), new URL(lfsLogin.getLfsURL()), lfsLogin.getLfsUser(), lfsLogin.getLfsPassword(), null, null, null);
			this.fileMgr.setLinkUrl(WebServiceClientFactory.getDefault().getLinkBaseUrl());
		} catch (MalformedURLException e) {
			throw new ComoException("Cannot initialize file manager.", ErrorType.INVALID_URL, e);
		}
	}

	/**
	 * Copies the certificate docs with the given status to the given directory.
	 * @param exportDir The directory where the files should be copied.
	 * @param docKeys The document keys.
	 * @param statusKey Status whose certificates should be copied.
	 * @return true if any doc has been copied.
	 * @throws ComoException Is thrown for any error while exporting docs.
	 */
	public boolean exportStatusCertifDocs(File exportDir, DokKeyObj[] docKeys, StaKeyObj statusKey) throws ComoException {
		validateParams(exportDir, docKeys);
		SafeGuard.notNull(statusKey, "Missing document status.");

		List<SdsData> certifList = new ArrayList<>();

		for (int i = 0; i < docKeys.length; i++) {
			DvaData[] docVariants = dataProvider.getDocVariants(docKeys[i]);
			// The catalog variant key comes from the document key itself, so it is the same for
			// all variants of that document.
			KavKeyObj catalogVarKey = new KavKeyObj(docKeys[i].getDokkavkeyi());
			DokData document = dataProvider.getDocument(docKeys[i]);

			for (int j = 0; j < docVariants.length; j++) {
				if (isExportAllLayoutVars || document.getDokdvakeyi() == docVariants[j].getDvakeyi()) {
					int version = -1;
					SdsData certif = null;
					SdsData[] certificates = dataProvider.getCertificates(docVariants[j].createKeyObj(), catalogVarKey);

					for (int k = 0; k < certificates.length; k++) {
						// Keeps the highest-numbered certificate in the requested status. The
						// strict comparison keeps the first of equal numbers, and starting at -1
						// lets a certificate numbered 0 win. Example: numbers 2, 5, 5 in that
						// status yield the first 5.
						if (certificates[k].getSdsstakeys() == statusKey.getStakeys() && certificates[k].getSdsnums() > version) {
							certif = certificates[k];
							version = certificates[k].getSdsnums();
						}
					}

					if (certif != null) {
						certifList.add(certif);
					}
				}
			}
		}

		return copyCertifDocs(exportDir, certifList);
	}

	/**
	 * Copies the newest certificate docs to the given directory.
	 * @param exportDir The directory where the files should be copied.
	 * @param docKeys The document keys.
	 * @return true if any doc has been copied.
	 * @throws ComoException Is thrown for any error while exporting docs.
	 */
	public boolean exportNewestCertifDocs(File exportDir, DokKeyObj[] docKeys) throws ComoException {
		validateParams(exportDir, docKeys);
		List<SdsData> certifList = new ArrayList<>();

		for (int i = 0; i < docKeys.length; i++) {
			DvaData[] docVariants = dataProvider.getDocVariants(docKeys[i]);
			KavKeyObj catalogVarKey = new KavKeyObj(docKeys[i].getDokkavkeyi());
			DokData document = dataProvider.getDocument(docKeys[i]);

			for (int j = 0; j < docVariants.length; j++) {
				if (isExportAllLayoutVars || document.getDokdvakeyi() == docVariants[j].getDvakeyi()) {
					int version = -1;
					SdsData certif = null;
					SdsData[] certificates = dataProvider.getCertificates(docVariants[j].createKeyObj(), catalogVarKey);

					for (int k = 0; k < certificates.length; k++) {
						// Same selection as above but without the status filter, giving the newest
						// certificate per variant whatever its status.
						if (certificates[k].getSdsnums() > version) {
							certif = certificates[k];
							version = certificates[k].getSdsnums();
						}
					}

					if (certif != null) {
						certifList.add(certif);
					}
				}
			}
		}

		return copyCertifDocs(exportDir, certifList);
	}

	/**
	 * Copies all certificate docs to the given directory.
	 * @param exportDir The directory where the files should be copied.
	 * @param docKeys The document keys.
	 * @return true if any doc has been copied.
	 * @throws ComoException Is thrown for any error while exporting docs.
	 */
	public boolean exportAllCertifDocs(File exportDir, DokKeyObj[] docKeys) throws ComoException {
		validateParams(exportDir, docKeys);
		List<SdsData> certifList = new ArrayList<>();

		for (int i = 0; i < docKeys.length; i++) {
			DvaData[] docVariants = dataProvider.getDocVariants(docKeys[i]);
			KavKeyObj catalogVarKey = new KavKeyObj(docKeys[i].getDokkavkeyi());
			DokData document = dataProvider.getDocument(docKeys[i]);

			for (int j = 0; j < docVariants.length; j++) {
				if (isExportAllLayoutVars || document.getDokdvakeyi() == docVariants[j].getDvakeyi()) {
					SdsData[] certificates = dataProvider.getCertificates(docVariants[j].createKeyObj(), catalogVarKey);

					// Every certificate of the variant is kept, so several versions of one variant
					// may all be copied.
					for (int k = 0; k < certificates.length; k++) {
						certifList.add(certificates[k]);
					}
				}
			}
		}

		return copyCertifDocs(exportDir, certifList);
	}

	/**
	 * Copies the correction docs to the given directory.
	 * @param exportDir The directory where the files should be copied.
	 * @param docKeys The document keys.
	 * @return true if any correction doc exists.
	 * @throws ComoException Is thrown for any error while exporting docs.
	 */
	public boolean exportCorDocs(File exportDir, DokKeyObj[] docKeys) throws ComoException {
		validateParams(exportDir, docKeys);
		boolean exists = false;

		for (int i = 0; i < docKeys.length; i++) {
			DvaData[] docVariants = dataProvider.getDocVariants(docKeys[i]);
			KavKeyObj catalogVarKey = new KavKeyObj(docKeys[i].getDokkavkeyi());
			DokData document = dataProvider.getDocument(docKeys[i]);

			for (int j = 0; j < docVariants.length; j++) {
				if (isExportAllLayoutVars || document.getDokdvakeyi() == docVariants[j].getDvakeyi()) {
					KdcData[] corrDocs = dataProvider.getCorrDocuments(docVariants[j].createKeyObj(), catalogVarKey);

					for (int k = 0; k < corrDocs.length; k++) {
						exists = true;
						// Within one variant only the first correction document is written
						// straight to its name, and later ones are merged into it. Each new
						// variant starts again with k equal to 0.
						copyDoc(exportDir, corrDocs[k], k == 0);
					}
				}
			}
		}

		// True as soon as any correction document was found; a failed copy throws instead of
		// returning.
		return exists;
	}

	/**
	 * Copies one correction or snapshot file into exportDir. The first spread is written straight
	 * to the target name. A later spread is written as a TMP_ copy, the existing target is renamed
	 * to FIRST_, and FIRST_ then TMP_ are merged into the target name before both are deleted, so
	 * later pages follow earlier ones.
	 */
	private void copyDoc(File exportDir, KdcData corrDoc, boolean isFirstSpread) throws ComoException {
		File corrFile;
		String fileName;

		// A key of 0 means the correction document has no certificate, so the correction file
		// itself is exported. Otherwise the certificate's snapshot file, version 0, is used and
		// named after the certificate.
		if (corrDoc.getKdcsdskeyi() == 0) {
			fileName = dataProvider.getCorrDocFileName(corrDoc.createKeyObj());

			// delete the outdated file
			File tmpFile = fileMgr.getFile(FileTypes.TYPE_COR.name, corrDoc.getKdckeyi(), corrDoc.getKdcvnrs());
			if (tmpFile.exists()) {
				tmpFile.delete();
			}

			// now fetch the latest version
			corrFile = fileMgr.getFile(FileTypes.TYPE_COR.name, corrDoc.getKdckeyi(), corrDoc.getKdcvnrs());
		}
		else {
			fileName = dataProvider.getCertificateFileName(new SdsKeyObj(corrDoc.getKdcsdskeyi()));
			corrFile = fileMgr.getFile(FileTypes.TYPE_SNPSHT.name, corrDoc.getKdcsnpkeyi(), 0);
		}

		// A null or empty provider name falls back to the cached file's own name, with no
		// character replacement and no extension added. Only a provider name gets characters
		// replaced by REPLACEMENT and .pdf appended.
		if (fileName == null || fileName.isEmpty()) {
			fileName = corrFile.getName();
		}
		else {
			// replace characters that are not allowed in file names
			StringBuilder regex = new StringBuilder("/|\\\\|\\||\\?|\\*|\\<|\\>|\\\"|\\x00");
			// A backslash separator is written as an escaped backslash so it matches itself in the
			// pattern; other separators are appended as they are.
			if (File.separator.equals("\\")) {
				regex.append("\\\\");
			}
			else {
				regex.append(File.separator);
			}
			regex.append('|');
			if (File.pathSeparator.equals("\\")) {
				regex.append("\\\\");
			}
			else {
				regex.append(File.pathSeparator);
			}

			fileName = fileName.replaceAll(regex.toString(), PdfExporter.REPLACEMENT);
			fileName = fileName + FILE_EXT;
		}

		// Later spreads go to a TMP_ file so the file already written under fileName stays in
		// place for the merge.
		File targetFile = new File(exportDir, isFirstSpread ? fileName : ("TMP_" + fileName));

		try (FileInputStream source = new FileInputStream(corrFile);
				FileOutputStream target = new FileOutputStream(targetFile);) {

			int position = 0;
			int readLen = 0;
			int readCount = 0;
			byte[] buffer;

			// The buffer is sized to the file's length, capped at Integer.MAX_VALUE because an
			// array length is an int.
			if (corrFile.length() > Integer.MAX_VALUE) {
				buffer = new byte[Integer.MAX_VALUE];
			}
			else {
				buffer = new byte[(int) corrFile.length()];
			}

			do {
				if (position + buffer.length > corrFile.length()) {
					readLen = (int) (corrFile.length() - position + 1);
				}
				else {
					readLen = buffer.length;
				}

				readCount = source.read(buffer, position, readLen);

				if (readCount > -1) {
					target.write(buffer, position, readCount);
				}

				position += readCount;
			} while (readCount > 0 && position < corrFile.length());

			if (!isFirstSpread) {
				// The TMP_ file is closed before merging so all its bytes are written out.
				// Try-with-resources closes it again, which has no effect on a closed stream.
				target.close();
				File firstSpreadFile = new File(exportDir, "FIRST_" + fileName);
				new File(exportDir, fileName).renameTo(firstSpreadFile);

				PDFMergerUtility pdfMerger = new PDFMergerUtility();
				pdfMerger.addSource(firstSpreadFile);
				pdfMerger.addSource(targetFile);
				pdfMerger.setDestinationFileName(new File(exportDir, fileName).getAbsolutePath());
				// PDFBox buffers the merge data in temporary files rather than in memory.
				pdfMerger.mergeDocuments(IOUtils.createTempFileOnlyStreamCache());

				firstSpreadFile.delete();
				targetFile.delete();
			}
		} catch (FileNotFoundException fileE) {
			throw new ComoException("Cannot copy file", ErrorType.IO_EXCEPTION, fileE);
		} catch (IOException ioE) {
			throw new ComoException("Cannot copy file", ErrorType.IO_EXCEPTION, ioE);
		} catch (Exception e) {
			Logger.APPLICATION.error("Can't merge PDFs", e);
			throw new ComoException("Can't merge PDFs", ErrorType.UNDEFINED, e);
		}
	}

	/**
	 * For each chosen certificate, copies the correction documents certified by it into one file:
	 * the first match is written and later matches are merged in. Returns true if at least one
	 * document was copied.
	 */
	private boolean copyCertifDocs(File exportDir, List<SdsData> certifList) throws ComoException {
		boolean exists = false;

		for (SdsData certif : certifList) {
			KdcData[] certifCorrDocs = dataProvider.getCertifiedCorrDocuments(new DvaKeyObj(certif.getSdsobjkeyi()), new KavKeyObj(certif.getSdsvarkeyi()));
			boolean isFirstSpread = true;

			for (KdcData certifCorrDoc : certifCorrDocs) {
				// The provider returns certified correction documents for the whole variant, so
				// only those tied to this certificate's key are copied.
				if (certifCorrDoc.getKdcsdskeyi() == certif.getSdskeyi()) {
					copyDoc(exportDir, certifCorrDoc, isFirstSpread);
					exists = true;
					isFirstSpread = false;
				}
			}
		}

		return exists;
	}

	/**
	 * The null check comes before exists() and isDirectory(), which would fail on a null File. An
	 * empty docKeys array passes, and every export method then returns false.
	 */
	private static void validateParams(File exportDir, DokKeyObj[] docKeys) {
		SafeGuard.notNull(exportDir, "Missing export path.");
		SafeGuard.isTrue(exportDir.exists(), "Export path doesn't exist.");
		SafeGuard.isTrue(exportDir.isDirectory(), "Export path is not a directory.");
		SafeGuard.notNull(docKeys, "Missing document keys.");
	}

	private static final String ESC_CHAR = "\\";

	private static final String REPLACEMENT = " ";

	public static void main(String[] args) {
		String regex = "/|\\\\|\\||\\?|\\*|\\<|\\>|\\\"|\\x00";
		String test = "sfdgl\u00f6ksdfjl\u00f6gj";

		test = test.replace(regex, "");

		System.out.println(test);
	}
}
