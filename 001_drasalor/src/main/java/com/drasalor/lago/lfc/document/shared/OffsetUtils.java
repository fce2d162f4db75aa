/*
 * Copies a short page offset out of the layout model for a page key. getPageLayoutOffset looks up
 * the key's document and layout page and returns the default offset 0 for left or right layouts
 * and for real ANY layouts. In every other case, including a missing document or layout, it falls
 * back to getPageOffset, which returns the key's own page number (getDpgsnrs).
 */
package com.drasalor.lago.lfc.document.shared;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.pagelayout.model.MPage;
import com.drasalor.lago.lfc.layout.pagelayout.model.MPageLayout;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgKeyObj;

public class OffsetUtils {
    public static final short OFFSET_DEFAULT = 0;

    /**
     * @param targetPageKey (must not be null)
     * @param layoutModel   (must not be null)
     * @return the page layout offset
     */
    public static short getPageLayoutOffset(DpgKeyObj targetPageKey, LayoutModel layoutModel) {
        SafeGuard.notNull(targetPageKey);
        SafeGuard.notNull(layoutModel);
        short result;
        DokKeyObj dokKey = new DokKeyObj(targetPageKey.getDpgdokkeyi(), targetPageKey.getDpgkavkeyi());
        LayoutDocument layoutDocument = layoutModel.getDocument(dokKey);
        if (layoutDocument != null) {
            // The layout page is the document's working start page plus the key's page number; for
            // example, working page 10 and key page 3 look up page 13.
            int pageNumber = layoutDocument.getWorkingPageFrom() + targetPageKey.getDpgsnrs();
            MPageLayout pageLayout = layoutModel.getPageLayout(dokKey, pageNumber);
            if (pageLayout != null) {
                switch (pageLayout.getPageLayoutType()) {
                    case RASTPAGE_TYPE_LEFT:
                    case RASTPAGE_TYPE_RIGHT:
                        result = OFFSET_DEFAULT;
                        break;
                    case RASTPAGE_TYPE_ANY:
                        // An ANY layout falls back to the key's page number only when it is the
                        // NO_PAGE_LAYOUT placeholder; any other ANY layout gets offset 0.
                        result = pageLayout.equals(MPage.NO_PAGE_LAYOUT) ? getPageOffset(targetPageKey) : OFFSET_DEFAULT;
                        break;
                    default:
                        result = getPageOffset(targetPageKey);
                        break;
                }
            } else {
                result = getPageOffset(targetPageKey);
            }
        } else {
            result = getPageOffset(targetPageKey);
        }
        return result;
    }

    /**
     * Used as the fallback for every case that has no sided or real ANY layout, and rejects a null
     * key.
     */
    public static short getPageOffset(DpgKeyObj targetPageKey) {
        SafeGuard.notNull(targetPageKey);
        return targetPageKey.getDpgsnrs();
    }
}
