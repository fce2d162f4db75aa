package com.drasalor.lago.lfc.workflow2.util.enums;

public final class JobFlags {
	
	/**
	 * Each flag is a distinct power of two, so flags combine with | and are tested with &, e.g.
	 * SendMail | ForwardComment = 0x30.
	 */
	public static final int CopyToAllRecipients          = 0x1;
	public static final int SubmitOnMasterCreation       = 0x2;
	public static final int CombineWorkgroups            = 0x4;
	public static final int AlwaysEditable               = 0x8;
	/**
	 * Send mail on job forwarding and creation.
	 */
	public static final int SendMail                     = 0x10;
	public static final int ForwardComment               = 0x20;
	public static final int GenerateOneJobPerUser        = 0x40;
	public static final int Escalated                    = 0x80;
	public static final int CreateJobsForEquivalentVariants = 0x100;
	/**
	 * Automatically set overdue jobs to done when workplan step 
	 * is incremented or reset.
	 */
	public static final int AutoSetToDoneOverdueJobs	 = 0x200;
	
	
	private JobFlags() {
		// prevent instantiation of that class
	}

}
