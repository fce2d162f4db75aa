/*
 * Assembles one SQL statement over the element table pro. It declares each table that may be
 * joined, its join condition, whether the join is outer, and which aliases it depends on, and the
 * inherited AbstractFilterSQLStatement works from this table list. The constructor sets the pav
 * and pag joins either to the default path through kat and dok or to one given folio key, and in
 * the second case forces the pav join. appendVariantsClause limits elements by variant keys or a
 * katkey. The two static lookups translate numeric field codes into column names and EnumFields
 * entries, which ElementFilterSQL uses for additional select columns.
 */
package com.drasalor.lago.lfc.filter;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.search.EnumFields;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.datasets.extenders.EleSortItemDataExt;
import com.drasalor.lago.model.enums.LagoDbObjType;

/**
 * Creates the SQL statement to find all element objects PRO that exist in a folio PAV and/or have a given katkey/kavkeys.
 **/
class ElementFilterSQLStatement extends AbstractFilterSQLStatement
{
   /**
    * Null selects the default pav/pag joins; otherwise its pavkeyi is written literally into both
    * join conditions.
    */
   private final PavKeyObj folio;

   /**
    * Details for the tables that can be joined
    */
   private final TableInfo[] tableInfo;
   
   /**
    * Arguments are alias, table name, join condition, outer-join flag and the aliases that must be
    * joined first. pro is the base table handed to the superclass, so it has no condition.
    */
   private static final TableInfo pro = new TableInfo(null, "pro", null, false, null);
   private static final TableInfo ety = new TableInfo(null, "ety", "pro.proetykeyi = ety.etykeyi", true, null);
   private static final TableInfo kav = new TableInfo(null, "kav", "pro.prokavkeyi = kav.kavkeyi", false, null);
   private static final TableInfo kvt = new TableInfo(null, "kvt", "kav.kavkvtkeyi = kvt.kvtkeyi", false, "kav");
   private static final TableInfo kat = new TableInfo(null, "kat", "pro.prokatkeyi = kat.katkeyi", false, null);
   private static final TableInfo kty = new TableInfo(null, "kty", "kat.katktykeyi = kty.ktykeyi", false, "kat");
   private static final TableInfo sai = new TableInfo(null, "sai", "kat.katsaikeyi = sai.saikeyi", true, "kat");
   private static final TableInfo prostr = new TableInfo("prostr", "str", "pro.prostrkeyi = prostr.strkeyi", true, null);
   private static final TableInfo rsz = new TableInfo(null, "rsz", "pro.prorszkeyi = rsz.rszkeyi", true, null);
   private static final TableInfo raf = new TableInfo(null, "raf", "pro.prorafkeyi = raf.rafkeyi", true, null);
   /**
    * kom rows match when komkavkeyi is 0, NULL or the element's own variant, so rows without a
    * variant join to every variant.
    */
   private static final TableInfo kom = new TableInfo(null, "kom",
         "pro.prokeyi = kom.komprokeyi AND (kom.komkavkeyi = 0 OR kom.komkavkeyi IS NULL OR pro.prokavkeyi = kom.komkavkeyi)",
         true, null);
   /**
    * Only kom rows with komtyps 5 reach lva. Both kom and kav are prerequisites because the
    * condition compares lva's kvt key with kav's.
    */
   private static final TableInfo lva = new TableInfo(null, "lva",
         "kom.komtyps = 5 AND kom.komlf1i = lva.lvakeyi AND (lva.lvakvtkeyi = 0 OR lva.lvakvtkeyi IS NULL OR kav.kavkvtkeyi = lva.lvakvtkeyi)",
         false, "kom", "kav");
   private static final TableInfo kyp = new TableInfo(null, "kyp",
         "kom.komkypkeyi = kyp.kypkeyi AND (kyp.kypkvtkeyi = 0 OR kyp.kypkvtkeyi IS NULL OR kav.kavkvtkeyi = kyp.kypkvtkeyi)",
         false, "kom", "kav");
   /**
    * Defaults used without a folio: pav comes from the element's kat, and pag links dok to that
    * pav.
    */
   private static final TableInfo defaultpav = new TableInfo(null, "pav", "kat.katpavkeyi = pav.pavkeyi", false, "kat");
   private static final TableInfo defaultpag = new TableInfo(null, "pag", "dok.dokkeyi = pag.pagdokkeyi AND pav.pavkeyi = pag.pagpavkeyi",
         true, "pav", "dok");
   /**
    * Templates whose conditions end in "= " so a pavkeyi can be appended; the constructor always
    * replaces them in the array.
    */
   private static final TableInfo pav_raw = new TableInfo(null, "pav", "pav.pavkeyi = ", false, "pag");
   private static final TableInfo pag_raw = new TableInfo(null, "pag", "dok.dokkeyi = pag.pagdokkeyi AND pag.pagpavkeyi = ", false, "dok");

