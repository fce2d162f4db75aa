package com.drasalor.lago.lfc.prelayout.model;

import com.drasalor.lago.lfc.switchouts.SwitchOut;

/**
 * Lets a node report whether it is a switch-out and which one.
 */
public interface SwitchOutable {
	public boolean isSwitchOut();
	public SwitchOut getSwitchOut();
}
