/*
 * Makes the folder named by the first argument into a project by ensuring the marker file exists,
 * then finds its ProjectDatabase. It prints the URL from createDatabase and the connection
 * properties that fixConnectionDetails fills in, then shuts Derby down.
 */
package com.im.df.localdb.api;

import com.im.df.localdb.impl.DerbyProjectDatabase;

import java.io.File;
import java.util.Properties;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;

/**
 * Runs the library's jobs on the folder named by the first argument, as a host application would.
 */
public class Example {

    public static void main(String[] args) throws Exception {
        File folder = FileUtil.normalizeFile(new File(args[0]));
        FileObject dir = FileUtil.createFolder(folder);
        // Creating the marker when it is absent lets TestProjectFactory accept the folder, so the
        // lookup below finds a database.
        FileObject marker = dir.getFileObject(TestProjectFactory.MARKER);
        if (marker == null) {
            marker = dir.createData(TestProjectFactory.MARKER);
        }
        ProjectDatabase db = ProjectDatabaseSupport.findProjectDatabase(marker);
        System.out.println("Database: " + db);
        System.out.println("URL: " + db.createDatabase("example", "data"));

        Properties props = new Properties();
        props.setProperty("schema.id", "example");
        props.setProperty("schema.name", "example");
        db.fixConnectionDetails(props, "data");
        props.forEach((name, value) -> System.out.println(name + "=" + value));
        DerbyProjectDatabase.shutdownSystem();
    }
}
