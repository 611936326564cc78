/*
 * Opens one Room database for the whole process on the first getInstance call and returns the same
 * object after that; the two DAOs reach its hospital and department tables.
 */
package com.app.olympus.database;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

/**
 * The app's Room database; AppDatabase_Impl implements it. Callers query it on the main thread.
 */
@Database(entities = {HospitalRecord.class, DepartmentArrayRecord.class}, version = 2)
public abstract class AppDatabase extends RoomDatabase {

    private static AppDatabase instance;

    public abstract HospitalRecordDao hospitalRecordDao();

    public abstract DepartmentRecordDao departmentRecordDao();

    // Synchronized so that two threads calling at once cannot each build a database; the
    // application context is used so the singleton does not keep the caller's activity alive.
    public static synchronized AppDatabase getInstance(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "olympus_database")
                    .allowMainThreadQueries()
                    .build();
        }
        return instance;
    }
}
