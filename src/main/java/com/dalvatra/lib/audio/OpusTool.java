package com.dalvatra.lib.audio;

import com.dalvatra.lib.Logger;

/**
 * Process-wide settings that are passed to the native Opus library on every encode and decode
 * call.
 */
public class OpusTool {

	public static final int SAMPLE_RATE = 16000;
	public static final int CHANNELS = 1;
	public static final int OUTPUT_SAMPLE_RATE = 16000;
	public static final int BITS_PER_SAMPLE = 16;
	/**
	 * 320 samples at 16000 Hz is a 20 ms frame.
	 */
	public static final int FRAME_SIZE = 320;
	/**
	 * 4096 * 1024 = 4,194,304, passed to native code as maxFrameBytes.
	 */
	public static final int MAX_BUFFER_SIZE = 4096 * 1024;
	private static OpusTool instance;

	private static final String TAG = OpusTool.class.getName();

	static {
		// A failed load is only logged. The class still initializes, and each native call then
		// throws UnsatisfiedLinkError.
		try {
			System.loadLibrary("myopus");

			Logger.info(TAG, "loaded library");
		} catch (UnsatisfiedLinkError e) {
			Logger.e(TAG, "Could not load library");
		}
	}

	private int sampleRate = SAMPLE_RATE;
	private int channels = CHANNELS;
	private int outputSampleRate = OUTPUT_SAMPLE_RATE;
	private int bitsPerSample = BITS_PER_SAMPLE;
	private int frameSize = FRAME_SIZE;
	private int bufferSize = MAX_BUFFER_SIZE;

	private OpusTool() {
	}

	/**
	 * Fields are read when encode or decode is called, so changes only affect later calls.
	 */
	public void configure(int sampleRate, int channels, int outputSampleRate,
			int bitsPerSample, int frameSize, int bufferSize) {
		this.sampleRate = sampleRate;
		this.channels = channels;
		this.outputSampleRate = outputSampleRate;
		this.bitsPerSample = bitsPerSample;
		this.frameSize = frameSize;
		this.bufferSize = bufferSize;
	}

	public static OpusTool getInstance() {
		if (instance == null) {
			instance = new OpusTool();
		}
		return instance;
	}

	public int getSampleRate() {
		return sampleRate;
	}

	public void setSampleRate(int sampleRate) {
		this.sampleRate = sampleRate;
	}

	public int getChannels() {
		return channels;
	}

	public void setChannels(int channels) {
		this.channels = channels;
	}

	public int getOutputSampleRate() {
		return outputSampleRate;
	}

	public void setOutputSampleRate(int outputSampleRate) {
		this.outputSampleRate = outputSampleRate;
	}

	public int getBitsPerSample() {
		return bitsPerSample;
	}

	public void setBitsPerSample(int bitsPerSample) {
		this.bitsPerSample = bitsPerSample;
	}

	public int getFrameSize() {
		return frameSize;
	}

	public void setFrameSize(int frameSize) {
		this.frameSize = frameSize;
	}

	public int getBufferSize() {
		return bufferSize;
	}

	public void setBufferSize(int bufferSize) {
		this.bufferSize = bufferSize;
	}

	private native String testGetString();

	public String getTestString() {
		return testGetString();
	}

	private native int encodeFile(String fileIn, String fileOut,
			int sample_rate, int numChannels, int frame_size,
			int outputSampleRate, int maxFrameBytes);

	private native int decodeFile(String fileIn, String fileOut,
			int sample_rate, int numChannels, int frame_size,
			int outputSampleRate, int maxFrameBytes, int bitsPerSample);

	/**
	 * Returns the native result code unchanged.
	 */
	public int encode(String rawWavPath, String audioPath) {
		return encodeFile(rawWavPath, audioPath, sampleRate, channels,
				frameSize, outputSampleRate, bufferSize);
	}

	/**
	 * Unlike encode, this also passes bitsPerSample.
	 */
	public int decode(String audioPath, String rawWavPath) {
		return decodeFile(audioPath, rawWavPath, sampleRate, channels,
				frameSize, outputSampleRate, bufferSize, bitsPerSample);
	}
}
