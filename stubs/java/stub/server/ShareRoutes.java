// Stand-in for the app's servers: downloads, sharing, feedback and contributions.
package stub.server;

/**
 * Endpoints for downloads, sharing, feedback and contributions.
 */
final class ShareRoutes {
    private ShareRoutes() {
    }

    static void register(final AppServer s) {
    }
}
