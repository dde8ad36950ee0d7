/*
 * Adapts a list of Emojicon items into grid cells, each inflated from a row layout holding one
 * ImageView. A small holder kept in the view tag lets recycled cells skip the view lookup. Two
 * marker texts override the item's own icon: one hides the image, the other shows a delete
 * drawable.
 */
package com.huawei.hwc.widget.emojicon;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.huawei.hwc.R;

import java.util.List;

public class EmojiconGridAdapter extends ArrayAdapter<Emojicon> {
    private boolean isGoneDele;

    public EmojiconGridAdapter(Context context, int textViewResourceId, List<Emojicon> objects) {
        super(context, textViewResourceId, objects);
    }

    public EmojiconGridAdapter(Context context, int textViewResourceId, List<Emojicon> objects, Emojicon.Type emojiconType) {
        super(context, textViewResourceId, objects);
    }

    public EmojiconGridAdapter(Context context, int textViewResourceId, List<Emojicon> objects, boolean isGoneDele) {
        super(context, textViewResourceId, objects);
        this.isGoneDele = isGoneDele;
    }

    @SuppressWarnings("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells carry their holder in the tag, so findViewById runs only when a cell is
        // first inflated.
        ViewHodler hodler;
        if (convertView == null) {
            hodler = new ViewHodler();
            convertView = View.inflate(getContext(), R.layout.comment_row_expression, null);
            hodler.imageView = (ImageView) convertView.findViewById(R.id.iv_expression);
            convertView.setTag(hodler);
        } else {
            hodler = (ViewHodler) convertView.getTag();
        }
        Emojicon emojicon = getItem(position);
        // Visibility is reset first because a recycled cell may have been hidden by an earlier
        // "[he_23]" item.
        hodler.imageView.setVisibility(View.VISIBLE);
        // The text is checked before the icon id, so both marker texts win over any icon they
        // carry. Only a non-zero icon id is applied to the image.
        if ("[he_23]".equals(emojicon.getEmojiText())) {
            hodler.imageView.setVisibility(View.GONE);
        } else if ("[ee_dd]".equals(emojicon.getEmojiText())) {
            hodler.imageView.setImageResource(R.drawable.ee_delete);
        } else if (emojicon.getIcon() != 0) {
            hodler.imageView.setImageResource(emojicon.getIcon());
        }
        return convertView;
    }

    class ViewHodler {
        ImageView imageView;
    }
}
