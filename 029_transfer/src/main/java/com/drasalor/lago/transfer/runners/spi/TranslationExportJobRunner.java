/*
 * Exports translations of one catalog or one document to a UTF-8 XML file for a transfer job.
 * doRun copies the base key and the source and target variants from the job into the fields and
 * picks the mode from a job flag. createPath then builds the output file from the export path
 * stored for the job's configuration, resolving its tokens with loaded catalog or document data.
 * doExport passes the open writer to TranslationExport. The fields must be set before createPath
 * and doExport run, because both read them.
 */
package com.drasalor.lago.transfer.runners.spi;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.FileTools;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.common.tools.xml.XmlWriter;
import com.drasalor.lago.lfc.document.equivalency.DocEquivalencyModel;
import com.drasalor.lago.lfc.export.translation2.TranslationExport;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.enums.TransferServerJobFlags;
import com.drasalor.lago.model.enums.TranslationExportTypeEnum;
import com.drasalor.lago.transfer.runners.JobRunner;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TranslationExportJobRunner extends JobRunner {
	/**
	 * Set at the start of each doRun and read later by createPath, doExport and loadCatalog. In
	 * catalog mode baseKey is the catalog key; in document mode it is the document key.
	 */
	private int baseKey;
	private int sourceVariant;
	private int targetVariant;
	private TranslationExportTypeEnum type;

	public TranslationExportJobRunner() {
	}

	@Override
	protected void doRun(final SQLAccess sqlAcc) throws ComoException {
		getContext().setUsingJobLogFile(false);
		baseKey = getContext().getJob().getTranslationBaseKey();
		sourceVariant = getContext().getJob().getTranslationSourceVariant();
		targetVariant = getContext().getJob().getTranslationTargetVariant();
		// Only a set catalog flag selects catalog mode, so a job without the flag always exports a
		// document.
		if (FlagTools.isFlag(getContext().getJob().getFlags(), TransferServerJobFlags.TRANSLATION_EXPORT_CATALOG.value)) {
			type = TranslationExportTypeEnum.CATALOG;
		} else {
			type = TranslationExportTypeEnum.DOCUMENT;
		}

		XmlWriter xmlWriter;
		try {
			// The path is resolved before the writer opens and is stored on the job as both the
			// full transfer path and the bare file name.
			File file = createPath(sqlAcc);
			xmlWriter = new XmlWriter(file.getAbsolutePath(), "UTF-8");
			getContext().getJob().setTransferFile(file.getAbsolutePath());
			getContext().getJob().setOriginalFile(file.getName());
		} catch (IOException e) {
			e.printStackTrace();
			getContext().getLogger().logErrors(1);
			getContext().getLogger().log("Unable to access export file.");
			getContext().getLogger().setJobMessage(e.getMessage());
			// Cancelling and returning here means doExport never runs without an open writer.
			cancel(e.getMessage());
			return;
		} 

		try {
			doExport(sqlAcc, xmlWriter);
		} catch (IOException e) {
			getContext().getLogger().logErrors(1);
			getContext().getLogger().log("Unable to access export file.");
			getContext().getLogger().setJobMessage(e.getMessage());
		} finally {
			try {
				xmlWriter.close(true);
			} catch (IOException e) {
				getContext().getLogger().log("Closing the XML file has failed.", e);
			}
		}
	}

	@Override
	protected void doCancel() throws ComoException {
	}

	private void doExport(final SQLAccess sqlAcc, XmlWriter xmlWriter) throws ComoException, IOException {
		TranslationExport exporter = new TranslationExport(sqlAcc);
		switch(type) {
			case CATALOG:
				// Catalog export uses only the two variants; baseKey is used only in document
				// mode.
				exporter.exportCatalog(xmlWriter, new KavKeyObj(sourceVariant), new KavKeyObj(targetVariant));
				break;
			case DOCUMENT:
				exporter.exportDocument(xmlWriter, baseKey, new KavKeyObj(sourceVariant), new KavKeyObj(targetVariant));
				break;
			default:
				break;
		}
		
	}

	private File createPath(final SQLAccess sqlAcc)	throws ComoException {
		int key = getContext().getJob().getConfigKey().getUntkeyi();
		sqlAcc.compile("SELECT untexpc FROM unt WHERE untkeyi = :1");
		sqlAcc.bind(0, key);
		sqlAcc.execute();
		String exportPath = null;
		// If several rows match, the last one wins. If none match, exportPath stays null and an
		// empty File is returned without any token or name processing.
		while (sqlAcc.fetch()) {
			exportPath = sqlAcc.getStringValue(0);
		}
		File file = new File("");
		if (exportPath != null) {
			List<Object> contextDataList = new ArrayList<>();
			KavData targetVariantData = null;
			
			switch (type) {
				case CATALOG:
					contextDataList.add(loadCatalog(sqlAcc));
					break;
				case DOCUMENT:
					// The document is looked up first in the target variant. If it is absent
					// there, it is loaded from the header variant given by the equivalency model.
					// The target variant's own data is loaded as well, so path tokens can still
					// refer to the target variant.
					DokData document = loadDocument(sqlAcc, new DokKeyObj(baseKey, targetVariant));
					if (document == null) {
						DocEquivalencyModel equivalencyModel = new DocEquivalencyModel(sqlAcc);
						KavKeyObj headerVariantKey = equivalencyModel.getHeaderVariant(new DokKeyObj(baseKey, targetVariant));
						if (headerVariantKey != null) {
							document = loadDocument(sqlAcc, new DokKeyObj(baseKey, headerVariantKey.getKavkeyi()));
							targetVariantData = loadCatalogVariant(sqlAcc, new KavKeyObj(targetVariant));
						}
					}
					// If the document is found in neither variant, tokens are resolved with an
					// empty data list.
					if (document != null) {
						contextDataList.add(document);
					}
					break;
				default:
					break;
			}
			exportPath = getContext().parseTokens(exportPath, contextDataList, targetVariantData);
			file = new File(exportPath);
			String fileName = file.getName();
			// Only names ending in .xml are stripped and cleaned: for example, "Cat A.xml" becomes
			// the base "Cat A", and illegal characters are then replaced. Other names are passed
			// on unchanged. makeUnique is always given ".xml" as the extension.
			if (fileName.endsWith(".xml")) {
				fileName = fileName.substring(0, fileName.length() - 4);
				fileName = FileTools.replaceIllegalCharacters(fileName);
			}
			file = FileTools.makeUnique(file.getParentFile(), fileName, ".xml");
		}
		return file;
	}

	private DokData loadDocument(final SQLAccess sqlAcc, final DokKeyObj dokKeyObj) throws ComoException {
		sqlAcc.compile(DataHandler.parseSQL(new DokData(), "SELECT %A FROM dok WHERE dokkeyi = :1 AND dokkavkeyi = :2",
												null, null, false));
		sqlAcc.bind(0, dokKeyObj.getDokkeyi());
		sqlAcc.bind(1, dokKeyObj.getDokkavkeyi());
		sqlAcc.execute();
		DokData item = null;
		// Returns the last matching row, or null when there is none; createPath relies on that
		// null for its header-variant fallback.
		while (sqlAcc.fetch()) {
			item = new DokData();
			DataHandler.getRow(item, sqlAcc, 0);
		}
		
		return item;
	}
	
	private KatData loadCatalog(final SQLAccess sqlAcc) throws ComoException {
		sqlAcc.compile(DataHandler.parseSQL(new KatData(), "SELECT %A FROM kat WHERE katkeyi = :1",
													null, null, false));
		sqlAcc.bind(0, baseKey);
		sqlAcc.execute();
		// Unlike loadDocument, this never returns null: with no matching row it returns an empty
		// KatData.
		KatData item = new KatData();
		while (sqlAcc.fetch()) {
			item = new KatData();
			DataHandler.getRow(item, sqlAcc, 0);
		}
		return item;
	}
	
	private KavData loadCatalogVariant(final SQLAccess sqlAcc, final KavKeyObj kavKeyObj) throws ComoException {
		sqlAcc.compile(DataHandler.parseSQL(new KavData(), "SELECT %A FROM kav WHERE kavkeyi = :1",
													null, null, false));
		sqlAcc.bind(0, kavKeyObj.getKavkeyi());
		sqlAcc.execute();
		// As with loadCatalog, a missing variant yields an empty KavData rather than null.
		KavData item = new KavData();
		while (sqlAcc.fetch()) {
			item = new KavData();
			DataHandler.getRow(item, sqlAcc, 0);
		}
		return item;
	}
}
