package com.drasalor.lago.views.whiteboard.prelayout;

import com.drasalor.common.context.LagoContext;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.GraphicsViewRect;
import com.drasalor.lago.lfc.interaction.layout.containers.VariantInfoAccessor;
import com.drasalor.lago.lfc.interaction.layout.exceptions.NoEditableVariantsException;
import com.drasalor.lago.lfc.interaction.layout.supplier.IAssemblyDataSupplier;
import com.drasalor.lago.lfc.interaction.moduleview.CustomModuleView;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.KeyModifier;
import com.drasalor.lago.lfc.layout.model.BoundingBox;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.prelayout.commands.ChangeRasterLayoutAndContentBetweenPagesCommand;
import com.drasalor.lago.lfc.prelayout.commands.MoveRasterLayoutAndContentToPageCommand;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutElement;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutModel;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutObject;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutPage;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutRasterField;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.views.common.dndcanvas.Point;
import com.drasalor.lago.views.whiteboard.prelayout.common.config.WhiteboardPrelayoutManager;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;
import com.drasalor.webservices.common.transfers.enums.Operation;
import com.drasalor.webservices.common.transfers.objects.layout.DragData;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Interaction model for a prelayout whiteboard view. It takes drops whose source may belong to
 * another view's model (sourceModel) and turns them into undoable commands that target this model.
 */
public class WhiteboardPrelayoutInteractionModel extends CustomModuleView implements IWhiteboardPrelayoutInteractionModel {

   protected WhiteboardPrelayoutManager prelayoutManager;
   private IAssemblyDataSupplier assemblyDataSupplier;

   protected LayoutModel layoutModel;
   
   public PrelayoutModel prelayoutModel;

   /**
    * Runs three steps in order: check editability, build the command, then add it. Each failure
    * shows the same message and returns false, so the caller never sees a silent rejection.
    */
   private boolean handleChangeRasterLayoutAndContentDrop(DragData dragData,
         IWhiteboardPrelayoutInteractionModel sourceModel) {

      final List<String> sourceIds = new ArrayList<>(dragData.getSourceIds());
      final List<String> targetIds = new ArrayList<>(dragData.getTargetIds());

      if (!areRasterLayoutAndContentChangeVariantsEditable(sourceIds, sourceModel, targetIds)) {
         showRasterLayoutAndContentChangeFailedMessage();
         return false;
      }

      ChangeRasterLayoutAndContentBetweenPagesCommand command = createChangeRasterAndContentLayoutCommand(
            sourceIds, sourceModel, targetIds);

      if (command == null) {
         showRasterLayoutAndContentChangeFailedMessage();
         return false;
      }

      return addRasterLayoutAndContentChangeCommand(command, dragData, targetIds);
   }

   private boolean areRasterLayoutAndContentChangeVariantsEditable(List<String> sourceIds,
         IWhiteboardPrelayoutInteractionModel sourceModel, List<String> targetIds) {

      if (sourceIds == null || sourceIds.isEmpty() || sourceModel == null || targetIds == null
            || targetIds.isEmpty()) {
         return false;
      }

      // Editability is judged only from the documents of the first source id and the first target
      // id. The other ids are not consulted here.
      PrelayoutRasterField targetRef = resolveRasterFieldForDrop(targetIds.get(0), this);
      PrelayoutRasterField sourceRef = resolveRasterFieldForDrop(sourceIds.get(0), sourceModel);
      if (targetRef == null || sourceRef == null) {
         return false;
      }

      List<KavKeyObj> affectedSrcKavKeys = getAffectedRasterLayoutChangeVariantKeys(sourceRef,
            sourceModel.getLayoutModel());
      List<KavKeyObj> affectedTgtKavKeys = getAffectedRasterLayoutChangeVariantKeys(targetRef, layoutModel);

      return sourceModel.getVariantInfoAccessor().isAllEditable(affectedSrcKavKeys)
            && getVariantInfoAccessor().isAllEditable(affectedTgtKavKeys);
   }

   private List<KavKeyObj> getAffectedRasterLayoutChangeVariantKeys(PrelayoutRasterField rasterField,
         LayoutModel model) {
      DokKeyObj dokKey = rasterField.getDocumentKey();
      // Each physical variant of the raster field's document gives one KavKeyObj, built from that
      // variant's dokkavkeyi.
      return model.getPhysicalDocumentVariants(dokKey.getDokkeyi()).stream()
            .map(physDokKey -> new KavKeyObj(physDokKey.getDokkavkeyi())).toList();
   }

