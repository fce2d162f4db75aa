/*
 * Wraps one pending row change, meaning the old and new version of a row of one data type,
 * together with the import handler that will write it, so callers can collect changes of different
 * types and apply them alike. Each factory returns an anonymous subclass that captures the handler
 * and both rows. update calls the handler overload chosen at compile time from the rows' declared
 * type, and the two getters return the captured rows as DataSet.
 */
package com.drasalor.lago.lfc.export.trados;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.PrsData;

public abstract class FieldUpdater {

    /**
     * Package-private, so only code in this package, such as the factories below, can subclass.
     */
    FieldUpdater() {
    }

    /**
     * Applies the change by handing both rows to the handler. Any ComoException the handler throws
     * passes straight through.
     */
    public abstract void update() throws ComoException;

    /**
     * Returns the row as it was before the change. This is the same object passed to the factory.
     */
    public abstract DataSet getOldData();

    /**
     * Returns the row as it should be after the change, again the object captured by the factory.
     */
    public abstract DataSet getNewData();

    /**
     * Binds to update(ArtData, ArtData). In DefaultTradosImportHandler that overload writes
     * through the article facade using the new row's article type. A null newRow is captured
     * without a check and fails only when update runs in that handler.
     */
    public static FieldUpdater newArtUpdater(final ITradosImportHandler importHandler, final ArtData oldRow,
            final ArtData newRow) {
        return new FieldUpdater() {
            @Override
            public void update() throws ComoException {
                importHandler.update(oldRow, newRow);
            }

            @Override
            public DataSet getOldData() {
                return oldRow;
            }

            @Override
            public DataSet getNewData() {
                return newRow;
            }
        };
    }

    /**
     * In DefaultTradosImportHandler the matching overload first queries the price's article for
     * its type, so update costs an extra database round trip.
     */
    public static FieldUpdater newPrsUpdater(final ITradosImportHandler importHandler, final PrsData oldRow,
            final PrsData newRow) {
        return new FieldUpdater() {
            @Override
            public void update() throws ComoException {
                importHandler.update(oldRow, newRow);
            }

            @Override
            public DataSet getOldData() {
                return oldRow;
            }

            @Override
            public DataSet getNewData() {
                return newRow;
            }
        };
    }

    /**
     * The handler overload resolves scope info from the property row's own type and passes no key
     * info.
     */
    public static FieldUpdater newAflUpdater(final ITradosImportHandler importHandler, final AflData oldRow,
            final AflData newRow) {
        return new FieldUpdater() {
            @Override
            public void update() throws ComoException {
                importHandler.update(oldRow, newRow);
            }

            @Override
            public DataSet getOldData() {
                return oldRow;
            }

            @Override
            public DataSet getNewData() {
                return newRow;
            }
        };
    }

    /**
     * Generic property rows are resolved by their own type, using the property scope set.
     */
    public static FieldUpdater newPflUpdater(final ITradosImportHandler importHandler, final PflData oldRow,
            final PflData newRow) {
        return new FieldUpdater() {
            @Override
            public void update() throws ComoException {
                importHandler.update(oldRow, newRow);
            }

            @Override
            public DataSet getOldData() {
                return oldRow;
            }

            @Override
            public DataSet getNewData() {
                return newRow;
            }
        };
    }

    /**
     * Element rows get both scope and key info for their type in DefaultTradosImportHandler.
     */
    public static FieldUpdater newProUpdater(final ITradosImportHandler importHandler, final ProData oldRow,
            final ProData newRow) {
        return new FieldUpdater() {
            @Override
            public void update() throws ComoException {
                importHandler.update(oldRow, newRow);
            }

            @Override
            public DataSet getOldData() {
                return oldRow;
            }

            @Override
            public DataSet getNewData() {
                return newRow;
            }
        };
    }

    /**
     * In DefaultTradosImportHandler the document's type comes from a query on its catalog key.
     */
    public static FieldUpdater newDokUpdater(final ITradosImportHandler importHandler, final DokData oldRow,
            final DokData newRow) {
        return new FieldUpdater() {
            @Override
            public void update() throws ComoException {
                importHandler.update(oldRow, newRow);
            }

            @Override
            public DataSet getOldData() {
                return oldRow;
            }

            @Override
            public DataSet getNewData() {
                return newRow;
            }
        };
    }

    /**
     * Routed in DefaultTradosImportHandler to the page layout updater as one-element arrays.
     */
    public static FieldUpdater newDpgUpdater(final ITradosImportHandler importHandler, final DpgData oldRow,
            final DpgData newRow) {
        return new FieldUpdater() {
            @Override
            public void update() throws ComoException {
                importHandler.update(oldRow, newRow);
            }

            @Override
            public DataSet getOldData() {
                return oldRow;
            }

            @Override
            public DataSet getNewData() {
                return newRow;
            }
        };
    }

    /**
     * In DefaultTradosImportHandler the catalog variant updater is built from the new row.
     */
    public static FieldUpdater newKavUpdater(final ITradosImportHandler importHandler, final KavData oldRow,
            final KavData newRow) {
        return new FieldUpdater() {
            @Override
            public void update() throws ComoException {
                importHandler.update(oldRow, newRow);
            }

            @Override
            public DataSet getOldData() {
                return oldRow;
            }

            @Override
            public DataSet getNewData() {
                return newRow;
            }
        };
    }

    /**
     * In DefaultTradosImportHandler the catalog updater receives both rows through setCatalog, old
     * first.
     */
    public static FieldUpdater newKatUpdater(final ITradosImportHandler importHandler, final KatData oldRow,
            final KatData newRow) {
        return new FieldUpdater() {
            @Override
            public void update() throws ComoException {
                importHandler.update(oldRow, newRow);
            }

            @Override
            public DataSet getOldData() {
                return oldRow;
            }

            @Override
            public DataSet getNewData() {
                return newRow;
            }
        };
    }
}
