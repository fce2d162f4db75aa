/*
 * Lists the component-type filter choices, each with a numeric index, a localized label id and the
 * ComponentTypeEnum it filters by. It offers reverse lookup from index or label id through two
 * static maps filled once when the class loads.
 */
package com.drasalor.lago.views.pim.element.componenttemplate;

import com.drasalor.lago.model.enums.ComponentTypeEnum;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.CompTemplatesViewResId;
import com.drasalor.lago.resources.util.BlockTextId;

import java.util.HashMap;
import java.util.Map;

public enum ComponentTypeFilterEnum {
  ALL(0, CommonResourcesResId.All, ComponentTypeEnum.TYPE_ANY),
  TEXT_ALL(1, CompTemplatesViewResId.CompTemplatesView_typeTextAll, ComponentTypeEnum.TYPE_TEXT),
  LAYOUT_OBJECT(2, CompTemplatesViewResId.CompTemplatesView_typeLayoutObject, ComponentTypeEnum.TYPE_LAO),
  IMAGE(3, CompTemplatesViewResId.CompTemplatesView_typeImage, ComponentTypeEnum.TYPE_PICT),
  TEXT_COPY(4, CompTemplatesViewResId.CompTemplatesView_typeTextCopy, ComponentTypeEnum.TYPE_TEXT),
  TEXT_BOX(5, CompTemplatesViewResId.CompTemplatesView_typeTextBox, ComponentTypeEnum.TYPE_TEXT),
  TEXT_COPY_BOX(6, CompTemplatesViewResId.CompTemplatesView_typeTextCopyBox, ComponentTypeEnum.TYPE_FTBOX),
  ;

  /**
   * Enum constants are constructed before these static fields are initialized, so the constructor
   * cannot put entries into the maps. The static block below fills them once both maps exist.
   */
  private static final Map< Integer, ComponentTypeFilterEnum > BY_INDEX = new HashMap<>();
  private static final Map< BlockTextId, ComponentTypeFilterEnum > BY_BLOCK_TEXT_ID = new HashMap<>();

  public final int index;
  public final BlockTextId localizedTranslation;
  public final ComponentTypeEnum componentType;

  static {
    for (ComponentTypeFilterEnum e : values()) {
      // Indexes run 0 to 6 with no repeats, so no entry overwrites another. componentType gets no
      // map because TEXT_ALL, TEXT_COPY and TEXT_BOX all share TYPE_TEXT.
      BY_INDEX.put(e.index, e);
      BY_BLOCK_TEXT_ID.put(e.localizedTranslation, e);
    }
  }

  ComponentTypeFilterEnum(int index, BlockTextId localizedTranslation, ComponentTypeEnum componentType) {
    this.index = index;
    this.localizedTranslation = localizedTranslation;
    this.componentType = componentType;
  }

  public static ComponentTypeFilterEnum valueOfIndex(final int index) {
    // Returns null for an index no constant holds, e.g. valueOfIndex(7) or any negative value. The
    // int is boxed to an Integer key.
    return BY_INDEX.get(index);
  }

  public static ComponentTypeFilterEnum valueOfBlockTextId(final BlockTextId localizedTranslation) {
    // Returns null when the label id belongs to no constant, and also for a null argument, since
    // HashMap accepts a null key.
    return BY_BLOCK_TEXT_ID.get(localizedTranslation);
  }

}
