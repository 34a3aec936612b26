/*
 * Shows one category's entries in a dialog: the MainModel supplies the title and header image, the
 * Data list fills a vertical RecyclerView through SubCategoryAdapter, and a banner ad loads below.
 * A tapped row reports an action id: 1 marks the item read and opens ContentActivity, 2 toggles
 * read status, 3 toggles the bookmark, and 4 copies the text. The toggles are saved through the
 * supplied DBHelper and also written back into the Data object, so the next tap flips the value
 * back. The close button and the back key both dismiss the dialog.
 */
package norvivan.mani.psychology.fragment;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import norvivan.mani.psychology.DBHelper;
import norvivan.mani.psychology.R;
import norvivan.mani.psychology.activity.ContentActivity;
import norvivan.mani.psychology.adapter.SubCategoryAdapter;
import norvivan.mani.psychology.model.Data;
import norvivan.mani.psychology.model.MainModel;

public class SubCategoryFragment extends DialogFragment {

    public String TAG = "SubCategoryFragment";

    public MainModel obj;
    public ArrayList<Data> arrayList;
    /**
     * Passed on unchanged as the "random" extra to ContentActivity.
     */
    public boolean random;
    /**
     * When true, ContentActivity gets "-1" as main_category instead of the tapped item's own
     * category.
     */
    public boolean bookmark;

    private View root_view;
    private TextView cat_title_id;
    private AppCompatImageView cat_image_id;
    private RecyclerView sub_recycler;
    private AdView adView;
    private AdRequest adRequest;

    public CallbackResult callbackResult;
    private int request_code = 0;
    public DBHelper dbHelper;

    /**
     * Fields keep the given references; the list is not copied here, so the toggles below change
     * the caller's Data objects.
     */
    public SubCategoryFragment(MainModel obj, ArrayList<Data> arrayList, boolean random, boolean bookmark, DBHelper dbHelper) {
        this.obj = obj;
        this.arrayList = arrayList;
        this.random = random;
        this.bookmark = bookmark;
        this.dbHelper = dbHelper;
    }

    public void setOnCallbackResult(final CallbackResult callbackResult) {
        this.callbackResult = callbackResult;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment attaches the returned view itself.
        root_view = inflater.inflate(R.layout.fragment_sub, container, false);

        cat_title_id = root_view.findViewById(R.id.cat_title_id);
        cat_title_id.setText(obj.categoryName);

        cat_image_id = root_view.findViewById(R.id.cat_image_id);
        cat_image_id.setImageResource(obj.background);

        sub_recycler = root_view.findViewById(R.id.sub_recycler);
        sub_recycler.setLayoutManager(new LinearLayoutManager(root_view.getContext()));
        SubCategoryAdapter adapter = new SubCategoryAdapter(root_view.getContext(), arrayList);
        sub_recycler.setAdapter(adapter);
        // The adapter passes an action id with each tap; ids outside 1 to 4 do nothing.
        adapter.setOnItemClickListener(new SubCategoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(SubCategoryAdapter.OriginalViewHolder view, Data obj, int position, int id) {
                if (id == 1) {
                    // obj.id must parse as an int, or Integer.valueOf throws
                    // NumberFormatException; only the database row is updated here, not
                    // obj.read_status.
                    dbHelper.updateReadStatus(Integer.valueOf(obj.id), "1");

                    // In both branches position indexes arrayList; for example, a tap on row 3
                    // outside bookmark mode sends arrayList.get(3).main_category.
                    if (bookmark) {
                        Intent intent = new Intent(getContext(), ContentActivity.class);
                        intent.putExtra("position", position);
                        intent.putExtra("main_category", "-1");
                        intent.putExtra("random", random);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getContext(), ContentActivity.class);
                        intent.putExtra("position", position);
                        intent.putExtra("main_category", arrayList.get(position).main_category);
                        intent.putExtra("random", random);
                        startActivity(intent);
                    }
                } else if (id == 2) {
                    // read_status must be non-null; any value other than "1" counts as unread, so
                    // the tap stores "1".
                    if (obj.read_status.equals("1")) {
                        dbHelper.updateReadStatus(Integer.valueOf(obj.id), "0");
                        obj.read_status = "0";
                        Toast.makeText(getContext(), "Marked as unread!", Toast.LENGTH_LONG).show();
                    } else {
                        dbHelper.updateReadStatus(Integer.valueOf(obj.id), "1");
                        obj.read_status = "1";
                        Toast.makeText(getContext(), "Marked as read!", Toast.LENGTH_LONG).show();
                    }
                } else if (id == 3) {
                    // Same toggle as above: "1" becomes "0", and anything else, null aside,
                    // becomes "1".
                    if (obj.bookmark.equals("1")) {
                        dbHelper.updateBookmark(Integer.valueOf(obj.id), "0");
                        obj.bookmark = "0";
                        Toast.makeText(getContext(), "Removed to Bookmarks!", Toast.LENGTH_LONG).show();
                    } else {
                        dbHelper.updateBookmark(Integer.valueOf(obj.id), "1");
                        obj.bookmark = "1";
                        Toast.makeText(getContext(), "Added to Bookmarks!", Toast.LENGTH_LONG).show();
                    }
                } else if (id == 4) {
                    ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    // "Text" is only the clip's user-visible label; obj.value is the copied
                    // content.
                    ClipData clip = ClipData.newPlainText("Text", obj.value);
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(getContext(), "Copied to Clipboard", Toast.LENGTH_LONG).show();
                }
            }
        });

        ImageView bt_close = root_view.findViewById(R.id.bt_close);

        bt_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Load ads //
        adView = root_view.findViewById(R.id.ad_view);
        // A new request is built and loaded each time the view is created.
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);


        return root_view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The base dialog has no content yet, so the title feature can still be removed;
        // requestWindowFeature must run before content is set.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    public void setRequestCode(int request_code) {
        this.request_code = request_code;
    }

    /**
     * Receiver for a result tagged with the code stored through setRequestCode.
     */
    public interface CallbackResult {
        public void sendResult(int request_code, Object result);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view has to be focusable and focused to receive key events, or the back key
        // would never reach the listener.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_UP is handled, so a single back press dismisses once; returning true
                // consumes it, and other keys fall through.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
    }

}
