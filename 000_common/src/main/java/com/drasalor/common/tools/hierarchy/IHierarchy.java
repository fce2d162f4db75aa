package com.drasalor.common.tools.hierarchy;

import java.util.List;

/**
 * A node of a tree with parent and children.
 */
public interface IHierarchy {

	Object getParent();

	List<? extends IHierarchy> getChildren();
}
