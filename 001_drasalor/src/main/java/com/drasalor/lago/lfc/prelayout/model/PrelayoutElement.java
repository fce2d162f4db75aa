/*
 * Places one layout element of a prelayout page in spread coordinates and fills in its children. A
 * page creates it through create, which passes it to the parent's add; add sets the parent link
 * and then calls rebuild, so rebuild can already walk up through getParent. rebuild computes the
 * bounds and anchor from the element's page offset. When no components are attached, it uses a
 * planned raster size or a 100 by 100 placeholder. It then adds raster components from the element
 * layout, an optional info message and one component child per key. Switch-out status is looked up
 * on the spread that owns the page.
 */
package com.drasalor.lago.lfc.prelayout.model;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.GraphicsViewPair;
import com.drasalor.common.tools.types.GraphicsViewRect;
import com.drasalor.lago.lfc.layout.elementlayout.ElementLayoutAccessor;
import com.drasalor.lago.lfc.layout.model.LayoutComponent;
import com.drasalor.lago.lfc.layout.model.LayoutElement;
import com.drasalor.lago.lfc.layout.model.RasterSize;
import com.drasalor.lago.lfc.layout.model.Spread;
import com.drasalor.lago.lfc.layout.tools.PlannedSize;
import com.drasalor.lago.lfc.switchouts.SwitchOut;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RafKeyObj;
import com.drasalor.lago.model.datasets.RkpData;

import java.util.ArrayList;
import java.util.List;

public class PrelayoutElement extends PrelayoutObject<PrelayoutPage> implements SwitchOutable {
    private final LayoutElement element;
    /**
     * Keys of the components added as children on rebuild. When the list is empty, rebuild may
     * replace the element's size with a planned or default size.
     */
    private final List<KomKeyObj> componentKeys;
    private String uniqueId;

    /**
     * Top-left corner of the bounds from the last rebuild. It keeps its previous value, null
     * before any in-range rebuild, when the element's page lies outside the spread.
     */
    private GraphicsViewPair anchor;

    /**
     * Package-private; create is the public way to build one, and it also attaches the element to
     * its page.
     */
    PrelayoutElement(LayoutElement element, List<KomKeyObj> componentKeys) {
        this.element = element;
        this.componentKeys = componentKeys;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    @Override
    public PrelayoutObjectType getObjectType() {
        return PrelayoutObjectType.ELEMENT;
    }

    public DokKeyObj getDocumentKey() {
        PrelayoutPage page = getParent();
        return page.getDocument().getKey();
    }

    /**
     * Returns null when the planned size cannot be computed; the error is logged and rebuild then
     * keeps the element's own size or applies the default.
     */
    private RasterSize getPlannedSize() {
        try {
            PrelayoutPage page = getParent();
            return PlannedSize.getPlannedSize(getModel().getLayoutModel(), getElement(), page.getPageNumber());
        } catch (ComoException e) {
            Logger.APPLICATION.error(e);
            return null;
        }
    }

    private ElementLayoutAccessor getElementLayout() {
        ElementLayoutAccessor layout = null;
        // A layout key of 0 means the element has no element layout. Null is returned then and
        // also when loading fails, so rebuild simply adds no raster components.
        if (getElement().getProrafkeyi() != 0) {
            RafKeyObj layoutKey = new RafKeyObj(getElement().getProrafkeyi());
            try {
                layout = getModel().getLayoutModel().getDataProvider().getElementLayout(layoutKey);
            } catch (ComoException e) {
                Logger.APPLICATION.error("Loading element layout failed.", e);
            }
        }

        return layout;
    }

    /**
     * Width of one page of the spread, used to shift elements on later pages to the right.
     */
    private double getPageWidth() {
        PrelayoutPage page = getParent();
        PrelayoutSpread spread = page.getParent();
        return spread.getPageSize().getWidth();
    }

    @Override
    void rebuild() {
        PrelayoutPage page = getParent();
        Spread spread = page.getSpread();

        GraphicsViewRect bounds = null;

        // getProsnrs acts as the page offset inside the spread. Example: first page 4 and offset 1
        // give page 5; if the spread spans pages 4 to 5, the index becomes 1 and x moves right by
        // one page width.
        int elePage = spread.getFirstPage() + element.getProsnrs();
        if ((elePage >= spread.getFirstPage()) && (elePage <= spread.getLastPage())) {
            elePage -= spread.getFirstPage();
            bounds = new GraphicsViewRect(
                (float) (element.getX() + (elePage * getPageWidth())),
                (float) (element.getY()),
                (float) element.getWidth(),
                (float) element.getHeight()
            );
            anchor = bounds.topLeft();
        }

        // Only elements without components get a size override. Bounds stay null when the element
        // is off this spread, so this check also avoids a null access.
        if (componentKeys.isEmpty() && (bounds != null)) {
            RasterSize plannedSize = null;
            // A raster size key of 0 means no planned size exists.
            if (element.getProrszkeyi() != 0) {
                plannedSize = getPlannedSize();
            }

            if (plannedSize != null) {
                bounds.width = (float) plannedSize.getWidth();
                bounds.height = (float) plannedSize.getHeight();
            } else if ((bounds.width < 1) && (bounds.height < 1)) {
                // element has no size; a default size is used for display
                bounds.width = 100;
                bounds.height = 100;
            }
        }
        // Null bounds are stored as well when the element is not on this spread.
        setBounds(bounds);

        // Raster component children are added before component children, and write emits children
        // in list order.
        ElementLayoutAccessor layout = getElementLayout();
        if (layout != null) {
            for (RkpData rkpData : layout.getRasterComponents()) {
                add(new PrelayoutRasterComponent(rkpData));
            }
        }

        // The info text is set only when document info is shown and the page has no page layout.
        if (getModel().getSettings()
            .isShowDocumentInfo()) {
            if (!getParent()
                .hasPageLayout()) {
                setMessage(PrelayoutObjectUtils.getElementInfoText(getModel(), getKey(), getParent(), null));
            }
        }

        for (KomKeyObj componentKey : componentKeys) {
            LayoutComponent component = getModel().getLayoutModel()
                .getComponent(componentKey);

            add(new PrelayoutComponent(component));
        }
    }

    @Override
    public ProKeyObj getKey() {
        return getElement().getKey();
    }

    public LayoutElement getElement() {
        return element;
    }

    public GraphicsViewPair getAnchor() {
        return anchor;
    }

    @Override
    public boolean isSwitchOut() {
        return getSwitchOut() != null;
    }

    @Override
    public SwitchOut getSwitchOut() {
        // Linear search over the owning spread's switch-outs by the element's numeric key; the
        // first match is returned, or null if none matches.
        for (SwitchOut switchOut : getParent().getParent().getSwitchOuts()) {
            if (switchOut.getElementKey() == element.getKey()
                .getProkeyi()) {
                return switchOut;
            }
        }
        return null;
    }

    /**
     * The empty key list means rebuild adds no component children and applies the size fallback.
     * parent.add runs rebuild before create returns.
     */
    public static PrelayoutElement create(LayoutElement element, PrelayoutPage parent) {
        PrelayoutElement child = new PrelayoutElement(element, new ArrayList<>());
        parent.add(child);
        return child;
    }
}
