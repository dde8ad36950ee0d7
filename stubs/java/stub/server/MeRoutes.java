// Stand-in for the app's servers: search, the me page, favourites, history, messages and customers.
package stub.server;

/**
 * Endpoints for search, the me page, favourites, history, messages and customers.
 */
final class MeRoutes {
    private MeRoutes() {
    }

    static void register(final AppServer s) {
    }
}
