/*
 * Runs the Jetifier processor once from the command line with its default configuration, reading
 * the archive named by args[0] and writing the rewritten archive to the file named by args[1].
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import com.android.tools.build.jetifier.processor.TimestampsPolicy;
import java.io.File;
import java.util.Set;

/** java -cp <jetifier-processor closure> Jetify.java in.aar out.aar : support library -> AndroidX. */
public class Jetify {
    public static void main(String[] args) {
        Processor p = Processor.Companion.createProcessor4(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, false, true, false, true, null, TimestampsPolicy.Companion.getKEEP_PREVIOUS());
        // With fewer than two arguments, args[0] or args[1] throws ArrayIndexOutOfBoundsException
        // before any file is touched.
        p.transform2(Set.of(new FileMapping(new File(args[0]), new File(args[1]))), true, false);
    }
}
