/*
 * Polls a configured folder for XML media scripts and carries out the asset actions they describe
 * (import, update, delete, undelete, physical delete, activate, inactivate, assign, set_keyword)
 * against the asset database. execute() loops until stopped: each cycle reloads the cached image
 * hierarchy, lists the writable .xml files, probes each one by renaming it, parses it with a
 * validating SAX reader and then deletes it. The SAX handler built around this task calls the
 * handle* methods, which build a MediaScriptElement tree in the shared fields script, charBuffer,
 * topNode and currentNode. When the outermost action element closes, it is run at once through
 * executeAction, so actions take effect while the rest of the file is still being parsed. Failures
 * copy the script into the problem folder and email the configured recipients.
 */
package com.drasalor.lago.assetprocessor.tasks.scripts;

import com.drasalor.common.media.FormatDetector;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.email.EmailAddress;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.ApplicationId;
import com.drasalor.common.tools.misc.Checksum;
import com.drasalor.common.tools.misc.FileTools;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.registrationprocess.ProcessRegistrationFlagsEnum;
import com.drasalor.common.tools.types.Pair;
import com.drasalor.lago.assetprocessor.tasks.Task;
import com.drasalor.lago.lfc.assetfile.AssetFileTools;
import com.drasalor.lago.lfc.assetprocessortask.AssetProcessorTaskConfigCodec;
import com.drasalor.lago.lfc.auxiliary.AuxLoader;
import com.drasalor.lago.lfc.catalog.CatalogUtils;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.image.AssetAttributesTool;
import com.drasalor.lago.lfc.media.AssetCopier;
import com.drasalor.lago.lfc.media.MediaImportDataCodec;
import com.drasalor.lago.lfc.media.SpecialImageFormats;
import com.drasalor.lago.lfc.mediaassignment.MediaAssignmentCreator;
import com.drasalor.lago.lfc.mediaassignment.MediaWorkgroupAssignmentTools;
import com.drasalor.lago.lfc.workflow2.util.enums.DecStatusAction;
import com.drasalor.lago.lfc.workflow2.util.enums.IncStatusAction;
import com.drasalor.lago.managers.AssetServerProcessRegistrator;
import com.drasalor.lago.managers.CentralConfigMgr;
import com.drasalor.lago.managers.DAOMgr;
import com.drasalor.lago.managers.DateMgr;
import com.drasalor.lago.managers.FilterElementsMgr;
import com.drasalor.lago.managers.HirAssignmentMgr;
import com.drasalor.lago.managers.MediaMgr;
import com.drasalor.lago.managers.MediaScriptElement;
import com.drasalor.lago.managers.MediaScriptWorker;
import com.drasalor.lago.model.datasets.AbpData;
import com.drasalor.lago.model.datasets.AgrData;
import com.drasalor.lago.model.datasets.AgrKeyObj;
import com.drasalor.lago.model.datasets.AstData;
import com.drasalor.lago.model.datasets.AuxData;
import com.drasalor.lago.model.datasets.BftKeyObj;
import com.drasalor.lago.model.datasets.BidData;
import com.drasalor.lago.model.datasets.BidKeyObj;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.BozData;
import com.drasalor.lago.model.datasets.BtyData;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.LanKeyObj;
import com.drasalor.lago.model.datasets.OhzData;
import com.drasalor.lago.model.datasets.OhzKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SlwData;
import com.drasalor.lago.model.datasets.SlwKeyObj;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.StringData;
import com.drasalor.lago.model.datasets.TsjData;
import com.drasalor.lago.model.datasets.TsjKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.WobKeyObj;
import com.drasalor.lago.model.enums.AilActEnum;
import com.drasalor.lago.model.enums.AilMtyEnum;
import com.drasalor.lago.model.enums.AstTaskEnum;
import com.drasalor.lago.model.enums.BoztypEnum;
import com.drasalor.lago.model.enums.HirAssignmentTypeEnum;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.TransferServerJobStatusEnum;
import com.drasalor.lago.model.enums.TransferServerJobTypeEnum;
import com.drasalor.lago.model.enums.WorkflowObjType;
import com.drasalor.lago.webservices.clients.WebServiceClientFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;
import java.util.stream.IntStream;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * <p>
 * Task that checks a configured folder for new scripts and executes them.
 * </p>
 */
public class ScriptsTask extends Task {
    /**
     * Task name returned by getName.
     */
    private static final String NAME = "ScriptsTask";

    /**
     * Log fragment placed before a media key; the key is always followed by its checksum character
     * in the messages below.
     */
    private static final String ASSET = " asset ";
    private static final String FOR_ASSET = "' for asset ";
    /**
     * Label passed with every status change reported to the process registrator.
     */
    private static final String STATUS_UPDATE = "status update";

    /**
     * Created and registered anew on every call of execute(); executeAction calls update() on it,
     * so actions can only run while execute() is parsing a script.
     */
    AssetServerProcessRegistrator processRegistrator;

    /**
     * Action category passed to every log call. executeAction resets it to NONE, and only
     * executeImport, executeUpdate, executeDelete and executeDeletePhysically set it, so undelete,
     * activate, assign and set_keyword log under NONE.
     */
    private AilActEnum action = AilActEnum.NONE;
    /**
     * Folder scanned for scripts, set by reloadConfiguration; addFolderPath also resolves bare
     * file names in scripts against it.
     */
    private String scriptFolder;
    /**
     * Folder that receives copies of failed scripts, set by reloadConfiguration.
     */
    private String problemFolder;
    /**
     * Script currently being parsed. execute() sets it before reader.parse and clears it
     * afterwards, and most methods below call script.getName() for logging, so they must only run
     * while a script is being processed.
     */
    private File script = null;
    /**
     * Collects character data between element events; it is flushed into currentNode at the next
     * start or end tag, because SAX may deliver one text node in several chunks.
     */
    private StringBuffer charBuffer = new StringBuffer();
    /**
     * Root of the action being collected. Only the first action-named element seen while no action
     * is open becomes top node; action names nested inside it, such as update inside update_import
     * or assign inside import, are stored as ordinary children.
     */
    private MediaScriptElement topNode = null;
    /**
     * Innermost open element; handleStartElement descends into new elements and handleEndElement
     * climbs back through getParent.
     */
    private MediaScriptElement currentNode = null;
    // cache for lookup of workgroup names
    private HashMap<String, AgrKeyObj> workgroups = null;
    // cache for lookup of cluster names
    HashMap<String, CltKeyObj> clusterMap = null;

    /**
     * Names of the elements that can start an action; together they form the actions list below.
     */
    private static final String ACTION_IMPORT = "import";
    private static final String ACTION_UPDATE = "update";
    private static final String ACTION_DELETE = "delete";
    private static final String ACTION_UNDELETE = "undelete";
    private static final String ACTION_DELETE_PHYSICALLY = "delete_physically";
    private static final String ACTION_UPDATE_IMPORT = "update_import";
    private static final String ACTION_ACTIVATE = "activate";
    private static final String ACTION_INACTIVATE = "inactivate";
    private static final String ACTION_ASSIGN = "assign";
    private static final String ACTION_SET_KEYWORD = "set_keyword";

    /**
     * Names of the child elements and attributes read from the script elements.
     */
    private static final String PARAM_FILE = "file";
    private static final String PARAM_TYPE = "type";
    private static final String PARAM_WORKFLOW = "workflow";
    private static final String PARAM_WORKPLAN = "workplan";
    private static final String PARAM_STATUS = "status";
    private static final String PARAM_NAME = "name";
    private static final String PARAM_INFO = "info";
    private static final String PARAM_LAYOUT = "layout";
    private static final String PARAM_STORED_FILENAME = "stored_filename";
    private static final String PARAM_STORED_FORMAT = "stored_format";
    private static final String PARAM_STORED_CREATEDBY = "stored_createdby";
    private static final String PARAM_STORED_PIXELWIDTH = "stored_pixelwidth";
    private static final String PARAM_STORED_PIXELHEIGHT = "stored_pixelheight";
    private static final String PARAM_STORED_PHYSICALWIDTH = "stored_physicalwidth";
    private static final String PARAM_STORED_PHYSICALHEIGHT = "stored_physicalheight";
    private static final String PARAM_STORED_COLORDEPTH = "stored_colordepth";
    private static final String PARAM_STORED_RESOLUTION = "stored_resolution";
    private static final String PARAM_STORED_FILESIZE = "stored_filesize";
    private static final String PARAM_FIELD = "field";
    private static final String PARAM_NUM = "num";
    private static final String PARAM_TEMPORARY = "temporary";
    private static final String PARAM_COLOCOR = "colorcor";
    private static final String PARAM_VISIBLE_FOR_ALL = "visible_for_all";
    private static final String PARAM_DONT_USE = "dont_use";
    private static final String PARAM_EXPIRES = "expires";
    private static final String PARAM_VALID_FROM = "valid_from";
    private static final String PARAM_STORED_CREATEDON = "stored_createdon";
    private static final String PARAM_REMOVE_FILE = "remove_file";
    private static final String PARAM_IDENTIFY = "identify";
    private static final String PARAM_BY = "by";
    private static final String PARAM_KEY = "key";
    private static final String PARAM_FILENAME = "filename";
    private static final String PARAM_KEYFIELD = "keyfield";
    private static final String PARAM_IDENTIFY_ART = "identify_art";
    private static final String PARAM_IDENTIFY_ELE = "identify_ele";
    private static final String PARAM_ARTNR = "artnr";
    private static final String PARAM_ORDNR = "ordnr";
    private static final String PARAM_PROPERTY = "property";
    private static final String PARAM_VALUE = "value";
    private static final String PARAM_CATALOG_NAME = "catalog_name";
    private static final String PARAM_IDENTIFY_HIERARCHY = "identify_hierarchy";
    private static final String PARAM_NODE = "node";
    private static final String PARAM_LEVEL = "level";
    private static final String PARAM_IDENTIFY_WORKGROUP_FOR_VISIBILITY = "identify_workgroup_for_visibility";
    private static final String PARAM_IDENTIFY_WORKGROUP_FOR_EDITABILITY = "identify_workgroup_for_editability";
    private static final String PARAM_KEYWORD = "keyword";
    private static final String PARAM_IDENTIFY_ATT = "identify_att";
    private static final String PARAM_IMPORT_NAME = "import_name";
    private static final String PARAM_GLOBAL_ATT_VALUE = "global_att_value";
    private static final String PARAM_VERSION_ATT_VALUE = "version_att_value";
    private static final String PARAM_PROJECT_TYPE = "project_type";
    private static final String PARAM_VARIANT_TYPE = "variant_type";
    private static final String PARAM_SET_ATTRIBUTE = "set_attribute";
    private static final String PARAM_CREATE_COMPONENT = "create_component";
    private static final String PARAM_COMPONENT_TEMPLATE = "component_template";
    private static final String PARAM_COMPONENT_CATEGORY = "component_category";
    private static final String PARAM_LOCAL_COMPONENT = "local_component";
    private static final String PARAM_PRINT_COMPONENT = "print_component";
    private static final String PARAM_INTERNET_COMPONENT = "internet_component";
    private static final String PARAM_NO = "no";
    private static final String PARAM_TARGET_CLUSTERS = "target_clusters";
    private static final String PARAM_CLUSTER = "cluster";
    private static final String PARAM_IGNORE_MISSING_FILES = "ignore_missing_files";

    /**
     * Membership in this list decides in handleStartElement and handleEndElement whether an
     * element opens or closes a top-level action.
     */
    private List<String> actions = List.of(ACTION_IMPORT, ACTION_UPDATE, ACTION_DELETE, ACTION_UNDELETE,
            ACTION_DELETE_PHYSICALLY, ACTION_UPDATE_IMPORT, ACTION_ACTIVATE, ACTION_INACTIVATE, ACTION_ASSIGN,
            ACTION_SET_KEYWORD);

    /**
     * <p>
     * Hierarchical class encapsulating the database hierarchy.
     * </p>
     */
    private class HierNode {
        /**
         * unique key
         */
        public int key;
        /**
         * name of hierarchy node
         */
        public String name;
        /**
         * children of this node
         */
        public ArrayList<HierNode> children;

        /**
         * Constructor
         *
         * @param key see field documentation
         * @param name see field documentation
         */
        public HierNode(int key, String name) {
            // A new node starts without children; insertChildrenOfParent and createPath add them.
            this.key = key;
            this.name = name;
            children = new ArrayList<HierNode>();
        }

        /**
         * Looks up the child node with the given name.
         *
         * @param name name to look for
         * @return node or null
         */
        HierNode getChildByName(String name) {
            // Linear scan with an exact, case-sensitive comparison; if two children share a name
            // the first one added is returned. The name must not be null.
            for (int i = 0; i < children.size(); i++) {
                if (name.equals(children.get(i).name)) {
                    return children.get(i);
                }
            }
            // Callers treat null as a missing path level: createPath creates it,
            // linkMediaObjectToHierarchy stops descending.
            return null;
        }
    }

    // root node of the hierarchy, represents key 0
    private HierNode hierRoot = new HierNode(0, "root");

    /**
     * Built once, on the first execute() run that reaches it, and reused for every later parse.
     */
    private DTDEntityResolver dtdResolver = null;

    /**
     * Classpath resource read through MediaScriptWorker.class and served to the parser in place of
     * the external DTD the scripts reference.
     */
    private static final String DTD_RESOURCE = "/com/drasalor/lago/lfc/mediascript/LagoImageScript.dtd";

    /**
     * Chunk size used while feeding the head of a file to FormatDetector; reading stops once the
     * detector reports enough bytes or the stream ends.
     */
    private static final int FORMAT_DETECT_BUF_LEN = 16;
    /**
     * Log labels for fatal errors and for recoverable errors and warnings.
     */
    private static final String FATAL_ERROR = "FATAL ERROR";
    private static final String WARNING = "WARNING";

    /**
     * <p>
     * Resolves the external DTD of the mediascript.
     * </p>
     */
    private class DTDEntityResolver implements EntityResolver {
        /**
         * all known bytes in the DTD stream
         */
        private byte[] bytes;

        /**
         * Constructor.
         * 
         * @param is stream of all valid DTD bytes
         */
        public DTDEntityResolver(InputStream is) {
            // Reads the whole DTD into memory once, so that every later parse can get a fresh
            // stream over the same bytes.
            try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
                is.transferTo(baos);
                bytes = baos.toByteArray();
            } catch (IOException ioe) {
                // With null bytes resolveEntity returns null for every request, which under SAX
                // rules leaves the parser to open the system identifier itself.
                bytes = null;
            }
        }

