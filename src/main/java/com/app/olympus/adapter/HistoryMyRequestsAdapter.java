/*
 * Renders a list of request records as cards in a RecyclerView, each styled by its request type,
 * its closed flag and its selected flag. onCreateViewHolder inflates the row layout, and
 * MyViewHolder caches its views and routes taps from four areas to one handler. onBindViewHolder
 * then restyles every cached view from the record at that position. The adapter holds the caller's
 * list by reference, so the caller changes it (for example flipping isSelected to expand a card)
 * and then notifies the adapter. Taps reach the caller through the optional OnItemClickListeners,
 * together with the record and the tapped view.
 */
package com.app.olympus.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.olympus.R;
import com.app.olympus.models.history.NewRequestResponseModel;
import com.app.olympus.utils.CommonMethod;
import com.app.olympus.widget.VoiceTextView;

import java.util.List;

public class HistoryMyRequestsAdapter extends RecyclerView.Adapter<HistoryMyRequestsAdapter.MyViewHolder> {
    /**
     * Used for strings, colours and dimensions while binding; inflation takes its context from the
     * parent view instead.
     */
    private Context context;

    /**
     * Stored as passed, not copied, so getItemCount and click lookups read the caller's list
     * directly and see its changes once the adapter is notified.
     */
    private List<NewRequestResponseModel.NewClosedArry> itemArrays;
    /**
     * Null until set, and onClick does nothing while it is null.
     */
    public OnItemClickListeners onItemClickListener;

