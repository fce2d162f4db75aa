/*
 * Renders a tree node as a row layout with an optional icon and a caption, styled as a root or
 * child node. Nodes with a blank parent id count as roots. The caption text comes from the node's
 * display text, then from a resource looked up by text id in the provider's locale, then from the
 * view id. Clicks on the layout redirect to the grid row.
 */
package com.drasalor.paladino.ui.ifconnector.components.vgrid.cellvalueprovider;

import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.views.tree.TreeNode;
import com.drasalor.paladino.ui.common.LocaleSupport;
import com.drasalor.paladino.ui.common.PaladinoIconResolver;
import com.drasalor.paladino.ui.common.qftest.DefaultStylesRenderer;
import com.drasalor.paladino.ui.ifconnector.components.base.PaladinoDiv;
import com.drasalor.paladino.ui.ifconnector.components.vgrid.listeners.VGridRedirectClickListener;
import com.drasalor.webservices.common.transfers.ITransferObject;
import com.vaadin.flow.component.Unit;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.html.Image;
import com.vaadin.flow.component.html.Span;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.function.ValueProvider;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class TreeNodeValueProvider extends PaladinoDiv implements ValueProvider<TreeNode, HorizontalLayout> {

    private static final long serialVersionUID = 1L;

    public static final int ICON_SIZE = 26;
    public static final String TREE_ICON = "tree-icon";
    public static final String TREE_LABEL = "tree-label";
    public static final String TREE_NODE_CONTENT = "treeNodeContent";
    public static final String TREE_NODE_ROOT = "treeNodeRoot";
    public static final String TREE_NODE_CHILD = "treeNodeChild";
    public static final String USER_SELECT = "user-select";
    public static final String NONE = "none";

    protected final Grid<ITransferObject> parentGrid;
    protected final Locale locale;

    public TreeNodeValueProvider(final LocaleSupport _localeSupport,
            final Grid<ITransferObject> _parentGrid) {
        // Without LocaleSupport, the JVM default locale is used for resource text lookups.
        locale = _localeSupport == null ? Locale.getDefault() : _localeSupport.getLocale();
        parentGrid = _parentGrid;
    }

    @Override
    public HorizontalLayout apply(TreeNode _source) {

        final HorizontalLayout layout = new HorizontalLayout();
        DefaultStylesRenderer.addQFStuff(layout, "v-treegrid-node", _source, true);

        layout.addClassName(TREE_NODE_CONTENT);
        // The layout is 28 pixels high, ICON_SIZE plus 2, so it fits the 26-pixel icon and
        // caption.
        layout.setHeight(ICON_SIZE + 2, Unit.PIXELS);
        layout.setSpacing(true);
        layout.setMargin(false);

        Image icon = null;
        // An icon is built only when the node has one and the resolver maps it. Its alt text is
        // the icon's name().
        if (_source.getIcon() != null && PaladinoIconResolver.getIcon(_source.getIcon()) != null) {

            icon = new Image(PaladinoIconResolver.getIcon(_source.getIcon()),
                    _source.getIcon().name());
            icon.setWidth((float) ICON_SIZE, Unit.PIXELS);
            icon.setHeight((float) ICON_SIZE, Unit.PIXELS);
            icon.getStyle().set(USER_SELECT, NONE);
        }

        final Span caption = new Span();
        caption.setHeight(ICON_SIZE, Unit.PIXELS);
        caption.addClassName(TREE_LABEL);
        caption.getStyle().set(USER_SELECT, NONE);

        // A null, empty or whitespace-only parent id marks a root. Layout and caption both get the
        // same class.
        if (StringUtils.isBlank(_source.getParentId())) {
            layout.addClassName(TREE_NODE_ROOT);
            caption.addClassName(TREE_NODE_ROOT);
        } else {
            layout.addClassName(TREE_NODE_CHILD);
            caption.addClassName(TREE_NODE_CHILD);
        }

        // If all three sources are null, the caption stays empty.
        if (_source.getDisplayText() != null) {
            caption.setText(_source.getDisplayText());
        } else if (_source.getDisplayTextId() != null) {
            caption.setText(ResourceMgr.getInstance(locale).getText(_source.getDisplayTextId()));
        } else if (_source.getViewId() != null) {
            caption.setText(_source.getViewId());
        }
        caption.setSizeFull();

        // The icon, if any, is added before the caption, so it appears to the caption's left.
        if (icon != null) {
            icon.addClassName(TREE_ICON);
            layout.add(icon);
        }
        layout.add(caption);

        VGridRedirectClickListener.addRowRedirectClickListener(parentGrid, layout, _source, true);

        return layout;
    }
}
