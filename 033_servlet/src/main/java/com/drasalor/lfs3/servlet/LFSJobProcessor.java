package com.drasalor.lfs3.servlet;

import com.drasalor.common.tools.lfs3.LFSError;
import com.drasalor.common.tools.lfs3.LFSJobTerminology;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class is responsible to execute jobs it gets from the
 * {@link LFSJobQueue}. It runs in its own thread. If no job is available,
 * the thread sleeps for a while and then tries again, following this process
 * continuously until it gets a stop signal.
 */
public class LFSJobProcessor extends Thread {
	/** A reference to the server the job processor runs in. */
	// SUPPRESS CHECKSTYLE MH DBC
	private LFSServer server = null;
	/** Number of seconds the processor waits if no job could be fetched. */
	// SUPPRESS CHECKSTYLE MagicNumber
	private int secondsToPause = 60;
	/** Whether the processor is currently processing a job. */
	private boolean active = false;
	/** True if the thread is to be stopped, false otherwise. */
	private boolean stop = false;
	/** The database connection the job processor uses. */
	private Connection con = null;
	/** Key of the job currently being processed. */
	private int currentJobKey;
	/** Type of the job currently being processed. */
	private int currentJobType;
	/** Delay in minutes before an internally failed job is scheduled the next time. */
	// SUPPRESS CHECKSTYLE MagicNumber
	private static final int INTERNAL_FAILURE_REPEAT_MINUTES = 15;

	/** Create a new JobProcessor instance. */
	public LFSJobProcessor(LFSServer server) {
		this.server = server;
		active = false;
		return;
	}

	/** Is the processor currently executing a job? */
	public boolean isActive() {
		return active;
	}

	/**
	 * Return the job key of the currently executed job. If there is no job
	 * being executed currently, the return value is undefined.
	 */
	public int getCurrentJobKey() {
		return currentJobKey;
	}

	/**
	 * Return the job type of the currently executed job. If there is no job
	 * being executed currently, the return value is undefined.
	 */
	public int getCurrentJobType() {
		return currentJobType;
	}

	/** Tell the thread to stop and wait for it. */
	public void stopRunning() {
		server.getLogger().log(3, "try to stop job processor thread");
		// Loops inside jobs check this flag between files, so a running job stops at the next file
		// boundary.
		stop = true;
		if (!active) {
			interrupt();
		}
		// This always waits at least one second and then polls once per second until the current
		// job is finished.
		do {
			try {
				server.getLogger().log(3,
									"sleep a second while waiting for job processor thread to stop");
				// SUPPRESS CHECKSTYLE MagicNumber
				Thread.sleep(1000);
			} catch (InterruptedException ie) {
				server.getLogger().log(3,
									"interrupted while waiting for job processor thread to stop");
			}
		} while (active);
		try {
			// Closed only after the thread is idle, because run() uses this same connection.
			if (con != null) {
				con.close();
				con = null;
			}
		} catch (Exception e) {
			server.getLogger().log(3,
							"job processor: encountered exception when closing database connection");
			server.getLogger().log(3, e);
		}
		server.getLogger().log(3, "job processor thread successfully stopped");
	}

	/** Verify that database connection is still alive, if not: try to create it. */
	private void verifyDatabaseConnection() {
		try {
			// isValid waits at most 5 seconds. A connection that fails the check or throws is
			// dropped and replaced.
			if (con != null) {
				// check that database connection is still alive
				if (!con.isValid(5)) {
					// no: discard connection
					server.getLogger().log(2,
									"job processor: broken database connection found and discarded");
					con = null;
				}
			}
		} catch (SQLException sqlE) {
			server.getLogger().log(2,
							"job processor: exception encountered when testing for broken database connection");
			server.getLogger().log(2, sqlE);
			server.getLogger().log(2,
							"job processor: discard this database connection");
			con = null;
		}
		if (con == null) {
			server.getLogger().log(2,
							"job processor: create new database connection");
			// If creation fails, con stays null and run() skips job fetching for that pass.
			con = server.getDBService().createConnection();
		}
	}

