/*
 * Lists the bundle kinds, each with a stored name and an integer index. Bundles report their kind
 * by index, and the two static lookups convert between index and name.
 */
package com.huawei.hae.mcloud.rt.data;

public enum BundleType {
    EXTERNAL("EXTERNAL", 0), INTERNAL("INTERNAL", 1), LIB("LIB", 2), JSBUNDLE("JSBUNDLE", 3);
    private BundleType(String name, int index) {
        this.name = name;
        this.index = index;
    }

    private String name;
    private int index;

    /**
     * Linear scan over the values; an index outside 0 to 3 returns null.
     */
    public static String getNameByIndex(int index) {
        for (BundleType bundleType : BundleType.values()) {
            if (bundleType.getIndex() == index) {
                return bundleType.getName();
            }
        }
        return null;
    }

    /**
     * Names match regardless of case, so "lib" gives 2. An unknown name gives -1, and a null name
     * throws a NullPointerException.
     */
    public static int getIndexByName(String name) {
        for (BundleType bundleType : BundleType.values()) {
            if(name.equalsIgnoreCase(bundleType.getName())) {
                return bundleType.getIndex();
            }
        }
        return -1;
    }

    public String getName() {
        return name;
    }

    public int getIndex() {
        return index;
    }
};
