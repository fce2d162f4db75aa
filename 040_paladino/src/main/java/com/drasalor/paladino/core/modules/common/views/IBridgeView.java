/*
 * Declares a bridge view that is filled from a remotely accessed property editor model, lets
 * elements be shown, hidden, cleared and refreshed, and reports drags through a property-id
 * transfer listener.
 */
package com.drasalor.paladino.core.modules.common.views;

import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.paladino.core.modules.common.dnd.IDndPropertyIdTransferListener;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleBridgeView;

public interface IBridgeView extends ModuleBridgeView {

    public void setAndPopulateModel(IRemotelyAccessedPEModel model);

    public void setAndPopulateModel(IRemotelyAccessedPEModel model, String groupId);

    /**
     * Three overloads take the model, then also a group id, then also a show-all flag.
     */
    public void setAndPopulateModel(IRemotelyAccessedPEModel model, String groupId, boolean showAll);

    /**
     * The class names are varargs, so one call can apply the visibility to several at once.
     */
    public void setVisible(boolean visible, String... className);

    public void clear();

    public void refresh();

    public void hide(String id);

    public void show(String id);

    public void setDragPropertyIdTransferListener(IDndPropertyIdTransferListener listener);

}
