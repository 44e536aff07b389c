// Stand-in for Vitamio's MediaController (a renderer's controls): the title, the battery text and
// one plain button for each hook that a subclass overrides.
package io.vov.vitamio.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A LinearLayout that its VideoView adds as a child here, whereas Vitamio's controller is a
 * FrameLayout shown in a popup window over its anchor view.
 */
public class MediaController extends LinearLayout {
    private final TextView mTitle;
    private final TextView mBattery;

    public MediaController(Context context) {
        this(context, null);
    }

    public MediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.argb(160, 0, 0, 0));
        LinearLayout info = new LinearLayout(context);
        mTitle = text(info);
        mBattery = text(info);
        addView(info);
        LinearLayout buttons = new LinearLayout(context);
        String[] names = {"prePart", "nextPart", "preJump", "nextJump", "rotate", "stretch", "problem", "close", "hideCView", "RecordData"};
        for (final String name : names) {
            Button b = new Button(context);
            b.setText(name);
            b.setTag(name);
            b.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    hook(name);
                }
            });
            buttons.addView(b);
        }
        addView(buttons);
    }

    private TextView text(LinearLayout parent) {
        TextView t = new TextView(getContext());
        t.setTextColor(Color.WHITE);
        t.setPadding(8, 4, 8, 4);
        parent.addView(t);
        return t;
    }

    private void hook(String name) {
        switch (name) {
            case "prePart": prePart(); break;
            case "nextPart": nextPart(); break;
            case "preJump": preJump(); break;
            case "nextJump": nextJump(); break;
            case "rotate": rotate(); break;
            case "stretch": stretch(); break;
            case "problem": problem(); break;
            case "close": close(); break;
            case "hideCView": hideCView(); break;
            default: RecordData(); break;
        }
    }

    public void setFileName(String name) {
        mTitle.setText(name);
    }

    public CharSequence getFileName() {
        return mTitle.getText();
    }

    public void showBattery(String text) {
        mBattery.setText(text);
    }

    public void prePart() {
    }

    public void nextPart() {
    }

    public void preJump() {
    }

    public void nextJump() {
    }

    public void rotate() {
    }

    public void stretch() {
    }

    public void problem() {
    }

    public void close() {
    }

    public void hideCView() {
    }

    public void RecordData() {
    }
}
