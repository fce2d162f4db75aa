/*
 * Caches article assignment data per element key, so each key is fetched from the loader at most
 * once per accessor. getAssignments fills the cache lazily for a single key. load prefetches a
 * batch of keys in one loader call. Both methods share the same ArticleAssignmentList, so keys
 * loaded by either are not requested again.
 */
package com.drasalor.lago.lfc.tools;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.articleassignment.ArticleAssignmentList;
import com.drasalor.lago.lfc.articleassignment.ArticleAssignmentLoader;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ArticleAssignmentInfoAccessor
{
    /**
     * Shared, read-only empty list returned when a registered key has no assignments. Callers
     * cannot alter it.
     */
    private static final List noAssignments = Collections.unmodifiableList(new ArrayList());

    SQLAccess acc;
    ArticleAssignmentList assignments;
    ArticleAssignmentLoader loader;

    public ArticleAssignmentInfoAccessor(SQLAccess acc)
    {
        this.acc = acc;
        assignments = new ArticleAssignmentList();
        loader = new ArticleAssignmentLoader(acc);
    }

    public List getAssignments(ProKeyObj elementKey) throws ComoException
    {
        if (!assignments.isElement(elementKey))
        {
            // The key is registered before its data is added. Because of this, a key with no
            // assignments still counts as loaded and is not fetched again.
            assignments.add(elementKey);

            List aezs = loader.getAssignments(elementKey);
            assignments.add((AezData[]) aezs.toArray(new AezData[0]));
        }

        List list = assignments.getAssignments(elementKey);
        return (list == null) ? noAssignments : list;
    }

    /**
     * Only keys not yet registered are collected. Duplicates within the array are sent once,
     * because the first occurrence registers the key.
     */
    public void load(ProKeyObj[] elementKeys) throws ComoException
    {
        List keys = new ArrayList();
        for (int i = 0; i < elementKeys.length; i++)
        {
            if (!assignments.isElement(elementKeys[i]))
            {
                assignments.add(elementKeys[i]);

                keys.add(elementKeys[i]);
            }
        }

        List data = loader.getAssignments((ProKeyObj[]) keys.toArray(new ProKeyObj[keys.size()]));
        assignments.add((AezData[]) data.toArray(new AezData[0]));
    }
}
