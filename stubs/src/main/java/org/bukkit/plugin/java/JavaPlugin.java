// Stand-in for the Bukkit API, which no registry here serves: the plug-in's base class. ConsoleServer
// creates the plug-in and hands it the server before onEnable.
package org.bukkit.plugin.java;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public abstract class JavaPlugin {
    Server server;

    public Server getServer(){
        return server;
    }

    public void onEnable(){
    }

    public void onDisable(){
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args){
        return false;
    }
}
