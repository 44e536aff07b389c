/*
 * Holds one shared list of playback URLs for the episode chosen in AnimaNumData, plus a cursor
 * over its parts. SetContext resets the singleton and calls LoadData, which requests a view-count
 * URL, fetches a JSON payload for the episode id, and fills the list in one of three ways chosen
 * by the source name. It can resolve one URL through an XML player page, take one URL from the
 * response to a POST of fetched page content, or keep every entry of the urls array. Callers then
 * move through the parts with NextUrl, PreUrl and SetPart and read the current one with GetUrl.
 * All requests run on the calling thread.
 */
package com.privalia.animationsouls;

import android.content.Context;

import com.google.android.gms.ads.AdView;

import io.vov.vitamio.utils.Log;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayData {
    private List<String> m_PlayData;
    /**
     * Episode position in AnimaNumData, also compared against the count by CheckNextNumber and
     * CheckPreNumber.
     */
    private int m_index = 0;
    /**
     * Zero-based index into m_PlayData for the current part.
     */
    private int m_partindex = 0;
    /**
     * Id substituted into the load, count and error URL formats.
     */
    private int m_AAID;
    private boolean m_isLoading = false;
    /**
     * Set to true by SetContext and otherwise changed only through SetLeave.
     */
    private boolean m_Leaves;
    private AdView adView;
    private Context m_Context;
    private String m_Source;
    private static PlayData s_singleton = null;
    /**
     * Reuses the single instance for a new episode: it maps the list position to an episode index,
     * reads that episode's id and source, empties the list and loads it again. It always returns
     * true, and a failed load just leaves the list empty, which CheckData reports.
     */
    public static boolean SetContext(Context context,int position)
    {
        if(s_singleton == null)
        {
            s_singleton = new PlayData();
            s_singleton.m_PlayData = new ArrayList<String>();
        }

        s_singleton.m_Context = context;
        s_singleton.m_Leaves = true;
        s_singleton.m_isLoading = false;
        // m_index must be set before LoadData, because LoadData re-reads the id from it.
        s_singleton.m_index = AnimaNumData.Singleton().Getindex(position);
        s_singleton.m_AAID = AnimaNumData.Singleton().GetRAAID(s_singleton.m_index);
        s_singleton.m_Source = AnimaNumData.Singleton().GetSource();
        s_singleton.m_PlayData.clear();
        s_singleton.LoadData();
        return true;
    }

    public static PlayData Singleton()
    {

        if(s_singleton == null)
        {
            s_singleton = new PlayData();
            s_singleton.m_PlayData = new ArrayList<String>();
        }

        return s_singleton;
    }
    public void ReLoadData()
    {
        LoadData();
        System.out.println("key + ReLoadData()");
    }
    /**
     * Reloads the same episode but restores the part index, since LoadData resets it to 0; at part
     * 2, for example, the reload keeps part 2. If the new list is shorter, GetUrl later falls back
     * to part 0.
     */
    public void ErroLoad()
    {
        int i = m_partindex;
        LoadData();
        m_partindex = i;
        System.out.println("key + ErroLoad()");
    }
    private void LoadData()
    {
        m_isLoading = true;
        // Clearing first means an early return below leaves the list empty instead of holding the
        // previous episode's URLs.
        m_PlayData.clear();
        m_isLoading = false;
        m_partindex = 0;
        m_AAID = AnimaNumData.Singleton().GetRAAID(m_index);
        String url = String.format(m_Context.getResources().getString(R.string.AnimaConvert),m_AAID);
        String counturl = String.format(m_Context.getString(R.string.AnimationViewsCount),m_AAID);
        try
        {
            // The response to the count request is discarded, because only sending the request
            // matters.
            Html.GetHtmlData(counturl);
            String szjson = Html.GetHtmlData(url);
            // A null urls field, a marker substring or an empty body ends the load and leaves the
            // list empty.
            if(szjson.indexOf("\"urls\":null") > -1 || szjson.indexOf("/-2600?K") > -1 || szjson.length() == 0)
                return;

            // Always drops the first character, and also the last one if it is a double quote, so
            // a body wrapped in quotes becomes the bare JSON object.
            szjson = szjson.substring(1,szjson.length());
            if(szjson.substring(szjson.length()-1,szjson.length()).equals("\""))
                szjson = szjson.substring(0, szjson.length() -1);

            JSONObject json = new JSONObject(szjson);
            // The urls value is read as a string and parsed again, so it may arrive either as an
            // array or as a string that holds array text.
            JSONArray jsonArray = new JSONArray(json.getString("urls"));

            if(m_Source.equals("光音速"))
            {
                String xuite = jsonArray.get(0).toString();
                HttpClient httpClient = new DefaultHttpClient();
                List<String> values = null;
                url = String.format("http://vlog.xuite.net/flash/player?media=%s",xuite);
                try
                {
                    InputStream inputStream = Html.GetHtmlInputStream(httpClient, url);
                    values = SaxParserUtils.parserXmlBySax(inputStream);
                    // Of the values parsed from the player XML, the fourth is used if it contains
                    // an http URL, otherwise the third. A shorter list throws, the exception is
                    // caught below, and the list stays empty.
                    if(values.get(3).indexOf("http://") > -1)
                        m_PlayData.add(values.get(3));
                    else
                        m_PlayData.add(values.get(2));
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    //release connection resources
                    httpClient.getConnectionManager().shutdown();
                }
                // values is still null here if the fetch failed before parsing.
                System.out.println("sax --->>"+values);
            }
            else if(m_Source.equals("布林"))
            {
                String google = jsonArray.get(0).toString();
                HttpClient client = new DefaultHttpClient();
                HttpGet get = new HttpGet(google);
                System.out.println("key + 布林" + google);
                try {
                    // The page fetched from the first urls entry is posted as a form field, and
                    // the whole response body becomes the single playback URL.
                    String data = Html.GetHtmlData(google);
                    String posturl = "http://www.video-portal.example/player/GetGoogle.php";
                    HttpPost post = new HttpPost(posturl);
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("AndroidContnet",data));

                    UrlEncodedFormEntity ent = new UrlEncodedFormEntity(params, "UTF-8");
                    post.setEntity(ent);
                    HttpResponse responce = client.execute(post);
                    String result = EntityUtils.toString(responce.getEntity());
                    m_PlayData.add(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finally {

                    client.getConnectionManager().shutdown();
                }

            }
            else
            {
                // Any other source keeps each array entry as one part, in order.
                for (int i = 0; i < jsonArray.length(); i++) {

                    m_PlayData.add(jsonArray.get(i).toString());

                }
            }
            m_isLoading = false;
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Needs a non-empty list, because the first entry is read for logging before any check.
     * Returns true when the AnimaNumData check passes or when the first entry contains .mp4 or
     * m3u8 beyond index 1.
     */
    public boolean CheckPlayType()
    {
        System.out.println("key " + m_PlayData.get(0));
        if(AnimaNumData.Singleton().CheckXuite())
            return true;
        if(m_PlayData.get(0).indexOf(".mp4") > 1)
            return true;
        if(m_PlayData.get(0).indexOf("m3u8")> 1)
            return true;
        return false;
    }
    public boolean CheckData()
    {
        return m_PlayData.size() == 0 ? false : true;
    }
    public boolean isLoading()
    {
        return m_isLoading;
    }
    public void SetLeave(boolean type)
    {
        m_Leaves = type;
    }
    public boolean CheckLeaves()
    {
        return m_Leaves;
    }
    public void SetPart(int part)
    {
        m_partindex = part;
    }
    /**
     * Falls back to part 0 when the stored part is past the end; with two entries, part 3 resets
     * the index and returns entry 0. An empty list makes get throw, so check CheckData first.
     */
    public String GetUrl()
    {
        String s = null;
        if(m_PlayData.size() > m_partindex)
            s = m_PlayData.get(m_partindex);
        else
        {
            m_partindex = 0;
            s = m_PlayData.get(m_partindex);
        }
        return s;
    }
    /**
     * Advances only while a later part exists; with 3 parts, a call at part 2 returns false and
     * leaves the index unchanged.
     */
    public boolean NextUrl()
    {
        if((m_partindex + 1) >= m_PlayData.size())
            return false;
        m_partindex += 1;
        return true;
    }

    /**
     * Steps back only from part 1 or later, so at part 0 it returns false.
     */
    public boolean PreUrl()
    {
        if((m_partindex -1) < 0 )
            return false;
        m_partindex -= 1;
        return true;
    }
    /**
     * Keys are the 1-based part numbers written in binary, so parts 0, 1 and 2 map to keys 1, 10
     * and 11. The HashMap keeps no order.
     */
    public Map<String,String> GetMapData()
    {
        Map<String,String> map = new HashMap<String,String>();

        for(int i = 0; i < m_PlayData.size();i++)
        {
            map.put(Integer.toBinaryString(i+1),m_PlayData.get(i));
        }
        return map;
    }
    public int GetCurrentPart()
    {
        return m_partindex;
    }
    public int GetCurrentNum()
    {
        return m_index;
    }
    public int GetSize()
    {
        return m_PlayData.size();
    }
    /**
     * True while another episode follows; with a count of 5, index 4 gives false.
     */
    public boolean CheckNextNumber()
    {
        int sum = AnimaNumData.Singleton().GetCount();

        if((m_index + 1) < sum)
            return true;
        else
            return false;
    }
    /**
     * True at every episode except the first.
     */
    public boolean CheckPreNumber()
    {
        int sum = AnimaNumData.Singleton().GetCount();
        if((m_index - 1) >= 0)
            return true;
        else
            return false;
    }
    public void SetCurrentNum(int position)
    {
        m_index = position;
    }
    /**
     * Requests the error URL built from the current id and the type code, and only logs a failure.
     */
    public void SendError(int type)
    {
        String string = m_Context.getResources().getString(R.string.AnimaError);
        String url = String.format(string,m_AAID,type);
        try
        {
            Html.GetHtmlData(url);
        }
        catch (Exception e)
        {
            Log.d("123",e.getMessage());
        }

    }
    /**
     * Copies the list into a new array in part order.
     */
    public String[] GetPlayUrl()
    {
        String[] marray = new String[m_PlayData.size()];
        for(int i = 0;i < m_PlayData.size();i++)
        {
            marray[i] = m_PlayData.get(i);
        }
        return marray;
    }
}
