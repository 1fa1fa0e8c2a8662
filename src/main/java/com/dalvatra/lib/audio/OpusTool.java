/*
 * Encodes 16-bit PCM files into files of length-prefixed Opus packets and decodes them back, using
 * the pure-Java concentus codec. The single shared instance from getInstance holds six settings.
 * They start at the constants below and change through configure or the setters. encode and decode
 * read those settings at each call and pass them to the private encodeFile and decodeFile. The two
 * file formats match: encodeFile writes each packet after a 4-byte big-endian int length, and
 * decodeFile reads that int and then exactly that many bytes.
 */
package com.dalvatra.lib.audio;

import com.dalvatra.lib.Logger;

import io.github.jaredmdobson.concentus.OpusApplication;
import io.github.jaredmdobson.concentus.OpusDecoder;
import io.github.jaredmdobson.concentus.OpusEncoder;
import io.github.jaredmdobson.concentus.OpusException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * Process-wide settings that are passed to the Opus codec (concentus, pure Java) on every encode
 * and decode call.
 */
public class OpusTool {

	/**
	 * Default input rate. With FRAME_SIZE 320, one frame covers 320 / 16000 = 0.02 s, or 20 ms.
	 */
	public static final int SAMPLE_RATE = 16000;
	public static final int CHANNELS = 1;
	/**
	 * Default decoder rate. decodeFile scales the frame size by outputSampleRate / sampleRate, so
	 * equal defaults keep 320 samples per decoded frame.
	 */
	public static final int OUTPUT_SAMPLE_RATE = 16000;
	public static final int BITS_PER_SAMPLE = 16;
	public static final int FRAME_SIZE = 320;
	/**
	 * 4096 * 1024 = 4,194,304, passed to the codec as maxFrameBytes.
	 */
	public static final int MAX_BUFFER_SIZE = 4096 * 1024;
	/**
	 * Created lazily by getInstance and then reused for the rest of the process.
	 */
	private static OpusTool instance;

	private static final String TAG = OpusTool.class.getName();

	static {
		// A failed load is only logged. The class still initializes, and testGetString, the one
		// native call left, then throws UnsatisfiedLinkError.
		try {
			// The platform maps the name to its file, e.g. libmyopus.so on Android and Linux.
			System.loadLibrary("myopus");

			Logger.info(TAG, "loaded library");
		} catch (UnsatisfiedLinkError e) {
			Logger.e(TAG, "Could not load library");
		}
	}

	/**
	 * Per-instance copies of the defaults. encode and decode read these at call time, so any
	 * change applies from the next call on.
	 */
	private int sampleRate = SAMPLE_RATE;
	private int channels = CHANNELS;
	private int outputSampleRate = OUTPUT_SAMPLE_RATE;
	private int bitsPerSample = BITS_PER_SAMPLE;
	private int frameSize = FRAME_SIZE;
	private int bufferSize = MAX_BUFFER_SIZE;

	private OpusTool() {
	}

	/**
	 * Replaces all six settings in one call, with no checks on the values.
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

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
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

	/**
	 * The only public method that reaches native code; it returns testGetString's result directly.
	 */
	public String getTestString() {
		return testGetString();
	}

	/**
	 * 16-bit little-endian PCM in; out, each Opus packet of frame_size samples after its length
	 * as a 4-byte int. Returns the bytes written, or -1 on error.
	 */
	private int encodeFile(String fileIn, String fileOut,
			int sample_rate, int numChannels, int frame_size,
			int outputSampleRate, int maxFrameBytes) {
		// Both checked exception types go to the catch below, which logs and returns -1; any
		// output file already partly written is left in place.
		try {
			// VOIP application mode. A new encoder is built for each call, so no codec state
			// carries over from one file to the next.
			OpusEncoder encoder = new OpusEncoder(sample_rate, numChannels, OpusApplication.OPUS_APPLICATION_VOIP);
			try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(fileIn)));
					DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(fileOut)))) {
				// One frame in bytes: 320 samples x 1 channel x 2 bytes = 640 with the defaults.
				byte[] pcm = new byte[frame_size * numChannels * 2];
				byte[] packet = new byte[maxFrameBytes];
				int read;
				// read can return fewer than pcm.length bytes, and each such chunk still becomes
				// one padded frame. The loop stops only when read returns -1 at end of stream.
				while ((read = in.read(pcm)) > 0) {
					// the last frame is padded with silence
					Arrays.fill(pcm, read, pcm.length, (byte) 0);
					// frame_size is given in samples per channel, not bytes. len is the packet
					// size in bytes, at most packet.length.
					int len = encoder.encode(pcm, 0, frame_size, packet, 0, packet.length);
					out.writeInt(len);
					out.write(packet, 0, len);
				}
				// The count includes the length prefixes, e.g. two 40-byte packets give 2 x (4 +
				// 40) = 88.
				return out.size();
			}
		} catch (IOException | OpusException e) {
			Logger.e(TAG, "encode failed: " + e);
			return -1;
		}
	}

	/**
	 * Reads what encodeFile writes; out, 16-bit little-endian PCM at outputSampleRate. Returns
	 * the bytes written, or -1 on error.
	 */
	private int decodeFile(String fileIn, String fileOut,
			int sample_rate, int numChannels, int frame_size,
			int outputSampleRate, int maxFrameBytes, int bitsPerSample) {
		try {
			// The decoder runs at outputSampleRate, so sample_rate enters only through the samples
			// computation below.
			OpusDecoder decoder = new OpusDecoder(outputSampleRate, numChannels);
			try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(fileIn)));
					DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(fileOut)))) {
				// Multiplied before dividing: 320 x 16000 / 16000 = 320 with the defaults, and 160
				// if the output rate were 8000.
				int samples = frame_size * outputSampleRate / sample_rate;
				// Two bytes per sample per channel, 640 bytes with the defaults.
				byte[] pcm = new byte[samples * numChannels * 2];
				byte[] packet = new byte[maxFrameBytes];
				// Loops while available() reports unread bytes. A file that ends inside a record
				// makes readInt or readFully throw EOFException, which is caught below as an
				// IOException.
				while (in.available() > 0) {
					int len = in.readInt();
					// len must not exceed maxFrameBytes, or readFully throws
					// IndexOutOfBoundsException, which the catch does not handle.
					in.readFully(packet, 0, len);
					// false turns off forward error correction. decoded is in samples per channel,
					// which the next line converts to bytes.
					int decoded = decoder.decode(packet, 0, len, pcm, 0, samples, false);
					out.write(pcm, 0, decoded * numChannels * 2);
				}
				// Counts only PCM bytes, e.g. two 320-sample mono frames give 1,280.
				return out.size();
			}
		} catch (IOException | OpusException e) {
			Logger.e(TAG, "decode failed: " + e);
			return -1;
		}
	}

	/**
	 * Returns encodeFile's result unchanged.
	 */
	public int encode(String rawWavPath, String audioPath) {
		return encodeFile(rawWavPath, audioPath, sampleRate, channels,
				frameSize, outputSampleRate, bufferSize);
	}

	/**
	 * The argument order is the reverse of encode: the Opus file comes first, the PCM path second.
	 * Returns decodeFile's byte count or -1.
	 */
	public int decode(String audioPath, String rawWavPath) {
		return decodeFile(audioPath, rawWavPath, sampleRate, channels,
				frameSize, outputSampleRate, bufferSize, bitsPerSample);
	}
}
