/*
 * Process-wide singleton holding the list of entries parsed from JSON: the first m_HotNum entries
 * are "hot" and the rest form the "top" list. SetContent must run once before Singleton() stops
 * returning null; it binds the context and the fragment, then loads. LoadData fetches the ad IDs
 * if needed, parses every record, works out how long ago each was updated, then marks the data
 * ready and posts message 0 to the fragment's handler. Index-based getters read the combined list,
 * and a touch flag shared with the fragment gates row taps.
 */
package com.privalia.animationsouls;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopData {
    /**
     * The same list object is cleared and refilled by every LoadData and is read by the fragment
     * on the UI thread.
     */
    public List<Anima> m_ArrayAnima = null;
    private static TopData s_singleton = null;
    /**
     * True only after a load has parsed every record; each load resets it at the start.
     */
    private boolean m_isLoading = false;
    private boolean m_isTouch = false;
    private Context m_Context;
    private TopAnime m_FragmentTop;
    private int m_HotNum;
    private String BannerID = "";
    private String InterstitialID = "";

    /**
     * The first call creates the instance; later calls rebind it to a new fragment and context.
     * Either way it reloads on the calling thread.
     */
    public static void SetContent(Context context, TopAnime fragmenttop) {
        if (s_singleton == null) {
            s_singleton = new TopData();
            s_singleton.m_ArrayAnima = new ArrayList<Anima>();

            s_singleton.m_Context = context;
            s_singleton.m_FragmentTop = fragmenttop;
            s_singleton.m_isLoading = false;
        } else {
            s_singleton.m_isLoading = false;
            s_singleton.m_FragmentTop = fragmenttop;
            s_singleton.m_Context = context;
        }
        s_singleton.LoadData();
    }

    public static TopData Singleton() {
        return s_singleton;
    }

    public void LoadData() {
        m_ArrayAnima.clear();
        // The first five entries are the hot ones and the rest are the top list.
        m_HotNum = 5;
        try {
            m_isLoading = false;
            // The ad IDs are fetched only while either one is still empty, so a successful fetch
            // is not repeated by later loads.
            if (BannerID.length() == 0 || InterstitialID.length() == 0) {
                JSONObject adobject = new JSONObject(Html.GetHtmlData(m_Context.getString(R.string.AnimaAD)));
                BannerID = adobject.getString("Android_Banner_ID");
                InterstitialID = adobject.getString("Android_Interstitial_ID");
            }

            String url = m_Context.getString(R.string.AnimeTop);
            JSONArray jsonArray = new JSONArray(Html.GetHtmlData(url));

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                Anima temp = new Anima();
                temp.m_ID = Integer.parseInt(json.getString("ID"));
                temp.m_Name = json.getString("Name");
                temp.m_Picurl = json.getString("PicUrl");
                temp.m_Num = Integer.parseInt(json.getString("Number"));
                temp.m_EndNum = Integer.parseInt(json.getString("EndNumber"));
                temp.m_Tag = json.getString("Tag");
                temp.m_Type = json.getString("Type");

                String starttime = json.getString("UpdateTime");
                // Parsed in the device's default time zone.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                java.util.Date date1 = dateFormat.parse(starttime);

                Date curDate = new Date(System.currentTimeMillis());
                // In milliseconds. Each unit holds the total elapsed time in that unit, not a
                // remainder: 3 days and 2 hours gives m_min 4440, m_hour 74, m_day 3 and m_year 0.
                // When the difference is not positive, the fields stay as the new Anima has them.
                long time = (curDate.getTime() - date1.getTime());

                if (time > 0) {
                    temp.m_min = (int) (time / 60 / 1000);
                    temp.m_hour = temp.m_min / 60;
                    temp.m_day = temp.m_hour / 24;
                    temp.m_year = temp.m_day / 365;
                }
                temp.m_ClickRate = json.getInt("ClickRate");
                temp.m_Favorite = json.getInt("Favorite");
                temp.m_Recommend = json.getInt("Recommend");

                m_ArrayAnima.add(temp);
            }

            Log.d("Array.Lenght", Integer.toString(m_ArrayAnima.size()));
            // Reached only when every record parsed. A JSONException or ParseException skips both
            // the flag and the message, leaving m_isLoading false and the list partly filled.
            m_isLoading = true;
            Message message = new Message();
            message.what = 0;
            m_FragmentTop.handler.sendMessage(message);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public void SetFragment(TopAnime FragmentTop) {
        m_FragmentTop = FragmentTop;
    }

    public boolean CheckIsLoading() {
        return m_isLoading;
    }

    public Anima[] GetHotData() {
        // Requires at least m_HotNum entries in the list.
        Anima[] temp = new Anima[m_HotNum];
        for (int i = 0; i < m_HotNum; i++) {
            temp[i] = m_ArrayAnima.get(i);
        }
        return temp;
    }

    public Anima[] GetTopData() {
        // The top entries are shifted to start at 0, so entry 5 becomes temp[0].
        Anima[] temp = new Anima[m_ArrayAnima.size() - m_HotNum];
        for (int i = m_HotNum; i < m_ArrayAnima.size(); i++) {
            temp[i - m_HotNum] = m_ArrayAnima.get(i);
        }
        return temp;
    }

    public int GetHotSize() {
        return m_HotNum;
    }

    public int GetTopSize() {
        return (m_ArrayAnima.size() - m_HotNum);
    }

    /**
     * Returns 0, 1, 2 or 3 for years, days, hours or minutes, matching the cases in ShowTopView.
     */
    public int GetTime(int j) {
        return (m_ArrayAnima.get(j).m_year > 0) ? 0 :
                (m_ArrayAnima.get(j).m_day > 0) ? 1 :
                        (m_ArrayAnima.get(j).m_hour > 0) ? 2 : 3;
    }

    public int GetDay(int j) {
        return m_ArrayAnima.get(j).m_day;
    }

    public int GetHour(int j) {
        return m_ArrayAnima.get(j).m_hour;
    }

    public int GetMin(int j) {
        return m_ArrayAnima.get(j).m_min;
    }

    public int GetYear(int j) {
        return m_ArrayAnima.get(j).m_year;
    }

    /**
     * An index past the end gives an empty string instead of an exception; GetClickRate and the
     * time getters have no such guard.
     */
    public String GetAnimaPicUrl(int j) {
        String temp = "";
        if (m_ArrayAnima.size() > j)
            temp = m_ArrayAnima.get(j).m_Picurl;
        return temp;
    }

    public String GetAnimaName(int j) {
        String temp = "";
        if (m_ArrayAnima.size() > j)
            temp = m_ArrayAnima.get(j).m_Name;
        return temp;
    }

    public String GetAnimaNum(int j) {
        String temp = "";
        if (m_ArrayAnima.size() > j)
            temp = Integer.toString(m_ArrayAnima.get(j).m_Num);
        return temp;
    }

    public String GetClickRate(int j) {
        return Integer.toString(m_ArrayAnima.get(j).m_ClickRate);
    }

    /**
     * Looks up this entry's ID in AnimaData through GetIndex, then returns AnimaData's ID at that
     * index.
     */
    public int GetAnimatID(int j) {
        System.out.println("GetAnimatID " + j);
        int temp = m_ArrayAnima.get(j).m_ID;
        System.out.println("GetAnimatID " + temp);
        int index = AnimaData.Singleton().GetIndex(temp);
        System.out.println("GetAnimatID " + index);
        temp = AnimaData.Singleton().GetID(index);
        return temp;
    }

    /**
     * Null past the end, which makes runnabletop post message 3.
     */
    public Anima GetCurrentAnima(int j) {
        if (m_ArrayAnima.size() > j)
            return m_ArrayAnima.get(j);
        return null;
    }

    public boolean CheckTouch() {
        return m_isTouch;
    }

    /**
     * Set true by a row tap and cleared by the handler on message 2 or 3.
     */
    public void SetTouch(boolean temp) {
        m_isTouch = temp;
    }

    public String GetBannerID() {
        return BannerID;
    }

    public String GetInterstitialID() {
        return InterstitialID;
    }
}
