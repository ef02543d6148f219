// Stand-in for DCloud's mini-program SDK (not served here): how a mini program is opened.
package io.dcloud.feature.unimp.config;

import org.json.JSONObject;

public class UniMPOpenConfiguration {
    public String redirectPath;
    public JSONObject extraData = new JSONObject();
}