   /**
    * Joins dok rows of the element's variant whose doksnei..doksnli range overlaps
    * prosnei..prosnli. For example, element 10 to 20 and dok 15 to 30 overlap because 20 >= 15 and
    * 10 <= 30.
    */
   private static final TableInfo dok = new TableInfo(null, "dok", "prokavkeyi = dok.dokkavkeyi AND prosnli >= dok.doksnei AND prosnei <= dok.doksnli", true, null);
   private static final TableInfo vgb = new TableInfo(null, "vgb", "dok.dokvgbkeyi = vgb.vgbkeyi", false, "dok");
   private static final TableInfo vol = new TableInfo(null, "vol", "dok.dokvolkeyi = vol.volkeyi", true, "dok");
   /**
    * Only dpg rows with dpgsnrs = 0 take part in the join.
    */
   private static final TableInfo dpg = new TableInfo(null, "dpg", "dok.dokkeyi = dpg.dpgdokkeyi AND dok.dokkavkeyi = dpg.dpgkavkeyi AND 0 = dpg.dpgsnrs", true, "dok");
   private static final TableInfo aez = new TableInfo(null, "aez", "pro.prokeyi = aez.aezprokeyi AND pro.prokavkeyi = aez.aezkavkeyi", true, null);
   private static final TableInfo art = new TableInfo(null, "art", "aez.aezartkeyi = art.artkeyi AND aez.aezkavkeyi = art.artkavkeyi", true, "aez");
   private static final TableInfo aty = new TableInfo(null, "aty", "art.artatykeyi = aty.atykeyi", false, "art");
   private static final TableInfo prs = new TableInfo(null, "prs", "art.artkeyi = prs.prsartkeyi AND art.artkavkeyi = prs.prskavkeyi", true, "art");
   private static final TableInfo afl = new TableInfo(null, "afl", "aez.aezartkeyi = afl.aflartkeyi AND aez.aezkavkeyi = afl.aflkavkeyi", true, "aez");
   private static final TableInfo fty = new TableInfo(null, "fty", "afl.aflftykeyi = fty.ftykeyi", false, "afl");

   /**
    * For progress stati of documents
    */
   private static final TableInfo dokwob = new TableInfo("dokwob", "wob",
         "dokwob.wobtyps = "+LagoDbObjType.DBOBJTYPE_DOK.value+" AND dokwob.wobobjkeyi = dokkeyi AND dokwob.wobvarkeyi = dokkavkeyi",
         true, "dok");

   /**
    * For progress stati of elements
    */
   private static final TableInfo prowob = new TableInfo("prowob", "wob",
         "prowob.wobtyps = "+LagoDbObjType.DBOBJTYPE_PRO.value+" AND prowob.wobobjkeyi = prokeyi AND (prowob.wobvarkeyi = prokavkeyi OR prowob.wobvarkeyi = 0)",
         true, null);
   /**
    * wob is joined twice: as dokwob filtered by the dok object type, and as prowob filtered by the
    * pro object type, which also accepts wobvarkeyi 0. sta, abp and zpl are likewise joined once
    * per alias, so their columns must be named with that alias.
    */
   private static final TableInfo doksta = new TableInfo("doksta", "sta", "doksta.stakeys = dokwob.wobstakeys", true, "dokwob");
   private static final TableInfo prosta = new TableInfo("prosta", "sta", "prosta.stakeys = prowob.wobstakeys", true, "prowob");
   private static final TableInfo dokabp = new TableInfo("dokabp", "abp", "dokabp.abpkeyi = dokwob.wobabpkeyi", true, "dokwob");
   private static final TableInfo proabp = new TableInfo("proabp", "abp", "proabp.abpkeyi = prowob.wobabpkeyi", true, "prowob");
   private static final TableInfo dokzpl = new TableInfo("dokzpl", "zpl", "dokzpl.zplkeyi = dokwob.wobzplkeyi", true, "dokwob");
   private static final TableInfo prozpl = new TableInfo("prozpl", "zpl", "prozpl.zplkeyi = prowob.wobzplkeyi", true, "prowob");

