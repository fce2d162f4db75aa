package com.drasalor.lago.lfc.workflow2.tools.recipient;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.WobKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * specialization for handling a single type of fields
 * 
 */
public class TypeFieldResolver {
  /** the fields of this type */
  private final Set<String> typeFields;
  /** the actual type */
  private final LagoDbObjType type;
  /** the template for the contents */
  private final DataSet template;
  
  /**
   * CONS
   * @param template template for the contents
   * @param type the actual type
   */
  public TypeFieldResolver(final DataSet template, final LagoDbObjType type) {
    typeFields = new HashSet<String>();
    this.template = template;
    this.type = type;
  }
  
  /**
   * does some basic checks to rule out fields that don't belong here
   * @param field field to check if needed
   * @return field name if needed, null otherwise
   */
  private String checkField(final String field) {
    // A shorter name cannot hold the three-character table prefix, and substring below would
    // throw.
    if (field.length() < 3) return null; // field surely isn't needed
    
    // NOTE: field identifiers, as they were given, are case insensitive
    final String name = field.toLowerCase();
    // Only the first three characters of the lowercased name are compared with the table name, and
    // the comparison is case-sensitive, so a field matches only when getTabName returns the same
    // lowercase prefix.
    final String tab = name.substring(0, 3);
    if (!tab.equals(template.getTabName())) return null; // not ours
    
    // test: is "identifier.toLowerCase" really the correct field name
    try {
      // implicit test of correct field name
      template.findField(name);
    } catch (final IllegalArgumentException e) {
      // Names the template does not know are silently dropped.
      return null;
    }
    return name;
  }
  
  /**
   * resolves, which fields are ours and which aren't
   * @param fields fields to resolve
   */
  public void resolve(final Set<String> fields) {
    for (String field : fields) {
      final String name = checkField(field);
      // Calls add up across resolve calls and duplicates collapse; clear() starts over.
      if (name != null) typeFields.add(name);
    }
  }
  

  
  /**
   * @return type of this resolver
   */
  public LagoDbObjType getType() {
    return type;
  }

  /**
   * @return number of field for this type
   */
  public int size() {
    return typeFields.size();
  }
  
  /**
   * @return true, if there are no fields for this type
   */
  public boolean isEmpty() {
    return typeFields.isEmpty();
  }

  /**
   * removes all fields
   */
  public void clear() {
    typeFields.clear();
  }
  
  /**
   * @return fields for this type, seperated by ,
   */
  private String getFields() {
    final StringBuilder buf = new StringBuilder();
    for (final String field : typeFields) {
      if (buf.length() > 0) buf.append(',');
      buf.append(field);
    }
    return buf.toString();
  }
  
