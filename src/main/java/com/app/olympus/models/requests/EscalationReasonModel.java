/*
 * Plain holder of a reason name with a selection flag and an item type; it has no JSON mapping.
 */
package com.app.olympus.models.requests;

import java.io.Serializable;

public class EscalationReasonModel implements Serializable {
    public String reasonName;

    public boolean isSelected;
    public String itemType;


}
