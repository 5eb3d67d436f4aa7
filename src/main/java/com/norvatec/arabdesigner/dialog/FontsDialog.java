/*
 * A font-picker dialog that lists FontEntry items, each row drawn in its own typeface, and reports
 * the tapped font to an OnFontSelectedListener. The constructor copies the given fonts into the
 * dialog's list. When a language is given, it also stores that same list in a static per-language
 * cache that getFonts reads, with no dialog open. onCreate binds the ListView to an adapter over
 * that list, and onStart sizes the window to its content and styles the title bar.
 */
package com.norvatec.arabdesigner.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvatec.arabdesigner.R;
import com.norvatec.arabdesigner.activity.PhotoEditActivity;
import com.norvatec.arabdesigner.model.FontEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FontsDialog extends Dialog implements DialogInterface.OnDismissListener {
    /**
     * Static, so it outlives any one dialog and is shared by all instances; building a new dialog
     * for a language replaces that language's entry.
     */
    private static Map<PhotoEditActivity.Language, List<FontEntry>> fontCache = new HashMap<>();
    private List<FontEntry> fonts = new ArrayList<>();
    @BindView(R.id.font_list)
    ListView mFontList;
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            final FontEntry fontEntry = (FontEntry) parent.getItemAtPosition(position);
            // If the row has no entry or no callback was given, the tap is ignored and the dialog
            // stays open.
            if (fontEntry != null && callback != null) {
                callback.onFontSelected(fontEntry);
                dismiss();
            }
        }
    };
    private OnFontSelectedListener callback;

    public FontsDialog(Context context,
                       PhotoEditActivity.Language language,
                       String title,
                       List<FontEntry> fonts,
                       OnFontSelectedListener callback) {
        super(context);
        this.callback = callback;
        // fonts must not be null. Its entries go into this dialog's own list, and that same list
        // object is what the cache holds, so both always show the same entries.
        this.fonts.clear();
        this.fonts.addAll(fonts);

        // With a null language nothing is cached, and getFonts for that language returns null.
        if (language != null) {
            fontCache.remove(language);
            fontCache.put(language, this.fonts);
        }

        setTitle(title);
        setOnDismissListener(this);
    }

    public static List<FontEntry> getFonts(PhotoEditActivity.Language language) {
        // Also returns null for a language no dialog has been built for yet.
        return language == null ? null : fontCache.get(language);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.fonts_list_layout);
        // Must follow setContentView, since mFontList is found in that layout.
        ButterKnife.bind(this);
        mFontList.setAdapter(new FontsAdapter());
        mFontList.setOnItemClickListener(itemClickListener);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    @Override
    protected void onStart() {
        super.onStart();

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window win = getWindow();

        if (win != null) {
            params.copyFrom(win.getAttributes());
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;

            // An alpha of 100 out of 255 makes the content background partly see-through, and the
            // transparent window background lets what lies behind show through.
            findViewById(R.id.content).getBackground().setAlpha(100);
            win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            win.setTitleColor(Color.WHITE);

            TextView titleTextView = win.getDecorView().findViewById(android.R.id.title);
            if (titleTextView != null) {
                titleTextView.setTextColor(Color.WHITE);
                // The bottom padding is set to the top padding, so a top padding of 8 gives a
                // bottom padding of 8 as well.
                titleTextView.setPadding(titleTextView.getPaddingLeft(), titleTextView.getPaddingTop(),
                        titleTextView.getPaddingRight(), titleTextView.getPaddingTop());
                titleTextView.setBackgroundColor(Color.BLACK);
            }
            win.setAttributes(params);
        }
    }

    public interface OnFontSelectedListener {
        void onFontSelected(FontEntry font);
    }

    /**
     * Reads the dialog's fonts list each time it is called, which is the same list object held in
     * the cache.
     */
    private class FontsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return fonts.size();
        }

        @Override
        public Object getItem(int position) {
            return fonts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, e.g. position 3 gives id 3.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                // Views are inflated only when the list has none to reuse; recycled rows get new
                // text and typeface below.
                view = LayoutInflater.from(getContext()).inflate(R.layout.font_item, null);
            }
            final TextView textView = view.findViewById(R.id.font);
            final FontEntry font = (FontEntry) getItem(position);
            if (font != null) {
                textView.setText(font.getName());
                textView.setTypeface(font.getTypeface());
            }
            return view;
        }
    }
}
