package com.drasalor.lago.lfc.workflow2.util.enums;

public final class JobRecipientFlags {
	
	/**
	 * Distinct powers of two, so they can be combined, e.g. MailSent | AUTO_COMPLETE = 5.
	 */
	public static final int MailSent = 1;
	public static final int SentMailFailed = 2;
	
	/**
	 * Flag is set when the recipient "job gets done" automatically as part 
	 * of some workflow job operation. This is especially useful for roles, 
	 * groups or skills for which only one recipient is left that continues 
	 * to work a step after the completed workflow job operation. Or for jobs 
	 * that are part of the approve/refuse chain act for which only one 
	 * potential approver is left. 
	 * This subsequently prevents workflow jobs from being available for 
	 * work and means workflow jobs are done entirely, as opposed to partially 
	 * when providing the same group or role in the next workflow job, which 
	 * might not be wanted. Such workflow jobs will be marked with flag 
	 * AUTO_COMPLETE in the Job-Recipients window and are also indicated with 
	 * the value x in the completed column of the AUF job table in LFC.
	 */
	public static final int AUTO_COMPLETE = 4;

}
