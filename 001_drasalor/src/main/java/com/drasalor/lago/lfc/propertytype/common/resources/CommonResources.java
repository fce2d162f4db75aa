package com.drasalor.lago.lfc.propertytype.common.resources;

/**
 * Each constant's value is the same string as its name. A change to one side alone leaves code and
 * configuration using different keys.
 */
public class CommonResources {
	//-- !!!!!CAUTION: rules:	it's one big HASH id key is equal to this variable adequate text is selected
// in IDE we could not see where such variable are used (global search, rename etc. works with variable name)
//		but in Lago configuration variables has text value

	//Preplanning 
	public final static String catalogStatusPreplanning = "catalogStatusPreplanning";
	//In Work
	public final static String catalogStatusInWork = "catalogStatusInWork";
	//Done	
	public final static String catalogStatusDone = "catalogStatusDone";
	//Closed
	public final static String catalogStatusClosed = "catalogStatusClosed";
	public final static String catalogStatusArchived = "catalogStatusArchived";

	/**
	 * The job states keep the same rule: the value string equals the field name.
	 */
	public final static String jobStateTemplate = "jobStateTemplate";
	public final static String jobStateInWork = "jobStateInWork";
	public final static String jobStateDone = "jobStateDone";
	public final static String jobStateNew = "jobStateNew";

	public final static String commonYes = "commonYes";
	public final static String commonNo = "commonNo";
	public final static String noNameField = "noNameField";
	public final static String userField = "userField";
	public final static String all = "all";
	
	/**
	 * The underscore in this name is part of the key, so the value must keep it too.
	 */
	public final static String CreateShopsAssignment_needSameCatalog = "CreateShopsAssignment_needSameCatalog";

}
