package com.drasalor.lago.assetsyncverify;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.email.Email;
import com.drasalor.common.tools.email.EmailAddress;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.http.HttpBasicAuthentication;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.lfs3.LFSError;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.PwCrypt;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.CMProperties;
import com.drasalor.common.tools.types.Pair;
import com.drasalor.common.tools.xml.XmlWriter;
import com.drasalor.common.web.rest.client.HttpResponse;
import com.drasalor.common.web.rest.client.RestWrapper;
import com.drasalor.common.web.rest.model.BaseApiModel;
import com.drasalor.common.web.rest.model.UriApiModel;
import com.drasalor.lago.lfc.assetfile.AssetFileTools;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.element.PictureData;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.mediascript.MediaScriptCreator;
import com.drasalor.lago.lfc.mediascript.MediaScriptVocabulary;
import com.drasalor.lago.lfc.tools.EmailClient;
import com.drasalor.lago.messagebus.core.LMBContext;
import com.drasalor.lago.messagebus.linkmodels.v2.AssetApiModel;
import com.drasalor.lago.messagebus.linkmodels.v2.AssetIdApiModel;
import com.drasalor.lago.messagebus.linkmodels.v2.AssetListApiModel;
import com.drasalor.lago.messagebus.linkmodels.v2.AssetSearchCriterionApiModel;
import com.drasalor.lago.messagebus.linkmodels.v2.AssetSearchCriterionListApiModel;
import com.drasalor.lago.messagebus.linkmodels.v2.AssetSearchFieldEnum;
import com.drasalor.lago.messagebus.linkmodels.v2.SearchOperatorEnum;
import com.drasalor.lago.model.datasets.BidData;
import com.drasalor.lago.model.datasets.BidKeyObj;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.enums.LagoDbObjType;

import jakarta.ws.rs.client.Entity;
import jakarta.ws.rs.core.MediaType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * worker class for the asset sync verification
 */
public class AssetSyncVerify extends Thread {
    /**
     * Pattern used to parse the LastSync value from central configuration and to log the value
     * bound into the history query.
     */
    private static final String LAST_SYNC_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * Pattern used both to parse LastVerify in updateConfig and to format it in writeLastVerify,
     * so a stored value can be read back by the next cycle.
     */
    private static final String LAST_VERIFY_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * Encoding handed to MediaScriptCreator.startScript for every script file this class writes.
     */
    private static final String ENCODING = "UTF-8";
    /**
     * Has no leading slash because Target always stores its URL with a trailing slash, so plain
     * concatenation yields one separator.
     */
    private static final String ASSET_SEARCH_API_URL = "link/v2/assets/search";
    private static final String ASSET_GET_API_URL = "/link/v2/assets";
    /**
     * the read data link in the read facet
     */
    private static final String READ_LINK = "read";
    /**
     * Property holding a comma-separated list of target names; each name is in turn a property key
     * whose list holds URL, encrypted user, encrypted password and export folder in that order.
     */
    protected static final String PROPKEY_TARGETS = "Targets";
    protected static final String TARGETS_SEP = ",";
    /**
     * Property holding the pause between cycles in minutes; a value of zero is replaced by 1440 in
     * setProperties.
     */
    protected static final String PROPKEY_VERIFYINTERVAL = "VerifyInterval";

    /**
     * a representation of a target system configuration
     */
    private class Target {
        /**
         * Always ends with "/" once the constructor has run, so relative API paths can be appended
         * directly.
         */
        public String url;
        public String usr;
        /**
         * Holds the decrypted value; both user and password are sent as a basic authentication
         * header on every search and read request.
         */
        public String pw;
        /**
         * Folder receiving the generated XML scripts and any transferred hires files for this
         * target.
         */
        public File exportPath;

        /**
         * constructor
         * @param url link API URL
         * @param usr basic auth user name, encrypted
         * @param pw basic auth password, encrypted
         * @param exportPath path of the XML folder
         */
        public Target(String url, String usr, String pw, File exportPath) throws ComoException {
            // Example: "host/api" becomes "host/api/", while "host/api/" stays unchanged.
            this.url = url;
            if (!this.url.endsWith("/"))
                this.url += "/";
            this.exportPath = exportPath;
            // Target is an inner class, so this reads the enclosing instance's context, which the
            // outer constructor sets before setProperties can create targets.
            PwCrypt pwCrypt = context.getPwCrypt();
            try {
                this.usr = pwCrypt.decrypt(usr);
            }
            catch (ComoException e) {
                // Rethrown as INVALID_ARGUMENT; setProperties catches it and skips only this
                // target, keeping the others.
                throw new ComoException("can't decrypt user name '" + usr + "'", ErrorType.INVALID_ARGUMENT, e);
            }
            try {
                this.pw = pwCrypt.decrypt(pw);
            }
            catch (ComoException e) {
                // Unlike the user name case, the message carries no copy of the encrypted input.
                throw new ComoException("can't decrypt password", ErrorType.INVALID_ARGUMENT, e);
            }
        }
    }

