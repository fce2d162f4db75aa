package com.drasalor.lago.managers;

import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.AgrKeyObj;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.enums.MaintenanceStatusEnum;

import java.io.File;

/**
 * Hotfolder für Importverzeichnis. Enthält alle an den Verarbeitungsprozess
 * gestellten Ansprüche.
 * @see MediaHotfolderMgr
 */
public class MediaHotfolder
{
	/** Importverzeichnis */
	public File folder = null;
	
	/** Ob das Importverzeichnis unter Verzeichnisse besitzt, die ebenfalls integriert
	 * werden sollen.
	 */
	public boolean scanSubfolder = true;
	
	/** Ob fehlerhafte Importe in ein Unterverzeichnis abgelegt werden sollen */
	public boolean copyToBadFolder = true;
	
	/** Ob über den Dateinamen ermittelt werden soll, welche UHs aktualisiert werden sollen */
	public boolean updateByFilename= false;
	
	/** Ob bei der Aktualisierung der Dateinamensabgleich nur für Bilder des gewählten
	 * Medientyps durchgeführt werden soll
	 */
	public boolean updateOnlyInSelectedMediatype= false;
	
	/** Medientyp der zu importierenden oder zu aktualisierenden UH */
	public BtyKeyObj impTypeKey = null;
	
	/** Aktuelle Arbeitsphase der zu importierenden oder zu aktualisierenden UH */
	public AbpKeyObj impWorkplanKey = null;
	
	/** Aktueller Arbeitsstand der zu importierenden oder zu aktualisierenden UH */
	public StaKeyObj impWorkplanStatusKey = null;
	
	/** Ob die zu importierenden oder zu aktualisierenden UHs Layoutcharakter besitzen sollen */
	public boolean impLayout = false;
	
	/** Ob die zu importierenden oder zu aktualisierenden UHs nur temporäre Daten beinhalten 
	 * (Layoutdaten, Vorschaugrößen, usw.) */ 
	public boolean impTemporary = false;
	
	/** Ob die zu importierenden UHs farblich korrigiert sind */
	public boolean impColorCorrected = false;
	
	/** Ob die zu importierenden UHs versteckt werden sollen */
	public boolean impHidden=false;
	
	/** Feldinhalte, die beim Import festgelegt werden */
	public String[] impFields = {"", "", "", "", "", "", "", "", "",""};
	
	/** Bei Sichtbarkeit für welche Arbeitsgruppen sollen die UHs importiert werden. */
	public AgrKeyObj[] impWorkgroupsForVisibility = null;
	
	/** Bei Bearbeitbarkeit für welche Arbeitsgruppen sollen die UHs importiert werden. */
	public AgrKeyObj[] impWorkgroupsForEditability = null;
	
	/** In welchen Kategorien sollen die UHs importiert werden */
	public CltKeyObj[] clusters = null;
	
	/** Ob die Kategorisierung aus dem Dateinamen ermittelt werden soll. */
	public boolean impClustersFromFilename = false;
	
	/** In welchen hierarchischen Ordner sollen die UHs importiert werden */
	public HirKeyObj[] impHirNodes =null;

	/** Ob die zu importierenden UHs nicht für Downloads verwendet werden dürfen. */
	public boolean impDoNotUse=false;

	/** Welche Arbeitsphase sollen die UHs erhalten. */
	public AbpKeyObj updWorkplanKey = null;
	
	/** Welchen Arbeitsstand sollen diese Uhs erhalten. */
	public StaKeyObj updWorkplanStatusKey = null;
	
	/** Welche Layouteigenschaft setzen bei Aktualisierung */
	public Boolean updLayout = null;
	
	/** Ob es sich bei den Daten nur um temporäre Daten handelt bei Aktualisierung */
	public Boolean updTemporary = null;
	
	/** Ob farblich korrigiert bei Aktualisierung */
	public Boolean updColorCorrected = null;
	
	/** Logisch löschen bei Aktualisierung */
	public Boolean updLogicallyDeleted = null;
	
	/** Downloadfähigkeit bei Aktualisierung */
	public Boolean updDoNotUse = null;
	
	/** Feldinhalte die festgelegt werden bei Aktualisierung */
	public String[] updFields = {"", "", "", "", "", "", "", "", "",""};
	
	//-------------------------------------------------------
	// Parameter fuer das Erzeugen der Komponenten
	//-------------------------------------------------------

	/** Ob es sich um eine Primaerverwertung handelt (Druck) oder nicht
	 * (z.B. Internet)
	 */
	public boolean printComponent = false;
	
	/** Ob die Komponenten fuer das Internetmediensystem bestimmt sind oder nicht */
	public boolean internetComponent = false;

	/** Vorlagenname fuer Printrendern */
	public String templateName = null;
	
	/** Kategoriename fuer Cicero-Komponentengenerierung */
	public String categoryName = null;
	
	/** Ob die Komponenten lokal (z.B. Stampit) erzeugt werden sollen oder nicht */
	public boolean localComponent = true;
	
	/** Bei importierten Bildern werden ggf. Komponenten erzeugt. In welchem Katalog sollen 
	 * diese Komponenten liegen. */
	public KatKeyObj catalogRestriction = new KatKeyObj(0);
	
