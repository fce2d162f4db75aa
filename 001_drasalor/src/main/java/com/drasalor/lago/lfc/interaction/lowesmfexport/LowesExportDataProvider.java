/*
 * Database helper for an export: it finds an export configuration by name, starts a
 * transfer-server job for a set of documents, and expands tokens in file names. Each public method
 * opens its own cursor from the inherited factory and closes it through try-with-resources, so
 * calls share no state beyond that factory. saveExportJob relies on determineServerName to choose
 * the server that runs the job. When that lookup fails, it falls back to a fixed name.
 */
package com.drasalor.lago.lfc.interaction.lowesmfexport;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.ApplicationId;
import com.drasalor.common.tools.registrationprocess.ProcessRegistrationData;
import com.drasalor.common.tools.registrationprocess.ProcessRegistrationTools;
import com.drasalor.common.tools.types.PageRange;
import com.drasalor.lago.lfc.interaction.utils.dao.LFCUncheckedDataSetLoader;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.processregistration.LFCProcessRegistrationDataAccessor;
import com.drasalor.lago.lfc.transfer.server.job.JobContextTools;
import com.drasalor.lago.lfc.transfer.server.job.TransferServerJob;
import com.drasalor.lago.lfc.transfer.server.job.TransferServerJobDataHandler;
import com.drasalor.lago.lfc.transfer.server.job.TransferServerJobStarter;
import com.drasalor.lago.lfc.transfer.server.task.TransferServerTaskLoader;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.TscData;
import com.drasalor.lago.model.datasets.TsjKeyObj;
import com.drasalor.lago.model.datasets.UntData;
import com.drasalor.lago.model.datasets.UntKeyObj;

import java.util.List;
import java.util.Locale;

public class LowesExportDataProvider extends LFCUncheckedDataSetLoader {

	public LowesExportDataProvider(CMCursorFactory cursorFactory, IMasterDataAccessor masterDataAccessor) {
		super(cursorFactory);
	}

	/**
	 * Looks up the unt row whose untbezc equals expType and loads it as UntData. Returns null when
	 * no row matches. If several rows match, only the first fetched key is used.
	 */
	public UntData loadConfiguration(String expType) throws ComoException {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			String c = "SELECT untkeyi FROM unt WHERE untbezc=:1";
			sqlAcc.compile(c);
			sqlAcc.bind(0, expType);
			sqlAcc.execute();
			UntKeyObj untKey = null;
			if (sqlAcc.fetch()) {
				untKey = new UntKeyObj(sqlAcc.getLongValue(0));
			}
			sqlAcc.endSelect();
			if (untKey != null) {
				return (UntData) load(untKey);
			}
			return null;
		}
	}
	
	public TsjKeyObj saveExportJob(String username, UntKeyObj configKey, DokData[] documents, KatKeyObj katKey2) throws ComoException {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			TransferServerJobStarter jobStarter = new TransferServerJobStarter(new TransferServerJobDataHandler(sqlAcc), this);
			// Seeding the extremes lets the first document set both bounds. The range runs from
			// the lowest doksnei to the highest doksnli: documents on pages 3–5 and 8–9 give 3–9,
			// gap pages included.
			int fromPage = Integer.MAX_VALUE;
			int toPage = 0;
			PageRange pageRange;
			KatKeyObj katKey;
			if (documents != null && documents.length > 0) {
				for (DokData d : documents) {
					if (d.getDoksnei() < fromPage) {
						fromPage = d.getDoksnei();
					}
					if (d.getDoksnli() > toPage) {
						toPage = d.getDoksnli();
					}
				}
				pageRange = new PageRange(fromPage, toPage);
				// The catalog key comes from the first document only. katKey2 is used only when no
				// documents are given, and the page range is then null.
				katKey = new KatKeyObj(documents[0].getDokkatkeyi());
			} else {
				pageRange = null;
				katKey = katKey2;
			}
			// Kept when determineServerName throws anything; the error is logged and the job is
			// still started.
			String serverName = "TransferServer";
			try {
				serverName = determineServerName();
			} catch (Throwable t) {
				Logger.APPLICATION.error(t);
			}
			// Starts a unt job under a fixed job name with the config, catalog, page range, user
			// and server, and returns the new job's key.
			return jobStarter.startUntJob(configKey, katKey, pageRange, null, username, serverName, "MerchPlanningLowesExport", null, null, null, null);
		}
	}
	
	/**
	 * Order of choice: the first registered transfer-server process name, then the first usable
	 * server name among the transfer tasks, then "TransferServer".
	 */
	private String determineServerName() throws ComoException {
		ProcessRegistrationTools procTools = new ProcessRegistrationTools(new LFCProcessRegistrationDataAccessor(cursorFactory));
		ProcessRegistrationData[] procData = procTools.getProcessList(ApplicationId.LAGOSERVER_TRANSFER);
		if (procData != null && procData.length > 0) {
			return procData[0].getEprbezc();
		}
		// First try to take it from the process registration, but if it's not there, use the name from the TSC table as fallback.
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			TransferServerTaskLoader grabber = new TransferServerTaskLoader(sqlAcc);
			TscData[] tscDatas = grabber.getAllTransferServerTasks();
			if (tscDatas != null) {
				for (TscData t : tscDatas) {
					String serverName = t.getTscsnmc();
					// Skips names that are null, shorter than two characters, or the literal text
					// "(null)" or "null".
					if (serverName != null && serverName.length() > 1 && ! serverName.equals("(null)") && ! serverName.equals("null")) {
						return serverName;
					}
				}
			}
			return "TransferServer";
		}
	}
	
	/**
	 * Delegates token replacement to JobContextTools, passing the current date read through the
	 * same cursor.
	 */
	public String generateFileName(String fileName, TransferServerJob transferServerJob, UntData untData, List<Object> contextDataList, KavData contentVariant, Locale locale) throws ComoException {
		try(SQLAccess sqlAcc = cursorFactory.getCursor()){
			return JobContextTools.parseTokens(sqlAcc, fileName, transferServerJob, untData, locale, contextDataList, contentVariant, sqlAcc.getCurrentDate());
		}
	}
}
