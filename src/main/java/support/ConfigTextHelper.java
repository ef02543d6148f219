/*
 * Reads a whole text config into one string. file and content Uris are opened through the content
 * resolver, and anything else is opened as an assets path. An IOException is logged and gives an
 * empty string.
 */
package support;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class ConfigTextHelper {

    private static final String TAG = "ConfigTextHelper";

    /**
     * 读取聚合配置：config 为 assets 路径，或 file:// / content:// Uri。读取失败时返回空字符串。
     */
    public static String readConfig(String config, Context context) {
        Uri uri = Uri.parse(config);
        StringBuilder text = new StringBuilder();
        // A plain path such as "config/ads.json" parses with no scheme and so goes to assets.
        try (InputStream in = "file".equals(uri.getScheme()) || "content".equals(uri.getScheme())
                ? context.getContentResolver().openInputStream(uri)
                : context.getAssets().open(config);
             BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips \n, \r\n or \r, and each line gets \n back. So CRLF text becomes
                // LF text, and non-empty output always ends with \n.
                text.append(line).append('\n');
            }
        } catch (IOException e) {
            Log.e(TAG, "config can't be read: " + config, e);
            return "";
        }
        return text.toString();
    }
}