	/** Statusparameter fuer die zu erzeugenden Komponenten. */
	public MaintenanceStatusEnum componentStatus = MaintenanceStatusEnum.New;
	
	/**
	 * Kopiert dieses Objekt.
	 * @return Kopie dieses Objektes.
	 */
	public MediaHotfolder createCopy()
	{
	    // The copy starts from a fresh instance, so it gets its own ten-element impFields and
	    // updFields arrays from the field initializers. The arraycopy calls below fill those
	    // arrays rather than sharing the source arrays.
	    MediaHotfolder nuHotfolder = new MediaHotfolder();
	    
	    // File objects are immutable, so sharing the reference with the original is enough.
	    nuHotfolder.folder=folder;
	    nuHotfolder.scanSubfolder=scanSubfolder;
	    nuHotfolder.copyToBadFolder=copyToBadFolder;
	    nuHotfolder.updateByFilename=updateByFilename;
	    nuHotfolder.updateOnlyInSelectedMediatype=updateOnlyInSelectedMediatype;

	    // Key objects are cloned so that changes to the copy's keys do not reach the original. A
	    // null key stays null.
	    nuHotfolder.impTypeKey=impTypeKey==null?null:impTypeKey.clone();
	    nuHotfolder.impWorkplanKey=impWorkplanKey==null?null:impWorkplanKey.clone();
	    nuHotfolder.impWorkplanStatusKey=impWorkplanStatusKey==null?null:impWorkplanStatusKey.clone();
	    nuHotfolder.impLayout=impLayout;
	    nuHotfolder.impTemporary=impTemporary;
	    nuHotfolder.impColorCorrected=impColorCorrected;
	    nuHotfolder.impHidden=impHidden;
	    nuHotfolder.impDoNotUse=impDoNotUse;
	    // The destination always has exactly ten slots. A longer source array makes arraycopy
	    // throw IndexOutOfBoundsException, a shorter one leaves the remaining slots as empty
	    // strings, and a null impFields throws NullPointerException.
	    System.arraycopy(impFields,0,nuHotfolder.impFields,0,impFields.length);

	    nuHotfolder.updWorkplanKey=updWorkplanKey==null?null:updWorkplanKey.clone();
	    nuHotfolder.updWorkplanStatusKey=updWorkplanStatusKey==null?null:updWorkplanStatusKey.clone();
	    // Boolean wrappers are immutable, so sharing them is enough. A null value is carried over
	    // as null.
	    nuHotfolder.updLayout=updLayout;
	    nuHotfolder.updTemporary=updTemporary;
	    nuHotfolder.updColorCorrected=updColorCorrected;
	    nuHotfolder.updLogicallyDeleted=updLogicallyDeleted;
	    nuHotfolder.updDoNotUse=updDoNotUse;
	    // The same length rules as for impFields apply to updFields.
	    System.arraycopy(updFields,0,nuHotfolder.updFields,0,updFields.length);

	    nuHotfolder.printComponent=printComponent;
	    nuHotfolder.internetComponent=internetComponent;
	    // Strings are immutable and can be shared between both hotfolders.
	    nuHotfolder.templateName=templateName;
	    nuHotfolder.categoryName=categoryName;
	    nuHotfolder.localComponent=localComponent;

	    nuHotfolder.catalogRestriction=catalogRestriction;
	    
	    nuHotfolder.componentStatus=componentStatus;

	    nuHotfolder.impClustersFromFilename=impClustersFromFilename;
	    
	    // A null array stays null in the copy because the new instance's field defaults to null.
	    // Each element is cloned, so a null element makes the loop throw NullPointerException.
	    if (impWorkgroupsForVisibility!=null)
	    {
	        nuHotfolder.impWorkgroupsForVisibility=new AgrKeyObj[impWorkgroupsForVisibility.length];
	        for (int i=0;i<impWorkgroupsForVisibility.length; i++)
	        {
	            nuHotfolder.impWorkgroupsForVisibility[i]=impWorkgroupsForVisibility[i].clone();
	        }
	    }
	    if (impWorkgroupsForEditability!=null)
	    {
	        nuHotfolder.impWorkgroupsForEditability=new AgrKeyObj[impWorkgroupsForEditability.length];
	        for (int i=0;i<impWorkgroupsForEditability.length; i++)
	        {
	            nuHotfolder.impWorkgroupsForEditability[i]=impWorkgroupsForEditability[i].clone();
	        }
	    }
	    // Same rules as for the workgroup arrays: a null array stays null, and every element must
	    // be non-null.
	    if (clusters!=null)
	    {
	        nuHotfolder.clusters=new CltKeyObj[clusters.length];
	        for (int i=0;i<clusters.length; i++)
	        {
	            nuHotfolder.clusters[i]=clusters[i].clone();
	        }
	    }
	    // Same rules as for the workgroup arrays: a null array stays null, and every element must
	    // be non-null.
	    if (impHirNodes!=null)
	    {
	        nuHotfolder.impHirNodes=new HirKeyObj[impHirNodes.length];
	        for (int i=0;i<impHirNodes.length; i++)
	        {
	            nuHotfolder.impHirNodes[i]=impHirNodes[i].clone();
	        }
	    }
	    
	    return nuHotfolder;
	}	
}
