/*
 * Renders a captioned, vertically scrolling list of items from list property data, marks the
 * model's selected index, and feeds clicks and drops back to the model. renderContent rebuilds the
 * content on attach and on every model property change. Each rebuild drops the old click and drop
 * registrations and the div-to-item map, and detach clears them too. A click writes the new index
 * to the model while the panel isn't listening, so no full rebuild follows. sizeChanged sets the
 * scroller to a pixel height computed from the panel's height.
 */
package com.drasalor.paladino.ui.ifconnector.components;

import com.drasalor.lago.lfc.interaction.moduleview.AbstractStandardModuleView;
import com.drasalor.lago.lfc.interaction.propertyeditor.IListPanelItem;
import com.drasalor.lago.lfc.interaction.propertyeditor.IListPanelPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertyValueTypeEnum;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFComponentResizeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFComponentResizeListener;
import com.drasalor.lago.views.common.dnd.DragNDropManager;
import com.drasalor.lago.views.common.dnd.IIFDropListener;
import com.drasalor.paladino.ui.PaladinoErrorHandler;
import com.drasalor.paladino.ui.ifconnector.components.base.PaladinoDiv;
import com.drasalor.paladino.ui.ifconnector.components.base.SizeReporter;
import com.drasalor.paladino.ui.ifconnector.components.interfaces.IBoundComponent;
import com.drasalor.paladino.ui.ifconnector.layout.ComponentPropertiesBinder;
import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.Unit;
import com.vaadin.flow.component.dnd.DropEffect;
import com.vaadin.flow.component.dnd.DropEvent;
import com.vaadin.flow.component.dnd.DropTarget;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.orderedlayout.Scroller;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.shared.Registration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class VListPanel<T extends IListPanelItem> extends IBoundComponent implements IPropertyChangeListener, IFComponentResizeListener {

	private static final long serialVersionUID = 1L;

	public static final String ID_SEPARATOR = "_";
	public static final String STYLE_LIST_PANEL = "listPanel";
	private static final String STYLE_SELECTED_ITEM = "selectedItem";
	private static final String STYLE_CAPTION_LABEL = "captionLabel";
	private static final String STYLE_CAPTION_AREA = "captionArea";
	private static final String STYLE_LIST_AREA = "listArea";
	private static final String STYLE_ITEM = "lpItem";
	/**
	 * Pixel height of the caption strip; sizeChanged also subtracts it from the panel height.
	 */
	private static final float HEADER_HEIGHT = 28f;

	private final transient IListPanelPropertyData<T> propertyData;
	private final Div captionLayout = new Div();
	private final Scroller listScroller;
	private final VerticalLayout listLayout = new VerticalLayout();
	private final transient ComponentPropertiesBinder componentPropertiesBinder;
	private final transient List<Registration> registrations = new ArrayList<>();
	/**
	 * Maps each rendered item div back to its model item so a drop can tell which item it landed
	 * on; it is refilled on every render.
	 */
	private final Map<PaladinoDiv, T> itemToDataMap = new HashMap<>();

	public VListPanel(IListPanelPropertyData<T> propertyData) {
		super();

		// The id joins a name taken from this panel and the property data's object id with
		// ID_SEPARATOR.
		setId(AbstractStandardModuleView.getSimpleName(this, false) + ID_SEPARATOR + propertyData.getObjectId());
		listLayout.setSpacing(false);
		componentPropertiesBinder = new ComponentPropertiesBinder(propertyData, this);
		addClassName(STYLE_LIST_PANEL);
		this.propertyData = propertyData;
		captionLayout.setClassName(STYLE_CAPTION_AREA);
		captionLayout.setSizeUndefined();
		captionLayout.setHeight(HEADER_HEIGHT, Unit.PIXELS);
		listLayout.setClassName(STYLE_LIST_AREA);
		listLayout.setSizeUndefined();
		listScroller = new Scroller();
		listScroller.setScrollDirection(Scroller.ScrollDirection.VERTICAL);
		listScroller.setSizeFull();
		// A percentage default that holds until the first sizeChanged replaces it with a pixel
		// height.
		listScroller.setHeight(95f, Unit.PERCENTAGE);
		listScroller.setContent(listLayout);
		add(captionLayout);
		add(listScroller);
		// Rendering waits for attach and the registrations are dropped on detach, so a re-attached
		// panel rebuilds its items and listeners from scratch.
		addAttachListener(e -> renderContent());
		addDetachListener(e -> clearRegs());
		new SizeReporter(this, this);
	}

	@Override
	public void sizeChanged(IFComponentResizeEvent event) {
		// The height change runs inside UI.access, which holds the session lock while the scroller
		// is changed.
		paladinoUI.getUI().access(() -> {
			float UPPER = 720;
			float LOWER = 130;
			float offset = 0f;
			// Both bounds are exclusive. A height of 400 gets the offset: 400 - 28 - 50 = 322 px.
			// Heights of 800 or 130 don't, giving 772 and 102 px.
			if (event.getHeight() > LOWER && event.getHeight() < UPPER) {
				// medium heights reserve extra space below the list
				offset = 50f;
			}
			float newHeight = event.getHeight() - HEADER_HEIGHT - offset;
			listScroller.setHeight(newHeight, Unit.PIXELS);
		});
	}

	/**
	 * Removes every click and drop listener added by the last render and empties the div-to-item
	 * map; runs before each rebuild and on detach.
	 */
	private void clearRegs() {
		registrations.forEach(r -> r.remove());
		registrations.clear();
		itemToDataMap.clear();

	}

	/**
	 * Synchronized on the panel, so a property change and an attach can't run two rebuilds of the
	 * same layouts at once.
	 */
	private synchronized void renderContent() {
		try {
			captionLayout.removeAll();
			String caption = propertyData.getCaption();
			if (caption != null) {
				PaladinoDiv captionLabel = new PaladinoDiv(caption);
				captionLabel.setClassName(STYLE_CAPTION_LABEL);
				captionLayout.add(captionLabel);
			}
			listLayout.removeAll();
			List<T> items = propertyData.getItems();
			int selectedIndex = propertyData.getSelectedIndex();
			int index = 0;
			// Old registrations and map entries are cleared before any new div is made, so the map
			// only holds divs that are currently in listLayout.
			clearRegs();
			for (T item : items) {
				PaladinoDiv uiItem = new PaladinoDiv(item.getText());
				uiItem.setClassName(STYLE_ITEM);
				itemToDataMap.put(uiItem, item);
				Registration reg = uiItem.addClickListener(event -> itemClick(event));
				registrations.add(reg);
				// Each item div is a drop target with the MOVE effect. Drops reach itemDrop, which
				// finds the model item through itemToDataMap.
				DropTarget<PaladinoDiv> dropTarget = DropTarget.configure(uiItem);
				dropTarget.setDropEffect(DropEffect.MOVE);
				dropTarget.setActive(true);
				reg = dropTarget.addDropListener(event -> itemDrop(event));
				registrations.add(reg);
				Set<IListPanelItem.Flag> flags = item.getFlags();
				for (IListPanelItem.Flag flag : flags) {
					// Each flag becomes a CSS class built from its lower-cased constant name, e.g.
					// a constant FOO gives flag-foo.
					String style = "flag-" + flag.name().toLowerCase();
					uiItem.addClassName(style);
				}
				// A selected index outside 0..size-1, such as -1, leaves every item unmarked.
				if (index == selectedIndex) {
					uiItem.addClassName(STYLE_SELECTED_ITEM);
				}
				listLayout.add(uiItem);
				index++;
			}
		} catch (Exception e) {
			String context = AbstractStandardModuleView.getSimpleName(this);
			PaladinoErrorHandler.handleUncaughtException(context + "Error by render content!", e);
		}
	}

	/**
	 * The selection comes from the clicked div's position in listLayout. That position equals the
	 * item's index because renderContent adds exactly one div per item, in list order.
	 */
	private void itemClick(ClickEvent<Div> event) {
		try (AutoCloseable context = paladinoUI.configueThreadLocals()) {
			if (event.getSource() instanceof PaladinoDiv eventComponent) {
				int componentIndex = listLayout.indexOf(eventComponent);
				handleSelectionEvent(componentIndex);
			}
		} catch (Exception e) {
			String context = AbstractStandardModuleView.getSimpleName(this);
			PaladinoErrorHandler.handleUncaughtException(context + "Error by item click!", e);
		}
	}

	private void itemDrop(DropEvent<PaladinoDiv> event) {
		
		try (AutoCloseable context = paladinoUI.configueThreadLocals()) {
			List<IIFDropListener> lsts = propertyData.getDropListeners();

			UUID source = DragNDropManager.getInstance().getClipboard();
			
			// A null event gives a null lookup key, and the map never stores null, so itemData is
			// null and the drop is ignored.
			PaladinoDiv eventComponent = (event != null) ? event.getComponent() : null; 
			T itemData = itemToDataMap.get(eventComponent);
			// Nothing happens unless there are drop listeners, the drop landed on a mapped item,
			// and the drag-and-drop manager's clipboard holds a source id. Each listener gets its
			// own freshly registered target id for the same item, paired with the shared source.
			if(lsts != null && itemData != null && source != null) {
				for (IIFDropListener iifDropListener : lsts) {
					UUID target = DragNDropManager.getInstance().addDragNDropData(PropertyValueTypeEnum.OBJECT, itemData, null);
				    iifDropListener.handleDrop(target, source);
		  		}
			}
		} catch (Exception e) {
			String context = AbstractStandardModuleView.getSimpleName(this);
			PaladinoErrorHandler.handleUncaughtException(context + "Error by item drop!", e);
		}
		
	}

	/**
	 * The model listener is removed while the index is written, so this panel's propertyChanged
	 * isn't called for its own change and only two divs change their class.
	 */
	private void handleSelectionEvent(int componentIndex) {
		stopObservingModel();
		// Must run before the model is updated, because setSelectedIndex reads the old index from
		// the model to unmark the previous item.
		setSelectedIndex(componentIndex);
		propertyData.setSelectedIndex(componentIndex);
		startObservingModel();
	}

	private void setSelectedIndex(int index) {
		PaladinoDiv uiItem = getItem(propertyData.getSelectedIndex());
		if (uiItem != null) {
			uiItem.removeClassName(STYLE_SELECTED_ITEM);
		}
		uiItem = getItem(index);
		if (uiItem != null) {
			uiItem.addClassName(STYLE_SELECTED_ITEM);
		}
	}

	/**
	 * Returns null for an index outside the current children, e.g. -1 or the child count itself,
	 * or for a child that isn't a PaladinoDiv.
	 */
	public PaladinoDiv getItem(int index) {
		Component cmp = (index >= 0 && index < listLayout.getComponentCount()) ? listLayout.getComponentAt(index) : null;
		return (cmp instanceof PaladinoDiv item) ? item : null;
	}

	public void startObservingModel() {
		propertyData.addPropertyChangeListener(this);
	}

	public void stopObservingModel() {
		propertyData.removePropertyChangeListener(this);
	}

	/**
	 * Starts receiving model changes and binds the general component properties; unbindComponent
	 * undoes both.
	 */
	@Override
	protected void bindComponent() {
		startObservingModel();
		componentPropertiesBinder.bind();
	}

	@Override
	protected void unbindComponent() {
		stopObservingModel();
		componentPropertiesBinder.unbind();
	}

	/**
	 * Any property change rebuilds the whole caption and list, not only the part that changed.
	 */
	@Override
	public void propertyChanged(PEPropertyChangeEvent event) {
		renderContent();
	}

}
