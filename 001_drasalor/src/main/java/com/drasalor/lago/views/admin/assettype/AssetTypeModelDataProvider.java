/*
 * Gives the asset type admin its reads and writes of media types. Each database operation opens
 * its own cursor from the factory in try-with-resources, so the cursor is closed when the call
 * returns. The cursor goes to a freshly built loader or modifier, and any ComoException is wrapped
 * in AdminException, or in WorkflowAdminException for workgroups. Project type lists and current
 * assignments come from the master data accessor. The user key for workgroup queries is built once
 * from the rights checker's user name.
 */
package com.drasalor.lago.views.admin.assettype;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.webservices.loaders.mediatype.MediaTypeModifier;
import com.drasalor.lago.lfc.webservices.loaders.mediatype.MediaTypesLoader;
import com.drasalor.lago.lfc.workgroup.WorkgroupLoader;
import com.drasalor.lago.model.datasets.AgrData;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.BtyData;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.views.admin.AdminException;
import com.drasalor.lago.views.admin.workflow.WorkflowAdminException;
import com.drasalor.webservices.common.transfers.objects.media.MediaTypeTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;

class AssetTypeModelDataProvider implements IAssetTypeModelDataProvider {

    private final Locale locale;
    private final IMasterDataAccessor masterDataAccessor;
    private final RightsChecker rightsChecker;
    private final CMCursorFactory cursorFactory;
    /**
     * Captured at construction from the rights checker's user name and used only for the workgroup
     * lookup.
     */
    private final BnuKeyObj user;

    /**
     * All four arguments are required. They are checked in the order cursorFactory,
     * masterDataAccessor, rightsChecker, locale, so the IllegalArgumentException names the first
     * null one.
     */
    public AssetTypeModelDataProvider(CMCursorFactory cursorFactory, Locale locale, RightsChecker rightsChecker,
            IMasterDataAccessor masterDataAccessor) {
        if (cursorFactory == null) {
            throw new IllegalArgumentException("cursorFactory may not be NULL");
        }
        if (masterDataAccessor == null) {
            throw new IllegalArgumentException("masterDataAccessor may not be NULL");
        }
        if (rightsChecker == null) {
            throw new IllegalArgumentException("rightsChecker may not be NULL");
        }
        if (locale == null) {
            throw new IllegalArgumentException("locale may not be NULL");
        }
        this.cursorFactory = cursorFactory;
        this.locale = locale;
        this.rightsChecker = rightsChecker;
        this.masterDataAccessor = masterDataAccessor;
        this.user = new BnuKeyObj(rightsChecker.getUserName());
    }

    @Override
    public MediaTypeTO getAssetType(BtyKeyObj btyKey) {
        // The cursor lives only for this call; the loader is built around it and discarded
        // afterwards.
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            return new MediaTypesLoader(sqlAccess, locale, rightsChecker, masterDataAccessor).getMediaType(btyKey);
        } catch (ComoException e) {
            throw new AdminException(e);
        }
    }

    @Override
    public List<MediaTypeTO> getAssetTypes() {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            return new MediaTypesLoader(sqlAccess, locale, rightsChecker, masterDataAccessor).getMediaTypes();
        } catch (ComoException e) {
            throw new AdminException(e);
        }
    }

    @Override
    public MediaTypeTO createEmpty() {
        // Needs no cursor; the result holds whatever defaults a new BtyData carries.
        return MediaTypesLoader.convert(new BtyData());
    }

    @Override
    public void update(MediaTypeTO mediaType) {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            MediaTypeModifier mediaTypeModifier = new MediaTypeModifier(sqlAccess, rightsChecker);
            // The modifier gets the rights checker as well as the cursor, so the same checker used
            // for reads is applied to writes.
            mediaTypeModifier.updateMediaType(mediaType);
        } catch (ComoException e) {
            throw new AdminException(e);
        }
    }

    @Override
    public BtyKeyObj create(MediaTypeTO mediaType) {

        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            MediaTypeModifier mediaTypeModifier = new MediaTypeModifier(sqlAccess, rightsChecker);
            // Returns the key the modifier produced for the newly stored media type.
            return mediaTypeModifier.createMediaType(mediaType);
        } catch (ComoException e) {
            throw new AdminException(e);
        }
    }

    @Override
    public List<KtyData> getProjectTypes() {
        try {
        // Served from the master data cache, so no cursor is opened here.
        return this.masterDataAccessor.getCatalogTypes().toKtyList();
        } catch (ComoException e) {
            throw new AdminException(e);
        }
    }


    @Override
    public List<KtyKeyObj> getAssignedProjectTypes(BtyKeyObj assetType) {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            // Assignments are read from the cached media type. A null set becomes an empty
            // immutable list; otherwise the caller gets a new mutable copy that does not affect
            // the cache.
            Set<KtyKeyObj> assignedCatalogTypes = this.masterDataAccessor.getMediaTypes().get(assetType).getAssignedCatalogTypes();
            return (assignedCatalogTypes != null) ? new ArrayList<>(assignedCatalogTypes) : Collections.emptyList();
        } catch (ComoException e) {
            throw new AdminException(e);
        }
    }

    @Override
    public void setAssignedProjectTypes(BtyKeyObj assetType, List<KtyKeyObj> projectTypesToBeAssigned) {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            // The whole list goes to the modifier as an array in one call, so an empty list passes
            // an empty array. A null list throws NullPointerException.
            new MediaTypeModifier(sqlAccess, rightsChecker)
                .setCatalogTypeAssignments(assetType, projectTypesToBeAssigned.toArray(new KtyKeyObj[0]));
        } catch (ComoException e) {
            throw new AdminException(e);
        }
        
    }

    @Override
    public List<AgrData> getAvailableWorkgroups() {
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
            WorkgroupLoader reader = new WorkgroupLoader(sqlAccess);
            AgrData[] agrs = reader.getAvailableGroupsForUser(user, null);
            // Arrays.asList returns a fixed-size view of the loader's array, so callers cannot add
            // or remove entries.
            return Arrays.asList(agrs);
        } catch (ComoException e) {
            // Workgroup failures are wrapped in WorkflowAdminException, unlike every other method
            // here, which uses AdminException.
            throw new WorkflowAdminException(e);
        }
    }

}
