/*
 * Models one node of a view tree that is passed around as a transfer object. It keeps its own id
 * and its parent's id as keys, display text either literal or as a text id, icons, style names,
 * state flags and parallel column arrays. Children live in a final list owned by the node;
 * addChild and the removeChild overloads look them up by id through hasChild and indexOf. The
 * parent reference, parentId and the children list are set independently, so nothing here keeps
 * them in step. Equality and hashing use only id and parentId.
 */
package com.drasalor.lago.views.tree;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.common.ModuleViewIcon;
import com.drasalor.webservices.common.transfers.ITransferObject;
import com.drasalor.webservices.common.transfers.TransientField;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class TreeNode implements ITransferObject, Comparable<TreeNode> {
	
    private String id;
    private String parentId;
    
    private String displayText;
    /**
     * mayHaveChildren and hasChildren are flags set from outside; hasChildren() also looks at the
     * children list, while isHasChildren() reports only the flag.
     */
    private boolean mayHaveChildren = false;
    private boolean hasChildren = false;
	private String viewId = null;
    
    @TransientField
    private BlockTextId displayTextId;
    @TransientField
    private ModuleViewIcon icon;
    /** Id for icon to be use different icon. */
	private String iconId;
	
	/** Parent node of the current node. */
	private TreeNode parent;
	
	/** Child nodes of this node. */
	protected final List<TreeNode> children;
	
	private boolean isVisible;
	
	private boolean isEditable;
	
	private boolean selected;
	
	private String planningStateIconId;
	
	/**
	 * partlyEditableChilds and partlyVisibleChilds are plain flags set from outside; no code here
	 * computes them from the children.
	 */
	private boolean partlyEditableChilds;
	
	private boolean partlyVisibleChilds;
	
	private boolean physicalAvailable;
	
	@TransientField
	private ModuleViewIcon visibilityStateIconId;
	
	@TransientField
	private ModuleViewIcon editStateIconId;


	/**
	 * Filled by addIcon and keyed by identifier; LinkedHashMap keeps first-insertion order, and
	 * getIcons hands out this live map.
	 */
	@TransientField
	protected final Map<String, ModuleViewIcon> icons;
	
	/**
	 * Kept in insertion order with duplicates allowed; getStyleName joins them into one
	 * space-separated string.
	 */
	protected final List<String> styleNames;
	
	/**
	 * columnImagesId, columnNames and columnValues are parallel arrays: index i of each belongs to
	 * the same column, and getColumnValue and getColumnImage rely on that.
	 */
	protected String[] columnImagesId;
	
	protected String[] columnNames;
	
	protected String[] columnValues;
	
	protected String propertyId;
	
	protected boolean isModifiable;
	
	/** The element is not present. */
	protected static final int NOT_PRESENT = -1;
	
    protected boolean isDisbandable;
    
	public TreeNode(String id, BlockTextId displayText) {
		this(id, null, displayText);
	}
	
	/**
	 * Unlike the String-text constructors, the BlockTextId constructors store a null id or
	 * parentId as given instead of turning it into an empty string.
	 */
	public TreeNode(String id, String parentId, BlockTextId displayTextId) {
		this.id = id;
		this.parentId = parentId;
		this.displayTextId = displayTextId;
		this.children = new ArrayList<>();
		styleNames = new ArrayList<>();
		icons = new LinkedHashMap<>();
	}

	public TreeNode(String id, String parentId, BlockTextId displayTextId,String viewId) {
		this.id = id;
		this.parentId = parentId;
		this.displayTextId = displayTextId;
		this.children = new ArrayList<>();
		styleNames = new ArrayList<>();
		icons = new LinkedHashMap<>();
		this.viewId = viewId;
	}
	
	/**
	 * A null id or parentId becomes an empty string here, so getRealKey and getParentKey do not
	 * return null for a node as built this way.
	 */
	public TreeNode(String id, String parentId, String displayText) {
		this.id = id == null ? "" : id;
		this.parentId = parentId == null ? "" : parentId;
		setDisplayText(displayText);
		this.children = new ArrayList<>();
		styleNames = new ArrayList<>();
		icons = new LinkedHashMap<>();
	}
	
	public TreeNode(String id, String parentId, String displayText,String viewId) {
		this.id = id == null ? "" : id;
		this.parentId = parentId == null ? "" : parentId;
		setDisplayText(displayText);
		this.children = new ArrayList<>();
		styleNames = new ArrayList<>();
		icons = new LinkedHashMap<>();
		this.viewId = viewId;
	}
	
	/**
	 * Runs the three-argument String constructor, then keeps the image ids that getColumnImage
	 * indexes by column position.
	 */
	public TreeNode(String id, String parentId, String displayText, String[] columnImagesId) {
		this(id, parentId, displayText);
		this.columnImagesId = columnImagesId;
	}
	
	/**
	 * The transfer keys are the node id and parent id, the same pair that equals and hashCode use.
	 */
	@Override
	public String getRealKey() {
		return id;
	}

	@Override
	public String getParentKey() {
		return parentId;
	}
	

	/**
	 * Null is rejected with NullPointerException from Objects.requireNonNull; the same holds for
	 * setTreeNodeColumnNames, while setTreeNodeColumnValues accepts null.
	 */
	public void setPropertyId(String propertyId) {
		Objects.requireNonNull(propertyId);
		this.propertyId = propertyId;
	}

	public String getPropertyId() {
		return propertyId;
	}

	public void setTreeNodeColumnNames(String[] columnNames) {
		Objects.requireNonNull(columnNames);
		this.columnNames = columnNames;
	}

	public void setTreeNodeColumnValues(String[] columnValues) {
		this.columnValues = columnValues;
	}

	/**
	 * An empty column name stands for the display text. Otherwise the first position whose name
	 * equals columnName selects the value at the same position: with names {"a","b"} and values
	 * {"1","2"}, "b" gives an Optional of "2", and an unknown name gives an empty Optional.
	 */
	public Optional<String> getColumnValue(String columnName) {
		Objects.requireNonNull(columnName);

		if (columnName.isEmpty()) {
			return Optional.of(getDisplayText());
		}

		return IntStream.range(0, columnNames.length)
				.filter(idx -> columnNames[idx].equals(columnName))
				.mapToObj(idx -> columnValues[idx])
				.findFirst();
	}
	
	/**
	 * Requires the image ids to be set. An empty column name yields an empty Optional rather than
	 * falling back to display text, and any other name is matched against columnNames just as in
	 * getColumnValue.
	 */
	public Optional<String> getColumnImage(String columnName) {
		Objects.requireNonNull(columnName);
		Objects.requireNonNull(columnImagesId);
		
		if(columnName.isEmpty()){
			return Optional.empty();
		}
		
		return IntStream.range(0, columnNames.length)
				.filter(idx -> columnNames[idx].equals(columnName))
				.mapToObj(idx -> columnImagesId[idx])
				.findFirst();
		
	}

	public String[] getColumnImagesId() {
		return columnImagesId;
	}

	public String getPlanningStateIconId() {
		return planningStateIconId;
	}

	public void setPlanningStateIconId(String planningStateIconId) {
		this.planningStateIconId = planningStateIconId;
	}
	
	public boolean isPartlyEditableChildren() {
		return partlyEditableChilds;
	}

	public void setPartlyEditableChilds(boolean partlyEditableChilds) {
		this.partlyEditableChilds = partlyEditableChilds;
	}

	public boolean isPartlyVisibleChildren() {
		return partlyVisibleChilds;
	}

	public void setPartlyVisibleChilds(boolean partlyVisibleChilds) {
		this.partlyVisibleChilds = partlyVisibleChilds;
	}
	
	public boolean isPhysicalAvailable() {
		return physicalAvailable;
	}

	public void setPhysicalAvailable(boolean physicalAvailable) {
		this.physicalAvailable = physicalAvailable;
	}
	
	public String getIconId() {
		return iconId;
	}

	/**
	 * Returns the id of this node.
	 * @return The id.
	 */
	public String getId() {
		return id;
	}

	/**
	 * Sets the id of this node to the given id.
	 * @param id The id.
	 */
	public void setId(String id) {
		this.id = id;
	}
	
	/**
	 * Returns the id of this's parent.
	 * @return The parent id.
	 */
	public String getParentId() {
		return parentId;
	}

	/**
	 * Sets the id of this's parent.
	 * @param parentId The parent id.
	 */
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public BlockTextId getDisplayTextId() {
		return this.displayTextId;
	}

	public void setDisplayTextId(BlockTextId displayText) {
		this.displayTextId = displayText;
	}

	public String getDisplayText() {
		return this.displayText;
	}

	public void setDisplayText(String displayText) {
		this.displayText = displayText;
	}
	
	public ModuleViewIcon getIcon() {
		return icon;
	}

	public void setIcon(ModuleViewIcon icon) {
		this.icon = icon;
	}

	public boolean isSelected() {
		return selected;
	}
	
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
	public boolean isMayHaveChildren() {
		return this.mayHaveChildren;
	}

	public void setMayHaveChildren(boolean mayHaveChildren) {
		this.mayHaveChildren = mayHaveChildren;
	}

	public boolean isHasChildren() {
		return this.hasChildren;
	}

	public void setHasChildren(boolean hasChildren) {
		this.hasChildren = hasChildren;
	}
	
	public String getViewId() {
		return viewId;
	}

	public void setViewId(String viewId) {
		this.viewId = viewId;
	}
	
	public boolean isVisible() {
		return isVisible;
	}

	public void setVisible(boolean visible) {
		isVisible = visible;
	}

	public boolean isEditable() {
		return isEditable;
	}

	public void setEditable(boolean editable) {
		isEditable = editable;
	}
	
	/**
	 * Returns the live list, so a caller that changes it changes this node's children directly.
	 */
	public List<TreeNode> getChildren() {
		return this.children;
	}
	
	/**
	 * Looks one level down: for each direct child whose parent reference equals parentNode, that
	 * child's own children are collected, so the result holds grandchildren of this node. Parent
	 * equality is by id and parentId, and a null parentNode matches children whose parent is
	 * unset.
	 */
	public List<TreeNode> getChildren(TreeNode parentNode) {
		List<TreeNode> children = this.children;
		List<TreeNode> returnList = new ArrayList<>();
		children.forEach(treeNode -> {
			if(Objects.equals(treeNode.getParent(), parentNode)) {
				returnList.addAll(treeNode.getChildren());
			}
		} );
		return returnList;
	}

	/**
	 * Clears and refills the same final list, so references obtained earlier from getChildren see
	 * the new contents.
	 */
	public void setChildren(Collection<TreeNode> children) {
		this.children.clear();
		this.children.addAll(children);
	}

	public TreeNode getParent() {
		return parent;
	}

	public void setParent(TreeNode parent) {
		this.parent = parent;
	}
	
	public void setIconId(String iconId) {
        this.iconId = iconId;
    }
	
	/**
	 * Checks if this node has a child.
	 * @return True if this has child else false.
	 */
	public boolean hasChildren() {
		// True when the flag is set or, failing that, when the list holds at least one child; a
		// flag of true wins even over an empty list.
		return hasChildren ? hasChildren : !children.isEmpty();
	}
	
	/**
	 * Checks if this node has the given node id as child.
	 * @param id The id of the tree node.
	 * @return True if this contains the node.
	 */
	public boolean hasChild(String id) {
		if (id == null) {
		    // a null id counts as present, so such nodes are never added
			return true;
		}
			
		// Matching is by id only, so a child with the same id but another parentId still counts as
		// present.
		return this.children.stream().anyMatch(treeNode -> treeNode.getId().equals(id));
	}
	
	/**
	 * Checks if this node has the given node as child.
	 * @param child The tree node.
	 * @return True if this contains the node.
	 */
	public boolean hasChild(TreeNode child) {
	    return child != null ? hasChild(child.getId()) : true;
	}
	
	/**
	 * Skips null and any node whose id is already present, which keeps child ids unique within
	 * this list; the new child's parent reference and parentId are left untouched.
	 */
	public void addChild(TreeNode childTreeNode) {
		if (!hasChild(childTreeNode)) {
			children.add(childTreeNode);
		}
	}
	
	/**
	 * Gets the index of the given child tree node.
	 * @param childNode The child tree node.
	 * @return The index or {@link #NOT_PRESENT}.
	 */
	public int indexOf(TreeNode childNode) {
	    return childNode != null ?  indexOf(childNode.getId()) : NOT_PRESENT;
	}
	
	/**
	 * Gets the index of the type tree node identified by the given type id.
	 * @param id The type id.
	 * @return The index or {@link #NOT_PRESENT}.
	 */
	public int indexOf(String id) {
	    // Finds the first child with this id, then asks the list for that node's position. For
	    // children x, y, z, indexOf("y") gives 1, and an unknown or null id gives NOT_PRESENT.
	    if(id != null) {
            Optional<TreeNode> opt = this.children.stream()
                                                  .filter(treeNode -> treeNode.getId()
                                                                              .equals(id))
                                                  .findFirst();
            if (opt.isPresent()) {
                return this.children.indexOf(opt.get());
            }
	    }
	    
	    return NOT_PRESENT;
	}
	
	public void removeChild(String id) {
		// if the id is present remove the according tree node
		 if (id != null && hasChild(id)) {
	            // indexOf returns an int, so this calls List.remove(int) and removes by position;
	            // the hasChild check before it means the index is never NOT_PRESENT here.
	            children.remove(indexOf(id));
	     }
	}
	
	public void removeChild(TreeNode treeNode) {
		if (treeNode != null) {
			removeChild(treeNode.getId());
		}
	}
	
	/**
	 * Out-of-range indices, including NOT_PRESENT, are ignored instead of throwing.
	 */
	public void removeChild(int index) {
		if (index > -1 && index < children.size()) {
			children.remove(index);
		}
	}
	
	
	/**
	 * Rejects a null icon, a null identifier and an empty identifier. An identifier already in the
	 * map gets its icon replaced but keeps its original position in the iteration order.
	 */
	public void addIcon(String identifier, ModuleViewIcon icon) 
            throws NullPointerException, IllegalArgumentException {
       SafeGuard.notNull(icon);
       SafeGuard.notNull(identifier);
       SafeGuard.isTrue(!identifier.isEmpty(), "The given argument " + identifier + " is empty!");

       icons.put(identifier, icon);
   }


	public void setVisibilityStateIconId(ModuleViewIcon visibilityStateIconId) {
		this.visibilityStateIconId = visibilityStateIconId;
	}


	public ModuleViewIcon getVisibilityStateIconId() {
		return visibilityStateIconId;
	}


	public void setEditStateIconId(ModuleViewIcon editStateIconId) {
		this.editStateIconId = editStateIconId;
	}


	public ModuleViewIcon getEditStateIconId() {
		return editStateIconId;
	}

	public void addStyleName(String styleName) {
		if(styleName != null && !styleName.isEmpty()) {
			styleNames.add(styleName);
		}
	}

	/**
	 * Joins the style names with single spaces: {"tree", "bold"} gives "tree bold", and no names
	 * give an empty string.
	 */
	public String getStyleName() {
		return styleNames.stream()
		        .collect(Collectors.joining(" "));
	}
	
	/**
	 * Replaces all style names with this one; a null or empty name leaves the node with none at
	 * all.
	 */
	public void setPrimaryStyleName(String styleName) {
		styleNames.clear();
		    
		if(styleName != null && !styleName.isEmpty()) {
			styleNames.add(styleName);
		}
	}
	
	/**
	 * Removes only the first matching entry, so a name added twice remains once.
	 */
	public void removeStyleName(String styleName) {
		if(styleName != null) {
			styleNames.remove(styleName);
		}
	}
	
	public boolean hasStyleNames() {
		return !styleNames.isEmpty();
	}

	@Override
	public String toString() {
	    StringBuilder builder = new StringBuilder();
	    builder.append(getClass().getSimpleName());
        builder.append("[id=");
        builder.append(id);
        builder.append(", parentId=");
        builder.append(parentId);
        builder.append(", displayText=");
        // Shows the text id when one is set, otherwise the literal display text; the icon is
        // appended only when present.
        builder.append(displayTextId == null ? displayText : displayTextId);
        
        if (icon != null) {
            builder.append(", icon=");
            builder.append(icon);
        }
        
        builder.append("]");
        
        return builder.toString();
	}
	
	@Override
	public int hashCode() {
		return Objects.hash(id, parentId);
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		
		if (obj == null) {
			return false;
		}

		// Comparing classes means a subclass instance never equals a plain TreeNode, even with the
		// same id and parentId.
		if (getClass() != obj.getClass()) {
			return false;
		}
		
		TreeNode other = (TreeNode) obj;
		return Objects.equals(id, other.id) 
				&& Objects.equals(parentId, other.parentId);
	}
	

	@Override
	public int compareTo(TreeNode other) {
		// Orders by id alone, so two nodes with the same id but different parentIds compare as 0
		// while equals reports them unequal.
		return id.compareTo(other.id);
	}

    /**
     * @return the isDisbandable
     */
    public boolean isDisbandable() {
        return isDisbandable;
    }

    /**
     * @param isDisbandable the isDisbandable to set
     */
    public void setDisbandable(boolean isDisbandable) {
        this.isDisbandable = isDisbandable;
    }

	/**
	 * @return the icons
	 */
	public Map<String, ModuleViewIcon> getIcons() {
		return icons;
	}

	public boolean isModifiable() {
		return isModifiable;
	}

	public void setModifiable(boolean isModifiable) {
		this.isModifiable = isModifiable;
	}

	
}
