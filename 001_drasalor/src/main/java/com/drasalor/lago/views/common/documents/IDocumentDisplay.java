/*
 * Describes a document display view: its title, page range, spread dimensions, zoom, the selection
 * and visibility of graphic objects, and registration of scroll, copy/paste and drop listeners.
 * Static helpers build ids either by adding a fixed suffix to a context id or by joining document
 * key parts. The joined ids are passed through Commons Text's escapeEcmaScript for use inside
 * JavaScript strings.
 */
package com.drasalor.lago.views.common.documents;

import com.drasalor.lago.lfc.layout.pagelayout.adjustment.PushAwayMode;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.views.common.dnd.IIFDropListener;
import com.drasalor.lago.views.common.dnd.IIFShortcutListener;
import com.drasalor.lago.views.common.dndcanvas.IGraphicComponentId;
import com.drasalor.webservices.common.transfers.objects.corrections.CorrDocParamsTO;

import java.util.Set;

import org.apache.commons.text.StringEscapeUtils;

public interface IDocumentDisplay {
    public static final String QFT_ITEMS_POST_FIX = "-items";
    public static final String QFT_DOC_INFO_POST_FIX = "-documentInfo";
    public static final String QFT_PAGE_INFO_POST_FIX = "-pageInfo";

    /**
     * Plain concatenation, so "ctx" gives "ctx-items" and a null id gives "null-items". The two
     * helpers below follow the same rule.
     */
    public static String extendIdForItems(final String qftContextId) {
        return qftContextId + QFT_ITEMS_POST_FIX;
    }

    public static String extendIdForDocInfo(final String qftContextId) {
        return qftContextId + QFT_DOC_INFO_POST_FIX;
    }

    public static String extendIdForPageInfo(final String qftContextId) {
        return qftContextId + QFT_PAGE_INFO_POST_FIX;
    }

    /**
     * For keys 12 and 3 this yields "wbpd-12,3". Digits and commas pass through the escaping
     * unchanged.
     */
    public static String createPrelayoutDocumentId(final DokKeyObj dokKey) {
        return StringEscapeUtils.escapeEcmaScript("wbpd-" + dokKey.getDokkeyi() + "," + dokKey.getDokkavkeyi());
    }

    public static String createCorrDocumentId(final CorrDocParamsTO params) {
        return StringEscapeUtils.escapeEcmaScript("pcd-" + params.getDokkeyi() + "," + params.getKavkeyi());
    }

    /**
     * Like createCorrDocumentId, but with the "pcdc-" prefix and the sdskeyi value as a third
     * comma-separated part.
     */
    public static String createCorrDocumentCertId(final CorrDocParamsTO params) {
        return StringEscapeUtils.escapeEcmaScript("pcdc-" + params.getDokkeyi() + "," + params.getKavkeyi() + "," + params.getSdskeyi());
    }

    public void setTitle(String title);

    public void setPageRange(int firstPage, int lastPage);

    public void setSpreadDimensions(float spreadWidth, float spreadHeight);

    public void setSpreadDimensionsWithUpdate(float spreadWidth, float spreadHeight);

    public void setDocumentDisplayViewScroller(IDocumentDisplayViewScroller scrollHandler);

    public void selectObjects(Set<IGraphicComponentId> objectIds, boolean select, boolean keepSelection);

    public Set<IGraphicComponentId> getSelectedObjectIds();

    public void showObjects(Set<IGraphicComponentId> objectIds, boolean visible);

    public void setSelected(boolean selected);

    public void setZoomFactor(float zoomFactor);

    public void setZoomFactorWithUpdate(float zoomFactor);

    public float[] getSpreadDimensions();

    public String getUrl();

    public void addCopyNPasteListener(IIFShortcutListener listener);

    public void addDropListener(IIFDropListener listener);

    /**
     * Does nothing by default, so displays without push-away behavior need not implement it.
     */
    public default void setPushAwayMode(final PushAwayMode pushAwayMode) {
    };

    public void updateBasicLayout();
}
