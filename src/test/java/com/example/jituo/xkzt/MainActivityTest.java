/*
 * Exercises MainActivity's text-to-GIF screen. Typed text reaches MySurfaceView's static fields, a
 * row of the style list sets the drawing mode, and the GIF button writes frames under external
 * storage. The DeviceSurfaceView and FileImageDecoder shadows let a test create and destroy the
 * surface and wait for frames through a Screen. Each test calls open, then pick and screen.show as
 * needed. Before each test updateInfo saves an update bean, and after it stopRendering destroys
 * the surface and joins the render thread so no thread outlives its test.
 */
package com.example.jituo.xkzt;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.example.fy.qwdx.R;
import com.example.jituo.xkzt.view.DeviceSurfaceView;
import com.example.jituo.xkzt.view.FileImageDecoder;
import com.example.jituo.xkzt.view.MySurfaceView;
import com.fensazo.feedbacklib.ConstantsBean;
import com.fensazo.feedbacklib.GetData;
import com.google.gson.Gson;
import com.gtdev5.geetolsdk.mylibrary.beans.UpdateBean;
import com.gtdev5.geetolsdk.mylibrary.util.SdkSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;

import standin.StandInTest;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeviceSurfaceView.class, FileImageDecoder.class})
public class MainActivityTest extends StandInTest {

    // Set by open; screen stays null in a test that never opens the screen, and stopRendering
    // checks for that.
    private MainActivity main;
    private MySurfaceView view;
    private DeviceSurfaceView.Screen screen;

    @Before
    public void updateInfo() {
        // A successful update reply whose vip entry has an empty time and is not expired, parsed
        // by Gson the way a server reply would be.
        SdkSession.getInstance().saveUpdateBean(new Gson().fromJson(
                "{\"issucc\":true,\"vip\":{\"time\":\"\",\"isout\":false}}", UpdateBean.class));
    }

    @After
    public void stopRendering() throws InterruptedException {
        // Only a test that created a surface has a render thread to stop; the join waits for that
        // thread to exit.
        if (screen != null) {
            DeviceSurfaceView.destroy(view);
            view.thread.join();
        }
    }

    @Test
    public void typedTextBecomesAGifInThePickedStyle() throws Exception {
        open("你好");
        assertEquals("你好", MySurfaceView.name);
        pick(4); // 奶瓶, three frames
        screen.show(2);
        main.findViewById(R.id.main_make_gif).performClick();

        String toast = ShadowToast.getTextOfLatestToast();
        // The toast ends with the file path after a full-width colon '：', so the path is cut from
        // there.
        File gif = new File(toast.substring(toast.indexOf('：') + 1));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Gifs"), gif.getParentFile());
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        reader.setInput(ImageIO.createImageInputStream(gif));
        // The tile is half the width of the first 奶瓶 frame. With two characters each GIF frame is
        // 10 px plus two tiles wide and one tile high: a 200 px drawable gives a tile of 100 and a
        // 210×100 frame.
        int tile = BitmapFactory.decodeResource(main.getResources(), R.drawable.naiping_0).getWidth() / 2;
        assertEquals(3, reader.getNumImages(true));
        // Each frame is also saved as picN.jpg in Pics, with the same width.
        File pics = new File(Environment.getExternalStorageDirectory(), "Pics");
        for (int i = 0; i < 3; i++) {
            assertEquals(10 + 2 * tile, reader.getWidth(i));
            assertEquals(tile, reader.getHeight(i));
            assertEquals(10 + 2 * tile, ImageIO.read(new File(pics, "pic" + i + ".jpg")).getWidth());
        }
    }

    @Test
    public void aSurfaceMadeAgainIsDrawnByOneThread() throws Exception {
        open("你好");
        Thread first = view.thread;
        DeviceSurfaceView.destroy(view); // the app goes to the background
        // The old thread must have ended by the time destroy returns, before a new surface is
        // created.
        assertFalse("the old render thread still runs", first.isAlive());
        DeviceSurfaceView.create(view); // and comes back
        screen.show(1);
    }

    @Test
    public void theZongziStyleIsDrawnOnAReopenedMainScreen() throws Exception {
        open("你好");
        // Row 8 is drawn once, then the surface is destroyed and a fresh MainActivity must draw
        // that style again.
        pick(8);
        screen.show(1);
        DeviceSurfaceView.destroy(view);
        open("你好");
        screen.show(1);
    }

