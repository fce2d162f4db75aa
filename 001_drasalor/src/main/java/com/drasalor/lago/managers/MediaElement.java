/*
 * Holds one media record as a set of dataset objects plus search and import options, and turns
 * their raw columns into typed values. Most accessors delegate to blddata or biddata: they convert
 * short flag columns with CMBoolean, map CMDate's default date to null, and the setters write the
 * reverse forms back. The search, tristate, import and copy fields are held only on this object
 * and are never written to a dataset. makeWritable swaps a read-only blddata for its clone, and
 * clone gives the copy its own blddata, btydata, staData and thndata.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.CMBoolean;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.CMTristate;
import com.drasalor.lago.model.datasets.BidData;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BtyData;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.SlwData;
import com.drasalor.lago.model.datasets.SlwKeyObj;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.ThnData;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

/**
 * Daten Objekt , nimmt alle media daten auf.
 */
public class MediaElement implements Cloneable {

  /**
   * Backs name, user fields, flags, dates and keys; most accessors dereference it unchecked, so it
   * must not be null. The no-arg constructor creates one, and the other constructors store the
   * argument as given.
   */
  private BldData blddata;
  /**
   * Backs file name, format, size, pixel size, dpi, version and the color-corrected flag; it is
   * dereferenced unchecked like blddata.
   */
  private BidData biddata;
  /**
   * Thumbnail, type and state datasets may be null: their getters, except getArchiveFlag, check
   * for null and return null, a sentinel text or -1 instead.
   */
  private ThnData thndata;
  private BtyData btydata;
  /**
   * Public, so it can be set directly as well as through setLocalThumbnail; only getLocalThumbnail
   * reads it.
   */
  public File localThumbnail;
  /**
   * setKeywords keeps slwKeys in step with this array, one key per keyword, while setSlwKeys
   * replaces the keys alone.
   */
  private SlwData[] slwdata;
  private SlwKeyObj[] slwKeys;
  private StaData staData;
  /**
   * Search ranges are held only here and read back through getCreatedFrom and the matching
   * getters; filterDate is not applied to them.
   */
  private Date searchCreatedFrom;
  private Date searchCreatedTo;
  private Date searchModifiedFrom;
  private Date searchModifiedTo;
  private Boolean searchIgnoreCase;
  private Boolean searchUsed;
	private Boolean searchBlackAndWhite;
	/**
	 * The tristate fields are plain Booleans kept only on this object. The color, deleted, locked,
	 * temporary, used and black-and-white ones are reached through getters without the search
	 * prefix; for example, getUsedTristate returns searchUsedTristate.
	 */
	private Boolean searchLockedByUserTristate;
	private Boolean searchColorCorrectedTristate;
	private Boolean searchTemporaryTristate;
	private Boolean searchUsedTristate;
	private Boolean searchBlackAndWhiteTristate;
	private Boolean searchDeletedTristate;
	private Boolean layoutTristate;
	private Boolean dontUseTristate;
	private Boolean visibleForAllTristate;
  private Boolean importOnlyPreviews;
  private Boolean useImportSettingForAll;
  private Boolean copyAsVariant;
  private Boolean checkoutCopy;
	
	/**
	 * Kept apart from biddata's file name, which getFileName and getOriginalFilename read.
	 */
	private String fullyQualifiedFileName;
	
	/**
	 * Set by the seven-argument constructor or setClusters; clone shares this array and hirKeys
	 * with the copy.
	 */
	private CltKeyObj clusters[] = null;
	private HirData hirKeys[] = null;
	/**
	 * When set, it takes precedence over the type name in getLocalizedMediaTypeString.
	 */
	private String localizedMediaTypeName;
	
  public MediaElement(BldData blddata, BidData biddata, ThnData thndata, BtyData btydata, StaData staData, SlwData slwdata[]) {
		// Delegates with no clusters.
		this(blddata, biddata, thndata, btydata, staData, slwdata, null);
	}

	public MediaElement(BldData blddata, BidData biddata, ThnData thndata, BtyData btydata, StaData staData, SlwData slwdata[],CltKeyObj[] clusters) {
		// All arguments are stored as references, so changes made through the caller's objects
		// show up here.
		super();
    this.blddata = blddata;
    this.biddata = biddata;
    this.thndata = thndata;
    this.btydata = btydata;
    this.staData = staData;
    this.slwdata=slwdata;
    this.clusters = clusters;
  }
  
