// Stand-in: AMap SDK internal type named by the unreachable fragments (app/cloud); members as used.
package app.cloud;

final class ItemFactory {
    static ItemFactory instance;
    static final Object lock = new Object();

    CollectItem create(Input input) { return null; }

    static final class Input {
    }
}
