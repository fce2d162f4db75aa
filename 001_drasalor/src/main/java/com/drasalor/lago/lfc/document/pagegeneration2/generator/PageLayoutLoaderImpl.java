/*
 * Loads a page layout eagerly in the constructor and serves the layout model and its type from the
 * resulting accessor. A loading failure is rethrown as RuntimeException, so construction either
 * yields a ready accessor or throws.
 */
package com.drasalor.lago.lfc.document.pagegeneration2.generator;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.layout.pagelayout.PageLayoutAccessor;
import com.drasalor.lago.lfc.layout.pagelayout.PageLayoutLoader;
import com.drasalor.lago.lfc.layout.pagelayout.model.MPageLayout;
import com.drasalor.lago.model.datasets.RasKeyObj;
import com.drasalor.lago.model.enums.PageLayoutTypeEnum;

class PageLayoutLoaderImpl {

	private final RasKeyObj layoutKey;
	private final SQLAccess sqlAcc;
	private PageLayoutAccessor accessor = null;

	public PageLayoutLoaderImpl( SQLAccess sqlAcc, RasKeyObj layoutKey ) {
		super();
		this.sqlAcc = sqlAcc;
		this.layoutKey = layoutKey;
		init();
	}

	private void init() {
		PageLayoutLoader loader = new PageLayoutLoader( sqlAcc );
		try {
			accessor = loader.getPageLayout( layoutKey );
		} catch( ComoException e ) {
			throw new RuntimeException( "Error during loading the page layout data", e );
		}
	}

	public MPageLayout getPageLayout() {
		return accessor.getPageLayout();
	}


	/**
	 * Maps the stored rastyps value of the loaded layout data to the enum through
	 * PageLayoutTypeEnum.valueOf.
	 */
	public PageLayoutTypeEnum getPageLayoutType() {
		return PageLayoutTypeEnum.valueOf( this.accessor.getPageLayoutData().getRastyps() );
	}
}
