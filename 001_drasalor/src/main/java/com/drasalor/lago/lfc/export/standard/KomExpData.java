/*
 * Mutable pair of a component's data record and a story string, so both can be passed through an
 * export together.
 */
package com.drasalor.lago.lfc.export.standard;

import com.drasalor.lago.model.datasets.KomData;

public class KomExpData {

    private KomData komData;
    private String story;

    public KomExpData(KomData komData, String story) {
        this.komData = komData;
        this.story = story;
    }

    public KomData getKomData() {
        return komData;
    }

    public void setKomData(KomData komData) {
        this.komData = komData;
    }

    public String getStory() {
        return story;
    }

    public void setStory(String story) {
        this.story = story;
    }
}
