/*
 * Builds one collapsible-height box of a property editor for a single properties group: a header
 * (group title, or title plus a toggleable search field) with an optional row of allowed action
 * buttons, followed by whatever content components are added later. The box height is restored
 * from a per-user setting keyed by model name and group id. While the box is attached, a
 * browser-side size listener reports resizes through sizeChanged, which clamps, persists and
 * reapplies the height. Each time a component is added, the height is recomputed so that boxes
 * holding only auto-sizing structured data components keep their natural height.
 */
package com.drasalor.paladino.ui.ifconnector;

import com.drasalor.lago.lfc.interaction.assetorder.EditAssetOrderPropertyId;
import com.drasalor.lago.lfc.interaction.element.EditElementPropertyId;
import com.drasalor.lago.lfc.interaction.moduleview.AbstractStandardModuleView;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.IFrameworkObject;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFComponent;
import com.drasalor.lago.views.util.IUserSettingsAccessor;
import com.drasalor.paladino.ui.PaladinoErrorHandler;
import com.drasalor.paladino.ui.common.PaladinoComponentUtils;
import com.drasalor.paladino.ui.ifconnector.components.StandAloneStructuredDataComponent;
import com.drasalor.paladino.ui.ifconnector.components.StructuredDataComponentDataProvider;
import com.drasalor.paladino.ui.ifconnector.components.StructuredDataComponentStaticData;
import com.drasalor.paladino.ui.ifconnector.components.base.PaladinoDiv;
import com.drasalor.paladino.ui.ifconnector.components.interfaces.IAutoSizableHeight;
import com.drasalor.paladino.ui.ifconnector.components.wrappers.ButtonComponentWrapper;
import com.vaadin.flow.component.AttachEvent;
import com.vaadin.flow.component.ClickEvent;
import com.vaadin.flow.component.ClientCallable;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.DetachEvent;
import com.vaadin.flow.component.HasValue;
import com.vaadin.flow.component.Unit;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.html.NativeLabel;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.component.textfield.TextField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/** group box of a property editor. Containing property groups and group actions. 
 */
public class VGroupBox extends PaladinoDiv {

	private static final long serialVersionUID = 1L;

	/**
	 * The header layout gets this id so that updateHeight can leave it out when inspecting content
	 * children.
	 */
	private final static String HEADER_ID = "VBridgeVerticalLayoutId";

	public static final String STYLE_CLASS = "groupBox";
	public static final String STYLE_GROUP_TITEL = "groupTitel";
	public static final String STYLE_GROUP_SEARCH_BUTTON = "groupSearchButton";

	private static final String STYLE_GROUP_ACTION_BUTTON = "groupActionButton";
	public static final int STYLE_GROUP_ACTION_BUTTON_SIZE = 20;

	public static final int DEFAULT_HEADER_ROW_HEIGHT = 23; 
	public static final int BOTTOM_SCROLLER_HEIGHT = 13;
	public static final int MIN_HEIGHT = 110;

	private final  VBridge parent; 
	private final transient IUserSettingsAccessor userSettingsAccessor;
	
	private final String cfgId;
	private final String cfgHeightId;
	/**
	 * Tracks the height given to the header layout: 23 for a title row, 46 with a search field,
	 * and 50 or 73 once an action row is added.
	 */
	private float headerHeight = DEFAULT_HEADER_ROW_HEIGHT;

	/**
	 * Last height in pixels chosen by the user. -1 means none is known; values at or below
	 * MIN_HEIGHT are never applied as an explicit height.
	 */
	private int userCfgHeight = -1;
		
