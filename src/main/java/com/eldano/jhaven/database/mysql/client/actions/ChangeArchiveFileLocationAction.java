package com.eldano.jhaven.database.mysql.client.actions;

import com.eldano.jhaven.admin.util.AdminUtil;
import com.eldano.jhaven.app.exception.ExceptionHandler;
import com.eldano.jhaven.database.mysql.client.utils.CartDatabaseBackupUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;
import org.ifmc.qms.util.PropertiesUtil;

/**
 * Action for Options to set the location of the archive file location
 */
public class ChangeArchiveFileLocationAction implements
        IWorkbenchWindowActionDelegate {

    /**
     * Only administrators may change the location; for anyone else the action returns at once and
     * shows no dialog.
     */
    @Override
    public void run(IAction action) {
        if (!AdminUtil.isAdmin()) {
            return;
        }
        // create a DirectoryDialog in the active window shell
        Shell dialogShell = PlatformUI.getWorkbench().getDisplay()
                .getActiveShell();
        Display display = dialogShell.getDisplay();
        try {
            DirectoryDialog dialog = new DirectoryDialog(dialogShell);
            dialog.setText("Change Backup File Location");
            dialog.setMessage("Please select a directory and click OK");
            // The dialog opens at the current archive folder. This call may create that folder or
            // throw, and the outer catch reports any failure.
            dialog.setFilterPath(CartDatabaseBackupUtil
                    .getArchiveFolderLocation());
            // open() returns null on cancel, which leaves the stored location unchanged.
            String dir = dialog.open();
            if (dir != null) {
                File archiveDirectory = new File(dir);
                if (archiveDirectory.canWrite()) {
                    // The property is saved only if a zero-length file can be created and deleted
                    // here. canWrite() alone is not taken as proof. An IOException keeps the old
                    // location and is shown.
                    String testFilePath = dir + File.separator + "tempFile.zip";
                    File file = new File(testFilePath);
                    try {
                        new FileWriter(file).close();
                        file.delete();
                        PropertiesUtil.setProperty(CartDatabaseBackupUtil.USER_DEFINED_ARCHIVE_LOCATION, dir);
                     } catch (IOException e) {
                        ExceptionHandler.handleException(e, true);
                    }
                }
            }
        } catch (Exception e) {
            // Failures from the archive folder lookup or the dialog are routed here instead of
            // escaping the action.
            ExceptionHandler.handleException(e, false);
        } finally {
            // Restore the cursor to default
            dialogShell.setCursor(display.getSystemCursor(SWT.CURSOR_ARROW));
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.
     * IAction, org.eclipse.jface.viewers.ISelection)
     */
    public void selectionChanged(IAction action, ISelection selection) {
        // Empty method stub
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#dispose()
     */
    public void dispose() {
        // Empty method stub
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.ui.IWorkbenchWindowActionDelegate#init(org.eclipse.ui.
     * IWorkbenchWindow)
     */
    public void init(IWorkbenchWindow window) {
        // Empty method stub
    }

}
