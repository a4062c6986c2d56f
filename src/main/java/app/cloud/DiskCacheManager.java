/*
 * Holds limits and running totals for one cache directory: a 100 MiB size cap, a 100-file cap,
 * atomic size and count counters, and a synchronized map of per-file sizes. The counters start at
 * zero, and the constructor submits a CacheScanner over dir to the shared executor; if that
 * executor is null or rejects the task, no scan runs.
 */
package app.cloud;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 磁盘缓存目录的管理信息，构造时在后台线程中扫描目录。
 *
 */
public final class DiskCacheManager {

    /** 文件所在的目录。 */
    public final File dir;

    /** 文件的最大总大小（字节）。 */
    public final long maxSize;

    /** 文件的最大数量。 */
    public final int maxCount;

    /** 目录中文件的当前总大小（字节）。 */
    public final AtomicLong totalSize;

    /** 目录中的当前文件数量。 */
    public final AtomicInteger fileCount;
    /** 跟踪每个文件的大小。 */
    public final Map<File, Long> fileSizes =
            Collections.synchronizedMap(new HashMap<File, Long>());

    /**
     * 构造一个管理指定目录的缓存管理器。
     *
     * @param dir 要管理的目录
     */
    public DiskCacheManager(File dir) {
        this.dir = dir;
        this.maxSize = 100 * 1024 * 1024;
        this.maxCount = 100;
        this.totalSize = new AtomicLong();
        this.fileCount = new AtomicInteger();
        ExecutorHolder holder = ExecutorHolder.getInstance();
        CacheScanner scanner = new CacheScanner(this, dir);
        ThreadPoolExecutor executor = holder.executor;
        if (executor != null) {
            try {
                executor.execute(scanner);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Keeps the first three characters and appends the hash of the rest, so "abcdef" maps to
     * "cdu_abc99333"; keys shorter than three characters throw, and suffixes with equal hashes
     * share a file name.
     */
    public static String keyToFileName(String key) {
        return "cdu_" + key.substring(0, 3) + key.substring(3).hashCode();
    }
}
