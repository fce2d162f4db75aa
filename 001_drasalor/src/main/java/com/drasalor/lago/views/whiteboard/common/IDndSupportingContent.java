package com.drasalor.lago.views.whiteboard.common;

import com.drasalor.common.dnd.DragObjectType;

import java.util.List;

/**
 * Implementor able to be used within dnd events
 * 
 */
public interface IDndSupportingContent {

	/**
	 * Returns the dnd drag source type 
	 * @return
	 */
	DragObjectType getDragSourceType();
	
	
	/**
	 * Returns the dnd drag source id
	 * @return
	 */
	default String getDragSourceId() {
		// The null defaults mean callers must handle absent ids and payloads.
		return null;
	}
	
	default String getPayloadId() {
		return null;
	}

	
	/**
	 * Returns the list of dnd objects associated with the transferred object
	 * @return
	 */
	default List<String> getDragObjectIds(){
		return null;
	}
	
	/**
	 * Returnes the list dnd drag source types. The implementor dnd will be executed upon selecting these source types during dnd
	 * @return
	 */
	List<DragObjectType> getAcceptedDragSourceTypes();

	
}
