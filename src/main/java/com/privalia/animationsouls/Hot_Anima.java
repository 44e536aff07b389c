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
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One page of the Top tab's hot pager: the picture and name of TopData's hot title at m_Index. A
 * tap loads its episodes on a thread and opens NumActivity.
 */
public class Hot_Anima extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private OnFragmentInteractionListener mListener;
    private int m_Index = 0;

    public static Hot_Anima newInstance(String param1, String param2) {
        Hot_Anima fragment = new Hot_Anima();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public Hot_Anima() {
        // Required empty public constructor
    }

    public void SetIndex(int index) {
        m_Index = index;
    }

    Runnable runnable = new Runnable() {
        public void run() {
            AnimaNumData.SetContent(getActivity().getApplicationContext(), TopData.Singleton().GetHotData()[m_Index]);
            handler.sendEmptyMessage(0);
        }
    };

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            TopData.Singleton().SetTouch(false);
            // The screen may have been left while the content loaded.
            if (getActivity() == null)
                return;
            Intent intent = new Intent(getActivity().getApplicationContext(), NumActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hot_anima, container, false);
        Anima anima = TopData.Singleton().GetHotData()[m_Index];
        ((TextView) view.findViewById(R.id.hot_name)).setText(anima.m_Name);
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.anmationsoul)
                .showImageForEmptyUri(R.drawable.anmationsoul)
                .showImageOnFail(R.drawable.anmationsoul)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        ImageLoader.getInstance().displayImage(anima.m_Picurl, (ImageView) view.findViewById(R.id.hot_pic), options);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TopData.Singleton().CheckTouch()) {
                    TopData.Singleton().SetTouch(true);
                    new Thread(runnable).start();
                }
            }
        });
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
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
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }
}
