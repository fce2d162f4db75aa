package com.drasalor.kaufland.print;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.PageRange;
import com.drasalor.kaufland.workinstructions.FieldToolDataProvider;
import com.drasalor.lago.lfc.automatjobsettings.AutoJobSettingsHandler;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.print.layoutdoccreation.JobsettingsPaperFormatChooser;
import com.drasalor.lago.lfc.print.ppmodel.PPCatalog;
import com.drasalor.lago.lfc.print.ppmodel.Printer;
import com.drasalor.lago.lfc.updateddocuments.UpdatedDocumentsFinder;
import com.drasalor.lago.model.datasets.DfzData;
import com.drasalor.lago.model.datasets.DfzKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DvaData;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.JseData;
import com.drasalor.lago.model.datasets.JseKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KdrData;
import com.drasalor.lago.model.datasets.PavData;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.datasets.VdzData;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.enums.AutoJobTypeEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the documents of a Kaufland print run (PDF or PostScript printer files): for every printer
 * (kdr) the documents of the catalog variants assigned to it (vdz, plus the documents shared by level 0
 * equivalences), within the page range, each with the catalog's default folio version, a job setting of
 * the job type, its template and its printer file row (dfz). A document counts as changed when its
 * printer file was never printed or when it changed after that print (UpdatedDocumentsFinder).
 */
public class CreatePDFTaskLFC {

	private final AutoJobTypeEnum jobType;
	private final List<Printer> printers;
	private final SQLAccess sqlAcc;
	private final String userName;
	private PageRange pageRange;
	private final List<AquInput> allDocuments = new ArrayList<>();

	/** The catalog model is not needed: the variants of each printer are read from its vdz rows. */
	public CreatePDFTaskLFC(AutoJobTypeEnum jobType, PPCatalog catalog, List<Printer> printers, SQLAccess sqlAcc, String userName) {
		this.jobType = jobType;
		this.printers = printers;
		this.sqlAcc = sqlAcc;
		this.userName = userName;
	}

	/** Only documents whose pages lie within the range; without a range all documents. */
	public void setPageRange(PageRange pageRange) {
		this.pageRange = pageRange;
	}

	/** The changed documents; all documents of the run are in {@link #getAllDocuments()} afterwards. */
	public List<AquInput> doRun() throws ComoException {
		allDocuments.clear();
		List<AquInput> changed = new ArrayList<>();
		FieldToolDataProvider provider = new FieldToolDataProvider(sqlAcc);
		DataSetLoader loader = new DataSetLoader(sqlAcc);
		JobsettingsPaperFormatChooser chooser = new JobsettingsPaperFormatChooser(sqlAcc);
		JseData[] jobSettings = getJobSettings();
		Cache cache = new Cache();

		for (Printer printer : printers) {
			KdrData kdr = printer.getData();
			for (VdzData vdz : new Query<>("SELECT %A FROM vdz WHERE vdzkdrkeyi = :1", VdzData.class, sqlAcc).bind(0, kdr.getKdrkeyi()).list()) {
				KavKeyObj variant = new KavKeyObj(vdz.getVdzkavkeyi());
				PavData[] folios = provider.getFolioVersions(variant);
				PavKeyObj folio = folios.length > 0 ? folios[0].createKeyObj() : new PavKeyObj();
				for (DokData dok : provider.getDocuments(List.of(variant))) {
					if (dok.getDokdvakeyi() == 0 || (pageRange != null && !pageRange.contains(dok.getDoksnei(), dok.getDoksnli()))) {
						continue;
					}
					AquInput input = new AquInput();
					input.dvaData = loader.load(new DvaKeyObj(dok.getDokdvakeyi()));
					input.template = loader.load(new VgbKeyObj(input.dvaData.getDvavgbkeyi()));
					input.printer = kdr;
					input.docPav = folio;
					input.var = variant.getKavkeyi();
					input.jseKey = selectJobSetting(chooser, jobSettings, input.dvaData, printer);
					DfzData dfz = provider.getFileData(new DfzKeyObj(dok.getDokdvakeyi(), variant.getKavkeyi()));
					if (dfz == null) {
						dfz = new DfzData(dok.getDokdvakeyi(), variant.getKavkeyi());
						dfz.setDfzkdrkeyi(kdr.getKdrkeyi());
					}
					input.dfzData = dfz;
					allDocuments.add(input);
					if (CMDate.isDefaultDate(dfz.getDfzdrdd()) || hasChanged(input, variant, cache)) {
						changed.add(input);
					}
				}
			}
		}
		Logger.APPLICATION.log("Print run of " + userName + ": " + allDocuments.size() + " documents, " + changed.size() + " changed");
		return changed;
	}

	public List<AquInput> getAllDocuments() {
		return allDocuments;
	}

	private JseData[] getJobSettings() throws ComoException {
		List<JseData> result = new ArrayList<>();
		for (JseData jse : AutoJobSettingsHandler.loadAllAutoJobSettings(sqlAcc, null)) {
			if (jse.getJsetyps() == jobType.value) {
				result.add(jse);
			}
		}
		return result.toArray(new JseData[0]);
	}

	/** The setting whose paper fits the document on the printer's plant, else the first of the job type. */
	private JseKeyObj selectJobSetting(JobsettingsPaperFormatChooser chooser, JseData[] jobSettings, DvaData dva, Printer printer)
			throws ComoException {
		JseKeyObj jse = chooser.selectFittingJobSetting(jobSettings, dva, printer.getPrintingPlantKey());
		if (jse == null && jobSettings.length > 0) {
			jse = jobSettings[0].createKeyObj();
		}
		return jse != null ? jse : new JseKeyObj();
	}

	private boolean hasChanged(AquInput input, KavKeyObj variant, Cache cache) throws ComoException {
		UpdatedDocumentsFinder finder = new UpdatedDocumentsFinder(sqlAcc, cache);
		finder.setup(variant, input.dfzData.getDfzdrdd(), input.dvaData, input.printer.createKeyObj());
		return finder.didDocumentChange();
	}
}
