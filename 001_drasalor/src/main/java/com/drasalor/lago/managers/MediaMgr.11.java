package com.drasalor.lago.managers;

import com.drasalor.common.debug.Debug;
import com.drasalor.common.resource.CMResourceFormat;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.misc.Checksum;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.generictag.GenericTagAssignmentCreator;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.mediaassignment.MediaAssignmentCreator;
import com.drasalor.lago.lfc.mediafilenamescanning.ComponentCreationFileNameScanner;
import com.drasalor.lago.lfc.mediafilenamescanning.IMediaFileNameScanner;
import com.drasalor.lago.lfc.mediafilenamescanning.MediaFileNameScannerFactory;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BozData;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.datasets.extenders.SearchItemDataExt;
import com.drasalor.lago.model.enums.BozCreatorEnum;
import com.drasalor.lago.model.enums.BoztypEnum;
import com.drasalor.lago.resources.enums.MediaMgrResId;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class MediaMgr implements IMgr {
  private final String   sid;
  private final ResourceMgr resMgr;
  /** optional: mask for scanning art-nos or element-ids from filenames */
  private String                    fileNameMask                    = "";
  /** mapping from property token string (as used in the filenames) to property names (in LAGO) */
  private final Hashtable<String, String> propertyTokens           = new Hashtable<>();
  /**
   * optional: separator between property (definitions), eg. 'd' in '_1d2,6a' (separating the properties
   * 'width-definition' and 'colour')
   */
  private String                    propertyTokenSeparator          = "";
  /**
   * optional: separator within property values, eg ',' in '_1d2,6a' (separating the property values 2 and
   * 6)
   */
  private String                    propertyValueSeparator          = "";
  /**
   * optional: separator between the free part of the filename and the properties, eg 'a' in
   * 'a_1d2,6a....' 
   */
  private String                    propertyFreePartSeparator      = "";
  /**
   *  true: free part (for the properties) is to the left of the last occurence of the properties free
   * part separator
   */
  private boolean                   propertyFreePartTrailing        = false;
  /** optional: separator between several article numbers */
  private String                    articleNumberSeparator          = ",";
  /**
   * result of property-evaluation at import-time: 'boz' means, matching properties will be assigned to
   * the new asset, 'properties' means, property tokens are stored for the new assets
   */
  private String                    propertyEvaluationResult         = "boz";
  /** template name used for automatic component creation */
  private String                    componentCreationTemplate       = "";
  /** separator used when scanning filenames for automatic component creation */
  private String                    componentCreationSeparator      = "";
  /** free part separator used when scanning filenames for automatic component creation */
  private String                    componentCreationFreePartSeparator = "";
  
  
  // auxiliary fields, filled by scanner-methods to record the result of
  // analysing the filename:
  public class IdScanResult {
    /** internal keys of matching articles */
    public ArtKeyObj[]               artKeys                         = null;
    /** all matching elements */
    public int[]                     eleKeys                         = null;
    public String[]                  eleFields                       = new String[10];
    /** key of matching media */
    public int                       mediaKey                        = 0;
    /** true if the media should be imported as a variant */
    public boolean                   var                             = false;
    /** article number scanned from the filename */
    public String                    artNo                           = null;
    public String[]                  catFields                       = new String[10];
    /** properties not directly matched to articles or elements, rather saved as property tokens */
    public HashMap<String, String[]> properties                      = null;
    /** used for automatic component creation */
    public String  componentTemplate      = null;
    /** used for automatic component creation */
    public String  componentCategory      = null;
    /** used for automatic component creation */
    public boolean printComponent         = false;
    /** used for automatic component creation */
    public boolean internetComponent      = false;

  }
  
  /**
   * Targets read from the XMP data. A field stays null when its input is empty; properties is also
   * null in 'boz' mode.
   */
  public class AssignmentTargets {
    public String[]                  artNos      = null;
    public ProKeyObj[]               proKeys     = null;
    public ArtKeyObj[]               artKeys     = null;
    public HashMap<String, String[]> properties  = null;
  }
  
 
  private IdScanResult scanForIdsByMask(String fileName) throws ComoException {
    IdScanResult result = new IdScanResult();
    // Without a mask nothing is scanned and every key field stays null.
    if (fileNameMask.isEmpty())
      return result;
    
    int artIdxFrom = -1, artIdxTo = -1;
    int eleIdxFrom = -1, eleIdxTo = -1;
    String[] ranges = StringTools.stringToArray(fileNameMask, ",");
    for (int i = 0; i < ranges.length; i++) {
      String[] parts = StringTools.stringToArray(ranges[i], ":");
      // Entries not shaped like "letter:from-to" are skipped silently; only non-numeric bounds
      // raise an error.
      if (parts.length != 2)
        continue;
      String fromTo[] = StringTools.stringToArray(parts[1], "-");
      if (fromTo.length != 2)
        continue;
      try {
        if ("a".equalsIgnoreCase(parts[0].trim())) {
          // Mask positions are 1-based and inclusive; "a:1-5" becomes indexes 0..4, so
          // substring(0, 5) below takes the first five characters.
          artIdxFrom = Integer.parseInt(fromTo[0]) - 1;
          artIdxTo = Integer.parseInt(fromTo[1]) - 1;
        } else if ("e".equalsIgnoreCase(parts[0].trim())) {
          eleIdxFrom = Integer.parseInt(fromTo[0]) - 1;
          eleIdxTo = Integer.parseInt(fromTo[1]) - 1;
        }
      } catch (NumberFormatException nfe) {
        throw new ComoException(CMResourceFormat.bind(
            resMgr.getText(MediaMgrResId.InvalidFileNameMask), new Object[] { fileNameMask }),
            ErrorType.NUMBER_FORMAT_EXCEPTION, nfe);
      }
    }
    
    String fileNameWithoutExt = fileName;
    int dotPos = fileName.lastIndexOf('.');
    if (dotPos != -1)
      fileNameWithoutExt = fileName.substring(0, dotPos);
    
    // Ranges are read from the name without its extension, and a range reaching past its end is
    // ignored, leaving artNo or eleKeys null.
    if (artIdxFrom >= 0 && artIdxTo < fileNameWithoutExt.length()) {
      result.artNo = fileNameWithoutExt.substring(artIdxFrom, artIdxTo + 1);
    }

    if (eleIdxFrom >= 0 && eleIdxTo < fileNameWithoutExt.length()) {
      String eleKeyStr = fileNameWithoutExt.substring(eleIdxFrom, eleIdxTo + 1);
      int eleKey;
      try {
        // The last character of the range is a check digit; the characters before it are the
        // element key. For "12345" the key is 1234 and "5" must equal Checksum.calcChecksum(1234),
        // otherwise the import fails.
        eleKey = Integer.parseInt(eleKeyStr.substring(0, eleKeyStr.length()-1));
      } catch (NumberFormatException nfe) {
        throw new ComoException(CMResourceFormat.bind(
            resMgr.getText(MediaMgrResId.InvalidElementKey), new Object[] { eleKeyStr }),
            ErrorType.NUMBER_FORMAT_EXCEPTION, nfe);
      }
      
      if (!eleKeyStr.substring(eleKeyStr.length()-1).equals(Checksum.calcChecksum(eleKey)))
        throw new ComoException(CMResourceFormat.bind(
            resMgr.getText(MediaMgrResId.InvalidChecksumInElementKey), new Object[] { eleKeyStr }),
            ErrorType.INVALID_CHECKSUM_EXCEPTION);
      
      result.eleKeys = new int[] { eleKey };
    }
    return result;
  }
  
  
  /**
   * Evaluates properties from the filename: pairs of property token and value list, separated by
   * propertyTokenSeparator, the values within a list separated by propertyValueSeparator.
   */
  private IdScanResult scanForProperties(String fileName) throws ComoException {
    
    IdScanResult result = new IdScanResult();
    result.properties = new HashMap<String, String[]>();
    
    String fileNameWithoutExt = fileName;
    int dotPos = fileName.lastIndexOf('.');
    if (dotPos != -1)
      fileNameWithoutExt = fileName.substring(0, dotPos);
    
    if (propertyFreePartTrailing) {
      // In trailing mode the properties are the part left of the last separator, and the rest is
      // discarded.
      int freePartSepPos = fileNameWithoutExt.lastIndexOf(this.propertyFreePartSeparator);
      if (freePartSepPos != -1)
        fileNameWithoutExt = fileNameWithoutExt.substring(0, freePartSepPos);
    } else {
      // i.e. initial free part
      int freePartSepPos = fileNameWithoutExt.indexOf(this.propertyFreePartSeparator);
      if (freePartSepPos != -1)
        fileNameWithoutExt = fileNameWithoutExt.substring(freePartSepPos+1);
    }
    
    String[] tokenAndValues = StringTools.stringToArray(
        fileNameWithoutExt, this.propertyTokenSeparator);
    // The split parts alternate token, value list, token, value list; an odd final part has no
    // value list and is ignored.
    for (int i=0; i < tokenAndValues.length / 2; ++i) {
      String propertyToken = tokenAndValues[i*2];
      String valueList = tokenAndValues[i*2+1];
      if (valueList == null || valueList.isEmpty())
        continue;
      String[] values = StringTools.stringToArray(valueList, this.propertyValueSeparator);
      // Tokens without a mapping in propertyTokens are dropped, as are empty value lists.
      String propertyName = this.propertyTokens.get(propertyToken);
      if (propertyName != null && !propertyName.isEmpty() && values.length > 0)
        result.properties.put(propertyName, values);
    }
    
    // The article lookup runs before the separator check below, so it queries the database even
    // when its result is then cleared.
    if ( "boz".equals(propertyEvaluationResult) ) {
      result.artKeys = getArtKeysFromProperties(result.properties);
      // In 'boz' mode properties are turned into article keys, so the caller gets no tokens to
      // store.
      result.properties = null; 
    }
    // remove properties and key list from Id scanner, if no separation character was found
          if ( fileNameWithoutExt.indexOf( this.propertyTokenSeparator ) == -1) {
           result.artKeys = null;
          result.properties = null; 
          }
    return result;
  }
  
  private IdScanResult scanForComponentCreation(String fileName) throws ComoException { 
    IdScanResult result = new IdScanResult();
    
    // fill properties
    Properties props = ComponentCreationFileNameScanner.scan(fileName, 
        componentCreationFreePartSeparator, componentCreationSeparator);
    if (props != null) {
      /// get elementkeys, articlekeys
      Set<Integer> proKeys = new HashSet<>();
      Set<ArtKeyObj>        artKeys = new HashSet<>();
      try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) {
        sqlAcc.compile("SELECT prokeyi, artkeyi, artkavkeyi FROM pro, kvt, kat, kav, art, aez "
            + "WHERE katinac = :1 AND kvtbezc = :2 AND artanrc = :3 "
            + "AND artkavkeyi = kavkeyi "
            + "AND kavkvtkeyi = kvtkeyi "
            + "AND kavkatkeyi = katkeyi "
            + "AND artkeyi = aezartkeyi "
            + "AND prokeyi = aezprokeyi "
            + "AND kavkeyi = aezkavkeyi");
        sqlAcc.bind(0, props.getProperty("project"));
        sqlAcc.bind(1, props.getProperty("variant"));
        sqlAcc.bind(2, props.getProperty("article"));
        sqlAcc.execute();
        
        // The join can return the same project or article several times, so both sets drop
        // duplicates.
        while (sqlAcc.fetch()) {
          // Maybe doublettes, discard them
          proKeys.add(sqlAcc.getLongValue(0));
          artKeys.add(new ArtKeyObj(sqlAcc.getLongValue(1), sqlAcc.getLongValue(2)));
        }
      }
      
      // eleKeys holds the project keys (prokeyi) found for project, variant and article. If the
      // scanner returns null, every key field stays null.
      result.eleKeys = proKeys.stream().mapToInt(Integer::intValue).toArray();
      result.artKeys = artKeys.stream().toArray(ArtKeyObj[]::new);
      result.componentTemplate = componentCreationTemplate;
      result.componentCategory = props.getProperty("category");
      // The channel is matched case-insensitively; "p" marks print and "i" marks internet, and one
      // value may set both.
      result.printComponent = props.getProperty("channel").toLowerCase().contains("p");
      result.internetComponent = props.getProperty("channel").toLowerCase().contains("i");
    }
     return result;
  }
  
  /**
   * Match properties with article properties 
   */
  private ArtKeyObj[] getArtKeysFromProperties( HashMap<String, String[]> properties ) throws ComoException { 
    
    FilterArticlesMgr faMgr = new FilterArticlesMgr(sid);
    PropertyTypeMgr propTypeMgr = new PropertyTypeMgr(sid);
    
    ArrayList<ArtKeyObj>  artKeyList = new ArrayList<ArtKeyObj>();
    Set<String> keySet = properties.keySet();
    Iterator<String> keyIter = keySet.iterator();
    
    while (keyIter.hasNext()) {
      String propertyName = keyIter.next();
      String[] values     = properties.get(propertyName);
      FtyKeyObj[] propTypeKeys = propTypeMgr.getPropertyTypeKeysByName(propertyName);
      for ( int prop =0; prop < propTypeKeys.length; prop++ ) {
        for ( int val = 0; val < values.length; val++ ) {
          // Each property type and each value gets its own query: type key on afl field 2, value
          // on afl field 3, joined by the short 50. A name may resolve to several property types.
          SearchItemData query[] = new SearchItemData[3];
          query[0] = SearchItemDataExt.create( "afl", AflData.getAflFieldName(2),
              (short) 1, propTypeKeys[prop], 0); 
          query[1] = SearchItemDataExt.create( (short) 50 );
          query[2] = SearchItemDataExt.create( "afl", AflData.getAflFieldName(3),
              (short) 1, values[val], 0); 
          ArtKeyObj[] artKeys = faMgr.getArtKeys(null, null, false, query, new SortItemData[0]);    
          
          for ( int newArt=0;newArt<artKeys.length; newArt++) {
            // The list keeps first-seen order and removes duplicates with equals; an empty map
            // yields an empty array.
            if (!artKeyList.contains(artKeys[newArt]))
              artKeyList.add(artKeys[newArt]);
          }
          
        }
      }
    }
    return artKeyList.toArray( new ArtKeyObj[artKeyList.size()]);
  }
  
  private IdScanResult scanForObjectsWithCustomScanner(String fileName) throws ComoException {
    IdScanResult result = new IdScanResult();
    
    DataSetKey[] dataKeys = new DataSetKey[0];

    try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) {
      // The scanner works on sqlAcc, so every call on it is made before the statement is closed.
      IMediaFileNameScanner scanner = MediaFileNameScannerFactory.createScanner(sqlAcc);
      dataKeys = scanner.getMatchingObjects(fileName);
      result.componentTemplate = scanner.getComponentTemplateName();
      result.componentCategory = scanner.getComponentCategoryName();
      result.internetComponent = scanner.isInternetComponent();
      result.printComponent = scanner.isPrintComponent();
      result.artNo = scanner.getArticleNumber();
      result.var = scanner.isImportAsVariant();
    }
    
    ArrayList<Integer> eleKeys = new ArrayList<Integer>();
    ArrayList<ArtKeyObj> artKeys = new ArrayList<ArtKeyObj>();
    
    for (int i=0; i < dataKeys.length; ++i) {
      final DataSetKey key = dataKeys[i];
      // Project keys are de-duplicated and article keys are not; with several media keys the last
      // one wins, and other key types are ignored.
      if (key instanceof ProKeyObj proKey && !eleKeys.contains(proKey.getProkeyi())) {
        eleKeys.add(proKey.getProkeyi());
      } else if (key instanceof ArtKeyObj artKey) {
        artKeys.add(artKey);
      } else if (key instanceof BldKeyObj bldKey) {
        result.mediaKey = bldKey.getBldkeyi();
      }
    }

    result.eleKeys = new int[eleKeys.size()];
    for (int i=0; i < eleKeys.size(); ++i)
      result.eleKeys[i] = eleKeys.get(i);
    result.artKeys = artKeys.toArray(new ArtKeyObj[artKeys.size()]);
    return result;
  }
  
  
  public void assignToGenericTags(int mediaKey, Map<String, String[]> properties) throws ComoException {
    // This uses a cursor from the cursor factory, unlike the scans, which use createStatement.
    try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
      GenericTagAssignmentCreator creator = new GenericTagAssignmentCreator(sqlAcc);
      creator.assignToGenericTags(new BldKeyObj(mediaKey), properties);
    }
  }
  
  /**
   * builds a structure holding all targets of an assignment from the xmp infos
   */
  public AssignmentTargets findAssignmentTargets(
      String artNoStr, String eleIdStr, String propStr) {
    final String DBG_METHOD = "MediaMgr.findAssignmentTargets";
    final String DBG_AREA   = "APPLICATION";
    final int    DBG_LEVEL  = 2;
    
    AssignmentTargets targets = new AssignmentTargets();

    if (artNoStr != null && !artNoStr.isEmpty())
      targets.artNos = StringTools.stringToArray(
          artNoStr, articleNumberSeparator);
    
    if (eleIdStr !=null && !eleIdStr.isEmpty()) {
      String[] values = StringTools.stringToArray(eleIdStr, ",");
      ArrayList<ProKeyObj> eleKeyList = new ArrayList<ProKeyObj>();
      for (int i=0; i < values.length; ++i) {
        try {
          int eleId = Integer.parseInt(values[i].trim());
          // An element id is the key times ten plus a check digit: 12345 gives key 1234 and check
          // digit 5. Bad ids are logged and skipped rather than thrown, so one typo does not drop
          // the other ids.
          int eleKey = eleId / 10;
          String checksum = Checksum.calcChecksum(eleKey);
          if (checksum.equals(""+eleId % 10))
            eleKeyList.add(new ProKeyObj(eleKey, 0));
          else
            Debug.println(DBG_METHOD + ", invalid checksum in element id '"
                + values[i] + "'", DBG_AREA, DBG_LEVEL);
        } catch (NumberFormatException nfe) {
          Debug.println(DBG_METHOD
              + ", exception while parsing element id", DBG_AREA, DBG_LEVEL);
          Debug.print(nfe);
        }
      }
      targets.proKeys = eleKeyList.toArray(new ProKeyObj[eleKeyList.size()]);
    }
        
    targets.properties = new HashMap<String, String[]>();
    if (propStr != null && !propStr.isEmpty()) {
      String[] lines = StringTools.stringToArray(propStr, "\n");
      for (int lineIdx = 0; lineIdx < lines.length; ++lineIdx) {
        String[] propAndVals = StringTools.stringToArray(lines[lineIdx], ":");
        // Each line must be "name:v1,v2"; a line with no colon or with more than one is ignored.
        if ( propAndVals.length == 2 ) {
          String propName = propAndVals[0];
          String[] propVals = StringTools.stringToArray(propAndVals[1], ",");
          if (propName != null && !propName.isEmpty() && propVals.length > 0)
            targets.properties.put(propName, propVals);
        }
      }
    }
    // Properties ---> boz to article
    if ( "boz".equals(propertyEvaluationResult) ) {
      try {
        targets.artKeys = getArtKeysFromProperties(targets.properties);
      } catch (ComoException ce) {
        Debug.println(DBG_METHOD
            + ", exception while matching properties to articles", DBG_AREA, DBG_LEVEL);
        Debug.print(ce);
      }
      // In 'boz' mode properties never reach generic tag assignment. A failed lookup is only
      // logged and leaves artKeys null, so no article-key assignments are made.
      targets.properties = null; 
    }
    return targets;
  }
  
  
  /**
   * The XMP data is used to determine all objects that the given media
   * are assigned to: articles by number, elements, articles by key and
   * generic tags.
   * 
   * @param assetsForAssignment the keys of the media to assign
   * @param xmpArtNo            article numbers from the XMP data
   * @param xmpEleId            element ids from the XMP data
   * @param xmpProp             properties from the XMP data
   */
  private void createAssignmentsFromXmpData(
      BldKeyObj[] assetsForAssignment, 
      String xmpArtNo, String xmpEleId, String xmpProp) throws ComoException {
    
    AssignmentTargets targets = findAssignmentTargets(
        xmpArtNo, xmpEleId, xmpProp); 

    // The four target kinds are handled independently, each with its own statement; every asset is
    // assigned to every target of a kind.
    if (targets.artNos != null) {
      try (SQLAccess sqlAcc =
          DataSourceAccessHandler.createStatement(sid)) {
        MediaAssignmentCreator creator =
            new MediaAssignmentCreator(sqlAcc);
        for (int assetIdx = 0; assetIdx < assetsForAssignment.length;
            ++assetIdx) {
          for (int i = 0; i < targets.artNos.length; ++i)
            creator.assignByArtNo(
                assetsForAssignment[assetIdx].getBldkeyi(),
                targets.artNos[i].trim());
        }
      }
    }
    if (targets.proKeys != null) {
      try (SQLAccess sqlAcc =
          DataSourceAccessHandler.createStatement(sid)) {
        for (int assetIdx = 0; assetIdx < assetsForAssignment.length;
            ++assetIdx) {
          for (int i = 0; i < targets.proKeys.length; ++i) {
            // Element assignments are recorded as type BOZ_ELEMENT with creator
            // BOZCTY_AUTO_BY_NAME.
            BozData data = new BozData();
            data.setBozbldkeyi(assetsForAssignment[assetIdx].getBldkeyi());
            data.setBozobjkeyi(targets.proKeys[i].getProkeyi());
            data.setBoztyps(BoztypEnum.BOZ_ELEMENT.value);
            data.setBozctys(BozCreatorEnum.BOZCTY_AUTO_BY_NAME.value);
            MediaAssignmentCreator creator =
                new MediaAssignmentCreator(sqlAcc) ;
            creator.insert(data);
          }
        }
      }
    }
    if ( targets.artKeys != null ) {
      try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) {
        MediaAssignmentCreator creator = new MediaAssignmentCreator(sqlAcc);
        for (int assetIdx = 0; assetIdx < assetsForAssignment.length; ++assetIdx) {
          creator.assignByArtKeys(assetsForAssignment[assetIdx].getBldkeyi(), targets.artKeys);
        }
      }
    }
    
    // Only non-empty properties are assigned, which never happens in 'boz' mode because
    // findAssignmentTargets then sets them to null.
    if (targets.properties != null && targets.properties.size() > 0) {
      for (int assetIdx = 0; assetIdx < assetsForAssignment.length;
          ++assetIdx) {
        assignToGenericTags(assetsForAssignment[assetIdx].getBldkeyi(),
            targets.properties);
      }
    }
  }
  
  private String encodeDate(Date d) {
    // Stored as milliseconds since the epoch in decimal, so new Date(0) becomes "0" and decodeDate
    // restores it exactly.
    return Long.toString(d.getTime());
  }
  
  private Date decodeDate(String s) {
    // Throws NumberFormatException when the text is not a decimal long.
    return new Date(Long.parseLong(s));
  }
  
  @Override
  public String sid() {
    return sid;
  }
}
