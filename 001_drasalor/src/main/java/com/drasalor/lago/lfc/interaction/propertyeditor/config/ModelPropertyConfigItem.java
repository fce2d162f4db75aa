/*
 * Describes one node in a tree of configurable UI items, made of a type, id, block text id, parent
 * link and optional default caption. Fields are set only in the constructors and have no setters.
 * name() and toString() both return the id. equals and hashCode cover all five fields, so items
 * with the same id but different parents or captions are distinct.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.config;

import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * Used in the modeler for FrameworkObjects.
 * 
 * 
 */
public class ModelPropertyConfigItem implements IConfigurableUiItem {
    /** The type. */
    private ConfigurableUiItemType type;
    /** The parent. */
    private IConfigurableUiItem parent;
    /** The blockTextID. */
    private BlockTextId blockTextId;
    /** The id. */
    private String id;
    /** The defaultCaption. */
    private String defaultCaption;

    /**
     * Creates a new ModelPropertyConfigItem.
     *
     * @param type the type of this item
     * @param id   the id of this item
     * @param parent the parent
     * @param blockTextId the blockTextId
     */
    public ModelPropertyConfigItem(ConfigurableUiItemType type, String id, BlockTextId blockTextId, IConfigurableUiItem parent) {
        // No argument is null-checked; a null type is stored but makes mayHaveChildren throw
        // NullPointerException.
        this.type = type;
        this.id = id;
        this.blockTextId = blockTextId;
        this.parent = parent;
    }

    /**
     * Creates a new ModelPropertyConfigItem.
     *
     * @param type the type of this item
     * @param id   the id of this item
     * @param blockTextId the blockTextId
     * @param parent the parent
     * @param defaultCaption the defaultCaption
     */
    public ModelPropertyConfigItem(ConfigurableUiItemType type, String id, BlockTextId blockTextId, IConfigurableUiItem parent, String defaultCaption) {
        // The four-argument constructor leaves defaultCaption null, and the null takes part in
        // equals and hashCode.
        this(type, id, blockTextId, parent);
        this.defaultCaption = defaultCaption;
    }

    @Override
    public boolean mayHaveChildren() {
        // Whether children are allowed depends only on the item's type, not on this instance.
        return type.mayHaveChildren();
    }

    @Override
    public ConfigurableUiItemType getType() {
        return type;
    }

    @Override
    public IConfigurableUiItem getParent() {
        return parent;
    }

    @Override
    public BlockTextId getBlockTextId() {
        return blockTextId;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String name() {
        // name() mirrors getId(), so the id is the only identifier this item exposes.
        return id;
    }
    
    @Override
    public String getDefaultCaption() {
        return defaultCaption;
    }

    @Override
    public String toString() {
        return id;
    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier hash where each null field adds 0; with all five fields null the
        // result is 31^5 = 28629151.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((blockTextId == null) ? 0 : blockTextId.hashCode());
        result = prime * result + ((defaultCaption == null) ? 0 : defaultCaption.hashCode());
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        result = prime * result + ((parent == null) ? 0 : parent.hashCode());
        result = prime * result + ((type == null) ? 0 : type.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // The exact class must match, so an instance of a subclass is never equal to a plain
        // ModelPropertyConfigItem.
        if (getClass() != obj.getClass()) {
            return false;
        }
        ModelPropertyConfigItem other = (ModelPropertyConfigItem) obj;
        if (blockTextId == null) {
            if (other.blockTextId != null) {
                return false;
            }
        } else if (!blockTextId.equals(other.blockTextId)) {
            return false;
        }
        if (defaultCaption == null) {
            if (other.defaultCaption != null) {
                return false;
            }
        } else if (!defaultCaption.equals(other.defaultCaption)) {
            return false;
        }
        if (id == null) {
            if (other.id != null) {
                return false;
            }
        } else if (!id.equals(other.id)) {
            return false;
        }
        if (parent == null) {
            if (other.parent != null) {
                return false;
            }
        } else if (!IConfigurableUiItem.equals(parent, other.parent)) {
            return false;
        }
        // Types are compared by identity with !=, not with equals.
        if (type != other.type) {
            return false;
        }
        return true;
    }

}