    @Test
    public void anotherStyleReloadsItsFrames() throws Exception {
        open("你好");
        pick(0);
        screen.show(2);
        // currentBitmapId moves through the style's frames, so after two frames it is one of them.
        assertTrue(Arrays.asList(R.drawable.houa_0, R.drawable.houa_1).contains(MySurfaceView.currentBitmapId));
        pick(1);
        // Picking row 1 sets mode 1 and resets currentBitmapId to 0 until the next frame loads
        // that style's pictures.
        assertEquals(1, MySurfaceView.mode);
        assertEquals(0, MySurfaceView.currentBitmapId);
        screen.show(1);
        assertTrue(Arrays.asList(R.drawable.houb_0, R.drawable.houb_1).contains(MySurfaceView.currentBitmapId));
    }

    @Test
    public void aStyleColoursItsTextWhateverStyleCameBefore() throws Exception {
        open("你好");
        int[] colours = new int[2];
        int[] before = {23, 24}; // black text, white text
        for (int i = 0; i < 2; i++) {
            pick(before[i]);
            screen.show(2);
            pick(25);
            screen.show(2);
            // Row 25 is picked after a different style each round, and its paint colour must not
            // depend on which style came before.
            colours[i] = view.getPaint().getColor();
        }
        assertEquals(colours[0], colours[1]);
    }

    @Test
    public void stylesDrawnFromPictureListsMakeGifs() throws Exception {
        open("你好世界");
        // Each of these modes must produce a toast starting with GIF已保存; the mode number goes into
        // the failure message.
        for (int mode : new int[]{3, 5, 8, 13, 17}) {
            pick(mode);
            screen.show(2);
            main.findViewById(R.id.main_make_gif).performClick();
            assertTrue(mode + ": " + ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("GIF已保存"));
        }
    }

    @Test
    public void eachCharacterOfAZongziGifIsOnItsTile() throws Exception {
        open("你好");
        pick(8);
        screen.show(2);
        main.findViewById(R.id.main_make_gif).performClick();
        // The tile is taken from the saved frame: 10 px of margin plus two tiles, so a 210 px
        // frame gives a 100 px tile.
        int tile = (ImageIO.read(new File(Environment.getExternalStorageDirectory(), "Pics/pic1.jpg")).getWidth() - 10) / 2;
        // composeCanvas is read by reflection. Each drawn character's x must sit at its tile's
        // centre, 10 + i·tile + tile/2 within 1 px: 60 and 160 for a 100 px tile.
        ShadowCanvas frame = shadowOf((Canvas) ReflectionHelpers.getField(view, "composeCanvas"));
        for (int i = 0; i < 2; i++) {
            assertEquals(10 + i * tile + tile / 2, frame.getDrawnTextEvent(i).x, 1);
        }
    }

    @Test
    public void aServerFontPickedIsDownloadedAndBecomesTheFontPath() throws Exception {
        // The font list is fetched from the server and waited for, because row 30 only exists once
        // it has loaded.
        ConstantsBean.mFontInfos = GetData.getInstance(RuntimeEnvironment.getApplication()).getFontData();
        idleUntil(() -> !ConstantsBean.mFontInfos.isEmpty());
        open("你好");
        pick(30); // the first server font, after the 30 built-in styles
        // Picking the first server font selects mode 1001.
        assertEquals(1001, MySurfaceView.mode);
        // fontPath moves under the app's files directory once the download ends, and its bytes
        // must equal the server's file for that URL.
        idleUntil(() -> MySurfaceView.fontPath.startsWith(main.getFilesDir().getPath()));
        assertArrayEquals(server.file(ConstantsBean.mFontInfos.get(0).getUrl()),
                Files.readAllBytes(new File(MySurfaceView.fontPath).toPath()));
    }

    private void open(String text) throws InterruptedException {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        view = main.findViewById(R.id.main_surface);
        ((EditText) main.findViewById(R.id.main_edit)).setText(text);
        // Asserted straight after setText, so the text reaches MySurfaceView.text synchronously.
        assertEquals(text, MySurfaceView.text);
        screen = DeviceSurfaceView.create(view);
        screen.show(0); // the render thread waits for its first frame
    }

    // The row is scrolled to and the looper idled so it gets laid out;
    // findViewHolderForAdapterPosition returns null for rows that are not bound.
    private void pick(int row) {
        RecyclerView list = main.findViewById(R.id.main_font_list);
        list.scrollToPosition(row);
        shadowOf(getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
    }
}
