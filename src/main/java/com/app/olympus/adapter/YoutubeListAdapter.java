/*
 * Lists video entries with a title, a description, a customer count labelled as views, a readable
 * creation time and a thumbnail that Picasso loads. Both the thumbnail address and the click
 * target come from the video id that YouTubeHelper extracts from the entry's URL, and each
 * extraction creates a new helper. A tap on a row passes the video id, the title and the entry's
 * numeric id to the MoviesQuotesListInterface callback. Taps do nothing until that callback is
 * set.
 */
package com.app.olympus.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.olympus.R;
import com.app.olympus.models.youtubeResponse.YouTubeVideoListResponse;
import com.app.olympus.utils.YouTubeHelper;
import com.squareup.picasso.Picasso;

import java.util.List;

public class YoutubeListAdapter extends RecyclerView.Adapter<YoutubeListAdapter.MyViewHolder> {
    private Context context;
    private List<YouTubeVideoListResponse> youTubeVideoListResponse;
   /**
    * The callback is read when a tap happens, so it may be set after rows have been bound.
    */
   private MoviesQuotesListInterface moviesQuotesListInterface;

    public YoutubeListAdapter(List<YouTubeVideoListResponse> youTubeVideoListResponse, Context context) {
        this.youTubeVideoListResponse = youTubeVideoListResponse;
        this.context = context;
    }
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView quoteText,writerName,description,timeformate;
        private ImageView imageView;
        private LinearLayout linearLayout;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            quoteText = itemView.findViewById(R.id.quoteText);
            writerName = itemView.findViewById(R.id.writerName);
            description = itemView.findViewById(R.id.description);
            // The time text goes into the view with id writerNamee, not into the writer-name view.
            timeformate = itemView.findViewById(R.id.writerNamee);
            imageView = itemView.findViewById(R.id.imageView);
            linearLayout = itemView.findViewById(R.id.linear);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.youtube_items, parent, false);
        return new MyViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
      final YouTubeVideoListResponse videoItem = youTubeVideoListResponse.get(position);
        holder.description.setText(videoItem.getDescription());
        holder.quoteText.setText(videoItem.getTitle());
        // The count is shown without formatting, so a count of 1200 is displayed as "1200 views".
        holder.writerName.setText(String.valueOf(videoItem.getCustomersCount()) + " views");
        holder.timeformate.setText(videoItem.getCreatedAtReadable());

      // A placeholder image shows while the thumbnail loads, and the address is null when
      // extracting the id throws.
      Picasso.get().load(getYoutubeThumbnailUrlFromVideoUrl(videoItem.getUrl())).placeholder(R.drawable.placeholder_inbox).into(holder.imageView);

        String videoNewId = null;
        // A failed extraction is only logged and leaves the id null. The row's click listener is
        // then cleared, so a recycled row does not open the entry it showed before.
        try {
            videoNewId  = new YouTubeHelper().extractVideoIdFromUrl(videoItem.getUrl());
        }
        catch (Exception e) {
            e.printStackTrace();
        }

      if (!TextUtils.isEmpty(videoNewId)){
          // An anonymous class can only capture effectively final locals, and videoNewId is
          // reassigned inside the try block, so it is copied here first.
          String finalVideoNewId = videoNewId;
          holder.linearLayout.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  if (moviesQuotesListInterface != null){
                      // The title and id are read from the bound entry when the tap happens, but
                      // videoItem is fixed for this binding.
                      moviesQuotesListInterface.moviesQuotesListItem(finalVideoNewId,videoItem.getTitle(),videoItem.getId());
                  }
              }
          });
      } else {
          holder.linearLayout.setOnClickListener(null);
      }
    }

    public void setmoviesQuotesListInterface(MoviesQuotesListInterface moviesQuotesListInterface) {
        this.moviesQuotesListInterface = moviesQuotesListInterface;
    }

    @Override
    public int getItemCount() {
        return youTubeVideoListResponse.size();
    }
    public interface MoviesQuotesListInterface{
        void moviesQuotesListItem(String videoId,String title,int id);
    }

    /**
     * Adds the extracted id and /hqdefault.jpg to the image host's vi path. For an id X, the
     * result ends in /vi/X/hqdefault.jpg. If extraction throws, the exception is printed and null
     * is returned.
     */
    public String getYoutubeThumbnailUrlFromVideoUrl(String videoUrl) {
        String youTubeThumbnailUrl = null;
        try {
            youTubeThumbnailUrl = "https://img.youtube.com/vi/" + new YouTubeHelper().extractVideoIdFromUrl(videoUrl) + "/hqdefault.jpg";
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return youTubeThumbnailUrl;
    }
}
