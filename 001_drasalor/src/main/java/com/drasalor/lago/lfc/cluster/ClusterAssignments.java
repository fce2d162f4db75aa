package com.drasalor.lago.lfc.cluster;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.centralconfig.CentralConfigDefs;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.OczData;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.structs.TypedKey;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Reads and writes the ocz rows that link an object key of a given type to cluster keys. All
 * instance queries run on the SQLAccess passed to the constructor, except
 * filterByClusterForElement, which uses its own parameter.
 */
public class ClusterAssignments
{
   private static final String OBJ_KEYS = "%OBJ_KEYS%";
   private SQLAccess sqlAcc;

   /**
    * Constructor.
    *
    * @param sqlAcc The sql access used for all queries.
    */
   public ClusterAssignments(SQLAccess sqlAcc)
   {
      this.sqlAcc = sqlAcc;
   }

   /**
    * Get all assigned clusters for a dataset.
    *
    * @param objectKey         The shared key of the dataset.
    * @param lagoDbObjTypeShrt The type of the dataset.
    * @return A array of the clusters the dataset is assigned to. (0-n)
    * @throws ComoException
    */
   public CltKeyObj[] getClustersForObject(final int objectKey,
                                           final short lagoDbObjTypeShrt)
                  throws ComoException
   {
      // The placeholders :1 and :2 are bound by zero-based index, so :1 is index 0 and :2 is index
      // 1.
      String command = "SELECT oczcltkeyi FROM ocz WHERE oczobjkeyi = :1  AND ocztyps = :2 ";

      sqlAcc.compile(command);
      sqlAcc.bind(0, objectKey);
      sqlAcc.bind(1, lagoDbObjTypeShrt);
      sqlAcc.execute();
      List<CltKeyObj> clusterKeys = new ArrayList<CltKeyObj>();
      while (sqlAcc.fetch())
      {
         clusterKeys.add(new CltKeyObj(sqlAcc.getLongValue(0)));
      }
      sqlAcc.endSelect();

      // With no matching rows this returns an empty array, never null.
      return clusterKeys.toArray(new CltKeyObj[clusterKeys.size()]);
   }

   /**
    * Get all assigned clusters for a set of datasets of the same type.
    *
    * @param objectKeys    The shared keys of the datasets.
    * @param lagoDbObjType The type of the datasets.
    * @return A map from each dataset key to the clusters it is assigned to. (0-n)
    * @throws ComoException
    */
   public <T extends DataSetKey> ListMap<T, CltKeyObj> getClustersForObjects(final int[] objectKeys,
                                                                             final LagoDbObjType lagoDbObjType)
                  throws ComoException
   {
      ListMap<T, CltKeyObj> retval = new ListMap<T, CltKeyObj>();

      // One query runs per IN clause, and rows from all of them are merged into the same map, so a
      // key list of any length yields a single result.
      final String[] inClauses = SqlTools.getInClauses(objectKeys);
      for (String inClause : inClauses)
      {
         String command = "SELECT ocz.oczobjkeyi, ocz.oczcltkeyi FROM ocz WHERE ocz.oczobjkeyi IN " + OBJ_KEYS + " AND ocz.ocztyps = :1";
         command = StringTools.searchAndReplace(command, OBJ_KEYS, inClause);

         sqlAcc.compile(command);
         sqlAcc.bind(0, lagoDbObjType.value);
         sqlAcc.execute();
         while (sqlAcc.fetch())
         {
            final int objKey = sqlAcc.getLongValue(0);
            final int clusterKey = sqlAcc.getLongValue(1);
            // ocz stores no variant key, so 0 is used. createKeyObj picks the key class from
            // lagoDbObjType. T must match that type, because the unchecked cast only fails later,
            // at the caller's use of the key.
            TypedKey key = new TypedKey(objKey, 0, lagoDbObjType);
            @SuppressWarnings("unchecked")
            T dataSetKey = (T) key.createKeyObj();
            retval.add(dataSetKey, new CltKeyObj(clusterKey));
         }
      }
      sqlAcc.endSelect();

      return retval;
   }

   /**
    * Single-object overload: the short type code is turned into a LagoDbObjType and the call is
    * forwarded to the array version.
    */
   public void setClusterAssignments(final int key,
                                     final int varkey,
                                     final short lagoDbObjTypeShrt,
                                     final CltKeyObj[] clusters)
                  throws ComoException
   {
      final TypedKey typeKey = new TypedKey(key, varkey, LagoDbObjType.getEnum(lagoDbObjTypeShrt));
      setClusterAssignments(new TypedKey[]{typeKey}, clusters);
   }