    /**
     * context of the message bus
     */
    protected LMBContext context;
    /**
     * true if the worker thread is to be stopped
     */
    private boolean stopRequested;
    /**
     * true while the worker thread runs
     */
    private boolean running;
    /**
     * a list of asset type keys to sync
     */
    private ArrayList<Integer> typeKeys;
    /**
     * the attribute to use as marker field
     */
    private String markerField;
    /**
     * the expected marker content
     */
    private String markerContent;
    /**
     * pause between verification events, minutes
     */
    private int verifyIntervalMinutes;
    /**
     * import permission flag, returned by getAllowImport()
     */
    private boolean allowImport;
    /**
     * the recipient of the out-of-sync notification mail
     */
    private String mailRecipient;
    /**
     * the time the last synchronization was started
     */
    private Date lastSync;
    /**
     * the time the last verification was started, system time of the DB server
     */
    private Date lastVerify;
    /**
     * true if any differences between source and target were found in the current verification run
     */
    private boolean outOfSyncFound;
    /**
     * these are the fields that may be configured for synchronization
     */
    public static final List<MediaScriptCreator.Field> SUPPORTED_FIELDS = Arrays.asList(
        MediaScriptCreator.Field.FIELD_CREATED_BY,
        MediaScriptCreator.Field.FIELD_CREATED_FROM,
        MediaScriptCreator.Field.FIELD_DONT_USE_ANYMORE_FLAG,
        MediaScriptCreator.Field.FIELD_HIDDEN_FLAG,
        MediaScriptCreator.Field.FIELD_NAME,
        MediaScriptCreator.Field.FIELD_USERFIELD1,
        MediaScriptCreator.Field.FIELD_USERFIELD2,
        MediaScriptCreator.Field.FIELD_USERFIELD3,
        MediaScriptCreator.Field.FIELD_USERFIELD4,
        MediaScriptCreator.Field.FIELD_USERFIELD5,
        MediaScriptCreator.Field.FIELD_USERFIELD6,
        MediaScriptCreator.Field.FIELD_USERFIELD7,
        MediaScriptCreator.Field.FIELD_USERFIELD8,
        MediaScriptCreator.Field.FIELD_USERFIELD9,
        MediaScriptCreator.Field.FIELD_USERFIELD10,
        MediaScriptCreator.Field.FIELD_VALID_FROM,
        MediaScriptCreator.Field.FIELD_VALID_TO);
    /**
     * a list of fields to synchronize
     */
    private List<MediaScriptCreator.Field> synchronizedFields;
    /**
     * a map to internally access the target configurations
     */
    private HashMap<String,Target> targetMap;
    /**
     * type key to name map
     */
    private HashMap<Integer,String> typeMap;
    /**
     * status key to {status name,workplan name} map
     */
    private HashMap<Short,Pair<String,String>> statusMap;
    /**
     * SQL command line to retrieve the statuses
     */
    private static final String CMD_GET_STATUS_AND_WORKPLANS = "SELECT stakeys, stabezc, abpbezc FROM sta, abp WHERE staabpkeyi = abpkeyi AND abptyps = " +
        LagoDbObjType.DBOBJTYPE_BLD.value;

    /**
     * constructor
     *
     * @param context the message bus context
     */
    public AssetSyncVerify(LMBContext context) {
        // The context supplies database cursors, the password decryptor and the file store client
        // used throughout.
        this.context = context;
        this.stopRequested = false;
        this.running = false;
        // typeKeys and both maps start empty and are refilled by updateConfig each cycle;
        // targetMap and synchronizedFields stay null until setProperties and updateConfig run.
        this.typeKeys = new ArrayList<Integer>();
        this.typeMap = new HashMap<Integer,String>();
        this.statusMap = new HashMap<Short,Pair<String,String>>();
    }

    /**
     * reads the parameters from the configuration.
     * <p>
     * see the configuration file for details
     */
    public void setProperties(CMProperties props) {
        // verification parameters
        this.verifyIntervalMinutes = props.getInt(PROPKEY_VERIFYINTERVAL);
        // A zero value, whether configured or not read, is treated as one day (1440 minutes).
        if (this.verifyIntervalMinutes == 0) {
            this.verifyIntervalMinutes = 1440;
            log("could not read verification interval from properties, defaulting to 1 day");
        }
        // target systems to verify
        this.targetMap = new LinkedHashMap<>();
        // Example: "A, B" yields the names "A" and " B"; each name is trimmed before it is used as
        // a property key and as the map key.
        List<String> targetList = props.getList(PROPKEY_TARGETS, TARGETS_SEP);
        for (String target : targetList) {
            try {
                // Needs at least four entries; fewer raises IndexOutOfBoundsException, handled
                // below, and entries beyond the fourth are ignored.
                List<String> targetDef = props.getList(target.trim());
                // targetMap is a LinkedHashMap, so targets are verified in the order they are
                // listed, and a name listed twice keeps only its last definition.
                this.targetMap.put(target.trim(), new Target(
                    targetDef.get(0).trim(),
                    targetDef.get(1).trim(),
                    targetDef.get(2).trim(),
                    new File(targetDef.get(3).trim())));
            }
            catch (ComoException | IndexOutOfBoundsException e) {
                // A target that cannot be built is logged and left out of the map, so later cycles
                // never verify it.
                log("could not process target '" + target + "' due to exception:");
                log(e);
            }
        }
    }

    /**
     * starts the verification in its own thread
     */
    public void run() {
        // Blocks in the verification loop until stopVerification is called.
        startVerification();
    }

    /**
     * main loop to start executing the verification
     */
    public void startVerification() {
        // Resetting the flag here discards any stop request made before the loop started.
        this.stopRequested = false;
        while (!this.stopRequested) {
            // Set at the start of each cycle and stays true while sleeping, so isRunning reports
            // true for the whole life of the loop.
            this.running = true;
            try {
                // updateConfig returns false when the marker specification is missing or invalid;
                // the cycle then only sleeps and tries again next time.
                if (this.updateConfig()) {
                    // verify only with a valid configuration
                    this.executeVerify();
                }
            }
            catch (Throwable t) {
                // Catching Throwable confines any failure, including runtime errors, to the
                // current cycle; the loop still sleeps and starts over.
                log("asset sync verification interrupted:");
                log(t);
            }
            // sleep in one-second steps so that a stop request is noticed while sleeping
            try {
                log("Sleeping for " + this.verifyIntervalMinutes + " minutes ...");
                // Example: with 1440 minutes this sleeps up to 1440 * 60 = 86400 one-second steps,
                // checking the stop flag before each step so a stop is noticed within about a
                // second.
                int min = 0;
                while (!this.stopRequested && (min < this.verifyIntervalMinutes)) {
                    int sec = 0;
                    while (!this.stopRequested && (sec < 60)) {
                        Thread.sleep(1000);
                        sec++;
                    }
                    min++;
                }
            }
            catch (InterruptedException ie) {
                // An interrupt only ends the current pause early; the outer loop then starts the
                // next cycle unless a stop was requested.
                log("WARNING: sleeping asset sync verification interrupted");
            }
            log("woke up from sleeping");
        }
        // Reached only after a stop request has ended the outer loop.
        this.running = false;
    }

    /**
     * sets the stop flag so the loop behind startVerification() will exit
     */
    public void stopVerification() {
        // The sleep loop notices the flag within a second, and both verification passes check it
        // before each asset, so a running pass ends after its current asset.
        this.stopRequested = true;
    }

    /**
     * tells if the main loop is currently executed
     */
    public boolean isRunning() {
        // True from the first cycle until the loop exits, including during pauses between cycles.
        return this.running;
    }

