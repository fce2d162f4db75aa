package com.drasalor.lago.lfc.interaction.propertyeditor.remote;

/**
 * Model whose initialization object can be reset.
 */
public interface IResetablePEModel extends IRemotelyAccessedPEModel {
	/**
	 * Replaces the initialization object of the model.
	 * 
	 * @param initializationObject the new initialization object
	 */
	void resetInitializationObject(final Object initializationObject);
}
