/*
 * Lays out the emoji keyboard for one EditText and writes into it. getPagers cuts the emoji table
 * into pages of a 3 by 5 grid whose last cell is always the delete key. An emoji key replaces the
 * field's selection with the emoji's code, already turned into an image span by
 * EmoJiUtils.parseEmoJi. The delete key asks EmoJiUtils.codeLengthBefore whether a whole code ends
 * at the cursor, so an emoji is removed in one step and not character by character.
 */
package com.dravonia.sgame.main.chat.emoji;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravonia.sgame.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the emoji pages: rows of emojis ending with a delete key. A tapped emoji goes into the
 * target field at its cursor as its code, shown as the image; delete removes the emoji or the
 * character before the cursor.
 */
public class EmoJiHelperSingle {

    private static final int ROWS = 3;
    private static final int COLUMNS = 5;

    private final int mType;
    private final Context mContext;
    private final EditText mTarget;

    public EmoJiHelperSingle(int type, Context context, EditText target) {
        mType = type;
        mContext = context;
        mTarget = target;
    }

    public List<View> getPagers() {
        List<View> pages = new ArrayList<>();
        // Fourteen emojis a page because the last cell is the delete key; the 24 emojis give two
        // pages starting at indices 0 and 14, the second holding indices 14 to 23.
        int perPage = ROWS * COLUMNS - 1;
        for (int first = 0; first < EmoJiUtils.EMOJIS.length; first += perPage) {
            LinearLayout page = new LinearLayout(mContext);
            page.setOrientation(LinearLayout.VERTICAL);
            for (int row = 0; row < ROWS; row++) {
                LinearLayout line = new LinearLayout(mContext);
                for (int column = 0; column < COLUMNS; column++) {
                    int cell = row * COLUMNS + column;
                    View key;
                    // Cell 14 (row 2, column 4) is the delete key on every page; cells past the
                    // end of the table get empty views, so on the second page cells 10 to 13 are
                    // blank and every row still has five columns.
                    if (cell == perPage) {
                        key = deleteKey();
                    } else if (first + cell < EmoJiUtils.EMOJIS.length) {
                        key = emojiKey(first + cell);
                    } else {
                        key = new View(mContext);
                    }
                    // Width 0 with weight 1 splits each row into five equal cells; the rows below
                    // likewise split the page height into thirds.
                    line.addView(key, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
                }
                page.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
            }
            pages.add(page);
        }
        return pages;
    }

    private View emojiKey(final int index) {
        ImageView key = new ImageView(mContext);
        key.setImageResource(EmoJiUtils.EMOJIS[index]);
        key.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        key.setContentDescription(EmoJiUtils.code(index));
        key.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTarget != null) {
                    // With no cursor the selection is -1, clamped to 0 here; min and max order the
                    // bounds, so a selection made backwards is replaced too, and an empty
                    // selection becomes a plain insert.
                    int start = Math.max(mTarget.getSelectionStart(), 0);
                    int end = Math.max(mTarget.getSelectionEnd(), 0);
                    mTarget.getText().replace(Math.min(start, end), Math.max(start, end),
                            EmoJiUtils.parseEmoJi(mType, mContext, EmoJiUtils.code(index)));
                }
            }
        });
        return key;
    }

    private View deleteKey() {
        TextView key = new TextView(mContext);
        key.setText(R.string.delete);
        key.setTextColor(Color.WHITE);
        key.setGravity(Gravity.CENTER);
        key.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTarget != null) {
                    Editable text = mTarget.getText();
                    // Only the selection start counts, so a selected range loses just what sits
                    // before its start, not the range itself.
                    int end = mTarget.getSelectionStart();
                    if (end > 0) {
                        // The codes are 5 characters long: if "[e07]" ends at the cursor all 5 go,
                        // otherwise codeLengthBefore gives 0 and Math.max makes it remove a single
                        // character.
                        int length = EmoJiUtils.codeLengthBefore(text, end);
                        text.delete(end - Math.max(length, 1), end);
                    }
                }
            }
        });
        return key;
    }
}