	public VGroupBox(final VBridge parent, final IPEModel model, final BridgePropertiesGroup group) {
		this.parent = parent;
		// paladinoUI is an inherited field. It must be set before the settings accessor and the
		// listeners below use it.
		this.paladinoUI = parent.getPaladinoUI();
		this.userSettingsAccessor = paladinoUI.getSessionModel().getIFConfigurationAccessor().getUserSettingsAccessor(); 
		// Example: model simple name "Order" and group id "g1" give cfgId "Order_g1" and height
		// key "Order_g1_height", so every box of the same group and model shares one stored
		// height.
		this.cfgId = AbstractStandardModuleView.getSimpleName(model, false) + "_" + group.getId();   
		this.cfgHeightId = cfgId + "_height";

		addClassName(STYLE_CLASS);
		setWidth(100f, Unit.PERCENTAGE);
		setMinHeight(MIN_HEIGHT, Unit.PIXELS);
		setId(group.getObjectId());

		userCfgHeight = userSettingsAccessor.getValue(cfgHeightId, -1);
		
		// A stored height is applied only when IFComponent.isValueSet accepts it and it is above
		// 110. Otherwise the CSS minimum height and the default sizing stay in effect.
		if ( IFComponent.isValueSet(userCfgHeight) && userCfgHeight > MIN_HEIGHT ) {
			setHeight(userCfgHeight, Unit.PIXELS);
		}

		VerticalLayout headerVL = new VerticalLayout();
		headerVL.setId(HEADER_ID);
		headerVL.setSpacing(false);
		headerVL.setWidth(100f, Unit.PERCENTAGE);
		headerVL.addClassName("groupHeader");

		// The search variant creates and registers the hidden search field. Only the plain variant
		// shows just the title.
		if (group.isSearchable())
			addSearchContentToHeader(parent, group, headerVL);
		else
			addGroupNameToHeader(group, headerVL);

		addActionsToHeader(group, headerVL);

		add(headerVL);

		// Casting the lambdas to the intersection with Serializable lets the listeners be
		// serialized along with the component. Vaadin components are expected to be serializable.
		addAttachListener((ComponentEventListener & Serializable) event -> {
			String js = "Paladino.Common.addSizeListener(this, $0, $1);";
			// Registers the browser-side size listener under cfgId each time the box is attached.
			// The detach listener removes it under the same key.
			getElement().executeJs(js, cfgId, 1000);
		});

		addDetachListener((ComponentEventListener & Serializable) event -> {
			String js = "Paladino.Common.removeSizeListener($0);";
			paladinoUI.callJS(js, cfgId);
		});
	}

	private void addGroupNameToHeader(final BridgePropertiesGroup group, final VerticalLayout headerVL) {
		HorizontalLayout groupNameLayout= new HorizontalLayout();
		groupNameLayout.setWidth(100f, Unit.PERCENTAGE);
		groupNameLayout.setHeight(DEFAULT_HEADER_ROW_HEIGHT, Unit.PIXELS);
		groupNameLayout.setSpacing(false);
		
		NativeLabel groupName = new NativeLabel(group.getLocalizedName());
		groupName.addClassName(VGroupBox.STYLE_GROUP_TITEL);

		groupNameLayout.add(groupName);

		headerVL.add(groupNameLayout);
		headerHeight = DEFAULT_HEADER_ROW_HEIGHT;
		headerVL.setHeight(headerHeight, Unit.PIXELS);
	}

	
	/**
	 * The title row, the search button, the search field and this box all use the group's object
	 * id as their element id. searchBtnClick relies on this to find the field through the button
	 * id.
	 */
	private void addSearchContentToHeader(final VBridge parent, final BridgePropertiesGroup group, final VerticalLayout headerVL) { 
		Div titel = new Div();
		titel.setClassName("groupTitelLayout");

		titel.setHeight(DEFAULT_HEADER_ROW_HEIGHT, Unit.PIXELS);
		titel.setWidth(100, Unit.PERCENTAGE); 

		HorizontalLayout groupNameLayout= new HorizontalLayout();
		groupNameLayout.setId("VBridgeHorizontalLayoutId");
		groupNameLayout.setSpacing(false);
		groupNameLayout.addClassName("componentWrapper");
		
		NativeLabel groupName = new NativeLabel(group.getLocalizedName());
		groupName.addClassName(VGroupBox.STYLE_GROUP_TITEL);
		groupNameLayout.add(groupName);
		titel.add(groupNameLayout);

		HorizontalLayout lensLayout= new HorizontalLayout();
		lensLayout.setSpacing(false);
		lensLayout.addClassName("componentWrapper");
		 
		Button searchButton = new Button();
		searchButton.addClassName(VGroupBox.STYLE_GROUP_TITEL);
		searchButton.addClassName(VGroupBox.STYLE_GROUP_SEARCH_BUTTON);
		searchButton.addClassName("toggleButton");
		searchButton.setSizeUndefined();
		searchButton.setId(group.getObjectId());
		searchButton.addClickListener((ComponentEventListener<ClickEvent<Button>> & Serializable) event -> {
			searchBtnClick(event);
		});
		
		lensLayout.add(searchButton);
		titel.add(lensLayout);

		headerVL.add(titel);

		TextField searchfield = new TextField();
		searchfield.setPlaceholder(group.getLocalizedFilterPrompt());
		searchfield.setWidth(100f, Unit.PERCENTAGE);
		searchfield.setHeight(DEFAULT_HEADER_ROW_HEIGHT, Unit.PIXELS);
		searchfield.setClassName("groupSearchField");
		searchfield.setId(group.getObjectId());
		searchfield.setVisible(false);

		searchfield.addValueChangeListener((HasValue.ValueChangeListener & Serializable) event -> {
			// Each keystroke-level value change re-filters the group by the field id and then
			// restyles the parent's rows.
			parent.firePropertySearchItemChanged(searchfield.getId().orElse(""), (String) event.getValue());	
			parent.styleGroupRows();
		});
		
		// Registers the field in the parent's map under the group object id. searchBtnClick later
		// looks it up there by the button id.
		parent.searchFieldsByGroupId.put(group.getObjectId(), searchfield);

		headerVL.add(searchfield);
		// Two header rows of 23 pixels each: the title row and the search field.
		headerHeight = 46;
		headerVL.setHeight(headerHeight, Unit.PIXELS);
	}

