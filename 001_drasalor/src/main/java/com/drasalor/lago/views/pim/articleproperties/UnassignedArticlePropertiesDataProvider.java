package com.drasalor.lago.views.pim.articleproperties;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.articletype.ArticleTypeHierarchyAccessor;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.hierarchy.assignments.OhzLoader;
import com.drasalor.lago.lfc.menu.MenuAccessor;
import com.drasalor.lago.lfc.propertytype.PropertyTypeAccessor;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.PropertyRightsChecker;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.MnuData;
import com.drasalor.lago.model.datasets.MnuKeyObj;
import com.drasalor.lago.model.datasets.OhzKeyObj;
import com.drasalor.lago.model.enums.HirAssignmentTypeEnum;
import com.drasalor.lago.resources.enums.PropertiesResId;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Builds maps from category to property type, limited to types the user may see and edit.
 */
public class UnassignedArticlePropertiesDataProvider implements IUnassignedArticlePropertiesDataProvider
{

   private final CMCursorFactory cursorFactory;
   private ResourceMgr resourceMgr;
   private final IMasterAccessor masterAccessor;
   private final PropertyRightsChecker propertyRightsChecker;

   /**
    * Template for one query; both placeholders are replaced for each pair of IN clauses. It
    * returns each listed property type with no afl row for any of the (aflartkeyi, aflkavkeyi)
    * pairs in the clause, so a type counts as unassigned only if none of those articles carries
    * it.
    */
   @JUnitSQL(params = { "$ftyInClause$=(1,2,3)", "$artInClause$=((1,2),(1,3))" })
   private static String cmd = "SELECT ftykeyi FROM fty WHERE ftykeyi IN $ftyInClause$ "
            + "AND NOT EXISTS ( SELECT 1 FROM afl WHERE ftykeyi = aflftykeyi AND ( aflartkeyi, aflkavkeyi ) IN $artInClause$ )";

   /**
    * The Constructor accepts three parameters.
    * 
    * @param cursorFactory
    *           The cursor factory for managing db cursors.
    * @param resMgr
    *           Resource manager delivering all gui related texts.
    * @param masterAccessor
    *           Accessor for master data and rights.
    */
   public UnassignedArticlePropertiesDataProvider(CMCursorFactory cursorFactory, ResourceMgr resMgr,
            IMasterAccessor masterAccessor)
   {
      this.cursorFactory = cursorFactory;
      this.resourceMgr = resMgr;
      this.masterAccessor = masterAccessor;
      this.propertyRightsChecker = this.masterAccessor.getRightsChecker().createPropertyRightsChecker();
   }

   /**
    * Delivers a {@link ListMap} for the given articles.
    * 
    * @param artKeys
    *           The keys of the articles.
    * @return A {@link ListMap} mapping categories to the field types not yet assigned to the articles.
    * @throws ComoException
    */
   @Override
   public ListMap<HirData, FtyData> loadUnassignedPropertyTypes(List<ArtKeyObj> artKeys) throws ComoException
   {
      ListMap<HirData, FtyData> properties = new ListMap<>();
      List<FtyKeyObj> ftyKeys = new ArrayList<>();

      try (SQLAccess sqlAccess = cursorFactory.getCursor())
      {
         String[] artInClauses = SqlTools.getInClauses(artKeys,
                  new SqlTools.DataSetKeyDescriptor(ArtKeyObj.class));
         List<FtyKeyObj> ftyKeysSorted = getFtyKeysSorted(artKeys, sqlAccess);
         String[] ftyInClauses = SqlTools.getInClauses(ftyKeysSorted,
                  new SqlTools.DataSetKeyDescriptor(FtyKeyObj.class));

         // With no property type clause there is nothing to query, so an empty map is returned
         // before any query runs.
         if (ftyInClauses.length == 0)
         {
            return properties;
         }

         // Every article clause runs against every property type clause, and a type is kept only
         // if it is unassigned in every article clause. The retainAll below only tests
         // membership, so this does not change the result order.
         boolean firstArtInClause = true;
         for (String artInClause : artInClauses)
         {
            List<FtyKeyObj> clauseFtyKeys = new ArrayList<>();
            for (String ftyInClause : ftyInClauses)
            {
               String command = StringTools.searchAndReplace(cmd, "$artInClause$", artInClause);
               command = StringTools.searchAndReplace(command, "$ftyInClause$", ftyInClause);

               sqlAccess.compile(command);
               sqlAccess.execute();

               while (sqlAccess.fetch())
               {
                  FtyKeyObj ftyKey = new FtyKeyObj(sqlAccess.getLongValue(0));
                  // Only types the user may both see and edit are offered.
                  if (propertyRightsChecker.maySee(ftyKey) && propertyRightsChecker.mayEdit(ftyKey))
                  {
                     clauseFtyKeys.add(ftyKey);
                  }
               }
            }
            if (firstArtInClause)
            {
               ftyKeys.addAll(clauseFtyKeys);
               firstArtInClause = false;
            }
            else
            {
               ftyKeys.retainAll(clauseFtyKeys);
            }
         }

         // An empty ftyKeys means no type is both unassigned and editable. Otherwise the retainAll
         // below keeps the order of ftyKeysSorted, while the query decides which types stay.
         if (ftyKeys.isEmpty())
         {
            return properties;
         }

         // filter out all fty that we can't see from sorted fty
         ftyKeysSorted.retainAll(ftyKeys);

         // The catalog type is taken from the first key only, and all property types are looked up
         // through that one catalog type's accessor.
         KtyKeyObj catalogType = masterAccessor.getMasterDataAccessor().getCatalogType(ftyKeys.get(0));

         List<FtyData> ftyDatas = new ArrayList<>();

			// retrieve ftys after filtering
			PropertyTypeAccessor propertyTypeAccessor = masterAccessor.getMasterDataAccessor().getPropertyTypes(catalogType);
			for (FtyKeyObj ftyKey : ftyKeysSorted)
			{
				ftyDatas.add(propertyTypeAccessor.getPropertyType(ftyKey).getPropertyTypeData());
			}

         List<MnuData> mnuDatas = loadMenuDatas(ftyDatas);

         for (FtyData fty : ftyDatas)
         {
            // Property types whose menu key equals the getMnumnukeys value of any menu loaded for
            // this list are left out of the result.
            if (!isParentMenu(mnuDatas, fty))
            {
               List<HirData> categories = loadCategories(sqlAccess, fty);

               if (categories.size() > 0)
               {
                  for (HirData hir : categories)
                  {
                     properties.put(hir, fty);
                  }
               }
               else
               {
                  // Types without a category get a HirData that has only its name set, from the
                  // NoCategory resource text.
                  HirData noneCat = new HirData();
                  noneCat.setHirbezc(resourceMgr.getText(PropertiesResId.NoCategory));
                  properties.put(noneCat, fty);
               }
            }
         }
      }

      return properties;
   }

