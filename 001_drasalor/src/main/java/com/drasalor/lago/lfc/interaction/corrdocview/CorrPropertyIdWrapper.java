/*
 * Turns property ids into strings scoped to one correction document or element, and parses such
 * strings back into a data set key. For a KdcKeyObj with keys 12 and 3 the prefix is KDC(12,3), so
 * wrapping ViewConfig gives KDC(12,3)_ViewConfig. wrapSimple uses only KDC or PRO as the prefix,
 * and the no-argument constructor leaves ids unprefixed.
 */
package com.drasalor.lago.lfc.interaction.corrdocview;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.model.datasets.KdcKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

public class CorrPropertyIdWrapper {
  private static final String KDC = "KDC";
  private static final String PRO = "PRO";
  private static final String KEY_START_CHAR = "(";
  private static final String KEY_END_CHAR = ")";
  private static final String KEY_SEP_CHAR = ",";
  private final String prefix;
  private final String prefixSimple;
  
  public CorrPropertyIdWrapper(KdcKeyObj corrDocKey) {
    prefix = ("KDC(" + corrDocKey.getKdckeyi() + "," + corrDocKey.getKdcsdskeyi() + ")");
    prefixSimple = "KDC";
  }
  
  public CorrPropertyIdWrapper(ProKeyObj elementKey) {
    prefix = ("PRO(" + elementKey.getProkeyi() + "," + elementKey.getProkavkeyi() + ")");
    prefixSimple = "PRO";
  }
  
  public CorrPropertyIdWrapper() {
    prefix = "";
    prefixSimple = "";
  }
  
  public IPropertyId wrap(IPropertyId id) {
    return new WrappedId(prefix, id);
  }
  
  public IPropertyId wrapSimple(IPropertyId id) {
    return new WrappedId(prefixSimple, id);
  }
  
  /**
   * Applies the same prefixing to group ids; with an empty prefix the id is returned unchanged.
   */
  public String wrapGroupId(String groupId) {
    return prefix.length() > 0 ? prefix + "_" + groupId : groupId;
  }
  
  /**
   * Expects a non-null id in the full prefixed form. The text between the first opening and first
   * closing parenthesis is split on the comma, so PRO(7,2)_ChangeFlag gives ProKeyObj(7,2). Ids
   * that start with neither prefix give null.
   */
  public static DataSetKey getDataSetKey(String id) {
    DataSetKey result = null;
    if ((id.startsWith("KDC")) || id.startsWith("PRO")) {
      String[] keyStr = id.substring(id.indexOf("(") + 1, id.indexOf(")")).split(",");
      int[] keys = { Integer.parseInt(keyStr[0]), Integer.parseInt(keyStr[1]) };
      if (id.startsWith("KDC")) {
        result = new KdcKeyObj(keys[0], keys[1]);
      } else {
        result = new ProKeyObj(keys[0], keys[1]);
      }
    }
    return result;
  }
  
  /**
   * Property id whose string is fixed at construction. Equality and hash code depend only on that
   * string, and it equals only other WrappedId objects, never an enum constant with the same text.
   */
  private static class WrappedId implements IPropertyId {
    private final String id;
    
    private WrappedId(String prefix, IPropertyId id) {
      this.id = (prefix.length() > 0 ? prefix + "_" + id.getPropertyId() : id.getPropertyId());
    }
    
    public String getPropertyId() {
      return id;
    }
    
    public int hashCode() {
      int prime = 31;
      int result = 1;
      result = 31 * result + (id == null ? 0 : id.hashCode());
      return result;
    }
    

    public boolean equals(Object obj)
    {
      if (this == obj) {
        return true;
      }
      if (obj == null) {
        return false;
      }
      if (!(obj instanceof WrappedId)) {
        return false;
      }
      WrappedId other = (WrappedId)obj;
      if (id == null) {
        if (other.id != null) {
          return false;
        }
      }
      else if (!id.equals(other.id)) {
        return false;
      }
      return true;
    }
  }
}