    /**
     * checks if an asset is tagged
     */
    private boolean hasMarker(BldData data) {
        // Stays null when the lookup fails, which makes the asset count as unmarked.
        String content = null;
        try {
            // findField maps the configured column name to its index in the row; a name not in
            // BldData raises IndexOutOfBoundsException, logged below.
            content = data.getString(data.findField(this.markerField));
        }
        catch (IndexOutOfBoundsException iob) {
            log(this.markerField + " is no valid database field");
            log(iob);
        }
        // Exact, case-sensitive match against the configured content; a null column value never
        // matches.
        return ((content != null) && (content.equals(this.markerContent)));
    }

    /**
     * retrieves the synchronizable assets from the source DB
     *
     * @return a map of asset file names to PictureData objects
     */
    protected Map<String,PictureData> getSynchronisableAssetsFromSource(SQLAccess sqlAcc) throws ComoException {
        log("search assets for synchronisation on the source system");
        // retrieve the whole assets
        InClauseCreator inClause = new InClauseCreator("bldbtykeyi");
        for (Integer key : this.typeKeys)
            inClause.addkey(key);
        // The %A and %T placeholders are expanded by DataHandler.parseSQL against the BldData
        // template passed with it.
        StringBuilder sb = new StringBuilder("SELECT %A FROM %T WHERE ");
        sb.append(inClause.getClause());
        BldData data = new BldData();
        String cmd = DataHandler.parseSQL(data, sb.toString(), null, null, false);
        log(cmd);
        sqlAcc.compile(cmd);
        sqlAcc.execute();
        List<BldData> bldList = new ArrayList<BldData>();
        // A new BldData is created after each row because the filled object is kept in the list;
        // reusing one object would leave every entry pointing at the last row.
        while (DataHandler.fetchRow(data, sqlAcc, null)) {
            bldList.add(data);
            data = new BldData();
        }
        // get the corresponding files
        AssetFileTools tools = new AssetFileTools(sqlAcc);
        // Looks up the file records for all fetched assets in one call rather than one per asset.
        Map<BidKeyObj,BidData> bidMap = tools.getAssetIdentifiers(bldList);
        // merge the result sets
        HashMap<String,PictureData> map = new HashMap<String,PictureData>();
        for (BldData bldData : bldList) {
            // Each asset is paired with its file record through the file key it stores.
            BidData bidData = bidMap.get(new BidKeyObj(bldData.getBldbidkeyi()));
            // Keyed by file name to match the target map; two source assets with the same file
            // name leave only the later one in the map.
            map.put(bidData.getBidfnmc(), new PictureData(bldData, bidData));
        }
        log("found assets: " + map.size());
        return map;
    }

    /**
     * retrieves the synchronizable assets from a target
     *
     * @return a map of asset file names to AssetApiModel objects
     */
    protected Map<String,AssetApiModel> getSynchronisableAssetsFromTarget(String targetName) {
        HashMap<String,AssetApiModel> map = new HashMap<String,AssetApiModel>();
        // The name must be a key of targetMap, which executeVerify guarantees by iterating that
        // map.
        Target target = this.targetMap.get(targetName);
        RestWrapper rw = new RestWrapper(target.url + ASSET_SEARCH_API_URL);
        // do a search for each asset type
        for (Map.Entry<Integer,String> entry : this.typeMap.entrySet()) {
            List<AssetSearchCriterionApiModel> list = new ArrayList<AssetSearchCriterionApiModel>();
            AssetSearchCriterionApiModel scType = new AssetSearchCriterionApiModel();
            scType.setField(AssetSearchFieldEnum.ASSET_TYPE_NAME.value);
            scType.setOperator(SearchOperatorEnum.IS.value);
            // The criterion asks for assets whose type name IS this configured name.
            scType.setValue(entry.getValue());
            scType.setType("string");
            list.add(scType);
            AssetSearchCriterionListApiModel scList = new AssetSearchCriterionListApiModel();
            scList.setCriterionList(list);
            HttpResponse<AssetListApiModel> response = RestWrapper.callHttpMethod(
                Entity.json(scList),
                AssetListApiModel.class,
                rw.getWebResourceBuilder()
                    .accept(MediaType.APPLICATION_JSON)
                    .header("Authorization", HttpBasicAuthentication.getHeader(target.usr, target.pw)),
                "POST");
            // A missing entity is treated as no assets of this type; the loop moves on to the next
            // type.
            AssetListApiModel listApiModel = response.getEntity();
            if (listApiModel != null) {
                // compose the map content
                for (AssetIdApiModel id : listApiModel.getIds()) {
                    // Each listed ID costs a separate GET, so a type with N assets takes one
                    // search plus N reads.
                    AssetApiModel model = getAssetFromTarget(targetName, id);
                    if (model != null)
                        map.put(model.getOriginalAssetFileName(), model);
                }
            }
        }
        return map;
    }

    /**
     * retrieves the full data of a target asset from its ID
     *
     * @param   targetName  the name of the target system
     * @param   id          the asset ID
     * @return              the retrieved asset, or null if not found
     */
    protected AssetApiModel getAssetFromTarget(String targetName, AssetIdApiModel id) {
        // Stays null when no read link can be built for the ID.
        AssetApiModel result = null;
        Target target = this.targetMap.get(targetName);
        // The AssetIdApiModel overload builds the path from the asset ID rather than reading links
        // from the model.
        String link = getLink(id, READ_LINK);
        // A length above one rules out a link consisting of "/" alone.
        if ((link != null) && (link.length() > 1)) {
            // The leading slash is dropped because target.url already ends with one; example:
            // "base/" plus "/link/v2/assets/42/data" becomes "base/link/v2/assets/42/data".
            if (link.startsWith("/"))
                link = link.substring(1);
            RestWrapper rw = new RestWrapper(target.url + link);
            HttpResponse<AssetApiModel> response = RestWrapper.callHttpMethod(
                null,
                AssetApiModel.class,
                rw.getWebResourceBuilder()
                    .accept(MediaType.APPLICATION_JSON)
                    .header("Authorization", HttpBasicAuthentication.getHeader(target.usr, target.pw)),
                "GET");
            // Null when the target returns no body, and the caller then leaves this asset out of
            // the target map.
            result = response.getEntity();
        }
        return result;
    }

