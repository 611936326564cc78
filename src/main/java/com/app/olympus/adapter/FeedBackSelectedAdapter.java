/*
 * Shows one star-rating row per feedback item, where the number of stars is the child count of the
 * row's star container. Binding paints stars from the model's processSelection and gives each star
 * a click handler that stores its one-based position in that model and repaints the row. A tap on
 * the row itself goes to an optional listener with the view, position and model.
 */
package com.app.olympus.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.olympus.R;
import com.app.olympus.models.FeedBackSelectedModel;
import com.app.olympus.widget.VoiceTextView;

import java.util.ArrayList;

public class FeedBackSelectedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<FeedBackSelectedModel> feedBackSelectedModels;
    /**
     * Used only to load the star drawables.
     */
    private Context context;

    public FeedBackSelectedAdapter(Context context, ArrayList<FeedBackSelectedModel> feedBackSelectedModels) {
        this.context = context;
        this.feedBackSelectedModels = feedBackSelectedModels;
    }

    OnItemSelectedListener listener;

    public void setItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnItemSelectedListener {
        public void onItemSelected(View view, int position, FeedBackSelectedModel feedBackSelectedModel);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.feedback_rating_row_item, parent, false);
        return new MyRatingSelectHolder(rowView);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final FeedBackSelectedModel feedBackSelectedModel = feedBackSelectedModels.get(position);
        if (holder instanceof MyRatingSelectHolder) {
            final MyRatingSelectHolder holder1 = (MyRatingSelectHolder) holder;
            holder1.tvItemText.setText(feedBackSelectedModel.ratingName);

            // Every child of the star container is cast to ImageView below, so the layout may hold
            // only image views there.
            final int ratingLength = holder1.llRatingItems.getChildCount();

            for (int i = 0; i < ratingLength; i++) {
                // Copied to a final local for the click handler; the handler set here replaces any
                // from an earlier bind, so a recycled row writes to its current model.
                final int index = i;
                // Each bind draws the model's own rating, as a recycled row may show another's.
                ((ImageView) holder1.llRatingItems.getChildAt(i)).setImageDrawable(ContextCompat.getDrawable(context,
                        i < feedBackSelectedModel.processSelection ? R.drawable.ic_select_star : R.drawable.ic_unselect_star));
                ((ImageView) holder1.llRatingItems.getChildAt(i)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Stores a count, not an index: tapping the third star stores 3, and the
                        // bind test i < 3 then lights stars 0, 1 and 2.
                        feedBackSelectedModel.processSelection = index + 1;
                        int viewIndex = 1;
                        // Stars before the tapped one are lit while isFound is false, the tapped
                        // one is lit as the first found, and every later one is unlit. With five
                        // stars and the third tapped, children 0 and 1 are lit, child 2 is lit and
                        // moves viewIndex to 2, and children 3 and 4 are unlit.
                        boolean isFound = false;
                        for (int i = 0; i < ratingLength; i++) {
                            ImageView imageView = (ImageView) holder1.llRatingItems.getChildAt(i);
                            // Matches by identity with the clicked view, which is the star this
                            // handler was set on.
                            if (imageView == view) {
                                isFound = true;
                                viewIndex = 1;
                            }

                            if (isFound) {
                                if (viewIndex == 1) {
                                    imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_select_star));
                                    viewIndex++;
                                } else {
                                    imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_unselect_star));
                                }
                            } else {
                                imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_select_star));
                            }

                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return feedBackSelectedModels.size();
    }

    public class MyRatingSelectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        VoiceTextView tvItemText;
        LinearLayout llRatingItems;


        public MyRatingSelectHolder(View itemView) {
            super(itemView);
            tvItemText = (VoiceTextView) itemView.findViewById(R.id.tvRatingName);
            llRatingItems = (LinearLayout) itemView.findViewById(R.id.llRatingItems);
            // Whole-row taps go to the listener; the stars carry their own handlers.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (listener != null)
                listener.onItemSelected(view, getAdapterPosition(), feedBackSelectedModels.get(getAdapterPosition()));
        }
    }
}
