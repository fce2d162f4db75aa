/*
 * Builds an in-memory layout model for a document or an element out of database rows merged with a
 * pending change set, and turns an edited model back into a change set. The getModel overloads
 * resolve a catalog type key by SQL, load layout rows through a LayoutLoader and overlay the
 * change set's delete, new and save lists on a map keyed by DataSetKey. They then fetch element or
 * page layouts that changed rows point to but the loaded rows lack, and hand every row to a
 * populator. getChangeSet runs a LayoutDataBuilder over the model and sorts its components,
 * elements and correction marks into new, save and delete lists, passing element log rows to
 * DataHandler.insRow at once. All queries share one SQLAccess, each running compile, execute and
 * fetch in turn before the next is compiled.
 */
package com.drasalor.lago.lfc.layout.tools;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.collections.Lists;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.serialize.DataSetArrayBinary;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.lfc.dao.CachingDataSetLoader;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.dao.IDataSetLoader;
import com.drasalor.lago.lfc.layout.load.DefaultModelPopulator;
import com.drasalor.lago.lfc.layout.load.LayoutLoader;
import com.drasalor.lago.lfc.layout.load.ModelPopulator;
import com.drasalor.lago.lfc.layout.model.LayoutComponent;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.model.LayoutModelDataProvider;
import com.drasalor.lago.lfc.layout.save.ChangedComponent;
import com.drasalor.lago.lfc.layout.save.ChangedCorrectionMark;
import com.drasalor.lago.lfc.layout.save.ChangedElement;
import com.drasalor.lago.lfc.layout.save.DeletedComponent;
import com.drasalor.lago.lfc.layout.save.DeletedCorrectionMark;
import com.drasalor.lago.lfc.layout.save.LayoutData;
import com.drasalor.lago.lfc.layout.save.LayoutDataBuilder;
import com.drasalor.lago.lfc.layout.save.NewComponent;
import com.drasalor.lago.lfc.layout.save.NewCorrectionMark;
import com.drasalor.lago.lfc.layout.save.NewElement;
import com.drasalor.lago.lfc.placeholder.dataprovider.PlaceholderDataProviderCursorFactory;
import com.drasalor.lago.model.datasets.BloKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.EllData;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KypData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RafKeyObj;
import com.drasalor.lago.model.datasets.RakKeyObj;
import com.drasalor.lago.model.datasets.RasData;
import com.drasalor.lago.model.datasets.RasKeyObj;
import com.drasalor.lago.model.datasets.RfpData;
import com.drasalor.lago.model.datasets.RkpData;
import com.drasalor.lago.model.enums.BlobTypeEnum;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class LayoutModelBuilder
{
  /**
   * Single database access object shared by every query and by the loaders built here; each query
   * completes its compile, bind, execute and fetch cycle before the next one is compiled on it.
   */
  private final SQLAccess sqlAcc;
  /**
   * Handed to the data provider of each model built after it is set; starts as the JVM default
   * locale.
   */
  private Locale locale = Locale.getDefault();
  /**
   * Receives the rows loaded in getPhysicalWorkingData; the same instance is also given to the
   * caching loader in dao.
   */
  private final Cache cache;
  /**
   * Key-based loader used to fetch missing layout rows and blob or rak rows by key arrays.
   */
  private final IDataSetLoader dao;

  
  /**
   * Creates its own Cache, so nothing is shared with other builders.
   */
  public LayoutModelBuilder(SQLAccess sqlAcc)
  {
    this(sqlAcc, new Cache());
  }
  
  
  /**
   * The caching loader wraps a plain DataSetLoader on the same SQLAccess, so key lookups and
   * direct queries use one connection.
   */
  public LayoutModelBuilder(SQLAccess sqlAcc, Cache cache)
  {
    this.sqlAcc = sqlAcc;
    this.cache = cache;
    this.dao = new CachingDataSetLoader(new DataSetLoader(this.sqlAcc), this.cache);
  }
  
  
  /**
   * Only models built after this call see the new locale, because it is read when the data
   * provider is created.
   */
  public void setLocale(Locale locale)
  {
    this.locale = locale;
  }

  
  /**
   * Document-only form; the null element key makes the four-argument overload take the document
   * path for both catalog type and loading.
   */
  public LayoutModel getModel(DokKeyObj documentKey, DataSetArrayBinary changeSet, boolean loadZOrder)
  throws ComoException
  {
    return getModel(null, documentKey, changeSet, loadZOrder);
  }

  
  /**
   * Loads the z-order of components by default.
   */
  public LayoutModel getModel(DokKeyObj documentKey, DataSetArrayBinary changeSet)
  throws ComoException
  {
    return getModel(documentKey, changeSet, true);
  }

  
  /**
   * Element-only form; with a null document key the loader receives an empty document list
   * together with the element key.
   */
  public LayoutModel getModel(ProKeyObj elementKey, DataSetArrayBinary changeSet, boolean loadZOrder)
  throws ComoException
  {
    return getModel(elementKey, null, changeSet, loadZOrder);
  }

  
  /**
   * Loads the z-order of components by default.
   */
  public LayoutModel getModel(ProKeyObj elementKey, DataSetArrayBinary changeSet)
  throws ComoException
  {
    return getModel(elementKey, changeSet, true);
  }

  
  /**
   * The element key wins when both keys are given: for element 5 and document 9 the catalog type
   * comes from the pro row of 5, while loading uses document 9 and element 5 together.
   */
  public LayoutModel getModel(ProKeyObj elementKey, DokKeyObj documentKey, DataSetArrayBinary changeSet, boolean loadZOrder)
  throws ComoException
  {
    return getModel(
      elementKey != null ? getCatalogType(elementKey) : getCatalogType(documentKey), 
      getPhysicalWorkingData(documentKey, elementKey, changeSet, loadZOrder));
  }

  
  /**
   * Same as the four-argument form with z-order loading switched on.
   */
  public LayoutModel getModel(ProKeyObj elementKey, DokKeyObj documentKey, DataSetArrayBinary changeSet)
  throws ComoException
  {
    return getModel(
      elementKey, documentKey, changeSet, true);
  }

  
  /**
   * Flattens the working map into a list, wires a fresh placeholder factory and data provider to
   * the shared SQLAccess, and fills a new model in one populator call.
   */
  private LayoutModel getModel(KtyKeyObj catalogTypeKey, Map<DataSetKey,DataSet> data)
  throws ComoException
  {
    // Only the values are used; their order follows the HashMap iteration order, which is not the
    // load order.
    List<DataSet> workingdata = data.entrySet().stream()
      .map(Map.Entry::getValue).toList();

    PlaceholderDataProviderCursorFactory placeholderProvider = new PlaceholderDataProviderCursorFactory(sqlAcc);
    LayoutModelDataProvider provider = new LayoutModelDataProvider(placeholderProvider.getMasterDataAccessor(), 
      sqlAcc, placeholderProvider);
    // The locale must be set before the model is created so the provider already carries it.
    provider.setLocale(locale);
    LayoutModel model = new LayoutModel(provider, catalogTypeKey);
    ModelPopulator populator = new DefaultModelPopulator(model);
    populator.add(workingdata);

    return model;
  }

  /**
   * Gets the catalog type key of this layout.
   * 
   * @param documentKey - the key of the document that is to be loaded
   * 
   * @return the {@link KtyKeyObj} which contains the key of the catalog type
   * 
   * @throws ComoException if something goes wrong
   */
  private KtyKeyObj getCatalogType(DokKeyObj documentKey) 
  throws ComoException 
  {
    sqlAcc.compile("SELECT katktykeyi FROM kat, dok WHERE katkeyi = dokkatkeyi AND dokkeyi = :1");
    sqlAcc.bind(0, documentKey.getDokkeyi());
    sqlAcc.execute();
    // Stays 0 when no catalog row joins to the document, so a missing document yields a KtyKeyObj
    // with key 0; endSelect is only called after a successful fetch.
    int nKtyKey = 0;
    if(sqlAcc.fetch()){
      nKtyKey = sqlAcc.getLongValue(0);
      sqlAcc.endSelect();
    }
    return new KtyKeyObj(nKtyKey);
  }

  /**
   * Gets the catalog type key of this layout.
   * 
   * @param elementKey - the key of the element that is to be loaded
   * 
   * @return the {@link KtyKeyObj} which contains the key of the catalog type
   * 
   * @throws ComoException if something goes wrong
   */
  private KtyKeyObj getCatalogType(ProKeyObj elementKey) 
  throws ComoException 
  {
    sqlAcc.compile("SELECT katktykeyi FROM kat, pro WHERE katkeyi = prokatkeyi AND prokeyi = :1");
    sqlAcc.bind(0, elementKey.getProkeyi());
    sqlAcc.execute();
    // Stays 0 when the element has no matching catalog row, giving a KtyKeyObj with key 0.
    int nKtyKey = 0;
    if(sqlAcc.fetch()){
      nKtyKey = sqlAcc.getLongValue(0);
      sqlAcc.endSelect();
    }
    return new KtyKeyObj(nKtyKey);
  }

  /**
   * Loads the layout information.
   * 
   * @param documentKey the key of the document whose layout is to be loaded
   * @param elementKey the key of the element whose layout is to be loaded
   * @param changeSet The changeset of the data that will be saved to the database.
   * @param loadZOrder flag to indicate if ZOrder of components needs to be
   *        loaded
   * 
   * @return a hash map with the layout data of this page or element
   *  
   * @throws ComoException if something goes wrong
   **/
  private Map<DataSetKey,DataSet> getPhysicalWorkingData(DokKeyObj documentKey, ProKeyObj elementKey, 
                                           DataSetArrayBinary changeSet, boolean loadZOrder) 
  throws ComoException
  {
    // The z-order flag is passed through unchanged; the other three flags are fixed for every
    // call.
    LayoutLoader loader = LayoutLoader.newLoader(sqlAcc, false, false, false, loadZOrder);

    // A non-null element key selects the element load, with the document key wrapped in a list or
    // replaced by an empty list; otherwise only the document is loaded.
    List<DataSet> data = (elementKey != null) ? 
      loader.load(documentKey != null ? List.of(documentKey) : List.<DokKeyObj>of(), elementKey) : loader.load(documentKey);

    // Rows are keyed by createKeyObj so a change-set row with the same key replaces the loaded
    // row.
    Map<DataSetKey,DataSet> hash = new HashMap<>();
    
    if (data != null) {
      for (DataSet ds : data)
        hash.put(ds.createKeyObj(), ds);
      // The cache receives the rows as loaded, before the change set is applied, so it holds
      // database state rather than edited state.
      cache.put(data);
    }

    // Filled by checkMissingLayout while new and modified rows are overlaid.
    Set<RafKeyObj> missingElementLayouts = new HashSet<>();
    Set<RasKeyObj> missingPageLayouts = new HashSet<>();
    
    //delete removed elements from working data
    for (DataSet deleted : Lists.filter(changeSet.getDelList(), DataSet.class))
      hash.remove(deleted.createKeyObj());

    // Deletes were applied first, so a row deleted and then re-added stays in the map; hash.put
    // returns the row previously held under that key, which checkMissingLayout uses as the
    // database version.
    for (DataSet created : Lists.filter(changeSet.getNewList(), DataSet.class))
      checkMissingLayout(created, hash.put(created.createKeyObj(), created), missingElementLayouts, missingPageLayouts, hash);

    // For a modified row the replaced row is usually the loaded one, letting checkMissingLayout
    // see whether its layout reference changed.
    for (DataSet modified : Lists.filter(changeSet.getSaveList(), DataSet.class))
      checkMissingLayout(modified, hash.put(modified.createKeyObj(), modified), missingElementLayouts, missingPageLayouts, hash);
    
    // Element layouts load before page layouts, so raf rows fetched here are already in the map
    // when addMissingPageLayouts checks rfp references and are not requested twice.
    if (!missingElementLayouts.isEmpty())
      addMissingElementLayouts(hash, missingElementLayouts);
    
    if (!missingPageLayouts.isEmpty())
      addMissingPageLayouts(hash, missingPageLayouts);
    
    return hash;
  }

  
  /**
   * Collects element and page layouts that are referenced by a changed element or page
   * but are not yet part of the working data. The given dbData is the data set that
   * was replaced in the working data.
   */
  private static void checkMissingLayout(DataSet modified, DataSet dbData, 
    Set<RafKeyObj> missingElementLayouts, Set<RasKeyObj> missingPageLayouts, Map<DataSetKey,DataSet> hash)
  {
    // A pro row counts only with a positive layout key that is new or differs from the replaced
    // row and is not yet in the map; for example a stored key 3 changed to 7, with RafKeyObj 7
    // absent, adds key 7.
    if (modified instanceof ProData modPro) { 
      ProData dbPro = (ProData)dbData;
      if (modPro.getProrafkeyi() > 0) { 
        if (dbPro == null || dbPro.getProrafkeyi() != modPro.getProrafkeyi()) {
          RafKeyObj rafKey = new RafKeyObj(modPro.getProrafkeyi());
          if (!hash.keySet().contains(rafKey))
            missingElementLayouts.add(rafKey);
        }
      }
    }
    else if (modified instanceof DpgData modDpg) {
      // Same rule for page rows using the page layout key, collected as RasKeyObj.
      DpgData dbDpg = (DpgData)dbData;
      if (modDpg.getDpgraskeyi() > 0) {
        if (dbDpg == null ||dbDpg.getDpgraskeyi() != modDpg.getDpgraskeyi()) {
          RasKeyObj rasKey = new RasKeyObj(modDpg.getDpgraskeyi());
          if (!hash.keySet().contains(rasKey))
            missingPageLayouts.add(rasKey);
        }
      }
    }
  }

  
  
  private void addMissingElementLayouts(Map<DataSetKey,DataSet> hash, Set<RafKeyObj> elementLayouts)
  throws ComoException
  {
    // Loads the raf rows themselves by key; a null result adds nothing.
    DataSet[] layouts = dao.loadAll(elementLayouts.toArray(new RafKeyObj[elementLayouts.size()]));
    if (layouts != null) {
      for (DataSet ds : layouts)
        hash.put(ds.createKeyObj(), ds);
    }

    // getInClauses returns an array of IN lists over the keys; each list is queried separately and
    // all rows go into the same map.
    String[] rafInClauses = SqlTools.getInClauses(elementLayouts, new SqlTools.DataSetKeyDescriptor(RafKeyObj.class));
    Set<DataSetKey> bloRak = new HashSet<>();
    Set<Integer> kyps = new HashSet<>();

    for (String inClause : rafInClauses) {
      // parseSQL builds the select list for RkpData from the template, and the IN list is appended
      // to the statement text.
      sqlAcc.compile(DataHandler.parseSQL(new RkpData(), "SELECT %A FROM rkp WHERE rkprafkeyi IN " + inClause, null, null, false));
      sqlAcc.execute();
      while (sqlAcc.fetch()) {
        RkpData rkp = new RkpData();
        DataHandler.getRow(rkp, sqlAcc, 0);
        hash.put(rkp.createKeyObj(), rkp);

        // The rkp blob key (type BLOB_RKPRKP, sub key 0) and the rak key share one DataSetKey set
        // so a single loadAll call fetches both kinds.
        bloRak.add(new BloKeyObj(rkp.getRkpkeyi(), BlobTypeEnum.BLOB_RKPRKP.value, 0));
        bloRak.add(new RakKeyObj(rkp.getRkprakkeyi()));
        // A set, so several rkp rows sharing one kyp key lead to one lookup.
        kyps.add(rkp.getRkpkypkeyi());
      }
    }
    
    // Runs even when no rkp row was found, with an empty key array; a null result is skipped.
    DataSet[] brDatas = dao.loadAll(bloRak.toArray(new DataSetKey[bloRak.size()]));
    if (brDatas != null) {
      for (DataSet ds : brDatas)
        hash.put(ds.createKeyObj(), ds);
    }
    
    // The collected kyp keys are split into IN lists the same way as the raf keys.
    String[] kypInClauses = SqlTools.getInClauses(kyps.toArray(new Integer[kyps.size()]));
    for (String inClause : kypInClauses) {
      sqlAcc.compile(DataHandler.parseSQL(new KypData(), "SELECT %A FROM kyp WHERE kypkeyi IN " + inClause, null, null, false));
      sqlAcc.execute();
      while (sqlAcc.fetch()) {
        KypData kyp = new KypData();
        DataHandler.getRow(kyp, sqlAcc, 0);
        hash.put(kyp.createKeyObj(), kyp);
      }
    }
    
  }
  
  
  /**
   * Loads ras rows for the given keys, then their rfp rows, and finally the element layouts those
   * rfp rows reference that the map still lacks, reusing addMissingElementLayouts.
   */
  private void addMissingPageLayouts(Map<DataSetKey,DataSet> hash, Set<RasKeyObj> pageLayouts)
  throws ComoException
  {
    String[] rasInClauses = SqlTools.getInClauses(pageLayouts, new SqlTools.DataSetKeyDescriptor(RasKeyObj.class));
 
    // The template is parsed once; only the $IN$ marker is replaced for each batch.
    String rasSQL = DataHandler.parseSQL(new RasData(), "SELECT %A FROM ras WHERE raskeyi IN $IN$", null, null, false);
    for (String inClause : rasInClauses) {
      sqlAcc.compile(StringTools.searchAndReplace(rasSQL, "$IN$", inClause));
      sqlAcc.execute();
      while (sqlAcc.fetch()) {
        RasData ras = new RasData();
        DataHandler.getRow(ras, sqlAcc, 0);
        hash.put(ras.createKeyObj(), ras);
      }
    }
    
    // Kept apart from the caller's set; element layouts loaded earlier are already in the map and
    // are skipped by the contains check.
    Set<RafKeyObj> missingElementLayouts = new HashSet<>();
    String rfpSQL = DataHandler.parseSQL(new RfpData(), "SELECT %A FROM rfp WHERE rfpraskeyi IN $IN$", null, null, false);
    for (String inClause : rasInClauses) {
      sqlAcc.compile(StringTools.searchAndReplace(rfpSQL, "$IN$", inClause));
      sqlAcc.execute();
      while (sqlAcc.fetch()) {
        RfpData rfp = new RfpData();
        DataHandler.getRow(rfp, sqlAcc, 0);
        hash.put(rfp.createKeyObj(), rfp);

        // Each rfp row names one element layout; a key already present, for example from the
        // change set, is not requested again.
        RafKeyObj elementLayoutKey = new RafKeyObj(rfp.getRfprafkeyi()); 
        if (!hash.keySet().contains(elementLayoutKey))
          missingElementLayouts.add(elementLayoutKey);
      }
    }
    
    // Skipped when every referenced element layout is already present.
    if (!missingElementLayouts.isEmpty())
      addMissingElementLayouts(hash, missingElementLayouts);
  }

  
  /**
   * The changeset is build up. It has three groups of data; one containing the new data, one to be deleted 
   * and one that has to be saved (modifications to existing data).  
   * 
   * @param model The model of the layout to save. This containes all information that is needed or isn't 
   *        needed to save the page layout.
   * @param username The username that is currently logged in.
   * @param appname the name of the application, written to the element log
   * @param pageLayout whether the layout was applied via a page layout
   * @param changeSet the change set whose entries are removed from the result
   * @return the new change set
   * @throws ComoException if something goes wrong
   */
  public DataSetArrayBinary getChangeSet(LayoutModel model, String username, String appname, boolean pageLayout, DataSetArrayBinary changeSet) 
  throws ComoException
  {
    // Built from scratch; entries the caller already holds are removed at the end.
    DataSetArrayBinary result = new DataSetArrayBinary();
    // One database timestamp is used for every stamped row and log entry of this change set.
    Date now = sqlAcc.getCurrentDate();

    LayoutDataBuilder builder = new LayoutDataBuilder(model);
    LayoutData data = builder.build();

    getChangedComponents(model, result, data);

    List<EllData> ellList = new ArrayList<>();
    // Log rows from changed elements come first, then those of new elements are appended.
    ellList.addAll(getChangedElements(result, data, now, username, appname, pageLayout));

    if (!data.getChangedElementAssignments().isEmpty())
      throw new NoSuchMethodError("Not implemented yet.");

    // Both changed and new correction marks go to the save list; only deleted marks go to the
    // delete list.
    for (ChangedCorrectionMark correction : data.getChangedCorrectionMarks())
      result.getSaveList().add(correction.getKor());

    for (NewCorrectionMark correction : data.getNewCorrectionMarks())
      result.getSaveList().add(correction.getKor());
    
    for (DeletedCorrectionMark correction : data.getDeletedCorrectionMarks())
      result.getDelList().add(correction.getKor());

    // New component rows and their details are appended to the new list after the changed items.
    getNewComponents(username, result, data, now);

    // Deleted components contribute their keys, not full rows, to the delete list.
    for (DeletedComponent component : data.getDeletedComponents())
      result.getDelList().add(component.getKey());

    ellList.addAll(getNewElements(result, data, now, username, appname, pageLayout));
    
    // Log rows are passed to insRow on the shared connection right here instead of being added to
    // the returned change set.
    for (EllData ellData : ellList) 
      DataHandler.insRow(ellData, sqlAcc, true);
    /*
     * Now the new, save and delete lists need to be reduced by the objects
     * already contained in the given change set
     */
    result.getNewList().removeAll(changeSet.getNewList());
    // removeAll relies on the rows' equality: a row equal to one already in the caller's save list
    // is dropped, so the result holds only entries the caller does not yet have.
    result.getSaveList().removeAll(changeSet.getSaveList());
    result.getDelList().removeAll(changeSet.getDelList());

    return result;
  }

  
  /**
   * Each new pro row is stamped with the timestamp and added to the new list, followed by its
   * description if present; a log row is built only when log entries exist.
   */
  private List<EllData> getNewElements(DataSetArrayBinary result, LayoutData data, Date now, 
    String username, String appname, boolean pageLayout)
  {
    List<EllData> ellList = new ArrayList<EllData>();
    
    for (NewElement element : data.getNewElements()) {
      ProData pro = element.getElement();
      pro.setProdlad(now);

      result.getNewList().add(pro);

      if (element.getDescription() != null)
        result.getNewList().add(element.getDescription());
      
      if (element.getLogEntries() != null && !element.getLogEntries().isEmpty()) {
        EllData ellData = new EllData();
        ellData.setEllmsgc(getEllmsgc(now, username, appname, pageLayout, element.getLogEntries()));
        ellData.setElldlad(now);
        // The log row is tied to the new element through its pro key and kav key.
        ellData.setEllprokeyi(pro.getProkeyi());
        ellData.setEllkavkeyi(pro.getProkavkeyi());
        ellData.setEllbnunamc(username);
        ellList.add(ellData);
      }
    }
    return ellList;
  }

  
  /**
   * Edited elements and descriptions go to the save list; with log entries present the edited
   * element must be non-null, since its keys fill the log row.
   */
  private List<EllData> getChangedElements(DataSetArrayBinary result, LayoutData data, Date now, 
    String username, String appname, boolean pageLayout)
  {
    List<EllData> ellList = new ArrayList<EllData>();
    
    for (ChangedElement element : data.getChangedElements()) {
      if (element.getEditedElement() != null)
        result.getSaveList().add(element.getEditedElement());
      
      if (element.getEditedDescription() != null)
        result.getSaveList().add(element.getEditedDescription());
      
      if (element.getLogEntries() != null && !element.getLogEntries().isEmpty()) {
        EllData ellData = new EllData();
        ellData.setEllmsgc(getEllmsgc(now, username, appname, pageLayout, element.getLogEntries()));
        ellData.setElldlad(now);
        ellData.setEllprokeyi(element.getEditedElement().getProkeyi());
        ellData.setEllkavkeyi(element.getEditedElement().getProkavkeyi());
        ellData.setEllbnunamc(username);
        ellList.add(ellData);
      }
    }

    return ellList;
  }


  /**
   * Builds the log text: date line, user line, application line, one line naming page-layout or
   * direct application, a blank line, then the given entries; the date uses Date.toString.
   */
  public static String getEllmsgc(Date now, String username, String appname, boolean pageLayout, StringBuilder sb)
  {
    StringBuilder result = new StringBuilder();

    result.append("Element Layout Application Date: ").append(now.toString()).append("\n");
    result.append("User: ").append(username).append("\n");
    result.append("Application: ").append(appname).append("\n");

    if (pageLayout)
      result.append("Applied via Page Layout: yes").append("\n");
    else
      result.append("Element Layout directly applied: yes").append("\n");

    result.append("\n");
    result.append(sb);

    return result.toString();
  }


  /**
   * The user name is written to each new kom row only when given, while the timestamp is always
   * set; the component's detail rows follow it in the new list.
   */
  private void getNewComponents(String username, DataSetArrayBinary result, LayoutData data, Date now)
  {
    for (NewComponent component : data.getNewComponents()) {
      KomData kom = component.getKomData();
      
      if (username != null)
        kom.setKomnlbc(username);
      
      kom.setKomdlad(now);
      result.getNewList().add(kom);
      
      getNewComponentDetails(result, component);
    }
  }


  /**
   * Adds the blob, gko list, thumbnail, tcz list and akz list in that order, skipping any that are
   * null or empty.
   */
  private void getNewComponentDetails(DataSetArrayBinary result, NewComponent component)
  {
    if (component.getBloData() != null)
      result.getNewList().add(component.getBloData());

    if (component.getGkoData() != null && !component.getGkoData().isEmpty())
      result.getNewList().addAll(component.getGkoData());

    if (component.getThnData() != null)
      result.getNewList().add(component.getThnData());

    if (component.getTczData() != null && !component.getTczData().isEmpty())
      result.getNewList().addAll(component.getTczData());
    
    if (component.getAkzDatas() != null && !component.getAkzDatas().isEmpty())
      result.getNewList().addAll(component.getAkzDatas());
  }


  /**
   * The edited kom row is saved only when the model's component reports modified kom data; detail
   * rows are added in every case.
   */
  private void getChangedComponents(LayoutModel model, DataSetArrayBinary result, LayoutData data)
  {
    for (ChangedComponent component : data.getChangedComponents()) {
      if (component.getEditedComponent() != null) {
        // Looks up the component by the edited row's key, so the model must still contain that
        // component.
        LayoutComponent laycmp = model.getComponent(component.getEditedComponent().createKeyObj());

        if (laycmp.isModifiedKomData())
          result.getSaveList().add(component.getEditedComponent());
      }

      getChangedComponentDetails(result, component);
    }
  }


  /**
   * Blob, thumbnail, z-order rows and copy texts go to the save list, new akz rows to the new list
   * and deleted akz keys to the delete list; null or empty parts are skipped.
   */
  private void getChangedComponentDetails(DataSetArrayBinary result, ChangedComponent component)
  {
    if (component.getBlob() != null)
      result.getSaveList().add(component.getBlob());

    if (component.getThumbnail() != null)
      result.getSaveList().add(component.getThumbnail());

    if (component.getZOrder() != null && !component.getZOrder().isEmpty())
      result.getSaveList().addAll(component.getZOrder());

    if (component.getCopyTexts() != null && !component.getCopyTexts().isEmpty())
      result.getSaveList().addAll(component.getCopyTexts());
    
    if (component.getNewAkzDatas() != null && !component.getNewAkzDatas().isEmpty())
      result.getNewList().addAll(component.getNewAkzDatas());
    
    if (component.getDeletedAkzKeys() != null && !component.getDeletedAkzKeys().isEmpty())
      result.getDelList().addAll(component.getDeletedAkzKeys());
  }

}