    /**
     * returns the HREF of the link with the given relation name
     *
     * @param   model   the base API model
     * @param   name    the name of the desired link
     * @return          the link HREF
     */
    private static String getLink(BaseApiModel model, String name) {
        // Returns the href of the first link whose rel matches, or null when none does.
        List<UriApiModel> uris = model.getLinks();
        for (UriApiModel uri : uris) {
            // Calling equals on the requested name means a link with a null rel is simply skipped.
            if (name.equals(uri.getRel()))
                return uri.getHref();
        }
        return null;
    }

    /**
     * builds the link for an asset ID
     *
     * @param   model   the asset ID API model
     * @param   name    the name of the desired link
     * @return          the link HREF
     */
    private static String getLink(AssetIdApiModel model, String name) {
        // Only READ_LINK is supported; example: asset ID 42 gives "/link/v2/assets/42/data".
        if (READ_LINK.equals(name))
            return String.format("/link/v2/assets/%s/data", model.getAssetId());
        // Any other relation name yields null, which getAssetFromTarget treats as "not found".
        return null;
    }

    /**
     * compares the asset data of a source and target asset
     *
     * @return  true if different
     */
    private boolean isDataDifferent(PictureData data, AssetApiModel model) {
        log("comparing source and target data for " + data.getBidData().getBidfnmc());
        // Checks only the fields configured in updateConfig, in configured order, and returns at
        // the first difference, so later differing fields are not logged.
        for (MediaScriptCreator.Field field : this.synchronizedFields) {
            switch (field) {
                case FIELD_CREATED_BY:
                    // The source value is compared with equals against the target value, so a null
                    // target value counts as a difference.
                    if (! data.getBldData().getBlderbc().equals(model.getAssetCreationUser())) {
                        log("CREATED BY differs");
                        return true;
                    }

                    break;
                case FIELD_DONT_USE_ANYMORE_FLAG:
                    // The target flag is narrowed to short before comparing it with the source
                    // flag column.
                    if (data.getBldData().getBldnvls() != model.getIsAssetNotValid().shortValue()) {
                        log("DON'T USE differs");
                        return true;
                    }

                    break;
                case FIELD_HIDDEN_FLAG:
                    if (data.getBldData().getBldhids() != model.getIsAssetHidden().shortValue()) {
                        log("HIDDEN differs");
                        return true;
                    }

                    break;
                case FIELD_NAME:
                    if (! data.getBldData().getBldbezc().equals(model.getAssetName())) {
                        log("NAME differs");
                        return true;
                    }

                    break;
                case FIELD_USERFIELD1:
                    if (! data.getBldData().getBldvf1c().equals(model.getAssetUserField1())) {
                        log("USERFIELD 1 differs");
                        return true;
                    }

                    break;
                case FIELD_USERFIELD2:
                    if (! data.getBldData().getBldvf2c().equals(model.getAssetUserField2())) {
                        log("USERFIELD 2 differs");
                        return true;
                    }

                    break;
                case FIELD_USERFIELD3:
                    if (! data.getBldData().getBldvf3c().equals(model.getAssetUserField3())) {
                        log("USERFIELD 3 differs");
                        return true;
                    }

                    break;
                case FIELD_USERFIELD4:
                    if (! data.getBldData().getBldvf4c().equals(model.getAssetUserField4())) {
                        log("USERFIELD 4 differs");
                        return true;
                    }

                    break;
                case FIELD_USERFIELD5:
                    if (! data.getBldData().getBldvf5c().equals(model.getAssetUserField5())) {
                        log("USERFIELD 5 differs");
                        return true;
                    }

                    break;
                case FIELD_USERFIELD6:
                    if (! data.getBldData().getBldvf6c().equals(model.getAssetUserField6())) {
                        log("USERFIELD 6 differs");
                        return true;
                    }

                    break;
                case FIELD_USERFIELD7:
                    if (! data.getBldData().getBldvf7c().equals(model.getAssetUserField7())) {
                        log("USERFIELD 7 differs");
                        return true;
                    }

                    break;
                case FIELD_USERFIELD8:
                    if (! data.getBldData().getBldvf8c().equals(model.getAssetUserField8())) {
                        log("USERFIELD 8 differs");
                        return true;
                    }

                    break;
                case FIELD_USERFIELD9:
                    if (! data.getBldData().getBldvf9c().equals(model.getAssetUserField9())) {
                        log("USERFIELD 9 differs");
                        return true;
                    }

                    break;
                case FIELD_USERFIELD10:
                    if (! data.getBldData().getBldvf10c().equals(model.getAssetUserField10())) {
                        log("USERFIELD 10 differs");
                        return true;
                    }

                    break;
                case FIELD_VALID_FROM:
                    // An empty target date maps to the default date, so it matches a source
                    // default date; an unparseable one maps to null and always counts as
                    // different.
                    Date targetDate = getDateFromApiModelDate(model.getAssetValidFrom());
                    if (! data.getBldData().getBldvfrd().equals(targetDate)) {
                        log("VALID FROM differs");
                        return true;
                    }

                    break;
                case FIELD_VALID_TO:
                    // Reuses targetDate, which is declared in the previous case, since all cases
                    // share one switch scope.
                    targetDate = getDateFromApiModelDate(model.getAssetValidUntil());
                    if (! data.getBldData().getBldused().equals(targetDate)) {
                        log("VALID TO differs");
                        return true;
                    }

                    break;
            }
        }
        // Reached only when every configured field matched.
        log("no differences");
        return false;
    }

