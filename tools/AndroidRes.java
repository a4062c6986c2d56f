// Android resource step for a Maven build without AGP.
// Run: java tools/AndroidRes.java <basedir> <build dir> <appPackage> <framework-res.apk> [<extra R packages, colon-separated>]
// Reads target/aars-main.txt and target/aars-test.txt (written by dependency:build-classpath, includeTypes=aar), then:
//  1. unzips each AAR's classes.jar and libs/*.jar into target/classes (test-only AARs into target/test-classes);
//  2. merges the <application> children and permissions of each AAR manifest into src/main/AndroidManifest.xml;
//  3. runs aapt (API 29 framework) over src/main/res + stubs/res (the maker libraries' stand-in res, their R packages
//     given as extra packages) + every AAR's res -> target/android/resources.ap_, app R.java, R.txt;
//  4. writes R.java for every library package from that library's R.txt with the merged (non-final) values;
//  5. writes target/test-classes/com/android/tools/test_config.properties for Robolectric.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.zip.*;
import javax.xml.parsers.*;
import javax.xml.transform.*;
import javax.xml.transform.dom.*;
import javax.xml.transform.stream.*;
import org.w3c.dom.*;

/**
 * All the work happens in one pass of main. The other static methods are file, zip and DOM helpers
 * that main calls, and steps hand their results to each other only through files under
 * target/android and target/generated-sources/r.
 */
public class AndroidRes {
  /**
   * Attributes are read with getAttributeNS and this URI. Because parse turns namespace awareness
   * on, android:name matches whatever prefix a manifest binds to this namespace.
   */
  static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

