package com.drasalor.lago.lfc.interaction.layout;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.interaction.impl.util.ToggleActionGroupUtil;
import com.drasalor.lago.lfc.interaction.propertyeditor.IMenuOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.MenuOptionComparator;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.MenuOption;
import com.drasalor.lago.lfc.layout.pagelayout.adjustment.PushAwayMode;
import com.drasalor.lago.lfc.prelayout.AbstractPrelayoutSettings;
import com.drasalor.lago.lfc.prelayout.IPrelayoutDriver;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutComponent;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutElement;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutImage;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutImageType;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutObject;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutObjectZOrderComparator;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutPage;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutRasterField;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.ThnKeyObj;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.views.config.toolbar.WhiteboardLayoutToolbarConfigItem;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class LayoutInteractionModelBuilder implements IPrelayoutDriver {

	public static 				final String ACTION_PAGE_LAYOUT_MODE 					= WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_PAGE_LAYOUT_MODE.getId();
	public static 				final String ACTION_ASSIGNMENT_MODE 					= WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_ASSIGNMENT_MODE.getId();
	public static 				final String ACTION_LAYOUT_MODE 						= WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_LAYOUT_MODE.getId();
	public static 				final String ACTION_DATA_EDIT_MODE 						= WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_LAYOUT_DATA_EDITING.getId();
	public static 				final String ACTION_TOGGLE_RASTER_FIELDS_VISIBILITY 	= WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_TOGGLE_RASTERFIELDS_VISIBILITY.getId();
	public static 				final String ACTION_TOGGLE_RASTER_FIELD_DETAILS_VISIBILITY = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_TOGGLE_RASTERFIELD_DETAILS_VISIBILITY.getId();
	public static 				final String ACTION_TOGGLE_COMPONENTS_VISIBILITY 		= WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_TOGGLE_COMPONENTS_VISIBILITY.getId();
	public static 				final String ACTION_TOGGLE_ELEMENTS_VISIBILITY 			= WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_TOGGLE_ELEMENTS_VISIBILITY.getId();
	public static 				final String ACTION_TOGGLE_ELEMENTS_AREA_VISIBILITY 	= WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_TOGGLE_ELEMENTS_AREA_VISIBILITY.getId();
	public static 				final String ACTION_TOGGLE_INFO_STICKER_VISIBILITY 		= WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_TOGGLE_INFO_STICKERS_VISIBILITY.getId();
	public static 				final String ACTION_TOGGLE_DOCUMENT_PREVIEW_VISIBILITY = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_TOGGLE_DOCUMENT_PREVIEW_VISIBILITY.getId();
	public static 				final String ACTION_TOGGLE_SWITCHOUTS_VISIBILITY 		= WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_TOGGLE_SWITCHOUTS_VISIBILITY.getId();
	public static 				final String ACTION_OPEN_IN_PIM 						= WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_OPEN_IN_PIM.getId();
	public static 				final String ACTION_ADJUST_RASTER_FIELDS 				= WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_ADJUST_RASTER_FIELDS.getId();
	private final IPropertyDataFactory 									propDataFactory;	
	private final IWhiteboardPrelayoutInteractionModel 					interactionModel;
	public final AbstractPrelayoutSettings 								settings;

	private IPropertiesGroupAction 										pushAwayRasterFieldsAction; 
	/**
	 * Holds table matrix descriptors, which are added once per buildVisibilityActions call, and
	 * table component descriptors, which are replaced on every refresh. Entries are keyed by
	 * descriptor id.
	 */
	private Map<String, RasterFieldTableDescriptor> 					rasterFieldTableDescriptors = new HashMap<>();

	/**
	 * When set, LFS images resolve to their icon name instead of an LFS file URL.
	 */
	private boolean 													isTestEnvironment;

	public IPropertiesGroupAction buildPushAwayRasterFieldsAction()
	{
		ILayoutInteractionModelDataProvider dataProvider = interactionModel.getLayoutDataProvider();

		// Built only on the first call; later calls return the cached action unchanged. The three
		// push-away radio options and the initial NONE selection are therefore set once.
		if ( pushAwayRasterFieldsAction == null ) {
			pushAwayRasterFieldsAction = propDataFactory.createToggleAction( ACTION_ADJUST_RASTER_FIELDS,
					"AdjustRasterFields", 
					dataProvider.getResourceText( ActionsResId.AdjustRasterFieldsAction_tooltiptext ) );

			List <IMenuOption> menuOptions = new ArrayList <> ();
			menuOptions.add( MenuOption.createRadioGroupOption( dataProvider.getResourceText( PreLayoutViewResId.ActionAdjustRasterFields_NoPushAway ), PushAwayMode.NONE.getValue(), "GroupAdjustRasterFields" ) );
			menuOptions.add( MenuOption.createRadioGroupOption( dataProvider.getResourceText( PreLayoutViewResId.ActionAdjustRasterFields_PushAwayAll ), PushAwayMode.ALL.getValue(), "GroupAdjustRasterFields" ) );
			menuOptions.add( MenuOption.createRadioGroupOption( dataProvider.getResourceText( PreLayoutViewResId.ActionAdjustRasterFields_PushAwayNeighbour ), PushAwayMode.NEAREST_NEIGHBOUR.getValue(), "GroupAdjustRasterFields" ) );

			pushAwayRasterFieldsAction.setAdditionalOptions( menuOptions );
			pushAwayRasterFieldsAction.setAdditionalOptionActivated( PushAwayMode.NONE.getValue(), null );
		}

		return pushAwayRasterFieldsAction;
	}
	
	/**
	 * Returns true when reading the configuration throws, because the initial value is kept. When
	 * the key is simply absent, the accessor default of false applies.
	 */
	private boolean isShowPickupViewEnabled() {
		boolean showCaptions = true;
		try  {						
			showCaptions = 
					interactionModel.getLayoutDataProvider().getCentralConfigAccessor().getBooleanValue("LAGO", "Prelayout", "EnablePickupView", false);
		} catch (ComoException e) {
			Logger.APPLICATION.error( e );
		}		
		return showCaptions;
	}

	public void buildVisibilityActions( PropertiesGroup propertiesGroup )
	{	
		boolean setRasterFieldLayoutMode;
		
		ILayoutInteractionModelDataProvider dataProvider = interactionModel.getLayoutDataProvider();
		
		PropertiesGroupActionSet modesActionSet = new PropertiesGroupActionSet( "ACTION_SET_MODES", "" );		
		modesActionSet.addAction( propDataFactory.createToggleAction( ACTION_PAGE_LAYOUT_MODE, "Raster_mode", dataProvider.getResourceText( PreLayoutViewResId.ActionModePageLayoutTooltip ) ) );		
		modesActionSet.addAction( propDataFactory.createToggleAction( ACTION_ASSIGNMENT_MODE, "Assignement_mode", dataProvider.getResourceText( PreLayoutViewResId.ActionModeAssignmentTooltip ) ) );
		modesActionSet.addAction( propDataFactory.createToggleAction( ACTION_LAYOUT_MODE, "Layout_mode", dataProvider.getResourceText( PreLayoutViewResId.ActionModeLayoutTooltip ) ) );
		
		if( LagoFeature.PRELAYOUT_PRODUCT_EDIT_MODE.isVisible() )
			modesActionSet.addAction( propDataFactory.createToggleAction( ACTION_DATA_EDIT_MODE, "DataEdit_mode", dataProvider.getResourceText( PreLayoutViewResId.ActionDataEditModeTooltip ) ) );
		propertiesGroup.addActionSet( modesActionSet );

		// Called after every mode action has been added, so the group covers all of them,
		// including the optional data edit mode.
		ToggleActionGroupUtil.createToggleGroup( modesActionSet );

		PropertiesGroupActionSet visibilityActionSet = new PropertiesGroupActionSet( "ACTION_SET_VISIBILITY", "" );

		setRasterFieldLayoutMode = interactionModel.getPrelayoutSettings().isRasterFieldLayoutMode();
		// In raster field layout mode the components visibility toggle is left out entirely.
		if( setRasterFieldLayoutMode == false )
			visibilityActionSet.addAction( propDataFactory.createToggleAction( ACTION_TOGGLE_COMPONENTS_VISIBILITY, "ComponentsVisibility", dataProvider.getResourceText( PreLayoutViewResId.ActionShowComponentsTooltip ) ) );

		visibilityActionSet.addAction( propDataFactory.createToggleAction( ACTION_TOGGLE_ELEMENTS_VISIBILITY, "ElementsVisibility", dataProvider.getResourceText( PreLayoutViewResId.ActionShowElementsTooltip ) ) );
		visibilityActionSet.addAction( propDataFactory.createToggleAction( ACTION_TOGGLE_ELEMENTS_AREA_VISIBILITY, "ElementsAreaVisibility", dataProvider.getResourceText( PreLayoutViewResId.ActionShowElementAreaTooltip ) ) );
		visibilityActionSet.addAction( propDataFactory.createToggleAction( ACTION_TOGGLE_RASTER_FIELDS_VISIBILITY, "RasterfieldVisibility", dataProvider.getResourceText( PreLayoutViewResId.ActionShowRasterFieldsTooltip ) ) );

		if ( LagoFeature.RASTERFIELD_DETAILS.isVisible() )
				visibilityActionSet.addAction( propDataFactory.createToggleAction( ACTION_TOGGLE_RASTER_FIELD_DETAILS_VISIBILITY, "RasterfieldDetailsVisibility", dataProvider.getResourceText( PreLayoutViewResId.ActionShowRasterFieldDetailsTooltip ) ) );

		visibilityActionSet.addAction( propDataFactory.createToggleAction( ACTION_TOGGLE_SWITCHOUTS_VISIBILITY, "SwitchoutsVisibility", dataProvider.getResourceText( PreLayoutViewResId.ActionShowSwitchoutsTooltip ) ) );

		IPropertiesGroupAction action = propDataFactory.createToggleAction( ACTION_TOGGLE_INFO_STICKER_VISIBILITY, "StickerVisibility", dataProvider.getResourceText( PreLayoutViewResId.ActionChooseInfoStickers ) );
		// Descriptors are keyed by id, so calling this again replaces entries with the same id
		// rather than duplicating them.
		for ( String tableMatrix : settings.getRasterFieldTableMatrixNames() ) {
			RasterFieldTableDescriptor rasterFieldTableDescriptor = createRasterFieldTableDescriptor( tableMatrix, RasterFieldTableDescriptor.RasterFieldTableType.TableMatrix );
			rasterFieldTableDescriptors.put( rasterFieldTableDescriptor.getId(), rasterFieldTableDescriptor );
		}
		// Must run after the table matrix descriptors are registered, so that the radio list built
		// from the map includes them as well as the current table components.
		refreshRasterFieldTableMatrixes( action );
		visibilityActionSet.addAction( action );
		visibilityActionSet.addAction( propDataFactory.createToggleAction( ACTION_TOGGLE_DOCUMENT_PREVIEW_VISIBILITY, "DocumentPreviewVisibility", dataProvider.getResourceText( PreLayoutViewResId.ActionShowPagePreviewTooltip ) ) );
		
		propertiesGroup.addActionSet( visibilityActionSet );
	}

	public Map<String, RasterFieldTableDescriptor> getRasterFieldTableMatrixDescriptors(){
		return rasterFieldTableDescriptors;
	}

	/**
	 * A null action makes this a no-op, including the descriptor refresh.
	 */
	public void refreshRasterFieldTableMatrixes( IPropertiesGroupAction action )
	{
		if ( action == null )
			return;
		
		ILayoutInteractionModelDataProvider dataProvider = interactionModel.getLayoutDataProvider();
		
		// remove old table component descriptors
		for ( Iterator<Map.Entry<String, RasterFieldTableDescriptor>> it = rasterFieldTableDescriptors.entrySet().iterator(); it.hasNext(); ) {
			Map.Entry<String, RasterFieldTableDescriptor> entry = it.next();
			if ( RasterFieldTableDescriptor.RasterFieldTableType.TableComponent.equals( entry.getValue().getTableType() ) )
				it.remove();
		}

		// create descriptors for the currently defined table components
		for ( String tableComponent : interactionModel.getDefinedTableComponents() ) {
			RasterFieldTableDescriptor rasterFieldTableDescriptor = createRasterFieldTableDescriptor( tableComponent, RasterFieldTableDescriptor.RasterFieldTableType.TableComponent );
			rasterFieldTableDescriptors.put( rasterFieldTableDescriptor.getId(), rasterFieldTableDescriptor );
		}

		// show sticker options checkboxes:		
		List <IMenuOption> options = new ArrayList <> ();
		// Existing checkbox options are reused so that their selected state survives a rebuild.
		// Only the missing ones are created unselected.
		IMenuOption option = action.getAdditionalOption( "CheckBoxRasterFieldStickerVisibility" );
		// reuse existing checkboxes, create only the missing ones
		options.add( option != null ? option : MenuOption.createCheckBoxOption( dataProvider.getResourceText( PreLayoutViewResId.ActionShowRasterfieldInfo ), "CheckBoxRasterFieldStickerVisibility", null ) );
		option = action.getAdditionalOption( "CheckBoxDocumentStickerVisibility" );
		options.add( option != null ? option : MenuOption.createCheckBoxOption( dataProvider.getResourceText( PreLayoutViewResId.ActionShowDocumentInfo ), "CheckBoxDocumentStickerVisibility", null ) );
		option = action.getAdditionalOption( "CheckBoxPageStickerVisibility" );
		options.add( option != null ? option : MenuOption.createCheckBoxOption( dataProvider.getResourceText( PreLayoutViewResId.ActionShowPageInfo ), "CheckBoxPageStickerVisibility", null ) );

		option = action.getAdditionalOption( "CheckBoxRasterFieldTableStickerVisibility" );
		options.add( option != null ? option : MenuOption.createCheckBoxOption( dataProvider.getResourceText( PreLayoutViewResId.RasterFieldTableSticker), "CheckBoxRasterFieldTableStickerVisibility", null ) );
		
		// show table matrixes and table components as radio options:
		List <IMenuOption> tableOptions = new ArrayList <> ();
		boolean tableStickerCheckBoxisSelected = false;
		
		// find out whether the table sticker checkbox is selected
		for(IMenuOption op : options)
			if (op.getText().equalsIgnoreCase( dataProvider.getResourceText( PreLayoutViewResId.RasterFieldTableSticker)))
			{
				tableStickerCheckBoxisSelected = op.isSelected();
				break;
			}
		
		for ( Map.Entry<String, RasterFieldTableDescriptor> descriptionEntry : rasterFieldTableDescriptors.entrySet() ) {
			RasterFieldTableDescriptor rasterFieldTableDescriptor = descriptionEntry.getValue();
			// The checkbox is only on the action after setAdditionalOptions below. On the first
			// refresh it has just been created, so no table radio options are listed until a later
			// refresh.
			if(action.getAdditionalOption( "CheckBoxRasterFieldTableStickerVisibility" ) != null && tableStickerCheckBoxisSelected)
				tableOptions.add( MenuOption.createRadioGroupOption( rasterFieldTableDescriptor.getDisplayName(), 
						descriptionEntry.getKey(), 
						"TableMatrixRadioGroup" ) );			
		}
		// The descriptor map is a HashMap with no defined order, so the radio options are sorted
		// to give a stable menu order.
		Collections.sort( tableOptions, new MenuOptionComparator() );
		options.addAll( tableOptions );

		// After building the menu options
		action.setAdditionalOptions( options );

		// De/select the action button entirely:
	
		action.setSelected( options.stream().filter( IMenuOption::isSelected ).count() > 0 ); 

		// select current table matrix in options
		RasterFieldTableDescriptor currentTableMatrix = interactionModel.getPrelayoutModel().getCurrentTableMatrix();
		// With no current table matrix, the fixed id RadioOptionNoTableMatrix is activated instead
		// of a descriptor id.
		if ( null == currentTableMatrix ) {
			action.setAdditionalOptionActivated( "RadioOptionNoTableMatrix", null );
		} else {
			action.setAdditionalOptionActivated( currentTableMatrix.getId(), null );
		}

	}

	/**
	 * Does nothing when no Open in PIM action is registered. Otherwise the submenu is rebuilt from
	 * scratch, with one entry per context flag set.
	 */
	public void rebuildOpenInPIMButton( boolean hasDocumentContext, boolean hasElementContext , boolean hasArticleContext )
	{
		ILayoutInteractionModelDataProvider dataProvider = interactionModel.getLayoutDataProvider();
		IPropertiesGroupAction openInMPAction = interactionModel.getActionById( ACTION_OPEN_IN_PIM );
		if ( openInMPAction != null ) {
			List <IMenuOption> options =  new ArrayList <> ();

			if ( hasDocumentContext )
				options.add( MenuOption.createMenuOption( dataProvider.getResourceText( PreLayoutViewResId.ActionOpenDocumentInPIM ), WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_OPEN_DOCUMENT_IN_PIM ) );
			if ( hasElementContext )
				options.add( MenuOption.createMenuOption( dataProvider.getResourceText( PreLayoutViewResId.ActionOpenElementInPIM ), WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_OPEN_ELEMENT_IN_PIM ) );
			if ( hasArticleContext )
				options.add( MenuOption.createMenuOption( dataProvider.getResourceText( PreLayoutViewResId.ActionOpenArticleInPIM ), WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_OPEN_ARTICLE_IN_PIM ) );
		
			openInMPAction.setAdditionalOptions( options );
			// With no context flag set, the options list is empty and the button is disabled.
			openInMPAction.setEnabled( !options.isEmpty() );
			
		}
	}

	public void cleanupModel()
	{
		interactionModel.removeObjectMappings();
		
		// The spread group is cleared only when it exists.
		if( interactionModel.getGroup( "SpreadGroup" ) != null )
			interactionModel.clearGroup( "SpreadGroup" );
	}
	
	/**
	 * Returns null for a null image, an unhandled image type, a non-thumbnail binary key, or a
	 * thumbnail key whose Thnobjkeyi is 0.
	 */
	private String extractImageURL( PrelayoutImage image )
	{
		String imageURL = null;
		
		ILayoutInteractionModelDataProvider dataProvider = interactionModel.getLayoutDataProvider();
		
		if ( image != null ) {
			PrelayoutImageType prelayoutImageType = image.getImageType();
			// The image type must not be null, since a switch on a null enum throws
			// NullPointerException.
			switch ( prelayoutImageType ) {
				case BINARY_DATA:
					Object obj = image.getImageKey();
					if ( obj instanceof ThnKeyObj ) {
						// map the thumbnail key to its thumbnail URL
						ThnKeyObj thnKey = (ThnKeyObj) obj;
						// A Thnobjkeyi of 0 yields no URL and leaves imageURL null.
						if( thnKey.getThnobjkeyi() != 0 )
							imageURL = dataProvider.getThumbnailUrl( thnKey, image.getVersion() );						
					} else {
						Logger.APPLICATION.error( "Unsupported image type key of " + obj.getClass().getSimpleName() );
					}
					break;

				case IMAGE_DESCRIPTOR:
					imageURL = image.getIconName();
					break;

				case LFS_IMAGE:
					// In the test environment the icon name is used in place of an LFS file URL,
					// so no file service lookup happens.
					if ( isTestEnvironment ) {
						imageURL = image.getIconName();
					}
					else {
						imageURL = dataProvider.getLfsFileUrl( image.getFileKey() );
					}
					break;

				default:
					break;
			}
		}
		return imageURL;
	}
	
	private void traversePrelayoutObject( PrelayoutObject<?> prelayoutObject )
	{
		List<PrelayoutObject> allChildren = prelayoutObject.getAllChildren();
		PrelayoutObjectZOrderComparator zOrderComparator = new PrelayoutObjectZOrderComparator();
		// Children are built in the order given by the z-order comparator, so later objects are
		// built after those beneath them.
		Collections.sort( allChildren, zOrderComparator );
		
		List <PrelayoutComponent> allPrelayoutComponents = allChildren.stream()
				.filter( PrelayoutComponent.class::isInstance )
				.map( PrelayoutComponent.class::cast )
				.collect( Collectors.toList() );
		
		// Component images are loaded in one batch for all component children before the loop.
		// Each buildComponent call then picks from the same list.
		List <BldData> prelayoutComponentImages = loadPrelayoutComponentImages( allPrelayoutComponents );
		
		for ( PrelayoutObject<?> prelayoutObjectChild : allChildren ) {
			// Guards against the parent appearing in its own child list, so it is not built a
			// second time as its own child.
			if ( prelayoutObject.equals( prelayoutObjectChild ) ) {
				continue;
			}
			
			switch( prelayoutObjectChild.getObjectType() ) {
				case COMPONENT:
					buildComponent( ( PrelayoutComponent )prelayoutObjectChild, prelayoutComponentImages );
					break;
				case ELEMENT:
					buildElement( ( PrelayoutElement )prelayoutObjectChild );
					break;
				case RASTER_FIELD:
					buildRasterfield( ( PrelayoutRasterField )prelayoutObjectChild );
					break;
				case PAGE:
					buildPage( ( PrelayoutPage )prelayoutObjectChild );
					break;
				default:
					break;
			}
		}
	}
}
