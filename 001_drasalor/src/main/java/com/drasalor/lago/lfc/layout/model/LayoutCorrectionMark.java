package com.drasalor.lago.lfc.layout.model;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.KorData;
import com.drasalor.lago.model.datasets.KorKeyObj;
import com.drasalor.lago.model.enums.CorrTypeEnum;

import java.util.List;

public final class LayoutCorrectionMark {

    private final LayoutModel model;
    private final KorKeyObj key;
    /** The accessor object for this correction mark's data */
    private LinkedDataSet korData;
    /**
     * Package-private and false by default. It is only ever set by code in this package. isNew
     * reports it.
     */
    boolean isNewCorrectionMark;

    public LayoutCorrectionMark(LayoutModel model, KorData kor) {
        SafeGuard.notNull(model, "Model must not be null");
        this.model = model;
        this.key = kor.createKeyObj();
        this.korData = new LinkedDataSet(kor);
    }

    public KorData createEditedKorData() {
        return (KorData) korData.createValue();
    }

    public KorData getOriginalKorData() {
        // Unlike createEditedKorData, this returns the parent record itself, not a copy.
        return (KorData) korData.getParent();
    }

    public KorKeyObj getKey() {
        return this.key;
    }

    /**
     * Return the working page of this correction mark
     *
     * @return
     */
    public int getWorkingPage() {
        // field 2 holds the document layout variant key
        LayoutDocumentLayoutVariant documentLayoutVariant = model.getDocumentLayoutVariant(new DvaKeyObj(korData.getLongField(2)));
        SafeGuard.notNull(documentLayoutVariant, "Document layout variant is null.");
        // Only the first document variant is used to find the spreads. Every SafeGuard below fails
        // fast instead of returning a page number.
        List<DokKeyObj> documents = model.getDocumentVariants(documentLayoutVariant.getDvadokkeyi());
        SafeGuard.isTrue(documents.size() > 0, "Document not in model.");
        LayoutDocument document = model.getDocument(documents.get(0));
        SafeGuard.notNull(document, "Document is null.");
        Spreads spreads = document.getSpreads();
        SafeGuard.isTrue(spreads.getSpreadCount() > 0, "Document has no spreads.");

        // Field 7 holds a spread index, which is clamped to a valid spread. For example, with 4
        // spreads a stored 9 becomes 3 and a stored -2 becomes 0.
        int korsnrs = korData.getShortField(7);
        if (korsnrs < 0) {
            korsnrs = 0;
        } else if (korsnrs >= spreads.getSpreadCount()) {
            korsnrs = spreads.getSpreadCount() - 1;
        }
        int page = spreads.getSpread(korsnrs).getFirstPage();
        PageSize pagesize = LayoutDocument.getPageSize(model.getTemplateDocument(documentLayoutVariant.getTemplateDocumentKey()));
        // The zero width check keeps the division from producing infinity, which would then be
        // cast to an int.
        if (pagesize != null && pagesize.getWidth() != 0) {
            // Adds one page for each full page width in x. For example, x = 1500 with a page width
            // of 600 adds 2 pages to the first page of the spread. The cast truncates toward zero,
            // so a negative x smaller than one page width adds nothing.
            page = (int) (page + getX() / pagesize.getWidth());
        }

        return page;
    }

    void setDocumentLayoutVariant(int dvakeyi) {
        // Writes the field that getWorkingPage reads to find the layout variant.
        korData.setLongField(2, dvakeyi);
    }

    /**
     * Refresh the correction mark
     */
    void update(KorData kor) {
        korData.assign(kor);
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        // Uses the original record, so an edited name is not shown here.
        buf.append(getOriginalKorData().getKorbezc());
        buf.append(" KOR.");
        buf.append(getKey().getKorkeyi());
        buf.append(" [SDS.");
        buf.append(getKey().getKorsdskeyi());
        buf.append(']');
        return buf.toString();
    }

    /**
     * Is this correction mark new (not placed)?
     *
     * @return
     */
    public boolean isNew() {
        return isNewCorrectionMark;
    }

    /**
     * Have the current working details changed?
     *
     * @return
     */
    public boolean isModified() {
        return korData.hasOverwrittenField();
    }

    /**
     * Get the x position of this correction mark.
     *
     * @return
     */
    public double getX() {
        // X position, stored as a long field and returned as a double.
        return korData.getLongField(8);
    }

    /**
     * Get the y position of this correction mark.
     *
     * @return
     */
    public double getY() {
        return korData.getLongField(9);
    }

    /**
     * Get the width of this correction mark.
     *
     * @return
     */
    public double getWidth() {
        return korData.getLongField(19);
    }

    /**
     * Get the height of this correction mark.
     *
     * @return
     */
    public double getHeight() {
        return korData.getLongField(20);
    }

    /**
     * Get the name of this correction mark.
     *
     * @return
     */
    public String getName() {
        return korData.getStringField(6);
    }

    /**
     * Get the type of this correction mark.
     *
     * @return
     */
    public CorrTypeEnum getType() {
        // Taken from the original record, so an edited type is not reflected.
        return CorrTypeEnum.getEnum(getOriginalKorData().getKorsyms());
    }

    /**
     * Is this correction mark completed?
     *
     * @return
     */
    public boolean isCompleted() {
        // Field 13 is a short flag, and any non-zero value counts as completed.
        return korData.getShortField(13) != 0;
    }
}