    public void setOnItemClickListener(OnItemClickListeners onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListeners {
        /**
         * position is the adapter position at tap time, and v is whichever of the four tappable
         * areas was hit, so one callback can tell details, escalation and expand taps apart.
         */
        void onItemClick(int position, NewRequestResponseModel.NewClosedArry model, View v);
    }


    public HistoryMyRequestsAdapter(Context context, List<NewRequestResponseModel.NewClosedArry> arrayList) {
        this.context = context;
        this.itemArrays = arrayList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_my_requests_new_design, parent, false);

        return new HistoryMyRequestsAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        // Every property changed below is set again in each branch, because holders are recycled
        // and a row would otherwise keep the previous record's look.
        NewRequestResponseModel.NewClosedArry objects = itemArrays.get(position);

        // A closed record shows only the details area, with a bottom-border background. Its date
        // title reads closed-on for service requests and assign-on for the rest, and the type
        // match ignores case.
        if (objects.isClosed) {
            holder.ivStatusImg.setImageResource(R.drawable.status_g);
            holder.llStatusView.setVisibility(View.GONE);
            holder.llEscalationVIew.setVisibility(View.GONE);
            holder.line1.setVisibility(View.GONE);
            holder.llDetailsVIew.setVisibility(View.VISIBLE);
            holder.llDetailsVIew.setBackgroundResource(R.drawable.yellow_background_border_bottom_);

            if (objects.mRequest_type.equalsIgnoreCase("Service")) {
                holder.tvRequestTypeDateTitle.setText(context.getString(R.string.closed_on));
            } else {
                holder.tvRequestTypeDateTitle.setText(context.getString(R.string.assign_on));
            }

        } else {

            // An open record shows the status, escalation and details areas and the first
            // separator line, uses the rounded background and takes the received-on date title.
            holder.ivStatusImg.setImageResource(R.drawable.status_y);
            holder.llStatusView.setVisibility(View.VISIBLE);
            holder.llDetailsVIew.setVisibility(View.VISIBLE);
            holder.line1.setVisibility(View.VISIBLE);
            holder.llEscalationVIew.setVisibility(View.VISIBLE);
            holder.llDetailsVIew.setBackgroundResource(R.drawable.yellow_background_border_bottom_right_rounded);
            holder.tvRequestTypeDateTitle.setText(context.getString(R.string.recieved_on));
        }

        // This must come after the setBackgroundResource calls above, so the tint goes to the
        // background just set. The cast needs both row backgrounds to inflate as a
        // GradientDrawable, mutated so that its colour is this row's alone.
        GradientDrawable gGradientDrawable = (GradientDrawable) holder.llDetailsVIew.getBackground().mutate();

        // The type picks the icon, the card border and one accent colour for the lines, titles,
        // arrow and details background. The match ignores case, and any type other than service or
        // academic gets the enquiry icon and blue, so mRequest_type must be non-null here.
        if (objects.mRequest_type.equalsIgnoreCase("service")) {
            holder.ivServiceEnquiry.setImageResource(R.drawable.ic_service);
            holder.llParent.setBackgroundResource(R.drawable.yellow_transparent_border_rounded_corner);
            holder.line1.setBackgroundColor(ContextCompat.getColor(context, R.color.yellow_color));
            holder.line2.setBackgroundColor(ContextCompat.getColor(context, R.color.yellow_color));
            holder.line3.setBackgroundColor(ContextCompat.getColor(context, R.color.yellow_color));
            holder.tvRemarksTitle.setTextColor(ContextCompat.getColor(context, R.color.yellow_color));
            holder.tvRequestTypeDateTitle.setTextColor(ContextCompat.getColor(context, R.color.yellow_color));
            holder.tvRequestNumberTitle.setTextColor(ContextCompat.getColor(context, R.color.yellow_color));
            holder.tvStatusTitle.setTextColor(ContextCompat.getColor(context, R.color.yellow_color));
            holder.ivArrow.setColorFilter(ContextCompat.getColor(context, R.color.yellow_color));
            gGradientDrawable.setColor(ContextCompat.getColor(context, R.color.yellow_color));

        } else if (objects.mRequest_type.equalsIgnoreCase("academic")) {
            holder.ivServiceEnquiry.setImageResource(R.drawable.ic_academic);
            holder.llParent.setBackgroundResource(R.drawable.orange_transparent_border_rounded_corner);
            holder.line1.setBackgroundColor(ContextCompat.getColor(context, R.color.orange_color_history));
            holder.line2.setBackgroundColor(ContextCompat.getColor(context, R.color.orange_color_history));
            holder.line3.setBackgroundColor(ContextCompat.getColor(context, R.color.orange_color_history));
            holder.tvRemarksTitle.setTextColor(ContextCompat.getColor(context, R.color.orange_color_history));
            holder.tvRequestTypeDateTitle.setTextColor(ContextCompat.getColor(context, R.color.orange_color_history));
            holder.tvRequestNumberTitle.setTextColor(ContextCompat.getColor(context, R.color.orange_color_history));
            holder.tvStatusTitle.setTextColor(ContextCompat.getColor(context, R.color.orange_color_history));
            holder.ivArrow.setColorFilter(ContextCompat.getColor(context, R.color.orange_color_history));
            gGradientDrawable.setColor(ContextCompat.getColor(context, R.color.orange_color_history));


        } else {
            holder.ivServiceEnquiry.setImageResource(R.drawable.ic_enquiry);
            holder.llParent.setBackgroundResource(R.drawable.blue_transparent_border_rounded_corner);
            holder.line1.setBackgroundColor(ContextCompat.getColor(context, R.color.blue_color_history));
            holder.line2.setBackgroundColor(ContextCompat.getColor(context, R.color.blue_color_history));
            holder.line3.setBackgroundColor(ContextCompat.getColor(context, R.color.blue_color_history));
            holder.tvRemarksTitle.setTextColor(ContextCompat.getColor(context, R.color.blue_color_history));
            holder.tvRequestTypeDateTitle.setTextColor(ContextCompat.getColor(context, R.color.blue_color_history));
            holder.tvRequestNumberTitle.setTextColor(ContextCompat.getColor(context, R.color.blue_color_history));
            holder.tvStatusTitle.setTextColor(ContextCompat.getColor(context, R.color.blue_color_history));
            holder.ivArrow.setColorFilter(ContextCompat.getColor(context, R.color.blue_color_history));
            gGradientDrawable.setColor(ContextCompat.getColor(context, R.color.blue_color_history));


        }

        float lFontSize;
        int verticalMargin;
        int horizontalMargin;

        // A selected card is the expanded one: it is raised, shows its bottom area and third line,
        // and has its arrow turned to 90 degrees. It also gets a smaller side margin (dp_65
        // against dp_70), so it spans wider. Font size and vertical margin come from the same
        // dimens in both states.
        if (objects.isSelected) {
            // The dimensions are already in pixels, so lFontSize is passed on with the pixel unit.
            lFontSize = context.getResources().getDimensionPixelSize(R.dimen.sp_13);
            verticalMargin = context.getResources().getDimensionPixelSize(R.dimen.dp_35);
            horizontalMargin = context.getResources().getDimensionPixelSize(R.dimen.dp_65);

            holder.llParent.setElevation(context.getResources().getDimensionPixelSize(R.dimen.dp_8));
            holder.llBottomVIew.setVisibility(View.VISIBLE);
            holder.ivArrow.setRotation(90);
            holder.line3.setVisibility(View.VISIBLE);
        } else {
            lFontSize = context.getResources().getDimensionPixelSize(R.dimen.sp_13);
            verticalMargin = context.getResources().getDimensionPixelSize(R.dimen.dp_35);
            horizontalMargin = context.getResources().getDimensionPixelSize(R.dimen.dp_70);

            holder.llParent.setElevation(0);
            holder.llBottomVIew.setVisibility(View.GONE);
            holder.ivArrow.setRotation(270);
            holder.line3.setVisibility(View.GONE);
        }

        // A fresh LayoutParams replaces the row's own on each bind, so these margins override any
        // margins set in the layout; left equals right and top equals bottom.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
        holder.llParent.setLayoutParams(params);

        // Sizes are applied to every text view on each bind, in pixels, so a recycled row carries
        // no stale size.
        holder.tvStatusTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, lFontSize);
        holder.tvStatusValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, lFontSize);
        holder.tvRequestNumberTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, lFontSize);
        holder.tvRequestNumberValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, lFontSize);
        holder.tvRequestTypeDateTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, lFontSize);
        holder.tvRequestTypeValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, lFontSize);
        holder.tvRemarksTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, lFontSize);
        holder.tvRemarksValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, lFontSize);
        holder.btnDetails.setTextSize(TypedValue.COMPLEX_UNIT_PX, lFontSize);
        holder.btnEscalation.setTextSize(TypedValue.COMPLEX_UNIT_PX, lFontSize);


        // The number line is filled only when a CVM id exists; otherwise both texts are cleared so
        // a recycled row shows nothing stale.
        if (objects.mCvm_id != null) {
            // Capitalises only the first letter, so "service" gives the title "Service : ".
            // mRequest_type must be non-empty, or charAt(0) throws.
            char c = Character.toUpperCase(objects.mRequest_type.charAt(0));
            String capitalized = c + objects.mRequest_type.substring(1);

            holder.tvRequestNumberTitle.setText(capitalized + " : ");

            // Keeps the part after the last slash, so "X/Y/42" gives "42"; an id with no slash is
            // shown whole.
            String cvmIdSplit[] = objects.mCvm_id.split("/");
            String uniqueId = cvmIdSplit[cvmIdSplit.length - 1];
            holder.tvRequestNumberValue.setText(uniqueId);  // last segment of the CVM id
        } else {
            holder.tvRequestNumberTitle.setText("");
            holder.tvRequestNumberValue.setText("");
        }

        // These four statuses get a prefix, so "Closed" shows as "Request Closed". Any other
        // status has its underscores turned to spaces, so "in_progress" shows as "in progress".
        // The check ignores case, but the shown text keeps the received case, and mStatus must be
        // non-null.
        String status = objects.mStatus;
        if (status.equalsIgnoreCase("Re-assigned")
                || status.equalsIgnoreCase("Assigned")
                || status.equalsIgnoreCase("received")
                || status.equalsIgnoreCase("Closed")) {
            status = "Request " + status;
            holder.tvStatusValue.setText(status);
        } else {
            status = status.replaceAll("_", " ");
            holder.tvStatusValue.setText(status);

        }

        // The creation time is read in the first pattern and shown in the second: day, short month
        // name, year, then 12-hour time with an AM/PM marker. The conversion is left to
        // CommonMethod.
        holder.tvRequestTypeValue.setText(CommonMethod.getDateAsPerGivenFormat(objects.mCreated_at,
                "yyyy-MM-dd HH:mm:ss",
                "dd MMM yyyy h:mm a"));
        holder.tvRemarksValue.setText(objects.mRemarks);
    }

    @Override
    public int getItemCount() {
        // Counts the shared list directly, so it must be non-null; an empty list shows no rows.
        return itemArrays.size();
    }

    /**
     * A non-static inner class, so onClick reads the adapter's current listener and list at tap
     * time.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView ivStatusImg;
        ImageView ivArrow, ivServiceEnquiry;

        VoiceTextView tvStatusTitle, tvStatusValue,
                tvRequestNumberTitle, tvRequestNumberValue,
                tvRequestTypeDateTitle, tvRequestTypeValue,
                tvRemarksTitle, tvRemarksValue,
                btnEscalation, btnDetails;

        LinearLayout llStatusView, llEscalationVIew, llDetailsVIew, llTopVIew, llBottomVIew, llParent,
                line1,line2,line3;

        /**
         * Looks up each view once per holder; every id must exist in row_my_requests_new_design,
         * or binding hits a null view.
         */
        MyViewHolder(View itemView) {

            super(itemView);

            llTopVIew = itemView.findViewById(R.id.llTopVIew);
            llBottomVIew = itemView.findViewById(R.id.llBottomVIew);
            llParent = itemView.findViewById(R.id.llParent);
            ivArrow = itemView.findViewById(R.id.ivArrow);
            ivStatusImg = itemView.findViewById(R.id.ivStatusImg);
            llStatusView = itemView.findViewById(R.id.llStatusView);
            llEscalationVIew = itemView.findViewById(R.id.llEscalationVIew);
            llDetailsVIew = itemView.findViewById(R.id.llDetailsVIew);

            line1 = itemView.findViewById(R.id.llLine1);
            line2 = itemView.findViewById(R.id.llLine2);
            line3 = itemView.findViewById(R.id.llLine3);

            ivServiceEnquiry = itemView.findViewById(R.id.ivServiceEnquiry);
            tvStatusTitle = itemView.findViewById(R.id.tvStatusTitle);
            tvStatusValue = itemView.findViewById(R.id.tvStatusValue);
            tvRequestNumberTitle = itemView.findViewById(R.id.tvRequestNumberTitle);
            tvRequestNumberValue = itemView.findViewById(R.id.tvRequestNumberValue);
            tvRequestTypeDateTitle = itemView.findViewById(R.id.tvRequestTypeDateTitle);
            tvRequestTypeValue = itemView.findViewById(R.id.tvRequestTypeValue);
            tvRemarksTitle = itemView.findViewById(R.id.tvRemarksTitle);
            tvRemarksValue = itemView.findViewById(R.id.tvRemarksValue);
            btnEscalation = itemView.findViewById(R.id.btnEscalation);
            btnDetails = itemView.findViewById(R.id.btnDetails);

            // The top, bottom, details and escalation areas all share onClick, and v in the
            // callback tells which one was tapped.
            llTopVIew.setOnClickListener(this);
            llBottomVIew.setOnClickListener(this);
            llDetailsVIew.setOnClickListener(this);
            llEscalationVIew.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The listener is optional. The position is read at click time, so it reflects the
            // row's current index after moves; a row being removed has none and is ignored.
            if (onItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(getAdapterPosition(), itemArrays.get(getAdapterPosition()), v);
            }
        }
    }
}
