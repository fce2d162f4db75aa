package com.drasalor.lago.assetprocessor.tasks.assetimportjobs;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.email.Email;
import com.drasalor.common.tools.email.EmailAddress;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.filemanager.FileCache;
import com.drasalor.common.tools.filemanager.FileMgr;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.ApplicationId;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.registrationprocess.ProcessRegistrationFlagsEnum;
import com.drasalor.common.tools.types.Pair;
import com.drasalor.lago.assetprocessor.tasks.Task;
import com.drasalor.lago.lfc.assetimportlogging.AssetImportLogger;
import com.drasalor.lago.lfc.assetprocessortask.AssetProcessorTaskConfigCodec;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.generictag.GenericTagAssignmentCreator;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.image.AssetAttributesTool;
import com.drasalor.lago.lfc.media.MediaImportDataCodec;
import com.drasalor.lago.lfc.mediaassignment.MediaAssignmentCreator;
import com.drasalor.lago.lfc.tools.EmailClient;
import com.drasalor.lago.managers.AssetServerProcessRegistrator;
import com.drasalor.lago.managers.CentralConfigAccessor;
import com.drasalor.lago.managers.MediaMgr;
import com.drasalor.lago.model.datasets.AstData;
import com.drasalor.lago.model.datasets.BftKeyObj;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.OhzData;
import com.drasalor.lago.model.datasets.OhzKeyObj;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.datasets.TsjData;
import com.drasalor.lago.model.datasets.TsjKeyObj;
import com.drasalor.lago.model.enums.AilActEnum;
import com.drasalor.lago.model.enums.AilMtyEnum;
import com.drasalor.lago.model.enums.AstTaskEnum;
import com.drasalor.lago.model.enums.HirAssignmentTypeEnum;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.TransferServerJobStatusEnum;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Grabs asset import jobs one at a time and imports or updates the asset. It then sets attributes,
 * tags and hierarchy links and completes or fails the job, mailing the user on failure.
 */
public class AssetImportJobsTask extends Task
{
	/* ====================================================================================== */
	//M E M B E R S

	/** the task's name */
	private static final String NAME = "AssetImportJobsTask";

	/** action of the job currently processed, used for logging */
	private AilActEnum action = AilActEnum.NONE;

	/** root of the in-memory image hierarchy */
	private HierNode hierRoot = new HierNode(0, "root");

	/* ====================================================================================== */
	//M E T H O D S

	/**
	 * returns the tasks name for identification
	 */
	public String getName()
	{
		return NAME;
	}

	/** return task type */
	public AstTaskEnum getType()
    {
    	return AstTaskEnum.ASSET_IMPORT_JOBS;
    }

	/** stop task processing */
	public void stop()
	{
		// The flag is polled by the main loop and the idle sleep. A job that is already running
		// finishes first.
		this.stop = true;
	}

