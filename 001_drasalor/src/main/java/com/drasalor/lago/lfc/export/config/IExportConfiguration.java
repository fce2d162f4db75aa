/*
 * Declares what an export configuration offers: its catalog type and search folder, the set of
 * UnkCategoryEnum categories it covers, and the TransferTableField entries per category, with
 * methods to add and remove categories and fields and to look up a field name.
 */
package com.drasalor.lago.lfc.export.config;

import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.enums.UnkCategoryEnum;

import java.util.List;
import java.util.Set;

public interface IExportConfiguration {

    KtyKeyObj getCatalogType();

    List<TransferTableField> getAllFields();
    List<TransferTableField> getFields(UnkCategoryEnum unkCategory);
    List<TransferTableField> getAvailableFields(UnkCategoryEnum unkCategory);

    void addCategory(UnkCategoryEnum unkCategory);
    void removeCategory(UnkCategoryEnum unkCategory);
    boolean isValidCategory(UnkCategoryEnum unkCategory);
    Set<UnkCategoryEnum> getCategories();

    void setField(TransferTableField field);
    void removeField(TransferTableField field);
    String getFieldName(UnkCategoryEnum unkArt, String ele64RowName);
    HirKeyObj getSearchfolder();
}
