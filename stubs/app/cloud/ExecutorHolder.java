// Stand-in: AMap SDK internal type named by the unreachable fragments (app/cloud); members as used.
package app.cloud;

import java.util.concurrent.ThreadPoolExecutor;

final class ExecutorHolder {
    ThreadPoolExecutor executor;

    static ExecutorHolder getInstance() { return null; }
}
