/*
 * Lists menu strings one per row and reports row taps to an optional listener. Each tap passes the
 * row's current adapter position and its root view; with no listener set, taps are dropped.
 */
package com.app.olympus.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.olympus.R;
import com.app.olympus.widget.VoiceTextView;

import java.util.List;

public class DrawerMenuAdapter extends RecyclerView.Adapter<DrawerMenuAdapter.MyViewHolder>
{
    private List<String> stringList;
    public OnItemClickListeners onItemClickListener;
    public void setOnItemClickListener(DrawerMenuAdapter.OnItemClickListeners onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListeners {
        public void onItemClick(int position, View view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public VoiceTextView tvItemText;


        public MyViewHolder(View itemView) {
            super(itemView);
            tvItemText = (VoiceTextView)itemView.findViewById(R.id.tvItemText);
            // The whole row is the tap target, so the view sent to the listener is always the row
            // root.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            if (onItemClickListener != null) {
                // getAdapterPosition reflects pending inserts or removals, so the index matches
                // the list as the adapter now sees it.
                onItemClickListener.onItemClick(getAdapterPosition(), itemView);
            }
        }
    }
    /**
     * Keeps the caller's list rather than a copy; row count and texts follow whatever it holds at
     * bind time.
     */
    public DrawerMenuAdapter(List<String> stringList) {
        this.stringList = stringList;
    }

    @Override
    public DrawerMenuAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View groupListView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_menu_view, parent, false);
        return new MyViewHolder(groupListView);
    }

    @Override
    public void onBindViewHolder(DrawerMenuAdapter.MyViewHolder holder, int position) {
        holder.tvItemText.setText(stringList.get(position));
    }



    @Override
    public int getItemCount() {
        return stringList.size();
    }
}
