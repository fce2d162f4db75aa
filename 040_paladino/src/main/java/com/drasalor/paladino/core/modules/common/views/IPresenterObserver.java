/*
 * Declares the presenter's outward callbacks, which switch context with data, save user
 * configuration, pass remote-open state and carry out actions.
 */
package com.drasalor.paladino.core.modules.common.views;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.lago.lfc.userconfig.UserConfigObject;

import java.util.List;

public interface IPresenterObserver<T> {

    public void switchContext(T currentContext, ContextData<?> data);

    public void saveConfig(UserConfigObject config);

    public void setVariablesWhenOpenedRemotely(boolean openRemotly, List<DataSetKey> primaryKey);

    public void setOpenedRemotely(boolean remotely);

    /**
     * Ignores the action by default.
     */
    public default void proceedAction(PresenterActionEnum action, Object parameter) {

    }
}
