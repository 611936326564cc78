/*
 * Draws escalation reasons as checkbox rows, using the same row layout as the department list.
 * Each row shows a reason's name and ticks the box from its isSelected flag. Taps on the row or
 * the box go to an optional listener with the view, position and model. The adapter never changes
 * the flag itself.
 */
package com.app.olympus.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.app.olympus.R;
import com.app.olympus.models.requests.EscalationReasonModel;
import com.app.olympus.widget.VoiceTextView;

import java.util.ArrayList;

public class EscalationReasonSelectedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private ArrayList<EscalationReasonModel> escalationModels;


    /**
     * Holds the caller's list directly, so the listener can change isSelected on those same
     * objects and the next bind picks it up.
     */
    public EscalationReasonSelectedAdapter(ArrayList<EscalationReasonModel> escalationModels) {
        this.escalationModels = escalationModels;
    }

    OnItemSelectedListener listener;
    public void setItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnItemSelectedListener {
        public void onItemSelected(View view,int position, EscalationReasonModel escalationReasonModel);
    }

    /**
     * The view type is ignored: every row uses the one checkbox layout and holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_department_check_view, parent, false);
            return new MyCheckViewHolder(rowView);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,final int position){
        final EscalationReasonModel escalationReasonModel = escalationModels.get(position);
        // Always true, since onCreateViewHolder builds only this holder type.
        if (holder instanceof MyCheckViewHolder) {
            MyCheckViewHolder holder1 = (MyCheckViewHolder) holder;
            holder1.tvItemText.setText(escalationReasonModel.reasonName);
            // Set on each bind because a recycled row keeps the box state of the reason it last
            // showed.
            if (escalationReasonModel.isSelected) {
                holder1.cbSelectDepartment.setChecked(true);
            } else {
                holder1.cbSelectDepartment.setChecked(false);
            }
        }
    }

    @Override
    public int getItemCount() {
        return escalationModels.size();
    }

    public class MyCheckViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        VoiceTextView tvItemText;
        CheckBox cbSelectDepartment;
        LinearLayout llDepartmentSelections;
        public MyCheckViewHolder(View itemView) {
            super(itemView);
            llDepartmentSelections = (LinearLayout)itemView.findViewById(R.id.llDepartmentSelections);
            tvItemText = (VoiceTextView)itemView.findViewById(R.id.tvItemText);
            cbSelectDepartment = (CheckBox)itemView.findViewById(R.id.cbSelectDepartment);
            // Row and checkbox both forward taps, so the listener can tell which was pressed from
            // the view it gets.
            llDepartmentSelections.setOnClickListener(this);
            cbSelectDepartment.setOnClickListener(this);
        }
        @Override
        public void onClick(View view) {
            if(listener!=null)
                listener.onItemSelected(view,getAdapterPosition(),escalationModels.get(getAdapterPosition()));
        }
    }


}
