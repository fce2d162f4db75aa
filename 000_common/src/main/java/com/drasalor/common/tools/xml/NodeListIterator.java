/*
 * Walks a DOM node list by index and reads its length on each hasNext call, so a live list that
 * changes during the walk changes what is left.
 */
package com.drasalor.common.tools.xml;

import java.util.Iterator;
import java.util.NoSuchElementException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Iterates the nodes of a DOM node list.
 */
public class NodeListIterator implements Iterator<Node> {

	private final NodeList list;
	private int index;

	public NodeListIterator(NodeList list) {
		this.list = list;
	}

	@Override
	public boolean hasNext() {
		return index < list.getLength();
	}

	@Override
	public Node next() {
		if (!hasNext()) {
			throw new NoSuchElementException();
		}
		return list.item(index++);
	}
}
