// Stand-in for the Bukkit API, which no registry here serves: fired while the player is still online.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerQuitEvent extends PlayerEvent {
    public PlayerQuitEvent(Player player){
        super(player);
    }
}
