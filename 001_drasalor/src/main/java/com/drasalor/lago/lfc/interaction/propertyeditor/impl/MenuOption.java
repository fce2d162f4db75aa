/*
 * Represents one context menu entry of standard, radio, check box or separator type. Static
 * factories choose between two private constructors. One takes an IConfigurableUiItem and uses its
 * id. The other takes a plain string id and leaves the UI item null. Selection, enablement,
 * visibility and text live in typed property objects owned by this instance, so reads and writes
 * go through those properties rather than plain fields. Equality and hashing combine the
 * superclass result with the id and the option type.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.impl;

import com.drasalor.lago.lfc.interaction.propertyeditor.IMenuOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.CommonProperty;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.IFObject;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.prperties.BooleanProperty;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.prperties.StringProperty;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;

/**
 * Implementation of the IMenuOption interface.
 */
public class MenuOption extends IFObject implements IMenuOption
{

    /**
     * Standard option with an empty group id; the id comes from uiConfigId.getId(), so uiConfigId
     * must not be null.
     */
    public static IMenuOption createMenuOption(String text, IConfigurableUiItem uiConfigId)
    {
        return new MenuOption(text, uiConfigId, "", MenuOptionType.STANDARD);
    }

    public static IMenuOption createMenuOption(String text, IConfigurableUiItem uiConfigId, String groupId)
    {
        return new MenuOption(text, uiConfigId, groupId, MenuOptionType.STANDARD);
    }

    /**
     * Radio option; groupId is kept as given and returned unchanged by getGroupId.
     */
    public static IMenuOption createRadioGroupOption(final String text, final IConfigurableUiItem uiConfigId,
            final String groupId)
    {
        return new MenuOption(text, uiConfigId, groupId, MenuOptionType.RADIO);
    }

    public static IMenuOption createCheckBoxOption(String text, IConfigurableUiItem uiConfigId, String groupId)
    {
        return new MenuOption(text, uiConfigId, groupId, MenuOptionType.CHECK);
    }

    /**
     * String-id variant: the option keeps no IConfigurableUiItem, so getUiConfigId returns null
     * for it.
     */
    public static IMenuOption createMenuOption(String text, String id)
    {
        return new MenuOption(text, id, "", MenuOptionType.STANDARD);
    }

    public static IMenuOption createMenuOption(String text, String id, String groupId)
    {
        return new MenuOption(text, id, groupId, MenuOptionType.STANDARD);
    }

    public static IMenuOption createRadioGroupOption(final String text, final String id, final String groupId)
    {
        return new MenuOption(text, id, groupId, MenuOptionType.RADIO);
    }

    public static IMenuOption createCheckBoxOption(String text, String id, String groupId)
    {
        return new MenuOption(text, id, groupId, MenuOptionType.CHECK);
    }

    /**
     * Separator with empty text, id and group, built through the string-id constructor.
     */
    public static IMenuOption createSeparator()
    {
        return new MenuOption("", "", "", MenuOptionType.SEPARATOR);
    }

    /**
     * Each property is created with its CommonProperty key and this option as owner; reads and
     * writes of the state go through these objects.
     */
    private final BooleanProperty selected = new BooleanProperty(CommonProperty.SELECTED.value, this);
    private final BooleanProperty enabled = new BooleanProperty(CommonProperty.ENABLED.value, this);
    private final BooleanProperty hidden = new BooleanProperty(CommonProperty.HIDABLE.value, this);
    private final StringProperty text = new StringProperty(CommonProperty.TEXT.value, this);
    private final String groupId;
    private final MenuOptionType type;
    // identifies the context menu option
    private final IConfigurableUiItem uiConfigId;

    /**
     * Calls uiConfigId.getId() before the field assignment, so passing null fails with a
     * NullPointerException.
     */
    private MenuOption(final String text, IConfigurableUiItem uiConfigId, final String groupId,
            final MenuOptionType type)
    {
        super(uiConfigId.getId());
        this.uiConfigId = uiConfigId;
        this.groupId = groupId;
        this.type = type;

        // Registers selected, enabled and text with the superclass, each with the flag false.
        addProperty(selected, false);
        addProperty(enabled, false);
        addProperty(this.text, false);

        // Every new option starts unselected, enabled and not hidden, with the given text.
        selected.setValue(Boolean.FALSE);
        enabled.setValue(Boolean.TRUE);
        hidden.setValue(Boolean.FALSE);
        this.text.setValue(text);
    }

    /**
     * Same initial state as the other constructor, but the superclass receives the raw id string.
     */
    private MenuOption(final String text, String id, final String groupId,
            final MenuOptionType type)
    {
        super(id);
        this.groupId = groupId;
        this.type = type;

        addProperty(selected, false);
        addProperty(enabled, false);
        addProperty(this.text, false);

        selected.setValue(Boolean.FALSE);
        enabled.setValue(Boolean.TRUE);
        hidden.setValue(Boolean.FALSE);
        this.text.setValue(text);
        // Assigned last because the final field must be set exactly once in this constructor.
        uiConfigId = null;
    }


    @Override
    public IConfigurableUiItem getUiConfigId()
    {
        return uiConfigId;
    }

    @Override
    public MenuOptionType getType()
    {
        return type;
    }

    @Override
    public String getGroupId()
    {
        return groupId;
    }

    @Override
    public boolean isSelected()
    {
        // Unboxes the property's Boolean; the constructor seeds it with FALSE, so a fresh option
        // reports false.
        return selected.getValue();
    }

    @Override
    public boolean isEnabled()
    {
        return enabled.getValue();
    }

    @Override
    public void setSelected(boolean value)
    {
        selected.setValue(Boolean.valueOf(value));
    }

    @Override
    public void setEnabled(boolean value)
    {
        enabled.setValue(Boolean.valueOf(value));
    }

    @Override
    public boolean isHidden()
    {
        return hidden.getValue();
    }

    @Override
    public void setHidden(boolean value)
    {
        hidden.setValue(Boolean.valueOf(value));
    }

    @Override
    public String getText()
    {
        return text.getValue();
    }

    /**
     * Starts from the superclass hash and folds in id and type with prime 31, treating null as 0,
     * so options equal under equals produce equal hashes.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        result = prime * result + ((type == null) ? 0 : type.hashCode());

        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        // The superclass comparison must pass first; only then are id and type compared.
        if (!super.equals(obj))
        {
            return false;
        }
        if (!(obj instanceof MenuOption))
        {
            return false;
        }
        final MenuOption other = (MenuOption) obj;
        if (id == null)
        {
            if (other.id != null)
            {
                return false;
            }
        } else if (!id.equals(other.id))
        {
            return false;
        }
        // Enum constants are singletons, so an identity comparison decides type equality.
        if (type != other.type)
        {
            return false;
        }
        return true;
    }

    @Override
    public String toString()
    {
        // Returns the display text, so a menu option prints as its label.
        return getText();
    }

    @Override
    public String getDebugInfo()
    {
        // Produces a string such as
        // MenuOption[id:open,text:Open,type:STANDARD,selected:false,enabled:true,visible:...],
        // where visible comes from the inherited isVisible.
        return getClass().getSimpleName() + "[id:" + id + ",text:" + getText() + ",type:" + type + ",selected:"
                + isSelected() + ",enabled:" + isEnabled() + ",visible:" + isVisible() + "]";
    }

    @Override
    public String getId()
    {
        return id;
    }
}
