/*
 * Probes the microphone once with a 44.1 kHz mono 16-bit AudioRecord, returning 1 (usable), -1
 * (busy) or -2 (broken) after three checks in order: start, recording state, one read. Every exit
 * path stops or releases the recorder, so nothing holds the hardware afterwards.
 */
package app.sound;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.ko.android.debug.DebugLog;

/**
 * 独立探测录音硬件的可用性：
 * <ul>
 *   <li><b>可用</b>：进入录音状态且能读到音频数据；</li>
 *   <li><b>占用</b>：无法进入录音态（录音机被占用）；</li>
 *   <li><b>损坏</b>：启动录音失败或读取无数据。</li>
 * </ul>
 */
public abstract class AudioProbe {

	/** 录音硬件可用：能正常读到音频数据。 */
	private static final int MIC_OK = 1;
	/** 录音硬件被占用：实例无法进入录音态。 */
	private static final int MIC_BUSY = -1;
	/** 录音硬件损坏：启动或读取失败。 */
	private static final int MIC_BROKEN = -2;

	/**
	 * 配置并启动录音，依次验证：启动成功 → 进入录音状态 → 读到音频数据。
	 *
	 * @return MIC_OK、MIC_BUSY 或 MIC_BROKEN
	 */
	public static int checkMicAvailable() {
		int sampleRate = 44100;
		int channelConfig = AudioFormat.CHANNEL_IN_MONO;
		int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
		int minBuffer = AudioRecord.getMinBufferSize(sampleRate, channelConfig,audioFormat);
		// The internal buffer is a hundred times the minimum size, while the read below asks for
		// just one minimum-sized chunk.
		AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT, minBuffer * 100);
		short[] buffer = new short[minBuffer];
		try {
			record.startRecording();
		} catch (Exception e) {
			record.release();
			DebugLog.debug("无法进入录音初始状态");
			return MIC_BROKEN;
		}
		// A start that throws nothing can still leave the state unchanged; that case counts as
		// busy, not broken.
		if (record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
			record.stop();record.release();
			DebugLog.debug("录音机被占用");
			return MIC_BUSY;
		}
		if (record.read(buffer, 0, minBuffer) <= 0) {
			record.stop();record.release();
			DebugLog.debug("录音的结果为空");
			return MIC_BROKEN;
		}
		record.stop();record.release();
		return MIC_OK;
	}

}
