package com.drasalor.lago.lfc.prelayout.commands;

import com.drasalor.lago.lfc.layout.cooperative.LayoutCooperation;
import com.drasalor.lago.lfc.layout.model.LayoutComponent;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutElement;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.prelayout.IPrelayoutDataProvider;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutModel;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutPage;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutRasterField;
import com.drasalor.lago.lfc.prelayout.model.token.ElementTokenKey;
import com.drasalor.lago.lfc.prelayout.model.token.RasterfieldTokenKey;
import com.drasalor.lago.lfc.prelayout.model.token.TokenCache;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RfaKeyObj;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;

/**
 * Base class for the various Prelayout commands.
 *
 */
public abstract class AbstractLayoutCommand implements LayoutCommand {

   /** Identifies the group this command belongs to. */
   private String groupId;

   /**
    * All available editable variants at the time this command was created.
    * Note: \b modifyable during command life-cycle.
    */
   protected final List<KavKeyObj> affectedVariants = new ArrayList<KavKeyObj>();

   /**
    * CTOR.
    * @param affectedVariants Variants affected by this command at command creation time
    */
   protected AbstractLayoutCommand(Collection<KavKeyObj> affectedVariants) {
      // A null collection leaves the command with no affected variants. The entries are copied, so
      // later changes to the caller's collection do not change this command.
      if (null != affectedVariants) {
         this.affectedVariants.addAll(affectedVariants);
      }
   }

   /**
    * @param id ID of the group this command belongs to.
    */
   public void setGroupId(String id) {
	   groupId = id;
   }

   /**
    * @return ID of the group this command belongs to.
    */
   public String getGroupId() {
	   return groupId;
   }

   /**
    * @return \c true if command results are saved automatically; \c false otherwise.
    */
   public boolean isSaveAutomatically(PrelayoutModel plModel) {
      // Without undo support, results are saved at once, because nothing could be rolled back.
      return !plModel.getSettings().isUndoSupported();
   }

   /**
    * @return The variants, this command affected at command creation time
    */
   public List<KavKeyObj> getAffectedVariants() {
      // This returns the internal list itself, not a copy, so changes made through it change the
      // variants the command works on.
      return affectedVariants;
   }

   /**
    * @param keys Set of variant keys to be considered for command execution
    * @see #getAffectedVariants()
    */
   public void setAffectedVariantKeys(List<KavKeyObj> keys) {
      // The new keys replace the old ones rather than adding to them. Null leaves the list empty.
      affectedVariants.clear();
      if (keys != null) {
         affectedVariants.addAll(keys);
      }
   }

   /**
    * Retrieve the keys of the element variants that are affected.
    * @param elementBaseKey The base key of the element
    * @param plModel Model instance
    * @return The keys of the element variants belonging to the affected variants.
    */
   protected List<ProKeyObj> getAffectedElementKeys(int elementBaseKey, PrelayoutModel plModel) {
      List<ProKeyObj> elementKeys = new ArrayList<ProKeyObj>();
      for (ProKeyObj proKeyObj : plModel.getLayoutModel().getElementVariants(elementBaseKey)) {
         // Each element variant is kept when its variant key, wrapped as a KavKeyObj, equals one
         // of the affected variants. With no affected variants the result is empty.
         if (getAffectedVariants().contains(new KavKeyObj(proKeyObj.getProkavkeyi()))) {
            elementKeys.add(proKeyObj);
         }
      }
      return elementKeys;
   }

   /**
    * Retrieve the keys of the document variants that are affected.
    * @param documentBaseKey The base key of the document
    * @param plModel Model instance
    * @return The keys of the document variants belonging to the affected variants.
    */
   protected List<DokKeyObj> getAffectedDocumentKeys(int documentBaseKey, PrelayoutModel plModel) {
      List<DokKeyObj> documentKeys = new ArrayList<DokKeyObj>();
      for (DokKeyObj dokKeyObj : plModel.getLayoutModel().getDocumentVariants(documentBaseKey)) {
         if (getAffectedVariants().contains(new KavKeyObj(dokKeyObj.getDokkavkeyi()))) {
            documentKeys.add(dokKeyObj);
         }
      }
      return documentKeys;
   }

