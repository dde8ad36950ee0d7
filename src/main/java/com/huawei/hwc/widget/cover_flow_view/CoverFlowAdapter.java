package com.huawei.hwc.widget.cover_flow_view;

import android.view.View;
import android.view.ViewGroup;

/**
 * Adapter of a cover-flow row: like a RecyclerView adapter, it makes a holder for each cover and
 * binds a position's data into it; the holder hands over the view to show.
 */
public abstract class CoverFlowAdapter<VH extends CoverFlowAdapter.ViewHolder> {

    public abstract int getCount();

    public abstract VH onCreateViewHolder(ViewGroup parent, int type);

    public abstract void onBindViewHolder(VH holder, int position);

    /**
     * Holds one cover's view.
     */
    public static class ViewHolder {
        private final View itemView;

        /**
         * A holder's view is fixed for its lifetime. Binding changes the view's contents, never
         * the view itself.
         */
        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public View getItemView() {
            return itemView;
        }
    }
}
