// Stand-in: AMap SDK internal type named by the unreachable fragments (app/cloud); members as used.
package app.cloud;

import java.nio.ByteBuffer;

final class PayloadBuilder extends BufferBuilder {
    void init(ByteBuffer buffer) { }

    int createString(String s) { return 0; }

    void finish(int rootOffset) { }

    byte[] toByteArray() { return null; }
}
