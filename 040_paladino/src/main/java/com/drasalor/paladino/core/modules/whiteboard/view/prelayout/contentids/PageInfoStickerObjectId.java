package com.drasalor.paladino.core.modules.whiteboard.view.prelayout.contentids;

import com.drasalor.lago.views.common.dndcanvas.IGraphicComponentId;

import java.util.Objects;

/**
 * Id of the page info sticker drawn on the prelayout canvas; the name given is its debug id.
 */
public class PageInfoStickerObjectId implements IGraphicComponentId {

	private final String name;

	public PageInfoStickerObjectId(final String name) {
		this.name = name;
	}

	@Override
	public String getDebugId() {
		return name;
	}

	@Override
	public boolean equals(final Object obj) {
		return obj instanceof PageInfoStickerObjectId other && Objects.equals(name, other.name);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(name);
	}
}
