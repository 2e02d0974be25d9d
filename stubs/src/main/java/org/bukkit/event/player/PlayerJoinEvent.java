// Stand-in for the Bukkit API, which no registry here serves: fired once the player is online.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerJoinEvent extends PlayerEvent {
    public PlayerJoinEvent(Player player){
        super(player);
    }
}
