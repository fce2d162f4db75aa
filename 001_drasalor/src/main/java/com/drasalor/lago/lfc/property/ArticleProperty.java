package com.drasalor.lago.lfc.property;

import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.lfc.types.LagoObject;
import com.drasalor.lago.model.datasets.AflData;

/**
 * Lago data structure to hold the property values of one article and the 
 * corresponding masterdata information.
 */
public class ArticleProperty extends LagoObject<AflData, PropertyType>
{
}
