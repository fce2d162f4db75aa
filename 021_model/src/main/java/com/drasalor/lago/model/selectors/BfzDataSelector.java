/*
 * Builds a distinct selection ending in a blank BfzData template from a non-empty list of keys of
 * one type. The key list goes in first. BldKeyObj keys also add a blank BtyData template, and
 * BtyKeyObj keys add nothing more. Any other first-key class raises UnsupportedOperationException
 * before BfzData is added.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.BfzData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BtyData;
import com.drasalor.lago.model.datasets.BtyKeyObj;

import java.util.List;

public class BfzDataSelector extends DataSetSelector
{

	@SuppressWarnings("unchecked")
	public <T extends DataSetKey> BfzDataSelector(List<T> objKeys)
	{
		super();
		
		SafeGuard.notNull(objKeys, "Object keys must not be null.");
		SafeGuard.notEmptyCollection(objKeys, "Object keys must not be empty.");
				
        if (objKeys!= null && !objKeys.isEmpty()) {            			
            this.add(objKeys);            
            // Only the first key's class picks the branch, so the list is taken to hold keys of a
            // single class.
            if (objKeys.get(0) instanceof BldKeyObj) {
                this.add(new BtyData[]{new BtyData()});
            } else if (!(objKeys.get(0) instanceof BtyKeyObj)){
                throw new UnsupportedOperationException("Unsupported object key type ");
            }
        }
        this.add(new BfzData[]{new BfzData()});   
        this.setDistinctSelect(true);
	}
}
