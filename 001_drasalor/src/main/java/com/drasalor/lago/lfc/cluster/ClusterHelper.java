package com.drasalor.lago.lfc.cluster;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.dao.IDataSetLoader;
import com.drasalor.lago.lfc.tools.DataSetHelper;
import com.drasalor.lago.model.datasets.AquData;
import com.drasalor.lago.model.datasets.AquKeyObj;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.KypData;
import com.drasalor.lago.model.datasets.KypKeyObj;
import com.drasalor.lago.model.datasets.LgoData;
import com.drasalor.lago.model.datasets.LgoKeyObj;
import com.drasalor.lago.model.datasets.LvaData;
import com.drasalor.lago.model.datasets.LvaKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.enums.AutoJobTypeEnum;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This helper class gets for a data set or key the associated cluster key by looking up the
 * master data relations.
 */
public class ClusterHelper
{
   /**
    * Loads the master data rows that every cluster lookup walks through.
    */
   private final IDataSetLoader daoMgr;
   private final boolean isClusterFeatureOn;

   /**
    * Consructor
    *
    * @param loader                An IDataSetLoader instance
    * @param isClusterFeatureOn  True, if the cluster feature is switched on.
    */
   public ClusterHelper(IDataSetLoader loader, boolean isClusterFeatureOn)
   {

      this.daoMgr = loader;
      this.isClusterFeatureOn = isClusterFeatureOn;
   }

   /**
    * True, if the cluster feature is on.
    * @return true, if the cluster feature is switched on
    */
   public boolean isClusterFeatureOn()
   {
      return isClusterFeatureOn;
   }

   /**
    * returns the clusterkey or null, if the entitie does not belongs to a cluster.
    *
    * @param documentKey a document key.
    * @return the cluster key or null.
    */
   public CltKeyObj getClusterOfDocument(DokKeyObj documentKey)
                  throws ComoException
   {
      if (documentKey == null)
      {
         throw new IllegalArgumentException("The parameter documentKey may not be NULL");
      }
      // Document, element and article keys all resolve through their variant key, see
      // getClusterOfVariant.
      CltKeyObj retval = null;
      if (isClusterFeatureOn)
      {
         KavKeyObj variantKey = new KavKeyObj(documentKey.getDokkavkeyi());
         return getClusterOfVariant(variantKey);
      }
      return retval;
   }

   /**
    * Groups the documents by their cluster. Documents without a cluster are grouped under cluster 0.
    *
    * @param documentKeys a List with document keys.
    * @return a map from cluster key to the keys of the documents in that cluster.
    */
   public ListMap<CltKeyObj, Integer> getClusterOfDocument(List<DokKeyObj> documentKeys)
                  throws ComoException
   {
      // Documents end up under CltKeyObj(0) when the feature is off or no cluster is found. All of
      // them share one list only because CltKeyObj keys compare equal by value. The list values
      // are dokkeyi numbers.
      final ListMap<CltKeyObj, Integer> result = new ListMap<CltKeyObj, Integer>();
      for (final DokKeyObj documentKey : documentKeys)
      {
         if (isClusterFeatureOn)
         {
            final KavKeyObj variantKey = new KavKeyObj(documentKey.getDokkavkeyi());
            final CltKeyObj cltKey = (getClusterOfVariant(variantKey));
            if (cltKey == null)
            {
               result.add(new CltKeyObj(0), documentKey.getDokkeyi());
            }
            else
            {
               result.add(cltKey, documentKey.getDokkeyi());
            }
         }
         else
         {
            result.add(new CltKeyObj(0), documentKey.getDokkeyi());
         }
      }
      return result;
   }


