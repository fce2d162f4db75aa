/*
 * Base view that shows grouped document displays in a scroller that scrolls both ways, next to a
 * slot for a toolbar. The constructor builds the component tree once. docsGrid is the state shared
 * by addDocumentDisplay, resetDocumentDisplays, getDocsGrid and scroll, and a reset replaces the
 * whole grid object. scroll uses component positions from the current grid to center the scroller.
 * Subclasses supply the scroller's element id.
 */
package com.drasalor.paladino.ui.common.views;

import com.drasalor.lago.views.common.dnd.IIFShortcutListener;
import com.drasalor.lago.views.common.documents.IDocumentDisplay;
import com.drasalor.paladino.core.modules.common.views.documents.IDocumentDisplayContentView;
import com.drasalor.paladino.core.modules.common.views.toolbar.IContentToolbarView;
import com.drasalor.paladino.ui.common.layouts.ComponentGroupLayout;
import com.drasalor.paladino.ui.common.layouts.GridLayout;
import com.drasalor.paladino.ui.ifconnector.components.base.PaladinoScroller;
import com.drasalor.paladino.ui.ifconnector.components.interfaces.IBoundComponent;
import com.drasalor.webservices.common.transfers.ITransferObject;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.HasElement;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.Scroller;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public abstract class DocumentDisplayContentViewImpl extends IBoundComponent implements IDocumentDisplayContentView {

    private static final long serialVersionUID                  = -4642635825083929294L;

    protected static final String STYLE_CONTENT_VIEWS_GRID      = "contentOfViewGrid";

    private Div toolbarPanel;

    private ComponentGroupLayout docsGrid;

    private PaladinoScroller docsPreviewPanel;

    protected double            scale                           = 0d;

    /**
     * Transient, so after deserialization this stays null until setToolbarView is called again.
     */
    private transient IContentToolbarView toolbar;

    /**
     * Listeners are only collected here; nothing in this class invokes them.
     */
    private final List<IIFShortcutListener> copyNPasteListeners = new ArrayList<>();

    protected DocumentDisplayContentViewImpl() {
        setSizeFull();
        // buildView calls the abstract getDocumentPanelId from this constructor, before subclass
        // field initializers run, so overrides must not depend on subclass instance state.
        buildView();
    }

    private void buildView() {
        final Div contentPanel = new Div();
        contentPanel.setSizeFull();

        final HorizontalLayout corrDocsPreviewLayout = new HorizontalLayout();
        corrDocsPreviewLayout.setSizeFull();
        corrDocsPreviewLayout.addClassName("contentPanel");
        corrDocsPreviewLayout.setSpacing(true);

        HorizontalLayout layout = new HorizontalLayout();
        layout.setSizeFull();

        docsGrid = new ComponentGroupLayout();
        // The scroller owns docsGrid as its content; every later grid replacement must go through
        // setContent on this scroller.
        docsPreviewPanel = new PaladinoScroller(Scroller.ScrollDirection.BOTH);
        docsPreviewPanel.setSizeFull();
        docsPreviewPanel.setContent(docsGrid);
        docsPreviewPanel.setId(getDocumentPanelId());

        toolbarPanel = new Div();
        corrDocsPreviewLayout.add(toolbarPanel);
        corrDocsPreviewLayout.add(docsPreviewPanel);
        // Flex grow 1 lets the scroller take all width the toolbar panel leaves free.
        corrDocsPreviewLayout.setFlexGrow(1, docsPreviewPanel);
        HorizontalLayout docsPreviewLayout = corrDocsPreviewLayout;
        contentPanel.add(docsPreviewLayout);
        add(contentPanel);
    }

    protected abstract String getDocumentPanelId();

    protected void addDocumentDisplay(final String groupId, final Component documentDisplay) {
        // Adds to whichever grid is current, so after a reset the component goes into the new
        // grid.
        docsGrid.add(groupId, documentDisplay);
    }

    @SuppressWarnings("squid:S138")
    protected void resetDocumentDisplays(final int maxCountBeforeWrap, final Map<String, List<Component>> documentDisplays) {
        if (docsGrid != null){
            // Detaches the old grid before its replacement is built, so only one grid is ever
            // attached to the scroller.
            docsGrid.removeFromParent();
        }
        docsGrid = new ComponentGroupLayout(maxCountBeforeWrap, documentDisplays);
        docsPreviewPanel.setContent(docsGrid);
        // Runs after the new content is set, so the new grid reappears at the scroll position the
        // client last reported.
        docsPreviewPanel.restoreLastClientScrollPosition();
    }

    public ComponentGroupLayout getDocsGrid() {
        return docsGrid;
    }

    @Override
    public void setToolbarView(final IContentToolbarView toolbar) {
        this.toolbar = toolbar;
        // Clears the panel first so that only one toolbar is ever shown; the argument must be a
        // Component, or the cast throws ClassCastException.
        toolbarPanel.removeAll();
        toolbarPanel.add((Component) toolbar);
    }

    @Override
    public IContentToolbarView getToolbarView() {
        return toolbar;
    }

    @Override
    public void zoom(double scale) {
        this.scale = scale;
    }

    @SuppressWarnings("squid:S3776")
    @Override
    public void scroll(final IDocumentDisplay docContentDisplay, final int posX, final int posY) {
        // Positions come from the current grid, so a display that is not in it yields the "none"
        // position and no scroll happens.
        Point2D.Double pos = docsGrid.getComponentPosition((Component) docContentDisplay);
            if(GridLayout.isNonePosition(pos)) {
                return;
            }

            // Fractions are truncated before the offset is added: a position of (120.7, 40.2) with
            // offsets (10, 5) centers the view on (130, 45).
            int targetLeft = (int)pos.x + posX;
            int targetTop = (int)pos.y + posY;
            docsPreviewPanel.setCenteredScrollPosition(targetLeft, targetTop);
    }

    public void setCopyNPasteEnabled(final boolean copyNPasteEnabled) {
        // nothing to do
    }

    public void addCopyNPasteListener(final IIFShortcutListener listener) {
        copyNPasteListeners.add(listener);
    }

    public List<IIFShortcutListener> getCopyNPasteListeners() {
        // Returns the backing list itself, so changes made by callers affect the registered
        // listeners.
        return copyNPasteListeners;
    }

    public List<ITransferObject> getSelectedItems() {
        // Always an empty, immutable list.
        return Collections.emptyList();
    }
}
