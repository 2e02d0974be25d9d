/*
 * Lets ordinary players join only while an admin is online, keeping that state in the static
 * adminon flag, which the main class's adminon command can also flip. An admin joining sets the
 * flag and announces it; others without the exempt permission are kicked while it is false. When
 * the last admin leaves, the flag is cleared and a notice from config.txt is broadcast.
 */
package me.welmezo.fiscalleti;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class fiscalletiplayerlistener implements Listener {
    Logger log = Logger.getLogger("Minecraft");
    /**
     * Static, so the command handler in the main class reads and writes the same value; it starts
     * false, so non-admins are kicked until an admin joins or an operator turns it on.
     */
    public static boolean adminon = false;
    
    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event){
        if (isadmin(event.getPlayer())){
            adminon = true;
            log.info("[NoAdminKicker] An admin has joined the game!");
            event.getPlayer().getServer().broadcastMessage(ChatColor.GREEN + "An admin has joined the game!");
            
        }
        else if (!(event.getPlayer().hasPermission("noadminkick.exempt"))){ 
            if(adminon){
                log.info("[NoAdminKicker] Player trying to join, admin is on!");
            }
            else {
                log.info("[NoAdminKicker] Player trying to join, No admin on. Kicking!"); 
                // The kick text is line one of config.txt with its key prefix removed.
                event.getPlayer().kickPlayer(getconf(1));
            }
        } 
    }
    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event){
        if (isadmin(event.getPlayer())){
            Player player = event.getPlayer();
            Player[] players = player.getServer().getOnlinePlayers();
            boolean online = false;
            // Skips the quitting player by reference in case it is still in the online list, then
            // checks whether anyone else counts as admin.
            for (int i=0; i<=players.length-1; i++){
                if (players[i] != player){
                    if (isadmin(players[i])){
                        online = true;                    
                    }
                }
            }
            if(!online){
                player.getServer().broadcastMessage(ChatColor.RED + getconf(2));
                adminon = false;
            }
        }
        
    }
    public boolean isadmin(Player sender){
        boolean listed = false;
        try {
            FileInputStream fstream = new FileInputStream("plugins/NoAdminKicker/admins.txt");
            DataInputStream in = new DataInputStream(fstream);
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            String strLine;
            while ((strLine = br.readLine()) != null){
                // Compares each trimmed line with the display name, which can differ from the
                // login name.
                if (strLine.trim().equals(sender.getDisplayName())){
                    listed = true;
                }
            }
            in.close(); 
        }
        catch (Exception e){
            System.err.println("Error: " + e.getMessage());
        }
        if (listed){
            return true;
        }
        else if ((sender.hasPermission("noadminkick.isadmin")) || (sender.isOp())){
            return true;
        }
        else {
            return false;
        }
    }
    public String getconf(int line){
        String kickmsg = "";
        String noadmins = "";
        try {
            FileInputStream fstream = new FileInputStream("plugins/NoAdminKicker/config.txt");
            DataInputStream in = new DataInputStream(fstream);
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            String strLine;
            int num = 1;
            while ((strLine = br.readLine()) != null){
                if (num == 1){
                    kickmsg = strLine.replace("NoAdminOnKickMessage: ", "");
                    num++;
                }
                if (num == 2){
                    noadmins = strLine.replace("AllAdminsHaveLeftMessage: ", "");
                }
            }
            in.close();
        }
        catch (Exception e){
            System.err.println("Error: " + e.getMessage());
        }
        if (line == 1){
            return kickmsg;
        }
        else if (line == 2){
            return noadmins;
        }
        else {
            return "";
        }
    }
}
