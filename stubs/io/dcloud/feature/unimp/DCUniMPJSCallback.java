// Stand-in for DCloud's mini-program SDK (not served here): hands the host's reply to an event back
// to the mini program that sent it; the replies it got stay in replies.
package io.dcloud.feature.unimp;

import java.util.ArrayList;
import java.util.List;

public class DCUniMPJSCallback {
    public final List<Object> replies = new ArrayList<>();

    public void invoke(Object data) {
        replies.add(data);
    }
}
