/*
 * Database-backed helper for the transfer dialog: it lists transfer configurations and transfer
 * server names, writes export job rows, and starts import jobs through TransferServerJobStarter.
 * Each public method opens its own cursor from the inherited cursor factory in try-with-resources,
 * so no cursor is shared between calls and it closes on every exit path. The same object is passed
 * to the job starter as its error and logging handler; handleError rethrows, so an error reported
 * there surfaces as a ComoException from the calling method.
 */
package com.drasalor.lago.lfc.interaction.xmlexport;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.ApplicationId;
import com.drasalor.common.tools.registrationprocess.ProcessRegistrationData;
import com.drasalor.common.tools.registrationprocess.ProcessRegistrationTools;
import com.drasalor.common.tools.types.PageRange;
import com.drasalor.lago.lfc.compression2.LogLevel;
import com.drasalor.lago.lfc.interaction.utils.dao.IUncheckedDataSetLoader;
import com.drasalor.lago.lfc.interaction.utils.dao.LFCUncheckedDataSetLoader;
import com.drasalor.lago.lfc.pickup.handlers.IErrorHandler;
import com.drasalor.lago.lfc.pickup.handlers.ILoggingHandler;
import com.drasalor.lago.lfc.processregistration.LFCProcessRegistrationDataAccessor;
import com.drasalor.lago.lfc.transfer.config.TransferConfigLoader;
import com.drasalor.lago.lfc.transfer.server.job.TransferServerJobDataHandler;
import com.drasalor.lago.lfc.transfer.server.job.TransferServerJobStarter;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.TsjData;
import com.drasalor.lago.model.datasets.TsjKeyObj;
import com.drasalor.lago.model.datasets.UntData;
import com.drasalor.lago.model.datasets.UntKeyObj;
import com.drasalor.lago.model.datasets.extenders.TsjDataExt;
import com.drasalor.lago.model.enums.TransferServerJobStatusEnum;
import com.drasalor.lago.model.enums.TransferServerJobTypeEnum;
import com.drasalor.lago.model.enums.UntTypeEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class XMLExpDataProvLFC extends LFCUncheckedDataSetLoader implements IUncheckedDataSetLoader,
			IErrorHandler,
			ILoggingHandler
{
	public XMLExpDataProvLFC(CMCursorFactory cursorFactory) {
		super(cursorFactory);
	}
	
	@Override
	public void handleError(String context, ComoException error) throws ComoException {
		throw error;
	}

	private final Logger logger = Logger.APPLICATION;
	private LogLevel logLevel = LogLevel.HIGH;
	
	/**
	 * Logging counts as enabled only when the application logger is at trace level, and messages
	 * are written at trace.
	 */
	@Override
	public boolean isLogging() {
		return logger.isTrace();
	}

	@Override
	public void log(String message) {
		logger.trace(message);
	}
	
	/**
	 * 
	 * @param ktyKey
	 * @param type
	 * @return
	 * @throws ComoException
	 */
	public List<UntData> loadConfigs( KtyKeyObj ktyKey, UntTypeEnum type ) throws ComoException {
		// Wraps the loader's array in a fixed-size list; the cursor is closed when the method
		// returns.
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			TransferConfigLoader loader = new TransferConfigLoader(sqlAcc);
			return Arrays.asList( loader.getTransferConfigs(ktyKey, type) );
		}
	}
	
	/**
	 * 
	 * @param username
	 * @param configKey
	 * @param katKeys
	 * @param proKeys
	 * @throws ComoException
	 */
	public void saveInstantJob( String username, String serverName, UntKeyObj configKey, List<KatKeyObj> katKeys, List<ProKeyObj> proKeys, List<DokKeyObj> dokKeys, PageRange pageRange )
		throws ComoException 
	{
		// Writes one job row per selected entry, all through the same cursor; the first non-null
		// list among catalogs, elements and documents decides the kind of job, and any later list
		// is ignored.
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			List<?> iter = null;
			
			if ( katKeys != null ) {
				iter = katKeys;
			} else if ( proKeys != null ) {
				iter = proKeys;
			} else if ( dokKeys != null ) {
			   iter = dokKeys;
			} else {
				// With all three lists null, nothing is written.
				return;
			}
			 
			Set<Integer> proBaseKeys = new HashSet<>();
			Set<Integer> dokBaseKeys = new HashSet<>();
			
			for( Object contextData : iter ) {
				// Each row starts with the upper-cased user name (a null user name throws
				// NullPointerException), the server name, the EXTERNAL_NOTIFIER type, NOT_READY
				// status, the database's current date and the chosen config key.
				TsjData tsjData = new TsjData();
				
				tsjData.setTsjnlbc(username.toUpperCase());
				tsjData.setTsjjdnc(serverName);
				tsjData.setTsjtyps(TransferServerJobTypeEnum.EXTERNAL_NOTIFIER.value);
				tsjData.setTsjstas(TransferServerJobStatusEnum.NOT_READY.value);
				tsjData.setTsjcred(sqlAcc.getCurrentDate());
				tsjData.setTsjuntkeyi(configKey.getUntkeyi());
				tsjData.setTsjtyps(TransferServerJobTypeEnum.EXTERNAL_NOTIFIER.value);
				
				if ( contextData instanceof KatKeyObj ) {
					TsjDataExt.setImExCatalogKey(tsjData, (KatKeyObj)contextData);
				} else if ( contextData instanceof ProKeyObj ){
					ProKeyObj proKey = (ProKeyObj)contextData;
					
					// Only the first entry per getProkeyi value makes a row; e.g. keys (5, kav 1),
					// (5, kav 2), (7, kav 1) give two rows, for 5/1 and 7/1, so the later
					// getProkavkeyi of a repeated key is dropped.
					if ( proBaseKeys.add(proKey.getProkeyi()) == false ) {
						// Element already covered ...
						continue;
					}
					
					// The element's record is loaded to find its catalog; long field 30 is set to
					// 1 here and to 3 for documents, with the base key in field 31 and the kav key
					// in field 32.
					ProData proData = (ProData)load(proKey);
					
					TsjDataExt.setImExCatalogKey(tsjData, new KatKeyObj(proData.getProkatkeyi()));
					tsjData.setLongField(30, 1);
					tsjData.setLongField(31, proKey.getProkeyi());
					tsjData.setLongField(32, proKey.getProkavkeyi());
				} else if ( contextData instanceof DokKeyObj) {
					DokKeyObj dokKey = (DokKeyObj)contextData;
					
					// Same rule as for elements, keyed by getDokkeyi, so only the first kav key
					// per document key is kept.
					if ( dokBaseKeys.add(dokKey.getDokkeyi()) == false ) {
						// Doc. version already covered ...
						continue;
					}
					
					DokData dokData = (DokData)load(dokKey);
					
					TsjDataExt.setImExCatalogKey(tsjData, new KatKeyObj(dokData.getDokkatkeyi()));
					tsjData.setLongField(30, 3);
					tsjData.setLongField(31, dokKey.getDokkeyi());
					tsjData.setLongField(32, dokKey.getDokkavkeyi());
				}
	
				// The page range is applied to catalog rows only; element and document rows get no
				// page bounds.
				if ( pageRange != null && contextData instanceof KatKeyObj ) {
					TsjDataExt.setExportPageFrom(tsjData, pageRange.getFirstPage());
					TsjDataExt.setExportPageTo(tsjData, pageRange.getLastPage());
				}
				
				DataHandler.insRow(tsjData, sqlAcc, true);
			}
		}
	}
	
	/**
	 * 
	 * @param username
	 * @param configKey
	 * @param documents
	 * @throws ComoException
	 */
	public void saveImportJob( String username, String serverName, UntKeyObj configKey, List<DokKeyObj> documents )
		throws ComoException 
	{
		// Starts one import job for all given documents together, spanning their combined page
		// range; a null or empty list starts nothing.
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			TransferServerJobStarter jobStarter = new TransferServerJobStarter(new TransferServerJobDataHandler(sqlAcc), this);
			
			if ( documents == null || documents.isEmpty() ) {
				return;
			}
			
			DokData[] dokData = loadAll(documents.toArray(new DokKeyObj[documents.size()]), DokData.class);
			
			// The range runs from the smallest getDoksnei to the largest getDoksnli; e.g.
			// documents spanning 3..5 and 1..4 give PageRange(1, 5). toPage starts at 0, so it
			// stays 0 unless some getDoksnli is positive.
			int fromPage = Integer.MAX_VALUE;
			int toPage = 0;
			
			for( DokData d : dokData ) {
				if ( d.getDoksnei() < fromPage ) {
					fromPage = d.getDoksnei();
				}
				
				if ( d.getDoksnli() > toPage ) {
					toPage = d.getDoksnli();
				}
			}

			PageRange pageRange = new PageRange(fromPage, toPage);
			
			// The catalog comes from the first loaded document only; other documents contribute to
			// the page range but not to the catalog.
			jobStarter.startUntJob(configKey, new KatKeyObj(dokData[0].getDokkatkeyi()), 
						pageRange, null, username, serverName,
						"MerchPlanning", null, null, null, null);
		}
	}
	
	/**
	 * Valid transfer server names
	 * @return
	 * @throws ComoException
	 */
	public String[] getRunningTransferServerInstances() throws ComoException {
		// Returns the sorted, distinct non-null names from the tsc table, followed by any
		// registered LAGOSERVER_TRANSFER process names not already present, in the order the
		// registration tools return them.
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			List<String> allTransferServers = new ArrayList<>();
			
			String command = "SELECT DISTINCT tscsnmc FROM tsc WHERE tscsnmc IS NOT NULL  ORDER BY tscsnmc";

			sqlAcc.compile(command);
			sqlAcc.execute();
			
			while( sqlAcc.fetch() ) {
				allTransferServers.add(sqlAcc.getStringValue(0));
			}
			
			// The select is ended before the registration lookup, which uses its own accessor
			// built from the cursor factory rather than this cursor.
			sqlAcc.endSelect();
			
			ProcessRegistrationTools tools = new ProcessRegistrationTools(new LFCProcessRegistrationDataAccessor(cursorFactory));
			ProcessRegistrationData[] info = tools.getProcessList(ApplicationId.LAGOSERVER_TRANSFER);
			
			for ( ProcessRegistrationData i : info ) {
				// The contains check keeps names that appear in both sources from being listed
				// twice; it is a linear scan for each process.
				if ( !allTransferServers.contains(i.getEprbezc()) ) {
					allTransferServers.add(i.getEprbezc());
				}
			}
			
			return allTransferServers.toArray(new String[allTransferServers.size()]);
		}
	}

	/**
	 * 
	 * @param username
	 * @param configKey
	 * @param catalog
	 * @throws ComoException
	 */
	public TsjKeyObj saveImportJob2( String username, String serverName,  UntKeyObj configKey, KatKeyObj catalog )
		throws ComoException 
	{
		// Starts a job for a whole catalog with no page range and returns the key given by the job
		// starter, or null when no catalog is given.
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			TransferServerJobStarter jobStarter = new TransferServerJobStarter(new TransferServerJobDataHandler(sqlAcc), this);
			
			if ( catalog == null ) {
				return null;
			}
			
			return jobStarter.startUntJob(configKey, catalog, 
						null, null, username, serverName,
						"MerchPlanning", null, null, null, null);
		}
	}

}