	/**
	 * Does the JobProcessor work, running as a separate thread.<br>
	 * It will sleep for 1 minute if no job could be fetched after which it will
	 * retry to fetch a job. After a job finished, it immediately
	 * tries to get a new one.
	 */
	@Override
	public void run() {
		stop = false;
		active = false;
		// The setting is treated as minutes and turned into milliseconds, so 5 gives 300,000 ms. A
		// value of 0 or less leaves every stopAt null, which means no time limit.
		long fileFetchTimeoutMillis = server.getJobFileFetchTimeout() * 60 * 1000;
		// if zero, file fetches have no time limit
		while (!stop) {
			// Reset on every pass, so between jobs both getters report 0.
			currentJobKey = 0;
			currentJobType = 0;
			try {
				// jobQueue.getJob might throw an exception (i.e. database
				// unavailable), so exceptions are caught and logged below
				if (stop) {
					// stop was set during wait for jobs
					break;
				}
				server.getLogger().log(1,
												"job processor: try to get job...");
				// Every branch writes its result here. A job code that matches no branch leaves it
				// at 0, so the job is recorded as successful.
				int nError = 0;
				// verify database connection
				verifyDatabaseConnection();

				// get next job with JobProcessor database connection
				LFSJob job = null;
				// Without a connection no job is fetched. The thread then takes the idle pause and
				// tries to reconnect on the next pass.
				if (con != null) {
					job = server.getJobQueue().getJob(con);
				}

				if (job == null) {
					try {
						//  pause thread while waiting for new jobs
						server.getLogger().log(3,
										"job processor: sleep " + secondsToPause +
										" seconds while waiting for new jobs");
						// stopRunning() interrupts the thread only while it is idle, which ends
						// this pause early so the loop can see the stop flag.
						Thread.sleep(secondsToPause * 1000);
					} catch (InterruptedException ie) {
						server.getLogger().log(3,
										"job processor: interrupted while waiting for new jobs");
					}
				} else {
					 // Must be set before any work starts, because stopRunning() waits while this
					 // is true and does not interrupt a thread that is busy.
					 active = true;

					 currentJobKey = job.lfjkeyi;
					 currentJobType = job.lfjcodi;

					server.getLogger().log(3,
														"job processor: execute job " + job.lfjkeyi +
														", job type: " +
														LFSJobTerminology.getJobType(job.lfjcodi));

					if (job.lfjcodi == LFSJobTerminology.JOB_MASTER.getValue()) {
						// JOB_MASTER
						LFSRequestProcessor proc = server.lockProcessor();
						try {
						LFSTypeData typeData = (LFSTypeData) server.getTypes().get(job.lfjlftkeyi);
						Date stopAt = null;
						if (fileFetchTimeoutMillis > 0) {
							// The deadline is fresh for each fetch, so every file gets the full
							// timeout measured from its own start.
							stopAt = new Date(new Date().getTime() + fileFetchTimeoutMillis);
						}
						String user = server.getServletUser();
						String password = server.getServletPassword();
						String type = typeData.getName();
						String id = Integer.toString(job.lfjfidi);

						nError = proc.doMasterImpl(user, password, null, type, id, false, stopAt);
						} finally {
						// The request processor stays locked for the whole job and is released
						// when the job ends.
						proc.unlock();
						}
					} else if (job.lfjcodi == LFSJobTerminology.JOB_REMASTER.getValue()) {
						// JOB_REMASTER
						Vector<int[]> mastered = server.getDBService().
							getFilesMasteredByServlet(job.lfjfidi, con);
						// A null list means the database query failed. In that case nothing is
						// mastered and the job gets result 7.
						if (mastered != null) {
							LFSRequestProcessor proc = server.lockProcessor();
							try {
							String fromServlet =
								server.getServletDataTable().get(job.lfjfidi).getName();
							proc.setTaskDescription("JOB_REMASTER from servlet '"+
													fromServlet+"', "+
													mastered.size()+" files");

							// call doMaster for all elements of fetch
							// use administrative user of servlet to make sure that
							// file is mastered independently of its volume's servlet
							// assignment
							String user = server.getServletUser();
							String password = server.getServletPassword();
							// Checking stop between files lets a long job end early. The job is
							// still recorded with the result collected so far.
							for (int file = 0; !stop && file < mastered.size(); file++) {
								int [] arr = mastered.elementAt(file);
								// In this list arr[0] is the type key and arr[1] is the file id.
								// The prefetch-all list uses the reverse order.
								LFSTypeData typeData = (LFSTypeData) server.getTypes().get(arr[0]);
								String type = typeData.getName();
								String id = Integer.toString(arr[1]);
								Date stopAt = null;
								if (fileFetchTimeoutMillis > 0) {
									stopAt = new Date(new Date().getTime() + fileFetchTimeoutMillis);
								}

								server.getLogger().log(
								 2,
								 "start remaster: "+type+" "+id);
								int nErr = proc.doMasterImpl(user, password, null, type, id, false, stopAt);
								server.getLogger().log(
								 2,
								 "end remaster: "+type+" "+id+
								 " ("+LFSError.getErrorText(nErr)+")");
								// One failed file sets the job result to 7, but the remaining
								// files are still processed.
								if (nErr != 0) {
									nError = 7;
								}
							}
							} finally {
							proc.unlock();
							}
						} else {

							nError = 7;
						}
					} else if (job.lfjcodi == LFSJobTerminology.JOB_PREFETCH.getValue()) {
						// JOB_PREFETCH
						if (server.isSingleServletInstallation()) {
							// no.. nothing to do
						} else {
							// Reached only when the installation has more than one servlet.
							// Otherwise the job does nothing and is recorded with result 0.
							LFSRequestProcessor proc = server.lockProcessor();
							try {

							LFSTypeData typeData = (LFSTypeData) server.getTypes().get(job.lfjlftkeyi);
							proc.setTaskDescription("JOB_PREFETCH "+typeData.getName()+" "+
													job.lfjfidi);

							String user = server.getServletUser();
							String password = server.getServletPassword();
							String type = typeData.getName();

							Date stopAt = null;
							if (fileFetchTimeoutMillis > 0) {
								stopAt = new Date(new Date().getTime() + fileFetchTimeoutMillis);
							}

							nError = proc.doUpdateFile(user,
																						 password,
																						 type,
																						 job.lfjfidi,
																						 stopAt);

							} finally {
							proc.unlock();
							}
						}
					} else if (job.lfjcodi == LFSJobTerminology.JOB_PREFETCH_ALL.getValue()) {
						// JOB_PREFETCH_ALL
						if (server.isSingleServletInstallation()) {
							// no.. nothing to do
						} else {
							Vector<int[]> missing = server.getDBService().getFilesForPrefetchAll(con);
							if (missing != null) {
								LFSRequestProcessor proc = server.lockProcessor();
								try {
								proc.setTaskDescription("JOB_PREFETCH_ALL");

								String user = server.getServletUser();
								String password = server.getServletPassword();

								int nErr;

								for (int file = 0; !stop && file < missing.size(); file++) {
									int [] arr = missing.elementAt(file);
									// Here arr[0] is the file id and arr[1] is the type key.
									LFSTypeData typeData = (LFSTypeData) server.getTypes().get(arr[1]);

									Date stopAt = null;
									if (fileFetchTimeoutMillis > 0) {
										stopAt = new Date(new Date().getTime() + fileFetchTimeoutMillis);
									}

									nErr = proc.doUpdateFile(user,
																					 password,
																					 typeData.getName(),
																					 arr[0],
																					 stopAt);
									if (nErr != 0) {
										nError = 7;
									}
								}
								} finally {
								proc.unlock();
								}
							} else {
								// failed to access database
								nError  = 7;
							}
						}
					} else if (job.lfjcodi == LFSJobTerminology.JOB_DB_REFRESH.getValue()) {
						// JOB_DB_REFRESH
						// delete file records and add what is really there again
						// just leave all directories and the lock files alone
						Hashtable vols = server.getVols();
						Hashtable types = server.getTypes();
						LFSTypeData typeData;
						// All file records are dropped first and then rebuilt from the disk scan.
						// If the removal fails, no scan takes place.
						if (!server.getDBService().removeFileEntries(con)) {
							nError = 7;
						} else {
							// enumerate type keys
							// eliminate integer entries
							for (Enumeration typeKeyEnum = types.keys();
								!stop && typeKeyEnum.hasMoreElements(); ) {
								Object key = typeKeyEnum.nextElement();
								// The types table holds each type under a String key and also
								// under other keys. Taking only String keys scans each type once.
								if (key instanceof String) {
									 typeData = (LFSTypeData) types.get(key);
									 // get the vols for the current type
									 Vector typeVols = (Vector) vols.get(typeData.getName());
									 // for all volumes in the vector of the current key
									 for (int vol = 0; !stop && vol < typeVols.size(); vol++) {
									 	 // pad type name to 6 characters
									 	 StringBuffer typeName = new StringBuffer(typeData.getName());
										 // Directory names always have at least six characters, so
										 // "img" becomes "img___".
										 while (typeName.length() < 6) {
										 	typeName.append('_');
										 }
										 LFSVolData lfsVol = (LFSVolData) typeVols.get(vol);
										 // The layout is volume/type/level1/level2/file. list()
										 // returns null for anything that is not a directory, and
										 // the loops then skip that entry.
										 File typeDir = new File(lfsVol.getPath(), typeName.toString());

										 // names of the first level subdirs of the current type
										 String[] level1names = typeDir.list();
										 // for all first level subdirs
										 for (int level1 = 0; !stop && level1names != null &&
										 															level1 < level1names.length; level1++) {
										 	// for all second level subdirs
										 	File level1Dir = new File(typeDir.getPath(), level1names[level1]);

										 	String[] level2names = level1Dir.list();
										 	for (int level2 = 0; !stop && level2names != null &&
										 															 level2 < level2names.length; level2++) {

										 		// for all files in second level subdir
										 		File level2dir = new File(level1Dir.getPath(), level2names[level2]);
										 		String[] fileNames = level2dir.list();
										 		for (int file = 0; !stop && fileNames != null &&
										 								file < fileNames.length; file++) {
										 			// for each file either add an entry to the database (if it is
										 			// an LFS file), delete it (if it is no LFS file), or ignore it
												 	// (if it is some other temp file)
										 			String fileName = fileNames[file];
										 			// LFS-named files ending in .tmp or .t are neither
										 			// registered nor deleted. Only files whose names are
										 			// not LFS names are deleted.
										 			boolean isLFSFile = LFSFileName.isLFSFileName(fileName);
										 			if (isLFSFile &&
										 					! fileName.endsWith(".tmp") &&
										 					! fileName.endsWith(".t")) {
										 				// parse ID and version, add entry
										 				int id =Integer.parseInt(fileName.substring(6,16));
										 				int version = 0;
										 				int dotPos = fileName.lastIndexOf('.');
										 				StringBuffer aNum = new StringBuffer(fileName.substring(dotPos+1));
										 				// Only a suffix after the last dot that starts with
										 				// 'v' carries a version, so ".v3" gives 3. Any other
										 				// suffix keeps version 0.
										 				if (aNum.charAt(0) == 'v') {
										 					aNum.deleteCharAt(0);
										 					version = Integer.parseInt(aNum.toString());
										 				}
							 							File theFile = new File(level2dir.getPath(), fileName);
										 				int size = (int) theFile.length();

										 				server.getLogger().log(3,
										 										"adding file entry for "+(new File(level2dir, fileName)).getAbsolutePath());
										 				// The result of every addFile call overwrites
										 				// nError, and any nonzero value is turned into 7.
										 				nError = server.getDBService().addFile(typeData.getName(),
										 																							 id,
										 																							 version,
										 																								 true,
										 																								 size,
										 																							 con);
										 				if (nError != 0) {
										 					nError = 7;
										 				}
										 			}
										 			if (!isLFSFile) {
												 		// is no LFS file; delete
												 		server.getLogger().log(3,
										 										"delete non-LFS file: "+(new File(level2dir, fileName)).getAbsolutePath());
												 		if ((new File(level2dir.getPath(), fileName)).delete()) {
												 			server.getLogger().log(3, "... done");
												 		} else {
												 			server.getLogger().log(3, "... failed!");
												 		}
										 			}
										 		}
										 	}
										}
									}
								}
							}
						}
					} else if (job.lfjcodi == LFSJobTerminology.JOB_DELETE.getValue()) {
						// JOB_DELETE
						// tell RequestProcessor to do the job
						LFSRequestProcessor proc = server.lockProcessor();
						try {
						// Unlike the prefetch and master branches, deletion passes no user or
						// deadline.
						LFSTypeData typeData = (LFSTypeData) server.getTypes().get(job.lfjlftkeyi);
						String type = typeData.getName();
						proc.setTaskDescription("JOB_DELETE "+type+" "+job.lfjfidi);
						nError = proc.doDelImpl(type, job.lfjfidi);
						} finally {
						proc.unlock();
						}
					} else if (job.lfjcodi == LFSJobTerminology.JOB_PREFETCH_TYPE.getValue()) {
						// JOB_PREFETCH_TYPE
						LFSTypeData typeData = (LFSTypeData) server.getTypes().get(job.lfjlftkeyi);
						String type = typeData.getName();
						// get IDs of files that have to be prefetched
						int [] missingIds = server.getDBService().
							getFilesForPrefetchType(type, con);
						if (missingIds != null) {
							// An empty list is not an error. The processor is not locked and the
							// job keeps result 0.
							if (missingIds.length > 0) {
								// there are files to prefetch
								LFSRequestProcessor proc = server.lockProcessor();
								try {
								proc.setTaskDescription("JOB_PREFETCH_TYPE "+type+", "+missingIds.length+
																				" files");

								String user = server.getServletUser();
								String password = server.getServletPassword();

								int nErr;

								for (int file = 0; !stop && file < missingIds.length;
								file++) {
									Date stopAt = null;
									if (fileFetchTimeoutMillis > 0) {
										stopAt = new Date(new Date().getTime() + fileFetchTimeoutMillis);
									}

									nErr = proc.doUpdateFile(user,
																					 password,
																					 type,
																					 missingIds[file],
																					 stopAt);
									if (nErr != 0) {
										nError = 7;
									}
								}
								} finally {
								proc.unlock();
								}
							} else {
								// empty list
								server.getLogger().log(3, "empty list, no files to prefetch");
							}
						} else {
							// failed to access database
							nError  = 7;
						}
					}
					// save result
					server.getLogger().log(3,
						"job processor: result from executed job "+job.lfjkeyi +
						": "+nError+" ("+LFSError.getErrorText(nError)+")");

					// verify database connection before saving the result
					verifyDatabaseConnection();

					// save result in database
					server.getDBService().jobExecuted(job.lfjkeyi, nError,
					  LFSError.getErrorText(nError), con);
					// inform jobQueue whether job succeeded
					if (nError == 0) {
						server.getJobQueue().jobSucceeded();
					} else {
						server.getJobQueue().jobFailed();
					}


					// A single timestamp serves both rescheduling rules below.
					Date now = new Date();

					// if job had internal failure and is no repetition job
					// reschedule it
					if (nError == 7 &&
					    job.lfjrepi == 0) {
						// set time of next job execution after the given delay
						Date later = new Date(now.getTime()+
						  INTERNAL_FAILURE_REPEAT_MINUTES * 60 * 1000);
						// Only non-repetition jobs with result 7 are retried, 15 × 60 × 1000 =
						// 900,000 ms later. The job's own dt1d is changed before repeatJob copies
						// it.
						job.lfjdt1d = new Timestamp(later.getTime());
						// create new job with the same specs and the greater dt1d
						int nNewJobKey = server.getDBService().repeatJob(job, con);
						if (nNewJobKey > 0) {
							server.getLogger().log(3,
								"job processor: internally failed job successfully rescheduled, "+
								"new key: "+nNewJobKey);
						} else {
							server.getLogger().log(3,
								"job processor: internally failed job could not be rescheduled");
						}
					}

					// if job was a repetition job
					// reschedule job according to its repetition rate
					if (job.lfjrepi > 0) {
						// set job scheduling time to the next repetition time
						// that is after the current job execution time 'now'
						long nowTime = now.getTime();
						// lfjrepi is in hours, so 24 gives 86,400,000 ms.
						long rep = job.lfjrepi * 60 * 60 * 1000; // hour x min x sec x msec
						long nTime = job.lfjdt1d.getTime();
						// This advances in whole steps while the next slot is still before now.
						// For example, scheduled 08:00, step 1 h, now 10:30 gives 10:00.
						while(nTime+rep < nowTime) {
							nTime += rep;
						}
						job.lfjdt1d.setTime(nTime);
						// create new job with the same specs and the greater dt1d
						int nNewJobKey = server.getDBService().repeatJob(job, con);
						if (nNewJobKey > 0) {
							server.getLogger().log(3,
								"job processor: repetition job successfully created, "+
								"key: "+nNewJobKey);
						} else {
							server.getLogger().log(3,
								"job processor: failed to create repetition job");
						}
					}

					// Cleared only after the result and any follow-up job are written, so
					// stopRunning() does not return while database writes are pending.
					active = false;
				}
			}	catch (Exception e) {
				// if an exception terminates the job execution,
				// log it and continue with the next loop iteration
				server.getLogger().log(1,
								"job processor run abnormally terminated by exception");
				server.getLogger().log(1, e);
			}
			// Also reached after an exception. An exception skips the database result and
			// rescheduling, but the flag is still cleared and the loop continues.
			active = false;
		}
	}
}
