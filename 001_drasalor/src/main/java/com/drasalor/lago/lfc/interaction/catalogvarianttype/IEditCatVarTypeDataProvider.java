/*
 * Type for the variant type editor's data provider, inheriting all its methods from the unchecked
 * loader.
 */
package com.drasalor.lago.lfc.interaction.catalogvarianttype;

import com.drasalor.lago.lfc.interaction.utils.dao.IUncheckedDataSetLoader;

public interface IEditCatVarTypeDataProvider extends IUncheckedDataSetLoader{

}
