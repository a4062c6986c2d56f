/*
 * Stores payloads as encrypted disk-cache entries and later uploads the cached entries in one
 * batch. writeCacheEntry skips a key whose "<key>.0" file already exists; otherwise it encrypts
 * the payload, writes it through a DiskCache editor, commits or aborts the edit, and trims the
 * cache. uploadCache checks the traffic limiter and gathers chunks through readCachedChunks, which
 * fills a shared key list and the config's aggregator. It sends them as one request and, on a
 * response code of 1, deletes what was sent. Each method opens its own DiskCache and closes it
 * before returning.
 */
package app.cloud;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONObject;

public final class CacheUploader {
    /**
     * A duplicate key keeps its first payload, because the existing "<key>.0" file stops the write
     * before anything is encrypted or opened.
     */
    public static void writeCacheEntry(String chunkKey, byte[] rawPayload, UploadConfig cfg) throws IOException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        DiskCache cache = null;
        OutputStream os = null;

        try {
            boolean shouldStore = true;

            try {
                File entryFile = new File(cfg.dirPath, chunkKey + ".0");
                if (entryFile.exists()) {
                    shouldStore = false;
                }
            } catch (Throwable e) {
                // If the existence check fails, the failure is only logged; shouldStore stays
                // true, so the write goes ahead.
                Logger.logException("leg", "fet", e);
            }

            if (!shouldStore) {
                return;
            }

            File cacheDir = new File(cfg.dirPath);
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }

            cache = DiskCache.open(cacheDir, cfg.maxSize);
            // keep the file limit between 10 and 10000
            int max = cfg.maxFileCount < 10 ? 10 : (cfg.maxFileCount > 10000 ? 10000 : cfg.maxFileCount);
            cache.maxFileCount = max;
            // The payload is encrypted before it reaches the editor, so the cache file holds only
            // ciphertext.
            byte[] encrypted = cfg.encryptor.encrypt(rawPayload);
            DiskCache.Editor entry = cache.edit(chunkKey);
            os = entry.newOutputStream();

            os.write(encrypted);
            // If the editor recorded write errors, the edit is completed as failed and the key is
            // removed, so no partial entry stays behind.
            if (entry.hasErrors) {
                DiskCache.completeEdit(cache, entry, false);
                cache.remove(entry.entry.key);
            } else {
                DiskCache.completeEdit(cache, entry, true);
            }

            // Trimming and the journal flush run under the cache lock, so size and count limits
            // and their journal records are settled before the cache is closed.
            synchronized(cache) {
                cache.trimToSize();
                cache.trimToFileCount();
                cache.journalWriter.flush();
            }
        } finally {
            // The stream and the cache are closed separately, and close errors are only printed,
            // so a close failure cannot replace an exception thrown earlier.
            if (os != null) {
                try {
                    os.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            if (cache != null) {
                try {
                    cache.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

        }

    }

    /**
     * Returns the number of bytes sent, or -1 if the limiter refuses, nothing was read, the
     * response lacks code 1, or anything throws.
     */
    public static int uploadCache(UploadConfig cfg) {
        DiskCache cache = null;

        try {
            if (cfg.trafficLimiter.canUpload()) {
                cfg.trafficLimiter.markUploadStarted();
                cache = DiskCache.open(new File(cfg.dirPath), cfg.maxSize);
                ArrayList<String> uploadedKeys = new ArrayList<String>();
                byte[] allCachedData = readCachedChunks(cache, cfg, uploadedKeys);
                if (allCachedData != null && allCachedData.length != 0) {
                    int totalBytes = allCachedData.length;
                    BaseRequest request = new UploadRequest(cfg.requestContext, allCachedData);
                    RequestSender.prepare();
                    byte[] payload = RequestSender.send(request, request.degradeAbility).body;
                    // The response body is decoded with the platform default charset and must be a
                    // JSON object holding an integer "code".
                    JSONObject resp = new JSONObject(new String(payload));
                    if (!resp.has("code") || resp.getInt("code") != 1) {
                        return -1;
                    }

                    if (cfg.trafficLimiter != null) {
                        cfg.trafficLimiter.addUploadedBytes(totalBytes);
                    }

                    int maxTrafficCap = cfg.trafficLimiter.getMaxTraffic();
                    // At a cap of Integer.MAX_VALUE, the limit check in readCachedChunks can never
                    // stop reading, so the whole directory is deleted. Under a lower cap, only the
                    // keys actually sent are removed.
                    if (maxTrafficCap >= Integer.MAX_VALUE) {
                        try {
                            cache.close();
                            DiskCache.deleteContents(cache.directory);
                            // handled here, so the finally block does not close it again
                            cache = null;
                        } catch (Throwable e) {
                            Logger.logException("ofm", "dlo", e);
                        }
                    } else {
                        try {

                            for (String key : uploadedKeys) {
                                cache.remove(key);
                            }

                            cache.close();
                            cache = null;
                        } catch (Throwable e) {
                            Logger.logException("ofm", "dlo", e);
                        }
                    }

                    // If cleanup fails, the failure is only logged and the sent entries stay
                    // cached, yet their byte count is still returned.
                    return totalBytes;
                }
            }
        } catch (Throwable e) {
            Logger.logException("leg", "uts", e);
        } finally {
            if (cache != null) {
                try {
                    cache.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        return -1;
    }

    /**
     * Returns the aggregated bytes if any chunk was read, null if the directory exists but nothing
     * was read, and an empty array if the directory is missing or an error occurs.
     */
    public static byte[] readCachedChunks(DiskCache cache, UploadConfig cfg, ArrayList<String> uploadedKeys) {
        int readBytes = 0;

        try {
            File cacheDir = cache.directory;
            if (cacheDir != null && cacheDir.exists()) {
                String[] fileNames = cacheDir.list();

                for (String fileName : fileNames) {
                    if (fileName.contains(".0")) {
                        // The key is the text before the first dot, so "abc.0" gives "abc".
                        String[] parts = fileName.split("\\.");
                        String key = parts[0];
                        byte[] chunk = CacheReader.read(cache, key);
                        // Example with a limit of 1000 and chunks of 400, 500 and 300: the totals
                        // are 400, then 900, then 1200. The third chunk triggers the break, so
                        // only the first two keys are added.
                        readBytes += chunk.length;
                        // Reading stops once the running total exceeds the traffic limit; the chunk
                        // that crosses it is neither sent nor keyed, so it stays cached.
                        if (readBytes > cfg.trafficLimiter.getMaxTraffic()) {
                            break;
                        }

                        uploadedKeys.add(key);
                        cfg.aggregator.append(chunk);
                    }
                }

                if (readBytes > 0) {
                    return cfg.aggregator.toBytes();
                }
                return null;
            }
        } catch (Throwable e) {
            Logger.logException("leg", "gCo", e);
        }

        // uploadCache treats both null and an empty array as nothing to upload.
        return new byte[0];
    }
}
