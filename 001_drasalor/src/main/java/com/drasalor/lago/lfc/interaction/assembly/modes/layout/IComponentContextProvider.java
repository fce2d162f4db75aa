/*
 * Lets listeners register and unregister to hear when the selected components change. The nested
 * listener interface receives the new selection as a list of component keys.
 */
package com.drasalor.lago.lfc.interaction.assembly.modes.layout;

import com.drasalor.lago.model.datasets.KomKeyObj;

import java.util.List;

/**
 * Provider of components contexts
 *
 */
public interface IComponentContextProvider {

	public void addComponentSelectionListener(IComponentSelectionListener selectionChangedListener);
	
	public void removeComponentSelectionListener(IComponentSelectionListener selectionChangedListener);


	
	public interface IComponentSelectionListener {

		public void componentsSelectionChanged(List<KomKeyObj> components);
		
	}
	
}
