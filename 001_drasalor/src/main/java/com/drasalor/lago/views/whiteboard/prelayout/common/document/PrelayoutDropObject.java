/*
 * Carries the data of one drop onto a prelayout document as plain mutable fields. These are the
 * position, key modifier, source and target ids, keys of the dropped objects, their payloads by
 * key, and the source interaction model. Each field stays at its Java default (0.0, or null for
 * references) until its setter is called. Nothing here validates or converts the values.
 */
package com.drasalor.lago.views.whiteboard.prelayout.common.document;

import com.drasalor.common.dnd.DragPayload;
import com.drasalor.lago.lfc.interaction.propertyeditor.KeyModifier;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;

import java.util.List;
import java.util.Map;

/**
 * What was dropped on a prelayout document: source and target ids, drop position (unzoomed), key
 * modifier, the keys of the dropped objects and their payload by key.
 */
public class PrelayoutDropObject {

	/**
	 * The position is stored exactly as passed; no zoom factor is applied or removed here, so the
	 * value the setter receives must already be unzoomed.
	 */
	private double posX;
	private double posY;
	private KeyModifier keyModifier;
	private String sourceId;
	private String targetId;
	/**
	 * objectKeys and payload are set separately, and nothing here checks that each key has a
	 * payload entry or that the map holds no extra keys.
	 */
	private List<String> objectKeys;
	private Map<String, DragPayload> payload;
	private IWhiteboardPrelayoutInteractionModel sourceModel;

	public double getPosX() {
		return posX;
	}

	public void setPosX(final double posX) {
		this.posX = posX;
	}

	public double getPosY() {
		return posY;
	}

	public void setPosY(final double posY) {
		this.posY = posY;
	}

	public KeyModifier getKeyModifier() {
		return keyModifier;
	}

	public void setKeyModifier(final KeyModifier keyModifier) {
		this.keyModifier = keyModifier;
	}

	public String getSourceId() {
		return sourceId;
	}

	public void setSourceId(final String sourceId) {
		this.sourceId = sourceId;
	}

	public String getTargetId() {
		return targetId;
	}

	public void setTargetId(final String targetId) {
		this.targetId = targetId;
	}

	public List<String> getObjectKeys() {
		return objectKeys;
	}

	/**
	 * Only the reference is stored, so later changes to the caller's list show through
	 * getObjectKeys.
	 */
	public void setObjectKeys(final List<String> objectKeys) {
		this.objectKeys = objectKeys;
	}

	public Map<String, DragPayload> getPayload() {
		return payload;
	}

	public void setPayload(final Map<String, DragPayload> payload) {
		this.payload = payload;
	}

	public void setSourceModel(final IWhiteboardPrelayoutInteractionModel sourceModel) {
		this.sourceModel = sourceModel;
	}
}