   /**
    * Delivers a {@link ListMap} for all field types.
    * 
    * @param ktyKey
    *           The key of the catalog type
    * @param artTypeKey
    *           The key of the article type
    * @return A {@link ListMap} mapping categories to all field types of the article type.
    * @throws ComoException
    */
   @Override
   public ListMap<HirData, FtyData> loadAllPropertyTypes(KtyKeyObj ktyKey, AtyKeyObj artTypeKey)
            throws ComoException
   {
      ListMap<HirData, FtyData> properties = new ListMap<>();

      try (SQLAccess sqlAccess = cursorFactory.getCursor())
      {
         List<FtyKeyObj> ftyKeysSorted = getFtyKeysSorted(ktyKey, artTypeKey);

         if (ftyKeysSorted.isEmpty())
         {
            return properties;
         }

         // Unlike loadUnassignedPropertyTypes, there is no assignment check: every property type
         // of the article type is kept if the user may see and edit it.
         List<FtyKeyObj> ftyKeys = ftyKeysSorted.stream().filter(propertyRightsChecker::maySee).filter(propertyRightsChecker::mayEdit)
                  .collect(Collectors.toList());

         if (ftyKeys.isEmpty())
         {
            return properties;
         }

         // filter out all fty that we can't see from sorted fty
         ftyKeysSorted.retainAll(ftyKeys);

         KtyKeyObj catalogType = masterAccessor.getMasterDataAccessor().getCatalogType(ftyKeys.get(0));

         // retrieve ftys after filtering
         PropertyTypeAccessor propertyTypeAccessor = masterAccessor.getMasterDataAccessor().getPropertyTypes(catalogType);
         List<FtyData> ftyDatas = ftyKeysSorted.stream()
                  .map(ftyKey -> propertyTypeAccessor.getPropertyType(ftyKey).getPropertyTypeData())
                  .collect(Collectors.toList());

         List<MnuData> mnuDatas = loadMenuDatas(ftyDatas);

         for (FtyData fty : ftyDatas)
         {
            if (!isParentMenu(mnuDatas, fty))
            {
               List<HirData> categories = loadCategories(sqlAccess, fty);

               if (categories.size() > 0)
               {
                  for (HirData hir : categories)
                  {
                     properties.put(hir, fty);
                  }
               }
               else
               {
                  HirData noneCat = new HirData();
                  noneCat.setHirbezc(resourceMgr.getText(PropertiesResId.NoCategory));
                  properties.put(noneCat, fty);
               }
            }
         }
      }

      return properties;
   }

