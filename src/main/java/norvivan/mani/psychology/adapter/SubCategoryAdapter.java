/*
 * Binds each Data to an item_sub row and routes its four tap targets through handOn to the one
 * listener. The listener receives the holder, the item, its position and the code. After the
 * listener returns, the row is rebound, so whatever it changed in the Data shows at once.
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
import norvivan.mani.psychology.model.Data;

/**
 * One row a fact, with its read mark, bookmark and copy buttons. A click is handed on with a code:
 * 1 the row, 2 the read mark, 3 the bookmark, 4 copy.
 */
public class SubCategoryAdapter extends RecyclerView.Adapter<SubCategoryAdapter.OriginalViewHolder> {

    private final Context ctx;
    private final ArrayList<Data> items;
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        /**
         * id is one of the four codes; view is the holder, not the tapped view.
         */
        void onItemClick(OriginalViewHolder view, Data obj, int position, int id);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    public SubCategoryAdapter(Context context, ArrayList<Data> items) {
        this.ctx = context;
        this.items = items;
    }

    public class OriginalViewHolder extends RecyclerView.ViewHolder {
        public TextView value;
        public TextView read;
        public ImageView bookmark;
        public TextView copy;

        public OriginalViewHolder(View v) {
            super(v);
            value = v.findViewById(R.id.value);
            read = v.findViewById(R.id.read);
            bookmark = v.findViewById(R.id.bookmark);
            copy = v.findViewById(R.id.copy);
        }
    }

    @Override
    public OriginalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(ctx).inflate(R.layout.item_sub, parent, false);
        return new OriginalViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final OriginalViewHolder holder, int position) {
        Data obj = items.get(position);
        holder.value.setText(obj.value);
        // Only the string "1" counts as read or bookmarked; any other value shows unread and
        // favorite0.
        holder.read.setText(obj.read_status.equals("1") ? R.string.read : R.string.unread);
        holder.bookmark.setImageResource(obj.bookmark.equals("1") ? R.drawable.favorite1 : R.drawable.favorite0);
        // All four listeners are reset on each bind because holders are reused for other rows.
        handOn(holder, holder.itemView, 1);
        handOn(holder, holder.read, 2);
        handOn(holder, holder.bookmark, 3);
        handOn(holder, holder.copy, 4);
    }

    private void handOn(final OriginalViewHolder holder, View view, final int id) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is looked up at tap time, not captured at bind, so a row that moved
                // still reports its current place. NO_POSITION, -1, means the holder is not tied
                // to an item, as while it is being removed; the tap is then dropped instead of
                // reading items at -1.
                int position = holder.getAdapterPosition();
                if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(holder, items.get(position), position, id);
                    // The listener stores the new read or bookmark state; the row shows it.
                    notifyItemChanged(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
