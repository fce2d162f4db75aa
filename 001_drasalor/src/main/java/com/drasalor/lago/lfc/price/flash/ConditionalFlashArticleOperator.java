/*
 * Names the two modes of the conditional flash article setting; getEnum matches the exact constant
 * name and returns null for any other text.
 */
package com.drasalor.lago.lfc.price.flash;

enum ConditionalFlashArticleOperator
{
    smallest, equal;

    static ConditionalFlashArticleOperator getEnum(String name)
    {
        for (ConditionalFlashArticleOperator c : ConditionalFlashArticleOperator.values())
        {
            if (c.name().equals(name))
                return c;
        }
        return null;
    }
}