   /**
    * Erzeugt einen SQL-Generator für folgende Parameter:
    * 
    * @param pavkey
    *           (Optionale) Historie, für welche die Objekte PRO benötigt werden. Ist Historie ungleich NULL, dann werden
    *           PAV und PAG fest auf diese Historie gejoint. Ist die Historie NULL, werden die Standard-Joins für PAV
    *           und PAG verwendet.
    */
   ElementFilterSQLStatement(boolean isOracle, String upperFunc, PavKeyObj pavkey) throws ComoException
   {
      super(isOracle, pro, upperFunc);
      this.folio = pavkey;

      // major tables...
      tableInfo = new TableInfo[] {
         pro, kav, kvt, kat, kty, sai,
         pav_raw, pag_raw,
         ety, raf, prostr, rsz, kom, lva, kyp,
         dok, vgb, vol, dpg,
         aez, art, prs, aty, afl, fty,
         dokwob, doksta, dokabp, dokzpl,
         prowob, prosta, proabp, prozpl};

      // small modifications at PAV and PAG
      if (null == folio)
      {
         // Slots 6 and 7 hold pav and pag. The raw templates are replaced either with these
         // defaults or with folio-specific copies.
         tableInfo[6] = defaultpav;
         tableInfo[7] = defaultpag;
      }
      else
      {
         // For pavkeyi 17 the conditions become "pav.pavkeyi = 17" and "... AND pag.pagpavkeyi =
         // 17". Only the first prerequisite of each template is copied, and each template has
         // exactly one: pag for pav, dok for pag.
         String pavkeyi = Integer.toString(this.folio.getPavkeyi());
         tableInfo[6] = new TableInfo(pav_raw.tableAlias, pav_raw.tableName, pav_raw.joinOn + pavkeyi, pav_raw.outerJoin, pav_raw.prerequestedTableAlias[0]);
         tableInfo[7] = new TableInfo(pag_raw.tableAlias, pag_raw.tableName, pag_raw.joinOn + pavkeyi, pag_raw.outerJoin, pag_raw.prerequestedTableAlias[0]);
      }

      // with a folio the PAV join is mandatory
      if (null != this.folio)
      {
         // The folio's pav join is added even when no selected field needs pav; pav depends on
         // pag, which depends on dok.
         addJoinTable(tableInfo[6], false);
      }
   }

   /**
    * Returns this instance's array rather than a shared one, because slots 6 and 7 depend on the
    * folio.
    */
   @Override
   protected TableInfo[] getTableInfo()
   {
      return tableInfo;
   }

   /**
    * Einschränkende Klausel auf KAV bzw. KAT im PRO.
    * 
    * @param katKey
    *           (Optionale) Eigenschaften des KAT; wird nur verwendet, wenn keine Varianten angegeben sind.
    * @param variants
    *           Das KAV-Array mit allen Varianten, welche der Element-Key enthalten soll.
    * @throws ComoException
    */
   public final void appendVariantsClause(KatKeyObj katKey, KavKeyObj[] variants) throws ComoException
   {
      // A non-null variants array takes precedence over katKey, even when it is empty.
      if (variants != null)
      {
         InClauseCreator gen = new InClauseCreator(true, "prokavkeyi");
         for (int i = 0; i < variants.length; i++)
         {
            gen.addkey(variants[i].getKavkeyi());
         }
         super.appendWhereClause(gen.getClause());
      }
      else if (katKey != null && katKey.getKatkeyi() > 0)
      {
         String SQL = "prokavkeyi IN (SELECT /*+ INDEX(kav, kav_i2) */ kavkeyi FROM kav WHERE kavkatkeyi = "
               + katKey.getKatkeyi() + ")";
         super.appendWhereClause(SQL);
      }
   }
   
