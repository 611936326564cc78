/*
 * Gson target for one department entry inside HospitalRecordAry's deptAry list. Implementing
 * Serializable lets Java serialization carry it along with its parent. dept_id and sort_order are
 * Strings, so a numeric JSON value such as 6 arrives as the text "6".
 */
package com.app.olympus.models.account;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

 public class DeptAry implements Serializable {

    /**
     * id : 6
     * dept_id : 6
     * name : ENDOSCOPES
     * short_code : EN
     * sort_order : 1
     */

    @Expose
    @SerializedName("id")
    public int mId;
    @Expose
    @SerializedName("dept_id")
    public String mDept_id;
    @Expose
    @SerializedName("name")
    public String mName;
    @Expose
    @SerializedName("short_code")
    public String mShort_code;
    @Expose
    @SerializedName("sort_order")
    public String mSort_order;
}
