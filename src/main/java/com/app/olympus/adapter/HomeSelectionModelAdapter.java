/*
 * Shows a list of HomeSelectionModel tiles, each drawn from its imageResource alone. Every touch
 * on a tile image is forwarded to the listener together with the model at that position.
 */
package com.app.olympus.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.olympus.R;
import com.app.olympus.models.HomeSelectionModel;

import java.util.ArrayList;

public class HomeSelectionModelAdapter extends RecyclerView.Adapter<HomeSelectionModelAdapter.MyViewHolder> {

    /**
     * Held as passed, so changes to it show only after the adapter is notified.
     */
    private ArrayList<HomeSelectionModel> homeSelectionModels;
    OnItemClickListener onItemClickLIstener;

    public HomeSelectionModelAdapter(ArrayList<HomeSelectionModel> homeSelectionModels) {
        this.homeSelectionModels = homeSelectionModels;
    }

    public void setOnItemClickLIstener(OnItemClickListener onItemClickLIstener) {
        this.onItemClickLIstener = onItemClickLIstener;
    }

    public interface OnItemClickListener {
        /**
         * event carries the raw touch, so callers can react to press and release separately.
         */
        void onItemPress(View v, HomeSelectionModel data, int adapterPosition, MotionEvent event);
    }

    @Override
    public HomeSelectionModelAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.row_image_service, parent, false);
        return new HomeSelectionModelAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(HomeSelectionModelAdapter.MyViewHolder holder, int position) {
        holder.ivImageServicesImage.setImageResource(homeSelectionModels.get(position).imageResource);
    }

    @Override
    public int getItemCount() {
        return homeSelectionModels.size();

    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnTouchListener {
        private final ImageView ivImageServicesImage;

        MyViewHolder(View view) {
            super(view);
            ivImageServicesImage = view.findViewById(R.id.ivImageServicesImage);
            ivImageServicesImage.setOnTouchListener(this);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // A row in mid-removal reports NO_POSITION and is skipped, but the touch is still
            // consumed below.
            if (onItemClickLIstener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                onItemClickLIstener.onItemPress(v, homeSelectionModels.get(getAdapterPosition()), getAdapterPosition(), event);
            }
            // Returning true keeps the whole touch stream here, so the listener sees the down,
            // move and up events and the image's own click handling never fires.
            return true;
        }
    }
}
