/*
 * Shows a swipeable pager of "hot" entries, a vertical list of the remaining entries and a banner
 * ad, all taken from the TopData singleton. Loading runs on worker threads, and results come back
 * to the handler as Messages so views are only rebuilt on the UI thread. The first onCreateView
 * starts toprunable, which binds TopData to this fragment and loads it; a successful load posts
 * message 0, which rebuilds both views and loads the ad. The refresh button follows the same path
 * through message 1. A row tap stores m_index and starts runnabletop, which answers with message 2
 * or 3, while TopData's touch flag blocks further taps until that answer arrives.
 */
package com.privalia.animationsouls;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mopub.mobileads.MoPubView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

public class TopAnime extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private RelativeLayout m_Loading;
    private RelativeLayout m_Admob_layout;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;

    private OnFragmentInteractionListener mListener;
    private ViewPager m_ViewPage;
    private ArrayList<Fragment> m_Fragments = null;
    private TopAnime m_TopAnime;
    private HotFragmentPagerAdapter m_FragmentPager;
    private Bundle bundle;
    private View m_View;
    private LinearLayout m_toplayout;
    private Button m_toprefresh;
    private MoPubView m_Mopubview;
    private int m_index = 0;

    /**
     * The parameters go into the arguments bundle, and only a non-null bundle makes onCreate build
     * the page list and pager adapter that ShowHotView and onDetach use.
     */
    public static TopAnime newInstance(String param1, String param2) {
        TopAnime fragment = new TopAnime();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public TopAnime() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bundle = savedInstanceState;
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);

            mParam2 = getArguments().getString(ARG_PARAM2);

            // This list is handed to the adapter by reference, and ShowHotView clears and refills
            // it in place.
            m_Fragments = new ArrayList<Fragment>();
            // Kept so toprunable can pass the fragment itself, since "this" inside the anonymous
            // Runnable is the Runnable.
            m_TopAnime = this;

            m_FragmentPager = new HotFragmentPagerAdapter(
                    getActivity().getSupportFragmentManager(),
                    m_Fragments);
        }

    }

    /**
     * Reloads TopData off the UI thread, then posts message 1 whether or not the load succeeded.
     * The handler's rebuild methods check CheckIsLoading, so a failed load leaves the existing
     * views as they were.
     */
    public Runnable runnablefresh = new Runnable() {
        public void run() {
            TopData.Singleton().LoadData();
            Message msg = new Message();
            msg.what = 1;
            handler.sendMessage(msg);
        }
    };

    /**
     * Reads m_index, which the row button sets on the UI thread before starting this thread.
     * Message 2 opens the detail screen; message 3 means m_index was past the end of the list.
     * Both clear the touch flag.
     */
    public Runnable runnabletop = new Runnable() {

        @Override
        public void run() {


            // Returns null when m_index is at or past the end of TopData's list.
            Anima temp = TopData.Singleton().GetCurrentAnima(m_index);
            if (temp != null) {
                // The content is stored before message 2 is posted, so it is in place before the
                // handler starts the detail screen.
                AnimaNumData.SetContent(getActivity().getApplicationContext(), temp);
                Message message = new Message();
                message.what = 2;
                handler.sendMessage(message);
            } else {
                Message message = new Message();
                message.what = 3;
                handler.sendMessage(message);
            }
        }
    };

    /**
     * Must run before any other TopData.Singleton() call, because Singleton returns null until
     * SetContent has run once. SetContent also runs LoadData on this worker thread.
     */
    Runnable toprunable = new Runnable() {
        @Override
        public void run() {
            TopData.SetContent(getActivity(), m_TopAnime);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Logged on every call, including calls that reuse the cached view.
        AnimeAnalytics.setEvent(getActivity(),
                getString(R.string.CategoryBar),
                getString(R.string.ActionTab),
                getString(R.string.LabelNew),
                0);

        // The view, the options, the listeners and the initial load thread are created once per
        // fragment instance; later calls return the cached m_View.
        if (m_View == null) {
            new Thread(toprunable).start();

            // One placeholder image covers the loading, empty-URI and failure cases. RGB_565
            // stores 2 bytes per pixel, where ARGB_8888 stores 4.
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.anmationsoul)
                    .showImageForEmptyUri(R.drawable.anmationsoul)
                    .showImageOnFail(R.drawable.anmationsoul)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();

            // Inflate the layout for this fragment
            m_View = inflater.inflate(R.layout.fragment_top_anime, container, false);

            m_Loading = (RelativeLayout) m_View.findViewById(R.id.top_loading);
            m_Admob_layout = (RelativeLayout) m_View.findViewById(R.id.top_admob_layout);

            m_Mopubview = (MoPubView) m_View.findViewById(R.id.mopubview);
            m_ViewPage = (ViewPager) m_View.findViewById(R.id.hotviewpager);

            m_toplayout = (LinearLayout) m_View.findViewById(R.id.toplayout);
            m_toprefresh = (Button) m_View.findViewById(R.id.toprefresh);
            m_toprefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stays visible until the handler's rebuild sets it to GONE.
                    m_Loading.setVisibility(View.VISIBLE);
                    new Thread(runnablefresh).start();
                }
            });
        }

        // A cached view can still be attached to the container from an earlier onCreateView, and
        // Android throws if a view that already has a parent is added again, so it is detached
        // first.
        ViewGroup vg = (ViewGroup) m_View.getParent();
        if (vg != null) {
            vg.removeView(m_View);
        }

        return m_View;
    }

    /**
     * Created while the fragment is constructed on the UI thread, so handleMessage runs there.
     * Message 0 comes from TopData.LoadData, 1 from the refresh thread, and 2 and 3 from
     * runnabletop.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                case 0: {
                    m_Loading.setVisibility(View.VISIBLE);
                    ShowHotView();
                    ShowTopView();

                    // An empty string if LoadData has never finished fetching the ad IDs.
                    String adsid = TopData.Singleton().GetBannerID();

                    m_Mopubview.setAdUnitId(adsid);
                    m_Mopubview.loadAd();
                    m_Loading.setVisibility(View.GONE);
                    break;
                }
                case 2: {
                    // Clearing the flag re-enables row taps. It is cleared before the activity
                    // check so taps are not left blocked.
                    TopData.Singleton().SetTouch(false);
                    // The screen may have been left while the content loaded.
                    if (getActivity() == null)
                        break;
                    Intent intent = new Intent(getActivity().getApplicationContext(), NumActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    break;
                }
                case 3: {
                    TopData.Singleton().SetTouch(false);
                    if (getActivity() == null)
                        break;
                    Toast.makeText(getActivity(), getString(R.string.GER_ERROR), Toast.LENGTH_SHORT).show();
                    break;
                }
            }
        }
    };

    /**
     * Builds one row per entry after the hot ones: row i shows entry index + i, where index is
     * GetHotSize. For example, with 12 entries and 5 hot ones there are 7 rows showing entries 5
     * to 11, and tapping row 2 sets m_index to 7.
     */
    public void ShowTopView() {
        if (TopData.Singleton().CheckIsLoading()) {
            // Rebuilds replace the rows instead of appending to them.
            m_toplayout.removeAllViews();

            for (int i = 0; i < TopData.Singleton().GetTopSize(); i++) {
                FragmentActivity activity = getActivity();
                View layout = LayoutInflater.from(activity).inflate(R.layout.item_top_anime, null);
                final int index = TopData.Singleton().GetHotSize();

                ImageView ibg = (ImageView) layout.findViewById(R.id.topbg);
                final TextView tname = (TextView) layout.findViewById(R.id.toptname);
                final TextView tnum = (TextView) layout.findViewById(R.id.toptnum);
                final TextView trate = (TextView) layout.findViewById(R.id.topclickrate2);
                final TextView ttime = (TextView) layout.findViewById(R.id.toptupatetime);
                final Button btn = (Button) layout.findViewById(R.id.topbtn);
                final int finalI = i;
                btn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        System.out.println("m_index" + (index + finalI));
                        // A second tap is ignored until message 2 or 3 clears the flag.
                        if (!TopData.Singleton().CheckTouch()) {
                            m_index = index + finalI;
                            new Thread(runnabletop).start();
                            TopData.Singleton().SetTouch(true);
                        }
                    }

                });
                tname.setText(TopData.Singleton().GetAnimaName(index + i));
                tnum.setText(TopData.Singleton().GetAnimaNum(index + i));
                trate.setText(TopData.Singleton().GetClickRate(index + i));

                // GetTime picks the largest nonzero unit: 0 for years, 1 for days, 2 for hours and
                // 3 for minutes. For example, 90 elapsed minutes gives m_hour 1 and m_day 0, so
                // case 2 shows "1" followed by the HOUR string.
                switch (TopData.Singleton().GetTime(index + i)) {
                    case 0: {
                        String string = String.format("%s%s", TopData.Singleton().GetYear(index + i), getString(R.string.YEAR));
                        ttime.setText(string);
                        break;
                    }
                    case 1: {
                        String string = String.format("%s%s", TopData.Singleton().GetDay(index + i), getString(R.string.DAY));
                        ttime.setText(string);
                        break;
                    }
                    case 2: {
                        String string = String.format("%s%s", TopData.Singleton().GetHour(index + i), getString(R.string.HOUR));
                        ttime.setText(string);
                        break;
                    }
                    case 3: {
                        String string = String.format("%s%s", TopData.Singleton().GetMin(index + i), getString(R.string.MIN));
                        ttime.setText(string);
                        break;
                    }

                }

                // Loads asynchronously into ibg using the cache and placeholder settings in
                // options.
                imageLoader.displayImage(TopData.Singleton().GetAnimaPicUrl(index + i), ibg, options, new SimpleImageLoadingListener() {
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

                m_toplayout.addView(layout);

            }
        }
    }

    /**
     * Builds one Hot_Anima page per hot entry, and page i is given index i, which is entry i in
     * TopData. Any exception during the rebuild is caught here.
     */
    public void ShowHotView() {
        try {
            if (TopData.Singleton().CheckIsLoading()) {

                m_ViewPage.removeAllViews();
                m_Fragments.clear();

                for (int i = 0; i < TopData.Singleton().GetHotSize(); i++) {
                    String temp = String.format("Hot_Anima%d", i);
                    Hot_Anima page = Hot_Anima.newInstance(temp, temp);
                    page.SetIndex(i);
                    m_Fragments.add(i, page);
                }

                // The refilled list is passed to the adapter, the adapter is set again and then
                // notified. The override of notifyDataSetChanged makes each old page report
                // POSITION_NONE once.
                m_FragmentPager.SetFragment(m_Fragments);
                m_ViewPage.setAdapter(m_FragmentPager);

                m_ViewPage.setCurrentItem(0);
                m_ViewPage.getAdapter().notifyDataSetChanged();
            }

        } catch (Exception exception) {
        }
    }

    /**
     * Forwards to the host activity only while it is attached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement OnFragmentInteractionListener, otherwise attaching
            // fails with a message naming the activity.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the page fragments and the pager's child views; with the listener set to null,
        // onButtonPressed does nothing after detach.
        m_Fragments.clear();
        if (m_ViewPage != null) {
            m_ViewPage.removeAllViews();
        }

        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

    /**
     * getItem and getCount read fragmentsList, which only the two-argument constructor and
     * SetFragment assign.
     */
    public class HotFragmentPagerAdapter extends FragmentPagerAdapter {
        private static final String TAG = "FragmentPagerAdapter";
        private static final boolean DEBUG = false;
        private FragmentManager mFragmentManager;
        private FragmentTransaction mCurTransaction = null;
        private ArrayList<Fragment> fragmentsList;
        private int mChildCount = 0;

        public HotFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public HotFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fgLists) {
            super(fm);
            mFragmentManager = fm;
            fragmentsList = fgLists;
        }

        public void SetFragment(ArrayList<Fragment> fgLists) {
            fragmentsList = fgLists;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentsList.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // notifyDataSetChanged loads the countdown with the page count. With 5 pages, the next
            // 5 calls return POSITION_NONE, which tells the ViewPager those pages moved, and later
            // calls fall back to the base result.
            if (mChildCount > 0) {
                mChildCount--;
                return POSITION_NONE;
            }

            return super.getItemPosition(object);
        }

        @Override
        public void notifyDataSetChanged() {

            try {
                mChildCount = getCount();
                super.notifyDataSetChanged();
            } catch (Exception e) {
                e.getMessage();
            }
        }

        @Override
        public int getCount() {
            return fragmentsList.size();
        }
    }
}
