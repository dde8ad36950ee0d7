package com.huawei.hae.mcloud.rt.mbus.access;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One bus call as it travels to a provider service: target alias, method name and positional
 * arguments. The provider stores its return value in {@link #result}, so across processes the
 * object is passed "inout".
 */
public class MBusAccessArguments implements Parcelable {

    public String bundleName;

    public String method;

    /**
     * Declared parameter types, when the caller knows them; may be null.
     */
    public Class[] parameterTypes;

    public Object[] args;

    public Object result;

    public static final Parcelable.Creator<MBusAccessArguments> CREATOR = new Parcelable.Creator<MBusAccessArguments>() {
        public MBusAccessArguments createFromParcel(Parcel source) {
            // Fields start null and are filled by readFromParcel.
            MBusAccessArguments arguments = new MBusAccessArguments(null, null);
            arguments.readFromParcel(source);
            return arguments;
        }

        public MBusAccessArguments[] newArray(int size) {
            return new MBusAccessArguments[size];
        }
    };

    public MBusAccessArguments(String bundleName, String method) {
        this(bundleName, method, null, null);
    }

    public MBusAccessArguments(String bundleName, String method, Object[] args) {
        this(bundleName, method, null, args);
    }

    public MBusAccessArguments(String bundleName, String method, Class[] parameterTypes, Object[] args) {
        this.bundleName = bundleName;
        this.method = method;
        this.parameterTypes = parameterTypes;
        this.args = args;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bundleName);
        dest.writeString(method);
        // writeArray and writeValue only marshal types Parcel supports; any other argument or
        // result makes them throw.
        dest.writeArray(args);
        // The result travels too, so the reply written with PARCELABLE_WRITE_RETURN_VALUE carries
        // it back.
        dest.writeValue(result);
    }

    /**
     * Reads the fields back in the order {@link #writeToParcel} wrote them; parameter types do not
     * cross processes.
     */
    public void readFromParcel(Parcel source) {
        // Parcelable arguments and results are resolved with this class's loader.
        ClassLoader loader = getClass().getClassLoader();
        bundleName = source.readString();
        method = source.readString();
        // Must stay in the order writeToParcel uses: name, method, args, result.
        args = source.readArray(loader);
        result = source.readValue(loader);
    }
}
