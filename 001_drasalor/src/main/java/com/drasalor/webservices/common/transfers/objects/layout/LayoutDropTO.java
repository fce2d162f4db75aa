/*
 * Describes a drop into a layout: the dragged object type, its typed keys and per-key payloads,
 * source and target ids, an optional x/y position, a modifier, and a reference to the source
 * interaction model. It is built either empty or from type, keys and id, then completed through
 * setters.
 */
package com.drasalor.webservices.common.transfers.objects.layout;

import com.drasalor.common.dnd.DragPayload;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.structs.TypedKey;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;

import java.util.List;
import java.util.Map;

public class LayoutDropTO {
	
	private LagoDbObjType sourceType;
	private List<TypedKey> keys;
	private String sourceId = "";
	private String id="";
	/**
	 * Boxed so that an unset position stays null. getX and getY return that null, so callers must
	 * check before unboxing, while setX and setY accept only int.
	 */
	private Integer x;
	private Integer y;
	private Integer modifier=0;
	
	private Map<TypedKey, DragPayload> payload;
	

	
	private IWhiteboardPrelayoutInteractionModel sourceModel;
	
	/**
	 * Constructor of LayoutDropTO.
	 * 
	 * @param srcType
	 * @param keys
	 * @param id
	 */
	public LayoutDropTO(LagoDbObjType srcType, List<TypedKey> keys, String id){
		this.sourceType = srcType;
		// Stores the given list by reference, not a copy.
		this.keys = keys;
		this.id = id;
		
	}
	public LayoutDropTO(){
		
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public Integer getX() {
		return x;
	}
	public void setX(int x) {
		this.x = x;
	}
	public Integer getY() {
		return y;
	}
	public void setY(int y) {
		this.y = y;
	}
	/**
	 * Unboxes modifier, which starts at 0 and is only ever set from an int, so it is never null
	 * here.
	 */
	public int getModifier() {
		return modifier;
	}
	public void setModifier(int modifier) {
		this.modifier = modifier;
	}
	public String getSourceId() {
		return sourceId;
	}
	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}
	public LagoDbObjType getSourceType() {
		return sourceType;
	}
	public void setSourceType(LagoDbObjType sourceType) {
		this.sourceType = sourceType;
	}
	public List<TypedKey> getKeys() {
		return keys;
	}
	public void setKeys(List<TypedKey> keys) {
		this.keys = keys;
	}
	public Map<TypedKey, DragPayload> getPayload() {
		return payload;
	}
	public void setPayload(Map<TypedKey, DragPayload> payload) {
		this.payload = payload;
	}

	public IWhiteboardPrelayoutInteractionModel getSrcModelReference() {
		return sourceModel;
	}

	public void setSrcModelReference(IWhiteboardPrelayoutInteractionModel sourceModel) {

		this.sourceModel = sourceModel;
	}
	

}
