/*
 * Plain mutable holder for one history row's identifiers and text, plus selection and closed
 * flags.
 */
package com.app.olympus.models;

public class HistorySelectionModel {

    public String reqeustNumber;
    public String exclationNumber;
    public String requestType;
    public String remarks;
    public boolean isSelected;
    public String status;
    public boolean isClosed;
}
