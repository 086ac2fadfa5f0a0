/*
 * Lets the NetBeans project system treat any folder holding the marker file as a project. The
 * project's lookup holds one ProjectDatabase, made by ProjectDatabaseSupport when the project is
 * loaded, and saving does nothing.
 */
package com.im.df.localdb.api;

import org.netbeans.api.project.Project;
import org.netbeans.spi.project.ProjectFactory;
import org.netbeans.spi.project.ProjectState;
import org.openide.filesystems.FileObject;
import org.openide.util.Lookup;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ServiceProvider;

/**
 * Stand-in for the host application's project types: a folder holding the marker file is a
 * project whose lookup holds its ProjectDatabase.
 */
@ServiceProvider(service = ProjectFactory.class)
public class TestProjectFactory implements ProjectFactory {

    public static final String MARKER = "localdb.project";

    @Override
    public boolean isProject(FileObject projectDirectory) {
        return projectDirectory.getFileObject(MARKER) != null;
    }

    @Override
    public Project loadProject(FileObject dir, ProjectState state) {
        // Returning null tells the project system that this factory does not own the folder.
        if (!isProject(dir)) {
            return null;
        }
        // The database is made once per load and kept in a fixed lookup, so every getLookup call
        // on this project returns it.
        Lookup lookup = Lookups.fixed(
                ProjectDatabaseSupport.createProjectDatabase(dir, "test"));
        return new Project() {
            @Override
            public FileObject getProjectDirectory() {
                return dir;
            }

            @Override
            public Lookup getLookup() {
                return lookup;
            }
        };
    }

    @Override
    public void saveProject(Project project) {
    }
}