   private boolean addRasterLayoutAndContentChangeCommand(
         ChangeRasterLayoutAndContentBetweenPagesCommand command, DragData dragData, List<String> fallbackTargetIds) {

      if (command == null) {
         return false;
      }

      // The command is already built at this point but is only added when the drag data is still
      // valid.
      if (!dragData.isValid()) {
         showRasterLayoutAndContentChangeFailedMessage();
         return false;
      }

      final boolean commandAdded = addCommand(command);
      if (commandAdded) {
         List<String> resultingTargetSelectionIds = command.getResultingTargetSelectionIds();
         // An empty resulting selection falls back to the original target ids, so the drop never
         // leaves the target selection empty.
         dragData.setTargetIds(
               resultingTargetSelectionIds.isEmpty() ? fallbackTargetIds : resultingTargetSelectionIds);
      }
      return commandAdded;
   }

   private boolean handleStandardPrelayoutDrop(DragData dragData,
         IWhiteboardPrelayoutInteractionModel sourceModel) {

      LagoDbObjType dragType = dragData.getDragType();
      if (dragType == null) {
         return false;
      }

      String targetComponentId = dragData.getTargetComponentId();
      KeyModifier keyModifier = dragData.getKeyModifier();
      // Only the first source id is used. An empty source id collection would throw from next().
      String sourceId = (String) dragData.getSourceIds().iterator().next();

      if (LagoDbObjType.DBOBJTYPE_DPG.equals(dragType)) {
         return dropPrelayoutPage(sourceId, sourceModel, targetComponentId);
      }

      if (LagoDbObjType.DBOBJTYPE_PRO.equals(dragType)) {
         PrelayoutRasterField sourcePrelayoutRasterField = resolveSourceRasterFieldForAssignment(sourceModel, sourceId);
         PrelayoutRasterField targetPrelayoutRasterField = getRasterField(targetComponentId);

         // A missing editable variant is logged and reported in a dialog, and the drop is rejected
         // rather than propagated.
         try {
            return assignElement(sourcePrelayoutRasterField, sourceModel, targetPrelayoutRasterField,
                  keyModifier);
         } catch (NoEditableVariantsException neve) {
            Logger.APPLICATION.log(neve.getMessage());
            assemblyDataSupplier.showErrorDialog(neve.getMessage());
            return false;
         }
      }

      return false;
   }

   private boolean handleMoveRasterLayoutAndContentToPageDrop(DragData dragData,
         IWhiteboardPrelayoutInteractionModel sourceModel) {

      // Both values are needed later: the bounding box gives the source offset and the drop
      // location gives the target offset of the command.
      if (dragData.getDropLocation() == null || dragData.getBoundingBox() == null) {
         return false;
      }

      PrelayoutPage targetPage = resolveRasterLayoutMoveTargetPage(dragData.getTargetComponentId(), dragData.getDropLocation());
      if (targetPage == null) {
         return false;
      }

      final List<String> sourceIds = new ArrayList<>(dragData.getSourceIds());
      final List<PrelayoutRasterField> sourcePrelayoutRasterFields = resolveRasterLayoutMoveSourceRasterFields(
            sourceIds, sourceModel);

      if (sourcePrelayoutRasterFields.isEmpty()) {
         return false;
      }

      // Editability is checked only for the first resolved source field's document and the target
      // page's document.
      PrelayoutRasterField sourceRef = sourcePrelayoutRasterFields.get(0);
      if (!areRasterLayoutMoveVariantsEditable(sourceRef, sourceModel, targetPage)) {
         showRasterLayoutAndContentChangeFailedMessage();
         return false;
      }

      MoveRasterLayoutAndContentToPageCommand command = createMoveRasterLayoutAndContentToPageCommand(
            sourcePrelayoutRasterFields, sourceModel, targetPage, dragData);

      final boolean commandAdded = addCommand(command);
      if (commandAdded) {
         // Unlike the swap drop, there is no fallback here, so the target ids are replaced even if
         // the command yields none.
         dragData.setTargetIds(command.getResultingTargetSelectionIds());
      }
      return commandAdded;
   }

   private boolean handleInvalidRasterLayoutAndContentChangeDrop(DragData dragData) {

      // Only consumes invalid drag data that is a raster swap candidate for
      // CHANGE_RASTER_LAYOUT_AND_CONTENT. Everything else returns false for other handlers.
      if (dragData == null || dragData.isValid()
            || Operation.CHANGE_RASTER_LAYOUT_AND_CONTENT != dragData.getOperation()
            || !dragData.isRasterSwapCandidate()) {
         return false;
      }

      // Do not consume operations unrelated to raster field group swaps.
      final List<PrelayoutRasterField> targetRasterFields = resolveRasterFieldsForDrop(
            dragData.getTargetIds().stream()
                  .filter(id -> !dragData.getSourceIds().contains(id))
                  .toList(), this);
      // Target ids that are also source ids are excluded. If none of the rest resolve to raster
      // fields in this model, the drop is left unconsumed.
      if (targetRasterFields.isEmpty()) {
         return false;
      }

      showRasterLayoutAndContentChangeFailedMessage();
      return true;
   }

