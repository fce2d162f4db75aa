/*
 * Extends the Vaadin grid of transfer objects with the application's selection modes, drag and
 * drop, copy-and-paste shortcuts, double-click and assignment clicks, tooltips, automatic height
 * and scroll restore. Most of this behaviour draws on an optional structured-select property data
 * object. The constructor only autowires the UI bean and defers listener wiring to attach time.
 * There initListeners clears earlier registrations and then registers the drag, drop, item-click,
 * data-provider and selection listeners, keeping their Registration handles so that a detach or a
 * re-init can remove them. Data changes flow from the data-provider listener into
 * notifyItemsPreloadedListeners, which reports counts, updates the empty-grid tooltip and
 * recomputes the height. Lookups by index or key ask the property data's data loader or table row
 * data first and fall back to the items of the grid's data provider.
 */
package com.drasalor.paladino.ui.ifconnector.components.vgrid;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.interaction.moduleview.AbstractStandardModuleView;
import com.drasalor.lago.lfc.interaction.propertyeditor.IAssignmentPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataLoaderPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEItemClickEvent;
import com.drasalor.lago.views.common.dnd.IIFDropListener;
import com.drasalor.lago.views.common.dnd.IIFShortcutListener;
import com.drasalor.paladino.ui.PaladinoErrorHandler;
import com.drasalor.paladino.ui.PaladinoUI;
import com.drasalor.paladino.ui.common.dialogs.PaladinoDialog;
import com.drasalor.paladino.ui.common.qftest.DefaultStylesRenderer;
import com.drasalor.paladino.ui.ifconnector.components.StructuredDataComponentStaticData;
import com.drasalor.paladino.ui.ifconnector.components.base.IHasConfig;
import com.drasalor.paladino.ui.ifconnector.components.base.IHasPaladinoUI;
import com.drasalor.paladino.ui.ifconnector.components.base.ITooltipable;
import com.drasalor.paladino.ui.ifconnector.components.interfaces.IAutoSizableHeight;
import com.drasalor.paladino.ui.ifconnector.components.interfaces.IItemsPreloadedAndValueChangeNotifier;
import com.drasalor.paladino.ui.ifconnector.components.vgrid.listeners.VGridCopyNPasteListener;
import com.drasalor.paladino.ui.ifconnector.components.vgrid.listeners.VGridDoubleClickListener;
import com.drasalor.paladino.ui.ifconnector.components.vgrid.listeners.VGridDragHandler;
import com.drasalor.paladino.ui.ifconnector.components.vgrid.listeners.VGridDropHandler;
import com.drasalor.paladino.ui.ifconnector.components.vgrid.listeners.VGridSelectionListener;
import com.drasalor.paladino.ui.structureddata.containers.interfaces.IStructuredDataContainer;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.transfers.ITransferObject;
import com.vaadin.flow.component.AttachEvent;
import com.vaadin.flow.component.ClientCallable;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.DetachEvent;
import com.vaadin.flow.component.FocusNotifier;
import com.vaadin.flow.component.Unit;
import com.vaadin.flow.component.grid.AbstractGridMultiSelectionModel;
import com.vaadin.flow.component.grid.Grid;
import com.vaadin.flow.component.grid.GridNoneSelectionModel;
import com.vaadin.flow.component.grid.GridSelectionModel;
import com.vaadin.flow.component.grid.GridVariant;
import com.vaadin.flow.component.grid.HeaderRow;
import com.vaadin.flow.component.grid.dataview.GridListDataView;
import com.vaadin.flow.data.provider.DataChangeEvent;
import com.vaadin.flow.data.provider.DataProvider;
import com.vaadin.flow.data.provider.DataProviderListener;
import com.vaadin.flow.data.provider.Query;
import com.vaadin.flow.data.selection.SelectionListener;
import com.vaadin.flow.dom.Element;
import com.vaadin.flow.shared.Registration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

