/*
 * Records a microphone clip as 3GP/AAC under the SoundDatas directory and plays such files back,
 * using one MediaRecorder and one MediaPlayer that initMediaObjects creates and that must exist
 * before startRecording or startPlaying. While recording, a full-screen overlay in parentView
 * shows a volume icon refreshed every refreshMs, and that refresh also arms a timer that stops
 * recording after silenceLimitMs below silenceThreshold decibels. The recording and playing flags
 * gate the stop calls, and each start, stop or failure is reported to the Callback with the
 * current soundName.
 */
package app.sound;

import app.util.DrawableUtils;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Toast;

import com.ko.android.debug.DebugLog;
import com.ko.toeic.categoryword.R;

import storage.AppPaths;
import storage.FileUtils;

import java.io.File;
import java.io.FileInputStream;

public class SoundRecorder {

	private boolean playing;
	private boolean recording;
	private Context context;
	private MediaPlayer player;
	private MediaRecorder recorder;
	private ViewGroup parentView;
	private RelativeLayout overlayLayout;
	private RelativeLayout innerLayout;

	private ImageView iconView;
	private int refreshMs = 100;
	private String soundName;
	private String soundDir;

	private final Handler handler = new Handler();
	private Runnable stopTask = null;
	private boolean silenceStarted;
	private int silenceLimitMs = 2000;
	private int silenceThreshold = 40;
	private int amplitudeScale = 1;

