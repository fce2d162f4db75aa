package com.drasalor.lago.lfc.prelayout.commands;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.layout.cooperative.CooperationResult;
import com.drasalor.lago.lfc.layout.cooperative.LayoutCooperation;
import com.drasalor.lago.lfc.layout.elementlayout.AllElementLayoutsApplier;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.model.LayoutModelEvent;
import com.drasalor.lago.lfc.layout.model.LayoutModelEventType;
import com.drasalor.lago.lfc.prelayout.commands.backup.ComponentBackup;
import com.drasalor.lago.lfc.prelayout.commands.backup.DocumentBackup;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutModel;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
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
 * Command to move a set of similar elements.
 *
 * TODO: Consider merge with {@link ApplyElementLayoutCommand}.
 *       The different is in the selection of elements. Currently there are: 1) All 2) Selected shown by one
 */
public class ApplyAllElementLayoutsCommand extends AbstractLayoutCommand {
   /** The base key of the document whose elements should be used as source for the move. */
   private final int sourceDocumentKey;
   /** Create a new component in the document if it is missing? */
   private final boolean addMissingComponents;
   /** Honor bigger component/raster field in the target element? */
   private final boolean honorRasterFieldSize;
   /** List of backups for every affected document. */
   private List<DocumentBackup> backup;

   /**
    * CTOR.
    * @param sourceDocumentKey The base key of the source document to be used for moving elements.
    * @param affectedVariants The affected variants.
    * @param addMissingComponents Create new components, if there are missing components in the target element.
    * @param honorRasterFieldSize Honor raster field size in target element?
    */
   public ApplyAllElementLayoutsCommand(int sourceDocumentKey,
                                        List<KavKeyObj> affectedVariants,
                                        boolean addMissingComponents,
                                        boolean honorRasterFieldSize) {
      super(affectedVariants);
      this.sourceDocumentKey = sourceDocumentKey;
      this.addMissingComponents = addMissingComponents;
      this.honorRasterFieldSize = honorRasterFieldSize;
   }

   @Override
   public String getDescription(PrelayoutModel plModel) {
      return plModel.getResourceMgr().getText(
                  PreLayoutViewResId.CommandApplyElementLayoutDescription);
   }

   @Override
   public ExecutionResult execute(PrelayoutModel plModel) throws ComoException {
      LayoutModel model = plModel.getLayoutModel();

      // create backup
      backup = new ArrayList<>();
      // One component map is shared by all document backups, so component backups are keyed across
      // every document, not per document.
      Map<KomKeyObj, ComponentBackup> bkCmps = new HashMap<>();
      for (KavKeyObj kavKey : getAffectedVariants()) {
         // One backup is taken per affected variant: the source document base key combined with
         // that variant key. The backups are taken before the layouts are applied, so undo can
         // restore the earlier state.
         DokKeyObj documentKey = new DokKeyObj(sourceDocumentKey, kavKey.getKavkeyi());
         backup.add(new DocumentBackup(documentKey, model, bkCmps));
      }

      // apply element layout
      plModel.getDataProvider().getLayoutApplier().applyAllElementLayouts(model,
            sourceDocumentKey, getAffectedVariants(), plModel.getDataProvider().getUser(),
            addMissingComponents, honorRasterFieldSize);
      return ExecutionResult.getNone();
   }

   @Override
   public void undo(PrelayoutModel plModel) throws ComoException {
      // Restore all documents
      Set<KomKeyObj> restoredComponents = new HashSet<>();
      // A single set of restored components is passed from backup to backup, so later backups can
      // see which components were already restored. It is cleared after each restore so no backup
      // keeps a reference to it.
      for (DocumentBackup docBackup : backup) {
         docBackup.setRestoredComponents(restoredComponents);
         docBackup.restore(plModel.getLayoutModel());
         docBackup.setRestoredComponents(null);
      }
   }

   @Override
   public void modelStateUpdated(LayoutModelEvent lme) {
      // Only the event for storing the model in the database is passed on to the backups.
      if (lme.type == LayoutModelEventType.MODEL_STORED_IN_DB) {
         for (DocumentBackup docBackup : backup) {
            docBackup.modelStoredInDb(lme.model);
         }
      }
   }

   @Override
   public CommandPermissionResult mayPerform(PrelayoutModel plModel) {
      ResourceMgr resourceMgr = plModel.getResourceMgr();
      RightsChecker rightsChecker = plModel.getDataProvider().getRightsChecker();

      // Select source elements
      AllElementLayoutsApplier applier = new AllElementLayoutsApplier(plModel.getLayoutModel());
      ListMap<Integer, ProKeyObj> lookUp =
            applier.getElements(sourceDocumentKey, getAffectedVariants());
      List<ProKeyObj> elements = new ArrayList<ProKeyObj>();

      // Check lock state
      LayoutCooperation coop = new LayoutCooperation(plModel);
      // Elements are collected while lock states are checked. The first denial returns at once, so
      // the rights check further down runs only when every element passed the cooperation check.
      for (int elementKey : lookUp.keySet()) {
         elements.addAll(lookUp.get(elementKey));
         CooperationResult coopResult = coop.mayApplyElementLayout(elementKey);
         switch (coopResult.getCooperationPermission()) {
            case PERMISSION_DENIED:
               return CommandPermissionResult.denied(
                     resourceMgr.getText(RightsResId.NoRightsDlg_NoPermFuncMsg));
            case NOT_LOCKED_BY_USER:
               return CommandPermissionResult.denied(
                     resourceMgr.getText(RightsResId.NoRightsDlg_NoPermFuncMsg),
                     new ArrayList<>(coopResult.getMissingVariants()));
            default:
               continue;
         }
      }

      // We may move the element if we have the necessary right.
      if (!rightsChecker.createElementRightsChecker().mayApplyElementLayout(
            elements.toArray(new ProKeyObj[elements.size()]))) {
         return CommandPermissionResult.denied(
               resourceMgr.getText(RightsResId.NoRightsDlg_NoPermFuncMsg));
      }

      return CommandPermissionResult.granted();
   }

	@Override
	public Collection<Integer> getDocumentContexts() {
		// The context is always the source document base key, whether or not execute has run.
		return Arrays.asList(sourceDocumentKey);
	}

}
