/*
 * Shows department models in two row kinds: checkbox rows for entries whose itemType is "item",
 * and a free-text row for every other entry. Checkbox rows only read isSelected and pass each tap
 * to the listener with the tapped view, position and model. Selection changes are left to that
 * listener. The text row writes each edit straight into its model's otherValues, so the list from
 * getDepartmentSelectionModels carries typed text too. addOthersItem and removeItemAt keep rows in
 * step with changes to that shared list.
 */
package com.app.olympus.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.app.olympus.R;
import com.app.olympus.models.hospital.DepartmentModel;
import com.app.olympus.widget.VoiceEditText;
import com.app.olympus.widget.VoiceTextView;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class DepartmentSelectedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * View type codes returned by getItemViewType and read back in onCreateViewHolder; they only
     * need to differ.
     */
    private int VIEW_ITEM = 101;
    private int VIEW_OTHERS = 102;
    private ArrayList<DepartmentModel> departmentSelectionModels;

    public ArrayList<DepartmentModel> getDepartmentSelectionModels() {
        return departmentSelectionModels;
    }

    /**
     * Keeps the caller's list itself, so changes made by either side show up in both.
     */
    public DepartmentSelectedAdapter(ArrayList<DepartmentModel> departmentSelectionModels) {
        this.departmentSelectionModels = departmentSelectionModels;
    }

    OnItemSelectedListener listener;
    public void setItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnItemSelectedListener {
        public void onItemSelected(View view,int position, DepartmentModel departmentSelectionModel);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_ITEM) {
            View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_department_check_view, parent, false);
            return new MyCheckViewHolder(rowView);
        } else {
            View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_others_tv, parent, false);
            return new MyEditTextHolder(rowView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Compares ignoring case, so "ITEM" also gives a checkbox row; a null itemType throws
        // here.
        if (departmentSelectionModels.get(position).itemType.equalsIgnoreCase("item"))
            return VIEW_ITEM;
        else
            return VIEW_OTHERS;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,final int position){
        final DepartmentModel departmentSelectionModel = departmentSelectionModels.get(position);
        if (holder instanceof MyCheckViewHolder) {
            MyCheckViewHolder holder1 = (MyCheckViewHolder) holder;
            holder1.tvItemText.setText(departmentSelectionModel.name);
            // Reset from the model on every bind, because a recycled row keeps the checked state
            // of the entry it showed before.
            if (departmentSelectionModel.isSelected) {
                holder1.cbSelectDepartment.setChecked(true);
            } else {
                holder1.cbSelectDepartment.setChecked(false);
            }
        } else if (holder instanceof MyEditTextHolder) {
            MyEditTextHolder holder1 = (MyEditTextHolder) holder;
            // The previous bind's watcher goes first, so the row shows and writes this model only.
            holder1.edtOthers.removeTextChangedListener(holder1.othersWatcher);
            // Text goes in before the new watcher is attached, so filling the field does not fire
            // a write back into the model.
            holder1.edtOthers.setText(departmentSelectionModel.otherValues);
            holder1.othersWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Writes into the model captured at bind time, so an edit lands on the entry
                    // this row was last bound to.
                    departmentSelectionModel.otherValues = editable.toString();
                }
            };
            holder1.edtOthers.addTextChangedListener(holder1.othersWatcher);
        }
    }

    @Override
    public int getItemCount() {
        return departmentSelectionModels.size();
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
            // Both the whole row and the checkbox report taps, and the listener gets the tapped
            // view so it can tell them apart.
            llDepartmentSelections.setOnClickListener(this);
            cbSelectDepartment.setOnClickListener(this);
        }
        @Override
        public void onClick(View view) {
            if(listener!=null)
                listener.onItemSelected(view,getAdapterPosition(),departmentSelectionModels.get(getAdapterPosition()));
        }
    }

    public class MyEditTextHolder extends RecyclerView.ViewHolder {

        public VoiceEditText edtOthers;
        TextWatcher othersWatcher;
        public MyEditTextHolder(View itemView) {
            super(itemView);
            edtOthers = (VoiceEditText) itemView.findViewById(R.id.edtOthers);
        }

    }

    /**
     * indexPosition must lie from 0 to the list size; later entries shift down one, and only that
     * one row is announced as inserted.
     */
    public void addOthersItem(@NotNull DepartmentModel departmentModel, int indexPosition) {
        departmentSelectionModels.add(indexPosition, departmentModel);
        notifyItemInserted(indexPosition);
    }

    /**
     * Only announces a removal and leaves the list as it is, so the entry must already be out of
     * the list before this call for the item count to match.
     */
    public void removeItemAt(int indexPosition) {
        notifyItemRemoved(indexPosition);
    }
}