	private void updateVolumeIndicator() {
		if (recorder != null) {
			// getMaxAmplitude gives the peak since its previous call, so each tick measures its
			// own window; with scale 1 a peak of 1000 gives 20 × log10(1000) = 60 dB, which the
			// mapping below turns into icon 10 (60 / 5.625 = 10.7), while a peak of 1 or less
			// gives 0 dB and icon 1.
			double dValue = (double)recorder.getMaxAmplitude() / amplitudeScale;
			double dbValue = dValue > 1 ? 20 * (Math.log10(dValue)) : 0;
			DebugLog.info("分贝：" + dbValue);
			// 分贝映射到 1~16 级音量图标
			int iconIndex = Math.min(16, Math.max(1, (int) (dbValue / (90d / 16))));
			// 持续低于阈值 silenceLimitMs 后自动停止录音
			if (dbValue < silenceThreshold) {
				// One runnable serves a whole quiet stretch, so removeCallbacks on the loud branch
				// cancels exactly the task that was posted.
				if (stopTask == null) {
					stopTask = new Runnable() {
						public void run() {
							stopRecording();
						}
					};
				}
				// Only one delayed stop is queued per quiet stretch, timed from its first quiet
				// tick, not from each later one.
				if (!silenceStarted) {
					silenceStarted = true;
					handler.postDelayed(stopTask, silenceLimitMs);
				}
			} else {
				// Any loud tick cancels the pending stop, so the next quiet tick starts a fresh
				// 2000 ms countdown.
				handler.removeCallbacks(stopTask);
				stopTask = null;
				silenceStarted = false;
			}
			iconView.setImageDrawable(DrawableUtils.getDrawableByName(context, "recording_" + iconIndex));
			// The method reschedules itself; the chain ends at the first tick after recording
			// turns false or once the recorder is null.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (recording) {
						updateVolumeIndicator();
					}
				}
			}, refreshMs);
		}
	}
	
	public interface Callback {
		void onPlayStart(String path);
		void onPlayStop(String path);
		void onRecordStart(String path);
		void onRecordStop(String path);
	}
	
	private Callback listener;
	public SoundRecorder(Context context) {
		this.context = context;
		// The directory is ensured up front so the output path built by getFilePath points into an
		// existing folder.
		this.soundDir = AppPaths.instance.getBasePath() + "SoundDatas/";
		FileUtils.ensureDir(soundDir);
	}

	private static boolean deleteRecursively(File dirOrFile){
		if (dirOrFile.exists()) {
			File[] filesArr = dirOrFile.listFiles();
			if (filesArr == null) {
				return true;
			}
			for (int i = 0; i < filesArr.length; i++) {
				if (filesArr[i].isDirectory()) {
					deleteRecursively(filesArr[i]);
				} else {
					filesArr[i].delete();
				}
			}
		}
		return dirOrFile.delete();
	}

	private void removeOverlay() {
		if (parentView == null) {
			return;
		}
		parentView.removeView(overlayLayout);
	}

	private void showOverlay() {
		if (parentView == null) {
			return;
		}
		// The overlay views are built once and reused; each show re-adds the same overlay, so it
		// must be detached by removeOverlay first, since adding a view that still has a parent
		// throws.
		if (overlayLayout == null) {
			overlayLayout = new RelativeLayout(context);
			innerLayout = new RelativeLayout(context);
			iconView = new ImageView(context);
			float density = context.getResources().getDisplayMetrics().density;
			// Sizes are in dp scaled by display density, e.g. 44 dp at density 2 becomes 88 px.
			LayoutParams rl = new LayoutParams((int)(44f * density), (int)(62f * density));
			innerLayout.addView(iconView, rl);
			innerLayout.setBackgroundResource(R.drawable.recording_overlay_bg);
			rl = new LayoutParams((int)(185f * density), (int)(136f * density));
			rl.addRule(RelativeLayout.CENTER_IN_PARENT);
			overlayLayout.addView(innerLayout, rl);
			innerLayout.setGravity(Gravity.CENTER);
		}
		parentView.addView(overlayLayout, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		((RelativeLayout)parentView).setGravity(Gravity.CENTER);
		// Starts the refresh chain only after recorder.start has succeeded, so amplitudes come
		// from a running recorder.
		updateVolumeIndicator();
	}
	
	public void stopRecording() {
		// Does nothing unless recording; reset lets startRecording configure the same recorder
		// again. A pending silence stop is dropped, so it cannot end the next recording.
		if (recording) {
			removeOverlay();
			handler.removeCallbacks(stopTask);
			silenceStarted = false;
			recorder.stop();
			recorder.reset();
			recording = false;
			if (listener!=null){
				listener.onRecordStop(soundName);
			}
		}
	}
	
	/**
	 * 录音是否可用（二元结论）；需要分辨占用/损坏时请用 {@link AudioProbe#checkMicAvailable()}。
	 */
	public boolean isMicAvailable() {
		// 1 is the probe's usable code, so busy and broken both give false.
		return AudioProbe.checkMicAvailable() == 1;
	}
	
	public void release() {
		if (recorder!=null) {
			if (recording) {
				recorder.stop();
				recording = false;
			}
			// Both objects are released and nulled, so initMediaObjects builds new ones; unlike
			// stopRecording this removes no overlay and sends no callback.
			recorder.reset();
			recorder.release();
			recorder= null ;
		}
		if (player!=null) {
			if (player.isPlaying()) {
				player.stop();
			}
			playing = false;
			player.reset();
			player.release();
			player = null;
		}
	}
	
	public String getFilePath() throws Exception {
		if (soundName == null || soundName.equals("") ) {
			throw new Exception("Error: soundName can not be null!");
		}
		return soundDir + "/" + soundName;
	}
	
	public boolean hasSound() {
		return soundExists(soundName);
	}
	
	public boolean soundExists(String name) {
		return new File(soundDir, name).exists();
	}
	
	public boolean isPlaying() {
		return playing;
	}
	
	public boolean isRecording() {
		return recording;
	}
	
	public void initMediaObjects() {
		// Each object is created only when null, so repeated calls keep the same instances and
		// listeners.
		if (recorder == null) {
			recorder = new MediaRecorder();
			recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
				
				@Override
				public void onInfo(MediaRecorder mr, int arg1, int arg2) {
					DebugLog.info("media.MaxAmplitude:" + recorder.getMaxAmplitude());
				}
			});
			recorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
				
				@Override
				public void onError(MediaRecorder mr, int what, int extra) {
					removeOverlay();
					// After an error the recorder is released and nulled, so initMediaObjects must
					// run again before the next startRecording.
					recorder.stop();
					recorder.release();
					recorder = null;
					recording = false;
					if(listener!=null){
						listener.onRecordStop(soundName);
					}
					Toast.makeText(context,"Error occurred on recording...",Toast.LENGTH_SHORT).show();
				}
			});
		}
		if (player == null) {
			player = new MediaPlayer();
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
				}
			});
			
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					stopPlaying();
				}
			});
		}
	}
	
	public void deleteAllSounds(){
		File fDir = new File(soundDir);
		if (deleteRecursively(fDir)) {
			DebugLog.debug("removed all sounds");
		}
	}
	
	public void setListener(Callback listener) {
		this.listener = listener;
	}
	
	public void setParentView(ViewGroup layout){
		this.parentView = layout;
	}
	
	public void setSoundName(String soundName) {
		this.soundName = soundName;
	}
	
	public void startPlaying() {
		playing = true;
		if (listener!=null) {
			listener.onPlayStart(soundName);
		}
		try {
			File file = new File(getFilePath());
			FileInputStream inputStream = new FileInputStream(file);
			player.setDataSource(inputStream.getFD());
			player.prepare();
			player.start();
			inputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
			// Nothing plays: the player is reset for the next sound and the listener hears the stop.
			playing = false;
			if (player!=null) {
				player.reset();
			}
			if (listener!=null) {
				listener.onPlayStop(soundName);
			}
		}
	}
	
	public void startRecording() {
		// The flag and onRecordStart come before setup, so the catch must reverse both; the
		// setters must stay in the order source, format, encoder, output file, then prepare and
		// start.
		recording = true;
		if (listener!=null) {
			listener.onRecordStart(soundName);
		}
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			String path = getFilePath();
			recorder.setOutputFile(path);
			recorder.prepare();
			recorder.start();
			// Showing the overlay here also begins the volume refresh and the silence checks.
			showOverlay();
		} catch (Exception e) {
			e.printStackTrace();
			// Nothing records: the recorder is reset for the next try and the listener hears the stop.
			recording = false;
			if (recorder!=null) {
				recorder.reset();
			}
			if (listener!=null) {
				listener.onRecordStop(soundName);
			}
		}
	}
	
	public void stopPlaying() {
		// The guard keeps a second call from sending a second onPlayStop.
		if (playing) {
			playing = false;
			player.stop();
			player.reset();
			if (listener!=null) {
				listener.onPlayStop(soundName);
			}
		}
	}
}
