/*
 * Evaluates one placeholder, given only by type and field, outside any document layout. evaluate
 * opens a cursor, builds a Context from that cursor's current date and the default locale, fills
 * it from the optional keys, marks it as file or UI output, and hands a TypeFieldPlaceholder to a
 * new evaluator. A key whose data set loads directly goes straight into the context. A page or
 * document key that loads nothing is read again under its header variant by setPage or
 * setDocument, which then put the requested variant key back on the loaded data. Each helper opens
 * its own cursor while the caller's cursor is still open.
 */
package com.drasalor.lago.lfc.placeholder.service;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.blob.story.placeholder.PlchFieldEnum;
import com.drasalor.lago.lfc.blob.story.placeholder.PlchTypeEnum;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.document.equivalency.DocEquivalencyModel;
import com.drasalor.lago.lfc.placeholder.IPlaceholderEvaluator;
import com.drasalor.lago.lfc.placeholder.adapter.PlaceholderMarkAdapter;
import com.drasalor.lago.lfc.placeholder.context.Context;
import com.drasalor.lago.lfc.placeholder.context.DefaultContextRevisor;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.placeholder.dataprovider.PlaceholderDataProviderCursorFactory;
import com.drasalor.lago.lfc.placeholder.evaluator.DefaultErrorHandler;
import com.drasalor.lago.lfc.placeholder.evaluator.PlaceholderEvaluator;
import com.drasalor.lago.lfc.tools.format.DefaultFormatter;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;

import java.util.Locale;

/**
 * Open Tooling API for the placeholder engine.<br>
 * Convenience layer that allows usage
 * of placeholder engine directly from java applications.
 *
 */
public class PlaceholderServiceProvider {

    /**
     * Passed to the evaluator as its replacement text; like the static error handler below, it is
     * shared by every instance and every call.
     */
    private static final String REPLACEMENT = "-";
    private static final DefaultErrorHandler serviceErrorHandler = new DefaultErrorHandler();

    private final CMCursorFactory cursorFactory;

    public PlaceholderServiceProvider(final CMCursorFactory cursorFactory) {
        this.cursorFactory = cursorFactory;
    }

    /**
     * Evaluate placeholder.
     *
     * @param type Type as of {@link PlchTypeEnum}
     * @param field Field as of {@link PlchFieldEnum}
     * @param forFile true, if printing
     * @param contextKeys Support DokKeyObj, DpgKeyObj and DataSets in context, optional
     *
     * @return replacement
     *
     * @throws ComoException can't connect or problems with context keys
     */
    public String evaluate(final PlchTypeEnum type, final PlchFieldEnum field, final boolean forFile, final DataSetKey... contextKeys)
            throws ComoException {
        // The data provider is built on the cursor factory, not on the cursor opened below.
        final IPlaceholderDataProvider dataprovider = new PlaceholderDataProviderCursorFactory(this.cursorFactory);
        // The cursor stays open until evaluation returns; here it only supplies the current date
        // given to the context.
        try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
            final Context context = new Context(new DefaultContextRevisor(), dataprovider,
                    sqlAcc.getCurrentDate(), Locale.getDefault());
            // With null or empty keys, the placeholder is evaluated with no data set placed in the
            // context.
            if (contextKeys != null &&
                    contextKeys.length > 0) {
                populateContext(context, contextKeys);
            }
            context.setContextType(forFile ?
                    Context.Type.File :
                    Context.Type.UI);
            final IPlaceholderEvaluator evaluator = PlaceholderEvaluator.newEvaluator(serviceErrorHandler, REPLACEMENT, true);

            // The placeholder carries zero keys and zero minimum width, so only type and field,
            // converted from the blob enums by the adapter, steer evaluation.
            return evaluator.evaluate(
                    new TypeFieldPlaceholder(PlaceholderMarkAdapter.asPlaceholderTypeEnum(type),
                            PlaceholderMarkAdapter.asPlaceholderFieldEnum(field)),
                    dataprovider, context, new DefaultFormatter());
        }
    }

    /**
     * Loads each key in order on one shared cursor. The exact class comparison means that, when
     * nothing loads, a subclass of DpgKeyObj or DokKeyObj is skipped, as is any other key type.
     */
    private void populateContext(final Context context, final DataSetKey[] contextKeys) throws ComoException {
        try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
            for (final DataSetKey key : contextKeys) {
                final DataSet data = new DataSetLoader(sqlAcc).load(key);
                if (data != null) {
                    context.set(data);
                } else {
                    if (key.getClass() == DpgKeyObj.class) {
                        final DpgKeyObj dpgKey = (DpgKeyObj) key;
                        // A page key also fills the document, built from the page's document and
                        // variant keys, so the page's document is in context too.
                        setPage(context, dpgKey);
                        setDocument(context, new DokKeyObj(dpgKey.getDpgdokkeyi(), dpgKey.getDpgkavkeyi()));
                    } else if (key.getClass() == DokKeyObj.class) {
                        setDocument(context, (DokKeyObj) key);
                    }
                }
            }
        }
    }

    /**
     * Reads a page through its document's header variant. For example, key (document 10, variant
     * 3, page 5) with header variant 1 loads page (10, 1, 5) and then stamps variant 3 on it. If
     * no header variant or no page is found, the context is left unchanged and no error is raised.
     */
    private void setPage(final Context context, final DpgKeyObj pageKey) throws ComoException {
        try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
            final KavKeyObj headVariant = new DocEquivalencyModel(sqlAcc).getHeaderVariant(
                    new DokKeyObj(pageKey.getDpgdokkeyi(), pageKey.getDpgkavkeyi()));
            if (headVariant != null) {
                final DpgData page = (DpgData) new DataSetLoader(sqlAcc).load(
                        new DpgKeyObj(pageKey.getDpgdokkeyi(), headVariant
                                .getKavkeyi(), pageKey.getDpgsnrs()));
                if (page != null) {
                    // set page key explicitly, since page was retrieved with header variant:
                    page.setDpgkavkeyi(pageKey.getDpgkavkeyi());
                    context.setDpg(page);
                }
            }
        }
    }

    /**
     * Same scheme as setPage, applied to documents: load under the header variant, then restore
     * the requested variant key; if nothing is found, the context stays untouched.
     */
    private void setDocument(final Context context, final DokKeyObj documentKey) throws ComoException {
        try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
            final KavKeyObj headVariant = new DocEquivalencyModel(sqlAcc).getHeaderVariant(documentKey);
            if (headVariant != null) {
                final DokData document = (DokData) new DataSetLoader(sqlAcc).load(
                        new DokKeyObj(documentKey.getDokkeyi(), headVariant.getKavkeyi()));
                if (document != null) {
                    // set document key explicitly, since document was retrieved with header variant:
                    document.setDokkavkeyi(documentKey.getDokkavkeyi());
                    context.setDok(document);
                }
            }
        }
    }
}
