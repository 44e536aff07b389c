/*
 * Shows an about-style page with four actions: share the app as plain text, show an open-source
 * notice dialog, compose a suggestion mail, and open a market page. The view is inflated once and
 * kept in m_View, so later onCreateView calls reuse it along with its listeners. Each action has a
 * second button whose listener performs a click on the first, so both buttons run the same
 * handler. The hosting activity is held as the interaction listener between onAttach and onDetach.
 */
package com.privalia.animationsouls;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

/**
 * A simple {@link android.support.v4.app.Fragment} subclass.
 * Activities that include this fragment must implement the
 * {@Other.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@Other#newInstance} factory method to
 * create an instance of this fragment.
 *
 */
public class Other extends Fragment {
    /**
     * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Inflated layout cached across view re-creations; it is null until the first onCreateView.
     */
    private View m_View;
    /**
     * Shared by every button handler, and each click builds a fresh intent in it before starting
     * it.
     */
    private Intent m_intent;

    private String mParam1;
    private String mParam2;

    /**
     * These buttons carry the handlers, and the matching buttons with suffix 1 on the next line
     * forward their clicks to them.
     */
    private Button m_ShareBtn,m_FreeBtn,m_MailBtn,m_EvaBtn;
    private Button m_ShareBtn1,m_FreeBtn1,m_MailBtn1,m_EvaBtn1;
    /**
     * Host activity as cast in onAttach; it is null after onDetach, which is why onButtonPressed
     * checks it.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment Other.
     */
    public static Other newInstance(String param1, String param2) {
        // Arguments travel in a Bundle rather than constructor fields, so the framework can
        // restore them when it re-creates the fragment through the empty constructor.
        Other fragment = new Other();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework re-instantiates fragments through this no-argument constructor.
     */
    public Other() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are null when the fragment was built with new Other() instead of newInstance,
        // and both fields then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Logs an analytics event on every call, even when the cached view is reused. It then builds
     * the view once and returns it detached from any earlier parent.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,final ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        AnimeAnalytics.setEvent(
                getActivity(),
                getString(R.string.CategoryBar),
                getString(R.string.ActionTab),
                getString(R.string.LabelAbout),
                0
        );
        // Only the first call inflates the layout and wires the listeners, so later calls skip
        // straight to the detach step.
        if(m_View == null) {
            m_View = inflater.inflate(R.layout.fragment_other, container, false);
            m_ShareBtn = (Button) m_View.findViewById(R.id.share_btn);
            m_ShareBtn1 = (Button)m_View.findViewById(R.id.share_btn1);
            //分享此 App
            m_ShareBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_SEND with a plain text type lets any app that accepts shared text
                    // appear in the chooser, whose title comes from MAIN_SHARE_TITLE.
                    m_intent = new Intent(Intent.ACTION_SEND);
                    m_intent.setType("text/plain");
                    m_intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.MAIN_SHARE_SUBJECT));
                    m_intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.SHARE_MAIL));
                    startActivity(Intent.createChooser(m_intent, getString(R.string.MAIN_SHARE_TITLE)));
                }
            });
            m_ShareBtn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Delegates to the primary share button, so both buttons run one handler.
                    m_ShareBtn.performClick();
                }
            });
            m_FreeBtn = (Button) m_View.findViewById(R.id.free_btn);
            m_FreeBtn1 = (Button)m_View.findViewById(R.id.free_btn1);

            //开源說明
            m_FreeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A neutral button with a null listener still closes the dialog, and
                    // setCancelable(true) also lets the back key dismiss it.
                    new AlertDialog.Builder(getActivity())
                            .setTitle(getString(R.string.MAIN_MENU_ITEM_LAW))
                            .setMessage(getString(R.string.MAIN_LAW_ABOUT))
                            .setCancelable(true)
                            .setNeutralButton(getString(R.string.Btn_Ok), null)
                            .show();
                }
            });
            m_FreeBtn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    m_FreeBtn.performClick();
                }
            });
            m_MailBtn = (Button) m_View.findViewById(R.id.mail_btn);
            m_MailBtn1 = (Button)m_View.findViewById(R.id.mail_btn1);

            //發送建議信件
            m_MailBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A mailto data URI combined with ACTION_SENDTO limits the offered apps to
                    // mail handlers.
                    m_intent = new Intent();
                    //给定intent事件
                    m_intent.setAction(Intent.ACTION_SENDTO);
                    //收信人地址
                    m_intent.setData(Uri.parse("mailto:" + getString(R.string.SUGGEST_MAIL)));
                    //信件主旨
                    m_intent.putExtra(Intent.EXTRA_SUBJECT,getString(R.string.MAIN_SUGGEST_TITLE));
                    //版本號與當下使用之手機型號
                    try {
                        // The placeholders in MAIN_SUGGEST_TEXT receive, in order, the app's
                        // versionCode, the OS release, the device manufacturer and the model.
                        m_intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.MAIN_SUGGEST_TEXT, getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionCode, android.os.Build.VERSION.RELEASE, android.os.Build.MANUFACTURER, android.os.Build.MODEL));
                    } catch (PackageManager.NameNotFoundException e) {

                    }
                    // If the package lookup throws, the mail is still sent, just with no body
                    // text. With no mail app on the device the tap does nothing.
                    try {
                        startActivity(m_intent);
                    } catch (ActivityNotFoundException e) {
                    }

                }
            });
            m_MailBtn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    m_MailBtn.performClick();
                }
            });
            m_EvaBtn = (Button) m_View.findViewById(R.id.get_btn);
            m_EvaBtn1 = (Button)m_View.findViewById(R.id.get_btn1);

            //GPLAY評價
            m_EvaBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens whichever app handles the URL stored in MARKET_URL.
                    m_intent = new Intent(Intent.ACTION_VIEW,Uri.parse(getString(R.string.MARKET_URL)));
                    startActivity(m_intent);
                }
            });
            m_EvaBtn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    m_EvaBtn.performClick();
                }
            });
        }
        // A cached view may still be attached to the container from the previous creation. A view
        // can have only one parent, so it is removed here before the framework adds it again.
        ViewGroup vg = (ViewGroup)m_View.getParent();
        if(vg != null)
            vg.removeView(m_View);
        return m_View;
    }

    /**
     * Forwards the URI to the host activity only while one is attached.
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
            // Rethrowing with the activity name makes a host without the interface fail at attach
            // time with a clear message.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to an activity it has left.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

}
