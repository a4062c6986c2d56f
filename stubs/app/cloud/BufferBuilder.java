// Stand-in: AMap SDK internal type named by the unreachable fragments (app/cloud); members as used.
package app.cloud;

class BufferBuilder {
    void startVector(int elemSize, int count, int alignment) { }

    void putByte(byte b) { }

    int endVector() { return 0; }

    void startTable(int fields) { }

    void addOffsetField(int field, int offset) { }

    void addByteField(int field, byte b) { }

    int endTable() { return 0; }

    void putOffset(int offset) { }
}
