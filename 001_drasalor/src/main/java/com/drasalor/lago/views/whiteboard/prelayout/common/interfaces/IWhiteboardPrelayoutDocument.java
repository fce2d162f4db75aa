/*
 * Describes the whiteboard prelayout document display as the presenter sees it. It is observable
 * through IWhiteboardPrelayoutDocumentObserver, which gets the user's canvas actions back. Callers
 * push content (pages, raster fields, elements, components), document and page info, mode, layout
 * mode, lock and user state, and workplan status into it. They then trigger header, footer or
 * spread refreshes through the update methods.
 */
package com.drasalor.lago.views.whiteboard.prelayout.common.interfaces;

import com.drasalor.common.dnd.DragObjectType;
import com.drasalor.lago.lfc.interaction.layout.LayoutDocumentLockState;
import com.drasalor.lago.lfc.interaction.layout.LayoutMode;
import com.drasalor.lago.views.IObservableView;
import com.drasalor.lago.views.common.dndcanvas.IGraphicComponentId;
import com.drasalor.lago.views.common.documents.IDocumentDisplay;
import com.drasalor.lago.views.whiteboard.common.Component;
import com.drasalor.lago.views.whiteboard.common.LayoutObjectId;
import com.drasalor.lago.views.whiteboard.prelayout.common.document.Page;
import com.drasalor.lago.views.whiteboard.prelayout.common.rasterfield.Element;
import com.drasalor.lago.views.whiteboard.prelayout.common.rasterfield.FontMinMaxSize;
import com.drasalor.lago.views.whiteboard.prelayout.common.rasterfield.RasterField;
import com.drasalor.lago.views.whiteboard.prelayout.common.view.WhiteboardPrelayoutViewModeEnum;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutStickerTO;

import java.util.List;
import java.util.Set;

public interface IWhiteboardPrelayoutDocument
		extends IObservableView<IWhiteboardPrelayoutDocumentObserver>, IDocumentDisplay {
	LayoutStickerTO getLayoutStickerTO();

	LayoutObjectId getSpreadId();

	Set<LayoutObjectId> getLayoutObjectIds();

	/**
	 * Sets the content of the page.
	 */
	void setContent(String title, List<Page> pages, List<RasterField> rasterFields, List<Element> elements,
			List<Component> components, boolean setFullCanvasState);

	void setDocumentInfo(LayoutStickerTO document, FontMinMaxSize modelFontMinMaxSize);

	void setMode(WhiteboardPrelayoutViewModeEnum mode);

	void setPageInfo(List<LayoutStickerTO> pages, FontMinMaxSize modelFontMinMaxSize);

	void setSpreadId(final LayoutObjectId spreadId);

	void setUpdateCanvasStateAllowed(boolean allow);

	void setupDropTarget(DragObjectType type);

	void setUserInfo(String userName, LayoutDocumentLockState lockState);

	void setWorkplanStatusInfo(int status, String statusText);

	void showDocumentInfo(boolean show);

	void showPageInfo(boolean show);

	void updateSpreadHeaderAndFooterInfo();

	void updateSpreadContent();

	void updateUserInfo(String userName, LayoutDocumentLockState lockState);

	/**
	 * LayoutObjectId values serve as IGraphicComponentId, as Page.getId shows; the result is a
	 * Set, so ids that resolve to the same component appear once.
	 */
	Set<IGraphicComponentId> getGraphicComponentIds(List<LayoutObjectId> selectedObjectIds);

	/**
	 * Page also keeps its own layout mode, which decides which drag types a page accepts.
	 */
	void setLayoutMode(LayoutMode layoutMode);
}
