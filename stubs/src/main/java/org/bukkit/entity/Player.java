// Stand-in for the Bukkit API, which no registry here serves: a player of the console server, with the op
// status and permissions given when joining. What the player is sent is printed.
package org.bukkit.entity;

import java.util.Set;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
    private final Server server;
    private final String name;
    private final boolean op;
    private final Set<String> permissions;

    public Player(Server server, String name, boolean op, Set<String> permissions){
        this.server = server;
        this.name = name;
        this.op = op;
        this.permissions = permissions;
    }

    public String getName(){
        return name;
    }

    public String getDisplayName(){
        return name;
    }

    public boolean isOp(){
        return op;
    }

    public boolean hasPermission(String permission){
        return permissions.contains(permission);
    }

    public void sendMessage(String message){
        System.out.println("[to " + name + "] " + message);
    }

    public void kickPlayer(String reason){
        System.out.println(name + " was kicked: " + reason);
        server.remove(this);
    }

    public Server getServer(){
        return server;
    }
}
