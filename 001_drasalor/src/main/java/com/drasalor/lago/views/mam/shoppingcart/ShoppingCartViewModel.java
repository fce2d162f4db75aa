/*
 * Shows the DAM shopping cart as a multi-select table of MediaTO rows and lets the user delete
 * rows or turn the whole cart into a download order. The cart lives in a session variable reached
 * through the navigation helper: static helpers read it, merge new items into it with
 * de-duplication, and write it back, optionally refreshing the cart tree node. The constructor
 * pulls the session items into its own list, writes the de-duplicated result back and builds the
 * table from that list. The order toolbar action opens a two-column dialog whose validator states
 * drive the OK button, and a confirmed order empties both the list and the session copy.
 */
package com.drasalor.lago.views.mam.shoppingcart;

import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.email.EmailAddress;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.interaction.impl.validation.MandatoryValidator;
import com.drasalor.lago.lfc.interaction.moduleview.CustomModuleView;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSettings;
import com.drasalor.lago.lfc.interaction.moduleview.ToolBarFactory;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataLoaderPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ILabelPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IListPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidationResult;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.resources.enums.ImageOrderResId;
import com.drasalor.lago.resources.enums.ViewsResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.admin.DefaultSaveDataSetKeyResultAdapter;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.lago.views.common.runtimefields.RuntimeFields;
import com.drasalor.lago.views.mam.MAMNavigationNamespaces;
import com.drasalor.lago.views.mam.mediahierarchy.MediaTableColumn;
import com.drasalor.lago.views.popup.IPopupWindowView;
import com.drasalor.webservices.common.lfc.media.MediaTableColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.ListDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.transfers.objects.media.MediaFormatTO;
import com.drasalor.webservices.common.transfers.objects.media.MediaTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * @see CustomModuleView
 */
