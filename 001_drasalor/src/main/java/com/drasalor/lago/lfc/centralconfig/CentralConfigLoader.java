package com.drasalor.lago.lfc.centralconfig;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.model.datasets.CcnData;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.CnfData;

import java.util.ArrayList;
import java.util.List;

/**
 * Configuration loader, which loads entries using {@link DataHandler}.
 *
 *
 */
public final class CentralConfigLoader {

    /**
     * SQL: read all global configuration entries
     */
    private static final String sql_getAll_global =
        "SELECT %A FROM cnf ORDER BY cnfnamc, cnfsecc, cnftagc, cnfvalc";

    /**
     * SQL: read a specific global configuration
     */
    private static final String sql_getConfigByName_global =
        "SELECT cnfsecc, cnftagc, cnfvalc FROM cnf WHERE cnfnamc = :1 ORDER BY cnfsecc";

    /**
     * SQL: get configuration names in CnfData
     */
    private static final String sql_getConfigurationNames_global =
        "SELECT DISTINCT cnfnamc FROM cnf ORDER BY cnfnamc";

    /**
     * SQL: get section names for configuration, if in CnfData
     */
    private static final String sql_getSectionNames_global =
        "SELECT DISTINCT cnfsecc FROM cnf WHERE cnfnamc = :1 ORDER BY cnfsecc";

    /**
     * SQL: get tags for these configuration and section, if in CnfData
     */
    private static final String sql_getTags_global =
        "SELECT cnftagc, cnfvalc FROM cnf WHERE cnfnamc = :1 AND cnfsecc = :2 ORDER BY cnftagc";


    /**
     * SQL: read all configuration entries of a cluster
     */
    private static final String sql_getAll_cluster =
        "SELECT %A FROM ccn WHERE ccncltkeyi = :1 ORDER BY ccnnamc, ccnsecc, ccntagc, ccnvalc";

    /**
     * SQL: read a specific cluster configuration
     */
    private static final String sql_getConfigByName_cluster =
        "SELECT ccnsecc, ccntagc, ccnvalc FROM ccn WHERE ccncltkeyi = :1 AND ccnnamc = :2 ORDER BY ccnsecc";


    /**
     * SQL: get configuration names in CcnData
     */
    private static final String sql_getConfigurationNames_cluster =
        "SELECT DISTINCT ccnnamc FROM ccn WHERE ccncltkeyi = :1 ORDER BY ccnnamc";

    /**
     * SQL: get section names for configuration, if in CcnData
     */
    private static final String sql_getSectionNames_cluster =
        "SELECT DISTINCT ccnsecc FROM ccn WHERE ccncltkeyi = :1 AND ccnnamc = :2 ORDER BY ccnsecc";

    /**
     * SQL: get tags for these configuration and section, if in CcnData
     */
    private static final String sql_getTags_cluster =
        "SELECT ccntagc, ccnvalc FROM ccn WHERE ccncltkeyi = :1 AND ccnnamc = :2 AND ccnsecc = :3 ORDER BY ccntagc";

    /**
     * database connection
     */
    private final SQLAccess sqlAccess;

    /**
     *
     *
     * @param  sqlAccess database connection
     *
     */
    public CentralConfigLoader(final SQLAccess sqlAccess) {
        // All queries run through this one connection object and its statement state.
        this.sqlAccess = sqlAccess;
    }


    /**
     *
     * Method reads all CnfData-entries from the
     * global configuration table CNF.
     *
     * @return all configuration entries. May be empty.
     * @throws ComoException
     */
    public CnfData[] getAll() throws ComoException {
        try {
            Query<CnfData> query = new Query<CnfData>(sql_getAll_global, CnfData.class, sqlAccess);
            // Any exception is wrapped into a ComoException of type DATABASE_EXECUTE_FAILED,
            // runtime ones included.
            List<CnfData> result = query.list();
            return result.toArray(new CnfData[result.size()]);

        } catch (Exception e) {
            throw new ComoException("Could not execute query", ErrorType.DATABASE_EXECUTE_FAILED, e);
        }
    }