   /**
    * Collects the field type keys of the article types of the given articles.
    * 
    * @param artKeys
    *           The keys of the articles.
    * @param sqlAccess
    *           {@link SQLAccess}
    * @return The keys of the field types, in article type order.
    * @throws ComoException
    *            Thrown in case of a data access error.
    */
   private List<FtyKeyObj> getFtyKeysSorted(List<ArtKeyObj> artKeys, SQLAccess sqlAccess) throws ComoException
   {
      DataSetLoader loader = new DataSetLoader(sqlAccess);

      ArtData[] artDatas = loader.loadAll(artKeys.toArray(new ArtKeyObj[0]), ArtData.class);
      // No loaded articles gives an empty list, which makes the caller return an empty map.
      if (artDatas == null || artDatas.length == 0)
      {
         return new ArrayList<>();
      }

      // get the catalog type from one of the articles
      KtyKeyObj ktyKey = new KtyKeyObj(artDatas[0].getArtktykeyi());
      // A set, so each article type is read once. Each type's property types keep their own order,
      // but the order between types follows HashSet iteration, and a property type shared by
      // several article types appears once per type.
      Set<AtyKeyObj> atyKeys = new HashSet<>();

      // get all atys from articles
      for (ArtData art : artDatas)
      {
         atyKeys.add(new AtyKeyObj(art.getArtatykeyi()));
      }

      List<FtyKeyObj> ftyKeys = new ArrayList<>();

      ArticleTypeHierarchyAccessor atyHirAccessor = masterAccessor.getMasterDataAccessor().getArticleTypes(ktyKey);
      for (AtyKeyObj aty : atyKeys)
      {
         FtyKeyObj[] ftys = atyHirAccessor.getArticleType(aty).getPropertyTypeKeys();
         ftyKeys.addAll(Arrays.asList(ftys));
      }
      return ftyKeys;
   }

   /**
    * Returns the property types of one article type in their defined order, as a mutable list.
    */
   private List<FtyKeyObj> getFtyKeysSorted(KtyKeyObj ktyKey, AtyKeyObj artTypeKey) throws ComoException
   {
      ArticleTypeHierarchyAccessor atyHirAccessor = masterAccessor.getMasterDataAccessor().getArticleTypes(ktyKey);
      // Copied into an ArrayList because the caller runs retainAll on the result; the fixed-size
      // list from Arrays.asList would throw UnsupportedOperationException as soon as an element
      // had to be removed.
      return new ArrayList<>(Arrays.asList(atyHirAccessor.getArticleType(artTypeKey).getPropertyTypeKeys()));
   }

   /**
    * Loads the categories assigned to the property type. Duplicate assignments of the same hir and
    * var key collapse in the set. An empty result makes the caller file the type under the
    * NoCategory entry.
    */
   private static List<HirData> loadCategories(SQLAccess sqlAccess, FtyData fty) throws ComoException
   {
      OhzLoader drOhz = new OhzLoader(sqlAccess);
      OhzKeyObj[] assigned = drOhz.getAllForObject(fty.getFtykeyi(),
               HirAssignmentTypeEnum.ASSIGNMENT_PROPTYPECATEG);

      Set<HirKeyObj> hirKeys = new HashSet<>();
      for (OhzKeyObj a : assigned)
      {
         hirKeys.add(new HirKeyObj(a.getOhzhirkeyi(), a.getOhzvarkeyi()));
      }

      DataSetLoader loader = new DataSetLoader(sqlAccess);
      HirData[] categories = loader.loadAll(hirKeys.toArray(new HirKeyObj[0]), HirData.class);
      return Arrays.asList(categories);
   }

   private static boolean isParentMenu(List<MnuData> mnuDatas, FtyData fty)
   {
      for (MnuData mnuData : mnuDatas)
      {
         // A menu key of zero or less never matches, even against a menu whose getMnumnukeys is
         // also zero.
         if (fty.getFtymnukeys() > 0 && fty.getFtymnukeys() == mnuData.getMnumnukeys())
         {
            return true;
         }
      }
      return false;
   }

   /**
    * Loads the menus referenced by the given property types on a cursor of its own, closed on
    * return and separate from the caller's open cursor. Types with a menu key of zero or less, and
    * keys with no menu, add nothing.
    */
   private List<MnuData> loadMenuDatas(List<FtyData> ftyDatas) throws ComoException
   {
      try (SQLAccess menuCursor = cursorFactory.getCursor())
      {
         MenuAccessor menuAccessor = new MenuAccessor(menuCursor);
         List<MnuData> mnuDatas = new ArrayList<>();
         for (FtyData ftyData : ftyDatas)
         {
            if (ftyData.getFtymnukeys() > 0)
            {
               MnuData mnuData = menuAccessor.getMenu(new MnuKeyObj(ftyData.getFtymnukeys()));
               if (mnuData != null)
               {
                  mnuDatas.add(mnuData);
               }
            }
         }
         return mnuDatas;
      }
   }
}
