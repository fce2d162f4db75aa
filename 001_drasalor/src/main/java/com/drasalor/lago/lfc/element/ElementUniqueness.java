/*
 * Checks whether an element's external key, made of one or more pro fields, is unique within its
 * catalog, and builds or validates the KeyInfo that lists those fields. mayAdd and mayUpdate skip
 * page elements and empty key lists, and otherwise run a COUNT query. That query comes from
 * getUniqCheckStmt and is bound through DataHandler with the catalog key and each key field.
 * getKeyInfo reads the key field list from an iky row for a key type, and checkKeyInfo tests
 * whether existing pro rows already satisfy that key.
 */
package com.drasalor.lago.lfc.element;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.tools.KeyInfo;
import com.drasalor.lago.model.datasets.IkyData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.enums.ElementKindEnum;

public class ElementUniqueness
{
  /**
   * Field indexes of the pro row that together form the external key; the checks below run only
   * when it holds at least one field.
   */
  KeyInfo keyInfo;

  public ElementUniqueness(KeyInfo keyInfo)
  {
    // A null keyInfo is replaced by a new KeyInfo(1), so later size() calls never dereference
    // null.
    if (keyInfo != null)
    {
      this.keyInfo = keyInfo;
    }
    else
    {
      this.keyInfo = new KeyInfo(1);
    }
  }

  public boolean mayAdd(SQLAccess sqlAcc, ProData proRow) throws ComoException
  {
    boolean may = true;
    // Page elements and an empty key list pass without a query; mayUpdate below applies the same
    // rule.
    if (keyInfo.size() > 0 && proRow.getProtyps() != ElementKindEnum.KIND_PAGE.value)
    {
      may = checkUniqImpl(sqlAcc, proRow, true);
    }
    return may;
  }

  public boolean mayUpdate(SQLAccess sqlAcc, ProData proRow) throws ComoException
  {
    boolean may = true;
    if (keyInfo.size() > 0 && proRow.getProtyps() != ElementKindEnum.KIND_PAGE.value)
    {
      may = checkUniqImpl(sqlAcc, proRow, false);
    }
    return may;
  }

  /**
   * Sets every key field of the row to an empty string, and the uniqueness query ignores stored
   * rows whose key is null or empty.
   */
  public static void clearKeyFields(ProData proRow, KeyInfo keyInfo)
  {
    for (int i = 0; i < keyInfo.size(); i++)
    {
      proRow.setString(keyInfo.get(i), "");
    }
  }

  private String getUniqCheckStmt(ProData proRow, boolean insert, IntArray bindFields)
  {
    SafeGuard.isTrue(keyInfo.size() > 0, "Number of key fields must be > 0");
    bindFields.clear();

    StringBuilder stmt = new StringBuilder();
    // Bind order must match the placeholders: field index 2 is bound to :1 (prokatkeyi), and the
    // key fields follow as :2, :3 and so on.
    bindFields.add(2);
    bindFields.union(keyInfo.getFields());
    stmt.append("SELECT COUNT(*) FROM pro");
    // Rows that share the element's prokeyi are excluded, so the element's own variants never
    // count as duplicates; with two key fields and prokeyi 17 this yields "prokeyi <> 17 AND
    // prokatkeyi = :1 AND f1 = :2 ... AND f2 = :3 ...".
    stmt.append(" WHERE prokeyi" + " <> " + proRow.getProkeyi());
    stmt.append(" AND prokatkeyi = :1");
    for (int i = 0; i < keyInfo.size(); i++)
    {
      stmt.append(" AND ");
      stmt.append(proRow.getFieldName(keyInfo.get(i)));
      stmt.append(" = :");
      stmt.append(i + 2);
      // Stored rows whose key field is null or zero-length never match, so empty keys are never
      // reported as duplicates.
      stmt.append(" AND " + proRow.getFieldName(keyInfo.get(i)) + " IS NOT NULL ");
      stmt.append(" AND LENGTH( " + proRow.getFieldName(keyInfo.get(i)));
      stmt.append(" ) > 0");
    }

    return stmt.toString();
  }

  private boolean checkUniqImpl(SQLAccess sqlAcc, ProData proRow, boolean insert) throws ComoException
  {
    SafeGuard.isTrue(keyInfo.size() > 0, "Number of key fields must be > 0");
    IntArray bindFields = new IntArray(keyInfo.size() + 1);
    String stmt = getUniqCheckStmt(proRow, insert, bindFields);
    sqlAcc.compile(stmt);
    DataHandler.bindFields(proRow, sqlAcc, bindFields.getArray(), 0, false);
    sqlAcc.execute();
    sqlAcc.fetch();
    int count = sqlAcc.getLongValue(0);
    sqlAcc.endSelect();
    // Unique when no other row in the same catalog carries the same non-empty key values.
    return (count <= 0);
  }

  public static KeyInfo getKeyInfo(SQLAccess sqlAcc, KtyKeyObj ctyKey) throws ComoException
  {
    if (ctyKey == null)
    {
      return new KeyInfo(0);
    }
    
    ProData row = new ProData();
    IkyData ikyRow = new IkyData();
    ikyRow.setIkyktykeyi(ctyKey.getKtykeyi());
    ikyRow.setIkytabc(row.getTabName().toUpperCase());
    
    boolean gotData = DataHandler.selRow(ikyRow, sqlAcc);

    // The iky row is looked up by key type and the upper-cased pro table name; if no row is found,
    // the result is an empty KeyInfo, which disables the checks above.
    return gotData ? new KeyInfo(row, ikyRow.getIkyfldc()) : new KeyInfo(0);
  }
  
  public static boolean checkKeyInfo(SQLAccess sqlAcc, KtyKeyObj ctyKey, KeyInfo keyInfo) throws ComoException
  {
    if (ctyKey == null)
    {
      return false;
    }
    
    boolean result;
    // Counts pairs of distinct elements in variants of the key type's catalogs whose key fields
    // are all equal; a count of zero means existing data already honours the key.
    String cmd = "SELECT count(*) FROM kat, kav, pro pro1, pro pro2 WHERE katktykeyi = :1 AND kavkatkeyi = katkeyi AND " +
      "pro1.prokavkeyi = kavkeyi AND pro2.prokavkeyi = kavkeyi AND pro1.prokeyi <> pro2.prokeyi";
    StringBuilder fields = new StringBuilder();
    for (int keyFieldIdx: keyInfo.getFields())
    {
      String fieldName = ProData.getProFieldName(keyFieldIdx);
      fields.append(" AND pro1.").append(fieldName).append(" = pro2.").append(fieldName);
    }

    sqlAcc.compile(cmd + fields.toString());
    sqlAcc.bind(0, ctyKey.getKtykeyi());
    sqlAcc.execute();
    // If no row is fetched, the result is false, the same as when duplicates are found.
    if (sqlAcc.fetch())
    {
      result = (sqlAcc.getLongValue(0) == 0);
    }
    else
    {
      result = false;
    }
    sqlAcc.endSelect();

    return result;
  }
}
