/*
 * Resolves an imported file name to a document variant file row. The last underscore-separated
 * token, stripped of its extension, is first tried as the row's key. If no row has that key and
 * the name has exactly three tokens, the row is sought by catalog name, variant type name and
 * document number instead. A name that resolves to no row raises a ComoException.
 */
package com.drasalor.lago.lfc.export.xtdoc;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.misc.NumberTools;
import com.drasalor.lago.model.datasets.DvfData;

public class XtDocumentNameParser {

    private final SQLAccess sqlAcc;

    public XtDocumentNameParser(final SQLAccess sqlAcc) {
        this.sqlAcc = sqlAcc;
    }

    public DvfData parse(final String name) throws ComoException {

        // For example, "Spring_Main_42.pdf" splits into "Spring", "Main" and "42.pdf".
        final String[] tokens = name.split("_");
        final DvfData dvfData = new DvfData();
        // Only a name made solely of underscores, such as "__", yields no tokens; it skips both
        // lookups and ends in the exception below.
        if (tokens.length > 0) {
            String lastToken = tokens[tokens.length - 1];
            // Only the last dot is cut, so "42.pdf" becomes "42" and "a.b.pdf" becomes "a.b".
            final int lastDotIndex = lastToken.lastIndexOf('.');
            if (lastDotIndex > -1) {
                lastToken = lastToken.substring(0, lastDotIndex);
            }
            final int dvfkeyi = NumberTools.parseInt(lastToken);
            dvfData.setDvfkeyi(dvfkeyi);
            if (!DataHandler.selRow(dvfData, sqlAcc)) {
                // as a last resort, the name is read as
                // [catalog]_[variant type]_[document number];
                // the lookup only succeeds if exactly one file matches
                dvfData.setDvfkeyi(0);
                if (tokens.length == 3) {
                    sqlAcc.compile(DataHandler.parseSQL(dvfData, 
                        "SELECT %A FROM dvf, dok, kav, kvt, kat "
                        + "WHERE dvfdvakeyi = dokdvakeyi AND dvfkavkeyi = dokkavkeyi AND dokkavkeyi = kavkeyi"
                        + " AND kavkvtkeyi = kvtkeyi AND kavkatkeyi = katkeyi AND katbezc = :1 AND kvtbezc = :2"
                        + " AND doksnei = :3", null, null, false));
                    sqlAcc.bind(0, tokens[0]);
                    sqlAcc.bind(1, tokens[1]);
                    // The document number bound here is the last token with its extension removed,
                    // not the raw tokens[2], as the number doksnei holds.
                    sqlAcc.bind(2, dvfkeyi);
                    sqlAcc.execute();
                    while (sqlAcc.fetch()) {
                        // After the first row is loaded into dvfData, any further row finds the
                        // key set, clears the data and stops the loop.
                        if (dvfData.getDvfkeyi() != 0) {
                            dvfData.clear();
                            break;
                        }
                        DataHandler.getRow(dvfData, sqlAcc, 0);
                    }
                }
            }
        }
        if (dvfData.getDvfkeyi() == 0) {
            throw new ComoException("Document variant file not found: " + name, ErrorType.DOC_LAYOUT_VARIANT_NOT_FOUND);
        }
        return dvfData;
    }
}