        public InputSource resolveEntity(String publicId, String systemId) {
            // Matches by the end of the system id only; the public id is ignored, so any path
            // ending in this file name receives the bundled DTD.
            if (systemId.endsWith("LagoImageScript.dtd") && bytes != null) {
                // A new ByteArrayInputStream per call, since the parser consumes and closes the
                // stream it is given.
                return new InputSource(new ByteArrayInputStream(bytes));
            } else {
                return null;
            }
        }
    }

    /**
     * <p>
     * Filename filter that matches writable files with the suffix 'XML'.
     * </p>
     */
    private class XmlFileFilter implements FilenameFilter {
        /**
         * The suffix test upper-cases the name, so ".xml", ".XML" and ".Xml" all match.
         */
        public boolean accept(File dir, String name) {
            if (name.toUpperCase().endsWith(".XML")) {
                // Read-only files are rejected, because execute() renames and finally deletes each
                // accepted script.
                if (new File(dir, name).canWrite()) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public AstTaskEnum getType() {
        return AstTaskEnum.SCRIPTS;
    }

    @Override
    public void stop() {
        // The loop in execute() checks this flag before each script and once per second while
        // sleeping, so a stop takes effect after the current script or within about a second of
        // sleep. execute() resets it to false when it starts.
        stop = true;
    }

    /**
     * <p>
     * Get all children for a given parent in the flat DataSet.
     * </p>
     *
     * @param all parent-child matrix represented as DataSet
     * @param parentKey parent node hierarchy key
     * @return child-hierarchy-keys of the given parent
     */
    private static HirData[] getChildrenForParent(DataSet[] all, int parentKey) {
        // Scans the whole flat array on every call, so building a tree of n nodes costs about n
        // squared comparisons. Every entry is cast to HirData, so the array must hold only such
        // records, as updateHierarchy loads it.
        ArrayList<HirData> list = new ArrayList<HirData>();
        for (int i = 0; i < all.length; i++) {
            if (((HirData)(Object)all[i]).getHirhirkeyi() == parentKey) {
                list.add((HirData)(Object)all[i]);
            }
        }
        // Children keep the order in which they appear in the loaded array.
        HirData[] arr = list.toArray(new HirData[list.size()]);
        return arr;
    }

    /**
     * <p>
     * Inserts all children for a given parent node into their own sub-nodes using recursion.
     * </p>
     *
     * @param all parent-child matrix represented as DataSet
     * @param parentKey parent node hierarchy key
     * @param parentNode node where to insert the children
     */
    private void insertChildrenOfParent(DataSet[] all, int parentKey, HierNode parentNode) {
        // Depth-first recursion: each child becomes a HierNode under parentNode and then collects
        // its own children. It relies on the parent links forming a tree below key 0; a record
        // whose parent key matches no loaded record is not attached anywhere.
        HirData[] children = getChildrenForParent(all, parentKey);
        for (int i = 0; i < children.length; i++) {
            HierNode node = new HierNode(children[i].getHirkeyi(), children[i].getHirbezc());
            parentNode.children.add(node);
            // Recursing with the child's key makes that child the parent for the next level down.
            insertChildrenOfParent(all, children[i].getHirkeyi(), node);
        }
    }

    /**
     * <p>
     * Reloads the cached image hierarchy from the database.
     * </p>
     */
    private void updateHierarchy() {
        try {
            // The old tree is dropped before loading, so after a load failure the cache holds only
            // the empty root instead of stale nodes.
            hierRoot.children = new ArrayList<HierNode>();
            // Loads all keys of the global image hierarchy for master key 0 without filter and
            // with an empty sort list; the nodes' parent links are resolved locally afterwards.
            HirKeyObj[] keys = env.getHierarchyMgr().getAllKeysForDest(0, HirMasterTypeEnum.MASTER_GLOBAL,
                    HirDestinationTypeEnum.DEST_IMAGE_HIERARCHY, null, new SortItemData[0]);
            DAOMgr daoMgr = env.getDaoMgr();
            DataSet[] dataArr = daoMgr.loadAll(keys);
            // Key 0 is the parent key of top-level nodes and matches the root's key.
            insertChildrenOfParent(dataArr, 0, hierRoot);
        } catch (ComoException ce) {
            // Errors are only logged; the cycle goes on with whatever tree was built.
            env.getLogger().log(null, action, AilMtyEnum.ERROR, logPrefix + "error while loading hierarchy nodes", ce);
        }
    }

    /**
     * <p>
     * Create a path in the database hierarchy if it does not yet exist.
     * </p>
     *
     * @param pathArr array of levels that define the path from beginning to end
     * @throws ComoException on error
     */
    private void createPath(String[] pathArr) throws ComoException {
        // Template for every node created below: variant and master key 0 with the global master
        // type and the image hierarchy destination, as used by updateHierarchy.
        HirData hirData = new HirData();
        hirData.setHirvarkeyi(0);
        hirData.setHirmaskeyi(0);
        hirData.setHirmtys(HirMasterTypeEnum.MASTER_GLOBAL.value);
        hirData.setHirdtys(HirDestinationTypeEnum.DEST_IMAGE_HIERARCHY.value);

        // Walks the path level by level from the root; parentKey and parentNode always describe
        // the deepest level found or created so far.
        int parentKey = 0;
        HierNode parentNode = hierRoot;
        for (int part = 0; part < pathArr.length; part++) {
            HierNode node = parentNode.getChildByName(pathArr[part]);
            if (node == null) {
                // Each missing level gets its own clone, so setting the name and parent does not
                // alter the template used for the next level.
                HirData clone = hirData.clone();
                clone.setHirbezc(pathArr[part]);
                clone.setHirhirkeyi(parentKey);
                // The database assigns the new key; the node is then added to the cache so later
                // paths in the same cycle find it without another load. Example: path A/B/C with
                // only A present under key 5 creates B with parent 5 and then C with B's new key
                // as parent.
                HirKeyObj hirKeyObj = env.getHierarchyMgr().addHir(clone, true);
                node = new HierNode(hirKeyObj.getHirkeyi(), pathArr[part]);
                parentNode.children.add(node);
            }
            parentKey = node.key;
            parentNode = node;
        }
    }

    /**
     * <p>
     * Links one media object to one or several places in the database hierarchy. Before the new assignments are made,
     * all current assignments to the database hierarchy are removed. Non-existent parts of the path in the hierarchy
     * are implicitly created by this method.
     * </p>
     *
     * @param key media object
     * @param hirPaths array of paths in the hierarchy
     */
    private void linkMediaObjectToHierarchy(BldKeyObj key, List<String[]> hirPaths) {
        // Existing media-hierarchy assignments of the object are deleted first, so after this
        // method the object sits only in the given paths.
        HirAssignmentMgr hirAsgnMgr = new HirAssignmentMgr(env.getSessionId());
        try {
            // delete any existing assignments
            OhzKeyObj[] currentAssignments = hirAsgnMgr.getAllForObject(key.getBldkeyi(),
                    HirAssignmentTypeEnum.ASSIGNMENT_MEDIA_HIERARCHY);
            // A failure while deleting is logged and the new assignments are still attempted.
            if (currentAssignments != null && currentAssignments.length > 0) {
                for (int zIdx = 0; zIdx < currentAssignments.length; zIdx++) {
                    hirAsgnMgr.deleteAssignment(currentAssignments[zIdx]);
                }
            }

        } catch (ComoException ce) {
            env.getLogger().log(null, action, AilMtyEnum.ERROR,
                    logPrefix + "error while removing existing assignments to hierarchy", ce);
        }

        // assign all designated nodes in the hierarchy
        for (int pathIdx = 0; pathIdx < hirPaths.size(); pathIdx++) {
            // Each path is handled in its own try block, so a failure on one path is logged and
            // the remaining paths are still assigned.
            String pathArr[] = hirPaths.get(pathIdx);
            try {
                // create the path in the hierarchy if necessary
                createPath(pathArr);
                // traverse tree to find end
                HierNode node = hierRoot;
                // After createPath every level should exist in the cache; the walk stops early
                // only if a lookup returns null. For a path without levels the loop does not run
                // and the root, key 0, is used.
                for (int part = 0; node != null && part < pathArr.length; part++) {
                    node = node.getChildByName(pathArr[part]);
                }
                if (node != null) {
                    // The assignment links the hierarchy node's key to the media key with variant
                    // 0 and the media-hierarchy assignment type.
                    OhzData ohzData = new OhzData();
                    ohzData.setOhzhirkeyi(node.key);
                    ohzData.setOhzvarkeyi(0);
                    ohzData.setOhzobjkeyi(key.getBldkeyi());
                    ohzData.setOhztyps(HirAssignmentTypeEnum.ASSIGNMENT_MEDIA_HIERARCHY.value);
                    ohzData.setOhzafgs((short) 1);
                    hirAsgnMgr.addAssignment(ohzData, true);
                }
            } catch (ComoException ce) {
                env.getLogger().log(null, action, AilMtyEnum.ERROR,
                        logPrefix + "error while linking asset into hierarchy", ce);
            }
        }
    }

    /**
     * <p>
     * Called by the handler to process character data; pure data content is accumulated.
     * </p>
     *
     * @param chars character data
     */
    public void handleCharacters(String chars) {
        // Appends rather than stores, because one text node may arrive in several calls and
        // whitespace between tags also accumulates here until the next element event.
        charBuffer.append(chars);
    }

    /**
     * <p>
     * Processes an event signaling the start of a received media script.
     * </p>
     */
    public void handleStartDocument() {
        // Logs the start of evaluation with the script's absolute path.
        env.getLogger().log(script.getName(), action, AilMtyEnum.INFO, logPrefix + "Evaluation starts," + script.getAbsolutePath());
        // Clears text left over from a previous file so it cannot leak into this script's first
        // element.
        charBuffer.setLength(0);
    }

    /**
     * <p>
     * Processes an event signaling the end of a received media script.
     * </p>
     */
    public void handleEndDocument() {
        env.getLogger().log(script.getName(), action, AilMtyEnum.INFO, logPrefix + "Evaluation ends," + script.getAbsolutePath());
    }

    /**
     * <p>
     * Processes an event signaling the start of an element inside the received media script.
     * </p>
     * <p>
     * This method is a callback for the handler.
     * </p>
     *
     * @param name the element name
     * @param attrs the element's attributes
     * @see #handleEndElement
     */
    public void handleStartElement(String name, Attributes attrs) {
        // if there's content, add it to current node
        if (charBuffer.length() > 0) {
            // Text buffered before a start tag belongs to the element that is still open, that is
            // the parent of the element starting now.
            if (currentNode != null) {
                currentNode.setContent(charBuffer.toString());
            }
            charBuffer.setLength(0);
        }
        // create a MediaScriptElement from the provided data
        MediaScriptElement e = new MediaScriptElement(name, currentNode);
        // Attributes are stored under their qualified names, which is how the execute methods read
        // them back.
        for (int i = 0; i < attrs.getLength(); i++) {
            e.addAttribute(attrs.getQName(i), attrs.getValue(i));
        }
        // Example: for a non-action root element containing import, file and type, the root stays
        // unattached, import becomes topNode, and file and type are added under import.
        if (actions.contains(name) && topNode == null) {
            topNode = e;
        } else {
            // An element outside any action with no open parent is created but attached nowhere.
            if (currentNode != null) {
                currentNode.addElement(e);
            }
        }
        currentNode = e;
    }

    /**
     * <p>
     * Processes an event signaling the end of an element inside the received media script.
     * </p>
     * <p>
     * This method is a callback for the handler.
     * </p>
     *
     * @param name the element name
     * @see #handleStartElement
     */
    public void handleEndElement(String name) {
        // if there's content, add it to current node
        if (charBuffer.length() > 0) {
            // Text buffered before an end tag belongs to the element closing now, so leaf elements
            // such as file or name receive their content here.
            if (currentNode != null) {
                currentNode.setContent(charBuffer.toString());
            }
            charBuffer.setLength(0);
        }
        // if top node is ending, process it
        if (actions.contains(name) && topNode != null && currentNode == topNode) {
            // update_import runs its update child first and falls back to its import child only
            // when the update returns false; executeUpdate avoids copying and mailing the script
            // when it finds no targets under update_import, so the fallback is silent.
            if (name.equals(ACTION_UPDATE_IMPORT)) {
                MediaScriptElement upd = topNode.getElement(0, ACTION_UPDATE);
                if (!executeAction(upd)) {
                    MediaScriptElement imp = topNode.getElement(0, ACTION_IMPORT);
                    executeAction(imp);
                }
            } else {
                if (topNode != null) {
                    executeAction(topNode);
                }
            }
            // Both pointers are cleared after execution, so the pop below is skipped and the next
            // action starts a fresh tree with no parent.
            topNode = null;
            currentNode = null;
        }
        // Climbs to the parent so the next element is added at the right level.
        if (currentNode != null) {
            currentNode = currentNode.getParent();
        }
    }

    /**
     * <p>
     * Processes an event signaling a fatal (unrecoverable) error.
     * </p>
     * <p>
     * This method is a callback for the handler.
     * </p>
     *
     * @param e the exception that occurred
     */
    public void handleFatalError(Exception e) {
        // script is null when this is called from execute() before any script is open, for example
        // when the DTD or the reader cannot be prepared.
        env.getLogger().log(script != null ? script.getName() : null, action, AilMtyEnum.ERROR, logPrefix + FATAL_ERROR, e);
    }

    /**
     * <p>
     * Processes an event signaling a recoverable error.
     * </p>
     * <p>
     * This method is a callback for the handler.
     * </p>
     *
     * @param e the exception that occurred
     */
    public void handleError(SAXParseException e) throws SAXException {
        // Only logs and does not rethrow, so when it receives a recoverable error, such as a
        // validation error, parsing continues and later actions in the same script still run.
        env.getLogger().log(script != null ? script.getName() : null, action, AilMtyEnum.WARNING, logPrefix + WARNING, e);
    }

    /**
     * <p>
     * Processes an event signaling a problem that doesn't harm the processing.
     * </p>
     * <p>
     * This method is a callback for the handler.
     * </p>
     *
     * @param e the exception that occurred
     */
    public void handleWarning(SAXParseException e) throws SAXException {
        // Logged at the same level and with the same label as handleError.
        env.getLogger().log(script != null ? script.getName() : null, action, AilMtyEnum.WARNING, logPrefix + WARNING, e);
    }

    /**
     * <p>
     * Adds the path to the script folder to the provided file if the file didn't already include a path.
     * </p>
     *
     * @param file the file to check
     * @return file with full path to the script directory
     */
    private File addFolderPath(File file) {
        // Only names without the platform separator are taken as relative to the script folder;
        // example on Unix: "a.jpg" becomes scriptFolder/a.jpg, while "sub/a.jpg" or an absolute
        // path is used as given.
        if (file.getPath().indexOf(java.io.File.separator) == -1)
            return new File(scriptFolder, file.getName());
        else
            return file;
    }

    /**
     * <p>
     * Move a broken script into the administered problem folder.
     * </p>
     *
     * @param script broken script File object
     */
    void moveScriptToBad(File script) {
        // Copies under the same file name; the original stays in place, and execute() deletes it
        // after parsing, so the copy in the problem folder is what remains.
        File target = new File(problemFolder, script.getName());
        try {
            // A copy failure is only logged; the caller still sends mail.
            FileTools.copy(script, target, false);
        } catch (java.io.IOException ioe) {
            env.getLogger().log(this.script.getName(), action, AilMtyEnum.ERROR,
                    logPrefix + "can't copy " + script + " to problem folder", ioe);
        }
    }

    /**
     * <p>
     * Sends an email to notify the task's administrator that a certain problem has occurred.
     * </p>
     *
     * @param t throwable that cause the action to fail (its message is used as text for the mail if it is not null)
     * @param errMsg message text (Used as text for the message if the exception is null)
     */
    private void sendEmail(Throwable t, String errMsg) {
        // Whichever source supplies the mail text, the exception or errMsg, must be non-null.
        SafeGuard.notNull(t == null ? errMsg : t);
        CentralConfigMgr ccMgr = new CentralConfigMgr(env.getSessionId());
        // Recipient list and subject come from central configuration; no mail is sent unless at
        // least one recipient is listed and the subject is non-empty.
        String recipientStr = ccMgr.getValue("LAGO", "Assets", "ImportErrEmailRecipients");
        String[] recipients = StringTools.stringToArray(recipientStr);
        List<EmailAddress> recipientList = new ArrayList<EmailAddress>();
        for (String r : recipients) {
            recipientList.add(new EmailAddress(r));
        }
        String subject = ccMgr.getValue("LAGO", "Assets", "ImportErrEmailSubject");
        if (!recipientList.isEmpty() && !StringTools.isEmpty(subject)) {
            // Only ComoException is caught in this block; other failures propagate to the caller.
            try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(env.getSessionId())) {
                AuxLoader drAux = new AuxLoader(sqlAcc);
                AuxData template = drAux.loadEmailTemplateForAssetImportErrorReports();
                // Default text used when no template is configured.
                String message = "An error orrurred during asset import.";
                if (template != null) {
                    // The template's text with the placeholder %ERR% replaced by the exception's
                    // localized message or by errMsg.
                    message = template.getAuxinfc();
                    message = StringTools.searchAndReplace(message, "%ERR%",
                            t == null ? errMsg : t.getLocalizedMessage());
                } else {
                    env.getLogger().log(script.getName(), action, AilMtyEnum.WARNING, logPrefix
                            + "An email template for the error report of failed asset imports has not been specified! Using default text.");
                }
                DAOMgr dao = new DAOMgr(env.getSessionId());
                // The sender is the running user's record: its mail field, or its address field
                // when the mail field is empty; the full name falls back to the plain name the
                // same way.
                BnuData bnuData = (BnuData)(Object)dao.load(new BnuKeyObj(env.getUser()));
                String fromAddress = bnuData.getBnuemac();
                if (StringTools.isEmpty(fromAddress)) {
                    fromAddress = bnuData.getBnuadrc();
                }
                String fullName = bnuData.getBnufnac();
                if (StringTools.isEmpty(fullName)) {
                    fullName = bnuData.getBnunamc();
                }
                EmailAddress from = new EmailAddress(fromAddress, fullName);
                List<File> attachmentList = new ArrayList<File>();
                // Attaches the script file itself, which is still present because execute()
                // deletes it only after parsing ends.
                attachmentList.add(script);
                WebServiceClientFactory.getDefault().newMailServiceClient()
                        .send(from, recipientList, null, subject, message, attachmentList, true);
            } catch (ComoException e) {
                env.getLogger().log(script.getName(), action, AilMtyEnum.ERROR, logPrefix + "error when sending mail",
                        e);
            }
        }
    }

    /**
     * Resolves catalog name to catalog key.
     * 
     * @param catalogName catalog to be resolved
     * @return catalog key
     * @throws ComoException when catalog is non-existent
     */
    private KatKeyObj[] catalogNameToKeys(String catalogName) throws ComoException {
        // Several catalogs may share a name; all their keys are returned and findElements searches
        // each one.
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(env.getSessionId())) {
            CatalogUtils catalogUtils = new CatalogUtils(sqlAcc);
            KatKeyObj[] keys = catalogUtils.getKeysForName(catalogName);
            // An unknown name is reported as ComoException with NO_LONGER_IN_DB rather than as an
            // empty result.
            if (keys.length == 0) {
                throw new ComoException("catalog with name '" + catalogName + "' does not exist",
                        ErrorType.NO_LONGER_IN_DB);
            } else {
                return keys;
            }
        }
    }

    /**
     * <p>
     * Insert data from import data into new codec.
     * </p>
     *
     * @param iData import data
     * @param staKey status key
     * @return filled codec
     */
    private MediaImportDataCodec createCodecForImport(MediaMgr.ImportData iData, StaKeyObj staKey) {
        // Builds the codec for a job forwarded by executeImport when this instance does not
        // process the file's format; only the fields copied below travel with the job.
        MediaImportDataCodec codec = new MediaImportDataCodec();
        codec.isImport = true;
        // Only the file name is stored, because forwardAsMediaImportJob stores the file content
        // separately under the job key.
        codec.file = iData.file.getName();
        codec.user = iData.user;
        codec.typeKey = iData.typeKey;
        codec.statusKey = staKey;
        codec.layoutFlag = iData.layoutFlag;
        codec.tempFlag = iData.tempFlag;
        codec.colorCorFlag = iData.colorCorFlag;
        codec.blackAndWhiteFlag = iData.blackAndWhiteFlag;
        codec.notValid = iData.notValid;
        codec.locked = iData.locked;
        codec.hiddenFlag = iData.hiddenFlag;

        codec.validFrom = iData.validFrom;
        codec.validUntil = iData.validUntil;
        codec.info = iData.info;
        codec.keywords = iData.keywords;
        codec.workgroupsForVisibility = iData.workgroupsForVisibility;
        codec.workgroupsForEditability = iData.workgroupsForEditability;
        codec.clusters = iData.clusters;
        codec.importName = iData.importName;

        codec.field1 = iData.field1;
        codec.field2 = iData.field2;
        codec.field3 = iData.field3;
        codec.field4 = iData.field4;
        codec.field5 = iData.field5;
        codec.field6 = iData.field6;
        codec.field7 = iData.field7;
        codec.field8 = iData.field8;
        codec.field9 = iData.field9;
        codec.field10 = iData.field10;

        return codec;
    }

    /**
     * <p>
     * Transform information from update script to codec.
     * </p>
     *
     * @param action action
     * @param bldData asset data
     * @param fileName name of the file
     * @return info represented within a codec
     * @throws ComoException if the creation date can not be parsed
     */
    private MediaImportDataCodec createCodecForUpdate(MediaScriptElement action, BldData bldData, String fileName)
            throws ComoException {
        // Builds the codec for a forwarded update from the update action's children, targeting the
        // existing record's key.
        MediaImportDataCodec codec = new MediaImportDataCodec();
        codec.isImport = false;
        codec.targetKey = bldData.createKeyObj();
        codec.file = fileName;
        codec.user = env.getUser();
        for (int i = 0; i < action.getElementCount(); i++) {
            MediaScriptElement sub = action.getElement(i);
            // The workflow is resolved against the existing asset's type; without both workplan
            // and status attributes the status key stays unset.
            if (PARAM_WORKFLOW.equals(sub.getName())) {
                String workplanName = sub.getAttribute(PARAM_WORKPLAN);
                String statusName = sub.getAttribute(PARAM_STATUS);
                if (workplanName != null && statusName != null) {
                    codec.statusKey = getStatusKey(workplanName, statusName, new BtyKeyObj(bldData.getBldbtykeyi()));
                }
            } else if (PARAM_NAME.equals(sub.getName())) {
                codec.enforcedName = sub.getContent();
            } else if (PARAM_INFO.equals(sub.getName())) {
                codec.info = sub.getContent();
            } else if (PARAM_STORED_FILENAME.equals(sub.getName()) || PARAM_STORED_FORMAT.equals(sub.getName())
                    || PARAM_STORED_CREATEDBY.equals(sub.getName()) || PARAM_STORED_PIXELWIDTH.equals(sub.getName())
                    || PARAM_STORED_PIXELHEIGHT.equals(sub.getName())
                    || PARAM_STORED_PHYSICALWIDTH.equals(sub.getName())
                    || PARAM_STORED_PHYSICALHEIGHT.equals(sub.getName())
                    || PARAM_STORED_COLORDEPTH.equals(sub.getName())
                    || PARAM_STORED_RESOLUTION.equals(sub.getName()) || PARAM_STORED_FILESIZE.equals(sub.getName())) {
                // these elements are not transferred into the codec
            } else if (PARAM_LAYOUT.equals(sub.getName())) {
                // Flags are true only for content "1"; any other content, including empty, gives
                // false.
                codec.layoutFlag = "1".equals(sub.getContent());
            } else if (PARAM_TEMPORARY.equals(sub.getName())) {
                codec.tempFlag = "1".equals(sub.getContent());
            } else if (PARAM_COLOCOR.equals(sub.getName())) {
                codec.colorCorFlag = "1".equals(sub.getContent());
            } else if (PARAM_VISIBLE_FOR_ALL.equals(sub.getName())) {
                // Inverted: content "0" means hidden, anything else means visible.
                codec.hiddenFlag = "0".equals(sub.getContent());
            } else if (PARAM_DONT_USE.equals(sub.getName())) {
                codec.notValid = "1".equals(sub.getContent());
            } else if (PARAM_EXPIRES.equals(sub.getName())) {
                String date = sub.getContent();
                // Expects year, month and day separated by dashes; any other token count is
                // ignored silently, and a non-numeric token throws NumberFormatException.
                StringTokenizer tzr = new StringTokenizer(date, "-");
                if (tzr.countTokens() == 3) {
                    Calendar cal = Calendar.getInstance();
                    // Calendar months count from 0, hence the minus one; the time is set to local
                    // midnight with zero milliseconds so only the day counts.
                    cal.set(Integer.parseInt(tzr.nextToken()), Integer.parseInt(tzr.nextToken()) - 1,
                            Integer.parseInt(tzr.nextToken()), 0, 0, 0);
                    cal.set(Calendar.MILLISECOND, 0);
                    codec.validUntil = cal.getTime();
                }
            } else if (PARAM_VALID_FROM.equals(sub.getName())) {
                String date = sub.getContent();
                StringTokenizer tzr = new StringTokenizer(date, "-");
                if (tzr.countTokens() == 3) {
                    Calendar cal = Calendar.getInstance();
                    cal.set(Integer.parseInt(tzr.nextToken()), Integer.parseInt(tzr.nextToken()) - 1,
                            Integer.parseInt(tzr.nextToken()), 0, 0, 0);
                    cal.set(Calendar.MILLISECOND, 0);
                    codec.validFrom = cal.getTime();
                }
            } else if (PARAM_STORED_CREATEDON.equals(sub.getName())) {
                String date = sub.getContent();
                // 2009-03-17 15:24:35.375
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                try {
                    // An unparsable creation date aborts the codec with INVALID_ARGUMENT.
                    codec.enforcedCreationDate = format.parse(date);
                } catch (ParseException pe) {
                    throw new ComoException("could not parse creation date '" + date + "'", ErrorType.INVALID_ARGUMENT,
                            pe);
                }
            } else if (PARAM_FIELD.equals(sub.getName())) {
                String num = sub.getAttribute(PARAM_NUM);
                // Empty content leaves the field unset; num is compared as text, so only exactly
                // "1" to "10" match and values such as "01" are ignored.
                if (sub.getContent().length() > 0) {
                    if ("1".equals(num)) {
                        codec.field1 = sub.getContent();
                    } else if ("2".equals(num)) {
                        codec.field2 = sub.getContent();
                    } else if ("3".equals(num)) {
                        codec.field3 = sub.getContent();
                    } else if ("4".equals(num)) {
                        codec.field4 = sub.getContent();
                    } else if ("5".equals(num)) {
                        codec.field5 = sub.getContent();
                    } else if ("6".equals(num)) {
                        codec.field6 = sub.getContent();
                    } else if ("7".equals(num)) {
                        codec.field7 = sub.getContent();
                    } else if ("8".equals(num)) {
                        codec.field8 = sub.getContent();
                    } else if ("9".equals(num)) {
                        codec.field9 = sub.getContent();
                    } else if ("10".equals(num)) {
                        codec.field10 = sub.getContent();
                    }
                }
            } else if (PARAM_SET_ATTRIBUTE.equals(sub.getName())) {
                // Only global attribute values of set_attribute are carried into the codec.
                fillCodecWithAttributes(sub, codec);
            }
        }
        return codec;
    }

    /**
     * <p>
     * Forwards the codec and file as new import media job.
     * </p>
     *
     * @param codec job codec
     * @param file file to be imported
     * @param detectedFormat format of the detected file import
     * @param sqlAcc database access
     * @return key of the created job
     * @throws ComoException occasionally
     */
    private TsjKeyObj forwardAsMediaImportJob(MediaImportDataCodec codec, File file, FormatDetector.Format detectedFormat, SQLAccess sqlAcc)
            throws ComoException {
        // Creates a transfer server job holding the codec and the file, and returns the job's key.
        TsjData tsjData = new TsjData();
        // The row is inserted as NOT_READY first, because the file can only be stored under the
        // key that the insert assigns; if storing fails the row stays NOT_READY.
        tsjData.setTsjstas(TransferServerJobStatusEnum.NOT_READY.value);
        tsjData.setTsjcred(new Date());
        // The codec is serialized to its string form and stored as UTF-8 bytes.
        tsjData.setTsjmemb(codec.getString().getBytes(StandardCharsets.UTF_8));
        tsjData.setTsjtyps(TransferServerJobTypeEnum.MEDIA_IMPORT.value);
        DataHandler.insRow(tsjData, sqlAcc, true);
        // Stores the file under the asset import file type, keyed by the new job key.
        env.getMediaMgr().getFileMgr().putFile(file, FileTypes.TYPE_ASSIMP.name, tsjData.getTsjkeyi(), 0, false, false);
        // Only after the file is stored is the job switched to READY, together with the detected
        // format's UI name.
        tsjData.setTsjstas(TransferServerJobStatusEnum.READY.value);
        tsjData.setTsjtf1c(detectedFormat.uiName);
        DataHandler.updRow(tsjData, sqlAcc);
        return tsjData.createKeyObj();
    }

    /**
     * <p>
     * Returns an array of element keys for the identify_ele parameter.
     * </p>
     *
     * @param identify_ele logical element group
     * @return array of fitting element keys
     * @throws ComoException on error
     */
    private int[] findElements(MediaScriptElement identify_ele) throws ComoException {
        // Only by="keyfield" is evaluated; any other value leaves the list empty and an empty
        // array is returned.
        ArrayList<ProKeyObj> proKeys = new ArrayList<ProKeyObj>();
        String byValue = identify_ele.getAttribute(PARAM_BY);
        if (PARAM_KEYFIELD.equals(byValue)) {
            int fieldCount = identify_ele.getElementCount(PARAM_FIELD);
            // Search items alternate field tests with AND items; for three fields the array holds
            // five slots: field, and, field, and, field. At least one field element is required.
            SearchItemData[] searchDataArr = new SearchItemData[2 * fieldCount - 1];
            for (int f = 0; f < fieldCount; f++) {
                MediaScriptElement sub = identify_ele.getElement(f, PARAM_FIELD);
                String num = sub.getAttribute(PARAM_NUM);
                StringData strData = new StringData();
                strData.setValue(sub.getContent());
                SearchItemData data = new SearchItemData();
                data.setTable("pro");
                // The column name is built from the num attribute, for example num 2 gives
                // "provf2c"; the content is the operand.
                data.setField("provf" + num + "c");
                data.setOperator((short) 1);
                data.setOperand(strData);
                searchDataArr[2 * f] = data;
                // append 'and' conditions
                if (f < fieldCount - 1) {
                    data = new SearchItemData();
                    data.setOperator((short) 50);
                    searchDataArr[2 * f + 1] = data;
                }
            }

            KatKeyObj[] catKeys = null;
            // A catalog restriction is applied only when exactly one catalog_name element is
            // present; otherwise the search runs without a catalog.
            if (identify_ele.getElementCount(PARAM_CATALOG_NAME) == 1) {
                String catName = identify_ele.getElement(0, PARAM_CATALOG_NAME).getContent();
                catKeys = catalogNameToKeys(catName);
            }

            FilterElementsMgr filterEleSvc = new FilterElementsMgr(env.getSessionId());
            // single sort item with default settings
            SortItemData[] sortDataArr = new SortItemData[1];
            sortDataArr[0] = new SortItemData();

            // get all keys that match the search data
            if (catKeys != null) {
                // One search per catalog key; the results are merged into one list.
                for (KatKeyObj catKey : catKeys) {
                    ProKeyObj[] filterDataArr = filterEleSvc.getEleKeys(catKey, null, false, searchDataArr, false,
                            sortDataArr, false, false);
                    proKeys.addAll(Arrays.asList(filterDataArr));
                }
            } else {
                ProKeyObj[] filterDataArr = filterEleSvc.getEleKeys(null, null, false, searchDataArr, false, sortDataArr,
                        false, false);
                proKeys.addAll(Arrays.asList(filterDataArr));
            }
        }
        int[] eleKeys = new int[proKeys.size()];
        for (int i = 0; i < proKeys.size(); i++) {
            eleKeys[i] = proKeys.get(i).getProkeyi();
        }
        // Drops keys found more than once, for example through several catalogs of the same name,
        // keeping first-seen order.
        eleKeys = IntStream.of(eleKeys).distinct().toArray();
        return eleKeys;
    }

    /**
     * <p>
     * Finds all target media objects of a command.
     * </p>
     *
     * @param identify media object selection element
     * @param keys list of media keys to be progressively filled
     * @param includeDeleted if enabled, include also soft-deleted media objects
     * @throws ComoException on error
     */
    private void findTargets(MediaScriptElement identify, ArrayList<Integer> keys, boolean includeDeleted)
            throws ComoException {
        // A null identify adds nothing; keys may already hold entries, and the deleted-filter
        // below applies to all of them.
        if (identify != null) {
            String byValue = identify.getAttribute(PARAM_BY);
            String content = identify.getContent();
            if (PARAM_KEY.equals(byValue)) {
                // The last character is a checksum. Example: content "1234" followed by one check
                // character gives keyStr "1234" and key 1234, and the whole content must equal
                // "1234" plus calcChecksum(1234). Content must have at least two characters and a
                // numeric prefix, or an unchecked exception is thrown.
                String keyStr = content.substring(0, content.length() - 1);
                int key = Integer.parseInt(keyStr);
                // A wrong check character throws INVALID_CHECKSUM_EXCEPTION, so a mistyped key
                // cannot select another asset.
                if (!content.equals(keyStr + Checksum.calcChecksum(key))) {
                    throw new ComoException("invalid checksum (" + content + ")",
                            ErrorType.INVALID_CHECKSUM_EXCEPTION);
                }
                keys.add(key);
            } else if (PARAM_FILENAME.equals(byValue)) {
                // Every media object stored under that file name is added.
                BldKeyObj[] keyObjArr = env.getMediaMgr().findFilename(content);
                for (int i = 0; i < keyObjArr.length; i++) {
                    keys.add(keyObjArr[i].getBldkeyi());
                }
            } else if (PARAM_KEYFIELD.equals(byValue)) {
                // Each field child becomes an equality test on column "bldvf" + num + "c"; the
                // array passed on holds only these field items.
                ArrayList<SearchItemData> searchData = new ArrayList<SearchItemData>();
                for (int i = 0; i < identify.getElementCount(); i++) {
                    MediaScriptElement sub = identify.getElement(i);
                    if (PARAM_FIELD.equals(sub.getName())) {
                        String subContent = sub.getContent();
                        String num = sub.getAttribute(PARAM_NUM);
                        num.trim();
                        SearchItemData data = new SearchItemData();
                        data.setField("bldvf" + num + "c");
                        data.setTable("bld");
                        data.setOperator((short) 1);
                        StringData stringData = new StringData();
                        stringData.setValue(subContent);
                        data.setOperand(stringData);
                        searchData.add(data);
                    }
                }
                SearchItemData[] pattern = new SearchItemData[0];
                BldKeyObj[] keyObjArr = env.getMediaMgr().getMediaKeys(searchData.toArray(pattern));
                for (int i = 0; i < keyObjArr.length; i++) {
                    keys.add(Integer.valueOf(keyObjArr[i].getBldkeyi()));
                }
            }

            // sort out deleted media objects
            if (!includeDeleted) {
                // Reloads the records of every collected key and keeps only those whose delete
                // flag is 0; keys for which getMedia returns no record are dropped as well.
                BldKeyObj[] keyObjArr = new BldKeyObj[keys.size()];
                for (int i = 0; i < keyObjArr.length; i++) {
                    keyObjArr[i] = new BldKeyObj(keys.get(i));
                }
                BldData[] dataArr = env.getMediaMgr().getMedia(keyObjArr);
                // The list is refilled in the order of the returned records.
                keys.clear();
                for (int i = 0; i < dataArr.length; i++) {
                    if (dataArr[i].getBlddels() == 0) {
                        keys.add(Integer.valueOf(dataArr[i].getBldkeyi()));
                    }
                }
            }
        }
    }

    /**
     * <p>
     * Assigns media to articles and other source objects, identified by article number, order number, property or key
     * field.
     * </p>
     *
     * @param currentMediaKey media object
     * @param assign assign element to execute
     * @throws ComoException on error
     */
    private void assignToArticles(int currentMediaKey, MediaScriptElement assign) throws ComoException {
        // Each identify_art element is handled with its own statement, which is closed before the
        // next element starts.
        for (int i = 0; i < assign.getElementCount(PARAM_IDENTIFY_ART); i++) {
            MediaScriptElement art = assign.getElement(i, PARAM_IDENTIFY_ART);
            String byValue = art.getAttribute(PARAM_BY);
            String content = art.getContent();
            try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(env.getSessionId())) {
                MediaAssignmentCreator creator = new MediaAssignmentCreator(sqlAcc);
                if (PARAM_ARTNR.equals(byValue)) {
                    // Article number and order number are passed straight to the creator as text.
                    creator.assignByArtNo(currentMediaKey, content);
                    env.getLogger().log(script.getName(), action, AilMtyEnum.INFO,
                            logPrefix + ASSET + currentMediaKey + Checksum.calcChecksum(currentMediaKey)
                                    + " assigned to articles with article number '" + content + "'");
                } else if (PARAM_ORDNR.equals(byValue)) {
                    creator.assignByOrderNo(currentMediaKey, content);
                    env.getLogger().log(script.getName(), action, AilMtyEnum.INFO,
                            logPrefix + ASSET + currentMediaKey + Checksum.calcChecksum(currentMediaKey)
                                    + " assigned to articles with order number '" + content + "'");
                } else if (PARAM_PROPERTY.equals(byValue)) {
                    // Uses the first property child; its name and value attributes select the
                    // articles.
                    MediaScriptElement afl = art.getElement(0, PARAM_PROPERTY);
                    String ftyBez = afl.getAttribute(PARAM_NAME);
                    String aflVal = afl.getAttribute(PARAM_VALUE);
                    creator.assignByProperty(currentMediaKey, ftyBez, aflVal);
                    env.getLogger().log(script.getName(), action, AilMtyEnum.INFO,
                            logPrefix + ASSET + currentMediaKey + Checksum.calcChecksum(currentMediaKey)
                                    + " assigned to articles with property '" + ftyBez + " = " + aflVal + "'");
                } else if (PARAM_KEYFIELD.equals(byValue)) {
                    MediaScriptElement field = art.getElement(0, PARAM_FIELD);
                    String fieldIdxStr = field.getAttribute(PARAM_NUM);
                    int fieldIdx = -1;
                    try {
                        // A non-numeric num is logged and only this identify_art element is
                        // skipped; the try-with-resources still closes the statement on continue.
                        fieldIdx = Integer.parseInt(fieldIdxStr);
                    } catch (NumberFormatException e) {
                        env.getLogger().log(script.getName(), action, AilMtyEnum.ERROR,
                                logPrefix + "illegal field index '" + fieldIdxStr, e);
                        continue;
                    }
                    String fieldVal = field.getAttribute(PARAM_VALUE);
                    creator.assignByKeyField(currentMediaKey, fieldIdx, fieldVal);
                    env.getLogger().log(script.getName(), action, AilMtyEnum.INFO,
                            logPrefix + ASSET + currentMediaKey + Checksum.calcChecksum(currentMediaKey)
                                    + " assigned to articles with article field " + fieldIdx + " = '" + fieldVal + "'");
                }
            }
        }

    }

    /**
     * <p>
     * Assigns a media object to catalog elements, identified by a key field query.
     * </p>
     *
     * @param currentMediaKey media object to assign
     * @param assign assign element containing all targets
     * @throws ComoException on error
     */
    private void assignToElements(int currentMediaKey, MediaScriptElement assign) throws ComoException {
        // Each identify_ele element is resolved through findElements, and every element key found
        // gets its own assignment record of the element type.
        for (int i = 0; i < assign.getElementCount(PARAM_IDENTIFY_ELE); i++) {
            MediaScriptElement identify_ele = assign.getElement(i, PARAM_IDENTIFY_ELE);
            int[] eleKeys = findElements(identify_ele);
            for (int ele = 0; ele < eleKeys.length; ele++) {
                BozData boz = new BozData();
                boz.setBozbldkeyi(currentMediaKey);
                boz.setBozobjkeyi(eleKeys[ele]);
                boz.setBoztyps(BoztypEnum.BOZ_ELEMENT.value);
                // A separate statement per insert lets a uniqueness violation affect only that one
                // insert.
                try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(env.getSessionId())) {
                    MediaAssignmentCreator creator = new MediaAssignmentCreator(sqlAcc);
                    creator.enforceElementAssignmentsCreation();
                    creator.insert(boz);
                    env.getLogger().log(script.getName(), action, AilMtyEnum.INFO,
                            logPrefix + ASSET + currentMediaKey + Checksum.calcChecksum(currentMediaKey)
                                    + " assigned to element " + eleKeys[ele]
                                    + Checksum.calcChecksum(eleKeys[ele]));
                } catch (ComoException ce) {
                    // assignment already exists, ignore
                    if (!ce.getErrorType().equals(ErrorType.DATABASE_UNIQUENESS_VIOLATION)) {
                        throw ce;
                    }
                }
            }
        }
    }

    /**
     * <p>
     * Assigns a media object to the database hierarchy.
     * </p>
     * 
     * @param currentMediaKey media object to assign
     * @param assign assign element containing target hierarchy
     */
    private void assignToHierarchy(int currentMediaKey, MediaScriptElement assign) {
        // Only the first identify_hierarchy element is used; all of its node elements are applied
        // together because linkMediaObjectToHierarchy replaces the object's previous hierarchy
        // assignments.
        if (assign.getElementCount(PARAM_IDENTIFY_HIERARCHY) > 0) {
            MediaScriptElement identify_hir = assign.getElement(0, PARAM_IDENTIFY_HIERARCHY);
            List<String[]> hirPaths = new ArrayList<String[]>();
            for (int nodeIdx = 0; nodeIdx < identify_hir.getElementCount(PARAM_NODE); nodeIdx++) {
                MediaScriptElement node = identify_hir.getElement(nodeIdx, PARAM_NODE);
                int levelCount = node.getElementCount(PARAM_LEVEL);
                // Each node becomes a path of its level contents, for example levels A and B give
                // the array A, B and are logged as A/B.
                String[] levels = new String[levelCount];
                for (int levelIdx = 0; levelIdx < levelCount; levelIdx++) {
                    levels[levelIdx] = node.getElement(levelIdx, PARAM_LEVEL).getContent();
                }
                hirPaths.add(levels);
            }
            linkMediaObjectToHierarchy(new BldKeyObj(currentMediaKey), hirPaths);
            for (String[] hirPath : hirPaths) {
                String path = StringTools.stringArrayToString(hirPath, "", "/");
                env.getLogger().log(script.getName(), action, AilMtyEnum.INFO,
                        logPrefix + ASSET + currentMediaKey + Checksum.calcChecksum(currentMediaKey)
                                + " assigned to hierarchy " + path);
            }
        }
    }

    /**
     * <p>
     * Assigns a media object to workgroups either for visibility or for editability.
     * </p>
     * 
     * @param currentMediaKey media object to assign
     * @param assign assign element containing workgroups
     * @param forVisibility if true, do for visibility, otherwise for editability
     * @throws ComoException on error
     */
    private void assignToWorkgroups(int currentMediaKey, MediaScriptElement assign, boolean forVisibility)
            throws ComoException {
        // Visibility and editability use the same logic with different tag names and getter and
        // setter pairs.
        String tagName = forVisibility ? PARAM_IDENTIFY_WORKGROUP_FOR_VISIBILITY
                : PARAM_IDENTIFY_WORKGROUP_FOR_EDITABILITY;
        if (assign.getElementCount(tagName) > 0) {
            // The name-to-key cache is filled on first use and not reset by any code here, so it
            // lives as long as this task object.
            if (this.workgroups == null) {
                this.workgroups = new HashMap<String, AgrKeyObj>();
                AgrData[] groups = env.getWorkgroupMgr().getAllgroups();
                for (int wg = 0; wg < groups.length; wg++) {
                    this.workgroups.put(groups[wg].getAgrbezc(), groups[wg].createKeyObj());
                }
            }
            try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(env.getSessionId())) {
                MediaWorkgroupAssignmentTools tools = new MediaWorkgroupAssignmentTools(sqlAcc);
                for (int i = 0; i < assign.getElementCount(tagName); i++) {
                    MediaScriptElement group = assign.getElement(i, tagName);
                    String content = group.getContent();

                    // get current assignments
                    AgrKeyObj[] workgroups = new AgrKeyObj[0];
                    // Current assignments are reloaded for every tag, so each one builds on the
                    // assignments written by the previous one.
                    workgroups = forVisibility ? tools.getMediaWorkgroupAssignmentsForVisibility(new BldKeyObj(currentMediaKey))
                            : tools.getMediaWorkgroupAssignmentsForEditibility(new BldKeyObj(currentMediaKey));

                    // lookup new assignment
                    AgrKeyObj newKey = this.workgroups.get(content);

                    // prepare new assigment array
                    AgrKeyObj[] workgroups2 = new AgrKeyObj[workgroups.length + 1];
                    // Copies the current assignments while checking for the new key; on a match
                    // newKey becomes null and the loop ends. Example: current g1, g2 and new g3
                    // give g1, g2, g3; a new key equal to g2 writes nothing.
                    for (int wg = 0; newKey != null && wg < workgroups.length; wg++) {
                        workgroups2[wg] = workgroups[wg];
                        if (workgroups2[wg].equals(newKey)) {
                            // if already assigned, don't do it twice
                            newKey = null;
                        }
                    }
                    // assign to the new workgroup
                    if (newKey != null) {
                        // The new key takes the extra last slot, and the whole array replaces the
                        // object's assignments.
                        workgroups2[workgroups.length] = newKey;
                        if (forVisibility) {
                            tools.setMediaWorkgroupAssignmentsForVisibility(workgroups2, new BldKeyObj(currentMediaKey));
                        } else {
                            tools.setMediaWorkgroupAssignmentsForEditibility(workgroups2,
                                    new BldKeyObj(currentMediaKey));
                        }
                        env.getLogger().log(script.getName(), action, AilMtyEnum.INFO,
                                logPrefix + ASSET + currentMediaKey + Checksum.calcChecksum(currentMediaKey)
                                        + " assigned to workgroup " + content + " for "
                                        + (forVisibility ? "visibility" : "editability"));
                    }
                }
            }
        }

    }

    /**
     * Executes a single assign action.
     * 
     * @param mediaKey media to be assigned or 0 if the media is contained within
     * @param assign assign element
     * @throws ComoException
     */
    private void doAssignments(int mediaKey, MediaScriptElement assign) throws ComoException {
        // determine assign-targets
        ArrayList<Integer> mediaKeys = new ArrayList<Integer>();
        // A nonzero key assigns that asset only; 0 means the targets are selected through the
        // identify child, leaving out soft-deleted assets.
        if (mediaKey != 0) {
            // specific asset passed directly
            mediaKeys.add(mediaKey);
        } else {
            // assets need to be selected first
            MediaScriptElement identify = assign.getElement(0, PARAM_IDENTIFY);
            if (identify != null) {
                findTargets(identify, mediaKeys, false);
            }
        }

        // do the assignments
        for (int media = 0; media < mediaKeys.size(); media++) {
            // Each target runs through articles, elements, hierarchy, visibility and editability
            // in this order; an exception from any step stops the remaining targets.
            int currentMediaKey = mediaKeys.get(media);
            // assign articles
            assignToArticles(currentMediaKey, assign);
            // assign elements
            assignToElements(currentMediaKey, assign);
            // assign to hierarchy
            assignToHierarchy(currentMediaKey, assign);
            // assign to workgroups for visibility
            assignToWorkgroups(currentMediaKey, assign, true);
            // assign to workgroups for editability
            assignToWorkgroups(currentMediaKey, assign, false);
        }
    }

    /**
     * <p>
     * Sets a keyword for one or several media objects.
     * </p>
     * 
     * @return true on success
     * @throws ComoException occasionally
     */
    private boolean doSetKeyword(int mediaKey, MediaScriptElement setKeyword) throws ComoException {
        // determine assign-targets
        ArrayList<Integer> mediaKeys = new ArrayList<Integer>();
        // Targets are selected as in doAssignments: the given key, or the identify child when the
        // key is 0.
        SlwKeyObj slwKey = null;
        if (mediaKey != 0) {
            // specific asset passed directly
            mediaKeys.add(mediaKey);
        } else {
            // assets need to be selected first
            MediaScriptElement identify = setKeyword.getElement(0, PARAM_IDENTIFY);
            if (identify != null) {
                findTargets(identify, mediaKeys, false);
            }
        }

        // The keyword element is read once; its text is matched exactly against the keyword words.
        MediaScriptElement keyword = setKeyword.getElement(0, PARAM_KEYWORD);
        DAOMgr dao = new DAOMgr(env.getSessionId());

        // load global keywords
        SlwKeyObj[] slwKeys = env.getMediaMgr().getKeywordMgr()
                .getForMediaType(new BtyKeyObj(0), new LanKeyObj(1));
        DataSet[] globalSlwDataArr = dao.loadSorted(slwKeys);

        // do the assignment
        for (int media = 0; media < mediaKeys.size(); media++) {
            int currentMediaKey = mediaKeys.get(media);
            BldKeyObj mediaKeyObj = new BldKeyObj(currentMediaKey);
            BldData bldData = (BldData)(Object)dao.load(new BldKeyObj(currentMediaKey));

            // load type specific keywords
            slwKeys = env.getMediaMgr().getKeywordMgr().getForMediaType(new BtyKeyObj(bldData.getBldbtykeyi()),
                    new LanKeyObj(1));
            DataSet[] typeSlwDataArr = dao.loadSorted(slwKeys);

            // try to resolve the provided keyword content
            slwKey = null;
            // Global keywords are searched first, so on a text clash a global keyword wins over a
            // type-specific one.
            if (keyword != null) {
                String keywordText = keyword.getContent();
                for (int slw = 0; slwKey == null && slw < globalSlwDataArr.length; slw++) {
                    if (((SlwData)(Object)globalSlwDataArr[slw]).getSlwworc().equals(keywordText)) {
                        slwKey = (SlwKeyObj)(Object) globalSlwDataArr[slw].createKeyObj();
                    }
                }
                for (int slw = 0; slwKey == null && slw < typeSlwDataArr.length; slw++) {
                    if (((SlwData)(Object)typeSlwDataArr[slw]).getSlwworc().equals(keywordText)) {
                        slwKey = (SlwKeyObj) (Object) typeSlwDataArr[slw].createKeyObj();
                    }
                }
            }

            // An unknown keyword copies the script to the problem folder, sends mail and returns
            // false, so the remaining targets are not processed.
            if (slwKey == null) {
                env.getLogger().log(script.getName(), action, AilMtyEnum.ERROR,
                        logPrefix + "invalid keyword: " + keyword.getContent());
                moveScriptAndSendMail("invalid keyword: " + keyword.getContent());
                return false;
            } else {
                // load old assignments
                SlwKeyObj[] oldSlw = env.getMediaMgr().getKeywordMgr().getForMedia(mediaKeyObj);

                // fill new array
                SlwKeyObj[] newSlw = new SlwKeyObj[oldSlw.length + 1];
                // If the keyword is already assigned the loop breaks and nothing is written.
                // Otherwise the old keys are copied and the new one appended, for example k1, k2
                // plus k3 gives k1, k2, k3.
                boolean alreadySet = false;
                for (int slw = 0; slw < oldSlw.length; slw++) {
                    if (oldSlw[slw].equals(slwKey)) {
                        // if already assigned, don't do it twice
                        alreadySet = true;
                        break;
                    }
                    newSlw[slw] = oldSlw[slw];
                }
                if (!alreadySet) {
                    env.getLogger().log(script.getName(), action, AilMtyEnum.INFO,
                            logPrefix + "set keyword '" + keyword.getContent() + "' for asset " + currentMediaKey
                                    + Checksum.calcChecksum(currentMediaKey));
                    // append the acquired keyword key
                    newSlw[oldSlw.length] = slwKey;
                    env.getMediaMgr().getKeywordMgr().setForMedia(mediaKeyObj, newSlw);
                }
            }
        }
        return true;
    }

    /**
     * <p>
     * Doubles single quotes so the value can be used inside an SQL string literal.
     * </p>
     *
     * @param value raw value, may be null
     * @return escaped value or null
     */
    private static String escapeSqlLiteral(String value) {
        // Doubles single quotes, for example a'b becomes a''b, so the value can sit between quotes
        // in the statement built by getCatalogVariantTypeKey.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * <p>
     * Retrieves key of a catalog variant type from its catalog type short name.
     * </p>
     * 
     * @param ktyinac short name of catalog type ("version type")
     * @param kvtinac short name of catalog variant type ("version")
     * @return the variant type key or null, if the type does not exist
     * @throws ComoException on error
     */
    private KvtKeyObj getCatalogVariantTypeKey(String ktyinac, String kvtinac) throws ComoException {
        KvtKeyObj kvtKey = null;
        // Joins the variant type table with the catalog type table and filters by both short
        // names.
        String cmd = "SELECT kvtkeyi FROM kvt, kty WHERE kvtktykeyi = ktykeyi AND ktyinac = '"
                + escapeSqlLiteral(ktyinac) + "' AND kvtinac = '" + escapeSqlLiteral(kvtinac) + "'";
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(env.getSessionId())) {
            sqlAcc.compile(cmd);
            sqlAcc.execute();
            // Only the first row is read; with no row the result stays null and the caller skips
            // that value.
            if (sqlAcc.fetch()) {
                kvtKey = new KvtKeyObj(sqlAcc.getLongValue(0));
            }
            // The select is ended before the statement is closed by try-with-resources.
            sqlAcc.endSelect();
        }
        return kvtKey;
    }

    /**
     * <p>
     * Retrieves key of a cluster by its name.
     * </p>
     * 
     * @param clusterName name of cluster
     * @return the cluster's key or null, if it does not exist
     * @throws ComoException on error
     */
    private CltKeyObj getClusterKey(String clusterName) throws ComoException {
        // Like the workgroup cache, this map is filled once from all clusters and not reset by any
        // code here; unknown names return null.
        if (clusterMap == null) {
            clusterMap = new HashMap<String, CltKeyObj>();
            CltKeyObj[] clusterKeys = env.getMediaMgr().getRightsChecker().getAllClusters();
            DAOMgr daoMgr = new DAOMgr(env.getSessionId());
            CltData[] datas = daoMgr.loadAll(clusterKeys, CltData.class);
            for (CltData cltData : datas) {
                clusterMap.put(cltData.getCltbezc(), cltData.createKeyObj());
            }
        }
        return clusterMap.get(clusterName);
    }

    /**
     * <p>
     * Assigns attributes to a media object, which are already used within the according media type.
     * </p>
     * 
     * @param bldKey media object
     * @param btyKey media object's current type
     * @param setAttribute attribute assignment command
     * @throws ComoException on error
     */
    private void doSetAttribute(BldKeyObj bldKey, BtyKeyObj btyKey, MediaScriptElement setAttribute)
            throws ComoException {
        // Sets global and version-specific values of one attribute that is already in use for the
        // asset's type.
        try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(env.getSessionId())) {
            AssetAttributesTool tool = new AssetAttributesTool(sqlAcc);
            MediaScriptElement identify = setAttribute.getElement(0, PARAM_IDENTIFY_ATT);
            if (identify != null) {
                String byValue = identify.getAttribute(PARAM_BY);
                String content = identify.getContent();
                // check if that attribute is in use
                HashMap<String, BftKeyObj> attrTypes = tool.getAssetAttributeTypes(btyKey,
                        PARAM_IMPORT_NAME.equals(byValue));
                BftKeyObj bftKey = attrTypes.get(content);
                if (bftKey != null) {
                    // global attribute
                    MediaScriptElement globalAttValue = setAttribute.getElement(0, PARAM_GLOBAL_ATT_VALUE);
                    if (globalAttValue != null) {
                        // The global value is written without variant type, that is with null.
                        tool.setAssetAttribute(bldKey, bftKey, globalAttValue.getContent(), "", null);
                        env.getLogger().log(script.getName(), action, AilMtyEnum.INFO,
                                logPrefix + "set global attribute '" + content + " = " + globalAttValue.getContent()
                                        + FOR_ASSET + bldKey.getBldkeyi() + Checksum.calcChecksum(bldKey.getBldkeyi()));
                    }
                    int count = setAttribute.getElementCount(PARAM_VERSION_ATT_VALUE);
                    for (int v = 0; v < count; v++) {
                        // variant attributes
                        MediaScriptElement versionAttValue = setAttribute.getElement(v, PARAM_VERSION_ATT_VALUE);
                        String projectTypeValue = versionAttValue.getAttribute(PARAM_PROJECT_TYPE);
                        String variantTypeValue = versionAttValue.getAttribute(PARAM_VARIANT_TYPE);
                        // Each version value needs a project type and variant type pair that
                        // resolves to a key; pairs that do not resolve are skipped without log.
                        KvtKeyObj kvtKey = getCatalogVariantTypeKey(projectTypeValue, variantTypeValue);
                        if (kvtKey != null) {
                            tool.setAssetAttribute(bldKey, bftKey, versionAttValue.getContent(), "", kvtKey);
                            env.getLogger().log(script.getName(), action, AilMtyEnum.INFO, logPrefix
                                    + "set version attribute '" + content + " = " + versionAttValue.getContent()
                                    + FOR_ASSET + bldKey.getBldkeyi() + Checksum.calcChecksum(bldKey.getBldkeyi())
                                    + ", project type: " + projectTypeValue + ", Variant type: " + variantTypeValue);
                        }
                    }
                }
            }
        }
    }

    /**
     * <p>
     * Transfers global attribute assignments of a set_attribute command into the codec.
     * </p>
     * 
     * @param setAttribute attribute assignment command
     * @param codec conveys information beyond import scope, e. g. attributes
     */
    private void fillCodecWithAttributes(MediaScriptElement setAttribute, MediaImportDataCodec codec) {
        // Used when an update is forwarded as a job: global values are collected by name or by
        // import name into separate lists, each created on first use; other by values are ignored.
        MediaScriptElement identify = setAttribute.getElement(0, PARAM_IDENTIFY_ATT);
        if (identify != null) {
            String byValue = identify.getAttribute(PARAM_BY);
            String content = identify.getContent();

            // global attribute
            MediaScriptElement globalAttValue = setAttribute.getElement(0, PARAM_GLOBAL_ATT_VALUE);
            if (globalAttValue != null) {
                if (PARAM_NAME.equals(byValue)) {
                    if (codec.attributeNamesAndValues == null) {
                        codec.attributeNamesAndValues = new ArrayList<Pair<String, String>>();
                    }
                    codec.attributeNamesAndValues.add(new Pair<String, String>(content, globalAttValue.getContent()));
                } else if (PARAM_IMPORT_NAME.equals(byValue)) {
                    if (codec.attributeImportNamesAndValues == null) {
                        codec.attributeImportNamesAndValues = new ArrayList<Pair<String, String>>();
                    }
                    codec.attributeImportNamesAndValues
                            .add(new Pair<String, String>(content, globalAttValue.getContent()));
                }
            }
        }
    }

    /**
     * <p>
     * Executes two actions at once: Moving the current media script into the problem folder and sending it as mail.
     * </p>
     *
     * @param errMsg error message describing what was wrong
     */
    private void moveScriptAndSendMail(String errMsg) {
        // Variant with a text message; the mail body uses errMsg.
        moveScriptToBad(script);
        sendEmail(null, errMsg);
    }

    /**
     * <p>
     * Executes two actions at once: Moving the current media script into the problem folder and sending it as mail.
     * </p>
     *
     * @param t throwable that cause the action to fail
     */
    private void moveScriptAndSendMail(Throwable t) {
        // Variant with an exception; the mail body uses its localized message.
        moveScriptToBad(script);
        sendEmail(t, null);
    }

    /**
     * If requested, delete the given file. For this, the possibly contained statement 'remove_file' is evaluated.
     * 
     * @param action script snippet
     * @param file file to remove
     */
    private void removeFileIfRequested(MediaScriptElement action, File file) {
        // The mere presence of a remove_file element requests deletion; its content is not read. A
        // failed delete is only logged.
        if (action.getElement(0, PARAM_REMOVE_FILE) != null) {
            if (file.delete()) {
                env.getLogger().log(file.getName(), this.action, AilMtyEnum.INFO,
                        logPrefix + file.getName() + " removed");
            } else {
                env.getLogger().log(file.getName(), this.action, AilMtyEnum.ERROR,
                        logPrefix + "can't remove " + file.getAbsolutePath());
            }
        }
    }

    /**
     * <p>
     * Retrieves the status key that corresponds to the provided workplan and status names.
     * </p>
     *
     * @param workplanName workplan name
     * @param statusName status name
     * @param assetTypeKey asset type
     * @return status key
     */
    private StaKeyObj getStatusKey(String workplanName, String statusName, BtyKeyObj assetTypeKey) throws ComoException {
        // load accessible workplans
        CltKeyObj[] cltKeyArr = env.getMediaMgr().getRightsChecker().getAccessibleClusters();
        // Candidate workplans are limited to the clusters the user may access and to the catalog
        // types assigned to the asset type.
        KtyKeyObj[] ktyKeyArr = env.getMediaMgr().getMediaTypeMgr().getAssignedCatalogTypes(assetTypeKey);
        AbpData[] abpArr = env.getWorkplanMgr().getAllWorkplans(true, WorkflowObjType.DBOBJTYPE_BLD, false, ktyKeyArr,
                cltKeyArr);
        StaKeyObj staKey = null;
        // The first workplan with the given name that contains the status wins; if a same-named
        // workplan lacks the status, the search continues. null means not found, which every
        // caller treats as an error.
        for (int wp = 0; staKey == null && wp < abpArr.length; wp++) {
            if (abpArr[wp].getAbpbezc().equals(workplanName)) {
                StaData[] staDataArr = env.getWorkplanMgr().getWorkplanStatuses(abpArr[wp].createKeyObj());
                for (int st = 0; staKey == null && st < staDataArr.length; st++) {
                    if (staDataArr[st].getStabezc().equals(statusName)) {
                        staKey = staDataArr[st].createKeyObj();
                    }
                }
            }
        }
        return staKey;
    }

    /**
     * <p>
     * Executes an import: Loads file and adds new asset to DB.
     * </p>
     *
     * @param action action
     * @return true on success
     */
    private boolean executeImport(MediaScriptElement action) {
        // Sets the log category before anything else, so every log line of this import is filed
        // under IMPORT.
        this.action = AilActEnum.IMPORT;
        try {
            MediaMgr.ImportData iData = env.getMediaMgr().createImportData();
            iData.user = env.getUser();
            String workplanName = null;
            String statusName = null;
            // Children are read in document order; a later element of the same kind overwrites an
            // earlier one.
            for (int i = 0; i < action.getElementCount(); i++) {
                MediaScriptElement sub = action.getElement(i);
                if (PARAM_FILE.equals(sub.getName())) {
                    iData.file = addFolderPath(new File(sub.getContent()));
                } else if (PARAM_TYPE.equals(sub.getName())) {
                    // media type
                    BtyData[] typeArr = env.getMediaMgr().getAllTypes();
                    // Key 0 stands for "no type with this exact name"; such a type copies the
                    // script, sends mail and returns false before the remaining children are read.
                    int typeKey = 0;
                    for (int type = 0; type < typeArr.length; type++) {
                        if (typeArr[type].getBtybezc().equals(sub.getContent())) {
                            typeKey = typeArr[type].getBtykeyi();
                            break;
                        }
                    }
                    if (typeKey == 0) {
                        String errTxt = "invalidMediaType '" + sub.getContent() + "'";
                        env.getLogger().log(script.getName(), this.action, AilMtyEnum.ERROR, logPrefix + errTxt);
                        moveScriptAndSendMail(errTxt);
                        return false;
                    }
                    iData.typeKey = new BtyKeyObj(typeKey);
                } else if (PARAM_WORKFLOW.equals(sub.getName())) {
                    workplanName = sub.getAttribute(PARAM_WORKPLAN);
                    statusName = sub.getAttribute(PARAM_STATUS);
                } else if (PARAM_NAME.equals(sub.getName())) {
                    iData.enforcedName = sub.getContent();
                } else if (PARAM_INFO.equals(sub.getName())) {
                    iData.info = sub.getContent();
                } else if (PARAM_LAYOUT.equals(sub.getName())) {
                    iData.layoutFlag = "1".equals(sub.getContent());
                } else if (PARAM_STORED_FILENAME.equals(sub.getName())) {
                    iData.enforcedFilename = sub.getContent();
                } else if (PARAM_STORED_FORMAT.equals(sub.getName())) {
                    iData.enforcedFormat = sub.getContent();
                } else if (PARAM_STORED_CREATEDBY.equals(sub.getName())) {
                    // stored_createdby replaces the running user as the importing user.
                    iData.user = sub.getContent();
                } else if (PARAM_STORED_PIXELWIDTH.equals(sub.getName())) {
                    // Unparsable numbers are ignored and the enforced value keeps whatever
                    // createImportData put there.
                    try {
                        iData.enforcedPixelWidth = Integer.parseInt(sub.getContent());
                    } catch (NumberFormatException e) {
                        // ignore
                    }
                } else if (PARAM_STORED_PIXELHEIGHT.equals(sub.getName())) {
                    try {
                        iData.enforcedPixelHeight = Integer.parseInt(sub.getContent());
                    } catch (NumberFormatException e) {
                        // ignore
                    }
                } else if (PARAM_STORED_PHYSICALWIDTH.equals(sub.getName())) {
                    try {
                        iData.enforcedPhysWidth = Double.parseDouble(sub.getContent());
                    } catch (NumberFormatException e) {
                        // ignore
                    }
                } else if (PARAM_STORED_PHYSICALHEIGHT.equals(sub.getName())) {
                    try {
                        iData.enforcedPhysHeight = Double.parseDouble(sub.getContent());
                    } catch (NumberFormatException e) {
                        // ignore
                    }
                } else if (PARAM_STORED_COLORDEPTH.equals(sub.getName())) {
                    try {
                        iData.enforcedColorDepth = Integer.parseInt(sub.getContent());
                    } catch (NumberFormatException e) {
                        // ignore
                    }
                } else if (PARAM_STORED_RESOLUTION.equals(sub.getName())) {
                    try {
                        iData.enforcedDPI = Integer.parseInt(sub.getContent());
                    } catch (NumberFormatException e) {
                        // ignore
                    }
                } else if (PARAM_STORED_FILESIZE.equals(sub.getName())) {
                    try {
                        iData.enforcedFileSize = Long.parseLong(sub.getContent());
                    } catch (NumberFormatException e) {
                        // ignore
                    }
                } else if (PARAM_FIELD.equals(sub.getName())) {
                    String numStr = sub.getAttribute(PARAM_NUM);
                    int num = 0;
                    try {
                        num = Integer.parseInt(numStr);
                    } catch (NumberFormatException e) {
                        // ignore
                    }
                    // User fields are numbered 1 to 10 in the script and stored zero-based, for
                    // example num 3 goes to index 2; other numbers, including unparsable ones, are
                    // logged and skipped.
                    if (num >= 1 && num <= 10) {
                        iData.setUserField(num - 1, sub.getContent());
                    } else {
                        env.getLogger().log(script.getName(), this.action, AilMtyEnum.ERROR,
                                logPrefix + "'" + numStr + "' is not a valid user field number");
                    }
                } else if (PARAM_TEMPORARY.equals(sub.getName())) {
                    iData.tempFlag = "1".equals(sub.getContent());
                } else if (PARAM_COLOCOR.equals(sub.getName())) {
                    iData.colorCorFlag = "1".equals(sub.getContent());
                } else if (PARAM_VISIBLE_FOR_ALL.equals(sub.getName())) {
                    iData.hiddenFlag = "0".equals(sub.getContent());
                } else if (PARAM_DONT_USE.equals(sub.getName())) {
                    iData.notValid = "1".equals(sub.getContent());
                } else if (PARAM_EXPIRES.equals(sub.getName())) {
                    String date = sub.getContent();
                    StringTokenizer tzr = new StringTokenizer(date, "-");
                    if (tzr.countTokens() == 3) {
                        Calendar cal = Calendar.getInstance();
                        cal.set(Integer.parseInt(tzr.nextToken()), Integer.parseInt(tzr.nextToken()) - 1,
                                Integer.parseInt(tzr.nextToken()), 0, 0, 0);
                        cal.set(Calendar.MILLISECOND, 0);
                        iData.validUntil = cal.getTime();
                    }
                } else if (PARAM_VALID_FROM.equals(sub.getName())) {
                    String date = sub.getContent();
                    StringTokenizer tzr = new StringTokenizer(date, "-");
                    if (tzr.countTokens() == 3) {
                        Calendar cal = Calendar.getInstance();
                        cal.set(Integer.parseInt(tzr.nextToken()), Integer.parseInt(tzr.nextToken()) - 1,
                                Integer.parseInt(tzr.nextToken()), 0, 0, 0);
                        cal.set(Calendar.MILLISECOND, 0);
                        iData.validFrom = cal.getTime();
                    }
                } else if (PARAM_STORED_CREATEDON.equals(sub.getName())) {
                    String date = sub.getContent();
                    // 2009-03-17 15:24:35.375
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                    // A ParseException here is caught by the Throwable handler at the end of the
                    // method.
                    iData.enforcedImportDate = format.parse(date);
                }
            }
            // file and type are required; the checks follow the loop so element order in the
            // script does not matter.
            if (iData.file == null) {
                throw new ComoException("< file> element is missing", ErrorType.PRECONDITION_FAILED);
            } else if (iData.typeKey == null) {
                throw new ComoException("<type> element is missing", ErrorType.PRECONDITION_FAILED);
            }
            StaKeyObj staKey = null;
            // The workflow element must name both a workplan and a status that exist for the type;
            // otherwise the import fails.
            if (workplanName != null && statusName != null) {
                staKey = getStatusKey(workplanName, statusName, iData.typeKey);
            }
            if (staKey == null) {
                throw new ComoException("<workflow> element missing or content is invalid",
                        ErrorType.PRECONDITION_FAILED);
            }
            // An empty stored_filename is rejected, while a missing one is allowed.
            if (iData.enforcedFilename != null && iData.enforcedFilename.length() == 0) {
                throw new ComoException("<stored_filename> must not be specified with empty content",
                        ErrorType.PRECONDITION_FAILED);
            }

            // try to determine file format
            boolean formatAllowed = false;
            FormatDetector.Format detectedFormat = null;
            // A missing or unreadable file fails here and is reported through the Throwable
            // handler.
            try (FileInputStream fis = new FileInputStream(iData.file)) {
                byte[] buffer = new byte[FORMAT_DETECT_BUF_LEN];
                FormatDetector detector = new FormatDetector();
                detector.initialize(iData.file.getName());
                // Feeds the file head in 16-byte chunks until the detector has enough bytes or the
                // stream ends.
                while (!detector.hasSufficientBytes() && fis.read(buffer) > 0) {
                    detector.addBytes(buffer);
                }
                formatAllowed = SpecialImageFormats.isFormatAllowed(detector.getDetectedFormat());
                detectedFormat = detector.getDetectedFormat();
            }

            // Formats this instance processes are imported locally; all others are forwarded as a
            // job in the else branch.
            if (formatAllowed) {
                env.getLogger().log(iData.file.getName(), this.action, AilMtyEnum.INFO,
                        logPrefix + "import " + iData.file.getAbsolutePath());

                // Keeps importMedium from rejecting the asset for a missing assignment target,
                // because that check is made further down after the script's own assignments have
                // run.
                iData.dontRejectOnMissingAssignmentTarget = true;
                BldKeyObj bldKey = env.getMediaMgr().importMedium(iData);
                env.getLogger().log(iData.file.getName(), this.action, AilMtyEnum.INFO, logPrefix + ASSET
                        + bldKey.getBldkeyi() + Checksum.calcChecksum(bldKey.getBldkeyi()) + " ... ok");

                //////////////
                // assignments
                //////////////
                if (action.getElement(0, ACTION_ASSIGN) != null) {
                    doAssignments(bldKey.getBldkeyi(), action.getElement(0, ACTION_ASSIGN));
                }

                // keywords
                int kwCount = action.getElementCount(ACTION_SET_KEYWORD);
                for (int kw = 0; kw < kwCount; kw++) {
                    if (action.getElement(kw, ACTION_SET_KEYWORD) != null) {
                        // doSetKeyword's result is not checked; an unknown keyword has already
                        // copied the script and sent mail, and the import continues.
                        doSetKeyword(bldKey.getBldkeyi(), action.getElement(kw, ACTION_SET_KEYWORD));
                    }
                }

                // attributes
                int attCount = action.getElementCount(PARAM_SET_ATTRIBUTE);
                for (int att = 0; att < attCount; att++) {
                    if (action.getElement(att, PARAM_SET_ATTRIBUTE) != null) {
                        // Attributes are looked up among those already in use for the imported
                        // type.
                        doSetAttribute(bldKey, iData.typeKey, action.getElement(att, PARAM_SET_ATTRIBUTE));
                    }
                }

                // set the status of the new medium
                env.getWorkflow().initWorkflow(new BldKeyObj[] { bldKey }, LagoDbObjType.DBOBJTYPE_BLD, staKey, null,
                        null);

                // If the configuration rejects assets without an assignment target, an import that
                // intended assignments but ended up unassigned is physically deleted and fails
                // with ASSIGNMENT_TARGET_NOT_FOUND.
                if (env.getMediaMgr().getRejectOnMissingAssignmentTarget()
                        && (iData.intendedAssignmentDetected || action.getElement(0, ACTION_ASSIGN) != null)
                        && !env.getMediaMgr().isMediaObjectAssigned(bldKey)) {
                    env.getMediaMgr().deleteMediumPhysically(bldKey);
                    throw new ComoException("Import failed due to missing assignment target.",
                            ErrorType.ASSIGNMENT_TARGET_NOT_FOUND);
                }

                // create layout component, if requested
                int[] eleKeys = null;
                String templateName = "";
                String categoryName = "";
                boolean global = true;
                boolean print = false;
                boolean inet = false;
                MediaScriptElement createComp = action.getElement(0, PARAM_CREATE_COMPONENT);
                if (createComp != null) {
                    int eleCount = createComp.getElementCount(PARAM_IDENTIFY_ELE);
                    // Each identify_ele element selects elements; template, category and the
                    // local, print and internet flags are read from the first matching children of
                    // create_component and are the same on every pass.
                    for (int eleIdx = 0; eleIdx < eleCount; eleIdx++) {
                        MediaScriptElement sub = createComp.getElement(eleIdx, PARAM_IDENTIFY_ELE);
                        eleKeys = findElements(sub);

                        // what template to use
                        sub = createComp.getElement(0, PARAM_COMPONENT_TEMPLATE);
                        if (sub != null) {
                            templateName = sub.getContent();
                        }
                        // what category to use
                        sub = createComp.getElement(0, PARAM_COMPONENT_CATEGORY);
                        if (sub != null) {
                            categoryName = sub.getContent();
                        }
                        // A component is global unless local_component is present; print and
                        // internet are set only by the presence of their elements.
                        global = createComp.getElement(0, PARAM_LOCAL_COMPONENT) == null;
                        print = createComp.getElement(0, PARAM_PRINT_COMPONENT) != null;
                        inet = createComp.getElement(0, PARAM_INTERNET_COMPONENT) != null;
                        boolean isBriefing = false;
                        for (int ele = 0; ele < eleKeys.length; ele++) {
                            boolean skip = false;
                            // For global components a key that already occurs earlier in the array
                            // is skipped, so each element gets at most one global component per
                            // identify_ele.
                            if (global) {
                                int usedEle = 0;
                                while (!skip && usedEle < ele) {
                                    skip = eleKeys[ele] == eleKeys[usedEle];
                                    usedEle++;
                                }
                            }
                            if (!skip) {
                                KomKeyObj[] newComps = env.getMediaMgr().getComponentMgr().addPicComponent(
                                        eleKeys[ele], bldKey.getBldkeyi(), templateName, categoryName, global, print, inet,
                                        isBriefing);
                                // addPicComponent may return null, which is logged as 0
                                // components.
                                int noOfNewComps = newComps != null ? newComps.length : 0;
                                env.getLogger().log(script.getName(), this.action, AilMtyEnum.INFO,
                                        logPrefix + noOfNewComps + " new asset component(s) created with asset "
                                                + bldKey.getBldkeyi() + Checksum.calcChecksum(bldKey.getBldkeyi()));
                            }
                        }
                    }
                }
            } else {
                // format not processed by this instance, forward to new media import job
                try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(env.getSessionId())) {
                    // The forwarded job carries the import data and the resolved status;
                    // assignments, keywords, attributes and components in the script are not
                    // processed on this path.
                    TsjKeyObj tsjKey = forwardAsMediaImportJob(createCodecForImport(iData, staKey), iData.file,
                            detectedFormat, sqlAcc);
                    env.getLogger().log(script.getName(), this.action, AilMtyEnum.INFO, logPrefix
                            + "this instance is not configured to process the format " + detectedFormat.uiName
                            + ", forwarded the file as asset import job " + tsjKey.getTsjkeyi());
                }
            }
            // Runs after both the local and the forwarded path, and only when the import got this
            // far.
            removeFileIfRequested(action, iData.file);
            return true;
        } catch (Throwable t) {
            String errMsg = "error while importing asset";
            env.getLogger().log(script.getName(), this.action, AilMtyEnum.ERROR, logPrefix + errMsg, t);
            moveScriptAndSendMail(t);
        }
        return false;
    }

    /**
     * <p>
     * Executes an update: Loads media object by key and replaces existing file in DB with new file.
     * </p>
     *
     * @param action action
     * @return true on success
     */
    private boolean executeUpdate(MediaScriptElement action) {
        this.action = AilActEnum.UPDATE;
        try {
            // Database time used below as the last-change date of every record written.
            Date dateNow = DateMgr.getCurrentDbDate(env.getSessionId());
            // undelete soft-deleted assets unless disabled by the script
            boolean undelete = true;
            // Soft-deleted targets are undeleted by default; undelete="no" turns this off.
            if (PARAM_NO.equals(action.getAttribute("undelete"))) {
                undelete = false;
            }
            MediaScriptElement sub = action.getElement(0, PARAM_STORED_FILENAME);
            if (sub != null) {
                String enforcedFilename = sub.getContent();
                // Checked before any asset is touched, so an empty stored_filename fails the whole
                // update early.
                if (enforcedFilename != null && enforcedFilename.length() == 0) {
                    throw new ComoException("<stored_filename> must not be specified with empty content",
                            ErrorType.PRECONDITION_FAILED);
                }
            }
            MediaMgr.UpdateData uData = null;
            sub = action.getElement(0, PARAM_FILE);
            // A file element means new content; without it only metadata changes and uData stays
            // null.
            if (sub != null) {
                uData = env.getMediaMgr().createUpdateData();
                uData.user = env.getUser();
                uData.file = addFolderPath(new File(sub.getContent()));
            }
            // try to determine file format
            boolean formatAllowed = false;
            FormatDetector.Format detectedFormat = null;
            // Format detection runs only when a new file is supplied, with the same chunked read
            // as executeImport.
            if (uData != null && uData.file != null) {
                try (FileInputStream fis = new FileInputStream(uData.file)) {
                    byte[] buffer = new byte[FORMAT_DETECT_BUF_LEN];
                    FormatDetector detector = new FormatDetector();
                    detector.initialize(uData.file.getName());
                    while (!detector.hasSufficientBytes() && fis.read(buffer) > 0) {
                        detector.addBytes(buffer);
                    }
                    formatAllowed = SpecialImageFormats.isFormatAllowed(detector.getDetectedFormat());
                    detectedFormat = detector.getDetectedFormat();
                }
            }
            MediaScriptElement identify = action.getElement(0, PARAM_IDENTIFY);
            if (identify == null) {
                throw new ComoException("<identify> element is missing", ErrorType.PRECONDITION_FAILED);
            } else {
                ArrayList<Integer> keys = new ArrayList<Integer>();
                // Soft-deleted assets are included so that an update can also bring them back.
                findTargets(identify, keys, true);
                if (keys.size() == 0) {
                    env.getLogger().log(script.getName(), this.action, AilMtyEnum.WARNING,
                            logPrefix + "no matching assets found for '" + identify.getContent() + "'");
                    // Under update_import no copy or mail is made, because the import fallback in
                    // handleEndElement follows.
                    if (!topNode.getName().equals(ACTION_UPDATE_IMPORT)) {
                        moveScriptAndSendMail("no assets found for update");
                    }
                    return false;
                }
                try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(env.getSessionId())) {
                    AssetFileTools afTools = new AssetFileTools(sqlAcc);
                    for (int m = 0; m < keys.size(); m++) {
                        // A new file in a format this instance does not process is forwarded as an
                        // update job per target; the rest of the loop, including metadata,
                        // assignments and workflow, is then skipped for that target.
                        if (uData != null && uData.file != null && !formatAllowed) {
                            // format not processed by this instance, forward to new media update
                            // job
                            uData.mediaKey = new BldKeyObj(keys.get(m));
                            BldData[] dataArr = env.getMediaMgr().getMedia(new BldKeyObj[] { uData.mediaKey });
                            TsjKeyObj tsjKey = forwardAsMediaImportJob(
                                    createCodecForUpdate(action, dataArr[0], uData.file.getName()), uData.file,
                                    detectedFormat, sqlAcc);

                            env.getLogger().log(script.getName(), this.action, AilMtyEnum.INFO, logPrefix
                                    + "this instance is not configured to process the format " + detectedFormat.uiName
                                    + ", forwarded the file as asset update job " + tsjKey.getTsjkeyi());
                        } else {
                            BldKeyObj updKeyObj = new BldKeyObj(keys.get(m));
                            BldKeyObj[] keyObjArr = new BldKeyObj[] { updKeyObj };
                            BldData[] dataArr = env.getMediaMgr().getMedia(keyObjArr);
                            // The target must still resolve to exactly one record; otherwise the
                            // whole action stops and returns false.
                            if (dataArr.length != 1) {
                                String msg = "an asset has been identified for updating but is missing from the database";
                                env.getLogger().log(script.getName(), this.action, AilMtyEnum.WARNING, logPrefix + msg);
                                moveScriptAndSendMail(msg);
                                return false;
                            }
                            BldData orgData = dataArr[0];
                            // orgData keeps the loaded state and updData collects the edits; the
                            // two are compared at the end to decide whether to write.
                            BldData updData = orgData.clone();

                            CltKeyObj[] mediaClusters = null;
                            // check for split-assets
                            if (null != env.getMediaMgr().getRightsChecker().getAccessibleClusters()) {
                                // get the clusters of the detected media object
                                MediaWorkgroupAssignmentTools tools = new MediaWorkgroupAssignmentTools(sqlAcc);
                                mediaClusters = tools.getMediaClusterAssignments(updKeyObj);
                                // get the clusters of the imported media object
                                MediaScriptElement targetClusters = action.getElement(0, PARAM_TARGET_CLUSTERS);
                                if (targetClusters != null) {
                                    int clusterCount = targetClusters.getElementCount(PARAM_CLUSTER);
                                    CltKeyObj[] desiredClusters = new CltKeyObj[clusterCount];
                                    // Unknown cluster names leave their slot null in
                                    // desiredClusters.
                                    for (int cltIdx = 0; cltIdx < clusterCount; cltIdx++) {
                                        MediaScriptElement cluster = targetClusters.getElement(cltIdx, PARAM_CLUSTER);
                                        String clusterName = cluster.getContent();
                                        CltKeyObj cltKey = getClusterKey(clusterName);
                                        if (cltKey != null) {
                                            desiredClusters[cltIdx] = cltKey;
                                        }
                                    }
                                    // Splits when clusters are requested and the asset has none,
                                    // or when the requested clusters do not include all of the
                                    // asset's current clusters. Example: asset in A and B, target
                                    // A only: split; target A, B and C: no split.
                                    if (desiredClusters.length > 0 && (mediaClusters.length == 0
                                            || !Arrays.asList(desiredClusters).containsAll(Arrays.asList(mediaClusters)))) {
                                        // With a new file, the file is imported as a variant of
                                        // the asset in the requested clusters, and the variant
                                        // becomes the target of everything that follows.
                                        if (uData != null) {
                                            MediaMgr.ImportData iData = env.getMediaMgr().createImportData();
                                            iData.file = uData.file;
                                            iData.typeKey = new BtyKeyObj(updData.getBldbtykeyi());
                                            iData.user = uData.user;
                                            iData.clusters = desiredClusters;
                                            // create a new variant
                                            BldKeyObj newKey = env.getMediaMgr().importMediumAsVariant(iData,
                                                    updKeyObj);
                                            dataArr = env.getMediaMgr().getMedia(new BldKeyObj[] { newKey });
                                            updData = dataArr[0];
                                            // The variant records the original asset's key.
                                            updData.setBldcoakeyi(updKeyObj.getBldkeyi());
                                            env.getLogger().log(script.getName(), this.action, AilMtyEnum.INFO, logPrefix
                                                    + "split asset with new file " + updKeyObj.getBldkeyi()
                                                            + Checksum.calcChecksum(updKeyObj.getBldkeyi()) + " -> "
                                                            + newKey.getBldkeyi()
                                                            + Checksum.calcChecksum(newKey.getBldkeyi()));
                                            updKeyObj = newKey;
                                            // Clearing uData prevents updateMedium below from
                                            // applying the file again to the variant, which was
                                            // just created from it; uData stays null for the rest
                                            // of the action.
                                            uData = null;
                                        } else {
                                            // create a new copy
                                            AssetCopier assetCopier = new AssetCopier(sqlAcc,
                                                    env.getMediaMgr().getFileMgr().getClient());
                                            // Without a new file, the asset is copied under its
                                            // type and the copy is placed in the requested
                                            // clusters.
                                            updData = assetCopier.copy(updKeyObj, true, true, true, true, false, true,
                                                    new BtyKeyObj(updData.getBldbtykeyi()));
                                            env.getLogger().log(script.getName(), this.action, AilMtyEnum.INFO, logPrefix
                                                    + "split asset " + updKeyObj.getBldkeyi()
                                                            + Checksum.calcChecksum(updKeyObj.getBldkeyi()) + " -> "
                                                            + updData.getBldkeyi()
                                                            + Checksum.calcChecksum(updData.getBldkeyi()));
                                            updKeyObj = updData.createKeyObj();
                                            // set the new copy on the desired
                                            // clusters
                                            MediaWorkgroupAssignmentTools mwaTools = new MediaWorkgroupAssignmentTools(
                                                    sqlAcc);
                                            mwaTools.setMediaClusterAssignments(desiredClusters, updKeyObj);
                                        }
                                    }
                                }
                            }

                            // check if the target object is editable
                            if (!env.getMediaMgr().getRightsChecker().isSystemUSer()
                                    && !env.getMediaMgr().getRightsChecker().mayEdit(updKeyObj)) {
                                String msg = "update failed due to missing membership in workgroup";
                                env.getLogger().log(script.getName(), this.action, AilMtyEnum.ERROR, logPrefix + msg);
                                moveScriptAndSendMail(msg);
                                return false;
                            }

                            int updKey = updKeyObj.getBldkeyi();
                            // A nonzero value is treated as locked: mail is sent, and the loop
                            // moves on to the next target.
                            if (updData.getBldspes() != 0) {
                                String msg = " asset " + updKey + Checksum.calcChecksum(updKey) + " is locked";
                                env.getLogger().log(script.getName(), this.action, AilMtyEnum.ERROR, logPrefix + msg);
                                moveScriptAndSendMail(msg);
                            } else {
                                // With unique file names configured, a stored_filename already
                                // used by another asset skips this target. Example: matches only
                                // this asset: allowed; one other asset, or several assets:
                                // skipped.
                                if (env.getMediaMgr().getUniqueFilenames()
                                        && action.getElement(0, PARAM_STORED_FILENAME) != null) {
                                    BldKeyObj[] matching = env.getMediaMgr()
                                            .findFilename(action.getElement(0, PARAM_STORED_FILENAME).getContent());
                                    if ((matching.length == 1 && matching[0].getBldkeyi() != updKey)
                                            || matching.length > 1) {
                                        String msg = "asset filename not unique";
                                        env.getLogger().log(script.getName(), this.action, AilMtyEnum.ERROR,
                                                logPrefix + msg);
                                        moveScriptAndSendMail(msg);
                                        continue;
                                    }
                                }
                                if (uData != null) {
                                    env.getLogger().log(script.getName(), this.action, AilMtyEnum.INFO,
                                            logPrefix + "update asset " + updKey + Checksum.calcChecksum(updKey) + ", "
                                                    + uData.file.getAbsolutePath());

                                    // update operation
                                    uData.mediaKey = new BldKeyObj(updKey);
                                    // Missing files are ignored only when an ignore_missing_files
                                    // element is present.
                                    uData.ignoreMissingFiles = action.getElement(0, PARAM_IGNORE_MISSING_FILES) != null;
                                    env.getMediaMgr().updateMedium(uData);
                                    // The record is reloaded after updateMedium so the edits below
                                    // start from the state it wrote; orgData still holds the state
                                    // from before the file update.
                                    dataArr = env.getMediaMgr().getMedia(keyObjArr);
                                    updData = dataArr[0];
                                }
                                StaKeyObj staKey = null;
                                boolean bidChanged = false;
                                // The linked record is loaded through the asset's link key;
                                // changes to it are tracked in bidChanged and written with
                                // afTools.update.
                                BidData bidData = afTools.get(new BidKeyObj(updData.getBldbidkeyi()));
                                for (int i = 0; i < action.getElementCount(); i++) {
                                    sub = action.getElement(i);
                                    if (PARAM_WORKFLOW.equals(sub.getName())) {
                                        String workplanName = sub.getAttribute(PARAM_WORKPLAN);
                                        String statusName = sub.getAttribute(PARAM_STATUS);
                                        if (workplanName != null && statusName != null) {
                                            staKey = getStatusKey(workplanName, statusName,
                                                    new BtyKeyObj(updData.getBldbtykeyi()));
                                        }
                                        // Without both attributes, or with names that do not
                                        // resolve, the whole action stops; the file update above
                                        // has already been applied by then.
                                        if (staKey == null) {
                                            String msg = "invalid workplan/status '" + workplanName + " / "
                                                    + statusName + "'";
                                            env.getLogger().log(script.getName(), this.action, AilMtyEnum.ERROR,
                                                    logPrefix + msg);
                                            moveScriptAndSendMail(msg);
                                            return false;
                                        }
                                    } else if (PARAM_NAME.equals(sub.getName())) {
                                        updData.setBldbezc(sub.getContent());
                                    } else if (PARAM_INFO.equals(sub.getName())) {
                                        updData.setBldinfc(sub.getContent());
                                    } else if (PARAM_STORED_FILENAME.equals(sub.getName())) {
                                        bidData.setBidfnmc(sub.getContent());
                                        bidChanged = true;
                                    } else if (PARAM_STORED_FORMAT.equals(sub.getName())) {
                                        bidData.setBidftyc(sub.getContent());
                                        bidChanged = true;
                                    } else if (PARAM_STORED_CREATEDBY.equals(sub.getName())) {
                                        updData.setBlderbc(sub.getContent());
                                    } else if (PARAM_STORED_PIXELWIDTH.equals(sub.getName())) {
                                        try {
                                            bidData.setBidbrei(Integer.parseInt(sub.getContent()));
                                            bidChanged = true;
                                        } catch (NumberFormatException e) {
                                            // ignore
                                        }
                                    } else if (PARAM_STORED_PIXELHEIGHT.equals(sub.getName())) {
                                        try {
                                            bidData.setBidhoei(Integer.parseInt(sub.getContent()));
                                            bidChanged = true;
                                        } catch (NumberFormatException e) {
                                            // ignore
                                        }
                                    } else if (PARAM_STORED_PHYSICALWIDTH.equals(sub.getName())) {
                                        try {
                                            bidData.setBidphwf(Double.parseDouble(sub.getContent()));
                                            bidChanged = true;
                                        } catch (NumberFormatException e) {
                                            // ignore
                                        }
                                    } else if (PARAM_STORED_PHYSICALHEIGHT.equals(sub.getName())) {
                                        try {
                                            bidData.setBidphhf(Double.parseDouble(sub.getContent()));
                                            bidChanged = true;
                                        } catch (NumberFormatException e) {
                                            // ignore
                                        }
                                    } else if (PARAM_STORED_COLORDEPTH.equals(sub.getName())) {
                                        try {
                                            bidData.setBiddeps(Short.parseShort(sub.getContent()));
                                            bidChanged = true;
                                        } catch (NumberFormatException e) {
                                            // ignore
                                        }
                                    } else if (PARAM_STORED_RESOLUTION.equals(sub.getName())) {
                                        try {
                                            bidData.setBidaufi(Integer.parseInt(sub.getContent()));
                                            bidChanged = true;
                                        } catch (NumberFormatException e) {
                                            // ignore
                                        }
                                    } else if (PARAM_STORED_FILESIZE.equals(sub.getName())) {
                                        try {
                                            bidData.setBidfszi(Integer.parseInt(sub.getContent()));
                                            bidChanged = true;
                                        } catch (NumberFormatException e) {
                                            // ignore
                                        }
                                    } else if (PARAM_LAYOUT.equals(sub.getName())) {
                                        // The same mapping as in import: "1" gives 1 and any other
                                        // content gives 0, while visible_for_all is inverted.
                                        updData.setBldflas("1".equals(sub.getContent()) ? (short) 1 : (short) 0);
                                    } else if (PARAM_TEMPORARY.equals(sub.getName())) {
                                        updData.setBldtmps("1".equals(sub.getContent()) ? (short) 1 : (short) 0);
                                    } else if (PARAM_COLOCOR.equals(sub.getName())) {
                                        bidData.setBidcors("1".equals(sub.getContent()) ? (short) 1 : (short) 0);
                                        bidChanged = true;
                                    } else if (PARAM_VISIBLE_FOR_ALL.equals(sub.getName())) {
                                        updData.setBldhids("0".equals(sub.getContent()) ? (short) 1 : (short) 0);
                                    } else if (PARAM_DONT_USE.equals(sub.getName())) {
                                        updData.setBldnvls("1".equals(sub.getContent()) ? (short) 1 : (short) 0);
                                    } else if (PARAM_EXPIRES.equals(sub.getName())) {
                                        String date = sub.getContent();
                                        StringTokenizer tzr = new StringTokenizer(date, "-");
                                        // Dates are parsed exactly as in createCodecForUpdate:
                                        // three dash-separated numbers at local midnight.
                                        if (tzr.countTokens() == 3) {
                                            Calendar cal = Calendar.getInstance();
                                            cal.set(Integer.parseInt(tzr.nextToken()),
                                                    Integer.parseInt(tzr.nextToken()) - 1,
                                                    Integer.parseInt(tzr.nextToken()), 0, 0, 0);
                                            cal.set(Calendar.MILLISECOND, 0);
                                            updData.setBldused(cal.getTime());
                                        }
                                    } else if (PARAM_VALID_FROM.equals(sub.getName())) {
                                        String date = sub.getContent();
                                        StringTokenizer tzr = new StringTokenizer(date, "-");
                                        if (tzr.countTokens() == 3) {
                                            Calendar cal = Calendar.getInstance();
                                            cal.set(Integer.parseInt(tzr.nextToken()),
                                                    Integer.parseInt(tzr.nextToken()) - 1,
                                                    Integer.parseInt(tzr.nextToken()), 0, 0, 0);
                                            cal.set(Calendar.MILLISECOND, 0);
                                            updData.setBldvfrd(cal.getTime());
                                        }
                                    } else if (PARAM_STORED_CREATEDON.equals(sub.getName())) {
                                        String date = sub.getContent();
                                        // 2009-03-17 15:24:35.375
                                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                                        updData.setBlderfd(format.parse(date));
                                    } else if (PARAM_FIELD.equals(sub.getName())) {
                                        String num = sub.getAttribute(PARAM_NUM);
                                        if (sub.getContent().length() > 0) {
                                            // Only "1" to "10" match; the position is offset by
                                            // 17, so num 1 writes string field 17 and num 10
                                            // writes string field 26.
                                            List<String> validFieldNums = List.of("1", "2", "3", "4", "5", "6", "7", "8",
                                                    "9", "10");
                                            int pos = validFieldNums.indexOf(num);
                                            if (pos != -1) {
                                                updData.setStringField(17 + pos, sub.getContent());
                                            }
                                        }
                                    } else if (PARAM_SET_ATTRIBUTE.equals(sub.getName())) {
                                        // Attributes are written immediately, separately from the
                                        // record comparison below.
                                        doSetAttribute(updKeyObj, new BtyKeyObj(updData.getBldbtykeyi()), sub);
                                    }

                                    // undelete soft-deleted asset
                                    if (undelete) {
                                        updData.setBlddels((short) 0);
                                    }
                                }

                                // check if updated data differs from original
                                if (!orgData.equals(updData)) {
                                    try {
                                        updData.setBldnlbc(env.getUser());
                                        updData.setBlddlad(dateNow);
                                        env.getMediaMgr().updateMedia(updData);
                                        if (bidChanged) {
                                            afTools.update(bidData);
                                        }
                                        // if name changed, add possibly requested keywords
                                        if (!updData.getBldbezc().equals(orgData.getBldbezc())) {
                                            env.getMediaMgr()
                                                    .assignToGenericTagsForAssetName(updKeyObj, updData.getBldbezc());
                                        }
                                    } catch (ComoException ce) {
                                        String msg = "error when updating asset";
                                        env.getLogger().log(script.getName(), this.action, AilMtyEnum.ERROR,
                                                logPrefix + msg);
                                        moveScriptAndSendMail(msg + " " + ce.toString());
                                    }
                                }

                                //////////////
                                // assignments
                                //////////////
                                if (action.getElement(0, ACTION_ASSIGN) != null) {
                                    // Assignments use the final target key, which after a split is
                                    // the new asset.
                                    doAssignments(updKey, action.getElement(0, ACTION_ASSIGN));
                                }

                                // set new workflow status for all workflow jobs
                                if (staKey != null) {
                                    // All workflow objects of the target are moved to the status;
                                    // the two enum values decide how jobs skipped by the change
                                    // are handled.
                                    WobData[] wobDataArr = env.getWorkflowObjectMgr()
                                            .getImageWorkflow(new BldKeyObj[] { updKeyObj });
                                    WobKeyObj[] wobKeyArr = new WobKeyObj[wobDataArr.length];
                                    for (int w = 0; w < wobDataArr.length; w++) {
                                        wobKeyArr[w] = wobDataArr[w].createKeyObj();
                                    }
                                    env.getWorkflow().setStatus(wobKeyArr, staKey,
                                            IncStatusAction.SetSkippedJobsDone, DecStatusAction.RemoveSkippedJobs);
                                }
                            }
                        }
                    }
                }
            }
            // The file is removed once after all targets, and only when uData was not cleared by a
            // split.
            if (uData != null) {
                removeFileIfRequested(action, uData.file);
            }
            // Returns true even when some targets were skipped as locked or as having a non-unique
            // file name.
            return true;
        } catch (Throwable t) {
            env.getLogger().log(script.getName(), this.action, AilMtyEnum.ERROR,
                    logPrefix + "error while updating asset", t);
            moveScriptAndSendMail(t);
        }
        return false;
    }

    /**
     * <p>
     * Executes a delete: Loads media object by key and deletes media object.
     * </p>
     *
     * @param action action
     * @return true on success
     */
    private boolean executeDelete(MediaScriptElement action) {
        this.action = AilActEnum.DELETE;
        try {
            MediaScriptElement identify = action.getElement(0, PARAM_IDENTIFY);
            if (identify == null) {
                throw new ComoException("<identify> element is missing", ErrorType.PRECONDITION_FAILED);
            } else {
                ArrayList<Integer> keys = new ArrayList<Integer>();
                // Soft-deleted assets are included as targets; no match is treated as an error.
                findTargets(identify, keys, true);
                if (keys.size() == 0) {
                    String msg = "no matching assets found for deletion";
                    env.getLogger().log(script.getName(), this.action, AilMtyEnum.ERROR, logPrefix + msg);
                    moveScriptAndSendMail(msg);
                    return false;
                }
                for (int i = 0; i < keys.size(); i++) {
                    int key = keys.get(i);
                    BldKeyObj[] keyObjArr = new BldKeyObj[] { new BldKeyObj(key) };
                    BldData[] dataArr = env.getMediaMgr().getMedia(keyObjArr);
                    env.getLogger().log(script.getName(), this.action, AilMtyEnum.INFO,
                            logPrefix + "delete asset " + key + Checksum.calcChecksum(key));

                    // Locked targets copy the script and send mail but do not stop the loop; the
                    // others are soft-deleted under the running user.
                    if (dataArr[0].getBldspes() != 0) {
                        String msg = "asset is locked";
                        env.getLogger().log(script.getName(), this.action, AilMtyEnum.ERROR, logPrefix + msg);
                        moveScriptAndSendMail(msg);
                    } else {
                        env.getMediaMgr().deleteMedium(new BldKeyObj(key), env.getUser());
                    }
                }
            }
            return true;
        } catch (ComoException ce) {
            String msg = "error when deleting asset";
            env.getLogger().log(script.getName(), this.action, AilMtyEnum.ERROR, logPrefix + msg, ce);
            moveScriptAndSendMail(msg + " " + ce.toString());
        }
        return false;
    }

    /**
     * <p>
     * Executes a undelete: Loads media object by key and undeletes it.
     * </p>
     *
     * @param action action
     * @return true on success
     */
    private boolean executeUndelete(MediaScriptElement action) {
        try {
            MediaScriptElement identify = action.getElement(0, PARAM_IDENTIFY);
            if (identify == null) {
                throw new ComoException("<identify> element is missing", ErrorType.PRECONDITION_FAILED);
            } else {
                ArrayList<Integer> keys = new ArrayList<Integer>();
                // Soft-deleted assets must be included, since they are the ones to undelete.
                findTargets(identify, keys, true);
                if (keys.size() == 0) {
                    String msg = "no matching assets found for undeletion";
                    env.getLogger().log(script.getName(), this.action, AilMtyEnum.ERROR, logPrefix + msg);
                    moveScriptAndSendMail(msg);
                    return false;
                }
                for (int i = 0; i < keys.size(); i++) {
                    int key = keys.get(i);
                    BldKeyObj[] keyObjArr = new BldKeyObj[] { new BldKeyObj(key) };
                    BldData[] dataArr = env.getMediaMgr().getMedia(keyObjArr);
                    env.getLogger().log(script.getName(), this.action, AilMtyEnum.INFO,
                            logPrefix + "undelete asset " + key + Checksum.calcChecksum(key));

                    // Locked targets are reported and skipped as in executeDelete; the rest are
                    // undeleted under the running user.
                    if (dataArr[0].getBldspes() != 0) {
                        String msg = "asset is locked";
                        env.getLogger().log(script.getName(), this.action, AilMtyEnum.ERROR, logPrefix + msg);
                        moveScriptAndSendMail(msg);
                    } else {
                        env.getMediaMgr().undeleteMedium(new BldKeyObj(key), env.getUser());
                    }
                }
            }
            return true;
        } catch (ComoException ce) {
            String msg = "error when undeleting asset";
            env.getLogger().log(script.getName(), this.action, AilMtyEnum.ERROR, logPrefix + msg, ce);
            moveScriptAndSendMail(msg + " " + ce.toString());
        }
        return false;
    }

    /**
     * <p>
     * Executes a physical delete: Loads media object by key and deletes media object physically.
     * </p>
     *
     * @param action action
     * @return true on success
     */
    private boolean executeDeletePhysically(MediaScriptElement action) {
        // Logged under the same DELETE category as a soft delete.
        this.action = AilActEnum.DELETE;
        try {
            MediaScriptElement identify = action.getElement(0, PARAM_IDENTIFY);
            if (identify == null) {
                throw new ComoException("<identify> element is missing", ErrorType.PRECONDITION_FAILED);
            } else {
                ArrayList<Integer> keys = new ArrayList<Integer>();
                findTargets(identify, keys, true);
                if (keys.size() == 0) {
                    String msg = "no matching assets found for physicaldeletion";
                    env.getLogger().log(script.getName(), this.action, AilMtyEnum.ERROR, logPrefix + msg);
                    moveScriptAndSendMail(msg);
                    return false;
                }
                for (int i = 0; i < keys.size(); i++) {
                    int key = keys.get(i);
                    BldKeyObj[] keyObjArr = new BldKeyObj[] { new BldKeyObj(key) };
                    BldData[] dataArr = env.getMediaMgr().getMedia(keyObjArr);
                    env.getLogger().log(script.getName(), this.action, AilMtyEnum.INFO,
                            logPrefix + "physically delete asset " + key + Checksum.calcChecksum(key));

                    // Locked targets are reported and skipped; the others are removed physically,
                    // with no user passed.
                    if (dataArr[0].getBldspes() != 0) {
                        String msg = "asset is locked";
                        env.getLogger().log(script.getName(), this.action, AilMtyEnum.ERROR, logPrefix + msg);
                        moveScriptAndSendMail(msg);
                    } else {
                        env.getMediaMgr().deleteMediumPhysically(new BldKeyObj(key));
                    }
                }
            }
            return true;
        } catch (ComoException ce) {
            String msg = "error when physically deleting asset";
            env.getLogger().log(script.getName(), this.action, AilMtyEnum.ERROR, logPrefix + msg, ce);
            moveScriptAndSendMail(msg + " " + ce.toString());
        }
        return false;
    }

    /**
     * <p>
     * Executes an activation / inactivation.
     * </p>
     *
     * @param action action
     * @param activate false is inactivating
     * @return true on success
     */
    private boolean executeActivate(MediaScriptElement action, boolean activate) {
        // Word used in the log and mail texts for this direction.
        String actionName = activate ? "activation" : "inactivation";
        try {
            Date dateNow = DateMgr.getCurrentDbDate(env.getSessionId());
            MediaScriptElement identify = action.getElement(0, PARAM_IDENTIFY);
            if (identify == null) {
                throw new ComoException("<identify> element is missing", ErrorType.PRECONDITION_FAILED);
            } else {
                ArrayList<Integer> keys = new ArrayList<Integer>();
                // Soft-deleted assets are left out.
                findTargets(identify, keys, false);
                if (keys.size() == 0) {
                    String msg = "no matching assets found for " + actionName;
                    env.getLogger().log(script.getName(), this.action, AilMtyEnum.ERROR, logPrefix + msg);
                    moveScriptAndSendMail(msg + ": " + identify.getContent());
                    return false;
                }
                for (int i = 0; i < keys.size(); i++) {
                    int key = keys.get(i);
                    BldKeyObj[] keyObjArr = new BldKeyObj[] { new BldKeyObj(key) };
                    BldData[] dataArr = env.getMediaMgr().getMedia(keyObjArr);
                    env.getLogger().log(script.getName(), this.action, AilMtyEnum.INFO,
                            logPrefix + actionName + " asset " + key + Checksum.calcChecksum(key));
                    // Locked targets are reported and skipped; the others are written with the
                    // not-valid flag cleared or set.
                    if (dataArr[0].getBldspes() != 0) {
                        String msg = "asset is locked";
                        env.getLogger().log(script.getName(), this.action, AilMtyEnum.ERROR, logPrefix + msg);
                        moveScriptAndSendMail(msg);
                    } else {
                        BldData data = dataArr[0].clone();
                        // Activation writes 0 and inactivation 1 to the same flag that dont_use
                        // sets in import and update.
                        data.setBldnvls(activate ? (short) 0 : (short) 1);
                        data.setBldnlbc(env.getUser());
                        data.setBlddlad(dateNow);
                        env.getMediaMgr().updateMedia(data);
                    }
                }
            }
            return true;
        } catch (ComoException ce) {
            env.getLogger().log(script.getName(), this.action, AilMtyEnum.ERROR,
                    logPrefix + "error when activating/inactivating an asset", ce);
            moveScriptAndSendMail(ce);
            return false;
        }
    }

    /**
     * Executes an assignment.
     * 
     * @param action assign action
     * @return true on success
     */
    private boolean executeAssign(MediaScriptElement action) {
        try {
            // Key 0 makes doAssignments pick the targets through the action's identify child.
            doAssignments(0, action);
            return true;
        } catch (ComoException ce) {
            env.getLogger().log(script.getName(), this.action, AilMtyEnum.ERROR,
                    logPrefix + "error when assigning an asset", ce);
            moveScriptAndSendMail(ce);
            return false;
        }
    }

    /**
     * Executes a set_keyword action.
     *
     * @param action action to execute
     * @return true on success
     */
    private boolean executeSetKeyword(MediaScriptElement action) {
        try {
            // Key 0 selects the targets through identify; false means an unknown keyword, already
            // reported by doSetKeyword.
            return doSetKeyword(0, action);
        } catch (ComoException ce) {
            env.getLogger().log(script.getName(), this.action, AilMtyEnum.ERROR,
                    logPrefix + "error when setting asset keyword", ce);
            moveScriptAndSendMail(ce);
            return false;
        }
    }

    /**
     * Executes the provided action.
     *
     * @param action action to execute
     * @return true on success
     */
    private boolean executeAction(MediaScriptElement action) {
        // Stays false for unknown action names and when an action fails with an exception.
        boolean result = false;
        // Reset so the previous action's category does not carry over; the execute methods that
        // set their own category replace it.
        this.action = AilActEnum.NONE;
        String message;
        try {
            // The registrator is updated before every action.
            processRegistrator.update();
            if (ACTION_IMPORT.equals(action.getName())) {
                result = executeImport(action);
            } else if (ACTION_UPDATE.equals(action.getName())) {
                result = executeUpdate(action);
            } else if (ACTION_DELETE.equals(action.getName())) {
                result = executeDelete(action);
            } else if (ACTION_UNDELETE.equals(action.getName())) {
                result = executeUndelete(action);
            } else if (ACTION_DELETE_PHYSICALLY.equals(action.getName())) {
                result = executeDeletePhysically(action);
            } else if (ACTION_ACTIVATE.equals(action.getName())) {
                result = executeActivate(action, true);
            } else if (ACTION_INACTIVATE.equals(action.getName())) {
                result = executeActivate(action, false);
            } else if (ACTION_ASSIGN.equals(action.getName())) {
                result = executeAssign(action);
            } else if (ACTION_SET_KEYWORD.equals(action.getName())) {
                result = executeSetKeyword(action);
            }
        } catch (Throwable t) {
            // Exceptions escaping the execute methods mark the process as in error with the action
            // name and message, and are logged.
            message = logPrefix + "error while executing action '" + action.getName() + "' " + t.getMessage();
            processRegistrator.updateWithStatusChange(ProcessRegistrationFlagsEnum.PROCESS_IN_ERROR, STATUS_UPDATE, script.getName(), message);
            env.getLogger().log(script.getName(), this.action, AilMtyEnum.ERROR, message, t);
        }
        return result;
    }

    /**
     * Actual main method that parses new mediascripts.
     */
    @Override
    protected void execute() {
        // possibly an error occurred while initializing the task
        if (env == null) {
            // A failed initialization leaves env null, and the task then does nothing.
            return;
        }

        // The configuration is reread on every start, so changed folders or pauses apply without
        // rebuilding the task.
        reloadConfiguration();

        processRegistrator = new AssetServerProcessRegistrator(ApplicationId.LAGO_ASSET_PROCESSOR_SCRIPTS_TASK,
                logPrefix, env.getSessionId());
        processRegistrator.register();

        // Clears a stop requested earlier, so a new run is not ended at once.
        stop = false;
        // prepare DTD Entity Resolver
        if (dtdResolver == null) {
            // Both a failure to read the DTD resource and a failure to set up the reader end this
            // run after logging.
            try (InputStream is = MediaScriptWorker.class.getResourceAsStream(DTD_RESOURCE)) {
                dtdResolver = new DTDEntityResolver(is);
            } catch (IOException ioe) {
                handleFatalError(ioe);
                return;
            }
        }
        // prepare XMLReader
        XMLReader reader = null;
        try {
            AssetScriptHandler handler = new AssetScriptHandler(this);
            // One reader and handler serve every script of this run.
            reader = XMLReaderFactory.createXMLReader();
            reader.setContentHandler(handler);
            reader.setErrorHandler(handler);
            // allow usage of Java encoding names
            reader.setFeature("http://apache.org/xml/features/allow-java-encodings", true);
            // enable validation
            reader.setFeature("http://xml.org/sax/features/validation", true);
            // do not resolve external general entities
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        } catch (SAXException se) {
            handleFatalError(se);
            return;
        }
        // filter to accept xml files found in the scriptFolder
        final XmlFileFilter xmlFilter = new XmlFileFilter();

        // run endless while stop not set
        while (!stop) {
            // When this returns false the cycle starts over from the top without scanning.
            if (!waitForActiveTimeSlot(processRegistrator)) {
                continue;
            }
            // reload hierarchy
            updateHierarchy();
            // now look for some new scripts
            env.getLogger().log(null, action, AilMtyEnum.INFO, logPrefix + "scan folder " + scriptFolder);

            // Only writable files ending in .xml are listed.
            File[] scripts = new File(scriptFolder).listFiles(xmlFilter);

            env.getLogger().log(null, action, AilMtyEnum.INFO, logPrefix + scripts.length + " XML files found");
            // process all of them
            for (int i = 0; i < scripts.length && !stop; i++) {
                // Checked before each script, so processing halts when the active time slot ends.
                if (!waitForActiveTimeSlot(processRegistrator)) {
                    continue;
                }
                // try to rename the file to see if it is accessible, i.e. not being written to
                File renamed = new File(scripts[i].getAbsolutePath() + ".tmp");
                // Renaming to .tmp and back probes whether the file is free; on platforms where an
                // open file cannot be renamed, a script still being written fails the probe and
                // waits for the next cycle.
                boolean accessible = scripts[i].renameTo(renamed);
                accessible = accessible && renamed.renameTo(scripts[i]);
                if (!accessible) {
                    String message = logPrefix + scripts[i].getName() + " is probably still written to, skipped for this run";
                    processRegistrator.updateWithStatusChange(ProcessRegistrationFlagsEnum.PROCESS_ALIVE, STATUS_UPDATE, scripts[i].getName(), message);
                    env.getLogger().log(null, action, AilMtyEnum.INFO, message);
                } else {
                    // process current script by evaluating with SAX
                    try (FileInputStream fis = new FileInputStream(scripts[i]);) {
                        // script is set before parse because the handler callbacks and actions log
                        // with its name and attach it to error mails.
                        reader.setEntityResolver(dtdResolver);
                        script = scripts[i];
                        // Actions run inside this call as their end tags are reached.
                        reader.parse(new InputSource(fis));
                    } catch (SAXException | IOException e) {
                        String message = logPrefix + "error when evaluating " + scripts[i].getName() + " " + e.getMessage();
                        processRegistrator.updateWithStatusChange(ProcessRegistrationFlagsEnum.PROCESS_IN_ERROR, STATUS_UPDATE, script.getName(), message);
                        env.getLogger().log(scripts[i].getName(), action, AilMtyEnum.ERROR, message, e);
                        // A parse or I/O error copies the script and sends mail; actions completed
                        // before the error have already taken effect.
                        moveScriptAndSendMail(e);
                    }

                    // do some housekeeping
                    script = null;
                    topNode = null;
                    currentNode = null;
                    // delete the script file
                    if (!scripts[i].delete()) {
                        env.getLogger().log(scripts[i].getName(), action, AilMtyEnum.ERROR,
                                logPrefix + "can't delete " + scripts[i].getName());
                    }
                }
            }
            // sleep if there is no user interruption
            try {
                processRegistrator.updateWithStatusChange(ProcessRegistrationFlagsEnum.PROCESS_ALIVE, STATUS_UPDATE,
                            "", logPrefix + ", sleeping for " + pauseSeconds + " seconds");
                // Sleeps in one-second steps so a stop is noticed within a second; with
                // pauseSeconds 30 the loop sleeps up to 30 times.
                for (int counter = pauseSeconds; counter > 0 && !stop; counter--) {
                    Thread.sleep(1000);
                }
            } catch (InterruptedException ie) {
                // An interruption is only logged, and the loop goes on to the next cycle.
                env.getLogger().log(null, action, AilMtyEnum.ERROR,
                        logPrefix + "sleeping ScriptsTask thread has been interrupted", ie);
            }
        }
        // Runs once the loop ends after stop() was called.
        processRegistrator.unregister();
    }

    @Override
    public void reloadConfiguration() {
        AstData ast = getTaskDefinitions();
        AssetProcessorTaskConfigCodec codec = new AssetProcessorTaskConfigCodec();
        try {
            // On a decode failure the previous settings stay in effect and only an application log
            // entry is written.
            codec.decode(ast.getAstbloc());
            pauseSeconds = codec.getPauseSeconds();
            // The inactive window values are multiplied by 60 into the second-based fields, for
            // example 90 becomes 5400.
            inactiveFromSeconds = codec.getInactiveFrom() * 60;
            inactiveToSeconds = codec.getInactiveTo() * 60;
            scriptFolder = codec.getScriptFolder();
            problemFolder = codec.getProblemFolder();
            // Every log message of this task starts with the server name and the task definition's
            // name in brackets.
            logPrefix = "[" + env.getServerName() + "/" + ast.getAstbezc() + "] ";
        } catch (ComoException ce) {
            Logger.APPLICATION.error("could not reload task configuration. Exception message: " + ce.getMessage());
        }
    }
}
