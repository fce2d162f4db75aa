/*
 * Declares writes for MnuData menus and their MniData items. Items can be removed one at a time by
 * MniKeyObj, or all at once for one menu by MnuKeyObj.
 */
package com.drasalor.lago.lfc.masterdataimport.datahandler.detail;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.MniData;
import com.drasalor.lago.model.datasets.MniKeyObj;
import com.drasalor.lago.model.datasets.MnuData;
import com.drasalor.lago.model.datasets.MnuKeyObj;

public interface IMenuDataModifier
{
    void createMenu( MnuData menu ) throws ComoException;

    void updateMenu( MnuData menu ) throws ComoException;

    /**
     * Unlike the other deletes here, this returns a boolean, so its outcome reaches the caller as
     * a value and not only through ComoException.
     */
    boolean deleteMenu( MnuKeyObj menuKey ) throws ComoException;

    void createMenuItem( MniData menuItem ) throws ComoException;

    void updateMenuItem( MniData menuItem ) throws ComoException;

    void deleteMenuItem( MniKeyObj menuItemKey ) throws ComoException;

    void deleteMenuItems( MnuKeyObj menuKey ) throws ComoException;
}
