/*
 * Runs a standard export transfer job from the job context: it builds the export config and
 * filter, picks the variant keys to export, and groups them into a list of ListMaps from variant
 * key to KKZ rows, one ListMap per output file. For each group doExport resolves the file name by
 * token parsing, opens a text writer or an Excel workbook, and passes everything to a new
 * StandardExport whose startExport writes the file. The runner is registered as that export's
 * listener, so progress and messages reach receiveMessage and then the job logger. The running
 * StandardExport is kept in a field so doCancel can abort it, and diff dates are cached per
 * catalog across groups.
 */
package com.drasalor.lago.transfer.runners.spi;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.excel.CMWorkbook;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.filemanager.FileMgr;
import com.drasalor.common.tools.io.CMBufferedWriter;
import com.drasalor.common.tools.io.LineSeparator;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.lfs3.LFSFileKey;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.FileTools;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.common.tools.types.PageRange;
import com.drasalor.lago.lfc.centralconfig.CentralConfigDefs;
import com.drasalor.lago.lfc.centralconfig.CustomerName;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.export.dataprovider.SingleDataLoader;
import com.drasalor.lago.lfc.export.standard.ExcelSupport;
import com.drasalor.lago.lfc.export.standard.IStdExportRunner;
import com.drasalor.lago.lfc.export.standard.StandardExport;
import com.drasalor.lago.lfc.export.standard.StdExportMessage;
import com.drasalor.lago.lfc.export.standard.StdExportResult;
import com.drasalor.lago.lfc.export.standard.config.StandardExportConfig;
import com.drasalor.lago.lfc.export.standard.config2.StandardExportConfig2;
import com.drasalor.lago.lfc.export.standard.filter.StandardExportFilter;
import com.drasalor.lago.lfc.impconfig.TransferBaseConfig;
import com.drasalor.lago.lfc.placeholder.dataprovider.PlaceholderDataProviderCursorFactory;
import com.drasalor.lago.lfc.token.TokenEnum;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KkzData;
import com.drasalor.lago.model.datasets.KkzKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.extenders.KkzDataExt;
import com.drasalor.lago.transfer.runners.JobRunner;
import com.drasalor.webservices.common.transfers.objects.special.IntArrayTO;
import com.drasalor.webservices.common.transfers.objects.special.PairIntArrayTO;
import com.drasalor.webservices.common.transfers.tools.UtilsCompress;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

public class StandardExportJobRunner extends JobRunner implements IStdExportRunner {
	/**
	 * Export of the group currently being written; replaced on each loop pass, read by doCancel,
	 * and its stored diff date is the fallback for the next group. doRun sets it back to null once
	 * the run ends.
	 */
	private StandardExport stdExp;
	private float progress = 0;
	/**
	 * Per-catalog cache filled by getDiffDate, so filter.createDiffDate runs once per catalog
	 * rather than once per group.
	 */
	private Map<KatKeyObj, Date> diffDateForKat = new HashMap<KatKeyObj, Date>();
	/**
	 * Set by doCancel; the group loop checks it together with isCanceled() before starting each
	 * file.
	 */
	private boolean canceled;
	private StandardExportConfig exportConfig;
	private SQLAccess sqlAcc;
	
	@Override
	protected void doRun(SQLAccess sqlAcc) throws ComoException {
		try {
			// The finally block clears stdExp even when the export throws, so a later doCancel
			// finds no export to abort.
			doExport(sqlAcc);
		} finally {
			stdExp = null;
		}
	}
	
