/*
 * Every upgrade step here has an empty body and does nothing, and getVersion returns a fixed
 * string.
 */
package com.eldano.jhaven.database.mysql.client.utils;

public class MySqlUpgrader {

    public void dumpDb() {
    }

    public void archiveInstalledMysql() {
    }

    public void expandUtilityArchives() {
    }

    public void restoreUserDb() {
    }

    public void runUpgrade() {
    }

    public String getVersion() {
        return "5.5.9";
    }
}
