/*
 * Shows a scrollable set of asset tiles, one renderer per asset key, laid out either as a wrapping
 * flex box or, in cover-flow mode, as one fixed-height grid row. reload() gets the key list from
 * the data loader (or from given keys), wraps each new renderer in a LazyContainer, and the client
 * later calls onMakeVisibleCallback with the keys that became visible, which loads their full row
 * data, builds an Asset through the builder registered for the data's exact class and caches the
 * data in keyDataMap. Clicks go through the SelectionHandler into setValue, which rebuilds
 * selectedAssetKeys, notifies value-change listeners and recomputes the drag payload. Attach and
 * detach register and unregister the table for hide-asset messages, and a detached table is marked
 * to rebuild on its next attach.
 */
package com.drasalor.paladino.ui.ifconnector.components.lighttable;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.message.IMsg;
import com.drasalor.common.tools.message.IMsgListener;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.LightTableRenderer;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEItemClickEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertyValueTypeEnum;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFComponentResizeListener;
import com.drasalor.lago.views.common.dnd.DragNDropManager;
import com.drasalor.lago.views.common.dnd.IIFDropListener;
import com.drasalor.lago.views.common.dnd.IIFShortcutListener;
import com.drasalor.lago.views.mam.lighttable.LightTableListeners;
import com.drasalor.paladino.core.context.PaladinoContext;
import com.drasalor.paladino.core.modules.common.dnd.IDndPropertyIdTransferListener;
import com.drasalor.paladino.ui.PaladinoErrorHandler;
import com.drasalor.paladino.ui.common.layouts.GridLayout;
import com.drasalor.paladino.ui.ifconnector.components.base.PaladinoScroller;
import com.drasalor.paladino.ui.ifconnector.components.base.SelectionHandler;
import com.drasalor.paladino.ui.ifconnector.components.base.SizeReporter;
import com.drasalor.paladino.ui.ifconnector.components.interfaces.IItemsPreloadedAndValueChangeNotifier;
import com.drasalor.paladino.ui.ifconnector.components.lighttable.builders.DefaultAssetBuilder;
import com.drasalor.paladino.ui.ifconnector.components.lighttable.builders.IAssetBuilder;
import com.drasalor.paladino.ui.ifconnector.components.lighttable.builders.MediaTOAssetBuilder;
import com.drasalor.paladino.ui.ifconnector.components.lighttable.builders.StructuredDataTOBuilder;
import com.drasalor.paladino.ui.ifconnector.components.lighttable.handlers.BasicLightTableItemHandler;
import com.drasalor.paladino.ui.ifconnector.components.lighttable.itemrenderer.AbstractLightTableRenderer;
import com.drasalor.paladino.ui.ifconnector.components.lighttable.itemrenderer.LTItemRendererFactory;
import com.drasalor.paladino.ui.ifconnector.components.lighttable.items.Asset;
import com.drasalor.paladino.ui.ifconnector.components.lighttable.listeners.VLightTableCopyNPasteListener;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.transfers.ITransferObject;
import com.drasalor.webservices.common.transfers.objects.media.MediaTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;
import com.vaadin.flow.component.AttachEvent;
import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.ClientCallable;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.DetachEvent;
import com.vaadin.flow.component.HasComponents;
import com.vaadin.flow.component.HasEnabled;
import com.vaadin.flow.component.HasOrderedComponents;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.Unit;
import com.vaadin.flow.component.dnd.DragEndEvent;
import com.vaadin.flow.component.dnd.DragSource;
import com.vaadin.flow.component.dnd.DragStartEvent;
import com.vaadin.flow.component.dnd.EffectAllowed;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.orderedlayout.Scroller;
import com.vaadin.flow.server.Command;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class VLightTable extends PaladinoScroller implements IItemsPreloadedAndValueChangeNotifier, HasEnabled, IMsgListener {

	private static final long serialVersionUID = 1L;

	/**
	 * CSS style name prefix for VLightTable component elements.
	 */
	public static final String LT_STYLE_NAME = "vLightTable";

	/** Default width of a single lighttable renderer object. */
	public static final int DEFAULT_RENDERER_WIDTH = 160;
	/** Default height of a single lighttable renderer object. */
	public static final int DEFAULT_RENDERER_HEIGHT = 160;
	/** Default font size of lighttable renderer. */
	public static final int DEFAULT_FONT_SIZE = 14;
	/** Default height of lighttable renderer additional object details. */
	public static final int DEFAULT_ADDITIONAL_DETAILS_HEIGHT = 25;

	protected final int additionalMediaDetailsCounter;
	/**
	 * Extra pixel height below each tile, derived from the additional media details count in the
	 * constructor; also used for the cover-flow height and by doReselection.
	 */
	private final int additionalDetailsHeight;

	/**
	 * Multiplies the configured tile size at each reload; renderers also read it through a
	 * supplier, so they see the current value whenever they ask.
	 */
	private double scale = 1.0;

	protected static final int DEFAULT_TILE_SIZE = 160;

	/**
	 * Parent size from the SizeReporter; both stay 0 until the first resize event, and reload
	 * defers reselection while either is 0.
	 */
	protected int absoluteWidth = 0;
	protected int absoluteHeight = 0;
	/**
	 * Reset by every reload and set by adjustSize once the content area holds as many children as
	 * there are renderers.
	 */
	protected AtomicBoolean adjustSizeDone = new AtomicBoolean(false);

	/**
	 * Set when reload built renderers before any size was known; the resize callback then runs
	 * doReselection once and clears it.
	 */
	private boolean restoreSelectionOnResize = false;

	private transient IBasicDataLoader<ITransferObject> dataLoader;
	private final transient Map<Class<?>, IAssetBuilder> assetBuilderMap;

	/**
	 * One list instance for the life of the table: getValue returns it and listeners receive it,
	 * and setValue clears and refills it in place.
	 */
	private final List<String> selectedAssetKeys;

	private final boolean dragEnable;
	protected boolean copyNPasteEnabled = false;

	private final List<IIFShortcutListener> copyNPasteListeners = new ArrayList<>();
	/**
	 * Built over the same copyNPasteListeners list instance, so listeners added later are seen by
	 * it.
	 */
	private final transient VLightTableCopyNPasteListener<ITransferObject> gridCopyNPasteListener = new VLightTableCopyNPasteListener<>(this, copyNPasteListeners);

	private final List<PEItemClickEvent.ItemClickListener> doubleClickListeners = new ArrayList<>();

	/**
	 * Full row data of the selected items in selection order; the drag source is draggable only
	 * while this is non-empty.
	 */
	private final List<ITransferObject> dragDatas = new ArrayList<>();

	/**
	 * A selection requested while no renderers existed; doReselection applies it after the next
	 * reload and then drops it.
	 */
	private List<String> lastSelection = null;

	protected Component contentArea;

	/**
	 * True while a reload is running or pending; detach and setSortKey set it, attach reloads when
	 * it is set.
	 */
	private boolean needsReload;

	/**
	 * Display order of the renderers; its indexes are the positions the selection handler uses,
	 * and it is rebuilt together with keyRendererMap.
	 */
	protected final transient List<AbstractLightTableRenderer> renderers = new ArrayList<>();
	private final Map<String, AbstractLightTableRenderer> keyRendererMap = new LinkedHashMap<>();
	/**
	 * Filled only when full row data has been loaded for a key, so lookups for tiles not yet shown
	 * return null.
	 */
	private final Map<String, ITransferObject> keyDataMap = new LinkedHashMap<>();
	private final transient SelectionHandler<AbstractLightTableRenderer, String> selectionHandler;
	private transient IDataLoader.SortKey sortKey;
	private final LightTablePresentationMode presentationMode;
	protected String rendererTypeId;

	private final List<IItemsPreloadedListener> itemsPreloadedListeners = new ArrayList<>();
	private final List<IValueChangeListener> valueChangeListeners = new ArrayList<>();
	private boolean dragAllowed = true;
	private boolean dropAllowed = true;
	private final List<IIFDropListener> dropListeners = new ArrayList<>();
	/**
	 * Stays null when drag is disabled; updateDragDatas checks for null before toggling
	 * draggability.
	 */
	DragSource<VLightTable> dragSource;
	protected String clickedLightTableRendererId;
	protected final transient IDndPropertyIdTransferListener dragStartListener;
	private String descriptionForNoItems;

	private final transient StructuredDataInfoTO structuredDataInfo;
	private final transient List<IPropertiesGroupAction> itemActions;
	private transient SizeReporter sizeReporter;

	/**
	 * Rebuilt by each reload; onMakeVisibleCallback scans it to find the containers named by the
	 * client.
	 */
	transient List<LazyContainer<AbstractLightTableRenderer>> lazyContainers = new ArrayList<>();

	private boolean hideAssetStatus;
	private final boolean showDefaultActionsWithCustom;
	private final LightTableRenderer rendererType;
	private transient IStructuredSelectPropertyData.MetaDataSupplier metaDataSupplier;
	private boolean hasHiddenAssets;

	public VLightTable(LightTablePresentationMode mode, LightTableRenderer rendererType, boolean dragEnable, IDndPropertyIdTransferListener dragStartListener,
			StructuredDataInfoTO structuredDataInfo, List<IPropertiesGroupAction> itemActions, boolean showDefaultActionsWithCustom) {
		super();
		setScrollDirection(Scroller.ScrollDirection.BOTH);
		// Checked before use because isCoverFlowMode, called from createContentArea below, reads
		// this field.
		SafeGuard.notNull(mode, "PresentationMode may not be null");
		this.presentationMode = mode;

		// A random id gives each instance its own DOM id; the detach listener passes this id to
		// the client cleanup call.
		setId("vLightTable-" + UUID.randomUUID().toString());

		this.addClassName(LT_STYLE_NAME);
		this.rendererType = rendererType;

		// Left UNDEFINED so that setDataProvider adopts the loader's initial sorting unless
		// setSortKey was called first.
		sortKey = IDataLoader.SortKey.UNDEFINED;
		this.dragEnable = dragEnable;
		this.dragStartListener = dragStartListener;
		this.structuredDataInfo = structuredDataInfo;
		this.itemActions = itemActions;
		this.showDefaultActionsWithCustom = showDefaultActionsWithCustom;

		/*
		 * If the structured data info has selected any additional media
		 * properties, we need to adjust the size of the rendered components.
		 */
		final int detailsCount = this.structuredDataInfo.getAdditionalMediaDetailsCounter();
		this.additionalMediaDetailsCounter = detailsCount;
		// With 2 details the height is 14 * 3 - 20 = 22 pixels; with no details it falls back to
		// 25.
		this.additionalDetailsHeight = (detailsCount > 0) ? (14 * (detailsCount + 1) - 20) : DEFAULT_ADDITIONAL_DETAILS_HEIGHT;

		// The handler resolves items through the renderers list and keyRendererMap at call time,
		// so it works across reloads.
		this.selectionHandler = createSelectionHandler();

		contentArea = createContentArea();
		selectedAssetKeys = new ArrayList<>();
		notifyValueChangeListeners(selectedAssetKeys);

		assetBuilderMap = new HashMap<>();

		// built-in assets:
		addAssetBuilder(MediaTO.class);
		addAssetBuilder(Asset.class);
		addAssetBuilder(StructuredDataTO.class);

		initDragSupport();
		setContent(contentArea);
		setSizeFull();

		// The table itself gets the tile height plus the details height, e.g. 160 + 25 = 185
		// pixels when no details are selected.
		if (isCoverFlowMode()) {
			int newHeight = DEFAULT_RENDERER_HEIGHT + additionalDetailsHeight;
			setHeight(newHeight, Unit.PIXELS);
			addClassName(LightTablePresentationMode.COVER_FLOW.name());
		}
		this.addAttachListener((ComponentEventListener<AttachEvent> & Serializable) event -> {
			attachListener(event);
		});
		this.addDetachListener((ComponentEventListener<DetachEvent> & Serializable) event -> {
			detachListener(event);
		});

		// Creates the reporter only if a parent already exists; reload calls this again after
		// attachment.
		initSizeReporter();
	}

	/**
	 * Unregisters from hide-asset messages, marks the table for a rebuild on the next attach and
	 * passes the component id to a client cleanup call; any exception goes to the error handler so
	 * detaching continues.
	 */
	private void detachListener(DetachEvent event) {
		try {
			LightTableListeners.unregister(this);
			needsReload = true;
			this.getId().ifPresent((id) -> {
				paladinoUI.callJS("Paladino.Common.removeComponentCleanup($0);", id);
			});
		} catch (Exception e) {
			PaladinoErrorHandler.handleUncaughtException(e);
		}
	}

	@Override
	public void receive(IMsg message) {
		// Hides the renderers of the listed keys, then rebuilds the table from the keys that are
		// still visible. hasHiddenAssets must be set before reload so that an empty visible list
		// is kept as is; reload() without arguments resets it. Only a table of the UI that sent
		// the message reacts; the listener list is shared by all UIs and users.
		if (message instanceof LightTableListeners.HideAssetsMsg hideMsg && getUI().isPresent() && getUI().get() == UI.getCurrent()) {

			for (String assetKey: hideMsg.getKeysToHide()) {
				AbstractLightTableRenderer renderer = keyRendererMap.get(assetKey);
				if (renderer != null) {
					renderer.setVisible(false);
				}
			}
			// Collected in keyRendererMap insertion order, so the remaining tiles keep their
			// order, and keys hidden by earlier messages stay excluded.
			List<String> displayedAssetKeys = keyRendererMap.entrySet().stream().filter(entry -> entry.getValue().isVisible()).map(Map.Entry::getKey).toList();

			hasHiddenAssets = true;
			reload(displayedAssetKeys);
		}

	}

	private SelectionHandler<AbstractLightTableRenderer, String> createSelectionHandler() {
		BasicLightTableItemHandler itemHandler = new BasicLightTableItemHandler() {
			@Override
			public int getItemIndex(AbstractLightTableRenderer item) {
				return VLightTable.this.getItemRendererIndex(item);
			}

			@Override
			public AbstractLightTableRenderer getItemAt(int index) {
				return VLightTable.this.getItemRendererAt(index);
			}

			@Override
			public AbstractLightTableRenderer getItemByKey(String key) {
				return VLightTable.this.getItemRendererByKey(key);
			}
		};

		return new SelectionHandler<>(itemHandler);
	}

	/**
	 * Registers for hide-asset messages and, with thread locals set up for the call, rebuilds the
	 * table if a reload is pending; when drag is enabled it repeats the client drag-preview call
	 * on each attach.
	 */
	private void attachListener(AttachEvent event) {
		LightTableListeners.register(this);
		try (@SuppressWarnings("unused") AutoCloseable context = paladinoUI.configueThreadLocals()) {
			if (needsReload) {
				reload();
			}
			if (dragEnable) {
				String js = "Paladino.Common.removeDragPreview($0);";
				paladinoUI.callJS(js, this);
			}

		} catch (Exception e) {
			PaladinoErrorHandler.handleUncaughtException(e);
		}
	}

	private void initDragSupport() {
		if (dragEnable) {
			dragSource = DragSource.create(this);
			String js = "Paladino.Common.removeDragPreview($0);";
			paladinoUI.callJS(js, this);
			dragSource.setEffectAllowed(EffectAllowed.ALL);

			// dragDatas is empty at construction, so the source starts non-draggable until
			// updateDragDatas finds a selection with loaded data.
			dragSource.setDraggable(isDragAllowed() && !dragDatas.isEmpty());
			dragSource.addDragStartListener((ComponentEventListener<DragStartEvent<VLightTable>> & Serializable) event -> {
				if (isDragAllowed() && !dragDatas.isEmpty()) {
					// A copy of dragDatas is registered, so later selection changes do not alter
					// the data of a running drag; the returned UUID becomes the drag data and the
					// clipboard entry.
					UUID uuid = DragNDropManager.getInstance().addDragNDropData(PropertyValueTypeEnum.LIST, new ArrayList<Object>(dragDatas), null, rendererTypeId, getModuleName());
					dragSource.setDragData(uuid);
					DragNDropManager.getInstance().setClipboard(uuid);
					event.setDragData(uuid);
				}
			});
			dragSource.addDragEndListener((ComponentEventListener<DragEndEvent<VLightTable>> & Serializable) event -> {
				// Only a UUID set by the start listener leads to cleanup: the clipboard is cleared
				// and the registered entry removed.
				Object dragData = dragSource.getDragData();
				if (dragData instanceof UUID) {
					UUID uuid = (UUID) dragData;
					DragNDropManager.getInstance().setClipboard(null);
					DragNDropManager.getInstance().removeDragNDropData(uuid);
				}
			});
		}
	}

	private void initSizeReporter() {
		if (getParent().isPresent() && sizeReporter == null) {
			// The callback stores the new size, runs adjustSize and, once, the deferred
			// reselection.
			sizeReporter = new SizeReporter(getParent().get(), (IFComponentResizeListener) event -> {
				absoluteWidth = event.getWidth();
				absoluteHeight = event.getHeight();
				adjustSize();
				if (restoreSelectionOnResize) {
					doReselection();
					restoreSelectionOnResize = false;
				}
			});
		}
	}

	private void notifyValueChangeListeners(Object value) {
		for (IValueChangeListener item : valueChangeListeners) {
			item.valueChange(value);
		}
	}

	/**
	 * Reports the loader's total preload count when it is positive, otherwise the number of
	 * renderers, e.g. 0 and 12 renderers reports 12. It calls dataLoader, so a data provider must
	 * be set first. With items the tooltip is cleared; with none and a blank description it is
	 * left unchanged.
	 */
	private void notifyItemsPreloadedListeners() {
		int totalNumberOfPreload = dataLoader.getTotalNumberOfPreload();
		int size = keyRendererMap.size();
		for (IItemsPreloadedListener item : itemsPreloadedListeners) {
			item.itemsPreloaded(totalNumberOfPreload > 0 ? totalNumberOfPreload : size);
		}
		if (size > 0) {
			setTooltip("", false);
		} else if (StringUtils.isNotBlank(descriptionForNoItems)) {
			setTooltip(descriptionForNoItems, false);
		}
	}

	@Override
	public void addItemsPreloadedListener(IItemsPreloadedListener listener) {
		itemsPreloadedListeners.add(listener);
		// A new listener is told the current count right away.
		notifyItemsPreloadedListeners();
	}

	@Override
	public void removeItemsPreloadedListener(IItemsPreloadedListener listener) {
		itemsPreloadedListeners.remove(listener);
	}

	@Override
	public void setDescriptionForNoItems(String description) {
		this.descriptionForNoItems = description;
	}

	@Override
	public void addValueChangeListener(IValueChangeListener listener) {
		valueChangeListeners.add(listener);
	}

	@Override
	public void removeValueChangeListener(IValueChangeListener listener) {
		valueChangeListeners.remove(listener);
	}

	/**
	 * Adds a listener that receives double click events on the items of this light table.
	 *
	 * @param listener the click listener to be added
	 */
	public void addDoubleClickEventListener(PEItemClickEvent.ItemClickListener listener) {
		doubleClickListeners.add(listener);
	}

	/**
	 * Read-only is kept only as the selection handler's enabled flag, so clicks no longer change
	 * the selection.
	 */
	public void setReadOnly(boolean readOnly) {
		selectionHandler.setEnable(!readOnly);
	}

	public boolean isReadOnly() {
		return !selectionHandler.isEnable();
	}

	protected Component createContentArea() {
		if (isCoverFlowMode()) {
			// Columns are later set to the item count by setColumnsForCoverFlow, which keeps all
			// tiles in a single row.
			GridLayout hl = new GridLayout(0, 0);
			hl.setWidthFull();
			hl.setHeight(DEFAULT_RENDERER_HEIGHT + additionalDetailsHeight, Unit.PIXELS);
			return hl;
		} else {
			Div flexBox = new Div();
			flexBox.addClassName("flexLayout");
			return flexBox;
		}
	}

	public int getItemRendererIndex(AbstractLightTableRenderer item) {
		return renderers.indexOf(item);
	}

	public AbstractLightTableRenderer getItemRendererAt(int index) {
		// Indexes outside the list give null instead of throwing.
		if (index < renderers.size() && index >= 0) {
			return renderers.get(index);
		}
		return null;
	}

	public AbstractLightTableRenderer getItemRendererByKey(String key) {
		return keyRendererMap.get(key);
	}

	/**
	 * Assigns the given data provider to this {link VLightTable}. The data loading/creation is encapsulated in a data loader which allows
	 * caching datas, preload them on an LFC/web services basis and loading the complete RowDatas for some or all given preloaded datas.
	 *
	 * @param dataLoader
	 *
	 * @see IBasicDataLoader#preloadRowDatas(IDataLoader.SortKey)
	 * @see IBasicDataLoader#loadCompleteRowDatas(java.util.Collection)
	 */
	public void setDataProvider(IBasicDataLoader<ITransferObject> dataLoader) {
		this.dataLoader = dataLoader;
		// Only an UNDEFINED sort key is replaced, so a key set earlier with setSortKey wins; the
		// table is then rebuilt.
		if (dataLoader != null && sortKey == IDataLoader.SortKey.UNDEFINED) {
			setSortKey(this.dataLoader.getInitialSorting());
		}
		reload();
	}

	/**
	 * @return The data loader which has been used for populating this LightTable. Will be <code>null</code> if no data loader has been
	 *         assigned.
	 */
	public IBasicDataLoader<ITransferObject> getDataLoader() {
		return dataLoader;
	}

	/**
	 * Removes all renderers, cached data and children, and clears the handler's selection, but
	 * leaves selectedAssetKeys untouched.
	 */
	public void clear() {
		selectionHandler.clear();
		renderers.clear();
		keyRendererMap.clear();
		keyDataMap.clear();
		if (contentArea instanceof HasComponents) {
			((HasComponents) contentArea).removeAll();
		}
	}

	@Override
	public boolean isMultiSelection() {
		return true;
	}

	@Override
	public void selectAllItems() {
		setValue(new ArrayList<>(keyRendererMap.keySet()));
	}

	public void reload() {
		// Resetting the flag makes the empty key list below mean that the data loader supplies the
		// keys.
		hasHiddenAssets = false;
		reload(Collections.emptyList());
	}

	/**
	 * Runs under the table's monitor, the same lock refreshRenderer uses. If the table is not
	 * attached it returns after clearing, leaving needsReload set so the attach listener rebuilds
	 * it.
	 */
	public void reload(List<String> itemsKeys) {
		synchronized (this) {
			needsReload = true;
			adjustSizeDone.set(false);
			clear();
			lazyContainers.clear();

			if (!isAttached()) {
				return;
			}

			// A non-empty key list is used as given; an empty list is kept only when assets were
			// hidden, which shows an empty table; otherwise the loader preloads the keys in the
			// current sort order.
			List<String> preloadedDatas = ((itemsKeys != null) && !itemsKeys.isEmpty()) || hasHiddenAssets ? itemsKeys : dataLoader.preloadRowDatas(getSortKey());

			// In cover-flow mode 7 keys give 7 columns, one tile each.
			setColumnsForCoverFlow(preloadedDatas.size());
			int tileWidth = -1;
			int tileHeight = -1;

			try {
				IAccessor centralConfigAccessor = PaladinoContext.getInstance().getMasterDataAccessor().getGlobalCentralConfigAccessor();
				tileWidth = centralConfigAccessor.getIntValue("LAGO", "Bridge", "LighttableTileWidth", DEFAULT_TILE_SIZE);
				tileHeight = centralConfigAccessor.getIntValue("LAGO", "Bridge", "LighttableTileHeight", DEFAULT_TILE_SIZE);
			} catch (ComoException ce) {
				Logger.APPLICATION.error(ce.getLocalizedMessage(), ce);
			}

			// Non-positive values become 160; with scale 1.5 a 160 tile becomes 240, and with
			// scale 0.75 a 150 tile becomes 112 because the fraction is cut off.
			tileWidth = validateAndGet(tileWidth);
			tileHeight = validateAndGet(tileHeight);

			tileWidth = getScaledValue(tileWidth);
			tileHeight = getScaledValue(tileHeight);

			for (String assetKey : preloadedDatas) {
				// A failure for one key is logged and the loop goes on with the next key.
				try {
					AbstractLightTableRenderer renderer = LTItemRendererFactory.getRenderer(rendererType, assetKey, itemActions, additionalMediaDetailsCounter, hideAssetStatus,
							showDefaultActionsWithCustom);
					// The supplier reads the field when called, so later setScale calls reach
					// existing renderers.
					renderer.setScale(() -> (float) scale);

					renderer.setTileWidth(tileWidth);
					renderer.setTileHeight(tileHeight);

					keyRendererMap.put(assetKey, renderer);
					renderers.add(renderer);
					renderer.setMetaDataSupplier(metaDataSupplier);

					renderer.addClickListener((ComponentEventListener<ClickEvent<Div>> & Serializable) event -> {
						rendererClick(event);
					});
					/*
					 * Wrap the corresponding rendered object into a Lazy-Container to support lazy reloading of the
					 * "real" data of the rendered asset. This asynchronous reload will only load the required data of
					 * the assets for a "lazy" rendering/displaying of the asset-images in the UI.
					 *
					 * Included into a HTML-container is mandatory!
					 */
					LazyContainer wrapper = new LazyContainer(assetKey, renderer);

					if (contentArea instanceof HasComponents) {
						// The wrapper id is the asset key, so the ids the client sends to
						// onMakeVisibleCallback are matched directly against asset keys.
						wrapper.setId(assetKey);
						((HasComponents) contentArea).add((Component) wrapper);
						lazyContainers.add(wrapper);
					}
				} catch (Exception e) {
					Logger.APPLICATION.error(e.getLocalizedMessage(), e);
				}

			}
			// Reselection needs the known size, so it runs now only if both dimensions are
			// positive; otherwise the resize callback does it.
			if (!renderers.isEmpty()) {
				if ((absoluteWidth > 0) && (absoluteHeight > 0)) {
					doReselection();
				} else {
					restoreSelectionOnResize = true;
				}
			}
			if (!lazyContainers.isEmpty()) {
				LazyContainer.attachLazyComponents(this, lazyContainers);
			}
			// Retried here because the constructor may have run before the table had a parent.
			initSizeReporter();
			notifyItemsPreloadedListeners();

			needsReload = false;
		}
	}

	private void setColumnsForCoverFlow(int columns) {
		if (isCoverFlowMode() && (contentArea instanceof GridLayout)) {
			((GridLayout) contentArea).setColumns(columns);
		}
	}


	/**
	 * Records the clicked renderer's id (empty if it has none). A click count above 1 first sends
	 * the cached row data, which may still be null, and the renderer index to the double-click
	 * listeners; every click, double or not, then goes through the selection handler with the Ctrl
	 * and Shift flags and ends in setValue.
	 */
	private void rendererClick(ClickEvent<Div> event) {
		if ((event != null) && (event.getSource() instanceof AbstractLightTableRenderer)) {
			AbstractLightTableRenderer clickedItem = (AbstractLightTableRenderer) event.getSource();
			try (@SuppressWarnings("unused") AutoCloseable context = paladinoUI.configueThreadLocals()) {
				this.clickedLightTableRendererId = clickedItem.getId().orElse(StringUtils.EMPTY);
				if (event.getClickCount() > 1) {
					final PEItemClickEvent clickEvent = new PEItemClickEvent(keyDataMap.get(clickedItem.getAssetKey()), getItemRendererIndex(clickedItem));
					for (final PEItemClickEvent.ItemClickListener itemClickListener : doubleClickListeners) {
						itemClickListener.itemClick(clickEvent);
					}
				}
				final List<AbstractLightTableRenderer> selItems = selectionHandler.handleSelection(clickedItem, event.isCtrlKey(), event.isShiftKey());
				List<String> newValue = selItems.stream().map(item -> item.getAssetKey()).toList();
				setValue(newValue);
			} catch (Exception e) {
				PaladinoErrorHandler.handleUncaughtException(e);
			}
		}
	}

	@ClientCallable
	@SuppressWarnings("unused")
	/**
	 * Lazy-render callback function. Invoked from client whenever a LazyContainer has become visible
	 */
	public void onMakeVisibleCallback(String[] ids) {

		UI ui = paladinoUI.getUI();
		Set<String> assetKeys = Set.of(ids);

		ui.access((Command & Serializable) () -> {
			try (@SuppressWarnings("unused") AutoCloseable context = paladinoUI.configueThreadLocals()) {
				for (LazyContainer<AbstractLightTableRenderer> lazyContainer : lazyContainers) {

					String assetKey = lazyContainer.getAssetKey();
					AbstractLightTableRenderer component = lazyContainer.getComponent();

					if (assetKeys.contains(assetKey)) {

						List<ITransferObject> rowDatas = dataLoader.loadCompleteRowDatas(Arrays.asList(assetKey));
						if ((rowDatas != null) && !rowDatas.isEmpty()) {
							Object rowData = rowDatas.get(0);
							component.setData(rowData);
							refreshRenderer(component, rowData);
						}
						lazyContainer.addContent();
					}
				}
			} catch (Exception e) {
				PaladinoErrorHandler.handleUncaughtException(e);
			}
		});

	}

	/**
	 * Only maintains the adjustSizeDone flag: outside cover-flow mode, with a known size and an
	 * ordered content area, it is set once every renderer has become a child.
	 */
	private void adjustSize() {
		boolean valid = !isCoverFlowMode() && !adjustSizeDone.get() && (absoluteWidth > 0) && (absoluteHeight > 0) && (contentArea instanceof HasOrderedComponents);
		if (valid) {

			int componentCount = ((HasOrderedComponents) contentArea).getComponentCount();
			if (renderers.size() == componentCount) {
				adjustSizeDone.set(true);
			}
		}

	}

	private void doReselection() {
		// Applies the stored selection through setValue; renderers exist at this point, so
		// setValue does not store it again.
		if ((lastSelection != null) && !lastSelection.isEmpty()) {
			setValue(lastSelection);
			List<AbstractLightTableRenderer> sel = selectionHandler.getSelectionSorted();
			if (!sel.isEmpty()) {
				int index = getItemRendererIndex(sel.get(0));

				int maxLeftOffset = index * DEFAULT_RENDERER_WIDTH;
				int heihgt = DEFAULT_RENDERER_HEIGHT + additionalDetailsHeight;

				if (LightTablePresentationMode.STANDARD.equals(presentationMode)) {
					int itemsInLine = (absoluteWidth / DEFAULT_RENDERER_WIDTH);

					int maxTopOffest = 0;

					if ((itemsInLine != 0) && (maxLeftOffset != 0) && (maxLeftOffset / DEFAULT_RENDERER_WIDTH) != 0) {
						maxTopOffest = (maxLeftOffset / DEFAULT_RENDERER_WIDTH / itemsInLine) * DEFAULT_RENDERER_HEIGHT;
					} else {
						maxTopOffest = 0;
					}
				}
			}
			
			// Dropped after one use so later resizes or reloads do not restore it again.
			lastSelection = null;
		}
	}

	private int getScaledValue(int value) {
		Double val = value * scale;
		// intValue truncates toward zero.
		return val.intValue();
	}

	/**
	 * Renders a light table asset from its loaded row data.
	 */
	private void refreshRenderer(final AbstractLightTableRenderer renderer, Object rowData) {
		synchronized (this) {
			try {
				// The builder is found by the row data's exact class; an unknown class throws, and
				// the exception is caught and logged below like any other failure.
				IAssetBuilder assetBuilder = getAssetBuilderFor(rowData);
				Asset asset = assetBuilder.build(rowData, structuredDataInfo);

				// A hidden renderer gets no asset, but its data is still cached so selection and
				// drag data can use it.
				if (renderer.isVisible()) {
					renderer.setAsset(asset);
				}
			
				keyDataMap.put(renderer.getAssetKey(), (ITransferObject) rowData);

				// Newly loaded data may belong to a selected item, so the drag payload is rebuilt.
				updateDragDatas();
			} catch (Throwable e) {
				Logger.APPLICATION.error(e);
			}
		}
	}

	private IAssetBuilder getAssetBuilderFor(Object rowData) {
		IAssetBuilder assetBuilder;
		// An exact-class lookup: a subclass of a registered type finds no builder.
		assetBuilder = this.assetBuilderMap.get(rowData.getClass());

		if (assetBuilder == null) {
			throw new IllegalArgumentException("The VLightTable can't be populated with objects of type " + rowData.getClass() + " as no IAssetBuilder is registered for them. Call registerAssetBuilder() first.");
		}
		return assetBuilder;
	}

	/**
	 * @return the name of the current module, or an empty string if no UI is available
	 */
	public String getModuleName() {
		if (paladinoUI != null) {
			return paladinoUI.getCurrentModuleName();
		} else {
			return "";
		}
	}

	/**
	 * Returns the live list that setValue refills, not a copy.
	 */
	public List<String> getValue() {
		return selectedAssetKeys;
	}

	public void setValue(List<String> assetKeys) {

        // Null means no selection. The check ignores order, so [a, b] after [b, a] changes nothing
        // and notifies nobody.
        List<String> newSelection = assetKeys != null ? assetKeys : Collections.emptyList();
        if (this.selectedAssetKeys.size() == newSelection.size() && this.selectedAssetKeys.containsAll(newSelection)) {
            /* ignore explicit selection setting if new value equals old value */
            return;
        }

			// With no renderers yet the keys cannot be resolved, so they are kept for
			// doReselection after the next reload.
			if ((keyRendererMap.isEmpty()) && !newSelection.isEmpty()) {
				lastSelection = newSelection;
			}
			selectionHandler.setSelection(newSelection);

		List<AbstractLightTableRenderer> selection = selectionHandler.getSelectionSorted();

		// Rebuilt from the handler's sorted selection, so keys without a renderer drop out and the
		// order follows the handler.
		selectedAssetKeys.clear();

		selectedAssetKeys.addAll(selection.stream().map(renderer -> renderer.getAssetKey()).collect(Collectors.toList()));
		notifyValueChangeListeners(selectedAssetKeys);

		updateDragDatas();
	}

	/**
	 * Items whose full data has not been loaded yet appear as null entries.
	 */
	public List<ITransferObject> getSelectedItems() {
		List<AbstractLightTableRenderer> selection = selectionHandler.getSelectionSorted();
		return selection.stream().map(renderer -> keyDataMap.get(renderer.getAssetKey())).toList();
	}

	/**
	 * First pass takes cached data and collects keys without it; if any are missing they are
	 * loaded after a preload in the current sort order, matched by real key and merged in
	 * selection order. With selection [a, b, c], only a cached and only b returned, the result is
	 * [a, b]. Loaded items are not added to keyDataMap.
	 */
	protected void updateDragDatas() {
		List<AbstractLightTableRenderer> selection = selectionHandler.getSelectionSorted();
		dragDatas.clear();
		LinkedHashMap<String, ITransferObject> newLoaded = new LinkedHashMap<>();

		for (AbstractLightTableRenderer renderer : selection) {
			ITransferObject rowData = keyDataMap.get(renderer.getAssetKey());

			if (rowData != null) {
				dragDatas.add(rowData);
			} else {
				newLoaded.put(renderer.getAssetKey(), null);
			}
		}

		if (!newLoaded.keySet().isEmpty()) {
			dataLoader.preloadRowDatas(getSortKey());
			List<ITransferObject> loadedItems = dataLoader.loadCompleteRowDatas(new ArrayList<String>(newLoaded.keySet()));
			newLoaded.clear();

			loadedItems.stream().filter(ITransferObject.class::isInstance).forEach(item -> newLoaded.put(item.getRealKey(), item));

			dragDatas.clear();
			for (AbstractLightTableRenderer renderer : selection) {
				ITransferObject rowData = keyDataMap.get(renderer.getAssetKey());
				if (rowData != null) {
					dragDatas.add(rowData);
				} else if (newLoaded.get(renderer.getAssetKey()) != null) {
					dragDatas.add(newLoaded.get(renderer.getAssetKey()));
				}
			}
		}
		// Draggability follows the result, e.g. a selection with no loadable data cannot be
		// dragged.
		if (dragSource != null) {
			dragSource.setDraggable(isDragAllowed() && !dragDatas.isEmpty());
		}
	}

	public IDataLoader.SortKey getSortKey() {
		return sortKey;
	}

	/**
	 * Only marks a reload as pending; the new order takes effect on the next reload or attach.
	 */
	public void setSortKey(IDataLoader.SortKey sortKey) {
		SafeGuard.notNull(sortKey, "sortKey may not be null");
		this.sortKey = sortKey;
		needsReload = true;
	}

	public LightTablePresentationMode getPresentationMode() {
		return presentationMode;
	}

	public boolean isCoverFlowMode() {
		return (getPresentationMode() == LightTablePresentationMode.COVER_FLOW);
	}

	/**
	 * Registers the builder with the given type which will afterwards be used to create the asset renderers for all {@link ITransferObject}s of
	 * that given type.
	 * <p>
	 * Note that an asset builder is already registered in the constructor of VLightTable for the common types
	 * {@link com.drasalor.webservices.common.transfers.objects.media.MediaTO}, {@link StructuredDataTO} and {@link Asset}.
	 * </p>
	 *
	 * @param propertyTypeToHandle type of the data that has to be handled (i.e. <code>MediaTO.class</code>)
	 */
	@SuppressWarnings("rawtypes")
	public void addAssetBuilder(final Class<?> propertyTypeToHandle) {
		SafeGuard.notNull(propertyTypeToHandle, "The given propertyTypeToHandle is null!");

		// A type that is already registered is left as is, and types other than these three
		// register nothing.
		if (!assetBuilderMap.containsKey(propertyTypeToHandle)) {
			if (propertyTypeToHandle.equals(Asset.class)) {
				assetBuilderMap.put(propertyTypeToHandle, new DefaultAssetBuilder());
			} else if (propertyTypeToHandle.equals(MediaTO.class)) {
				assetBuilderMap.put(propertyTypeToHandle, new MediaTOAssetBuilder());
			} else if (propertyTypeToHandle.equals(StructuredDataTO.class)) {
				assetBuilderMap.put(propertyTypeToHandle, new StructuredDataTOBuilder());
			}
		}
	}

	/**
	 * Sets a string identifier for the current item renderer
	 *
	 * @param propertyId
	 */
	public void setRendererType(final String propertyId) {
		this.rendererTypeId = propertyId;
	}

	protected int validateAndGet(final int tileValue) {
		return (tileValue > 0) ? tileValue : DEFAULT_TILE_SIZE;
	}

	public boolean isDragAllowed() {
		return dragAllowed;
	}

	/**
	 * Draggability is recomputed only by the next updateDragDatas, not here.
	 */
	public void setDragAllowed(boolean dragAllowed) {
		this.dragAllowed = dragAllowed;
	}

	public boolean isDropAllowed() {
		return dropAllowed;
	}

	public void setDropAllowed(boolean dropAllowed) {
		this.dropAllowed = dropAllowed;
	}

	public void addDropListener(IIFDropListener dropListener) {
		this.dropListeners.add(dropListener);
	}

	public List<IIFDropListener> getDropListeners() {
		return dropListeners;
	}

	public boolean isCopyNPasteEnabled() {
		return copyNPasteEnabled;
	}

	public void setCopyNPasteEnabled(boolean copyNPasteEnabled) {
		this.copyNPasteEnabled = copyNPasteEnabled;
		// Forwards the flag so the shortcut listener switches its shortcuts on or off.
		gridCopyNPasteListener.enableShortcutListeners(copyNPasteEnabled);
	}

	public void addCopyNPasteListener(IIFShortcutListener copyNPasteListener) {
		copyNPasteListeners.add(copyNPasteListener);
		// The current flag is applied again after each added listener.
		gridCopyNPasteListener.enableShortcutListeners(copyNPasteEnabled);
	}

	public List<IIFShortcutListener> getCopyNPasteListeners() {
		return copyNPasteListeners;
	}

	public void setScale(double scale) {
		// Tile sizes use the new value at the next reload.
		this.scale = scale;
	}

	/**
	 * Passed to the renderers created by the next reload.
	 */
	public void setHideAssetStatus(final boolean hideAssetStatus) {
		this.hideAssetStatus = hideAssetStatus;
	}
	
	public IStructuredSelectPropertyData.MetaDataSupplier getMetaDataSupplier() {
		return this.metaDataSupplier;
	}
	
	public void setMetaDataSupplier(IStructuredSelectPropertyData.MetaDataSupplier metaDataSupplier) {
	   // Handed to the renderers created by the next reload; existing renderers keep the supplier
	   // they got.
	   this.metaDataSupplier = metaDataSupplier;
	}
}
