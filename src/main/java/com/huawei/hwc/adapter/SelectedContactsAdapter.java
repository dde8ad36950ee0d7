/*
 * Shows each picked contact as a 32 dp round image. The cell view is built in code and sized here.
 * The image loader then fills it from the contact's head image id, or from a local drawable when
 * the id is null or empty.
 */
package com.huawei.hwc.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.huawei.hc.widget.CircleImageView;
import com.huawei.hwc.R;
import com.huawei.hwc.entity.Contact;
import com.huawei.hwc.utils.NetworkUrl;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The strip of contacts picked on the share screen: one round head portrait per contact.
 */
public class SelectedContactsAdapter extends BaseAdapter {

    /** Fallback head portrait, the same resource as ContactsAdapter's. */
    private static final String DEFAULT_HEAD = "drawable://" + R.drawable.contacts_head_default;

    private final Context mContext;
    private final List<Contact> mContacts;

    public SelectedContactsAdapter(Context context, List<Contact> contacts) {
        mContext = context;
        mContacts = contacts;
    }

    @Override
    public int getCount() {
        return mContacts == null ? 0 : mContacts.size();
    }

    @Override
    public Contact getItem(int position) {
        return mContacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it is already a round image view; anything else is
        // replaced by a new one.
        CircleImageView head = convertView instanceof CircleImageView ? (CircleImageView) convertView
                : new CircleImageView(mContext);
        // Converts 32 dp to pixels for this screen's density; for example, 32 dp at density 2.0
        // gives 64 px.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, mContext.getResources().getDisplayMetrics());
        // The layout params are set on every bind, because a view made in code starts without any.
        head.setLayoutParams(new AbsListView.LayoutParams(size, size));
        String headImgId = getItem(position).getHeadImgId();
        String uri = headImgId == null || headImgId.isEmpty() ? DEFAULT_HEAD : NetworkUrl.getImageUrl(headImgId);
        ImageLoader.getInstance().displayImage(uri, head);
        return head;
    }
}
