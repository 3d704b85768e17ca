package com.norvirex.norvirex.model;

/** The heading of each batting position, first to eleventh. */
public class TitleBattingOrder {
    public String first, second, third, fourth, fifth, sixth, seventh, eighth, ninth, tenth, eleventh;
}
