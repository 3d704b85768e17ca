/*
 * Models one selectable filter option: an id kept as a string, a display name, a checked flag, a
 * parent id, a label value and a note, filled by Gson or built locally.
 */
package com.norvirex.norvirex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** One choice of a filter list (id, label, ticked or not); shown in spinners by its name. */
public class FilterModel extends JsonParcelable {
    public static final Creator<FilterModel> CREATOR = new JsonCreator<>(FilterModel.class);
    @SerializedName("id") @Expose private String id;
    @SerializedName("name") @Expose private String name;
    /**
     * check is public and also has accessors; Gson reads it from "is_check", so a missing key
     * leaves it false.
     */
    @SerializedName("is_check") @Expose public boolean check;
    @SerializedName("parent_id") @Expose private int parentId;
    @SerializedName("label_value") @Expose private String labelValue;
    @SerializedName("note") @Expose private String note;

    public FilterModel() {
    }

    /**
     * Leaves id null; callers that match on getId need one of the other constructors.
     */
    public FilterModel(String name, boolean check) {
        this.name = name;
        this.check = check;
    }

    /** An option whose id is a number (a bowling type's, an innings'). */
    public FilterModel(int id, String name, boolean check) {
        // Stores the number as its decimal string, e.g. id 3 becomes "3", so numeric and string
        // ids compare alike through getId.
        this(String.valueOf(id), name, check);
    }

    public FilterModel(String id, String name, boolean check) {
        this.id = id;
        this.name = name;
        this.check = check;
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public boolean isCheck() { return check; }
    public void setCheck(boolean check) { this.check = check; }
    public int getParentId() { return parentId; }
    public void setParentId(int parentId) { this.parentId = parentId; }
    public String getLabelValue() { return labelValue; }
    public void setLabelValue(String labelValue) { this.labelValue = labelValue; }
    public String getNote() { return note; }
    public void setNote(String note) { this.note = note; }

    @Override
    public String toString() {
        // Returns null when no name was set.
        return name;
    }
}