  public MediaElement(){
    // Only the two main datasets are created; thumbnail, type, state and keywords stay null. As a
    // result getThumbnail returns null, getTypeString returns ERROR NO TYPE and getStateColor
    // returns -1.
    blddata = new BldData();
    biddata = new BidData();
  }
  
  public Boolean getDontUseTristate() {
		return dontUseTristate;
	}

	public void setDontUseTristate(Boolean dontUseTristate) {
		this.dontUseTristate = dontUseTristate;
	}
	
	
  /**
	 * @return the layoutTristate
	 */
	public Boolean getLayoutTristate() {
		return layoutTristate;
	}

	/**
	 * @param layoutTristate the layoutTristate to set
	 */
	public void setLayoutTristate(Boolean layoutTristate) {
		this.layoutTristate = layoutTristate;
	}


	/**
	 * Reads the search tristate field, not the biddata column that getColorCorrectedFlag uses.
	 */
	public Boolean getColorCorrectedTristate() {
		return searchColorCorrectedTristate;
	}

	public void setColorCorrectedTristate(Boolean colorCorrectedTristate) {
		this.searchColorCorrectedTristate = colorCorrectedTristate;
	}
	
	/**
	 * @return the deletedTristate
	 */
	public Boolean getDeletedTristate() {
		return searchDeletedTristate;
	}

	/**
	 * @param deletedTristate the deletedTristate to set
	 */
	public void setDeletedTristate(Boolean deletedTristate) {
		this.searchDeletedTristate = deletedTristate;
	}

	/**
	 * @return the lockedByUserTristate
	 */
	public Boolean getLockedByUserTristate() {
		return searchLockedByUserTristate;
	}

	/**
	 * @param lockedByUserTristate the lockedByUserTristate to set
	 */
	public void setLockedByUserTristate(Boolean lockedByUserTristate) {
		this.searchLockedByUserTristate = lockedByUserTristate;
	}

	/**
	 * @return the temporaryTristate
	 */
	public Boolean getTemporaryTristate() {
		return searchTemporaryTristate;
	}

	/**
	 * @param temporaryTristate the temporaryTristate to set
	 */
	public void setTemporaryTristate(Boolean temporaryTristate) {
		this.searchTemporaryTristate = temporaryTristate;
	}

	/**
	 * @return the usedTristate
	 */
	public Boolean getUsedTristate() {
		return searchUsedTristate;
	}

	/**
	 * @param usedTristate the usedTristate to set
	 */
	public void setUsedTristate(Boolean usedTristate) {
		this.searchUsedTristate = usedTristate;
	}

	/**
	 * @return the blackAndWhiteTristate
	 */
	public Boolean getBlackAndWhiteTristate() {
		return searchBlackAndWhiteTristate;
	}

	/**
	 * @param blackAndWhiteTristate the blackAndWhiteTristate to set
	 */
	public void setBlackAndWhiteTristate(Boolean blackAndWhiteTristate) {
		this.searchBlackAndWhiteTristate = blackAndWhiteTristate;
	}

	/**
	 * @return the blddata
	 */
	public BldData getBlddata() {
		return blddata;
	}
	
	/**
	 * @return the biddata
	 */
	public BidData getBiddata() {
		return biddata;
	}
	
	/**
	 * @return the btydata
	 */
	public BtyData getBtydata() {
		return btydata;
	}
	
	public int getPreviewVersion(){
	  return getBiddata().getBidpvni();
	}

  
  /**
   * Turns CMDate's default date into null; setValidFrom and setValidUntil store that default date
   * when given null.
   */
  private Date filterDate(Date date){
    return CMDate.isDefaultDate(date) ? null : date;
  }
  

  /**
   * liefert den Namen
   */
  public String getName(){
    return getBlddata().getBldbezc();
  }
  

