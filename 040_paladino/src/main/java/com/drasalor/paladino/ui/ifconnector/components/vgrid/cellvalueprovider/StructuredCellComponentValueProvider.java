/*
 * Builds the cell content for one column of a structured-data grid and turns a clicked cell into
 * an in-place editor. apply wraps a label in a layout, showing the requester's hot data for the
 * row and column if there is any, otherwise the row's stored column value. A lifecycle object
 * attached to the layout holds a supplier that registers the shared click listener and records the
 * layout-to-row pair, and the Registration it returns undoes both. A plain click runs
 * doClickOnLayout, which fetches property data, disables the lifecycle, replaces the label with an
 * editor component, focuses it and hands the layout to editRestoreHandler. restore re-enables the
 * lifecycle afterwards.
 */
package com.drasalor.paladino.ui.ifconnector.components.vgrid.cellvalueprovider;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.interaction.moduleview.AbstractStandardModuleView;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataRequester;
import com.drasalor.paladino.ui.common.qftest.DefaultStylesRenderer;
import com.drasalor.paladino.ui.ifconnector.VComponentFactory;
import com.drasalor.paladino.ui.ifconnector.components.VExtraText;
import com.drasalor.paladino.ui.ifconnector.components.base.ComponentListenerLifecycle;
import com.drasalor.paladino.ui.ifconnector.components.interfaces.IBoundComponent;
import com.drasalor.paladino.ui.ifconnector.components.vgrid.ISetActiveRenderer;
import com.drasalor.paladino.ui.ifconnector.components.vgrid.listeners.VGridRedirectClickListener;
import com.drasalor.paladino.ui.ifconnector.components.wrappers.CheckBoxComponentWrapper;
import com.drasalor.paladino.ui.ifconnector.components.wrappers.IFComponentWrapper;
import com.drasalor.webservices.common.transfers.ITransferObject;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;
import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.ComponentUtil;
import com.vaadin.flow.component.Focusable;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.html.NativeLabel;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.function.SerializableSupplier;
import com.vaadin.flow.function.ValueProvider;
import com.vaadin.flow.shared.Registration;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * One instance serves one column, given by idx, across all rows. Per-row state for clicks lives in
 * layoutToData, keyed by the rendered layout.
 */
