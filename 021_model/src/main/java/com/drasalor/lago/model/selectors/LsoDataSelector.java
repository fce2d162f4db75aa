package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.lago.model.datasets.LanData;
import com.drasalor.lago.model.datasets.LsoData;

/**
 * Selector class providing listen object data.
 * <p>
 * Use this class to create a data set selector for listen object, including the
 * corresponding listen assignment. 
 */
public class LsoDataSelector extends DataSetSelector {

	/**
	 * Constructor.
	 * 
	 */
	public LsoDataSelector() {
		super();
		
		// Both records are empty; LanData supplies the listen assignment for each LsoData object.
		add(new LanData());
		add(new LsoData());
	}
	
}
