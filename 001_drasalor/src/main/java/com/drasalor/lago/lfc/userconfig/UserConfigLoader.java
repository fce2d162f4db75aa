package com.drasalor.lago.lfc.userconfig;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.xml.XmlTools;
import com.drasalor.lago.model.datasets.XcgData;
import com.drasalor.lago.model.datasets.XcgKeyObj;
import com.drasalor.lago.model.enums.UserConfigNameEnum;
import com.drasalor.lago.model.enums.UserConfigObjectNameEnum;
import com.drasalor.lago.model.enums.UserConfigTypeEnum;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.UnmarshalException;
import jakarta.xml.bind.Unmarshaller;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Only when really needed: Be able to get data sets for user-specific configuration.
 * This class also allows to read XCG objects without the {@code xcgxmlb} field containing the serialized user config.
 */
public class UserConfigLoader {

    /**
     * SQL access used for reading the user configurations.
     */
    private SQLAccess sqlAccess = null;

    /**
     * SQL query.
     */
    private static final String GET_SQL = "SELECT %A FROM xcg WHERE xcgobjc = :1 AND xcgbezc = :2 AND xcgtypc = :3";

    /**
     * SQL query without blob.
     */
    @JUnitSQL(params = {":1s=b", ":2s=c", ":3s=d"})
    private static final String GET_SQL_NO_BLOB = "SELECT xcgkeyi, xcgtypc, xcgbezc, xcgusrc, xcgobjc, xcgchki"
            + " FROM xcg WHERE xcgobjc = :1 AND xcgbezc = :2"
            + " AND xcgtypc = :3";

    /**
     * SQL statement to select the configuration keys for user or global configuration.
     */
    private static final String SQL_GET_ALLKEYS_USERCONFIG_GLOBALCONFIG =
            "SELECT xcgkeyi FROM xcg WHERE ( xcgusrc = :1 OR xcgusrc IS NULL OR xcgusrc = '' )"
                    + " AND xcgobjc = :2 AND xcgtypc = :3";

    /**
     * SQL query string for getting all keys.
     */
    private static final String GET_XCG_KEYSQL = "SELECT xcgkeyi FROM xcg"
            + " WHERE xcgusrc = :1 AND xcgobjc = :2 AND xcgbezc = :3"
            + " AND xcgtypc = :4";

    /**
     * Get all keys for the given configuration type.
     */
    private static final String GET_XCG_ALLKEYS_FOR_TYPE = "SELECT xcgkeyi FROM xcg"
            + " WHERE xcgtypc = :1";

    /**
     * Constructor.
     * 
     * @param sqlAccess the {@link SQLAccess} object being used.
     */
    public UserConfigLoader(SQLAccess sqlAccess) {
        this.sqlAccess = sqlAccess;
    }

    /**
     * Get the configuration data for the current user and the global configuration for the same name and object.
     * 
     * @param userName the user name
     * @param applicationName the application name
     * @param configType the configuration type
     * @return the xcg data fields or {@code null}.
     * @throws ComoException when the configuration could not be read from the database.
     */
    public XcgKeyObj[] getConfigDataUserAndGlobal(String userName, String applicationName,
            UserConfigTypeEnum configType) throws ComoException {

        // Stays null, not an empty array, when no row matches. The filter returns the user's own
        // rows and also global rows, whose xcgusrc is NULL or empty.
        XcgKeyObj[] retval = null;

        try {
            Query<XcgKeyObj> query = null;
            List<XcgKeyObj> result = null;

            query = new Query<XcgKeyObj>(SQL_GET_ALLKEYS_USERCONFIG_GLOBALCONFIG, XcgKeyObj.class,
                    sqlAccess);

            // Bind indexes are zero-based and follow the placeholder order, so index 0 feeds :1.
            query.bind(0, userName);
            query.bind(1, applicationName);
            query.bind(2, configType.value);
            result = query.list();

            if (!result.isEmpty()) {
                retval = result.toArray(XcgKeyObj[]::new);
            }

        } catch (Exception e) {
            throw new ComoException("Could not execute query", ErrorType.SERVICES_INTERNAL_ERROR, e);
        }

        return retval;
    }

    /**
     * Get the configuration data for a user configuration.
     *
     * @param userName the user name
     * @param applicationName the application name
     * @param configName the configuration name
     * @param configType the configuration type
     * @param loadBlob if the blob field should be returned as well
     * @return the xcg data fields or {@code null}.
     * @throws ComoException when the configuration could not be read from the database.
     */
    public XcgData getUserConfigData(String userName, UserConfigObjectNameEnum applicationName,
            UserConfigNameEnum configName, UserConfigTypeEnum configType, boolean loadBlob) throws ComoException {

        return getUserConfigData(userName, applicationName.value, configName.value, configType, loadBlob);
    }