  public String[] getUserfields(){
    // Builds a new array of the ten user fields, in order 1 to 10, on each call; writing into it
    // does not change blddata.
    String[] f = {getBlddata().getBldvf1c(),
              getBlddata().getBldvf2c(),
              getBlddata().getBldvf3c(),
              getBlddata().getBldvf4c(),
              getBlddata().getBldvf5c(),
              getBlddata().getBldvf6c(),
              getBlddata().getBldvf7c(),
              getBlddata().getBldvf8c(),
              getBlddata().getBldvf9c(),
              getBlddata().getBldvf10c()};
    return f;
  }
  
  public void setUserfields(String[] values){
    // The length check comes before any field is written. Null entries are stored as empty
    // strings, so {"a", null, ...} reads back as "a" and "".
    SafeGuard.isTrue(values.length == 10, "array length must be 10");
    getBlddata().setBldvf1c(values[0] == null ? "" : values[0]);
    getBlddata().setBldvf2c(values[1] == null ? "" : values[1]);
    getBlddata().setBldvf3c(values[2] == null ? "" : values[2]);
    getBlddata().setBldvf4c(values[3] == null ? "" : values[3]);
    getBlddata().setBldvf5c(values[4] == null ? "" : values[4]);
    getBlddata().setBldvf6c(values[5] == null ? "" : values[5]);
    getBlddata().setBldvf7c(values[6] == null ? "" : values[6]);
    getBlddata().setBldvf8c(values[7] == null ? "" : values[7]);
    getBlddata().setBldvf9c(values[8] == null ? "" : values[8]);
    getBlddata().setBldvf10c(values[9] == null ? "" : values[9]);
  }
  
  
  /**
   * liefert den Dateinamen
   */
  public String getFileName(){
    // Same column as getOriginalFilename.
    return biddata.getBidfnmc();
  }
  
  

  /**
   * setzt die SlwKeys
   * @param slwKeys
   */
  public  void setSlwKeys(SlwKeyObj[] slwKeys) {
    this.slwKeys=slwKeys;
  }

  /**
   * liefert die Keys der Keywords
   */
  public  SlwKeyObj[] getSlwKeys() {
    return slwKeys;
  }

  /**
   * setzt die Clusters
   * @param clusters
   */
  public  void setClusters(CltKeyObj[] clusters) {
    this.clusters=clusters;
  }

  /**
   * liefert die Keys des Clusters
   */
  public  CltKeyObj[] getClusters() {
    return clusters;
  }

  /**
   * setzt den HirKey
   * @param hirKeys
   */
  public  void setHirKeys(HirData[] hirKeys) {
    this.hirKeys=hirKeys;
  }

  /**
   * liefert den HirKey
   */
  public  HirData[] getHirKeys() {
    return hirKeys;
  }

  /**
   * setzt den Namen
   */
  public void setName(String name){
    getBlddata().setBldbezc(name);
  }
  /**
   * liefert die Bildunterschrift
   */
  public String getInfo(){
    return getBlddata().getBldinfc();
  }
  
  public void setInfo(String s){
    getBlddata().setBldinfc(s);
  }
  
  /**
   * ob object auf grund einer Benutzersperre gesperrt ist
   * @return TRUE|FALSE|null
   */
  public Boolean getLockedByUserFlag(){
    return CMBoolean.intToBool(getBlddata().getBldspes());
  }
	
	public boolean getArchiveFlag(){
		// The result is unboxed into a primitive, and btydata is read without a null check, so a
		// type dataset is needed; the no-arg constructor leaves none.
		boolean archive= CMBoolean.intToBool(getBtydata().getBtyarcs());
		return archive;
	}
  
  public void setLockedByUserFlag(Boolean b){
    getBlddata().setBldspes(CMBoolean.boolToShort(b));
  }
  
  /**
   * liefert Nummer der Version des Objektes 
   */
  public int getVersion(){
    return getBiddata().getBidvnrs();
  }
  
  /**
   * liefert Username des Erstellers, null wenn nicht geladen
   */
  public String getCreator(){
    return getBlddata().getBlderbc();
  }

  /**
   * liefert true wenn als geloescht gekennzeichnet
   */
  public Boolean getDeletedFlag(){
  	return CMBoolean.intToBool(getBlddata().getBlddels());
  }
  
