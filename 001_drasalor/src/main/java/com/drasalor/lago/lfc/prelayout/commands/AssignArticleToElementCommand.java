/*
 * Creates or deletes assignments of articles to elements as an undoable command, and the create
 * flag sets the direction for both execute and undo. Assignments are given either as base keys,
 * crossed with every affected variant, or as explicit assignment keys. Each change records what
 * undo needs along with the element variant it touches. After all changes, the touched element
 * variants have their raster fields recalculated and are evicted from the media provider, and undo
 * finishes the same way.
 */
package com.drasalor.lago.lfc.prelayout.commands;

import com.drasalor.common.resource.CMResourceFormat;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.layout.model.LayoutElementArticleAssignment;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.model.LayoutModelEvent;
import com.drasalor.lago.lfc.layout.tools.RasterFieldModificator;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutModel;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.ElementRightsChecker;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AezKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.resources.enums.RightsResId;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AssignArticleToElementCommand extends AbstractLayoutCommand
{
    private final Collection<Integer> elementBaseKeys;
    private final Collection<Integer> articleBaseKeys;
    private final Collection<AezKeyObj> articleAssignmentKeys;
    private final boolean create;
    /**
     * Assignments removed by execute, kept whole so that undo can rebuild any the model no longer
     * holds.
     */
    private final List<LayoutElementArticleAssignment> backupForUndoDelete = new ArrayList<LayoutElementArticleAssignment>();
    /**
     * Keys that execute added, all deleted together by undo.
     */
    private final List<AezKeyObj> backupForUndoCreate = new ArrayList<AezKeyObj>();
    /**
     * Null until execute runs, then set from the create flag.
     */
    private String description;

    /**
     * In this base-key form, execute visits every combination of variant, article and element.
     */
    public AssignArticleToElementCommand(
    		Collection<KavKeyObj> affectedVariants, Collection<Integer> articleBaseKeys, Collection<Integer> elementBaseKeys, boolean create)
    {
        super(affectedVariants);
        this.articleBaseKeys = articleBaseKeys;
        this.elementBaseKeys = elementBaseKeys;
        this.articleAssignmentKeys = null;
        this.create = create;
    }

    /**
     * In this explicit-key form the assignment keys are used as given, and mayPerform skips the
     * element rights checks.
     */
    public AssignArticleToElementCommand(List<KavKeyObj> affectedVariants, Set<AezKeyObj> articleAssignmentKeys, boolean create)
    {
    	super(affectedVariants);
        this.articleBaseKeys = null;
        this.elementBaseKeys = null;
        this.articleAssignmentKeys = articleAssignmentKeys;
        this.create = create;
    }

    @Override
    public String getDescription(PrelayoutModel plModel)
    {
        return description;
    }

    @Override
    public ExecutionResult execute(PrelayoutModel plModel) throws ComoException
    {
        // The text is bound with an empty argument array, so it is chosen only by the create flag.
        description = CMResourceFormat.bind(plModel.getResourceMgr().getText(create ? PreLayoutViewResId.CommandCreateElementArticleAssignment
                                                                                    : PreLayoutViewResId.CommandDeleteElementArticleAssignment), new Object[0]);

        LayoutModel layoutModel = plModel.getLayoutModel();

        // filter for raster field recalculation
        List<ProKeyObj> modifiedElementVariants = new ArrayList<ProKeyObj>();

        // without explicit assignment keys, every combination of variant, article and element is handled
        if (null == articleAssignmentKeys)
        {
            // For example, 2 variants, 3 articles and 2 elements give 12 keys, each built from
            // element base key, variant key and article base key.
            for (KavKeyObj kavKey : getAffectedVariants())
            {
                for (Integer artBaseKey : articleBaseKeys)
                {
                    for (Integer proBaseKey : elementBaseKeys)
                    {
                        AezKeyObj aezKey = new AezKeyObj(proBaseKey.intValue(), kavKey.getKavkeyi(), artBaseKey.intValue());
                        perform(layoutModel, aezKey, modifiedElementVariants);
                    }
                }
            }
        }
        else
        {
            for (AezKeyObj aezKey : articleAssignmentKeys)
            {
                perform(layoutModel, aezKey, modifiedElementVariants);
            }
        }

        // The raster field recalculation is limited to the element variants touched above.
        layoutModel.accept(new RasterFieldModificator(modifiedElementVariants));

        plModel.getMediaProvider().evictElements(modifiedElementVariants);

        return ExecutionResult.getNone();
    }

    /**
     * Builds assignment data from the element, article and variant parts of the key, and records
     * the element variant as modified before changing the model. On delete, a key with no existing
     * assignment is skipped, but its element variant still counts as modified.
     */
    private void perform(LayoutModel layoutModel, AezKeyObj aezKey, List<ProKeyObj> modifiedElementVariants)
    {
        AezData aezData = new AezData();
        aezData.setAezprokeyi(aezKey.getAezprokeyi());
        aezData.setAezartkeyi(aezKey.getAezartkeyi());
        aezData.setAezkavkeyi(aezKey.getAezkavkeyi());

        modifiedElementVariants.add(new ProKeyObj(aezKey.getAezprokeyi(), aezKey.getAezkavkeyi()));

        if (create)
        {
            // The key is recorded before the add, so undo deletes every key this execute created.
            backupForUndoCreate.add(aezKey);
            layoutModel.addElementArticleAssignment(aezData, true);
        }
        else
        {
            LayoutElementArticleAssignment assignment = layoutModel.getElementArticeAssignment(aezKey);
            if (null != assignment)
            {
                // The whole assignment is kept before deletion so undo can rebuild it from its
                // edited data.
                backupForUndoDelete.add(assignment);
                layoutModel.deleteElementArticleAssignment(aezKey);
            }
        }
    }

    @Override
    public void undo(PrelayoutModel plModel) throws ComoException
    {
        LayoutModel layoutModel = plModel.getLayoutModel();

        // filter for raster field recalculation
        List<ProKeyObj> modifiedElementVariants = new ArrayList<ProKeyObj>();

        // Only the direction that execute took is reversed, using the list that execute filled for
        // it.
        if (create)
        {
            for (AezKeyObj aezKey : backupForUndoCreate)
            {
                modifiedElementVariants.add(new ProKeyObj(aezKey.getAezprokeyi(), aezKey.getAezkavkeyi()));
            }
            // All created keys are removed in one call after their element variants are collected.
            layoutModel.deleteElementArticleAssignments(backupForUndoCreate);
        }
        else
        {
            for (LayoutElementArticleAssignment backupAssignment : backupForUndoDelete)
            {
                modifiedElementVariants.add(new ProKeyObj(backupAssignment.getKey().getAezprokeyi(), backupAssignment.getKey().getAezkavkeyi()));
                LayoutElementArticleAssignment assignment = layoutModel.getElementArticeAssignment(backupAssignment.getKey());
                // If the model no longer holds the assignment, it is re-added from the backup's
                // edited data; otherwise the existing deleted entry is undeleted.
                if (null == assignment)
                {
                    layoutModel.addElementArticleAssignment(backupAssignment.createEditedAezData(), true);
                }
                else
                {
                    // the assignment is still known to the model, restore it
                    layoutModel.undeleteElementArticleAssignment(assignment.getKey());
                }
            }
        }

        layoutModel.accept(new RasterFieldModificator(modifiedElementVariants));
        plModel.getMediaProvider().evictElements(modifiedElementVariants);
    }

    @Override
    public CommandPermissionResult mayPerform(PrelayoutModel plModel)
    {
        ResourceMgr resourceMgr = plModel.getResourceMgr();
        
        // Only the base-key form checks element rights. Each element variant is checked
        // separately, and the first refusal denies the command.
        if (null != elementBaseKeys)
        {
            RightsChecker rightsChecker = plModel.getDataProvider().getRightsChecker();
            ElementRightsChecker elementRightsChecker = rightsChecker.createElementRightsChecker();

            for (KavKeyObj kavKey : getAffectedVariants())
            {
                for (Integer proBaseKey : elementBaseKeys)
                {
                    ProKeyObj[] proKeys = new ProKeyObj[] {new ProKeyObj(proBaseKey.intValue(), kavKey.getKavkeyi())};

                    if (!elementRightsChecker.mayDeleteArticleAssignment(proKeys))
                    {
                        return CommandPermissionResult.denied(resourceMgr.getText(RightsResId.NoRightsDlg_NoPermFuncMsg));
                    }
                    // Both the delete right and this field edit right are required, whatever the
                    // create flag says.
                    if (!elementRightsChecker.mayEditField(proKeys, 37))
                    {
                        return CommandPermissionResult.denied(resourceMgr.getText(RightsResId.NoRightsDlg_NoPermFuncMsg));
                    }
                }
            }
        }

        // The affected variants are copied into a set before the shared variant check.
        return checkAffectedVariants(new HashSet<KavKeyObj>(this.getAffectedVariants()), plModel, resourceMgr);
    }

    /**
     * Nothing is kept that depends on a database store, so store events need no handling.
     */
    @Override
    public void modelStateUpdated(LayoutModelEvent lme)
    {
        //no action necessary
    }

}
