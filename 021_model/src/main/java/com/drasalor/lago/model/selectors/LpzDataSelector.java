package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.LcaData;
import com.drasalor.lago.model.datasets.LpzData;

import java.util.List;

/**
 * Selector class to load listen property assignments to catalog elements.
 * <p>
 * Use this class to create a data set selector based on catalog type keys.
 */
public class LpzDataSelector extends DataSetSelector {
	
	/**
	 * Constructor.
	 * 
	 * @param ktyKeys The catalog type keys. Each catalog type key object is an object of a class of type {@link KtyKeyObj}.
	 */
	public LpzDataSelector(List<KtyKeyObj> ktyKeys) {
		super();
		
		SafeGuard.notNull(ktyKeys, "Catalog type keys must not be null.");
		SafeGuard.notEmptyCollection(ktyKeys, "Catalog type keys must not be empty.");
		
		LcaData lcaData;
		// One LcaData record per catalog type key, holding only its ktykeyi; duplicate keys give
		// duplicate records.
		for (KtyKeyObj ktyKey : ktyKeys) {
			lcaData = new LcaData();
			lcaData.setLcaktykeyi(ktyKey.getKtykeyi());
			add(lcaData);
		}
		
		// Unlike the key records it carries no values, and it is added once, after all of them.
		add(new LpzData());
	}	
}
