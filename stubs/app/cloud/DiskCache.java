// Stand-in: AMap SDK internal type named by the unreachable fragments (app/cloud); members as used.
package app.cloud;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

final class DiskCache {
    int maxFileCount;
    File directory;
    Writer journalWriter;

    static DiskCache open(File directory, long maxSize) throws IOException { return null; }

    static void completeEdit(DiskCache cache, Editor editor, boolean success) { }

    static void deleteContents(File dir) { }

    Editor edit(String key) { return null; }

    boolean remove(String key) { return false; }

    void trimToSize() { }

    void trimToFileCount() { }

    void close() { }

    void clear() { }

    void put(String key, byte[] value) { }

    void putString(String key, String value) { }

    static final class Editor {
        Entry entry;
        boolean hasErrors;

        OutputStream newOutputStream() { return null; }
    }

    static final class Entry {
        String key;
    }
}