    /**
     *
     * Method reads all CcnData-entries from the
     * cluster-specific configuration table CCN.
     *
     *
     * @param clusterKey cluster key
     * @return all configuration entries. May be empty.
     * @throws ComoException
     */
    public CcnData[] getAll(final CltKeyObj clusterKey) throws ComoException {
        // A null clusterKey fails at getCltkeyi. That failure is caught below and reported as the
        // same DATABASE_EXECUTE_FAILED ComoException as a database error.
        try {
            Query<CcnData> query = new Query<CcnData>(sql_getAll_cluster, CcnData.class, sqlAccess);
            query.bind(0, clusterKey.getCltkeyi());
            List<CcnData> result = query.list();
            return result.toArray(new CcnData[result.size()]);

        } catch (Exception e) {
            throw new ComoException("Could not execute query", ErrorType.DATABASE_EXECUTE_FAILED, e);
        }
    }


    /**
     *
     * Method reads all sections, tags and values for that name.
     *
     * @param	name	name of configuration, e.g. "ASE"
     *
     * @return	list of all sections, tags and their values ordered by sections.<br>
     * 			combined in this way:<br>
     * 			section[0], tag[0], value[0], ..., section[n], tag[n], value[n]<br>
     *
     */
    public String[] getConfig(final String name) throws ComoException {
        return getConfigImpl(null, name);
    }

    /**
     *
     * Method reads all sections, tags and values for that name.
     *
     * @param	name	name of configuration, e.g. "ASE"
     *
     * @return	list of all sections, tags and their values ordered by sections.<br>
     * 			combined in this way:<br>
     * 			section[0], tag[0], value[0], ..., section[n], tag[n], value[n]<br>
     *
     */
    public String[] getConfig(final CltKeyObj clusterKey, final String name) throws ComoException {
        return getConfigImpl(clusterKey, name);
    }


    /**
     * Returns flat triples in the select's column order: section, tag, value, section, tag, value,
     * and so on. Callers step by 3, so the column list and these three adds must stay in step. A
     * null clusterKey selects the global table CNF, and otherwise the cluster table CCN is used.
     */
    private String[] getConfigImpl(final CltKeyObj clusterKey, final String name) throws ComoException {
        ArrayList<String> stringList = new ArrayList<String>();

        try {
            // The cluster key must be bound first because it is :1 in the cluster statements. The
            // configuration name then moves to index 1 instead of 0.
            int bindIdx = 0;
            if (clusterKey == null) {
                sqlAccess.compile(sql_getConfigByName_global);

            } else {
                sqlAccess.compile(sql_getConfigByName_cluster);
                sqlAccess.bind(bindIdx++, clusterKey.getCltkeyi());
            }
            sqlAccess.bind(bindIdx++, name);
            sqlAccess.execute();
            while (sqlAccess.fetch()) {
                stringList.add(sqlAccess.getStringValue(0));
                stringList.add(sqlAccess.getStringValue(1));
                stringList.add(sqlAccess.getStringValue(2));
            }
        } catch (Exception e) {
            throw new ComoException("Could not execute query", ErrorType.DATABASE_EXECUTE_FAILED, e);

        } finally {
            // Runs on success and on failure alike. All methods share this one SQLAccess for
            // compile, bind and fetch, so a select left open would affect the next call. It also
            // means calls on one loader must not overlap.
            sqlAccess.endSelect();
        }

        return stringList.toArray(new String[stringList.size()]);
    }


    /**
     *
     * Method returns the names of all configurations in the database.
     *
     * @return	list of all names ordered by names
     *
     */
    public String[] getConfigurationNames() throws ComoException {
        return getConfigurationNamesImpl(null);
    }

    /**
     *
     * Method returns the names of all configurations in the database.
     *
     * @return	list of all names ordered by names
     *
     */
    public String[] getConfigurationNames(final CltKeyObj clusterKey) throws ComoException {
        return getConfigurationNamesImpl(clusterKey);
    }

