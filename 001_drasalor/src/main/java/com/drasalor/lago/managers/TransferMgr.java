/*
 * Manages transfer server jobs and tasks for one schema: it stores new jobs, claims the next job
 * of a given type, and updates a claimed job's status. The full task list is cached in
 * ManagerCache under one ID. Every message sent through that cache evicts the list, so the next
 * read reloads it from the database. The list of available transfer servers merges the names from
 * the application registry with the server names on the tasks.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.cache.DefaultCacheBag;
import com.drasalor.common.tools.cache.ID;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.message.IMsg;
import com.drasalor.common.tools.message.IMsgListener;
import com.drasalor.common.tools.misc.ApplicationId;
import com.drasalor.common.tools.registrationprocess.ProcessRegistrationData;
import com.drasalor.lago.lfc.export.filter.ExportFilterImpl;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.lfc.transfer.server.job.ITransferServerJobDataHandler;
import com.drasalor.lago.lfc.transfer.server.job.TransferServerJobGrabber;
import com.drasalor.lago.lfc.transfer.server.task.TransferServerTaskLoader;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.TscData;
import com.drasalor.lago.model.datasets.TsjData;
import com.drasalor.lago.model.datasets.TsjKeyObj;
import com.drasalor.lago.model.datasets.UntKeyObj;
import com.drasalor.lago.model.enums.TransferServerJobStatusEnum;
import com.drasalor.lago.model.enums.TransferServerJobTypeEnum;
import com.drasalor.lago.webservices.clients.WebServiceClientFactory;
import com.drasalor.lago.webservices.clients.lagoappregistration.LagoAppRegistrationRestResourceClient;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TransferMgr implements IMgr, ITransferServerJobDataHandler {

	static {

		// Evicts the task list on any message of any type or schema, not only on task changes.
		ManagerCache.getInstance().addListener(new IMsgListener() {
			@Override
			public void receive(IMsg message) {
				Cache cache = ManagerCache.getInstance();
				cache.evict(ID_ALL_TASKS);
			}
		});

	}

	/**
	 * The ID holds no schema, so all TransferMgr instances share one cached task list.
	 */
	private static final ID ID_ALL_TASKS = new ID(TransferMgr.class,
			"ID_ALL_TASKS");
	/** the schema*/
	private final String sid;

	/**
	 * @param sid the schema
	 */
	public TransferMgr(String sid) {
		this.sid = sid;
	}

	@Override
	public String sid() {
		return sid;
	}

	@Override
	public void createJob(TsjData job) throws ComoException {
		// The key is built after saveRow so it reflects the values saveRow stored in the job; its
		// tsjkeyi is then written back onto the job.
		TsjKeyObj key = null;
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
			DataHandler.saveRow(job, sqlAcc);
			key = job.createKeyObj();
		}
		job.setTsjkeyi(key.getTsjkeyi());
	}

	public TscData[] getTransferServerTasks() throws ComoException {
		Cache cache = ManagerCache.getInstance();
		// On a miss, all tasks are loaded through a new statement, wrapped in a bag and put into
		// the cache. Later calls return that same array until a message evicts it.
		DefaultCacheBag cacheBag = (DefaultCacheBag) cache.get(ID_ALL_TASKS);
		if (cacheBag == null) {
			TscData[] tasks = null;
			try (SQLAccess sqlAcc = DataSourceAccessHandler
					.createStatement(sid())) {
				TransferServerTaskLoader grabber = new TransferServerTaskLoader(
						sqlAcc);
				tasks = grabber.getAllTransferServerTasks();
			}
			cacheBag = new DefaultCacheBag(ID_ALL_TASKS, tasks);
			cache.put(cacheBag);
		}
		return (TscData[]) cacheBag.getPayload();
	}

	/**
	 * Tasks for a single UntKeyObj are read straight from the database and bypass the cache.
	 */
	public TscData[] getTransferServerTasks(UntKeyObj untKey)
			throws ComoException {
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
			TransferServerTaskLoader grabber = new TransferServerTaskLoader(
					sqlAcc);
			return grabber.getTransferServerTasks(untKey);
		}
	}

	public String[] getAvailableTransferServers() throws ComoException {
		// A set, so a name found both in the registry and on a task appears once; the order of the
		// result is not defined.
		Set<String> servers = new HashSet<String>();

		WebServiceClientFactory factory = WebServiceClientFactory.getDefault();
		// The registry is asked only when the client factory is initialized; otherwise the result
		// holds only names taken from tasks.
		if (factory.isInitialized()) {
			LagoAppRegistrationRestResourceClient client = factory
					.newLagoApplicationRegistryClient();
			ProcessRegistrationData[] infos = client
					.getByApplicationId(ApplicationId.LAGOSERVER_TRANSFER);
			if (infos != null) {
				for (ProcessRegistrationData info : infos) {
					servers.add(info.getEprbezc());
				}
			}
		}
		for (TscData tscRow : getTransferServerTasks()) {
			String serverName = tscRow.getTscsnmc();
			// Tasks with an empty server name add nothing.
			if (serverName.length() > 0) {
				servers.add(serverName);
			}
		}
		return servers.toArray(new String[servers.size()]);
	}

	@Override
	public Date getCurrentDate() throws ComoException {
		// The date comes from the database for this schema, not from the local clock.
		return DateMgr.getCurrentDbDate(sid());
	}

	public TsjData grabNextMediaImportJob() throws ComoException {
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())){
			TransferServerJobGrabber grabber = new TransferServerJobGrabber(sqlAcc);
			// Each grab opens its own statement and asks the grabber for the next job of one type.
			return grabber.grabNextTransferServerJob(TransferServerJobTypeEnum.MEDIA_IMPORT);
		}
	}

	public TsjData grabNextMediaArchiveImportJob() throws ComoException {
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())){
			TransferServerJobGrabber grabber = new TransferServerJobGrabber(sqlAcc);
			return grabber.grabNextTransferServerJob(TransferServerJobTypeEnum.MEDIA_ARCHIVE_IMPORT_JOB);
		}
	}

	public TsjData grabNextFpoPreviewRecreationJob(short priority) throws ComoException {
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())){
			TransferServerJobGrabber grabber = new TransferServerJobGrabber(sqlAcc);
			// Only this job type passes a priority to the grabber.
			return grabber.grabNextTransferServerJob(TransferServerJobTypeEnum.FPO_PREVIEW_RECREATION_JOB,priority);
		}
	}

	public TsjData grabNextLastJob() throws ComoException {
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())){
			TransferServerJobGrabber grabber = new TransferServerJobGrabber(sqlAcc);
			return grabber.grabNextTransferServerJob(TransferServerJobTypeEnum.LAST_JOB);
		}
	}

	public void updateGrabbedMediaImportJob(TsjKeyObj key,
			TransferServerJobStatusEnum status, String errMsg)	throws ComoException {
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())){
			TransferServerJobGrabber grabber = new TransferServerJobGrabber(sqlAcc);
			// Any key is accepted here; the status and error text go to the grabber's general
			// update, and no job type is checked.
			grabber.updateGrabbedTransferServerJob(key,status,errMsg);
		}
	}

	public List<KatKeyObj> getCatalogFolderContent(HirKeyObj searchfolderKey,KtyKeyObj ktyKey,List<KatKeyObj>katKeys)
			throws ComoException {
		// The cursor is released in the finally block whether the export filter returns or throws.
		SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid)
		.getCursor();
		try {
			return ExportFilterImpl.getCatalogFolderContent(sqlAcc,searchfolderKey,ktyKey,katKeys);
		} finally {
			DataSourceAccessHandler.closeStatement(sqlAcc);
		}
	}
}