	private void addActionsToHeader(final BridgePropertiesGroup group, final VerticalLayout headerVL) {
		HorizontalLayout actionGroup = null;
		
		// Only visible group actions on the allow list become buttons. All of them share one
		// lazily created row, so a group with no allowed action gets no action row and keeps its
		// header height.
		for (IFrameworkObject child : group.getChildren()) {
			if (child instanceof IPropertiesGroupAction groupAction) {
				
				if (isHeaderGroupActionAllowed(groupAction) ) {

					ButtonComponentWrapper actionButton = VComponentFactory.createButton(groupAction, false);
					actionButton.addClassName(STYLE_GROUP_ACTION_BUTTON);
					actionButton.setWidth(STYLE_GROUP_ACTION_BUTTON_SIZE, Unit.PIXELS);
					actionButton.setHeight(STYLE_GROUP_ACTION_BUTTON_SIZE, Unit.PIXELS);
					if (actionGroup == null) {
						actionGroup = new HorizontalLayout();
						actionGroup.setHeight(STYLE_GROUP_ACTION_BUTTON_SIZE, Unit.PIXELS);
						actionGroup.setSpacing(false);
						actionGroup.addClassName("componentWrapper");
					}					
					actionGroup.add(actionButton);
					headerVL.add(actionGroup);
					if (group.isSearchable()) {
						// Header grows by one action row: 73 when the title and search rows are
						// present, 50 when only the title row is.
						headerHeight = 73;
					} else {
						headerHeight = 50;
					}
					headerVL.setHeight(headerHeight, Unit.PIXELS);
				}
			}
		}

	}

	
	@Override
	public void addComponentAtIndex(int index, Component component) {
		// The height is recomputed before the add, so the new component is passed in explicitly;
		// at this point it is not yet one of getChildren().
		updateHeight(component);
		super.addComponentAtIndex(index, component);
	}
	
	/**
	 *	if contains only auto sizing structured data components
	 *		height is not set (default)
	 *	else
	 *		if user height > min height --> use user height 
	 *		else
	 *			height is left unchanged
	 *
	 */
	private void updateHeight(Component newCmp) {

		// Content children only: the header layout is excluded by its id.
		ArrayList<Component> children = new ArrayList<Component>(
				getChildren().filter(cmp -> !(cmp.getId().orElse("").equals(HEADER_ID))).toList());
				
		if (newCmp != null) {
			children.add(newCmp);
		}

		// distinct() reduces the flags to [true], [false], [true, false], or [] when there are no
		// children. Example: two auto-sizing grids give [true] and the height is cleared; a grid
		// plus a text panel give [true, false] and the user height is reapplied.
		List<Boolean> structCmpFlags = children.stream().map(this::isStructuredDataComponentInside).distinct()
				.toList();

		if (structCmpFlags.size() == 1 && Boolean.TRUE.equals(structCmpFlags.getFirst())) {
			
			// setHeight(null) removes any explicit height, including one restored from user
			// settings.
			setHeight(null); // use default
		} else {
			if ( IFComponent.isValueSet(userCfgHeight) && userCfgHeight > MIN_HEIGHT ) {
				setHeight(userCfgHeight, Unit.PIXELS);
			} // do not set a height. use default
		}
	}

	
	/** return true if the component is an structured data component with autoSizeheigh == true */
	private boolean isStructuredDataComponentInside(Component component) {
		// Only a wrapper with exactly one child is inspected. Otherwise child stays null and the
		// instanceof checks below yield false.
		Component child = null;
		if ( component.getChildren().count() == 1L ) {
			child =  component.getChildren().findFirst().orElse(null);
		};
		return isStructuredDataComponent(child);
	}

