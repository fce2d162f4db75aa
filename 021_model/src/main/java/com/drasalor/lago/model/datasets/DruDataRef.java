package com.drasalor.lago.model.datasets;

import com.drasalor.common.tools.dataset.TableRefInfo;

/**
 * Definiert die Relationen zu Fremdtabellen.
 * <P>
 * Auf eigenes Risiko veraendern.
 */
public final class DruDataRef 
{
    /**
     * Definiert die Relationen zu Fremdtabellen.
     * <P>
     * Auf eigenes Risiko veraendern.
     */
    public static final TableRefInfo[] TABLEREFINFO =
    {
    };
}
