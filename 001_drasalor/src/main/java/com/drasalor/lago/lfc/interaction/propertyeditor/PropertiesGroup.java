/*
 * Node of the property editor's tree that holds property data, nested groups, actions and action
 * sets as children of its IFObject base, and carries layout settings. The size values live in
 * IntegerProperty objects handed to a SizableImpl delegate that serves the width, height and
 * percentage accessors, while the maximum sizes and the layout flags are read and written on their
 * own properties directly. Lookups filter the child list by type each time they run, and
 * getPropertyDataFromChildren searches depth first through nested groups. Equality and hash code
 * depend on id alone.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor;

import com.drasalor.lago.lfc.interaction.propertyeditor.impl.SizableImpl;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.IFObject;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.IFrameworkObject;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.prperties.BooleanProperty;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.prperties.IntegerProperty;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFComponent;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFComponentResizeListener;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

public class PropertiesGroup extends IFObject implements IHidable, IFComponent {

	private final IntegerProperty width;
	private final IntegerProperty height;
    private final IntegerProperty maxWidth;
    private final IntegerProperty maxHeight;
	private final IntegerProperty percentWidth;
	private final IntegerProperty percentHeight;
    
    private final BooleanProperty layoutGroup;
    private final BooleanProperty horizontalVertical;
    private final BooleanProperty useSpacingBetweenItems;

    private final SizableImpl sizeableDelegate;
    private final List<IFComponentResizeListener> resizeListeners = new ArrayList<IFComponentResizeListener>();
    
    private IConfigurableUiItem uiConfigId;

	public PropertiesGroup(String id) {
	    super(id);
        // Fixed sizes and maxima start at -1 and percentages at 100; the four size properties are
        // passed to SizableImpl, so the size getters and setters go through that delegate.
        width = newIntegerProperty(Properties.width.name(), -1); 
        height = newIntegerProperty( Properties.height.name(), -1);
        maxWidth = newIntegerProperty(Properties.maxWidth.name(), -1);
        maxHeight = newIntegerProperty( Properties.maxHeight.name(), -1);
        percentWidth = newIntegerProperty(Properties.percentWidth.name(), 100);
        percentHeight = newIntegerProperty(Properties.percentHeight.name(), 100);
        sizeableDelegate = new SizableImpl(width,height,percentWidth,percentHeight);
        
        // The three layout flags start false, so a plain group is not a layout group until
        // setLayoutGroup(true) is called or createLayoutGroup is used.
        layoutGroup = new BooleanProperty(Properties.layoutGroup.name(),this);
        layoutGroup.setValue(false);
        horizontalVertical = new BooleanProperty(Properties.horizontalVertical.name(),this);
        horizontalVertical.setValue(false);
        useSpacingBetweenItems = new BooleanProperty(Properties.usesSpacingBetweenItems.name(),this);
        useSpacingBetweenItems.setValue(false);
	}
	
	/**
	 * Same as the constructor followed by setLayoutGroup(true).
	 */
	public static PropertiesGroup createLayoutGroup(String id) {
	    PropertiesGroup retval = new PropertiesGroup(id);
	    retval.setLayoutGroup(true);
	    return retval;
	}
	
    /**
     * Builds a layout group and then sets its horizontalVertical flag to the given value.
     */
    public static PropertiesGroup createLayoutGroup(String id, boolean horizontalVertical) {
        PropertiesGroup retval = PropertiesGroup.createLayoutGroup(id);
        retval.setHorizontalVertical(horizontalVertical);
        return retval;
    }

	public void addActionSet(PropertiesGroupActionSet actionSet) {
		addChild(actionSet);
	}

    public void addAction(IPropertiesGroupAction action) {
        addChild(action);
    }
    
    /**
     * Looks the child up by id and does nothing when no child with that id exists.
     */
    public void removeAction(String actionId) {
        IFrameworkObject action = getChild(actionId);
        if (action != null) {
            removeChild(action);
        }
    }
    
    public void addPropertyData(IPropertyData<?> data) {
        addChild(data);
    }
    
    public void addGroup(PropertiesGroup group) {
        addChild(group);
    }
    
    /**
     * Returns only direct children that are PropertiesGroup instances; groups nested deeper are
     * not included.
     */
    public List<PropertiesGroup> getGroups() {
        return getChildrenOfType(PropertiesGroup.class);
    }
    
    /**
     * Searches direct child groups only, returning the first whose id equals the argument, or
     * null.
     */
    public PropertiesGroup getGroupById(String id) {
        return getGroups().stream().filter(group -> group.getId().equals(id)).findFirst().orElse(null);
    }
    
    public List<IPropertyData> getProperties() {
        return getChildrenOfType(IPropertyData.class);
    }
    
    public List<IPropertiesGroupAction> getActions() {
        return getChildrenOfType(IPropertiesGroupAction.class);
    }
    
    /**
     * Matches direct child properties by equals on their IPropertyId; nested groups are not
     * searched.
     */
    public Optional<IPropertyData> getProperty(IPropertyId propertyId) {
        return getProperties().stream().filter(propertyData -> propertyData.getId().equals(propertyId)).findFirst();
    }
    
    public IPropertyData<?> getPropertyData(IPropertyId propertyId) {
        Optional<IPropertyData> prop = getProperty(propertyId);
        // Unwraps getProperty into a nullable result, which is null when no direct child matches.
        return (prop == null || prop.isEmpty()) ? null : getProperty(propertyId).get();
    }
    
    /**
     * Wraps the recursive search so callers get an empty Optional when no group in the subtree
     * holds the id.
     */
    public Optional<IPropertyData<Object>> getPropertyDataFromChildren(IPropertyId propertyId) {
        return Optional.ofNullable(getPropertyDataFromChildren(propertyId, null));
    }
    /**
     * Depth-first search: checks curGrp's own properties first, then recurses into each child
     * group in order and returns the first hit, where a null curGrp means start at this group. For
     * example, if this holds groups A then B, and both a subgroup of A and B itself hold the id,
     * the property in A's subgroup is returned.
     */
    private IPropertyData<Object> getPropertyDataFromChildren(IPropertyId propertyId, PropertiesGroup curGrp){
        if( curGrp == null) {
            curGrp = this;
        }
        Optional<IPropertyData> propOpt = curGrp.getProperty(propertyId);
        if(propOpt.isPresent()) {
            return propOpt.get();
        }else {
            for (PropertiesGroup grp : curGrp.getGroups()) {
                IPropertyData prop = getPropertyDataFromChildren(propertyId, grp);
                if(prop != null) {
                    //found property
                    return prop;
                }
                //continue looking for matches if no match has been found
            }
        }
        return null;
    }
	
	public int indexOf(IPropertyId propertyId) {
	    // peek counts elements as they pass and anyMatch stops at the first match, so the counter
	    // ends one past the match position. With ids [a, b, c] and b sought, peek runs twice,
	    // giving 2 - 1 = 1; with no match the result is -1.
	    AtomicInteger indexOf = new AtomicInteger();
	    return getProperties().stream().peek(v -> indexOf.incrementAndGet()).anyMatch(propertyData -> 
	                propertyData.getId().equals(propertyId)) ? indexOf.get() - 1 : -1;
	}
	
    public List<PropertiesGroupActionSet> getActionSets() {
        return getChildrenOfType(PropertiesGroupActionSet.class);
    }

    /**
     * Note: Will only return actions that are direct children of this group
     * or of its direct child action sets
     * 
     * @param id
     * @return
     */
    public IPropertiesGroupAction getActionByID(String id) {
        // Walks children in order and returns the first id match, whether the action is a direct
        // child or sits inside an action set met earlier.
        for (IFrameworkObject item : getChildren()) {
            if (item instanceof IPEAction) {
                IPropertiesGroupAction action = ((IPropertiesGroupAction)item);
                if (action.getObjectId().equals(id)) {
                    return action;
                }
            } else if (item instanceof PropertiesGroupActionSet) {
                PropertiesGroupActionSet actionSet = (PropertiesGroupActionSet)item;
                for (IPropertiesGroupAction action : actionSet.getActions()) {
                    if (action.getObjectId().equals(id)) {
                        return action;
                    }
                }
            } 
        }
        return null;
    }

    /**
     * Only direct action-set children are checked; returns null when none has the id.
     */
    public PropertiesGroupActionSet getActionSetByID(String id) {
        for (IFrameworkObject item : getChildren()) {
            if (item instanceof PropertiesGroupActionSet) {
                PropertiesGroupActionSet actionSet = (PropertiesGroupActionSet)item;
                if (actionSet.getObjectId().equals(id)) {
                    return actionSet;
                }
            } 
        }
        return null;
    }	
    
	/**
	 * Hash and equality rest on id alone, so two groups with the same id are equal whatever their
	 * children or layout; a null id hashes to 31 * 1 + 0 = 31.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Uses instanceof, so a subclass instance with the same id compares equal to a
		// PropertiesGroup.
		if (!(obj instanceof PropertiesGroup))
			return false;
		PropertiesGroup other = (PropertiesGroup) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}

    public String toString() {
        return this.getClass().getSimpleName() + ", id=" + id + ", visible=" + isVisible();
    }

    @Override
    public int getWidth() {
        return sizeableDelegate.getWidth();
    }

    @Override
    public int getHeight() {
        return sizeableDelegate.getHeight();
    }

    @Override
    public int getPercentWidth() {
        return sizeableDelegate.getPercentWidth();
    }

    @Override
    public int getPercentHeight() {
        return sizeableDelegate.getPercentHeight();
    }
    
    @Override
    public void setWidth(int width) {
        sizeableDelegate.setWidth(width);
    }

    @Override
    public void setHeight(int height) {
        sizeableDelegate.setHeight(height);
    }

    public void setPercentWidth(int percentWidth) {
        sizeableDelegate.setPercentWidth(percentWidth);
    }
    
    public void setPercentHeight(int percentHeight) {
        sizeableDelegate.setPercentHeight(percentHeight);
    }

    public void setHeightUndefined() {
        sizeableDelegate.setHeightUndefined();
    }
    
    public void setWidthUndefined() {
        sizeableDelegate.setWidthUndefined();
    }

   /**
    * Reads the maxWidth property directly rather than through the size delegate.
    */
   public int getMaxWidth() {
      return maxWidth.getValue().intValue();
   }

   public void setMaxWidth(int value) {
      maxWidth.setValue(value);

   }

   public int getMaxHeight() {
      return maxHeight.getValue().intValue();
   }

   public void setMaxHeight(int value) {
      maxHeight.setValue(value);
   }
   
   public void setLayoutGroup(boolean layoutGroup) {
       this.layoutGroup.setValue(layoutGroup);
   }
   
   public boolean isLayoutGroup() {
       return layoutGroup.getValue().booleanValue();
   }
   
   public void setHorizontalVertical(boolean horizontalVertical) {
       this.horizontalVertical.setValue(horizontalVertical);
   }
   
   public boolean isHorizontalVertical() {
       return this.horizontalVertical.getValue().booleanValue();
   }
   
   public void setColumns(int columns) {
       
   }
   
   public int getColumns() {
       return 0;
   }
   
   public void setUseSpacingBetweenItems(boolean useSpacingBetweenItems) {
       this.useSpacingBetweenItems.setValue(useSpacingBetweenItems);
   }
   
   public boolean isUseSpacingBetweenItems() {
       return this.useSpacingBetweenItems.getValue();
   }

   /**
    * Listeners are appended without a duplicate check, and getResizeListener returns the live list
    * itself, so changes made to that list affect this group.
    */
   @Override
   public void addResizeListener(IFComponentResizeListener listener) {
     this.resizeListeners.add(listener);
   }

   @Override
   public List<IFComponentResizeListener> getResizeListener() {
     return resizeListeners;
   }

   /**
    * Label sizes do not apply to groups: the getters report -1 and the setters ignore their
    * argument.
    */
   @Override
   public int getLabelWidth() {
      return -1;
   }

   @Override
   public int getLabelPercentWidth() {
      return -1;
   }

   @Override
   public void setLabelWidth(int width) {
      // NOP
   }

   @Override
   public void setLabelPercentWidth(int percentWidth) {
      // NOP
   }

   /**
    * Returns the id field inherited from IFObject, the same value used by equals and hashCode.
    */
   public String getId() {
      return id;
   }

    /**
     * Holds the UI-config item with no checks; it is null until set.
     */
    public IConfigurableUiItem getUiConfigId() {
        return uiConfigId;
    }

    public void setUiConfigId(IConfigurableUiItem uiConfigId) {
        this.uiConfigId = uiConfigId;
    }
}
