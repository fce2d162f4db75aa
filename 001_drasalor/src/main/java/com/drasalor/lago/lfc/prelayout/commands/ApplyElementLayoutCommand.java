/*
 * Applies the layout of one source element to its counterparts in the affected variants. execute
 * backs up each affected element variant with its components, marks unplaced ones as placed, and
 * resolves one document from the element's catalog and working page range. It then hands the
 * element keys and that document to the layout applier. undo restores the backups, passing one
 * shared set of restored components through them. mayPerform checks element rights before the
 * cooperation lock state, and getDocumentContexts reports the document found by the last execute.
 */
package com.drasalor.lago.lfc.prelayout.commands;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.lfc.layout.cooperative.CooperationResult;
import com.drasalor.lago.lfc.layout.cooperative.LayoutCooperation;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutElement;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.model.LayoutModelEvent;
import com.drasalor.lago.lfc.layout.model.LayoutModelEventType;
import com.drasalor.lago.lfc.prelayout.commands.backup.ComponentBackup;
import com.drasalor.lago.lfc.prelayout.commands.backup.ElementBackup;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutModel;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.ElementPlacementStatusEnum;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.resources.enums.RightsResId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Command to apply layout of a single element to variants.
 *
 */
public class ApplyElementLayoutCommand extends AbstractLayoutCommand {
   private final ProKeyObj sourceElementKey;
   private final boolean honorRasterFieldSize;
   private final boolean addMissingComponents;
   private List<ElementBackup> backup;
   /**
    * 0 before execute or while unresolved, -1 when the pages span more than one document,
    * otherwise the document base key found.
    */
   private int documentKey; // returned ctx document key

   /**
    * CTOR.
    * @param elementKey Key of the source element
    * @param affectedVariants The affected variants
    * @param honorRasterFieldSize Honor raster field size in target element?
    * @param addMissingComponents Create new components, if there are missing components in the target element?
    */
   public ApplyElementLayoutCommand(ProKeyObj elementKey,
		                            List<KavKeyObj> affectedVariants,
		                            boolean honorRasterFieldSize,
		                            boolean addMissingComponents) {
      // A null variant collection leaves the affected list empty, so execute then finds no
      // elements and throws.
      super(affectedVariants);
      this.sourceElementKey = elementKey;
      this.honorRasterFieldSize = honorRasterFieldSize;
      this.addMissingComponents = addMissingComponents;
   }

   @Override
   public String getDescription(PrelayoutModel plModel) {
      return plModel.getResourceMgr().getText(
                  PreLayoutViewResId.CommandApplyElementLayoutDescription);
   }

   @Override
   public ExecutionResult execute(PrelayoutModel plModel) throws ComoException {
      LayoutModel model = plModel.getLayoutModel();
      // Only element variants whose variant key is among the affected variants are processed; with
      // none, the loop is skipped, documentKey stays 0 and execute throws.
      List<ProKeyObj> elementKeys = getAffectedElementKeys(sourceElementKey.getProkeyi(), plModel);
      // Backup targets

      documentKey = 0; // The document key, which the context can be switched to after command action
      // Rebuilt on every execute, so undo restores the state captured by the latest run only.
      backup = new ArrayList<>();
      // One component backup map is shared by all element backups of this run.
      Map<KomKeyObj, ComponentBackup> bkCmps = new HashMap<>();
      LayoutElement element = null;
      for (ProKeyObj elementKey : elementKeys) {
         // Taken before the placement status below is changed, so it holds the element as it was
         // before this command.
         ElementBackup eleBackup = new ElementBackup(model.getElement(elementKey), bkCmps);
         for (KomKeyObj componentKey : model.getComponents(elementKey)) {
            eleBackup.addComponent(model.getComponent(componentKey));
         }
         backup.add(eleBackup);

         element = model.getElement(elementKey);
         // Set element placed if needed
         if (!element.isPlaced()) {
            // The Placed flag is written through the model before the layout is applied.
            ProData data = element.createEditedProData();
            data.setPropfgs(ElementPlacementStatusEnum.Placed.value);
            model.setElementContent(data);
         }

         // Get document key to switch to
         if (documentKey == 0) {
            // Only one source document allowed
            List<LayoutDocument> documents = model.getDocuments(new KatKeyObj(element.getCatalogKey()), element.getWorkingPageFrom(),
                  element.getWorkingPageTo());

            // The first document's key is taken and any differing key turns it into -1 and stops,
            // e.g. pages in documents 12 and 15 give -1. An element with no documents leaves 0, so
            // the next element is consulted; once nonzero, later elements skip this lookup.
            for (LayoutDocument document : documents) {
            	if (documentKey == 0) {
	               documentKey = document.getKey().getDokkeyi();
	            } else if (documentKey != document.getKey().getDokkeyi()) {
	               documentKey = -1;
	               break;
	            }
            }
         }
      }

      // We apply all layout to targets
      if (documentKey < 1) {
         // Covers both 0 (no document or no affected elements) and -1 (several documents);
         // elements already marked placed above stay changed, and the backup exists for undo.
         throw new ComoException(ErrorType.DOC_NOT_FOUND);
      }
      // The target document key combines the resolved base key with the source element's variant
      // key.
      plModel.getDataProvider().getLayoutApplier().applyElementLayout(model,
                    new DokKeyObj(documentKey, sourceElementKey.getProkavkeyi()),
                    elementKeys,
                    plModel.getDataProvider().getUser(),
                    addMissingComponents,
                    honorRasterFieldSize);
      return ExecutionResult.getNone();
   }

