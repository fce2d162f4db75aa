package com.drasalor.lago.lfc.article;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.tools.KeyInfo;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.IkyData;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.ArrayList;
import java.util.List;

/**
 * The ArticleUniqueness class is responsible for the uniqueness check of an article.
 *
 * To be used with an instance of this class the key info object is required, this
 * object specifies which of the fields must be unique.
 * <p>
 * When a full check is performed, the keys of all conflicting articles are collected
 * and can be retrieved via {@link #getConflictingKeys()}.
 */
public class ArticleUniqueness {

  KeyInfo keyInfo;
  boolean bindAll = true;
  private List<ArtKeyObj> conflictingKeys = new ArrayList<ArtKeyObj>();

  /**
   * Constructor of the ArticleUniqueness class is used to specify the key information.
   * @param keyInfo key info object. 
   */
  public ArticleUniqueness(KeyInfo keyInfo) {
    if (keyInfo != null) {
      this.keyInfo = keyInfo;      
    } else {
      this.keyInfo = new KeyInfo(1);
    }
  }
  
  /**
   * Interface function to be used to check whether an article row can be added to the 
   * database or not. 
   * @param sqlAcc interface do database
   * @param artRow article data row.
   * @return true in case the article can be added.
   */
  public boolean mayAdd(SQLAccess sqlAcc, ArtData artRow, boolean checkGlobal) throws ComoException {
	  // With no key fields every article may be added or updated, and no query runs.
	  boolean may = true;
      if (!keyInfo.isEmpty()) {
    	  // A full check refills conflictingKeys with the conflicts found by this call only.
    	  may = checkUniqImpl(sqlAcc, artRow, true, checkGlobal, false);
      }
	  return may;
  }
  
  /**
   * Interface function to be used to check whether an article row can be updated to the 
   * database or not. 
   * @param sqlAcc interface do database
   * @param artRow article data row.
   * @return true in case the article can be updated.
   */
  public boolean mayUpdate(SQLAccess sqlAcc, ArtData artRow) throws ComoException {
	  boolean may = true;
      if (!keyInfo.isEmpty()) {
    	  // An update only counts conflicts, so conflictingKeys is not filled.
    	  may = checkUniqImpl(sqlAcc, artRow, false, false, true);
      }
	  return may;
  }
  
  /**
   * Clears (sets to empty string) key fields from an data set row according to a given key info object.
   * @param artRow Data row which contains the key fields
   * @param keyInfo key field information that references are fields of the data row.
   */
  public static void clearKeyFields(ArtData artRow, KeyInfo keyInfo) {
	  // Sets each key field to an empty string. A later check never matches these fields, because
	  // empty values are excluded.
	  for(int i=0; i<keyInfo.size(); i++) {
		  artRow.setString(keyInfo.get(i), "");
	  }
  }
  
  
  /**
   * Internal helper funciton to create the stamtent and necessary field information the stmt/bindings 
   * to perform the uniqueness check.
   * @param artRow article row that has to be tested
   * @param insert flag for insert or update
   * @param bindFields receives the fields to be bound
   * @param onlyCount whether only the number of conflicting articles is selected
   * @return the statement to be executed to check whether the article row contains a key that is not unique.
   */
  private String getUniqCheckStmt(ArtData artRow, boolean insert, IntArray bindFields, boolean onlyCount) {

    SafeGuard.isTrue(!keyInfo.isEmpty(),"Number of key fields must be > 0");
   
    bindFields.clear();
    StringBuilder stmt = new StringBuilder();
    String fieldsCheck = "";
    
    // first is the artktykeyi field
    bindFields.add(2);
    
    // all check fields binded
    bindFields.union(keyInfo.getFields());

    
    // With two key fields, the first gets :2 and the second :3.
    int artFieldBindingOffset = 2; // binding 1 is artktykeyi

    for (int i = 0; i < keyInfo.size(); i++) {
        // Each key field must equal the bound value and be non-null and non-empty in the stored
        // row, so empty keys never conflict.
        fieldsCheck += " AND ("; 
        fieldsCheck += artRow.getFieldName(keyInfo.get(i));
        fieldsCheck += " = :"; 
        fieldsCheck += i + artFieldBindingOffset;
        fieldsCheck += " AND " + artRow.getFieldName(keyInfo.get(i));
        fieldsCheck += " IS NOT NULL ";
        fieldsCheck += " AND LENGTH( " + artRow.getFieldName(keyInfo.get(i));
        fieldsCheck += " ) > 0";
        fieldsCheck += " )";
      }
    
     if (onlyCount) {
        stmt.append("SELECT COUNT(*) FROM art WHERE artkeyi <> "); 
      } else {
        stmt.append("SELECT artkeyi, artkavkeyi FROM art WHERE artkeyi <> ");
      }
    // The article's own key is written into the text, which excludes the row itself from the
    // conflicts.
    stmt.append(artRow.getArtkeyi());
     
    //binding at id '1'
    stmt.append(" AND artktykeyi = :1");
    // bindings at id  2,3,4.... -> one per key field
    stmt.append(fieldsCheck);

    return stmt.toString();
  }
  
