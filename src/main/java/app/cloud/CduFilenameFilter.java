package app.cloud;

import java.io.File;
import java.io.FilenameFilter;

public final class CduFilenameFilter implements FilenameFilter {

    public CduFilenameFilter() {
    }

    @Override
    public boolean accept(File file, String str) {
          return str.startsWith("cdu_");
    }
}
