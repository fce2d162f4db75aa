/*
 * Reads and writes attribute values of assets, stored as bfl rows per asset (bld) and attribute
 * type (bft). A bfl row with no bfv assignment acts as the global value, while rows linked through
 * bfv rows hold the value for a specific kvt key, and one row can be shared by several keys. Every
 * method runs on the single SQLAccess passed in, and the code ends each select before compiling
 * the next statement on it, including the nested lookups inside setAssetAttribute. Both delete
 * methods remove bfv assignments before the bfl rows they point to.
 */
package com.drasalor.lago.lfc.image;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.genericproperties.ids.AssetPropertyId;
import com.drasalor.lago.model.datasets.BflData;
import com.drasalor.lago.model.datasets.BflKeyObj;
import com.drasalor.lago.model.datasets.BftKeyObj;
import com.drasalor.lago.model.datasets.BfvData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AssetAttributesTool {
  
  /**
   * %A is replaced by the bfl column list through DataHandler.parseSQL, so bftbezc comes after all
   * bfl columns; only bfl rows without any bfv assignment are returned.
   */
  @JUnitSQL(
      params = {
          "%A=bfl.*",
          ":1i=12"
      }
    )
  private static final String SELECT_GLOBAL_ATTRIBUTES = "SELECT %A, bftbezc FROM bfl, bft WHERE bflbftkeyi = bftkeyi AND bflbldkeyi = :1 AND NOT EXISTS ( SELECT 1 FROM bfv WHERE bfvbflkeyi = bflkeyi)";
  
  @JUnitSQL(
      params = {
          ":1i=12"
      }
    )
  private static final String SELECT_ATTRIBUTE_TYPES_WITH_NAME = "SELECT bftbezc, bftkeyi FROM bft WHERE EXISTS (SELECT 1 FROM bfz WHERE bfzbftkeyi = bftkeyi AND bfzbtykeyi = :1)";

  /**
   * Same as the query above but returns the import name bftinac instead of bftbezc; both list
   * attribute types linked to an asset type through bfz.
   */
  @JUnitSQL(
      params = {
          ":1i=12"
      }
    )
  private static final String SELECT_ATTRIBUTE_TYPES_WITH_IMPORT_NAME = "SELECT bftinac, bftkeyi FROM bft WHERE EXISTS (SELECT 1 FROM bfz WHERE bfzbftkeyi = bftkeyi AND bfzbtykeyi = :1)";
  
  /**
   * Runs before DEL_ATTR so no assignment is left pointing at a deleted bfl row.
   */
  @JUnitSQL(
      params = {
          ":1i=1"
      }
    )
  private static final String DEL_ASSIGNMENT = "DELETE FROM bfv WHERE bfvbflkeyi = :1";
  
  @JUnitSQL(
      params = {
          ":1i=1"
      }
    )
  private static final String DEL_ATTR = "DELETE FROM bfl WHERE bflkeyi = :1";
  
  private final SQLAccess sqlAcc;

  public AssetAttributesTool(SQLAccess sqlAcc) {
    this.sqlAcc = sqlAcc;
  }
  
  /**
   * Returns bflfldc of the first matching row, or null. With a kvtKey, only rows assigned to that
   * key match. Without one, only global rows (no bfv assignment) match.
   */
  public String getAssetAttribute(BldKeyObj bldKey, BftKeyObj bftKey, KvtKeyObj kvtKey, boolean globalFallback) throws ComoException {
    String result = null;
    
    String from = " FROM bfl";
    String where = " WHERE bflbftkeyi = " + bftKey.getBftkeyi() + 
        " AND bflbldkeyi = " + bldKey.getBldkeyi();
    
    if (kvtKey != null) {
      from += " , bfv";
      where += " AND EXISTS ( SELECT 1 FROM bfv WHERE bfvbflkeyi = bflkeyi AND bfvkvtkeyi = " + kvtKey.getKvtkeyi() + " )";
    }
    else {
      where += " AND NOT EXISTS ( SELECT 1 FROM bfv WHERE bfvbflkeyi = bflkeyi )";
    }
    
    String cmd = "SELECT bflfldc" + from + where;

    sqlAcc.compile(cmd);
    sqlAcc.execute();
    if (sqlAcc.fetch()) {
      result = sqlAcc.getStringValue(0);
    }
    // Ending the select frees the shared SQLAccess before the fallback call compiles its own
    // query.
    sqlAcc.endSelect();
    // The fallback runs only for a kvt-specific lookup that found nothing; it repeats the query
    // for the global row with fallback off, so recursion stops after one level. Example: no value
    // for kvt 5 but a global "A" returns "A".
    if (globalFallback && kvtKey != null && result == null) {
      result = getAssetAttribute(bldKey, bftKey, null, false);
    }
    
    return result;
  }

  public List<BflData> getAssetAttributes(List<BldKeyObj> bldKeys) throws ComoException {
    List<BflData> result = new ArrayList<BflData>();

    // Keys are queried in chunks of at most 1000 per statement, and the rows of all chunks are
    // collected in chunk order.
    for (List<BldKeyObj> selectKeys : DataSetTools.split(bldKeys, 1000)) {
      DataSetSelector selector = new DataSetSelector(selectKeys);
      selector.add(new BflData());

      result.addAll(DataSetTools.getRows(sqlAcc, BflData.class, selector));      
    }

    return result;
  }
  
  /**
   * Assignments go first because their subquery finds them through the asset's bfl rows; deleting
   * bfl first would leave those bfv rows unmatched.
   */
  public void removeAttributesForAsset(BldKeyObj bldKey) throws ComoException {  
    String cmd = "DELETE FROM bfv WHERE bfvbflkeyi IN ( SELECT bflkeyi FROM bfl WHERE bflbldkeyi = " + bldKey.getBldkeyi() + ")";
    sqlAcc.compile(cmd);
    sqlAcc.execute();
    
    cmd = "DELETE FROM bfl WHERE bflbldkeyi = " + bldKey.getBldkeyi();
    sqlAcc.compile(cmd);
    sqlAcc.execute();
  }
  
  public void removeAssetAttribute(BflKeyObj bflKey) throws ComoException {
    sqlAcc.compile(AssetAttributesTool.DEL_ASSIGNMENT);
    sqlAcc.bind(0, bflKey.getBflkeyi());
    sqlAcc.execute();
    
    sqlAcc.compile(AssetAttributesTool.DEL_ATTR);
    sqlAcc.bind(0, bflKey.getBflkeyi());
    sqlAcc.execute();
  }
  
  /**
   * Writes the value either as the global value when kvtKey is null or for that kvt key alone. An
   * unchanged value returns without writes; otherwise an existing matching row is updated, a row
   * already holding the value is reused by reassigning, or a new bfl row is inserted and assigned.
   */
  public void setAssetAttribute(BldKeyObj bldKey, BftKeyObj bftKey, String value, String importName, KvtKeyObj kvtKey) throws ComoException {
    //Replace single quote (') with two single quotes ('')
    String value2 = StringTools.searchAndReplace(value, "'", "''");
    
    //check if value changed
    String currentValue = getAssetAttribute(bldKey, bftKey, kvtKey, false);
    // Only equal non-null values count as unchanged; a null on either side leads to a write.
    // Example: stored "A" and new "A" returns here, stored null and new "A" writes.
    if (currentValue != null && value != null && currentValue.equals(value)) {
      return;
    }
    
    String cmd = null;
    // Global path: update the row with no assignments if one is found, else insert a new
    // unassigned row.
    if (kvtKey == null) {
      //get the BFLkeyi, if attribute already exists for the asset and attribute type (only universal)
      cmd = "SELECT bflkeyi FROM bfl WHERE bflbldkeyi = " + bldKey.getBldkeyi() + " AND bflbftkeyi = " + bftKey.getBftkeyi() 
      + " AND NOT EXISTS ( SELECT 1 FROM bfv WHERE bfvbflkeyi = bflkeyi )";
      sqlAcc.compile(cmd);
    
      sqlAcc.execute();
      
      if (sqlAcc.fetch()) {
        int bflkeyi = sqlAcc.getLongValue(0);
        sqlAcc.endSelect();
        
        BflData bflData = new BflData();
        bflData.setBflkeyi(bflkeyi);
        
        DataHandler.selRow(bflData, sqlAcc);
        bflData = bflData.clone();
        
        bflData.setBflfldc(value);
        // The import name is stored only on this path; inserts and the kvt-specific paths leave
        // bflimpc unset.
        bflData.setBflimpc(importName);
        
        bflData.setBfldlad(sqlAcc.getCurrentDate());
        DataHandler.updRow(bflData, sqlAcc);
      }
      else {
        BflData bflData = new BflData();
        
        bflData.setBflbldkeyi(bldKey.getBldkeyi());
        bflData.setBflbftkeyi(bftKey.getBftkeyi());
        
        bflData.setBflfldc(value);
        
        bflData.setBfldlad(sqlAcc.getCurrentDate());
        DataHandler.insRow(bflData, sqlAcc, true);
      }
    }
    else {
      //get the BFLkeyi, if attribute already exists for the asset and attribute type with exactly this one assignment
      cmd = "SELECT bflkeyi FROM bfl WHERE bflbldkeyi = " + bldKey.getBldkeyi() + 
            " AND bflbftkeyi = " + bftKey.getBftkeyi() + 
            " AND 1 = (SELECT count(bfvbflkeyi) FROM bfv WHERE bfvbflkeyi = bflkeyi AND bfvkvtkeyi = " + kvtKey.getKvtkeyi() + " )" +
            " AND 0 = (SELECT count(bfvbflkeyi) FROM bfv WHERE bfvbflkeyi = bflkeyi AND bfvkvtkeyi <> " + kvtKey.getKvtkeyi() + " )";
      // Matches only a row assigned to this kvt key and to no other key, so it can be updated in
      // place without changing the value other kvt keys see through a shared row.
      sqlAcc.compile(cmd);
    
      sqlAcc.execute();
      
      if (sqlAcc.fetch()) {
        int bflkeyi = sqlAcc.getLongValue(0);
        sqlAcc.endSelect();
        
        BflData bflData = new BflData();
        bflData.setBflkeyi(bflkeyi);
        
        DataHandler.selRow(bflData, sqlAcc);
        bflData = bflData.clone();

        bflData.setBflfldc(value);
        
        bflData.setBfldlad(sqlAcc.getCurrentDate());
        DataHandler.updRow(bflData, sqlAcc);
      }
      else {
        //look for attribute value
        cmd = "SELECT bflkeyi FROM bfl WHERE bflbldkeyi = " + bldKey.getBldkeyi() + 
            " AND bflbftkeyi = " + bftKey.getBftkeyi() + " AND bflfldc = '" + value2 + "'" +
            " AND EXISTS ( SELECT 1 FROM bfv WHERE bfvbflkeyi = bflkeyi )";
        // No exclusive row exists, so look for an assigned row of this asset and type that already
        // holds the same value and can be shared. value2 has each quote doubled for the SQL
        // literal, e.g. it's becomes 'it''s'.
        sqlAcc.compile(cmd);
      
        sqlAcc.execute();
        
        if (sqlAcc.fetch()) {
          //attribute value already exists
          int bflkeyi = sqlAcc.getLongValue(0);
          sqlAcc.endSelect();
          
          //delete the existing assignment for this attribute type and kvt key, if any
          cmd = "SELECT bfvbflkeyi FROM bfv, bfl WHERE bfvbflkeyi = bflkeyi AND bfvkvtkeyi = " + kvtKey.getKvtkeyi() + 
              " AND bflbftkeyi = " + bftKey.getBftkeyi() + " AND bflbldkeyi = " + bldKey.getBldkeyi();
          // Drops this kvt key's current assignment for the asset and type so that after the
          // insert below the key points to one row; only the first fetched assignment is removed.
          sqlAcc.compile(cmd);
          
          sqlAcc.execute();
          
          if (sqlAcc.fetch()) {
            int bfvbflkeyi = sqlAcc.getLongValue(0);
            sqlAcc.endSelect();
            
            BfvData bfvData = new BfvData();
            bfvData.setBfvbflkeyi(bfvbflkeyi);
            bfvData.setBfvkvtkeyi(kvtKey.getKvtkeyi());
            DataHandler.delRow(bfvData, sqlAcc);
          }
            
          //create new assignment
          BfvData bfvData = new BfvData();
          bfvData.setBfvbflkeyi(bflkeyi);
          bfvData.setBfvkvtkeyi(kvtKey.getKvtkeyi());
          DataHandler.insRow(bfvData, sqlAcc, false);
        }
        else {
          //new attribute value
          BflData bflData = new BflData();
          
          bflData.setBflbldkeyi(bldKey.getBldkeyi());
          bflData.setBflbftkeyi(bftKey.getBftkeyi());
          
          bflData.setBflfldc(value);
          
          bflData.setBfldlad(sqlAcc.getCurrentDate());
          // The assignment created below takes its bflkeyi from bflData after this insert, so the
          // insert is expected to fill the new key into the object.
          DataHandler.insRow(bflData, sqlAcc, true);
          
          //delete the existing assignment for this attribute type and kvt key, if any
          cmd = "SELECT bfvbflkeyi FROM bfv, bfl WHERE bfvbflkeyi = bflkeyi AND bfvkvtkeyi = " + kvtKey.getKvtkeyi() + 
              " AND bflbftkeyi = " + bftKey.getBftkeyi() + " AND bflbldkeyi = " + bldKey.getBldkeyi();
          // Runs after the insert, but the new row has no assignment yet, so the join can only
          // find the kvt key's previous row.
          sqlAcc.compile(cmd);
          
          sqlAcc.execute();
          
          if (sqlAcc.fetch()) {
            int bfvbflkeyi = sqlAcc.getLongValue(0);
            sqlAcc.endSelect();
            
            BfvData bfvData = new BfvData();
            bfvData.setBfvbflkeyi(bfvbflkeyi);
            bfvData.setBfvkvtkeyi(kvtKey.getKvtkeyi());
            DataHandler.delRow(bfvData, sqlAcc);
          }
          
          //create new assignment
          BfvData bfvData = new BfvData();
          bfvData.setBfvbflkeyi(bflData.getBflkeyi());
          bfvData.setBfvkvtkeyi(kvtKey.getKvtkeyi());
          DataHandler.insRow(bfvData, sqlAcc, false);
        }
      }      
    }    
  }
  
  public HashMap<String, BftKeyObj> getAssetAttributeTypes(BtyKeyObj btyKey, boolean importNames) throws ComoException {
    HashMap<String, BftKeyObj> result = new HashMap<String, BftKeyObj>();
    
    String cmd = null;
    if (importNames) {
      cmd = SELECT_ATTRIBUTE_TYPES_WITH_IMPORT_NAME;
    }
    else {
      cmd = SELECT_ATTRIBUTE_TYPES_WITH_NAME;
    }
    
    try {
      sqlAcc.compile(cmd);
      sqlAcc.bind(0, btyKey.getBtykeyi());
      
      sqlAcc.execute();
  
      // A name that repeats overwrites the earlier entry, so one type key survives per name.
      while (sqlAcc.fetch()) {
        String bezc = sqlAcc.getStringValue(0);
        int keyi = sqlAcc.getLongValue(1);
        result.put(bezc, new BftKeyObj(keyi));
      }
    }
    finally {
      // endSelect runs in finally so the SQLAccess is released even when compile, bind or fetch
      // throws.
      sqlAcc.endSelect();
    }
    
    return result;
  }
  
  public Map<String, BflData> getGlobalAttributes(BldKeyObj bldKey) throws ComoException {
    HashMap<String, BflData> bftNameToBfl = new HashMap<String, BflData>();

    try {
      BflData bflData = new BflData();
      sqlAcc.compile(DataHandler.parseSQL(bflData, SELECT_GLOBAL_ATTRIBUTES, null, null, false));
      sqlAcc.bind(0, bldKey.getBldkeyi());

      sqlAcc.execute();

      while (sqlAcc.fetch()) {
        bflData = new BflData();
        DataHandler.getRow(bflData, sqlAcc, 0);
        // getRow reads the bfl columns from index 0, so the type name follows at index
        // numFields(); with five bfl fields it is read from index 5.
        String bftbezc = sqlAcc.getStringValue(bflData.numFields());

        bftNameToBfl.put(bftbezc, bflData);
      }
    }
    finally {
      sqlAcc.endSelect();
    }
    
    return bftNameToBfl;
  }
  
  /**
   * Keeps only AssetPropertyId entries in their original order; Stream.toList returns an
   * unmodifiable list.
   */
  public static List<AssetPropertyId> filterAssetPropertyIds(List<IPropertyId> propertyIds) {
    return propertyIds.stream().filter(AssetPropertyId.class::isInstance).map(AssetPropertyId.class::cast).toList();
  }
}
