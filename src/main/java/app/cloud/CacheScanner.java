/*
 * Scans one directory for cache files whose names start with "cdu_" and reports what it finds to
 * the owning DiskCacheManager. Each file's last-modified time goes into the manager's fileSizes
 * map, keyed by the file. The file count and the summed length are added to the manager's shared
 * counters once, after the loop.
 */
package app.cloud;

import java.io.File;

public final class CacheScanner implements Runnable {
    public final File dir;

    public final DiskCacheManager owner;

    public CacheScanner(DiskCacheManager manager, File file) {
        this.owner = manager;
        this.dir = file;
    }

    @Override
    public void run() {
        int totalFile = 0;
        int totalSize = 0;
        // listFiles returns null when the directory is missing or cannot be read, so then nothing
        // is recorded and the counters are left alone.
        File[] fileList = this.dir.listFiles(new CduFilenameFilter());

        if (fileList != null) {
            for (File file : fileList) {
                totalFile += 1;
                totalSize = (int) (((long) totalSize) + file.length());
                this.owner.fileSizes.put(file, file.lastModified());
            }
            // Totals are added in one step per scan rather than per file, so other scanners adding
            // to the same counters see only whole results.
            owner.totalSize.getAndAdd(totalSize);
            owner.fileCount.getAndAdd(totalFile);
        }
    }
}
