/*
 * Plain holder pairing a service name and category type with an image resource id.
 */
package com.app.olympus.models;

public class HomeSelectionModel {

    public String serviceName;
    public int imageResource;
    public String serviceCategoryType;
}
