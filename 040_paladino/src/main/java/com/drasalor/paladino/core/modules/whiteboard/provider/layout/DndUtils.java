/*
 * Helpers for drag and drop in the layout view that turn UI identifiers into typed keys. A
 * draggable's id prefix can be resolved to a result-list property id, and that property id mapped
 * to a DragObjectType. The drag type is then matched by name to a LagoDbObjType, and that database
 * type selects the decoder that turns encoded key strings into TypedKeys. decodePageOffset
 * separately reads which side of a spread a drop target id names.
 */
package com.drasalor.paladino.core.modules.whiteboard.provider.layout;

import com.drasalor.common.dnd.DragObjectType;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.lago.lfc.interaction.assembly.AssemblyInteractionModelTools;
import com.drasalor.lago.lfc.interaction.assembly.modes.assignment.AssemblyAssignmentPropertyId;
import com.drasalor.lago.lfc.interaction.assembly.modes.layout.AssemblyLayoutPropertyId;
import com.drasalor.lago.lfc.interaction.assembly.modes.pagelayout.AssemblyPagelayoutPropertyId;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.structs.TypedKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;

/**
 * Util class for dnd in Layout mode.
 */
public class DndUtils {
  /**
   * Length of a three-letter prefix such as ras or mpg; resolveDraggedItemTable parses only keys
   * longer than this, so a bare prefix with no separator and id is rejected.
   */
  private static final int TABLE_DESCRIPTOR_LEGNTH= 3;

  private DndUtils(){}
  
  /**
   * Method to get the corresponding drag object type for every propertyid it was created.
   * 
   * @param dragSourcePropertyId
   * @return
   */
  public static DragObjectType getDragObjectType(final String dragSourcePropertyId){
    /* determine the type */
    DragObjectType type = DragObjectType.UNKNOWN;
    
    // Compares against each known result property id in turn and keeps the first match;
    // dragSourcePropertyId must not be null, since equals is called on it.
    if( dragSourcePropertyId.equals( AssemblyAssignmentPropertyId.ID_RESULT_ELEMENTS.getPropertyId() ) ) {
      type = DragObjectType.ELEMENT;            
    }
    else if( dragSourcePropertyId.equals( AssemblyAssignmentPropertyId.ID_RESULT_ARTICLES.getPropertyId() ) 
        || dragSourcePropertyId.equals( AssemblyAssignmentPropertyId.ID_RASTERFIELD_ARTICLES.getPropertyId() ) ) {
      type = DragObjectType.ARTICLE;
    }
    else if( dragSourcePropertyId.equals( AssemblyPagelayoutPropertyId.ID_RESULT_PAGELAYOUTS.getPropertyId() ) ) {
      type = DragObjectType.PAGE_LAYOUT;
    }
    else if( dragSourcePropertyId.equals( AssemblyPagelayoutPropertyId.ID_RESULT_ELEMENTLAYOUTS.getPropertyId() ) ) {
      type = DragObjectType.ELEMENT_LAYOUT;
    }
    else if( dragSourcePropertyId.equals( AssemblyLayoutPropertyId.ID_RESULT_COMPONENT_TEMPLATES.getPropertyId() ) ) {
      type = DragObjectType.COMPONENT_TEMPLATE;
    }
    else if( dragSourcePropertyId.equals( AssemblyLayoutPropertyId.ID_RESULT_COMPONENTS.getPropertyId() ) ) {
      type = DragObjectType.COMPONENT;
    }
    else if( dragSourcePropertyId.equals( AssemblyPagelayoutPropertyId.ID_RESULT_DEPARTMENTS.getPropertyId() ) ) {
      type = DragObjectType.DEPARTMENT;
    }
    else if( dragSourcePropertyId.equals( AssemblyPagelayoutPropertyId.ID_RESULT_MASTER_PAGES.getPropertyId() ) ) {
      type = DragObjectType.MASTER_PAGE;
    }
    else if( dragSourcePropertyId.equals( AssemblyPagelayoutPropertyId.ID_RESULT_GRIDS.getPropertyId() ) ) {
      type = DragObjectType.GRID;
    }
    else if( dragSourcePropertyId.equals( AssemblyLayoutPropertyId.ID_RESULT_ASSETS.getPropertyId() ) 
        || dragSourcePropertyId.equals( AssemblyLayoutPropertyId.ID_RESULT_IMAGE_ASSIGNMENTS.getPropertyId() ) 
        || dragSourcePropertyId.equals( AssemblyLayoutPropertyId.ID_RESULT_ASSET_SEARCH.getPropertyId() ) ) {
      type = DragObjectType.ASSET;
    }
    else if( dragSourcePropertyId.equals( AssemblyLayoutPropertyId.ID_RESULT_LOGOS.getPropertyId() ) ) {
      type = DragObjectType.LOGO_VARIANT;
    }
    else if (dragSourcePropertyId.contains("Page")) {
      type = DragObjectType.PAGE;
    }
    
    return type;

  }
  
  /**
   * Method to convert DragObjectType to the corresponding DbObjType.
   * 
   * @param dragObjectType
   * @return
   */
  public static LagoDbObjType convertToDbObjType(DragObjectType dragObjectType) {
    // Scans all database types in order and keeps the first whose objName equals the drag type's
    // value, so two types sharing a name resolve to the one declared first. With no match the
    // result is DBOBJTYPE_NONE rather than null, and a null dragObjectType throws
    // NullPointerException.
    Optional<LagoDbObjType> result = Arrays.stream(LagoDbObjType.values()).filter(dbType -> dbType.objName.equals(dragObjectType.value)).findFirst();
    return (result.orElse(LagoDbObjType.DBOBJTYPE_NONE));
  }
  