  public void setDeletedFlag(Boolean b){
  	// A null argument leaves the column unchanged, unlike the other flag setters, which pass null
  	// on to CMBoolean.boolToShort.
  	if (b!=null) getBlddata().setBlddels(CMBoolean.boolToShort(b));
  }
  
  /**
   * setzt Username des Erstellers
   */
  public void setCreator(String username){
    getBlddata().setBlderbc(username);
  }

  /**
   * liefert datum der Erzeugung
   */
  public Date getCreatedOn(){
    return filterDate(getBlddata().getBlderfd());
  }

  /**
   * liefert Username des letzten Aenderers
   */
  public String getModifier(){
    return getBlddata().getBldnlbc();
  }
  
  public void setModifier(String s){
  	getBlddata().setBldnlbc(s);
  }
  
  public void setModifiedOn(Date d){
  	getBlddata().setBlddlad(d);
  }
  
  /**
   * liefert datum der letzten Aenderung, null wenn nicht geladen
   */
  public Date getModifiedOn(){
    return filterDate(getBlddata().getBlddlad());
  }
  
  /**
   * liefert gueltig bis, null wenn nicht geladen
   */
  public Date getValidUntil(){
    return filterDate(getBlddata().getBldused());
  }
  
  /**
   *  liefert gueltig ab, null wenn nicht geladen
   */
  public Date getValidFrom(){
    return filterDate(getBlddata().getBldvfrd());
  }
  
  public void setValidFrom(Date d){
    // Null is stored as the default date, which getValidFrom reads back as null, so null
    // round-trips.
    getBlddata().setBldvfrd((d == null) ? CMDate.getDefaultDate() : d);
  }
  
  public void setValidUntil(Date d){
    getBlddata().setBldused((d == null) ? CMDate.getDefaultDate() : d);
  }
  
  /**
   * liefert true wenn nicht verwenden, null wenn nicht geladen
   */
  public Boolean getDontUseFlag(){
    return CMBoolean.intToBool(getBlddata().getBldnvls());
  }
  
  public void setDontUseFlag(Boolean b){
  	getBlddata().setBldnvls(CMBoolean.boolToShort(b));
  }
  
  /**
   * liefert true wenn Layout, null wenn nicht geladen
   */
  public Boolean getLayoutFlag(){
    return CMBoolean.intToBool(getBlddata().getBldflas());
  }
  
  public void setLayoutFlag(Boolean b){
  	getBlddata().setBldflas(CMBoolean.boolToShort(b));
  }
  
  
  /**
   * liefert true wenn tmp objekt, null wenn nicht geladen
   */
  public Boolean getTemporaryFlag(){
    return CMBoolean.intToBool(getBlddata().getBldtmps());
  }
  
  public void setTemporaryFlag(Boolean b){
    getBlddata().setBldtmps(CMBoolean.boolToShort(b));
  }
  
  /**
   * liefert true wenn  farbkorrigiert, false wenn nicht, null wenn nicht geladen
   */
  public Boolean getColorCorrectedFlag(){
    return CMBoolean.intToBool(biddata.getBidcors());
  }
  
  public void setColorCorrectedFlag(Boolean b){
    biddata.setBidcors(CMBoolean.boolToShort(b));
  }
  
  
  /**
   * liefert true wenn black and white, null wenn nicht geladen
   */
  public Boolean getBlackAndWhiteFlag(){
    return CMBoolean.intToBool(getBlddata().getBldbwfs());
  }
  
  public void setBlackAndWhiteFlag(Boolean b){
    getBlddata().setBldbwfs(CMBoolean.boolToShort(b));
  }
  
  /**
   *  liefert true wenn clippingPfaden, false wenn nicht, null wenn nicht geladen 
   */
  public Boolean getClippingPathFlag(){
    // The only flag here converted with CMTristate instead of CMBoolean.
    return CMTristate.intToBool(biddata.getBidpths());
  }
  
  /**
   * liefert dateiname 
   */
  public String getOriginalFilename(){
    return biddata.getBidfnmc();
  }
  
  public void setOriginalFilename(String f){
  	biddata.setBidfnmc(f);
  }
  
  /**
   * liefert filesize in bytes 
   */
  public int getFilesizeBytes(){
    return biddata.getBidfszi();
  }
  
