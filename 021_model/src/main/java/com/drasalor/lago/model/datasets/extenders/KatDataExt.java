/*
 * Non-instantiable holder for a single integer field index constant.
 */
package com.drasalor.lago.model.datasets.extenders;

public class KatDataExt {

	private KatDataExt() {
	}
	
	public static final int INT_FLD_UNJ = 16;	// field UNJ

}
