package com.drasalor.lago.lfc.filter.operatorSupport.impl.assets;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.filter.operatorSupport.TableInfo;

/**
 * This is an object which generates an assets (bld) filter SQL-statement joining via BVW. The join via BVW can
 * optionally be forced.
 */
class AssetBvwFilterSQLStatement extends AssetFilterSQLStatementAbstract {

  /**
   * What is to be joined?
   */
  private final TableInfo[] tableInfo;

  /**
   * Constructor.
   *
   * @param isOracle
   *     Is this an Oracle database?
   * @param upperFunc
   *     The name of the DBMS method to convert a string to uppercase.
   * @param alwaysJoinBvw
   *     Perform the join with BVW even if it is not needed?
   */
  AssetBvwFilterSQLStatement(boolean isOracle, String upperFunc, boolean alwaysJoinBvw) throws ComoException {

    // bld is the driving table. It is passed before the superclass constructor runs, so it must be
    // a static member.
    super(isOracle, bld, upperFunc);

    // One table list serves all cases. bvw leads to kom_viabvw, from which pro_via_kom and then
    // the document and catalog tables are reached.
    this.tableInfo =
        new TableInfo[] { bld, bid, bty, bldcltocz, bldktybkz, bldwob, bldsta, bldabp, bldzpl, mmd, pbz, poo, bvw,
                          kom_viabvw, pro_via_kom, dok_via_pro, pav, pag, dokstr, vgb, vol, dpg, kav_via_kom_kat,
                          kat_via_pro, kvt, aez_via_pro, art_via_pro, afl, dokwob, doksta, dokabp, dokzpl, prowob,
                          prosta, proabp, prozpl, sbz };

    // We optionally force the JOIN via BVW
    if (alwaysJoinBvw) {
      // Without this flag kom_viabvw is not added here, and whether it is joined is left to the
      // tables the criteria need.
      addJoinTable(kom_viabvw, false);
    }

  }

  /**
   * @return List of the table infos that may be joined.
   */
  @Override
  protected TableInfo[] getTableInfo() {
    return tableInfo;
  }

  @Override
  protected TableInfo getBld() {
    return bld;
  }

  @Override
  protected TableInfo getBldCluOcz() {
    return bldcltocz;
  }

  @Override
  protected TableInfo getBldKtyBkz() {
    return bldktybkz;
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
    // Unlike the BOZ statement, kat is reached via pro here, and kav via kom and kat.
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
  protected TableInfo getEty() {
    return ety;
  }

  @Override
  protected TableInfo getPro() throws ComoException {
    // Looked up by name. The only pro entry in this list is pro_via_kom.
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

  @Override
  protected TableInfo getSbz() {
    return sbz;
  }

}
