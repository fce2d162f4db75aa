package com.drasalor.lago.lfc.transfer.server.task;

import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.common.tools.schedule.DayOfWeek;
import com.drasalor.common.tools.schedule.MinuteOfDay;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.transfer.server.TransferServerConfigurable;
import com.drasalor.lago.lfc.transfer.server.job.TransferServerJob;
import com.drasalor.lago.lfc.transfer.server.schedule.DayOfWeekConverter;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.TscData;
import com.drasalor.lago.model.datasets.TscKeyObj;
import com.drasalor.lago.model.datasets.TsjData;
import com.drasalor.lago.model.datasets.UntData;
import com.drasalor.lago.model.datasets.UntKeyObj;
import com.drasalor.lago.model.datasets.extenders.TscDataExt;
import com.drasalor.lago.model.enums.TransferServerJobFlags;
import com.drasalor.lago.model.enums.TransferServerJobStatusEnum;
import com.drasalor.lago.model.enums.TransferServerJobTypeEnum;
import com.drasalor.lago.model.enums.UntTypeEnum;

import java.util.Date;
import java.util.EnumSet;
import java.util.Iterator;

/**
 * TransferServerTask wraps a tsc_data and a unt_data datasets.
 */
public class TransferServerTask extends TransferServerConfigurable implements Iterable<TransferServerTask> {

	/**
	 * Always a fresh TscData created in the constructor. Incoming data is assigned into it and is
	 * never kept as the field.
	 */
	private final TscData task;
	/**
	 * Cache of the day bits in tscfrds. Only validate() rebuilds it.
	 */
	private final EnumSet<DayOfWeek> daysOfWeek = EnumSet.noneOf(DayOfWeek.class);

	/**
	 * Links of a chain. toString and iterator follow only next, starting from this task.
	 */
	private TransferServerTask previous;
	private TransferServerTask next;

	/** Additional information from unt_data that is inherited if dispatching a job from this task. */
	private UntData config;

	/** predefined job data */
	private TsjData jobData;

	/** Creates a TransferServerTask from a tsc_data dataset. */
	public TransferServerTask (TscData task) {
		this(task, null, null);
	}

	/** Creates a TransferServerTask from another TransferServerTask and overwrites it with data from a job. */
	public TransferServerTask (TransferServerTask task, TransferServerJob jobData) {
		this(task.task, task.config, jobData);
	}

	/** Creates a TransferServerTask from a unt_data dataset. */
	public TransferServerTask (UntData config, TransferServerJob jobData) {
		this(null, config, jobData);
	}

	/**
	 * The order matters: TscData is assigned first, then job values override it, then config may
	 * replace the transfer type. The config check below reads the type that assign already stored.
	 */
	private TransferServerTask (TscData task, UntData config, TransferServerJob jobData) {
		super();

		// default for all fields
		this.task = new TscData();

		if (task != null) {
			assign (task);
		}

		if (jobData != null) {
			this.jobData = jobData.createTsjData();

			setCatalogKey (jobData.getCatalogKey());
			setCreator (jobData.getCreator());
			setPageFrom (jobData.getPageFrom());
			setPageTo (jobData.getPageTo());
			// WAS_NOTIFICATION is always added. setFlags throws AssertionError if the combined
			// value does not fit in a short.
			setFlags (jobData.getFlags() | TransferServerJobFlags.WAS_NOTIFICATION.value);
			// The job key is negated, so a positive job key never passes the getKey() > 0 check in
			// createJob. A key of 0 stays 0.
			setKey (-jobData.getKey());

			// a task created from a job notification is always external
			setExternal (true);
		}

		if (config != null) {
			this.config = new UntData (config);

			// overwrite the transfer type defined in the task settings (TscData), except for translation imports
			final UntTypeEnum type = UntTypeEnum.getEnum (config.getUntarts());
			if (type != UntTypeEnum.TRANSLATION || this.task.getTsctyps() != TransferServerJobTypeEnum.IMPORT_TRANSLATION.value) {
				setTransferType (TransferServerJobTypeEnum.getEnum(type));
			}

			setConfigKey (config.createKeyObj());
		}
	}

	/** Returns a copy of the wrapped data unit */
	public TscData createTscData ()
	{
		return task.clone();
	}

	/** Returns the key of the wrapped data unit */
	public TscKeyObj createTscKey ()
	{
		return task.createKeyObj();
	}

	/**
	 * Clearing first resets fields missing from value to their defaults, and null leaves a cleared
	 * record. validate() then re-normalizes the record and rebuilds the day cache.
	 */
	public void assign (TscData value) {
		task.clear();
		if (value != null) {
			task.assign(value);
		}
		validate();
	}

	public UntData getConfig() {
		return config;
	}

	public void setConfig(UntData config) {
		this.config = config;
	}

