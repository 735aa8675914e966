/*
 * Supplies the model classes, database name and schema version to DbHelper.
 */
package com.renravel.qlib.database;

import java.util.List;

public interface DbDefiner {
    List<Class> getItemClasses();
    String getDbName();
    int getDbVersion();
}