   private void showRasterLayoutAndContentChangeFailedMessage() {
      final AbstractSimpleDialog dialogFactory = prelayoutManager.getSimpleDialog();
      final String text = resourceMgr.getText(PreLayoutViewResId.ActionSwapRasterFieldGroupWithElementsFailed);
      // The refresh runs from the dialog callback, so the view is rebuilt after the message is
      // acknowledged.
      dialogFactory.showMessage("", text,
            event -> refreshAfterRasterLayoutAndContentChangeFailedMessage());
   }

   private void refreshAfterRasterLayoutAndContentChangeFailedMessage() {
      setRefreshNeeded(true);
      updateLayoutModel();
   }

   private List<PrelayoutRasterField> resolveRasterLayoutMoveSourceRasterFields(Collection<String> sourceIds,
         IWhiteboardPrelayoutInteractionModel sourceModel) {
      return resolveRasterFieldsForDrop(sourceIds, sourceModel);
   }

   /**
    * Null input gives an empty list. Unresolvable ids are dropped and duplicates collapse, so the
    * result can be shorter than the input.
    */
   private static List<PrelayoutRasterField> resolveRasterFieldsForDrop(Collection<String> rasterFieldIds,
         IWhiteboardPrelayoutInteractionModel model) {
      if (rasterFieldIds == null || model == null) {
         return Collections.emptyList();
      }
      return rasterFieldIds.stream()
            .map(rasterFieldId -> resolveRasterFieldForDrop(rasterFieldId, model))
            .filter(Objects::nonNull).distinct().toList();
   }

   private static PrelayoutRasterField resolveRasterFieldForDrop(String rasterFieldId,
         IWhiteboardPrelayoutInteractionModel model) {
      // Lookup prefers the mapped object and falls back to getRasterField on the same model. Blank
      // ids and a null model give null.
      if (model == null || StringUtils.isBlank(rasterFieldId)) {
         return null;
      }
      PrelayoutObject<?> mappedObject = model.getMappedObject(rasterFieldId);
      if (mappedObject instanceof PrelayoutRasterField rasterField) {
         return rasterField;
      }
      return model.getRasterField(rasterFieldId);
   }

   private boolean areRasterLayoutMoveVariantsEditable(PrelayoutRasterField sourceRef,
         IWhiteboardPrelayoutInteractionModel sourceModel, PrelayoutPage targetPage) {

      VariantInfoAccessor srcVia = sourceModel.getVariantInfoAccessor();
      VariantInfoAccessor tgtVia = getVariantInfoAccessor();

      DokKeyObj srcDokKey = sourceRef.getDocumentKey();
      DokKeyObj tgtDokKey = targetPage.getDocument().getKey();

      LayoutModel srcLayoutModel = sourceModel.getLayoutModel();
      List<DokKeyObj> srcPhysDokKeys = srcLayoutModel.getPhysicalDocumentVariants(srcDokKey.getDokkeyi());
      List<DokKeyObj> tgtPhysDokKeys = layoutModel.getPhysicalDocumentVariants(tgtDokKey.getDokkeyi());

      List<KavKeyObj> affectedSrcKavKeys = srcPhysDokKeys.stream().map(dokKey -> new KavKeyObj(dokKey.getDokkavkeyi()))
            .toList();
      List<KavKeyObj> affectedTgtKavKeys = tgtPhysDokKeys.stream().map(dokKey -> new KavKeyObj(dokKey.getDokkavkeyi()))
            .toList();

      return srcVia.isAllEditable(affectedSrcKavKeys) && tgtVia.isAllEditable(affectedTgtKavKeys);
   }

   private MoveRasterLayoutAndContentToPageCommand createMoveRasterLayoutAndContentToPageCommand(
         List<PrelayoutRasterField> sourceRasterFields, IWhiteboardPrelayoutInteractionModel sourceModel,
         PrelayoutPage targetPage, DragData dragData) {
      BoundingBox sourceBounds = dragData.getBoundingBox();
      // Union of both models' variants. The HashSet removes keys shared by source and target.
      Set<KavKeyObj> affectedVariantKeys = new HashSet<>(getVariantInfoAccessor().getAllVariants());
      affectedVariantKeys.addAll(sourceModel.getVariantInfoAccessor().getAllVariants());
      return MoveRasterLayoutAndContentToPageCommand.builder().sourceRasterFields(sourceRasterFields)
            .targetPage(targetPage).sourceModel(sourceModel).targetModel(this)
            .sourceBounds(sourceBounds.getLeft(), sourceBounds.getTop())
            .targetBounds(dragData.getDropLocation().getX(), dragData.getDropLocation().getY())
            .affectedVariantKeys(affectedVariantKeys).build();
   }