  /**
   * liefert filesize in Kbytes 
   */
  public double getFilesizeKBytes(){
    int bytes = getFilesizeBytes();
    // Bytes to kilobytes, rounded to one decimal. For example, 1536 gives 1.5, and 1000 gives
    // 0.9765..., which times 10 rounds to 10, so 1.0.
    double kbytes = bytes / 1024.0;
    kbytes = Math.round(kbytes * 10.0) / 10.0;
    return kbytes;
  }
  
  
  /**
   * liefert filetyp 
   */
  public String getFormat(){
    return biddata.getBidftyc();
  }

  /**
   * liefert breite in pixel 
   */
  public int getPixelWidth(){
    return biddata.getBidbrei();
  }

  public int getPixelHeight(){
    return biddata.getBidhoei(); 
  }
  
  /**
   * liefert breite in cm
   */
  public double getWidth(){
    // Zero dpi returns 0 instead of dividing by zero.
    if (getDpi()==0){
      return 0;
    }
    // Computes pixels * 254 / dpi, rounds it to a whole number by adding 0.5 and truncating (for
    // non-negative values), then divides by 10 to keep one decimal. For example, 300 px at 300 dpi
    // gives 254.0 + 0.5, truncated to 254, so the result is 25.4.
    int tmp=(int)(getPixelWidth()*254.0/getDpi() + 0.5);
    return tmp/(double)10;
  }
  
  public double getHeight(){
    if (getDpi()==0){
      return 0;
    }
    // Same rounding as getWidth: 600 px at 72 dpi gives 2116.67 + 0.5, truncated to 2117, so the
    // result is 211.7.
    int tmp =(int)(getPixelHeight()*254.0/getDpi() + 0.5);
    return tmp/(double)10;
  }

  /**
   * liefert dpi 
   */
  public int getDpi(){
    return biddata.getBidaufi();
  }
  
  /**
   * liefert farbtiefe 
   */
  public short getColorDepth(){
    return biddata.getBiddeps();
  }
	
	/**
	 * liefert den String mit den Varianten der Katalogpositionen
	 * @return immer null
	 */
	public String getCatVariantString(){
		// TODO noch nicht implementiert
		return null;
	}
  

  
  public int getMediaKey(){
    return getBlddata().getBldkeyi();
  }
  
  public BtyKeyObj getTypeKey(){
    // A new key object is built on each call, holding only the type number from blddata; changing
    // it does not change this element.
    BtyKeyObj k = new BtyKeyObj();
    k.setBtykeyi(getBlddata().getBldbtykeyi());
    return k;
  }
  
  public void setTypeKey(BtyKeyObj k){
    // Copies only the number; k must not be null.
    getBlddata().setBldbtykeyi(k.getBtykeyi());
  }
 
  
  
  public String getTypeString(){
    // Sentinel text when no type dataset is present, whereas getMediaTypeString returns null for
    // the same case.
    if(btydata == null) return "ERROR NO TYPE";
    return btydata.getBtybezc();
  }

  
  public byte[] getThumbnail(){
  	if (thndata==null) return null;
    return thndata.getThnthnb();
  }
  
  public String getThumbnailKey(){
    // Concatenating with an empty string turns the numeric key into its decimal text.
    return (thndata == null) ? null : "" + thndata.getThnobjkeyi();
  }
  
  public int getStateColor(){
  	// -1 means no state is set.
  	if (staData==null) return -1;
    return staData.getStacoli();
  }
  
  public String getStateString(){
  	if (staData==null) return null;
    return staData.getStabezc();
  }

  public String getMediaTypeString() {
  	
    return (btydata == null) ? null : btydata.getBtybezc();
  }

  /**
   * liefert den lokalisierten Medientyp, sonst den Medientyp
   */
  public String getLocalizedMediaTypeString() {
    String name = localizedMediaTypeName;
    if (name == null) {
      // With no localized name set, falls back to the plain type name, which is null when there is
      // no type dataset.
      name = getMediaTypeString();
    }
    return name;
  }

  public void setLocalizedMediaTypeString(String localizedMediaTypeName) {
    this.localizedMediaTypeName = localizedMediaTypeName;
  }

