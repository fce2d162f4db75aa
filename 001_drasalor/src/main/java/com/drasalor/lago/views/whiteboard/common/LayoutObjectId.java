package com.drasalor.lago.views.whiteboard.common;

import com.drasalor.lago.views.common.dndcanvas.IGraphicComponentId;

import java.util.Objects;

/**
 * Id of a layout object on the whiteboard: the object's unique id and its content type. Equality uses
 * only these two; the document position is extra debug data.
 */
public class LayoutObjectId implements IGraphicComponentId {

	private final String id;
	private final ContentObjectType contentType;
	private int documentPositionX;
	private int documentPositionY;

	public LayoutObjectId(final String id, final ContentObjectType contentType) {
		this.id = id;
		this.contentType = contentType;
	}

	public String getId() {
		return id;
	}

	public ContentObjectType getContentType() {
		return contentType;
	}

	public int getDocumentPositionX() {
		return documentPositionX;
	}

	public void setDocumentPositionX(final int documentPositionX) {
		this.documentPositionX = documentPositionX;
	}

	public int getDocumentPositionY() {
		return documentPositionY;
	}

	public void setDocumentPositionY(final int documentPositionY) {
		this.documentPositionY = documentPositionY;
	}

	/**
	 * The unique id of the object, which encodes its keys.
	 */
	@Override
	public String getDebugId() {
		return id;
	}

	@Override
	public int hashCode() {
		return Objects.hash(id, contentType);
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof LayoutObjectId)) {
			return false;
		}
		final LayoutObjectId other = (LayoutObjectId) obj;
		return Objects.equals(id, other.id) && contentType == other.contentType;
	}

	@Override
	public String toString() {
		return "LayoutObjectId [id=" + id + ", contentType=" + contentType + "]";
	}
}