    /**
     * executes a verification run for all configured targets
     */
    protected void executeVerify() throws ComoException {
        // Requires updateConfig to have run in this cycle, since it fills the type keys, marker
        // and field list used below.
        log("execute a verify run ...");
        log("last sync was " + ((this.lastSync != null) ? this.lastSync.toString() : "not detected"));
        log("last verify was " + ((this.lastVerify != null) ? this.lastVerify.toString() : "not detected"));
        Date verifyDate;
        try (
            SQLAccess sqlAcc = this.context.getCursor()
        ) {
            // The database server's time is taken before any work, so the LastVerify stored at the
            // end marks the start of this run.
            verifyDate = sqlAcc.getCurrentDate();
            // Reset per run; either pass sets it on any difference, and it decides whether the
            // mail below is sent.
            this.outOfSyncFound = false;
            // *** get all source assets from the source database
            Map<String,PictureData> sourceAssets = getSynchronisableAssetsFromSource(sqlAcc);
            // *** start the target verification
            for (Map.Entry<String,Target> entry : this.targetMap.entrySet()) {
                // The source map loaded above is reused unchanged for every target.
                String targetName = entry.getKey();
                // A failure on one target is logged and the next target is still verified.
                try {
                    log("--- verify target system " + targetName + " ---");
                    // *** get all target assets
                    Map<String,AssetApiModel> targetAssets = getSynchronisableAssetsFromTarget(targetName);
                    // create export folder if needed
                    if (! this.targetMap.get(targetName).exportPath.exists()
                            && !this.targetMap.get(targetName).exportPath.mkdirs()) {
                        // A folder that cannot be created is only logged; writing scripts into it
                        // will then fail and be logged per file.
                        log("could not create output folder " + this.targetMap.get(targetName).exportPath.getAbsolutePath());
                    }
                    // *** part 1: a list of assets which have been physically deleted
                    log("--- part 1: physically deleted assets ---");
                    // Part 1 needs the database cursor for the history query and the target map to
                    // see which deleted files still exist there.
                    verifyPhysicallyDeletedAssets(targetName, sqlAcc, targetAssets);
                    // *** part 2: a list of assets physically found which are out of sync
                    log("--- part 2: existing assets ---");
                    // Part 2 works purely on the two maps and makes no further database queries of
                    // its own.
                    verifyExistingAssets(targetName, sourceAssets, targetAssets);
                }
                catch (Throwable t) {
                    log("Sync verification failed due to exception:");
                    log(t);
                }
            }
            // Written even if some targets failed, since their exceptions were caught inside the
            // loop.
            writeLastVerify(verifyDate, sqlAcc);
            // One mail per run, however many targets or assets differ; an empty recipient turns
            // the mail off.
            if (this.outOfSyncFound && !StringTools.isEmpty(this.mailRecipient)) {
                // The sender address is built from the simple class name.
                Email email = new Email(new EmailAddress(this.getClass().getSimpleName() + "@messagebus.example", this.getClass().getSimpleName()),
                    "Assets out of sync", "Please examine the log file of the AssetSyncVerify plugin in the LAGO MessageBus for further details.");
                email.addReceiver(new EmailAddress(this.mailRecipient));
                EmailClient emailClient = new EmailClient();
                emailClient.send(email);
            }
        }
    }

    /**
     * part 1: verifies physically deleted assets, generates scripts if needed
     */
    private void verifyPhysicallyDeletedAssets(String targetName, SQLAccess sqlAcc, Map<String,AssetApiModel> targetAssets)
            throws ComoException {
        // AccESS = 2: physically deleted
        HashMap<Integer,String> physDel = new HashMap<Integer,String>();
        // The history tables have their own type column, so the type filter is rebuilt for it.
        InClauseCreator histInClause = new InClauseCreator("bldhbtykeyi");
        for (Integer key : this.typeKeys)
            histInClause.addkey(key);
        StringBuilder sb = new StringBuilder("SELECT bldhkeyi, bidhfnmc FROM bldh, bidh " +
            "WHERE bidhkeyi = bldhbidkeyi AND ");
        sb.append(histInClause.getClause());
        sb.append(" AND ").append("bldhaccs = 2");
        // With a known last sync, only history rows whose bldhatsd is at or before that time
        // qualify; without one, all qualifying history rows are read.
        if (this.lastSync != null)
            sb.append(" AND bldhatsd <= :1");
        log("search physically deleted assets");
        log(sb.toString());
        sqlAcc.compile(sb.toString());
        if (this.lastSync != null) {
            // Bind position 0 corresponds to the :1 placeholder appended above.
            sqlAcc.bind(0, this.lastSync);
            log(":1 = " + new SimpleDateFormat(LAST_SYNC_FORMAT).format(this.lastSync));
        }
        sqlAcc.execute();
        // Keyed by history key, so several history rows carrying the same file name each lead to
        // their own script file.
        while (sqlAcc.fetch())
            physDel.put(sqlAcc.getLongValue(0), sqlAcc.getStringValue(1));
        log("found assets: " + physDel.size());
        for (Map.Entry<Integer,String> e : physDel.entrySet()) {
            // Checked before each asset, so a stop request abandons the remaining deleted files.
            if (this.stopRequested)
                break;
            // check if physically deleted file is present on the target
            if (targetAssets.containsKey(e.getValue())) {
                // * part 1.1: existing assets: write a purge script
                this.outOfSyncFound = true;
                // Any deleted file still found on the target marks the run as out of sync.
                log(e.getValue() + " is different on " + targetName + " and will be synced again");
                log("   write script to physically delete '" + e.getValue() + "'");
                // A name not yet in the export folder, derived from the asset file name.
                File xmlFile = this.createXmlFile(targetName, e.getValue());
                try (
                    FileOutputStream os = new FileOutputStream(xmlFile);
                    XmlWriter writer = MediaScriptCreator.startScript(os, ENCODING);
                ) {
                    // Passes true here, whereas the logical delete in part 2 passes false for the
                    // same parameter.
                    MediaScriptCreator.writeDelete(
                        MediaScriptVocabulary.IDENTIFY_ATTR_BY_VALUE_FILENAME.value(), e.getValue(), true, writer);
                    MediaScriptCreator.endScript(writer);
                }
                catch (IOException ioe) {
                    // A write failure is logged and the remaining deleted files are still
                    // processed.
                    log("could not write XML script file " + xmlFile.getAbsolutePath());
                    log(ioe);
                }
            }
        }
    }

