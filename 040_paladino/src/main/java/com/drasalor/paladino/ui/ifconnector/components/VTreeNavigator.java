/*
 * Shows a tree as a horizontal row of columns, one per entry in the property's content, below a
 * bar with two back buttons, and keeps that row in sync with the property. renderContent rebuilds
 * every column from the model, marks one as the selected column and asks the browser to scroll to
 * it. It runs on construction, on bind, after each selection through handleSelectionEvent and on
 * each model change notification. handleSelectionEvent pauses the model listener, so the change it
 * causes is not rendered a second time with column 0 selected. Size reports in sizeChanged set the
 * scroller and column heights, and the last height is kept for columns built later.
 */
package com.drasalor.paladino.ui.ifconnector.components;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITreeNavItem;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITreeNavPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFComponentResizeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFComponentResizeListener;
import com.drasalor.paladino.ui.PaladinoErrorHandler;
import com.drasalor.paladino.ui.common.JavaScriptConnector;
import com.drasalor.paladino.ui.ifconnector.components.base.SizeReporter;
import com.drasalor.paladino.ui.ifconnector.components.interfaces.IBoundComponent;
import com.drasalor.paladino.ui.ifconnector.layout.ComponentPropertiesBinder;
import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.Unit;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.Scroller;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.server.Command;

import java.io.Serializable;
import java.util.List;

public class VTreeNavigator<T extends ITreeNavItem> extends IBoundComponent implements  IPropertyChangeListener, ComponentEventListener<ClickEvent<Button>>, IFComponentResizeListener {

    private static final long serialVersionUID = 1L;

    private static final String STYLE_TREE_NAVIGATOR = "treeNavigator";
    private static final String STYLE_TREE_NAVIGATION_BAR = "treeNavigationBar";
    private static final String STYLE_TREE_NAVIGATION_AREA = "treeNavigationArea";
    private static final String STYLE_TREE_NAVIGATION_BACK_BUTTON = "treeNavigationBackButton";
    private static final String STYLE_TREE_NAVIGATION_BACK_START_BUTTON = "treeNavigationBackStartButton";
    private static final float NAVIGATION_BAR_HEIGHT = 28;

    /**
     * CSS selectors for the scroll script: the navigation area inside the element whose id is the
     * property id, and within it the column with the selected-column class.
     */
    private final String containerSelector;
    private final String elementSelector;

    private final transient ITreeNavPropertyData<T> propertyData;
    private final Scroller navigationScroller;
    private final VerticalLayout layout;
    private final HorizontalLayout navigationBar;
    private final HorizontalLayout navigationArea;
    private final transient ComponentPropertiesBinder componentPropertiesBinder;

    private final Button backStartButton;
    private final Button backButton;

    /** Column height from the last sizeChanged, applied to columns rebuilt by renderContent. */
    private Float columnHeight;

    public VTreeNavigator(final ITreeNavPropertyData<T> propertyData) {
        setId(propertyData.getObjectId());

        layout = new VerticalLayout();
        layout.setSizeFull();
        this.add(layout);

        componentPropertiesBinder = new ComponentPropertiesBinder(propertyData, this);
        layout.setSpacing(false);
        layout.setMargin(false);
        layout.addClassName(STYLE_TREE_NAVIGATOR);

        navigationBar = new HorizontalLayout();
        navigationBar.addClassName(STYLE_TREE_NAVIGATION_BAR);
        // The bar has a fixed height, so sizeChanged can subtract exactly NAVIGATION_BAR_HEIGHT
        // when it sizes the scroller.
        navigationBar.setSizeUndefined();
        navigationBar.setHeight(NAVIGATION_BAR_HEIGHT, Unit.PIXELS);
        navigationBar.setSpacing(false);

        backStartButton = new Button();
        backStartButton.addClassName(STYLE_TREE_NAVIGATION_BACK_START_BUTTON);
        // Both buttons share this component as their click listener; onComponentEvent tells them
        // apart by event source.
        backStartButton.addClickListener(this);

        backButton = new Button();
        backButton.addClassName(STYLE_TREE_NAVIGATION_BACK_BUTTON);
        backButton.addClickListener(this);

        navigationBar.add(backStartButton);
        navigationBar.add(backButton);

        navigationArea = new HorizontalLayout();
        navigationArea.addClassName(STYLE_TREE_NAVIGATION_AREA);
        navigationArea.setSizeUndefined();
        navigationArea.setSpacing(false);

        navigationScroller = new Scroller();
        // Scrolls horizontally only: columns sit side by side in the navigation area, which has no
        // fixed size and grows with them.
        navigationScroller.setScrollDirection( Scroller.ScrollDirection.HORIZONTAL);
        navigationScroller.setSizeFull();
        navigationScroller.setContent(navigationArea);

        layout.add(navigationBar);
        layout.add(navigationScroller);

        this.propertyData = propertyData;
        this.containerSelector = "#" + propertyData.getId().getPropertyId() + " ." + STYLE_TREE_NAVIGATION_AREA;
        this.elementSelector = ".treeNavigatorColumn.selectedColumn";

        // First render happens before binding, with column 0 as the selected column.
        renderContent(0);

        new SizeReporter(this, this);
    }

