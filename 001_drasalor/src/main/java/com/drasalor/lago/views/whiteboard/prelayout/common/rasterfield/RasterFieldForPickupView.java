/*
 * A raster field fixed to pickup view mode: it accepts no drops, is always draggable, and can be
 * neither moved nor resized. Its drag carries one object id, the encoded key of the raster field,
 * plus a payload of assigned element keys. The payload is registered with the DragNDropManager on
 * the first getPayloadId call, and that id is then cached. Assigned elements therefore need to be
 * added before anything asks for the payload id.
 */
package com.drasalor.lago.views.whiteboard.prelayout.common.rasterfield;

import com.drasalor.common.dnd.DragObjectType;
import com.drasalor.lago.lfc.interaction.assembly.AssemblyInteractionModelTools;
import com.drasalor.lago.lfc.interaction.layout.LayoutMode;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertyValueTypeEnum;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RfaKeyObj;
import com.drasalor.lago.views.common.dnd.DragNDropManager;
import com.drasalor.lago.views.whiteboard.prelayout.common.view.WhiteboardPrelayoutViewModeEnum;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutObjectTO;

import java.util.ArrayList;
import java.util.List;

/**
 * Special {@link RasterField} implementation to use for Pickup view
 * where RE should be draggable out of the GUI Board as well.
 *
 */
public class RasterFieldForPickupView extends RasterField {

   private final RfaKeyObj rfaKey;
   /**
    * Holds exactly one entry, the encoded raster field key built in the constructor. It is
    * returned as is by getDragObjectIds.
    */
   private final List<String> gragObjectIds;
   private final List<Object> payload = new ArrayList<>();
   private String payloadId;

   public RasterFieldForPickupView(final LayoutObjectTO layoutObjectTO, final RfaKeyObj rfaKey) {
      super(layoutObjectTO, WhiteboardPrelayoutViewModeEnum.PICKUP_VIEW_MODE);
      this.rfaKey = rfaKey;
      gragObjectIds = new ArrayList<String>();
      gragObjectIds.add(AssemblyInteractionModelTools.encodeRasterFieldKey(rfaKey));
   }

   /**
    * Null or empty lists are ignored, and duplicate keys are kept.
    */
   public void addAssignedElements(final List<ProKeyObj> keyList) {
      if (keyList != null && !keyList.isEmpty()) {
         payload.addAll(keyList);
      }
   }

   @Override
   public String getPayloadId() {
      // Registration happens only once; later calls reuse the cached id and do not register the
      // payload again.
      if (payloadId == null) {
         payloadId =
            DragNDropManager.getInstance().addDragNDropData(PropertyValueTypeEnum.LIST, payload, null).toString();
      }
      return payloadId;
   }

   @Override
   public DragObjectType getDragSourceType() {

      // The constant comes first in each equals check, so an unset layout mode falls through to
      // UNKNOWN instead of throwing.
      if (LayoutMode.RASTER.equals(getLayoutMode())) {
         return DragObjectType.RASTER_FIELD_FROM_PICKUP;
      } else if (LayoutMode.ASSIGNMENT.equals(getLayoutMode())) {
         return DragObjectType.ELEMENT;
      }

      return DragObjectType.UNKNOWN;
   }

   @Override
   public List<DragObjectType> getAcceptedDragSourceTypes() {
      return new ArrayList<DragObjectType>();
   }

   @Override
   public List<String> getDragObjectIds() {
      return this.gragObjectIds;
   }

   @Override
   public boolean isDraggable() {
      // Overrides the parent rule that requires assignments, so pickup fields can always be
      // dragged out.
      return true;
   }

   @Override
   public boolean isMovable() {
      return false;
   }

   @Override
   public boolean isResizable() {
      return false;
   }
}
