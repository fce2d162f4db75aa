/*
 * Reads and writes channel rows (cha) and channel assignment rows (chz) through one SQLAccess. An
 * assignment links a channel key to an object identified by object key, variant key and type. The
 * load methods turn key lists into IN clauses with SqlTools. They run one query per clause and
 * merge the results. updateChannelAssignments makes the stored assignments of the given objects
 * equal a wanted channel list by comparing it with the current chz rows.
 * saveChannelToCatchwordAssignments does the same for one catchword: it deletes the unwanted rows,
 * then inserts or updates the rest through filterChanged.
 */
package com.drasalor.lago.lfc.channel;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.CMTransaction;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.model.datasets.ChaData;
import com.drasalor.lago.model.datasets.ChaKeyObj;
import com.drasalor.lago.model.datasets.ChzData;
import com.drasalor.lago.model.datasets.ChzKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.enums.ChannelAssignmentTypeEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.structs.TypedKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

public class ChannelLoader {
  private final SQLAccess sqlAcc;
  
  /**
   * The annotation supplies sample substitutions for the %A and %OBJECTS% placeholders. DISTINCT
   * collapses a channel that is assigned to several of the listed objects into a single row.
   */
  @JUnitSQL(params = {"%A=*", "%OBJECTS%=((4241,0,130))"})
  final static String SELECT_CHANNELS = "SELECT DISTINCT %A FROM cha RIGHT JOIN chz ON chakeyi = chzchakeyi WHERE (chzobjkeyi, chzvarkeyi, chztyps) IN %OBJECTS%";
  
  /**
   * @param sqlAcc
   */
  public ChannelLoader(SQLAccess sqlAcc) {
    this.sqlAcc = sqlAcc;
  }

  /**
   * @param objKeyList
   * @throws ComoException 
   */
  public List<ChzData> getChannelAssignments(List<TypedKey> objKeyList) throws ComoException {
    // Starts from the empty list. Each chunk's result replaces it while it is still empty, and
    // later chunks are appended to it.
    List<ChzData> chzDataList = Collections.<ChzData>emptyList();
    
    // One query runs per IN clause that SqlTools returns, each clause matching on the three
    // assignment key columns.
    for(String inOBJ : SqlTools.getInClauses(objKeyList, TypedKey.KeyDesc)) {
      Query<ChzData> query = new Query<>("SELECT %A FROM chz WHERE ( chzobjkeyi, chzvarkeyi, chztyps ) IN " + inOBJ, ChzData.class, sqlAcc);
      if(chzDataList.isEmpty())
        chzDataList = query.list();
      else
        chzDataList.addAll(query.list());
    }
    return chzDataList;
  }

  /**
   * @param cwoKeys
   * @return
   * @throws ComoException 
   */
  public List<ChaData> loadChannelToCatchwordAssignments(List<Integer> cwoKeys) throws ComoException {
    // Catchword keys are turned into typed keys with variant key 0 and the CWO object type, then
    // loaded like any other object.
    List<TypedKey> keys = cwoKeys.stream().map(c-> new TypedKey(c, 0, LagoDbObjType.DBOBJTYPE_CWO)).collect(Collectors.toList());
    return loadChannelAssignments(keys);
  }

  /**
   * @param katKeys
   * @return
   * @throws ComoException 
   */
  public List<ChaData> loadChannelToProjectAssignments(List<KatKeyObj> katKeys) throws ComoException {
    // Project keys become typed keys with variant key 0 and the KAT object type.
    List<TypedKey> keys = katKeys.stream().map(k-> new TypedKey(k.getKatkeyi(), 0, LagoDbObjType.DBOBJTYPE_KAT)).toList();
    return loadChannelAssignments(keys);
  }
   
  public List<ChzData> loadChannelToDocumentAssignments(List<DokKeyObj> docKeys) throws ComoException {
    // Each document key becomes a template chz row with the document key, its variant key and the
    // DOCUMENT assignment type. getRows uses these rows as match conditions.
    List<ChzData> conds = docKeys.stream().map(k->{
      ChzData chzData = new ChzData();
      chzData.setChzobjkeyi(k.getDokkeyi());
      chzData.setChzvarkeyi(k.getDokkavkeyi());
      chzData.setChztyps(ChannelAssignmentTypeEnum.DOCUMENT.value);
      return chzData;
    }).toList();
    // No database call is made when there are no document keys.
    if(!conds.isEmpty()) {
      return DataSetTools.getRows(sqlAcc, ChzData.class, conds);
    }
    return Collections.emptyList();
  }
    
  /**
   * @param objectKeys
   * @return
   * @throws ComoException
   */
  public List<ChaData> loadChannelAssignments(List<TypedKey> objectKeys) throws ComoException {
    List<ChaData> chaDataList = Collections.<ChaData>emptyList();
    for(String inOBJ : SqlTools.getInClauses(objectKeys, TypedKey.KeyDesc)) {
      // Each chunk is put into the %OBJECTS% placeholder of SELECT_CHANNELS.
      Query<ChaData> query = new Query<>(SELECT_CHANNELS.replace("%OBJECTS%", inOBJ), ChaData.class, sqlAcc);
      if(chaDataList.isEmpty())
        chaDataList = query.list();
      else
        chaDataList.addAll(query.list());
    }
    
    return chaDataList;
  }

