/*
 * Data loader contract specialised to hot folder configuration sets.
 */
package com.drasalor.lago.lfc.hotfolder;

import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;

public interface IHotFolderConfigurationSetDataLoader extends IDataLoader<HotFolderConfigurationSet> {
}
