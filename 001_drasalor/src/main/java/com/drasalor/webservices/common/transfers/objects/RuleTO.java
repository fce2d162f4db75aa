/*
 * Plain holder for a named rule; numbers start at 0 and strings start empty rather than null.
 */
package com.drasalor.webservices.common.transfers.objects;

public class RuleTO {
	public int ruleKey = 0;
	public int catalogTypeKey = 0;
	public String ruleName = "", rule = "";
	public int type = 0;
}
