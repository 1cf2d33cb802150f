// The Android part of the Maven build (run by exec-maven-plugin as a single-file program):
// unpacks the AARs' classes into target/classes, runs Debian's aapt over the app's and the
// libraries' resources, writes the app R (with R.navigation for the graphs in res/xml) and each
// library's R from its R.txt with the app's ids, compiles them, and writes Robolectric's test config.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;
import javax.tools.ToolProvider;

public class AndroidBuild {
    /**
     * Also replaces ${applicationId} in the library providers; a library R.txt with this package
     * is skipped.
     */
    static final String APP_PACKAGE = "dk.oblarel.geoguide";
    /**
     * Given to aapt with -I so that framework resources and android: attributes resolve.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    // Committed in src/main/java with pinned ids (res/values/public.xml): not generated again.
    static final Set<String> COMMITTED_R = Set.of("androidx.cardview");

    /**
     * args[0] is the project directory and args[1] the build output. The order matters: aapt needs
     * the merged manifest and the res directories gathered first, and libraryR needs the R.txt
     * that aapt writes.
     */
    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]), target = Paths.get(args[1]);
        Path classes = target.resolve("classes"), aarDir = target.resolve("aar");
        Path gen = target.resolve("generated-sources/r"), symbols = target.resolve("aapt");
        Files.createDirectories(classes);
        List<Path> libRes = new ArrayList<>();
        StringBuilder providers = new StringBuilder();
        Map<String, Path> libSymbols = new TreeMap<>();
        // The paths are joined by the platform path separator; an empty file yields one blank
        // entry, which the isBlank check skips.
        for (String aar : Files.readString(target.resolve("aars.txt")).trim().split(File.pathSeparator)) {
            if (aar.isBlank()) continue;
            Path aarPath = Paths.get(aar);
            Path out = aarDir.resolve(aarPath.getFileName().toString().replaceAll("\\.aar$", ""));
            // An existing directory counts as already unpacked, so later builds skip the AAR;
            // unpack moves it into place only once it is complete.
            if (!Files.isDirectory(out)) unpack(aarPath, out, classes);
            Path res = out.resolve("res");
            if (Files.isDirectory(res) && Files.list(res).findAny().isPresent()) libRes.add(res);
            Path rTxt = out.resolve("R.txt");
            // Keyed by manifest package and kept in sorted order; a second AAR with the same
            // package replaces the first one's R.txt.
            if (Files.exists(rTxt) && Files.size(rTxt) > 0) libSymbols.put(manifestPackage(out.resolve("AndroidManifest.xml")), rTxt);
            // Matches only self-closing provider elements, so a provider written with separate
            // opening and closing tags (one holding meta-data, for example) is not copied.
            Matcher provider = Pattern.compile("<provider[^>]*/>").matcher(Files.readString(out.resolve("AndroidManifest.xml")));
            while (provider.find()) providers.append("        ").append(provider.group().replace("${applicationId}", APP_PACKAGE)).append("\n");
        }
        // The manifest merger's part that this app needs: the libraries' providers (Picasso's context, the process lifecycle).
        Path manifest = target.resolve("AndroidManifest.xml");
        String appManifest = Files.readString(base.resolve("src/main/AndroidManifest.xml"));
        // The providers go just before the last </application>; a manifest without one gives -1
        // here, and substring throws.
        int end = appManifest.lastIndexOf("</application>");
        Files.writeString(manifest, appManifest.substring(0, end) + providers + "    " + appManifest.substring(end));

        deleteTree(gen);
        Files.createDirectories(gen);
        Files.createDirectories(symbols);
        // -m puts R.java under package directories in -J, --auto-add-overlay lets later -S
        // directories add new resources, and -F writes the resource package that Robolectric
        // loads.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-crunch",
                "-M", manifest.toString(), "-I", FRAMEWORK,
                "-J", gen.toString(), "--custom-package", APP_PACKAGE,
                "-F", target.resolve("resources.ap_").toString(), "--output-text-symbols", symbols.toString(),
                "-S", base.resolve("src/main/res").toString()));
        // aapt lets the first -S directory holding a resource win, so the app's res, listed first,
        // overrides the libraries.
        for (Path res : libRes) { cmd.add("-S"); cmd.add(res.toString()); }
        Process aapt = new ProcessBuilder(cmd).inheritIO().start();
        if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed");

        Path appR = gen.resolve(APP_PACKAGE.replace('.', '/')).resolve("R.java");
        Files.writeString(appR, withNavigation(Files.readString(appR)));
        // These are the ids aapt gave every resource, the libraries' included, since all -S
        // directories were packaged together.
        Map<String, String> ids = readSymbols(symbols.resolve("R.txt"));
        List<File> sources = new ArrayList<>(List.of(appR.toFile()));
        for (Map.Entry<String, Path> lib : libSymbols.entrySet()) {
            if (lib.getKey().equals(APP_PACKAGE) || COMMITTED_R.contains(lib.getKey())) continue;
            Path file = gen.resolve(lib.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(file.getParent());
            // Each library R takes the app's ids, so library code looks up the same values that
            // resources.ap_ holds.
            Files.writeString(file, libraryR(lib.getKey(), lib.getValue(), ids));
            sources.add(file.toFile());
        }
        var javac = ToolProvider.getSystemJavaCompiler();
        var files = javac.getStandardFileManager(null, null, null);
        // The R classes land beside the unpacked library classes; with no diagnostic listener,
        // compile errors go to standard error.
        boolean ok = javac.getTask(null, files, null, List.of("-d", classes.toString(), "-nowarn"), null,
                files.getJavaFileObjectsFromFiles(sources)).call();
        if (!ok) throw new IllegalStateException("R classes did not compile");

        // Robolectric reads this file from the test classpath to find the manifest, the resource
        // package and the R package.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + manifest
                + "\nandroid_resource_apk=" + target.resolve("resources.ap_")
                + "\nandroid_custom_package=" + APP_PACKAGE + "\n");
    }

    /** Extracts res/, R.txt and the manifest of one AAR, and its classes (classes.jar, libs/*.jar) into target/classes. */
    static void unpack(Path aar, Path out, Path classes) throws IOException {
        // Extraction goes into a sibling .tmp directory, which is first cleared of any interrupted
        // run and is moved only at the end.
        Path tmp = Paths.get(out + ".tmp");
        deleteTree(tmp);
        try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(aar))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                String name = e.getName();
                if (e.isDirectory()) continue;
                if (name.equals("classes.jar") || (name.startsWith("libs/") && name.endsWith(".jar"))) {
                    // The nested jar is read fully into memory, and its entries go straight to
                    // target/classes rather than into the unpacked directory.
                    unjar(new ByteArrayInputStream(zip.readAllBytes()), classes);
                } else if (name.startsWith("res/") || name.equals("R.txt") || name.equals("AndroidManifest.xml")) {
                    Path dest = tmp.resolve(name);
                    Files.createDirectories(dest.getParent());
                    Files.copy(zip, dest, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        // Ensures tmp exists even when the AAR has none of these entries, so that the move
        // succeeds.
        Files.createDirectories(tmp);
        Files.move(tmp, out);
    }

    static void unjar(InputStream in, Path classes) throws IOException {
        try (ZipInputStream jar = new ZipInputStream(in)) {
            for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
                // Kotlin finds top-level functions through META-INF/*.kotlin_module.
                if (e.isDirectory() || (e.getName().startsWith("META-INF/") && !e.getName().endsWith(".kotlin_module"))) continue;
                Path dest = classes.resolve(e.getName());
                Files.createDirectories(dest.getParent());
                Files.copy(jar, dest, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static String manifestPackage(Path manifest) throws IOException {
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        if (!m.find()) throw new IllegalStateException("no package in " + manifest);
        return m.group(1);
    }

    /** aapt has no navigation type: the graphs compile from res/xml, and R.navigation names the same ids. */
    static String withNavigation(String r) {
        // Captures the body of the nested xml class up to the first closing brace at a four-space
        // indent; with no xml resources, R is returned unchanged.
        Matcher xml = Pattern.compile("public static final class xml \\{(.*?)\\n    \\}", Pattern.DOTALL).matcher(r);
        if (!xml.find()) return r;
        String navigation = "    public static final class navigation {" + xml.group(1) + "\n    }\n";
        // The copy goes before the last brace, which closes R, so navigation becomes a sibling
        // class with the same fields and values.
        return r.substring(0, r.lastIndexOf('}')) + navigation + "}\n";
    }

    /** "type name" -> value, from an R.txt ("int id title 0x7f0b0001", "int[] styleable X { 0x.., 0x.. }"). */
    static Map<String, String> readSymbols(Path rTxt) throws IOException {
        Map<String, String> ids = new HashMap<>();
        for (String line : Files.readAllLines(rTxt)) {
            // The limit of 4 keeps a styleable array such as { 0x1, 0x2 } in one part; shorter
            // lines are ignored, and a repeated type and name keeps the last value.
            String[] parts = line.split(" ", 4);
            if (parts.length == 4) ids.put(parts[1] + " " + parts[2], parts[3]);
        }
        return ids;
    }

    static String libraryR(String pkg, Path rTxt, Map<String, String> ids) throws IOException {
        // The nested classes come out sorted by type name; a type with no symbol that has an app
        // id gets no class.
        Map<String, StringBuilder> types = new TreeMap<>();
        for (String line : Files.readAllLines(rTxt)) {
            String[] parts = line.split(" ", 4);
            if (parts.length < 4) continue;
            String value = ids.get(parts[1] + " " + parts[2]);
            // Symbols missing from the app's R.txt are left out of the library R.
            if (value == null) continue;
            String javaType = parts[0].equals("int[]") ? "int[]" : "int";
            types.computeIfAbsent(parts[1], t -> new StringBuilder()).append("    public static final ").append(javaType)
                    .append(' ').append(parts[2]).append(" = ").append(value.replace("{ ", "{").replace(" }", "}")).append(";\n");
        }
        StringBuilder out = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        types.forEach((type, fields) -> out.append("  public static final class ").append(type).append(" {\n")
                .append(fields).append("  }\n"));
        return out.append("}\n").toString();
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (var walk = Files.walk(dir)) {
            // Reverse order deletes children before their parents; delete's result is ignored, so
            // a failed deletion passes silently.
            walk.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
    }
}