public class StructuredCellComponentValueProvider<SOURCE extends StructuredDataTO>
        implements ValueProvider<SOURCE, HorizontalLayout> {

    private static final long serialVersionUID = 1L;

    /**
     * id of the structured data property module
     */
    protected final String structuredPropertyDataId;

    /**
     * Overwritten by every apply call, so it holds the row rendered last. Click handling looks the
     * row up in layoutToData instead.
     */
    protected SOURCE source;

    protected NativeLabel label;

    protected final StructuredDataInfoTO dataInfo;

    protected final IPropertyDataRequester requester;

    /**
     * Column id at position idx of dataInfo.getColumnIds(). It is passed with idx to every
     * requester and edit-handler call.
     */
    protected final String handledColumnId;

    protected final ISetActiveRenderer editRestoreHandler;

    protected final int idx;

    protected final Grid<ITransferObject> parentGrid;

    /**
     * One listener instance is shared by every layout this provider builds. It finds its row
     * through the event's source layout, not through captured state.
     */
    protected final ComponentEventListener<ClickEvent<HorizontalLayout>> layoutClickListener;

    /**
     * Holds a row only while that layout's lifecycle registration is active. doClickOnLayout gets
     * null for any other layout and then does nothing.
     */
    protected final Map<HorizontalLayout, SOURCE> layoutToData = new HashMap<>();

    protected static final String TREEGRID_GRID_LAYOUT = "treegrid-grid-layout";

    public StructuredCellComponentValueProvider(final String _structuredPropertyDataId,
            final StructuredDataInfoTO _dataInfo, final int _idx,
            final IPropertyDataRequester _requester, final ISetActiveRenderer _editRestoreHandler,
            final Grid<ITransferObject> _parentGrid) {
        structuredPropertyDataId = _structuredPropertyDataId;
        // The constructor needs a non-null _dataInfo and an _idx inside its column id array, or it
        // throws here.
        handledColumnId = _dataInfo.getColumnIds()[_idx];
        dataInfo = _dataInfo;
        requester = _requester;
        editRestoreHandler = _editRestoreHandler;
        idx = _idx;
        // The intersection cast with Serializable makes the lambda serializable, like the other
        // listeners and registrations in this class.
        layoutClickListener =
                (ComponentEventListener<ClickEvent<HorizontalLayout>> & Serializable) event -> layoutClick(event);
        parentGrid = _parentGrid;
    }


    @Override
    public HorizontalLayout apply(final SOURCE _source) {
        source = _source;
        final HorizontalLayout layout = new HorizontalLayout();
        DefaultStylesRenderer.addQFStuff(layout, "structured-cell", _source, false);
        layout.setSpacing(false);
        layout.setSizeFull();

        // The supplier runs when the lifecycle decides to register. Its result is the only handle
        // that removes both the listener and the map entry again.
        final ComponentListenerLifecycle lifecycle = new ComponentListenerLifecycle(layout,
                (SerializableSupplier<Registration>) () -> {

                    /*
                     * Each time the component is re-attached, we register a new
                     * click listener and add it to a mapping between layouts and
                     * data
                     */
                    layoutToData.put(layout, _source);

                    final Registration registration =
                            layout.addClickListener(layoutClickListener);

                    /*
                     * On detachment, we must ensure that the currently
                     * registered listener does not contain any references to
                     * the site element or data source
                     */
                    return (Registration & Serializable) () -> {
                        registration.remove();
                        layoutToData.remove(layout);
                    };
                });
        // The lifecycle is keyed by its class on the layout itself, so restore and
        // removeRegisteredListener can reach it given only the layout.
        ComponentUtil.setData(layout, ComponentListenerLifecycle.class, lifecycle);

        final NativeLabel label = new NativeLabel();
        label.setSizeFull();

        final boolean hasDataRequester = requester != null;

        // Hot data wins over stored data. If the requester returns "42" for this row key and
        // column, the label shows "42" whatever getColumnData holds.
        final String hotData = hasDataRequester
                ? requester.getHotData(structuredPropertyDataId, source.getKey(), handledColumnId,
                        idx)
                : null;


        // The index is found by id lookup, not taken from idx, so the stored value comes from
        // wherever handledColumnId sits in dataInfo.
        final int columnIndex = getColumnIndex(handledColumnId);
        final String text = hotData != null ? hotData : _source.getColumnData()[columnIndex];
        label.setText(text);

        if (_source.isDeleted()) {
            label.addClassName("italicText");
        }

        // A null, empty or whitespace-only text counts as blank, and the edit handler prepares the
        // empty label.
        if (StringUtils.isBlank(text)) {
            editRestoreHandler.prepareEmptyLabel(label);
        }


        layout.add(label);
        // Without a requester doClickOnLayout can never start editing, so the cell redirects
        // clicks to the grid row instead.
        if (!hasDataRequester) {
            VGridRedirectClickListener.addRowRedirectClickListener(parentGrid, layout, _source,
                    false);
        }
        return layout;
    }

    public ComponentEventListener<ClickEvent<HorizontalLayout>> getLayoutClickListener() {
        return layoutClickListener;
    }

    /**
     * Called after editing ends, or when starting an edit fails. It only re-enables the lifecycle;
     * a layout without one is left as it is.
     */
    public void restore(final HorizontalLayout _layout) {
        final ComponentListenerLifecycle lifecycle = ComponentUtil
                .getData(_layout, ComponentListenerLifecycle.class);
        if (lifecycle != null) {

            /*
             * We only need to re-enable our listener and deregister the
             * currently registered one, as we already changed the listener
             * registration. This way, each time we start editing of an element,
             * we also remove the references to site content etc. from unused
             * listener instances.
             */
            lifecycle.setEnabled(true);
        }
    }

    /**
     * Ctrl or shift clicks, clicks with a count of 2 or more, and layouts with no children return
     * here without editing.
     */
    public void layoutClick(final ClickEvent<HorizontalLayout> _event) {
        final HorizontalLayout layout = _event.getSource();

        if (_event.isCtrlKey() || _event.isShiftKey() || _event.getClickCount() >= 2
                || layout.getComponentCount() <= 0) {
            // on ctrl or shift click we use a standard click
            return;
        }

        doClickOnLayout(layout);
    }

    /**
     * The order is fixed: check the property data, disable the lifecycle, build the editor, swap
     * the content, focus, then register the renderer. Any exception along the way re-enables the
     * lifecycle through restore and is logged.
     */
    private void doClickOnLayout(final HorizontalLayout _layout) {
        try {
            final SOURCE src = layoutToData.get(_layout);
            if (requester != null && src != null) {
                final IPropertyData<?> propertyData = requester.getPropertyData(
                        structuredPropertyDataId, src.getKey(), handledColumnId, idx);

                // When there is no property data or it is read-only, the cell stays a label and
                // its listener stays registered.
                if (propertyData == null || propertyData.isReadOnly()) {
                    return;
                }

                // click should work before checkbox.
                removeRegisteredListener(_layout);

                // create control
                final IBoundComponent boundComponent =
                        VComponentFactory.createComponent(propertyData, false);

                // Removes the label and puts in the editor. For a checkbox editor it also wires
                // the click that re-applies the row.
                prepareLayoutForEditing(_layout, boundComponent, src);

                // Focus is set after the editor is in the layout.
                focusBoundComponent(boundComponent);

                // Registration comes last, after the editor is in place, so the handler gets the
                // layout in its editing state.
                activateRenderer(_layout, src);
            }
        } catch (final Exception t) {
            restore(_layout);
            Logger.APPLICATION
                    .error(AbstractStandardModuleView.getSimpleName(this)
                            + " cannot start in-place edit!", t);
        }
    }

    private void removeRegisteredListener(final HorizontalLayout _layout) {
        final ComponentListenerLifecycle lifecycle = ComponentUtil
                .getData(_layout, ComponentListenerLifecycle.class);
        if (lifecycle != null) {
            lifecycle.setEnabled(false);
        }
    }

    private void prepareLayoutForEditing(final HorizontalLayout _layout,
            final IBoundComponent _boundComponent, final SOURCE _source) {
        // Clears the label and any other content from apply before the editor goes in.
        _layout.removeAll();

        registerCheckboxApplyListener(_boundComponent, _layout, _source);

        addBoundComponentToLayout(_layout, _boundComponent);
    }

    private void registerCheckboxApplyListener(final IBoundComponent _boundComponent,
            final HorizontalLayout _layout, final SOURCE _source) {

        // Only checkbox editors get this listener. Each checkbox click disables the lifecycle
        // again and runs apply for the same row.
        if (_boundComponent instanceof CheckBoxComponentWrapper) {
            final CheckBoxComponentWrapper checkBoxComponentWrapper =
                    (CheckBoxComponentWrapper) _boundComponent;
            checkBoxComponentWrapper
                    .addClickListener((ComponentEventListener & Serializable) event -> {
                /*
                 * We want the checkbox lifecycle to take responsibility for
                 * listener references during editing. Therefore, we must
                 * dispose the layout listener as we set our boolean edit state
                 * after invoking the following lines of code. This guarantees
                 * that the instance is managed by no other listeners from the
                 * component.
                 */
                removeRegisteredListener(_layout);
                apply(_source);
            });
        }
    }

    private void addBoundComponentToLayout(final HorizontalLayout _layout,
            final IBoundComponent _boundComponent) {
        // Editors whose first child is a multi-part horizontal layout are rebuilt through
        // doRelayout. All other editors are added as they are.
        if (shouldRelayout(_boundComponent)) {
            final HorizontalLayout gridLayout = doRelayout(_boundComponent);
            _layout.add(gridLayout);
        } else {
            _layout.add(_boundComponent);
        }
    }

    /**
     * True only when the first child is a HorizontalLayout with at least two children, for example
     * a text field and a button. Empty editors give false.
     */
    private boolean shouldRelayout(final IBoundComponent _boundComponent) {
        if (_boundComponent.getComponentCount() == 0) {
            return false;
        }

        if (_boundComponent.getComponentAt(0) instanceof HorizontalLayout) {
            final HorizontalLayout horizontalLayout =
                    (HorizontalLayout) _boundComponent.getComponentAt(0);
            return horizontalLayout.getComponentCount() > 1;
        }

        return false;
    }

    /**
     * The first child gets focus if it is Focusable. Otherwise the text field of a VExtraText
     * bound through an IFComponentWrapper does. If neither applies, nothing is focused.
     */
    private void focusBoundComponent(final IBoundComponent _boundComponent) {
        if (focusFirstComponent(_boundComponent)) {
            return;
        }

        focusExtraText(_boundComponent);
    }

    private boolean focusFirstComponent(final IBoundComponent _boundComponent) {
        if (_boundComponent.getComponentCount() <= 0) {
            return false;
        }

        if (_boundComponent.getComponentAt(0) instanceof Focusable<?>) {
            final Focusable<?> focusable = (Focusable<?>) _boundComponent.getComponentAt(0);
            focusable.focus();
            return true;
        }

        return false;
    }

    private void focusExtraText(final IBoundComponent _boundComponent) {
        if (_boundComponent instanceof IFComponentWrapper
                && ((IFComponentWrapper) _boundComponent).getBinder() != null
                && ((IFComponentWrapper) _boundComponent).getBinder()
                        .getComponent() instanceof VExtraText) {
            final VExtraText extraText =
                    (VExtraText) ((IFComponentWrapper) _boundComponent).getBinder().getComponent();
            extraText.getTextField().focus();
        }
    }

    /**
     * Passes this provider, the editing layout, the row key and the column position, so the
     * handler has what it needs for the active edit.
     */
    private void activateRenderer(final HorizontalLayout _layout, final SOURCE _source) {
        editRestoreHandler.setActiveRenderer(structuredPropertyDataId, this, requester, _layout,
                _source.getKey(), handledColumnId, idx);
    }

    /**
     * Layout is only done when bound component has more than one component (textfield, button).
     *
     * @param _control
     *            wrapper component for structured box
     * @return horizontal layout with css class treegrid-grid-layout
     */
    protected HorizontalLayout doRelayout(final IBoundComponent _control) {

        // The new layout has spacing, full size and the treegrid-grid-layout CSS class.
        final HorizontalLayout gridLayout = new HorizontalLayout();
        gridLayout.setSpacing(true);
        gridLayout.setSizeFull();
        gridLayout.addClassName(TREEGRID_GRID_LAYOUT);

        int layoutComponentIdx = 0;
        // The cast needs the first child to be a HorizontalLayout; shouldRelayout checks this
        // before the call from addBoundComponentToLayout.
        final HorizontalLayout layout = (HorizontalLayout) _control.getComponentAt(0);

        // Only the first two children are moved. Adding them here moves them out of their old
        // parent, as Vaadin allows a component only one parent.
        if (layout.getComponentCount() > 1) {
            final Component textField = layout.getComponentAt(0);
            final Component button = layout.getComponentAt(1);

            gridLayout.add(textField);
            gridLayout.add(button);
        }

        return gridLayout;
    }


    /**
     * @param _columnName
     *            column id string.
     * @return index of column.
     */
    protected int getColumnIndex(final String _columnName) {
        // Linear search that returns the first match. With ids {"A","B","C"}, "B" gives 1. A null
        // or empty name, a null dataInfo or no match gives -1.
        if (_columnName != null && !_columnName.isEmpty() && dataInfo != null) {
            for (int idx = 0; idx < dataInfo.getColumnIds().length; idx++) {
                if (dataInfo.getColumnIds()[idx].equals(_columnName)) {
                    return idx;
                }
            }
        }
        return -1;
    }
}
