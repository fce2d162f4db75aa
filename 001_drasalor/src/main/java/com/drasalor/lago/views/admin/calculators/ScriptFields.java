/*
 * Maps script variables to the dataset field names that present them, for cluster, element,
 * article and person data. A static initializer fills the map once when the class is initialized.
 * It resolves each name by passing a fixed field index to the dataset class's field-name lookup.
 * getScriptPresentation is a plain lookup in that map.
 */
package com.drasalor.lago.views.admin.calculators;

import com.drasalor.lago.lfc.scripting.ScriptVariableEnum;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.PrsData;

import java.util.HashMap;
import java.util.Map;

/**
 * All 49 entries use distinct enum constants, so no put replaces an earlier one. The order of the
 * puts has no effect on lookups in the HashMap.
 */
public class ScriptFields {

  // script variable -> field name, looked up by the field index of the dataset
  private static Map<ScriptVariableEnum, String> map = new HashMap<ScriptVariableEnum, String>();

  static {
    // The cluster dataset contributes a single variable, at field index 4.
    map.put(ScriptVariableEnum.CLUSTER_NAME, CltData.getCltFieldName(4));

    // Element variables come from ProData. The key, name and position number sit at indices 0, 11
    // and 18, and the ten user fields at consecutive indices from 27.
    map.put(ScriptVariableEnum.ELE_KEY, ProData.getProFieldName(0));
    map.put(ScriptVariableEnum.ELE_NAME, ProData.getProFieldName(11));
    map.put(ScriptVariableEnum.ELE_POS_NUMBER, ProData.getProFieldName(18));
    // ELE_USER_FIELDn maps to ProData field index n + 26. For example, ELE_USER_FIELD1 is index 27
    // and ELE_USER_FIELD10 is index 36.
    map.put(ScriptVariableEnum.ELE_USER_FIELD1, ProData.getProFieldName(27));
    map.put(ScriptVariableEnum.ELE_USER_FIELD2, ProData.getProFieldName(28));
    map.put(ScriptVariableEnum.ELE_USER_FIELD3, ProData.getProFieldName(29));
    map.put(ScriptVariableEnum.ELE_USER_FIELD4, ProData.getProFieldName(30));
    map.put(ScriptVariableEnum.ELE_USER_FIELD5, ProData.getProFieldName(31));
    map.put(ScriptVariableEnum.ELE_USER_FIELD6, ProData.getProFieldName(32));
    map.put(ScriptVariableEnum.ELE_USER_FIELD7, ProData.getProFieldName(33));
    map.put(ScriptVariableEnum.ELE_USER_FIELD8, ProData.getProFieldName(34));
    map.put(ScriptVariableEnum.ELE_USER_FIELD9, ProData.getProFieldName(35));
    map.put(ScriptVariableEnum.ELE_USER_FIELD10, ProData.getProFieldName(36));

    // Article variables come from ArtData. The name, info, article number and order number are at
    // indices 7, 8, 9 and 10.
    map.put(ScriptVariableEnum.ART_NAME, ArtData.getArtFieldName(7));
    map.put(ScriptVariableEnum.ART_ART_NUMBER, ArtData.getArtFieldName(9));
    map.put(ScriptVariableEnum.ART_ORDER_NUMBER, ArtData.getArtFieldName(10));
    map.put(ScriptVariableEnum.ART_INFO, ArtData.getArtFieldName(8));
    // ART_USER_FIELDn maps to ArtData field index n + 12. For example, ART_USER_FIELD1 is index 13
    // and ART_USER_FIELD10 is index 22.
    map.put(ScriptVariableEnum.ART_USER_FIELD1, ArtData.getArtFieldName(13));
    map.put(ScriptVariableEnum.ART_USER_FIELD2, ArtData.getArtFieldName(14));
    map.put(ScriptVariableEnum.ART_USER_FIELD3, ArtData.getArtFieldName(15));
    map.put(ScriptVariableEnum.ART_USER_FIELD4, ArtData.getArtFieldName(16));
    map.put(ScriptVariableEnum.ART_USER_FIELD5, ArtData.getArtFieldName(17));
    map.put(ScriptVariableEnum.ART_USER_FIELD6, ArtData.getArtFieldName(18));
    map.put(ScriptVariableEnum.ART_USER_FIELD7, ArtData.getArtFieldName(19));
    map.put(ScriptVariableEnum.ART_USER_FIELD8, ArtData.getArtFieldName(20));
    map.put(ScriptVariableEnum.ART_USER_FIELD9, ArtData.getArtFieldName(21));
    map.put(ScriptVariableEnum.ART_USER_FIELD10, ArtData.getArtFieldName(22));

    // Person variables come from PrsData. PRS_ENTIRE is at index 4, directly before the twenty
    // user fields.
    map.put(ScriptVariableEnum.PRS_ENTIRE, PrsData.getPrsFieldName(4));
    // PRS_USER_FIELDn maps to PrsData field index n + 4. For example, PRS_USER_FIELD1 is index 5
    // and PRS_USER_FIELD20 is index 24.
    map.put(ScriptVariableEnum.PRS_USER_FIELD1, PrsData.getPrsFieldName(5));
    map.put(ScriptVariableEnum.PRS_USER_FIELD2, PrsData.getPrsFieldName(6));
    map.put(ScriptVariableEnum.PRS_USER_FIELD3, PrsData.getPrsFieldName(7));
    map.put(ScriptVariableEnum.PRS_USER_FIELD4, PrsData.getPrsFieldName(8));
    map.put(ScriptVariableEnum.PRS_USER_FIELD5, PrsData.getPrsFieldName(9));
    map.put(ScriptVariableEnum.PRS_USER_FIELD6, PrsData.getPrsFieldName(10));
    map.put(ScriptVariableEnum.PRS_USER_FIELD7, PrsData.getPrsFieldName(11));
    map.put(ScriptVariableEnum.PRS_USER_FIELD8, PrsData.getPrsFieldName(12));
    map.put(ScriptVariableEnum.PRS_USER_FIELD9, PrsData.getPrsFieldName(13));
    map.put(ScriptVariableEnum.PRS_USER_FIELD10, PrsData.getPrsFieldName(14));
    map.put(ScriptVariableEnum.PRS_USER_FIELD11, PrsData.getPrsFieldName(15));
    map.put(ScriptVariableEnum.PRS_USER_FIELD12, PrsData.getPrsFieldName(16));
    map.put(ScriptVariableEnum.PRS_USER_FIELD13, PrsData.getPrsFieldName(17));
    map.put(ScriptVariableEnum.PRS_USER_FIELD14, PrsData.getPrsFieldName(18));
    map.put(ScriptVariableEnum.PRS_USER_FIELD15, PrsData.getPrsFieldName(19));
    map.put(ScriptVariableEnum.PRS_USER_FIELD16, PrsData.getPrsFieldName(20));
    map.put(ScriptVariableEnum.PRS_USER_FIELD17, PrsData.getPrsFieldName(21));
    map.put(ScriptVariableEnum.PRS_USER_FIELD18, PrsData.getPrsFieldName(22));
    map.put(ScriptVariableEnum.PRS_USER_FIELD19, PrsData.getPrsFieldName(23));
    map.put(ScriptVariableEnum.PRS_USER_FIELD20, PrsData.getPrsFieldName(24));

  }

  /**
   * Returns the field name stored for scriptVar. For a variable not in the map, or for null,
   * HashMap.get returns null.
   */
  public static String getScriptPresentation(ScriptVariableEnum scriptVar) {
    return map.get(scriptVar);
  }
}
