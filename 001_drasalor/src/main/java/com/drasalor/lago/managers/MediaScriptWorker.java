package com.drasalor.lago.managers;

import com.drasalor.common.debug.Debug;
import com.drasalor.common.media.FormatDetector;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.email.EmailAddress;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.misc.ApplicationId;
import com.drasalor.common.tools.misc.Checksum;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.task.AccessSerializer;
import com.drasalor.lago.lfc.assetfile.AssetFileTools;
import com.drasalor.lago.lfc.auxiliary.AuxLoader;
import com.drasalor.lago.lfc.catalog.CatalogUtils;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.image.AssetAttributesTool;
import com.drasalor.lago.lfc.media.AssetCopier;
import com.drasalor.lago.lfc.mediaassignment.MediaAssignmentCreator;
import com.drasalor.lago.lfc.mediaassignment.MediaWorkgroupAssignmentTools;
import com.drasalor.lago.lfc.workflow2.IWorkflow;
import com.drasalor.lago.lfc.workflow2.util.enums.DecStatusAction;
import com.drasalor.lago.lfc.workflow2.util.enums.IncStatusAction;
import com.drasalor.lago.model.datasets.AbpData;
import com.drasalor.lago.model.datasets.AgrData;
import com.drasalor.lago.model.datasets.AgrKeyObj;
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
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.WobKeyObj;
import com.drasalor.lago.model.enums.BoztypEnum;
import com.drasalor.lago.model.enums.HirAssignmentTypeEnum;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.WorkflowObjType;
import com.drasalor.lago.webservices.clients.WebServiceClientFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.stream.IntStream;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public class MediaScriptWorker extends Thread {

	/**
	 * Reads the DTD once into memory, so that every parse of every script can resolve the DTD
	 * without opening the classpath resource again.
	 */
	private class DTDEntityResolver implements EntityResolver {
		private byte[] bytes;

		public DTDEntityResolver(InputStream is) {
			try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
				is.transferTo(baos);
				bytes = baos.toByteArray();
			} catch (IOException ioe) {
				bytes = null;
			}
		}

		@Override
		public InputSource resolveEntity(String publicId, String systemId) {
			// Only system ids ending in the script DTD name are served. Each call gets a new
			// ByteArrayInputStream because a parse consumes the stream it is given.
			if (systemId.endsWith("LagoImageScript.dtd") && bytes != null) {
				return new InputSource(new ByteArrayInputStream(bytes));
			}
			return null; // use default behavior
		}
	}

	/**
	 * Accepts a file only when its name ends in .xml in any letter case and the file is writable.
	 * For example, "Job.Xml" is accepted, while a read-only "job.xml" or a "job.xml.tmp" is
	 * skipped.
	 */
	private class XmlFileFilter implements FilenameFilter {

		public XmlFileFilter() {
			super();
		}

		@Override
		public boolean accept(File dir, String name) {
			if (name.toUpperCase().endsWith(".XML")) {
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

	/**
	 * In-memory mirror of the global image hierarchy. The root has key 0, and each child is looked
	 * up by exact name. createPath and linkMediaObjectToHierarchy use it so that they do not
	 * reload the hierarchy for every asset.
	 */
	private class HierNode {
		public int key;
		public String name;
		public ArrayList<HierNode> children;

		public HierNode(int key, String name) {
			this.key = key;
			this.name = name;
			this.children = new ArrayList<HierNode>();
		}

		/**
		 * Linear search that returns the first child whose name equals the argument
		 * (case-sensitive) or null. The argument must not be null, because equals is called on it.
		 */
		HierNode getChildByName(String name) {
			for (int i = 0; i < children.size(); i++) {
				if (name.equals(children.get(i).name)) {
					return children.get(i);
				}
			}
			return null;
		}

	}

	private static final String DTD_RESOURCE = "/com/drasalor/lago/lfc/mediascript/LagoImageScript.dtd";
	private static final String MEDIA_OBJECT = "mediaObject";

	/**
	 * Number of bytes read per step while feeding FormatDetector during import and update.
	 */
	private static final int FORMAT_DETECT_BUF_LEN = 16;

	private MediaScriptMgr mgr = null;

	/**
	 * Besides naming the file being parsed, script is the file passed to moveScriptToBad and
	 * attached to error mails. In folder mode run sets it for each file and clears it afterwards.
	 */
	private File script = null; // file that currently is being parsed or null
								// for directory mode
	private File folder = null; // file path for directory mode or null
	/**
	 * Set by stopWorking. The folder loop, the inactivity wait, the pause countdown and the wait
	 * for import/update access all check it.
	 */
	private boolean stop = false;
	/**
	 * Collects character data between element events. The next start or end element flushes it
	 * into currentNode's content.
	 */
	private StringBuilder charBuffer = new StringBuilder();
	/**
	 * Root of the action element being collected, or null between actions. currentNode is the
	 * innermost open element.
	 */
	private MediaScriptElement topNode = null;
	private MediaScriptElement currentNode = null;

	/**
	 * Maps workgroup name to key. It is filled on the first visibility or editability assignment
	 * and never refreshed while the worker lives.
	 */
	private HashMap<String, AgrKeyObj> workgroups = null;
	private WorkgroupMgr workgroupMgr = null;

	// hierarchy
	private HirMgr hirMgr = null;

	// workflows
	private IWorkflow wfMgr = null;
	private WorkflowObjectMgr wfObjMgr = null;
	private WorkplanMgr wpMgr = null;

	/**
	 * Maps cluster name to key. getClusterKey fills it lazily and never refreshes it.
	 */
	HashMap<String, CltKeyObj> clusterMap = null;

	// pause periods
	private int inactiveFrom = 0; // sec since midnight
	/**
	 * When inactiveFrom is greater than inactiveTo, the window wraps past midnight. Equal values
	 * mean the worker is never inactive.
	 */
	private int inactiveTo = 0; // sec since midnight
	/**
	 * Element names that can open an action. update_import is a wrapper whose update and import
	 * children are executed by handleEndElement.
	 */
	private String[] actionArr = { "import", "update", "delete", "undelete", "delete_physically", "update_import",
			"activate", "inactivate", "assign", "set_keyword" };
	// actions or element names
	private Vector<String> actions = null;
	/**
	 * The root key 0 matches the parent key used for top-level hierarchy nodes, both when they are
	 * loaded and when createPath adds them.
	 */
	private HierNode hierRoot = new HierNode(0, "root");

	/**
	 * Registered at the start of run. update() is called as the worker waits for an active slot
	 * and before each action. unregister is reached only at the end of folder mode.
	 */
	AssetServerProcessRegistrator processRegistrator = null;

	private DTDEntityResolver dtdResolver = null;

	/**
	 * Binds every manager to the session id of mgr.getMediaMgr(). It also copies actionArr into
	 * the actions vector, which handleStartElement and handleEndElement test with contains.
	 */
	public MediaScriptWorker(MediaScriptMgr mgr) {
		super();
		this.mgr = mgr;

		this.wfMgr = new StatelessWorkflowSyncMgr(this.mgr.getUser(), this.mgr.getMediaMgr().getSid());
		this.wfObjMgr = new WorkflowObjectMgr(this.mgr.getMediaMgr().getSid());
		this.wpMgr = new WorkplanMgr(this.mgr.getMediaMgr().getSid());
		this.hirMgr = new HirMgr(this.mgr.getMediaMgr().getSid());

		actions = new Vector<String>();
		for (int i = 0; i < actionArr.length; i++) {
			actions.addElement(actionArr[i]);
		}
		this.workgroupMgr = new WorkgroupMgr(this.mgr.getMediaMgr().getSid());
		processRegistrator = new AssetServerProcessRegistrator(ApplicationId.ASSET_SERVER_SCRIPTS,
				this.mgr.getMediaMgr().getSid());

		this.setName("MediaScriptWorker");
	}

	/**
	 * Prefixes resource keys with the class name; for example, getRes("done") looks up
	 * "MediaScriptWorker.done".
	 */
	private static String getRes(String s) {
		return MediaScriptRes.getString("MediaScriptWorker." + s);
	}

	/**
	 * Filters the flat list down to the entries whose parent key equals parentKey, keeping their
	 * order. Every entry is cast to HirData, so the array must hold only HirData.
	 */
	private static HirData[] getChildrenForParent(final DataSet[] all, final int parentKey) {
		ArrayList<HirData> list = new ArrayList<HirData>();
		for (int i = 0; i < all.length; i++) {
			if (((HirData) all[i]).getHirhirkeyi() == parentKey) {
				list.add((HirData) all[i]);
			}
		}
		HirData[] arr = new HirData[list.size()];
		arr = list.toArray(arr);
		return arr;
	}

	/**
	 * Builds the subtree depth-first. For example, A (key 1, parent 0) and B (key 2, parent 1)
	 * become root → A → B. Each level scans the whole array again, so the cost grows with the
	 * number of nodes times the depth.
	 */
	private void insertChildrenOfParent(final DataSet[] all, final int parentKey, final HierNode parentNode) {
		HirData[] children = getChildrenForParent(all, parentKey);
		HierNode node;
		for (int i = 0; i < children.length; i++) {
			node = new HierNode(children[i].getHirkeyi(), children[i].getHirbezc());
			parentNode.children.add(node);
			this.insertChildrenOfParent(all, children[i].getHirkeyi(), node);
		}
	}

	private void updateHierarchy() {
		try {
			// The children list is replaced before loading, so a load error leaves an empty tree
			// rather than the previous one. createPath then adds nodes again as they are needed.
			hierRoot.children = new ArrayList<HierNode>();
			HirKeyObj[] keys = hirMgr.getAllKeysForDest(0, HirMasterTypeEnum.MASTER_GLOBAL,
					HirDestinationTypeEnum.DEST_IMAGE_HIERARCHY, null, new SortItemData[0]);
			DAOMgr daoMgr = new DAOMgr(mgr.getMediaMgr().getSid());
			DataSet[] dataArr = daoMgr.loadAll(keys);
			this.insertChildrenOfParent(dataArr, 0, hierRoot);
		} catch (ComoException ce) {
			mgr.log("Error while loading hierarchy nodes:");
			mgr.log(ce);
		}
	}

	/**
	 * Walks the path from the root and reuses existing levels. Each missing level is created
	 * through hirMgr.addHir under the key of the level before it and also added to the cached
	 * tree. For example, with ["A","B"] where A exists with key 5, only B is created, with parent
	 * key 5.
	 */
	private void createPath(String[] pathArr) throws ComoException {
		HierNode node;
		HierNode parentNode;
		int parentKey;
		HirData clone;
		// Template for new nodes, with variant and master key 0 and the global image hierarchy
		// types. It is cloned for each node so that only name and parent change.
		HirData hirData = new HirData();
		hirData.setHirvarkeyi(0);
		hirData.setHirmaskeyi(0);
		hirData.setHirmtys(HirMasterTypeEnum.MASTER_GLOBAL.value);
		hirData.setHirdtys(HirDestinationTypeEnum.DEST_IMAGE_HIERARCHY.value);
		parentKey = 0;
		parentNode = hierRoot;
		for (int part = 0; part < pathArr.length; part++) {
			node = parentNode.getChildByName(pathArr[part]);
			if (node == null) {
				// need to add
				clone = hirData.clone();
				clone.setHirbezc(pathArr[part]);
				clone.setHirhirkeyi(parentKey);
				HirKeyObj hirKeyObj = hirMgr.addHir(clone, true);
				node = new HierNode(hirKeyObj.getHirkeyi(), pathArr[part]);
				parentNode.children.add(node);
			}
			parentKey = node.key;
			parentNode = node;
		}
	}

	/**
	 * Replaces all media-hierarchy assignments of the asset with one assignment per given path,
	 * creating any missing nodes first. A failure while removing old assignments is logged and
	 * linking still goes on. Each path is handled in its own try, so one failing path does not
	 * stop the others.
	 */
	private void linkMediaObjectToHierarchy(final BldKeyObj key, final List<String[]> hirPaths) {
		OhzKeyObj[] currentAssignments;
		String[] pathArr;
		HierNode node;
		OhzData ohzData;
		int part;
		HirAssignmentMgr hirAsgnMgr = new HirAssignmentMgr(mgr.getMediaMgr().getSid());
		try {
			currentAssignments = hirAsgnMgr.getAllForObject(key.getBldkeyi(),
					HirAssignmentTypeEnum.ASSIGNMENT_MEDIA_HIERARCHY);
			if (currentAssignments != null && currentAssignments.length > 0) {
				for (int zIdx = 0; zIdx < currentAssignments.length; zIdx++) {
					hirAsgnMgr.deleteAssignment(currentAssignments[zIdx]);
				}
			}
		} catch (ComoException ce) {
			mgr.log("Error while removing existing assignments to hierarchy:");
			mgr.log(ce);
		}
		for (int pathIdx = 0; pathIdx < hirPaths.size(); pathIdx++) {
			pathArr = hirPaths.get(pathIdx);
			try {
				this.createPath(pathArr);
				// Walks the tree again to reach the last level of the path. An empty path leaves
				// node at the root, so the asset is linked to key 0.
				part = 0;
				node = hierRoot;
				while (node != null && part < pathArr.length) {
					node = node.getChildByName(pathArr[part]);
					part++;
				}
				if (node != null) {
					ohzData = new OhzData();
					ohzData.setOhzhirkeyi(node.key);
					ohzData.setOhzvarkeyi(0);
					ohzData.setOhzobjkeyi(key.getBldkeyi());
					ohzData.setOhztyps(HirAssignmentTypeEnum.ASSIGNMENT_MEDIA_HIERARCHY.value);
					ohzData.setOhzafgs((short) 1);
					hirAsgnMgr.addAssignment(ohzData, true);

				}
			} catch (ComoException ce) {
				mgr.log("Error while linking asset into hierarchy:");
				mgr.log(ce);
			}

		}
	}

	/**
	 * Single-file mode is used by run only when no folder has been set.
	 */
	public void setScript(final File script) {
		this.script = script;
	}

	public void setFolder(final File folder) {
		this.folder = folder;
	}

	/**
	 * Both values are seconds since midnight; for example, from 79200 and to 21600 pauses the
	 * worker from 22:00 to 06:00.
	 */
	public void setInactivityInterval(final int from, final int to) {
		inactiveFrom = from; // seconds since midnight
		inactiveTo = to; // seconds since midnight
	}

	/**
	 * Blocks in one-second steps while the current time lies in the inactive window and returns
	 * false only when stop has been set. now is built from hours and minutes, so seconds are
	 * ignored. For example, with from 79200 and to 21600, 23:30 gives 84600 ≥ 79200 and the worker
	 * is inactive.
	 */
	private boolean waitForActiveTimeSlot() {
		boolean inactive = false;

		do {
			processRegistrator.update();
			Calendar cal = Calendar.getInstance();
			int hour = cal.get(Calendar.HOUR_OF_DAY);
			int min = cal.get(Calendar.MINUTE);
			int now = hour * 3600 + min * 60;
			// The normal window is half-open, [from, to). The wrapped window covers
			// from-to-midnight plus midnight-to-to.
			if (inactiveFrom <= inactiveTo) {
				inactive = (inactiveFrom <= now && now < inactiveTo);
			} else {
				inactive = (inactiveFrom <= now || now < inactiveTo);
			}
			// An interrupt is only logged. The loop then checks the time again, so interrupting
			// the thread does not end the wait; only stop does.
			try {
				if (inactive) {
					mgr.changeState(getRes("INACTIVE"));
					sleep(1000);
				}
			} catch (InterruptedException ie) {
				Debug.println("Sleeping MediaScriptWorker thread has been interrupted", "APPLICATION", 1);
				Debug.print(ie, "APPLICATION", 1);
			}
		} while (inactive && !stop);
		return !stop;
	}

	/**
	 * Loads the DTD once, registers the process, loads the hierarchy and builds a validating SAX
	 * reader. It then either parses the single script or loops over the watched folder until stop
	 * is set. Per-file errors in folder mode are handled inside the loop, and errors outside it go
	 * to handleFatalError.
	 */
	@Override
	public void run() {
		// create DTD entity resolver and save bytes of DTD file for later
		// re-use
		if (dtdResolver == null) {
			// A failure here ends the thread before registration, through handleFatalError.
			try (InputStream is = MediaScriptWorker.class.getResourceAsStream(DTD_RESOURCE)) {
				dtdResolver = new DTDEntityResolver(is);
			} catch (IOException ioe) {
				handleFatalError(ioe);
				return;
			}
		}
		processRegistrator.register();
		try {
			this.updateHierarchy();
			MediaScriptHandler handler = new MediaScriptHandler(this);
			// The same reader and handler are reused for every script. The per-script state lives
			// in this worker's fields, which are cleared after each file.
			XMLReader reader = XMLReaderFactory.createXMLReader();
			reader.setContentHandler(handler);
			reader.setErrorHandler(handler);
			// Validation makes scripts be checked against the DTD, and those errors and warnings
			// are only logged by handleError and handleWarning. External general entities are
			// switched off, while the DTD itself still comes through dtdResolver.
			reader.setFeature("http://apache.org/xml/features/allow-java-encodings", true);
			reader.setFeature("http://xml.org/sax/features/validation", true);
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);

			// In single-file mode, errors in the script's actions are handled per action, and a
			// parse exception goes to the outer catch, skipping mgr.done().
			if (folder == null && script != null) {
				try (FileInputStream fis = new FileInputStream(script)) {
					reader.setEntityResolver(dtdResolver);
					reader.parse(new InputSource(fis));
				}
				mgr.done();
			} else if (folder != null) {
				XmlFileFilter xmlFilter = new XmlFileFilter();
				while (!stop) {
					if (this.waitForActiveTimeSlot()) {
						mgr.log(getRes("scanFolder") + " " + folder.getAbsolutePath());
						// listFiles returns null when the folder cannot be read, which is treated
						// as an empty scan.
						File[] scripts = folder.listFiles(xmlFilter);
						if (scripts == null) {
							scripts = new File[0];
						}
						mgr.log("... " + getRes("done") + ", " + scripts.length + " " + getRes("xmlFilesFound"));
						mgr.log("");
						// Each file checks the inactivity window again, so a long batch can pause
						// in the middle of a scan.
						for (int i = 0; i < scripts.length && !stop; i++) {
							if (this.waitForActiveTimeSlot()) {
								boolean accessible = true;

								// On some operating systems (windows for
								// instance) we can access the
								// file even it is being copied. We cannot check
								// if the size is stable.
								// Thus we check if we renaming the file is
								// possible
								// and if we can re-rename it to the
								// original name it seems that nobody
								// else currently accesses the file.
								File renamed = new File(scripts[i].getAbsolutePath() + ".tmp");
								// If the first rename succeeds and the second fails, the file
								// keeps its .tmp suffix. The filter then no longer matches it,
								// because the name ends in .tmp.
								accessible = scripts[i].renameTo(renamed);
								accessible = accessible && renamed.renameTo(scripts[i]);

								if (!accessible) {
									mgr.log(scripts[i].getName() + " " + getRes("stillWrittenTo"));
								} else {
									// do import
									try (FileInputStream fis = new FileInputStream(scripts[i])) {
										reader.setEntityResolver(dtdResolver);
										// script must be set before parsing, because
										// handleStartDocument, handleEndDocument and the error
										// mail all read it.
										script = scripts[i];
										reader.parse(new InputSource(fis));
									} catch (SAXException se) {
										mgr.log(getRes("ERROR") + "  " + getRes("reason"));
										mgr.log(se);
										this.moveScriptAndSendMail(se);
									} catch (IOException ioe) {
										mgr.log(getRes("ERROR") + "  " + getRes("reason"));
										mgr.log(ioe);
										this.moveScriptAndSendMail(ioe);
									}
									// Clears the parse state so that a half-collected action from
									// a broken script cannot merge into the next file.
									script = null;
									topNode = null;
									currentNode = null;
									// now remove (executed) file
									mgr.changeState("");
									// Called for every file that passed the rename check, whether
									// its parse succeeded or not.
									mgr.removeScript(scripts[i]);
								}
							}
						}
					}
					try {
						// Counts down getPauseInterval() seconds and shows the remaining count as
						// state. A value of 0 or less skips the pause.
						for (int counter = mgr.getPauseInterval(); counter > 0 && !stop; counter--) {
							mgr.changeState(getRes("PAUSE") + " ... " + counter);
							sleep(1000);
						}
					} catch (InterruptedException ie) {
						Debug.println("Sleeping MediaScriptWorker thread has been interrupted", "APPLICATION", 1);
						Debug.print(ie, "APPLICATION", 1);
					}
				}
				// done and unregister are reached only after stop ends the folder loop.
				mgr.done();

				// unregister from switchboard
				processRegistrator.unregister();
			}
		} catch (SAXException se) {
			// Reached for errors from reader set-up, and for single-file mode errors while opening
			// or parsing the script.
			this.handleFatalError(se);
		} catch (FileNotFoundException fnfe) {
			this.handleFatalError(fnfe);
		} catch (IOException ioe) {
			this.handleFatalError(ioe);
		}
	}

	/**
	 * SAX may deliver one text node in several chunks, so the chunks are appended until the next
	 * element event.
	 */
	public void handleCharacters(final String chars) {
		charBuffer.append(chars);
	}

	/**
	 * Logs the start of a script with its last-modified time, then clears text left over from an
	 * earlier document. script must be non-null here.
	 */
	public void handleStartDocument() {
		final String timestamp;

		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(script.lastModified());
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int min = cal.get(Calendar.MINUTE);
		int sec = cal.get(Calendar.SECOND);
		// Pads each part to two digits, giving dd.MM.yyyy HH:mm:ss; for example, hour 7, minute 4
		// and second 9 become "07:04:09".
		timestamp = (day < 10 ? "0" : "") + day + "."
				+ (month < 10 ? "0" : "") + month
				+ "." + year + " "
				+ (hour < 10 ? "0" : "") + hour
				+ ":"
				+ (min < 10 ? "0" : "") + min + ":"
				+ (sec < 10 ? "0" : "") + sec;
		mgr.log(getRes("evalStarts") + " " + script.getAbsolutePath() + ", " + getRes("timestamp") + " "
				+ timestamp);
		charBuffer.setLength(0);
	}

	public void handleEndDocument() {
		mgr.log(getRes("evalEnds") + " " + script.getAbsolutePath());
		mgr.log("");
	}

	/**
	 * The first action-named element seen while no action is open becomes topNode. Action names
	 * nested inside it, such as update and import under update_import, become ordinary children.
	 * Elements opened while currentNode is null are not attached to anything, so their content is
	 * collected but never executed.
	 */
	public void handleStartElement(final String name, final Attributes attrs) {
		MediaScriptElement e;

		// Text collected before a child element belongs to the element that encloses it.
		if (charBuffer.length() > 0) {
			if (currentNode != null) {
				currentNode.setContent(charBuffer.toString());
			}
			charBuffer.setLength(0);
		}
		e = new MediaScriptElement(name, currentNode);
		for (int i = 0; i < attrs.getLength(); i++) {
			e.addAttribute(attrs.getQName(i), attrs.getValue(i));
		}

		if (actions.contains(name) && topNode == null) {
			topNode = e;
		} else {
			if (currentNode != null) {
				currentNode.addElement(e);
			}
		}
		currentNode = e;
	}

	/**
	 * Pending text goes to the closing element. The action runs when the end tag of topNode itself
	 * arrives, which needs currentNode == topNode. After the action both pointers are null, so
	 * elements after it in the same parent are not attached to that parent.
	 */
	public void handleEndElement(final String name) {
		MediaScriptElement upd;
		MediaScriptElement imp;

		if (charBuffer.length() > 0) {
			if (currentNode != null) {
				currentNode.setContent(charBuffer.toString());
			}
			charBuffer.setLength(0);
		}
		if (actions.contains(name) && topNode != null && currentNode == topNode) {
			// The import child runs only when the update child returns false. This happens, for
			// example, when no target was found, which executeUpdate does not treat as an error
			// for update_import.
			if (name.equals("update_import")) {
				upd = topNode.getElement(0, "update");
				if (!executeAction(upd)) {
					// update fehlgeschlagen, also import ausführen
					imp = topNode.getElement(0, "import");
					executeAction(imp);
				}
			} else {
				if (topNode != null) {
					executeAction(topNode);
				}
			}
			topNode = null;
			currentNode = null;
		}
		if (currentNode != null) {
			currentNode = currentNode.getParent();
		}
	}

	/**
	 * Logs the error and hands it to the manager. In run it is always followed by the end of the
	 * thread.
	 */
	public void handleFatalError(final Exception e) {
		mgr.log(getRes("fatalError"));
		mgr.log(e);
		mgr.handleFatalError(e);
	}

	/**
	 * Recoverable parse errors, such as DTD validation errors, are only logged and parsing goes
	 * on. It never actually throws the declared SAXException.
	 */
	public void handleError(final SAXParseException e) throws SAXException {
		mgr.log(getRes("WARNING"));
		mgr.log(e);
	}

	public void handleWarning(final SAXParseException e) throws SAXException {
		mgr.log(getRes("WARNING"));
		mgr.log(e);
	}

	/**
	 * Only sets the flag. An action already in progress finishes, and the loops leave at their
	 * next check.
	 */
	public void stopWorking() {
		stop = true;
	}

	/**
	 * 
	 * @param action
	 * @return true if process ended successfully
	 */
	private boolean executeAction(MediaScriptElement action) {
		// Returns true only when the matching execute method reports success. Every Throwable is
		// caught and logged, so one failing action does not end the parse of the script. An
		// unknown element name returns false.
		boolean result = false;
		try {
			processRegistrator.update();

			dumpElement(action, 0);
			if ("import".equals(action.getName())) {
				// Import and update are serialized through the manager's AccessSerializer when
				// both the serializer and an executor name exist. Access is requested again and
				// again until it is granted or stop is set. If stop comes first, the action is
				// skipped and returns false.
				boolean bAccessAllowed = true;
				AccessSerializer as = mgr.getAccessSerializer();
				String exName = mgr.getExecutorName();
				if (as != null && exName != null) {
					bAccessAllowed = false;
					while (!bAccessAllowed && !stop) {
						try {
							bAccessAllowed = as.requestAccess(exName);
						} catch (ComoException ce) {
							mgr.log(getRes("ERROR") + "  " + getRes("reason"));
							mgr.log(ce);
						}
					}
				}
				if (bAccessAllowed) {
					result = executeImport(action);
				}
				// endAccess is reached normally after executeImport, because that method catches
				// every Throwable itself and returns a value.
				if (as != null && exName != null && bAccessAllowed) {
					as.endAccess(exName);
				}
			} else if ("update".equals(action.getName())) {
				boolean bAccessAllowed = true;
				AccessSerializer as = mgr.getAccessSerializer();
				String exName = mgr.getExecutorName();
				if (as != null && exName != null) {
					bAccessAllowed = false;
					while (!bAccessAllowed && !stop) {
						try {
							bAccessAllowed = as.requestAccess(exName);
						} catch (ComoException ce) {
							mgr.log(getRes("ERROR") + "  " + getRes("reason"));
							mgr.log(ce);
						}
					}
				}
				if (bAccessAllowed) {
					result = executeUpdate(action);
				}
				if (as != null && exName != null && bAccessAllowed) {
					as.endAccess(exName);
				}
			} else if ("delete".equals(action.getName())) {
				// The remaining actions run without the access serializer.
				result = executeDelete(action);
			} else if ("undelete".equals(action.getName())) {
				result = executeUndelete(action);
			} else if ("delete_physically".equals(action.getName())) {
				result = executeDeletePhysically(action);
			} else if ("activate".equals(action.getName())) {
				result = executeActivate(action, true);
			} else if ("inactivate".equals(action.getName())) {
				result = executeActivate(action, false);
			} else if ("assign".equals(action.getName())) {
				result = executeAssign(action);
			} else if ("set_keyword".equals(action.getName())) {
				result = executeSetKeyword(action);
			}
		} catch (Throwable t) {
			mgr.log(getRes("ERROR") + "  " + getRes("reason"));
			mgr.log(t);
		}
		return result;
	}

	/**
	 * Collects the children into ImportData and checks that file, type and workflow are present
	 * and valid. It then imports the file and applies assignments, keywords and attributes. After
	 * that it starts the workflow, checks the assignment target, creates components and optionally
	 * deletes the source file. Any Throwable is logged, the script is moved aside and mailed, and
	 * false is returned.
	 */
	private boolean executeImport(final MediaScriptElement action) {
		try {

			MediaMgr mediaMgr = mgr.getMediaMgr();
			MediaMgr.ImportData iData = mediaMgr.createImportData();
			iData.user = mgr.getUser();

			String workplanName = null;
			String statusName = null;
			for (int i = 0; i < action.getElementCount(); i++) {
				MediaScriptElement sub = action.getElement(i);
				if ("file".equals(sub.getName())) {
					// A bare file name without a separator is resolved against the watched folder
					// by addFolderPath.
					iData.file = this.addFolderPath(new File(sub.getContent()));
				} else if ("type".equals(sub.getName())) {
					// The type is matched by exact name against all types, and the first match
					// wins. A key of 0 means not found, so a type whose key is 0 cannot be chosen.
					BtyData[] typeArr = mgr.getMediaMgr().getAllTypes();
					int typeKey = 0;
					for (int type = 0; type < typeArr.length; type++) {
						if (typeArr[type].getBtybezc().equals(sub.getContent())) {
							typeKey = typeArr[type].getBtykeyi();
							break;
						}
					}
					if (typeKey == 0) {
						String errTxt = getRes("invalidMediaType") + " '" + sub.getContent() + "'";
						mgr.log(errTxt);
						this.moveScriptAndSendMail("invalidMediaType");
						return false;
					} else {
						iData.typeKey = new BtyKeyObj(typeKey);
					}
				} else if ("workflow".equals(sub.getName())) {
					workplanName = sub.getAttribute("workplan");
					statusName = sub.getAttribute("status");
				} else if ("name".equals(sub.getName())) {
					iData.enforcedName = sub.getContent();
				} else if ("info".equals(sub.getName())) {
					iData.info = sub.getContent();
				} else if ("layout".equals(sub.getName())) {
					iData.layoutFlag = "1".equals(sub.getContent());
				} else if ("stored_filename".equals(sub.getName())) {
					iData.enforcedFilename = sub.getContent();
				} else if ("stored_format".equals(sub.getName())) {
					iData.enforcedFormat = sub.getContent();
				} else if ("stored_createdby".equals(sub.getName())) {
					// Overrides the user set from the manager. Later children overwrite earlier
					// ones, so the last occurrence of an element wins.
					iData.user = sub.getContent();
				} else if ("stored_pixelwidth".equals(sub.getName())) {
					// A number that cannot be parsed leaves the default value from
					// createImportData in place.
					try {
						iData.enforcedPixelWidth = Integer.parseInt(sub.getContent());
					} catch (NumberFormatException nfe) {
						// just ignore this value
					}
				} else if ("stored_pixelheight".equals(sub.getName())) {
					try {
						iData.enforcedPixelHeight = Integer.parseInt(sub.getContent());
					} catch (NumberFormatException nfe) {
						// just ignore this value
					}
				} else if ("stored_physicalwidth".equals(sub.getName())) {
					try {
						iData.enforcedPhysWidth = Double.parseDouble(sub.getContent());
					} catch (NumberFormatException nfe) {
						// just ignore this value
					}
				} else if ("stored_physicalheight".equals(sub.getName())) {
					try {
						iData.enforcedPhysHeight = Double.parseDouble(sub.getContent());
					} catch (NumberFormatException nfe) {
						// just ignore this value
					}
				} else if ("stored_colordepth".equals(sub.getName())) {
					try {
						iData.enforcedColorDepth = Integer.parseInt(sub.getContent());
					} catch (NumberFormatException nfe) {
						// just ignore this value
					}
				} else if ("stored_resolution".equals(sub.getName())) {
					try {
						iData.enforcedDPI = Integer.parseInt(sub.getContent());
					} catch (NumberFormatException nfe) {
						// just ignore this value
					}
				} else if ("stored_filesize".equals(sub.getName())) {
					try {
						iData.enforcedFileSize = Long.parseLong(sub.getContent());
					} catch (NumberFormatException nfe) {
						// just ignore this value
					}
				} else if ("field".equals(sub.getName())) {
					// Only num values "1" to "10" are mapped; any other value is ignored.
					String num = sub.getAttribute("num");
					if ("1".equals(num)) {
						iData.field1 = sub.getContent();
					} else if ("2".equals(num)) {
						iData.field2 = sub.getContent();
					} else if ("3".equals(num)) {
						iData.field3 = sub.getContent();
					} else if ("4".equals(num)) {
						iData.field4 = sub.getContent();
					} else if ("5".equals(num)) {
						iData.field5 = sub.getContent();
					} else if ("6".equals(num)) {
						iData.field6 = sub.getContent();
					} else if ("7".equals(num)) {
						iData.field7 = sub.getContent();
					} else if ("8".equals(num)) {
						iData.field8 = sub.getContent();
					} else if ("9".equals(num)) {
						iData.field9 = sub.getContent();
					} else if ("10".equals(num)) {
						iData.field10 = sub.getContent();
					}
				} else if ("temporary".equals(sub.getName())) {
					iData.tempFlag = "1".equals(sub.getContent());
				} else if ("colorcor".equals(sub.getName())) {
					iData.colorCorFlag = "1".equals(sub.getContent());
				} else if ("visible_for_all".equals(sub.getName())) {
					// The meaning is inverted: "0" marks the asset hidden, and any other content
					// leaves it visible.
					iData.hiddenFlag = "0".equals(sub.getContent());
				} else if ("dont_use".equals(sub.getName())) {
					iData.notValid = "1".equals(sub.getContent());
				} else if ("expires".equals(sub.getName())) {
					// Expects three dash-separated integers: year, month, day. The month is
					// reduced by one because Calendar months are zero-based, and the time is set
					// to local midnight. Another token count ignores the element, while a
					// non-numeric token throws and fails the whole import.
					String date = sub.getContent();
					StringTokenizer tzr = new StringTokenizer(date, "-");
					if (tzr.countTokens() == 3) {
						Calendar cal = Calendar.getInstance();
						cal.set(Integer.parseInt(tzr.nextToken()), Integer.parseInt(tzr.nextToken()) - 1,
								Integer.parseInt(tzr.nextToken()), 0, 0, 0);
						cal.set(Calendar.MILLISECOND, 0);
						iData.validUntil = cal.getTime();
					}
				} else if ("valid_from".equals(sub.getName())) {
					String date = sub.getContent();
					StringTokenizer tzr = new StringTokenizer(date, "-");
					if (tzr.countTokens() == 3) {
						Calendar cal = Calendar.getInstance();
						cal.set(Integer.parseInt(tzr.nextToken()), Integer.parseInt(tzr.nextToken()) - 1,
								Integer.parseInt(tzr.nextToken()), 0, 0, 0);
						cal.set(Calendar.MILLISECOND, 0);
						iData.validFrom = cal.getTime();
					}
				} else if ("stored_createdon".equals(sub.getName())) {
					String date = sub.getContent();
					// A value not matching yyyy-MM-dd HH:mm:ss.SSS throws ParseException and fails
					// the whole import.
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
					iData.enforcedImportDate = format.parse(date);
				}
			}
			// file, type, workflow must not be missing
			if (iData.file == null) {
				// The check runs only after all children are read, so element order does not
				// matter. The type is checked next, and then the workflow.
				throw new ComoException("< file> element is missing", ErrorType.PRECONDITION_FAILED);
			}
			if (iData.typeKey == null) {
				throw new ComoException("<type> element is missing", ErrorType.PRECONDITION_FAILED);
			}
			// Both the workplan and status attributes must be present and must resolve for the
			// asset type through getStaKey; otherwise the import is refused.
			StaKeyObj staKey = null;
			if (workplanName != null && statusName != null) {
				staKey = this.getStaKey(workplanName, statusName, iData.typeKey);
			}
			if (staKey == null) {
				throw new ComoException("<workflow> element missing or content is invalid",
						ErrorType.PRECONDITION_FAILED);
			}

			// An absent stored_filename is allowed, but one that is present with empty content is
			// rejected.
			if (iData.enforcedFilename != null) {
				if (iData.enforcedFilename.isEmpty()) {
					throw new ComoException("<stored_filename> must not be specified with empty content",
							ErrorType.PRECONDITION_FAILED);
				}
			}

			// Detect format
			FormatDetector.Format detectedFormat = null;
			// Reads the file in 16-byte chunks until the detector has enough bytes or the file
			// ends. A missing file throws FileNotFoundException here, before anything is written
			// to the database.
			try (FileInputStream fis = new FileInputStream(iData.file)) {
				byte[] buffer = new byte[FORMAT_DETECT_BUF_LEN];
				FormatDetector detector = new FormatDetector();
				detector.initialize((iData.file.getName()));
				while (!detector.hasSufficientBytes() && fis.read(buffer) > 0) {
					detector.addBytes(buffer);
				}
				detectedFormat = detector.getDetectedFormat();
			}

			mgr.log(getRes("IMPORT") + " " + iData.file.getAbsolutePath());
			// Rejection for a missing assignment target is postponed from importMedium to the
			// check after workflow initialisation, so that the explicit assign element has been
			// applied first.
			iData.dontRejectOnMissingAssignmentTarget = true;
			BldKeyObj bldKey = mgr.getMediaMgr().importMedium(iData);

			// Logs the key with its checksum appended, which is the same form that findTargets
			// expects for identify by="key".
			mgr.log(getRes("mediaObject") + " " + bldKey.getBldkeyi() + Checksum.calcChecksum(bldKey.getBldkeyi()) + getRes("ok"));

			// Only the first assign child is used. Every set_keyword and set_attribute child is
			// then applied in document order.
			if (action.getElement(0, "assign") != null) {
				this.doAssignments(bldKey.getBldkeyi(), action.getElement(0, "assign"));
			}
			int kwCount = action.getElementCount("set_keyword");
			for (int kw = 0; kw < kwCount; kw++) {
				if (action.getElement(kw, "set_keyword") != null) {
					this.doSetKeyword(bldKey.getBldkeyi(), action.getElement(kw, "set_keyword"));
				}
			}
			int attCount = action.getElementCount("set_attribute");
			for (int att = 0; att < attCount; att++) {
				if (action.getElement(att, "set_attribute") != null) {
					this.doSetAttribute(bldKey, iData.typeKey, action.getElement(att, "set_attribute"));
				}
			}

			// The workflow is started only after assignments, keywords and attributes have been
			// applied.
			wfMgr.initWorkflow(new BldKeyObj[] { bldKey }, LagoDbObjType.DBOBJTYPE_BLD, staKey, null, null);
			// When the media manager rejects imports with a missing assignment target and an
			// assignment was expected but none exists, the new asset is deleted physically. An
			// assignment is expected when importMedium detected one or when an assign element was
			// given. The thrown exception then reaches the catch below, so the script is moved and
			// false is returned.
			if (mgr.getMediaMgr().getRejectOnMissingAssignmentTarget()
					&& (iData.intendedAssignmentDetected || action.getElement(0, "assign") != null)
					&& !mgr.getMediaMgr().isMediaObjectAssigned(bldKey)) {
				// abort import if pre-assignement stated but not completed
				mgr.getMediaMgr().deleteMediumPhysically(bldKey);
				throw new ComoException("Import failed due to missing assignment target.",
						ErrorType.ASSIGNMENT_TARGET_NOT_FOUND);
			}

			int[] eleKeys = null;
			String templateName = "";
			String categoryName = "";
			boolean global = true;
			boolean print = false;
			boolean inet = false;
			MediaScriptElement sub = null;
			// For each identify_ele, the matching element keys are found. Template, category and
			// the three flags are always read from the first matching children of
			// create_component, so they are the same on every iteration.
			MediaScriptElement createComp = action.getElement(0, "create_component");

			if (createComp != null) {
				int eleCount = createComp.getElementCount("identify_ele");
				for (int eleIdx = 0; eleIdx < eleCount; eleIdx++) {
					sub = createComp.getElement(eleIdx, "identify_ele");
					eleKeys = this.findElements(sub);

					sub = createComp.getElement(0, "component_template");
					if (sub != null) {
						templateName = sub.getContent();
					}
					sub = createComp.getElement(0, "component_category");
					if (sub != null) {
						categoryName = sub.getContent();
					}
					// The component is global unless local_component is present; print and
					// internet are set only when their element is present.
					global = (createComp.getElement(0, "local_component") == null);
					print = (createComp.getElement(0, "print_component") != null);
					inet = (createComp.getElement(0, "internet_component") != null);
					final boolean isBriefing = false;
					for (int ele = 0; ele < eleKeys.length; ele++) {
						boolean skip = false;
						// A global component is created once per element key: a key that appears
						// earlier in the array is skipped. For example, keys [7,9,7] create
						// components for 7 and 9 only.
						if (global) {
							// a global component is created only once per element
							int usedEle = 0;
							while (!skip && usedEle < ele) {
								skip = (eleKeys[ele] == eleKeys[usedEle]);
								usedEle++;
							}
						}
						if (!skip) {
							mgr.getMediaMgr().getComponentMgr().addPicComponent(eleKeys[ele], bldKey.getBldkeyi(),
									templateName, categoryName, global, print, inet, isBriefing);
						}

					}
				}
			}

			// The source file is deleted only after a successful import, and a failed delete is
			// only logged.
			if (action.getElement(0, "remove_file") != null) {
				mgr.log(getRes("remove") + " " + iData.file.getAbsolutePath());
				if (iData.file.delete()) {
					mgr.log(getRes("ok"));
				} else {
					mgr.log(getRes("cantRemove") + " " + iData.file.getAbsolutePath());
				}
			}
			return true;
		} catch (Throwable t) {
			mgr.log(t);
			this.moveScriptAndSendMail(t);
			return false;
		}
	}

	/**
	 * Sends the error report only if the central config yields at least one recipient and a
	 * non-empty subject. The body comes from the aux email template with %ERR% replaced by the
	 * exception message or errMsg, or a fixed default text when no template exists. The sender is
	 * the current user's record, and the script file is attached. A ComoException is only logged.
	 */
	private void sendEmail(final Throwable t, final String errMsg) {
		// At least one of t and errMsg must be non-null; t takes priority in the message.
		SafeGuard.notNull(t == null ? errMsg : t);

		CentralConfigMgr ccMgr = new CentralConfigMgr(mgr.getMediaMgr().getSid());
		String recipientStr = ccMgr.getValue("LAGO", "Assets", "ImportErrEmailRecipients");
		String[] recipients = StringTools.stringToArray(recipientStr);
		List<EmailAddress> recipientList = new ArrayList<>();
		for (String r : recipients) {
			recipientList.add(new EmailAddress(r));
		}
		String subject = ccMgr.getValue("LAGO", "Assets", "ImportErrEmailSubject");
		
		if (!recipientList.isEmpty() && !StringTools.isEmpty(subject)) {
			
			try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(mgr.getMediaMgr().getSid())) {	
				AuxLoader drAux = new AuxLoader(sqlAcc);
				AuxData template = drAux.loadEmailTemplateForAssetImportErrorReports();
				String message = "An error orrurred during asset import.";
				if (template != null) {
					message = template.getAuxinfc();
					message = StringTools.searchAndReplace(message, "%ERR%",
							t == null ? errMsg : t.getLocalizedMessage());
				} else {
					mgr.log("An email template for the error report of failed asset import jobs has not been specified! Using default text.");
				}
				DAOMgr dao = new DAOMgr(mgr.getMediaMgr().getSid());
				// The sender address falls back from the email field to the address field, and the
				// name falls back from the full-name field to the name field.
				BnuData bnuData = (BnuData) dao.load(new BnuKeyObj(mgr.getUser()));
				String fromAddress = bnuData.getBnuemac();
				if (StringTools.isEmpty(fromAddress)) {
					fromAddress = bnuData.getBnuadrc();
				}
				String fullName = bnuData.getBnufnac();
				if (StringTools.isEmpty(fullName)) {
					fullName = bnuData.getBnunamc();
				}

				EmailAddress from = new EmailAddress(fromAddress, fullName);
				List<File> attachmentList = new ArrayList<>();
				attachmentList.add(script);

				WebServiceClientFactory.getDefault().newMailServiceClient().send(from, recipientList, null, subject,
						message, attachmentList, true);
			} catch (ComoException ce) {
				// we cannot notify anybody about this error...
				mgr.log(ce);
			}
		}
	}

	/**
	 * Finds targets through identify, deleted assets included, and updates each one. Per target it
	 * reloads the data, may split the asset when cluster assignments differ, and checks the edit
	 * right, the spes flag and filename uniqueness. It then replaces the file, applies the child
	 * values to a clone, saves if anything changed, and applies assignments and the workflow
	 * status. Any Throwable logs, moves the script and returns false.
	 */
	private boolean executeUpdate(MediaScriptElement action) {
		try {
			// The database date is taken once and used as the last-change date for every target of
			// this action.
			Date dateNow = DateMgr.getCurrentDbDate(mgr.getMediaMgr().getSid());

			boolean undelete = true;
			MediaMgr.UpdateData uData = null;
			MediaScriptElement sub = null;
			// Deleted targets are restored unless undelete is exactly "no".
			if ("no".equals(action.getAttribute("undelete"))) {
				undelete = false;
			}
			// Checked before any target is touched, so an empty stored_filename fails the whole
			// update at once.
			sub = action.getElement(0, "stored_filename");
			if (sub != null) {
				String enforcedFilename = sub.getContent();
				if (enforcedFilename != null) {
					if (enforcedFilename.isEmpty()) {
						throw new ComoException("<stored_filename> must not be specified with empty content",
								ErrorType.PRECONDITION_FAILED);
					}
				}
			}

			sub = action.getElement(0, "file");
			if (sub != null) {
				MediaMgr mediaMgr = mgr.getMediaMgr();
				uData = mediaMgr.createUpdateData();
				uData.user = mgr.getUser();

				// uData is created only when a file element exists. Without one, only data fields,
				// assignments and status change.
				uData.file = this.addFolderPath(new File(sub.getContent()));
			}
			FormatDetector.Format detectedFormat = null;
			if (uData != null && uData.file != null) {
				// Same format detection as in import, and a missing file aborts the update here.
				try (FileInputStream fis = new FileInputStream(uData.file)) {
					byte[] buffer = new byte[FORMAT_DETECT_BUF_LEN];
					FormatDetector detector = new FormatDetector();
					detector.initialize(uData.file.getName());
					while (!detector.hasSufficientBytes() && fis.read(buffer) > 0) {
						detector.addBytes(buffer);
					}
					detectedFormat = detector.getDetectedFormat();
				}
			}

			MediaScriptElement identify = action.getElement(0, "identify");
			if (identify == null) {
				throw new ComoException("<identify> element is missing", ErrorType.PRECONDITION_FAILED);
			}
			Vector<Integer> keys = new Vector<Integer>();
			// Deleted assets count as targets, so together with the undelete rule an update
			// revives them.
			this.findTargets(identify, keys, true);

			// we have several candidates for update
			if (keys.isEmpty()) {
				mgr.log(getRes("UPDATE") + " " + identify.getContent());
				mgr.log(getRes("noMatchFound"));
				// topNode is the enclosing action. For update_import, no match is not an error:
				// false is returned so the import child runs, and the script is not moved.
				if (!topNode.getName().equals("update_import")) {
					this.moveScriptAndSendMail("no media objects found");
				}
				return false;
			} else {
				try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(mgr.getMediaMgr().getSid())) {
					AssetFileTools afTools = new AssetFileTools(sqlAcc);
					for (int m = 0; m < keys.size(); m++) {
						// uData is always either null or carrying a file here, so this check
						// passes for every target.
						if (uData == null || uData.file != null) {
							BldKeyObj updKeyObj = new BldKeyObj(keys.
									elementAt(m).intValue());
							BldKeyObj[] keyObjArr = { updKeyObj };
							BldData[] dataArr = mgr.getMediaMgr().getMedia(keyObjArr);
							// getMedia must return exactly the one requested record; otherwise the
							// whole action stops with false.
							if (dataArr.length != 1) {
								// something gone wrong (target found is not in
								// db)
								mgr.log(getRes("UPDATE") + " " + identify.getContent());
								mgr.log(getRes("updateTargetMissing"));
								this.moveScriptAndSendMail(getRes("updateTargetMissing"));
								return false;
							}
							BldData orgData = dataArr[0];
							BldData updData = orgData.clone();
							CltKeyObj[] mediaClusters = null;
							// Cluster handling happens only when the rights checker reports
							// accessible clusters and the action has a target_clusters element.
							if (null != mgr.getMediaMgr().getRightsChecker().getAccessibleClusters()) {
								MediaWorkgroupAssignmentTools tools = new MediaWorkgroupAssignmentTools(
										sqlAcc);
								mediaClusters = tools.getMediaClusterAssignments(updKeyObj);
								MediaScriptElement targetClusters = action.getElement(0, "target_clusters");
								if (targetClusters != null) {
									int clusterCount = targetClusters.getElementCount("cluster");
									// The array is sized to the number of cluster children, and an
									// unknown cluster name leaves its slot null.
									CltKeyObj[] desiredClusters = new CltKeyObj[clusterCount];
									for (int cltIdx = 0; cltIdx < clusterCount; cltIdx++) {
										sub = targetClusters.getElement(cltIdx, "cluster");
										String clusterName = sub.getContent();
										CltKeyObj cltKey = getClusterKey(clusterName);
										if (cltKey != null) {
											desiredClusters[cltIdx] = cltKey;
										}
									}
									if (desiredClusters.length > 0) {
										// A split happens when the asset has no cluster, or has a
										// cluster that is not in the desired set. For example,
										// current {A,B} with desired {A} splits, while current {A}
										// with desired {A,C} does not. From here on, all changes
										// go to the new asset and the original is left as it was.
										if (mediaClusters.length == 0 || !Arrays.asList(desiredClusters)
												.containsAll(Arrays.asList(mediaClusters))) {
											// With a file, the file is imported as a variant
											// carrying the desired clusters. uData is then cleared
											// so that the file is not applied a second time by
											// updateMedium below.
											if (uData != null) {
												// import new variant using uploaded
												// file
												MediaMgr.ImportData iData = mgr
														.getMediaMgr().createImportData();
												iData.file = uData.file;
												iData.typeKey = new BtyKeyObj(
														updData.getBldbtykeyi());
												iData.user = uData.user;
												iData.clusters = desiredClusters;
												BldKeyObj newKey = mgr.getMediaMgr()
														.importMediumAsVariant(iData,
																updKeyObj);
												dataArr = mgr.getMediaMgr().getMedia(
														new BldKeyObj[] { newKey });
												updData = dataArr[0];
												// The original key is stored on the new asset's
												// data. It is written when updateMedia saves the
												// changed record further down.
												updData.setBldcoakeyi(
														updKeyObj.getBldkeyi());
												mgr.log(getRes("UPDATE") + " " + getRes(
														"splitAssetWithNewFile") + " "
														+ updKeyObj.getBldkeyi()
														+ Checksum.calcChecksum(
																updKeyObj.getBldkeyi())
														+ " -> " + newKey.getBldkeyi()
														+ Checksum.calcChecksum(
																newKey.getBldkeyi()));
												updKeyObj = newKey;
												uData = null;
											} else {
												// Without a file, the asset is copied and only the
												// copy gets the desired cluster assignments.
												AssetCopier assetCopier = new AssetCopier(
														sqlAcc,
														mgr.getMediaMgr().getFileMgr()
																.getClient());
												updData = assetCopier.copy(updKeyObj, true,
														true, true, true, false, true,
														new BtyKeyObj(
																updData.getBldbtykeyi()));
												mgr.log(getRes("UPDATE") + " "
														+ getRes("splitAsset") + " "
														+ updKeyObj.getBldkeyi()
														+ Checksum.calcChecksum(
																updKeyObj.getBldkeyi())
														+ " -> " + updData.getBldkeyi()
														+ Checksum.calcChecksum(
																updData.getBldkeyi()));
												updKeyObj = updData.createKeyObj();

												MediaWorkgroupAssignmentTools mwaTools = new MediaWorkgroupAssignmentTools(
														sqlAcc);
												mwaTools.setMediaClusterAssignments(
														desiredClusters, updKeyObj);
											}
										}
									}
								}
							}

							// The edit right is checked on the asset that will actually be
							// changed, which is the new one after a split.
							if (mgr.getMediaMgr().getRightsChecker().mayEdit(updKeyObj)) {
								int updKey = updKeyObj.getBldkeyi();
								// A non-zero bldspes value is reported as locked. The script is
								// moved, and the loop goes on with the next target.
								if (updData.getBldspes() != 0) {
									mgr.log(getRes("UPDATE") + " " + getRes(MEDIA_OBJECT) + " " + updKey
											+ Checksum.calcChecksum(updKey));
									mgr.log(getRes("locked"));
									this.moveScriptAndSendMail(getRes("locked"));
								} else {
									// With unique file names on, a stored_filename already used by
									// another asset skips this target only; the remaining targets
									// are still processed.
									if (mgr.getMediaMgr().getUniqueFilenames()) {
										if (action.getElement(0, "stored_filename") != null) {
											BldKeyObj[] matching = mgr.getMediaMgr().findFilename(
													action.getElement(0, "stored_filename").getContent());
											if (((matching.length == 1) && (matching[0].getBldkeyi() != updKey))
													|| (matching.length > 1)) {
												mgr.log(getRes("UPDATEDATA") + " " + getRes(MEDIA_OBJECT) + updKey
														+ Checksum.calcChecksum(updKey));
												mgr.log(getRes("filenameNotUnique"));
												this.moveScriptAndSendMail(getRes("filenameNotUnique"));
												continue;
											}
										}
									}
									if (uData != null) {
										mgr.log(getRes("UPDATE") + " " + getRes(MEDIA_OBJECT) + " " + updKey
												+ Checksum.calcChecksum(updKey)
												+ ", " + uData.file.getAbsolutePath());
										uData.mediaKey = new BldKeyObj(updKey);
										uData.ignoreMissingFiles = (action.
												getElement(0,
														"ignore_missing_files") != null);
										mgr.getMediaMgr().updateMedium(uData);
										mgr.log(getRes("ok"));
										// keyObjArr still holds the right key here, because a
										// split always leaves uData null and so never reaches this
										// branch.
										dataArr = mgr.getMediaMgr().getMedia(keyObjArr);
										updData = dataArr[0];
									}
									StaKeyObj staKey = null;
									boolean bidChanged = false;
									// The file record is loaded once per target. Its changes are
									// collected in bidChanged and written only after the asset
									// record has been saved.
									BidData bidData = afTools.get(
											new BidKeyObj(updData.getBldbidkeyi()));
									// Children are applied in document order, so a later duplicate
									// overwrites an earlier one.
									for (int i = 0; i < action.getElementCount(); i++) {
										sub = action.getElement(i);
										if ("workflow".equals(sub.getName())) {
											String workplanName = sub.getAttribute("workplan");
											String statusName = sub.getAttribute("status");
											if (workplanName != null && statusName != null) {
												staKey = this.getStaKey(workplanName, statusName, new BtyKeyObj(
														updData.getBldbtykeyi()));
											}
											// A missing or unresolvable workflow ends the whole
											// action with false. Targets handled before this one
											// keep their changes.
											if (staKey == null) {
												String logTxt = getRes("invalidMediaWorkflow") + " '" + workplanName
														+ " / " + statusName + "'";
												mgr.log(logTxt);
												this.moveScriptAndSendMail(logTxt);
												return false;
											}
										} else if ("name".equals(sub.getName())) {
											updData.setBldbezc(sub.getContent());
										} else if ("info".equals(sub.getName())) {
											updData.setBldinfc(sub.getContent());
										} else if ("stored_filename".equals(sub.getName())) {
											bidData.setBidfnmc(sub.getContent());
											bidChanged = true;
										} else if ("stored_format".equals(sub.getName())) {
											bidData.setBidftyc(sub.getContent());
											bidChanged = true;
										} else if ("stored_createdby".equals(sub.getName())) {
											updData.setBlderbc(sub.getContent());
										} else if ("stored_pixelwidth".equals(sub.getName())) {
											try {
												bidData.setBidbrei(Integer.parseInt(sub.getContent()));
												bidChanged = true;
											} catch (
													NumberFormatException nfe) {
												// just ignore this
												// value
											}
										} else if ("stored_pixelheight".equals(sub.getName())) {
											try {
												bidData.setBidhoei(Integer.parseInt(sub.getContent()));
												bidChanged = true;
											} catch (
													NumberFormatException nfe) {
												// just ignore this
												// value
											}
										} else if ("stored_physicalwidth".equals(sub.getName())) {
											try {
												bidData.setBidphwf(Double.parseDouble(sub.getContent()));
												bidChanged = true;
											} catch (
													NumberFormatException nfe) {
												// just ignore this
												// value
											}
										} else if ("stored_physicalheight".equals(sub.getName())) {
											try {
												bidData.setBidphhf(Double.parseDouble(sub.getContent()));
												bidChanged = true;
											} catch (
													NumberFormatException nfe) {
												// just ignore this
												// value
											}
										} else if ("stored_colordepth".equals(sub.getName())) {
											try {
												bidData.setBiddeps(Short.parseShort(sub.getContent()));
												bidChanged = true;
											} catch (
													NumberFormatException nfe) {
												// just ignore this
												// value
											}
										} else if ("stored_resolution".equals(sub.getName())) {
											try {
												bidData.setBidaufi(Integer.parseInt(sub.getContent()));
												bidChanged = true;
											} catch (
													NumberFormatException nfe) {
												// just ignore this
												// value
											}
										} else if ("stored_filesize".equals(sub.getName())) {
											try {
												bidData.setBidfszi(Integer.parseInt(sub.getContent()));
												bidChanged = true;
											} catch (
													NumberFormatException nfe) {
												// just ignore this
												// value
											}
										} else if ("layout".equals(sub.getName())) {
											// The content "1" maps to 1 and any other content to
											// 0; the same rule holds for temporary, colorcor and
											// dont_use.
											updData.setBldflas("1".equals(sub.getContent()) ? (short) 1 : (short) 0);
										} else if ("temporary".equals(sub.getName())) {
											updData.setBldtmps("1".equals(sub.getContent()) ? (short) 1 : (short) 0);
										} else if ("colorcor".equals(sub.getName())) {
											bidData.setBidcors("1".equals(sub.getContent()) ? (short) 1 : (short) 0);
											bidChanged = true;
										} else if ("visible_for_all".equals(sub.getName())) {
											// Inverted like in import: "0" sets the hidden flag to
											// 1.
											updData.setBldhids("0".equals(sub.getContent()) ? (short) 1 : (short) 0);
										} else if ("dont_use".equals(sub.getName())) {
											updData.setBldnvls("1".equals(sub.getContent()) ? (short) 1 : (short) 0);
										} else if ("expires".equals(sub.getName())) {
											String date = sub.getContent();
											StringTokenizer tzr = new StringTokenizer(date, "-");
											if (tzr.countTokens() == 3) {
												Calendar cal = Calendar.
														getInstance();
												cal.set(Integer.parseInt(
														tzr.nextToken()),
														Integer.parseInt(
																tzr.
																		nextToken()) - 1,
														Integer.parseInt(
																tzr.
																		nextToken()),
														0, 0, 0);
												cal.set(Calendar.MILLISECOND, 0);
												updData.setBldused(
														cal.getTime());
											}
										} else if ("valid_from".equals(sub.getName())) {
											String date = sub.getContent();
											StringTokenizer tzr = new StringTokenizer(date, "-");
											if (tzr.countTokens() == 3) {
												Calendar cal = Calendar.
														getInstance();
												cal.set(Integer.parseInt(
														tzr.nextToken()),
														Integer.parseInt(
																tzr.
																		nextToken()) - 1,
														Integer.parseInt(
																tzr.
																		nextToken()),
														0, 0, 0);
												cal.set(Calendar.MILLISECOND, 0);
												updData.setBldvfrd(
														cal.getTime());
											}
										} else if ("stored_createdon".equals(sub.getName())) {
											String date = sub.getContent();
											SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
											updData.setBlderfd(format.parse(date));
										} else if ("field".equals(sub.getName())) {
											String num = sub.getAttribute("num");
											// Empty field content is ignored, so a field cannot be
											// cleared through an update.
											if (sub.getContent().length() > 0) {
												if ("1".equals(num)) {
													updData.setBldvf1c(sub.
															getContent());
												} else if ("2".equals(num)) {
													updData.setBldvf2c(sub.
															getContent());
												} else if ("3".equals(num)) {
													updData.setBldvf3c(sub.
															getContent());
												} else if ("4".equals(num)) {
													updData.setBldvf4c(sub.
															getContent());
												} else if ("5".equals(num)) {
													updData.setBldvf5c(sub.
															getContent());
												} else if ("6".equals(num)) {
													updData.setBldvf6c(sub.
															getContent());
												} else if ("7".equals(num)) {
													updData.setBldvf7c(sub.
															getContent());
												} else if ("8".equals(num)) {
													updData.setBldvf8c(sub.
															getContent());
												} else if ("9".equals(num)) {
													updData.setBldvf9c(sub.
															getContent());
												} else if ("10".equals(num)) {
													updData.setBldvf10c(sub.
															getContent());
												}
											}
										} else if ("set_attribute".equals(sub.getName())) {
											// Attributes are written at once through their own
											// statement, whether or not the asset record is saved
											// later.
											this.doSetAttribute(updKeyObj,
													new BtyKeyObj(updData.getBldbtykeyi()),
													sub);
										}
										// Runs on every child, which is why a restore happens even
										// when no other field changes.
										if (undelete) {
											updData.setBlddels((short) 0);
										}
									}
									// Saves only when BldData.equals reports a difference. On save
									// it also sets the editing user and date, writes the file
									// record if it changed, and refreshes the generic name tags
									// when the name changed. A ComoException here moves the
									// script, but the loop continues.
									if (!orgData.equals(updData)) {
										mgr.log(getRes("UPDATEDATA") + " " + getRes(MEDIA_OBJECT) + " " + updKey
												+ Checksum.calcChecksum(updKey));
										try {
											updData.setBldnlbc(mgr.getUser());
											updData.setBlddlad(dateNow);
											mgr.getMediaMgr().updateMedia(updData);
											// no exception
											if (bidChanged) {
												afTools.update(bidData);
											}
											if (!updData.getBldbezc().equals(orgData.getBldbezc())) {
												mgr.getMediaMgr().assignToGenericTagsForAssetName(updKeyObj,
														updData.getBldbezc());
											}
											mgr.log(getRes("ok"));
										} catch (ComoException ce) {
											mgr.log(getRes("ERROR") + " " + ce.toString());
											this.moveScriptAndSendMail(
													getRes("ERROR") + " " + ce.toString());
										}
									}
									// Assignments and the workflow status are applied even when
									// nothing was saved or the save failed.
									if (action.getElement(0, "assign") != null) {
										this.doAssignments(updKey, action.getElement(0, "assign"));
									}
									// The status is set on every workflow object of the asset,
									// including objects of the split copy when a split happened.
									if (staKey != null) {
										WobData[] wobDataArr = wfObjMgr.getImageWorkflow(new BldKeyObj[] { updKeyObj });
										WobKeyObj[] wobKeyArr = new WobKeyObj[wobDataArr.length];
										for (int w = 0; w < wobDataArr.length; w++) {
											wobKeyArr[w] = wobDataArr[w].createKeyObj();
										}
										wfMgr.setStatus(wobKeyArr, staKey, IncStatusAction.SetSkippedJobsDone,
												DecStatusAction.RemoveSkippedJobs);
									}
								}
							} else {
								// A missing edit right ends the whole action with false, skipping
								// any remaining targets.
								mgr.log(getRes("UPDATE") + " " + identify.getContent());
								mgr.log(getRes("updateMissingWorkgroupAssignment"));
								this.moveScriptAndSendMail(getRes("updateMissingWorkgroupAssignment"));
								return false;
							}
						}
					}
				}
				// The source file is removed only when uData is still set. After a split with a
				// new file, the file is therefore kept.
				if (action.getElement(0, "remove_file") != null && uData != null) {
					mgr.log(getRes("remove") + " " + uData.file.getAbsolutePath());
					if (uData.file.delete()) {
						mgr.log(getRes("ok"));
					} else {
						mgr.log(getRes("cantRemove") + " " + uData.file.getAbsolutePath());
					}
				}
				return true;
			}
		} catch (Throwable t) {
			mgr.log(t);
			this.moveScriptAndSendMail(t);
			return false;
		}
	}

	/**
	 * Both overloads move the script first and then mail it as an attachment. The Throwable
	 * version puts the exception message into the report.
	 */
	private void moveScriptAndSendMail(final Throwable t) {
		mgr.moveScriptToBad(script);
		this.sendEmail(t, null);
	}

	private void moveScriptAndSendMail(final String errMsg) {
		mgr.moveScriptToBad(script);
		this.sendEmail(null, errMsg);
	}

	/**
	 * Deletes every matching asset through deleteMedium, deleted ones included. Locked targets and
	 * per-target failures move the script but do not stop the other targets. The method returns
	 * true once at least one target was found, even if every deletion failed.
	 */
	private boolean executeDelete(MediaScriptElement action) {
		try {
			MediaScriptElement sub = action.getElement(0, "identify");
			if (sub == null) {
				throw new ComoException("<identify> element is missing", ErrorType.PRECONDITION_FAILED);
			}
			Vector<Integer> keys = new Vector<Integer>();
			this.findTargets(sub, keys, true);

			// we have several candidates for delete
			if (keys.isEmpty()) {
				mgr.log(getRes("DELETE") + " " + sub.getContent());
				mgr.log(getRes("noMatchFound"));
				this.moveScriptAndSendMail(getRes("DELETE") + " " + sub.getContent());
				return false;
			} else {
				for (int i = 0; i < keys.size(); i++) {
					int key = keys.elementAt(i).intValue();
					BldKeyObj[] keyObjArr = { new BldKeyObj(key) };
					BldData[] dataArr = mgr.getMediaMgr().getMedia(keyObjArr);
					mgr.log(getRes("DELETE") + " " + getRes(MEDIA_OBJECT) + " " + key
							+ Checksum.calcChecksum(key));
					// Assumes that getMedia returned the record for the key just found.
					if (dataArr[0].getBldspes() != 0) {
						mgr.log(getRes("locked"));
						this.moveScriptAndSendMail(getRes("locked"));
					} else {
						try {
							mgr.getMediaMgr().deleteMedium(new BldKeyObj(key), mgr.getUser());
							mgr.log(getRes("ok"));
						} catch (ComoException ce) {
							mgr.log(getRes("ERROR") + " " + ce.toString());
							this.moveScriptAndSendMail(getRes("ERROR") + " " + ce.toString());
						}
					}
				}
				return true;
			}
		} catch (ComoException ce) {
			mgr.log(getRes("ERROR") + " " + ce.toString());
			this.moveScriptAndSendMail(getRes("ERROR") + " " + ce.toString());
			return false;
		}
	}

	/**
	 * Restores every matching asset through undeleteMedium, with the same locking and per-target
	 * error rules as executeDelete.
	 */
	private boolean executeUndelete(MediaScriptElement action) {
		try {
			MediaScriptElement sub = action.getElement(0, "identify");
			if (sub == null) {
				throw new ComoException("<identify> element is missing", ErrorType.PRECONDITION_FAILED);
			}
			Vector<Integer> keys = new Vector<Integer>();
			this.findTargets(sub, keys, true);

			// we have several candidates for undelete
			if (keys.isEmpty()) {
				mgr.log(getRes("UNDELETE") + " " + sub.getContent());
				mgr.log(getRes("noMatchFound"));
				this.moveScriptAndSendMail(getRes("UNDELETE") + " " + sub.getContent());
				return false;
			} else {
				for (int i = 0; i < keys.size(); i++) {
					int key = keys.elementAt(i).intValue();
					BldKeyObj[] keyObjArr = { new BldKeyObj(key) };
					BldData[] dataArr = mgr.getMediaMgr().getMedia(keyObjArr);
					mgr.log(getRes("UNDELETE") + " " + getRes(MEDIA_OBJECT) + " " + key
							+ Checksum.calcChecksum(key));
					if (dataArr[0].getBldspes() != 0) {
						mgr.log(getRes("locked"));
						this.moveScriptAndSendMail(getRes("locked"));
					} else {
						try {
							mgr.getMediaMgr().undeleteMedium(new BldKeyObj(key), mgr.getUser());
							mgr.log(getRes("ok"));
						} catch (ComoException ce) {
							mgr.log(getRes("ERROR") + " " + ce.toString());
							this.moveScriptAndSendMail(getRes("ERROR") + " " + ce.toString());
						}
					}
				}
				return true;
			}
		} catch (ComoException ce) {
			mgr.log(getRes("ERROR") + " " + ce.toString());
			this.moveScriptAndSendMail(ce);
			return false;
		}
	}

	private boolean executeDeletePhysically(MediaScriptElement action) {
		try {
			MediaScriptElement sub = action.getElement(0, "identify");
			if (sub == null) {
				throw new ComoException("<identify> element is missing", ErrorType.PRECONDITION_FAILED);
			}
			Vector<Integer> keys = new Vector<Integer>();
			// A target that getMedia no longer returns is logged as not found and skipped, instead
			// of failing the action.
			this.findTargets(sub, keys, true); // deleted media objects are
												// accepted, too

			// we have several candidates for delete
			if (keys.isEmpty()) {
				mgr.log(getRes("DELETE_PHYSICALLY") + " " + sub.getContent());
				mgr.log(getRes("noMatchFound"));
				this.moveScriptAndSendMail(getRes("DELETE_PHYSICALLY") + " " + sub.getContent());
				return false;
			} else {
				for (int i = 0; i < keys.size(); i++) {
					int key = keys.elementAt(i).intValue();
					BldKeyObj[] keyObjArr = { new BldKeyObj(key) };
					BldData[] dataArr = mgr.getMediaMgr().getMedia(keyObjArr);
					mgr.log(getRes("DELETE_PHYSICALLY") + " " + getRes(MEDIA_OBJECT) + " " + key
							+ Checksum.calcChecksum(key));
					if (dataArr.length == 0) {
						mgr.log(getRes("noMatchFound"));
					} else {
						if (dataArr[0].getBldspes() != 0) {
							mgr.log(getRes("locked"));
							this.moveScriptAndSendMail(getRes("locked"));
						} else {
							try {
								mgr.getMediaMgr().deleteMediumPhysically(new BldKeyObj(key));
								mgr.log(getRes("ok"));
							} catch (ComoException ce) {
								mgr.log(getRes("ERROR") + " " + ce.toString());
								this.moveScriptAndSendMail(ce);
							}
						}
					}
				}
				return true;
			}
		} catch (ComoException ce) {
			mgr.log(getRes("ERROR") + " " + ce.toString());
			this.moveScriptAndSendMail(ce);
			return false;
		}
	}

	/**
	 * Sets the nvalid flag on every matching asset that is not deleted: 0 to activate and 1 to
	 * inactivate. It also records the user and the database date. Locked targets and per-target
	 * errors move the script while the remaining targets go on.
	 */
	private boolean executeActivate(final MediaScriptElement action, final boolean activate) {
		BldData data;
		BldData[] dataArr;
		BldKeyObj[] keyObjArr;
		Date dateNow;
		String actionName;
		int key;
		Vector<Integer> keys;

		actionName = activate ? getRes("ACTIVATE") : getRes("INACTIVATE");
		try {
			dateNow = DateMgr.getCurrentDbDate(mgr.getMediaMgr().getSid());
			MediaScriptElement sub = action.getElement(0, "identify");
			if (sub == null) {
				throw new ComoException("<identify> element is missing", ErrorType.PRECONDITION_FAILED);
			}
			keys = new Vector<Integer>();
			// Deleted assets are excluded, so they are never activated or inactivated.
			this.findTargets(sub, keys, false);

			// we have several candidates for activate / inactivate
			if (keys.isEmpty()) {
				mgr.log(actionName + " " + sub.getContent());
				mgr.log(getRes("noMatchFound"));
				this.moveScriptAndSendMail(actionName + " " + sub.getContent());
				return false;
			} else {
				for (int i = 0; i < keys.size(); i++) {
					key = keys.elementAt(i).intValue();
					keyObjArr = new BldKeyObj[] { new BldKeyObj(key) };
					dataArr = mgr.getMediaMgr().getMedia(keyObjArr);
					mgr.log(actionName + " " + getRes(MEDIA_OBJECT) + " " + key
							+ Checksum.calcChecksum(key));
					if (dataArr[0].getBldspes() != 0) {
						mgr.log(getRes("locked"));
						this.moveScriptAndSendMail(getRes("locked"));
					} else {
						try {
							data = dataArr[0].clone();
							// activation is expressed by the nvalid flag, not
							// by show / hide
							data.setBldnvls(activate ? (short) 0 : (short) 1);
							data.setBldnlbc(mgr.getUser());
							data.setBlddlad(dateNow);
							mgr.getMediaMgr().updateMedia(data);
							// no exception
							mgr.log(getRes("ok"));
						} catch (ComoException ce) {
							mgr.log(getRes("ERROR") + " " + ce.toString());
							this.moveScriptAndSendMail(ce);
						}
					}
				}
				return true;
			}
		} catch (ComoException ce) {
			mgr.log(getRes("ERROR") + " " + ce.toString());
			this.moveScriptAndSendMail(ce);
			return false;
		}
	}

	private boolean executeAssign(MediaScriptElement action) {
		try {
			// Key 0 tells doAssignments to take its targets from the identify child of the assign
			// element.
			this.doAssignments(0, action);
			return true;
		} catch (ComoException ce) {
			mgr.log(getRes("ERROR") + " " + ce.toString());
			this.moveScriptAndSendMail(ce);
			return false;
		}
	}

	/**
	 * Key 0 makes doSetKeyword find its targets through the identify child; its boolean result is
	 * passed through.
	 */
	private boolean executeSetKeyword(MediaScriptElement action) {
		try {
			return this.doSetKeyword(0, action);
		} catch (ComoException ce) {
			mgr.log(getRes("ERROR") + " " + ce.toString());
			this.moveScriptAndSendMail(ce);
			return false;
		}
	}

	/**
	 * find media objects that fit to element identify
	 * 
	 * @param identify
	 *            currently by "key", "filename" and "keyfield" supported
	 * @param keys
	 *            returns vector of bld-keys
	 * @throws ComoException
	 */
	private void findTargets(final MediaScriptElement identify, final Vector<Integer> keys,
			final boolean includeDeleted) throws ComoException {
		// Appends the keys of matching assets to keys according to the by attribute: key, filename
		// or keyfield. Any other value adds nothing. When includeDeleted is false, the found keys
		// are reloaded and only records with bldels == 0 are kept. Keys that getMedia does not
		// return are dropped as well.
		String byValue;
		String content;
		String keyStr;
		int key;
		BldKeyObj[] keyObjArr;
		SearchItemData data;
		BldData[] dataArr;

		if (identify != null) {
			byValue = identify.getAttribute("by");
			content = identify.getContent();
			if ("key".equals(byValue)) {
				// The last character is taken as the checksum. For example, "12345" yields key
				// 1234, which is accepted only if "1234" followed by calcChecksum(1234) equals
				// "12345". A non-numeric key throws NumberFormatException rather than
				// ComoException.
				keyStr = content.substring(0, content.length() - 1);
				key = Integer.parseInt(keyStr);
				if (content.equals(keyStr + Checksum.calcChecksum(key))) {
					keys.addElement(key);
				} else {
					throw new ComoException("invalid checksum (" + content + ")",
							ErrorType.INVALID_CHECKSUM_EXCEPTION);
				}
			} else if ("filename".equals(byValue)) {
				// Every asset whose stored file name matches is added.
				keyObjArr = mgr.getMediaMgr().findFilename(content);
				for (int i = 0; i < keyObjArr.length; i++) {
					keys.addElement(keyObjArr[i].getBldkeyi());
				}
			} else if ("keyfield".equals(byValue)) {
				// Builds one equality condition per field child; for example, num "3" searches
				// column bldvf3c for the content.
				Vector<SearchItemData> searchData = new Vector<SearchItemData>();
				for (int i = 0; i < identify.getElementCount(); i++) {
					MediaScriptElement sub = identify.getElement(i);
					if ("field".equals(sub.getName())) {
						content = sub.getContent();
						String num = sub.getAttribute("num");
						num.trim();
						data = new SearchItemData();
						data.setField("bldvf" + num + "c");
						data.setTable("bld");
						data.setOperator((short) 1); // EQUAL
						StringData stringData = new StringData();
						stringData.setValue(content);
						data.setOperand(stringData);
						searchData.addElement(data);
					}
				}
				SearchItemData[] pattern = new SearchItemData[0];
				keyObjArr = mgr.getMediaMgr().getMediaKeys(searchData.toArray(pattern));

				for (int i = 0; i < keyObjArr.length; i++) {
					keys.addElement(keyObjArr[i].getBldkeyi());
				}

			}
			if (!includeDeleted) {
				keyObjArr = new BldKeyObj[keys.size()];
				for (int i = 0; i < keyObjArr.length; i++) {
					keyObjArr[i] = new BldKeyObj(keys.elementAt(i).intValue());
				}
				dataArr = mgr.getMediaMgr().getMedia(keyObjArr);
				keys.clear();
				for (int i = 0; i < dataArr.length; i++) {
					if (dataArr[i].getBlddels() == 0) {
						keys.addElement(dataArr[i].getBldkeyi());
					}
				}
			}
		}
	}

	/**
	 * Supports only by="keyfield": other values return an empty array. The field conditions are
	 * combined with AND and searched in all catalogs or, with exactly one catalog_name child, in
	 * each catalog of that name. The combined keys are then deduplicated.
	 */
	private int[] findElements(final MediaScriptElement identify_ele) throws ComoException {
		KatKeyObj[] catKeys;
		String catName;
		ProKeyObj[] filterDataArr;
		ArrayList<ProKeyObj> proKeys = new ArrayList<>();
		String byValue = identify_ele.getAttribute("by");
		if ("keyfield".equals(byValue)) {
			MediaScriptElement sub;
			int fieldCount = identify_ele.getElementCount("field");
			// Holds the conditions with an AND item between neighbours. For example, 3 fields give
			// [eq, AND, eq, AND, eq], 5 items in all. Zero fields give length -1, which throws
			// NegativeArraySizeException.
			SearchItemData[] searchDataArr = new SearchItemData[2 * fieldCount - 1];
			String num;
			StringData strData;
			SearchItemData data;
			for (int f = 0; f < fieldCount; f++) {
				sub = identify_ele.getElement(f, "field");
				num = sub.getAttribute("num");
				strData = new StringData();
				strData.setValue(sub.getContent());
				data = new SearchItemData();
				data.setTable("pro");
				data.setField("provf" + num + "c");
				data.setOperator((short) 1); // equal
				data.setOperand(strData);
				searchDataArr[2 * f] = data;
				if (f < fieldCount - 1) {
					data = new SearchItemData();
					data.setOperator((short) 50); // AND
					searchDataArr[2 * f + 1] = data;
				}
			}
			catKeys = null;
			// Two or more catalog_name children are ignored, and the search then covers all
			// catalogs.
			if (identify_ele.getElementCount("catalog_name") == 1) {
				catName = identify_ele.getElement(0, "catalog_name").getContent();
				catKeys = this.catalogNameToKeys(catName);
			}
			FilterElementsMgr filterEleSvc = new FilterElementsMgr(mgr.getMediaMgr().getSid());
			SortItemData[] sortDataArr = new SortItemData[1];
			sortDataArr[0] = new SortItemData();
			if (catKeys == null) {
				filterDataArr = filterEleSvc.getEleKeys(null, null, false, searchDataArr, false, sortDataArr, false,
						false);
				proKeys.addAll(Arrays.asList(filterDataArr));
			} else {
				for (KatKeyObj catKey : catKeys) {
					filterDataArr = filterEleSvc.getEleKeys(catKey, null, false, searchDataArr, false, sortDataArr,
							false, false);
					proKeys.addAll(Arrays.asList(filterDataArr));
				}
			}
		}
		// The keys are copied in result order before deduplication, so the first occurrence of
		// each key keeps its position.
		int[] eleKeys = new int[proKeys.size()];
		for (int i = 0; i < proKeys.size(); i++) {
			eleKeys[i] = proKeys.get(i).getProkeyi();
		}
		// this line enforces a single assignment of a comp to a media object
		// (regardless the number of ele orders)
		eleKeys = IntStream.of(eleKeys).distinct().toArray();
		return eleKeys;
	}

	/**
	 * Applies an assign element to one asset, or, when mediaKey is 0, to every non-deleted asset
	 * matched by its identify child. Per asset it creates article assignments, element
	 * assignments, hierarchy links and workgroup grants, in that order. A ComoException other than
	 * a uniqueness violation leaves the remaining assets unprocessed.
	 */
	private void doAssignments(final int mediaKey, final MediaScriptElement assign) throws ComoException {
		MediaScriptElement art;
		MediaScriptElement afl;
		MediaScriptElement identify;
		MediaScriptElement group;
		Vector<Integer> mediaKeys;
		AgrKeyObj[] workgroups2;
		MediaScriptElement field;
		MediaScriptElement node;
		MediaScriptElement identify_hir;
		MediaScriptElement level;
		List<String[]> hirPaths;
		String[] levels;
		MediaScriptElement identify_ele;

		mediaKeys = new Vector<Integer>();
		if (mediaKey != 0) {
			mediaKeys.addElement(mediaKey);
		} else {
			identify = assign.getElement(0, "identify");
			if (identify != null) {
				this.findTargets(identify, mediaKeys, false);
			}
		}
		for (int media = 0; media < mediaKeys.size(); media++) {
			final int currentMediaKey = mediaKeys.elementAt(media).intValue();

			mgr.log(getRes("CREATEASSIGN") + " " + getRes(MEDIA_OBJECT) + " " + currentMediaKey
					+ Checksum.calcChecksum(currentMediaKey));

			// Each identify_art opens its own statement. The by value chooses the lookup: article
			// number, order number, a property name/value pair, or a numbered key field. An
			// unknown by value does nothing.
			for (int i = 0; i < assign.getElementCount("identify_art"); i++) {
				art = assign.getElement(i, "identify_art");
				String byValue = art.getAttribute("by");
				String content = art.getContent();
				try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(mgr.getMediaMgr().getSid())) {
					MediaAssignmentCreator creator = new MediaAssignmentCreator(sqlAcc);
					if ("artnr".equals(byValue)) {
						creator.assignByArtNo(currentMediaKey, content);
					} else if ("ordnr".equals(byValue)) {
						creator.assignByOrderNo(currentMediaKey, content);
					} else if ("property".equals(byValue)) {
						afl = art.getElement(0, "property");
						String aflBez = afl.getAttribute("name");
						String aflVal = afl.getAttribute("value");
						creator.assignByProperty(currentMediaKey, aflBez, aflVal);
					} else if ("keyfield".equals(byValue)) {
						field = art.getElement(0, "field");
						String fieldIdxStr = field.getAttribute("num");
						int fieldIdx = -1;
						try {
							fieldIdx = Integer.parseInt(fieldIdxStr);
						} catch (NumberFormatException e) {
							mgr.log(getRes("ERROR") + " " + e.toString());
							// A non-numeric num skips only this identify_art, and
							// try-with-resources still closes the statement.
							continue;
						}

						String fieldVal = field.getAttribute("value");
						creator.assignByKeyField(currentMediaKey, fieldIdx, fieldVal);
					}
				}
			}

			int[] eleKeys;
			BozData boz;
			for (int i = 0; i < assign.getElementCount("identify_ele"); i++) {
				identify_ele = assign.getElement(i, "identify_ele");
				eleKeys = this.findElements(identify_ele);

				for (int ele = 0; ele < eleKeys.length; ele++) {
					boz = new BozData();
					boz.setBozbldkeyi(currentMediaKey);
					boz.setBozobjkeyi(eleKeys[ele]);
					boz.setBoztyps(BoztypEnum.BOZ_ELEMENT.value);
					try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(mgr.getMediaMgr().getSid())) {
						MediaAssignmentCreator creator = new MediaAssignmentCreator(sqlAcc);
						creator.enforceElementAssignmentsCreation();
						creator.insert(boz);
						// no exception occured - new assignment
					} catch (ComoException ce) {
						// A uniqueness violation means the asset is already assigned to this
						// element, so the insert is treated as done.
						if (!ce.getErrorType().equals(ErrorType.DATABASE_UNIQUENESS_VIOLATION)) {
							throw ce;
						}
						// on unique constraint violation - no new assignment ->
						// silently ignore
					}

				}
			}

			// Only the first identify_hierarchy is used. Each node child becomes one path from its
			// level contents, so levels "A","B" become ["A","B"]. The asset's previous hierarchy
			// links are replaced.
			if (assign.getElementCount("identify_hierarchy") > 0) {
				identify_hir = assign.getElement(0, "identify_hierarchy");
				hirPaths = new ArrayList<String[]>();
				for (int nodeIdx = 0; nodeIdx < identify_hir.getElementCount("node"); nodeIdx++) {
					node = identify_hir.getElement(nodeIdx, "node");
					int levelCount = node.getElementCount("level");
					levels = new String[levelCount];
					for (int levelIdx = 0; levelIdx < levelCount; levelIdx++) {
						level = node.getElement(levelIdx, "level");
						levels[levelIdx] = level.getContent();
					}
					hirPaths.add(levels);
				}
				this.linkMediaObjectToHierarchy(new BldKeyObj(currentMediaKey), hirPaths);
			}

			if (assign.getElementCount("identify_workgroup_for_visibility") > 0) {
				// The workgroup cache is filled on first need and shared by the visibility and
				// editability branches.
				if (this.workgroups == null) {
					this.workgroups = new HashMap<String, AgrKeyObj>();
					AgrData[] groups = workgroupMgr.getAllgroups();
					for (int wg = 0; wg < groups.length; wg++) {
						this.workgroups.put(groups[wg].getAgrbezc(), groups[wg].createKeyObj());
					}
				}
				try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(mgr.getMediaMgr().getSid())) {
					MediaWorkgroupAssignmentTools tools = new MediaWorkgroupAssignmentTools(sqlAcc);
					AgrKeyObj newKey;
					for (int i = 0; i < assign.getElementCount("identify_workgroup_for_visibility"); i++) {
						group = assign.getElement(i, "identify_workgroup_for_visibility");
						String content = group.getContent();
						// The local array shadows the field of the same name; the name lookup
						// below goes through this.workgroups.
						AgrKeyObj[] workgroups = new AgrKeyObj[0];
						workgroups = tools.getMediaWorkgroupAssignmentsForVisibility(new BldKeyObj(
								currentMediaKey));
						// An unknown workgroup name gives null and nothing changes. An existing
						// grant sets newKey to null and ends the copy loop, so the grants are not
						// rewritten. Otherwise the key is appended; for example, [g1,g2] plus g3
						// is saved as [g1,g2,g3].
						newKey = this.workgroups.get(content);
						workgroups2 = new AgrKeyObj[workgroups.length + 1];
						for (int wg = 0; newKey != null && wg < workgroups.length; wg++) {
							workgroups2[wg] = workgroups[wg];
							if (workgroups2[wg].equals(newKey)) {
								newKey = null;
							}
						}
						if (newKey != null) {
							workgroups2[workgroups.length] = newKey;
							tools.setMediaWorkgroupAssignmentsForVisibility(workgroups2, new BldKeyObj(
									currentMediaKey));
						}
					}
				}
			}

			if (assign.getElementCount("identify_workgroup_for_editability") > 0) {
				if (this.workgroups == null) {
					this.workgroups = new HashMap<String, AgrKeyObj>();
					AgrData[] groups = workgroupMgr.getAllgroups();
					for (int wg = 0; wg < groups.length; wg++) {
						this.workgroups.put(groups[wg].getAgrbezc(), groups[wg].createKeyObj());
					}
				}
				try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(mgr.getMediaMgr().getSid())) {
					MediaWorkgroupAssignmentTools tools = new MediaWorkgroupAssignmentTools(sqlAcc);
					AgrKeyObj newKey;
					for (int i = 0; i < assign.getElementCount("identify_workgroup_for_editability"); i++) {
						group = assign.getElement(i, "identify_workgroup_for_editability");
						String content = group.getContent();
						AgrKeyObj[] workgroups = tools.getMediaWorkgroupAssignmentsForEditibility(new BldKeyObj(
								currentMediaKey));
						newKey = this.workgroups.get(content);
						workgroups2 = new AgrKeyObj[workgroups.length + 1];
						for (int wg = 0; newKey != null && wg < workgroups.length; wg++) {
							workgroups2[wg] = workgroups[wg];
							if (workgroups2[wg].equals(newKey)) {
								newKey = null;
							}
						}
						if (newKey != null) {
							workgroups2[workgroups.length] = newKey;
							tools.setMediaWorkgroupAssignmentsForEditibility(workgroups2, new BldKeyObj(
									currentMediaKey));
						}
					}
				}
			}

			mgr.log(getRes("ok"));
		}
	}

	/**
	 * Looks the keyword up by exact text, first among global keywords (type key 0) and then among
	 * keywords of each asset's own type. It appends the keyword to the asset's keywords only if it
	 * is not present yet. A missing or unknown keyword moves the script and returns false, leaving
	 * the remaining assets untouched.
	 */
	private boolean doSetKeyword(final int mediaKey, final MediaScriptElement setKeyword) throws ComoException {
		Vector<Integer> mediaKeys;
		MediaScriptElement keyword;
		SlwKeyObj[] slwKeys;
		DataSet[] globalSlwDataArr;
		DataSet[] typeSlwDataArr;
		SlwKeyObj[] oldSlw;
		SlwKeyObj[] newSlw;
		SlwKeyObj slwKey = null;
		MediaScriptElement identify;
		boolean alreadySet;
		BldKeyObj mediaKeyObj;
		BldData bldData;

		mediaKeys = new Vector<Integer>();
		if (mediaKey != 0) {
			mediaKeys.addElement(mediaKey);
		} else {
			identify = setKeyword.getElement(0, "identify");
			if (identify != null) {
				this.findTargets(identify, mediaKeys, false);
			}
		}
		keyword = setKeyword.getElement(0, "keyword");
		DAOMgr dao = new DAOMgr(mgr.getMediaMgr().getSid());
		slwKeys = mgr.getMediaMgr().getKeywordMgr().getForMediaType(new BtyKeyObj(0),
				new LanKeyObj(1));
		// The global keyword list is loaded once. The type-specific list is reloaded for each
		// asset, because assets may differ in type.
		globalSlwDataArr = dao.loadSorted(slwKeys);
		for (int media = 0; media < mediaKeys.size(); media++) {
			final int currentMediaKey = mediaKeys.elementAt(media).intValue();
			mediaKeyObj = new BldKeyObj(currentMediaKey);
			bldData = (BldData) dao.load(new BldKeyObj(currentMediaKey));
			slwKeys = mgr.getMediaMgr().getKeywordMgr().getForMediaType(new BtyKeyObj(bldData.getBldbtykeyi()),
					new LanKeyObj(1));
			typeSlwDataArr = dao.loadSorted(slwKeys);
			slwKey = null;
			if (keyword != null) {
				String keywordText = keyword.getContent();
				for (int slw = 0; slwKey == null && slw < globalSlwDataArr.length; slw++) {
					if (((SlwData) globalSlwDataArr[slw]).getSlwworc().equals(keywordText)) {
						slwKey = (SlwKeyObj) globalSlwDataArr[slw].createKeyObj();
					}
				}
				for (int slw = 0; slwKey == null && slw < typeSlwDataArr.length; slw++) {
					if (((SlwData) typeSlwDataArr[slw]).getSlwworc().equals(keywordText)) {
						slwKey = (SlwKeyObj) typeSlwDataArr[slw].createKeyObj();
					}
				}
			}

			if (slwKey == null) {
				mgr.log(getRes("SETKEYWORD"));
				mgr.log(getRes("invalidKeyword"));
				this.moveScriptAndSendMail(getRes("SETKEYWORD"));
				return false;
			} else {
				oldSlw = mgr.getMediaMgr().getKeywordMgr().getForMedia(mediaKeyObj);
				newSlw = new SlwKeyObj[oldSlw.length + 1];
				alreadySet = false;
				// The copy stops at a match, but newSlw is then not used, because alreadySet skips
				// the save.
				for (int slw = 0; slw < oldSlw.length; slw++) {
					if (oldSlw[slw].equals(slwKey)) {
						alreadySet = true;
						break;
					}
					newSlw[slw] = oldSlw[slw];
				}
				if (!alreadySet) {
					mgr.log(getRes("SETKEYWORD") + " " + getRes(MEDIA_OBJECT) + " " + currentMediaKey
							+ Checksum.calcChecksum(currentMediaKey));
					newSlw[oldSlw.length] = slwKey;
					mgr.getMediaMgr().getKeywordMgr().setForMedia(mediaKeyObj, newSlw);
				}
			}
		}
		return true;
	}

	/**
	 * Finds the attribute type among those of the asset type, keyed by import name when
	 * by="import_name" and by the other name otherwise. It writes the global value with no variant
	 * key, then one value per version_att_value whose project and variant type pair resolves. An
	 * unknown attribute or pair is skipped silently.
	 */
	private void doSetAttribute(final BldKeyObj bldKey, final BtyKeyObj btyKey, final MediaScriptElement setAttribute)
			throws ComoException {
		// The statement is closed in finally, so it is released even when setAssetAttribute
		// throws.
		SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(mgr.getMediaMgr().getSid());
		try {
			AssetAttributesTool tool = new AssetAttributesTool(sqlAcc);
			MediaScriptElement globalAttValue;
			MediaScriptElement versionAttValue;
			MediaScriptElement identify = setAttribute.getElement(0, "identify_att");
			if (identify != null) {
				String byValue = identify.getAttribute("by");
				String content = identify.getContent();
				HashMap<String, BftKeyObj> attrTypes = tool.getAssetAttributeTypes(btyKey,
						"import_name".equals(byValue));
				BftKeyObj bftKey = attrTypes.get(content);
				if (bftKey != null) {
					globalAttValue = setAttribute.getElement(0, "global_att_value");
					if (globalAttValue != null) {
						tool.setAssetAttribute(bldKey, bftKey, globalAttValue.getContent(), "", null);
					}
					KvtKeyObj kvtKey;
					int count = setAttribute.getElementCount("version_att_value");
					for (int v = 0; v < count; v++) {
						versionAttValue = setAttribute.getElement(v, "version_att_value");
						String projectTypeValue = versionAttValue.getAttribute("project_type");
						String variantTypeValue = versionAttValue.getAttribute("variant_type");
						kvtKey = this.getCatalogVariantTypeKey(projectTypeValue, variantTypeValue);
						if (kvtKey != null) {
							tool.setAssetAttribute(bldKey, bftKey, versionAttValue.getContent(), "", kvtKey);
						}
					}
				}
			}
		} finally {
			DataSourceAccessHandler.closeStatement(sqlAcc);
		}
	}
	
	private KatKeyObj[] catalogNameToKeys(final String catalogName) throws ComoException {
		final SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(mgr.getMediaMgr().getSid());
		try {
			KatKeyObj[] keys;
			CatalogUtils catalogUtils;

			catalogUtils = new CatalogUtils(sqlAcc);
			keys = catalogUtils.getKeysForName(catalogName);
			// An unknown catalog name aborts the element search with NO_LONGER_IN_DB, which fails
			// the enclosing assignment or import.
			if (keys.length == 0) {
				throw new ComoException("catalog with name '" + catalogName + "' does not exist",
						ErrorType.NO_LONGER_IN_DB);
			}
			return keys;
		} finally {
			DataSourceAccessHandler.closeStatement(sqlAcc);
		}
	}

	// doubles single quotes so that the value cannot leave an SQL string literal
	private static String quoteSql(final String value) {
		// A null value stays null and is then concatenated into the SQL as the text null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Returns the key of the first variant type whose own name and catalog type name match, or
	 * null. The statement is closed in finally.
	 */
	private KvtKeyObj getCatalogVariantTypeKey(final String ktyinac, final String kvtinac) throws ComoException {
		KvtKeyObj kvtKey = null;
		String cmd = 
				"SELECT kvtkeyi FROM kvt, kty WHERE kvtktykeyi = ktykeyi AND " +
				"ktyinac = '" + quoteSql(ktyinac) + "' AND kvtinac = '" + quoteSql(kvtinac) + "'";

		SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(mgr.getMediaMgr().getSid());
		try {
			sqlAcc.compile(cmd);
			sqlAcc.execute();
			if (sqlAcc.fetch()) {
				kvtKey = new KvtKeyObj(sqlAcc.getLongValue(0));
			}
			sqlAcc.endSelect();
		} finally {
			DataSourceAccessHandler.closeStatement(sqlAcc);
		}
		return kvtKey;
	}	

	/**
	 * The cache is built once from all clusters. If two clusters share a name, the one loaded
	 * later wins. An unknown name returns null.
	 */
	private CltKeyObj getClusterKey(final String clusterName) throws ComoException {
		if (clusterMap == null) {
			clusterMap = new HashMap<String, CltKeyObj>();
			CltKeyObj[] clusterKeys = mgr.getMediaMgr().getRightsChecker().getAllClusters();
			DAOMgr daoMgr = new DAOMgr(mgr.getMediaMgr().getSid());
			CltData[] datas = daoMgr.loadAll(clusterKeys, CltData.class);
			for (CltData cltData : datas) {
				clusterMap.put(cltData.getCltbezc(), cltData.createKeyObj());
			}
		}
		return clusterMap.get(clusterName);
	}

	/**
	 * Searches only workplans for media objects that are visible through the accessible clusters
	 * and the catalog types of the asset type. Workplans are matched by exact name and then by
	 * status name. If the first workplan with that name has no such status, the search goes on
	 * with later workplans of the same name. Null means no match.
	 */
	private StaKeyObj getStaKey(final String workplanName, final String statusName, final BtyKeyObj assetTypeKey)
			throws ComoException {
		StaKeyObj staKey = null;
		CltKeyObj[] cltKeyArr = mgr.getMediaMgr().getRightsChecker().getAccessibleClusters();
		KtyKeyObj[] ktyKeyArr = mgr.getMediaMgr().getMediaTypeMgr().getAssignedCatalogTypes(assetTypeKey);
		AbpData[] abpArr = wpMgr.getAllWorkplans(true, WorkflowObjType.DBOBJTYPE_BLD, false, ktyKeyArr, cltKeyArr);
		StaData[] staDataArr;
		for (int wp = 0; staKey == null && wp < abpArr.length; wp++) {
			if (abpArr[wp].getAbpbezc().equals(workplanName)) {
				staDataArr = wpMgr.getWorkplanStatuses(abpArr[wp].createKeyObj());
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
	 * A path without a separator is placed in the watched folder; for example, "pic.jpg" becomes
	 * folder/pic.jpg. With no folder set, File(null, name) leaves the name relative to the working
	 * directory. Paths that contain a separator are returned unchanged.
	 */
	private File addFolderPath(final File file) {
		if (file.getPath().indexOf(File.separator) == -1) {
			return new File(folder, file.getName());
		}
		return file;
	}

	/**
	 * Writes the element tree to the debug log at level 3, indenting two spaces per level of
	 * depth.
	 */
	private void dumpElement(final MediaScriptElement e, final int ofs) {
		String[] attrNames;
		StringBuilder indent = new StringBuilder();
		for (int i = 0; i < ofs; i++) {
			indent.append(" ");
		}
		attrNames = e.getAttributeNames();
		Debug.println(indent.toString() + "Element: " + e.getName(), "APPLICATION", 3);
		for (int i = 0; i < attrNames.length; i++) {

			Debug.println(indent + " Attr: " + attrNames[i] + "=" + e.getAttribute(attrNames[i]),
					"APPLICATION", 3);
		}
		Debug.println(indent + " Content: " + e.getContent(), "APPLICATION", 3);
		for (int i = 0; i < e.getElementCount(); i++) {
			dumpElement(e.getElement(i), ofs + 2);
		}
	}

}