   /**
    * returns the clusterkey or null, if the entitie does not belongs to a cluster.
    *
    * @param elementKey an element key
    * @return cluster key or null.
    */
   public CltKeyObj getClusterOfElement(ProKeyObj elementKey)
                  throws ComoException
   {
      if (elementKey == null)
      {
         throw new IllegalArgumentException("The parameter elementKey may not be NULL");
      }
      CltKeyObj retval = null;
      if (isClusterFeatureOn)
      {
         KavKeyObj variantKey = new KavKeyObj(elementKey.getProkavkeyi());
         return getClusterOfVariant(variantKey);
      }
      return retval;
   }

   /**
    * returns the clusterkey or null, if the entitie does not belongs to a cluster.
    *
    * @param articleKey an article key
    * @return cluster key or null.
    */
   public CltKeyObj getClusterOfArticle(ArtKeyObj articleKey)
                  throws ComoException
   {
      if (articleKey == null)
      {
         throw new IllegalArgumentException("The parameter articleKey may not be NULL");
      }
      CltKeyObj retval = null;
      if (isClusterFeatureOn)
      {
         KavKeyObj variantKey = new KavKeyObj(articleKey.getArtkavkeyi());
         return getClusterOfVariant(variantKey);
      }
      return retval;
   }

   /**
    * returns the clusterkey or null, if the logo does not belongs to a cluster.
    *
    * @param logoVariantKey the logo variant key.
    * @return the cluster key or null.
    */
   public CltKeyObj getClusterOfLogoVariant(LvaKeyObj logoVariantKey)
                  throws ComoException
   {
      if (logoVariantKey == null)
      {
         throw new IllegalArgumentException("The parameter logoVariantKey may not be NULL");
      }

      if (isClusterFeatureOn)
      {
         // Logo variant, then logo, then lgocltkeyi. The result is null only when the feature is
         // off or a row is missing. A logo whose cluster key is 0 yields CltKeyObj(0), not null.
         LvaData lvaData = (LvaData) daoMgr.load(logoVariantKey);
         if (lvaData != null)
         {
            final LgoData lgoData = (LgoData) daoMgr.load(new LgoKeyObj(lvaData.getLvalgokeyi()));
            if (lgoData != null)
            {
               return new CltKeyObj(lgoData.getLgocltkeyi());
            }
         }
      }
      return null;
   }

   /**
    * Returns the CltKeyObj for a given component template. Returns null if no cluster is found
    *
    * @param templateKey The key of the component template
    * @return the cluster key or null
    * @throws ComoException
    */
   public CltKeyObj getClusterOfComponentTemplate(KypKeyObj templateKey)
                  throws ComoException
   {
      if (templateKey == null)
      {
         throw new IllegalArgumentException("The parameter templateKey may not be NULL");
      }
      if (isClusterFeatureOn)
      {
         // Template, then kypvgbkeyi row, then vgbcltkeyi. It returns null under the same
         // conditions as the logo lookup.
         KypData kypData = (KypData) daoMgr.load(templateKey);
         if (kypData != null)
         {
            VgbData vgbData = (VgbData) daoMgr.load(new VgbKeyObj(kypData.getKypvgbkeyi()));
            if (vgbData != null)
            {
               return new CltKeyObj(vgbData.getVgbcltkeyi());
            }
         }
      }
      return null;
   }


