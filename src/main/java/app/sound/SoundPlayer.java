/*
 * Plays a named sound file from the app-private RecordedFiles directory through one reusable
 * MediaPlayer and reports each start and stop to a SoundRecorder.Callback. initPlayer must run
 * before startPlaying, and setSoundName before any call that builds a path. The playing flag is
 * set on start and cleared on failure, completion, stopPlaying or releasePlayer.
 */
package app.sound;

import android.content.Context;
import android.media.MediaPlayer;

import com.ko.android.debug.DebugLog;

import java.io.File;
import java.io.FileInputStream;

public class SoundPlayer {
	private boolean playing;
	private Context context;
	private MediaPlayer player;
	private String soundName;
	private String soundDir;
	private SoundRecorder.Callback listener;
	
	public SoundPlayer(Context context) {
		this.context = context;
		this.soundDir = context.getDir("RecordedFiles", Context.MODE_PRIVATE).getAbsolutePath();
	}

	/**
	 * Children go first because a non-empty directory cannot be deleted; the result is that of the
	 * final delete alone.
	 */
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
	
	public void releasePlayer() {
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
	
	public void initPlayer() {
		if (player == null) {
			player = new MediaPlayer();
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
								
				@Override
				public void onPrepared(MediaPlayer mp) {
				}
			});
			
			// Completion goes through stopPlaying, so the player is reset and onPlayStop fires
			// exactly as for a manual stop.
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
	
	public void deleteSound(){
		File file = new File(soundDir, soundName);
		if(file.exists()){
			file.delete();
		}
	}

	public void setListener(SoundRecorder.Callback listener) {
		this.listener = listener;
	}
	
	public void setSoundName(String soundName) {
		this.soundName = soundName;
	}
	
	public void startPlaying() {
		// The flag and onPlayStart come before the file is opened, which is why the catch below
		// must undo both.
		playing = true;
		if (listener!=null) {
			listener.onPlayStart(soundName);
		}
		try {
			File file = new File(getFilePath());
			FileInputStream inputStream = new FileInputStream(file);
			// The player reads through the stream's descriptor, so the stream stays open until
			// prepare and start have used it.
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
	
	public void stopPlaying() {
		// The guard makes a repeated stop harmless and sends no second onPlayStop.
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
