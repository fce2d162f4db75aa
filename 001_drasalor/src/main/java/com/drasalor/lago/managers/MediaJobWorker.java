/*
 * Runs media jobs on a background thread until stopWorking is called. Each pass refreshes the
 * process registration and grabs the next pending job through MediaJobTools. If special formats
 * are on and the manager has an access serializer and executor name, it first waits for serialized
 * access. Processing loads the job and its medium, finds the high-res source file, and runs the
 * external converter with the job's instructions. The result is stored under the media-job file
 * type and the job is marked done or failed. State strings go to the manager's changeState, and
 * the manager's done() is called when the loop ends.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.debug.Debug;
import com.drasalor.common.media.image.core.externalimageconverter.ExternalImageConverterFactory;
import com.drasalor.common.media.image.core.externalimageconverter.IExternalImageConverter;
import com.drasalor.common.tools.config.IConfigSection;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.LFSException;
import com.drasalor.common.tools.exceptions.ServiceException;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.misc.ApplicationId;
import com.drasalor.common.tools.task.AccessSerializer;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.lfc.media.SpecialImageFormats;
import com.drasalor.lago.lfc.mediajob.MediaJobTools;
import com.drasalor.lago.model.datasets.BidData;
import com.drasalor.lago.model.datasets.BidKeyObj;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.MjbData;
import com.drasalor.lago.model.datasets.MjbKeyObj;
import com.drasalor.lago.model.enums.MediaFormatEnum;
import com.drasalor.lago.model.enums.MediaJobStatusEnum;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class MediaJobWorker extends Thread {
	
	
	
	/**
	 * Sets the Mac flag from the os.name prefix and builds a registrator for the media-jobs
	 * application id on the manager's SID; run() calls register, update and unregister on it.
	 */
	public 	MediaJobWorker (MediaJobMgr mgr) {
		this.mgr = mgr;
		if (System.getProperty("os.name").startsWith("Mac")) {
			this.platformMac = true;
		}
		processRegistrator = new AssetServerProcessRegistrator(
		    ApplicationId.ASSET_SERVER_MEDIAJOBS, this.mgr.getMediaMgr().getSid());
		this.setName("MediaJobWorker");
	}
	
	
	
	
	
	
	
	private MediaJobMgr mgr = null;
	/**
	 * Set by stopWorking from another thread and checked at the top of the loop, inside the access
	 * wait and before a job is executed, so a job already running is finished first.
	 */
	private boolean stop = false;              // immediate stop
	private boolean platformMac = false;
	AssetServerProcessRegistrator processRegistrator = null;
	
	
	/**
	 * Values written to the job's error number: 201 when the medium lookup returns no record, 202
	 * for any other caught exception.
	 */
	public static final int ERROR_IMGNOTFOUND	= 201;
	public static final int ERROR_EXCEPTION 	= 202;
	
	
	
	
	
	
	
	
	
	
	/**
	 * Prefixes the key, so getRes("processing") looks up "MediaJobWorker.processing".
	 */
	private String getRes (String resName) {
		return MediaJobRes.getString("MediaJobWorker." + resName);
	}
	
	
	
	
	
	
	
	
	/**
	 * Null gives an empty string; longer text is cut to the length reported for job field 6, so a
	 * 300-character message with a limit of 255 keeps its first 255 characters.
	 */
	private String truncateErrorText(String text) {
		if (text == null) {
			return "";
		}
		int maxLen = MjbData.getMjbFieldLength(6);
		if (text.length() > maxLen) {
			return text.substring(0, maxLen);
		}
		return text;
	}
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	public void run () {
		
		processRegistrator.register();
		
		// Counts passes whose statement opened; at 10 it triggers the stuck-job reset and starts
		// again at 0.
		int resetTrigger = 0;
		while (!this.stop) {
			
			processRegistrator.update();
			// Read anew on each pass, so one setting governs the access wait, the conversion and
			// the endAccess call for the same job.
			boolean handleSpecialFormats = SpecialImageFormats.isHandleSpecialFormats();
			
			/*------------------------------------------------*
			 * get the next media job to process
			 *------------------------------------------------*/
			
			MjbKeyObj jobKey = null;
			try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.mgr.getMediaMgr().getSid())) {
				
				/*------------------------------------------------*
				 * every 10th time try to reset stuck media jobs
				 *------------------------------------------------*/
				
				if(++resetTrigger == 10) {
					this.resetStuckMediaJobs();
					resetTrigger = 0;
				}
				
				MediaJobTools tools = new MediaJobTools(sqlAcc);
				// jobKey stays null if grab yields nothing or throws, and either case leads to the
				// idle branch below.
				jobKey = tools.grab();
			} catch (ComoException e) {
				Debug.println("encountered exception when grabbing pending asset job",
				              "APPLICATION", 1);
				Debug.print(e, "APPLICATION",  1);
			}
			
			if (jobKey != null) {
				
				boolean bAccessAllowed = true;
				AccessSerializer as = this.mgr.getAccessSerializer();
				String exName = this.mgr.getExecutorName();
				if (handleSpecialFormats && as != null && exName != null) {
					bAccessAllowed = false;
					try {
						// Loops on requestAccess until access is granted or the stop flag is set;
						// an exception leaves bAccessAllowed false, so the job is not executed.
						while (!bAccessAllowed && !this.stop) {
							bAccessAllowed = as.requestAccess(exName);
						}
					} catch (ComoException ce) {
						
						// thread InterruptionException
						
						Debug.println("MediaJobWorker thread interrupted while waiting for AccessSerializer",
						              "APPLICATION", 1);
						Debug.print(ce, "APPLICATION", 1);
					}
				}
				
				if (bAccessAllowed && !this.stop) {
					
					/*------------------------------------------------*
					 * execute the media job
					 *------------------------------------------------*/
					
					this.mgr.changeState(getRes("processing") + " " + jobKey.getMjbkeyi());
					MjbData data = null;
					try {
						
						/*------------------------------------------------*
						 * load the job
						 *------------------------------------------------*/
						
						MjbData[] dataArr = new MjbData[0];
						try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.mgr.getMediaMgr().getSid())) {
							MediaJobTools tools = new MediaJobTools(sqlAcc);
							dataArr = tools.get(new MjbKeyObj[] {jobKey});
						}
						data = dataArr[0];
						// Status fields below are set on this clone, not on the element returned
						// by tools.get, and are persisted only through updateMediaJob.
						data = data.clone();
						
						/*------------------------------------------------*
						 * load the medium
						 *------------------------------------------------*/
						
						BldKeyObj theKey = new BldKeyObj(data.getMjbbldkeyi());
						// The medium's cache entry is evicted before getMedia so the lookup does
						// not return a previously cached copy.
						ManagerCache.getInstance ().evict (theKey);
						BldKeyObj[] bldKeyArr = new BldKeyObj[] {theKey};
						BldData[] bldDataArr = this.mgr.getMediaMgr().getMedia(bldKeyArr);
						// An empty result means the medium record is gone; the else branch marks
						// the job failed with 201.
						if (bldDataArr.length > 0) {
							BidData bidData = this.mgr.getMediaMgr().getBidData(
								new BidKeyObj(bldDataArr[0].getBldbidkeyi()));
							
							/*------------------------------------------------*
							 * load the medium's image file (with proper extension)
							 *------------------------------------------------*/
							
							File source = this.mgr.getFileMgr().getCache().getFile(
								FileTypes.TYPE_HIRES.name, bidData.getBidkeyi(), bidData.getBidvnrs());
							
							// Not in the cache, so the file is fetched through the file manager
							// instead.
							if (!source.exists()) {

								source = this.mgr.getFileMgr().getFile(
									FileTypes.TYPE_HIRES.name, bidData.getBidkeyi(), bidData.getBidvnrs());
								
								// A name without a dot gets the extension of the format stored in
								// bidftyc; if the rename fails the original file is kept as the
								// source.
								if (source.getName().indexOf('.') == -1) {
									String addExt = "";
									MediaFormatEnum format = MediaFormatEnum.fromDbValue(bidData.getBidftyc());
									if (format != null) {
										addExt = format.getFileExtension();
									}
					  
									if (addExt.length() > 0) {
										File newName = new File(source.getParentFile(), source.getName() + "." + addExt);
										if (source.renameTo (newName)) {
											source = newName;
										}
									}
								}
					  
								if ( System.getProperty("os.name").startsWith("Mac") ) {
									try {
										Thread.sleep(500);
									} catch (InterruptedException io) {
										Debug.println("sleeping MediaJobWorker interrupted",
										              "APPLICATION", 1);
									}
								}
					  
							}
							
							// The job's cache file is version 0; an old copy is deleted so the
							// prefix scan below cannot pick up a stale result.
							File target = this.mgr.getFileMgr().getCache().getFile(FileTypes.TYPE_MEDJOB.name, jobKey.getMjbkeyi(), 0);
							if (target.exists()) {
								target.delete();
							}
							
							// Conversion runs only when special formats are handled; otherwise
							// nothing here writes to the target.
							if (handleSpecialFormats) {
							    
							    IExternalImageConverter converter = 
							               ExternalImageConverterFactory.createExternalImageConverter(
							                                             this.getCentralConfigImageSection());
							    
							    File newFile = source;
							    // AI and PDF sources are first rendered to PNG at the configured
							    // density before the job's instructions are applied.
							    if (bidData.getBidftyc().equals("AI") ||
							        bidData.getBidftyc().equals("PDF") ) {
							        newFile = converter.convertAi2Png(source, this.getConfiguredDensityForPreviewGeneration());
							    }
							    
							    converter.processWithInstructions(newFile, target, data.getMjbinsc());
							    
							}
							
							/*------------------------------------------------*
							 * the written result may carry a different name
							 * (e.g. an added extension), so use the first file
							 * whose name starts with the target name
							 *------------------------------------------------*/
							
							File folder = target.getParentFile();
							File[] files = folder.listFiles();
							for (int i = 0; i < files.length; i++) {
								if (files[i].getName().startsWith(target.getName())) {
									target = files[i];
									break;
								}
							}
							
							
							
							
							// Whether the job file already exists in the store is looked up and
							// passed to putFile with the found result file.
							boolean exists = this.mgr.getFileMgr().existFile(
								 FileTypes.TYPE_MEDJOB.name, jobKey.getMjbkeyi());
				
							this.mgr.getFileMgr().putFile(target, FileTypes.TYPE_MEDJOB.name, jobKey.getMjbkeyi(), 0, exists, false);
				

							
							
							

							/*------------------------------------------------*
							 * mark the job as done
							 *------------------------------------------------*/
							
							
							
							
								
							try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.mgr.getMediaMgr().getSid())) {
								// Completion time comes from the database clock; the processed
								// source version is recorded and the error fields are cleared.
								data.setMjbexed(sqlAcc.getCurrentDate());
								data.setMjbstas(MediaJobStatusEnum.MJB_DONE.value);
								data.setMjbbvns(bidData.getBidvnrs());
								data.setMjberri(0);
								data.setMjbetxc("");
							
								 this.updateMediaJob(data);
								
							} catch (ComoException ce) {
							    
							    // Rethrowing sends this failure to the catch below, which marks
							    // the job failed with 202.
							    throw new ServiceException ("Could not mark asset job as finished",
									 ErrorType.SERVICES_INTERNAL_ERROR,ce );
							    
							}
							
						} else {
							
							/*------------------------------------------------*
							 * image is missing
							 *------------------------------------------------*/
							
							String errMsg = getRes("error_imageNotFound");
							// The failure time here is the local clock, not the database date used
							// on the success path.
							data.setMjbexed(new Date());
							data.setMjbstas(MediaJobStatusEnum.MJB_FAILED.value);
							data.setMjberri(ERROR_IMGNOTFOUND);
							data.setMjbetxc(truncateErrorText(errMsg));
							
							this.updateMediaJob(data);
							
						}
					} catch (Throwable t) {
						
						/*----------------------------------------------------------*
						 * LFS error 12 is neither logged nor marked as failed
						 *----------------------------------------------------------*/
						
						boolean ignore = false;
						// An LFSException with error 12 is neither logged nor written back; the
						// job keeps its current status.
						if (t instanceof LFSException) {
							ignore = ((LFSException) t).getLfsError() == 12;
						}
						
						if (!ignore) {
							Debug.println("encountered exception when executing asset job", "APPLICATION", 1);
							Debug.print(t, "APPLICATION", 1);
							
							// data is still null if loading the job failed, so there is no record
							// to mark.
							if (data != null) {
								data.setMjbexed(new Date());
								data.setMjbstas(MediaJobStatusEnum.MJB_FAILED.value);
								data.setMjberri(ERROR_EXCEPTION);
								
								data.setMjbetxc(truncateErrorText("encountered exception when executing asset job: "
									+ t.toString()));
								// A failed status write is only logged so the loop keeps running.
								try {
									this.updateMediaJob(data);
								} catch (ComoException se) {
									Debug.println("encountered exception when marking asset job as failed",
										"APPLICATION", 1);
									Debug.print(se, "APPLICATION", 1);
								}
							}
						}
					}
					// Pairs with the requestAccess loop above under the same three conditions;
					// because the catch takes any Throwable, it is reached after success and
					// failure alike.
					if (handleSpecialFormats && as != null && exName != null) {
						as.endAccess(exName);
					}
					this.mgr.changeState("");
				}
			} else {
				
				/*------------------------------------------------*
				 * no more pending media jobs. sleep for a while
				 *------------------------------------------------*/
				
				this.mgr.changeState(getRes("noPendingJobs"));
				try {
					// With no job to run the worker idles one second before grabbing again.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					Debug.println("sleeping MediaJobWorker interrupted",
					              "APPLICATION", 1);
				}
				
				this.mgr.changeState("");
			}
		}
		
		// Clearing the manager's worker reference makes isWorking false and lets start create a
		// new worker; observers are notified by done().
		this.mgr.done();
		processRegistrator.unregister();
		
	}
	
	
	
	
	
	
	
	/**
	 * Writes the job record; a missing row means the job was deleted meanwhile and is ignored,
	 * while any other error is rethrown.
	 */
	private void updateMediaJob(com.drasalor.lago.model.datasets.MjbData data)
		throws com.drasalor.common.tools.exceptions.ComoException
	{
		
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.mgr.getMediaMgr().getSid())) {
			MediaJobTools tools = new MediaJobTools(sqlAcc);
			tools.update(data);
		} catch (ComoException ce) {
			
			if (!ce.hasCauseOfType(ErrorType.DATAHANDLER_UPDROW_NOT_FOUND)) {
				throw ce;
			}
			
			/*------------------------------------------------*
			 * it's been deleted meanwhile, so don't do anything
			 *------------------------------------------------*/
			
		}
		
	}
	
	
	
	
	
	
	private void resetStuckMediaJobs (){
		
		
		// A maximum runtime of 0 switches the reset off.
		if (this.mgr.getMaxRuntime() == 0) {
			return; // resetting media jobs is switched off
		}
		
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.mgr.getMediaMgr().getSid())) {
			MediaJobTools tools = new MediaJobTools(sqlAcc);
			MjbData[] arr = new MjbData[0];
			arr = tools.getInWork();
			// Current time is taken from the database rather than the local clock.
			Date dbNow = DateMgr.getCurrentDbDate(this.mgr.getMediaMgr().getSid());
			ArrayList<MjbKeyObj> toBeReset = new ArrayList<MjbKeyObj>();
			for (MjbData data : arr) {
				Date start = data.getMjbsttd();
				// elapsed milliseconds converted to minutes
				if (((dbNow.getTime() - start.getTime()) / (1000L * 60L))  > this.mgr.getMaxRuntime()) {
					toBeReset.add(data.createKeyObj());
				}
			}
			
			if (toBeReset.size() > 0) {
				// All overdue jobs are reset in one call; errors are only logged so the worker
				// loop continues.
				tools.reset(toBeReset.toArray(new MjbKeyObj[toBeReset.size()]));
			}
		} catch (ComoException e) {
			Debug.println("encountered exception when resetting stuck asset jobs", 
			              "APPLICATION", 1);
			Debug.print (e, "APPLICATION", 1);
		}
	}
	
	
	
	
	
	
	
	
	
	/**
	 * Only sets the flag; the loop exits after the current pass, which may include up to one
	 * second of idle sleep.
	 */
	public void stopWorking() {
		this.stop = true;
	}
	
	private int getConfiguredDensityForPreviewGeneration() {
        CentralConfigMgr accessor = new CentralConfigMgr(this.mgr.getMediaMgr().getSid());
        
        // Reads LAGO/Assets/DensityForPreviewGeneration from central config, with 300 passed as
        // the fallback value.
        return accessor.getIntValue("LAGO", "Assets", "DensityForPreviewGeneration", 300);
    }

    /**
     * Walks the root config to LAGO and then Assets; a missing root or LAGO section raises a
     * configuration error.
     */
    private IConfigSection getCentralConfigImageSection() throws ComoException {
        
        CentralConfigMgr configMgr = new CentralConfigMgr(this.mgr.getMediaMgr().getSid());
        
        IConfigSection section = configMgr.createRootConfig();
        
        if (section != null) {
            section = section.getSection("LAGO");
        }
        if (section != null) {
            return section.getSection("Assets");
        }
        
        throw new ComoException(
            "Can't read central config",
            ErrorType.CONFIGURATION_ERROR);
        
    }
    
}
