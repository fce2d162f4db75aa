/*
 * Holds one chain made of a master job and its descendants, and walks through it like an iterator.
 * build groups rows by parent key: a master's list gets the master and its direct children in
 * input order, and addChildren then appends the deeper levels by recursion. The cursor pos starts
 * at -1 and moves only through next. It splits the list into done jobs (before pos) and pending
 * jobs (from pos on). Queues are ordered by the first job's planned start, then by the key of the
 * job next in line.
 */
package com.drasalor.lago.transfer.core.dispatching;

import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.transfer.server.job.TransferServerJob;
import com.drasalor.lago.model.datasets.TsjData;
import com.drasalor.lago.model.datasets.TsjKeyObj;
import com.drasalor.lago.transfer.runners.JobFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

final class RunningJobQueue implements Iterator<RunningJob>, Comparable<RunningJobQueue> {

	private final List<RunningJob> jobs;

	/**
	 * -1 before the first next(); after that, the index of the current job.
	 */
	private int pos;
	private JobQueueStatus status;

	public RunningJobQueue(List<RunningJob> jobs) {
		this.jobs = jobs;
		this.pos = -1;
		this.status = JobQueueStatus.CREATED;
	}

	public JobQueueStatus getStatus() {
		return this.status;
	}

	public void setStatus(JobQueueStatus status) {
		this.status = status;
	}

	/**
	 * The queue is taken to be canceled, when all jobs in the queue that have an
	 * initialized runner have been canceled, or when a mandatory one of them has
	 * been canceled.
	 */
	public boolean isCanceled() {
		// An empty queue is never canceled. Jobs without an initialized runner are ignored, and
		// any running one clears the flag.
		boolean allCanceled = this.jobs.size() > 0;

		for (RunningJob runningJob : this.jobs) {
			if (runningJob.getRunner() != null && runningJob.getRunner().isInitialized() //
					&& !runningJob.getRunner().isCanceled()) {
				allCanceled = false;

			} else if (runningJob.getRunner() != null && runningJob.getRunner().isInitialized()//
					&& runningJob.getJob().isMandatory() && runningJob.getRunner().isCanceled()) {

				// Example: an initialized running optional job followed by a canceled mandatory
				// one still gives true, because the break overrides the earlier false.
				allCanceled = true;
				break;
			}
		}

		return allCanceled;
	}

	/**
	 * This queue is considered failed, if a job of the queue has failed and that
	 * job is mandatory.
	 */
	public boolean isFailed() {
		// Only done jobs count, so a failed current job does not yet fail the queue.
		for (RunningJob runningJob : this.getDoneJobs()) {
			if (runningJob.getJob().isMandatory() && runningJob.isFailed()) {
				return true;
			}
		}

		return false;
	}

	public boolean isStarted() {
		for (RunningJob runningJob : this.jobs) {
			if (runningJob.getRunner() != null && runningJob.getRunner().isStarted()) {
				return true;
			}
		}

		return false;
	}

	public boolean isScheduled() {
		for (RunningJob runningJob : this.jobs) {
			if (runningJob.isScheduled()) {
				return true;
			}
		}
		return false;
	}

	public boolean isOmitConcurrencyCheck() {
		// The current job counts as pending; with no pending jobs the result is true.
		for (RunningJob runningJob : this.getPendingJobs()) {
			if (!runningJob.getJob().isOmitConcurrencyCheck()) {
				return false;
			}
		}

		return true;
	}

	public Date getPlannedStart() {
		if (this.jobs.size() == 0) {
			// An empty queue takes the default date so it can still be compared.
			return CMDate.getDefaultDate();
		} else {
			return this.jobs.get(0).getJob().getPlannedStartDate();
		}
	}

