package com.huawei.hae.mcloud.rt.mbus.access;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Token that stands for the calling page in the JS variants of the bus methods ("...ForJS"). It
 * carries no data of its own; services only pass it along.
 */
public class ParcelableContext implements Parcelable {

    public static final Parcelable.Creator<ParcelableContext> CREATOR = new Parcelable.Creator<ParcelableContext>() {
        public ParcelableContext createFromParcel(Parcel source) {
            // Nothing is read, so each side gets a new empty instance and identity does not cross
            // processes.
            return new ParcelableContext();
        }

        public ParcelableContext[] newArray(int size) {
            return new ParcelableContext[size];
        }
    };

    public ParcelableContext() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
