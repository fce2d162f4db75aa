package com.drasalor.lago.lfc.filter.operatorSupport.impl.assets;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.filter.operatorSupport.TableInfo;

/**
 * This is an object which generates an assets (bld) filter SQL-statement. It can operate in one of three modes,
 * depending on how many intermediate tables are joined. The three modes are "BOZ_ART", "BOZ_ART_PLUS", "BOZ_PRO".
 */
final class AssetBozFilterSQLStatement extends AssetFilterSQLStatementAbstract {

  /**
   * Which type of media object filter says what to join.
   */
  static enum MediaFilterModes {
    BOZ_ART, BOZ_ART_PLUS, BOZ_PRO
  };

  /**
   * Which mode was requested?
   */
  private final MediaFilterModes mode;

  /**
   * What is to be joined?
   */
  private final TableInfo[]      tableInfo;

  /**
   * Constructor.
   *
   * @param isOracle
   *     Is this an Oracle database?
   * @param upperFunc
   *     The name of the DBMS method to convert a string to uppercase.
   * @param mode
   *     The type of media object filter, which defines what to join.
   */
  AssetBozFilterSQLStatement(boolean isOracle, String upperFunc, MediaFilterModes mode) throws ComoException {

    // bld is the driving table of every statement. It is passed before the superclass constructor
    // runs, so it must be a static member.
    super(isOracle, bld, upperFunc);

    this.mode = mode;

    // Each mode lists the tables that may be joined. Only BOZ_ART includes sbz. BOZ_ART_PLUS adds
    // bozart2, aez2a, aez2b and art1. BOZ_PRO reaches the other tables through bozpro and the
    // via_pro variants. A null mode throws a NullPointerException here.
    switch (this.mode) {
      case BOZ_ART:
        tableInfo =
            new TableInfo[] { bld, bid, bty, bldcltocz, bldktybkz, bldwob, bldsta, bldabp, bldzpl, mmd, pbz, poo, bvw,
                              boz, bozart, aez_via_art, pro_via_art, kav_via_art, kat_via_kav, kvt, kom_via_pro,
                              dok_via_pro, pav, pag, dokstr, vgb, vol, dpg, afl, dokwob, doksta, dokabp, dokzpl,
                              prowob, prosta, proabp, prozpl, sbz };
        // boz is added as a join table in every mode, whatever the filter criteria are.
        addJoinTable(boz, false);
        break;
      case BOZ_ART_PLUS:
        tableInfo =
            new TableInfo[] { bld, bid, bty, bldcltocz, bldktybkz, bldwob, bldsta, bldabp, bldzpl, mmd, pbz, poo, bvw,
                              boz, bozart2, aez2a, aez2b, art1, aez_via_art, pro_via_art, kav_via_art, kat_via_kav,
                              kvt, kom_via_pro, dok_via_pro, pav, pag, dokstr, vgb, vol, dpg, afl, dokwob, doksta,
                              dokabp, dokzpl, prowob, prosta, proabp, prozpl };
        addJoinTable(boz, false);
        break;
      case BOZ_PRO:
        tableInfo =
            new TableInfo[] { bld, bid, bty, bldcltocz, bldktybkz, bldwob, bldsta, bldabp, bldzpl, mmd, pbz, poo, bvw,
                              boz, bozpro, aez_via_pro, art_via_pro, kav_via_pro, kat_via_kav, kvt, kom_via_pro,
                              dok_via_pro, pav, pag, dokstr, vgb, vol, dpg, afl, dokwob, doksta, dokabp, dokzpl,
                              prowob, prosta, proabp, prozpl };
        addJoinTable(boz, false);
        break;
      default:
        // Cannot be reached with the three current modes, so a new mode needs its own case.
        throw new IllegalArgumentException();
    }

  }

  /**
   * @return List of the table infos that may be joined in this mode.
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
    // kat is always reached via kav, in every mode.
    return kat_via_kav;
  }

  @Override
  protected TableInfo getKav() throws ComoException {
    // Looked up by name because the kav entry differs by mode: kav_via_art in the BOZ_ART modes,
    // kav_via_pro in BOZ_PRO.
    return getTableInfo("kav");
  }

  @Override
  protected TableInfo getKvt() {
    return kvt;
  }

  @Override
  protected TableInfo getArt() throws ComoException {
    // Looked up by name because the art entry differs by mode's table list, e.g. art1 in
    // BOZ_ART_PLUS and art_via_pro in BOZ_PRO.
    return getTableInfo("art");
  }

  @Override
  protected TableInfo getArt2() {
    // Only BOZ_ART_PLUS has a second article table, so callers must handle null in the other
    // modes.
    if (MediaFilterModes.BOZ_PRO.equals(mode)) { return null; }
    if (MediaFilterModes.BOZ_ART.equals(mode)) { return null; }
    if (MediaFilterModes.BOZ_ART_PLUS.equals(mode)) { return bozart2; }
    throw new IllegalArgumentException("Mode not supported: " + mode.name());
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

  @Override
  protected TableInfo getSbz() {
    return sbz;
  }

}
