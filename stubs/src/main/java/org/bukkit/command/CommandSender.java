// Stand-in for the Bukkit API, which no registry here serves: the plug-in casts every sender to Player.
package org.bukkit.command;

public interface CommandSender {
}
