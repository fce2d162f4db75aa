package com.drasalor.lago.model;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.IDataFieldMapper;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Rewrites field values of data sets in two ways: key remapping for copied classes, and fixed
 * old-to-new value replacement per class and field.
 */
public class DataFieldMapper implements IDataFieldMapper {

    private final SQLAccess sqlAcc;
    
    /**
     * Per class name, maps an original key to its generated key. All fields of one class share
     * this map; the field number is not part of the key.
     */
    private final Map<String, Map<Long, Long>> datasetMap;
    private final Set<Class> copiedClasses;
    
    /**
     * Keyed by class name, then field number, then old value to new value. Each map is created on
     * first use, so null means nothing was registered.
     */
    private Map<String, Map<Integer, Map<String, String>>> stringValueMap;
    private Map<String, Map<Integer, Map<Short, Short>>>   shortValueMap;
    private Map<String, Map<Integer, Map<Integer, Integer>>> longValueMap;
    private Map<String, Map<Integer, Map<Date, Date>>>      dateValueMap;
    

    public DataFieldMapper(SQLAccess sqlAcc, Class[] copiedClasses) {
        this.sqlAcc = sqlAcc;
        datasetMap = new HashMap<>();
        // A null or empty array leaves this null, and then every class is treated as not copied.
        this.copiedClasses = (copiedClasses != null && copiedClasses.length != 0) ? 
                Arrays.stream(copiedClasses).collect(Collectors.toSet()) : null;
    }
    

    /**
     * A later call for the same class, field and value overwrites the earlier replacement.
     */
    public <T extends DataSet> void setStringValue(Class<T> cls, int field, String value, String newValue) {

        if (stringValueMap == null) {
            stringValueMap = new HashMap<>();
        }
        Map<Integer, Map<String, String>> dataSetMap = stringValueMap.computeIfAbsent(cls.getName(), k -> new HashMap<>());
        Map<String, String> fieldMap = dataSetMap.computeIfAbsent(field, k -> new HashMap<>());
        fieldMap.put(value, newValue);
    }

    
    public <T extends DataSet> void setShortValue(Class<T> cls, int field, short value, short newValue) {

        if (shortValueMap == null) {
            shortValueMap = new HashMap<>();
        }
        Map<Integer, Map<Short, Short>> dataSetMap = shortValueMap.computeIfAbsent(cls.getName(), k -> new HashMap<>());
        Map<Short, Short> fieldMap = dataSetMap.computeIfAbsent(field, k -> new HashMap<>());
        fieldMap.put(value, newValue);
    }
    

    public <T extends DataSet> void setLongValue(Class<T> cls, int field, int value, int newValue) {

        if (longValueMap == null) {
            longValueMap = new HashMap<>();
        }
        Map<Integer, Map<Integer, Integer>> dataSetMap = longValueMap.computeIfAbsent(cls.getName(), k -> new HashMap<>());
        Map<Integer, Integer> fieldMap = dataSetMap.computeIfAbsent(field, k -> new HashMap<>());
        fieldMap.put(value, newValue);
    }
    

    public <T extends DataSet> void setDateValue(Class<T> cls, int field, Date value, Date newValue) {

        if (dateValueMap == null) {
            dateValueMap = new HashMap<>();
        }
        Map<Integer, Map<Date, Date>> dataSetMap = dateValueMap.computeIfAbsent(cls.getName(), k -> new HashMap<>());
        Map<Date, Date> fieldMap = dataSetMap.computeIfAbsent(field, k -> new HashMap<>());
        fieldMap.put(value, newValue);
    }