   /**
    * Retrieve the keys of the physical document variants that are affected.
    * @param documentBaseKey The base key of the document
    * @param plModel Model instance
    * @return The keys of the physical document variants belonging to the affected variants.
    */
   protected List<DokKeyObj> getAffectedPhysicalDocumentKeys(int documentBaseKey, PrelayoutModel plModel) {
      List<DokKeyObj> documentKeys = new ArrayList<DokKeyObj>();
      for (DokKeyObj dokKeyObj : plModel.getLayoutModel().getPhysicalDocumentVariants(documentBaseKey)) {
         if (getAffectedVariants().contains(new KavKeyObj(dokKeyObj.getDokkavkeyi()))) {
            documentKeys.add(dokKeyObj);
         }
      }
      return documentKeys;
   }

   /**
    * Retrieve the keys of the component variants that are affected.
    * @param componentBaseKey The base key of the component
    * @param plModel Model instance
    * @return The keys of the component variants belonging to the affected variants,
    *    plus the variant-independent component (variant key 0).
    */
   protected List<KomKeyObj> getAffectedComponentKeys(int componentBaseKey, PrelayoutModel plModel) {
      List<KomKeyObj> componentKeys = new ArrayList<KomKeyObj>();
      List<KomKeyObj> componentVariants = plModel.getLayoutModel().getComponentVariants(componentBaseKey);
      for (KomKeyObj komKeyObj : componentVariants) {
         // Variant key 0 marks the variant-independent component. It is always included, even when
         // no variants are affected.
         if (getAffectedVariants().contains(new KavKeyObj(komKeyObj.getKomkavkeyi())) || 0 == komKeyObj.getKomkavkeyi()) {
            componentKeys.add(komKeyObj);
         }
      }
      return componentKeys;
   }

   /**
    * By default there are no editable variants, and the empty list returned cannot be modified.
    */
   protected List<KavKeyObj> getEditableVariants() {
	   return Collections.emptyList();
   }

   /**
    * Test if user is entitled to modify the affected variants.
    * @param requiredVariants Variants, which are required by the command.
    * @param plModel Model instance
    * @param resourceMgr Resource manager
    * @return Permission result.
    */
   protected CommandPermissionResult checkAffectedVariants(Set<KavKeyObj> requiredVariants, PrelayoutModel plModel, ResourceMgr resourceMgr) {
      final List<KavKeyObj> permittedVariants = getAffectedVariants();
      // An empty set of required variants is always contained, so it is granted here.
      if (permittedVariants.containsAll(requiredVariants)) {
         // All required variants are already affected by this command
         return CommandPermissionResult.granted();
      }

      // Restrict the required variants by the locked ones
      final LayoutCooperation layoutCoop = new LayoutCooperation(plModel);
      final Set<KavKeyObj> lockedVariants = layoutCoop.getLockedVariants();
      final List<KavKeyObj> unlockedButNecessaryVariants = new ArrayList<KavKeyObj>(requiredVariants);
      // Required variants that are neither affected nor locked are what blocks the command. They
      // are returned with the denial so the caller knows which ones to lock.
      unlockedButNecessaryVariants.removeAll(lockedVariants);
      if (!unlockedButNecessaryVariants.isEmpty()) {
         return CommandPermissionResult.denied(
               resourceMgr.getText(PreLayoutViewResId.InsufficientAccessibleVariants),
               unlockedButNecessaryVariants);
      }
      return CommandPermissionResult.granted();
   }

