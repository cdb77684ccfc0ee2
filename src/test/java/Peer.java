import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.concurrent.Callable;

import org.junit.Assert;

/**
 * Test helper: a second phone, the game in its own JVM on BlueCove's emulated Bluetooth, that
 * enters its tag and then answers commands on its standard input, one line each:
 * "press ACTION...", "key CODE", "screen", "menu" (the start form), "board", "focus" and "connect URL"
 * (opens a connection and closes it, sending nothing).
 */
final class Peer implements AutoCloseable {

    private final Process process;

    private final PrintWriter commands;

    private final BufferedReader answers;

    /** Starts BlueCove's emulator server in this JVM and puts this phone on it. */
    static void useEmulatedBluetooth(String address) throws Exception {
        // Must start before any phone opens its Bluetooth stack.
        com.intel.bluetooth.emu.EmuServer.main(new String[0]);
        System.setProperty("bluecove.stack", "emulator");
        System.setProperty("bluecove.deviceAddress", address);
    }

    Peer(String tag, String address) throws Exception {
        // Runs the same java and class path as this JVM, so Peer.main is found there.
        process = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-Dbluecove.stack=emulator", "-Dbluecove.deviceAddress=" + address, "-Djava.awt.headless=true",
                "-cp", System.getProperty("java.class.path"), "Peer", tag).redirectErrorStream(true).start();
        // Autoflush, so each command reaches the child at once.
        commands = new PrintWriter(process.getOutputStream(), true);
        answers = new BufferedReader(new InputStreamReader(process.getInputStream()));
    }

    String send(String command) throws Exception {
        commands.println(command);
        for (String line; (line = answers.readLine()) != null;) {
            // Answers start with "> ". Every other output line is skipped.
            if (line.startsWith("> ")) return line.substring(2);
        }
        // The end of the stream means the child JVM has exited.
        throw new AssertionError("the peer has ended");
    }

    /** Asks until the answer holds the text. */
    String await(String command, String text) throws Exception {
        String[] last = {""};
        // Keeps the last answer for the failure message. An array is used because a lambda cannot
        // assign a local variable.
        Callable<Boolean> found = () -> (last[0] = send(command)).contains(text);
        try {
            Emulator.waitFor(found);
        } catch (AssertionError e) {
            Assert.fail("peer " + command + ": " + last[0]);
        }
        return last[0];
    }

    /** Ends the phone's JVM as a phone is switched off: its Bluetooth stack shuts down. */
    public void close() throws InterruptedException {
        // Waits for the exit, so the stack is down before the test goes on.
        process.destroy();
        process.waitFor();
    }

    public static void main(String[] args) throws Exception {
        Emulator.start();
        Emulator.enterTag(args[0]);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null;) {
            String[] words = line.split(" ");
            String answer = "ok";
            if (words[0].equals("screen")) answer = Emulator.screen();
            else if (words[0].equals("menu")) answer = Emulator.texts(GangAttack.start_form);
            else if (words[0].equals("board")) answer = Emulator.board();
            else if (words[0].equals("focus")) answer = "cell " + Emulator.focusedCell();
            else if (words[0].equals("key")) Emulator.key(Integer.parseInt(words[1]));
            else if (words[0].equals("connect")) javax.microedition.io.Connector.open(words[1]).close();
            else for (int i = 1; i < words.length; i++) Emulator.press(Integer.parseInt(words[i]));
            // "ok" for commands that have no answer of their own.
            System.out.println("> " + answer);
        }
    }
}
