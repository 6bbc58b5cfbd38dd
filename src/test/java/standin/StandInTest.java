/*
 * Gives Robolectric tests that call the StandInServer a shared base. The server starts once in
 * @BeforeClass and is emptied in @Before. newProcess then clears the SDK's static state and runs
 * the Application's onCreate again. Subclasses then pump the main looper with idleUntil or waitFor
 * while HTTP answers arrive on other threads.
 */
package standin;

import com.example.jituo.xkzt.base.BaseSplashActivity;
import com.gtdev5.geetolsdk.core.init.SdkInitializer;
import com.gtdev5.geetolsdk.mylibrary.util.DeviceIdUtils;
import com.gtdev5.geetolsdk.mylibrary.util.SdkSession;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Base of tests that talk to the stand-in server: started once per JVM, emptied before each test,
 * and each test starts as a new process of the app (the SDK's statics outlive a test's Application).
 */
public abstract class StandInTest {
    protected static StandInServer server;

    @BeforeClass
    public static void startServer() {
        server = StandInServer.startForJvm();
    }

    @Before
    public void resetServer() {
        server.reset();
        newProcess();
    }

    /** What a restart of the app's process clears, then the Application's start again. */
    public static void newProcess() {
        ReflectionHelpers.setStaticField(SdkInitializer.class, "appContext", null);
        ReflectionHelpers.setStaticField(BaseSplashActivity.class, "dialog", null);
        ReflectionHelpers.setField(SdkSession.getInstance(), "updateBean", null);
        DeviceIdUtils.setDeviceId(null);
        // onCreate runs again on the same Application object, so only the state cleared above
        // starts fresh.
        RuntimeEnvironment.getApplication().onCreate();
    }

    /** Runs main-thread work, without moving the clock, until cond holds; HTTP answers come from other threads (10 s at most). */
    protected static void idleUntil(BooleanSupplier cond) throws InterruptedException {
        // 500 rounds with a 20 ms sleep make the 10 s limit, and idle() runs only tasks already
        // due, so delayed posts keep waiting.
        for (int i = 0; i < 500 && !cond.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Checked once more, so that running out of rounds fails the test.
        assertTrue(cond.getAsBoolean());
    }

    /** Runs posted work, the clock going on with real time, until done holds (answers come from other threads), at most 10 s. */
    protected static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 500; i++) {
            // idleFor moves the looper clock 20 ms and runs what falls due in that time, so
            // delayed posts fire as time passes.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // waitFor declares no checked exception, so an interrupt fails the test instead.
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }
}
