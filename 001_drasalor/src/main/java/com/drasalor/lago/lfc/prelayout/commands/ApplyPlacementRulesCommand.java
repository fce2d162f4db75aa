/*
 * Runs the placement rules of a single document as an undoable command. execute backs up the
 * document with its own component map and then calls the layout applier. If the model does not
 * know the document, execute does nothing. undo restores that backup once and then drops it.
 * mayPerform checks page layout rights first, then checks those variants of the document that are
 * also its physical variants.
 */
package com.drasalor.lago.lfc.prelayout.commands;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.layout.cooperative.AffectedVariantsCollector;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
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
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.enums.RightsResId;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ApplyPlacementRulesCommand extends AbstractLayoutCommand
{
    private final DokKeyObj documentKey;
    /**
     * Null until execute finds the document and again after undo; while it is null, undo and
     * database-store events do nothing.
     */
    private DocumentBackup backup;

    public ApplyPlacementRulesCommand(DokKeyObj documentKey, List<KavKeyObj> affectedVariants)
    {
        super(affectedVariants);
        this.documentKey = documentKey;
    }

    @Override
    public void modelStateUpdated(LayoutModelEvent lme)
    {
        // Events that arrive before a backup exists, or of any other type, are ignored.
        if (this.backup != null && lme.type == LayoutModelEventType.MODEL_STORED_IN_DB)
        {
            this.backup.modelStoredInDb(lme.model);
        }
    }

    @Override
    public String getDescription(PrelayoutModel plModel)
    {
        return plModel.getResourceMgr().getText(ActionsResId.ApplyPlacementRulesAction_text);
    }

    @Override
    public ExecutionResult execute(PrelayoutModel plModel) throws ComoException
    {
        LayoutModel model = plModel.getLayoutModel();

        // only the given document is backed up
        LayoutDocument document = model.getDocument(this.documentKey);
        if(document != null)
        {
            Map<KomKeyObj,ComponentBackup> components = new HashMap<KomKeyObj, ComponentBackup>();
            // The backup is created before the placement rules change the model, and its component
            // map is not shared with any other command.
            this.backup = new DocumentBackup(this.documentKey, model, components);

            plModel.getDataProvider().getLayoutApplier().applyPlacementRules(model, this.documentKey, 
                                                                             plModel.getDataProvider().getUser(), true);
        }

        return ExecutionResult.getNone();
    }

    @Override
    public void undo(PrelayoutModel plModel) throws ComoException
    {
        if (this.backup != null)
        {
            this.backup.restore(plModel.getLayoutModel());
            // Dropping the backup makes a second undo without a new execute do nothing.
            this.backup = null;
        }
    }

    @Override
    public CommandPermissionResult mayPerform(PrelayoutModel plModel)
    {
        ResourceMgr resourceMgr = plModel.getResourceMgr();
        RightsChecker rightsChecker = plModel.getDataProvider().getRightsChecker();
        // The document is checked on its own, with false as the second argument, and a refusal
        // returns before variants are examined.
        if (!rightsChecker.createDocumentRightsChecker().mayApplyPageLayout(this.documentKey, false))
        {
            return CommandPermissionResult.denied(resourceMgr.getText(RightsResId.NoRightsDlg_NoPermFuncMsg));
        }
        Set<KavKeyObj> documentVariants= new AffectedVariantsCollector(plModel.getLayoutModel()).getDocumentVariants(this.documentKey.getDokkeyi());
        // Keeps only the variants that are also physical variants of this document. For example,
        // variants {1,2,3} with physical variants {2,3,4} leave {2,3} for the check.
        documentVariants.retainAll(plModel.getLayoutModel().getPhysicalVariantsOfDocument(this.documentKey));
        return checkAffectedVariants(documentVariants, plModel, resourceMgr);
    }

    @Override
    public Collection<Integer> getDocumentContexts()
    {
        // The document's base key is the only document context.
        return Arrays.asList(new Integer[] {this.documentKey.getDokkeyi()});
    }
}
