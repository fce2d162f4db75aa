/*
 * Keeps a per-thread map from NavigationHelperId to helper. configure installs or clears that map
 * and returns the one it replaced, so a caller can restore it afterwards; both getInstance
 * variants read it.
 */
package com.drasalor.lago.views.common.navigationhelper;

import com.drasalor.lago.views.LAGOViewsEnum;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper.NavigationHelperId;

import java.util.Map;

/**
 * Provisioning of the dedicated {@link AbstractNavigationHelper} instances for the respective modules by means of
 * an {@link InheritableThreadLocal} variable. The instances are registered via {@link NavigationHelperContext#configure(Map)}
 * and can then be retrieved again via the static getInstance() variants.
 *
 */
public abstract class NavigationHelperContext {

    /**
     * Because it is inheritable, threads started after a map is set begin with the same map
     * reference as their parent.
     */
    private static InheritableThreadLocal<Map<NavigationHelperId, AbstractNavigationHelper>> threadLocal = new InheritableThreadLocal<>();

    /**
     * Example: on a fresh thread, configure(mapA) returns null; a later configure(null) returns
     * mapA and removes the entry, so get() yields null again.
     */
    public static Map<NavigationHelperId, AbstractNavigationHelper> configure(
            Map<NavigationHelperId, AbstractNavigationHelper> map) {

        final Map<NavigationHelperId, AbstractNavigationHelper> result = threadLocal.get();
        if (map == null) {
            threadLocal.remove();
        } else {
            threadLocal.set(map);
        }
        return result;
    }

    public static AbstractNavigationHelper getInstance(final NavigationHelperId id) {
        // Requires a map configured on this thread or inherited from its parent; otherwise get()
        // is null and this call throws a NullPointerException.
        return threadLocal.get().get(id);
    }

    public static AbstractNavigationHelper getInstance(final LAGOViewsEnum runContext) {

        NavigationHelperId id = null;
        // TEXT and UNDEFINED have no case here; any run context not listed falls to default and
        // leaves id null, so the map is queried with a null key.
        switch (runContext) {
            case Whiteboard:
                id = NavigationHelperId.WHITEBOARD;
                break;
            case Admin:
                id = NavigationHelperId.ADMIN;
                break;
            case History:
                id = NavigationHelperId.HISTORY;
                break;
            case DAM:
                id = NavigationHelperId.DAM;
                break;
            case DAMContent:
                id = NavigationHelperId.DAM_CONTENT;
                break;
            case PIM:
                id = NavigationHelperId.PIM;
                break;
            case Proof:
                id = NavigationHelperId.PROOF;
                break;
            case Monitor:
                id = NavigationHelperId.MONITOR;
                break;
            default:
                break;
        }

        final Map<NavigationHelperId, AbstractNavigationHelper> map = threadLocal.get();
        if (map != null) {
            return map.get(id);
        }
        // Without a configured map, a new DummyNavigationHelper with id UNDEFINED is returned,
        // whereas the id-based getInstance throws in that case.
        return new DummyNavigationHelper(NavigationHelperId.UNDEFINED);
    }
}
