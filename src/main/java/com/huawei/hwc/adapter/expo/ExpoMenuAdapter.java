/*
 * Shows ExpoBean.Menu entries as tiles with icon and name, and opens a screen chosen by the menu's
 * id when a tile is tapped. Two fixed ids open ExpoScheduleActivity and two others open
 * ExpoGuestActivity. Every other id opens ExpoInfoActivity with that id and an isMenu flag.
 * getCount and getItem tolerate a null list, but getView and doAction read menus directly and
 * assume it is non-null.
 */
package com.huawei.hwc.adapter.expo;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.expo.ExpoGuestActivity;
import com.huawei.hwc.activity.expo.ExpoInfoActivity;
import com.huawei.hwc.activity.expo.ExpoScheduleActivity;
import com.huawei.hwc.entity.expo.ExpoBean;
import com.huawei.hwc.utils.NetworkUrl;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 展会菜单适配器
 */
public class ExpoMenuAdapter extends BaseAdapter {
    private Context context;
    /**
     * Public, so callers can read or replace the list directly; a replacement is not redrawn until
     * notifyDataSetChanged is called.
     */
    public List<ExpoBean.Menu> menus;

    public ExpoMenuAdapter(Context context, List<ExpoBean.Menu> menus) {
        this.context = context;
        this.menus = menus;
    }

    @Override
    public int getCount() {
        // A null list counts as zero items, so the grid or list shows nothing instead of throwing.
        int count = 0;
        if (menus != null)
            count = menus.size();
        return count;
    }

    @Override
    public ExpoBean.Menu getItem(int position) {
        ExpoBean.Menu item = null;
        // An empty or null list returns null. A position past the end of a non-empty list still
        // throws.
        if (menus != null && menus.size() != 0)
            item = menus.get(position);
        return item;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the stable id, so ids shift if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every call inflates a new tile. Only item_group receives the
        // click listener, not the whole inflated view.
        View view = LayoutInflater.from(context).inflate(R.layout.item_expo_menu, null);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.item_group);
        TextView item_text = (TextView) view.findViewById(R.id.menu_text);
        ImageView menu_img = (ImageView) view.findViewById(R.id.menu_img);

        item_text.setText(menus.get(position).getName());

        String url = NetworkUrl.getImageUrl(menus.get(position).getImgId());
        ImageLoader.getInstance().displayImage(url, menu_img, HwcApp.getInstance().getImageOptions());

        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The final position is captured in the listener, so a tap acts on the entry this
                // tile was built for.
                doAction(position);
            }
        });
        return view;
    }

    /**
     * getId() must not be null. The id is compared against fixed string codes, and each branch
     * passes the menu name as the screen title.
     */
    private void doAction(int position) {
        // 日程
        if (menus.get(position).getId().equals("100006") || menus.get(position).getId().equals("100044")) {
            Intent intent = new Intent(context, ExpoScheduleActivity.class);
            intent.putExtra("infoTitle", menus.get(position).getName());
            context.startActivity(intent);
        }
        // 主办方,演讲嘉宾
        else if (menus.get(position).getId().equals("100030") || menus.get(position).getId().equals("100048")) {
            Intent intent = new Intent(context, ExpoGuestActivity.class);
            intent.putExtra("infoTitle", menus.get(position).getName());
            context.startActivity(intent);
        }
        else {
                Intent intent = new Intent(context, ExpoInfoActivity.class);
                intent.putExtra("infoId", menus.get(position).getId());
                intent.putExtra("infoTitle", menus.get(position).getName());
                // Here infoId carries the menu's own id. ExpoAdapter puts an exhibition id into
                // the same extra, so isMenu is what separates the two launches.
                intent.putExtra("isMenu", true);
                context.startActivity(intent);
        }
    }
}
