// Stand-in: AMap SDK internal type named by the unreachable fragments (app/cloud); members as used.
package app.cloud;

import java.util.Comparator;

final class EntryComparator implements Comparator<Object> {
    EntryComparator(TimedFileCache cache) { }

    @Override
    public int compare(Object a, Object b) { return 0; }
}
