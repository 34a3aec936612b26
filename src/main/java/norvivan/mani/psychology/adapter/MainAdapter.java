/*
 * Shows the MainModel list as rows inflated from item_main. A tap on a row goes to the listener
 * set by setOnItemClickListener, with the tapped view, the model and the row's position. The list
 * is kept as given, not copied, so changes the caller makes to it appear after a notify call.
 */
package norvivan.mani.psychology.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import norvivan.mani.psychology.R;
import norvivan.mani.psychology.model.MainModel;

/**
 * The main list: one row a category, with its image and name.
 */
public class MainAdapter extends RecyclerView.Adapter<MainAdapter.OriginalViewHolder> {

    private final Context ctx;
    private final ArrayList<MainModel> items;
    /**
     * Null until set; taps before then do nothing.
     */
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, MainModel obj, int position);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    public MainAdapter(Context context, ArrayList<MainModel> items) {
        this.ctx = context;
        this.items = items;
    }

    public class OriginalViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView name;

        public OriginalViewHolder(View v) {
            super(v);
            image = v.findViewById(R.id.image);
            name = v.findViewById(R.id.name);
        }
    }

    @Override
    public OriginalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent only supplies the
        // layout parameters.
        View v = LayoutInflater.from(ctx).inflate(R.layout.item_main, parent, false);
        return new OriginalViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final OriginalViewHolder holder, int position) {
        final MainModel obj = items.get(position);
        holder.name.setText(obj.categoryName);
        holder.image.setImageResource(obj.background);
        // A new listener is set on every bind, since a recycled holder may now show another item.
        // obj is fixed at bind time, while the position is read when the row is tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, obj, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
