/*
 * Builds filter SQL for media searches that is rooted at the bld table and reached through boz
 * work objects. The constructor picks one of three fixed table lists by mode. All three lists
 * share the bld, boz, document and pro tables and differ in the tables that link boz to articles
 * or pro: bozart, bozart2 with art1, or bozpro. The overridden getters give the base class the
 * table for each role; most are fixed, and kav, art and pro are looked up by name.
 */
package com.drasalor.lago.lfc.filter;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;

final class MediaBozFilterSQLStatement extends MediaFilterSQLStatementAbstract {
	/**
	 * modes of MediaBozFilterSQLStatement
	 */
	enum MediaFilterModes {
		/**
		 * Media mode: based on work objects of type <code>Boz</code>, getting the interesting fields out of the related <code>Art</code> work
		 * objects
		 */
		BOZ_ART,
		/**
		 * Media mode: based on work objects of type <code>Boz</code>, getting the interesting fields out of <code>BozArt</code> and an additional
		 * <code>Art</code> work objects
		 */
		BOZ_ART_PLUS,
		/**
		 * Media mode: based on work objects of type <code>Boz</code>, getting the interesting fields out of <code>BozPro</code> work objects
		 */
		BOZ_PRO
	}

	/**
	 * Fixed by the mode at construction and returned unchanged by getTableInfo().
	 */
	private final TableInfo[] tableInfo;
	private final MediaFilterModes mode;

	MediaBozFilterSQLStatement(boolean isOracle, String upperFunc, MediaFilterModes mode) throws ComoException {
		super(isOracle, bld, upperFunc);

		this.mode = mode;
		switch (this.mode) {
			case BOZ_ART:
				this.tableInfo = new TableInfo[] { bld, bid, bty, bldcltocz, bldwob, bldsta, bldabp, bldzpl, mmd, pbz, poo, bvw, boz, bozart,
						aez_via_art, pro_via_art, kav_via_art, kat_via_kav, kvt, kom_via_pro, dok_via_pro, pav, pag, dokstr, vgb, vol, dpg, afl,
						dokwob, doksta, dokabp, dokzpl, prowob, prosta, proabp, prozpl, };
				// After choosing its list, each mode adds boz as a join table in the same way.
				addJoinTable(boz, false);
			break;

			case BOZ_ART_PLUS:
				this.tableInfo = new TableInfo[] { bld, bid, bty, bldcltocz, bldwob, bldsta, bldabp, bldzpl, mmd, pbz, poo, bvw, boz, bozart2,
						aez2a, aez2b, art1, aez_via_art, pro_via_art, kav_via_art, kat_via_kav, kvt, kom_via_pro, dok_via_pro, pav, pag, dokstr,
						vgb, vol, dpg, afl, dokwob, doksta, dokabp, dokzpl, prowob, prosta, proabp, prozpl, };
				addJoinTable(boz, false);
			break;

			case BOZ_PRO:
				this.tableInfo = new TableInfo[] { bld, bid, bty, bldcltocz, bldwob, bldsta, bldabp, bldzpl, mmd, pbz, poo, bvw, boz, bozpro,
						aez_via_pro, art_via_pro, kav_via_pro, kat_via_kav, kvt, kom_via_pro, dok_via_pro, pav, pag, dokstr, vgb, vol, dpg, afl,
						dokwob, doksta, dokabp, dokzpl, prowob, prosta, proabp, prozpl, };
				addJoinTable(boz, false);
			break;
			// Any mode other than the three listed is rejected.
			default:
				throw new IllegalArgumentException();
		}
	}

	@Override
	protected TableInfo[] getTableInfo() {
		return this.tableInfo;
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

	/**
	 * kat is always reached via kav, and kat_via_kav appears in the table list of every mode.
	 */
	@Override
	protected TableInfo getKat() {
		return kat_via_kav;
	}

	/**
	 * kav, art and pro are resolved by name through getTableInfo(String), which may throw
	 * ComoException, because the modes list different variants of them, such as kav_via_art or
	 * kav_via_pro.
	 */
	@Override
	protected TableInfo getKav() throws ComoException {
		return getTableInfo("kav");
	}

	@Override
	protected TableInfo getKvt() {
		return kvt;
	}

	@Override
	protected TableInfo getArt() throws ComoException {
		return getTableInfo("art");
	}

	@Override
	protected TableInfo getArt2() {
		// Only BOZ_ART_PLUS has the second article link bozart2; the other two modes return null.
		if (MediaFilterModes.BOZ_PRO.equals(this.mode)) {
			// for MediaFilterModes.BOZ_PRO, only Pro related information may be selected.
			return null;
		}
		if (MediaFilterModes.BOZ_ART.equals(this.mode)) {
			return null;
		}
		if (MediaFilterModes.BOZ_ART_PLUS.equals(this.mode)) {
			return bozart2;
		}
		SafeGuard.fail("Table not supported ");
		return null;// unreachable
	}

	@Override
	protected TableInfo getEty() {
		return ety;
	}

	@Override
	protected TableInfo getPro() throws ComoException {
		return getTableInfo("pro");
	}

	/**
	 * Documents are reached via pro in every mode, since dok_via_pro is in all three lists.
	 */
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
}
