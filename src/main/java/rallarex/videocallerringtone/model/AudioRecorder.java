package rallarex.videocallerringtone.model;

import android.media.MediaRecorder;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * Records the microphone into a 3GP/AMR file at the given path, relative to external storage,
 * used as it is (no extension is added).
 */
public class AudioRecorder {

    private final MediaRecorder recorder = new MediaRecorder();
    private final String path;

    public AudioRecorder(String path) {
        this.path = Environment.getExternalStorageDirectory() + "/" + path;
    }

    public void start() throws IOException {
        new File(path).getParentFile().mkdirs();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(path);
        recorder.prepare();
        recorder.start();
    }

    /**
     * Stops and releases the recorder; the file is then complete.
     */
    public void stop() {
        recorder.stop();
        recorder.release();
    }
}
