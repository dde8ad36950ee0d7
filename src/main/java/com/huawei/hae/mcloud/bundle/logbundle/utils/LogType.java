/*
 * Enumerates the categories a log entry can belong to, such as crash or plain text.
 */
package com.huawei.hae.mcloud.bundle.logbundle.utils;

enum LogType {
    CRASH, SYSTEM, BIGDATA_STATISTICAL_OPERATION, SIMPLE_TEXT
}