   @Override
   public void undo(PrelayoutModel plModel) throws ComoException {
      // backup is null until execute has run, so undo does nothing before that.
      if (backup != null) {
         Set<KomKeyObj> restoredComponents = new HashSet<>();
         for (ElementBackup eleBackup : backup) {
        	// The same set is handed to each backup in turn and detached again after its restore.
        	eleBackup.setRestoredComponents(restoredComponents);
            eleBackup.restore(plModel.getLayoutModel());
            eleBackup.setRestoredComponents(null);
         }
      }
   }

   @Override
   public void modelStateUpdated(LayoutModelEvent lme) {
      // Nothing is forwarded before execute has built the backups.
      if (backup != null) {
         if (lme.type == LayoutModelEventType.MODEL_STORED_IN_DB) {
            for (ElementBackup eleBackup : backup) {
               eleBackup.modelStoredInDb(lme.model);
            }
         }
      }
   }

   @Override
   public CommandPermissionResult mayPerform(PrelayoutModel plModel) {
      // Rights are checked on the affected variants of the source element's base key before the
      // lock state is looked at.
      int elementKey = sourceElementKey.getProkeyi();
      ResourceMgr resourceMgr = plModel.getResourceMgr();
      RightsChecker rightsChecker = plModel.getDataProvider().getRightsChecker();

      // We may move the element if we have the necessary right.
      if (! rightsChecker.createElementRightsChecker().mayApplyElementLayout(getAffectedElementKeys(elementKey, plModel).toArray(new ProKeyObj[0]))) {
         return CommandPermissionResult.denied(resourceMgr.getText(RightsResId.NoRightsDlg_NoPermFuncMsg));
      }

      // Check lock state
      LayoutCooperation coop = new LayoutCooperation(plModel);
      CooperationResult coopResult = coop.mayApplyElementLayout(elementKey);
      switch (coopResult.getCooperationPermission()) {
         case PERMISSION_DENIED:
            return CommandPermissionResult.denied(resourceMgr.getText(RightsResId.NoRightsDlg_NoPermFuncMsg));
         case NOT_LOCKED_BY_USER:
            // This denial carries the variants the cooperation reported as missing.
            return CommandPermissionResult.denied(resourceMgr.getText(RightsResId.NoRightsDlg_NoPermFuncMsg),
                  new ArrayList<KavKeyObj>(coopResult.getMissingVariants()));
         // Every other permission state grants the command.
         default:
            return CommandPermissionResult.granted();
      }
   }

   @Override
   public boolean isSaveAutomatically(PrelayoutModel plModel) {
      // Saved automatically when undo is not supported or when the setting for saving placed
      // components is on.
      return super.isSaveAutomatically(plModel) || plModel.getSettings().isSavePlaceComponent();
   }

   @Override
   public Collection<Integer> getDocumentContexts() {
	      // Reflects the last execute: 0 before any run, -1 if several documents were found.
	      return Arrays.asList(documentKey);
   }
}
