package com.raldalix.tockle;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * Test helper: the stand-in watch, and the battery broadcast the app reads.
 */
public class Watch {

    /**
     * Clears what earlier tests sent, connects one watch and gives a battery level.
     */
    public static void connect(int batteryPercent) {
        // This must come before the clears, or a late send from an earlier test could land in the
        // lists just emptied.
        awaitEarlierSends();
        Wearable.NodeApi.disconnectAll();
        Wearable.MessageApi.clear();
        Wearable.DataApi.clear();
        Wearable.NodeApi.connect(new Node("watch"));
        Application app = RuntimeEnvironment.getApplication();
        // Sticky, so a later read of ACTION_BATTERY_CHANGED gets this intent; with a scale of 100,
        // a level of 80 is 80 percent.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, batteryPercent).putExtra(BatteryManager.EXTRA_SCALE, 100));
        // Delivers the broadcast to registered receivers before connect returns.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Lets the notification threads of earlier tests finish, so that they send nothing later.
     */
    private static void awaitEarlierSends() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : thread.getValue()) {
                // A frame from the app's wear package marks the thread as a possible sender.
                if (frame.getClassName().startsWith("com.raldalix.tockle.wear")) {
                    try {
                        // The wait is at most 5 seconds per thread, so a stuck thread slows the
                        // test but cannot hang it.
                        thread.getKey().join(5000);
                    } catch (InterruptedException e) {
                        throw new AssertionError(e);
                    }
                    // One join per thread is enough, so the scan of its frames stops here.
                    break;
                }
            }
        }
    }

    /**
     * Waits for the notification thread's message; null if none comes.
     */
    public static MessageEvent awaitMessage() throws InterruptedException {
        // 100 tries of 50 ms each wait at most about 5 seconds before giving null.
        for (int i = 0; i < 100; i++) {
            List<MessageEvent> sent = Wearable.MessageApi.getSentMessages();
            if (!sent.isEmpty()) {
                // The newest message is returned, so earlier ones should be cleared first, as
                // connect() does.
                return sent.get(sent.size() - 1);
            }
            Thread.sleep(50);
        }
        return null;
    }

    public static String text(MessageEvent message) {
        return new String(message.getData(), StandardCharsets.UTF_8);
    }
}
