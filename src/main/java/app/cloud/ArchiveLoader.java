/*
 * Handles a downloaded archive payload as a ResultCallback. It unpacks ZIP entries from the
 * payload bytes into a name-to-bytes map, and refuses the whole archive on a suspicious entry name
 * or a read failure. Then, depending on key, it clears caches of the ResourceCacheManager and
 * writes each entry and the payload text into its disk cache. The wrapped callback gets false for
 * any failure and true after the writes.
 */
package app.cloud;

import android.util.Log;

import app.parcel.ResultCallback;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class ArchiveLoader implements ResultCallback {
    public final ResultCallback downloadingHandler;
    public final ResourceCacheManager downloadingManager;
    /**
     * key chooses the clearing step before writing: 0 clears the disk cache, 1 clears the disk and
     * image caches, and any other value clears nothing, so entries are written over what is
     * already cached.
     */
    public final int key;

    public ArchiveLoader(ResourceCacheManager resourceCacheManager, int key, ResultCallback loadCallback) {
        this.downloadingManager = resourceCacheManager;
        this.key = key;
        this.downloadingHandler = loadCallback;
    }

    @Override // app.parcel.ResultCallback
    public final void onResult(Object obj) {
        DualStackRequest.Payload payload = (DualStackRequest.Payload) obj;
        ResourceCacheManager resourceCacheManager = this.downloadingManager;
        boolean gzip = false;
        // A missing payload or missing bytes reports false without touching either cache; with no
        // callback the result is dropped.
        if (payload == null || payload.data == null) {
            if (this.downloadingHandler != null) {
                this.downloadingHandler.onResult(false);
                return;
            }
            return;
        }
        byte[] data = payload.data;
        HashMap<String, byte[]> entries = new HashMap<>();
        // Empty bytes skip parsing, leave entries empty and end in the false branch below.
        if (data.length != 0) {
            InflaterInputStream inflaterInputStream = null;
            try {
                if (data.length == 0) {
                    inflaterInputStream = null;
                } else {
                    ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
                    // 0x1f8b is the gzip magic number
                    if ((data[1] & 255 | (data[0] << 8)) == 8075) {
                        gzip = true;
                    }
                    inflaterInputStream = gzip ? new GZIPInputStream(byteArrayInputStream) : new ZipInputStream(byteArrayInputStream);
                }
                if (inflaterInputStream instanceof ZipInputStream) {
                    ZipInputStream zipInputStream = (ZipInputStream) inflaterInputStream;
                    while (true) {
                        // getNextEntry returns null at the end of the archive, which ends the
                        // loop.
                        ZipEntry nextEntry = zipInputStream.getNextEntry();
                        if (nextEntry == null) {
                            break;
                        }
                        if (!nextEntry.isDirectory()) {
                            try {
                                String name = nextEntry.getName();
                                // Entry names that could leave the target path void the whole archive
                                if (name.contains("..") || name.contains("\\") || name.contains("%")) {
                                    Log.e("gzip compress error.", "gzip name contains ../ ".concat(name));
                                    entries = null;
                                    break;
                                }
                                // A ZipInputStream yields only the current entry's bytes before
                                // signalling its end, so readAll gets one entry; a null result
                                // skips that entry without refusing the archive.
                                byte[] content = ByteUtils.readAll(zipInputStream);
                                if (content != null) {
                                    // A repeated entry name replaces the earlier bytes, so the
                                    // last one wins.
                                    entries.put(name, content);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                // An unreadable entry voids the whole archive, like a bad name.
                                entries = null;
                                break;
                            }
                        }
                        // closeEntry runs for directory entries too; the two breaks above skip it
                        // and leave closing to the finally block.
                        zipInputStream.closeEntry();
                    }
                }
            } catch (Throwable th) {
                Log.e("gzip compress error.", String.valueOf(th.getMessage()));
                // A broken archive reports false and leaves the caches as they are.
                entries = null;
            } finally {
                // closeQuietly runs on every path, including when no stream was created.
                ByteUtils.closeQuietly(inflaterInputStream);
            }
        }
        // Null means the archive was refused; an empty map covers empty input or an archive
        // holding only directories.
        if (entries == null || entries.size() == 0) {
            if (this.downloadingHandler != null) {
                this.downloadingHandler.onResult(false);
                return;
            }
            return;
        }
        DiskCache diskCache = resourceCacheManager.diskCache;
        if (this.key == 0) {
            if (diskCache != null) {
                diskCache.clear();
            }
        } else if (this.key == 1) {
            if (diskCache != null) {
                diskCache.clear();
            }
            if (resourceCacheManager.imageCache != null) {
                resourceCacheManager.imageCache.clear();
            }
        }
        // Each stored key is "by_" plus the entry name with a leading slash ensured: "img/a.png"
        // becomes "by_/img/a.png", and "/img/a.png" gives the same key.
        for (String name : entries.keySet()) {
            byte[] content = entries.get(name);
            if (content != null) {
                diskCache.put("by_".concat(String.valueOf(name.startsWith("/") ? name : "/".concat(name))), content);
            }
        }
        // The payload text is stored under js-version with its ByteUtils.md5 value beside it,
        // after all entries are written; a null text writes neither key.
        if (payload.text != null) {
            String md5 = ByteUtils.md5(payload.text);
            diskCache.putString("js-version", payload.text);
            diskCache.putString("js-version-md5", md5);
        }
        // true is sent only after every write above has returned.
        if (this.downloadingHandler != null) {
            this.downloadingHandler.onResult(true);
        }
    }
}