    /**
     * part 2: verifies physically existing assets, generates scripts if needed
     */
    protected void verifyExistingAssets(String targetName,
            Map<String,PictureData> sourceAssets, Map<String,AssetApiModel> targetAssets) {
        // Iterates the source assets only, so an asset that exists only on the target is never
        // reported by this pass.
        for (Map.Entry<String,PictureData> entry : sourceAssets.entrySet()) {
            if (this.stopRequested)
                break;
            PictureData data = entry.getValue();
            // Both maps are keyed by file name, so the lookup pairs a source asset with its target
            // copy.
            AssetApiModel model = targetAssets.get(entry.getKey());
            // asset is missing if it is not on the target
            if (model != null) {
                // asset exists on both source and target system...
                if (hasMarker(data.getBldData())) {
                    // ...the source system asset must have the marker
                    // first check (needs marker) for changed hires file and other field values
                    log("comparing file checksum for " + data.getBidData().getBidfnmc());
                    // The checksum and field comparison happen only for marked source assets.
                    boolean fileChanged = data.getBidData().getBidchki() != model.getAssetFileChecksum();
                    log(fileChanged ? "checksum differs" : "checksum is identical");
                    // Evaluated even when the checksum already differs, so field differences are
                    // still logged.
                    boolean dataChanged = isDataDifferent(data, model);
                    if (fileChanged || dataChanged) {
                        // * part 2.1: existing assets, out of sync: write an update script
                        this.outOfSyncFound = true;
                        log(entry.getKey() + " is different on " + targetName + " and will be synced again");
                        log("   write script to update '" + entry.getKey() + "'");
                        // Update scripts get unique names, so a delete script written below for
                        // the same asset gets a suffix such as _2.
                        File xmlFile = this.createXmlFile(targetName, entry.getKey());
                        try (
                            FileOutputStream os = new FileOutputStream(xmlFile);
                            XmlWriter writer = MediaScriptCreator.startScript(os, ENCODING);
                        ) {
                            // The hires file is copied into the export folder before the script is
                            // written; a transfer failure raises ComoException, logged below, and
                            // writeUpdate is then not reached.
                            if (fileChanged)
                                this.transferHires(data.getBidData(), targetName);
                            // Receives the file name as its third argument only when the checksum
                            // differs, and null otherwise.
                            MediaScriptCreator.writeUpdate(
                                MediaScriptVocabulary.IDENTIFY_ATTR_BY_VALUE_FILENAME.value(),
                                data.getBidData().getBidfnmc(),
                                fileChanged ? data.getBidData().getBidfnmc() : null,
                                data.getBldData(),
                                this.synchronizedFields,
                                (data.getBldData().getBlddels() == 0) && (model.getIsAssetLogicallyDeleted().shortValue() != 0),
                                writer);
                            MediaScriptCreator.endScript(writer);
                        }
                        catch (IOException ioe) {
                            log("could not write XML script file " + xmlFile.getAbsolutePath());
                            log(ioe);
                        }
                        catch (ComoException ce) {
                            log(ce);
                        }
                    }
                    else {
                        // * part 2.2: existing assets, in sync: does a logical undelete need to be transferred?
                        if ((data.getBldData().getBlddels() == 0)
                                && (model.getIsAssetLogicallyDeleted().shortValue() != 0)) {
                            // The asset matches in file and fields, yet is deleted on the target
                            // only, so an undelete-only script is written.
                            this.outOfSyncFound = true;
                            log(entry.getKey() + " is different on " + targetName + " and will be synced again");
                            log("   write script to logically undelete '" + entry.getKey() + "'");
                            File xmlFile = this.createXmlFile(targetName, entry.getKey());
                            try (
                                FileOutputStream os = new FileOutputStream(xmlFile);
                                XmlWriter writer = MediaScriptCreator.startScript(os, ENCODING);
                            ) {
                                // Identifies the asset by its file name, like every script in this
                                // class.
                                MediaScriptCreator.writeUndelete(MediaScriptVocabulary.IDENTIFY_ATTR_BY_VALUE_FILENAME.value(),
                                    data.getBidData().getBidfnmc(), writer);
                                MediaScriptCreator.endScript(writer);
                            }
                            catch (IOException ioe) {
                                log("could not write XML script file " + xmlFile.getAbsolutePath());
                                log(ioe);
                            }
                        }
                    }
                }
                // additionally check for logical deleting, it can apply independently from existence of marker
                if ((data.getBldData().getBlddels() != 0)
                        && (model.getIsAssetLogicallyDeleted().shortValue() == 0)) {
                    // Applies to marked and unmarked assets; example: a marked asset with a
                    // changed name that is deleted only on the source gets an update script and
                    // then this delete script.
                    this.outOfSyncFound = true;
                    log(entry.getKey() + " is different on " + targetName + " and will be synced again");
                    log("   write script to logically delete '" + entry.getKey() + "'");
                    File xmlFile = this.createXmlFile(targetName, entry.getKey());
                    try (
                        FileOutputStream os = new FileOutputStream(xmlFile);
                        XmlWriter writer = MediaScriptCreator.startScript(os, ENCODING);
                    ) {
                        // Passes false, in contrast to the purge in part 1, which passes true.
                        MediaScriptCreator.writeDelete(MediaScriptVocabulary.IDENTIFY_ATTR_BY_VALUE_FILENAME.value(),
                            data.getBidData().getBidfnmc(), false, writer);
                        MediaScriptCreator.endScript(writer);
                    }
                    catch (IOException ioe) {
                        log("could not write XML script file " + xmlFile.getAbsolutePath());
                        log(ioe);
                    }
                }
            }
            else {
                // asset exists only on the source system
                if (hasMarker(data.getBldData())) {
                    // ...and has the marker: out of sync, can't be synced
                    this.outOfSyncFound = true;
                    // A marked asset missing on the target is only logged; no script is written
                    // for it, while unmarked ones are ignored.
                    log(entry.getKey() + " is missing on " + targetName + " and can not be synced");
                }
                // ...doesn't have the marker: don't care
            }
        }
    }

