/*
 * Command-line step that runs the Jetifier processor with its default mapping config over one
 * archive and writes the rewritten copy to a second path.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import java.io.File;
import java.util.Collections;

/** java -cp <jetifier-processor + deps> Jetify.java in.aar out.aar : rewrites android.support.* to androidx.* */
public class Jetify {
    public static void main(String[] args) {
        Processor p = Processor.Companion.createProcessor3(
                ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, false, null);
        // Takes the input path, then the output path; with fewer than two arguments it throws
        // ArrayIndexOutOfBoundsException before anything is written.
        p.transform2(Collections.singleton(new FileMapping(new File(args[0]), new File(args[1]))), true, false);
    }
}
