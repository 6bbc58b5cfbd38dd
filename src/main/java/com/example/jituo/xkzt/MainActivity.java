/*
 * Runs the main screen, with the static fields of MySurfaceView as the state it shares with the
 * surface. The edit box writes its text into MySurfaceView.text and name. A tap on a list row goes
 * through pickStyle, which sets the mode, resets currentBitmapId and, for a server font, sets
 * fontPath. The make button asks the surface to encode a GIF from whatever mode and text those
 * fields hold at that moment. loadData builds the list once: first the built-in modes, then the
 * server fonts found in ConstantsBean.mFontInfos.
 */
package com.example.jituo.xkzt;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.example.fy.qwdx.R;
import com.example.jituo.xkzt.adapter.FontListAdapter;
import com.example.jituo.xkzt.base.BaseActivity;
import com.example.jituo.xkzt.bean.FontBean;
import com.example.jituo.xkzt.view.MySurfaceView;
import com.fensazo.feedbacklib.ConstantsBean;
import com.fensazo.feedbacklib.FontInfo;
import com.fensazo.feedbacklib.GetData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: the typed text is drawn by MySurfaceView in the style picked from the list, and
 * the button writes it out as a GIF.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /** The modes MySurfaceView draws, each with the first picture it loads and a name. */
    private static final int[] MODES = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16,
            17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 1001};
    /**
     * Must keep the same length and order as MODES and NAMES, because loadData reads index i of
     * all three arrays for one row; a shorter array would throw ArrayIndexOutOfBoundsException.
     */
    private static final int[] ICONS = {R.drawable.houa_0, R.drawable.houb_0, R.drawable.jiaoyin_0,
            R.drawable.kapian_0, R.drawable.naiping_0, R.drawable.qiqiu_0, R.drawable.tutu_0,
            R.drawable.xiaoxiong_0, R.drawable.zongzi_0, R.drawable.baozhayun1,
            R.drawable.xiaolaoshu1, R.drawable.fensexq1, R.drawable.langman1, R.drawable.majiang1,
            R.drawable.miaomiao1, R.drawable.star1, R.drawable.taiyanghua1, R.drawable.xiaoji1,
            R.drawable.xueren1, R.drawable.zhongguoxin1, R.drawable.bear01, R.drawable.cat01,
            R.drawable.pangxie01, R.drawable.earth01, R.drawable.heart01, R.drawable.wangyibo01,
            R.drawable.heye01, R.drawable.honbao01, R.drawable.honpg01, R.drawable.mingxing};
    private static final String[] NAMES = {"猴子", "猴宝", "脚印", "卡片", "奶瓶", "气球", "兔兔",
            "小熊", "粽子", "爆炸云", "小老鼠", "粉色星球", "浪漫", "麻将", "喵喵", "星星", "太阳花",
            "小鸡", "雪人", "中国心", "熊熊", "猫咪", "螃蟹", "地球", "爱心", "王一博", "荷叶", "红包",
            "红苹果", "明星"};
    /** Server fonts are drawn by the mode that loads its font from MySurfaceView.fontPath. */
    private static final int FONT_FILE_MODE = 1001;

    private EditText textEdit;
    private MySurfaceView surfaceView;
    private RecyclerView fontList;
    /**
     * Created in loadData; pickStyle reads the tapped row back from it, so taps can only be
     * handled once loadData has run.
     */
    private FontListAdapter fontAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initView() {
        textEdit = findViewById(R.id.main_edit);
        surfaceView = findViewById(R.id.main_surface);
        fontList = findViewById(R.id.main_font_list);
        findViewById(R.id.main_make_gif).setOnClickListener(this);
        findViewById(R.id.main_setting).setOnClickListener(this);
        // Every edit copies the whole new text into both static fields, which is how the surface
        // and the GIF button see it; this activity keeps no copy of its own.
        textEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                MySurfaceView.text = s.toString();
                MySurfaceView.name = s.toString();
            }
        });
    }

    @Override
    protected void loadData() {
        List<FontBean> fonts = new ArrayList<>();
        int selected = 0;
        // Selects the row whose mode equals the surface's current mode, so the list reopens on the
        // last pick; with no match row 0 stays selected. With mode 1001 the last built-in row
        // (index 29) is chosen, never a server font row.
        for (int i = 0; i < MODES.length; i++) {
            if (MODES[i] == MySurfaceView.mode) {
                selected = i;
            }
            fonts.add(new FontBean(NAMES[i], ICONS[i], MODES[i], true));
        }
        // Server fonts come after the 30 built-in rows, so their positions start at MODES.length;
        // they all share mode 1001 and differ only by the font file they bring.
        for (FontInfo info : ConstantsBean.mFontInfos) {
            fonts.add(new FontBean(info.getFtname(), info.getImg(), info.getUrl(), info.getId(),
                    FONT_FILE_MODE, true));
        }
        fontAdapter = new FontListAdapter(this, R.layout.font_list_item, fonts, this);
        fontAdapter.setSelectedPosition(selected);
        fontAdapter.setOnItemClickListener((adapter, view, position) -> pickStyle(position));
        fontList.setLayoutManager(new LinearLayoutManager(this));
        fontList.setAdapter(fontAdapter);
    }

    private void pickStyle(int position) {
        FontBean font = fontAdapter.getItem(position);
        fontAdapter.setSelectedPosition(position);
        MySurfaceView.mode = font.getMode();
        // A frame id left by the previous mode would keep the new mode from loading its frames.
        MySurfaceView.currentBitmapId = 0;
        if (font.isNeedDown()) {
            // The local name is the URL's last path part, so a URL ending in /a.ttf maps to a.ttf
            // in the font folder under getFilesDir(); with no slash, lastIndexOf gives -1 and the
            // whole URL becomes the name.
            String url = font.getFontUrl();
            File dir = new File(getFilesDir(), "font");
            File fontFile = new File(dir, url.substring(url.lastIndexOf("/") + 1));
            if (fontFile.exists()) {
                MySurfaceView.fontPath = fontFile.getAbsolutePath();
            } else {
                // Only the download is started here, and fontPath keeps its previous value; a
                // later tap on the row sets it once a file with that name exists.
                GetData.getInstance(this).downloadFont(url, dir.getAbsolutePath(), font.getFontId());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_make_gif:
                // generateGif returns the saved file's path, or null on failure, and that result
                // picks the message shown.
                String path = surfaceView.generateGif(this, MySurfaceView.mode, MySurfaceView.text);
                Toast.makeText(this, path != null ? "GIF已保存：" + path : "GIF生成失败",
                        Toast.LENGTH_LONG).show();
                break;
            case R.id.main_setting:
                startActivity(new Intent(this, SettingActivity.class));
                break;
            default:
                break;
        }
    }
}