	/** main loop: grabs and processes asset import jobs until stopped */
	protected void execute()
	{
		/* has environment been set? */
		if (this.env == null)
		{
			return;
		}

		/* load task data and assign configuration */
		this.reloadConfiguration();
		// The task registers before the first job and the hierarchy is loaded up front, so
		// hierarchy paths resolve for the first job.
		AssetServerProcessRegistrator assetServerProcessRegistrator = new AssetServerProcessRegistrator(ApplicationId.LAGO_ASSET_PROCESSOR_MEDIAIMPORTJOBS_TASK, this.logPrefix, this.env.getSessionId());
		assetServerProcessRegistrator.register();
		this.updateHierarchy();

		/* ok, now loop and process the available jobs */
		this.stop = false;
		AssetImportLogger logger = this.env.getLogger(); 
		while (this.stop == false)
        {
            try
            {
	    		/* wait until the current time is within an active time slot */
	    		if (!waitForActiveTimeSlot(assetServerProcessRegistrator)) {
	    			// A false result skips this pass. The loop then re-checks stop before waiting
	    			// again.
	    			continue;
	    		}

	    		// update timestamp to show that task has survived an active time slot 
	    		assetServerProcessRegistrator.update();
	    		TsjData tsjData = null;

	    		/* get next import job */
	    		try
		        {
		        	tsjData = this.env.getTransferMgr().grabNextMediaImportJob(); 
	        		if (tsjData!= null)
	        		{
	        			Logger.APPLICATION.trace(this.logPrefix + "grabbed asset import job " + tsjData.getTsjkeyi());
	        		}
		        }
		        catch (ComoException ce)
		        {
		        	/* notify failure */
		        	logger.log(null, this.action, AilMtyEnum.ERROR, this.logPrefix + "could not get next asset import job from database", ce);
		        }

	    		/* if no import job found, go to sleep */
	    		if (tsjData == null && this.stop == false)
	    		{
	    			assetServerProcessRegistrator.updateWithStatusChange(ProcessRegistrationFlagsEnum.PROCESS_ALIVE, "status update", "", this.logPrefix + "no Asset Archive Import job found, sleeping for " + this.pauseSeconds + " seconds");
	    			// Sleeps in one-second steps so that stop() takes effect within about a
	    			// second. The counter drops before each sleep, so an interrupted step still
	    			// counts as a second.
	    			int countDown = this.pauseSeconds;
	    			while (countDown > 0 && this.stop == false)
	    			{
	    				try
	    				{
	    					countDown--;
	    					Thread.sleep(1000L);
	    				}
	    				catch (InterruptedException ie)
	    				{
	    					Logger.APPLICATION.trace(this.logPrefix + "Sleeping AssetImportJobsTask thread has been interrupted. Exception message: " + ie.getMessage());
	    				}
	    			}

	    			/* refresh the in-memory hierarchy from the database */
	    			this.updateHierarchy();
	    			continue;
	    		}

	    		/* process the job */
	    		this.processJob(tsjData);
            }
            catch (Throwable t)
            {
            	// Catching Throwable keeps one failing job from ending the loop. The job's own
            	// status is left as the failing step set it.
            	logger.log(null, this.action, AilMtyEnum.ERROR, this.logPrefix + "exception in asset import job processing", t);
            }
        }

		/* deregister as process */
		assetServerProcessRegistrator.unregister(); 
	}
	
	/**
	 * Each failing step has already failed the job, so the failed flag only skips the remaining
	 * steps. If codec.file is null, no file is fetched and the import or update runs with a null
	 * file.
	 */
	private void processJob(TsjData tsjData)
	{
		AssetImportLogger logger = this.env.getLogger();
		MediaImportDataCodec codec = new MediaImportDataCodec();
		boolean failed = false;
		String msg;
		File file = null;

		/* parse the import parameters, these determine the
		 * import and assignment procedure */
		try
		{
			// The job payload bytes are read as UTF-8 before decoding.
			String encoded = new String(tsjData.getTsjmemb(), StandardCharsets.UTF_8);
			codec.setString(encoded);
		}
		catch (ComoException ce)
		{
			/* notify failure */
			msg = "ERROR while decoding import data";
			logger.log(null, this.action, AilMtyEnum.ERROR, this.logPrefix + msg);
			failed = true;
			this.failJob(tsjData.createKeyObj(), this.prepareErrorMessage(ce, msg), codec);
		}
		
		// This runs before the action is chosen, so a converted job is logged as UPDATE and goes
		// through updateExistingAsset. A value of tsjlf2i above zero names a parent job.
		if (!failed && codec.isImport && tsjData.getTsjlf2i() > 0)
		{
			this.convertToUpdateIfParentJobCompleted(tsjData, codec);
		}
		
		/* determine action. there are essentially two possibilities:
		 * import a new asset, or update an existing one */
		if (!failed)
		{
			if (codec.isImport)
			{
				this.action = AilActEnum.IMPORT;
				Logger.APPLICATION.trace(this.logPrefix + "Import data decoded, provided file name: '" + codec.file + "'");
			}
			else
			{
				this.action = AilActEnum.UPDATE;
				Logger.APPLICATION.trace(this.logPrefix + "Update data decoded, provided file name: '" + codec.file + "'");
			}
		}
		
		/* get file to import from LagoFS */
		if (!failed && codec.file != null)
		{
			file = this.getFileFromLfs(tsjData.createKeyObj(), codec);
			failed = file == null;
		}

		/* ok, do import or update */
		if (!failed)
		{
			if (codec.isImport)
			{
				this.importNewAsset(tsjData, codec, file);
			}
			else
			{
				this.updateExistingAsset(tsjData, codec, file);
			}
		}

		/* done */
		this.action = AilActEnum.NONE;
	}
	
