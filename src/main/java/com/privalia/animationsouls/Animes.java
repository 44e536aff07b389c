/*
 * Shows a grid of anime entries from the AnimaData singleton, with search, sort, category filter,
 * refresh and favorite editing, and opens an entry on tap. Slow work runs on plain threads:
 * animesrunnable for the first load, refresh for reloads and runnable for one entry's episodes.
 * Each thread posts a message to handler, where 0 rebuilds the grid through SetGridView and 1
 * opens NumActivity. The root view is inflated once into m_View and reused by later onCreateView
 * calls. Every cell's ViewHolder is kept in m_ViewHolder so the favorites toggle can reach all
 * cell buttons at once.
 */
package com.privalia.animationsouls;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.mopub.mobileads.MoPubView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class Animes extends Fragment {
    /**
     * Bundle keys under which newInstance stores its two strings and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * One process-wide loader instance, used by getView to fetch each cell's picture with the
     * options built in onCreateView.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;
    private GridView gridView = null;
    /**
     * Set while a reload is in flight and blocks the refresh and sort buttons. SetGridView clears
     * it, but only when AnimaData reports its loading state.
     */
    private boolean m_bReFresh = false;
    public Bundle bundle;

    private Button m_BtnType, m_BtnType1;
    /**
     * Labels for the sort dialog. Indexes 0 to 3 go to SetSelectSort as sort orders, and index 4
     * opens the category dialog instead.
     */
    private String m_Types[] = {"依播放次數", "熱門推薦", "依更新時間", "收藏排行榜", "選擇分類"};
    /**
     * Only picks the first label on m_BtnType, so with 2 the button starts with the third entry.
     * Later dialogs preselect from AnimaData's GetSortIndex, not from this field.
     */
    private int m_TypeIndex = 2;
    /**
     * True while favorite edit mode is on. getView and the toggle button read it to show or hide
     * each cell's favorite button.
     */
    private boolean m_favoriteson = false;
    private SearchView m_SearchView;
    private LinearLayout m_Admob_layout;
    private MoPubView m_mopubview;

    /**
     * Arguments must be set this way, because onCreate only creates m_ViewHolder and m_Animes when
     * arguments exist, and getView and the favorites toggle use m_ViewHolder.
     */
    public static Animes newInstance(String param1, String param2) {
        Animes fragment = new Animes();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public Animes() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so getView can pass it to getLayoutInflater when it inflates cells.
        bundle = savedInstanceState;
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            m_Animes = this;
            m_ViewHolder = new ArrayList<ViewHolder>();
        }
    }

    /**
     * Replaces the grid's adapter with a fresh ImageAdapter, so counts and cells are read again
     * from AnimaData. Nothing happens unless isLaodingState is true, and in that case m_bReFresh
     * stays set and the overlay keeps its current visibility.
     */
    public void SetGridView() {
        if (AnimaData.Singleton().isLaodingState()) {
            m_ConvertLayout.setVisibility(View.VISIBLE);
            if (gridView != null) {
                gridView.setAdapter(new ImageAdapter());
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        // CheckTouch guards against double taps. The first tap sets the flag and
                        // starts the loader thread, and later taps are ignored until handler
                        // message 1 clears it.
                        if (!AnimaData.Singleton().CheckTouch()) {
                            // m_index is written before Thread.start, so the worker thread is
                            // guaranteed to see this position when it reads the field.
                            m_index = position;
                            new Thread(runnable).start();
                            AnimaData.Singleton().SetTouch(true);
                        }

                    }
                });
            }
            // Both visibility calls run on the UI thread in one pass, so the overlay ends hidden
            // once the new adapter is in place.
            m_bReFresh = false;
            m_ConvertLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows AnimaData's announcement in a dialog that closes only through the OK button. It is
     * skipped when the activity is finishing, because a dialog on a finishing activity cannot be
     * shown reliably.
     */
    public void ShowAnnounce() {
        if (!getActivity().isFinishing()) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());

            dialog.setPositiveButton(R.string.Btn_Ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.setTitle(getString(R.string.Announce_Title));
            dialog.setMessage(AnimaData.Singleton().GetAnnounce());
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * Built with the no-argument constructor, so it handles messages on the looper of the thread
     * that creates the fragment. The worker runnables below send to it to get back onto that
     * thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    SetGridView();
                    break;
                case 1:
                    // Cleared first, so the grid accepts taps again even when no activity is left
                    // to start NumActivity from.
                    AnimaData.Singleton().SetTouch(false);
                    // The screen may have been left while the content loaded.
                    if (getActivity() == null)
                        break;
                    Intent intent = new Intent(getActivity().getApplicationContext(), NumActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Runs off the UI thread. It loads the episode data for the entry at m_index into
     * AnimaNumData, then sends message 1 so NumActivity is opened on the handler's thread.
     */
    Runnable runnable = new Runnable() {
        public void run() {
            AnimaNumData.SetContent(getActivity().getApplicationContext(), AnimaData.Singleton().GetCurrect(m_index));
            android.os.Message message = new android.os.Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    };
    /**
     * Reload worker for the refresh button. Its message 0 rebuilds the grid and clears m_bReFresh
     * through SetGridView.
     */
    Runnable refresh = new Runnable() {
        public void run() {
            AnimaData.Singleton().ReLoadData();
            android.os.Message message = new android.os.Message();
            message.what = 0;
            handler.sendMessage(message);
        }
    };
    /**
     * First-load worker started from onCreateView. It hands this fragment (m_Animes) to
     * AnimaData.SetContent and then asks the handler to build the grid.
     */
    Runnable animesrunnable = new Runnable() {
        public void run() {
            AnimaData.SetContent(getActivity(), m_Animes);
            AnimaData.Singleton();
            android.os.Message message = new android.os.Message();
            message.what = 0;
            handler.sendMessage(message);
        }
    };
    private Button m_favoritesbtn;
    private RelativeLayout m_ConvertLayout;
    /**
     * Every ViewHolder that getView has created or seen, in first-seen order. It is not cleared
     * when SetGridView swaps adapters, and the contains check in getView keeps duplicates out.
     */
    private List<ViewHolder> m_ViewHolder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sends a tab event on every call, including calls that reuse the cached view.
        AnimeAnalytics.setEvent(getActivity(), getString(R.string.CategoryBar), getString(R.string.ActionTab), getString(R.string.LabelAnimes), 0);
        // This block runs once per fragment instance. Later calls skip it and return the same
        // m_View, so listeners and the first-load thread are not set up twice.
        if (m_View == null) {
            // When the handler runs on this thread, its message 0 is handled only after
            // onCreateView returns, so gridView is already assigned by the time SetGridView runs.
            new Thread(animesrunnable).start();
            // The same drawable stands in while loading, for an empty URL and on failure. RGB_565
            // stores 2 bytes per pixel instead of 4 for ARGB_8888, halving bitmap memory in the
            // memory cache.
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.anmationsoul)
                    .showImageForEmptyUri(R.drawable.anmationsoul)
                    .showImageOnFail(R.drawable.anmationsoul)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
            m_View = inflater.inflate(R.layout.fragment_animes, container, false);
            m_Admob_layout = (LinearLayout) m_View.findViewById(R.id.animes_Admob_layout);
            m_mopubview = (MoPubView) m_View.findViewById(R.id.amopubview);
            m_ConvertLayout = (RelativeLayout) m_View.findViewById(R.id.animes_loading);
            m_favoritesbtn = (Button) m_View.findViewById(R.id.animes_fbtn);

            // Matches the toggle icon to the current edit mode. On the first run m_favoriteson is
            // false, so likeedit_00 is shown.
            if (m_favoriteson == true) {
                m_favoritesbtn.setBackgroundResource(R.drawable.likeedit_01);
            } else {
                m_favoritesbtn.setBackgroundResource(R.drawable.likeedit_00);
            }

            m_favoritesbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Turning edit mode off hides every known cell button. Cells bound later are
                    // hidden by getView reading m_favoriteson.
                    if (m_favoriteson == true) {
                        for (int i = 0; i < m_ViewHolder.size(); i++) {
                            ViewHolder holder = m_ViewHolder.get(i);
                            holder.btn.setVisibility(View.GONE);
                        }
                        m_favoritesbtn.setBackgroundResource(R.drawable.likeedit_00);
                        m_favoriteson = false;
                    } else {
                        for (int i = 0; i < m_ViewHolder.size(); i++) {
                            ViewHolder holder = m_ViewHolder.get(i);
                            holder.btn.setVisibility(View.VISIBLE);
                            // Turning it on sets each icon from the current favorites store and
                            // records in ff whether the entry is stored there.
                            if (FavoritesData.Singleton().CheckFavorites(holder.anima.m_ID)) {
                                holder.btn.setBackgroundResource(R.drawable.add);
                                holder.ff = true;
                            } else {
                                holder.btn.setBackgroundResource(R.drawable.del);
                                holder.ff = false;
                            }
                        }
                        m_favoritesbtn.setBackgroundResource(R.drawable.likeedit_01);
                        m_favoriteson = true;
                    }
                }
            });

            m_SearchView = (SearchView) m_View.findViewById(R.id.searchView);
            // getIdentifier resolves the framework's internal SearchView child ids by name at
            // runtime, because these ids are not public constants. The search, close and go icons
            // are then swapped for app drawables.
            int searchImgId = getResources().getIdentifier("android:id/search_button", null, null);
            /** Now you can simply set the desired icon */
            {
                ImageView v = (ImageView) m_SearchView.findViewById(searchImgId);
                v.setImageResource(R.drawable.serch_0);
            }
            {
                int id = m_SearchView.getContext().getResources().getIdentifier("android:id/search_close_btn", null, null);
                ImageView v = (ImageView) m_SearchView.findViewById(id);
                v.setImageResource(R.drawable.cancel_00);
            }
            {
                int id = m_SearchView.getContext().getResources().getIdentifier("android:id/search_go_btn", null, null);
                ImageView v = (ImageView) m_SearchView.findViewById(id);
                v.setBackgroundResource(R.drawable.serch_0);
            }
