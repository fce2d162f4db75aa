/*
 * Maps admin navigation tree node id prefixes to dataset key classes. Static helpers build node
 * ids from keys, as the prefix followed by the key's numeric fields joined by "_", and parse them
 * back into keys. Servlet, volumes and statuses ids are built through IConfigurationModel.createId
 * instead. A node's type is found by prefix match, and lookups by prefix or by key class return
 * the first constant in declaration order, so the order of the constants matters.
 */
package com.drasalor.lago.views.admin;

import com.drasalor.common.nullable.Nullable;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.ChaKeyObj;
import com.drasalor.lago.model.datasets.DepKeyObj;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.FpjKeyObj;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.LfsKeyObj;
import com.drasalor.lago.model.datasets.LftKeyObj;
import com.drasalor.lago.model.datasets.MniKeyObj;
import com.drasalor.lago.model.datasets.MnuKeyObj;
import com.drasalor.lago.model.datasets.PotKeyObj;
import com.drasalor.lago.model.datasets.PruKeyObj;
import com.drasalor.lago.model.datasets.RakKeyObj;
import com.drasalor.lago.model.datasets.RfkKeyObj;
import com.drasalor.lago.model.datasets.RptKeyObj;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.ZplKeyObj;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;

import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.apache.commons.lang3.StringUtils;

/**
 * Namespace for admin navigation tree nodes. Namespaces used as prefixes of node ids.
 * 
 */
public enum AdminNavigationNamespace {
  
  /**
   * These two prefixes have no trailing underscore; extractServletKey skips one character after
   * the prefix before parsing the key.
   */
  SERVLET("Servlet_Node", LfsKeyObj.class),
  VOLUMES("Volumes_Node", LftKeyObj.class),

  WORKPLAN("Workplan_Node_", AbpKeyObj.class),
  JOB_TEMPLATE("JobTemplate_Node_", AufKeyObj.class),
  PREFETCH_JOB("PrefetchJob_Node_", FpjKeyObj.class),
  STATUS("Satus_Node_", StaKeyObj.class),
  TIMEPLAN("Timeplan_Node_", ZplKeyObj.class),
  PLACEMENT_RULE("Placement_rule_Node_", PruKeyObj.class),
  ASSET_TYPE("AssetType_Node_", BtyKeyObj.class),
  PROJECT_VARIANT_TYPE("ProjectVariantType_Node_", KvtKeyObj.class),
  ELEMENT_TYPE("ElementType_Node_", EtyKeyObj.class),
  MENU("Menu_Node_", MnuKeyObj.class),
  MENU_ITEM("MenuItemBaseKey_", MniKeyObj.class),
  ASSET_ORDER_TYPE("AssetOrderType_Node_", PotKeyObj.class),
  DEPARTMENT("Department_Node_", DepKeyObj.class),
  CATEGORY("Category_Node_", RakKeyObj.class),
  CHANNEL("Channel_",ChaKeyObj.class),
  ELEMENT_LAYOUT_CATEGORY("ElementLayoutCategory_Node_", RfkKeyObj.class),
  REPORT("REPORT_NODE_", RptKeyObj.class),
  /**
   * REPORT_PARAMETERS shares RptKeyObj with REPORT. A key-class lookup returns the first match, so
   * createNodeId(DataSetKey) uses REPORT for an RptKeyObj, WORKPLAN for an AbpKeyObj and
   * PROPERTY_CATEGORY for a HirKeyObj.
   */
  REPORT_PARAMETERS("REPORT_PARAMETERS_NODE", RptKeyObj.class),
  PROPERTY_CATEGORY("PropertyCategory_Node_", HirKeyObj.class),
  STATUSES("Statuses_Node_", AbpKeyObj.class),
  PLACEMENT_RULES_FOLDER("PlacementRulesFolder_Node_", HirKeyObj.class),
  PLACEMENT_RULES_FOLDER_RULES("PlacementRulesFolderRules_Node_", HirKeyObj.class),
  
  ;
  
  /**
   * Never empty once constructed, because the constructor rejects empty values through SafeGuard.
   */
  private String prefix = ""; //$NON-NLS-1$
  
  /**
   * Instantiated by reflection in createDataSetKey, so the key class needs an accessible
   * no-argument constructor.
   */
  private Class<? extends DataSetKey> dataSetType;
  
  private AdminNavigationNamespace(String value, Class<? extends DataSetKey> dataSetType) {
    SafeGuard.notEmptyString(value);
    this.prefix = value;
    this.dataSetType = dataSetType;
  }
  
  public String getValue() {
    return prefix;
  }
  
  
  //
  // Servlet
  //

  public static String getServletNodeId(int key) {
    return IConfigurationModel.createId(SERVLET.getValue(), Integer.toString(key));
  }
  
  public static boolean isServletNode(String nodeId) {
    // A null id is never a servlet node.
    return nodeId != null ? nodeId.startsWith(SERVLET.getValue()) : false;
  }

