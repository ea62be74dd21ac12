package com.bradera;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bradera.service.CatfishRESTAPI;
import com.bradera.service.CatfishService;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the stand-in server (stubs/server/BraderaServer.java) once per test JVM as its own process,
 * on 127.0.0.1 (HTTP 8001 and the other ports it names, push 8002), and stops it when the JVM ends.
 * Its output is kept, so a test reads the verification code the server printed for a phone number or
 * e-mail address. Tests point the client at it with the system property bradera.server=127.0.0.1, and give the
 * client its public key (printed as "SERVERKEY <key>") with bradera.serverkey.
 */
public final class StandInServer {

    public static final String HOST = "127.0.0.1";
    public static final int HTTP_PORT = 8001;
    public static final int PUSH_PORT = 8002;

    private static Process process;
    private static final List<String> lines = new ArrayList<>();

    private StandInServer() {
    }

    /** Starts the server if this JVM has not yet, waits until it answers, and sets bradera.server and bradera.serverkey. */
    public static synchronized void start() {
        if (process != null && process.isAlive()) {
            return;
        }
        if (answers(HTTP_PORT)) {
            throw new IllegalStateException("port " + HTTP_PORT + " is already taken: stop the server running there first");
        }
        File root = projectRoot();
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        ProcessBuilder pb = new ProcessBuilder(java, "stubs/server/BraderaServer.java", "--verbose");
        pb.directory(root);
        pb.redirectErrorStream(true);
        try {
            process = pb.start();
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the stand-in server", e);
        }
        Thread reader = new Thread(() -> {
            try (BufferedReader r = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = r.readLine()) != null) {
                    synchronized (lines) {
                        lines.add(line);
                        lines.notifyAll();
                    }
                }
            } catch (IOException ignored) {
                // the server ended
            }
        }, "stand-in-server-output");
        reader.setDaemon(true);
        reader.start();
        final Process started = process;
        // the next test JVM binds the same ports: this one ends only after its server has
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            started.destroy();
            try {
                started.waitFor();
            } catch (InterruptedException ignored) {
                // ending anyway
            }
        }));

        long deadline = System.currentTimeMillis() + 60000;   // the single-file launch compiles first
        while (!(answers(HTTP_PORT) && answers(PUSH_PORT))) {
            if (!process.isAlive() || System.currentTimeMillis() > deadline) {
                throw new IllegalStateException("the stand-in server did not start:\n" + String.join("\n", output()));
            }
            sleep(100);
        }
        System.setProperty("bradera.server", HOST);
        System.setProperty("bradera.serverkey", serverKey());
    }

    /** A user registered by phone, named after its last four digits: {userpin, session}. */
    public static String[] register(String phone) {
        return register(phone, "User " + phone.substring(phone.length() - 4));
    }

    /**
     * A user registered by phone through the app's REST client, as the registration screens leave it, with the name
     * and profile the set-profile page sends: {userpin, session}.
     */
    public static String[] register(String phone, String name) {
        start();
        CatfishRESTAPI api = new CatfishRESTAPI();
        String server = CatfishService.getRegistrationServer();
        assertTrue(api.notifyToVerifyNumber(server, phone).hasSuccess());
        String code = codeFor(phone);
        assertNotNull(code);
        assertTrue(api.verifyNumberForLoginRegister(server, phone, code, null).hasSuccess());
        CatfishRESTAPI.CatfishResult r = api.registerWithPhoneNumber(server, phone);
        assertTrue(r.hasSuccess());
        assertNotNull(r.userpin);
        String host = CatfishService.getCurrentServerHost();
        assertTrue(api.setUserName(host, r.userpin, name).hasSuccess());
        assertTrue(api.setUserProfile(host, r.userpin, "{\"name\":\"" + name + "\",\"status\":\"\",\"gender\":\"\",\"country\":\"ID\"}").hasSuccess());
        return new String[] { r.userpin, r.session };
    }

    /**
     * The last code the server printed for this phone number or e-mail address ("CODE <who> <code>"),
     * waiting up to 10 s for it.
     */
    public static String codeFor(String who) {
        long deadline = System.currentTimeMillis() + 10000;
        synchronized (lines) {
            while (true) {
                for (int i = lines.size() - 1; i >= 0; i--) {
                    String[] f = lines.get(i).split(" ");
                    if (f.length == 3 && f[0].equals("CODE") && f[1].equals(who)) {
                        return f[2];
                    }
                }
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) {
                    return null;
                }
                try {
                    lines.wait(left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return null;
                }
            }
        }
    }

    /** Everything the server printed so far (requests, push signals, codes). */
    public static List<String> output() {
        synchronized (lines) {
            return new ArrayList<>(lines);
        }
    }

    private static boolean answers(int port) {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress(HOST, port), 300);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static File projectRoot() {
        File dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
        for (File d = dir; d != null; d = d.getParentFile()) {
            if (new File(d, "stubs/server/BraderaServer.java").isFile()) {
                return d;
            }
        }
        throw new IllegalStateException("stubs/server/BraderaServer.java not found above " + dir);
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The public key the server printed at its start ("SERVERKEY <key>"). */
    private static String serverKey() {
        long deadline = System.currentTimeMillis() + 10000;
        synchronized (lines) {
            while (System.currentTimeMillis() < deadline) {
                for (String l : lines) {
                    if (l.startsWith("SERVERKEY ")) {
                        return l.substring(10);
                    }
                }
                try {
                    lines.wait(100);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
        throw new IllegalStateException("the stand-in server printed no SERVERKEY");
    }
}
