/*
 * Moves a correction mark to a point on a page of a spread in a target document. execute turns the
 * page index and point into spread-wide coordinates. It writes them, with the spread number and
 * the document's layout variant key, into a copy of the mark's data, then applies that copy by
 * running an EditCorrectionMarkCommand directly. undo restores the data snapshot taken in the
 * constructor, and mayPerform always grants.
 */
package com.drasalor.lago.lfc.prelayout.commands;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.layout.model.LayoutCorrectionMark;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.model.LayoutModelEvent;
import com.drasalor.lago.lfc.layout.model.LayoutTemplateDocument;
import com.drasalor.lago.lfc.layout.model.PageSize;
import com.drasalor.lago.lfc.layout.placement.LayoutPoint;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutModel;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KorData;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class MoveCorrectionMarkCommand extends AbstractLayoutCommand {

    private final DokKeyObj targetDocument;
    private final int spreadNumber;
    private final LayoutPoint locationOnPage;
    private final int pageIndexOnSpread;
    /**
     * Snapshot of the mark's data at construction, written back by undo.
     */
    private final KorData originalKorData;
    private final LayoutCorrectionMark correctionMark;

    /**
     * Constructor
     * @param correctionMark The correction mark
     * @param targetDocument the target document
     * @param spreadNumber the target spread number
     * @param pageIndexOnSpread the target page index on spread
     * @param locationOnPage the location on page
     * @param affectedVariants the affected variants
     */
    public MoveCorrectionMarkCommand(LayoutCorrectionMark correctionMark, DokKeyObj targetDocument, int spreadNumber, int pageIndexOnSpread, LayoutPoint locationOnPage,
            List<KavKeyObj> affectedVariants) {
        super(affectedVariants);
        if (targetDocument == null) {
            throw new IllegalArgumentException("The parameter targetDocument may not be NULL");
        }
        if (correctionMark == null) {
            throw new IllegalArgumentException("The parameter correctionMark may not be NULL");
        }
        if (locationOnPage == null) {
            throw new IllegalArgumentException("The parameter locationOnPage may not be NULL");
        }
        this.correctionMark = correctionMark;
        this.originalKorData = this.correctionMark.createEditedKorData();
        this.targetDocument = targetDocument;
        this.spreadNumber = spreadNumber;
        this.pageIndexOnSpread = pageIndexOnSpread;
        this.locationOnPage = locationOnPage;
    }

    @Override
    public ExecutionResult execute(PrelayoutModel plModel) throws ComoException {
        LayoutModel model = plModel.getLayoutModel();
        LayoutDocument document = model.getDocument(targetDocument);
        // A missing target document returns an error before any change is made.
        if (document == null) {
            return ExecutionResult.getError(plModel.getResourceMgr().getText(PreLayoutViewResId.ErrorDocumentMissing));
        }
        LayoutTemplateDocument targetTemplate = model.getTemplateDocument(document.getTemplateDocumentKey());
        PageSize targetPageSize = targetTemplate.getPageSize();
        
        // Pages on a spread lie side by side, so x adds the page width once per preceding page.
        // Example: a width of 210, page index 1 and x 35.6 give 245.6, truncated to 245.
        int x  = (int) (targetPageSize.getWidth() * pageIndexOnSpread + locationOnPage.getX());
        
        KorData korData = correctionMark.createEditedKorData();
        // The spread number is narrowed to short to fit the data field.
        korData.setKorsnrs((short) spreadNumber);
        korData.setKorpoxi(x);
        korData.setKorpoyi((int) locationOnPage.getY());
        // Pointing the mark at the target document's layout variant key is what moves it between
        // documents.
        korData.setKorobjkeyi(document.getDokdvakey());
        
        EditCorrectionMarkCommand command = new EditCorrectionMarkCommand(this.correctionMark, korData, getAffectedVariants());
        // Runs only the inner command's execute, not its permission check, and its result is not
        // passed on. This command reports NONE.
        command.execute(plModel);
        
        return ExecutionResult.getNone();
    }

    @Override
    public String getDescription(PrelayoutModel plModel) {
        return plModel.getResourceMgr().getText(PreLayoutViewResId.ActionMoveCorrectionMark);
    }

    @Override
    public CommandPermissionResult mayPerform(PrelayoutModel plModel) {
        return CommandPermissionResult.granted();
    }

    @Override
    public void undo(PrelayoutModel plModel) throws ComoException {
        plModel.getLayoutModel().updateCorrectionMark(originalKorData, correctionMark.isNew());
    }

    @Override
    public void modelStateUpdated(LayoutModelEvent lme) {
    }

    @Override
    public Collection<Integer> getDocumentContexts() {
        // The context is the target document only, not the document the mark came from.
        return Arrays.asList(this.targetDocument.getDokkeyi());
    }    
    
}
