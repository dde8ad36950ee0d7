/*
 * Public-field holder with no behaviour for call, SIM, network and voice-mail state, plus the cell
 * location and the neighbouring cells. Whoever fills it decides which fields are set, and object
 * fields left unset stay null.
 */
package com.huawei.it.hwa.android.model;

import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;

import java.util.List;

/**
 * Snapshot of the TelephonyManager values.
 */
public class TelephonyInfo {
    public int callState;
    public CellLocation cellLocation;
    public String deviceId;
    public String deviceSoftwareVersion;
    public boolean hasIccCard;
    public String line1Number;
    public List<NeighboringCellInfo> neighboringCellInfo;
    public String networkCountryIso;
    public String networkOperator;
    public String networkOperatorName;
    public boolean networkRoaming;
    /**
     * Held as an int code, not as the NetworkType enum.
     */
    public int networkType;
    public int phoneType;
    public String simCountryIso;
    public String simOperator;
    public String simOperatorName;
    public String simSerialNumber;
    public int simState;
    public String subscriberId;
    public String voiceMailAlphaTag;
    public String voiceMailNumber;
}