	protected void doExport(SQLAccess sqlAcc) throws ComoException {
		SingleDataLoader loader = new SingleDataLoader(sqlAcc);
		this.sqlAcc = sqlAcc;
		// new export config
		TransferBaseConfig config = getContext().getTransferBaseConfig();
		this.exportConfig = new StandardExportConfig(config, getContext().getCurrentUser(), getContext().getSettings().getLocale(), CustomerName.get(sqlAcc));
		// new filter
		StandardExportFilter filter = new StandardExportFilter(sqlAcc, this.exportConfig, getContext().getJob().getUserDiffDate());
		final boolean createOneFilePerProject = this.exportConfig.isCreateOneFilePerProjectCB();
		// The two modes exclude each other: when per-project files are on, the per-variant option
		// is ignored, so per-project wins if both are set.
		final boolean createOneFilePerProjectVariant = createOneFilePerProject ? false : this.exportConfig.isCreateOneFilePerVariantCB();
		// A bit of the unt flags switches on catalog-wide mode, which changes how the catalog
		// list, the variant keys and the log path token are chosen below.
		final boolean catalogWideExport = FlagTools.isFlag(this.exportConfig.getUnt().getUntflgi(), 0x100000);
		KatKeyObj katKey = getContext().getJob().getCatalogKey();
		KatData cat = null;
		// Only a non-zero catalog key pins the export to one catalog; if the configured variant
		// type also has a non-zero key, the variants of that type in this catalog become the
		// catalog variants.
		if (katKey != null && katKey.getKatkeyi() != 0) { 
			this.exportConfig.setCatalog(katKey);
			getContext().getJob().setCatalogKey(katKey);
			if (this.exportConfig.getCatalogVariantType().getKvtkeyi() != 0) {
				// Binds are zero-based here: index 0 fills :1 with the variant type key and index
				// 1 fills :2 with the catalog key.
				Query<KkzKeyObj> query = new Query<KkzKeyObj>("SELECT kavkeyi, kavkvtkeyi FROM kav WHERE kavkvtkeyi = :1 AND kavkatkeyi = :2", KkzKeyObj.class, sqlAcc);
				query.bind(0, this.exportConfig.getCatalogVariantType().getKvtkeyi());
				query.bind(1, katKey.getKatkeyi());
				this.exportConfig.setCatalogVariants(query.list());
			}
			// The catalog row is loaded only to feed the log path tokens further down.
			cat = new KatData();
			cat.setKatkeyi(katKey.getKatkeyi());
			DataHandler.selRow(cat, sqlAcc);
		}
		List<KatKeyObj> listOfKatKeys = StandardExport.getExportCatalogs(catalogWideExport, new KtyKeyObj(this.exportConfig.getUnt().getUntktykeyi()), this.exportConfig, filter);
		StandardExportConfig2 exportConfig2 = new StandardExportConfig2(this.exportConfig.getBaseConfig(), this.exportConfig.getUser(), this.exportConfig.getLocale());
		List<KavKeyObj> exportVariantKeys;
		List<KavKeyObj> workFlowVariantKeys = getWorkflowVariantKeys();
		// Variant source precedence: the workflow keys from the job blob when the config asks for
		// them and there are any; otherwise all variants of the export catalogs when exporting all
		// variants or catalog-wide; otherwise the configured catalog variants.
		if (exportConfig2.isVariantFromWob() && workFlowVariantKeys.size() > 0) {
			exportVariantKeys = workFlowVariantKeys;
		} else if (this.exportConfig.isExportAllCatalogVariants() || catalogWideExport) {
			exportVariantKeys = filter.getAllVariantsForKats(listOfKatKeys, config.getUntData().createKeyObj());
		} else {
			exportVariantKeys = KkzDataExt.getKavKeyList(this.exportConfig.getCatalogVariants());
		}
		
		List<ArtKeyObj> exportArticles = getExportArticles();
		// An article list replaces the chosen variants with the distinct variants of those
		// articles; for example articles in variants 7, 7 and 9 give the keys 7 and 9, in the
		// HashSet's order. The list is cleared and refilled in place.
		if (exportArticles != null && exportArticles.size() > 0) {
			Set<KavKeyObj> kavKeys = new HashSet<>();
			for (ArtKeyObj art : exportArticles) {
				kavKeys.add(new KavKeyObj(art.getArtkavkeyi()));
			}
			exportVariantKeys.clear();
			exportVariantKeys.addAll(kavKeys);
		}
		
		Map<KavKeyObj, KavData> exportVariants = new HashMap<KavKeyObj, KavData>();
		// Variants are loaded in one call and indexed by key, so each group can look up its first
		// variant without another query.
		KavData[] tmpList = new DataSetLoader(sqlAcc).loadSorted(exportVariantKeys.toArray(new KavKeyObj[0]), KavData.class);
		for (KavData variant : tmpList) {
			exportVariants.put(variant.createKeyObj(), variant);
		}
		
		// The log path tokens see the job's catalog, or one placeholder catalog named "All" for
		// catalog-wide exports, or one named after the hir record when unthirkeyi is positive; the
		// hir branch runs last, so its name wins over "All".
		List<Object> catalogsForLog = cat != null ? Arrays.asList(cat) : null;
		if (catalogWideExport) {
			catalogsForLog = new ArrayList<>();
			KatData fakeCat = new KatData();
			fakeCat.setKatbezc("All");
			catalogsForLog.add(fakeCat);
		}
		if(config.getUntData().getUnthirkeyi() > 0) {
			catalogsForLog = new ArrayList<>();
			KatData fakeCat = new KatData();
			HirData hirData = loader.load(new HirKeyObj(config.getUntData().getUnthirkeyi(), 0));
			fakeCat.setKatbezc(hirData.getHirbezc());
			catalogsForLog.add(fakeCat);
		}

		// The logging path must be resolved before the File is built, otherwise unresolved tokens
		// would end up in the log file name.
		this.exportConfig.setLoggingPath(getContext().parseTokens(this.exportConfig.getLoggingPath(), catalogsForLog));
		
		File logFile = new File(this.exportConfig.getLoggingPath());
		getContext().setJobLogFile(logFile);
		
		// single page export
		DokData fakeDoc = new DokData();
		// fakeDoc carries the page range into token parsing; without a positive end page its
		// bounds span the whole int range, from Integer.MIN_VALUE to Integer.MAX_VALUE.
		if (getContext().getJob().getPageTo() > 0) {
			this.exportConfig.setPageRange(new PageRange(getContext().getJob().getPageFrom(), getContext().getJob().getPageTo()));
			fakeDoc.setDoksnei(getContext().getJob().getPageFrom());
			fakeDoc.setDoksnli(getContext().getJob().getPageTo());
		} else {
			fakeDoc.setDoksnei(Integer.MIN_VALUE);
			fakeDoc.setDoksnli(Integer.MAX_VALUE);
		}
		// apply single catalog
		if (getContext().getJob().getCatalogKey() != null && getContext().getJob().getCatalogKey().getKatkeyi() > 0) {
			this.exportConfig.setCatalog(getContext().getJob().getCatalogKey());
		}
		// Each element becomes exactly one output file; an entry with a null KKZ stands for the
		// variant itself.
		List<ListMap<KavKeyObj, KkzData>> exportVariantsList = new ArrayList<ListMap<KavKeyObj, KkzData>>();
		// Per-variant mode gives one file for the variant plus one per KKZ row; for example a
		// variant with two KKZ rows yields three groups and three files.
		if (createOneFilePerProjectVariant) {
			// export 1 projectfile per variante/KKZ-value
			for (KavKeyObj k : exportVariantKeys) {
				ListMap<KavKeyObj, KkzData> curMapKav = new ListMap<KavKeyObj, KkzData>();
				curMapKav.add(k, null);
				exportVariantsList.add(curMapKav);
				List<KkzData> kkzDatas = filter.getKKzData(k);
				for (KkzData kkz : kkzDatas) {
					ListMap<KavKeyObj, KkzData> curMapKKz = new ListMap<KavKeyObj, KkzData>();
					curMapKKz.add(k, kkz);
					exportVariantsList.add(curMapKKz);
				}
			}
		} else if (createOneFilePerProject) {
			// reorganize KAV per KAT
			ListMap<KatKeyObj, KavData> kat2Kav = new ListMap<KatKeyObj, KavData>();
			for (KavData k : exportVariants.values()) {
				kat2Kav.put(new KatKeyObj(k.getKavkatkeyi()), k);
			}
			// export 1 project file per catalog
			for (KatKeyObj kat : kat2Kav.keySet()) {
				List<KavData> variantsOfCatalog = kat2Kav.get(kat);
				ListMap<KavKeyObj, KkzData> curMapKav = new ListMap<KavKeyObj, KkzData>();
				for (KavData kavData : variantsOfCatalog) {
					KavKeyObj k = kavData.createKeyObj();
					curMapKav.add(k, null);
					List<KkzData> kkzDatas = filter.getKKzData(k);
					for (KkzData kkz : kkzDatas) {
						curMapKav.add(k, kkz);
					}
				}
				exportVariantsList.add(curMapKav);
			}
		} else {
			// Single-file mode: each variant contributes its KKZ rows, or one null entry when it
			// has none, so every variant is still present in the map.
			ListMap<KavKeyObj, KkzData> curMap = new ListMap<KavKeyObj, KkzData>();
			// export all project variants in one file
			for (KavKeyObj k : exportVariantKeys) {
				List<KkzData> kkzDatas = new ArrayList<KkzData>();
				// A variant key of -1 marks a single KKZ export; its rows are fetched by the
				// configured variant type and the job catalog instead of by variant.
				if (k.getKavkeyi() == -1) {
					// single kkz-export
					kkzDatas = filter.getKKzData(new KvtKeyObj(this.exportConfig.getCatalogVariantType().getKvtkeyi()), katKey);
				} else {
					kkzDatas = filter.getKKzData(k);
				}
				if (kkzDatas.size() > 0) {
					for (KkzData kkz : kkzDatas) {
						curMap.add(k, kkz);
					}
				} else {
					curMap.add(k, null);
				}
			}
			exportVariantsList.add(curMap);
		}
		// Backslashes become forward slashes before the path is split or parsed.
		String origOutFile = StringTools.searchAndReplace(this.exportConfig.getTransferPath(), "\\", "/");
		// use the export file name given by the job
		if (getContext().getJob().getExportFileName().length() > 0) {
			File f = new File(origOutFile);
			f = new File(f.getParent(), getContext().getJob().getExportFileName());
			origOutFile = f.getAbsolutePath();
		}
		
		List<String> fileNames = new ArrayList<String>();
		Map<KatKeyObj, KatData> catalogs = new HashMap<KatKeyObj, KatData>();
		List<Object> contextDataList = new ArrayList<Object>();
		// fakeDoc stays in the context list for every group, while the current catalog and variant
		// are added only for the duration of one parse.
		contextDataList.add(fakeDoc);
		/************************************************************************************
		 ************* iterate over projects and apply config for each export project *********
		 ************************************************************************************/
		Iterator<ListMap<KavKeyObj, KkzData>> variantListIter = exportVariantsList.iterator();
		// Diff dates for all export catalogs are computed up front, so the cache is filled before
		// any file is written.
		for (KatKeyObj katKey2 : listOfKatKeys) {
			getDiffDate(katKey2, filter);
		}
		// The loop stops at either cancellation source; groups not yet reached produce no file.
		while (variantListIter.hasNext() && isCanceled() == false && this.canceled == false) {
			ListMap<KavKeyObj, KkzData> curVariants = variantListIter.next();
			
			ListMap<KavKeyObj, KkzData> curVariantsTemp = new ListMap<KavKeyObj, KkzData>();
			
			// The diff date stored by the previous group's export becomes the fallback if the
			// current catalog yields none.
			Date storedDiffDate = null;
			if (this.stdExp != null) {
				storedDiffDate = this.stdExp.getStoredDiffDate();
			}
			// Entries under the -1 key are re-keyed by the variant of their first KKZ row, and
			// that variant's data is added to exportVariants so the lookup below can find it; all
			// other entries are copied as they are.
			for (KavKeyObj kav : curVariants.keySet()) {
				List<KkzData> kkzList = curVariants.get(kav);
				if (kav.getKavkeyi() == -1 && kkzList != null && kkzList.size() > 0 && kkzList.get(0) != null) {
					// single kkz-export
					KavKeyObj kkzKav_key = new KavKeyObj(kkzList.get(0).getKkzkavkeyi());
					curVariantsTemp.addAll(kkzKav_key, kkzList);
					KavData kav_data = filter.getKavData(kkzKav_key);
					exportVariants.put(kkzKav_key, kav_data);
				} else {
					curVariantsTemp.addAll(kav, kkzList);
				}
			}
			curVariants = curVariantsTemp;
			
			String outFile = origOutFile;
			boolean exportKKZOnly = false;
			KatData curCatalog = null;
			try {										
				// get sorted variants for current export
				Set<KavKeyObj> kavKeys = curVariants.keySet();
				// Sorting by catalog key and then variant key makes the first key decide the
				// catalog and the file name; an empty group is skipped.
				List<KavKeyObj> kavKeysSorted = sort(kavKeys, loader);
				if (kavKeysSorted.iterator().hasNext() == false) {
					continue;
				}
				// A group whose first variant was not loaded produces no file.
				KavData variant = exportVariants.get(kavKeysSorted.iterator().next());
				if (variant == null) {
					// skip export without variant
					continue;
				}
				KatKeyObj curCatalogKey = new KatKeyObj(variant.getKavkatkeyi());
				// The catalogs map caches each KatData, so a catalog shared by several groups is
				// read from the database once.
				if (catalogs.containsKey(curCatalogKey)) {
					curCatalog = catalogs.get(curCatalogKey);
				} else {
					curCatalog = new KatData();
					curCatalog.setKatkeyi(curCatalogKey.getKatkeyi());
					DataHandler.selRow(curCatalog, sqlAcc);
					catalogs.put(curCatalogKey, curCatalog);
				}
				
				contextDataList.add(curCatalog);
				contextDataList.add(variant);
				getContext().getJob().setCatalogKey(curCatalogKey);
				
				// When several catalogs share one file, the catalog name token is removed from the
				// path, because no single catalog can fill it; the token's $, ( and ) characters
				// are escaped so they match literally as a regex.
				if (listOfKatKeys.size() > 1 && createOneFilePerProject == false && createOneFilePerProjectVariant == false) {
					String regEx = TokenEnum.TokenCatalogName.value.replaceAll("\\$", Matcher.quoteReplacement("\\$")).replaceAll("\\(", Matcher.quoteReplacement("\\(")).replaceAll("\\)", Matcher.quoteReplacement("\\)"));
					outFile = outFile.replaceAll(regEx, "");
				}
				// parse file token for the projects
				outFile = getContext().parseTokens(outFile, contextDataList);
								
				// Removing the catalog and variant again keeps the next group's token parse from
				// seeing the wrong catalog.
				contextDataList.remove(curCatalog);
				contextDataList.remove(variant);
				// if multiple files should be generated, adjust filename
				if (exportVariantsList.size() > 1) {
					List<KkzData> curKKzList = curVariants.get(curVariants.keySet().toArray(new KavKeyObj[0])[0]);
					String kkzToken = "";
					KavKeyObj kavKey = new KavKeyObj(curVariants.keySet().toArray(new KavKeyObj[0])[0].getKavkeyi());
					KavData kavData = loader.load(kavKey);
					String kavStr = "" + kavKey.getKavkeyi();
					if (kavData != null) {
						kavStr = kavData.getKavbezc();
					}
					if (curKKzList != null) {
						if (curKKzList.get(0) != null) {
							KvtKeyObj kvtKey = new KvtKeyObj(curKKzList.get(0).getKkzkvtkeyi());
							KvtData kvtData = loader.load(kvtKey);
							String kvtStr = "" + kvtKey.getKvtkeyi();
							if (kvtData != null) {
								kvtStr = kvtData.getKvtbezc();
							}
							kkzToken = "_" + kvtStr;
							// Only per-variant mode marks a KKZ group as KKZ-only; the other modes
							// never set it.
							exportKKZOnly = createOneFilePerProjectVariant;
						}
					}
					String fileExtension = ".txt";
					String[] file_ext = StringTools.stringToArray(outFile, ".");
					if (file_ext != null && file_ext.length > 1) {
						fileExtension = "." + file_ext[file_ext.length - 1];
					}
					outFile = StringTools.searchAndReplace(outFile, fileExtension, "");
					// create new file name
					outFile += "_" + kavStr + kkzToken + fileExtension;
				}
								
				// The transfer path is updated so that StandardExport and the Excel template
				// search, which looks in this path's directory, both use this group's file.
				this.exportConfig.setTransferPath(outFile);
				getContext().getJob().setTransferFile(outFile);
				
				fileNames.add(outFile);
			} catch (ComoException exc) {
				String msg = "Unable to resolve file name token";
				Logger.APPLICATION.error(msg, exc);
				StdExportMessage message = new StdExportMessage(StdExportMessage.StdExpMessageTypeEnum.JOBMESSAGE, 0);
				message.setMessage(msg);
				receiveMessage(message);
			}
			File expFile;
			expFile = new File(outFile);
			
			// An existing file without permission to overwrite ends the whole run, including the
			// groups not yet processed.
			if (expFile.exists() && this.exportConfig.isOverwriteExportFile() == false) {
				getContext().getJob().setErrorMessage("Export file already exists and must not be overwritten.");
				getContext().getLogger().logErrors(1);
				return;
			}
			
			Writer writer = null;
			// A text writer is opened only for non-Excel output; for Excel, bufWriter stays null
			// and ExcelSupport writes the file.
			if (this.exportConfig.isInExcelFormat() == false) {
				try {
					// UTF-8 is used unless the central config sets EnforceUTF8ForStdExport to
					// false, in which case the platform default charset applies.
					boolean enforceUTF8 = getContext().getSettings().getCentralConfig().getBooleanValue("EnforceUTF8ForStdExport", true);
					if (enforceUTF8) {
						writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(expFile), "UTF-8"));
					} else {
						writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(expFile)));
					}
				} catch (IOException exc) {
					String msg = "Unable to open export file: " + exc.getMessage();
					Logger.APPLICATION.error(msg, exc);
					getContext().getJob().setErrorMessage(msg);
					getContext().getLogger().logErrors(1);
					return;
				}
			}
			
			// The configured separator is matched case-insensitively against the enum names; any
			// other value keeps WINDOWS.
			String lineSep = getContext().getSettings().getCentralConfig().getValue("LineSeparator", "windows");
			LineSeparator lineSeparator = LineSeparator.WINDOWS;
			if (lineSep.equalsIgnoreCase(LineSeparator.UNIX.name()))
			{
				lineSeparator = LineSeparator.UNIX;
			}
			else if (lineSep.equalsIgnoreCase(LineSeparator.MAC.name()))
			{
				lineSeparator = LineSeparator.MAC;
			}
			CMBufferedWriter bufWriter = null;
			if(writer != null) bufWriter = new CMBufferedWriter(writer, lineSeparator);
			FileMgr fileMgr = getContext().getFileMgr();
			
			File exportFile = null;
			// try-with-resources closes the ExcelSupport after each group and skips the close when
			// it is null for text output.
			try (ExcelSupport excelSupport = initExcelSupport(this.exportConfig, outFile, fileMgr)) {
				
				// A null catalog or a catalog without a diff date falls back to the date stored by
				// the previous export.
				Date currDiffDate = getDiffDate(curCatalog !=null ? curCatalog.createKeyObj() : null, filter);
				if (currDiffDate == null) {
					currDiffDate = storedDiffDate;
				}
				
				// The transfer job key is passed only when it is non-zero, so the export sees null
				// for a job without one.
				this.stdExp = new StandardExport(loader, this.exportConfig, filter, bufWriter, excelSupport, 
						getContext().getReportHandler(), new PlaceholderDataProviderCursorFactory(sqlAcc), 
						getContext().getMasterData(), curVariants, exportKKZOnly, 
						getContext().getJob().getTransferJobKey().getUnjkeyi() != 0 ? getContext().getJob().getTransferJobKey() : null, currDiffDate, fileMgr, exportArticles, getContext().getSettings().getStorageSettings().getTemporaryDirectory());
				
				// The job is stored with the export's real file name and logging file before
				// startExport runs, so they are recorded even if the export fails.
				getContext().setJobLogFile(new File(this.exportConfig.getLoggingPath()));
				exportFile = this.stdExp.getExportFile();
				String exportFileName = exportFile.getName();
				logFile = this.stdExp.getLogging();
				getContext().getJob().setOriginalFile(exportFileName);
				getContext().setJobLogFile(logFile);
				getContext().storeJob();
				
				// Registering before startExport means the first progress and job messages already
				// reach receiveMessage.
				this.stdExp.addListener(this);
				StdExportResult[] result = this.stdExp.startExport();
				boolean appliedPostProcess = false;
				
				boolean isDeleteEmptyFileForPrintus = false;
				
				// The post-process is registered only for a non-empty file; an empty file for the
				// customer configured in CentralConfigDefs keeps the writer open here so
				// deleteEmptyFile can close it and remove the file.
				try {
					appliedPostProcess = doPostprocess(sqlAcc, this.exportConfig, exportFile);
					isDeleteEmptyFileForPrintus = CentralConfigDefs.DC_VAL_CUSTOMER_PRINTUS.equals(CustomerName.get(sqlAcc)) && !appliedPostProcess;
				} catch (IOException exc) {
					String msg = "Postprocess failed: " + exc.getMessage();
					Logger.APPLICATION.error(msg, exc);
					getContext().getJob().setErrorMessage(msg);
					getContext().getLogger().logErrors(1);
				} finally {
					if (bufWriter != null && !isDeleteEmptyFileForPrintus) {
						try {
							bufWriter.close();
						} catch (IOException ioe) {
							String msg = "Writing is failed: " + ioe.getMessage();
							Logger.APPLICATION.error(msg, ioe);
						}
					}
				}
				// The first result overrides the transfer file, original name, log file and
				// transfer job key set earlier, and the job is stored again.
				if (result != null && result.length > 0) {
					// get transferjob-information
					getContext().getJob().setTransferFile(result[0].getExportFile().getAbsolutePath());
					getContext().getJob().setOriginalFile(result[0].getExportFile().getName());
					getContext().setJobLogFile(result[0].getLogFile());
					getContext().getJob().setTransferJobKey(result[0].getTransferJobKey());
					getContext().storeJob();
					if (result[0].isFailedExport() == false) {
						getContext().getLogger().setJobMessage("Export finished.");
					}
					// In multi-file mode, every group's file except the last one is added to the
					// job archive here.
					if (exportVariantsList.size() > 1) {
						if (variantListIter.hasNext()) {
							getContext().addExternalToArchive(exportFile, null);
						}
					}
				}
				
				if (isDeleteEmptyFileForPrintus) {
					deleteEmptyFile(sqlAcc, bufWriter, exportFile);
				}
				
				try {
					if (bufWriter != null) {
						bufWriter.close();
					}
				} catch (IOException e) {
					String msg = "Writing is failed: " + e.getMessage();
					Logger.APPLICATION.error(msg, e);
				}
				
			} catch (IOException e) {
				String msg = "Writing is failed: " + e.getMessage();
				Logger.APPLICATION.error(msg, e);
			}
		}
	}
	
	/**
	 * Removes the empty export file; if deletion fails the file is marked for deletion on JVM
	 * exit. It then appends a timestamped notice to the job log and flags the output as removed,
	 * and the writer is closed in every case.
	 */
	private void deleteEmptyFile(SQLAccess sqlAcc, CMBufferedWriter bufWriter, File exportFile) throws ComoException {
		boolean deletionSuccessful;
		try {
			// A file that no longer exists counts as deleted.
			deletionSuccessful = !exportFile.exists() || FileTools.deleteFile(exportFile);
			if (!deletionSuccessful) {
				exportFile.deleteOnExit();
				getContext().getLogger().log("Deleting empty transfer file '" + exportFile.getAbsolutePath() + "' has failed, it has been marked to be deleted on JVM shutdown.");
			}
			
			getContext().getJob().setJobMessage("Export finished with empty file.");
			
			// The log file is opened in append mode, so earlier log content is kept; the timestamp
			// comes from the database's current date.
			BufferedWriter logger = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(getContext().getJobLogFile(), true), "UTF-8"));
			logger.write(new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", getContext().getSettings().getLocale())
					.format(sqlAcc.getCurrentDate()) + " ### Standard export produced an empty file -> file deleted. Postprocess not executed. ###");
			logger.newLine();
			logger.close();
			
			getContext().setOutputRemoved(true);
		} catch (IOException exc) {
			String msg = "Postprocess failed: " + exc.getMessage();
			Logger.APPLICATION.error(msg, exc);
			getContext().getJob().setErrorMessage(msg);
			getContext().getLogger().logErrors(1);
		} finally {
			if (bufWriter != null) {
				try {
					bufWriter.close();
				} catch (IOException ioe) {
					String msg = "Writing is failed: " + ioe.getMessage();
					Logger.APPLICATION.error(msg, ioe);
				}
			}
		}
	}
	
	/**
	 * Decodes and decompresses the job's XML blob and turns every int of every IntArrayTO into a
	 * variant key, ignoring all other objects; a blob that yields null or nothing gives an empty
	 * list.
	 */
	public List<KavKeyObj> getWorkflowVariantKeys()		throws ComoException {
		List<Object> objs = UtilsCompress.decodeAndDecompress(new String(getContext().getJob().getXMLBlob()));
		
		List<KavKeyObj> kavKeys = new ArrayList<KavKeyObj>();
		if (objs != null && objs.size() > 0) {
			for (Object o : objs) {
				if (o instanceof IntArrayTO) {
					for (int i = 0; i < ((IntArrayTO) o).getValues().length; i++) {
						kavKeys.add(new KavKeyObj(((IntArrayTO) o).getValues()[i]));
					}
				}
			}
		}
		return kavKeys;
	}
	
	private List<ArtKeyObj> getExportArticles() throws ComoException {
		// only jobs scoped to articles carry an article list
		if (getContext().getJob().getScopeDatatype() != 4) {
			return null;
		}
		
		List<Object> objs = UtilsCompress.decodeAndDecompress(new String(getContext().getJob().getXMLBlob()));
		
		List<ArtKeyObj> artKeys = new ArrayList<ArtKeyObj>();
		if (objs != null && objs.size() > 0) {
			for (Object o : objs) {
				if (o instanceof PairIntArrayTO) {
					for (int i = 0; i < ((PairIntArrayTO) o).getValues().length; i++) {
						// values[i] and values2[i] form one article key, so the two arrays are
						// read in parallel by index.
						artKeys.add(new ArtKeyObj(((PairIntArrayTO) o).getValues()[i], ((PairIntArrayTO) o).getValues2()[i]));
					}
				}
			}
		}
		return artKeys;
	}
	
	/**
	 * Returns null for non-Excel exports. Otherwise it builds a workbook from the loaded template,
	 * or an empty XLSX when there is no template or it fails to load, and tells ExcelSupport
	 * whether a template was used.
	 */
	private ExcelSupport initExcelSupport(StandardExportConfig exportConfig, String outFile, FileMgr fileMgr) {
		ExcelSupport excelSupport = null;
		if (exportConfig.isInExcelFormat()) {
			File template = loadExcelTemplate(fileMgr, exportConfig.getExcelTemplateFileKey());
			CMWorkbook wb = null;
			if (template != null) {
				try {
					wb = CMWorkbook.newWorkbook(template);
					wb.initFromTemplate(true);
				} catch (IOException exc) {
					String msg = "Unable to init Excel workbook from template";
					Logger.APPLICATION.error(msg, exc);
					getContext().getJob().setErrorMessage(msg);
					getContext().getLogger().logErrors(1);
				}
			} else {
				getContext().getJob().setErrorMessage("Excel template neither found in LFS nor in export directory. Creating excel workbook without template.");
			}
			String excelFileName = outFile;
			if (wb == null) {
				wb = CMWorkbook.newXLSX();
				wb.initFromTemplate(false);
			}
			excelSupport = new ExcelSupport(new File(excelFileName), wb, template == null, template);
		}
		return excelSupport;
	}
	
	/**
	 * Template lookup order: existence check and read through the LFS client into a temporary
	 * file; the FileMgr when either LFS call returns a positive code or throws; and if still
	 * nothing, a scan of the transfer path's directory for names ending in "emplate.xltx", then
	 * .xlsx, .xls and .xlt, where the suffix matches both capitalisations of the first letter.
	 */
	private File loadExcelTemplate(FileMgr fileMgr, LFSFileKey lfsFileKey) {
		File template = null;
		LFSClient client = fileMgr.getClient();
		FileOutputStream fileOS = null;
		try {
			int[] currVersion = { 0 };
			int errCode = client.exist(lfsFileKey.getKey(), lfsFileKey.getType(), false, currVersion);
			if (errCode > 0) {
				template = loadWithFileMgr(fileMgr, lfsFileKey, template);
			} else {
				StringBuilder infoBuffer = new StringBuilder();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				errCode = client.read(lfsFileKey.getKey(), lfsFileKey.getType(), infoBuffer, false, out);
				if (errCode > 0) {
					template = loadWithFileMgr(fileMgr, lfsFileKey, template);
				} else {
					// The temporary file name is built from the transfer configuration name and
					// the job base key, and receives the bytes read from LFS.
					template = new File(getContext().getSettings().getStorageSettings().getTemporaryDirectory(),
							"template_" + getContext().getTransferConfiguration().getUntbezc() + "_" + getContext().getJob().getBaseKey());
					fileOS = new FileOutputStream(template);
					out.writeTo(fileOS);
					fileOS.flush();
					fileOS.close();
				}
			}
		} catch (IOException | ComoException exc) {
			// The stream is closed quietly here so that the FileMgr fallback below still runs.
			if (fileOS != null) {
				try {
					fileOS.close();
				} catch (IOException exc2) {
				}
			}
			String msg = "Excel template can not be loaded with LFSClient. " + exc.getLocalizedMessage();
			Logger.APPLICATION.error(msg, exc);
			getContext().getJob().setErrorMessage(msg);
			getContext().getLogger().logErrors(1);
			template = loadWithFileMgr(fileMgr, lfsFileKey, template);
		}
		if (template == null) {
			File exportDir = new File(this.exportConfig.getTransferPath());
			exportDir = exportDir.getParentFile();
			File[] list = exportDir.listFiles();
			if (list != null) {
				for (File f : list) {
					if (f.getAbsolutePath().endsWith("emplate.xltx") && f.exists()) {
						return f;
					}
				}
				for (File f : list) {
					if (f.getAbsolutePath().endsWith("emplate.xlsx") && f.exists()) {
						getContext().getJob().setErrorMessage("XLTX template not found in export directory, using XLSX as fallback.");
						return f;
					}
				}
				for (File f : list) {
					if (f.getAbsolutePath().endsWith("emplate.xls") && f.exists()) {
						getContext().getJob().setErrorMessage("XLSX template not found in export directory, using XLS as fallback.");
						return f;
					}
				}
				for (File f : list) {
					if (f.getAbsolutePath().endsWith("emplate.xlt") && f.exists()) {
						getContext().getJob().setErrorMessage("XLS template not found in export directory, using XLT as fallback.");
						return f;
					}
				}
			}
		}
		return template;
	}
	
	/**
	 * On failure the incoming template value is returned unchanged and the error is recorded on
	 * the job.
	 */
	private File loadWithFileMgr(FileMgr fileMgr, LFSFileKey lfsFileKey, File template) {
		try {
			template = fileMgr.getFile(lfsFileKey.getType(), lfsFileKey.getKey(), lfsFileKey.getVersion());
		} catch (ComoException exc) {
			String msg = "Excel template cannot be loaded with FileMgr. " + exc.getLocalizedMessage();
			Logger.APPLICATION.error(msg, exc);
			getContext().getJob().setErrorMessage(msg);
			getContext().getLogger().logErrors(1);
		}
		return template;
	}
	
	/**
	 * A user diff date wins unless it is null or the default date; in that case a catalog's date
	 * is taken from the cache or computed once by the filter. With a null catalog key, the user
	 * date is returned as it is, even when it is null.
	 */
	private Date getDiffDate(KatKeyObj catalogKey, StandardExportFilter filter) throws ComoException {
		Date diffDate = getContext().getJob().getUserDiffDate();
		if ((diffDate == null || CMDate.isDefaultDate(diffDate)) && catalogKey != null) {
			diffDate = this.diffDateForKat.get(catalogKey);
			if (diffDate == null) {
				diffDate = filter.createDiffDate(catalogKey, diffDate);
				this.diffDateForKat.put(catalogKey, diffDate);
			}
		}
		return diffDate;
	}
	
	/**
	 * Loads the variants for the keys and sorts them by catalog key and then variant key; for
	 * example (catalog 2, variant 5), (1, 9) and (1, 3) come out as variants 3, 9, 5. Only
	 * variants that loadAll returns appear in the result.
	 */
	private List<KavKeyObj> sort(Set<KavKeyObj> kavKeys, SingleDataLoader loader) throws ComoException {
		List<KavKeyObj> kavKeyList = new ArrayList<KavKeyObj>();
		for (KavKeyObj k : kavKeys) {
			kavKeyList.add(k);
		}
		List<DataSet> result = loader.loadAll(kavKeyList);
		
		List<KavData> sortMe = new ArrayList<KavData>();
		for (DataSet r : result) {
			sortMe.add((KavData) r);
		}
		Collections.sort(sortMe, new Comparator<KavData>() {
			@Override
			public int compare(KavData arg0, KavData arg1) {
				if (arg0.getKavkatkeyi() == arg1.getKavkatkeyi()) {
					return arg0.getKavkeyi() - arg1.getKavkeyi();
				}
				return arg0.getKavkatkeyi() - arg1.getKavkatkeyi();
			}
		});
		List<KavKeyObj> resultList = new ArrayList<KavKeyObj>();
		for (KavData k : sortMe) {
			resultList.add(k.createKeyObj());
		}
		return resultList;
	}
	
	/** Registers the configured post-process command if the export file has content. */
	private boolean doPostprocess(SQLAccess sqlAcc, StandardExportConfig exportConfig, File exportFile) throws ComoException, IOException {
		// The return value lets doExport decide whether an empty file should be deleted instead of
		// post-processed.
		if (FileTools.hasContent(exportFile)) {
			getContext().addPostprocess(exportConfig.getCommand());
			return true;
		}
		return false;
	}
	
	@Override
	public void receiveMessage(StdExportMessage message) {
		if (message.getType().equals(StdExportMessage.StdExpMessageTypeEnum.PROGRESS)) {
			this.progress = message.getProgress();
			getContext().getLogger().setJobProgress((int) this.progress);
		} else if (message.getType().equals(StdExportMessage.StdExpMessageTypeEnum.JOBMESSAGE)) {
			getContext().getLogger().setJobMessage(message.getMessage());
		}
	}
	
	@Override
	protected void doCancel() throws ComoException {
		this.canceled = true;
		if (stdExp != null) {
			stdExp.abortExport();
		}
	}
}
