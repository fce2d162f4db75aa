package com.drasalor.lago.lfc.uiconfig.xml;

import com.drasalor.lago.lfc.uiconfig.UiAction;
import com.drasalor.lago.lfc.uiconfig.UiColumn;
import com.drasalor.lago.lfc.uiconfig.UiView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * XML based implementation of a {@link UiView}.
 */
public class XmlUiView extends XmlUiControl implements UiView {

	/** Internal array of {@link UiView} with no entries. */
	private static final XmlUiView[] NO_CHILDREN = new XmlUiView[0];
	/** Internal array of {@link UiAction} with no entries. */
	private static final XmlUiAction[] NO_ACTIONS = new XmlUiAction[0];
	/** Internal array of {@link UiColumn} with no entries. */
	private static final XmlUiColumn[] NO_COLUMNS = new XmlUiColumn[0];

	/** All sub views belonging to this view. */
	private final List<XmlUiView> children = new ArrayList<>();
	/** Actions of this view. */	
	private final List<XmlUiAction> actions = new ArrayList<>(); 
	/** Columns of this view. */
	private final List<XmlUiColumn> columns = new ArrayList<>(); 
	

	/**
	 * Creates an empty view with default settings. 
	 * @param uiControlId identifier of the view.
	 */
	public XmlUiView(String uiControlId) {
		super(uiControlId);
	}


	/**
	 * Create a copy of the given {@link UiView}.
	 * @param uiView
	 */
	public XmlUiView(UiView uiView) {
		super(uiView);
		// The copy has the source's id, so setUiView always transfers the content here.
		setUiView(uiView);
	}

	
	/**
	 * Sets all parameters of the given {@link UiView} 
	 * in this {@link XmlUiView}.
	 * @param uiView {@link UiView} from which the properties get adopted.
	 * @return <code>True</code>, if the properties could be transferred, i.e.
	 *   if the id of this view equals the id of the given view.
	 */
	public boolean setUiView(UiView uiView) {
		// When the ids differ, nothing changes and false is returned. A null id on this view
		// throws NullPointerException.
		boolean bAssign = getControlId().equals(uiView.getControlId());
		if (bAssign) {
			// The old content is dropped first, so the result is a replacement, not a merge.
			children.clear();
			actions.clear();
			columns.clear();
			for (UiView child : uiView.getViewChildren()) {
				// Each child is deep-copied through the copy constructor, recursively for nested
				// views. Later changes to the source do not reach this view.
				addViewChild(new XmlUiView(child));
			}
			for (UiAction action : uiView.getViewActions()) {
				addViewAction(new XmlUiAction(action));
			}
			for (UiColumn column : uiView.getViewColumns()) {
				addViewColumn(new XmlUiColumn(column));
			}			
			setControlVisible(uiView.isControlVisible());
		}
		return bAssign;		
	}

	
	@Override
	public XmlUiView[] getViewChildren() {
		// Each call returns a new array when the list is non-empty, so callers cannot change the
		// list through it.
		return children.toArray(NO_CHILDREN);
	}

	/**
	 * Method for internal usages. Adds the given child to the children of 
	 * this instance.
	 * @param child new child to add to the instance.
	 */
	public void addViewChild(XmlUiView child) {
		int old = children.size();
		// Insertion order is kept and duplicates are not checked.
		children.add(child);
		if (++old != children.size()) System.err.println("Error");
	}

	@Override
	public XmlUiAction[] getViewActions() {
		return actions.toArray(NO_ACTIONS);
	}

	/**
	 * Method for internal usages. Adds the given action to the actions of 
	 * this instance.
	 * @param action new action to add to the instance.
	 */
	public void addViewAction(XmlUiAction action) {
		int old = actions.size();
		actions.add(action);
		if (++old != actions.size()) System.err.println("Error");
	}

	@Override
	public XmlUiColumn[] getViewColumns() {
		return columns.toArray(NO_COLUMNS);
	}

	/**
	 * Method for internal usages. Adds the given column to the columns of 
	 * this instance.
	 * @param column new column to add to the instance.
	 */
	public void addViewColumn(XmlUiColumn column) {
		int old = columns.size();
		columns.add(column);
		if (++old != columns.size()) System.err.println("Error");
	}
	
	@Override
	public String toString() {
		return "[ViewID=" + getControlId() + ",actions=" + actions.size() + ",columns=" + columns.size() +
				",children=" + children.size() + "]";
	}
	
	@Override
	public int hashCode() {
		// The hash and equals cover only the three lists. The id and visibility are ignored, and
		// List equality depends on element order.
		return Objects.hash(actions, children, columns);
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		XmlUiView other = (XmlUiView)obj;
		return Objects.equals(actions, other.actions) && 
				Objects.equals(children, other.children) && 
				Objects.equals(columns, other.columns);
	}
	

}