  /**
   * @param keys
   * @return
   * @throws ComoException 
   */
  public List<ChaData> getChannels(List<ChaKeyObj> keys) throws ComoException {
    return DataSetTools.getRows(sqlAcc, keys);
  }
  
  /**
   * @param ktyKey
   * @return
   * @throws ComoException 
   */
  public List<ChaData> getChannels(KtyKeyObj ktyKey) throws ComoException {
    // The template row has only the catalog type key set, so it selects the channels of that
    // catalog type.
    return DataSetTools.getRows(sqlAcc, ChaData.class, new AbstractDataSet[]{new ChaData.Builder().setChaktykeyi(ktyKey.getKtykeyi()).build()});
  }

  /**
   * @param katKeys
   * @param chaKeys
   * @throws ComoException 
   */
  public void setChannelAssignments(List<KatKeyObj> katKeys, List<ChaKeyObj> chaKeys) throws ComoException {
    // Project keys are converted to typed keys, then the assignment set is replaced like any other
    // object's.
    updateChannelAssignments(TypedKey.createKeys(katKeys), chaKeys);
  }

  /**
   * @param keys
   * @param channels
   * @throws ComoException 
   */
  public void updateChannelAssignments(List<TypedKey> keys, List<ChaKeyObj> channels) throws ComoException {
    // The whole comparison runs in one transaction. If an exception skips the commit, the finally
    // block rolls back whatever is still started.
    CMTransaction transaction = sqlAcc.newTransaction();
    try {
      updateChannelAssignmentsImpl(keys, channels);    
      transaction.commit();
    }
    finally {
      if(transaction.isStarted()) {
        transaction.rollBack();
      }
    }
  }
  
  /**
   * @param keys
   * @param channels
   * @throws ComoException 
   */
  private void updateChannelAssignmentsImpl(List<TypedKey> keys, List<ChaKeyObj> channels) throws ComoException {
    // Maps each typed key to the channels that chz currently assigns to it.
    ListMap<TypedKey, ChaKeyObj> lookUp = new ListMap<>();
    
    for(String inOBJ : SqlTools.getInClauses(keys, TypedKey.KeyDesc)) {
      Query<ChzKeyObj> query = new Query<ChzKeyObj>("SELECT %A FROM chz WHERE ( chzobjkeyi, chzvarkeyi, chztyps ) IN " + inOBJ, ChzKeyObj.class, sqlAcc);
      for(ChzKeyObj chzKey : query.list()) {
        TypedKey key = new TypedKey(chzKey.getChzobjkeyi(), chzKey.getChzvarkeyi(), chzKey.getChztyps());
        lookUp.add(key, new ChaKeyObj(chzKey.getChzchakeyi()));
      }
    }
    
    // One database timestamp is shared by every row inserted in this call.
    Date timeOfCreation = sqlAcc.getCurrentDate();
    
    // Suppose an object has channels {1,2} and {2,3} is wanted. Removing 2 succeeds, so that row
    // is kept. 3 is not found, so it is inserted. 1 stays in lookUp and is deleted below. Every
    // key then ends up with exactly the wanted channels.
    for(TypedKey key : keys) {
      for(ChaKeyObj chaKey : channels) {
        // remove returns false when the pair is not stored yet, which triggers the insert.
        if(!lookUp.remove(key, chaKey)) {
          ChzData chzData = new ChzData();
          chzData.setChzobjkeyi(key.getObjectKey());
          chzData.setChzvarkeyi(key.getVarKey());
          chzData.setChztyps(key.getType().value);
          chzData.setChzchakeyi(chaKey.getChakeyi());
          chzData.setChzdlad(timeOfCreation);
          DataHandler.insRow(chzData, sqlAcc, false);
        }       
      }
    }
    
    // Whatever is left in lookUp is an existing assignment that is no longer wanted.
    List<ChzKeyObj> delChzList = new ArrayList<>();
    
    for(TypedKey key : lookUp.keySet()) {
      for(ChaKeyObj chaKey : lookUp.get(key)) {
        ChzKeyObj chzKey = new ChzKeyObj();
        chzKey.setChzobjkeyi(key.getObjectKey());
        chzKey.setChzvarkeyi(key.getVarKey());
        chzKey.setChztyps(key.getType().value);
        chzKey.setChzchakeyi(chaKey.getChakeyi());
        delChzList.add(chzKey);
      }
    }
    
    for(String inCHZ : SqlTools.getInClauses(delChzList, new SqlTools.DataSetKeyDescriptor(ChzKeyObj.class))) {
      // This column list must line up with the tuple order produced by the ChzKeyObj key
      // descriptor, which differs from the SELECT order above.
      sqlAcc.compile("DELETE FROM chz WHERE ( chzobjkeyi, chztyps, chzvarkeyi, chzchakeyi ) IN " + inCHZ);
      sqlAcc.execute();
    }
  }

