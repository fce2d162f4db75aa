package com.drasalor.lago.lfc.workflow2.util;

import com.drasalor.lago.lfc.workplan.model.WfRecipientType;
import com.drasalor.lago.model.datasets.AfnData;

/**
 * Interface with methods for formatting recipients descriptive text
 */
public interface IRecipientsDescriptiveTextFormatter {
	
	/**
	 * Recipients informations start 
	 * @param recipientCategory instance of {@link WfRecipientType}
	 */
	public void recipientsStart(WfRecipientType recipientCategory);
	
	/**
	 * Recipients informations end
	 * @param recipientCategory instance of {@link WfRecipientType}
	 */
	public void recipientsEnd(WfRecipientType recipientCategory);
	
	/**
	 * Describe particular recipient
	 * @param recipientCategory instance of {@link WfRecipientType}
	 * @param recipient - recipient to describe
	 */
	public void describeRecipient(WfRecipientType recipientCategory, AfnData recipient);
	
	/**
	 * Returns the text built by the implementation
	 * @return formatted, descriptive text
	 */
	public String getText();

}
