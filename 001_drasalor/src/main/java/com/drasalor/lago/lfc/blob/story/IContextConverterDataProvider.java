/*
 * Supplies the price number placeholders should use for an article variant, given an optional
 * price key.
 */
package com.drasalor.lago.lfc.blob.story;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.PrsKeyObj;

public interface IContextConverterDataProvider {
	int getFlashPriceNum(final ArtKeyObj articleKey, final PrsKeyObj flashPrice) throws ComoException;
}
