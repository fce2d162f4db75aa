package com.drasalor.paladino.core.context;

/**
 * Interface which can be implemented by user interface handling navigation between different modules.
 */
public interface IModuleNavigator {
    /**
     * The target is a view name, for example LAGOViewsEnum.PIM.name().
     */
    void navigateTo(String navigationTarget);
}