   /**
    * returns the clusterkey or null, of the logo does not belongs to a cluster.
    *
    * @param logoVariantKeys the log variant keys
    * @return a map containing an entry for every key in logVariantKeys mapped to the correct cluster. The CltKeyObj is null if not cluster could be determined
    */
   public Map<LvaKeyObj, CltKeyObj> getClustersOfLogoVariants(final LvaKeyObj[] logoVariantKeys)
                  throws ComoException
   {
      if (logoVariantKeys == null)
      {
         throw new IllegalArgumentException("The parameter logoVariantKeys may not be NULL");
      }
      Map<LvaKeyObj, CltKeyObj> retval = new HashMap<LvaKeyObj, CltKeyObj>();
      if (isClusterFeatureOn)
      {
         // Every input key is pre-filled with null, so keys whose rows are not loaded are still
         // present in the result.
         for (final LvaKeyObj lvaKeyObj : logoVariantKeys)
         {
            retval.put(lvaKeyObj, null);
         }
         LvaData[] lvaDatas = daoMgr.loadAll(logoVariantKeys, LvaData.class);
         if (lvaDatas != null)
         {
            LgoKeyObj[] lgoKeys = new LgoKeyObj[lvaDatas.length];
            for (int i = 0; i < lvaDatas.length; i++)
            {
               // lgoKeys runs parallel to lvaDatas and may contain the same logo key more than
               // once.
               lgoKeys[i] = new LgoKeyObj(lvaDatas[i].getLvalgokeyi());
            }
            final LgoData[] lgoDatas = daoMgr.loadAll(lgoKeys, LgoData.class);
            if (lgoDatas != null)
            {
               final Map<LgoKeyObj, LgoData> lgoKeyMap = DataSetHelper.getKeyMap(lgoDatas);
               for (LvaData lvaData : lvaDatas)
               {
                  final LgoData lgoData = lgoKeyMap.get(new LgoKeyObj(lvaData.getLvalgokeyi()));
                  // Overwrites the pre-filled null entry only if the key created from the loaded
                  // row equals the caller's key.
                  retval.put(lvaData.createKeyObj(), new CltKeyObj(lgoData.getLgocltkeyi()));
               }
            }
         }
      }
      return retval;
   }

   /**
    * returns the clusterkey or null of the logo does not belongs to a cluster.
    *
    * @param lgoKeys the log keys
    * @return a map containing an entry for every key in lgoKeys mapped to the correct cluster. The CltKeyObj is null if not cluster could be determined
    */
   public Map<LgoKeyObj, CltKeyObj> getClustersOfLogos(final LgoKeyObj[] lgoKeys)
                  throws ComoException
   {
      if (lgoKeys == null)
      {
         throw new IllegalArgumentException("The parameter logKeys may not be NULL");
      }
      final Map<LgoKeyObj, CltKeyObj> retval = new HashMap<LgoKeyObj, CltKeyObj>();
      if (isClusterFeatureOn)
      {
         // Pre-filled with null, as for logo variants, so unloaded logos map to null.
         for (final LgoKeyObj lgoKey : lgoKeys)
         {
            retval.put(lgoKey, null);
         }
         final LgoData[] lgoDatas = daoMgr.loadAll(lgoKeys, LgoData.class);
         if (lgoDatas != null)
         {
            for (LgoData lgoData : lgoDatas)
            {
               retval.put(lgoData.createKeyObj(), new CltKeyObj(lgoData.getLgocltkeyi()));
            }
         }
      }
      return retval;
   }

   /**
    * returns the cluster of a variant.
    *
    * @param variantKey the variant key
    * @return the cluster key or null.
    */
   public CltKeyObj getClusterOfVariant(KavKeyObj variantKey)
                  throws ComoException
   {
      if (variantKey == null)
      {
         throw new IllegalArgumentException("The parameter variantKey may not be NULL");
      }
      if (isClusterFeatureOn)
      {

         // Variant, then variant type, then kvtcltkeyi. The result is null if either row is
         // missing.
         KavData kavRow = (KavData) daoMgr.load(variantKey);
         KvtData kvtRow = null;
         if (kavRow != null)
         {
            kvtRow = (KvtData) daoMgr.load(new KvtKeyObj(kavRow.getKavkvtkeyi()));
         }
         if (kvtRow != null)
         {
            return new CltKeyObj(kvtRow.getKvtcltkeyi());
         }
      }
      return null;
   }


