/*
 * Checks ProjectDatabaseSupport against embedded Derby in temporary folders. Each test makes a
 * project folder and gets its ProjectDatabase, either directly or through the project owning a
 * file. It then checks the JDBC URL, the files on disk and the properties filled in. The project
 * lookup relies on TestProjectFactory recognising a folder by its marker file.
 */
package com.im.df.localdb.api;

import com.im.df.localdb.impl.DerbyProjectDatabase;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Properties;

import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;

import static org.junit.Assert.*;

/**
 * Runs by name: shutdownSystem stops Derby for the whole JVM, so its test comes last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ProjectDatabaseSupportTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private FileObject folder(String name) throws Exception {
        return FileUtil.toFileObject(FileUtil.normalizeFile(tmp.newFolder(name)));
    }

    /**
     * Only schema.name shapes the path: with name "s" the URL ends in /data/s/db, and the id "s1"
     * does not appear in it.
     */
    private Properties schemaProps() {
        Properties props = new Properties();
        props.setProperty("schema.id", "s1");
        props.setProperty("schema.name", "s");
        return props;
    }

    @Test
    public void createDatabaseMakesItOnDiskAndUpgradesItLater() throws Exception {
        FileObject dir = folder("p");
        ProjectDatabase db = ProjectDatabaseSupport.createProjectDatabase(dir, "t");
        String url = db.createDatabase("s", "data");

        // With schema "s" and folder "data", the URL is jdbc:derby: followed by the project path
        // and /data/s/db.
        assertEquals("jdbc:derby:" + dir.getPath() + "/data/s/db", url);
        assertTrue(new File(dir.getPath(), "data/s/db").isDirectory());
        try (Connection c = DriverManager.getConnection(url)) {
            assertFalse(c.isClosed());
        }
        // A second call on a database that already exists asks Derby to upgrade it, appending
        // ;upgrade=true to the same URL.
        assertEquals(url + ";upgrade=true", db.createDatabase("s", "data"));
    }

    @Test
    public void findProjectDatabaseGivesTheOwningProjectsDatabase() throws Exception {
        FileObject dir = folder("p");
        dir.createData(TestProjectFactory.MARKER);
        FileObject file = dir.createFolder("src").createData("a.txt");
        ProjectDatabase db = ProjectDatabaseSupport.findProjectDatabase(file);

        assertNotNull(db);
        // Asking from the project folder itself must give the very same instance as asking from a
        // file inside it.
        assertSame(db, ProjectDatabaseSupport.findProjectDatabase(dir));
        // A folder without the marker belongs to no project, so the result is null.
        assertNull(ProjectDatabaseSupport.findProjectDatabase(
                folder("other").createData("b.txt")));
        try {
            ProjectDatabaseSupport.findProjectDatabase(null);
            fail("null must be refused");
        } catch (NullPointerException expected) {
        }
    }

    @Test
    public void fixConnectionDetailsFillsDefaultsAndKeepsGivenValues() throws Exception {
        FileObject dir = folder("p");
        Properties props = schemaProps();
        // A username set beforehand must survive, while unset keys get defaults: an empty
        // password, schema APP and the NEVER show option.
        props.setProperty("database.username", "sa");
        ProjectDatabaseSupport.createProjectDatabase(dir, "t")
                .fixConnectionDetails(props, "data");

        assertEquals("jdbc:derby:" + dir.getPath() + "/data/s/db",
                props.getProperty("database.url"));
        assertEquals(DerbyProjectDatabase.EMBEDDED_DRIVER,
                props.getProperty("database.driver"));
        assertEquals("sa", props.getProperty("database.username"));
        assertEquals("", props.getProperty("database.password"));
        assertEquals("APP", props.getProperty("database.schema"));
        assertEquals("NEVER", props.getProperty("showoptions.user-mode"));
    }

    @Test
    public void shutdownSystemReleasesTheDatabase() throws Exception {
        ProjectDatabase db = ProjectDatabaseSupport.createProjectDatabase(folder("p"), "t");
        db.createDatabase("s", "data");
        db.fixConnectionDetails(schemaProps(), "data");
        // Derby keeps this lock file while the database is booted, so its removal shows that the
        // shutdown released it.
        File lock = new File(tmp.getRoot(), "p/data/s/db/db.lck");
        assertTrue(lock.exists());

        DerbyProjectDatabase.shutdownSystem();
        assertFalse(lock.exists());
    }
}
