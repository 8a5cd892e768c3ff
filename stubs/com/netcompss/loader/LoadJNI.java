// Replaces ffmpeg4android's LoadJNI, whose native ffmpeg isn't served here:
// runs the same ffmpeg command line with the ffmpeg program installed on the machine.
package com.netcompss.loader;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public class LoadJNI {

    public void run(String[] args, String workFolder, Context ctx) throws IOException, InterruptedException {
        ProcessBuilder builder = new ProcessBuilder(args)
                .directory(new File(workFolder))
                .redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null")))
                .redirectErrorStream(true)
                .redirectOutput(new File(workFolder, "vk.log"));
        int code = builder.start().waitFor();
        if (code != 0) {
            throw new IOException("ffmpeg exited with " + code + ", see " + workFolder + "/vk.log");
        }
    }
}
