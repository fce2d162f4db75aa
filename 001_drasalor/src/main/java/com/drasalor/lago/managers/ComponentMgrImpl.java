/*
 * Runs single component operations, each on its own cursor taken from the injected CMCursorFactory
 * and closed by try-with-resources. Unplacing passes the stored userName on to
 * ComponentPlacementUpdater. The variant lookups delegate to static ComponentTextUpdater methods,
 * and their maps are built before the cursor closes.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.component.ComponentPlacementUpdater;
import com.drasalor.lago.lfc.component.ComponentTextUpdater;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.Map;

public class ComponentMgrImpl {
	private final CMCursorFactory cursorFactory;
	private final String userName;
	
	public ComponentMgrImpl(CMCursorFactory cursorFactory, String userName) {
		this.cursorFactory = cursorFactory;
		this.userName = userName;
	}
	
	/**
	 * Unboxes prokeyi, so a null Integer throws NullPointerException inside the try, and the
	 * cursor is still closed.
	 */
	public void unplaceComponents(Integer prokeyi) throws ComoException {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			ComponentPlacementUpdater placementUpdater = new ComponentPlacementUpdater(sqlAcc);
			placementUpdater.unplaceComponents(prokeyi.intValue(), userName);
		}
	}
	
	public void unplaceComponents(ProKeyObj prokeyi) throws ComoException {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			ComponentPlacementUpdater placementUpdater = new ComponentPlacementUpdater(sqlAcc);
			placementUpdater.unplaceComponents(prokeyi, userName);
		}
	}
	
	/**
	 * The returned map comes straight from ComponentTextUpdater for the given komkeyi, on a cursor
	 * closed right after the call.
	 */
	public Map<Integer, String> getVariantLocale(int komkeyi) throws ComoException {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			return ComponentTextUpdater.getVariantLocale(sqlAcc, komkeyi);
		}
	}
	
	public Map<Integer, String> getVariantNames(int komkeyi) throws ComoException {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			return ComponentTextUpdater.getVariantNames(sqlAcc, komkeyi);
		}
	}
}
