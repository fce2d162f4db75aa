package com.drasalor.paladino.core.context;

import com.drasalor.lago.views.LAGOViewsEnum;
import com.drasalor.lago.views.popup.IPopupWindowCreator;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModulePresenterAdapter;

import java.util.Map;

public class PaladinoLagoContext {

    private PaladinoLagoContext() {
    }

    /**
     * Inheritable, so a thread started while a value is set gets the same reference.
     */
    private static final InheritableThreadLocal<IPopupWindowCreator> creators = new InheritableThreadLocal<IPopupWindowCreator>();
    private static final InheritableThreadLocal<Map<LAGOViewsEnum, ModulePresenterAdapter>> presenters = new InheritableThreadLocal<Map<LAGOViewsEnum, ModulePresenterAdapter>>();

    /**
     * Sets the current presenter mapping for the current thread.
     *
     * @param value The presenter mapping to be set.
     * @return The previously current mapping. It should be set again if the current thread is pooled.
     */
    public static Map<LAGOViewsEnum, ModulePresenterAdapter> setPresenter(Map<LAGOViewsEnum, ModulePresenterAdapter> value) {
        // Passing null removes the entry instead of storing null.
        Map<LAGOViewsEnum, ModulePresenterAdapter> result = presenters.get();
        if (value != null) {
            presenters.set(value);
        } else {
            presenters.remove();
        }
        return result;
    }

    /**
     * Throws NullPointerException when no mapping is set for this thread. It returns null for
     * views that are not in the map.
     */
    public static ModulePresenterAdapter getPresenter(LAGOViewsEnum view) {
        return presenters.get().get(view);
    }

    /**
     * Sets the current IPopupWindowCreator for the current thread.
     *
     * @param value The creator to be set. This parameter may be {@code null}.
     * @return The previously current creator. It should be set again if the current thread is pooled.
     */
    public static IPopupWindowCreator setPopupWindowCreator(final IPopupWindowCreator value) {
        IPopupWindowCreator result = creators.get();
        if (value == null) {
            creators.remove();
        } else {
            creators.set(value);
        }
        return result;
    }

    public static IPopupWindowCreator getPopupWindowCreator() {
        return creators.get();
    }

}
