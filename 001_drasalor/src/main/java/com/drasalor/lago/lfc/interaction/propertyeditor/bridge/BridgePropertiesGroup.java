/*
 * Property-editor group with a localized title, optional icon, background color and optional
 * filter, whose opened, hidden and searchable flags are BooleanProperty objects bound to the
 * group. Actions, action sets, property data and nested groups are all attached as children
 * through addChild, and removeAction looks a child up by id before removing it. Static factories
 * build the standard groups with fixed ids and, for most of them, titles read from ResourceMgr for
 * a locale.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.bridge;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.IFrameworkObject;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.prperties.BooleanProperty;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.MediaDialogResId;

import java.util.Locale;

public class BridgePropertiesGroup extends PropertiesGroup
{
	public static final String ID_GROUP_WORKFLOW           = "ID_GROUP_WORKFLOW";
	public static final String ID_PREVIEW_FIELDS_GROUP     = "ID_PREVIEW_FIELDS_GROUP";
	public static final String ID_COPY_OPTIONS_GROUP       = "ID_COPY_OPTIONS_GROUP";
	public static final String ID_GENERAL_FIELDS_GROUP     = "ID_GENERAL_FIELDS_GROUP";
	public static final String ID_USERFIELDS_FIELDS_GROUP  = "ID_USERFIELDS_FIELDS_GROUP";
	private final String       localizedName;
	private final BooleanProperty       opened;
	private final String       iconId;
	/**
	 * Starts at Integer.MIN_VALUE and keeps that value until setBackGroundColor is called.
	 */
	private int                backGroundColor             = Integer.MIN_VALUE;
	private final BooleanProperty       hidden;
	public static final String          PROP_HIDDEN         = "bridgePropertyGroupHidden";
	private final BooleanProperty       searchable;
	/**
	 * Both the filter prompt and the filter stay null until their setters are called.
	 */
	private String                      localizedFilterPrompt;
	public static final String          PROP_SEARCHABLE = "bridgePropertyGroupSearchable";
	private BridgePropertiesGroupFilter filter;
	
	public BridgePropertiesGroup(
		String id,
		String localizedName)
	{
		// Delegates with a null icon id, which the main constructor turns into an empty string.
		this(id, localizedName, null);
	}

	public BridgePropertiesGroup(
		String id,
		String localizedName,
		String iconId)
	{
		super(id);

		// Null name and icon id are stored as empty strings, so their getters never return null.
		this.localizedName = localizedName != null ? localizedName : "";
		this.opened = new BooleanProperty("opened", this);
		// Groups start opened; the opened flag is registered through addProperty with true,
		// whereas hidden below is registered with false.
		this.opened.setValue(true);
		this.addProperty(this.opened, true);
		this.iconId = iconId != null ? iconId : "";
		this.hidden = new BooleanProperty(PROP_HIDDEN, this);
		this.hidden.setValue(false);
		// Unlike opened and hidden, the searchable flag is not passed to addProperty; it starts
		// false.
		this.searchable = new BooleanProperty(PROP_SEARCHABLE, this);
		this.searchable.setValue(false);
		this.addProperty(this.hidden, false);
	}

	public String getLocalizedName()
	{
		return this.localizedName;
	}

	public boolean isOpened()
	{
		return this.opened.getValue();
	}

	public void setOpened(boolean opened)
	{
		this.opened.setValue(opened);
	}

	public boolean isSearchable()
	{
		return searchable.getValue();
	}
	
	public void setSearchable(boolean searchable)
	{
		this.searchable.setValue(searchable);
	}
	
	public BridgePropertiesGroupFilter getFilter()
	{
		return filter;
	}
	
	public void setFilter(BridgePropertiesGroupFilter filter)
	{
		// No null check, so passing null clears any filter set before.
		this.filter = filter;
	}
	
	public String getLocalizedFilterPrompt()
	{
		return localizedFilterPrompt;
	}
	
	public void setLocalizedFilterPrompt(String localizedFilterPrompt)
	{
		this.localizedFilterPrompt = localizedFilterPrompt;
	}

	@Override
	public void addActionSet(PropertiesGroupActionSet actionSet)
	{
		addChild(actionSet);
	}

	@Override
	public void addAction(IPropertiesGroupAction action)
	{
		addChild(action);
	}

	@Override
	public void removeAction(String actionId)
	{
		// When no child has this id, the null check turns the call into a no-op instead of
		// removing anything.
		IFrameworkObject action = getChild(actionId);
		if (action != null)
		{
			removeChild(action);
		}
	}

	@Override
	public void addPropertyData(IPropertyData<?> data)
	{
		addChild(data);
	}

	@Override
	public void addGroup(PropertiesGroup group)
	{
		this.addChild(group);
	}

	public int getBackGroundColor()
	{
		return backGroundColor;
	}

	public void setBackGroundColor(int backGroundColor)
	{
		this.backGroundColor = backGroundColor;
	}

	public String getIconId()
	{
		return iconId;
	}

	public void setHidden(boolean hidden)
	{
		this.hidden.setValue(hidden);
	}

	public boolean isHidden()
	{
		return hidden.getValue();
	}

	@Override
	public String toString()
	{
		// The visible value comes from the inherited isVisible, not from the hidden flag, and
		// opened is printed through the BooleanProperty's own toString.
		return "BridgePropertiesGroup [id=" + id + ", localizedName=" + localizedName + ", opened=" + opened + ", visible=" + isVisible() + "]";
	}
	
	// some factories for groups:
	
	public static PropertiesGroup copyOptionsPropertiesGroup(Locale locale)
	{
		// Each locale-based factory gets a ResourceMgr for the locale and uses one resource text
		// as the title; none of the factories sets an icon.
		ResourceMgr resourceMgr = ResourceMgr.getInstance(locale);
		return new BridgePropertiesGroup(ID_COPY_OPTIONS_GROUP, resourceMgr.getText(CommonStringsResId.CommonStrings_copySettings));
	}
	
	public static PropertiesGroup previewPropertiesGroup(String objectTypeName)
	{
		// The preview group uses the object type name as its title directly, without a resource
		// lookup; a null name gives an empty title.
		return new BridgePropertiesGroup(ID_PREVIEW_FIELDS_GROUP, objectTypeName);
	}
	
	public static PropertiesGroup workflowPropertiesGroup(Locale locale)
	{
		ResourceMgr resourceMgr = ResourceMgr.getInstance(locale);
		return new BridgePropertiesGroup(ID_GROUP_WORKFLOW, resourceMgr.getText(MediaDialogResId.MediaPanel_WorkflowlTabTitle));
	}
	
	public static PropertiesGroup userfieldsPropertiesGroup(Locale locale)
	{
		ResourceMgr resourceMgr = ResourceMgr.getInstance(locale);
		return new BridgePropertiesGroup(ID_USERFIELDS_FIELDS_GROUP, resourceMgr.getText(CommonStringsResId.CommonStrings_userfields));
	}
	
	public static PropertiesGroup generalPropertiesGroup(Locale locale)
	{
		ResourceMgr resourceMgr = ResourceMgr.getInstance(locale);
		return new BridgePropertiesGroup(ID_GENERAL_FIELDS_GROUP, resourceMgr.getText(CommonStringsResId.CommonStrings_general));
	}
}
