/*
 * Assigns each constant a packed int id: its CMText number fills the low 16 bits and the fixed
 * 0x36 fills the high 16 bits. 0x36 is 54, the same as the enum's CMResource id. The static block
 * passes the class to CMResourceMgr once all constants exist. getId looks up the CMText number by
 * reflection each time it is called.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * enumeration for all messages defined in ComponentPickupRes.xml
 */
@CMResource(path = "/com/drasalor/lago/resources/xml/ComponentPickupRes.xml",
          id = 54)
public enum ComponentPickupResId implements BlockTextId {
  @CMText(id = 1)
  StandardMessage,

  @CMText(id = 2)
  Title,

  @CMText(id = 3)
  GeneralPage,

  @CMText(id = 4)
  CompSettingsPage,

  @CMText(id = 5)
  LabelSourceCatalogs,

  @CMText(id = 6)
  LabelTargetVariants,

  @CMText(id = 7)
  LabelUpdate,

  @CMText(id = 8)
  LabelSelectedElements,

  @CMText(id = 9)
  LabelAllElements,

  @CMText(id = 10)
  LabelPickupComponents,

  @CMText(id = 11)
  LabelAllElements2,

  @CMText(id = 12)
  LabelNewestElement,

  @CMText(id = 13)
  LabelMostRecentlyEles,

  @CMText(id = 14)
  LabelAllElements2_sameEleLayout,

  @CMText(id = 15)
  LabelNewestElement_sameEleLayout,

  @CMText(id = 16)
  LabelMostRecentlyEles_sameEleLayout,

  @CMText(id = 17)
  LabelTargetComponents,

  @CMText(id = 18)
  LabelDoNotModify,

  @CMText(id = 19)
  LabelUpdateContent,

  @CMText(id = 20)
  LabelCopyWholeBlob,

  @CMText(id = 21)
  TargetMediaAll,

  @CMText(id = 22)
  TargetMediaInternet,

  @CMText(id = 23)
  TargetMediaPrint,

  @CMText(id = 24)
  TargetMediaInternetPrint,

  @CMText(id = 25)
  TargetMediaBriefing,

  /**
   * Number 26 is not used. Numbering jumps from 25 to 27, and getId keeps whatever number is
   * written.
   */
  @CMText(id = 27)
  CatsAll,

  @CMText(id = 28)
  CatsAllInWork,

  @CMText(id = 29)
  CatsAllDone,

  @CMText(id = 30)
  CatsAllClosed,

  @CMText(id = 31)
  CatsAllDoneAndClosed,

  @CMText(id = 32)
  CatsAllDoneAndInWork,

  @CMText(id = 33)
  CatsAllAssigned,

  @CMText(id = 34)
  LabelComponentTypes,

  @CMText(id = 35)
  LabelCategories,

  @CMText(id = 36)
  LabelTextsWithBox,

  @CMText(id = 37)
  LabelTextsWithoutBox,

  @CMText(id = 38)
  LabelLayoutObjects,

  @CMText(id = 39)
  LabelTables,

  @CMText(id = 40)
  LabelLogos,

  @CMText(id = 41)
  LabelImages,

  @CMText(id = 42)
  LabelOnlyPlacedComps,

  @CMText(id = 43)
  LabelOnlyCoreTexts,

  @CMText(id = 44)
  LabelDeleteCoreTextsFormats,

  @CMText(id = 45)
  LabelMedia,

  @CMText(id = 46)
  CategoriesAll,

  @CMText(id = 47)
  LabelPlaceCmps,

  @CMText(id = 48)
  LabelIgnoreKavGlobalCmp,

  @CMText(id = 49)
  CatFilterMaster,

  @CMText(id = 50)
  LabelCopyPageCmps,

  @CMText(id = 51)
  LabelFtBox,

  @CMText(id = 52)
  LabelPageRange,

  @CMText(id = 53)
  LabelPageRangeFrom,

  @CMText(id = 54)
  LabelPaginaFrom,

  @CMText(id = 55)
  LabelPageTo,

  @CMText(id = 56)
  LabelPage,

  @CMText(id = 57)
  LabelGlobal,

  @CMText(id = 58)
  LabelLocal,

  @CMText(id = 59)
  LabelForcePageCmps,

  @CMText(id = 60)
  LabelPickupGlobal,

  @CMText(id = 61)
  LabelPickupLocal,

  @CMText(id = 62)
  LabelTargetComponentShort,

  @CMText(id = 63)
  LabelChooseSettings,

  @CMText(id = 64)
  LabelAlternativeSettings,

  @CMText(id = 65)
  LabelAdvancedSyncOptions,

  @CMText(id = 66)
  LabelCopyElementName,

  @CMText(id = 67)
  LabelCopyArticleOrder,

  @CMText(id = 68)
  LabelCopyElementOrder,

  @CMText(id = 69)
  LabelSyncLinkedArt,

  /**
   * 70 is the highest number here. An added constant needs a number not yet taken so that its
   * packed id stays distinct.
   */
  @CMText(id = 70)
  LabelSyncConfigManagement,
  ;
  
  static {
    
    // Enum constants are created before this block runs, so the manager receives the class with
    // all of its constants.
    CMResourceMgr.getInstance().init(ComponentPickupResId.class);
    
  }
  
  @Override
  public int getId() {
    // This is the low half returned when reflection fails, which leaves just 0x360000.
    int lo = 0;
    
    try {
      CMText ta = this.getClass().getField(this.name()).getAnnotation(CMText.class);
      lo = ta.id();
    
    } catch (NoSuchFieldException | SecurityException e) {
      // The exception is logged and not rethrown. The method still returns an int, built with lo
      // equal to 0.
      Logger.APPLICATION.log(e);
    }
    
    // Example: StandardMessage has number 1, so the result is 0x360000 | 1 = 0x360001 = 3538945.
    return (0x36 << 16) | lo & 0xFFFF;
  }
}
