package com.drasalor.lago.views;

import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleView;

import java.util.Collection;
import java.util.List;

/**
 * Builds StandardModuleView instances from a view name. One method takes string params. The other
 * takes a list of any element type and also initializes the view.
 */
public interface IViewModelFactory {
	
	/**
	 * Creates a view by its name and params.
	 * This method is intended to be used as a generic interface. Implementation may restrict, which params
	 * are acceptable, and may throw SafeGuardException if they are not.
	 * @param viewName view ID
	 */
	StandardModuleView createViewModel(String viewName, Collection<String> params);

	/**
	 * Creates a view by its name and params, and initializes it.
	 * This method is intended to be used as a generic interface. Implementation may restrict, which params
	 * are acceptable, and may throw SafeGuardException if they are not.
	 * @param viewName view ID
	 * 
	 * @return an instance of StandardModuleView
	 */
	StandardModuleView initializeViewWithParams(String viewName, List<?> params);

}
