/*
 * Captures a voice message for a chat screen. Touches on the record icon and on the progress view
 * swap the start and complete panels, run a countdown label and set audioFlag, and every touch is
 * passed on to the progress view with that flag. The progress view calls back recordAudioBegin,
 * which pauses live push and starts an AMR-NB recorder on a new file. It also calls back
 * recordAudioEnd, which restarts live push, stops the recorder and reports the file and its
 * seconds through OnSendListener. Starting and stopping the recorder hold the same instance lock,
 * and no recorder is started until a listener is set.
 */
package com.priritor.speex.encode;

import android.media.MediaRecorder;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.guimiqunti.R;
import com.priritor.platform.live.AnXunLiveManager;
import com.veldania.priritor.bases.BaseActivity;
import com.veldania.priritor.utils.MyCountTimer;
import com.veldania.priritor.videorecord.SquarePercentAudioView;

import java.io.IOException;

/***
 * 安寻的语音消息录制，单独拆出来集中管理：按下录音按钮开始计时和录音，录音结束后通过 OnSendListener 回调录音文件和时长。
 */
public class AnXunChatRecordManager implements View.OnTouchListener, MediaRecorder.OnInfoListener,
		MediaRecorder.OnErrorListener, SquarePercentAudioView.OnRecordaudioEndInterface,
		SquarePercentAudioView.OnRecordaudioBeginInterface {

	protected int count;
	private ImageView mIvRecordAudio;
	private TextView mBtnRecordAudioShowtimer;
	private LinearLayout mllRecordAudioStart;
	private LinearLayout mllRecordAudioComplete;

	private BaseActivity context;
	private RelativeLayout recordBtn;
	/**
	 * 必须开始 语音
	 */
	private SquarePercentAudioView cpavProgress;
	/***
	 * 此处随机生成的名字，请不要变动，访问的时候，毕竟是随机生成，除了这个是不能定位的
	 */
	private String fileName;
	// 是否正在录音
	private boolean isRecording;

	/**
	 * "0" after a press on the record icon, "1" after a press on the progress view or a call to
	 * stopMakeRecord; it goes to cpavProgress.onTouchEvent with every touch.
	 */
	private String audioFlag = "0";
	
	public MyCountTimer mTimeCount;
	private OnSendListener onSendListener;

	private String[] PERMISSION_AUDIO = new String[] { "android.permission.RECORD_AUDIO" };
	
	public  AnXunChatRecordManager(RelativeLayout recordBtn, BaseActivity context){
		this.recordBtn = recordBtn;
		this.context = context;
		initView();
		initData();
		initListener();
		
	}
	private void initView(){
		mllRecordAudioStart = recordBtn.findViewById(R.id.ll_record_audio_start);
		mllRecordAudioComplete = recordBtn.findViewById(R.id.ll_record_audio_complete);
		mIvRecordAudio = recordBtn.findViewById(R.id.iv_record_audio);
		cpavProgress = recordBtn.findViewById(R.id.cpav_progress);
		mBtnRecordAudioShowtimer = recordBtn.findViewById(R.id.btn_record_audio_showTimer);
	}
	private void initData(){
		// The progress view counts down 60000 ms, while showTimeCount runs 61001 ms in 1000 ms
		// ticks.
		cpavProgress.setCountdownTime(60000);
	}
	private void initListener(){
		cpavProgress.setOnRecordaudioEndInterface(this);
		cpavProgress.setOnRecordaudioBeginInterface(this);
		mIvRecordAudio.setOnTouchListener(this);
		cpavProgress.setOnTouchListener(this);
	}
	

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Without the audio permission the touch is consumed and neither the panels nor the
		// progress view see it.
		if (!context.permissionCheck(PERMISSION_AUDIO)) {
			return true;
		}
		switch (v.getId()) {
		case R.id.iv_record_audio:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				mllRecordAudioStart.setVisibility(View.GONE);
				mllRecordAudioComplete.setVisibility(View.VISIBLE);
				showTimeCount();
				if (audioFlag.equals("1")) {
					audioFlag = "0";
				}
			}
			break;
		case R.id.cpav_progress:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				mllRecordAudioStart.setVisibility(View.VISIBLE);
				mllRecordAudioComplete.setVisibility(View.GONE);
				if (mTimeCount!=null) {
					mTimeCount.cancel();
				}
				mBtnRecordAudioShowtimer.setEnabled(true);
				mBtnRecordAudioShowtimer.setText(R.string.modification_record_audio_showtimer_complete);
				if (audioFlag.equals("0")) {
					audioFlag = "1";

				}
			}
			break;
		}
		// Touches on either view, at any action, reach the progress view here; returning true
		// claims the gesture, so move and up events also come back to this method.
		cpavProgress.onTouchEvent(event, audioFlag);
		return true;
	}
	
	public void stopMakeRecord(){
		try {
			// Does nothing unless a recorder was started; otherwise it repeats the progress-view
			// press branch of onTouch and then stops the progress view.
			if (!isRecording) {
				return;
			}
			mllRecordAudioStart.setVisibility(View.VISIBLE);
			mllRecordAudioComplete.setVisibility(View.GONE);
			if (mTimeCount!=null) {
				mTimeCount.cancel();
			}
			mBtnRecordAudioShowtimer.setEnabled(true);
			mBtnRecordAudioShowtimer.setText(R.string.modification_record_audio_showtimer_complete);
			if (audioFlag.equals("0")) {
				audioFlag = "1";
			}
			cpavProgress.stopRecord();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void showTimeCount() {
		// The old timer is cancelled first so only one countdown writes to the label.
		if(mTimeCount!=null){
			mTimeCount.cancel();
			mTimeCount = null;
		}
		// 61001 ms at 1000 ms a tick gives about one tick more than the 60-second progress
		// countdown.
		mTimeCount = new MyCountTimer(61001, 1000, mBtnRecordAudioShowtimer,
				R.string.modification_record_audio_showtimer_complete,1);
		mTimeCount.setBackgroundColor(com.zensarix.sdk.R.color.transparent, com.zensarix.sdk.R.color.transparent);
		mTimeCount.start();
	}
	
	
	/**
	 * Cancels the progress view and, if recording, clears the send flag, restarts live push and
	 * stops the recorder without calling onSend.
	 */
	public  void  checkNeedStop(){
		if(cpavProgress!=null){
			cpavProgress.cancel();
		}
		if(isRecording){
			isRecording = false;
			try{
				AnXunLiveManager.START_SEND_MESSAGE_ACTIION = false;
				AnXunLiveManager.reStartLivePush();
			}catch(Exception e){
				e.printStackTrace();
			}
			stopMediaRecord();
			
		}
	}
	@Override
	public void recordAudioEnd() {
		Log.e("recordAudioEnd", "1-1");
		// The timer value is taken as the recorded seconds: 3 sends the file path with voiceTime
		// 3, while 1 or 0 sends "" and 0 and shows a too-short toast.
		int currentUntil = mTimeCount.getCurrentUntil();
		AnXunLiveManager.reStartLivePush();
		if(currentUntil > 1){
			mllRecordAudioStart.setVisibility(View.VISIBLE);
			mllRecordAudioComplete.setVisibility(View.GONE);
			stopMediaRecord();
			isRecording = false;
			// A file of 20 bytes or less is dropped without calling onSend.
			if (onSendListener != null && AudioLoader.getFilePath(fileName).length()>20) {
				Log.e("recordAudioEnd", "1");
				onSendListener.onSend(AudioLoader.getFilePath(fileName).getAbsolutePath(),currentUntil);
			}
		}else{
			onSendListener.onSend("", 0);
			isRecording = false;
			stopMediaRecord();
			Toast.makeText(context, "语音时长过短",Toast.LENGTH_SHORT).show();
		}
	}

	
	public boolean isRecording() {
		return isRecording;
	}

	/**
	 * Shares the lock with the start thread, so start and release cannot interleave; nulling
	 * mRecorder makes that thread's identity check fail.
	 */
	private synchronized void stopMediaRecord() {
		if (mRecorder == null) {
			return;
		}
		try {
			mRecorder.setOnErrorListener(null);
			// The error listener is cleared first, and a failing stop is caught so release still
			// runs.
			mRecorder.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
		mRecorder.release();
		mRecorder = null;
	}
	@Override
	public void recordAudioBegin() {
		// Set before live push is stopped; checkNeedStop sets it back to false.
		AnXunLiveManager.START_SEND_MESSAGE_ACTIION = true;
		Log.e("recordAudioEnd", "1-2");
		try {
			if(AnXunLiveManager.getAnXunLiveManager()!=null){
				AnXunLiveManager.getAnXunLiveManager().mustStopLive();
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		if (!isRecording && onSendListener != null) {
			onSendListener.onStart();
			startMediaRecord();
			// Only true if setup left a recorder, since recordFailed nulls mRecorder through
			// stopMediaRecord.
			isRecording = mRecorder != null;
		}
	}
	@Override
	public void stopVideo() {
		if(isRecording){
			if(AnXunLiveManager.getAnXunLiveManager()!=null){
				AnXunLiveManager.getAnXunLiveManager().mustStopLive();
			}
		}
		
	}
	private MediaRecorder mRecorder;

	private void startMediaRecord() {
		// A new name for each recording, with extension "amr".
		fileName = FileNameGenerate.generateId("amr");
		try {
			if (mRecorder == null) {
				mRecorder = new MediaRecorder();
			} else {
				// A leftover recorder is stopped and released before a new one is made; if stop
				// throws, recordFailed runs instead.
				mRecorder.stop();
				mRecorder.release();
				mRecorder = null;
				mRecorder = new MediaRecorder();
			}
			// MediaRecorder needs the output format set after the source and before the encoder.
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setOutputFile(AudioLoader.getFilePath(fileName).getAbsolutePath());
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		} catch (Exception e) {
			recordFailed(e);
			return;
		}
		try {
			mRecorder.setOnInfoListener(this);
			mRecorder.setOnErrorListener(this);
			mRecorder.prepare();
			// start() runs on a separate thread and its exceptions are only printed, so isRecording
			// can be true even if recording never began. It holds the same lock as stopping, and a
			// recorder already stopped and released is not started.
			final MediaRecorder recorder = mRecorder;
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						synchronized (AnXunChatRecordManager.this) {
							if (recorder == mRecorder) {
								recorder.start();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();

		} catch (IOException e) {
			recordFailed(e);
		} catch (IllegalStateException e) {
			recordFailed(e);
		}
	}

	/** A recorder that could not be set up is released, and the user is told. */
	private void recordFailed(Exception e) {
		e.printStackTrace();
		stopMediaRecord();
		Toast.makeText(context, "录音失败", Toast.LENGTH_SHORT).show();
	}
	
	public void setOnSendListener(OnSendListener listener) {
		onSendListener = listener;
	}

	@Override
	public void onInfo(MediaRecorder mr, int what, int extra) {

	}

	@Override
	public void onError(MediaRecorder mr, int what, int extra) {

	}


	/**
	 * onStart runs before the recorder is created; onSend receives an absolute path and seconds,
	 * or "" and 0 for a too-short message.
	 */
	public interface OnSendListener {
		void onStart();

		void onSend(String recFile, int voiceTime);
	}
	

}
