/*
 * Room data access for the DepartmentArrayRecord table. It covers inserting, updating and deleting
 * single records, reading every row synchronously, clearing the table, and inserting many records
 * at once.
 */
package com.app.olympus.database;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import java.util.List;

@Dao
public interface DepartmentRecordDao {

    /**
     * With REPLACE, an existing row that has the same primary key is removed and the new record is
     * written in its place.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertHospital(DepartmentArrayRecord departmentRecord);

    @Delete
    void deleteHosital(DepartmentArrayRecord departmentArrayRecord);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    void updateDepartmentArrayRecord(DepartmentArrayRecord departmentArrayRecord);

    /**
     * Runs on the calling thread, and Room rejects queries on the main thread unless the database
     * allows it.
     */
    @Query("SELECT *  FROM DepartmentArrayRecord")
    List<DepartmentArrayRecord> findAllDepartmentArrayRecordSync();

    @Query("DELETE FROM DepartmentArrayRecord")
    abstract void deleteAll();

    /**
     * With IGNORE, any record whose key already exists is skipped and the stored row is kept.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract void insertOrReplaceDepartmentArrayRecord(DepartmentArrayRecord... departmentArrayRecord);
}
