// Stand-in for the app's servers: main screen, its tabs, version check and about.
package stub.server;

/**
 * Endpoints for main screen, its tabs, version check and about.
 */
final class MainRoutes {
    private MainRoutes() {
    }

    static void register(final AppServer s) {
        s.route("me/getVersion", r -> AppServer.ok(AppServer.page(s.data.getJSONArray("versions"), r)));
    }
}
