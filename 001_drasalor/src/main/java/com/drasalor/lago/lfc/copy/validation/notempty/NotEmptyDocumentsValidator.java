/*
 * Checks the documents about to be copied for required fields that are still empty. When the
 * settings include documents, the document fields and then the page fields of the catalog type are
 * searched for empty values within the source keys. When the settings include elements or
 * articles, the elements that belong to those documents are collected and checked by a separate
 * NotEmptyElementsValidator. Both checks run in chunks through PermissionChunker, and their
 * permissions are merged.
 */
package com.drasalor.lago.lfc.copy.validation.notempty;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.copy.validation.CopySourcePermission;
import com.drasalor.lago.lfc.copy.validation.CopySourceValidator;
import com.drasalor.lago.lfc.filter.DocumentFilter;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SearchfilterData;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.datasets.extenders.SearchItemDataExt;
import com.drasalor.lago.model.enums.ElementKindEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NotEmptyDocumentsValidator extends NotEmptyValidator<DokKeyObj> {

    @Override
    protected CopySourcePermission<EmptyItem> doMayCopy(List<DokKeyObj> sourceKeys) throws ComoException {
        CopySourcePermission<EmptyItem> permission = CopySourcePermission.granted();

        if (getSettings().isDocument()) {

            // Each enabled check runs on its own, and the two results are merged.
            permission = permission.merge(doCheckDocuments(sourceKeys));
        }

        if (getSettings().isElement() || getSettings().isArticle()) {
            permission = permission.merge(doCheckElements(sourceKeys));
        }

        return permission;
    }

    /**
     * Validate documents.
     */
    protected CopySourcePermission<EmptyItem> doCheckDocuments(final List<DokKeyObj> sourceKeys) throws ComoException {

        return doCall(new PermissionChunker(sourceKeys) {
            @Override
            protected CopySourcePermission<EmptyItem> doWork(List<DokKeyObj> sourceKeys) throws ComoException {
                return doCheckDocuments0(sourceKeys);
            }

        });
    }

    /**
     * Document fields are checked first; page fields are checked only if that first check still
     * grants, so at most one denial list comes from here.
     */
    private CopySourcePermission<EmptyItem> doCheckDocuments0(List<DokKeyObj> sourceKeys) throws ComoException {
        CopySourcePermission<EmptyItem> permission = CopySourcePermission.granted();

        List<SearchItemData> keyQuery = new ArrayList<SearchItemData>();
        addLongKeys(keyQuery, sourceKeys);

        CatalogType catType = getMasterData().getCatalogType(getCatalogTypeKey());

        // check document fields
        if (permission.isGranted()) {

            List<SearchItemData> query = new ArrayList<SearchItemData>();

            // The first source key serves as the key template, so sourceKeys must not be empty.
            if (addNotEmptyFields(query, catType.getDocumentFields(), sourceKeys.get(0), "dokvf", null, 0)) {
                // The required-field conditions are ANDed with the key restriction, so only the
                // source documents are searched.
                query.add(SearchItemDataExt.create((short) 50)); // AND
                query.addAll(keyQuery);

                List<DokKeyObj> emptyKeys = getDocuments(query);

                if (emptyKeys.size() > 0) {

                    List<EmptyItem> list = EmptyItem.fromDOK(emptyKeys);

                    permission = CopySourcePermission.denied(list);
                }
            }
        }

        if (permission.isGranted()) {

            // check document page fields
            List<SearchItemData> query = new ArrayList<SearchItemData>();

            // A new DpgKeyObj serves as the template for the page fields, with the dpgvf prefix.
            if (addNotEmptyFields(query, catType.getPageFields(), new DpgKeyObj(), "dpgvf", null, 0)) {
                query.add(SearchItemDataExt.create((short) 50)); // AND
                query.addAll(keyQuery);

                // Page-field hits are read back as document keys, so the denial names the
                // documents rather than single pages.
                List<DokKeyObj> emptyKeys = getDocuments(query);

                if (emptyKeys.size() > 0) {

                    List<EmptyItem> list = EmptyItem.fromDOK(emptyKeys);

                    permission = CopySourcePermission.denied(list);
                }
            }
        }

        return permission;
    }

    /**
     * Validate elements.
     */
    protected CopySourcePermission<EmptyItem> doCheckElements(final List<DokKeyObj> sourceKeys) throws ComoException {

        return doCall(new PermissionChunker(sourceKeys) {
            @Override
            protected CopySourcePermission<EmptyItem> doWork(List<DokKeyObj> sourceKeys) throws ComoException {
                return doCheckElements0(sourceKeys);
            }
        });
    }

    /**
     * Delegates to a new NotEmptyElementsValidator that has this validator's catalog type key and
     * cursor factory, and returns its permission directly.
     */
    private CopySourcePermission<EmptyItem> doCheckElements0(List<DokKeyObj> sourceKeys) throws ComoException {
        CopySourcePermission<EmptyItem> permission = CopySourcePermission.granted();

        // retrieve elements for documents
        List<ProKeyObj> elementKeys = getElements(sourceKeys);

        // With no elements found, the result stays granted.
        if (!elementKeys.isEmpty()) {
            NotEmptyElementsValidator proval = new NotEmptyElementsValidator();
            proval.setCatalogTypeKey(getCatalogTypeKey());
            proval.setCursorFactory(getCursorFactory());

            permission = proval.doMayCopy(elementKeys);
        }

        return permission;
    }

    /**
     * Runs the query through DocumentFilter with no sorting and rebuilds each hit as a DokKeyObj
     * from its key and kavkey.
     */
    private List<DokKeyObj> getDocuments(List<SearchItemData> query) throws ComoException {

        try (SQLAccess sqlAcc = getCursorFactory().getCursor()) {

            DocumentFilter filter = new DocumentFilter(sqlAcc);

            SearchfilterData[] result = filter.getDokkeys(null, null, null, query.toArray(new SearchItemData[query.size()]),
                    new SortItemData[]{});

            List<DokKeyObj> documents = new ArrayList<DokKeyObj>();
            for (SearchfilterData item : result) {
                DokKeyObj documentKey = new DokKeyObj(item.getKey(), item.getKavkey());
                documents.add(documentKey);
            }

            return documents;
        }
    }

    /**
     * Selects pro rows that share the document's kavkeyi and whose prosnli and prosnei pass the
     * range comparisons against doksnei and doksnli, limited to two element kinds. One query runs
     * for each IN clause of (dokkeyi, dokkavkeyi) pairs.
     */
    private List<ProKeyObj> getElements(List<DokKeyObj> documentKeys) throws ComoException {

        try (SQLAccess sqlAcc = getCursorFactory().getCursor()) {

            // Starts as the empty list; the first non-empty result replaces it, and the results of
            // later chunks are added to that returned list.
            List<ProKeyObj> elementKeys = Collections.emptyList();

            for (String inDok : SqlTools.getInClauses(documentKeys, new SqlTools.DataSetKeyDescriptor(DokKeyObj.class))) {

                Query<ProKeyObj> query = new Query<ProKeyObj>("SELECT %A FROM pro, dok WHERE prokavkeyi = dokkavkeyi AND prosnli >= doksnei AND prosnei <= doksnli AND "
                        + " ( protyps = :1 OR protyps = :2 ) AND "
                        + " ( dokkeyi, dokkavkeyi ) IN " + inDok, ProKeyObj.class, sqlAcc);

                // Index 0 binds :1 to the standard kind and index 1 binds :2 to the group kind.
                query.bind(0, ElementKindEnum.KIND_STANDARD.value);
                query.bind(1, ElementKindEnum.KIND_GROUP.value);

                if (elementKeys.isEmpty()) {
                    elementKeys = query.list();
                } else {
                    elementKeys.addAll(query.list());
                }
            }


            return elementKeys;
        }
    }

}