	/**
	 * Checks whether the given command requires a global lock that is not yet granted.
	 * @param componentKey The key of the current component.
	 * @param prelayoutModel The current model.
	 * @param resourceMgr Resource manager.
	 * @return {@link PermissionResult#isPermitted() Permitted} means there is either no lock required or the lock already exists.
	 * If there is a lock required that cannot be aquired the return value will be a denial with the list of the variants where to test again.
	 */
	protected CommandPermissionResult checkGlobalComponentLock(
			KomKeyObj componentKey, PrelayoutModel prelayoutModel,
			ResourceMgr resourceMgr) {
		CommandPermissionResult result = CommandPermissionResult.granted();
		LayoutModel layoutModel = prelayoutModel.getLayoutModel();
		IPrelayoutDataProvider prelayoutModelDataProvider = prelayoutModel.getDataProvider();
		RightsChecker rightsChecker = prelayoutModelDataProvider.getRightsChecker();

		// Only a variant-independent component (variant key 0) is shared across variants, so only
		// it needs the global lock check.
		if (componentKey.getKomkavkeyi() != 0) {
			// No need to check global lock
			return result;
		}
		List<KavKeyObj> lockedVariants = new ArrayList<KavKeyObj>();
		LayoutComponent component = layoutModel.getComponent(componentKey);
		// For each affected variant, the document built from the component's document base key and
		// that variant key is checked. A missing document does not deny anything. Only documents
		// locked by a user other than the current one are collected.
		for (KavKeyObj variantKey : affectedVariants) {
			DokKeyObj dokKey = new DokKeyObj(component.getKomdokkeyi(), variantKey.getKavkeyi());
			LayoutDocument layoutDocument = layoutModel.getDocument(dokKey);
			if (layoutDocument != null) {
				String user = layoutDocument.getCurrentUser();
				if (layoutDocument.isLocked()) {
					if (!user.equals(rightsChecker.getUserName())) {
						lockedVariants.add(variantKey);
					}
				}
			}
		}

		if (! lockedVariants.isEmpty()) {
			String text = resourceMgr.getText(PreLayoutViewResId.InsufficientAccessibleVariants);
			result = CommandPermissionResult.denied(text, lockedVariants);
		}

		return result;
	}

	/**
	 * Removes rasterfield tokens from token and script cache, if the layout of a rasterfield
	 * changes, that may have influence to expressions.
	 * @param prelayoutModel The layout model.
	 * @param rfaKey The rasterfield key to invalidate.
	 */
	protected void evictTokenAndScriptCacheForRasterfield(PrelayoutModel prelayoutModel, RfaKeyObj rfaKey) {
		// A rasterfield that is not in the model leaves both caches unchanged.
		PrelayoutRasterField rasterField = (PrelayoutRasterField) prelayoutModel.find(rfaKey);
		LayoutModel layoutModel = prelayoutModel.getLayoutModel();
		TokenCache resultCache = prelayoutModel.getTokenResultCache();
		TokenCache scriptCache = prelayoutModel.getScriptResultCache();

		if (rasterField != null) {
			// invalidate element token results
			Optional<ProKeyObj> optProKey = rasterField.getAssignedElement();
			if (optProKey.isPresent()) {
				ProKeyObj elementKey = optProKey.get();
				LayoutElement element = layoutModel.getElement(elementKey);
				// The same token key is evicted from the result cache and the script cache, so
				// neither keeps a stale value for the element.
				ElementTokenKey tokenKey = new ElementTokenKey(element.getKey(), element.getProsnrs());
				resultCache.evict(tokenKey);
				scriptCache.evict(tokenKey);
			}

			// invalidate rasterfield token results
			PrelayoutPage prelayoutPage = rasterField.getParent();
			// Rasterfield tokens are keyed by page and rasterfield together, so the key of the
			// parent page is needed.
			DpgKeyObj dpgKey = prelayoutPage.getKey();
			RasterfieldTokenKey tokenKey = new RasterfieldTokenKey(dpgKey, rfaKey);
			resultCache.evict(tokenKey);
			scriptCache.evict(tokenKey);
		}
	}

	/**
	 * @see LayoutCommand#getDocumentContexts()
	 */
	@Override
	public Collection<Integer> getDocumentContexts() {
		// By default a command names no document to switch the context to.
		return Collections.emptyList();
	}

}
