// Stand-in for the media player library's subtitle view: shows the cues' text, one per line.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.google.android.exoplayer2.g.b_2;

import java.util.List;

public class SubtitleView extends TextView {
    public SubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    /** White text with a dark shadow. */
    public void setUserDefaultStyle() {
        // Fixed colours here, unlike the library's view, which takes the user's captioning style
        // from the system settings.
        setTextColor(Color.WHITE);
        setShadowLayer(4, 0, 0, Color.BLACK);
    }

    public void setUserDefaultTextSize() {
        setTextSize(18);
    }

    public void a(List<b_2> cues) {
        StringBuilder text = new StringBuilder();
        if (cues != null) {
            for (b_2 cue : cues) {
                text.append(text.length() == 0 ? "" : "\n").append(cue.a);
            }
        }
        setText(text);
    }
}