    /**
     * re-reads the central configuration to check for changes
     *
     * @return  true if configuration was complete
     */
    protected boolean updateConfig() throws ComoException {
        log("updating configuration data ...");
        // All settings below are read from this configuration and section of central
        // configuration.
        String configuration = "LAGO";
        String section = "AssetSync";
        boolean error = false;
        try (
            SQLAccess sqlAcc = this.context.getCursor()
        ) {
            // getCCValue returns an empty string for a missing setting, so the checks below treat
            // missing and empty alike.
            String typeList = getCCValue(sqlAcc, configuration, section, "AssetTypes");
            String marker = getCCValue(sqlAcc, configuration, section, "AssetMarker");
            String lastSync = getCCValue(sqlAcc, configuration, section, "LastSync");
            String lastVerify = getCCValue(sqlAcc, configuration, section, "LastVerify");
            String fields = getCCValue(sqlAcc, configuration, section, "Fields");
            String mailRecipient = getCCValue(sqlAcc, configuration, section, "MailRecipient");
            log("from central config:");
            log("typeList: '" + typeList + "'");
            log("marker: '" + marker + "'");
            log("lastSync: '" + lastSync + "'");
            log("lastVerify: '" + lastVerify + "'");
            log("fields: '" + fields + "'");
            log("mail recipient: '" + mailRecipient + "'");
            // *** check asset types
            this.typeKeys.clear();
            if ((typeList != null) && (typeList.length() > 0)) {
                // Type names are split on commas and each is trimmed before it is matched.
                String[] types = StringTools.stringToArray(typeList, TARGETS_SEP);
                StringBuilder sb = new StringBuilder("SELECT DISTINCT btykeyi, btybezc FROM bty WHERE btybezc IN(");
                for (int i = 0; i < types.length; i++) {
                    if (i > 0)
                        sb.append(TARGETS_SEP);
                    // Single quotes are doubled so each name fits into an SQL literal; example:
                    // O'Neil becomes 'O''Neil'.
                    sb.append("'").append(types[i].trim().replace("'", "''")).append("'");
                }
                sb.append(")");
                sqlAcc.compile(sb.toString());
                sqlAcc.execute();
                while (sqlAcc.fetch()) {
                    // Each matching type is added both to the key list for source queries and to
                    // the name map used for the target searches.
                    int typeKey = sqlAcc.getLongValue(0);
                    String typeName = sqlAcc.getStringValue(1);
                    this.typeKeys.add(typeKey);
                    this.typeMap.put(typeKey, typeName);
                }
                sb = new StringBuilder("asset type key list: ");
                for (Integer k : this.typeKeys)
                    sb.append(k.toString()).append(' ');
                log(sb.toString());
            }
            // Empty type keys only warn; the run still proceeds.
            if (this.typeKeys.isEmpty())
                log("WARNING: no asset types for sync configured");
            // *** check marker
            if ((marker != null) && (marker.length() > 0)) {
                // Example: "bldvf3c, APPROVED" splits into the field bldvf3c and the content
                // APPROVED.
                String[] parts = StringTools.stringToArray(marker, TARGETS_SEP);
                if (parts.length != 2) {
                    log("ERROR: asset marker specification must have two comma-separated components");
                    error = true;
                }
                else {
                    parts[0] = parts[0].trim();
                    parts[1] = parts[1].trim();
                    // Only column names of the form bldvf<number>c are accepted as marker fields.
                    if (!parts[0].startsWith("bldvf") || !parts[0].endsWith("c")) {
                        log("ERROR: asset marker field specification '" + parts[0] + "' not valid");
                        error = true;
                    }
                    else {
                        try {
                            // Takes the characters between "bldvf" and the final "c"; example:
                            // "bldvf10c" gives 10, and "bldvfc" gives an empty string, which fails
                            // to parse.
                            int num = Integer.parseInt(parts[0].substring(5, parts[0].length() - 1));
                            // Numbers outside 1 to 10 are rejected.
                            if ((num < 1) || (num > 10)) {
                                log("ERROR: asset marker field specification '" + parts[0] + "' not valid");
                                error = true;
                            }
                            if (parts[1].length() == 0) {
                                log("ERROR: asset marker field content must not be empty");
                                error = true;
                            }
                            // The marker is only replaced when the whole specification is valid;
                            // on error the previous values stay, but this method returns false so
                            // no verification runs.
                            if (!error) {
                                this.markerField = parts[0];
                                this.markerContent = parts[1];
                                log("marker field: '" + this.markerField + "', marker text: '" + this.markerContent + "'");
                            }
                        }
                        catch (NumberFormatException nfe) {
                            log("ERROR: asset marker field specification '" + parts[0] + "' not valid");
                            error = true;
                            // if that error was thrown, the specifier is definitely not good to proceed
                        }
                    }
                }
            }
            else {
                // A missing marker is the one missing setting that blocks verification.
                log("ERROR: no asset marker configured");
                error = true;
            }
            // *** date of last sync
            if ((lastSync != null) && (lastSync.length() > 0)) {
                try {
                    // A parse failure falls back to null, which makes part 1 consider all matching
                    // history rows.
                    this.lastSync = new SimpleDateFormat(LAST_SYNC_FORMAT).parse(lastSync);
                }
                catch (ParseException pe) {
                    log("WARNING: could not parse date of last sync '" + lastSync + "'; will act like first sync");
                    this.lastSync = null;
                }
            }
            else
                this.lastSync = null;
            // *** date of last verify
            if ((lastVerify != null) && (lastVerify.length() > 0)) {
                try {
                    // Read only for logging; each run stores its own start time afterwards.
                    this.lastVerify = new SimpleDateFormat(LAST_VERIFY_FORMAT).parse(lastVerify);
                }
                catch (ParseException pe) {
                    log("WARNING: could not parse date of last verify '" + lastVerify + "'; will act like first verify");
                    this.lastVerify = null;
                }
            }
            else
                this.lastVerify = null;
            // *** fields to sync
            this.synchronizedFields = new ArrayList<MediaScriptCreator.Field>();
            // Each entry is trimmed and looked up as a field name; anything not in
            // SUPPORTED_FIELDS is reported and skipped.
            String[] fieldAr = StringTools.stringToArray(fields);
            boolean unknownFieldDetected = false;
            for (String field : fieldAr) {
                MediaScriptCreator.Field f = MediaScriptCreator.Field.getEnum(field.trim());
                if (SUPPORTED_FIELDS.contains(f))
                    this.synchronizedFields.add(f);
                else {
                    unknownFieldDetected = true;
                    log("WARNING: unsupported field specifier '" + field.trim() + "'");
                }
            }
            // The list of supported names is logged once, however many unknown entries were found.
            if (unknownFieldDetected) {
                StringBuilder sb = new StringBuilder("supported field specifiers are:");
                for (MediaScriptCreator.Field f : SUPPORTED_FIELDS)
                    sb.append(" ").append(f.value);
                log(sb.toString());
            }
            // *** mail recipient
            this.mailRecipient = mailRecipient;
            // An empty recipient only disables the notification mail.
            if (StringTools.isEmpty(this.mailRecipient))
                log("WARNING: no mail recipient configured");
            // *** read available statuses
            this.statusMap.clear();
            // Reloads, for each status key, its name and the name of its workplan, limited to
            // workplans of the asset object type.
            sqlAcc.compile(CMD_GET_STATUS_AND_WORKPLANS);
            sqlAcc.execute();
            while (sqlAcc.fetch()) {
                short staKey = sqlAcc.getShortValue(0);
                String staName = sqlAcc.getStringValue(1);
                String wpName = sqlAcc.getStringValue(2);
                this.statusMap.put(staKey, new Pair<String,String>(staName, wpName));
            }
        }
        // Only marker problems make this false; missing types, fields, dates or recipient only
        // produce warnings.
        return !error;
    }

