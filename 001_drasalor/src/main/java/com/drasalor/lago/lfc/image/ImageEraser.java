/*
 * Removes image assets and the data attached to them. deleteMediumPhysically clears the asset's
 * assignments, jobs, usages, metadata and properties and deletes its row in one database
 * transaction. If no other asset still refers to the same asset file, it then deletes the stored
 * files, and finally it removes the asset's workflow objects. Files are deleted either through a
 * FileMgr or through an LFSClient; each constructor sets one of them, and every file step branches
 * on whether fileMgr is null.
 */
package com.drasalor.lago.lfc.image;

import com.drasalor.common.tools.database.CMTransaction;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.LFSException;
import com.drasalor.common.tools.filemanager.FileMgr;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.assetfile.AssetFileTools;
import com.drasalor.lago.lfc.component.ComponentImageUpdater;
import com.drasalor.lago.lfc.generictag.GenericTagAssignmentRemover;
import com.drasalor.lago.lfc.hierarchy.assignments.OhzRemover;
import com.drasalor.lago.lfc.keyword.KeywordMediaAssignments;
import com.drasalor.lago.lfc.media.MediaTools;
import com.drasalor.lago.lfc.mediaassignment.MediaWorkgroupAssignmentTools;
import com.drasalor.lago.lfc.mediajob.MediaJobTools;
import com.drasalor.lago.lfc.mediametadata.MediaMetadataTools;
import com.drasalor.lago.lfc.mediausage.MediaUsageTools;
import com.drasalor.lago.lfc.property.generic.GenericPropertyEraser;
import com.drasalor.lago.lfc.thumbnail.ThumbnailTools;
import com.drasalor.lago.lfc.workflow2.IWorkflow;
import com.drasalor.lago.lfc.workflow2.Workflow;
import com.drasalor.lago.lfc.workflow2.util.WorkflowObjectLoader;
import com.drasalor.lago.model.datasets.AgrKeyObj;
import com.drasalor.lago.model.datasets.BidKeyObj;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.MediausageData;
import com.drasalor.lago.model.datasets.MjbData;
import com.drasalor.lago.model.datasets.MjbKeyObj;
import com.drasalor.lago.model.datasets.SlwKeyObj;
import com.drasalor.lago.model.datasets.ThnKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.WobKeyObj;
import com.drasalor.lago.model.enums.ComponentTypeEnum;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;
import com.drasalor.lago.model.enums.HirAssignmentTypeEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.ThumbtypEnum;
import com.drasalor.lago.model.structs.TypedKey;

import java.util.List;

public class ImageEraser
{
	/**
	 * Used by all SQL in this class; only deleteMediumPhysically opens a transaction.
	 */
	private final SQLAccess sqlAcc;
	/**
	 * A null fileMgr means files are deleted through lfsClient, which is the state the LFSClient
	 * constructor produces.
	 */
	private final FileMgr fileMgr;
	private final LFSClient lfsClient;

	public ImageEraser(final SQLAccess sqlAcc, final FileMgr fileMgr)
	{
		this.sqlAcc = sqlAcc;
		this.fileMgr = fileMgr;
		lfsClient = null;
	}

	public ImageEraser(SQLAccess sqlAcc, LFSClient lfsClient)
	{
		this.sqlAcc = sqlAcc;
		this.fileMgr = null;
		this.lfsClient = lfsClient;
	}

	/**
	 * Builds an LFS client pointed at the given servlet with the given credentials, for use with
	 * the LFSClient constructor.
	 */
	public static LFSClient createLfsClient(SQLAccess sqlAcc, String lfsURL, String lfsUser, String lfsPasswd)
			throws ComoException
	{
		LFSClient lfsClient = new LFSClient();
		lfsClient.setServlet(lfsURL, lfsUser, lfsPasswd);
		return lfsClient;
	}

