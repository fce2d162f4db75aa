package com.drasalor.lago.managers;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.cache.ICacheable;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.ServiceException;
import com.drasalor.common.tools.message.IMsg;
import com.drasalor.common.tools.message.IMsgBroadcaster;
import com.drasalor.common.tools.message.IMsgListener;
import com.drasalor.lago.lfc.articleassignment.ArticleAssignmentCreator;
import com.drasalor.lago.lfc.articleassignment.ArticleAssignmentEraser;
import com.drasalor.lago.lfc.articleassignment.ArticleAssignmentLoader;
import com.drasalor.lago.lfc.articleassignment.ArticleAssignmentUpdater;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.messages.ArticleAssignmentCreatedMsg;
import com.drasalor.lago.messages.ArticleAssignmentDeletedMsg;
import com.drasalor.lago.messages.ArticleAssignmentUpdatedMsg;
import com.drasalor.lago.messages.ElementUpdatedMsg;
import com.drasalor.lago.messages.SidMsg;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AezKeyObj;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Manager for article assignments. Each operation opens and closes its own statement. Writes
 * announce the affected keys as SidMsg-wrapped messages through ManagerCache, and receive() evicts
 * those keys from the shared cache.
 */
public class ArticleAssignmentMgr implements IMgr {

   private static final String ELEMENT_ERROR_MESSAGE = "Element keys must not be null";

   private final String sid;


   /**
    * Constructor.
    *
    * @param sid The lago session id.
    */
   public ArticleAssignmentMgr(String sid) {
      this.sid = sid;
      init();
   }


   /**
    * The listener is stateless and static, so a single instance serves every manager created in
    * this class loader.
    */
   private static class Listener implements IMsgListener {

      @Override
      public void receive(IMsg message) {
         ArticleAssignmentMgr.receive(message);
      }

   }


   /**
    * This is set on the first constructor call, so the listener is added once rather than once per
    * manager.
    */
   private static boolean registeredListener = false;


   private static void init() {
      if (!registeredListener) {
         registeredListener = true;
         ManagerCache.getInstance().addListener(new Listener());
      }
   }


   @Override
   public String sid() {
      return this.sid;
   }


   /**
    * Only messages wrapped in SidMsg are handled. For created, updated and deleted assignment
    * messages, every contained key is evicted, whatever the session. Other messages are ignored.
    */
   static void receive(IMsg sidMessage) {
      if (!(sidMessage instanceof SidMsg)) {
         return;
      }
      final Cache cache = ManagerCache.getInstance();
      IMsg message = ((SidMsg) sidMessage).getMessage();
      if (message instanceof ArticleAssignmentUpdatedMsg) {
         ArticleAssignmentUpdatedMsg updatedMsg = (ArticleAssignmentUpdatedMsg) message;
         for (int i = 0; i < updatedMsg.size(); i++) {
            cache.evict(updatedMsg.get(i));
         }
      } else if (message instanceof ArticleAssignmentDeletedMsg) {
         ArticleAssignmentDeletedMsg deletedMsg = (ArticleAssignmentDeletedMsg) message;
         for (int i = 0; i < deletedMsg.size(); i++) {
            cache.evict(deletedMsg.get(i));
         }
      } else if (message instanceof ArticleAssignmentCreatedMsg) {
         ArticleAssignmentCreatedMsg createdMsg = (ArticleAssignmentCreatedMsg) message;
         for (int i = 0; i < createdMsg.size(); i++) {
            cache.evict(createdMsg.get(i));
         }
      }
   }


   /**
    * Deletes the variant corresponding to the given assignment key, or all variants with the same speaking element and
    * article, depending on the boolean parameter all Variants.
    *
    * @param aezKey An AezKeyObj representing the speaking element and article of the variant to delete. This does not
    *         have to be the key of an actual variant.
    * @param allVariants If true, all variants with the same speaking element and article are will be deleted. If false,
    *         only one variant with the same speaking element and article will be deleted, only if it exists. If allVariants
    *         is false and no variant with the same speaking element and article exists, no variant will be deleted.
    *
    * @return An array containing the keys of the deleted variants. If allVariants is false, the array contains the
    * given key.
    *
    * @throws ComoException Thrown in case of any errors.
    */
   public AezKeyObj[] delete(AezKeyObj aezKey, boolean allVariants) throws ComoException {
      // When allVariants is false, the given key is reported as deleted even if no matching
      // variant existed.
      AezKeyObj[] result = null;
      try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
         ArticleAssignmentEraser eraser = new ArticleAssignmentEraser(sqlAcc);
         if (allVariants) {
            result = eraser.eraseAllVariants(aezKey.getAezartkeyi(), aezKey.getAezprokeyi());
         } else {
            eraser.eraseVariant(aezKey);
            result = new AezKeyObj[]{aezKey};
         }
      }
      // evict the cached elements of the article
      int artKey = aezKey.getAezartkeyi();
      ManagerCache.getInstance().evict(new Cache.IEvict() {

         @Override
         public boolean mayEvict(ICacheable item) {
            if (item instanceof ProData) {
               ProData proData = (ProData) item;
               return proData.getProartkeyi() == artKey;
            }
            return false;
         }
      });