    /**
     * shorthand for logging a message
     */
    private void log(String message) {
        // All output of this class goes to the application log.
        Logger.APPLICATION.log(message);
    }

    /**
     * shorthand for logging a throwable
     */
    private void log(Throwable t) {
        Logger.APPLICATION.log(t);
    }

    /**
     * transfers an asset hires file into an export directory of a target
     */
    private void transferHires(BidData data, String targetName) throws ComoException {
        // Obtained through getLFSClient, which subclasses may override.
        LFSClient client = this.getLFSClient();
        StringBuilder info = new StringBuilder();
        // The copy keeps the asset file name inside the target's export folder, the name the
        // update script refers to.
        String targetFile = new File(this.targetMap.get(targetName).exportPath, data.getBidfnmc()).getAbsolutePath();
        log("transfer hires file for asset " + data.getBidkeyi() + " from LagoFS at " +
            client.getServletUrl() + " to " + targetFile);
        // Copies the hires variant of the file identified by the file key and returns an error
        // code, zero on success.
        int lfsErr = client.transferToFile(data.getBidkeyi(), FileTypes.TYPE_HIRES.name, info, targetFile, false);
        // Any non-zero code is turned into a ComoException carrying the code and its long error
        // text.
        if (lfsErr != 0) {
            throw new ComoException("can't transfer hires file for asset " + data.getBidkeyi() + " from LagoFS at " +
                client.getServletUrl() + " to " + targetFile +
                ", LFSClient reports error " + lfsErr + " (" + LFSError.getLongErrorText(lfsErr) + ")",
                ErrorType.LFS_ERROR);
        }
    }

    /**
     * returns a (non-existing) import XML file path based on the asset's file name
     */
    private File createXmlFile(String targetName, String assetFileName) {
        // Only computes the path; no file is created here.
        File exportPath = this.targetMap.get(targetName).exportPath;
        String fixedPart = assetFileName;
        // Only the last extension is stripped; example: "a.b.jpg" gives "a.b", and a name without
        // a dot is used whole.
        int pos = fixedPart.lastIndexOf('.');
        if (pos > -1)
            fixedPart = fixedPart.substring(0, pos);
        File xmlFile = new File(exportPath, fixedPart + ".xml");
        int count = 1;
        // Example: if "photo.xml" exists, "photo_2.xml" is tried next, then "photo_3.xml"; the
        // suffix _1 is never used.
        while (xmlFile.exists()) {
            xmlFile = new File(exportPath, fixedPart + "_" + (++count) + ".xml");
        }
        return xmlFile;
    }

    /**
     * writes the date of the current verify run to central config
     *
     * @param   date    the verify date
     * @param   sqlAcc  the SQL accessor
     */
    private void writeLastVerify(Date date, SQLAccess sqlAcc) throws ComoException {
        String configuration = "LAGO";
        String section = "AssetSync";
        String tag = "LastVerify";
        // Uses the caller's database cursor for the central configuration write.
        IAccessor ccAcc = LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAcc)
            .getGlobalCentralConfigAccessor();
        // Formatted with the same pattern updateConfig uses to parse it.
        String asString = new SimpleDateFormat(LAST_VERIFY_FORMAT).format(date);
        log("writing last verify: " + asString);
        ccAcc.setValue("LAGO", "AssetSync", "LastVerify", asString);
    }

    /**
     * parses a date string of the API model
     *
     * @param   apiModelDate    the date string from the API model
     * @return                  the parsed {@link Date}, the default date if empty, or null if not parseable
     */
    private static Date getDateFromApiModelDate(String apiModelDate) {
        // Empty or missing dates map to the default date so they can match a source default date.
        if ((apiModelDate == null) || apiModelDate.isEmpty())
            return CMDate.getDefaultDate();
        try {
            return CMDate.stringLocaleIndependentToDatetime(apiModelDate);
        }
        catch (IllegalArgumentException iae) {
            // null never equals a source date, so an unparseable target date always counts as a
            // difference.
            return null;
        }
    }

    /**
     * reads a value from central configuration
     *
     * @param   sqlAcc          a SQL accessor
     * @param   configuration   the configuration
     * @param   section         the section
     * @param   tag             the tag
     * @return                  the value, or an empty string if not configured
     * @throws  ComoException   in case of a DB error
     */
    protected String getCCValue(SQLAccess sqlAcc, String configuration, String section, String tag) throws ComoException {
        // Each part has its single quotes doubled before being embedded as a literal.
        StringBuilder sb = new StringBuilder("SELECT cnfvalc FROM cnf")
            .append(" WHERE cnfnamc = '").append(configuration.replace("'", "''"))
            .append("' AND cnfsecc = '").append(section.replace("'", "''"))
            .append("' AND cnftagc = '").append(tag.replace("'", "''"))
            .append("'");
        sqlAcc.compile(sb.toString());
        sqlAcc.execute();
        String value = null;
        // Only the first row is used if several match.
        if (sqlAcc.fetch())
            value = sqlAcc.getStringValue(0);
        // Ends the select before returning, since callers compile their next statement on the same
        // cursor.
        sqlAcc.endSelect();
        // A missing setting becomes an empty string, so callers only need length checks.
        if (value == null)
            value = "";
        return value;
    }

    /**
     * @return  the LFS client retrieved from {@link #context}
     */
    protected LFSClient getLFSClient() throws ComoException {
        // Returns the file store client of the message bus context; protected so subclasses can
        // supply another one.
        return this.context.getLfsClient();
    }

    protected boolean getAllowImport() {
        return this.allowImport;
    }
}
