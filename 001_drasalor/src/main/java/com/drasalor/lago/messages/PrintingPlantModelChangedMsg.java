package com.drasalor.lago.messages;

import com.drasalor.common.tools.message.IMsg;
import com.drasalor.lago.lfc.print.ppmodel.PrintingPlantModel;

/**
 * Message telling that the given printing plant model has changed.
 */
public class PrintingPlantModelChangedMsg implements IMsg {
	
	/**
	 * Holds the model reference itself, so receivers see its current state, not a snapshot.
	 */
	private final PrintingPlantModel source;
	 
	public PrintingPlantModelChangedMsg(final PrintingPlantModel source) {
		this.source = source;
	}

	public PrintingPlantModel getSource() {
		return this.source;
	}
}
