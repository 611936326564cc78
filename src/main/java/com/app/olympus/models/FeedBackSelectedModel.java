/*
 * Plain mutable holder for a feedback selection index, rating name and item type.
 */
package com.app.olympus.models;

public class FeedBackSelectedModel {

    public int processSelection;
    public String ratingName;
    public String itemType;

}
