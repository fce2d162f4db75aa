/*
 * Records which of four modules are switched on, each as a private boolean with a plain getter and
 * setter. All four start false, so a new instance reports every module as off until its setter is
 * called.
 */
package com.drasalor.webservices.common.transfers.objects.module;

/**
 * This is the class that contains the information about the modules Admin, DAM, PIM and Proof
 */
public class ModulesTO {

	private boolean moduleAdmin = false;
	private boolean moduleImage = false;
	private boolean moduleProof = false;
	private boolean modulePIM = false;

	public boolean isModuleAdmin() {
		return moduleAdmin;
	}
	public void setModuleAdmin(boolean moduleAdmin) {
		this.moduleAdmin = moduleAdmin;
	}
	public boolean isModuleImage() {
		return moduleImage;
	}
	public void setModuleImage(boolean moduleImage) {
		this.moduleImage = moduleImage;
	}
	public boolean isModuleProof() {
		return moduleProof;
	}
	public void setModuleProof(boolean moduleProof) {
		this.moduleProof = moduleProof;
	}
	public boolean isModulePIM() {
		return modulePIM;
	}
	public void setModulePIM(boolean modulePIM) {
		this.modulePIM = modulePIM;
	}




}
