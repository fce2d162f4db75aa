/*
 * Holds a tree node identified by a non-null id, with an ordered child list, a map of named
 * properties each flagged as configuration or not, and an encoded list of styles. Children go in
 * through addChildImpl and out through removeChild. Both keep each child's parent id in step and
 * then tell the child-list listeners. Property change events go straight to listeners while their
 * ListenerSupport is active; otherwise each distinct event is queued in
 * delayedPropertyChangeEvents. Equality and hash code depend only on the concrete class and the
 * id.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.internal;

import com.drasalor.lago.lfc.interaction.impl.util.ListenerSupport;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.prperties.IntegerProperty;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.prperties.StringListProperty;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.prperties.StringProperty;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFComponent;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFStyles;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FrameworkObject implements IFrameworkObject {
    
    protected final String id;
    
    private String parentId = null;
    
    protected final ListenerSupport<PropertyChangeListener> propertyChangeListeners;
    /**
     * Filled by fireFrameworkPropertyChangeEvent while the listener support is inactive;
     * duplicates are detected with contains, so this relies on the event's equals.
     */
    protected List<FrameworkPropertyChangeEvent> delayedPropertyChangeEvents = new ArrayList<FrameworkPropertyChangeEvent>();
    
    private final ListenerSupport<IChildListChangeListener> childListChangeListeners;
    /**
     * Kept in insertion order; getChildren and the child loops work on copies, so callers cannot
     * change this list directly.
     */
    private final List<IFrameworkObject> children;
    
	/**
	 * The styles field initializer has already run by now, so styles can be given an empty list
	 * and registered as a non-configuration property here; a null id then ends construction with
	 * IllegalArgumentException.
	 */
	protected FrameworkObject(String id) {
		this.id = id;
		this.propertyChangeListeners = new ListenerSupport<PropertyChangeListener>();
		this.childListChangeListeners = new ListenerSupport<IChildListChangeListener>();
		this.children = new ArrayList<IFrameworkObject>();
		this.properties = new HashMap<IFrameworkObjectProperty<?>, Boolean>();
		this.styles.setValue(new ArrayList<String>());
		this.addProperty(this.styles, false);
		if (id == null) {
			throw new IllegalArgumentException(
					"The parameter id may not be NULL");
		}
	}
	
	@Override
	public void addFrameworkPropertyChangeListener(PropertyChangeListener listener) {
		this.propertyChangeListeners.addListener(listener);
	}

	@Override
	public void removeFrameworkPropertyChangeListener(PropertyChangeListener listener) {
		this.propertyChangeListeners.removeListener(listener);
	}
	
	@Override
	public void addChildListChangeListener(IChildListChangeListener listener) {
		this.childListChangeListeners.addListener(listener);

	}

	@Override
	public void removeChildListChangeListener(IChildListChangeListener listener) {
		this.childListChangeListeners.removeListener(listener);
	}
    
    /**
     * Calls each listener synchronously when the support is active; when it is inactive, the event
     * is queued only if some listener is registered and an equal event is not already waiting,
     * otherwise it is dropped.
     */
    protected void fireFrameworkPropertyChangeEvent(FrameworkPropertyChangeEvent event) {
        if(this.propertyChangeListeners.isActive()) {
            for (PropertyChangeListener listener : this.propertyChangeListeners) {
                listener.propertyChange(event);
            }
            
        }else if(!this.propertyChangeListeners.isEmpty() &&!delayedPropertyChangeEvents.contains(event)) {//add delayed event
            delayedPropertyChangeEvents.add(event);
        }
    }

	public String getObjectId() { return id; }

	/**
	 * all direct children
	 */
	public List<IFrameworkObject> getChildren() { return new ArrayList<IFrameworkObject>(this.children); }

	public void addChild(IFrameworkObject child) {
		this.addChild(child, null);
	}

	/**
	 * Inserts the child directly after the existing child whose id equals relativeToId; a null
	 * relativeToId appends, and an id not found among the direct children throws
	 * IllegalArgumentException.
	 */
	public void addChild(IFrameworkObject child, String relativeToId) {
		if(relativeToId != null) {
			// find child relative to position of other child (relativeToId) 
			boolean added = false;
			for (int i = 0; i < this.children.size(); i++) {
				IFrameworkObject existingChild = this.children.get(i);
				if (existingChild.getObjectId().equals(relativeToId)) {
					// Example: with children [a, b, c] and relativeTo b, i becomes 2 and the child
					// lands between b and c; relativeTo c gives 3, equal to size, which becomes -1
					// so addChildImpl appends.
					i++; 
					if (i == this.children.size()) // relative element is last
													// in list
						i = -1;
					this.addChildImpl(child, i);
					added = true;
					break;
				}
			}
			if(!added)
				throw new IllegalArgumentException(id + ": no such child: " + relativeToId);
		} else {
			this.addChildImpl(child, -1);
		}
	}
	
	/**
	 * Accepts an index equal to size, which appends; -1 is rejected here although addChildImpl
	 * treats it as append.
	 */
	public void addChildAt(IFrameworkObject child, int index) {
		if(index < 0 || index > this.children.size())
			throw new IndexOutOfBoundsException();
		this.addChildImpl(child, index);
	}
	
	/**
	 * The parent id is set before inserting, and listeners are told after insertion, so they see
	 * the child already in the list with its parent id set.
	 */
	private void addChildImpl(IFrameworkObject child, int index) {
		child.setParentId(this.id);
		if(index == -1)
			this.children.add(child);
		else
			this.children.add(index, child);
		for (IChildListChangeListener listener: this.childListChangeListeners) { 
			listener.childAdded(this, child);
		}
	}
	
	public int findChild(IFrameworkObject child) {
		return this.children.indexOf(child);
	}

	/**
	 * Removal uses equals, so any object of the same class with the same id removes the stored
	 * child; the parent id is cleared and listeners are notified even when nothing was in the
	 * list.
	 */
	public void removeChild(IFrameworkObject child) {
		this.children.remove(child);
		child.setParentId(null);
		for (IChildListChangeListener listener: this.childListChangeListeners) { 
			listener.childRemoved(this, child);
		}
	}
	
	@Override
	public void removeAllChildren() {
		// Loops over the copy returned by getChildren, since removeChild changes the live list
		// while iterating.
		for(IFrameworkObject child : getChildren())
			removeChild(child);
	}
	
	@Override
	public List<PropertyChangeListener> getPropertyChangeListeners() {
		return propertyChangeListeners.getAllListeners();
	}

	public <T> List<T> getChildrenOfType(Class<T> type) {
		List<T> retval = new ArrayList<T>();
		for (Object item: getChildren()) {
			if (type.isInstance(item)) 
				retval.add((T)item);
		}				
		return retval;
	}
	
	/**
	 * Depth-first: each matching child is listed before its own matching descendants. Only
	 * FrameworkObject children are descended into; other IFrameworkObject implementations
	 * contribute just themselves.
	 */
	public <T> List<T> getAllChildrenOfType(Class<T> type) {
		List<T> retval = new ArrayList<T>();
		for (IFrameworkObject item: children) {
			if (type.isInstance(item)) 
				retval.add((T)item);
			if (item instanceof FrameworkObject) {
				FrameworkObject obj = (FrameworkObject)item;
				retval.addAll(obj.getAllChildrenOfType(type));
			}
		}				
		return retval;
	}
	
	/**
	 * Looks only at direct children and returns the first with that id, or null.
	 */
	protected IFrameworkObject getChild(String childId) {
		for (IFrameworkObject child: this.getChildren()) {
			if (child.getObjectId().equals(childId)) 
				return child;
		}
		return null;
	}

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getParentId() {
        return this.parentId;
    }
	
	public String toString() {
		return this.getClass().getSimpleName() + ", id=" + this.id;
	}

	
	
	/*
	 * Properties
	 */
	private final Map<IFrameworkObjectProperty<?>, Boolean> properties;
	/**
	 * Each entry is a Style encoded with toString and decoded again by Style.fromString.
	 */
	private final StringListProperty styles = new StringListProperty(
			"styles", this);



	/**
	 * Returns a copy of the keys, so changing the set does not register or remove properties.
	 */
	public Set<IFrameworkObjectProperty<?>> getObjectProperties() {
		return new HashSet<IFrameworkObjectProperty<?>>(this.properties.keySet());
	}

	/**
	 * An unknown name yields false, the same as a known non-configuration property.
	 */
	public boolean isConfigurationProperty(String propertyName) {
		for (Map.Entry<IFrameworkObjectProperty<?>, Boolean> entry : this.properties
				.entrySet()) {
			if (entry.getKey().getName().equals(propertyName)) {
				return entry.getValue();
			}
		}
		return false;
	}
	
	public IFrameworkObjectProperty<?> getObjectProperty(String propertyName) {
		for (Map.Entry<IFrameworkObjectProperty<?>, Boolean> entry : this.properties
				.entrySet()) {
			if (entry.getKey().getName().equals(propertyName)) {
				return entry.getKey();
			}
		}
		return null;		
	}

	protected void addProperty(IFrameworkObjectProperty<?> property,
			boolean configurationPart) {
		this.properties.put(property, configurationPart);
	}

	/**
	 * The initial value is set before the property is registered, and it is registered as
	 * non-configuration.
	 */
	protected IntegerProperty newIntegerProperty(String propId, int initialValue) {
		IntegerProperty retval = new IntegerProperty(propId, this);
		retval.setValue(initialValue);
		this.addProperty(retval, false);
		return retval;
	}

	protected StringProperty newStringProperty(String propId, String initialValue) {
		StringProperty retval = new StringProperty(propId, this);
		retval.setValue(initialValue);
		this.addProperty(retval, false);
		return retval;
	}
	
	
	
	@Override
	public int hashCode() {
		// Uses only the id, which keeps it consistent with equals.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((this.id == null) ? 0 : this.id.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing getClass rather than instanceof keeps objects of two different subclasses with
		// the same id unequal.
		if (this.getClass() != obj.getClass())
			return false;
		FrameworkObject other = (FrameworkObject) obj;
		if (this.id == null) {
			if (other.id != null)
				return false;
		} else if (!this.id.equals(other.id))
			return false;
		return true;
	}

	@Override 
	public Set<IFStyles.Style> getStyles() {
		List<String> encodedStyles = this.styles.getValue();
		Set<IFStyles.Style> retval = new HashSet<IFStyles.Style>();
		for (String styleString: encodedStyles) {
			retval.add(IFStyles.Style.fromString(styleString));
		}
		return retval;
	}

	@Override 
	public void setStyle(IFStyles.Style style) {
		List<String> currentStyles = this.styles.getValue();
		// is the same property set ? (e.g. alignment)
		String currentSyleStr = null;
		for (String string : currentStyles) {
			IFStyles.Style currentStyle = IFStyles.Style.fromString(string);
			if (currentStyle.getProperty() == style.getProperty()) {
				currentSyleStr = string;
				break;
			}
		}
		// yes we are possibly overriding...
		if (currentSyleStr != null) {
			currentStyles.remove(currentSyleStr);
		}
		// now set style
		currentStyles.add(style.toString());
		this.styles.setValue(currentStyles);
	}

	/**
	 * Adds width plus label width for IFComponent children and width for IPropertiesGroupAction
	 * children, counting only values IFComponent.isValueSet accepts; grandchildren are not
	 * counted. Example: a component of width 100 with label width 50 beside an action of width 20
	 * gives 170.
	 */
	public int getCalculatedChildrenWidth() {
		int currentWidth = 0;

		List<IFrameworkObject> rowChildren = this.getChildren();
		for (IFrameworkObject child : rowChildren) {
	        if (child instanceof IFComponent) {
	            IFComponent peData = (IFComponent) child;
				if (IFComponent.isValueSet(peData.getWidth())) {
					currentWidth += peData.getWidth();
				}
				if (IFComponent.isValueSet(peData.getLabelWidth())) {
					currentWidth += peData.getLabelWidth();
				}
            }else if(child instanceof IPropertiesGroupAction) {
                IPropertiesGroupAction peAction = (IPropertiesGroupAction) child;
                if(IFComponent.isValueSet(peAction.getWidth())) {
                    currentWidth += peAction.getWidth();
                }
            }
		}

		return currentWidth;
	}	
}
