// Stand-in: AMap SDK internal type named by the unreachable fragments (app/cloud); members as used.
package app.cloud;

import java.nio.ByteBuffer;

class BufferReader {
    BufferReader(ByteBuffer buffer) { }

    public int lookupIndex(String name) { return 0; }
}
