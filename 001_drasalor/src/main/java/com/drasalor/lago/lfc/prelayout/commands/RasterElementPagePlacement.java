/*
 * Places an element on one working page of a target document. From and to are set to the same
 * page, and the page offset is always zero.
 */
package com.drasalor.lago.lfc.prelayout.commands;

import com.drasalor.lago.lfc.layout.model.LayoutDocument;

record RasterElementPagePlacement(
        int workingPageFrom,
        int workingPageTo,
        short pageOffset
) {

    static RasterElementPagePlacement forTargetPage(
            final LayoutDocument targetDocument,
            final int targetWorkingPage
    ) {
        // Without a target document the requested page is used unclamped.
        if (targetDocument == null) {
            return new RasterElementPagePlacement(targetWorkingPage, targetWorkingPage, (short) 0);
        }
        final int targetPage = clamp(
                targetWorkingPage,
                targetDocument.getWorkingPageFrom(),
                targetDocument.getWorkingPageTo()
        );
        return new RasterElementPagePlacement(targetPage, targetPage, (short) 0);
    }

    private static int clamp(final int value, final int min, final int max) {
        // Math.clamp throws IllegalArgumentException when min exceeds max.
        return Math.clamp(value, min, max);
    }
}