  /**
   * Method to convert List of encoded keys to a List of TypedKeys
   * 
   * @param lagoDbObjType
   * @param encodedKeys
   * @return
   */
  public static List<TypedKey> convertToTypedKey(LagoDbObjType lagoDbObjType, List<String> encodedKeys) {
    List<TypedKey> keys =new ArrayList<>();
    // Decodes each string in input order; strings whose database type has no decoder, or whose
    // decoder returns null, are dropped, so the result can be shorter than encodedKeys.
    for (String encodedKey : encodedKeys) {
      DataSetKey key = decode(lagoDbObjType,encodedKey);
      if(key != null) {
        keys.add(TypedKey.createKey(key));
      }
    }
    return keys;
  }
  
  private static DataSetKey decode(LagoDbObjType lagoDbObjTyp,String encodedKey) {
    DataSetKey key=null;
    // One decoder per listed type; any other type, DBOBJTYPE_NONE included, falls to default and
    // yields null, and switching on a null type throws NullPointerException.
    switch (lagoDbObjTyp) {
      case DBOBJTYPE_PRO: key = AssemblyInteractionModelTools.decodeProductKey(encodedKey); break;
      case DBOBJTYPE_ART: key = AssemblyInteractionModelTools.decodeArticleKey(encodedKey); break;
      case DBOBJTYPE_RAS: key = AssemblyInteractionModelTools.decodeRasterPageKey(encodedKey); break;
      case DBOBJTYPE_RAF: key = AssemblyInteractionModelTools.decodeRasterElementKey(encodedKey); break;
      case DBOBJTYPE_KYP: key = AssemblyInteractionModelTools.decodeComponentTemplateKey(encodedKey); break;
      case DBOBJTYPE_KOM: key = AssemblyInteractionModelTools.decodeComponentKey(encodedKey); break;
      case DBOBJTYPE_DEP: key = AssemblyInteractionModelTools.decodeDepartmentKey(encodedKey); break;
      case DBOBJTYPE_MPG: key = AssemblyInteractionModelTools.decodeMasterPageKey(encodedKey); break;
      case DBOBJTYPE_GRD: key = AssemblyInteractionModelTools.decodeGridKey(encodedKey); break;
      case DBOBJTYPE_BLD: key = AssemblyInteractionModelTools.decodeAssetKey(encodedKey); break;
      case DBOBJTYPE_LVA: key = AssemblyInteractionModelTools.decodeLogoVariantKey(encodedKey); break;
      case DBOBJTYPE_RFA: key = AssemblyInteractionModelTools.decodeRasterFieldKey(encodedKey); break;
      case DBOBJTYPE_DPG: key = AssemblyInteractionModelTools.decodeDocumentKey(encodedKey); break;
      default: break;
    }
    return key;
  }
  /**
   * Method to determine offset of the page where drop happen from the JQueryId of the droppable.
   * 
   * @param id
   * @return
   */
  public static int decodePageOffset(final String id) {
    // Prefix match is case-sensitive: Left-3 gives 0, Right-3 gives 1, and null or any other id,
    // such as left-3, gives -1.
    if (id != null) {
      if (id.startsWith("Left-"))
        return 0;
      if (id.startsWith("Right-"))
        return 1;
    } 
    return -1;
  }
  
  /**
   * Method to retrieve the type of the dragged item from the JQeuryId of the draggable.
   * key descriptor is a of this form
   * i.e: mpg-<id>
   * i.e: grd-<id>
   * lva-<id>
   * i.e: raf-<id>
   * i.e: ras-<id>
   * bld-<id>
   * pro-<id>
   * kom-<id>
   * kyd-<id>
   * kyp-<id>
   * dep-<id>
   * 
   * @param key 
   * @return
   */
  public static String resolveDraggedItemTable(final String key) {
    String tableDescriptorSeparator ="-";
    // Example: ras-42 has length 6, splits on the dash to ras, and maps to the page layouts
    // property id, which getDragObjectType turns into PAGE_LAYOUT. A key with no dash keeps the
    // whole string as its prefix, so rasx matches no case.
    if(!StringUtils.isEmpty(key) && key.length()>TABLE_DESCRIPTOR_LEGNTH) {
      final String tableDescriptor = key.split(tableDescriptorSeparator)[0];
      String propertyId = "";
      switch (tableDescriptor) {
      case "ras" : propertyId = AssemblyPagelayoutPropertyId.ID_RESULT_PAGELAYOUTS.getPropertyId();break;
      case "raf": propertyId = AssemblyPagelayoutPropertyId.ID_RESULT_ELEMENTLAYOUTS.getPropertyId();break;
      case "dep": propertyId = AssemblyPagelayoutPropertyId.ID_RESULT_DEPARTMENTS.getPropertyId();break;
      case "mpg": propertyId = AssemblyPagelayoutPropertyId.ID_RESULT_MASTER_PAGES.getPropertyId();break;
      case "grd": propertyId = AssemblyPagelayoutPropertyId.ID_RESULT_GRIDS.getPropertyId();break;
      case "pro": propertyId = AssemblyAssignmentPropertyId.ID_RESULT_ELEMENTS.getPropertyId();break;
      case "art": propertyId = AssemblyAssignmentPropertyId.ID_RESULT_ARTICLES.getPropertyId();break;
      // Prefixes not handled here, for instance kom or bld, leave propertyId empty, so callers get
      // an empty string for unknown prefixes just as for empty or too-short keys.
      default: break;
      }
      return propertyId;
    }
    return "";
  }
}
