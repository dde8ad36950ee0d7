// Stand-in for the app's servers: the endpoints the app calls, one class for each area of the app.
package stub.server;

/**
 * Registers every area's endpoints on the server (see {@link AppServer}).
 */
final class Routes {
    private Routes() {
    }

    static void register(AppServer s) {
        AccountRoutes.register(s);
        MainRoutes.register(s);
        BrowseRoutes.register(s);
        MediaRoutes.register(s);
        MeRoutes.register(s);
        ShareRoutes.register(s);
        PushRoutes.register(s);
        RuntimeRoutes.register(s);
    }
}
