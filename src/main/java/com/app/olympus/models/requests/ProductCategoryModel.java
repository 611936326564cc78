/*
 * Plain holder of a category's short name and sub-description name, with a selection flag and an
 * item type; it has no JSON mapping.
 */
package com.app.olympus.models.requests;

import java.io.Serializable;

public class ProductCategoryModel implements Serializable {
    public String shortName;
    public String subDescName;
    public boolean isSelected;
    public String itemType;


}
