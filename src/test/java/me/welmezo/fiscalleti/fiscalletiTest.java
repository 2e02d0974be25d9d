/*
 * Runs the NoAdminKicker plug-in end to end by building a ConsoleServer, typing console lines at
 * it, and checking what it prints and what it leaves in plugins/NoAdminKicker. Each test starts
 * from a wiped plugins folder, a cleared static adminon flag and System.out redirected into a
 * buffer, in that order, so that enabling writes fresh default files and nothing carries over from
 * the previous test. type() clears the buffer and returns only the lines printed for the given
 * input, and read() and write() reach the plug-in's two text files.
 */
package me.welmezo.fiscalleti;

import static org.bukkit.ChatColor.BLUE;
import static org.bukkit.ChatColor.GREEN;
import static org.bukkit.ChatColor.RED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.bukkit.plugin.java.ConsoleServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

// Runs the plug-in as the stand-in server loads it (through plugin.yml), in surefire's working directory under target/.
public class fiscalletiTest {
    private static final String KICK = "There is no admin on at the moment. Please come back later.";
    private static final String LEFT = "There are no admins on the server anymore. If you leave, you will not be able to join"
            + " until admins get back on.";
    /**
     * Joining admins are announced through Server.broadcastMessage, which adds the "[broadcast] "
     * prefix; GREEN prints as the section sign followed by 'a'.
     */
    private static final String JOINED = "[broadcast] " + GREEN + "An admin has joined the game!";
    /**
     * The real console is kept so that restore() can put it back after each test.
     */
    private final PrintStream console = System.out;
    /**
     * Everything the stub server and players print lands here, flushed on each println.
     */
    private final ByteArrayOutputStream seen = new ByteArrayOutputStream();
    private ConsoleServer server;

    @Before
    public void start() throws Exception {
        // Clearing plugins first makes enabling create the default config.txt and admins.txt
        // again.
        wipe(new File("plugins"));
        // adminon is static and outlives a test, so an admin joining in one test would otherwise
        // let players stay in the next.
        fiscalletiplayerlistener.adminon = false;
        // The redirect comes before the server is built, so output from enabling is captured
        // rather than printed; type() clears it.
        System.setOut(new PrintStream(seen, true, StandardCharsets.UTF_8));
        server = new ConsoleServer();
    }

    @After
    public void restore(){
        System.setOut(console);
    }

    @Test
    public void enableMakesTheDefaultConfigAndAnEmptyAdminsFile() throws IOException {
        // Expected lines are joined by "\r\n", with no line break after the last one.
        assertEquals("NoAdminOnKickMessage: " + KICK + "\r\nAllAdminsHaveLeftMessage: " + LEFT, read("config.txt"));
        assertEquals("", read("admins.txt"));
    }

    @Test
    public void stopLogsThatThePluginIsDisabled(){
        List<String> logged = new ArrayList<>();
        Handler handler = new Handler(){
            public void publish(LogRecord record){ logged.add(record.getMessage()); }
            public void flush(){}
            public void close(){}
        };
        // The handler is attached only around the stop and removed afterwards, because the logger
        // is shared and would otherwise keep it for later tests.
        Logger.getLogger("Minecraft").addHandler(handler);
        assertFalse(server.type("stop"));
        Logger.getLogger("Minecraft").removeHandler(handler);
        assertEquals(List.of("NoAdminKicker Has Been Disabled"), logged);
    }

    @Test
    public void addadminAppendsTheName() throws IOException {
        // last() skips the JOINED broadcast caused by the op joining.
        assertEquals("[to op1] " + GREEN + "User has been added to admin list!", last(type("join op1 op", "op1 /addadmin steve")));
        assertEquals("steve\r\n", read("admins.txt"));
    }

    @Test
    public void deladminRemovesTheNameInAnyCaseAndKeepsTheOthers() throws IOException {
        write("admins.txt", "alex\r\nSteve\r\nzoe\r\n");
        // "sTEVE" removes the stored "Steve", so matching ignores case.
        assertEquals("[to op1] " + GREEN + "User has been removed from the admin list.", last(type("join op1 op", "op1 /deladmin sTEVE")));
        assertEquals("alex\r\nzoe\r\n", read("admins.txt"));
    }

    @Test
    public void adminlistShowsEveryListedName() throws IOException {
        write("admins.txt", "alex\r\nsteve\r\n");
        assertEquals(List.of("[to bob] " + GREEN + "All Known Admins: " + BLUE + "alex, steve"),
                type("join bob noadminkick.exempt", "bob /adminlist"));
    }

    @Test
    public void onlineadminsShowsListedPermittedAndOperatorPlayersOnly() throws IOException {
        write("admins.txt", "bob\r\n");
        assertEquals("[to dave] " + GREEN + "Known Online Admins: " + BLUE + "alice, bob, carl", last(type("join alice op",
                "join bob", "join carl noadminkick.isadmin", "join dave noadminkick.exempt", "dave /onlineadmins")));
    }

    @Test
    public void adminonTogglesTheFlagForOperatorsOnly(){
        // op1 joining as an operator sets the flag to true, so the first /adminon turns it to
        // false; bob has no op status and is refused.
        assertEquals(List.of(JOINED, "[to op1] " + RED + "AdminOn set to `false`", "[to bob] " + RED + "You do not have permission to use this command."),
                type("join op1 op", "op1 /adminon", "join bob noadminkick.exempt", "bob /adminon"));
        assertFalse(fiscalletiplayerlistener.adminon);
    }

