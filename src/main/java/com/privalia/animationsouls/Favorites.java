/*
 * Shows the favorites held by FavoritesData as a grid, with a banner ad, an edit mode and a
 * refresh button. onCreateView builds the layout once and keeps it in m_View. SetGridView installs
 * a new ImageAdapter whose cells read name, counts, tag, update time, cover URL and Anima from
 * FavoritesData by position. The refresh button reloads FavoritesData on a worker thread, which
 * then posts to handler to rebuild the grid. In edit mode, held in m_favoriteson, each cell shows
 * a button that adds or deletes its Anima through FavoritesData; tapping a cell passes its Anima
 * to AnimaNumData on a worker and opens NumActivity.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.login.widget.LoginButton;
import com.mopub.mobileads.MoPubView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Use the {@link Favorites#newInstance} factory method to
 * create an instance of this fragment.
 */
public class Favorites extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    public Bundle bundle;
    private OnFragmentInteractionListener mListener;
    private CallbackManager callbackManager;
    private DisplayImageOptions options;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private GridView gridView = null;
    private Button m_favoritesbtn;
    private Button m_favorites_refresh;
    private RelativeLayout m_ConvertLayout;
    private LinearLayout m_Admob_layout;
    private MoPubView m_mopub;
    private LoginButton m_fcloudbutton;
    /**
     * Holds the holders of the cells bound so far, so the edit button can show or hide every
     * cell's add/delete button at once. It is created in onCreate only when arguments are present,
     * as newInstance supplies them.
     */
    private List<ViewHolder> m_ViewHolder;
    /**
     * Position of the last tapped cell, written on the UI thread before runnable's thread starts.
     */
    private int m_index = 0;
    /**
     * Root view built once and returned again by later onCreateView calls.
     */
    public View m_View = null;
    /**
     * Edit mode: when true, every bound cell shows its add/delete button.
     */
    private boolean m_favoriteson = false;
    /**
     * True while a refresh thread is running; the refresh button ignores taps until refresh clears
     * it.
     */
    private boolean m_bReFresh = false;
    /**
     * Runs on a worker started by the item click and passes the Anima at m_index from
     * FavoritesData, with the application context, to AnimaNumData.SetContent.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            AnimaNumData.SetContent(getActivity().getApplicationContext(), FavoritesData.Singleton().GetCurrent(m_index));
        }
    };
    /**
     * Runs on a worker. It reloads and updates FavoritesData, clears m_bReFresh so the button
     * works again, then posts an empty message so handler rebuilds the grid on its own thread.
     */
    public Runnable refresh = new Runnable() {
        public void run() {
            FavoritesData.Singleton().ReLoadData();
            FavoritesData.Singleton().UpdateData();
            m_bReFresh = false;
            handler.sendMessage(new Message());
        }
    };
    /**
     * Made with the no-argument constructor, so handleMessage runs on the looper of the thread
     * that built the fragment; it ignores the message's content and always rebuilds the grid.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            SetGridView();
        }
    };

    public Favorites() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment Favorites.
     */
    public static Favorites newInstance(String param1, String param2) {
        Favorites fragment = new Favorites();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for getLayoutInflater(bundle) in ImageAdapter.getView.
        bundle = savedInstanceState;
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            m_ViewHolder = new ArrayList<>();
        }
    }

    /**
     * Rebuilds the grid only when FavoritesData.isLaodingState() is true and the view has been
     * built; otherwise it returns at once and leaves the grid as it was.
     */
    public void SetGridView() {
        boolean laodingState = FavoritesData.Singleton().isLaodingState();
        try {
            if (laodingState && null != m_ConvertLayout) {
                m_ConvertLayout.setVisibility(View.VISIBLE);
                gridView = (GridView) m_View.findViewById(R.id.favorites_grid);
                gridView.setTextFilterEnabled(true);
                if (null != gridView) {
                    // A new adapter rebinds every cell, which reapplies m_favoriteson to each
                    // button. Its cells are new, so the old cells' holders go.
                    m_ViewHolder.clear();
                    gridView.setAdapter(new ImageAdapter());
                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // m_index is set before the thread starts, so runnable reads the
                            // tapped position; NumActivity starts right away while SetContent runs
                            // on the worker.
                            m_index = position;
                            new Thread(runnable).start();
                            Intent intent = new Intent(getActivity().getApplicationContext(), NumActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    });
                }
                m_ConvertLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Logs the tab event on every call, including calls that return the cached view.
        AnimeAnalytics.Singleton().setEvent(this.getActivity(), getString(R.string.CategoryBar), getString(R.string.ActionTab), getString(R.string.LabelFavorites), 0L);
        // Everything in this branch is set up once per fragment instance; later calls only detach
        // and return m_View.
        if (m_View == null) {
            // The same placeholder shows while loading, for an empty URL and on failure. RGB_565
            // stores two bytes per pixel instead of four, with no alpha.
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.anmationsoul) // resource or drawable
                    .showImageForEmptyUri(R.drawable.anmationsoul) // resource or drawable
                    .showImageOnFail(R.drawable.anmationsoul) // resource or drawable
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
            m_View = inflater.inflate(R.layout.fragment_favorites, container, false);
            m_Admob_layout = (LinearLayout) m_View.findViewById(R.id.favorites_Admob_layout);
            m_ConvertLayout = (RelativeLayout) m_View.findViewById(R.id.favorites_loading);
            m_ConvertLayout.setVisibility(View.GONE);
            m_favoritesbtn = (Button) m_View.findViewById(R.id.favorites_removebtn);
            m_mopub = (MoPubView) m_View.findViewById(R.id.fmopubview);
            // The banner's ad unit comes from TopData, and the ad is requested as soon as the view
            // is built.
            String bannerid = TopData.Singleton().GetBannerID();
            m_mopub.setAdUnitId(bannerid);
            m_mopub.loadAd();
            // The button's drawable shows the mode: likeedit_01 while editing, likeedit_00
            // otherwise.
            if (m_favoriteson) {
                m_favoritesbtn.setBackgroundResource(R.drawable.likeedit_01);
            } else {
                m_favoritesbtn.setBackgroundResource(R.drawable.likeedit_00);
            }
            m_favoritesbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap flips edit mode; the loop updates the buttons of cells already
                    // bound without waiting for the grid to be rebuilt.
                    if (m_favoriteson) {
                        for (int i = 0; i < m_ViewHolder.size(); ++i) {
                            m_ViewHolder.get(i).btn.setVisibility(View.GONE);
                        }
                        m_favoritesbtn.setBackgroundResource(R.drawable.likeedit_00);
                        m_favoriteson = false;
                        SetGridView();
                    } else {
                        for (int i = 0; i < m_ViewHolder.size(); ++i) {
                            m_ViewHolder.get(i).btn.setVisibility(View.VISIBLE);
                        }
                        m_favoritesbtn.setBackgroundResource(R.drawable.likeedit_01);
                        SetGridView();
                        m_favoriteson = true;
                    }
                }
            });
            // onActivityResult forwards results to callbackManager, which exists only after this
            // first onCreateView.
            callbackManager = CallbackManager.Factory.create();
            m_fcloudbutton = (LoginButton) m_View.findViewById(R.id.cloudbutton);
            m_fcloudbutton.setVisibility(View.GONE);
            m_favorites_refresh = (Button) m_View.findViewById(R.id.favorites_refresh);
            m_favorites_refresh.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Guards against overlapping refreshes: a tap while m_bReFresh is true does
                    // nothing.
                    if (!m_bReFresh) {
                        m_bReFresh = true;
                        new Thread(refresh).start();
                    }
                }
            });
            // Fills the grid right away if FavoritesData is ready; otherwise the grid stays empty
            // until a later SetGridView call, such as the one after a refresh.
            SetGridView();
        }
        // detach the cached view from its previous parent before reuse
        ViewGroup vg = (ViewGroup) m_View.getParent();
        if (vg != null) {
            vg.removeView(m_View);
        }
        return m_View;
    }

    public void onButtonPressed(Uri uri) {
        // Forwards only while attached, because onDetach clears mListener.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement OnFragmentInteractionListener; otherwise attaching
            // fails with a ClassCastException that names the activity.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }


    public class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The grid's size is whatever FavoritesData reports, and every row in getView is read
            // from FavoritesData by the same position.
            return FavoritesData.Singleton().GetAnimatCount();
        }

        @Override
        public Object getItem(int position) {
            // No item object is kept: cells read FavoritesData by position, and the position
            // doubles as the item ID.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolder holder = null;
            // A new cell gets a holder that is tagged on the view and added to m_ViewHolder; a
            // recycled cell reuses its tagged holder.
            if (view == null) {
                LayoutInflater inflater = getLayoutInflater(bundle);
                view = inflater.inflate(R.layout.item_anima_grid, parent, false);
                holder = new ViewHolder();
                assert view != null;
                holder.iPic = (ImageView) view.findViewById(R.id.pci);
                holder.iTab = (ImageView) view.findViewById(R.id.itab);
                holder.tName = (TextView) view.findViewById(R.id.tName);
                holder.tNum = (TextView) view.findViewById(R.id.tNum);
                holder.tClickNum = (TextView) view.findViewById(R.id.tClickNum);
                holder.tUpdate = (TextView) view.findViewById(R.id.tUpdate);
                holder.btn = (Button) view.findViewById(R.id.animes_btn);
                m_ViewHolder.add(holder);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
                // Re-adds a recycled holder after SetGridView has cleared the list, and the
                // contains check keeps each holder in the list only once.
                if (!m_ViewHolder.contains(holder)) m_ViewHolder.add(holder);
            }
            holder.tName.setText(FavoritesData.Singleton().GetAnimaName(position));
            holder.tNum.setText(FavoritesData.Singleton().GetAnimaNum(position));
            holder.tClickNum.setText(FavoritesData.Singleton().GetAnimaClickNum(position));
            holder.iTab.setVisibility(View.VISIBLE);
            // GetTab 1 shows the hot tag, 2 the end tag, and any other value hides the tag view.
            if (FavoritesData.Singleton().GetTab(position) == 1)
                holder.iTab.setImageResource(R.drawable.hottab);
            else if (FavoritesData.Singleton().GetTab(position) == 2)
                holder.iTab.setImageResource(R.drawable.endtab);
            else
                holder.iTab.setVisibility(View.GONE);
            String time;
            // GetTime picks the unit: 0 year, 1 day, 2 hour, 3 minute. The count and the unit
            // string are joined with no space, so a GetHour of 5 shows 5 followed by the HOUR
            // string. Other values leave tUpdate's text unchanged.
            switch (FavoritesData.Singleton().GetTime(position)) {
                case 0:
                    time = String.format("%s%s", FavoritesData.Singleton().GetYear(position), getString(R.string.YEAR));
                    holder.tUpdate.setText(time);
                    break;
                case 1:
                    time = String.format("%s%s", FavoritesData.Singleton().GetDay(position), getString(R.string.DAY));
                    holder.tUpdate.setText(time);
                    break;
                case 2:
                    time = String.format("%s%s", FavoritesData.Singleton().GetHour(position), getString(R.string.HOUR));
                    holder.tUpdate.setText(time);
                    break;
                case 3:
                    time = String.format("%s%s", FavoritesData.Singleton().GetMin(position), getString(R.string.MIN));
                    holder.tUpdate.setText(time);
                    break;
            }
            imageLoader.displayImage(FavoritesData.Singleton().GetAnimaPicUrl(position), holder.iPic, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view,
                                            FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view,
                                              Bitmap loadedImage) {
                }
            }, new ImageLoadingProgressListener() {
                @Override
                public void onProgressUpdate(String imageUri, View view,
                                             int current, int total) {
                }
            });
            // The holder keeps the row's Anima so the button's listener acts on the anime this
            // cell now shows, not one from an earlier bind.
            final Anima anima = FavoritesData.Singleton().GetCurrent(position);
            holder.anima = anima;
            holder.ff = FavoritesData.Singleton().CheckFavorites(anima.m_ID);
            // ff holds the button's next action: true shows add and a tap calls AddFavorites,
            // false shows del and a tap calls DelFavorites. Each tap flips it, so after a bind the
            // holder, not CheckFavorites, drives the drawable until the cell is bound again.
            if (holder.ff) {
                holder.btn.setBackgroundResource(R.drawable.add);
            } else {
                holder.btn.setBackgroundResource(R.drawable.del);
            }
            if (m_favoriteson)
                holder.btn.setVisibility(View.VISIBLE);
            else
                holder.btn.setVisibility(View.GONE);
            // holder is assigned more than once and so is not final, which keeps the anonymous
            // listener from capturing it; this final copy can be captured.
            final ViewHolder holder1 = holder;
            // A new listener replaces the old one on each bind, so a recycled button never acts on
            // its previous row.
            holder.btn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (holder1.ff) {
                        FavoritesData.Singleton().AddFavorites(holder1.anima);
                        holder1.ff = false;
                        holder1.btn.setBackgroundResource(R.drawable.del);
                    } else {
                        FavoritesData.Singleton().DelFavorites(holder1.anima);
                        holder1.ff = true;
                        holder1.btn.setBackgroundResource(R.drawable.add);
                    }
                }
            });
            return view;
        }
    }

    /**
     * Per-cell cache of the views found once in item_anima_grid, plus the row's Anima and the
     * button's next action in ff.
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

}