public class ShoppingCartViewModel
		extends CustomModuleView {
	
	// class members
	public static ConfigurableUiItem TOOLBAR_CONFIG_ID = ConfigurableUiItem.SUBGROUP_DAM_DOWNLOAD_ORDERS_TOOLBAR;
	public static final String VIEW_ID_SHOPPING_CART = "ShoppingCart";
	public static final String MAM_SHOPPING_CART_DIALOG_CSS_CLASS = "shopping-cart-dialog-content";
	/**
	 * Used as both the object id and the name of the order toolbar action created in
	 * customizeToolbar.
	 */
	public final static String ACTION_ASSET_ORDERS = "ACTION_ASSET_ORDERS";
	
	// child controls
	private static final IPropertyId numberOfAssetsPeId = DefaultPropertyId.valueOf( "NUMBER_OF_ASSETS" );
	/**
	 * Property ids for the order dialog controls; createLabelFor derives each label id from these
	 * by appending "_label".
	 */
	private static final IPropertyId ASSET_FORMATS_ID = DefaultPropertyId.valueOf( "ASSET_FORMATS" );
	private static final IPropertyId SEND_MAIL_ID = DefaultPropertyId.valueOf( "SEND_EMAIL_CB" );
	private static final IPropertyId MAIL_ADDRESS_ID = DefaultPropertyId.valueOf( "MAIL_ADDRESS" );
	private static final IPropertyId ORDER_NAME_ID = DefaultPropertyId.valueOf( "ORDER_NAME" );
	private static final IPropertyId COUNTRY_CODE_ID = DefaultPropertyId.valueOf( "COUNTRY_CODES" );
	
	// Services and Helpers
	final private String userName;
	/**
	 * Supplies the media formats, country codes and user email for the dialog, and creates the
	 * download order.
	 */
	final private ShoppingCartViewModelDataProviderLFC viewDataProvider;
	final private AbstractSimpleDialog simpleDialog;
	final private AbstractNavigationHelper navigationHelper;
	
	private IRemotelyAccessedPEModel hierarchyModel;
	private KtyKeyObj ktyKey;
	
	private IDataLoaderPropertyData<MediaTO> tableData; // Table View
	/**
	 * Stays null until the order dialog is first opened, so updateDialogButtons does nothing for
	 * events fired before that.
	 */
	private IPopupWindowView<?> peCustomDialog; // A dialog
	private IListPropertyData<MediaFormatTO> assetFormatsProperty;
	private ITypedPropertyData<Boolean> sendMailProp;
	private ITypedPropertyData<String> mailAddressProp;
	private ITypedPropertyData<String> orderNameProp;
	private IPropertiesGroupAction shoppingCartAction;

	/**
	 * Working list of cart items, shared by reference with the table's data loader and written
	 * into the session; delete and a confirmed order change it in place rather than replacing it.
	 */
	final private List<MediaTO> shoppingCartItems;
	/**
	 * Stays null when the data provider returns no country codes, in which case the order is
	 * created with an empty country code.
	 */
	private IPopupPropertyData<String> orderCountryCodesProperty;
	
	private PropertiesGroupActionSet viewActionSet;

	public ShoppingCartViewModel( final IMasterDataAccessor masterDataAccessor, final CMDataSourceAwareCursorFactory cursorFactory,
	                              final ModelConfigurationAccessor configurationAccessor, final ShoppingCartViewModelDataProviderLFC specificViewDataPeAccessor,
	                              final AbstractNavigationHelper navigationHelper, final AbstractSimpleDialog simpleDialog, final Locale initialLocale,
	                              final String userName, final KtyKeyObj ktyKey, final List<MediaTO> shoppingCartItems ) {
		// The view id "ShoppingCart" and a fresh save-result adapter are handed to the base module
		// view before any field of this class is used.
		super( initialLocale, VIEW_ID_SHOPPING_CART, configurationAccessor, new DefaultSaveDataSetKeyResultAdapter(), StandardModuleViewSettings.newSettings(),
				false );

		this.viewDataProvider = specificViewDataPeAccessor;
		this.navigationHelper = navigationHelper;
		this.simpleDialog = simpleDialog;
		this.userName = userName;
		this.ktyKey = ktyKey;

		// A navigation helper is required because every session read and write below goes through
		// it; a null helper is reported through logAndThrowRTException instead of being stored.
		if (this.navigationHelper != null) {
			this.setNavigationHelper( navigationHelper );
		} else {
			logAndThrowRTException( "The navigation helper for instance:" + getSimpleName( this ) + " is 'null'!", new IllegalArgumentException() );
		}
		
		// adjust toolbar
		customizeToolbar();
		
		// A caller-supplied list is used directly and is itself extended with the session items,
		// so the caller sees the merged, de-duplicated contents afterwards.
		this.shoppingCartItems = (shoppingCartItems != null ? shoppingCartItems : new ArrayList<>());
		this.shoppingCartItems.addAll( getShoppingCartItems( navigationHelper ) );
		// Writes the merged list back to the session right away with the tree refresh suppressed,
		// so the session and this view start from the same de-duplicated list.
		writeUniqueAndUpdateShoppingCartItems( this.navigationHelper, this.shoppingCartItems, true );
		
		createShoppingCartTable(this.shoppingCartItems);

		// Action states are only computed when mayCheckActionState permits; checkActionState
		// repeats the same guard itself.
		if (mayCheckActionState()) {
			checkActionState();
		}
	}
	
	private void createShoppingCartTable(List<MediaTO> shoppingCartItems) {
		
		// Structured data info
		StructuredDataInfo dataInfo = new StructuredDataInfo( this.locale, MediaTableColumn.getShoppingCartColumns(), false );

		// Data loader
		ListDataLoader<MediaTO> dataLoader = new ListDataLoader<MediaTO>( 
				dataInfo, new MediaTORowAccessor( new MediaTableColumnValueProvider( locale ) ),
				(shoppingCartItems == null ? new ArrayList<>() : shoppingCartItems ), 
				new IDataLoader.SortKey( MediaTableColumn.KEY.getId(), false ) );
		this.tableData = this.FACTORY.createStructuredSelectForDataLoader( generateMasterDataPropertyId(), "", dataLoader );
		this.tableData.setMultiselectionSupported( true );
		// Keeps any selection already held by the master data; during construction, when no master
		// data is set yet, the table starts with no selection.
		List<String> currentSelection = (this.masterData != null ? this.masterData.getValue() : Collections.emptyList());
		this.tableData.setValue( currentSelection );
		this.setMasterData(this.tableData, true);
	}
	
	/**
	 * Merges new items into the session cart. Example: session holds one item, incoming items A
	 * and B share bid key 3 and C has a blank filename; C is dropped, A is kept over B, the sizes
	 * 3 and 1 differ so the removal is logged, and the session becomes the old item plus A,
	 * de-duplicated again by getKey and followed by a tree node refresh.
	 */
	public static void addToShoppingCart( final AbstractNavigationHelper navigationHelper, final List<MediaTO> shoppingCartItems ) {

		if (navigationHelper != null && shoppingCartItems != null) {
			ArrayList<MediaTO> itemTos = new ArrayList<>();
			
			// Get shopping cart items which already exists in session for view navigation.
			final List<MediaTO> shoppingCartItemTosOld = getShoppingCartItems( navigationHelper );
			
			// remove media objects without a filename and those with same bid key, keeping first occurrence
			final Map<Integer, MediaTO> cleanedShoppingCartItemsToadd = shoppingCartItems.stream()
				.filter( mediaTo -> StringUtils.isNoneBlank( mediaTo.getFileName() ) )
				.collect( Collectors.toMap( MediaTO::getBidKey, Function.identity(), (mediaToA, mediaToB) -> mediaToA ) );
			// A size difference is the only signal that something was filtered; which items were
			// dropped is not logged.
			if (shoppingCartItems.size() != cleanedShoppingCartItemsToadd.size()) {
				Logger.APPLICATION.info( "Assets removed from DAM shopping cart, which have no filename or have same bid key" );
			}
			
			// Add new items and write back to session
			itemTos.addAll( shoppingCartItemTosOld );
			// Collectors.toMap gives no order guarantee, so the new items are appended in map
			// order rather than input order, after all existing session items.
			itemTos.addAll( cleanedShoppingCartItemsToadd.values() );
			writeUniqueAndUpdateShoppingCartItems( navigationHelper, itemTos, false );
		}
	}
	
	/**
	 * 
	 * @param navigationHelper
	 * @return List<MediaTO> from session
	 */
	@SuppressWarnings( "unchecked" )
	public static List<MediaTO> getShoppingCartItems( final AbstractNavigationHelper navigationHelper ) {
		
		// Only a List stored under the cart session variable counts; a missing value, another type
		// or a null helper all yield a fresh empty list, and the cast is unchecked, so elements
		// are assumed to be MediaTO.
		if (navigationHelper != null && navigationHelper.getSessionVariable( RuntimeFields.DAM_SHOPPING_CART_ITEMS ) instanceof List<?> items ) {
			List<MediaTO> addLater =  (List<MediaTO>)items;
			return (addLater != null ? addLater : new ArrayList<>());
		}
		else
			return new ArrayList<>();
	}
	
	/**
	 * 
	 * @param navigationHelper
	 * @return Number of shopping cart items which are currently stored in the session
	 */
	public static int getShoppingCartItemsCount( final AbstractNavigationHelper navigationHelper ) {
		// Returns 0 when there is no helper or no list in the session.
		final List<MediaTO> items = getShoppingCartItems(navigationHelper);
		return items.size();
	}
	
	/**
	 * Removes duplicate items (same key) from the given list and writes it to the session.
	 */
	private static void writeUniqueAndUpdateShoppingCartItems( final AbstractNavigationHelper navigationHelper, final List<MediaTO> items, final boolean noNodeRefresh ) {
		
		if (navigationHelper != null) {
			// Write to session - if there are identical asset entities, use them unique
			if (items != null) {
				// A LinkedHashMap keeps the position of a key's first occurrence but the object of
				// its last one: keys [5, 7, 5] become [5, 7] holding the second item with key 5.
				LinkedHashMap<Integer, MediaTO> itemsMap = new LinkedHashMap<Integer, MediaTO>();
				items.forEach( item -> itemsMap.put( item.getKey(), item ) );
				// The list is rebuilt in place, so references held elsewhere, such as this view's
				// item list, see the de-duplicated contents.
				items.clear();
				items.addAll( itemsMap.values() );
			}
			// The list object itself is stored, even when null, so later changes to it are visible
			// through the session variable.
			navigationHelper.setSessionVariable( RuntimeFields.DAM_SHOPPING_CART_ITEMS, items );
			// addToShoppingCart passes false to refresh the cart tree node; this view's own calls
			// pass true and reload the tree through refreshMasterData instead.
			if (!noNodeRefresh) {
				navigationHelper.refreshTreeNode( MAMNavigationNamespaces.NODE_SHOPPING_CART.getValue() );
			}
		}
	}

	private void customizeToolbar() {
		// Builds the toolbar from the standard DELETE action plus the custom order action, whose
		// click opens the order dialog.
		ToolBarFactory toolBarFactory = new ToolBarFactory(this.locale);
		
		// Download asset action as button
		this.shoppingCartAction = FACTORY.createAction(ACTION_ASSET_ORDERS, ACTION_ASSET_ORDERS, resourceMgr.getText(ViewsResId.OrderActionTooltip) );
        this.shoppingCartAction.addListener( this::clickedShoppingCartAction );

        this.viewActionSet = toolBarFactory.createGenericFileActionSet( 
                	Arrays.asList( StandardModuleViewAction.DELETE), 
			   		Arrays.asList( shoppingCartAction ), true );
        
        this.addToToolbar( this.viewActionSet );
	}

	/**
	 * Called when the user clicks on the "Assets Order" button in the toolbar.
	 * The method opens a dialog in which the user can provide additional data like
	 * - mail address
	 * - Country Code
	 * - Asset formats
	 *    
	 * @param event
	 */
	private void clickedShoppingCartAction( final PropertiesGroupActionEvent event ) {
		
		// Constants for a large dialog with a two column layout
		final int MAIN_WIDTH = 570;
		// The extra 40 pixels make room for the optional country code row: with country codes the
		// groups grow from 240 to 280.
		final int MAIN_HEIGHT1 = 240;
		final int MAIN_HEIGHT2 = MAIN_HEIGHT1 + 40;
		final int CTRL_WIDTH = 350;
		final int LABEL_WIDTH = 200;
		final int CTRL_HEIGHT = 31;
		final String leftColumnId = "leftColumn";
		final String rightColumnId = "rightColumn";
		
    	// Convert mediaTOs to bidKeys
        List<BldKeyObj> bldKeys = shoppingCartItems.stream().map( mediaTO -> new BldKeyObj( mediaTO.getKey() ) ).toList();
		
        // Create the dialog panels
		PropertiesGroup mainGroup = PropertiesGroup.createLayoutGroup(MAM_SHOPPING_CART_DIALOG_CSS_CLASS);
		mainGroup.setUseSpacingBetweenItems(true);
		mainGroup.setWidth( MAIN_WIDTH );
		mainGroup.setHeight( MAIN_HEIGHT1 );
		PropertiesGroup leftColumn = PropertiesGroup.createLayoutGroup(leftColumnId);
		leftColumn.setHorizontalVertical( true );
		leftColumn.setUseSpacingBetweenItems( true );
		leftColumn.setWidth( LABEL_WIDTH );
		leftColumn.setHeight( MAIN_HEIGHT1 );
		PropertiesGroup rightColumn = PropertiesGroup.createLayoutGroup(rightColumnId);
		rightColumn.setHorizontalVertical( true );
		rightColumn.setUseSpacingBetweenItems( true );
		rightColumn.setWidth( CTRL_WIDTH );
		rightColumn.setHeight( MAIN_HEIGHT1 );        
		mainGroup.addGroup( leftColumn );
		mainGroup.addGroup( rightColumn );
		
		// Number of assets to download
		ILabelPropertyData label = createLabelFor( numberOfAssetsPeId, ImageOrderResId.FieldImagesCount, LABEL_WIDTH, CTRL_HEIGHT );
		leftColumn.addPropertyData(label);
        // Read-only field showing the number of assets to be ordered, as a string.
        ITypedPropertyData<String> numberOfAssetsProperty = this.FACTORY.createTextData( this.numberOfAssetsPeId );
        numberOfAssetsProperty.setReadOnly( true );
        numberOfAssetsProperty.setValue( Integer.toString( bldKeys.size() ) );
        numberOfAssetsProperty.setWidth( CTRL_WIDTH );
        numberOfAssetsProperty.setHeight( CTRL_HEIGHT );
        rightColumn.addPropertyData ( numberOfAssetsProperty );

        // Formats of the assets
		label = createLabelFor( ASSET_FORMATS_ID, ImageOrderResId.FieldFormats, LABEL_WIDTH, CTRL_HEIGHT );
		leftColumn.addPropertyData(label);
        this.assetFormatsProperty = FACTORY.createListPropertyData( ASSET_FORMATS_ID );
        // The format list is mandatory; each change re-evaluates the OK button through
        // updateDialogButtons.
        this.assetFormatsProperty.addValidator( new MandatoryValidator<>( locale ) ); // mandatory selection
        this.assetFormatsProperty.setWidth( CTRL_WIDTH );
        this.assetFormatsProperty.setHeight( CTRL_HEIGHT );
        // Formats are fetched again for ktyKey each time the dialog opens, and each option shows
        // the format's display name while holding the MediaFormatTO as its value.
        List<MediaFormatTO> mediaFormats = this.viewDataProvider.getMediaFormats(this.ktyKey, true);
        List<PropertyOption<MediaFormatTO>> optionsList = mediaFormats.stream()
     		   .map( mf ->new PropertyOption<MediaFormatTO>( mf.getDisplayName(), mf ) )
     		   .toList();
        this.assetFormatsProperty.setPropertyOptions( optionsList );
        this.assetFormatsProperty.addPropertyChangeListener( this::updateDialogButtons );
        rightColumn.addPropertyData( this.assetFormatsProperty );

		// Send mail property
		label = createLabelFor( SEND_MAIL_ID, ImageOrderResId.FieldSendMail, LABEL_WIDTH, CTRL_HEIGHT );
		leftColumn.addPropertyData(label);
        this.sendMailProp = FACTORY.createBooleanData( SEND_MAIL_ID );
        // Toggling the checkbox fills or clears the mail address and locks or unlocks it.
        this.sendMailProp.addPropertyChangeListener( this::mailCheckboxClicked );
        // Width is set from CTRL_HEIGHT, giving the checkbox a 31 by 31 square.
        this.sendMailProp.setWidth( CTRL_HEIGHT );
        this.sendMailProp.setHeight( CTRL_HEIGHT );
        rightColumn.addPropertyData( this.sendMailProp );
        
        // Mail address property
		label = createLabelFor(MAIL_ADDRESS_ID, ImageOrderResId.FieldMailAddress, LABEL_WIDTH, CTRL_HEIGHT );
		leftColumn.addPropertyData(label);
        this.mailAddressProp = this.FACTORY.createTextData( this.MAIL_ADDRESS_ID );
        // Mandatory like the order name; its validation state is one of the three checked by
        // isModelValid.
        this.mailAddressProp.addValidator( new MandatoryValidator<String>( locale ) ); // mandatory text
        this.mailAddressProp.addPropertyChangeListener( this::updateDialogButtons );
        this.mailAddressProp.setWidth( CTRL_WIDTH );
        this.mailAddressProp.setHeight( CTRL_HEIGHT );
        rightColumn.addPropertyData( this.mailAddressProp );
        
        // Order name property
		label = createLabelFor(ORDER_NAME_ID, ImageOrderResId.FieldOrderName, LABEL_WIDTH, CTRL_HEIGHT);
		leftColumn.addPropertyData(label);
        this.orderNameProp = this.FACTORY.createTextData( ORDER_NAME_ID );
        this.orderNameProp.addValidator( new MandatoryValidator<String>( locale ) ); // mandatory text
        this.orderNameProp.addPropertyChangeListener( this::updateDialogButtons );
        this.orderNameProp.setWidth( CTRL_WIDTH );
        this.orderNameProp.setHeight( CTRL_HEIGHT );
        rightColumn.addPropertyData( this.orderNameProp );

        // Country code selection, only shown if country codes are available
        final String[] countryCodes = this.viewDataProvider.getCountryCodes();
		// A null or empty code array leaves the country row out entirely, and the dialog keeps its
		// smaller height.
		if (countryCodes != null && countryCodes.length > 0) {
			// Country code property
			label = createLabelFor( COUNTRY_CODE_ID, ImageOrderResId.CountryCode, LABEL_WIDTH, CTRL_HEIGHT );
			leftColumn.addPropertyData( label );
			this.orderCountryCodesProperty = this.FACTORY.createPopupPropertyData( COUNTRY_CODE_ID, String.class );
			// Each option uses the code string as both its label and its value, and the first code
			// in the array is preselected.
			this.orderCountryCodesProperty.setPropertyOptions( Arrays.stream( countryCodes )
				.map( code -> new PropertyOption<String>( code, code ) ).collect( Collectors.toList() ) );
			// Default: select the first code from the list
			this.orderCountryCodesProperty.setValue( countryCodes[ 0 ] );
			this.orderCountryCodesProperty.setWidth( CTRL_WIDTH );
			this.orderCountryCodesProperty.setHeight( CTRL_HEIGHT );
			rightColumn.addPropertyData( this.orderCountryCodesProperty );
			
			// Update main group size
			mainGroup.setHeight( MAIN_HEIGHT2 );
			leftColumn.setHeight( MAIN_HEIGHT2 );
			rightColumn.setHeight( MAIN_HEIGHT2 );
		}

		// Show the dialog
        this.peCustomDialog = this.simpleDialog.showCustomDialog(resourceMgr.getText(ImageOrderResId.ImgOrderTooltipNew),
                mainGroup, AbstractSimpleDialog.OK_CANCEL, pressedButton -> {
                    // Cancel and any other button close the dialog without touching the cart.
                    if ( IPEDialog.ButtonId.OK == pressedButton) {
                        try {
                            final String orderName = this.orderNameProp.getValue();
                            List<MediaFormatTO> mediaFormatTOs = assetFormatsProperty.getValue();
            				// If the order name or the loaded format list is null, the callback
            				// ends without creating an order or clearing the cart.
            				if (orderName == null || mediaFormats == null) return;
            				
                            List<EmailAddress> recipientAddresses = new ArrayList<>();
                            // The Boolean is null-checked before unboxing; recipients are parsed
                            // from the address field only when the checkbox is set, otherwise the
                            // order gets an empty recipient list.
                            if (this.sendMailProp.getValue() != null && this.sendMailProp.getValue()) {
                            	recipientAddresses.addAll( EmailAddress.parseRecipients( this.mailAddressProp.getValue() ) );
                            }

                            // Store the download order
            				this.viewDataProvider.createDownloadOrder(bldKeys, orderName, this.userName, mediaFormatTOs, 
            						recipientAddresses, (this.orderCountryCodesProperty != null ? this.orderCountryCodesProperty.getValue() : ""));
                        } catch ( ComoException e ) {
                            // On a ComoException the error is logged and shown, and the callback
                            // returns before the cart is cleared, so the items stay available for
                            // another try.
                            Logger.APPLICATION.error( "Exception on creating asset collections", e );
                            this.simpleDialog.showMsg( e.getLocalizedMessage() );
                            return;
                        }
                        
                        // Clear the shopping cart both on table in view and DAM session storage
                        List<String> rowsToRemove = this.shoppingCartItems.stream().map(item -> item.getRealKey()).collect(Collectors.toList());
                        this.shoppingCartItems.clear();
                        this.tableData.setRowsToRemove(rowsToRemove);
                        
                        // Writes the now empty list to the session without a node refresh;
                        // refreshMasterData then reloads the cart tree node, and the action states
                        // are recomputed so the order action is disabled for the empty cart.
                        writeUniqueAndUpdateShoppingCartItems( this.navigationHelper, this.shoppingCartItems, true );
                        this.refreshMasterData();

                        if (mayCheckActionState()) {
                   			checkActionState();
                   		}
                    }
                });
        this.peCustomDialog.setDraggable( true );
        this.peCustomDialog.setResizable( false );
        // Sets the OK button from the current validation state as soon as the dialog exists, since
        // no change event has fired yet.
        updateDialogButtons( null );
        
        // Do this after updating dialog buttons.
        this.mailAddressProp.setReadOnly( true ); // Default if mail is not sent
	}

	private ILabelPropertyData createLabelFor( IPropertyId id, BlockTextId blockTextId, int width, int height ) {
		// The label id is the property id plus "_label", for example "ORDER_NAME" becomes
		// "ORDER_NAME_label", and its text is looked up from the resource id.
		ILabelPropertyData label = FACTORY.createLabelData( DefaultPropertyId.valueOf( id.getPropertyId() + "_label" ),
		        this.resourceMgr.getText( blockTextId ));
		label.setWidth( width );
        label.setHeight( height );
        return label;
	}
	
	protected void updateDialogButtons( final PEPropertyChangeEvent event ) {
		if (this.peCustomDialog != null) {
			// OK is enabled exactly when isModelValid returns true.
			this.peCustomDialog.setEnabled( IPEDialog.ButtonId.OK, isModelValid() );
		}
	}

	protected void mailCheckboxClicked( final PEPropertyChangeEvent event ) {
		if (this.sendMailProp != null) {
			// A null checkbox value is treated as unchecked.
			boolean sendMail = this.sendMailProp.getValue() != null && this.sendMailProp.getValue();
			if (sendMail) {    				
				// Checking the box prefills the user's own email from the data provider and makes
				// it editable; unchecking clears and locks the field.
				this.mailAddressProp.setValue( this.viewDataProvider.getUserEmail( this.userName ) );
				this.mailAddressProp.setReadOnly( false );
			} else {
				this.mailAddressProp.setValue( "" );
				this.mailAddressProp.setReadOnly( true );
			}
		}
		// Runs after the address value changes so the OK button reflects the new mail address
		// validation state.
		updateDialogButtons(event);
	}
	
	@Override
	public boolean isModelValid() {
		// Valid only when the format list, the order name and the mail address all report the
		// VALID state.
		return assetFormatsProperty != null && orderNameProp != null
				&& mailAddressProp.getValidationResult().getState().equals( IValidationResult.State.VALID )
				&& orderNameProp.getValidationResult().getState().equals( IValidationResult.State.VALID )
				&& assetFormatsProperty.getValidationResult().getState().equals( IValidationResult.State.VALID );
	}
	
	@Override
	public IRemotelyAccessedPEModel createEditingModelForCopyMode( List<String> masterSelection ) {
		// not supported
		return null;
	}

	@Override
	protected void refreshMasterData() {
		// Reloads the cart node of the navigation tree rather than the table; table rows are
		// removed separately through setRowsToRemove.
		navigationHelper.reloadTree( MAMNavigationNamespaces.NODE_SHOPPING_CART.getValue(), true );
	}


	@Override
	protected void checkActionState() {
		if ( !mayCheckActionState() ) {
			return;
		}

		// *** BEGIN determine if master selection is valid ***
		//
		List<String> masterSelection = null;
        // The selection is kept whole if any of its keys matches the real key of a cart item;
        // otherwise it is treated as empty. Example: selection ["A"] with cart real keys ["B"]
        // gives an empty selection, which disables DELETE.
        if( this.masterData != null) {
            masterSelection = this.masterData.getValue();
            boolean found = false;
            for (MediaTO mediaTO : this.shoppingCartItems) {
            	if ( masterSelection.stream().anyMatch( m -> m.equals( mediaTO.getRealKey() ) )) {
            		found = true;
            		break;
            	}
            }
			if (!found) masterSelection = Collections.emptyList(); // no item matches (no longer valid)
        }
        if( masterSelection == null ) {
            masterSelection = Collections.emptyList();
        }
        // *** END determine if master selection is valid ***
        
        if( this.viewActionSet != null ) {
			// Actions that do not map to a StandardModuleViewAction are skipped; DELETE needs a
			// non-empty valid selection and every other standard action is enabled.
			for( IPropertiesGroupAction groupAction : this.viewActionSet.getActions() ) {
				boolean enabled;
				StandardModuleViewAction action = StandardModuleViewAction.getEnum( groupAction.getObjectId() );
				if( action == null )
					continue;
				switch( action ) {
					case DELETE:
						enabled = masterSelection.size() != 0;
						break;
					default:
						enabled = true;
						break;
				}
				groupAction.setEnabled( enabled );
			}
			// The order action's state is set after the loop from the cart size alone, so an empty
			// cart cannot be ordered.
			this.shoppingCartAction.setEnabled(shoppingCartItems != null && !shoppingCartItems.isEmpty());
		}
	}

	@Override
	public void masterSelectionChanged( List<String> masterSelection ) {
		if (this.hierarchyModel != null) {
			masterSelection.clear();
		}
	}

	@Override
	public IRemotelyAccessedPEModel createEditingModelForNewMode( String additionalActionId, List<String> masterSelection ) {
		// not supported
		return null;
	}
	
	@Override
	public void delete(List<String> masterSelection) throws ComoException {
		 // A HashSet gives constant-time lookups while matching each cart item's real key against
		 // the selected keys.
		 HashSet<String> selection = new HashSet<String>(masterSelection);
		 List<MediaTO> removeListMTo = this.shoppingCartItems.stream()
			 .filter( mediaTO -> selection.contains( mediaTO.getRealKey() ) ).toList();
	 	 if (this.masterData != null) {
				// The table selection is cleared before its rows are removed.
				this.tableData.setValue( new ArrayList<>() ); // clear the table selection first
		 }
         // removeAll drops the matched objects from the working list, which is then written to the
         // session and the tree reloaded, and the action states are recomputed for the reduced
         // selection.
         this.shoppingCartItems.removeAll( removeListMTo );
         this.tableData.setRowsToRemove( masterSelection );
         writeUniqueAndUpdateShoppingCartItems( navigationHelper, this.shoppingCartItems, true );
         this.refreshMasterData();
		 
         if (mayCheckActionState()) {
			checkActionState();
		 }
	}

	@Override
	protected IRemotelyAccessedPEModel createEditingModel( List<String> editedMasterObjects ) {
		// not supported
		return null;
	}

	@Override
	public ConfigurableUiItem getToolbarConfigurationId() {
		// Returns the toolbar id held in the static TOOLBAR_CONFIG_ID field, so any reassignment
		// of that field changes the id for every instance.
		return TOOLBAR_CONFIG_ID;
	}

}
