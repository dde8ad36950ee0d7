/*
 * Binds a list of UserLikeTag items to fixed-size cards. Each card shows a cached portrait bitmap
 * or a default image, the favorite count with the number in red, and a button whose text and style
 * follow hasFavorite. The bitmap cache comes from outside through setCache and is looked up by the
 * image URL built from the item's doc id. Button taps go to the registered
 * OnCardItemChildrenClickListener with the tag id and position; the adapter itself never changes
 * favorite state.
 */
package com.huawei.hwc.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.android.common.log.LogUtils;
import com.huawei.hc.utils.HCAppUtils;
import com.huawei.hwc.R;
import com.huawei.hwc.entity.UserLikeTag;
import com.huawei.hwc.interfaces.OnCardItemChildrenClickListener;
import com.huawei.hwc.utils.NetworkUrl;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class CardAdapter extends BaseAdapter
{
    /**
     * Bitmaps keyed by the URL from NetworkUrl.getImageUrl. It must be set through setCache before
     * getView binds any item with a non-empty tag id.
     */
    private HashMap<String, Bitmap> mCache;
    private int cardWidth;
    private int cardHeight;
    /**
     * Only stored and returned here; nothing in this class reads it while binding.
     */
    private boolean isCenter = true;
    private OnCardItemChildrenClickListener onCardItemChildrenClickListener;
    
    private List<UserLikeTag> mData;
    private LayoutInflater inflater;
    private Context mContext;
    
    public CardAdapter(List<UserLikeTag> data, Context context) {
        this.mData = data;
        this.inflater = LayoutInflater.from(context);
        this.mContext = context;
        initParams();
    }
    
    public void setData(List<UserLikeTag> data)
    {
    	this.mData = data;
    }
    
    @Override
    public int getCount()
    {
        // A null list counts as empty, so isEmpty() is true before any data is set.
        return mData == null ? 0 : mData.size();
    }
    
    @Override
    public UserLikeTag getItem(int position)
    {
        return mData == null ? null : mData.get(position);
    }
    
    @Override
    public long getItemId(int position)
    {
        // Every item reports id 0, so stable ids cannot be relied on.
        return 0;
    }
    
    /**
     * Card size is fixed at 300 by 240 dp, converted to pixels for the current screen density.
     */
    private void initParams()
    {
        cardWidth = HCAppUtils.dip2px(mContext, 300);
        cardHeight = HCAppUtils.dip2px(mContext, 240);
    }
    
    /**
     * Notifies only when the list was empty before the add. Otherwise the items are appended
     * silently, and the caller must call notifyDataSetChanged itself to show them.
     */
    public void addAll(Collection<UserLikeTag> collection) {
        if (isEmpty()) {
            mData.addAll(collection);
            notifyDataSetChanged();
        } else {
            mData.addAll(collection);
        }
    }
    
    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }
    
    /**
     * Out-of-range positions, including -1, are ignored without notifying.
     */
    public void remove(int position) {
        if(position > -1 && position < mData.size()){
            mData.remove(position);
            notifyDataSetChanged();
        }
    }
    
    public void setCache(HashMap<String, Bitmap> cache)
    {
        this.mCache = cache;
    }
    
    public void setCenter(boolean isCenter)
    {
        this.isCenter = isCenter;
    }
    
    public boolean isCenter()
    {
        return isCenter;
    }
    
    /**
     * The width and portrait height are applied only when a view is first inflated. Recycled views
     * keep them through the ViewHolder stored in the tag.
     */
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        final UserLikeTag data = getItem(position);
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.card_new_item, parent, false);
            convertView.getLayoutParams().width = cardWidth;
            
            holder.portraitView = (ImageView) convertView.findViewById(R.id.portrait);
            holder.portraitView.getLayoutParams().height = cardHeight;
            
            holder.mIwantView = (TextView) convertView.findViewById(R.id.txt_i_want);
            
            holder.mWantCount = (TextView) convertView.findViewById(R.id.want_count);
            
            holder.mDetailPane = (RelativeLayout) convertView.findViewById(R.id.detail_pane);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        final String tagId = data.getTagId();
        final String imgUrl = NetworkUrl.getImageUrl(data.getDocId());
        // The cached bitmap is used only when the item has a tag id and the cache holds its URL.
        // Every other case shows hc_default, which also clears any image left on a recycled view.
        if (!TextUtils.isEmpty(tagId))
        {
        	if(mCache.get(imgUrl) != null){
                holder.portraitView.setImageBitmap(mCache.get(imgUrl));
            }else{
                holder.portraitView.setImageResource(R.drawable.hc_default);
            }
        }
        else
        {
            holder.portraitView.setImageResource(R.drawable.hc_default);
        }
        
        // The count is wrapped in a red font tag, substituted into the want_count format string,
        // and parsed as HTML. For example, a count of 12 renders the number 12 in red inside the
        // localized sentence.
        holder.mWantCount.setText(Html.fromHtml(mContext.getResources().getString(R.string.want_count,
                "<font color='#ff0000' >" + data.getFavoriteCount() + "</font>")));
        
        LogUtils.i("CardAdapter", data.hasFavorite()+"");
        
        // Both branches set the text, background and color, so a recycled card never keeps the
        // previous item's button state.
        if (data.hasFavorite())
        {
            holder.mIwantView.setText(R.string.have_wanted);
            holder.mIwantView.setBackgroundResource(R.drawable.btn_round_bg_00);
            holder.mIwantView.setTextColor(mContext.getResources().getColor(R.color.hc_ffffff));
        }
        else
        {
            holder.mIwantView.setText(R.string.i_want);
            holder.mIwantView.setBackgroundResource(R.drawable.btn_round_bg_fd);
            holder.mIwantView.setTextColor(mContext.getResources().getColor(R.color.hc_2c3026));
        }
        
        // A new listener is attached on every bind, so it captures this bind's tagId and position
        // rather than those of an earlier item on the same view.
        holder.mIwantView.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                if (onCardItemChildrenClickListener != null)
                {
                    onCardItemChildrenClickListener.onItemChildClick(tagId, position);
                }
            }
        });
        
        return convertView;
    }
    
    /**
     * Caches child view lookups for one card. mDetailPane is looked up but not touched during
     * binding.
     */
    private static class ViewHolder
    {
        ImageView portraitView;
        TextView mIwantView;
        TextView mWantCount;
        RelativeLayout mDetailPane;
    }
    
    public void setOnCardItemChildrenClickListener(OnCardItemChildrenClickListener l)
    {
        this.onCardItemChildrenClickListener = l;
    }
}
