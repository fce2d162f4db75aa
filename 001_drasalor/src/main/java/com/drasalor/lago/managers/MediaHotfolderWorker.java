package com.drasalor.lago.managers;

import com.drasalor.common.debug.Debug;
import com.drasalor.common.media.FormatDetector;
import com.drasalor.common.media.Native;
import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.common.tools.misc.ApplicationId;
import com.drasalor.common.tools.misc.Checksum;
import com.drasalor.common.tools.misc.FileTools;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.task.AccessSerializer;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.assetfile.AssetFileTools;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.lfc.media.AssetCopier;
import com.drasalor.lago.lfc.mediaassignment.MediaWorkgroupAssignmentTools;
import com.drasalor.lago.lfc.mediatype.MediaType;
import com.drasalor.lago.lfc.tools.DataSetHelper;
import com.drasalor.lago.lfc.workflow2.IWorkflow;
import com.drasalor.lago.lfc.workflow2.util.enums.DecStatusAction;
import com.drasalor.lago.lfc.workflow2.util.enums.IncStatusAction;
import com.drasalor.lago.model.datasets.AbpData;
import com.drasalor.lago.model.datasets.BidData;
import com.drasalor.lago.model.datasets.BidKeyObj;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.OhzData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.WobKeyObj;
import com.drasalor.lago.model.enums.HirAssignmentTypeEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.WorkflowObjType;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Class that is managed by the {@link MediaHotfolderMgr} MediaHotfolderMgr that handles the
 * direct checking and processing of the configured hotfolders.
 *
 */
public class MediaHotfolderWorker extends Thread
{
  private MediaHotfolderMgr mgr = null;      // hotfolder manager that controls this worker
  private int currentHF = 0;                 // index of the current hotfolder configuration
  private boolean stop = false;              // flag for stopping the working and related methods
  private WriteableFileFilter writeableFilter = null;
  private FolderFileFilter folderFilter = null;
  private WorkplanMgr wpMgr = null;                  // workplan manager, needed to search workplans
  private IWorkflow wfMgr = null;                    // workflow manager, needed to set status of asset after update
  private WorkflowObjectMgr wfObjMgr = null;
  private HirAssignmentMgr hirAsgnMgr = null;

  /**
   * Files that fail go into this subfolder of each hotfolder. Subfolder scanning skips it.
   */
  private static final String REJECTED = "Rejected";  // name of sub folder where unhandled files go to
  private static final int FORMAT_DETECT_BUF_LEN = 16;

  // members used for filtering elements on input
  private CatalogVariantMgr catVarMgr = null;
  private DAOMgr daoMgr = null;

  // tables for searching clusters from cluster blocks in file names
  private Hashtable<String, CltKeyObj> clusterLUT = new Hashtable<String, CltKeyObj>();
  /**
   * Maps a cluster block name to the cluster names it stands for.
   */
  private Hashtable<String, String[]> clusterBlockTranslator = new Hashtable<String, String[]>();

  // members for update of worker status in DB
  AssetServerProcessRegistrator processRegistrator = null;


  /**
   * Only regular, writable, visible files are taken. Write access is needed because each file is
   * renamed for the busy test and deleted after import.
   */
  private class WriteableFileFilter implements FileFilter
  {
    public boolean accept (File file)
    {
      return file.isFile() && file.canWrite() && !file.isHidden();
    }
  }

  private class FolderFileFilter implements FileFilter
  {
    public boolean accept (File file)
    {
      return file.isDirectory();
    }
  }


  /**
   * Every manager is bound to the media manager's session id. The cluster tables are built once
   * here, so later configuration changes do not reach a running worker.
   */
  public MediaHotfolderWorker (MediaHotfolderMgr mgr) throws ComoException
  {
    this.mgr = mgr;
    writeableFilter = new WriteableFileFilter();
    folderFilter = new FolderFileFilter();
    wpMgr = new WorkplanMgr(this.mgr.getMediaMgr().getSid());
    wfMgr = new StatelessWorkflowSyncMgr(this.mgr.getUser(), this.mgr.getMediaMgr().getSid());
    wfObjMgr = new WorkflowObjectMgr(this.mgr.getMediaMgr().getSid());
    catVarMgr = new CatalogVariantMgr(this.mgr.getMediaMgr().getSid());
    daoMgr = new DAOMgr(this.mgr.getMediaMgr().getSid());
    hirAsgnMgr = new HirAssignmentMgr(this.mgr.getMediaMgr().getSid());

    // build cluster lookup table
    CltKeyObj[] cltKeyArr = this.mgr.getMediaMgr().getRightsChecker().getAccessibleClusters();
    // With no accessible clusters both tables stay empty, so every cluster block found in a file
    // name is reported as unknown.
    if (cltKeyArr != null)
    {
      CltData[] cltDataArr = daoMgr.loadAll(cltKeyArr, CltData.class);
      // Cluster names are the lookup keys. If two clusters share a name, the one loaded later
      // wins.
      for (CltData data : cltDataArr) clusterLUT.put(data.getCltbezc(), data.createKeyObj());

      // initialize the table for translating cluster blocks from the naming pattern used for automatic
      // cluster distribution of assets to clusters

      CentralConfigMgr ccMgr = new CentralConfigMgr(this.mgr.getMediaMgr().getSid());
      CNFTag[] blocks = ccMgr.getTags("LAGO", "ClusterBlocks");
      for (CNFTag tag : blocks)
      {
        // The tag name is the block as written in file names, and its value is a comma-separated
        // cluster name list. For example, "A,B" gives {"A","B"}.
        String[] clusterNames = StringTools.stringToArray(tag.getValue(), ",");
        clusterBlockTranslator.put(tag.getName(), clusterNames);
      }
    }

    // create process registrator to be able to log the update events of this worker
    processRegistrator = new AssetServerProcessRegistrator(ApplicationId.ASSET_SERVER_HOTFOLDERS, this.mgr.getMediaMgr().getSid());

    setName("MediaHotfolderWorker");
  }


  private String getRes (String resName)
  {
    return MediaHotfolderRes.getString("MediaHotfolderWorker." + resName);
  }


  // extracts the clusters from the cluster blocks between the last two underscores of the file name

