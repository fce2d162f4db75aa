package com.drasalor.lago.managers;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.generictag.ArtBozFromGozCreator;
import com.drasalor.lago.lfc.generictag.GenericTagAssignmentRemover;
import com.drasalor.lago.lfc.generictag.GenericTagLoader;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.mediaassignment.MediaAssignmentCreator;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.GtaData;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class MediaMgr implements IMgr {

 

  private String createGenericTagsForAssetName = "";
  private final String sid;



  /**
   * @param bldKey
   * @param assetName
   * @throws ComoException
   */
  public void assignToGenericTagsForAssetName(BldKeyObj bldKey, String assetName) throws ComoException {
    // With the setting null or empty the method does nothing.
    if (createGenericTagsForAssetName != null && !createGenericTagsForAssetName.isEmpty()) {
      try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
        String[] tagNames = StringTools.stringToArray(createGenericTagsForAssetName, ",");
        // Trim so a list written as "a, b" still matches the stored tag names.
        for (int i = 0; i < tagNames.length; i++) {
          tagNames[i] = tagNames[i].trim();
        }
        List<String> tagNameList = Arrays.asList(tagNames);
        GenericTagLoader genTagLoader = new GenericTagLoader(sqlAcc);
        GtaData[] gtaDataArr = genTagLoader.getFor(new BldKeyObj[] {bldKey});
        GenericTagAssignmentRemover remover = new GenericTagAssignmentRemover(sqlAcc);
        // Drop the asset's current assignments for the listed tags only, so the new asset name
        // replaces them rather than adding to them. Other tags stay.
        for (int i = 0; i < gtaDataArr.length; i++) {
          if (tagNameList.contains(gtaDataArr[i].getGtatagc())) {
            remover.remove(gtaDataArr[i].createKeyObj() , bldKey);
          }
        }
        // Every listed tag gets the single value assetName. A tag named twice collapses to one map
        // entry.
        HashMap<String, String[]> properties = new HashMap<>();
        for (int i = 0; i < tagNames.length; i++) {
          properties.put(tagNames[i], new String[] {assetName});
        }
        assignToGenericTags(bldKey.getBldkeyi(), properties);
      
      }
    }

  }

  /**
   * @param aBozAssetObject
   * @throws ComoException
   */
  public void createBozForGoz(BldKeyObj aBozAssetObject) throws ComoException {
    try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
      ArtBozFromGozCreator creator = new ArtBozFromGozCreator(sqlAcc);
      creator.createBozForGoz(aBozAssetObject);
    }
  }

  private void assignAssetsByElementKey(BldKeyObj[] bozAssetObjs, int[] persKeys) throws ComoException {
    try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) {
      MediaAssignmentCreator creator = new MediaAssignmentCreator(sqlAcc);
      creator.enforceElementAssignmentsCreation();
      for (int i = 0; i < bozAssetObjs.length; i++) {
        // A new IntArray is filled for each asset, so every call gets the same element keys in its
        // own array.
        IntArray intArr = new IntArray();
        intArr.addAll(persKeys);
        creator.assignByEleKeys(bozAssetObjs[i].getBldkeyi(), intArr);
      }
    }
  }

  private void assignAssetsByArticleKey(BldKeyObj[] bozAssetObjs, ArtKeyObj[] artKeyObjs) throws ComoException {
    try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) {
      MediaAssignmentCreator creator = new MediaAssignmentCreator(sqlAcc);
      for (int i = 0; i < bozAssetObjs.length; i++) {
        creator.assignByArtKeys(bozAssetObjs[i].getBldkeyi(), artKeyObjs);
      }
    }
  }

  private void assignAssetsByArticleNo(BldKeyObj[] bozAssetObjs, String artno) throws ComoException {
    try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) {
      MediaAssignmentCreator creator = new MediaAssignmentCreator(sqlAcc);
      for (int i = 0; i < bozAssetObjs.length; i++) {
        creator.assignByArtNo(bozAssetObjs[i].getBldkeyi(), artno);
      }
    }
  }

  /**
   * Imports a resource (any file) into the BLD table. This is managed by a thread that can only run for a maximum time.
   * 
   * @param bImportData - the data to import
   * @return the key of the imported asset
   * @throws ComoException
   */
  public BldKeyObj importMedium(ImportData bImportData) throws ComoException {
    return importMedium(bImportData, false);
  }

  /**
   * Imports an asset, optionally as a variant of an existing asset.
   * 
   * @param bImportData
   * @param variantMode
   * @return the key of the imported asset
   * @throws ComoException
   */
  public BldKeyObj importMedium(ImportData bImportData, boolean variantMode) throws ComoException {
    // Maximum time in seconds to let this thread run. Will be interrupted
    // after.
    int importThreadTimeout = 3600;
    CentralConfigMgr configMgr = new CentralConfigMgr(sid);

    // Only a non-numeric setting falls back to the 3600 s default. Any other exception from the
    // config lookup propagates.
    try {
      importThreadTimeout =
          configMgr.getIntValue("LAGO", "Assets", "AssetImportMaxProcessingTime");
    } catch (NumberFormatException e) {
      // keep the default timeout
    }

    // How long should this thread sleep between timeout checks.
    int thisThreadSleepTime = 1;
    MediaImportThread importThread = new MediaImportThread(this, bImportData, variantMode);
    importThread.start();
    Date d = new Date();
    // wait for the thread to terminate
    while (((new Date().getTime()) < d.getTime() + importThreadTimeout * 1000)
        && (importThread.isAlive())) {
      try {
        Thread.sleep(thisThreadSleepTime * 1000);
      } catch (InterruptedException ie) {
        Logger.APPLICATION.info("interrupted while waiting for termination of import thread", ie);
      }
    }

    // Check the thread's exception before its key, so a failed import never returns a partial key.
    Throwable t = importThread.getThrowable();
    BldKeyObj newKey = importThread.getNewKey();

    // If the thread has actively thrown an exception - re-throw it
    if (t != null) {
      // ComoException is rethrown unchanged so its error type survives. Anything else is wrapped
      // as UNDEFINED, keeping the cause.
      if (t instanceof ComoException) {
        ComoException ce = (ComoException) t;
        throw ce;
      }
      throw new ComoException(t.getMessage(), ErrorType.UNDEFINED, t);
    }
    // Thread was terminated within the desired frame, everything's fine
    if (newKey != null) {
      return newKey;
    }
    // Otherwise: thread is still running and wasn't terminated correctly...
    Logger.APPLICATION.error("Timeout exceeded. Interruptiong the thread.");
    importThread.interrupt();
    // Message and exception for producing a nice error message.
    throw new ComoException(
        "importing asset takes longer than allowed (" + importThreadTimeout + " seconds)",
        ErrorType.TIMEOUT);
  }


  private static short bool2Short(Boolean aBoolean) {
    // Null maps to 0, like false.
    return Boolean.TRUE.equals(aBoolean) ? (short) 1 : (short) 0;
  }

}
