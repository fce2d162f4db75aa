/*
 * Joins the module-view and table-view contracts over ETables and adds two calls: select an
 * element by id, and look up an item id from a primary-key string.
 */
package com.drasalor.paladino.core.modules.shared.view;

import com.drasalor.lago.views.common.ETables;
import com.drasalor.paladino.core.modules.common.views.IContentViewObserver;
import com.drasalor.paladino.core.modules.common.views.ITableContentView;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleContentView;

public interface ISharedTableModuleContentView extends ModuleContentView<IContentViewObserver<ETables>>, ITableContentView<ETables>
{
	public void setSelected(Object elementId);
    
	public Object getItemId(String pk);

}
