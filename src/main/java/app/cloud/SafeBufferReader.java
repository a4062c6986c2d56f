/*
 * Wraps BufferReader so that a failing lookup by name retries with the empty name instead of
 * propagating the error.
 */
package app.cloud;

import java.nio.ByteBuffer;

public final class SafeBufferReader extends BufferReader {
    public SafeBufferReader(ByteBuffer bb) {
        super(bb);
    }

    @Override
    public final int lookupIndex(String name) {
        try {
            return super.lookupIndex(name);
        } catch (Throwable e) {
            return super.lookupIndex("");
        }
    }
}
