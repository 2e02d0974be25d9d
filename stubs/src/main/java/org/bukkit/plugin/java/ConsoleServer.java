// Stand-in for a Minecraft server, which can't be had here: it makes plugins/ in its working directory,
// loads the plug-in named by main: in plugin.yml, enables it, and turns typed lines into players:
//   join <name> [op] [<permission> ...]   quit <name>   <name> /<command> [args ...]   stop
// What players see is printed: "[to <name>] ...", "[broadcast] ...", "<name> was kicked: ...".
package org.bukkit.plugin.java;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.entity.Player;

public class ConsoleServer {
    private final Server server = new Server();
    private final List<String> commands = new ArrayList<>();
    private final JavaPlugin plugin;

    public ConsoleServer() throws Exception {
        new File("plugins").mkdirs();
        String main = null;
        String section = "";
        try (BufferedReader yml = new BufferedReader(new InputStreamReader(
                ConsoleServer.class.getResourceAsStream("/plugin.yml"), StandardCharsets.UTF_8))){
            String line;
            while ((line = yml.readLine()) != null){
                if (line.isBlank() || line.trim().startsWith("#")){
                    continue;
                }
                String[] pair = line.trim().split(":", 2);
                if (!line.startsWith(" ")){
                    section = pair[0];
                    if (section.equals("main")){
                        main = pair[1].trim();
                    }
                }
                else if (section.equals("commands") && line.startsWith("  ") && !line.startsWith("   ")){
                    commands.add(pair[0].toLowerCase());
                }
            }
        }
        plugin = (JavaPlugin) Class.forName(main).getDeclaredConstructor().newInstance();
        plugin.server = server;
        plugin.onEnable();
    }

    /** Carries out one typed line; false once the server has stopped. */
    public boolean type(String line){
        String[] words = line.trim().split("\\s+");
        if (words.length > 1 && words[1].startsWith("/")){
            Player player = online(words[0]);
            String label = words[1].substring(1);
            if (player == null){
                return true;
            }
            if (commands.contains(label.toLowerCase())){
                // The boolean from onCommand is dropped here; Bukkit, when a command returns
                // false, sends the sender the usage text from plugin.yml.
                plugin.onCommand(player, new Command(), label, Arrays.copyOfRange(words, 2, words.length));
            }
            else {
                player.sendMessage("Unknown command: /" + label);
            }
        }
        else if (words[0].equals("join") && words.length > 1){
            Set<String> permissions = new HashSet<>(Arrays.asList(words).subList(2, words.length));
            server.join(new Player(server, words[1], permissions.remove("op"), permissions));
        }
        else if (words[0].equals("quit") && words.length == 2){
            Player player = online(words[1]);
            if (player != null){
                server.quit(player);
            }
        }
        else if (words[0].equals("stop")){
            plugin.onDisable();
            return false;
        }
        else if (!line.isBlank()){
            System.out.println("Type: join <name> [op] [<permission> ...] | quit <name> | <name> /<command> [args ...] | stop");
        }
        return true;
    }

    private Player online(String name){
        for (Player player : server.getOnlinePlayers()){
            if (player.getName().equals(name)){
                return player;
            }
        }
        System.out.println(name + " is not online.");
        return null;
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%6$s%n");
        ConsoleServer console = new ConsoleServer();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        boolean running = true;
        String line;
        while (running && (line = in.readLine()) != null){
            running = console.type(line);
        }
        if (running){
            console.type("stop");
        }
    }
}
