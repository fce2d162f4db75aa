/*
 * Adds reading and writing of Catalog-owned generic properties to the shared model dependency
 * resolver. Each call opens its own cursor from the factory and closes it through
 * try-with-resources. Any failure, including errors, is rethrown as a RuntimeException.
 */
package com.drasalor.lago.link.v3.model.project;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.lago.lfc.property.generic.GenericPropertyLoader;
import com.drasalor.lago.lfc.property.generic.GenericPropertyUpdater;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.common.model.ModelDependencyResolver;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;

import java.util.List;

public class ProjectApiModelDependencyResolver extends ModelDependencyResolver {


    public ProjectApiModelDependencyResolver(final MasterDataCache masterDataCache, final CMDataSourceAwareCursorFactory cursorFactory) {
        super(masterDataCache, cursorFactory);
    }

    public List<PflData> getProjectProperties(final KatKeyObj key) {
        try (SQLAccess sqlAccess = getCursorFactory().getCursor()) {
            GenericPropertyLoader propLoader = new GenericPropertyLoader(sqlAccess);
            // The record's int key selects the owner, and the two zeros are passed through
            // unchanged to the loader.
            return propLoader.getGenericProperties(key.getKatkeyi(), GenericPropertyOwnerEnum.Catalog, 0, 0);
        } catch (Throwable e) {
            throw new RuntimeException("Can't load project properties", e);
        }
    }

    public void setProjectProperty(final PflData propertyData, final String value) {
        try (SQLAccess sqlAccess = getCursorFactory().getCursor()) {
            // The caller's object is changed in place, first the value and then the last
            // modification date taken from the database clock, before it is written.
            propertyData.setPflfldc(value);
            propertyData.setPfldlad(sqlAccess.getCurrentDate());
            GenericPropertyUpdater.update(sqlAccess, propertyData);
        } catch (Throwable e) {
            throw new RuntimeException("Can't update project property", e);
        }
    }

}
