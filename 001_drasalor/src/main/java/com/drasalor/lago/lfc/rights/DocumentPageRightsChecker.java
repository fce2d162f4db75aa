/*
 * Decides which page fields may be edited and supplies the page-specific hooks that the base item
 * checker calls. mayEditField loads the page keys into a lazily created DocumentPageInfo, rejects
 * read-only fields, then routes by field ID: some fields are always refused, and the two layout
 * fields are checked per document through a lazily created DocumentRightsChecker. Other known
 * fields validate the scope objects against a document edit validator, with user fields picking a
 * privileged or ordinary one. Page keys are reduced to document keys (document key plus catalog
 * variant) for wob and variant lookups.
 */
package com.drasalor.lago.lfc.rights;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.rights.scope.DocumentPageInfo;
import com.drasalor.lago.lfc.rights.validators.Validators;
import com.drasalor.lago.lfc.rights.wob.WobList;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgKeyObj;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Single point for validation of any data for page object.
 */
public class DocumentPageRightsChecker
        extends
        AbstractItemRightsChecker<DpgKeyObj>
        implements
        IFieldRightsChecker<DpgKeyObj> {

    /* Scoping info of user. */
    private DocumentPageInfo docPageInfo;

    /* Access rights checker of document */
    private DocumentRightsChecker docRightsChecker;

    /**
     * The document rights checker is not built here; getDocRightsChecker creates it on the first
     * layout check.
     */
    DocumentPageRightsChecker(RightsChecker rightsChecker) {
        super(rightsChecker);
    }

    @Override
    public boolean mayEditField(DpgKeyObj[] dpgKeys, int fieldId) {
        boolean mayEdit = false;
        // Any ComoException raised below leaves mayEdit at false, so a failed lookup denies
        // editing.
        try {
            DocumentPageInfo curDocPageInfo = getDocPageInfo();
            curDocPageInfo.setItems(dpgKeys);

            // A read-only field is refused before any validator runs, whatever the switch would
            // decide.
            if (curDocPageInfo.isReadOnly(fieldId)) {
                return mayEdit;
            }

            switch (fieldId) {
                // Fields that are never editable
                case 0:
                case 1:
                case 2:
                case 18:
                case 19:
                    mayEdit = false;
                    break;

                // Page layout fields
                case 3:
                case 4:
                    // Fields 3 and 4 ignore the scope objects and ask the document checker about
                    // each distinct document instead.
                    mayEdit = mayAssignPageLayout(Arrays.asList(dpgKeys));
                    break;

                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 20:
                case 26:
                case 27:

                    mayEdit = rightsChecker.validateObjects(
                            curDocPageInfo.getScopeObjects(fieldId),
                            Validators.editDocument
                            );
                    break;

                // User fields, possibly privileged
                case 21:
                case 22:
                case 23:
                case 24:
                case 25:
                    {
                        // Each user field is separately marked privileged or not in the page info,
                        // and that mark selects the validator.
                        boolean privileged = curDocPageInfo.isPrivileged(fieldId);
                        IAccessValidator validator;

                        if (privileged) {
                            validator = Validators.editDocumentUserFieldsPrivileged;
                        } else {
                            validator = Validators.editDocumentUserFields;
                        }
                        mayEdit = rightsChecker.validateObjects(
                                curDocPageInfo.getScopeObjects(fieldId),
                                validator
                                );
                    }
                    break;

                default:
                    SafeGuard.fail("Unknown field ID.");
                    break;
            }
        } catch (ComoException e) {
        }

        return mayEdit;
    }

    @Override
    protected Integer getItemBaseKey(DpgKeyObj itemKey) {
        // The base key is the owning document's key, so all pages of one document share it.
        return itemKey.getDpgdokkeyi();
    }

    @Override
    protected int getItemCatalogVariant(DpgKeyObj itemKey) {
        return itemKey.getDpgkavkeyi();
    }

    @Override
    protected WobList getItemWobs(List<DpgKeyObj> dpgKeys) throws ComoException {
        // Wobs are fetched per document, since the wob provider only takes document keys.
        DokKeyObj[] dokkeys = dpgKeys2DocKeys(dpgKeys);
        return rightsChecker.getWobProvider().getDokWobsPlus(dokkeys);
    }

    @Override
    protected List<DpgKeyObj> getItemVariants(List<DpgKeyObj> dpgkeys) throws ComoException {
        DokKeyObj[] dokkeys = dpgKeys2DocKeys(dpgkeys);
        IntArray intarray = new IntArray();
        for (int i = 0; i < dokkeys.length; i++) {
            intarray.addUni(dokkeys[i].getDokkeyi());
        }
        WobList wobList = rightsChecker.getDataProvider().getDocumentVariants(intarray.getArray(), null);
        List<DpgKeyObj> dpgkeysList = new ArrayList<>();
        // The page number of the first key is reused for every variant, so the list must not be
        // empty and should hold keys of one page number. For example, page 3 of document 7 yields
        // page 3 of each variant of document 7.
        short dpgsnrs = dpgkeys.get(0).getDpgsnrs();
        for (int i = 0; i < wobList.size(); i++) {
            dpgkeysList.add(new DpgKeyObj(wobList.get(i).getObjkeyi(), wobList.get(i).getKavkeyi(), dpgsnrs));
        }
        return dpgkeysList;
    }

    /**
     * Gets the document page info, creating it on first use.
     */
    private DocumentPageInfo getDocPageInfo() {
        // The info object is kept between calls; each mayEditField call sets its items before
        // reading it.
        if (docPageInfo == null) {
            docPageInfo = new DocumentPageInfo(
                    rightsChecker.getDataProvider(),
                    rightsChecker.getWobProvider(), rightsChecker.isIgnoreScoping());
        }
        return docPageInfo;
    }

    /**
     * Getter for the document rights checker
     *
     * @return DocumentRightsChecker
     */
    private DocumentRightsChecker getDocRightsChecker() {
        // Creation goes through the shared rights checker and happens only once per page checker.
        if (docRightsChecker == null) {
            docRightsChecker = rightsChecker.createDocumentRightsChecker();
        }
        return docRightsChecker;
    }

    /**
     * Converts {@link DpgKeyObj} objects to DokKeyObj ones.
     *
     * @param dpgKeys
     *                Object keys.
     *
     * @return dok keys array
     */
    private DokKeyObj[] dpgKeys2DocKeys(List<DpgKeyObj> dpgKeys) {
        if (dpgKeys == null || dpgKeys.isEmpty()) {
            return new DokKeyObj[0];
        }

        // Pages 1 and 2 of document 7 in variant 0 both map to document 7 variant 0; distinct
        // keeps only one of the keys that compare equal.
        return dpgKeys.stream()
                      .map(dpgKey -> new DokKeyObj(dpgKey.getDpgdokkeyi(), dpgKey.getDpgkavkeyi()))
                      .distinct().toArray(DokKeyObj[]::new);
    }

    /**
     * Checks whether the layout of a page may be changed.
     *
     * @param dpgKeys Keys of the pages to change the layout for
     *
     * @return True iff the layout of the specified pages may be changed
     */
    private boolean mayAssignPageLayout(List<DpgKeyObj> dpgKeys) {
        // This early exit is needed because allMatch on an empty stream would return true.
        if (dpgKeys == null || dpgKeys.isEmpty()) {
            return false;
        }

        DocumentRightsChecker docChecker = getDocRightsChecker();

        // allMatch stops at the first document whose layout may not be assigned, so the remaining
        // documents are not checked.
        return dpgKeys.stream()
                      .map(dpgKey -> new DokKeyObj(dpgKey.getDpgdokkeyi(), dpgKey.getDpgkavkeyi()))
                      .distinct()
                      .map(dokKey -> docChecker.mayAssignPageLayout(dokKey, false))
                      .allMatch(me -> me);
    }
}
