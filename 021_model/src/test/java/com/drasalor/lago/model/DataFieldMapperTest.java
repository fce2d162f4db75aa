package com.drasalor.lago.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.AtyData;
import com.drasalor.lago.model.datasets.UnjData;

import org.junit.jupiter.api.Test;

class DataFieldMapperTest {

    /** An article's unit key follows the copied unit, not the copied article type of the same old key. */
    @Test
    void articleUnitKeyMapsThroughUnitMap() throws Exception {
        DataFieldMapper mapper = new DataFieldMapper(null, new Class[] { AtyData.class, UnjData.class });
        mapper.setFieldMap(AtyData.class, 0, 7, 70);
        mapper.setFieldMap(UnjData.class, 0, 7, 71);
        ArtData art = new ArtData();
        art.setArtatykeyi(7);
        art.setArtunjkeyi(7);

        mapper.mapFields(art);

        assertEquals(70, art.getArtatykeyi());
        assertEquals(71, art.getArtunjkeyi());
    }
}
