package com.drasalor.lago.managers;

import com.drasalor.lago.model.datasets.LvaData;
import com.drasalor.lago.model.datasets.ThnData;

/**
 * complete logo variant data including one thumbnail object
 * 
 *
 */
public class LogoVariant {
	/**
	 * complete logo variant data
	 */
	public LvaData lva = null;
	/**
	 * complete thumbnail data, maximal 1 object
	 */
	public ThnData thn = null;
}
