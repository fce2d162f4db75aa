/*
 * Media filter statement rooted at bld, limited to bld, bid, status/assignment tables, mmd, pbz,
 * poo and bvw. Getters for bld, bid, bldcltocz, bldwob, bldsta, mmd, bvw and poo return the
 * inherited table fields. Every other getter calls SafeGuard.fail and then returns null, so
 * catalog, document, product and article lookups are outside what this statement supports.
 * MediaFilterSQL uses it to build the plain bld UNION branch and to create the ORDER BY field.
 */
package com.drasalor.lago.lfc.filter;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;

final class MediaFilterSQLStatement extends MediaFilterSQLStatementAbstract {
	
	// defines all used tables
	private final AbstractFilterSQLStatement.TableInfo[] tableInfo = {
			bld, bid, bty, 
			bldcltocz, bldwob, bldsta, bldabp, bldzpl, 
			bldabp, bldzpl,
			mmd, pbz, poo,bvw };
	
	/**
	 * Unlike MediaBvwFilterSQLStatement, this constructor joins nothing extra; tables come in only
	 * through the generators that use it.
	 */
	MediaFilterSQLStatement(boolean isOracle, String upperFunc) throws ComoException {
		super(isOracle, bld, upperFunc);
} // constructor
	
	@Override
	protected TableInfo[] getTableInfo() {
		return tableInfo;
	}
	
	@Override
	protected TableInfo getBld() {
		return bld;
	}
	@Override
	protected TableInfo getBid() {
		return bid;
	}
	@Override
	protected TableInfo getBldCluOcz() {
		return bldcltocz;
	}
	@Override
	protected TableInfo getBldWob() {
		return bldwob;
	}
	@Override
	protected TableInfo getBldSta() {
		return bldsta;
	}
	@Override
	protected TableInfo getMmd() {
		return mmd;
	}
	@Override
	protected TableInfo getKat() {
		// The same SafeGuard.fail pattern runs in each getter down to getProSta, so a where-clause
		// generator that needs any of these tables hits that failure.
		SafeGuard.fail("Table not supported ");
		return null;
	}
	@Override
	protected TableInfo getKav() {
		SafeGuard.fail("Table not supported ");
		return null;
	}
	@Override
	protected TableInfo getKvt() {
		SafeGuard.fail("Table not supported ");
		return null;
	}
	@Override
	protected TableInfo getArt() {
		SafeGuard.fail("Table not supported ");
		return null;
	}
	@Override
	protected TableInfo getArt2() {
		SafeGuard.fail("Table not supported ");
		return null;
	}
	@Override
	protected TableInfo getEty() {
		SafeGuard.fail("Table not supported ");
		return null;
	}
	@Override
	protected TableInfo getPro() {
		SafeGuard.fail("Table not supported ");
		return null;
	}
	@Override
	protected TableInfo getDok() {
		SafeGuard.fail("Table not supported ");
		return null;
	}
	@Override
	protected TableInfo getPag() {
		SafeGuard.fail("Table not supported ");
		return null;
	}
	@Override
	protected TableInfo getDokWob() {
		SafeGuard.fail("Table not supported ");
		return null;
	}
	@Override
	protected TableInfo getDokSta() {
		SafeGuard.fail("Table not supported ");
		return null;
	}
	@Override
	protected TableInfo getProWob() {
		SafeGuard.fail("Table not supported ");
		return null;
	}
	@Override
	protected TableInfo getProSta() {
		SafeGuard.fail("Table not supported ");
		return null;
	}
	@Override
	protected TableInfo getBvw() {
		// bvw and poo are supported here as well, as they appear in tableInfo.
		return bvw;
	}
	@Override
	protected TableInfo getPoo() {
		return poo;
	}

} // class
