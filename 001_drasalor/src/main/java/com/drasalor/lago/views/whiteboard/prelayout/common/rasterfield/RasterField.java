/*
 * Wraps a layout transfer object as whiteboard content of raster-field type. It adds display
 * flags, styling, table configuration and a layout mode that are set from outside, plus a view
 * mode that is fixed at construction. Drag-and-drop behaviour combines the transfer object's
 * assignment flag with the view mode and the layout mode. setLayoutMode has to run before
 * getDragBounds, and before getAcceptedDragSourceTypes in DEFAULT mode, because both call equals
 * on layoutMode. Reading the data table logs failures and returns null, while reading decorations
 * rethrows failures unchecked. The table-expanded and z-order setters write through to the
 * transfer object.
 */
package com.drasalor.lago.views.whiteboard.prelayout.common.rasterfield;

import com.drasalor.common.dnd.DragObjectType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.interaction.layout.LayoutMode;
import com.drasalor.lago.lfc.layout.pagelayout.RasterFieldAssignmentStateEnum;
import com.drasalor.lago.lfc.prelayout.LayoutObjectType;
import com.drasalor.lago.lfc.prelayout.RasterFieldBackgroundImageDefinition;
import com.drasalor.lago.views.whiteboard.common.BasicContent;
import com.drasalor.lago.views.whiteboard.common.ContentObjectType;
import com.drasalor.lago.views.whiteboard.prelayout.common.view.WhiteboardPrelayoutViewModeEnum;
import com.drasalor.webservices.common.transfers.ITransferObject;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutObjectDecorationTO;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutObjectTO;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutStickerTO;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutTableConfigurationTO;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutTableTO;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RasterField extends BasicContent {

   private boolean showInfo;
   private boolean showDepartment;
   private boolean showDetails;
   private boolean showTable;
   private boolean showSwitchouts;
   private boolean showSwitchoutIcons;
   private RasterFieldBackgroundImageDefinition rasterFieldBackgroundImageDefinition;
   private RasterFieldStyleDefinitions styleDefinitions;
   private LayoutTableConfigurationTO tableConfiguration;
   private LayoutMode layoutMode;
   /**
    * Set once by the constructor: DEFAULT for the public constructor, or whatever a subclass
    * passes in.
    */
   private final WhiteboardPrelayoutViewModeEnum mode;

   /**
    * Protected constructor for inheritance usage.
    */
   protected RasterField(final LayoutObjectTO layoutObjectTO, final WhiteboardPrelayoutViewModeEnum mode) {
      super(layoutObjectTO);
      this.mode = mode;
   }

   public RasterField(final LayoutObjectTO layoutObjectTO) {
      this(layoutObjectTO, WhiteboardPrelayoutViewModeEnum.DEFAULT);
   }

   @Override
   protected ContentObjectType getContentObjectType() {
      return ContentObjectType.RASTER_FIELD;
   }

   /**
    * Only the first department sticker counts, and null is returned when there is none;
    * getInfoSticker below follows the same rule for info stickers.
    */
   public LayoutStickerTO getDepartmentSticker() {
      final List<LayoutStickerTO> stickers = getStickersByType(LayoutObjectType.STICKER_RASTERFIELD_DEPARTMENT);
      return !stickers.isEmpty() ? stickers.get(0) : null;
   }

   public LayoutStickerTO getInfoSticker() {
      final List<LayoutStickerTO> stickers = getStickersByType(LayoutObjectType.STICKER_RASTERFIELD_INFO);
      return !stickers.isEmpty() ? stickers.get(0) : null;
   }

   @Override
   public double getBackgroundAlpha() {
      // The background becomes half transparent only when switchouts are shown and this field is
      // itself a switchout. Otherwise it uses the inherited alpha.
      return showSwitchouts && isSwitchout() ? 0.5 : super.getBackgroundAlpha();
   }

   /**
    * Returns null when the transfer object has no table. A non-empty table error message yields an
    * error-only table instead of parsed rows.
    */
   public RasterFieldTable getDataTable() {
      RasterFieldTable result = null;

      try {
         if (to.getDataTable() != null) {
            final LayoutTableTO layoutTableTo = to.getDataTable();
            if (layoutTableTo.getTableErrorMessage() != null && layoutTableTo.getTableErrorMessage().length() > 0) {
               result = new RasterFieldTable(layoutTableTo.getTableErrorMessage());
            } else {
               result = new RasterFieldTable(layoutTableTo.getDataInfo(), layoutTableTo.getRows());
            }
         }
      } catch (final Exception e) {
         Logger.APPLICATION.error("Failed to parse table data. Most probably the configuration is incorrect.", e);

         result = null;
      }

      return result;
   }

   public List<LayoutObjectDecorationTO> getDecorationTOs() {
      try {
         // A null decoration list becomes an immutable empty list. Failures while reading
         // decorations surface as an unchecked RuntimeException.
         return to.getDecorationTOs() == null ? Collections.<LayoutObjectDecorationTO>emptyList() : to.getDecorationTOs();
      } catch (final Exception e) {
         throw new RuntimeException("Cannot parse raster field decorations", e);
      }
   }

   public String getDetailsText() {
      return to.getDetailsText();
   }

   public boolean hasAssignments() {
      return to.isHasAssignments();
   }

   public boolean isSwitchout() {
      return to.isSwitchout();
   }

   public int getTextColor() {
      return to.getTextColor();
   }

   public boolean isShowInfo() {
      return showInfo;
   }

   public void setShowInfo(final boolean showInfo) {
      this.showInfo = showInfo;
   }

   public boolean isShowDepartment() {
      return showDepartment;
   }

   public void setShowDepartment(final boolean showDepartment) {
      this.showDepartment = showDepartment;
   }

   public boolean isShowDetails() {
      return showDetails;
   }

   public void setShowDetails(final boolean showDetails) {
      this.showDetails = showDetails;
   }

   public boolean isShowTable() {
      return showTable;
   }

   public void setShowTable(final boolean showTable) {
      this.showTable = showTable;
   }

   public boolean isShowSwitchouts() {
      return showSwitchouts;
   }

   public void setShowSwitchouts(final boolean showSwitchouts) {
      this.showSwitchouts = showSwitchouts;
   }

   public RasterFieldAssignmentStateEnum getAssignmentState() {
      return to.getAssignmentState();
   }

   public boolean isShowSwitchoutIcons() {
      return showSwitchoutIcons;
   }

   public void setShowSwitchoutIcons(final boolean showSwitchoutIcons) {
      this.showSwitchoutIcons = showSwitchoutIcons;
   }

   @Override
   public DragObjectType getDragSourceType() {
      return DragObjectType.ELEMENT_LAYOUT;
   }

   /**
    * Builds a fresh mutable list on each call. For example, a field with assignments in DEFAULT
    * mode and RASTER layout accepts DEPARTMENT, ELEMENT_LAYOUT, ARTICLE, ASSET, LOGO_VARIANT,
    * COMPONENT_TEMPLATE and PAGE. A field without assignments takes ELEMENT instead of the three
    * asset-like types.
    */
   @Override
   public List<DragObjectType> getAcceptedDragSourceTypes() {

      final List<DragObjectType> types =
         new ArrayList<>(Arrays.asList(DragObjectType.DEPARTMENT, DragObjectType.ELEMENT_LAYOUT, DragObjectType.ARTICLE));

      if (!to.isHasAssignments()) {
         types.add(DragObjectType.ELEMENT);
      } else {
         types.addAll(Arrays.asList(DragObjectType.ASSET, DragObjectType.LOGO_VARIANT,
            DragObjectType.COMPONENT_TEMPLATE));
      }

      // The view-mode check comes first, so layoutMode is only dereferenced in DEFAULT mode.
      if (WhiteboardPrelayoutViewModeEnum.DEFAULT.equals(this.mode)
         && (layoutMode.equals(LayoutMode.RASTER) || layoutMode.equals(LayoutMode.ASSIGNMENT))) {
         types.add(DragObjectType.PAGE);
      }

      // Runs last, so pickup mode discards everything added above and the field accepts no drops.
      if (WhiteboardPrelayoutViewModeEnum.PICKUP_VIEW_MODE.equals(this.mode)) {
         types.clear();
      }

      return types;
   }

   @Override
   public boolean isDraggable() {
      // Besides the inherited condition, only fields that already have assignments can be dragged.
      return super.isDraggable() && hasAssignments();
   }

   public RasterFieldBackgroundImageDefinition getRasterFieldBackgroundImageDefinition() {
      return rasterFieldBackgroundImageDefinition;
   }

   public void setRasterFieldBackgroundImageDefinition(final RasterFieldBackgroundImageDefinition backgroundImageDefinition) {
      this.rasterFieldBackgroundImageDefinition = backgroundImageDefinition;
   }

   public void setStyleDefinitions(final RasterFieldStyleDefinitions styleDefs) {
      this.styleDefinitions = styleDefs;
   }

   public RasterFieldStyleDefinitions getStyleDefinitions() {
      return styleDefinitions;
   }

   public LayoutTableConfigurationTO getTableConfiguration() {
      return tableConfiguration;
   }

   public void setTableConfiguration(final LayoutTableConfigurationTO tableConfiguration) {
      this.tableConfiguration = tableConfiguration;
   }

   public LayoutMode getLayoutMode() {
      return layoutMode;
   }

   public void setLayoutMode(final LayoutMode layoutMode) {
      this.layoutMode = layoutMode;
   }

   @Override
   public Rectangle2D.Float getDragBounds() {
      // In ASSIGNMENT layout mode there are no drag bounds (null); in every other mode the
      // inherited bounds are used.
      return layoutMode.equals(LayoutMode.ASSIGNMENT) ? null : super.getDragBounds();
   }

   @Override
   public String toString() {
      return "RasterField ["
         + "showInfo=" + showInfo + ", showDepartment=" + showDepartment + ", showDetails=" + showDetails
         + ", showTable=" + showTable + ", showSwitchouts=" + showSwitchouts
         + ", showSwitchoutIcons=" + showSwitchoutIcons + ", styleDefs=" + styleDefinitions + ", to=" + this.to + "]";
   }

   /**
    * The expanded state lives on the transfer object rather than in a field here, so it travels
    * with that object.
    */
   public boolean isTableStickerExpanded() {
    return to.isTableStickerExpanded();
   }

   public void setTableExpanded(boolean isTableStickerExpanded) {
      to.setTableStrickerExpanded(isTableStickerExpanded);
   }

   public void setZOrder(int zOrder) {
      to.setzOrder(zOrder);
   }

   /**
    * Exposes the wrapped transfer object itself, so changes made through it affect this field.
    */
   public ITransferObject getTransferObject() {
      return this.to;
   }
}
