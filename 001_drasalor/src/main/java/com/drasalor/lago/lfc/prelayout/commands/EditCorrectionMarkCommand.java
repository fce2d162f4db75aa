/*
 * Replaces the data of a correction mark with an edited copy and restores a snapshot on undo. The
 * constructor requires both inputs and matching keys, and takes the snapshot at that point, so
 * undo returns to the state at construction rather than the state at execute. mayPerform checks
 * edit rights only for marks that are not new, and it records the document key that
 * getDocumentContexts reports.
 */
package com.drasalor.lago.lfc.prelayout.commands;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.layout.model.LayoutCorrectionMark;
import com.drasalor.lago.lfc.layout.model.LayoutDocumentLayoutVariant;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.model.LayoutModelEvent;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutModel;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KorData;
import com.drasalor.lago.model.datasets.KorKeyObj;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.resources.enums.RightsResId;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Command for editing a correction mark.
 */
public class EditCorrectionMarkCommand extends AbstractLayoutCommand {

    private final KorData originalCorrectionData;
    private final KorData editedCorrection;
    private final LayoutCorrectionMark originalMark;
    /**
     * Stays 0 when mayPerform has not run or the mark is new. getDocumentContexts then falls back
     * to the inherited contexts.
     */
    private int dokkey;

    /**
     * Constructor
     * @param originalMark the original mark. May not be NULL.
     * @param editedCorrection the edited correction mark. May not be NULL. Must reference the same correction entry as the original mark.
     * @param affectedVariants the affected variants.
     */
    public EditCorrectionMarkCommand(LayoutCorrectionMark originalMark, KorData editedCorrection, List<KavKeyObj> affectedVariants) {
        super(affectedVariants);
        if (originalMark == null) {
            throw new IllegalArgumentException("The parameter originalMark may not be NULL");
        }
        if (editedCorrection == null) {
            throw new IllegalArgumentException("The parameter editedCorrection may not be NULL");
        }
        // execute and undo pass only correction data to updateCorrectionMark. The edited and
        // original data must therefore name the same correction for undo to reverse execute.
        if (!originalMark.getKey().equals(editedCorrection.createKeyObj())) {
            throw new IllegalArgumentException("The edited correction must have the same key as the original!");
        }
        this.originalMark = originalMark;
        // Snapshot taken now, so later changes to the mark before execute are not part of what
        // undo restores.
        this.originalCorrectionData = originalMark.createEditedKorData();
        this.editedCorrection = editedCorrection;
    }

    @Override
    public ExecutionResult execute(PrelayoutModel plModel) throws ComoException {
        // The isNew flag comes from the original mark, not from the edited data.
        plModel.getLayoutModel().updateCorrectionMark(editedCorrection, originalMark.isNew());
        return ExecutionResult.getNone();
    }

    @Override
    public String getDescription(PrelayoutModel plModel) {
        return plModel.getResourceMgr().getText(PreLayoutViewResId.ActionEditeMark);
    }

    @Override
    public CommandPermissionResult mayPerform(PrelayoutModel plModel) {
        
        LayoutModel model = plModel.getLayoutModel();
        KorKeyObj korKey = editedCorrection.createKeyObj();
        // Looked up by the edited data's key, which the constructor made equal to the original
        // mark's key.
        LayoutCorrectionMark correctionMark = model.getCorrectionMark(korKey);
        // New marks are granted without a rights check and leave dokkey at 0.
        if (!correctionMark.isNew()) {
            LayoutDocumentLayoutVariant documentLayoutVariant = model.getDocumentLayoutVariant(
                    new DvaKeyObj(editedCorrection.getKorobjkeyi()));   
            RightsChecker rightsChecker = plModel.getDataProvider().getRightsChecker();
            this.dokkey = documentLayoutVariant.getDvadokkeyi();
            // The last argument is true only when the edited data's variant key is 0.
            boolean mayPerform = rightsChecker.createDocumentRightsChecker().mayEditCorrection(korKey, this.dokkey, true, 0 == editedCorrection.getKorvarkeyi());
            if (!mayPerform) {
                return CommandPermissionResult.denied(plModel.getResourceMgr().getText(RightsResId.NoRightsDlg_NoPermFuncMsg));
            }
        }        
        return CommandPermissionResult.granted();
    }

    @Override
    public void undo(PrelayoutModel plModel) throws ComoException {
        plModel.getLayoutModel().updateCorrectionMark(originalCorrectionData, originalMark.isNew());
    }

    @Override
    public void modelStateUpdated(LayoutModelEvent lme) {
    }

    @Override
    public Collection<Integer> getDocumentContexts() {
        if (0 == dokkey) {
            return super.getDocumentContexts();
        }
        return Arrays.asList(dokkey);
    }    
}
