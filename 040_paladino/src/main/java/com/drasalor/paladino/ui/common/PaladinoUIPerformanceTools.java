/*
 * Runs a Command for a component, either at once on the calling thread or queued on its Vaadin UI
 * through UI.access, which runs it while holding the session lock. The component's own UI is
 * replaced by its Paladino UI when it implements IHasPaladinoUI, and the queued task then runs
 * inside the thread-local context that configueThreadLocals opens. Exceptions caught here go to
 * PaladinoErrorHandler with the component's simple name and id.
 */
package com.drasalor.paladino.ui.common;

import com.drasalor.lago.lfc.interaction.moduleview.AbstractStandardModuleView;
import com.drasalor.paladino.ui.PaladinoErrorHandler;
import com.drasalor.paladino.ui.ifconnector.components.base.IHasPaladinoUI;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.server.Command;

public class PaladinoUIPerformanceTools {


	private PaladinoUIPerformanceTools() {
		
	}
	
	
	public static void execute(Component component, Command task, boolean isRunInUI) {
		
		try {
			
			UI ui = component != null ? component.getUI().orElse(null) : null;
			
			if ( component instanceof IHasPaladinoUI pui && pui.getPaladinoUI() != null ) {

				ui = pui.getPaladinoUI().getUI();
				
			}
			
			// With isRunInUI true but no UI found, the task does not run at all; a null task is
			// skipped in both modes.
			if ( (isRunInUI) && (ui != null) && (task != null) ) {

				final Command command = () -> {
					
					if ( component instanceof IHasPaladinoUI innerPui && innerPui.getPaladinoUI() != null ) {
						
						// Try-with-resources closes the thread-local context even when the task
						// throws.
						try (final AutoCloseable threadContext = innerPui.getPaladinoUI().configueThreadLocals()) {
						
							task.execute();
							
						} catch(Exception e) {

							handleUncaughtException(component, e);
						}
						
					} else {
						
						task.execute();
						
					}
					
				};

				ui.access(command);
				
			} else if ( (!isRunInUI) && (task != null) ) {

				task.execute();
				
			}
		} catch ( Exception t ) {

			handleUncaughtException(component, t);
		}
	}


	
	private static void handleUncaughtException(Component component, Exception t) {
		final String cmpDetails = AbstractStandardModuleView.getSimpleName(component) + " " + (component != null ? component.getId().orElse("") : "");					
		PaladinoErrorHandler.handleUncaughtException("Cannot execute command for the component: " + cmpDetails, t);
	}
	
	
	
	/**
	 * Unlike execute, this method only queues through ui.access, with no thread-local wrapper, and
	 * does nothing when the Paladino UI or the task is missing.
	 */
	public static void executePUI(IHasPaladinoUI pui, Command task)  {
		
		try {

			UI ui = null;
			
			if ( pui != null && pui.getPaladinoUI() != null ) {

				ui = pui.getPaladinoUI().getUI();
				
			}
			
			if ( (ui != null) && (task != null) ) {
				
				ui.access(task);
				
			}	
			
		} catch ( Exception t ) {
			
		  	final String cmpDetails = AbstractStandardModuleView.getSimpleName(pui);					
			PaladinoErrorHandler.handleUncaughtException("Cannot execute command for the component: " + cmpDetails, t);

		}
	}
}
