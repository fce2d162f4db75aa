package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.MjbData;
import com.drasalor.lago.model.datasets.MjbKeyObj;

import java.util.List;

/**
 * Selector class to load assignments to input masks.
 * <p>
 * Use this class to create a data set selector based on asset keys or input mask assignment keys.
 */
public class MjbDataSelector extends DataSetSelector {
	
	/**
	 * Constructor without a filter.
	 */
	public MjbDataSelector() {
		super();
		
		add(new MjbData());		
	} 
	
	/**
	 * Constructor
	 * <p>
	 * Use this constructor for input mask assignment keys (MjbKeyObj objects) or asset keys (BldKey objects).
	 * 
	 * @param objKeys The object keys. Each object key is an object of a class of type {@link MjbKeyObj} or {@link BldKeyObj}.
	 */
	public <T extends DataSetKey> MjbDataSelector(List<T> objKeys) {
		super();
		
		SafeGuard.notEmptyCollection(objKeys, "Object keys must not be empty.");
		
		// The keys are added before their class is checked, whatever that class is.
		add(objKeys);
		// Only the first key's class is checked. BldKeyObj keys additionally bring an empty
		// BldData record; MjbKeyObj keys add nothing more.
		if (objKeys.get(0) instanceof BldKeyObj){
			add(new BldData());
		} else if ( (objKeys.get(0) instanceof MjbKeyObj) || (objKeys.get(0) instanceof BldKeyObj) ) {
			
		} else {
			SafeGuard.isTrue(objKeys.get(0) instanceof BldKeyObj, "asset keys were expected.");	
		}
		
		// Added last, regardless of the key class.
		add(new MjbData());		
	}
}
