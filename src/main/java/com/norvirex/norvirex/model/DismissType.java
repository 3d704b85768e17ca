package com.norvirex.norvirex.model;

/** One dismissal kind of the local lookup table: its id and name (Bowled, Run Out, ...). */
public class DismissType {
    private final int id;
    private final String type;

    public DismissType(int id, String type) {
        this.id = id;
        this.type = type;
    }

    public int getId() { return id; }

    public String getType() { return type; }
}