	/**
	 * Deletes one asset completely, and treats an asset that no longer exists as success. Database
	 * changes are committed before any file is deleted. A failed LFS file delete is reported as a
	 * ComoException with LFS_ERROR, and only after the workflow step has run.
	 */
	public void deleteMediumPhysically(final BldKeyObj key, final String userName) throws ComoException
	{
		CMTransaction transaction = null;
		try
		{
			transaction = sqlAcc.newTransaction();
			transaction.beginWork();

			MediaTools mediaTools = new MediaTools(sqlAcc);
			// Existence is checked first, so a repeated call for the same key commits an empty
			// transaction and returns.
			BldData[] mediaArr = mediaTools.getMedia(new BldKeyObj[] { key });
			if (mediaArr == null || mediaArr.length == 0)
			{
				// already deleted, nothing to do
				transaction.commit();
				return;
			}

			// AssetFile is needed for deletion of medium and fileCache beware
			// fo the order
			AssetFileTools tools = new AssetFileTools(sqlAcc);
			// Read here because the asset row, which holds the link to the asset file, is removed
			// further down.
			BidKeyObj bidKey = tools.getAssetFile(key);

			// #################### assignments ################################
			// remove keywords
			SlwKeyObj[] keywords = new SlwKeyObj[0];
			KeywordMediaAssignments keywordMedia = new KeywordMediaAssignments(sqlAcc);
			keywordMedia.setKeywordAssignments(key, keywords);

			// Deletes this asset's boz rows directly through SQL.
			removeBozByMedia(new BldKeyObj(key.getBldkeyi()));
			// assigements of generic tags
			GenericTagAssignmentRemover remover = new GenericTagAssignmentRemover(sqlAcc);
			remover.removeAllFor(key);

			// hierarchy assignments
			OhzRemover ohzRemover = new OhzRemover(sqlAcc);
			ohzRemover.deleteAllForObject(key.getBldkeyi(),
					HirAssignmentTypeEnum.ASSIGNMENT_MEDIA_HIERARCHY);

			// workgroups
			AgrKeyObj[] workgroupKeys = new AgrKeyObj[0];
			MediaWorkgroupAssignmentTools mediaAssignmentTools =
					new MediaWorkgroupAssignmentTools(sqlAcc);
			mediaAssignmentTools.setMediaWorkgroupAssignmentsForVisibility(workgroupKeys, key);
			mediaAssignmentTools.setMediaWorkgroupAssignmentsForEditibility(workgroupKeys, key);

			// cluster
			CltKeyObj[] cluKeys = new CltKeyObj[0];
			mediaAssignmentTools.setMediaClusterAssignments(cluKeys, key);

			// metadata
			MediaMetadataTools mediaMetaDataTools = new MediaMetadataTools(sqlAcc);
			mediaMetaDataTools.deleteByMedia(key);

			removeMediaJobs(key);

			// picture components using this asset get the "no image available"
			// image instead
			MediaUsageTools usageTools = new MediaUsageTools(sqlAcc);
			MediausageData[] usageArr = usageTools.getUsageComp(new BldKeyObj[] { key });
			// Only picture components are switched to the replacement image; usages by other
			// component types are simply dropped with the usage rows below.
			for (MediausageData usage : usageArr)
			{
				if (usage.getCompType() == ComponentTypeEnum.TYPE_PICT.value)
				{
					// The component row is read using the usage's component key and CatVarKey.
					KomData komData = (KomData) DataSetTools.getRow(sqlAcc, new KomKeyObj(usage.getCompKey(), usage.getCatVarKey()));
					ComponentImageUpdater cmpImageUpdater =
							new ComponentImageUpdater(sqlAcc, komData, new BldKeyObj(0), userName);
					cmpImageUpdater.replaceImage();

				}
			}
			// remove the usage of the component
			usageTools.removeMediaUsage(key);

			// remove the bld
			mediaTools.removeMedia(key);

			// disconnect variants
			ImageEraser imgEraser = new ImageEraser(sqlAcc, (FileMgr) null);
			imgEraser.disconnectVariants(key);

			// remove generic properties
			GenericPropertyEraser genPropEraser = new GenericPropertyEraser(sqlAcc);
			genPropEraser.eraseForOwner(key.getBldkeyi(), GenericPropertyOwnerEnum.Asset, 0, 0);

			AssetAttributesTool tool = new AssetAttributesTool(sqlAcc);
			tool.removeAttributesForAsset(key);

			// remove asset file if it is no longer needed
			AssetFileTools afTools = new AssetFileTools(sqlAcc);
			// Queried after this asset's row was removed, so a non-empty list means other assets
			// still use the file. For example, when one of two assets sharing a file is deleted,
			// the file row, thumbnail and stored files are kept.
			List<BldKeyObj> bldKeyList = afTools.getAssetsForFile(bidKey);

			if (bldKeyList.isEmpty())
			{
				// remove the asset file from the database
				afTools.delete(bidKey);

				// remove the thumbnails
				ThumbnailTools thumbnailTools = new ThumbnailTools(sqlAcc);
				ThnKeyObj[] thnKeys =
						{ new ThnKeyObj(bidKey.getBidkeyi(), ThumbtypEnum.THN_BLD.value, 0) };
				// This key matches the thumbnail row written by DummyImageCreator: the asset file
				// key, THN_BLD and 0.
				thumbnailTools.removeThumbnails(thnKeys);
			}

			transaction.commit();

			// the delete of the physical files has been outsourced in order to
			// use the transaction in the delete routine and if the delete shall
			// be aborted the physical document data remains too
			int errCode = 0;
			if (bldKeyList.isEmpty())
			{
				if (fileMgr == null)
				{
					// The LFS deletes run in the order HIRES, FPO, PREV, UPREV and stop at the
					// first non-zero return. For example, a failing FPO delete leaves the PREV and
					// UPREV files in place.
					errCode =
							lfsClient.del(bidKey.getBidkeyi(), FileTypes.TYPE_HIRES.name, false);
					if (errCode == 0)
					{
						errCode =
								lfsClient.del(bidKey.getBidkeyi(), FileTypes.TYPE_FPO.name,
										false);
					}
					if (errCode == 0)
					{
						errCode =
								lfsClient.del(bidKey.getBidkeyi(), FileTypes.TYPE_PREV.name,
										false);
					}
					if (errCode == 0)
					{
						errCode =
								lfsClient.del(bidKey.getBidkeyi(), FileTypes.TYPE_UPREV.name,
										false);
					}
				}
				else
				{
					// The FileMgr deletes are issued for all four types, and no return code is
					// checked.
					fileMgr.delFile(FileTypes.TYPE_HIRES.name, bidKey.getBidkeyi());
					fileMgr.delFile(FileTypes.TYPE_FPO.name, bidKey.getBidkeyi());
					fileMgr.delFile(FileTypes.TYPE_PREV.name, bidKey.getBidkeyi());
					fileMgr.delFile(FileTypes.TYPE_UPREV.name, bidKey.getBidkeyi());

				}
			}

			try
			{
				// Workflow needs an LFS client; on the FileMgr path it is taken from
				// fileMgr.getClient().
				LFSClient tempLFSClient;
				if (fileMgr == null)
				{
					tempLFSClient = lfsClient;
				}
				else
				{
					tempLFSClient = fileMgr.getClient();
				}
				IWorkflow workflow = new Workflow(sqlAcc, tempLFSClient, userName);

				TypedKey[] typedKeys =
						TypedKey.createTypedKeys(new BldKeyObj[] { key }, LagoDbObjType.DBOBJTYPE_BLD);
				// Loads the workflow object rows for this asset and turns each into its key for
				// deleteWorkflow; an empty result gives an empty key array.
				WobData[] wobDataArr = WorkflowObjectLoader.getWorkflowObjects(typedKeys, sqlAcc);
				WobKeyObj[] wobKeyArr = new WobKeyObj[wobDataArr.length];
				for (int i = 0; i < wobDataArr.length; i++)
				{
					wobKeyArr[i] = wobDataArr[i].createKeyObj();
				}

				workflow.deleteWorkflow(wobKeyArr);
			}
			catch (ComoException ce)
			{
				// Workflow failures are only logged, so the method still goes on to the LFS error
				// check below.
				Logger.APPLICATION.error("could not remove asset from workflow", ce);
			}

			// sicherstellen, dass der Error nur an letzter Stelle gefeuert wird
			// und auch dann erst, wenn die Workflow-Behandlung erledigt ist
			if (errCode != 0) { throw new ComoException("LFS error code:" + errCode,
					ErrorType.LFS_ERROR); }
		}
		catch (Throwable t)
		{
			// A failure at any step rolls back the transaction if it was opened, is logged, and is
			// rethrown as is; Java's precise rethrow allows a Throwable here under throws
			// ComoException.
			if (transaction != null) transaction.rollBack();
			Logger.APPLICATION.log(t);
			throw t;
		}
	}

