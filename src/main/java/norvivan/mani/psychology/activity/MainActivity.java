/*
 * Shows the category list and a navigation drawer, and opens fact lists as SubCategoryFragment
 * screens stacked over the whole content view. Tapping a category, or the brainy, random or
 * bookmark drawer entries, loads rows from the shared DBHelper and adds a new fragment on the back
 * stack with request code 300. The other drawer entries start other activities or outside intents:
 * a random fact in ContentActivity, settings, share, rate, feedback, more apps and about.
 * initToolbar assigns mDrawerLayout, which every drawer handler and onBackPressed read. Back first
 * closes the drawer, then pops a stacked list, and only then shows one of two exit prompts.
 */
package norvivan.mani.psychology.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.Random;

import norvivan.mani.psychology.App;
import norvivan.mani.psychology.AppRater;
import norvivan.mani.psychology.DBHelper;
import norvivan.mani.psychology.DataGenerator;
import norvivan.mani.psychology.R;
import norvivan.mani.psychology.adapter.MainAdapter;
import norvivan.mani.psychology.fragment.CustomBottomSheetDialogFragment;
import norvivan.mani.psychology.fragment.SubCategoryFragment;
import norvivan.mani.psychology.model.Data;
import norvivan.mani.psychology.model.MainModel;
import norvivan.mani.psychology.model.RandomData;

public class MainActivity extends AppCompatActivity {

    private RecyclerView main_recycler;
    private Toolbar toolbar;
    private ActionBar actionBar;
    /**
     * Assigned in initToolbar. Each drawer click handler and onBackPressed dereference it, so
     * initToolbar must run before any of them can fire.
     */
    private DrawerLayout mDrawerLayout;
    private FrameLayout frame;
    /**
     * The drawer panel that onBackPressed passes to isDrawerOpen to decide whether back only
     * closes the drawer.
     */
    private NestedScrollView mDrawerList;
    Vibrator vibrator;
    /**
     * The single helper from App, read by every list handler and also handed to each
     * SubCategoryFragment it creates.
     */
    DBHelper dbHelper;
    private BottomSheetDialog mBottomSheetDialog;

    /**
     * Used only by onBackPressed, where max is an exclusive bound: the draw yields a value from
     * min up to max - 1.
     */
    int min = 1;
    int max = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fact lists hold only what their constructor was given, so the fragment manager
        // cannot re-create them; after a recreation the main screen starts without an open list.
        super.onCreate(null);
        setContentView(R.layout.activity_main);
        // Hides the status bar for this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        AppRater.app_launched(this);

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // With the vibrate setting on, the device vibrates for 50 ms each time onCreate runs,
        // which includes recreation.
        if (App.getInstance().isVibrateModeEnabled())
            vibrator.vibrate(50);

        // Taken before the click listeners are set up. The listeners read it only when a click
        // happens.
        dbHelper = App.getDB();

        main_recycler = findViewById(R.id.main_recycler);
        main_recycler.setLayoutManager(new LinearLayoutManager(this));

        //set data and list adapter
        final ArrayList<MainModel> items = DataGenerator.getCategoryData(this);
        // The order of items fixes the position that the click listener later receives.
        final MainAdapter mAdapter = new MainAdapter(this, items);
        main_recycler.setAdapter(mAdapter);

