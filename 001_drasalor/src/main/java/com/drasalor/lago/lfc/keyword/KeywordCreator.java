/*
 * Inserts a list of keyword rows (SlwData) and reports their keys. insert first counts existing
 * rows with the same word, language and type. When filtering is not allowed, any clash rejects the
 * whole batch; otherwise the clashing rows are dropped from the list. The remaining rows are
 * written in one transaction, either sharing the first row's key as language variants or each
 * inserted on its own. getStoredKeys reads keys from the same list, so it reflects dropped rows
 * and keys set during insert.
 */
package com.drasalor.lago.lfc.keyword;

import com.drasalor.common.nullable.NonNullByDefault;
import com.drasalor.common.nullable.Nullable;
import com.drasalor.common.tools.collections.Function;
import com.drasalor.common.tools.collections.Lists;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.model.datasets.SlwData;
import com.drasalor.lago.model.datasets.SlwKeyObj;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@NonNullByDefault
public class KeywordCreator {

    private final SQLAccess sqlAcc;
    /**
     * Holds the caller's list itself, not a copy; checkNameUnique may remove entries from it, and
     * the caller sees that change.
     */
    private List<SlwData> input;
    private final boolean mayFilterOut;
    private final boolean languageVariants;

    /**
     * Defaults to rejecting duplicates and treating all entries as language variants of one
     * keyword.
     */
    public KeywordCreator(SQLAccess sqlAcc, List<SlwData> languageVariants) {
        this(sqlAcc, languageVariants, false, true);
    }

    public KeywordCreator(SQLAccess sqlAcc, List<SlwData> languageDatas, boolean mayFilterOut, boolean languageVariants) {
        this.sqlAcc = sqlAcc;
        this.input = languageDatas;
        this.mayFilterOut = mayFilterOut;
        this.languageVariants = languageVariants;
    }

    /**
     * Saves the inserted keywords, all are saved if the first is ok and only if all inserts are ok.
     * @return the keys.
     * @throws ComoException 
     */
    public List<SlwKeyObj> insert() throws ComoException {

        if (input.isEmpty()) {
            return Collections.emptyList();
        }
        boolean bOpenedTransaction = false;

        try {
            checkNameUnique();

            // Checked again because with mayFilterOut every entry may have been dropped as a
            // duplicate.
            if (input.isEmpty()) {
                return Collections.emptyList();
            }
            // The transaction is opened, committed or rolled back here only when none is already
            // running, so an outer transaction stays with the caller.
            if (!sqlAcc.isInTransaction()) {
                sqlAcc.beginWork();
                bOpenedTransaction = true;
            }

            if (languageVariants) {
                // Only the first row's key is read back after its insert; if it becomes, say, 42,
                // every further variant is set to 42 before its own insert.
                DataHandler.insRow(input.get(0), sqlAcc, true);
                int key = input.get(0).getSlwkeyi();
                for (SlwData data : input.subList(1, input.size())) {
                    data.setSlwkeyi(key);
                    DataHandler.insRow(data, sqlAcc, false);
                }
            } else {
                for (SlwData data : input) {
                    DataHandler.insRow(data, sqlAcc, true);
                }
            }
            if (bOpenedTransaction) {
                bOpenedTransaction = false;
                sqlAcc.commit();
            }
        } catch (ComoException e) {
            if (bOpenedTransaction) {
                // If the rollback itself fails, a RuntimeException wrapping that failure is thrown
                // instead of the original ComoException.
                try {
                    sqlAcc.rollBack();
                } catch (Exception e1) {
                    throw new RuntimeException(e1);
                }
            }
            throw e;
        }
        return getStoredKeys();
    }

    /**
     * Checks if the keywords has to be erased and if the words are ok.
     *  Side effect: Modifies the input list
     * @throws ComoException 
     */
    private void checkNameUnique() throws ComoException {

        ArrayList<Object> error = new ArrayList<Object>();
        ArrayList<Object> toDrop = new ArrayList<Object>();
        for (SlwData data : input) {
            int count = 0;
            String up = sqlAcc.getDb().getUpperFunc();
            // Both the column and the bound word are upper-cased, so "Tree" and "TREE" count as
            // the same word within one language and keyword type.
            String sql = "SELECT COUNT(SLWWORC) FROM SLW WHERE " + up + "(SLWWORC)=:1 AND SLWLANKEYI=:2 AND SLWKTYKEYI=:3";
            sqlAcc.compile(sql);
            sqlAcc.bind(0, data.getSlwworc().toUpperCase());
            sqlAcc.bind(1, data.getSlwlankeyi());
            sqlAcc.bind(2, data.getSlwktykeyi());
            sqlAcc.execute();
            if (sqlAcc.fetch()) {
                count = sqlAcc.getLongValue(0);
                sqlAcc.endSelect();
            }

            if (count > 0) {
                error.add(data.getSlwworc());
                toDrop.add(data);
            }
        }
        // Without filtering, a single existing word fails the whole batch before anything is
        // written, and the message lists every clashing word.
        if (!mayFilterOut && !error.isEmpty()) {
            String msg = StringTools.stringArrayToString(error.toArray(new String[0]));
            throw new ComoException(msg, ErrorType.DATABASE_UNIQUENESS_VIOLATION);
        }
        if (mayFilterOut && !toDrop.isEmpty()) {
            input.removeAll(toDrop);
            Logger.APPLICATION.log("SlwData has been ignored! " + toDrop);
        }
    }

    public List<SlwKeyObj> getStoredKeys() {
        return Lists.transform(input, new Function<SlwData, SlwKeyObj>() {
            @Override
            public @Nullable SlwKeyObj apply(SlwData in) {
                return in.createKeyObj();
            }
        });
    }
}
