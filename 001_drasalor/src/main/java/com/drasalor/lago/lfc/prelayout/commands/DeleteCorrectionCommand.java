/*
 * Deletes a correction mark from the layout model and puts it back on undo. execute keeps the mark
 * it found, so undo can re-add it from its edited data. mayPerform resolves the document key that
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
import com.drasalor.lago.model.datasets.KorKeyObj;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.resources.enums.RightsResId;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class DeleteCorrectionCommand extends AbstractLayoutCommand {

    private final KorKeyObj correctionKey;
    private LayoutCorrectionMark layoutCorrectionMark;
    /**
     * Zero until mayPerform runs, since only that method assigns it.
     */
    private int dokkeyi;

    public DeleteCorrectionCommand(KorKeyObj correctionKey, List<KavKeyObj> affectedVariants) {
        super(affectedVariants);
        if (correctionKey == null) {
            throw new IllegalArgumentException("The parameter correctionKey may not be NULL");
        }
        this.correctionKey = correctionKey;
    }

    @Override
    public ExecutionResult execute(PrelayoutModel plModel) throws ComoException {
        LayoutModel model = plModel.getLayoutModel();
        // Kept in a field because undo rebuilds the mark from this instance. If no mark exists for
        // the key, nothing is deleted.
        layoutCorrectionMark = model.getCorrectionMark(correctionKey);
        if (layoutCorrectionMark != null) {
            model.deleteCorrectionMark(layoutCorrectionMark);
        }
        return ExecutionResult.getNone();
    }

    @Override
    public String getDescription(PrelayoutModel plModel) {
        return plModel.getResourceMgr().getText(PreLayoutViewResId.ActionDeleteMark);
    }

    @Override
    public CommandPermissionResult mayPerform(PrelayoutModel plModel) {
        LayoutCorrectionMark mark = plModel.getLayoutModel().getCorrectionMark(correctionKey);
        // The mark's object key names a document layout variant. That variant's document key is
        // used for the rights check and as the document context.
        LayoutDocumentLayoutVariant documentLayoutVariant = plModel.getLayoutModel().getDocumentLayoutVariant(
                new DvaKeyObj(mark.getOriginalKorData().getKorobjkeyi()));   
        RightsChecker rightsChecker = plModel.getDataProvider().getRightsChecker();
        dokkeyi = documentLayoutVariant.getDvadokkeyi();
        // The last argument is true only when the mark's variant key is 0.
        boolean mayPerform = rightsChecker.createDocumentRightsChecker().mayEditCorrection(correctionKey, dokkeyi, true, 0 == mark.getOriginalKorData().getKorvarkeyi());
        if (!mayPerform) {
            return CommandPermissionResult.denied(plModel.getResourceMgr().getText(RightsResId.NoRightsDlg_NoPermFuncMsg));
        }        
        return CommandPermissionResult.granted();
    }
    

    @Override
    public void undo(PrelayoutModel plModel) throws ComoException {
        // Re-adds the mark from its edited data, with the isNew flag of the deleted mark.
        plModel.getLayoutModel().addCorrectionMark(layoutCorrectionMark.createEditedKorData(), layoutCorrectionMark.isNew());
    }

    @Override
    public void modelStateUpdated(LayoutModelEvent lme) {
    }
    
    @Override
    public Collection<Integer> getDocumentContexts() {
        // Reports whatever mayPerform stored, or 0 if it has not run.
        return Arrays.asList(dokkeyi);
    }    
}
