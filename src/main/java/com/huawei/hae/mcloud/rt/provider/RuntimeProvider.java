/*
 * Serves raw runtime files to other apps through openFile, while query, insert, update, delete and
 * getType do nothing. onCreate stores the authority string that openFile then matches against each
 * URI. A URI path becomes a file path, which is served only if it resolves under the bundle folder
 * or the native library folder. A "ModifiedTime" fragment swaps the file for a temporary file that
 * holds its modification time.
 */
package com.huawei.hae.mcloud.rt.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;
import com.huawei.hae.mcloud.rt.mbus.access.utils.IOUtils;
import com.huawei.hae.mcloud.rt.utils.MCloudRunTimeFeature;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class RuntimeProvider extends ContentProvider {

	private static final String TAG = "RuntimeProvider";

	/**
	 * 授权信息
	 */
	private static String AUTHORITY;

	/**
	 * 生命周期在OnCreate前
     */
	@Override
	public boolean onCreate() {


		// Must run before openFile, which compares every URI authority against this value.
		AUTHORITY = getContext().getPackageName() + ".provider";

		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) {

		String authority = uri.getAuthority();

		// A URI with any other authority falls through and returns null.
		if(AUTHORITY.equals(authority)) {

			//获取路径
			String path = uri.getPath();
			File file = null;
			if(path != null && path.length() > 2) {
				// Drops only the first character, the leading slash, so "//data/x.so" becomes
				// "/data/x.so".
				path = path.substring(1, path.length());
				file = new File(path);
			}
			//只提供运行时的bundle与so文件
			if(file != null && !isInFolder(file, MCloudRunTimeFeature.getBundleFolder(getContext()))
					&& !isInFolder(file, MCloudRunTimeFeature.getBundleNativeLibFolder(getContext()))) {
				// Anything outside both allowed folders is refused.
				file = null;
			}

			//打开文件
			if(file != null && file.isFile()) {

				String fragment = uri.getFragment();

				//如果是获取更新时间
				if("ModifiedTime".equals(fragment)) {

					File srcFile = file;

					//生成临时文件
					file = new File(MCloudRunTimeFeature.getBundleTempFolder(getContext()), "temp_lastModifiedTime_" + srcFile.getName());

					//写入时间
					FileOutputStream fileOutputStream = null;
					try {
						fileOutputStream = new FileOutputStream(file);

						// The buffer is 64 bytes, but only the first 8 hold the big-endian long
						// time, so readers should take just those 8 bytes.
						ByteBuffer byteBuffer = ByteBuffer.allocate(64);
						byteBuffer.putLong(srcFile.lastModified());
						byte[] buffer = byteBuffer.array();
						fileOutputStream.write(buffer);

					}catch (Exception ex) {
						LogTools.getInstance().e(TAG, "write file have an exception:", ex);
					}finally {
						IOUtils.closeSilently(fileOutputStream);
					}
				}

				try {

					ParcelFileDescriptor fileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE);

					//删除临时文件
					if("ModifiedTime".equals(fragment)) {
						// The open descriptor keeps the deleted temp file readable until the
						// caller closes it.
						file.delete();
					}

					return fileDescriptor;
				} catch (FileNotFoundException e) {
					LogTools.getInstance().e(TAG, "openFile have an exception:", e);
				}
			}
		}
		// Reached on a wrong authority, a rejected or missing file, or a failed open.
		return null;

	}

	private static boolean isInFolder(File file, String folder) {
		try {
			// The trailing separator stops "/b/lib2/x" from counting as inside "/b/lib". A null
			// folder or a path error gives false.
			return folder != null && file.getCanonicalPath().startsWith(new File(folder).getCanonicalPath() + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues contentValues) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
		return 0;
	}
}
