package com.im.df.localdb.impl;

import com.im.df.localdb.api.ProjectDatabase;

import java.util.Properties;

/**
 * Holds the project path shared by concrete databases; subclasses build locations beneath it.
 */
public abstract class AbstractProjectDatabase implements ProjectDatabase {
    /**
     * Name of the folder in project directory that will be in data dir and
     * contain the database contents.
     */
    protected static final String DATABASE_FOLDER_NAME = "db";

    /**
     * The project path for which the database was created.
     */
    protected final String projectPath;

    public AbstractProjectDatabase(String projectPath) {
        super();
        this.projectPath = projectPath;
    }

    /**
     * Explicit settings in props take precedence over the defaults passed here.
     */
    protected void addPropertyIfNotPresent(Properties props, String name,
            String value) {
        if (!props.containsKey(name)) {
            props.put(name, value);
        }
    }
}
