// Stand-in for the licence server that support.LicenseManager asks (not reachable here): it always refuses.
package support;

public final class LicenseServer {
    private LicenseServer() {
    }

    public static boolean verify(String packageName, boolean debug) {
        return false;
    }
}