	private static short normalize(int minuteOfDay) {
		return (short)MinuteOfDay.normalize(minuteOfDay);
	}

	/**
	 * Must run after every change to times, interval or days. Otherwise tscreps and daysOfWeek go
	 * stale.
	 */
	private void validate() {

		// normalize data
		task.setTscfrts(normalize(task.getTscfrts()));
		task.setTsctots(normalize(task.getTsctots()));
		// The hotfolder check comes first, so a hotfolder gets interval 0 even when start equals
		// end.
		if (isHotfolder()) {
			task.setTscreps((short)0); // disable repetition interval for hotfolders
		} else if (isRunOncePerDay()) {
			task.setTscreps((short)(24*60)); // move repetition interval to a day for all "run once per day" tasks
		} else {
			// For example, 0 becomes 1, -3 becomes 1, and 2000 becomes 1440.
			task.setTscreps((short)Math.max(1, normalize(task.getTscreps()))); // run at least every minute
		}

		// calculate cache data
		daysOfWeek.clear();
		daysOfWeek.addAll(DayOfWeekConverter.getDays(task.getTscfrds()));
	}

	public MinuteOfDay getMinuteOfDayStart() {
		return MinuteOfDay.valueOf(task.getTscfrts());
	}

	public void setMinuteOfDayStart(MinuteOfDay value) {
		task.setTscfrts((short)value.intValue());
		validate();
	}

	public MinuteOfDay getMinuteOfDayEnd() {
		return MinuteOfDay.valueOf(task.getTsctots());
	}

	public void setMinuteOfDayEnd(MinuteOfDay value) {
		task.setTsctots((short)value.intValue());
		validate();
	}

	public int getRepetitionInterval() {
		return task.getTscreps();
	}

	public void setRepetitionInterval(int value) {
		// The short cast wraps before validate() clamps. For example, 70000 becomes 4464 and then
		// 1440.
		task.setTscreps((short)value);
		validate();
	}

	/**
	 * Compares start and end time to find out whether an job for this task run once per day or
	 * considering the repetition interval until end time.
	 * @return true if the task runs only once a day.
	 */
	public boolean isRunOncePerDay() {
		return getMinuteOfDayStart() == getMinuteOfDayEnd();
	}

	@Override
	public int getFlags() {
		// The hotfolder bit comes from config, so passing getFlags() back into setFlags stores
		// that bit in tsctods.
		int flags = task.getTsctods();
		// hotfolder flag of the transfer configuration
		if (config != null && FlagTools.isFlag(config.getUntfg2i(), Integer.MIN_VALUE)) {
			flags = FlagTools.setFlag(flags, TransferServerJobFlags.TRANSFER_HOTFOLDER.value);
		}
		return flags;
	}

	@Override
	public void setFlags(int flags) {
		// Rejects values outside 16 bits, such as 0x10000. Negative values within the short range
		// pass.
		final short sFlags = (short)flags;
		if (sFlags != flags) {
			throw new AssertionError("Flag field too short.");
		}
		task.setTsctods(sFlags);
	}

	public void setServerName(String value) {
		// Null is stored as an empty string. setCreator does the same.
		task.setTscsnmc(value != null ? value : "");
	}

	public String getServerName() {
		return task.getTscsnmc();
	}

	public void setTransferType(TransferServerJobTypeEnum value) {
		// A null type is stored as INVALID_TYPE.
		task.setTsctyps(value != null ? value.value : TransferServerJobTypeEnum.INVALID_TYPE.value);
	}

	@Override
	public TransferServerJobTypeEnum getTransferType() {
		return TransferServerJobTypeEnum.getEnum(task.getTsctyps());
	}

	public String getCreator() {
		return task.getTscnlbc();
	}

	public void setCreator(String value) {
		task.setTscnlbc(value != null ? value : "");
	}

	public Date getLastModified() {
		return task.getTscdlad();
	}

	public void setLastModified(Date value) {
		task.setTscdlad(value != null ? value : CMDate.getDefaultDate());
	}

	public boolean isDayOfWeek(DayOfWeek dayOfWeek) {
		return daysOfWeek.contains(dayOfWeek);
	}

	@Override
	public UntKeyObj getConfigKey() {
		return new UntKeyObj(task.getTsctcokeyi());
	}

	public void setConfigKey(UntKeyObj value) {
		// A null key is stored as 0.
		task.setTsctcokeyi(value != null ? value.getUntkeyi() : 0);
	}

	/**
	 * Checks whether a given point in time requires job to be dispatched for this task.
	 * @param day the day of week to check
	 * @param minute the minute of day to check
	 * @return true if a job has to be dispatched at the given point in time
	 */
	public boolean isScheduled(DayOfWeek day, MinuteOfDay minute) {
		if (isDayOfWeek(day) && minute.isBetween(getMinuteOfDayStart(), getMinuteOfDayEnd())) {
			if (isHotfolder()) {
				return true;
			} else if (isRunOncePerDay()) {
				return minute.equals(getMinuteOfDayStart());
			} else {
				// only minutes that fall on the repetition interval are scheduled
				return minute.equals(minute.getNextMinuteOfDay(getMinuteOfDayStart(), getRepetitionInterval()));
			}
		}
		return false;
	}

