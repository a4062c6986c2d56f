// Stand-in: AMap SDK internal type named by the unreachable fragments (app/cloud); members as used.
package app.cloud;

import java.util.ArrayList;

final class RecordCache {
    static RecordCache getInstance() { return null; }

    void store(ArrayList<RecordStore.Entry> entries) { }
}