    /**
     * THIS METHOD MAY ONLY BE CALLED WITH A ONE_TIME DIFFERENTIATING CONFIG NAME AFFILIATED!
     * 
     * @param userName the user name
     * @param applicationName the application name
     * @param configName the configuration name
     * @param configType the configuration type
     * @param loadBlob if the blob field should be returned as well
     * @return the xcg data fields, {@code null}, or an object with key {@code -1} if loading failed.
     * @throws ComoException when the configuration could not be read from the database.
     */
    public XcgData getUserConfigData(String userName, String applicationName, String configName,
            UserConfigTypeEnum configType, boolean loadBlob) throws ComoException {

        XcgData[] xcgDatas = null;
        XcgData retData = null;

        try {
            Query<XcgData> query = null;
            List<XcgData> result = null;

            // The blob variant uses %A. The other variant names its columns, which keeps the
            // serialized config out of the result.
            if (loadBlob) {
                String sqlCmd = "SELECT %A FROM xcg WHERE xcgobjc = :1 AND xcgbezc = :2 AND xcgtypc = :3";

                // With a null user name there is no user filter, so a row of any user, or a global
                // row, with the same object, name and type can match.
                if (userName != null) {
                    sqlCmd = sqlCmd + " AND xcgusrc = :4";
                }

                query = new Query<XcgData>(sqlCmd, XcgData.class, sqlAccess);

            } else {
                // This select list and the column scheme passed to the Query below must change
                // together. Each entry of the scheme stands for one selected column, in order.
                String sqlCmd = "SELECT xcgkeyi, xcgtypc, xcgbezc, xcgusrc, xcgobjc, xcgchki"
                        + " FROM xcg WHERE xcgobjc = :1 AND xcgbezc = :2 AND xcgtypc = :3";

                if (userName != null) {
                    sqlCmd = sqlCmd + " AND xcgusrc = :4";
                }

                // Column scheme matching the reduced select list (no blob)
                query = new Query<XcgData>(sqlCmd, new int[] { 0, 1, 2, 3, 4, 7 }, XcgData.class, sqlAccess);
            }

            query.bind(0, applicationName);
            query.bind(1, configName);
            query.bind(2, configType.value);
            if (userName != null) {
                // :4 is bound only when the user clause was appended above. Binding it without
                // that clause would not match the statement.
                query.bind(3, userName);
            }
            try {
                result = query.list();
                } catch (Exception t) {
                    Logger.APPLICATION.error("Exception on loading user configuration." , t);

                    if(sqlAccess != null) {
                        sqlAccess.endSelect();
                    }

                    // Key -1 is the marker that UserConfigUpdater.setUserConfig checks to tell a
                    // failed load from "nothing stored".
                    XcgData err = new XcgData();
                    err.setXcgkeyi(-1);
                    return err;
                }

            // Zero rows leave retData null, which callers read as "no configuration saved yet".
            if (!result.isEmpty()) {
                xcgDatas = result.toArray(XcgData[]::new);
            }

            if ((xcgDatas != null) && (xcgDatas.length > 0)) {
                // Only the first row is used. The query has no ORDER BY, so callers depend on
                // object, name, type and user selecting at most one row.
                retData = xcgDatas[0];
            }
        } catch (Exception e) {
            throw new ComoException("Could not execute query", ErrorType.SERVICES_INTERNAL_ERROR, e);
        }

        return retData;
    }

    /**
     * Get the configuration key objects (XcgKeyObj) for all stored configurations of a user object.
     *
     * @param userName the user name
     * @param applicationName the application name
     * @param configName the configuration name
     * @param configType the configuration type
     * @return array of XcgKeyObj, can be null
     * @throws ComoException when the configuration could not be read from the database.
     */
    public XcgKeyObj[] getUserConfigurations(String userName, UserConfigObjectNameEnum applicationName,
            UserConfigNameEnum configName, UserConfigTypeEnum configType) throws ComoException {

        // Unlike getConfigDataUserAndGlobal, the user name must match exactly, so global rows are
        // not included. Returns null when nothing matches.
        XcgKeyObj[] retval = null;

        try {
            Query<XcgKeyObj> query = null;
            List<XcgKeyObj> result = null;

            query = new Query<XcgKeyObj>(GET_XCG_KEYSQL, XcgKeyObj.class, sqlAccess);

            query.bind(0, userName);
            query.bind(1, applicationName.value);
            query.bind(2, configName.value);
            query.bind(3, configType.value);

            result = query.list();

            if (!result.isEmpty()) {
                retval = result.toArray(XcgKeyObj[]::new);
            }

        } catch (Exception e) {
            throw new ComoException("Could not execute query", ErrorType.SERVICES_INTERNAL_ERROR, e);
        }

        return retval;

    }

