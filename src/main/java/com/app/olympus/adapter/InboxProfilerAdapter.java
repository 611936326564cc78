/*
 * Fills an inbox list in which each row loads a remote front image with Picasso, reformats the
 * creation date, and shows a title, an abbreviation and a marker for new items. A tap anywhere on
 * a row goes to the listener with the record at that position.
 */
package com.app.olympus.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.olympus.R;
import com.app.olympus.models.PromailerRequestListModel;
import com.app.olympus.utils.CommonMethod;
import com.app.olympus.widget.VoiceTextView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class InboxProfilerAdapter extends RecyclerView.Adapter<InboxProfilerAdapter.MyViewHolder> {

    /**
     * Held as passed, not copied, so getItemCount and clicks read it directly.
     */
    private List<PromailerRequestListModel.Data> inboxRecordModel;
    OnItemClickListener onItemClickLIstener;

    public InboxProfilerAdapter(List<PromailerRequestListModel.Data> InboxRecordModel) {
        this.inboxRecordModel = InboxRecordModel;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickLIstener) {
        this.onItemClickLIstener = onItemClickLIstener;
    }

    /**
     * data is the record at adapterPosition at the moment the row was tapped.
     */
    public interface OnItemClickListener {
        void onItemPress(View view, PromailerRequestListModel.Data data, int adapterPosition);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.row_inbox_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // Picasso shows the placeholder until the image arrives. Loading into the same ImageView
        // again replaces any request still pending for it, so a recycled row does not end up with
        // an older row's image.
        Picasso.get().load(inboxRecordModel.get(position).mFrontimage).
                placeholder(R.drawable.placeholder_inbox).into(holder.ivInboximg);

        // Parses the stored "yyyy-MM-dd HH:mm:ss" time and keeps only the day, short month name
        // and year, with a comma before the year.
        String date = CommonMethod.getDateAsPerGivenFormat(inboxRecordModel.get(position).mCreated_at
                , "yyyy-MM-dd HH:mm:ss"
                , "dd MMM,yyyy");


        holder.tvInboxDesc.setText(inboxRecordModel.get(position).mAbbreviation);
        holder.tvInboxHeading.setText(inboxRecordModel.get(position).mTitle);
        holder.tvInboxMailDate.setText(date);
        holder.tvInboxDesc.setText(inboxRecordModel.get(position).mAbbreviation);

        // INVISIBLE rather than GONE keeps the marker's space, so the text lines stay aligned
        // whether or not the item is new.
        if (inboxRecordModel.get(position).isNew) {
            holder.ivNewIcon.setVisibility(View.VISIBLE);
        } else {
            holder.ivNewIcon.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return inboxRecordModel.size();

    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView ivInboximg;
        private final ImageView ivNewIcon;
        private final VoiceTextView tvInboxMailDate;
        private final VoiceTextView tvInboxHeading;
        private final VoiceTextView tvInboxDesc;
        private final VoiceTextView tvShowDetails;

        MyViewHolder(View view) {
            super(view);
            ivInboximg = view.findViewById(R.id.ivInboximg);

            tvInboxMailDate = view.findViewById(R.id.tvInboxMailDate);
            tvInboxHeading = view.findViewById(R.id.tvInboxHeading);
            tvInboxDesc = view.findViewById(R.id.tvInboxDesc);
            tvShowDetails = view.findViewById(R.id.tvShowDetails);
            ivNewIcon = view.findViewById(R.id.ivNewIcon);

            // The whole row view is the click target, not a single child.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onItemClickLIstener != null) {
                onItemClickLIstener.onItemPress(v, inboxRecordModel.get(getAdapterPosition()), getAdapterPosition());
            }
        }

    }
}
