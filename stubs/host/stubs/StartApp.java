package stubs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cz.meetprint.LoginActivity;
import com.cz.meetprint.R;
import com.cz.meetprint.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubs.server.TicketServiceServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (not a test): starts the app in its host, Robolectric, the way Android
 * would. It starts the ticket-service stand-in and points the app at it, lets Robolectric create
 * the Application (app.App), launches the launcher activity SplashActivity and follows every screen
 * it routes to. For each screen it prints the activity, its visible text, and writes a PNG of the
 * window to target/screens/. With -Dstart.user and -Dstart.password it logs in on the login screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private int screen;

    @Test
    public void start() throws Exception {
        TicketServiceServer server = new TicketServiceServer().start(0);
        System.setProperty("meetprint.api.url", server.url());
        System.out.println("ticket-service stand-in at " + server.url());
        try {
            Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
            show(activity);
            // The splash routes after 3 s.
            shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
            activity = follow(activity);
            String user = System.getProperty("start.user");
            if (activity instanceof LoginActivity && user != null) {
                ((EditText) activity.findViewById(R.id.account_et)).setText(user);
                ((EditText) activity.findViewById(R.id.password_et)).setText(System.getProperty("start.password", ""));
                ((LoginActivity) activity).onLoginBtn(null);
                follow(activity);
            }
        } finally {
            server.stop();
        }
    }

    /** Waits up to 10 s for the activity to start another one, then starts and shows that one. */
    private Activity follow(Activity from) throws Exception {
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) {
                Thread.sleep(50);
            }
        }
        if (next == null) {
            System.out.println("(stays on " + from.getClass().getSimpleName() + ")");
            return from;
        }
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, next).setup().get();
        // Replies to requests sent on start arrive on the main thread.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        show(activity);
        return activity;
    }

    private void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectText(root, texts);
        System.out.println("== screen " + (++screen) + ": " + activity.getClass().getName());
        System.out.println("   text: " + texts);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, screen + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   picture: " + png.getAbsolutePath());
    }

    private static void collectText(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
