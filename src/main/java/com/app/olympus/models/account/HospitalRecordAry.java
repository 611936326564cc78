/*
 * Gson target for one hospital record: address fields, a dept_id string and the nested deptAry
 * list of DeptAry entries with each department's name and short code. The record and its list
 * elements are Serializable, so a parsed record can be written with Java serialization, for
 * example as an Intent extra.
 */
package com.app.olympus.models.account;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

 public class HospitalRecordAry implements Serializable {

    /**
     * id : 2
     * dept_id : 5,6,7,8
     * customer_id : 2
     * created_at : 2019-09-28 18:03:40
     * updated_at : 2019-09-28 18:03:42
     * deptAry : [{"id":6,"dept_id":6,"name":"ENDOSCOPES","short_code":"EN","sort_order":"1"},{"id":7,"dept_id":7,"name":"BIO SCIENCE","short_code":"BS","sort_order":"3"},{"id":8,"dept_id":8,"name":"LIFE SCIENCE","short_code":"LS","sort_order":"13"}]
     */

    @Expose
    @SerializedName("id")
    public int mId;
    @Expose
    @SerializedName("dept_id")
    public String mDept_id;
    @Expose
    @SerializedName("customer_id")
    public String mCustomer_id;
    @Expose
    @SerializedName("hospital_name")
    public String mHospital_name;
    @Expose
    @SerializedName("address")
    public String mAddress;
    @Expose
    @SerializedName("city")
    public String mCity;
    @Expose
    @SerializedName("state")
    public String mState;
    @Expose
    @SerializedName("country")
    public String mCountry;
    @Expose
    @SerializedName("zip")
    public String mZip;
    @Expose
    @SerializedName("created_at")
    public String mCreated_at;
    @Expose
    @SerializedName("updated_at")
    public String mUpdated_at;
    @Expose
    @SerializedName("deptAry")
    public List<DeptAry> mDeptAry;
}
