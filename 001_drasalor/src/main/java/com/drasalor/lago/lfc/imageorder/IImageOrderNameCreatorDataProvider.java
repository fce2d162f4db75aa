/*
 * Supplies the article and element image names and the existing image names found using a
 * caller-supplied SQL postfix.
 */
package com.drasalor.lago.lfc.imageorder;

import com.drasalor.common.tools.exceptions.ComoException;

public interface IImageOrderNameCreatorDataProvider {

	public String getArticleImageName() throws ComoException;

	public String getElementImageName() throws ComoException;

	public String[] getExistingImageNames(String sqlPostfix) throws ComoException;
}