  /**
   * liefert einen String mit den Schlagworten aus selection
   * @param selection
   */
public String getKeywordString(Object[] selection) {
  	if (slwdata==null){
  		// Without keywords the result is an empty string, and the selection is not inspected.
  		return "";
  	}
  	ArrayList<String> result=new ArrayList<String>();
  	for (int i=0;i<slwdata.length;i++){
  		// Keeps slwdata order and adds a word once per equal selection entry, so a keyword listed
  		// twice in selection appears twice; selection entries must not be null. For example,
  		// keywords A, B, C and selection C, A give "A, C".
  		for (int j=0;j<selection.length;j++){
  			if (selection[j].equals(slwdata[i])){
  				result.add(slwdata[i].getSlwworc());	
  			}
  		}
  	}
  	String res="";
  	String kws[] = result.toArray(new String[0]);
  	if (kws.length == 0){
  	  return res;
  	}
  	// Joins the words with ", " and adds no trailing separator.
  	res=kws[0];
  	for (int i=1;i<kws.length;i++){
  		res=res+", "+kws[i];
  	}
  	return res;
  }
  
  
  
  public String[] getKeywordStrings(){
	  	if (slwdata==null){
	  		// Never returns null: missing keywords yield an empty array.
	  		return new String[0];
	  	}
	  	String result[] = new String[slwdata.length];
	  	for (int i=0;i<slwdata.length;i++){
	  		result[i]=slwdata[i].getSlwworc();
	  	}
	  	return result;
  }

	/**
	 * liefert einen String mit den Schlagworten
	 */
  public String getKeywordsString(){
  	String res="";
  	// Joins getKeywordStrings with ", ": red and blue give "red, blue", and no keywords give "".
  	String kws[] = getKeywordStrings();
  	if (kws.length == 0){
  	  return res;
  	}
  	res=kws[0];
  	for (int i=1;i<kws.length;i++){
  		res=res+", "+kws[i];
  	}
  	return res;
  }

  public SlwData[] getKeywords(){
	  if (slwdata==null){
		  return new SlwData[0];
	  }
	  // Returns the stored array itself, so element changes made by the caller affect this
	  // element.
	  return slwdata;
  }
  
  public void setKeywords(SlwData[] keywords){
    // keywords must not be null. slwKeys is rebuilt from it with createKeyObj so the two arrays
    // match index for index.
    slwdata = keywords;
    slwKeys = new SlwKeyObj[keywords.length];
    for(int i = 0; i<keywords.length; i++){
      slwKeys[i] = keywords[i].createKeyObj();
    }
  }

	
	/**
	 * @return the fullyQualifiedFileName
	 */
	public String getFullyQualifiedFileName() {
		return fullyQualifiedFileName;
	}
	
	/**
	 * @param fullyQualifiedFileName the fullyQualifiedFileName to set
	 */
	public void setFullyQualifiedFileName(String fullyQualifiedFileName) {
		this.fullyQualifiedFileName = fullyQualifiedFileName;
	}
	
	public void makeWritable(){
		// Replaces a read-only blddata with its clone, so later setter calls write to the copy;
		// the other datasets are left as they are.
		if (this.blddata.isReadOnly()){
			this.blddata=this.blddata.clone();
		}
	}
	
	public Date getCreatedFrom() {
		return searchCreatedFrom;
	}

	public void setCreatedFrom(Date createdFrom) {
		this.searchCreatedFrom = createdFrom;
	}

	public Date getCreatedTo() {
		return searchCreatedTo;
	}

	public void setCreatedTo(Date createdTo) {
		this.searchCreatedTo = createdTo;
	}

	public Date getModifiedFrom() {
		return searchModifiedFrom;
	}

	public void setModifiedFrom(Date modifiedFrom) {
		this.searchModifiedFrom = modifiedFrom;
	}

	public Date getModifiedTo() {
		return searchModifiedTo;
	}

	public void setModifiedTo(Date modifiedTo) {
		this.searchModifiedTo = modifiedTo;
	}
		
	public void setFormat(String string) {
		biddata.setBidftyc(string);
	}

	public Boolean getIgnoreCase() {
		return searchIgnoreCase;
	}

	public void setIgnoreCase(Boolean searchIgnoreCase) {
		this.searchIgnoreCase = searchIgnoreCase;
	}

