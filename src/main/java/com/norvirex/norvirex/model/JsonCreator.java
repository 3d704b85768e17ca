package com.norvirex.norvirex.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Array;

/** Rebuilds a JsonParcelable model of one class from the JSON its writeToParcel wrote. */
public class JsonCreator<T> implements Parcelable.Creator<T> {
    private final Class<T> type;

    public JsonCreator(Class<T> type) {
        this.type = type;
    }

    @Override
    public T createFromParcel(Parcel source) {
        return JsonParcelable.GSON.fromJson(source.readString(), type);
    }

    @SuppressWarnings("unchecked")
    @Override
    public T[] newArray(int size) {
        return (T[]) Array.newInstance(type, size);
    }
}
