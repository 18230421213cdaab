package rallarex.videocallerringtone;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import adserver.AdServer;
import rallarex.videocallerringtone.BasicCommon.LAServices.AdConstants;

/**
 * The start command (README): the host's part of starting the app, as a phone does. It starts the
 * ad-server stand-in on loopback with the data file named by -Dstart.data, points the app at it
 * (and the JVM's HTTP proxy, for the app art from images/ beside the data file), launches the
 * activity that the manifest names as launcher, lets the screen settle, prints the texts it shows
 * and saves it as target/start-screen.png. Not a test: surefire runs it only when
 * named with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        AdServer server = new AdServer(new File(System.getProperty("start.data")));
        server.start();
        server.proxyImages();
        try {
            AdConstants.baseUrl = server.getBaseUrl();
            Application app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                    .asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            Screens.settle(3000);
            System.out.println("== " + launcher.getSimpleName() + " shows:");
            for (String text : Screens.texts(activity.getWindow().getDecorView())) {
                System.out.println(text);
            }
            File png = Screens.save(activity, new File("target/start-screen.png"));
            System.out.println("== screen saved to " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