  /**
   * Accepts servlet ids and volumes ids. "Servlet_Node" is 12 characters long, so parsing starts
   * at index 13, and anything after it that is not an int throws NumberFormatException.
   */
  public static int extractServletKey(String nodeId) {
    String prefix = null;
    if (isServletNode(nodeId)) {
      prefix = SERVLET.prefix;
    }
    else if (isVolumesNode(nodeId)) {
      prefix = VOLUMES.prefix;
    }
    if (prefix == null) {
      throw new IllegalArgumentException("Unsupported node type"); //$NON-NLS-1$
    }
    return Integer.parseInt(nodeId.substring(prefix.length() + 1));
  }
  

  //
  // Volumes
  //

  public static String getVolumesNodeId(int servletKey) {
    return IConfigurationModel.createId(VOLUMES.getValue(), Integer.toString(servletKey));
  }
  
  public static boolean isVolumesNode(String nodeId) {
    return nodeId != null ? nodeId.startsWith(VOLUMES.getValue()) : false;
  }
  
  
  /**
   * Creates nodeId according to dataSetKey.
   * @param dataSetKey
   * @return String representation of namespace prefix and encoded key.
   */
  public static String createNodeId(DataSetKey dataSetKey) {
    // Matches the exact runtime class of the key, so a subclass of a listed key class is rejected
    // with IllegalArgumentException.
    AdminNavigationNamespace namespace = getNamespaceForKeyType(dataSetKey.getClass());
    if (namespace == null) {
      throw new IllegalArgumentException("Can't create node id for unknown dataset type " + dataSetKey);   //$NON-NLS-1$
    }
    return createNodeId(namespace, dataSetKey);
  }
  
  public static String createNodeId(AdminNavigationNamespace namespace, DataSetKey dataSetKey) {
    // For example, a PLACEMENT_RULE key whose listed fields hold 5 and 9 gives
    // "Placement_rule_Node_5_9".
    String encodedKey = encodeKeyFieldsAsString(dataSetKey);
    return namespace.getValue() + encodedKey;
  }
  
  @Nullable
  public static <T extends DataSetKey> T createDataSetKey(AdminNavigationNamespace namespace, String nodeId) {
    if (namespace.getClass() == null) {
      throw new IllegalArgumentException("Can't create data set key for namespace " + namespace);   //$NON-NLS-1$
    }
    // An id shorter than the prefix makes substring throw, and a null id throws
    // NullPointerException.
    String encodedNamespace = nodeId.substring(0, namespace.prefix.length());
    if (!namespace.prefix.equals(encodedNamespace)) {
      throw new IllegalArgumentException(String.format("Wrong key type for namespace %s, should be %s", namespace,namespace.dataSetType.getSimpleName()));
    }
    
    try {
      @SuppressWarnings("unchecked")
      T key = (T) (namespace.dataSetType.newInstance());
      String encodedKey = nodeId.substring(namespace.prefix.length());
      // Returns null for an empty remainder or a part count that differs from the key's field
      // count. Otherwise each part is parsed as an int and set at its position, so "..._5_9" sets
      // field 0 to 5 and field 1 to 9.
      String[] split = StringTools.isEmpty(encodedKey)?null:encodedKey.split("_");
      if (split==null || split.length!=key.getKeyList().length) {
        return null;
      }
      IntStream.range(0, split.length).forEach(i -> key.setNumericField(i, Integer.parseInt(split[i])));
      return key;
    }
    catch (InstantiationException | IllegalAccessException e) {
      // Reflection failures are wrapped in the unchecked tree exception.
      throw new AdminNavigationTreeException("Can't create key!", e);
    }
  }
  
  public static boolean isNamespace(AdminNavigationNamespace namespace, String nodeId) {
    // Plain prefix test; a null id gives false.
    return nodeId != null ? nodeId.startsWith(namespace.prefix) : false;
  }
  
  private static String encodeKeyFieldsAsString (DataSetKey dataSetKey){
    // Reads the fields listed by getKeyList, in that order, and joins their decimal values with
    // "_".
    return IntStream.of(dataSetKey.getKeyList())
        .mapToObj(keyInd -> String.valueOf(dataSetKey.getNumericField(keyInd)))
        .collect(Collectors.joining("_"));
  }
  
  private static AdminNavigationNamespace getNamespaceForKeyType(Class<? extends DataSetKey> keyType) {
    // Returns the first constant whose key class equals the given class exactly; a class that
    // appears nowhere gives null.
    for (AdminNavigationNamespace namespace : AdminNavigationNamespace.values()) {
      if (namespace.dataSetType != null && namespace.dataSetType.equals(keyType)) {
        return namespace;
      }
    }
    return null;
  }
  
  /**
   * As node id starts with namespace prefix, this returns corresponding namespace.
   * @param nodeId
   * @return namespace for given node id
   */
  public static AdminNavigationNamespace getNamespaceForNodeId(String nodeId) {
    // Blank or null ids give null, as do ids that no prefix matches.
    if (StringUtils.isNotBlank(nodeId)) {
      for (AdminNavigationNamespace namespace : AdminNavigationNamespace.values()) {
        if (nodeId.startsWith(namespace.getValue())) {
          return namespace;
        }
      }
    }
    return null;
  }

  public static String createStatusesNodeId(AbpKeyObj workplanKey)
  {
    // Built through createId from the workplan key number, not through the "_"-joined key
    // encoding.
    return IConfigurationModel.createId(STATUSES.getValue(), Integer.toString(workplanKey.getAbpkeyi()));
  }

}