   /**
    * This returns the clusterKeys for the auto jobs as a map.
    *
    * @param autoJobs the array auto jobs.
    * @return the clusterKey for each autoJob.
    */
   public Map<AquData, CltKeyObj> getClusterOfAutoJobs(AquData[] autoJobs)
                  throws ComoException
   {
      if (autoJobs == null)
      {
         throw new IllegalArgumentException("The parameter autoJobs may not be NULL");
      }
      Map<AquData, CltKeyObj> retval = new HashMap<AquData, CltKeyObj>();
      // Each job is routed by type to the key its cluster comes from. Job types not listed here
      // get no entry in the result map.
      Map<AquKeyObj, KatKeyObj> catalogObjectsMap = new HashMap<AquKeyObj, KatKeyObj>();
      Map<AquKeyObj, KavKeyObj> variantObjectsMap = new HashMap<AquKeyObj, KavKeyObj>();
      for (AquData aquData : autoJobs)
      {
         final AutoJobTypeEnum jobType = AutoJobTypeEnum.getEnum(aquData.getAqujobs());
         switch (jobType)
         {
            case AUTOJOB_DOC_CORRECTION:
            case AUTOJOB_DOC_CERTIFIED:
            case AUTOJOB_PAGERANGE:
            case AUTOJOB_ELEMENT:
            case AUTOJOB_TEXT:
            case AUTOJOB_SQUINCH:
            case AUTOJOB_DOC_PDF:
            case AUTOJOB_DOC_POSTSCRIPT:
            case AUTOJOB_DOC_PREVIEW:
            case AUTOJOB_REFRESH_LAYOUT_DOC:
            case AUTOJOB_EXPORT_LAYOUT_DOCUMENT:
            case AUTOJOB_REFRESH_LAYOUT_AND_PREVIEW:
            case AUTOJOB_VARIANT_PDF:
            case AUTOJOB_EXPORT_OFFLINE_XT_DOCUMENT:
            case AUTOJOB_IMPORT_OFFLINE_XT_DOCUMENT:
            case AUTOJOB_CERTIFIED_PDF_PREVIEW:
            case AUTOJOB_LAGO_MOBILE_DOC_EXPORT:
            case AUTOJOB_IMPORT_IMAGE_DOCUMENT:
            case AUTOJOB_EXPORT_IMAGE_DOCUMENT:
            case AUTOJOB_IMAGE_RESAMPLING:
               // For these job types aqulf2i holds the variant key. Jobs with equal keys collapse
               // into one entry.
               variantObjectsMap.put(aquData.createKeyObj(), new KavKeyObj(aquData.getAqulf2i()));
               break;
            case AUTOJOB_RAWPROOF:
            case AUTOJOB_DOC_VARS_REPORT:
            case AUTOJOB_INTO_ONE_PDF:
               // For these job types aqulf1i holds the catalog key.
               catalogObjectsMap.put(aquData.createKeyObj(), new KatKeyObj(aquData.getAqulf1i()));
               break;
            default:
               break;
         }
      }
      Map<KavKeyObj, CltKeyObj> clustersOfVariants = new HashMap<KavKeyObj, CltKeyObj>();
      Map<KatKeyObj, CltKeyObj> clusterOfCatalogs = new HashMap<KatKeyObj, CltKeyObj>();

      final Collection<KavKeyObj> variantKeys = variantObjectsMap.values();
      // Unlike the other lookups, this method does not check isClusterFeatureOn. It always loads
      // the rows.
      KavData[] kavDatas = daoMgr.loadAll(variantKeys.toArray(new KavKeyObj[variantKeys.size()]), KavData.class);
      if (kavDatas != null)
      {
         Map<KavKeyObj, KvtKeyObj> variantTypesMap = new HashMap<KavKeyObj, KvtKeyObj>();
         for (KavData kavData : kavDatas)
         {
            variantTypesMap.put(kavData.createKeyObj(), new KvtKeyObj(kavData.getKavkvtkeyi()));
         }
         final Collection<KvtKeyObj> kvtKeys = variantTypesMap.values();
         KvtData[] kvtDatas = daoMgr.loadAll(kvtKeys.toArray(new KvtKeyObj[kvtKeys.size()]), KvtData.class);
         if (kvtDatas != null)
         {
            Map<KvtKeyObj, KvtData> kvtMap = DataSetHelper.getKeyMap(kvtDatas);
            for (KavKeyObj variant : variantTypesMap.keySet())
            {
               CltKeyObj clusterOfVariant = null;
               KvtKeyObj variantType = variantTypesMap.get(variant);
               // Variant clusters are kept even when their key is 0, so variant jobs can map to
               // CltKeyObj(0).
               clusterOfVariant = new CltKeyObj(kvtMap.get(variantType).getKvtcltkeyi());
               clustersOfVariants.put(variant, clusterOfVariant);
            }
         }
      }

      final Collection<KatKeyObj> catalogKeys = catalogObjectsMap.values();
      KatData[] katDatas = daoMgr.loadAll(catalogKeys.toArray(new KatKeyObj[catalogKeys.size()]), KatData.class);
      if (katDatas != null)
      {
         for (KatData katData : katDatas)
         {
            CltKeyObj clusterOfCatalog = new CltKeyObj(katData.getKatcltkeyi());
            // Catalog clusters with key 0 are skipped, so a job on an unclustered catalog maps to
            // null rather than CltKeyObj(0).
            if (clusterOfCatalog.getCltkeyi() != 0)
            {
               clusterOfCatalogs.put(katData.createKeyObj(), clusterOfCatalog);
            }
         }
      }
      // Maps each job key back to its AquData, because the result is keyed by the data object.
      final Map<AquKeyObj, AquData> keyMap = DataSetHelper.getKeyMap(autoJobs);
      for (AquKeyObj autoJob : catalogObjectsMap.keySet())
      {
         CltKeyObj clusterOfAutoJob = clusterOfCatalogs.get(catalogObjectsMap.get(autoJob));
         retval.put(keyMap.get(autoJob), clusterOfAutoJob);
      }
      for (AquKeyObj autoJob : variantObjectsMap.keySet())
      {
         CltKeyObj clusterOfAutoJob = clustersOfVariants.get(variantObjectsMap.get(autoJob));
         retval.put(keyMap.get(autoJob), clusterOfAutoJob);
      }
      return retval;
   }


