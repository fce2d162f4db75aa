/*
 * Declares a view that holds a remotely accessed property editor model, set and read through a
 * setter and getter pair.
 */
package com.drasalor.paladino.core.modules.common.views.search;

import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;

public interface IQuickSearchView {

	public abstract void setModel(IRemotelyAccessedPEModel model);

	public abstract IRemotelyAccessedPEModel getModel();
}