    public <T extends DataSet> void visitFields(T item) {

        if (stringValueMap != null) {
            // Lookup uses the item's exact runtime class name, so registrations for a superclass
            // do not apply.
            Map<Integer, Map<String, String>> dataSetMap = stringValueMap.get(item.getClass().getName());
            if (dataSetMap != null) {
                for (Map.Entry<Integer, Map<String, String>> entry : dataSetMap.entrySet()) {
                    String key = item.getStringField(entry.getKey());
                    String value = entry.getValue().get(key);
                    // Fields whose current value has no registered replacement keep their value.
                    if (value != null) {
                        item.setStringField(entry.getKey(), value);
                    }
                }
            }
        }
        if (shortValueMap != null) {
            Map<Integer, Map<Short, Short>> dataSetMap = shortValueMap.get(item.getClass().getName());
            if (dataSetMap != null) {
                for (Map.Entry<Integer, Map<Short, Short>> entry : dataSetMap.entrySet()) {
                    short key = item.getShortField(entry.getKey());
                    Short value = entry.getValue().get(key);
                    if (value != null) {
                        item.setShortField(entry.getKey(), value);
                    }
                }
            }
        }
        if (longValueMap != null) {
            Map<Integer, Map<Integer, Integer>> dataSetMap = longValueMap.get(item.getClass().getName());
            if (dataSetMap != null) {
                for (Map.Entry<Integer, Map<Integer, Integer>> entry : dataSetMap.entrySet()) {
                    int key = item.getLongField(entry.getKey());
                    Integer value = entry.getValue().get(key);
                    if (value != null) {
                        item.setLongField(entry.getKey(), value);
                    }
                }
            }
        }
        if (dateValueMap != null) {
            Map<Integer, Map<Date, Date>> dataSetMap = dateValueMap.get(item.getClass().getName());
            if (dataSetMap != null) {
                for (Map.Entry<Integer, Map<Date, Date>> entry : dataSetMap.entrySet()) {
                    Date key = item.getDateTimeField(entry.getKey());
                    Date value = entry.getValue().get(key);
                    if (value != null) {
                        item.setDateTimeField(entry.getKey(), value);
                    }
                }
            }
        }
    }

    
    /**
     * Reverse lookup: returns the original key that was mapped to the given generated key, e.g.
     * with 42 mapped to 1001, passing 1001 returns 42. This is a linear scan over the class's map.
     */
    public <T extends DataSet> int getFieldValue(Class<T> cls, int field, int map) {
        
        int result = map;
        
        if (map == 0 || copiedClasses == null || !copiedClasses.contains(cls)) {
            return result;
        }

        Map<Long, Long> fieldMap = datasetMap.get(cls.getName());
        if (fieldMap == null) {
            return result;
        }
        for (Map.Entry<Long, Long> entry : fieldMap.entrySet()) {
            if (entry.getValue().longValue() == map) {
                return entry.getKey().intValue();
            }
        }
        return result;
    }
    

    public <T extends DataSet> int getFieldMap(Class<T> cls, int field, int value) throws ComoException {
        // Results beyond the int range keep only their low 32 bits.
        return Long.valueOf(getFieldMap(cls, field, (long) value)).intValue();
    }
    
    
    // For copied classes, a new key is generated once per original value and remembered
    public <T extends DataSet> long getFieldMap(Class<T> cls, int field, long value) throws ComoException {
        
        long result = value;
        
        // Zero and values of classes that are not copied pass through unchanged.
        if (value == 0 || copiedClasses == null || !copiedClasses.contains(cls)) {
            return result;
        }
        
        Map<Long, Long> fieldMap = datasetMap.get(cls.getName());
        if (fieldMap == null) {
            fieldMap = new HashMap<>();
            datasetMap.put(cls.getName(), fieldMap);
        }
        if (!fieldMap.containsKey(value)) {
            T dataSet = null;
            try {
                // Needs an accessible no-argument constructor; any failure is wrapped in a
                // ComoException.
                dataSet = cls.newInstance();
            } catch (Exception t) {
                throw new ComoException("Failed to create data set", ErrorType.UNDEFINED, t);
            }
            DataHandler.newKey(dataSet, sqlAcc);
            // The generated key is read from the requested field of the fresh instance. Only the
            // three type codes below are accepted.
            switch (dataSet.getFieldType(field)) {
                case 1:
                    result = dataSet.getShortField(field);
                    break;
                case 2:
                    result = dataSet.getLongField(field);
                    break;
                case 16:
                    result = dataSet.getLongLongField(field);
                    break;
                default:
                    throw new ComoException("Unsupported field type", ErrorType.UNDEFINED);
            }
            // Stored so that later calls with the same original value return the same generated
            // key.
            fieldMap.put(value, result);
        }
        else {
            result = fieldMap.get(value);
        }
        return result;
    }
    

    public <T extends DataSet> void setFieldMap(Class<T> cls, int field, int value, int result) {
        
        if (copiedClasses == null || !copiedClasses.contains(cls)) {
            return;
        }
        Map<Long, Long> fieldMap = datasetMap.get(cls.getName());
        if (fieldMap == null) {
            fieldMap = new HashMap<>();
            datasetMap.put(cls.getName(), fieldMap);
        }
        // A zero result deletes the mapping instead of storing zero.
        if (result == 0) {
            fieldMap.remove(Long.valueOf(value));
        }
        else {
            fieldMap.put((long) value, (long) result);
        }
    }
    

    public <T extends DataSet> boolean isFieldMapped(Class<T> cls, int field, int value) {
        
        if (copiedClasses == null || !copiedClasses.contains(cls)) {
            return false;
        }
        
        Map<Long, Long> fieldMap = datasetMap.get(cls.getName());
        if (fieldMap == null) {
            return false;
        }
        // True only for original keys that have been mapped, not for generated ones.
        return fieldMap.containsKey((long) value);
    }

    
    public <T extends DataSet> void accept(T item) throws ComoException {
        
        mapFields(item);
        // visitFields runs after mapFields, so value replacements see the fields as mapFields left
        // them.
        visitFields(item);
    }
}
