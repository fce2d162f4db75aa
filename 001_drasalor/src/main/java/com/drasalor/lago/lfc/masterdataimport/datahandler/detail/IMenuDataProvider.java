/*
 * Declares two reads: menus are listed by KtyKeyObj catalog type key, while menu items are listed
 * per menu by MnuKeyObj rather than per catalog type.
 */
package com.drasalor.lago.lfc.masterdataimport.datahandler.detail;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.MniData;
import com.drasalor.lago.model.datasets.MnuData;
import com.drasalor.lago.model.datasets.MnuKeyObj;

import java.util.List;

public interface IMenuDataProvider
{
    List<MnuData> getMenus( KtyKeyObj catalogTypeKey ) throws ComoException;

    List<MniData> getMenuItems( MnuKeyObj menuKey ) throws ComoException;
}
