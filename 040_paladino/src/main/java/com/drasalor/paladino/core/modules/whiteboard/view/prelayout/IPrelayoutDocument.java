package com.drasalor.paladino.core.modules.whiteboard.view.prelayout;

import com.drasalor.common.dnd.DragObjectType;
import com.drasalor.lago.lfc.interaction.layout.LayoutDocumentLockState;
import com.drasalor.lago.views.IObservableView;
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

/**
 * One prelayout document view. It reports selection, bounds, drop, assignment and expand events to
 * an IPrelayoutDocumentObserver. User information arrives in two ways: setUserInfo feeds the large
 * and full view modes, and updateUserInfo feeds only the small facts view. Document and page info
 * areas are filled and shown separately, so showDocumentInfo and showPageInfo can toggle them
 * without resending stickers. setContent replaces what is displayed and clearContent empties it.
 * setupDropTarget must be called because the document manages its own drop targets; only drags of
 * the given object type match. Null user names mean that no user owns or is registered for the
 * document.
 */
public interface IPrelayoutDocument extends IObservableView<IPrelayoutDocumentObserver>, IDocumentDisplay {
    /**
     * Stores the layout object id of the spread for this document.
     */
    void setSpreadId(LayoutObjectId spreadId);

    /**
     * Sets the workplan status information to the document and
     * the page prelayout views.
     *
     * @param workplanStatusId
     *            The workplan status id (e.g. to color the status bar of the
     *            document and page area).
     * @param workplanStatusName
     *            The workplan status name (to display).
     */
    void setWorkplanStatusInfo(final int workplanStatusId, final String workplanStatusName);

    /**
     * Sets the user information to the document and the page prelayout views.
     *
     * @param userName
     *            The user name, or <code>null</code>, if no user is registered (anymore).
     * @param userStatus
     *            The user status, which indicates, if the
     *            current user locked the document. If the user locked the document,
     *            the lock information should be displayed in the toolbar.
     */
    void setUserInfo(final String userName, final LayoutDocumentLockState userStatus);

    /**
     * Sets the document information (icon and text) to the document prelayout
     * view and shows the information.
     *
     * @param documentSticker
     *            The sticker to display for the document.
     * @param fontMinMaxSize
     *            The minimum and maximum font size (if the allowed font size should be changed).
     */
    void setDocumentInfo(final LayoutStickerTO documentSticker, final FontMinMaxSize fontMinMaxSize);

    /**
     * Hides and shows the document information (the document info area) in the document prelayout view.
     *
     * @param show
     *            <code>True</code> if the document information area should be
     *            shown, or <code>false</code> to hide the document information area.
     */
    void showDocumentInfo(final boolean show);

    /**
     * Sets the page information (icon and text) to the page prelayout area
     * of the document prelayout view and shows the page information area.
     *
     * @param pageStickers
     *            The stickers to display for the pages.
     * @param fontMinMaxSize
     *            The minimum and maximum font size (if the allowed font size should be changed).
     */
    void setPageInfo(final List<LayoutStickerTO> pageStickers, final FontMinMaxSize fontMinMaxSize);

    /**
     * Hides and shows the page information (the page info area) in the document prelayout view.
     *
     * @param show
     *            <code>True</code> if the page information area should be
     *            shown, or <code>false</code> to hide the page information area.
     */
    void showPageInfo(final boolean show);

    /**
     * Sets the document content to the document view and displays it.
     *
     * @param assignmentContentPath
     *            The assignment content path, which is used as root in the
     *            paths defined to the images and texts.
     * @param pages
     *            The pages of the document.
     * @param rasterFields
     *            The raster fields of the document.
     * @param elements
     *            The elements of the document.
     * @param components
     *            The dynamic components of the document.
     */
    void setContent(final String assignmentContentPath, final List<Page> pages, final List<RasterField> rasterFields, final List<Element> elements, final List<Component> components, boolean failsafe);

    /**
     * Clears the document content from the document view.
     */
    void clearContent();

    /**
     * Sets up the drop target of the document view. This is necessary for the document
     * view, because the document view manages its own drop targets.
     *
     *
     * @param dragObjectType
     *            The drag object type to match for the drop target.
     */
    void setupDropTarget(final DragObjectType dragObjectType);

    /**
     * Sets the mode of the prelayout document.
     *
     * @param mode
     *            The mode of the prelayout document.
     */
    void setMode(final WhiteboardPrelayoutViewModeEnum mode);

    /**
     * Updates the user information. This info is for the
     * small facts view in the small prelayout view mode only.
     * For the large and full prelayout view modes, the user
     * information is set via method "setUserInfo(...)" (with
     * additional information).
     *
     * @param userName
     *            The user name (of the user, who owns
     *            the current layout document), or <code>null</code>, if not owned.
     * @param lockState
     *            The lock state of the current layout document.
     */
    void updateUserInfo(final String userName, final LayoutDocumentLockState lockState);

    /**
     * Returns the layout sticker TO for this prelayout document.
     *
     * @return The layout sticker TO.
     */
    LayoutStickerTO getLayoutStickerTO();
}