@SuppressWarnings("serial")
public class VGrid<T extends ITransferObject>
	extends Grid<T>
	implements IAutoSizableHeight,
			   IItemsPreloadedAndValueChangeNotifier,
			   ComponentEventListener<FocusNotifier.FocusEvent<Grid<T>>>,
			   ITooltipable,
			   IHasConfig,
			   IHasPaladinoUI
{

	private static final long serialVersionUID = 1L;
	/**
	 * Logged together with the component's simple name when initConnector catches an
	 * IllegalStateException.
	 */
	final static String CONNECTOR_INIT_ERROR_MSG = "Error by initialization of grid/tree grid connector, this may happens by switching of a view and the deppending control doesn't exist anymore!";
	public final static String LISTENERS_INIT_ERROR_MSG = "Cannot re-initialize listeners!";
	private final transient IStructuredDataContainer tableContainer;
	/**
	 * Supplies the initial multi-selection keys, the drag data generator, the stored scroll
	 * positions and the loader or row data used by the lookups; it may be null, and each use here
	 * checks for that first, directly or through instanceof.
	 */
	private final transient IStructuredSelectPropertyData structuredSelectPropertyData;

	@Autowired
	protected transient PaladinoUI paladinoUI;
	protected String tooltipText;
	/**
	 * Handed to gridDoubleClickListener at construction; addDoubleClickEventListener appends to
	 * this same list.
	 */
	private final List<PEItemClickEvent.ItemClickListener> doubleClickListeners = new ArrayList<>();
	protected boolean copyNPasteEnabled = false;
	/**
	 * Handed to gridCopyNPasteListener at construction; addCopyNPasteListener appends to it and
	 * then re-applies the enabled state.
	 */
	private final List<IIFShortcutListener> copyNPasteListeners = new ArrayList<>();

	protected transient ISetActiveRenderer defaultEditRestoreHandler = new DefaultEditRestoreHandler();
	protected boolean autoSizeHeight = false;
	protected boolean headerSearchOn = false;
	/**
	 * Last mode passed to setSelectionMode; while it is null, addSelectionListener delegates to
	 * the grid as for any mode other than NONE.
	 */
	private Grid.SelectionMode selectionMode = null;

	protected boolean multiSelection = false;
	/**
	 * Destroyed at the start of every setSelectionMode call and rebuilt only when the new mode is
	 * MULTI.
	 */
	protected MultiSelectionExtendedModel<T> multiSelectionModel;
	/**
	 * A non-null value marks the grid as an assignment control, which suppresses the drag and drop
	 * handlers and enables doAssignmentClick.
	 */
	private final transient IAssignmentPropertyData<T> assignmentControl;
	/**
	 * Shown as the tooltip when a preload notification finds zero rows and this text is not blank.
	 */
	private String descriptionForNoItems;

	private final List<IItemsPreloadedAndValueChangeNotifier.IItemsPreloadedListener> itemsPreloadedListeners = new ArrayList<>();
	private final List<IItemsPreloadedAndValueChangeNotifier.IValueChangeListener> valueChangeListeners = new ArrayList<>();

	/**
	 * Created by initListeners only for non-assignment grids with drag allowed, and removed and
	 * nulled by clearListenerRegistrations.
	 */
	private VGridDragHandler< T > gridDragHandler;
	/**
	 * Held apart from the registrations list because setSelectionMode replaces it on its own.
	 */
	private Registration selectionRegistration;
	/**
	 * Held apart from the registrations list because a new data provider needs the listener moved
	 * to it, see refreshDataProviderRegistration.
	 */
	private Registration dataProviderRegistration;

	private final VGridDoubleClickListener<T> gridDoubleClickListener = new VGridDoubleClickListener<>( doubleClickListeners );
	private final transient VGridCopyNPasteListener<T> gridCopyNPasteListener = new VGridCopyNPasteListener<>( this , copyNPasteListeners );

	private boolean dragAllowed = true;
	private boolean dropAllowed = true;

	private final List< IIFDropListener > dropListeners = new ArrayList<>();
	/**
	 * Passed to selectionListener along with notifyValueChangeListeners as its callback;
	 * getCurrentSelectedItems returns this very list instance.
	 */
	private final List< T > selectedDatas = new ArrayList<>();
	private final VGridSelectionListener<T> selectionListener = new VGridSelectionListener<>( selectedDatas , this::notifyValueChangeListeners );

	/**
	 * Joins display values in JS_SCRIPT_CURRENT_DISPLAY_VALUES and splits them again in
	 * currentDisplayValues, so both sides must use the same separator.
	 */
	private static final String VALUE_SEPARATOR = "]";
	private boolean selectAllSupport = false;

	/**
	 * Holds the drop and item-click registrations made by initListeners, which
	 * clearListenerRegistrations removes and empties together.
	 */
	private transient final List< Registration > registrations = new ArrayList<>();

	public
	VGrid(
		final IStructuredSelectPropertyData structuredSelectPropertyData
	,   final IAssignmentPropertyData<T> assignmentControl
	,   final boolean dragAllowed
	)
	{
	    // Runs before anything reads paladinoUI; the field initializers, including the listener
	    // instances, have already run by this point.
	    PaladinoUI.autowireBean( this );

	    this.tableContainer					= null;
        this.structuredSelectPropertyData	= structuredSelectPropertyData;
		this.assignmentControl				= assignmentControl;
		this.dragAllowed					= dragAllowed;

		this.addClassName( "v-grid");
		this.addThemeVariants( GridVariant.LUMO_COMPACT );

		// Listeners are wired on each attach rather than here, and initListeners clears the
		// previous set first so that repeated attaches do not stack handlers; the intersection
		// cast makes the lambda serializable.
		addAttachListener((ComponentEventListener<AttachEvent> & Serializable)( final AttachEvent attachEvent ) ->
		{
			initListeners();
		} );
	}

	@Override
	public
	PaladinoUI
	getPaladinoUI()
	{
		return this.paladinoUI;
	}

	public
	String
	getModuleName()
	{
		// Falls back to an empty string when no UI was injected.
		String ret = "";
		if ( this.paladinoUI != null )
		{
			ret = this.paladinoUI.getCurrentModuleName();
		}
		return ret;
	}

	protected
	synchronized
	void
	initListeners()
	{
		// Clearing first lets attach, setDragAllowed and setDropAllowed all call this method to
		// replace the registrations instead of adding a second set.
		clearListenerRegistrations();

		if ( !isAssignmentControl() && this.dragAllowed )
		{
			// The handler receives the isDragAllowed method rather than a fixed value, so it reads
			// the flag at drag time; the data generator is null when there is no property data.
			this.gridDragHandler = new VGridDragHandler<>( this , this::isDragAllowed , this.structuredSelectPropertyData != null ? this.structuredSelectPropertyData.getDragDataGenerator() : null );
		}

		if ( !isAssignmentControl() && this.dropAllowed )
		{
			// Because a Registration is returned, this call resolves to the grid's own
			// drop-listener overload; the handler receives dropListeners, which the void overload
			// below fills.
			final Registration reg = addDropListener( new VGridDropHandler( this , dropListeners ) );
			this.registrations.add( reg );
		}
		
		// Brings the copy-and-paste shortcuts in line with the current flag on every
		// (re)initialisation.
		this.gridCopyNPasteListener.enableShortcutListeners( this.copyNPasteEnabled );

		final Registration reg = addItemClickListener(this.gridDoubleClickListener);
		this.registrations.add(reg);

        // Bound to whichever provider is current at attach; setDataProvider and setItems move it
        // to the new provider through refreshDataProviderRegistration.
        this.dataProviderRegistration = getDataProvider().addDataProviderListener(this.dataProviderListener );

        // A none-selection model emits no selection events, so no listener is registered for it.
        if ( !( getSelectionModel() instanceof GridNoneSelectionModel ) )
		{
			this.selectionRegistration = addSelectionListener( this.selectionListener );
        }

		this.setPartNameGenerator( DefaultStylesRenderer.Grid::generateStyles );
	}

	@Override
	protected
	void
	initConnector()
	{
		try
		{
			// The connector is initialised only while attached; an IllegalStateException is logged
			// instead of being propagated.
			if ( isAttached() )
			{
				super.initConnector();
			}
		}
		catch( final IllegalStateException ise )
		{
			Logger.APPLICATION.error( AbstractStandardModuleView.getSimpleName( this ) + " " + CONNECTOR_INIT_ERROR_MSG );
		}
	}

	@Override
	public
	synchronized
	GridSelectionModel< T >
	setSelectionMode( final SelectionMode selectionMode )
	{
		// Recorded before anything else so that the addSelectionListener call below already sees
		// the new mode.
		this.selectionMode = selectionMode;
		GridSelectionModel< T > selectionModel = null;
		// The resource comes from configueThreadLocals and is closed when the block ends; an
		// exception from closing it is handled by the same catch.
		try(AutoCloseable context = this.paladinoUI.configueThreadLocals())
		{
			if (this.multiSelectionModel != null )
			{
				this.multiSelectionModel.destroy();
			}

			this.multiSelection = SelectionMode.MULTI == selectionMode;
			if (this.multiSelection)
			{
				// Seeds the multi-selection model with the property data's value list, or with an
				// empty list when either the property data or its value is null.
				final List< String > initialSelection = this.structuredSelectPropertyData != null && this.structuredSelectPropertyData.getValue() != null
				    ? this.structuredSelectPropertyData.getValue()
					: Collections.emptyList()
				;
				this.multiSelectionModel = new MultiSelectionExtendedModel< T >( this , isAssignmentControl() , initialSelection );
				selectionModel = this.multiSelectionModel;
				setSelectionModel( selectionModel , SelectionMode.MULTI );
			}
			else
			{
				selectionModel = super.setSelectionMode( selectionMode );
			}

			if ( this.selectionRegistration != null )
			{
				this.selectionRegistration.remove();
			}
			// While detached the registration is left null, and initListeners adds it again on
			// attach; NONE mode never gets one.
			this.selectionRegistration = isAttached() && !( getSelectionModel() instanceof GridNoneSelectionModel ) ? addSelectionListener( this.selectionListener ) : null;
		}
		catch ( final Exception e )
		{
			PaladinoErrorHandler.handleUncaughtException( e );
			// After reporting the error, this falls back to the grid's standard model for the same
			// mode, so a failure in the custom model still leaves a usable selection model.
			selectionModel = super.setSelectionMode(selectionMode);
		}

		return selectionModel;
	}

	@Override
	public
	Registration
	addSelectionListener(final SelectionListener<Grid<T>, T> listener)
	{
		// In NONE mode a DummyRegistration is returned and nothing is registered with the grid.
		if (!SelectionMode.NONE.equals(this.selectionMode))
		{
			return super.addSelectionListener(listener);
		}
		DummyRegistration ret = new DummyRegistration();
		return ret;
	}

	@Override
	public
	boolean
	isMultiSelection()
	{
		return this.multiSelection;
	}

	public
	boolean
	isAssignmentControl()
	{
		return this.assignmentControl != null;
	}

	public
	int
	size()
	{
		// Counts through the provider with an unrestricted default query, which gives 0 when there
		// is no provider.
		final int ret = getDataProvider() != null ? this.getDataProvider().size( new Query<>() ) : 0;
		return ret;
	}

	@Override
	public
	void
	setTooltip(final String tooltipText, final boolean isWarning)
	{
		// The text is applied only while the component is enabled and the text differs; any null
		// on either side counts as a change. For example, "a" after "a" is skipped, while null
		// after null is applied again.
		if (isEnabled() && (this.tooltipText == null || tooltipText == null || !this.tooltipText.equals(tooltipText)))
		{
			this.tooltipText = tooltipText;
			ITooltipable.setTooltip(this, this.tooltipText, this.paladinoUI.getTooltipEnable() );
		}
	}

	public
	List<T>
	getCurrentSelectedItems()
	{
		// Returns the live list kept up to date by selectionListener, not a copy.
		return this.selectedDatas;
	}

	/**
	 * Liefert den index der übergebenen Instanz zurück.
	 * Bei preLoad dataLoadern wird über den lastPreload gesucht ..
	 * @param item
	 * @return
	 * @see IBasicDataLoader#getLastPreload()
	 */
	public
	int
	getItemIndex(
		final T item
	)
	{
		// With a data loader, the position comes from the key order of the last preload. For
		// example, with a last preload of ["k1","k2","k3"] and an item whose real key is "k2", the
		// result is 1, and -1 when the key is absent.
		if ( this.structuredSelectPropertyData instanceof IDataLoaderPropertyData< ? >
			 &&
			 ( ( ( IDataLoaderPropertyData< ? > )this.structuredSelectPropertyData ).getDataLoader() != null && item != null ) )
		{
			final IBasicDataLoader< T > dataLoader = ( ( IDataLoaderPropertyData< T > )this.structuredSelectPropertyData ).getDataLoader();

			return dataLoader.getLastPreload().indexOf( item.getRealKey() );
		}
		else if ( this.structuredSelectPropertyData instanceof ITablePropertyData< ? > &&
				  ( ( ITablePropertyData< ? > )this.structuredSelectPropertyData ).getRowData() != null &&
				  !( ( ITablePropertyData< ? > )this.structuredSelectPropertyData ).getRowData().isEmpty() &&
				  ( ( ITablePropertyData< ? > )this.structuredSelectPropertyData ).getRowData().getFirst() instanceof ITransferObject &&
				  item != null )
		{
			// With transfer-object row data, the position is looked up in the flat index list by
			// the item's real key.
			return ( ( ITablePropertyData< ? > )this.structuredSelectPropertyData ).getFlatIndexes().indexOf( item.getRealKey() );
		}
        // A null item or any other property data falls through to a plain search in the provider's
        // items.
        return getItems().indexOf(item);
    }

	/**
	 * Liefert die Instanz bei der übergebenen Position aus dem DataProvider zurück.<br>
	 * Bei preLoad dataLoadern wird über den lastPreload gesucht ..
	 * @param index
	 * @return
	 * @see IBasicDataLoader#getLastPreload()
	 */
	public
	T
	getItemAt(
		final int index
	)
	{
		// The loader branch is taken only when the index lies inside the last preload; the key at
		// that position is then loaded as a complete row, and an empty load result gives null.
		if ( this.structuredSelectPropertyData instanceof IDataLoaderPropertyData< ? >
			 &&
			 ( ( IDataLoaderPropertyData< ? > )this.structuredSelectPropertyData ).getDataLoader() != null &&
			 index >= 0 && ( ( IDataLoaderPropertyData< ? > )this.structuredSelectPropertyData ).getDataLoader().getLastPreload().size() > index )
		{
			final IBasicDataLoader< T > dataLoader = ( ( IDataLoaderPropertyData< T > )this.structuredSelectPropertyData ).getDataLoader();
			final String key = dataLoader.getLastPreload().get( index );
			final List< T > ret = dataLoader.loadCompleteRowDatas( Arrays.asList( key ) );

			return !ret.isEmpty() ? ret.getFirst() : null;
		}
		else if ( this.structuredSelectPropertyData instanceof ITablePropertyData< ? > &&
				  ( ( ITablePropertyData< ? > )this.structuredSelectPropertyData ).getRowData() != null &&
				  !( ( ITablePropertyData< ? > )this.structuredSelectPropertyData ).getRowData().isEmpty() &&
				  ( ( ITablePropertyData< ? > )this.structuredSelectPropertyData ).getRowData().getFirst() instanceof ITransferObject &&
				  index >= 0 )
		{
			final List< T > items = ( ( ITablePropertyData< T > )this.structuredSelectPropertyData ).getFlatItems();
			// An index beyond the flat items does not return here; it falls through to the
			// provider items below.
			if ( items.size() > index )
			{
				return items.get( index );
			}
		}
		final List< T > allItems = getItems();
		// A negative index, or one past the provider's item count, yields null.
		if ( index >= 0 && allItems.size() > index )
		{
			return allItems.get( index );
		}
		return null;
	}

	public
	T
	getItemByKey(
		final String key
	)
	{
		// The row-data check comes before the loader check here, the reverse of getItemIndex and
		// getItemAt, and it searches getRowData rather than the flat items.
		if ( this.structuredSelectPropertyData instanceof ITablePropertyData< ? > &&
			 ( ( ITablePropertyData< ? > )this.structuredSelectPropertyData ).getRowData() != null &&
			 !( ( ITablePropertyData< ? > )this.structuredSelectPropertyData ).getRowData().isEmpty() &&
			 ( ( ITablePropertyData< ? > )this.structuredSelectPropertyData ).getRowData().getFirst() instanceof ITransferObject )
		{
			final List< T > items = ( ( ITablePropertyData< T > )this.structuredSelectPropertyData ).getRowData();
			return findItemByKey( items , key );
		}
		else if ( this.structuredSelectPropertyData instanceof IDataLoaderPropertyData< ? > &&
				  ( ( IDataLoaderPropertyData< ? > )this.structuredSelectPropertyData ).getDataLoader() != null )
		{
			final IBasicDataLoader< T > dataLoader = ( ( IDataLoaderPropertyData< T > )this.structuredSelectPropertyData ).getDataLoader();
			// The key is loaded directly without checking whether it belongs to the last preload;
			// an empty result gives null.
			final List< T > ret = dataLoader.loadCompleteRowDatas( Arrays.asList( key ) );

			return !ret.isEmpty() ? ret.getFirst() : null;
		}
		final List< T > items = getItems();
		return findItemByKey( items , key );
	}

	private T findItemByKey( final List<T> items, final String key ) {
		if ( items == null ) return null;

		// Returns the first item whose real key equals the given key; a null key therefore matches
		// nothing, and items with null keys are skipped.
		return items.stream()
				.filter((item) -> (item != null && item.getRealKey() != null && item.getRealKey().equals( key ) ))
				.findFirst().orElse(null);

	}

	public
	List< T >
	getItems()
	{
		// Fetches every item through an unrestricted query, so with a lazy provider this loads the
		// complete data set.
		return getDataProvider() != null ? getDataProvider().fetch( new Query<>() ).toList() : new ArrayList<>();
	}

	@Override
	public
	void
	selectAllItems()
	{
		final GridSelectionModel< T > selectionModel = getSelectionModel();
		// Deselects first, so any mode other than multi-selection ends with nothing selected.
		selectionModel.deselectAll();
		if ( selectionModel instanceof AbstractGridMultiSelectionModel< ? > )
		{
			( ( AbstractGridMultiSelectionModel< ? > )selectionModel ).selectAll();
		}
	}

	public
	ISetActiveRenderer
	getDefaultEditRestoreHandler()
	{
		return this.defaultEditRestoreHandler;
	}

	public
	void
	addDoubleClickEventListener(
		final PEItemClickEvent.ItemClickListener listener
	)
	{
		this.doubleClickListeners.add( listener );
	}

	@Override
	public
	boolean
	isAutoSizeHeight()
	{
		return this.autoSizeHeight;
	}

	@Override
	public
	void
	setAutoSizeHeight(
		final boolean autoSizeHeight
	)
	{
		this.autoSizeHeight = autoSizeHeight;
		// Applied at once, because calculateHeight resizes only when this flag is on.
		calculateHeight();
	}

	public
	boolean
	isHeaderSearchOn()
	{
		return this.headerSearchOn;
	}

	public
	void
	setHeaderSearchOn(
		final boolean headerSearchOn
	)
	{
		this.headerSearchOn = headerSearchOn;
		// The search header adds one row to the computed height, so the height is recomputed now.
		calculateHeight();
	}

	@Override
	public
	void
	setDataProvider(
		final DataProvider< T, ? > dataProvider
	)
	{
		try(AutoCloseable context = this.paladinoUI.configueThreadLocals())
		{
			// Exceptions from setting the provider, moving its listener or resizing are passed to
			// the error handler rather than thrown.
			super.setDataProvider( dataProvider );
			refreshDataProviderRegistration();
			calculateHeight();
		}
		catch (Exception e )
		{
		    PaladinoErrorHandler.handleUncaughtException( e );
		}
	}

	@Override
	public
	GridListDataView< T >
	setItems(
		final Collection< T > items
	)
	{
		// Stays null when the call fails, so callers receive null instead of a data view.
		GridListDataView< T > ret = null;
		try(AutoCloseable context = this.paladinoUI.configueThreadLocals())
		{
			ret = super.setItems( items );
			refreshDataProviderRegistration();
			calculateHeight();
		}
		catch ( Exception e )
		{
		    PaladinoErrorHandler.handleUncaughtException( e );
		}
		return ret;
	}

	@Override
	public
	GridListDataView< T >
	setItems(
		final T... items
	)
	{
		GridListDataView< T > ret = null;
		try(AutoCloseable context = this.paladinoUI.configueThreadLocals())
		{
			ret = super.setItems( items );
			refreshDataProviderRegistration();
			calculateHeight();
		}
		catch ( Exception e )
		{
            PaladinoErrorHandler.handleUncaughtException( e );
		}
		return ret;
	}

	public
	synchronized
	int
	calculateHeight()
	{
		if (this.autoSizeHeight)
		{
			final int visibleCount = size();
			// Uses a padding of 2 pixels per row; when auto sizing is off, the method returns -1
			// and leaves the height untouched.
			return VGrid.calculateHeight( this , visibleCount , 2 , isHeaderVisible() , isHeaderSearchOn() );
		}
		return -1;
	}

	protected
	static
	int
	calculateHeight(
		final Grid< ? > grid
	,   final int visibleCount
	,   final int itemPadding
	,   final boolean headerVisible
	,   final boolean headerSearchOn )
	{
		final int treeGridItemHeight = 32;
		final int scrollerHeight = 20;
		int gridHeight = 0;
		// At most 20 rows count toward the height; a larger grid scrolls instead.
		final int count = visibleCount > 20 ? 20 : visibleCount;

		// For example, 5 rows with a visible header and no search row give (5+1)*(32+2) = 204,
		// plus 20 for the scroller, which makes 224 pixels; 30 rows are capped at 20, giving
		// 21*34+20 = 734.
		gridHeight += ( count + ( headerVisible ? 1 : 0 ) + ( headerSearchOn ? 1 : 0 ) ) * ( treeGridItemHeight + itemPadding );
		gridHeight += scrollerHeight;

		// The scroller height is always added, so a non-negative row count always produces a
		// positive height and the grid is resized whenever it is non-null.
		if ( grid != null && gridHeight > 0 )
		{
			grid.setHeight(
				gridHeight
			,   Unit.PIXELS
			);
		}
		return gridHeight;
	}

	public
	boolean
	isHeaderVisible()
	{
		final List< HeaderRow > headerRows = getHeaderRows();
		// The header counts as visible as soon as at least one header row exists.
		return headerRows != null && !headerRows.isEmpty();
	}

	private
	void
	notifyValueChangeListeners(
		final Object value
	)
	{
		// Listeners are called in the order they were added, all with the same value.
		for( final IValueChangeListener item : this.valueChangeListeners )
		{
			item.valueChange( value );
		}
	}

	public
	int
	getTotalNumberOfPreload()
	{
		// Prefers the container's count, then the data loader's count, and otherwise returns 0.
		if ( this.tableContainer != null )
		{
			return this.tableContainer.getTotalNumberOfPreload();
		}
		else if ( this.structuredSelectPropertyData instanceof IDataLoaderPropertyData< ? > &&
				  ( ( IDataLoaderPropertyData< ? > )this.structuredSelectPropertyData ).getDataLoader() != null )
		{
			return ( ( IDataLoaderPropertyData< ? > )this.structuredSelectPropertyData ).getDataLoader().getTotalNumberOfPreload();
		}
		return 0;
	}

	private void notifyItemsPreloadedListeners() {
		// With no listeners and auto sizing off, only calculateHeight runs, and it returns -1
		// without resizing.
		if (!this.autoSizeHeight && this.itemsPreloadedListeners.isEmpty() ) {
			calculateHeight();
			return;
		}

		int size = size();
		int totalNumberOfPreload = getTotalNumberOfPreload();
		for ( final IItemsPreloadedListener item : this.itemsPreloadedListeners ) {
			// The total preload count wins when it is positive. For example, with 500 preloaded
			// rows and 50 in the provider, listeners receive 500; with no loader they receive the
			// provider's row count.
			item.itemsPreloaded( totalNumberOfPreload > 0 ? totalNumberOfPreload : size);
		}

		// Any rows clear the tooltip; an empty grid shows the no-items description, but only when
		// one that is not blank has been set.
		if (size > 0) {
			setTooltip("", false);
		}
		else if (StringUtils.isNotBlank( this.descriptionForNoItems)) {
			setTooltip(this.descriptionForNoItems, false);
		}

		calculateHeight();
	}

	@Override
	public
	void
	addItemsPreloadedListener(
		final IItemsPreloadedListener listener
	)
	{
		this.itemsPreloadedListeners.add( listener );
		// Adding a listener triggers an immediate notification, which also reaches every listener
		// already registered.
		notifyItemsPreloadedListeners();
	}

	@Override
	public
	void
	removeItemsPreloadedListener(
		final IItemsPreloadedListener listener
	)
	{
		this.itemsPreloadedListeners.remove( listener );
	}

	@Override
	public
	void
	setDescriptionForNoItems(
		final String description
	)
	{
		this.descriptionForNoItems = description;
	}

	@Override
	public
	void
	addValueChangeListener(
		final IValueChangeListener listener
	)
	{
		this.valueChangeListeners.add( listener );
	}

	@Override
	public
	void
	removeValueChangeListener(
		final IValueChangeListener listener
	)
	{
		this.valueChangeListeners.remove( listener );
	}

	public
	boolean
	isDragAllowed()
	{
		return this.dragAllowed;
	}

	public
	void
	setDragAllowed(
		final boolean dragAllowed
	)
	{
		// The listeners are rebuilt only on an actual change while attached; when detached, the
		// next attach applies the flag.
		if ( this.dragAllowed != dragAllowed )
		{
			this.dragAllowed = dragAllowed;
			if ( isAttached() )
			{
				initListeners();
			}
		}
	}

	public
	boolean
	isDropAllowed()
	{
		return this.dropAllowed;
	}

	public
	void
	setDropAllowed(
		final boolean dropAllowed
	)
	{
		if ( this.dropAllowed != dropAllowed )
		{
			this.dropAllowed = dropAllowed;
			if ( isAttached() )
			{
				initListeners();
			}
		}
	}

	/** Fügt einen Listener für Drop Events hinzu
	 *
	 * @param dropListener
	 */
	public
	void
	addDropListener( final IIFDropListener dropListener )
	{
		// This overload only records an application-level listener for VGridDropHandler, ignoring
		// one that is already in the list by equals.
		if ( !this.dropListeners.contains( dropListener ) )
		{
			this.dropListeners.add( dropListener );
		}
	}

	public
	List< IIFDropListener >
	getDropListeners()
	{
		return this.dropListeners;
	}

	public
	boolean
	isCopyNPasteEnabled()
	{
		return this.copyNPasteEnabled;
	}

	public
	void
	setCopyNPasteEnabled(
		final boolean copyNPasteEnabled
	)
	{
		this.copyNPasteEnabled = copyNPasteEnabled;
		// Takes effect at once rather than waiting for the next attach or focus event.
		this.gridCopyNPasteListener.enableShortcutListeners( this.copyNPasteEnabled );
	}

    @Override
    public
    void
    onComponentEvent(
        final FocusNotifier.FocusEvent< Grid< T > > event
    )
    {
    	// Re-applies the copy-and-paste shortcut state whenever the grid gains focus.
    	this.gridCopyNPasteListener.enableShortcutListeners( this.copyNPasteEnabled );
    }

    /** Fügt einen ShortcutListener für Copy'n'Paste Aktionen hinzu.
	 *
	 * @param listener
	 */
	public
	void
	addCopyNPasteListener(
		final IIFShortcutListener listener
	)
	{
		this.copyNPasteListeners.add( listener );
		// Re-applying the enabled state after adding lets the shortcut handling include the new
		// listener.
		this.gridCopyNPasteListener.enableShortcutListeners( this.copyNPasteEnabled );
	}

	public
	void
	removeRegistrations()
	{
		// Removes only the copy-and-paste registrations; the others are removed by
		// clearListenerRegistrations on detach.
		this.gridCopyNPasteListener.removeRegistrations();
	}

	public
	List< IIFShortcutListener >
	getCopyNPasteListeners()
	{
		return this.copyNPasteListeners;
	}

	private PaladinoDialog configurationDialog;
	private transient Supplier< PaladinoDialog > dialogSupplier;

	@Override
	public PaladinoDialog getConfigurationDialog() {
		// The dialog is built from the supplier once, on first request; a supplier set afterwards
		// does not replace a dialog that already exists.
		if ( this.configurationDialog == null && this.dialogSupplier != null ) {
			this.configurationDialog = this.dialogSupplier.get();
		}
		return this.configurationDialog;
	}

	@Override
	public void setConfigurationDialog(Supplier<PaladinoDialog> dialogSupplier) {
		this.dialogSupplier = dialogSupplier;
	}

    public
    void
    lookUpDisplayValues(
        final String id
    )
    {
        // A null or empty id does nothing; otherwise the id is put into the script as the DOM id
        // of the grid element to read.
        if ( !StringUtils.isEmpty( id ) )
        {
            final Element element = getElement();
            // The display values arrive later and asynchronously, through the client callback
            // currentDisplayValues.
            final String formattedJsScript = String.format( VGrid.JS_SCRIPT_CURRENT_DISPLAY_VALUES , id );

            element.executeJs( formattedJsScript );
        }
    }

	@ClientCallable
	private
	void
	currentDisplayValues(
		final String value
	)
	{
		final Optional< Component > optParent = getParent();
		// The values are used only when the parent is a StructuredDataComponentStaticData; any
		// other parent ignores them.
		if ( optParent.isPresent() )
		{
			final Component component = optParent.get();
			if ( component instanceof StructuredDataComponentStaticData )
			{
				final StructuredDataComponentStaticData staticDataComponent = ( StructuredDataComponentStaticData )component;

				// For example, "A]B]C" is split into ["A","B","C"] before the first display index
				// is computed.
				final String[] values = value.split( VGrid.VALUE_SEPARATOR );
				if ( values != null && values.length > 0 )
				{
					staticDataComponent.calculateAndStoreFirstDisplayIndex( Arrays.asList( values ) );
				}
				else
				{
                    staticDataComponent.calculateAndStoreFirstDisplayIndex( Collections.emptyList() );
				}
			}
		}
    }

	public
	boolean
	isSelectAllSupport()
	{
		return this.selectAllSupport;
	}

	public
	void
	setSelectAllSupport(
		final boolean selectAllSupport
	)
	{
		this.selectAllSupport = selectAllSupport;
	}

	public
	void
	doDoubleClick(
		final ITransferObject transferObject
	)
	{
		this.gridDoubleClickListener.doDoubleClick( transferObject );
	}

	public
	void
	doAssignmentClick(
		final ITransferObject transferObject
	)
	{
		if ( this.assignmentControl != null && transferObject != null )
		{
			if ( !this.assignmentControl.isReadOnly() )
			{
				this.assignmentControl.processClick( transferObject.getRealKey() );
			}
		}
	}

	@Override
	protected
	void
	onAttach(
		final AttachEvent event
	)
	{
		super.onAttach( event );

		// Runs after the grid's own attach and passes the element, the stored left position and
		// the stored top position as $0, $1 and $2.
		if ( this.structuredSelectPropertyData != null )
		{
			final Element element = getElement();
			element.executeJs( "Paladino.Common.addGridScrollListener($0); Paladino.Common.restoreGridScrollerPosition($0, $1, $2);", element, this.structuredSelectPropertyData.getScrollerLeftPosition(), this.structuredSelectPropertyData.getScrollerTopPosition() );
		}
	}

	@ClientCallable
    public
    void
	setScrollPosition(
		final double scrollTop
	,	final double scrollLeft
	)
	{
		// Updates are ignored while detached or without property data; note that the arguments
		// arrive top first, then left.
		if ( isAttached() && this.structuredSelectPropertyData != null )
		{
			this.structuredSelectPropertyData.setScrollerTopPosition( scrollTop );
			this.structuredSelectPropertyData.setScrollerLeftPosition( scrollLeft );
		}
	}

    @Override
    protected
    void
    onDetach(
        final DetachEvent detachEvent
    )
    {
        // All listener registrations are removed before the client-side scroll cleanups are
        // dropped and the grid detaches; the next attach rebuilds them through initListeners.
        clearListenerRegistrations();
        this.paladinoUI.callJS( "Paladino.Common.removeComponentCleanup($0, 'gridScroll');Paladino.Common.removeComponentCleanup($0, 'gridScrollRestore');", getElement() );

        super.onDetach( detachEvent );
    }

    private void refreshDataProviderRegistration() {
        // The listener is removed from the old provider first, so a data change there no longer
        // triggers notifications.
        if (this.dataProviderRegistration != null) {
            this.dataProviderRegistration.remove();
            this.dataProviderRegistration = null;
        }
        // While detached the listener stays unregistered until initListeners runs on attach.
        if (isAttached()) {
            this.dataProviderRegistration = getDataProvider().addDataProviderListener(this.dataProviderListener );
        }
    }

	private void clearListenerRegistrations() {
        if ( this.gridDragHandler != null )
        {
            this.gridDragHandler.removeRegistrations();
            this.gridDragHandler = null;
        }
        if ( this.selectionRegistration != null )
        {
            this.selectionRegistration.remove();
            this.selectionRegistration = null;
        }
        if ( this.dataProviderRegistration != null )
        {
            this.dataProviderRegistration.remove();
            this.dataProviderRegistration = null;
        }
        // If a removal throws, the exception is logged and the list is left uncleared.
        try
        {
            this.registrations.forEach( Registration::remove );
            this.registrations.clear();
        }
        catch ( Exception e ) {
            Logger.APPLICATION.error( e );
        }
	}

	// Collects the display values of the draggable first-column cells and sends them back to the server
	private final static String JS_SCRIPT_CURRENT_DISPLAY_VALUES =
	  "var s = '';\n"
	+ "let grid = document.getElementById( '%s' );\n"
	+ "let gridColumns = grid.querySelectorAll('vaadin-grid-column');\n"
	+ "let numGridColumns = gridColumns.length;\n"
	+ "let gridContent = grid.querySelectorAll('vaadin-grid-cell-content');\n"
	+ "for(let idx = 0; idx < gridContent.length; idx += numGridColumns )\n"
	+ "{\n"
   + "    let row = gridContent[ idx ];\n"
	+ "    let content = row.getAttribute('draggable');\n"
	+ "    if( content !== null )\n"
	+ "    {\n"
   + "        let divElem = row.querySelector('div');\n"
	+ "         if( idx === 0 )\n"
	+ "         {\n"
	+ "             s = divElem.innerHTML;\n"
	+ "         }\n"
	+ "         else\n"
	+ "         {\n"
	+ "             s += ('" + VGrid.VALUE_SEPARATOR + "' + divElem.innerHTML);\n"
	+ "         }\n"
	+ "    }\n"
	+ "}\n"
	+ "this.$server.currentDisplayValues( s );\n";

	/**
	 * Created by a field initializer, so it exists before any constructor-triggered call reaches
	 * initListeners or refreshDataProviderRegistration.
	 */
	private DataProviderListener<T> dataProviderListener =
	new
    DataProviderListener< T > ()
	{
		private static final long serialVersionUID = 1L;

		@Override
		public
		void
		onDataChange(
			final DataChangeEvent<T> event
		)
		{
			// Each data change is handled inside the UI's thread-local context, with exceptions
			// passed to the error handler so they do not escape from the data provider's event
			// dispatch.
			try(AutoCloseable context = VGrid.this.paladinoUI.configueThreadLocals())
			{
				notifyItemsPreloadedListeners();
			}
			catch ( Exception e )
			{
				PaladinoErrorHandler.handleUncaughtException( e );
			}
		}
	};
}
