/*
 * Builds media search SQL rooted at the bld table, and can also reach bvw and a chain of kom, pro,
 * dok, kat, art and status tables. The tableInfo array fixes which tables the statement may use.
 * The getter overrides give the inherited generators (where-clause, order field) the table each
 * lookup should go through, such as kat_via_pro for getKat. MediaFilterSQL uses this class for its
 * bvw UNION branch.
 */
package com.drasalor.lago.lfc.filter;

import com.drasalor.common.tools.exceptions.ComoException;

class MediaBvwFilterSQLStatement extends MediaFilterSQLStatementAbstract {
	
	// defines all used tables
	private final AbstractFilterSQLStatement.TableInfo[] tableInfo = {
			bld, bid, bty, 
			bldcltocz, bldwob, bldsta, bldabp, bldzpl, mmd,
			pbz, poo,bvw,
			kom_viabvw, pro_via_kom, dok_via_pro, pav, pag, dokstr, vgb, vol, dpg,
			kav_via_kom_kat, kat_via_pro, kvt, aez_via_pro, art_via_pro, afl,
			dokwob, doksta, dokabp, dokzpl, prowob, prosta, proabp, prozpl };
	
	/**
	 * bld is passed as the root table. With alwaysJoinBvw set, bvw is joined at once, so it is in
	 * the statement even when no criterion refers to it; MediaFilterSQL passes true here.
	 */
	MediaBvwFilterSQLStatement(boolean isOracle, String upperFunc, boolean alwaysJoinBvw) throws ComoException {
		super(isOracle, bld, upperFunc);
		if (alwaysJoinBvw)
			addJoinTable(bvw, false);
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
		return kat_via_pro;
	}
	@Override
	protected TableInfo getKav() {
		return kav_via_kom_kat;
	}
	@Override
	protected TableInfo getKvt() {
		return kvt;
	}
	@Override
	protected TableInfo getArt() {
		return art_via_pro;
	}
	@Override
	protected TableInfo getArt2() {
		return null;
	}
	@Override
	protected TableInfo getEty() {
		return ety;
	}
	@Override
	protected TableInfo getPro() throws ComoException {
		return getTableInfo("pro");
	}
	@Override
	protected TableInfo getDok() {
		return dok_via_pro;
	}
	@Override
	protected TableInfo getPag() {
		return pag;
	}
	@Override
	protected TableInfo getDokWob() {
		return dokwob;
	}
	@Override
	protected TableInfo getDokSta() {
		return doksta;
	}
	@Override
	protected TableInfo getProWob() {
		return prowob;
	}
	@Override
	protected TableInfo getProSta() {
		return prosta;
	}
	@Override
	protected TableInfo getBvw() {
		return bvw;
	}
	@Override
	protected TableInfo getPoo() {
		return poo;
	}
	
	
} // class
