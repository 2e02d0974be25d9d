// Stand-in for the Bukkit API, which no registry here serves: the server's online players, its plugin
// manager and broadcasts, printed to the console. ConsoleServer drives it.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;

public class Server {
    private final PluginManager pluginManager = new PluginManager();
    private final List<Player> online = new ArrayList<>();

    public PluginManager getPluginManager(){
        return pluginManager;
    }

    public Player[] getOnlinePlayers(){
        return online.toArray(new Player[0]);
    }

    public void broadcastMessage(String message){
        System.out.println("[broadcast] " + message);
    }

    public void join(Player player){
        online.add(player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
    }

    public void quit(Player player){
        pluginManager.callEvent(new PlayerQuitEvent(player));
        remove(player);
    }

    public void remove(Player player){
        online.remove(player);
    }
}
