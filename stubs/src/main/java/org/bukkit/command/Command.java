// Stand-in for the Bukkit API, which no registry here serves: the host hands one in; the plug-in calls nothing of it.
package org.bukkit.command;

public class Command {
}
