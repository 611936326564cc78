/*
 * Shows a fixed array of image tiles, optionally each with a badge of ongoing request counts taken
 * from one History object. Tiles are bound by position, and badges are mapped by position too, so
 * the order of items decides which count each tile shows. Every touch on a tile image, not only a
 * tap, is passed to the listener with its position.
 */
package com.app.olympus.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.olympus.R;
import com.app.olympus.models.history.OnGoingCountModel;
import com.app.olympus.widget.VoiceTextView;

public class HomeMenusAdapter extends RecyclerView.Adapter<HomeMenusAdapter.MyViewHolder> {

    /**
     * Drawable resource ids, one per tile; the array is held as given, and its length is the item
     * count.
     */
    int[] items;
    OnItemClickListener onItemClickLIstener;
    /**
     * Read only while isCounterShown is true, and in that case it must be non-null.
     */
    private OnGoingCountModel.History historyCount;
    private boolean isCounterShown;

    public HomeMenusAdapter(int[] items, boolean isCounterShown, OnGoingCountModel.History historyCount) {
        this.items = items;
        this.isCounterShown = isCounterShown;
        this.historyCount = historyCount;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickLIstener) {
        this.onItemClickLIstener = onItemClickLIstener;
    }

    public interface OnItemClickListener {
        void onItemTouched(View v, int adapterPosition, MotionEvent event);
    }

    @Override
    public HomeMenusAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.row_image_service, parent, false);
        return new HomeMenusAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(HomeMenusAdapter.MyViewHolder holder, int position) {

        holder.ivImageServicesImage.setImageResource(items[position]);

        // Counts are matched by position: 0 service, 1 enquiry, 2 academic. Reordering items
        // changes which badge each tile shows. Other positions hide the badge.
        if (isCounterShown) {

            switch (position) {

                case 0:

                    // A count of 0 hides the badge; any other count is shown as its text, so 3
                    // shows "3".
                    showCounterOrNot(holder, historyCount.mOngoingCountService != 0, "" + historyCount.mOngoingCountService);
                    break;

                case 1:

                    showCounterOrNot(holder, historyCount.mOngoingCountEnquiry != 0, "" + historyCount.mOngoingCountEnquiry);
                    break;

                case 2:

                    showCounterOrNot(holder, historyCount.mOngoingCountAcademic != 0, "" + historyCount.mOngoingCountAcademic);
                    break;

                default:

                    showCounterOrNot(holder, false, "");
                    break;

            }
        }
    }

    /**
     * Shows the badge with finalCount when isVisible is true. Otherwise it removes the badge from
     * layout with GONE, and finalCount is ignored.
     */
    private void showCounterOrNot(MyViewHolder holder, boolean isVisible, String finalCount) {

        if (isVisible) {
            holder.tvHistoryCounter.setVisibility(View.VISIBLE);
            holder.tvHistoryCounter.setText(finalCount);
        } else {
            holder.tvHistoryCounter.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnTouchListener {
        private final ImageView ivImageServicesImage;
        private final VoiceTextView tvHistoryCounter;

        MyViewHolder(View view) {
            super(view);
            ivImageServicesImage = view.findViewById(R.id.ivImageServicesImage);
            tvHistoryCounter = view.findViewById(R.id.tvHistoryCounter);
            ivImageServicesImage.setOnTouchListener(this);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if (onItemClickLIstener != null) {
                onItemClickLIstener.onItemTouched(v, getAdapterPosition(), event);
            }
            return true;
        }
    }
}
