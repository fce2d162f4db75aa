/*
 * Collects data sets into three separate sets of created, deleted and modified entries, lets
 * callers add, query, filter by class and remove them, and turns the whole log into bytes and
 * back. Being sets, each category holds an entry at most once as judged by its equals and
 * hashCode, yet nothing stops one data set from sitting in several categories at once.
 * Serialization goes through DataSetArrayBinary, mapping created, deleted and modified onto its
 * new, delete and save lists. toDataSetArray wraps those bytes in a single BloData, and valueOf on
 * an array unwraps exactly that shape again.
 */
package com.drasalor.lago.model.structs;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.serialize.DataSetArrayBinary;
import com.drasalor.lago.model.datasets.BloData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DataSetChangeLog
{
    /**
     * Each category is a HashSet, so every list-returning getter hands back elements in hash
     * order, not in the order they were added.
     */
    private final Set<AbstractDataSet> created = new HashSet<AbstractDataSet>();
    private final Set<AbstractDataSet> deleted = new HashSet<AbstractDataSet>();
    private final Set<AbstractDataSet> modified = new HashSet<AbstractDataSet>();

    /**
     * Keeps every element that is an instance of clazz, so subclasses of clazz are included, and
     * asking for AbstractDataSet.class yields the whole category; the set itself is left
     * unchanged.
     */
    private static <T extends AbstractDataSet> List<T> get(Class<T> clazz,
            Set<AbstractDataSet> set)
    {
        List<T> result = new ArrayList<T>();
        for (AbstractDataSet o : set)
        {
            if (clazz.isInstance(o))
            {
                result.add(clazz.cast(o));
            }
        }
        return result;
    }

    /**
     * Collects the matches through get first, then drops them from the set in one removeAll call
     * and returns exactly what was removed.
     */
    private static <T extends AbstractDataSet> List<T> remove(Class<T> clazz,
            Set<AbstractDataSet> set)
    {
        List<T> result = DataSetChangeLog.get(clazz, set);
        set.removeAll(result);
        return result;
    }

    public void addCreated(AbstractDataSet ds)
    {
        this.created.add(ds);
    }

    public void addDeleted(AbstractDataSet ds)
    {
        this.deleted.add(ds);
    }

    public void addModified(List<? extends AbstractDataSet> list)
    {
        this.modified.addAll(list);
    }

    public void addCreated(List<? extends AbstractDataSet> list)
    {
        this.created.addAll(list);
    }

    public void addDeleted(List<? extends AbstractDataSet> list)
    {
        this.deleted.addAll(list);
    }

    public void addModified(AbstractDataSet ds)
    {
        this.modified.add(ds);
    }

    public <T extends AbstractDataSet> List<T> getCreated(Class<T> clazz)
    {
        return DataSetChangeLog.get(clazz, this.created);
    }

    public <T extends AbstractDataSet> List<T> getDeleted(Class<T> clazz)
    {
        return DataSetChangeLog.get(clazz, this.deleted);
    }

    public <T extends AbstractDataSet> List<T> getModified(Class<T> clazz)
    {
        return DataSetChangeLog.get(clazz, this.modified);
    }

    /**
     * Returns a new list holding the category's elements, so the caller can change that list
     * without touching this log; the data sets in it are the same objects, not copies.
     */
    public List<AbstractDataSet> getCreated()
    {
        return new ArrayList<AbstractDataSet>(this.created);
    }

    public List<AbstractDataSet> getDeleted()
    {
        return new ArrayList<AbstractDataSet>(this.deleted);
    }

    public List<AbstractDataSet> getModified()
    {
        return new ArrayList<AbstractDataSet>(this.modified);
    }

    /**
     * Merges category by category with no reconciling: an entry created in one log and deleted in
     * the other ends up in both the created and deleted sets here.
     */
    public void addAll(DataSetChangeLog changeLog)
    {
        this.created.addAll(changeLog.created);
        this.deleted.addAll(changeLog.deleted);
        this.modified.addAll(changeLog.modified);
    }

    public <T extends AbstractDataSet> List<T> removeCreated(Class<T> clazz)
    {
        return DataSetChangeLog.remove(clazz, this.created);
    }

    public <T extends AbstractDataSet> List<T> removeDeleted(Class<T> clazz)
    {
        return DataSetChangeLog.remove(clazz, this.deleted);
    }

    public <T extends AbstractDataSet> List<T> removeModified(Class<T> clazz)
    {
        return DataSetChangeLog.remove(clazz, this.modified);
    }

    /**
     * True when at least one listed element was in the category and has now been removed.
     */
    public boolean removeCreated(List<? extends AbstractDataSet> list)
    {
        return this.created.removeAll(list);
    }

    public boolean removeDeleted(List<? extends AbstractDataSet> list)
    {
        return this.deleted.removeAll(list);
    }

    public boolean removeModified(List<? extends AbstractDataSet> list)
    {
        return this.modified.removeAll(list);
    }

    public boolean removeCreated(AbstractDataSet d)
    {
        return this.created.remove(d);
    }

    public boolean removeDeleted(AbstractDataSet d)
    {
        return this.deleted.remove(d);
    }

    public boolean removeModified(AbstractDataSet d)
    {
        return this.modified.remove(d);
    }

    public void clear()
    {
        this.created.clear();
        this.deleted.clear();
        this.modified.clear();
    }

    public boolean isEmtpy()
    {
        return this.created.isEmpty() && this.deleted.isEmpty()
                && this.modified.isEmpty();
    }

    @Override
    public String toString()
    {
        return "created=" + this.created + ", deleted=" + this.deleted
                + ", modified=" + this.modified;
    }

    /**
     * Serialize the given DataSetChangeLog into an single AbstractDataSet Array
     */
    public static AbstractDataSet[] toDataSetArray(DataSetChangeLog changeLog)
    {
        BloData bloData = new BloData();
        // The byte form from toByteArray is the only payload, and valueOf(AbstractDataSet[])
        // accepts only this one-element shape back.
        bloData.setBloblob(toByteArray(changeLog));
        return new AbstractDataSet[] { bloData };
    }

    /**
     * Deserialize a {@link DataSetChangeLog} from an AbstractDataSet Array
     * (only {@link BloData} is supported)
     */
    public static DataSetChangeLog valueOf(AbstractDataSet[] array)
    {
        // A null array, an array of any other length, or a single element that is not a BloData is
        // rejected with IllegalArgumentException.
        if ((array != null) && (array.length == 1)
                && (array[0] instanceof BloData))
        {
            BloData bloData = (BloData) array[0];
            return valueOf(bloData.getBloblob());
        }
        else
        {
            throw new IllegalArgumentException(
                    "Serialized change log not compatible.");
        }
    }

    public static byte[] toByteArray(DataSetChangeLog changeLog)
    {
        DataSetArrayBinary dsab = new DataSetArrayBinary();
        // Each category is copied into a fresh list, so the serializer never works on the live
        // sets.
        dsab.setNewList(new ArrayList<AbstractDataSet>(changeLog.created));
        dsab.setDelList(new ArrayList<AbstractDataSet>(changeLog.deleted));
        dsab.setSaveList(new ArrayList<AbstractDataSet>(changeLog.modified));

        try
        {
            return dsab.getContent();
        }
        catch (ComoException e)
        {
            // A failure while producing bytes is rethrown as an AssertionError rather than a
            // checked exception, so callers have nothing to catch for it.
            throw new AssertionError(e);
        }
    }

    public static DataSetChangeLog valueOf(byte[] log)
    {
        DataSetArrayBinary dsab = new DataSetArrayBinary();
        try
        {
            dsab.setContent(log);
        }
        catch (ComoException e)
        {
            // Bytes the serializer cannot parse surface as IllegalArgumentException, with the
            // ComoException kept as its cause.
            throw new IllegalArgumentException("Log not parsable.", e);
        }

        DataSetChangeLog changeLog = new DataSetChangeLog();
        // Filled directly through the fields, so duplicates in the parsed lists collapse into the
        // sets; new, delete and save lists go back to created, deleted and modified, mirroring
        // toByteArray.
        changeLog.created.addAll(dsab.getNewList());
        changeLog.deleted.addAll(dsab.getDelList());
        changeLog.modified.addAll(dsab.getSaveList());

        return changeLog;
    }
}