  /**
   * Implementation of the uniqueness check.
   * @param sqlAcc database interface
   * @param artRow article row that has to be tested
   * @param insert flag for insert or update
   * @return true in case no conflicting article was found, false if not
   * @throws ComoException
   */
  private boolean checkUniqImpl(SQLAccess sqlAcc, ArtData artRow, boolean insert, boolean checkGlobal, boolean onlyCount) throws ComoException {

    SafeGuard.isTrue(!keyInfo.isEmpty(),"Number of key fields must be > 0");

    boolean mayAdd;
    
    // Capacity covers every key field plus field 2.
    IntArray bindFields = new IntArray(keyInfo.size() + 1);
    String stmt = getUniqCheckStmt(artRow, insert, bindFields, onlyCount);

    // compile statement
    sqlAcc.compile(stmt);

    // now bind attributes, the have to be bound according to binding
    // IDs that are used in the compiled statement.
    DataHandler.bindFields(artRow, sqlAcc, bindFields.getArray(), 0, true);

    // execute the statement 
    sqlAcc.execute();
    
    if (onlyCount) {
      // COUNT(*) always yields exactly one row.
      sqlAcc.fetch();
      int count = sqlAcc.getLongValue(0);
      sqlAcc.endSelect();
      mayAdd = count <= 0;
    } else {
        conflictingKeys.clear();
        while(sqlAcc.fetch()) {
            conflictingKeys.add(new ArtKeyObj(sqlAcc.getLongValue(0), sqlAcc.getLongValue(1)));
          }
        mayAdd = conflictingKeys.isEmpty();
    }

    return mayAdd;
  }
  
  /**
   * Creates a key info object for a catalog type.
   *
   * @param ctyKey the type key, or <code>null</code>.
   * @return the key value object (never <code>null</code>).
   * @throws ComoException if an SQL error occurs.
   */
  public static KeyInfo getKeyInfo(SQLAccess sqlAcc, KtyKeyObj ctyKey)
  throws ComoException {
    if (ctyKey == null) {
      // Without a catalog type no key fields exist, so uniqueness checks pass.
      return new KeyInfo(0);
    } else {
      ArtData row = new ArtData();
      IkyData ikyRow = new IkyData();
      ikyRow.setIkyktykeyi(ctyKey.getKtykeyi());
      // The table name is upper-cased to look up the key definition row.
      ikyRow.setIkytabc(row.getTabName().toUpperCase());
      boolean gotData = DataHandler.selRow(ikyRow, sqlAcc);
      // If no key definition is stored, an empty key info is returned.
      return gotData ? new KeyInfo(row, ikyRow.getIkyfldc()) : new KeyInfo(0);
    }
  }
  
  /**
   * Checks whether the keys are unique.
   * @return <code>true</code> if the keys are unique.
   * @throws ComoException if an SQL error occurs.
   */
  public static boolean checkKeyInfo(SQLAccess sqlAcc, KtyKeyObj ctyKey, KeyInfo keyInfo)
  throws ComoException {
    // Counts ordered pairs of different articles in the same kav of this catalog type whose key
    // fields are equal. A conflicting pair (a,b) is also counted as (b,a). With no key fields, any
    // kav holding two articles gives a nonzero count.
    final String cmd = "SELECT count(*) FROM kat, kav, art art1, art art2 " +
    		"WHERE katktykeyi = :1 AND kavkatkeyi = katkeyi AND art1.artkavkeyi = kavkeyi AND art2.artkavkeyi = kavkeyi AND art1.artkeyi <> art2.artkeyi";
    
    StringBuilder fields = new StringBuilder();
    for (int keyFieldIdx: keyInfo.getFields()) {
    	String fieldName = ArtData.getArtFieldName(keyFieldIdx);
    	fields.append(" AND art1.").append(fieldName).append(" = art2.").append(fieldName);
    	
    }
    sqlAcc.compile(cmd + fields.toString());
    sqlAcc.bind(0, ctyKey.getKtykeyi());
    sqlAcc.execute();
    final boolean result;
    if (sqlAcc.fetch()) {
      result = sqlAcc.getLongValue(0) == 0;
    } else {
      // No result row is treated as not unique.
      result = false;
    }
    sqlAcc.endSelect();
    
    return result;
  }

public List<ArtKeyObj> getConflictingKeys() {
	return conflictingKeys;
}
}
