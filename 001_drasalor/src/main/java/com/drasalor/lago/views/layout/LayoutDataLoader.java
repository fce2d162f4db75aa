/*
 * Data loader for layout views that adds nothing to BaseDataLoader and only forwards the cursor
 * factory and locale.
 */
package com.drasalor.lago.views.layout;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.lago.views.common.BaseDataLoader;

import java.util.Locale;

public class LayoutDataLoader
extends BaseDataLoader
{
	public LayoutDataLoader(CMCursorFactory cursorFactory, Locale loc)
	{
		super(cursorFactory, loc);
	}
}
