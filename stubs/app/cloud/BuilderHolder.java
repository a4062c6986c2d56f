// Stand-in: AMap SDK internal type named by the unreachable fragments (app/cloud); members as used.
package app.cloud;

final class BuilderHolder {
    static BuilderHolder shared;
    Object builder, buffer;
}
