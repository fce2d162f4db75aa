/*
 * Copies a set of search folders under a target catalog root or under a parent folder. Each copy
 * gets a name that does not clash with the folders already there. Afterwards the copies are
 * reloaded, and any whose cluster assignments needed correcting are written back. perform reads
 * the existing siblings and the sources through the data provider, derives the names in
 * createCopies, passes each source to HirCopierSearchfolder and gathers the returned keys in
 * result. fixClusterAssignments and write then work on those keys, each with its own cursor.
 */
package com.drasalor.lago.lfc.interaction.copysearchfolders;

import com.drasalor.common.nullable.NonNull;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.hierarchy.HirCreator;
import com.drasalor.lago.lfc.hierarchy.HirLoader;
import com.drasalor.lago.lfc.hierarchy.HirUpdater;
import com.drasalor.lago.lfc.hierarchy.threading.ContainerLoaderFolder;
import com.drasalor.lago.lfc.hierarchy.threading.CriteriaContainerLoaderDataProviderLFC;
import com.drasalor.lago.lfc.hierarchy.threading.HirCopierSearchfolder;
import com.drasalor.lago.lfc.hierarchy.threading.SearchAndThreadFolderContentDataProviderLFC;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.search.SearchfolderContentLoader;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

class CopyThreadSearchFolderTask
{
  /**
   * Single sort criterion shared by all instances and passed to both key lookups in perform; the
   * static block sets its field when the class is initialised, before any instance exists.
   */
  public static final SortItemData[] searchFolderSortItems = new SortItemData[] { new SortItemData() };
  

  static {
    searchFolderSortItems[0].setField((short)1);
  }
  
  private Locale locale;
  
  private String user;
  
  private ICopySearchfoldersDataProvider dataProvider;
  
  private final CMCursorFactory cursorFactory;
  
  private IMasterDataAccessor masterDataAccessor;
  
  private RightsChecker rightsChecker;
  
  private SearchfolderContentLoader folderMgr;
  
  private final HirKeyObj[] sourceHirKeys;
  
  private final KatKeyObj targetCatalog;
  
  private final HirKeyObj targetParentHirKey;
  
  private List<HirKeyObj> result;
  
  public CopyThreadSearchFolderTask(CMCursorFactory cursorFactory, Locale locale, String user, IMasterDataAccessor masterDataAccessor, ICopySearchfoldersDataProvider dataProvider, RightsChecker rightsChecker, HirKeyObj[] sourceHirKeys, KatKeyObj targetCatalog, HirKeyObj targetParentHirKey)
  {
    this.cursorFactory = cursorFactory;
    this.locale = locale;
    this.user = user;
    this.dataProvider = dataProvider;
    this.masterDataAccessor = masterDataAccessor;
    this.rightsChecker = rightsChecker;
    this.sourceHirKeys = sourceHirKeys;
    this.targetCatalog = targetCatalog;
    this.targetParentHirKey = targetParentHirKey;
    
    // A null source array is rejected here, so perform can read sourceHirKeys without a further
    // check.
    if (this.sourceHirKeys == null)
    {
      throw new RuntimeException("The amount of folders is null");
    }
  }
  
  public List<HirKeyObj> perform()
    throws ComoException
  {
    try (SQLAccess sqlAcc = cursorFactory.getCursor())
    {
      if (null != sourceHirKeys) {
        HirLoader hirLoader = new HirLoader(sqlAcc);
        
        HirKeyObj[] existingFolderKeys;
        
        // Without a target parent the copies go to the catalog root, so the root keys of the
        // target catalog are the names to avoid; otherwise the parent's children within its
        // variant key are loaded.
        if (null == targetParentHirKey)
        {

          existingFolderKeys = hirLoader.getRootKeys(HirMasterTypeEnum.MASTER_CATALOG, targetCatalog.getKatkeyi(), null, searchFolderSortItems);
        }
        else
        {

          int[] varKeys = { targetParentHirKey.getHirvarkeyi() };
          existingFolderKeys = hirLoader.getChildrenKeys(user, targetParentHirKey.getHirkeyi(), varKeys, searchFolderSortItems);
        }
        
        HirData[] existingFolders;
        
        // A null or empty key list becomes null, which createCopies treats as no existing names.
        if ((null == existingFolderKeys) || (0 == existingFolderKeys.length))
        {
          existingFolders = null;
        } else {
          existingFolders = dataProvider.loadSorted(existingFolderKeys, HirData.class);
        }
        HirData[] sourceFolders = dataProvider.loadSorted(sourceHirKeys, HirData.class);
        
        // copies has one slot per loaded source folder, so index i below pairs a name with
        // sourceFolders[i]; a slot createCopies left null is passed to the copier as null.
        String[] copies = createCopies(sourceFolders, existingFolders, targetCatalog);
        result = new ArrayList();
        HirCopierSearchfolder copier = new HirCopierSearchfolder(sqlAcc);
        for (int i = 0; i < copies.length; i++) {
          HirKeyObj[] tmpResult = copier.copy(copies[i], user, sourceFolders[i].createKeyObj(), targetCatalog, targetParentHirKey, true);
          

          // A null return from the copier adds nothing; the keys from all sources end up in one
          // flat list.
          if (null != tmpResult) {
            for (int j = 0; j < tmpResult.length; j++) {
              result.add(tmpResult[j]);
            }
          }
        }
        if (!result.isEmpty()) {
          fixClusterAssignments(result);
        }
      }
    }
    return result;
  }
  
