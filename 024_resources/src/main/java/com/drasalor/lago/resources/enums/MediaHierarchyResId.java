/*
 * Gives each media-hierarchy text key a numeric resource id and registers the enum with
 * CMResourceMgr when the class initializes. getId reads a constant's @CMText id by reflection and
 * packs it under block 159.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

@CMResource(path = "/com/drasalor/lago/resources/xml/MediaHierarchyRes.xml", id = 159)
public enum MediaHierarchyResId implements BlockTextId {
  @CMText(id = 1) MediaHierarchy_mediaHierarchy,
  @CMText(id = 2) MediaHierarchy_assignmentError,
  @CMText(id = 3) MediaHierarchy_deassignmentError,
  @CMText(id = 4) MediaHierarchy_selectError,
  @CMText(id = 5) MediaHierarchy_newNodeError,
  @CMText(id = 6) MediaHierarchy_delNodeError,
  @CMText(id = 7) MediaHierarchy_editNodeError,
  @CMText(id = 8) MediaHierarchy_copyError,
  @CMText(id = 9) MediaHierarchy_moveError,
  @CMText(id = 10) MediaHierarchy_logicalMoveOrCopyError,
  @CMText(id = 11) MediaHierarchy_removeMediaObject,
  @CMText(id = 12) MediaHierarchy_newNode,
  @CMText(id = 13) MediaHierarchy_delNode,
  @CMText(id = 14) MediaHierarchy_editNode,
  @CMText(id = 15) MediaHierarchy_askRemoveMediaObject,
  @CMText(id = 16) MediaHierarchy_askRemoveNode,
  @CMText(id = 17) MediaHierarchy_askRemoveNonEmptyNode,
  @CMText(id = 18) HierarchyName;

  static {
    // Runs once when the enum is first initialized, after every constant already exists, so init
    // is handed the complete set of constants.
    CMResourceMgr.getInstance().init(MediaHierarchyResId.class);
  }

  @Override
  public int getId() {
    int o = 0;
    try {
      CMText ta = getClass().getField(name()).getAnnotation(CMText.class);
      o = ta.id();
    } catch (NoSuchFieldException | SecurityException exc) {
      Logger.APPLICATION.log(exc);
    }
    // HierarchyName (text id 18) gives (159 << 16) | 18 = 10420224 + 18 = 10420242; if the field
    // lookup threw, o stays 0 and 10420224 is returned.
    return (159 << 16) | (o & 0xFFFF);
  }
}
