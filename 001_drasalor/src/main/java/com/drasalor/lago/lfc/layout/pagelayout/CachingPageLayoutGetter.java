/*
 * Wraps a PageLayoutLoader and keeps every loaded page layout by key, so each key is fetched
 * through the loader once for the lifetime of this object.
 */
package com.drasalor.lago.lfc.layout.pagelayout;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.RasKeyObj;

import java.util.HashMap;
import java.util.Map;

public class CachingPageLayoutGetter implements IPageLayoutGetter {

	private final PageLayoutLoader loader;
	private final Map<RasKeyObj, PageLayoutAccessor> lookUp;
	
	
	public CachingPageLayoutGetter (SQLAccess sqlAcc) {
		
		loader = new PageLayoutLoader(sqlAcc);
		lookUp = new HashMap<>();
		
	}

	@Override
	public PageLayoutAccessor getPageLayout(RasKeyObj pageLayoutKey) throws ComoException {
		
		PageLayoutAccessor layout = lookUp.get(pageLayoutKey);
		// A null from the loader is stored but reads back as null, so that key is loaded again on
		// the next call.
		if (layout == null) {
			layout = loader.getPageLayout(pageLayoutKey);
			lookUp.put(pageLayoutKey, layout);
		}
		return layout;
		
	}
	
}