	/**
	 * Deletes the MEDJOB file of each media job of the asset, then deletes that job's row. LFS
	 * code 4, whether returned or thrown as an LFSException, is ignored, so a job whose file is
	 * already gone is still removed. Any other code aborts the loop before that job's row is
	 * deleted.
	 */
	private void removeMediaJobs(final BldKeyObj key) throws ComoException
	{
		MediaJobTools tools = new MediaJobTools(sqlAcc);
		MjbData[] dataArr = null;
		MjbKeyObj[] jobKeys = tools.getMediaJobs(new BldKeyObj[] { key });
		dataArr = tools.get(jobKeys);

		int errCode = 0;
		for (MjbData mjbData : dataArr)
		{
			try
			{
				if (fileMgr == null)
				{
					errCode = lfsClient.del(mjbData.getMjbkeyi(), FileTypes.TYPE_MEDJOB.name, false);
					if (errCode != 0 && errCode != 4) { throw new ComoException("LFS error code:" + errCode, ErrorType.LFS_ERROR); }
				}
				else
				{
					fileMgr.delFile(FileTypes.TYPE_MEDJOB.name, mjbData.getMjbkeyi());
				}
			}
			catch (LFSException e)
			{
				// LFS error 4: the file could not be found in the LFS, no
				// further action has to be performed; other errors are rethrown
				if (e.getLfsError() != 4)
				{
					throw e;
				}
			}
			tools.delete(mjbData.createKeyObj());
		}
	}

