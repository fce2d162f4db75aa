/*
 * Contract for a child model that a composed model can save in sequence, handing each save the
 * previous result.
 */
package com.drasalor.lago.lfc.interaction.composed;

import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;

public interface Composable<T extends IPEModel> {
	Object saveChanges(ICMProgressMonitor progressMonitor,IPEModel.AnswerOption answer,Object previous);
	
	T getModel();
}