    @Test
    public void aListedAdminJoiningIsAnnouncedAndLetsOthersStayElseTheyAreKicked() throws IOException {
        write("admins.txt", "alice\r\n");
        // bob is kicked while no admin is on. alice is listed, so her join is announced, and bob's
        // second join is then allowed.
        assertEquals(List.of("bob was kicked: " + KICK, JOINED, "[to bob] " + GREEN + "All Known Admins: " + BLUE + "alice"),
                type("join bob", "join alice", "join bob", "bob /adminlist"));
    }

    @Test
    public void theLastAdminLeavingIsAnnouncedAndTheNextPlayerIsKicked(){
        type("join alice op", "join bob noadminkick.exempt");
        // alice was the only admin, so her quit broadcasts the message; exempt bob is not kicked,
        // but carl, who joins afterwards, is.
        assertEquals(List.of("[broadcast] " + RED + LEFT, "carl was kicked: " + KICK), type("quit alice", "join carl"));
    }

    @Test
    public void adminCommandsRefuseOthersAndShowUsageForAWrongArgumentCount() throws IOException {
        write("admins.txt", "alex\r\n");
        // The two refusals are worded differently. Usage is shown for zero arguments to /addadmin
        // and for two to /deladmin, and admins.txt stays unchanged.
        assertEquals(List.of("[to bob] " + RED + "You do not have permission to use that command.",
                "[to bob] " + RED + "You don't have permission to use this command.", JOINED,
                "[to op1] " + BLUE + "Command usage: /addadmin <username>", "[to op1] " + BLUE + "Usage: /deladmin <username>"),
                type("join bob noadminkick.exempt", "bob /addadmin bob", "bob /deladmin alex", "join op1 op", "op1 /addadmin",
                        "op1 /deladmin alex zoe"));
        assertEquals("alex\r\n", read("admins.txt"));
    }

    @Test
    public void addadminAndDeladminPermissionsStandInForOperator() throws IOException {
        // ann is not an operator, so only the two permissions let her edit the list; she is
        // exempt, so she is not kicked when she joins.
        type("join ann noadminkick.exempt noadminkicker.addadmin noadminkick.deladmin", "ann /addadmin steve", "ann /addadmin zoe",
                "ann /deladmin steve");
        assertEquals("zoe\r\n", read("admins.txt"));
    }

    @Test
    public void exemptPlayersStayWithNoAdminOnAndTheIsadminPermissionMakesAnAdmin(){
        // An exempt join prints nothing and does not set the flag.
        assertEquals(List.of(), type("join dave noadminkick.exempt"));
        assertFalse(fiscalletiplayerlistener.adminon);
        assertEquals(List.of(JOINED), type("join carl noadminkick.isadmin"));
        assertTrue(fiscalletiplayerlistener.adminon);
    }

    @Test
    public void editedConfigMessagesAreTheOnesUsed() throws IOException {
        // The file is rewritten after the plug-in was enabled, yet the new texts are expected, so
        // the messages must be read from the file after enable.
        write("config.txt", "NoAdminOnKickMessage: Closed.\r\nAllAdminsHaveLeftMessage: Last admin gone.\r\n");
        assertEquals(List.of("bob was kicked: Closed.", JOINED, "[broadcast] " + RED + "Last admin gone."),
                type("join bob", "join alice op", "quit alice"));
    }

    @Test
    public void anAdminLeavingWhileAnotherIsOnSaysNothingAndKeepsTheFlag(){
        type("join alice op", "join carl op");
        // carl is still on, so alice's quit prints nothing and bob may join.
        assertEquals(List.of(), type("quit alice", "join bob"));
        assertTrue(fiscalletiplayerlistener.adminon);
    }

    @Test
    public void enableKeepsFilesThatAreThere() throws Exception {
        String config = "NoAdminOnKickMessage: Closed.\r\nAllAdminsHaveLeftMessage: Gone.";
        write("config.txt", config);
        write("admins.txt", "alex\r\n");
        // A second enable runs over the files written above and must leave them as they are.
        new ConsoleServer();
        assertEquals(config, read("config.txt"));
        assertEquals("alex\r\n", read("admins.txt"));
    }

    private List<String> type(String... lines){
        // Clearing the buffer limits the result to what these lines printed.
        seen.reset();
        for (String line : lines){
            server.type(line);
        }
        // lines() splits on both "\n" and "\r\n", so the platform's println ending does not
        // matter.
        return seen.toString(StandardCharsets.UTF_8).lines().collect(Collectors.toList());
    }

    private static String last(List<String> lines){
        // An empty list makes get(-1) throw IndexOutOfBoundsException.
        return lines.get(lines.size() - 1);
    }

    private static String read(String file) throws IOException {
        // The relative path resolves against the working directory that ConsoleServer makes
        // plugins/ in.
        return Files.readString(Path.of("plugins/NoAdminKicker", file));
    }

    private static void write(String file, String text) throws IOException {
        Files.writeString(Path.of("plugins/NoAdminKicker", file), text);
    }

    private static void wipe(File file){
        // listFiles() gives null for a plain file or a missing path, so the recursion stops there.
        File[] inside = file.listFiles();
        if (inside != null){
            for (File each : inside){
                wipe(each);
            }
        }
        // Children are deleted first because File.delete fails on a directory that is not empty; a
        // missing path just returns false.
        file.delete();
    }
}
