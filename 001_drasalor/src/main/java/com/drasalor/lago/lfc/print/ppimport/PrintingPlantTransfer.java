/*
 * Syncs printing plants between a semicolon-separated UTF-8 file and a data provider. doImport
 * reads every row through PrintingPlantIO, indexes the stored plants by key object, and sorts each
 * file row into an insert list when its key is unknown or an update list when it differs from the
 * stored row, so identical rows cause no write. doExport writes the given rows to a file with the
 * same reader/writer. IO failures come out as ComoException with IO_EXCEPTION.
 */
package com.drasalor.lago.lfc.print.ppimport;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.model.datasets.DruData;
import com.drasalor.lago.model.datasets.DruKeyObj;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrintingPlantTransfer {

    private static final String CHAR_SET_NAME = "UTF-8";

    private final IPrintingPlantImportDataProvider provider;
    private final PrintingPlantIO ppio;

    public PrintingPlantTransfer(IPrintingPlantImportDataProvider provider) {
        this.provider = provider;
        // The same separator serves reading and writing, so exported files can be imported again.
        this.ppio = new PrintingPlantIO(";", Logger.APPLICATION);
    }

    public void doImport(File file) throws ComoException {
        DruData[] ppImport;
        try (
            Reader fIn = new InputStreamReader(new FileInputStream (file), CHAR_SET_NAME);
        ) {
            // The whole file is parsed before the provider is queried, so a read error leaves
            // storage untouched.
            ppImport = ppio.read(fIn);
        }
        catch(IOException e) {
            throw new ComoException(ErrorType.IO_EXCEPTION, e);

        }

        // Lookup depends on DruKeyObj values from equal keys matching as HashMap keys.
        Map<DruKeyObj, DruData> lookUp = new HashMap<>();
        for (DruData druRow : provider.getAll()) {
            lookUp.put(druRow.createKeyObj(), druRow);
        }

        List<DruData> ins = new ArrayList<>();
        List<DruData> upd = new ArrayList<>();
        // Example: with stored keys A and B, file rows A (changed), B (unchanged) and C give
        // upd=[A] and ins=[C].
        for (DruData druRow : ppImport) {
            DruData dbRow = lookUp.get(druRow.createKeyObj());
            if (dbRow == null) {
                ins.add(druRow);   
            }
            else if (!dbRow.equals(druRow)) {
                upd.add(druRow);   
            }
        }
        // Provider calls are made only for non-empty lists.
        if (0 < ins.size()) {
            provider.insert(ins.toArray(new DruData[ins.size()]));
        }
        if (0 < upd.size()) {
            provider.update(upd.toArray(new DruData[upd.size()]));
        }
    }

    public void doExport(File file, DruData[] druRows) throws ComoException {
        try (
            Writer writer = new OutputStreamWriter  (new FileOutputStream(file),CHAR_SET_NAME);
        ) {
            ppio.write(writer, druRows);
        }
        catch (IOException e) {
            throw new ComoException(ErrorType.IO_EXCEPTION, e);
        }
    }
}
