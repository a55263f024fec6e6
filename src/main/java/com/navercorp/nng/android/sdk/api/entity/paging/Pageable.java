/*
 * Wraps one page of a list response: Gson fills data, paging and totalCount from JSON, the getters
 * expose them, and the Parcelable methods pass the page between Android components.
 */
package com.navercorp.nng.android.sdk.api.entity.paging;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Pageable<T> implements Parcelable {

    /**
     * Gson reads the list from either a "data" or a "default" key and always writes it back under
     * "data"; the total works the same way with "totalCount" and "total".
     */
    @SerializedName(value = "data", alternate = {"default"})
    public List<T> data;
    public Paging paging;
    @SerializedName(value = "totalCount", alternate = {"total"})
    public int totalCount;

    /**
     * Reads paging first and then totalCount, the same order writeToParcel writes them, so the two
     * methods must change together.
     */
    public Pageable(Parcel in) {
        paging = (Paging) in.readSerializable();
        totalCount = in.readInt();
    }

    public Pageable(List<T> items, Paging paging, int totalCount) {
        this.data = items;
        this.paging = paging;
        this.totalCount = totalCount;
    }

    public List<T> getItems() {
        return data;
    }

    public Paging getPaging() {
        return paging;
    }

    public int getTotalCount() {
        return totalCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeSerializable needs the Paging instance to be Serializable, matching the cast in the
        // parcel constructor.
        dest.writeSerializable(getPaging());
        dest.writeInt(totalCount);
    }

    public static final Parcelable.Creator<Pageable> CREATOR = new Parcelable.Creator<Pageable>() {
        @Override
        public Pageable createFromParcel(Parcel source) {
            return new Pageable<>(source);
        }

        @Override
        public Pageable[] newArray(int size) {
            return new Pageable[size];
        }
    };
}
