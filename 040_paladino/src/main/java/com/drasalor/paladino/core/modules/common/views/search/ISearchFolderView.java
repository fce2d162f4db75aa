/*
 * Declares a module content view whose observer receives String values and whose content is a
 * search folder model, replaced with setContent and read back with getContent.
 */
package com.drasalor.paladino.core.modules.common.views.search;

import com.drasalor.lago.lfc.interaction.searchfolder.SearchFolderModel;
import com.drasalor.paladino.core.modules.common.views.IContentViewObserver;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleContentView;

public interface ISearchFolderView extends ModuleContentView<IContentViewObserver<String>> {

	public void setContent(SearchFolderModel model);
	public SearchFolderModel getContent();
}
