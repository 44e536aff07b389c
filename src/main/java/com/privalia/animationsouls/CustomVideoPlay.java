/*
 * Plays numbered parts of a series by checking the current number's data on worker threads and
 * acting on the result on the UI thread. numrunable reloads and checks PlayData, then posts a code
 * to handler. Code 1 saves the position in FavoritesData and calls Play, code 2 runs the check
 * again, and code 0 opens the error dialog and sends an error report through runable.
 * ShowAlertDialogCode handles the next, previous, auto-next, leave and error prompts, and the back
 * key goes to its leave case.
 */
package com.privalia.animationsouls;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.widget.Toast;

public class CustomVideoPlay extends ActionBarActivity {

	/**
	 * Code that runable passes to PlayData.SendError: 1 to 3 from the error dialog's list (list
	 * position plus one), or 4 when handler receives code 0 after the retries run out.
	 */
	private int								m_ErrorIndex;
	/**
	 * Retry budget for numrunable. From 3, four failed checks in a row (the first try plus three
	 * retries) post code 0, and the budget is then reset to 3; so does a load that checks out.
	 */
	private int 							m_ErrorCount=3;
	
	public  void							prePart(){
		
	}
	public void								nextPart(){
		
	}
	public void								rotate(){
		
	}
	public void                             preJump(){
		
	}
	public void                             nextJump(){
		
	}
	public void								hideCView(){
		
	}
	public void								problem(){
		
	}
	public void                             close(){
		
	}
	public void                             stretch(){
		
	}
	
