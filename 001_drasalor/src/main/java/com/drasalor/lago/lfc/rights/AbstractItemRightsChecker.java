/*
 * Generic base for the rights checks on one kind of item key. Subclasses supply variant expansion,
 * workflow-object lookup, catalog variant and base key. The base class combines these into access
 * decisions. Each decision first checks the validator against the user rights in a neutral status
 * context. It then validates the items' workflow objects through the shared RightsChecker and, in
 * the list path, each key's catalog variant. Any ComoException is logged and counted as a denial.
 */
package com.drasalor.lago.lfc.rights;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.rights.validators.StatusContext;
import com.drasalor.lago.lfc.rights.wob.WobList;
import com.drasalor.lago.model.datasets.AflKeyObj;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsKeyObj;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keyed on one DataSetKey subtype; all object lookups and validations are delegated to the
 * RightsChecker.
 */
abstract class AbstractItemRightsChecker<Key extends DataSetKey> {

    protected final RightsChecker rightsChecker;

    protected final IRightsCheckerDataProvider rightsCheckerDataProvider;

    protected AbstractItemRightsChecker(RightsChecker rightsChecker) {
        this.rightsChecker = rightsChecker;
        // The provider is read once at construction; the second constructor lets a caller supply a
        // different one.
        this.rightsCheckerDataProvider = this.rightsChecker.getDataProvider();
    }

    protected AbstractItemRightsChecker(RightsChecker rightsChecker, IRightsCheckerDataProvider rightsCheckerDataProvider) {
      this.rightsChecker = rightsChecker;
      this.rightsCheckerDataProvider = rightsCheckerDataProvider;
    }

    /**
     * Always goes through rightsChecker.getDataProvider(), not through the
     * rightsCheckerDataProvider field.
     */
    protected final IMasterDataAccessor getMasterDataAccessor() {
        return rightsChecker.getDataProvider().getMasterDataAccessor();
    }

    protected abstract List<Key> getItemVariants(List<Key> itemKeys) throws ComoException;

    protected abstract WobList getItemWobs(List<Key> itemKeys) throws ComoException;

    /** Gets the catalog variant that corresponds to the given key */
    protected abstract int getItemCatalogVariant(Key itemKey) throws ComoException;

    protected abstract Object getItemBaseKey(Key itemKey);

    /**
     * A null key passes once the general right holds. With global scope the key is expanded to its
     * variants, and only their workflow objects are validated; no per-variant catalog check runs
     * here.
     */
    protected boolean mayAccessObjects(Key itemKey, IAccessValidator validator, boolean globalScope) {
        if (!validator.mayAccess(rightsChecker.getUserRights(), StatusContext.getNeutralInstance())) {
            return false;
        }
        if (null == itemKey) {
            return true;
        }
        // Without global scope the single key takes the list check, which also checks its catalog
        // variant.
        if (!globalScope) {
            return mayAccessObjects(new ArrayList<Key>(List.of(itemKey)), validator, false);
        }

        try {
            List<Key> allItemKeys = new ArrayList<Key>(1);
            allItemKeys.add(itemKey);

            if (globalScope) {
                // The one-element list is replaced by the variants the subclass returns, so
                // workflow objects are looked up for all of them.
                allItemKeys = getItemVariants(new ArrayList<Key>(allItemKeys));
            }
            WobList woblist = getItemWobs(allItemKeys);

            boolean granted = validate(allItemKeys, woblist, validator);
            return granted;
        }
        catch (ComoException exc) {
            Logger.APPLICATION.error(exc);
            return false;
        }
    }

    /**
     * A null array stays null, so the list overload grants access on the general right alone.
     */
    protected boolean mayAccessObjects(Key[] itemKeys, IAccessValidator validator, boolean globalScope) {
        List<Key> itemKeyList = null;
        if (itemKeys != null) {
            itemKeyList = Arrays.asList(itemKeys);
        }
        return mayAccessObjects(itemKeyList, validator, globalScope);
    }

    protected boolean mayAccessObjects(List<Key> itemKeys, IAccessValidator validator, boolean globalScope) {
        if (!validator.mayAccess(rightsChecker.getUserRights(), StatusContext.getNeutralInstance())) {
            return false;
        }
        // Null or empty input is decided by the general right alone.
        if (null == itemKeys || 0 == itemKeys.size()) {
            return true;
        }

        try {
          WobList woblist;
          if (!globalScope) {
            woblist = getItemWobs(itemKeys);
          }
          else {
            // Workflow objects come from the expanded variants, while the later catalog-variant
            // loop still walks only the original keys.
            List<Key> curItemVariants = getItemVariants(itemKeys);
            woblist = getItemWobs(curItemVariants);
          }
          boolean granted = validate(itemKeys, woblist, validator);

          if (granted) {
            // Runs only after the objects are granted; the first variant denial returns false.
            // Example: keys with variants 5 and 7 call validateVariant for 5, then 7; a denial on
            // 7 yields false.
            for (int k = 0; k < itemKeys.size(); k++) {
              KavKeyObj kavKey = null;
              if (itemKeys.get(k) instanceof ArtKeyObj) {
                kavKey = new KavKeyObj(((ArtKeyObj) itemKeys.get(k)).getArtkavkeyi());
              }
              else if (itemKeys.get(k) instanceof ProKeyObj) {
                kavKey = new KavKeyObj(((ProKeyObj) itemKeys.get(k)).getProkavkeyi());
              }
              else if (itemKeys.get(k) instanceof DokKeyObj) {
                kavKey = new KavKeyObj(((DokKeyObj) itemKeys.get(k)).getDokkavkeyi());
              }
              else if (itemKeys.get(k) instanceof PrsKeyObj) {
                kavKey = new KavKeyObj(((PrsKeyObj) itemKeys.get(k)).getPrskavkeyi());
              }
              else if (itemKeys.get(k) instanceof AflKeyObj) {
                kavKey = new KavKeyObj(((AflKeyObj) itemKeys.get(k)).getAflkavkeyi());
              }
              else if (itemKeys.get(k) instanceof KomKeyObj && ((KomKeyObj) itemKeys.get(k)).getKomkavkeyi() != 0) {
                kavKey = new KavKeyObj(((KomKeyObj) itemKeys.get(k)).getKomkavkeyi());
              }

              granted = rightsChecker.validateVariant(kavKey, validator);
              if (!granted) {
                return granted;
              }
            }

          }
          return granted;
        }
        catch (ComoException exc) {
            Logger.APPLICATION.error(exc);
            return false;
        }
    }

    /**
     * The result is exactly rightsChecker.validateObjects for the given workflow objects and
     * validator.
     */
    private boolean validate(List<Key> itemKeys, WobList woblist, IAccessValidator validator) throws ComoException {
        boolean granted = rightsChecker.validateObjects(woblist, validator);
        if (!granted) {
          return false;
        }

        return true;
    }

}
