// Stand-in for the app's servers: push binding and messages, analytics and crash-log uploads.
package stub.server;

/**
 * Endpoints for push binding and messages, analytics and crash-log uploads.
 */
final class PushRoutes {
    private PushRoutes() {
    }

    static void register(final AppServer s) {
    }
}