    /**
     * Get the configuration key objects (XcgKeyObj) for all stored configurations of the given type.
     *
     * @param configType the configuration type
     * @return array of XcgKeyObj, never null
     * @throws ComoException when the configuration could not be read from the database.
     */
    public XcgKeyObj[] getUserConfigurationsForType(UserConfigTypeEnum configType)
            throws ComoException {

        // Empty results are turned into a zero-length array below, so this method never returns
        // null, unlike its siblings.
        XcgKeyObj[] retval = null;

        try {

            Query<XcgKeyObj> query = null;
            List<XcgKeyObj> result = null;

            query = new Query<XcgKeyObj>(GET_XCG_ALLKEYS_FOR_TYPE, XcgKeyObj.class, sqlAccess);

            query.bind(0, configType.value);

            result = query.list();

            if (!result.isEmpty()) {
                retval = result.toArray(XcgKeyObj[]::new);
            }

        } catch (Exception e) {
            throw new ComoException("Could not execute query", ErrorType.SERVICES_INTERNAL_ERROR, e);
        }

        if (retval == null) {
            retval = new XcgKeyObj[0];
        }

        return retval;

    }

    /**
     * Get the configuration data for a user configuration.
     *
     * @param userName the user name
     * @param applicationName the application name
     * @param configName the configuration name
     * @param configType the configuration type
     * @return the content of the xcg object or {@code null}.
     * @throws ComoException when the configuration could not be read from the database.
     */
    public byte[] getUserConfig(String userName, UserConfigObjectNameEnum applicationName,
            UserConfigNameEnum configName, UserConfigTypeEnum configType) throws ComoException {

        byte[] retBytes = null;

        // The blob is loaded here. A missing row gives null.
        XcgData data = getUserConfigData(userName, applicationName, configName, configType, true);

        if (data != null) {
            retBytes = data.getXcgxmlb();
        }

        return retBytes;
    }

    /**
     * Allows reading the user config as a flat 'key/value' settings list.
     *
     * @param username
     * @param applicationName
     * @param configName
     * @param userConfigType
     * @return the flat list of settings.
     * @throws Exception
     */
    public Map<String, String> loadFlatSettings(String username, UserConfigObjectNameEnum applicationName,
            UserConfigNameEnum configName, UserConfigTypeEnum userConfigType)  throws Exception {

        Map<String, String> settings = new HashMap<String, String>();

        // The user name is upper-cased before the lookup, matching saveFlatSettings, which stores
        // it upper-cased. A null user name stays null, so no user filter is applied.
        XcgData userConfig = this.getUserConfigData(username != null ? username.toUpperCase() : null, applicationName,
                configName, userConfigType, true);

        // When nothing is stored, an empty map is returned, never null.
        if (null != userConfig) {
            // Decoded as UTF-8 because saveFlatSettings encodes the XML with UTF-8.
            String xml = new String(userConfig.getXcgxmlb(), StandardCharsets.UTF_8);
            Document document = XmlTools.parse(new InputSource(new StringReader(xml)));

            // The root element carries the config name, as written by saveFlatSettings. Only the
            // first element with that name is read.
            NodeList rootElement = document.getElementsByTagName(configName.value);
            if (null != rootElement && 0 < rootElement.getLength()) {

                NodeList childNodes = rootElement.item(0).getChildNodes();

                // Only direct child elements become entries, and text or whitespace nodes between
                // them are skipped. If a child name repeats, the later value replaces the earlier
                // one in the map.
                for (int i = 0; i < childNodes.getLength(); i++) {
                    Node currentNode = childNodes.item(i);
                    if (Node.ELEMENT_NODE == currentNode.getNodeType()) {
                        Element currentElement = (Element)currentNode;
                        settings.put(currentElement.getNodeName(), currentElement.getTextContent());
                    }
                }
            }
        }

        return settings;
    }

