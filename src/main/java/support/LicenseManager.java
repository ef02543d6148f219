package support;

import android.content.Context;
import android.util.Log;

/**
 * The licence of the ad core, one per process. It is valid only after the licence server has
 * accepted a check.
 */
public class LicenseManager {

    private static final String TAG = "LicenseManager";
    private static LicenseManager instance;

    private final Context context;
    private boolean valid = false;
    private boolean debug = false;

    private LicenseManager(Context context) {
        this.context = context;
    }

    public static synchronized LicenseManager getInstance(Context context) {
        if (instance == null) {
            instance = new LicenseManager(context.getApplicationContext());
        }
        return instance;
    }

    public boolean isValid() {
        return valid;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    //    向授权服务器校验
    public void checkLicense() {
        valid = LicenseServer.verify(context.getPackageName(), debug);
        if (debug) {
            Log.d(TAG, "license of " + context.getPackageName() + (valid ? " accepted" : " refused"));
        }
    }
}
