// Stand-in for a file-download library's listener (obfuscated names kept): called on the download's thread.
package l1;

import java.io.File;

public interface i_2 {
    void progress(c_2 task, long soFarBytes, long totalBytes);

    void completed(c_2 task, File file);

    void error(c_2 task, Throwable e);
}
