package com.im.df.localdb.api;

import com.im.df.localdb.impl.DerbyProjectDatabase;

import java.util.logging.Logger;

import org.netbeans.api.project.FileOwnerQuery;
import org.netbeans.api.project.Project;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;

/**
 * An API entry point for creating a <code>ProjectDatabase</code> for a project
 * directory and for finding the <code>ProjectDatabase</code> of a project.
 */
public final class ProjectDatabaseSupport {

    private static final Logger LOG = Logger.getLogger(
            ProjectDatabaseSupport.class.getName());

    private ProjectDatabaseSupport() {
    }

    /**
     * The type argument is only logged; a Derby database for the directory is always returned.
     */
    public static ProjectDatabase createProjectDatabase(
            FileObject projectDirectory, String type) {
        LOG.info("Creating project db for " + projectDirectory.getPath()
                + "  of type " + type);

        return new DerbyProjectDatabase(
                FileUtil.getFileDisplayName(projectDirectory));
    }

    /**
     * Finds the project database used for the specified file or folder. If the
     * file is not owned by any project, then <code>null</code> will be
     * returned.
     *
     * @param fo the file whose corresponding ProjectDatabase is to be found
     */
    public static ProjectDatabase findProjectDatabase(FileObject fo) {
        if (fo == null) {
            throw new NullPointerException("FileObject cannot be null");
        }
        // Ownership is resolved by the platform query; a file outside any project yields null
        // rather than an exception.
        Project project = FileOwnerQuery.getOwner(fo);
        if (project != null) {
            // May still return null if the owning project offers no ProjectDatabase in its lookup.
            return project.getLookup().lookup(ProjectDatabase.class);
        } else {
            return null;
        }
    }
}
