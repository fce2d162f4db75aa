/*
 * A LagoObject that holds a PrsData value and is typed with ArticleType. The second constructor
 * sets the value directly.
 */
package com.drasalor.lago.lfc.price;

import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.types.LagoObject;
import com.drasalor.lago.model.datasets.PrsData;

public class Price extends LagoObject<PrsData, ArticleType> {

    public Price() {
    }

    public Price(final PrsData value) {
        this.setValue(value);
    }
}
