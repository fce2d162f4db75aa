/*
 * Table row model wrapping one hot folder record, exposing its key, name and a path string for
 * display in the hot folder table.
 */
package com.drasalor.lago.lfc.hotfolder;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.interaction.impl.IKeyModel;
import com.drasalor.lago.model.datasets.HfsData;

public class HotFolderConfigurationSet implements IKeyModel {

    protected final HfsData hfsData;

    protected final int id;
    protected String name;
    protected String path;

    public HotFolderConfigurationSet(HfsData hfsData) {
        // A null record is rejected before any field is read.
        SafeGuard.notNull(hfsData);
        this.hfsData = hfsData;
        this.id = hfsData.getHfskeyi();
        this.name = hfsData.getHfsbezc();
        // Starts as an empty string and nothing in this class changes it.
        this.path = "";
    }

    public int getId() {
        // Reads the key from the record on every call rather than from the id field captured at
        // construction.
        return hfsData.getHfskeyi();
    }

    @Override
    public String getKey() {
        return Integer.toString(hfsData.getHfskeyi());
    }

    public String getName() {
        // Reads live from the record, not from the name field captured at construction.
        return hfsData.getHfsbezc();
    }

    public String getPath() {
        return path;
    }
}
