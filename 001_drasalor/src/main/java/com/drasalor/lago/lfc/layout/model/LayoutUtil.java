package com.drasalor.lago.lfc.layout.model;

import com.drasalor.lago.lfc.layout.placement.LayoutRect;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.enums.ComponentPlacementStatusEnum;

/**
 * Helper Class for the LayoutModel.
 */
public class LayoutUtil
{

    /**
     * Compute position of a component on the document base
     *
     * @param model
     *            The model
     * @param baseDocumentKey
     *            The key of the document
     * @param element
     *            The element
     * @param bounds
     *            The component bounds
     * @param absolutePageOffset
     *            Page offset on document base
     * @param pageWidth
     *            The page width
     * @return The component placement
     */
    public static ComponentPlacementInfo getComponentPlacementInfo(final LayoutModel model, final int baseDocumentKey,
        final LayoutElement element, final LayoutRect bounds, final short absolutePageOffset, final double pageWidth)
    {
        // The element's variant of the base document; if it is not in the model, the offset is
        // used as given and no clamping happens.
        DokKeyObj documentKey = new DokKeyObj(baseDocumentKey, element.getKey().getProkavkeyi());
        LayoutDocument document = model.getDocument(documentKey);

        int elementOffset = 0;

        if (document != null) {
            elementOffset = element.getWorkingPageFrom() - document.getWorkingPageFrom();
        }

        // Turns the absolute page offset into one relative to the element's first working page.
        int pageOffset = absolutePageOffset - elementOffset;
        double pageX = bounds.getX();

        // Internal page offset for variants
        if (document != null) {
            // Move to first page of the variant / summarize the positions
            if (element.getWorkingPageFrom() + pageOffset < document.getWorkingPageFrom()) {
                // Before the variant's first page, the offset is set to 0 and x is shifted by
                // pageWidth times the old offset.
                pageX += pageWidth * pageOffset;
                pageOffset = 0;
            }

            // Move to last page of the variant / add the positions to the end
            if (element.getWorkingPageFrom() + pageOffset > document.getWorkingPageTo()) {
                // Offsets past the variant's last page are clamped and the excess pages added to
                // x. With working pages 10 to 13, element from 12, pageOffset 4 and pageWidth 500:
                // 16 exceeds 13, so x grows by 1500 and pageOffset becomes 1.
                int maxOffset = document.getWorkingPageTo() - element.getWorkingPageFrom();
                pageX += (pageOffset - maxOffset) * pageWidth;
                pageOffset = maxOffset;
            }
        }

        // Always reported as Placed; the page offset is narrowed to short.
        return new ComponentPlacementInfo((short) pageOffset, pageX, bounds.getY(), bounds.getWidth(), bounds.getHeight(),
            ComponentPlacementStatusEnum.Placed, baseDocumentKey);
    }
}
