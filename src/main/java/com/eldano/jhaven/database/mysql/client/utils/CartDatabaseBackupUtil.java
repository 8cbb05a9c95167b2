package com.eldano.jhaven.database.mysql.client.utils;

import java.io.File;

import org.apache.commons.lang.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.ui.PlatformUI;
import org.ifmc.qms.database.DatabasePlugin;
import org.ifmc.qms.util.LogUtils;
import org.ifmc.qms.util.PropertiesUtil;

/**
 * Contains common utility methods for performing CART database backups
 *
 */
public class CartDatabaseBackupUtil {
    
    /**
     * Property key under which the user-chosen archive folder is stored.
     */
    public static String USER_DEFINED_ARCHIVE_LOCATION = "USER_DEFINED_ARCHIVE_LOCATION";
        
    /**
     * Obtains the name of the folder used to contain database backups.
     * 
     * @return Absolute path to the folder 
     */
    public static String getArchiveFolderLocation() {
        // Get the property value
        String defaultFolderLocation = PropertiesUtil.getProperty(USER_DEFINED_ARCHIVE_LOCATION, "");
        
        // An unset or blank property falls back to "backup" under the database project location.
        if (StringUtils.isBlank(defaultFolderLocation)) {
            // Find the parent directory to contain the folder
            File databaseDirectory = new File(DatabasePlugin.getDatabaseProject().getLocation().toString());
    
            // Define the child folder to use for storing backups
            if (databaseDirectory.isDirectory() ) {
                // Ensure the folder exists
                File archiveDirectory = new File(databaseDirectory.getAbsolutePath() + File.separator + "backup");
                    // mkdir creates only this last level, so the project directory must already
                    // exist. Failure aborts with an exception.
                    if (!archiveDirectory.exists()) {
                        boolean created = archiveDirectory.mkdir();
                        if (!created) { // FAILED
                            throw new RuntimeException("Database backup failed. Unable to create backup directory");
                        }
                    }
                    
                // database directory successfully obtained. use it as the default.
                defaultFolderLocation = archiveDirectory.getAbsolutePath();
            }
        }
        
        //regardless of the defaultLocation, ensure that the dir exists
        File archiveDirectory = new File(defaultFolderLocation);//reset to always have the object with the default location
        // This check also covers a user-chosen folder that may have been removed since it was
        // saved. mkdirs creates any missing parents.
        if (!archiveDirectory.exists()) {
            // The box is built before mkdirs but is shown only if mkdirs throws. A plain false
            // return throws without a dialog.
            MessageBox messageBoxError = new MessageBox(PlatformUI.getWorkbench().getDisplay().getActiveShell(),SWT.ICON_ERROR);
            boolean created = false;
            try {
                created = archiveDirectory.mkdirs();//mkdirs will build all paths necessary to create the full dir tree!
            } catch(Exception e) {
               LogUtils.log(e.toString(), "EC");
               messageBoxError.setMessage("Database backup failed. Unable to create backup directory\n\n"+e.getMessage());
               messageBoxError.setText("Error");
               messageBoxError.open();
               throw new RuntimeException("Database backup failed. Unable to create backup directory");
            }
            if (!created) { // FAILED
                throw new RuntimeException("Database backup failed. Unable to create backup directory");
            }
        }
        
        // A user-defined path is returned as stored. The fallback is always absolute.
        return defaultFolderLocation;
    }
    
    
}
