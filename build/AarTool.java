/*
 * For every archive in the list, main either unpacks it once into its own folder under aarsDir or
 * reuses that folder. It jetifies and patches resources only on that first unpack. It then copies
 * the archive's classes out and gathers its manifest package and res folder, and the gathered
 * lists feed a single aapt run at the end. The unpacked folders persist between builds and act as
 * a cache: usesSupportLibrary, the jetifier and rewriteResources only ever see a fresh unpack,
 * while extractClasses runs every time and relies on file times to skip work.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Build step run from the pom: unpacks the AAR libraries (jetified where they are built on the old
 * support library), puts their classes into the class output folder, and runs Debian's aapt over
 * the app's and the libraries' resources to make the R classes and the resources file.
 *
 * Arguments: aarList aarsDir classesDir srcMain frameworkApk rDir resourcesApk
 */
public class AarTool {

    public static void main(String[] args) throws Exception {
        // The list file holds archive paths joined by the platform path separator; trimming drops
        // a trailing newline so the last path stays intact.
        String[] aars = new String(Files.readAllBytes(Path.of(args[0])), StandardCharsets.UTF_8).trim()
                .split(File.pathSeparator);
        File aarsDir = new File(args[1]);
        File classesDir = new File(args[2]);
        File srcMain = new File(args[3]);
        List<String> resDirs = new ArrayList<>();
        Set<String> packages = new TreeSet<>();
        Processor jetifier = null;
        for (String path : aars) {
            // An empty list file splits into one empty string, and doubled separators leave empty
            // pieces; both are skipped.
            if (path.isEmpty()) {
                continue;
            }
            File aar = new File(path);
            String name = aar.getName().replaceAll("\\.aar$", "");
            File dir = new File(aarsDir, name);
            // A folder that already holds AndroidManifest.xml counts as unpacked, so the scan,
            // jetify, unzip and resource rewrite run only on the first build or after the folder
            // is deleted.
            if (!new File(dir, "AndroidManifest.xml").exists()) {
                // Archives whose path runs through an androidx folder are never scanned, so only
                // the others pay for reading every entry.
                if (!path.contains(File.separator + "androidx" + File.separator) && usesSupportLibrary(aar)) {
                    // One processor is built for the first archive that needs it and reused for
                    // the rest; a build with no such archive never creates it.
                    if (jetifier == null) {
                        jetifier = Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
                                false, false, true, false, false, null);
                    }
                    File jetified = new File(aarsDir, name + "-jetified.aar");
                    // The jetified copy is written next to the folders as name-jetified.aar, and
                    // the unzip below reads that copy instead of the original.
                    jetifier.transform2(Collections.singleton(new FileMapping(aar, jetified)), true, false);
                    aar = jetified;
                }
                unzip(aar, dir);
                // Runs before any class or resource is read and only on a fresh unpack, so the
                // patched XML stays in the folder for later builds.
                rewriteResources(new File(dir, "res"));
            }
            // Runs on every build, fresh or cached; a missing classes.jar is skipped inside
            // extractClasses.
            extractClasses(new File(dir, "classes.jar"), classesDir);
            // listFiles returns null when there is no libs folder, hence the check; every file in
            // it is treated as a jar.
            File[] libs = new File(dir, "libs").listFiles();
            if (libs != null) {
                for (File lib : libs) {
                    extractClasses(lib, classesDir);
                }
            }
            String manifest = new String(Files.readAllBytes(new File(dir, "AndroidManifest.xml").toPath()),
                    StandardCharsets.UTF_8);
            // Takes the first package attribute in the manifest text; an archive without one adds
            // nothing. The TreeSet drops duplicates and keeps the names sorted, so the aapt
            // command is the same from run to run.
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
            if (m.find()) {
                packages.add(m.group(1));
            }
            if (new File(dir, "res").isDirectory()) {
                resDirs.add(new File(dir, "res").getPath());
            }
        }
        // This name is kept out of --extra-packages even when an archive declares it.
        packages.remove("me.alvanor.loudalarmclock");
        // The R output folder is created before aapt writes into it.
        new File(args[5]).mkdirs();
        // The app's own res folder is the first -S, so on a name clash its resources take
        // precedence over the libraries'. --auto-add-overlay lets the later folders add resources
        // the app does not define.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", new File(srcMain, "AndroidManifest.xml").getPath(), "-I", args[4],
                "-S", new File(srcMain, "res").getPath()));
        for (String res : resDirs) {
            cmd.add("-S");
            cmd.add(res);
        }
        // Assets are passed only when the app has an assets folder; library assets are never
        // added.
        if (new File(srcMain, "assets").isDirectory()) {
            cmd.add("-A");
            cmd.add(new File(srcMain, "assets").getPath());
        }
        // Extra packages are joined with colons, so aapt writes an R class for each library
        // package besides the app's own.
        cmd.addAll(List.of("-J", args[5], "--extra-packages", String.join(":", packages), "-F", args[6]));
        // inheritIO sends aapt's output to the build log, and waitFor blocks until it exits. Any
        // non-zero exit code fails the build through the exception.
        int rc = new ProcessBuilder(cmd).inheritIO().start().waitFor();
        if (rc != 0) {
            throw new IllegalStateException("aapt failed: " + rc);
        }
    }

    /** True when a class or resource of the archive still names the old support library. */
    private static boolean usesSupportLibrary(File aar) throws IOException {
        try (ZipFile zip = new ZipFile(aar)) {
            for (ZipEntry entry : Collections.list(zip.entries())) {
                // Every entry is read fully into memory, nested jars included, before it is
                // tested.
                byte[] data = zip.getInputStream(entry).readAllBytes();
                if (entry.getName().endsWith(".jar")) {
                    // The nested jar is opened from those bytes; readAllBytes on the
                    // ZipInputStream returns only the current inner entry.
                    try (ZipInputStream in = new ZipInputStream(new java.io.ByteArrayInputStream(data))) {
                        for (ZipEntry inner; (inner = in.getNextEntry()) != null; ) {
                            // Class files carry type names with slashes, so the slash form is
                            // searched inside jars.
                            if (contains(in.readAllBytes(), "android/support/")) {
                                return true;
                            }
                        }
                    }
                } else if (contains(data, "android.support.")) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean contains(byte[] data, String text) {
        // ISO-8859-1 maps each byte to exactly one char, so ASCII text inside binary data is found
        // byte for byte and no input can fail to decode.
        return new String(data, StandardCharsets.ISO_8859_1).contains(text);
    }

    private static void unzip(File zipFile, File dir) throws IOException {
        try (ZipFile zip = new ZipFile(zipFile)) {
            for (ZipEntry entry : Collections.list(zip.entries())) {
                File out = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parent folders are created for files whose zip has no separate directory entry
                // for them.
                out.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry)) {
                    Files.copy(in, out.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    private static void extractClasses(File jar, File classesDir) throws IOException {
        if (!jar.isFile()) {
            return;
        }
        try (ZipFile zip = new ZipFile(jar)) {
            for (ZipEntry entry : Collections.list(zip.entries())) {
                // Directory entries are covered by mkdirs, and the jars' META-INF content never
                // reaches the class output.
                if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) {
                    continue;
                }
                File out = new File(classesDir, entry.getName());
                // Files.copy stamps each copy with the current time. On later builds an entry is
                // copied again only when its timestamp in the jar is newer than that copy, for
                // example after the library jar is replaced by a newer one.
                if (out.exists() && out.lastModified() >= entry.getTime()) {
                    continue;
                }
                out.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry)) {
                    Files.copy(in, out.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /**
     * What aapt 1 refuses in newer libraries: an {@code <id>} element, a format on an android:
     * attribute inside a styleable, and an {@code @id/} name the library never declares.
     */
    private static void rewriteResources(File res) throws IOException {
        if (!res.isDirectory()) {
            return;
        }
        Set<String> ids = new TreeSet<>();
        // Matches only quoted references of the form @id/name; @+id/ declarations and @android:id/
        // references do not match.
        Pattern idRef = Pattern.compile("\"@id/([A-Za-z0-9_.]+)\"");
        List<Path> files;
        try (Stream<Path> walk = Files.walk(res.toPath())) {
            // Every XML file under res is visited, in values and layout folders alike.
            files = walk.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList());
        }
        for (Path file : files) {
            String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
            // Example of the two rewrites: <id name="title"/> becomes <item type="id"
            // name="title"/>, and <attr name="android:textSize" format="dimension"/> becomes <attr
            // name="android:textSize"/>. Only attribute names made of letters after android:
            // match.
            String fixed = text.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                    .replaceAll("(<attr name=\"android:[A-Za-z]+\")\\s+format=\"[^\"]*\"", "$1");
            // References are gathered from the rewritten text of every file, whether or not the
            // library declares the id, so the set can also hold ids that are declared already.
            Matcher m = idRef.matcher(fixed);
            while (m.find()) {
                ids.add(m.group(1));
            }
            // Only files that the rewrites changed are written back.
            if (!fixed.equals(text)) {
                Files.write(file, fixed.getBytes(StandardCharsets.UTF_8));
            }
        }
        // With no references nothing is added. Otherwise every collected id is declared, sorted,
        // in values/aar_declared_ids.xml, which is written after the file list was taken and so is
        // never scanned itself.
        if (!ids.isEmpty()) {
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
            for (String id : ids) {
                xml.append("    <item type=\"id\" name=\"").append(id).append("\"/>\n");
            }
            File values = new File(res, "values");
            values.mkdirs();
            Files.write(new File(values, "aar_declared_ids.xml").toPath(),
                    xml.append("</resources>\n").toString().getBytes(StandardCharsets.UTF_8));
        }
    }
}
