// Stand-in for SeparatedEditText (com.kenny.separatededittext): the verification-code field, here
// a plain EditText.
package com.kenny.separatededittext;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class SeparatedEditText extends EditText {

    public SeparatedEditText(Context context) {
        super(context);
    }

    /**
     * Its own XML attributes go unread here, while the library's view reads them.
     */
    public SeparatedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeparatedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
