/*
 * Offers one hook that discards cached data so it can be rebuilt.
 */
package com.drasalor.lago.views.admin.history.interfaces;

public interface IReloadable {

    void clearCachedData();

}
