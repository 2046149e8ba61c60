import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

/**
 * Build step: android-all (API 35) has Context.getDeviceId() (API 34) and the hidden
 * Context.getUserId(), both returning int, which clash at compile time with the app's own
 * getDeviceId()/getUserId() that return String (the app targets an SDK before both). Writes
 * Context and ContextWrapper without those two methods into a folder that comes first on the
 * compile class path; it is removed again before the tests run.
 * Usage: java -cp asm.jar StripHiddenContextMethods.java android-all.jar outDir
 */
public class StripHiddenContextMethods {
    private static final Set<String> REMOVED = Set.of("getDeviceId()I", "getUserId()I");

    public static void main(String[] args) throws IOException {
        Path out = Paths.get(args[1]);
        try (ZipFile jar = new ZipFile(args[0])) {
            for (String name : new String[]{"android/content/Context.class", "android/content/ContextWrapper.class"}) {
                ZipEntry entry = jar.getEntry(name);
                byte[] bytes;
                try (InputStream in = jar.getInputStream(entry)) {
                    bytes = in.readAllBytes();
                }
                ClassWriter writer = new ClassWriter(0);
                new ClassReader(bytes).accept(new ClassVisitor(Opcodes.ASM9, writer) {
                    @Override
                    public MethodVisitor visitMethod(int access, String method, String descriptor, String signature, String[] exceptions) {
                        return REMOVED.contains(method + descriptor) ? null : super.visitMethod(access, method, descriptor, signature, exceptions);
                    }
                }, 0);
                Path target = out.resolve(name);
                Files.createDirectories(target.getParent());
                Files.write(target, writer.toByteArray());
            }
        }
    }
}