  /**
   * Reloads the copied records in their current state and builds a search folder content loader
   * for each. CopySearchFolderUtils adjusts each loader's assignments depending on whether
   * clusters are switched on globally, and only the loaders it reports as changed are written
   * back.
   */
  private void fixClusterAssignments(List<HirKeyObj> hirkeys) throws ComoException
  {
    try (SQLAccess sqlAcc = cursorFactory.getCursor())
    {
      HirData[] hirDatas = dataProvider.loadAll(hirkeys.toArray(new HirKeyObj[hirkeys.size()]), HirData.class);
      for (HirData hirData : hirDatas) {
        SearchfolderContentLoader folderConfig = new SearchfolderContentLoader(locale, hirData, rightsChecker, new CriteriaContainerLoaderDataProviderLFC(sqlAcc), new SearchAndThreadFolderContentDataProviderLFC(sqlAcc, rightsChecker, user));
        

        boolean isChanged = CopySearchFolderUtils.fixAssignments(folderConfig, masterDataAccessor.getGlobalCentralConfigAccessor().isClustersOn());
        if (isChanged) {
          write(folderConfig);
        }
      }
    }
  }
  
  /**
   * Stores the record held by folderConfig and returns its key in a one-element list. A key below
   * 1, such as 0, marks a record that is not stored yet, so it is inserted and the new key is
   * returned; a key of 1 or more updates the existing record.
   */
  public List<HirKeyObj> write(ContainerLoaderFolder folderConfig) throws ComoException
  {
    List<HirKeyObj> changed = new ArrayList();
    try (SQLAccess sqlAcc = cursorFactory.getCursor())
    {
      HirData hirdata = folderConfig.getHirData();
      if (1 > hirdata.getHirkeyi())
      {
        HirCreator hirCreator = new HirCreator(sqlAcc);
        HirKeyObj hirkey = hirCreator.addHir(hirdata, false);
        changed.add(hirkey);
      }
      else {
        HirUpdater hirUpdater = new HirUpdater(sqlAcc);
        hirUpdater.updateHirs(new HirData[] { hirdata });
        changed.add(hirdata.createKeyObj());
      }
    }
    return changed;
  }
  


  /**
   * Returns one name per source folder and never returns null. A name is derived only when the
   * source's parent key equals that of the first existing folder; every other slot stays null. The
   * base name is tried first, then the name plus a space and a counter, so with existing names A
   * and A 1 a source named A gets A 2. Each chosen name joins the set, so two sources named A
   * copied together get different names.
   */
  @NonNull
  private String[] createCopies(HirData[] sourceFolders, HirData[] existingFolders, KatKeyObj target)
    throws ComoException
  {
    Set<String> existingNames = new HashSet();
    String[] existingNamesArr = new String[null == existingFolders ? 0 : existingFolders.length];
    

    if (null != existingFolders) {
      for (int i = 0; i < existingFolders.length; i++) {
        existingNames.add(existingFolders[i].getHirbezc());
        existingNamesArr[i] = existingFolders[i].getHirbezc();
      }
    }
    

    String[] copies = new String[null == sourceFolders ? 0 : sourceFolders.length];
    
    for (int i = 0; i < copies.length; i++) {
      if ((null != existingFolders) && (null != sourceFolders) && (0 < existingFolders.length) && (sourceFolders[i].getHirhirkeyi() == existingFolders[0].getHirhirkeyi()))
      {



        String name = sourceFolders[i].getHirbezc();
        int appendix = 1;
        while (existingNames.contains(name)) {
          name = sourceFolders[i].getHirbezc() + " " + appendix;
          appendix++;
        }
        existingNames.add(name);
        copies[i] = name;
      }
    }
    
    return copies;
  }
  
  /**
   * Keys gathered by the last perform call; null if perform has not run.
   */
  public List<HirKeyObj> getSearchFoldersCopied()
  {
    return result;
  }
}
