/*
 * Creates external notifier transfer server jobs for either a task (Tsc) key or a configuration
 * (Unt) key. Every public start method funnels into startJob, which builds the TsjData through
 * newNotification, stamps the creation date from the data handler, stores it with createJob and
 * returns its key. Jobs are stored as NOT_READY, and TransferServerJobGrabber only selects READY
 * or RESTARTING jobs, so it does not pick them up while that status holds.
 */
package com.drasalor.lago.lfc.transfer.server.job;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.PageRange;
import com.drasalor.lago.lfc.dao.IDataSetLoader;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.TscData;
import com.drasalor.lago.model.datasets.TscKeyObj;
import com.drasalor.lago.model.datasets.TsjData;
import com.drasalor.lago.model.datasets.TsjKeyObj;
import com.drasalor.lago.model.datasets.UntKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.extenders.TsjDataExt;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.TransferServerJobStatusEnum;
import com.drasalor.lago.model.enums.TransferServerJobTypeEnum;
import com.drasalor.webservices.common.transfers.tools.UtilsCompress;

import java.util.List;

/**
 * TransferServerJobStarter -- starts external notifier TransferServerJobs
 */
public class TransferServerJobStarter {

	private final ITransferServerJobDataHandler dataHandler;
	private final IDataSetLoader loader;
	
	public TransferServerJobStarter(ITransferServerJobDataHandler dataHandler, IDataSetLoader loader) {
		this.dataHandler = dataHandler;
		this.loader = loader;
	}
	public TsjKeyObj startTscJob(TscKeyObj key, String username, String server, String message) throws ComoException {
		// The loaded task supplies the configuration key; if the load returns null, the job is
		// stored without one. An empty KatKeyObj is passed as the catalog key.
		TscData task = (TscData) loader.load(key);
		return startJob(
				key, 
				task != null ?  new UntKeyObj(task.getTsctcokeyi()) : null,
				new KatKeyObj(), 
				null, 
				null, 
				username, 
				server, 
				message, 
				null, 
				null, 
				null, 
				null);
	}
	
	public TsjKeyObj startUntJob(	UntKeyObj key,
									String username, 
									String server, 
									String message, 
									List<ArtKeyObj> articleKeys,
									ProKeyObj proKey,
									WobData workflowContext) 
									throws ComoException {
		// This short form passes no catalog, page range, export file name or workflow variant, so
		// no variant key is ever stored.
		return startJob(
				null, 
				key, 
				new KatKeyObj(), 
				null, 
				null, 
				username, 
				server, 
				message, 
				articleKeys, 
				proKey, 
				null, 
				workflowContext);
	}
	
	public TsjKeyObj startUntJob(	UntKeyObj key,
									KatKeyObj catalogKey,
									PageRange pageRange, 
									String exportFileName,
									String username, 
									String server, 
									String message, 
									List<ArtKeyObj> articleKeys,
									ProKeyObj proKey, 
									KavKeyObj workflowVariantKey, 
									WobData workflowContext) 
									throws ComoException {
		return startJob(
				null,
				key,
				catalogKey,
				pageRange,
				exportFileName,
				username,
				server,
				message,
				articleKeys,
				proKey,
				workflowVariantKey,
				workflowContext);
	}

	private TsjKeyObj startJob(	TscKeyObj taskKey,
									UntKeyObj configKey,
									KatKeyObj catalogKey,
									PageRange pageRange, 
									String exportFileName,
									String username, 
									String server, 
									String message, 
									List<ArtKeyObj> articleKeys,
									ProKeyObj proKey, 
									KavKeyObj workflowVariantKey, 
									WobData workflowContext) 
									throws ComoException {
		final TsjData notification = newNotification(
				taskKey,
				configKey,
				catalogKey,
				pageRange,
				exportFileName,
				username,
				server,
				message,
				articleKeys,
				proKey,
				workflowVariantKey,
				workflowContext);
		// The creation date comes from the data handler, and the returned key is taken from the
		// notification after createJob has run.
		notification.setTsjcred(dataHandler.getCurrentDate());
		dataHandler.createJob(notification);
		return notification.createKeyObj();
	}	
	
