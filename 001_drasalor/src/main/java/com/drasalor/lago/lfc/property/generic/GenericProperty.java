/*
 * Binds PflData rows to GenericPropertyType as a LagoObject pairing, and adds no members of its
 * own.
 */
package com.drasalor.lago.lfc.property.generic;

import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyType;
import com.drasalor.lago.lfc.types.LagoObject;
import com.drasalor.lago.model.datasets.PflData;

public class GenericProperty extends LagoObject<PflData, GenericPropertyType>
{


}