  /**
   * The order of steps is required: AARs are unpacked and their manifests and R.txt files
   * collected before the merge, aapt needs the merged manifest, and the library R classes are
   * built from the R.txt that aapt writes. Fewer than four arguments fail with an index error, and
   * the fifth argument is optional.
   */
  public static void main(String[] a) throws Exception {
    Path base = Paths.get(a[0]).toAbsolutePath(), target = Paths.get(a[1]).toAbsolutePath(), out = target.resolve("android");
    String appPkg = a[2], framework = a[3];
    List<Path> main = list(target.resolve("aars-main.txt")), test = list(target.resolve("aars-test.txt"));
    // An AAR listed in both files is handled once, as a main AAR, so its res and manifest are
    // used. Matching is by Path.equals, so the two lists must spell the path the same way.
    test.removeAll(main);
    Path classes = target.resolve("classes"), testClasses = target.resolve("test-classes");
    Path gen = target.resolve("generated-sources/r"), assets = out.resolve("assets");
    // Clears the previous run's unpacked AARs, ids and library R.java files, so a dependency that
    // was dropped leaves nothing behind. target/classes is not cleared.
    deleteTree(gen); deleteTree(out);
    // The assets dir is created even when no AAR has assets, because aapt is always given -A.
    Files.createDirectories(assets); Files.createDirectories(gen);
    // libRtxt keeps the order in which AARs were first seen. When two AARs share a package, merge
    // keeps the first R.txt.
    List<Path> resDirs = new ArrayList<>(); Map<String, Path> libRtxt = new LinkedHashMap<>();
    List<Document> libManifests = new ArrayList<>();
    for (Path aar : main) {
      Path dir = out.resolve("aar").resolve(aar.getFileName().toString().replaceAll("\\.aar$", ""));
      // Only the parts that later steps read are unpacked: jars, res, assets, the manifest and
      // R.txt.
      unzip(aar, dir, n -> n.equals("classes.jar") || n.startsWith("libs/") || n.startsWith("res/")
          || n.startsWith("assets/") || n.equals("AndroidManifest.xml") || n.equals("R.txt"));
      // Classes of all main AARs land in one directory, so a class file that appears in two AARs
      // is replaced by the later one.
      jarsInto(dir, classes);
      // sanitize rewrites the unpacked values XML in place, before aapt reads it.
      if (Files.isDirectory(dir.resolve("res"))) { resDirs.add(dir.resolve("res")); sanitize(dir.resolve("res")); }
      // All assets merge into one dir, and a later AAR's file replaces an earlier one at the same
      // path.
      if (Files.isDirectory(dir.resolve("assets"))) copyTree(dir.resolve("assets"), assets);
      Document m = parse(dir.resolve("AndroidManifest.xml"));
      libManifests.add(m);
      String pkg = m.getDocumentElement().getAttribute("package");
      // The app's own package is skipped because aapt already writes its R.java through -J.
      if (Files.exists(dir.resolve("R.txt")) && !pkg.equals(appPkg)) libRtxt.merge(pkg, dir.resolve("R.txt"), (x, y) -> x);
    }
    for (Path aar : test) {
      Path dir = out.resolve("aar-test").resolve(aar.getFileName().toString().replaceAll("\\.aar$", ""));
      // Test-only AARs give only classes. Their res and manifest are never compiled or merged.
      unzip(aar, dir, n -> n.equals("classes.jar") || n.startsWith("libs/"));
      jarsInto(dir, testClasses);
    }
    Path manifest = out.resolve("AndroidManifest.xml");
    // The merged manifest goes to target/android. src/main/AndroidManifest.xml is only read.
    mergeManifest(base.resolve("src/main/AndroidManifest.xml"), libManifests, appPkg, manifest);
    Path appRes = base.resolve("src/main/res"), apk = out.resolve("resources.ap_");
    // App assets are copied after every AAR's, so the app's file wins at the same path.
    if (Files.isDirectory(base.resolve("src/main/assets"))) copyTree(base.resolve("src/main/assets"), assets);
    // In this command, -m puts R.java under package folders in gen, --auto-add-overlay lets later
    // -S dirs add new resources instead of failing, --non-constant-id writes R fields without
    // final, and --output-text-symbols writes the R.txt that is read below.
    List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--non-constant-id",
        "--no-version-vectors", "-M", manifest.toString(), "-I", framework, "-F", apk.toString(), "-J", gen.toString(),
        "--output-text-symbols", out.toString(), "-A", assets.toString(), "-S", appRes.toString()));
    // aapt also writes R.java for each listed package, with the same ids as the app's R.
    if (a.length > 4) { cmd.add("--extra-packages"); cmd.add(a[4]); }
    Path stubRes = base.resolve("stubs/res");
    if (Files.isDirectory(stubRes)) { resDirs.add(0, stubRes); }
    for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }   // first -S wins: app, then direct deps first
    cmd.add("-S"); cmd.add(declareIds(appRes, resDirs, out.resolve("ids")).toString());
    // inheritIO shows aapt's messages on this console. A non-zero exit stops the run before any
    // library R class or test config is written.
    Process p = new ProcessBuilder(cmd).inheritIO().start();
    if (p.waitFor() != 0) throw new RuntimeException("aapt failed: " + String.join(" ", cmd));
    // library R classes: the library's own symbols, the merged values, not final
    Map<String, String> merged = new HashMap<>();
    // Each R.txt line is keyed by type and name. For example, "int string app_name 0x7f0b0001" is
    // stored under "string app_name". A split limit of 4 keeps a styleable's whole "{ ... }" list
    // in the fourth field.
    for (String line : Files.readAllLines(out.resolve("R.txt"))) {
      String[] f = line.split(" ", 4); merged.put(f[1] + " " + f[2], line);
    }
    List<String> missing = new ArrayList<>();   // a library's R.txt symbol that the merged table lacks (older dep's)
    for (Map.Entry<String, Path> e : libRtxt.entrySet()) {
      // A TreeMap writes the nested classes in type-name order, so the output is the same from run
      // to run.
      Map<String, List<String>> byType = new TreeMap<>();
      for (String line : Files.readAllLines(e.getValue())) {
        String[] f = line.split(" ", 4);
        // Lines with fewer than four fields, such as blank ones, are ignored.
        if (f.length < 4) continue;
        // The lookup uses the library's own type and name, but the value comes from the merged
        // table, so library code and the app resolve to the same id.
        String m = merged.get(f[1] + " " + f[2]);
        // A symbol the merged table lacks is listed in R-missing.txt and left out of the library's
        // R class.
        if (m == null) { missing.add(e.getKey() + ".R." + f[1] + "." + f[2]); continue; }
        String[] g = m.split(" ", 4);
        // An int[] value such as "{ 0x7f010000, 0x7f010001 }" is written as "new int[] {
        // 0x7f010000, 0x7f010001 }".
        String val = g[0].equals("int[]") ? "new int[] " + g[3] : g[3];
        // Fields are public static but not final, like the app R that aapt writes with
        // --non-constant-id.
        byType.computeIfAbsent(f[1], k -> new ArrayList<>()).add("    public static " + g[0] + " " + f[2] + " = " + val + ";");
        if (!g[2].equals(f[2])) missing.add(e.getKey() + ".R.styleable." + f[2] + " = " + g[2] + " (alias)");
      }
      // The class is written even when every symbol was missing, which leaves an R with no nested
      // classes.
      StringBuilder sb = new StringBuilder("package " + e.getKey() + ";\n\npublic final class R {\n");
      byType.forEach((t, lines) -> sb.append("  public static final class ").append(t).append(" {\n")
          .append(String.join("\n", lines)).append("\n  }\n"));
      // A package such as com.a.b ends up at gen/com/a/b/R.java.
      Path f = gen.resolve(e.getKey().replace('.', '/')).resolve("R.java");
      Files.createDirectories(f.getParent());
      Files.writeString(f, sb.append("}\n"));
    }
    // The file is written on every run, even when it is empty.
    Files.write(out.resolve("R-missing.txt"), missing);
    // Robolectric reads this from the class path (DefaultManifestFactory)
    Path cfg = testClasses.resolve("com/android/tools/test_config.properties");
    // The config goes under test-classes so it is on the test class path.
    Files.createDirectories(cfg.getParent());
    Properties pr = new Properties();
    // The stored paths are absolute because base and target came through toAbsolutePath, so tests
    // find them from any working dir.
    pr.setProperty("android_merged_manifest", manifest.toString());
    pr.setProperty("android_merged_assets", assets.toString());
    pr.setProperty("android_resource_apk", apk.toString());
    pr.setProperty("android_custom_package", appPkg);
    try (Writer w = Files.newBufferedWriter(cfg)) { pr.store(w, "generated by tools/AndroidRes.java"); }
    System.out.println("AndroidRes: " + main.size() + " AARs (" + resDirs.size() + " with res, " + libRtxt.size()
        + " library R classes, " + missing.size() + " symbols in target/android/R-missing.txt), " + test.size() + " test AARs -> " + apk);
  }

  // aapt 1 rejects two things that AGP's aapt2 writes into AAR values: <id name=".."/> (it wants <item type="id">)
  // the same <attr> twice in one <declare-styleable>, and a format on a framework attr (android:x). Rewrite them.
  static void sanitize(Path res) throws Exception {
    // Only dirs whose names start with values are rewritten, such as values and values-v21.
    // Layouts and other res types are left as they are.
    try (var dirs = Files.list(res)) {
      for (Path d : (Iterable<Path>) dirs.filter(x -> x.getFileName().toString().startsWith("values"))::iterator)
        try (var fs = Files.list(d)) {
          for (Path f : (Iterable<Path>) fs.filter(x -> x.toString().endsWith(".xml"))::iterator) {
            Document doc = parse(f);
            boolean changed = false;
            // Only direct children of the root element are checked.
            for (Node n = doc.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling()) {
              if (!(n instanceof Element e)) continue;
              // For example, <id name="x"/> becomes <item type="id" name="x"/>.
              if (e.getTagName().equals("id")) { doc.renameNode(e, null, "item"); e.setAttribute("type", "id"); changed = true; }
              if (e.getTagName().equals("declare-styleable")) {
                Set<String> seen = new HashSet<>();
                // next is read before any removal, because removeChild clears c's sibling links
                // and would otherwise end the loop early.
                for (Node c = e.getFirstChild(), next; c != null; c = next) {
                  next = c.getNextSibling();
                  // The first <attr> of a name stays and any later one with the same name in the
                  // same styleable is removed.
                  if (c instanceof Element ce && ce.getTagName().equals("attr") && !seen.add(ce.getAttribute("name"))) {
                    e.removeChild(c); changed = true;
                  } else if (c instanceof Element ce && ce.getAttribute("name").startsWith("android:") && ce.hasAttribute("format")) {
                    ce.removeAttribute("format"); changed = true;   // re-declaring a framework attr's format
                  }
                }
              }
            }
            // A file is rewritten only if something in it changed.
            if (changed) TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(f.toFile()));
          }
        }
    }
  }

  // aapt 1 fails on a forward @id/x whose @+id/x comes later in the file (AAR layouts have these): declare every
  // @+id/ found in any layout, menu, xml ... as <item type="id"> in one extra res dir.
  static Path declareIds(Path appRes, List<Path> resDirs, Path dir) throws IOException {
    // The TreeSet removes duplicate names across all files and sorts them, so ids.xml is stable
    // from run to run.
    Set<String> ids = new TreeSet<>();
    // The regex captures letters, digits, _ and dots. For example, "@+id/title" gives title, and a
    // name with a colon is not matched.
    java.util.regex.Pattern p = java.util.regex.Pattern.compile("@\\+id/([A-Za-z0-9_.]+)");
    for (Path r : concat(appRes, resDirs))
      try (var s = Files.walk(r)) {
        for (Path f : (Iterable<Path>) s.filter(x -> x.toString().endsWith(".xml"))::iterator) {
          // The raw text of every XML file is scanned, values files included, whether or not the
          // match sits in an attribute.
          var m = p.matcher(Files.readString(f));
          while (m.find()) ids.add(m.group(1));
        }
      }
    StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
    for (String id : ids) b.append("  <item type=\"id\" name=\"").append(id).append("\" />\n");
    Files.createDirectories(dir.resolve("values"));
    // The result is dir/values/ids.xml, and main passes dir to aapt as one more -S.
    Files.writeString(dir.resolve("values/ids.xml"), b.append("</resources>\n"));
    return dir;
  }

  static List<Path> concat(Path a, List<Path> b) { List<Path> r = new ArrayList<>(List.of(a)); r.addAll(b); return r; }

  static List<Path> list(Path f) throws IOException {
    List<Path> r = new ArrayList<>();
    if (!Files.exists(f)) return r;
    // The file is one classpath-style line joined by the platform path separator. trim drops the
    // trailing newline, and blank entries are skipped. A missing file gives an empty list.
    for (String s : Files.readString(f).trim().split(File.pathSeparator)) if (!s.isBlank()) r.add(Paths.get(s.trim()));
    return r;
  }

  interface NameFilter { boolean ok(String n); }

  static void unzip(Path zip, Path dest, NameFilter filter) throws IOException {
    try (ZipInputStream z = new ZipInputStream(Files.newInputStream(zip))) {
      for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
        String n = e.getName();
        // Directory entries are skipped because createDirectories makes parents as needed. Any
        // name containing .., even "a..b", is dropped.
        if (e.isDirectory() || !filter.ok(n) || n.contains("..")) continue;
        Path f = dest.resolve(n);
        Files.createDirectories(f.getParent());
        // ZipInputStream reads only up to the end of the current entry, so the copy takes just
        // that file. REPLACE_EXISTING lets a later archive overwrite the same path.
        Files.copy(z, f, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  static void jarsInto(Path aarDir, Path classes) throws IOException {
    List<Path> jars = new ArrayList<>();
    if (Files.exists(aarDir.resolve("classes.jar"))) jars.add(aarDir.resolve("classes.jar"));
    if (Files.isDirectory(aarDir.resolve("libs")))
      try (var s = Files.list(aarDir.resolve("libs"))) { s.filter(x -> x.toString().endsWith(".jar")).forEach(jars::add); }
    for (Path j : jars)
      unzip(j, classes, n -> !(n.equals("META-INF/MANIFEST.MF") || n.matches("META-INF/[^/]+\\.(SF|RSA|DSA)")
          || n.startsWith("META-INF/versions/")));
  }

  static Document parse(Path f) throws Exception {
    DocumentBuilderFactory f2 = DocumentBuilderFactory.newInstance();
    // fix needs namespace awareness. Without it getLocalName returns null, and the equals call in
    // fix would throw.
    f2.setNamespaceAware(true);
    return f2.newDocumentBuilder().parse(f.toFile());
  }

  // Minimal merge: library permissions and application components join the app manifest; relative names and
  // ${applicationId} are resolved; the app's own entries win on the same android:name.
  static void mergeManifest(Path appManifest, List<Document> libs, String appPkg, Path out) throws Exception {
    Document app = parse(appManifest);
    Element root = app.getDocumentElement();
    // This takes the first <application> in document order, so the app manifest must contain one.
    Element application = (Element) root.getElementsByTagName("application").item(0);
    Map<String, Element> names = new HashMap<>();
    // The map is seeded with the app's own entries first, so a library entry with the same tag and
    // android:name is merged into the app's entry rather than added. Keys look like
    // "activity:com.x.MainActivity" or "uses-permission:android.permission.INTERNET".
    for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) collectNames(n, names);
    for (Node n = application.getFirstChild(); n != null; n = n.getNextSibling()) collectNames(n, names);
    for (Document lib : libs) {
      Element lr = lib.getDocumentElement();
      String lpkg = lr.getAttribute("package");
      for (Node n = lr.getFirstChild(); n != null; n = n.getNextSibling())
        if (n instanceof Element e && (e.getTagName().equals("uses-permission") || e.getTagName().equals("queries")))
          add(app, root, application, e, lpkg, appPkg, names);
      NodeList la = lr.getElementsByTagName("application");
      // A library without <application> still contributes its permissions, which were added above.
      if (la.getLength() == 0) continue;
      for (Node n = la.item(0).getFirstChild(); n != null; n = n.getNextSibling())
        if (n instanceof Element e) add(app, application, null, e, lpkg, appPkg, names);
    }
    Transformer t = TransformerFactory.newInstance().newTransformer();
    t.setOutputProperty(OutputKeys.INDENT, "yes");
    t.transform(new DOMSource(app), new StreamResult(out.toFile()));
  }

  static void collectNames(Node n, Map<String, Element> names) {
    // Elements without android:name, such as queries, are never recorded, so each library's copy
    // is added separately.
    if (n instanceof Element e && e.hasAttributeNS(ANDROID_NS, "name"))
      names.put(e.getTagName() + ":" + e.getAttributeNS(ANDROID_NS, "name"), e);
  }

  static void add(Document app, Element parent, Element before, Element e, String lpkg, String appPkg, Map<String, Element> names) {
    Element c = (Element) app.importNode(e, true);
    // fix runs before the key is built, so a relative ".Foo" becomes a full name and matches the
    // app's entry.
    fix(c, lpkg, appPkg);
    String key = c.getTagName() + ":" + c.getAttributeNS(ANDROID_NS, "name");
    Element old = c.hasAttributeNS(ANDROID_NS, "name") ? names.get(key) : null;
    if (old != null) {   // same component from several libraries (androidx.startup.InitializationProvider): merge its children
      Set<String> have = new HashSet<>();
      // Only children are merged; the attributes of the later copy are ignored. A child without
      // android:name is keyed as "tag:", so when the existing element already has an
      // intent-filter, a second one is not added.
      for (Node n = old.getFirstChild(); n != null; n = n.getNextSibling())
        if (n instanceof Element oc) have.add(oc.getTagName() + ":" + oc.getAttributeNS(ANDROID_NS, "name"));
      for (Node n = c.getFirstChild(), next; n != null; n = next) {
        next = n.getNextSibling();
        // appendChild moves nc out of c, which is why next is read first.
        if (n instanceof Element nc && have.add(nc.getTagName() + ":" + nc.getAttributeNS(ANDROID_NS, "name"))) old.appendChild(nc);
      }
      return;
    }
    // The new element is recorded so that later libraries merge into it instead of duplicating it.
    if (c.hasAttributeNS(ANDROID_NS, "name")) names.put(key, c);
    if (before != null) parent.insertBefore(c, before); else parent.appendChild(c);
  }

  static void fix(Element e, String lpkg, String appPkg) {
    NamedNodeMap at = e.getAttributes();
    for (int i = 0; i < at.getLength(); i++) {
      Attr x = (Attr) at.item(i);
      // ${applicationId} is replaced in every attribute value, at every depth, with the app
      // package.
      String v = x.getValue().replace("${applicationId}", appPkg);
      // For library com.a, android:name ".Foo" becomes "com.a.Foo". meta-data is excluded because
      // its android:name is a plain key, not a class name.
      if (ANDROID_NS.equals(x.getNamespaceURI()) && x.getLocalName().equals("name") && v.startsWith(".")
          && !e.getTagName().equals("meta-data")) v = lpkg + v;
      x.setValue(v);
    }
    for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element c) fix(c, lpkg, appPkg);
  }

  static void copyTree(Path from, Path to) throws IOException {
    try (var s = Files.walk(from)) {
      for (Path p : (Iterable<Path>) s::iterator) {
        // The walk includes from itself. Its relative path is empty, so to is created, and
        // existing files under to are replaced.
        Path d = to.resolve(from.relativize(p).toString());
        if (Files.isDirectory(p)) Files.createDirectories(d); else Files.copy(p, d, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    // Reverse path order deletes files before the directories that hold them. A failed delete is
    // ignored, and an absent path does nothing.
    try (var s = Files.walk(p)) { s.sorted(Comparator.reverseOrder()).forEach(x -> x.toFile().delete()); }
  }
}
