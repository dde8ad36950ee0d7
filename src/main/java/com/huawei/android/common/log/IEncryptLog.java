package com.huawei.android.common.log;

/**
 * Encrypts log text before it is written to the log or crash files, and is told when the app
 * crashes.
 */
public interface IEncryptLog {
    /**
     * @return the bytes to write for the given text, or null to write nothing
     */
    byte[] encrypt(String plaintext);

    /**
     * Called after a crash has been logged, before the platform handles it.
     */
    void crash();
}
