// Stand-in for DCloud's uni-app mini-program SDK, a host program for mini programs that no registry
// serves here. It does the plain work on this machine: a .wgt package (a zip) is unpacked under the
// app's files folder, its manifest.json gives the version, and an opened mini program is a
// MiniProgram whose own side (menu button, capsule close button, close, events) a test plays.
package io.dcloud.feature.sdk;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

import io.dcloud.common.DHInterface.ICallBack;
import io.dcloud.feature.sdk.Interface.IOnUniMPEventCallBack;
import io.dcloud.feature.sdk.Interface.IUniMP;
import io.dcloud.feature.sdk.Interface.IUniMPOnCloseCallBack;
import io.dcloud.feature.unimp.DCUniMPJSCallback;
import io.dcloud.feature.unimp.config.UniMPOpenConfiguration;

public class DCUniMPSDK {
    public interface InitCallBack {
        void onInitFinished(boolean success);
    }

    public interface MenuButtonClickCallBack {
        void onClick(String appId, String appVersion);
    }

    public interface CapsuleCloseButtonClickCallBack {
        void onClick(String appId);
    }

    private static final DCUniMPSDK INSTANCE = new DCUniMPSDK();

    private Context context;
    private DCSDKInitConfig config;
    private MenuButtonClickCallBack menuButtonClickCallBack;
    private IUniMPOnCloseCallBack closeCallBack;
    private CapsuleCloseButtonClickCallBack capsuleCloseButtonClickCallBack;
    private IOnUniMPEventCallBack eventCallBack;
    private final Map<String, MiniProgram> opened = new HashMap<>();

    public static DCUniMPSDK getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, DCSDKInitConfig config, InitCallBack callBack) {
        this.context = context.getApplicationContext();
        this.config = config;
        callBack.onInitFinished(true);
    }

    public String getAppBasePath(Context context) {
        return new File(context.getFilesDir(), "unimp").getPath();
    }

    private File appDir(String appId) {
        return new File(getAppBasePath(context), appId);
    }

    /** Unpacks the .wgt (a zip holding manifest.json) into the base folder under appId; 1 on success. */
    public void releaseWgtToRunPathFromePath(String appId, String wgtPath, ICallBack callBack) {
        try (ZipFile wgt = new ZipFile(wgtPath)) {
            if (wgt.getEntry("manifest.json") == null) {
                callBack.onCallBack(-1, "no manifest.json in " + wgtPath);
                return;
            }
            Enumeration<? extends ZipEntry> entries = wgt.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(appDir(appId), entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (InputStream in = wgt.getInputStream(entry)) {
                    Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
        } catch (IOException e) {
            callBack.onCallBack(-1, e.getMessage());
            return;
        }
        callBack.onCallBack(1, null);
    }

    public boolean isExistsApp(String appId) {
        return new File(appDir(appId), "manifest.json").isFile();
    }

    /** The "version" object ("name", "code") of the released app's manifest.json, or null. */
    public JSONObject getAppVersionInfo(String appId) {
        try {
            byte[] manifest = Files.readAllBytes(new File(appDir(appId), "manifest.json").toPath());
            return new JSONObject(new String(manifest, StandardCharsets.UTF_8)).optJSONObject("version");
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    /** Opens the mini program; one that is still running comes back as it is. */
    public IUniMP openUniMP(Context context, String appId, UniMPOpenConfiguration configuration) {
        MiniProgram miniProgram = opened.get(appId);
        if (miniProgram == null || !miniProgram.running) {
            miniProgram = new MiniProgram(appId, configuration);
            opened.put(appId, miniProgram);
        }
        return miniProgram;
    }

    /** The mini program last opened under appId, for playing its side. */
    public MiniProgram getOpenedUniMP(String appId) {
        return opened.get(appId);
    }

    public void setDefMenuButtonClickCallBack(MenuButtonClickCallBack callBack) {
        menuButtonClickCallBack = callBack;
    }

    public void setUniMPOnCloseCallBack(IUniMPOnCloseCallBack callBack) {
        closeCallBack = callBack;
    }

    public void setCapsuleCloseButtonClickCallBack(CapsuleCloseButtonClickCallBack callBack) {
        capsuleCloseButtonClickCallBack = callBack;
    }

    public void setOnUniMPEventCallBack(IOnUniMPEventCallBack callBack) {
        eventCallBack = callBack;
    }

    public class MiniProgram implements IUniMP {
        public final String appId;
        public final String redirectPath;
        public final JSONObject extraData;
        /** The events that the host sent, as {event, data}. */
        public final List<Object[]> events = new ArrayList<>();
        private boolean running = true;

        MiniProgram(String appId, UniMPOpenConfiguration configuration) {
            this.appId = appId;
            this.redirectPath = configuration.redirectPath;
            this.extraData = configuration.extraData;
        }

        @Override
        public boolean isRuning() {
            return running;
        }

        @Override
        public boolean closeUniMP() {
            running = false;
            if (closeCallBack != null) {
                closeCallBack.onClose(appId);
            }
            return true;
        }

        @Override
        public boolean sendUniMPEvent(String event, Object data) {
            events.add(new Object[] {event, data});
            return true;
        }

        public void clickMenuButton() {
            if (menuButtonClickCallBack != null) {
                JSONObject version = getAppVersionInfo(appId);
                menuButtonClickCallBack.onClick(appId, version == null ? null : version.optString("name"));
            }
        }

        public void clickCapsuleCloseButton() {
            if (capsuleCloseButtonClickCallBack != null) {
                capsuleCloseButtonClickCallBack.onClick(appId);
            }
        }

        /** Sends an event to the host; the host's replies arrive in the returned callback. */
        public DCUniMPJSCallback sendEventToHost(String event, Object data) {
            DCUniMPJSCallback callback = new DCUniMPJSCallback();
            if (eventCallBack != null) {
                eventCallBack.onUniMPEventReceive(appId, event, data, callback);
            }
            return callback;
        }
    }
}
