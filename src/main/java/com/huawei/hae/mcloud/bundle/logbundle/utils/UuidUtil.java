/*
 * Returns one identifier per app install. It is kept in a static field and backed by a file named
 * INSTALLATION in the app's files directory. getId checks the cached value first, then the file,
 * and only when both are empty does it generate a random UUID and write it to the file. The file
 * is read and written as UTF-8. I/O errors are only logged, so a failed write still leaves the new
 * UUID cached and returned for the rest of the process.
 */
package com.huawei.hae.mcloud.bundle.logbundle.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

class UuidUtil
  {
    private static final String INSTALLATION = "INSTALLATION";
    private static final String TAG = "UuidUtil";
    /**
     * In-memory cache of the identifier; null until the first getId call fills it, and shared by
     * every caller in the process.
     */
    private static String sID = null;
  
    /**
     * Synchronized so two threads cannot both find the cache empty and each generate and write a
     * different UUID.
     */
    public static synchronized String getId(Context context)
    {
      LogTools.getInstance().i("UuidUtil", "getId start.");
      if (TextUtils.isEmpty(sID)) {
        File installation = new File(context.getFilesDir(), "INSTALLATION");
        if (installation.exists()) {
          sID = readInstallationFile(installation);
          LogTools.getInstance().i("UuidUtil", "getId, set sid to: " + sID);
        }
        // Reached when the file is missing or its read gave back "" (read failure or empty file);
        // the file is then overwritten with a fresh UUID.
        if (TextUtils.isEmpty(sID))
          writeInstallationFile(installation);
      }
      LogTools.getInstance().i("UuidUtil", "getId end. sid: " + sID);
      return sID;
    }
  
    private static String readInstallationFile(File installation)
    {
      String result = "";
      LogTools.getInstance().i("UuidUtil", "readInstallationFile");
      RandomAccessFile file = null;
      try
      {
        file = new RandomAccessFile(installation, "r");
        // Sizes the buffer to the whole file so readFully takes every byte; the long length is
        // cast to int.
        byte[] bytes = new byte[(int)file.length()];
        file.readFully(bytes);
        result = new String(bytes, "UTF-8");
        return result;
      }
      catch (FileNotFoundException e)
      {
        LogTools.getInstance().e("UuidUtil", e.getMessage(), e);
        return result;
      }
      catch (IOException e)
      {
        LogTools.getInstance().e("UuidUtil", e.getMessage(), e);
        return result;
      }
      finally
      {
        if (file != null)
          try
          {
            file.close();
          }
          catch (IOException e)
          {
            LogTools.getInstance().e("UuidUtil", e.getMessage(), e);
          }
      }
    }
  
    private static void writeInstallationFile(File installation)
    {
      LogTools.getInstance().i("UuidUtil", "writeInstallationFile");
      // sID is set before the write is attempted, so the caller gets this UUID even if the file
      // cannot be written.
      sID = UUID.randomUUID().toString();
      LogTools.getInstance().i("UuidUtil", "writeInstallationFile, set sid to: " + sID);
      FileOutputStream out = null;
      try
      {
        out = new FileOutputStream(installation);
        out.write(sID.getBytes("UTF-8"));
      }
      catch (FileNotFoundException e)
      {
        LogTools.getInstance().e("UuidUtil", e.getMessage(), e);
      }
      catch (IOException e)
      {
        LogTools.getInstance().e("UuidUtil", e.getMessage(), e);
      }
      finally
      {
        if (out != null)
          try
          {
            out.close();
          }
          catch (IOException e)
          {
            LogTools.getInstance().e("UuidUtil", e.getMessage(), e);
          }
      }
    }
  }