	/**
	 * True only for the three structured data component types, and only when their data component
	 * implements IAutoSizableHeight and reports auto sizing switched on.
	 */
	private boolean isStructuredDataComponent(Component component) {
		return 	
				(component instanceof StructuredDataComponentStaticData sdcsd &&  
					sdcsd.getDataComponent() instanceof IAutoSizableHeight ash && ash.isAutoSizeHeight()) 
			||
			(component instanceof StructuredDataComponentDataProvider sdcdp &&
					sdcdp.getDataComponent() instanceof IAutoSizableHeight ash2 && ash2.isAutoSizeHeight()) 
			||
			(component instanceof StandAloneStructuredDataComponent sasdc &&
					sasdc.getDataComponent() instanceof IAutoSizableHeight ash3 && ash3.isAutoSizeHeight());    
	}

	
	@ClientCallable
	private synchronized void sizeChanged(int width, int height) {
		
		// An unchanged height is ignored, which avoids rewriting the setting and recomputing the
		// layout.
		if (userCfgHeight == height) {
			return;
		}

		// Heights below 110 are clamped in memory only and not persisted. Since the clamped value
		// 110 is not above MIN_HEIGHT, updateHeight does not reapply it afterwards.
		if (height < MIN_HEIGHT) {
			userCfgHeight = MIN_HEIGHT;
			setHeight(MIN_HEIGHT, Unit.PIXELS); // set minimum height
		} else {
			userCfgHeight = height;
			userSettingsAccessor.setValue(cfgHeightId, height);
		}
			
		// Lets auto-sizing content override the new height by clearing it again.
		updateHeight(null);
	}

		// ------------------------------------------------------------------------------------------------

	private void searchBtnClick( ClickEvent<Button> event) {
		
		// Thread locals are set up for the listener and released when the try block closes. Any
		// exception is passed to the error handler instead of propagating into the Vaadin event
		// loop.
		try ( AutoCloseable context = paladinoUI.configueThreadLocals() ) 
		{	
			Button  button = event.getSource();
			
			if ( button != null ) {
				
				PaladinoComponentUtils.toggleButton( button ); // show/hide TextField by toggle button
				// The presence of the "toggled" class after toggling decides whether the field is
				// shown or hidden.
				boolean isToggled = PaladinoComponentUtils.hasStyleName( button, "toggled" );
				String groupId = button.getId().orElse("");
				TextField textField = parent.searchFieldsByGroupId.get( groupId );
				
				if ( textField != null ) {
					textField.setVisible(isToggled);		
					if ( isToggled ) {
						// apply old value in case user toggles many times.
						parent.firePropertySearchItemChanged( textField.getId().orElse(""), textField.getValue());
						textField.focus();
					} else {
						// Clearing a non-empty field also triggers the field's value-change
						// listener. The explicit call that follows fires the empty filter even
						// when the field was already empty.
						textField.setValue( ""); // reset search
						parent.firePropertySearchItemChanged( textField.getId().orElse(""), "");
					}
				}
			}
		}		
		catch (Exception e) { 
			PaladinoErrorHandler.handleUncaughtException(e);
		}
	}

	static public boolean isHeaderGroupActionAllowed( IPropertiesGroupAction groupAction ) {

		// The allow list is rebuilt on every call; membership is checked against the action's
		// object id.
		LinkedHashSet<String> allowedIds = new LinkedHashSet<String>();
		allowedIds.add( EditAssetOrderPropertyId.ID_SUPPLIER_SEARCH.name() );
		allowedIds.add( EditElementPropertyId.BUTTON_DELETE_ARTICLE_ASSIGNMENTS.name() );
		allowedIds.add( "saveCfgButton" );
		allowedIds.add( "deleteCfgButton" );
		allowedIds.add( "ID_SHOW_SCRIPT_PARAMETER_BUTTON" );
		
		return groupAction != null && groupAction.isVisible() && allowedIds.contains( groupAction.getObjectId() );
	}
	
}