	private static TsjData newNotification(	TscKeyObj taskKey,
											UntKeyObj configKey, 
											KatKeyObj catalogKey,
											PageRange pageRange, 
											String exportFileName,
											String username, 
											String server, 
											String message, 
											List<ArtKeyObj> articles,
											ProKeyObj proKey,
											KavKeyObj workflowVariantKey,
											WobData workflowContext) 
									throws ComoException {
		final TsjData notification = new TsjData();
		notification.setTsjnlbc(username);
		notification.setTsjjdnc(server);
		notification.setTsjtyps(TransferServerJobTypeEnum.EXTERNAL_NOTIFIER.value);
		notification.setTsjstas(TransferServerJobStatusEnum.NOT_READY.value);
		notification.setTsjmsgc(message);
		// setImExCatalogKey is called for every job, including those started with the empty
		// KatKeyObj from the shorter start methods.
		TsjDataExt.setImExCatalogKey(notification, catalogKey);
		
		// Both page bounds are written only when a range is given.
		if (pageRange != null) {
			TsjDataExt.setExportPageFrom(notification, pageRange.getFirstPage());
			TsjDataExt.setExportPageTo(notification, pageRange.getLastPage());
		}
		
		if (workflowContext != null) {
			// The scope type depends on the workflow object: 3 for DBOBJTYPE_DOK, and 1 for
			// DBOBJTYPE_PRO, which also requires proKey and stores its two key parts in long
			// fields 31 and 32. Any other object type leaves the scope unset.
			if (workflowContext.getWobtyps() == LagoDbObjType.DBOBJTYPE_DOK.value) {
				TsjDataExt.setScopeDatatype(notification, 3);
			} else if (workflowContext.getWobtyps() == LagoDbObjType.DBOBJTYPE_PRO.value) {
				if (proKey==null) throw new IllegalStateException("Element key is missing for element workflow job!");
				TsjDataExt.setScopeDatatype(notification, 1);
				notification.setLongField(31, proKey.getProkeyi());
				notification.setLongField(32, proKey.getProkavkeyi());
			}
			
			// A variant key is stored in tsjmemb only inside a workflow context and only when
			// kavkeyi is positive; String.getBytes() without a charset uses the platform default
			// charset.
			if (workflowVariantKey != null && workflowVariantKey.getKavkeyi() > 0) {
				DataSetKey[] kavKey = new DataSetKey[1];
				kavKey[0] = workflowVariantKey;
				notification.setTsjmemb(UtilsCompress.encodeDataSetKey1Array(kavKey).getBytes());
			}
		}
		
		// A non-empty article list sets scope 4 and overwrites any scope and variant key set
		// above, so articles take precedence. Each ArtKeyObj is placed into a DataSetKey array for
		// the encoder.
		if (articles != null && articles.size() > 0) {
			TsjDataExt.setScopeDatatype(notification, 4);
			DataSetKey[] artKeys = new DataSetKey[articles.size()];
			for (int i = 0; i < articles.size(); i++) {
				artKeys[i] = articles.get(i);
			}
			notification.setTsjmemb(UtilsCompress.encodeDataSetKey2Array(artKeys).getBytes());
		}
		
		// The configuration and task keys are optional: a Tsc job gets both when its task loads,
		// while a Unt job never gets a task key.
		if (configKey != null) {
			notification.setTsjuntkeyi(configKey.getUntkeyi());
		}
		
		if (taskKey != null) {
			notification.setTsjtsckeyi(taskKey.getTsckeyi());
		}
		
		// A null export file name leaves that field unset.
		if (exportFileName != null) {
			TsjDataExt.setExportFileName(notification, exportFileName);
		}
		
		return notification;
	}	

}