   /**
    * Resolution order: mapped page for the component id, then a page lookup by that id, then a hit
    * test at the drop location.
    */
   private PrelayoutPage resolveRasterLayoutMoveTargetPage(String targetComponentId, Point dropLocation) {
      if (StringUtils.isNotBlank(targetComponentId)) {
         PrelayoutObject<?> mappedObject = getMappedObject(targetComponentId);
         if (mappedObject instanceof PrelayoutPage targetPage) {
            return targetPage;
         }
      }
      if (StringUtils.isNotBlank(targetComponentId)) {
         PrelayoutPage targetPage = findPrelayoutPage(targetComponentId, this);
         if (targetPage != null) {
            return targetPage;
         }
      }
      return findPrelayoutPageAtDropLocation(dropLocation);
   }

   private PrelayoutPage findPrelayoutPageAtDropLocation(Point dropLocation) {
      if (dropLocation == null) {
         return null;
      }
      // A zero-size rectangle at the drop point, so intersects() acts as a point-in-page test. The
      // first page hit wins.
      final GraphicsViewRect dropPoint = new GraphicsViewRect(dropLocation.getX(), dropLocation.getY(),
            dropLocation.getX(), dropLocation.getY());
      return (PrelayoutPage) prelayoutModel.getPLObjects(PrelayoutPage.class).stream()
            .filter(page -> page.getBounds().intersects(dropPoint)).findFirst().orElse(null);
   }
   
   /**
    * The id may name a raster field directly, or an element whose enclosing raster field is used.
    * Anything else gives null.
    */
   private PrelayoutRasterField resolveSourceRasterFieldForAssignment(
         IWhiteboardPrelayoutInteractionModel sourceModel, String sourceId) {
      PrelayoutRasterField sourceRasterField = sourceModel.getRasterField(sourceId);
      if (sourceRasterField != null) {
         return sourceRasterField;
      }
      PrelayoutObject<?> sourceObject = sourceModel.getMappedObject(sourceId);
      if (sourceObject instanceof PrelayoutElement sourceElement) {
         return sourceModel.getPrelayoutRasterFieldOfElement(sourceElement.getKey());
      }
      return null;
   }
   
   private ChangeRasterLayoutAndContentBetweenPagesCommand createChangeRasterAndContentLayoutCommand(
         List<String> sourceIds, IWhiteboardPrelayoutInteractionModel sourceModel, List<String> targetIds) {
      if (sourceIds == null || sourceIds.isEmpty() || targetIds == null || targetIds.isEmpty()) {
         return null;
      }
      final List<PrelayoutRasterField> sourcePrelayoutRasterFields = resolveRasterFieldsForDrop(sourceIds, sourceModel);
      final List<PrelayoutRasterField> targetPrelayoutRasterFields = resolveRasterFieldsForDrop(targetIds, this);
      // A size mismatch means some id did not resolve or two ids resolved to the same field. For
      // example, 3 source ids with one unresolved give 2 fields, and no command is built.
      if (sourcePrelayoutRasterFields.size() != sourceIds.size()
            || targetPrelayoutRasterFields.size() != targetIds.size()) {
         return null;
      }
      final VariantInfoAccessor via = getVariantInfoAccessor();
      // Affected variants here are taken from this model's accessor only.
      final List<KavKeyObj> affectedVariantKeys = via.getAllVariants();
      return ChangeRasterLayoutAndContentBetweenPagesCommand.builder()
            .sourceRasterFields(sourcePrelayoutRasterFields).targetRasterFields(targetPrelayoutRasterFields)
            .sourceModel(sourceModel).targetModel(this).affectedVariantKeys(affectedVariantKeys).build();
   }

   @Override
   public String getLagoUrl() {
      return LagoContext.getLagoUrl();
   }

   // FOR UNIT TEST ENVIRONMENT
   // ****************************************************

   private boolean isTestEnvironment;

   @Override
   public void setTestEnvironment(boolean isTestEnvironment) {
      this.isTestEnvironment = isTestEnvironment;
   }

   @Override
   public boolean isTestEnvironment() {
      return isTestEnvironment;
   }

}