    /**
     * One column per row. A null clusterKey reads the global table, and otherwise only rows of
     * that cluster are read.
     */
    private String[] getConfigurationNamesImpl(final CltKeyObj clusterKey) throws ComoException {
        ArrayList<String> stringList = new ArrayList<String>();

        try {
            if (clusterKey == null) {
                sqlAccess.compile(sql_getConfigurationNames_global);

            } else {
                sqlAccess.compile(sql_getConfigurationNames_cluster);
                sqlAccess.bind(0, clusterKey.getCltkeyi());
            }
            sqlAccess.execute();
            while (sqlAccess.fetch()) {
                stringList.add(sqlAccess.getStringValue(0));
            }
        } catch (Exception e) {
            throw new ComoException("Could not execute query", ErrorType.DATABASE_EXECUTE_FAILED, e);

        } finally {
            sqlAccess.endSelect();
        }
        return stringList.toArray(new String[stringList.size()]);
    }



    /**
     *
     * Gets section names of a configuration
     *
     * @param	configuration	name of configuration, e.g. "WEB"
     *
     * @return	list of all section names ordered by names
     *
     */
    public String[] getSectionNames(final String configuration) throws ComoException {
        return getSectionNamesImpl(null, configuration);
    }

    /**
     *
     * Gets section names of a configuration
     *
     * @param	configuration	name of configuration, e.g. "WEB"
     *
     * @return	list of all section names ordered by names
     *
     */
    public String[] getSectionNames(final CltKeyObj clusterKey, final String configuration) throws ComoException {
        return getSectionNamesImpl(clusterKey, configuration);
    }

    private String[] getSectionNamesImpl(final CltKeyObj clusterKey, final String configuration) throws ComoException {
        ArrayList<String> stringList = new ArrayList<String>();

        try {
            int bindIdx = 0;
            if (clusterKey == null) {
                sqlAccess.compile(sql_getSectionNames_global);

            } else {
                sqlAccess.compile(sql_getSectionNames_cluster);
                sqlAccess.bind(bindIdx++, clusterKey.getCltkeyi());
            }
            // bindIdx is 0 for the global statement and 1 after the cluster key. No increment
            // follows, because this is the last parameter.
            sqlAccess.bind(bindIdx, configuration);
            sqlAccess.execute();
            while (sqlAccess.fetch()) {
                stringList.add(sqlAccess.getStringValue(0));
            }
        } catch (Exception e) {
            throw new ComoException("Could not execute query", ErrorType.DATABASE_EXECUTE_FAILED, e);

        } finally {
            sqlAccess.endSelect();
        }

        return stringList.toArray(new String[stringList.size()]);
    }

    /**
     *
     * Method returns all tags and their values of the given configuration and section.
     *
     * @param	configuration		name of configuration, e.g. "ASE"
     * @param	section				name of section
     *
     * @return	list of tag and value pairs ordered by tag:<br>
     * 			tag[0], value[0], ..., tag[n], value[n]
     *
     */
    public String[] getTags(final String configuration, final String section) throws ComoException {
        return getTagsImpl(null, configuration, section);
    }

    /**
     *
     * Method returns all tags and their values of the given configuration and section.
     *
     * @param	configuration		name of configuration, e.g. "ASE"
     * @param	section				name of section
     *
     * @return	list of tag and value pairs ordered by tag:<br>
     * 			tag[0], value[0], ..., tag[n], value[n]
     *
     */
    public String[] getTags(final CltKeyObj clusterKey, final String configuration, final String section) throws ComoException {
        return getTagsImpl(clusterKey, configuration, section);
    }