   /**
    * Replaces the assignments: every existing ocz row for the given keys and types is deleted,
    * then one row is inserted per key and cluster. A null or empty clusters array leaves the
    * objects unassigned.
    */
   public void setClusterAssignments(final TypedKey[] objectKeys,
                                     final CltKeyObj[] clusters)
                  throws ComoException
   {
      if (objectKeys == null)
      {
         throw new IllegalArgumentException("The parameter objectKeys may not be NULL");
      }

      // If the caller already has a transaction open, commit and rollback are left to the caller,
      // and an exception only propagates. Otherwise this method opens the transaction and also
      // closes it.
      boolean ownTransact = !sqlAcc.isInTransaction();
      if (ownTransact)
      {
         sqlAcc.beginWork();
      }
      // This stays true unless the whole try body completes, so any exception, checked or runtime,
      // rolls back a transaction this method opened.
      boolean rollback = true;
      try
      {
         // Keys are grouped by type because each DELETE binds exactly one ocztyps value.
         ListMap<LagoDbObjType, TypedKey> typeMap = new ListMap<LagoDbObjType, TypedKey>();
         for (final TypedKey typedKey : objectKeys)
         {
            typeMap.add(typedKey.getType(), typedKey);
         }
         final Set<LagoDbObjType> dbTypes = typeMap.keySet();
         for (final LagoDbObjType lagoDbObjType : dbTypes)
         {
            final List<TypedKey> list = typeMap.get(lagoDbObjType);
            final int[] objKeys = new int[list.size()];
            for (int i = 0; i < objKeys.length; i++)
            {
               // Only the object key is used; the variant key of a TypedKey plays no part in ocz.
               objKeys[i] = list.get(i).getObjectKey();
            }
            final String[] inClauses = SqlTools.getInClauses(objKeys);
            for (final String inClause : inClauses)
            {
               String cmd = "DELETE FROM ocz WHERE oczobjkeyi IN " + OBJ_KEYS + " AND ocztyps = :1";
               cmd = StringTools.searchAndReplace(cmd, OBJ_KEYS, inClause);
               sqlAcc.compile(cmd);
               sqlAcc.bind(0, lagoDbObjType.value);
               sqlAcc.execute();
            }
         }
         // The delete must come first, so that a reassignment does not keep the old clusters next
         // to the new ones.
         if (clusters != null)
         {
            for (final TypedKey typedKey : objectKeys)
            {
               for (final CltKeyObj clusterKey : clusters)
               {
                  final OczData dataSet = new OczData();
                  dataSet.setOczobjkeyi(typedKey.getObjectKey());
                  dataSet.setOczcltkeyi(clusterKey.getCltkeyi());
                  dataSet.setOcztyps(typedKey.getType().value);
                  // Inserts the cross product of keys and clusters, e.g. 2 keys and 3 clusters
                  // give 6 rows.
                  DataHandler.insRow(dataSet, sqlAcc, false);
               }
            }
         }
         rollback = false;
      }
      finally
      {
         if (ownTransact)
         {
            if (rollback)
            {
               sqlAcc.rollBack();
            }
            else
            {
               sqlAcc.commit();
            }
         }
      }
   }


   private static final String SQL_GET_CLUSTERS_OF_OBJECTS = "SELECT ocz.oczobjkeyi, ocz.oczcltkeyi FROM ocz WHERE ocz.oczobjkeyi IN " + OBJ_KEYS + " AND ocz.ocztyps = :1";


   private static final String SQL_DELETE_ASSIGNMENTS_FOR_OBJECTS_OF_TYPE = "DELETE FROM ocz WHERE oczobjkeyi IN " + OBJ_KEYS + " AND ocztyps = :1";


   /**
    * Takes a list of bld and filters them based on the cluster of the element's catalog.
    * If the cluster feature is off or the catalog has no cluster, the whole unmodified list is returned.
    * Otherwise the following list of allowed images is returned:
    * - All bld that are assigned to the catalog's cluster
    * - All bld that are not assigned to any cluster
    *
    * @param bldKeys      The complete list of BLD references to filter
    * @param elementKey   The element key that refers to the catalog.
    * @param sqlAccess    A sql access object
    * @return  Filtered or unfiltered BLD reference list
    * @throws ComoException
    */
   public BldKeyObj[] filterByClusterForElement(BldKeyObj[] bldKeys,
                                                int elementKey,
                                                SQLAccess sqlAccess)
                  throws ComoException
   {
      // The cluster switch is read from the global central configuration on each call.
      IAccessor config = LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAccess).getGlobalCentralConfigAccessor();
      boolean clusterEnabled = config.getBooleanValue(CentralConfigDefs.DC_TAG_ADMIN_USE_CLUSTER);
      if (clusterEnabled)
      {
         // Only the first fetched row is used. If no row is found, catalogCluster stays 0.
         String command = "SELECT katcltkeyi FROM kat WHERE katkeyi IN ( SELECT DISTINCT prokatkeyi FROM pro WHERE prokeyi = :1 )";
         sqlAccess.compile(command);
         sqlAccess.bind(0, elementKey);
         sqlAccess.execute();
         int catalogCluster = 0;
         if (sqlAccess.fetch())
         {
            catalogCluster = sqlAccess.getLongValue(0);
         }
         sqlAccess.endSelect();
         // A cluster key of 0 means the catalog has no cluster, so the input array itself is
         // returned unfiltered.
         if (catalogCluster != 0)
         {
            List<BldKeyObj> filtered = new ArrayList<BldKeyObj>();
            // The lookup uses a ClusterAssignments bound to sqlAccess, so it runs on the same
            // access as the catalog query.
            ClusterAssignments clusterAssignments = new ClusterAssignments(sqlAccess);
            IntArray bldKeyArr = new IntArray();
            for (BldKeyObj b : bldKeys)
            {
               bldKeyArr.add(b.getBldkeyi());
            }
            ListMap<BldKeyObj, CltKeyObj> clusters = clusterAssignments.getClustersForObjects(bldKeyArr.getArray(), LagoDbObjType.DBOBJTYPE_BLD);
            CltKeyObj katCluKey = new CltKeyObj(catalogCluster);
            for (BldKeyObj b : bldKeys)
            {
               // The lookup depends on BldKeyObj equality between the caller's keys and the keys
               // built from ocz rows.
               List<CltKeyObj> imgClusters = clusters.get(b);
               // Example: catalog cluster 5. An image assigned to {5, 7} is kept, one assigned to
               // {7} is dropped, and one with no assignment is kept. Input order is preserved.
               if (imgClusters.isEmpty() || imgClusters.contains(katCluKey))
               {
                  filtered.add(b);
               }
            }
            return filtered.toArray(new BldKeyObj[filtered.size()]);
         }
      }
      return bldKeys;
   }
}
