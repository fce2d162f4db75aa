/*
 * Declares bridge click notification, where single and double clicks pass a property id and label
 * and listeners can be added or removed.
 */
package com.drasalor.paladino.core.modules.common.views;

import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleBridgeListener;

public interface IBridgeClickNotifier {

    public void notifySingleClick(String propertyId, String label);

    public void notifyDoubleClick(String propertyId, String label);

    public void addListener(ModuleBridgeListener listener);

    public void removeListener(ModuleBridgeListener listener);
}