  private CltKeyObj[] scanClustersFromLidlFilename (String filename) throws ComoException
  {
    HashSet<CltKeyObj> set = new HashSet<CltKeyObj>();

    // Example: "pic_AB-CD_01.tif" gives the blocks "AB-CD". With one underscore or none, pos1 is
    // -1 and null is returned. Two adjacent underscores give an empty block text and an empty
    // array.
    int pos2 = filename.lastIndexOf('_');
    int pos1 = filename.lastIndexOf('_', pos2 - 1);

    if (pos2 != -1 && pos1 != -1)
    {
      String blocks = filename.substring(pos1 + 1, pos2);

      while (blocks.length() > 0)
      {
        boolean found = false;
        Enumeration<String> e = clusterBlockTranslator.keys();

        while (e.hasMoreElements())
        {
          String block = e.nextElement();

          // A block matches only when it is followed by the end of the text or by '-', so a block
          // "AB" does not match "ABC". Hashtable enumeration order is unspecified, so block names
          // that are '-'-separated prefixes of one another must not be relied on to match in a
          // given order.
          if (blocks.startsWith(block) && (blocks.length() == block.length() || blocks.charAt(block.length()) == '-'))
          {
            String[] clusterNames = clusterBlockTranslator.get(block);
            for (String clusterName : clusterNames)
            {
              CltKeyObj clusterKey = clusterLUT.get(clusterName);
              // One unresolvable cluster name rejects the whole file, even when other blocks
              // match.
              if (clusterKey == null)
                throw new ComoException("cluster block '" + block + "' contains cluster '" + clusterName + "' which is inaccessible or does not exist", ErrorType.INVALID_ARGUMENT);
              set.add(clusterKey);
            }
            found = true;
            blocks = blocks.substring(block.length());
            // Skips the separator so the next block is tested from the start, e.g. "AB-CD" leaves
            // "CD" after AB.
            if (blocks.startsWith("-")) blocks = blocks.substring(1);
            break;
          }
        }

        if (!found)
          throw new ComoException("file name '" + filename + "' contains unknown cluster block", ErrorType.INVALID_ARGUMENT);
      }

      // The set merges clusters named by more than one block.
      return set.toArray(new CltKeyObj[set.size()]);
    }

    return null;
  }