    /**
     * Returns flat pairs in column order: tag, value, tag, value, and so on. getLinkRules relies
     * on this pairing. An empty section gives an empty array, not null.
     */
    private String[] getTagsImpl(final CltKeyObj clusterKey, final String configuration, final String section) throws ComoException {
        ArrayList<String> stringList = new ArrayList<String>();

        try {
            int bindIdx = 0;
            if (clusterKey == null) {
                sqlAccess.compile(sql_getTags_global);

            } else {
                sqlAccess.compile(sql_getTags_cluster);
                sqlAccess.bind(bindIdx++, clusterKey.getCltkeyi());
            }
            // Configuration and section follow the cluster key, as :2 and :3, when a cluster is
            // given. Otherwise they are :1 and :2.
            sqlAccess.bind(bindIdx++, configuration);
            sqlAccess.bind(bindIdx++, section);
            sqlAccess.execute();
            while (sqlAccess.fetch()) {
                stringList.add(sqlAccess.getStringValue(0));
                stringList.add(sqlAccess.getStringValue(1));
            }

        } catch (Exception e) {
            throw new ComoException("Could not execute query", ErrorType.DATABASE_EXECUTE_FAILED, e);

        } finally {
            sqlAccess.endSelect();
        }

        return stringList.toArray(new String[stringList.size()]);
    }


    /**
     *
     *	Gets the value of a configuration entry, e.g.<br>
     *
     *	- getValue("WEB", "General", "AutoLayoutEnabled") ...<br>
     *	  will return the configured value for the "AutoLayoutEnabled"
     *	  setting in the "General" section of the "WEB" configuration.<br>
     *
     *	@param	configuration	name of configuration, e.g. "WEB"
     *	@param	section			name of section, e.g. "General"
     *	@param	tag				name of tag, e.g. "AutoLayoutEnabled"
     *
     *	@return	value of the configuration entry, or null if entry not found
     *
     */
    public String getValue(final String configuration, final String section, final String tag) throws ComoException {
        try {
            // The three key fields select the row. When selRow finds it, the value is read back
            // from this same object, and null means no matching row.
            CnfData cnf = new CnfData();
            cnf.setCnfnamc(configuration);
            cnf.setCnfsecc(section);
            cnf.setCnftagc(tag);

            return DataHandler.selRow(cnf, sqlAccess) ? cnf.getCnfvalc() : null;

        } catch (Exception e) {
            throw new ComoException("Could not execute query", ErrorType.DATABASE_EXECUTE_FAILED, e);

        } finally {
            // Closes the select issued by DataHandler on the shared SQLAccess, even when the
            // lookup throws.
            sqlAccess.endSelect();
        }
    }

    /**
     *
     *	Gets the value of a configuration entry of a cluster, e.g.<br>
     *
     *	- getValue(clusterKey, "WEB", "General", "AutoLayoutEnabled") ...<br>
     *	  will return the configured value for the "AutoLayoutEnabled"
     *	  setting in the "General" section of the "WEB" configuration.<br>
     *
     *	@param	configuration	name of configuration, e.g. "WEB"
     *	@param	section			name of section, e.g. "General"
     *	@param	tag				name of tag, e.g. "AutoLayoutEnabled"
     *
     *	@return	value of the configuration entry, or null if entry not found
     *
     */
    public String getValue(final CltKeyObj clusterKey, final String configuration, final String section, final String tag) throws ComoException {
        // A null clusterKey fails at getCltkeyi and is reported as DATABASE_EXECUTE_FAILED. There
        // is no fallback here to the global table.
        try {
            CcnData cnf = new CcnData();
            cnf.setCcncltkeyi(clusterKey.getCltkeyi());
            cnf.setCcnnamc(configuration);
            cnf.setCcnsecc(section);
            cnf.setCcntagc(tag);

            // Returns only the cluster's own entry. An entry that exists only in CNF still yields
            // null here.
            return DataHandler.selRow(cnf, sqlAccess) ? cnf.getCcnvalc() : null;

        } catch (Exception e) {
            throw new ComoException("Could not execute query", ErrorType.DATABASE_EXECUTE_FAILED, e);

        } finally {
            // Closes the select issued by DataHandler, even when the lookup throws.
            sqlAccess.endSelect();
        }
    }
}
