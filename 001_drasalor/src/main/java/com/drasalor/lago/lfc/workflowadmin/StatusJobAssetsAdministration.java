package com.drasalor.lago.lfc.workflowadmin;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.fileprefetch.PrefetchJobMasterType;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.search.EnumFields;
import com.drasalor.lago.lfc.workflow2.persist.job.JobTemplateCreator;
import com.drasalor.lago.lfc.workflow2.tools.job.JobLoader;
import com.drasalor.lago.lfc.workflow2.tools.template.JobTemplateBuilder;
import com.drasalor.lago.lfc.workflow2.util.PrefetchJobLoader;
import com.drasalor.lago.lfc.workflow2.util.StatusJobSettingsLoader;
import com.drasalor.lago.model.datasets.AfnData;
import com.drasalor.lago.model.datasets.AufData;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.lago.model.datasets.FpjData;
import com.drasalor.lago.model.datasets.FpjKeyObj;
import com.drasalor.lago.model.datasets.JseData;
import com.drasalor.lago.model.datasets.JseKeyObj;
import com.drasalor.lago.model.datasets.SjzData;
import com.drasalor.lago.model.datasets.StaKeyObj;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Class {@code StatusJobAssetsAdministration} provides methods for managing prefetch jobs, job settings and
 * job templates assigned to a status.<br>
 * Each status can be assigned prefetch jobs, job settings and job templates. A job template carries
 * the recipients of the job.
 *
 */
public class StatusJobAssetsAdministration {

	/**
	 * Lists only prefetch jobs of type 1 for one object key, ordered by their time of day.
	 */
	private static final String
	SQL_GET_STATUS_PREFETCHJOBS = 
		
		"SELECT %A FROM fpj WHERE fpjtyps = 1 AND fpjobjkeyi = :1 ORDER BY fpjtimd";

	private static final String
	SQL_GET_JSE_FOR_STA = "SELECT %A, sjzjsekeyi FROM sjz JOIN %T ON sjzjsekeyi=jsekeyi WHERE sjzstakeys = :1 ORDER BY jsebezc";

	/**
	 * The complement of SQL_GET_JSE_FOR_STA for the same status. Together the two queries return
	 * every jse row exactly once.
	 */
	private static final String
	SQL_GET_JSE_FOR_STA_NOT_ASSIGNED = "SELECT %A FROM jse WHERE NOT EXISTS (SELECT 1 FROM sjz WHERE sjzjsekeyi = jsekeyi AND sjzstakeys = :1) ORDER BY jsebezc";

	/** This calendar is used strictly for time conversion. No dates are stored.*/
	private static final Calendar calendar = new GregorianCalendar();

