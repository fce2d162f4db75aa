package com.drasalor.lago.lfc.interaction.propertyeditor.impl;

import com.drasalor.common.tools.collections.Function;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.IFrameworkObject;

/**
 * Provides a traverse method to "walk" through the model structure.
 * <br><br>
 * NOTE: traverse is synchronized on the root element.
 */
public class ModelStructureTraverser
{
    // Root element of the structure
    private final IFrameworkObject root;

    public ModelStructureTraverser(IFrameworkObject root)
    {
        this.root = root;
    }


    /**
     * Traverses through the model structure and performs function for each element.
     * <NOTE> If function returns FALSE for a child, neither this child's structure nor its
     * remaining siblings are traversed.
     * </NOTE>
     * @param function basic function
     */
    public void traverse(final Function<IFrameworkObject, Boolean> function)
    {
        // Holding the root lock for the whole walk keeps other code synchronized on the root from
        // running in between.
        synchronized (root)
        {
            traverse(root, function);
        }
    }

    /**
     * Traverses through the model structure and performs function for each element.
     * <NOTE> If function returns FALSE for a child, neither this child's structure nor its
     * remaining siblings are traversed.
     * </NOTE>
     * @param parent basic element to traverse
     * @param function basic function
     */
    private void traverse(final IFrameworkObject parent, final Function<IFrameworkObject, Boolean> function)
    {
        // The walk is depth first, and each child goes to function before its own children. The
        // root itself is never passed to function.
        for (IFrameworkObject it : parent.getChildren())
        {
            // function definitely has to be called, check the result
            if (Boolean.FALSE.equals(function.apply(it)))
            {
                // This stops the current level only, and the parent's loop goes on with its next
                // sibling. A null result counts as continue.
                return;
            }
            traverse(it, function);
        }
    }
}