    @Override
    public void sizeChanged(IFComponentResizeEvent event) {
        // The update goes through UI.access, which holds the session lock while the components are
        // changed.
        paladinoUI.getUI().access((Command & Serializable) () -> {
                    navigationScroller.setWidth(event.getWidth(), Unit.PIXELS);
                    float UPPER = 720;
                    float LOWER = 150;
                    // Heights strictly between 150 and 720 px lose another 60 px. Example: height
                    // 500 gives 500 - 28 - 60 = 412 px, height 800 gives 772 px, and height 150
                    // gives 122 px because the bounds are exclusive.
                    float offset = ((event.getHeight() > LOWER && event.getHeight() < UPPER) ? 60 : 0);
                    final float newHeight = event.getHeight() - NAVIGATION_BAR_HEIGHT - offset;
                    navigationScroller.setHeight(newHeight, Unit.PIXELS);
                    // Kept so that columns created by a later renderContent get the same height.
                    columnHeight = newHeight;
                    // Only VTreeNavigatorColumn children are resized.
                    navigationArea.getChildren().filter( VTreeNavigatorColumn.class::isInstance)
                            .map(VTreeNavigatorColumn.class::cast)
                            .forEach( child -> child.setHeight(newHeight, Unit.PIXELS));
                }
        );
    }

    public void startObservingModel() {
        propertyData.addPropertyChangeListener(this);
    }

    public void stopObservingModel() {
        propertyData.removePropertyChangeListener(this);
    }

    @Override
    protected void bindComponent() {
        // Rebuilds with the model's own selected column before listening for changes.
        renderContent(propertyData.getSelectedColumnIndex());
        startObservingModel();
        componentPropertiesBinder.bind();
    }

    @Override
    protected void unbindComponent() {
        stopObservingModel();
        componentPropertiesBinder.unbind();
    }


    @Override
    public void propertyChanged(PEPropertyChangeEvent event) {
        // Any model change rebuilds all columns and marks column 0 as selected, whatever column
        // the model reports.
        renderContent(0);
    }

    @Override
    public void onComponentEvent(ClickEvent<Button> event) {
    	// Both branches run inside the thread-local context, and exceptions from the model go to
    	// the global error handler.
    	try (AutoCloseable context = paladinoUI.configueThreadLocals()) {
	        var clickedButton = event.getSource();
	        if(clickedButton == backStartButton) {
	           final List<ITreeNavPropertyData.ITreeNavColumn<T>> columns =  propertyData.getContent();
	           final int selectedColumnIndex = propertyData.getSelectedColumnIndex();
	           // Does nothing when column 0 is already the selected column. Otherwise it selects
	           // again the item already chosen in column 0 and renders with column 0 as the
	           // selected column.
	           if( selectedColumnIndex > 0) {
	               final ITreeNavPropertyData.ITreeNavColumn<T> firstColumn = columns.get(0);
	               final int selectedIndex = firstColumn.getSelectedIndex();
	               handleSelectionEvent(0, selectedIndex);
	           }
	        } else if(clickedButton == backButton) {
	            final List<ITreeNavPropertyData.ITreeNavColumn<T>> columns =  propertyData.getContent();
	            final int selectedColumnIndex = propertyData.getSelectedColumnIndex();
	            // Example: with column 3 selected, the item already chosen in column 2 is selected
	            // again, and column 2 is rendered as the selected column.
	            if( selectedColumnIndex > 0) {
	                final int previousColumnIndex = selectedColumnIndex - 1;
	                final ITreeNavPropertyData.ITreeNavColumn<T> previousColumn = columns.get( previousColumnIndex );
	                final  int previousSelectedIndex = previousColumn.getSelectedIndex();
	                handleSelectionEvent(previousColumnIndex, previousSelectedIndex);
	            }
	        }
	    } catch(Exception e) {
	        PaladinoErrorHandler.handleUncaughtException(e);
	    }
    }

    void handleSelectionEvent(final int columnIndex, final int itemIndex) {
        // The listener is removed around selectItem, so a change notification fired by selectItem
        // does not call renderContent(0). The explicit render afterwards keeps columnIndex as the
        // selected column.
        stopObservingModel();
        propertyData.selectItem( columnIndex, itemIndex );
        startObservingModel();
        renderContent( columnIndex );
    }

    private void renderContent( final int lastSelectedColumnIndex ) {
        // Columns are rebuilt from scratch on each call, and each one is given its index in the
        // model.
        navigationArea.removeAll();
        final List<ITreeNavPropertyData.ITreeNavColumn<T>> columns =  propertyData.getContent();
        int columnIndex = 0;
        for(final ITreeNavPropertyData.ITreeNavColumn<T> column : columns) {
            final VTreeNavigatorColumn<T> vColumn =
                    new VTreeNavigatorColumn<T>( column.getItems(), columnIndex, this  );
            navigationArea.add( vColumn  );
            // Null until the first size report; until then, columns keep their default height.
            if( columnHeight != null ) {
                vColumn.setHeight( columnHeight, Unit.PIXELS );
            }

            // A negative index means nothing is selected in that column.
            if( column.getSelectedIndex() >= 0 ) {
                // if there is an item selected in the column
                vColumn.setSelectedIndex( column.getSelectedIndex() );
            }
            columnIndex++;
        }

        // A negative index or one past the last column marks no column as selected.
        if( lastSelectedColumnIndex >= 0 && lastSelectedColumnIndex < navigationArea.getComponentCount() ) {
            final Component component = navigationArea.getComponentAt( lastSelectedColumnIndex );
            if( component instanceof VTreeNavigatorColumn<?> navItem ) {
                navItem.setSelectedColumn(true);
            }
        }
        // Runs after the selected-column class is set, so the element selector can find that
        // column.
        JavaScriptConnector.scrollToElementPosition(containerSelector, elementSelector);
    }
}
