// Stands in for the device: starts the local API server, points the app at it and runs the app
// under Robolectric from its launcher screen, printing what the screen shows; then, with WeChat
// installed (WeChatApp), logs in on the Me page: prints the login request the app sends WeChat,
// answers it and prints the account's name.
// Run: mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
package com.td.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.td.life.R;
import com.td.life.activity.MainActivity;
import com.td.life.activity.SplashActivity;
import com.td.basic.utils.WxLoginUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Maven (pom.xml, surefire) points the app's URL settings at this port.
        LocalApiServer server = new LocalApiServer(Integer.getInteger("life.stub.port", 18080));
        server.start();
        try {
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            System.out.println("Screen: " + splash.getClass().getSimpleName() + "  " + texts(splash.getWindow().getDecorView()));
            waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
            Intent next = shadowOf(splash).getNextStartedActivity();

            Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            RecyclerView[] feed = new RecyclerView[1];
            waitFor(() -> (feed[0] = main.findViewById(R.id.recycler_view)) != null && feed[0].getChildCount() > 1);
            System.out.println("Screen: " + main.getClass().getSimpleName());
            System.out.println("Bottom tabs: " + texts(main.findViewById(R.id.main_tab_RadioGroup)));
            System.out.println("Home tabs: " + texts(main.findViewById(R.id.tabs)));
            System.out.println("List rows:");
            for (int i = 0; i < feed[0].getChildCount(); i++) {
                System.out.println("  " + texts(feed[0].getChildAt(i)));
            }

            // The Me page's login entry, tapped as a user would; the app asks the installed WeChat
            // to log in, and WeChat answers the request with a login code.
            WeChatApp.install();
            main.findViewById(R.id.radio_me).performClick();
            main.findViewById(R.id.llNoLogin).performClick();
            Robolectric.buildActivity(WxLoginUtil.class, shadowOf(main).getNextStartedActivity()).setup();
            SendAuth.Req request = WeChatApp.request(new SendAuth.Req());
            System.out.println("WeChat login request: scope " + request.scope + ", state " + request.state);
            SendAuth.Resp answer = new SendAuth.Resp();
            // A fixed login code, where the real WeChat issues a new code for each login; the
            // state is copied from the request so the app can match the answer to what it sent.
            answer.code = "start-app";
            answer.state = request.state;
            WeChatApp.answer(answer);
            TextView name = main.findViewById(R.id.tvUserName);
            waitFor(() -> name.getVisibility() == View.VISIBLE);
            System.out.println("Me page: " + name.getText());
        } finally {
            server.stop();
        }
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15_000; !condition.getAsBoolean(); Thread.sleep(10)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("the app did not get there in 15 s");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** The visible texts in a view and its children, in screen order. */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