  private void processFolder (MediaHotfolder hf, File badFolder)
  {
    // first, update the process status just in case there are no files to import

    processRegistrator.update();

    // load files

    File[] files = hf.folder.listFiles(writeableFilter);

    // listFiles yields null when the folder is unreadable or is not a directory.
    if (files == null)
    {
      mgr.log(getRes("ERROR") + ", can't access hotfolder: " + hf.folder.getAbsolutePath());
      return;
    }

    // collect the file sizes at this point in time, so that it can be tested later
    // if the files are still being modified

    Hashtable<String, Long> fileSizes = new Hashtable<String, Long>();

    // The sizes are keyed by file name and taken before the pause. Only the Mac OS check reads
    // them.
    for (int i = 0; i < files.length; i++)
      fileSizes.put(files[i].getName(), files[i].length());

    // short sleep to wait for some possible modifications

    if (files.length > 0)
    {
      // Waits once per folder, not per file, so every listed file has had at least a second to
      // change size.
      try { sleep(1000); }
      catch (InterruptedException ie)
      {
        mgr.log(getRes("ERROR") + ", interrupted while waiting for possible file modifications");
      }
    }

    // determine media elements of catalog to which the assets must be coupled in case a component must be created
    // from them

    ProKeyObj[] allowedEleKeys = null;
    // A catalog key of 0 means no restriction. allowedEleKeys then stays null, and
    // createComponents takes that as "all elements allowed".
    if ((hf.printComponent || hf.internetComponent) && hf.catalogRestriction.getKatkeyi() != 0)
    {
      try
      {
        KavData[] kavDataArr = catVarMgr.getCatalogVariants(hf.catalogRestriction);
        KavKeyObj[] kavKeyArr = new KavKeyObj[kavDataArr.length];
        for (int kavIdx = 0; kavIdx < kavDataArr.length; kavIdx++)
          kavKeyArr[kavIdx] = kavDataArr[kavIdx].createKeyObj();
        FilterElementsMgr fiEleMgr = new FilterElementsMgr(mgr.getMediaMgr().getSid());
        allowedEleKeys = fiEleMgr.getEleKeys(hf.catalogRestriction, kavKeyArr, true, new SearchItemData[0], false, new SortItemData[0], false, false);
      }
      catch (ComoException ce)
      {
        mgr.log(getRes("ERROR") + ", can't determine elements of catalog for component creation");
        mgr.log(ce);
        // Returning here leaves every file in place for the next round.
        return;
      }
    }


    // import files that are now not being modified anymore if we have permission to access hotfolders
    // at the moment

    for (int i = 0; i < files.length && !stop; i++)
    {
      // update the process status to show the server has access to files

      processRegistrator.update();

      File file = files[i];

      // before each access to the file load the current value of the access serializer and
      // wait until the serializer says we have access again

      boolean bAccessAllowed = true;
      // Serializer and executor name are read again for every file. If either is null, access is
      // granted without serializing.
      AccessSerializer as = mgr.getAccessSerializer();
      String exName = mgr.getExecutorName();

      if (as != null && exName != null)
      {
        bAccessAllowed = false;

        try
        {
          // Spins until access is granted or a stop is requested. An exception leaves access
          // denied, so the file is skipped.
          while (!bAccessAllowed && !stop)
            bAccessAllowed = as.requestAccess(exName);
        }
        catch (ComoException ce)
        {
          mgr.log(getRes("ERROR") + " " + file.getAbsolutePath() + ", " + getRes("reason"));
          mgr.log(ce);
        }
      }

      // check if the file is still being modified -- on Mac OS check if the file size has changed since
      // the folder scan, on other systems check by renaming the file

      boolean bCanImport = true;

      if (!file.exists())
      {
        // the file may have been moved away meanwhile

        mgr.log(getRes("ERROR") + " file " + file.getAbsolutePath() + " disappeared -- skip it");
        bCanImport = false;
      }

      if (bCanImport)
      {
        // On Mac OS the file is opened for append without writing and synced. Any failure, or a
        // size different from the one before the pause, counts as still being written.
        if (System.getProperty("os.name").startsWith("Mac"))
        {
          File nowFile = new File(file.getParentFile(), file.getName());

          try (FileOutputStream fos = new FileOutputStream(nowFile, true))
          {
            // open file, don't modify it but check that it can be forced to disk -- if it can not be forced
            // to disk then it's being edited

            fos.getFD().sync();

            // now compare the file size now and at the beginning of the file check

            long sizeNow = nowFile.length();
            long sizeInitial = fileSizes.get(file.getName()).longValue();

            bCanImport = sizeInitial == sizeNow;
          }
          catch (Exception e)
          {
            mgr.log("file " + file.getAbsolutePath() + ", can't test if file is still being written to -- skip it");
            bCanImport = false;
          }
        }
        else
        {
          // The rename round trip fails while another process holds the file open on systems that
          // lock open files. The file ends up under its original name again.
          File renamed = new File(file.getAbsolutePath() + ".tmp");
          bCanImport = file.renameTo(renamed);
          bCanImport = bCanImport && renamed.renameTo(file);
        }

        if (!bCanImport)
          mgr.log("file " + file.getAbsolutePath() + " probably still being written to -- skip it");
      }

      // A file is handled only when it is stable, access was granted and no stop is pending.
      if (bCanImport && bAccessAllowed && !stop)
      {
        // debug output, because the loop may be long lasting ...
        mgr.log(file.getAbsolutePath() + ", " + file.length() + " bytes");
        // Shows the current file name. It is reset after the file is handled.
        mgr.changeState(file.getName());

        // Only the two import paths set this key. After a failure, a newly imported asset is
        // physically deleted, while updated assets are not rolled back.
        BldKeyObj keyOfImportedAsset = null;

        try
        {
          // determine image format through capturing first bytes and using them
          // for the detection -- no further reading should be done with the stream
          // otherwise the format detection will point to the wrong start position of
          // the further data

          try (FileInputStream fis = new FileInputStream(file))
          {
            // The format probe uses its own stream, which is closed before the import opens the
            // file, so the import reads from the start.
            byte[] buffer = new byte[FORMAT_DETECT_BUF_LEN];
            FormatDetector detector = new FormatDetector();
            detector.initialize(file.getName());
            while (!detector.hasSufficientBytes() && fis.read(buffer) > 0)
              detector.addBytes(buffer);
          }

          // Check if the nodes that are configured for import are still existing in the database.
          // If not, the configured import hierarchy refers to deleted asset hierarchy nodes.
          // The hierarchy node data may be stored in the lago2 cache, so evict it there
          // to assure that no deleted hierarchy node remains there

          Cache cache = ManagerCache.getInstance();

          // Nodes are evicted and reloaded for every file so a deleted node is noticed before
          // anything is imported. A null array skips the check.
          for (int nodeIdx = 0; hf.impHirNodes != null && nodeIdx < hf.impHirNodes.length; nodeIdx++)
          {
            cache.evict(hf.impHirNodes[nodeIdx]);
            DataSet dataSet = daoMgr.load(hf.impHirNodes[nodeIdx]);
            if (dataSet == null)
              throw new ComoException("hotfolder configuration contains deleted asset hierarchy node", ErrorType.INCONSISTENT_DATA);
          }

          // first perform a scan of the filename for IDs in various formats, search for files with same
          // name only after that, as filename IDs have a higher priority

          MediaMgr.IdScanResult scanResult = mgr.getMediaMgr().scanForIds(file.getName());
          // A plain ID in the file name wins over a file name match. A variant ID skips the update
          // path and leads to the variant import branch. A mediaKey of 0 means no ID was found.
          BldKeyObj[] updKeys = new BldKeyObj[0];
          if (scanResult.mediaKey != 0 && !scanResult.var)
            updKeys = new BldKeyObj[] { new BldKeyObj(scanResult.mediaKey) };
          else if (hf.updateByFilename)
          {
            updKeys = mgr.getMediaMgr().findFilename(file.getName());

            // search further for a previously imported asset with same file name if hotfolder settings
            // specify that the asset may only be updated in the selected image type, as the filesearch above
            // returns all similar named assets disregarding its types.
            // filter found values according to the selected image type

            if (hf.updateOnlyInSelectedMediatype)
            {
              BldData[] dataArr = mgr.getMediaMgr().getMedia(updKeys);
              ArrayList<BldKeyObj> inSelectedType = new ArrayList<BldKeyObj>();
              for (BldData bldData : dataArr)
              {
                if (bldData.getBldbtykeyi() == hf.impTypeKey.getBtykeyi())
                {
                  inSelectedType.add(bldData.createKeyObj());
                }
              }
              // If no found asset has the selected type, updKeys ends up empty and the file is
              // imported as a new asset in the branch further down.
              updKeys = inSelectedType.toArray(new BldKeyObj[inSelectedType.size()]);
            }
          }

          //get configuration and check if the clustervariant should be created in case of updates
          boolean hotfolderClusterUpdateSplitOnWrite = mgr.getMediaMgr().isHotfolderClusterUpdateSplitOnWrite();

          // Every matching asset is updated from the same file. A failure stops the remaining
          // updates and rejects the file, but the updates already done stay in place.
          if (updKeys.length > 0)
          {
            // First check that the workplan status for the update data exists

            if (hf.updWorkplanStatusKey.getStakeys() != 0)
            {
              // A status key of 0 means no status change after the update, so nothing needs to
              // exist.
              StaData staData = (StaData) daoMgr.load(hf.updWorkplanStatusKey);
              if (staData == null)
                throw new ComoException("Hotfolder update settings contain non-existing status", ErrorType.NO_LONGER_IN_DB);
            }

            //initialize the sqlAcc
            try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(mgr.getMediaMgr().getSid()))
            {
              for (int updIdx = 0; updIdx < updKeys.length; updIdx++)
              {
                BldKeyObj[] keys = { updKeys[updIdx] };
                // The asset data is loaded before the optional cluster variant step. So the
                // emptiness, type, workplan and lock checks below always use the original asset,
                // even when updKeys[updIdx] now points at a new variant.
                BldData[] dataArr = mgr.getMediaMgr().getMedia(keys);

                if (hotfolderClusterUpdateSplitOnWrite)
                {
                  //init the updateData and create a clustervariant if the conditions are fulfilled
                  MediaMgr.UpdateData updateData = mgr.getMediaMgr().createUpdateData();
                  updateData.file = file;
                  updateData.mediaKey = updKeys[updIdx];
                  updateData.user = mgr.getUser();

                  // The slot is overwritten with the returned key, so the rights check and the
                  // update below act on the variant whenever one was created.
                  updKeys[updIdx] = optionallyCreateClustervariant(hf, sqlAcc ,updateData);
                }
                else
                {
                  mgr.log(getRes("HotfolderClusterUpdateSplitOnWriteNotChecked"));
                }

                // now alter the found asset, fail if the asset was deleted meanwhile and for safety
                // check that the rights to update the asset are still there

                if (dataArr.length == 0)
                  throw new ComoException("no matching asset found", ErrorType.NO_LONGER_IN_DB);

                if (!mgr.getMediaMgr().getRightsChecker().mayEdit(updKeys[updIdx]))
                  throw new ComoException("not allowed to update asset due to workgroup mismatch", ErrorType.MEDIA_WORKGROUP_MISMATCH);

                // check for protected media types and if they may be used by the executor of this hotfolder afterwards
                MediaType mediaType = mgr.getMediaMgr().getMediaTypeMgr().getMediaType(new BtyKeyObj(dataArr[0].getBldbtykeyi()), false);
                // A nonzero protection flag on the media type needs the protected-type right.
                if (mediaType.getMediaTypeData().getBtyprts() != 0 && !mgr.getMediaMgr().getRightsChecker().mayUseProtectedImageType())
                  throw new ComoException("not allowed to update assets in protected media types", ErrorType.MEDIA_PROTECTED_TYPE);

                // if a workplan is specified for the update, search for it in the accessible workplans
                // of the selected media type

                if (hf.updWorkplanKey.getAbpkeyi() != 0)
                {
                  // A workplan key of 0 means none is configured. Otherwise it must be among the
                  // workplans reachable from the asset's media type and the accessible clusters.
                  CltKeyObj[] cltKeyArr = mgr.getMediaMgr().getRightsChecker().getAccessibleClusters();
                  KtyKeyObj[] ktyKeyArr = mgr.getMediaMgr().getMediaTypeMgr().getAssignedCatalogTypes(mediaType.getMediaTypeDataKey());
                  AbpData[] abpArr = wpMgr.getAllWorkplans(true, WorkflowObjType.DBOBJTYPE_BLD, false, ktyKeyArr, cltKeyArr);

                  boolean found = false;
                  for (int abpIdx = 0; !found && abpIdx < abpArr.length; abpIdx++)
                    found = abpArr[abpIdx].createKeyObj().equals(hf.updWorkplanKey);

                  if (!found) throw new ComoException("Asset type and workplan of the hotfolder update settings are incompatible", ErrorType.INCONSISTENT_DATA);
                }

                // check that the asset is not locked before trying to import into it
                if (dataArr[0].getBldspes() != 0) throw new ComoException("not allowed to update locked assets", ErrorType.MEDIA_LOCKED);

                // check that the media type matches the media type of the hotfolder and perform the update -- if it does not match
                // then log a hint message and do the update anyway
                if (hf.impTypeKey.getBtykeyi() != mediaType.getMediaTypeDataKey().getBtykeyi()) mgr.log(getRes("warnUpdateInOtherType"));

                //create update data and perform update
                MediaMgr.UpdateData uData = mgr.getMediaMgr().createUpdateData();
                uData.file = file;
                uData.mediaKey = updKeys[updIdx];
                uData.user = mgr.getUser();

                doUpdate(uData, hf, mediaType, sqlAcc);
              }
            }
          }
          else if (scanResult.var)
          {
            // first check that the workplan configured for the import is accessible from the selected media type

            CltKeyObj[] cltKeyArr = mgr.getMediaMgr().getRightsChecker().getAccessibleClusters();
            // The workplan is checked against the hotfolder's import type, while the protection
            // check uses the original asset's type.
            KtyKeyObj[] ktyKeyArr = mgr.getMediaMgr().getMediaTypeMgr().getAssignedCatalogTypes(hf.impTypeKey);
            AbpData[] abpArr = wpMgr.getAllWorkplans(true, WorkflowObjType.DBOBJTYPE_BLD, false, ktyKeyArr, cltKeyArr);

            boolean found = false;
            for (int abpIdx = 0; !found && abpIdx < abpArr.length; abpIdx++)
              found = abpArr[abpIdx].createKeyObj().equals(hf.impWorkplanKey);

            if (!found) throw new ComoException("Workplan and asset type of the hotfolder import settings are incompatible", ErrorType.INCONSISTENT_DATA);

            // check that the configured workplan state still exists

            StaData staData = (StaData) daoMgr.load(hf.impWorkplanStatusKey);
            if (staData == null)
              throw new ComoException("Hotfolder import settings contain non-existing status", ErrorType.NO_LONGER_IN_DB);

            // load the original asset to determine its media type

            BldKeyObj[] keys = { new BldKeyObj(scanResult.mediaKey) };
            // An ID for an asset that no longer exists leaves the array empty. The index access
            // below then fails, and the file is rejected.
            BldData[] dataArr = mgr.getMediaMgr().getMedia(keys);

            // check for protected media types and if they may be used by the executor of this hotfolder

            MediaType mediaType = mgr.getMediaMgr().getMediaTypeMgr().getMediaType(new BtyKeyObj(dataArr[0].getBldbtykeyi()), false);
            if (mediaType.getMediaTypeData().getBtyprts() != 0 && !mgr.getMediaMgr().getRightsChecker().mayUseProtectedImageType())
              throw new ComoException("not allowed to import assets into protected asset types", ErrorType.MEDIA_PROTECTED_TYPE);

            MediaMgr.ImportData iData = mgr.getMediaMgr().createImportData();
            iData.file = file;
            iData.user = mgr.getUser();
            // A variant import takes only the file and user from the settings. Fields, flags and
            // clusters configured for normal imports are not applied.
            keyOfImportedAsset = doImportAsVariant(iData, new BldKeyObj(scanResult.mediaKey), hf, allowedEleKeys, scanResult.eleKeys);
          }
          else
          {
            // first check that the workplan configured for the import is accessible from the selected media type

            CltKeyObj[] cltKeyArr = mgr.getMediaMgr().getRightsChecker().getAccessibleClusters();
            KtyKeyObj[] ktyKeyArr = mgr.getMediaMgr().getMediaTypeMgr().getAssignedCatalogTypes(hf.impTypeKey);
            AbpData[] abpArr = wpMgr.getAllWorkplans(true, WorkflowObjType.DBOBJTYPE_BLD, false, ktyKeyArr, cltKeyArr);

            boolean found = false;
            for (int abpIdx = 0; !found && abpIdx < abpArr.length; abpIdx++)
              found = abpArr[abpIdx].createKeyObj().equals(hf.impWorkplanKey);

            if (!found) throw new ComoException("Workplan and asset type of the hotfolder import settings are incompatible", ErrorType.INCONSISTENT_DATA);

            // check that the configured workplan state still exists

            StaData staData = (StaData) daoMgr.load(hf.impWorkplanStatusKey);
            if (staData == null)
              throw new ComoException("Hotfolder import settings contain non-existing status", ErrorType.NO_LONGER_IN_DB);

            // check for protected media types and if they may be used by the executor of this hotfolder

            MediaType mediaType = mgr.getMediaMgr().getMediaTypeMgr().getMediaType(hf.impTypeKey, true);
            if (mediaType.getMediaTypeData().getBtyprts() != 0 && !mgr.getMediaMgr().getRightsChecker().mayUseProtectedImageType())
              throw new ComoException("not allowed to import into protected asset types", ErrorType.MEDIA_PROTECTED_TYPE);

            // do the actual import

            MediaMgr.ImportData iData = mgr.getMediaMgr().createImportData();
            iData.file = file;
            iData.typeKey = hf.impTypeKey;
            iData.layoutFlag = hf.impLayout;
            iData.tempFlag = hf.impTemporary;
            iData.colorCorFlag = hf.impColorCorrected;
            iData.hiddenFlag = hf.impHidden;
            iData.notValid = hf.impDoNotUse;
            iData.user = mgr.getUser();

            // Hotfolder field slots 0..9 map to media type fields 17..26. Example: impFields[0] is
            // checked against field 17 and stored as iData.field1.
            final int[] fieldIdx = new int[] { 17, 18, 19, 20, 21, 22, 23, 24, 25, 26 };

            // normalize date / date time fields

            for (int field = 0; field < 10; field++)
            {
              String val = hf.impFields[field];

              // Empty values are passed through unchanged. hf.impFields entries must not be null,
              // because their length is read.
              if (val.length() > 0)
              {
                if (mediaType == null || mediaType.getField(fieldIdx[field]) == null || mediaType.getField(fieldIdx[field]) == null)
                  System.out.println();

                FieldTypesEnum fieldType = mediaType.getField(fieldIdx[field]).getType();
                // Values are parsed in the locale format and stored as locale-independent strings,
                // so the stored text does not depend on the server locale.
                if (fieldType.equals(FieldTypesEnum.FIELDTYPE_DATE))
                {
                  Date date = CMDate.getInstance().stringToDate(val);
                  val = CMDate.dateToLocaleIndependentString(date);
                }

                if (fieldType.equals(FieldTypesEnum.FIELDTYPE_DATETIME))
                {
                  Date date = CMDate.getInstance().stringToDatetime(val);
                  val = CMDate.datetimeToLocaleIndependentString(date);
                }
              }

              switch (field)
              {
                case 0:  iData.field1 = val; break;
                case 1:  iData.field2 = val; break;
                case 2:  iData.field3 = val; break;
                case 3:  iData.field4 = val; break;
                case 4:  iData.field5 = val; break;
                case 5:  iData.field6 = val; break;
                case 6:  iData.field7 = val; break;
                case 7:  iData.field8 = val; break;
                case 8:  iData.field9 = val; break;
                case 9: iData.field10 = val; break;
              }
            }

            //if the impWorkgroupsForVisibility is not null set the variable in iData
            if(hf.impWorkgroupsForVisibility != null){
              iData.workgroupsForVisibility = hf.impWorkgroupsForVisibility;
            }

            //if the impWorkgroupsForEditability is not null set the variable in iData
            if(hf.impWorkgroupsForEditability != null){
              iData.workgroupsForEditability = hf.impWorkgroupsForEditability;
            }

            // if the import is configured to import assets with cluster naming blocks into the clusters denoted
            // by those blocks, then take the cluster blocks as import cluster definitions, otherwise use
            // any cluster data that is configured within hotfolder settings which will explicitly force
            // the asset to belong to given clusters

            if (hf.impClustersFromFilename)
              iData.clusters = scanClustersFromLidlFilename(iData.file.getName());
            else if (hf.clusters != null)
              iData.clusters = hf.clusters;

            keyOfImportedAsset = doImport(iData, hf, allowedEleKeys, scanResult.eleKeys);
          }

          // The file is deleted only after everything succeeded. If deletion fails, the file still
          // goes to the rejected folder, and a freshly imported asset is removed again.
          if (!file.delete())
            throw new ComoException("can't delete file " + file.getAbsolutePath(), ErrorType.IO_EXCEPTION);
        }
        catch (Exception e)
        {
          mgr.log(getRes("ERROR") + " " + file.getAbsolutePath() + ", " + getRes("reason"));
          mgr.log(e);
          // The file is moved before the asset cleanup, so it leaves the hotfolder even when the
          // cleanup fails.
          mgr.moveToBad(file, badFolder);

          if (keyOfImportedAsset != null)
          {
            try
            {
              mgr.log("try to remove incompletely imported asset ...");
              mgr.getMediaMgr().deleteMediumPhysically(keyOfImportedAsset);
              mgr.log("... asset removed");
            }
            catch (ComoException ce)
            {
              mgr.log(getRes("ERROR") + " can't remove incompletely imported asset " + keyOfImportedAsset.getBldkeyi() + ", " + getRes("reason"));
              mgr.log(ce);
            }
          }
        }

        // again some debug output, because the loop may be long lasting
        mgr.log("");
        mgr.changeState("");
      }

      // before next access to file end access and move to next file

      if (as != null && exName != null && bAccessAllowed)
        as.endAccess(exName);
    }