  /**
   * @param cwokeyi
   * @param chaKeys
   * @throws ComoException 
   */
  public void saveChannelToCatchwordAssignments(int cwokeyi, List<ChaKeyObj> chaKeys) throws ComoException {
    // Builds the wanted chz rows for the catchword (CWO type, variant key 0) together with a comma
    // list of their channel keys.
    List<ChzData> assignments = new ArrayList<ChzData>(); 
    String inClause = ""; 
    for(ChaKeyObj c : chaKeys) {
      ChzData chz = new ChzData();
      chz.setChzchakeyi(c.getChakeyi());
      chz.setChzobjkeyi(cwokeyi);
      chz.setChztyps(LagoDbObjType.DBOBJTYPE_CWO.value);
      chz.setChzvarkeyi(0);
      assignments.add(chz);
      inClause += c.getChakeyi() + ", ";
    }
    
    // Keys 4 and 9 give "4, 9, ", trimmed to "4, 9" and wrapped as NOT IN (4, 9). With no keys the
    // clause stays empty, so the DELETE removes every catchword assignment of this catchword.
    if(inClause.length() > 2) {
      inClause = inClause.substring(0, inClause.length() - 2);
      inClause = " AND chzchakeyi NOT IN (" + inClause + ") ";
    }
    
    String cmd = "DELETE FROM chz WHERE chzobjkeyi = :1 AND chztyps = :2 ";
    if(inClause.length() > 0) {
      cmd += inClause;
    }
    
    sqlAcc.compile(cmd);
    // Bind positions 0 and 1 fill the :1 and :2 markers.
    sqlAcc.bind(0, cwokeyi);
    sqlAcc.bind(1, LagoDbObjType.DBOBJTYPE_CWO.value);
    sqlAcc.execute();
    
    // After the unwanted rows are deleted, wanted rows with no stored match are inserted, and
    // stored ones are updated only where hasChanged reports a difference.
    ChangeInfo info = filterChanged(assignments);
    for(ChzData created : info.created) {
      DataHandler.insRow(created, sqlAcc, false);
    }
    for(ChzData changed : info.changes) {
      DataHandler.updRow(changed, sqlAcc);
    }
  }

  /**
   * Holds the rows to insert (created) and the rows to update (changes).
   */
  private class ChangeInfo {
    List<ChzData> created;
    List<ChzData> changes;
  }
  

  
  /**
   * @param assignments
   * @return
   * @throws ComoException 
   */
  private ChangeInfo filterChanged(List<ChzData> assignments) throws ComoException {
    // One key is built per wanted row so that all stored matches load in a single loadAll call.
    ChzKeyObj[] keys = new ChzKeyObj[assignments.size()];
    for(int i=0; i < keys.length; i++) {
      keys[i] = assignments.get(i).createKeyObj();
    }

    DataSetLoader loader = new DataSetLoader(sqlAcc);
    ChzData[] existing = loader.loadAll(keys, ChzData.class);
    if(existing != null && existing.length > 0) {
    }
    List<ChzData> newDataSets = new ArrayList<ChzData>();
    for(ChzData d : assignments) {
      // Wanted rows with no stored row of the same key are cloned into the insert list.
      if(!icContained(d, existing))
        newDataSets.add(d.clone());
    }
    
    List<ChzData> changes = new ArrayList<ChzData>();
    if(existing != null) {
      for(ChzData e : existing) {
        // findMatch gives the wanted row with the same key, or null, and hasChanged treats null as
        // unchanged.
        ChzData edited = findMatch(assignments, e);
 
        //cond fits but value might have changed somewhere in the assigned object.
        if(hasChanged(e, edited)) {
          changes.add(edited);
        }
      }
    }
    
    ChangeInfo info = new ChangeInfo();
    info.created = newDataSets;
    info.changes = changes;
    return info;
  }

  /**
   * @param e
   * @param edited
   * @return
   */
  private boolean hasChanged(ChzData e, ChzData edited) {
    // Only the channel key and object key are compared, and null on either side counts as
    // unchanged.
    if(null != e && null != edited) {
      if(e.getChzchakeyi() != edited.getChzchakeyi() || e.getChzobjkeyi() != edited.getChzobjkeyi()) {
        return true;
      }
    }
    return false;
  }

  /**
   * @param assignments
   * @param e
   * @return
   */
  private ChzData findMatch(List<ChzData> assignments, ChzData e) {
    for(ChzData assignment : assignments) {
      // A linear scan by key equality in which the first match wins.
      if(assignment.createKeyObj().equals(e.createKeyObj()))
        return assignment;
    }
    return null;
  }

  /**
   * @param d
   * @param existing
   * @return
   */
  private boolean icContained(ChzData d, ChzData[] existing) {
    // A linear scan that is true as soon as any stored row has the same key.
    for(ChzData e : existing) {
      if(e.createKeyObj().equals(d.createKeyObj())) {
        return true;
      }
    }
    return false;
  }
}
