/*
 * Room data-access interface for the HospitalRecord table, offering single and batch inserts, an
 * update, single-row and full-table deletes, and a blocking read of every row.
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
public interface HospitalRecordDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertHospital(HospitalRecord user);

    /**
     * Under IGNORE, rows whose primary key already exists are skipped rather than overwritten.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insertOrReplaceHospitalRecord(HospitalRecord... hospitalRecord);

    @Delete
    void deleteHosital(HospitalRecord user);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    void updateHospitalRecord(HospitalRecord hospitalRecord);

    @Query("DELETE FROM HospitalRecord")
    void deleteAll();

    /**
     * Returns synchronously, so Room by default rejects calls made on the main thread.
     */
    @Query("SELECT *  FROM HospitalRecord")
    public List<HospitalRecord> findAllHospitalRecordSync();

}
