/*
 * Provides project databases backed by embedded Derby, each stored under the folder
 * projectPath/dataDir/schemaName/db. The constructor loads the embedded driver, so a missing
 * driver fails at construction rather than at first connection. fixConnectionDetails fills default
 * connection properties and sets the static flag that lets shutdownSystem stop the Derby engine.
 * createDatabase briefly connects with creation enabled and returns the plain URL for later use.
 */
package com.im.df.localdb.impl;

import com.im.df.impl.db.api.DBImplSchemaProvider;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.springframework.jdbc.datasource.DataSourceUtils;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

public class DerbyProjectDatabase extends AbstractProjectDatabase {

    private static final Logger LOG = Logger.getLogger(
            DerbyProjectDatabase.class.getName());
    public static final String EMBEDDED_DRIVER
            = "org.apache.derby.jdbc.EmbeddedDriver";
    private static final String SHUTDOWN_URL = "jdbc:derby:;shutdown=true";
    /**
     * <code>true</code> if Derby needs to be shut down when
     * <code>shutdownSystem()</code> is called.
     */
    private static volatile boolean shutdownNeeded = false;

    public DerbyProjectDatabase(String projectPath) {
        super(projectPath);
        try {
            Class.forName(EMBEDDED_DRIVER);
        } catch (ClassNotFoundException ex) {
            throw new IllegalStateException(
                    "Cannot load JDBC driver. Is the Derby JDBC driver module present and enabled?",
                    ex);
        }
    }

    public static void shutdownSystem() {
        if (shutdownNeeded) {
            try {
                LOG.info("Shutting down Derby system: " + SHUTDOWN_URL);
                // Derby reports a completed system shutdown by throwing SQLException, so reaching
                // the catch block is the expected outcome.
                DriverManager.getConnection(SHUTDOWN_URL);
            } catch (SQLException sqle) {
                LOG.info("Derby shutdown successful");
            }
        }
    }

    @Override
    public void fixConnectionDetails(Properties props, String dataDir) {
        String id = props.getProperty("schema.id");
        // These checks run only when assertions are enabled; otherwise a missing name is appended
        // to the URL as the text "null".
        assert id != null : "Schema ID must be specified";

        String name = props.getProperty("schema.name");
        assert name != null : "Schema name must be specified";

        String url = buildJdbcUrl(name, dataDir);

        // Values the caller already set are kept, so a supplied URL overrides the built one,
        // although the URL is still built and the folder still checked.
        addPropertyIfNotPresent(props, "database.url", url);
        addPropertyIfNotPresent(props, "database.driver", EMBEDDED_DRIVER);
        addPropertyIfNotPresent(props, "database.username", "");
        addPropertyIfNotPresent(props, "database.password", "");
        addPropertyIfNotPresent(props, "database.schema", "APP");
        addPropertyIfNotPresent(props,
                "showoptions.user-mode",
                DBImplSchemaProvider.ShowOpts.NEVER.toString());

        // Derby will now need to be shut down
        shutdownNeeded = true;
    }

    private String buildJdbcUrl(String schemaName, String dataDir) {

        // The check uses the same path pieces as the URL, joined with the platform separator
        // instead of '/'.
        boolean exists = databaseExists(projectPath, schemaName, dataDir);

        StringBuilder url = new StringBuilder();
        url.append("jdbc:derby:");
        url.append(projectPath);
        url.append('/');
        url.append(dataDir);
        url.append('/');
        url.append(schemaName);
        url.append('/');
        url.append(DATABASE_FOLDER_NAME);

        // For example, projectPath "/proj", dataDir "data" and schema "s1" give
        // "jdbc:derby:/proj/data/s1/db", plus ";upgrade=true" only if that folder already exists.
        if (exists) {
            // if db exists, update it on migration to newer version
            url.append(";upgrade=true");
        }

        LOG.log(Level.INFO, "URL: {0}", url.toString());
        return url.toString();
    }

    @Override
    public String createDatabase(String schemaName, String dataDir) {
        String url = buildJdbcUrl(schemaName, dataDir);
        DriverManagerDataSource ds
                = new DriverManagerDataSource(url + ";create=true");
        ds.setDriverClassName(EMBEDDED_DRIVER);
        // Opening the connection is what makes Derby create the database; it is released right
        // away.
        Connection c = DataSourceUtils.getConnection(ds);
        DataSourceUtils.releaseConnection(c, ds);
        return url;
    }

    private boolean databaseExists(String projectPath, String schemaName,
            String dataDir) {
        File file = new File(projectPath + File.separator + dataDir
                + File.separator + schemaName + File.separator
                + DATABASE_FOLDER_NAME);
        return file.exists();
    }
}
