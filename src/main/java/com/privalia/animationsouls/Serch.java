/*
 * A fragment that shows a SearchView above a grid of Anima entries and rebuilds the grid from
 * AnimaData's search results as the user types or submits. Each query change or submit calls
 * AnimaData.Singleton().SeachSearchAnima and then SetGridView, which installs a fresh ImageAdapter
 * only while isLaodingState is true. The adapter reads each position through GetSearchAnima,
 * GetSearchTab and GetSearchTime, loads pictures with Universal Image Loader, and records every
 * bound ViewHolder in m_ViewHolder. A tap, gated by AnimaData's touch flag, stores the position in
 * m_index and starts runnable on a new thread; runnable loads content and posts message 1, and
 * handler then clears the flag and opens NumActivity.
 */
package com.privalia.animationsouls;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class Serch extends Fragment {
    /**
     * Argument keys that newInstance writes and onCreate reads back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private LinearLayout m_Admob_layout;
    private SearchView m_SearchView;
    private View m_View;
    /**
     * Every ViewHolder the adapter has bound, kept without duplicates so SetBtn can reach each
     * cell; it is created only in onCreate, and only when arguments exist.
     */
    private List<ViewHolder> m_ViewHolder;
    /**
     * getView shows a cell's favorites button only while this is true.
     */
    private boolean m_favoriteson = false;
    /**
     * Position of the most recent accepted tap, written on the UI thread before runnable starts
     * and read by runnable on the worker thread; -1 until the first tap.
     */
    private int m_index = -1;
    /**
     * Saved state from onCreate, later passed to getLayoutInflater when cells are inflated.
     */
    public Bundle bundle;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;
    private OnFragmentInteractionListener mListener;
    private GridView gridView;

    /**
     * Supplies non-null arguments, which onCreate needs before it creates m_ViewHolder.
     */
    public static Serch newInstance(String param1, String param2) {
        Serch fragment = new Serch();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public Serch() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so getView can pass it to getLayoutInflater.
        bundle = savedInstanceState;
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            m_ViewHolder = new ArrayList<ViewHolder>();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Logged on every onCreateView call, including calls that reuse the existing m_View.
        AnimeAnalytics.setEvent(getActivity(), getString(R.string.CategoryBar), getString(R.string.ActionTab),
                getString(R.string.LabelAnnounce), 0L);
        // The layout is built only once; later calls return the same m_View, so the search box and
        // grid keep their state.
        if(m_View == null)
        {
            m_View = inflater.inflate(R.layout.fragment_serch, container, false);

            // One placeholder drawable covers loading, an empty URI and failure; RGB_565 stores 2
            // bytes per pixel instead of ARGB_8888's 4, halving cached bitmap memory.
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.anmationsoul)
                    .showImageForEmptyUri(R.drawable.anmationsoul)
                    .showImageOnFail(R.drawable.anmationsoul)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)//to make image correct direction
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();

            m_Admob_layout = (LinearLayout) m_View.findViewById(R.id.serch_ad_layout);

            m_SearchView = (SearchView) m_View.findViewById(R.id.searchView);
            // Platform view ids are looked up by name so the stock search, close and go icons can
            // be replaced with app drawables.
            int searchImgId = getResources().getIdentifier("android:id/search_button", null, null);
            ImageView v = (ImageView) m_SearchView.findViewById(searchImgId);
            v.setImageResource(R.drawable.serch_0);

            v = (ImageView) m_SearchView.findViewById(m_SearchView.getContext()
                    .getResources()
                    .getIdentifier("android:id/search_close_btn", null, null));
            v.setImageResource(R.drawable.cancel_00);

            v = (ImageView) m_SearchView.findViewById(m_SearchView.getContext()
                    .getResources()
                    .getIdentifier("android:id/search_go_btn", null, null));
            // The go button gets a background rather than an image source, unlike the other two
            // icons.
            v.setBackgroundResource(R.drawable.serch_0);

            int searchPlateId = m_SearchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
            View searchPlate = m_SearchView.findViewById(searchPlateId);

            // The plate and its text field are null-checked, so the white text and hint colours
            // are only skipped when those views cannot be found.
            if (searchPlate!=null) {
                int searchTextId = searchPlate.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
                TextView searchText = (TextView) searchPlate.findViewById(searchTextId);

                if (searchText!=null) {
                    searchText.setTextColor(Color.WHITE);
                    searchText.setHintTextColor(Color.WHITE);
                }
            }

            // Both submit and every text change rerun the search and rebuild the grid; returning
            // false leaves SearchView's default handling in place.
            m_SearchView.setOnQueryTextListener( new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Collapsing and clearing focus on submit takes input focus away from the
                    // query field before the results are shown.
                    m_SearchView.onActionViewCollapsed();
                    m_SearchView.clearFocus();
                    AnimaData.Singleton().SeachSearchAnima(query);
                    SetGridView();
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    AnimaData.Singleton().SeachSearchAnima(newText);
                    SetGridView();
                    return false;
                }
            });

            gridView = (GridView)m_View.findViewById(R.id.serch_gridview);
            gridView.setTextFilterEnabled(true);
        }

        // A reused m_View can still be attached to the container from an earlier onCreateView;
        // removing it first avoids the "child already has a parent" error when the fragment adds
        // it again.
        ViewGroup vg = (ViewGroup)(m_View.getParent());
        if (vg != null)
            vg.removeView(m_View);

        // Runs on every onCreateView, so returning to this tab shows the current search results.
        SetGridView();
        return m_View;
    }

    public void SetGridView() {
        // Nothing changes while isLaodingState is false, and gridView is null until onCreateView
        // has run, so earlier calls do nothing.
        if(AnimaData.Singleton().isLaodingState())
        {
            if(gridView != null)
            {
                // A new adapter is set on each call instead of notifying the old one, so every
                // visible cell is rebound from the latest results.
                gridView.setAdapter(new ImageAdapter());

                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // CheckTouch and SetTouch(true) let only one tap through until handler
                        // clears the flag on message 1; taps made meanwhile are ignored.
                        if (!AnimaData.Singleton().CheckTouch() ) {
                            m_index = position;
                            // SetContent runs on a worker thread so the UI thread is not blocked
                            // while content loads.
                            new Thread(runnable).start();
                            AnimaData.Singleton().SetTouch(true);
                        }
                    }
                });
            }
        }
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement the listener; otherwise the ClassCastException is
            // rethrown with a message naming the activity.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference so onButtonPressed does nothing after detach.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

    /**
     * Caches the child views of one grid cell together with the Anima currently bound to it; ff is
     * flipped by the favorites button.
     */
    public class ViewHolder {
        TextView tName;
        TextView tNum;
        TextView tClickNum ;
        ImageView iPic;
        ImageView iTab;
        TextView tUpdate;
        Button btn;
        boolean ff;

        Anima anima;
    }

    public class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return AnimaData.Singleton().GetCount();
        }

        /**
         * Shows or hides the favorites button in each holder recorded so far; cells not yet bound
         * are not affected.
         */
        public void SetBtn(boolean type)
        {
            for(int i=0;  i<m_ViewHolder.size(); ++i)
            {
                if(type)
                    m_ViewHolder.get(i).btn.setVisibility(View.VISIBLE);
                else
                    m_ViewHolder.get(i).btn.setVisibility(View.GONE);
            }
        }

        @Override
        public Object getItem(int position) {
            return m_ViewHolder.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent){
            ViewHolder holder;

            // A new cell inflates its layout, finds its children once and stores the holder as the
            // view's tag, so recycled views skip the lookups.
            if(convertView == null){
                convertView = getLayoutInflater(bundle).inflate(R.layout.item_anima_grid, parent, false);
                holder = new ViewHolder();;
                assert convertView != null;
                holder.iPic = (ImageView) convertView.findViewById(R.id.pci);
                holder.iTab = (ImageView) convertView.findViewById(R.id.itab);
                holder.tName = (TextView) convertView.findViewById(R.id.tName);
                holder.tNum = (TextView)convertView.findViewById(R.id.tNum);
                holder.tClickNum = (TextView)convertView.findViewById(R.id.tClickNum);
                holder.tUpdate = (TextView) convertView.findViewById(R.id.tUpdate);
                holder.btn = (Button) convertView.findViewById(R.id.animes_btn);

                m_ViewHolder.add(holder);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();

                // ViewHolder does not override equals, so contains compares references and each
                // holder is recorded only once.
                if(!m_ViewHolder.contains(holder))
                    m_ViewHolder.add(holder);
            }

            // Rebinding the Anima on every call matters because a recycled holder may still hold
            // another position's item.
            holder.anima = AnimaData.Singleton().GetSearchAnima(position);
            holder.tName.setText(holder.anima.m_Name);
            // tNum and tClickNum are null-checked, so the cell layout may leave them out.
            if(holder.tNum != null)
                holder.tNum.setText(Integer.toString(holder.anima.m_Num));

            if(holder.tClickNum != null)
                holder.tClickNum.setText(Integer.toString(holder.anima.m_ClickRate));

            // A tab value of 1 shows hottab and 2 shows endtab; any other value, such as 0, hides
            // the icon.
            int itab = AnimaData.Singleton().GetSearchTab(position);

            // Visibility is reset first because a recycled cell may have had its tab hidden.
            holder.iTab.setVisibility(View.VISIBLE);
            if(itab == 1)
            {
                holder.iTab.setImageResource(R.drawable.hottab);
            }
            else if(itab == 2)
            {
                holder.iTab.setImageResource(R.drawable.endtab);
            }
            else
            {
                holder.iTab.setVisibility(View.GONE);
            }

            // DIndex picks the time unit: 0 year, 1 day, 2 hour, 3 minute; for example, 2 with
            // m_hour 5 shows "5" followed by the HOUR string. Any other value leaves tUpdate with
            // its previous text.
            int DIndex = AnimaData.Singleton().GetSearchTime(position);
            switch(DIndex)
            {
                case 0:
                {
                    String time = String.format("%s%s",  holder.anima.m_year, getString(R.string.YEAR));
                    holder.tUpdate.setText(time);
                }break;
                case 1:
                {
                    String time = String.format("%s%s",  holder.anima.m_day, getString(R.string.DAY));
                    holder.tUpdate.setText(time);
                }break;
                case 2:
                {
                    String time = String.format("%s%s",  holder.anima.m_hour, getString(R.string.HOUR));
                    holder.tUpdate.setText(time);
                }break;
                case 3:
                {
                    String time = String.format("%s%s",  holder.anima.m_min, getString(R.string.MIN));
                    holder.tUpdate.setText(time);
                }break;
            }


            // The listeners are empty; the placeholders set in options cover the loading and
            // failure states.
            imageLoader.displayImage(holder.anima.m_Picurl, holder.iPic, options,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        }
                    }, new ImageLoadingProgressListener() {
                        @Override
                        public void onProgressUpdate(String imageUri, View view, int current, int total) {
                        }
                    });

            // Sets the initial drawable: add when CheckFavorites returns true for the item's id,
            // del otherwise.
            if(FavoritesData.Singleton().CheckFavorites(holder.anima.m_ID))
                holder.btn.setBackgroundResource(R.drawable.add);
            else
                holder.btn.setBackgroundResource(R.drawable.del);

            if(m_favoriteson)
                holder.btn.setVisibility(View.VISIBLE);
            else
                holder.btn.setVisibility(View.GONE);

            // Final copy for the listener, which reads holder1.anima when clicked and so uses
            // whatever item the cell shows at that moment.
            final ViewHolder holder1 = holder;
            holder.btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v){
                    // Each click toggles the item: AddFavorites when CheckFavorites returns true,
                    // DelFavorites otherwise, flipping ff and the drawable to match.
                    if(FavoritesData.Singleton().CheckFavorites(holder1.anima.m_ID))
                    {
                        FavoritesData.Singleton().AddFavorites(holder1.anima);
                        System.out.println("FavoritesData  "+holder1.anima.m_ID);
                        holder1.ff = false;
                        holder1.btn.setBackgroundResource(R.drawable.del);
                    }
                    else
                    {
                        FavoritesData.Singleton().DelFavorites(holder1.anima);
                        System.out.println("FavoritesData  "+holder1.anima.m_ID);
                        holder1.ff = true;
                        holder1.btn.setBackgroundResource(R.drawable.add);
                    }
                }
            });

            return convertView;
        }
    }

    /**
     * Runs on the thread started from onItemClick; it loads content for the item at m_index and
     * then posts message 1 so the UI work happens on the handler's thread.
     */
    Runnable runnable = new Runnable()
    {
        @Override
        public void run()
        {
            AnimaNumData.SetContent(getActivity().getApplicationContext(),
                    AnimaData.Singleton().GetSearchAnima(m_index));

            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    };



    /**
     * Created without an explicit Looper, so it handles messages on the thread that built the
     * fragment; message 0 refreshes the grid and message 1 ends a tap.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    SetGridView();
                    break;
                case 1: {
                    // The touch flag is cleared before the activity check, so taps are accepted
                    // again even if no activity is started.
                    AnimaData.Singleton().SetTouch(false);
                    // The screen may have been left while the content loaded.
                    if (getActivity() == null)
                        break;
                    Intent AnimeNum = new Intent(getActivity().getApplicationContext(), NumActivity.class);
                    AnimeNum.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(AnimeNum);
                }
                break;
            }
        }
    };
}
