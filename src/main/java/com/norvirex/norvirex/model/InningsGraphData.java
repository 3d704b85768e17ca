package com.norvirex.norvirex.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** One insights graph's data split the ways its card filters it: all innings, 1st to 4th innings, against left- and right-hand batters. */
public class InningsGraphData<T> {
    @SerializedName("graph_config") public GraphConfig graphConfig;
    @SerializedName("all") public T all;
    @SerializedName("one") public T one;
    @SerializedName("two") public T two;
    @SerializedName("three") public T three;
    @SerializedName("four") public T four;
    @SerializedName("lhb") public T lhb;
    @SerializedName("rhb") public T rhb;

    /** A split of lists: innings the server left out are empty lists. */
    public static class Lists<E> extends InningsGraphData<List<E>> {
        public List<E> get(int index) {
            List<E> l = index == 1 ? one : index == 2 ? two : index == 3 ? three : index == 4 ? four : all;
            return l == null ? new java.util.ArrayList<>() : l;
        }
    }
}
