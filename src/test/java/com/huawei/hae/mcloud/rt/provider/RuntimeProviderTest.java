/*
 * Checks the runtime's file provider from two sides, with Robolectric standing in for the Android
 * system. The first test writes a file with a fixed modified time into the runtime's native lib
 * folder and calls the provider's openFile directly. It reads back the file's bytes and, through
 * the ModifiedTime fragment, the time as one long. It then checks that a missing file, a foreign
 * authority and a file outside the served folders all return null. The second test uses the shadow
 * content resolver to act as another runtime whose stream breaks partway. It checks that IOUtils
 * gives no path then, and gives a full copy once the stream is whole.
 */
package com.huawei.hae.mcloud.rt.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;

import com.huawei.hae.mcloud.rt.RuntimeTestSupport;
import com.huawei.hae.mcloud.rt.utils.IOUtils;
import com.huawei.hae.mcloud.rt.utils.MCloudRunTimeFeature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The runtime's provider serves its files by path, and their modified time for the
 * "#ModifiedTime" fragment; files outside its bundle and lib folders, and other authorities, get
 * nothing. A bundle that IOUtils copies from another runtime is fetched again when a copy breaks
 * off.
 */
@RunWith(RobolectricTestRunner.class)
public class RuntimeProviderTest extends RuntimeTestSupport {
    @Test
    public void servesRuntimeFilesAndTheirModifiedTime() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // The file is placed inside the native lib folder so that it falls within the set of files
        // the provider will serve.
        File file = new File(MCloudRunTimeFeature.getBundleNativeLibFolder(ctx), "shared.bin");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("bundle bytes".getBytes(StandardCharsets.UTF_8));
        }
        // A fixed time lets the fragment read below be compared exactly; setLastModified returns
        // false when it cannot set the time, so the assert stops the test there.
        assertTrue(file.setLastModified(1500000000000L));
        // The authority given here must match the one in the URIs below, or openFile treats them
        // as another provider's.
        RuntimeProvider provider = Robolectric.setupContentProvider(RuntimeProvider.class, ctx.getPackageName() + ".provider");
        // the form IOUtils.getFilePathFromRuntime asks for; Robolectric's resolver does not reach
        // providers' files, so the provider is called as the system would call it
        Uri uri = Uri.parse("content://" + ctx.getPackageName() + ".provider/" + file.getAbsolutePath());
        // One read into a 64-byte buffer is enough, because the text is 12 bytes long.
        try (InputStream in = new FileInputStream(provider.openFile(uri, "r").getFileDescriptor())) {
            byte[] buf = new byte[64];
            assertEquals("bundle bytes", new String(buf, 0, in.read(buf), StandardCharsets.UTF_8));
        }
        // DataInputStream.readLong consumes exactly 8 big-endian bytes, so the provider has to
        // write the time in that form.
        try (DataInputStream in = new DataInputStream(new FileInputStream(
                provider.openFile(uri.buildUpon().fragment("ModifiedTime").build(), "r").getFileDescriptor()))) {
            assertEquals(1500000000000L, in.readLong());
        }
        // Appending ".missing" names a file that does not exist; the provider returns null for it
        // instead of throwing.
        assertNull(provider.openFile(Uri.parse(uri + ".missing"), "r"));
        assertNull(provider.openFile(Uri.parse("content://other.provider/" + file.getAbsolutePath()), "r"));
        // files outside the runtime's bundle and lib folders are not served
        File privateFile = new File(ctx.getFilesDir(), "private.bin");
        // createNewFile returns false when an earlier run left the file behind, so isFile covers
        // that case.
        assertTrue(privateFile.createNewFile() || privateFile.isFile());
        // The app's files folder lies outside the bundle and lib folders, so this existing file is
        // still refused.
        assertNull(provider.openFile(Uri.parse("content://" + ctx.getPackageName() + ".provider/" + privateFile.getAbsolutePath()), "r"));
    }

    @Test
    public void aCopyCutShortIsFetchedAgain() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // The double slash comes from appending the absolute path "/data/lib.so" after the
        // authority's slash, the same shape as the URI built in the first test.
        Uri uri = Uri.parse("content://other.runtime.provider//data/lib.so");
        // ByteBuffer writes big-endian by default, matching readLong on the other side; a supplier
        // hands out a new stream for each request, so the time can be asked for more than once.
        shadowOf(ctx.getContentResolver()).registerInputStreamSupplier(uri.buildUpon().fragment("ModifiedTime").build(),
                () -> new ByteArrayInputStream(ByteBuffer.allocate(8).putLong(1500000000000L).array()));
        shadowOf(ctx.getContentResolver()).registerInputStream(uri, new InputStream() {
            private int read;

            @Override
            public int read() throws IOException {
                // The counter is compared before it is incremented, so reads with values 0 to 3
                // return 'b' and the fifth read throws.
                if (read++ < 4) {
                    return 'b';
                }
                throw new IOException("connection lost");
            }
        });
        // After four bytes and then an IOException, no path is returned.
        assertNull(IOUtils.getFilePathFromRuntime(ctx, "other.runtime", "/data/lib.so", "bundles", false));
        // Registering again for the same URI replaces the broken stream with a whole one.
        shadowOf(ctx.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream("bundle bytes".getBytes(StandardCharsets.UTF_8)));
        String local = IOUtils.getFilePathFromRuntime(ctx, "other.runtime", "/data/lib.so", "bundles", false);
        // The returned file holds the full text, not the four bytes from the broken copy, so the
        // cut-off copy was not kept as the result.
        assertEquals("bundle bytes", new String(Files.readAllBytes(new File(local).toPath()), StandardCharsets.UTF_8));
    }
}
