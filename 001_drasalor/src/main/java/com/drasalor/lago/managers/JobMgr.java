/*
 * JobMgr manages the workflow jobs of one session, identified by sid: it loads job records through
 * a DAOMgr, creates, updates and deletes job templates, and describes job recipients as text. Each
 * job's recipient list and attachment list is cached in the shared ManagerCache as a ListCacheBag,
 * keyed by ID(JobMgr.class, bag kind, job key). Every change is broadcast as a SidMsg-wrapped job
 * message. A single static listener turns JobDeletedMsg and JobUpdatedMsg into cache evictions and
 * clears the lazily read settings on ReloadAllFromDBMsg. Those settings are held in static fields,
 * so all instances share them whatever their sid.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.cache.ICacheable;
import com.drasalor.common.tools.cache.ID;
import com.drasalor.common.tools.cache.ListCacheBag;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSetComparator;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.ServiceException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.common.tools.message.IMsg;
import com.drasalor.common.tools.message.IMsgListener;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.workflow2.persist.job.JobTemplateCreator;
import com.drasalor.lago.lfc.workflow2.persist.job.JobTemplateUpdater;
import com.drasalor.lago.lfc.workflow2.persist.job.MercilessJobEraser;
import com.drasalor.lago.lfc.workflow2.tools.job.JobLoader;
import com.drasalor.lago.lfc.workflow2.tools.template.JobTemplateBuilder;
import com.drasalor.lago.lfc.workflow2.util.ForwardedCommentsLoader;
import com.drasalor.lago.lfc.workflow2.util.WorkflowSettings;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.messages.JobCreatedMsg;
import com.drasalor.lago.messages.JobDeletedMsg;
import com.drasalor.lago.messages.JobUpdatedMsg;
import com.drasalor.lago.messages.ReloadAllFromDBMsg;
import com.drasalor.lago.messages.SidMsg;
import com.drasalor.lago.model.datasets.AatData;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.AfnData;
import com.drasalor.lago.model.datasets.AgrData;
import com.drasalor.lago.model.datasets.AgrKeyObj;
import com.drasalor.lago.model.datasets.AufData;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.RolData;
import com.drasalor.lago.model.datasets.RolKeyObj;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.WfsData;
import com.drasalor.lago.model.datasets.WfsKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.WobKeyObj;
import com.drasalor.lago.model.enums.JobRecipientEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class JobMgr implements IMgr {
	// job key, ListCacheBag<AfnData>
	private static final int RECIPIENTBAG = 1;
	// job key, ListCacheBag<AatData>
	private static final int ATTACHMENTBAG = 2;

	/**
	 * Builds and recognizes recipient bag keys of the form (JobMgr.class, RECIPIENTBAG, int job
	 * key), so CacheCleaner can map a cached bag back to its job.
	 */
	private static final class RecipientBagId {
		static ID create(AufKeyObj jobKey) {
			return new ID(JobMgr.class, RECIPIENTBAG, jobKey.getAufkeyi());
		}

		/**
		 * Accepts any cache key and returns false for anything but a three-element ID whose owner
		 * is JobMgr.class and whose second element is the Integer RECIPIENTBAG.
		 */
		static boolean is(Object key) {
			if (!(key instanceof ID)) {
				return false;
			}
			ID id = (ID) key;
			// Owner, Id, <args>
			return id.size() == 3 && id.get(0) != null
					&& id.get(0).equals(JobMgr.class) && id.get(1) != null
					&& id.get(1) instanceof Integer
					&& ((Integer) id.get(1)).intValue() == RECIPIENTBAG;
		}

		/**
		 * Callers must check is() first; the third element is unboxed as an Integer.
		 */
		static int getJobKey(ID id) {
			return (Integer) id.get(2);
		}
	}

	/**
	 * Same key scheme as RecipientBagId, with ATTACHMENTBAG in the second slot.
	 */
	private static final class AttachmentBagId {
		static ID create(AufKeyObj jobKey) {
			return new ID(JobMgr.class, ATTACHMENTBAG, jobKey.getAufkeyi());
		}

		static boolean is(Object key) {
			if (!(key instanceof ID)) {
				return false;
			}
			ID id = (ID) key;
			// Owner, Id, <args>
			return id.size() == 3 && id.get(0) != null
					&& id.get(0).equals(JobMgr.class) && id.get(1) != null
					&& id.get(1) instanceof Integer
					&& ((Integer) id.get(1)).intValue() == ATTACHMENTBAG;
		}

		static int getJobKey(ID id) {
			return (Integer) id.get(2);
		}
	}

	/**
	 * Eviction predicate handed to Cache.evict. It gathers job keys and then matches cached
	 * AufKeyObj items and recipient or attachment bags belonging to those jobs.
	 */
	private static class CacheCleaner implements Cache.IEvict {
		IntArray jobKeys = new IntArray();
		boolean evictJobs;
		boolean evictAttachments;
		boolean evictRecipients;

		CacheCleaner(boolean evictJobs, boolean evictAttachments,
				boolean evictRecipients) {
			super();
			this.evictJobs = evictJobs;
			this.evictAttachments = evictAttachments;
			this.evictRecipients = evictRecipients;
		}

		public void addJobKey(int jobKey) {
			jobKeys.addUni(jobKey);
		}

		public boolean mayEvict(ICacheable item) {
			Object key = item.getId();
			// A job record is evicted only when evictJobs is set and its aufkeyi is among the
			// collected keys.
			if (evictJobs && key instanceof AufKeyObj) {
				AufKeyObj artKey = (AufKeyObj) key;
				if (jobKeys.contains(artKey.getAufkeyi())) {
					return true;
				}
			}
			// Once either bag flag is set, bags of both kinds are matched; the two flags are not
			// checked separately.
			if (evictAttachments || evictRecipients) {
				if (RecipientBagId.is(key)) {
					if (jobKeys.contains(RecipientBagId.getJobKey((ID) key))) {
						return true;
					}
				} else if (AttachmentBagId.is(key)) {
					if (jobKeys
							.contains(AttachmentBagId.getJobKey((ID) key))) {
						return true;
					}
				}
			}
			return false;
		}

	}

	/**
	 * Forwards every message from the ManagerCache to the static JobMgr.receive; the listener
	 * carries no state of its own.
	 */
	private static class Listener implements IMsgListener {

		public Listener() {
			super();
		}

		public void receive(IMsg message) {
			JobMgr.receive(message);
		}
	}

	/**
	 * Static, so only the first JobMgr constructed in the process registers a Listener, whichever
	 * sid it has.
	 */
	private static boolean registeredListener = false;

	private final String sid;
	private DAOMgr daoMgr = null;
	/**
	 * Null means not yet read from the database; receive resets both fields to null on
	 * ReloadAllFromDBMsg.
	 */
	private static Boolean informAboutNewJobs;
	private static Short defaultJobDuration;

	public JobMgr(String sid) {
		this.sid = sid;
		init();
	}

	/**
	 * The DAOMgr is bound to this instance's sid, while the listener is process-wide.
	 */
	private void init() {
		daoMgr = new DAOMgr(sid);
		if (!registeredListener) {
			registeredListener = true;
			ManagerCache.getInstance().addListener(new Listener());
		}
	}

	public String sid() {
		return sid;
	}

	/**
	 * Only SidMsg wrappers are handled. The wrapper's sid is not compared, so a job message from
	 * any session evicts entries from the one shared cache.
	 */
	static void receive(IMsg sidMessage) {
		if (!(sidMessage instanceof SidMsg)) {
			return;
		}
		IMsg message = ((SidMsg) sidMessage).getMessage();
		if (message instanceof JobDeletedMsg || message instanceof JobUpdatedMsg) {
			CacheCleaner cleaner = new CacheCleaner(true, true, true);
			@SuppressWarnings("unchecked")
			DataSetMsg<AufKeyObj> dataSetMsg = (DataSetMsg<AufKeyObj>) message;
			for (int i = 0; i < dataSetMsg.size(); i++) {
				cleaner.addJobKey(dataSetMsg.get(i).getAufkeyi());
			}
			ManagerCache.getInstance().evict(cleaner);
		}
		// Clearing the fields makes the next getter call reload the value from the database.
		if (message instanceof ReloadAllFromDBMsg) {
			informAboutNewJobs = null;
			defaultJobDuration = null;
		}
	}

	/**
	 * On the first call, a cursor for this instance's sid is opened and the setting is stored
	 * statically; later calls from any instance return the stored value.
	 */
	public boolean isInformAboutNewJobs() throws ComoException {
		if (informAboutNewJobs == null) {
			try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
				informAboutNewJobs = WorkflowSettings.isInformAboutNewJobs(sqlAcc);
			}
		}
		return informAboutNewJobs.booleanValue();
	}

	public short getDefaultJobDuration() throws ComoException {
		if (defaultJobDuration == null) {
			try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
				// The setting is narrowed to short to match the return type before it is cached.
				defaultJobDuration = (short) WorkflowSettings.getDefaultJobDuration(sqlAcc);
			}
		}
		return defaultJobDuration;
	}

	/**
	 * Loads the specified jobs and, if loadDeep is set, their dependencies,
	 * recipients and attachments
	 * 
	 * @param jobKeys the jobs to load
	 * @param loadDeep whether the dependencies are loaded as well
	 * @throws ComoException
	 */
	public AufData[] loadJobs(AufKeyObj[] jobKeys, boolean loadDeep)
			throws ComoException {
		// A null result from loadSorted becomes an empty array, so callers never receive null and
		// the deep loading is skipped.
		AufData[] jobs = daoMgr.loadSorted(jobKeys, AufData.class);
		if (jobs == null) {
			jobs = new AufData[0];
		} else if (loadDeep == true) {
			// load the dependencies...
			List<WobKeyObj> wobkeys = new ArrayList<WobKeyObj>();

			// first load the wobs
			for (int i = 0; i < jobs.length; i++) {
				AufData aufdata = jobs[i];
				// Only positive keys are collected; zero or negative means the job has no wob.
				if (0 < aufdata.getAufwobkeyi()) {
					wobkeys.add(new WobKeyObj(aufdata.getAufwobkeyi()));
				}
			}
			WobData[] wobdata = daoMgr.loadSorted(
					wobkeys.toArray(new WobKeyObj[wobkeys.size()]),
					WobData.class);

			// then their variables
			List<KavKeyObj> kavkeys = new ArrayList<KavKeyObj>();
			if (null != wobdata) {
				for (int i = 0; i < wobdata.length; i++) {
					if (0 < wobdata[i].getWobvarkeyi()) {
						kavkeys.add(new KavKeyObj(wobdata[i].getWobvarkeyi()));
					}
				}
			}
			KavData[] kavdata = daoMgr.loadSorted(
					kavkeys.toArray(new KavKeyObj[kavkeys.size()]),
					KavData.class);

			// then their access
			List<KvtKeyObj> kvtkeys = new ArrayList<KvtKeyObj>();
			if (null != kavdata) {
				for (int i = 0; i < kavdata.length; i++) {
					if (0 < kavdata[i].getKavkvtkeyi()) {
						kvtkeys.add(new KvtKeyObj(kavdata[i].getKavkvtkeyi()));
					}
				}
			}
			KvtData[] kvtdata = daoMgr.loadSorted(
					kvtkeys.toArray(new KvtKeyObj[kvtkeys.size()]),
					KvtData.class);

			// statuses
			List<WfsKeyObj> wfskeys = new ArrayList<WfsKeyObj>();
			if (null != wobdata) {
				for (int i = 0; i < wobdata.length; i++) {
					if (0 < wobdata[i].getWobstakeys()) {
						// A status key combines the wob's own key with its wobstakeys value, and
						// only wobs with a positive wobstakeys get one.
						wfskeys.add(new WfsKeyObj(wobdata[i].getWobkeyi(), wobdata[i].getWobstakeys()));
					}
				}
			}
			WfsData[] wfsdata = daoMgr.loadSorted(
					wfskeys.toArray(new WfsKeyObj[wfskeys.size()]),
					WfsData.class);

			// Load recipients
			getRecipients(jobKeys);

			// Load attachments
			getAttachments(jobKeys);

		}
		return jobs;
	}

	/**
	 * Cache hits add their bag's items, and all misses are loaded with one JobLoader query. The
	 * result lists cached recipients first and then loaded ones, not in jobKeys order. A job
	 * without recipients gets no bag and is queried again on every call.
	 */
	public AfnData[] getRecipients(AufKeyObj[] jobKeys) throws ComoException {
		List<AfnData> foundRecipients = new ArrayList<AfnData>();
		// bags are missing?
		List<AufKeyObj> missingBags = new ArrayList<AufKeyObj>();
		Cache cache = ManagerCache.getInstance();
		// read from cache
		for (int i = 0; i < jobKeys.length; i++) {
			ID bagId = RecipientBagId.create(jobKeys[i]);
			@SuppressWarnings("unchecked")
			ListCacheBag<AfnData> bag = (ListCacheBag<AfnData>) cache.get(bagId);
			if (bag == null) {
				// not in cache
				missingBags.add(jobKeys[i]);
			} else {
				foundRecipients.addAll(bag.getItems());
			}
		}
		if (missingBags.size() > 0) {
			List<AfnData> recipients = new ArrayList<AfnData>();
			// read missing
			try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
				JobLoader loader = new JobLoader(sqlAcc);
				// The cursor is closed by try-with-resources before the loaded list is walked.
				recipients = loader.getRecipients(missingBags).values();
			}
			// add to cache and to result
			int curJobKey = 0;
			ListCacheBag<AfnData> curCacheBag = null;
			if (null != recipients) {
				for (int i = 0; i < recipients.size(); i++) {
					// This assumes the loader returns each job's recipients contiguously: a new
					// bag is started whenever the job key changes. For example, keys 5,5,7 give a
					// bag of two for job 5 and a bag of one for job 7. A recipient with job key 0
					// never starts a bag and is only added to the result.
					if (recipients.get(i).getAfnaufkeyi() != curJobKey) {
						curJobKey = recipients.get(i).getAfnaufkeyi();
						curCacheBag = new ListCacheBag<AfnData>(RecipientBagId.create(new AufKeyObj(curJobKey)));
						cache.put(curCacheBag);
					}
					if (curCacheBag != null)
						curCacheBag.add(recipients.get(i));

					foundRecipients.add(recipients.get(i));
				}
			}
		}

		return foundRecipients.toArray(new AfnData[foundRecipients.size()]);

	}

	/**
	 * Works the same way as getRecipients, but over attachment bags and aataufkeyi: cache hits
	 * come first, then one JobLoader query for the misses, with a new bag started at each change
	 * of job key.
	 */
	public AatData[] getAttachments(AufKeyObj[] jobKeys) throws ComoException {
		List<AatData> foundAttachments = new ArrayList<AatData>();
		// bags are missing?
		List<AufKeyObj> missingBags = new ArrayList<AufKeyObj>();
		Cache cache = ManagerCache.getInstance();
		// read from cache
		for (int i = 0; i < jobKeys.length; i++) {
			ID bagId = AttachmentBagId.create(jobKeys[i]);
			@SuppressWarnings("unchecked")
			ListCacheBag<AatData> bag = (ListCacheBag<AatData>) cache.get(bagId);
			if (bag == null) {
				// not in cache
				missingBags.add(jobKeys[i]);
			} else {
				foundAttachments.addAll(bag.getItems());
			}
		}
		if (missingBags.size() > 0) {
			// read missing
			List<AatData> attachments = new ArrayList<AatData>();
			try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
				JobLoader loader = new JobLoader(sqlAcc);
				attachments = loader.getAttachments(missingBags).values();
			}
			// add to cache and to result
			int curJobKey = 0;
			ListCacheBag<AatData> curCacheBag = null;
			if (attachments != null) {
				for (int i = 0; i < attachments.size(); i++) {
					if (attachments.get(i).getAataufkeyi() != curJobKey) {
						curJobKey = attachments.get(i).getAataufkeyi();
						curCacheBag = new ListCacheBag<AatData>(AttachmentBagId.create(new AufKeyObj(curJobKey)));
						cache.put(curCacheBag);
					}
					if (curCacheBag != null)
						curCacheBag.add(attachments.get(i));
					foundAttachments.add(attachments.get(i));
				}
			}
		}
		return foundAttachments.toArray(new AatData[foundAttachments.size()]);
	}

	/**
	 * A fresh cursor feeds the master data accessor whose workplan model the JobTemplateBuilder
	 * searches for templates matching the given StaKeyObj keys.
	 */
	public List<AufKeyObj> getTemplates(StaKeyObj[] rStaKeyArr) throws ComoException {
		try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
			JobTemplateBuilder loader = new JobTemplateBuilder(LFCMasterDataAccessorFactory.getInstance()
		                        		               .createAccessor(sqlAcc).getWorkplanModel());
			return loader.getJobTemplates(Arrays.asList(rStaKeyArr));
		}
	}

	/**
	 * Same as the array overload, but the builder searches by a single AbpKeyObj.
	 */
	public List<AufKeyObj> getTemplates(AbpKeyObj rAbpKey) throws ComoException {
			try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
				JobTemplateBuilder loader = new JobTemplateBuilder(LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAcc).getWorkplanModel());
				return loader.getJobTemplates(rAbpKey);
		}
	}

	/**
	 * Wraps the key in a one-element array and delegates to the array overload.
	 */
	public List<AufKeyObj> getTemplates(StaKeyObj rStaKey) throws ComoException {
		return getTemplates(new StaKeyObj[] { rStaKey });
	}

	/**
	 * An empty or null creator name is filled with the session's Lago user name before creation.
	 * The returned key comes from createKeyObj() called after create(), so it reflects the
	 * template's state after creation.
	 */
	public AufKeyObj addJobTemplate(AufData template, AfnData[] recipients) throws ComoException {
		try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
	            if(template.getAufbnunamc() == null || template.getAufbnunamc().isEmpty()) {
	                // --> get user name from session
	                template.setAufbnunamc(DataSourceAccessHandler.getSession(sid).getLagoUser().getName());
	            }
	            JobTemplateCreator creator = new JobTemplateCreator(sqlAcc);
		        creator.create(template, Arrays.asList(recipients));
		        ManagerCache.getInstance().send(new SidMsg(sid, new JobCreatedMsg(template.createKeyObj())));
		        return template.createKeyObj();
		}
	}

	/**
	 * The JobUpdatedMsg comes back through receive, which evicts this job and both of its bags, so
	 * the next getRecipients call reloads them.
	 */
	public void updateJobTemplate(AufData template, AfnData[] recipients)
			throws ComoException {
		try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
			JobTemplateUpdater updater = new JobTemplateUpdater(sqlAcc);
			updater.update(template, Arrays.asList(recipients));
			ManagerCache.getInstance().send(new SidMsg(sid, new JobUpdatedMsg(template.createKeyObj())));
			// cache invalidation automatically fired
		}
	}

	/**
	 * The message carries the same keys that were erased, so their cached records and bags are
	 * evicted.
	 */
	public void deleteJobsNoProgress(AufKeyObj jobs[]) throws ComoException {
		try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
			MercilessJobEraser eraser = new MercilessJobEraser(sqlAcc);
			eraser.deleteJobs(jobs);
			ManagerCache.getInstance().send(new SidMsg(sid, new JobDeletedMsg(jobs)));
		}
	}

	public void deleteCatJobsNoProgress(KatKeyObj catalogKey) throws ComoException {
		try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
			MercilessJobEraser eraser = new MercilessJobEraser(sqlAcc);
			// The eraser returns the keys of the jobs it deleted, and those keys feed the deletion
			// message.
			List<AufKeyObj> jobs = eraser.deleteJobs(catalogKey);
			// As for single jobs, receive evicts the deleted jobs and their bags.
			ManagerCache.getInstance().send(new SidMsg(sid, new JobDeletedMsg(jobs)));
		}
	}

    /**
     * Recipients come from the cache-backed getRecipients, which opens its own cursor on a cache
     * miss while this method's cursor is still open. A ComoException is rethrown as a
     * ServiceException, and the finally block closes the statement before closing the cursor.
     */
    public String getForwardedComments(
            AufKeyObj jobKey, Locale locale) throws ComoException {
        SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor();
        try {
            AfnData[] recipients = getRecipients(
                    new AufKeyObj[]{jobKey});
            return ForwardedCommentsLoader.getForwardedComments(
                    sqlAcc, recipients, jobKey, locale);
        } catch (ComoException e) {
            throw new ServiceException("Service: " + e.getMessage(),
                    ErrorType.SERVICES_INTERNAL_ERROR, e);
        } finally {
            DataSourceAccessHandler.closeStatement(sqlAcc);
            sqlAcc.close();
        }
    }

    /**
     * Returns the comment records ForwardedCommentsLoader reads for the job, using a fresh cursor.
     */
    public AufData[] getComments(AufKeyObj currentJob) throws ComoException {
        try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor() ) {
		return ForwardedCommentsLoader.getComments(sqlAcc, currentJob);
	}
    }

	/**
	 * The recipients are sorted and then appended to the result by category:
	 * users, groups, roles, users by field and groups by field. This method
	 * does not know if a group is known by the user so this client side
	 * function should not be used where users/groups are used in a multi
	 * select control, as only the selected users could be listed in such
	 * cases.
	 */
	public String getDescriptiveText(AfnData[] recipients) {
		// The caller's array is sorted in place. An empty array yields "". For example, user u1
		// plus a group record named G1 gives "u1,G1(G)".
		StringBuilder text = new StringBuilder();
		if (recipients.length > 0) {
			Arrays.sort(
					recipients,
					DataSetComparator.createComparator(recipients[0], 3));
		}
		for (int i = 0; i < recipients.length; i++) {
			// Name-based passes skip recipients with an empty name; the group and role passes
			// check only for a positive key.
			if (recipients[i].getAfnbnunamc().length() <= 0) {
				continue;
			}
			if (recipients[i].getAfnpros() == JobRecipientEnum.Username.value) {
				if (text.length() > 0) {
					text.append(',');
				}
				text.append(recipients[i].getAfnbnunamc());
			}
		}
		for (int i = 0; i < recipients.length; i++) {
			if (recipients[i].getAfnagrkeyi() <= 0) {
				continue;
			}
			if (text.length() > 0) {
				text.append(',');
			}
			// A failed group lookup appends an error note and logs it instead of throwing, so the
			// text is always produced.
			try {
				text.append(getWorkingGroupName(new AgrKeyObj(recipients[i]
						.getAfnagrkeyi())));
				text.append("(G)");
			} catch (Exception error) {
				text.append("Error while loading group: "
						+ recipients[i].getAfnagrkeyi());
				Logger.APPLICATION.error(error);
			}
		}
		for (int i = 0; i < recipients.length; i++) {
			if (recipients[i].getAfnrolkeyi() <= 0) {
				continue;
			}
			if (text.length() > 0) {
				text.append(',');
			}
			try {
				text.append(getRoleName(new RolKeyObj(recipients[i]
						.getAfnrolkeyi())));
				text.append("(R)");
			} catch (Exception error) {
				text.append("Error while loading role: "
						+ recipients[i].getAfnrolkeyi());
				Logger.APPLICATION.error(error);
			}
		}
		for (int i = 0; i < recipients.length; i++) {
			if (recipients[i].getAfnbnunamc().length() <= 0) {
				continue;
			}
			if (recipients[i].getAfnpros() == JobRecipientEnum.UsernameByField.value) {
				if (text.length() > 0) {
					text.append(',');
				}
				text.append(recipients[i].getAfnbnunamc());
			}
		}
		for (int i = 0; i < recipients.length; i++) {
			if (recipients[i].getAfnbnunamc().length() <= 0) {
				continue;
			}
			if (recipients[i].getAfnpros() == JobRecipientEnum.GroupnameByField.value) {
				if (text.length() > 0) {
					text.append(',');
				}
				text.append(recipients[i].getAfnbnunamc());
			}
		}
		return text.toString();
	}

	/**
	 * Returns "" when no role record exists, so the description then shows a bare "(R)".
	 */
	private String getRoleName(RolKeyObj key) throws ComoException {
		RolData rol = (RolData) daoMgr.load(key);
		if (rol != null) {
			return rol.getRolbezc();
		} else {
			return "";
		}
	}

	/**
	 * Returns "" when no group record exists, so the description then shows a bare "(G)".
	 */
	private String getWorkingGroupName(AgrKeyObj key) throws ComoException {
		AgrData agr = (AgrData) daoMgr.load(key);
		if (agr != null) {
			return agr.getAgrbezc();
		} else {
			return "";
		}
	}
}
