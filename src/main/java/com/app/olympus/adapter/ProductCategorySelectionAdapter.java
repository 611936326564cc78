/*
 * Shows product categories as checkbox rows in a RecyclerView and passes taps on to a listener.
 * Each row displays a category's short name and sub description, and its check mark is set from
 * the model's isSelected flag on every bind. Tapping either the row layout or the checkbox calls
 * the listener with the tapped view, the row's current position and its model. The adapter never
 * writes isSelected itself, so a check mark only follows the model after the caller updates it and
 * the row is bound again.
 */
package com.app.olympus.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.app.olympus.R;
import com.app.olympus.models.requests.ProductCategoryModel;
import com.app.olympus.widget.VoiceTextView;

import java.util.ArrayList;

public class ProductCategorySelectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<ProductCategoryModel> productCategoryModels;
    /**
     * Stays null until setItemSelectedListener is called, and taps are ignored while it is null.
     */
    OnItemSelectedListener listener;

    public ProductCategorySelectionAdapter(ArrayList<ProductCategoryModel> productCategoryModels) {
        this.productCategoryModels = productCategoryModels;
    }


    public void setItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_product_category_check_view, parent, false);
        return new MyCheckViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The position comes from RecyclerView and is below getItemCount, so it indexes the same
        // list that size() counts.
        ProductCategoryModel productCategoryModel = productCategoryModels.get(position);

        // Every holder comes from onCreateViewHolder, which only creates MyCheckViewHolder, so
        // this check always passes.
        if (holder instanceof MyCheckViewHolder) {
            MyCheckViewHolder normalViewHolder = (MyCheckViewHolder) holder;
            normalViewHolder.tvItemText.setText(productCategoryModel.shortName);
            normalViewHolder.tvItemSubText.setText(productCategoryModel.subDescName);
            // Both branches set the checkbox so that a recycled row does not keep the check state
            // of the item it showed before.
            if (productCategoryModel.isSelected) {
                normalViewHolder.cbSelectDepartment.setChecked(true);
            } else {
                normalViewHolder.cbSelectDepartment.setChecked(false);
            }
        }
    }

    @Override
    public int getItemCount() {
        return productCategoryModels.size();
    }


    public class MyCheckViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        VoiceTextView tvItemText;
        VoiceTextView tvItemSubText;
        CheckBox cbSelectDepartment;
        LinearLayout llDepartmentSelections;

        public MyCheckViewHolder(View itemView) {
            super(itemView);

            llDepartmentSelections = itemView.findViewById(R.id.llDepartmentSelections);
            tvItemText = itemView.findViewById(R.id.tvItemText);
            tvItemSubText = itemView.findViewById(R.id.tvItemSubText);
            cbSelectDepartment = itemView.findViewById(R.id.cbSelectDepartment);

            // The row and the checkbox share one handler, and the listener receives the tapped
            // view so it can tell the two apart.
            llDepartmentSelections.setOnClickListener(this);
            cbSelectDepartment.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                // The position is read when the tap happens rather than when the row was bound, so
                // it follows any shifts in the list since binding.
                listener.onItemSelected(view, getAdapterPosition(), productCategoryModels.get(getAdapterPosition()));
            }
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(View view, int pos, ProductCategoryModel productCategoryModel);
    }
}
