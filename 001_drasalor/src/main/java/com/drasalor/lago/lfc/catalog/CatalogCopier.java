package com.drasalor.lago.lfc.catalog;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.common.tools.types.Pair;
import com.drasalor.lago.event.DBEvent;
import com.drasalor.lago.event.DBEventCategory;
import com.drasalor.lago.event.DBEventData;
import com.drasalor.lago.event.DBEventNotifier;
import com.drasalor.lago.event.DBEventOperation;
import com.drasalor.lago.lfc.catalogvariant.CatalogVariantLoader;
import com.drasalor.lago.lfc.centralconfig.StampId;
import com.drasalor.lago.lfc.centralconfig.StampTools;
import com.drasalor.lago.lfc.property.generic.GenericPropertyLoader;
import com.drasalor.lago.lfc.userassignments.UserAssignmentsLoader;
import com.drasalor.lago.model.datasets.AgrKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.ObzData;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;
import com.drasalor.lago.model.structs.TypedKey;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Die Klasse CatalogCopier kopiert einen Katalog / Katalogvariante in einen
 * anderen Katalog.
 */
public final class CatalogCopier {
    private final SQLAccess sqlAcc;
    private final ICatalogCopierDB dbCopier;

    public static enum Version {
	VER1, VER2
    }

    // ---------------------------------------------------------------------------------

    /**
     * Konstruktor
     * 
     * @param sqlAcc
     * @param monitor
     */
    public CatalogCopier(SQLAccess sqlAcc, ICMProgressMonitor monitor, Locale locale, Version version) {
	this.sqlAcc = sqlAcc;

	// VER2 uses CatalogCopierDB2, every other version CatalogCopierDB; a null version throws
	// NullPointerException here.
	switch (version) {
	case VER2:
	    dbCopier = new CatalogCopierDB2(sqlAcc, monitor, locale);
	    break;

	default:
	    dbCopier = new CatalogCopierDB(sqlAcc, monitor, locale);
	    break;
	}
    }

    /**
     * Konstruktor
     * 
     * @param sqlAcc
     * @param monitor
     * @param locale
     * @throws ComoException 
     */
    public CatalogCopier(SQLAccess sqlAcc, ICMProgressMonitor monitor, Locale locale) throws ComoException {
	this(sqlAcc, monitor, locale, Version.VER1);
    }

    /**
     * Konstruktor
     * 
     * @param sqlAcc
     * @throws ComoException 
     */
    public CatalogCopier(SQLAccess sqlAcc) throws ComoException {
	// Runs without a progress monitor, using the default locale.
	this(sqlAcc, null, Locale.getDefault(), Version.VER1);
    }

    // ---------------------------------------------------------------------------------

    /**
     * Setzt die Default-Einstellungen im CopySettings-Objekt, wenn das TargetCatalog im
     * CopySettings-Objekt gesetzt ist.
     * 
     * @param sqlAcc SQLAccess-Objekt.
     * @param settings CopySettings-Objekt.
     * @throws ComoException Schmeißt eine ComoException in Falle eines Laufzeitfehlers.
     */
    private static void setDefaultTargetSettins(SQLAccess sqlAcc, CatalogCopySettings settings) 
	    					throws ComoException {
	// SET DEFAULT SETTINGS FOR A CATALOG ON TARGET LEVEL
	// IF TARGET CATALOG HAS BEEN SPECIFIED IN SETTINGS
	KatData targetCatalog = new KatData(settings.sourceCatalog);
	// The target's stored row is loaded, then the source's key, pavkeyi and kavkeyi are put back,
	// so the copy reads the source catalog but takes the target's other column values.
	targetCatalog.setKatkeyi(settings.targetCatalog.getKatkeyi());
	DataHandler.selRow(targetCatalog, sqlAcc);
	targetCatalog.setKatkeyi(settings.sourceCatalog.getKatkeyi());
	targetCatalog.setKatpavkeyi(settings.sourceCatalog.getKatpavkeyi());
	targetCatalog.setKatkavkeyi(settings.sourceCatalog.getKatkavkeyi());
	settings.sourceCatalog = targetCatalog;

	// DEFAULT CATALOG ASSIGNMENTS OF TARGET CATALOG TO
	// BE COPIED FROM SOURCE CATALOG
	CatalogAssignment kcoMgr = new CatalogAssignment(sqlAcc);
	// Catalog and workgroup assignments are read from the target so the copy can reapply them;
	// this must happen before copy() erases the target.
	settings.assignedCatalogs = kcoMgr.getForCatalog(settings.targetCatalog);

	// DEFAULT WORKGROUP ASSIGNMENTS OF TARGET CATALOG TO
	// BE COPIED FROM SOURCE CATALOG
	UserAssignmentsLoader obzMgr = new UserAssignmentsLoader(sqlAcc);
	ObzData[] obzDataArr = obzMgr.getUserAssignments(new TypedKey[] { TypedKey.createKey(settings.targetCatalog) });
	settings.assignedWorkgroups = new AgrKeyObj[obzDataArr.length];
	for (int i = 0; i < obzDataArr.length; ++i)
	    settings.assignedWorkgroups[i] = new AgrKeyObj(obzDataArr[i].getObzagrkeyi());

	// DEFAULT VARIANTS AND VARIANT TYPES
	CatalogVariantLoader kavMgr = new CatalogVariantLoader(sqlAcc);
	// Variants come from the source catalog, since its key was restored above. defaultVariant is
	// set only when a variant's kavkeyi equals the source's kavkeyi, otherwise it keeps its
	// earlier value.
	KavData[] kavDataArr = kavMgr.getAllVariants(settings.sourceCatalog.createKeyObj());
	settings.variants = new KvtKeyObj[kavDataArr.length];
	for (int i = 0; i < kavDataArr.length; ++i) {
	    KavData kavData = kavDataArr[i];
	    settings.variants[i] = new KvtKeyObj(kavData.getKavkvtkeyi());
	    if (kavData.getKavkeyi() == settings.sourceCatalog.getKatkavkeyi())
		settings.defaultVariant = settings.variants[i];
	}
    }

