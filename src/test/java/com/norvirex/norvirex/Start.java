package com.norvirex.norvirex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvirex.stubs.ApiServer;
import com.norvirex.stubs.MqttBroker;
import com.norvirex.stubs.VerificationServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The host's part of starting the program, as Android would: Robolectric creates the manifest's Application,
 * then this opens the launcher activity, or the one that -Dstart.intent names (a deep link URI, or an activity
 * class followed by "--es key value" string, "--ei key n" int and "--eia key n,m" int-array extras). It takes the user actions of -Dstart.actions, separated
 * by ';' ("click:id", "type:id=text", "back"), and prints each screen it reaches. The stand-in API server
 * and the MQTT broker from stubs/ start first; the system properties norvirex.api.url and norvirex.mqtt.url
 * point the app at them.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    private static ApiServer api;
    private static MqttBroker broker;
    private static VerificationServer verification;
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

    @BeforeClass
    public static void startStubs() throws Exception {
        api = ApiServer.start(0);
        System.setProperty("norvirex.api.url", api.baseUrl());
        broker = MqttBroker.start();
        verification = VerificationServer.start(0);
    }

    @AfterClass
    public static void stopStubs() {
        api.stop();
        broker.stop();
        verification.stop();
    }

    @Test
    public void start() throws Exception {
        open(intent(System.getProperty("start.intent", "").trim()));
        for (String action : System.getProperty("start.actions", "").split(";")) {
            action = action.trim();
            if (action.isEmpty()) continue;
            Activity activity = stack.peek().get();
            System.out.println("> " + action);
            if (action.equals("back")) {
                activity.onBackPressed();
            } else if (action.startsWith("click:")) {
                view(activity, action.substring(6)).performClick();
            } else if (action.startsWith("type:")) {
                String[] idText = action.substring(5).split("=", 2);
                ((TextView) view(activity, idText[0])).setText(idText.length > 1 ? idText[1] : "");
            } else {
                throw new IllegalArgumentException("unknown action: " + action);
            }
            settle();
        }
    }

    private Intent intent(String spec) {
        Application app = RuntimeEnvironment.getApplication();
        if (spec.isEmpty()) return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (spec.contains("://")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(spec));
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null) throw new IllegalArgumentException("no activity takes " + spec);
            return intent.setClassName(app.getPackageName(), info.activityInfo.name);
        }
        String[] words = spec.split("\\s+");
        String name = words[0].startsWith(".") ? app.getPackageName() + words[0] : words[0];
        Intent intent = new Intent().setComponent(new ComponentName(app.getPackageName(), name));
        for (int i = 1; i + 2 < words.length + 1; i += 3) {
            if (words[i].equals("--ei")) intent.putExtra(words[i + 1], Integer.parseInt(words[i + 2]));
            else if (words[i].equals("--es")) intent.putExtra(words[i + 1], words[i + 2]);
            else if (words[i].equals("--eia")) intent.putExtra(words[i + 1], java.util.Arrays.stream(words[i + 2].split(",")).mapToInt(Integer::parseInt).toArray());
            else throw new IllegalArgumentException("only --es, --ei and --eia extras: " + words[i]);
        }
        return intent;
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        stack.push(Robolectric.buildActivity(type, intent).setup());
        settle();
    }

    /** Lets queued work run, opens what was started, drops what finished, and prints the screen on top. */
    private void settle() throws Exception {
        for (int i = 0; i < 20; i++) {
            // The paused main looper's clock moves only when told: 100 ms a step lets delayed posts (Splash's 1 s wait) run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (!stack.isEmpty() && stack.peek().get().isFinishing()) stack.pop();
        if (next != null && next.getComponent() != null) {
            open(next);
            return;
        }
        if (stack.isEmpty()) {
            System.out.println("(no screen left)");
            return;
        }
        Activity activity = stack.peek().get();
        System.out.println("SCREEN " + activity.getClass().getName());
        print(activity.getWindow().getDecorView(), 1);
    }

    private static View view(Activity activity, String id) {
        int res = activity.getResources().getIdentifier(id, "id", activity.getPackageName());
        View view = res == 0 ? null : activity.findViewById(res);
        if (view == null) throw new IllegalArgumentException("no view with id " + id);
        return view;
    }

    private static void print(View view, int depth) {
        if (view.getVisibility() != View.VISIBLE) return;
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                id = "#" + view.getResources().getResourceEntryName(view.getId()) + " ";
            } catch (RuntimeException ignored) {
                // an id made in code has no name
            }
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println("  ".repeat(depth) + id + view.getClass().getSimpleName() + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), depth + 1);
        }
    }
}
