package com.drasalor.webservices.common.transfers.objects.structureddata.admin;

/**
 * aty has no initializer, so it defaults to 0 like the rest.
 */
public class AssignedPropertyListInitTO {

    public int		kty				= 0;		// userfield table key
    public int		category		= 0;		// 0 = all userfields, 1..x = category
    public int		aty;
    public boolean	showUnassigned	= false;	// list unassigned userfields of this table?
}
