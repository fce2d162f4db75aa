/*
 * Holds a shared catalogue of table joins for building asset filter SQL, while subclasses choose
 * which of them a statement uses through the abstract getters and getTableInfo. Each static
 * TableInfo pairs a table with the SQL condition that links it to an earlier table, named in the
 * trailing argument, so joins chain outward from bld through tables such as pro, kom, kat, dok and
 * art. resolveFieldName overrides the inherited field-name mapping, createOrderField turns a sort
 * item into an ordering field, and getSql_forInnerClause returns the statement's SQL without its
 * ORDER BY clause.
 */
package com.drasalor.lago.lfc.filter.operatorSupport.impl.assets;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.filter.operatorSupport.AbstractFilterSQLStatement;
import com.drasalor.lago.lfc.filter.operatorSupport.FieldSqlInfo;
import com.drasalor.lago.lfc.filter.operatorSupport.TableInfo;
import com.drasalor.lago.lfc.search.EnumTables;
import com.drasalor.lago.model.datasets.extenders.BldSortItemDataExt;
import com.drasalor.lago.model.enums.BoztypEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;

public abstract class AssetFilterSQLStatementAbstract
  extends AbstractFilterSQLStatement
{
  /**
   * bld has no join condition and no parent; every other entry links back to it directly or
   * through a chain of parents.
   */
  static final TableInfo bld = new TableInfo(null, "bld", null, false, null);
  static final TableInfo bid = new TableInfo(null, "bid", "bid.bidkeyi = bld.bldbidkeyi", false, null);
  static final TableInfo bty = new TableInfo(null, "bty", "bty.btykeyi = bld.bldbtykeyi", false, null);
  static final TableInfo mmd = new TableInfo(null, "mmd", "mmd.mmdbldkeyi = bld.bldkeyi", false, null);
  static final TableInfo pbz = new TableInfo(null, "pbz", "pbz.pbzbldkeyi = bld.bldkeyi", false, null);
  /**
   * poo is not linked to bld directly, so its condition uses pbz columns and the last argument
   * names pbz as the table it hangs from.
   */
  static final TableInfo poo = new TableInfo(null, "poo", "poo.pookeyi = pbz.pbzpookeyi", false, "pbz");
  static final TableInfo sbz = new TableInfo(null, "sbz", "sbz.sbzbldkeyi = bld.bldkeyi", false, null);

  /**
   * When the first argument is set, the condition refers to the table by that name (bldcltocz for
   * table ocz), so one physical table can be joined several times under different names; the ocz
   * rows are also limited to the bld object type.
   */
  static final TableInfo bldcltocz = new TableInfo("bldcltocz", "ocz", "bldcltocz.ocztyps = " + LagoDbObjType.DBOBJTYPE_BLD.value + " AND bldcltocz.oczobjkeyi = bld.bldkeyi", true, "bld");
  static final TableInfo bldktybkz = new TableInfo("bldktybkz", EnumTables.bkz.tablename, "bldktybkz.bkzbtykeyi = bld.bldbtykeyi", true, EnumTables.bld.tablename);
  /**
   * Chained after bldcltocz, so clt is reached bld, then ocz, then clt.
   */
  static final TableInfo bldclt = new TableInfo("bldclt", "clt", "bldclt.cltkeyi = bldcltocz.oczcltkeyi", true, "bldcltocz");

  static final TableInfo bvw = new TableInfo(null, "bvw", "bvw.bvwbldkeyi = bld.bldkeyi ", false, null);
  /**
   * kom is reached only through bvw rows with bvwtyps 0, and only kom rows with komtyps 3 or 5
   * pass.
   */
  static final TableInfo kom_viabvw = new TableInfo(null, "kom", "bvw.bvwtyps = 0 AND bvw.bvwobjkeyi = kom.komkeyi AND kom.komtyps IN (3,5)", false, "bvw");
  /**
   * A kom row with komkavkeyi 0 matches the pro of that key whatever its kav key; a nonzero value
   * must equal the pro's prokavkeyi.
   */
  static final TableInfo pro_via_kom = new TableInfo(null, "pro", "kom.komprokeyi = pro.prokeyi  AND (kom.komkavkeyi = 0 OR kom.komkavkeyi = pro.prokavkeyi)", false, "kom");
  /**
   * Matches dok rows of the same kat whose doksnei..doksnli range overlaps the pro's
   * prosnei..prosnli range; for example pro 10..20 meets dok 15..30 because 20 >= 15 and 10 <= 30.
   */
  static final TableInfo dok_via_pro = new TableInfo(null, "dok", "pro.prokatkeyi = dok.dokkatkeyi AND pro.prosnli >= dok.doksnei AND pro.prosnei <= dok.doksnli", false, "pro");
  static final TableInfo kom_via_pro = new TableInfo(null, "kom", "pro.prokeyi = kom.komprokeyi AND (pro.prokavkeyi = kom.komkavkeyi OR 0 = kom.komkavkeyi) AND kom.komtyps IN (3,5)", false, "pro");
  /**
   * Depends on both kom and kat: a nonzero komkavkeyi picks that kav, while 0 falls back to every
   * kav of the joined kat.
   */
  static final TableInfo kav_via_kom_kat = new TableInfo(null, "kav", "(kom.komkavkeyi = kav.kavkeyi OR (0 = kom.komkavkeyi AND kat.katkeyi = kav.kavkatkeyi))", false, "kom", "kat");
  static final TableInfo kat_via_kav = new TableInfo(null, "kat", "kav.kavkatkeyi = kat.katkeyi", false, "kav");
  static final TableInfo kat_via_pro = new TableInfo(null, "kat", "pro.prokatkeyi = kat.katkeyi", false, "pro");

  static final TableInfo boz = new TableInfo(null, "boz", "boz.bozbldkeyi = bld.bldkeyi ", false, null);
  /**
   * boz rows reach pro only when boztyps is BOZ_ELEMENT, so a boz row never matches both this join
   * and the article joins below.
   */
  static final TableInfo bozpro = new TableInfo(null, "pro", "pro.prokeyi = boz.bozobjkeyi AND boz.boztyps = " + BoztypEnum.BOZ_ELEMENT.value, false, "boz");
  static final TableInfo aez_via_pro = new TableInfo(null, "aez", "pro.prokeyi = aez.aezprokeyi AND pro.prokavkeyi = aez.aezkavkeyi", false, "pro");
  static final TableInfo art_via_pro = new TableInfo("art", "art ", "aez.aezartkeyi = art.artkeyi AND aez.aezkavkeyi = art.artkavkeyi ", false, "aez");
  static final TableInfo kav_via_pro = new TableInfo(null, "kav", "pro.prokavkeyi = kav.kavkeyi", false, "pro");

  /**
   * The article counterpart of bozpro, restricted to boztyps BOZ_ARTICLE.
   */
  static final TableInfo bozart = new TableInfo("art", "art ", "art.artkeyi = boz.bozobjkeyi AND boz.boztyps = " + BoztypEnum.BOZ_ARTICLE.value, false, "boz");
  static final TableInfo aez_via_art = new TableInfo(null, "aez", "art.artkeyi = aez.aezartkeyi AND art.artkavkeyi = aez.aezkavkeyi", false, "art");
  static final TableInfo pro_via_art = new TableInfo(null, "pro", "aez.aezprokeyi = pro.prokeyi AND aez.aezkavkeyi = pro.prokavkeyi ", false, "aez");
  static final TableInfo kav_via_art = new TableInfo(null, "kav", "art.artkavkeyi = kav.kavkeyi", false, "art");

  /**
   * Starts a second chain, art2 to aez2a to aez2b to art, leading from a boz article to the
   * articles whose aez rows share the same pro and kav keys; the separate aliases keep it apart
   * from the bozart chain.
   */
  static final TableInfo bozart2 = new TableInfo("art2", "art", "art2.artkeyi = boz.bozobjkeyi AND boz.boztyps = " + BoztypEnum.BOZ_ARTICLE.value, false, "boz");
  static final TableInfo aez2a = new TableInfo("aez2a", "aez", "art2.artkeyi = aez2a.aezartkeyi AND art2.artkavkeyi = aez2a.aezkavkeyi", false, "art2");
  static final TableInfo aez2b = new TableInfo("aez2b", "aez", "aez2a.aezprokeyi = aez2b.aezprokeyi AND aez2a.aezkavkeyi = aez2b.aezkavkeyi", false, "aez2a");
  static final TableInfo art1 = new TableInfo("art", "art ", "aez2b.aezartkeyi = art.artkeyi AND aez2b.aezkavkeyi = art.artkavkeyi ", false, "aez2b");

  static final TableInfo ety = new TableInfo(null, "ety", "pro.proetykeyi = ety.etykeyi", false, "pro");
  static final TableInfo kvt = new TableInfo(null, "kvt", "kvt.kvtkeyi = kav.kavkvtkeyi", false, "kav");

  static final TableInfo pav = new TableInfo(null, "pav", "pav.pavkeyi = pag.pagpavkeyi", false, "pag");
  static final TableInfo pag = new TableInfo(null, "pag", "dok.dokkeyi = pag.pagdokkeyi", false, "dok");
  static final TableInfo dokstr = new TableInfo(null, "str", "dok.dokstrkeyi = str.strkeyi", true, "dok");
  static final TableInfo vgb = new TableInfo(null, "vgb", "dok.dokvgbkeyi = vgb.vgbkeyi", false, "dok");
  static final TableInfo vol = new TableInfo(null, "vol", "dok.dokvolkeyi = vol.volkeyi", true, "dok");
  static final TableInfo dpg = new TableInfo(null, "dpg", "dok.dokkeyi = dpg.dpgdokkeyi AND dok.dokkavkeyi = dpg.dpgkavkeyi AND 0 = dpg.dpgsnrs", true, "dok");
  static final TableInfo afl = new TableInfo(null, "afl", "art.artkeyi = afl.aflartkeyi AND art.artkavkeyi = afl.aflkavkeyi", true, "art");
  /**
   * bld status rows use wobvarkeyi 0, dok rows must match the dok's kav key, and pro rows accept
   * either the pro's kav key or 0.
   */
  static final TableInfo bldwob = new TableInfo("bldwob", "wob", "bldwob.wobtyps = " + LagoDbObjType.DBOBJTYPE_BLD.value + " AND bldwob.wobobjkeyi = bld.bldkeyi AND bldwob.wobvarkeyi = 0", true, "bld");
  static final TableInfo dokwob = new TableInfo("dokwob", "wob", "dokwob.wobtyps = " + LagoDbObjType.DBOBJTYPE_DOK.value + " AND dokwob.wobobjkeyi = dok.dokkeyi AND dokwob.wobvarkeyi = dok.dokkavkeyi", true, "dok");
  static final TableInfo prowob = new TableInfo("prowob", "wob", "prowob.wobtyps = " + LagoDbObjType.DBOBJTYPE_PRO.value + " AND prowob.wobobjkeyi = pro.prokeyi AND (prowob.wobvarkeyi = pro.prokavkeyi OR prowob.wobvarkeyi = 0)", true, "pro");

  /**
   * sta is joined once per wob alias; each join gets its own alias, and the SQL comment in the
   * table text marks which one it is.
   */
  static final TableInfo bldsta = new TableInfo("bldsta", "sta /*bldsta*/", "bldsta.stakeys = bldwob.wobstakeys", true, "bldwob");
  static final TableInfo doksta = new TableInfo("doksta", "sta /*doksta*/", "doksta.stakeys = dokwob.wobstakeys", true, "dokwob");
  static final TableInfo prosta = new TableInfo("prosta", "sta /*prosta*/", "prosta.stakeys = prowob.wobstakeys", true, "prowob");

  static final TableInfo bldabp = new TableInfo("bldabp", "abp /*bldabp*/", "bldabp.abpkeyi = bldwob.wobabpkeyi", true, "bldwob");
  static final TableInfo dokabp = new TableInfo("dokabp", "abp /*dokabp*/", "dokabp.abpkeyi = dokwob.wobabpkeyi", true, "dokwob");
  static final TableInfo proabp = new TableInfo("proabp", "abp /*proabp*/", "proabp.abpkeyi = prowob.wobabpkeyi", true, "prowob");

  static final TableInfo bldzpl = new TableInfo("bldzpl", "zpl /*bldzpl*/", "bldzpl.zplkeyi = bldwob.wobzplkeyi", true, "bldwob");
  static final TableInfo dokzpl = new TableInfo("dokzpl", "zpl /*dokzpl*/", "dokzpl.zplkeyi = dokwob.wobzplkeyi", true, "dokwob");
  static final TableInfo prozpl = new TableInfo("prozpl", "zpl /*prozpl*/", "prozpl.zplkeyi = prowob.wobzplkeyi", true, "prowob");

  static final String fail = "Table not supported ";

  protected abstract TableInfo getKat();

  protected abstract TableInfo getKvt();

  /**
   * getKav, getArt and getPro may throw ComoException, unlike most of the other getters.
   */
  protected abstract TableInfo getKav() throws ComoException;

  protected abstract TableInfo getArt() throws ComoException;

  protected abstract TableInfo getEty();

  protected abstract TableInfo getPro() throws ComoException;

  protected abstract TableInfo getDok();

  protected abstract TableInfo getPag();

  protected abstract TableInfo getDokWob();

  protected abstract TableInfo getDokSta();

  protected abstract TableInfo getProWob();

  protected abstract TableInfo getProSta();

  protected abstract TableInfo getBvw();

  protected abstract TableInfo getSbz();

  protected abstract TableInfo getBld();

  protected abstract TableInfo getBldCluOcz();

  protected abstract TableInfo getBldKtyBkz();

  protected abstract TableInfo getBldWob();

  protected abstract TableInfo getBldSta();

  protected abstract TableInfo getMmd();

  protected abstract TableInfo getPoo();

  /**
   * Returns null unless a subclass overrides it to supply an afl join.
   */
  protected TableInfo getAfl()
  {
    return null;
  }
  /**
   * Returns null unless a subclass overrides it to supply the art2 chain.
   */
  protected TableInfo getArt2() {
    return null;
  }

  AssetFilterSQLStatementAbstract(boolean isOracle, TableInfo mainTable, String upperFunc) {
    super(isOracle, mainTable, upperFunc);
  }

  /** the asset status key is stored in the wob table */
  @Override
  public String resolveFieldName(final String encodedString)
  {
    // Only bldstakeys is renamed, for example to wobstakeys; every other name comes back
    // unchanged.
    switch (encodedString) {
      case "bldstakeys": {
        return "wobstakeys";
      }
      default: {
        return encodedString;
      }
    }
  }

  /**
   * Builds the ordering field for a sort item, returning null when the item is null or its field
   * name maps to no table known to getTableForField.
   */
  protected FieldSqlInfo createOrderField(BldSortItemDataExt bldSortItemDataExt) throws ComoException
  {
    if (null == bldSortItemDataExt)
    {
      return null;
    }

    // The table is found by the raw field name, so the returned alias decides which joined table
    // the ordering column is read from.
    final TableInfo tableInfo = getTableForField(bldSortItemDataExt.getFieldname());
    if (null == tableInfo)
    {
      return null;
    }
    // The last argument is an auxiliary name built from the item's name(); an item whose name() is
    // X gets order_aux_X.
    final FieldSqlInfo field = new FieldSqlInfo(tableInfo.tableAlias, bldSortItemDataExt.getFieldname(), bldSortItemDataExt.isStringField(), "order_aux_" + bldSortItemDataExt.name());
    return field;
  }

  @Override
  protected abstract TableInfo[] getTableInfo() ;

  /**
   * Final, so subclasses cannot change it; each call writes into a fresh builder, so no text
   * carries over between calls.
   */
  public final String getSql_forInnerClause() throws ComoException {
    final StringBuilder buf = new StringBuilder();
    this.writeSqlWithoutOrderByClause(buf);
    return buf.toString();
  }

  /**
   * Always true for asset statements; subclasses may override it.
   */
  public boolean hasContext() {
    return true;
  }
}