	/**
	 * Each caller starts this on a new Thread. It touches no views and reports through handler as
	 * msg.what: 1 when CheckData passes, 2 to ask for another try, 0 when m_ErrorCount is used up.
	 */
	Runnable numrunable=new Runnable(){
		@Override
		public void run() {
			PlayData.Singleton().ReLoadData();
			if(PlayData.Singleton().CheckData()){
				m_ErrorCount=3;
				Message msg = new Message();
				msg.what=1;
				handler.sendMessage(msg);
			}else{
				if(m_ErrorCount<=0){
					Message msg = new Message();
					msg.what=0;
					handler.sendMessage(msg);
					m_ErrorCount=3;
				}else{
					m_ErrorCount--;
					Message msg = new Message();
					msg.what=2;
					handler.sendMessage(msg);
				}
				
			}
		}
	};
	/**
	 * Built by the no-argument constructor while the activity is created, so it is tied to the
	 * main thread's looper; handleMessage can show dialogs and start playback while numrunable
	 * runs elsewhere.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg){
			switch(msg.what){
			case 0:
				
				// Set before the report thread starts, so the automatic report carries 4, a value
				// the dialog's choices never produce.
				m_ErrorIndex=4;
				ShowAlertDialogCode(AlertDialogCode.error);
				new Thread(runable).start();
				break;
			case 1:
				// The saved position is the ID that GetRAAID gives for the current number, the
				// current part and time 0, so it points at the start of the part about to play.
				FavoritesData.Singleton().SetCurrentAAID(AnimaNumData.Singleton().GetRAAID(PlayData.Singleton().GetCurrentNum()));
				FavoritesData.Singleton().SetCurrentPart(PlayData.Singleton().GetCurrentPart());
				FavoritesData.Singleton().SetCurrentTime(0L);
				FavoritesData.Singleton().SaveCurrent();
				Play();
				break;
			case 2:
				new Thread(numrunable).start();
				break;
			}
		}
	};
	public void                             ClearVideoView(){
		
	}
	public void                             Play(){
		
	}
	public void                             LoadVideo(){
		
	}
	Runnable runable=new Runnable(){
		@Override
		public void run() {
			PlayData.Singleton().SendError(m_ErrorIndex);
		}
	};
	/**
	 * The next, previous and auto-next cases change the current number first, then start
	 * numrunable on a worker while LoadVideo runs at once on the UI thread; Play waits for message
	 * 1 from handler.
	 */
	public void ShowAlertDialogCode(AlertDialogCode code)
	{   
		switch(code){
		case nextnumber:
			if(PlayData.Singleton().CheckNextNumber()){
				// Showing a dialog after the activity's window is gone fails, so the prompt is
				// skipped while the activity is finishing.
				if(!isFinishing()){
					AlertDialog.Builder dialog = new AlertDialog.Builder(this);
					dialog.setTitle(R.string.Go_NextNumber);
					dialog.setCancelable(true);
					dialog.setPositiveButton(getString(R.string.Btn_Ok),
							new DialogInterface.OnClickListener(){

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							PlayData.Singleton().SetCurrentNum(PlayData.Singleton().GetCurrentNum()+1);
							new Thread(numrunable).start();
							LoadVideo();
						}
					});
					dialog.setNegativeButton(getString(R.string.Btn_Clear),
							null);
					dialog.show();
				}
			}else{
				Toast.makeText(getApplicationContext(),
						getString(R.string.No_NextNumber),
						Toast.LENGTH_SHORT).show();
			}
			break;
		// Moves on with no CheckNextNumber test and no confirmation, unlike nextnumber.
		case autonextnumber:
			PlayData.Singleton().SetCurrentNum(PlayData.Singleton().GetCurrentNum()+1);
			new Thread(numrunable).start();
			LoadVideo();
			break;
		case prenumber:
			if(PlayData.Singleton().CheckPreNumber()){
				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				dialog.setTitle(R.string.Go_PreNumber);
				dialog.setCancelable(true);
				dialog.setPositiveButton(getString(R.string.Btn_Ok),
						new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						PlayData.Singleton().SetCurrentNum(PlayData.Singleton().GetCurrentNum()-1);
						new Thread(numrunable).start();
						LoadVideo();
					}
				});
				dialog.setNegativeButton(getString(R.string.Btn_Clear),
						null);
				dialog.show();
			}else{
				Toast.makeText(getApplicationContext(),
						getString(R.string.No_PreNumber),
						Toast.LENGTH_SHORT).show();
			}
			break;
		// When CheckLeaves is false nothing is shown, yet onKeyDown still consumes back, so the
		// screen stays.
		case leave:
			if(PlayData.Singleton().CheckLeaves()){
				if(!isFinishing()){
					AlertDialog.Builder dialog1 = new AlertDialog.Builder(this);
					dialog1.setTitle(
							R.string.Leave_Title);
					dialog1.setCancelable(true);
					dialog1.setPositiveButton(getString(R.string.Btn_Ok),
							new DialogInterface.OnClickListener(){

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							if(AnimaNumData.CheckSingleton()){
								AnimaNumData.Singleton().ShowAd();
							}
							PlayData.Singleton().SetLeave(false);
							AnimaNumData.Singleton().SetTouch(false);
							ClearVideoView();
						}
					});
					dialog1.setNegativeButton(getString(R.string.Btn_Clear),  null);
					dialog1.show();
				}
			}
			break;
		case error:
			if(!isFinishing()){
				final String[] ErrorTypes = {
						getString(R.string.ErrorType1),
						getString(R.string.ErrorType2),
						getString(R.string.ErrorType3) };
				AlertDialog.Builder dialog3 = new AlertDialog.Builder(this);
				dialog3.setTitle(
						R.string.ErrorTitle);
				// Tapping an item closes the dialog straight away. Position 0 to 2 becomes error
				// code 1 to 3, and runable sends it on a worker after the video view is cleared.
				dialog3.setSingleChoiceItems(ErrorTypes, 0, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						m_ErrorIndex=which+1;
						dialog.dismiss();
						ClearVideoView();
						new Thread(runable).start();
					}
				});
				// Cancelling clears the video view and sends no report.
				dialog3.setNegativeButton(getString(R.string.Btn_Clear),
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						ClearVideoView();
						dialog.dismiss();
					}
				});
				dialog3.show();
			}
			break;
		}
		
	}   
	
	public void                             Close(){
		
	}
	/**
	 * Back shows the leave dialog and is consumed there, so the dialog decides whether to leave.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {    
	    System.out.println("keyevent --->>"+keyCode);    
	    if (keyCode==KeyEvent.KEYCODE_BACK) {    
	    	  ShowAlertDialogCode(AlertDialogCode.leave);
	    	  return true;
	    }    
	    return super.onKeyDown(keyCode, event);    
	}
	
	public void                     RecordData()
	{
		System.out.println("RecordData");
	}
}