  /**
   * get, which recipients are pointed to which object
   * @param sqlAcc the jdbc layer
   * @param keys the object for which to get the recipients (NOTE: if null or empty, null will be returned)
   * @return multimap, mapping objectKeys to their recipients
   * @throws ComoException if accessing the database failed
   */
  public ListMap<DataSetKey, String> getContents(final SQLAccess sqlAcc, final List<DataSetKey> keys) 
      throws ComoException {
    // assure at least one value is present
    if (keys == null || keys.isEmpty()) return null;
    
    // a catalog-variant key of 0 means the objects are searched by their base key only
    final DataSetKey tpl = (DataSetKey)template.createKeyObj().clone();
    boolean globalWf = false;
    // Only the first key decides the mode, so all keys must share one class and one variant mode;
    // mixed lists would hit a ClassCastException in the loops below.
    if ((keys.get(0) instanceof ProKeyObj && ((ProKeyObj)keys.get(0)).getProkavkeyi() == 0) || 
        (keys.get(0) instanceof DokKeyObj && ((DokKeyObj)keys.get(0)).getDokkavkeyi() == 0))
      globalWf = true;
    
    final String[] inClauses;
    final String baseCmd;
    if (globalWf == false) {
      // The keys may be split over several IN clauses; each runs as its own query and all rows are
      // merged into one result.
      inClauses = SqlTools.getInClauses(keys, new SqlTools.DataSetKeyDescriptor(tpl.getClass()));    
      baseCmd = 
          DataHandler.parseSQL(tpl, "SELECT %A, " + getFields() + " FROM %T WHERE (%A) IN ", null, null, false);
    } else {
      final int[] baseKeys = new int[keys.size()];
      final String baseKeyStr;
      if (keys.get(0) instanceof ProKeyObj) {
        baseKeyStr = "prokeyi";
        for (int i = 0; i < keys.size(); i++) baseKeys[i] = ((ProKeyObj)keys.get(i)).getProkeyi();
      } else {
        baseKeyStr = "dokkeyi";
        for (int i = 0; i < keys.size(); i++) baseKeys[i] = ((DokKeyObj)keys.get(i)).getDokkeyi();
      }
      inClauses = SqlTools.getInClauses(baseKeys);
      // The literal 0 takes the place of the variant key column, so each fetched key has variant 0
      // like the caller's keys and the columns line up with the two-column key layout read by
      // getRow.
      baseCmd = DataHandler.parseSQL(tpl, "SELECT " + baseKeyStr + ", 0, " + getFields() + " FROM %T WHERE " + 
          baseKeyStr + " IN ", null, null, false);
    }
    
    // actually execute the commands
    final ListMap<DataSetKey, String> result = new ListMap<DataSetKey, String>();
    for (final String inClause : inClauses) {
      sqlAcc.compile(baseCmd + inClause);
      sqlAcc.execute();
      
      // fetch the result
      while (sqlAcc.fetch()) {
        DataHandler.getRow(tpl, sqlAcc, 0);
        // tpl is overwritten by every row, so a copy must be used as the map key.
        final DataSetKey key = (DataSetKey)tpl.clone();
        // Field values start right after the key columns; with a 2-column key and 3 type fields,
        // columns 2, 3 and 4 are read.
        int i = key.numFields();
        final int n = typeFields.size() + key.numFields();
        for (; i < n; i++) {
          final String field = sqlAcc.getStringValue(i);
          // One key may come back in several rows, and each row carries several fields; all values
          // for a key go into one list with duplicates dropped, so the order of typeFields does
          // not matter.
          if (!result.containsKey(key)) {
            result.add(key, field);
          } else {
            final List<String> list = result.get(key);
            if (!list.contains(field)) result.add(key, field);
          }
        }
      }
    }
    
    // return our new fresh entries
    return result;
  }
  
  
  
  /**
   * get corresponding objectKeys to the WFObjects
   * @param resolver resolver issueing this msg
   * @param objects the objects for which to resolve the objectKeys 
   * @param withEquivalences if equivalences should be included or not
   * @return the objectKeys corresponding to the specified objects
   * @throws ComoException if accessing the database failed
   */
  public ListMap<WobKeyObj, ? extends ResolvedObject<?>> getObjectKeys(final AbstractResolver resolver, 
      final Collection<WobData> objects, final boolean withEquivalences) throws ComoException {
    // Types not listed here give null instead of a map.
    switch (type) {      
    case DBOBJTYPE_KAT:
      return resolver.getCatalogs(objects, withEquivalences);
    case DBOBJTYPE_KAV:
      return resolver.getCatalogVariants(objects, withEquivalences);
    case DBOBJTYPE_DOK:
      return resolver.getDocuments(objects, withEquivalences);
    case DBOBJTYPE_DPG:
       return resolver.getPages(objects, withEquivalences);
    case DBOBJTYPE_PRO:
      return resolver.getElements(objects, withEquivalences);
    case DBOBJTYPE_ART:
      return resolver.getArticles(objects, withEquivalences);
    case DBOBJTYPE_KVT:
    	return resolver.getCatalogVariantTypes(objects, withEquivalences);
    default:
      return null;
    }
  }
}
