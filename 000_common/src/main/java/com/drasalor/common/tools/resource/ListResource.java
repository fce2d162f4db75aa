package com.drasalor.common.tools.resource;

import java.util.ListResourceBundle;

/**
 * Base of the language tables (Name, Name_en, Name_de ...) that ResMgr loads.
 */
public abstract class ListResource extends ListResourceBundle {
}
