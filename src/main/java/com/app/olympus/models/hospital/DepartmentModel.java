/*
 * One department record as Gson reads it, plus unannotated selection, item-type and otherValues
 * fields, and a toString that yields the name.
 */
package com.app.olympus.models.hospital;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DepartmentModel implements Serializable {

    @SerializedName("id")
    @Expose
    public Integer id;


    @SerializedName("dept_id")
    @Expose
    public String deptId;

    /**
     * Declared as Object, so Gson chooses by JSON type: a number becomes a Double (3 becomes 3.0),
     * and a string stays a String.
     */
    @SerializedName("hospital_id")

    @Expose
    public Object hospitalId;

    @SerializedName("name")

    @Expose
    public String name;


    @SerializedName("sort_order")

    @Expose
    public String sortOrder;

    @SerializedName("created_at")

    @Expose
    public Object createdAt;


    @SerializedName("updated_at")
    @Expose
    public Object updatedAt;

    /**
     * Gson uses the implicit no-argument constructor, so this field starts as "" even after
     * parsing.
     */
    public String otherValues = "";
    public String itemType;


    public boolean isSelected;

    /**
     * Calls toString on name, so name must be non-null here.
     */
    @Override
    public String toString() {
        return name.toString();
    }

}