      // send message
      IMsg msg = new SidMsg(sid(), new ArticleAssignmentDeletedMsg(result));
      ManagerCache.getInstance().send(msg);
      return result;
   }


   /**
    * Updates the maxmimum order number for an assignment of the same variant as the given assignmentKey.<br>
    * The new maximum order number of all assignments for the same article and speaking element is stored in the
    * assignment data array returned.<br>
    * This method should be called whenever an assignment:<br>
    * - is deleted or<br>
    * - created or <br>
    * - its number updated (i.e. the article's position in that assignment)<br>
    * to keep the uniqueness of the order number.
    *
    * @param assignmentKeys The key of the assignment that had been updated regarding number or which had been deleted or created.
    *
    * @return An AezData containing the renumbered data.
    *
    * @throws ComoException Thrown in case of any errors.
    */
   public AezData[] renumber(AezKeyObj[] assignmentKeys) throws ComoException {
      // The updated message lists the given keys, not the renumbered rows returned.
      AezData[] result = null;
      try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
         ArticleAssignmentUpdater updater = new ArticleAssignmentUpdater(sqlAcc);
         result = updater.renumber(assignmentKeys);
      }

      // issue a message that the order numbers of the given assignments have been changed
      SidMsg message = new SidMsg(sid(), new ArticleAssignmentUpdatedMsg(assignmentKeys));
      ManagerCache.getInstance().send(message);

      // The put comes after the send because receive() evicts the keys of an updated message. A
      // null result caches nothing.
      if (result != null) {
         Cache cache = ManagerCache.getInstance();
         for (int i = 0; i < result.length; i++) {
            cache.put(result[i]);
         }
      }
      return result;
   }


   /**
    * Adds the given new article assignment to the database.
    *
    * @param assignment An AezData instance, containing the speaking element, kav, number and maybe the key. The
    *         duration or start- and enddate and even an article key will be ignored.
    * @param append A boolean that indicates if the number should be automatically set to the maximum number for the given
    *         speaking element + 1. If true, the number contained in assignment data will be ignored. If false, the
    *         given number will simply be used.
    * @param allElementVariants A boolean value indicating if only a single assignment should be added, or if it should be
    *         added to all variants of the same speaking element.
    *
    * @return An array containing the added assignment data as AezData.
    *
    * @throws ComoException Thrown in case of any errors.
    */
   public AezData[] add(AezData assignment, boolean append, boolean allElementVariants) throws ComoException {
      // A missing assignment is reported as a ServiceException with REMOTE_EXCEPTION, unlike the
      // IllegalArgumentException used by the other methods.
      if (assignment == null) {
         throw new ServiceException("Assignment missing", ErrorType.REMOTE_EXCEPTION);
      }
      AezData[] result = null;
      try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
         ArticleAssignmentCreator creator = new ArticleAssignmentCreator(sqlAcc);
         if (!allElementVariants) {
            AezData entry = creator.add(assignment, append);
            // A null entry becomes an empty array, so callers never see null for a single add.
            // Nothing is then sent or cached.
            result = entry != null ? new AezData[]{entry} : new AezData[]{};
         } else {
            result = creator.addAllVariants(assignment, append);
         }
      }

      // With no created rows, no messages are sent and the cache is left untouched.
      int n = (result != null) ? result.length : 0;
      if (n > 0) {
         List<AezKeyObj> keys = new ArrayList<>(n);
         for (int i = 0; i < n; i++) {
            keys.add(result[i].createKeyObj());
         }
         IMsgBroadcaster messenger = ManagerCache.getInstance();
         SidMsg message = new SidMsg(sid(), new ArticleAssignmentCreatedMsg(keys));
         messenger.send(message);
         // The put follows the created message, since receive() evicts the keys listed in it.
         ManagerCache.getInstance().put(result);
         
        // One element update is sent per add, even for allElementVariants. It is built from the
        // prokey and kavkey of the input assignment, not from the created rows.
        SidMsg messagePro = 
        		  new SidMsg(sid(), new ElementUpdatedMsg(
        				  new ProKeyObj[] { new ProKeyObj(assignment.getAezprokeyi(), assignment.getAezkavkeyi())} ) );
        messenger.send(messagePro);

      }
      return result;
   }


   /**
    * Reads out all article assignments of the speaking element with the given key.
    *
    * @param elementKey The key of the speaking element for which the assignments should be read out. Must not be null.
    *
    * @return An array of AezData filled with all assignments of the speaking element matching the given key. There
    * is at least a zero length array returned. The array is already ordered by the ordered number of the assignments.
    *
    * @throws ComoException Thrown in case of any errors.
    * @throws IllegalArgumentException If elementKey is null.
    */
   public AezData[] getAssignedArticles(ProKeyObj elementKey) throws ComoException {
      if (elementKey == null) {
         throw new IllegalArgumentException("Element key must not be null");
      }
      AezData[] aezData = null;
      try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
         ArticleAssignmentLoader loader = new ArticleAssignmentLoader(sqlAcc);
         aezData = loader.getAssignments(elementKey).toArray(new AezData[0]);
      }
      return aezData;
   }

   /**
    * The same as above, but reads out the articles for all prokeys in a single request and groups them by prokey.
    * @param prokeys The keys of the speaking elements. Must not be null.
    * @return The assignments grouped by the key of their speaking element.
    * @throws ComoException Thrown in case of any errors.
    */
