/*
 * Wraps a layout transfer object as whiteboard content of element type, adding two display flags
 * and a whiteboard view mode. The view mode and the transfer object's layout mode decide which
 * drag sources may be dropped onto the element. setWhiteboardMode has to run before
 * getAcceptedDragSourceTypes, because that method calls equals on the mode field and a null mode
 * would throw.
 */
package com.drasalor.lago.views.whiteboard.prelayout.common.rasterfield;

import com.drasalor.common.dnd.DragObjectType;
import com.drasalor.lago.lfc.interaction.layout.LayoutMode;
import com.drasalor.lago.lfc.prelayout.LayoutObjectType;
import com.drasalor.lago.views.whiteboard.common.BasicContent;
import com.drasalor.lago.views.whiteboard.common.ContentObjectType;
import com.drasalor.lago.views.whiteboard.prelayout.common.view.WhiteboardPrelayoutViewModeEnum;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutObjectTO;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutStickerTO;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Element extends BasicContent {

   private boolean showInfo;
   private boolean showElementArea;
   private WhiteboardPrelayoutViewModeEnum mode;

   public Element(LayoutObjectTO to) {
      super(to);
   }

   @Override
   protected ContentObjectType getContentObjectType() {
      return ContentObjectType.ELEMENT;
   }

   /**
    * Only the first sticker of the raster-field info type is used, and null is returned when the
    * element carries none.
    */
   public LayoutStickerTO getInfoSticker() {
      List<LayoutStickerTO> stickers = getStickersByType(LayoutObjectType.STICKER_RASTERFIELD_INFO);
      return stickers.size() > 0 ? stickers.get(0) : null;
   }

   public int getTextColor() {
      return to.getTextColor();
   }

   public boolean isShowInfo() {
      return showInfo;
   }

   public void setShowInfo(boolean showInfo) {
      this.showInfo = showInfo;
   }

   public boolean isShowElementArea() {
      return showElementArea;
   }

   public void setShowElementArea(boolean showElementArea) {
      this.showElementArea = showElementArea;
   }

   @Override
   public DragObjectType getDragSourceType() {
      return DragObjectType.ELEMENT;
   }

   @Override
   public List<DragObjectType> getAcceptedDragSourceTypes() {

      // In pickup view the element accepts no drops at all, whatever its layout mode.
      if (this.mode.equals(WhiteboardPrelayoutViewModeEnum.PICKUP_VIEW_MODE)) {
         return Collections.emptyList();
      }

      // RASTER and ASSIGNMENT layout modes also accept PAGE, which is the only difference from the
      // fallback list below. For example, an element in ASSIGNMENT mode outside pickup view
      // accepts six types, and any other mode accepts five.
      if ((this.to.getLayoutMode().equals(LayoutMode.RASTER) || this.to.getLayoutMode().equals(LayoutMode.ASSIGNMENT))
            && !this.mode.equals(WhiteboardPrelayoutViewModeEnum.PICKUP_VIEW_MODE)) {
         // Arrays.asList gives a fixed-size list, so callers cannot add or remove entries.
         return Arrays.asList(DragObjectType.PAGE, DragObjectType.ARTICLE, DragObjectType.COMPONENT_TEMPLATE,
            DragObjectType.ELEMENT_LAYOUT, DragObjectType.LOGO_VARIANT, DragObjectType.ASSET);
      }

      return Arrays.asList(DragObjectType.ARTICLE, DragObjectType.COMPONENT_TEMPLATE,
         DragObjectType.ELEMENT_LAYOUT, DragObjectType.LOGO_VARIANT, DragObjectType.ASSET);
   }

   public void setWhiteboardMode(WhiteboardPrelayoutViewModeEnum mode) {
      this.mode = mode;
   }

   public WhiteboardPrelayoutViewModeEnum getWhiteboardMode() {
      return this.mode;
   }

   public boolean isSwitchOut() {
      return to.isSwitchout();
   }

   public int getSwitchOutFrameColor() {
      return to.getSwitchOutFrameColor();
   }
}
