/*
 * Builds the job records for one transfer task. An export task gets one job for its configured
 * file; an import task scans its configured folder or file pattern through a hotfolder, moves the
 * first matching file into a private temporary directory, inflates it and makes one pending job
 * per resulting file. When the task asks for it, imports whose file names point to a missing
 * document or a rejected workplan are dropped and their files returned. Each job then gets a
 * planned start from the shared CalendarUpdater and is stored as a row through the cursor that
 * create opens and closes.
 */
package com.drasalor.lago.transfer.core.jobs;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.files.FileInflater;
import com.drasalor.common.tools.files.FileLastModificationSorter;
import com.drasalor.common.tools.files.FileMetaData;
import com.drasalor.common.tools.files.FileNameSorter;
import com.drasalor.common.tools.io.CMFileEvent;
import com.drasalor.common.tools.io.CMFileListener;
import com.drasalor.common.tools.io.CMHotfolder;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.FileTools;
import com.drasalor.common.tools.misc.NumberTools;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.schedule.MinuteOfDay;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.transfer.server.job.TransferServerJob;
import com.drasalor.lago.lfc.transfer.server.schedule.MinuteOfDayConverter;
import com.drasalor.lago.lfc.transfer.server.task.TransferServerTask;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.TsjData;
import com.drasalor.lago.model.datasets.TsjKeyObj;
import com.drasalor.lago.model.datasets.UntKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.transfer.core.TSContext;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class SingleJobCreator {

	/**
	 * Maps each task config key to the last planned start handed out for it, in insertion order.
	 * After each put, removeEldestEntry evicts the eldest entry if it is seven or more days older
	 * than the time of the current update, so at most one entry goes per put.
	 */
	private static class CalendarUpdater extends LinkedHashMap<UntKeyObj , Date> {

		private static final long serialVersionUID = -3136199286547902368L;
		private long time;

		public CalendarUpdater() {
		}

		/**
		 * Leaves the calendar at the planned start for a new job of the task. Jobs with a parent,
		 * and external or hotfolder tasks, start now. Others start at the task's daily start
		 * minute or at the next repetition slot. Example for a once-a-day task starting at minute
		 * 480 (08:00) when now is 10:07: 480 is before minute 607, so it becomes 1920, which the
		 * lenient calendar turns into 08:00 the next day.
		 */
		public void update(Calendar calendar , Date now , boolean hasParent , TransferServerTask task) {
			this.time = now.getTime();
			boolean asap = (hasParent || task.isExternal() || task.isHotfolder());

			calendar.setTime(now);
			// Scheduled starts fall on a whole minute; an immediate start keeps the seconds of
			// now.
			if (!asap) {
				calendar.set(Calendar.SECOND , 0);
				calendar.set(Calendar.MILLISECOND , 0);
			}
			MinuteOfDay minute = MinuteOfDayConverter.getMinuteOfDay(calendar.getTime());
			MinuteOfDay plannedStart;
			if (!asap) {
				if (task.isRunOncePerDay()) {
					plannedStart = task.getMinuteOfDayStart();
				} else {
					plannedStart = minute.getNextMinuteOfDay(task.getMinuteOfDayStart() , task.getRepetitionInterval());
				}
			} else {
				plannedStart = minute;
			}
			// A start earlier in the day than now moves to the next day by adding 1440 minutes.
			if (plannedStart.compareTo(minute) < 0) {
				plannedStart = plannedStart.add(1440);
			}
			// Lenient mode lets MINUTE exceed 59 and roll over into hours and days from midnight.
			calendar.setLenient(true);
			calendar.set(Calendar.HOUR_OF_DAY , 0);
			calendar.set(Calendar.MINUTE , plannedStart.intValue());
			if (!asap) {
				// With the seconds cleared, a start in the current minute lies before now. For
				// example, 10:07:00 against 10:07:30 is stepped forward to 10:08:00.
				while (calendar.getTime().before(now)) {
					calendar.set(Calendar.MINUTE , calendar.get(Calendar.MINUTE) + 1);
				}
			}
			UntKeyObj key = task.getConfigKey();
			// The updater is static and shared, so this block is synchronized. It gives each task
			// key strictly increasing starts: a start not after the last one is pushed on by whole
			// seconds, for example 10:08:00 becomes 10:08:01 when 10:08:00 was last.
			synchronized (this) {
				Date last = this.get(key);
				if (last != null) {
					while (!calendar.getTime().after(last)) {
						calendar.set(Calendar.SECOND , calendar.get(Calendar.SECOND) + 1);
					}
				}
				put(key , calendar.getTime());
			}
		}

		@Override
		protected boolean removeEldestEntry(Map.Entry<UntKeyObj , Date> entry) {
			// The time field is the one stored by the update running the put.
			long delta = time - entry.getValue().getTime();
			long days = delta / (24 * 60 * 60 * 1000);
			return (days >= 7);
		}

	}

	private final static CalendarUpdater calUpdater = new CalendarUpdater();

	private final TSContext context;
	private Calendar calendar;
	/**
	 * Set only while create runs; insertJob and checkImportPrerequisites rely on being called from
	 * within it.
	 */
	private SQLAccess sqlAcc;

	public SingleJobCreator(TSContext context) {
		this.context = context;
	}

	/**
	 * Created once per instance with the configured locale and reused; insertJob reads its time
	 * right after calUpdater.update sets it.
	 */
	private Calendar calendar() throws ComoException {
		if (calendar == null) {
			calendar = Calendar.getInstance(context.getSettings().getLocale());
			calendar.setLenient(true);
		}
		return calendar;
	}

	/**
	 * Export: one job for the configured export file, with no source or working directory. Import:
	 * if the configured path is a folder, every file in it matches; otherwise its name is the
	 * pattern, applied within its parent folder. The result is an empty list when neither case
	 * applies, when the folder does not exist, or when the scan reports false.
	 */
	private List<PendingJob> getTransferFiles(TransferServerTask task) throws ComoException {
		List<PendingJob> jobs = Collections.emptyList();
		if (task.isExport()) {
			File file = new File(task.getConfig().getUntexpc());
			PendingJob job = new PendingJob(task , file , null , null);
			jobs = Arrays.asList(job);
		} else if (task.isImport()) {
			File directory = new File(task.getConfig().getUntimpc());
			String pattern;
			if (directory.isDirectory()) {
				pattern = "*";
			} else {
				pattern = directory.getName();
				directory = directory.getParentFile();
			}
			if (directory != null && directory.isDirectory()) {
				@SuppressWarnings("rawtypes")
				Comparator sorter;
				if (context.getSettings().isSortFilesByLastModification()) {
					sorter = new FileLastModificationSorter();
				} else {
					sorter = new FileNameSorter();
				}
				CMHotfolder hf = new CMHotfolder(directory , pattern , 1 , TimeUnit.SECONDS , sorter , context.getSettings().isFileLocking());
				TfFileListener listener = new TfFileListener(task);
				hf.addListener(listener);
				// The listener's jobs are taken only if the scan succeeds.
				if (hf.scan() && listener.pendingJobs != null) {
					jobs = listener.pendingJobs;
				}
			}
		}
		return jobs;
	}

	/**
	 * Makes a new directory under the configured temporary directory, named from the given file.
	 */
	private File newTempDir(File file) throws ComoException, IOException {
		return FileTools.createUniqueDirectory(file.getName() , "" , context.getSettings().getStorageSettings().getTemporaryDirectory());
	}

	/**
	 * The cursor is closed and cleared even when job creation throws.
	 */
	public List<PendingJob> create(TsjKeyObj parentKey , TransferServerTask task) throws ComoException {
		this.sqlAcc = context.getCursor();
		try {
			return createWithContext(parentKey , task);
		} finally {
			sqlAcc.close();
			this.sqlAcc = null;
		}
	}

	private List<PendingJob> createWithContext(TsjKeyObj parentKey , TransferServerTask task) throws ComoException {
		List<PendingJob> jobs = getTransferFiles(task);
		if (task.isCheckImportPrerequisites()) {
			checkImportPrerequisites(task , jobs);
		}
		for (PendingJob job : jobs) {
			insertJob(parentKey , task , job);
		}
		// With no file jobs, a single job without a file is still created for an external task, or
		// for a top-level task that is not a hotfolder. Child tasks and hotfolder tasks with
		// nothing to transfer get no job.
		if (jobs.size() == 0 && (task.isExternal() || parentKey == null && !task.isHotfolder())) {
			PendingJob job = new PendingJob(task , null , null , null);
			insertJob(parentKey , task , job);
			jobs = Arrays.asList(job);
		}
		return jobs;
	}

	/**
	 * First sets the planned start, then fills the job from the task, the parent key and any file
	 * metadata, which may supply the creator, the original file name and a catalog key. A
	 * predefined key is saved under that key and marked consumed; otherwise a new row is inserted.
	 * The job is finally assigned the row data as stored.
	 */
	private void insertJob(TsjKeyObj parentKey , TransferServerTask task , PendingJob pendingJob) throws ComoException {
		calUpdater.update(calendar() , sqlAcc.getCurrentDate() , parentKey != null , task);
		TransferServerJob job = task.createJob();
		if (parentKey != null) {
			job.setParentKey(parentKey.getTsjkeyi());
		}
		job.setPlannedStartDate(new Date(calendar().getTimeInMillis()));
		job.setServerName(context.getSettings().getServerName());
		if (pendingJob.getTransferFile() != null) {
			File file = pendingJob.getTransferFile();
			FileMetaData meta = new FileMetaData(file);
			if (!StringTools.isEmpty(meta.getOwner())) {
				job.setCreator(meta.getOwner());
			}
			if (!StringTools.isEmpty(meta.getFilename())) {
				job.setOriginalFile(meta.getFilename());
			} else {
				job.setOriginalFile(file.getName());
			}
			String catalog = meta.getProperty("catalog");
			if (!StringTools.isEmpty(catalog)) {
				int nCatalog = NumberTools.parseInt(catalog);
				job.setCatalogKey(new KatKeyObj(nCatalog));
			}
			job.setTransferFile(file.getAbsolutePath());
			File workDir = pendingJob.getWorkingDirectory();
			if (workDir != null) {
				job.setWorkingDirectory(workDir.getAbsolutePath());
			}
		}
		// The creation date falls back to the database's current date only when the job still
		// holds the default date.
		if (CMDate.isDefaultDate(job.getCreationDate())) {
			job.setCreationDate(sqlAcc.getCurrentDate());
		}
		pendingJob.setJob(job);
		TsjData tsjData = pendingJob.getJob().createTsjData();
		if (task.getPredefinedJobKey() != 0) {
			tsjData.setTsjkeyi(task.getPredefinedJobKey());
			DataHandler.saveRow(tsjData , sqlAcc);
			task.setPredefinedJobKeyConsumed();
		} else {
			DataHandler.insRow(tsjData , sqlAcc , true);
		}
		pendingJob.getJob().assign(tsjData);
	}

	/**
	 * Checks import file names against documents. With separator '_', the name 'K1_x_12.pdf' gives
	 * 'K1' as the catalog value and 12 as the page bound into the query. Names that don't match
	 * are kept unchecked.
	 */
	private void checkImportPrerequisites(TransferServerTask task , List<PendingJob> jobs) throws ComoException {
		String separator = context.getSettings().getCentralConfig().getValue("FileNamePatternSeparator" , "_");
		Pattern pattern = Pattern.compile(String.format("([^%1$s]+)%1$s([^%1$s]*)%1$s([0-9]+).*" , Pattern.quote(separator)));
		PendingJobWatcher localWatcher = new PendingJobWatcher();
		Iterator<PendingJob> iter = jobs.iterator();
		while (iter.hasNext()) {
			PendingJob job = iter.next();
			String fileName = job.getTransferFile().getName();
			Matcher matcher = pattern.matcher(fileName);
			if (matcher.matches()) {
				String katinac = matcher.group(1);
				int workingPage = NumberTools.parseInt(matcher.group(3));
				sqlAcc.compile("SELECT abpbezc FROM dok, wob, abp, kat WHERE dokkeyi = wobobjkeyi AND dokkavkeyi = wobvarkeyi AND wobabpkeyi = abpkeyi AND dokkatkeyi = katkeyi AND katinac = :1 AND doksnli >= :2 AND doksnei <= :2 AND wobtyps = :3");
				sqlAcc.bind(0 , katinac);
				sqlAcc.bind(1 , workingPage);
				sqlAcc.bind(2 , LagoDbObjType.DBOBJTYPE_DOK.value);
				sqlAcc.execute();
				String rejectDocWorkplanName = context.getSettings().getCentralConfig().getValue("RejectDocWorkplanName" , null);
				boolean isRejectDocStatus = false;
				boolean isDocExists = false;
				// Any row means the document exists. Without a configured reject workplan the
				// first row ends the loop; with one, the loop ends at the first row whose workplan
				// has that name and marks the file for rejection. endSelect closes the select that
				// break leaves open.
				while (sqlAcc.fetch()) {
					isDocExists = true;
					String workplanName = sqlAcc.getStringValue(0);
					if (rejectDocWorkplanName == null || workplanName.equals(rejectDocWorkplanName)) {
						if (rejectDocWorkplanName != null) {
							isRejectDocStatus = true;
						}
						sqlAcc.endSelect();
						break;
					}
				}
				boolean delete = false;
				if (!isDocExists && task.isRequiresDocumentExists()) {
					Logger.SERVER.trace("Document does not exists yet, rejecting import of: " + job.getTransferFile().getName());
					delete = true;
				} else if (isRejectDocStatus) {
					Logger.SERVER.trace("Document workplan is '" + rejectDocWorkplanName + "', rejecting import of: " + job.getTransferFile().getName());
					delete = true;
				}
				// Rejected jobs leave the list before any row is created for them.
				if (delete) {
					iter.remove();
					localWatcher.add(job);
				}
			}
		}
		// Rejected files go back to their source directories, and their temporary directories are
		// deleted.
		localWatcher.rollback();
	}

	/**
	 * Takes only the first accepted file of a scan, since later events find pendingJobs already
	 * set.
	 */
	private class TfFileListener implements CMFileListener {

		private final TransferServerTask task;
		List<PendingJob> pendingJobs;

		public TfFileListener(TransferServerTask task) {
			this.task = task;
		}

		@Override
		public void onFile(CMFileEvent fileEvent) throws Exception {
			File file = fileEvent.getFile();
			// maximum length of the path field in the job record
			final int limit = TsjData.getTsjFieldLength(23);
			// A path too long for the job record is rejected through the event rather than taken.
			if (file.getAbsolutePath().length() > limit) {
				Logger.SERVER.error("Path length exceeds limit: " + file);
				fileEvent.setReject(true);
			} else if (pendingJobs == null) {
				FileMetaData sourceMeta = new FileMetaData(file);
				// The metadata records the file's original path and raises its stored iteration
				// count by one.
				sourceMeta.setProperty("source" , file.getAbsolutePath());
				int iteration = NumberTools.parseInt(sourceMeta.getProperty("iteration"));
				sourceMeta.setProperty("iteration" , Integer.toString(iteration + 1));
				// Once set, even left empty after a failed move, the list stops later files from
				// being taken.
				pendingJobs = new ArrayList<PendingJob>();
				File directory = newTempDir(file);
				File privateCopy = new File(directory , file.getName());
				if (FileTools.move(file , privateCopy)) {
					// The metadata file travels with the file into the private directory.
					File meta = FileMetaData.getMetaDataFile(file);
					if (meta.isFile()) {
						File privateMeta = FileMetaData.getMetaDataFile(privateCopy);
						FileTools.move(meta , privateMeta);
					}
					List<File> inflated = FileInflater.inflate(directory , privateCopy);
					// If several files come out and one shares the base name of the copied file,
					// only that one is kept.
					if (inflated.size() > 1) {
						String baseName = FileTools.getBaseName(privateCopy);
						for (File tfile : inflated) {
							if (FileTools.getBaseName(tfile).equals(baseName)) {
								inflated.clear();
								inflated.add(tfile);
								break;
							}
						}
					}
					if (inflated.size() == 1) {
						// The whole temporary directory becomes the working directory, and the
						// original folder becomes the rollback target.
						pendingJobs.add(new PendingJob(task , inflated.get(0) , file.getParentFile() , directory));
					} else {
						// Each extracted file gets its own directory so every job has a private
						// working directory. A failed move is logged, and the job then uses the
						// extracted file where it is, so that directory is kept.
						boolean keepDirectory = false;
						for (File tfile : inflated) {
							File jobDir = newTempDir(tfile);
							File jobFile = new File(jobDir , tfile.getName());
							if (!FileTools.move(tfile , jobFile)) {
								Logger.SERVER.error(String.format("Moving file '%s' to '%s' failed." , tfile , jobFile));
								jobFile = tfile;
								keepDirectory = true;
							}
							pendingJobs.add(new PendingJob(task , jobFile , file.getParentFile() , jobDir));
						}
						if (!keepDirectory) {
							FileTools.deleteDir(directory);
						}
					}
				} else {
					// The file could not be moved, so the empty directory is dropped and no job is
					// made.
					FileTools.deleteDir(directory);
				}
			}
		}

	}

}