public Map<Integer, List<AezData>> getAssignedArticles(List<Integer> prokeys) throws ComoException {

	// Elements without assignments get no map entry. An empty prokeys list therefore yields an
	// empty map. Each group keeps the order in which the loader returned the rows.
	List<AezData> aezData = null;
      if (prokeys == null) {
         throw new IllegalArgumentException(ELEMENT_ERROR_MESSAGE);
      }
      try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
    	  
         ArticleAssignmentLoader loader = new ArticleAssignmentLoader(sqlAcc);
         aezData = loader.getAssignmentsBulk(prokeys);
      }
      
      return aezData
    		  .stream()
    		  .collect(Collectors.groupingBy(AezData::getAezprokeyi));

}

   
   /**
    * Reads out all article assignments of the speaking elements with the given keys.
    *
    * @param prokeys The keys of the speaking elements for which the assignments should be read out. Must not be null.
    *
    * @return An array of AezData filled with all assignments of the speaking elements matching the given keys. The
    * array is ordered by the speaking elements (by the speaking element keys), and, for each element, already
    * ordered by the ordered number of the assignments.
    *
    * @throws ComoException Thrown in case of any errors.
    * @throws IllegalArgumentException If prokeys is null.
    */
   public AezData[] getAssignedArticles(ProKeyObj[] prokeys) throws ComoException {
      AezData[] aezData = null;
      if (prokeys == null) {
         throw new IllegalArgumentException(ELEMENT_ERROR_MESSAGE);
      }
      try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
         ArticleAssignmentLoader loader = new ArticleAssignmentLoader(sqlAcc);
         // This is the same as the hideDeleted overload with false.
         aezData = loader.getAssignments(prokeys, false).toArray(new AezData[0]);
      }
      return aezData;
   }

   /**
    * This works like the overload above. hideDeleted is passed straight to the loader.
    */
   public AezData[] getAssignedArticles(ProKeyObj[] prokeys, boolean hideDeleted) throws ComoException {
	      AezData[] aezData = null;
	      if (prokeys == null) {
	         throw new IllegalArgumentException(ELEMENT_ERROR_MESSAGE);
	      }
	      try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
	         ArticleAssignmentLoader loader = new ArticleAssignmentLoader(sqlAcc);
	         aezData = loader.getAssignments(prokeys, hideDeleted).toArray(new AezData[0]);
	      }
	      return aezData;
	   }


   /**
    * Reads out all speaking elements (article assignments) of the article with the given key.
    *
    * @param articleKey The key of the article for which the assignments should be read out. Must not be null.
    *
    * @return An array of AezData filled with all assignments of the article matching the given key. There
    * is at least a zero length array returned. The array is already ordered by the ordered number of the assignments.
    *
    * @throws ComoException Thrown in case of any errors.
    * @throws IllegalArgumentException If articleKey is null.
    */
   public AezData[] getAssignedElements(ArtKeyObj articleKey) throws ComoException {
      AezData[] aezData = null;
      if (articleKey == null) {
         throw new IllegalArgumentException("Article key must not be null");
      }
      try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
         ArticleAssignmentLoader loader = new ArticleAssignmentLoader(sqlAcc);
         aezData = loader.getAssignments(articleKey).toArray(new AezData[0]);
      }
      return aezData;
   }


   /**
    * Reads out all speaking elements (article assignments) of the articles with the given keys.
    *
    * @param articleKeys The keys of the articles for which the assignments should be read out. Must not be null.
    *
    * @return An array of AezData filled with all assignments of the articles matching the given keys. There
    * is at least a zero length array returned. The array is ordered by the article keys,
    * and,  for each article, already ordered by the ordered number of the assignments.
    *
    * @throws ComoException Thrown in case of any errors.
    * @throws IllegalArgumentException If articleKeys is null.
    */
   public AezData[] getAssignedElements(ArtKeyObj[] articleKeys) throws ComoException {
      AezData[] aezData = null;
      if (articleKeys == null) {
         throw new IllegalArgumentException("Article keys must not be null");
      }
      try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
         ArticleAssignmentLoader loader = new ArticleAssignmentLoader(sqlAcc);
         // This loader overload already returns an array, so no conversion is needed.
         aezData = loader.getAssignments(articleKeys);
      }
      return aezData;
   }


   /**
    * Reads out the article assignment data for the given assignment key.
    *
    * @param assignmentKey The key of the assignment to read out. Must not be null.
    *
    * @return The assignment data to the given assignment key. Null is returned, if no assignment exists with
    * that key.
    *
    * @throws ComoException Thrown in case of any errors.
    * @throws IllegalArgumentException If assignmentKey is null.
    */
   public AezData get(AezKeyObj assignmentKey) throws ComoException {
      AezData aezData = null;
      if (assignmentKey == null) {
         throw new IllegalArgumentException("Assignment key must not be null");
      }
      try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
         ArticleAssignmentLoader loader = new ArticleAssignmentLoader(sqlAcc);
         aezData = loader.get(assignmentKey);
      }
      return aezData;
   }


   /**
    * Updates the assignment data given with the parameter.
    *
    * @param aezData The new assignment data. No data, i.e. no table field, will be used except key and
    * number, the first can't be updated by this change. Must not be null.
    *
    * @throws ComoException Thrown in case of any errors.
    * @throws IllegalArgumentException If aezData is null.
    */
   public void update(AezData aezData) throws ComoException {
      if (aezData == null) {
         throw new IllegalArgumentException("Assignment data must not be null");
      }

      try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
         ArticleAssignmentUpdater updater = new ArticleAssignmentUpdater(sqlAcc);
         updater.update(aezData);
      }

      // send out message
      SidMsg message = new SidMsg(sid(), new ArticleAssignmentUpdatedMsg(aezData.createKeyObj()));
      ManagerCache.getInstance().send(message);
   }


   /**
    * Updates the assignment data given in the given array with the parameter.
    *
    * @param aezDatas The new assignment datas. No data, i.e. no table field, will be used except key and
    * number, the first can't be updated by this change. Must not be null.
    *
    * @throws ComoException Thrown in case of any errors.
    * @throws IllegalArgumentException If aezDatas is null.
    */
   public void update(AezData[] aezDatas) throws ComoException {
      if (aezDatas == null) {
         throw new IllegalArgumentException("Assignment data must not be null");
      }
      // An empty array returns before a statement is opened, and no message is sent.
      if (aezDatas.length == 0) {
         return;
      }

      // If an update throws, the exception leaves the method and no message is sent, including for
      // entries already passed to the updater.
      AezKeyObj[] keys = new AezKeyObj[aezDatas.length];

      try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid())) {
         ArticleAssignmentUpdater updater = new ArticleAssignmentUpdater(sqlAcc);
         for (int i = 0; i < aezDatas.length; i++) {
            updater.update(aezDatas[i]);
            keys[i] = aezDatas[i].createKeyObj();
         }
      }

      // send out message
      SidMsg message = new SidMsg(sid(), new ArticleAssignmentUpdatedMsg(keys));
      ManagerCache.getInstance().send(message);
   }

}
