/*
 * Wraps another field mapper. For KypData and VgbData rows it records each row's key before and
 * after the wrapped mapper runs, as an old-to-new entry in the caller's map. For OhzData rows of
 * the document template assignment type it puts back the hierarchy key the mapper changed. Other
 * rows pass through the wrapped mapper unchanged by this class.
 */
package com.drasalor.lago.lfc.document.template;

import com.drasalor.common.tools.datahandler.IDataFieldMapper;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.KypData;
import com.drasalor.lago.model.datasets.OhzData;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.lago.model.enums.HirAssignmentTypeEnum;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DocTemplateDataSetKeyMapper implements IDataFieldMapper {

    private Map<AbstractDataSet, AbstractDataSet> map;

    private IDataFieldMapper mapper;

    /**
     * Matched by exact runtime class via getClass(), so subclasses of these two types take the
     * else branch.
     */
    private static Set<Class> classes = new HashSet<Class>(Arrays.asList(KypData.class, VgbData.class));

    /**
     * @param map    receives the mapping of old keys to new keys
     * @param mapper mapper that is applied to each data set
     */
    public DocTemplateDataSetKeyMapper(Map<AbstractDataSet, AbstractDataSet> map, IDataFieldMapper mapper) {
        this.map = map;
        this.mapper = mapper;
    }

    @Override
    public <T extends DataSet> void accept(T t) throws ComoException {
        if (classes.contains(t.getClass())) {
            // The key is taken before the wrapped mapper changes the row, and again after it, so
            // the map receives old key to new key.
            DataSetKey key = t.createKeyObj();
            mapper.accept(t);
            DataSetKey value = t.createKeyObj();
            map.put(key, value);
        } else {
            OhzData ohzData = null;
            if (t instanceof OhzData) {
                if (((OhzData) t).getOhztyps() == HirAssignmentTypeEnum.ASSIGNMENT_DOCUMENT_TEMPLATE.value) {
                    // The clone is taken before mapper.accept mutates t, so it still holds the
                    // original hierarchy key to restore afterwards.
                    ohzData = (OhzData) t.clone();
                }                            
            }
            mapper.accept(t);
            // document template assignments keep their original hierarchy key
            if(ohzData != null)
                ((OhzData)t).setOhzhirkeyi(ohzData.getOhzhirkeyi());
        }
    }

}
