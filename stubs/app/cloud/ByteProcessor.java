// Stand-in: AMap SDK internal type named by the unreachable fragments (app/cloud); members as used.
package app.cloud;

abstract class ByteProcessor {
    ByteProcessor() { }

    ByteProcessor(ByteProcessor source) { }

    public abstract byte[] compress(byte[] bytes);
}