   /**
    * This inserts the global cluster into an array of cluster. This is very helpful, if you have a cluster filter and want
    * to search for values with global scope.
    *
    * @param clusterFilter The array of clusters.
    * @return A new array with the modified keys.
    */
   public static CltKeyObj[] includeGlobalCluster(CltKeyObj[] clusterFilter)
   {
      // A null filter yields only the global cluster. For example, [3, 7] becomes [0, 3, 7]. The
      // input array is left unchanged, and its elements are shared, not copied.
      if (clusterFilter == null)
      {
         return new CltKeyObj[]{new CltKeyObj(0)};
      }
      final CltKeyObj[] retval = new CltKeyObj[clusterFilter.length + 1];
      retval[0] = new CltKeyObj(0);
      System.arraycopy(clusterFilter, 0, retval, 1, clusterFilter.length);
      return retval;
   }

   /**
    * Check if a and b is the same cluster.
    *
    * @param a the first cluster key, may be null
    * @param b the second cluster key, may be null
    * @return true, if both are null or equal
    */
   public static boolean isSameCluster(CltKeyObj a, CltKeyObj b)
   {
      // Comparison goes through CltKeyObj.equals. If exactly one side is null, the result is
      // false, because x.equals(null) is false by contract.
      if (a == null && b == null)
      {
         return true;
      }
      if (a != null)
      {
         return a.equals(b);
      }
      else
      {
         return b.equals(a);
      }
   }

   /**
    * Test, if clusterkey has the id 0 === GLOBAL
    *
    * @param clusterKey clusterKey
    * @return true, if the key is global
    */
   public static boolean isGLOBALcluster(final CltKeyObj clusterKey)
   {
      // A null clusterKey throws NullPointerException here.
      return (clusterKey.getCltkeyi() == 0); 
   }
}