	@Override
	public KatKeyObj getCatalogKey() {
		return TscDataExt.getExportMediaKey(task);
	}

	@Override
	public void setCatalogKey(KatKeyObj value) {
		TscDataExt.setExportMediaKey(task, value);
	}

	@Override
	public int getPageFrom() {
		return TscDataExt.getExportPageFrom(task);
	}

	@Override
	public void setPageFrom(int value) {
		TscDataExt.setExportPageFrom(task, value);
	}

	@Override
	public int getPageTo() {
		return TscDataExt.getExportPageTo(task);
	}

	@Override
	public void setPageTo(int value) {
		TscDataExt.setExportPageTo(task, value);
	}

	@Override
	public int getKey() {
		return task.getTsckeyi();
	}

	@Override
	public void setKey(int value) {
		task.setTsckeyi(value);
	}

	/**
	 * Gets the parent task if merged task schedules are set.
	 */
	public TransferServerTask getPrevious() {
		return previous;
	}

	public void setPrevious(TransferServerTask value) {
		previous = value;
	}

	/**
	 * Gets the successor task if merged task schedules are set.
	 */
	public TransferServerTask getNext() {
		return next;
	}

	public void setNext(TransferServerTask value) {
		next = value;
	}

	public boolean isCheckImportPrerequisites() {
		boolean result = false;
		if (isImport() && config != null) {
			result = FlagTools.isFlag(this.config.getUntfg2i(), 1073741824);
		}
		return result;
	}

	public boolean isRequiresDocumentExists() {
		boolean result = false;
		if (isImport() && config != null) {
			result = FlagTools.isFlag(this.config.getUntfg2i(), 536870912);
		}
		return result;
	}

	public KtyKeyObj getCatalogTypeKey() {
		final KtyKeyObj result = new KtyKeyObj();
		if (config != null) {
			result.setKtykeyi(config.getUntktykeyi());
		}
		return result;
	}

	@Override
	public String toString() {
		final StringBuilder buf = new StringBuilder();
		// Prints this task and its successors, joined with " -> ". Predecessors are not included.
		for (TransferServerTask t = this; t != null; t = t.next) {
			if (buf.length() > 0) {
				buf.append(" -> ");
			}
			t.toString(buf);
		}
		return buf.toString();
	}

	private void toString(StringBuilder buf) {
		buf.append("Task{ID.");
		buf.append(getKey());
		buf.append(", ");
		buf.append(getTransferType());
		buf.append(", '");
		buf.append(getServerName());
		buf.append("'}");
	}

	@Override
	public Iterator<TransferServerTask> iterator() {
		return new Iterator<TransferServerTask>() {
			private TransferServerTask cursor = TransferServerTask.this;

			@Override
			public boolean hasNext() {
				return cursor != null;
			}

			@Override
			public TransferServerTask next() {
				TransferServerTask result = cursor;
				cursor = cursor.next;
				return result;
			}

			@Override
			public void remove() {
				throw new UnsupportedOperationException();
			}
		};
	}

	public TransferServerJob createJob()
	{
		final TransferServerJob job = new TransferServerJob(new TsjData());
		if (jobData != null) {
			job.assign(jobData);
		}

		// Key 0 makes the job a new record, even when jobData carried a key.
		job.setKey(0);
		job.setJobType(getTransferType());
		job.setJobStatus(TransferServerJobStatusEnum.NOT_READY);
		job.setCreator(getCreator());
		job.setConfigKey(getConfigKey());
		job.setCatalogKey(getCatalogKey());
		job.setPageFrom(getPageFrom());
		job.setPageTo(getPageTo());

		// Keys from job notifications are negative, so those jobs get no task key.
		if (getKey() > 0) {
			// refers to a real task
			job.setTaskKey(new TscKeyObj(getKey()));
		}

		// Replaces any flags copied from jobData.
		job.setFlags(getFlags());
		if (isExternal()) {
			job.setFlags(FlagTools.setFlag(job.getFlags(), TransferServerJobFlags.EXTERNAL_TASK.value));
		}

		return job;
	}

	public int getPredefinedJobKey() {
		// 0 means no predefined job, or one that was already consumed.
		return jobData != null ? jobData.getTsjkeyi() : 0;
	}

	/** clears the key which is used as an indicator that it was created along with the task */
	public void setPredefinedJobKeyConsumed() {
		if (jobData != null) {
			jobData.setTsjkeyi(0);
		}
	}
}
