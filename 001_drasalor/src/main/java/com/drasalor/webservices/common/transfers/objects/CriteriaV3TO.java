/*
 * Public-field criterion with no accessors; aux starts at -1, val at null, and everything else at
 * zero.
 */
package com.drasalor.webservices.common.transfers.objects;

public class CriteriaV3TO {
    public int idT  = 0;
    public int idF  = 0;
    public int aux  = -1;
    public int op   = 0;
    public short valType = 0;
    public String val = null;

    public CriteriaV3TO() {    	
    }
}