   /**
    * Maps a field code to a column name for select and group lists. Codes 0 and 4 return null;
    * unknown codes are logged and also return null.
    */
   static String getFieldName( short fieldKey )
   {
      // leave table name if field is available in more than one table
      String fieldName = null;
      switch (fieldKey)
      {
         case 0:
            fieldName = null;
            break;
         case 1:
            fieldName = "etybezc";
            break;
         case 2:
            fieldName = "prokeyi";
            break;
         case 3:
            fieldName = "kvtbezc";
            break;
         case 4:
            break;
            
            // all the following field descriptions are returned directly
         case 5:
         case 7:
         case 8:
         case 9:
         case 11:
         case 12:
         case 13:
         case 14:   
         case 15:
         case 16:
         case 17:
         case 18:
         case 19:
         case 20:
         case 21:
         case 22:
         case 23:
         case 24:
         case 26:
         case 27:
         case 29:
         case 30:
         case 31:
         case 32:
         case 33:
         case 35:
         case 36:
         case 48:
         case 49:   
            // These codes take their column name from the sort-field table, so sorting and
            // selecting use the same column.
            fieldName = EleSortItemDataExt.getSortFieldName(fieldKey);
            break;            
            
         case 6:
            fieldName = "proartkeyi";
            break;
         case 10:
            fieldName = "rafbezc";
            break;
         case 25:
            fieldName = "rszbezc";
            break;
         case 28:
            fieldName = "strbezc";
            break;
         case 34:
            fieldName = "katbezc";
            break;

         case 37:
         case 38:
            // Codes 37 and 38 both select pagpags.
            fieldName = "pagpags";
            break;

         case 39:
            // Qualified with the element alias, because abp, sta and zpl are also joined as
            // dokabp, doksta and dokzpl.
            fieldName = "proabp.abpbezc";
            break;
         case 40:
            fieldName = "prosta.stabezc";
            break;
         case 41:
            fieldName = "prozpl.zplbezc";
            break;

         default:
            String message = "Unknown field: " + fieldKey + " in " + ElementFilterSQLStatement.class.getSimpleName();
            Logger.APPLICATION.log(message);
      }
      return fieldName;
   }
   
   /**
    * Maps a field code to its EnumFields entry. Unlike getFieldName, it accepts codes 42, 50, 51
    * and 53, and it resolves codes 2 and 4 through the sort-field table instead of a literal or
    * null.
    */
   static EnumFields getFieldEnum( short fieldKey )
   {
      EnumFields field = null;
      switch (fieldKey)
      {
         case 0:
            field = null;
            break;
         case 1:
            field = EnumFields.PRO_PROETYKEY;
            break;
            
            // all the following field descriptions are returned directly
         case 2:
         case 4:
         case 5:
         case 7:
         case 8:
         case 9:
         case 11:
         case 12:
         case 13:
         case 14:   
         case 15:
         case 16:
         case 17:
         case 18:
         case 19:
         case 20:
         case 21:
         case 22:
         case 23:
         case 24:
         case 26:
         case 27:
         case 29:
         case 30:
         case 31:
         case 32:
         case 33:
         case 35:
         case 36:
         case 42:
         case 48:
         case 49:   
         case 50:
         case 51:
         case 53:           
            // The enum is found by the database field name that the sort-field table gives for the
            // code.
            field = EnumFields.getEnumByDbFieldName(EleSortItemDataExt.getSortFieldName(fieldKey));
            break;          
            
         case 3:
            field = EnumFields.KVT_KVTBEZ;
            break;
         case 6:
            field = EnumFields.PRO_PROARTKEY;
            break;
         case 10:
            field = EnumFields.PRO_PRORAFKEY;
            break;
         case 25:
            field = EnumFields.PRO_PRORSZKEY;
            break;
         case 28:
            field = EnumFields.PRO_PROSTRKEY;
            break;
         case 34:
            field = EnumFields.KAT_KATBEZ;
            break;

         case 37:
         case 38:
            field = EnumFields.PAG_PAGPAG;
            break;
            
           case 39:
              // Element-side status enums; for these codes ElementFilterSQL takes the column name
              // from getFieldName instead of the enum.
              field = EnumFields.ABPKEY_FOR_PRO;
              break;
            case 40:
               field = EnumFields.STAKEY_FOR_PRO;
               break;
            case 41:
               field = EnumFields.ZPLKEY_FOR_PRO;
               break;

         default:
            // Unknown codes are only logged. The null result makes callers select no additional
            // column or fall back to probezc.
            String message = "Unknown field: " + fieldKey + " in " + ElementFilterSQLStatement.class.getSimpleName();
            Logger.APPLICATION.log(message);
      }
      return field;
   }
  
}
