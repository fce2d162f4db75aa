/*
 * Calls the synchronous component pickup endpoints. updateComponents, pickup and pickupDefault
 * each serialize their key objects into a DataSetArrayBinary, PUT the bytes with the sid header
 * and pass the reply bytes to getChanges. getChanges unpacks the reply and sorts each returned key
 * object, by its exact class, into the matching new, updated or deleted set of a
 * SynchronizeChangeLog, so the caller gets a filled log back. Each request builds its own
 * RestResourceClient with the web target supplier current at call time.
 */
package com.drasalor.lago.webservices.clients.componentpickup;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.serialize.DataSetArrayBinary;
import com.drasalor.lago.lfc.document.synchronize.SynchronizeChangeLog;
import com.drasalor.lago.lfc.pickup.component.Settings;
import com.drasalor.lago.lfc.pickup.component.SettingsSerializer;
import com.drasalor.lago.model.datasets.AflKeyObj;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.LongData;
import com.drasalor.lago.model.datasets.PpzKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsKeyObj;
import com.drasalor.lago.webservices.base.RestResourceClient;

import jakarta.ws.rs.client.WebTarget;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ComponentPickupRestResourceClient {
    private String serviceUrl;
    private String sid;

    private RestResourceClient.Function<String, WebTarget> webTargetSupplier;

    public ComponentPickupRestResourceClient(String serviceUrl, String sid) {
        this.serviceUrl = serviceUrl + "/componentpickup";
        this.sid = sid;
    }

    /**
     * Routes each of the reply's three lists through its own class-to-set map: the new list goes
     * to the getNew* sets, the save list to the getUpd* sets, and the delete list only to
     * getDelPpzKeys. For example, a KomKeyObj in the save list lands in getUpdCmpKeys, while a
     * PpzKeyObj in the new list is dropped because the first map has no entry for it.
     */
    public static void getChanges(byte[] bytes, SynchronizeChangeLog changes) throws ComoException {
        DataSetArrayBinary datas = new DataSetArrayBinary();

        datas.setContent(bytes);

        // The raw Map and Set types let one map hold sets of different key types, so add can
        // insert any dataset without casts.
        Map<Class, Set> sets = new HashMap<>();

        sets.put(AflKeyObj.class, changes.getNewAflKeys());
        sets.put(ArtKeyObj.class, changes.getNewArtKeys());
        sets.put(BldKeyObj.class, changes.getNewBldKeys());
        sets.put(KomKeyObj.class, changes.getNewCmpKeys());
        sets.put(DokKeyObj.class, changes.getNewDocKeys());
        sets.put(PrsKeyObj.class, changes.getNewPrcKeys());
        sets.put(ProKeyObj.class, changes.getNewProKeys());

        add(sets, datas.getNewList());

        sets.clear();

        sets.put(AflKeyObj.class, changes.getUpdAflKeys());
        sets.put(ArtKeyObj.class, changes.getUpdArtKeys());
        sets.put(BldKeyObj.class, changes.getUpdBldKeys());
        sets.put(KomKeyObj.class, changes.getUpdCmpKeys());
        sets.put(DokKeyObj.class, changes.getUpdDocKeys());
        sets.put(PrsKeyObj.class, changes.getUpdPrcKeys());
        sets.put(ProKeyObj.class, changes.getUpdProKeys());

        add(sets, datas.getSaveList());

        // Clearing keeps classes mapped in an earlier phase out of the delete phase; without it, a
        // KomKeyObj in the delete list would land in the update set for components.
        sets.clear();

        sets.put(PpzKeyObj.class, changes.getDelPpzKeys());

        add(sets, datas.getDelList());
    }

    /**
     * Looks up by exact runtime class, so null entries, unmapped types and subclasses of a mapped
     * key class are all skipped silently.
     */
    private static void add(Map<Class, Set> sets, List<AbstractDataSet> datas) {
        for (AbstractDataSet data : datas) {
            if (data == null) continue;

            Set set = sets.get(data.getClass());

            if (set != null) set.add(data);
        }
    }

    /**
     * Sends only the component keys, in the save list. List.of throws NullPointerException on a
     * null array or a null element. Unlike the other two calls, failures other than IOException
     * propagate here without being logged.
     */
    public SynchronizeChangeLog updateComponents(KomKeyObj[] komKeys) throws ComoException {
        DataSetArrayBinary inputData = new DataSetArrayBinary();
        SynchronizeChangeLog result = new SynchronizeChangeLog();

        inputData.getSaveList().addAll(List.of(komKeys));

        try (InputStream is = new ByteArrayInputStream(inputData.getContent())) {
            RestResourceClient client = new RestResourceClient(serviceUrl + "/updateComponents", webTargetSupplier);
            client
                    .headers()
                    .add("sid", sid)
                    .build()
                    .put(() -> is, os -> getChanges(os.readAllBytes(), result));

            return result;
        } catch (IOException e) {
            throw new ComoException("Not able to serialize rest service data.", ErrorType.IO_EXCEPTION, e);
        }
    }

    /**
     * Fills the save list with, in this order, the target catalog, the target variants, the
     * optional source catalogs, the element base keys and the components. Only sourceCatalogs may
     * be null, because Arrays.asList fails on a null array.
     */
    public SynchronizeChangeLog pickup(KatKeyObj targetCatalog, KavKeyObj[] targetVariants, KatKeyObj[] sourceCatalogs, LongData[] targetElementBaseKeys, KomKeyObj[] componentsList, boolean onlyUpdateTargetComponents) throws ComoException {
        DataSetArrayBinary inputData = new DataSetArrayBinary();
        SynchronizeChangeLog result = new SynchronizeChangeLog();

        inputData.getSaveList().add(targetCatalog);
        inputData.getSaveList().addAll(Arrays.asList(targetVariants));
        if (sourceCatalogs != null)
            inputData.getSaveList().addAll(Arrays.asList(sourceCatalogs));
        inputData.getSaveList().addAll(Arrays.asList(targetElementBaseKeys));
        inputData.getSaveList().addAll(Arrays.asList(componentsList));

        try (InputStream is = new ByteArrayInputStream(inputData.getContent())) {
            RestResourceClient client = new RestResourceClient(serviceUrl + "/pickup", webTargetSupplier);
            client
                    .headers()
                    .add("sid", sid)
                    .build()
                    .query()
                    .add("onlyUpdateTargetComponents", onlyUpdateTargetComponents ? 1 : 0)
                    .build()
                    .put(() -> is, (os) -> getChanges(os.readAllBytes(), result));

            return result;
        } catch (IOException e) {
            // IOException is wrapped as an IO_EXCEPTION ComoException; other failures are logged
            // and rethrown unchanged.
            throw new ComoException("Not able to serialize rest service data.", ErrorType.IO_EXCEPTION, e);
        } catch (Exception e) {
            Logger.APPLICATION.error("Not able to call method of REST service", e);
            throw e;
        }
    }

    /**
     *
     * Default pickup method to pickup components from another catalog
     *
     * @param targetVariants        list of target variants
     * @param targetCatalog         target catalog for the pickup
     * @param targetElementBaseKeys keys of the target elements
     * @param sourceCatalogs        list of source catalogs, may be null
     * @param pickupSettings        pickup settings
     * @return                      synchronize change log containing the changes
     */
    public SynchronizeChangeLog pickupDefault(KavKeyObj[] targetVariants,  KatKeyObj targetCatalog, LongData[] targetElementBaseKeys, KatKeyObj[] sourceCatalogs, Settings pickupSettings) throws ComoException {
        // Uses the same save-list layout as pickup but without components. The serialized pickup
        // Settings are added to the new list, and no query flag is sent.
        DataSetArrayBinary inputData = new DataSetArrayBinary();
        SynchronizeChangeLog result = new SynchronizeChangeLog();

        inputData.getNewList().addAll(SettingsSerializer.serialize(pickupSettings));
        inputData.getSaveList().add(targetCatalog);
        inputData.getSaveList().addAll(Arrays.asList(targetVariants));
        if (sourceCatalogs != null)
            inputData.getSaveList().addAll(Arrays.asList(sourceCatalogs));
        inputData.getSaveList().addAll(Arrays.asList(targetElementBaseKeys));

        try (InputStream is = new ByteArrayInputStream(inputData.getContent())) {
            RestResourceClient client = new RestResourceClient(serviceUrl + "/pickupDefault", webTargetSupplier);
            client.headers().add("sid", sid).build()
                .put(() -> is, (os) -> getChanges(os.readAllBytes(), result));

            return result;
        } catch (IOException e) {
            throw new ComoException("Not able to serialize rest service data.", ErrorType.IO_EXCEPTION, e);
        } catch (Exception e) {
            Logger.APPLICATION.error("Not able to call method of REST service", e);
            throw e;
        }
    }

    public void setWebTargetSupplier(RestResourceClient.Function<String, WebTarget> webTargetSupplier) {
        this.webTargetSupplier = webTargetSupplier;
    }
}
