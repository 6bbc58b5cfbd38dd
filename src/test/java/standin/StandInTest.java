package standin;

import org.junit.Before;
import org.junit.BeforeClass;

/** Base of tests that talk to the stand-in server: started once per JVM, emptied before each test. */
public abstract class StandInTest {
    protected static StandInServer server;

    @BeforeClass
    public static void startServer() {
        server = StandInServer.startForJvm();
    }

    @Before
    public void resetServer() {
        server.reset();
    }
}
