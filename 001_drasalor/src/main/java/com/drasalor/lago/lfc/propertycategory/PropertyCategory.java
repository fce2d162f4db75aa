/*
 * A node of the property category tree. It wraps one category row and its key, and holds a parent
 * link, a list of children and a list of assigned property-type keys. The builder fills the
 * mutable parts in this package through setParent and the live lists, and IHierarchy exposes
 * parent and children to generic tree code.
 */
package com.drasalor.lago.lfc.propertycategory;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.hierarchy.IHierarchy;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class PropertyCategory<T extends DataSetKey> implements IHierarchy{
	private PropertyCategory<T> parent = null;
	private List<PropertyCategory<T>> children = null;
	private List<T> assignments = null;
	private final HirKeyObj hirKeyObj;
	private final HirData hirData;
	
	/**
	 * Orders by category name with String.compareTo, so case counts and a null name throws.
	 */
	public static final Comparator<PropertyCategory> COMPARE_BY_NAME = new Comparator<PropertyCategory>() 
    {
        @Override public int compare(PropertyCategory o1, PropertyCategory o2)
        {
            return o1.getName().compareTo(o2.getName());
        }
    };
	
	/**
	 * hirData must not be null, because the key is derived from it once here.
	 */
	public PropertyCategory(HirData hirData) {
		clear();
		this.hirData = hirData;
		hirKeyObj = hirData.createKeyObj();
	}

	private void clear() {
		children = new ArrayList<PropertyCategory<T>>();
		assignments = new ArrayList<T>();
	}
	
	public HirData getPropertyCategoryData() {
		return hirData;
	}
	
	@Override
	public PropertyCategory<T> getParent() {
		return parent;
	}
	
	/**
	 * Package-private so that only builders in this package link nodes.
	 */
	void setParent(PropertyCategory<T> parent) {
		this.parent = parent;
	}
	
	@Override
	public List<PropertyCategory<T>> getChildren() {
		return children;
	}
	
	/**
	 * Live list that fillPropertyTypes adds keys to.
	 */
	public List<T> getAssignments(){
		return assignments;
	}
	
	public HirKeyObj getPropCategoryDataKey() {
		return hirKeyObj;
	}
	
	public String getName() {
		return getPropertyCategoryData().getHirbezc();
	}
}
