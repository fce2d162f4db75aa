package com.drasalor.lfs3.servlet;

import com.drasalor.common.tools.lfs3.LFSJobTerminology;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Provides the Job queue of this server.
 * The queue is filled with jobs from the database.
 * It fetchs records from the database, fulfilling an FIFO strategy.
 */
public class LFSJobQueue {
	/** A reference to the LFSServer object. */
	// SUPPRESS CHECKSTYLE MH DBC
	private LFSServer server;
	/** The jobs in this queue. The order is crucial, because we use the queue in a FIFO fashion. */
	private ArrayList<LFSJob> jobQueue;
	/** Number of successfully executed jobs since last call to fillQueue */
	private int successCounter;
	/** Number of failed jobs since last call to fillQueue */
	private int failCounter;

	/** Create a new job queue. */
	public LFSJobQueue(LFSServer server) {
		this.server = server;
		jobQueue = new ArrayList<>();
		successCounter = 0;
		failCounter = 0;
	}

	/**
	 * Fetch the next job, if there is one.
	 * This method is synchronized so that the same job is not
	 * issued twice to concurrent callers.
	 */
	public synchronized LFSJob getJob(Connection con) {
		// check for DB_REFRESH job currently running
		if (server.isDbRefreshRunning()) {
			// don't issue any jobs while running a DB_REFRESH job
			server.getLogger().log(3,
							"job queue: won't issue " +
								"job until currently running DB_REFRESH job is finished");
			return null;
		}
		LFSJob job = null;
		LFSDatabaseService dbService;

		// This repeats when a queued job cannot be claimed, so the next queued job is tried and
		// the queue is refilled when empty.
		while (job == null) {
			if (jobQueue.size() == 0) {
				// queue empty: refill
				fillQueue(con);
			}

			// get first job from queue
			if (jobQueue.size() == 0) {
				// there was not one in the database
				return null;
			} else {
				// there was one, check if it is no DB_REFRESH job:
				// we don't execute these while other jobs are running that might
				// collide with reconstruction of the database contents
				// so DB_REFRESH jobs just wait in the job queue until no other
				// job is running. No new job starts in the meantime.
				job = jobQueue.get(0);
				// A DB_REFRESH job at the head blocks the whole queue. It is left in place and
				// null is returned, so later jobs wait behind it.
				if (job.lfjcodi == LFSJobTerminology.JOB_DB_REFRESH.getValue()) {
					if (server.isJobRunning()) {
						// don't start a new DB_REFRESH job, while other
						// jobs are running that might collide with reconstruction
						// of database contents
						server.getLogger().log(3,
							"job queue: won't issue DB_REFRESH job while other jobs are running");
						return null;
					}
				}

				// remove job from queue
				job = jobQueue.remove(0);

				// set job 'in work' in database
				dbService = server.getDBService();
				// False means another caller already claimed or finished the job. It is dropped
				// and the loop tries the next one.
				if (dbService.jobStarted(job.lfjkeyi, con)) {
					server.getLogger().log(3,
										"job queue: job "+job.lfjkeyi+" set to 'in work'");
				} else {
					server.getLogger().log(3,
										"job queue: job "+job.lfjkeyi+" already 'in work' or 'finished'");
					job = null;
				}
			}
		}
		return job;
	}

	/// Increment successful jobs counter
	public void jobSucceeded() {
		successCounter++;
	}

	/// Increment failed jobs counter
	public void jobFailed() {
		failCounter++;
	}

	/**
	 * Fill the queue with jobs from the database, using
	 * the LFSDatabaseService class.
	 */
	private void fillQueue(Connection con) {
		// first print some statistics and reset counters
		server.getLogger().log(3,
						"job queue: "+successCounter+" successful jobs since last job fetching");
		// The counters cover only the jobs between two refills, because they are logged and reset
		// here.
		successCounter = 0;
		server.getLogger().log(3,
						"job queue: "+failCounter+" failed jobs since last job fetching");
		failCounter = 0;
		// fetch at most 100 jobs
		LFSJob[] jobs = server.getDBService().getJobs(con, 100);
		server.getLogger().log(1,
						"job queue fetched "+jobs.length+" new jobs from database");
		jobQueue.addAll(Arrays.asList(jobs));
	}

}
