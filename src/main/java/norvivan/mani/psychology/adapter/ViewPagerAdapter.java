/*
 * Adapts the Data list for ViewPager2, which renders each position as a page inflated from
 * item_page showing only the fact's value.
 */
package norvivan.mani.psychology.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;

import norvivan.mani.psychology.R;
import norvivan.mani.psychology.model.Data;

/**
 * The pages of ContentActivity: one fact a page, its text in tvTitle.
 */
public class ViewPagerAdapter extends RecyclerView.Adapter<ViewPagerAdapter.ViewHolder> {

    private final Context ctx;
    private final ArrayList<Data> items;

    public ViewPagerAdapter(Context context, ArrayList<Data> items, ViewPager2 viewPager2) {
        this.ctx = context;
        // A pager position is an index into this list, which is held as given.
        this.items = items;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle;

        public ViewHolder(View v) {
            super(v);
            tvTitle = v.findViewById(R.id.tvTitle);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // ViewPager2 requires each page's root to match the parent in width and height, so
        // item_page must keep that or the pager throws when the page is attached.
        return new ViewHolder(LayoutInflater.from(ctx).inflate(R.layout.item_page, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tvTitle.setText(items.get(position).value);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