	/**
	 * Deletes the asset's SBZ rows using a bound key. Like the other SQL helpers below, it does
	 * not commit and runs inside whatever transaction sqlAcc has open.
	 */
	public void removeKeywordsByMedia(final BldKeyObj key) throws ComoException
	{
		sqlAcc.compile("DELETE FROM SBZ WHERE sbzbldkeyi = :1");
		sqlAcc.bind(0, key.getBldkeyi());
		sqlAcc.execute();
	}

	public void removeBozByMedia(final BldKeyObj key) throws ComoException
	{
		sqlAcc.compile("DELETE FROM boz where bozbldkeyi = :1");
		sqlAcc.bind(0, key.getBldkeyi());
		sqlAcc.execute();
	}

	/**
	 * Deletes the asset's bvw rows; deleteMediumPhysically removes usages through MediaUsageTools
	 * instead.
	 */
	public void removeUsageByMedia(final BldKeyObj key) throws ComoException
	{
		sqlAcc.compile("DELETE FROM bvw WHERE bvwbldkeyi = :1");
		sqlAcc.bind(0, key.getBldkeyi());
		sqlAcc.execute();
	}

	/**
	 * Clears the link of every variant of orgkey by setting its bldbldkeyi to 0; the variants
	 * themselves stay.
	 */
	public void disconnectVariants(BldKeyObj orgkey) throws ComoException
	{
		sqlAcc.compile("UPDATE bld SET bldbldkeyi = 0 WHERE bldbldkeyi = :1");
		sqlAcc.bind(0, orgkey.getBldkeyi());
		sqlAcc.execute();
	}
}
