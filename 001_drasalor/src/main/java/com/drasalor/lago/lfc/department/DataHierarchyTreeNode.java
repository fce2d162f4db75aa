package com.drasalor.lago.lfc.department;

import com.drasalor.common.nullable.NonNull;
import com.drasalor.common.tools.collections.Iterables;
import com.drasalor.common.tools.collections.Lists;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

/**
 * A node in a multi-way tree with unlimited branching factor. Each node is
 * linked to zero or more children, and at most one parent. Children are kept
 * ordered by the given comparator.
 *
 * @param <S> the type of data stored in each node
 * @param <T> the type of key produced by the stored data
 */
public class DataHierarchyTreeNode<S extends DataSet,  T extends DataSetKey> implements Iterable<T>, Comparable<DataHierarchyTreeNode<S,  T> > {

    /** The value stored in the node. */
    private final S data;
    
    /** The parent of the node. */
    private DataHierarchyTreeNode<S, T>  parent;

    /** The children of the node. */
    @NonNull
    private TreeSet<DataHierarchyTreeNode<S, T> > children = new TreeSet<DataHierarchyTreeNode<S, T> >();
    
    /**
     * Children sit in a TreeSet that uses compareTo, which uses this comparator. A child that
     * compares equal to one already present is not added.
     */
    private Comparator<S> comparator ;

    /**
     * Constructs a new node.
     */
    public DataHierarchyTreeNode(S key, Comparator<S> comparator) {
        this.data = key;
        this.comparator = comparator;
    }

    /**
     * Iterates over the keys of the sub-tree: first all descendants,
     * then this node itself.
     */
    @Override
    public Iterator<T> iterator() {
    	// A leaf yields only its own key.
    	if(children.isEmpty()){
        	return Collections.singletonList((T) data.createKeyObj()).iterator();
    	}else{
    		// Each child is itself Iterable, so the concatenation recurses. The sub-tree comes out
    		// post-order: all descendants, then this node. Keys are created fresh on each
    		// iteration.
    		List<Iterable<T>> iterables = Lists.newArrayList(Iterables.concat(children), Collections.singletonList((T) data.createKeyObj()));
    		return Iterables.concat(iterables).iterator();
    	}
    }

    
    /**
     * Ordering uses the comparator of the node on the left, while equals and hashCode use the
     * data's own equality.
     */
    public int compareTo(DataHierarchyTreeNode<S, T>  that) {
        return this.comparator.compare(this.data, that.getKey());
    }

    public S getKey(){
    	return this.data;
    }
    
    /**
     * Sets the parent of the node.
     * 
     * @param parent the parent, or null to make the node a root
     */
    public void setParent(DataHierarchyTreeNode<S,T>  parent) {
        this.parent = parent;
    }

    /**
     * Returns the parent's data and this node's data, separated by an arrow.
     * 
     * @return the string representation of the node
     */
    @Override
    public String toString() {
        // A root prints as "null -> data".
        return (this.parent != null ? this.parent.data : "null")+" -> "+data;
    }
    
    /**
     * The parent link is set before insertion. An earlier parent still lists the child in its
     * children.
     */
    public void addChild(DataHierarchyTreeNode<S, T>  child){
    	child.setParent(this);
        this.children.add(child);
    }

    @Override
    public int hashCode() {
    	return this.data.hashCode();
    };
    
    @Override
    public boolean equals(Object obj) {
    	if(obj instanceof DataHierarchyTreeNode<?, ?>){
    		return (this.data.equals(((DataHierarchyTreeNode<?, ?>) obj).getKey()));
    	}else {
    		return false;
    	}
    }

}