// get SearchView autocomplete object
            {
                //for  edit text
                int fieldId = m_SearchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);

                // The text field is nested inside the search plate. Both lookups are null-checked
                // before the text and hint colours are set to white.
                View childPlate = m_SearchView.findViewById(fieldId);
                if (childPlate != null) {
                    int textViewId = childPlate.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
                    TextView tv = (TextView) childPlate.findViewById(textViewId);
                    if (tv != null) {
                        tv.setTextColor(Color.WHITE);
                        tv.setHintTextColor(Color.WHITE);
                    }
                }
            }


            m_SearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Collapsing the view and clearing its focus closes the expanded field before
                    // the filtered results are shown.
                    m_SearchView.onActionViewCollapsed();
                    m_SearchView.clearFocus();

                    // Each submit or keystroke filters AnimaData by the text and rebuilds the
                    // adapter. Returning false leaves the SearchView's default handling in place.
                    AnimaData.Singleton().SeachAnima(query);
                    SetGridView();

                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {

                    AnimaData.Singleton().SeachAnima(newText);
                    SetGridView();
                    return false;
                }
            });

            {
                m_BtnReFresh = (Button) m_View.findViewById(R.id.animas_refresh);
                m_BtnReFresh.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The m_bReFresh guard allows one reload thread at a time. The overlay
                        // stays up until SetGridView hides it.
                        if (!m_bReFresh) {
                            m_bReFresh = true;
                            m_ConvertLayout.setVisibility(View.VISIBLE);
                            new Thread(refresh).start();
                        }
                    }
                });
            }

            m_BtnType = (Button) m_View.findViewById(R.id.animas_type);
            m_BtnType.setText(m_Types[m_TypeIndex]);
            m_BtnType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!m_bReFresh) {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                        // The dialog preselects AnimaData's current sort. For example, picking
                        // index 1 stores sort 1, puts m_Types[1] on the button, re-sorts through
                        // ChangeSelectSort and rebuilds the grid. Picking index 4 stores 4 and
                        // opens ShowSelectTypes without rebuilding.
                        dialog.setSingleChoiceItems(m_Types, AnimaData.Singleton().GetSortIndex(), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (which != 4) {
                                    AnimaData.Singleton().SetSelectSort(which);
                                    m_BtnType.setText(m_Types[which]);
                                    AnimaData.Singleton().ChangeSelectSort();
                                    SetGridView();
                                    dialog.dismiss();
                                } else if (which == 4) {
                                    AnimaData.Singleton().SetSelectSort(which);
                                    dialog.dismiss();

                                    ShowSelectTypes();
                                }

                            }
                        });
                        dialog.show();
                    }
                }
            });
            // Shows the same dialog as m_BtnType, and its choice also writes the label onto
            // m_BtnType rather than onto this button.
            m_BtnType1 = (Button) m_View.findViewById(R.id.animas_types);
            m_BtnType1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!m_bReFresh) {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                        dialog.setSingleChoiceItems(m_Types, AnimaData.Singleton().GetSortIndex(), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (which != 4) {
                                    AnimaData.Singleton().SetSelectSort(which);
                                    m_BtnType.setText(m_Types[which]);
                                    AnimaData.Singleton().ChangeSelectSort();
                                    SetGridView();
                                    dialog.dismiss();
                                } else if (which == 4) {
                                    AnimaData.Singleton().SetSelectSort(which);
                                    dialog.dismiss();

                                    ShowSelectTypes();
                                }

                            }
                        });
                        dialog.show();
                    }
                }
            });

            // Text filtering is enabled on the grid, but the search box filters through
            // AnimaData.SeachAnima rather than through the grid.
            gridView = (GridView) m_View.findViewById(R.id.animes_gridview);
            gridView.setTextFilterEnabled(true);
        }
        // A reused m_View may still be attached to the previous container. Adding a view that
        // already has a parent makes the framework throw IllegalStateException, so it is detached
        // first.
        ViewGroup vg = (ViewGroup) m_View.getParent();
        if (vg != null) {
            vg.removeView(m_View);
        }
        return m_View;
    }

    /**
     * Only logs the key code; it changes no state.
     */
    public void myOnKeyDown(int keycode) {
        System.out.println("keycode" + keycode);
    }

    /**
     * Second-level dialog for sort choice 4. The selected index goes to SetTypeSort, and the
     * button label becomes that category's name. ChangeSelectType then updates the data before
     * SetGridView replaces the adapter.
     */
    public void ShowSelectTypes() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setSingleChoiceItems(AnimaData.Singleton().GetTypes(), AnimaData.Singleton().GetTypeIndex(), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                AnimaData.Singleton().SetTypeSort(which);
                m_BtnType.setText(AnimaData.Singleton().GetTypes()[which]);
                AnimaData.Singleton().ChangeSelectType();
                SetGridView();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Reads every value straight from AnimaData by position at bind time and holds no data of its
     * own. SetGridView replaces it whenever the data set changes.
     */
    public class ImageAdapter extends BaseAdapter {

        public int getCount() {
            // Read on each call, so the count follows the latest search, sort or category in
            // AnimaData.
            return AnimaData.Singleton().GetAnimatCount();
        }

        /**
         * Shows (true) or hides (false) the button of every holder in m_ViewHolder, including
         * holders not currently on screen.
         */
        public void SetBtn(boolean type) {
            for (int i = 0; i < m_ViewHolder.size(); i++) {
                if (type) {
                    ViewHolder holder = m_ViewHolder.get(i);
                    holder.btn.setVisibility(View.VISIBLE);
                } else {
                    ViewHolder holder = m_ViewHolder.get(i);
                    holder.btn.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Returns a ViewHolder, not a data entry. position indexes m_ViewHolder in creation order,
         * not grid order, and must be below its size. When ff is true it draws del, otherwise add.
         */
        public Object getItem(int position) {
            ViewHolder viewHolder = m_ViewHolder.get(position);
            if (viewHolder.ff) {
                viewHolder.btn.setBackgroundResource(R.drawable.del);
            } else {
                viewHolder.btn.setBackgroundResource(R.drawable.add);
            }
            return viewHolder;
        }

        /**
         * The position doubles as the row id, so ids change whenever a search or sort reorders the
         * data.
         */
        public long getItemId(int position) {
            return position;
        }

        /**
         * Uses view recycling. A null convertView inflates a new cell and stores its holder as the
         * view's tag, and a recycled cell reuses the tagged holder.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            View imageView = convertView;
            ViewHolder holder;

            if (imageView == null) {
                imageView = getLayoutInflater(bundle).inflate(R.layout.item_anima_grid, parent, false);
                holder = new ViewHolder();
                assert imageView != null;
                holder.iPic = (ImageView) imageView.findViewById(R.id.pci);
                holder.iTab = (ImageView) imageView.findViewById(R.id.itab);
                holder.tName = (TextView) imageView.findViewById(R.id.tName);
                holder.tNum = (TextView) imageView.findViewById(R.id.tNum);
                holder.tClickNum = (TextView) imageView.findViewById(R.id.tClickNum);
                holder.tUpdate = (TextView) imageView.findViewById(R.id.tUpdate);
                holder.btn = (Button) imageView.findViewById(R.id.animes_btn);
                m_ViewHolder.add(holder);
                imageView.setTag(holder);
            } else {
                holder = (ViewHolder) imageView.getTag();
                // Recycled holders are normally already listed, and this check keeps the list free
                // of duplicates.
                if (!m_ViewHolder.contains(holder)) {
                    m_ViewHolder.add(holder);
                }
            }

            // Stored on the holder so the favorite button's click listener acts on the entry this
            // cell currently shows.
            holder.anima = AnimaData.Singleton().GetAnima(position);
            holder.tName.setText(AnimaData.Singleton().GetAnimaName(position));
            holder.tNum.setText(AnimaData.Singleton().GetAnimaNum(position));
            holder.tClickNum.setText(AnimaData.Singleton().GetAnimaClickNum(position));
            // Reset to visible first, because a recycled cell may have been hidden for a previous
            // entry that had no tab.
            holder.iTab.setVisibility(View.VISIBLE);
            // Tab 1 shows the hot badge and tab 2 the end badge; any other value hides the badge.
            if (AnimaData.Singleton().GetTab(position) == 1) {
                holder.iTab.setImageResource(R.drawable.hottab);
            } else if (AnimaData.Singleton().GetTab(position) == 2) {
                holder.iTab.setImageResource(R.drawable.endtab);
            } else {
                holder.iTab.setVisibility(View.GONE);
            }

            // 0 is years, 1 days, 2 hours and 3 minutes. Any other value leaves the text from the
            // last item bound to this recycled view.
            switch (AnimaData.Singleton().GetTime(position)) {
                case 0: {
                    // The number and its unit string are joined with no separator. For example,
                    // GetTime 1 with GetDay "3" gives "3" followed by the DAY resource text.
                    String time = String.format("%s%s", AnimaData.Singleton().GetYear(position), getString(R.string.YEAR));
                    holder.tUpdate.setText(time);
                }
                break;
                case 1: {
                    String time = String.format("%s%s", AnimaData.Singleton().GetDay(position), getString(R.string.DAY));
                    holder.tUpdate.setText(time);
                }
                break;
                case 2: {
                    String time = String.format("%s%s", AnimaData.Singleton().GetHour(position), getString(R.string.HOUR));
                    holder.tUpdate.setText(time);
                }
                break;
                case 3: {
                    String time = String.format("%s%s", AnimaData.Singleton().GetMin(position), getString(R.string.MIN));
                    holder.tUpdate.setText(time);
                }
                break;
            }

            // The four listeners do nothing. The placeholder from options shows until the picture
            // arrives, and again if loading fails.
            imageLoader.displayImage(AnimaData.Singleton().GetAnimaPicUrl(position), holder.iPic, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {

                }
            }, new ImageLoadingProgressListener() {
                @Override
                public void onProgressUpdate(String imageUri, View view, int current, int total) {

                }
            });
            // The icon reflects the entry's current favorite state and the visibility follows edit
            // mode. Both are set on every bind, so a recycled cell never keeps the previous
            // entry's button state.
            if (FavoritesData.Singleton().CheckFavorites(holder.anima.m_ID)) {
                holder.btn.setBackgroundResource(R.drawable.add);
            } else {
                holder.btn.setBackgroundResource(R.drawable.del);
            }
            if (m_favoriteson == true) {
                holder.btn.setVisibility(View.VISIBLE);
            } else {
                holder.btn.setVisibility(View.GONE);
            }
            // Final copy for the anonymous listener. It reads holder1.anima at click time, so a
            // recycled cell acts on the entry bound to it last.
            final ViewHolder holder1 = holder;
            holder.btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Branches on the live favorites store, not on ff. When CheckFavorites is true
                    // it calls AddFavorites and sets ff false with the del icon. Otherwise it
                    // calls DelFavorites and sets ff true with the add icon.
                    if (FavoritesData.Singleton().CheckFavorites(holder1.anima.m_ID)) {
                        FavoritesData.Singleton().AddFavorites(holder1.anima);
                        System.out.println("FavoritesData  " + holder1.anima.m_ID);
                        holder1.ff = false;
                        holder1.btn.setBackgroundResource(R.drawable.del);
                    } else {
                        FavoritesData.Singleton().DelFavorites(holder1.anima);
                        System.out.println("FavoritesData  " + holder1.anima.m_ID);
                        holder1.ff = true;
                        holder1.btn.setBackgroundResource(R.drawable.add);
                    }
                }
            });
            return imageView;
        }

    }

    private View m_View;
    private Animes m_Animes;
    /**
     * Grid position of the last accepted tap, handed from the item click listener to runnable.
     */
    private int m_index;

    /**
     * Per-cell references found once in getView. ff is flipped by the edit toggle and button
     * clicks and read by getItem, and anima is the entry currently bound to the cell.
     */
    public class ViewHolder {
        ImageView iPic;
        ImageView iTab;
        TextView tName;
        TextView tNum;
        TextView tClickNum;
        TextView tUpdate;
        Button btn;
        boolean ff;
        Anima anima;
    }

    /**
     * Callback the host activity must implement; onAttach enforces this.
     */
    public interface OnFragmentInteractionListener {

        public void onFragmentInteraction(Uri uri);
    }

    private OnFragmentInteractionListener mListener;
    private ListView m_ListView;
    private String mParam1;
    private String mParam2;
    private Button m_BtnReFresh;

    /**
     * Forwards the URI to the host only while attached, since onDetach clears mListener.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement the interface fails at attach time with a message naming
        // it, rather than later at first use.
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so the fragment holds no reference to a detached activity.
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        System.out.println("keycode" + item.getItemId());
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }
}