    // when requested, scan any existing subfolders of that hotfolder and try to process them as well

    if (hf.scanSubfolder)
    {
      // Subfolders are processed recursively with the same top-level rejected folder, so failures
      // from any depth land there.
      File[] folders = hf.folder.listFiles(folderFilter);

      if (folders == null)
        mgr.log(getRes("ERROR") + " can't determine sub folders of hotfolder " + hf.folder.getAbsolutePath());
      else
      {
        for (int i = 0; i < folders.length && !stop; i++)
        {
          // The rejected folder is skipped so rejected files are not imported again.
          if (!(badFolder.equals(folders[i])))
          {
            // A copy is used so the configured hotfolder keeps its own folder.
            MediaHotfolder copyOnTheFly = hf.createCopy();
            copyOnTheFly.folder = folders[i];
            processFolder(copyOnTheFly, badFolder);
          }
        }
      }
    }
  }

  /**
   * Decides whether the file updates the asset itself or a new cluster variant of it, and returns
   * the key to update. With no clusters configured at the hotfolder the original is updated. If
   * the asset has no clusters, a variant is always made. Otherwise a variant is made unless the
   * configured clusters include every cluster of the asset. Example: hotfolder {A,B} and asset {A}
   * updates the original; asset {A,C} gets a variant assigned {A,B}. hf.clusters must not be null,
   * because its length is read first.
   */
  private BldKeyObj optionallyCreateClustervariant(MediaHotfolder hf, SQLAccess sqlAcc, MediaMgr.UpdateData updateData) throws ComoException
  {
    // create a cluster variant of the asset unless no clusters are configured at the hotfolder or
    // all clusters of the asset are among the configured ones -- returns the key of the asset to update

    BldKeyObj[] keyObjArr = { updateData.mediaKey};
    BldData[] dataArr = mgr.getMediaMgr().getMedia(keyObjArr);
    BldData orgData = dataArr[0];
    // The clone only supplies the type key for the copy. When a variant is made, it is replaced by
    // the copy's data.
    BldData resultBldData = orgData.clone();

    MediaWorkgroupAssignmentTools mwTools = new MediaWorkgroupAssignmentTools(sqlAcc);

    // Check if the asset has already clusters assigned to him
    CltKeyObj[] assetClusters = mwTools.getMediaClusterAssignments(updateData.mediaKey);
    Set <CltKeyObj> importDataSet = null;
    Set <CltKeyObj> assetClustersSet = null;
    boolean upd = false;
    if (hf.clusters.length == 0)
    {
      // no clusters are configured at the hotfolderconfiguration ==> continue with workflow part
      upd = true;
    }
    else if (assetClusters.length == 0)
    {
      // no clusters are configured at the asset ==> create clustervariant
      upd = false;
    }
    else
    {
      //convert the configured and the asset clusters to sets
      importDataSet = Arrays.stream(hf.clusters).collect(Collectors.toSet());
      assetClustersSet = Arrays.stream(assetClusters).collect(Collectors.toSet());
      upd =  importDataSet.containsAll(assetClustersSet);
    }

    if (!upd)
    {
      // create clustervariant by copying the asset
      AssetCopier assetCopier = new AssetCopier(sqlAcc, mgr.getMediaMgr().getFileMgr().getClient());

      resultBldData = assetCopier.copy(updateData.mediaKey, true, true, true, true, false, true, new BtyKeyObj(resultBldData.getBldbtykeyi()));
      updateData.mediaKey = resultBldData.createKeyObj();
      MediaWorkgroupAssignmentTools mwaTools = new MediaWorkgroupAssignmentTools(sqlAcc);
      // The variant gets exactly the configured clusters.
      mwaTools.setMediaClusterAssignments(hf.clusters, updateData.mediaKey);

      // reduce the cluster assignments by the configured clusters, unless the original asset
      // has only one cluster
      assetClustersSet = Arrays.stream(assetClusters).collect(Collectors.toSet());
      final List<CltKeyObj> clustersToRemove = Arrays.asList(hf.clusters);

      // The configured clusters are removed from the original only when it has more than one
      // cluster, so it never loses its last assignment. Example: asset {A,C} with hotfolder {A,B}
      // keeps {C}, while asset {C} with hotfolder {A} keeps {C} unchanged.
      if(assetClustersSet.size() > 1) {
        mwaTools.reduceMediaClusterAssignments(keyObjArr[0], clustersToRemove);
      }
      else
      {
        //it is not allowed to remove the last cluster assignment
        mgr.log(getRes("canNotReduceMediaClusterAssignments"));
      }

      mgr.log(getRes("newClusterVariantIsGenerated"));

      return updateData.mediaKey;
    }
    else
    {
      mgr.log(getRes("newClusterVariantIsNotGenerated"));
      return updateData.mediaKey;
    }
  }


  // when component creation from assets is enabled, then create components for the asset and also
  // print and/or web components when this has been setup in the hotfolder settings

  private void createComponents (BldKeyObj bldKey, MediaHotfolder hf, ProKeyObj[] allowedEleKeys, int[] eleKeys) throws ComoException
  {
    boolean isBriefing;

    // Nothing is created unless print or internet components are enabled and the file name gave
    // element keys.
    if ((hf.printComponent || hf.internetComponent) && eleKeys != null && eleKeys.length > 0)
    {
      isBriefing = false;

      for (int ele = 0; ele < eleKeys.length; ele++)
      {
        // only create components for elements that the executor is allowed to edit --
        // in case where no restricting catalog is specified, all of the found element are allowed

        boolean create = allowedEleKeys == null;

        // A null allowedEleKeys allows every element. Otherwise the element must be in the list.
        for (int testIdx = 0; !create && testIdx < allowedEleKeys.length; testIdx++)
          create = allowedEleKeys[testIdx].getProkeyi() == eleKeys[ele];

        if (create)
        {
          ComponentMgr compMgr = mgr.getMediaMgr().getComponentMgr();
          KomKeyObj[] komKeys = compMgr.addPicComponent(eleKeys[ele], bldKey.getBldkeyi(), hf.templateName, hf.categoryName, !hf.localComponent, hf.printComponent, hf.internetComponent, isBriefing);

          // Set the component status to the selected one, if some subcomponents were created

          KomData[] komDataArr = daoMgr.loadAll(komKeys, KomData.class);

          // The old and new data are passed as pairs, with only the status changed in each clone.
          KomData[] komDataUpd = new KomData[komDataArr.length];

          for (int compIdx = 0; compIdx < komDataArr.length; compIdx++)
          {
            komDataUpd[compIdx] = komDataArr[compIdx].clone();
            komDataUpd[compIdx].setKomrfgs(hf.componentStatus.value);
          }

          compMgr.updateComponents(komDataArr, komDataUpd);
        }
      }
    }
  }


  // performs the import of an asset and returns its key on success

  private BldKeyObj doImport (MediaMgr.ImportData iData, MediaHotfolder hf, ProKeyObj[] allowedEleKeys, int[] eleKeys) throws ComoException
  {
    // import the asset

    BldKeyObj newBldKey = null;

    try
    {
      newBldKey = mgr.getMediaMgr().importMedium(iData);
    }
    catch (ComoException ce)
    {
      // when we get a plugin error while reading the file and running on Mac OS, then copy the file
      // to the local temp directory and try to do the import again

      String readErrMsg = Native.getPluginErrorMessage(103, "dummy", "dummy");
      // Only the message text before "(" is matched, since the rest depends on the arguments. The
      // message must contain "(", otherwise substring throws.
      readErrMsg = readErrMsg.substring(0, readErrMsg.indexOf("("));
      boolean readErr = System.getProperty("os.name").startsWith("Mac") &&
                        ErrorType.NATIVE_METHOD_ERROR == ce.getErrorType() &&
                        ce.getMessage().indexOf(readErrMsg) > -1;

      // second case: file can be read, but file can't be processed

      String procErrMsg = Native.getPluginErrorMessage(104, "dummy", "dummy");
      procErrMsg = procErrMsg.substring(0, procErrMsg.indexOf("("));
      boolean procErr = System.getProperty("os.name").startsWith("Mac") &&
                        ErrorType.NATIVE_METHOD_ERROR == ce.getErrorType() &&
                        ce.getMessage().indexOf(procErrMsg) > -1;

      if (readErr || procErr)
      {
        if (readErr)
          mgr.log("Photoshop couldn't read the file, copy it to local file and try again");
        else
          mgr.log("Photoshop couldn't process the file, copy it to local file and try again");

        // The retry reads a copy in the JVM temp directory that keeps the original file name.
        File toFile = new File(System.getProperty("java.io.tmpdir"), iData.file.getName());

        try
        {
          mgr.log("copy " + iData.file.getAbsolutePath() + " to " + toFile.getAbsolutePath());
          FileTools.copy(iData.file, toFile, false, true);
          mgr.log("copy successful, retry import");
          File originalFile = iData.file;
          iData.file = toFile;
          newBldKey = mgr.getMediaMgr().importMedium(iData);
          iData.file = originalFile;
        }
        catch (IOException ioe)
        {
          throw new ComoException("I/O Exception while copying file to local disk", ErrorType.IO_EXCEPTION);
        }
        finally
        {
          mgr.log("try to delete local file " + toFile.getAbsolutePath());
          // The temp copy is removed whether the retry succeeded or failed.
          if (toFile.delete())
            mgr.log("successfully deleted");
          else
            mgr.log("deletion failed");
        }
      }
      else throw ce;
    }

    // Logs the key followed by its checksum.
    mgr.log(getRes("imported") + " (" + newBldKey.getBldkeyi() + Checksum.calcChecksum(newBldKey.getBldkeyi()) + ")");

    // set the workflow status of the image to the workflow state denoted by the imports settings

    wfMgr.initWorkflow(new BldKeyObj[] { newBldKey }, LagoDbObjType.DBOBJTYPE_BLD, hf.impWorkplanStatusKey, null, null);

    // add the newly imported assets to all selected hierarchy branches

    for (int nodeIdx = 0; hf.impHirNodes != null && nodeIdx < hf.impHirNodes.length; nodeIdx++)
    {
      OhzData ohz = new OhzData();
      ohz.setOhzhirkeyi((hf.impHirNodes[nodeIdx]).getHirkeyi());
      // Variant key 0 is passed for every hierarchy assignment made here.
      ohz.setOhzvarkeyi(0);
      ohz.setOhzobjkeyi(newBldKey.getBldkeyi());
      ohz.setOhztyps(HirAssignmentTypeEnum.ASSIGNMENT_MEDIA_HIERARCHY.value);
      hirAsgnMgr.addAssignment(ohz, true);
    }

    // when component creation from assets is enabled, then create components for the asset if media elements
    // are configured and at least one type of printing or web image has also been configured

    createComponents(newBldKey, hf, allowedEleKeys, eleKeys);

    return newBldKey;
  }

  // performs the import of an asset as variant and returns its key on success

  private BldKeyObj doImportAsVariant (MediaMgr.ImportData iData, BldKeyObj orgKey, MediaHotfolder hf, ProKeyObj[] allowedEleKeys, int[] eleKeys) throws ComoException
  {
    // import variant of the asset

    BldKeyObj newBldKey = null;

    try
    {
      newBldKey = mgr.getMediaMgr().importMediumAsVariant(iData, orgKey);
    }
    catch (ComoException ce)
    {
      // when we get a plugin error while reading the file and running on Mac OS, then copy the file
      // to the local temp directory and try to do the import again

      String readErrMsg = Native.getPluginErrorMessage(103, "dummy", "dummy");
      readErrMsg = readErrMsg.substring(0, readErrMsg.indexOf("("));
      boolean readErr = System.getProperty("os.name").startsWith("Mac") &&
                        ErrorType.NATIVE_METHOD_ERROR == ce.getErrorType() &&
                        ce.getMessage().indexOf(readErrMsg) > -1;

      // second case: file can be read, but file can't be processed

      String procErrMsg = Native.getPluginErrorMessage(104, "dummy", "dummy");
      procErrMsg = procErrMsg.substring(0, procErrMsg.indexOf("("));
      boolean procErr = System.getProperty("os.name").startsWith("Mac") &&
                        ErrorType.NATIVE_METHOD_ERROR == ce.getErrorType() &&
                        ce.getMessage().indexOf(procErrMsg) > -1;

      if (readErr || procErr)
      {
        if (readErr)
          mgr.log("Photoshop couldn't read the file, copy it to local file and try again");
        else
          mgr.log("Photoshop couldn't process the file, copy it to local file and try again");

        File toFile = new File(System.getProperty("java.io.tmpdir"), iData.file.getName());

        try
        {
          mgr.log("copy " + iData.file.getAbsolutePath() + " to " + toFile.getAbsolutePath());
          FileTools.copy(iData.file, toFile, false, true);
          mgr.log("copy successful, retry import");
          File originalFile = iData.file;
          iData.file = toFile;
          newBldKey = mgr.getMediaMgr().importMediumAsVariant(iData, orgKey);
          iData.file = originalFile;
        }
        catch (IOException ioe)
        {
          throw new ComoException("I/O Exception while copying file to local disk", ErrorType.IO_EXCEPTION);
        }
        finally
        {
          mgr.log("try to delete local file " + toFile.getAbsolutePath());
          if (toFile.delete())
            mgr.log("successfully deleted");
          else
            mgr.log("deletion failed");
        }
      }
      else throw ce;
    }

    mgr.log(getRes("imported") + " (" + newBldKey.getBldkeyi() + Checksum.calcChecksum(newBldKey.getBldkeyi()) + ", " + getRes("asVariantOf") + " " + orgKey.getBldkeyi() + Checksum.calcChecksum(orgKey.getBldkeyi()) + ")");

    // set the workflow status of the image to the workflow state denoted by the imports settings

    wfMgr.initWorkflow(new BldKeyObj[] { newBldKey }, LagoDbObjType.DBOBJTYPE_BLD, hf.impWorkplanStatusKey, null, null);

    //write the workgroups for visibility into the database
    if (hf.impWorkgroupsForVisibility != null)
    {
      // The workgroup assignments are written after the import through a separate statement.
      try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(mgr.getMediaMgr().getSid()))
      {
        MediaWorkgroupAssignmentTools tools = new MediaWorkgroupAssignmentTools(sqlAcc);
        tools.setMediaWorkgroupAssignmentsForVisibility(hf.impWorkgroupsForVisibility, newBldKey);
      }
    }

    //write the workgroups for editability into the database
    if (hf.impWorkgroupsForEditability != null)
    {
      try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(mgr.getMediaMgr().getSid()))
      {
        MediaWorkgroupAssignmentTools tools = new MediaWorkgroupAssignmentTools(sqlAcc);
        tools.setMediaWorkgroupAssignmentsForEditibility(hf.impWorkgroupsForEditability, newBldKey);
      }
    }

    // add the newly imported assets to all selected hierarchy branches

    for (int nodeIdx = 0; hf.impHirNodes != null && nodeIdx < hf.impHirNodes.length; nodeIdx++)
    {
      OhzData ohz = new OhzData();
      ohz.setOhzhirkeyi((hf.impHirNodes[nodeIdx]).getHirkeyi());
      ohz.setOhzvarkeyi(0);
      ohz.setOhzobjkeyi(newBldKey.getBldkeyi());
      ohz.setOhztyps(HirAssignmentTypeEnum.ASSIGNMENT_MEDIA_HIERARCHY.value);
      hirAsgnMgr.addAssignment(ohz, true);
    }

    // when component creation from assets is enabled, then create components for the asset if media elements
    // are configured and at least one type of printing or web image has also been configured

    createComponents(newBldKey, hf, allowedEleKeys, eleKeys);

    return newBldKey;
  }

  // performs the update of an asset

  private void doUpdate (MediaMgr.UpdateData uData, MediaHotfolder hf, MediaType mediaType, SQLAccess sqlAcc) throws ComoException
  {
    // In case the plugin can't read or can't process the file on Mac OS, do a local
    // copy and try the update one more time.

    try
    {
      mgr.getMediaMgr().updateMedium(uData);
    }
    catch (ComoException ce)
    {
      // Same Mac OS retry as for imports: only read or process errors of the plugin trigger one
      // retry from a local copy.
      String readErrMsg = Native.getPluginErrorMessage(103, "dummy", "dummy");
      readErrMsg = readErrMsg.substring(0, readErrMsg.indexOf("("));
      boolean readErr = System.getProperty("os.name").startsWith("Mac") &&
                        ErrorType.NATIVE_METHOD_ERROR == ce.getErrorType() &&
                        ce.getMessage().indexOf(readErrMsg) > -1;

      // second case: file can be read, but file can't be processed

      String procErrMsg = Native.getPluginErrorMessage(104, "dummy", "dummy");
      procErrMsg = procErrMsg.substring(0, procErrMsg.indexOf("("));
      boolean procErr = System.getProperty("os.name").startsWith("Mac") &&
                        ErrorType.NATIVE_METHOD_ERROR == ce.getErrorType() &&
                        ce.getMessage().indexOf(procErrMsg) > -1;

      if (readErr || procErr)
      {
        if (readErr)
          mgr.log("Photoshop couldn't read the file, copy it to local file and try again");
        else
          mgr.log("Photoshop couldn't process the file, copy it to local file and try again");

        File toFile = new File(System.getProperty("java.io.tmpdir"), uData.file.getName());

        try
        {
          mgr.log("copy " + uData.file.getAbsolutePath() + " to " + toFile.getAbsolutePath());
          FileTools.copy(uData.file, toFile, false, true);
          mgr.log("copy successful, retry update");
          File originalFile = uData.file;
          uData.file = toFile;
          mgr.getMediaMgr().updateMedium(uData);
          uData.file = originalFile;
        }
        catch (IOException ioe)
        {
          throw new ComoException("I/O Exception while copying file to local disk", ErrorType.IO_EXCEPTION);
        }
        finally
        {
          mgr.log("try to delete local file " + toFile.getAbsolutePath());
          if (toFile.delete())
            mgr.log("successfully deleted");
          else
            mgr.log("deletion failed");
        }
      }
      else throw ce;
    }

    // optionally update general asset data and asset field data

    BldKeyObj[] keys2 = { uData.mediaKey };
    // The asset is reloaded after updateMedium so the flag and field changes apply to the current
    // data.
    BldData[] dataArr = mgr.getMediaMgr().getMedia(keys2);
    BldData data = dataArr[0].clone();
    boolean bidChanged = false;
    AssetFileTools afTools = new AssetFileTools(sqlAcc);
    // The color-corrected flag belongs to the asset file record, not the asset, so it is written
    // separately and only when it was set.
    BidData bidData = afTools.get(new BidKeyObj(dataArr[0].getBldbidkeyi()));

    // A null Boolean leaves the flag unchanged, true stores 1 and false stores 0.
    if (hf.updLayout != null)         data.setBldflas((short) (hf.updLayout.booleanValue() ? 1 : 0));
    if (hf.updTemporary != null)      data.setBldtmps((short) (hf.updTemporary.booleanValue() ? 1 : 0));
    if (hf.updColorCorrected != null)
    {
      bidData.setBidcors((short) (hf.updColorCorrected.booleanValue() ? 1 : 0));
      bidChanged = true;
    }
    if (hf.updLogicallyDeleted != null) data.setBlddels((short) (hf.updLogicallyDeleted.booleanValue() ? 1 : 0));
    if (hf.updDoNotUse != null) data.setBldnvls((short) (hf.updDoNotUse.booleanValue() ? 1 : 0));

    int[] fieldIdx = new int[] { 17, 18, 19, 20, 21, 22, 23, 24, 25, 26 };
    for (int field = 0; field < 10; field++)
    {
      // A null field is cleared to "", an empty string leaves the stored value untouched, and any
      // other value is normalized when the field is a date or date-time.
      if(hf.updFields[field]== null)
      {
        data.setStringField(fieldIdx[field], "");
      }
      else if (hf.updFields[field].length() > 0)
      {
        String val = hf.updFields[field];
        FieldTypesEnum fieldType = mediaType.getField(fieldIdx[field]).getType();
        if (fieldType.equals(FieldTypesEnum.FIELDTYPE_DATE))
        {
          Date date = CMDate.getInstance().stringToDate(val);
          val = CMDate.dateToLocaleIndependentString(date);
        }

        if (fieldType.equals(FieldTypesEnum.FIELDTYPE_DATETIME))
        {
          Date date = CMDate.getInstance().stringToDatetime(val);
          val = CMDate.datetimeToLocaleIndependentString(date);
        }
        data.setStringField(fieldIdx[field], val);
      }
    }

    mgr.getMediaMgr().updateMedia(data);

    if (bidChanged) afTools.update(bidData);

    mgr.log(getRes("updated") + " (" + uData.mediaKey.getBldkeyi() + Checksum.calcChecksum(uData.mediaKey.getBldkeyi()) + ")");

    // if a workplan state has been configured to be set after update, then set the asset status to that state,
    // initiating the workflow if the asset has none yet

    if (hf.updWorkplanStatusKey.getStakeys() != 0)
    {
      BldKeyObj[] bldKeyArr = new BldKeyObj[] { data.createKeyObj() };
      WobData[] wobDataArr = wfObjMgr.getImageWorkflow(bldKeyArr);

      // An asset without a workflow object gets its workflow started at the status. Otherwise only
      // its status is moved.
      if (wobDataArr.length == 0)
        wfMgr.initWorkflow(bldKeyArr, LagoDbObjType.DBOBJTYPE_BLD, hf.updWorkplanStatusKey, null, null);
      else
      {
        // mark skipped jobs as done when moving to a higher state,
        // remove skipped jobs when moving to a lower state

        wfMgr.setStatus(DataSetHelper.getPrimaryKeyArr(wobDataArr, WobKeyObj.class), hf.updWorkplanStatusKey, IncStatusAction.SetSkippedJobsDone, DecStatusAction.RemoveSkippedJobs);
      }
    }
  }


  public void run()
  {
    // register the worker process

    processRegistrator.register();

    // main loop that requests accesses on hotfolders from the hotfolder manager
    // and imports the ready assets from the hotfolders

    while (!stop)
    {
      // get currently needed hotfolder, it may be null

      MediaHotfolder hf = mgr.getHotfolder(currentHF);
      if (hf != null)
      {
        // Each hotfolder keeps its own rejected folder. If it cannot be created, the hotfolder is
        // skipped this round.
        File rejected = new File(hf.folder, REJECTED);
        if (!rejected.exists() || (!rejected.isDirectory()))
          if (!rejected.mkdirs()) mgr.log(getRes("ERROR") + ", can't create folder " + rejected.getAbsolutePath());

        if (rejected.exists() && rejected.isDirectory())
          processFolder(hf, rejected);
      }

      // on to the next hotfolder, if this was the last hotfolder to load, pause
      // processing until time to check again has come

      currentHF++;

      // After the last hotfolder the index wraps to 0. Comparing with >= also handles a hotfolder
      // count that shrank meanwhile.
      if (currentHF >= mgr.getHotfolderCount())
      {
        currentHF = 0;

        try
        {
          // The pause runs in one-second steps, so a stop is noticed within a second. For example,
          // an interval of 60 gives 60 sleeps with a countdown.
          int counter = mgr.getPauseInterval();

          while (counter > 0 && !stop)
          {
            mgr.changeState(getRes("PAUSE") + " ... " + counter);
            sleep(1000);
            counter--;
          }
        }
        catch (InterruptedException ie)
        {
          // An interrupt only ends the pause early. The loop goes on unless a stop was requested.
          Debug.println("Sleeping MediaHotfolderWorker thread has been interrupted", "APPLICATION", 1);
          Debug.print(ie, "APPLICATION", 1);
        }
      }
    }

    // tell mgr that we're done with work

    mgr.done();

    // unregister the worker process

    processRegistrator.unregister();
  }


  // request for stopping the whole thread

  public void stopWorking()
  {
    // Loops check this flag between files and folders, so the file being handled is finished
    // first.
    stop = true;
  }
}
