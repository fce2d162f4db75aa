/*
 * Describes each database table whose changes can be logged to a history table, pairing it with
 * its history counterpart. Each constant holds a numeric index, a short table name, a data-set
 * class and display text for the table, and the same two items for its history table. It also
 * holds an optional visibility flag. When the enum is initialised, each constant creates one
 * prototype instance of both data-set classes, and a static map indexes the constants by their
 * numeric index. Lookups work by index through that map, or by short name through a linear scan of
 * values(), and display names are resolved per locale with the short name as fallback.
 */
package com.drasalor.lago.lfc.historyconfig;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AezhData;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.AflhData;
import com.drasalor.lago.model.datasets.AquData;
import com.drasalor.lago.model.datasets.AquhData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArthData;
import com.drasalor.lago.model.datasets.BazData;
import com.drasalor.lago.model.datasets.BczData;
import com.drasalor.lago.model.datasets.BflData;
import com.drasalor.lago.model.datasets.BflhData;
import com.drasalor.lago.model.datasets.BidData;
import com.drasalor.lago.model.datasets.BidhData;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldhData;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.BlohData;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.BozData;
import com.drasalor.lago.model.datasets.BozhData;
import com.drasalor.lago.model.datasets.BrzData;
import com.drasalor.lago.model.datasets.ChzData;
import com.drasalor.lago.model.datasets.ChzhData;
import com.drasalor.lago.model.datasets.CozData;
import com.drasalor.lago.model.datasets.CozhData;
import com.drasalor.lago.model.datasets.CwoData;
import com.drasalor.lago.model.datasets.CwohData;
import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.lago.model.datasets.DephData;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokhData;
import com.drasalor.lago.model.datasets.FazData;
import com.drasalor.lago.model.datasets.FazhData;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.FtyhData;
import com.drasalor.lago.model.datasets.FtzData;
import com.drasalor.lago.model.datasets.FtzhData;
import com.drasalor.lago.model.datasets.IcfData;
import com.drasalor.lago.model.datasets.IcfhData;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KathData;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavhData;
import com.drasalor.lago.model.datasets.KazData;
import com.drasalor.lago.model.datasets.KazhData;
import com.drasalor.lago.model.datasets.KkzData;
import com.drasalor.lago.model.datasets.KkzhData;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomhData;
import com.drasalor.lago.model.datasets.LnkData;
import com.drasalor.lago.model.datasets.LnkhData;
import com.drasalor.lago.model.datasets.ObzData;
import com.drasalor.lago.model.datasets.OdzData;
import com.drasalor.lago.model.datasets.OdzhData;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.PflhData;
import com.drasalor.lago.model.datasets.PozData;
import com.drasalor.lago.model.datasets.PozhData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProhData;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PrshData;
import com.drasalor.lago.model.datasets.PszData;
import com.drasalor.lago.model.datasets.PszhData;
import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.lago.model.datasets.PtyhData;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.datasets.RfahData;
import com.drasalor.lago.model.datasets.RolData;
import com.drasalor.lago.model.datasets.ShoData;
import com.drasalor.lago.model.datasets.ShohData;
import com.drasalor.lago.resources.enums.CatchwordListResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.PlaceholderResId;
import com.drasalor.lago.resources.enums.TypesResId;
import com.drasalor.lago.resources.util.BlockTextId;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public enum LoggableTables {
   /**
    * Arguments in order: index, short name, data-set class, display text, history data-set class,
    * history display text and, for three constants, a visibility flag.
    */
   AEZ(0, "aez", AezData.class, TypesResId.ArticleElementAssignment, AezhData.class, TypesResId.ArticleElementAssignmentHistory),
   ART(1, "art", ArtData.class, TypesResId.Article, ArthData.class, TypesResId.ArticleHistory),
   AFL(2, "afl", AflData.class, TypesResId.ArticleProperties, AflhData.class, TypesResId.ArticlePropertiesHistory, false),
   BLD(3, "bld", BldData.class, TypesResId.Asset, BldhData.class, TypesResId.AssetHistory),
   BOZ(4, "boz", BozData.class, TypesResId.PictureObjectAssignment, BozhData.class, TypesResId.PictureObjectAssignmentHistory),
   DOK(5, "dok", DokData.class, TypesResId.Document, DokhData.class, TypesResId.DocumentHistory),
   KAT(6, "kat", KatData.class, PlaceholderResId.Catalog, KathData.class, PlaceholderResId.CatalogHistory),
   KOM(7, "kom", KomData.class, TypesResId.Component, KomhData.class, TypesResId.ComponentHistory),
   PFL(8, "pfl", PflData.class, TypesResId.Properties, PflhData.class, TypesResId.PropertiesHistory, false),
   PRO(9, "pro", ProData.class, TypesResId.Element, ProhData.class, TypesResId.ElementHistory),
   PRS(10, "prs", PrsData.class, TypesResId.Price, PrshData.class, TypesResId.PriceHistory),
   RFA(11, "rfa", RfaData.class, CommonStringsResId.CommonStrings_rasterField, RfahData.class, CommonStringsResId.CommonStrings_rasterFieldHistory),
   BLO(12, "blo", BloData.class, TypesResId.Blob, BlohData.class, TypesResId.BlobHistory, false),
   ODZ(13, "odz", OdzData.class, TypesResId.RasterFieldDepartmentAssignment, OdzhData.class, TypesResId.RasterFieldDepartmentAssignmentHistory),
   KKZ(14, "kkz", KkzData.class, TypesResId.VariantTypeVariantAssignment, KkzhData.class, TypesResId.VariantTypeVariantAssignmentHistory),
   FAZ(15, "faz", FazData.class, TypesResId.ArticlePropertyAssignment, FazhData.class, TypesResId.ArticlePropertyAssignmentHistory),
   SHO(16, "sho", ShoData.class, TypesResId.Shop, ShohData.class, TypesResId.ShopHistory),
   PTY(17, "pty", PtyData.class, TypesResId.GenericPropertyDefinition, PtyhData.class, TypesResId.GenericPropertyDefinitionHistory),
   PSZ(18, "psz", PszData.class, TypesResId.ShopAssignment, PszhData.class, TypesResId.ShopAssignmentHistory),
   POZ(19, "poz", PozData.class, TypesResId.GenericPropertyAssignment, PozhData.class, TypesResId.GenericPropertyAssignmentHistory),
   LNK(20, "lnk", LnkData.class, TypesResId.Link, LnkhData.class, TypesResId.LinkHistory),
   DEP(21, "dep", DepData.class, TypesResId.Department, DephData.class, TypesResId.DepartmentHistory),
   ICF(22, "icf", IcfData.class, TypesResId.InternetConfigurator, IcfhData.class, TypesResId.InternetConfiguratorHistory),
   FTY(23, "fty", FtyData.class, TypesResId.AttributeDefinition, FtyhData.class, TypesResId.AttributeDefinitionHistory),
   CHZ(24, "chz", ChzData.class, TypesResId.ChannelAssignment, ChzhData.class, TypesResId.ChannelAssignmentHistory),
   CWO(25, "cwo", CwoData.class, CatchwordListResId.CatchwordListTableConfigurator_name, CwohData.class, CatchwordListResId.CatchwordListTableConfigurator_nameHistory),
   COZ(26, "coz", CozData.class, TypesResId.CatchwordAssignment, CozhData.class, TypesResId.CatchwordAssignmentHistory),
   KAV(27, "kav", KavData.class, TypesResId.ProjectVariant, KavhData.class, TypesResId.ProjectVariantHistory),
   KAZ(28, "kaz", KazData.class, TypesResId.ComponentArticleAssignment, KazhData.class, TypesResId.ComponentArticleAssignmentHistory),
   /**
    * From BNU through BCZ the same class is given for both table and history, so table() and
    * historyTable() return two separate instances of one class.
    */
   BNU(29, "bnu", BnuData.class, TypesResId.User, BnuData.class, TypesResId.UserHistory),
   ROL(30, "rol", RolData.class, TypesResId.UserRole, RolData.class, TypesResId.UserRoleHistory),
   BRZ(31, "brz", BrzData.class, TypesResId.UserRoleAssignment, BrzData.class, TypesResId.UserRoleAssignmentHistory),
   BAZ(32, "baz", BazData.class, TypesResId.UserWorkgroupAssignment, BazData.class, TypesResId.UserWorkgroupAssignmentHistory),
   OBZ(33, "obz", ObzData.class, TypesResId.UserProjectTypeAssignment, ObzData.class, TypesResId.UserProjectTypeAssignmentHistory),
   BCZ(34, "bcz", BczData.class, TypesResId.UserClusterAssignment, BczData.class, TypesResId.UserClusterAssignmentHistory),
   BFL(35, "bfl", BflData.class, TypesResId.AssetProperty, BflhData.class, TypesResId.AssetPropertyHistory),
   BID(36, "bid", BidData.class, TypesResId.AssetFile, BidhData.class, TypesResId.AssetHistory),
   FTZ(37, "ftz", FtzData.class, TypesResId.FieldTypeTranslation, FtzhData.class, TypesResId.FieldTypeTranslationHistory),
   AQU(38, "aqu", AquData.class, TypesResId.AutomatJob, AquhData.class, TypesResId.AutomatJobHistory);

   /**
    * An explicit code rather than ordinal(); here it happens to equal declaration order from 0 to
    * 38, but lookups go through tablesByIndex, so reordering constants does not change it.
    */
   private final int index;
   private final String name;
   private Class<? extends DataSet> clazz;
   private BlockTextId text;
   /**
    * Prototype instance created once in the constructor and returned by table() to every caller.
    */
   private DataSet table;
   /**
    * Derived from the short name, never passed in.
    */
   private final String nameHistory;
   private Class<? extends DataSet> clazzHistory;
   private BlockTextId textHistory;
   private DataSet tableHistory;
   /**
    * Stays true unless the seven-argument constructor passes false, which only AFL, PFL and BLO
    * do.
    */
   private boolean visible = true;
   private static final Map<Integer, LoggableTables> tablesByIndex;

   static {
      // Java constructs all enum constants before this block runs, so values() is complete here; a
      // repeated index would let the later constant replace the earlier one in the map.
      tablesByIndex = new HashMap<>();
      for (LoggableTables loggableTables : values()) {
         tablesByIndex.put(loggableTables.getIndex(), loggableTables);
      }
   }

   LoggableTables(int index, String name, Class<? extends DataSet> clazz, BlockTextId text, Class<? extends DataSet> clazzHistory, BlockTextId textHistory) {
      this.index = index;
      this.name = name;
      this.clazz = clazz;
      this.text = text;
      // Appends 'h' to the short name, for example "art" becomes "arth" and "kat" becomes "kath".
      nameHistory = name + 'h';
      this.clazzHistory = clazzHistory;
      this.textHistory = textHistory;
      try {
         // Class.newInstance needs an accessible no-argument constructor; both prototypes are
         // built once per constant while the enum class initialises.
         table = this.clazz.newInstance();
         tableHistory = this.clazzHistory.newInstance();
      }
      catch (InstantiationException e) {
         // Thrown during enum initialisation, so the first use of LoggableTables fails with
         // ExceptionInInitializerError instead of yielding a constant without prototypes.
         throw new RuntimeException(e);
      }
      catch (IllegalAccessException e) {
         throw new RuntimeException(e);
      }
   }

   LoggableTables(int index, String name, Class<? extends DataSet> clazz, BlockTextId text, Class<? extends DataSet> clazzHistory, BlockTextId textHistory, boolean visible) {
      // Delegates so both prototypes are built, then overrides the default visibility.
      this(index, name, clazz, text, clazzHistory, textHistory);
      this.visible = visible;
   }

   public int getIndex() {
      return index;
   }

   /**
    * Returns null for an index no constant declares, for example 39 or -1.
    */
   public static LoggableTables getTableByIndex(int index) {
      return tablesByIndex.get(index);
   }

   public String getTableName() {
      return name;
   }

   /**
    * Returns the same shared instance on every call, so any state a caller sets on it is seen by
    * all other callers.
    */
   public DataSet table() {
      return table;
   }

   /**
    * Compares the short name case-sensitively against each constant: "art" finds ART, while "ART"
    * or the history name "arth" throw IllegalArgumentException.
    */
   public static LoggableTables find(String tableName) {
      for (int i = 0; i < values().length; i++) {
         if (values()[i].name.equals( tableName )) {
            return values()[i];
         }
      }
      throw new IllegalArgumentException( "No table with name: " + tableName );
   }

   /**
    * Performs the same scan as find but returns false instead of throwing, so callers can check
    * before calling find.
    */
   public static boolean isLoggingSupported(String tableName) {
      for (int i = 0; i < values().length; i++) {
         if (values()[i].name.equals( tableName )) {
            return true;
         }
      }
      return false;
   }

   /**
    * Looks up the display text in the locale's resource manager; when it yields null the short
    * name, for example "dok", is returned instead.
    */
   public String getLocalizedTableName(Locale locale) {
      ResourceMgr rmgr = ResourceMgr.getInstance( locale );
      String ret = rmgr.getText( text );
      if (ret == null) {
         return name;
      }
      return ret;
   }

   public boolean isVisible() {
      return visible;
   }

   public String getTableHistoryName() {
      return nameHistory;
   }

   /**
    * Returns the shared history prototype built in the constructor, the same object on every call.
    */
   public DataSet historyTable() {
      return tableHistory;
   }

   /**
    * Works like getLocalizedTableName but with the history text, falling back to the derived name
    * such as "dokh".
    */
   public String getLocalizedHistoryTableName(Locale locale) {
      ResourceMgr rmgr = ResourceMgr.getInstance( locale );
      String ret = rmgr.getText( textHistory );
      if (ret == null) {
         return nameHistory;
      }
      return ret;
   }
}
