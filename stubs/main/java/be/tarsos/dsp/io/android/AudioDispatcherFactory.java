package be.tarsos.dsp.io.android;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import be.tarsos.dsp.AudioDispatcher;
import be.tarsos.dsp.io.TarsosDSPAudioFormat;
import be.tarsos.dsp.io.TarsosDSPAudioInputStream;

/**
 * Stand-in for TarsosDSP's Android part, which the served TarsosDSP jar leaves out: an
 * AudioDispatcher that reads 16-bit mono samples from the default microphone through AudioRecord.
 */
public class AudioDispatcherFactory {

    public static AudioDispatcher fromDefaultMicrophone(int sampleRate, int audioBufferSize, int bufferOverlap) {
        int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        // A buffer below the recorder's minimum is enlarged here, where TarsosDSP's own factory
        // throws IllegalArgumentException.
        int bufferBytes = Math.max(minBufferSize, audioBufferSize * 2);
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferBytes);
        TarsosDSPAudioFormat format = new TarsosDSPAudioFormat(sampleRate, 16, 1, true, false);
        audioRecord.startRecording();
        return new AudioDispatcher(new MicrophoneStream(audioRecord, format), audioBufferSize, bufferOverlap);
    }

    /** The recorder as a TarsosDSP stream; closing it stops and releases the recorder. */
    private static class MicrophoneStream implements TarsosDSPAudioInputStream {
        private final AudioRecord audioRecord;
        private final TarsosDSPAudioFormat format;

        MicrophoneStream(AudioRecord audioRecord, TarsosDSPAudioFormat format) {
            this.audioRecord = audioRecord;
            this.format = format;
        }

        @Override
        public long skip(long bytesToSkip) {
            return 0;
        }

        @Override
        public int read(byte[] b, int off, int len) {
            return audioRecord.read(b, off, len);
        }

        @Override
        public void close() {
            audioRecord.stop();
            audioRecord.release();
        }

        @Override
        public TarsosDSPAudioFormat getFormat() {
            return format;
        }

        @Override
        public long getFrameLength() {
            return -1;
        }
    }
}
