package com.drasalor.lago.lfc.interaction.layout.validation;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.PageRange;
import com.drasalor.lago.lfc.interaction.layout.IMessageDispatcher;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.pagelayout.model.MDocument;
import com.drasalor.lago.lfc.layout.pagelayout.model.MPage;
import com.drasalor.lago.lfc.layout.pagelayout.model.MPageLayout;
import com.drasalor.lago.lfc.layout.pagelayout.model.MRasterField;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.RfaKeyObj;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks that every raster field in the non-virtual documents of a layout has a department or is
 * removed. It reports the result according to the configured level.
 */
public class DepartmentAssignmentValidator {

    private final ValidationLevelEnum validationLevel;
    private final IMessageDispatcher messageDispatcher;
    private final int pageElementRasterfieldNumber;

    /**
     * Constructor.
     *
     * @param validationLevel A {@code ValidationLevelEnum} value specifying the severity level of the validation
     * @param messageDispatcher An {@code IMessageDispatcher} which is used for showing the validation messages
     * @param pageElementRasterfieldNumber The raster field number of page elements, which are not validated
     */
    public DepartmentAssignmentValidator(ValidationLevelEnum validationLevel, IMessageDispatcher messageDispatcher, int pageElementRasterfieldNumber) {
        SafeGuard.notNull(validationLevel, "The validation level must not be null");
        SafeGuard.notNull(messageDispatcher, "The resource provider must not be null");
        this.validationLevel = validationLevel;
        this.messageDispatcher = messageDispatcher;
        this.pageElementRasterfieldNumber = pageElementRasterfieldNumber;
    }

    /**
     * Returns false only at ERROR level when an assignment is missing. NONE, WARNING, no missing
     * assignment, and an unknown level all return true.
     */
    public boolean validate(LayoutModel layoutModel) {
        SafeGuard.notNull(layoutModel, "The layout model must not be null");
        if (ValidationLevelEnum.NONE.equals(validationLevel)) {
            return true;
        }
        // iterate over all documents of the layout model
        boolean hasMissingDepartmentAssignment = false;
        // The label lets the first missing assignment end the scan over all documents, since one
        // hit is enough to report.
        collectAllRasterFieldsIteration: for (DokKeyObj dokKey : layoutModel.getDocuments()) {
            LayoutDocument layoutDocument = layoutModel.getDocument(dokKey);
            // skip missing and virtual documents
            if ((null == layoutDocument) || layoutDocument.isVirtual()) {
                continue collectAllRasterFieldsIteration;
            }
            List<MRasterField> allRasterFields = new ArrayList<>();
            // iterate over all preference range ids of the document
            MDocument pageLayoutDocument = layoutModel.getPageLayoutModel(layoutDocument);
            // Both working page bounds are inclusive.
            for (int workingPage = layoutDocument.getWorkingPageFrom();
                 workingPage <= layoutDocument.getWorkingPageTo();
                 workingPage++) {
                // Range ids count from zero at the first working page. For working pages 5 to 7,
                // the ids are 0, 1 and 2.
                int prefRangeId = workingPage - layoutDocument.getWorkingPageFrom();
                // gather all rasterfields on the pages that belong to the current preference range id
                PageRange pageRange = pageLayoutDocument.getPreferedPageRange(prefRangeId);
                int pageFrom = pageRange.getFirstPage();
                // The +1 turns the inclusive last page into an exclusive loop bound, so a range of
                // 2 to 4 visits pages 2, 3 and 4.
                int pageTo = pageRange.getLastPage() + 1;
                for (int pageIndex = pageFrom; pageIndex < pageTo; pageIndex++) {
                    MPage page = pageLayoutDocument.getPage(pageIndex);
                    // Pages absent from the page layout model are skipped instead of failing.
                    if (null == page) {
                        continue;
                    }
                    MPageLayout pageLayout = page.getLayout();
                    int numberOfPages = pageLayout.getNumberOfPages();
                    // One page layout may span several pages, and each has its own raster fields.
                    for (int layoutPageIndex = 0; layoutPageIndex < numberOfPages; layoutPageIndex++) {
                        for (MRasterField mRasterField : pageLayout.getRasterFields(layoutPageIndex)) {
                            // Page element raster fields never need a department and are left out.
                            if (mRasterField.getRasterFieldNumber() != pageElementRasterfieldNumber)
                                allRasterFields.add(mRasterField);
                        }
                    }
                }
            }
            for (MRasterField rasterField : allRasterFields) {
                // for each raster field get the rasterfield adjustment
                MRasterField rasterfieldAdjustment = layoutDocument
                    .getRasterFieldAdjustment(new RfaKeyObj(rasterField.getUniqueID(),
                        layoutDocument.getVariantKey().getKavkeyi()));
                // Without an adjustment, the base raster field decides.
                if (null == rasterfieldAdjustment) {
                    rasterfieldAdjustment = rasterField;
                }
                // if one of the rasterfields is neither removed nor has a department, an assignment is missing
                if (!rasterfieldAdjustment.hasDepartment() && !rasterfieldAdjustment.isRemovedField()) {
                    hasMissingDepartmentAssignment = true;
                    break collectAllRasterFieldsIteration;
                }
            }
        }
        // no rasterfield without department assignments, so nothing more needs to be done.
        if (!hasMissingDepartmentAssignment) {
            return true;
        }
        // notify the user that some raster fields lack department assignments
        boolean isValid = true;
        switch (validationLevel) {
        case WARNING:
            messageDispatcher.showErrorDialog(PreLayoutViewResId.DepartmentAssignmentWarning);
            break;
        case ERROR:
            messageDispatcher.showErrorDialog(PreLayoutViewResId.DepartmentAssignmentError);
            isValid = false;
            break;
        // NONE has already returned above, so this branch is reached only by a level these cases
        // do not handle. It logs the level and still reports valid.
        default:
            Logger.APPLICATION.error("Unsupported validation level for department assignments: " + this.validationLevel);
            break;
        }
        return isValid;
    }

}
