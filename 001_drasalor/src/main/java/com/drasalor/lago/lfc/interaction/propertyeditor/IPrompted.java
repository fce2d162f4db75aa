package com.drasalor.lago.lfc.interaction.propertyeditor;

public interface IPrompted {
	/**
	 * the property change events
	 */
	public enum Properties {
		prompt
	}

	/**
	 * Whether the prompt shows is a flag separate from its text.
	 */
	public String getPrompt();

	public void setPrompt(String prompt);

	/**
	 * 
	 * @param showPrompt true if prompt must be shown
	 */
	public void setShowPrompt(boolean showPrompt);
	
	/**
	 * 
	 * @return true if prompt must be shown
	 */
	public boolean isShowPrompt();


}