	public Boolean getUsed() {
		return searchUsed;
	}

	public void setUsed(Boolean searchUsed) {
		this.searchUsed = searchUsed;
	}

	public Boolean getBlackAndWhite() {
		return searchBlackAndWhite;
	}

	/**
	 * @return the copyAsVariant
	 */
	public Boolean getCopyAsVariant() {
		return copyAsVariant;
	}

	/**
	 * @param copyAsVariant the copyAsVariant to set
	 */
	public void setCopyAsVariant(Boolean copyAsVariant) {
		this.copyAsVariant = copyAsVariant;
	}
	
	public Boolean getCheckoutCopy() {
		return checkoutCopy;
	}

	public void setCheckoutCopy(Boolean checkoutCopy) {
		this.checkoutCopy = checkoutCopy;
	}

	public void setBlackAndWhite(Boolean searchBlackAndWhite) {
		this.searchBlackAndWhite = searchBlackAndWhite;
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		// super.clone copies fields shallowly, so biddata, clusters, hirKeys, localThumbnail and
		// all option fields stay shared. The lines below give the copy its own blddata, which must
		// not be null, and its own btydata, staData and thndata.
		MediaElement result=(MediaElement) super.clone();
		result.blddata=this.blddata.clone();
		if (this.btydata!=null){
			result.btydata=this.btydata.clone();
		}
		// Cloning the arrays copies only the references to the keywords and keys, not the objects.
		result.slwdata=this.slwdata == null ? null : this.slwdata.clone();
		result.slwKeys=this.slwKeys == null ? null : this.slwKeys.clone();
		if (this.staData!=null){
			result.staData=this.staData.clone();
		}
		if (this.thndata!=null){
			result.thndata=this.thndata.clone();
		}
		return result;
	}
	public void setBlddata(BldData blddata) {
		this.blddata = blddata;
	}
	/**
	 * @param biddata the biddata to set
	 */
	public void setBiddata(BidData biddata) {
		this.biddata = biddata;
	}
	/**
	 * liefert lokales Thumbnail.
	 * @return lokales Thumbnail, oder null wenn nicht gesetzt
	 */
	public File getLocalThumbnail(){
		return localThumbnail;
	 
	}
	
	public void setLocalThumbnail(File localThumbnail){
		this.localThumbnail=localThumbnail;
	}

	/**
	 * @return true wenn sichtbar für alle
	 */
	public Boolean getVisibleForAll() {

		// Only the value 1 means hidden; 0 or any other value reads as visible.
		return (getBlddata().getBldhids() != 1);

	}
	
	public void setVisibleForAll(Boolean visibleForAll) {
		// The argument is unboxed, so it must not be null; false stores 1 and true stores 0.
		getBlddata().setBldhids((short)(!visibleForAll ? 1 : 0));
	}

	/**
	 * @return the visibleForAllTristate
	 */
	public Boolean getVisibleForAllTristate() {
		return visibleForAllTristate;
	}

	/**
	 * @param visibleForAllTristate the visibleForAllTristate to set
	 */
	public void setVisibleForAllTristate(Boolean visibleForAllTristate) {
		this.visibleForAllTristate = visibleForAllTristate;
	}

	/**
	 * liefert das Erzeugerprogramm
	 */
	public short getCreatorProgramm() {
		return biddata.getBidcres();
	}

  public Boolean getImportOnlyPreviews() {
    return importOnlyPreviews;
  }

  public void setImportOnlyPreviews(Boolean importOnlyPreviews) {
    this.importOnlyPreviews = importOnlyPreviews;
  }

  public Boolean getUseImportSettingForAll() {
    return useImportSettingForAll;
  }

  public void setUseImportSettingForAll(Boolean useImportSettimngForAll) {
    this.useImportSettingForAll = useImportSettimngForAll;
  }
  
  public void setMediaState(StaData state) {
    // Unlike the constructors, which accept a null state, this setter checks the state with
    // SafeGuard.notNull first.
    SafeGuard.notNull(state);
    staData = state;
  }


  @Override
  public String toString(){
    // Shows the name and thumbnail key; without thumbnail data the ID part reads null.
    return "Thumbail ['"+getName()+"', ID="+getThumbnailKey()+"]";
  }
}
