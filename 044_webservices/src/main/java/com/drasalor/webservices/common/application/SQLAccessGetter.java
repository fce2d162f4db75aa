/*
 * Holds the single database data source used by the web services and serves database cursors from
 * it. init builds either a JDBC or a remote database configuration from LWSCommonConfig. It
 * decrypts the stored credentials with the PwCrypt of the servlet instance's application context,
 * so that context must be set before init runs. getCursor wraps each cursor in
 * SQLAccessAutoCloseableWrapper together with this factory. Each getCursor call also pushes the
 * data source's current connection count to DBConnectionsStatistics.
 */
package com.drasalor.webservices.common.application;

import com.drasalor.common.CMVersion;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.database.SQLAccessAutoCloseableWrapper;
import com.drasalor.common.tools.datasource.CMDataSourceConfiguration;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.datasource.util.DataSourceHolder;
import com.drasalor.common.tools.datasource.util.JdbcDataSourceConfiguration;
import com.drasalor.common.tools.datasource.util.RemoteDbDataSourceConfiguration;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.jdbc.JdbcAdditionalProperties;
import com.drasalor.common.tools.jdbc.JdbcDb;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.ApplicationId;
import com.drasalor.common.tools.misc.PwCrypt;
import com.drasalor.common.tools.types.CMLoginToken;
import com.drasalor.webservices.common.application.config.LWSCommonConfig;
import com.drasalor.webservices.common.application.statistics.DBConnectionsStatistics;

import java.util.Locale;

public class SQLAccessGetter extends DataSourceHolder implements CMDataSourceAwareCursorFactory{

    private static SQLAccessGetter instance = null;
    /**
     * Stays false until init completes; a failed init leaves it false.
     */
    private boolean initialized;

    /**
     * Singleton!
     */
    private SQLAccessGetter() {
        this.initialized = false;
    }

    public static SQLAccessGetter getInstance() {

        if (instance == null) {
            instance = new SQLAccessGetter();
        }
        return instance;
    }

    void disconnect() {
        getDataSource().disconnect();
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    /**
     * Initializes the data source configuration from the given config.
     * 
     * @param config
     */
    void init(LWSCommonConfig config) {
        try {
            CMDataSourceConfiguration dsConfig;

            PwCrypt pwCrypt = LWSServletInstance.getInstance().getAppContext().getPwCrypt();  

            // The URL prefix picks the type: a case-sensitive "jdbc" start gives a JDBC
            // configuration with query and connection timeouts; anything else gives a remote
            // configuration with the remote DB name and the English language code.
            if (config.getConnectionUrl().startsWith("jdbc")) {

                dsConfig = new JdbcDataSourceConfiguration(
                        new CMLoginToken(pwCrypt.decrypt(config.getDbGenericUser()), pwCrypt.decrypt(config.getDbGenericPassword())),
                        config.getConnectionUrl(), config.getQueryTimeout());

                ((JdbcDataSourceConfiguration)dsConfig).setConnectionTimeout(config.getConnectionTimeout());
                // The connection lifetime is set through a static JdbcDb call, not on dsConfig.
                JdbcDb.setConnectionLifeTime(config.getConnectionLifeTime());
            } else {
                dsConfig =	new RemoteDbDataSourceConfiguration(
                        new CMLoginToken(pwCrypt.decrypt(config.getDbGenericUser()), pwCrypt.decrypt(config.getDbGenericPassword())),
                        config.getConnectionUrl(), config.getRemoteDBName(), Locale.ENGLISH.getLanguage());
            }

            // Every connection is tagged with a program name built from the application id and
            // version under the "v$session.program" property.
            dsConfig.getConnectionProperties().setProperty("v$session.program", JdbcAdditionalProperties.getProgram(ApplicationId.WEB_SERVICES, CMVersion.getAppVersion()));

            // Schema owner properties are added only when both the mangled user and password are
            // present; either one alone is ignored.
            if(config.getDbSchemaOwnerUser() != null && config.getDbSchemaOwnerPassword() != null) {
                dsConfig.getConnectionProperties().setProperty("SchemaOwnerUsername",
                        pwCrypt.decrypt(config.getDbSchemaOwnerUser()));
                dsConfig.getConnectionProperties().setProperty("SchemaOwnerPassword",
                        pwCrypt.decrypt(config.getDbSchemaOwnerPassword()));
            }

            setConfig(dsConfig);
            setInitialized(true);
        } catch (ComoException e) {
            // A ComoException from any step is logged and rethrown unchecked, so setConfig and
            // setInitialized are skipped.
            String message = "Not able to estable database connection";
            Logger.DATABASE.error(message, e);
            throw new RuntimeException(message, e);
        }

    }
    
    @Override
	public SQLAccess getCursor() throws ComoException {
    	SQLAccess retAccess = new SQLAccessAutoCloseableWrapper(getCursorFactory().getCursor(), this);
		// The connection count is read after the cursor has been obtained, so the statistic
		// reflects the pool at the moment of this request.
		DBConnectionsStatistics.getInstance().updateDBConnectionCount((short) getDataSource().getConnectionCount());
        return retAccess;
	}

	@Override
	public void releaseCursor(SQLAccess sqlAcc) {
		// Release goes straight to the underlying cursor factory; no statistics update happens on
		// this path.
		getCursorFactory().releaseCursor(sqlAcc);
	}
}
