/*
 * Exposes three PUT endpoints for component pickup. Each one reads a binary DataSetArrayBinary
 * from the request body, pulls typed key lists out of it and passes them to CmpPickupCaller. The
 * change log that comes back is re-encoded as a DataSetArrayBinary and returned as the
 * octet-stream response. Every handler runs inside BaseResource.execute with the sid header, which
 * supplies the SQLAccess the lambda uses. createDataSetsInstance is the shared last step: it
 * copies the change log's new, updated and deleted key sets into the new, save and delete lists of
 * a fresh container.
 */
package com.drasalor.webservices.services.rest.componentpickup;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.serialize.DataSetArrayBinary;
import com.drasalor.lago.lfc.document.synchronize.SynchronizeChangeLog;
import com.drasalor.lago.lfc.pickup.component.CmpPickupCaller;
import com.drasalor.lago.lfc.pickup.component.Settings;
import com.drasalor.lago.lfc.pickup.component.SettingsSerializer;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.LongData;
import com.drasalor.webservices.common.application.LWSServletInstance;
import com.drasalor.webservices.services.rest.BaseResource;

import jakarta.servlet.ServletInputStream;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.HeaderParam;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@Path("/componentpickup")
public class ComponentPickupResource extends BaseResource {

    public ComponentPickupResource(@Context HttpServletRequest request) {
        super(request);
    }

    /**
     * A null log yields a container with none of the three lists set, instead of dereferencing the
     * log.
     */
    private static DataSetArrayBinary createDataSetsInstance(SynchronizeChangeLog log) {
        DataSetArrayBinary dataSets = null;
        Set<DataSetKey> set = null;

        dataSets = new DataSetArrayBinary();

        if (log != null) {
            set = log.getNewKeys();
            dataSets.setNewList(set);

            set = log.getUpdKeys();
            dataSets.setSaveList(set);

            set = log.getDelKeys();
            dataSets.setDelList(set);
        }

        return dataSets;
    }

    @PUT
    @Path("updateComponents")
    @Consumes(MediaType.APPLICATION_OCTET_STREAM)
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public Response updateComponents(@Context HttpServletRequest request, @HeaderParam("sid") String sid) {
        return super.execute(sid, (sqlAccess) -> {
            DataSetArrayBinary dataSets = null;
            List<KomKeyObj> partElements = null;

            // Fixed to true for every call through this endpoint; the request has no way to change
            // it.
            final boolean lockAndSetStateCreated = true;

            // try-with-resources closes the request stream after the response is built, and also
            // when unmarshalling or the update throws.
            try (final ServletInputStream is = request.getInputStream()) {
                dataSets = DataSetArrayBinary.unmarshal(is);

                // Only the KomKeyObj entries of the save list are read; this endpoint does not
                // look at the rest of the container.
                partElements = dataSets.getSaveList(KomKeyObj.class);

                final SynchronizeChangeLog log = CmpPickupCaller.updateComponents(sqlAccess,
                        LWSServletInstance.getInstance().getMasterDataAccessor().getGlobalCentralConfigAccessor(),
                        partElements, lockAndSetStateCreated);

                // The variable is reused, so the response carries the change log's keys, not the
                // request's data.
                dataSets = ComponentPickupResource.createDataSetsInstance(log);

                return Response.ok(dataSets.getContent(), MediaType.APPLICATION_OCTET_STREAM).build();
            }

        });
    }

    @PUT
    @Path("pickup")
    @Consumes(MediaType.APPLICATION_OCTET_STREAM)
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public Response pickup(@Context HttpServletRequest request,
            @QueryParam("onlyUpdateTargetComponents") short onlyUpdateTargetComponentsVal,
            @HeaderParam("sid") String sid) {
        return super.execute(sid, (sqlAccess) -> {
            KatKeyObj targetCatalog = null;
            final List<Integer> targetElements = new ArrayList<>();
            final List<KatKeyObj> sourceCatalogs;
            final List<KavKeyObj> targetVariants;
            List<KomKeyObj> targetComponents = null;

            DataSetArrayBinary dataSets = null;

            try (final ServletInputStream is = request.getInputStream()) {
                dataSets = DataSetArrayBinary.unmarshal(is);

                sourceCatalogs = dataSets.getSaveList(KatKeyObj.class);
                // The first KatKeyObj is taken as the target catalog and removed, so
                // sourceCatalogs holds only the rest. For example, catalogs [A, B, C] give target
                // A and sources [B, C]. With no catalogs, the target stays null.
                if (!sourceCatalogs.isEmpty()) {
                    targetCatalog = sourceCatalogs.remove(0);
                }

                targetVariants = dataSets.getSaveList(KavKeyObj.class);
                // Each LongData value is collected as an Integer element key; the list stays empty
                // when none are sent.
                for (final LongData longData : dataSets.getSaveList(LongData.class)) {
                    targetElements.add(longData.getValue());
                }

                // Target components are read after catalogs, variants and elements, but their
                // order in the request does not matter because each list is fetched by type.
                targetComponents = dataSets.getSaveList(KomKeyObj.class);

                final SynchronizeChangeLog log = CmpPickupCaller.callPickup(sqlAccess,
                        LWSServletInstance.getInstance().getMasterDataAccessor().getGlobalCentralConfigAccessor(),
                        targetCatalog, targetVariants, sourceCatalogs, targetElements, targetComponents,
                        onlyUpdateTargetComponentsVal != 0, null);

                dataSets = ComponentPickupResource.createDataSetsInstance(log);
                return Response.ok(dataSets.getContent(), MediaType.APPLICATION_OCTET_STREAM).build();
            }
        });
    }

    @PUT
    @Path("pickupDefault")
    @Consumes(MediaType.APPLICATION_OCTET_STREAM)
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public Response pickupDefault(@Context HttpServletRequest request, @HeaderParam("sid") String sid) {
        return super.execute(sid, (sqlAccess) -> {
            final List<Integer> targetElements = new ArrayList<>();
            KatKeyObj targetCatalog = null;
            final List<KatKeyObj> sourceCatalogs;
            final List<KavKeyObj> targetVariants;
            DataSetArrayBinary dataSets = null;
            Settings settings = null;

            try (final ServletInputStream is = request.getInputStream()) {
                dataSets = DataSetArrayBinary.unmarshal(is);

                // Settings come from the container's new list, while catalogs, variants and
                // element keys come from its save list, so a client must fill both lists.
                settings = SettingsSerializer.deserialize(dataSets.getNewList());

                sourceCatalogs = dataSets.getSaveList(KatKeyObj.class);
                if (!sourceCatalogs.isEmpty()) {
                    targetCatalog = sourceCatalogs.remove(0);
                }

                targetVariants = dataSets.getSaveList(KavKeyObj.class);
                for (final LongData longData : dataSets.getSaveList(LongData.class)) {
                    targetElements.add(longData.getValue());
                }

                final SynchronizeChangeLog log = CmpPickupCaller.callPickup(sqlAccess,
                        LWSServletInstance.getInstance().getMasterDataAccessor().getGlobalCentralConfigAccessor(),
                        new KatKeyObj(targetCatalog), targetVariants, sourceCatalogs, targetElements, settings);

                dataSets = ComponentPickupResource.createDataSetsInstance(log);
                return Response.ok(dataSets.getContent(), MediaType.APPLICATION_OCTET_STREAM).build();
            }
        });
    }
}
