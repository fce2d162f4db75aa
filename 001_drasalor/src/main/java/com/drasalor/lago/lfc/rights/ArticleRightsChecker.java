package com.drasalor.lago.lfc.rights;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.HashCodeUtil;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;
import com.drasalor.lago.lfc.rights.scope.ArticleInfo;
import com.drasalor.lago.lfc.rights.validators.StatusContext;
import com.drasalor.lago.lfc.rights.validators.Validators;
import com.drasalor.lago.lfc.rights.wob.WobDataGhost;
import com.drasalor.lago.lfc.rights.wob.WobList;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Controls the access rights for articles: <br>
 * Views <br>
 * - in general <br>
 * - for article types generally <br>
 * <br>
 * Editing <br>
 * - in general <br>
 * - for article types generally <br>
 * - for specific fields of articles <br>
 * <br>
 * Conditions to be considered <br>
 * <ul>
 * <li> The user rights flag</li>
 * <li> Workflow objects</li>
 * <li> Scoping </li>
 * </ul>
 *
 */
public class ArticleRightsChecker extends AbstractItemRightsChecker<ArtKeyObj>
      implements
      IFieldRightsChecker<ArtKeyObj>,
      IFieldRightsChecker.IBulkFieldRightsChecker<ArtKeyObj> {

   /**
    * Created lazily by getArticleInfo and reset by clear(). mayEdit, mayEditFields and
    * validateVariants all load their own selection into it with setItems.
    */
   ArticleInfo articleInfo;

   /**
    * Caches validateObjects results under the key from createHash. clear() does not reset it, so
    * results last as long as this instance.
    */
   private Map<Integer, Boolean> validationMap = new HashMap<Integer, Boolean>();

   // Instances should only be created by RightsChecker
   ArticleRightsChecker(RightsChecker rightsChecker){
      super(rightsChecker);
   }

   @Override
   protected List<ArtKeyObj> getItemVariants(List<ArtKeyObj> artkeys) throws ComoException{
      IntArray intarray = new IntArray();
      for (int i = 0; i < artkeys.size(); i++) {
         intarray.addUni(artkeys.get(i).getArtkeyi());
      }

      KavKeyObj kavkey = new KavKeyObj(artkeys.get(0).getArtkavkeyi());

      ArtKeyObj[] artkeysArr =
            rightsChecker.getDataProvider().getArticleVariants(intarray.getArray(),
                  rightsChecker.getKatFromKav(kavkey));
      return Arrays.asList(artkeysArr);
   }

   @Override
   protected WobList getItemWobs(List<ArtKeyObj> artkeys) throws ComoException{
      ArtKeyObj[] artkeysArr = artkeys.toArray(new ArtKeyObj[artkeys.size()]);
      return rightsChecker.getWobProvider().getWobsForArticles(artkeysArr);
   }

   @Override
   protected int getItemCatalogVariant(ArtKeyObj artkey){
      SafeGuard.isTrue(artkey instanceof ArtKeyObj, "Key must be an instance of ArtKeyObj");
      return artkey.getArtkavkeyi();
   }

   @Override
   protected Integer getItemBaseKey(ArtKeyObj itemKey) {
      SafeGuard.isTrue(itemKey instanceof ArtKeyObj, "Key must be an instance of ArtKeyObj");
      return itemKey.getArtkeyi();
   }

   /**
    * The scoping flag is read only when the instance is created. A later change takes effect only
    * after clear().
    */
   private ArticleInfo getArticleInfo(){
      if (articleInfo == null) {
         articleInfo =
               new ArticleInfo(rightsChecker.getDataProvider(),
                     rightsChecker.getWobProvider(),
                     rightsChecker.isIgnoreScoping());
      }
      return articleInfo;
   }



   /* *************************************************************
    * Rights concerning all articles from an article type
    * *************************************************************/

   /**
    * For which article types is the user allowed to change master data?
    * 
    * @param atykey
    * @return
    */
   public boolean mayAdministrate(AtyKeyObj atykey){
      // The master data right is required first. Seeing all catalog types then grants at once.
      // Otherwise the article type's catalog type decides. A missing catalog type or an exception
      // gives false.
      if (!rightsChecker.mayAdministrateStammData()) {
         return false;
      }
      if (rightsChecker.maySeeAllCatalogTypes()) {
         return true;
      }

      try {
         KtyKeyObj ktykey = getMasterDataAccessor().getCatalogType(atykey);
         if (null == ktykey) {
            return false;
         }
         return rightsChecker.mayAccessCatalogType(ktykey);
      }
      catch (ComoException exc) {
         Logger.APPLICATION.error(exc);
         return false;
      }
   }


   public boolean mayAssignCatchwordToArticle(){
      boolean mayAssign = false;
      mayAssign = rightsChecker.getUserInfo().hasRight(RightsFlagEnum.CMKAT_ARTIKEL2);
      return mayAssign;
   }



   /**
    * May the user see (access) any article of this type?
    * 
    * @param atykey
    * @return
    */
   public boolean maySee(AtyKeyObj atykey){
      return rightsChecker.getUserInfo().maySee(atykey);
   }

   /**
    * May the user edit articles in general (in all catalogs and all types)?
    * 
    * @return
    */
   public boolean mayEditArticles(){
      return Validators.editArticle.mayAccess(rightsChecker.getUserRights(),
            StatusContext.getNeutralInstance());
   }

   /**
    * May the user edit articles of this type? <br/>
    * (False if the user may see but not edit this type)
    * 
    * @return
    */
   public boolean mayEdit(AtyKeyObj atykey){
      return mayEditArticles() && rightsChecker.getUserInfo().mayEdit(atykey);
   }



   /**
    * May the user edit these articles?
    * 
    * @param artkeys
    * @return
    */
   public boolean mayEdit(ArtKeyObj[] artkeys){
      // The read-only state covers the whole selection, but each article's catalog type and edit
      // variant right is also checked, and any failure returns false. artkeys must not be null,
      // because its length is read.
      ArticleInfo curArticleInfo = getArticleInfo();

      try {
         // Set the articles to articleinfo bean
         curArticleInfo.setItems(artkeys, null);
         boolean mayEdit = !curArticleInfo.isReadOnly(rightsChecker.getUserInfo());

         for (int i = 0; i < artkeys.length; i++) {
           if (!rightsChecker.mayAccessCatalogType(new KavKeyObj(artkeys[i].getArtkavkeyi()))) {
              return false;
           }
              KavKeyObj kavKey = new KavKeyObj(artkeys[i].getArtkavkeyi());
              if (!rightsChecker.validateVariant(kavKey,Validators.editArticle)) {
                return false;
              }
         }
         return mayEdit;
      }
      catch (ComoException exc) {
         Logger.APPLICATION.error(exc);
         return false;
      }


   }



   @Override
   public boolean mayEditField(ArtKeyObj[] artKeys, int fieldIdx) {
      Map<Integer, Boolean> mayEditFields = mayEditFields(Arrays.asList(artKeys), Arrays.asList(new Integer[] {fieldIdx}));
      // The entry is always present, because mayEditFields puts every requested index into the
      // map.
      return mayEditFields.get(fieldIdx);
   }

   /**
    * May the user edit this field of these articles?<br>
    * <i>Not called in new (bulk) context.</i><br>
    * 
    * @param artKeys The selected articles to be edited
    * @param fieldIdx The issued fieldindex
    * @param type Ignored
    * @return
    */
   @Deprecated
   public boolean mayEditField(ArtKeyObj[] artKeys, int fieldIdx, AtyKeyObj type) {
      return mayEditField(artKeys, fieldIdx);
   }

   /**
    * May the user edit these fields of these articles?
    * 
    * @param objectKeys The to be edited articles
    * @param fieldIndexes The issued fieldindexes
    * @param articleTypeKey Ignored
    * @return A map containing the permission result for each requested fieldIndex
    */
   @Override
   public Map<Integer, Boolean> mayEditFields(List<ArtKeyObj> objectKeys, List<Integer> fieldIndexes, AtyKeyObj articleTypeKey) {
      return mayEditFields(objectKeys,fieldIndexes);
   }

   @Override
   public Map<Integer, Boolean> mayEditFields(List<ArtKeyObj> articleKeys,
                                              List<Integer> fieldIndexes) {
      // At least one field index is required.
      SafeGuard.notEmptyCollection(fieldIndexes, "No fields set!");

      // Permission map that gets returned
      Map<Integer, Boolean> editabilityMap = new HashMap<Integer, Boolean>();

      // Initialize with false
      for (Integer fieldIndex : fieldIndexes) {
         // Every requested field starts out denied. An early return or an exception therefore
         // leaves false entries rather than missing ones.
         editabilityMap.put(fieldIndex, false);
      }

      ArticleInfo articleInfo = getArticleInfo();

      try {
         ArtKeyObj[] articleKeysArray = articleKeys.toArray(new ArtKeyObj[articleKeys.size()]);
         articleInfo.setItems(articleKeysArray, null);

         // check the status box with default right
         IAccessValidator validator = Validators.editArticle;

         // If the variants or the selection fail the plain edit check, every field stays false.
         if (!validateVariants(articleKeysArray, articleInfo, validator)) {
            return editabilityMap;
         }


         // True when the selection holds more than one article type.
         boolean mixedArticleTypes = 1 < articleInfo.getArticleTypes().size();

         // iterate and check each field (fieldIdx) individually
         for (Integer fieldIndex : fieldIndexes) {

            switch (fieldIndex) {

               // Fields 0, 1 and 2 are always returned false.
               case 0:
               case 1:
               case 2:
                  // these fields stay non-editable
                  continue;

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
                  // Fields 13 to 22 stay false for a selection with mixed article types. For a
                  // single type they are checked like any other field.
                  if (mixedArticleTypes) {
                     // for multi-type selection, 13-22 not allowed
                     continue;
                  }
                  // proceed to "ordinary" processing
                  break;
            }

            // we look at the fields filter-mayBeViewed first
            // this excludes fields marked scoped (and not allowed to see anyway)
            // consider article type editability, no scoped filters
            if (articleInfo.isReadOnly(rightsChecker.getUserInfo(), fieldIndex.intValue())) {
               continue;
            }

            // ok, the field may be edited in principle...

            // check for workflow and privileged flags
            if (articleInfo.isPrivileged(fieldIndex)) {
               // The validator is picked again for each field, so a privileged field does not
               // affect the fields after it.
               validator = Validators.editArticlePriviledged;
            }
            else {
               validator = Validators.editArticle;
            }

            // check the objects in scope according the field
            WobList woblist = articleInfo.getScopeObjects(fieldIndex.intValue());

            // Fields whose scope objects and validator class give the same hash share one
            // validateObjects call.
            Integer hash = createHash(woblist, validator);

            if (!validationMap.containsKey(hash)) {
               validationMap.put(hash, rightsChecker.validateObjects(woblist, validator));
            }

            editabilityMap.put(fieldIndex, validationMap.get(hash));

         }

      }
      catch (ComoException exc) {
         Logger.APPLICATION.error(exc);
      }

      return editabilityMap;
   }

   /**
    * Starts from 23 and folds in each workflow object's hash in list order, then the validator's
    * class. Two validators of the same class therefore map to the same entry.
    */
   private Integer createHash(WobList woblist, IAccessValidator validator) {
      int hash = 23;

      for (WobDataGhost w : woblist.toArray()) {
         hash = HashCodeUtil.hash(hash, w.hashCode());
      }

      hash = HashCodeUtil.hash(hash, validator.getClass().hashCode());

      return hash;
   }




   /**
    * May the user see all articles in the view that belong to these article types?
    * 
    * @param returnNullOnAllAtysVisible
    * @return
    */
   public AtyKeyObj[] getVisibleArticleTypes(boolean returnNullOnAllAtysVisible){
      // A null from getVisibleAtys is returned unchanged. Otherwise the types are filtered through
      // maySee.
      AtyKeyObj[] atykeys = rightsChecker.getUserInfo().getVisibleAtys(returnNullOnAllAtysVisible);
      if (null == atykeys) {
         return null;
      }
      return getVisibleArticleTypes(atykeys);
   }



   /**
    * May the user see all articles, that belong to these article types?
    * 
    * @param atykeys
    * @return
    */
   public AtyKeyObj[] getVisibleArticleTypes(AtyKeyObj[] atykeys){
      // A null input gives an empty array, never null.
      List<AtyKeyObj> atykeysFiltered = new ArrayList<AtyKeyObj>();
      if (null != atykeys) {
         for (int i = 0; i < atykeys.length; i++) {
            if (maySee(atykeys[i])) {
               atykeysFiltered.add(atykeys[i]);
            }
         }
      }
      return atykeysFiltered.toArray(new AtyKeyObj[atykeysFiltered.size()]);
   }



   /**
    * May the user edit all articles in the view that belong to these article types?
    * 
    * @return
    */
   public AtyKeyObj[] getEditableArticleTypes(){
      return rightsChecker.getUserInfo().getEditableAtys();
   }


   /**
    * May the user edit all articles, that belong to these article types?
    * 
    * @param atykeys
    * @return
    */
   public AtyKeyObj[] getEditableArticleTypes(AtyKeyObj[] atykeys){
      List<AtyKeyObj> atykeysFiltered = new ArrayList<AtyKeyObj>();
      if (null != atykeys) {
         for (int i = 0; i < atykeys.length; i++) {
            if (mayEdit(atykeys[i])) {
               atykeysFiltered.add(atykeys[i]);
            }
         }
      }
      return atykeysFiltered.toArray(new AtyKeyObj[atykeysFiltered.size()]);
   }


   /* *************************************************************
    * Global articles rights
    * *************************************************************/

   private boolean validateVariants(ArtKeyObj[] artkeys, IAccessValidator validator){
      return validateVariants(artkeys, null, validator);
   }

   /**
    * For a non-empty selection, the distinct catalog variants are checked first and then the
    * selection must not be read-only. A given ArticleInfo is used as already loaded; otherwise the
    * shared one is loaded with artkeys. With no keys, only the general right is checked.
    */
   private boolean validateVariants(ArtKeyObj[] artkeys, ArticleInfo curArticleInfo,
         IAccessValidator validator){
      if (null != artkeys && 0 != artkeys.length) {
         // wobs
         try {
           // collect the distinct catalog variants of the given articles
           Set<KavKeyObj> kavkeySet = new HashSet<KavKeyObj>();
           for (int i = 0; i < artkeys.length; i++) {
               kavkeySet.add(new KavKeyObj(artkeys[i].getArtkavkeyi()));
           }

           boolean may =
            rightsChecker.validateVariants(kavkeySet.toArray(new KavKeyObj[kavkeySet.size()]),
                                           validator);
            if (!may) {
               return false;
            }

            if (null == curArticleInfo) {
               curArticleInfo = getArticleInfo();
               curArticleInfo.setItems(artkeys, null);
            }
            may = !curArticleInfo.isReadOnly(rightsChecker.getUserInfo());
            return may;
         }
         catch (ComoException exc) {
            Logger.APPLICATION.error(exc);
            return false;
         }
      }
      else {
         // no article keys: only the general right is checked
         return validator.mayAccess(rightsChecker.getUserRights(),
               StatusContext.getNeutralInstance());
      }
   }


   /**
    * Universal check for deleting articles physically.
    * 
    * @param artkeys
    * @return
    */

   public boolean mayDeleteArticlesPhysically(ArtKeyObj[] artkeys){
      return mayDeleteArticlesPhysically(artkeys, false);
   }

   /**
    * Universal check for deleting articles physically.
    * 
    * @param artkeys
    * @param globalscope
    * @return
    */
   public boolean mayDeleteArticlesPhysically(ArtKeyObj[] artkeys, boolean globalscope){

      // Both checks must pass, and the second runs only if the first does. globalscope affects
      // only the workflow object check.
      return
      // for all articles
      validateVariants(artkeys, Validators.deleteArticlePhysically)

            // for articles in workflow objects
            && mayAccessObjects(artkeys, Validators.deleteArticlePhysically, globalscope);
   }


   /**
    * Universal check for deleting articles logically.
    * 
    * @param artkeys
    * @return
    */
   public boolean mayDeleteArticlesLogically(ArtKeyObj[] artkeys){
      return mayDeleteArticlesLogically(artkeys, false);
   }

   /**
    * Universal check for deleting articles logically.
    * 
    * @param artkeys
    * @param globalscope
    * @return
    */
   public boolean mayDeleteArticlesLogically(ArtKeyObj[] artkeys, boolean globalscope){
      return
      // for all articles
      validateVariants(artkeys, Validators.deleteArticleLogically)

            // for articles in workflow objects
            && mayAccessObjects(artkeys, Validators.deleteArticleLogically, globalscope);
   }


   /**
    * Only articleInfo is dropped; cached field results in validationMap remain.
    */
   public void clear(){
      articleInfo = null;
   }


   /**
    * May the user undelete this article?
    * 
    * @param artkey
    * @param globalscope
    * @return
    */
   public boolean mayUndeleteArticle(ArtKeyObj artkey, boolean globalscope){

      // Undeleting requires edit rights on the article first, and only then the workflow undelete
      // right.
      if (!mayEdit(new ArtKeyObj[] {artkey})) {
         return false;
      }

      return mayAccessObjects(artkey, Validators.undeleteArticle, globalscope);
   }

   /**
    * May the user create an article for this variant?
    * 
    * @param kavkey
    * @param globalScope
    * @return
    */
   public boolean mayCreateArticle(KavKeyObj kavkey, boolean globalScope){
      // The catalog is checked first, then the variant's type. With global scope, the catalog's
      // variant type is checked as well. The final check runs against an empty workflow list.
      try {
         KatKeyObj katkey = rightsChecker.getKatFromKav(kavkey);
         if (!rightsChecker.mayAccessCatalog(katkey)) {
            return false;
         }
         else if (!rightsChecker.mayAccessCatalogVariantType(kavkey)) {
            return false;
         }
         else if (globalScope) {
            if (!rightsChecker.mayAccessCatalogVariantType(katkey)) {
               return false;
            }
         }
         return rightsChecker.validateObjects(new WobList(), Validators.createArticle);
      }
      catch (ComoException exc) {
         Logger.APPLICATION.error(exc);
         return false;
      }
   }

   /**
    * Checks only the general create right, with the neutral status context.
    */
   public boolean mayCreateArticle() { return Validators.createArticle.mayAccess(rightsChecker.getUserRights(), StatusContext.getNeutralInstance()); }

}