        // on item list clicked
        mAdapter.setOnItemClickListener(new MainAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, MainModel obj, int position) {
                // The clicked position is passed unchanged to getMainCategoryData, and the clicked
                // model supplies the new screen's background and name.
                ArrayList<Data> data = dbHelper.getMainCategoryData(position);
                FragmentManager fm = getSupportFragmentManager();
                final SubCategoryFragment subCategoryFragment = new SubCategoryFragment(obj, data,false,false,dbHelper);
                subCategoryFragment.setRequestCode(300);
                final FragmentTransaction ft = fm.beginTransaction();
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                // The fragment is added rather than replaced into the activity's root content
                // view, so it draws over the whole layout while the main list stays underneath.
                // addToBackStack lets onBackPressed remove it again with popBackStack.
                ft.add(android.R.id.content, subCategoryFragment).addToBackStack(null).commit();
                // commit only schedules the transaction, so the callback is attached in this same
                // handler before the fragment runs. Only request code 300, the code set just
                // above, produces the toast.
                subCategoryFragment.setOnCallbackResult(new SubCategoryFragment.CallbackResult() {
                    @Override
                    public void sendResult(int requestCode, Object result) {
                        if (requestCode == 300) {
                            Toast.makeText(subCategoryFragment.getContext(), "11111111111", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });
        // Toolbar setup comes first because it assigns the drawer field that the navigation
        // handlers use.
        initToolbar();
        initNavigation();
    }

    /**
     * Returns an index from 0 to size - 1. size must be at least 1, because Random.nextInt throws
     * IllegalArgumentException for a bound of 0 or less. For example, size 5 gives 0 to 4.
     */
    private static int getRandomIndex(int size) {
        return new Random().nextInt(size);
    }

    /**
     * Wires each drawer row. Every handler closes the drawer first, so the drawer is never left
     * open over a new screen or activity.
     */
    private void initNavigation() {
        findViewById(R.id.home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawers();
            }
        });

        findViewById(R.id.brainy_facts).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawers();
                FragmentManager fm = getSupportFragmentManager();
                // There is no list row here, so the model is built by hand with a fixed drawable
                // and title.
                MainModel mainModel = new MainModel();
                mainModel.background = R.drawable.category_6;
                mainModel.categoryName = MainActivity.this.getResources().getString(R.string.brainy_facts);
                // Uses the fixed category argument 5 rather than a clicked position.
                ArrayList<Data> data = dbHelper.getMainCategoryData(5);
                final SubCategoryFragment subCategoryFragment = new SubCategoryFragment(mainModel, data,false,false,dbHelper);
                subCategoryFragment.setRequestCode(300);
                final FragmentTransaction ft = fm.beginTransaction();
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.add(android.R.id.content, subCategoryFragment).addToBackStack(null).commit();
                subCategoryFragment.setOnCallbackResult(new SubCategoryFragment.CallbackResult() {
                    @Override
                    public void sendResult(int requestCode, Object result) {
                        if (requestCode == 300) {
                            Toast.makeText(subCategoryFragment.getContext(), "11111111111", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });

        findViewById(R.id.random_facts).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawers();
                FragmentManager fm = getSupportFragmentManager();
                MainModel mainModel = new MainModel();
                mainModel.background = R.drawable.category_35;
                mainModel.categoryName = MainActivity.this.getResources().getString(R.string.random_facts);
                // data receives the shuffled rows. newData is emptied by the loop below.
                ArrayList<Data> data = new ArrayList<>();
                ArrayList<Data> newData = dbHelper.getAllData();
                // Every row is moved over in random order, so 4 rows give a 4-item list.
                while (newData.size() > 0) {
                    int index = getRandomIndex(newData.size());
                    data.add(newData.get(index));
                    newData.remove(index);
                }
                // The static holder gets the same list object that the fragment receives, so it
                // still refers to this shuffle after the activity is gone.
                RandomData.arrayList = data;
                // This is the only list opened with the third flag true. Bookmarks use the fourth
                // flag instead, and the other lists pass both flags false.
                final SubCategoryFragment subCategoryFragment = new SubCategoryFragment(mainModel, data,true,false,dbHelper);
                subCategoryFragment.setRequestCode(300);
                final FragmentTransaction ft = fm.beginTransaction();
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.add(android.R.id.content, subCategoryFragment).addToBackStack(null).commit();
                subCategoryFragment.setOnCallbackResult(new SubCategoryFragment.CallbackResult() {
                    @Override
                    public void sendResult(int requestCode, Object result) {
                        if (requestCode == 300) {
                            Toast.makeText(subCategoryFragment.getContext(), "11111111111", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });

        findViewById(R.id.fact_of_the_day).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawers();
                // dbHelper.numberOfRows() must be 1 or more for getRandomIndex. Row ids start at
                // 1, so the index plus one is a row id from 1 to rows; it goes to ContentActivity
                // as a string under "main_category", along with position -1.
                int index = getRandomIndex(dbHelper.numberOfRows()) + 1;
                Intent contentActivity = new Intent(MainActivity.this, ContentActivity.class);
                // Position -1 and the string "false" under "random" go with the row id. The extras
                // are all strings except the position.
                contentActivity.putExtra("position", -1);
                contentActivity.putExtra("main_category", String.valueOf(index));
                contentActivity.putExtra("random","false");
                MainActivity.this.startActivity(contentActivity);

            }
        });

        findViewById(R.id.bookmarks).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawers();
                MainModel mainModel = new MainModel();
                mainModel.background = R.drawable.category_30;
                mainModel.categoryName = MainActivity.this.getResources().getString(R.string.bookmarked_facts);
                // Bookmarks are read at click time, so the list reflects whatever is bookmarked at
                // that moment. The same screen is built in onOptionsItemSelected.
                ArrayList<Data> data = dbHelper.getBookData();
                FragmentManager fm = getSupportFragmentManager();
                final SubCategoryFragment subCategoryFragment = new SubCategoryFragment(mainModel, data,false,true,dbHelper);
                subCategoryFragment.setRequestCode(300);
                final FragmentTransaction ft = fm.beginTransaction();
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.add(android.R.id.content, subCategoryFragment).addToBackStack(null).commit();
                subCategoryFragment.setOnCallbackResult(new SubCategoryFragment.CallbackResult() {
                    @Override
                    public void sendResult(int requestCode, Object result) {
                        if (requestCode == 300) {
                            Toast.makeText(subCategoryFragment.getContext(), "11111111111", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });

        findViewById(R.id.settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawers();
                Intent activity = new Intent(MainActivity.this, SettingActivity.class);
                MainActivity.this.startActivity(activity);
            }
        });

        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawers();
                shareApp();
            }
        });

        findViewById(R.id.rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawers();
                rateAction(MainActivity.this);
            }
        });

        findViewById(R.id.feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawers();
                sendFeedback();
            }
        });

        findViewById(R.id.more_apps).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawers();
                openOtherApps(MainActivity.this);
            }
        });

        findViewById(R.id.about).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawers();
                Intent activity = new Intent(MainActivity.this, AboutActivity.class);
                MainActivity.this.startActivity(activity);
            }
        });


    }

    /**
     * The message/rfc822 type limits the chooser to apps that accept mail. The catch turns an
     * ActivityNotFoundException into a short toast instead of a crash.
     */
    private void sendFeedback(){
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback for this app");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "");
        try {
            startActivity(Intent.createChooser(emailIntent, "Send feedback..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Static so that any Activity can call it. It first tries the store's market: URI. If nothing
     * handles that, it falls back to the web page, and that second start is outside the try, so
     * its exception is not caught.
     */
    public static void openOtherApps(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:SampleStudio")));
        } catch (ActivityNotFoundException anfe) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/developer?id=SampleStudio")));
        }
    }

    public static void rateAction(Activity activity) {
        // The listing id comes from the running package name, so it follows whatever package the
        // app is built under.
        Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            activity.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            // Same page over http for devices without a store app. An exception from this start
            // propagates to the caller.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName())));
        }
    }

    /**
     * Shares the text from share_message, with an empty subject and an empty chooser title.
     */
    private void shareApp() {
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, "");
        share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_message));
        startActivity(Intent.createChooser(share, ""));
    }

    /**
     * Turns the toolbar into the action bar and links its navigation button to the drawer.
     */
    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        // The menu icon is set on the toolbar itself before it becomes the support action bar.
        toolbar.setNavigationIcon(R.drawable.ic_menu);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        // Enables the home button slot that the drawer toggle draws into and responds to.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        mDrawerLayout = findViewById(R.id.drawer_layout);
        mDrawerList = findViewById(R.id.left_drawer);
        frame = findViewById(R.id.content_frame);
        // The toggle opens and closes mDrawerLayout from the toolbar button, using the two strings
        // as accessibility text for each state.
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(
                this,
                mDrawerLayout,
                toolbar,
                R.string.acc_drawer_open,
                R.string.acc_drawer_close
        ) {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
            }
        };

        // Registers the toggle so that drawer open, close and slide events reach it.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        // R.menu.main must give action_rate an action view. getActionView would otherwise return
        // null, and the next call would throw.
        final MenuItem menuItem = menu.findItem(R.id.action_rate);

        // A custom action view does not send taps to onOptionsItemSelected by itself, so this
        // listener forwards them by hand.
        MenuItemCompat.getActionView(menuItem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(menuItem);
            }
        });

        return true;
    }

    /**
     * Every selected item opens the bookmarks list, whatever its id, using the same steps as the
     * drawer's bookmarks entry.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        MainModel mainModel = new MainModel();
        mainModel.background = R.drawable.category_30;
        mainModel.categoryName = getResources().getString(R.string.bookmarked_facts);
        ArrayList<Data> data = dbHelper.getBookData();
        FragmentManager fm = getSupportFragmentManager();
        final SubCategoryFragment subCategoryFragment = new SubCategoryFragment(mainModel, data,false,true,dbHelper);
        subCategoryFragment.setRequestCode(300);
        final FragmentTransaction ft = fm.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.add(android.R.id.content, subCategoryFragment).addToBackStack(null).commit();
        subCategoryFragment.setOnCallbackResult(new SubCategoryFragment.CallbackResult() {
            @Override
            public void sendResult(int requestCode, Object result) {
                if (requestCode == 300) {
                    Toast.makeText(subCategoryFragment.getContext(), "11111111111", Toast.LENGTH_LONG).show();
                }
            }
        });

        // The base class result is returned, so the item only counts as handled if the base class
        // treats it as handled.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // An open drawer, then an open fact list, closes first; only on the main screen does back
        // ask whether to leave.
        if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
            mDrawerLayout.closeDrawers();
            return;
        }
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            return;
        }
        Random r=new Random();
        // With min 1 and max 3 this is nextInt(2) + 1, so i is 1 or 2, each about half the time.
        // For example, a draw of 0 gives 1 and a draw of 1 gives 2.
        int i=r.nextInt(max-min)+min;
        if (i == 1){
            // The bottom sheet is shown through the fragment manager under the tag "Dialog".
            CustomBottomSheetDialogFragment customBottomSheetDialogFragment = new CustomBottomSheetDialogFragment();
            customBottomSheetDialogFragment.show(getSupportFragmentManager(), "Dialog");
        }else {
            // The application context is used to build the intent, and the Alert activity is
            // started from this activity.
            Intent alert= new Intent(getApplicationContext(), Alert.class);
            startActivity(alert);
        }
    }
}
