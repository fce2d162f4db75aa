package com.drasalor.lago.lfc.component;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.lfc.mediausage.MediaUsageTools;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.ComponentTypeEnum;

import java.util.HashSet;
import java.util.Set;

/**
 * Filters a list of components by attached images.
 *
 */
public class ComponentImageFilter
{
   /**
    * Descriptor for the DataHandler.
    */
   private static final SqlTools.IDataDescriptor BLD_DESC = new SqlTools.DataSetKeyDescriptor(BldKeyObj.class);

   /**
    * The SQL accessor to use for queries.
    */
   private final SQLAccess sqlAcc;

   /**
    * Constructor.
    * @param sqlAcc The SQL accessor to use for queries.
    */
   public ComponentImageFilter(SQLAccess sqlAcc)
   {
      this.sqlAcc = sqlAcc;
   }

   /**
    * Returns all the images which are used by the specified elements.
    * @param elementKeys The keys of the elements.
    * @return An array of IDs of belonging images BldKeyObj.
    * @throws ComoException
    */
   public BldKeyObj[] getImagesOfElements(ProKeyObj[] elementKeys) throws ComoException
   {
      // Each call creates its own MediaUsageTools that uses this filter's accessor, so calls must
      // not overlap with other queries on it.
      final MediaUsageTools mediaUsageTools = new MediaUsageTools(sqlAcc);
      return mediaUsageTools.getMediaUsage(elementKeys);
   }

   /**
    * Returns all the images which are used by the specified components.
    * @param componentKeys The keys of the components.
    * @return An array of IDs of belonging images BldKeyObj.
    * @throws ComoException
    */
   public BldKeyObj[] getImagesOfComponents(KomKeyObj[] componentKeys) throws ComoException
   {
      final MediaUsageTools mediaUsageTools = new MediaUsageTools(sqlAcc);
      return mediaUsageTools.getMediaUsage(componentKeys);
   }

   /**
    * Returns the component keys of the specified element, which have the given images assigned.
    * @param elementKey The key of the element.
    * @param imageKeys An array of IDs of images (BldKeyObj).
    * @return An array of IDs of belonging components (KomKeyObj).
    * @throws ComoException
    */
   public KomKeyObj[] getComponentsForImages(ProKeyObj elementKey, BldKeyObj[] imageKeys) throws ComoException
   {
      // Create the set of components.
      final String[] inClauses = SqlTools.getInClauses(imageKeys, BLD_DESC);
      // The set removes components found through several IN chunks. The order of the returned
      // array is not defined.
      final Set<KomKeyObj> result = new HashSet<KomKeyObj>();
      for (final String inClause : inClauses)
      {
         // The statement is compiled again for each chunk because the IN list is part of the SQL
         // text. The element key and the picture type are rebound each time to :1 and :2.
         sqlAcc.compile(DataHandler.parseSQL(new KomKeyObj(), "SELECT %A FROM kom WHERE komprokeyi = :1 AND komtyps = :2 AND komlf1i IN " + inClause, null, null, false));
         sqlAcc.bind(0, elementKey.getProkeyi());
         sqlAcc.bind(1, ComponentTypeEnum.TYPE_PICT.value);
         sqlAcc.execute();
         while (sqlAcc.fetch())
         {
            final KomKeyObj key = new KomKeyObj();
            // Key fields are read from column 0 onward, in the order that %A was expanded by
            // parseSQL.
            DataHandler.getRow(key, sqlAcc, 0);
            result.add(key);
         }
      }
      return result.toArray(new KomKeyObj[result.size()]);
   }

}
