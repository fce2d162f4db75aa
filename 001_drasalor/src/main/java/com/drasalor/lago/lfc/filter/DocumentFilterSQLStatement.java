/*
 * Builds SQL filter statements over the document table dok. It declares every table that may be
 * joined to dok, each with its join condition, and offers methods that add WHERE fragments for
 * variants, folio membership and departments. The constructor fixes the pav/pag join conditions
 * for one optional folio key; getTableInfo then hands that per-instance table list to the base
 * class. getFieldName maps document sort keys to columns of those joined tables.
 * testDistinctRequired forces DISTINCT whenever aez is joined.
 */
package com.drasalor.lago.lfc.filter;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.search.EnumFields;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.extenders.DocSortItemDataExt;
import com.drasalor.lago.model.enums.FolioFlags;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.ObjectDepartmentAssignmentEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class DocumentFilterSQLStatement extends AbstractFilterSQLStatement {

    /**
     * Optional folio key. When null, the statement covers all folios, and the pav/pag join
     * conditions compare against kat.katpavkeyi instead of a literal key.
     */
    private final PavKeyObj folio;
    /**
     * Per-instance table list, separate from the static entries because slots 6 (pav) and 7 (pag)
     * are rebuilt in the constructor with a folio-specific join condition.
     */
    private final TableInfo[] tableInfo;
    /**
     * Derived table giving one row per (dokkeyi, dokkavkeyi) with the latest kdcdatd among
     * DVA-typed kdc rows whose kdcsdskeyi is 0 or null. It is joined as alias cor, and
     * getFieldName sorts on its cordokkdcdatdmax column.
     */
    private final static String SQL_VIEW_NEWEST_CORR_DOCS_DATES = "(SELECT dokkeyi AS cordokkeyi, dokkavkeyi AS cordokkavkeyi, MAX(kdcdatd) as cordokkdcdatdmax FROM dok, kdc WHERE kdctyps = "
            + LagoDbObjType.DBOBJTYPE_DVA.value
            + " AND dokkavkeyi = kdcvarkeyi AND dokdvakeyi = kdcobjkeyi AND (kdcsdskeyi = 0 OR kdcsdskeyi IS NULL) GROUP BY dokkeyi, dokkavkeyi)";

    private final static TableInfo dok = new TableInfo(null, "dok", null, false, null);
    private final static TableInfo kav = new TableInfo(null, "kav", "dok.dokkavkeyi = kav.kavkeyi", false, null);
    private final static TableInfo kvt = new TableInfo(null, "kvt", "kav.kavkvtkeyi = kvt.kvtkeyi", false, "kav");
    private final static TableInfo kat = new TableInfo(null, "kat", "dok.dokkatkeyi = kat.katkeyi", false, null);
    private final static TableInfo kty = new TableInfo(null, "kty", "kat.katktykeyi = kty.ktykeyi", false, "kat");
    private final static TableInfo sai = new TableInfo(null, "sai", "kat.katsaikeyi = sai.saikeyi", true, "kat");
    /**
     * The pav and pag join conditions deliberately end in "= "; the constructor appends either a
     * literal folio key or kat.katpavkeyi, so these two entries are never used as they stand.
     */
    private final static TableInfo pav_raw = new TableInfo(null, "pav", "pav.pavkeyi = ", false, "pag");
    private final static TableInfo pag_raw = new TableInfo(null, "pag", "dok.dokkeyi = pag.pagdokkeyi AND pag.pagpavkeyi = ",
            false, null);
    private final static TableInfo dokstr = new TableInfo(null, "str", "dok.dokstrkeyi = str.strkeyi", true, null);
    private final static TableInfo vgb = new TableInfo(null, "vgb", "dok.dokvgbkeyi = vgb.vgbkeyi", false, null);
    private final static TableInfo vol = new TableInfo(null, "vol", "dok.dokvolkeyi = vol.volkeyi", true, null);

    private final static TableInfo dpg = new TableInfo(null, "dpg", "dok.dokkeyi = dpg.dpgdokkeyi AND dok.dokkavkeyi = dpg.dpgkavkeyi AND 0 = dpg.dpgsnrs",
            true, null);

    /**
     * Joins pro rows whose number range overlaps the document's range. For example, a document
     * spanning 10..20 and a pro spanning 15..30 match, because 20 >= 15 and 10 <= 30.
     */
    private final static TableInfo pro = new TableInfo(null, "pro",
            "dok.dokkavkeyi = pro.prokavkeyi AND dok.doksnli >= pro.prosnei AND dok.doksnei <= pro.prosnli", true, null);
    private final static TableInfo ety = new TableInfo(null, "ety", "pro.proetykeyi = ety.etykeyi", true, "pro");
    private final static TableInfo raf = new TableInfo(null, "raf", "pro.prorafkeyi = raf.rafkeyi", false, "pro");
    private final static TableInfo rsz = new TableInfo(null, "rsz", "pro.prorszkeyi = rsz.rszkeyi", true, "pro");

    /**
     * A kom row whose komkavkeyi is 0 or null matches the pro row of any kav; otherwise the kav
     * keys must agree.
     */
    private final static TableInfo kom = new TableInfo(null, "kom", "pro.prokeyi = kom.komprokeyi "
            + "AND (kom.komkavkeyi = 0 OR kom.komkavkeyi IS NULL OR pro.prokavkeyi = kom.komkavkeyi)", true, "pro");
    /**
     * Only kom rows with komtyps 5 reach lva. As in kyp below, a kvt key of 0 or null on the
     * joined row acts as a wildcard against kav.kavkvtkeyi, which is why kav is listed alongside
     * kom.
     */
    private final static TableInfo lva = new TableInfo(null, "lva", "kom.komtyps = 5"
            + " AND kom.komlf1i = lva.lvakeyi AND (lva.lvakvtkeyi = 0 OR lva.lvakvtkeyi IS NULL OR kav.kavkvtkeyi = lva.lvakvtkeyi)",
            false, "kom", "kav");
    private final static TableInfo kyp = new TableInfo(null, "kyp",
            "kom.komkypkeyi = kyp.kypkeyi AND (kyp.kypkvtkeyi = 0 OR kyp.kypkvtkeyi IS NULL OR kav.kavkvtkeyi = kyp.kypkvtkeyi)", false,
            "kom", "kav");

    private final static TableInfo aez = new TableInfo(null, "aez", "pro.prokeyi = aez.aezprokeyi AND pro.prokavkeyi = aez.aezkavkeyi", true,
            "pro");
    private final static TableInfo art = new TableInfo(null, "art", "aez.aezartkeyi = art.artkeyi AND aez.aezkavkeyi = art.artkavkeyi", true,
            "aez");
    private final static TableInfo aty = new TableInfo(null, "aty", "art.artatykeyi = aty.atykeyi", false, "art");
    private final static TableInfo prs = new TableInfo(null, "prs", "art.artkeyi = prs.prsartkeyi AND art.artkavkeyi = prs.prskavkeyi",
            true, "art");
    private final static TableInfo afl = new TableInfo(null, "afl", "aez.aezartkeyi = afl.aflartkeyi AND aez.aezkavkeyi = afl.aflkavkeyi",
            true, "aez");
    private final static TableInfo fty = new TableInfo(null, "fty", "afl.aflftykeyi = fty.ftykeyi", false, "afl");

    /**
     * wob is joined twice under the distinct aliases dokwob and prowob, once per owner type, so
     * the two joins' columns can be told apart.
     */
    private final static TableInfo dokwob = new TableInfo("dokwob", "wob",
            "dokwob.wobtyps = " + LagoDbObjType.DBOBJTYPE_DOK.value
                    + " AND dokwob.wobobjkeyi = dokkeyi AND dokwob.wobvarkeyi = dokkavkeyi",
            true, null);
    /**
     * For pro, a wob row with wobvarkeyi 0 also matches, so rows not tied to a variant apply to
     * every kav.
     */
    private final static TableInfo prowob = new TableInfo("prowob", "wob",
            "prowob.wobtyps = " + LagoDbObjType.DBOBJTYPE_PRO.value
                    + " AND prowob.wobobjkeyi = prokeyi AND (prowob.wobvarkeyi = prokavkeyi OR prowob.wobvarkeyi = 0)",
            true, "pro");
    /**
     * sta, abp and zpl are each joined twice, once through each wob alias. The sort keys in
     * getFieldName use only the dok-prefixed aliases.
     */
    private final static TableInfo doksta = new TableInfo("doksta", "sta", "doksta.stakeys = dokwob.wobstakeys", true, "dokwob");
    private final static TableInfo prosta = new TableInfo("prosta", "sta", "prosta.stakeys = prowob.wobstakeys", true, "prowob");
    private final static TableInfo dokabp = new TableInfo("dokabp", "abp", "dokabp.abpkeyi = dokwob.wobabpkeyi", true, "dokwob");
    private final static TableInfo proabp = new TableInfo("proabp", "abp", "proabp.abpkeyi = prowob.wobabpkeyi", true, "prowob");
    private final static TableInfo dokzpl = new TableInfo("dokzpl", "zpl", "dokzpl.zplkeyi = dokwob.wobzplkeyi", true, "dokwob");
    private final static TableInfo prozpl = new TableInfo("prozpl", "zpl", "prozpl.zplkeyi = prowob.wobzplkeyi", true, "prowob");

    private final static TableInfo cor = new TableInfo("cor", SQL_VIEW_NEWEST_CORR_DOCS_DATES,
            "dok.dokkeyi = cor.cordokkeyi AND dok.dokkavkeyi = cor.cordokkavkeyi", true, null);

    DocumentFilterSQLStatement(final boolean isOracle, final String upperFunc, final PavKeyObj pavkey) throws ComoException {
        super(isOracle, dok, upperFunc);
        this.folio = pavkey;

        // The order is relied on: the constructor addresses kat at index 3, pav at 6 and pag at 7
        // by position, so inserting or reordering entries would break those assignments.
        tableInfo = new TableInfo[] { dok, kav, kvt, kat, kty, sai, pav_raw, pag_raw, dokstr, vgb, vol, dpg, pro, ety, raf, rsz, kom, lva,
                kyp, aez, art, aty, prs, afl, fty, dokwob, doksta, dokabp, dokzpl, prowob, prosta, proabp, prozpl, cor };

        String pavkeyi;
        // Without a folio, kat is joined up front, because the pav/pag conditions built below
        // reference kat.katpavkeyi.
        if (null == folio) {
            pavkeyi = " kat.katpavkeyi ";
            addJoinTable(tableInfo[3], false);
        } else {
            pavkeyi = Integer.toString(pavkey.getPavkeyi());
        }
        // Completes the open join conditions. With folio key 42, pav joins on "pav.pavkeyi = 42"
        // and pag on "... AND pag.pagpavkeyi = 42". Without a folio, both compare against
        // kat.katpavkeyi.
        tableInfo[6] = new TableInfo(pav_raw.tableAlias, pav_raw.tableName, pav_raw.joinOn + pavkeyi, pav_raw.outerJoin, "pag");
        tableInfo[7] = new TableInfo(pag_raw.tableAlias, pag_raw.tableName, pag_raw.joinOn + pavkeyi, pag_raw.outerJoin, null);

        // A fixed folio always joins pav; without a folio, pav is left to be joined only on
        // demand.
        if (null != pavkey) {
            addJoinTable(tableInfo[6], false);
        }

    }

    @Override
    protected TableInfo[] getTableInfo() {
        return tableInfo;
    }

    /**
     * Restricts documents to the given variants. When the array is null or empty, it falls back to
     * the category key, and if both are missing the empty fragment is passed on.
     */
    public final void appendVariantsClause(final KatKeyObj katKey, final KavKeyObj[] variants) throws ComoException {
        String inKavClause = "";
        if (null != variants && variants.length != 0) {
            InClauseCreator dokGen = new InClauseCreator(true, "dokkavkeyi");
            InClauseCreator dveGen = new InClauseCreator(true, "dvekvekeyi");
            InClauseCreator notINGen = new InClauseCreator(false, "dok1.dokkavkeyi");
            int i = 0;
            for (; i < variants.length; i++) {
                dokGen.addkey(variants[i].getKavkeyi());
                dveGen.addkey(variants[i].getKavkeyi());
                notINGen.addkey(variants[i].getKavkeyi());
            }
            // The result has the shape "( <dokkavkeyi IN list> OR dokkavkeyi IN (SELECT dvekavkeyi
            // FROM dve ... AND <dvekvekeyi IN list>) )". A document therefore qualifies either by
            // its own kav or through a dve row linking it to a listed kav.
            inKavClause = "( " + dokGen.getClause();
            inKavClause += " OR dokkavkeyi IN ( " + "SELECT dvekavkeyi FROM dve WHERE dvedokkeyi = dokkeyi AND dvekavkeyi = dokkavkeyi AND ";
            inKavClause += dveGen.getClause() + " ) )";
        } else if (null != katKey) {
            // Used only when no variants are given; an empty variants array counts as no variants.
            inKavClause = "dokkatkeyi = " + katKey.getKatkeyi();
        }
        super.appendWhereClause(inKavClause);
    }

    /**
     * Add a where clause that ensures only Kavs are in the result that are either a variant of the specified
     * PVK or belong to the global variants.
     * The latter is tested by exclusion via the PAVFLAG_NONGLOBAL bit of pavflgi for global pvks.
     * If includeCompressionMainDocs is set, then dokuments of a compression will also be included, via the table DVE.
     */
    public final void appendVariantsOfFolioClause(final boolean includeCompressionMainDocs) {
        if (null == folio) {
            // no folio defined in query, taking all kavs, so append nothing
            return;
        }
        // MOD(pavflgi, 2*flag) >= flag is true exactly when that bit is set. With a flag of 4 and
        // pavflgi 13, 13 mod 8 = 5 >= 4, so the bit is set, and NOT makes the global-PAV branch
        // false.
        int flagbit = FolioFlags.PAVFLAG_NONGLOBAL.value;
        int pavkeyi = folio.getPavkeyi();

        // The third EXISTS branch is emitted only when includeCompressionMainDocs is true. It
        // admits documents whose level-0 dve row points, via dvekvekeyi, to a kav assigned to this
        // folio through kpz.
        String SQL = "\n(  /*global PAV */ EXISTS ( " + "SELECT 1 FROM pav WHERE pavkeyi = " + pavkeyi + " AND NOT MOD( pavflgi, "
                + (flagbit * 2) + " ) >= " + flagbit + " ) \n" + "OR /*KAV OF PAV */ EXISTS ( "
                + "SELECT 1 FROM kav, kpz WHERE kav.kavkeyi = dok.dokkavkeyi AND kavkeyi = kpzkavkeyi AND kpzpavkeyi = " + pavkeyi
                + " ) " + (includeCompressionMainDocs ? "\nOR /*DVE OF PAV */ EXISTS ( "
                        + "SELECT 1 FROM dve, kav, kpz WHERE 0 = dve.dvelvls AND dok.dokkeyi = dve.dvedokkeyi AND dok.dokkavkeyi = dve.dvekavkeyi AND kavkeyi = dve.dvekvekeyi AND kavkeyi = kpzkavkeyi AND kpzpavkeyi = "
                        + pavkeyi + ") " : "") + ")\n ";

        appendWhereClause(SQL);
    }

    /**
     * Scans the search items for the one on field DEP_DEPKEYI and for an item next to it whose
     * operator is 50 or 51. A null array returns null, and otherwise the given array itself is
     * returned.
     */
    public final SearchItemData[] appendDepartmentClause(final SearchItemData[] searchItems) {
        if (null == searchItems) {
            return null;
        }
        // check if there are items concerning allowed departments
        final List<SearchItemData> searchItemList = new ArrayList<>(Arrays.asList(searchItems));
        SearchItemData relatedItem = null;
        SearchItemData lastItem = null;
        SearchItemData departmentItem = null;
        for (SearchItemData searchItemData : searchItemList) {
            // This handles the item right after a department item. Since lastItem was set to the
            // department item in the previous pass, this condition tests the department item's own
            // operator.
            if (null != departmentItem && (lastItem.getOperator() == 50 || lastItem.getOperator() == 51)) {
                relatedItem = searchItemData;
                break;
            }
            if (EnumFields.DEP_DEPKEYI.name().equals(searchItemData.getField())) {
                departmentItem = searchItemData;
                // This handles the item just before a department item, taking that preceding item
                // when its operator is 50 or 51.
                if (null != lastItem && (lastItem.getOperator() == 50 || lastItem.getOperator() == 51)) {
                    relatedItem = lastItem;
                    break;
                }
            }
            lastItem = searchItemData;
        }
        String depKeyOperand = "";

        final String sql = "(select dokkeyi, dokkavkeyi "
                + "from dok, dpg, rfp "
                + "  where dokkeyi = dpgdokkeyi and dokkavkeyi = dpgkavkeyi "
                + "  and dpgraskeyi = rfpraskeyi "
                + "  and rfpdepkeyi = " + depKeyOperand
                + "minus "
                + "(   select dokkeyi, dokkavkeyi "
                + "from dok, rfa "
                + "      where dokkeyi = rfadokkeyi and dokkavkeyi = rfakavkeyi "
                + "      and rfadepkeyi " + depKeyOperand
                + ") union all"
                + "select dokkeyi, dokkavkeyi "
                + "from dok, rfa, odz "
                + "  where dokkeyi = rfadokkeyi and dokkavkeyi = rfakavkeyi "
                + "andrfakeyi = odzobjkeyi and rfakavkeyi = odzvarkeyi and odztyps = " + ObjectDepartmentAssignmentEnum.DBOBJTYPE_RFA.value
                + "and odzdepkeyi " + depKeyOperand
                + "union"
                + "select dokkeyi, dokkavkeyi "
                + "from dok, rfa "
                + "  where dokkeyi = rfadokkeyi and dokkavkeyi = rfakavkeyi "
                + "  and mod( rfaflgi, 2 ) = 0  "
                + "  and rfadepkeyi " + depKeyOperand
                + "union"
                + "select dokkeyi, dokkavkeyi "
                + "from dok, rfa, odz "
                + "  where dokkeyi = rfadokkeyi and dokkavkeyi = rfakavkeyi and "
                + "  rfakeyi = odzobjkeyi and rfakavkeyi = odzvarkeyi and odztyps = " + ObjectDepartmentAssignmentEnum.DBOBJTYPE_RFA.value
                + " "
                + "  and mod( rfaflgi, 2 ) = 0 "
                + "  and odzdepkeyi " + depKeyOperand
                + ")";

        return searchItems;
    }

    /**
     * Translates a sort key into the column to order by. The column belongs to one of the joined
     * tables or aliases declared above, such as doksta or cor. A null key or DocSortKeyNone yields
     * null, meaning no sort column.
     */
    String getFieldName(final DocSortItemDataExt fieldKey) {
        String fieldName;
        if (null == fieldKey) {
            fieldName = null;
        } else {
            switch (fieldKey) {
            case DocSortKeyNone:
                fieldName = null;
                break;
            case DocSortKeyDocKey:
                fieldName = "dokkeyi";
                break;
            case DocSortKeyKav:
                fieldName = "kvtbezc";
                break;
            case DocSortKeyStr:
                fieldName = "strbezc";
                break;
            case DocSortKeyPagina:
                fieldName = "pagpags";
                break;
            case DocSortKeyVgb:
                fieldName = "vgbbezc";
                break;
            case DocSortKeySta:
                fieldName = "doksta.stabezc";
                break;
            case DocSortKeyAbp:
                fieldName = "dokabp.abpbezc";
                break;
            case DocSortKeyZpl:
                fieldName = "dokzpl.zplbezc";
                break;
            case DocSortKeyVol:
                fieldName = "volbezc";
                break;
            case DocSortKeyOwnc:
                fieldName = "dokownc";
                break;
            case DocSortKeyCorDat:
                fieldName = "cordokkdcdatdmax";
                break;
            // These keys carry no fixed column here; their names come from
            // DocSortItemDataExt.getSortFieldName.
            case DocSortKeySnes:
            case DocSortKeySnls:
            case DocSortKeyInf:
            case DocSortKeyVF1:
            case DocSortKeyVF2:
            case DocSortKeyVF3:
            case DocSortKeyVF4:
            case DocSortKeyVF5:
            case DocSortKeyVF6:
            case DocSortKeyVF7:
            case DocSortKeyVF8:
            case DocSortKeyVF9:
            case DocSortKeyVF10:
                fieldName = DocSortItemDataExt.getSortFieldName(fieldKey);
                break;

            case DocSortKeyPageVF1:
                fieldName = "dpgvf1c";
                break;
            case DocSortKeyPageVF2:
                fieldName = "dpgvf2c";
                break;
            case DocSortKeyPageVF3:
                fieldName = "dpgvf3c";
                break;
            case DocSortKeyPageVF4:
                fieldName = "dpgvf4c";
                break;
            case DocSortKeyPageVF5:
                fieldName = "dpgvf5c";
                break;
            // An unmapped key is logged to the application log and yields null, just like no sort
            // key, so an unexpected key never throws.
            default:
                final String message = "Unknown field: " + fieldKey + " in " + getClass().getSimpleName();
                Logger.APPLICATION.log(message);
                fieldName = null;
                break;
            }

        }
        return fieldName;
    }

    /**
     * Returns the fixed folio key. It throws a ComoException with
     * DATABASE_INVALID_BINDING_VARIABLE when no folio was given, since any clause that binds pag
     * to a folio needs one.
     */
    private int getFolioKey() throws ComoException {
        if (null == folio) {
            throw new ComoException(
                    "LAGO logic error in query: dok clause referencing table pag, but no folio version defined",
                    ErrorType.DATABASE_INVALID_BINDING_VARIABLE);
        }
        return folio.getPavkeyi();
    }

    @Override
    protected boolean testDistinctRequired(final TableInfo joinTable) {
        // Joining aez requires DISTINCT regardless of the base class's rule. For every other
        // table, the decision is left to the superclass.
        if (aez.equals(joinTable)) {
            return true;
        }
        return super.testDistinctRequired(joinTable);
    }

}
