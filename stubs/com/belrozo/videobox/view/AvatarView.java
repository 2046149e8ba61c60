// Stand-in for the meeting SDK's AvatarView: a user's or app's picture from its file, else the initials of its name on a colour picked from its id
package com.belrozo.videobox.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import java.io.File;

public class AvatarView extends AppCompatTextView {
    private static final int[] COLORS = {0xFF0E72ED, 0xFF00A82D, 0xFFE8710A, 0xFF8A3FFC};

    /** What the avatar shows. */
    public static class ParamsBuilder {
        String name = "", id = "", path;

        public ParamsBuilder setName(String name, String id) {
            this.name = name == null ? "" : name;
            this.id = id == null ? "" : id;
            return this;
        }

        public ParamsBuilder setPath(String path) {
            this.path = path;
            return this;
        }
    }

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(0xFFFFFFFF);
    }

    public void setAvatar(ParamsBuilder params) {
        if (params.path != null && new File(params.path).isFile()) {
            setText("");
            setBackground(new BitmapDrawable(getResources(), BitmapFactory.decodeFile(params.path)));
            return;
        }
        StringBuilder initials = new StringBuilder();
        for (String part : params.name.trim().split("\\s+")) if (!part.isEmpty() && initials.length() < 2) initials.append(part.charAt(0));
        setText(initials.toString().toUpperCase());
        setBackgroundColor(COLORS[Math.abs(params.id.hashCode()) % COLORS.length]);
    }
}
