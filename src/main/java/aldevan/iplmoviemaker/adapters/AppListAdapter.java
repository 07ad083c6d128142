/*
 * Feeds a RecyclerView with app cards built from three parallel lists. Each position shows a name
 * and an icon loaded by Glide, and tapping a card opens the link at that position with an
 * ACTION_VIEW intent. The constructor takes the lists as given. The item count comes from the
 * links list alone, so names and image URLs must have at least as many entries.
 */
package aldevan.iplmoviemaker.adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import aldevan.iplmoviemaker.R;

public class AppListAdapter extends RecyclerView.Adapter {
    ArrayList<String> links = new ArrayList<>();
    ArrayList<String> imageUrls = new ArrayList<>();
    ArrayList<String> names = new ArrayList<>();
    Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because createHolder is the only place that makes holders for this
        // adapter.
        bindHolder((AppViewHolder) viewHolder, i);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    /**
     * It is an inner (non-static) class so the click handler can reach the adapter's links and
     * context.
     */
    public class AppViewHolder extends RecyclerView.ViewHolder {

        CardView card;
        ImageView logo;
        TextView nameLabel;

        public AppViewHolder(View itemView) {
            super(itemView);
            card = (CardView) itemView.findViewById(R.id.card_view);
            logo = (ImageView) itemView.findViewById(R.id.imgLogo);
            nameLabel = (TextView) itemView.findViewById(R.id.txtName);

            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition is read at click time, so the link matches the row this
                    // holder currently shows, even after it has been recycled.
                    Uri uri = Uri.parse(links.get(getAdapterPosition()));
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    public AppListAdapter(Context context, ArrayList<String> links, ArrayList<String> imagesrc, ArrayList<String> names) {
        this.context = context;
        this.links = links;
        this.imageUrls = imagesrc;
        this.names = names;
    }

    public AppViewHolder createHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_apps_for_splash, viewGroup, false);

        return new AppViewHolder(view);
    }

    public void bindHolder(AppViewHolder holder, int i) {
        holder.nameLabel.setText(names.get(i));
        // Shows the app icon resource until the image at imageUrls[i] arrives, then cross-fades to
        // it.
        Glide.with(context).load(imageUrls.get(i)).placeholder(R.mipmap.appicon).crossFade().into(holder.logo);
    }

    @Override
    public int getItemCount() {
        return links.size();
    }
}
