/*
 * Converts an APK's binary manifest to text by walking its chunks in order. decode takes strings
 * from the string pool, remembers namespace prefixes, and writes each start and end tag as it
 * reaches it. It uses string and value to turn indices and typed attribute values into text, and
 * escape to keep attribute values well-formed.
 */
package com.huawei.hae.mcloud.rt.pluginloader.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Turns the compiled (binary) AndroidManifest.xml of an APK back into XML text. Attribute values
 * that are resources are written as "@0x7f..", other typed values in their plain text form.
 */
public class XmlManifestReader {
    private static final int CHUNK_STRING_POOL = 0x0001;
    private static final int CHUNK_START_NAMESPACE = 0x0100;
    private static final int CHUNK_START_TAG = 0x0102;
    private static final int CHUNK_END_TAG = 0x0103;
    private static final int UTF8_FLAG = 0x100;

    /**
     * The whole entry is read into memory because decode reads the bytes at arbitrary offsets; the
     * stream is closed in finally even if reading fails.
     */
    public static String getManifestXMLFromAPK(ZipFile zipFile, ZipEntry entry) throws IOException {
        InputStream in = zipFile.getInputStream(entry);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
        }
        return decode(out.toByteArray());
    }

    private static String decode(byte[] bytes) {
        ByteBuffer buf = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        String[] strings = new String[0];
        Map<String, String> prefixes = new HashMap<String, String>();
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
        boolean root = true;
        // Each chunk starts with a 16-bit type, a 16-bit header size and a 32-bit total size.
        // Starting at the outer chunk's header size lands on its first child, and each pass then
        // moves on by the child's total size.
        int pos = buf.getShort(2) & 0xffff;
        while (pos + 8 <= bytes.length) {
            int type = buf.getShort(pos) & 0xffff;
            int size = buf.getInt(pos + 4);
            // A zero or negative size would stop pos from advancing, so decoding ends here with
            // the XML built so far.
            if (size <= 0) {
                break;
            }
            // Until the string pool has been read, strings is empty and every string() lookup
            // gives null.
            if (type == CHUNK_STRING_POOL) {
                strings = readStringPool(buf, pos);
            } else if (type == CHUNK_START_NAMESPACE) {
                // Prefixes are keyed by namespace URI, so an attribute's namespace index, resolved
                // to its URI, maps back to a prefix.
                prefixes.put(string(strings, buf.getInt(pos + 20)), string(strings, buf.getInt(pos + 16)));
            } else if (type == CHUNK_START_TAG) {
                xml.append('<').append(string(strings, buf.getInt(pos + 20)));
                // Namespaces seen before the root are written as xmlns attributes on the first
                // element only.
                if (root) {
                    root = false;
                    for (Map.Entry<String, String> ns : prefixes.entrySet()) {
                        xml.append(" xmlns:").append(ns.getValue()).append("=\"").append(escape(ns.getKey())).append('"');
                    }
                }
                // The attribute array start is stored relative to 16 bytes past the chunk start,
                // and consecutive attributes are attrSize bytes apart.
                int attrStart = pos + 16 + (buf.getShort(pos + 24) & 0xffff);
                int attrSize = buf.getShort(pos + 26) & 0xffff;
                int attrCount = buf.getShort(pos + 28) & 0xffff;
                for (int i = 0; i < attrCount; i++) {
                    int a = attrStart + i * attrSize;
                    // An attribute whose namespace index falls outside the pool resolves to null
                    // and gets no prefix.
                    String prefix = prefixes.get(string(strings, buf.getInt(a)));
                    xml.append(' ');
                    if (prefix != null) {
                        xml.append(prefix).append(':');
                    }
                    // Within an attribute, the name index is at +4, the raw string index at +8,
                    // the value's type byte at +15 and its data at +16.
                    xml.append(string(strings, buf.getInt(a + 4))).append("=\"")
                            .append(escape(value(strings, buf.getInt(a + 8), bytes[a + 15] & 0xff, buf.getInt(a + 16))))
                            .append('"');
                }
                // Elements are never self-closed; each start tag is closed later by its own
                // end-tag chunk.
                xml.append(">\n");
            } else if (type == CHUNK_END_TAG) {
                xml.append("</").append(string(strings, buf.getInt(pos + 20))).append(">\n");
            }
            pos += size;
        }
        return xml.toString();
    }

    /**
     * The pool header gives the string count at +8, flags at +16 whose UTF8_FLAG bit picks the
     * encoding, and the string data start at +20 relative to the chunk. The offset table follows
     * at +28, one 32-bit entry per string.
     */
    private static String[] readStringPool(ByteBuffer buf, int pos) {
        int count = buf.getInt(pos + 8);
        boolean utf8 = (buf.getInt(pos + 16) & UTF8_FLAG) != 0;
        int stringsStart = pos + buf.getInt(pos + 20);
        String[] strings = new String[count];
        for (int i = 0; i < count; i++) {
            int p = stringsStart + buf.getInt(pos + 28 + i * 4);
            if (utf8) {
                // A UTF-8 string begins with its character count, one byte or two when the high
                // bit is set, which is skipped. Its byte length follows in the same form, so 0x81
                // 0x05 gives (0x01 << 8) | 0x05 = 261 bytes.
                p += (buf.get(p) & 0x80) != 0 ? 2 : 1;
                int len = buf.get(p) & 0xff;
                if ((len & 0x80) != 0) {
                    len = ((len & 0x7f) << 8) | (buf.get(p + 1) & 0xff);
                    p++;
                }
                p++;
                // Offsets into buf.array() match buffer indices because the buffer wraps the whole
                // array from index 0.
                strings[i] = new String(buf.array(), p, len, Charset.forName("UTF-8"));
            } else {
                int len = buf.getShort(p) & 0xffff;
                // UTF-16 lengths count 16-bit units, and a set high bit spreads the length over
                // two units. The text starts after the length, so len 5 covers 10 bytes.
                if ((len & 0x8000) != 0) {
                    len = ((len & 0x7fff) << 16) | (buf.getShort(p + 2) & 0xffff);
                    p += 2;
                }
                strings[i] = new String(buf.array(), p + 2, len * 2, Charset.forName("UTF-16LE"));
            }
        }
        return strings;
    }

    private static String string(String[] strings, int index) {
        return index >= 0 && index < strings.length ? strings[index] : null;
    }

    private static String value(String[] strings, int raw, int dataType, int data) {
        // A raw string wins over the typed data, so string attributes come out verbatim.
        if (raw >= 0 && raw < strings.length) {
            return strings[raw];
        }
        // Types 0x01 and 0x02 are resource and theme-attribute references, printed in hex after @
        // or ?. 0x03 is a string index, 0x04 float bits and 0x11 hex. For 0x12 any non-zero data
        // is true. All else prints as signed decimal, so type 0x10 with data -1 gives "-1".
        switch (dataType) {
            case 0x01: return String.format("@0x%08x", data);
            case 0x02: return String.format("?0x%08x", data);
            case 0x03: return string(strings, data);
            case 0x04: return String.valueOf(Float.intBitsToFloat(data));
            case 0x11: return String.format("0x%08x", data);
            case 0x12: return data != 0 ? "true" : "false";
            default: return String.valueOf(data);
        }
    }

    private static String escape(String s) {
        if (s == null) {
            return "";
        }
        // & is replaced first so that the entities added by the later replacements are not escaped
        // again; a null value prints as an empty string.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
