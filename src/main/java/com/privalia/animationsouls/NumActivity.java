/*
 * Shows the episode list of the current title and starts playback of a chosen episode, either on
 * this device or by sending its links over a WebSocket relay to a paired big screen. onCreate
 * wires the views, then starts one thread that connects the relay socket and another that loads
 * the episode numbers. Background results come back as numbered messages to handler, which
 * rebuilds the grid through SetGridView, shows an error or launches a player. Shared state lives
 * in the AnimaNumData, PlayData and FavoritesData singletons, and the visibility of m_ConvertState
 * serves as a busy flag that most input handlers check before acting.
 */
package com.privalia.animationsouls;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.net.URI;
import java.net.URISyntaxException;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NumActivity extends ActionBarActivity implements MoPubInterstitial.InterstitialAdListener{
	
	/**
	 * Kept as the Context for the error dialog built inside handler, where a bare this would be
	 * the Handler.
	 */
	private NumActivity			m_numActivity =this;
	/**
	 * Four columns of episode buttons; SetGridView puts button i into column i % 4.
	 */
	private LinearLayout[]		m_Layout = new LinearLayout[4];
	private LinearLayout		m_LaNum=null;
	private LinearLayout		m_LaContent=null;
	/**
	 * Loading overlay; while it is VISIBLE the content button, the reverse button and spinner
	 * changes are ignored.
	 */
	private RelativeLayout		m_ConvertState ;
	private Spinner				m_Spinner;
	
	private Button				m_btnContent ;
	private Button				m_btnReverse;
    private ImageLoader			imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions	options;
    /**
     * True while the description panel is shown instead of the number panel; flipped only by
     * m_btnContent.
     */
    private	 boolean 			m_ShowContent=false;
    private ArrayAdapter<String> m_ListAdapter =null;

    /**
     * Spinner position last applied; choosing the same position again does not reload.
     */
    private int                  m_HashIndex=0;
    /**
     * Index of the episode button last tapped, written on the UI thread and read by runable on its
     * worker thread.
     */
    private int                  m_index=0;
    /**
     * Holds the pairing number typed in the dialog; the same view is reused each time the dialog
     * opens, and its text is sent as the token.
     */
    private EditText            m_WebSockekEdit;
    /**
     * True while big-screen mode is on; handler then sends play data over the socket instead of
     * opening a player.
     */
    private boolean             m_CFP=false;
    private int                 m_CFPWebSocket;
    Thread                      numThread =null;
    Thread                      thread =null;
    /**
     * Kept so the dialog's positive button can change the icon of the menu item that opened it.
     */
    private MenuItem            m_cfpitem;
    /**
     * Built once on first use and reused, so the typed number survives between openings.
     */
    AlertDialog.Builder         cfpbuilder;
    AlertDialog                 dialog;

    private WebSocketClient     mWebSocketClient;
    private RelativeLayout      m_Admob_Layout;
    private MoPubView            m_mopubvie;
    private MoPubInterstitial    mInterstitial;
    private ActionBar            m_ActionBar;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_num);
        try{
            ImageView image = (ImageView) findViewById(R.id.iNumImage);
 	       m_numActivity =this;
  	       // Every state (loading, empty URI, failure) shows the same drawable; images are cached
  	       // in memory and on disk, and RGB_565 stores 2 bytes per pixel instead of 4.
  	       options = new DisplayImageOptions.Builder()
		         .showImageOnLoading( R.drawable.anmationsoul)
		         .showImageForEmptyUri( R.drawable.anmationsoul)
		         .showImageOnFail( R.drawable.anmationsoul)
		         .cacheInMemory(true)
		         .cacheOnDisk(true)
		         .considerExifParams(true)
		         .bitmapConfig(Bitmap.Config.RGB_565)
		         .build();
  	       // The listeners are empty; the image view simply keeps the placeholder until the
  	       // picture arrives.
  	       imageLoader.displayImage(AnimaNumData.Singleton().GetCurrentPicUrl(), image, options, new SimpleImageLoadingListener() {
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
  	        m_Spinner = (Spinner)findViewById(R.id.sHash);

            // Created in code so it can be passed to the pairing dialog as its content view; the
            // phone input type brings up a numeric keypad.
            m_WebSockekEdit=new EditText(this);
            m_WebSockekEdit.setInputType(InputType.TYPE_CLASS_PHONE);
            AnimaNumData.Singleton().SetNumActivity(this);
            // Clears the touch flag so the first episode tap on this screen is accepted.
            AnimaNumData.Singleton().SetTouch(false);
            // The socket connects on its own thread so it is ready, or failed, by the time an
            // episode is sent.
            new Thread(websocketconnect).start();
  	       m_Layout[0]= (LinearLayout)findViewById(R.id.Liner1);
  	       m_Layout[1]= (LinearLayout)findViewById(R.id.Liner2);	
  	       m_Layout[2]= (LinearLayout)findViewById(R.id.Liner3);
  	       m_Layout[3]= (LinearLayout)findViewById(R.id.Liner4);	
  	       m_LaNum  = (LinearLayout)findViewById(R.id.LinearNum);
  	       m_LaContent  = (LinearLayout)findViewById(R.id.LinearContent);
  	       // Screen opens with numbers shown, description hidden and the overlay up until
  	       // SetGridView finishes.
  	       m_LaContent.setVisibility(View.GONE);
			m_ConvertState= (RelativeLayout)findViewById(R.id.NumConvertState);
			m_ConvertState.setVisibility(View.VISIBLE);
			m_btnContent = (Button) findViewById(R.id.btn_content);
              m_btnContent.setOnClickListener(new Button.OnClickListener(){
                  public void onClick(View view){
                      if(m_ConvertState.getVisibility() != View.VISIBLE) {
                          // Each press flips the panel, and the button label switches between its
                          // two texts to match.
                          if (!m_ShowContent) {
                              m_ShowContent = true;
                          } else {
                              m_ShowContent = false;
                          }
                          if (m_ShowContent) {
                              m_LaContent.setVisibility(View.VISIBLE);
                              m_LaNum.setVisibility(View.GONE);
                              m_btnContent.setText("返回");
                          }else{
                              m_LaNum.setVisibility(View.VISIBLE);
                              m_LaContent.setVisibility(View.GONE);
                              m_btnContent.setText("簡介");
                          }


                      }
                  }
              }) ;
			m_btnReverse = (Button) findViewById(R.id.btn_Reverse);
				 // The label reflects the stored order before any press.
				 if(AnimaNumData.Singleton().GetReverse()){
					 m_btnReverse.setText(getResources().getString(R.string.Reverse));
				 }else{
					 m_btnReverse.setText(getResources().getString(R.string.UnReverse));
				 }
				 m_btnReverse.setOnClickListener(new Button.OnClickListener(){
					public void onClick(View view){
						if( (m_ConvertState.getVisibility() != View.VISIBLE) ){
                            // Reversing is allowed only once AnimaNumData reports the episode data
                            // as loaded.
                            if (AnimaNumData.Singleton().isLoadState()) {
                                AnimaNumData.Singleton().ChangeReverse();
                                // performClick must run before the overlay is shown, because the
                                // content listener ignores presses while the overlay is visible;
                                // this returns the user to the number panel.
                                if(m_LaNum.getVisibility() == View.GONE){
                                    m_btnContent.performClick();
                                }
                                m_ConvertState.setVisibility(View.VISIBLE);

                                if (AnimaNumData.Singleton().GetReverse()) {
                                    m_btnReverse.setText(NumActivity.this.getResources().getString(R.string.Reverse));
                                } else {
                                    m_btnReverse.setText(NumActivity.this.getResources().getString(R.string.UnReverse));
                                }
                                // Rebuilds the grid at once on the UI thread in the new order;
                                // SetGridView hides the overlay again at its end.
                                SetGridView();
                            }
						}
					}
				 });
            // The up arrow shown here is handled by the default branch of onOptionsItemSelected.
            m_ActionBar =getSupportActionBar();
            m_ActionBar.setTitle(AnimaNumData.Singleton().GetCurrentName());
            m_ActionBar.setDisplayHomeAsUpEnabled(true);
            m_ActionBar.setDisplayShowHomeEnabled(false);

                  m_Admob_Layout =(RelativeLayout) findViewById(R.id.num_admob_layout);
                  m_mopubvie=(MoPubView) findViewById(R.id.nmopubview);
                  // Banner unit id comes from TopData and is set before loadAd.
                  String bannerid = TopData.Singleton().GetBannerID();
                  m_mopubvie.setAdUnitId(bannerid);
                  m_mopubvie.loadAd();

  	       AnimaNumData.Singleton().SetActivity(this);
  	       // Enables handler before the loading thread starts, so the episode list it posts is
  	       // acted on.
  	       AnimaNumData.Singleton().SetLeave(true);
           // numrunable loads the numbers and posts code 3, which builds the grid.
           numThread =new Thread(numrunable);
           numThread.start();
        }catch(Exception e){
        }
	}

	/**
	 * Messages are acted on only while GetLeave() is true. Pressing back or the up arrow sets it to
	 * false, so results that arrive from background threads after that are dropped. Codes: 1 load error, 2
	 * play data ready, 3 episode list loaded, 100 sent to the big screen, 101 not sent because the
	 * socket was not open.
	 */
	public Handler handler = new Handler(){
     public void handleMessage(Message msg){
     if(AnimaNumData.Singleton().GetLeave()){
       switch (msg.what) {
       case 1: 			
    	             // The touch flag is cleared at once so another episode can be tried, but the
    	             // overlay stays up, blocking the other controls, until OK is pressed.
    	             AlertDialog.Builder builder = new AlertDialog.Builder(m_numActivity);
                     AnimaNumData.Singleton().SetTouch(false);
                     builder.setTitle(m_numActivity.getString(R.string.Convert_Error));
                     builder.setMessage(m_numActivity.getString(R.string.Error_Content));
                     builder.setPositiveButton(R.string.Btn_Ok,
                                                       new DialogInterface.OnClickListener() {
								                            public void onClick(DialogInterface dialog,int which){
                                                               m_ConvertState .setVisibility(View.GONE);                                  
								                            }
                                                        }
                              ).show();
                         break;
       case 2:
               // Clears the busy state and stores the current title as the current favorites
               // record before playback starts.
               m_ConvertState .setVisibility(View.GONE);
               AnimaNumData.Singleton().SetTouch(false);
               FavoritesData.Singleton().SetCurrentRecord(AnimaNumData.Singleton().GetCurrentAID());
               PlayData.Singleton().SetLeave(true);
               // When paired with a big screen, send the episode there instead of playing it locally
               if(m_CFP && m_WebSockekEdit.getText().toString().length() !=0){
                   new Thread(websocket).start();
               }else{
                   // CheckPlayType chooses between the two player screens.
                   if(PlayData.Singleton().CheckPlayType()){
                       Intent intent = new Intent(getApplicationContext(), VideoPlayerActivity.class);
                       intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                       startActivity(intent);
                   }else{
                       Intent intent = new Intent(getApplicationContext(), FlyPlay.class);
                       intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                       startActivity(intent);
                   }
               }
               break;
           case 3:
                  // Sent by numrunable whether or not loading worked; SetGridView checks
                  // isLoadState itself.
                  SetGridView();
                  break;
       case 100:
                   Toast.makeText(getApplicationContext(), getString(R.string.WEBSOCK_SEND), Toast.LENGTH_SHORT).show();
                   // The interstitial follows only a successful send, not local playback.
                   ShowInterstitial();
                   break;
       case 101:
                   Toast.makeText(getApplicationContext(), getString(R.string.WEBSOCK_CLOSE), Toast.LENGTH_SHORT).show();
                   break;
          }
      }
     }
	};
    Runnable websocketconnect = new Runnable(){
        public  void run(){
            try {
                URI uri=new URI("ws://ws.relay.example:9300");
                // Callbacks log open, close and errors; incoming messages are ignored.
                mWebSocketClient = new WebSocketClient(uri){

                    @Override
                    public void onOpen(ServerHandshake serverHandshake) {
                        Log.i("Websocket", "Opened");
                        // On each open a greeting with the device maker and model is sent.
                        mWebSocketClient.send("Hello from " + Build.MANUFACTURER	+ " "+ Build.MODEL);
                    }

                    @Override
                    public void onMessage(String message) {}

                    @Override
                    public void onClose(int code, String reason, boolean remote) {
                        Log.i("Websocket", "Closed " + reason);
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.i("Websocket", "Error " + e.getMessage());
                    }
                };
                // Only one client is created per screen; the send path calls reconnect on it
                // rather than building another.
                mWebSocketClient.connect();

            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
    };
    Runnable websocket = new Runnable(){
        public void run(){
            // Builds the play command. For two URLs u0 and u1 the result holds links [u0,u1] and
            // source [{file:u0,title:"Part 1"},{file:u1,title:"Part 2"}], with the part numbers
            // starting at 1.
            JSONObject jsonObject =new JSONObject();
            JSONArray  jsonArray =new JSONArray();
            JSONArray  jsonArray1 =new JSONArray();
            try {

                jsonObject.put("playTime", "0");
                jsonObject.put("playPart", "0");
                jsonObject.put("token", m_WebSockekEdit.getText().toString());
                String[] urlarray=PlayData.Singleton().GetPlayUrl();
                for(int i=0;i<urlarray.length;i++){
                    jsonArray.put(i,urlarray[i]);
                    JSONObject jsonObject1 =new JSONObject();
                    jsonObject1.put("file", urlarray[i]);
                    jsonObject1.put("title", String.format("Part %d",i + 1) );
                    jsonArray1.put(i,jsonObject1);
                }
                jsonObject.put("links", jsonArray);
                jsonObject.put("source", jsonArray1);
                jsonObject.put("command", "control:play");
                // The title combines the current name with the episode number that GetRNum returns
                // for PlayData's current episode.
                jsonObject.put("title", String.format("%s 第%d集",AnimaNumData.Singleton().GetCurrentName(),AnimaNumData.Singleton().GetRNum(PlayData.Singleton().GetCurrentNum())));
                // Sends only over an open socket; otherwise a reconnect is started and code 101
                // tells the user nothing was sent, so a later tap can retry.
                if(mWebSocketClient.isOpen()){
                    mWebSocketClient.send(jsonObject.toString());
                    Message message=new Message();
                    message.what =100;
                    handler.sendMessage(message);
                }else{
                    // A client that has connected once can only connect again through reconnect.
                    mWebSocketClient.reconnect();
                    Message message=new Message();
                    message.what =101;
                    handler.sendMessage(message);
                }
            } catch (JSONException e) {
                // A JSON failure is only logged; no message is posted, so the user sees no toast.
                e.printStackTrace();
            }
        }
    };

    Runnable numrunable = new Runnable(){
		 public void run(){
			 // LoadNum runs off the UI thread; code 3 is posted afterwards whatever it produced.
			 AnimaNumData.Singleton().LoadNum();
			 Message message=new Message();
			 message.what=3;
			 handler.sendMessage(message);

		 }
	};
	 
	 
	 
	Runnable runable = new Runnable(){
		 public void run(){
            // Playback preparation proceeds only when SetContext for m_index returns true and
            // PlayData is not already loading; otherwise no message is posted.
            if(PlayData.SetContext(getApplicationContext(),m_index) == true && !PlayData.Singleton().isLoading()  ) {
                // Valid data posts code 2, but only while the screen is still active; invalid data
                // reports error 4 and posts code 1, which handler also drops once the screen has
                // been left.
                if (PlayData.Singleton().CheckData() == true) {
                    if( AnimaNumData.Singleton().GetLeave() ){
                        Message message = new Message();
                        message.what = 2;
                        handler.sendMessage(message);
                    }
                } else {
                    PlayData.Singleton().SendError(4);
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            }

		 }
	};	

	 @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	 public void SetGridView(){
		try{ 
             // The overlay is raised for the rebuild and hidden at the end.
             m_ConvertState.setVisibility(View.VISIBLE);
             // Adapter setup, description text and clearing of the old buttons happen only once
             // data is loaded; the button loop below runs either way, using GetCount.
             if( AnimaNumData.Singleton().isLoadState() ){

                // The adapter is created only on the first loaded call, so later calls keep the
                // first hash list.
                if(m_ListAdapter ==null){
                    m_ListAdapter = new ArrayAdapter<String>(this,R.layout.spinner_hash,AnimaNumData.Singleton().GetHash());
                    m_ListAdapter.setDropDownViewResource(R.layout.spinner_hash_dropdown);
                    m_Spinner.setAdapter(m_ListAdapter);
                    m_Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        public void onItemSelected(AdapterView adapterView, View view,int position,long id) {
                            // A selection is applied only when no load is shown, the position
                            // differs from the last one and no episode tap is pending; then the
                            // index is set and the grid rebuilt.
                            if (m_ConvertState.getVisibility() != View.VISIBLE && m_HashIndex != position && !AnimaNumData.Singleton().CheckTouch()) {
                                AnimaNumData.Singleton().SetIndex(position);
                                m_ConvertState.setVisibility(View.VISIBLE);
                                SetGridView();
                                m_HashIndex = position;
                            }
                        }
                        public void onNothingSelected(AdapterView<?> parent) {}
                    });
                }
                TextView   tView = (TextView) findViewById(R.id.tContent);
                tView.setText( AnimaNumData.Singleton().GetContent() );

                // Old buttons are removed from all four columns so rebuilds do not stack
                // duplicates.
                for(int i=0;i<m_Layout.length;i++){
                    try{
                        m_Layout[i].removeAllViews();
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }

            }
             // One button per episode, placed round-robin: with 10 episodes, column 0 gets 0, 4,
             // 8, column 1 gets 1, 5, 9, column 2 gets 2, 6 and column 3 gets 3, 7.
             for(int i=0;i<AnimaNumData.Singleton().GetCount();i++){
                Button btn=(Button) getLayoutInflater().inflate(R.layout.item_num_btn, null);
                btn.setTextSize(20);
                btn.setText(AnimaNumData.Singleton().GetNum(i));
                final int finalI = i;
                 // aaid stays 0 when CheckRcordData returns true; otherwise it is read from
                 // FavoritesData for the current title.
                 int aaid=0;
                 if( !FavoritesData.Singleton().CheckRcordData( AnimaNumData.Singleton().GetCurrentAID() ) ){
                    aaid =FavoritesData.Singleton().GetAAID(AnimaNumData.Singleton().GetCurrentAID());
                 }
                // Highlight the episode last watched
                if( aaid == AnimaNumData.Singleton().GetAAID(i)){
                    btn.setTextColor(Color.parseColor("#ff7a1001"));
                }else{
                    btn.setTextColor(Color.parseColor("#FFA6A5A5"));
                }

                 btn.setOnClickListener(new Button.OnClickListener(){
                     public void onClick(View v) {
                         // The overlay goes up even when the tap is ignored; a worker starts only
                         // if no earlier tap is still pending, and the touch flag then blocks
                         // further taps until handler resets it.
                         m_index = finalI;
                         m_ConvertState.setVisibility(View.VISIBLE);
                         if (!AnimaNumData.Singleton().CheckTouch() ) {
                             thread = new Thread(runable);
                             thread.start();
                             btn.setTextColor(Color.parseColor("#ff7a1001"));
                             AnimaNumData.Singleton().SetTouch(true);
                         }

                     }
                 });
                 // i % 4 keeps the index inside the four-element column array.
                 m_Layout[  i%4 ].addView(btn);
             }
            m_ConvertState.setVisibility(View.GONE);
		}catch(Exception e){
			
		}
	 } 
	 @Override
	  public boolean onCreateOptionsMenu(Menu menu) {
		 try{
			  // Item 1 is the favorites toggle, its icon chosen from CheckFavorites; item 2 is the
			  // pairing toggle, its icon from m_CFP. Order values 1 and 0 put pairing first.
			  boolean check =FavoritesData.Singleton().CheckFavorites(AnimaNumData.Singleton().GetCurrentID());
              menu.add(0, 1,   1,null).setIcon(check ? R.drawable.second_likeadd:R.drawable.second_likedel).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
              menu.add(0, 2,   0,null).setIcon(m_CFP ? R.drawable.cfp00:R.drawable.cfp01).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		 }catch(Exception e){}
	     return true;
	  }
	 
	 @Override
	 public boolean onOptionsItemSelected(MenuItem item) {
	        int id = item.getItemId();
        switch(id){
            case 1:
                int                  ID = AnimaNumData.Singleton().GetCurrentID();
                final Anima          temp = AnimaNumData.Singleton().GetCurrentAnima();
                // AddFavorites runs when CheckFavorites returns true and DelFavorites otherwise,
                // and the icon is swapped to match.
                if (FavoritesData.Singleton().CheckFavorites(ID) == true) {
                    FavoritesData.Singleton().AddFavorites(temp);
                    item.setIcon(R.drawable.second_likedel);
                } else {
                    FavoritesData.Singleton().DelFavorites(temp);
                    item.setIcon( R.drawable.second_likeadd);
                }
                break;
            case 2:
                m_cfpitem=item;
                // Turning the mode on needs the dialog, and only its positive button sets m_CFP;
                // Cancel leaves it off.
                if(!m_CFP) {
                    if(cfpbuilder == null || dialog==null)  {
                        cfpbuilder = new AlertDialog.Builder(this);
                        cfpbuilder.setTitle("大螢幕觀看功能");
                        cfpbuilder.setMessage("1.在電腦開啟網頁 \nhttp://www.screencast.example/ws\n2.請輸入電腦上的數字。\n3、輸入完畢後，請點擊集數即可用大螢幕觀看。");
                        cfpbuilder.setIcon(android.R.drawable.ic_dialog_info);
                        cfpbuilder.setView(m_WebSockekEdit);
                        cfpbuilder.setPositiveButton("配對", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                m_CFP = !m_CFP;
                                m_cfpitem.setIcon(m_CFP ? R.drawable.cfp00 : R.drawable.cfp01);
                            }
                        });
                        cfpbuilder.setNegativeButton("取消", null);
                        dialog = cfpbuilder.create();
                    }
                    dialog.show();
                }else{
                    // Turning the mode off needs no dialog; the typed number is kept for the next
                    // pairing.
                    m_CFP = !m_CFP;
                    item.setIcon(m_CFP ? R.drawable.cfp00 : R.drawable.cfp01);
                }

                break;
            // Any other item, such as the up arrow, closes this screen, and as with the back key
            // the handler stops reacting to loads that finish later.
            default:
                AnimaNumData.Singleton().SetLeave(false);
                finish();
                super.onOptionsItemSelected(item);
                break;
        }
        return super.onOptionsItemSelected(item);
	 }

	 
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
	   System.out.println("onKeyDown  "+keyCode);
	   	    	System.out.println("onKeyDown 4");
	   	    	// Disables handler before the default back handling closes the screen, so late
	   	    	// loader results are dropped.
	   	    	if (keyCode == KeyEvent.KEYCODE_BACK) {
	   	    		AnimaNumData.Singleton().SetLeave(false);
	   	    	}
	    return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onStart() {
		System.out.println("onStart");
	   super.onStart();
	   // Reports the screen start to Google Analytics and gives AnimeAnalytics this screen as its
	   // context.
	   GoogleAnalytics.getInstance(this).reportActivityStart(this);
	   AnimeAnalytics.SetContext(this);
	}
	
	 @Override
	protected void onStop() {
	   super.onStop();
	   // Pairs with reportActivityStart in onStart.
	   GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

    /**
     * Called after an episode has been sent to the big screen. A new interstitial is created each
     * time, in place of the last one, and it is shown from onInterstitialLoaded.
     */
    public void ShowInterstitial(){
        // Only one interstitial is held; the previous one is destroyed before its field is
        // replaced.
        if (mInterstitial != null) {
            mInterstitial.destroy();
        }
        String interstitialid =TopData.Singleton().GetInterstitialID();
        mInterstitial = new MoPubInterstitial(this, interstitialid);
        mInterstitial.setInterstitialAdListener(this);
        // Loading runs asynchronously; the ad appears from onInterstitialLoaded if it becomes
        // ready.
        mInterstitial.load();

    }
    /**
     * Releases the banner, the interstitial and the relay socket, and interrupts the background
     * threads started by this screen.
     */
    protected void onDestroy() {
         super.onDestroy();
        if (m_mopubvie != null) {
            // The banner is destroyed along with the screen.
            m_mopubvie.destroy();
        }
        if (mInterstitial != null) {
            mInterstitial.destroy();
            mInterstitial = null;
        }
        if (mWebSocketClient != null) {
            // Closing the socket ends the relay connection for this screen; a new screen opens its
            // own.
            mWebSocketClient.close();
        }

        if(numThread != null){
            // interrupt only sets the thread's interrupt flag; whether a loader stops early
            // depends on the code it is running.
            numThread.interrupt();
            numThread =null;
        }
        if(thread != null){
            thread.interrupt();
            thread =null;
        }

	 }

    @Override
    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
        // Shows the ad only if the loaded one reports ready; the field holds the instance that was
        // just loaded unless a newer one replaced it.
        if (interstitial.isReady()) {
            mInterstitial.show();
        }
    }

    /**
     * A failed load is not retried; the next successful send creates a new interstitial.
     */
    @Override
    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {

    }

    @Override
    public void onInterstitialShown(MoPubInterstitial interstitial) {

    }

    @Override
    public void onInterstitialClicked(MoPubInterstitial interstitial) {

    }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial interstitial) {

    }
}
