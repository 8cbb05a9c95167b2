package org.ifmc.qms.database;

/**
 * Stand-in for the framework's backup utility type.
 */
public interface IDataBaseBackupUtil {

	enum ReturnVal { SUCCESS, MYSQLDUMPFAIL, S7ZIPPROCESSFAIL }
}
