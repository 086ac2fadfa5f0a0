package com.im.df.localdb.api;

import java.util.Properties;

public interface ProjectDatabase {

    /**
     * Fills in connection properties for this database, leaving any value already present in props
     * untouched.
     */
    public void fixConnectionDetails(Properties props, String dataDir);

    /**
     * Creates a database and returns its URL.
     */
    public String createDatabase(String schemaName, String dataDir);
}