	@Override
	public int compareTo(RunningJobQueue that) {
		var d = this.getPlannedStart().compareTo(that.getPlannedStart());
		if (d == 0) {
			// Ties are broken by the key of the job each queue would hand out next; if either has
			// none, they stay equal.
			RunningJob thisJob = this.peek();
			RunningJob thatJob = that.peek();

			if (thisJob != null && thatJob != null) {
				d = thisJob.getJob().getKey() - thatJob.getJob().getKey();
			}
		}

		return d;
	}

	public List<RunningJob> getAllJobs() {
		return this.jobs;
	}

	public List<RunningJob> getDoneJobs() {
		// At pos 0 the first job is current, not done; at pos 2, jobs 0 and 1 are done.
		if (this.pos < 1) {
			return Collections.emptyList();
		} else {
			return jobs.subList(0, pos);
		}
	}

	public List<RunningJob> getPendingJobs() {
		if (this.pos < 0) {
			// Before iteration every job is pending; the subList results are views backed by the
			// job list.
			return this.jobs;
		} else {
			return jobs.subList(pos, jobs.size());
		}
	}

	@Override
	public boolean hasNext() {
		return pos + 1 < jobs.size();
	}

	/**
	 * Returns the current job.
	 * 
	 * @return null, if the iterator was not called yet.
	 */
	public RunningJob currentJob() {
		if (pos >= 0 && pos < jobs.size()) {
			return this.jobs.get(pos);
		} else {
			return null;
		}
	}

	@Override
	public RunningJob next() {
		pos++;
		// pos moves before the read, so the first call returns index 0.
		return this.jobs.get(pos);
	}

	public RunningJob peek() {
		RunningJob next = null;

		// Looks ahead without moving pos; null once the last job is current.
		if (this.pos + 1 < this.jobs.size()) {
			next = this.jobs.get(this.pos + 1);
		}

		return next;
	}

	/**
	 * Not supported operation.
	 */
	@Override
	public void remove() {
	}

	@Override
	public String toString() {
		return this.jobs.toString();
	}

	public static List<RunningJobQueue> build(List<TsjData> jobs) {

		// create all jobs
		Set<TsjKeyObj> roots = new HashSet<>();
		// each master can have multiple children
		ListMap<TsjKeyObj, TsjKeyObj> masterLookup = new ListMap<>();
		ListMap<TsjKeyObj, RunningJob> runners = new ListMap<>();

		for (var tsjData : jobs) {
			var job = new TransferServerJob(tsjData);
			var runner = JobFactory.getRunner(job.getTransferType());
			var runningJob = new RunningJob(job, runner);
			var jobKey = tsjData.createKeyObj();

			// A parent key of 0 marks a master, which starts its own queue.
			if (job.getParentKey() == 0) {
				roots.add(jobKey);
				runners.add(jobKey, runningJob);

			} else {
				var masterKey = new TsjKeyObj(job.getParentKey());

				// A child is filed under its master's key, so the master's list holds the master
				// and its direct children.
				runners.add(masterKey, runningJob);
				masterLookup.add(masterKey, jobKey);
			}
		}

		// build the queues
		var queues = new ArrayList<RunningJobQueue>();

		for (var root : roots) {
			var queue = new ArrayList<RunningJob>();

			queue.addAll(runners.get(root));
			runners.remove(root);
			RunningJobQueue.addChildren(root, queue, masterLookup, runners);

			queues.add(new RunningJobQueue(queue));
		}

		return queues;
	}

	private static void addChildren(TsjKeyObj masterKey, List<RunningJob> queue, ListMap<TsjKeyObj, TsjKeyObj> masterLookup, ListMap<TsjKeyObj, RunningJob> runners) {
		// The direct children of masterKey are already queued; this loop adds each child's own
		// children.
		var keys = masterLookup.get(masterKey);
		for (var key : keys) {
			queue.addAll(runners.get(key));
			runners.remove(key);
		}

		// Descending only after the loop puts all grandchildren before deeper jobs. Example:
		// children C1 and C2 first add their children G1 and G2, and only then are G1's children
		// appended.
		for (var key : keys) {
			addChildren(key, queue, masterLookup, runners);
		}
	}
}