	/**
	 * When the parent job is COMPLETED and recorded an asset key (tsjlf1i > 0), this import
	 * becomes an update of that asset. If the lookup fails, it is logged and the job stays an
	 * import.
	 */
	private void convertToUpdateIfParentJobCompleted(TsjData tsjData, MediaImportDataCodec codec)
	{
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.env.getSessionId()))
		{
			/* try to get parent job */
			TsjData parentJob = (TsjData)DataSetTools.getRow(sqlAcc, new TsjKeyObj(tsjData.getTsjlf2i()));
			
			/* if the parent job has already imported its asset, update that asset instead */
		    if (parentJob != null && parentJob.getTsjstas() == TransferServerJobStatusEnum.COMPLETED.value && parentJob.getTsjlf1i() > 0)
		    {
		    	codec.isImport = false;
	        	codec.targetKey = new BldKeyObj(parentJob.getTsjlf1i());
	        	Logger.APPLICATION.trace(this.logPrefix + "parent asset import job " + parentJob.getTsjkeyi() + " already completed, converting this job to an update of asset " + parentJob.getTsjlf1i());
		    }
		}
		catch (ComoException ce)
		{
			/* notify failure */
			this.env.getLogger().log(null, this.action, AilMtyEnum.ERROR, this.logPrefix + "ERROR while checking parent asset import job " + tsjData.getTsjlf2i(), ce);
		}
	}
	
	private boolean importNewAsset(TsjData tsjData, MediaImportDataCodec codec, File file)
	{
		AssetImportLogger logger = this.env.getLogger();
		MediaMgr.ImportData iData = this.env.getMediaMgr().createImportData(file, codec);
		BldKeyObj bldKey = null;
		String msg;

		/* ok, do import */
		try
		{
			// originalKey takes precedence over clusterKey. A plain import happens only when
			// neither is set.
			if (codec.originalKey != null)
			{
				/* import as variant of another asset */
				bldKey = this.env.getMediaMgr().importMediumAsVariant(iData, codec.originalKey);
				logger.log(codec.file, this.action, AilMtyEnum.INFO, this.logPrefix + "asset imported as variant of " + codec.originalKey.getBldkeyi() + ", new key " + bldKey.getBldkeyi());
			}
			else if (codec.clusterKey != null)
			{
				/* import as cluster variant */
				bldKey = this.env.getMediaMgr().importMediumAsClusterVariant(iData, codec.clusterKey);
				logger.log(codec.file, this.action, AilMtyEnum.INFO, this.logPrefix + "asset imported as cluster variant of " + codec.clusterKey.getBldkeyi() + ", new key " + bldKey.getBldkeyi());
			}
			else
			{
				/* import new image */
				bldKey = this.env.getMediaMgr().importMedium(iData, codec.isImport);
				logger.log(codec.file, this.action, AilMtyEnum.INFO, this.logPrefix + "asset imported, new key " + bldKey.getBldkeyi());
			}

			/* assign attributes and bring asset to desired workflow state */
			this.setAttributes(bldKey, codec);
			this.setGenericTags(bldKey, codec);
			this.env.getWorkflow().initWorkflow(new BldKeyObj[] { bldKey }, LagoDbObjType.DBOBJTYPE_BLD, codec.statusKey, null, null);

			/* set link between import job and asset */
			tsjData.setTsjlf1i(bldKey.getBldkeyi());
			try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.env.getSessionId()))
			{
				DataHandler.updRow(tsjData, sqlAcc);
			}
			// The job is completed before the assignments run. Article, element and hierarchy
			// assignment failures are only logged and never fail the job or remove the asset.
			this.completeJob(tsjData.createKeyObj());

			//... and do assignments
			this.assignToArticles(bldKey, codec);
			this.assignToElements(bldKey, codec);
			this.assignToHierarchy(bldKey, codec);
			return true;
		}
		catch (ComoException ce)
		{
			/* handle exception. Note that in this case we fail also the job */
			msg = "ERROR while importing asset";
			logger.log(codec.file, this.action, AilMtyEnum.ERROR, this.logPrefix + msg, ce);
			this.failJob(tsjData.createKeyObj(), this.prepareErrorMessage(ce, msg), codec);

			/* clear imported media */
			if (bldKey != null)
			{
				try
				{
					this.env.getMediaMgr().deleteMediumPhysically(bldKey);
				}
				catch (ComoException ce2)
				{
					logger.log(codec.file, this.action, AilMtyEnum.ERROR, this.logPrefix + "ERROR while removing failed import", ce2);
				}
			}

			/* done */
			return false;
		}
	}

	/**
	 * Unlike importNewAsset, assignments run before attributes and tags here. If setAttributes or
	 * setGenericTags throws, the job is failed although the assignments already exist.
	 */
	private boolean updateExistingAsset(TsjData tsjData, MediaImportDataCodec codec, File file)
	{
		AssetImportLogger logger = this.env.getLogger();
		String msg;

		/* sanity test - there must be a target asset key */
		if (codec.targetKey == null)
		{
			msg = "ERROR while updating asset, no target asset specified";
			logger.log(codec.file, this.action, AilMtyEnum.ERROR, this.logPrefix + msg);
			this.failJob(tsjData.createKeyObj(), msg, codec);
			return false;
		}

		/* ok, do update */
		try
		{
			/* update existing asset */
			MediaMgr.UpdateData uData = this.env.getMediaMgr().createUpdateData(file, codec);
			this.env.getMediaMgr().updateMedium(uData);

			//... and do assignments
			this.assignToArticles(codec.targetKey, codec);
			this.assignToElements(codec.targetKey, codec);
			this.assignToHierarchy(codec.targetKey, codec);
			this.setAttributes(codec.targetKey, codec);
			this.setGenericTags(codec.targetKey, codec);

			this.completeJob(tsjData.createKeyObj());
			logger.log(codec.file, this.action, AilMtyEnum.NONE, this.logPrefix + "asset " + codec.targetKey.getBldkeyi() + " updated");
			return true;
		}
		catch (ComoException ce)
		{
			/* handle exception */
			msg = "ERROR while updating asset";
			logger.log(codec.file, this.action, AilMtyEnum.ERROR, this.logPrefix + msg, ce);
			this.failJob(tsjData.createKeyObj(), this.prepareErrorMessage(ce, msg), codec);

			/* done */
			return false;
		}
	}
	
	/**
	 * Uses the first non-empty message along the cause chain, stopping when a cause equals its own
	 * throwable. If every message is empty, defaultMessage is used. The result is cut to the
	 * length TsjData.getTsjFieldLength(10) returns.
	 */
	private String prepareErrorMessage(Throwable t, String defaultMessage)
	{
		/* try to find a meaningful message */
		String msg = null;
		Throwable temp = t;
		while (StringTools.isEmpty(msg) && temp != null)
		{
			msg = temp.getMessage();
			Throwable temp2 = temp;
			temp = temp.getCause();
			if (temp != null && temp.equals(temp2))
			{
				/* circular reference... */
				temp = null;
			}
		}

		if (StringTools.isEmpty(msg))
		{
			msg = defaultMessage;
		}

		/* chop if necessary */
		int max = TsjData.getTsjFieldLength(10);
		if (msg != null && msg.length() > max)
		{
			msg = msg.substring(0, max);
		}
		return msg;
	}

	/**
	 * Returns null only after failing the job, so callers treat null as already handled.
	 * codec.file is non-null here because the caller checks it.
	 */
	private File getFileFromLfs(TsjKeyObj tsjKey, MediaImportDataCodec codec)
	{
		File file = null;

		/* get ZIP or file */
		try
		{
			FileMgr fileMgr = this.env.getFileMgr();
			FileCache fileCache = fileMgr.getCache();

			/* Note: we force any file in the cache to be removed,
			 * so that the file is always retrieved from the LagoFS
			 */
			File cached = fileCache.getFile(FileTypes.TYPE_ASSIMP.name, tsjKey.getTsjkeyi(), 1);
			if (cached.exists())
			{
				cached.delete(); 
			}
			file = fileMgr.getFile(FileTypes.TYPE_ASSIMP.name, tsjKey.getTsjkeyi(), 1);

			/* WORKAROUND: if the file is a PDF but the user provided the filename with the .ai extension,
			 * rename the file to the .ai extension
			 */
			if (file.getName().toLowerCase().endsWith(".pdf") && codec.file.toLowerCase().endsWith(".ai"))
			{
				// get the name of the current file
				String name = file.getName();
				// chop off the .pdf suffix
				String newName = name.substring(0, name.length()-4);
				// append .ai
				newName = newName + ".ai";
				// get a new file with the current name but a .ai suffix instead of .pdf
				File newFile = new File(file.getParentFile(), newName);
				// rename current file
				file.renameTo(newFile); // returns a boolean 
				// set file pointer to new file
				file = newFile;
			}
			
			/* WORKAROUND: if the file has no extension but the user provided the filename with the .txt extension,
			 * append the .txt extension to the file
			 */
			if (file.getName().contains(".") == false && codec.file.toLowerCase().endsWith(".txt"))
			{
				// get the name of the current file
				String name = file.getName();
				// append .txt
				String newName = name + ".txt";
				// get a new file with the current name plus a .txt suffix
				File newFile = new File(file.getParentFile(), newName);
				// rename current file
				file.renameTo(newFile); // returns a boolean 
				// set file pointer to new file
				file = newFile;
			}
		}
		catch (ComoException ce)
		{
			/* notify failure */
			String msg = "ERROR while retrieving file from LagoFS";
			this.env.getLogger().log(null, this.action, AilMtyEnum.ERROR, this.logPrefix + msg, ce);
			this.failJob(tsjKey, this.prepareErrorMessage(ce, msg), codec);
		}

		/* done */		
		return file;
	}
	
	/**
	 * Returns silently if the asset row is missing. The first list matches attribute names and the
	 * second matches import names. Names unknown for the asset type are skipped. Exceptions
	 * propagate so that the caller fails the job.
	 */
	private void setAttributes(BldKeyObj bldKey, MediaImportDataCodec codec) throws ComoException
	{
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.env.getSessionId()))
		{
			/* load asset */
			BldData bldData = (BldData)DataSetTools.getRow(sqlAcc, bldKey);
			if (bldData == null)
			{
				return;
			}

			/* determine asset type */
			BtyKeyObj typeKey = new BtyKeyObj(bldData.getBldbtykeyi());
			AssetAttributesTool aat = new AssetAttributesTool(sqlAcc);
			
			/* any attributes provided? */
			if (codec.attributeNamesAndValues != null && !codec.attributeNamesAndValues.isEmpty())
			{
				/* get asset attribute types for asset type */
				Map<String, BftKeyObj> nameToAttrTypeKey = aat.getAssetAttributeTypes(typeKey, false);

				/* assign */			
				for (Pair<String, String> attrByName : codec.attributeNamesAndValues)
				{
					BftKeyObj bftKey = nameToAttrTypeKey.get(attrByName.getFirst());
					if (bftKey != null)
					{
						aat.setAssetAttribute(bldKey, bftKey, attrByName.getSecond(), "", null);
					}
				}
			}

			/* any attributes provided using the import name? */
			if (codec.attributeImportNamesAndValues != null && !codec.attributeImportNamesAndValues.isEmpty())
			{
				/* get asset attribute types for asset type */
				Map<String, BftKeyObj> importNameToAttrTypeKey = aat.getAssetAttributeTypes(typeKey, true);

				/* assign */			
				for (Pair<String, String> attrByImportName : codec.attributeImportNamesAndValues)
				{
					BftKeyObj bftKey = importNameToAttrTypeKey.get(attrByImportName.getFirst());
					if (bftKey != null)
					{
						aat.setAssetAttribute(bldKey, bftKey, attrByImportName.getSecond(), "", null);
					}
				}
			}
		}
	}

	/** set generic tags */
	private void setGenericTags(final BldKeyObj bldKey, final MediaImportDataCodec codec) throws ComoException
	{
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.env.getSessionId()))
		{
			/* any tags provided? */
			if (codec.genericTags != null && !codec.genericTags.isEmpty())
			{
				/* create tag maps */
				Map<String, List<String>> tagMap = new HashMap<String, List<String>>();
				for (Pair<String, String> tagAndValue : codec.genericTags)
				{
					String name = tagAndValue.getFirst(); 
					String value = tagAndValue.getSecond();
					List<String> valueList = tagMap.get(name);
					if (valueList == null)
					{
						valueList = new ArrayList<String>();
						tagMap.put(name, valueList);
					}
					valueList.add(value);
				}
				
				/* also create a map with lists converted to simple arrays */
				HashMap<String, String[]> tagMap2 = new HashMap<String, String[]>();
				tagMap.entrySet().forEach(e -> tagMap2.put(e.getKey(), e.getValue().toArray(new String[e.getValue().size()])));

				/* assign */			
				GenericTagAssignmentCreator creator = new GenericTagAssignmentCreator(sqlAcc);
				creator.assignToGenericTags(bldKey, tagMap2);

				/* also, generate BoZ entries for the generic tag assignments */
				this.env.getMediaMgr().createBozForGoz(bldKey);
			}
		}
	}

	/**
	 * Does nothing on a null or empty list. A failure is logged and does not fail the job.
	 */
	private void assignToArticles(BldKeyObj bldKey, MediaImportDataCodec codec)
	{
		/* do assignment */
		if (codec.assignedArticles != null && codec.assignedArticles.length > 0)
		{
			try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.env.getSessionId()))
			{
				MediaAssignmentCreator creator = new MediaAssignmentCreator(sqlAcc);
				creator.assignByArtKeys(bldKey.getBldkeyi(), codec.assignedArticles);
			}
			catch (ComoException ce)
			{
				/* notify failure */
				this.env.getLogger().log(codec.file, this.action, AilMtyEnum.ERROR, this.logPrefix + "ERROR could not assign new asset to articles", ce);
			}
		}
	}
	
	private void assignToElements(BldKeyObj bldKey, MediaImportDataCodec codec)
	{
		/* do assignment */
		if (codec.assignedElements != null && codec.assignedElements.length > 0)
		{
			try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(this.env.getSessionId()))
			{
				MediaAssignmentCreator creator = new MediaAssignmentCreator(sqlAcc);
				creator.assignByEleKeys(bldKey.getBldkeyi(), codec.assignedElements);
			}
			catch (ComoException ce)
			{
				/* notify failure */
				this.env.getLogger().log(codec.file, this.action, AilMtyEnum.ERROR, this.logPrefix + "ERROR could not assign new asset to elements", ce);
			}
		}
	}

	/**
	 * A null path list leaves the hierarchy untouched. An empty list still clears all existing
	 * hierarchy assignments.
	 */
	private void assignToHierarchy(BldKeyObj bldKey, MediaImportDataCodec codec)
	{
		/* do assignment */
		if (codec.hierarchyPaths != null)
		{
			this.linkMediaObjectToHierarchy(bldKey, codec.hierarchyPaths);
		}
	}
	
	/**
	 * Gets all children for a parent key.
	 * @param all All rows from hierarchy table.
	 * @param parentKey Parent key value to be searched for.
	 * @return Children array for parent key.
	 */
	private static HirData[] getChildrenForParent(HirData[] all, int parentKey)
	{
		ArrayList<HirData> list = new ArrayList<HirData>(); 
		for (int i=0; i < all.length; i++)
		{
			if (all[i].getHirhirkeyi() == parentKey)
			{
				list.add(all[i]);
			}
		}
		return list.toArray(new HirData[list.size()]);
	}

	/**
	 * Builds the subtree below parentKey by recursion. This assumes the parent links form a tree,
	 * because a cycle would never end. The recursion depth equals the hierarchy depth.
	 */
	private void insertChildrenOfParent(HirData[] all, int parentKey, HierNode parentNode)
	{
		HirData[] children = getChildrenForParent(all, parentKey);
		for (int i=0; i < children.length; i++)
		{
			HierNode node = new HierNode(children[i].getHirkeyi(), children[i].getHirbezc());
			parentNode.children.add(node);
			this.insertChildrenOfParent(all, children[i].getHirkeyi(), node);
		}
	}

	/**
	 * The children are replaced before loading. If loading fails, the tree stays empty or partial
	 * until the next refresh, and path lookups find nothing.
	 */
	private void updateHierarchy()
	{
		try
		{
			/* create hierarchy in memory from database */
			this.hierRoot.children = new ArrayList<HierNode>();
			HirKeyObj[] keys = this.env.getHierarchyMgr().getAllKeysForDest(0, HirMasterTypeEnum.MASTER_GLOBAL, HirDestinationTypeEnum.DEST_IMAGE_HIERARCHY, null, new SortItemData[] { });
			HirData[] dataArr = this.env.getDaoMgr().loadAll(keys, HirData.class);
			this.insertChildrenOfParent(dataArr, 0, this.hierRoot);
		}
		catch (ComoException ce)
		{
			this.env.getLogger().log(null, AilActEnum.NONE, AilMtyEnum.ERROR, "Error while loading hierarchy nodes", ce);
		}
	}

	/**
	 * Existing media-hierarchy assignments are always removed first, even if none of the new paths
	 * match. A failed removal is logged and linking still goes ahead.
	 */
	private void linkMediaObjectToHierarchy(BldKeyObj key, List<List<String>> hirPaths)
	{
		/* delete any existing assignments to hierarchy on image */
		try
		{
			OhzKeyObj[] currentAssignments = this.env.getHierarchyAssignmentMgr().getAllForObject(key.getBldkeyi(), HirAssignmentTypeEnum.ASSIGNMENT_MEDIA_HIERARCHY);
			if (currentAssignments != null && currentAssignments.length > 0)
			{
				for (int zIdx=0; zIdx<currentAssignments.length; zIdx++)
				{
					this.env.getHierarchyAssignmentMgr().deleteAssignment(currentAssignments[zIdx]);
				}
			}
		}
		catch (ComoException ce)
		{
			this.env.getLogger().log(null, AilActEnum.NONE, AilMtyEnum.ERROR, "Error while removing existing assignments to hierarchy", ce);
		}
		
		/* loop over all assignment paths */
		for (int pathIdx = 0; pathIdx<hirPaths.size(); pathIdx++)
		{
			/* try to find a node with this name at this level */
			List<String> path = hirPaths.get(pathIdx);
			try
			{
				HierNode node = this.hierRoot;
				// Paths are matched name by name from the root, case-sensitively. The first child
				// with that name wins, and a path with an unknown part is skipped without a log
				// entry. An empty path leaves node at the root, so key 0 is assigned.
				for (int part=0; node != null && part < path.size(); part++)
				{
					node = node.getChildByName(path.get(part));
				}
				
				/* got a match? */
				if (node != null)
				{
					OhzData ohzData = new OhzData();
					ohzData.setOhzhirkeyi(node.key);
					ohzData.setOhzvarkeyi(0);
					ohzData.setOhzobjkeyi(key.getBldkeyi());
					ohzData.setOhztyps(HirAssignmentTypeEnum.ASSIGNMENT_MEDIA_HIERARCHY.value);
					ohzData.setOhzafgs((short)1);
					this.env.getHierarchyAssignmentMgr().addAssignment(ohzData, true);
				}
			}
			catch (ComoException ce)
			{
				/* notify failure */
				this.env.getLogger().log(null, AilActEnum.NONE, AilMtyEnum.ERROR, "Error while linking asset into hierarchy", ce);
			}
		}
	}
	
	/**
	 * The status update and the file removal are attempted independently, and each failure is only
	 * logged.
	 */
	private void completeJob(TsjKeyObj key)
	{
		AssetImportLogger logger = this.env.getLogger();
		
		/* flag import job as completed */
		try
		{
			this.env.getTransferMgr().updateGrabbedMediaImportJob(key, TransferServerJobStatusEnum.COMPLETED, "");
		}
		catch (ComoException ce)
		{
			/* notify failure */
			logger.log(null, this.action, AilMtyEnum.ERROR, this.logPrefix + "ERROR, can't set tsj job " + key.getTsjkeyi() + " to status COMPLETED", ce);
		}
		
		/* remove file from LagoFS */
		try
		{
			this.env.getFileMgr().delFile(FileTypes.TYPE_ASSIMP.name, key.getTsjkeyi());
		}
		catch (ComoException ce)
		{
			/* notify failure */
			logger.log(null, this.action, AilMtyEnum.ERROR, this.logPrefix + "ERROR, can't delete file uloaded file from LagoFS (type '" + FileTypes.TYPE_ASSIMP.name + "', key " + key.getTsjkeyi() + ")", ce);
		}
	}
	
	/**
	 * The FAILED status is set first in all cases. A mail is sent only when a user name is given,
	 * the user exists, has an address, and a sender is configured. Each missing piece is logged
	 * and ends the method.
	 */
	private void failJob(TsjKeyObj key, String errMsg, MediaImportDataCodec codec)
	{
		AssetImportLogger logger = this.env.getLogger();
		
		/* set import job status to FAILED */
		try
		{
			this.env.getTransferMgr().updateGrabbedMediaImportJob(key, TransferServerJobStatusEnum.FAILED, errMsg);
		}
		catch (ComoException ce)
		{
			/* notify failure */
			logger.log(null, this.action, AilMtyEnum.ERROR, this.logPrefix + "ERROR, can't set tsj job " + key.getTsjkeyi() + " to status FAILED", ce);
		}

		/* notify user */
		try
		{
			String CANT_SEND_MAIL = "ERROR, can't send mail for failed tsj job ";
			if (codec.user == null || codec.user.isEmpty())
			{
				logger.log(null, this.action, AilMtyEnum.ERROR, this.logPrefix + CANT_SEND_MAIL + key.getTsjkeyi() + ": no user");
				return;
			}
			
	    	/* load the user from the database */
			BnuData bnuData = (BnuData)this.env.getDaoMgr().load(new BnuKeyObj(codec.user));
			if (bnuData == null)
			{
				logger.log(null, this.action, AilMtyEnum.ERROR, this.logPrefix + CANT_SEND_MAIL + key.getTsjkeyi() + ": user '" + codec.user + "' is not a valid user");
				return;
			}

			/* check whether user has an email address */
			if (bnuData.getBnuemac() == null || bnuData.getBnuemac().isEmpty())
			{
				logger.log(null, this.action, AilMtyEnum.ERROR, this.logPrefix + CANT_SEND_MAIL + key.getTsjkeyi() + ": no valid email address for user '" + codec.user + "'");
				return;
			}
			
	    	/* get email address of sender from central configuration */
			IAccessor configAccessor = (IAccessor)new CentralConfigAccessor(this.env.getSessionId());
			String emailFrom = configAccessor.getValue("LAGO", "Assets", "AssetUploadNotificationEMailFrom");
	    	if (emailFrom == null || emailFrom.isEmpty())
	    	{
				logger.log(null, this.action, AilMtyEnum.WARNING, this.logPrefix + "WARNING, no email address found in central configuration (LAGO - Assets - AssetUploadNotificationEMailFrom)");
	    		return;
	    	}

			/* prepare mail */
			Email email = new Email(new EmailAddress(emailFrom), "Asset import error",
					"Job id: " + key.getTsjkeyi() + "\n" + 
					"File: " + codec.file + "\n" + 
					"Reason: " + errMsg + "\n");
			email.addReceiver(new EmailAddress(bnuData.getBnuemac()));

			/* send mail */
			EmailClient client = new EmailClient();
			client.send(email);
		}
		catch (ComoException ce)
		{
			/* notify failure */
			logger.log(null, this.action, AilMtyEnum.ERROR, this.logPrefix + "ERROR, can't send email for failed tsj job " + key.getTsjkeyi(), ce);
		}
	}

	/** load configuration data */
	public void reloadConfiguration()
	{
		/* load task definition from database */
		AstData ast = this.getTaskDefinitions();

		/* initialize codec with block buffer
		 * from database
		 */
		AssetProcessorTaskConfigCodec codec = new AssetProcessorTaskConfigCodec();
		try
		{
			/* apply buffer from database on codec */
			codec.decode(ast.getAstbloc());

			/* take over task definition attributes */
			this.pauseSeconds = codec.getPauseSeconds();
			// The codec gives minutes and the task keeps seconds. For example, 90 gives 5400.
			this.inactiveFromSeconds = codec.getInactiveFrom() * 60;
			this.inactiveToSeconds = codec.getInactiveTo() * 60;
			this.logPrefix = "[" + this.env.getServerName() + "/" + ast.getAstbezc() + "] ";
		}
		catch (ComoException ce)
		{
			this.env.getLogger().log(null, AilActEnum.NONE, AilMtyEnum.NONE, "could not reload task configuration", ce);
		}
	}

	/**
	 * A node of the in-memory image hierarchy. The root has key 0, and its children are the rows
	 * whose parent key is 0.
	 */
	private class HierNode
	{
		public int key;
		public String name;
		public List<HierNode> children;
		
		public HierNode(int key, String name)
		{
			this.key = key;
			this.name = name;
			this.children = new ArrayList<HierNode>();
		}
		
		/**
		 * Matches the exact name and returns the first match, or null when there is none.
		 */
		HierNode getChildByName(String name)
		{
			for (int i=0; i<this.children.size(); i++)
			{
				if (name.equals(this.children.get(i).name))
				{
					return this.children.get(i);
				}
			}
			
			return null;
		}
	}
}