	/**
	 * Returns {hour 0-23, minute} in the default time zone. For example, a time of 14:05:37 gives
	 * {14, 5}, and the seconds are dropped. Mutates the shared calendar.
	 */
	static final int[] convertHourAndMinute(Date timeWithoutDate){
		calendar.setTime(timeWithoutDate);
		int[] hourAndMinute = { calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE) };
		return hourAndMinute;
	}

	/**
	 * Builds a time on the fixed day set below, so stored times of day compare equal whatever day
	 * they were saved on. Seconds and milliseconds are zeroed, in the default time zone. For
	 * example, hour24 14 and minute 5 give 14:05:00.000. Mutates the shared calendar.
	 */
	static final Date convertHourAndMinute(int hour24, int minute){
		Date time = new Date();
		calendar.setTime(time);
		// Set date to avoid shift to date of operations.
		calendar.set(1900, 0, 1);

		calendar.set(Calendar.HOUR_OF_DAY, hour24);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		time = calendar.getTime();

		return time;
	}

	private final SQLAccess sqlAcc;
	
	/**
	 * helper class to store a job template and its recipients
	 */
	static class JobTemplateInfo {
		final AufData job;
		final List<AfnData> recipients;	
		
		JobTemplateInfo(AufData job, List<AfnData> recipients){
			this.job = job;
			this.recipients = recipients;			
		}
		
		void setNewStatus(StaKeyObj staKeyObj){
			// Changes the template record itself, so the job is then created under the new status.
			job.setAufstakeys(staKeyObj.getStakeys());
		}
		
		void setNewEndStatus(StaKeyObj staKeyObj){
			// A null status is stored as 0, which copyJobTemplatesOfStatuses reads as "no end
			// status".
			job.setAufendstas(null == staKeyObj ? 0 : staKeyObj.getStakeys());
		}
	}

	/**
	 * Constructs an instance of this class to access data on the specified database.
	 * @param sqlAcc Provides access to the database containing the prefetch jobs and job settings.
	 */
	public StatusJobAssetsAdministration(SQLAccess sqlAcc){
		// A null sqlAcc is rejected here instead of failing at first database use.
		SafeGuard.notNull(sqlAcc);
		this.sqlAcc = sqlAcc;
	}
	
	/**
	 * Removes duplicate templates by key. When a key repeats, the first record wins.
	 */
	private static HashMap<AufKeyObj, AufData> buildTemplateMap(List<AufData> templateDataList){
		HashMap<AufKeyObj, AufData> map = new HashMap<AufKeyObj, AufData>();
		for(AufData aufData : templateDataList){
			AufKeyObj templateKey = aufData.createKeyObj();
			if(!map.containsKey(templateKey)){
				map.put(templateKey, aufData);
			}
		}		
		return map;
	}
	
	/**
	 * Compares with equals and returns the first match, or -1 when staKeyObj is absent.
	 */
	private static int getStatusIndex(StaKeyObj[] stausArr, StaKeyObj staKeyObj){
		for(int i=0; i<stausArr.length; i++){
			if(stausArr[i].equals(staKeyObj)){
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Pairs each distinct template with its recipients. The result follows HashMap key order, not
	 * load order.
	 */
	private List<JobTemplateInfo> getJobTemplates(StaKeyObj[] staKeyObjs) throws ComoException {
		List<JobTemplateInfo> templateInfoList = new ArrayList<JobTemplateInfo>();
		List<AufData> templatesOfStatuses = getJobTemplatesOfStatuses(staKeyObjs);
		// map templates to AufKeyObj
		HashMap<AufKeyObj, AufData> templateMap = buildTemplateMap(templatesOfStatuses);
		// retrieve list with distinct AufKeyObj objects 
		List<AufKeyObj> templateKeyList = new ArrayList<AufKeyObj>(templateMap.keySet());
		// retrieve recipients of the templates
		JobLoader jobLoader = new JobLoader(sqlAcc);
		ListMap<AufKeyObj, AfnData> recipients = jobLoader.getRecipients(templateKeyList);
		for(AufKeyObj templateKey : templateKeyList){
			JobTemplateInfo templateInfo = new JobTemplateInfo(templateMap.get(templateKey),
					recipients.get(templateKey));
			templateInfoList.add(templateInfo);
		}

		return templateInfoList;
	}
	
	/**
	 * read all templates for the specified statuses
	 * @param staKeyObjs the statuses whose templates should be read
	 * 
	 * @return the templates, or an empty list if none could be loaded
	 */
	private List<AufData> getJobTemplatesOfStatuses(StaKeyObj[] staKeyObjs) throws ComoException{
		// If loadAll returns null, an empty immutable list is returned.
		List<AufData> jobTemplates = Collections.emptyList();
		JobTemplateBuilder jobTemplateLoader = 
			new JobTemplateBuilder(LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAcc).getWorkplanModel());
		List<AufKeyObj> templates = jobTemplateLoader.getJobTemplates(Arrays.asList(staKeyObjs));		
		DataSetLoader dataSetLoader = new DataSetLoader(sqlAcc);
		AufData[] aufDatas = dataSetLoader.loadAll(templates.toArray(new AufKeyObj[templates.size()]), AufData.class);
		if(null != aufDatas){
			jobTemplates = Arrays.asList(aufDatas);
		}
		return jobTemplates;
	}
	
	/**
	 * Copies each job template of origStatuses to the new status at the same index. newStatuses
	 * must be at least as long as origStatuses and in the same order, because indexes found in
	 * origStatuses are used on it directly. The loaded template records are changed in place and
	 * then created anew. A template whose status is not in origStatuses stops the copy with
	 * INCONSISTENT_DATA.
	 */
	void copyJobTemplatesOfStatuses(StaKeyObj[] origStatuses, StaKeyObj[] newStatuses) 
	throws ComoException {

		List<JobTemplateInfo> jobTemplates = getJobTemplates(origStatuses);		
		JobTemplateCreator jobTemplateCreator = new JobTemplateCreator(sqlAcc);		
		for(JobTemplateInfo jobTemplateInfo : jobTemplates){
			// find index of original status
			StaKeyObj oldStatus = new StaKeyObj(jobTemplateInfo.job.getAufstakeys());
			int statusIndex = getStatusIndex(origStatuses, oldStatus);			
			// handle end status
			StaKeyObj oldEndStatus = new StaKeyObj(jobTemplateInfo.job.getAufendstas());
			// An end status of 0 means none and is left unchanged. Otherwise it is moved to the
			// new status at the same index, or cleared to 0 when it lies outside the copied set.
			if(oldEndStatus.getStakeys() != 0){
				int newEndStatusIndex = getStatusIndex(origStatuses, oldEndStatus);
				if(newEndStatusIndex != -1){
					jobTemplateInfo.setNewEndStatus(newStatuses[newEndStatusIndex]);					
				} else {
					// clear end status since it is not part of the copy operation
					jobTemplateInfo.setNewEndStatus(null);
				}
			}
			// This check runs after the end status has been adjusted, so a template reaching
			// create() always has both of its status references mapped.
			if(statusIndex != -1){
				// set the new status in the template object and create the template for the new status
				jobTemplateInfo.setNewStatus(newStatuses[statusIndex]);
				jobTemplateCreator.create(jobTemplateInfo.job, jobTemplateInfo.recipients);
			} else {
				throw new ComoException("Couldn't copy job templates!", ErrorType.INCONSISTENT_DATA);
			}
		}
	}

	

	/**
	 * Provides a list of fields which can be used in conjunction with prefetchjob placeholder values. 
	 */
	public static final EnumFields[] prefetchjob_placeholderentries = new EnumFields[]{
		EnumFields.KAT_KATPF1,
		EnumFields.KAT_KATPF2,
		EnumFields.KAT_KATPF3,
		EnumFields.KAT_KATPF4,
		EnumFields.KAT_KATPF5,
		EnumFields.KAT_KATPF6,
		EnumFields.KAT_KATPF7,
		EnumFields.KAT_KATPF8,
		EnumFields.KAT_KATPF9,
		EnumFields.KAT_KATPF10,
		EnumFields.KAV_KAVVF1,
		EnumFields.KAV_KAVVF2,
		EnumFields.KAV_KAVVF3,
		EnumFields.KAV_KAVVF4,
		EnumFields.KAV_KAVVF5,
		EnumFields.KAV_KAVVF6,
		EnumFields.KAV_KAVVF7,
		EnumFields.KAV_KAVVF8,
		EnumFields.KAV_KAVVF9,
		EnumFields.KAV_KAVVF10,
		EnumFields.DOK_DOKVF1,
		EnumFields.DOK_DOKVF2,
		EnumFields.DOK_DOKVF3,
		EnumFields.DOK_DOKVF4,
		EnumFields.DOK_DOKVF5,
		EnumFields.DOK_DOKVF6,
		EnumFields.DOK_DOKVF7,
		EnumFields.DOK_DOKVF8,
		EnumFields.DOK_DOKVF9,
		EnumFields.DOK_DOKVF10
	};




	/**
	 * Returns the prefetch jobs, which are assigned to a status of an object type, from the database, according to the provided status.
	 * 
	 * @param stakey The status for which prefetch jobs should be returned.
	 *
	 * @return Returns an array of FpjData records containing all prefetch jobs for the specified status.
	 * If no prefetch jobs are available an empty array of length 0 is returned.
	 *
	 * @throws ComoException If the prefetch jobs couldn't be loaded from the database an exception containing the
	 * underlying cause is thrown.
	 */
	public final FpjData[] getPrefetchJobs(StaKeyObj stakey)
	throws ComoException {
		SafeGuard.notNull(stakey);
		Query<FpjData> query =
			new Query<FpjData>(SQL_GET_STATUS_PREFETCHJOBS, FpjData.class, sqlAcc);
		// The bind index is 0-based while the placeholder in the SQL is :1.
		query.bind(0, stakey.getStakeys());

		List<FpjData> list = query.list();

		FpjData[] result = new FpjData[list.size()];

		return list.toArray(result);

	}

	/**
	 * Creates a new prefetch job for the specified status or updates an existing one with the defined parameters.
	 * 
	 * @param status The status for which the prefetch job should be created or saved.
	 * @param fpj The data of the prefetch job to create or update.
	 *
	 * @return Returns the data of the created/updated {@link FpjData} record.
	 *
	 * @throws ComoException If the data couldn't be saved an exception containing the underlying cause is thrown.
	 */
	final FpjData savePrefetchJob(StaKeyObj status, FpjData fpj)
	throws ComoException {

		SafeGuard.notNull(status);
		SafeGuard.notNull(fpj);

		// Set known values.
		fpj.setFpjtyps(PrefetchJobMasterType.Status.value);
		// The object key is the status key, matching the fpjobjkeyi filter used when reading
		// prefetch jobs of a status.
		fpj.setFpjobjkeyi(status.getStakeys());

		// Keep only hour and minute of the time field, placed on a fixed date.
		int[] timeHourAndMinute = convertHourAndMinute(fpj.getFpjtimd());
		Date time = convertHourAndMinute(timeHourAndMinute[0], timeHourAndMinute[1]);
		fpj.setFpjtimd(time);

		// A positive key updates the existing row. A key of 0 or less inserts a new row and lets a
		// key be created.
		if(fpj.getFpjkeyi() > 0)
			DataHandler.updRow(fpj, sqlAcc);
		else
			DataHandler.insRow(fpj, sqlAcc, true);

		fpj.getFpjtimd();

		return fpj;

	}

	/**
	 * Deletes the specified prefetch jobs.
	 * 
	 * @param keys An array of keys to prefetchjobs, which should be deleted.
	 *
	 * @throws ComoException If deletion of prefetch jobs couldn't be done successfully an exception
	 * containing the underlying cause is thrown.
	 */
	final void deletePrefetchJobs(FpjKeyObj[] keys)
	throws ComoException {

		SafeGuard.notNull(keys);

		// An empty array deletes nothing. Each key is deleted by a separate call.
		for (int i = 0; i < keys.length; ++i) {

			DataHandler.delRow(keys[i], sqlAcc);

		}

	}
	
	/**
	 * Moves each loaded prefetch job to newStatus and inserts it as a new row. The records passed
	 * in are modified.
	 */
	private void insertPrefetchJobsForNewStatus(StaKeyObj newStatus,
			List<FpjData> prefetchJobs) throws ComoException{	
		for(FpjData fpjData : prefetchJobs){
			fpjData.setFpjobjkeyi(newStatus.getStakeys());
			fpjData.setFpjkeyi(0); // trigger creation of a new primary key
			DataHandler.insRow(fpjData, sqlAcc, true);
		}
	}
	
	/**
	 * Copies the prefetch jobs of the original statuses to the corresponding new statuses.
	 * 
	 * @param origStatuses The statuses from which the prefetch jobs should be copied
	 * @param newStatuses The statuses to which the copied prefetch jobs should be added, in the same order
	 * 
	 * @throws ComoException if the data couldn't be loaded or saved an exception containing the underlying
	 * cause is thrown.
	 */
	void copyPrefetchJobsOfStatuses(StaKeyObj[] origStatuses, StaKeyObj[] newStatuses)
	throws ComoException {
		
		// build map of status assignments
		HashMap<StaKeyObj, StaKeyObj> stausMap = buildStatusMap(origStatuses, newStatuses);
		
		// retrieve the prefetch jobs of the status
		PrefetchJobLoader loader = new PrefetchJobLoader(sqlAcc); 
		ListMap<StaKeyObj, FpjData> prefetchJobsList =
			loader.loadPrefetchJobsForStatuses(Arrays.asList(origStatuses));
		// insert prefetch jobs of the orig status for the new status
		for(StaKeyObj oldStatus : prefetchJobsList.keySet()){
			// The lookup relies on StaKeyObj equality between loaded keys and the caller's
			// origStatuses.
			StaKeyObj newStatus = stausMap.get(oldStatus);
			List<FpjData> prefetchJobs = prefetchJobsList.get(oldStatus);			
			insertPrefetchJobsForNewStatus(newStatus, prefetchJobs);
		}
	}

	/**
	 * Returns the jsesettings_ that have been assigned to a status, from the database,
	 * according to the provided status.
	 * 
	 * @param stakey The status for which the jsesettings_ should be returned.
	 *
	 * @return Returns an array of JseData records, which are assigned to a status.
	 * If no jsesettings_ are available an empty array is returned.
	 *
	 * @throws ComoException If the jsesettings_ couldn't be loaded from the database an exception containing the
	 * underlying cause is thrown.
	 */
	final JseData[] getJsesOfStatus(StaKeyObj stakey)
	throws ComoException {

		Query<JseData> query =
			new Query<JseData>(SQL_GET_JSE_FOR_STA, JseData.class, sqlAcc);
		query.bind(0, stakey.getStakeys());

		List<JseData> list = query.list();

		JseData[] result = new JseData[list.size()];

		return list.toArray(result);

	}

	/**
	 * Returns the jsesettings_ that are not assigned to a status, from the database,
	 * according to the provided status.
	 * 
	 * @param stakey The status for which the unassigned jsesettings_ should be returned.
	 *
	 * @return Returns an array of JseData records, which are not assigned to a status.
	 * If no jsesettings_ are available an empty array is returned.
	 *
	 * @throws ComoException If the jsesettings_ couldn't be loaded from the database an exception containing the
	 * underlying cause is thrown.
	 */
	final JseData[] getJsesNotAssignedToStatus(StaKeyObj stakey)
	throws ComoException {

		Query<JseData> query =
			new Query<JseData>(
					SQL_GET_JSE_FOR_STA_NOT_ASSIGNED,
					JseData.class,
					sqlAcc);
		query.bind(0, stakey.getStakeys());

		List<JseData> list = query.list();

		JseData[] result = new JseData[list.size()];

		return list.toArray(result);

	}

	/**
	 * Works out intelligently what objects need to be assigned to a status and which ones
	 * need to be unasigned from a status and performs the insertion and deletion statements
	 * in the database.
	 * 
	 * @param stakey The key to the status, to which the jsesettings_ should be assigned.
	 * @param jsekeys An array of keys to jsesettings_, which should be assigned to the specified status.
	 *
	 * @throws ComoException If assignments couldn't be updated in the database an exception containing 
	 * the underlying cause is thrown.
	 */
	final void setAutomatJobSettingAssignments(StaKeyObj stakey, JseKeyObj[] jsekeys)
	throws ComoException {

		// Computes the difference between the current and the wanted assignments. For example,
		// assigned {A, B} and requested {B, C} delete A, insert C and leave B untouched. Duplicate
		// keys in jsekeys collapse in the set. An empty jsekeys removes every assignment of the
		// status.
		JseData[] oldAssignedJsesRaw = getJsesOfStatus(stakey);

		// Develop a set of real JseKeyObj objects, which shall be assigned.
		Set<JseKeyObj> jsesToAssign = new HashSet<JseKeyObj>();
		for (int i = 0; i < jsekeys.length; i++) {

			jsesToAssign.add(jsekeys[i]);

		}

		// Develop a set of real JseKeyObj objects, which has been assigned to the status
		// but now shall be removed from assignment.
		Set<JseKeyObj> jsesToUnassign = new HashSet<JseKeyObj>();
		for (int i = 0; i < oldAssignedJsesRaw.length; i++) {

			JseKeyObj key = oldAssignedJsesRaw[i].createKeyObj();

			if (!jsesToAssign.contains(key))
				jsesToUnassign.add(key);

		}

		// Create a pretty slim set "jsesToAssign", which has only Jses in it, which were not assigned until now.
		for (int i = 0; i < oldAssignedJsesRaw.length; i++)
			jsesToAssign.remove(oldAssignedJsesRaw[i].createKeyObj());

		// Now the delete queries.
		Iterator<JseKeyObj> it = jsesToUnassign.iterator();
		SjzData sjzdata;
		// All deletes run before any insert.
		while (it.hasNext()) {

			// A status key together with a jse key identifies one assignment row, so only these
			// two fields are filled for the delete.
			sjzdata = new SjzData();
			sjzdata.setSjzstakeys(stakey.getStakeys());
			sjzdata.setSjzjsekeyi(it.next().getJsekeyi());

			// Remove record from database.
			DataHandler.delRow(sjzdata, sqlAcc);

		}

		// Now the insert queries.
		it = jsesToAssign.iterator();
		while (it.hasNext()) {

			sjzdata = new SjzData();
			sjzdata.setSjzstakeys(stakey.getStakeys());
			sjzdata.setSjzjsekeyi(it.next().getJsekeyi());

			// Insert record into database.
			DataHandler.insRow(sjzdata, sqlAcc, false);

		}

	}

	/**
	 * Copies the job settings of the original statuses to the corresponding new statuses.
	 * 
	 * @param origStatuses The statuses from which the job settings should be copied
	 * @param newStatuses The statuses to which the copied job settings should be added, in the same order
	 * 
	 * @throws ComoException if the data couldn't be loaded or saved an exception containing the underlying
	 * cause is thrown.
	 */
	void copyJobSettingsOfStatuses(StaKeyObj[] origStatuses, StaKeyObj[] newStatuses)
	throws ComoException {
		// build map of status assignments
		HashMap<StaKeyObj, StaKeyObj> stausMap = buildStatusMap(origStatuses, newStatuses);
		
		// retrieve the job settings of the status
		StatusJobSettingsLoader jobSettingsLoader = new StatusJobSettingsLoader(sqlAcc);
		ListMap<StaKeyObj, SjzData> jobSettingsForStatuses =
			jobSettingsLoader.loadJobSettingsForStatuses(Arrays.asList(origStatuses));
		// insert job settings of the orig status for the new status
		for(StaKeyObj oldStatus : jobSettingsForStatuses.keySet()){
			StaKeyObj newStatus = stausMap.get(oldStatus);
			List<SjzData> jobSettings = jobSettingsForStatuses.get(oldStatus);			
			saveJobSettingsForNewStatus(newStatus, jobSettings);
		}

	}	
	
	/**
	 * Only the status key changes, so each copied row keeps its jse key and links the same job
	 * setting to the new status.
	 */
	@SuppressWarnings("deprecation")
	private void saveJobSettingsForNewStatus(StaKeyObj newStatus,
			List<SjzData> jobSettings) throws ComoException{
		for(SjzData sjzData : jobSettings){
			sjzData.setSjzstakeys(newStatus.getStakeys());
			DataHandler.insRow(sjzData, sqlAcc, false);
		}
	}	
	
	/**
	 * Pairs each original status with the new status at the same index. Both arrays must be
	 * non-null and of equal length, otherwise IllegalArgumentException is thrown before anything
	 * is loaded or written. If origStatuses repeats a status, the later pairing wins.
	 */
	private HashMap<StaKeyObj, StaKeyObj> buildStatusMap(StaKeyObj[] origStatuses, StaKeyObj[] newStatuses){
		HashMap<StaKeyObj, StaKeyObj> map = new HashMap<StaKeyObj, StaKeyObj>();
		if(null != origStatuses && null != newStatuses){
			if(origStatuses.length == newStatuses.length){
				for(int i=0; i<origStatuses.length;i++){
					map.put(origStatuses[i], newStatuses[i]);
				}
			} else {
				throw new IllegalArgumentException("The argument arrays origStatuses and newStatuses must be of the same size.");
			}
		} else {
			throw new IllegalArgumentException("Neither origStatuses nor newStatuses can be null.");
		}
		return map;
	}
}
