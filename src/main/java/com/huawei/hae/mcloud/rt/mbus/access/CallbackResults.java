/*
 * Parcelable wrapper for an array of callback result values, so they can cross process boundaries.
 * writeToParcel and readFromParcel use writeArray and readArray, so each element must be a type
 * Parcel can write and read.
 */
package com.huawei.hae.mcloud.rt.mbus.access;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 回调函数数据封装类
 */
public class CallbackResults implements Parcelable{
	
	private Object[] objs;
	
	public CallbackResults(Object... objs) {
		this.objs = objs;
	}
	
	public Object[] getResults() {
		return this.objs;
	}
	
	/**
	 * Required by Android to rebuild instances from a Parcel; createFromParcel goes through the
	 * Parcel constructor, which fills objs.
	 */
	public static final Parcelable.Creator<CallbackResults> CREATOR = new Parcelable.Creator<CallbackResults>(){
		public CallbackResults createFromParcel(Parcel source) {
			return new CallbackResults(source);
		}
		public CallbackResults[] newArray(int size) {
			return new CallbackResults[size];
		}
	};
	
	public CallbackResults(Parcel source) {
		readFromParcel(source);
	}
	
	public int describeContents() {
		return 0;
	}
	
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeArray(objs);
	}
	public CallbackResults readFromParcel(Parcel source) {
		// Elements are read with this class's loader, so app-defined Parcelable types in the array
		// can be loaded.
		ClassLoader loader = CallbackResults.class.getClassLoader();
		objs = source.readArray(loader);
		return this;
	}

}