    /**
     * Diese Funtkion kopiert einen Katalog bzw. eine Katalogvarianten in 
     * einen neuen Katalog oder in einen vorhandenen Katalog.
     * 
     * @param settings Ein Settings-Objekt für den Kopiervorgang.
     * @return KatData Das Katalog Datenobjekt.
     * @throws ComoException ComoException im Falle eines Fehlers.
     */
    public KatData copy(CatalogCopySettings settings) throws ComoException {
	// Stays empty without a target catalog, so no properties are written back after the copy.
	List<PflData> pflDataArr = Collections.emptyList();

	// IF TARGET CATALOG HAS BEEN SPECIFIED IN SETTINGS
	if (settings.targetCatalog != null) {
	    // SET DEFAULT SETTINGS FOR A CATALOG ON TARGET LEVEL
	    setDefaultTargetSettins(sqlAcc, settings);

	    // DO NOT COPY CATALOG PROPERTIES
	    settings.copyCatalogProperties = false;

	    // READ THE PROPERTIES OF TARGET CATALOG
	    GenericPropertyLoader pflMgr = new GenericPropertyLoader(sqlAcc);
	    // The target's own properties are saved before erasing; together with
	    // copyCatalogProperties = false they replace the source's properties on the new catalog.
	    pflDataArr = pflMgr.getGenericProperties(settings.targetCatalog.getKatkeyi(), 
			    				GenericPropertyOwnerEnum.Catalog, 0, 0);

	    // Must come after every read from the target above, as its rows are gone afterwards.
	    CatalogEraser eraser = new CatalogEraser(sqlAcc);
	    eraser.erase(settings.targetCatalog, settings.lfsURL, settings.lfsUser, settings.lfsPasswd, false);
	}

	// Encapsulate the old source Catalog
	KatData srcCatalog = new KatData(settings.sourceCatalog);

	// Perform the copy action in DB
	KatData newCatalog = dbCopier.copy(settings);

	// The saved properties are moved to the key of the newly created catalog.
	for (PflData pflData : pflDataArr) {
	    // WRITE THE ORIGINAL PROPERTIES OF TARGET CATALOG AFTER COPYING
	    pflData.setPflobjkeyi(newCatalog.getKatkeyi());
	    DataHandler.insRow(pflData, sqlAcc, false);
	}

	// Set stamp
	new StampTools(sqlAcc).setStamp(StampId.TYPES);

	// The event pairs srcCatalog, taken before the DB copy ran, with the new catalog.
	DBEvent event = new DBEvent(sqlAcc, DBEventCategory.CATALOG, DBEventOperation.CREATED);
	DBEventData.setCatalogData(event, Pair.createPair(srcCatalog, newCatalog));
	DBEventNotifier.getInstance(sqlAcc).fireEvent(event);
	return newCatalog;
    }
}
