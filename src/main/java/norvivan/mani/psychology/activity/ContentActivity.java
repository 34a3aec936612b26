/*
 * Shows a list of text items one page at a time and lets the reader change the background and
 * title font, copy, share and bookmark the visible item. onCreate picks the list from intent
 * extras (a static shared list, a category query or another database list) and hands it to a
 * ViewPager2. It then wires five buttons that each play the same shrink-and-grow animation before
 * acting. The bookmark button and the page callbacks share arrayList and the bookmarks icon,
 * keeping the icon, the in-memory Data and the database in step. A banner ad follows pause and
 * resume, and a loaded interstitial is shown on back press.
 */
package norvivan.mani.psychology.activity;

import android.animation.ValueAnimator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;
import java.util.Arrays;

import norvivan.mani.psychology.DBHelper;
import norvivan.mani.psychology.R;
import norvivan.mani.psychology.adapter.ViewPagerAdapter;
import norvivan.mani.psychology.model.Data;
import norvivan.mani.psychology.model.RandomData;

public class ContentActivity extends AppCompatActivity
{
    ViewPager2 viewPager2;
    /**
     * Items shown by the pager. The bookmark button and onPageSelected index into it by page
     * position, so it must be the same list given to the adapter.
     */
    ArrayList<Data> arrayList;
    /**
     * position is the starting page read from the extras. colorIndex is the colorArray slot to
     * apply on the next colour click.
     */
    int position, category_id, colorIndex = 0;
    boolean random;
    /**
     * Index into the font asset list for the next font click; it wraps to 0 after the last entry.
     */
    int fontIndex = 0;
    LinearLayout content_layout, color_btn, font_btn, copy_btn, share_btn, bookmark_btn;
    ImageView bookmarks;
    /**
     * Every read and write here goes through this helper: the list queries, bookmark updates and
     * read status.
     */
    DBHelper dbHelper = new DBHelper(this);
    private final String TAG = ContentActivity.class.getSimpleName();
    /**
     * Stays null until the interstitial finishes loading, and is set back to null if loading
     * fails. onBackPressed checks it before showing the ad.
     */
    private InterstitialAd mInterstitialAd;
    private AdView adView;
    AdRequest adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);
        // Hides the status bar so the content fills the screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // A one-element array, so the anonymous listeners can replace the chosen Typeface while
        // the reference itself stays effectively final. It starts as null, so no custom font is
        // applied until the first font click.
        final Typeface[] typeface = {null};

        /**
         * for background change
         */
        content_layout = findViewById(R.id.content_layout);
        // The starting background is fixed here and is independent of colorArray. The first colour
        // click therefore switches to colorArray entry 0, not to the next entry after this one.
        content_layout.setBackground(getResources().getDrawable(R.drawable.bg4));
        TypedArray background = getResources().obtainTypedArray(R.array.background);
        ArrayList<Integer> colorArray = new ArrayList<>();
        for (int i = 0; i < background.length(); i++)
        {
            // Stores the drawable resource id of each array entry, or -1 when an entry has no
            // resource. Only the ids are kept, so the TypedArray can be recycled right after the
            // loop.
            int id = background.getResourceId(i, -1);
            colorArray.add(id);
        }
        background.recycle();
        color_btn = findViewById(R.id.color_btn);
        color_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The two 256 ms animators are started together. One drives the button's width and
                // height from 110 down to 0, the other from 0 up to 110, and both write the same
                // layout params on each frame.
                ValueAnimator animator = ValueAnimator.ofInt(110, 0);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
                {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation)
                    {
                        color_btn.getLayoutParams().width = (int) animation.getAnimatedValue();
                        color_btn.getLayoutParams().height = (int) animation.getAnimatedValue();
                        color_btn.requestLayout();
                    }
                });
                ValueAnimator animator1 = ValueAnimator.ofInt(0, 110);
                animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
                {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation)
                    {
                        color_btn.getLayoutParams().width = (int) animation.getAnimatedValue();
                        color_btn.getLayoutParams().height = (int) animation.getAnimatedValue();
                        color_btn.requestLayout();
                    }
                });

                animator.setDuration(256);
                animator.start();
                animator1.setDuration(256);
                animator1.start();
                // The background is applied before the index moves, so the click uses the current
                // slot.
                content_layout.setBackground(getResources().getDrawable(colorArray.get(colorIndex)));
                // The index wraps after slot 15, so clicks run 0, 1, …, 15, 0 regardless of how
                // many entries the array holds.
                if (colorIndex == 15)
                    colorIndex = 0;
                else
                    colorIndex++;
            }
        });

        /**
         * for font change
         */
        String[] fontArray = getResources().getStringArray(R.array.font);
        // The font array's entries are used as asset paths; each click loads one with
        // Typeface.createFromAsset.
        ArrayList<String> list = new ArrayList<>(Arrays.asList(fontArray));
        font_btn = findViewById(R.id.font_btn);
        font_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ValueAnimator animator = ValueAnimator.ofInt(110, 0);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
                {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation)
                    {
                        font_btn.getLayoutParams().width = (int) animation.getAnimatedValue();
                        font_btn.getLayoutParams().height = (int) animation.getAnimatedValue();
                        font_btn.requestLayout();
                    }
                });
                ValueAnimator animator1 = ValueAnimator.ofInt(0, 110);
                animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
                {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation)
                    {
                        font_btn.getLayoutParams().width = (int) animation.getAnimatedValue();
                        font_btn.getLayoutParams().height = (int) animation.getAnimatedValue();
                        font_btn.requestLayout();
                    }
                });

                animator.setDuration(256);
                animator.start();
                animator1.setDuration(256);
                animator1.start();
                // A new Typeface is loaded from assets on every click, and no cached copy is
                // reused. It is stored in typeface[0] so the page-scroll callback can reapply it.
                typeface[0] = Typeface.createFromAsset(getAssets(), list.get(fontIndex));
                TextView tvTitle = findViewById(R.id.tvTitle);
                tvTitle.setTypeface(typeface[0]);
                // The index cycles through every font. With 3 entries, clicks load fonts 0, 1, 2,
                // then 0 again.
                if (fontIndex == list.size() - 1)
                    fontIndex = 0;
                else
                    fontIndex++;
            }
        });

        /**
         * for copy content
         */
        copy_btn = findViewById(R.id.copy_btn);
        copy_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ValueAnimator animator = ValueAnimator.ofInt(110, 0);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
                {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation)
                    {
                        copy_btn.getLayoutParams().width = (int) animation.getAnimatedValue();
                        copy_btn.getLayoutParams().height = (int) animation.getAnimatedValue();
                        copy_btn.requestLayout();
                    }
                });
                ValueAnimator animator1 = ValueAnimator.ofInt(0, 110);
                animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
                {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation)
                    {
                        copy_btn.getLayoutParams().width = (int) animation.getAnimatedValue();
                        copy_btn.getLayoutParams().height = (int) animation.getAnimatedValue();
                        copy_btn.requestLayout();
                    }
                });

                animator.setDuration(256);
                animator.start();
                animator1.setDuration(256);
                animator1.start();
                // The copied text is whatever tvTitle currently shows, taken from the first view
                // with that id found from the activity's root.
                TextView title = findViewById(R.id.tvTitle);
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Text", title.getText().toString());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(ContentActivity.this, "Copied to Clipboard", Toast.LENGTH_LONG).show();
            }
        });

        /**
         * for share content
         */
        share_btn = findViewById(R.id.share_btn);
        share_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ValueAnimator animator = ValueAnimator.ofInt(110, 0);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
                {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation)
                    {
                        share_btn.getLayoutParams().width = (int) animation.getAnimatedValue();
                        share_btn.getLayoutParams().height = (int) animation.getAnimatedValue();
                        share_btn.requestLayout();
                    }
                });
                ValueAnimator animator1 = ValueAnimator.ofInt(0, 110);
                animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
                {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation)
                    {
                        share_btn.getLayoutParams().width = (int) animation.getAnimatedValue();
                        share_btn.getLayoutParams().height = (int) animation.getAnimatedValue();
                        share_btn.requestLayout();
                    }
                });

                animator.setDuration(256);
                animator.start();
                animator1.setDuration(256);
                animator1.start();
                TextView title = findViewById(R.id.tvTitle);
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                // The shared text is the title followed by a newline and a store link.
                // EXTRA_SUBJECT is left empty and the chooser is shown with an empty title.
                sendIntent.putExtra(Intent.EXTRA_TEXT, title.getText().toString() + "\n https://play.google.com/store/apps/details?id=com.example.psychology");
                startActivity(Intent.createChooser(sendIntent, ""));
            }
        });

        /**
         * for bookmark content
         */
        bookmarks = findViewById(R.id.bookmarks);
        bookmark_btn = findViewById(R.id.bookmark_btn);
        bookmark_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ValueAnimator animator = ValueAnimator.ofInt(110, 0);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
                {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation)
                    {
                        bookmark_btn.getLayoutParams().width = (int) animation.getAnimatedValue();
                        bookmark_btn.getLayoutParams().height = (int) animation.getAnimatedValue();
                        bookmark_btn.requestLayout();
                    }
                });
                ValueAnimator animator1 = ValueAnimator.ofInt(0, 110);
                animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
                {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation)
                    {
                        bookmark_btn.getLayoutParams().width = (int) animation.getAnimatedValue();
                        bookmark_btn.getLayoutParams().height = (int) animation.getAnimatedValue();
                        bookmark_btn.requestLayout();
                    }
                });

                animator.setDuration(256);
                animator.start();
                animator1.setDuration(256);
                animator1.start();
                // The target item comes from the pager's current page, not from the position
                // field, so it follows the reader's swipes.
                int position = viewPager2.getCurrentItem();
                Data data = arrayList.get(position);
                // Bookmarks are stored as the strings "1" and "0". Any value other than "1" counts
                // as not bookmarked and becomes "1" on click. Integer.valueOf throws if data.id is
                // not numeric.
                if (data.bookmark.equals("1"))
                {
                    bookmarks.setImageResource(R.drawable.favorite0);
                    dbHelper.updateBookmark(Integer.valueOf(data.id), "0");
                    // Updating the in-memory Data as well as the database lets onPageSelected show
                    // the right icon when the reader swipes back to this page, without a reload.
                    data.bookmark = "0";
                    Toast.makeText(ContentActivity.this, "Removed to Bookmarks!", Toast.LENGTH_LONG).show();
                }
                else
                {
                    bookmarks.setImageResource(R.drawable.favorite1);
                    dbHelper.updateBookmark(Integer.valueOf(data.id), "1");
                    data.bookmark = "1";
                    Toast.makeText(ContentActivity.this, "Added to Bookmarks!", Toast.LENGTH_LONG).show();
                }
            }
        });

        Bundle extras = getIntent().getExtras();
        viewPager2 = findViewById(R.id.viewPager2);
        position = extras.getInt("position");
        // main_category must be a numeric string, otherwise parseInt throws. A negative value
        // selects the getBookData list further down.
        category_id = Integer.parseInt(extras.getString("main_category"));
        random = extras.getBoolean("random");

        if (category_id >= 0)
        {
            if (position >= 0)
            {
                // RandomData.arrayList is a static list shared with other code. The pager works on
                // that same list object rather than on a fresh query.
                if (random)
                    arrayList = RandomData.arrayList;
                else
                    arrayList = dbHelper.getMainCategoryData(category_id);
            }
            else
            {
                // A negative position selects the getData query and starts at page 0. For example,
                // category 3 with position -1 opens page 0 of getData(3).
                position = 0;
                arrayList = dbHelper.getData(category_id);
            }
        }
        else
        {
            // In this branch position is kept exactly as passed and then used as the starting page
            // of this list.
            arrayList = dbHelper.getBookData();
        }
        // The adapter receives the same arrayList that the callbacks and the bookmark button index
        // into, so page numbers line up.
        viewPager2.setAdapter(new ViewPagerAdapter(ContentActivity.this, arrayList, viewPager2));
        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
                // Reapplying the stored Typeface on every scroll step gives newly shown titles the
                // current font. While typeface[0] is still null, null is passed.
                TextView tvTitle = findViewById(R.id.tvTitle);
                tvTitle.setTypeface(typeface[0]);
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        });

        // Registered before setCurrentItem, so a page change that call causes is reported here
        // too.
        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback()
        {
            @Override
            public void onPageSelected(int position)
            {
                super.onPageSelected(position);
                Data data = arrayList.get(position);
                // Each selected page is marked read in the database, and the bookmark icon is
                // reset to match that item's flag.
                dbHelper.updateReadStatus(Integer.valueOf(data.id), "1");
                if (data.bookmark.equals("1"))
                    bookmarks.setImageResource(R.drawable.favorite1);
                else
                    bookmarks.setImageResource(R.drawable.favorite0);
            }
        });

        // Jumps to the starting page chosen above. It has to run after setAdapter so the pager has
        // pages to move to.
        viewPager2.setCurrentItem(position);
        adView = findViewById(R.id.ad_view);
        adRequest = new AdRequest.Builder().build();
        // The banner request is built once and kept in the adRequest field.
        adView.loadAd(adRequest);

        MobileAds.initialize(this, new OnInitializationCompleteListener()
        {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus)
            {
            }
        });
        // A separate local request shadows the field and is used only for the interstitial load.
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getString(R.string.admob_interstitial_id), adRequest, new InterstitialAdLoadCallback()
        {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd)
            {
                // Kept for onBackPressed. The ad can only be shown after this callback has run.
                mInterstitialAd = interstitialAd;
                Log.i(TAG, "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError)
            {
                Log.i(TAG, loadAdError.getMessage());
                mInterstitialAd = null;
            }
        });
    }

    @Override
    public void onPause()
    {
        // adView is checked for null because onPause can run even if onCreate failed before the
        // banner was found.
        if (adView != null)
        {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (adView != null)
        {
            adView.resume();
        }
    }

    @Override
    public void onBackPressed()
    {
        // The interstitial is shown only if it has finished loading. The activity is closed
        // through super.onBackPressed either way.
        if (mInterstitialAd != null)
        {
            mInterstitialAd.show(ContentActivity.this);
        }
        super.onBackPressed();
    }
}