    /**
     * Allows loading the user config of the specified type.
     *
     * @param username
     * @param applicationName
     * @param configName
     * @param userConfigType
     * @param clazz
     * @return the settings object or {@code null} if no config has ever been saved.
     * @throws Exception
     */
    @SuppressWarnings({ "resource", "unchecked" })
    public <T extends UserConfigObject> T loadObjectSettings(String username,
            UserConfigObjectNameEnum applicationName, UserConfigNameEnum configName,
            UserConfigTypeEnum userConfigType, Class<T> clazz)  throws Exception {

        T settings = null;

        // Upper-casing keeps the lookup in line with how saveObjectSettings stores the user name.
        XcgData userConfig = this.getUserConfigData(username != null ? username.toUpperCase() : null, applicationName,
                configName, userConfigType, true);

        if (null != userConfig) {
            settings = getObjectSettings(userConfig, clazz);
        }

        return settings;
    }

    /**
     * Allows loading the user config of the specified type.
     *
     * @param username
     * @param applicationName
     * @param configName
     * @param userConfigType
     * @param clazz
     * @return the settings object or {@code null} if no config has ever been saved.
     * @throws Exception
     */
    @SuppressWarnings({ "resource" })
    public <T extends UserConfigObject> T loadObjectSettings(String username,
            UserConfigObjectNameEnum applicationName, String configName,
            UserConfigTypeEnum userConfigType, Class<T> clazz)  throws Exception {

        T settings = null;

        // The config name is used as given, so it must equal the xcgName the settings were saved
        // under.
        XcgData userConfig = this.getUserConfigData(username != null ? username.toUpperCase() : null,
                applicationName.value,
                configName, userConfigType, true);

        if (null != userConfig) {
            settings = getObjectSettings(userConfig, clazz);
        }

        return settings;
    }

    /**
     * Gets the user config as an object of the specified type.
     *
     * @param xcgData
     * @param clazz
     * @return the instantiated object with all settings loaded.
     */
    @SuppressWarnings({ "resource", "unchecked" })
    public static <T extends UserConfigObject> T getObjectSettings(XcgData xcgData, Class<T> clazz) {

        T settings = null;

        // The stream reads the stored blob. The XML root must map to clazz through its JAXB
        // annotations.
        try (InputStream is = new ByteArrayInputStream(xcgData.getXcgxmlb())) {

            JAXBContext jc = XmlTools.getJAXBContext(clazz);
            Unmarshaller unmarshaller = jc.createUnmarshaller();

            // UnmarshalException is a subclass of JAXBException. Its catch must therefore stay
            // ahead of the general JAXBException catch, or the fallback below is never reached.
            settings = (T)unmarshaller.unmarshal(is);

        } catch (UnmarshalException ue) {

            /*
             * Unable to unmarshal the stored data: fall back to a new instance.
             */
            try {
                // A stored blob that cannot be unmarshalled is replaced by a default instance, so
                // clazz needs an accessible no-argument constructor.
                settings = clazz.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                throw new ComoRuntimeException("Not able to serialize user configuration.", e);
            }

        } catch (JAXBException|IOException e) {
            throw new ComoRuntimeException("Not able to serialize user configuration.", e);
        }

        return settings;
    }

    /**
     * Loads every matching row including blobs. A null userName or configName drops that filter,
     * widening the result.
     */
    public List<XcgData> loadMultipleObjectSettings(UserConfigObjectNameEnum applicationName,
            String userName, String configName, UserConfigTypeEnum configType) throws ComoException {

        try {
            Query<XcgData> query = null;

            List<XcgData> result = null;

            String command = "SELECT %A FROM xcg WHERE xcgobjc = :1 " //$NON-NLS-1$
                    + " AND xcgtypc = :2"; //$NON-NLS-1$

            if (userName != null) {
                command = command + " AND xcgusrc = :3";
            }

            if (configName != null) {
                command = command + " AND xcgbezc = :4";
            }

            query = new Query<XcgData>(command, XcgData.class, sqlAccess);

            query.bind(0, applicationName.value);
            query.bind(1, configType.value);

            // Each optional filter is bound only when its clause was appended.
            if (userName != null) {
                query.bind(2, userName);
            }

            if (configName != null) {
                query.bind(3, configName);
            }

            try {
                result = query.list();
            } catch (Exception t) {
                Logger.APPLICATION.error("Exception on loading user configuration.", t);

                if (sqlAccess != null) {
                    sqlAccess.endSelect();
                }

                // On a query failure this returns an empty list instead of a key -1 marker, so
                // here a failure looks the same as "nothing found".
                return new ArrayList<XcgData>();
            }

            return result;
        } catch (Exception e) {
            throw new ComoException("Could not execute query", ErrorType.SERVICES_INTERNAL_ERROR, e);
        }

    }
}
